/*
 * Wraps one YAML file, named by the caller, in the plugin's data folder, loading it on
 * construction and again on each reload. saveConfig creates any missing parent folders before
 * writing and logs a warning instead of throwing when the write fails.
 */
package m.h.clans.yml;

import java.io.File;
import java.io.IOException;

import m.h.clans.Clans;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {

	private File file;
	private FileConfiguration config;

	public Config(String name) {
		this.file = new File(Clans.getInstance().getDataFolder(), name + ".yml");
		reload();
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			file.getParentFile().mkdirs();
			config.save(file);
		} catch (IOException e) {
			Clans.getInstance().getLog().warning("Could not save " + file.getName() + ": " + e.getMessage());
		}
	}

	public void reload() {
		config = YamlConfiguration.loadConfiguration(file);
	}

	public boolean exists() {
		return file.exists();
	}
}
