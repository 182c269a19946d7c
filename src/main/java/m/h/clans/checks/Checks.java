/*
 * Static yes/no queries used by the clan code. Most of them read Data.yml to find the clan name
 * stored under a player's UUID. They then read that clan's entry in Clans.yml: members, allies,
 * admins, promoted names, creator, friendly fire or description. Others test the player's position
 * against the configured claim bound, the main world's clock, a permission, the flag maps held in
 * Clans, or config limits. setupEconomy also stores the Vault provider on the plugin instance, so
 * it needs Clans.instance to be set first.
 */
package m.h.clans.checks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import m.h.clans.Clans;
import m.h.clans.listener.ClanAPI;
import m.h.clans.util.Utils;
import m.h.clans.util.claim.Claim;
import m.h.clans.yml.Config;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class Checks {
	
static Utils u;
static Claim claim;


/**
 * True when both X and Z lie within the inclusive square from -cord to cord; with cord 500, x =
 * -500 is inside and x = 500.5 is outside.
 */
public static boolean isInLimit(Player p){
	Location location = p.getLocation();
	double x = location.getX();
	double z = location.getZ();
	int cord = Clans.getInstance().getConfig().getInt("Claims.Deny-Until.Coordinate");
	if(x <= cord){
		if(x >= -cord){
			if(z <= cord){
				if(z >= -cord){
		return true;
				}
			}
		}
	}
		return false;
}
	/**
	 * Reads the clock of the world named by Clans.Main-World. Time 6000 gives true, while 0 and
	 * 13000 or more give false, so exactly 0 does not count as day.
	 */
	public static boolean isDay(){
		Server server = Bukkit.getServer();
		String main = Clans.getInstance().getConfig().getString("Clans.Main-World");
		// Expects that world to be loaded; a name with no loaded world makes getWorld return null
		// before getTime is called.
		long time = server.getWorld(main).getTime();
		if(time > 0){
		if(time < 13000){
			return true;
		}
		}else{
			return false;
		}

		return false;
	}
	
	public static boolean isClaimBypass(Player p){
		if(p.hasPermission("clans.claim.bypass")){
			return true;
		}
		return false;
	}

	public static boolean hasDesc(Player p) {
		UUID uuid = p.getUniqueId();
	  	Config dataConfig = new Config("Data");
		FileConfiguration pd = dataConfig.getConfig();
	  	Config clansConfig = new Config("Clans");
	  	FileConfiguration cl = clansConfig.getConfig();
	  	// If the player has no clan this is null, and concatenation builds the key
	  	// "null.description".
	  	final String clanName = pd.getString(uuid.toString() + ".Clan");
	  	if (cl.getString(clanName+".description") != null){
	  		return true;
	  	}
	  	return false;
}

	public static boolean doesClanExist(String clan){
  		Config clans = new Config("Clans");
  		if(clans.getConfig().contains(clan)){
  			return true;
  		}
  		return false;
  	}
	/**
	 * Returns a new list of the five fixed labels AREA_0 to AREA_4 on every call.
	 */
	public static List<String> getAreas(){
		List<String> Areas = new ArrayList<String>();
		String Area = "AREA_0";
		String Area1 = "AREA_1";
		String Area2 = "AREA_2";
		String Area3 = "AREA_3";
		String Area4 = "AREA_4";
		Areas.add(Area); Areas.add(Area1); Areas.add(Area2); Areas.add(Area3); Areas.add(Area4);
		return (Areas);
	}
	/**
	 * True when the string stored under the player's UUID in the dont_edit file equals one of the
	 * five area labels.
	 */
	public static boolean isInArea(Player p){
		Config edit = new Config("dont_edit");
	  	FileConfiguration e = edit.getConfig();
		for(String a : getAreas()){
	  	if(a.equals(e.getString(p.getUniqueId().toString())))	
	  		return true;
		}
	return false;}



	/**
	 * Only a stored value of 1 enables friendly fire; 0, any other number or a missing key (read
	 * as 0) give false.
	 */
	public static boolean friendlyFire(Player p) {
	  	Config dataConfig = new Config("Data");
	  	Config clansConfig = new Config("Clans");
	  	FileConfiguration pd = dataConfig.getConfig();
	  	FileConfiguration cl = clansConfig.getConfig();
	  	final String team = pd.getString(p.getUniqueId().toString() +".Clan");
	  	if(cl.getInt(team+".friendlyFire") == 0){
	  		return false;
	  	}else if(cl.getInt(team+".friendlyFire") == 1){
	  		return true;
	  	}
	  	return false;
	  }

	/**
	 * The player's own clan counts as an ally. Otherwise the name must be in that clan's allies
	 * list, and nothing may be missing: no clan for the player, or nothing stored under clanName,
	 * gives false.
	 */
	public static boolean isAlly(Player p, String clanName) {
	  	Config dataConfig = new Config("Data");
	  	Config clansConfig = new Config("Clans");
	  	FileConfiguration pd = dataConfig.getConfig();
	  	FileConfiguration cl = clansConfig.getConfig();
	  	final String team = pd.getString(p.getUniqueId().toString() +".Clan");
	  	final String thereclan = cl.getString(clanName);
	  	if(team == null){
	  		return false;
	  	}
	  	if(thereclan == null){
	  		return false;
	  	}
	  	List<String> myallies = cl.getStringList(team+".allies");
	  	if(clanName.equals(team)){
	  		return true;
	  	}
	  	if(myallies.contains(clanName)){
    		return true;
    	}
      	return false;
	  }
	

	/**
	 * Members are stored as UUID strings. One online member is enough for true, while an unknown
	 * clan or a missing Clans.yml gives false.
	 */
	public static boolean isClanOnline(final String clanName, final Player p) {
	    Checks.u = new Utils();
	    final Config clans = new Config("Clans");
	    if (clans.exists()) {
	        final FileConfiguration f = clans.getConfig();
	        if (doesClanExist(clanName)) {
	            final List<String> members = f.getStringList(clanName + ".members");
	            final List<UUID> onlineMembers = new ArrayList<UUID>();
	            for (final String s : members) {
	                // UUID.fromString throws IllegalArgumentException if a stored member string is
	                // not in UUID form.
	                final UUID u = UUID.fromString(s);
	                final Player all = Bukkit.getPlayer(u);
	                if (all != null && all.isOnline()) {
	                    onlineMembers.add(u);
	                }
	            }
	            if (onlineMembers.size() > 0) {
	                return true;
	            }
	            return false;
	        }
	        else {
	        	return false;
	        }
	    }
	    else {
	        // Logs the missing file through Utils and falls through to false.
	        u.logConfigError("Clans.yml");
	    }
	    return false;
	}

	public static boolean hasNickname(Player p) {
	  	Config dataConfig = new Config("Data");
	  	FileConfiguration pd = dataConfig.getConfig();
	  	String nik = pd.getString(p.getUniqueId().toString()+".Clan-Nickname");
	  	if(nik != null){
			return true;
		}
		return false;

	  }

	/**
	 * Ownership means the clan's Creator entry equals the player's current name; the uuid argument
	 * plays no part, and the player's clan is expected to have a Creator entry.
	 */
	public static boolean isOwner(Player p, UUID uuid) {
	  	Config dataConfig = new Config("Data");
	  	FileConfiguration pd = dataConfig.getConfig();
	  	Config clansConfig = new Config("Clans");
	  	FileConfiguration cl = clansConfig.getConfig();
	  	final String team = pd.getString(p.getUniqueId().toString() +".Clan");
	  	final String owner = cl.getString(team+".Creator");
	  	if (owner.equals(p.getName())) {
	  		return true;
	  	}
	  	return false;
		
	}

	/**
	 * Uses the clan that owns the claim at the player's location, not the player's own clan, and
	 * requires the player to be in some clan.
	 */
	public static boolean isOwnerInClaim(Player p, UUID uuid) {
		claim = new Claim();
	  	Config clansConfig = new Config("Clans");
	  	FileConfiguration cl = clansConfig.getConfig();
	  	if(ClanAPI.isInClan(p)){
	  		final String team = claim.getClaimOwner(claim.getClaimID(p.getLocation()));
	  		final String owner = cl.getString(team+".Creator");
	  		if (owner.equals(p.getName())) {
	  			return true;
	  		}
	  	}
	  	return false;
		
	}

	public static boolean isAdmin(Player p, UUID uuid) {
	  	Config dataConfig = new Config("Data");
	  	FileConfiguration pd = dataConfig.getConfig();
	  	Config clansConfig = new Config("Clans");
	  	FileConfiguration cl = clansConfig.getConfig();
	  	final String team = pd.getString(p.getUniqueId().toString() +".Clan");
	  	final List<String> admin = cl.getStringList(team+".isAdmin");
	  	if (admin.contains(p.getName())) {
	  		return true;
	  	}
	  	return false;
	}

	/**
	 * Looks up the clan of the player with the given UUID and checks whether p2's name appears in
	 * that clan's members list; p is not consulted.
	 */
	public static boolean isMember(Player p,Player p2, UUID uuid) {
	  	Config clansConfig = new Config("Clans");
	  	FileConfiguration cl = clansConfig.getConfig();
	  	Config dataConfig = new Config("Data");
	  	FileConfiguration pd = dataConfig.getConfig();
	  	final String team = pd.getString(uuid.toString()+".Clan");
	  	final List<String> mem = cl.getStringList(team+".members");
	  	if (mem.contains(p2.getName())) {
	  		return true;}
	  	return false;
	}
	
	/**
	 * Does the same lookup as isMember but accepts HumanEntity arguments.
	 */
	public static boolean isMember2(HumanEntity p,HumanEntity p2, UUID uuid) {
	  	Config clansConfig = new Config("Clans");
	  	FileConfiguration cl = clansConfig.getConfig();
	  	Config dataConfig = new Config("Data");
	  	FileConfiguration pd = dataConfig.getConfig();
	  	final String team = pd.getString(uuid.toString()+".Clan");
	  	final List<String> mem = cl.getStringList(team+".members");
	  	if (mem.contains(p2.getName())) {
	  		return true;}
	  	return false;
	}
	/**
	 * Reads the shared map in Clans; a name with no entry gives false.
	 */
	public static boolean hasBoomed(Player player) {
		if(Clans.boom.containsKey(player.getName()))
			return Clans.boom.get(player.getName());
		return false;
	}
	
	public static boolean playerTagged_Buffer(Player player) {
		if(Clans.inBuffer.containsKey(player.getName()))
			return Clans.inBuffer.get(player.getName());
		return false;
	}
	
	/**
	 * The limit is inclusive: with a max of 10000, an amount of 10000 already counts as over.
	 */
	public static boolean isOverLimit(double amount){
		double max = Clans.getInstance().getConfig().getDouble("Clans.Power-Scaling.Clan-Bank.Max-Bank-Size");
		if(amount >= max){
			return true;
		}
		return false;
	}

	/**
	 * Uses Integer.parseInt, so "12" and "-3" pass, while "1.5", "", null and values beyond the
	 * int range such as "3000000000" fail.
	 */
	public static boolean isInt(String e) {
		try {
	        Integer.parseInt(e);
	        return true;
	    } catch (NumberFormatException nfe) {
	        return false;
	    }
	}

	/**
	 * Only the clan entry in Data.yml is checked, not whether that clan still exists in Clans.yml.
	 */
	public static boolean isInClan(Player p, UUID uuid) {
	  	Config dataConfig = new Config("Data");
	  	FileConfiguration pd = dataConfig.getConfig();
	  	final String team = pd.getString(uuid.toString() +".Clan");
		if (team != null) {
			return true;
		}
		return false;
	  }
	public static boolean clanBankAllowed() {
		if (Clans.getInstance().getConfig().getBoolean("Clans.Power-Scaling.Clan-Bank.Allow")){
			return true;
		}
		return false;
	  }
	/**
	 * Fails when the Vault plugin is absent or no Economy service is registered; on success the
	 * provider is kept in Clans.eco.
	 */
	public static boolean setupEconomy()
	  {
	    if (Clans.getInstance().getServer().getPluginManager().getPlugin("Vault") == null) {
	      return false;
	    }
	    RegisteredServiceProvider<Economy> rsp = Clans.getInstance().getServer()
	      .getServicesManager().getRegistration(Economy.class);
	    if (rsp == null) {
	      return false;
	    }
	    Clans.getInstance().eco = rsp.getProvider();
	    if (Clans.getInstance().eco != null) {
	      return true;
	    }
	    return false;
	  }

	/**
	 * A player counts as promoted when their name is in the isPromoted list of the clan found for
	 * the given UUID.
	 */
	public static boolean isPromoted(Player p, UUID uuid) {
	  	Config clansConfig = new Config("Clans");
	  	FileConfiguration cl = clansConfig.getConfig();
	  	Config dataConfig = new Config("Data");
	  	FileConfiguration pd = dataConfig.getConfig();
	  	final String team = pd.getString(uuid.toString()+".Clan");
	  	final List<String> promoted = cl.getStringList(team+".isPromoted");
	  	if (promoted.contains(p.getName())) {
	  		return true;
	  	}
	  	return false;	
		}
	}
