// Stand-in for GriefPrevention's Claim.
package me.ryanhamshire.GriefPrevention;

public class Claim {
	private final String ownerName;

	public Claim(String ownerName) { this.ownerName = ownerName; }

	public String getOwnerName() { return ownerName; }
}
