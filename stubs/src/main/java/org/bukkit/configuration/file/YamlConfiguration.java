// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * YAML through SnakeYAML. A ConfigurationSerializable is written as its map plus "==" holding its
 * alias; on load such maps are rebuilt from the innermost outwards.
 */
public class YamlConfiguration extends ConfigurationSection {

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
            // A root that is not a map is silently ignored and values already held are kept,
            // whereas Bukkit clears the configuration before loading and rejects a top level that
            // is not a map.
            if (root instanceof Map<?, ?> map) {
                fill(this, map);
            }
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public String saveToString() {
        if (values.isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toYaml(this));
    }

    /** Maps without "==" become sections; everything else is revived and stored. */
    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child && !child.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                fill(section.createSection(String.valueOf(key)), child);
            } else {
                section.set(String.valueOf(key), revive(value));
            }
        });
    }

    /** A map whose "==" names no registered alias, or that fails to deserialize, stays a map. */
    private static Object revive(Object value) {
        if (value instanceof List<?> list) {
            List<Object> result = new ArrayList<>();
            list.forEach(element -> result.add(revive(element)));
            return result;
        }
        if (!(value instanceof Map<?, ?> map)) {
            return value;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, child) -> result.put(String.valueOf(key), revive(child)));
        Object alias = result.get(ConfigurationSerialization.SERIALIZED_TYPE_KEY);
        Class<? extends ConfigurationSerializable> type =
                alias instanceof String name ? ConfigurationSerialization.getClassByAlias(name) : null;
        Object object = type == null ? null : ConfigurationSerialization.deserializeObject(result, type);
        // Bukkit instead fails the whole load with an error when "==" names an alias that is not
        // registered.
        return object != null ? object : result;
    }

    private static Object toYaml(Object value) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (value instanceof ConfigurationSection section) {
            section.getValues(false).forEach((key, child) -> result.put(key, toYaml(child)));
        } else if (value instanceof ConfigurationSerializable serializable) {
            result.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(serializable.getClass()));
            serializable.serialize().forEach((key, child) -> result.put(key, toYaml(child)));
        } else if (value instanceof Map<?, ?> map) {
            map.forEach((key, child) -> result.put(String.valueOf(key), toYaml(child)));
        } else if (value instanceof Collection<?> collection) {
            return collection.stream().map(YamlConfiguration::toYaml).toList();
        } else {
            return value;
        }
        return result;
    }
}
