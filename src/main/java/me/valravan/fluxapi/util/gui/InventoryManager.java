package me.valravan.fluxapi.util.gui;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Listener that provides multi-player InventoryGUI handling.
 *
 * Design goals:
 *  - Uses InventoryView top inventory holder for handling
 *  - Passes clicks in the top inventory to the GUI; clicks in the player inventory are not handled,
 *    but shift-clicks and double-clicks there are cancelled
 *  - Tracks per-player open inventories via UUID
 *  - Handles close events and cleans up tracking when appropriate
 */
public final class InventoryManager implements Listener {

    private static final Map<UUID, InventoryGUI> openGuis = new ConcurrentHashMap<>();
    /**
     * Once set, further register calls are ignored. The first plugin passed stays the one used for
     * scheduling.
     */
    private static volatile boolean registered = false;
    private static Plugin providerPlugin;

    /**
     * Register this manager as an event listener. Call once from your plugin's onEnable.
     */
    public static void register(Plugin plugin) {
        if (registered) return;
        providerPlugin = plugin;
        Bukkit.getPluginManager().registerEvents(new InventoryManager(), plugin);
        registered = true;
    }

    /**
     * Opens the provided GUI for a player, replacing any GUI currently tracked for that player.
     * If called off the main thread, the open is scheduled onto the main thread.
     */
    public static void openFor(Player player, InventoryGUI gui) {
        // Inventories must be opened on the main thread. Off-thread calls are retried as a
        // main-thread task with the same arguments.
        if (!Bukkit.isPrimaryThread()) {
            Bukkit.getScheduler().runTask(providerPlugin, () -> openFor(player, gui));
            return;
        }

        InventoryGUI current = openGuis.get(player.getUniqueId());
        if (current != null) {
            openGuis.remove(player.getUniqueId());
        }
        // Tracking switches before open(). The close event for the old inventory then sees a
        // holder that differs from the tracked GUI and leaves tracking alone.
        openGuis.put(player.getUniqueId(), gui);
        gui.open(player);
    }

    /**
     * Returns the InventoryGUI currently tracked for a UUID (may be null).
     */
    public static InventoryGUI getOpen(UUID playerId) {
        return openGuis.get(playerId);
    }

    /**
     * Removes GUI tracking for the player and, if a GUI was tracked and the player is online, calls Player#closeInventory().
     */
    public static void close(@NotNull UUID playerId) {
        // Tracking is removed before closeInventory, so the resulting close event skips cleanup
        // and the AutoCloseHandler.
        InventoryGUI gui = openGuis.remove(playerId);
        if (gui != null) {
            Player p = Bukkit.getPlayer(playerId);
            if (p != null) {
                p.closeInventory();
            }
        }
    }

    /* ---------------------------
       Event handlers
       --------------------------- */

    /**
     * Handles clicks. Uses InventoryView top-inventory detection.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Inspect the top inventory via the view.
        Object topHolder = event.getView().getTopInventory().getHolder();
        // Holder identity is the only way a view is recognised as one of these GUIs.
        if (!(topHolder instanceof InventoryGUI gui)) {
            // Not one of our GUIs — ignore
            return;
        }


        int topSize = event.getView().getTopInventory().getSize();
        if (event.getRawSlot() >= topSize) {
            // Player clicked their own inventory while our GUI is open. A shift-click or
            // double-click there would move items into or out of the GUI, so it is cancelled.
            if (event.isShiftClick() || event.getClick() == ClickType.DOUBLE_CLICK) {
                event.setCancelled(true);
            }
            return;
        }

        // Only handle clicks on the GUI tracked for this player.
        InventoryGUI open = openGuis.get(player.getUniqueId());
        // The holder must be the very instance tracked for this player. Otherwise a view of a GUI
        // the player is no longer tracked for would still react.
        if (open == null || open != gui) {
            // Not the tracked GUI for this player — ignore.
            return;
        }

        // Valid click: call GUI logic. GUI may choose to cancel.
        gui.handleClick(player, event);
    }

    /**
     * Handles inventory close events.
     * We only clean up tracking when the top inventory holder is our GUI for the tracked player.
     *
     * Also dispatches AutoCloseHandler if implemented and the close wasn't caused by opening a new inventory.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;

        InventoryGUI gui = openGuis.get(player.getUniqueId());
        if (gui == null) return; // There's no active GUI tracked for this player.

        // Only cleanup if the closing inventory is this gui (use top inventory to detect).
        Object topHolder = event.getView().getTopInventory().getHolder();
        if (topHolder != gui) return; // some other inventory was closed

        // Non-OPEN_NEW closes are handled a tick later. If another GUI is tracked by then, the
        // mapping no longer matches and neither the handler nor the removal runs.
        InventoryCloseEvent.Reason reason = event.getReason();
        if (reason == InventoryCloseEvent.Reason.OPEN_NEW) {
            // Opening another inventory → don't dispatch AutoCloseHandler
            // (openFor handles replacing the tracked entry itself).
            return;
        }

        // For PLAYER closes / ESC / clicked outside / etc, clean up tracking next tick.
        Bukkit.getScheduler().runTask(providerPlugin, () -> {
            // Confirm mapping still points to same GUI (avoids races)
            if (openGuis.get(player.getUniqueId()) == gui) {
                // Dispatch auto-close callback if implemented by the gui
                if (gui instanceof InventoryGUI.AutoCloseHandler) {
                    ((InventoryGUI.AutoCloseHandler) gui).onClosedByPlayer(player);
                }
                // The handler runs before removal, so getOpen still returns this GUI while it
                // executes.
                openGuis.remove(player.getUniqueId());
            }
        });
    }
}
