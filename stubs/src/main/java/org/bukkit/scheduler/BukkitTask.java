// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
    void cancel();
}
