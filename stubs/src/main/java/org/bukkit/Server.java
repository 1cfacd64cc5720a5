// Stand-in for the Spigot 1.9.4 API.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike Bukkit's Server, no PluginMessageRecipient parent or getPlayerExact here.
 */
public interface Server {
    String getVersion();
    String getBukkitVersion();
    String getIp();
    Collection<? extends Player> getOnlinePlayers();
    OfflinePlayer[] getOfflinePlayers();
    OfflinePlayer getOfflinePlayer(UUID id);
    Player getPlayer(String name);
    List<World> getWorlds();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Logger getLogger();
    int broadcastMessage(String message);
}
