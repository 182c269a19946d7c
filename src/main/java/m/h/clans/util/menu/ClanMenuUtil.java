/*
 * Holds the player a clan menu opens for and the clan name it highlights; clanToView stays null
 * until set.
 */
package m.h.clans.util.menu;

import org.bukkit.entity.Player;

public class ClanMenuUtil {

	private Player owner;
	private String clanToView;

	public ClanMenuUtil(Player owner) {
		this.owner = owner;
	}

	public Player getOwner() {
		return owner;
	}

	public void setClanToView(String clanToView) {
		this.clanToView = clanToView;
	}

	public String getClanToView() {
		return clanToView;
	}
}
