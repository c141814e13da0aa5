/*
 * Scores basketball throws on the server and pays out prizes. Each joined character gets a
 * BasketballPlayer thread, stored in hashPlayers under its user name, which runs rounds. A round
 * picks a random rest position, sends it to the client, waits for the flight time plus the
 * response time, and then pays intPrize if a throw during that wait scored. Throws arrive through
 * target(), which passes them to the player. The player follows the parabola down to the hoop
 * height and checks whether the ball lies inside the hoop ellipse. Shared state is changed under
 * TServeReceive.syncAll, and removePlayer ends a player's loop by clearing keepAlive.
 */
package bim.rpg.strategy.games.basketball;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.awt.geom.Ellipse2D;
import java.util.Hashtable;

public class BasketballServer
{
	/**
	 * Maps each user name to its BasketballPlayer, so a user has at most one running game through
	 * addPlayer.
	 */
	volatile Hashtable hashPlayers = new Hashtable();
	volatile int intPrize 			= -1;
	volatile int intHoopEllipseWidth = -1;
	volatile int intHoopEllipseHeight = -1;
	volatile int intHoopHeight 		= -1;
	volatile int intThrowMinimumHeight = -1;
	volatile int intBallWidth 		= -1;
	volatile double dblBallWidth 	= 0;
	volatile int intBallHeight 		= -1;
	volatile double dblBallHeight 	= 0;
	volatile int intPositionRadius 	= -1;
	volatile long lngTimeToHoop 	= 0;
	volatile long lngResponseTime  	= 0; // time past lngTimeToHoop before the throw is scored
	volatile long lngFinishLength 	= 0; // time until ready again to play
	
	/**
	 * With these defaults the minimum throw height (500) is above the hoop height (400), so every
	 * accepted apex lies above the hoop.
	 */
	public BasketballServer()
	{
		intPrize 					= 100;
		intHoopEllipseWidth 		= 100;
		intHoopEllipseHeight 		= 50;
		intHoopHeight 				= 400;
		intThrowMinimumHeight 		= 500;
		intBallWidth				= 25;
		dblBallWidth				= intBallWidth;
		intBallHeight				= 25;
		dblBallHeight				= intBallHeight;
		intPositionRadius 			= 400;
		lngTimeToHoop 				= 5000;
		lngResponseTime 			= 5000;
		lngFinishLength 			= 5000;
	}
	
	public BasketballServer(int intPrize, int intHoopEllipseWidth, int intHoopEllipseHeight, 
	int intHoopHeight, int intThrowMinimumHeight, int intBallWidth,
	int intBallHeight, int intPositionRadius, long lngTimeToHoop, long lngResponseTime, long lngFinishLength)
	{
		this.intPrize 				= intPrize;
		this.intHoopEllipseWidth	= intHoopEllipseWidth;
		this.intHoopEllipseHeight	= intHoopEllipseHeight;
		this.intHoopHeight 			= intHoopHeight;
		this.intThrowMinimumHeight 	= intThrowMinimumHeight;
		this.intBallWidth 			= intBallWidth;
		dblBallWidth 				= intBallWidth;
		this.intBallHeight 			= intBallHeight;
		dblBallHeight 				= intBallHeight;
		this.intPositionRadius 		= intPositionRadius;
		this.lngTimeToHoop 			= lngTimeToHoop;
		this.lngResponseTime 		= lngResponseTime;
		this.lngFinishLength 		= lngFinishLength;
	}
	
	public Hashtable getPlayers()
	{
		return hashPlayers;
	}
	
	public void setPlayers(Hashtable hashPlayers)
	{
		this.hashPlayers = hashPlayers;
	}
	
	public void addPlayer(CharObstacle charObst)
	{
		// The wait happens before the lock is taken, so other threads holding syncAll are not
		// blocked during it. A second add for a name already present creates no second thread.
		try { Thread.sleep(TServeReceive.GAME_INIT_WAIT); } catch (Exception e) { }
		synchronized (TServeReceive.syncAll)
		{
			if (hashPlayers.containsKey(charObst.userName))
				return;
			
			BasketballPlayer rpPlayer = new BasketballPlayer(charObst);
			hashPlayers.put(charObst.userName, rpPlayer);
			
			rpPlayer.initPlayer();
		}
	}
	
	/**
	 * Clearing keepAlive lets the player's run loop exit at its next check. It does not interrupt
	 * a sleep that is already in progress.
	 */
	public void removePlayer(CharObstacle charObst)
	{
		synchronized (TServeReceive.syncAll)
		{
			Object obj = hashPlayers.remove(charObst.userName);
			if (obj != null)
				((BasketballPlayer)obj).keepAlive = false;
		}
	}
	
	public int getPrize()
	{
		return intPrize;
	}
	
	public void setPrize(int intPrize)
	{
		this.intPrize = intPrize;
	}
	
	public int getHoopEllipseWidth()
	{
		return intHoopEllipseWidth;
	}
	
	public void setHoopEllipseWidth(int intHoopEllipseWidth)
	{
		this.intHoopEllipseWidth = intHoopEllipseWidth;
	}
	
	public int getHoopEllipseHeight()
	{
		return intHoopEllipseHeight;
	}
	
	public void setHoopEllipseHeight(int intHoopEllipseHeight)
	{
		this.intHoopEllipseHeight = intHoopEllipseHeight;
	}
	
	public int getHoopHeight()
	{
		return intHoopHeight;
	}
	
	public void setHoopHeight(int intHoopHeight)
	{
		this.intHoopHeight = intHoopHeight;
	}
	
	public int getThrowMinimumHeight()
	{
		return intThrowMinimumHeight;
	}
	
	public void setThrowMinimumHeight(int intThrowMinimumHeight)
	{
		this.intThrowMinimumHeight = intThrowMinimumHeight;
	}
	
	public int getBallWidth()
	{
		return intBallWidth;
	}
	
	public void setBallWidth(int intBallWidth)
	{
		this.intBallWidth = intBallWidth;
		this.dblBallWidth = intBallWidth;
	}
	
	public int getBallHeight()
	{
		return intBallHeight;
	}
	
	public void setBallHeight(int intBallHeight)
	{
		this.intBallHeight = intBallHeight;
		this.dblBallHeight = intBallHeight;
	}
	
	public int getPositionRadius()
	{
		return intPositionRadius;
	}
	
	public void setPositionRadius(int intPositionRadius)
	{
		this.intPositionRadius = intPositionRadius;
	}
	
	public long getTimeToHoop()
	{
		return lngTimeToHoop;
	}
	
	public void setTimeToHoop(long lngTimeToHoop)
	{
		this.lngTimeToHoop = lngTimeToHoop;
	}
	
	public long getResponseTime()
	{
		return lngResponseTime;
	}
	
	public void setResponseTime(long lngResponseTime)
	{
		this.lngResponseTime = lngResponseTime;
	}
	
	public long getFinishLength()
	{
		return lngFinishLength;
	}
	
	public void setFinishLength(long lngFinishLength)
	{
		this.lngFinishLength = lngFinishLength;
	}
	
	public void target(CharObstacle charObst, int intX, int intY)
	{
		// Apexes lower than the client's own click limit are dropped before any lookup.
		if (intY < intThrowMinimumHeight)
			return;
		
		synchronized (TServeReceive.syncAll)
		{
			Object obj = hashPlayers.get(charObst.userName);
			if (obj != null)
				((BasketballPlayer)obj).target(intX, intY);
		}
	}
	
	/**
	 * Returns the smallest whole k ≥ 0 with a·k² + c ≤ dblHoopHeight, with a negative for a
	 * downward curve. For example, a = -0.01, c = 500 and hoop 400 give sqrt(10000) = 100; at k =
	 * 99 the height is 401.99, above the hoop, and at k = 100 it is exactly 400, so 100 is
	 * returned.
	 */
	private static double hoopDistance(double a, double c, double dblHoopHeight)
	{
		// whole steps from the apex until the curve is at or below the hoop height
		if (c <= dblHoopHeight)
			return 0;
		// Both the numerator and a are negative, so the root is real. The ceiling can still be off
		// by one step from floating-point error, which the two loops correct.
		double k = Math.ceil(Math.sqrt((dblHoopHeight - c) / a));
		while (k > 0 && a * Math.pow(k - 1, 2) + c <= dblHoopHeight)
			k--;
		while (a * Math.pow(k, 2) + c > dblHoopHeight)
			k++;
		return k;
	}
	
	/**
	 * Checks a grid of points one unit apart, starting at the corner of e2d's bounding box. The
	 * result is true unless some sampled point inside e2d falls outside e2dd. A 25×25 ball gives
	 * 625 samples.
	 */
	public static boolean contains(Ellipse2D.Double e2dd, Ellipse2D.Double e2d)
	{
		double dblMinX 		= e2d.getX();
		double dblMaxX 		= dblMinX + e2d.getWidth();
		double dblMinY 		= e2d.getY();
		double dblMaxY 		= dblMinY + e2d.getHeight();
		
		// We'll just brute force it... traveling by one...
		
		for (double x = dblMinX; x < dblMaxX; x++)
		{
			for (double y = dblMinY; y < dblMaxY; y++)
			{
				// Only points inside the ball's ellipse count; the corners of its bounding box are
				// ignored.
				if (e2d.contains(x, y))
				{
					if (!e2dd.contains(x, y))
					{
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * One thread per player, started by initPlayer. It shares blnDidScore with target(), which can
	 * be called from other threads.
	 */
	public class BasketballPlayer extends Thread
	{
		volatile CharObstacle charObst = null;
		volatile long lngBasketballFinishTime = 0;
		
		volatile boolean keepAlive = true;
		volatile int intPosition = -1;
		/**
		 * Set by target() during a round and read and cleared by run() after the wait. It is never
		 * cleared on a miss, so it stays false unless a throw scored.
		 */
		volatile boolean blnDidScore = false; 
		
		BasketballPlayer(CharObstacle charObst)
		{
			this.charObst = charObst;
		}
		
		public void initPlayer()
		{
			synchronized (TServeReceive.syncAll)
			{
				charObst.thRemote.basketballInitPlayer(
					charObst.idStr, new Integer(intHoopEllipseWidth), 
					new Integer(intHoopEllipseHeight), new Integer(intHoopHeight), 
					new Integer(intThrowMinimumHeight), new Integer(intBallWidth), 
					new Integer(intBallHeight), new Integer(intPositionRadius), 
					new Long(lngTimeToHoop));
			}

			charObst.thRemote.basketballWealth(charObst.idStr, charObst.charWealthI);
			
			start();
		}
		
		public void initBasketballPosition()
		{
			// Gives a position from 0 to twice intPositionRadius, measured from the left end of
			// the starting line. The midpoint, intPositionRadius, sits directly under the hoop.
			intPosition = (int) Math.ceil((Math.random()*intPositionRadius) * 2d);
		}
		
		public void target(int intX, int intY)
		{
			// the throw follows y = a((x - b)^2) + c with its apex at (b, c)
			
			double dblX = intX;
			double dblY = intY;
			
			synchronized (TServeReceive.syncAll)
			{
				
				// The hoop ellipse is centred at x = intPositionRadius, so both the hoop and the
				// rest position use the same origin as the client canvas.
				Ellipse2D.Double e2dd = 
					new Ellipse2D.Double(intPositionRadius - (intHoopEllipseWidth / 2d), 
					intHoopHeight - (intHoopEllipseHeight / 2d), 
					intHoopEllipseWidth, intHoopEllipseHeight);
				
				double b = intX;
				double c = intY;
				double dblPosition = intPosition;
				
				// a is chosen so that y = 0 at the throwing position
				double a = -dblY / Math.pow((dblPosition - b), 2);
				
				// follow the curve down to the hoop height; the ball must lie
				// fully inside the hoop to score
				rp:
				{
					if (dblPosition < b) // value of x is increasing
					{
						// Starts at the first whole step past the apex where the curve has come
						// down to the hoop height. Because of this, the loop below usually stops
						// on its first pass.
						dblX = b + hoopDistance(a, c, intHoopHeight);
						
						while (true)
						{
							dblY = a * Math.pow((dblX - b), 2) + c;
							
							if (dblY <= intHoopHeight)
							{
								if (contains(e2dd, new Ellipse2D.Double((dblX-(dblBallWidth/2d)), (dblY-(dblBallHeight/2d)), dblBallWidth, dblBallHeight)))
								{
									blnDidScore = true;
								}
								break;
							}
							dblX++;
						}
					}
					else if (dblPosition > b) // value of x is decreasing
					{
						// Same as the increasing case, but mirrored to the left of the apex,
						// because the ball moves toward smaller x.
						dblX = b - hoopDistance(a, c, intHoopHeight);
						
						while (true)
						{
							dblY = a * Math.pow((dblX - b), 2) + c;
							
							if (dblY <= intHoopHeight)
							{
								if (contains(e2dd, new Ellipse2D.Double((dblX-(dblBallWidth/2d)), (dblY-(dblBallHeight/2d)), dblBallWidth, dblBallHeight)))
								{
									blnDidScore = true;
								}
								break;
							}
							dblX--;
						}
					}
					else
					{
						// a throw straight up counts as a score
						blnDidScore = true;
						break rp;
					}
				}
			}
		}
		
		public void run()
		{
			try
			{
				while (keepAlive)
				{
					// lngBasketballFinishTime starts at 0, so the first round begins at once.
					// Later rounds wait lngFinishLength after the last payout check, polling every
					// 500 ms.
					if ((lngBasketballFinishTime + lngFinishLength) > System.currentTimeMillis() )
					{ 
						Thread.sleep(500);
						continue;
					}
					
					synchronized (TServeReceive.syncAll)
					{
						initBasketballPosition();
						
						// The client's setPosition stops any throw still in flight, so the new
						// position also resets the client's ball.
						charObst.thRemote.basketballSetPosition(charObst.idStr, new Integer(intPosition));
					}
					
					// client should have all info needed for this...
					Thread.sleep(lngTimeToHoop + lngResponseTime);
					
					// after the throw and the response time, pay out the
					// prize if the player scored and send the new wealth
					
					if (blnDidScore)
					{
						// Cleared before the payout, so a score is paid only once. The payout then
						// updates wealth, pushes the full stats and the basketball wealth label to
						// the client, and saves the character.
						blnDidScore = false;
						
						synchronized (TServeReceive.syncAll)
						{
							charObst.charWealthI = new Integer(charObst.charWealthI.intValue() + intPrize);
						}
						charObst.thRemote.setWealthNLevel(charObst.idStr, 
							QuestMod.RANKTITLE[charObst.currentRank.intValue()], 
							String.valueOf(charObst.questPoints),
							String.valueOf(charObst.rankPoints),
							String.valueOf(charObst.rankPointsTN),
							String.valueOf(charObst.charWealthI),
							String.valueOf(charObst.classMod.levelI),
							String.valueOf(charObst.classMod.experienceI),
							String.valueOf(charObst.classMod.experienceTN));
						charObst.thRemote.basketballWealth(charObst.idStr, charObst.charWealthI);
						charObst.save();
					}
					
					// start the pause before the next round
					
					lngBasketballFinishTime = System.currentTimeMillis();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// end BasketballPlayer
	}
	
	// end BasketballServer
}
