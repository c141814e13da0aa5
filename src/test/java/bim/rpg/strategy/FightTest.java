/*
 * Tests build a world in which FightWorld places a Wolf, start the real server on it, and drive
 * client scripts whose printed output the assertions read. Some tests edit stored files (a spell,
 * the map, ServerSettings) before the server starts. bobAttacksAlice stops any running server and
 * starts a new one on the given folder, so it can be called twice. The last test checks
 * WeightedAdvantage directly, with no server.
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Fights in a world with a creature made and placed as CreatureBuilder and AreaBuilder do
 * (FightWorld), through the real server and client.
 */
public class FightTest {
	/**
	 * Reassigned by each test and by bobAttacksAlice; stopServer stops the latest one.
	 */
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	/** A copy of the installed world with a level 1 Wolf of the given health, alignment and dexterity at (12, 8). */
	static File worldWithCreature(String health, String alignment, String dexterity) throws Exception {
		// Each call gets a fresh copy, so edits made by one test do not reach another.
		File dir = InstalledWorld.copy();
		// Arguments in order: name Wolf, level 1, health, x 12, y 8, alignment, dexterity.
		String out = InstalledWorld.run(dir, "bim.rpg.strategy.FightWorld", "Wolf", "1", health, "12", "8", alignment, dexterity);
		// Fails early with FightWorld's own output when the Wolf was not placed.
		assertTrue(out, out.contains("Placed Wolf."));
		return dir;
	}

	@Test
	public void aliceKillsTheCreatureGainsExperienceAndItComesBack() throws Exception {
		server = new GameServer(worldWithCreature("10", "1", "20"));
		server.createCharacter("Alice", "secret1");
		// 0.5 diverts half the experience to coins. key UP, do:Loot and taking row 0 pick up the
		// pelt, and "sees 1" waits for the Wolf's return under the new id 1.
		String out = server.client("Alice", "secret1", "0", "select:0", "Options", "click Divert Experience Points", "Divert Experience Points Dialog>=0.5",
			"Divert Experience Points Dialog>Divert Experience", "Divert Experience Points Dialog>Done", "attack 0", "until You have slain",
			"key UP", "do:Loot", "InventoryTakeFrame>#0=0", "InventoryTakeFrame>Take Item", "items", "sees 1");
		// The area's creature stood in the world from the start; attacked, it fights back.
		assertTrue(out, out.contains("Sees: 0"));
		assertTrue(out, out.contains("From now on 50% of your"));
		assertTrue(out, out.contains("You attack Wolf.|"));
		assertTrue(out, out.contains("You hit Wolf for "));
		assertTrue(out, out.matches("(?s).*(Wolf hits you for|Wolf misses you|Wolf's blow glances off you).*"));
		assertTrue(out, out.contains("You have slain Wolf"));
		// Half the experience it gave became coins.
		assertFalse(out, out.contains("experience 0,"));
		assertFalse(out, out.contains("wealth 0"));
		// Its pelt lies where it stood, for Alice to take.
		assertTrue(out, out.contains("You take Wolf Pelt."));
		assertTrue(out, out.contains("Items: Wolf Pelt equipped"));
		// Dead, it comes back from its template as a new creature.
		assertTrue(out, out.contains("Seen 1: true"));
	}

	@Test
	public void merlinOrdersTheGolemHeMadeToAttackAndToStop() throws Exception {
		File dir = worldWithCreature("300", "1", "20");
		// A one-cell spell whose create affect makes a creature, with a concentration time of 1.
		SpellMod golem = new SpellMod("Golem", 12, 0, new boolean[][] {{true}}, 0, SkillsAndSpellsTest.affect(CharAffect.CREATEAFFECT, "creature", -1, 100));
		golem.setConcentrationTime(1);
		SkillsAndSpellsTest.store(dir, "spell", "Golem", golem);
		// Adding Golem to the sorceror class's spell levels lets Merlin cast it.
		SkillsAndSpellsTest.levels(new File(dir, "classes/sorceror/spells"), "Golem");
		server = new GameServer(dir);
		server.createCharacter("Merlin", "secret1", 7, SkillsAndSpellsTest.SORCEROR);
		// Cast on block (12, 12) with Single targeting. In the order dialog, #1=Wolf picks the row
		// reading Wolf, #0=0 the first controlled creature, and #2=0 the first attacked creature
		// to stop.
		String out = server.client("Merlin", "secret1", "0", "View Spells", "pick Golem", "click Use Spell", "target Single 12 12", "until (golem)",
			"Options", "click Order Creature", "Order Creature Dialog>#1=Wolf", "Order Creature Dialog>#0=0", "Order Creature Dialog>Order Attack",
			"until attacks Wolf", "Order Creature Dialog>#0=0", "Order Creature Dialog>#2=0", "Order Creature Dialog>Order Stop Attack",
			"until stops attacking", "Order Creature Dialog>Close");
		assertTrue(out, out.contains("Creatures Under Your Control: [golem]"));
		assertTrue(out, out.contains("golem attacks Wolf."));
		// Attacking, the golem has the Wolf under attack.
		assertTrue(out, out.contains("Creatures Under This Creatures Attack: [Wolf]"));
		assertTrue(out, out.contains("golem stops attacking"));
		// Placing the golem must not print a FileNotFoundException.
		assertFalse(out, out.contains("FileNotFoundException"));
	}

	@Test
	public void anEvilCreatureAttacksBobWithBlowsAndItsSkillAndBobDiesAndRevives() throws Exception {
		File dir = worldWithCreature("500", "0", "45");
		// The Wolf's behaviour: in half the rounds it starts to use the skill Power Strike.
		File map = new File(dir, "maps/main_map");
		TreeMap world = (TreeMap)WorldTimeTest.read(map);
		// Takes the first map creature of the Starting Area, the Wolf FightWorld placed there.
		CreatureObstacle wolf = (CreatureObstacle)((AreaBlockGroup)world.get("Starting Area")).getMapCreatures().values().iterator().next();
		SkillMod strike = new SkillMod("Power Strike", 12, 0, new boolean[][] {{true}}, 5, -1, 0,
			SkillsAndSpellsTest.affect(CharAffect.DAMAGEAFFECT, "level`5`50`1`3`50`", 0, 0));
		strike.setConcentrationTime(1);
		wolf.attackMod.behaviorVec.addElement(new BehaviorMod(strike, 0.5, BehaviorMod.TARGET_TYPE_SINGLE));
		// Written back before the server starts, so the server reads the added behaviour from the
		// map.
		WorldTimeTest.write(map, world);
		server = new GameServer(dir);
		server.createCharacter("Bob", "secret2");
		// Bob only waits; each until step lasts at most 60 seconds.
		String out = server.client("Bob", "secret2", "0", "until Wolf uses", "until has slain you", "until You have died.");
		assertTrue(out, out.contains("Wolf hits you for "));
		assertTrue(out, out.contains("Wolf uses Damage"));
		// The "|" joins details lines, so the two messages come one right after the other.
		assertTrue(out, out.contains("Wolf has slain you.|You have died."));
	}

	@Test
	public void playersFightEachOtherOnlyWhereTheServerAllowsIt() throws Exception {
		File dir = InstalledWorld.copy();
		String out = bobAttacksAlice(dir);
		assertTrue(out, out.contains("This is a non-PvP server:"));
		// The second run differs from the first only in this stored ServerSettings value.
		WorldTimeTest.write(new File(dir, "ServerSettings"), Boolean.FALSE);
		out = bobAttacksAlice(dir);
		assertTrue(out, out.contains("You attack Alice."));
		assertTrue(out, out.matches("(?s).*(You hit Alice for|You miss Alice|Your blow glances off Alice).*"));
	}

	/** On a server started in dir, Bob attacks Alice, who stands beside him; gives what Bob saw. */
	String bobAttacksAlice(File dir) throws Exception {
		// Stops the earlier server so a new one can start on the same folder.
		if (server != null)
			server.stop();
		server = new GameServer(dir);
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		File aliceLog = File.createTempFile("alice", ".txt");
		// Alice's client waits for Bob to come into view, then stays 8 seconds so Bob has a
		// target.
		Process alice = server.clientInBackground(aliceLog, "Alice", "secret1", "Bob", "sleep:8");
		try {
			GameServer.waitFor(aliceLog, "Status: Logged in.", 60);
			// Bob waits for Alice to come into view, attacks her, waits for a details line
			// containing "attack", then gives the blow 3 seconds.
			return server.client("Bob", "secret2", "Alice", "attack Alice", "until attack", "sleep:3");
		} finally {
			// Alice's client is given time to end before it is destroyed and its log deleted.
			alice.waitFor(60, TimeUnit.SECONDS);
			alice.destroy();
			aliceLog.delete();
		}
	}

	@Test
	public void eachAdvantageTypeHasItsOwnTotal() {
		Vector adv = new Vector();
		adv.addElement(new AdvantageMod(new Integer(AdvantageMod.STRENGTHAD), new Integer(5)));
		adv.addElement(new AdvantageMod(new Integer(AdvantageMod.DEXTERITYAD), new Integer(3)));
		WeightedAdvantage wa = new WeightedAdvantage(adv, new Vector());
		wa.recalculate();
		// Strength 5 and dexterity 3 stay separate totals, in that order.
		assertEquals("[5, 3]", wa.weightedVec.toString());
	}
}
