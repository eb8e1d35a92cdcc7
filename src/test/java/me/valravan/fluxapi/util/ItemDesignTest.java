package me.valravan.fluxapi.util;

import static me.valravan.fluxapi.TestServer.plain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.TestServer;
import me.valravan.fluxapi.main.FluxAPI;
import me.valravan.fluxapi.util.gui.GoBackItem;
import me.valravan.fluxapi.util.itemdesign.ItemData;
import me.valravan.fluxapi.util.itemdesign.ItemLoreTemplate;
import me.valravan.fluxapi.util.itemdesign.ItemLoreUpdater;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemDesignTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(dir);
        ItemData.init(FluxService.get(FluxAPI.class));
    }

    /**
     * Converts each lore line to plain text. This assumes the item has lore.
     */
    static List<String> lore(ItemStack item) {
        return item.getItemMeta().lore().stream().map(TestServer::plain).toList();
    }

    @Test
    void itemOptionsAndGoBackItemAreBuiltWithoutItalics() {
        ItemStack gem = new ItemOptions(Material.DIAMOND).setName(Component.text("Gem"))
                .setLore(List.of(Component.text("Shiny"))).setAmount(3).buildItemStack();
        ItemMeta meta = gem.getItemMeta();
        assertEquals(3, gem.getAmount());
        assertEquals("Gem", plain(meta.displayName()));
        // Minecraft shows custom names and lore in italics by default. The test therefore expects
        // ITALIC to be set to FALSE explicitly, not left NOT_SET.
        assertEquals(TextDecoration.State.FALSE, meta.displayName().decoration(TextDecoration.ITALIC));
        assertEquals(TextDecoration.State.FALSE, meta.lore().get(0).decoration(TextDecoration.ITALIC));
        // When no name is set, the built item is expected to have no display name at all.
        assertNull(new ItemOptions(Material.STONE).buildItemStack().getItemMeta().displayName());

        ItemMeta back = new GoBackItem().getItemMeta();
        assertEquals(TextDecoration.State.FALSE, back.displayName().decoration(TextDecoration.ITALIC));
        assertEquals(TextDecoration.State.FALSE, back.lore().get(0).decoration(TextDecoration.ITALIC));
    }

    @Test
    void setIntStoresTheNumberAndRendersTheStoredTemplate() {
        ItemStack sword = new ItemOptions(Material.DIAMOND).setLore(List.of(Component.text("Kills: {kills}"),
                Component.text("Deaths: {deaths}"))).buildItemStack();
        // The template is stored before setInt. setInt then redraws the lore from that template:
        // the kills value is filled in, and deaths, which has no value, shows as 0.
        ItemLoreTemplate.storeTemplate(sword);
        ItemData.setInt(sword, "kills", 5);
        assertEquals(List.of("Kills: 5", "Deaths: 0"), lore(sword));
        assertEquals(5, ItemData.getInt(sword, "kills", -1));
        assertTrue(ItemData.has(sword, "kills"));
        // Only kills was stored, so has stays false for deaths even though deaths shows up in the
        // lore.
        assertFalse(ItemData.has(sword, "deaths"));
    }

    @Test
    void updateIntegersInLoreReplacesOnlyTheGivenFields() {
        ItemStack item = new ItemStack(Material.STONE);
        ItemData.setInt(item, "lvl", 3);
        // The template is split at the newline into two lines. Only lvl is named, so {xp} stays as
        // literal text.
        ItemLoreUpdater.updateIntegersInLore(item, "Lvl {lvl}\nXP {xp}", "lvl");
        assertEquals(List.of("Lvl 3", "XP {xp}"), lore(item));
    }

    @Test
    void loreIsWrappedAtTheSampleWidthWithoutSplittingWords() {
        // The sample "one two" sets a width of 7 characters. "three fourteenletters" would be too
        // long for one line, and the 15-letter word is kept whole on a line of its own rather than
        // split.
        List<Component> lore = LoreDesigner.createLore("one two three fourteenletters end", "one two", NamedTextColor.GRAY);
        assertEquals(List.of("one two", "three", "fourteenletters", "end"), lore.stream().map(TestServer::plain).toList());
        assertEquals(NamedTextColor.GRAY, lore.get(0).color());
    }
}
