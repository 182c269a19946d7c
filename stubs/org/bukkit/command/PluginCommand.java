// Stand-in for Bukkit's PluginCommand.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		owningPlugin = owner;
		setExecutor(null);
	}

	/**
	 * A null executor falls back to the owner only if it implements CommandExecutor, otherwise it
	 * stays null; Bukkit always falls back to the owning plugin.
	 */
	public void setExecutor(CommandExecutor executor) { this.executor = executor == null && owningPlugin instanceof CommandExecutor e ? e : executor; }
	public CommandExecutor getExecutor() { return executor; }
	public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
	public TabCompleter getTabCompleter() { return completer; }
}
