// Stand-in for the game itself, not Minecraft: builds the client, a world and its players, starts the
// mod's client entrypoints, joins the world and plays 220 client ticks. Loaded by stubs.Launcher.
package net.minecraft.client.main;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_8685;

public final class Main {
    private static final int TICKS = 220;
    private static final int LATE_ENTRY_TICK = 100;

    private Main() {
    }

    public static List<String> run(List<String> entrypoints, List<String> names) throws ReflectiveOperationException {
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        List<class_742> players = new ArrayList<>();
        List<class_742> late = new ArrayList<>();
        for (String arg : names) {
            boolean entersLate = arg.startsWith("+");
            String name = entersLate ? arg.substring(1) : arg;
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            class_8685 skin = new class_8685(class_2960.method_60655("minecraft", "cape/" + name.toLowerCase(Locale.ROOT)));
            class_742 player;
            if (players.isEmpty()) {
                player = client.field_1724 = new class_746(uuid, name, skin);
            } else {
                player = new class_742(uuid, name, skin);
            }
            players.add(player);
            (entersLate ? late : client.field_1687.method_18456()).add(player);
        }

        for (String entrypoint : entrypoints) {
            ((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();
        }
        // The game passes its real network handler and packet sender to JOIN listeners; this stub
        // passes null for both.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, client);
        for (int tick = 1; tick <= TICKS; tick++) {
            if (tick == LATE_ENTRY_TICK) {
                client.field_1687.method_18456().addAll(late);
            }
            client.runTasks();
            for (class_742 player : client.field_1687.method_18456()) {
                // Only the age counter advances here, whereas the game's player tick does far
                // more.
                player.field_6012++;
            }
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }

        // What the cape layer draws: the id read through capeTexture(), and the texture behind it
        List<String> lines = new ArrayList<>();
        for (class_742 player : players) {
            class_2960 cape = player.method_52814().comp_1627();
            class_1044 texture = client.method_1531().method_4619(cape);
            lines.add(player.method_5477().getString() + " " + cape + (texture instanceof class_1043 image
                    ? " texture " + image.method_4525().method_4307() + "x" + image.method_4525().method_4323()
                    : " no texture"));
        }
        return lines;
    }
}
