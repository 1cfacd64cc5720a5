/*
 * Moves a Location in place by a distance relative to the way it faces, optionally turning its yaw
 * to match the move.
 */
package com.miromex.myitems;

import org.bukkit.Location;

public final class LocationUtil {
	/**
	 * loc itself is changed and returned. Forward and backward follow the full facing vector,
	 * pitch included. Left and right use a level vector taken from a temporary location with the
	 * yaw turned 90 degrees and pitch 0. With changeView, backward adds 180 to the yaw, left
	 * subtracts 90 and right adds 90. Any unrecognized direction returns loc unmoved.
	 */
	private static Location offsetLocation(Location loc, String direction, double range, boolean changeView) {
		if (direction.equalsIgnoreCase("forward") || direction.equalsIgnoreCase("front")) {
			loc.add(loc.getDirection().multiply(range));
		} else if (direction.equalsIgnoreCase("backward") || direction.equalsIgnoreCase("behind")) {
			loc.subtract(loc.getDirection().multiply(range));
			if (changeView)
				loc.setYaw(loc.getYaw() + 180.0F);
		} else if (direction.equalsIgnoreCase("left") || direction.equalsIgnoreCase("<")) {
			Location newloc = new Location(loc.getWorld(), 0.0D, 0.0D, 0.0D, loc.getYaw() - 90.0F, 0.0F);
			loc.add(newloc.getDirection().multiply(range));
			if (changeView)
				loc.setYaw(loc.getYaw() - 90.0F);
		} else if (direction.equalsIgnoreCase("right") || direction.equalsIgnoreCase(">")) {
			Location newloc = new Location(loc.getWorld(), 0.0D, 0.0D, 0.0D, loc.getYaw() + 90.0F, 0.0F);
			loc.add(newloc.getDirection().multiply(range));
			if (changeView)
				loc.setYaw(loc.getYaw() + 90.0F);
		}
		return loc;
	}
}
