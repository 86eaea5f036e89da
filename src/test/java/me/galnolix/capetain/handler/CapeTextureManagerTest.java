/*
 * Checks how CapeTextureManager maps players to custom capes through the shared client's world.
 * Before all tests, one world is installed. Each test adds its own players with random UUIDs,
 * registers capes by UUID and reads back what shouldOverrideCapeTexture gives for a player's skin.
 * Lookups that must scan the world's players run on a fresh thread, whose call stack is shallow.
 * The world and the manager's state outlive each test, so every test uses its own names and UUIDs.
 */
package me.galnolix.capetain.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.UUID;
import java.util.concurrent.FutureTask;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CapeTextureManagerTest {
    /**
     * Every test works on this one client, since the stub's method_1551 always hands back the same
     * instance.
     */
    private static final class_310 CLIENT = class_310.method_1551();

    @BeforeAll
    static void joinWorld() {
        // This runs once before all tests, so players added by one test stay in the world for the
        // next.
        CLIENT.field_1687 = new class_638();
    }

    private static class_742 enter(UUID uuid, String name) {
        // The default cape id is minecraft:cape/<name>, for example minecraft:cape/alex, so
        // players with different names never share a cape id.
        return enter(uuid, name, class_2960.method_60655("minecraft", "cape/" + name));
    }

    private static class_742 enter(UUID uuid, String name, class_2960 cape) {
        class_742 player = new class_742(uuid, name, new class_8685(cape));
        // Only players in this list can be found by the manager when it scans the world by UUID.
        CLIENT.field_1687.method_18456().add(player);
        return player;
    }

    /** The player scan runs only on a shallow call stack, as on the game's render thread. */
    private static class_2960 overrideOnNewThread(class_8685 skin) throws Exception {
        FutureTask<class_2960> task = new FutureTask<>(
                () -> CapeTextureManager.shouldOverrideCapeTexture(skin.comp_1627(), skin));
        new Thread(task).start();
        // get blocks until the new thread has finished and rethrows any failure of the lambda
        // wrapped in an ExecutionException.
        return task.get();
    }

    @Test
    void registeredPlayersCapeIsMappedAndClearingKeepsTheMapping() {
        class_742 alex = enter(UUID.randomUUID(), "alex");
        class_2960 custom = class_2960.method_60655("capetain", "textures/cape/alex");

        CapeTextureManager.registerCustomCape(alex.method_5667(), custom);
        // Clearing removes the UUID's entry, as the null below shows, yet the player's ordinary
        // cape id still resolves to the custom one mapped at registration.
        CapeTextureManager.clearCustomCape(alex.method_5667());

        assertNull(CapeTextureManager.getCustomCapeTexture(alex.method_5667()));
        class_8685 skin = alex.method_52814();
        assertEquals(custom, CapeTextureManager.shouldOverrideCapeTexture(skin.comp_1627(), skin));
    }

    @Test
    void playerWearingTheSameOrdinaryCapeKeepsIt() throws Exception {
        class_742 cid = enter(UUID.randomUUID(), "cid");
        // dan wears cid's cape id, so a mapping looked up by cape id alone would wrongly hand dan
        // cid's custom cape.
        class_742 dan = enter(UUID.randomUUID(), "dan", cid.method_52814().comp_1627());

        CapeTextureManager.registerCustomCape(cid.method_5667(),
                class_2960.method_60655("capetain", "textures/cape/cid"));

        assertSame(dan.method_52814().comp_1627(), overrideOnNewThread(dan.method_52814()));
    }

    @Test
    void playerScanFindsCustomCapeOnShallowStackAndCachesIt() throws Exception {
        UUID uuid = UUID.randomUUID();
        class_2960 custom = class_2960.method_60655("capetain", "textures/cape/bob");
        // Registered before the player is in the world, so no mapping is made
        CapeTextureManager.registerCustomCape(uuid, custom);
        class_8685 skin = enter(uuid, "bob").method_52814();

        // On the test thread no scan is made and the ordinary cape comes back; the fresh thread's
        // scan then finds bob, and the later call on this thread gets the cached mapping.
        assertSame(skin.comp_1627(), CapeTextureManager.shouldOverrideCapeTexture(skin.comp_1627(), skin));
        assertEquals(custom, overrideOnNewThread(skin));
        assertEquals(custom, CapeTextureManager.shouldOverrideCapeTexture(skin.comp_1627(), skin));
    }

    @Test
    void capeWithoutCustomOneIsReturnedAsIs() throws Exception {
        class_8685 skin = enter(UUID.randomUUID(), "steve").method_52814();

        assertSame(skin.comp_1627(), overrideOnNewThread(skin));
        // A null cape with a null skin gives null rather than an exception.
        assertNull(CapeTextureManager.shouldOverrideCapeTexture(null, null));
    }
}
