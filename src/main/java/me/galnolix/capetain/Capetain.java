/*
 * Registers the client's cape hooks. On joining a server it reloads the name-to-cape-URL table
 * through PlayerHandler, then applies a cape to the local player. On client ticks it passes
 * recently appeared players down the same PlayerHandler.onPlayerJoin path. The instance sits in a
 * static field so other code can reach getPlayerHandler and log.
 */
package me.galnolix.capetain;

import me.galnolix.capetain.handler.PlayerHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_742;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Capetain implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("capetain");

    /**
     * Assigned in the constructor, so it stays null until the loader creates this class.
     */
    public static Capetain INSTANCE;

    private int tickCounter = 0;
    private static final int TICKS_BETWEEN_UPDATES = 100;

    public Capetain() {
        INSTANCE = this;
    }

    @Override
    public void onInitializeClient() {
        LOGGER.info("Inicializace m\u00f3du Capetain - vlastn\u00ed pl\u00e1\u0161t\u011b...");

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Runs before onPlayerJoin because the join path only goes ahead for names in the
            // table this call fills. The HTTP request runs inside the callback, so the callback
            // can block for seconds.
            PlayerHandler.loadCapesFromApi();

            if (client.field_1724 != null) {
                PlayerHandler.onPlayerJoin(client.field_1724);
            }
        });

        // Every 200 ticks of the local player, pick up players that have only just appeared
        ClientTickEvents.END_CLIENT_TICK.register((client) -> {
            // With field_1724.field_6012 at 400, a player whose field_6012 is 199 is handled and one
            // at 200 is not, as it was handled at 200.
            if (client.field_1687 != null && client.field_1724 != null && client.field_1724.field_6012 % 200 == 0) {
                for (class_742 player : client.field_1687.method_18456()) {
                    if (player.field_6012 < 200) {
                        PlayerHandler.onPlayerJoin(player);
                    }
                }
            }
        });
    }

    public PlayerHandler getPlayerHandler(class_742 player) {
        return PlayerHandler.fromPlayer(player);
    }

    public static void log(String message) {
        LOGGER.info(message);
    }
}
