package com.miromex.myitems;

import java.util.HashMap;

import org.bukkit.entity.Player;

/**
 * Power cooldowns per player: expiry time in epoch milliseconds per command key or projectile.
 */
public final class Cooldowns {
	public static HashMap<Player, HashMap<String, Long>> commandCooldowns = new HashMap<Player, HashMap<String, Long>>();
	public static HashMap<Player, HashMap<ProjectileType, Long>> projectileCooldowns = new HashMap<Player, HashMap<ProjectileType, Long>>();
}
