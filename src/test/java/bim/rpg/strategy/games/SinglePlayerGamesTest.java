package bim.rpg.strategy.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.TServeReceive;
import bim.rpg.strategy.TServeRemote2Empty;
import bim.rpg.strategy.games.slotMachine.SlotMachineServer;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each single-player game, opened by a new character from Character, Play Games in the real client
 * and played for one round by its rules (games.md section 3); the coins the window shows are the
 * console's and the saved character's.
 */
public class SinglePlayerGamesTest {
	@BeforeClass
	public static void startServer() throws Exception {
		Games.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Games.stop();
	}

	/** Plays game as a new character with coins and gives the coins it ends with. */
	static int round(String name, int coins, String game, String out) throws Exception {
		assertTrue(out, out.contains("Opened: "));
		int end = Games.last(out, game.equals("Play Slot Machine") ? "Coins after round: " : "Wealth: ");
		assertEquals(out, end, Games.last(out, "Console wealth: "));
		assertEquals(end, Games.saved(name, end));
		return end;
	}

	static int play(String name, int coins, String game) throws Exception {
		Games.character(name, coins);
		return round(name, coins, game, Games.play(name, game));
	}

	@Test
	public void slotMachineRefusesTooHighBetsAndPlaysARound() throws Exception {
		Games.character("Slots", 100);
		String out = Games.play("Slots", "Play Slot Machine");
		assertTrue(out, out.contains("Your bet exceeds the maximum bet of: 500."));
		assertTrue(out, out.contains("You don't have enough coins to bet 150. You need 50."));
		assertTrue(out, out.contains("Coins after bet: 90, jackpot "));
		int end = round("Slots", 100, "Play Slot Machine", out);
		// a lost bet keeps 90; a win pays a multiple of the bet of 10
		assertTrue(out, end >= 90 && (end - 90) % 10 == 0);
	}

	@Test(timeout = 20000)
	public void slotMachineQuickBetEndsOnACanvasHeightThatIsAMultipleOfTwenty() throws Exception {
		CharObstacle co = TServeReceive.generateCharacterMaster("Reel", 0, 0, new int[] {27, 27, 25, 22, 17, 17, 10}, new int[0], new int[0], 1, 0, 0, 0, 0);
		co.userName = "Reel";
		co.thRemote = new TServeRemote2Empty();
		co.charWealthI = new Integer(100);
		// the server moves its reels 20 pixels a step over the height the client sent
		co.intSlotMachineCanvasHeight = 400;
		assertEquals(18, new SlotMachineServer(0, 500).doQuickBet(co, 10).length);
		assertEquals(90, co.charWealthI.intValue());
	}

	@Test
	public void dartBoardPaysTheRingHit() throws Exception {
		int end = play("Darts", 0, "Dart Board");
		assertTrue(String.valueOf(end), Arrays.asList(0, 50, 100, 200).contains(end));
	}

	@Test
	public void basketballThrowStraightUpScores() throws Exception {
		assertEquals(100, play("Hoops", 0, "Basketball Throws"));
	}

	@Test
	public void memoryRectanglesPaysEachRightClick() throws Exception {
		assertEquals(25, play("Memory", 0, "Memory Rectangles"));
	}

	@Test
	public void buriedTreasurePaysWhatTheDigFinds() throws Exception {
		Games.character("Digger", 0);
		String out = Games.play("Digger", "Buried Treasure");
		int found = Games.last(out.replace(" coins!", ""), "Dialog: You found ");
		assertEquals(found, round("Digger", 0, "Buried Treasure", out));
	}

	@Test
	public void scratchTicketCostsTenAndCashesIn() throws Exception {
		Games.character("Scratcher", 100);
		String out = Games.play("Scratcher", "Scratch Ticket");
		assertTrue(out, out.contains("Wealth: 90\n"));
		assertTrue(out, round("Scratcher", 100, "Scratch Ticket", out) >= 90);
	}

	@Test
	public void fisherReelsInAFish() throws Exception {
		assertEquals(100, play("Angler", 0, "Fisher"));
	}

	@Test
	public void moneyTreeBasketCatchesABill() throws Exception {
		int end = play("Catcher", 0, "Money Tree");
		assertTrue(String.valueOf(end), end >= 100 && end % 100 == 0);
	}

	@Test
	public void insectCollectorNetsAnInsect() throws Exception {
		int end = play("Netter", 0, "Insect Collector");
		assertTrue(String.valueOf(end), end > 0 && end % 10 == 0);
	}

	@Test
	public void horseRaceTakesTheBetAndPaysTheWinner() throws Exception {
		int end = play("Punter", 100, "Horse Race");
		// the first horse (x 1.5) is chosen: 90 when it loses, 90 + 15 when it wins
		assertTrue(String.valueOf(end), Arrays.asList(90, 105).contains(end));
	}
}
