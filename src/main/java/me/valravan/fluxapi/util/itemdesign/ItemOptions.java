package me.valravan.fluxapi.util.itemdesign;

import java.util.List;

import me.valravan.fluxapi.util.UnItalic;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/// Customizable option object for creating ItemStacks.
/// [FluxAPI] Applies name, lore, amount, and removes italic style defaults.
/// Use {@link #buildItemStack()} to generate the final ItemStack.
public class ItemOptions {

    private Component name;
    private List<Component> lore;
    /**
     * Defaults to one item per stack.
     */
    private int amount = 1;
    private Material material;

    /**
     * Material is the only required option; name and lore stay null until set.
     */
    public ItemOptions(Material material) {
        this.material = material;
    }


    /// [FluxAPI] Builds the ItemStack based on the configured options.
    /// Applies lore, custom display name, amount and removes italic text.
    /// @return fully constructed ItemStack.
    public ItemStack buildItemStack() {
        var item = new ItemStack(material);
        item.setAmount(amount);
        var meta = item.getItemMeta();
        // Name and lore are applied even when never set, so they are passed as null.
        meta.lore(lore);
        meta.displayName(name);
        // Italic removal runs after name and lore are on the meta so it reaches both.
        item.setItemMeta(UnItalic.removeItalicFromMeta(meta));
        return item;
    }

    public Component getName() {
        return name;
    }

    public ItemOptions setName(Component name) {
        this.name = name;
        return this;
    }

    public List<Component> getLore() {
        return lore;
    }

    public ItemOptions setLore(List<Component> lore) {
        // The list is kept by reference, so later changes by the caller show up in the next build.
        this.lore = lore;
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public ItemOptions setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public Material getMaterial() {
        return material;
    }

    public ItemOptions setMaterial(Material material) {
        this.material = material;
        return this;
    }
}
