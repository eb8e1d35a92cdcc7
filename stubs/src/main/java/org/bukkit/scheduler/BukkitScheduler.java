// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Tasks run on the server thread when the server ticks; a delay below one tick waits for the next. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    private synchronized BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Stand-in: one server tick. A task's exception is logged, and a repeating task goes on. */
    public void tick() {
        List<BukkitTask> due;
        synchronized (this) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            due = tasks.stream().filter(task -> task.nextRun <= currentTick).toList();
        }
        for (BukkitTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            try {
                task.task.run();
            } catch (RuntimeException e) {
                Bukkit.getLogger().log(Level.SEVERE, e.getClass().getName() + ": " + e.getMessage());
            }
            if (task.period < 0) {
                task.cancel();
            } else {
                task.nextRun += task.period;
            }
        }
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.stream().filter(task -> task.getOwner() == plugin).forEach(BukkitTask::cancel);
    }
}
