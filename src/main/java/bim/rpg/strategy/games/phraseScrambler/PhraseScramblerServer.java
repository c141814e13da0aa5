/*
 * Runs phrase scrambler rounds on the server. initServer splits a phrase into one-character
 * pieces, shuffles them and sends them to every joined player. The thread's run loop then merges
 * pieces back together at a fixed interval until one piece is left or someone guesses. Three
 * parallel vectors describe the pieces: the text, its start offset in the phrase, and the offset
 * just past its end. Shared state is changed under TServeReceive.syncAll. A correct guessPhrase
 * pays the prize, shows the winner and the whole phrase, and lets run end the round.
 */
package bim.rpg.strategy.games.phraseScrambler;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.util.Vector;

public class PhraseScramblerServer extends Thread {
	/**
	 * CharObstacle entries that receive init, piece, winner and wealth updates.
	 */
	volatile Vector vecPlayers = new Vector();
	volatile String strPhrase;
	/**
	 * The same position in this vector and the two offset vectors describes one piece, so a piece
	 * covering phrase offsets 2 up to 4 holds start 2 and end 4.
	 */
	volatile Vector vecPhrasePieces = new Vector();
	volatile Vector vecPhrasePiecesIndices = new Vector();
	volatile Vector vecPhrasePiecesEndIndices = new Vector();

	volatile long lngMergePieceDuration = 0;
	volatile int intPrize = 0;
	volatile boolean blnKeepAlive = true;
	public volatile boolean blnIsInitd = false;
	volatile boolean blnDidSolve = false;
	/**
	 * Incremented by each initServer so that run can tell its round was replaced.
	 */
	volatile int intRound = 0;

	public void run() {
		try {
			while (blnKeepAlive) {
				// Polls once a second while no round is initialised.
				if (blnIsInitd) {
					int intThisRound = intRound;
					// Merging stops at two pieces, and the last pair is joined separately below so
					// the final string begins with the piece at offset 0.
					while (vecPhrasePieces.size() > 2) {
						{
							synchronized (TServeReceive.syncAll) {
								if (!blnDidSolve) {
									// pick a random piece and append it to the piece that ends where it starts
									int index1 =
										(int) Math.floor(
											Math.random()
												* vecPhrasePieces.size());

									int index1s =
										((Integer) vecPhrasePiecesIndices.elementAt(index1))
											.intValue();
									// The piece that starts the phrase has no predecessor, so
									// continue makes another random pick at once, skipping the
									// sleep and rechecking the loop condition.
									if (index1s == 0) {
										continue;
									}

									// While unsolved, the pieces are contiguous ranges covering
									// the whole phrase, so some piece ends at index1s. With "cat",
									// picking "t" (2,3) finds "a" (1,2), which becomes "at" (1,3),
									// and "t" is removed.
									for (int i = 0;
										i < vecPhrasePiecesEndIndices.size();
										i++) {
										int index1eTmp =
											((Integer) vecPhrasePiecesEndIndices
												.elementAt(i))
												.intValue();
										if (index1eTmp == index1s) {

											String strOverwrite =
												(String) vecPhrasePieces.elementAt(
													i);
											String strAppend =
												(String) vecPhrasePieces.elementAt(
													index1);

											String str1s = (strOverwrite + strAppend);
											// Slot i is written before index1 is removed, so the
											// shift of later slots caused by the removal cannot
											// misplace the merged piece.
											vecPhrasePieces.setElementAt(
												str1s,
												i);

											index1eTmp =
												((Integer) vecPhrasePiecesEndIndices
													.elementAt(index1))
													.intValue();
											vecPhrasePiecesEndIndices.setElementAt(
												new Integer(index1eTmp),
												i);

											vecPhrasePiecesIndices.removeElementAt(
												index1);
											vecPhrasePiecesEndIndices.removeElementAt(
												index1);
											vecPhrasePieces.removeElementAt(
												index1);

											sendPhrasePieces();
											break;
										}
									}

								}

							}

						}
						// Sleeps outside the lock so that guesses and joins can run between
						// merges.
						Thread.sleep(lngMergePieceDuration);

						if (blnDidSolve) {
							break;

						}
					}
					{
						// join the last two pieces, keeping the piece that starts the phrase first
						synchronized (TServeReceive.syncAll) {
							if (!blnDidSolve && vecPhrasePieces.size() > 1) {
								// If the first slot starts at 0, the second is appended to it.
								// Otherwise the second slot holds the start and goes in front. End
								// offsets are left unchanged because only one piece remains.
								if (((Integer) vecPhrasePiecesIndices
									.elementAt(0))
									.intValue() == 0) {
									String str1str2 =
										(String) vecPhrasePieces.elementAt(1);
									String str1str1 =
										(String) vecPhrasePieces.elementAt(0);
									String str1s = (str1str1 + str1str2);
									vecPhrasePieces.removeElementAt(1);
									vecPhrasePiecesIndices.removeElementAt(1);
									vecPhrasePiecesEndIndices.removeElementAt(
										1);
									vecPhrasePieces.setElementAt(str1s, 0);

								} else {
									String str1str1 =
										(String) vecPhrasePieces.elementAt(0);
									String str1str2 =
										(String) vecPhrasePieces.elementAt(1);
									String str1s = (str1str2 + str1str1);
									vecPhrasePieces.removeElementAt(0);
									vecPhrasePiecesIndices.removeElementAt(0);
									vecPhrasePiecesEndIndices.removeElementAt(
										0);
									vecPhrasePieces.setElementAt(str1s, 0);

								}

								sendPhrasePieces();

							}

						}
					}
					// Wait for a correct guess, then clear blnIsInitd and go back to polling until
					// the next initServer. A round started meanwhile is run from its start.
					while (true) {
						synchronized (TServeReceive.syncAll) {
							if (intRound != intThisRound) {
								break;
							}
							if (blnDidSolve) {
								// Only clears blnIsInitd, so the vectors keep the solved phrase
								// until the next initServer.
								this.uninitServer();
								blnDidSolve = false;
								break;
							}
						}

						Thread.sleep(1000);

					}

				} else {
					Thread.sleep(1000);
				}
			}

		} catch (Exception e) {
			// Any exception, including an interrupt during a sleep, ends the thread after its
			// trace is printed.
			e.printStackTrace();
		}
	}

	public void sendPhrasePieces() {
		// Copies the pieces into an array and pushes the same array to every player. Each shown
		// caller holds syncAll while calling this.
		String[] as = new String[vecPhrasePieces.size()];
		for (int i = 0; i < as.length; i++) {
			String str = (String) vecPhrasePieces.elementAt(i);
			as[i] = str;

		}
		for (int z = 0; z < vecPlayers.size(); z++) {
			CharObstacle playerN =
				(CharObstacle) vecPlayers.elementAt(z);

			playerN.thRemote.phraseScramblerSendPhrasePieces(playerN.idStr, as);

		}

	}

	public void setWealth(CharObstacle playerN, int wealth) {
		try {
			// Stores the new wealth, pushes the character's rank, wealth and level figures, sends
			// the wealth to the game, then saves the character. Any exception is dropped silently,
			// so the later steps may be skipped.
			playerN.charWealthI = new Integer(wealth);

			playerN.thRemote.setWealthNLevel(
				playerN.idStr,
				QuestMod.RANKTITLE[playerN.currentRank.intValue()],
				String.valueOf(playerN.questPoints),
				String.valueOf(playerN.rankPoints),
				String.valueOf(playerN.rankPointsTN),
				String.valueOf(playerN.charWealthI),
				String.valueOf(playerN.classMod.levelI),
				String.valueOf(playerN.classMod.experienceI),
				String.valueOf(playerN.classMod.experienceTN)

			);

			playerN.thRemote.phraseScramblerWealth(
				playerN.idStr,
				new Integer(wealth));
			playerN.save();

		} catch (Exception e) {
		}

	}

	public void initServer(String phrase, long timeMs, int prize) {
		strPhrase = phrase;
		lngMergePieceDuration = timeMs;
		intPrize = prize;

		vecPhrasePieces.removeAllElements();
		vecPhrasePiecesIndices.removeAllElements();
		vecPhrasePiecesEndIndices.removeAllElements();

		// Makes one piece per character, so "cat" gives "c" (0,1), "a" (1,2) and "t" (2,3). An
		// empty phrase leaves no pieces.
		for (int i = 0; i < phrase.length(); i++) {
			String str1 = phrase.substring(i, i + 1);
			vecPhrasePieces.addElement(str1);
			vecPhrasePiecesIndices.addElement(new Integer(i));
			vecPhrasePiecesEndIndices.addElement(new Integer(i + 1));

		}

		// shuffle the pieces three times, swapping each one with a different random position
		for (int e = 0; e < 3 && vecPhrasePieces.size() > 1; e++) {
			for (int i = 0; i < vecPhrasePieces.size(); i++) {
				int indexOfI =
					(int) Math.floor(Math.random() * vecPhrasePieces.size());

				// Draws again when the random position equals i. The size > 1 guard above keeps a
				// one-piece phrase from retrying forever.
				if (indexOfI == i) {
					i--;
					continue;
				}

				String iStr = (String) vecPhrasePieces.elementAt(i);
				String indexOfIStr =
					(String) vecPhrasePieces.elementAt(indexOfI);
				vecPhrasePieces.setElementAt(indexOfIStr, i);
				vecPhrasePieces.setElementAt(iStr, indexOfI);

				// The offsets move with their text so that each slot still describes its own
				// piece.
				int i1 = ((Integer) vecPhrasePiecesIndices.elementAt(i)).intValue();
				int i2 = ((Integer) vecPhrasePiecesIndices.elementAt(indexOfI)).intValue();

				vecPhrasePiecesIndices.setElementAt(new Integer(i2), i);
				vecPhrasePiecesIndices.setElementAt(new Integer(i1), indexOfI);

				i1 =
					((Integer) vecPhrasePiecesEndIndices.elementAt(i)).intValue();
				i2 =
					((Integer) vecPhrasePiecesEndIndices.elementAt(indexOfI))
						.intValue();

				vecPhrasePiecesEndIndices.setElementAt(new Integer(i2), i);
				vecPhrasePiecesEndIndices.setElementAt(new Integer(i1), indexOfI);

			}

		}

		// Players are told the prize and their wealth before the pieces are sent.
		synchronized (TServeReceive.syncAll) {
			for (int z = 0; z < vecPlayers.size(); z++) {
				CharObstacle playerN =
					(CharObstacle) vecPlayers.elementAt(z);

				playerN.thRemote.initPhraseScrambler(
					playerN.idStr,
					playerN.charWealthI,
					new Integer(prize));

			}

			this.sendPhrasePieces();

			// Under the lock that run() holds while it ends a solved round, so it ends the old one only.
			blnDidSolve = false;
			intRound++;
			blnIsInitd = true;
		}
	}

	public void initSinglePlayer(CharObstacle playerN) {
		synchronized (TServeReceive.syncAll) {
			// The player is kept even when no round is running, so the next initServer reaches
			// them.
			vecPlayers.addElement(playerN);

			if (!blnIsInitd) {
				return;

			}

			// A player joining mid-round gets only the current state, sent to them alone.
			playerN.thRemote.initPhraseScrambler(
				playerN.idStr,
				playerN.charWealthI,
				new Integer(intPrize));

			String[] as = new String[vecPhrasePieces.size()];
			for (int i = 0; i < as.length; i++) {
				String str = (String) vecPhrasePieces.elementAt(i);
				as[i] = str;

			}
			playerN.thRemote.phraseScramblerSendPhrasePieces(playerN.idStr, as);

		}

	}

	public void exitSinglePlayer(CharObstacle playerN) {
		synchronized (TServeReceive.syncAll) {
			for (int i = 0; i < vecPlayers.size(); i++) {
				CharObstacle playerN2 =
					(CharObstacle) vecPlayers.elementAt(i);

				// Matches on userName and removes only the first match.
				if (playerN2.userName.equals(playerN.userName)) {
					vecPlayers.removeElementAt(i);
					break;
				}

			}

		}

	}

	public void uninitServer() {
		synchronized (TServeReceive.syncAll) {
			blnIsInitd = false;
		}

	}

	public void guessPhrase(CharObstacle playerN, String guess) {
		synchronized (TServeReceive.syncAll) {
			if (blnDidSolve) {
				return;

			}

			if (!blnIsInitd) {
				return;

			}

			// Case is ignored when comparing the guess to the phrase.
			if (guess.equalsIgnoreCase(strPhrase)) {

				// The prize is added to the guesser's wealth, and every player is shown the
				// guesser's raceMod.nameS as winner.
				this.setWealth(playerN, playerN.charWealthI.intValue() + intPrize);

				for (int i = 0; i < vecPlayers.size(); i++) {
					CharObstacle playerN2 =
						(CharObstacle) vecPlayers.elementAt(i);

					playerN2.thRemote.phraseScramblerSetWinner(playerN2.idStr, playerN.raceMod.nameS);
				}

				// Only the text vector is replaced by the whole phrase. Once blnDidSolve is set,
				// run stops merging, so the offset vectors are not read again this round.
				vecPhrasePieces.removeAllElements();
				vecPhrasePieces.addElement(strPhrase);

				this.sendPhrasePieces();

				blnDidSolve = true;

			}

		}

	}

	public Vector getPlayers() {
		return vecPlayers;
	}

	public void setPlayers(Vector players) {
		vecPlayers = players;
	}

	public String getPhrase() {
		return strPhrase;
	}

	public void setPhrase(String phrase) {
		strPhrase = phrase;
	}

	public long getMergePieceDuration() {
		return lngMergePieceDuration;
	}

	public void setMergePieceDuration(long mergePieceDuration) {
		lngMergePieceDuration = mergePieceDuration;
	}

	public int getPrize() {
		return intPrize;
	}

	public void setPrize(int prize) {
		intPrize = prize;
	}

	public boolean isKeepAlive() {
		return blnKeepAlive;
	}

	public void setIsKeepAlive(boolean keepAlive) {
		blnKeepAlive = keepAlive;
	}

	public boolean isInitd() {
		return blnIsInitd;
	}

	/**
	 * Writes the flag directly without taking syncAll, unlike uninitServer.
	 */
	public void setIsInitd(boolean initd) {
		blnIsInitd = initd;
	}

	public boolean isDidSolve() {
		return blnDidSolve;
	}

	public void setIsDidSolve(boolean didSolve) {
		blnDidSolve = didSolve;
	}

}
