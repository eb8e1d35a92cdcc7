package me.valravan.fluxapi.util.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Resolves every path under the plugin data folder. Each save reloads the file first, so nodes
 * other than the one written are kept; a file that cannot be read is not overwritten.
 */
public final class ConfigLoader {
    private final JavaPlugin plugin;
    private final File dataFolder;

    public ConfigLoader(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFolder = plugin.getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
    }

    // --- Returns file by name (.yml added if missing), creating parent folders ---
    public File getFile(String path) {
        // ".yml" is appended when missing: "players/data" becomes players/data.yml under the data
        // folder. Parent folders are created, but the file itself is not.
        File file = new File(dataFolder, path.endsWith(".yml") ? path : path + ".yml");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    // --- Loads YAML config, empty if missing; throws if unreadable ---
    public YamlConfiguration loadConfig(String path) {
        File file = getFile(path);
        YamlConfiguration cfg = new YamlConfiguration();
        if (!file.exists()) {
            return cfg;
        }
        try {
            cfg.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            throw new RuntimeException("Could not load file: " + file.getName(), e);
        }
        return cfg;
    }

    // --- Safely loads config, returns empty one if missing or unreadable ---
    public YamlConfiguration safeLoadConfig(String path) {
        // A missing file yields an empty configuration through loadConfig, and nothing is written
        // to disk.
        try {
            return loadConfig(path);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to load config " + getFile(path).getName() + ", using an empty one.");
            return new YamlConfiguration();
        }
    }

    // --- Save YAML ---
    public void saveConfig(YamlConfiguration cfg, String path) {
        File file = getFile(path);
        try {
            cfg.save(file);
        } catch (IOException e) {
            // Rethrown unchecked, so every save method propagates a failed write as a
            // RuntimeException.
            throw new RuntimeException("Could not save file: " + file.getName(), e);
        }
    }

    // --- Save any ConfigurationSerializable ---
    public <T extends ConfigurationSerializable> void saveObject(String path, String node, T object) {
        YamlConfiguration cfg = loadConfig(path);
        cfg.set(node, object);
        saveConfig(cfg, path);
    }

    // --- Load any ConfigurationSerializable ---
    public <T extends ConfigurationSerializable> T loadObject(String path, String node, Class<T> type) {
        YamlConfiguration cfg = safeLoadConfig(path);
        Object obj = cfg.get(node);
        // A missing node gives null. Only a present value of the wrong type throws.
        if (obj == null) {
            System.out.println("Node '" + node + "' not found.");
            return null;
        }
        if (!type.isInstance(obj)) {
            throw new IllegalStateException("Expected type " + type.getName() + " but got " + obj.getClass().getName());
        }
        return type.cast(obj);
    }

    // --- Save a collection of objects ---
    public <T extends ConfigurationSerializable> void saveCollection(String path, String node, Collection<T> collection) {
        YamlConfiguration cfg = loadConfig(path);
        List<T> list = new ArrayList<>(collection); // YAML supports List
        cfg.set(node, list);
        saveConfig(cfg, path);
    }

    // --- Load a collection of objects ---
    @SuppressWarnings("unchecked")
    public <T extends ConfigurationSerializable> List<T> loadCollection(String path, String node, Class<T> type) {
        YamlConfiguration cfg = safeLoadConfig(path);
        List<?> rawList = cfg.getList(node);
        if (rawList == null) return new ArrayList<>();

        List<T> result = new ArrayList<>();
        for (Object obj : rawList) {
            // Elements of other types are dropped silently here, whereas loadObject throws on a
            // mismatch.
            if (type.isInstance(obj)) {
                result.add(type.cast(obj));
            }
        }
        return result;
    }

    // --- Save a map of objects (values serializable, keys converted via keySerializer) ---
    public <K, V extends ConfigurationSerializable> void saveMap(String path, String node, Map<K, V> map, Function<K, String> keySerializer) {
        YamlConfiguration cfg = loadConfig(path);
        // createSection replaces whatever was under node, so entries absent from map disappear
        // from the file. Keys that serialize to the same string overwrite each other.
        ConfigurationSection section = cfg.createSection(node); // keys under node

        for (Map.Entry<K, V> entry : map.entrySet()) {
            String key = keySerializer.apply(entry.getKey());
            section.set(key, entry.getValue());
        }

        saveConfig(cfg, path);
    }

    // --- Load a map of objects ---
    @SuppressWarnings("unchecked")
    public <K, V extends ConfigurationSerializable> Map<K, V> loadMap(String path, String node, Function<String, K> keyDeserializer, Class<V> type) {
        YamlConfiguration cfg = safeLoadConfig(path);
        ConfigurationSection section = cfg.getConfigurationSection(node);
        if (section == null) return new HashMap<>();

        Map<K, V> result = new HashMap<>();
        // Only direct children are read. A serialized key containing '.' was stored as nested
        // sections, so it is skipped here.
        for (String key : section.getKeys(false)) {
            Object obj = section.get(key);
            if (type.isInstance(obj)) {
                result.put(keyDeserializer.apply(key), type.cast(obj));
            }
        }
        return result;
    }
}
