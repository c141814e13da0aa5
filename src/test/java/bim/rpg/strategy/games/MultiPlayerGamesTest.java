package bim.rpg.strategy.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.TServeReceive;
import bim.rpg.strategy.games.phraseScrambler.PhraseScramblerServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each multi-player game: two new characters join from Character, Play Games, Multi Player, the
 * master account starts the round from Options, Initialize Game (logged to AdminCommandsLog.txt),
 * one player wins by the game's rules and gets the prize; the other sees the winner.
 */
public class MultiPlayerGamesTest {
	@BeforeClass
	public static void startServer() throws Exception {
		Games.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Games.stop();
	}

	/** Both players join, then the admin starts the round with input; gives both outputs. */
	static String[] round(String a, String[] roleA, String b, String[] roleB, String... input) throws Exception {
		CompletableFuture<String> outA = Games.playInBackground(a, roleA);
		CompletableFuture<String> outB = Games.playInBackground(b, roleB);
		// both log in and open the game (a late joiner would be let in too)
		Thread.sleep(12000);
		String[] admin = new String[input.length + 1];
		admin[0] = "admin";
		System.arraycopy(input, 0, admin, 1, input.length);
		String out = Games.play("Administrator", admin);
		assertTrue(out, out.contains("Initialized: " + input[0]));
		return new String[] {outA.get(180, TimeUnit.SECONDS), outB.get(180, TimeUnit.SECONDS)};
	}

	static String log() throws Exception {
		return Files.readString(new File(Games.server.dir, "AdminCommandsLog.txt").toPath());
	}

	@Test
	public void phraseCombinationIsStartedByTheAdminOnlyAndWonByTheRightGuess() throws Exception {
		Games.character("Ann", 0);
		Games.character("Ben", 0);
		Games.character("Cid", 0);
		CompletableFuture<String> outA = Games.playInBackground("Ann", "join", "Phrase Combination", "gold", "3000");
		CompletableFuture<String> outB = Games.playInBackground("Ben", "join", "Phrase Combination", "SILVER", "0");
		Thread.sleep(12000);
		// a player's client sending the admin request starts nothing
		Games.play("Cid", "notadmin");
		assertFalse(log().contains("NOPE"));
		String out = Games.play("Administrator", "admin", "Phrase Combination", "GOLD", "30");
		assertTrue(out, out.contains("Initialized: Phrase Combination"));
		assertTrue(log().contains("Administrator: initPhraseCombination GOLD"));
		String a = outA.get(180, TimeUnit.SECONDS);
		String b = outB.get(180, TimeUnit.SECONDS);
		assertTrue(a, a.contains("Prize: 30\n") && a.contains("Winner: Ann\n"));
		assertEquals(a, 30, Games.last(a, "Wealth: "));
		assertTrue(b, b.contains("Winner: Ann\n"));
		assertEquals(b, 0, Games.last(b, "Wealth: "));
		assertEquals(30, Games.saved("Ann", 30));
	}

	@Test
	public void phraseScramblerWithAOneCharacterPhrase() throws Exception {
		Games.character("Dee", 0);
		Games.character("Eve", 0);
		String[] out = round("Dee", new String[] {"join", "Phrase Scrambler", "q", "2000"},
			"Eve", new String[] {"join", "Phrase Scrambler", "-", "0"},
			"Phrase Scrambler", "Q", "1", "40");
		assertTrue(out[0], out[0].contains("Winner: Dee\n"));
		assertEquals(out[0], 40, Games.last(out[0], "Wealth: "));
		assertTrue(out[1], out[1].contains("Winner: Dee\n"));
		assertTrue(log().contains("Administrator: initPhraseScrambler Q"));
	}

	@Test
	public void aPhraseScramblerRoundStartedJustAfterASolveIsPlayed() throws Exception {
		PhraseScramblerServer scrambler = new PhraseScramblerServer();
		scrambler.start();
		CharObstacle dee = TServeReceive.generateCharacterMaster("Dee", 0, 0, new int[7], new int[0], new int[0], 1, 0, 0, 0, 0);
		try {
			scrambler.initServer("ab", 100, 5);
			Thread.sleep(1500);
			scrambler.guessPhrase(dee, "ab");
			// the admin starts the next round before the game's thread has ended the solved one
			scrambler.initServer("cd", 100, 5);
			Thread.sleep(2500);
			scrambler.guessPhrase(dee, "cd");
			assertEquals(10, dee.charWealthI.intValue());
		} finally {
			scrambler.setIsKeepAlive(false);
		}
	}

	@Test
	public void pictureScramblerTakesItsPictureFromAUrl() throws Exception {
		BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 60; y++)
				img.setRGB(x, y, new Color(x * 3, y * 4, 100).getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/sunset.png", ex -> {
			ex.sendResponseHeaders(200, png.size());
			try (OutputStream os = ex.getResponseBody()) {
				os.write(png.toByteArray());
			}
		});
		http.start();
		try {
			Games.character("Fay", 0);
			Games.character("Gus", 0);
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/sunset.png";
			String[] out = round("Fay", new String[] {"join", "Picture Scrambler", "-", "0"},
				"Gus", new String[] {"join", "Picture Scrambler", "SUNSET", "4000"},
				"Picture Scrambler", "Sunset", url, "2", "2", "10", "60");
			assertTrue(out[1], out[1].contains("Winner: Gus\n"));
			assertEquals(out[1], 60, Games.last(out[1], "Wealth: "));
			assertTrue(out[0], out[0].contains("Winner: Gus\n"));
			assertTrue(log().contains("Administrator: initPictureScrambler Sunset " + url));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void phraseOfFortuneSkipsABidNobodyCanPayAndPaysTheSolver() throws Exception {
		Games.character("Hal", 100);
		Games.character("Ivy", 0);
		// Ivy's bid (10) is the highest but she has no coins, so Hal's 5, the highest that can be paid,
		// makes him the guesser; he guesses A (5 coins a letter) and the phrase, and wins the pot of 50.
		String[] out = round("Hal", new String[] {"join", "Phrase of Fortune", "A/ab", "0", "5", "5", "5"},
			"Ivy", new String[] {"join", "Phrase of Fortune", "B/ab", "0", "10", "0", "0"},
			"Phrase of Fortune", "AB", "a hint", "5", "3", "3", "5", "10", "50");
		assertTrue(out[0], out[0].contains("Dialog: Hal completed the phrase."));
		assertEquals(out[0], 155, Games.last(out[0], "Wealth: "));
		assertTrue(out[1], out[1].contains("Dialog: Hal completed the phrase."));
		assertEquals(out[1], 0, Games.last(out[1], "Wealth: "));
		assertEquals(155, Games.saved("Hal", 155));
		assertEquals(out[0], 1, out[0].split("Dialog: You can make your bid now.", -1).length - 1);
	}
}
