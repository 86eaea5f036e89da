package me.galnolix.capetain.handler;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import me.galnolix.capetain.Capetain;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_8685;

/**
 * This class keeps a per-player texture and a map from a player's skin textures to custom id. That
 * map lets later lookups skip the player scan. Neither map has locking.
 */
public class CapeTextureManager {
    private static final Map<UUID, class_2960> CUSTOM_CAPES = new HashMap<>();
    private static final Map<class_8685, class_2960> TEXTURES_MAPPING = new IdentityHashMap<>();

    public static void registerCustomCape(UUID playerId, class_2960 texture) {
        CUSTOM_CAPES.put(playerId, texture);

        class_742 player = findPlayerByUuid(playerId);
        // Compared by reference to field_1724. Only that player's registration is logged.
        boolean isLocalPlayer = player != null && player == class_310.method_1551().field_1724;

        if (isLocalPlayer) {
            Capetain.log("Zaregistrov\u00e1na vlastn\u00ed textura pl\u00e1\u0161t\u011b pro hr\u00e1\u010de ID: " + playerId);
        }

        if (player != null) {
            // The mapping is keyed by the player's skin textures. If comp_1627 is null, only
            // CUSTOM_CAPES changes, and shouldOverrideCapeTexture may fill the mapping later.
            class_8685 skinTextures = player.method_52814();
            class_2960 currentCape = skinTextures.comp_1627();
            if (currentCape != null) {
                TEXTURES_MAPPING.put(skinTextures, texture);
                if (isLocalPlayer) {
                    Capetain.log("P\u0159id\u00e1no mapov\u00e1n\u00ed z " + currentCape + " na " + texture);
                }
            }
        }
    }

    private static class_742 findPlayerByUuid(UUID uuid) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 != null) {
            class_746 localPlayer = client.field_1724;
            // The local player is checked before the method_18456 scan.
            if (localPlayer != null && localPlayer.method_5667().equals(uuid)) {
                return localPlayer;
            }

            for (class_742 player : client.field_1687.method_18456()) {
                if (player.method_5667().equals(uuid)) {
                    return player;
                }
            }
        }
        // Null when field_1687 is null or no player has this uuid. Callers then update only
        // CUSTOM_CAPES.
        return null;
    }

    public static class_2960 getCustomCapeTexture(UUID playerId) {
        return CUSTOM_CAPES.get(playerId);
    }

    public static class_2960 getCustomCapeTexture(class_742 player) {
        return CUSTOM_CAPES.get(player.method_5667());
    }

    public static void clearCustomCape(UUID playerId) {
        // Removes only the per-player entry. Any TEXTURES_MAPPING entry that points to this
        // texture stays.
        CUSTOM_CAPES.remove(playerId);
    }

    /**
     * Returns null only for a null originalCape. Otherwise it returns the custom id or
     * originalCape itself, so callers can detect an override by reference. skinTextures picks the
     * player.
     */
    public static class_2960 shouldOverrideCapeTexture(class_2960 originalCape,
                                                       class_8685 skinTextures) {
        if (originalCape == null) return null;

        class_2960 customCape = TEXTURES_MAPPING.get(skinTextures);
        if (customCape != null) {
            return customCape;
        }

        // Avoid scanning the player list when called from a deep call chain
        if (Thread.currentThread().getStackTrace().length > 20) {
            return originalCape;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1687 != null) {
            for (class_742 player : client.field_1687.method_18456()) {
                if (player.method_52814() == skinTextures) {
                    class_2960 playerCustomCape = CUSTOM_CAPES.get(player.method_5667());
                    if (playerCustomCape != null) {
                        // Cached so the next lookup of these skin textures returns without scanning.
                        TEXTURES_MAPPING.put(skinTextures, playerCustomCape);
                        return playerCustomCape;
                    }
                }
            }
        }

        return originalCape;
    }
}
