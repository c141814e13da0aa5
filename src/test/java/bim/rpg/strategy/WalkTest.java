package bim.rpg.strategy;

import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Walking the world through the real server and client: moves and their refusals, what others
 * see, actions on blocks, teleports, find-way paths and arenas, in an installed world to which
 * areas and blocks are added as AreaBuilder saves and inserts them.
 */
public class WalkTest {
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	/**
	 * The installed world plus, in the Starting Area: a locked block (12, 8), a transporter
	 * (20, 11) to the Forest, an arena entrance (8, 12) to the Arena, a sign (11, 15), an item
	 * (13, 15) and a find-way path from (12, 16) to (18, 20); the Forest (music forest.mid) and
	 * the Arena (exit (12, 8) to (12, 18) of the Starting Area), both copies of the Starting Area.
	 */
	static File world() throws Exception {
		File dir = InstalledWorld.copy();
		TreeMap map = (TreeMap)read(dir, "maps/main_map");
		AreaBlockGroup start = (AreaBlockGroup)map.get("Starting Area");
		AreaBlockGroup forest = (AreaBlockGroup)start.clone();
		forest.setName("Forest");
		forest.setSongName("forest.mid");
		AreaBlockGroup arena = (AreaBlockGroup)start.clone();
		arena.setName("Arena");
		arena.setIsArenaArea(true);
		arena.setIsMovetoListableArea(false);
		AreaBlock locked = block(start, 12, 8, AreaBlock.LOCKED);
		locked.keyID = new Integer(7);
		AreaBlock transporter = block(start, 20, 11, AreaBlock.TRANSPORTER);
		transporter.setTransportGroup("Forest");
		transporter.setTransportLocation(new int[] {12, 12, -1});
		AreaBlock entry = block(start, 8, 12, AreaBlock.ARENA);
		entry.setTransportGroup("Arena");
		entry.setTransportLocation(new int[] {12, 12, -1});
		entry.setOutGroup("Starting Area");
		entry.setOutLocation(new int[] {12, 18, -1});
		block(arena, 12, 8, AreaBlock.ARENA);
		block(start, 11, 15, -1).setAreaText("Welcome.");
		block(start, 13, 15, -1).blockContents0.addElement(new ItemMod("Stone", 1, new Vector(), 1, 1, new WeightedAdvantage(), 1, 1, 0));
		FindWayLocation from = new FindWayLocation(new AreaBlockKey(12, 16, -1));
		start.getFindWay().put(from.getKey(), from);
		FindWayLocation to = from.appendLocation(new int[] {18, 20});
		start.getFindWay().put(to.getKey(), to);
		map.put("Forest", forest);
		map.put("Arena", arena);
		write(dir, "maps/main_map", map);
		Hashtable chars = (Hashtable)read(dir, "maps/areablockgroupcharacters");
		chars.put("Forest", new Vector());
		chars.put("Arena", new Vector());
		write(dir, "maps/areablockgroupcharacters", chars);
		// The smallest MIDI file: one track that ends at once.
		Files.write(new File(dir, "music/forest.mid").toPath(), new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
			'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte)0xFF, 0x2F, 0});
		return dir;
	}

	static AreaBlock block(AreaBlockGroup group, int x, int y, int option) {
		AreaBlock ab = (AreaBlock)group.getGridLocMap().get(new AreaBlockKey(x, y, -1));
		if (option >= 0)
			ab.blockOptions.addElement(new Integer(option));
		return ab;
	}

	static Object read(File dir, String path) throws Exception {
		try (java.io.ObjectInputStream ois = new java.io.ObjectInputStream(new java.io.FileInputStream(new File(dir, path)))) {
			return ois.readObject();
		}
	}

	static void write(File dir, String path, Object obj) throws Exception {
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dir, path)))) {
			oos.writeObject(obj);
		}
	}

	/** Starts the server in dir with Alice and Bob, Bob moved to (x, y) of area. */
	void start(File dir, String area, int x, int y) throws Exception {
		server = new GameServer(dir);
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		InstalledWorld.run(dir, "bim.rpg.recovery.SetCharacterPosition", "Bob", area, String.valueOf(x), String.valueOf(y));
	}

	/** Runs Bob's client in the background with the given commands while Alice's runs; gives both outputs. */
	String[] withBob(String[] bob, String... alice) throws Exception {
		File log = File.createTempFile("bob", ".txt");
		Process p = server.clientInBackground(log, bob);
		try {
			GameServer.waitFor(log, "Status: Logged in.", 60);
			String out = server.client(alice);
			p.waitFor(90, TimeUnit.SECONDS);
			return new String[] {out, Files.readString(log.toPath())};
		} finally {
			p.destroy();
			log.delete();
		}
	}

	@Test
	public void aliceWalksIsStoppedIsSeenLeavingAndTakesTheTransporter() throws Exception {
		start(world(), "Starting Area", 2, 12);
		String[] out = withBob(new String[] {"Bob", "secret2", "Alice", "watch:20"},
			"Alice", "secret1", "Bob", "^", "^", "->", "->", "^", "^", "^", "^", "^", "^", "^",
			"call:nonAdminRequestTeleport:Arena", "call:nonAdminRequestTeleport:Starting Area");
		String alice = out[0];
		String bob = out[1];
		assertTrue(alice, alice.contains("After ^: map, attack\n  at 12 11 in Starting Area, path 0/0, told: \n"));
		assertTrue(alice, alice.contains("at 12 11 in Starting Area, path 0/0, told: That location is locked and you don't have the key."));
		assertTrue(alice, alice.contains("at 18 11 in Starting Area"));
		assertTrue(alice, alice.contains("at 12 12 in Forest, music forest.mid"));
		assertTrue(alice, alice.contains("Reply: You can't be moved to Arena."));
		assertTrue(alice, alice.contains("Reply: OK Moved\nAfter call:nonAdminRequestTeleport:Starting Area: map, attack\n  at 12 12 in Starting Area"));
		assertTrue(bob, bob.contains("Sees Alice at 12 11\nSees Alice at 13 11\nSees Alice at 14 11\nSees Alice no more\n"));
		assertTrue(((Vector)((Hashtable)server.read("maps/areablockgroupcharacters")).get("Starting Area")).contains("Alice"));
	}
}
