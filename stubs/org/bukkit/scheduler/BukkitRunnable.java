// Stand-in for Bukkit's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public synchronized boolean isCancelled() { return scheduled().isCancelled(); }
	public synchronized void cancel() { Bukkit.getScheduler().cancelTask(scheduled().getTaskId()); }
	public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) { unscheduled(); return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay); }
	public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { unscheduled(); return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period); }

	private BukkitTask scheduled() {
		if (task == null) throw new IllegalStateException("Not scheduled yet");
		return task;
	}

	private void unscheduled() { if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId()); }
}
