package bim.rpg.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The world keeps time: the server's ticks (pools, rest, storms, item respawn) and the calendar.
 */
public class WorldTimeTest {
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	@Test
	public void poolsChangeOverTimeFasterWhileRestingAndOthersSeeTheRest() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		// Alice comes in worn out: 1 health, 5 magic, 5 stamina, a full stomach.
		CharObstacle co = (CharObstacle)server.read("data/character/Alice");
		co.statMod.setHealth(new int[] {1, 5, 5, 100});
		write(new File(server.dir, "data/character/Alice"), co);
		File bobLog = File.createTempFile("bob", ".txt");
		Process bob = server.clientInBackground(bobLog, "Bob", "secret2", "Alice", "watch 35");
		try {
			GameServer.waitFor(bobLog, "Status: Logged in.", 60);
			String out = server.client("Alice", "secret1", "Bob", "watch 11", "Options", "click Rest", "click Rest", "watch 11");
			int rest = out.indexOf("After click Rest");
			List<int[]> standing = pools(out.substring(0, rest));
			List<int[]> resting = pools(out.substring(out.indexOf("After click Rest", rest + 1)));
			// Standing she eats 3 a tick, resting 6, while magic and health come back.
			assertEquals(out, 3, standing.get(standing.size() - 2)[3] - standing.get(standing.size() - 1)[3]);
			assertEquals(out, 6, resting.get(resting.size() - 2)[3] - resting.get(resting.size() - 1)[3]);
			assertTrue(out, standing.get(standing.size() - 1)[1] > 5 && resting.get(resting.size() - 1)[0] > 1);
			assertTrue(out, out.contains("You sit down to rest."));
			bob.waitFor(60, TimeUnit.SECONDS);
			String bobOut = Files.readString(bobLog.toPath());
			assertTrue(bobOut, bobOut.contains("Alice sits down to rest."));
		} finally {
			bob.destroy();
			bobLog.delete();
		}
	}

	@Test
	public void foodEatenOnlineIsKeptAtLogout() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		CharObstacle co = (CharObstacle)server.read("data/character/Alice");
		co.statMod.setHealth(new int[] {8, 100, 100, 2});
		write(new File(server.dir, "data/character/Alice"), co);
		String out = server.client("Alice", "secret1", "-", "watch 7");
		List<int[]> first = pools(out);
		assertEquals(out, 0, first.get(first.size() - 1)[3]);
		// She logs back in with the food she left with, not the food she had when she came.
		out = server.client("Alice", "secret1", "-", "watch 1");
		assertEquals(out, 0, pools(out).get(0)[3]);
	}

	@Test
	public void aStormOnTheStartAreaShowsAndEndsAndTheClockMoves() throws Exception {
		File dir = InstalledWorld.copy();
		// As AreaBuilder's Edit Storms and Insert Area into Game World leave it: a rain storm of 7 s
		// that always comes.
		File mainMap = new File(dir, "maps/main_map");
		TreeMap map = (TreeMap)read(mainMap);
		Vector storms = new Vector();
		storms.addElement(new StormMod(7000L, AreaBlock.WEATHERRAIN, 1.0));
		((AreaBlockGroup)map.get("Starting Area")).setStorms(storms);
		write(mainMap, map);
		server = new GameServer(dir);
		server.createCharacter("Alice", "secret1");
		String out = server.client("Alice", "secret1", "-", "watch 22");
		int rain = out.indexOf(" Rain");
		assertTrue(out, rain > 0 && out.indexOf(" Clear", rain) > 0);
		// The rain's picture is drawn over the area (the session ends at "After watch 22").
		assertFalse(out, out.substring(0, out.indexOf("After watch")).contains("NullPointerException"));
		TreeSet<String> clocks = new TreeSet<>();
		for (String line : out.split("\n"))
			if (line.startsWith("Pools: "))
				clocks.add(line.substring(line.indexOf("clock: "), line.lastIndexOf(' ')));
		assertTrue(out, clocks.size() >= 2);
	}

	@Test
	public void theCalendarAdvances() throws Exception {
		// 4 seconds a minute; now 23:59:3 of the last day of the year.
		TimeSystemThread calendar = TServeReceive.newCalendar();
		calendar.secondsInMinute = new Integer(4);
		calendar.secondNow = new Integer(3);
		calendar.minuteNow = new Integer(59);
		calendar.hourNow = new Integer(23);
		calendar.dayNow = new Integer(29);
		calendar.monthNow = new Integer(11);
		calendar.setDaemon(true);
		calendar.start();
		Thread.sleep(2500);
		// A second later every unit rolls over into the next year.
		assertEquals("0-January-2", calendar.getTimeAndDay()[1]);
		assertTrue(calendar.getTimeAndDay()[0].startsWith("0:0:"));
	}

	@Test
	public void aTickRunsBlocksDropsQueuedCreaturesStartsStormsAndRespawnsItems() throws Exception {
		TServeReceive.TIME_FILE = File.createTempFile("TimeFile", "").getPath();
		TServeReceive ts = new TServeReceive();
		ts.timeSystem = TServeReceive.newCalendar();
		ts.mapHash = (TreeMap)read(new File(InstalledWorld.master(), "maps/main_map"));
		AreaBlockGroup group = (AreaBlockGroup)ts.mapHash.get("Starting Area");
		ts.initializeGroup(group);
		Vector storms = new Vector();
		storms.addElement(new StormMod(60000L, AreaBlock.WEATHERSNOW, 1.0));
		group.setStorms(storms);
		AreaBlock ab = group.getEntranceBlock();
		// A block whose affects have run out, a created creature queued for removal, a taken item.
		ts.allBlocksVec.addElement(ab);
		CreatureObstacle gone = new CreatureObstacle();
		ts.allCreatures2Vec.addElement(gone);
		ts.allCreatures2RemoveVec.addElement(gone);
		int contents = ab.blockContents.size();
		// An item the area holds (as AreaBuilder puts it on a block) is looted.
		ab.blockContents.addElement(new ItemMod("Stick", 7, new Vector(), 1, 1, new WeightedAdvantage(), ItemMod.SIZESMALL, 1, 0));
		ab.blockContentsIDs.addElement(new Long(99));
		CharObstacle co = TServeReceive.generateCharacterMaster("Alice", 0, 0, new int[] {27, 27, 25, 22, 17, 17, 10}, new int[0], new int[0], 1, 0, 0, 0, 0);
		co.setServeID("s");
		co.thRemote = new TServeRemote2Empty();
		co.currentBlock = ab;
		co.isLooting = true;
		ab.viewingContents.addElement(co);
		assertEquals("You take Stick.", ts.takeItem("s", co, ab.getKey(), new Long(99), new int[] {0, 0}));
		for (int i = 0; i < 9; i++)
			ts.timeTick();
		assertEquals(contents, ab.blockContents.size());
		assertTrue(ts.allBlocksVec.isEmpty() && ts.allCreatures2Vec.isEmpty() && ts.allCreatures2RemoveVec.isEmpty());
		assertTrue(group.isStormActive() && ab.getWeatherNow() == AreaBlock.WEATHERSNOW);
		ts.timeTick();
		assertEquals("Stick", ((ItemMod)ab.blockContents.lastElement()).getItemName());
		assertEquals(contents + 1, ab.blockContentsIDs.size());
		new File(TServeReceive.TIME_FILE).delete();
	}

	/**
	 * The health, magic, stamina and food ClientClick's watch printed ("Pools:" lines), each time
	 * the food changed.
	 */
	static List<int[]> pools(String out) {
		List<int[]> list = new ArrayList<>();
		for (String line : out.split("\n")) {
			if (!line.startsWith("Pools: "))
				continue;
			String[] p = line.substring(7, line.indexOf(',')).split(" ");
			int[] pool = {Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])};
			if (list.isEmpty() || list.get(list.size() - 1)[3] != pool[3])
				list.add(pool);
			else
				list.set(list.size() - 1, pool);
		}
		return list;
	}

	static Object read(File f) throws Exception {
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f))) {
			return ois.readObject();
		}
	}

	static void write(File f, Object o) throws Exception {
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f))) {
			oos.writeObject(o);
		}
	}
}
