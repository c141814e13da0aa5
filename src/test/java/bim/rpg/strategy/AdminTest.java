/*
 * Runs a real GameServer on a copied world and drives administrator requests through
 * GameServer.Session objects; each holds a remote proxy, the serveID that identifies the session,
 * and two sockets, request and back. Results are checked three ways: from the replies to remote
 * calls, from files read back from the world directory, and from what reaches players. What
 * reaches players is read either by decoding a session's back socket with pushes or by waiting on
 * the log of a separate client process. The server answers a session's requests in order, so done
 * sends one request with a reply and waits for it, which guarantees that the earlier requests
 * without replies were handled. Every test sets the server field, and stopServer stops it
 * afterwards.
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The administrators' requests, sent by the master "Administrator" of the installed world with the
 * client's request class (GameServer.login), to the real server; what the players get is read
 * from their connection or their real client.
 */
public class AdminTest {
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	/**
	 * What a session without a window is sent until the server closes its connection: the
	 * administrator menus, messages, the image port, a shutdown warning, the logout.
	 */
	static String pushes(GameServer.Session s) throws Exception {
		// The long timeout covers tests where the connection closes only after a ban, a shutdown
		// or a logout that comes late.
		s.back.setSoTimeout(90000);
		DataInputStream in = new DataInputStream(s.back.getInputStream());
		StringBuilder sb = new StringBuilder();
		try {
			while (true) {
				// Each push starts with a code and a length-prefixed block that is skipped; some
				// codes carry further fields after that block, which are read below in the order
				// they arrive.
				int code = in.readInt();
				in.readFully(new byte[in.readInt()]);
				if (code == TServeRemote2.INIT_ADMIN || code == TServeRemote2.INIT_MASTER)
					sb.append(code == TServeRemote2.INIT_ADMIN ? "admin menus; " : "master menus; ");
				else if (code == TServeRemote2.SEND_MESSAGE || code == TServeRemote2.SEND_CHAT_MESSAGE)
					sb.append(new String(in.readNBytes(in.readInt())) + "; ");
				else if (code == TServeRemote2.SEND_INSTALL_CHARACTER_IMAGE_PORT)
					sb.append("image port " + in.readInt() + "; ");
				else if (code == TServeRemote2.SHUTDOWN_WARNING)
					sb.append("shutdown in " + in.readInt() + "; ");
				else if (code == TServeRemote2.LOGOUT_NOW)
					sb.append("logout; ");
				else
					return sb + "push " + code;
			}
		} catch (EOFException e) {
			// End of stream means the server closed the connection, which is the normal end of the
			// transcript.
			return sb.toString();
		}
	}

	/**
	 * Waits until the server has carried out the session's requests: it answers them in order, and
	 * requests without a reply are not waited for.
	 */
	static void done(GameServer.Session s) throws Exception {
		// The reply is thrown away. Non-admins get an empty array rather than an error, so done
		// works for any session.
		s.remote.getServerSettings(s.serveID);
	}

	@Test
	public void masterMakesAnAdminWhoGetsTheMenusAtOnceAndPlayersAreRefused() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		GameServer.Session bob = server.login("Bob", "secret2");
		// Bob is no administrator, so his addAdmin is ignored and both admin queries return empty
		// arrays to him.
		bob.remote.addAdmin(bob.serveID, "Bob");
		assertEquals(0, bob.remote.viewAdmin(bob.serveID).length);
		assertEquals(0, bob.remote.getServerSettings(bob.serveID).length);
		GameServer.Session alice = server.login("Alice", "secret1");
		GameServer.Session master = server.login("Administrator", "password");
		master.remote.addAdmin(master.serveID, "Alice");
		done(master);
		assertEquals("Administrator, Alice", String.join(", ", master.remote.viewAdmin(master.serveID)));
		// An admin who is not the master neither sees nor changes the administrators.
		alice.remote.addAdmin(alice.serveID, "Bob");
		assertEquals(0, alice.remote.viewAdmin(alice.serveID).length);
		alice.remote.logoutNow(alice.serveID);
		// The image port is the game port plus one; Alice's back channel then holds the admin
		// menus pushed when the master promoted her, and it closes after her own logout without a
		// logout push.
		assertEquals("image port " + (server.port + 1) + "; admin menus; ", pushes(alice));
		assertEquals(new Vector(java.util.List.of("Administrator", "Alice")), server.read("AdminFile"));
		// The master cannot remove itself: AdminFile still lists Administrator after these two
		// deletions.
		master.remote.deleteAdmin(master.serveID, "Administrator");
		master.remote.deleteAdmin(master.serveID, "Alice");
		done(master);
		assertEquals(new Vector(java.util.List.of("Administrator")), server.read("AdminFile"));
		String log = Files.readString(new File(server.dir, "AdminCommandsLog.txt").toPath());
		// Each accepted command is logged as "name: command argument" on its own line.
		assertTrue(log, log.contains("Administrator: addAdmin Alice\n") && log.contains("Administrator: deleteAdmin Alice\n"));
		assertTrue(log, !log.contains("Bob"));
		// The master's menus include the admin's, sent once.
		master.remote.logoutNow(master.serveID);
		// The master gets only the master menus, not the admin menus as well, followed by the
		// notices about Alice's promotion and removal.
		assertEquals("image port " + (server.port + 1) + "; master menus; Alice is an administrator.; Alice is no administrator any more.; ", pushes(master));
	}

	@Test
	public void nonPvpSettingSurvivesARestartAndExperienceFactorsAreKept() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		GameServer.Session master = server.login("Administrator", "password");
		// The server settings are one boolean string, and the installed world starts with true.
		assertEquals("true", String.join(",", master.remote.getServerSettings(master.serveID)));
		master.remote.setServerSettings(master.serveID, new String[] {"false"});
		// The factors are "name:factor" strings and come back in the order they were given.
		master.remote.setCreatureExperienceFactors(master.serveID, new String[] {"Rat:2.5", "Giant Rat:0.5"});
		assertEquals("Rat:2.5, Giant Rat:0.5", String.join(", ", master.remote.getCreatureExperienceFactors(master.serveID)));
		server.stop();
		// A new server on the same directory must read back the setting saved before the stop.
		server = new GameServer(server.dir);
		master = server.login("Administrator", "password");
		assertEquals("false", String.join(",", master.remote.getServerSettings(master.serveID)));
	}

	@Test
	public void silencedAndBannedCharactersOnlineOrNot() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Bob", "secret2");
		server.createCharacter("Carol", "secret3");
		GameServer.Session master = server.login("Administrator", "password");
		GameServer.Session bob = server.login("Bob", "secret2");
		master.remote.silence(master.serveID, "Bob", new Long(60000));
		done(master);
		// While silenced, this message is refused; the transcript below shows only the second
		// message.
		bob.remote.sendMessage(bob.serveID, "Hello?");
		done(bob);
		master.remote.unsilence(master.serveID, "Bob");
		done(master);
		bob.remote.sendMessage(bob.serveID, "Hello!");
		done(bob);
		master.remote.characterBan(master.serveID, "Bob", new Long(-1));
		// The ban pushes the logout and closes Bob's connection, which ends the transcript.
		assertEquals("image port " + (server.port + 1) + "; You have been silenced.; You are silenced.; You may speak again.; Bob: Hello!; logout; ", pushes(bob));
		assertTrue(server.client("Bob", "secret2", "-").contains("Status: That character is banned."));
		// Carol is offline: her file is changed.
		master.remote.characterBan(master.serveID, "Carol", new Long(60000));
		done(master);
		assertTrue(server.client("Carol", "secret3", "-").contains("Status: That character is banned."));
		master.remote.silence(master.serveID, "Carol", new Long(60000));
		done(master);
		// The stored silence time must lie in the future, measured in the same clock as
		// System.currentTimeMillis.
		assertTrue(((CharObstacle)server.read("data/character/Carol")).getSilenceTime() > System.currentTimeMillis());
		master.remote.characterUnban(master.serveID, "Bob");
		master.remote.characterUnban(master.serveID, "Carol");
		done(master);
		assertTrue(server.client("Bob", "secret2", "-").contains("Status: Logged in."));
		assertTrue(server.client("Carol", "secret3", "-").contains("Status: Logged in."));
	}

	@Test
	public void backupCopiesTheCharactersAndShutdownWarnsSavesEveryoneAndStops() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Bob", "secret2");
		GameServer.Session master = server.login("Administrator", "password");
		master.remote.forceBackupNow(master.serveID);
		done(master);
		// Each character's backup is its file name with "backup" appended, and it must match the
		// live file's length.
		assertEquals(new File(server.dir, "data/character/Bob").length(), new File(server.dir, "data/character/Bobbackup").length());
		assertTrue(new File(server.dir, "data/character/Administratorbackup").exists());
		GameServer.Session bob = server.login("Bob", "secret2");
		bob.remote.changeEmail(bob.serveID, "bob@new.example.org");
		long saved = new File(server.dir, "data/character/Bob").lastModified();
		// The one-second pause keeps the save at shutdown from getting the same modification time,
		// on file systems that round times to seconds.
		Thread.sleep(1000);
		master.remote.shutdownServer(master.serveID, new Integer(0));
		assertEquals("image port " + (server.port + 1) + "; shutdown in 0; logout; ", pushes(bob));
		// Polls the console for up to 30 seconds, 300 steps of 100 ms.
		for (int i = 0; i < 300 && !server.output().contains("Server stopped."); i++)
			Thread.sleep(100);
		assertTrue(server.output(), server.output().contains("Server stopped."));
		assertTrue(new File(server.dir, "data/character/Bob").lastModified() > saved);
	}

	@Test
	public void frozenCharacterCannotMoveUntilUnfrozen() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Bob", "secret2");
		GameServer.Session master = server.login("Administrator", "password");
		File bobLog = File.createTempFile("bob", ".txt");
		Process bob = server.clientInBackground(bobLog, "Bob", "secret2", "-", "watch 6", "key UP", "watch 6", "key UP");
		try {
			GameServer.waitFor(bobLog, "Status: Logged in.", 60);
			// Frozen after login and before the first UP, so that move must be refused with "You
			// can't move." and leave Bob at 12 12.
			master.remote.freezeCharacterNamed(master.serveID, "Bob", Boolean.TRUE);
			GameServer.waitFor(bobLog, "After key UP", 60);
			// After the unfreeze, the second UP succeeds; the login below shows 12 11.
			master.remote.freezeCharacterNamed(master.serveID, "Bob", Boolean.FALSE);
			String out = GameServer.waitFor(bobLog, "Details: ", 60);
			assertTrue(out, out.contains("Me: Bob 12 12") && out.contains("Details: You can't move."));
		} finally {
			bob.waitFor(60, TimeUnit.SECONDS);
			bobLog.delete();
		}
		assertTrue(server.client("Bob", "secret2", "-").contains("Me: Bob 12 11"));
	}

	@Test
	public void conjuredItemCoinsLevelStatisticsAndRank() throws Exception {
		File dir = InstalledWorld.copy();
		// The items folder gets a single ItemMod, so the item list must name only Lantern.
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dir, "items/Lantern")))) {
			oos.writeObject(new ItemMod("Lantern", 1, new Vector(), 1, 1, new WeightedAdvantage(), 1, 1, 0));
		}
		server = new GameServer(dir);
		server.createCharacter("Alice", "secret1");
		GameServer.Session master = server.login("Administrator", "password");
		assertEquals("Lantern", String.join(",", master.remote.getItemModList(master.serveID)));
		master.remote.conjureItem(master.serveID, "Lantern");
		master.remote.conjureCoins(master.serveID, new Integer(500));
		// Alice is offline: her file is changed.
		master.remote.conjureExperience(master.serveID, "Alice", new Integer(5));
		// The -1 entries in the array are given as -1; the checks below read back only the base
		// statistics at indexes 0 and 6 and the health and magic values.
		master.remote.conjureStatistics(master.serveID, "Alice", new int[] {100, -1, -1, 40, -1, -1, -1, -1, -1, 50});
		master.remote.conjureRank(master.serveID, "Alice", new Integer(3));
		done(master);
		CharObstacle alice = (CharObstacle)server.read("data/character/Alice");
		// Experience 5 leaves level 5 in the file, with 5000 and 1000 in the two experience
		// fields.
		assertEquals("5 5000 1000", alice.classMod.levelI + " " + alice.classMod.experienceI + " " + alice.classMod.experienceTN);
		assertEquals("3 750", alice.currentRank + " " + alice.rankPoints);
		assertArrayEquals(new int[] {40, 50}, new int[] {alice.statMod.getStatisticsBase()[0], alice.statMod.getStatisticsBase()[6]});
		assertEquals("100 100 100", alice.statMod.healthI + " " + alice.statMod.healthMax + " " + alice.statMod.magicI);
		// TCliThread saves the admin after Conjure Item and Conjure Coins.
		CharObstacle admin = (CharObstacle)server.read("data/character/Administrator");
		// Coins and the item go to the administrator's own stored character.
		assertEquals("500 Lantern", admin.charWealthI + " " + String.join(",", TServeReceive.itemNames(admin.getUnequipped())));
	}

	@Test
	public void installedCharacterImageIsServedToTheClientsThatLackIt() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		server.createCharacter("Carol", "secret3");
		File aliceLog = File.createTempFile("alice", ".txt");
		Process alice = server.clientInBackground(aliceLog, "Alice", "secret1", "-", "watch 40");
		// Bob and Carol play from installs of their own, without the new picture.
		File bobDir = InstalledWorld.copy();
		File bobLog = File.createTempFile("bob", ".txt");
		// Bob's client runs from a separate copy of the world, so his image folders start without
		// Alice's new picture.
		Process bob = GameServer.start(bobDir, bobLog, "bim.rpg.strategy.ClientClick", String.valueOf(server.port), "Bob", "secret2", "-", "watch 30");
		try {
			GameServer.waitFor(aliceLog, "Status: Logged in.", 60);
			GameServer.waitFor(bobLog, "Status: Logged in.", 60);
			GameServer.Session master = server.login("Administrator", "password");
			// The image is 6 by 10, 60 pixels: the first 30 (five rows) red and the last 30 green,
			// with a two-color palette.
			int red = 0xffff0000;
			int green = new java.awt.Color(0, 255, 1).getRGB();
			int[] pixels = new int[60];
			java.util.Arrays.fill(pixels, 0, 30, red);
			java.util.Arrays.fill(pixels, 30, 60, green);
			master.remote.installCharacterImage(master.serveID, "Alice", new Integer(6), new Integer(10), pixels, new int[] {red, green});
			done(master);
			String strat = ((CharObstacle)server.read("data/character/Alice")).getObstacle().getStratName();
			assertTrue(strat, strat.matches("data/image/character/serialized/Alice[0-9]+3, 5, 1"));
			// "data/image/character/serialized/" is 32 characters long and the suffix "3, 5, 1" is
			// 7, so the cut leaves the picture name, such as "Alice123".
			String image = strat.substring(32, strat.length() - 7);
			// Bob, online, is sent the new picture's path and fetches it on the image port.
			File bobCopy = new File(bobDir, "data/image/character/serialized/" + image + "3, 5, 1");
			// Polls up to 30 seconds for Bob's client to fetch the picture from the image port.
			for (int i = 0; i < 300 && !bobCopy.exists(); i++)
				Thread.sleep(100);
			assertTrue(bobCopy.exists());
			// Both stored forms of the picture in Bob's install must match the server's byte for
			// byte.
			for (String path : new String[] {"install/image/character/serialized/", "data/image/character/"})
				assertArrayEquals(Files.readAllBytes(new File(server.dir, path + image).toPath()), Files.readAllBytes(new File(bobDir, path + image).toPath()));
			// Carol logs in later and sees Alice: her client fetches the picture it lacks.
			File carolDir = InstalledWorld.copy();
			String carol = InstalledWorld.run(carolDir, "bim.rpg.strategy.ClientClick", String.valueOf(server.port), "Carol", "secret3", "Alice");
			assertTrue(carol, carol.contains("Sees: Alice"));
			assertTrue(new File(carolDir, "data/image/character/serialized/" + image + "3, 5, 1").exists());
		} finally {
			alice.destroy();
			bob.destroy();
			aliceLog.delete();
			bobLog.delete();
		}
		// A picture name that would leave the picture folders gets nothing.
		try (java.net.Socket sock = new java.net.Socket("127.0.0.1", server.port + 1)) {
			java.io.DataOutputStream out = new java.io.DataOutputStream(sock.getOutputStream());
			for (String s : new String[] {"character", "../../../PassFile"}) {
				out.writeInt(s.length());
				out.writeBytes(s);
			}
			assertEquals(-1, sock.getInputStream().read());
		}
	}

	@Test
	public void areasGoIntoAndOutOfTheRunningWorld() throws Exception {
		File dir = InstalledWorld.copy();
		// A second area, saved by AreaBuilder among the areas not yet in the world.
		AreaBlockGroup forest = (AreaBlockGroup)WalkTest.read(dir, "uninitializedareas/Starting Area");
		forest.setName("Forest");
		WalkTest.write(dir, "uninitializedareas/Forest", forest);
		server = new GameServer(dir);
		server.createCharacter("Alice", "secret1");
		GameServer.Session master = server.login("Administrator", "password");
		master.remote.initMeVisLand(master.serveID);
		assertEquals("Starting Area", String.join(", ", master.remote.getAreaNames(master.serveID)));
		master.remote.insertAreaAt(master.serveID, "Forest", new Integer(0), new Integer(0), new Integer(0));
		// Area names come back sorted, and main_map must also hold the new area.
		assertEquals("Forest, Starting Area", String.join(", ", master.remote.getAreaNames(master.serveID)));
		assertTrue(((java.util.TreeMap)server.read("maps/main_map")).containsKey("Forest"));
		// Alice logs out in the Forest.
		GameServer.Session alice = server.login("Alice", "secret1");
		alice.remote.initMeVisLand(alice.serveID);
		master.remote.requestTeleport(master.serveID, "Alice", "Forest", new Integer(12), new Integer(12), new Integer(-1));
		master.remote.requestTeleport(master.serveID, "Administrator", "Forest", new Integer(5), new Integer(5), new Integer(-1));
		assertEquals("Forest", master.remote.getCurrentSector(master.serveID));
		alice.remote.logoutNow(alice.serveID);
		alice.back.setSoTimeout(10000);
		// Reading Alice's back stream to its end waits until her logout has been completed.
		alice.back.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
		// Removing the area the master stands in moves the master to the Starting Area, and the
		// same happens to Alice's stored place, as the last login shows.
		master.remote.removeAreaAt(master.serveID, new Integer(0), new Integer(0), new Integer(0));
		assertEquals("Starting Area", master.remote.getCurrentSector(master.serveID));
		assertEquals("Starting Area", String.join(", ", master.remote.getAreaNames(master.serveID)));
		assertTrue(!((java.util.TreeMap)server.read("maps/main_map")).containsKey("Forest"));
		// Both characters are now listed in the one remaining area.
		assertEquals("[[Alice, Administrator]]", String.valueOf(((java.util.Hashtable)server.read("maps/areablockgroupcharacters")).values()));
		assertTrue(server.client("Alice", "secret1", "-").contains("Special: Starting Area"));
	}

	@Test
	public void frozenCreatureDoesNotAttackAndKilledOnesDie() throws Exception {
		// An evil Wolf ("0") at (12, 8) attacks the players it sees, not the admins.
		server = new GameServer(FightTest.worldWithCreature("300", "0", "20"));
		server.createCharacter("Bob", "secret2");
		GameServer.Session master = server.login("Administrator", "password");
		master.remote.initMeVisLand(master.serveID);
		master.remote.freezeCreaturesVisible(master.serveID, Boolean.TRUE);
		done(master);
		// With the creature frozen, Bob sees it but gets no Wolf attack message.
		String out = server.client("Bob", "secret2", "0", "watch 6");
		assertTrue(out, out.contains("Sees: 0") && !out.contains("Wolf"));
		master.remote.freezeCreaturesVisible(master.serveID, Boolean.FALSE);
		File bobLog = File.createTempFile("bob", ".txt");
		// Bob's client waits for a Wolf message, then for creature 0 to vanish, then for his own
		// death.
		Process bob = server.clientInBackground(bobLog, "Bob", "secret2", "0", "until Wolf", "gone 0", "until You have died");
		try {
			GameServer.waitFor(bobLog, "After until Wolf", 90);
			master.remote.killCreaturesVisible(master.serveID);
			GameServer.waitFor(bobLog, "No longer sees 0", 60);
			master.remote.killCharacterNamed(master.serveID, "Bob");
			out = GameServer.waitFor(bobLog, "Details: ", 90);
			// (?s) lets ".*" match across the log's lines; any of the three attack outcomes
			// counts.
			assertTrue(out, out.matches("(?s).*(Wolf hits you for|Wolf misses you|Wolf's blow glances off you).*"));
			assertTrue(out, out.contains("You have died."));
		} finally {
			bob.waitFor(60, TimeUnit.SECONDS);
			bobLog.delete();
		}
		String log = Files.readString(new File(server.dir, "AdminCommandsLog.txt").toPath());
		assertTrue(log, log.contains("Administrator: kill creatures visible\n") && log.contains("Administrator: kill Bob\n"));
	}

	@Test
	public void templateCreaturesComeIntoTheWorldWhereTheAdminSays() throws Exception {
		// creatures/Wolf, and a Wolf ("0") at (12, 8); the template, as AreaTemplateBuilder saves
		// it but with no room to wander, holds two more, 4 apart.
		File dir = FightTest.worldWithCreature("20", "1", "20");
		java.util.TreeMap pack = new java.util.TreeMap();
		for (int x : new int[] {0, 4}) {
			CreatureObstacle wolf = (CreatureObstacle)WalkTest.read(dir, "creatures/Wolf");
			wolf.setIsTemplate(true);
			// An all-zero wander array leaves the wolves no room to move, so their inserted
			// positions stay fixed.
			wolf.setWander(new int[6]);
			// The template keys are offsets: inserted at (8, 16), the offsets x 0 and x 4 place
			// the wolves at 8 16 and 12 16.
			wolf.setCurrentBlockKey(new AreaBlockKey(x, 0, -1));
			pack.put(wolf.getCurrentBlockKey(), wolf);
		}
		WalkTest.write(dir, "templates/Pack", new AreaTemplate("Pack", pack));
		server = new GameServer(dir);
		server.createCharacter("Bob", "secret2");
		GameServer.Session master = server.login("Administrator", "password");
		assertEquals("Pack", String.join(",", master.remote.areaTemplateNames(master.serveID)));
		File bobLog = File.createTempFile("bob", ".txt");
		Process bob = server.clientInBackground(bobLog, "Bob", "secret2", "0", "sees 2", "moves:1");
		try {
			GameServer.waitFor(bobLog, "Status: Logged in.", 60);
			// The insert into an area that does not exist comes first; Bob's client must then
			// report only the two wolves placed in the Starting Area.
			master.remote.areaTemplateInsert(master.serveID, "Pack", "Nowhere", new Integer(8), new Integer(16), new Integer(-1));
			master.remote.areaTemplateInsert(master.serveID, "Pack", "Starting Area", new Integer(8), new Integer(16), new Integer(-1));
			String out = GameServer.waitFor(bobLog, "Details: ", 90);
			assertTrue(out, out.contains("Sees 1 at 8 16") && out.contains("Sees 2 at 12 16"));
		} finally {
			bob.waitFor(60, TimeUnit.SECONDS);
			bobLog.delete();
		}
	}
}
