/*
 * Builds one world step by step and checks what each step wrote. The world is copied once into the
 * shared static field. JUnit runs the tests in name order, so each step finds the files written by
 * the steps before it; for example, the creatures step uses the items and skills saved earlier.
 * Each test runs one method of WorldSteps in a child JVM through step(), then deserializes the
 * files that step should have written and compares their fields with what the step typed and
 * clicked.
 */
package bim.rpg.construction;

import static org.junit.Assert.*;

import bim.rpg.InstalledWorld;
import bim.rpg.strategy.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Builds one world with the construction tools, each started through its own main in the installed
 * folder, in the order README.md "World-building tools" gives; each test checks the files its tool
 * wrote, which the next tools and the server read.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldBuildingTest {
	/**
	 * One installed world shared by every test and set only in install(); a test run alone sees
	 * none of the earlier steps' files.
	 */
	static File world;

	@BeforeClass
	public static void install() throws Exception {
		world = InstalledWorld.copy();
	}

	/**
	 * WorldSteps prints "Step name done." only after the step method has returned, so a step that
	 * throws fails here; the child's whole output is returned for further checks.
	 */
	static String step(String name) throws Exception {
		String out = InstalledWorld.run(world, "bim.rpg.construction.WorldSteps", name);
		assertTrue(out, out.contains("Step " + name + " done."));
		return out;
	}

	/**
	 * Reads only the first serialized object of the file, with path relative to the world folder.
	 */
	static Object read(String path) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(world, path)))) {
			return in.readObject();
		}
	}

	@Test
	public void t01SkillNSpellBuilder() throws Exception {
		step("skills");
		// The skill level is the "1" the skills step typed into levelTF before saving.
		assertEquals(1, ((SkillMod)read("skills/Bash")).skillLevel.intValue());
		assertEquals(CharAffect.DAMAGEAFFECT, ((SpellMod)read("spells/Firebolt")).cAff.getID());
		// "punch", "Bash" and "Firebolt" are the names the skills step typed into the save
		// dialogs, and they become the file names.
		assertTrue(read("affects/punch") instanceof CharAffect);
		assertTrue(((TreeMap)read("skillstore")).containsKey("Bash"));
		assertTrue(((TreeMap)read("spellstore")).containsKey("Firebolt"));
	}

	@Test
	public void t03QuestBuilder() throws Exception {
		step("quests");
		// Of the three quests the step creates, Temp is deleted through list index 1; the two left
		// come back in name order.
		Vector quests = (Vector)read("quests/QuestItemsFile");
		assertEquals("Lost Ring", ((QuestMod)quests.elementAt(0)).getQuestName());
		assertEquals("Wolf Pelt", ((QuestMod)quests.elementAt(1)).getQuestName());
		assertEquals(2, quests.size());
	}

	@Test
	public void t04ItemBuilder() throws Exception {
		step("items");
		// The folder listing is sorted first, because File.list gives no fixed order.
		assertEquals("[Bash Ring, Bread, Leather Vest, Ring, Sword]", sorted("items"));
		assertTrue(read("items/Sword") instanceof ABWeapon);
		assertTrue(read("items/Leather Vest") instanceof ABArmor);
		assertTrue(read("items/Bread") instanceof ABFood);
		// The Bash Ring was created after the Set Skill dialog chose Bash, so it carries that
		// skill.
		assertEquals("Bash", ((ItemMod)read("items/Bash Ring")).getAffectSkill().skillName);
		// Given a server, ItemBuilder writes into the items folder under the server's base URL.
		File base = Files.createTempDirectory("server base").toFile();
		// The builder writes into items/ under the base, so that folder must exist beforehand.
		new File(base, "items").mkdir();
		TServeReceive server = new TServeReceive();
		// File.toURL adds a trailing slash for an existing directory, so relative paths resolve
		// inside base.
		server.serverBase = base.toURL().toString();
		ItemBuilder f = new ItemBuilder(server);
		WorldSteps.fill(f.itemNameTF, "Cup", f.itemIDTF, "9", f.itemWeightTF, "1", f.itemVolumeTF, "1", f.itemValueTF, "1", f.itemRequiredLevelTF, "0");
		// The answering thread starts before the click, because the click's handler blocks in the
		// modal dialog until it is closed.
		Drive.answer(Drive.press(null, "Okay"));
		Drive.click(f, f.createB, "Create Item");
		f.dispose();
		assertTrue(new File(base, "items/Cup").exists());
	}

	static String sorted(String dir) {
		// The result is null if dir does not exist, and Arrays.sort would then throw.
		String[] names = new File(world, dir).list();
		Arrays.sort(names);
		return Arrays.toString(names);
	}

	@Test
	public void t05CreatureBuilder() throws Exception {
		step("creatures");
		CreatureObstacle wolf = (CreatureObstacle)read("creatures/wolf");
		// The body name is the first body in the list plus the "3, 3, 1" size picked in the
		// dialog.
		assertEquals("data/image/creature/serialized/blob3, 3, 1", wolf.stratBodyName);
		assertEquals("Sword", ((ItemMod)wolf.equipMod.getEquipped().elementAt(0)).getItemName());
		assertEquals("Bread", ((ItemMod)wolf.unequippedVec.elementAt(0)).getItemName());
		// One behavior, from the single skill added in the Skills/Spells dialog.
		assertEquals(1, wolf.attackMod.behaviorVec.size());
		assertEquals("Wolf Den", wolf.shopName);
		// The shop holds the Bread added with quantity -1.
		assertEquals(1, wolf.shopVec.size());
		assertEquals("Grr. What do you want?", wolf.talkInit);
		assertTrue(((CreatureObstacle)read("creatures/banker")).isBanker());
		assertTrue(((CreatureObstacle)read("creatures/questgiver")).isQuestManager());
		// Without quests/ (or items/) it says so and ends.
		File empty = Files.createTempDirectory("empty").toFile();
		// Only the kit file is copied, so the folder has no quests/ and the builder stops at its
		// first read.
		Files.copy(InstalledWorld.KIT.toPath(), new File(empty, InstalledWorld.KIT.getName()).toPath());
		String out = InstalledWorld.run(empty, "bim.rpg.construction.CreatureBuilder");
		assertTrue(out, out.contains("quests/QuestItemsFile (No such file or directory)"));
	}

	@Test
	public void t06MovableBuilder() throws Exception {
		step("movables");
		CreatureObstacle barrel = (CreatureObstacle)read("movables/barrel");
		assertTrue(barrel.isInanimate());
		// This is the picture that the movables step converted and initialized under
		// movablebarrel.
		assertEquals("data/image/area/serialized/movablebarrel1, 1, 1", barrel.stratBodyName);
		assertEquals("Ring", ((ItemMod)barrel.unequippedVec.elementAt(0)).getItemName());
	}

	@Test
	public void t07AreaTemplateBuilder() throws Exception {
		step("templates");
		// The creature from (3, 4) and the movable from (6, 6) of the templates step; z is always
		// -1.
		assertEquals("[(3, 4, -1), (6, 6, -1)]", ((AreaTemplate)read("templates/wolfden")).getCreatures().keySet().toString());
	}

	@Test
	public void t08DeityBuilder() throws Exception {
		step("deities");
		// Sol had strength raised once (first entry); Umbra had luck lowered once (last entry).
		assertEquals("[1, 0, 0, 0, 0, 0, 0]", Arrays.toString((int[])((Hashtable)read("data/deity/ListedDeities")).get("Sol")));
		assertEquals("[0, 0, 0, 0, 0, 0, -1]", Arrays.toString((int[])((Hashtable)read("data/deity/UnlistedDeities")).get("Umbra")));
	}

	@Test
	public void t09StormBuilder() throws Exception {
		step("storms");
		Object[] storm = (Object[])read("storms/Drizzle");
		// Storm rectangle: x 5 and y 5, z -1, then width 6 and height 6. The duration typed as 60
		// is stored as 60000.
		assertEquals("[5, 5, -1, 6, 6]", Arrays.toString((int[])storm[1]));
		assertEquals(60000L, storm[4]);
		assertEquals(2, storm[5]);
	}

	@Test
	public void t10AreaBuilder() throws Exception {
		// The output is kept for the reload check and the removal list.
		String out = step("area");
		// Loaded again, the map draws the movable with its own picture.
		assertFalse(out, out.contains("NullPointerException"));
		// inserted/ is the copy of maps/ taken after insertion and before removal.
		AreaBlockGroup area = (AreaBlockGroup)((TreeMap)read("inserted/main_map")).get("Wolf Forest");
		assertEquals("(12, 12, -1)", area.getEntranceKey().toString());
		assertEquals("[(12, 12, -1)]", area.getVecReviveLocs().toString());
		// The transporter at (2, 2) leads to (12, 12, -1) of Starting Area.
		AreaBlock transporter = (AreaBlock)area.getGridLocMap().get(new AreaBlockKey(2, 2, -1));
		assertEquals("Starting Area", transporter.getTransportGroup());
		assertEquals("[12, 12, -1]", Arrays.toString(transporter.transportLocation));
		// Block (9, 9) holds the Ring placed there.
		assertEquals(1, ((AreaBlock)area.getGridLocMap().get(new AreaBlockKey(9, 9, -1))).blockContents0.size());
		// The barrel at (14, 5) and the wolf at (6, 6) both count as map creatures.
		assertEquals("[(14, 5, -1), (6, 6, -1)]", area.getMapCreatures().keySet().toString());
		// The two Add Location clicks, at (3, 10) and (4, 10).
		assertEquals(2, area.getFindWay().size());
		assertEquals("forest.mid", area.getSongName());
		assertEquals(1, area.getStorms().size());
		assertTrue(((Hashtable)read("inserted/areablockgroupcharacters")).containsKey("Wolf Forest"));
		// Removed again; the Starting Area was never offered for removal.
		assertTrue(out, out.contains("Removable: [Wolf Forest]"));
		// After removal, maps/ keeps only Starting Area, and the area's data sits in
		// uninitializedareas/.
		assertEquals("[Starting Area]", ((TreeMap)read("maps/main_map")).keySet().toString());
		assertFalse(((Hashtable)read("maps/areablockgroupcharacters")).containsKey("Wolf Forest"));
		assertTrue(new File(world, "uninitializedareas/Wolf Forest").exists());
	}

	@Test
	public void t11AreaBuilderAndQuestBuilderKeepUnreadableQuests() throws Exception {
		// A quest file that cannot be read is left as it is, not replaced by an empty one.
		File quests = new File(world, "quests/QuestItemsFile");
		// Three bytes that are not a serialization stream, so any read of the file fails.
		Files.write(quests.toPath(), new byte[] {1, 2, 3});
		// openArea only opens AreaBuilder, which reads the quest file at start; the file must
		// survive that and the quests step.
		step("openArea");
		step("quests");
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(quests.toPath()));
	}
}
