// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mannequin;

/** A world of the stand-in server: its entities and no blocks (every block is air). */
public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public Entity spawnEntity(Location location, EntityType type) {
        if (type != EntityType.MANNEQUIN) {
            throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        }
        Entity entity = new Mannequin(location);
        entities.add(entity);
        return entity;
    }

    /** Called by Entity.remove. */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
}
