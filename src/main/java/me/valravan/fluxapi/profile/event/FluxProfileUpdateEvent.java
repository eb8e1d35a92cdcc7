package me.valravan.fluxapi.profile.event;

import me.valravan.fluxapi.profile.representation.FluxProfile;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Represents an event that is fired when a {@link FluxProfile} has been <b>updated</b>,
 * namely when a sub-profile is added to it.
 *
 * <p>The id of the affected sub-profile is available through {@link #getUpdatedSection()}.</p>
 */
public class FluxProfileUpdateEvent extends Event {
    /**
     * Bukkit requires that getHandlers and getHandlerList return this same static instance.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final FluxProfile profile;
    private final String updatedSection;

    /**
     * updatedSection is the id passed to addSubProfile; sub-profiles created by getSubProfile from
     * raw data or a factory do not fire this event.
     */
    public FluxProfileUpdateEvent(@NotNull FluxProfile profile, @NotNull String updatedSection) {
        this.profile = profile;
        this.updatedSection = updatedSection;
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
    public String getUpdatedSection() {
        return updatedSection;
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
