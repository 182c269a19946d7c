// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public interface Inventory {
	int getSize();
	ItemStack getItem(int index);
	void setItem(int index, ItemStack item);
	ItemStack[] getContents();
	HashMap<Integer, ItemStack> addItem(ItemStack... items);
	int firstEmpty();
	InventoryHolder getHolder();
	boolean contains(Material material);
	void clear();
}
