/*
 * Reads and writes integers in an item's persistent data container, under keys namespaced by the
 * plugin passed to init. Each write also re-renders the item's lore, so placeholders show the new
 * value. init must be called before any other method, because every key is built from the stored
 * plugin.
 */
package me.valravan.fluxapi.util.itemdesign;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/// Static read / write utils for storing values in the PersistentDataContainer of items.
public class ItemData {

    private static Plugin plugin;

    public static void init(Plugin pl) {
        plugin = pl;
    }

    private static NamespacedKey key(String id) {
        return new NamespacedKey(plugin, id);
    }

    public static void setInt(ItemStack item, String id, int value) {
        ItemMeta meta = item.getItemMeta();
        // Items with no meta are left unchanged, and the lore is not rendered.
        if (meta == null) return;

        meta.getPersistentDataContainer()
                .set(key(id), PersistentDataType.INTEGER, value);

        // The meta is written back before rendering because render reads values through getInt,
        // which fetches the meta from the item again.
        item.setItemMeta(meta);
        ItemLoreRenderer.render(item);

    }

    public static int getInt(ItemStack item, String id, int def) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return def;

        Integer value = meta.getPersistentDataContainer()
                .get(key(id), PersistentDataType.INTEGER);

        // An absent key yields def; for example, getInt(item, "kills", 0) returns 0 when nothing
        // was stored under "kills".
        return value == null ? def : value;
    }

    public static boolean has(ItemStack item, String id) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        // Only entries stored as INTEGER count, which matches how setInt writes them.
        return meta.getPersistentDataContainer()
                .has(key(id), PersistentDataType.INTEGER);
    }
}
