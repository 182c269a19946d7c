/*
 * Registers a PlaceholderAPI expansion with identifier clans that gives %clans_name% and
 * %clans_rank% for a player; persist keeps it registered across PlaceholderAPI reloads.
 */
package m.h.clans.listener;

import m.h.clans.Clans;
import m.h.clans.util.Strings;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class ClanPH extends PlaceholderExpansion {

	private final Clans plugin;

	public ClanPH(Clans plugin) {
		this.plugin = plugin;
	}

	@Override
	public String getIdentifier() {
		return "clans";
	}

	@Override
	public String getAuthor() {
		return String.join(", ", plugin.getDescription().getAuthors());
	}

	@Override
	public String getVersion() {
		return plugin.getDescription().getVersion();
	}

	@Override
	public boolean persist() {
		return true;
	}

	@Override
	public String onPlaceholderRequest(Player p, String params) {
		if(p == null)
			return null;
		if(params.equals("name"))
			return ClanAPI.getClanName(p);
		if(params.equals("rank"))
			return Strings.getClanRank(p);
		return null;
	}
}
