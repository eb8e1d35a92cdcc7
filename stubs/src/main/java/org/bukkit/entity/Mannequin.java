// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.entity;

import io.papermc.paper.datacomponent.item.ResolvableProfile;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;

/**
 * A class here, built with a random UUID; in Paper, Mannequin is an interface.
 */
public class Mannequin extends LivingEntity {
    private ResolvableProfile profile = ResolvableProfile.resolvableProfile().build();
    private Component description;
    private boolean immovable;

    public Mannequin(Location location) {
        super(UUID.randomUUID(), EntityType.MANNEQUIN, location);
    }

    public ResolvableProfile getProfile() { return profile; }
    public void setProfile(ResolvableProfile profile) { this.profile = profile; }
    public Component getDescription() { return description; }
    public void setDescription(Component description) { this.description = description; }
    public boolean isImmovable() { return immovable; }
    public void setImmovable(boolean immovable) { this.immovable = immovable; }
}
