package me.misatro;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ACPCommands implements CommandExecutor {

	ACP plugin;

	public ACPCommands(ACP instance) {
		plugin = instance;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		String prefix1 = plugin.getConfig().getString("prefix");
		String prefix = ChatColor.translateAlternateColorCodes('&', prefix1);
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
				}
			} else {
				String msg = plugin.getConfig().getString("nopermission");
				msg = msg.replace("%player", sender.getName());
				String translated = ChatColor.translateAlternateColorCodes('&', msg);
				sender.sendMessage(prefix + translated);
			}
		}

		return true;
	}

}
