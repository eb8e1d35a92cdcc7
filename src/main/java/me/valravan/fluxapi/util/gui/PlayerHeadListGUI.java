/*
 * Lists the given players as heads from slot 0 onward and fills the remaining slots with gray
 * panes. Clicking a head passes the clicking player and that head's player to the callback.
 * Players beyond the inventory size get no head.
 */
package me.valravan.fluxapi.util.gui;

import java.util.List;
import java.util.function.BiConsumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class PlayerHeadListGUI extends InventoryGUI {

    private final List<Player> players;
    private final BiConsumer<Player, Player> onHeadClick;

    public PlayerHeadListGUI(String title, int size, List<Player> players, BiConsumer<Player, Player> onHeadClick) {
        super(title, size);
        this.players = players;
        this.onHeadClick = onHeadClick;
    }

    private ItemStack createPlayerHead(Player player) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(player); // sets the actual player skin
        meta.setDisplayName(player.getName());
        head.setItemMeta(meta);
        return head;
    }

    @Override
    public void buildContent() {
        int slot = 0;
        for (Player target : players) {
            if (slot >= getInventory().getSize()) break; // stop once the inventory is full

            ItemStack head = createPlayerHead(target);
            // Each lambda captures its own target, so a click reports that head's player rather
            // than the last one in the list.
            setItemWithClickAction(slot, head, (clickingPlayer, type) -> {
                // pass the clicking player and the clicked head's player to the callback
                onHeadClick.accept(clickingPlayer, target);
            });
            slot++;
        }

        // Runs after the heads, so only the slots left empty receive the pane.
        fillBackground(Material.GRAY_STAINED_GLASS_PANE, " ");
    }

    @Override
    public void update() {
        // optional: handle refresh if data changes
    }
}
