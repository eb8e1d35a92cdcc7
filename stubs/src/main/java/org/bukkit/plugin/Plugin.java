// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.plugin;

import io.papermc.paper.command.brigadier.BasicCommand;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;

public interface Plugin {
    String getName();
    File getDataFolder();
    Logger getLogger();
    Server getServer();

    default void registerCommand(String label, String description, BasicCommand basicCommand) {
        getServer().getCommandMap().register(getName(), new Command(label, description, basicCommand));
    }
}
