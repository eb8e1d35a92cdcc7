// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** What a player has open: a top inventory above the player's own. */
public class InventoryView {
    private final HumanEntity player;
    private final Inventory topInventory;

    public InventoryView(HumanEntity player, Inventory topInventory) {
        this.player = player;
        this.topInventory = topInventory;
    }

    public HumanEntity getPlayer() { return player; }
    public Inventory getTopInventory() { return topInventory; }
    public String getTitle() { return topInventory.getTitle(); }
}
