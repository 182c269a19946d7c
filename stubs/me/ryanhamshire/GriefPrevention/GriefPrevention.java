// Stand-in for GriefPrevention's GriefPrevention.
package me.ryanhamshire.GriefPrevention;

public class GriefPrevention {
	public static GriefPrevention instance;
	public DataStore dataStore = new DataStore();
}
