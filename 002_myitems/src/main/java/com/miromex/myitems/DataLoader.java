/*
 * Rebuilds the CommandData.lores and CommandData.commands maps from command.yml in the plugin's
 * data folder, copying the bundled file there first when it is missing. Each entry added goes into
 * both maps under the same top-level name.
 */
package com.miromex.myitems;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class DataLoader {
	
	private static MyItemsPlugin plugin = MyItemsPlugin.instance;
	
	public static void loadCommands() {
		// Both maps are emptied first, so names removed from the file disappear on reload.
		CommandData.lores.clear();
		CommandData.commands.clear();
		FileConfiguration commandConfig;
		File commandFile = new File(plugin.getDataFolder(), "command.yml");
		if (!commandFile.exists()) {
			plugin.saveResource("command.yml", false);
		}
		commandConfig = YamlConfiguration.loadConfiguration(commandFile);
	    for (String commandName : commandConfig.getKeys(false)) {
	    	ConfigurationSection commandSection = commandConfig.getConfigurationSection(commandName);
	    	if (commandSection == null) {
	    		continue;
	    	}
	    	String commandLore = null;
	    	String commandRun = null;
	    	// Keys match ignoring case; if a section holds two spellings of one key, the one
	    	// iterated last wins.
	    	for (String commandKey : commandSection.getKeys(false)) {
	    		if (commandKey.equalsIgnoreCase("keylore")) {
	    			commandLore = ChatUtil.colorize(commandSection.getString(commandKey));
	    		} else if (commandKey.equalsIgnoreCase("command")) {
	    			commandRun = commandSection.getString(commandKey);
	    		}
	    	}
	    	// A section missing either key adds nothing to either map.
	    	if (commandLore != null && commandRun != null) {
	    		CommandData.lores.put(commandName, commandLore);
	    		CommandData.commands.put(commandName, commandRun);
	    	}
	    }
	}

}
