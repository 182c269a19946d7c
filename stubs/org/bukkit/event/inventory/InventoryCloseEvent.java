// Stand-in for Bukkit's InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.*;

public class InventoryCloseEvent extends Event {
	private final InventoryView view;

	public InventoryCloseEvent(InventoryView transaction) { view = transaction; }

	public HumanEntity getPlayer() { return view.getPlayer(); }
	public Inventory getInventory() { return view.getTopInventory(); }
	public InventoryView getView() { return view; }
}
