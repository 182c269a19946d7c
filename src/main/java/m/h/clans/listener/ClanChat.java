/*
 * Decides how each chat message is shown, based on the sender's clan and chat mode. The clan name
 * and mode are read from the "Data" store, and the clan tag from the "Clans" store. In GLOBAL mode
 * the message stays public and a prefix built from the plugin config is put before the chat
 * format. In ALLY or CLAN mode the public message is cancelled and a clickable line is sent to
 * each matching online player instead. A player in ALLY or CLAN mode who has no clan is switched
 * back to GLOBAL, and the change is saved.
 */
package m.h.clans.listener;

import java.util.UUID;

import m.h.clans.Clans;
import m.h.clans.checks.Checks;
import m.h.clans.controller.Clan;
import m.h.clans.util.Message;
import m.h.clans.util.Strings;
import m.h.clans.yml.Config;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ClanChat implements Listener {

	/**
	 * The plugin argument is not stored; the handler reaches the plugin through
	 * Clans.getInstance().
	 */
	public ClanChat(Clans plugin) {
		
	}
	
	/**
	 * HIGHEST priority makes this run after lower-priority listeners, so its format changes and
	 * cancellation come late; messages that are already cancelled are skipped.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onChat(AsyncPlayerChatEvent e) {
		
		Player p = e.getPlayer();
		Clan clan = new Clan();
		UUID UUID = p.getUniqueId();
		
		// Both stores are loaded again on every chat event, so the mode and clan read here are the
		// current saved values.
		Config dataFile = new Config("Data");
		FileConfiguration data = dataFile.getConfig();
		
		Config clanFile = new Config("Clans");
		FileConfiguration clanData = clanFile.getConfig();
		
		String team = data.getString(UUID.toString() + ".Clan");
		String chat = data.getString(UUID.toString() + ".Chat");
		// Each % is doubled, so "50%" becomes "50%%"; this escaped text is set as the message and
		// also goes into the ally and clan lines below.
		String msg = e.getMessage().replaceAll("%", "%%");
		// With no clan, the key is built from "null", giving "null.Tag".
		String newtag = clanData.getString(team + ".Tag");
		
		e.setMessage(msg);
	
		// A player with no clan in GLOBAL mode keeps the unchanged format.
		if(team == null && chat.equals("GLOBAL")) {

			e.setFormat(e.getFormat());
			
			return;
		}
		
		// ===================== GLOBAL CHAT =====================
		
		if(team != null && chat.equals("GLOBAL")) {
			
			// Both prefixes come from the same template: one fills %clan% with the clan name, the
			// other with "&7#" plus the tag. For the template "[%clan%]", clan Wolves and tag WLF,
			// this gives "[Wolves]" and "[&7#WLF]" before colouring.
			String namePrefix = Strings.colorize(Clans.getInstance().getConfig().getString("Clans.Chat-Prefix").replaceAll("%clan%", team));
			String tagPrefix = Strings.colorize(Clans.getInstance().getConfig().getString("Clans.Chat-Prefix").replaceAll("%clan%", "&7#" + newtag));
			
			// The %rank% pair is used when Switch-Rank-Preference is "%rank%", and the %wordless%
			// pair when it is "%wordless%".
			String global = tagPrefix.replaceAll("%rank%", Strings.getClanRank(p));
			String global_ = namePrefix.replaceAll("%rank%", Strings.getClanRank(p));
			String local = tagPrefix.replaceAll("%wordless%", Strings.getClanRank_Wordless(p));
			String local_ = namePrefix.replaceAll("%wordless%", Strings.getClanRank_Wordless(p));
			
			if(Clans.getInstance().getConfig().getBoolean("Clans.Allow-Global-Prefix")) {
				
				if(Clans.getInstance().getConfig().getString("Clans.Switch-Rank-Preference").equals("%rank%")) {
					
					if(Checks.isOwner(p, UUID)) {
						
						// The prefix has its % doubled so it stays literal text inside the format
						// string, and it goes before the existing format with a space. The tag
						// prefix is used when the clan has a tag, the name prefix otherwise.
						if(newtag != null) e.setFormat(global.replaceAll("%", "%%") + " " + e.getFormat());
						else e.setFormat(global_.replaceAll("%", "%%") + " " + e.getFormat());
						
						return;
					}
					if(Checks.isPromoted(p, UUID)) {
						
						if(newtag != null) e.setFormat(global.replaceAll("%", "%%") + " " + e.getFormat());
						else e.setFormat(global_.replaceAll("%", "%%") + " " + e.getFormat());
						
						return;
					}
					if(Checks.isAdmin(p, UUID)) {
						
						if(newtag != null) e.setFormat(global.replaceAll("%", "%%") + " " + e.getFormat());
						else e.setFormat(global_.replaceAll("%", "%%") + " " + e.getFormat());
						
						return;
					}
					// Since && binds tighter than ||, this reads !isOwner || !isAdmin ||
					// (!isPromoted && isMember). The owner check above failed to reach here, so
					// !isOwner holds and this branch is taken.
					if(!Checks.isOwner(p, UUID) || !Checks.isAdmin(p, UUID) || !Checks.isPromoted(p, UUID) && Checks.isMember(p, p, UUID)) {
						
						if(newtag != null) e.setFormat(global.replaceAll("%", "%%") + " " + e.getFormat());
						else e.setFormat(global_.replaceAll("%", "%%") + " " + e.getFormat());
						
						return;
					}
					
				} else if(Clans.getInstance().getConfig().getString("Clans.Switch-Rank-Preference").equals("%wordless%")) {
					
					// Same rank ladder as above, but using the wordless-rank prefixes.
					if(Checks.isOwner(p, UUID)) {
						
						if(newtag != null) e.setFormat(local.replaceAll("%", "%%") + " " + e.getFormat());
						else e.setFormat(local_.replaceAll("%", "%%") + " " + e.getFormat());
						
						return;
					}
					if(Checks.isPromoted(p, UUID)) {
						
						if(newtag != null) e.setFormat(local.replaceAll("%", "%%") + " " + e.getFormat());
						else e.setFormat(local_.replaceAll("%", "%%") + " " + e.getFormat());
						
						return;
					}
					if(Checks.isAdmin(p, UUID)) {
						
						if(newtag != null) e.setFormat(local.replaceAll("%", "%%") + " " + e.getFormat());
						else e.setFormat(local_.replaceAll("%", "%%") + " " + e.getFormat());
						
						return;
					}
					if(!Checks.isOwner(p, UUID) || !Checks.isAdmin(p, UUID) || !Checks.isPromoted(p, UUID) && Checks.isMember(p, p, UUID)) {
						
						if(newtag != null) e.setFormat(local.replaceAll("%", "%%") + " " + e.getFormat());
						else e.setFormat(local_.replaceAll("%", "%%") + " " + e.getFormat());
						
						return;
					}
				}
				
			} else {
				
				e.setFormat(e.getFormat());
			}
			
			return;
		}
			
			
		// ===================== ALLY CHAT =====================
			
		if(team == null && chat.equals("ALLY")) {
			
			// The message is not cancelled here, so after the mode is reset to GLOBAL it still
			// goes to public chat in the default format.
			data.set(UUID.toString() + ".Chat", "GLOBAL");
			dataFile.saveConfig();
			
			return;
			
		} else if(team != null && chat.equals("ALLY")) {
			
			String nick = data.getString(p.getUniqueId().toString() + ".Clan-Nickname");
				
			// Each online player whose stored clan passes Checks.isAlly gets a clickable line. The
			// sender's clans.chat.color permission decides whether colour codes in the message are
			// turned into colours. Clicking runs "c info <team>" or "c rank".
			for(Player all : Bukkit.getOnlinePlayers()) {
					
				String team_ = data.getString(all.getUniqueId().toString() + ".Clan");
					
				try {
					
					if(Checks.isAlly(p, team_) && p.hasPermission("clans.chat.color")) Message.textRunnable(all, "&a[", Strings.colorize(team), "&a] &2" + nick + " &7[", "&a" + Strings.getClanRank_Wordless(p), "&7]: &b&o" + Strings.colorize(msg), clan.pref + "Click me to show clan info.", clan.pref + "Click me to show your rank.", "c info " + team, "c rank");
					if(Checks.isAlly(p, team_) && !p.hasPermission("clans.chat.color")) Message.textRunnable(all, "&a[", Strings.colorize(team), "&a] &2" + nick + " &7[", "&a" + Strings.getClanRank_Wordless(p), "&7]: &b&o" + msg, clan.pref + "Click me to show clan info.", clan.pref + "Click me to show your rank.", "c info " + team, "c rank");
						
				} catch (NullPointerException ex) {
							
					// A NullPointerException, for example from a player with no clan, is logged
					// and the loop goes on to the next player.
					Clans.getInstance().getLogger().info(String.format("Player(s) without clan found.", Clans.getInstance().getDescription().getName()));
					}
					
				e.setCancelled(true);
			}
			
			// Cancelling keeps the ally message out of public chat.
			e.setCancelled(true);
			
			return;
		}
			
					
		// ===================== CLAN CHAT =====================
			
		if(team != null && chat.equals("CLAN")) {
			
			String nick = data.getString(p.getUniqueId().toString() + ".Clan-Nickname");
	
			for(Player all : Bukkit.getOnlinePlayers()) {
		
				try {
					
					// Clanmates' lines run "c info" without a clan name, unlike ally lines.
					if(ClanAPI.sameClan(p, all) && p.hasPermission("clans.chat.color")) Message.textRunnable(all, "&7[", Strings.colorize(team), "&7] &3" + nick + " &7[", "&b" + Strings.getClanRank_Wordless(p), "&7]: &f&o" + Strings.colorize(msg), clan.pref + "Click me to show clan info.", clan.pref + "Click me to show your rank.", "c info", "c rank");
					if(ClanAPI.sameClan(p, all) && !p.hasPermission("clans.chat.color")) Message.textRunnable(all, "&7[", Strings.colorize(team), "&7] &3" + nick + " &7[", "&b" + Strings.getClanRank_Wordless(p), "&7]: &f&o" + msg, clan.pref + "Click me to show clan info.", clan.pref + "Click me to show your rank.", "c info", "c rank");
					
				} catch(NullPointerException ex) {
						
					Clans.getInstance().getLogger().info(String.format("Player(s) without clan found.", Clans.getInstance().getDescription().getName()));
				}
					
				e.setCancelled(true);
			}
			
			e.setCancelled(true);
			
			return;
		}
			
		// Same reset as for ally mode: a player with no clan goes back to GLOBAL, and the message
		// stays public.
		if(team == null && chat.equals("CLAN")) {
			
			data.set(UUID.toString() + ".Chat", "GLOBAL");
			dataFile.saveConfig();
			
			return;
		}
	}

}
