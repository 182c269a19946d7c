// Stand-in for hEssentials' heHook: named land regions.
package org.spigotmc.hessentials.util;

import java.util.*;
import org.bukkit.Location;

public class heHook {
	private static final heHook hook = new heHook();
	public final Claims pc = new Claims();

	public static heHook getHook() { return hook; }

	public record Region(String name, String owner, String world, int minX, int minZ, int maxX, int maxZ) {}

	public static class Claims {
		public final List<Region> regions = new ArrayList<>();

		private Region at(Location l) {
			for (Region r : regions) if (r.world.equals(l.getWorld().getName()) && l.getBlockX() >= r.minX && l.getBlockX() <= r.maxX && l.getBlockZ() >= r.minZ && l.getBlockZ() <= r.maxZ) return r;
			return null;
		}

		public boolean isInClaim(Location l) { return at(l) != null; }
		public String getClaimName(Location l) { Region r = at(l); return r == null ? null : r.name; }
		public String getClaimOwner(Location l) { Region r = at(l); return r == null ? null : r.owner; }
	}
}
