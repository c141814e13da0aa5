/*
 * Runs a real GameServer on a copy of the installed world and checks account handling end to end:
 * logout and reconnect, password and e-mail changes, character deletion, and the web port. Each
 * test puts its own server in the server field, and stopServer stops it afterwards even when the
 * test failed. Client processes write to temporary logs that GameServer.waitFor polls. The tests
 * therefore follow one order: start a client, wait for a line in its log, act, then wait for the
 * next line. The helpers host, find, press and texts run the applets and the frame in this JVM,
 * calling their listeners directly and reading back the texts they show.
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bim.rpg.web.CharacterApplet;
import bim.rpg.web.WhoApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import bim.rpg.InstalledWorld;

import org.junit.After;
import org.junit.Test;

/**
 * Log out, save, delete, change password and e-mail, and the web request port 33321 that the
 * applets and the Character Viewer ask. The port is fixed, so these tests (like all tests here) run
 * one server at a time.
 */
public class AccountTest {
	/**
	 * Set by each test; it stays null only if a test fails before it creates its server, and
	 * stopServer checks for that.
	 */
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	@Test
	public void loggedOutCharacterLeavesTheOthersViewAndComesBackWhereItLeft() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		File aliceLog = File.createTempFile("alice", ".txt");
		// Alice's client runs in the background so that Bob's blocking client can log in and watch
		// her while she is still online.
		Process alice = server.clientInBackground(aliceLog, "Alice", "secret1", "Bob", "key UP", "Save Character");
		try {
			GameServer.waitFor(aliceLog, "Status: Logged in.", 60);
			String bob = server.client("Bob", "secret2", "Alice", "gone Alice");
			// Bob must first see Alice and then see her leave; on failure the message carries
			// Bob's whole output.
			assertTrue(bob, bob.contains("Sees: Alice") && bob.contains("No longer sees Alice"));
			String out = GameServer.waitFor(aliceLog, "Details: ", 30);
			// Her client prints 12 12, but the next login below must show 12 11, so the server
			// kept the position after the move and the save.
			assertTrue(out, out.contains("Me: Alice 12 12") && out.contains("Character saved."));
		} finally {
			// Waits up to a minute for Alice's client to end before deleting its log, even when an
			// assertion above failed.
			alice.waitFor(60, TimeUnit.SECONDS);
			aliceLog.delete();
		}
		assertTrue(server.client("Alice", "secret1", "-").contains("Me: Alice 12 11"));
		// A client that dies is logged out too: its character can log in again at once.
		alice = server.clientInBackground(aliceLog, "Alice", "secret1", "Nobody");
		GameServer.waitFor(aliceLog, "Status: Logged in.", 60);
		// destroyForcibly kills the client without sending a logout request, and waitFor makes
		// sure the process is gone before the next login.
		alice.destroyForcibly().waitFor();
		// If the server still held the killed session, this login would be refused; it must
		// succeed and place Alice where she was saved.
		String out = server.client("Alice", "secret1", "-");
		assertTrue(out, out.contains("Me: Alice 12 11"));
		aliceLog.delete();
	}

	@Test
	public void changedPasswordAndEmailAreKept() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Bob", "secret2");
		GameServer.Session bob = server.login("Bob", "secret2");
		assertEquals("The old password is wrong.", bob.remote.changePassword(bob.serveID, "wrong", "new2"));
		// A serveID that names no session gets an empty string instead of a message.
		assertEquals("", bob.remote.changePassword("not the session", "secret2", "new2"));
		assertEquals("Password changed.", bob.remote.changePassword(bob.serveID, "secret2", "new2"));
		bob.remote.changeEmail(bob.serveID, "bob@new.example.org");
		bob.remote.logoutNow(bob.serveID);
		// Fresh client logins after the logout check the credentials the server actually stored.
		assertTrue(server.client("Bob", "secret2", "-").contains("Status: Wrong name or password."));
		assertTrue(server.client("Bob", "new2", "-").contains("Status: Logged in."));
		// PassFile and EMail are read back as TreeMaps keyed by character name.
		assertEquals("new2", ((TreeMap)server.read("PassFile")).get("Bob"));
		assertEquals("bob@new.example.org", ((TreeMap)server.read("EMail")).get("Bob"));
	}

	@Test
	public void deletedCharacterIsGoneFromEveryFileAndCannotLogIn() throws Exception {
		File dir = InstalledWorld.copy();
		// AdminFile is rewritten before the server starts, so Carl is also an administrator and
		// the test can check that deletion removes him from that list too.
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dir, "AdminFile")))) {
			oos.writeObject(new Vector(java.util.List.of("Administrator", "Carl")));
		}
		server = new GameServer(dir);
		server.createCharacter("Carl", "secret3");
		server.createCharacter("Dora", "secret4");
		GameServer.Session carl = server.login("Carl", "secret3");
		carl.remote.deleteMe(carl.serveID);
		// The server closes the request connection; the one back to the client, whose end makes the
		// client exit, stays open while the client shows its login panel.
		carl.request.setSoTimeout(10000);
		// Reading the request stream to its end, within 10 seconds, shows that the server closed
		// that connection.
		carl.request.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
		// The back connection must stay open, so each read here must time out after a second;
		// reaching -1 would mean the server closed it.
		carl.back.setSoTimeout(1000);
		try {
			while (carl.back.getInputStream().read() != -1)
				;
			fail("the connection back to the client was closed");
		} catch (java.net.SocketTimeoutException e) {
		}
		assertTrue(server.client("Carl", "secret3", "-").contains("Status: Wrong name or password."));
		assertTrue(server.client("Dora", "secret4", "-").contains("Status: Logged in."));
		// The character file, both credential maps, the admin list and the area's character list
		// must all lose Carl, while Dora stays in them.
		assertFalse(new File(dir, "data/character/Carl").exists());
		assertFalse(((TreeMap)server.read("PassFile")).containsKey("Carl"));
		assertFalse(((TreeMap)server.read("EMail")).containsKey("Carl"));
		assertEquals(new Vector(java.util.List.of("Administrator")), server.read("AdminFile"));
		assertEquals(new Vector(java.util.List.of("Dora")), ((Hashtable)server.read("maps/areablockgroupcharacters")).get("Starting Area"));
	}

	@Test
	public void webPortListsWhoIsOnlineAndShowsCharacterSheets() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		// The console output must announce the web port before the applets try to use it.
		assertTrue(server.output(), server.output().contains("Web requests on port 33321."));
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		// Only Alice is logged in, so Bob must be missing from the Who list.
		server.login("Alice", "secret1");
		Applet who = host(new WhoApplet());
		press(who, "Who");
		assertEquals("Alice, Human Fighter, level 0\n", texts(who));
		// Bob is offline: his sheet comes from his file.
		CharacterFrame cf = new CharacterFrame();
		cf.txtServerName.setText("127.0.0.1");
		cf.txtCharName.setText("Bob");
		press(cf, "View Character");
		// The fields are joined by '|' in component order: the server name typed in, the typed
		// name, then the sheet's values.
		assertEquals("127.0.0.1|Bob|Bob|Fighter|0|Unexperienced|8|8|100|100|100|100|100|100|27|27|25|22|17|17|10|", texts(cf));
		Applet sheet = host(new CharacterApplet());
		((TextComponent)find(sheet, TextComponent.class, null)).setText("Alice");
		press(sheet, "View Character");
		assertTrue(texts(sheet), texts(sheet).startsWith("Alice|Alice|Fighter|0|Unexperienced|8|8|100|100|100|100|100|100|27|27|25|22|17|17|10|"));
		((TextComponent)find(sheet, TextComponent.class, null)).setText("Nobody");
		press(sheet, "View Character");
		// An unknown name shows only the typed name and its echo, with no sheet values.
		assertEquals("Nobody|Nobody|", texts(sheet));
	}

	/** The host's part: a code base on this machine, then init. */
	static Applet host(Applet applet) throws Exception {
		URL base = new URL("http://127.0.0.1/");
		// Gives no parameters and no context, so the applets under test get null from getParameter
		// and getAppletContext.
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
		return applet;
	}

	/**
	 * Depth-first search that returns the first component of the given class, or null if none
	 * matches; a non-null label is only valid with Button, because the check casts to Button.
	 */
	static Component find(Container c, Class kind, String label) {
		for (Component child : c.getComponents()) {
			if (kind.isInstance(child) && (label == null || label.equals(((Button)child).getLabel())))
				return child;
			if (child instanceof Container) {
				Component found = find((Container)child, kind, label);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Calls the container's own actionPerformed with an event from the found button. This skips
	 * the AWT event queue, so the action runs on the test thread, and the container must implement
	 * ActionListener.
	 */
	static void press(Container c, String label) {
		Button b = (Button)find(c, Button.class, label);
		((java.awt.event.ActionListener)c).actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
	}

	/** The texts shown, in order, without the captions (those ending in ':') and the "/"s. */
	static String texts(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component child : c.getComponents()) {
			String t = child instanceof Label ? ((Label)child).getText() : child instanceof TextComponent ? ((TextComponent)child).getText() : null;
			if (t != null && !t.isEmpty() && !t.endsWith(":") && !t.endsWith(": ") && !t.equals("/"))
				sb.append(child instanceof TextArea ? t : t + "|");
			// Recursion appends a nested container's texts right after the container itself, so
			// the result keeps the on-screen component order.
			if (child instanceof Container)
				sb.append(texts((Container)child));
		}
		return sb.toString();
	}
}
