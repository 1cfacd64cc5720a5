/*
 * Shifts a location a given distance along a direction named relative to its own facing, and can
 * turn its yaw to face that way. The location passed in is changed in place and is also the return
 * value.
 */
package com.miromex.myitems;

import org.bukkit.Location;

public final class LocationMover {
    // Location
    private static Location moveByDirection(final Location loc, final String direction, final double range, final boolean changeView) {
        if (!direction.equalsIgnoreCase("forward") && !direction.equalsIgnoreCase("front")) {
            if (!direction.equalsIgnoreCase("backward") && !direction.equalsIgnoreCase("behind")) {
                if (!direction.equalsIgnoreCase("left") && !direction.equalsIgnoreCase("<")) {
                    if (direction.equalsIgnoreCase("right") || direction.equalsIgnoreCase(">")) {
                        // A throwaway location with pitch 0 and yaw turned 90 degrees gives a
                        // horizontal side vector, so the step stays level even when the original
                        // looks up or down; right adds 90 and left subtracts 90.
                        final Location side = new Location(loc.getWorld(), 0.0, 0.0, 0.0, loc.getYaw() + 90.0f, 0.0f);
                        loc.add(side.getDirection().multiply(range));
                        if (changeView) {
                            loc.setYaw(loc.getYaw() + 90.0f);
                        }
                    }
                }
                else {
                    final Location side = new Location(loc.getWorld(), 0.0, 0.0, 0.0, loc.getYaw() - 90.0f, 0.0f);
                    loc.add(side.getDirection().multiply(range));
                    if (changeView) {
                        loc.setYaw(loc.getYaw() - 90.0f);
                    }
                }
            }
            else {
                // Backward subtracts the full facing vector, pitch included, and turns the view by
                // 180 degrees when changeView is set.
                loc.subtract(loc.getDirection().multiply(range));
                if (changeView) {
                    loc.setYaw(loc.getYaw() + 180.0f);
                }
            }
        }
        else {
            // Forward moves along the facing, pitch included, and leaves the yaw as it is whatever
            // changeView says.
            loc.add(loc.getDirection().multiply(range));
        }
        return loc;
    }
}
