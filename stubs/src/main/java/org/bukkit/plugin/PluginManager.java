// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {

    /** Registers each @EventHandler method with the handler list of the event class it takes. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, which throws when the plugin is not enabled and orders handlers by their
        // EventPriority, this stub registers for any plugin and never reads the annotation's
        // priority or ignoreCancelled values.
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    method.setAccessible(true);
                    handlerList(method.getParameterTypes()[0]).register(new RegisteredListener(listener, plugin, method));
                }
            }
        }
    }

    private static HandlerList handlerList(Class<?> eventType) {
        for (Class<?> type = eventType; type != null; type = type.getSuperclass()) {
            try {
                Method getter = type.getDeclaredMethod("getHandlerList");
                getter.setAccessible(true);
                return (HandlerList) getter.invoke(null);
            } catch (NoSuchMethodException ignored) {
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No static getHandlerList in " + eventType.getName());
    }

    /** A handler's exception is logged, and the other handlers still run. */
    public void callEvent(Event event) {
        for (RegisteredListener listener : event.getHandlers().getRegisteredListeners()) {
            try {
                listener.callEvent(event);
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException e ? e.getCause() : t;
                Bukkit.getLogger().log(Level.SEVERE, cause.getClass().getName() + ": " + cause.getMessage());
            }
        }
    }
}
