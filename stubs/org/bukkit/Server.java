// Stand-in for Bukkit's Server.
package org.bukkit;

import java.util.*;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	PluginManager getPluginManager();
	Collection<? extends Player> getOnlinePlayers();
	Player getPlayer(String name);
	Player getPlayer(UUID id);
	OfflinePlayer getOfflinePlayer(UUID id);
	World getWorld(String name);
	BukkitScheduler getScheduler();
	ServicesManager getServicesManager();
	boolean dispatchCommand(CommandSender sender, String commandLine);
	Inventory createInventory(InventoryHolder owner, int size, String title);
	int broadcastMessage(String message);
}
