// Stand-in for Fabric API's ClientPlayConnectionEvents, not Fabric: joining a world.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, client) -> {
        for (Join listener : listeners) {
            listener.onPlayReady(handler, sender, client);
        }
    });

    /** handler and sender, the game's network handler and packet sender, are not read by the mod. */
    public interface Join {
        void onPlayReady(Object handler, Object sender, class_310 client);
    }
}
