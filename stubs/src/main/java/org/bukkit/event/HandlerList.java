// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** The listeners of one event class. Every list is remembered, so a listener can leave them all. */
public class HandlerList {
    private static final List<HandlerList> ALL_LISTS = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();

    public HandlerList() {
        ALL_LISTS.add(this);
    }

    public void register(RegisteredListener listener) {
        listeners.add(listener);
    }

    public RegisteredListener[] getRegisteredListeners() {
        return listeners.toArray(new RegisteredListener[0]);
    }

    public static void unregisterAll(Listener listener) {
        ALL_LISTS.forEach(list -> list.listeners.removeIf(registered -> registered.getListener() == listener));
    }

    public static void unregisterAll(Plugin plugin) {
        ALL_LISTS.forEach(list -> list.listeners.removeIf(registered -> registered.getPlugin() == plugin));
    }
}
