// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.*;

public interface Block {
	Location getLocation();
	Material getType();
	World getWorld();
}
