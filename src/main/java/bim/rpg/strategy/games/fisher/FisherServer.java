/*
 * Runs one timer thread per player, keyed by user name in hashPlayers, to decide when a cast line
 * gets a bite and to reward reeling it in. A cast picks a random wait between the minimum and
 * maximum catch time. The player's thread sleeps that long, marks the fish caught and notifies the
 * client. A reel-in is accepted only after that point; it adds intFishPrize to the character's
 * wealth and saves the character. Lookups and state changes happen under TServeReceive.syncAll,
 * while the waiting happens outside the lock.
 */
package bim.rpg.strategy.games.fisher;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.util.Hashtable;

// Server side of the fishing game; keeps one FisherPlayer per user name.
public class FisherServer
{
	// ***** instance variables
	volatile Hashtable hashPlayers = new Hashtable();
	volatile int intFishPrize = -1;
	volatile long lngCatchMinimumTime = 0;
	volatile long lngCatchMaximumTime = 0;

	// ***** constructors
	public FisherServer()
	{
		// Defaults give a prize of 100 and a bite 5 to 15 seconds after each cast.
		intFishPrize = 100;
		lngCatchMinimumTime = 5000;
		lngCatchMaximumTime = 15000;
	}//
	public FisherServer(int inFishPrize, long inCatchMinimumTime, long inCatchMaximumTime)
	{
		intFishPrize = inFishPrize;
		lngCatchMinimumTime = inCatchMinimumTime;
		lngCatchMaximumTime = inCatchMaximumTime;
	}//

	// ***** getter and setter
	public Hashtable getPlayers()
	{
		return hashPlayers;
	}//
	public void setPlayers(Hashtable inPlayers)
	{
		hashPlayers = inPlayers;
	}//

	// ***** methods
	public void addPlayer(CharObstacle inObst)
	{
		// The fixed wait runs before the lock is taken. A user already in the table keeps the
		// existing player and thread.
		try{Thread.sleep(TServeReceive.GAME_INIT_WAIT);}catch(Exception ex){}
		synchronized(TServeReceive.syncAll)
		{
			if(hashPlayers.containsKey(inObst.userName) == true)
			{
				// Don't initiate a new thread.
				return;
			}//

			FisherPlayer myPlayer = new FisherPlayer(inObst);
			hashPlayers.put(inObst.userName,myPlayer);

			// Initialize player
			myPlayer.initPlayer();
		}//
	}//
	public void removePlayer(CharObstacle inObst)
	{
		synchronized(TServeReceive.syncAll)
		{
			// Clearing keepAlive ends the thread only after its current sleep, which can last up
			// to a second or the rest of the catch time.
			FisherPlayer myPlayer = (FisherPlayer)hashPlayers.remove(inObst.userName);
			if(myPlayer != null)
			{
				myPlayer.keepAlive = false;
			}//
		}//
	}//

	public int getFishPrize()
	{
		return intFishPrize;
	}//
	public void setFishPrize(int inValue)
	{
		intFishPrize = inValue;
	}//
	public long getCatchMinimumTime()
	{
		return lngCatchMinimumTime;
	}//
	public void setCatchMinimumTime(long inValue)
	{
		lngCatchMinimumTime = inValue;
	}//
	public long getCatchMaximumTime()
	{
		return lngCatchMaximumTime;
	}//
	public void setCatchMaximumTime(long inValue)
	{
		lngCatchMaximumTime = inValue;
	}//

	public void fisherCastLine(CharObstacle inObst)
	{
		synchronized(TServeReceive.syncAll)
		{
			// Requests for users without a player are ignored.
			FisherPlayer myPlayer = (FisherPlayer)hashPlayers.get(inObst.userName);
			if(myPlayer != null)
			{
				myPlayer.fisherCastLine();
			}//
		}//
	}//
	public void fisherReelIn(CharObstacle inObst)
	{
		synchronized(TServeReceive.syncAll)
		{
			FisherPlayer myPlayer = (FisherPlayer)hashPlayers.get(inObst.userName);
			if(myPlayer != null)
			{
				myPlayer.fisherReelIn();
			}//
		}//
	}//

	// ***** inner class
	public class FisherPlayer
		extends Thread
	{
		volatile CharObstacle charObst;
		volatile boolean blnCatchingFish = false;
		volatile long lngCatchTime = 0;
		volatile boolean blnCaughtFish = false;
		volatile boolean keepAlive = true;

		// ***** constructors
		FisherPlayer(CharObstacle inObst)
		{
			charObst = inObst;
		}//

		// ***** methods
		public void initPlayer()
		{
			// Send current wealth, then start the catch loop
			charObst.thRemote.fisherWealth(charObst.idStr,charObst.charWealthI);

			start();
		}//

		public void fisherCastLine()
		{
			synchronized(TServeReceive.syncAll)
			{
				// A cast while a bite is still pending is ignored. The caller may already hold
				// syncAll, which Java's reentrant monitors allow.
				if(blnCatchingFish == true)
				{
					return;
				}//

				// The wait is uniform in [min, max). For example, the defaults with a random value
				// of 0.3 give 0.3 * 10000 + 5000 = 8000 ms.
				double dblTimeRange = lngCatchMaximumTime - lngCatchMinimumTime;
				lngCatchTime = (long)((Math.random() * dblTimeRange) + lngCatchMinimumTime);
				blnCatchingFish = true;
				// Clearing blnCaughtFish means that recasting after a bite discards the
				// uncollected fish.
				blnCaughtFish = false;

				charObst.thRemote.fisherCastLine(charObst.idStr);
			}//
		}//
		public void fisherReelIn()
		{
			synchronized(TServeReceive.syncAll)
			{
				// A reel-in pays only after run has set blnCaughtFish, so early clicks do nothing.
				if(blnCaughtFish == false)
				{
					// ignore still catching.
					return;
				}//
				
				// Give reward
				charObst.charWealthI = new Integer(charObst.charWealthI.intValue() + intFishPrize);
				// Sends the full stat line with the new wealth, then the fishing wealth update. It
				// then saves the character and tells the client to play the reel-in animation.
				charObst.thRemote.setWealthNLevel(charObst.idStr,QuestMod.RANKTITLE[charObst.currentRank.intValue()],String.valueOf(charObst.questPoints),String.valueOf(charObst.rankPoints),String.valueOf(charObst.rankPointsTN),String.valueOf(charObst.charWealthI),String.valueOf(charObst.classMod.levelI),String.valueOf(charObst.classMod.experienceI),String.valueOf(charObst.classMod.experienceTN));
				charObst.thRemote.fisherWealth(charObst.idStr,charObst.charWealthI);
				charObst.save();
				charObst.thRemote.fisherReelIn(charObst.idStr);

				// Start all over.
				blnCatchingFish = false;
				blnCaughtFish = false;
			}//
		}//

		// ***** inherited methods
		public void run()
		{
			try
			{
				while(keepAlive == true)
				{
					// lngCatchTime is read when the sleep starts; fisherCastLine wrote it before
					// setting blnCatchingFish.
					if(blnCatchingFish == false)
					{
						Thread.sleep(1000);
					}
					else
					{
						// Catching fish.
						Thread.sleep(lngCatchTime);

						// Caught Fish
						blnCaughtFish = true;

						// Tell client your catched fish.
						charObst.thRemote.fisherCaughtFish(charObst.idStr);

						// blnCaughtFish is set before the client is told, so a reel-in prompted by
						// that message is accepted. Clearing blnCatchingFish here lets a new cast
						// through even before the fish is reeled in.
						blnCatchingFish = false;
					}//
				}//
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}//
		}//
	}//
}//
