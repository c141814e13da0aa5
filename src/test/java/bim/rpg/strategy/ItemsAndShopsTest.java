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
 * Inventory, loot, giving items, the NPC shop and talk, through the real client windows against
 * the real server, in a world whose area holds the shopkeeper Keeper (FightWorld), creature 0 once spawned.
 */
public class ItemsAndShopsTest {
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(keeperWorld());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
	}

	/** A copy of the installed world with Keeper, who keeps the shop Arms, talks and banks, at (12, 8). */
	static File keeperWorld() throws Exception {
		File dir = InstalledWorld.copy();
		String out = InstalledWorld.run(dir, "bim.rpg.strategy.FightWorld", "Keeper", "1", "50", "12", "8", "1", "20", "keeper");
		assertTrue(out, out.contains("Placed Keeper."));
		return dir;
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	CharObstacle character(String name) throws Exception {
		return (CharObstacle)server.read("data/character/" + name);
	}

	@Test
	public void inventoryWindowShowsDetailsEquipsAndUnequips() throws Exception {
		server.give("Alice", 0, FightWorld.sword("Short Sword", 30));
		String out = server.client("Alice", "secret1", "-", "Inventory", "InventoryInventoryFrame>Search", "SearchDialog>#0=0",
			"SearchDialog>Select", "InventoryInventoryFrame>Details", "InventoryInventoryFrame>Equip Item", "items",
			"InventoryInventoryFrame>Select Scroll Pane", "SelectScrollPaneDialog>#0=1", "SelectScrollPaneDialog>Select",
			"InventoryInventoryFrame>Search", "SearchDialog>#0=0", "SearchDialog>Select", "InventoryInventoryFrame>Unequip Item", "items");
		assertTrue(out, out.contains("Current Weight: 10 "));
		assertTrue(out, out.contains("Item Name: Short Sword/Damage Rating: 1-8/Weapon Type: Slash/Weapon Reach: 1/Item Value: 30"));
		assertTrue(out, out.contains("Items:  equipped Short Sword wealth 0 weapon Slash weight 10"));
		assertTrue(out, out.contains("Items: Short Sword equipped  wealth 0 weapon Hand weight 10"));
		assertEquals(1, character("Alice").unequippedVec.size());
		assertEquals(0, character("Alice").getEquipped().size());
	}

	@Test
	public void droppedItemLiesOnTheBlockAndWhoLootsThereSeesItTaken() throws Exception {
		server.give("Alice", 0, FightWorld.sword("Short Sword", 30));
		File aliceLog = File.createTempFile("alice", ".txt");
		Process alice = server.clientInBackground(aliceLog, "Alice", "secret1", "-", "Inventory",
			"InventoryInventoryFrame>Search", "SearchDialog>#0=0", "SearchDialog>Select", "InventoryInventoryFrame>Drop Item", "items",
			"key DOWN", "sleep:1", "key DOWN", "sleep:1", "at:12,12", "do:Loot", "InventoryTakeFrame>View Details", "sleep:25", "InventoryTakeFrame>View Details");
		try {
			GameServer.waitFor(aliceLog, "In InventoryTakeFrame>View Details", 60);
			String bob = server.client("Bob", "secret2", "Alice", "at:12,12", "do:Loot", "InventoryTakeFrame>#0=0",
				"InventoryTakeFrame>Take Item", "items");
			assertTrue(bob, bob.contains("In InventoryTakeFrame>#0=0: Area Contents: Item Name: [Short Sword] Item Weight: [10]"));
			assertTrue(bob, bob.contains("You take Short Sword."));
			assertTrue(bob, bob.contains("Items: Short Sword equipped "));
			alice.waitFor(60, TimeUnit.SECONDS);
			String out = Files.readString(aliceLog.toPath());
			// Alice dropped the sword, stepped aside (both must stand next to its block to loot) and saw it go.
			assertTrue(out, out.contains("Items:  equipped  wealth 0 weapon Hand weight 0"));
			assertTrue(out, out.contains("In InventoryTakeFrame>View Details: Area Contents: Item Name: [Short Sword] Item Weight: [10]"));
			assertTrue(out, out.contains("In InventoryTakeFrame>View Details: Area Contents: Item Name: [] Item Weight: []"));
		} finally {
			alice.destroy();
			aliceLog.delete();
		}
		assertEquals(0, character("Alice").unequippedVec.size());
		assertEquals(1, character("Bob").unequippedVec.size());
	}

	@Test
	public void itemIsGivenOnlyToACharacterInSight() throws Exception {
		server.give("Alice", 0, FightWorld.sword("Short Sword", 30));
		File bobLog = File.createTempFile("bob", ".txt");
		Process bob = server.clientInBackground(bobLog, "Bob", "secret2", "Alice", "sleep:12", "items");
		try {
			GameServer.waitFor(bobLog, "Status: Logged in.", 60);
			String out = server.client("Alice", "secret1", "Bob", "Options", "StratFrame>Give Item To", "Give Dialog>#0=0", "Give Dialog>Give Item",
				"select:Bob", "Give Dialog>Give Item", "Give Dialog>Close", "items");
			assertTrue(out, out.contains("There is no one there to give it to. You give Short Sword to Bob."));
			bob.waitFor(60, TimeUnit.SECONDS);
			String got = Files.readString(bobLog.toPath());
			assertTrue(got, got.contains("Items: Short Sword equipped  wealth 0 weapon Hand weight 10 said "));
			assertTrue(got, got.contains("Alice gives you Short Sword."));
		} finally {
			bob.destroy();
			bobLog.delete();
		}
		assertEquals(0, character("Alice").unequippedVec.size());
		assertEquals(1, character("Bob").unequippedVec.size());
	}

	@Test
	public void shopSellsWhatIsAffordableAndBuysBack() throws Exception {
		server.give("Alice", 100);
		String out = server.client("Alice", "secret1", "0", "select:0", "do:Shop", "Arms>#0=1", "Arms>Buy Item", "Arms>#0=0", "Arms>Buy Item",
			"Arms>#1=0", "Arms>Sell Item", "items", "Arms>Stop Bartering");
		assertTrue(out, out.contains("[Short Sword : 2 : 30 : 10 : 5|Great Sword : - : 500 : 10 : 5] You cannot afford Great Sword. Your Inventory: [] Wealth: 100"));
		assertTrue(out, out.contains("[Short Sword : 1 : 30 : 10 : 5|Great Sword : - : 500 : 10 : 5] You cannot afford Great Sword./Item purchased. Your Inventory: [Short Sword] Wealth: 70"));
		assertTrue(out, out.contains("[Short Sword : 1 : 30 : 10 : 5|Great Sword : - : 500 : 10 : 5|Short Sword : 1 : 30 : 10 : 5] You cannot afford Great Sword./Item purchased./You sell Short Sword for 30. Your Inventory: [] Wealth: 100"));
		assertTrue(out, out.contains("Items:  equipped  wealth 100 "));
		assertEquals(100, character("Alice").charWealthI.intValue());
	}

	@Test
	public void talkOptionWalksTheTalkTreeWhileTalking() throws Exception {
		String out = server.client("Alice", "secret1", "0", "talk:0,0,0", "select:0", "do:Talk", "talk:0,0,0", "talk:0,0,5");
		assertTrue(out, out.contains("Talk: \nReply: You talk with Keeper.\nTalk: 1 Welcome to Arms.\nTalk: \n"));
	}
}
