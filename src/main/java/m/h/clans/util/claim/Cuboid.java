/*
 * Holds a box of block coordinates in one named world, tests whether a location lies inside it,
 * and converts to and from a plain map for YAML storage. The public constructor sorts the two
 * corners so that x1, y1, z1 hold the minimums and x2, y2, z2 the maximums, which containsLocation
 * relies on.
 */
package m.h.clans.util.claim;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;

public class Cuboid {

	private final String world;
	private final int x1, y1, z1, x2, y2, z2;

	public Cuboid(Location a, Location b) {
		this(a.getWorld().getName(), Math.min(a.getBlockX(), b.getBlockX()), Math.min(a.getBlockY(), b.getBlockY()), Math.min(a.getBlockZ(), b.getBlockZ()),
				Math.max(a.getBlockX(), b.getBlockX()), Math.max(a.getBlockY(), b.getBlockY()), Math.max(a.getBlockZ(), b.getBlockZ()));
	}

	private Cuboid(String world, int x1, int y1, int z1, int x2, int y2, int z2) {
		this.world = world;
		this.x1 = x1;
		this.y1 = y1;
		this.z1 = z1;
		this.x2 = x2;
		this.y2 = y2;
		this.z2 = z2;
	}

	/**
	 * Upper bounds are exclusive, so a box from x 0 to 16 matches blocks 0 through 15. A null
	 * location or null world gives false.
	 */
	public boolean containsLocation(Location loc) {
		return loc != null && loc.getWorld() != null && loc.getWorld().getName().equals(world)
				&& x1 <= loc.getBlockX() && loc.getBlockX() < x2
				&& y1 <= loc.getBlockY() && loc.getBlockY() < y2
				&& z1 <= loc.getBlockZ() && loc.getBlockZ() < z2;
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("world", world);
		map.put("x1", x1);
		map.put("y1", y1);
		map.put("z1", z1);
		map.put("x2", x2);
		map.put("y2", y2);
		map.put("z2", z2);
		return map;
	}

	public static Cuboid deserialize(Map<String, Object> map) {
		return new Cuboid((String) map.get("world"), number(map, "x1"), number(map, "y1"), number(map, "z1"),
				number(map, "x2"), number(map, "y2"), number(map, "z2"));
	}

	/**
	 * Goes through Number because a loaded YAML map may hold Integer or another numeric type; a
	 * missing key throws NullPointerException.
	 */
	private static int number(Map<String, Object> map, String key) {
		return ((Number) map.get(key)).intValue();
	}
}
