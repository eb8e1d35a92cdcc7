package me.valravan.fluxapi.util.interfaces;

import java.util.ArrayList;
import java.util.List;

import me.valravan.fluxapi.util.MessageSender;
import me.valravan.fluxapi.util.command.CustomCommand;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/// [FluxAPI module] The Base-Abstract module.
/// Classes/utils meant to simplify or semi-automate listener/messages etc also get put here.
public abstract class FluxAPIModule {
    /**
     * Every server access in registerCommand and registerListener goes through this field, so
     * subclasses must pass a non-null plugin to this constructor.
     */
    protected JavaPlugin plugin; // Always pass a JavaPlugin to the constructor via super()!
    /**
     * Only listeners added through registerListener are tracked here; unregisterAllListeners
     * empties the list.
     */
    protected List<Listener> listeners = new ArrayList<>();

    public FluxAPIModule(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /// [FluxAPI module] required to overwrite prefix for utility sendText
    public abstract String getPrefix();

    /// [FluxAPI module] Called when a module is enabled.
    public abstract void onEnable();

    /// [FluxAPI module] Called when a module is disabled.
    public abstract void onDisable();

    /// [FluxAPI] Send a text (message) using the Util MessageSender!
    ///
    /// @param receiver  - Player/Audio/Console that will be the recipient.
    /// @param infoText  - The actual message text.
    ///
    public void sendText(Audience receiver, Component infoText) {
        MessageSender.sendModuleText(receiver, infoText, getPrefix());
    }

    /// [FluxAPI] Reloads the module if the sender has the permission for it.
    /// @param sender  - Player/Audio/Console that requests the reload.
    public void reload(CommandSender sender) {
        // Without the permission the call does nothing and tells the sender nothing. onDisable
        // runs first so the module is torn down before onEnable builds it again.
        if (sender.hasPermission("fluxapi.reloadIndividualModules")) {
            onDisable();
            onEnable();
        }
    }

    /// [FluxAPI]
    /// Register a clean command in a module.
    protected void registerCommand(String baseCommand, CustomCommand command) {
        // Any command already known under this name, from any plugin or module, blocks
        // registration. The first registration wins and later ones are skipped without notice.
        var commandRegistered = plugin.getServer().getCommandMap().getKnownCommands().containsKey(baseCommand);
        if (!commandRegistered) {
            plugin.registerCommand(baseCommand, "Custom added Command", command);
        }
    }

    /// [FluxAPI]
    /// Register a listener, that is saved into the module listener Array, so it can be unregistered
    /// together with the others through unregisterAllListeners.
    protected void registerListener(Listener listener) {
        listeners.add(listener);
        plugin.getServer().getPluginManager().registerEvents(listener, plugin);
    }

    /**
     * This does not remove the listener from the tracked list, so unregisterAllListeners will
     * unregister it again later.
     */
    protected void unregisterListener(Listener listener) {
        HandlerList.unregisterAll(listener);
    }

    protected void unregisterAllListeners() {
        for (Listener listener : listeners) {
            unregisterListener(listener);
        }
        // Clearing after the loop means a later registerListener starts from an empty list and no
        // listener is unregistered twice.
        listeners.clear();
    }

}
