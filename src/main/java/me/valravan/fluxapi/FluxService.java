/*
 * Keeps one shared instance per class key in a static concurrent map, so any code in the plugin
 * can look up a service by the class it was stored under. Registering the same key again replaces
 * the earlier entry. get throws when nothing is stored, and isRegistered lets callers check first.
 */
package me.valravan.fluxapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

public final class FluxService {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T register(Class<T> type, T service) {
        // A null service throws NullPointerException here, because the concurrent map rejects null
        // values.
        services.put(type, service);
        return service;
    }

    public static <T> void registerModule(Class<? extends FluxAPIModule> type, T service){
        services.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        T service = (T) services.get(type);
        if (service == null) {
            throw new RuntimeException("No service registered for " + type);
        }
        return service;
    }

    public static <T> T unregister(Class<T> type){
        return (T) services.remove(type);
    }

    public static <T> void unregisterModule(Class<? extends FluxAPIModule> type){
        services.remove(type);
    }

    public static boolean isRegistered(Class<?> type) {
        return services.containsKey(type);
    }
}
