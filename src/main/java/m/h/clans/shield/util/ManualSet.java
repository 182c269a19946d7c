/*
 * Flips the global raid-shield flag and broadcasts its new state to the whole server.
 */
package m.h.clans.shield.util;

import m.h.clans.commands.ClanCommand;
import m.h.clans.shield.Activate;
import m.h.clans.util.Strings;

import org.bukkit.Bukkit;

public class ManualSet {

	public static void change() {
		// Each call inverts the flag, so two calls in a row restore the earlier state.
		Activate.raidShield = !Activate.raidShield;
		if(Activate.raidShield)
			Bukkit.broadcastMessage(Strings.colorize(ClanCommand.pref + "&aThe raid shield is up: raids are now closed."));
		else
			Bukkit.broadcastMessage(Strings.colorize(ClanCommand.pref + "&cThe raid shield is down: raids are now open."));
	}
}
