/*
 * Tests player seller shops and barter shops by calling the remote requests directly on logged-in
 * sessions, without going through windows. start() gives Alice three swords and each character
 * some coins. The tests then log characters in and out in turn, and logout() makes sure a
 * character is saved before its file is read or it logs in again. Some steps happen while a shop
 * owner is offline, so the tests also check what the owner finds at the next login. Assertions
 * check the reply of each request and the saved character read through server.read.
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Player seller shops and barter shops, through the client's requests (TCliRemote2) after a login.
 * Shops of characters who are offline are served from their files.
 */
public class PlayerShopsTest {
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	/**
	 * The swords are given as Medium, Large, Small, so they are Alice's items 0, 1 and 2, and
	 * selling item 0 again and again takes them in that order.
	 */
	private void start(int aliceCoins, int bobCoins) throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		server.give("Alice", aliceCoins, sword(1), sword(2), sword(0));
		server.give("Bob", bobCoins);
	}

	/** Small, Medium or Large Sword, with the size (0, 1 or 2) as its required level. */
	private static ItemMod sword(int size) {
		// The required level is set on the clone, not on the entry of ABWeapon.weaponSword.
		ItemMod item = (ItemMod)ABWeapon.weaponSword[size].clone();
		item.setRequiredLevel(size);
		return item;
	}

	/** Logs out and waits until the server has saved the character and closed the connections. */
	static void logout(GameServer.Session s) throws Exception {
		s.remote.logoutNow(s.serveID);
		// transferTo blocks until the stream ends, so draining both sockets returns only after the
		// server has closed both of them. The bytes read are thrown away.
		s.back.getInputStream().transferTo(OutputStream.nullOutputStream());
		s.request.getInputStream().transferTo(OutputStream.nullOutputStream());
	}

	@Test
	public void swordSoldToBobWhileAliceIsOfflineGivesHerTheCoinsAndALogLine() throws Exception {
		// Alice has no coins, and Bob has 30.
		start(0, 30);
		GameServer.Session alice = server.login("Alice", "secret1");
		// Each sale removes item 0, so the three calls sell the Medium Sword for 20, the Large
		// Sword for 50 and the Small Sword for 5.
		alice.remote.playerSellingSellItem(alice.serveID, new Integer(0), new Integer(20));
		alice.remote.playerSellingSellItem(alice.serveID, new Integer(0), new Integer(50));
		alice.remote.playerSellingSellItem(alice.serveID, new Integer(0), new Integer(5));
		// Taking back the Small Sword returns 2, its row in the list. Asking again returns -1
		// because that row is gone.
		assertEquals(new Integer(2), alice.remote.playerSellingUnsellItem(alice.serveID, "Small Sword: 5"));
		assertEquals(new Integer(-1), alice.remote.playerSellingUnsellItem(alice.serveID, "Small Sword: 5"));
		assertArrayEquals(new String[] {"Medium Sword: 20", "Large Sword: 50"}, alice.remote.playerSellingList(alice.serveID));
		logout(alice);

		GameServer.Session bob = server.login("Bob", "secret2");
		// The search matches "sword" regardless of case at location 0. The last two arguments
		// bound the required level from 0 to 50, so both swords pass.
		assertArrayEquals(new String[] {"Medium Sword: 20", "Large Sword: 50"}, bob.remote.playerSellingSearch(bob.serveID, "sword", new Integer(0), "0", "50"));
		// Sorting reorders the last search result, and the purchase indexes below refer to this
		// order.
		assertArrayEquals(new String[] {"Large Sword: 50", "Medium Sword: 20"}, bob.remote.playerSellingSearchSort(bob.serveID, new Byte(PlayerSellerItemComparator.PRICE_DESCENDING)));
		assertTrue(bob.remote.playerSellingItemDetails(bob.serveID, new Integer(0))[0].contains("Item Name: Large Sword"));
		// Row 0 is the Large Sword at 50, more than Bob's 30. Row 1, the Medium Sword at 20, is
		// bought, which leaves him 10.
		assertEquals("You do not have enough coins.", bob.remote.playerSellingPurchase(bob.serveID, new Integer(0)));
		assertEquals("Item purchased.", bob.remote.playerSellingPurchase(bob.serveID, new Integer(1)));
		// The bought row is gone from the search, as from the client's list.
		assertEquals("You do not have enough coins.", bob.remote.playerSellingPurchase(bob.serveID, new Integer(0)));
		assertEquals(new Integer(10), bob.remote.playerBarteringCharacterCoins(bob.serveID));
		logout(bob);
		// The bought sword is the last item in Bob's saved inventory.
		assertEquals("Medium Sword", ((ItemMod)((CharObstacle)server.read("data/character/Bob")).unequippedVec.lastElement()).getItemName());

		alice = server.login("Alice", "secret1");
		// The 20 coins from the sale are held in her shop while she was offline.
		assertEquals(new Integer(20), alice.remote.playerSellingCoins(alice.serveID));
		assertTrue(alice.remote.playerSellingLog(alice.serveID).endsWith(": Bob bought Medium Sword for 20 coins."));
		// Retrieving moves the 20 shop coins into her own coins, from 0 to 20.
		alice.remote.playerSellingRetrieveCoins(alice.serveID);
		alice.remote.playerSellingDeleteLog(alice.serveID);
		assertEquals(new Integer(0), alice.remote.playerSellingCoins(alice.serveID));
		assertEquals("", alice.remote.playerSellingLog(alice.serveID));
		assertEquals(new Integer(20), alice.remote.playerBarteringCharacterCoins(alice.serveID));
		assertArrayEquals(new String[] {"Large Sword: 50"}, alice.remote.playerSellingList(alice.serveID));
	}

	@Test
	public void searchFiltersByEquipLocationAndLevelAndAnOnlineSellerIsPaidAtOnce() throws Exception {
		start(0, 30);
		GameServer.Session alice = server.login("Alice", "secret1");
		alice.remote.playerSellingSellItem(alice.serveID, new Integer(0), new Integer(20));
		// The two sales put up the Medium Sword at 20 and then the Large Sword at 50.
		alice.remote.playerSellingSellItem(alice.serveID, new Integer(0), new Integer(50));
		// A request with a reply: the two sales before it are done.
		assertEquals(2, alice.remote.playerSellingList(alice.serveID).length);
		GameServer.Session bob = server.login("Bob", "secret2");
		// Location 1 of the client's choice is EQUIPLOCATIONMAP[0], Holding Right; 2 is Head.
		assertEquals(2, bob.remote.playerSellingSearch(bob.serveID, "", new Integer(1), "0", "50").length);
		assertEquals(0, bob.remote.playerSellingSearch(bob.serveID, "", new Integer(2), "0", "50").length);
		assertEquals(0, bob.remote.playerSellingSearch(bob.serveID, "Axe", new Integer(0), "0", "50").length);
		// A seller's own items do not appear in her own search.
		assertEquals(0, alice.remote.playerSellingSearch(alice.serveID, "", new Integer(0), "0", "50").length);
		// The level range 0 to 1 leaves out the Large Sword, which requires level 2.
		assertArrayEquals(new String[] {"Medium Sword: 20"}, bob.remote.playerSellingSearch(bob.serveID, "", new Integer(0), "0", "1"));
		assertEquals("Item purchased.", bob.remote.playerSellingPurchase(bob.serveID, new Integer(0)));
		// Alice is online, so her shop coins show the payment at once.
		assertEquals(new Integer(20), alice.remote.playerSellingCoins(alice.serveID));
		logout(alice);
		// The payment is also in her saved seller shop after logout.
		assertEquals(20, ((CharObstacle)server.read("data/character/Alice")).sellerShop.getCoins());
	}

	@Test
	public void barterOrderFilledByAliceIsRetrievedByBob() throws Exception {
		start(0, 30);
		GameServer.Session bob = server.login("Bob", "secret2");
		// Bob moves 12 of his 30 coins into his barter shop.
		assertEquals(new Integer(12), bob.remote.playerBarteringAddBarterCoins(bob.serveID, new Integer(12)));
		// An order for 2 Small Swords at 5 coins each, with coins locked for 1 day.
		assertEquals(Boolean.TRUE, bob.remote.playerBarteringAddBarterItem(bob.serveID, "Small Sword", new Integer(5), new Integer(2), new Integer(1)));
		assertEquals(new Integer(12), bob.remote.playerBarteringBarterCoins(bob.serveID));
		// 30 - 12 leaves 18 coins outside the barter shop.
		assertEquals(new Integer(18), bob.remote.playerBarteringCharacterCoins(bob.serveID));

		GameServer.Session alice = server.login("Alice", "secret1");
		String[] found = alice.remote.playerBarteringSearch(alice.serveID, "small");
		assertEquals(1, found.length);
		// A search row begins with the name, the price and the count still wanted.
		assertTrue(found[0], found[0].startsWith("Small Sword: 5: 2: "));
		assertEquals("Item sold.", alice.remote.playerBarteringSell(alice.serveID, new Integer(0)));
		// Alice had only one Small Sword, so a second sale finds none.
		assertEquals("You have no Small Sword.", alice.remote.playerBarteringSell(alice.serveID, new Integer(0)));
		// Alice had 0 coins, so the 5 she now has are the sale price.
		assertEquals(new Integer(5), alice.remote.playerBarteringCharacterCoins(alice.serveID));

		assertArrayEquals(new String[] {"Small Sword"}, bob.remote.playerBarteringPurchasedList(bob.serveID));
		assertTrue(bob.remote.playerBarteringItemDetails(bob.serveID, new Integer(0))[0].contains("Item Name: Small Sword"));
		assertTrue(bob.remote.playerBarteringLog(bob.serveID).endsWith(": Alice sold you Small Sword for 5 coins."));
		// The order now wants one sword instead of two.
		assertTrue(bob.remote.playerBarteringList(bob.serveID)[0].startsWith("Small Sword: 5: 1: "));
		bob.remote.playerBarteringRetrievePurchasedItem(bob.serveID, new Integer(0));
		bob.remote.playerBarteringDeleteLog(bob.serveID);
		assertEquals(0, bob.remote.playerBarteringPurchasedList(bob.serveID).length);
		assertEquals("", bob.remote.playerBarteringLog(bob.serveID));
		logout(bob);
		CharObstacle saved = (CharObstacle)server.read("data/character/Bob");
		assertEquals("Small Sword", ((ItemMod)saved.unequippedVec.lastElement()).getItemName());
		// 12 - 5 leaves 7 coins in the barter shop.
		assertEquals(7, saved.barterShop.getCoins());
	}

	@Test
	public void coinsOfOrdersStayLockedUntilTheirDateAndAnOfflineBuyerPaysOnlyWhatItHas() throws Exception {
		start(0, 30);
		GameServer.Session bob = server.login("Bob", "secret2");
		// Bob asks to move 100 coins but has only 30, so 30 are moved.
		assertEquals(new Integer(30), bob.remote.playerBarteringAddBarterCoins(bob.serveID, new Integer(100)));
		// Each request takes the server a quarter second: a lock of 0 days is over by the next one.
		assertEquals(Boolean.TRUE, bob.remote.playerBarteringAddBarterItem(bob.serveID, "Small Sword", new Integer(15), new Integer(1), new Integer(0)));
		assertEquals(Boolean.TRUE, bob.remote.playerBarteringAddBarterItem(bob.serveID, "Large Sword", new Integer(10), new Integer(2), new Integer(3)));
		// 11 coins is more than the 10 that are free, so the order is refused. The Axe order needs
		// only 1 coin and is accepted.
		assertEquals(Boolean.FALSE, bob.remote.playerBarteringAddBarterItem(bob.serveID, "Medium Sword", new Integer(11), new Integer(1), new Integer(0)));
		assertEquals(Boolean.TRUE, bob.remote.playerBarteringAddBarterItem(bob.serveID, "Axe", new Integer(1), new Integer(1), new Integer(0)));
		// Only 10 of the 15 coins asked for come out: the 20 locked by the Large Sword order stay,
		// leaving 20 in the shop.
		assertEquals(new Integer(10), bob.remote.playerBarteringRemoveBarterCoins(bob.serveID, new Integer(15)));
		String[] orders = bob.remote.playerBarteringList(bob.serveID);
		// orders holds Small, Large and Axe in the order they were placed. Afterwards the list
		// still holds the first two orders, so the Large Sword order, whose coins are locked,
		// stays in the list. The Axe order is gone.
		bob.remote.playerBarteringRemoveBarterItem(bob.serveID, orders[1]);
		bob.remote.playerBarteringRemoveBarterItem(bob.serveID, orders[2]);
		assertArrayEquals(new String[] {orders[0], orders[1]}, bob.remote.playerBarteringList(bob.serveID));
		logout(bob);

		GameServer.Session alice = server.login("Alice", "secret1");
		assertEquals(2, alice.remote.playerBarteringSearch(alice.serveID, "Sword").length);
		// Row 1 is the Large Sword order, which pays 10 of Bob's 20. Row 0 wants 15 more, and Bob,
		// now offline, has only 10 left.
		assertEquals("Item sold.", alice.remote.playerBarteringSell(alice.serveID, new Integer(1)));
		assertEquals("Bob cannot pay for it now.", alice.remote.playerBarteringSell(alice.serveID, new Integer(0)));
		CharObstacle saved = (CharObstacle)server.read("data/character/Bob");
		assertEquals(10, saved.barterShop.getCoins());
		assertEquals("Large Sword", ((ItemMod)saved.barterShop.getPurchased().elementAt(0)).getItemName());
	}
}
