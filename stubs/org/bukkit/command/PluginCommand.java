// Stand-in for the Bukkit API's PluginCommand: a command from plugin.yml, run by the executor the plugin sets.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		// An unset executor fails; Bukkit uses the plugin.
		return executor.onCommand(sender, this, commandLabel, args);
	}
}
