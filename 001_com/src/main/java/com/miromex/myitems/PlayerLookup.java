/*
 * Finds players by name, matched without regard to case, or by UUID, scanning the server's known
 * offline players and its online players. Name and UUID lookups yield a Player object only for
 * someone who is online; otherwise they yield null or false.
 */
package com.miromex.myitems;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class PlayerLookup {
	private static boolean hasOfflinePlayerNamed(String playerName) {
		for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if (player.getName().equalsIgnoreCase(playerName)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasOfflinePlayerUuid(UUID playerID) {
		for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if (player.getUniqueId().equals(playerID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when the name belongs to a player the server has seen before and a player
	 * with that name is online now.
	 */
	public static boolean isPlayerOnline(String playerName) {
		boolean found = false;

		for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if (player.getName().equalsIgnoreCase(playerName)) {
				found = true;
				break;
			}
		}

		if (found) {
	    	for (Player player : Bukkit.getOnlinePlayers()) {
				if (player.getName().equalsIgnoreCase(playerName)) {
	        		return true;
	        	}
	        }
		}
		return false;
	}

	private static boolean isOnline(OfflinePlayer player) {
		if (player.isOnline()) {
			return true;
		}
		return false;
	}

	/**
	 * Online players are checked first. A match among offline players yields
	 * OfflinePlayer.getPlayer, which is null when that player is offline, so the result is either
	 * an online Player or null.
	 */
	public static Player getPlayer(String playerName) {
		for (Player player : Bukkit.getOnlinePlayers()) {
	        if (player.getName().equalsIgnoreCase(playerName)) {
	           return player;
	        }
	    }
		for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if (player.getName().equalsIgnoreCase(playerName)) {
			   return player.getPlayer();
			}
		}
	    return null;
	}

	/**
	 * A UUID not found among the known offline players returns null, so Bukkit.getOfflinePlayer is
	 * only asked about UUIDs the server already knows.
	 */
	private static Player getPlayer(UUID playerID) {
		for (Player player : Bukkit.getOnlinePlayers()) {
	        if (player.getUniqueId().equals(playerID)) {
	           return player;
	        }
	    }
		boolean found = false;
		for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if (player.getUniqueId().equals(playerID)) {
			   found = true;
			   break;
			}
		}
        if (found) {
    		return Bukkit.getOfflinePlayer(playerID).getPlayer();
        }
	    return null;
	}
}
