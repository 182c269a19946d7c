// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import org.bukkit.event.*;

public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);
	boolean isPluginEnabled(String name);
	Plugin getPlugin(String name);
	void callEvent(Event event);
}
