/*
 * Runs the line counter and the java-to-txt copier as separate programs from
 * InstalledWorld.master(), each on a fresh temporary folder built by sources(), and checks what
 * they print or write. Every file in that folder holds the same SOURCE text.
 */
package bim.rpg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The developer utilities, run from the installed world on a folder of sources. */
public class UtilsTest {
	/**
	 * The test expects 3 of these eight lines counted per .java file; the total of 6 is 3 times
	 * two .java files, so notes.txt adds nothing.
	 */
	static final String SOURCE = "/**\n * A class.\n */\nclass B {\n\n// a note\n\tint x; // x\n}\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void applicationLineCounterCountsCodeLinesButNotColumnOneComments() throws Exception {
		File src = sources();
		String out = InstalledWorld.run(InstalledWorld.master(), "bim.rpg.utils.ApplicationLineCounter", src.getPath());
		assertTrue(out, out.contains("File: B.java  Count: 3"));
		assertTrue(out, out.contains("Total Line Count: 6"));
	}

	@Test
	public void applicationJavaToTxtCopiesEachJavaFileAsTxtUnderTheFirstRoot() throws Exception {
		// The tool writes outside the temporary folder, so the test is skipped when that place
		// cannot be written.
		File txts = new File(File.listRoots()[0], "txts");
		// made records whether this test creates txts; cleanup then removes all of txts, and
		// otherwise only this run's subfolder.
		boolean made = !txts.exists();
		Assume.assumeTrue("needs write access to " + txts, made ? txts.getParentFile().canWrite() : txts.canWrite());
		File src = sources();
		try {
			InstalledWorld.run(InstalledWorld.master(), "bim.rpg.utils.ApplicationJavaToTxt", src.getPath());
			assertEquals(SOURCE, Files.readString(new File(txts, src.getName() + "/p/B.txt").toPath()));
			assertTrue(new File(txts, src.getName() + "/B.txt").isFile());
			// The two entries are B.txt and the p folder; notes.txt is not copied.
			assertEquals(2, new File(txts, src.getName()).list().length);
		} finally {
			try (Stream<Path> all = Files.walk((made ? txts : new File(txts, src.getName())).toPath())) {
				// Reverse order deletes children before their folders.
				all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	/** src/B.java, src/p/B.java and src/notes.txt, under a name of its own. */
	File sources() throws Exception {
		// nanoTime keeps this run's folder name unique under txts at the root.
		File src = tmp.newFolder("src" + System.nanoTime());
		new File(src, "p").mkdir();
		Files.writeString(new File(src, "B.java").toPath(), SOURCE);
		Files.writeString(new File(src, "p/B.java").toPath(), SOURCE);
		Files.writeString(new File(src, "notes.txt").toPath(), SOURCE);
		return src;
	}
}
