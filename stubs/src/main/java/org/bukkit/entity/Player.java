// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.entity;

import io.papermc.paper.event.packet.UncheckedSignChangeEvent;
import io.papermc.paper.math.BlockPosition;
import io.papermc.paper.math.Position;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.sign.Side;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * A player of the stand-in server. What its client would show (messages, inventories, the sign
 * editor) is printed as "[name] ...".
 */
public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> receivedMessages = new ArrayList<>();
    private final Map<BlockPosition, BlockData> clientBlocks = new HashMap<>();
    private final Map<BlockPosition, List<Component>> clientSigns = new HashMap<>();
    private boolean op;
    private boolean sneaking;
    private InventoryView openView;
    private BlockPosition signEditor;
    private Side signSide;

    /** An offline-mode player: the UUID is made from the name. */
    public Player(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), EntityType.PLAYER, location);
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }

    /** Stand-in: grants one permission node. */
    public void grantPermission(String node) { permissions.add(node); }

    @Override
    public boolean hasPermission(String node) { return op || permissions.contains(node); }

    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { this.sneaking = sneak; }

    public boolean canSee(Entity entity) {
        // Paper answers by whether the entity was hidden from this player, not by its validity or
        // world.
        return entity.isValid() && entity.getWorld() == getWorld();
    }

    @Override
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message).replaceAll("§.", "");
        receivedMessages.add(text);
        show(text);
    }

    /** Stand-in: every message this player received, as plain text. */
    public List<String> getReceivedMessages() { return receivedMessages; }

    private void show(String text) {
        System.out.println("[" + name + "] " + text);
    }

    public InventoryView getOpenInventory() { return openView; }

    /** Closes the open view first, with reason OPEN_NEW. */
    public InventoryView openInventory(Inventory inventory) {
        if (openView != null) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openView, InventoryCloseEvent.Reason.OPEN_NEW));
        }
        // No InventoryOpenEvent is fired, so nothing can cancel the opening as it can on Paper.
        openView = new InventoryView(this, inventory);
        show("opened \"" + openView.getTitle() + "\"");
        return openView;
    }

    public void closeInventory() {
        closeInventory(InventoryCloseEvent.Reason.PLUGIN);
    }

    public void closeInventory(InventoryCloseEvent.Reason reason) {
        InventoryView view = openView;
        if (view == null) {
            return;
        }
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view, reason));
        if (openView == view) {
            openView = null;
        }
        show("closed \"" + view.getTitle() + "\"");
    }

    /** Only this player's client sees the block; a sign's text is kept only while a sign is shown. */
    public void sendBlockChange(Location location, BlockData block) {
        BlockPosition position = Position.block(location);
        clientBlocks.put(position, block);
        if (block.getMaterial() != Material.OAK_SIGN) {
            clientSigns.remove(position);
        }
    }

    public void sendSignChange(Location location, List<? extends Component> lines) {
        BlockPosition position = Position.block(location);
        BlockData block = clientBlocks.get(position);
        // Only an oak sign sent earlier through sendBlockChange takes the text here, and anything
        // else drops it silently, while Paper accepts any sign type.
        if (block != null && block.getMaterial() == Material.OAK_SIGN) {
            List<Component> text = new ArrayList<>(lines);
            while (text.size() < 4) {
                text.add(Component.empty());
            }
            clientSigns.put(position, text);
        }
    }

    public void openVirtualSign(Position block, Side side) {
        signEditor = Position.block(block.blockX(), block.blockY(), block.blockZ());
        signSide = side;
        show("sign editor: " + signText(signEditor).stream()
                .map(PlainTextComponentSerializer.plainText()::serialize).collect(Collectors.joining(" | ")));
    }

    private List<Component> signText(BlockPosition position) {
        return clientSigns.getOrDefault(position, Collections.nCopies(4, Component.empty()));
    }

    /** Stand-in: finishes the open sign editor; lines not given keep the text the editor showed. */
    public void finishSignEditor(String... given) {
        BlockPosition position = signEditor;
        if (position == null) {
            throw new IllegalStateException(name + " has no sign editor open");
        }
        signEditor = null;
        List<Component> lines = new ArrayList<>(signText(position));
        for (int i = 0; i < given.length && i < lines.size(); i++) {
            lines.set(i, Component.text(given[i]));
        }
        Bukkit.getPluginManager().callEvent(new UncheckedSignChangeEvent(this, position, signSide, lines));
    }
}
