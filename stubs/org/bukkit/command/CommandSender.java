// Stand-in for the Bukkit API's CommandSender: the console, or a player; an operator holds every permission.
package org.bukkit.command;

public class CommandSender {

	private final String name;
	private boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	/**
	 * Ignores name; Bukkit checks it.
	 */
	public boolean hasPermission(String name) {
		return op;
	}

	public void setOp(boolean value) {
		op = value;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
