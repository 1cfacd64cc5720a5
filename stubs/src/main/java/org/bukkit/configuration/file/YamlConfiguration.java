// Stand-in for the Spigot 1.9.4 API: YAML is read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    @Override public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return map.isEmpty() ? "" : new Yaml(options).dump(map);
    }

    @Override public void loadFromString(String contents) {
        // Maps keyed with "==" stay plain maps here, while Bukkit's loader rebuilds serialized
        // objects from them; errors surface as SnakeYAML or IllegalArgumentException, not
        // InvalidConfigurationException.
        Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        if (root != null && !(root instanceof Map)) throw new IllegalArgumentException("Top level is not a Map.");
        map.clear();
        if (root != null) map.putAll(strings((Map<?, ?>) root));
    }

    /** Keys become strings, as Bukkit does. */
    private static Map<String, Object> strings(Map<?, ?> in) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : in.entrySet())
            out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? strings((Map<?, ?>) e.getValue()) : e.getValue());
        return out;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) config.load(file);
        } catch (Exception e) {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (BufferedReader in = new BufferedReader(reader)) {
            config.loadFromString(in.lines().collect(Collectors.joining("\n")));
        } catch (Exception e) {
            Bukkit.getLogger().severe("Cannot load configuration from stream: " + e);
        }
        return config;
    }
}
