/*
 * Sells a named diamond hoe and the four clan classes to a player, with every payment going
 * through Utils.pay. Each purchase stops as soon as that payment fails. The inventory check for
 * the hoe runs before paying, so a full inventory costs nothing. A class purchase writes the class
 * name under the player's UUID in the Data file.
 */
package m.h.clans.classes;

import m.h.clans.Clans;
import m.h.clans.commands.ClanCommand;
import m.h.clans.util.Utils;
import m.h.clans.yml.Config;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Iterate {

	public static void buyItem(Player p, String displayName) {
		Utils u = new Utils();
		if(p.getInventory().firstEmpty() == -1) {
			u.msg(p, ClanCommand.pref + "&cYour inventory is full.");
			return;
		}
		// pay sends its own failure message, so returning silently here is enough.
		if(!u.pay(p, Clans.getInstance().getConfig().getDouble("Classes.Farm-Tool-Price")))
			return;
		ItemStack tool = new ItemStack(Material.DIAMOND_HOE);
		ItemMeta meta = tool.getItemMeta();
		meta.setDisplayName(displayName);
		tool.setItemMeta(meta);
		p.getInventory().addItem(tool);
		u.msg(p, ClanCommand.pref + "You bought the " + displayName + "&7.");
	}

	public static void buyEE(Player p, String displayName) {
		buyClass(p, "Explosives Expert", displayName);
	}

	public static void buyT(Player p, String displayName) {
		buyClass(p, "Tamer", displayName);
	}

	public static void buyMW(Player p, String displayName) {
		buyClass(p, "Monk Warrior", displayName);
	}

	public static void buyA(Player p, String displayName) {
		buyClass(p, "Alchemist", displayName);
	}

	/**
	 * Every class costs the same Classes.Class-Price, and buying again overwrites the previous
	 * Clan-Class entry.
	 */
	private static void buyClass(Player p, String name, String displayName) {
		Utils u = new Utils();
		if(!u.pay(p, Clans.getInstance().getConfig().getDouble("Classes.Class-Price")))
			return;
		Config data = new Config("Data");
		data.getConfig().set(p.getUniqueId().toString() + ".Clan-Class", name);
		data.saveConfig();
		u.msg(p, ClanCommand.pref + "You are now a " + displayName + "&7.");
	}
}
