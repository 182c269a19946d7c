/*
 * Tracks, for one player, whether they stand in claimed land, in the zone reported by
 * Checks.isInLimit, or in the wild, and shows a title and a chat line when that state changes. run
 * picks one of three branches from the current location, and the branches cannot overlap for the
 * same location. Each branch adds the player to its own list and removes them from the other two.
 * The lists therefore record which message was shown last, so each message appears once per entry
 * into an area.
 */
package m.h.clans.checks.area;

import java.util.ArrayList;

import m.h.clans.Clans;
import m.h.clans.checks.Checks;
import m.h.clans.controller.Clan;
import m.h.clans.util.Strings;
import m.h.clans.util.claim.Claim;
import m.h.clans.yml.Config;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ClaimCheck extends BukkitRunnable {
	
	/**
	 * Static, so one Claim instance serves every ClaimCheck; the three lists below belong to each
	 * instance and only ever hold that instance's player.
	 */
	static Claim claim = new Claim();
	Player p;
	Clan clan = new Clan();
	
	ArrayList<Player> players = new ArrayList<Player>();
	ArrayList<Player> Buffer = new ArrayList<Player>();
	ArrayList<Player> notTagged = new ArrayList<Player>();
	
	public ClaimCheck(Player player) {
		this.p = player;
	}

	/**
	 * Ranks are checked from highest down and the first match wins. The rank is the viewing
	 * player's own, not the claim owner's, so the same claim title changes color depending on who
	 * sees it.
	 */
	private String rankColor() {
		if(Checks.isAdmin(p, p.getUniqueId()))
			return "&b&l";
		if (Checks.isPromoted(p, p.getUniqueId()))
			return "&b&o";
		if(Checks.isMember(p, p, p.getUniqueId()))
			return "&f&o";
		else
		return "&c&o";
	}
	private void performNormal() {
		Config data = new Config("Clans");
		FileConfiguration fc = data.getConfig();
		// The description is read from the Clans config under the owner name followed by
		// ".description", loading that config again on every call.
		String desc = fc.getString(claim.getClaimOwner(claim.getClaimID(p.getLocation())) + ".description");
			// players keeps p until they leave claimed land, so walking from one claim straight
			// into another shows no new title.
			if (!players.contains(p)) {
				// The three numbers are fade-in, stay and fade-out in ticks, the same in every
				// branch.
				p.sendTitle(Strings.colorize(rankColor() + claim.getClaimOwner(claim.getClaimID(p.getLocation()))), Strings.colorize("&o" + desc), 20, 40, 20);
				p.sendMessage(Strings.colorize(clan.pref + "&fYou are now in the territory of: " + rankColor() + claim.getClaimOwner(claim.getClaimID(p.getLocation())) + " &7(" + "&o" + desc + "&7)"));
				players.add(p);
			}
			if (notTagged.contains(p)) {
				notTagged.remove(p);
			}
			if (Buffer.contains(p)) {
				Buffer.remove(p);
			}
	}
	
	private void performWild() {
		String title = Clans.getInstance().getConfig().getString("Claims.Wild");
		String subtitle = Clans.getInstance().getConfig().getString("Claims.Sub-wild");
		if (!notTagged.contains(p)) {
			p.sendTitle(Strings.colorize(title), Strings.colorize(subtitle), 20, 40, 20);
			p.sendMessage(Strings.colorize(clan.pref + "&fYou are now in the territory of: " + title + " &7(" + subtitle + "&7)"));
			notTagged.add(p);
			}
			if (Buffer.contains(p)) {
				Buffer.remove(p);
			}
			if (players.contains(p)) {
				players.remove(p);
			}
	}
	
	private void performBuffer() {
		if (!Buffer.contains(p)) {
			String title = Clans.getInstance().getConfig().getString("Claims.Buffer");
			String subtitle = Clans.getInstance().getConfig().getString("Claims.Sub-buffer");
			p.sendTitle(Strings.colorize(title), Strings.colorize(subtitle), 20, 40, 20);
			p.sendMessage(Strings.colorize(clan.pref + "&fYou are now in : " + title + " &7(" + subtitle + "&7)"));
			Buffer.add(p);
		}
			if (notTagged.contains(p)) {
				notTagged.remove(p);
			}
			if (players.contains(p)) {
				players.remove(p);
			}
	}

	@Override
	public void run() {
		if (claim.isInClaim(p.getLocation())) {
			performNormal();
			}
		if(!claim.isInClaim(p.getLocation()) && !Checks.isInLimit(p)) {
			performWild();
		}
		if(!claim.isInClaim(p.getLocation()) && Checks.isInLimit(p)) {
		performBuffer();
		}
	}
}
