package com.miromex.myitems;

import java.util.HashMap;

/**
 * The command.yml table, filled by DataLoader: key to display name
 * (keylore) and key to command line.
 */
public final class CommandData {
	public static HashMap<String, String> lores = new HashMap<String, String>();
	public static HashMap<String, String> commands = new HashMap<String, String>();
}
