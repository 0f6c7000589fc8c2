/*
 * Runs the plugin end to end through the Server class and checks what it prints. start writes or
 * deletes the config file, sends System.out into a buffer and builds the server, which loads and
 * enables the plugin. type feeds console lines to Server.handle and returns only what those lines
 * printed. restore puts System.out back after each test. CONFIG is relative to the working
 * directory.
 */
package me.misatro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Each test starts the stand-in server on a config.yml of its own and types lines as the console does.
class ACPTest {

	private static final Path CONFIG = Path.of("plugins", "AntiCursePro", "config.yml");
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/**
	 * The old file is deleted first, so a null argument leaves the plugin on its defaults.
	 * System.out must be redirected before new Server so that the enable message lands in the text
	 * start returns.
	 */
	private String start(String config) throws Exception {
		Files.deleteIfExists(CONFIG);
		if (config != null) {
			Files.createDirectories(CONFIG.getParent());
			Files.writeString(CONFIG, config);
		}
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new Server();
		return out.toString(StandardCharsets.UTF_8);
	}

	private String type(String... lines) throws InterruptedException {
		// Drops what start or an earlier call printed, so the result holds only the output of
		// these lines.
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
	}

	@Test
	void enableSavesDefaults() throws Exception {
		assertTrue(start(null).contains("Anti Curse Pro Version: 1.0§a By ExampleDev Enabled!"));
		String saved = Files.readString(CONFIG);
		assertTrue(saved.contains("cooldowntime: 3") && saved.contains("returnmessage: Your message contained a banned word."));
	}

	@Test
	void chatFilter() throws Exception {
		start("blacklist: [darn, heck]\nwhitelist: [checkers]\npunishments: [\"kick %player\"]\n");
		String bob = type("Bob: what the d@rn");
		assertTrue(bob.contains("[Bob] §cACP§f: Your message contained a banned word."));
		assertTrue(bob.contains("CONSOLE issued server command: /kick Bob"));
		// Equal first and last positions mean one banned message issued the kick exactly once.
		assertTrue(bob.indexOf("/kick Bob") == bob.lastIndexOf("/kick Bob"));
		assertFalse(bob.contains("<Bob>"));
		assertTrue(type("Alice: hello").contains("<Alice> hello"));
		assertTrue(type("Carl: checkers and more").contains("<Carl> checkers and more"));
		assertTrue(type("Dan: DARN").contains("CONSOLE issued server command: /kick Dan"));
		// The test expects an operator's banned word to be shown rather than filtered.
		assertTrue(type("op Eve", "Eve: darn it").contains("<Eve> darn it"));
	}

	@Test
	void chatFilterOfWholeWords() throws Exception {
		start("sensitive: false\nblacklist: [heck]\npunishments: [\"kick %player\"]\n");
		String hank = type("Hank: oh heck");
		assertTrue(hank.contains("[Hank] §cACP§f: Your message contained a banned word."));
		assertTrue(hank.contains("CONSOLE issued server command: /kick Hank"));
		assertFalse(hank.contains("<Hank>"));
		// With sensitive false, the test expects heckle, which only contains heck, to be shown
		// right after Gina's line.
		assertTrue(type("Gina: hello there", "Ivy: heckle").contains("<Gina> hello there\n<Ivy> heckle"));
	}

	@Test
	void antiSpam() throws Exception {
		start(null);
		String said = type("Alice: hello", "Alice: hello again");
		assertTrue(said.contains("<Alice> hello\n"));
		assertFalse(said.contains("<Alice> hello again"));
		assertTrue(said.contains("[Alice] §cACP§f: You must wait "));
	}

	@Test
	void reload() throws Exception {
		start(null);
		// Changing the saved text shows that the reply comes from the file and not from the
		// built-in defaults.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("has been reloaded", "is read anew"));
		String reloaded = type("op Zed", "Kim: hi", "op Eve", "Eve: /acp reload");
		assertTrue(reloaded.contains("[Eve] §cACP§f: Anti Curse Pro configuration file is read anew."));
		assertTrue(reloaded.contains("[Zed] §cACP§f: Eve has reloaded the ACP configuration."));
		// Only the other operator is told, and Kim, who is not an operator, gets nothing.
		assertFalse(reloaded.contains("[Eve] §cACP§f: Eve has") || reloaded.contains("[Kim]"));
		assertTrue(type("Eve: /ACP").contains("[Eve] §7/ACP Reload - Reloads the configuration file."));
		assertTrue(type("Frank: /acp reload").contains("[Frank] §cACP§f: You do not have permission to use that command."));
	}

	@Test
	void joinGreetsDevelopers() throws Exception {
		start(null);
		// devuser1 joins on first mention, and the greeting is sent then.
		assertTrue(type("devuser1: hi").contains("[devuser1] §aThis server uses your Anti-Curse Pro plugin, on version 1.0"));
		assertFalse(type("Alice: hi").contains("[Alice]"));
	}
}
