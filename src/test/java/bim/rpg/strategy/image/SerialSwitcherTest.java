/*
 * Runs the image-set converters as separate programs on a copy of an installed world and checks
 * the serialized kit images they leave behind. switchAll drives one tool through its in, out and
 * clean steps over install/image, and read deserializes a single stored file so that its type, its
 * dataLoc or its raw bytes can be checked. Each test calls InstalledWorld.copy() itself, so each
 * starts from its own copy.
 */
package bim.rpg.strategy.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The image-set converters, run on the kit images of an installed world (install/image). */
public class SerialSwitcherTest {
	/**
	 * The treasure box image is the sample file that all three tests inspect.
	 */
	static final String BOX = "install/image/other/serialized/treasurebox";

	@Test
	public void serialSwitcherTurnsTheKitImagesIntoStratImage2() throws Exception {
		File w = InstalledWorld.copy();
		switchAll(w, "SerialSwitcher");
		StratImage2 box = (StratImage2)read(w, BOX);
		assertEquals("data/image/other/treasurebox", box.dataLoc);
		// A character image is checked too, so the conversion is seen to reach beyond the other
		// folder.
		assertTrue(read(w, "install/image/character/serialized/bodyhead1`bodywhole") instanceof StratImage2);
		// After the clean step, no file with the switch suffix is left next to the converted one.
		assertFalse(new File(w, BOX + "switch").exists());
	}

	@Test
	public void serialSwitcher4TurnsThemBackUnchanged() throws Exception {
		File w = InstalledWorld.copy();
		// Raw bytes are taken before any conversion, so the round trip through SerialSwitcher and
		// then SerialSwitcher4 must restore the file byte for byte.
		byte[] before = Files.readAllBytes(new File(w, BOX).toPath());
		switchAll(w, "SerialSwitcher");
		switchAll(w, "SerialSwitcher4");
		assertArrayEquals(before, Files.readAllBytes(new File(w, BOX).toPath()));
	}

	@Test
	public void serialSwitcher3MakesAnOldWindowsDataLocRelative() throws Exception {
		File w = InstalledWorld.copy();
		StratImage box = (StratImage)read(w, BOX);
		// An absolute Windows path is written back so that SerialSwitcher3 has a dataLoc to make
		// relative.
		box.dataLoc = "C:\\RPG\\data\\image\\other\\treasurebox";
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(w, BOX)))) {
			out.writeObject(box);
		}
		InstalledWorld.run(w, "bim.rpg.strategy.image.SerialSwitcher3", "install/image");
		// ISO_8859_1 maps each byte to one char, so the serialized string fields can be searched
		// without reading the object back.
		String stored = new String(Files.readAllBytes(new File(w, BOX).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(stored.contains("data/image/other/treasurebox"));
		assertFalse(stored.contains("RPG"));
	}

	static void switchAll(File w, String tool) throws Exception {
		// The steps must run in this order.
		for (String step : new String[]{"in", "out", "clean"})
			InstalledWorld.run(w, "bim.rpg.strategy.image." + tool, step, "install/image");
	}

	static Object read(File dir, String path) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, path)))) {
			return in.readObject();
		}
	}
}
