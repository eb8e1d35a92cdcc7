// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Logger getLogger();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    CommandMap getCommandMap();
    boolean isPrimaryThread();
    Player getPlayer(UUID id);
    World getWorld(String name);
    Collection<? extends Player> getOnlinePlayers();
}
