/*
 * Carries out each /clan subcommand for a player: creation, invites, ranks, tags, alliances, the
 * bank, chat mode and HQ/rally warps. Clan state lives in the "Clans" YAML keyed by clan name
 * (Creator, members, isAdmin, isPromoted, invites, allies, allyRequests, bank and more). Each
 * player's clan, nickname and chat mode live in "Data" keyed by UUID, and the two files must
 * change together, as join and release do. Most handlers first call clan() to get the caller's
 * clan and check the rank they need, then load a Config, change lists through edit, save and
 * announce through Utils.
 */
package m.h.clans.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import m.h.clans.Clans;
import m.h.clans.checks.Checks;
import m.h.clans.commands.ClanCommand;
import m.h.clans.interactivechat.CommandList;
import m.h.clans.listener.ClanAPI;
import m.h.clans.util.Message;
import m.h.clans.util.Strings;
import m.h.clans.util.Utils;
import m.h.clans.util.claim.Claim;
import m.h.clans.yml.Config;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.scheduler.BukkitTask;

public class Clan {

	public String pref = Strings.colorize("&7[&6&lClans&7]: ");
	/**
	 * Pending delayed warps keyed by player name. The map is static, so every Clan instance,
	 * including those created per click in listeners, sees and cancels the same entry.
	 */
	public static HashMap<String, BukkitTask> tasks = new HashMap<String, BukkitTask>();
	private Utils utils = new Utils();

	/**
	 * The plugin description is used as a format string with the plugin name as its argument, so a
	 * %s in the description shows the name.
	 */
	public void plugin(Player p) {
		PluginDescriptionFile d = Clans.getInstance().getDescription();
		utils.msg(p, pref + "&6&l" + d.getName() + " &7v" + d.getVersion());
		utils.msg(p, "&aAuthors: &7" + String.join(", ", d.getAuthors()));
		utils.msg(p, "&7" + String.format(d.getDescription(), d.getName()));
	}

	public void noClanName(Player p) {
		oops(p, "a clan name", "create &f[&cclanname&f]");
	}

	/**
	 * Like the other no* helpers that take a UUID, this shows the usage hint only when the caller
	 * has the rank the command needs; otherwise clan() has already sent the not-in-clan or
	 * no-authority message.
	 */
	public void noDescription(Player p, UUID uuid) {
		if(clan(p, uuid, 0) != null) oops(p, "a description", "desc &f[&cdescription&f]");
	}

	public void noChangeTag(Player p, UUID uuid) {
		if(clan(p, uuid, 1) != null) oops(p, "a tag", "tag &f[&ctag&f]");
	}

	public void noAccept(Player p) {
		oops(p, "a clan name", "accept &f[&cclanname&f]");
	}

	public void noDeinvite(Player p, UUID uuid) {
		if(clan(p, uuid, 1) != null) oops(p, "a player name", "deinvite &f[&cplayername&f]");
	}

	public void noDemote(Player p, UUID uuid) {
		if(clan(p, uuid, 1) != null) oops(p, "a player name", "demote &f[&cplayername&f]");
	}

	public void noInvite(Player p, UUID uuid) {
		if(clan(p, uuid, 1) != null) oops(p, "a player name", "invite &f[&cplayername&f]");
	}

	public void noKick(Player p, UUID uuid) {
		if(clan(p, uuid, 1) != null) oops(p, "a player name", "kick &f[&cplayername&f]");
	}

	public void noPromotion(Player p, UUID uuid) {
		if(clan(p, uuid, 1) != null) oops(p, "a player name", "promote &f[&cplayername&f] &8[&b" + Strings.getClanAdmin() + "&8]");
	}

	public void noPassOwner(Player p, UUID uuid) {
		if(clan(p, uuid, 3) != null) oops(p, "a player name", "passowner &f[&cplayername&f]");
	}

	public void noAlly(Player p) {
		oops(p, "a clan name", "ally &f[&cclanname&f]");
	}

	public void noRemoveAlly(Player p) {
		oops(p, "a clan name", "enemy &f[&cclanname&f]");
	}

	/**
	 * Rejects callers already in a clan and names already taken. A new clan lists its founder as
	 * Creator, sole member and sole Admin, so rank() gives the founder 3.
	 */
	public void create(Player p, UUID uuid, String name) {
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		if(Checks.isInClan(p, uuid)) {
			utils.msg(p, pref + "&cYou are already in a clan.");
		} else if(Checks.doesClanExist(name)) {
			utils.msg(p, pref + "&cThe clan &6" + name + " &calready exists.");
		} else {
			c.set(name + ".Creator", p.getName());
			c.set(name + ".members", Arrays.asList(p.getName()));
			c.set(name + ".isAdmin", Arrays.asList(p.getName()));
			c.set(name + ".description", "A Minecraft clan.");
			c.set(name + ".friendlyFire", 0);
			c.set(name + ".bank", 0);
			c.set(name + ".claimCount", 0);
			clans.saveConfig();
			// Links the founder's UUID to the clan in Data; without it the Data entry that clan()
			// reads the clan name from would stay empty.
			join(p, name);
			utils.msg(p, pref + "You founded the clan &6&l" + name + "&7.");
		}
	}

	public void info(Player p, UUID uuid) {
		String clan = clan(p, uuid, 0);
		if(clan != null) show(p, clan);
	}

	public void infoOther(Player p, UUID uuid, String clan) {
		if(exists(p, clan)) show(p, clan);
	}

	public void description(Player p, UUID uuid, String desc) {
		String clan = clan(p, uuid, 0);
		if(clan == null) return;
		Config clans = new Config("Clans");
		clans.getConfig().set(clan + ".description", desc);
		clans.saveConfig();
		utils.msgClan(p, uuid, p.getName() + " changed the clan description to: &f" + desc);
	}

	public void changeTag(Player p, UUID uuid, String tag) {
		String clan = clan(p, uuid, 1);
		if(clan == null) return;
		Config clans = new Config("Clans");
		// Passing null, as resetTag does, removes the Tag key, which show() then prints as none.
		clans.getConfig().set(clan + ".Tag", tag);
		clans.saveConfig();
		utils.msgClan(p, uuid, tag == null ? p.getName() + " removed the clan tag." : p.getName() + " changed the clan tag to &7#" + tag);
	}

	public void resetTag(Player p, UUID uuid) {
		changeTag(p, uuid, null);
	}

	public void changeNickname(Player p, String nick) {
		Config data = new Config("Data");
		data.getConfig().set(p.getUniqueId().toString() + ".Clan-Nickname", nick);
		data.saveConfig();
		utils.msg(p, pref + "Your clan nickname is now &f" + nick);
	}

	public void resetNickname(Player p, UUID uuid) {
		changeNickname(p, p.getName());
	}

	/**
	 * Needs Moderator rank or above; the target must be online and clanless, and is recorded in
	 * invites by exact player name, which accept later compares against.
	 */
	public void invite(Player p, UUID uuid, String name) {
		String clan = clan(p, uuid, 1);
		if(clan == null) return;
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		Player t = Bukkit.getPlayer(name);
		if(t == null) {
			utils.msg(p, pref + "&c" + name + " isn't online.");
		} else if(Checks.isInClan(t, t.getUniqueId())) {
			utils.msg(p, pref + "&c" + t.getName() + " is already in a clan.");
		} else if(c.getStringList(clan + ".invites").contains(t.getName())) {
			utils.msg(p, pref + "&c" + t.getName() + " has already been invited.");
		} else {
			edit(c, clan + ".invites", t.getName(), true);
			clans.saveConfig();
			utils.msgClan(p, uuid, p.getName() + " invited &a" + t.getName() + " &7to the clan.");
			// Uses the six-argument Message overload: the clan name is the clickable part and runs
			// /c accept <clan>, followed by the typed form of the command as plain text.
			Message.textRunnable(t, pref + "You have been invited to join ", "&6&l" + clan, pref + "&aClick to join " + clan + ".", "&7: &a/clan accept " + clan, "c accept " + clan);
		}
	}

	public void deinvite(Player p, UUID uuid, String name) {
		String clan = clan(p, uuid, 1);
		if(clan == null) return;
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		// The name must match the stored invite exactly, case included, unlike target(), which
		// ignores case.
		if(c.getStringList(clan + ".invites").contains(name)) {
			edit(c, clan + ".invites", name, false);
			clans.saveConfig();
			utils.msgClan(p, uuid, p.getName() + " withdrew the invite of &c" + name + "&7.");
		} else {
			utils.msg(p, pref + "&c" + name + " has no invite from your clan.");
		}
	}

	public void accept(Player p, UUID uuid, String clan) {
		if(Checks.isInClan(p, uuid)) {
			utils.msg(p, pref + "&cYou are already in a clan.");
			return;
		}
		if(!exists(p, clan)) return;
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		// The invite is consumed and the player added to members in one save, and only then is the
		// player's Data entry pointed at the clan.
		if(c.getStringList(clan + ".invites").contains(p.getName())) {
			edit(c, clan + ".invites", p.getName(), false);
			edit(c, clan + ".members", p.getName(), true);
			clans.saveConfig();
			join(p, clan);
			utils.msgClan(p, uuid, p.getName() + " joined the clan.");
		} else {
			utils.msg(p, pref + "&cYou have no invite from &6" + clan + "&c.");
		}
	}

	/**
	 * When clan() fails, clan is null and target() returns null silently because the caller was
	 * already told why. Any rank above 0, Admin included, counts as already promoted.
	 */
	public void promote(Player p, UUID uuid, String name) {
		String clan = clan(p, uuid, 1);
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		String target = target(p, c, clan, name);
		if(target == null) return;
		if(rank(c, clan, target) > 0) {
			utils.msg(p, pref + "&c" + target + " is already promoted.");
		} else {
			edit(c, clan + ".isPromoted", target, true);
			clans.saveConfig();
			utils.msgClan(p, uuid, p.getName() + " promoted &a" + target + " &7to " + Strings.getClanModerator() + ".");
		}
	}

	/**
	 * Owner only. The target leaves isPromoted before joining isAdmin, so the player sits in at
	 * most one of the two lists.
	 */
	public void promoteAdmin(Player p, UUID uuid, String name) {
		String clan = clan(p, uuid, 3);
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		String target = target(p, c, clan, name);
		if(target == null) return;
		if(rank(c, clan, target) == 2) {
			utils.msg(p, pref + "&c" + target + " is already an " + Strings.getClanAdmin() + ".");
		} else {
			edit(c, clan + ".isPromoted", target, false);
			edit(c, clan + ".isAdmin", target, true);
			clans.saveConfig();
			utils.msgClan(p, uuid, p.getName() + " promoted &a" + target + " &7to " + Strings.getClanAdmin() + ".");
		}
	}

	public void demote(Player p, UUID uuid, String name) {
		String clan = clan(p, uuid, 1);
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		String target = target(p, c, clan, name);
		if(target == null) return;
		// Steps one rank down: an Admin (r 2) leaves isAdmin and joins isPromoted, and a Moderator
		// (r 1) leaves isPromoted. target() requires a rank strictly below the caller's, so a
		// Moderator can only reach Members and always gets the 'only a Member' reply.
		int r = rank(c, clan, target);
		if(r == 0) {
			utils.msg(p, pref + "&c" + target + " is only a " + Strings.getClanMember() + ".");
		} else {
			edit(c, clan + ".isAdmin", target, false);
			edit(c, clan + ".isPromoted", target, r == 2);
			clans.saveConfig();
			utils.msgClan(p, uuid, p.getName() + " demoted &c" + target + " &7to " + (r == 2 ? Strings.getClanModerator() : Strings.getClanMember()) + ".");
		}
	}

	public void kick(Player p, UUID uuid, String name) {
		String clan = clan(p, uuid, 1);
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		String target = target(p, c, clan, name);
		if(target == null) return;
		// The announcement is sent before drop and release take the target out of the clan lists
		// and out of Data.
		utils.msgClan(p, uuid, p.getName() + " kicked &c" + target + " &7from the clan.");
		drop(c, clan, target);
		clans.saveConfig();
		release(clan, target);
	}

	/**
	 * The new owner becomes Creator and joins isAdmin. The previous owner stays in isAdmin, so
	 * rank() then gives the previous owner 2.
	 */
	public void passowner(Player p, UUID uuid, String name) {
		String clan = clan(p, uuid, 3);
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		String target = target(p, c, clan, name);
		if(target == null) return;
		c.set(clan + ".Creator", target);
		edit(c, clan + ".isPromoted", target, false);
		edit(c, clan + ".isAdmin", target, true);
		clans.saveConfig();
		utils.msgClan(p, uuid, p.getName() + " passed the clan ownership to &6&l" + target + "&7.");
	}

	public void leave(Player p, UUID uuid) {
		String clan = clan(p, uuid, 0);
		if(clan == null) return;
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		// An owner leaving disbands the clan. Its claim ids are deleted from the Claims file and
		// RegionCount is lowered by their number, so 3 ids take 10 to 7. Then the clan section,
		// every other clan's allies and allyRequests entry for it, its vault and all members' Data
		// links are cleared.
		if(Checks.isOwner(p, uuid)) {
			// Announced first, while the clan and its members' data still exist.
			utils.msgClan(p, uuid, "The clan has been &4disbanded &7by &c" + p.getName() + "&7.");
			Config claims = new Config("Claims");
			FileConfiguration cl = claims.getConfig();
			List<String> ids = c.getStringList(clan + ".clanClaims");
			for(String id : ids) cl.set("Claims." + id, null);
			cl.set("RegionCount", cl.getInt("RegionCount") - ids.size());
			claims.saveConfig();
			// Removed before the loop over top-level keys, so the loop visits only the remaining
			// clans.
			c.set(clan, null);
			for(String s : c.getKeys(false)) {
				edit(c, s + ".allies", clan, false);
				edit(c, s + ".allyRequests", clan, false);
			}
			clans.saveConfig();
			Config chests = new Config("Clan_Chests");
			chests.getConfig().set(clan, null);
			chests.saveConfig();
			// A null name releases every Data entry that points at this clan.
			release(clan, null);
		} else {
			utils.msgClan(p, uuid, p.getName() + " left the clan.");
			drop(c, clan, p.getName());
			clans.saveConfig();
			release(clan, p.getName());
		}
	}

	/**
	 * Admin rank needed. A clan's allyRequests lists the clans that asked it. If the other clan
	 * already asked us, this call accepts and writes the alliance on both sides. If we already
	 * asked them, it refuses. Otherwise it files our request under their name.
	 */
	public void allyRequest(Player p, String other) {
		String clan = clan(p, p.getUniqueId(), 2);
		if(clan == null || !otherClan(p, clan, other)) return;
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		if(c.getStringList(clan + ".allies").contains(other)) {
			utils.msg(p, pref + "&cYour clan is already allied with &6" + other + "&c.");
		} else if(c.getStringList(clan + ".allyRequests").contains(other)) {
			edit(c, clan + ".allyRequests", other, false);
			edit(c, other + ".allyRequests", clan, false);
			edit(c, clan + ".allies", other, true);
			edit(c, other + ".allies", clan, true);
			clans.saveConfig();
			utils.msgClan(p, p.getUniqueId(), "Your clan is now allied with &a" + other + "&7.");
			utils.msgOtherClan(other, "Your clan is now allied with &a" + clan + "&7.");
		} else if(c.getStringList(other + ".allyRequests").contains(clan)) {
			utils.msg(p, pref + "&cYour clan already asked &6" + other + " &cfor an alliance.");
		} else {
			edit(c, other + ".allyRequests", clan, true);
			clans.saveConfig();
			utils.msgClan(p, p.getUniqueId(), p.getName() + " asked &6" + other + " &7for an alliance.");
			utils.msgOtherClan(other, "&6" + clan + " &7asks for an alliance: &a/clan ally " + clan + " &7accepts, &c/clan enemy " + clan + " &7denies.");
		}
	}

	/**
	 * Ends an alliance on both sides, or else denies an incoming request by removing it from our
	 * own allyRequests; a request this clan sent elsewhere is left in place.
	 */
	public void removeAlly(Player p, String other) {
		String clan = clan(p, p.getUniqueId(), 2);
		if(clan == null || !otherClan(p, clan, other)) return;
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		if(c.getStringList(clan + ".allies").contains(other)) {
			edit(c, clan + ".allies", other, false);
			edit(c, other + ".allies", clan, false);
			clans.saveConfig();
			utils.msgClan(p, p.getUniqueId(), p.getName() + " ended the alliance with &c" + other + "&7.");
			utils.msgOtherClan(other, "&c" + clan + " &7ended the alliance with your clan.");
		} else if(c.getStringList(clan + ".allyRequests").contains(other)) {
			edit(c, clan + ".allyRequests", other, false);
			clans.saveConfig();
			utils.msgClan(p, p.getUniqueId(), p.getName() + " denied the alliance request of &c" + other + "&7.");
			utils.msgOtherClan(other, "&c" + clan + " &7denied your alliance request.");
		} else {
			utils.msg(p, pref + "&cYour clan isn't allied with &6" + other + "&c.");
		}
	}

	/**
	 * Ranks clans by Claim.clanPower, highest first, and prints at most Clans.Top-Clan-List-Size
	 * of them: with 7 clans and a size of 5, ranks 1 to 5 are shown. A missing setting reads as 0,
	 * which leaves only the header.
	 */
	public void top(Player p) {
		Claim claim = new Claim();
		Map<String, Double> power = new HashMap<String, Double>();
		for(String s : new Config("Clans").getConfig().getKeys(false)) power.put(s, claim.clanPower(s));
		if(power.isEmpty()) {
			utils.msg(p, pref + "&cThere are no clans yet.");
			return;
		}
		List<String> top = new ArrayList<String>(power.keySet());
		top.sort((a, b) -> Double.compare(power.get(b), power.get(a)));
		int size = Math.min(top.size(), Clans.getInstance().getConfig().getInt("Clans.Top-Clan-List-Size"));
		utils.msg(p, pref + "Top clans by power:");
		for(int i = 0; i < size; i++) utils.msg(p, "&6" + (i + 1) + ". &f" + top.get(i) + " &7- &a" + Strings.format(power.get(top.get(i))));
	}

	public void chat(Player p, UUID uuid) {
		if(clan(p, uuid, 0) == null) return;
		Config data = new Config("Data");
		FileConfiguration d = data.getConfig();
		String mode = d.getString(uuid.toString() + ".Chat");
		// Cycles CLAN to ALLY to GLOBAL and back to CLAN; a missing or unknown mode restarts at
		// CLAN.
		String next = "CLAN".equals(mode) ? "ALLY" : "ALLY".equals(mode) ? "GLOBAL" : "CLAN";
		d.set(uuid.toString() + ".Chat", next);
		data.saveConfig();
		utils.msg(p, pref + "Chat mode: &6&l" + next);
	}

	public void sethq(Player p, UUID uuid) {
		String clan = clan(p, uuid, 1);
		if(clan == null) return;
		Claim claim = new Claim();
		// The HQ may only be placed on a claim whose owner equals this clan's name; a spot with a
		// null owner fails the equals.
		if(clan.equals(claim.getClaimOwner(claim.getClaimID(p.getLocation())))) setPoint(p, clan, "HQ");
		else utils.msg(p, pref + "&cYou can only set the HQ inside your clan's own claim.");
	}

	public void hq(Player p, UUID uuid) {
		String clan = clan(p, uuid, 0);
		if(clan != null) warp(p, "HQ", utils.getHQLoc(clan));
	}

	public void setrally(Player p, UUID uuid) {
		String clan = clan(p, uuid, 1);
		if(clan != null) setPoint(p, clan, "Rally");
	}

	public void rally(Player p, UUID uuid) {
		String clan = clan(p, uuid, 0);
		if(clan == null) return;
		ConfigurationSection r = new Config("Clans").getConfig().getConfigurationSection(clan + ".Rally");
		// Rebuilds the location from the stored world name and coordinates without yaw or pitch. A
		// missing Rally section becomes null, so warp() reports that no Rally is set.
		warp(p, "Rally", r == null ? null : new Location(Bukkit.getWorld(r.getString("world")), r.getDouble("x"), r.getDouble("y"), r.getDouble("z")));
	}

	/**
	 * Checks run in order: membership and economy, the player's balance, the bank cap via
	 * Checks.isOverLimit on the new total, then the actual withdrawal. The bank is credited only
	 * once the economy reports success.
	 */
	public void depositAmount(Player p, double amount) {
		String clan = clan(p, p.getUniqueId(), 0);
		Economy eco = clan == null ? null : economy(p, amount);
		if(eco == null) return;
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		double bank = c.getDouble(clan + ".bank");
		if(!eco.has(p, amount)) {
			utils.msg(p, pref + "&cYou don't have enough money!");
		} else if(Checks.isOverLimit(bank + amount)) {
			utils.msg(p, pref + "&cThe clan bank must stay under &6" + Strings.format(Clans.getInstance().getConfig().getDouble("Clans.Power-Scaling.Clan-Bank.Max-Bank-Size")) + "&c.");
		} else if(!eco.withdrawPlayer(p, amount).transactionSuccess()) {
			utils.msg(p, pref + "&c" + Strings.format(amount) + " isn't a valid amount.");
		} else {
			c.set(clan + ".bank", bank + amount);
			clans.saveConfig();
			utils.msgClan(p, p.getUniqueId(), p.getName() + " deposited &a" + Strings.format(amount) + " &7into the clan bank.");
		}
	}

	/**
	 * Moderator rank or above. The amount may not exceed the bank; 50 taken from a bank of 120
	 * leaves 70. The bank is debited only after the payment to the player succeeds.
	 */
	public void withdrawAmount(Player p, double amount) {
		String clan = clan(p, p.getUniqueId(), 1);
		Economy eco = clan == null ? null : economy(p, amount);
		if(eco == null) return;
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		double bank = c.getDouble(clan + ".bank");
		if(amount > bank) {
			utils.msg(p, pref + "&cThe clan bank only holds &6" + Strings.format(bank) + "&c.");
		} else if(!eco.depositPlayer(p, amount).transactionSuccess()) {
			utils.msg(p, pref + "&c" + Strings.format(amount) + " isn't a valid amount.");
		} else {
			c.set(clan + ".bank", bank - amount);
			clans.saveConfig();
			utils.msgClan(p, p.getUniqueId(), p.getName() + " withdrew &c" + Strings.format(amount) + " &7from the clan bank.");
		}
	}

	public void giveWolfBone(Player p) {
		p.getInventory().addItem(new ItemStack(Material.BONE, 16));
		utils.msg(p, pref + "You received &f16 bones &7to tame wolves.");
	}

	private void oops(Player p, String what, String usage) {
		utils.msg(p, pref + "~Oops! You forgot to enter in " + what);
		utils.msg(p, pref + "Usage: &f&o/clan &a" + usage);
	}

	/**
	 * Returns the caller's clan name from Data after a rank check, or messages and returns null.
	 * need is 0 for any member, 1 for Moderator or Admin, 2 for Admin and 3 for Owner; by Java
	 * precedence each && group binds before the ||.
	 */
	private String clan(Player p, UUID uuid, int need) {
		if(!Checks.isInClan(p, uuid)) utils.notInClan(p);
		else if(need == 3 && !Checks.isOwner(p, uuid) || need == 2 && !Checks.isAdmin(p, uuid)
				|| need == 1 && !Checks.isAdmin(p, uuid) && !Checks.isPromoted(p, uuid)) utils.noClanAuthority(p);
		else return new Config("Data").getConfig().getString(uuid.toString() + ".Clan");
		return null;
	}

	/**
	 * Rank levels for stored names: 3 for Creator, 2 for isAdmin, 1 for isPromoted and 0 for a
	 * plain member. Creator is checked first, so the founder, who is also in isAdmin, reads 3.
	 * Names compare exactly.
	 */
	private int rank(FileConfiguration c, String clan, String name) {
		if(name.equals(c.getString(clan + ".Creator"))) return 3;
		if(c.getStringList(clan + ".isAdmin").contains(name)) return 2;
		return c.getStringList(clan + ".isPromoted").contains(name) ? 1 : 0;
	}

	/**
	 * Finds the member case-insensitively and returns the stored spelling, but only if their rank
	 * is strictly below the caller's: an Admin (2) may act on a Moderator (1) but not on another
	 * Admin. On failure it messages and returns null.
	 */
	private String target(Player p, FileConfiguration c, String clan, String name) {
		if(clan == null) return null;
		for(String m : c.getStringList(clan + ".members")) {
			if(!m.equalsIgnoreCase(name)) continue;
			if(rank(c, clan, m) < rank(c, clan, p.getName())) return m;
			utils.msg(p, pref + "&cYou can't do that to a player of equal or higher rank.");
			return null;
		}
		utils.msg(p, pref + "&c" + name + " isn't in your clan.");
		return null;
	}

	private boolean exists(Player p, String clan) {
		if(Checks.doesClanExist(clan)) return true;
		utils.msg(p, pref + "&cThe clan &6" + clan + " &cdoesn't exist.");
		return false;
	}

	private boolean otherClan(Player p, String clan, String other) {
		if(!other.equals(clan)) return exists(p, other);
		utils.msg(p, pref + "&cThat is your own clan.");
		return false;
	}

	/**
	 * Adds or removes one name without making duplicates. The first match is removed, and on add
	 * the name is appended, so adding a to [a, b] gives [b, a]. A removal that finds nothing skips
	 * the write, so an absent path stays absent.
	 */
	private void edit(FileConfiguration c, String path, String name, boolean add) {
		List<String> list = c.getStringList(path);
		if(!list.remove(name) && !add) return;
		if(add) list.add(name);
		c.set(path, list);
	}

	/**
	 * Clears the name from all three rank lists; Creator is not changed.
	 */
	private void drop(FileConfiguration c, String clan, String name) {
		edit(c, clan + ".members", name, false);
		edit(c, clan + ".isAdmin", name, false);
		edit(c, clan + ".isPromoted", name, false);
	}

	/**
	 * Links the player's UUID to the clan and keeps any existing nickname and chat mode.
	 */
	private void join(Player p, String clan) {
		Config data = new Config("Data");
		FileConfiguration d = data.getConfig();
		String id = p.getUniqueId().toString();
		d.set(id + ".Clan", clan);
		if(d.getString(id + ".Clan-Nickname") == null) d.set(id + ".Clan-Nickname", p.getName());
		if(d.getString(id + ".Chat") == null) d.set(id + ".Chat", "GLOBAL");
		data.saveConfig();
	}

	/**
	 * Parses every Data key as a UUID string. Entries in this clan lose their clan link and return
	 * to GLOBAL chat; with a name given, only the UUID whose current offline-player name matches
	 * is cleared.
	 */
	private void release(String clan, String name) {
		Config data = new Config("Data");
		FileConfiguration d = data.getConfig();
		for(String id : d.getKeys(false)) {
			if(clan.equals(d.getString(id + ".Clan")) && (name == null || name.equals(Bukkit.getOfflinePlayer(UUID.fromString(id)).getName()))) {
				d.set(id + ".Clan", null);
				d.set(id + ".Chat", "GLOBAL");
			}
		}
		data.saveConfig();
	}

	private void show(Player p, String clan) {
		FileConfiguration c = new Config("Clans").getConfig();
		Claim claim = new Claim();
		String tag = c.getString(clan + ".Tag");
		utils.msg(p, "&7&m-----------------------------------------------------");
		utils.msg(p, pref + "&6&l" + clan);
		utils.msg(p, "&aTag: &7" + (tag == null ? "&8none" : "#" + tag));
		utils.msg(p, "&aDescription: &f" + c.getString(clan + ".description"));
		utils.msg(p, "&aOwner: &6" + c.getString(clan + ".Creator"));
		utils.msg(p, "&a" + Strings.getClanAdmin() + "s: &7" + names(c.getStringList(clan + ".isAdmin")));
		utils.msg(p, "&a" + Strings.getClanModerator() + "s: &7" + names(c.getStringList(clan + ".isPromoted")));
		utils.msg(p, "&a" + Strings.getClanMember() + "s: &7" + names(c.getStringList(clan + ".members")));
		utils.msg(p, "&aPower: &7" + Strings.format(claim.clanPower(clan)));
		utils.msg(p, "&aClaims: &7" + c.getInt(clan + ".claimCount") + "/" + claim.getMaxClaims(clan));
		utils.msg(p, "&aBank: &7" + Strings.format(c.getDouble(clan + ".bank")));
		utils.msg(p, "&aAllies: &7" + names(c.getStringList(clan + ".allies")));
		// The teleport shortcuts appear only when the viewer's own clan, per ClanAPI, is the one
		// shown, and only for points that exist.
		if(clan.equals(ClanAPI.getClanName(p))) {
			if(c.contains(clan + ".HQ")) CommandList.tptoHQ(p, "/c hq");
			if(c.contains(clan + ".Rally")) CommandList.tptoRally(p, "/c rally");
			if(new Config("Clan_Chests").getConfig().contains(clan)) CommandList.tptoVault(p, "/c vault");
		}
		utils.msg(p, "&7&m-----------------------------------------------------");
	}

	private String names(List<String> list) {
		return list.isEmpty() ? "&8none" : String.join(", ", list);
	}

	/**
	 * Returns the Vault economy only when clan banks are enabled and one was found; otherwise it
	 * messages and returns null, which callers treat as a stop.
	 */
	private Economy economy(Player p, double amount) {
		Economy eco = Clans.getInstance().eco;
		if(!Checks.clanBankAllowed()) utils.msg(p, pref + "&cThis server doesn't allow clan banks.");
		else if(!Clans.canUseEco || eco == null) utils.msg(p, pref + "&cThis server doesn't have any detected economy.");
		else return eco;
		return null;
	}

	/**
	 * Stores the world name and exact x/y/z under clan.<key>; the announcement shows block
	 * coordinates.
	 */
	private void setPoint(Player p, String clan, String key) {
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		Location loc = p.getLocation();
		c.set(clan + "." + key + ".world", loc.getWorld().getName());
		c.set(clan + "." + key + ".x", loc.getX());
		c.set(clan + "." + key + ".y", loc.getY());
		c.set(clan + "." + key + ".z", loc.getZ());
		clans.saveConfig();
		utils.msgClan(p, p.getUniqueId(), p.getName() + " set the clan " + key + " @ &cX: " + loc.getBlockX() + " &cY: " + loc.getBlockY() + " &cZ: " + loc.getBlockZ());
	}

	/**
	 * Teleports at once when ClanCommand.cWarp allows it. Otherwise the teleport is scheduled
	 * after Warp-Delay seconds at 20 ticks each, so 5 seconds is 100 ticks.
	 */
	private void warp(Player p, String key, Location loc) {
		if(loc == null) {
			utils.msg(p, pref + "&cYour clan has no " + key + " set.");
		} else if(ClanCommand.cWarp(p)) {
			p.teleport(loc);
			utils.msg(p, pref + "Teleported to the clan " + key + ".");
		} else {
			int seconds = Clans.getInstance().getConfig().getInt("Clans.Warp-Delay.Seconds");
			utils.msg(p, pref + "&cSomeone outside your clan is near. &7Teleporting in &c" + seconds + " &7seconds.");
			// Storing the new task returns any earlier pending one, which is cancelled so only the
			// latest warp runs. The task removes its own entry and skips players who went offline.
			BukkitTask old = tasks.put(p.getName(), Bukkit.getScheduler().runTaskLater(Clans.getInstance(), () -> {
				tasks.remove(p.getName());
				if(!p.isOnline()) return;
				p.teleport(loc);
				utils.msg(p, pref + "Teleported to the clan " + key + ".");
			}, seconds * 20L));
			if(old != null) old.cancel();
		}
	}
}
