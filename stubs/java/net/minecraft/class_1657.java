// Stand-in for Minecraft's PlayerEntity (intermediary class_1657), not the game: id, name and age.
package net.minecraft;

import java.util.UUID;

public class class_1657 {
    private final UUID uuid;
    private final String name;
    public int field_6012;

    public class_1657(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return () -> name;
    }
}
