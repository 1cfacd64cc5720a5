// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.plugin;

public interface PluginLoader {
    void disablePlugin(Plugin plugin);
}
