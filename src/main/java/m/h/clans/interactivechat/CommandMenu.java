/*
 * Prints rank-specific groups of help lines by calling CommandList entries in a fixed order, each
 * bound to a command string written without a leading slash. general sends 21 entries and promoted
 * sends 12. admin sends every promoted entry plus unclaimall, ally and remAlly, and owner sends
 * three.
 */
package m.h.clans.interactivechat;

import m.h.clans.util.Strings;

import org.bukkit.entity.Player;

public class CommandMenu {

	public static void general(Player p) {
		CommandList.create(p, "c create");
		// Placeholder words such as clanname are part of the bound command text as written.
		CommandList.accept(p, "c accept clanname");
		CommandList.desc(p, "c description");
		CommandList.info(p, "c info");
		CommandList.infoOther(p, "c info clanname");
		CommandList.clanClass(p, "c class");
		CommandList.classInfoHow(p, "c profession");
		CommandList.classInfo(p, "c profession progress");
		CommandList.rank(p, "c rank");
		// nickname and nicknamereset are both bound to "c nickname" with no argument.
		CommandList.nickname(p, "c nickname");
		CommandList.nicknamereset(p, "c nickname");
		CommandList.roster(p, "c roster");
		CommandList.top(p, "c top");
		CommandList.chat(p, "c chat");
		CommandList.hq(p, "c hq");
		CommandList.rally(p, "c rally");
		CommandList.vault(p, "c vault");
		CommandList.wb(p, "c wb");
		CommandList.track(p, "c track");
		CommandList.boom(p, "c boom");
		CommandList.leave(p, "c leave");
	}

	public static void promoted(Player p) {
		CommandList.tag(p, "c tag newtag");
		CommandList.friendly(p, "c ff");
		CommandList.claim(p, "c claim");
		CommandList.unclaim(p, "c unclaim");
		CommandList.invite(p, "c invite");
		CommandList.deinvite(p, "c deinvite");
		CommandList.promote(p, "c promote");
		CommandList.demote(p, "c demote");
		CommandList.kick(p, "c kick");
		CommandList.sethq(p, "c sethq");
		CommandList.setrally(p, "c setrally");
		CommandList.bank(p, "c bank");
	}
	
	public static void admin(Player p) {
		CommandList.tag(p, "c tag newtag");
		CommandList.friendly(p, "c ff");
		CommandList.claim(p, "c claim");
		CommandList.unclaim(p, "c unclaim");
		CommandList.unclaimall(p, "c unclaimall");
		CommandList.ally(p, "c ally clanname");
		CommandList.remAlly(p, "c enemy clanname");
		CommandList.invite(p, "c invite");
		CommandList.deinvite(p, "c deinvite");
		CommandList.promote(p, "c promote");
		CommandList.demote(p, "c demote");
		CommandList.kick(p, "c kick");
		CommandList.sethq(p, "c sethq");
		CommandList.setrally(p, "c setrally");
		CommandList.bank(p, "c bank");
	}

	public static void owner(Player p) {
		// The admin rank name from Strings.getClanAdmin is appended to the bound command text when
		// this runs.
		CommandList.promoteAdmin(p, "c promote playername " + Strings.getClanAdmin());
		CommandList.passowner(p, "c passowner");
		// leave is also sent by general, so a player shown both groups sees it twice.
		CommandList.leave(p, "c leave");
	}
}
