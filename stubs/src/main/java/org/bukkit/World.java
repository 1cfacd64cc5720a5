// Stand-in for the Spigot 1.9.4 API.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;

/**
 * Unlike Bukkit's World, not Metadatable and no spawnEntity here.
 */
public interface World {
    String getName();
    List<Entity> getEntities();
    List<LivingEntity> getLivingEntities();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    LightningStrike strikeLightningEffect(Location location);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
}
