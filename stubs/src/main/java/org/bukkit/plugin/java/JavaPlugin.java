// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/** Made by the stand-in server through the main class's no-argument constructor, then init. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;

    /** Stand-in: called once by the server that loads the plugin. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = new Logger(name, null) {
            @Override
            public void log(LogRecord logRecord) {
                logRecord.setMessage("[" + name + "] " + logRecord.getMessage());
                super.log(logRecord);
            }
        };
        logger.setParent(server.getLogger());
    }

    @Override public String getName() { return name; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public Server getServer() { return server; }

    public void onEnable() {}

    public void onDisable() {}
}
