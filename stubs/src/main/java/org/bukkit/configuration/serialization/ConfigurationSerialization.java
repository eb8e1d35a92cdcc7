// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Rebuilds ConfigurationSerializable objects from maps whose "==" key names a registered alias. */
public class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = new ConcurrentHashMap<>();

    private ConfigurationSerialization() {}

    /** Registers the class under its alias and under its class name. */
    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        registerClass(clazz, getAlias(clazz));
        registerClass(clazz, clazz.getName());
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        ALIASES.put(alias, clazz);
    }

    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        return ALIASES.get(alias);
    }

    /** The {@link SerializableAs} value, else the class name. */
    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        SerializableAs alias = clazz.getAnnotation(SerializableAs.class);
        return alias != null ? alias.value() : clazz.getName();
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        Class<? extends ConfigurationSerializable> clazz = alias instanceof String name ? getClassByAlias(name) : null;
        if (clazz == null) {
            throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        }
        return deserializeObject(args, clazz);
    }

    /** Through a static deserialize(Map), else a Map constructor; null when that fails. */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args, Class<? extends ConfigurationSerializable> clazz) {
        try {
            try {
                Method method = clazz.getDeclaredMethod("deserialize", Map.class);
                if (Modifier.isStatic(method.getModifiers())) {
                    method.setAccessible(true);
                    return (ConfigurationSerializable) method.invoke(null, args);
                }
            } catch (NoSuchMethodException ignored) {
            }
            // Bukkit also tries a static valueOf(Map) before falling back to the constructor; this
            // stub skips that step.
            return clazz.getConstructor(Map.class).newInstance(args);
        } catch (InvocationTargetException e) {
            log("Could not deserialize " + clazz.getName(), e.getCause());
        } catch (ReflectiveOperationException | ClassCastException e) {
            log(clazz.getName() + " cannot be deserialized", e);
        }
        return null;
    }

    private static void log(String message, Throwable cause) {
        // Only the cause's text is logged, without its stack trace, unlike Bukkit, which logs the
        // exception itself.
        Logger.getLogger("Minecraft").log(Level.SEVERE, message + ": " + cause);
    }
}
