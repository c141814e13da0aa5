/*
 * Runs TimeSystemThread as its own program in a fresh copy of the installed world, passing
 * calendar settings and twelve month names. It then deserializes the TimeFile that run leaves in
 * the world directory and checks the time and date strings of the stored calendar.
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertArrayEquals;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Test;

/** TimeSystemThread's main sets up the game calendar in the installed world's TimeFile. */
public class TimeSystemThreadTest {
	@Test
	public void mainWritesATimeFileThatReadsBack() throws Exception {
		File w = InstalledWorld.copy();
		InstalledWorld.run(w, "bim.rpg.strategy.TimeSystemThread", "1000", "60", "60", "24", "30", "12", "5", "6", "7", "8", "9",
			"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(w, "TimeFile")))) {
			assertArrayEquals(new String[]{"7:6:5", "8-Oct-1000"}, ((TimeSystemThread)in.readObject()).getTimeAndDay());
		}
	}
}
