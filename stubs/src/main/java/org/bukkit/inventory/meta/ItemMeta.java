// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Paper's ItemMeta is an interface whose instances come from the item factory; here it is a plain
 * class that can be constructed directly.
 */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private boolean hideTooltip;
    private PersistentDataContainer persistentData = new PersistentDataContainer();

    public Component displayName() { return displayName; }
    public void displayName(Component displayName) { this.displayName = displayName; }

    /** A legacy string: its section-sign colour codes become the component's style. */
    public void setDisplayName(String name) {
        this.displayName = name == null ? null : LegacyComponentSerializer.legacySection().deserialize(name);
    }

    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public boolean isHideTooltip() { return hideTooltip; }
    public void setHideTooltip(boolean hideTooltip) { this.hideTooltip = hideTooltip; }
    public PersistentDataContainer getPersistentDataContainer() { return persistentData; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.persistentData = persistentData.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
