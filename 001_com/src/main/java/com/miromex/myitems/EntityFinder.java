/*
 * Collects the entities standing within a given straight-line distance of a location, in that
 * location's world, optionally keeping only one entity type.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public final class EntityFinder {
	public static List<Entity> getNearbyEntities(Location loc, int range, EntityType type) {
		List<Entity> list = new ArrayList<>();

		// A non-null type keeps only entities of that type; null keeps every type. The distance
		// test is inclusive, so an entity exactly range blocks away, or at loc itself, is kept.
		if(type != null) {
			for(World w : Bukkit.getServer().getWorlds()) {
				if(w.equals(loc.getWorld())) {
					for(Entity e : w.getEntities()) {
						if(e.getType().equals(type)) {
							if((e.getLocation().distance(loc)) <= range) {
								list.add(e);
							}
						}
					}
				}
			}
			return list;
		}
		
		for(World w : Bukkit.getServer().getWorlds()) {
			if(w.equals(loc.getWorld())) {
				for(Entity e : w.getEntities()) {
					if((e.getLocation().distance(loc)) <= range) {
						list.add(e);
					}
				}
			}
		}
		return list;
	}
}
