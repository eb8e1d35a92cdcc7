/*
 * Base for clickable NPCs whose settings and live entity reference both sit in one NPCOptions
 * object. Subclasses supply the click handling. spawn creates the world entity from the options
 * and stores it back there, and isSpawned, rename, lookAt and deleteEntity all read that
 * reference. deleteEntity clears it, so a later spawn can create a fresh entity.
 */
package me.valravan.fluxapi.npc.abstraction;

import com.destroystokyo.paper.profile.ProfileProperty;

import io.papermc.paper.datacomponent.item.ResolvableProfile;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;

public abstract class NPC implements ConfigurationSerializable {
    private final NPCOptions npcOptions;

    public NPC(NPCOptions npcOptions) {
        this.npcOptions = npcOptions;
    }

    public abstract void onLeftClick(Player player);

    /**
     * Shift clicks fall back to the plain click handlers unless a subclass overrides them.
     */
    public void onShiftLeftClick(Player player) {
        onLeftClick(player);
    }

    public abstract void onRightClick(Player player);

    public void onShiftRightClick(Player player) {
        onRightClick(player);
    }

    public void rename(String newName) {
        npcOptions.setName(newName);
        // If the NPC is spawned, the live entity is renamed too, so the shown name matches the
        // saved one.
        Entity entity = npcOptions.getEntity();
        if (entity != null) {
            entity.customName(Component.text(newName));
        }
    }

    public String getName() {
        return npcOptions.getName();
    }

    public void deleteEntity(){
        Entity entity = npcOptions.getEntity();
        if (entity != null) {
            entity.remove();
            npcOptions.setEntity(null);
        }
    }

    public UUID getNpcUUID() {
        return npcOptions.getNpcUUID();
    }

    public NPCOptions getOptions() {
        return npcOptions;
    }

    public void lookAt(Location target) {
        Entity entity = npcOptions.getEntity();
        if (target == null || entity == null) return;

        Location npcLoc = entity.getLocation();

        double dx = target.getX() - npcLoc.getX();
        double dy;

        // Measure the vertical offset from the NPC's eyes when it has them
        if(entity instanceof LivingEntity livingEntity) {
            dy = target.getY() - (npcLoc.getY() + livingEntity.getEyeHeight());
        } else dy = target.getY() - npcLoc.getY();

        double dz = target.getZ() - npcLoc.getZ();

        // Straight above or below the NPC the horizontal direction is undefined, so the current
        // rotation is kept.
        if (dx == 0 && dz == 0) {
            return;
        }

        double distanceXZ = Math.sqrt(dx * dx + dz * dz);
        // Yaw 0 faces +Z and grows toward -X, so a target at dx 1, dz 0 gives atan2(-1, 0) = -90
        // degrees. Pitch is negative when the target is higher; for example, dy equal to
        // distanceXZ gives -45.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) Math.toDegrees(-Math.atan2(dy, distanceXZ));
        yaw = normalizeYaw(yaw);

        entity.setRotation(yaw, pitch);
    }

    /**
     * Java's % keeps the sign, so values are shifted into [-180, 180): 270 becomes -90 and -190
     * becomes 170.
     */
    private float normalizeYaw(float yaw) {
        yaw %= 360f;
        if (yaw >= 180f) yaw -= 360f;
        if (yaw < -180f) yaw += 360f;
        return yaw;
    }

    private boolean isSpawned() {
        return (npcOptions.getEntity() != null);
    }

    public Entity spawn() {
        // Returns null without spawning when the world is not loaded or an entity already exists.
        if (npcOptions.getNPCLocation().isWorldLoaded() && !isSpawned()) {
            Entity entity = npcOptions.getLocation().getWorld().spawnEntity(
                    npcOptions.getLocation(), npcOptions.getEntityType());

            if (npcOptions.getEntityType() == EntityType.MANNEQUIN) {
                Mannequin mannequin = (Mannequin) entity;

                // The skin is added as a textures profile property built from the stored texture
                // value and signature.
                ProfileProperty skin = new ProfileProperty("textures",
                        npcOptions.getTexture(),
                        npcOptions.getTextureSignature());

                ResolvableProfile profile = ResolvableProfile.resolvableProfile()
                        .addProperty(skin)
                        .build();

                mannequin.setProfile(profile);

                // An empty or null description clears the mannequin's description.
                if (npcOptions.getDescription() != null && !npcOptions.getDescription().isEmpty()) {
                    mannequin.setDescription(Component.text(npcOptions.getDescription()));
                } else {
                    mannequin.setDescription(null);
                }

                mannequin.setImmovable(true);
            }

            entity.customName(Component.text(npcOptions.getName()));
            entity.setCustomNameVisible(npcOptions.isNameVisible());
            // The entity is not persistent, so it is not saved with the chunk, and it is frozen in
            // place with no gravity or AI.
            entity.setPersistent(false);
            entity.setGravity(false);
            if(entity instanceof LivingEntity livingEntity) livingEntity.setAI(false);

            npcOptions.setEntity(entity);
            Bukkit.getLogger().info("Spawned entity UUID: " + entity.getUniqueId());
            return entity;

        }

        return null;
    }

    public UUID getEntityUUID(){
        return npcOptions.getEntityUUID();
    }

}
