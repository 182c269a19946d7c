// Stand-in for Bukkit's Statistic.
package org.bukkit;

public enum Statistic {
	CRAFTING_TABLE_INTERACTION
}
