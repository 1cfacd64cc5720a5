// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Unlike Bukkit's LivingEntity, not Attributable here, so no getAttribute.
 */
public interface LivingEntity extends Entity, Damageable, ProjectileSource {
    Location getEyeLocation();
    EntityEquipment getEquipment();
    boolean addPotionEffect(PotionEffect effect);
    boolean hasPotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
    Player getKiller();
}
