package bim.rpg.strategy.games.phraseOfFortune;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;

import org.junit.Test;

/** The board of a player who joins mid-game. */
public class PhraseOfFortuneFrameTest {
	@Test
	public void lettersSentBeforeTheFirstPaintAreShownOnceTheBoardIsLaidOut() throws Exception {
		PhraseOfFortuneFrame frame = new PhraseOfFortuneFrame(null, "1");
		try {
			// The server sends the word lengths and then the letters already guessed, as initPhraseOfFortune does.
			frame.phraseCanv.initializeCanvas(new int[] {2, 3});
			frame.phraseCanv.updateChars("B", new int[] {1, 0, 1, 2});
			frame.setSize(800, 600);
			frame.setVisible(true);
			for (int i = 0; i < 100 && frame.phraseCanv.vecLetters.size() == 0; i++)
				Thread.sleep(100);
			EventQueue.invokeAndWait(() -> { });
			assertEquals("[false, false, B, false, B]", frame.phraseCanv.vecLetters.toString());
		} finally {
			frame.dispose();
		}
	}
}
