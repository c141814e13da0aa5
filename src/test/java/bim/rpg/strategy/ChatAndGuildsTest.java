/*
 * Tests run a GameServer on a copied world, make characters, and drive client processes with step
 * scripts whose printed output the assertions match. withBob starts Bob's client in the background
 * and waits until it has logged in. It then runs a Step, usually Alice's sessions, which may read
 * Bob's log as it grows to time its own steps. Afterwards it waits for Bob's process and returns
 * his output. The server field is shared by each test and stopServer, which stops whatever server
 * the field holds last.
 */
package bim.rpg.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Chat, friends and ignore, guilds and the guild bank, through the real clients against the real
 * server.
 */
public class ChatAndGuildsTest {
	/**
	 * Set by each test; the guild test replaces it after a restart, so stopServer stops the second
	 * server.
	 */
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		// Null when a test fails before it makes its server.
		if (server != null)
			server.stop();
	}

	/** Runs Bob's client in the background while run does its part; gives Bob's output. */
	String withBob(String[] bob, Step run) throws Exception {
		// Bob's client writes here; the file is removed in the finally block even when a step
		// fails.
		File bobLog = File.createTempFile("bob", ".txt");
		Process p = server.clientInBackground(bobLog, bob);
		try {
			// run starts only once Bob is in the world, so he is already there to see Alice
			// arrive.
			GameServer.waitFor(bobLog, "Status: Logged in.", 60);
			run.run(bobLog);
			// Bob's script ends in a sleep, so his process is given time to finish by itself
			// before his output is read.
			p.waitFor(90, TimeUnit.SECONDS);
			return Files.readString(bobLog.toPath());
		} finally {
			// The process is destroyed even after a timeout or a failed step, so no client
			// outlives the test.
			p.destroy();
			bobLog.delete();
		}
	}

	/**
	 * Gets Bob's log so it can wait on lines Bob prints.
	 */
	interface Step {
		void run(File bobLog) throws Exception;
	}

	@Test
	public void chatReachesAllButThoseWhoIgnoreTheSenderAndNothingFromTheSilenced() throws Exception {
		server = new GameServer(InstalledWorld.copy());
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		// A lambda cannot assign a local, so this array carries Alice's two outputs out of the
		// Step.
		String[] alice = new String[2];
		// Bob ignores Alice once her first visit is over.
		String bob = withBob(new String[] {"Bob", "secret2", "Alice", "gone Alice", "call:ignore:Alice", "call:ignore:Nobody", "sleep:12"},
			bobLog -> {
				// Friending Bob replies true, friending Nobody false, and findFriendsOnline
				// replies Bob.
				alice[0] = server.client("Alice", "secret1", "Bob", "call:friend:Bob", "call:friend:Nobody", "call:findFriendsOnline",
					"call:sendMessage:Hello Bob");
				// Bob prints Reply: false for ignoring Nobody only after ignoring Alice, so her
				// second visit starts once the ignore is in place.
				GameServer.waitFor(bobLog, "Reply: false", 60);
				// "-" means her client waits for no other character to come into view.
				alice[1] = server.client("Alice", "secret1", "-", "call:getFriended", "call:sendMessage:Are you there");
			});
		// (?s) lets .* span lines, and the pattern fixes the order: true, false, Bob, then her own
		// chat line.
		assertTrue(alice[0], alice[0].matches("(?s).*Reply: true.*Reply: false.*Reply: Bob\n.*Chat: Alice: Hello Bob\n.*"));
		assertTrue(alice[1], alice[1].contains("Reply: Bob\n") && alice[1].contains("Chat: Alice: Are you there\n"));
		assertTrue(bob, bob.matches("(?s).*Reply: true.*Reply: false.*Chat: Alice: Hello Bob\n.*"));
		// Alice's second line never reaches Bob once he ignores her.
		assertFalse(bob, bob.contains("Are you there"));
		// Bob's stored character holds only Alice, because ignoring Nobody replied false.
		assertEquals("[Alice]", ((CharObstacle)server.read("data/character/Bob")).getIgnored().toString());
		// A silenced player's line reaches nobody, the player included.
		server.edit("Alice", co -> co.setSilenceTime(-1));
		String out = server.client("Alice", "secret1", "-", "call:sendMessage:Quiet");
		// She is told she is silenced and her own chat box stays empty, printed as Chat: then a
		// line break.
		assertTrue(out, out.contains("told: You are silenced.") && out.contains("Chat: \n"));
	}

	@Test
	public void aGuildTakesAliceByInviteItsBankPassesAnItemToBobAndItOutlivesARestart() throws Exception {
		File dir = InstalledWorld.copy();
		// CreatureWorldServer places one banker creature at (12, 5) in the start area.
		server = new GameServer(dir, "bim.rpg.strategy.CreatureWorldServer", "12", "5", "banker");
		server.createCharacter("Alice", "secret1");
		server.createCharacter("Bob", "secret2");
		server.give("Alice", 0, new ItemMod("Gem", 9, new Vector(), 1, 1, new WeightedAdvantage(), 0, 5, 0));
		// The first create fails for a missing character, the second makes Knights led by Bob, and
		// the third fails as a duplicate name.
		String out = server.client("Administrator", "password", "-", "call:guildCreate:Knights:Nobody", "call:guildCreate:Knights:Bob",
			"call:guildCreate:Knights:Alice");
		assertTrue(out, out.matches("(?s).*Reply: There is no character named Nobody.\n.*Reply: Guild Knights created, led by Bob.\n"
			+ ".*Reply: There is a guild named Knights already.\n.*"));
		String[] alice = new String[1];
		// Bob's sleep keeps him logged in while Alice joins, selects obstacle 0, and moves row 0
		// of the bank dialog's first list into the bank.
		String bob = withBob(new String[] {"Bob", "secret2", "Alice", "select:Alice", "do:Guild Invite", "sleep:8"},
			bobLog -> alice[0] = server.client("Alice", "secret1", "Bob", "Guild Invitation Dialog>Join", "select:0", "do:Guild Bank",
				"Guild Bank Dialog>#0=0", "Guild Bank Dialog>Add to Bank", "Guild Bank Dialog>Done Banking", "items"));
		assertTrue(bob, bob.contains("Reply: You invite Alice into Knights."));
		// At the invitation Knights has one member, Bob.
		assertTrue(alice[0], alice[0].contains("In Guild Invitation Dialog>Join: Guild Name: Knights Number of Members: 1"));
		assertTrue(alice[0], alice[0].contains("Reply: You visit the bank of Knights."));
		assertTrue(alice[0], alice[0].contains("In Guild Bank Dialog>Add to Bank: Inventory: [] Bank: {Main}"));
		assertTrue(alice[0], alice[0].contains("[Gem] Item Details:"));
		// Her item list is empty after the Gem went to the bank.
		assertTrue(alice[0], alice[0].contains("Items:  equipped  wealth 0"));
		// #2 counts lists and choices together, so this is the dialog's third one.
		out = server.client("Bob", "secret2", "-", "select:0", "do:Guild Bank", "Guild Bank Dialog>#2=0", "Guild Bank Dialog>Add to Inventory",
			"Guild Bank Dialog>Done Banking", "items");
		assertTrue(out, out.contains("Items: Gem equipped"));
		server.stop();
		// The new server uses the same folder, so the guild, its bank and membership must have
		// been saved.
		server = new GameServer(dir, "bim.rpg.strategy.CreatureWorldServer", "12", "5", "banker");
		// Alice leaves; the leader's delete disbands the guild.
		out = server.client("Alice", "secret1", "-", "select:Alice", "do:Leave Guild", "Guild Delete Dialog>Delete");
		assertTrue(out, out.contains("You leave Knights."));
		// After Alice leaves, the saved guild lists only Bob.
		assertEquals("[Bob]", ((GuildMod)server.read("guilds/Knights")).getMembers().toString());
		// Bob visits the bank after the restart, then as leader leaves, and his Delete disbands
		// the guild.
		out = server.client("Bob", "secret2", "-", "select:0", "do:Guild Bank", "Guild Bank Dialog>Done Banking", "select:Bob",
			"do:Leave Guild", "Guild Delete Dialog>Delete");
		assertTrue(out, out.contains("Reply: You visit the bank of Knights.") && out.contains("Knights is disbanded."));
		assertFalse(new File(dir, "guilds/Knights").exists());
		// Disbanding also clears the guild name stored on Bob's character to the empty string.
		assertEquals("", ((CharObstacle)server.read("data/character/Bob")).strGuildName);
	}
}
