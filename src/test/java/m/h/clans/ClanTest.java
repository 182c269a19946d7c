/*
 * Exercises the clan commands end to end through scripted players, checking chat output and the
 * Clans, Data and Claims YAML files. The clans helper builds a shared fixture: four joined
 * players, with Steve owning Alpha and Carl owning Beta, and optionally more members invited into
 * Alpha. The tests cover creation, descriptions, tags, nicknames, invites, ranks, ownership
 * transfer, leaving and disbanding. They also cover alliances, the power ranking, the roster menu
 * and the ClanAPI queries.
 */
package m.h.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import m.h.clans.listener.ClanAPI;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

public class ClanTest extends ServerTest {

	/**
	 * Reads several paths from one file and joins their values with /, so a missing path shows as
	 * the text null. For the Data file, the leading player name in each path is replaced by that
	 * player's UUID, so Steve.Clan is read under Steve's UUID.
	 */
	private String get(String file, String... paths) {
		FileConfiguration c = yml(file);
		return Arrays.stream(paths).map(p -> String.valueOf(c.get(file.equals("Data") ? p.replaceFirst("^\\w+", server.player(p.split("\\.")[0]).getUniqueId().toString()) : p))).collect(Collectors.joining("/"));
	}

	/**
	 * Each given name is invited by Steve and then accepts, so it ends up in Alpha as a plain
	 * member.
	 */
	private void clans(String... members) throws Exception {
		start(ALL);
		run("Steve join", "Alex join", "Bob join", "Carl join", "Steve /clan create Alpha", "Carl /clan create Beta");
		for(String m : members)
			run("Steve /clan invite " + m, m + " /clan accept Alpha");
	}

	@Test
	public void createRankAndInfo() throws Exception {
		start(ALL);
		// The expected lines follow the command order: missing name, not in a clan, no rank,
		// success, duplicate name, and a second clan refused while already in one.
		has(run("Steve join", "Alex join", "Steve /clan create", "Steve /clan info", "Steve /clan rank", "Steve /clan create Alpha", "Alex /clan create Alpha", "Steve /clan create Beta", "Steve /clan rank"),
				"Usage: /clan create [clanname]", "[Steve] [Clans]: You are not in a clan.", "You are a clan None",
				"[Steve] [Clans]: You founded the clan Alpha.", "[Alex] [Clans]: The clan Alpha already exists.", "[Steve] [Clans]: You are already in a clan", "You are a clan Owner");
		// A new clan lists its creator as the only member and admin, starts with zero friendly
		// fire and bank, and gets the default description; the refused Beta is never written.
		assertEquals("Steve/[Steve]/[Steve]/0/0/A Minecraft clan./null", get("Clans", "Alpha.Creator", "Alpha.members", "Alpha.isAdmin", "Alpha.friendlyFire", "Alpha.bank", "Alpha.description", "Beta"));
		assertEquals("Alpha/Steve", get("Data", "Steve.Clan", "Steve.Clan-Nickname"));
		has(run("Steve /clan i", "Alex /clan info Alpha", "Alex /clan info Nope"), "[Steve] [Clans]: Alpha", "[Steve] Owner: Steve", "[Steve] Members: Steve",
				"[Steve] Claims: 0/5", "[Alex] [Clans]: The clan Nope doesn't exist.");
	}

	@Test
	public void descTagAndNickname() throws Exception {
		clans("Alex");
		// Description changes are open to members, but the tag needs a higher rank, so Alex's tag
		// attempt fails and Steve's succeeds.
		has(run("Bob /clan desc", "Alex /clan desc", "Alex /clan desc Best clan ever", "Alex /clan tag ALP", "Steve /clan tag", "Steve /clan tag ALP"),
				"[Bob] [Clans]: You are not in a clan.", "Usage: /clan desc [description]", "[Steve] [Clans]: Alex changed the clan description to: Best clan ever",
				"[Alex] [Clans]: You need to be a higher rank", "Usage: /clan tag [tag]", "[Alex] [Clans]: Steve changed the clan tag to #ALP");
		assertEquals("Best clan ever/ALP", get("Clans", "Alpha.description", "Alpha.Tag"));
		has(run("Alex /clan desc reset", "Steve /clan tag reset", "Alex /clan info"), "[Alex] [Clans]: Steve removed the clan tag.", "[Alex] Description: A Minecraft clan.", "[Alex] Tag: none");
		// Clan chat lines show the nickname and a rank mark: - for Alex as a member, ** for Steve
		// as the owner.
		has(run("Alex /clan nickname", "Alex /clan nickname Lexi", "Alex /clan chat", "Alex hello", "Steve /clan chat", "Steve hi"), "forgot to enter in a nickname",
				"[Alex] [Clans]: Your clan nickname is now Lexi", "[Steve] [Alpha] Lexi [-]: hello", "[Alex] [Alpha] Steve [**]: hi");
		run("Alex /clan nick reset");
		assertEquals("Alex", get("Data", "Alex.Clan-Nickname"));
	}

	@Test
	public void inviteDeinviteAccept() throws Exception {
		clans();
		// The checks run in order: the sender must be in a clan, a name is required, and the
		// target must be online and clanless. A repeated invite is refused, and deinvite removes
		// Bob's pending invite, so his later accept fails.
		has(run("Alex /clan invite Bob", "Steve /clan invite", "Steve /clan invite Zed", "Steve /clan invite Carl", "Steve /clan invite Bob", "Steve /clan invite Bob",
				"Bob /clan accept", "Bob /clan accept Beta", "Bob /clan accept Gamma", "Steve /clan deinvite", "Steve /clan deinvite Alex", "Steve /clan deinvite Bob", "Bob /clan accept Alpha"),
				"[Alex] [Clans]: You are not in a clan.", "Usage: /clan invite [playername]", "Zed isn't online.", "Carl is already in a clan.", "[Bob] [Clans]: You have been invited to join Alpha",
				"[Steve] [Clans]: Steve invited Bob to the clan.", "Bob has already been invited.", "Usage: /clan accept [clanname]", "You have no invite from Beta.", "The clan Gamma doesn't exist.",
				"Usage: /clan deinvite [playername]", "Alex has no invite from your clan.", "[Steve] [Clans]: Steve withdrew the invite of Bob.", "[Bob] [Clans]: You have no invite from Alpha.");
		run("Steve /clan invite Alex");
		assertEquals("[Alex]", get("Clans", "Alpha.invites"));
		has(run("Alex /clan accept Alpha", "Alex /clan invite Bob", "Alex /clan accept Beta"), "[Steve] [Clans]: Alex joined the clan.", 
				"[Alex] [Clans]: You need to be a higher rank", "[Alex] [Clans]: You are already in a clan.");
		// Accepting clears the invite and records the player both in the member list and in his
		// own Data entry.
		assertEquals("[Steve, Alex]/[]/Alpha", get("Clans", "Alpha.members", "Alpha.invites") + "/" + get("Data", "Alex.Clan"));
	}

	@Test
	public void ranksAndPassowner() throws Exception {
		clans("Alex", "Bob");
		// Rank changes need both membership and a higher rank. Alex as Moderator can't act on the
		// owner, promotion to Admin needs the explicit admin argument, and demoting a Member
		// further is refused.
		has(run("Dan join", "Dan /clan kick Alex", "Carl /clan promote Alex", "Alex /clan promote Bob", "Steve /clan promote", "Steve /clan demote", "Steve /clan kick", "Steve /clan promote Alex",
				"Alex /clan promote Bob admin", "Alex /clan kick Steve", "Steve /clan promote Alex admin", "Alex /clan promote Bob", "Alex /clan demote Bob", "Alex /clan demote Bob"),
				"[Dan] [Clans]: You are not in a clan.", "[Carl] [Clans]: Alex isn't in your clan.", "[Alex] [Clans]: You need to be a higher rank", "Usage: /clan promote [playername] [Admin]",
				"Usage: /clan demote [playername]", "Usage: /clan kick [playername]", "[Bob] [Clans]: Steve promoted Alex to Moderator.", "[Alex] [Clans]: You can't do that to a player of equal or higher rank",
				"[Bob] [Clans]: Steve promoted Alex to Admin.", "[Steve] [Clans]: Alex promoted Bob to Moderator.", "[Bob] [Clans]: Alex demoted Bob to Member.", "Bob is only a Member.");
		has(run("Steve /clan demote Alex", "Alex /clan rank", "Alex /clan kick Bob", "Bob /clan rank"), "[Alex] [Clans]: Steve demoted Alex to Moderator.", "You are a clan Moderator", "[Bob] [Clans]: Alex kicked Bob from the clan.", "[Bob] [Clans]: You are a clan None");
		// Ranks live in two lists, isAdmin and isPromoted: after the demotion Alex is only in
		// isPromoted, Steve stays admin, and the kicked Bob has no clan.
		assertEquals("[Steve, Alex]/[Steve]/[Alex]/null", get("Clans", "Alpha.members", "Alpha.isAdmin", "Alpha.isPromoted") + "/" + get("Data", "Bob.Clan"));
		has(run("Steve /clan passowner", "Alex /clan passowner Steve", "Steve /clan passowner Carl", "Steve /clan passowner Alex", "Alex /clan rank", "Steve /clan rank"), "Usage: /clan passowner [playername]",
				"[Alex] [Clans]: You need to be a higher rank", "[Steve] [Clans]: Carl isn't in your clan.", "[Alex] [Clans]: Steve passed the clan ownership to Alex.", "[Alex] [Clans]: You are a clan Owner", "[Steve] [Clans]: You are a clan Admin");
		// Passing ownership makes Alex the creator and keeps Steve in isAdmin, while isPromoted is
		// emptied.
		assertEquals("Alex/[Steve, Alex]/[]", get("Clans", "Alpha.Creator", "Alpha.isAdmin", "Alpha.isPromoted"));
	}

	@Test
	public void leaveAndDisband() throws Exception {
		clans("Alex");
		// Two adjacent chunks are claimed for Alpha and one distant chunk for Beta, giving three
		// regions before the disband.
		run("Steve /clan ally Beta", "Carl /clan ally Alpha", "Steve move 500 64 500", "Steve /clan claim", "Steve move 516 64 500", "Steve /clan claim", "Carl move -500 64 -500", "Carl /clan claim");
		assertEquals("3", get("Claims", "RegionCount"));
		has(run("Bob /clan leave", "Alex /clan chat", "Alex /clan leave"), "[Bob] [Clans]: You are not in a clan.", "[Steve] [Clans]: Alex left the clan.");
		assertEquals("null/GLOBAL/[Steve]", get("Data", "Alex.Clan", "Alex.Chat") + "/" + get("Clans", "Alpha.members"));
		has(run("Steve /clan invite Alex", "Alex /clan accept Alpha", "Steve /clan leave"), "[Alex] [Clans]: The clan has been disbanded by Steve.");
		// The owner leaving disbands Alpha. This deletes the clan, removes it from Beta's allies,
		// drops its two regions and clears the clan of both members.
		assertEquals("null/[]/1/null/null", get("Clans", "Alpha", "Beta.allies") + "/" + get("Claims", "RegionCount") + "/" + get("Data", "Steve.Clan", "Alex.Clan"));
		// The region keys left in the Claims file must match exactly the claims recorded on Beta.
		assertEquals(get("Clans", "Beta.clanClaims"), yml("Claims").getConfigurationSection("Claims").getKeys(false).toString());
	}

	@Test
	public void allyRequestAcceptDenyAndEnd() throws Exception {
		clans("Alex");
		// A request is stored on the target clan; asking twice is refused, and asking your own
		// clan is rejected.
		has(run("Steve /clan ally", "Steve /clan enemy", "Alex /clan ally Beta", "Steve /clan ally Gamma", "Steve /clan ally Alpha", "Steve /clan ally Beta", "Steve /clan ally Beta"),
				"Usage: /clan ally [clanname]", "Usage: /clan enemy [clanname]", "[Alex] [Clans]: You need to be a higher rank", "The clan Gamma doesn't exist.", "[Steve] [Clans]: That is your own clan.",
				"[Carl] [Clans]: Alpha asks for an alliance: /clan ally Alpha accepts", "Your clan already asked Beta for an alliance.");
		assertEquals("[Alpha]", get("Clans", "Beta.allyRequests"));
		// Using enemy against a pending request denies it and informs the asking clan.
		has(run("Carl /clan enemy Alpha"), "[Steve] [Clans]: Beta denied your alliance request.");
		// The alliance forms only once both sides have asked; it is then recorded on both clans
		// and the pending request is cleared.
		has(run("Steve /clan ally Beta", "Carl /clan ally Alpha", "Steve /clan ally Beta"), "[Alex] [Clans]: Your clan is now allied with Beta.", "[Carl] [Clans]: Your clan is now allied with Alpha.",
				"already allied with Beta.");
		assertEquals("[Beta]/[Alpha]/[]", get("Clans", "Alpha.allies", "Beta.allies", "Beta.allyRequests"));
		// Ending the alliance from one side removes it from both lists, and a second attempt
		// reports there is no alliance.
		has(run("Carl /clan enemy Alpha", "Carl /clan enemy Alpha"), "[Alex] [Clans]: Beta ended the alliance with your clan.", "[Carl] [Clans]: Your clan isn't allied");
		assertEquals("[]/[]", get("Clans", "Alpha.allies", "Beta.allies"));
	}

	@Test
	public void topOrdersByPowerAndCuts() throws Exception {
		start(ALL);
		has(run("Steve join", "Steve /clan top"), "[Steve] [Clans]: There are no clans yet.");
		run("Carl join", "Bob join", "Steve /clan create Alpha", "Carl /clan create Beta", "Bob /clan create Gamma", "Steve /clan bank deposit 200.00", "Carl /clan bank deposit 500.00");
		// Power grows with bank money: Beta with 500 ranks above Alpha with 200, and the empty
		// Gamma comes last.
		has(run("Bob /clan top"), "[Bob] 1. Beta - 4.51", "[Bob] 2. Alpha - 1.80", "[Bob] 3. Gamma - 0.00");
		// A list size of 2 cuts the third clan from the output.
		server.plugin().getConfig().set("Clans.Top-Clan-List-Size", 2);
		hasNot(run("Bob /clan top"), "Gamma");
	}

	@Test
	public void rosterOwnFirstClickShowsInfo() throws Exception {
		clans();
		// Carl's own clan comes first and is labeled; for the clanless Bob, Alpha and Beta follow
		// in that order.
		has(run("Carl /clan roster"), "[Carl] opened Clan Roster: 0=PLAYER_HEAD x1 \"Beta (your clan)\", 1=PLAYER_HEAD x1 \"Alpha\"");
		// Clicks in the roster are cancelled and print the clicked clan's info.
		has(run("Carl click 1"), "[Carl] clicked 1: cancelled", "[Carl] [Clans]: Alpha");
		has(run("Bob /clan list", "Bob click 1"), "[Bob] opened Clan Roster: 0=PLAYER_HEAD x1 \"Alpha\", 1=PLAYER_HEAD x1 \"Beta\"", "[Bob] [Clans]: Beta", "[Bob] Owner: Carl");
	}

	@Test
	public void clanApiAnswers() throws Exception {
		clans("Alex");
		run("Steve /clan ally Beta", "Carl /clan ally Alpha", "Steve /clan tag ALP");
		Player s = server.player("Steve"), a = server.player("Alex"), b = server.player("Bob"), c = server.player("Carl");
		assertTrue(ClanAPI.isInClan(a) && ClanAPI.sameClan(s, a) && ClanAPI.doesClanExist("Beta") && ClanAPI.isAlly(a, "Beta"));
		assertFalse(ClanAPI.isInClan(b) || ClanAPI.sameClan(s, c) || ClanAPI.doesClanExist("Gamma") || ClanAPI.isAlly(b, "Beta"));
		// getClanName gives the plain name, or *N/A* for a clanless player, while getClansName
		// returns the colored tag when one is set.
		assertEquals("[Steve, Alex][Carl]Alpha/*N/A*/§7#ALP/Beta", ClanAPI.getMembers(a) + "" + ClanAPI.getMembers("Beta") + ClanAPI.getClanName(a) + "/" + ClanAPI.getClanName(b) + "/" + ClanAPI.getClansName(s) + "/" + ClanAPI.getClansName(c));
		ClanAPI.messageClan(a, "rally up");
		// messageClan reaches each of the two members, so the last two log lines are their copies.
		assertEquals("[Steve] [Clans]: rally up/[Alex] [Clans]: rally up", String.join("/", server.log.subList(server.log.size() - 2, server.log.size())));
	}
}
