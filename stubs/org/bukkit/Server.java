// Stand-in for a Minecraft server running Bukkit, run from a console: it loads the plugin that
// plugin.yml names, hands it players' chat, joins and commands, and prints what everyone is sent.
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final CommandSender console = new CommandSender("CONSOLE", true);
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Thread mainThread = Thread.currentThread();

	public Server() throws ReflectiveOperationException {
		Bukkit.server = this;
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey());
			// Commands and aliases are keyed in lower case, so lookups ignore case.
			commands.put(entry.getKey().toLowerCase(), command);
			if (entry.getValue().get("aliases") instanceof List) {
				for (Object alias : (List<?>) entry.getValue().get("aliases")) {
					commands.put(alias.toString().toLowerCase(), command);
				}
			}
		}
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Server server = new Server();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			server.handle(line);
		}
	}

	// One console line: "NAME: TEXT" (chat, or a command when it starts with /), "op NAME", or "/COMMAND" run by the console.
	public void handle(String line) throws InterruptedException {
		int colon = line.indexOf(": ");
		if (line.startsWith("/")) {
			dispatchCommand(console, line.substring(1));
		} else if (line.startsWith("op ")) {
			player(line.substring(3)).setOp(true);
		} else if (colon > 0) {
			Player player = player(line.substring(0, colon));
			String text = line.substring(colon + 2);
			if (text.startsWith("/")) {
				dispatchCommand(player, text.substring(1));
				return;
			}
			// As on a real server, chat is handed to plugins on a thread of its own, and what they schedule runs after it.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			Thread chat = new Thread(() -> pluginManager.callEvent(event));
			chat.start();
			chat.join();
			if (!event.isCancelled()) {
				System.out.println("<" + player.getName() + "> " + text);
			}
			scheduler.runTasks();
		}
	}

	// The online player of that name, who joins first when new.
	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			player = new Player(name);
			players.put(name, player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		return player;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (Thread.currentThread() != mainThread) {
			throw new IllegalStateException("Asynchronous command dispatch: /" + commandLine);
		}
		System.out.println(sender.getName() + " issued server command: /" + commandLine);
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		// This is the live map's view, unlike Bukkit, which hands out an unmodifiable view.
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
