// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable, CommandSender {
    Location getLocation();
    EntityType getType();
    UUID getUniqueId();
    World getWorld();
    Vector getVelocity();
    void setVelocity(Vector velocity);
    boolean teleport(Location location);
    boolean isDead();
    void setFireTicks(int ticks);
}
