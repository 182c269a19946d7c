/*
 * Holds the global raid-shield flag, which is off at start.
 */
package m.h.clans.shield;

public class Activate {

	public static boolean raidShield = false;
}
