/*
 * Routes player interaction with NPC entities to the NPC callbacks, and turns NPCs toward players
 * who move. Damage and right-click events are matched to an NPC by comparing the entity's UUID
 * with each registered NPC's entity UUID. Matching events are cancelled and dispatched to the
 * plain or shift variant of the callback. Both the lookup and the move handler see no NPCs when
 * NPCManager is not registered with FluxService.
 */
package me.valravan.fluxapi.npc.listener;

import java.util.Collection;
import java.util.Collections;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.npc.abstraction.NPC;
import me.valravan.fluxapi.npc.manager.NPCManager;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.NotNull;

public final class NPCListener implements Listener {

	/**
	 * Distances are compared squared to avoid a square root. 250 corresponds to about 15.8 blocks,
	 * since 15.8 × 15.8 ≈ 250.
	 */
	private final int FOCUS_RANGE_SQUARED = 250;

	@EventHandler
	public void onEntityDamageByEntityEvent(EntityDamageByEntityEvent e) {

		if (e.getDamager() instanceof Player player) {

			NPC npc = getNPC(e.getEntity());

			if (npc == null)
				return;

			// Cancelling keeps the hit from damaging the NPC's entity.
			e.setCancelled(true);

			if (player.isSneaking())
				npc.onShiftLeftClick(player);
			else
				npc.onLeftClick(player);
		}

	}

	@EventHandler
	public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent e) {

		Player player = e.getPlayer();


		NPC npc = getNPC(e.getRightClicked());

		if (npc == null)
			return;

		// The event fires once per hand; only the main hand is handled, so each click dispatches
		// once. Off-hand events return before the cancel below and stay uncancelled.
		if (e.getHand() != EquipmentSlot.HAND)
			return;
		
		if (player.isSneaking()) 
			npc.onShiftRightClick(player);
		else 
			npc.onRightClick(player);

		e.setCancelled(true);

	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {

		// Only changes of position continue; pure head rotation returns early.
		if (event.getFrom().getX() == event.getTo().getX() && event.getFrom().getY() == event.getTo().getY()
				&& event.getFrom().getZ() == event.getTo().getZ())
			return;

		Player player = event.getPlayer();
		// The eye location is used so that NPCs turn toward head height.
		Location playerLocation = player.getEyeLocation();

		for (NPC npc : getRegisteredNPCs()) {

			if (!npc.getOptions().isLookingAtNearest()) {
				continue;
			}

			// NPCs without a spawned entity, such as those queued for an unloaded world, are
			// skipped.
			if (npc.getOptions().getEntity() == null) {
				continue;
			}

			Location npcLocation = npc.getOptions().getEntity().getLocation();

			// Ensures Player and NPCs are in the same world
			// and that the squared distance does not exceed FOCUS_RANGE_SQUARED
			if (!npcLocation.getWorld().equals(playerLocation.getWorld())
					|| npcLocation.distanceSquared(playerLocation) > FOCUS_RANGE_SQUARED)
				continue;

			// NPCs whose entity is hidden from this player do not turn toward them.
			if (!player.canSee(npc.getOptions().getEntity()))
				continue;
			
			npc.lookAt(playerLocation);

		}

	}

	/**
	 * @return {@code NPC} given the {@code Entity} that was attached to the NPC; {@code NULL} if there is no match
	 */
	private NPC getNPC(@NotNull Entity entity) {

		if(!FluxService.isRegistered(NPCManager.class))
			return null;
		
		for (NPC npc : FluxService.get(NPCManager.class).getRegisteredNPCs()) {
			// Unspawned NPCs have no entity UUID and cannot match.
			if (npc.getEntityUUID() == null)
				continue;
			if (npc.getEntityUUID().equals(entity.getUniqueId()))
				return npc;

		}
		return null;
	}

	private Collection<NPC> getRegisteredNPCs() {
		if(!FluxService.isRegistered(NPCManager.class))
			return Collections.emptySet();
		else 
			return FluxService.get(NPCManager.class).getRegisteredNPCs();
	}
}
