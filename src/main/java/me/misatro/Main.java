/*
 * Filters chat on a Bukkit server. The async chat handler checks each message against a blacklist
 * and whitelist from the config. It cancels offending messages, replies to the sender, queues
 * configured punishment commands and can rate-limit each player with a timestamp map. onEnable
 * writes default settings to config.yml and registers the handler, and /acpreload re-reads the
 * file and tells other admins. Every setting is read again from the config on each message, except
 * the cooldown length.
 */
package me.misatro;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Maps a player's UUID to the currentTimeMillis of the message that started their cooldown.
	 */
	private Map<UUID, Long> cooldowns = new HashMap<UUID, Long>();
	/**
	 * Read once when the plugin object is created, so /acpreload does not change the cooldown
	 * length.
	 */
	private final int cdtime = getConfig().getInt("cooldowntime");
	/**
	 * Converts seconds to milliseconds, e.g. cooldowntime 3 gives 3000.
	 */
	private final int waitTime = cdtime * 1000;

	FileConfiguration config;
	File cfile;

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// The first lowercased, space-split word that is not on the whitelist runs every check
		// below against the whole message. So a message made only of whitelisted words, or of
		// empty tokens (covered by the default "" entry), is never checked.
		for (String wword : e.getMessage().toLowerCase().split(" ")) {
			if (!getConfig().getStringList("whitelist").contains(wword)) {
				List<String> words = getConfig().getStringList("blacklist");
				if (getConfig().getBoolean("sensitive") == true) {
					for (String word : words) {
						// Sensitive mode matches substrings anywhere in the message, so an entry
						// also hits inside longer words. Each matching entry sends the reply again
						// and queues every punishment again.
						if (e.getMessage().toLowerCase().contains(word)) {
							if (!e.getPlayer().hasPermission("acp.bypass")) {
								String msg = getConfig()
										.getString("returnmessage");
								msg = msg.replace("%player", p.getName());
								e.setCancelled(true);
								String translated = ChatColor
										.translateAlternateColorCodes('&', msg);
								e.getPlayer().sendMessage(translated);
								for (String command : getConfig()
										.getStringList("punishments")) {
									final String punishment = command.replace("%player",
											p.getName());
									// The chat event runs off the main server thread, so console
									// commands are scheduled onto that thread rather than
									// dispatched from here.
									Bukkit.getScheduler().runTask(this, () -> Bukkit.dispatchCommand(
											Bukkit.getConsoleSender(), punishment));
								}

							}
						}

					}
				}

				if (getConfig().getBoolean("sensitive") == false) {
					// Non-sensitive mode needs a whole space-separated token to equal a blacklist
					// entry exactly.
					for (String word : e.getMessage().toLowerCase().split(" ")) {
						if (getConfig().getStringList("blacklist").contains(
								word)) {
							if (!e.getPlayer().hasPermission("acp.bypass")) {
								String msg = getConfig()
										.getString("returnmessage");
								msg = msg.replace("%player", p.getName());
								e.setCancelled(true);
								String translated = ChatColor
										.translateAlternateColorCodes('&', msg);
								e.getPlayer().sendMessage(translated);
								for (String command : getConfig()
										.getStringList("punishments")) {
									final String punishment = command.replace("%player",
											p.getName());
									Bukkit.getScheduler().runTask(this, () -> Bukkit.dispatchCommand(
											Bukkit.getConsoleSender(), punishment));
								}

							}

						}
					}
				}

				// The spam check runs even when the blacklist checks above have already cancelled
				// the message.
				if (getConfig().getBoolean("antispam") == true) {
					if (cooldowns.containsKey(p.getUniqueId())) {
						double diff = System.currentTimeMillis()
								- cooldowns.get(p.getUniqueId());
						if (!e.getPlayer().hasPermission("acp.bypass")) {
							if (diff < waitTime) {
								e.setCancelled(true);
								String msg = getConfig()
										.getString("returnspam");
								// With cooldowntime 3 and a diff of 1200 ms, integer 3000/1000
								// gives 3, and 3 minus 1.2 gives 1.8 seconds.
								msg = msg.replace("%time",
										String.valueOf(waitTime / 1000 - diff
												/ 1000.0));
								msg = msg.replace("%player", p.getName());
								String translated = ChatColor
										.translateAlternateColorCodes('&', msg);
								e.getPlayer().sendMessage(translated);

							}
							// cooldown expired: forget the player so the next message starts a new one
							if (diff >= waitTime) {
								cooldowns.remove(p.getUniqueId());
							}
							return;
						}
					} else {
						// A player with no entry is not throttled; this message only starts their
						// cooldown.
						cooldowns.put(p.getUniqueId(), System.currentTimeMillis());
					}
				}
				// each check above reads the whole message, so one pass is enough
				return;
			}
		}
	}

	public void setup(Plugin p) {
		// Points cfile at config.yml in the given plugin's data folder and creates that folder if
		// it is absent.
		cfile = new File(p.getDataFolder(), "config.yml");
		config = p.getConfig();
		if (!p.getDataFolder().exists()) {
			p.getDataFolder().mkdir();
		}
	}

	public void onEnable() {
		Bukkit.getConsoleSender().sendMessage(
				ChatColor.GREEN + "ACP: Anti Curse Pro "
						+ "Version: " + this.getDescription().getVersion()
						+ ChatColor.GREEN + " By Ferncastle Enabled!");
		this.config = this.getConfig();
		// With copyDefaults on, saveConfig writes each default added below into config.yml for
		// keys the file lacks, keeping the values it already has.
		this.config.options().copyDefaults(true);
		this.config.addDefault("returnmessage",
				"&cACP&f: Your message contained a banned word.");
		this.config.addDefault("nopermission",
				"&cACP&f: You do not have permission to use that command.");
		this.config.addDefault("reload",
				"&cACP&f: Anti Curse Pro configuration file has been reloaded.");
		this.config.addDefault("adminreload",
				"&cACP&f: %player has reloaded the ACP configuration.");
		this.config.addDefault("returnspam",
				"&cACP&f: You must wait %time more second(s) before you can send another message.");
		this.config.addDefault("antispam", true);
		this.config.addDefault("sensitive", true);
		this.config.addDefault("cooldowntime", 3);
		List<String> punishments = new ArrayList<String>();
		List<String> blacklist = new ArrayList<String>();
		List<String> whitelist = new ArrayList<String>();
		whitelist.add("");
		this.config.addDefault("punishments", punishments);
		this.config.addDefault("blacklist", blacklist);
		this.config.addDefault("whitelist", whitelist);
		this.saveConfig();
		this.cfile = new File(getDataFolder(), "config.yml");
		// Registered last, so the chat handler only runs once the defaults are in place.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		if (cmd.getName().equalsIgnoreCase("acpreload")) {
			if (!sender.hasPermission("acp.admin")) {
				String msg = this.getConfig().getString("nopermission");
				msg = msg.replace("%player", sender.getName());
				String translated = ChatColor.translateAlternateColorCodes(
						'&', msg);
				sender.sendMessage(translated);
				return true;
			}
			// The confirmation text is read before reloadConfig, so it comes from the previous
			// file. The adminreload text below is read after the reload, so it comes from the new
			// one.
			String msg = this.getConfig().getString("reload");
			msg = msg.replace("%player", sender.getName());
			this.reloadConfig();
			String translated = ChatColor
					.translateAlternateColorCodes('&', msg);
			sender.sendMessage(translated);
			for (Player pl : Bukkit.getOnlinePlayers()) {
				// The sender already got the confirmation, so only the other online admins are
				// told.
				if (pl.hasPermission("acp.admin") && !pl.equals(sender)) {
					String msg2 = this.getConfig().getString("adminreload");
					msg2 = msg2.replace("%player", sender.getName());
					String translated2 = ChatColor
							.translateAlternateColorCodes('&', msg2);
					pl.sendMessage(translated2);

				}
			}
			return true;
		}
		// Returning false for any other command lets Bukkit treat it as unhandled.
		return false;
	}

}
