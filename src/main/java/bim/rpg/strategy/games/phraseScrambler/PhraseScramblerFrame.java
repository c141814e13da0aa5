/*
 * Client-side window for one phrase scrambler game. The top shows the player's wealth, the prize
 * and the winner's name, the middle lists the current phrase pieces, and the bottom holds a guess
 * field. Values arrive through the public setters and sendPhrasePieces. Guesses and window closing
 * go back through the TCliRemote2 object, tagged with the serveID given to the constructor.
 */
package bim.rpg.strategy.games.phraseScrambler;

import bim.rpg.strategy.TCliRemote2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

public class PhraseScramblerFrame extends Frame
	implements java.awt.event.ActionListener {
	/**
	 * Lets the anonymous window listener reach the frame, since this inside that listener is the
	 * adapter.
	 */
	volatile PhraseScramblerFrame refThis;
	volatile TCliRemote2 thRemote;
	volatile String serveID;

	volatile Label lblWealth = new Label("");
	volatile Label lblPrize = new Label("");
	volatile Label lblWinner = new Label("");

	volatile TextField txtGuessPhrase = new TextField();

	volatile Button btnGuessPhrase = new Button("Guess Phrase");

	volatile Panel pnlPhrasePieces = new Panel();

	public PhraseScramblerFrame(TCliRemote2 thRemote, String serveID) {
		super("Phrase Scrambler");
		refThis = this;

		this.thRemote = thRemote;
		this.serveID = serveID;

		{
			// A single black pixel is set as the window icon.
			setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		}
		{
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent ev) {
					// Tells the remote side that this player leaves before the window is released.
					thRemote.phraseScramblerExitMe(serveID);

					refThis.dispose();
				};
			});
		}

		{
			{
				{
					Panel pnl1 = new Panel();
					pnl1.setLayout(new GridLayout(2, 1));
					{
						{
							Panel pnl2 = new Panel();
							pnl2.setLayout(new GridLayout(1, 4));
							pnl2.add(new Label("Wealth:"));
							pnl2.add(lblWealth);
							pnl2.add(new Label("Prize:"));
							pnl2.add(lblPrize);
							pnl1.add(pnl2);
						}
						{
							Panel pnl2 = new Panel();
							pnl2.setLayout(new BorderLayout());
							pnl2.add("West", new Label("Winner:"));
							pnl2.add("Center", lblWinner);
							pnl1.add(pnl2);
						}
					}
					add("North", pnl1);
				}
				add("Center", pnlPhrasePieces);
				{
					Panel pnl1 = new Panel();
					pnl1.setLayout(new BorderLayout());
					pnl1.add("West", new Label("Guess Phrase: "));
					pnl1.add("Center", txtGuessPhrase);
					pnl1.add("East", btnGuessPhrase);
					{
						btnGuessPhrase.addActionListener(this);
					}
					add("South", pnl1);
				}
			}
		}
	}

	public void setWealth(String wealthStr) {
		lblWealth.setText(wealthStr);
	}

	public void setPrize(String prizeStr) {
		lblPrize.setText(prizeStr);
	}

	public void setWinner(String winner) {
		lblWinner.setText(winner);
	}

	/**
	 * Both values arrive as ints and are shown as their decimal text.
	 */
	public void initPhraseScrambler(int charWealthI, int prize) {

		setWealth(String.valueOf(charWealthI));
		setPrize(String.valueOf(prize));
	}

	public void sendPhrasePieces(String[] phrasePieces) {
		// Rebuilds the middle panel from scratch with one label per piece in a single column, so 3
		// pieces give a 3-row grid.
		pnlPhrasePieces.removeAll();
		pnlPhrasePieces.setLayout(new GridLayout(phrasePieces.length, 1));
		for (int i = 0; i < phrasePieces.length; i++) {
			String p = phrasePieces[i];

			pnlPhrasePieces.add(new Label(p));
		}
		// The children changed after the frame was laid out, so it is invalidated and validated
		// again to place the new labels, then repainted.
		invalidate();
		validate();
		repaint();
	}

	public void actionPerformed(java.awt.event.ActionEvent ev) {
		if (ev.getSource() == btnGuessPhrase) {
			// Sends the raw field text with this frame's serveID, and the field keeps its text
			// afterwards.
			String guessPhrase = txtGuessPhrase.getText();

			thRemote.phraseScramblerGuessPhrase(serveID, guessPhrase);
		}

	}
}
