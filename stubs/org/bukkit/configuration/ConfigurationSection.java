// Stand-in for Bukkit's ConfigurationSection.
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.inventory.ItemStack;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);
	Map<String, Object> getValues(boolean deep);
	boolean contains(String path);
	Object get(String path);
	void set(String path, Object value);
	String getString(String path);
	int getInt(String path);
	double getDouble(String path);
	boolean getBoolean(String path);
	List<String> getStringList(String path);
	ConfigurationSection getConfigurationSection(String path);
	ItemStack getItemStack(String path);
}
