// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742), not the game: a player
// with skin textures.
package net.minecraft;

import java.util.UUID;

public class class_742 extends class_1657 {
    private final class_8685 skinTextures;

    public class_742(UUID uuid, String name, class_8685 skinTextures) {
        super(uuid, name);
        this.skinTextures = skinTextures;
    }

    public class_8685 method_52814() {
        return skinTextures;
    }
}
