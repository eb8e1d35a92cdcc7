// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/** One @EventHandler method of a registered listener. */
public class RegisteredListener {
    private final Listener listener;
    private final Plugin plugin;
    private final Method method;

    public RegisteredListener(Listener listener, Plugin plugin, Method method) {
        this.listener = listener;
        this.plugin = plugin;
        this.method = method;
    }

    public Listener getListener() { return listener; }
    public Plugin getPlugin() { return plugin; }

    /** Events of a subclass that the method does not take are passed over. */
    public void callEvent(Event event) throws ReflectiveOperationException {
        if (method.getParameterTypes()[0].isInstance(event)) {
            method.invoke(listener, event);
        }
    }
}
