package bim.rpg.install;

import static org.junit.Assert.assertEquals;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** StratMapperMaker lists the kit's area tiles of the installed world as Java source. */
public class StratMapperMakerTest {
	@Test
	public void writesTheTileList() throws Exception {
		File w = InstalledWorld.copy();
		InstalledWorld.run(w, "bim.rpg.install.StratMapperMaker");
		assertEquals("public static String tileNames[]={\"movablebox1, 1, 1\", \"terraingrass1, 1, 1\"};",
			Files.readString(new File(w, "install/mapperArray.txt").toPath()));
	}
}
