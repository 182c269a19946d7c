// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer {
	String getDisplayName();
	void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
	int getStatistic(Statistic statistic);
	void setCompassTarget(Location location);
	Location getCompassTarget();
	Spigot spigot();

	class Spigot extends CommandSender.Spigot {
	}
}
