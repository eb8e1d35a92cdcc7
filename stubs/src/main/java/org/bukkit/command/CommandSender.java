// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String name);

    /** A legacy string: its section-sign colour codes become the component's style. */
    default void sendMessage(String message) {
        sendMessage(LegacyComponentSerializer.legacySection().deserialize(message));
    }
}
