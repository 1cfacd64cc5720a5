// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.entity;

public interface Damageable extends Entity {
    void damage(double amount, Entity source);
    double getHealth();
    void setHealth(double health);
    double getMaxHealth();
}
