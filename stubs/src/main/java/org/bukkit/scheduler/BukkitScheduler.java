package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: it runs each task once the
 * server has advanced its delay in ticks, tasks due on the same tick in the order they were
 * scheduled.
 */
public class BukkitScheduler {
	private record Task(long due, Runnable runnable) {}
	
	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;
	
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(currentTick + delay, task));
		// Returns the pending count, unlike Bukkit's unique task id.
		return tasks.size();
	}
	
	/** The server advances this many ticks, running every task that falls due on the way. */
	public void advance(long ticks) {
		for (long i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task = nextDue(); task != null; task = nextDue()) {
				tasks.remove(task);
				task.runnable().run();
			}
		}
	}
	
	private Task nextDue() {
		for (Task task : tasks) {
			if (task.due() <= currentTick) {
				return task;
			}
		}
		return null;
	}
}
