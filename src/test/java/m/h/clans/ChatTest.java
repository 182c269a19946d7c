/*
 * Drives scripted players through joining, clan creation and chatting, then checks the Data file
 * entries and the exact lines each player receives. The tests cover the default chat mode and the
 * cycle of /clan chat. They also check how config options reshape the global prefix, who hears
 * clan and ally chat, and the clan placeholders.
 */
package m.h.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class ChatTest extends ServerTest {

	/**
	 * Data entries are keyed by UUID, so the player name is resolved to a UUID first.
	 */
	private String data(String name, String key) {
		return yml("Data").getString(server.player(name).getUniqueId() + "." + key);
	}

	@Test
	public void joinSetsChatDataAndFirstLineIsPlain() throws Exception {
		start(ALL);
		run("Steve join", "Alex join");
		assertEquals("GLOBAL", data("Steve", "Chat"));
		assertEquals("Steve", data("Steve", "Clan-Nickname"));
		has(run("Steve hello"), "[Steve] <Steve> hello", "[Alex] <Steve> hello");
	}

	@Test
	public void chatCommandCyclesModes() throws Exception {
		start(ALL);
		has(run("Steve join", "Steve /clan chat"), "[Steve] [Clans]: You are not in a clan.");
		run("Steve /clan create Red");
		// Each /clan chat, including the c alias and the /c command, moves one step: CLAN, then
		// ALLY, then back to GLOBAL.
		has(run("Steve /clan chat"), "Chat mode: CLAN");
		assertEquals("CLAN", data("Steve", "Chat"));
		has(run("Steve /clan c"), "Chat mode: ALLY");
		has(run("Steve /c chat"), "Chat mode: GLOBAL");
		assertEquals("GLOBAL", data("Steve", "Chat"));
	}

	@Test
	public void chatModesReachTheRightPlayers() throws Exception {
		start(ALL);
		run("Steve join", "Alex join", "Bob join", "Carl join", "Steve /clan create Red", "Bob /clan create Blue",
				"Steve /clan ally Blue", "Bob /clan ally Red", "Steve /clan invite Alex", "Alex /clan accept Red");
		String out = run("Steve hi all");
		for(String n : new String[] {"Steve", "Alex", "Bob", "Carl"})
			has(out, "[" + n + "] [Red] [Owner] <Steve> hi all");
		has(run("Steve /clan tag RD", "Alex hey"), "[Carl] [#RD] [Member] <Alex> hey");
		// The config is changed on the live plugin between messages, and the next chat line
		// already reflects the new prefix and rank text.
		server.plugin().getConfig().set("Clans.Switch-Rank-Preference", "%wordless%");
		server.plugin().getConfig().set("Clans.Chat-Prefix", "[%clan%|%wordless%]");
		has(run("Steve yo"), "[Bob] [#RD|**] <Steve> yo");
		server.plugin().getConfig().set("Clans.Allow-Global-Prefix", false);
		has(run("Steve plain"), "[Carl] <Steve> plain");
		out = run("Steve /clan chat", "Steve secret");
		has(out, "[Steve] [Red] Steve [**]: secret", "[Alex] [Red] Steve [**]: secret");
		hasNot(out, "[Bob] [Red]", "[Carl] [Red]", "<Steve> secret");
		out = run("Steve /clan chat", "Steve allies");
		has(out, "[Steve] [Red] Steve [**]: allies", "[Alex] [Red]", "[Bob] [Red] Steve [**]: allies");
		hasNot(out, "[Carl] [Red]", "<Steve> allies");
		// Leaving while in clan chat resets Alex to GLOBAL, so his next message reaches everyone.
		out = run("Alex /clan chat", "Alex /clan leave", "Alex bye");
		has(out, "[Carl] <Alex> bye", "[Steve] <Alex> bye");
		assertEquals("GLOBAL", data("Alex", "Chat"));
	}

	@Test
	public void placeholdersGiveClanAndRank() throws Exception {
		start(ALL);
		// Without a clan, the name placeholder gives *N/A* and the rank gives None.
		has(run("Steve join", "Steve placeholder %clans_name% %clans_rank%"), "[Steve] *N/A* None");
		run("Steve /clan create Red", "Alex join", "Steve /clan invite Alex", "Alex /clan accept Red");
		has(run("Steve placeholder %clans_name% is %clans_rank%", "Alex placeholder %clans_rank%"),
				"[Steve] Red is Owner", "[Alex] Member");
	}
}
