/*
 * Plugin entry point. On enable it publishes itself as the shared instance, registers the clan
 * command and two listeners, and hooks placeholders when that support is found. It then writes the
 * default config and tries to bind a Vault economy. Its static maps and flags are shared with
 * other classes: Checks reads boom and inBuffer, and Checks.setupEconomy fills eco. onCommand
 * reloads or updates the data files and forwards the hq, vault and rally labels to the matching
 * clan subcommand.
 */
package m.h.clans;

import java.util.HashMap;
import java.util.logging.Logger;

import m.h.clans.checks.Checks;
import m.h.clans.commands.ClanCommand;
import m.h.clans.controller.Clan;
import m.h.clans.listener.ClanChat;
import m.h.clans.listener.ClanEvents;
import m.h.clans.listener.ClanPH;
import m.h.clans.util.Utils;
import m.h.clans.util.menu.ClanMenuUtil;
import m.h.clans.yml.Config;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Clans extends JavaPlugin implements Listener{
	/**
	 * Holds the section sign, the character Minecraft uses to begin a formatting code.
	 */
	public static String s = "§"; 
	/**
	 * Keyed by player name; Checks.hasBoomed reads it and treats a missing name as false.
	 */
	public static HashMap<String, Boolean> boom = new HashMap<String, Boolean>();
	/**
	 * Keyed by player name; Checks.playerTagged_Buffer reads it, and a missing name counts as
	 * false.
	 */
	public static HashMap<String, Boolean> inBuffer = new HashMap<String, Boolean>();
	private static final HashMap<Player, ClanMenuUtil> playerMenuUtilityMap = new HashMap<Player, ClanMenuUtil>();
	public static Clans instance;
	/**
	 * Starts true and is switched off in onEnable when no economy provider could be bound.
	 */
	public static boolean canUseEco = true;
	/**
	 * Filled by Checks.setupEconomy with the provider registered through Vault's service manager.
	 */
	public Economy eco;
	static Utils u;

	  public static Clans getInstance() {
	    return instance;
	  }
	  Logger log;

	  public Logger getLog()
	  {
	    return this.log;
	  }
	  public void setLog(Logger log) {
	    this.log = log;
	  }

	  PluginManager pm;
	  @Override
	  public void onEnable() {
	    // Set before anything else because Checks.setupEconomy and other static helpers reach the
	    // plugin through getInstance().
	    instance = this;
	    u = new Utils();
	    this.pm = getServer().getPluginManager();
	    setLog(Logger.getLogger("Minecraft"));
	    // The same ClanCommand type is passed twice, once as executor and once as tab completer.
	    u.registerTabCommand("clan", new ClanCommand(this), new ClanCommand(this));
	    this.pm.registerEvents(new ClanChat(this), this);
	    pm.registerEvents(new ClanEvents(this), this);
	    u.setup();
	    // Placeholders are registered only when the Utils check reports the placeholder plugin;
	    // otherwise only a log line is written.
	    if (u.checkforPH())
	    {
	    	new ClanPH(this).register();
	        getLog().info(String.format("PlaceholderAPI FOUND!", getDescription().getName()));
	    }
	    else
	    {
	        getLog().info(String.format("PlaceholderAPI not detected!", getDescription().getName()));
	    }
	    this.saveDefaultConfig();
	    getLog().info(String.format("Loaded clan data.", getDescription().getName()));
	    getLog().info(String.format("Loaded player data.", getDescription().getName()));
	    getLog().info(String.format(getDescription().getDescription(), getDescription().getName()));
	    
	    // Runs last, after the config exists; a failed lookup leaves the plugin running with
	    // canUseEco false.
	    if (!Checks.setupEconomy())
	    {
	      canUseEco = false;
	      getLog().info(String.format("Economy Not found! Maybe Vault isn't installed?", getDescription().getName()));
	    }
	  }
	  @Override
	  public void onDisable()
	  {
		  u = new Utils();
		  setLog(Logger.getLogger("Minecraft"));
		Clan c = new Clan();
	    // Clears the tasks collection held by a newly built Clan object before the shutdown
	    // messages are logged.
	    c.tasks.clear();
	    getLog().info(String.format("Saved clan data.", getDescription().getName()));
	    getLog().info(String.format("Saved player data.", getDescription().getName()));
	  }
	  

	  
	  
	
	  
	  /**
	   * Caches one ClanMenuUtil per Player object: the first request builds and stores it, and
	   * later requests return the stored one.
	   */
	  public static ClanMenuUtil getPlayerMenuUtility(Player p) {
	        ClanMenuUtil playerMenuUtility;
	        if (!(playerMenuUtilityMap.containsKey(p))) { //See if the player has a playermenuutility "saved" for them
	 
	            //This is what happens if the player does not have one saved
	            playerMenuUtility = new ClanMenuUtil(p);
	            playerMenuUtilityMap.put(p, playerMenuUtility);
	 
	            return playerMenuUtility;
	        } else {
	            return playerMenuUtilityMap.get(p); //Return the object by using the provided player
	        }
	    }
	  
	  @SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		  CommandSender p = sender;
		  u = new Utils();

		  Clan c = new Clan();
		  Config claimsConfig = new Config("Claims");
		  Config clansConfig = new Config("Clans");
		  Config dataConfig = new Config("Data");
		  // Matches on the command name, while the hq, vault and rally branches below match on the
		  // label the sender typed.
		  if((cmd.getName().equalsIgnoreCase("clanload")) | (cmd.getName().equalsIgnoreCase("cl"))){

		    	// Without the clans.reload permission, nothing is reloaded.
		    	if(!p.hasPermission("clans.reload")){
		    		u.msg(p, ClanCommand.pref + "You are not authorized!");
		    		return true;
		    	}
		    	// With no arguments, the three data files and the main config are reloaded; e.g.
		    	// /cl reloads, and /cl update takes the branch below.
		    	if(args.length == 0){
		    	claimsConfig.reload();
		    	clansConfig.reload();
		    	dataConfig.reload();
		    	this.reloadConfig();
		    	// The loot setting is read after reloadConfig, so the message reflects the freshly
		    	// loaded value.
		    	if(this.getConfig().getBoolean("Clans.Allow-Monster-Loot") == false){
		    		u.msg(p, ClanCommand.pref + "&8&oAlas, the monsters no longer drop poop...");}
		    	u.msg(p, ClanCommand.pref + "Reloaded all data files, you may continue.");

		    	return true;
		    	}else if(args.length == 1){
		    		// Any single argument other than update, and two or more arguments, do nothing
		    		// but still return true.
		    		if(args[0].equalsIgnoreCase("update")){
		    			u.updateConfig();
		    		u.msg(p, c.pref +"&f&oConfigs &aare now updated to default.");
		    		return true;
		    		}
		    		return true;
		    	}
		    	return true;
		    }
		    
		    else if(label.equalsIgnoreCase("hq")){
		    	// Runs the clan subcommand as the same sender, so that subcommand applies its own
		    	// permission and clan checks.
		    	Bukkit.dispatchCommand(p, "c hq");
		    	return true;
		    } else if(label.equalsIgnoreCase("vault")){
		    	Bukkit.dispatchCommand(p, "c vault");
		    	return true;
		    }else if(label.equalsIgnoreCase("rally")){
		    	Bukkit.dispatchCommand(p, "c rally");
		    	return true;
		    } 
		  // Every path returns true, so Bukkit never prints the command's usage text.
		  return true;
	  }
}
