/*
 * Each test builds its world before any server starts. It deserializes maps/main_map and
 * maps/areablockgroupcharacters, changes blocks, adds cloned areas and writes both files back.
 * start creates Alice and Bob and repositions Bob with the SetCharacterPosition tool. withBob runs
 * Bob's client in the background until his log shows a login, then runs Alice's client. Assertions
 * match what each client printed plus files the server leaves, such as the area character list and
 * the admin command log.
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertFalse;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * Walking the world through the real server and client: moves and their refusals, what others
 * see, actions on blocks, teleports, find-way paths and arenas, in an installed world to which
 * areas and blocks are added as AreaBuilder saves and inserts them.
 */
public class WalkTest {
	/**
	 * Stays null when a test fails before creating a server, for example inside world(), which is
	 * why teardown checks it.
	 */
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	/**
	 * The installed world plus, in the Starting Area: a locked block (12, 8), a transporter
	 * (20, 11) to the Forest and one (9, 9) with the pass phrase "open", an arena entrance (8, 12) to the Arena, a sign (11, 15), an item
	 * (13, 15) and a find-way path from (12, 16) to (18, 20); the Forest (music forest.mid) and
	 * the Arena (exit (12, 8) to (12, 18) of the Starting Area), both copies of the Starting Area.
	 */
	static File world() throws Exception {
		File dir = InstalledWorld.copy();
		TreeMap map = (TreeMap)read(dir, "maps/main_map");
		AreaBlockGroup start = (AreaBlockGroup)map.get("Starting Area");
		// Forest and Arena begin as clones of the Starting Area, so targets such as (12, 12) name
		// blocks of the same layout in each area.
		AreaBlockGroup forest = (AreaBlockGroup)start.clone();
		forest.setName("Forest");
		forest.setSongName("forest.mid");
		AreaBlockGroup arena = (AreaBlockGroup)start.clone();
		arena.setName("Arena");
		arena.setIsArenaArea(true);
		// Keeping the Arena off the move-to list matches the tests: a teleport there is refused,
		// and the move-to lists they read leave it out.
		arena.setIsMovetoListableArea(false);
		AreaBlock locked = block(start, 12, 8, AreaBlock.LOCKED);
		locked.keyID = new Integer(7);
		AreaBlock transporter = block(start, 20, 11, AreaBlock.TRANSPORTER);
		transporter.setTransportGroup("Forest");
		transporter.setTransportLocation(new int[] {12, 12, -1});
		// This is the same target as the plain transporter, but guarded by a phrase. The admin
		// test answers shut and stays in the Starting Area, then answers open and reaches the
		// Forest.
		AreaBlock phrase = block(start, 9, 9, AreaBlock.TRANSPORTER);
		phrase.setTransportGroup("Forest");
		phrase.setTransportLocation(new int[] {12, 12, -1});
		phrase.setTransportPassPhrase("open");
		AreaBlock entry = block(start, 8, 12, AreaBlock.ARENA);
		entry.setTransportGroup("Arena");
		entry.setTransportLocation(new int[] {12, 12, -1});
		entry.setOutGroup("Starting Area");
		entry.setOutLocation(new int[] {12, 18, -1});
		block(arena, 12, 8, AreaBlock.ARENA);
		// A negative option only fetches the block, here to give it sign text and, on the next
		// line, an item in blockContents0.
		block(start, 11, 15, -1).setAreaText("Welcome.");
		block(start, 13, 15, -1).blockContents0.addElement(new ItemMod("Stone", 1, new Vector(), 1, 1, new WeightedAdvantage(), 1, 1, 0));
		// The path's first location is keyed by (12, 16), and appendLocation gives the end
		// location at (18, 20). Both go into the area's find-way map under their own keys.
		FindWayLocation from = new FindWayLocation(new AreaBlockKey(12, 16, -1));
		start.getFindWay().put(from.getKey(), from);
		FindWayLocation to = from.appendLocation(new int[] {18, 20});
		start.getFindWay().put(to.getKey(), to);
		map.put("Forest", forest);
		map.put("Arena", arena);
		write(dir, "maps/main_map", map);
		// Each new area gets an empty character list in this Hashtable, the file the walk test
		// reads back to see who is in the Starting Area.
		Hashtable chars = (Hashtable)read(dir, "maps/areablockgroupcharacters");
		chars.put("Forest", new Vector());
		chars.put("Arena", new Vector());
		write(dir, "maps/areablockgroupcharacters", chars);
		// The smallest MIDI file: one track that ends at once.
		Files.write(new File(dir, "music/forest.mid").toPath(), new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
			'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte)0xFF, 0x2F, 0});
		return dir;
	}

	/**
	 * The lookup result is used without a check, so (x, y) on level -1 must exist in the group's
	 * grid whenever an option is added.
	 */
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
			// The exit status is ignored: after at most 90 seconds Bob's log is read as it stands,
			// and finally kills his client even if a step threw.
			p.waitFor(90, TimeUnit.SECONDS);
			return new String[] {out, Files.readString(log.toPath())};
		} finally {
			p.destroy();
			log.delete();
		}
	}

	@Test
	public void aliceWalksIsStoppedIsSeenLeavingAndTakesTheTransporter() throws Exception {
		// Bob at (2, 12) watches Alice walk to the locked block, then across to the transporter
		// into the Forest, then try two teleports: one is refused and one is granted.
		start(world(), "Starting Area", 2, 12);
		String[] out = withBob(new String[] {"Bob", "secret2", "Alice", "moves:20"},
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
		// Bob sees her on three blocks in turn and then loses sight of her.
		assertTrue(bob, bob.contains("Sees Alice at 12 11\nSees Alice at 13 11\nSees Alice at 14 11\nSees Alice no more\n"));
		assertTrue(((Vector)((Hashtable)server.read("maps/areablockgroupcharacters")).get("Starting Area")).contains("Alice"));
	}

	@Test
	public void actionsOnBlocksOpenTheClientsDialogs() throws Exception {
		start(world(), "Starting Area", 16, 12);
		// Bob stands at (16, 12), so that block offers Trade, and (13, 15) holds the Stone, so it
		// offers Loot. Loot on the sign block is refused, and (40, 40) has no block at all.
		String[] out = withBob(new String[] {"Bob", "secret2", "Alice", "moves:15"},
			"Alice", "secret1", "Bob", "call:getObstActionList:16:12:-1", "call:getObstActionList:13:15:-1", "call:getDetails:13:15:-1",
			"call:doAction:Read Sign:11,15,-1", "call:doAction:Loot:11,15,-1", "call:doAction:Loot:13,15,-1",
			"call:doAction:Read Sign:40,40,-1", "call:doAction:Trade:16,12,-1", "sleep:15");
		String alice = out[0];
		assertTrue(alice, alice.contains("Reply: Trade\n"));
		assertTrue(alice, alice.contains("Reply: Loot\n"));
		assertTrue(alice, alice.contains("Reply: Something lies here.\n"));
		assertTrue(alice, alice.contains("Reply: You read the sign.\nAfter call:doAction:Read Sign:11,15,-1: map, attack, dialog Sign\n"));
		assertTrue(alice, alice.contains("Reply: You can't do that from here.\n"));
		assertTrue(alice, alice.contains("Reply: You look at what lies here.\nAfter call:doAction:Loot:13,15,-1: map, attack, window Inventory Organizer - Main"));
		assertTrue(alice, alice.contains("Reply: Area block is null.\n"));
		// Each After line lists every window and dialog still open, so the loot window and the
		// sign dialog are still there when the Trade Dialog opens on both clients.
		assertTrue(alice, alice.contains("Reply: You trade with Bob.\nAfter call:doAction:Trade:16,12,-1: map, attack, window Inventory Organizer - Main, dialog Sign, dialog Trade Dialog"));
		assertTrue(out[1], out[1].contains("After moves:15: map, attack, dialog Trade Dialog"));
	}

	@Test
	public void theSignDialogsCloseButtonIsOnTheScreen() throws Exception {
		server = new GameServer(world());
		server.createCharacter("Alice", "secret1");
		String out = server.client("Alice", "secret1", "-", "call:doAction:Read Sign:11,15,-1", "onscreen:Sign>Close");
		assertTrue(out, out.contains("Close of Sign is on the screen"));
	}

	@Test
	public void adminTeleportsToBobAndOthersMayNot() throws Exception {
		start(world(), "Forest", 12, 12);
		// The administrator jumps to Bob in the Forest, then to (5, 5) of the Starting Area. The
		// music stays forest.mid, and the move-to list leaves out the Arena.
		String[] out = withBob(new String[] {"Bob", "secret2", "-", "moves:30"}, "Administrator", "password", "-",
			"call:requestTeleportToCharacter:Administrator:Bob", "call:requestTeleport:Administrator:Starting Area:5:5:-1", "call:getMovetoAreas");
		assertTrue(out[0], out[0].contains("in Forest, music forest.mid, path 0/0, told: Administrator is teleported to Bob."));
		assertTrue(out[0], out[0].contains("at 5 5 in Starting Area, music forest.mid, path 0/0, told: Administrator is teleported to Starting Area."));
		assertTrue(out[0], out[0].contains("Reply: Starting Area, Forest\n"));
		assertTrue(out[1], out[1].contains("Sees Administrator at "));
		// Alice repeats the same teleport requests, then walks to the pass-phrase transporter and
		// answers it first wrongly, then rightly, checking her area after each answer.
		String alice = server.client("Alice", "secret1", "-", "call:requestTeleportToCharacter:Alice:Administrator",
			"call:requestTeleport:Alice:Forest:12:12:-1", "<-", "^", "^", "call:passPhrasePrompt:shut", "call:getCurrentSector", "^",
			"call:passPhrasePrompt:open", "call:getCurrentSector");
		// Her requests neither move her nor reach the admin log.
		assertFalse(alice, alice.contains("teleported"));
		String log = Files.readString(new File(server.dir, "AdminCommandsLog.txt").toPath());
		assertTrue(log, log.contains("Administrator: requestTeleportToCharacter Administrator Bob\n"));
		assertTrue(log, log.contains("Administrator: requestTeleport Administrator Starting Area 5 5 -1\n"));
		assertFalse(log, log.contains("Alice"));
		// The pass phrase question holds the client's receiving thread until it is answered.
		assertTrue(alice, alice.contains("at 11 11 in Starting Area, path 0/0, told: The transporter asks for a pass phrase."));
		assertTrue(alice, alice.contains("Reply: Starting Area\n"));
		assertTrue(alice, alice.contains("Reply: Forest\n"));
	}

	@Test
	public void theFindWayPathIsShownAndFollowed() throws Exception {
		start(world(), "Starting Area", 2, 2);
		// Alice starts at (12, 12). The counters in the assertions add up to seven at each step
		// along the marked path, until she reaches (18, 20).
		String alice = server.client("Alice", "secret1", "-", "call:getObstActionList:12:16:-1", "call:doAction:Find Way To 18, 20:12,16,-1",
			"->", "->", "->", "->", "^", "^", "^", "^", "<-", "^", "^", "^", "^", "<-", "^", "^");
		assertTrue(alice, alice.contains("Reply: Find Way To 18, 20\n"));
		assertTrue(alice, alice.contains("Reply: The way to 18, 20 is shown.\nAfter call:doAction:Find Way To 18, 20:12,16,-1: map, attack\n  at 12 12 in Starting Area, path 0/7"));
		assertTrue(alice, alice.contains("at 12 16 in Starting Area, path 1/6"));
		assertTrue(alice, alice.contains("at 17 20 in Starting Area, path 6/1"));
		assertTrue(alice, alice.contains("at 18 20 in Starting Area, path 0/0, told: You have found the way."));
	}

	@Test
	public void aliceMovesACrateByItsNameAndIsOfferedNoStairs() throws Exception {
		File dir = InstalledWorld.copy();
		// FightWorld, run as a program, places a movable Crate at (12, 8) of the copy; the stairs
		// are added afterwards, both before the server starts.
		String made = InstalledWorld.run(dir, "bim.rpg.strategy.FightWorld", "Crate", "1", "50", "12", "8", "1", "20", "movable");
		assertTrue(made, made.contains("Placed Crate."));
		TreeMap map = (TreeMap)read(dir, "maps/main_map");
		block((AreaBlockGroup)map.get("Starting Area"), 14, 12, AreaBlock.STAIRSUP);
		write(dir, "maps/main_map", map);
		server = new GameServer(dir);
		server.createCharacter("Alice", "secret1");
		String alice = server.client("Alice", "secret1", "-", "call:getObstActionList:12:8:-1", "call:doAction:Push North:12,8,-1",
			"call:getObstActionList:14:12:-1", "call:getDetails:14:12:-1");
		assertTrue(alice, alice.contains("Reply: Push North, Push North-East, "));
		assertTrue(alice, alice.contains("Reply: You push the Crate.\n"));
		// The stairs are described, but lead nowhere and so are not offered.
		assertFalse(alice, alice.contains("Stairs\n"));
		assertTrue(alice, alice.contains("Stairs lead up."));
	}

	@Test
	public void anArenaBlockLetsInAndOut() throws Exception {
		start(world(), "Starting Area", 2, 2);
		// Alice walks onto the entry block and lands at (12, 12) of the Arena. Inside, only the
		// Starting Area is listed, and leaving puts her at (12, 18), the entry's out location.
		String alice = server.client("Alice", "secret1", "-", "<-", "<-", "^", "^", "^", "call:getMovetoAreas", "->", "->", "^", "^");
		assertTrue(alice, alice.contains("at 10 12 in Starting Area"));
		assertTrue(alice, alice.contains("at 12 12 in Arena"));
		assertTrue(alice, alice.contains("Reply: Starting Area\n"));
		assertTrue(alice, alice.contains("at 12 11 in Arena"));
		assertTrue(alice, alice.contains("at 12 18 in Starting Area"));
	}

	@Test
	public void aRecordedWalkIsPlayedBackPausedKeptAndDeleted() throws Exception {
		start(InstalledWorld.copy(), "Starting Area", 12, 20);
		// Alice records four moves as walk and then starts a recording under that name again. She
		// then plays walk back, pauses, waits twice, and resumes with the second pause call.
		String[] out = withBob(new String[] {"Bob", "secret2", "Alice", "moves:25"}, "Alice", "secret1", "Bob", "->", "->",
			"call:motionRecordStart:walk", "^", "^", "^", "^", "call:motionRecordStop", "call:motionRecordStart:walk",
			"call:motionPlayback:walk", "call:motionPlaybackPause", "moves:2", "moves:2", "call:motionPlaybackPause", "moves:3");
		String alice = out[0];
		assertTrue(alice, alice.contains("Reply: true\n"));
		assertTrue(alice, alice.contains("Reply: false\n"));
		// Paused, she stands still; going on, she ends where the recording ends.
		Matcher paused = Pattern.compile("After moves:2: .*\n  at (\\d+ \\d+) ").matcher(alice);
		assertTrue(alice, paused.find());
		String before = paused.group(1);
		assertTrue(alice, paused.find() && paused.group(1).equals(before) && !before.equals("16 12"));
		assertTrue(alice, alice.contains("After moves:3: map, attack\n  at 16 12"));
		// Bob saw her walk to (16, 12) twice, going back to the start in between.
		assertTrue(out[1], out[1].matches("(?s).*Sees Alice at 16 12\n(Sees Alice at 12 12\n)*Sees Alice at 13 12\n.*Sees Alice at 16 12\n.*"));
		// In a new session walk is still listed, is deleted, and the area recordings list then
		// replies empty.
		String again = server.client("Alice", "secret1", "-", "call:motionPlaybackGetRecordings", "call:motionPlaybackDelete:walk",
			"call:motionPlaybackGetRecordingsArea");
		assertTrue(again, again.contains("Reply: walk\nAfter call:motionPlaybackGetRecordings"));
		assertTrue(again, again.contains("Reply: \nAfter call:motionPlaybackGetRecordingsArea"));
	}
}
