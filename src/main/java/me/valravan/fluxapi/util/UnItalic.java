package me.valravan.fluxapi.util;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.inventory.meta.ItemMeta;

/**
 * Item names and lore are shown in italics unless they say otherwise.
 */
public class UnItalic {

    /**
     * Sets italic to false on the display name and each lore line that the meta has. The given meta
     * is changed and returned.
     */
    public static ItemMeta removeItalicFromMeta(ItemMeta meta) {
        Component name = meta.displayName();
        if (name != null) {
            meta.displayName(name.decoration(TextDecoration.ITALIC, false));
        }
        List<Component> lore = meta.lore();
        if (lore != null) {
            meta.lore(lore.stream().map(line -> line.decoration(TextDecoration.ITALIC, false)).toList());
        }
        return meta;
    }
}
