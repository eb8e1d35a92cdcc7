package me.valravan.fluxapi.util.gui.input;

import io.papermc.paper.event.packet.UncheckedSignChangeEvent;
import io.papermc.paper.math.Position;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * Text input through a sign that only the player sees. The finished edit arrives as an
 * UncheckedSignChangeEvent, since no real sign stands at that spot.
 */
public class SignMenuFactory {
    /**
     * At most one open menu per player; a new open replaces the earlier one.
     */
    private static final Map<UUID, SignMenu> OPEN_MENUS = new ConcurrentHashMap<>();
    private static final Set<Plugin> LISTENING = ConcurrentHashMap.newKeySet();

    private final Plugin plugin;

    public SignMenuFactory(Plugin plugin) {
        this.plugin = plugin;
        // One listener per plugin, however many factories it makes.
        if (LISTENING.add(plugin)) {
            Bukkit.getPluginManager().registerEvents(new SignListener(), plugin);
        }
    }

    public SignMenu newMenu(List<String> lines) {
        return new SignMenu(lines);
    }

    public final class SignMenu {
        private final List<String> lines;
        private BiPredicate<Player, String[]> response;
        private boolean reopenIfFail;
        private Location location;

        private SignMenu(List<String> lines) {
            this.lines = lines;
        }

        public SignMenu reopenIfFail(boolean value) {
            this.reopenIfFail = value;
            return this;
        }

        public SignMenu response(BiPredicate<Player, String[]> response) {
            this.response = response;
            return this;
        }

        /**
         * Shows the sign three blocks below the player, where the fake block is out of sight.
         */
        public void open(Player player) {
            Location at = player.getLocation();
            location = new Location(at.getWorld(), at.getBlockX(), at.getBlockY() - 3, at.getBlockZ());
            player.sendBlockChange(location, Material.OAK_SIGN.createBlockData());
            player.sendSignChange(location, lines.stream().map(Component::text).toList());
            OPEN_MENUS.put(player.getUniqueId(), this);
            player.openVirtualSign(Position.block(location), Side.FRONT);
        }
    }

    private final class SignListener implements Listener {
        @EventHandler
        public void onSignChange(UncheckedSignChangeEvent event) {
            Player player = event.getPlayer();
            SignMenu menu = OPEN_MENUS.get(player.getUniqueId());
            // Edits of other signs, or from players with no open menu, are left alone.
            if (menu == null || !Position.block(menu.location).equals(event.getEditedBlockPosition())) {
                return;
            }
            OPEN_MENUS.remove(player.getUniqueId());
            event.setCancelled(true);

            String[] input = event.lines().stream()
                    .map(PlainTextComponentSerializer.plainText()::serialize)
                    .toArray(String[]::new);
            boolean accepted = menu.response.test(player, input);
            player.sendBlockChange(menu.location, menu.location.getBlock().getBlockData());

            if (!accepted && menu.reopenIfFail) {
                Bukkit.getScheduler().runTask(plugin, () -> menu.open(player));
            }
        }
    }
}
