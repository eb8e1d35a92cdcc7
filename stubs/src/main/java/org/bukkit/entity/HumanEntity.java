// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public abstract class HumanEntity extends LivingEntity {
    protected HumanEntity(UUID uniqueId, EntityType type, Location location) {
        super(uniqueId, type, location);
    }

    public abstract String getName();
}
