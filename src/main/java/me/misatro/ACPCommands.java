/*
 * Handles /anticursepro for holders of acp.admin: with no arguments it prints usage, and with
 * reload it rereads config.yml from disk, confirms to the sender and notifies every other online
 * admin. Senders without the permission get the configured nopermission text.
 */
package me.misatro;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ACPCommands implements CommandExecutor {

	ACP plugin;

	public ACPCommands(ACP instance) {
		plugin = instance;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		// The prefix is taken before any reload, so the confirmation and notices of a reload still
		// use the previous prefix.
		String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
		if(cmd.getName().equalsIgnoreCase("anticursepro")) {
			if(sender.hasPermission("acp.admin")) {
				if(args.length == 0) {		
					sender.sendMessage(ChatColor.RED + "Invalid Arguments:");
					sender.sendMessage(ChatColor.GRAY + "/ACP Reload - Reloads the configuration file.");
					return true;
				}
				if (args[0].equalsIgnoreCase("reload")) {
					plugin.reloadConfig();
					String msg = plugin.getConfig().getString("reload");
					msg = msg.replace("%player",sender.getName());				
					String translated = ChatColor.translateAlternateColorCodes('&', msg);
					sender.sendMessage(prefix + translated);
					for(Player pl : Bukkit.getOnlinePlayers()) {
						if(pl.hasPermission("acp.admin") && !pl.equals(sender)) {
							String msg2 = plugin.getConfig().getString("adminreload");
							msg2 = msg2.replace("%player", sender.getName());
							String translated2 = ChatColor.translateAlternateColorCodes('&', msg2);
							pl.sendMessage(prefix + translated2);
						}
					}
				}
			} else {
				String msg = plugin.getConfig().getString("nopermission");
				msg = msg.replace("%player", sender.getName());
				String translated = ChatColor.translateAlternateColorCodes('&', msg);
				sender.sendMessage(prefix + translated);
			}
		}

		// Returning true in every path stops Bukkit from printing the command's usage text; an
		// unknown subcommand is silently ignored.
		return true;
	}

}
