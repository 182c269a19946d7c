// Stand-in for Bukkit's PluginDescriptionFile.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final Map<String, Object> map;

	/**
	 * Loads the YAML without checking name, version or main, unlike Bukkit, which throws
	 * InvalidDescriptionException when they are missing.
	 */
	public PluginDescriptionFile(InputStream stream) { map = new Yaml().load(stream); }
	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) { map = Map.of("name", pluginName, "version", pluginVersion, "main", mainClass); }

	public String getName() { return (String) map.get("name"); }
	public String getVersion() { return String.valueOf(map.get("version")); }
	public String getDescription() { return (String) map.get("description"); }
	public String getMain() { return (String) map.get("main"); }

	public List<String> getAuthors() {
		List<String> a = new ArrayList<>();
		if (map.get("author") != null) a.add(String.valueOf(map.get("author")));
		if (map.get("authors") instanceof List<?> l) l.forEach(o -> a.add(String.valueOf(o)));
		return a;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() { return map.get("commands") instanceof Map<?, ?> m ? (Map<String, Map<String, Object>>) m : Map.of(); }
}
