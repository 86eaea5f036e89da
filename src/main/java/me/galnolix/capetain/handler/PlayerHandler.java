/*
 * Fetches a JSON object that maps player names to cape image URLs, then downloads a player's image
 * and registers it as a texture, passing the id to CapeTextureManager. loadCapesFromApi fills the
 * static PLAYER_CAPES table, and fromPlayer caches one handler per UUID in INSTANCES. onPlayerJoin
 * looks the name up, calls updateCape to download, and registers the handler's texture id. Network
 * calls run on the calling thread without locking, while the texture itself is registered later on
 * the client thread.
 */
package me.galnolix.capetain.handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.galnolix.capetain.Capetain;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

public class PlayerHandler {
    private static final Map<UUID, PlayerHandler> INSTANCES = new HashMap<>();
    /**
     * The system property capetain.api replaces the default endpoint when it is set.
     */
    private static final String API_URL = System.getProperty("capetain.api", "https://capes.example/api/users.json");
    /**
     * Keyed by player name as given by method_5477().getString(), with the cape image URL as
     * value.
     */
    private static final Map<String, String> PLAYER_CAPES = new HashMap<>();

    public static void loadCapesFromApi() {
        try {
            URL url = new URL(API_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            int responseCode = connection.getResponseCode();
            // Any status other than 200 returns early and leaves the previous table untouched.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Capetain.log("API vr\u00e1tilo chybov\u00fd k\u00f3d: " + responseCode);
                return;
            }

            try (InputStream is = connection.getInputStream();
                 BufferedReader reader = new BufferedReader(
                         new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder jsonContent = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, which doesn't change the parse because JSON
                    // allows whitespace between tokens.
                    jsonContent.append(line);
                }

                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> loadedCapes = gson.fromJson(jsonContent.toString(), type);
                // A body such as "{}" or "null" keeps the old table rather than emptying it.
                if (loadedCapes == null || loadedCapes.isEmpty()) {
                    Capetain.log("API vr\u00e1tilo pr\u00e1zdn\u00e1 data");
                    return;
                }

                // Clearing before putAll makes names missing from the new response stop matching.
                PLAYER_CAPES.clear();
                PLAYER_CAPES.putAll(loadedCapes);
                Capetain.log("\u00dasp\u011b\u0161n\u011b na\u010dteny cape z API");
            }
        } catch (Exception e) {
            // Malformed JSON, timeouts and other failures are only logged and leave the table as
            // it was.
            Capetain.log("Chyba p\u0159i na\u010d\u00edt\u00e1n\u00ed cape z API: " + e.getMessage());
        }
    }

    private final UUID uuid;
    /**
     * Null until setCape has decoded an image. It is set before the texture registration is
     * queued.
     */
    private class_2960 texture;
    private final String playerName;

    public PlayerHandler(UUID uuid) {
        this.uuid = uuid;
        // field_1687 must be non-null here, or this call throws NullPointerException.
        class_1657 player = class_310.method_1551().field_1687.method_18470(uuid);
        if (player != null) {
            playerName = player.method_5477().getString();
            // A new handler whose name is already in the table downloads the cape here, and
            // onPlayerJoin downloads it again through updateCape.
            if (PLAYER_CAPES.containsKey(playerName)) {
                setCape();
            }
        } else {
            // playerName is final, so this placeholder stays for the handler's whole life.
            playerName = "Nezn\u00e1m\u00fd";
        }
    }

    /**
     * Handlers are never removed, so the name captured at first creation is reused on every later
     * call for that UUID.
     */
    public static PlayerHandler fromPlayer(class_1657 player) {
        PlayerHandler handler = INSTANCES.get(player.method_5667());
        if (handler == null) {
            handler = new PlayerHandler(player.method_5667());
            INSTANCES.put(player.method_5667(), handler);
        }
        return handler;
    }

    public static void onPlayerJoin(class_742 player) {
        try {
            PlayerHandler handler = PlayerHandler.fromPlayer(player);
            // Checks the player's current name, while updateCape checks the name the handler
            // captured when it was built.
            if (PLAYER_CAPES.containsKey(player.method_5477().getString())) {
                handler.updateCape();
                class_2960 capeTexture = handler.getTexture();
                // Non-null once any download has decoded an image, even if the queued registration
                // hasn't run yet.
                if (capeTexture != null) {
                    overridePlayerCape(player, capeTexture);
                }
            }
        } catch (Exception e) {
            Capetain.log("Chyba p\u0159i nastaven\u00ed pl\u00e1\u0161t\u011b: " + e.getMessage());
        }
    }

    private static void overridePlayerCape(class_742 player, class_2960 capeTexture) {
        try {
            CapeTextureManager.registerCustomCape(player.method_5667(), capeTexture);
            if (player == class_310.method_1551().field_1724) {
                Capetain.log("Nastavena textura pl\u00e1\u0161t\u011b pro hr\u00e1\u010de: " + player.method_5477().getString());
            }
        } catch (Exception e) {
            Capetain.log("Nepoda\u0159ilo se nastavit pl\u00e1\u0161\u0165 pro hr\u00e1\u010de: " + e.getMessage());
        }
    }

    public void updateCape() {
        if (PLAYER_CAPES.containsKey(playerName)) {
            setCape();
        }
    }

    public void setCape() {
        try {
            String capeUrl = PLAYER_CAPES.get(playerName);
            URL url = new URL(capeUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            try (InputStream stream = connection.getInputStream()) {
                class_1011 image = class_1011.method_4309(stream);
                class_310 client = class_310.method_1551();
                // Dashes are stripped from the UUID, so 123e4567-e89b-… becomes 123e4567e89b….
                // Each player gets one fixed id, and a later download registers under the same id.
                texture = class_2960.method_60655("capetain", "textures/cape/" + uuid.toString().replace("-", ""));

                // Texture registration has to happen on the client thread
                client.execute(() -> {
                    class_1043 textureObj = new class_1043(() -> "Cape texture for " + playerName, image);
                    client.method_1531().method_4616(texture, textureObj);
                    // field_1724 is dereferenced without a check, so the local player must exist
                    // when this task runs.
                    if (playerName.equals(client.field_1724.method_5477().getString())) {
                        Capetain.log("Zaregistrov\u00e1na textura pl\u00e1\u0161t\u011b pro: " + playerName);
                    }
                });
            }
        } catch (IOException e) {
            Capetain.log("Nepoda\u0159ilo se na\u010d\u00edst cape pro hr\u00e1\u010de: " + playerName + " - " + e.getMessage());
        }
    }

    public class_2960 getTexture() {
        return texture;
    }
}
