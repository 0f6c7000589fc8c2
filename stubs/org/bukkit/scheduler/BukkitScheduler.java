// Stand-in for the Bukkit API's BukkitScheduler: keeps each task until the server runs it on its main thread.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

	/**
	 * Bukkit returns a BukkitTask here.
	 */
	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}

	// Called by the server on its main thread, as the next tick would.
	public void runTasks() {
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
	}
}
