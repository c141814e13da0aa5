package bim.rpg.classes;

import static org.junit.Assert.*;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import org.junit.Test;

public class SNSAssemblerTest {
	/** Skills and spells made with SkillNSpellBuilder, assigned to a class: by level, where ClassMod reads them. */
	@Test
	public void assignsSkillsAndSpellsToAClassByLevel() throws Exception {
		File world = InstalledWorld.copy();
		assertTrue(InstalledWorld.run(world, "bim.rpg.construction.WorldSteps", "skills").contains("Step skills done."));
		String out = InstalledWorld.run(world, "bim.rpg.classes.SNSAssemblerClick");
		assertTrue(out, out.contains("Saved Fighter."));
		assertEquals("[Bash]", level(new File(world, "classes/fighter/skills"), 1).toString());
		assertEquals("[Firebolt]", level(new File(world, "classes/fighter/spells"), 1).toString());
	}

	/** The names at level of a class file: 51 Vectors, one per level 0..50. */
	static Vector level(File file, int level) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			Vector v = null;
			for (int i = 0; i <= level; i++)
				v = (Vector)in.readObject();
			return v;
		}
	}
}
