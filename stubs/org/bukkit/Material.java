// Stand-in for Bukkit's Material.
package org.bukkit;

public enum Material {
	/**
	 * Only these fourteen constants exist here, unlike Bukkit's far longer list, so valueOf on any
	 * other name throws.
	 */
	AIR, STONE, DIRT, GRASS_BLOCK, OAK_LOG, DIAMOND, DIAMOND_HOE, BONE, COMPASS, CRAFTING_TABLE, PLAYER_HEAD, ROTTEN_FLESH, GOLD_INGOT, IRON_INGOT
}
