/*
 * Bukkit listener that applies clan rules in play. It seeds each joining player's Data defaults
 * and starts a ClaimCheck every second. It blocks building in claims unless Checks.isAlly or claim
 * bypass lets the player, and cancels ally PvP unless friendly fire allows it. It also tracks
 * Power-Loss on deaths, strips monster drops, saves the clan vault on close and passes clan-menu
 * clicks to Clan.infoOther.
 */
package m.h.clans.listener;

import m.h.clans.Clans;
import m.h.clans.checks.Checks;
import m.h.clans.checks.area.ClaimCheck;
import m.h.clans.commands.ClanCommand;
import m.h.clans.controller.Clan;
import m.h.clans.util.Strings;
import m.h.clans.util.Utils;
import m.h.clans.util.claim.Claim;
import m.h.clans.util.menu.ClanMenu;
import m.h.clans.yml.Config;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class ClanEvents implements Listener {

	Clans plugin;
	Utils u = new Utils();

	public ClanEvents(Clans plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		String id = p.getUniqueId().toString();
		Config data = new Config("Data");
		FileConfiguration d = data.getConfig();
		if(d.getString(id + ".Chat") == null)
			d.set(id + ".Chat", "GLOBAL");
		if(d.getString(id + ".Clan-Nickname") == null)
			d.set(id + ".Clan-Nickname", p.getName());
		if(d.getString(id + ".Clan-Class") == null)
			d.set(id + ".Clan-Class", "None");
		if(d.getString(id + ".Clan-Profession") == null)
			d.set(id + ".Clan-Profession", "None");
		data.saveConfig();
		// Runs every 20 ticks, once a second, from join; the override stops the timer once the
		// player is offline, so each session's task ends after logout.
		new ClaimCheck(p) {
			@Override
			public void run() {
				if(p.isOnline())
					super.run();
				else
					cancel();
			}
		}.runTaskTimer(plugin, 0L, 20L);
	}

	@EventHandler(ignoreCancelled = true)
	public void onBreak(BlockBreakEvent e) {
		if(isProtected(e.getPlayer(), e.getBlock().getLocation()))
			e.setCancelled(true);
	}

	@EventHandler(ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent e) {
		if(isProtected(e.getPlayer(), e.getBlock().getLocation()))
			e.setCancelled(true);
	}

	/**
	 * Unclaimed land, players that Checks.isAlly accepts for the owner clan, and players with
	 * claim bypass may build; anyone else is told the owner and the event is cancelled.
	 */
	private boolean isProtected(Player p, Location loc) {
		Claim claim = new Claim();
		String owner = claim.getClaimOwner(claim.getClaimID(loc));
		if(owner == null || Checks.isAlly(p, owner) || Checks.isClaimBypass(p))
			return false;
		u.msg(p, ClanCommand.pref + "&cThis land belongs to &f" + owner);
		return true;
	}

	@EventHandler(ignoreCancelled = true)
	public void onDamage(EntityDamageByEntityEvent e) {
		if(e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
			Player damager = (Player) e.getDamager();
			String clan = Strings.getClanName((Player) e.getEntity());
			// Only hits from one player on another count. The hit is cancelled when the victim has
			// a clan, the damager's friendly-fire check fails and Checks.isAlly holds for the
			// damager and that clan.
			if(clan != null && !Checks.friendlyFire(damager) && Checks.isAlly(damager, clan))
				e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		if(!plugin.getConfig().getBoolean("Clans.Power-Scaling.Kills/Deaths.Allow"))
			return;
		Config clans = new Config("Clans");
		// The victim's clan gains 1 Power-Loss and the killer's clan loses 1, so a kill within one
		// clan nets 0; both changes share one save.
		addPowerLoss(clans.getConfig(), e.getEntity(), 1);
		if(e.getEntity().getKiller() != null)
			addPowerLoss(clans.getConfig(), e.getEntity().getKiller(), -1);
		clans.saveConfig();
	}

	private void addPowerLoss(FileConfiguration c, Player p, int amount) {
		String clan = Strings.getClanName(p);
		if(clan != null)
			c.set(clan + ".Power-Loss", c.getInt(clan + ".Power-Loss") + amount);
	}

	@EventHandler
	public void onEntityDeath(EntityDeathEvent e) {
		if(e.getEntity() instanceof Monster && !plugin.getConfig().getBoolean("Clans.Allow-Monster-Loot"))
			e.getDrops().clear();
	}

	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		if(!e.getView().getTitle().startsWith(Strings.colorize("&b&lCLAN VAULT")))
			return;
		String clan = Strings.getClanName((Player) e.getPlayer());
		if(clan == null)
			return;
		Config chests = new Config("Clan_Chests");
		FileConfiguration c = chests.getConfig();
		// The stored vault is cleared first and rewritten with only non-null slots under their
		// index, so slots emptied in this session vanish from the file.
		c.set(clan, null);
		ItemStack[] items = e.getInventory().getContents();
		for(int i = 0; i < items.length; i++) {
			if(items[i] != null)
				c.set(clan + "." + i, items[i]);
		}
		chests.saveConfig();
	}

	@EventHandler(ignoreCancelled = true)
	public void onClick(InventoryClickEvent e) {
		if(!(e.getInventory().getHolder() instanceof ClanMenu))
			return;
		// Every click in a clan menu is cancelled so no items can be taken; only clicks in the
		// menu itself, not the player's own inventory, turn a slot into a clan name.
		e.setCancelled(true);
		String clan = e.getClickedInventory() == e.getInventory() ? ((ClanMenu) e.getInventory().getHolder()).getClan(e.getSlot()) : null;
		if(clan != null)
			new Clan().infoOther((Player) e.getWhoClicked(), e.getWhoClicked().getUniqueId(), clan);
	}
}
