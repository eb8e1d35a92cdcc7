// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.command;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CommandMap {
    private final Map<String, Command> knownCommands = new LinkedHashMap<>();

    /** Known by its label and by "fallbackPrefix:label"; an existing label is not replaced. */
    public boolean register(String fallbackPrefix, Command command) {
        String label = command.getName().toLowerCase(Locale.ROOT);
        knownCommands.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + label, command);
        return knownCommands.putIfAbsent(label, command) == null;
    }

    public Map<String, Command> getKnownCommands() { return knownCommands; }
}
