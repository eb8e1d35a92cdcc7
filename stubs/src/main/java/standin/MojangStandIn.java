// Stand-in for the Mojang API (stubs/): answers the profile look-up by name and the session
// profile look-up by id on a loopback port, from the sample players in mojang-players.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Unlike Mojang's services, it knows only the sample players of the resource file and listens on a
 * loopback port chosen at start.
 */
public final class MojangStandIn {
    /** The settings that FluxAPI's MojangAPI reads. */
    public static final String PROFILE_URL_PROPERTY = "fluxapi.mojang.profileUrl";
    public static final String SESSION_URL_PROPERTY = "fluxapi.mojang.sessionUrl";

    private MojangStandIn() {}

    /** Starts the stand-in and points each setting that is not given yet at it. */
    public static void startUnlessSet() throws IOException {
        Properties properties = System.getProperties();
        if (properties.containsKey(PROFILE_URL_PROPERTY) && properties.containsKey(SESSION_URL_PROPERTY)) {
            return;
        }
        JsonArray players;
        try (Reader reader = new InputStreamReader(MojangStandIn.class.getResourceAsStream("/mojang-players.json"), StandardCharsets.UTF_8)) {
            players = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("players");
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/users/profiles/minecraft/", exchange -> answer(exchange, find(players, "name", exchange), false));
        http.createContext("/session/minecraft/profile/", exchange -> answer(exchange, find(players, "id", exchange), true));
        http.start();
        String base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        properties.putIfAbsent(PROFILE_URL_PROPERTY, base + "/users/profiles/minecraft/<name>");
        properties.putIfAbsent(SESSION_URL_PROPERTY, base + "/session/minecraft/profile/<uuid>?unsigned=false");
    }

    /** The player whose field equals, ignoring case, the last segment of the request path. */
    private static JsonObject find(JsonArray players, String field, HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String wanted = path.substring(path.lastIndexOf('/') + 1);
        for (JsonElement element : players) {
            if (element.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(wanted)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, JsonObject player, boolean session) throws IOException {
        if (player == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject body = new JsonObject();
        body.add("id", player.get("id"));
        body.add("name", player.get("name"));
        // The unsigned query parameter is never read, so the signature field is set from the
        // sample player whatever unsigned says; Mojang leaves the signature out unless
        // unsigned=false.
        if (session) {
            JsonObject textures = new JsonObject();
            textures.addProperty("name", "textures");
            textures.add("value", player.get("textures"));
            textures.add("signature", player.get("signature"));
            JsonArray properties = new JsonArray();
            properties.add(textures);
            body.add("properties", properties);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
