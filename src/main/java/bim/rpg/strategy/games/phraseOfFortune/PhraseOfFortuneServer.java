/*
 * Runs Phrase of Fortune rounds on its own thread over state shared with the calls players make.
 * After initServer sets a phrase, each round opens bidding, sleeps, picks a guesser at random
 * among the highest bidders able to pay, sleeps while guessCharacter records a letter, then
 * reveals matching tiles and sleeps while guessPhrase may record a solve. A repeated or absent
 * letter moves the bid from the guesser to the pot; a hit pays per tile, and a solve pays out the
 * pot and halts play until initServer runs again. makeBid and the guess methods only record
 * values, under TServeReceive.syncAll, that run reads after its sleeps.
 */
package bim.rpg.strategy.games.phraseOfFortune;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.util.StringTokenizer;
import java.util.Vector;

public class PhraseOfFortuneServer 
extends Thread 
{
	/**
	 * vecBids is index-aligned with vecPlayers: bid i belongs to player i, so entries are added
	 * and removed in pairs.
	 */
	volatile Vector vecPlayers = new Vector(); //<CharObstacle>
	volatile Vector vecBids = new Vector(); //<Integer>
	
	volatile String strPhrase = "";
	volatile Vector vecPhrase = new Vector(); //<String>
	volatile Vector vecPhraseLengths = new Vector(); //<Integer>
	volatile String strHint = "";
	volatile int intLetterReward = 0;
	/**
	 * The three intervals are milliseconds passed to Thread.sleep.
	 */
	volatile long lngBidTimeInterval = 15000;
	volatile long lngGuessTimeInterval = 15000;
	volatile long lngSolveTimeInterval = 15000;
	volatile int intMaxBid = 1000;
	volatile int intPot = 0;
	
	volatile boolean blnKeepAlive = true;
	public volatile boolean blnIsInitd = false;
	
	volatile boolean blnBiddingOpen = false;
	/**
	 * The chosen guesser; null during bidding, when the guess methods ignore calls.
	 */
	volatile CharObstacle charGuess;
	/**
	 * Reset to a space before each guess phase, so a guesser who sends nothing is judged on ' '.
	 */
	volatile char chrGuess = ' ';
	/**
	 * Lower-case letters guessed so far for the current phrase, kept across rounds until
	 * uninitServer or initServer clears them.
	 */
	volatile Vector vecGuessed = new Vector(); //<Character>
	volatile boolean blnDidSolve = false;
	
	public void run(){
		//wealth will be synced on bids
		try{
			while(blnKeepAlive){
				// Poll once a second until a phrase is set.
				if(!blnIsInitd){
					Thread.sleep(1000);
					continue;
				}
				
				//BID
				synchronized(TServeReceive.syncAll){
					// Clear last round's bids, guesser and solve flag before telling players to
					// bid.
					for(int i = 0; i < vecBids.size(); i++){
						vecBids.setElementAt(new Integer(0),i);
					}
					blnBiddingOpen = true;
					charGuess = null;
					blnDidSolve = false;
					
					for(int i = 0; i < vecPlayers.size(); i++){
						CharObstacle charX = (CharObstacle)vecPlayers.elementAt(i);
						charX.thRemote.phraseOfFortuneStartBid(charX.idStr);
					}
				}
				
				Thread.sleep(lngBidTimeInterval);
				
				int intBidTotal = 0;
				Vector vecWinners = new Vector(); //<CharObstacle>
				synchronized(TServeReceive.syncAll){
					blnBiddingOpen = false;
					
					// No players: the round ends at once.
					if(vecBids.size() == 0)
						continue;
					
					// Keep the highest capped bid among players who can afford it, collecting
					// ties. Example: max 1000, bids {1500, 800, 1000}, wealth {2000, 900, 1200}:
					// 1500 becomes 1000 and leads, 800 is lower, 1000 ties, so two winners.
					for(int i = 0; i < vecBids.size(); i++){
						int intBidThis = ((Integer)vecBids.elementAt(i)).intValue();
						if(intBidThis > intMaxBid){
							intBidThis = intMaxBid;
							vecBids.setElementAt(new Integer(intBidThis),i);
						}
						// intBidTotal starts at 0, so when nobody bids above 0 every player with
						// wealth >= 0 is a winner; negative bids never count.
						if(intBidThis == intBidTotal){
							CharObstacle charOb = (CharObstacle)vecPlayers.elementAt(i);
							if(charOb.charWealthI.intValue() >= intBidThis){
								vecWinners.addElement(charOb);
							}
						}else if(intBidThis > intBidTotal){
							CharObstacle charOb = (CharObstacle)vecPlayers.elementAt(i);
							if(charOb.charWealthI.intValue() >= intBidThis){
								intBidTotal = intBidThis;
								vecWinners.removeAllElements();
								vecWinners.addElement(charOb);
							}
						}
					}
				}
				
				//no bidder can pay: skip this round
				if(vecWinners.size() == 0)
					continue;
				// floor(size * random) picks an index from 0 to size - 1 with equal chance.
				int pick = (int)Math.floor(vecWinners.size() * Math.random());
				chrGuess = ' ';
				charGuess = (CharObstacle)vecWinners.elementAt(pick);
				// A failed notice is ignored so the round still goes on.
				try{
					charGuess.thRemote.phraseOfFortuneStartGuess(charGuess.idStr);
				}catch(Exception e){}
				
				Thread.sleep(lngGuessTimeInterval);
				
				
				// A repeat, including ' ' after one silent turn, costs the guesser the bid, which
				// is added to the pot and broadcast.
				if(vecGuessed.contains(new Character(chrGuess))){
					//already guessed
					intPot += intBidTotal;
					synchronized(TServeReceive.syncAll){
						setWealth(
							charGuess,
							charGuess.charWealthI.intValue() - intBidTotal);
						for(int i = 0; i < vecPlayers.size(); i++){
							CharObstacle charOb = (CharObstacle)vecPlayers.elementAt(i);
							charOb.thRemote.phraseOfFortuneSetPot(charOb.idStr,new Integer(intPot));
						}
						charGuess.save();
					}
					continue;
				}
				
				//else add to guessed list and check to see if there are tiles
				vecGuessed.addElement(new Character(chrGuess));
				Vector vecLetters = new Vector(); //<Int[wordIndex, letterIndex]>
				for(int i = 0; i < vecPhrase.size(); i++){
					String word = (String)vecPhrase.elementAt(i);
					int intLetterIndex = -1;
					while(true){
						// Matching is on the lower-cased word, so 'b' finds both B's in "Big Bad",
						// giving pairs {0,0, 1,0}.
						intLetterIndex = word.toLowerCase().indexOf(chrGuess,intLetterIndex + 1);
						if(intLetterIndex == -1) break;
						vecLetters.addElement(new Integer(i));
						vecLetters.addElement(new Integer(intLetterIndex));
					}
				}
				// No tile matched: same penalty as a repeat.
				if(vecLetters.size() == 0){
					//none found
					intPot += intBidTotal;
					synchronized(TServeReceive.syncAll){
						setWealth(
							charGuess,
							charGuess.charWealthI.intValue() - intBidTotal);
						for(int i = 0; i < vecPlayers.size(); i++){
							CharObstacle charOb = (CharObstacle)vecPlayers.elementAt(i);
							charOb.thRemote.phraseOfFortuneSetPot(charOb.idStr,new Integer(intPot));
						}
						charGuess.save();
					}
					continue;
				}
				int[] intLetters = new int[vecLetters.size()];
				for(int i = 0; i < intLetters.length; i++){
					intLetters[i] = ((Integer)vecLetters.elementAt(i)).intValue();
				}
				
				//update wealth of guesser and display
				synchronized(TServeReceive.syncAll){
					// No bid is charged on a hit; the reward is letter reward times tiles found,
					// e.g. 2 tiles at 50 adds 100.
					setWealth(
						charGuess,
						charGuess.charWealthI.intValue() + (vecLetters.size() / 2 * intLetterReward));
					
					for(int i = 0; i < vecPlayers.size(); i++){
						CharObstacle charX = (CharObstacle)vecPlayers.elementAt(i);
						updateChars(charX,intLetters);
					}
					charGuess.save();
				}
				// Gives the guesser time to call guessPhrase.
				Thread.sleep(lngSolveTimeInterval);
				
				
				// blnDidSolve is checked only after a hit and reset at the next bid phase.
				if(blnDidSolve){
					synchronized(TServeReceive.syncAll){
						setWealth(
							charGuess,
							charGuess.charWealthI.intValue() + intPot);
						
						String[] strFullPhrase = new String[vecPhrase.size()];
						for(int i = 0; i < strFullPhrase.length; i++){
							strFullPhrase[i] = (String)vecPhrase.elementAt(i);
						}
						for(int i = 0; i < vecPlayers.size(); i++){
							CharObstacle charOb = (CharObstacle)vecPlayers.elementAt(i);
							charOb.thRemote.phraseOfFortuneIsSolved(charOb.idStr,charGuess.raceMod.nameS,strFullPhrase);
						}
						
						charGuess.save();
					}
					
					//close server till next time (everything saved outside sync will/should be erased/updated in initServer)
					uninitServer();
					continue;
				}
			}
		}catch(Exception e){
			//hope for partial completion
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Stores the new wealth, then pushes it to the game window and the general wealth/level
	 * display; any exception, such as a failed remote call, is swallowed.
	 */
	public void setWealth(CharObstacle charOb, int intWealth){
		try{
			charOb.charWealthI = new Integer(intWealth);
			charOb.thRemote.phraseOfFortuneUpdateWealth(charOb.idStr,charOb.charWealthI);
			charOb.thRemote.setWealthNLevel(charOb.idStr,
				QuestMod.RANKTITLE[charOb.currentRank.intValue()],
				String.valueOf(charOb.questPoints),
				String.valueOf(charOb.rankPoints),String.valueOf(charOb.rankPointsTN),
				String.valueOf(charOb.charWealthI),
				String.valueOf(charOb.classMod.levelI),String.valueOf(charOb.classMod.experienceI),String.valueOf(charOb.classMod.experienceTN));
		}catch(Exception e){}
	}
	
	//shows each tile with the phrase's own letter, whatever the case of the guess
	public void updateChars(CharObstacle charOb, int[] intLetters){
		// Sends each pair separately, with the phrase's own character at that position.
		for(int i = 0; i < intLetters.length; i += 2){
			String word = (String)vecPhrase.elementAt(intLetters[i]);
			charOb.thRemote.phraseOfFortuneUpdateChars(charOb.idStr,String.valueOf(word.charAt(intLetters[i + 1])),new int[]{intLetters[i],intLetters[i + 1]});
		}
	}
	
	
	
	//SERVER INIT
	public void initServer(String nPhrase, String nHint, int intLtrReward, long lngBidInterval, long lngGuessInterval, long lngSolveInterval, int intMax, int nPot){
		// Sets all round settings, splits the phrase into words, sends the setup to every joined
		// player and only then sets blnIsInitd, which lets run start a round.
		strPhrase = nPhrase;
		strHint = nHint;
		intLetterReward = intLtrReward;
		lngBidTimeInterval = lngBidInterval;
		lngGuessTimeInterval = lngGuessInterval;
		lngSolveTimeInterval = lngSolveInterval;
		intMaxBid = intMax;
		intPot = nPot;
		vecPhrase.removeAllElements();
		vecPhraseLengths.removeAllElements();
		// Splits on spaces without empty tokens, so "Big  Bad" gives two words.
		StringTokenizer st = new StringTokenizer(nPhrase," ",false);
		while(st.hasMoreTokens()){
			String temp = st.nextToken();
			vecPhrase.addElement(temp);
			vecPhraseLengths.addElement(new Integer(temp.length()));
		}
		int[] intWordLengths = new int[vecPhraseLengths.size()];
		for(int i = 0; i < intWordLengths.length; i++){
			intWordLengths[i] = ((Integer)vecPhraseLengths.elementAt(i)).intValue();
		}
		
		for(int i = 0; i < vecPlayers.size(); i++){
			CharObstacle charOb = (CharObstacle)vecPlayers.elementAt(i);
			charOb.thRemote.initPhraseOfFortune(
				charOb.idStr, charOb.charWealthI,
				intWordLengths,nHint,
				new Integer(intLtrReward),
				new Long(lngBidInterval),
				new Long(lngGuessInterval),
				new Long(lngSolveInterval),
				new Integer(intMax),
				new Integer(nPot));
		}
		
		vecGuessed.removeAllElements();
		blnDidSolve = false;
		blnIsInitd = true;
	}
	/**
	 * Adds a player. In the lobby nothing else happens; mid-game the player gets the current setup
	 * and every tile revealed so far.
	 */
	public void initSinglePlayer(CharObstacle charOb){
		synchronized(TServeReceive.syncAll){
			// Added in pairs to keep the two vectors aligned.
			vecPlayers.addElement(charOb);
			vecBids.addElement(new Integer(0));
			if(!blnIsInitd){
				//in lobby
				return;
			}
			
			int[] intWordLengths = new int[vecPhraseLengths.size()];
			for(int i = 0; i < intWordLengths.length; i++){
				intWordLengths[i] = ((Integer)vecPhraseLengths.elementAt(i)).intValue();
			}
			charOb.thRemote.initPhraseOfFortune(
				charOb.idStr, charOb.charWealthI,
				intWordLengths,strHint,
				new Integer(intLetterReward),
				new Long(lngBidTimeInterval),
				new Long(lngGuessTimeInterval),
				new Long(lngSolveTimeInterval),
				new Integer(intMaxBid),
				new Integer(intPot));
			//add previously guessed letters
			for(int g = 0; g < vecGuessed.size(); g++){
				char chrG = ((Character)vecGuessed.elementAt(g)).charValue();
				Vector vecLetters = new Vector(); //<Int[wordIndex, letterIndex]>
				
				for(int i = 0; i < vecPhrase.size(); i++){
					String word = (String)vecPhrase.elementAt(i);
					int intLetterIndex = -1;
					while(true){
						intLetterIndex = word.toLowerCase().indexOf(chrG,intLetterIndex + 1);
						if(intLetterIndex == -1) break;
						vecLetters.addElement(new Integer(i));
						vecLetters.addElement(new Integer(intLetterIndex));
					}
				}
				int[] intLetters = new int[vecLetters.size()];
				for(int i = 0; i < intLetters.length; i++){
					intLetters[i] = ((Integer)vecLetters.elementAt(i)).intValue();
				}
				// A guessed letter with no tiles, such as a miss, sends nothing.
				if(intLetters.length > 0){
					updateChars(charOb,intLetters);
				}
			}
		}
	}
	/**
	 * Matches by userName and removes the player and bid at the same index; an unknown player is
	 * ignored.
	 */
	public void exitSinglePlayer(CharObstacle charOb){
		synchronized(TServeReceive.syncAll){
			for(int i = 0; i < vecPlayers.size(); i++){
				if(((CharObstacle)vecPlayers.elementAt(i)).userName.equals(charOb.userName)){
					vecPlayers.removeElementAt(i);
					vecBids.removeElementAt(i);
					break;
				}
			}
		}
	}
	/**
	 * Stops rounds until initServer; the pot, phrase and settings are left as they are.
	 */
	public void uninitServer(){
		blnIsInitd = false;
		vecGuessed.removeAllElements();
		blnDidSolve = false;
	}
	
	public void guessCharacter(CharObstacle charOb, String strChr){
		if(strChr.length() == 0) return;
		synchronized(TServeReceive.syncAll){
			//no guesser chosen yet
			if(charGuess == null)
				return;
			//only the chosen guesser may guess
			if(!charGuess.userName.equals(charOb.userName))
				return;
			// Only the first character is kept, lower-cased to match vecGuessed and the
			// lower-cased words.
			chrGuess = Character.toLowerCase(strChr.charAt(0));
		}
	}
	public void guessPhrase(CharObstacle charOb, String strPhr){
		if(strPhr.length() == 0) return;
		synchronized(TServeReceive.syncAll){
			//no guesser chosen yet
			if(charGuess == null)
				return;
			//only the chosen guesser may guess
			if(!charGuess.userName.equals(charOb.userName))
				return;
			// The guess must equal the whole phrase apart from case, spaces included.
			if(strPhrase.equalsIgnoreCase(strPhr))
				blnDidSolve = true;
		}
	}
	/**
	 * Records the raw bid in the player's slot; capping and the wealth check happen in run.
	 */
	public void makeBid(CharObstacle charOb, int intBid){
		synchronized(TServeReceive.syncAll){
			for(int i = 0; i < vecPlayers.size(); i++){
				CharObstacle charX = (CharObstacle)vecPlayers.elementAt(i);
				if(charX.userName.equals(charOb.userName)){
					vecBids.setElementAt(new Integer(intBid),i);
					break;
				}
			}
		}
	}
	
	
	
	//BASIC METHODS
	public Vector getPlayers(){ return vecPlayers; }
	/**
	 * Setters replace the shared vectors outright, so replacements must stay index-aligned.
	 */
	public void setPlayers(Vector v){ vecPlayers = v; }
	public Vector getBids(){ return vecBids; }
	public void setBids(Vector v){ vecBids = v; }
	public String getPhrase(){ return strPhrase; }
	/**
	 * Splits the phrase as initServer does, without notifying players or clearing guessed letters.
	 */
	public void setPhrase(String s){
		strPhrase = s;
		vecPhrase.removeAllElements();
		vecPhraseLengths.removeAllElements();
		StringTokenizer st = new StringTokenizer(s," ",false);
		while(st.hasMoreTokens()){
			String temp = st.nextToken();
			vecPhrase.addElement(temp);
			vecPhraseLengths.addElement(new Integer(temp.length()));
		}
	}
	public int getLetterReward(){ return intLetterReward; }
	public void setLetterReward(int i){ intLetterReward = i; }
	public long getBidTimeInterval(){ return lngBidTimeInterval; }
	public void setBidTimeInterval(long l){ lngBidTimeInterval = l; }
	public long getGuessTimeInterval(){ return lngGuessTimeInterval; }
	public void setGuessTimeInterval(long l){ lngGuessTimeInterval = l; }
	public long getSolveTimeInterval(){ return lngSolveTimeInterval; }
	public void setSolveTimeInterval(long l){ lngSolveTimeInterval = l; }
	public int getMaxBid(){ return intMaxBid; }
	public void setMaxBid(int i){ intMaxBid = i; }
	public int getPot(){ return intPot; }
	public void setPot(int i){ intPot = i; }
	public Vector getGuessed(){ return vecGuessed; }
	public void setGuessed(Vector v){ vecGuessed = v; }
}
