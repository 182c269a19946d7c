/*
 * Checks plugin start-up, the help pages and the reload command. During start it captures the
 * Minecraft logger to see which addons the plugin reported finding.
 */
package m.h.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

public class StartTest extends ServerTest {

	private List<String> startLogged(String... installed) throws Exception {
		List<String> logged = new ArrayList<String>();
		Handler h = new Handler() {
			public void publish(LogRecord r) { logged.add(r.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		Logger.getLogger("Minecraft").addHandler(h);
		// The handler is removed in finally, so a failed start does not leave it collecting
		// messages in later tests.
		try {
			start(installed);
		} finally {
			Logger.getLogger("Minecraft").removeHandler(h);
		}
		return logged;
	}

	@Test
	public void startCreatesDataFilesAndReportsHooks() throws Exception {
		List<String> logged = startLogged(ALL);
		// The four data files are written on the first start.
		for(String f : new String[] {"Clans.yml", "Data.yml", "Claims.yml", "config.yml"})
			assertTrue(new File(server.dataFolder(), f).exists(), f);
		assertTrue(logged.contains("PlaceholderAPI FOUND!"), logged.toString());
		assertTrue(!logged.toString().contains("Economy Not found!"), logged.toString());
		// With no clan, the rank placeholder gives None. Tab completion offers create for cr and
		// the online player Steve for St.
		has(run("Steve join", "Steve placeholder %clans_rank%", "Steve tab clan cr", "Steve tab clan info St"),
				"[Steve] None", "[Steve] tab: create", "[Steve] tab: Steve");

		// A second start with no addons replaces the first server, and the plugin then logs that
		// PlaceholderAPI and Vault are missing.
		logged = startLogged();
		assertTrue(logged.contains("PlaceholderAPI not detected!"), logged.toString());
		assertTrue(logged.contains("Economy Not found! Maybe Vault isn't installed?"), logged.toString());
	}

	@Test
	public void navigationAndCommandPages() throws Exception {
		start(ALL);
		has(run("Steve join", "Steve /clan"), "[Steve] [Clans]: Navigation", "[Steve]          [Moderator]", "[Steve]          [Plugin]");
		has(run("Steve /clan member"), "|> /clan create [clanname]", "|> /clan leave", "Navigate | <--");
		// /c is an alias of /clan.
		has(run("Steve /c moderator"), "|> /clan tag [tag]", "|> /clan bank deposit,withdraw [amount]");
		has(run("Steve /clan admin"), "|> /clan unclaimall", "|> /clan ally [clanname]");
		has(run("Steve /clan owner"), "|> /clan promote [playername] Admin", "|> /clan passowner [playername]");
		has(run("Steve /clan plugin"), "[Steve] [Clans]: Clans v1.0", "Clans: clans, ranks");
		has(run("Steve /clan nonsense"), "[Steve] [Clans]: Unknown sub command.");
	}

	@Test
	public void clanloadReloadsAndUpdatesForOpsOnly() throws Exception {
		start(ALL);
		File config = new File(server.dataFolder(), "config.yml");
		// Overwrites config.yml on disk before reloading, so the deny value can only come from the
		// file.
		Files.writeString(config.toPath(), "Clans:\n  Land-Claiming: deny\n  Allow-Monster-Loot: false\n");
		has(run("Steve join", "Steve /clanload"), "[Steve] [Clans]: You are not authorized!");
		// /cl is an alias of /clanload. Once Steve is op, the reload reads the new file and
		// reports the monster loot change.
		has(run("Steve op", "Steve /cl"), "the monsters no longer drop poop", "Reloaded all data files");
		assertEquals("deny", server.plugin().getConfig().getString("Clans.Land-Claiming"));
		// update resets the config to defaults, turning deny back to allow and writing Main-World
		// to the file.
		has(run("Steve /clanload update"), "Configs are now updated to default.");
		assertEquals("allow", server.plugin().getConfig().getString("Clans.Land-Claiming"));
		assertTrue(Files.readString(config.toPath()).contains("Main-World: world"));
		List<String> console = new ArrayList<String>();
		// A sender with every permission stands in for the console and collects the replies, so
		// the reload can be checked without a player.
		server.dispatchCommand(new CommandSender() {
			public void sendMessage(String message) { console.add(message); }
			public String getName() { return "CONSOLE"; }
			public boolean hasPermission(String name) { return true; }
			public Spigot spigot() { return new Spigot(); }
		}, "clanload");
		assertTrue(console.toString().contains("Reloaded all data files"), console.toString());
	}
}
