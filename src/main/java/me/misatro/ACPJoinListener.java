/*
 * Sends a joining player the plugin version when their name matches one of three fixed names,
 * ignoring case; other players see nothing.
 */
package me.misatro;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class ACPJoinListener implements Listener {

	ACP plugin;

	public ACPJoinListener(ACP instance) {
		plugin = instance;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if(p.getName().equalsIgnoreCase("devuser1") || p.getName().equalsIgnoreCase("devuser2") || p.getName().equalsIgnoreCase("devuser3")){
			p.sendMessage(ChatColor.GREEN + "This server uses your Anti-Curse Pro plugin, on version " + plugin.getDescription().getVersion());
		}
	}
}
