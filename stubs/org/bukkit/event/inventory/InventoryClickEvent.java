// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event implements Cancellable {
	private final InventoryView view;
	private final int rawSlot;
	private boolean cancel;

	public InventoryClickEvent(InventoryView view, int rawSlot) { this.view = view; this.rawSlot = rawSlot; }

	private int topSize() { return view.getTopInventory().getSize(); }
	public HumanEntity getWhoClicked() { return view.getPlayer(); }
	public Inventory getInventory() { return view.getTopInventory(); }
	public Inventory getClickedInventory() { return rawSlot < 0 ? null : rawSlot < topSize() ? view.getTopInventory() : view.getBottomInventory(); }
	/**
	 * Subtracts only the top size, unlike Bukkit, whose view conversion maps the player's hotbar
	 * to slots 0 to 8.
	 */
	public int getSlot() { return rawSlot < topSize() ? rawSlot : rawSlot - topSize(); }
	public InventoryView getView() { return view; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
