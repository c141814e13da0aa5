/*
 * Runs one shared phrase-guessing round on its own thread. Each phrase character has a letter
 * index into chrAlphabet. The loop picks waiting positions at random, one at a time, and every
 * half second advances all unfinished letters until the picked one shows its target, then marks it
 * done. initServer sets the phrase and prize and then blnIsInitd, which starts the loop.
 * guessPhrase pays the prize on a case-insensitive match, reveals every letter and sets
 * blnDidSolve; run then calls uninitServer and idles until the next initServer. The flags, player
 * list and letter vectors are shared by the thread and the callers, mostly under
 * TServeReceive.syncAll. Every change is broadcast to each player as parallel letter and state
 * arrays.
 */
package bim.rpg.strategy.games.phraseCombination;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.util.Vector;

public class PhraseCombinationServer extends Thread
{
	// Letter Stat
	static int COMBINATION_WAITING = 0;
	static int COMBINATION_CURRENT = 1;
	static int COMBINATION_DONE = 2;
	
	/**
	 * The space is last, at index 26. Cycling wraps before reaching it, so only spaces in the
	 * phrase ever show index 26.
	 */
	public static char[] chrAlphabet = new char[] {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',' '};
	
	// so twice a second, the letters are updated
	static long lngCombinationSlideDuration = 500;
	
	volatile Vector vecPlayers;			// CharObstacle
	volatile String strPhrase;
	/**
	 * vecLetterState and vecLetterIndex run parallel to strPhrase: one state and one chrAlphabet
	 * index per character.
	 */
	volatile Vector vecLetterState;		// Integer
	volatile Vector vecLetterIndex;		// Integer
	volatile int intCurrentLetterStop;	// index of the letter currently being anchored
	volatile int intPrize;
	
	volatile boolean blnKeepAlive;
	public volatile boolean blnIsInitd;
	volatile boolean blnDidSolve;

	public PhraseCombinationServer() {
		vecPlayers = new Vector();
		vecLetterState = new Vector();
		vecLetterIndex = new Vector();
		intCurrentLetterStop = -1;
		intPrize = 0;
		
		blnKeepAlive = true;
		blnIsInitd = false;
		blnDidSolve = false;
	}
	
	public void run()
	{
		try
		{
			while (blnKeepAlive)
			{
				// Polls once a second until initServer sets blnIsInitd.
				if (blnIsInitd == false) {
					Thread.sleep(1000);
					continue;
				}
				
				while (true)
				{
					synchronized(TServeReceive.syncAll)
					{
						boolean blnAllDone = true;
						// The round stops stepping once every position is done, for example at
						// once if the phrase is only spaces.
						for (int i=0; i<vecLetterState.size(); i++)
							if (((Integer)vecLetterState.elementAt(i)).intValue() != COMBINATION_DONE) {
								blnAllDone = false;
								break;
							}
							
						if (blnAllDone)
							break;
							
						// Find a letter to Anchor (only choose waiting letters)
						int intRand = -1;
						// Retries random positions until a waiting one is hit. Each earlier anchor
						// has been marked done before this point, so a phrase that is not all done
						// has a waiting letter.
						while (true) {
							intRand = (int)Math.floor(Math.random()*vecLetterState.size());
							if (((Integer)vecLetterState.elementAt(intRand)).intValue() == COMBINATION_WAITING)
								break;
						}
							
						vecLetterState.setElementAt(new Integer(COMBINATION_CURRENT), intRand);
						intCurrentLetterStop = intRand;
					}
					
					// The lock is held only for one step, and the sleep happens outside it, so
					// guesses and joins can run between ticks.
					while (true)
					{
						synchronized(TServeReceive.syncAll)
						{
							if (blnDidSolve)
								break;
							
							// move all the letters forward  (except for good letters)
							for (int i=0; i<vecLetterIndex.size(); i++)
							{
								if (((Integer)vecLetterState.elementAt(i)).intValue() == COMBINATION_DONE)
									continue;
									
								int intT = ((Integer)vecLetterIndex.elementAt(i)).intValue();
								intT++;
								// Index 25 ('Z') plus one equals chrAlphabet.length - 1, so it
								// wraps to 0 and the cycle covers A..Z only.
								if (intT == chrAlphabet.length - 1)
									intT = 0;
								vecLetterIndex.setElementAt(new Integer(intT), i);
							}
							
							// then check if the anchored letter just reached its target.
							int intT = ((Integer)vecLetterIndex.elementAt(intCurrentLetterStop)).intValue();
							char chrT = chrAlphabet[intT];
							// A phrase character outside A..Z can never be reached, so it is anchored where it stands.
							boolean blnReached = chrT == strPhrase.charAt(intCurrentLetterStop)
									|| new String(chrAlphabet, 0, chrAlphabet.length - 1).indexOf(strPhrase.charAt(intCurrentLetterStop)) < 0;
							if (blnReached)
								vecLetterState.setElementAt(new Integer(COMBINATION_DONE), intCurrentLetterStop);
								
							// The broadcast also covers the tick that marks the anchor done, so
							// clients see it turn blue before the loop breaks.
							sendLettersAndStates();
							
							if (blnReached)
								break;
						}
						
						Thread.sleep( lngCombinationSlideDuration );
					}
				}
				
				// Once every letter is settled, the thread waits for a correct guess. It then
				// clears blnIsInitd and blnDidSolve, so the next round needs a new initServer.
				while (true)
				{
					if (blnDidSolve)
					{
						uninitServer();
						blnDidSolve = false;
						break;
					}

					Thread.sleep(1000);
				}
			}  // end while alive
		}
		catch (Exception ex) {
			// Any exception, including an interrupt during a sleep, ends the thread.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Snapshots the vectors into arrays and pushes them to every player's remote. Every caller in
	 * this class holds syncAll.
	 */
	public void sendLettersAndStates() 
	{
		char chrLetts[] = new char[vecLetterIndex.size()];
		for (int i=0; i<chrLetts.length; i++) 
			chrLetts[i] = chrAlphabet[ ((Integer)vecLetterIndex.elementAt(i)).intValue() ];

		int intStates[] = new int[vecLetterState.size()];
		for (int i=0; i<intStates.length; i++) 
			intStates[i] = ((Integer)vecLetterState.elementAt(i)).intValue();

		for (int i=0; i<vecPlayers.size(); i++) {
			CharObstacle mob = (CharObstacle)vecPlayers.elementAt(i);
			mob.thRemote.phraseCombinationSendLettersAndStates( mob.idStr, chrLetts, intStates );
		}
	}
	
	/**
	 * Stores the new wealth, sends the full stat line and the game wealth, then saves. Any
	 * exception is ignored, so guessPhrase still goes on to announce the winner.
	 */
	public void setWealth(CharObstacle mob, int wealth) {
		try {
			mob.charWealthI = new Integer( wealth );
			mob.thRemote.setWealthNLevel( mob.idStr, QuestMod.RANKTITLE[ mob.currentRank.intValue() ], String.valueOf(mob.questPoints),
					String.valueOf(mob.rankPoints), String.valueOf(mob.rankPointsTN), 
					String.valueOf(mob.charWealthI), 
					String.valueOf(mob.classMod.levelI), String.valueOf(mob.classMod.experienceI), String.valueOf(mob.classMod.experienceTN));
					
			mob.thRemote.phraseCombinationWealth( mob.idStr, new Integer(wealth) );
			mob.save();
		} catch (Exception ex) { }
	}

	/**
	 * Uppercases the phrase and rebuilds both vectors. A space starts done at the space index, and
	 * any other character starts waiting at a random letter; "HI YOU" gives five waiting positions
	 * and one done. blnIsInitd is set last, so run starts stepping only after all players have the
	 * board.
	 */
	public void initServer(String strP, int intMoneyPrize)
	{
		strPhrase = strP.toUpperCase();
		intPrize = intMoneyPrize;
	
		vecLetterState.removeAllElements();
		vecLetterIndex.removeAllElements();
		for (int i=0; i<strPhrase.length(); i++) {
			char chrT = strPhrase.charAt(i);
			
			if (chrT == ' ') {
				vecLetterState.addElement( new Integer( COMBINATION_DONE ) );
				vecLetterIndex.addElement( new Integer( chrAlphabet.length - 1 ) );  // trailing space character
			} else {
				vecLetterState.addElement( new Integer( COMBINATION_WAITING ) );
				
				// The range [0, 26) picks A..Z, never the space.
				int intR = (int)Math.floor(Math.random()*(chrAlphabet.length - 1));
				vecLetterIndex.addElement( new Integer( intR ) );
			}
		}

		// Send wealth, and pieces to players
		synchronized(TServeReceive.syncAll)
		{
			for (int i=0; i<vecPlayers.size(); i++) {
				CharObstacle mob = (CharObstacle)vecPlayers.elementAt(i);
				mob.thRemote.initPhraseCombination( mob.idStr, mob.charWealthI, new Integer(intMoneyPrize), new Integer(strPhrase.length()) );
			}
			
			// Now send the letters and states
			sendLettersAndStates();
		}
		
		blnIsInitd = true;
	}
	
	/**
	 * The player is added even with no active round, so they are included in the next initServer
	 * broadcast. During a round they get the current board immediately.
	 */
	public void initSinglePlayer(CharObstacle mob) {
		synchronized(TServeReceive.syncAll)
		{
			vecPlayers.addElement( mob );
			if (blnIsInitd == false)
				return;

			mob.thRemote.initPhraseCombination( mob.idStr, mob.charWealthI, new Integer(intPrize), new Integer(strPhrase.length()) );
			
			char chrLetts[] = new char[vecLetterIndex.size()];
			for (int i=0; i<chrLetts.length; i++) 
				chrLetts[i] = chrAlphabet[ ((Integer)vecLetterIndex.elementAt(i)).intValue() ];
			
			int intStates[] = new int[vecLetterState.size()];
			for (int i=0; i<intStates.length; i++) 
				intStates[i] = ((Integer)vecLetterState.elementAt(i)).intValue();
				
			mob.thRemote.phraseCombinationSendLettersAndStates( mob.idStr, chrLetts, intStates );
		}
	}
	
	/**
	 * Matches by userName and removes only the first matching entry.
	 */
	public void exitSinglePlayer(CharObstacle mob) {
		synchronized(TServeReceive.syncAll)
		{
			for (int i=0; i<vecPlayers.size(); i++) {
				CharObstacle mobT = (CharObstacle)vecPlayers.elementAt(i);
				if (mobT.userName.equals( mob.userName )) {
					vecPlayers.removeElementAt(i);
					break;
				}
			}
		}
	}

	public void uninitServer()
	{
		synchronized(TServeReceive.syncAll)
		{
			blnIsInitd = false;
		}
	}
	
	/**
	 * Ignored before a round starts and between a solve and the reset. The stored phrase is
	 * uppercase, so "hello" matches "HELLO".
	 */
	public void guessPhrase(CharObstacle mob, String guess)
	{
		synchronized(TServeReceive.syncAll)
		{
			if (blnDidSolve)
				return;
			if (blnIsInitd == false)
				return;
			
			if (guess.equalsIgnoreCase(strPhrase) == false)
				return;  // wrong phrase
				
			setWealth( mob, mob.charWealthI.intValue() + intPrize );
			
			// Send winner
			for (int i=0; i<vecPlayers.size(); i++) {
				CharObstacle mobT = (CharObstacle)vecPlayers.elementAt(i);
				mobT.thRemote.phraseCombinationSetWinner( mobT.idStr, mob.raceMod.nameS );
			}
			
			// set all remaining letters to done
			for (int i=0; i<vecLetterState.size(); i++) {
				int intT = ((Integer)vecLetterState.elementAt(i)).intValue();
				
				if (intT != COMBINATION_DONE) {
					// set to done
					vecLetterState.setElementAt( new Integer( COMBINATION_DONE ), i );
					
					// set letter index to final letter
					for (int j=0; j<chrAlphabet.length - 1; j++)
						if (chrAlphabet[j] == strPhrase.charAt(i)) {
							vecLetterIndex.setElementAt( new Integer( j ), i );
							break;
						}
				}
			}

			sendLettersAndStates();
			// Set last, after the reveal is broadcast. The run loop sees it on its next tick and
			// stops stepping.
			blnDidSolve = true;
		}
	}
	
	// Property Accessor Methods

	public Vector getPlayers() {
		return vecPlayers;
	}

	/**
	 * Replaces the whole list reference without taking syncAll.
	 */
	public void setPlayers(Vector vecPlayers) {
		this.vecPlayers = vecPlayers;
	}

	public String getPhrase() {
		return strPhrase;
	}

	/**
	 * Stores the phrase as given, without the uppercasing or vector rebuild that initServer does.
	 */
	public void setPhrase(String strPhrase) {
		this.strPhrase = strPhrase;
	}

	public int getPrize() {
		return intPrize;
	}

	public void setPrize(int intPrize) {
		this.intPrize = intPrize;
	}

	public boolean isKeepAlive() {
		return blnKeepAlive;
	}

	public void setIsKeepAlive(boolean blnKeepAlive) {
		this.blnKeepAlive = blnKeepAlive;
	}

	public boolean isInitd() {
		return blnIsInitd;
	}

	public void setIsInitd(boolean blnIsInitd) {
		this.blnIsInitd = blnIsInitd;
	}

	public boolean isDidSolve() {
		return blnDidSolve;
	}

	public void setIsDidSolve(boolean blnDidSolve) {
		this.blnDidSolve = blnDidSolve;
	}

}
