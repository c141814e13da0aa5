/*
 * Each test gets its own server in the keeper world. Setup creates Alice and Bob before give
 * stocks them, so Alice holds a Short Sword and no coins and Bob holds 10 coins, as the later
 * wealth checks show. The client tests start Bob's scripted client in the background and hold
 * Alice's until Bob's log shows his login. They then match both printed outputs and the character
 * files the server saved. One test skips the clients and drives the remote calls itself through
 * two logged-in sessions.
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Trade between two players and the bank, through the real client windows against the real
 * server, in a world whose Keeper (creature 0) is also the banker.
 */
public class TradeAndBankTest {
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(ItemsAndShopsTest.keeperWorld());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		server.give("Alice", 0, FightWorld.sword("Short Sword", 30));
		server.give("Bob", 10);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Deserializes the character's saved file on every call, so each assertion sees what the
	 * server has written by then rather than a live object.
	 */
	CharObstacle character(String name) throws Exception {
		return (CharObstacle)server.read("data/character/" + name);
	}

	/** Alice trades with Bob, who does his steps meanwhile; gives Alice's output then Bob's. */
	String[] trade(String[] alice, String... bob) throws Exception {
		File bobLog = File.createTempFile("bob", ".txt");
		// Bob's script needs at least a name and a password, or indexing here throws before his
		// client starts; both slots are overwritten below.
		String[] both = {bob[0], bob[1]};
		Process p = server.clientInBackground(bobLog, bob);
		try {
			// Alice's script selects Bob, so her client starts only once his log shows the login,
			// waiting at most 60.
			GameServer.waitFor(bobLog, "Status: Logged in.", 60);
			both[0] = server.client(alice);
			// The exit status is not checked: after at most 90 seconds whatever Bob's log holds is
			// returned, and finally kills his client and deletes the log even when a step throws.
			p.waitFor(90, TimeUnit.SECONDS);
			both[1] = Files.readString(bobLog.toPath());
		} finally {
			p.destroy();
			bobLog.delete();
		}
		return both;
	}

	@Test
	public void bothConfirmAndTheSwordAndCoinsChangeHands() throws Exception {
		// Alice offers item 0 and Bob offers 10 coins. The staggered sleeps let each offer reach
		// the other window before either side presses Trade, and the closing items step prints
		// what each holds afterwards.
		String[] out = trade(new String[] {"Alice", "secret1", "Bob", "select:Bob", "do:Trade", "Trade Dialog>#0=0", "sleep:6",
			"Trade Dialog>Trade", "sleep:4", "items"},
			"Bob", "secret2", "Alice", "Trade Dialog>=10", "Trade Dialog>Set Coins", "sleep:8", "Trade Dialog>Trade", "sleep:3", "items");
		assertTrue(out[0], out[0].contains("In Trade Dialog>#0=0: My Inventory [Short Sword] My Coins: 0 Alice [Short Sword]"));
		assertTrue(out[0], out[0].contains("Bob [] Coins: 10"));
		assertTrue(out[1], out[1].contains("Bob [] Coins: 10 Alice [Short Sword]"));
		assertTrue(out[0], out[0].contains("Items:  equipped  wealth 10 "));
		assertTrue(out[1], out[1].contains("Items: Short Sword equipped  wealth 0 "));
		// The saved files agree with the windows: the coins and the sword have swapped owners.
		assertEquals(10, character("Alice").charWealthI.intValue());
		assertEquals(0, character("Alice").unequippedVec.size());
		assertEquals(0, character("Bob").charWealthI.intValue());
		assertEquals("Short Sword", ((ItemMod)character("Bob").unequippedVec.elementAt(0)).getItemName());
	}

	@Test
	public void itemsMovedUpUnderAnOfferCallTheTradeOff() throws Exception {
		// Alice holds the Short Sword, a Long Sword and a Dagger; Bob stands at (16, 12).
		server.give("Alice", 0, FightWorld.sword("Long Sword", 40), FightWorld.sword("Dagger", 10));
		// Bob is moved before either logs in, so the Trade action aimed at (16, 12) finds him
		// there.
		InstalledWorld.run(server.dir, "bim.rpg.recovery.SetCharacterPosition", "Bob", "Starting Area", "16", "12");
		GameServer.Session alice = server.login("Alice", "secret1");
		GameServer.Session bob = server.login("Bob", "secret2");
		alice.remote.initMeVisLand(alice.serveID);
		bob.remote.initMeVisLand(bob.serveID);
		// A request with a reply: what was sent before it is done.
		bob.remote.getCurrentSector(bob.serveID);
		assertEquals("You trade with Bob.", alice.remote.doAction(alice.serveID, "Trade", new int[] {16, 12, -1}));
		// Index 1 of Alice's items is the Long Sword, as the next check confirms.
		alice.remote.setTradeItems(alice.serveID, new int[] {1});
		assertTrue(alice.remote.getMyTradeItemDetails(alice.serveID, new Integer(0)).contains("Long Sword"));
		bob.remote.confirmTrade(bob.serveID);
		bob.remote.getCurrentSector(bob.serveID);
		// The Dagger becomes item 1.
		alice.remote.drop(alice.serveID, new Integer(0));
		// The offered slot now holds the Dagger, so the checks expect no exchange: Bob gets
		// nothing and Alice keeps the Long Sword, now her first item.
		alice.remote.confirmTrade(alice.serveID);
		PlayerShopsTest.logout(alice);
		PlayerShopsTest.logout(bob);
		assertEquals(0, character("Bob").unequippedVec.size());
		assertEquals("Long Sword", ((ItemMod)character("Alice").unequippedVec.elementAt(0)).getItemName());
	}

	@Test
	public void cancelledTradeClosesBothWindowsAndChangesNothing() throws Exception {
		// Bob asks for 50 of his 10 coins while Alice cancels after 4 seconds. Later steps on both
		// sides find no window, and nothing changes hands.
		String[] out = trade(new String[] {"Alice", "secret1", "Bob", "select:Bob", "do:Trade", "Trade Dialog>#0=0", "sleep:4",
			"Trade Dialog>Cancel", "sleep:2", "Trade Dialog>Trade", "items"},
			"Bob", "secret2", "Alice", "Trade Dialog>=50", "Trade Dialog>Set Coins", "sleep:12", "Trade Dialog>Set Coins", "items");
		// Bob cannot offer more coins than he has.
		assertTrue(out[1], out[1].contains("You do not have 50 coins."));
		assertTrue(out[0], out[0].contains("No window Trade Dialog"));
		assertTrue(out[1], out[1].contains("No window Trade Dialog"));
		assertTrue(out[0], out[0].contains("Items: Short Sword equipped  wealth 0 "));
		assertEquals(1, character("Alice").unequippedVec.size());
		assertEquals(10, character("Bob").charWealthI.intValue());
		// Alice logs out in the middle of a trade: Bob's window closes too.
		out = trade(new String[] {"Alice", "secret1", "Bob", "select:Bob", "do:Trade", "sleep:3"},
			"Bob", "secret2", "Alice", "Trade Dialog>=5", "sleep:8", "Trade Dialog>Set Coins");
		assertTrue(out[1], out[1].contains("In Trade Dialog>=5"));
		assertTrue(out[1], out[1].contains("No window Trade Dialog"));
	}

	@Test
	public void itemStoredInANewBankCategoryIsThereAfterLoggingInAgain() throws Exception {
		// Creature 0 is the banker here. Alice names a category Weapons, adds it, picks entries in
		// the dialog's lists and banks the sword before closing.
		String out = server.client("Alice", "secret1", "0", "select:0", "do:Bank", "Bank Dialog>=Weapons", "Bank Dialog>Add Category",
			"Bank Dialog>#1=1", "Bank Dialog>#0=0", "Bank Dialog>Add to Bank", "Bank Dialog>Done Banking", "items");
		// The bank has its category Main from the first visit.
		assertTrue(out, out.contains("In Bank Dialog>=Weapons: Inventory: [Short Sword] Bank: {Main} New Category Name: Weapons []"));
		assertTrue(out, out.contains("In Bank Dialog>Add to Bank: Inventory: [] Bank: {Weapons} New Category Name: Weapons [Short Sword]"));
		assertTrue(out, out.contains("Items:  equipped  wealth 0 weapon Hand weight 0"));
		out = server.client("Alice", "secret1", "0", "select:0", "do:Bank", "Bank Dialog>#1=1", "Bank Dialog>#2=0", "Bank Dialog>Add to Inventory",
			"Bank Dialog>Done Banking", "items");
		assertTrue(out, out.contains("In Bank Dialog>#1=1: Inventory: [] Bank: {Weapons} New Category Name: [Short Sword]"));
		assertTrue(out, out.contains("Items: Short Sword equipped  wealth 0 weapon Hand weight 10"));
		// Withdrawing empties the category in the saved file and returns the sword to Alice's
		// unequipped items.
		assertEquals(0, character("Alice").getBank("Weapons").size());
		assertEquals(1, character("Alice").unequippedVec.size());
	}
}
