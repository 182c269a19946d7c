// Stand-in for GriefPrevention's DataStore: claims by chunk.
package me.ryanhamshire.GriefPrevention;

import java.util.*;

public class DataStore {
	public final Map<Long, List<Claim>> chunksToClaimsMap = new HashMap<>();

	public static Long getChunkHash(long chunkx, long chunkz) { return chunkz ^ (chunkx << 32); }

	public Collection<Claim> getClaims(int chunkx, int chunkz) { return Collections.unmodifiableCollection(chunksToClaimsMap.getOrDefault(getChunkHash(chunkx, chunkz), new ArrayList<>())); }
}
