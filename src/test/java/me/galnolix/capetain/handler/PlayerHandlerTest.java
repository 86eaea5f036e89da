/*
 * Drives PlayerHandler against an HTTP server on loopback that serves a temporary folder. Each
 * test writes users.json, an object from player names to PNG URLs, into the folder and reloads the
 * list at once. It then lets a stub player join and checks which texture is registered and mapped.
 * The list URL reaches the handler through the capetain.api system property, set once before all
 * tests. The shared client holds one world with Alex as the local player. Loaded lists, textures
 * and mappings carry over between tests, so each test joins its own players.
 */
package me.galnolix.capetain.handler;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.UUID;

import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_8685;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.CapesServer;

class PlayerHandlerTest {
    private static final class_310 CLIENT = class_310.method_1551();

    @TempDir
    static Path capes;
    private static HttpServer server;
    private static String cape;

    @BeforeAll
    static void startCapesServer() throws IOException {
        // Port 0 lets the system pick a free port, which the next line reads back to build every
        // URL.
        server = CapesServer.start(capes, 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("capetain.api", base + "users.json");
        // Every list entry built from cape points at this one copied PNG.
        Files.copy(Path.of("stubs/capes/cape1.png"), capes.resolve("cape.png"));
        cape = base + "cape.png";
        CLIENT.field_1687 = new class_638();
        // Alex is both the client's local player and a member of the world, which the first test
        // depends on.
        CLIENT.field_1724 = new class_746(UUID.randomUUID(), "Alex", skin("Alex"));
        CLIENT.field_1687.method_18456().add(CLIENT.field_1724);
    }

    @AfterAll
    static void stopCapesServer() {
        server.stop(0);
    }

    private static class_8685 skin(String name) {
        return new class_8685(class_2960.method_60655("minecraft", "cape/" + name));
    }

    private static class_742 enter(String name) {
        class_742 player = new class_742(UUID.randomUUID(), name, skin(name));
        CLIENT.field_1687.method_18456().add(player);
        return player;
    }

    private static void serveList(String json) throws IOException {
        Files.writeString(capes.resolve("users.json"), json);
        // The load follows the write at once, so each call sees exactly the JSON just written.
        PlayerHandler.loadCapesFromApi();
    }

    @Test
    void listedPlayerGetsCapeRegisteredOnClientThreadAndMapped() throws IOException {
        serveList("{\"Alex\": \"" + cape + "\"}");
        class_746 alex = CLIENT.field_1724;

        PlayerHandler.onPlayerJoin(alex);

        // The expected id is capetain:textures/cape/ plus the UUID without its 4 hyphens, so 36
        // characters become 32 hex digits.
        class_2960 texture = class_2960.method_60655("capetain",
                "textures/cape/" + alex.method_5667().toString().replace("-", ""));
        assertEquals(texture, PlayerHandler.fromPlayer(alex).getTexture());
        // At join the texture is only queued for the client thread, so the texture manager holds
        // nothing until runTasks runs the queued work.
        assertNull(CLIENT.method_1531().method_4619(texture));
        CLIENT.runTasks();
        assertInstanceOf(class_1043.class, CLIENT.method_1531().method_4619(texture));
        assertEquals(texture, CapeTextureManager.getCustomCapeTexture(alex));
        class_8685 skin = alex.method_52814();
        assertEquals(texture, CapeTextureManager.shouldOverrideCapeTexture(skin.comp_1627(), skin));
    }

    @Test
    void failedEmptyOrBadListKeepsThePreviousOne() throws IOException {
        serveList("{\"Bob\": \"" + cape + "\", \"Cid\": \"" + cape + "\"}");

        // With users.json gone the server answers 404, and Bob must still resolve from the list
        // loaded just before.
        Files.delete(capes.resolve("users.json"));
        PlayerHandler.loadCapesFromApi();
        class_742 bob = enter("Bob");
        PlayerHandler.onPlayerJoin(bob);
        assertNotNull(CapeTextureManager.getCustomCapeTexture(bob));

        // An empty object and truncated JSON must both leave the earlier list in place, so Cid
        // from the first list still gets a cape.
        serveList("{}");
        serveList("{\"Cid\": ");
        class_742 cid = enter("Cid");
        PlayerHandler.onPlayerJoin(cid);
        assertNotNull(CapeTextureManager.getCustomCapeTexture(cid));
    }

    @Test
    void missingOrSilentPngLeavesPlayerWithoutTexture() throws IOException {
        serveList("{\"Dan\": \"" + cape.replace("cape.png", "missing.png") + "\"}");
        class_742 dan = enter("Dan");
        PlayerHandler handler = PlayerHandler.fromPlayer(dan);

        // The 404 for missing.png must not throw; the handler ends with no texture, and fromPlayer
        // keeps returning this same instance.
        assertDoesNotThrow(handler::setCape);
        assertNull(handler.getTexture());
        assertSame(handler, PlayerHandler.fromPlayer(dan));

        // A host that takes the connection and never answers
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The socket is bound with a backlog of 50 but never accepts or replies, so the
            // download can only end by timing out.
            serveList("{\"Eve\": \"http://127.0.0.1:" + silent.getLocalPort() + "/cape.png\"}");
            class_742 eve = enter("Eve");
            // assertTimeoutPreemptively runs the join on another thread and fails the test if it
            // is still running after 30 seconds.
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> PlayerHandler.onPlayerJoin(eve));
            assertNull(PlayerHandler.fromPlayer(eve).getTexture());
        }
    }
}
