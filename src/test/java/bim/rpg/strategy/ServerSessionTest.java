/*
 * Checks server startup, character creation, login, two sessions at once and the console panels.
 * Each test starts a GameServer in a fresh copy of the installed world and checks what the client
 * prints and the files the server writes. Each test assigns the server field only when it starts a
 * server, and stopServer skips the stop while the field is still null.
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Start the server, create characters, log in and see the start area: each test starts the real
 * server in its own copy of the installed world and talks to it over 127.0.0.1 with the real
 * client code.
 */
public class ServerSessionTest {
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	@Test
	public void serverStartsOnItsPortWithTheInstalledWorld() throws Exception {
		File dir = InstalledWorld.copy();
		// Running TServeReceive without arguments prints its usage text, and no calendar file is
		// written beforehand.
		assertTrue(InstalledWorld.run(dir, "bim.rpg.strategy.TServeReceive").contains("Usage:"));
		assertFalse(new File(dir, "TimeFile").exists());
		server = new GameServer(dir);
		// The installer writes no calendar, so the server starts and keeps a fresh one.
		assertTrue(new File(dir, "TimeFile").exists());
		// Opening a socket to the port succeeds only if the server is listening, and the socket is
		// closed at once.
		new Socket("127.0.0.1", server.port).close();
		// The installer's master account logs in and stands at the start area's entrance.
		String out = server.client("Administrator", "password", "-");
		assertTrue(out, out.contains("Status: Logged in."));
		assertTrue(out, out.contains("Me: Administrator 12 12"));
		assertTrue(out, out.contains("Special: Starting Area"));
	}

	@Test
	public void characterBuilderRequestCreatesACharacterOnce() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		assertEquals("Character created.", server.createCharacter("Alice", "secret1"));
		// A second creation under the same name is refused with some other message.
		assertFalse(server.createCharacter("Alice", "other").equals("Character created."));
		assertTrue(new File(server.dir, "data/character/Alice").exists());
		// The password file maps the name to its password, and the e-mail file maps the name to
		// the address that createCharacter supplied.
		assertEquals("secret1", ((TreeMap)server.read("PassFile")).get("Alice"));
		assertEquals("Alice@example.org", ((TreeMap)server.read("EMail")).get("Alice"));
		// A new character is listed among the Starting Area's characters.
		assertTrue(((Vector)((Hashtable)server.read("maps/areablockgroupcharacters")).get("Starting Area")).contains("Alice"));
	}

	@Test
	public void loginRefusesAWrongPasswordAndShowsTheStartArea() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		assertTrue(server.client("Alice", "wrong", "-").contains("Status: Wrong name or password."));
		String out = server.client("Alice", "secret1", "-");
		assertTrue(out, out.contains("Status: Logged in."));
		assertTrue(out, out.contains("Me: Alice 12 12"));
		// A new character is a human fighter at level 0.
		assertTrue(out, out.contains("Name: Alice, Human, Fighter, level 0"));
		assertTrue(out, out.contains("Special: Starting Area"));
	}

	@Test
	public void twoClientsSeeEachOther() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		File aliceLog = File.createTempFile("alice", ".txt");
		// Alice runs in the background and waits until she sees Bob.
		Process alice = server.clientInBackground(aliceLog, "Alice", "secret1", "Bob");
		try {
			GameServer.waitFor(aliceLog, "Status: Logged in.", 60);
			// While Alice's session is still open, a second login as Alice is refused.
			assertTrue(server.client("Alice", "secret1", "-").contains("Status: That character is already logged in."));
			String bob = server.client("Bob", "secret2", "Alice");
			assertTrue(bob, bob.contains("Sees: Alice"));
			// Alice's log is read only after her process has ended, so it contains the moment she
			// saw Bob.
			alice.waitFor(60, TimeUnit.SECONDS);
			String out = Files.readString(aliceLog.toPath());
			assertTrue(out, out.contains("Sees: Bob"));
		} finally {
			alice.destroy();
			aliceLog.delete();
		}
	}

	@Test
	public void consolePanelsWorkAndAfterLogoutTheCharacterLogsInAgain() throws Exception {
		File dir = InstalledWorld.copy();
		// The note file is written before the server starts, and the Notes panel shows its text.
		Files.writeString(new File(dir, "Note.txt").toPath(), "Met Bob.\n");
		server = new GameServer(dir);
		server.createCharacter("Alice", "secret1");
		// The panels open one after another. Each After line lists what is showing: Attack Mode
		// replaces Explore Mode, and each window opened is added to the list.
		String out = server.client("Alice", "secret1", "-", "Statistics", "Options", "Notes", "Explore Mode", "Attack Mode",
			"Open Chat Window", "Help");
		assertTrue(out, out.contains("After Statistics: statistics 27"));
		assertTrue(out, out.contains("After Options: options"));
		assertTrue(out, out.contains("After Notes: notes Met Bob."));
		assertTrue(out, out.contains("After Explore Mode: notes Met Bob., explore"));
		assertTrue(out, out.contains("After Attack Mode: notes Met Bob., attack"));
		assertTrue(out, out.contains("After Open Chat Window: notes Met Bob., attack, window BIM MUSTRO Chat Frame"));
		assertTrue(out, out.contains("After Help: notes Met Bob., attack, window BIM MUSTRO Chat Frame, window table_of_contents"));
		// The client logged out on leaving; the character is out of the world and logs in again.
		assertTrue(server.client("Alice", "secret1", "-").contains("Status: Logged in."));
	}
}
