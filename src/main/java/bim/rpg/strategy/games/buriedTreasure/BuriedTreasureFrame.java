/*
 * An AWT client window for the buried treasure game: a wealth label sits above a canvas drawn as a
 * brown field of random rocks, divided into a grid of tiles. The canvas ignores clicks and draws
 * nothing until initializeCanvas supplies the grid size and dig duration. A single click asks the
 * remote detector about the clicked tile and beeps, while a double click asks the remote to dig
 * and starts a thread that animates a ten-step progress bar and then shows the coin count in a
 * modal dialog. The selected tile is read and written under TServeReceive.syncAll.
 */
package bim.rpg.strategy.games.buriedTreasure;

import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.TServeReceive;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

	/**
	 *
	 * Buried Treasure Frame - the client window of the Buried Treasure game.
	 *
	 */
	public class BuriedTreasureFrame extends Frame
	{
		/**
		 * Lets the anonymous window listener and the progress thread reach this frame; it is set
		 * in the constructor.
		 */
		volatile BuriedTreasureFrame refThis = null;

		volatile TCliRemote2 thRemote = null;

		/**
		 * Passed as the first argument of every remote call this window makes.
		 */
		volatile String serveID = null;

		// Labels
		volatile Label lblWealth = new Label("");

		// Canvasses
		public volatile BuriedTreasureCanvas buriedTreasureCanv = new BuriedTreasureCanvas();

		public BuriedTreasureFrame(TCliRemote2 thRemote, String serveID)
			{
			super("Buried Treasure Game");
			refThis = this;
			this.thRemote = thRemote;
			this.serveID = serveID;
			// set the icon
			setIconImage(new BufferedImage(1,1,1));
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e)
					{
					// The remote is told the player left before the frame is hidden; the frame is
					// hidden, not disposed.
					thRemote.buriedTreasureExitMe(serveID);
					refThis.setVisible(false);
					}
				});
			// add information panel
			Panel pnlInfo = new Panel();
			pnlInfo.setLayout(new BorderLayout());
			pnlInfo.add("West",new Label("Wealth:"));
			pnlInfo.add("Center",lblWealth);
			add("North",pnlInfo);
			add("Center",buriedTreasureCanv);		
			}

		/**
		 * Shows the number as plain text, so 125 appears as "125".
		 */
		public void setWealth(int i)
			{
			lblWealth.setText(String.valueOf(i));
			}

		// game canvas
		public class BuriedTreasureCanvas extends Canvas implements MouseListener
			{
			// # of tiles accross
			volatile int intGridWidth = -1;
			// # of tiles vertical
			volatile int intGridHeight = -1;

			// number of pixels wide a tile is
			volatile int intBlockWidth = -1;
			// number of pixels tall a tile is
			volatile int intBlockHeight = -1;

			// millisecond duration of a dig
			volatile long lngDigTime = 0;
			// progress units (0-10) of the current dig, -1 when not digging
			volatile int intDigTime = -1;
			// Progressbar unit of progress 
			volatile int intDigProgressBarUnit = -1;

			// x tile click location
			volatile int intSelectedX = -1;
			// y tile click location
			volatile int intSelectedY = -1;

			// random array of ground positions
			volatile Point[] pntRocks = new Point[50];

			BuriedTreasureCanvas()
				{
				addMouseListener(this);
				}

			/**
			 * Rock positions, bar unit and tile sizes all come from getSize(), so this must run
			 * once the canvas has its laid-out size, and both grid counts must be non-zero for the
			 * divisions. For example, a 600x400 canvas with a 15x10 grid gives 40x40 tiles and a
			 * bar unit of (600/3)/10 = 20 pixels, so a full bar spans 200 pixels.
			 */
			public void initializeCanvas(int intGridWidth, int intGridHeight, long lngDigTime)
				{
				this.intGridWidth = intGridWidth;
				this.intGridHeight = intGridHeight;
				this.lngDigTime = lngDigTime;
				Dimension dmnSize = getSize();
				// initialize rock locations
				for (int a = 0; a < pntRocks.length; a++)
					{
					pntRocks[a] = new Point((int)Math.rint(Math.random() * dmnSize.width),
						(int)Math.rint(Math.random() * dmnSize.height));
					}
				// determine the progressbar unit
				intDigProgressBarUnit = ((dmnSize.width / 3) / 10);
				// determine the tile sizes
				intBlockWidth = dmnSize.width / intGridWidth;
				// intBlockHeight is assigned last, and mouseClicked and paint treat -1 here as
				// "not initialized".
				intBlockHeight = dmnSize.height / intGridHeight;
				repaint();
				}

			public void mouseEntered(MouseEvent e){}
			public void mouseExited(MouseEvent e){}

			public void mousePressed(MouseEvent e){}
			public void mouseReleased(MouseEvent e){}

			public void mouseClicked(MouseEvent e)
				{
				if (intBlockHeight == -1)
					return;
				// translate the mouse click coordinates into block coordinates
				Point pnt = e.getPoint();
				int intXCoor = (int)pnt.getX();
				int intYCoor = (int)pnt.getY();

				// determine the tile selected
				synchronized (TServeReceive.syncAll)
					{
					// Integer division maps pixels to tiles: a click at (95,130) on 40x40 tiles
					// selects tile (2,3).
					intSelectedX = intXCoor / intBlockWidth;
					intSelectedY = intYCoor / intBlockHeight;
					}
				// AWT reports a double click as a click with count 1 followed by one with count 2,
				// so the detector runs before every dig.
				if (e.getClickCount() == 2)
					{
					// tile excavation
					// excavate target
					Integer intBooty = thRemote.buriedTreasureTargetDig(serveID,new Integer(intSelectedX),new Integer(intSelectedY));
					// The dig result is already known here; the thread only delays showing it
					// until the bar finishes.
					new ProgressBarThread(String.valueOf(intBooty)).start();
					}
				else
					{
					// tile selection
					if (thRemote.buriedTreasureTargetDetector(serveID,new Integer(intSelectedX),new Integer(intSelectedY)))
						{
						// valuable
						Toolkit.getDefaultToolkit().beep();
						// brief wait and another beep for emphasis
						try { Thread.sleep(1000); }catch (Exception e2){};
						// Two beeps a second apart mean the tile holds coins, and one beep means
						// it is empty; the pause runs on the thread that delivered the click.
						Toolkit.getDefaultToolkit().beep();
						}
					else
						{
						// not valuable
						Toolkit.getDefaultToolkit().beep();
						}
					// Repaints to outline the newly selected tile; on the dig path, the progress
					// thread does the repainting instead.
					repaint();
					}
				}

			public void paint(Graphics g)
				{
				if (intBlockHeight == -1)
					return;
				Color color = g.getColor();
				g.setColor(new Color(165,42,42));
				g.fillRect(0,0,getSize().width,getSize().height);			

				g.setColor(Color.black);
				// draw random rocks in black
				for (int a = 0; a < pntRocks.length; a++)
					g.fillOval((int)pntRocks[a].getX(),(int)pntRocks[a].getY(),5,5);
				// outline the selected tile
				synchronized (TServeReceive.syncAll)
					{
					// -1 means no tile has been clicked yet.
					if ((intSelectedX != -1) && (intSelectedY != -1))
						{
						int intXCor1 = intSelectedX * intBlockWidth;
						int intXCor2 = (intSelectedX + 1) * intBlockWidth;				
						int intYCor1 = intSelectedY * intBlockHeight;
						int intYCor2 = (intSelectedY + 1) * intBlockHeight;
						g.setColor(Color.white);
						// Two diagonals plus four edges draw the selected tile as a crossed box.
						g.drawLine(intXCor1,intYCor1,intXCor2,intYCor2);
						g.drawLine(intXCor1,intYCor2,intXCor2,intYCor1);
						g.drawLine(intXCor1,intYCor1,intXCor2,intYCor1);
						g.drawLine(intXCor1,intYCor2,intXCor2,intYCor2);
						g.drawLine(intXCor1,intYCor1,intXCor1,intYCor2);
						g.drawLine(intXCor2,intYCor1,intXCor2,intYCor2);
						}
					}
				// draw digging time progress bar
				int intDigTime = this.intDigTime;
				// The local copy keeps the blue and gray widths consistent even if the thread
				// advances the field during drawing.
				if (intDigTime != -1)
					{
					// progress bar position
					Dimension dmnSize = getSize();
					// The bar covers the middle third of the width. At 600 wide it starts at
					// x=200, and at step 4 it shows 80 blue pixels followed by 120 gray ones.
					int intX = (dmnSize.width / 2) - (dmnSize.width / 6);
					g.setColor(Color.blue);
					g.fillRect(intX,(dmnSize.height / 2) - 20,
						intDigProgressBarUnit * intDigTime,40);
					g.setColor(Color.gray);
					g.fillRect(intX + (intDigProgressBarUnit * intDigTime),
						(dmnSize.height / 2) - 20,
						intDigProgressBarUnit * (10-intDigTime),40);
					}
				g.setColor(color);
				}
			}

		/**
		 * A modal dialog whose cancelIt field records whether Cancel closed it.
		 */
		class MessageDialog extends Dialog implements ActionListener
			{
			volatile Button btnOkay = new Button("Okay");
			volatile Button btnCancel = new Button("Cancel");

			volatile boolean cancelIt = false;

			MessageDialog(Frame frame, String strMessageTitle, String strMessage)
				{
				this(frame, strMessageTitle, strMessage, false);
				}

			/**
			 * The Cancel button is added only when blnCancelable is true. The dialog is placed at
			 * one third of the screen and sized to one third, which centres it.
			 */
			MessageDialog(Frame frame, String strMessageTitle, String strMessage, boolean blnCancelable)
				{
				super(frame,strMessageTitle,true);
				add("Center", new Label(strMessage));
				Panel pnl = new Panel();
				pnl.add(btnOkay);
				btnOkay.addActionListener(this);
				if (blnCancelable)
					{
					pnl.add(btnCancel);
					btnCancel.addActionListener(this);
					}
				add("South",pnl);
				Dimension dmnScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
				setLocation((dmnScreenSize.width/ 3),(dmnScreenSize.height / 3));
				setSize((dmnScreenSize.width / 3),(dmnScreenSize.height / 3));
				}

			/**
			 * Shows one label per vector element in a single column; each element is cast to
			 * String.
			 */
			MessageDialog(Frame frame, String strMessageTitle, Vector vecMessage)
				{
				super(frame,strMessageTitle,true);
				Panel pnlMessage = new Panel();
				pnlMessage.setLayout(new GridLayout(vecMessage.size(),1));
				String strTemp = null;
				for (int a = 0; a < vecMessage.size(); a++)
					{
					strTemp = (String)vecMessage.elementAt(a);
					pnlMessage.add(new Label(strTemp));
					}
				add("Center",pnlMessage);			
				Panel pnlButton = new Panel();
				pnlButton.add(btnOkay);
				btnOkay.addActionListener(this);
				add("South",pnlButton);
				Dimension dmnScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
				setLocation((dmnScreenSize.width / 3),(dmnScreenSize.height / 3));
				setSize((dmnScreenSize.width / 3),(dmnScreenSize.height / 3));
				}

			/**
			 * Either button closes the dialog, and cancelIt ends up true only for Cancel.
			 */
			public void actionPerformed(ActionEvent e)
				{
				Object obj = e.getSource();
				if (obj == btnOkay)
					{
					cancelIt = false;
					dispose();
					}
				else if (obj == btnCancel)
					{
					cancelIt = true;
					dispose();
					}
				}
			}

		// dig time progress bar
		class ProgressBarThread extends Thread
			{
			// cointainer for 'you found x coins!'
			String strCoins = null;
			
			ProgressBarThread(String strCoins)
				{
				this.strCoins = strCoins;
				}
			
			/**
			 * Each dig is split into ten sleeps of lngDigTime/10. A 3000 ms dig gives 300 ms
			 * steps, with the bar painted at units 0 through 9 and then removed by resetting the
			 * field to -1.
			 */
			public void run()
				{
				// one dig's progress bar at a time, since they share intDigTime
				synchronized (ProgressBarThread.class)
					{
				// sleep amount between time units
				long lngSleep = buriedTreasureCanv.lngDigTime / 10;
				// init time units
				buriedTreasureCanv.intDigTime = 0;
				// Because every one of these threads holds the class lock, a second dig's bar
				// waits until the first one is cleared.
				while (buriedTreasureCanv.intDigTime < 10)
					{
					// paint Calls
					buriedTreasureCanv.repaint();
					// increment (AFTER sleep)
					try { Thread.sleep(lngSleep); }catch (Exception e2){};
					buriedTreasureCanv.intDigTime++;
					}
				// cleanup time units
				buriedTreasureCanv.intDigTime = -1;
				buriedTreasureCanv.repaint();
					}
				// This runs after the lock is released, so a waiting thread can start its bar
				// while this modal dialog is still open.
				MessageDialog msgEncounter = new MessageDialog(refThis,"Target Dig Dialog", "You found " + strCoins + " coins!");
				msgEncounter.show();
				}
			}

		}
