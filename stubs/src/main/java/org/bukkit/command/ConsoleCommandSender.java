// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/** The server console: it holds every permission and prints what it receives. */
public class ConsoleCommandSender implements CommandSender {
    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public boolean hasPermission(String name) { return true; }

    @Override
    public void sendMessage(Component message) {
        System.out.println("[console] " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
