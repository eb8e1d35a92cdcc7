package me.valravan.fluxapi.util;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

/**
 * Utility class for sending formatted messages to command senders or audiences.
 * <p>
 * Automatically prepends a module or plugin prefix in gold color.
 */
public class MessageSender {

    /**
     * Sends a message to a given audience with a module prefix.
     *
     * @param receiver the recipient of the message (player or sender)
     * @param message  the message component to send
     * @param prefix   the prefix to prepend to the message (e.g., "[ModuleName]")
     */
    public static void sendModuleText(Audience receiver, Component message, String prefix) {
        // The message is appended as a child, so it inherits gold unless it sets its own color.
        // The added space always separates prefix and text.
        receiver.sendMessage(Component.text(prefix + " ", NamedTextColor.GOLD).append(message));
    }
}
