// Stand-in for PlaceholderAPI's PlaceholderAPI.
package me.clip.placeholderapi;

import java.util.*;
import java.util.regex.*;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
	public static final Map<String, PlaceholderExpansion> expansions = new HashMap<>();
	private static final Pattern PLACEHOLDER = Pattern.compile("%([a-zA-Z0-9]+)_([^%]+)%");

	private PlaceholderAPI() {}

	public static String setPlaceholders(Player player, String text) {
		if (text == null) return null;
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuilder b = new StringBuilder();
		while (m.find()) {
			PlaceholderExpansion e = expansions.get(m.group(1).toLowerCase());
			String r = e == null ? null : e.onRequest(player, m.group(2));
			m.appendReplacement(b, Matcher.quoteReplacement(r == null ? m.group() : r));
		}
		return m.appendTail(b).toString();
	}
}
