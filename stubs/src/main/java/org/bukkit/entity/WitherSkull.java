// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.entity;

public interface WitherSkull extends Fireball {
}
