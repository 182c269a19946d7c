// Stand-in for Bukkit's HumanEntity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.*;

public interface HumanEntity extends LivingEntity, InventoryHolder {
	PlayerInventory getInventory();
	InventoryView getOpenInventory();
	InventoryView openInventory(Inventory inventory);
	void closeInventory();
	InventoryView openWorkbench(Location location, boolean force);
}
