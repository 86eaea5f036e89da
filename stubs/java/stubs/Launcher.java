// Stand-in host, doing Fabric Loader's part of starting the game with this mod: it serves the capes
// folder, applies the mod's mixins with sponge-mixin, loads the game's, Fabric's and the mod's classes
// through them and hands over to the game's stand-in, net.minecraft.client.main.Main.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static final List<String> GAME_PACKAGES = List.of("net.minecraft.", "net.fabricmc.", "me.galnolix.");

    private Launcher() {
    }

    /** Player names, the local player first; a leading + makes a player enter only at tick 100. */
    public static void main(String[] args) throws Exception {
        run(args).forEach(System.out::println);
    }

    /** Plays the game and returns what it prints: each player's cape id as the cape layer reads it. */
    @SuppressWarnings("unchecked")
    public static List<String> run(String... players) throws Exception {
        Path capes = Path.of(System.getProperty("capetain.capes", "stubs/capes"));
        int port = Integer.getInteger("capetain.capes.port", 8765);
        HttpServer server = CapesServer.start(capes, port);
        if (System.getProperty("capetain.api") == null) {
            System.setProperty("capetain.api", "http://127.0.0.1:" + port + "/users.json");
        }
        try {
            JsonObject mod;
            try (InputStreamReader reader = new InputStreamReader(
                    Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            IMixinTransformer transformer = applyMixins(mod);
            List<String> entrypoints = new ArrayList<>();
            // Only the client list is read, and only as plain strings, whereas Fabric Loader also
            // runs main entrypoints and accepts object entries with a value and an adapter.
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                entrypoints.add(entrypoint.getAsString());
            }
            ClassLoader game = new ClassLoader(Launcher.class.getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    if (GAME_PACKAGES.stream().noneMatch(name::startsWith)) {
                        return super.loadClass(name, resolve);
                    }
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> loaded = findLoadedClass(name);
                        if (loaded == null) {
                            byte[] bytes;
                            try {
                                bytes = transformer.transformClassBytes(name, name, HostMixinService.classBytes(name));
                            } catch (IOException e) {
                                throw new ClassNotFoundException(name, e);
                            }
                            loaded = defineClass(name, bytes, 0, bytes.length);
                        }
                        return loaded;
                    }
                }
            };
            Method main = game.loadClass("net.minecraft.client.main.Main").getMethod("run", List.class, List.class);
            return (List<String>) main.invoke(null, entrypoints, Arrays.asList(players));
        } finally {
            server.stop(0);
        }
    }

    private static IMixinTransformer applyMixins(JsonObject mod) throws ReflectiveOperationException {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Each entry must be a plain string here, whereas Fabric Loader also accepts objects
        // naming a config and an environment.
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        return ((HostMixinService) MixinService.getService()).createTransformer();
    }
}
