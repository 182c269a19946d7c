/*
 * Tests the paid class, farm tool, profession, boom, tamer and tracking features against a test
 * economy and the Data file. The wallet checks show each player starting with 1000.
 * classListAndBuying also restarts the server twice. The first restart shows the refusal when no
 * economy is detected, and the second shows the replies when the Classes addon is absent.
 */
package m.h.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

public class ClassesTest extends ServerTest {

	private static final String NO_ADDON = "This server doesn't have the 'Classes' Addon needed for this feature.";

	/**
	 * Balance held by the test economy that pay withdraws from.
	 */
	private double wallet(String name) {
		return server.economy().getBalance(server.player(name));
	}

	private String data(String name, String key) {
		return yml("Data").getString(server.player(name).getUniqueId() + "." + key);
	}

	@Test
	public void classListAndBuying() throws Exception {
		start(ALL);
		has(run("Steve join", "Steve /clan class"), "[Steve] Available classes:", "[Steve] - Tamer", "[Steve] - Explosives Expert", "[Steve] - Monk Warrior", "[Steve] - Alchemist");
		// Each class costs 100, so four purchases take Steve from 1000 to 600, and the invalid
		// wizard class charges nothing.
		has(run("Steve /clan class ee"), "[Steve] [Clans]: Paid 100.00.", "[Steve] [Clans]: You are now a Explosives Expert.");
		has(run("Steve /clan class monk", "Steve /clan class a", "Steve /clan class t"), "You are now a Monk Warrior", "You are now a Alchemist", "You are now a Tamer");
		has(run("Steve /clan class wizard"), "[Steve] [Clans]: ~Oops that isn't a valid clan class.");
		assertEquals(600, wallet("Steve"));
		assertEquals("Tamer", data("Steve", "Clan-Class"));
		// Leaving 50 makes the next 100 purchase fail with a 50.00 shortfall, and the old class is
		// kept.
		server.economy().withdrawPlayer(server.player("Steve"), 550);
		has(run("Steve /clan class ee"), "You don't have enough money! Amount needed: 50.00");
		assertEquals("Tamer", data("Steve", "Clan-Class"));
		// After this restart no economy is detected, so pay refuses the purchase and Alex's class
		// stays None.
		start("Classes");
		has(run("Alex join", "Alex /clan class ee"), "[Alex] [Clans]: This server doesn't have any detected economy.");
		assertEquals("None", data("Alex", "Clan-Class"));
		// With no addon, each of the five class-related commands answers with the missing-addon
		// message.
		start();
		String out = run("Alex join", "Alex /clan class ee", "Alex /clan buy farmtool", "Alex /clan profession", "Alex /clan prof prog", "Alex /clan boom");
		assertEquals(5, out.lines().filter(l -> l.endsWith(NO_ADDON)).count(), out);
	}

	@Test
	public void boomWithCooldown() throws Exception {
		start(ALL);
		has(run("Steve join", "Alex join", "Alex /clan class t", "Steve /clan boom", "Alex /clan go"),
				"[Steve] [Clans]: You need to be the 'Explosives Expert' Class to do this.", "[Alex] [Clans]: You need to be the 'Explosives Expert' Class to do this.");
		has(run("Steve /clan class ee", "Steve /clan boom"), "[Steve] [Clans]: You have propelled yourself.");
		// Facing along Z, boom sets Y to 1 and doubles the look direction to give Z 2.
		assertEquals(1, server.player("Steve").getVelocity().getY());
		assertEquals(2, server.player("Steve").getVelocity().getZ(), 1e-9);
		// After 9 of the 10 seconds the cooldown still blocks; one more second clears it, and boom
		// works again.
		has(run("wait 9", "Steve /clan go"), "[Steve] [Clans]: You are on a 10 second cooldown");
		has(run("wait 1", "Steve /clan go"), "You can now use the boom command again.", "You have propelled yourself.");
	}

	@Test
	public void tamerGetsBones() throws Exception {
		start(ALL);
		has(run("Steve join", "Steve /clan tamer", "Steve /clan class ee", "Steve /clan tamer"), "[Steve] [Clans]: You need to be the 'Tamer' class to do that.");
		assertTrue(!server.player("Steve").getInventory().contains(Material.BONE));
		has(run("Steve /clan class t", "Steve /clan tamer"), "[Steve] [Clans]: You received 16 bones to tame wolves.");
		// The 16 bones go into the first slot of the empty inventory.
		assertEquals(16, server.player("Steve").getInventory().getItem(0).getAmount());
		assertEquals(Material.BONE, server.player("Steve").getInventory().getItem(0).getType());
	}

	@Test
	public void buyFarmtool() throws Exception {
		start(ALL);
		has(run("Steve join", "Steve /clan buy farmtool"), "[Steve] [Clans]: Paid 50.00.", "You bought the [Clans] Farming Tool.");
		// The tool costs 50, taking the wallet from 1000 to 950.
		assertEquals(950, wallet("Steve"));
		assertEquals("§7[§3§oClans§7] §2§oFarming Tool", server.player("Steve").getInventory().getItem(0).getItemMeta().getDisplayName());
		server.economy().withdrawPlayer(server.player("Steve"), 920);
		has(run("Steve /clan buy farmtool"), "You don't have enough money! Amount needed: 20.00");
		// A failed payment adds no item, so slot 1 stays empty.
		assertEquals(null, server.player("Steve").getInventory().getItem(1));
		server.economy().depositPlayer(server.player("Steve"), 920);
		// Slots 1 to 35 are filled and the tool sits in slot 0, so no slot is free; the purchase
		// is refused before paying, and the wallet stays at 950.
		for(int i = 1; i < 36; i++)
			run("Steve fill " + i + " STONE");
		has(run("Steve /clan buy farmtool"), "[Steve] [Clans]: Your inventory is full.");
		assertEquals(950, wallet("Steve"));
	}

	@Test
	public void professionProgressAndWorkbench() throws Exception {
		start(ALL);
		has(run("Steve join", "Steve /clan profession"), "[Steve] Engineer: use crafting tables 50 times.", "Unlocks the portable workbench: /clan wb");
		has(run("Steve /clan wb"), "[Steve] [Clans]: You need to have the 'Engineer' Profession to do this.");
		// The two stat steps total 50, the configured threshold: at 20 only progress is shown, and
		// at 50 the profession is granted and saved.
		has(run("Steve stat CRAFTING_TABLE_INTERACTION 20", "Steve /clan prof prog"), "[Steve] [Clans]: Engineer progress: 20/50 crafting table uses.");
		assertEquals("None", data("Steve", "Clan-Profession"));
		has(run("Steve stat CRAFTING_TABLE_INTERACTION 30", "Steve /clan profession progress"), "[Steve] [Clans]: You are an Engineer!");
		assertEquals("Engineer", data("Steve", "Clan-Profession"));
		has(run("Steve /clan workbench"), "[Steve] opened Crafting Table", "Workbench area created. Opening WB.");
		FileConfiguration d = yml("Data");
		// Removing Steve's whole Data entry makes every class and profession check fail again.
		d.set(server.player("Steve").getUniqueId().toString(), null);
		d.save(new File(server.dataFolder(), "Data.yml"));
		has(run("Steve /clan wb", "Steve /clan boom", "Steve /clan tamer"), "'Engineer' Profession to do this.", "'Explosives Expert' Class to do this.", "'Tamer' class to do that.");
	}

	@Test
	public void trackPlayersAndMembers() throws Exception {
		start(ALL);
		// With nobody else online, both track modes refuse and charge nothing.
		has(run("Steve join", "Steve /clan track players", "Steve /clan track members"), "[Steve] [Clans]: There is nobody to track.");
		assertEquals(1000, wallet("Steve"));
		run("Bob join", "Alex join", "Carl join", "Steve /clan create Red", "Steve /clan invite Bob", "Bob /clan accept Red",
				"Bob move 0.5 64 40.5", "Alex move 0.5 64 30.5", "Carl move 0.5 64 90.5");
		// Alex is outside the clan and the nearest such player, and his distance is truncated to
		// 30; Bob is the only clanmate, at 40 blocks.
		has(run("Steve /clan track players"), "[Steve] [Clans]: Your compass now points to Alex, 30 blocks away.");
		assertEquals(30.5, server.player("Steve").getCompassTarget().getZ());
		has(run("Steve /clan track members"), "Your compass now points to Bob, 40 blocks away.");
		// Only the two successful tracks are charged, 50 in total.
		assertEquals(950, wallet("Steve"));
	}
}
