/*
 * Builds the client window for one Phrase of Fortune game: stats labels and a hint box on top, a
 * tile canvas in the middle, and bid, letter and phrase inputs below. Button presses are checked
 * locally and forwarded to thRemote with serveID. After construction the display changes only
 * through the setters and the canvas's initializeCanvas, updateChars and completePhrase. The
 * canvas cannot place tiles before its first paint measures the font, so word lengths and letters
 * that arrive earlier are held and applied then.
 */
package bim.rpg.strategy.games.phraseOfFortune;

import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.TServeReceive;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class PhraseOfFortuneFrame
extends Frame
implements ActionListener
{
	/**
	 * Lets the anonymous window listener dispose the frame.
	 */
	volatile PhraseOfFortuneFrame refThis;
	volatile TCliRemote2 thRemote;
	/**
	 * Passed first on every call this frame makes to thRemote.
	 */
	volatile String serveID;
	
	volatile Label lblWealth = new Label("");
	volatile Label lblLetterReward = new Label("");
	volatile Label lblBidTimeInterval = new Label("");
	volatile Label lblGuessTimeInterval = new Label("");
	volatile Label lblSolveTimeInterval = new Label("");
	volatile Label lblMaxBid = new Label("");
	volatile Label lblPot = new Label("");
	volatile TextArea txtHint = new TextArea(5,100);
	
	public volatile PhraseOfFortuneCanvas phraseCanv = new PhraseOfFortuneCanvas();
	
	volatile TextField txtMakeBid = new TextField();
	volatile Button btnMakeBid = new Button("Make Bid");
	volatile TextField txtGuessCharacter = new TextField();
	volatile Button btnGuessCharacter = new Button("Guess Character");
	volatile TextField txtGuessPhrase = new TextField();
	volatile Button btnGuessPhrase = new Button("Guess Phrase");
	
	public PhraseOfFortuneFrame(TCliRemote2 nThRemote, String nServeID){
		super("Phrase of Fortune");
		refThis = this;
		thRemote = nThRemote;
		serveID = nServeID;
		setIconImage(new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));
		
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				thRemote.phraseOfFortuneExitMe(serveID);
				refThis.dispose();
			}
		});
		
		Panel panelTop = new Panel();
		panelTop.setLayout(new BorderLayout());
		
		Panel panelStats = new Panel();
		// Seven caption/value pairs fill 14 of the 16 cells; the two empty labels added last fill
		// the rest.
		panelStats.setLayout(new GridLayout(2,8));
		panelStats.add(new Label("Wealth:"));
		panelStats.add(lblWealth);
		panelStats.add(new Label("Letter Reward:"));
		panelStats.add(lblLetterReward);
		panelStats.add(new Label("Bid Time:"));
		panelStats.add(lblBidTimeInterval);
		panelStats.add(new Label("Guess Time:"));
		panelStats.add(lblGuessTimeInterval);
		panelStats.add(new Label("Solve Time:"));
		panelStats.add(lblSolveTimeInterval);
		panelStats.add(new Label("Max Bid:"));
		panelStats.add(lblMaxBid);
		panelStats.add(new Label("Pot:"));
		panelStats.add(lblPot);
		panelStats.add(new Label(""));
		panelStats.add(new Label(""));
		panelTop.add("North",panelStats);
		panelTop.add("Center",txtHint);
		add("North",panelTop);
		
		add("Center",phraseCanv);
		
		Panel panelActions = new Panel();
		panelActions.setLayout(new GridLayout(3,1));
		Panel panelBid = new Panel();
		panelBid.setLayout(new BorderLayout());
		panelBid.add("West",new Label("Bid Amount:"));
		panelBid.add("Center",txtMakeBid);
		panelBid.add("East",btnMakeBid);
		btnMakeBid.addActionListener(this);
		panelActions.add(panelBid);
		Panel panelGuess1 = new Panel();
		panelGuess1.setLayout(new BorderLayout());
		panelGuess1.add("West",new Label("Guess Character:"));
		panelGuess1.add("Center",txtGuessCharacter);
		panelGuess1.add("East",btnGuessCharacter);
		btnGuessCharacter.addActionListener(this);
		panelActions.add(panelGuess1);
		Panel panelGuess2 = new Panel();
		panelGuess2.setLayout(new BorderLayout());
		panelGuess2.add("West",new Label("Guess Phrase:"));
		panelGuess2.add("Center",txtGuessPhrase);
		panelGuess2.add("East",btnGuessPhrase);
		btnGuessPhrase.addActionListener(this);
		panelActions.add(panelGuess2);
		add("South",panelActions);
	}
	
	public void setWealth(String s){
		lblWealth.setText(s);
	}
	public void setHint(String s){
		txtHint.setText(s);
	}
	public void setLetterReward(String s){
		lblLetterReward.setText(s);
	}
	public void setBidTimeInterval(String s){
		lblBidTimeInterval.setText(s);
	}
	public void setGuessTimeInterval(String s){
		lblGuessTimeInterval.setText(s);
	}
	public void setSolveTimeInterval(String s){
		lblSolveTimeInterval.setText(s);
	}
	public void setMaxBid(String s){
		lblMaxBid.setText(s);
	}
	public void setPot(String s){
		lblPot.setText(s);
	}

	/**
	 * Each branch silently ignores input that fails its check and otherwise forwards it; the
	 * fields are not cleared here.
	 */
	public void actionPerformed(ActionEvent e){
		Object o = e.getSource();
		if(o == btnMakeBid){
			String s = txtMakeBid.getText();
			if(s.length() == 0) return;
			
			// Text that is not a whole int, such as "12.5", makes parseInt throw and the press is
			// dropped; negative or oversized bids are still sent.
			int intBid = -1;
			try{
				intBid = Integer.parseInt(s);
			}catch(Exception err){
				return;
			}
			thRemote.phraseOfFortuneMakeBid(serveID,new Integer(intBid));
		}else if(o == btnGuessCharacter){
			String s = txtGuessCharacter.getText();
			if(s.length() == 0) return;
			// Exactly one character is accepted; longer text is dropped rather than cut.
			if(s.length() > 1) return;
			
			thRemote.phraseOfFortuneGuessCharacter(serveID,s);
		}else if(o == btnGuessPhrase){
			String s = txtGuessPhrase.getText();
			if(s.length() == 0) return;
			
			thRemote.phraseOfFortuneGuessPhrase(serveID,s);
		}
	}
	
	/**
	 * vecLettersPosition and vecLetters share indices: tile k is letter k of the whole phrase,
	 * counted across words.
	 */
	public class PhraseOfFortuneCanvas extends Canvas{
		volatile Vector vecWordsLengths = new Vector();	//<Integer>
		volatile Vector vecLettersPosition = new Vector();	//<int[2]> //x,y
		/**
		 * Boolean false marks a hidden tile and a String a revealed letter; paint tests for
		 * Boolean.
		 */
		volatile Vector vecLetters = new Vector();			//<Object String|Boolean>
		volatile Vector vecPendingChars = new Vector();		//<Object[]{String, int[]}> letters sent before the first paint
		
		volatile boolean blnIsInitd = false;
		
		/**
		 * Stays -1 until the first paint; initializeCanvas checks intCharHeight for it.
		 */
		volatile int intCharWidth = -1;
		volatile int intCharHeight = -1;
		/**
		 * Word lengths received before the first paint, waiting to be laid out.
		 */
		volatile int[] intLengths = new int[0];
		
		PhraseOfFortuneCanvas(){}
		
		/**
		 * Places one tile per letter row by row, replays queued letters and repaints; null means
		 * lay out the held intLengths.
		 */
		public void initializeCanvas(int[] nLengths){
			// No metrics yet, so only store the lengths; paint calls back with null after
			// measuring.
			if(intCharHeight == -1){
				intLengths = nLengths;
				return;
			}
			if(nLengths == null){
				nLengths = intLengths;
				intLengths = new int[0];
			}
			
			vecWordsLengths.removeAllElements();
			vecLettersPosition.removeAllElements();
			vecLetters.removeAllElements();
			
			// Start two widths from the left and three heights down; intPosY is the current row's
			// baseline.
			int intPosX = intCharWidth * 2;
			int intPosY = intCharHeight * 3;
			int intLastWord = -1;
			for(int i = 0; i < nLengths.length; i++){
				vecWordsLengths.addElement(new Integer(nLengths[i]));
				// Wrap when the word would reach the last two widths. Example: width 40, canvas
				// 400, x 200, 4 letters: 200 + 160 = 360 >= 320, so drop a row and restart x at
				// 80.
				if(intPosX + (nLengths[i] * intCharWidth) >= (getSize().width - (intCharWidth * 2))){
					intPosY += intCharHeight; //translate down
					intPosX = intCharWidth * 2;
				}
				for(int j = 0; j < nLengths[i]; j++){
					int[] tempDIM = new int[2];
					// Stored as the drawString point, 7 px right of the tile's start and 5 px
					// above the baseline.
					tempDIM[0] = intPosX + 7;
					tempDIM[1] = intPosY - 5;
					vecLettersPosition.addElement(tempDIM);
					vecLetters.addElement(new Boolean(false));
					
					intPosX += intCharWidth;
				}
				intPosX += 10; //for spacing between words
			}
			// Swap before replaying, so a call that queues again (a phrase with no tiles) adds to
			// the new vector, not the one being walked.
			Vector vecReplay = vecPendingChars;
			vecPendingChars = new Vector();
			for(int i = 0; i < vecReplay.size(); i++){
				Object[] pending = (Object[])vecReplay.elementAt(i);
				updateChars((String)pending[0],(int[])pending[1]);
			}
			
			repaint();
		}
		/**
		 * Each pair in intPositions is a word index and a letter index, and every pair gets the
		 * text stuff. Example: lengths {3,5} and pairs {0,1, 1,4} set tiles 1 and 3+4 = 7.
		 */
		public void updateChars(String stuff, int[] intPositions){
			// Layout has not run yet; queue the call for initializeCanvas to replay.
			if(vecLetters.size() == 0){
				vecPendingChars.addElement(new Object[]{stuff,intPositions});
				return;
			}
			for(int i = 0; i < intPositions.length; i+=2){
				int intWordIndex = intPositions[i];
				int temp = 0;
				for(int w = 0; w < intWordIndex; w++){
					temp += ((Integer)vecWordsLengths.elementAt(w)).intValue();
				}
				int intFullIndex = temp + intPositions[i+1];
				vecLetters.setElementAt(stuff,intFullIndex);
			}
			
			repaint();
		}
		/**
		 * Writes all characters in order into tiles 0, 1, 2 and on, so {"Big","Bad"} fills tiles 0
		 * to 5; more characters than tiles makes setElementAt throw.
		 */
		public void completePhrase(String[] strFullPhrase){
			int intIndexCount = 0;
			for(int i = 0; i < strFullPhrase.length; i++){
				for(int c = 0; c < strFullPhrase[i].length(); c++){
					vecLetters.setElementAt(String.valueOf(strFullPhrase[i].charAt(c)),intIndexCount);
					intIndexCount++;
				}
			}
			
			repaint();
		}
		
		public void paint(Graphics g){
			// Set before measuring so tile sizes match the drawn text.
			g.setFont(g.getFont().deriveFont(25f));
			
			if(!blnIsInitd){
				FontMetrics fm = g.getFontMetrics();
				// Every tile gets the width of 'a' plus 15 px, whatever letter it shows.
				intCharWidth = fm.charWidth('a') + 15; //add fifteen for spacing
				intCharHeight = fm.getHeight() + 10;
				
				//ready for proper layout
				if(intLengths.length > 0)
					initializeCanvas(null);
				
				blnIsInitd = true;
			}
			
			// The tile vectors are read while holding TServeReceive.syncAll.
			synchronized(TServeReceive.syncAll){
				//clear
				g.setColor(Color.green);
				g.fillRect(0,0,getSize().width,getSize().height);
				g.setColor(Color.black);
				
				for(int i = 0; i < vecLettersPosition.size(); i++){
					int[] dim = (int[])vecLettersPosition.elementAt(i);
					Object temp = vecLetters.elementAt(i);
					if(temp instanceof Boolean){
						//hidden letter tile
						g.setColor(Color.yellow);
						// Rebuilds the tile from the text point: left edge 2 px right of the
						// layout x, bottom on the baseline, width intCharWidth - 4, leaving 4 px
						// between tiles.
						g.fillRect(dim[0] - 5,dim[1] + 5 - intCharHeight,intCharWidth - 4,intCharHeight);
						g.setColor(Color.black);
					}else{
						g.setColor(Color.white);
						g.fillRect(dim[0] - 5,dim[1] + 5 - intCharHeight,intCharWidth - 4,intCharHeight);
						g.setColor(Color.black);
						g.drawString((String)temp,dim[0],dim[1]);
					}
				}
			}
		}
	}
}
