// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values addressed by dotted paths ("a.b.c"). */
public class ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        // An empty path is looked up as an ordinary key here, while Bukkit's get returns the
        // section itself for it.
        if (dot < 0) {
            return values.get(path);
        }
        ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
        return child == null ? null : child.get(path.substring(dot + 1));
    }

    /** A null value removes the entry. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            ConfigurationSection child = getConfigurationSection(head);
            if (child == null && value != null) {
                child = createSection(head);
            }
            if (child != null) {
                child.set(path.substring(dot + 1), value);
            }
        } else if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    /** Replaces whatever the path held with an empty section. */
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            ConfigurationSection child = getConfigurationSection(head);
            return (child != null ? child : createSection(head)).createSection(path.substring(dot + 1));
        }
        ConfigurationSection section = new ConfigurationSection();
        values.put(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    /** With deep, the keys of nested sections follow their section's key, as dotted paths. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        getKeys(deep).forEach(key -> result.put(key, deep ? get(key) : values.get(key)));
        return result;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }
}
