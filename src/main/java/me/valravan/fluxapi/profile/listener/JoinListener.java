/*
 * Passes player join and quit events to ProfileManager. Each join asks it to load the profile for
 * the player's UUID, and each quit asks it to unload that profile. The listener holds nothing but
 * the manager it was given.
 */
package me.valravan.fluxapi.profile.listener;

import me.valravan.fluxapi.profile.ProfileManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Loads a player's profile on join and unloads it, which saves it, on quit.
 */
public class JoinListener implements Listener {
    private final ProfileManager profileManager;

    public JoinListener(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        profileManager.loadProfile(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        profileManager.unloadProfile(event.getPlayer().getUniqueId());
    }
}
