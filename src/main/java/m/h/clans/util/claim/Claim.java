/*
 * Manages chunk claims for clans across three YAML configs: Claims holds each claim's serialized
 * cuboid under Claims.<id> plus a RegionCount total, Clans holds each clan's members, clanClaims
 * id list, claimCount, bank, Power-Loss and HQ, and Data maps a player's UUID to a clan name. A
 * location is resolved by scanning every stored cuboid: isInClaim answers yes or no, getClaimID
 * returns the matching key, and getClaimOwner maps that key back to a clan by searching the clans'
 * id lists. claimChunk, unclaimChunk and unclaimAll first check that the player is in a clan and
 * has rank, then update the Clans and Claims files together. clanPower decides whether a stronger
 * clan may remove another clan's claim.
 */
package m.h.clans.util.claim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import m.h.clans.Clans;
import m.h.clans.checks.Checks;
import m.h.clans.controller.Clan;
import m.h.clans.shield.Activate;
import m.h.clans.util.Strings;
import m.h.clans.util.Utils;
import m.h.clans.yml.Config;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.spigotmc.hessentials.util.heHook;

public class Claim {
	
	/**
	 * Shared by every instance; isInClaim, claimChunk, unclaimChunk and unclaimAll assign a new
	 * Utils here before use, and getClaimID reads whatever instance was last stored.
	 */
	static Utils utils;
	/**
	 * Also static; isAdjacentChunk, getClaimID and claimChunk overwrite it with a fresh Claim and
	 * call through it.
	 */
	static Claim claim;
	
	/**
	 * The limit grows with clan size: multiplier times member count plus a base of 3, e.g.
	 * multiplier 2 and 4 members give 11, plus any purchased claims when the clan bank is allowed.
	 */
	public int getMaxClaims(String clanName) {
		Config c = new Config("Clans");
		FileConfiguration clans = c.getConfig();
		int clanSize = clans.getStringList(clanName + ".members").size();
		int multiplier = Clans.getInstance().getConfig().getInt("Claims.Claim-Multiplier");
		int maxClaims = ((multiplier * clanSize) + 3);
		
		if(Checks.clanBankAllowed()) {
			// Purchased claims are added on top, so 11 with 5 bought gives 16; a missing key reads
			// as 0.
			int claimsBought = clans.getInt(clanName + ".claimsBought");
			return (maxClaims + claimsBought);
		}
			
		return maxClaims;
	}
	
	/**
	 * Returns 0 whenever kill/death power scaling is off, whatever Power-Loss is stored.
	 */
	public double getPowerLoss(String clanName) {
		Config c = new Config("Clans");
		FileConfiguration clans = c.getConfig();
		if(!Clans.getInstance().getConfig().getBoolean("Clans.Power-Scaling.Kills/Deaths.Allow"))
			return 0;
		double loss = clans.getInt(clanName + ".Power-Loss");
		// Positive and non-positive losses use different divisors: 10 gives about 4.22, while -10
		// gives about -5.29 and 0 gives 0.
		if(loss > 0)
			return loss / 2.37;
		
		return loss / 1.89;
	}
	
	/**
	 * Power starts from claimCount times member count times 2, divided by 2.13, and then may add a
	 * bank bonus and add or subtract a kill/death term, depending on which scaling options are
	 * allowed.
	 */
	public double clanPower(String clanName) {
		Config c = new Config("Clans");
		FileConfiguration clans = c.getConfig();
		
		//claim count
		int pre = clans.getInt(clanName + ".claimCount");
		int clanSize = clans.getStringList(clanName + ".members").size();
		int combine = (pre * clanSize);
		// For example, 3 claims and 4 members give 24, and 24 / 2.13 is about 11.27; the division
		// by a double keeps the fraction.
		int finalResult = (combine * 2);
		
		// Branch taken when bank scaling is on; inside it, kill/death scaling decides whether
		// Power-Loss counts at all.
		if(Clans.getInstance().getConfig().getBoolean("Clans.Power-Scaling.Clan-Bank.Allow") == true) {
			if(Clans.getInstance().getConfig().getBoolean("Clans.Power-Scaling.Kills/Deaths.Allow")) {
				double p2 =  clans.getDouble(clanName + ".Power-Loss");
				double p1 =  clans.getDouble(clanName + ".bank");
				// A non-positive Power-Loss raises power: its magnitude divided by 2.37 is added.
				if(p2 <= 0) {
					String f = String.valueOf(p2);
					// Removing the minus sign from the decimal text gives the magnitude, e.g. -5.0
					// becomes 5.0, so -5 adds about 2.11.
					String cut = f.replaceAll("-", "");
					double result = Double.valueOf(cut);
					double choose = (result / 2.37);
					// Bank bonus has two tiers: a balance strictly between 0 and 1000 is divided
					// by 110.91 (500 adds about 4.51), above 1000 by 127.91; exactly 1000 or a
					// non-positive balance adds nothing.
					if(p1 > 0 && p1 < 1000) {
						double qual = (p1 / 110.91);
						return ((finalResult / 2.13) + (choose + qual));
					}
					if(p1 > 0 && p1 > 1000) {
						double qual = (p1 / 127.91);
						return ((finalResult / 2.13) + (choose + qual));
					}
					return ((finalResult / 2.13) + choose);
				}
				// A positive Power-Loss lowers power by loss / 1.89, e.g. 9.45 subtracts 5.
				double choose = 0;
				choose =  (p2 / 1.89);
				if(p1 > 0 && p1 < 1000) {
					double qual = (p1 / 110.91);
					return ((finalResult / 2.13) - choose + qual);
				}
				if(p1 > 0 && p1 > 1000) {
					double qual = (p1 / 127.91);
					return ((finalResult / 2.13) - choose + qual);
				}
				return ((finalResult / 2.13) - choose);
			}
			
			// Bank scaling without kill/death scaling: only the base and the bank bonus count.
			double p1 =  clans.getDouble(clanName + ".bank");
			if(p1 > 0 && p1 < 1000) {
				double qual = (p1 / 110.91);
				return (finalResult / 2.13) + qual;
			}
			if(p1 > 0 && p1 > 1000) {
				double qual = (p1 / 127.91);
				return (finalResult / 2.13) + qual;
			}
			return (finalResult / 2.13);
		}else if(Clans.getInstance().getConfig().getBoolean("Clans.Power-Scaling.Kills/Deaths.Allow")) {
			if(Clans.getInstance().getConfig().getBoolean("Clans.Power-Scaling.Clan-Bank.Allow")) {
				double p1 =  clans.getDouble(clanName + ".bank");
				if(p1 > 0 && p1 < 1000) {
					double p2 =  clans.getDouble(clanName + ".Power-Loss");
					if(p2 <= 0) {
						String f = String.valueOf(p2);
						String cut = f.replaceAll("-", "");
						double result = Double.valueOf(cut);
						double choose = (result / 2.37);
						if(p1 > 0 && p1 < 1000) {
							double qual = (p1 / 110.91);
							return ((finalResult / 2.13) + (choose + qual));
						}
						return ((finalResult / 2.13) + choose);
					}
					return (finalResult / 2.13) + p1;
				}
				
				if(p1 > 0 && p1 > 1000) {
					double p2 =  clans.getDouble(clanName + ".Power-Loss");
					if(p2 <= 0) {
						String f = String.valueOf(p2);
						String cut = f.replaceAll("-", "");
						double result = Double.valueOf(cut);
						double choose = (result / 2.37);
						if(p1 > 0 && p1 < 1000) {
							double qual = (p1 / 127.91);
							return ((finalResult / 2.13) + (choose + qual));
						}
						return ((finalResult / 2.13) + choose);
					}
					return (finalResult / 2.13) + p1;
				}
				
				double p2 = clans.getDouble(clanName + ".Power-Loss");
				if(p2 <= 0) {
					String f = String.valueOf(p2);
					String cut = f.replaceAll("-", "");
					double result = Double.valueOf(cut);
					double choose = (result / 2.37);
					return ((finalResult / 2.13) + choose);
				}
				double choose = (p2 / 1.89);
				return ((finalResult / 2.13) - choose);
			}
			// Kill/death scaling without bank scaling: the base plus or minus the loss term, using
			// the same 2.37 and 1.89 divisors as above.
			double p2 = clans.getDouble(clanName + ".Power-Loss");
			if(p2 <= 0) {
				String f = String.valueOf(p2);
				String cut = f.replaceAll("-", "");
				double result = Double.valueOf(cut);
				double choose = (result / 2.37);
				return ((finalResult / 2.13) + choose);
			}
			double choose = (p2 / 1.89);
			return ((finalResult / 2.13) - choose);
		}else {
			// With neither option, power is only the claim-and-member base, e.g. about 11.27 in
			// the earlier example.
			return ((finalResult / 2.13));
		}
	}
	
	/**
	 * Gives two decimals with grouping separators from the default locale, e.g. 1234.5 becomes
	 * 1,234.50 where comma grouping is used.
	 */
	public String format(double cost) {
		String f = String.valueOf(cost);
		Double formatIt = Double.parseDouble(f);
		String numberAsString = String.format("%,.2f",formatIt);
		return numberAsString;
	}

	/**
	 * Builds the box covering the player's whole chunk, from height 0 to 256.
	 */
	public Cuboid getChunkRegion(Player p) {
		Chunk chunk = p.getLocation().getChunk();
		// Shifting a chunk coordinate left by 4 multiplies it by 16 to get its first block, e.g.
		// chunk (2, -3) starts at block x 32, z -48, and the far corner is (48, 256, -32).
		int bx = chunk.getX() << 4;
	    int bz = chunk.getZ() << 4;
	    Location pt1 = new Location(p.getWorld(), bx, 0, bz);
	    Location pt2 = new Location(p.getWorld(), bx + 16, 256, bz +16);
		
	    Cuboid cub = new Cuboid(pt1, pt2);
		return cub;
	}
	
	/**
	 * Returns true on the first stored cuboid containing the location; each call reads Claims.yml
	 * and deserializes every claim in turn, so cost grows with the total claim count.
	 */
	public boolean isInClaim(Location loc) {
		utils = new Utils();
		Config c = new Config("Claims");
		Config claims = new Config("Clans");
		
		// Both files must exist; a missing Clans.yml or Claims.yml is logged and the result is
		// false.
		if(claims.exists()) {
			if(c.exists()) {
				FileConfiguration config = c.getConfig();
				if(config.getConfigurationSection("Claims") != null) {
					for(String s : config.getConfigurationSection("Claims").getKeys(false)) {
				    	// Each key under Claims is a claim id whose section holds the map that
				    	// Cuboid.serialize wrote in claimChunk.
				    	Cuboid cuboid = Cuboid.deserialize(config.getConfigurationSection("Claims." + s).getValues(false));
				    	if(cuboid.containsLocation(loc))
				    		return true;
				    }
				}
			}else {
				utils.logConfigError("Claims.yml");
			}
		}else {
			utils.logConfigError("Clans.yml");
		}
		return false;
	}
	
	/**
	 * Only the four side neighbours count, not diagonals; a chunk qualifies when it holds a claim
	 * owned by the player's own clan.
	 */
	public boolean isAdjacentChunk(Player p) {
		claim = new Claim();
        Chunk chunk = p.getLocation().getChunk();
        int chunkX = chunk.getX();
        int chunkZ = chunk.getZ();
        
        // Get surrounding chunks
        List<Chunk> adjacentChunks = new ArrayList<>();
        adjacentChunks.add(p.getWorld().getChunkAt(chunkX + 1, chunkZ)); // East
        adjacentChunks.add(p.getWorld().getChunkAt(chunkX - 1, chunkZ)); // West
        adjacentChunks.add(p.getWorld().getChunkAt(chunkX, chunkZ + 1)); // South
        adjacentChunks.add(p.getWorld().getChunkAt(chunkX, chunkZ - 1)); // North

        for (Chunk adjacentChunk : adjacentChunks) {
            // Convert chunk coordinates to block coordinates
        	double blockX = adjacentChunk.getX() * 16;
        	double blockZ = adjacentChunk.getZ() * 16;
        	Location loc = new Location(adjacentChunk.getWorld(), blockX, 100, blockZ);
        	// isInClaim is checked first so getClaimID is only asked about a location known to be
        	// claimed.
        	if (isInClaim(loc) && Strings.getClanName(p).equals(getClaimOwner(getClaimID(loc)))) {
        		return true;
        	}
        }
        return false;
    }
	
	/**
	 * Finds the clan whose clanClaims list holds the id by scanning every top-level key of
	 * Clans.yml; returns the first match in key order, or null when no clan lists it.
	 */
	public String getClaimOwner(String uuid) {
		Config c = new Config("Clans");
		FileConfiguration config = c.getConfig();
		for(String s : config.getKeys(false)) {
			if(config.getStringList(s + "clanClaims") != null) {
				List<String> lis = config.getStringList(s + ".clanClaims");
				if(lis.contains(uuid)) {
					return s;
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects the 3 by 3 grid of chunks centred on the player's chunk, nine entries including the
	 * player's own.
	 */
	public Collection<Chunk> getChunksAroundPlayer(Player player) {
		int[] offset = {-1, 0, 1};

		World world = player.getWorld();
		int baseX = player.getLocation().getChunk().getX();
		int baseZ = player.getLocation().getChunk().getZ();

		Collection<Chunk> chunksAroundPlayer = new HashSet<Chunk>();

		for(int x : offset) {
		    for(int z : offset) {
		        Chunk chunk = world.getChunkAt(baseX + x, baseZ + z);
		        chunksAroundPlayer.add(chunk);
		    }
		}

		return chunksAroundPlayer;
	}
	
	/**
	 * Same scan as isInClaim, but returns the key of the first containing cuboid; null when the
	 * location is unclaimed or a file is missing.
	 */
	public String getClaimID(Location loc) {
		claim = new Claim();
		// The isInClaim pre-check means a claimed location is scanned twice, once to confirm and
		// once to find the key.
		if(claim.isInClaim(loc)) {
			Config c = new Config("Claims");
			Config claims = new Config("Clans");
			if(claims.exists()) {
				if(c.exists()) {
					FileConfiguration config = c.getConfig();
					if(config.getConfigurationSection("Claims") != null) {
						for(String s : config.getConfigurationSection("Claims").getKeys(false)) {
					    	Cuboid cuboid = Cuboid.deserialize(config.getConfigurationSection("Claims." + s).getValues(false));
					    	if(cuboid.containsLocation(loc))
					    		return s;
					    }
					}
				}else {
					utils.logConfigError("Claims.yml");
				}
			}else {
				utils.logConfigError("Clans.yml");
			}
		}
		return null;
	}
	
	/**
	 * Reads the Claims.Pay-To-Claim switch; an absent key gives false, so claiming is free.
	 */
	public boolean paytoClaim() {
		if(Clans.getInstance().getConfig().getBoolean("Claims.Pay-To-Claim"))
			return true;
		return false;
	}
	
	/**
	 * Claims the player's current chunk for their clan, or, if another clan holds it, compares
	 * power and offers an unclaim link; only clan admins or promoted members get past the rank
	 * check.
	 */
	public void claimChunk(Player p) {
		utils = new Utils();
		claim = new Claim();
		Clan clan = new Clan();
		Config c = new Config("Claims");
		Config clans = new Config("Clans");
		Config data = new Config("Data");
		FileConfiguration config = c.getConfig();
		FileConfiguration clansConfig = clans.getConfig();
		FileConfiguration dataConfig = data.getConfig();
		
		if(Checks.isInClan(p, p.getUniqueId())) {
			if(Checks.isAdmin(p, p.getUniqueId()) || Checks.isPromoted(p, p.getUniqueId())) {
				// Land inside an hEssentials claim cannot be taken; the player is shown that
				// claim's name and owner instead.
				if(Bukkit.getPluginManager().isPluginEnabled("hEssentials")) {
					heHook api = heHook.getHook();
					if(api.pc.isInClaim(p.getLocation())) {
						utils.msg(p, clan.pref + "You do not own: &f" + api.pc.getClaimName(p.getLocation()) + "&7, Owner: &f" + api.pc.getClaimOwner(p.getLocation()));
						return;
					}
				}
					if(!claim.isInClaim(p.getLocation())) {
						String clanName = dataConfig.getString(p.getUniqueId().toString() + ".Clan");
						//VAULT ENABLED
						if(Bukkit.getServer().getPluginManager().isPluginEnabled("Vault") && paytoClaim()) {
							if(Clans.getInstance().eco.isEnabled()) {
								double amnt = Clans.getInstance().getConfig().getDouble("Claims.Amount");
								if(Clans.getInstance().eco.has(p, p.getWorld().getName(), amnt)) {
									int count = clansConfig.getInt(clanName + ".claimCount");
									// Count must stay below getMaxClaims, so with a limit of 11
									// the eleventh claim is the last allowed.
									if(count < getMaxClaims(clanName)) {
										// A clan's first claim may be anywhere; later claims must
										// touch an existing one.
										if(count == 0) {
											Clans.getInstance().eco.withdrawPlayer(p, amnt);
											utils.msg(p, clan.pref + "&cYou have claimed this chunk for: " + amnt);
											Cuboid cub = claim.getChunkRegion(p);
											// A random UUID becomes the claim id, linking the
											// clan's clanClaims entry to the Claims.<id> cuboid.
											String claimID = UUID.randomUUID().toString();
											List<String> list = clansConfig.getStringList(clanName + ".clanClaims");
									    	list.add(claimID);
									    	clansConfig.set(clanName + ".clanClaims", list);
									    	// Prefix increment stores the new count, e.g. 0
									    	// becomes 1; Clans.yml is saved before the cuboid and
									    	// RegionCount go into Claims.yml.
									    	clansConfig.set(clanName + ".claimCount", ++count);
									    	clans.saveConfig();
											config.set("Claims." + claimID, cub.serialize());
											int regionCount = config.getInt("RegionCount");
											config.set("RegionCount", ++regionCount);
											c.saveConfig();
											utils.chunkClaimed(p, p.getLocation());
										}else if(claim.isAdjacentChunk(p)) {
											Clans.getInstance().eco.withdrawPlayer(p, amnt);
											utils.msg(p, clan.pref + "&cYou have claimed this chunk for: " + amnt);
											Cuboid cub = claim.getChunkRegion(p);
											String claimID = UUID.randomUUID().toString();
											List<String> list = clansConfig.getStringList(clanName + ".clanClaims");
									    	list.add(claimID);
									    	clansConfig.set(clanName + ".clanClaims", list);
									    	clansConfig.set(clanName + ".claimCount", ++count);
									    	clans.saveConfig();
											config.set("Claims." + claimID, cub.serialize());
											int regionCount = config.getInt("RegionCount");
											config.set("RegionCount", ++regionCount);
											c.saveConfig();
											utils.chunkClaimed(p, p.getLocation());
										}else {
											utils.notConnectedToInitialClaim(p);
										}
									}else {
										utils.maxClaims(p);
									}
								}else {
									// Shows the shortfall, e.g. a cost of 500 with a balance of
									// 320 reports 180.00.
									String need = Strings.format(amnt - Clans.getInstance().eco.getBalance(p));
									utils.msg(p, clan.pref + "&cYou don't have enough money! Amount needed: " + need);
									return;
								}
							}else {
								utils.msg(p, clan.pref + "&cThis server doesn't have any detected economy." + Clans.getInstance().eco.getBalance(p));
								return;	
							}
						//VAULT DISABLED	
						}else {
							int count = clansConfig.getInt(clanName + ".claimCount");
							// The clans.infinite permission skips both the claim limit and the
							// adjacency rule.
							if(p.hasPermission("clans.infinite")) {
								Cuboid cub = claim.getChunkRegion(p);
								String claimID = UUID.randomUUID().toString();
								List<String> list = clansConfig.getStringList(clanName + ".clanClaims");
						    	list.add(claimID);
						    	clansConfig.set(clanName + ".clanClaims", list);
						    	clansConfig.set(clanName + ".claimCount", ++count);
						    	clans.saveConfig();
								config.set("Claims." + claimID, cub.serialize());
								int regionCount = config.getInt("RegionCount");
								config.set("RegionCount", ++regionCount);
								c.saveConfig();
								utils.chunkClaimed(p, p.getLocation());
								utils.msg(p, clan.pref + "&a&o*Permission override.*");
							}else if(count < getMaxClaims(clanName)) {
								if(count == 0) {
									Cuboid cub = claim.getChunkRegion(p);
									String claimID = UUID.randomUUID().toString();
									List<String> list = clansConfig.getStringList(clanName + ".clanClaims");
							    	list.add(claimID);
							    	clansConfig.set(clanName + ".clanClaims", list);
							    	clansConfig.set(clanName + ".claimCount", ++count);
								    	clans.saveConfig();
										config.set("Claims." + claimID, cub.serialize());
										int regionCount = config.getInt("RegionCount");
										config.set("RegionCount", ++regionCount);
										c.saveConfig();
									utils.chunkClaimed(p, p.getLocation());
								}else if(claim.isAdjacentChunk(p)) {
									Cuboid cub = claim.getChunkRegion(p);
									String claimID = UUID.randomUUID().toString();
									List<String> list = clansConfig.getStringList(clanName + ".clanClaims");
							    	list.add(claimID);
							    	clansConfig.set(clanName + ".clanClaims", list);
							    	clansConfig.set(clanName + ".claimCount", ++count);
								    	clans.saveConfig();
										config.set("Claims." + claimID, cub.serialize());
										int regionCount = config.getInt("RegionCount");
										config.set("RegionCount", ++regionCount);
										c.saveConfig();
									utils.chunkClaimed(p, p.getLocation());
								}else {
									utils.notConnectedToInitialClaim(p);
								}
							}else {
								utils.maxClaims(p);
							}
						}
					}else {
						// The standing chunk is already claimed: own land gets a notice, another
						// clan's land goes to a power comparison.
						if(getClaimOwner(getClaimID(p.getLocation())).equals(dataConfig.getString(p.getUniqueId().toString() + ".Clan"))) {
							utils.clanAlreadyOwnThisLand(p);
						}else {
							String clanName = dataConfig.getString(p.getUniqueId().toString() + ".Clan");
							double mypower = clanPower(clanName);
							double therepower = clanPower(getClaimOwner(getClaimID(p.getLocation())));
							// Power must be strictly higher; equal power counts as weaker.
							if(mypower > therepower) {
								if(Bukkit.getServer().getPluginManager().isPluginEnabled("Shield")) {
									// With the Shield addon present, taking land is only offered
									// while its raid shield is off.
									if(Activate.raidShield == false) {
											utils.msg(p, clan.pref + "You shadow us in power..");
											TextComponent og = new TextComponent(clan.pref + " ");
											TextComponent click = new TextComponent("§7§o[§4UNCLAIM§7§o]");
											TextComponent add = new TextComponent(Strings.colorize(" &7our land to claim as your own."));
									        click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("§3Click me to unclaim the land.")));
									        // Clicking runs /c unclaim, which carries out the
									        // removal through unclaimChunk; this method never
									        // changes the claim itself.
									        click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/c unclaim"));
									        og.addExtra(click);
									        click.addExtra(add);
									        p.spigot().sendMessage(og);
									}else {
										utils.msg(p, clan.pref + "You shadow us in power..");
										utils.msg(p, clan.pref + "But its to early.. You must wait until the shield is down.");
									}
								}else
									utils.msg(p, clan.pref + "You shadow us in power..But this server doesn't have the 'Shield' Addon.");
							}else
								utils.msg(p, clan.pref + "You have less power than &c" + getClaimOwner(getClaimID(p.getLocation())));
						}
					}
			}else
				utils.noClanAuthority(p);	
		}else
			utils.notInClan(p);
		}
	
	/**
	 * Removes the claim under the player's feet, either their own clan's or, if their clan has
	 * more power and the shield is down, another clan's.
	 */
	public void unclaimChunk(Player p) {
		utils = new Utils();
		Clan clan = new Clan();
		Config c = new Config("Claims");
		Config data = new Config("Data");
		Config clans = new Config("Clans");
		FileConfiguration dataConfig = data.getConfig();
		FileConfiguration clansConfig = clans.getConfig();
		FileConfiguration config = c.getConfig();
		if(Checks.isInClan(p, p.getUniqueId())) {
			if(Checks.isAdmin(p, p.getUniqueId()) || Checks.isPromoted(p, p.getUniqueId())) {
				String clanName = dataConfig.getString(p.getUniqueId().toString() + ".Clan");
				if(isInClaim(p.getLocation())) {
					if(getClaimID(p.getLocation()) != null) {
						// Own claim: the id is removed from the clan's list, the HQ is cleared
						// when it lies in this claim, and the counts drop by one.
						if(getClaimOwner(getClaimID(p.getLocation())).equals(clanName)) {
							int count = clansConfig.getInt(clanName + ".claimCount");
							String claimID = getClaimID(p.getLocation());
					    	List<String> list = clansConfig.getStringList(clanName + ".clanClaims");
					    	list.remove(claimID);
					    	if(clansConfig.getString(clanName + ".HQ") != null) {
								// only drop the HQ if it sits in the chunk being unclaimed
								if(claimID.equals(getClaimID(utils.getHQLoc(clanName)))) {
									clansConfig.set(clanName + ".HQ", null);
									clans.saveConfig();
									utils.msgClan(p, p.getUniqueId(), "Clan claim w/ HQ has been removed.");
								}
							}
					    	clansConfig.set(clanName + ".clanClaims", list);
					    	// Prefix decrement stores the reduced count; Claims.yml then loses the
					    	// cuboid and RegionCount drops by one.
					    	clansConfig.set(clanName + ".claimCount", --count);
						    clans.saveConfig();
							config.set("Claims." + claimID, null);
							int regionCount = config.getInt("RegionCount");
							config.set("RegionCount", --regionCount);
							c.saveConfig();
							Location loc = p.getLocation();
							utils.msgClan(p, p.getUniqueId(), "Clan chunk has been removed @ \n&cX: " + loc.getBlockX() + " \n&cY: " + loc.getBlockY() + " \n&cZ: " + loc.getBlockZ() + " \n&fIn world: &c&l" + p.getWorld().getName().toUpperCase());
						}else {
							// Another clan's claim uses the same power rule as claimChunk:
							// strictly more power and, with the Shield addon, no active raid
							// shield.
							double mypower = clanPower(clanName);
							double therepower = clanPower(getClaimOwner(getClaimID(p.getLocation())));
							if(mypower > therepower) {
								if(Bukkit.getServer().getPluginManager().isPluginEnabled("Shield")) {
									if(Activate.raidShield == false) {
											// The owner is looked up again from the location for
											// each key, so every step edits the owning clan's
											// entries, not the player's.
											int count = clansConfig.getInt(getClaimOwner(getClaimID(p.getLocation())) + ".claimCount");
											String claimID = getClaimID(p.getLocation());
									    	List<String> list = clansConfig.getStringList(getClaimOwner(getClaimID(p.getLocation())) + ".clanClaims");
									    	list.remove(claimID);
									    	if(clansConfig.getString(getClaimOwner(getClaimID(p.getLocation())) + ".HQ") != null) {
												// only drop the HQ if it sits in the chunk being unclaimed
												if(claimID.equals(getClaimID(utils.getHQLoc(getClaimOwner(getClaimID(p.getLocation())))))) {
													clansConfig.set(getClaimOwner(getClaimID(p.getLocation())) + ".HQ", null);
													clans.saveConfig();
													utils.msgClan(p, p.getUniqueId(), p.getName() + " &4destroyed &7another clans &6HQ");
												}
											}
									    	clansConfig.set(getClaimOwner(getClaimID(p.getLocation())) + ".clanClaims", list);
									    	clansConfig.set(getClaimOwner(getClaimID(p.getLocation())) + ".claimCount", --count);
										    clans.saveConfig();
											config.set("Claims." + claimID, null);
											int regionCount = config.getInt("RegionCount");
											config.set("RegionCount", --regionCount);
											c.saveConfig();
											Location loc = p.getLocation();
											utils.msgClan(p, p.getUniqueId(), p.getName() + " has &4destroyed &7another clans claim @ \n&cX: " + loc.getBlockX() + " \n&cY: " + loc.getBlockY() + " \n&cZ: " + loc.getBlockZ() + " \n&fIn world: &c&l" + p.getWorld().getName().toUpperCase());
									}else {
										utils.msg(p, clan.pref + "You shadow us in power..");
										utils.msg(p, clan.pref + "But its to early.. You must wait until the shield is down.");
									}
								}else
									utils.msg(p, clan.pref + "You shadow us in power..But this server doesn't have the 'Shield' Addon.");
							}else
								utils.msg(p, clan.pref + "You have less power than &c" + getClaimOwner(getClaimID(p.getLocation())));
						}
					}else
						utils.msg(p, clan.pref + "You need to be a higher rank to do this!");
				}else
					utils.msg(p, clan.pref + "You are not standing within a clan claim!");
			}else
				utils.noClanAuthority(p);
		}else
			utils.notInClan(p);
	}
	
	/**
	 * Deletes every claim of the player's clan; unlike single unclaims, only admins may do this,
	 * not promoted members.
	 */
	public void unclaimAll(Player p) {
		utils = new Utils();
		Clan clan = new Clan();
		Config data = new Config("Data");
		Config clans = new Config("Clans");
		Config c = new Config("Claims");
		FileConfiguration dataConfig = data.getConfig();
		FileConfiguration clansConfig = clans.getConfig();
		FileConfiguration config = c.getConfig();
		if(Checks.isInClan(p, p.getUniqueId())) {
			if(Checks.isAdmin(p, p.getUniqueId())) {
				String clanName = dataConfig.getString(p.getUniqueId().toString() + ".Clan");
				int count = clansConfig.getInt(clanName + ".claimCount");
				if(count > 0) {
					int regionCount = config.getInt("RegionCount");
					// RegionCount drops by the stored claimCount, e.g. 12 total with 3 clan claims
					// leaves 9.
					config.set("RegionCount", regionCount - count);
					c.saveConfig();
					List<String> list = clansConfig.getStringList(clanName + ".clanClaims");
					// Only cuboids whose ids are in the clan's clanClaims list are removed; other
					// clans' entries stay.
					for(String s : config.getConfigurationSection("Claims").getKeys(false)) {
						 if(list.contains(s)) {
							 config.set("Claims." + s, null);
							 c.saveConfig();
						 }
					 }
					utils.msgClan(p, p.getUniqueId(), "All clan chunks have been unclaimed by &c&l" + p.getName());
					// The clan's count is reset to 0 and its id list removed once the cuboids are
					// gone.
					clansConfig.set(clanName + ".claimCount", 0);
					clansConfig.set(clanName + ".clanClaims", null);
					clans.saveConfig();
				}else {
					utils.msg(p, clan.pref + "You have no claims to unclaim!");
				}
			}else
				utils.noClanAuthority(p);
		}else
			utils.notInClan(p);
		
	}
}
