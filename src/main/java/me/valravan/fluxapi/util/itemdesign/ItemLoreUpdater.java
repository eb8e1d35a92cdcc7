package me.valravan.fluxapi.util.itemdesign;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/// Updates an ItemStack's lore by replacing placeholders with values stored in its Persistent Data.
/// Uses the original unformatted lore template and replaces {fieldName} placeholders
/// with actual values retrieved from the item's PersistentDataContainer.
public class ItemLoreUpdater {

    /**
     * Static-only utility.
     */
    private ItemLoreUpdater() {}

    /**
     * Fields not listed keep their literal {field} text. Example: "Lvl {lvl}" with lvl = 3 gives
     * "Lvl 3". Inserted values are integers, so a later field never matches text from an earlier
     * replacement.
     */
    public static void updateIntegersInLore(ItemStack item, String unformatted, String... fields) {
        for (String field : fields) {
            unformatted = unformatted.replace(
                    "{" + field + "}",
                    String.valueOf(ItemData.getInt(item, field, 0))
            );
        }

        ItemMeta meta = item.getItemMeta();
        meta.lore(LoreDesigner.createLore(unformatted));
        item.setItemMeta(meta);
    }
}
