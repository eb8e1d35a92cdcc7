/*
 * Plugin entry point that builds the shared services and modules on enable and shuts the modules
 * down on disable. The config loader is registered before the NPC module starts because that
 * module may fetch it from the registry while enabling.
 */
package me.valravan.fluxapi.main;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.npc.NPCAPIModule;
import me.valravan.fluxapi.profile.ProfileAPIModule;
import me.valravan.fluxapi.util.config.ConfigLoader;
import me.valravan.fluxapi.util.gui.InventoryManager;

import org.bukkit.plugin.java.JavaPlugin;

public class FluxAPI extends JavaPlugin {
    @Override
    public void onEnable() {
        FluxService.register(FluxAPI.class, this);

        InventoryManager.register(this);
        ConfigLoader configLoader = new ConfigLoader(this);
        FluxService.register(ConfigLoader.class, configLoader);

        ProfileAPIModule profileAPIModule = new ProfileAPIModule(this);
        profileAPIModule.onEnable();
        FluxService.registerModule(ProfileAPIModule.class, profileAPIModule);

        //NPC
        NPCAPIModule npcModule = new NPCAPIModule(this);
        npcModule.onEnable();
        FluxService.registerModule(NPCAPIModule.class, npcModule);
    }

    @Override
    public void onDisable() {
        // The NPC module shuts down before the profile module, and get throws if either was never
        // registered.
        FluxService.get(NPCAPIModule.class).onDisable();
        FluxService.get(ProfileAPIModule.class).onDisable();
    }
}
