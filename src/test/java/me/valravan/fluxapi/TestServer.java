package me.valravan.fluxapi;

import java.io.File;
import java.nio.file.Path;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import standin.StandInServer;

/**
 * Starts the stand-in server in a folder, with FluxAPI loaded from target/classes and enabled as
 * the server enables it, then runs the first tick.
 */
public final class TestServer {
    private TestServer() {}

    public static StandInServer start(Path folder, File... otherPlugins) throws Exception {
        StandInServer server = new StandInServer(folder.toFile());
        server.loadPlugin(new File("target/classes"));
        for (File plugin : otherPlugins) {
            server.loadPlugin(plugin);
        }
        server.enablePlugins();
        server.tick(1);
        return server;
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
