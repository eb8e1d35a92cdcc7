/*
 * A 36-slot inventory menu for a single NPC, titled with its name. Its only button, in slot 4,
 * opens a sign input for renaming. buildContent fills the background and then places that button.
 * The click handler checks "npc.edit", and the sign response passes the first sign line to
 * NPCManager.renameNPCbyId.
 */
package me.valravan.fluxapi.npc.gui;

import java.util.List;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.main.FluxAPI;
import me.valravan.fluxapi.npc.abstraction.NPC;
import me.valravan.fluxapi.npc.manager.NPCManager;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.gui.input.SignMenuFactory;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class NPCOptionsGUI extends InventoryGUI {

	private final NPC npc;
	
	public NPCOptionsGUI(NPC npc) {
		super("Options for NPC: " + npc.getName(), 36);
		this.npc = npc;
	}
	
	private void editName(Player player, ClickType type) {
		if(!player.hasPermission("npc.edit"))
			return;
		
		// The sign is prefilled with the current name on its first line and instructions on the
		// other three.
		SignMenuFactory.SignMenu signMenu = new SignMenuFactory(FluxService.get(FluxAPI.class))
								.newMenu(List.of(npc.getName(), "^^^^^^^^", "Edit the name", "of this NPC"))
								.reopenIfFail(true);
		
		signMenu.response((pl, input) -> {
			
			String newName = input[0];
			
			// An empty first line is rejected by returning false, and no rename happens.
			if(newName.isEmpty())
				return false;
			
			// The message is sent before the rename, so npc.getName() still gives the old name
			// here.
			pl.sendMessage("Renamed " + npc.getName() + " to " + newName);
			FluxService.get(NPCManager.class).renameNPCbyId(npc.getNpcUUID(), newName);
			return true;
			
		});
		
		signMenu.open(player);
	}
	
	@Override
	public void buildContent() {
		// The background is filled first so that the button placed afterwards replaces the pane in
		// slot 4.
		fillGlassPaneBackground();
		
		ItemStack item = new ItemOptions(Material.OAK_SIGN)
								.setName(Component.text("Rename this NPC", NamedTextColor.YELLOW))
								.setLore(LoreDesigner.createLore("Opens a new sign input which will allow you to rename the NPC's base Name", 
																"Opens a new sign input which ", NamedTextColor.GRAY))
								.buildItemStack();
				
		setItemWithClickAction(4, item, this::editName);
	}

	@Override
	public void update() {

	}

}
