// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final UUID uniqueId;
    private final EntityType type;
    private Location location;
    private Component customName;
    private boolean customNameVisible;
    private boolean persistent = true;
    private boolean gravity = true;
    private boolean valid = true;

    public Entity(UUID uniqueId, EntityType type, Location location) {
        this.uniqueId = uniqueId;
        this.type = type;
        this.location = location.clone();
    }

    public UUID getUniqueId() { return uniqueId; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location location) {
        // Teleporting always succeeds here, while Paper returns false when the teleport fails, for
        // example for an entity carrying passengers.
        this.location = location.clone();
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    public Component customName() { return customName; }
    public void customName(Component customName) { this.customName = customName; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean flag) { this.customNameVisible = flag; }
    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public boolean isValid() { return valid; }

    public void remove() {
        valid = false;
        getWorld().removeEntity(this);
    }
}
