package me.valravan.fluxapi.npc.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.npc.abstraction.NPC;
import me.valravan.fluxapi.util.config.ConfigLoader;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;

public class NPCManager implements ConfigurationSerializable {

	/**
	 * npcsById holds every registered NPC, spawned or not. unresolvedNPCs queues NPCs per world
	 * name until they spawn, so one NPC can be in both.
	 */
	private final HashMap<UUID, NPC> npcsById = new HashMap<>();
	private final Map<String, Map<UUID, NPC>> unresolvedNPCs = new HashMap<>();

	public void registerNPC(NPC toRegister) {
		// Registering the same UUID again replaces the earlier entry.
		npcsById.put(toRegister.getNpcUUID(), toRegister);
	}

	public NPC findByUUID(String npcId) {
		// UUID.fromString throws IllegalArgumentException on malformed input.
		UUID uuid = UUID.fromString(npcId);
		return npcsById.get(uuid);
	}

	public Collection<UUID> getRegisteredNPCsUUID() {
		// Live key view: it changes as NPCs are registered or removed.
		return npcsById.keySet();
	}

	public void deleteNPCByUUIDString(String npcId) {
		UUID uuid = UUID.fromString(npcId);
		NPC npc = npcsById.remove(uuid);
		// Also dropped from any world queue, so a later world load does not spawn it again.
		unresolvedNPCs.values().forEach(queued -> queued.remove(uuid));

		if (npc == null)
			return;

		// A null entity means the NPC was never spawned, so there is nothing to despawn.
		Entity toRemove = npc.getOptions().getEntity();

		if (toRemove == null)
			return;

		npc.deleteEntity();

	}

	public void renameNPCbyId(UUID npcId, String newName) {
		npcsById.get(npcId).rename(newName);
	}
	
	/*
	 * Config stuff below
	 */

	public void serialize(YamlConfiguration cfg) {
		Bukkit.getLogger().info("Saving NPCManager. NPC count: " + npcsById.size());
		ConfigurationSection topSection = cfg.createSection("npcs");

		for (NPC npc : npcsById.values()) {
			Bukkit.getLogger().info("Saving NPC: " + npc.getNpcUUID());
			// Each NPC's options are stored under its UUID string.
			topSection.set(npc.getNpcUUID().toString(), npc.getOptions());
		}

	}

	public String getFileName() {
		return "/npc/npcs";
	}

	/*
	 * Everything related to loading and saving to proper states
	 */

	/**
	 * Removes all entities related to this NPC Manager. It should be noted this
	 * removes all NPCs entirely
	 */
	public void deleteAllNpcEntities() {
		// Iterating a copy lets the loop remove from npcsById without a
		// ConcurrentModificationException.
		Map<UUID, NPC> toRemove = new HashMap<>(npcsById);
		for (UUID uuid : toRemove.keySet()) {
			NPC npc = npcsById.remove(uuid);
			npc.deleteEntity();
		}
	}

	/**
	 * Handles the initial spawning of NPCs. Spawns them in if possible, and stores them as unresolved otherwise.
	 */
	public void initializeSpawning() {

		Bukkit.getLogger().info("Initializing spawning. NPC count: " + npcsById.size());

		for (NPC npc : npcsById.values()) {
			if (spawnNpc(npc))
				Bukkit.getLogger().info("NPC with UUID: " + npc.getNpcUUID().toString() + " was spawned");
			else 
				Bukkit.getLogger().info("NPC with UUID: " + npc.getNpcUUID().toString() + " was stored for spawning on world load");
		}
	}

	/**
	 * Spawns the NPC. If it cannot be spawned, stores it as unresolved for its world.
	 * 
	 * @return whether the NPC was spawned
	 */
	public boolean spawnNpc(NPC npc) {
		Bukkit.getLogger().info("Spawning NPC " + npc.getNpcUUID());
		if(npc.spawn() != null) {
			return true;
		}
		
		// A failed spawn keeps the NPC registered and also queues it under its world name.
		String worldName = npc.getOptions().getNPCLocation().getWorldName();
		unresolvedNPCs.computeIfAbsent(worldName, k -> new HashMap<>()).put(npc.getNpcUUID(), npc);
		return  false;
	}
	
	/**
	 * @return All registered {@code NPC}s
	 */
	public Collection<NPC> getRegisteredNPCs() {
		return npcsById.values();
	}

	/**
	 * Forces a save
	 */
	public void saveNPCsToFile(String saveLocation) {
		
		FluxService.get(ConfigLoader.class).saveObject(saveLocation, "manager", this);
	}

	/**
	 * Should be used when a world is loaded. Immediately spawns everything that concerns that world.
	 * 
	 * @param w the loaded world
	 */
	public void resolvePendingLocations(@NotNull World w) {
		
		String worldName = w.getName();
		
		Map<UUID, NPC> worldMap = unresolvedNPCs.get(worldName);
		if(worldMap == null)
			return;
		
		// Spawned NPCs are removed through the iterator. NPCs that fail to spawn stay queued.
		Iterator<Map.Entry<UUID,NPC>> iterator = worldMap.entrySet().iterator();
		
		while(iterator.hasNext()) {
			
			NPC npc = iterator.next().getValue();
			if(npc.spawn() != null)
				iterator.remove();
		}
		
		// Empty per-world maps are dropped so a later lookup returns null.
		if(worldMap.isEmpty())
			unresolvedNPCs.remove(worldName);
	}
	
	public List<NPC> getNPCsInWorld(@NotNull World world) {
		String worldName = world.getName();
		
		// Combines queued NPCs with registered NPCs in this world. An NPC in both appears twice.
		List<NPC> list = new ArrayList<>(unresolvedNPCs.getOrDefault(worldName, Map.of()).values());
		
		getRegisteredNPCs().forEach(npc -> {
			if(npc.getOptions().getNPCLocation().getWorldName().equals(worldName))
				list.add(npc);
		});
		
		return list;		
	}
	
	public void makeUnloadWorldRequest(@NotNull World world) {
		String worldName = world.getName();
		// Created before getNPCsInWorld runs, because that method reads this world's queue.
		Map<UUID, NPC> worldMap = unresolvedNPCs.computeIfAbsent(worldName, k -> new HashMap<>());
		
		for(NPC npc : getNPCsInWorld(world)) {
			worldMap.put(npc.getNpcUUID(), npc);
			// Only the entity is removed. The NPC stays registered, so saves still include it and
			// the next world load respawns it.
			npc.deleteEntity();
		}
		
	}
	
	@Override
	@NotNull
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		Map<String, NPC> npcMap = new HashMap<>();
		
		for(Map.Entry<UUID, NPC> entry : this.npcsById.entrySet()) 
			npcMap.put(entry.getKey().toString(), entry.getValue());

		map.put("npcs", npcMap);
		
		Bukkit.getLogger().info("Saved NPCs. Map size: " + npcMap.size());
		
		return map;
	}
	
	public static NPCManager deserialize(Map<String, Object> args) {
		
		NPCManager manager = new NPCManager();
		
		Object raw = args.get("npcs");
		
		if(raw instanceof Map<?,?> map) {
			
			for(Map.Entry<?, ?> entry : map.entrySet()) {
				// Entries that did not deserialize to an NPC are skipped silently.
				if (entry.getValue() instanceof NPC npc) {
					manager.registerNPC(npc);
				}
			}
		}
		
		return manager;
	}
	
}
