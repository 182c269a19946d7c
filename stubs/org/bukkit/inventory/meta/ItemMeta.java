// Stand-in for Bukkit's ItemMeta.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
	String getDisplayName();
	void setDisplayName(String name);
	boolean hasDisplayName();
	List<String> getLore();
	void setLore(List<String> lore);
}
