// Stand-in for a Spigot server: one console server that loads Clans, reads player actions and prints what players are shown.
package console;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import me.clip.placeholderapi.PlaceholderAPI;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import net.milkbowl.vault.economy.*;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.bukkit.util.Vector;
import org.spigotmc.hessentials.util.heHook;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler, ServicesManager {
	public final List<String> log = new ArrayList<>();
	final World world = new W();
	private final File dir;
	private final double balance;
	private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
	private final List<H> handlers = new ArrayList<>();
	private final List<T> tasks = new ArrayList<>();
	private Economy economy;
	private JavaPlugin plugin;
	private long tick;
	private int ids;

	public ConsoleServer(File dir, Set<String> installed, double startingBalance) {
		this.dir = dir;
		balance = startingBalance;
		Bukkit.setServer(this);
		PlaceholderAPI.expansions.clear();
		heHook.getHook().pc.regions.clear();
		GriefPrevention.instance = installed.contains("GriefPrevention") ? new GriefPrevention() : null;
		for (String n : installed) plugins.put(n, new P(n));
		if (installed.contains("Vault")) register(Economy.class, economy = new Eco(), plugins.get("Vault"), ServicePriority.Normal);
	}

	public static void main(String[] args) throws Exception {
		Set<String> installed = new HashSet<>();
		for (String s : System.getProperty("clans.installed", "Vault,PlaceholderAPI,GriefPrevention,hEssentials,Shield,Classes").split(",")) if (!s.isBlank()) installed.add(s.trim());
		ConsoleServer s = new ConsoleServer(new File(System.getProperty("clans.dir", "server")), installed, Double.parseDouble(System.getProperty("clans.balance", "1000")));
		s.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String l; (l = in.readLine()) != null;) try { s.run(l); } catch (RuntimeException e) { System.err.println(e); }
		s.stop();
	}

	public void start() throws ReflectiveOperationException {
		PluginDescriptionFile d = new PluginDescriptionFile(ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(d.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, d, new File(dir, "plugins/" + d.getName()));
		plugins.put(d.getName(), plugin);
		plugin.setEnabled(true);
	}

	public void stop() { plugin.setEnabled(false); tasks.clear(); handlers.clear(); }
	public ConsolePlayer player(String name) { return players.get(name); }
	public Economy economy() { return economy; }
	public JavaPlugin plugin() { return plugin; }
	public File dataFolder() { return plugin.getDataFolder(); }
	void print(String s) { System.out.println(s); log.add(s); }
	List<ConsolePlayer> online() { return players.values().stream().filter(p -> p.online).toList(); }
	private <E extends Event> E fire(E e) { callEvent(e); return e; }
	private static String cancelled(Cancellable e) { return e.isCancelled() ? ": cancelled" : ""; }
	static String item(ItemStack i) { return i.getType() + " x" + i.getAmount() + (i.hasItemMeta() && i.getItemMeta().hasDisplayName() ? " \"" + i.getItemMeta().getDisplayName() + "\"" : ""); }

	private static int i(String s) { return Integer.parseInt(s); }
	private static double d(String s) { return Double.parseDouble(s); }

	private ConsolePlayer on(String name) {
		ConsolePlayer p = players.get(name);
		if (p == null || !p.online) throw new IllegalArgumentException(name + " has not joined");
		return p;
	}

	public void run(String line) {
		line = line.strip();
		if (line.isEmpty() || line.startsWith("#")) return;
		String n = line.split(" ")[0], rest = line.substring(n.length()).strip(), o = "[" + n + "] ";
		String[] w = rest.split(" ");
		String a = w[0];
		int c = w.length;
		if (n.equals("wait")) for (long i = Math.round(Double.parseDouble(rest) * 20); i > 0; i--) tick();
		else if (rest.equals("join")) {
			ConsolePlayer p = players.computeIfAbsent(n, k -> new ConsolePlayer(this, k));
			p.online = true;
			callEvent(new PlayerJoinEvent(p));
		} else {
			ConsolePlayer p = on(n);
			if (a.startsWith("/")) dispatchCommand(p, rest.substring(1));
			else if (a.equals("move") && c == 4) p.loc = new Location(world, d(w[1]), d(w[2]), d(w[3]), p.loc.getYaw(), p.loc.getPitch());
			else if (a.equals("op") && c == 1) p.op = true;
			else if (a.equals("hit") && c == 2) print(o + rest + cancelled(fire(new EntityDamageByEntityEvent(p, on(w[1])))));
			else if (a.equals("break") && c == 4 || a.equals("place") && c == 5) {
				Block b = new Blk(new Location(world, i(w[1]), i(w[2]), i(w[3])), c == 5 ? Material.valueOf(w[4].toUpperCase()) : Material.STONE);
				print(o + (c == 5 ? "placed" : "broke") + rest.substring(a.length()) + cancelled(c == 5 ? fire(new BlockPlaceEvent(b, p)) : fire(new BlockBreakEvent(b, p))));
			} else if (a.equals("kill") && c == 2) {
				ConsolePlayer v = players.get(w[1]);
				EntityDeathEvent e;
				if (v != null && v.online) {
					v.killer = p;
					e = fire(new PlayerDeathEvent(v, Arrays.stream(v.inv.items).filter(Objects::nonNull).collect(Collectors.toList())));
					v.inv.clear();
				} else {
					Mob m = new Mob(this, w[1], p.getLocation());
					m.killer = p;
					e = fire(new EntityDeathEvent(m, new ArrayList<>(List.of(new ItemStack(Material.ROTTEN_FLESH, 1)))));
				}
				print(o + "killed " + w[1] + ", drops: " + e.getDrops().stream().map(ConsoleServer::item).collect(Collectors.joining(", ")));
			} else if (a.equals("click") && c == 2) print(o + "clicked " + w[1] + cancelled(fire(new InventoryClickEvent(p.getOpenInventory(), i(w[1])))));
			else if (a.equals("fill") && (c == 3 || c == 4)) (p.view == null ? p.inv : p.view.getTopInventory()).setItem(i(w[1]), new ItemStack(Material.valueOf(w[2].toUpperCase()), c == 4 ? i(w[3]) : 1));
			else if (a.equals("close") && c == 1) p.closeInventory();
			else if (a.equals("tab") && c > 1) {
				String[] t = rest.substring(4).split(" ", -1), args = Arrays.copyOfRange(t, 1, t.length);
				PluginCommand pc = plugin.getCommand(t[0]);
				List<String> r = pc == null || pc.getTabCompleter() == null ? null : pc.getTabCompleter().onTabComplete(p, pc, t[0].toLowerCase(), args);
				if (r == null) r = args.length == 0 ? List.of() : online().stream().map(Player::getName).filter(x -> x.toLowerCase().startsWith(args[args.length - 1].toLowerCase())).sorted(String.CASE_INSENSITIVE_ORDER).toList();
				print(o + "tab: " + String.join(", ", r));
			} else if (a.equals("placeholder") && c > 1) print(o + PlaceholderAPI.setPlaceholders(p, rest.substring(12)));
			else if (a.equals("stat") && c == 3) p.stats.merge(Statistic.valueOf(w[1].toUpperCase()), i(w[2]), Integer::sum);
			else {
				AsyncPlayerChatEvent e = fire(new AsyncPlayerChatEvent(true, p, rest, new LinkedHashSet<>(online())));
				if (!e.isCancelled()) for (Player r : e.getRecipients()) r.sendMessage(String.format(e.getFormat(), p.getDisplayName(), e.getMessage()));
			}
		}
	}

	/**
	 * Scheduled tasks run only when tick is called, from the wait command. This is unlike a Bukkit
	 * server, which advances a tick every 50 milliseconds on its own.
	 */
	public void tick() {
		tick++;
		for (T t : tasks.stream().filter(t -> t.next <= tick).sorted(Comparator.comparingLong(t -> t.next)).toList()) {
			if (t.cancelled) continue;
			if (t.period > 0) t.next = tick + t.period; else tasks.remove(t);
			try { t.task.run(); } catch (Throwable e) { System.err.println("Task #" + t.id + " for Clans generated an exception"); e.printStackTrace(); }
		}
		tasks.removeIf(t -> t.cancelled);
	}

	private T schedule(Runnable r, long delay, long period) { T t = new T(++ids, r, tick + Math.max(0, delay), period); tasks.add(t); return t; }
	public int scheduleSyncDelayedTask(Plugin p, Runnable r, long delay) { return schedule(r, delay, 0).id; }
	public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(r, delay, 0); }
	public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return schedule(r, delay, Math.max(1, period)); }
	public void cancelTask(int id) { tasks.forEach(t -> t.cancelled |= t.id == id); }

	public void registerEvents(Listener l, Plugin p) {
		Set<Method> ms = new LinkedHashSet<>(List.of(l.getClass().getDeclaredMethods()));
		ms.addAll(List.of(l.getClass().getMethods()));
		for (Method m : ms) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
			m.setAccessible(true);
			handlers.add(new H(l, m, h.priority(), h.ignoreCancelled()));
		}
		handlers.sort(Comparator.comparing(H::priority));
	}

	public void callEvent(Event e) {
		for (H h : new ArrayList<>(handlers)) if (h.method.getParameterTypes()[0].isInstance(e) && !(h.ignoreCancelled && e instanceof Cancellable c && c.isCancelled())) {
			try { h.method.invoke(h.listener, e); }
			catch (InvocationTargetException x) { System.err.println("Could not pass event " + e.getClass().getSimpleName() + " to Clans"); x.getCause().printStackTrace(); }
			catch (IllegalAccessException x) { throw new IllegalStateException(x); }
		}
	}

	public boolean isPluginEnabled(String name) { Plugin p = getPlugin(name); return p != null && p.isEnabled(); }
	public Plugin getPlugin(String name) { return plugins.get(name); }
	public <S> void register(Class<S> s, S provider, Plugin p, ServicePriority priority) { services.put(s, new RegisteredServiceProvider<>(s, provider, priority, p)); }
	@SuppressWarnings("unchecked")
	public <S> RegisteredServiceProvider<S> getRegistration(Class<S> s) { return (RegisteredServiceProvider<S>) services.get(s); }
	public PluginManager getPluginManager() { return this; }
	public BukkitScheduler getScheduler() { return this; }
	public ServicesManager getServicesManager() { return this; }
	public Collection<? extends Player> getOnlinePlayers() { return online(); }
	public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
	public Player getPlayer(UUID id) { return online().stream().filter(p -> p.id.equals(id)).findFirst().orElse(null); }
	public int broadcastMessage(String message) { online().forEach(p -> p.sendMessage(message)); return online().size(); }

	public Player getPlayer(String name) {
		Player found = null;
		for (ConsolePlayer p : online()) {
			if (p.name.equalsIgnoreCase(name)) return p;
			if (p.name.toLowerCase().startsWith(name.toLowerCase()) && (found == null || p.name.length() < found.getName().length())) found = p;
		}
		return found;
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (ConsolePlayer p : players.values()) if (p.id.equals(id)) return p;
		return new OfflinePlayer() {
			public String getName() { return null; }
			public UUID getUniqueId() { return id; }
			public boolean isOnline() { return false; }
			public Player getPlayer() { return null; }
		};
	}

	/**
	 * When onCommand returns false, this sends only /name, where Bukkit sends the usage text from
	 * plugin.yml. The command's permission is also not tested before the executor runs, unlike
	 * Bukkit.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] a = commandLine.split(" ");
		String label = a[0].toLowerCase();
		PluginCommand c = plugin.getCommand(label);
		if (c == null) sender.sendMessage("Unknown command.");
		else try { if (!c.getExecutor().onCommand(sender, c, label, Arrays.copyOfRange(a, 1, a.length))) sender.sendMessage("/" + c.getName()); }
		catch (Throwable e) { e.printStackTrace(); sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command"); }
		return c != null;
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inv(owner, size, title); }

	private record H(Object listener, Method method, EventPriority priority, boolean ignoreCancelled) {}
	private record Ch(World getWorld, int getX, int getZ) implements Chunk {}
	private record Blk(Location getLocation, Material getType) implements Block {
		public World getWorld() { return getLocation.getWorld(); }
	}

	private class W implements World {
		public String getName() { return "world"; }
		public long getTime() { return tick % 24000; }
		public Chunk getChunkAt(int x, int z) { return new Ch(this, x, z); }
	}

	private static final class T implements BukkitTask {
		final int id;
		final Runnable task;
		final long period;
		long next;
		boolean cancelled;
		T(int id, Runnable task, long next, long period) { this.id = id; this.task = task; this.next = next; this.period = period; }
		public int getTaskId() { return id; }
		public void cancel() { cancelled = true; }
		public boolean isCancelled() { return cancelled; }
	}

	private class P implements Plugin {
		private final PluginDescriptionFile d;
		P(String name) { d = new PluginDescriptionFile(name, "1.0", name); }
		public PluginDescriptionFile getDescription() { return d; }
		public File getDataFolder() { return new File(dir, "plugins/" + getName()); }
		public Server getServer() { return ConsoleServer.this; }
		public String getName() { return d.getName(); }
		public Logger getLogger() { return Logger.getLogger(getName()); }
		/**
		 * Always true with no enable step, unlike Bukkit, where a plugin reports enabled only once
		 * it has been enabled.
		 */
		public boolean isEnabled() { return true; }
	}

	private class Eco implements Economy {
		private final Map<UUID, Double> balances = new HashMap<>();
		private EconomyResponse set(OfflinePlayer p, double amount, double balance, String error) {
			if (error == null) balances.put(p.getUniqueId(), balance);
			return new EconomyResponse(amount, getBalance(p), error == null ? EconomyResponse.ResponseType.SUCCESS : EconomyResponse.ResponseType.FAILURE, error);
		}
		public boolean isEnabled() { return true; }
		public String getName() { return "Console Economy"; }
		public boolean has(OfflinePlayer p, double amount) { return getBalance(p) >= amount; }
		public boolean has(OfflinePlayer p, String world, double amount) { return has(p, amount); }
		public double getBalance(OfflinePlayer p) { return balances.getOrDefault(p.getUniqueId(), balance); }
		public EconomyResponse withdrawPlayer(OfflinePlayer p, double amount) { return set(p, amount, getBalance(p) - amount, amount < 0 ? "Cannot withdraw negative funds" : has(p, amount) ? null : "Insufficient funds"); }
		public EconomyResponse depositPlayer(OfflinePlayer p, double amount) { return set(p, amount, getBalance(p) + amount, amount < 0 ? "Cannot deposit negative funds" : null); }
	}

	public abstract static class Living implements LivingEntity {
		final ConsoleServer server;
		final String name;
		final UUID id;
		Location loc;
		Vector velocity = new Vector(0, 0, 0);
		Player killer;
		Living(ConsoleServer server, String name, UUID id, Location loc) { this.server = server; this.name = name; this.id = id; this.loc = loc; }
		public Location getLocation() { return loc.clone(); }
		public World getWorld() { return loc.getWorld(); }
		public UUID getUniqueId() { return id; }
		public String getName() { return name; }
		public boolean teleport(Location l) { loc = l.clone(); return true; }
		public void setVelocity(Vector v) { velocity = v; }
		public Vector getVelocity() { return velocity; }
		public Player getKiller() { return killer; }
		public void sendMessage(String message) {}
		public boolean hasPermission(String permission) { return false; }
		public CommandSender.Spigot spigot() { return new CommandSender.Spigot(); }
		public List<Entity> getNearbyEntities(double x, double y, double z) {
			return server.online().stream().filter(p -> p != this && p.getWorld() == getWorld() && Math.abs(p.loc.getX() - loc.getX()) <= x && Math.abs(p.loc.getY() - loc.getY()) <= y && Math.abs(p.loc.getZ() - loc.getZ()) <= z).collect(Collectors.toList());
		}
	}

	static class Mob extends Living implements Monster {
		Mob(ConsoleServer server, String type, Location loc) { super(server, type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase(), UUID.randomUUID(), loc); }
	}

	static class Inv implements Inventory {
		final InventoryHolder holder;
		final String title;
		final ItemStack[] items;
		Inv(InventoryHolder holder, int size, String title) { this.holder = holder; this.title = title; items = new ItemStack[size]; }
		private static String key(ItemStack i) { return i.getType() + (i.hasItemMeta() ? i.getItemMeta().getDisplayName() + i.getItemMeta().getLore() : ""); }
		private static ItemStack copy(ItemStack i, int amount) {
			ItemStack c = new ItemStack(i.getType(), amount);
			if (i.hasItemMeta()) c.setItemMeta(i.getItemMeta());
			return c;
		}
		public int getSize() { return items.length; }
		public ItemStack getItem(int index) { return items[index]; }
		public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType() == Material.AIR ? null : item; }
		public ItemStack[] getContents() { return items.clone(); }
		public InventoryHolder getHolder() { return holder; }
		public void clear() { Arrays.fill(items, null); }
		public int firstEmpty() { return Arrays.asList(items).indexOf(null); }
		public boolean contains(Material m) { return Arrays.stream(items).anyMatch(i -> i != null && i.getType() == m); }
		public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
			HashMap<Integer, ItemStack> left = new HashMap<>();
			for (int k = 0; k < add.length; k++) {
				ItemStack a = add[k];
				// Only DIAMOND_HOE is treated as unstackable and everything else stacks to 64.
				// Bukkit instead uses each material's own maximum stack size, such as 16 for ender
				// pearls.
				int n = a.getAmount(), max = a.getType() == Material.DIAMOND_HOE ? 1 : 64;
				for (int i = 0; i < items.length && n > 0; i++) if (items[i] != null && key(items[i]).equals(key(a)) && items[i].getAmount() < max) {
					int m = Math.min(n, max - items[i].getAmount());
					items[i].setAmount(items[i].getAmount() + m);
					n -= m;
				}
				for (int i = 0; i < items.length && n > 0; i++) if (items[i] == null) n -= (items[i] = copy(a, Math.min(n, max))).getAmount();
				if (n > 0) left.put(k, copy(a, n));
			}
			return left;
		}
	}

	static class PInv extends Inv implements PlayerInventory {
		PInv(ConsolePlayer p) { super(p, 36, "Inventory"); }
	}

	static class View extends InventoryView {
		private final HumanEntity player;
		private final Inventory top;
		private final String title;
		View(HumanEntity player, Inventory top, String title) { this.player = player; this.top = top; this.title = title; }
		public Inventory getTopInventory() { return top; }
		public Inventory getBottomInventory() { return player.getInventory(); }
		public HumanEntity getPlayer() { return player; }
		public String getTitle() { return title; }
	}
}
