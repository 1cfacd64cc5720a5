// Host side of the scheduler (not part of the Spigot API): tasks run on the host's ticks ("tick [n]").
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class Scheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final Logger logger;
    private long now;
    private int ids;

    Scheduler(Logger logger) { this.logger = logger; }

    private static final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long next;
        boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long next, long period) {
            this.id = id; this.owner = owner; this.runnable = runnable; this.next = next; this.period = period;
        }

        public int getTaskId() { return id; }
        public void cancel() { cancelled = true; }
    }

    private Task add(Plugin plugin, Runnable runnable, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task task = new Task(++ids, plugin, runnable, now + Math.max(1, delay), period == 0 ? 1 : period);
        tasks.add(task);
        return task;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1).id; }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, period); }
    public void cancelTask(int taskId) { for (Task t : tasks) if (t.id == taskId) t.cancelled = true; }
    void cancelTasks(Plugin plugin) { for (Task t : tasks) if (t.owner == plugin) t.cancelled = true; }

    /** One server tick: runs every task that is due. */
    void tick() {
        now++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.next > now) continue;
            try {
                t.runnable.run();
            } catch (Throwable e) {
                logger.log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getDescription().getFullName() + " generated an exception", e);
                // Beyond the warning that CraftBukkit logs, the stack trace is printed to standard
                // error as well.
                e.printStackTrace();
            }
            if (t.period > 0) t.next = now + t.period; else t.cancelled = true;
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
