/*
 * Shows a three-row confirm dialog. A green pane at slot 11 runs the callback for the clicking
 * player and then returns to the menu that opened this one. A barrier at slot 15 only returns.
 * Returning works only when this menu was opened through openNext, because openPrevious does
 * nothing on an empty stack.
 */
package me.valravan.fluxapi.util.gui;

import java.util.function.Consumer;

import me.valravan.fluxapi.util.UnItalic;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ConfirmationMenu extends InventoryGUI {
    private final Consumer<Player> callback;
    public ConfirmationMenu(String title, Consumer<Player> callback) {
        super(title, 27);
        this.callback = callback;
    }

    @Override
    public void buildContent() {
        // Only empty slots are filled, so the two buttons placed afterwards overwrite the panes at
        // 11 and 15.
        fillGlassPaneBackground();
        ItemStack IAmSure = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta meta = IAmSure.getItemMeta();
        meta.displayName(Component.text("Yes, i am sure", NamedTextColor.GREEN));
        IAmSure.setItemMeta(UnItalic.removeItalicFromMeta(meta));

        setItemWithClickAction(11, IAmSure, (p, type) -> {callback.accept(p); openPrevious(p);});

        ItemStack NoPleaseNot = new ItemStack(Material.BARRIER);
        ItemMeta noMeta = NoPleaseNot.getItemMeta();
        noMeta.displayName(Component.text("No, i changed my mind", NamedTextColor.RED));
        NoPleaseNot.setItemMeta(UnItalic.removeItalicFromMeta(noMeta));
        setItemWithClickAction(15,NoPleaseNot, (p, type) -> openPrevious(p));

    }

    @Override
    public void update() {

    }
}
