// Stand-in for Bukkit's Command.
package org.bukkit.command;

import java.util.*;

public abstract class Command {
	private final String name;
	private final List<String> aliases = new ArrayList<>();

	protected Command(String name) { this.name = name; }

	public String getName() { return name; }
	public List<String> getAliases() { return aliases; }
}
