// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.configuration;

import java.util.Set;

/**
 * No getStringList or contains here, unlike Bukkit.
 */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Object get(String path);
    void set(String path, Object value);
    ConfigurationSection getConfigurationSection(String path);
    String getString(String path);
    int getInt(String path);
    double getDouble(String path);
    boolean getBoolean(String path);
}
