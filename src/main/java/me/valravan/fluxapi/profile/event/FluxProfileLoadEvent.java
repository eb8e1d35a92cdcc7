package me.valravan.fluxapi.profile.event;

import me.valravan.fluxapi.profile.representation.FluxProfile;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Represents an event that is fired after a {@link FluxProfile} has been <b>loaded</b>,
 * i.e. deserialized from its configuration data.
 *
 * <p>This event can be used by other plugins or internal modules to react to profile
 * loading, such as updating player display names, granting ranks, or setting permissions.</p>
 */
public class FluxProfileLoadEvent extends Event {
    /**
     * One handler list is shared by all instances, and Bukkit finds it through the static
     * getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final FluxProfile profile;

    /**
     * When fired from FluxProfile's map constructor, the profile is fully built but not yet in
     * ProfileManager's cache.
     */
    public FluxProfileLoadEvent(@NotNull FluxProfile profile) {
        this.profile = profile;
    }

    @NotNull
    public FluxProfile getProfile() {
        return profile;
    }

    @NotNull
    public String getPlayerUUID() {
        return profile.getPlayerUUID();
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    @NotNull
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
