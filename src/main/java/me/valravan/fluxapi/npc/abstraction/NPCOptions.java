/*
 * Holds one NPC's saved settings plus a link to its live entity, and converts the settings to and
 * from a map for Bukkit's YAML serialization. Setters return this so options can be chained at
 * creation time. The entity reference exists only at runtime: serialize leaves it out, so a
 * deserialized NPC starts unspawned.
 */
package me.valravan.fluxapi.npc.abstraction;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public class NPCOptions implements ConfigurationSerializable {
    private String name;
    private String texture;
    private String signature;
    private NPCLocation location;
    private boolean visibleName = true;
    private boolean listed;
    private EntityType entityType = EntityType.MANNEQUIN;
    private String description = "";
    private boolean lookingAtNearest = false;
    private UUID npcUUID;
    /**
     * Set by NPC.spawn and cleared by NPC.deleteEntity; null means the NPC is not spawned.
     */
    private Entity entity = null;

    public NPCOptions(UUID npcUUID) {
        this.npcUUID = npcUUID;
    }

    public String getName() { return name; }
    public String getTexture() { return texture; }
    public String getTextureSignature() { return signature; }
    /**
     * The location is converted on every call and throws NullPointerException if none has been
     * set.
     */
    public Location getLocation() { return location.toBukkitLocation(); }
    public NPCLocation getNPCLocation() { return location; }
    public boolean isNameVisible() { return visibleName; }
    public EntityType getEntityType() { return entityType; }
    public boolean isListed() { return listed; }
    public UUID getNpcUUID() { return npcUUID; }
    public @Nullable String getDescription() {return description;}

    public NPCOptions setName(@NotNull String name) { this.name = name; return this; }
    public NPCOptions setEntityType(@NotNull EntityType entityType) { this.entityType = entityType; return this; }
    public NPCOptions setTexture(String texture) { this.texture = texture; return this; }
    public NPCOptions setSignature(String signature) { this.signature = signature; return this; }
    public NPCOptions setBukkitLocation(Location location) { this.location = new NPCLocation(location); return this; }
    public NPCOptions setNPCLocation(NPCLocation location) { this.location = location; return this; }
    public NPCOptions setVisibleName(boolean visibleName) { this.visibleName = visibleName; return this; }
    public NPCOptions setListed(boolean listed) { this.listed = listed; return this; }
    public NPCOptions setDescription(@Nullable String description) { this.description = description; return this; }
    public NPCOptions setNPCUUID(@NotNull UUID npcUUID) { this.npcUUID = npcUUID; return this; }

    public boolean isLookingAtNearest() {
        return lookingAtNearest;
    }
    public NPCOptions setLookingAtNearest(boolean lookingAtNearest) {
        this.lookingAtNearest = lookingAtNearest;return this;
    }


    public Entity getEntity () {
        return this.entity;
    }
    public void setEntity (Entity entity) {
        this.entity = entity;
    }
    /**
     * Returns null while no entity is spawned.
     */
    public @Nullable UUID getEntityUUID(){
        if (entity == null) return null;
        return entity.getUniqueId();
    }

    @Override
    public @NonNull Map<String, Object> serialize() {
        // A HashMap is used because texture, signature and description may be null, which Map.of
        // would reject.
        Map<String, Object> map = new HashMap<>();
        // The UUID and entity type are stored as strings, and the location as an NPCLocation,
        // which is itself registered for serialization.
        map.put("uuid", npcUUID.toString());
        map.put("name", name);
        map.put("texture", texture);
        map.put("signature", signature);
        map.put("location", location);
        map.put("visibleName", visibleName);
        map.put("listed", listed);
        map.put("description", description);
        map.put("lookingAtNearest", lookingAtNearest);
        map.put("entityType", entityType.name());

        return map;
    }

    public static NPCOptions deserialize(Map<String, Object> map) {
        // A missing uuid entry throws, since UUID.fromString rejects null.
        UUID uuid = UUID.fromString((String) map.get("uuid"));
        NPCOptions options = new NPCOptions(uuid);
        // Absent entries fall back: name to an empty string and the three flags to false, so
        // visibleName defaults to false here even though the field initializer sets true.
        options.setName((String) map.getOrDefault("name", ""));
        options.setTexture((String) map.get("texture"));
        options.setSignature((String) map.get("signature"));
        options.setNPCLocation((NPCLocation) map.get("location"));
        options.setVisibleName((Boolean) map.getOrDefault("visibleName", false));
        options.setListed((Boolean) map.getOrDefault("listed", false));
        // A missing description becomes null rather than the field's empty default, and NPC.spawn
        // treats both the same.
        options.setDescription((String) map.get("description"));
        options.setLookingAtNearest((Boolean) map.getOrDefault("lookingAtNearest", false));
        String entityTypeStr = (String) map.get("entityType");
        // Without an entityType entry the MANNEQUIN default stays, and an unknown name makes
        // valueOf throw IllegalArgumentException.
        if (entityTypeStr != null) {
            options.setEntityType(EntityType.valueOf(entityTypeStr));
        }
        return options;
    }

}
