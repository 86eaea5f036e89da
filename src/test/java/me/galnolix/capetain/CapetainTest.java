package me.galnolix.capetain;

import static org.junit.jupiter.api.Assertions.assertLinesMatch;

import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.Launcher;

/** The mod as the host starts it, with stubs/capes listing Alex, Jeb and Notch. */
class CapetainTest {
    @Test
    void listedLocalPlayerAndListedLatecomerDrawCustomCapes() throws Exception {
        List<String> lines = Launcher.run("Alex", "Steve", "Jeb", "+Notch");

        assertLinesMatch(List.of(
                "Alex capetain:textures/cape/[0-9a-f]{32} texture 64x32",
                "Steve minecraft:cape/steve no texture",
                // Listed, but neither the local player at the join nor new at tick 200
                "Jeb minecraft:cape/jeb no texture",
                "Notch capetain:textures/cape/[0-9a-f]{32} texture 64x32"), lines);
    }
}
