// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder, configFile;
	private FileConfiguration config;
	private Logger logger;
	private boolean enabled;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		configFile = new File(dataFolder, "config.yml");
		logger = Logger.getLogger(description.getName());
		description.getCommands().forEach((name, m) -> {
			PluginCommand c = new PluginCommand(name, this);
			Object a = m == null ? null : m.get("aliases");
			if (a instanceof List<?> l) l.forEach(o -> c.getAliases().add(String.valueOf(o).toLowerCase()));
			else if (a != null) c.getAliases().add(String.valueOf(a).toLowerCase());
			commands.put(name.toLowerCase(), c);
		});
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable(); else onDisable();
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		YamlConfiguration c = YamlConfiguration.loadConfiguration(configFile);
		InputStream d = getResource("config.yml");
		if (d != null) c.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(d, StandardCharsets.UTF_8)));
		config = c;
	}

	public void saveConfig() {
		try { getConfig().save(configFile); } catch (IOException e) { logger.log(Level.SEVERE, "Could not save config to " + configFile, e); }
	}

	public void saveDefaultConfig() { if (!configFile.exists()) saveResource("config.yml", false); }

	public void saveResource(String resourcePath, boolean replace) {
		InputStream in = getResource(resourcePath);
		if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
		File out = new File(dataFolder, resourcePath);
		try (in) {
			// Skips an existing file silently when replace is false, unlike Bukkit, which logs a
			// warning that the file already exists.
			if (!out.exists() || replace) { out.getParentFile().mkdirs(); Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING); }
		} catch (IOException e) { logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e); }
	}

	public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

	public PluginCommand getCommand(String name) {
		PluginCommand c = commands.get(name.toLowerCase());
		if (c == null) for (PluginCommand o : commands.values()) if (o.getAliases().contains(name.toLowerCase())) return o;
		return c;
	}

	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }
	public Server getServer() { return server; }
	public String getName() { return description.getName(); }
	public Logger getLogger() { return logger; }
	public boolean isEnabled() { return enabled; }
}
