/*
 * Keeps its own map from UUID to custom cape texture id, apart from CapeTextureManager's map, with
 * register, lookup and clear operations. Each registration is logged, and the map has no locking.
 */
package me.galnolix.capetain.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.galnolix.capetain.Capetain;

import net.minecraft.class_2960;
import net.minecraft.class_742;

public class CapeTextureProvider {
    private static final Map<UUID, class_2960> CUSTOM_CAPES = new HashMap<>();

    public static void registerCustomCape(UUID playerId, class_2960 texture) {
        CUSTOM_CAPES.put(playerId, texture);
        Capetain.log("Zaregistrov\u00e1na vlastn\u00ed textura pl\u00e1\u0161t\u011b pro hr\u00e1\u010de ID: " + playerId);
    }

    public static class_2960 getCustomCapeTexture(class_742 player) {
        return CUSTOM_CAPES.get(player.method_5667());
    }

    public static void clearCustomCape(UUID playerId) {
        CUSTOM_CAPES.remove(playerId);
    }
}
