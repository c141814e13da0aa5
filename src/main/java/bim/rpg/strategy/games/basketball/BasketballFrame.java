package bim.rpg.strategy.games.basketball;

import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.TServeReceive;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class BasketballFrame extends Frame
{
	volatile BasketballFrame refThis;
	volatile TCliRemote2 thRemote;
	volatile String serveID;
	volatile Label lblWealth = new Label();
	public volatile BasketballCanvas basketballCanv = new BasketballCanvas();
	
	public BasketballFrame(TCliRemote2 thRemote, String serveID)
	{
		super("Basketball Game");
		refThis = this;
		this.thRemote = thRemote;
		this.serveID = serveID;
		
		setIconImage(new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				thRemote.basketballExitMe(serveID);
				refThis.setVisible(false);
			}
		});
		
		Panel panel = new Panel();
		panel.setLayout(new BorderLayout());
		panel.add("West",new Label("Wealth:"));
		panel.add("Center",lblWealth);
		add("North",panel);
		
		add("Center",basketballCanv); 
	}
	
	public void setWealth(int intWealth)
	{
		lblWealth.setText(String.valueOf(intWealth));
	}
	
	class MakeThrowAttemptThread extends Thread
	{
		volatile int intX = -1;
		volatile int intY = -1;
		volatile int intPosition = -1;
		volatile long lngTimeToHoop = 0;
		volatile boolean blnTerminate = false;
		
		MakeThrowAttemptThread(int intX, int intY, int intPosition, long lngTimeToHoop)
		{
			this.intX = intX;
			this.intY = intY;
			this.intPosition = intPosition;
			this.lngTimeToHoop = lngTimeToHoop;
		}
		
		public void run()
		{
			// The ball follows y = a((x - b)^2) + c with its apex at (b, c);
			// a is chosen so that y = 0 at the throwing position.
			try
			{
				double b = intX;
				double c = intY;
				double dblPosition = intPosition;
				
				double a = -c / Math.pow((dblPosition - b), 2);
				
				long lngFrameSleep = 0;
				double dblX = 0;
				double dblYTemp = 0;
				double dblY = 0;
				double dblI = 0;
				if ( dblPosition < b) // value of x is increasing
				{
					long lngFrameCount = 0;
					dblX = dblPosition;
					// count the frames until the ball is back below the ground
					do
					{
						dblI = (((2) * a * dblX) - (2*a*b));
						dblI = ((dblI > 1) ? (1 / dblI) : ((dblI < -1) ? (-1 / dblI) : (1)));
						dblX = dblX + dblI;
						dblYTemp = a * Math.pow((dblX - b), 2) + c;
						dblY = dblYTemp;
						lngFrameCount++;
					} while ( dblY >= 0);
					lngFrameSleep = lngTimeToHoop / lngFrameCount;
					
					dblX = dblPosition; // start again from the throwing position
					while (true)
					{
						if (blnTerminate)
						{
							basketballCanv.vecThrows.remove(this);
							basketballCanv.intBallY = -1;
							return;
						}
						else
						{
							dblI = (((2) * a * dblX) - (2*a*b));
							dblI = ((dblI > 1) ? (1 / dblI) : ((dblI < -1) ? (-1 / dblI) : (1)));
							dblX = dblX + dblI;
							dblYTemp = a * Math.pow((dblX - b), 2) + c;
							if (dblYTemp < 0)
								break;
							
							synchronized (TServeReceive.syncAll)
							{
								basketballCanv.intBallX = (int) Math.rint(dblX);
								basketballCanv.intBallY = (int) Math.rint(dblYTemp);
							}
							basketballCanv.repaint();
							Thread.sleep(lngFrameSleep);
						}
					}
				}
				else if (dblPosition > b) // value of x is decreasing
				{
					long lngFrameCount = 0;
					dblX = dblPosition;
					// count the frames until the ball is back below the ground
					do
					{
						dblI = (((2) * a * dblX) - (2*a*b));
						dblI = ((dblI > 1) ? (-1 / dblI) : ((dblI < -1) ? (1 / dblI) : (-1)));
						dblX = dblX + dblI;
						dblYTemp = a * Math.pow((dblX - b), 2) + c;
						dblY = dblYTemp;
						lngFrameCount++;
					} while ( dblY >= 0);
					lngFrameSleep = lngTimeToHoop / lngFrameCount;
					
					dblX = dblPosition; // start again from the throwing position
					while (true)
					{
						if (blnTerminate)
						{
							basketballCanv.vecThrows.remove(this);
							basketballCanv.intBallY = -1;
							return;
						}
						else
						{
							dblI = (((2) * a * dblX) - (2*a*b));
							dblI = ((dblI > 1) ? (-1 / dblI) : ((dblI < -1) ? (1 / dblI) : (-1)));
							dblX = dblX + dblI;
							dblYTemp = a * Math.pow((dblX - b), 2) + c;
							if (dblYTemp < 0)
								break;
							
							synchronized (TServeReceive.syncAll)
							{
								basketballCanv.intBallX = (int) Math.rint(dblX);
								basketballCanv.intBallY = (int) Math.rint(dblYTemp);
							}
							basketballCanv.repaint();
							Thread.sleep(lngFrameSleep);
						}
					}
				}
				else
				{
					long lngFrameCount = intY * 2L; // up and back down...
					lngFrameSleep = lngTimeToHoop / lngFrameCount;
					for (double dblPos = 0; dblPos < intY; dblPos++)
					{
						if (blnTerminate)
						{
							basketballCanv.vecThrows.remove(this);
							basketballCanv.intBallY = -1;
							return;
						}
						else
						{
							synchronized (TServeReceive.syncAll)
							{
								basketballCanv.intBallX = (int) Math.rint(dblPosition);
								basketballCanv.intBallY = (int) Math.rint(dblPos);
							}
							basketballCanv.repaint();
							Thread.sleep(lngFrameSleep);
						}
					}
					
					for (double dblPos = intY; dblPos >= 0; dblPos--)
					{
						if (blnTerminate)
						{
							basketballCanv.vecThrows.remove(this);
							basketballCanv.intBallY = -1;
							return;
						}
						else
						{
							synchronized (TServeReceive.syncAll)
							{
								basketballCanv.intBallX = (int) Math.rint(dblPosition);
								basketballCanv.intBallY = (int) Math.rint(dblPos);
							}
							basketballCanv.repaint();
							Thread.sleep(lngFrameSleep);
						}
					}
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
        
			synchronized (TServeReceive.syncAll)
			{
				basketballCanv.intBallY = -1;
				basketballCanv.vecThrows.remove(this);
			}
			basketballCanv.repaint();
		}
		
		// end MakeThrowAttemptThread
	}
	
	// Mouse clicks start a throw towards the clicked point, which becomes the
	// apex of the curve y = a((x - b)^2) + c. The thrown ball is dropped when
	// the position is reset.
	
	public class BasketballCanvas extends Canvas implements MouseListener
	{
		volatile int intHoopEllipseWidth = -1;
		volatile int intHoopEllipseHeight = -1;
		volatile int intHoopHeight = -1;
		volatile int intThrowMinimumHeight = -1;
		volatile int intBallWidth = -1;
		volatile int intBallHeight = -1;
		volatile int intPositionRadius = -1;
		volatile long lngTimeToHoop = 0;
		
		// position of the ball at rest, measured from the left end of the starting line
		
		volatile int intPosition = -1;
		volatile int intBallX = -1;
		volatile int intBallY = -1; // -1 when no ball is in flight
		volatile Vector vecThrows = new Vector();
		
		BasketballCanvas()
		{
			addMouseListener(this);
		}
		
		public void initializeCanvas(int intHoopEllipseWidth, int intHoopEllipseHeight,
			int intHoopHeight, int intThrowMinimumHeight, int intBallWidth, int intBallHeight,
			int intPositionRadius, long lngTimeToHoop)
		{
			this.intHoopEllipseWidth = intHoopEllipseWidth;
			this.intHoopEllipseHeight = intHoopEllipseHeight;
			this.intHoopHeight = intHoopHeight;
			this.intThrowMinimumHeight = intThrowMinimumHeight;
			this.intBallWidth = intBallWidth;
			this.intBallHeight = intBallHeight;
			this.intPositionRadius = intPositionRadius;
			this.lngTimeToHoop = lngTimeToHoop;
			repaint();
		}
		
		public void setPosition(int intPosition)
		{
			synchronized (TServeReceive.syncAll)
			{
				for (int x = 0; x < vecThrows.size(); x++)
				{
					MakeThrowAttemptThread atThread = 
					(MakeThrowAttemptThread) vecThrows.elementAt(x);
					
					atThread.blnTerminate = true;
				}
				vecThrows.removeAllElements();
				this.intPosition = intPosition;
			}
			
			try { Thread.sleep(250); } catch (Exception e) { }
			intBallY = -1;
			
			repaint();
		}
		
		public void mouseEntered(MouseEvent e) { }
		
		public void mouseExited(MouseEvent e) { }
		
		public void mousePressed(MouseEvent e) { }
		
		public void mouseReleased(MouseEvent e) { }
		
		public void mouseClicked(MouseEvent e)
		{
			Point point = e.getPoint();
			int intX = point.x;
			int intY = point.y;
			Dimension d = this.getSize();
			
			if ((d.height - intY) < intThrowMinimumHeight)
				return;
			// lower left is 0,0 for our coordinate system
			
			int intZeroX = (d.width / 2) - intPositionRadius;
			synchronized (TServeReceive.syncAll)
			{
				// only one throw at a time
				if (vecThrows.size() > 0)
					return;
				
				thRemote.basketballTarget(serveID, new Integer(intX - intZeroX), 
					new Integer(d.height - intY));
				MakeThrowAttemptThread atThread = 
					new MakeThrowAttemptThread(intX - intZeroX,
					d.height - intY,
					intPosition,
					lngTimeToHoop);
				vecThrows.addElement(atThread); // Need not to have multiples, only one ball...
				
				atThread.start();
			}
			// the throw thread repaints the canvas
		}
		
		/*Paint the canvas to look like a basketball court
		lower radius is blue, for starting position
		basket is black
		hoop is orange
		ball is orange
		*/
		
		public void paint(Graphics g)
		{
			if (intPositionRadius == -1)
				return;
			
			Dimension dim = this.getSize();
			int intZeroX = (dim.width / 2) - intPositionRadius;
			Color c = g.getColor();
			
			synchronized (TServeReceive.syncAll)
			{
				/*Paint radius*/
				g.setColor(Color.blue);
				g.drawLine(intZeroX, dim.height - 1, intZeroX + (intPositionRadius * 2),
				dim.height - 1);
				// -1 because 0,0 intercepts into this line for its 0 position
				
				/*Paint hoop*/
				g.setColor(Color.black);
				g.drawLine(((dim.width / 2)), dim.height - 1, 
				((dim.width / 2)), dim.height - intHoopHeight);
				g.setColor(Color.orange);
				g.drawOval(((dim.width / 2) - (intHoopEllipseWidth / 2)), 
					dim.height - intHoopHeight - (intHoopEllipseHeight / 2),
					intHoopEllipseWidth, intHoopEllipseHeight);
				
				/*Paint ball at rest*/
				g.setColor(Color.orange);  // intPosition = 0 when start of radius...
				// -intPositionRadius (to start us back at 0) + intPosition 
				// (relative position to 0) - then minus half of ball size
				// to set position in center of 0, instead of 0
				g.fillOval(
					intZeroX + intPosition - (intBallWidth / 2), 
					dim.height - (intBallHeight / 2), intBallWidth, intBallHeight);
				
				/*Paint ball in flight*/
				if (intBallY != -1)
					g.fillOval(
						intZeroX + intBallX - (intBallWidth / 2),
						dim.height - intBallY - (intBallHeight / 2), intBallWidth, intBallHeight);
			}
			
			g.setColor(c);
		}
		
		// End BasketballCanvas
	}
}
