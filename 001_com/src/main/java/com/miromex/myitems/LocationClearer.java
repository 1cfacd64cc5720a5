/*
 * Replaces the block at each location in LevelListener.protectedBlocks with air; the locations
 * themselves are kept.
 */
package com.miromex.myitems;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public final class LocationClearer {

	public static void clearBlocks() {
		for (Location location : LevelListener.protectedBlocks) {
			Block block = location.getBlock();
			block.setType(Material.AIR);
		}

	}

}
