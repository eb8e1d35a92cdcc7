/*
 * Builds an arrow item named Go back with a gray lore line, for use as a ready-made back button.
 * It carries no click behaviour, so placing it needs setItemWithClickAction with an action such as
 * openPrevious.
 */
package me.valravan.fluxapi.util.gui;

import java.util.List;

import me.valravan.fluxapi.util.UnItalic;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GoBackItem extends ItemStack {

    public GoBackItem() {
        super(Material.ARROW);
        setItemMeta(buildItemMeta());
    }

    private ItemMeta buildItemMeta() {
        ItemMeta meta = getItemMeta();
        meta.displayName(Component.text("Go back", NamedTextColor.RED));
        meta.lore(List.of(Component.text("Go back to the previous menu!", NamedTextColor.GRAY)));
        UnItalic.removeItalicFromMeta(meta);
        return meta;
    }

}
