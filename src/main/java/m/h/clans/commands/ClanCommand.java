/*
 * Handles the player-facing /clan command (label "clan" or "c") and its tab completion. onCommand
 * first branches on how many words follow the command (none, one, two, three, more than three),
 * then on the first word. Most subcommands are handed to a fresh Clan manager, to the Utils,
 * Claim, Checks and Iterate helpers, or to ClanAPI. Player state is read from the "Data" config
 * under "<uuid>.Clan", and clan state from the "Clans" config under keys prefixed by the clan
 * name. A sender that is not a Player gets no reply. onTabComplete fills two suggestion lists on
 * its first call, reuses them afterwards, and filters them by the word being typed.
 */
package m.h.clans.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import m.h.clans.Clans;
import m.h.clans.checks.Checks;
import m.h.clans.classes.Iterate;
import m.h.clans.controller.Clan;
import m.h.clans.interactivechat.ClassList;
import m.h.clans.interactivechat.CommandList;
import m.h.clans.interactivechat.CommandMenu;
import m.h.clans.listener.ClanAPI;
import m.h.clans.shield.util.ManualSet;
import m.h.clans.util.Message;
import m.h.clans.util.Strings;
import m.h.clans.util.Utils;
import m.h.clans.util.claim.Claim;
import m.h.clans.util.menu.ClanMenu;
import m.h.clans.util.menu.ClanMenuUtil;
import m.h.clans.yml.Config;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ClanCommand implements CommandExecutor, TabCompleter {

	Clans plugin;
	/**
	 * Replaced at the start of every onCommand call. The delayed boom task reads this static field
	 * when it fires, so it uses whichever instance the most recent command created.
	 */
	static Utils utils;
	/**
	 * Replaced at the start of every onCommand call; the claim, unclaim and unclaimall subcommands
	 * use it.
	 */
	static Claim claim;
	
	/**
	 * Chat prefix written with '&' color codes, so text built from it only shows colors after it
	 * passes through a colorizing call such as Strings.colorize.
	 */
	public static String pref = "&7[&6&lClans&7]: ";
	public ClanCommand(Clans plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Suggestions for the first word after /clan. The list is filled on the first tab completion
	 * and kept for the life of this instance.
	 */
	List<String> arguments = new ArrayList<String>();
	/**
	 * Suggestions for the second word. Online player names are added once, when the list is first
	 * filled, and the list is not refreshed after that.
	 */
	List<String> arguments2 = new ArrayList<String>();
	
	// Returns false if a player outside the warping player's clan is nearby.
	public static boolean cWarp(Player player) {
		// The "Data" config maps "<uuid>.Clan" to the name of the player's clan.
		Config data = new Config("Data");
		FileConfiguration d = data.getConfig();
		
		// The "Clans" config holds each clan's "members" list under the clan name.
		Config clans = new Config("Clans");
		FileConfiguration c = clans.getConfig();
		
		// Bukkit's getNearbyEntities takes half the box size on each axis. A value of 10 therefore
		// scans a 20×20×20 box centred on the player.
		double distance = Clans.getInstance().getConfig().getDouble("Clans.Warp-Delay.Distance-In-Blocks");
		
		for(Entity e : player.getNearbyEntities(distance, distance, distance)) {
			// If the player has no clan, team is null and the key becomes "null.members". Bukkit's
			// getStringList returns an empty list for a missing path, so any nearby player then
			// counts as an outsider.
			String team = d.getString(player.getUniqueId().toString() + ".Clan");
			if(e instanceof Player) {
				// Membership is checked by player name, not by UUID. A member matches the empty
				// branch and the scan moves on to the next entity.
				if(c.getStringList(team + ".members").contains(e.getName())) {
					
				} else {
					// The first outsider ends the scan at once.
					return false;
				}
			}
		}
		// Also reached when nothing is nearby or every nearby entity is a non-player, so mobs
		// never block a warp.
		return true;
	}
	
	/**
	 * Sends four clickable rank lines and a plugin line. Each click runs "/clan <rank name>",
	 * which comes back into the one-word branch of onCommand and matches the same Strings getter,
	 * so labels and matching stay in step if the rank names change.
	 */
	public static void showCategories(Player player) {
		TextComponent space = new TextComponent(" ");
		player.spigot().sendMessage(space);
		
		TextComponent member = new TextComponent(Strings.colorize("         &7[&f&l&o" + Strings.getClanMember() + "&7]"));
		member.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
				new Text(Strings.colorize("&f&o&nShow's a list of general commands."))));
		member.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/clan " + Strings.getClanMember()));
		player.spigot().sendMessage(member);
		
		TextComponent promoted = new TextComponent(Strings.colorize("         &7[&b" + Strings.getClanModerator() + "&7]"));
		promoted.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
				new Text(Strings.colorize("&b&o&nShow's a list of promoted clan member commands."))));
		promoted.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/clan " + Strings.getClanModerator()));
		player.spigot().sendMessage(promoted);
		
		TextComponent admin = new TextComponent(Strings.colorize("         &7[&b&l" + Strings.getClanAdmin() + "&7]"));
		admin.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
				new Text(Strings.colorize("&b&o&nShow's a list of clan admin commands."))));
		admin.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/clan " + Strings.getClanAdmin()));
		player.spigot().sendMessage(admin);
		
		TextComponent owner = new TextComponent(Strings.colorize("         &7[&b&l&o" + Strings.getClanOwner() + "&7]"));
		owner.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
				new Text(Strings.colorize("&b&o&nShow's a list of clan owner commands."))));
		owner.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/clan " + Strings.getClanOwner()));
		player.spigot().sendMessage(owner);
		
		TextComponent space2 = new TextComponent(" ");
		player.spigot().sendMessage(space2);
		
		
		// Clicking this line runs "/clan plugin", which the one-word branch passes to Clan.plugin.
		TextComponent plugin = new TextComponent(Strings.colorize("         &7[&2&oPlugin&7]"));
		plugin.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
				new Text(Strings.colorize("&b&o&nPlugin information."))));
		plugin.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/clan plugin"));
		player.spigot().sendMessage(plugin);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Fresh helper instances on every command; the static fields above are overwritten here.
		utils = new Utils();
		claim = new Claim();
		if (sender instanceof Player) {
			Player player = (Player) sender;
			UUID uuid = player.getUniqueId();
			Config dataConfig = new Config("Data");
			FileConfiguration data = dataConfig.getConfig();
			// A new Clan manager is created per command. Its pref prefix is used on the navigation
			// pages in place of this class's pref.
			Clan manager = new Clan();

			// Null when the player belongs to no clan. Only the menu pages, the friendly-fire
			// toggle and the claim purchase read this value directly.
			String team = data.getString(uuid.toString() + ".Clan");
			// Only the "clan" and "c" labels are dispatched. Any other label that reaches this
			// executor gets a single prefixed message and no action.
			if (!(label.equalsIgnoreCase("clan")) && !(label.equalsIgnoreCase("c"))) {
				sender.sendMessage(pref + "Player only command.");
			} else if (args.length == 0) {
				// The blank lines push earlier chat up so the navigation page stands apart.
				utils.msg(player, " \n \n \n ");
				if(team != null) {
					utils.msg(player, " ");
					// Clickable clan header. Clicking runs "c i", which lands in the one-word
					// "info"/"i" branch below. This header is the only difference between the
					// with-clan and without-clan pages.
					Message.textRunnable(player, 
							"&f&l&oCLAN: ", "&f{&6&l" + team.toString(), pref + "&b&oClick me to show clan info.", "&f}", "c i");
					utils.msg(player, "&7&m-----------------------------------------------------");
					utils.msg(player, manager.pref + "Navigation");
					utils.msg(player, "&7&m-----------------------------------------------------");
					showCategories(player);
					utils.msg(player, "&7&m-----------------------------------------------------");
					utils.msg(player, " ");
				} else if(team == null) {
					utils.msg(player, "&7&m-----------------------------------------------------");
					utils.msg(player, manager.pref + "Navigation");
					utils.msg(player, "&7&m-----------------------------------------------------");
					showCategories(player);
					utils.msg(player, "&7&m-----------------------------------------------------");
					utils.msg(player, " ");
				}
			} else if (args.length == 1) {
				// The four rank pages compare against the rank names from Strings, ignoring case,
				// so the lowercase tab suggestions also match. Each page ends with a back link to
				// "/c", which reopens the no-argument page.
				if (args[0].equalsIgnoreCase(Strings.getClanMember())) {
					utils.msg(player, " \n \n \n ");
					if(team != null) {
						utils.msg(player, " ");
						Message.textRunnable(player, 
								"&f&l&oCLAN: ", "&f{&6&l" + team.toString(), pref + "&b&oClick me to show clan info.", "&f}", "c i");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, manager.pref + "Navigation");
						utils.msg(player, "&7&m-----------------------------------------------------");
						CommandMenu.general(player);
						CommandList.backPage(player, "/c");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, " ");
					} else if(team == null) {
						utils.msg(player, " ");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, manager.pref + "Navigation");
						utils.msg(player, "&7&m-----------------------------------------------------");
						CommandMenu.general(player);
						CommandList.backPage(player, "/c");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, " ");
					}
				} else if(args[0].equalsIgnoreCase(Strings.getClanModerator())) {
					utils.msg(player, " \n \n \n ");
					if(team != null) {
						utils.msg(player, " ");
						Message.textRunnable(player, 
								"&f&l&oCLAN: ", "&f{&6&l" + team.toString(), pref + "&b&oClick me to show clan info.", "&f}", "c i");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, manager.pref + "Navigation");
						utils.msg(player, "&7&m-----------------------------------------------------");
						CommandMenu.promoted(player);
						CommandList.backPage(player, "/c");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, " ");
					} else if(team == null) {
						utils.msg(player, " ");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, manager.pref + "Navigation");
						utils.msg(player, "&7&m-----------------------------------------------------");
						CommandMenu.promoted(player);
						CommandList.backPage(player, "/c");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, " ");
					}
				} else if(args[0].equalsIgnoreCase(Strings.getClanAdmin())) {
					utils.msg(player, " \n \n \n ");
					if(team != null) {
						utils.msg(player, " ");
						Message.textRunnable(player, 
								"&f&l&oCLAN: ", "&f{&6&l" + team.toString(), pref + "&b&oClick me to show clan info.", "&f}", "c i");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, manager.pref + "Navigation");
						utils.msg(player, "&7&m-----------------------------------------------------");
						CommandMenu.admin(player);
						CommandList.backPage(player, "/c");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, " ");
					} else if(team == null) {
						utils.msg(player, " ");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, manager.pref + "Navigation");
						utils.msg(player, "&7&m-----------------------------------------------------");
						CommandMenu.admin(player);
						CommandList.backPage(player, "/c");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, " ");
					}
				} else if(args[0].equalsIgnoreCase(Strings.getClanOwner())) {
					utils.msg(player, " \n \n \n ");
					if(team != null) {
						utils.msg(player, " ");
						Message.textRunnable(player, 
								"&f&l&oCLAN: ", "&f{&6&l" + team.toString(), pref + "&b&oClick me to show clan info.", "&f}", "c i");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, manager.pref + "Navigation");
						utils.msg(player, "&7&m-----------------------------------------------------");
						CommandMenu.owner(player);
						CommandList.backPage(player, "/c");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, " ");
					} else if(team == null) {
						utils.msg(player, " ");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, manager.pref + "Navigation");
						utils.msg(player, "&7&m-----------------------------------------------------");
						CommandMenu.owner(player);
						CommandList.backPage(player, "/c");
						utils.msg(player, "&7&m-----------------------------------------------------");
						utils.msg(player, " ");
					}
				} else if (args[0].equalsIgnoreCase("rank")) {
					// Strings.getClanRank decides which rank name is shown for this player.
					utils.msg(player, pref + "You are a clan " + ChatColor.BOLD.toString() + Strings.getClanRank(player));
				} else if (args[0].equalsIgnoreCase("raid")) {
					if(Bukkit.getServer().getPluginManager().isPluginEnabled("Shield")) {
						if(Clans.getInstance().getConfig().getBoolean("Clans.Manual-Shield")) {
							if(player.hasPermission("clans.raid.change")) {
								ManualSet.change();
							} else {
								utils.msg(player, pref + "&c&oYou don't have permission to do that.");
							}
						} else {
							utils.msg(player, pref + "&c&oYour server doesn't allow manual raid time changes.");
						}
					} else {
						utils.msg(player, pref + "&4You don't have the 'Shield' Addon for this feature to work.");
					}
				} else if (args[0].equalsIgnoreCase("wb") || args[0].equalsIgnoreCase("workbench") || args[0].equalsIgnoreCase("w")) {
					// The profession is read from "<uuid>.Clan-Profession". Calling equals on the
					// literal handles a missing value (null) and makes the match case-sensitive.
					String mclass = data.getString(uuid.toString() + ".Clan-Profession");
					if("Engineer".equals(mclass)) {
						utils.openWB(player);
						utils.msg(player, pref + "Workbench area created. Opening WB.");
					} else {
						utils.msg(player, pref + "You need to have the 'Engineer' Profession to do this.");
					}
				} else if (args[0].equalsIgnoreCase("boom") || args[0].equalsIgnoreCase("go")) {
					// Requires the "Classes" plugin and the exact class "Explosives Expert" stored
					// under "<uuid>.Clan-Class".
					if(Bukkit.getServer().getPluginManager().isPluginEnabled("Classes")) {
						String mclass = data.getString(uuid.toString() + ".Clan-Class");
						if("Explosives Expert".equals(mclass)) {
							if(!Checks.hasBoomed(player)) {
								utils.expBoom(player);
								utils.msg(player, pref + "You have propelled yourself.");
								// Marks the cooldown in the shared Clans.boom map, keyed by player
								// name. Checks.hasBoomed reads this flag.
								Clans.boom.put(player.getName(), true);
								// 200 ticks at 20 ticks per second gives the 10-second cooldown
								// quoted in the message. The task clears the flag only if it is
								// still set and the player is online.
								Bukkit.getScheduler().scheduleSyncDelayedTask(Clans.getInstance(), new Runnable() {
									  public void run() {
										  if(Checks.hasBoomed(player) && player.isOnline()) {
											  utils.msg(player, manager.pref + "You can now use the boom command again.");
											  Clans.boom.put(player.getName(), false);
										  }
									  }
								}, 200L);
							} else if(Checks.hasBoomed(player)){
								utils.msg(player, pref + "&4You are on a 10 second cooldown");
							}
						} else {
							utils.msg(player, pref + "You need to be the 'Explosives Expert' Class to do this.");
						}
					} else {
						utils.msg(player, pref + "&cThis server doesn't have the 'Classes' Addon needed for this feature.");
					}
				} else if (args[0].equalsIgnoreCase("create")) {
					// Bare forms of subcommands that need an argument are sent to the manager's
					// "no…" handlers. The forms that carry the argument are handled in the
					// two-word branch.
					manager.noClanName(player);
				} else if (args[0].equalsIgnoreCase("desc")
						|| args[0].equalsIgnoreCase("description")) {
					manager.noDescription(player, uuid);
				} else if (args[0].equalsIgnoreCase("tag")) {
					manager.noChangeTag(player, uuid);
				} else if (args[0].equalsIgnoreCase("nickname")
						|| args[0].equalsIgnoreCase("nick")) {
					utils.msg(player, pref + "~Oops! You forgot to enter in a nickname");
				} else if (args[0].equalsIgnoreCase("accept")) {
					manager.noAccept(player);
				} else if (args[0].equalsIgnoreCase("deinvite")) {
					manager.noDeinvite(player, uuid);
				} else if (args[0].equalsIgnoreCase("demote")) {
					manager.noDemote(player, uuid);
				} else if (args[0].equalsIgnoreCase("invite")) {
					manager.noInvite(player, uuid);
				} else if (args[0].equalsIgnoreCase("profession")
						|| args[0].equalsIgnoreCase("prof")) {
					if(Bukkit.getServer().getPluginManager().isPluginEnabled("Classes")) {
						utils.sendClassInfo(player);
					} else {
						utils.msg(player, pref + "&cThis server doesn't have the 'Classes' Addon needed for this feature.");
					}
				} else if (args[0].equalsIgnoreCase("kick")) {
					manager.noKick(player, uuid);
				} else if (args[0].equalsIgnoreCase("land")) {
					// Strings.getTitle supplies the area name for the player's current location.
					player.sendMessage(Strings.colorize(pref + 
							"You are now in area: " + Strings.getTitle(player)));
				} else if (args[0].equalsIgnoreCase("promote")) {
					manager.noPromotion(player, uuid);
				} else if (args[0].equalsIgnoreCase("passowner")) {
					manager.noPassOwner(player, uuid);
				} else if (args[0].equalsIgnoreCase("ally")) {
					manager.noAlly(player);
				} else if (args[0].equalsIgnoreCase("enemy")) {
					manager.noRemoveAlly(player);
				} else if (args[0].equalsIgnoreCase("leave")) {
					// leave, sethq, hq, setrally and rally take no argument and get the player and
					// UUID directly.
					manager.leave(player, uuid);
				} else if (args[0].equalsIgnoreCase("sethq")) {
					manager.sethq(player, uuid);
				} else if (args[0].equalsIgnoreCase("raid")) {
					if(Bukkit.getServer().getPluginManager().isPluginEnabled("Shield")) {
						if(Clans.getInstance().getConfig().getBoolean("Clans.Manual-Shield")) {
							ManualSet.change();
						} else {
							utils.msg(player, Strings.colorize(pref + "Your server doesn't allow manual raid time changes."));
						}
					} else {
						utils.msg(player, Strings.colorize(pref + "You don't have the 'Shield' Addon for this feature to work."));
					}
				} else if (args[0].equalsIgnoreCase("ff")
						|| args[0].equalsIgnoreCase("friendlyfire")) {

					// Only clan members may toggle friendly fire, and only if Checks.isAdmin or
					// Checks.isPromoted accepts them.
					if (ClanAPI.isInClan(player)) {
						Config clans = new Config("Clans");
						FileConfiguration c = clans.getConfig();
						if (Checks.isAdmin(player, uuid) || Checks.isPromoted(player, uuid)) {
							// Friendly fire is stored as an int under "<clan>.friendlyFire", 1 for
							// on and 0 for off, and flipped from whatever Checks.friendlyFire
							// reports. The file is saved before the own clan and each allied clan
							// are messaged.
							if (Checks.friendlyFire(player)) {
								c.set(team + ".friendlyFire", 0);
								clans.saveConfig();
								utils.msgClan(player, player.getUniqueId(), "Friendly fire &adisabled.");
								// Allies are stored by clan name, and each one receives the notice
								// through msgOtherClan.
								for (String allies : c.getStringList(team + ".allies")) {
									utils.msgOtherClan(allies, team + " &aDisabled &7friendly-fire");
								}
							} else if (!Checks.friendlyFire(player)) {
								c.set(team + ".friendlyFire", 1);
								clans.saveConfig();
								utils.msgClan(player, player.getUniqueId(), "Friendly fire &4&oenabled.");
								for (String allies : c.getStringList(team + ".allies")) {
									utils.msgOtherClan(allies, team + " &4&oEnabled &7friendly-fire");
								}
							}
						} else {
							utils.noClanAuthority(player);;
						}
					} else {
						utils.notInClan(player);
					}
				} else if (args[0].equalsIgnoreCase("hq")) {
					manager.hq(player, uuid);
				} else if (args[0].equalsIgnoreCase("setrally")) {
					manager.setrally(player, uuid);
				} else if (args[0].equalsIgnoreCase("bank")) {
					utils.msg(player, pref + "Usage: &f&o/clan &abank &6deposit&f/&ewithdraw &f[&camount&f]");
				} else if (args[0].equalsIgnoreCase("claim")) {
					if(Bukkit.getPluginManager().isPluginEnabled("GriefPrevention")) {
						// Chunk coordinates, not block coordinates, are passed to the
						// GriefPrevention lookup.
						int cX = player.getLocation().getChunk().getX();
						int cZ = player.getLocation().getChunk().getZ();
						Collection<me.ryanhamshire.GriefPrevention.Claim> claims = GriefPrevention.instance.dataStore.getClaims(cX, cZ);
						// Any GriefPrevention claim touching this chunk blocks a clan claim, even
						// before the land-claiming setting is checked.
						if(claims.size() >= 1) {
							utils.msg(player, pref + "&cThis claim is owned privately through &6&oGriefPrevention.");
						} else {
							// Land claiming is enabled only when "Clans.Land-Claiming" equals
							// "allow", ignoring case. Every claim, unclaim and unclaimall path
							// applies the same test.
							if(Clans.getInstance().getConfig().getString("Clans.Land-Claiming").equalsIgnoreCase("allow")) {
								claim.claimChunk(player);
							} else {
								utils.msg(player, pref + "&cThis server doesn't currently allow the use of land claiming.");
							}
						}
					} else {
						if(Clans.getInstance().getConfig().getString("Clans.Land-Claiming").equalsIgnoreCase("allow")) {
							claim.claimChunk(player);
						} else {
							utils.msg(player, pref + "&cThis server doesn't currently allow the use of land claiming.");
						}
					}
				} else if (args[0].equalsIgnoreCase("unclaim")) {
					if(Clans.getInstance().getConfig().getString("Clans.Land-Claiming").equalsIgnoreCase("allow")) {
						claim.unclaimChunk(player);
					} else {
						utils.msg(player, pref + "&cThis server doesn't currently allow the use of land claiming.");
					}
				} else if (args[0].equalsIgnoreCase("unclaimall")) {
					if(Clans.getInstance().getConfig().getString("Clans.Land-Claiming").equalsIgnoreCase("allow")) {
						claim.unclaimAll(player);
					} else {
						utils.msg(player, pref + "&cThis server doesn't currently allow the use of land claiming.");
					}
				} else if (args[0].equalsIgnoreCase("track")) {
					utils.msg(player, pref + "~Oops! You forgot to enter in tracking type");
				} else if (args[0].equalsIgnoreCase("rally")) {
					manager.rally(player, uuid);
				}  else if (args[0].equalsIgnoreCase("info")
						|| args[0].equalsIgnoreCase("i")) {
					manager.info(player, uuid);
				} else if (args[0].equalsIgnoreCase("chat")
						|| args[0].equalsIgnoreCase("c")) {
					manager.chat(player, uuid);
				} else if (args[0].equalsIgnoreCase("roster") || args[0].equalsIgnoreCase("list")) {
					// The clan to view must be set on the player's menu utility before the menu is
					// built, because ClanMenu is created from that same per-player utility.
					ClanMenuUtil playerMenuUtility = Clans.getPlayerMenuUtility(player);
					playerMenuUtility.setClanToView(ClanAPI.getClanName(player));
					new ClanMenu(Clans.getPlayerMenuUtility(player)).open();
				} else if (args[0].equalsIgnoreCase("top")) {
					manager.top(player);
				} else if (args[0].equalsIgnoreCase("chest") || args[0].equalsIgnoreCase("vault")) {
					Config chests = new Config("Clan_Chests");
					String clan = data.getString(player.getUniqueId().toString() + ".Clan");
					if (Checks.isInClan(player, uuid)) {
						Config cl = new Config("Clans");
						// The bank balance goes through Strings.format, then commas are stripped
						// so the text parses back into a double. The result is shown in the vault
						// title.
						double bank = Double.valueOf(Strings.format(cl.getConfig().getDouble(clan + ".bank")).replaceAll(",", ""));
						if (chests.getConfig().contains(clan)) {
							Inventory inv = Bukkit.createInventory(player, 54, Strings.colorize("&b&lCLAN VAULT  &0Bank: &6&l" + bank));
							
							// Any online member of the same clan whose open inventory has this
							// exact title is closed out and told who opened the vault. The title
							// includes the bank figure, so only viewers who saw the same balance
							// match.
							for(Player all : Bukkit.getOnlinePlayers()) {
								if (all.getOpenInventory().getTitle().equals(Strings.colorize("&b&lCLAN VAULT  &0Bank: &6&l" + bank)) 
										&& Strings.getClanName(player).equals(Strings.getClanName(all))) {
									all.closeInventory();
									utils.msgClan(all, all.getUniqueId(), player.getName() + " is now interacting with the clan chest.");

								}
							}
							// The new 54-slot inventory is passed to utils.getInventory with the
							// player before it is opened for them.
							utils.getInventory(player, inv);
							player.openInventory(inv);
						} else {
							Inventory inv = Bukkit.createInventory(player, 54, Strings.colorize("&b&lCLAN VAULT  &0Bank: &6&l" + bank));
							for(Player all : Bukkit.getOnlinePlayers()) {
								if (all.getOpenInventory().getTitle().equals(Strings.colorize("&b&lCLAN VAULT  &0Bank: &6&l" + bank)) 
										&& Strings.getClanName(player).equals(Strings.getClanName(all))){
									all.closeInventory();
									utils.msgClan(all, all.getUniqueId(), player.getName() + " is now interacting with the clan chest.");
								}
							}
							utils.getInventory(player, inv);
							player.openInventory(inv);
						}
					} else {
						utils.notInClan(player);
					}
				} else if (args[0].equalsIgnoreCase("buy")) {
					utils.msg(player, manager.pref + "~Oops you forgot to enter an item name.");
				} else if (args[0].equalsIgnoreCase("class")) {
					utils.msg(player, manager.pref + "~Oops you forgot to enter an class name.");
					utils.msg(player, "&3Available classes:");
					// After the missing-name hint, ClassList lists the classes the player can
					// choose.
					ClassList.sendList(player);
				} else if (args[0].equalsIgnoreCase("tamer")) {
					String mclass = data.getString(player.getUniqueId().toString() + ".Clan-Class");
					// Exact, case-sensitive class check against "<uuid>.Clan-Class"; a missing
					// class fails it.
					if("Tamer".equals(mclass)) {
						manager.giveWolfBone(player);
					} else {
						utils.msg(player, manager.pref + "You need to be the 'Tamer' class to do that.");
					}
				} else if (args[0].equalsIgnoreCase("plugin")) {
					manager.plugin(player);
				} else {
					utils.msg(player, pref + "Unknown sub command.\n Try /clan for help");
				}
			} else if (args.length == 2) {

				// In this branch the pairs are tested before the generic first-word cases. "bank
				// deposit" and "bank withdraw" with no amount only print their usage line.
				if (args[0].equalsIgnoreCase("bank") && args[1].equalsIgnoreCase("deposit")) {
					utils.msg(player, pref + "Usage: &f&o/clan &abank &6deposit &f[&camount&f]");
 				} else if (args[0].equalsIgnoreCase("bank") && args[1].equalsIgnoreCase("withdraw")) {
 					utils.msg(player, pref + "Usage: &f&o/clan &abank &ewithdraw &f[&camount&f]");
				} else if (args[0].equalsIgnoreCase("track") && args[1].equalsIgnoreCase("players")) {
					utils.buyTracking(player);
				} else if (args[0].equalsIgnoreCase("track") && args[1].equalsIgnoreCase(Strings.getClanMember() + "s")) {
					utils.buyAllyTracking(player);
				} else if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i")
						&& args.length == 2) {
					// args[1] is the name of another clan to show.
					manager.infoOther(player, uuid, args[1]);
				} else if(args[0].equalsIgnoreCase("buy") && args[1].equalsIgnoreCase("claims")) {
					if(Checks.clanBankAllowed()) {
						// The two-word form only prints a hint. The actual purchase needs the
						// amount as a third word.
						utils.msg(player, manager.pref + "~Oops you forgot to enter an amount of claims.");
					} else {
						utils.msg(player, pref + "&cThis server doesn't allow clan banks.");
					}
				} else if(args[0].equalsIgnoreCase("buy") && args[1].equalsIgnoreCase("farmtool")) {
					if(Bukkit.getServer().getPluginManager().isPluginEnabled("Classes")) {
						// The colored string is the item name handed to Iterate.buyItem.
						Iterate.buyItem(player, Strings.colorize("&7[&3&oClans&7] &2&oFarming Tool"));
					} else {
						utils.msg(player, pref + "&cThis server doesn't have the 'Classes' Addon needed for this feature.");
					}
				}  else if (args[0].equalsIgnoreCase("class")) {
					if(Bukkit.getServer().getPluginManager().isPluginEnabled("Classes")) {
						// Each class accepts a short code or its full name, ignoring case. Each
						// has its own Iterate purchase method and a colored display name.
						if (args[1].equalsIgnoreCase("ee") || args[1].equalsIgnoreCase("ExplosivesExpert")) {
							Iterate.buyEE(player, Strings.colorize("&f&lExplosives Expert"));
						} else if (args[1].equalsIgnoreCase("t") || args[1].equalsIgnoreCase("Tamer")) {
							Iterate.buyT(player, Strings.colorize("&f&lTamer"));
						} else if (args[1].equalsIgnoreCase("monk") || args[1].equalsIgnoreCase("MonkWarrior")) {
							Iterate.buyMW(player, Strings.colorize("&f&lMonk Warrior"));
						} else if (args[1].equalsIgnoreCase("a") || args[1].equalsIgnoreCase("Alchemist")) {
							Iterate.buyA(player, Strings.colorize("&f&lAlchemist"));
						} else {
							utils.msg(player, manager.pref + "~Oops that isn't a valid clan class.");
						}
					} else {
						utils.msg(player, pref + "&cThis server doesn't have the 'Classes' Addon needed for this feature.");
					}
				} else if (args[0].equalsIgnoreCase("profession") && args[1].equalsIgnoreCase("prog")
						|| args[0].equalsIgnoreCase("profession") && args[1].equalsIgnoreCase("progress")
						|| args[0].equalsIgnoreCase("prof") && args[1].equalsIgnoreCase("prog")
						|| args[0].equalsIgnoreCase("prof") && args[1].equalsIgnoreCase("progress")) {
					if(Bukkit.getServer().getPluginManager().isPluginEnabled("Classes")) {
						utils.showStatProgress(player, player.getUniqueId());
					} else {
						utils.msg(player, pref + "&cThis server doesn't have the 'Classes' Addon needed for this feature.");
					}
				} else if (args[0].equalsIgnoreCase("passowner") && args.length == 2) {
					manager.passowner(player, uuid, args[1]);
				} else if (args[0].equalsIgnoreCase("create")) {
					manager.create(player, uuid, args[1]);
				} else if (args[0].equalsIgnoreCase("nickname") && args[1].equalsIgnoreCase("reset")
						|| args[0].equalsIgnoreCase("nick") && args[1].equalsIgnoreCase("reset")) {
					manager.resetNickname(player, uuid);
				} else if (args[0].equalsIgnoreCase("nickname")
						|| args[0].equalsIgnoreCase("nick")) {
					manager.changeNickname(player, args[1]);
				} else if (args[0].equalsIgnoreCase("tag")) {
					// "reset" restores the tag; any other word becomes the new tag.
					if(args[1].equalsIgnoreCase("reset")) {
						manager.resetTag(player, uuid);
					} else {
						manager.changeTag(player, uuid, args[1]);
					}
				} else if (args[0].equalsIgnoreCase("ally")) {
					manager.allyRequest(player, args[1]);
				} else if (args[0].equalsIgnoreCase("enemy")) {
					manager.removeAlly(player, args[1]);
				} else if (args[0].equalsIgnoreCase("invite")) {
					manager.invite(player, uuid, args[1]);
				} else if (args[0].equalsIgnoreCase("deinvite")) {
					manager.deinvite(player, uuid, args[1]);
				} else if (args[0].equalsIgnoreCase("accept")) {
					manager.accept(player, uuid, args[1]);
				} else if (args[0].equalsIgnoreCase("promote")) {
					manager.promote(player, uuid, args[1]);
				} else if (args[0].equalsIgnoreCase("demote")) {
					manager.demote(player, uuid, args[1]);
				} else if (args[0].equalsIgnoreCase("kick")) {
					manager.kick(player, uuid, args[1]);
				} else if ((args[0].equalsIgnoreCase("desc")
						|| args[0].equalsIgnoreCase("description"))
							&& args[1].equalsIgnoreCase("reset")) {
						String desc = "A Minecraft clan.";
						manager.description(player, uuid, desc);
				} else if (args[0].equalsIgnoreCase("desc")
						|| args[0].equalsIgnoreCase("description")) {
					manager.description(player, uuid, args[1]);
				} else {
					utils.msg(player, pref + "Unknown sub command.\n Try /clan for help");
				}
			} else if (args.length == 3) {
				// Buys claims with the clan bank. The per-claim price comes from
				// "Claims.Amount-Per-Bought-Claim". For example, 5 claims at 100.0 each cost
				// 500.0; with a bank of 750.0, the bank becomes 250.0 and "<clan>.claimsBought"
				// rises by 5.
				if(args[0].equalsIgnoreCase("buy") && args[1].equalsIgnoreCase("claims")) {
					Config clans = new Config("Clans");
					FileConfiguration c = clans.getConfig();
					if(Checks.isInt(args[2])) {
						int claimsBought = c.getInt(team + ".claimsBought");
						double costPer = Clans.getInstance().getConfig().getDouble("Claims.Amount-Per-Bought-Claim");
						double cost = (Integer.valueOf(args[2]) * costPer);
						if(Checks.clanBankAllowed()) {
							double old = c.getDouble(team + ".bank");
							// The purchase is refused when the cost exceeds the bank. A cost equal
							// to the bank is allowed and empties it.
							if(cost > old) {
								utils.msg(player, pref + "&cYour clan doesn't have enough money.");
							} else {
								c.set(team + ".bank", old - cost);
								c.set(team + ".claimsBought", claimsBought + Integer.valueOf(args[2]));
								clans.saveConfig();
								utils.msgClan(player, player.getUniqueId(), player.getName() + " bought &a" + args[2] + " &7claims with clan money.");
							}
						} else {
							utils.msg(player, pref + "&cThis server doesn't allow clan banks.");
						}
					} else {
						utils.msg(player, pref + "&c" + args[2] + " isn't a number.");
					}
				} else if (args[0].equalsIgnoreCase("bank") && args[1].equalsIgnoreCase("deposit")) {
					try {
						// The amount must both parse and contain a dot. "10.00" is accepted, while
						// "10" or "1e3" get the format message even though they parse.
						double amount = Double.parseDouble(args[2]);
						if (args[2].contains(".")) {
							if (ClanAPI.isInClan(player)) {
								manager.depositAmount(player, amount);
							} else {
								utils.notInClan(player);
							}
						} else {
							utils.msg(player, pref + "&c&oAmount must be in format ?.##");
						}
					} catch (NumberFormatException e) {
						utils.msg(player, pref + "&c&oAmount must be in format ?.##");
					}
				} else if (args[0].equalsIgnoreCase("desc") || args[0].equalsIgnoreCase("description")) {
					// Joins every word after the first with single spaces. For example, ["desc",
					// "Best", "clan"] becomes "Best clan".
					String desc = "";
					for (int i = 1; i <= args.length - 1; i++) {
						desc += args[i];
						if (i != args.length - 1)
							desc += " ";
					}
					manager.description(player, uuid, desc);
				} else if (args[0].equalsIgnoreCase("bank") && args[1].equalsIgnoreCase("withdraw")) {
					double amount;
					try {
						// On a parse failure the method returns right away, so the dot check below
						// only sees numeric input.
						amount = Double.valueOf(args[2]);
					} catch (NumberFormatException e) {
						utils.msg(player, pref + "&c&oAmount must be in format ?.##");
						return true;
					}
					if (!args[2].contains(".")) {
						utils.msg(player, pref + "&c&oAmount must be in format ?.##");
					} else {
						if (ClanAPI.isInClan(player)) {
							// Owner, admin and promoted members all reach the same withdrawAmount
							// call; any other rank is refused.
							if (Checks.isOwner(player, uuid)) {
								manager.withdrawAmount(player, amount);
							} else if (Checks.isAdmin(player, uuid)) {
								manager.withdrawAmount(player, amount);
							} else if (Checks.isPromoted(player, uuid)) {
								manager.withdrawAmount(player, amount);
							} else {
								utils.msg(player, pref + "&c&oYou need to be a higher rank to do this.");
							}
						} else {
							utils.notInClan(player);
						}
					}
				} else if (args[0].equalsIgnoreCase("promote") && args[2].equalsIgnoreCase(Strings.getClanAdmin())) {
					manager.promoteAdmin(player, player.getUniqueId(), args[1]);
				} 
			} else if (args.length > 3) {
				// Descriptions of three or more words are joined the same way as in the
				// three-argument branch. No other subcommand takes this many words.
				if (args[0].equalsIgnoreCase("desc") || args[0].equalsIgnoreCase("description")) {
					String desc = "";
					for (int i = 1; i <= args.length - 1; i++) {
						desc += args[i];
						if (i != args.length - 1)
							desc += " ";
					}
					manager.description(player, uuid, desc);
				} else {
					utils.msg(player, pref + "Unknown sub command.\n Try /clan for help");
				}
			}

		}
		// Always returns true, so Bukkit never prints the command's usage text, even for senders
		// that were ignored.
		return true;
	}
	
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		// Filled only once, so rank names are read from Strings on the first completion only.
		if(arguments.isEmpty()) {
			arguments.add("create");
			arguments.add("tag");
			arguments.add("nickname");
			arguments.add("description");
			arguments.add("passowner");
			arguments.add("promote");
			arguments.add("invite");
			arguments.add("accept");
			arguments.add("claim");
			arguments.add("unclaim");
			arguments.add("unclaimall");
			arguments.add("info");
			arguments.add("profession");
			arguments.add("roster");
			arguments.add("workbench");
			arguments.add("boom");
			arguments.add("buy");
			arguments.add("chat");
			arguments.add("hq");
			arguments.add("rally");
			arguments.add("sethq");
			arguments.add("setrally");
			arguments.add("deinvite");
			arguments.add("demote");
			arguments.add("ally");
			arguments.add("enemy");
			arguments.add("kick");
			arguments.add("leave");
			arguments.add("class");
			arguments.add("chest");
			arguments.add("vault");
			arguments.add("top");
			arguments.add("friendlyfire");
			arguments.add("bank");
			arguments.add("land");
			// Rank names are stored in lowercase. The prefix test below ignores case, so typed
			// capitals still match.
			arguments.add(Strings.getClanMember().toLowerCase());
			arguments.add(Strings.getClanModerator().toLowerCase());
			arguments.add(Strings.getClanAdmin().toLowerCase());
			arguments.add(Strings.getClanOwner().toLowerCase());
		} 
		
		// The same second-word list is offered whatever the first word is.
		if(arguments2.isEmpty()) {
			arguments2.add(Strings.getClanMember().toLowerCase() + "s");
			arguments2.add("players");
			arguments2.add("progress");
			arguments2.add("reset");
			arguments2.add("deposit");
			arguments2.add("withdraw");
			for(Player all : Bukkit.getOnlinePlayers()) {
				arguments2.add(all.getName());
			}
			arguments2.add(Strings.getClanAdmin().toLowerCase());
		}

        // Keeps the suggestions whose lowercase form starts with the typed text. For example, "UN"
        // yields "unclaim" and "unclaimall".
        List<String> result = new ArrayList<String>();
        if(args.length == 1) {
            for(String a : arguments) {
                if(a.toLowerCase().startsWith(args[0].toLowerCase()))
                    result.add(a);
            }
            return result;
        } else if ((args.length == 2)) {
        	for(String a : arguments2) {
                if(a.toLowerCase().startsWith(args[1].toLowerCase()))
                    result.add(a);
            }
            return result; 
        	
        }
        // For the third word and beyond, returning null hands completion back to the server's
        // default behaviour.
        return null;
    }
}
