package bim.rpg.strategy.games.buriedTreasure;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.util.Hashtable;

public class BuriedTreasureServer {
	// characters to players hashtable, synchronize on TServeReceive.syncAll
	// contains BuriedTreasurePlayers
	volatile Hashtable hashPlayers = new Hashtable();

	// unchanging attributes and factorments
	// # of tiles accross
	volatile int intGridWidth = -1;
	// # of tiles vertical
	volatile int intGridHeight = -1;

	// milliseconds between possible accumulation of treasure
	volatile long lngAccumulateTreasureTime = 0;
	// % that will turn up valuable treasure, #.## format
	volatile double dblAccumulateTreasurePercentage = 0;
	// lowest number of accumulated coins a block is capable of having
	volatile double dblAccumulateTreasureLowCoins = 0;
	// highest number of accumulated coins a block is capable of having
	volatile double dblAccumulateTreasureHighCoins = 0;
	// maximum number of coins that can accummulate upon a block
	volatile int intAccumulateTreasureMaxCoins = -1;
	// milliseconds between successful dig attempts
	volatile long lngDigTime = 0;

	/**
	 * Defaults: a 15x10 grid. Every 10 s each tile has a 10% chance to gain 25 to 50 coins, capped
	 * at 100, with 3 s between digs. That is about 15 tiles filled per round on average.
	 */
	public BuriedTreasureServer() {
		intGridWidth = 15;
		intGridHeight = 10;
		lngAccumulateTreasureTime = 10000;
		dblAccumulateTreasurePercentage = .1;
		dblAccumulateTreasureLowCoins = 25;
		dblAccumulateTreasureHighCoins = 50;
		intAccumulateTreasureMaxCoins = 100;
		lngDigTime = 3000;
	}

	public BuriedTreasureServer(int intGridWidth, int intGridHeight,
			long lngAccumulateTreasureTime,
			double dblAccumulateTreasurePercentage,
			int intAccumulateTreasureLowCoins,
			int intAccumulateTreasureHighCoins,
			int intAccumulateTreasureMaxCoins, long lngDigTime) {
		this.intGridWidth = intGridWidth;
		this.intGridHeight = intGridHeight;
		this.lngAccumulateTreasureTime = lngAccumulateTreasureTime;
		this.dblAccumulateTreasurePercentage = dblAccumulateTreasurePercentage;
		// The int coin bounds are stored as doubles for the accumulation formula.
		this.dblAccumulateTreasureLowCoins = intAccumulateTreasureLowCoins;
		this.dblAccumulateTreasureHighCoins = intAccumulateTreasureHighCoins;
		this.intAccumulateTreasureMaxCoins = intAccumulateTreasureMaxCoins;
		this.lngDigTime = lngDigTime;
	}

	// object retrieval method -- assumed 'synchronized'
	public Hashtable getPlayers() {
		return hashPlayers;
	}

	// object transfer methods -- assumed 'synchronized'
	public void setPlayers(Hashtable hashPlayers) {
		this.hashPlayers = hashPlayers;
	}

	// add a character/player
	public void addPlayer(CharObstacle cp) {
		// delay for client-side loading time
		try {
			// Sleeps before taking syncAll so other games are not held up while the client loads.
			Thread.sleep(TServeReceive.GAME_INIT_WAIT);
		} catch (Exception e) {
		}
		synchronized (TServeReceive.syncAll) {
			// A second add with the same userName is ignored, so the existing grid and thread are
			// kept. This also keeps start() from being called twice on one thread.
			if (hashPlayers.containsKey(cp.userName)) {
				return;
			}
			BuriedTreasurePlayer pl = new BuriedTreasurePlayer(cp);
			hashPlayers.put(cp.userName, pl);
			// Still holds syncAll here; initPlayer locks it again, which the reentrant monitor
			// allows.
			pl.initPlayer();
		}
	}

	// remove a character/player
	public void removePlayer(CharObstacle cp) {
		synchronized (TServeReceive.syncAll) {
			// Clearing keepAlive stops that player's thread within about one second, at its next
			// loop check.
			Object obj = hashPlayers.remove(cp.userName);
			if (obj != null) {
				((BuriedTreasurePlayer) obj).keepAlive = false;
			}
		}
	}

	// # of tiles accross
	public int getGridWidth() {
		return intGridWidth;
	}

	public void setGridWidth(int intGridWidth) {
		this.intGridWidth = intGridWidth;
	}

	// # of tiles vertical
	public int getGridHeight() {
		return intGridHeight;
	}

	public void setGridHeight(int intGridHeight) {
		this.intGridHeight = intGridHeight;
	}

	// milliseconds between possible accumulation of treasure
	public long getAccumulateTreasureTime() {
		return lngAccumulateTreasureTime;
	}

	public void setAccumulateTreasureTime(long lngAccumulateTreasureTime) {
		this.lngAccumulateTreasureTime = lngAccumulateTreasureTime;
	}

	// % that will turn up valuable treasure, #.## format
	public double getAccumulateTreasurePercentage() {
		return dblAccumulateTreasurePercentage;
	}

	public void setAccumulateTreasurePercentage(
			double dblAccumulateTreasurePercentage) {
		this.dblAccumulateTreasurePercentage = dblAccumulateTreasurePercentage;
	}

	// lowest number of accumulated coins a block is capable of having
	public double getAccumulateTreasureLowCoins() {
		return dblAccumulateTreasureLowCoins;
	}

	public void setAccumulateTreasureLowCoins(
			double dblAccumulateTreasureLowCoins) {
		this.dblAccumulateTreasureLowCoins = dblAccumulateTreasureLowCoins;
	}

	// highest number of accumulated coins a block is capable of having
	public double getAccumulateTreasureHighCoins() {
		return dblAccumulateTreasureHighCoins;
	}

	public void setAccumulateTreasureHighCoins(
			double dblAccumulateTreasureHighCoins) {
		this.dblAccumulateTreasureHighCoins = dblAccumulateTreasureHighCoins;
	}

	// maximum number of coins that can accummulate upon a block
	public int getAccumulateTreasureMaxCoins() {
		return intAccumulateTreasureMaxCoins;
	}

	public void setAccumulateTreasureMaxCoins(int intAccumulateTreasureMaxCoins) {
		this.intAccumulateTreasureMaxCoins = intAccumulateTreasureMaxCoins;
	}

	// milliseconds between successful dig attempts
	public long getDigTime() {
		return lngDigTime;
	}

	public void setDigTime(long lngDigTime) {
		this.lngDigTime = lngDigTime;
	}

	// determine if a tile is valuable, a magic detector
	public boolean targetDetector(CharObstacle cp, int intX, int intY) {
		synchronized (TServeReceive.syncAll) {
			Object obj = hashPlayers.get(cp.userName);
			// An unknown player gets false here and 0 coins from targetDig.
			if (obj == null) {
				return false;
			}
			return (((BuriedTreasurePlayer) obj).targetDetector(intX, intY));
		}
	}

	// dig at a tile for coins
	public int targetDig(CharObstacle cp, int intX, int intY) {
		synchronized (TServeReceive.syncAll) {
			Object obj = hashPlayers.get(cp.userName);
			if (obj == null) {
				return 0;
			}
			return (((BuriedTreasurePlayer) obj).targetDig(intX, intY));
		}
	}

	// character-player class
	public class BuriedTreasurePlayer extends Thread {
		// character
		volatile CharObstacle charObst = null;

		// accumulated treasure grid locations
		volatile int[][] intGridLocs = new int[0][0];

		// last time dig was operated upon
		volatile long lngLastDigTime = 0;

		// flag for keeping time accumulation running
		volatile boolean keepAlive = true;

		/**
		 * The grid size is copied when the player is created, so later setGridWidth or
		 * setGridHeight calls do not resize it.
		 */
		BuriedTreasurePlayer(CharObstacle charObst) {
			this.charObst = charObst;
			intGridLocs = new int[intGridWidth][intGridHeight];
			for (int a = 0; a < intGridWidth; a++) {
				for (int b = 0; b < intGridHeight; b++) {
					intGridLocs[a][b] = 0;
				}
			}
		}

		/**
		 * Sends the grid size and dig time first so the client can size its canvas, then sends the
		 * wealth, then starts accumulating.
		 */
		public void initPlayer() {
			synchronized (TServeReceive.syncAll) {
				// upper layer settings
				charObst.thRemote.buriedTreasureInitPlayer(
						charObst.idStr,
						new Integer(intGridWidth),
						new Integer(intGridHeight),
						new Long(lngDigTime));
			}
			// initial wealth
			charObst.thRemote.buriedTreasureWealth(charObst.idStr,
					charObst.charWealthI);
			// start thread
			start();
		}

		// check a location for valuable content
		public boolean targetDetector(int intX, int intY) {
			// check for X out of bounds (validate x coordinate)
			if ((intX < 0) || (intX >= intGridLocs.length)) {
				return false;
			}
			// check for Y out of bounds (validate y coordinate)
			if ((intY < 0) || (intY >= intGridLocs[0].length)) {
				return false;
			}
			synchronized (TServeReceive.syncAll) {
				if (intGridLocs[intX][intY] > 0) {
					return true;
				}
				return false;
			}
		}

		// excavate, potentially finding some coins
		public int targetDig(int intX, int intY) {
			int intBooty = 0;
			// check for X out of bounds (validate x coordinate)
			if ((intX < 0) || (intX >= intGridLocs.length)) {
				return intBooty;
			}
			// check for Y out of bounds (validate y coordinate)
			if ((intY < 0) || (intY >= intGridLocs[0].length)) {
				return intBooty;
			}
			// lngLastDigTime starts at 0, so the first dig is always allowed. A rejected dig
			// returns 0 and does not restart the wait. With 3000 ms, a dig at 10000 allows the
			// next one at 13000.
			if (System.currentTimeMillis() < (lngLastDigTime + lngDigTime)) {
				return intBooty;
			}
			lngLastDigTime = System.currentTimeMillis();
			synchronized (TServeReceive.syncAll) {
				intBooty = intGridLocs[intX][intY];
				// The coins are read, added to wealth and the tile cleared under one lock, so the
				// same coins cannot be collected twice. The client is then updated and the
				// character saved.
				charObst.charWealthI = new Integer(charObst.charWealthI
						.intValue()
						+ intBooty);
				intGridLocs[intX][intY] = 0;
				// synch with client interface
				charObst.thRemote.setWealthNLevel(
						charObst.idStr,
						QuestMod.RANKTITLE[charObst.currentRank.intValue()],
						String.valueOf(charObst.questPoints),
						String.valueOf(charObst.rankPoints),
						String.valueOf(charObst.rankPointsTN),
						String.valueOf(charObst.charWealthI),
						String.valueOf(charObst.classMod.levelI),
						String.valueOf(charObst.classMod.experienceI),
						String.valueOf(charObst.classMod.experienceTN));
				// synch with client-side buried treasure
				charObst.thRemote.buriedTreasureWealth(charObst.idStr,
						charObst.charWealthI);
				// save persona's wealth
				charObst.save();
			}
			return intBooty;
		}

		// time function
		public void run() {
			// milliseconds since the last accumulation, starts at the threshold so the first pass accumulates
			long lngTimeMilestone = lngAccumulateTreasureTime;
			try {
				while (keepAlive) { // check self-perpetuating flag
					// Time advances in 1000 ms steps, so the period rounds up to whole seconds.
					// For example, 2500 ms accumulates every 3 s.
					if (lngTimeMilestone >= lngAccumulateTreasureTime) {
						// reset milestone marker
						lngTimeMilestone = 0;
						// milestone reached
						synchronized (TServeReceive.syncAll) {
							// for each of the selected persona's grid
							for (int a = 0; a < intGridWidth; a++) {
								for (int b = 0; b < intGridHeight; b++) {
									// determine if this block is a magic block
									if (Math.random() < dblAccumulateTreasurePercentage) {
										// accumulate number of coins this
										// particular block has
										int intCoins = (int) Math.rint(((dblAccumulateTreasureHighCoins - dblAccumulateTreasureLowCoins) * Math
												.random())
												+ dblAccumulateTreasureLowCoins);
										// accumulate
										intGridLocs[a][b] += intCoins;
										// Coins add to what the tile already holds and are capped.
										// With defaults, 90 plus a roll of 30 becomes 100.
										if (intGridLocs[a][b] > intAccumulateTreasureMaxCoins) {
											intGridLocs[a][b] = intAccumulateTreasureMaxCoins;
										}
									}
								}
							}
						}
					}
					// Sleeps outside the lock so digs and detector checks can run in between.
					Thread.sleep(1000);
					lngTimeMilestone += 1000;
				}
			} catch (Exception e) {
				// Any exception, including an interrupt, prints its trace and ends this player's
				// accumulation.
				e.printStackTrace();
			}
		}
	}
}
