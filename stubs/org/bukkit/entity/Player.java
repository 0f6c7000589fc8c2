// Stand-in for the Bukkit API's Player: an online player, whose UUID comes from the name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	public Player(String name) {
		super(name, false);
	}

	public UUID getUniqueId() {
		// Offline-mode Bukkit hashes "OfflinePlayer:" plus name.
		return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
	}
}
