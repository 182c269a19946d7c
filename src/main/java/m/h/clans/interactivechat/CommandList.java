/*
 * Builds the lines of the clan help menu and a few navigation and notice lines. Most methods are
 * one-line wrappers that pass the sender, an empty string, a colored usage line, a colored
 * description and the caller's command string to Message.textRunnable, in that order. Because the
 * caller supplies the command, each label can be bound to any command text. The teleport and page
 * helpers build BungeeCord TextComponents directly instead, and sendOnline reads clan membership
 * from the Data config.
 */
package m.h.clans.interactivechat;

import m.h.clans.Clans;
import m.h.clans.util.Message;
import m.h.clans.util.Strings;
import m.h.clans.yml.Config;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CommandList {

	/**
	 * Usage lines share the prefix "&e|&7> &e/clan " so entries line up when listed together.
	 * Bracketed placeholders are shown in yellow and are not filled in here.
	 */
	public static void accept(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7accept &e[clanname]", "&eAccept an invite to a clan.", Command);
	}
	
	/**
	 * Alias forms follow a dark gray bar; here the short form is c.
	 */
	public static void chat(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7chat &8|&7 c", "&eToggle clan/ally/global chat.", Command);
	}
	
	public static void rank(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7rank", "&eShow your clan rank.", Command);
	}

	public static void deinvite(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7deinvite &e[playername]", "&eCancel a pending invite request.", Command);
	}
	
	public static void demote(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7demote &e[playername]", "&eDemote a high ranking member.", Command);
	}
	
	/**
	 * The plain info entry lists the i alias; infoOther below shows the same aliases with a
	 * clan-name argument.
	 */
	public static void info(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7info &8|&7 i", "&eView your clan information.", Command);
	}
	
	public static void invite(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7invite &e[playername]", "&eInvite an online player to your clan.", Command);
	}
	
	public static void kick(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7kick &e[playername]", "&eKick an online player from your clan.", Command);
	}
	
	public static void hq(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7hq", "&eTeleport to your clans HQ.", Command);
	}
	
	public static void sethq(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7sethq", "&eSet your clans HQ.", Command);
	}
	
	public static void vault(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7vault", "&eOpen your clans private vault.", Command);
	}
	
	public static void setvault(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7setvault", "&eSet your clans Vault.", Command);
	}
	
	public static void rally(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7rally", "&eTeleport to your clans rally point.", Command);
	}
	
	public static void setrally(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7setrally", "&eSet your clans rally point.", Command);
	}

	public static void claim(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7claim", "&eClaim the chunk you stand in.", Command);
	}
	
	public static void unclaim(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7unclaim", "&eUnclaim the chunk you stand in.", Command);
	}
	
	public static void unclaimall(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7unclaimall", "&eUnclaim ALL of your clans claimed land.", Command);
	}
	
	/**
	 * The description string contains two newline characters, which split it into three lines of
	 * text.
	 */
	public static void leave(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7leave", "&eLeave your current clan.\n&4WARNING: Leaving as owner will disband the clan.\n&6Reccomended: If owner, pass ownership before dismissal.", Command);
	}
	
	/**
	 * The rank name is fetched from Strings.getClanModerator on every call rather than written
	 * into the text.
	 */
	public static void promote(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7promote &e[playername]", "&ePromote an online player to a clan " + Strings.getClanModerator(), Command);
	}
	
	/**
	 * Strings.getClanAdmin is used twice, once in the usage line and once in the description, so
	 * both name the same rank.
	 */
	public static void promoteAdmin(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7promote &e[playername] &b" + Strings.getClanAdmin(), "&ePromote an online player to a clan " + Strings.getClanAdmin() + ".", Command);
	}
	
	/**
	 * Alternative spellings are separated by white commas: ff or friendlyfire.
	 */
	public static void friendly(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &cff&f,&cfriendlyfire", "&eToggle friendly fire for your clan.", Command);
	}
	
	/**
	 * The member rank name is lowercased and given an "s", so a rank named Member reads "members"
	 * in the usage line.
	 */
	public static void track(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &6track &a" + Strings.getClanMember().toLowerCase() + "s&f,&cplayers", "&eTrack clan members or other players.", Command);
	}
	
	public static void passowner(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7passowner &e[playername]", "&ePass ownership of the clan to another online player.", Command);
	}

	public static void create(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7create &e[clanname]", "&eCreate a clan.", Command);
	}
	
	public static void ally(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7ally &e[clanname]", "&eAccept or make a request to ally another clan.", Command);
	}
	
	/**
	 * Shows the enemy subcommand; its description covers both removing and denying an alliance.
	 */
	public static void remAlly(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7enemy &e[clanname]", "&cRemove or deny an alliance with another clan.", Command);
	}
	
	public static void tag(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7tag &e[tag]", "&eAdd a disguise tag to your clan.", Command);
	}
	
	public static void desc(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7desc &8| &7description &e[description]", "&eGive information about your clan.", Command);
	}
	
	public static void roster(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7roster &8|&7 list", "&eView the list of all currently made clans.", Command);
	}
	
	/**
	 * The list size is read from the plugin config on each call. A missing
	 * Clans.Top-Clan-List-Size key makes Bukkit's getInt return 0, so the text reads "the top 0
	 * clans".
	 */
	public static void top(CommandSender s, String Command) {
		int o = Clans.getInstance().getConfig().getInt("Clans.Top-Clan-List-Size");
		Message.textRunnable(s, "", "&e|&7> &e/clan &7top", "&eView the list of the top " + o + " clans.", Command);
	}
	
	public static void infoOther(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7info &8|&7 i &e[clanname]", "&eView the information of another clan on the server.", Command);
	}
	
	public static void plugin(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7plugin", "&bInfo.", Command);
	}
	
	/**
	 * nicknamereset and nickname share one description and differ only in the argument shown in
	 * the usage line.
	 */
	public static void nicknamereset(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7nickname &ereset", "&bChange or reset your nickname for clan chat.", Command);
	}
	
	public static void nickname(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7nickname &e[nickname]", "&bChange or reset your nickname for clan chat.", Command);
	}
	
	public static void classInfo(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7profession &aprogress", "&bGives you information on your profession progress.", Command);
	}
	
	public static void clanClass(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &7class &a[classname]", "&bAllows you to change your clan class.", Command);
	}
	
	public static void classInfoHow(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &aprofession", "&bGives information on all clan professions.", Command);
	}
	
	/**
	 * Lists three aliases: workbench, wb and w.
	 */
	public static void wb(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &6workbench&f,&6wb&f,&6w", "&bPortable workbench for the 'Engineer' profession.", Command);
	}
	
	/**
	 * Shows deposit and withdraw as the two bank actions, each followed by an amount.
	 */
	public static void bank(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &6&obank&f &7deposit&f,&6withdraw &a[amount]", "&bPortable workbench for the 'Engineer' profession.", Command);
	}
	
	public static void boom(CommandSender s, String Command) {
		Message.textRunnable(s, "", "&e|&7> &e/clan &cgo&f,&cboom", "&bPersonal boost command for the 'Expolosives Expert' Class.", Command);
	}
	
	/**
	 * Builds one message from three parts: a green "HQ: " root, a gray "set" and a clickable
	 * "(Click)". Only the last part gets the hover and click events, so the command runs only from
	 * that part of the line.
	 */
	public static void tptoHQ(CommandSender s, String Command) {
		TextComponent HQ = new TextComponent(ChatColor.GREEN + "HQ: ");
		TextComponent set = new TextComponent(ChatColor.GRAY + "set");
		TextComponent click = new TextComponent(Strings.colorize(" &e(&bClick&e)"));
		HQ.addExtra(set);
		HQ.addExtra(click);
		
		click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(Strings.colorize("&eClick to teleport to 'HQ'."))));
		// The click runs Command exactly as the caller passed it; nothing is prepended here.
		click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, Command));
		s.spigot().sendMessage(HQ);
		
	}
	
	/**
	 * Same layout as tptoHQ with a "Rally: " root; the local variable keeps the name HQ.
	 */
	public static void tptoRally(CommandSender s, String Command) {
		TextComponent HQ = new TextComponent(ChatColor.GREEN + "Rally: ");
		TextComponent set = new TextComponent(ChatColor.GRAY + "set");
		TextComponent click = new TextComponent(Strings.colorize(" &e(&bClick&e)"));
		HQ.addExtra(set);
		HQ.addExtra(click);
		
		click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(Strings.colorize("&eClick to teleport to 'Rally'."))));
		click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, Command));
		s.spigot().sendMessage(HQ);
	}
	
	/**
	 * Same layout as tptoHQ with a "Vault: " root.
	 */
	public static void tptoVault(CommandSender s, String Command) {
		TextComponent HQ = new TextComponent(ChatColor.GREEN + "Vault: ");
		TextComponent set = new TextComponent(ChatColor.GRAY + "set");
		TextComponent click = new TextComponent(Strings.colorize(" &e(&bClick&e)"));
		HQ.addExtra(set);
		HQ.addExtra(click);
		
		click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("&eClick to teleport to 'Vault'.")));
		click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, Command));
		s.spigot().sendMessage(HQ);
	}
	
	/**
	 * Looks up the clan stored for the given UUID under "<uuid>.Clan" in the Data config, then
	 * compares each online player's own ".Clan" entry with it.
	 */
	public static void sendOnline(CommandSender s, String uuid) {
		Config config = new Config("Data");
		FileConfiguration pd = config.getConfig();
		String team = pd.getString(uuid.toString() + ".Clan");
	     StringBuilder string = new StringBuilder();
	     // Iterates every online player, including the sender.
	     for (Player player : Bukkit.getOnlinePlayers()) {
	       if (string.length() > 0)
	         string.append("&7, "); 
	       // The sender is left out by name comparison. The notice is sent once per matching
	       // player, so three online clanmates produce three identical lines.
	       if (pd.getString(player.getUniqueId() + ".Clan").equals(team)) {
	         if(!player.getName().equals(s.getName())) {
	           string.append(player.getDisplayName());
	           s.sendMessage(ChatColor.GOLD + "You have clan members online.");
	         } 
	       } 
	     } 
	}

	/**
	 * Sends one clickable arrow line whose click runs Command; backPage below is the same with a
	 * left arrow and a previous-page hover.
	 */
	public static void nextPage(CommandSender sender, String Command) {
		TextComponent click = new TextComponent(Strings.colorize("&b&oNavigate &f| &a&o&m--&a>"));
		click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(Strings.colorize("&6&oClick to view the next page."))));
		click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, Command));
		sender.spigot().sendMessage(click);
	}
	
	public static void backPage(CommandSender sender, String Command) {
		TextComponent click = new TextComponent(Strings.colorize("&b&oNavigate &f| &c<&c&o&m--"));
		click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(Strings.colorize("&6&oClick to view the previous page."))));
		click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, Command));
		sender.spigot().sendMessage(click);
	}
}
