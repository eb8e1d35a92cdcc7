/*
 * Stores an item's current lore in its persistent data container as plain text, with the lines
 * joined by newlines into one string. getTemplate splits that string back into lines.
 * ItemLoreRenderer reads this template, so storeTemplate must run on an item before its
 * placeholders can be filled. The key is namespaced by the FluxAPI instance that FluxService
 * returns.
 */
package me.valravan.fluxapi.util.itemdesign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.main.FluxAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/// Stores the template of an item into the Persistent Data of the item once.
/// Used to always rebuild the lore of the item when needed
public class ItemLoreTemplate {

    private static final String KEY = "lore_template";

    public static void storeTemplate(ItemStack item) {

        ItemMeta meta = item.getItemMeta();
        // Items without lore store nothing, so getTemplate later returns null and rendering is
        // skipped.
        if (meta == null || !meta.hasLore()) return;

        List<String> template = new ArrayList<>();

        // Plain serialization drops colors and decorations; only the text survives, including any
        // {name} placeholders.
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();

        for (Component c : meta.lore()) {
            template.add(plain.serialize(c));
        }

        // A second call overwrites the earlier template with the item's current lore.
        meta.getPersistentDataContainer().set(new NamespacedKey(FluxService.get(FluxAPI.class), KEY),
                                              PersistentDataType.STRING,
                                              String.join("\n", template));

        item.setItemMeta(meta);
    }

    public static List<String> getTemplate(ItemStack item) {

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        String raw = meta.getPersistentDataContainer().get(new NamespacedKey(FluxService.get(FluxAPI.class), KEY),
                                                           PersistentDataType.STRING);

        // Items never passed to storeTemplate return null here, and render treats that as nothing
        // to do.
        if (raw == null) return null;

        // The join in storeTemplate is undone here; Arrays.asList returns a fixed-size list backed
        // by the split array.
        return Arrays.asList(raw.split("\n"));
    }
}
