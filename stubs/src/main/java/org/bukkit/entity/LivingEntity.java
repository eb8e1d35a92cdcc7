// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** The stand-in's living entities are all humanoid, with a player's eye height. */
public class LivingEntity extends Entity {
    private boolean ai = true;

    public LivingEntity(UUID uniqueId, EntityType type, Location location) {
        super(uniqueId, type, location);
    }

    public double getEyeHeight() { return 1.62; }

    public Location getEyeLocation() {
        Location at = getLocation();
        return new Location(at.getWorld(), at.getX(), at.getY() + getEyeHeight(), at.getZ(), at.getYaw(), at.getPitch());
    }

    public boolean hasAI() { return ai; }
    public void setAI(boolean ai) { this.ai = ai; }
}
