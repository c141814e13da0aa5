/*
 * Shows one player's view of a shared phrase-guessing round: wealth and prize labels and a winner
 * label across the top, a row of one-character tiles in the middle, and a guess field with a
 * button at the bottom. initPhraseCombination must run before sendLettersAndStates, because it
 * builds the tiles that the latter looks up by position. Guesses and window closing are passed to
 * the remote object along with the stored serveID, and the labels change only through the public
 * setters.
 */
package bim.rpg.strategy.games.phraseCombination;

import bim.rpg.strategy.TCliRemote2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

public class PhraseCombinationFrame extends Frame implements ActionListener
{
	/**
	 * Lets the anonymous window listener reach this frame to dispose it.
	 */
	volatile PhraseCombinationFrame refThis;
	volatile TCliRemote2 thRemote;
	volatile String serveID;

	volatile Label lblWealth = new Label("");
	volatile Label lblPrize = new Label("");
	volatile Label lblWinner = new Label("");
	volatile TextField txtGuessPhrase = new TextField();
	volatile Button btnGuessPhrase = new Button("Guess Phrase");
	
	volatile Panel pnlPhrasePieces = new Panel();
	
	public PhraseCombinationFrame(TCliRemote2 th, String sID)
	{
		super("Phrase Combination");
		refThis = this;
		thRemote = th;
		serveID = sID;
		
		// 1x1 placeholder icon
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);  
		setIconImage( image );
		
		// Closing the window notifies the remote side with serveID first, then disposes the frame.
		addWindowListener( new WindowAdapter() {
			public void windowClosing(WindowEvent we) { 
				thRemote.phraseCombinationExitMe( serveID );
				refThis.dispose();
			}
		} );
		
		// The top area has two rows: four cells pairing the wealth and prize captions with their
		// values, then the winner caption and value.
		Panel pnl2 = new Panel();
		pnl2.setLayout(new GridLayout(2, 1));

			Panel pnl1 = new Panel();
			pnl1.setLayout(new GridLayout(1, 4));
			
				pnl1.add(new Label("Wealth:"));
				pnl1.add(lblWealth);
				
				pnl1.add(new Label("Prize:"));
				pnl1.add(lblPrize);
				
			pnl2.add(pnl1);
			
			Panel pnl3 = new Panel();
			pnl3.setLayout(new BorderLayout());
			
				pnl3.add("West", new Label("Winner:"));
				pnl3.add("Center", lblWinner);
				
			pnl2.add(pnl3);
			
		this.add("North", pnl2);
		
		this.add("Center", pnlPhrasePieces);
		
		// pnl3 is reused for the bottom guess row; the winner panel was already added above.
		pnl3 = new Panel();
		pnl3.setLayout(new BorderLayout());
		
			pnl3.add("West", new Label("Guess Phrase: "));
			pnl3.add("Center", txtGuessPhrase);
			pnl3.add("East", btnGuessPhrase);
			
				btnGuessPhrase.addActionListener(this);

		this.add("South", pnl3);
	}

	public void setWealth(String wealth) {
		lblWealth.setText( wealth );
	}

	public void setPrize(String prize) {
		lblPrize.setText( prize );
	}
	
	public void setWinner(String winner) {
		lblWinner.setText( winner );
	}
	
	/**
	 * Discards the old tiles and adds one blank red (waiting) label per phrase character, so a
	 * phraseSize of 5 gives a 1x5 grid. The invalidate/validate/repaint sequence lays out and
	 * draws the labels, which are added after construction.
	 */
	public void initPhraseCombination(int wealth, int prize, int phraseSize) {
		setWealth(String.valueOf(wealth));
		setPrize(String.valueOf(prize));
		
		pnlPhrasePieces.removeAll();
		pnlPhrasePieces.setLayout(new GridLayout(1, phraseSize));
		
		for (int i=0; i<phraseSize; i++) {
			Label lbl;
			lbl = new Label(" ");
			lbl.setBackground(Color.red);
			pnlPhrasePieces.add(lbl);
		}
		
		this.invalidate();
		this.validate();
		this.repaint();
	}
	
	/**
	 * The component at index i is cast to a Label, so chrLetts must be no longer than the tile
	 * count and intStates no shorter than chrLetts. States map to colors: waiting is red, current
	 * is white and done is blue; any other value leaves the color unchanged.
	 */
	public void sendLettersAndStates(char chrLetts[], int intStates[]) {
		Label lbl;

		for (int i=0; i<chrLetts.length; i++) {
			lbl = (Label)pnlPhrasePieces.getComponent(i);
			lbl.setText( String.valueOf(chrLetts[i]) );

			if (intStates[i] == PhraseCombinationServer.COMBINATION_WAITING)
				lbl.setBackground(Color.red);
			else if (intStates[i] == PhraseCombinationServer.COMBINATION_CURRENT)
				lbl.setBackground(Color.white);
			else if (intStates[i] == PhraseCombinationServer.COMBINATION_DONE)
				lbl.setBackground(Color.blue);
		}		
	}
	
	public void actionPerformed(final ActionEvent ae) {
		// Sends the raw text, even when empty; no check is made here.
		if (ae.getSource() == btnGuessPhrase) {
			String guess = txtGuessPhrase.getText();
			thRemote.phraseCombinationGuessPhrase( serveID, guess );
		}
	}
		
}
