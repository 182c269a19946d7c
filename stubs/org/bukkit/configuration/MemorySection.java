// Stand-in for Bukkit's MemorySection: hands every call to org.bspfsystems.yamlconfiguration.
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.inventory.ItemStack;

public class MemorySection implements ConfigurationSection {
	protected final org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection section;

	protected MemorySection(org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection section) { this.section = section; }

	private static Object wrap(Object o) { return o instanceof org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection s ? new MemorySection(s) : o; }

	public Set<String> getKeys(boolean deep) { return section.getKeys(deep); }
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> m = new LinkedHashMap<>();
		section.getValues(deep).forEach((k, v) -> m.put(k, wrap(v)));
		return m;
	}
	public boolean contains(String path) { return section.contains(path); }
	public Object get(String path) { return wrap(section.get(path)); }
	/**
	 * Stores an ItemStack as its serialized map rather than as the object, unlike Bukkit, which
	 * keeps the ItemStack itself; getItemStack rebuilds it from that map.
	 */
	public void set(String path, Object value) { section.set(path, value instanceof ItemStack i ? i.serialize() : value instanceof MemorySection m ? m.section : value); }
	public String getString(String path) { return section.getString(path); }
	public int getInt(String path) { return section.getInt(path); }
	public double getDouble(String path) { return section.getDouble(path); }
	public boolean getBoolean(String path) { return section.getBoolean(path); }
	public List<String> getStringList(String path) { return section.getStringList(path); }
	public ConfigurationSection getConfigurationSection(String path) { return (ConfigurationSection) wrap(section.getConfigurationSection(path)); }

	@SuppressWarnings("unchecked")
	public ItemStack getItemStack(String path) {
		Object o = get(path);
		if (o instanceof ConfigurationSection s) o = s.getValues(false);
		return o instanceof ItemStack i ? i : o instanceof Map<?, ?> m ? ItemStack.deserialize((Map<String, Object>) m) : null;
	}
}
