// Stand-in for the Spigot 1.9.4 API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.ServerOperator;

/**
 * Unlike Bukkit, not ConfigurationSerializable here.
 */
public interface OfflinePlayer extends ServerOperator {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    Player getPlayer();
}
