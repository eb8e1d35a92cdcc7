/*
 * Keeps NPC spawning in step with worlds. On load, NPCManager spawns the NPCs queued for that
 * world; on unload, it removes their entities and queues them again.
 */
package me.valravan.fluxapi.npc.listener;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.npc.manager.NPCManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public class WorldLoadListener implements Listener {

	@EventHandler
	public void onWorldLoad(WorldLoadEvent event) {

		FluxService.get(NPCManager.class).resolvePendingLocations(event.getWorld());
	}
	
	
	@EventHandler
	public void onWorldUnload(WorldUnloadEvent event) {
		
		FluxService.get(NPCManager.class).makeUnloadWorldRequest(event.getWorld());
		
	}
}
