/*
 * Each test copies a fresh installed world, runs one recovery tool in a child JVM, and reads the
 * changed files back. worldWithBashAndSpark prepares a skill and a spell the way the builders save
 * them: the single file, the store map, and the fighter class lists. ResetClassesSkillsNSpells
 * must run before RemoveSkill and RemoveSpell, so that the Administrator holds the names they take
 * away.
 */
package bim.rpg.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import bim.rpg.InstalledWorld;
import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.SkillMod;
import bim.rpg.strategy.SpellMod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.Test;

/** The recovery tools, run as an admin runs them: in the installed world, with the server stopped. */
public class RecoveryToolsTest {
	/**
	 * The Administrator's character file, relative to the world folder.
	 */
	static final String ADMIN = "data/character/Administrator";

	@Test
	public void masterSetterMakesTheNameMasterAndKeepsTheOldMasterAsAdmin() throws Exception {
		File w = InstalledWorld.copy();
		InstalledWorld.run(w, "bim.rpg.recovery.MasterSetter", "Bob");
		// The new master comes first in AdminFile, followed by the old one.
		assertEquals(Arrays.asList("Bob", "Administrator"), read(w, "AdminFile"));
	}

	@Test
	public void setCharacterPositionMovesTheCharacterIntoTheGroup() throws Exception {
		File w = InstalledWorld.copy();
		// Arguments: character, group, x, y; the stored key gets z -1.
		InstalledWorld.run(w, "bim.rpg.recovery.SetCharacterPosition", "Administrator", "Starting Area", "3", "4");
		CharObstacle c = (CharObstacle)read(w, ADMIN);
		assertEquals("Starting Area", c.getCurrentBlockGroup());
		assertEquals("(3, 4, -1)", String.valueOf(c.currentBlockKey));
		assertEquals(3, c.getObstacle().getThX());
		assertEquals(4, c.getObstacle().getThY());
		assertEquals(Arrays.asList("Administrator"), ((Map)read(w, "maps/areablockgroupcharacters")).get("Starting Area"));
	}

	@Test
	public void setAreaBlockGroupCharactersListsEachCharacterUnderItsGroup() throws Exception {
		File w = InstalledWorld.copy();
		CharObstacle c = (CharObstacle)read(w, ADMIN);
		// The group is set only in the character file, so the tool must build the group listing
		// from the characters alone.
		c.setCurrentBlockGroup("Starting Area");
		write(w, ADMIN, c);
		InstalledWorld.run(w, "bim.rpg.recovery.SetAreaBlockGroupCharacters");
		assertEquals(Arrays.asList("Administrator"), ((Hashtable)read(w, "maps/areablockgroupcharacters")).get("Starting Area"));
	}

	@Test
	public void resetClassesSkillsNSpellsGivesTheClassLists() throws Exception {
		File w = worldWithBashAndSpark();
		InstalledWorld.run(w, "bim.rpg.recovery.ResetClassesSkillsNSpells");
		CharObstacle c = (CharObstacle)read(w, ADMIN);
		// The Administrator gets the names at level 0 of the fighter lists written below.
		assertEquals(Arrays.asList("Bash"), c.classMod.skillVec);
		assertEquals(Arrays.asList("Spark"), c.classMod.spellVec);
	}

	@Test
	public void removeSkillAndRemoveSpellTakeThemOutOfTheWorld() throws Exception {
		File w = worldWithBashAndSpark();
		InstalledWorld.run(w, "bim.rpg.recovery.ResetClassesSkillsNSpells");
		InstalledWorld.run(w, "bim.rpg.recovery.RemoveSkill", "Bash");
		assertEquals(Collections.emptyList(), ((CharObstacle)read(w, ADMIN)).classMod.skillVec);
		// Removal empties the store map and deletes the single file.
		assertEquals(Collections.emptyMap(), read(w, "skillstore"));
		assertFalse(new File(w, "skills/Bash").exists());
		InstalledWorld.run(w, "bim.rpg.recovery.RemoveSpell", "Spark");
		assertEquals(Collections.emptyList(), ((CharObstacle)read(w, ADMIN)).classMod.spellVec);
		assertEquals(Collections.emptyMap(), read(w, "spellstore"));
		assertFalse(new File(w, "spells/Spark").exists());
	}

	@Test
	public void removeSkillAndRemoveSpellTakeEveryCopyFromAnAdmin() throws Exception {
		File w = worldWithBashAndSpark();
		for (String kind : new String[]{"skills", "spells"})
			java.nio.file.Files.copy(new File(w, "classes/fighter/" + kind).toPath(), new File(w, "classes/barbarian/" + kind).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		InstalledWorld.run(w, "bim.rpg.recovery.ResetClassesSkillsNSpells");
		assertEquals(Arrays.asList("Bash", "Bash"), ((CharObstacle)read(w, ADMIN)).classMod.skillVec);
		InstalledWorld.run(w, "bim.rpg.recovery.RemoveSkill", "Bash");
		assertEquals(Collections.emptyList(), ((CharObstacle)read(w, ADMIN)).classMod.skillVec);
		InstalledWorld.run(w, "bim.rpg.recovery.RemoveSpell", "Spark");
		assertEquals(Collections.emptyList(), ((CharObstacle)read(w, ADMIN)).classMod.spellVec);
	}

	/** A world with the skill Bash and the spell Spark, given to fighters at level 0, as the builders save them. */
	static File worldWithBashAndSpark() throws Exception {
		// Bash and Spark are written both as single files and as one-entry store maps.
		File w = InstalledWorld.copy();
		write(w, "skills/Bash", new SkillMod());
		write(w, "skillstore", new TreeMap(Collections.singletonMap("Bash", new SkillMod())));
		write(w, "spells/Spark", new SpellMod());
		write(w, "spellstore", new TreeMap(Collections.singletonMap("Spark", new SpellMod())));
		for (String kind : new String[]{"skills", "spells"}) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(w, "classes/fighter/" + kind)))) {
				// 51 Vectors, for levels 0 to 50, as SNSAssemblerTest.level reads them; only level
				// 0 holds the name.
				for (int level = 0; level <= 50; level++)
					out.writeObject(new Vector(level > 0 ? Collections.emptyList() : Arrays.asList(kind.equals("skills") ? "Bash" : "Spark")));
			}
		}
		return w;
	}

	static Object read(File dir, String path) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, path)))) {
			return in.readObject();
		}
	}

	/**
	 * Overwrites the file at path with a stream holding the one object.
	 */
	static void write(File dir, String path, Object o) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, path)))) {
			out.writeObject(o);
		}
	}
}
