/*
 * Checks mail, quest point spending, deity choice, item making and wand charges through client
 * scripts run against a live GameServer. Each test builds its own server and sometimes writes
 * world files first with the WalkTest helpers. If setup throws before the server is assigned, the
 * field stays null, which is why stopServer checks it. item() builds the plain ItemMod used as
 * goods, recipe components and the wand. Assertions read the client's printed lines and the saved
 * character through character().
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Mail, the quest manager, deities, making items and affect items, through the real client
 * against the real server.
 */
public class MailQuestsAndItemsTest {
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	/**
	 * Every item from this helper shares the same constructor values and differs only in its name.
	 */
	static ItemMod item(String name) {
		return new ItemMod(name, 9, new Vector(), 1, 1, new WeightedAdvantage(), 0, 5, 0);
	}

	CharObstacle character(String name) throws Exception {
		return (CharObstacle)server.read("data/character/" + name);
	}

	@Test
	public void aliceMailsOfflineBobCoinsAndANoteWhichHeTakesAtHisNextLogin() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		// Alice gets 20 coins and a Note to mail.
		server.give("Alice", 20, item("Note"));
		// The first send goes to a name that does not exist. The second asks for 500 coins, more
		// than she has. Only the third, with 5 coins and the Note, is sent.
		String out = server.client("Alice", "secret1", "-", "call:mailSendMessage:Nobody:Hi:Hello:1:Note",
			"call:mailSendMessage:Bob:Hi:Hello:500:Note", "call:mailSendMessage:Bob:A note:Here you are.:5:Note", "items");
		assertTrue(out, out.contains("told: There is no character named Nobody."));
		assertTrue(out, out.contains("told: You don't have 500 coins."));
		assertTrue(out, out.contains("told: Your message is sent to Bob."));
		// Only the accepted send took coins, so 20 - 5 leaves her with 15.
		assertTrue(out, out.contains("Items:  equipped  wealth 15 "));
		// Bob was offline, and the message waits in his saved file as one new message.
		assertEquals(1, character("Bob").newMessageCount.intValue());
		// Bob opens message 0, takes its coins and its item, deletes it and closes the mailbox.
		out = server.client("Bob", "secret2", "-", "StratFrame>Open Mailbox", "Mailbox Dialog>#0=0", "Mailbox Dialog>Retrieve Coins",
			"Mailbox Dialog>Retrieve Item", "Mailbox Dialog>Delete Message", "Mailbox Dialog>Close Mailbox", "items");
		assertTrue(out, out.contains("In Mailbox Dialog>#0=0: Messages: [Alice: A note] Message Body: Here you are. 5 Note"));
		assertTrue(out, out.contains("In Mailbox Dialog>Delete Message: Messages: [] Message Body:"));
		// The 5 mailed coins and the Note are now Bob's.
		assertTrue(out, out.contains("Items: Note equipped  wealth 5 "));
		assertEquals(0, character("Bob").getMailbox().size());
	}

	@Test
	public void questPointsAreSpentOnlyAtAQuestManagerAndNeverMoreThanAliceHas() throws Exception {
		// Starts the world through CreatureWorldServer so the script can select creature 0 and
		// open the Quest Manager on it.
		server = new GameServer(InstalledWorld.copy(), "bim.rpg.strategy.CreatureWorldServer", "12", "5", "quest");
		server.createCharacter("Alice", "secret1");
		// Alice has 3 quest points to spend.
		server.edit("Alice", co -> co.questPoints = new Integer(3));
		// She asks to spend 2 points before selecting anyone, then spends 2 in the dialog, tries
		// 5, and finally calls spendQuestPoints for 2 more while only 1 is left.
		String out = server.client("Alice", "secret1", "0", "call:spendQuestPoints:2:1", "select:0", "do:Quest Manager",
			"Quest Manager Dialog>=2", "Quest Manager Dialog>Spend Experience", "Quest Manager Dialog>=5", "Quest Manager Dialog>Spend Experience",
			"call:spendQuestPoints:2:50", "Quest Manager Dialog>Done", "items");
		// Away from the quest manager nothing is spent; there, no more than she has (the dialog refuses 5 itself).
		assertTrue(out, out.contains("Reply: 3, 0\n"));
		// Spending 2 of her 3 points leaves 1 and gives 20 experience.
		assertTrue(out, out.contains("In Quest Manager Dialog>Spend Experience: Quest Points: 1 Experience: 20 "));
		assertTrue(out, out.contains("Error. You don't have enough."));
		// The last request asked for 2 points, but only her 1 remaining point was spent, leaving 0
		// points and 10 coins.
		assertTrue(out, out.contains("Reply: 0, 10\n"));
		assertTrue(out, out.contains("Items:  equipped  wealth 10 "));
		assertEquals(0, character("Alice").questPoints.intValue());
	}

	@Test
	public void aliceSeesADeitysStatisticsAndFollowsIt() throws Exception {
		File dir = InstalledWorld.copy();
		// As DeityBuilder saves a listed deity: strength +3, luck +1.
		Hashtable listed = new Hashtable();
		// Seven modifiers in the order the Deity Dialog prints them: strength +3 and luck +1, the
		// rest 0.
		listed.put("Sol", new int[] {3, 0, 0, 0, 0, 0, 1});
		// The deity list is written before the server starts, so Sol is listed when the dialog
		// opens.
		WalkTest.write(dir, "data/deity/ListedDeities", listed);
		server = new GameServer(dir);
		server.createCharacter("Alice", "secret1");
		String out = server.client("Alice", "secret1", "-", "Options", "StratFrame>Deity", "Deity Dialog>#0=0", "Deity Dialog>Get Statistics",
			"Deity Dialog>Set Deity", "Statistics");
		assertTrue(out, out.contains("[Sol] Deity: Sol Statistics Modifiers: Strength: 3 Dexterity: 0 Vitality: 0 Resilience: 0 Wisdom: 0 "
			+ "Intelligence: 0 Luck: 1"));
		assertTrue(out, out.contains("After Statistics: statistics 30"));
		// The chosen deity is kept in the saved character.
		assertEquals("Sol", character("Alice").statMod.getDeity());
	}

	@Test
	public void aliceMakesAnAxeAtAMakeItemBlockAndOnlyACastSpendsHerWandsCharge() throws Exception {
		File dir = InstalledWorld.copy();
		// The recipe as ItemBuilder saves it, and a make-item block beside the start as AreaBuilder makes one.
		ItemMod axe = item("Axe");
		// The recipe needs a Stick and a Stone.
		axe.setItemComponents(new Vector(Arrays.asList("Stick", "Stone")));
		WalkTest.write(dir, "items/Axe", axe);
		// The block is marked in the saved map before the server starts, so the running world
		// includes it.
		TreeMap map = (TreeMap)WalkTest.read(dir, "maps/main_map");
		WalkTest.block((AreaBlockGroup)map.get("Starting Area"), 14, 12, AreaBlock.MAKEITEM);
		WalkTest.write(dir, "maps/main_map", map);
		server = new GameServer(dir);
		server.createCharacter("Alice", "secret1");
		// Blessing covers a 3 x 3 area and takes one tick of concentration.
		SpellMod bless = new SpellMod("Blessing", 12, 3, new boolean[][] {{true, true, true}, {true, true, true}, {true, true, true}}, 0,
			SkillsAndSpellsTest.affect(CharAffect.BLESSAFFECT, "", -1, 3));
		bless.setConcentrationTime(1);
		ItemMod wand = item("Wand");
		// The wand casts Blessing and starts with 2 charges.
		wand.setAffect(ItemMod.AFFECTSPELL);
		wand.setAffectSpell(bless);
		wand.setAffectCharges(2);
		// Stick, Stone and Wand become unequipped items 0, 1 and 2, which are the indexes the
		// script uses.
		server.give("Alice", 0, item("Stick"), item("Stone"), wand);
		// makeItem with 0 and 1 runs before she is at the block and is refused. doAction at 14,12
		// starts the work, and makeItem with 0 and 2, the Stick and the Wand, is refused again.
		// The dialog then picks items 0 and 1 and makes the Axe. Afterwards the wand is used
		// twice, and the second use is aborted.
		String out = server.client("Alice", "secret1", "-", "call:makeItem:0,1", "call:doAction:Make Item:14,12,-1", "call:makeItem:0,2",
			"Make Item Dialog>#0=0", "Make Item Dialog>#0=1", "Make Item Dialog>Make Item", "sleep:3", "items",
			"click Set Affect Item", "pick Wand", "call:useAffectItem", "target Area 12 12", "affected 8", "call:useAffectItem",
			"click Abort Now", "call:getAffectItems");
		// Only at the block, and only from the recipe's items.
		assertTrue(out, out.matches("(?s).*Reply: Item not made.\n.*Reply: You set to work.\n.*Reply: Item not made.\n.*"));
		assertTrue(out, out.contains("Item Status: You made Axe."));
		// The Stick and Stone are used up, so the Wand remains and the Axe is added.
		assertTrue(out, out.contains("Items: Wand|Axe equipped "));
		// A charge is spent when the Bless is cast; the second use is aborted at its target and spends none.
		assertTrue(out, out.contains("Reply: Wand: 2\n"));
		assertTrue(out, out.contains("Affected by: Bless : 0 : "));
		assertTrue(out, out.contains("Reply: Wand: 1\n"));
		assertTrue(out, out.contains("Reply: Wand\n"));
		// The Wand is now item 0, because the two items before it were used up.
		assertEquals(1, ((ItemMod)character("Alice").getUnequipped().elementAt(0)).getAffectCharges());
	}
}
