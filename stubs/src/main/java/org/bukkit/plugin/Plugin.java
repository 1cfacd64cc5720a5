// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    File getDataFolder();
    PluginDescriptionFile getDescription();
    FileConfiguration getConfig();
    PluginLoader getPluginLoader();
    Server getServer();
    boolean isEnabled();
    void onEnable();
    void onDisable();
    Logger getLogger();
    String getName();
}
