// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final InventoryView view;
    private final Reason reason;

    public InventoryCloseEvent(InventoryView view, Reason reason) {
        this.view = view;
        this.reason = reason;
    }

    public HumanEntity getPlayer() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public Reason getReason() { return reason; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    /**
     * Paper's Reason has further values, such as UNKNOWN, TELEPORT and DEATH.
     */
    public enum Reason { PLAYER, OPEN_NEW, PLUGIN, DISCONNECT }
}
