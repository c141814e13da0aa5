package bim.rpg.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Skills, spells and affects: the panels, casting through a target and concentration on a creature
 * and on an area, Affected By and the affects wearing off, and the geometry the casts use.
 */
public class SkillsAndSpellsTest {
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	/** CharacterBuilder's statistics for a Sorceror (class 7). */
	static final int[] SORCEROR = {10, 10, 13, 13, 35, 35, 12};

	/**
	 * An installed world whose Sorceror and Fighter classes have at level 0 the skill Power Strike
	 * (damage on one target, Intelligence) and the spells Firebolt (damage) and Blessing (bless on a
	 * 3 x 3 area for 4 ticks), all concentrating 1 tick: saved as SkillNSpellBuilder saves them and
	 * given to the classes as SNSAssembler's Save Class does.
	 */
	static File world() throws Exception {
		File dir = InstalledWorld.copy();
		boolean[][] one = {{true}};
		boolean[][] area = {{true, true, true}, {true, true, true}, {true, true, true}};
		SkillMod strike = new SkillMod("Power Strike", 12, 0, one, 5, -1, 0, affect(CharAffect.DAMAGEAFFECT, "level`5`50`1`3`50`", 0, 0));
		strike.setConcentrationTime(1);
		SpellMod bolt = new SpellMod("Firebolt", 12, 0, one, 0, affect(CharAffect.DAMAGEAFFECT, "level`5`50`1`3`50`", 1, 0));
		bolt.setConcentrationTime(1);
		SpellMod bless = new SpellMod("Blessing", 12, 4, area, 0, affect(CharAffect.BLESSAFFECT, "", -1, 4));
		bless.setConcentrationTime(1);
		store(dir, "skill", "Power Strike", strike);
		store(dir, "spell", "Firebolt", bolt);
		store(dir, "spell", "Blessing", bless);
		for (String cls : new String[] {"sorceror", "fighter"}) {
			levels(new File(dir, "classes/" + cls + "/skills"), "Power Strike");
			levels(new File(dir, "classes/" + cls + "/spells"), "Blessing", "Firebolt");
		}
		return dir;
	}

	static CharAffect affect(int id, String strength, int type, long duration) {
		CharAffect ca = new CharAffect(id, strength, type);
		ca.levelOfAffect = new Integer(0);
		ca.setAffectDuration(duration);
		return ca;
	}

	static void store(File dir, String kind, String name, Object mod) throws Exception {
		WorldTimeTest.write(new File(dir, kind + "s/" + name), mod);
		File store = new File(dir, kind + "store");
		TreeMap map = (TreeMap)WorldTimeTest.read(store);
		map.put(name, mod);
		WorldTimeTest.write(store, map);
	}

	static void levels(File file, String... names) throws Exception {
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
			for (int level = 0; level <= 50; level++) {
				Vector vec = new Vector();
				for (int i = 0; level == 0 && i < names.length; i++)
					vec.addElement(names[i]);
				oos.writeObject(vec);
			}
		}
	}

	static AreaBlock block(AreaBlockGroup group, int x, int y) {
		return (AreaBlock)group.getGridLocMap().get(new AreaBlockKey(x, y, -1));
	}

	/** Keys of blocks as "x,y". */
	static String keys(Vector blocks) {
		StringBuilder sb = new StringBuilder();
		for (Object o : blocks)
			sb.append(o instanceof AreaBlock ? ((AreaBlock)o).getKey().getX() + "," + ((AreaBlock)o).getKey().getY() + " " : o + " ");
		return sb.toString().trim();
	}

	@Test
	public void theClassesSkillsAndSpellsShowWithTheirDetails() throws Exception {
		server = new GameServer(world());
		server.createCharacter("Merlin", "secret1", 7, SORCEROR);
		String out = server.client("Merlin", "secret1", "-", "View Skills", "pick Power Strike", "click Close Skill Panel",
			"View Spells", "pick Firebolt");
		assertTrue(out, out.contains("After pick Power Strike: skills Power Strike: Name: Power Strike|  Level: 0|  Concentration: 1|  Cost: 100|"));
		assertTrue(out, out.contains("After pick Firebolt: spells Blessing, Firebolt: Name: Firebolt|  Level: 0|  Concentration: 1|  Cost: 100|"));
	}

	@Test
	public void castsOnACreatureAndOnAnAreaWhoseAffectShowsAndWearsOff() throws Exception {
		// The Blob (creature "0", health 50) stands north of the start, the world ticks every second.
		server = new GameServer(world(), "bim.rpg.strategy.CreatureWorldServer", "12", "5");
		server.createCharacter("Merlin", "secret1", 7, SORCEROR);
		String out = server.client("Merlin", "secret1", "0", "View Skills", "pick Power Strike", "click Use Skill",
			"target Single 12 5", "affected 3", "View Spells", "pick Blessing", "click Use Spell", "target Area 12 12", "affected 7");
		assertTrue(out, out.contains("Affected by: ; health: 0 50/50"));
		assertTrue(out, out.matches("(?s).*Affected by: ; health: 0 4[2-4]/50.*"));
		int bless = out.indexOf("Affected by: Bless : 0 : ");
		assertTrue(out, bless > 0 && out.indexOf("Affected by: ; health", bless) > 0);
	}

	@Test
	public void aCastWithoutTheMagicIsRefusedATargetWithNobodyIsAskedAgainAndBlessIsRemoved() throws Exception {
		server = new GameServer(world());
		server.createCharacter("Alice", "secret2");
		server.createCharacter("Merlin", "secret1", 7, SORCEROR);
		// A Fighter's Intelligence and Wisdom of 17 make Firebolt cost 109, more than her 100 magic.
		String out = server.client("Alice", "secret2", "-", "View Spells", "pick Firebolt", "click Use Spell");
		// The details area wraps its lines.
		assertTrue(out, out.replace('|', ' ').contains("You don't have enough magic to cast Firebolt."));
		out = server.client("Merlin", "secret1", "-", "View Skills", "pick Power Strike", "click Use Skill", "target Single 20 20",
			"click Abort Now", "View Spells", "pick Blessing", "click Use Spell", "target Area 12 12", "affected 6",
			"click Affected By", "pick Bless", "click Remove Affect", "pick Bless", "click Remove Affect", "click Close", "affected 2");
		assertTrue(out, out.replace('|', ' ').contains("Unable to target: x=20 y=20 z=-1"));
		// A tick refills the list and clears its selection, so she picks and removes again while Bless is
		// still listed. With ticks of 5 seconds it is removed well before it would wear off.
		int bless = out.indexOf("Affected by: Bless : 0 : 4");
		assertTrue(out, bless > 0 && out.indexOf("After click Remove Affect", bless) > 0);
		assertTrue(out, out.substring(out.indexOf("After click Remove Affect")).contains("Affected by: ; health"));
		assertFalse(out, out.contains("Bless : 0 : 1"));
	}

	@Test
	public void raysConesAndTouchingBlocksLeaveOutTheCasterAndStopAtWalls() throws Exception {
		TServeReceive ts = new TServeReceive();
		AreaBlockGroup group = (AreaBlockGroup)((TreeMap)WorldTimeTest.read(new File(InstalledWorld.master(), "maps/main_map"))).get("Starting Area");
		group.initializeGrid();
		CharObstacle co = TServeReceive.generateCharacterMaster("Alice", 0, 0, SORCEROR, new int[0], new int[0], 1, 0, 0, 0, 0);
		co.thContext = ts;
		AreaBlock from = group.insertCharNearestBlock(co, block(group, 12, 12));
		// Alice stands on 11..13 x 10..14. A ray to (14, 12) goes on to the screen's edge, 12 blocks out.
		Vector ray = new Vector();
		ts.rayPath(from, 14, 12, ray);
		assertEquals("14,12 15,12 16,12 17,12 18,12 19,12 20,12 21,12 22,12 23,12 24,12", keys(ray));
		block(group, 18, 12).enterable = Boolean.FALSE;
		ray.clear();
		ts.rayPath(from, 14, 12, ray);
		assertEquals("14,12 15,12 16,12 17,12", keys(ray));
		ray.clear();
		ts.rayPath(from, 12, 12, ray);
		assertTrue(ray.elementAt(0) instanceof String);
		// Back from (12, 3) to her footprint; through the wall it is blocked.
		Vector back = new Vector();
		ts.rayPathBackwards(11, 10, 3, 5, block(group, 12, 3), 12, 12, back);
		assertEquals("12,3 12,4 12,5 12,6 12,7 12,8 12,9", keys(back));
		back.clear();
		ts.rayPathBackwards(11, 10, 3, 5, block(group, 22, 12), 12, 12, back);
		assertTrue(back.elementAt(0) instanceof String);
		// A cone north to (12, 4) is a quarter turn wide and 8 blocks long, without her own blocks.
		String cone = keys(ts.coneArea(from, 12, 4));
		assertTrue(cone, (" " + cone + " ").contains(" 12,4 ") && cone.contains("16,8") && cone.contains("8,8"));
		assertFalse(cone, (" " + cone + " ").contains(" 17,8 ") || cone.contains("12,11") || cone.contains(",13"));
		assertEquals(20, ts.findTouchingBlocks(co).length);
		Obstacle blob = new Obstacle("Blob", 12, 3, 3, 3, 1, 0, 1, -1, -1, "");
		int[] edge = ts.findClosestEdge(from, co.getObstacle(), blob);
		assertEquals("12 4 0", edge[0] + " " + edge[1] + " " + edge[2]);
	}

	@Test
	public void concentrationOnASkillIsCheckedWithTheSkillsOwnStatistics() throws Exception {
		CharObstacle co = TServeReceive.generateCharacterMaster("Alice", 0, 0, SORCEROR, new int[0], new int[0], 1, 0, 0, 0, 0);
		co.loadedSkill = new SkillMod("Power Strike", 12, 0, new boolean[][] {{true}}, 5, -1, 0, affect(CharAffect.DAMAGEAFFECT, "", 0, 0));
		co.skillLoaded = true;
		co.concentrationTime = 3;
		// A blow much harder than her health always breaks it; no spell was ever loaded.
		CharAffect.checkConcentration(co, 1000);
		assertFalse(co.skillLoaded);
		assertEquals(0, co.concentrationTime);
	}

	@Test
	public void aLevelUpWithoutTheClassFilesGrantsNoSkillsOrSpells() throws Exception {
		// The tests run where no classes folder is, as a server whose class files are gone.
		CharObstacle co = TServeReceive.generateCharacterMaster("Alice", 0, 0, SORCEROR, new int[0], new int[0], 1, 0, 0, 0, 0);
		ClassMod.levelUp(co);
		assertEquals("1 0 0", co.classMod.levelI + " " + co.classMod.skillVec.size() + " " + co.classMod.spellVec.size());
	}

	@Test
	public void anActionSpeedBonusIsNotClampedToTheSpeedBeforeItAndKeepsItsHundredths() throws Exception {
		CharObstacle co = TServeReceive.generateCharacterMaster("Alice", 0, 0, SORCEROR, new int[0], new int[0], 1, 0, 0, 0, 0);
		co.statMod.weightedEquipVec.addElement(new Double(2));
		co.statMod.weightTypeEquipVec.addElement(new Integer(AdvantageMod.ACTSPEEDAD));
		co.statMod.recalculate();
		assertEquals(3.0, co.statMod.actSpeedNow, 0);
		// a speed such as 1.05 keeps its hundredths when it is read and set back
		co.statMod.weightedEquipVec.setElementAt(new Double(0.05), 0);
		co.statMod.recalculate();
		co.statMod.setStatistics(co.statMod.getStatistics());
		assertEquals(1.05, co.statMod.actSpeedNow, 1e-9);
	}

	@Test
	public void anOldForceFieldOrTrapAtTheLimitIsTakenFromTheAreaItWasPlacedIn() throws Exception {
		TServeReceive ts = new TServeReceive();
		File map = new File(InstalledWorld.master(), "maps/main_map");
		AreaBlockGroup start = (AreaBlockGroup)((TreeMap)WorldTimeTest.read(map)).get("Starting Area");
		AreaBlockGroup other = (AreaBlockGroup)((TreeMap)WorldTimeTest.read(map)).get("Starting Area");
		other.setName("Other");
		start.initializeGrid();
		other.initializeGrid();
		ts.mapHash = new TreeMap();
		ts.mapHash.put("Starting Area", start);
		ts.mapHash.put("Other", other);
		CharObstacle co = TServeReceive.generateCharacterMaster("Merlin", 0, 0, SORCEROR, new int[0], new int[0], 1, 0, 0, 0, 0);
		co.thContext = ts;
		co.userName = "Merlin";
		other.insertCharNearestBlock(co, block(other, 12, 12));
		// Her five fields and five traps stand at (12, 3) in the Starting Area; she now casts in another area.
		for (int i = 0; i < 5; i++) {
			co.getForceFieldBlocks().addElement(new Object[] {"Starting Area", new int[] {12, 3, -1}});
			co.getTrapBlocks().addElement(new Object[] {"Starting Area", new int[] {12, 3, -1}});
			CharAffect field = affect(CharAffect.FORCEFIELDAFFECT, "", -1, 4);
			field.userName = "Merlin";
			CharAffect trap = affect(CharAffect.TRAPAFFECT, "", -1, 4);
			trap.userName = "Merlin";
			block(start, 12, 3).affectVec.addElement(field);
			block(start, 12, 3).affectVec.addElement(trap);
		}
		SpellMod wall = new SpellMod("Wall", 12, 4, new boolean[][] {{true}}, 0, affect(CharAffect.FORCEFIELDAFFECT, "", -1, 4));
		wall.setTarget("single12`6`-1");
		assertTrue(SpellMod.useSpell(co, wall));
		SkillMod snare = new SkillMod("Snare", 12, 4, new boolean[][] {{true}}, 5, -1, 0, affect(CharAffect.TRAPAFFECT, "", -1, 4));
		snare.setTarget("single12`6`-1");
		assertTrue(SkillMod.useSkill(co, snare));
		assertEquals(8, block(start, 12, 3).affectVec.size());
		assertEquals("Other", ((Object[])co.getForceFieldBlocks().lastElement())[0]);
	}
}
