/*
 * Base for chest menus that are their own InventoryHolder, so InventoryManager can map a click's
 * top inventory back to the GUI object. Subclasses place items in buildContent, which open reruns
 * on every open, and bind click actions per raw slot. handleClick cancels top-inventory clicks
 * outside editable slots and then runs the bound action. Each GUI keeps a stack of the menus that
 * led to it: openNext pushes the current GUI onto the next one's stack, and openPrevious pops it,
 * calls its update and reopens it through InventoryManager.
 */
package me.valravan.fluxapi.util.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.function.BiConsumer;

import me.valravan.fluxapi.util.UnItalic;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

public abstract class InventoryGUI implements InventoryHolder {
    private final String title;
    private final int size;
    private final Inventory inventory;
    /**
     * Keyed by raw slot. A later binding for the same slot replaces the earlier one, and a stored
     * null action counts as no action.
     */
    private final Map<Integer, BiConsumer<Player, ClickType>> slotActions = new HashMap<>();
    /**
     * Holds the GUIs to return to from this one; it is filled by the opener's openNext, not by
     * this GUI.
     */
    private final Stack<InventoryGUI> previousGuis = new Stack<>();
    /**
     * Slots where clicks are not cancelled, so the player can put items in or take them out; bound
     * actions still run there.
     */
    private final Set<Integer> editableSlots = new HashSet<>();

    protected final void setEditable(int... slots) {
        for (int s : slots) {
            this.editableSlots.add(s);
        }
    }

    protected final boolean isEditable(int slot) {
        return this.editableSlots.contains(slot);
    }

    /**
     * The player hook runs inside this constructor, before subclass constructors and field
     * initializers, so an override sees subclass fields at their default values.
     */
    public InventoryGUI(String title, int size, Player p) {
        this.title = title;
        this.size = size;
        this.inventory = Bukkit.createInventory(this, size, title);
        performAdditionalComputationOnPlayer(p);
    }

    public InventoryGUI(String title, int size) {
        this.title = title;
        this.size = size;
        this.inventory = Bukkit.createInventory(this, size, title);
    }


    public void performAdditionalComputationOnPlayer(Player p) {

    }

    /**
     * Called by InventoryManager when a click inside this inventory is detected.
     * Subclasses may override this to customise click handling.
     */
    public void handleClick(Player player, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        if (rawSlot < inventory.getSize()) {
            if (isEditable(rawSlot)) {

                runClickActionIfPresent(player, rawSlot, event.getClick());
                return;
            }

            // Every non-editable top slot is locked whether or not an action is bound, so
            // background panes cannot be taken.
            event.setCancelled(true);
            runClickActionIfPresent(player, rawSlot, event.getClick());
        } else {
            onPlayerInventoryClick(player, event);
        }
    }

    @ApiStatus.OverrideOnly
    public void onPlayerInventoryClick(Player player, InventoryClickEvent event) {

    }
    @ApiStatus.OverrideOnly
    public abstract void buildContent();

    @ApiStatus.OverrideOnly
    public abstract void update();


    private void runClickActionIfPresent(Player player, int rawSlot, ClickType click) {
        var action = slotActions.get(rawSlot);
        if (action != null) {
            action.accept(player, click);
        }
    }


    public void setItem(int slot, ItemStack item) {
        inventory.setItem(slot, item);
    }

    /**
     * Rows are nine slots wide: slot 20 is row 2, column 2, and getSlot(2, 2) gives 20.
     */
    protected int getRow(int slot) {
        return slot / 9;
    }

    protected int getColumn(int slot) {
        return slot % 9;
    }

    protected int getSlot(int row, int column) {
        return row * 9 + column;
    }

    /**
     * Collects the rectangle from top-left startSlot to bottom-right endSlot. For example, 10 to
     * 34 spans rows 1 to 3 and columns 1 to 7, giving 21 slots. If endSlot's column lies left of
     * startSlot's, as in 16 to 28, the list is empty.
     */
    protected List<Integer> computeRectangleSlots(int startSlot, int endSlot) {
        List<Integer> slots = new ArrayList<>();
        int startRow = startSlot / 9;
        int startCol = startSlot % 9;
        int endRow = endSlot / 9;
        int endCol = endSlot % 9;
        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                slots.add(row * 9 + col);
            }
        }
        return slots;
    }

    /**
     * Walks the same rectangle as computeRectangleSlots, placing the one item instance and binding
     * the one action in every slot.
     */
    public void fillRectangleWithClickAction(int startSlot, int endSlot, ItemStack item, BiConsumer<Player, ClickType> action) {
        int startRow = getRow(startSlot);
        int startCol = getColumn(startSlot);
        int endRow = getRow(endSlot);
        int endCol = getColumn(endSlot);
        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                int slot = getSlot(row, col);
                setItemWithClickAction(slot, item, action);
            }
        }
    }

    public void fillRectangle(int startSlot, int endSlot, ItemStack item) {
        int startRow = getRow(startSlot);
        int startCol = getColumn(startSlot);
        int endRow = getRow(endSlot);
        int endCol = getColumn(endSlot);
        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                int slot = getSlot(row, col);
                setItem(slot, item);
            }

        }
    }


    public void setRectangleEditable(int startSlot, int endSlot) {
        int startRow = getRow(startSlot);
        int startCol = getColumn(startSlot);
        int endRow = getRow(endSlot);
        int endCol = getColumn(endSlot);
        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                int slot = getSlot(row, col);
                this.setEditable(slot);

            }
        }
    }

    /**
     * Passing null for both item and action empties the slot and leaves it with no effective
     * action; pagination clears unused slots this way.
     */
    public void setItemWithClickAction(int slot, ItemStack item, BiConsumer<Player, ClickType> action) {
        inventory.setItem(slot, item);
        slotActions.put(slot, action);
    }

    /**
     * Only empty slots get the pane, so items already placed survive whatever the call order. This
     * adds no click action, and the pane's tooltip is hidden.
     */
    public void fillGlassPaneBackground() {
        ItemStack background = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = background.getItemMeta();
        meta.displayName(Component.text(" "));
        meta.setHideTooltip(true);
        background.setItemMeta(meta);

        // Fill empty slots with the glass pane
        for (int i = 0; i < size; i++) {
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, background);
            }
        }
    }

    public void fillBackground(Material material, String displayName) {
        ItemStack background = new ItemStack(material);
        ItemMeta meta = background.getItemMeta();
        meta.displayName(Component.text(displayName));
        background.setItemMeta(meta);

        // Fill empty slots with the background item
        for (int i = 0; i < size; i++) {
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, background);
            }
        }
    }

    /**
     * Goes through InventoryManager, which tracks the GUI for this player and then calls open. A
     * GUI shown by open alone is untracked, and the manager ignores its clicks without cancelling
     * them.
     */
    public void openWithListener(Player player) {
        InventoryManager.openFor(player, this);
    }

    public void open(Player player) {
        buildContent(); // Always rebuild to reflect fresh data/state
        player.openInventory(inventory);
    }

    public void openNext(Player player, InventoryGUI nextGui) {
        // The current GUI goes onto the next one's stack, so each openNext adds an entry, even
        // when the same next GUI is reused.
        nextGui.previousGuis.push(this);
        InventoryManager.openFor(player, nextGui);
    }


    public boolean hasPreviousGUI() {
        return !previousGuis.isEmpty();
    }

    /**
     * With an empty stack nothing happens and the current menu stays open. The popped GUI gets
     * update, then InventoryManager reopens it, which runs buildContent again.
     */
    public void openPrevious(Player player) {
        if (hasPreviousGUI()) {
            InventoryGUI previousGui = previousGuis.pop();
            previousGui.update();
            InventoryManager.openFor(player, previousGui);
        }
    }


    /**
     * Sets a "Next Page" button at the specified slot.
     * When clicked, it will open the provided next page GUI.
     */
    public void setNextPageButton(int slot, InventoryGUI nextPageGui) {
        ItemStack nextButton = new ItemStack(Material.ARROW);
        ItemMeta meta = nextButton.getItemMeta();
        meta.displayName(Component.text("Next Page", NamedTextColor.GREEN));
        nextButton.setItemMeta(UnItalic.removeItalicFromMeta(meta));

        setItemWithClickAction(slot, nextButton, (player, clickType) -> {
            openNext(player, nextPageGui);
        });
    }

    /**
     * Sets a "Back" button at the specified slot.
     * When clicked, it will open the previous GUI if available.
     */
    public void setBackButton(int slot) {
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta meta = backButton.getItemMeta();
        meta.displayName(Component.text("Go Back", NamedTextColor.GREEN));
        backButton.setItemMeta(UnItalic.removeItalicFromMeta(meta));

        setItemWithClickAction(slot, backButton, (player, clickType) -> {
            openPrevious(player);
        });
    }

    public void setCloseButton(int slot) {
        ItemStack closeButton = new ItemStack(Material.BARRIER);
        ItemMeta meta = closeButton.getItemMeta();
        meta.displayName(Component.text("Close", NamedTextColor.RED));
        closeButton.setItemMeta(UnItalic.removeItalicFromMeta(meta));
        setItemWithClickAction(slot, closeButton, (player, clickType) -> {
            // close drops the tracking before closing the inventory, so InventoryManager's close
            // handler finds no tracked GUI and no AutoCloseHandler callback runs.
            InventoryManager.close(player.getUniqueId());
        });
    }

    /**
     * Matches the Player and ClickType shape of a click action, so this::openPrevious can be bound
     * to a slot directly.
     */
    public void openPrevious(Player player, ClickType type) {
        openPrevious(player);

    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }

    /**
     * InventoryManager calls this one tick after the close, and only when the close reason is not
     * opening a new inventory and this GUI is still the one tracked for the player.
     */
    @FunctionalInterface
    public interface AutoCloseHandler {
        /**
         * Called when the inventory was closed by the player (e.g. ESC, click outside).
         * This is NOT called if we programmatically closed it via InventoryManager#close(UUID).
         */
        void onClosedByPlayer(Player player);
    }
}
