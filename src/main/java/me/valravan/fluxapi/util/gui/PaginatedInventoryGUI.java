/*
 * Spreads a list of elements over a fixed set of content slots, one page at a time. Each element
 * becomes an item through createItem, and its clicks go to onClick with that element. A subclass
 * calls setupPagination, then renderPage and, if wanted, addNavigationButtons while building
 * content. nextPage and previousPage only change currentPage and call update, so update must
 * redraw the page.
 */
package me.valravan.fluxapi.util.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import me.valravan.fluxapi.util.itemdesign.ItemOptions;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.ApiStatus;

public abstract class PaginatedInventoryGUI<T> extends InventoryGUI {
    protected int currentPage = 0;
    protected int maxPage;
    protected List<T> elements = new ArrayList<>();
    protected List<Integer> contentSlots = new ArrayList<>();

    /**
     * The super constructor runs the player hook before the field initializers below, so any
     * values it puts into these fields are replaced by their initial ones.
     */
    public PaginatedInventoryGUI(String title, int size, Player player) {
        super(title, size, player);
    }

    /**
     * Elements are copied, but the slot list is kept as given, and currentPage is left as it is.
     * maxPage counts from zero: 45 elements over 28 slots gives 44 / 28 = 1, so two pages; an
     * empty collection gives -1 / 28, which truncates to 0. An empty slot list makes the division
     * throw ArithmeticException.
     */
    protected void setupPagination(Collection<T> elements, List<Integer> slots) {
        this.elements = new ArrayList<>(elements);
        this.contentSlots = slots;

        int itemsPerPage = slots.size();
        this.maxPage = (this.elements.size() - 1) / itemsPerPage;
    }

    // ---------- Core pagination logic ----------

    protected void sortElements(Comparator<T> comparator) {
        this.elements.sort(comparator);
    }

    protected void renderPage() {
        int itemsPerPage = contentSlots.size();
        // Page 1 with 28 slots starts at element 28, so slot i shows element 28 + i.
        int startIndex = currentPage * itemsPerPage;

        for (int i = 0; i < itemsPerPage; i++) {
            int elementIndex = startIndex + i;
            int slot = contentSlots.get(i);
            // Slots past the last element are emptied, with their actions.
            if (elementIndex >= elements.size()) {
                setItemWithClickAction(slot, null, null);
                continue;
            }

            T element = elements.get(elementIndex);

            // The lambda captures this iteration's element, so each slot reports its own element
            // until the page is rendered again.
            setItemWithClickAction(slot, createItem(element), (p, click) -> onClick(element, p, click));
        }
    }

    protected void nextPage() {
        if (currentPage < maxPage) {
            currentPage++;
            update();
        }
    }

    protected void previousPage() {
        if (currentPage > 0) {
            currentPage--;
            update();
        }
    }

    // ---------- Optional helper for navigation arrows ----------

    protected void addNavigationButtons() {
        // Arrows go in the bottom row's first and last slots, 45 and 53 for size 54. Each appears
        // only when that direction has a page, and its slot is emptied otherwise.
        int size = getInventory().getSize();

        if (currentPage > 0) {
            // Previous page arrow (slot: bottom-left corner)
            setItemWithClickAction(
                    size - 9,
                    new ItemOptions(Material.ARROW)
                            .setName(Component.text("Previous Page", NamedTextColor.YELLOW))
                            .buildItemStack(),
                    (p, t) -> previousPage()
            );
        } else {
            setItemWithClickAction(size - 9, null, null);
        }

        if (currentPage < maxPage) {
            // Next page arrow (slot: bottom-right corner)
            setItemWithClickAction(
                    size - 1,
                    new ItemOptions(Material.ARROW)
                            .setName(Component.text("Next Page", NamedTextColor.YELLOW))
                            .buildItemStack(),
                    (p, t) -> nextPage()
            );
        } else {
            setItemWithClickAction(size - 1, null, null);
        }
    }

    // ---------- Abstract / overridable parts ----------

    protected abstract ItemStack createItem(T element);

    @ApiStatus.OverrideOnly
    protected void onClick(T element, Player player, ClickType type) {}
}
