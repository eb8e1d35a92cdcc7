// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package io.papermc.paper.command.brigadier;

import org.bukkit.command.CommandSender;

public interface CommandSourceStack {
    CommandSender getSender();
}
