/*
 * Tests the clan HQ and rally warps, the shared clan vault, and the clan bank with its deposit,
 * withdraw and claim-buying commands. It checks messages, wallets and the Clans and Clan_Chests
 * files. Warps wait when someone outside the clan is nearby, vault contents are stored per clan,
 * and bank amounts must use two decimals.
 */
package m.h.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class HomeTest extends ServerTest {

	private double wallet(String name) {
		return server.economy().getBalance(server.player(name));
	}

	@Test
	public void hqAndRallyTeleportAndWaitNearOutsiders() throws Exception {
		start(ALL);
		has(run("Steve join", "Bob join", "Steve /clan create Red", "Steve /clan invite Bob", "Bob /clan accept Red", "Steve /clan hq", "Steve /rally"),
				"[Steve] [Clans]: Your clan has no HQ set.", "[Steve] [Clans]: Your clan has no Rally set.");
		// The HQ can only be set inside the clan's own claim, so setting it before claiming fails.
		has(run("Steve move 500 64 500", "Steve /clan sethq"), "You can only set the HQ inside your clan's own claim.");
		has(run("Steve /clan claim", "Steve /clan sethq"), "[Steve] [Clans]: Steve set the clan HQ @ X: 500 Y: 64 Z: 500");
		assertEquals(500, yml("Clans").getDouble("Red.HQ.x"));
		has(run("Steve move 300 64 300", "Steve /clan setrally", "Steve move 0 64 0", "Steve /hq"),
				"Steve set the clan Rally @ X: 300", "[Steve] teleported to world 500 64 500", "Teleported to the clan HQ.");
		// Alex is clanless and near Steve, so the rally warp waits the default 5 seconds instead
		// of teleporting at once.
		String out = run("Alex join", "Steve move 0 64 0", "Steve /clan rally");
		has(out, "[Steve] [Clans]: Someone outside your clan is near. Teleporting in 5 seconds.");
		hasNot(out, "teleported");
		has(run("wait 5"), "[Steve] teleported to world 300 64 300", "Teleported to the clan Rally.");
		// With the delay set to 2 seconds, waiting 1.95 seconds is not enough, and the extra 0.05
		// completes the teleport.
		server.plugin().getConfig().set("Clans.Warp-Delay.Seconds", 2);
		out = run("Alex move 300 64 300", "Steve /clan hq", "wait 1.95");
		has(out, "Teleporting in 2 seconds");
		hasNot(out, "teleported");
		has(run("wait 0.05"), "[Steve] teleported to world 500 64 500");
		has(run("Bob /clan setrally"), "[Bob] [Clans]: You need to be a higher rank to do this!");
	}

	@Test
	public void vaultKeepsItemsForItsClanOnly() throws Exception {
		start(ALL);
		run("Steve join", "Bob join", "Alex join", "Carl join", "Steve /clan create Red", "Steve /clan invite Bob", "Bob /clan accept Red",
				"Alex /clan create Blue", "Steve /clan vault", "Steve fill 3 DIAMOND 5");
		has(run("Bob /clan vault", "Bob close", "Steve /clan vault", "Steve close"), "[Bob] opened CLAN VAULT  Bank: 0.0: 3=DIAMOND x5",
				"[Steve] opened CLAN VAULT  Bank: 0.0: 3=DIAMOND x5");
		// Vault items are saved under the clan name and slot number, so Red.3 holds the diamonds.
		assertEquals("DIAMOND", yml("Clan_Chests").getItemStack("Red.3").getType().name());
		has(run("Steve /clan info"), "[Steve] Vault: set (Click)");
		has(run("Steve /vault", "Steve close", "Bob /clan chest"), "[Steve] opened CLAN VAULT  Bank: 0.0: 3=DIAMOND x5",
				"[Bob] opened CLAN VAULT  Bank: 0.0: 3=DIAMOND x5");
		has(run("Bob fill 4 STONE", "Bob close", "Steve /clan vault"), "[Steve] opened CLAN VAULT  Bank: 0.0: 3=DIAMOND x5, 4=STONE x1");
		String out = run("Alex /vault");
		// Blue's vault opens empty, which shows that vault contents are kept per clan.
		has(out, "[Alex] opened CLAN VAULT  Bank: 0.0: ");
		hasNot(out, "DIAMOND");
		has(run("Carl /clan vault", "Carl /vault"), "[Carl] [Clans]: You are not in a clan.");
	}

	@Test
	public void bankDepositAndWithdraw() throws Exception {
		start(ALL);
		run("Steve join", "Bob join", "Steve /clan create Red", "Steve /clan invite Bob", "Bob /clan accept Red");
		has(run("Steve /clan bank deposit 10.00"), "[Bob] [Clans]: Steve deposited 10.00 into the clan bank.");
		assertEquals(990, wallet("Steve"));
		has(run("Steve /clan bank withdraw 5.00"), "Steve withdrew 5.00 from the clan bank.");
		assertEquals(995, wallet("Steve"));
		assertEquals(5, yml("Clans").getDouble("Red.bank"));
		String out = run("Steve /clan bank deposit 10", "Steve /clan bank deposit ten", "Steve /clan bank withdraw 5", "Steve /clan bank withdraw five");
		// Amounts without exactly two decimals, such as 10 or ten, each get the format message.
		assertEquals("[Steve] [Clans]: Amount must be in format ?.##\n".repeat(4).strip(), out);
		has(run("Bob /clan bank withdraw 1.00"), "[Bob] [Clans]: You need to be a higher rank to do this.");
		// Withdraw is capped by the bank balance and deposit by the player's own money.
		has(run("Steve /clan bank withdraw 6.00", "Steve /clan bank deposit 2000.00"), "The clan bank only holds 5.00.", "You don't have enough money!");
		// Negative amounts are refused, leaving both wallets and the bank as they were.
		has(run("Bob /clan bank deposit -5.00", "Steve /clan bank withdraw -100.00"), "[Bob] [Clans]: -5.00 isn't a valid amount.", "[Steve] [Clans]: -100.00 isn't a valid amount.");
		assertEquals(1000, wallet("Bob"));
		assertEquals(995, wallet("Steve"));
		assertEquals(5, yml("Clans").getDouble("Red.bank"));
	}

	@Test
	public void buyClaimsFromTheBank() throws Exception {
		start(ALL);
		run("Steve join", "Steve /clan create Red", "Steve /clan bank deposit 120.00");
		// Two claims take 100 of the 120 deposited, leaving 20, and raise the cap from 5 to 7.
		has(run("Steve /clan buy claims 2", "Steve /clan info"), "Steve bought 2 claims with clan money.", "[Steve] Claims: 0/7");
		assertEquals(20, yml("Clans").getDouble("Red.bank"));
		assertEquals(2, yml("Clans").getInt("Red.claimsBought"));
		// One more claim costs more than the 20 left, and a non-numeric count is rejected; neither
		// changes the bank or the bought count.
		has(run("Steve /clan buy claims 1", "Steve /clan buy claims two"), "Your clan doesn't have enough money.", "[Steve] [Clans]: two isn't a number.");
		assertEquals(20, yml("Clans").getDouble("Red.bank"));
		assertEquals(2, yml("Clans").getInt("Red.claimsBought"));
	}
}
