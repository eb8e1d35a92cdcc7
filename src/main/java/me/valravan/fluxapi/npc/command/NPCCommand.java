/*
 * Defines the "npc" command tree: a root node that prints help, plus subcommands to create, delete
 * and open an options menu for NPCs, and one to reload the module. Every handler and completer
 * first checks the "fluxapi.npc" permission. Without it, handlers return silently and completers
 * return null. NPCs are reached through the NPCManager obtained from FluxService. Creation
 * registers a new DummyNPC and then asks the manager to spawn it, so the manager can queue it if
 * spawning fails.
 */
package me.valravan.fluxapi.npc.command;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.npc.abstraction.DummyNPC;
import me.valravan.fluxapi.npc.abstraction.NPC;
import me.valravan.fluxapi.npc.abstraction.NPCOptions;
import me.valravan.fluxapi.npc.gui.NPCOptionsGUI;
import me.valravan.fluxapi.npc.manager.NPCManager;
import me.valravan.fluxapi.npc.util.MojangAPI;
import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.fluxapi.util.gui.InventoryManager;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NPCCommand extends CustomCommand {

	public NPCCommand(FluxAPIModule module) {
		super(module);
	}

	@Override
	public CommandNode getRootCommand() {
		return new CommandNode("npc", "Base npc command", (sender, args) -> sendHelp(sender, args));
	}

	@Override
	public void createCommands() {

		// for testing
		CommandNode create = registerSubCommand("create", "Test creation command", this::createNPC);
		create.setTabCompleter(this::createCompleter);

		// for testing
		CommandNode delete = registerSubCommand("delete", "Test deletion command", this::deleteNPC);
		delete.setTabCompleter(this::npcDeletionCompleter);

		CommandNode options = registerSubCommand("options", "Test options command", this::showOptionsMenu);
		options.setTabCompleter(this::npcOptionsCompleter);
		
		registerSubCommand("reload", "Reload this module", this::reload);

	}

	private void reload(CommandSender sender, String[] args) {
		if(!sender.hasPermission("fluxapi.npc"))
			return;
		
		// The sender is passed on to the module's reload.
		module.reload(sender);
	}

	private List<String> npcDeletionCompleter(CommandSender sender, String[] args) {

		if(!sender.hasPermission("fluxapi.npc"))
			return null;
		
		return npcUUIDCompleter(args);

	}
	
	private List<String> createCompleter(CommandSender sender, String[] args) {

		if(!sender.hasPermission("fluxapi.npc"))
			return null;
		
		return List.of("1. <name>", "2. <Player name for texture>");
	}

	private List<String> npcOptionsCompleter(CommandSender sender, String[] args) {
		if(!sender.hasPermission("fluxapi.npc"))
			return null;
		
		return npcUUIDCompleter(args);
	}

	/**
	 * Reads the second entry of args, so the array must hold at least two entries. The text is
	 * lowercased because UUID.toString produces lowercase hex: typing "3F" matches UUIDs starting
	 * with "3f".
	 */
	private List<String> npcUUIDCompleter(String[] args) {
		String partial = args[1].toLowerCase();
		
		return FluxService.get(NPCManager.class).getRegisteredNPCsUUID()
				.stream()
				.map(UUID::toString)
				.filter(uuid -> uuid.startsWith(partial))
				.collect(Collectors.toList());
	}

	private void showOptionsMenu(CommandSender sender, String[] args) {
		if(!sender.hasPermission("fluxapi.npc"))
			return;
		
		if (sender instanceof Player player) {

			// findByUUID parses args[0] with UUID.fromString, which throws
			// IllegalArgumentException on a malformed string. Senders that are not players get no
			// reply at all.
			NPC npc = FluxService.get(NPCManager.class).findByUUID(args[0]);
			if (npc != null) {
				InventoryManager.openFor(player, new NPCOptionsGUI(npc));
			} else
				sender.sendMessage("That NPC doesn't exist!");
		}
	}

	// dummy commands below
	private void createNPC(CommandSender sender, String[] args) {
		if(!sender.hasPermission("fluxapi.npc"))
			return;
		
		if (sender instanceof Player p) {

			// Both a name and a player name for the skin are required; any further arguments are
			// ignored.
			if (args.length < 2)
				return;

			String name = args[0];
			String textureName = args[1];

			String[] skinData = { "", "" };
			if (textureName != null)
				skinData = MojangAPI.getSkinDataFromName(textureName);

			// A fresh random UUID is used on each call, so creating twice with the same name gives
			// two distinct NPCs. Looking-at-nearest is enabled, which makes NPCListener turn this
			// NPC toward nearby moving players.
			NPCOptions options = new NPCOptions(UUID.randomUUID()).setName(name).setBukkitLocation(p.getLocation())
					.setTexture(skinData[0]).setSignature(skinData[1]).setLookingAtNearest(true);

			NPC npc = new DummyNPC(options);

			NPCManager manager = FluxService.get(NPCManager.class);
			// Registering comes before spawning, so the NPC is known to the manager even when
			// spawnNpc fails and queues it for its world.
			manager.registerNPC(npc);
			manager.spawnNpc(npc);

		}
	}

	private void deleteNPC(CommandSender sender, String[] args) {
		if(!sender.hasPermission("fluxapi.npc"))
			return;
		
		if (sender instanceof Player p) {

			if (args.length == 0)
				return;

			// The manager parses the UUID string, so a malformed argument throws. For an unknown
			// but valid UUID, the manager finds no NPC and returns without removing an entity.
			FluxService.get(NPCManager.class).deleteNPCByUUIDString(args[0]);
		}
	}

}
