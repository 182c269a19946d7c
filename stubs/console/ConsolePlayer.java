// Stand-in for a player on the console server: a Bukkit Player that prints and keeps what it is shown.
package console;

import java.nio.charset.StandardCharsets;
import java.util.*;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;

public class ConsolePlayer extends ConsoleServer.Living implements Player {
	public final List<String> shown = new ArrayList<>();
	public final Map<Statistic, Integer> stats = new EnumMap<>(Statistic.class);
	final ConsoleServer.PInv inv = new ConsoleServer.PInv(this);
	private final InventoryView own = new ConsoleServer.View(this, new ConsoleServer.Inv(this, 5, "Crafting"), "Crafting");
	InventoryView view;
	boolean op, online;
	private Location compass;

	ConsolePlayer(ConsoleServer server, String name) {
		super(server, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), new Location(server.world, 0.5, 64, 0.5));
		compass = getLocation();
	}

	public void show(String text) {
		for (String l : ChatColor.stripColor(text).split("\n", -1)) {
			shown.add(l);
			server.print("[" + name + "] " + l);
		}
	}

	public void sendMessage(String message) { show(message); }
	/**
	 * Ignores which permission is asked and grants every one to ops and none to others, unlike
	 * Bukkit, which checks attached permissions and their defaults.
	 */
	public boolean hasPermission(String permission) { return op; }
	public boolean isOnline() { return online; }
	public Player getPlayer() { return online ? this : null; }
	public String getDisplayName() { return name; }
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { show("title: " + Objects.toString(title, "") + " | " + Objects.toString(subtitle, "")); }
	/**
	 * Returns 0 for any statistic not set and accepts every statistic, unlike Bukkit, which
	 * rejects ones that need a block, item or entity argument.
	 */
	public int getStatistic(Statistic statistic) { return stats.getOrDefault(statistic, 0); }
	public void setCompassTarget(Location l) { compass = l.clone(); }
	public Location getCompassTarget() { return compass.clone(); }
	public PlayerInventory getInventory() { return inv; }
	public InventoryView getOpenInventory() { return view == null ? own : view; }

	public Player.Spigot spigot() {
		return new Player.Spigot() {
			public void sendMessage(BaseComponent component) { show(BaseComponent.toPlainText(component)); }
			public void sendMessage(BaseComponent... components) { show(BaseComponent.toPlainText(components)); }
		};
	}

	public boolean teleport(Location l) {
		closeInventory();
		super.teleport(l);
		show("teleported to " + l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
		return true;
	}

	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		view = new ConsoleServer.View(this, inventory, inventory instanceof ConsoleServer.Inv i ? i.title : "Chest");
		StringJoiner j = new StringJoiner(", ", "opened " + view.getTitle() + ": ", "");
		for (int k = 0; k < inventory.getSize(); k++) if (inventory.getItem(k) != null) j.add(k + "=" + ConsoleServer.item(inventory.getItem(k)));
		show(j.toString());
		return view;
	}

	public InventoryView openWorkbench(Location location, boolean force) {
		closeInventory();
		view = new ConsoleServer.View(this, new ConsoleServer.Inv(this, 10, "Crafting Table"), "Crafting Table");
		show("opened Crafting Table");
		return view;
	}

	public void closeInventory() {
		InventoryView v = view;
		if (v == null) return;
		server.callEvent(new InventoryCloseEvent(v));
		if (view == v) view = null;
	}
}
