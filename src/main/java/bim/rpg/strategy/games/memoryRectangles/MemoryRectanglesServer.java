/*
 * Runs the server side of the memory game, with one MemoryRectanglesPlayer thread per user name in
 * hashPlayers. addPlayer creates and starts the player, which sends the click limit and wealth to
 * its client. memoryRectanglesInit builds a random sequence of region codes with no code repeated
 * twice in a row and sends it to the client. target checks each clicked region against the
 * sequence in order. The player thread waits until the round's deadline, which is the start time
 * plus lngResponseTime plus one lngClickSleepInterval per element, then adds correct clicks times
 * intPrizePerClick to the character's wealth, informs the client and saves. Shared state is
 * changed under TServeReceive.syncAll.
 */
package bim.rpg.strategy.games.memoryRectangles;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.util.Hashtable;
import java.util.Vector;

// MemoryRectanglesServer
//
public class MemoryRectanglesServer
{
	//VARIABLE

	volatile Hashtable hashPlayers=new Hashtable();
	
	/**
	 * Wealth gained for each correctly clicked element.
	 */
	volatile int intPrizePerClick=-1;
	volatile int intMaxClicks=-1;
	/**
	 * Base time in ms for a round; each element adds lngClickSleepInterval, so with the defaults a
	 * 20-element round lasts 3000+20*1500 = 33000 ms.
	 */
	volatile long lngResponseTime=0;
	volatile long lngClickSleepInterval=0;
	
	//METHOD
	
	// MemoryRectanglesServer()
	public MemoryRectanglesServer()
	{
		intPrizePerClick=25;
		intMaxClicks=20;
		lngResponseTime=3000;
		lngClickSleepInterval=1500;
	}
	
	// MemoryRectanglesServer()
	public MemoryRectanglesServer(int intPrizePerClick,
								  int intMaxClicks,
								  long lngResponseTime,
								  long lngClickSleepInterval)
	{
		this.intPrizePerClick=intPrizePerClick;
		this.intMaxClicks=intMaxClicks;
		this.lngResponseTime=lngResponseTime;
		this.lngClickSleepInterval=lngClickSleepInterval;
	}

	// getPlayers()
	public Hashtable getPlayers()
	{
		return hashPlayers;
	}
	
	// setPlayers()
	public void setPlayers(Hashtable hashPlayers)
	{
		this.hashPlayers=hashPlayers;
	}
	
	// addPlayer()
	public void addPlayer(CharObstacle tmpCharObst)
	{
		try
		{
			// Waits outside the lock so other synchronized work is not held up.
			Thread.sleep(TServeReceive.GAME_INIT_WAIT);
		} catch(Exception e){}
		
		synchronized(TServeReceive.syncAll)
		{
			// A second add for the same user name is ignored, and the existing thread keeps
			// running.
			if(hashPlayers.containsKey(tmpCharObst.userName))	return;
			
			MemoryRectanglesPlayer tmpMemoryRectanglesPlayer=new MemoryRectanglesPlayer(tmpCharObst);
			hashPlayers.put(tmpCharObst.userName,
							tmpMemoryRectanglesPlayer);
			// Registered before initPlayer starts the thread, so target and init calls can find
			// it.
			tmpMemoryRectanglesPlayer.initPlayer();
		}
	}
	
	// removePlayer()
	public void removePlayer(CharObstacle tmpCharObst)
	{
		synchronized(TServeReceive.syncAll)
		{
			Object obj=hashPlayers.remove(tmpCharObst.userName);
			if(obj!=null)
			{
				((MemoryRectanglesPlayer)obj).keepAlive=false;	//not interrupted, the thread stops at its next loop check
			}
		}
	}
	
	// getPrizePerClick()
	public int getPrizePerClick()
	{
		return intPrizePerClick;
	}
	
	// setPrizePerClick()
	public void setPrizePerClick(int intPrizePerClick)
	{
		this.intPrizePerClick=intPrizePerClick;
	}
	
	// getMaxClicks()
	public int getMaxClicks()
	{
		return intMaxClicks;
	}
	
	// setMaxClicks()
	public void setMaxClicks(int intMaxClicks)
	{
		this.intMaxClicks=intMaxClicks;
	}
	
	// getResponseTime()
	public long getResponseTime()
	{
		return lngResponseTime;
	}
	
	// setResponseTime()
	public void setResponseTime(long lngResponseTime)
	{
		this.lngResponseTime=lngResponseTime;
	}
	
	// getClickSleepInterval()
	public long getClickSleepInterval()
	{
		return lngClickSleepInterval;
	}
	
	// setClickSleepInterval()
	public void setClickSleepInterval(long lngClickSleepInterval)
	{
		this.lngClickSleepInterval=lngClickSleepInterval;
	}

	// memoryRectanglesInit()
	public void memoryRectanglesInit(CharObstacle tmpCharObst,
									 int intMaxClicks)
	{
		synchronized(TServeReceive.syncAll)
		{
			Object obj=hashPlayers.get(tmpCharObst.userName);
			if(obj!=null)
			{
				((MemoryRectanglesPlayer)obj).memoryRectanglesInit(intMaxClicks);
			}
		}
	}
	
	// target()
	public void target(CharObstacle tmpCharObst,
					   int region)
	{
		synchronized(TServeReceive.syncAll)
		{
			Object obj=hashPlayers.get(tmpCharObst.userName);
			if(obj!=null)
			{
				((MemoryRectanglesPlayer)obj).target(region);
			}
		}
	}

	// MemoryRectanglesPlayer
	//
	public class MemoryRectanglesPlayer
		extends Thread
	{
		//VARIABLE
	
		volatile CharObstacle charObst=null;
		/**
		 * 0 before the first round, which puts the deadline in the past so run only polls.
		 */
		volatile long lngClicksStartTime=0;
		volatile Vector vecRegionClicks=new Vector();
		/**
		 * Position of the next expected click; setting it to the sequence size closes input for
		 * the round.
		 */
		volatile int intRegionClicksIndex=-1;
		volatile int intRegionClicksCorrectCount=-1;
		volatile boolean keepAlive=true;
		
		//METHOD
		
		// MemoryRectanglesPlayer()
		MemoryRectanglesPlayer(CharObstacle charObst)
		{
			this.charObst=charObst;
		}
		
		// initPlayer()
		public void initPlayer()
		{
			synchronized(TServeReceive.syncAll)
			{
				charObst.thRemote.memoryRectanglesInitPlayer(charObst.idStr,
														     new Integer(intMaxClicks));
			}

			// Sent outside the lock, after the click limit.
			charObst.thRemote.memoryRectanglesWealth(charObst.idStr,
													 charObst.charWealthI);
			
			start();
		}
		
		// memoryRectanglesInit()
		public void memoryRectanglesInit(int intMaxClicks)
		{
			//previous round is still being shown or awaiting its response deadline
			if(System.currentTimeMillis()<=
						lngClicksStartTime+
						lngResponseTime+vecRegionClicks.size()*
						lngClickSleepInterval)	return;
			
			synchronized(TServeReceive.syncAll)
			{
				// Caps the request at the server limit, so 50 becomes 20 with the defaults; a
				// value below 1 still yields a one-element sequence because the first element is
				// added before the loop.
				if(intMaxClicks>MemoryRectanglesServer.this.intMaxClicks)	intMaxClicks=MemoryRectanglesServer.this.intMaxClicks;
			
				// The new start time plus the new size form the deadline that run sleeps toward.
				lngClicksStartTime=System.currentTimeMillis();
				vecRegionClicks.removeAllElements();
				intRegionClicksIndex=0;
				intRegionClicksCorrectCount=0;
				int tmpPrevious=(int)(Math.floor(Math.random()*4));	//0 to 3
				int tmpCurrent=-1;
				vecRegionClicks.addElement(new Integer(tmpPrevious));
				for(int i=1; i<intMaxClicks; i++)
				{
					tmpCurrent=-1;
					// Redraws until the value differs from the previous one, so 2,0,2,3 can occur
					// but 2,2 cannot.
					do
					{
						tmpCurrent=(int)(Math.floor(Math.random()*4));	//0 to 3
					} while(tmpCurrent==tmpPrevious);
					tmpPrevious=tmpCurrent;
					vecRegionClicks.addElement(new Integer(tmpCurrent));
				}
				
				int[] tmpRegionClicks=new int[vecRegionClicks.size()];
				for(int i=0; i<tmpRegionClicks.length; i++)
				{
					tmpRegionClicks[i]=((Integer)vecRegionClicks.elementAt(i)).intValue();
				}
				
				charObst.thRemote.memoryRectanglesClicks(charObst.idStr,
														 tmpRegionClicks);
			}
		}
		
		// target()
		public void target(int region)
		{
			synchronized(TServeReceive.syncAll)
			{
				// Clicks after the sequence is complete, after a miss or after the deadline are
				// ignored.
				if(intRegionClicksIndex>=vecRegionClicks.size())	return;
				
				// A correct click advances the index; a wrong one ends input but keeps the count
				// already earned.
				if(((Integer)vecRegionClicks.elementAt(intRegionClicksIndex)).intValue()==region)
				{
					intRegionClicksIndex++;
					intRegionClicksCorrectCount++;
				}
				else	intRegionClicksIndex=vecRegionClicks.size();
			}
		}

		// run()
		public void run()
		{
			try
			{
				while(keepAlive)
				{
					long tmpCurrentTime=System.currentTimeMillis();
					// While a round is pending, sleep until its deadline and award once; after
					// that the deadline is past, so the loop falls back to one-second polling
					// until a new round starts.
					if(tmpCurrentTime<lngClicksStartTime+
									   lngResponseTime+vecRegionClicks.size()*
									   lngClickSleepInterval)
					{
						Thread.sleep(lngClicksStartTime+
									 lngResponseTime+vecRegionClicks.size()*
									 lngClickSleepInterval-
									 System.currentTimeMillis());
						//expired, awardPrize
						synchronized(TServeReceive.syncAll)
						{
							// Closes input so late clicks no longer count.
							intRegionClicksIndex=vecRegionClicks.size();
							
							// For example, 7 correct clicks at the default 25 per click add 175.
							int tmpGain=intRegionClicksCorrectCount*intPrizePerClick;
							charObst.charWealthI=new Integer(charObst.charWealthI.intValue()+tmpGain);
							
							charObst.thRemote.setWealthNLevel(charObst.idStr,
															  QuestMod.RANKTITLE[charObst.currentRank.intValue()],
															  String.valueOf(charObst.questPoints),
															  String.valueOf(charObst.rankPoints),
															  String.valueOf(charObst.rankPointsTN),
															  String.valueOf(charObst.charWealthI),
															  String.valueOf(charObst.classMod.levelI),
															  String.valueOf(charObst.classMod.experienceI),
															  String.valueOf(charObst.classMod.experienceTN));

							charObst.thRemote.memoryRectanglesWealth(charObst.idStr,
																	 charObst.charWealthI);
							
							//save character
							charObst.save();
						}
					}
					else
					{
						Thread.sleep(1000);
					}
				}
			} catch(Exception e)
			{
				// Any exception, including an interrupt during sleep, ends this player's thread
				// after the trace is printed.
				e.printStackTrace();
			}
		}
	}
}
