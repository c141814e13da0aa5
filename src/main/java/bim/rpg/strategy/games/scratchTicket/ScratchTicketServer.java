/*
 * The game-side logic of a scratch ticket game. Players are kept in a table keyed by user name,
 * and every change to players or wealth happens while holding TServeReceive.syncAll. A purchase is
 * refused if it comes within the response time of the previous one or if wealth is below the cost.
 * Otherwise the cost is deducted and the player is saved, then one winning digit and a number and
 * prize for each rectangle are sent to the client. The prize is held on the player until cash-in
 * adds it to wealth.
 */
package bim.rpg.strategy.games.scratchTicket;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Server side of the scratch ticket game; players are kept by user name.
 */
public class ScratchTicketServer {
	/**
	 * Maps a user name to a ScratchTicketPlayer; lookups for unknown names are ignored.
	 */
	volatile Hashtable hashPlayers = new Hashtable();

	volatile int	intTicketPrizeRectangles = -1,			// Number of prize rectangles on a ticket.
					intTicketCost = -1;
	volatile Vector vecScratchPrize = new Vector(),			// Integer prizes, each won with the
					vecScratchProbability = new Vector();	// 	Double probability at the same index.

	/**
	 * Minimum milliseconds between two accepted purchases by the same player.
	 */
	volatile long lngResponseTime = 0;

	public Hashtable getPlayers() { return this.hashPlayers; }
	public void setPlayers(Hashtable hashPlayers) { this.hashPlayers = hashPlayers; }

	public void addPlayer(CharObstacle charObstacle) {
		// Waits before taking the lock, so other holders of syncAll are not blocked during the
		// delay.
		try {
			Thread.sleep(TServeReceive.GAME_INIT_WAIT);
		}
		catch(Exception exc) {}
		synchronized(TServeReceive.syncAll) {
			// A second add for the same user name leaves the existing player and its pending prize
			// untouched.
			if (this.hashPlayers.containsKey(charObstacle.userName)) return;
			ScratchTicketPlayer colPlayer = new ScratchTicketPlayer(charObstacle);
			this.hashPlayers.put(charObstacle.userName, colPlayer);
			colPlayer.initPlayer();
		}
	}

	public void removePlayer(CharObstacle charObstacle) {
		synchronized(TServeReceive.syncAll) {
			Object oPlayer = this.hashPlayers.remove(charObstacle.userName);
			// Marks the removed player with keepAlive set to false.
			if (oPlayer != null) ((ScratchTicketPlayer) oPlayer).keepAlive = false;
		}
	}

	public int getTicketPrizeRectangles() { return this.intTicketPrizeRectangles; }
	public void setTicketPrizeRectangles(int intTicketPrizeRectangles) { this.intTicketPrizeRectangles = intTicketPrizeRectangles; }

	public int getTicketCost() { return this.intTicketCost; }
	public void setTicketCost(int intTicketCost) { this.intTicketCost = intTicketCost; }

	public Vector getScratchPrize() { return this.vecScratchPrize; }
	public void setScratchPrize(Vector vecScratchPrize) { this.vecScratchPrize = vecScratchPrize; }

	public Vector getScratchProbability() { return this.vecScratchProbability; }
	public void setScratchProbability(Vector vecScratchProbability) { this.vecScratchProbability = vecScratchProbability; }

	public long getResponseTime() { return this.lngResponseTime; }
	public void setResponseTime(long lngResponseTime) { this.lngResponseTime = lngResponseTime; }

	/**
	 * Takes syncAll and then calls the player method, which takes it again; Java monitors are
	 * reentrant, so this does not deadlock.
	 */
	public void scratchTicketInit(CharObstacle charObstacle) {
		synchronized(TServeReceive.syncAll) {
			Object oPlayer = this.hashPlayers.get(charObstacle.userName);
			if (oPlayer != null) ((ScratchTicketPlayer) oPlayer).scratchTicketInit();
		}
	}

	public void scratchTicketCashIn(CharObstacle charObstacle) {
		synchronized(TServeReceive.syncAll) {
			Object oPlayer = this.hashPlayers.get(charObstacle.userName);
			if (oPlayer != null) ((ScratchTicketPlayer) oPlayer).scratchTicketCashIn();
		}
	}

	public class ScratchTicketPlayer {
		volatile CharObstacle charObst;
		/**
		 * The time of the last accepted purchase; 0 lets the first purchase through.
		 */
		volatile long lngClicksStartTime = 0;
		/**
		 * The winnings of the current ticket, waiting for cash-in.
		 */
		volatile int intTicketPrize = 0;
		volatile boolean	keepAlive = true;

		ScratchTicketPlayer(CharObstacle charObstacle) { this.charObst = charObstacle; }

		public void initPlayer() {
			this.charObst.thRemote.scratchTicketInitPlayer(this.charObst.idStr, new Integer(intTicketCost));
			this.charObst.thRemote.scratchTicketWealth(this.charObst.idStr, this.charObst.charWealthI);
		}

		public void scratchTicketInit() {
			synchronized(TServeReceive.syncAll) {
				// With a response time of 5000, a purchase accepted at time t blocks every request
				// up to and including t+5000 ms.
				if (System.currentTimeMillis() <= this.lngClicksStartTime + lngResponseTime) return;
				// A player whose wealth is exactly the cost may buy, which leaves a wealth of 0.
				if (charObst.charWealthI.intValue() < intTicketCost) return;
				charObst.charWealthI = new Integer(charObst.charWealthI.intValue() - intTicketCost);
				charObst.thRemote.setWealthNLevel(charObst.idStr, QuestMod.RANKTITLE[charObst.currentRank.intValue()], String.valueOf(charObst.questPoints), String.valueOf(charObst.rankPoints), String.valueOf(charObst.rankPointsTN), 
									String.valueOf(charObst.charWealthI), String.valueOf(charObst.classMod.levelI), String.valueOf(charObst.classMod.experienceI), String.valueOf(charObst.classMod.experienceTN));
				charObst.thRemote.scratchTicketWealth(this.charObst.idStr, this.charObst.charWealthI);
				charObst.save();
				this.lngClicksStartTime = System.currentTimeMillis();
				// The winning digit is from 0 to 9.
				int		intWinningNumber = (int) Math.floor(Math.random() * 10),
						intRndIndex;
				Vector	vecMyNumbers = new Vector(),
						vecMyPrizes = new Vector();
				double	dblProbability;

				// Starting a new ticket clears the earlier prize, so anything not cashed in is
				// lost.
				this.intTicketPrize = 0;
				// A winning rectangle shows the winning number; any other shows a different digit
				for (int i = 0; i < intTicketPrizeRectangles; i++) {
					// Each rectangle first picks a prize tier uniformly, then wins it with that
					// tier's probability; the tier's prize is shown even when the rectangle loses.
					intRndIndex = (int) Math.floor(Math.random() * vecScratchPrize.size());
					dblProbability = ((Double) vecScratchProbability.elementAt(intRndIndex)).doubleValue();
					vecMyPrizes.addElement(vecScratchPrize.elementAt(intRndIndex));
					if (Math.random() < dblProbability) {
						this.intTicketPrize += ((Integer) vecScratchPrize.elementAt(intRndIndex)).intValue();
						vecMyNumbers.addElement(new Integer(intWinningNumber));
					}
					else {
						// Draws again until the digit differs, so a losing rectangle never shows
						// the winning number.
						do {
							intRndIndex = (int) Math.floor(Math.random() * 10);
						} while (intRndIndex == intWinningNumber);
						vecMyNumbers.addElement(new Integer(intRndIndex));
					}
				}

				this.charObst.thRemote.scratchTicketWinningNumber(this.charObst.idStr, new Integer(intWinningNumber));
				int[] intNumbers = new int[vecMyNumbers.size()], intPrizes = new int[vecMyPrizes.size()];
				for(int i = 0; i < intNumbers.length; i++) intNumbers[i] = ((Integer) vecMyNumbers.elementAt(i)).intValue();
				for(int i = 0; i < intPrizes.length; i++) intPrizes[i] = ((Integer) vecMyPrizes.elementAt(i)).intValue();
				this.charObst.thRemote.scratchTicketRectangleNumbersAndPrizes(this.charObst.idStr, intNumbers, intPrizes);
			}
		}

		public void scratchTicketCashIn() {
			synchronized(TServeReceive.syncAll) {
				// Adds the held prize and then zeroes it, so a second cash-in adds nothing.
				charObst.charWealthI = new Integer(charObst.charWealthI.intValue() + intTicketPrize);
				charObst.thRemote.setWealthNLevel(charObst.idStr, QuestMod.RANKTITLE[charObst.currentRank.intValue()], String.valueOf(charObst.questPoints), String.valueOf(charObst.rankPoints), String.valueOf(charObst.rankPointsTN), 
									String.valueOf(charObst.charWealthI), String.valueOf(charObst.classMod.levelI), String.valueOf(charObst.classMod.experienceI), String.valueOf(charObst.classMod.experienceTN));
				charObst.thRemote.scratchTicketWealth(this.charObst.idStr, this.charObst.charWealthI);
				charObst.save();
				this.intTicketPrize = 0;
			}
		}
	}

	public ScratchTicketServer() {
		// With these defaults, a rectangle's expected prize is (10×0.5 + 100×0.05 + 1000×0.005)/3
		// = 5. A ticket with 5 rectangles is therefore worth 25 on average, against a cost of 10.
		this.intTicketPrizeRectangles = 5;
		this.intTicketCost = 10;
		this.vecScratchPrize.addElement(new Integer(10)); this.vecScratchProbability.addElement(new Double(50d / 100d));
		this.vecScratchPrize.addElement(new Integer(100)); this.vecScratchProbability.addElement(new Double(5d / 100d));
		this.vecScratchPrize.addElement(new Integer(1000)); this.vecScratchProbability.addElement(new Double(1d / 200d));
		this.lngResponseTime = 5000;
	}

	/**
	 * The vectors are used as given. When the rectangle count is positive, there must be at least
	 * one prize tier, and each prize needs a Double probability at the same index.
	 */
	public ScratchTicketServer(int intTicketPrizeRectangles, int intTicketCost, Vector vecScratchPrize, 
								Vector vecScratchProbability, long lngResponseTime) {
		this.intTicketPrizeRectangles = intTicketPrizeRectangles;
		this.intTicketCost = intTicketCost;
		this.vecScratchPrize = vecScratchPrize;
		this.vecScratchProbability = vecScratchProbability;
		this.lngResponseTime = lngResponseTime;
	}
}
