// Stand-in for Bukkit's World.
package org.bukkit;

public interface World {
	String getName();
	long getTime();
	Chunk getChunkAt(int x, int z);
}
