package me.valravan.fluxapi.util.itemdesign;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

/// Turns text into lore lines.
public class LoreDesigner {

    /**
     * One line per "\n"-separated part of the text, the separator ItemLoreTemplate uses.
     */
    public static List<Component> createLore(String text) {
        List<Component> lore = new ArrayList<>();
        for (String line : text.split("\n")) {
            lore.add(Component.text(line));
        }
        return lore;
    }

    /**
     * Word-wraps the text into lines no longer than the sample line, each in the color. Words are
     * never split, so a word longer than the sample gets a line of its own.
     */
    public static List<Component> createLore(String text, String sample, TextColor color) {
        List<Component> lore = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (!line.isEmpty() && line.length() + 1 + word.length() > sample.length()) {
                lore.add(Component.text(line.toString(), color));
                line.setLength(0);
            }
            if (!line.isEmpty()) {
                line.append(' ');
            }
            line.append(word);
        }
        if (!line.isEmpty()) {
            lore.add(Component.text(line.toString(), color));
        }
        return lore;
    }
}
