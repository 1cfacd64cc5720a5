// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.projectiles;

import org.bukkit.entity.Projectile;

public interface ProjectileSource {
    <T extends Projectile> T launchProjectile(Class<? extends T> projectile);
}
