/*
 * Enables profile handling. It registers FluxProfile for deserialization, builds a ProfileManager
 * from the ConfigLoader found in FluxService, publishes that manager in FluxService and gives it
 * to the join listener. On disable, listeners are removed first, then cached profiles are
 * unloaded.
 */
package me.valravan.fluxapi.profile;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.profile.listener.JoinListener;
import me.valravan.fluxapi.profile.representation.FluxProfile;
import me.valravan.fluxapi.util.config.ConfigLoader;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * An API module used to create and manage player game profiles
 */
public class ProfileAPIModule extends FluxAPIModule {

    private ProfileManager profileManager;

    public ProfileAPIModule(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getPrefix() {
        return "Profile";
    }

    @Override
    public void onEnable() {
        // The alias matches the SerializableAs name and is registered before the manager exists,
        // so loaded profile files can be turned back into FluxProfile objects.
        ConfigurationSerialization.registerClass(FluxProfile.class, "FluxProfile");

        this.profileManager = new ProfileManager(FluxService.get(ConfigLoader.class));

        FluxService.register(ProfileManager.class, profileManager);

        registerListener(new JoinListener(this.profileManager));

        plugin.getLogger().info("Game-Profile module enabled");
    }

    @Override
    public void onDisable() {
        // Listeners are removed and the loaded profiles are unloaded, and so saved.
        unregisterAllListeners();
        // Each cached profile is removed from the manager's map and saved to its file.
        profileManager.unloadAllProfiles();
    }
}
