/*
 * Wires the NPC feature into the plugin: on enable it registers serializable types, listeners and
 * the npc command, then loads or creates the NPC manager once NPC registration is finished.
 * finalizeRegistration may run right away or later, and it fills npcManager and publishes it in
 * the registry. On disable the manager saves to the same YAML path it was loaded from, its
 * entities are removed, and it leaves the registry.
 */
package me.valravan.fluxapi.npc;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.npc.abstraction.DummyNPC;
import me.valravan.fluxapi.npc.abstraction.NPCLocation;
import me.valravan.fluxapi.npc.abstraction.NPCOptions;
import me.valravan.fluxapi.npc.command.NPCCommand;
import me.valravan.fluxapi.npc.listener.NPCListener;
import me.valravan.fluxapi.npc.listener.WorldLoadListener;
import me.valravan.fluxapi.npc.manager.NPCManager;
import me.valravan.fluxapi.npc.registry.NPCRegistry;
import me.valravan.fluxapi.util.config.ConfigLoader;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

public final class NPCAPIModule extends FluxAPIModule {
    private final String saveLocation = "/npc/npcs.yml";
    private NPCManager npcManager;

    public NPCAPIModule(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getPrefix() {
        return "[NPC]";
    }

    @Override
    public void onEnable(){
        FluxService.registerModule(NPCAPIModule.class, this);
        // Bukkit's serialization must know these types before the YAML file is read, or the stored
        // manager cannot be rebuilt.
        registerBaseNPCSerializables();

        if (NPCRegistry.isRegistered()) finalizeRegistration();
        else printWaitingNotif();
        // On the first tick, once every plugin is enabled, finish unless a plugin already did.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (!NPCRegistry.isRegistered()) NPCRegistry.finalizeRegistration();
        });

        registerListeners();

        registerCommand("npc", new NPCCommand(this));
    }

    public void registerListeners() {
        registerListener(new NPCListener());
        registerListener(new WorldLoadListener());
    }

    private void printWaitingNotif() {
        Bukkit.getLogger().info("FluxAPI enabled. Waiting for NPC registration...");
    }

    private void registerBaseNPCSerializables() {
        ConfigurationSerialization.registerClass(NPCOptions.class);
        ConfigurationSerialization.registerClass(NPCManager.class);
        ConfigurationSerialization.registerClass(DummyNPC.class);
        ConfigurationSerialization.registerClass(NPCLocation.class);
    }

    public void finalizeRegistration() {
        // When the loader returns null, an empty manager is used instead, so spawning still
        // starts.
        npcManager = FluxService.get(ConfigLoader.class).loadObject(
                saveLocation, "manager", NPCManager.class);

        if (npcManager == null) {
            npcManager = new NPCManager();
        }

        // The manager is published before spawning starts, so other code can reach it through the
        // registry.
        FluxService.register(NPCManager.class, npcManager);

        npcManager.initializeSpawning();
        plugin.getLogger().info("NPC Extension Enabled and fully registered!");
    }

    @Override
    public void onDisable(){
        // npcManager stays null if registration never finished, and then there is nothing to save
        // or despawn.
        if (npcManager != null) {
            npcManager.saveNPCsToFile(saveLocation);
            npcManager.deleteAllNpcEntities();
        }
        unregisterAllListeners();

        FluxService.unregister(NPCManager.class);
        npcManager = null;
    }

}
