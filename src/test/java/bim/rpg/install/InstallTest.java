/*
 * One test checks the files of a fresh install. It then runs InstallClick twice: again in the
 * filled folder, and in an empty folder without the kit, where it expects a refusal and nothing
 * written. The other test runs HelpClick and matches one printed line for each help page.
 */
package bim.rpg.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;
import bim.rpg.strategy.CharObstacle;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/** Installs the kit as a new user does (InstalledWorld) and checks what a server needs from it. */
public class InstallTest {
	@Test
	public void installsAWorldAndRefusesAFilledFolder() throws Exception {
		File w = InstalledWorld.copy();
		// The server needs the main map with Starting Area, the Administrator character with its
		// password and admin entry, and the stores and class files.
		assertTrue(((Map)read(w, "maps/main_map")).containsKey("Starting Area"));
		CharObstacle admin = (CharObstacle)read(w, "data/character/Administrator");
		assertEquals("Administrator", admin.raceMod.nameS);
		assertEquals("data/image/character/serialized/bodyhead1`bodywhole3, 5, 1", admin.getObstacle().stratName);
		assertEquals("password", ((Map)read(w, "PassFile")).get("Administrator"));
		assertTrue(((Map)read(w, "EMail")).isEmpty());
		assertEquals("Administrator", ((Vector)read(w, "AdminFile")).elementAt(0));
		assertTrue(read(w, "skillstore") instanceof Map);
		assertTrue(read(w, "spellstore") instanceof Map);
		// Each class has both a skills and a spells file.
		for (String c : new String[]{"archer", "barbarian", "conjurer", "fighter", "healer", "illusionist", "ranger", "sorceror", "thief"}) {
			assertTrue(c, new File(w, "classes/" + c + "/skills").isFile());
			assertTrue(c, new File(w, "classes/" + c + "/spells").isFile());
		}
		assertTrue(((Hashtable)read(w, "data/image/area/serialized/All1X1")).containsKey("terraingrass1, 1, 1"));
		for (String f : new String[]{"character/serialized/bodyhead24`bodywhole3, 5, 1", "other/serialized/findwayforwards1, 1, 1", "creature/serialized/blob5, 9, 1"})
			assertTrue(f, new File(w, "data/image/" + f).isFile());
		for (String f : new String[]{"ServerSettings", "AdminCommandsLog.txt", "quests/QuestItemsFile", "data/mail/mailbox"})
			assertTrue(f, new File(w, f).isFile());

		// A second install into the same folder must stop at the existing path.
		String again = InstalledWorld.run(w, "bim.rpg.install.InstallClick");
		assertTrue(again, again.contains("Status: Path already exists."));
		// Run from a folder without the kit, nothing is installed and the status says why.
		File noKit = Files.createTempDirectory("no kit").toFile();
		String none = InstalledWorld.run(noKit, "bim.rpg.install.InstallClick");
		assertTrue(none, none.contains("Status: Unable to unpack InstallRPGJar.jar: java.nio.file.NoSuchFileException"));
		// The failed install leaves the folder empty.
		assertEquals(0, noKit.list().length);
	}

	@Test
	public void theHelpContentsOpenEachOtherPageByItsLink() throws Exception {
		String out = InstalledWorld.run(InstalledWorld.copy(), "bim.rpg.strategy.HelpClick");
		// (?s) lets .* cross line breaks, so each page must appear somewhere in the output on its
		// own "Page: title | page: ..." line.
		for (String page : new String[]{"about", "construction", "creatures", "features", "imagescan", "license", "start_up", "user_interface", "world"})
			assertTrue(out, out.matches("(?s).*\nPage: [^|\n]+ \\| " + page + ": no help text yet\\.\n.*"));
	}

	static Object read(File dir, String path) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, path)))) {
			return in.readObject();
		}
	}
}
