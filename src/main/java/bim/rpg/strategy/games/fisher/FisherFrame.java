/*
 * Draws a fishing scene on an AWT canvas and sends the player's Cast Line and Reel In clicks,
 * tagged with serveID, to the remote link. The public methods castLine, caughtFish and reelIn move
 * the canvas between three views: a waiting line, a bobbing bobber, and a fish being hauled up.
 * They do this by flipping flags on the canvas and on two polling threads started in the
 * constructor. Each thread wakes on a timer, updates its own coordinates while its flag is set,
 * and asks the canvas to repaint. paint then reads those flags and coordinates to decide what to
 * draw.
 */
package bim.rpg.strategy.games.fisher;

import bim.rpg.strategy.TCliRemote2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

// Client window of the fishing game.
public class FisherFrame 
	extends Frame 
	implements ActionListener
{
	/**
	 * Used by the anonymous window listener to hide this frame.
	 */
	volatile FisherFrame refThis;
	volatile TCliRemote2 thRemote;
	volatile String serveID;

	// ***** instance variable
	volatile Label lblWealth = new Label("");
	public volatile FisherCanvas fisherCanv = new FisherCanvas();
	volatile Button btnCastLine = new Button("Cast Line");
	volatile Button btnReelIn = new Button("Reel In");
	/**
	 * Both animation threads are started once, at the end of the constructor. They run in the
	 * background and only move anything while their own flag is set.
	 */
	volatile BobberThread bobberThr = new BobberThread();
	volatile ReelInThread reelInThr = new ReelInThread();

	// ***** constructors
	public FisherFrame(TCliRemote2 inRemote, String inID)
	{
		super("Fisher Game");

		refThis = this;
		thRemote = inRemote;
		serveID = inID;

		setIconImage(new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e)
			{
				// Closing tells the remote side that this player is leaving, then only hides the
				// window rather than disposing of it.
				thRemote.fisherExitMe(serveID);
				refThis.setVisible(false);
			}//
		});//

		// North
		Panel pnlNorth = new Panel();
		pnlNorth.setLayout(new BorderLayout());
		pnlNorth.add("West",new Label("Wealth:"));
		pnlNorth.add("Center",lblWealth);
		add("North",pnlNorth);

		// Fisher Canvas
		add("Center",fisherCanv);

		// South
		Panel pnlSouth = new Panel();
		pnlSouth.add(btnCastLine);
		btnCastLine.addActionListener(this);
		pnlSouth.add(btnReelIn);
		btnReelIn.addActionListener(this);
		add("South",pnlSouth);

		bobberThr.start();
		reelInThr.start();
	}//

	// ***** inner class
	public class FisherCanvas
		extends Canvas
	{
		/**
		 * Horizontal position of the bobber in canvas pixels, chosen by castLine between 0 and the
		 * canvas width. It is -1 until the first cast.
		 */
		volatile int intBobberLocation = -1;

		/**
		 * These distances are measured up from the canvas bottom, so screen y is height minus the
		 * value. The pond surface sits 100 pixels up, and the rod tip is at (200, height - 600),
		 * 500 pixels above the pond.
		 */
		volatile int intBobberVerticalFromBottom = 100;
		volatile int intBobberWidth = 21;
		volatile int intFishingRodVerticalBottomFromBottom = 200;
		volatile int intFishingRodVerticalTopFromBottom = 600;
		volatile int intFishingRodHorizontalFromLeft = 200;

		/**
		 * Set while the line is out but nothing has bitten. paint shows the plain line for this
		 * state only when neither animation is active.
		 */
		volatile boolean blnWaiting = false;

		// ***** constructors
		FisherCanvas()
		{

		}//

		public void setBobberLocation(int inLocation)
		{
			intBobberLocation = inLocation;
		}//
		public void doWait()
		{
			blnWaiting = true;
		}//
		public void dontWait()
		{
			blnWaiting = false;
		}//
		public boolean isWaiting()
		{
			return blnWaiting;
		}//

		public void paint(Graphics inGR)
		{
			Color crs = inGR.getColor();

			// The branches are tested in the order bobbing, reeling, waiting, so only one line
			// state is drawn even if several flags are set. reelIn clears bobbing first for this
			// reason.
			if(bobberThr.isBobbing() == true)
			{
				// Fishing Rod
				inGR.setColor(Color.black);
				// The line runs from the bobber's resting point on the pond surface to the rod
				// tip, so it does not follow the bobber's shake.
				inGR.drawLine(intBobberLocation,getSize().height - intBobberVerticalFromBottom,intFishingRodHorizontalFromLeft,getSize().height - intFishingRodVerticalTopFromBottom);

				// Bobber
				inGR.setColor(Color.red);
				int intBobberX = bobberThr.getBobberHorizontal();
				int intBobberY = bobberThr.getBobberVertical();
				// The thread's offsets, each between -12 and 13, are added to the resting point.
				// The oval is then centred on that point by subtracting half of the 21 pixel
				// width.
				intBobberX = intBobberX + intBobberLocation;
				intBobberY = intBobberY + (getSize().height - intBobberVerticalFromBottom);
				inGR.fillOval(intBobberX - (intBobberWidth / 2),intBobberY - (intBobberWidth / 2),intBobberWidth,intBobberWidth);
			}
			else if(reelInThr.isReelingIn() == true)
			{
				// Fishing Rod
				inGR.setColor(Color.black);
				// The fish hangs from the moving end of the line, which travels from the bobber to
				// the rod tip.
				int intReelInX = reelInThr.getReelInX();
				int intReelInY = reelInThr.getReelInY();
				inGR.drawLine(intReelInX,intReelInY,intFishingRodHorizontalFromLeft,getSize().height - intFishingRodVerticalTopFromBottom);

				// Fish
				inGR.setColor(Color.green);
				// A diamond 100 pixels wide and 150 tall forms the body below the line end. A
				// second triangle, from 150 to 175 pixels below, forms the tail.
				Polygon pg = new Polygon();
				pg.addPoint(intReelInX,intReelInY);
				pg.addPoint(intReelInX - 50,intReelInY + 75);
				pg.addPoint(intReelInX,intReelInY + 150);
				pg.addPoint(intReelInX + 50,intReelInY + 75);
				inGR.fillPolygon(pg);
				Polygon pg2 = new Polygon();
				pg2.addPoint(intReelInX,intReelInY + 150);
				pg2.addPoint(intReelInX - 50,intReelInY + 175);
				pg2.addPoint(intReelInX + 50,intReelInY + 175);
				inGR.fillPolygon(pg2);
			}
			else if(blnWaiting == true)
			{
				inGR.setColor(Color.black);
				inGR.drawLine(intBobberLocation,getSize().height - intBobberVerticalFromBottom,intFishingRodHorizontalFromLeft,getSize().height - intFishingRodVerticalTopFromBottom);
			}

			// Pond
			inGR.setColor(Color.blue);
			// Filled after the line and fish, so any part of them below the pond surface is
			// covered by water.
			inGR.fillRect(0,getSize().height - intBobberVerticalFromBottom,getSize().width,intBobberVerticalFromBottom);
			
			// Fishing Rod Holder
			inGR.setColor(Color.yellow);
			// The yellow rod runs from the left edge at height - 200 up to the rod tip and is
			// drawn in every state.
			inGR.drawLine(0,getSize().height - intFishingRodVerticalBottomFromBottom,intFishingRodHorizontalFromLeft,getSize().height - intFishingRodVerticalTopFromBottom);

			// Reset color
			inGR.setColor(crs);
		}//
	}//

	/**
	 * Shakes the bobber by picking fresh random offsets twice a second while blnBobbing is set.
	 */
	class BobberThread
		extends Thread
	{
		volatile int intBobberHorizontal = 0;
		volatile int intBobberVertical = 0;
		volatile int intBobberShake = 25;
		volatile boolean blnBobbing = false;
		volatile boolean keepAlive = true;
		
		// ***** getters and setters
		public int getBobberHorizontal()
		{
			return intBobberHorizontal;
		}//
		public int getBobberVertical()
		{
			return intBobberVertical;
		}//
		
		
		// ***** methods
		public void doBobber()
		{
			blnBobbing = true;
		}//
		public void dontBobber()
		{
			blnBobbing = false;
		}//
		public boolean isBobbing()
		{
			return blnBobbing;
		}//
		

		// ***** inherited methods
		public void run()
		{
			try
			{
				while(keepAlive == true)
				{
					if(blnBobbing == true)
					{
						// Math.random() * 25 rounds to 0..25, and subtracting 12 (25 / 2 in
						// integer math) gives -12..13. For example, 0.9 gives 23 - 12 = 11.
						intBobberHorizontal = (int) Math.rint(Math.random() * intBobberShake) - (intBobberShake / 2);
						intBobberVertical = (int) Math.rint(Math.random() * intBobberShake) - (intBobberShake / 2);
						fisherCanv.repaint();
						
						Thread.sleep(500);
					}
					else
					{
						// Idle polling, so after doBobber the first shaken frame can take up to a
						// second to appear.
						Thread.sleep(1000);
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}//
	}//

	/**
	 * Animates the fish along a straight line from the bobber to the rod tip, moving 10 pixels
	 * every 100 ms.
	 */
	class ReelInThread
		extends Thread
	{
		volatile double dblXUnit = 0;
		volatile double dblYUnit = 0;
		volatile double dblReelInX = 0;
		volatile double dblReelInY = 0;
		volatile int intReelInX = -1;
		volatile int intReelInY = -1;
		volatile boolean blnReelingIn = false;
		volatile boolean keepAlive = true;

		// ***** getters and setters
		public int getReelInX()
		{
			return intReelInX;
		}//
		public int getReelInY()
		{
			return intReelInY;
		}//

		// ***** methods
		public void doReelIn()
		{
			// The start point and direction come from the canvas at the moment of the call, so a
			// bobber location from castLine must already be set.
			intReelInX = fisherCanv.intBobberLocation;
			intReelInY = fisherCanv.getSize().height - fisherCanv.intBobberVerticalFromBottom;
			dblReelInX = intReelInX;
			dblReelInY = intReelInY;
			// The delta from the rod tip to the bobber, divided by its length, gives a unit
			// vector. For example, a bobber at x 500 gives a delta of (300, 500), a length of
			// about 583.1 and a unit of (0.514, 0.857). run subtracts ten times this each step,
			// moving about 5.1 left and 8.6 up toward the tip.
			double dblDeltaX = intReelInX - fisherCanv.intFishingRodHorizontalFromLeft;
			double dblDeltaY = intReelInY - (fisherCanv.getSize().height - fisherCanv.intFishingRodVerticalTopFromBottom);
			// Hypotenuse formula
			double dblUnit = Math.sqrt(Math.pow(dblDeltaX,2) + Math.pow(dblDeltaY,2));
			dblXUnit = dblDeltaX / dblUnit;
			dblYUnit = dblDeltaY / dblUnit;
			// Set last, so the thread sees the flag only after the start point and direction have
			// been written.
			blnReelingIn = true;
		}//
		public void dontReelIn()
		{
			blnReelingIn = false;
		}//
		public boolean isReelingIn()
		{
			return blnReelingIn;
		}//

		// ***** inherited methods
		public void run()
		{
			try
			{
				while(keepAlive == true)
				{
					if(blnReelingIn == true)
					{
						boolean blnComplete = false;
						// The rod tip is read once per reel-in, so resizing the canvas during the
						// animation does not move the target.
						double dblRodHorizontal = fisherCanv.intFishingRodHorizontalFromLeft;
						double dblRodVertical = fisherCanv.getSize().height - fisherCanv.intFishingRodVerticalTopFromBottom;

						// Move the fish toward the rod tip until it passes it
						while(blnReelingIn == true)
						{
							dblReelInX = dblReelInX - (dblXUnit * 10);
							dblReelInY = dblReelInY - (dblYUnit * 10);

							// The tip counts as reached once the point has moved past it on each
							// axis where the direction is nonzero; the sign of the unit vector
							// decides which side counts as past. With the canvas distances above,
							// dblYUnit is positive, because the pond lies 500 pixels below the
							// tip.
							blnComplete = false;
							if(dblXUnit < 0)
							{
								if(dblYUnit < 0)
								{
									if(dblReelInX > dblRodHorizontal && dblReelInY > dblRodVertical)
									{
										blnComplete = true;
									}
								}//
								else if(dblYUnit > 0)
								{
									if(dblReelInX > dblRodHorizontal && dblReelInY < dblRodVertical)
									{
										blnComplete = true;
									}
								}//
								else
								{
									// Y = 0
									if(dblReelInX > dblRodHorizontal)
									{
										blnComplete = true;
									}
								}//
							}//
							else if(dblXUnit > 0)
							{
								if(dblYUnit < 0)
								{
									if(dblReelInX < dblRodHorizontal && dblReelInY > dblRodVertical)
									{
										blnComplete = true;
									}
								}//
								else if(dblYUnit > 0)
								{
									if(dblReelInX < dblRodHorizontal && dblReelInY < dblRodVertical)
									{
										blnComplete = true;
									}
								}

								else
								{
									// Y = 0
									if(dblReelInX > dblRodHorizontal)
									{
										blnComplete = true;
									}
								}//
							}//
							else
							{
								if(dblYUnit < 0)
								{
									// X = 0, Y -
									if(dblReelInY > dblRodVertical)
									{
										blnComplete = true;
									}
								}//
								else if(dblYUnit > 0)
								{
									// X = 0, Y +
									if(dblReelInY < dblRodVertical)
									{
										blnComplete = true;
									}
								}//
							}//

							// On arrival the fish is snapped exactly onto the tip and held there
							// for half a second before the flag clears.
							if(blnComplete == true)
							{
								intReelInX = (int)Math.rint(dblRodHorizontal);
								intReelInY = (int)Math.rint(dblRodVertical);
								fisherCanv.repaint();
								Thread.sleep(500);
								blnReelingIn = false;
								break;
							}
							else
							{
								intReelInX = (int)Math.rint(dblReelInX);
								intReelInY = (int)Math.rint(dblReelInY);
								fisherCanv.repaint();
								// Intermediate frames come every 100 ms. A dontReelIn call from
								// another thread ends this inner loop at its next check.
								Thread.sleep(100);
							}
						}//
					}
					else
					{
						Thread.sleep(1000);
					}
				}//
			}//
			catch(Exception ex)
			{
				ex.printStackTrace();
			}//
		}//
	}//

	// ***** methods
	public void setWealth(int inWealth)
	{
		lblWealth.setText(String.valueOf(inWealth));
	}//
	/**
	 * Stops both animations, then drops the bobber at a random x from 0 to the canvas width and
	 * shows the waiting line.
	 */
	public void castLine()
	{
		reelInThr.dontReelIn();
		bobberThr.dontBobber();
		int intWidth = fisherCanv.getSize().width;
		// Random
		int intLocation = (int) Math.rint(Math.random() * intWidth);
		// Alter canvas to show fishing status.
		fisherCanv.setBobberLocation(intLocation);
		fisherCanv.doWait();
		fisherCanv.repaint();
	}//
	public void caughtFish()
	{
		// Ends the waiting view and starts the bobbing animation, which paint checks first.
		fisherCanv.dontWait();
		// And initialize the animation
		bobberThr.doBobber();
	}//
	public void reelIn()
	{
		// And initialize the animation
		bobberThr.dontBobber();
		// Bobbing must stop first, because paint draws it in preference to the reel-in animation.
		reelInThr.doReelIn();
	}//

	// ***** inherited methods
	public void actionPerformed(ActionEvent inEvent)
	{
		Object inObject = inEvent.getSource();
		if(inObject == btnCastLine)
		{
			// reset all thread
			bobberThr.dontBobber();
			// Any running animation is cleared locally before the cast request goes out; the
			// bobber itself is placed only by castLine.
			reelInThr.dontReelIn();
			thRemote.fisherCastLine(serveID);
		}
		else if (inObject == btnReelIn)
		{
			// Only sends the request; the animation starts when reelIn is called.
			thRemote.fisherReelIn(serveID);
		}//
	}//
}//
