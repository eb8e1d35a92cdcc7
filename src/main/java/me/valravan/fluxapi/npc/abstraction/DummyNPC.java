/*
 * Simple NPC that answers left and right clicks with a chat line carrying its name, and is stored
 * in YAML as a single options entry. Map.of rejects null, so serializing with null options throws.
 */
package me.valravan.fluxapi.npc.abstraction;

import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class DummyNPC extends NPC {
    public DummyNPC(NPCOptions npcOptions) {
        super(npcOptions);
    }

    @Override
    public void onLeftClick(Player player) {
        player.sendMessage(Component.text("<" + getOptions().getName() + "> Hello there!"));
    }

    @Override
    public void onRightClick(Player player) {
        player.sendMessage(Component.text("<" + getOptions().getName() + "> You right clicked me!"));
    }

    @Override
    public @NotNull Map<String, Object> serialize() {
        return Map.of(
                "options", getOptions()
        );
    }

    /**
     * Rebuilds the NPC from the options object that Bukkit has already deserialized.
     */
    public static DummyNPC deserialize(Map<String, Object> map) {
        return new DummyNPC((NPCOptions) map.get("options"));
    }
}
