/*
 * Runs the server side of a per-player money-catching minigame, where positions and sizes are
 * fractions of the play area and 0.5 is the horizontal center. Each added player gets a
 * MoneyTreePlayer thread that spawns a falling MoneyTreeMoney thread after every random delay.
 * Each money thread reports its moves, burning or catching to that player's remote client.
 * Settings live in the outer object's volatile fields, so running threads pick up changes on their
 * next read. The player table, wealth updates and basket moves are guarded by
 * TServeReceive.syncAll.
 */
package bim.rpg.strategy.games.moneyTree;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

public class MoneyTreeServer
{
	/**
	 * Maps each charObst.userName to its MoneyTreePlayer; add, remove and basket lookups all lock
	 * TServeReceive.syncAll around it.
	 */
	volatile Hashtable hashPlayers = new Hashtable();
	/**
	 * Both constructors overwrite this -1 before any player can be added.
	 */
	volatile int intPrize = -1;
	/**
	 * The delay between spawns for one player is drawn from the range between this minimum and the
	 * maximum below, in milliseconds.
	 */
	volatile long lngDropMoneyMinimumTime = 0;
	volatile long lngDropMoneyMaximumTime = 0;
	/**
	 * Fraction added to a money item's y on each fall step.
	 */
	volatile double dblPercentDrop = 0;
	/**
	 * Once an item's y passes this line it burns instead of being catchable.
	 */
	volatile double dblPercentFireLocation = 0;
	/**
	 * Used directly as the Thread.sleep argument between fall steps, so it is in milliseconds.
	 */
	volatile long lngPercentDropInterval = 0;
	/**
	 * Only the basket's y is shared; each player's basket x comes from
	 * MoneyTreePlayer.dblPercentLocation.
	 */
	volatile double dblPercentBasketLocation = 0;
	volatile double dblPercentBasketWidth = 0;
	volatile double dblPercentBasketHeight = 0;	
	/**
	 * Top of the tree; money spawns at the tree's bottom edge minus the money height.
	 */
	volatile double dblPercentTreeLocation = 0;
	volatile double dblPercentTreeWidth = 0;
	volatile double dblPercentTreeHeight = 0;	
	volatile double dblPercentMoneyWidth = 0;
	volatile double dblPercentMoneyHeight = 0;
	
	/***[constructor]*************************************************/
	public MoneyTreeServer()
	{
		// With these defaults, money spawns at y 0.1+0.3-0.025 = 0.375 and falls 0.04 every 300
		// ms. It burns once y exceeds 0.9, after 14 steps (about 4.2 s). It can overlap the basket
		// band 0.8 to 0.85 only near y 0.815.
		intPrize = 100;
		lngDropMoneyMinimumTime = 5000;
		lngDropMoneyMaximumTime = 10000;
		dblPercentDrop = 0.04;
		dblPercentFireLocation = 0.9;
		lngPercentDropInterval = 300;
		dblPercentBasketLocation = 0.8;
		dblPercentBasketWidth = 0.1;
		dblPercentBasketHeight = 0.05;
		dblPercentTreeLocation = 0.1;
		dblPercentTreeWidth = 0.8;
		dblPercentTreeHeight = 0.3;
		dblPercentMoneyWidth = 0.05;		
		dblPercentMoneyHeight = 0.025;
	}
	
	/***[constructor]*************************************************/
	public MoneyTreeServer
	(
		  int intPrize
		, long lngDropMoneyMinimumTime
		, long lngDropMoneyMaximumTime
		, double dblPercentDrop
		, double dblPercentFireLocation
		, long lngPercentDropInterval
		, double dblPercentBasketLocation
		, double dblPercentBasketWidth 
		, double dblPercentBasketHeight 
		, double dblPercentTreeLocation 
		, double dblPercentTreeWidth 
		, double dblPercentTreeHeight 
		, double dblPercentMoneyWidth 	
		, double dblPercentMoneyHeight 
	)
	{
		// Values are stored as given, without range checks; callers must keep the minimum time at
		// or below the maximum.
		this.intPrize = intPrize;
		this.lngDropMoneyMinimumTime = lngDropMoneyMinimumTime;
		this.lngDropMoneyMaximumTime = lngDropMoneyMaximumTime;
		this.dblPercentDrop = dblPercentDrop;
		this.dblPercentFireLocation = dblPercentFireLocation;
		this.lngPercentDropInterval = lngPercentDropInterval;
		this.dblPercentBasketLocation = dblPercentBasketLocation;
		this.dblPercentBasketWidth = dblPercentBasketWidth;
		this.dblPercentBasketHeight = dblPercentBasketHeight;
		this.dblPercentTreeLocation = dblPercentTreeLocation;
		this.dblPercentTreeWidth = dblPercentTreeWidth;
		this.dblPercentTreeHeight = dblPercentTreeHeight;
		this.dblPercentMoneyWidth = dblPercentMoneyWidth; 		
		this.dblPercentMoneyHeight = dblPercentMoneyHeight;
	}
	
	/***[getPlayers]****************************************/
	public Hashtable getPlayers() 
	{
		// Hands out the live table, so callers' changes bypass the syncAll locking used here.
		return hashPlayers;
	}
	
	/***[setPlayers]****************************************/
	public void setPlayers(Hashtable hashPlayers) 
	{
		// Replacing the table does not stop threads of players held in the old one.
		this.hashPlayers = hashPlayers;
	}
	
	/***[addPlayer]****************************************/
	public void addPlayer(CharObstacle charObst)
	{
		// The wait happens before taking syncAll, so other threads are not blocked while it
		// sleeps.
		try { Thread.sleep(TServeReceive.GAME_INIT_WAIT); } catch (Exception e) { }
		synchronized (TServeReceive.syncAll)
		{
			// A duplicate user name is ignored, and that player's existing thread keeps running.
			if (hashPlayers.containsKey(charObst.userName)) return;
			MoneyTreePlayer moneyTreePlyr = new MoneyTreePlayer(charObst);
			hashPlayers.put(charObst.userName, moneyTreePlyr);
			// initPlayer starts the thread, so it must run only once per player. It re-enters
			// syncAll, which Java monitors allow.
			moneyTreePlyr.initPlayer();
		} // end sync
	}
	
	public void removePlayer(CharObstacle charObst)
	{
		synchronized (TServeReceive.syncAll)
		{
			// Clearing keepAlive ends the player loop after its current sleep. Its money threads
			// stop at their next check. An unknown name is a no-op.
			Object obj = hashPlayers.remove(charObst.userName);
			if (obj != null) ((MoneyTreePlayer)obj).keepAlive = false;
		} // end sync
	}

	/***[getPrize]****************************************/
	public int getPrize() 
	{
		return intPrize;
	}
	
	/***[setPrize]****************************************/
	public void setPrize(int intPrize) 
	{
		this.intPrize = intPrize;
	}
	
	/***[getDropMoneyMinimumTime]****************************************/
	public long getDropMoneyMinimumTime() 
	{
		return lngDropMoneyMinimumTime;
	}
	
	/***[setDropMoneyMinimumTime]****************************************/
	public void setDropMoneyMinimumTime(long lngDropMoneyMinimumTime) 
	{
		this.lngDropMoneyMinimumTime = lngDropMoneyMinimumTime;
	}
	
	/***[getDropMoneyMaximumTime]****************************************/
	public long getDropMoneyMaximumTime() 
	{
		return lngDropMoneyMaximumTime;
	}
	
	/***[setDropMoneyMaximumTime]****************************************/
	public void setDropMoneyMaximumTime(long lngDropMoneyMaximumTime) 
	{
		this.lngDropMoneyMaximumTime = lngDropMoneyMaximumTime;
	}

	/***[getPercentDrop]****************************************/
	public double getPercentDrop() 
	{
		return dblPercentDrop;
	}
	
	/***[setPercentDrop]****************************************/
	public void setPercentDrop(double dblPercentDrop) 
	{
		this.dblPercentDrop = dblPercentDrop;
	}
	
	/***[getPercentFireLocation]****************************************/
	public double getPercentFireLocation() 
	{
		return dblPercentFireLocation;
	}
	
	/***[setPercentFireLocation]****************************************/
	public void setPercentFireLocation(double dblPercentFireLocation) 
	{
		this.dblPercentFireLocation = dblPercentFireLocation;
	}

	/***[getPercentDropInterval]****************************************/
	public long getPercentDropInterval() 
	{
		return lngPercentDropInterval;
	}
	
	/***[setPercentDropInterval]****************************************/
	public void setPercentDropInterval(long lngPercentDropInterval) 
	{
		this.lngPercentDropInterval = lngPercentDropInterval;
	}

	/***[getPercentBasketLocation]****************************************/
	public double getPercentBasketLocation() 
	{
		return dblPercentBasketLocation;
	}
	
	/***[setPercentBasketLocation]****************************************/
	public void setPercentBasketLocation(double dblPercentBasketLocation) 
	{
		this.dblPercentBasketLocation = dblPercentBasketLocation;
	}

	/***[getPercentBasketWidth]****************************************/
	public double getPercentBasketWidth() 
	{
		return dblPercentBasketWidth;
	}
	
	/***[setPercentBasketWidth]****************************************/
	public void setPercentBasketWidth(double dblPercentBasketWidth) 
	{
		this.dblPercentBasketWidth = dblPercentBasketWidth;
	}

	/***[getPercentBasketHeight]****************************************/
	public double getPercentBasketHeight() 
	{
		return dblPercentBasketHeight;
	}
	
	/***[setPercentBasketHeight]****************************************/
	public void setPercentBasketHeight(double dblPercentBasketHeight) 
	{
		this.dblPercentBasketHeight = dblPercentBasketHeight;
	}

	/***[getPercentTreeLocation]****************************************/
	public double getPercentTreeLocation() 
	{
		return dblPercentTreeLocation;
	}
	
	/***[setPercentTreeLocation]****************************************/
	public void setPercentTreeLocation(double dblPercentTreeLocation) 
	{
		this.dblPercentTreeLocation = dblPercentTreeLocation;
	}

	/***[getPercentTreeWidth]****************************************/
	public double getPercentTreeWidth() 
	{
		return dblPercentTreeWidth;
	}
	
	/***[setPercentTreeWidth]****************************************/
	public void setPercentTreeWidth(double dblPercentTreeWidth) 
	{
		this.dblPercentTreeWidth = dblPercentTreeWidth;
	}

	/***[getPercentTreeHeight]****************************************/
	public double getPercentTreeHeight() 
	{
		return dblPercentTreeHeight;
	}
	
	/***[setPercentTreeHeight]****************************************/
	public void setPercentTreeHeight(double dblPercentTreeHeight) 
	{
		this.dblPercentTreeHeight = dblPercentTreeHeight;
	}

	/***[getPercentMoneyWidth]****************************************/
	public double getPercentMoneyWidth() 
	{
		return dblPercentMoneyWidth;
	}
	
	/***[setPercentMoneyWidth]****************************************/
	public void setPercentMoneyWidth(double dblPercentMoneyWidth) 
	{
		this.dblPercentMoneyWidth = dblPercentMoneyWidth;
	}

	/***[getPercentMoneyHeight]****************************************/
	public double getPercentMoneyHeight() 
	{
		return dblPercentMoneyHeight;
	}
	
	/***[setPercentMoneyHeight]****************************************/
	public void setPercentMoneyHeight(double dblPercentMoneyHeight) 
	{
		this.dblPercentMoneyHeight = dblPercentMoneyHeight;
	}

	/**
	 * Looks up the caller's player under the lock; an unknown user name is ignored.
	 */
	public void basketSlideTo(CharObstacle charObst, double dblPercentLocation)
	{
		synchronized (TServeReceive.syncAll)
		{
			Object obj = hashPlayers.get(charObst.userName);
			if (obj != null) ((MoneyTreePlayer)obj).basketSlideTo(dblPercentLocation);
		}
	}

	/***[class MoneyTreePlayer]********************************/
	public class MoneyTreePlayer extends Thread
	{
		/**
		 * Per-player spawner thread; its keepAlive flag is also the stop signal read by every
		 * money thread it creates.
		 */
		volatile CharObstacle charObst = null;
		volatile boolean keepAlive = true;
		/**
		 * Left edge of this player's basket, written by basketSlideTo and read by money threads on
		 * each step.
		 */
		volatile double dblPercentLocation = 0;
		/**
		 * Per-player counter starting at 0, so the same ID value can occur for different players.
		 */
		volatile long lngMoneyID = 0;
	
		/***[MoneyTreePlayer constructor]****************************************/
		MoneyTreePlayer(CharObstacle charObst) 
		{
			this.charObst = charObst;
		}

		/**
		 * Sends the layout first, then the current wealth, and only then starts spawning, so the
		 * client knows the geometry before any money messages arrive.
		 */
		public void initPlayer()
		{
			synchronized (TServeReceive.syncAll)
			{
				charObst.thRemote.moneyTreeInitPlayer(
					  charObst.idStr
					, new Double(dblPercentFireLocation)
					, new Double(dblPercentBasketLocation)
					, new Double(dblPercentBasketWidth ) 
					, new Double(dblPercentBasketHeight) 
					, new Double(dblPercentTreeLocation) 
					, new Double(dblPercentTreeWidth) 
					, new Double(dblPercentTreeHeight) 
					, new Double(dblPercentMoneyWidth) 
					, new Double(dblPercentMoneyHeight)
				);
			} // end sync
			charObst.thRemote.moneyTreeWealth(charObst.idStr, charObst.charWealthI);
			// Thread.start throws IllegalThreadStateException if called a second time, hence the
			// duplicate check in addPlayer.
			super.start();
		}

		public double getPercentLocation() 
		{
			return dblPercentLocation;
		}
		
		public void setPercentLocation(double dblPercentLocation) 
		{
			this.dblPercentLocation = dblPercentLocation;
		}
		
		/**
		 * Has the same effect as setPercentLocation; a moving item sees the new position on its
		 * next step.
		 */
		public void basketSlideTo(double dblPercentLocation)
		{
			this.dblPercentLocation = dblPercentLocation;
		}
		
		public void run() 
		{
			try
			{
				while(keepAlive)
				{
					// With defaults the range is 5000, so the sleep is 5000 + rint(random*5000),
					// i.e. 5000 to 10000 ms. If the maximum is below the minimum the sleep can
					// turn negative, Thread.sleep throws, and the catch ends this player's
					// spawning.
					long lngDropMoneyRange = lngDropMoneyMaximumTime - lngDropMoneyMinimumTime; //ms.
					Thread.sleep((long)Math.rint(Math.random() * lngDropMoneyRange) + lngDropMoneyMinimumTime);
					// Offset lies in [0, tree width).
					double dblTreeOffset = (dblPercentTreeWidth * Math.random());
					// Places x across a tree centered at 0.5: with width 0.8, x = 0.1 + offset,
					// giving 0.1 up to just under 0.9.
					double dblMoneyX = ((0.5 - (dblPercentTreeWidth/2)) + dblTreeOffset);
					double dblMoneyY = dblPercentTreeLocation + dblPercentTreeHeight - dblPercentMoneyHeight;
					// The item thread shares this player, so it stops when the player is removed.
					MoneyTreeMoney moneyTreeMoney = new MoneyTreeMoney(this, lngMoneyID, dblMoneyX, dblMoneyY);
					moneyTreeMoney.start();
					
					charObst.thRemote.moneyTreeMoneyInitialize(
						  charObst.idStr
						, new Long(lngMoneyID)
						, new Double(dblMoneyX)
						, new Double(dblMoneyY)
					);
					
					// Incremented only after the client is told, so the client and the item thread
					// use the same ID.
					lngMoneyID++;
				} // end while
			} // end try
			catch(Exception e)
			{
				// Any exception, including an interrupt during sleep, ends this player's spawn
				// loop for good.
				e.printStackTrace();
			} // end catch
		} // end run
	}

	/***[class MoneyTreeMoney]********************************/
	class MoneyTreeMoney extends Thread
	{
		/**
		 * One falling item; its thread ends when it burns, is caught, its player is removed, or an
		 * exception occurs.
		 */
		volatile MoneyTreePlayer player = null;
		volatile long lngMoneyID = 0;
		volatile double dblMoneyX = 0;
		volatile double dblMoneyY = 0;
		
		MoneyTreeMoney(MoneyTreePlayer player, long lngMoneyID, double dblMoneyX, double dblMoneyY)
		{
			this.player = player;
			this.lngMoneyID = lngMoneyID;
			this.dblMoneyX = dblMoneyX;
			this.dblMoneyY = dblMoneyY;
		}

		public MoneyTreePlayer getPlayer()
		{
			return player;
		}
		
		public void setPlayer(MoneyTreePlayer player)
		{
			this.player = player;
		}
		
		public double getMoneyX()
		{
			return dblMoneyX;
		}
		
		public void setMoneyX(double dblMoneyX)
		{
			this.dblMoneyX = dblMoneyX;
		}

		public double getMoneyY()
		{
			return dblMoneyY;
		}
		
		public void setMoneyY(double dblMoneyY)
		{
			this.dblMoneyY = dblMoneyY;
		}
		
		public void run() 
		{
			try
			{
				// Each pass draws the item at its current position, waits one step, moves it down,
				// then tests burning and then catching.
				while(player.keepAlive)
				{
					player.charObst.thRemote.moneyTreeMoneyDraw(player.charObst.idStr, new Long(lngMoneyID), new Double(dblMoneyX), new Double(dblMoneyY));
					Thread.sleep(lngPercentDropInterval); 
					// Rechecked after the sleep so a removed player gets no further messages for
					// this item.
					if (!player.keepAlive) return;
					dblMoneyY += dblPercentDrop;
					// Burning is tested before catching, so an item past the fire line is never
					// caught even if a basket reaches below it.
					if (dblMoneyY > dblPercentFireLocation)
					{
						player.charObst.thRemote.moneyTreeMoneyBurn(player.charObst.idStr, new Long(lngMoneyID), new Double(dblMoneyX), new Double(dblMoneyY));
						return;
					} // end if firing location
					
					//check if caught or dropped
					double percentLocation = player.getPercentLocation();
					// Both rectangles use a top-left origin in the same fractional units, with y
					// growing downward as the item falls.
					Rectangle2D.Double moneyRect = new Rectangle2D.Double(
						  dblMoneyX
						, dblMoneyY
						, (double)dblPercentMoneyWidth 
						, (double)dblPercentMoneyHeight
					);
					
					Rectangle2D.Double basketRect = new Rectangle2D.Double(
						percentLocation
						, dblPercentBasketLocation
						, dblPercentBasketWidth
						, dblPercentBasketHeight
					);
					
					// The test needs a real overlap: rectangles that only touch at an edge do not
					// count.
					if (basketRect.intersects(moneyRect))
					{
						player.charObst.thRemote.moneyTreeMoneyCaught(player.charObst.idStr, new Long(lngMoneyID), new Double(dblMoneyX), new Double(dblMoneyY));
						
						synchronized (TServeReceive.syncAll)
						{
							// The new Integer is built under syncAll so concurrent catches for the
							// same character do not lose an increment.
							player.charObst.charWealthI = new Integer(player.charObst.charWealthI.intValue() + intPrize);
						}
						
						// Sends the full rank and stat line with the updated wealth, using
						// currentRank as the RANKTITLE index.
						player.charObst.thRemote.setWealthNLevel(
							player.charObst.idStr,
							QuestMod.RANKTITLE[player.charObst.currentRank.intValue()],
							String.valueOf(player.charObst.questPoints),
							String.valueOf(player.charObst.rankPoints),
							String.valueOf(player.charObst.rankPointsTN),
							String.valueOf(player.charObst.charWealthI),
							String.valueOf(player.charObst.classMod.levelI),
							String.valueOf(player.charObst.classMod.experienceI),
							String.valueOf(player.charObst.classMod.experienceTN)
						);
						
						player.charObst.thRemote.moneyTreeWealth(player.charObst.idStr, player.charObst.charWealthI);
						// Persists the new wealth; the return then ends this item's thread, so a
						// caught item pays the prize only once.
						player.charObst.save();						
						return;
					} // end if caught
				} // end while
			} // end try
			catch(Exception e)
			{
				// A failure here ends only this item; the player's spawner thread keeps running.
				e.printStackTrace();
			} // end catch
		} // end run
	}
	
}
