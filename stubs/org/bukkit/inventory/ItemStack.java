// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements ConfigurationSerializable {
	private final Material type;
	private int amount;
	private String name;
	private List<String> lore;

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public ItemMeta getItemMeta() { return type == Material.AIR ? null : new Meta(name, lore); }
	public boolean hasItemMeta() { return name != null || lore != null; }

	public boolean setItemMeta(ItemMeta m) {
		name = m == null || !m.hasDisplayName() ? null : m.getDisplayName();
		lore = m == null ? null : m.getLore();
		return true;
	}

	/**
	 * Writes name and lore as plain top-level keys, unlike Bukkit, which nests item meta in its
	 * own serialized object.
	 */
	public Map<String, Object> serialize() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", type.name());
		m.put("amount", amount);
		if (name != null) m.put("name", name);
		if (lore != null) m.put("lore", lore);
		return m;
	}

	public static ItemStack deserialize(Map<String, Object> args) {
		ItemStack i = new ItemStack(Material.valueOf(String.valueOf(args.get("type"))), args.get("amount") instanceof Number n ? n.intValue() : 1);
		i.name = (String) args.get("name");
		if (args.get("lore") instanceof List<?> l) i.lore = l.stream().map(String::valueOf).toList();
		return i;
	}

	private static final class Meta implements ItemMeta {
		private String name;
		private List<String> lore;

		Meta(String name, List<String> lore) { this.name = name; setLore(lore); }

		public String getDisplayName() { return name; }
		public void setDisplayName(String name) { this.name = name; }
		public boolean hasDisplayName() { return name != null && !name.isEmpty(); }
		public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
		public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
	}
}
