package me.valravan.fluxapi.util;

import static me.valravan.fluxapi.TestServer.plain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import me.valravan.fluxapi.TestServer;
import me.valravan.fluxapi.util.gui.ConfirmationMenu;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.gui.InventoryManager;
import me.valravan.fluxapi.util.gui.PaginatedInventoryGUI;
import me.valravan.fluxapi.util.gui.PlayerHeadListGUI;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class InventoryGuiTest {
    @TempDir
    static Path dir;
    static StandInServer server;

    /**
     * Slot 0 has a click action, slot 1 is editable and also has an action, and slot 26 is the
     * close button. The auto-close hook only writes to the log, so a test can tell whether it
     * fired.
     */
    static class Menu extends InventoryGUI implements InventoryGUI.AutoCloseHandler {
        final List<String> log = new ArrayList<>();

        Menu() {
            super("Menu", 27);
        }

        @Override
        public void buildContent() {
            // The log entry includes the click type, so a test can check that a right click
            // reached the handler as RIGHT.
            setItemWithClickAction(0, new ItemStack(Material.STONE), (player, click) -> log.add("click " + click));
            setEditable(1);
            setItemWithClickAction(1, new ItemStack(Material.DIAMOND), (player, click) -> log.add("editable"));
            setCloseButton(26);
        }

        @Override public void update() { log.add("update"); }
        @Override public void onClosedByPlayer(Player player) { log.add("closed"); }
    }

    /**
     * The 30 elements are spread over the 21 content slots 0 to 20. Page one shows 0 to 20, and
     * page two shows 21 to 29 in slots 0 to 8. The arrows sit at 45 and 53.
     */
    static class Pages extends PaginatedInventoryGUI<Integer> {
        Pages(Player player) {
            super("Pages", 54, player);
            setupPagination(IntStream.range(0, 30).boxed().toList(), IntStream.range(0, 21).boxed().toList());
        }

        @Override
        protected ItemStack createItem(Integer number) {
            return new ItemOptions(Material.STONE).setName(Component.text("#" + number)).buildItemStack();
        }

        @Override
        public void buildContent() {
            renderPage();
            addNavigationButtons();
        }

        @Override public void update() { buildContent(); }
    }

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start(dir);
    }

    /**
     * Returns null for an empty slot, so a test can assert that a slot holds nothing.
     */
    static String name(InventoryGUI gui, int slot) {
        ItemStack item = gui.getInventory().getItem(slot);
        return item == null ? null : plain(item.getItemMeta().displayName());
    }

    @Test
    void clickRulesOfATrackedGui() {
        Player player = server.join("Clicker");
        Menu menu = new Menu();
        InventoryManager.openFor(player, menu);
        assertTrue(server.click("Clicker", 0, ClickType.RIGHT));
        assertFalse(server.click("Clicker", 1, ClickType.LEFT));
        // Slot 30 lies past the menu's 27 slots, in the player's own inventory. A plain left click
        // there is expected to give false. Shift and double clicks can move items into the top
        // inventory in Minecraft, so they are expected to give true.
        assertFalse(server.click("Clicker", 30, ClickType.LEFT));
        assertTrue(server.click("Clicker", 30, ClickType.SHIFT_LEFT));
        assertTrue(server.click("Clicker", 30, ClickType.DOUBLE_CLICK));
        assertEquals(List.of("click RIGHT", "editable"), menu.log);

        Player other = server.join("Other");
        // This menu is opened directly rather than through InventoryManager.openFor. A click from
        // Other is then expected to give false, and the log size must stay at two, meaning no
        // action ran.
        menu.open(other);
        assertFalse(server.click("Other", 0, ClickType.LEFT));
        assertEquals(2, menu.log.size());
    }

    @Test
    void openNextAndOpenPrevious() {
        Player player = server.join("Walker");
        Menu first = new Menu();
        Menu second = new Menu();
        InventoryManager.openFor(player, first);
        first.openNext(player, second);
        assertSame(second, InventoryManager.getOpen(player.getUniqueId()));
        second.openPrevious(player);
        assertSame(first, player.getOpenInventory().getTopInventory().getHolder());
        // Going back is expected to call update on the first menu exactly once; the first openFor
        // did not call it.
        assertEquals(List.of("update"), first.log);
    }

    @Test
    void closeButtonClosesWithoutTheAutoCloseHandler() {
        Player player = server.join("Closer");
        Menu menu = new Menu();
        InventoryManager.openFor(player, menu);
        server.click("Closer", 26, ClickType.LEFT);
        // The close is only checked after one tick. After that, neither the auto-close hook nor
        // update may have run.
        server.tick(1);
        assertNull(player.getOpenInventory());
        assertNull(InventoryManager.getOpen(player.getUniqueId()));
        assertTrue(menu.log.isEmpty());
    }

    @Test
    void autoCloseHandlerRunsTheTickAfterThePlayerClosesOnly() {
        Player player = server.join("Leaver");
        Menu replaced = new Menu();
        Menu menu = new Menu();
        InventoryManager.openFor(player, replaced);
        // Opening a second menu replaces the first. The replaced menu's auto-close hook must not
        // fire, either now or after the player closes.
        InventoryManager.openFor(player, menu);
        server.close("Leaver");
        // The handler is deferred: it has not run right after the close, and it runs after one
        // tick.
        assertTrue(menu.log.isEmpty());
        server.tick(1);
        assertEquals(List.of("closed"), menu.log);
        assertTrue(replaced.log.isEmpty());
        assertNull(InventoryManager.getOpen(player.getUniqueId()));
    }

    @Test
    void confirmationMenuYesRunsTheCallbackAndBothGoBack() {
        Player player = server.join("Decider");
        Menu parent = new Menu();
        List<Player> confirmed = new ArrayList<>();
        InventoryManager.openFor(player, parent);
        parent.openNext(player, new ConfirmationMenu("Sure?", confirmed::add));
        // Slot 15 is expected to decline and return to the parent without calling the callback.
        // Slot 11, below, confirms and passes the player to the callback.
        server.click("Decider", 15, ClickType.LEFT);
        assertSame(parent, InventoryManager.getOpen(player.getUniqueId()));
        assertTrue(confirmed.isEmpty());

        parent.openNext(player, new ConfirmationMenu("Sure?", confirmed::add));
        server.click("Decider", 11, ClickType.LEFT);
        assertEquals(List.of(player), confirmed);
        assertSame(parent, InventoryManager.getOpen(player.getUniqueId()));
    }

    @Test
    void paginatedGuiSpreadsElementsOverPagesWithArrows() {
        Player player = server.join("Reader");
        Pages pages = new Pages(player);
        InventoryManager.openFor(player, pages);
        // Slot 20 is the last content slot on page one. Slot 45 is empty because there is no
        // previous page yet.
        assertEquals("#20", name(pages, 20));
        assertEquals("Next Page", name(pages, 53));
        assertNull(name(pages, 45));

        server.click("Reader", 53, ClickType.LEFT);
        // After Next Page, element 21 starts at slot 0. Only nine elements remain, so slot 9 is
        // empty.
        assertEquals("#21", name(pages, 0));
        assertNull(name(pages, 9));
        assertEquals("Previous Page", name(pages, 45));
    }

    @Test
    void playerHeadListHandsTheClickerAndTheClickedPlayerOn() {
        Player viewer = server.join("Viewer");
        Player target = server.join("Target");
        List<String> clicks = new ArrayList<>();
        PlayerHeadListGUI heads = new PlayerHeadListGUI("Heads", 9, List.of(viewer, target),
                (clicker, clicked) -> clicks.add(clicker.getName() + "->" + clicked.getName()));
        InventoryManager.openFor(viewer, heads);
        // Heads follow the list order, so slot 1 holds Target's head. Clicking it passes both the
        // viewer and the target to the callback.
        assertSame(target, ((SkullMeta) heads.getInventory().getItem(1).getItemMeta()).getOwningPlayer());
        assertEquals("Target", name(heads, 1));
        server.click("Viewer", 1, ClickType.LEFT);
        assertEquals(List.of("Viewer->Target"), clicks);
    }
}
