/*
 * Builds a 54-slot roster inventory with one player head per top-level key of Clans.yml, shows
 * each clan's creator, member count and power, and opens it for the menu owner. The clans list
 * keeps the same order as the heads, so getClan can map a clicked slot back to a clan name. open
 * must run before getClan or getInventory: until then getClan throws on the null list and
 * getInventory returns null.
 */
package m.h.clans.util.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m.h.clans.util.Strings;
import m.h.clans.util.claim.Claim;
import m.h.clans.yml.Config;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ClanMenu implements InventoryHolder {

	private final ClanMenuUtil util;
	private Inventory inventory;
	private List<String> clans;

	public ClanMenu(ClanMenuUtil util) {
		this.util = util;
	}

	public void open() {
		inventory = Bukkit.createInventory(this, 54, Strings.colorize("&8Clan Roster"));
		FileConfiguration config = new Config("Clans").getConfig();
		String mine = util.getClanToView();
		clans = new ArrayList<String>(config.getKeys(false));
		// remove returns false when the viewer's clan is null or not a key in the file, so the
		// list then keeps the config's own order and no head is marked as the viewer's.
		if(clans.remove(mine))
			clans.add(0, mine);
		for(String clan : clans) {
			ItemStack head = new ItemStack(Material.PLAYER_HEAD);
			ItemMeta meta = head.getItemMeta();
			meta.setDisplayName(Strings.colorize("&6&l" + clan + (clan.equals(mine) ? " &a(your clan)" : "")));
			meta.setLore(Arrays.asList(Strings.colorize("&7Owner: &f" + config.getString(clan + ".Creator")),
					Strings.colorize("&7Members: &f" + config.getStringList(clan + ".members").size()),
					Strings.colorize("&7Power: &f" + Strings.format(new Claim().clanPower(clan)))));
			head.setItemMeta(meta);
			inventory.addItem(head);
		}
		util.getOwner().openInventory(inventory);
	}

	public String getClan(int slot) {
		// Slots past the last head, such as slot 10 with only three clans, give null rather than
		// throwing.
		return slot < clans.size() ? clans.get(slot) : null;
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}
}
