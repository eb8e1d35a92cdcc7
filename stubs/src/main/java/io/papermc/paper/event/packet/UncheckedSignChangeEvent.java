// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package io.papermc.paper.event.packet;

import io.papermc.paper.math.BlockPosition;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/** A client finished editing a sign that need not exist on the server. */
public class UncheckedSignChangeEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final BlockPosition editedBlockPosition;
    private final Side side;
    private final List<Component> lines;
    private boolean cancelled;

    public UncheckedSignChangeEvent(Player editor, BlockPosition editedBlockPosition, Side side, List<Component> lines) {
        super(editor);
        this.editedBlockPosition = editedBlockPosition;
        this.side = side;
        this.lines = lines;
    }

    public BlockPosition getEditedBlockPosition() { return editedBlockPosition; }
    public Side getSide() { return side; }
    public List<Component> lines() { return lines; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
