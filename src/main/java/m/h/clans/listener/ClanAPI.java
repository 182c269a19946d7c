/*
 * Clan and land-claim queries plus chunk claiming, backed by three YAML stores opened through
 * Config: Data maps a player UUID to a clan name under "<uuid>.Clan", Clans holds each clan's
 * members, allies, Tag, clanClaims and claimCount, and Claims holds serialized cuboids under
 * "Claims.<id>" with a global RegionCount. Each method builds its own Config objects instead of
 * keeping them between calls. claimChunk is the main write path: it checks rank, an external
 * claims hook and existing claims, then either stores a new chunk claim in both Clans and Claims
 * or compares clan power to decide whether the land can be contested.
 */
package m.h.clans.listener;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import m.h.clans.Clans;
import m.h.clans.checks.Checks;
import m.h.clans.controller.Clan;
import m.h.clans.shield.Activate;
import m.h.clans.util.Strings;
import m.h.clans.util.Utils;
import m.h.clans.util.claim.Claim;
import m.h.clans.util.claim.Cuboid;
import m.h.clans.yml.Config;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.spigotmc.hessentials.util.heHook;

/**
 * Static helpers only; the two static fields below are the only state and are shared by every
 * caller.
 */
public class ClanAPI {

	/**
	 * Reassigned with a fresh Utils at the start of each method that sends messages or logs
	 * errors.
	 */
	static Utils u;
	/**
	 * Reassigned with a fresh Claim by getClaimID and claimChunk before use.
	 */
	static Claim claim;

	/**
	 * @param claimID - ID of a claimed region
	 * @return Name of the clan in Clans.yml that owns the claim, null if no clan owns it.
	 */
	public static String getClaimOwner(String claimID) {
		Config config = new Config("Clans");
		FileConfiguration f = config.getConfig();

		// getKeys(false) gives only top-level clan names, so a claim belongs to the first clan in
		// key order whose clanClaims list holds the ID; for Red.clanClaims [a1, b2], looking up b2
		// returns "Red".
		for(String s : f.getKeys(false)) {
			if(f.getStringList(s + "clanClaims") != null) {
				List<String> clanClaims = f.getStringList(s + ".clanClaims");
				if(clanClaims.contains(claimID))
					return s;
			}
		}

		// Reached when no clan lists the ID, including when Clans.yml has no keys.
		return null;
	}

	/**
	 * @param loc - Location
	 * @return ID of the region if this location is in a claimed region, return null if it is not claimed
	 */
	public static String getClaimID(Location loc)
	{
		u = new Utils();
		claim = new Claim();
		// Claim.isInClaim acts as a gate: when it reports no claim, null is returned without
		// reading either file.
		if(claim.isInClaim(loc)) {
			Config claimsConfig = new Config("Claims");
			Config clansConfig = new Config("Clans");

			// Clans.yml must exist even though only Claims.yml is read; a missing file is logged
			// and the method falls through to null.
			if(clansConfig.exists()) {
				if(claimsConfig.exists()) {
					FileConfiguration f = claimsConfig.getConfig();
					if(f.getConfigurationSection("Claims") != null) {
						// Each stored cuboid is deserialized and tested in turn, so cost grows
						// with the claim count and overlapping cuboids resolve to the first one
						// found.
						for(String claimID : f.getConfigurationSection("Claims").getKeys(false)) {
							Cuboid cuboid = Cuboid.deserialize(f.getConfigurationSection("Claims." + claimID).getValues(false));
							if(cuboid.containsLocation(loc)) {
								return claimID;
							}
						}
					}
				} else {
					u.logConfigError("Claims.yml");
				}
			} else {
				u.logConfigError("Clans.yml");
			}
		}
		return null;
	}
	/**
	 * @param p - Player
	 * @return If the player is in a clan true, not false.
	 */
	public static boolean isInClan(Player p) {
		Config dataConfig = new Config("Data");
		FileConfiguration pd = dataConfig.getConfig();
		// Only the Data entry is consulted, so a player counts as clanned whenever "<uuid>.Clan"
		// holds a string, whether or not that clan still has a section in Clans.yml.
		String team = pd.getString(p.getUniqueId().toString() + ".Clan");
		if(team != null) return true;

		return false;
	}

	public static boolean sameClan(Player p, Player target) {
		// Two players without clans give false, because both must pass Checks.isInClan before
		// their clan names are compared.
		if(Checks.isInClan(p, p.getUniqueId()) && Checks.isInClan(target, target.getUniqueId())) {
			if(Strings.getClanName(p).equals(Strings.getClanName(target))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}


	/**
	 * @param loc - Location
	 * @return True if location is claimed.
	 */
	public static boolean isInClaim(Location loc) {
		// Same scan as getClaimID without the Claim pre-check; a missing file is logged and gives
		// false, as does a missing Claims section.
		u = new Utils();
		Config claimsConfig = new Config("Claims");
		Config clansConfig = new Config("Clans");

		if(clansConfig.exists()) {
			if(claimsConfig.exists()) {
				FileConfiguration f = claimsConfig.getConfig();
				if(f.getConfigurationSection("Claims") != null) {
					for(String claimID : f.getConfigurationSection("Claims").getKeys(false)) {
						Cuboid cuboid = Cuboid.deserialize(f.getConfigurationSection("Claims." + claimID).getValues(false));
						if(cuboid.containsLocation(loc)) {
							return true;
						}
					}
				} else {return false;}
			} else {u.logConfigError("Claims.yml"); return false;}
		} else {u.logConfigError("Clans.yml"); return false;}
		// Reached when no stored cuboid contains the location.
		return false;
	}

	/**
	 * @param p - Player
	 * @return All members of a clan, by player param.
	 */
	public static List<String> getMembers(Player p) {
		Config dataConfig = new Config("Data");
		Config clansConfig = new Config("Clans");

		FileConfiguration pd = dataConfig.getConfig();
		FileConfiguration fc = clansConfig.getConfig();

		String clan = pd.getString(p.getUniqueId().toString() + ".Clan");

		// Reads the list under "<clan>.members", where the clan comes from the player's Data
		// entry.
		List<String> members = fc.getStringList(clan + ".members");
		return members;
	}

	/**
	 * @param clanName - Name of a clan.
	 * @return All members of the clan, by clan name.
	 */
	public static List<String> getMembers(String clanName) {
		Config clansConfig = new Config("Clans");
		FileConfiguration fc = clansConfig.getConfig();
		// getStringList yields an empty list when the clan has no members path.
		List<String> members = fc.getStringList(clanName + ".members");
		return members;
	}

	/**
	 * @param p - Player
	 * @param msg - Message to be sent.
	 */
	public static void messageClan(Player p, String msg) {
		u = new Utils();
		Clan c = new Clan();
		for(Player player : Bukkit.getOnlinePlayers()) {
			// Checks.isMember decides who receives the message; every matching online player gets
			// it prefixed with c.pref.
			if(Checks.isMember(p, player, p.getUniqueId())) {
				u.msg(player, c.pref + msg);
			}
		}
	}

	/**
	 * @param p - Player
	 * @return If the players clan has a tag or name.
	 */
	public static String getClansName(Player p) {
		Config dataConfig = new Config("Data");
		Config clansConfig = new Config("Clans");

		FileConfiguration pd = dataConfig.getConfig();
		FileConfiguration fc = clansConfig.getConfig();

		// "*N/A*" marks a player with no clan; for a clan "Red" with Tag "RD" the result is the
		// colorized form of "&7#RD", and without a Tag the plain "Red".
		if(!isInClan(p)) return "*N/A*";
		String team = pd.getString(p.getUniqueId().toString() + ".Clan");
		String newtag = fc.getString(team + ".Tag");
		if(newtag != null)
			return Strings.colorize("&7#" + newtag);

		return team;
	}

	/**
	 * @param p - Player
	 * @return Name of the clan, by player param.
	 */
	public static String getClanName(Player p) {
		Config dataConfig = new Config("Data");
		FileConfiguration pd = dataConfig.getConfig();
		// Same "*N/A*" marker as getClansName, but the Tag is never used.
		if(!isInClan(p)) return "*N/A*";
		String team = pd.getString(p.getUniqueId().toString() + ".Clan");
		return team;
	}

	/**
	 * @param clan - Clan name
	 * @return True of the clan exists.
	 */
	public static boolean doesClanExist(String clan) {
		Config clans = new Config("Clans");
		// contains takes a path, so a dotted argument is looked up as a nested key.
		if(clans.getConfig().contains(clan)) return true;
		return false;
	}


	/**
	 * @param p - Player executing the command.
	 * @param clanName - The target chunk owner
	 * @return True if the player is ally of the targeted clan name param.
	 */
	public static boolean isAlly(Player p, String clanName) {
		Config dataConfig = new Config("Data");
		Config clansConfig = new Config("Clans");

		FileConfiguration pd = dataConfig.getConfig();
		FileConfiguration cl = clansConfig.getConfig();

		// The caller's own clan comes from Data; without one the result is false.
		String team = pd.getString(p.getUniqueId().toString() + ".Clan");

		String thereclan = cl.getString(clanName);
		if(team != null) {
			if(thereclan != null) {
				List<String> myallies = cl.getStringList(team + ".allies");
				// A player's own clan counts as an ally, so land of their own clan passes this
				// check.
				if(clanName.equals(team)) {
					return true;
				} else if(myallies.contains(clanName)) {
					return true;
				} else
					return false;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * @param p - Player
	 */
	public static void claimChunk(Player p) {
		// Refreshes the shared helpers before any message is sent.
		claim = new Claim();
		u = new Utils();
		Clan c = new Clan();

		Config claimsConfig = new Config("Claims");
		Config clansConfig = new Config("Clans");
		Config dataConfig = new Config("Data");

		FileConfiguration cl = claimsConfig.getConfig();
		FileConfiguration fc = clansConfig.getConfig();
		FileConfiguration pd = dataConfig.getConfig();
		// Order of gates: clan membership, admin or promoted rank, external claim hook, then
		// whether this plugin already has a claim here.
		if(Checks.isInClan(p, p.getUniqueId())) {
			if(Checks.isAdmin(p, p.getUniqueId()) || Checks.isPromoted(p, p.getUniqueId())) {
				// The && short-circuits, so the hook is only queried when the plugin is enabled;
				// land it reports is refused and its owner named.
				if(Bukkit.getPluginManager().isPluginEnabled("hEssentials") && heHook.getHook().pc.isInClaim(p.getLocation())) {
					heHook api = heHook.getHook();
					u.msg(p, c.pref + "You do not own: &f" + api.pc.getClaimName(p.getLocation()) + "&7, Owner: &f" + api.pc.getClaimOwner(p.getLocation()));
				} else {
					if(!claim.isInClaim(p.getLocation())) {

						String clanName = pd.getString(p.getUniqueId().toString() + ".Clan");
						// Three paths store a claim: charged when the economy plugin is present
						// and paytoClaim is set, free when that plugin is present but paytoClaim
						// is off, and free when the plugin is absent.
						if(Bukkit.getServer().getPluginManager().isPluginEnabled("Vault")) {
							if(claim.paytoClaim()) {

								if(Clans.getInstance().eco.isEnabled()) {
									// The price comes from the plugin's own config at
									// "Claims.Amount".
									double amnt = Clans.getInstance().getConfig().getDouble("Claims.Amount");
									OfflinePlayer op = Bukkit.getPlayer(p.getName());

									if(Clans.getInstance().eco.has(op, p.getWorld().getName(), amnt)) {
										int claimCount = fc.getInt(clanName + ".claimCount");
										// claimCount must stay below the clan's maximum; with a
										// maximum of 5 a clan at 4 may claim and reaches 5, after
										// which 5 < 5 fails.
										if(claimCount < claim.getMaxClaims(clanName)) {
											// The first claim may be anywhere; later ones must
											// pass Claim.isAdjacentChunk.
											if(claimCount == 0 || claim.isAdjacentChunk(p)) {
												// Success
												Clans.getInstance().eco.withdrawPlayer(op, amnt);
												u.msg(p, c.pref + "&cYou have claimed this chunk for: " + amnt);
												Cuboid cuboid = claim.getChunkRegion(p);

												// The random UUID links the clanClaims entry in
												// Clans.yml to the "Claims.<ID>" cuboid in
												// Claims.yml; getClaimOwner relies on both sides
												// holding the same ID.
												String ID = UUID.randomUUID().toString();
												List<String> clanClaims = fc.getStringList(clanName + ".clanClaims");
												clanClaims.add(ID);
												fc.set(clanName + ".clanClaims", clanClaims);
												fc.set(clanName + ".claimCount", claimCount+1);
												// Clans.yml and Claims.yml are saved one after the
												// other, each with its own saveConfig call.
												clansConfig.saveConfig();
												cl.set("Claims." + ID, cuboid.serialize());
												// RegionCount counts regions across all clans and is
												// raised once per new claim.
												int regionCount = cl.getInt("RegionCount");
												cl.set("RegionCount", regionCount + 1);
												claimsConfig.saveConfig();
												u.chunkClaimed(p, p.getLocation());
											} else {
												u.notConnectedToInitialClaim(p);
											}
										} else {
											u.maxClaims(p);
										}
									} else {
										// The shortfall is price minus balance; a price of 100
										// with a balance of 30 reports 70.
										String need = Strings.format(amnt - Clans.getInstance().eco.getBalance(op)) ;
										u.msg(p, c.pref + "&cYou don't have enough money! Amount needed: " +need);
									}
								} else {
									u.msg(p, c.pref + "&cThis server doesn't have any detected economy." + Clans.getInstance().eco.getBalance(p));
								}
							} else {
								int claimCount = fc.getInt(clanName + ".claimCount");

								// The infinite-claim permission skips both the limit and the
								// adjacency check, yet claimCount is still raised.
								if(p.hasPermission("clans.claim.infinite")) {
									// Success
									Cuboid cuboid = claim.getChunkRegion(p);

									String ID = UUID.randomUUID().toString();
									List<String> clanClaims = fc.getStringList(clanName + ".clanClaims");
									clanClaims.add(ID);
									fc.set(clanName + ".clanClaims", clanClaims);
									fc.set(clanName + ".claimCount", claimCount+1);
									clansConfig.saveConfig();
									cl.set("Claims." + ID, cuboid.serialize());
									int regionCount = cl.getInt("RegionCount");
									cl.set("RegionCount", regionCount + 1);
									claimsConfig.saveConfig();
									u.chunkClaimed(p, p.getLocation());
									u.msg(p, c.pref + "&a&o*Permission override.*");
								} else {

									if(claimCount < claim.getMaxClaims(clanName)) {
										if(claimCount == 0 || claim.isAdjacentChunk(p)) {
											// Success
											Cuboid cuboid = claim.getChunkRegion(p);

											String ID = UUID.randomUUID().toString();
											List<String> clanClaims = fc.getStringList(clanName + ".clanClaims");
											clanClaims.add(ID);
											fc.set(clanName + ".clanClaims", clanClaims);
											fc.set(clanName + ".claimCount", claimCount+1);
											clansConfig.saveConfig();
											cl.set("Claims." + ID, cuboid.serialize());
											int regionCount = cl.getInt("RegionCount");
											cl.set("RegionCount", regionCount + 1);
											claimsConfig.saveConfig();
											u.chunkClaimed(p, p.getLocation());
										} else {
											u.notConnectedToInitialClaim(p);
										}
									} else {
										u.maxClaims(p);
									}
								}
							}
						} else {
							// Without the economy plugin claims are always free, and the
							// permission override and limit checks match the free branch above.
							int claimCount = fc.getInt(clanName + ".claimCount");

							if(p.hasPermission("clans.claim.infinite")) {
								// Success
								Cuboid cuboid = claim.getChunkRegion(p);

								String ID = UUID.randomUUID().toString();
								List<String> clanClaims = fc.getStringList(clanName + ".clanClaims");
								clanClaims.add(ID);
								fc.set(clanName + ".clanClaims", clanClaims);
								fc.set(clanName + ".claimCount", claimCount+1);
								clansConfig.saveConfig();
								cl.set("Claims." + ID, cuboid.serialize());
								int regionCount = cl.getInt("RegionCount");
								cl.set("RegionCount", regionCount + 1);
								claimsConfig.saveConfig();
								u.chunkClaimed(p, p.getLocation());
								u.msg(p, c.pref + "&a&o*Permission override.*");
							} else {

								if(claimCount < claim.getMaxClaims(clanName)) {
									if(claimCount == 0 || claim.isAdjacentChunk(p)) {
										// Success
										Cuboid cuboid = claim.getChunkRegion(p);

										String ID = UUID.randomUUID().toString();
										List<String> clanClaims = fc.getStringList(clanName + ".clanClaims");
										clanClaims.add(ID);
										fc.set(clanName + ".clanClaims", clanClaims);
										fc.set(clanName + ".claimCount", claimCount+1);
										clansConfig.saveConfig();
										cl.set("Claims." + ID, cuboid.serialize());
										int regionCount = cl.getInt("RegionCount");
										cl.set("RegionCount", regionCount + 1);
										claimsConfig.saveConfig();
										u.chunkClaimed(p, p.getLocation());
									} else {
										u.notConnectedToInitialClaim(p);
									}
								} else {
									u.maxClaims(p);
								}
							}
						}
					} else {
						// If the claim detected
						if(claim.getClaimOwner(claim.getClaimID(p.getLocation())).equals(pd.getString(p.getUniqueId().toString() + ".Clan"))) {
							u.clanAlreadyOwnThisLand(p);
						} else {
							String clanName = pd.getString(p.getUniqueId().toString() + ".Clan");
							double mypower = claim.clanPower(clanName);
							double therepower = claim.clanPower(claim.getClaimOwner(claim.getClaimID(p.getLocation())));
							// Only strictly greater power can contest; equal power falls to the
							// refusal message.
							if(mypower > therepower) {

								if(Bukkit.getServer().getPluginManager().isPluginEnabled("Shield")) {

									// The shield addon's static raidShield flag blocks contesting
									// while it is set.
									if(Activate.raidShield) {
										u.msg(p, c.pref + "You shadow us in power..");
										u.msg(p, c.pref + "But its to early.. You must wait until the shield is down.");
									} else {
										u.msg(p, c.pref + "You shadow us in power..");

										// The message is the prefix followed by a clickable
										// [UNCLAIM] button that runs "/c unclaim" and shows hover
										// text on mouse-over.
										TextComponent og = new TextComponent(c.pref + " ");
										TextComponent click = new TextComponent("§7§o[§4UNCLAIM§7§o]");
										TextComponent add = new TextComponent(Strings.colorize(" &7our land to claim as your own."));

										click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("§3Click me to unclaim the land.")));
										click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/c unclaim"));
										og.addExtra(click);
										// The trailing text is an extra of the button, so it
										// inherits the button's click and hover events.
										click.addExtra(add);

										p.spigot().sendMessage(og);
									}
								} else {
									u.msg(p, c.pref + "You shadow us in power..But this server doesn't have the 'Shield' Addon.");
								}
							} else {
								// The owning clan is looked up again just to be named in the
								// refusal.
								u.msg(p, c.pref + "You have less power than &c" + claim.getClaimOwner(claim.getClaimID(p.getLocation())));
							}
						}
					}
				}
			} else { // If the player isn't admin or promoted.
				// Members without admin or promoted rank cannot claim.
				u.noClanAuthority(p);
			}
		} else { // If the player isn't in a clan.
			// Players with no clan get a not-in-clan notice.
			u.notInClan(p);
		}
	}
}
