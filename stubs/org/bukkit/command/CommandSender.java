// Stand-in for Bukkit's CommandSender.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public interface CommandSender {
	void sendMessage(String message);
	String getName();
	boolean hasPermission(String name);
	Spigot spigot();

	class Spigot {
		public void sendMessage(BaseComponent component) { throw new UnsupportedOperationException("Not supported yet."); }
		public void sendMessage(BaseComponent... components) { throw new UnsupportedOperationException("Not supported yet."); }
	}
}
