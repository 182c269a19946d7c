// Stand-in for PlaceholderAPI's PlaceholderExpansion.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();
	public abstract String getAuthor();
	public abstract String getVersion();
	public boolean persist() { return false; }
	public String onRequest(OfflinePlayer player, String params) { return onPlaceholderRequest(player != null && player.isOnline() ? player.getPlayer() : null, params); }
	public String onPlaceholderRequest(Player player, String params) { return null; }

	/**
	 * Always stores the expansion, replacing any earlier one, and returns true, unlike
	 * PlaceholderAPI, which can refuse registration.
	 */
	public boolean register() {
		PlaceholderAPI.expansions.put(getIdentifier().toLowerCase(), this);
		return true;
	}
}
