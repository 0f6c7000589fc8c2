// Stand-in for the Bukkit API's Bukkit: static access to the one running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	/**
	 * Each new Server overwrites this, unlike Bukkit, whose server can be set only once.
	 */
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatchCommand(sender, commandLine);
	}
}
