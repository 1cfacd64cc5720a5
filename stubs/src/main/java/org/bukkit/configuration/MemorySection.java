// Stand-in for the Spigot 1.9.4 API: nested maps addressed by dotted paths, with an optional defaults section.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;
    protected MemorySection defaults;

    protected MemorySection(Map<String, Object> map, MemorySection defaults) { this.map = map; this.defaults = defaults; }

    /** The map at path (created when create is true), or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> node(Map<String, Object> m, String path, boolean create) {
        for (String key : path.split("\\.")) {
            Object v = m.get(key);
            if (!(v instanceof Map)) {
                if (!create) return null;
                m.put(key, v = new LinkedHashMap<String, Object>());
            }
            m = (Map<String, Object>) v;
        }
        return m;
    }

    private static Object find(Map<String, Object> m, String path) {
        int dot = path.lastIndexOf('.');
        Map<String, Object> parent = dot < 0 ? m : node(m, path.substring(0, dot), false);
        return parent == null ? null : parent.get(path.substring(dot + 1));
    }

    /**
     * An empty path gives null here; Bukkit returns the section itself.
     */
    @Override public Object get(String path) {
        Object v = find(map, path);
        if (v == null && defaults != null) v = defaults.get(path);
        return v instanceof Map || v instanceof ConfigurationSection ? getConfigurationSection(path) : v;
    }

    @Override public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        Map<String, Object> parent = dot < 0 ? map : node(map, path.substring(0, dot), true);
        if (value == null) parent.remove(path.substring(dot + 1));
        else parent.put(path.substring(dot + 1), value instanceof MemorySection ? ((MemorySection) value).map : value);
    }

    @Override public ConfigurationSection getConfigurationSection(String path) {
        Map<String, Object> own = node(map, path, false);
        MemorySection def = defaults == null ? null : (MemorySection) defaults.getConfigurationSection(path);
        if (own == null && def == null) return null;
        // If the path holds a non-section value and the defaults hold a section, this replaces the
        // value with an empty map; Bukkit returns null.
        return new MemorySection(own != null ? own : node(map, path, true), def);
    }

    @Override public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        addKeys(map, "", deep, keys);
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static void addKeys(Map<String, Object> m, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<String, Object> e : m.entrySet()) {
            keys.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof Map) addKeys((Map<String, Object>) e.getValue(), prefix + e.getKey() + ".", true, keys);
        }
    }

    @Override public String getString(String path) { Object v = get(path); return v == null ? null : v.toString(); }
    @Override public int getInt(String path) { Object v = get(path); return v instanceof Number ? ((Number) v).intValue() : 0; }
    @Override public double getDouble(String path) { Object v = get(path); return v instanceof Number ? ((Number) v).doubleValue() : 0; }
    @Override public boolean getBoolean(String path) { Object v = get(path); return v instanceof Boolean && (Boolean) v; }
    @Override public String toString() { return map.toString(); }
}
