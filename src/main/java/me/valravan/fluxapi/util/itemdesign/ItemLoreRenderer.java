/*
 * Rebuilds an item's lore from the plain-text template stored by ItemLoreTemplate. Each {name}
 * placeholder is replaced with the integer that ItemData holds under that name. ItemData.setInt
 * calls this after every write. Items with no template or no meta are left as they are.
 */
package me.valravan.fluxapi.util.itemdesign;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/// Updates the lore of an item dynamically, using previously stored template and ItemData.
public class ItemLoreRenderer {

    /**
     * Group 1 captures the name between the braces, so {kills} yields "kills"; names may contain
     * only letters, digits and underscores.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([a-zA-Z0-9_]+)}");

    public static void render(ItemStack item) {

        List<String> template = ItemLoreTemplate.getTemplate(item);
        if (template == null) return;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        List<Component> newLore = new ArrayList<>();

        for (String line : template) {

            Matcher matcher = PLACEHOLDER.matcher(line);
            StringBuffer buffer = new StringBuffer();

            while (matcher.find()) {

                String key = matcher.group(1);

                // Missing values render as 0, so "Kills: {kills}" becomes "Kills: 0" until setInt
                // stores a value.
                int value = ItemData.getInt(item, key, 0);

                // The replacement is a plain decimal string with no $ or backslash, so
                // appendReplacement inserts it literally.
                matcher.appendReplacement(buffer, String.valueOf(value));
            }

            matcher.appendTail(buffer);

            newLore.add(Component.text(buffer.toString()));
        }

        // The whole lore is replaced with unstyled text components, since the template holds plain
        // text only.
        meta.lore(newLore);
        item.setItemMeta(meta);
    }
}
