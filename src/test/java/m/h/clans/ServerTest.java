/*
 * Base for the plugin tests. It starts a console server in a per-test temporary folder with the
 * named addons and a starting balance of 1000, sends it scripted lines, and checks what it printed
 * or saved.
 */
package m.h.clans;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;

import console.ConsoleServer;

import m.h.clans.shield.Activate;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

public abstract class ServerTest {

	public static final String[] ALL = {"Vault", "PlaceholderAPI", "GriefPrevention", "hEssentials", "Shield", "Classes"};

	@TempDir
	public File dir;
	public ConsoleServer server;

	public void start(String... installed) throws Exception {
		if(server != null)
			server.stop();
		// These static flags outlive a server, so they are reset before each start to keep one
		// test from leaking into the next.
		Activate.raidShield = false;
		Clans.boom.clear();
		Clans.canUseEco = true;
		server = new ConsoleServer(dir, Set.of(installed), 1000);
		server.start();
	}

	@AfterEach
	public void stop() {
		server.stop();
	}

	public String run(String... lines) {
		// Marks where the log ends, so only lines printed by these commands are returned.
		int from = server.log.size();
		for(String line : lines)
			server.run(line);
		return String.join("\n", server.log.subList(from, server.log.size()));
	}

	public static void has(String out, String... parts) {
		for(String part : parts)
			assertTrue(out.contains(part), "missing '" + part + "' in:\n" + out);
	}

	public static void hasNot(String out, String... parts) {
		for(String part : parts)
			assertFalse(out.contains(part), "unexpected '" + part + "' in:\n" + out);
	}

	public FileConfiguration yml(String name) {
		return YamlConfiguration.loadConfiguration(new File(server.dataFolder(), name + ".yml"));
	}
}
