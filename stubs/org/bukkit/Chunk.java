// Stand-in for Bukkit's Chunk.
package org.bukkit;

public interface Chunk {
	int getX();
	int getZ();
	World getWorld();
}
