package me.valravan.fluxapi.npc.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * An API that can be accessed to retrieve information from Mojang's servers
 */
public class MojangAPI {

    /**
     * Each URL can be set through its system property (fluxapi.mojang.profileUrl, fluxapi.mojang.sessionUrl).
     * The placeholders are swapped by plain text replacement, so names and ids are inserted
     * exactly as given, without URL encoding.
     */
    private static final String PROFILE_URL = System.getProperty("fluxapi.mojang.profileUrl",
            "https://api.mojang.com/users/profiles/minecraft/<name>");
    private static final String SESSION_URL = System.getProperty("fluxapi.mojang.sessionUrl",
            "https://sessionserver.mojang.com/session/minecraft/profile/<uuid>?unsigned=false");

    /**
     * Returns the skin data of a player based on their player name
     *
     * @param name the name of the player
     *
     * @return the skin data of the respective player, null if not found
     */
    public static String[] getSkinDataFromName(String name) {
        if (name == null) {
            return null;
        }

        // Any request or parse failure comes back as null from getJsonData and ends the lookup
        // here.
        JsonObject data = getJsonData(PROFILE_URL.replace("<name>", name));
        if (data == null) {
            return null;
        }

        String id = data.get("id").getAsString();
        return getSkinDataFromUUID(id);
    }

    /**
     * Returns the skin data of a player based on their player UUID
     *
     * @param uuid the uuid of the player
     *
     * @return the skin data of the respective player, null if not found
     */
    public static String[] getSkinDataFromUUID(String uuid) {
        if (uuid == null) {
            return null;
        }

        JsonObject data = getJsonData(SESSION_URL.replace("<uuid>", uuid));
        if (data == null) {
            return null;
        }

        // Only the first property named "textures" is returned, as {value, signature}; the
        // signature is requested through unsigned=false in the session URL.
        List<JsonElement> list = data.getAsJsonArray("properties").asList();
        for (JsonElement element : list) {
            JsonObject json = element.getAsJsonObject();

            String name = json.get("name").getAsString();
            if (name != null && name.equals("textures")) {
                String texture = json.get("value").getAsString();
                String signature = json.get("signature").getAsString();

                return new String[]{texture, signature};
            }
        }

        // A response without a textures property gives null, the same result as a failed request.
        return null;
    }

    /**
     * Every exception is caught and turned into null, including network errors and a body that is
     * not a JSON object, so callers cannot tell failure from absence.
     */
    public static JsonObject getJsonData(String urlString) {
        try {
            URL url = URI.create(urlString).toURL();
            URLConnection connection = url.openConnection();
            connection.connect();

            try (InputStreamReader reader = new InputStreamReader((InputStream) connection.getContent())) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }

        } catch (Exception e) {
            return null;
        }
    }
}
