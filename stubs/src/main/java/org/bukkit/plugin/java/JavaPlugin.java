// Stand-in for the Spigot 1.9.4 API: the plug-in base class; the host injects server, description and data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginLoader loader;
    private PluginDescriptionFile description;
    private File dataFolder, configFile;
    private ClassLoader classLoader;
    private FileConfiguration config;
    private Logger logger;
    private boolean enabled;
    /**
     * Holds only this plug-in's plugin.yml commands, by lower-cased name or alias; unlike Spigot's
     * getCommand, a name with the plug-in prefix and colon is not looked up.
     */
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Host use: what the real plug-in loader hands over. */
    public final void init(Server server, PluginLoader loader, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
        this.server = server; this.loader = loader; this.description = description; this.dataFolder = dataFolder; this.classLoader = classLoader;
        configFile = new File(dataFolder, "config.yml");
        // The prefix is always the plug-in name; Spigot's logger uses the plugin.yml prefix when
        // one is set.
        String prefix = "[" + description.getName() + "] ";
        logger = new Logger(description.getName(), null) {
            @Override public void log(LogRecord record) { record.setMessage(prefix + record.getMessage()); super.log(record); }
        };
        logger.setParent(server.getLogger());
        description.getCommands().forEach((name, props) -> {
            PluginCommand command = new PluginCommand(name, this, (String) props.get("usage"), (String) props.get("permission"), (String) props.get("permission-message"));
            commands.put(name.toLowerCase(), command);
            Object aliases = props.get("aliases");
            for (Object alias : aliases instanceof List ? (List<?>) aliases : aliases == null ? List.of() : List.of(aliases))
                commands.putIfAbsent(alias.toString().toLowerCase(), command);
        });
    }

    public void onEnable() {}
    public void onDisable() {}

    /** Calls onEnable/onDisable when the state changes (the real one is protected). */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public final boolean isEnabled() { return enabled; }
    public final Server getServer() { return server; }
    public final PluginLoader getPluginLoader() { return loader; }
    public final PluginDescriptionFile getDescription() { return description; }
    public final File getDataFolder() { return dataFolder; }
    public final String getName() { return description.getName(); }
    public Logger getLogger() { return logger; }

    /** The plugin.yml command with this name or alias (any case), or null. */
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    public InputStream getResource(String filename) { return classLoader.getResourceAsStream(filename); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) saveResource("config.yml", false);
    }

    public void saveResource(String resourcePath, boolean replace) {
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        File out = new File(dataFolder, resourcePath);
        try (InputStream stream = in) {
            out.getParentFile().mkdirs();
            if (!out.exists() || replace) Files.copy(stream, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
        } catch (IOException e) {
            logger.severe("Could not save " + out.getName() + " to " + out + ": " + e);
        }
    }

    @Override public String toString() { return description.getFullName(); }
}
