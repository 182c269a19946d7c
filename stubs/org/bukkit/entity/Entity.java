// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
	Location getLocation();
	World getWorld();
	UUID getUniqueId();
	boolean teleport(Location location);
	List<Entity> getNearbyEntities(double x, double y, double z);
	void setVelocity(Vector velocity);
	Vector getVelocity();
}
