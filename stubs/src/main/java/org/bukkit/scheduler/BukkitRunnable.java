// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private int taskId = -1;

    public synchronized void cancel() { Bukkit.getScheduler().cancelTask(getTaskId()); }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) { checkState(); return setup(Bukkit.getScheduler().runTaskLater(plugin, this, delay)); }
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { checkState(); return setup(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period)); }

    public synchronized int getTaskId() {
        if (taskId == -1) throw new IllegalStateException("Not scheduled yet");
        return taskId;
    }

    private void checkState() { if (taskId != -1) throw new IllegalStateException("Already scheduled as " + taskId); }

    private BukkitTask setup(BukkitTask task) { taskId = task.getTaskId(); return task; }
}
