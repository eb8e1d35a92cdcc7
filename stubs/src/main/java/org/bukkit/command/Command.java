// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.command;

import io.papermc.paper.command.brigadier.BasicCommand;

/** A command in the server's command map, backed by the BasicCommand a plugin registered. */
public class Command {
    private final String name;
    private final String description;
    private final BasicCommand basicCommand;

    public Command(String name, String description, BasicCommand basicCommand) {
        this.name = name;
        this.description = description;
        this.basicCommand = basicCommand;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public BasicCommand getBasicCommand() { return basicCommand; }
}
