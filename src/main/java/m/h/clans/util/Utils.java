/*
 * Shared helpers for the clan commands: colored messages to one player, a clan or another clan's
 * online members, fixed error replies, and reading the clan HQ and vault from YAML files. It also
 * covers creating the storage files on first run and the paid class features. Messages go through
 * msg, which colorizes the text. Paid actions go through pay, which checks for an economy and the
 * balance before withdrawing. Tracking picks the nearest eligible online player in the same world
 * and charges only once a target exists.
 */
package m.h.clans.util;

import java.util.List;
import java.util.UUID;

import m.h.clans.Clans;
import m.h.clans.commands.ClanCommand;
import m.h.clans.listener.ClanAPI;
import m.h.clans.yml.Config;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class Utils {

	String pref = ClanCommand.pref;

	public void msg(CommandSender p, String s) {
		p.sendMessage(Strings.colorize(s));
	}

	public void msgClan(Player p, UUID uuid, String s) {
		ClanAPI.messageClan(p, s);
	}

	/**
	 * Online players are matched by name against the clan's member list, so offline members
	 * receive nothing.
	 */
	public void msgOtherClan(String clan, String s) {
		List<String> members = ClanAPI.getMembers(clan);
		for(Player all : Bukkit.getOnlinePlayers()) {
			if(members.contains(all.getName()))
				msg(all, pref + s);
		}
	}

	public void notInClan(Player p) {
		msg(p, pref + "&cYou are not in a clan.");
	}

	public void noClanAuthority(Player p) {
		msg(p, pref + "&cYou need to be a higher rank to do this!");
	}

	public void maxClaims(Player p) {
		msg(p, pref + "&cYour clan has reached its maximum amount of claims.");
	}

	public void notConnectedToInitialClaim(Player p) {
		msg(p, pref + "&cThis chunk isn't connected to your clan's land.");
	}

	public void clanAlreadyOwnThisLand(Player p) {
		msg(p, pref + "&cYour clan already owns this land.");
	}

	public void chunkClaimed(Player p, Location loc) {
		msgClan(p, p.getUniqueId(), "Clan chunk has been claimed @ \n&cX: " + loc.getBlockX() + " \n&cY: " + loc.getBlockY() + " \n&cZ: " + loc.getBlockZ() + " \n&fIn world: &c&l" + loc.getWorld().getName().toUpperCase());
	}

	/**
	 * Returns null when the clan has no HQ section, no world name, or no loaded world of that
	 * name, so callers must check for null before teleporting.
	 */
	public Location getHQLoc(String clan) {
		ConfigurationSection hq = new Config("Clans").getConfig().getConfigurationSection(clan + ".HQ");
		if(hq == null || hq.getString("world") == null)
			return null;
		World world = Bukkit.getWorld(hq.getString("world"));
		if(world == null)
			return null;
		return new Location(world, hq.getDouble("x"), hq.getDouble("y"), hq.getDouble("z"));
	}

	public void logConfigError(String file) {
		Clans.getInstance().getLog().warning("Could not find " + file + "!");
	}

	public void registerTabCommand(String name, CommandExecutor executor, TabCompleter completer) {
		PluginCommand command = Clans.getInstance().getCommand(name);
		command.setExecutor(executor);
		command.setTabCompleter(completer);
	}

	public void setup() {
		// Only files that don't exist yet are saved, so existing clan, data and claim files are
		// not rewritten here.
		for(String name : new String[] {"Clans", "Data", "Claims"}) {
			Config config = new Config(name);
			if(!config.exists())
				config.saveConfig();
		}
	}

	public boolean checkforPH() {
		return Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
	}

	public void updateConfig() {
		// Passing true overwrites config.yml on disk with the bundled copy, and the reload makes
		// the plugin read that new file.
		Clans.getInstance().saveResource("config.yml", true);
		Clans.getInstance().reloadConfig();
	}

	public void getInventory(Player p, Inventory inv) {
		// Chest keys are slot numbers stored as strings, so key "3" puts its item in slot 3; a
		// non-numeric key would throw NumberFormatException.
		ConfigurationSection chest = new Config("Clan_Chests").getConfig().getConfigurationSection(Strings.getClanName(p));
		if(chest == null)
			return;
		for(String slot : chest.getKeys(false))
			inv.setItem(Integer.parseInt(slot), chest.getItemStack(slot));
	}

	public void openWB(Player p) {
		p.openWorkbench(null, true);
	}

	public void expBoom(Player p) {
		// The look direction is doubled and its Y is then forced to 1, so a player facing straight
		// along Z gets velocity (0, 1, 2).
		p.setVelocity(p.getLocation().getDirection().multiply(2).setY(1));
	}

	public void sendClassInfo(Player p) {
		msg(p, "&7&m-----------------------------------------------------");
		msg(p, pref + "Professions");
		msg(p, "&f&lEngineer&7: use crafting tables &f" + Clans.getInstance().getConfig().getInt("Classes.Engineer-Crafting-Uses") + " &7times.");
		msg(p, "  &7Unlocks the portable workbench: &e/clan wb");
		msg(p, "&7Your progress: &e/clan profession progress");
		msg(p, "&7&m-----------------------------------------------------");
	}

	public void showStatProgress(Player p, UUID uuid) {
		// Progress comes from the server's crafting-table statistic, not from a counter kept by
		// the plugin.
		int uses = p.getStatistic(Statistic.CRAFTING_TABLE_INTERACTION);
		int needed = Clans.getInstance().getConfig().getInt("Classes.Engineer-Crafting-Uses");
		// Reaching the threshold exactly counts as done: with 50 needed, 20 uses prints 20/50,
		// while 50 uses grants Engineer and saves it.
		if(uses < needed) {
			msg(p, pref + "Engineer progress: &f" + uses + "&7/&f" + needed + " &7crafting table uses.");
			return;
		}
		Config data = new Config("Data");
		data.getConfig().set(uuid.toString() + ".Clan-Profession", "Engineer");
		data.saveConfig();
		msg(p, pref + "&aYou are an &f&lEngineer&a! Open your workbench with &e/clan wb&a.");
	}

	public void buyTracking(Player p) {
		track(p, false);
	}

	public void buyAllyTracking(Player p) {
		track(p, true);
	}

	/**
	 * When members is true this finds the nearest clanmate, and when false the nearest player
	 * outside the caller's clan. The caller is skipped, and only players in the same world are
	 * compared, because Location.distance throws across worlds.
	 */
	private void track(Player p, boolean members) {
		Player target = null;
		for(Player all : Bukkit.getOnlinePlayers()) {
			if(!all.getUniqueId().equals(p.getUniqueId()) && all.getWorld().getName().equals(p.getWorld().getName())
					&& ClanAPI.sameClan(p, all) == members
					&& (target == null || all.getLocation().distance(p.getLocation()) < target.getLocation().distance(p.getLocation())))
				target = all;
		}
		if(target == null) {
			msg(p, pref + "&cThere is nobody to track.");
			return;
		}
		// Payment comes after the search, so a player with no target is never charged.
		if(!pay(p, Clans.getInstance().getConfig().getDouble("Classes.Tracking-Price")))
			return;
		p.setCompassTarget(target.getLocation());
		// The distance is cast to int and so truncated: 30.5 blocks shows as 30.
		msg(p, pref + "Your compass now points to &f" + target.getName() + "&7, &f" + (int) target.getLocation().distance(p.getLocation()) + " &7blocks away.");
	}

	public boolean pay(Player p, double price) {
		Economy eco = Clans.getInstance().eco;
		// Both the global flag and a loaded Vault economy are needed; if either is missing, the
		// purchase is refused.
		if(!Clans.canUseEco || eco == null) {
			msg(p, pref + "&cThis server doesn't have any detected economy.");
			return false;
		}
		if(!eco.has(p, price)) {
			// The message shows the shortfall: 100 needed with 50 on hand prints 50.00.
			msg(p, pref + "&cYou don't have enough money! Amount needed: " + Strings.format(price - eco.getBalance(p)));
			return false;
		}
		eco.withdrawPlayer(p, price);
		msg(p, pref + "&aPaid &f" + Strings.format(price) + "&a.");
		return true;
	}
}
