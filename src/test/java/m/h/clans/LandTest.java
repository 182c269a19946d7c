/*
 * Drives the Clans plugin through a console server with scripted player lines. It checks land
 * claiming, unclaiming, raids, area titles, block protection, friendly fire, and power gained or
 * lost from kills. Each test calls start first, then feeds commands through run and asserts on the
 * printed lines with has and hasNot, or reads the saved Clans and Claims YAML files through yml.
 * Settings changed with set act on the loaded config in memory without a reload, and the next
 * command already sees them.
 */
package m.h.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;

import m.h.clans.listener.ClanAPI;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.junit.jupiter.api.Test;
import org.spigotmc.hessentials.util.heHook;

public class LandTest extends ServerTest {

	private void set(String path, Object value) {
		server.plugin().getConfig().set(path, value);
	}

	/**
	 * Joins the player, founds the named clan and moves to x, 64, 520, so the next claim lands in
	 * the chunk that holds that x.
	 */
	private void clan(String p, String clan, int x) {
		run(p + " join", p + " /clan create " + clan, p + " move " + x + " 64 520");
	}

	/**
	 * Reads the count from Clans.yml on disk, so it shows what the plugin has saved.
	 */
	private int claims(String clan) {
		return yml("Clans").getInt(clan + ".claimCount");
	}

	@Test
	public void claimFirstAdjacentOwnNotConnectedAndMax() throws Exception {
		start(ALL);
		has(run("Steve join", "Steve /clan claim"), "[Steve] [Clans]: You are not in a clan.");
		clan("Steve", "A", 520);
		// The first claim of a clan needs no neighbouring claim.
		has(run("Steve /clan claim"), "[Steve] [Clans]: Clan chunk has been claimed @ ", "[Steve] X: 520", "[Steve] In world: WORLD");
		has(run("Steve /clan claim"), "[Steve] [Clans]: Your clan already owns this land.");
		clan("Alex", "B", 900);
		// Alex founds B far off at x 900 and claims there. At x 536, next to A's land, the claim
		// is refused because it does not touch B's own land.
		has(run("Alex /clan claim", "Alex move 536 64 520", "Alex /clan claim"), "[Alex] [Clans]: This chunk isn't connected to your clan's land.");
		has(run("Steve move 600 64 600", "Steve /clan claim"), "This chunk isn't connected to your clan's land.");
		// Claims x 536, 552, 568 and 584, each 16 blocks further east, which brings A to five
		// chunks counting the one at 520.
		for(int x = 536; x < 600; x += 16)
			run("Steve move " + x + " 64 520", "Steve /clan claim");
		// x 600 is the next 16-block step after 584, so this refusal comes from the five-claim
		// cap, not from connection.
		has(run("Steve move 600 64 520", "Steve /clan claim"), "Your clan has reached its maximum amount of claims.");
		assertEquals(5, claims("A"));
		// Six regions: A's five plus the one B claimed at x 900. Refused claims add none.
		assertEquals(6, yml("Claims").getInt("RegionCount"));
		// As op, Steve claims a far, unconnected chunk beyond the cap, and the override notice is
		// shown.
		has(run("Steve op", "Steve move 900 64 900", "Steve /clan claim"), "Clan chunk has been claimed", "*Permission override.*");
		assertEquals(6, claims("A"));
	}

	@Test
	public void claimRefusedBySettingMoneyGriefPreventionAndRegions() throws Exception {
		start(ALL);
		clan("Steve", "A", 520);
		set("Clans.Land-Claiming", "deny");
		// With Land-Claiming set to deny, the command is refused outright.
		has(run("Steve /clan claim"), "This server doesn't currently allow the use of land claiming.");
		set("Clans.Land-Claiming", "allow");
		set("Claims.Pay-To-Claim", true);
		// Pay-To-Claim charges 100 per claim here, so the starting balance of 1000 drops to 900.
		has(run("Steve /clan claim"), "You have claimed this chunk for: 100.0", "Clan chunk has been claimed");
		assertEquals(900, server.economy().getBalance(server.player("Steve")));
		has(run("Steve move 600 64 600", "Steve /clan claim"), "This chunk isn't connected to your clan's land.");
		// Calling ClanAPI directly while standing on the unconnected chunk at 600, 600 also claims
		// nothing. The balance stays at 900, so the API keeps the connection rule and charges
		// nothing when it refuses.
		ClanAPI.claimChunk(server.player("Steve"));
		assertEquals(900, server.economy().getBalance(server.player("Steve")));
		run("Steve move 504 64 520");
		// From x 504, the chunk just west of 520, the API claim succeeds and takes another 100,
		// leaving 800.
		ClanAPI.claimChunk(server.player("Steve"));
		assertEquals(800, server.economy().getBalance(server.player("Steve")));
		// Leaves 50. The next claim costs 100, so the message reports the 50 still missing.
		server.economy().withdrawPlayer(server.player("Steve"), 750);
		has(run("Steve move 536 64 520", "Steve /clan claim"), "You don't have enough money! Amount needed: 50.00");
		// Puts a GriefPrevention claim on chunk 33, 32, the one holding x 536, z 520 where Steve
		// stands, so the clan claim there is blocked.
		GriefPrevention.instance.dataStore.chunksToClaimsMap.computeIfAbsent(DataStore.getChunkHash(33, 32), k -> new ArrayList<>()).add(new Claim());
		has(run("Steve /clan claim"), "This claim is owned privately through GriefPrevention.");
		// Adds an hEssentials region named Town, owned by Bob, that covers x 520, z 536, the spot
		// Steve moves to next.
		heHook.getHook().pc.regions.add(new heHook.Region("Town", "Bob", "world", 500, 530, 560, 560));
		has(run("Steve move 520 64 536", "Steve /clan claim"), "You do not own: Town, Owner: Bob");
		// Only the chunks at 520 and 504 were claimed.
		assertEquals(2, claims("A"));
	}

	@Test
	public void unclaimOwnWithHqAndUnclaimAll() throws Exception {
		start(ALL);
		clan("Steve", "A", 520);
		// Steve stands in unclaimed land, so unclaim has nothing to remove.
		has(run("Steve /clan unclaim"), "You are not standing within a clan claim!");
		// Claims 520 with the HQ in it and 536 without, then adds Alex as a plain member.
		run("Steve /clan claim", "Steve /clan sethq", "Steve move 536 64 520", "Steve /clan claim", "Alex join", "Steve /clan invite Alex", "Alex /clan accept A");
		has(run("Alex /clan unclaim"), "[Alex] [Clans]: You need to be a higher rank to do this!");
		// After one promotion Alex may unclaim single chunks, as the next step shows, but
		// unclaimall still needs a higher rank.
		has(run("Steve /clan promote Alex", "Alex /clan unclaimall"), "[Alex] [Clans]: You need to be a higher rank to do this!");
		String out = run("Alex move 536 64 520", "Alex /clan unclaim");
		// The removal notice also reaches Steve, although Alex caused it.
		has(out, "[Steve] [Clans]: Clan chunk has been removed @ ", "[Alex] X: 536");
		hasNot(out, "HQ");
		// Removing the chunk that holds the HQ also deletes A.HQ from Clans.yml.
		has(run("Steve move 520 64 520", "Steve /clan unclaim"), "[Alex] [Clans]: Clan claim w/ HQ has been removed.");
		assertNull(yml("Clans").get("A.HQ"));
		assertEquals(0, claims("A"));
		has(run("Steve /clan unclaimall"), "You have no claims to unclaim!");
		// unclaimall clears the two fresh claims and tells the other members who did it.
		has(run("Steve /clan claim", "Steve move 536 64 520", "Steve /clan claim", "Steve /clan unclaimall"), "[Alex] [Clans]: All clan chunks have been unclaimed by Steve");
		assertEquals(0, claims("A"));
		// Both the region counter and the Claims section are emptied, not just the clan's count.
		assertEquals(0, yml("Claims").getInt("RegionCount"));
		assertEquals(0, yml("Claims").getConfigurationSection("Claims").getKeys(false).size());
	}

	@Test
	public void raidShieldDecidesUnclaimOfWeakerClan() throws Exception {
		start(ALL);
		clan("Steve", "A", 520);
		clan("Alex", "B", 600);
		// Both clans are new with one claim each. Steve's attempt to unclaim B's chunk at 600 is
		// refused for lower power.
		has(run("Steve /clan claim", "Alex /clan claim", "Steve move 600 64 520", "Steve /clan unclaim"), "[Steve] [Clans]: You have less power than B");
		// Killing Alex lifts A above B, so a claim attempt on B's land now points Steve to unclaim
		// instead.
		has(run("Steve kill Alex", "Steve /clan claim"), "[Steve] [Clans]: You shadow us in power..", "[Steve] [Clans]:  [UNCLAIM] our land to claim as your own.");
		has(run("Alex /clan raid"), "[Alex] [Clans]: You don't have permission to do that.");
		// start set the shield flag to false, so the first raid command puts the shield up and
		// closes raids, and the notice reaches Alex too. Unclaiming B's land then has to wait for
		// the shield.
		has(run("Steve op", "Steve /clan raid", "Steve /clan unclaim"), "[Alex] [Clans]: The raid shield is up: raids are now closed.", "[Steve] [Clans]: But its to early.. You must wait until the shield is down.");
		set("Clans.Manual-Shield", false);
		has(run("Steve /clan raid"), "Your server doesn't allow manual raid time changes.");
		// Restarting with only Vault keeps the same data folder, so clans, claims and power
		// survive. Players must join again, and the Shield addon is now absent.
		start("Vault");
		has(run("Steve join", "Steve move 600 64 520", "Steve /clan unclaim", "Steve /clan raid"), "You shadow us in power..But this server doesn't have the 'Shield' Addon.", "You don't have the 'Shield' Addon for this feature to work.");
		start(ALL);
		// After a fresh start the flag is false again, so two raid commands put the shield up and
		// then down, opening raids before the unclaim.
		has(run("Steve join", "Steve op", "Steve /clan raid", "Steve /clan raid", "Steve move 600 64 520", "Steve /clan unclaim"), "raids are now open.", "[Steve] [Clans]: Steve has destroyed another clans claim @ ");
		assertEquals(0, claims("B"));
		// Only A's chunk at 520 is left.
		assertEquals(1, yml("Claims").getInt("RegionCount"));
	}

	@Test
	public void landAndTitlesOncePerChange() throws Exception {
		start(ALL);
		// wait 1 runs 20 server ticks, letting scheduled tasks that show titles run.
		String out = run("Steve join", "Steve /clan create A", "wait 1", "Steve /clan land", "wait 1");
		has(out, "[Steve] title: Buffer | No man's land near spawn", "[Steve] [Clans]: You are now in : Buffer (No man's land near spawn)", "[Steve] [Clans]: You are now in area: Buffer");
		// Splitting on title: gives two parts, so exactly one title was shown. /clan land prints
		// the area but sends no title.
		assertEquals(2, out.split("title:").length);
		out = run("Steve move 520 64 520", "wait 1", "Steve /clan land", "Steve /clan claim", "wait 1", "Steve /clan land", "wait 1");
		has(out, "[Steve] title: Wilderness | Unclaimed land", "You are now in area: Wilderness", "[Steve] title: A | A Minecraft clan.",
				"You are now in the territory of: A (A Minecraft clan.)", "You are now in area: A");
		// Three parts: one title for entering Wilderness and one for entering A's new claim, with
		// no repeat while Steve stands still.
		assertEquals(3, out.split("title:").length);
		has(run("Steve move 0 64 0", "wait 1"), "title: Buffer");
	}

	@Test
	public void protectionOfClaimsAgainstOutsiders() throws Exception {
		start(ALL);
		clan("Steve", "A", 520);
		clan("Alex", "B", 520);
		// B's founder also stands at 520, but only A claims the chunk. x 515 lies inside it, and x
		// 530 lies in the next, unclaimed chunk.
		String out = run("Steve /clan claim", "Steve break 515 64 515", "Alex place 515 64 515 stone", "Alex break 530 64 515", "Carl join", "Carl break 515 64 515");
		has(out, "[Alex] placed 515 64 515 stone: cancelled", "[Alex] [Clans]: This land belongs to A", "[Carl] broke 515 64 515: cancelled", "[Carl] [Clans]: This land belongs to A");
		hasNot(out, "[Steve] broke 515 64 515: cancelled", "530 64 515: cancelled");
		// Once A and B ally each other, Alex may break there, and op rights let clanless Carl
		// place.
		hasNot(run("Alex /clan ally A", "Steve /clan ally B", "Alex break 515 64 515", "Carl op", "Carl place 515 64 515 dirt"), "cancelled", "belongs");
	}

	@Test
	public void friendlyFireToggleAndHits() throws Exception {
		start(ALL);
		run("Steve join", "Steve /clan create A", "Alex join", "Steve /clan invite Alex", "Alex /clan accept A", "Bob join", "Bob /clan create B", "Bob /clan ally A", "Steve /clan ally B", "Carl join");
		String out = run("Steve hit Alex", "Bob hit Steve", "Carl hit Steve", "Alex /clan ff");
		// By default, hits within a clan and between allies are cancelled, while clanless Carl can
		// still hit. A plain member cannot toggle the setting.
		has(out, "[Steve] hit Alex: cancelled", "[Bob] hit Steve: cancelled", "[Alex] [Clans]: You need to be a higher rank");
		hasNot(out, "[Carl] hit Steve: cancelled");
		out = run("Steve /clan ff", "Steve hit Alex", "Carl /clan friendlyfire");
		// The toggle notice goes to members and allies, and the setting is saved as 1.
		has(out, "[Alex] [Clans]: Friendly fire enabled.", "[Bob] [Clans]: A Enabled friendly-fire", "[Carl] [Clans]: You are not in a clan.");
		hasNot(out, "cancelled");
		assertEquals(1, yml("Clans").getInt("A.friendlyFire"));
		// /c is an alias, and friendlyfire toggles the same flag back off.
		has(run("Steve /c friendlyfire", "Steve hit Alex"), "[Steve] [Clans]: Friendly fire disabled.", "[Bob] [Clans]: A Disabled friendly-fire", "[Steve] hit Alex: cancelled");
	}

	@Test
	public void killsAndDeathsMovePowerAndMonsterLootSwitch() throws Exception {
		start(ALL);
		run("Steve join", "Steve /clan create A", "Alex join", "Alex /clan create B", "Carl join");
		// One kill raises A to 0.42 while two deaths drop B to -1.06, and top lists the clans by
		// power.
		has(run("Steve kill Alex", "Carl kill Alex", "Steve /clan info", "Steve /clan top"), "[Steve] Power: 0.42", "[Steve] 1. A - 0.42", "[Steve] 2. B - -1.06");
		// Power-Loss goes down by one per kill and up by one per death.
		assertEquals(-1, yml("Clans").getInt("A.Power-Loss"));
		assertEquals(2, yml("Clans").getInt("B.Power-Loss"));
		set("Clans.Power-Scaling.Kills/Deaths.Allow", false);
		// With kill and death scaling off, Alex killing Steve leaves A's Power-Loss unchanged.
		run("Alex kill Steve");
		assertEquals(-1, yml("Clans").getInt("A.Power-Loss"));
		// The console server drops one rotten flesh for any killed monster. Turning off
		// Allow-Monster-Loot then clears the drops.
		assertEquals("[Steve] killed zombie, drops: ROTTEN_FLESH x1", run("Steve kill zombie"));
		set("Clans.Allow-Monster-Loot", false);
		assertEquals("[Steve] killed zombie, drops: ", run("Steve kill zombie"));
	}
}
