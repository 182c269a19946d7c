/*
 * Static text helpers: colour-code translation, money formatting, the rank labels, a player's rank
 * as a word or symbol, the area title for a player's location and the player's clan name from the
 * Data file.
 */
package m.h.clans.util;

import java.util.Locale;

import m.h.clans.Clans;
import m.h.clans.checks.Checks;
import m.h.clans.util.claim.Claim;
import m.h.clans.yml.Config;

import org.bukkit.entity.Player;

public class Strings {

	public static String colorize(String s) {
		char[] b = s.toCharArray();
		for(int i = 0; i < b.length - 1; i++) {
			// Only an & followed by a colour or format code is converted, to § with the code
			// lowercased, so "&6&Lx" becomes "§6§lx"; a trailing & stays because the loop stops
			// one character short.
			if(b[i] == '&' && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
				b[i] = '§';
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		}
		return new String(b);
	}

	public static String format(double d) {
		// Two decimals with comma grouping whatever the server locale, so 1234.5 gives 1,234.50.
		return String.format(Locale.ROOT, "%,.2f", d);
	}

	public static String getClanMember() {
		return "Member";
	}

	public static String getClanModerator() {
		return "Moderator";
	}

	public static String getClanAdmin() {
		return "Admin";
	}

	public static String getClanOwner() {
		return "Owner";
	}

	public static String getClanRank(Player p) {
		return rank(p, "None", getClanOwner(), getClanAdmin(), getClanModerator(), getClanMember());
	}

	public static String getClanRank_Wordless(Player p) {
		return rank(p, "", "**", "*", "+", "-");
	}

	/**
	 * r is ordered none, owner, admin, moderator, member. The owner test runs before the admin
	 * test, so an owner who is also an admin gets r[1].
	 */
	private static String rank(Player p, String... r) {
		if(!Checks.isInClan(p, p.getUniqueId()))
			return r[0];
		if(Checks.isOwner(p, p.getUniqueId()))
			return r[1];
		if(Checks.isAdmin(p, p.getUniqueId()))
			return r[2];
		if(Checks.isPromoted(p, p.getUniqueId()))
			return r[3];
		return r[4];
	}

	/**
	 * Returns the claim owner's name if the spot is claimed, else the configured buffer text when
	 * Checks.isInLimit holds, else the wilderness text.
	 */
	public static String getTitle(Player p) {
		Claim claim = new Claim();
		String owner = claim.getClaimOwner(claim.getClaimID(p.getLocation()));
		if(owner != null)
			return colorize(owner);
		if(Checks.isInLimit(p))
			return colorize(Clans.getInstance().getConfig().getString("Claims.Buffer"));
		return colorize(Clans.getInstance().getConfig().getString("Claims.Wild"));
	}

	public static String getClanName(Player p) {
		return new Config("Data").getConfig().getString(p.getUniqueId().toString() + ".Clan");
	}
}
