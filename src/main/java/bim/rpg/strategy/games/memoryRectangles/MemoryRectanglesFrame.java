/*
 * An AWT window for one player's memory game. It shows the player's wealth, a field for the number
 * of clicks with a start button, and a canvas with four coloured rectangles around its centre. The
 * start button checks the entered count and sends it through thRemote.memoryRectanglesInit, and a
 * click on a rectangle sends that region's code through memoryRectanglesTarget. Until
 * initializeCanvas runs, intMaxClicks stays -1 and the rectangles stay null, so the button, mouse
 * clicks and painting all do nothing. memoryRectanglesClicks plays a sequence by changing
 * intHighlightedRegion, which paint reads, both under TServeReceive.syncAll.
 */
package bim.rpg.strategy.games.memoryRectangles;

import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.TServeReceive;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

// MemoryRectanglesFrame
//
public class MemoryRectanglesFrame
	extends	Frame
	implements ActionListener
{
	//VARIABLE
	
	static int TARGET_REGION_NORTH=0;
	/**
	 * Region codes 0 to 3; MemoryRectanglesServer draws its sequence values from the same 0 to 3
	 * range with Math.random()*4, and the canvas maps each code to one rectangle.
	 */
	static int TARGET_REGION_EAST=1;
	static int TARGET_REGION_SOUTH=2;
	static int TARGET_REGION_WEST=3;

	/**
	 * Lets the anonymous window listener and the inner canvas reach this frame's fields.
	 */
	volatile MemoryRectanglesFrame refThis=null;
	volatile TCliRemote2 thRemote=null;
	volatile String serveID=null;
	volatile Label lblWealth=new Label("");

	public volatile MemoryRectanglesCanvas memoryCanv=new MemoryRectanglesCanvas();
	/**
	 * Upper bound for the entered click count; -1 means initializeCanvas has not run yet, which
	 * makes the start button a no-op.
	 */
	volatile int intMaxClicks=-1;
	
	volatile TextField txtClicks=new TextField();
	volatile Button btnStart=new Button("Start Memory Game");
	
	//METHOD
	
	// MemoryRectanglesFrame()
	public MemoryRectanglesFrame(TCliRemote2 thRemote,
								 String serveID)
	{
		super("Memory Rectangles Game");
		
		refThis=this;
		this.thRemote=thRemote; 
		this.serveID=serveID;
		
		setIconImage(new BufferedImage(1,
									   1,
									   BufferedImage.OPAQUE));
		
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e)
			{
				
				// Tells the remote side that this player leaves, using serveID, and then only
				// hides the window; the frame is not disposed.
				thRemote.memoryRectanglesExitMe(serveID);
				refThis.setVisible(false);
			}
		});
		
		Panel pnlTop=new Panel();
		pnlTop.setLayout(new GridLayout(2,
										1));
		{
			Panel pnlW=new Panel();
			pnlW.setLayout(new BorderLayout());
			pnlW.add(BorderLayout.WEST,
					 new Label("Wealth:"));
			pnlW.add(BorderLayout.CENTER,
					 lblWealth);
			pnlTop.add(pnlW);
		}
		{
			Panel pnlMaxClicks=new Panel();
			pnlMaxClicks.setLayout(new BorderLayout());
			pnlMaxClicks.add(BorderLayout.WEST,
							 new Label("Number of Clicks:"));
			pnlMaxClicks.add(BorderLayout.CENTER,
							 txtClicks);
			pnlMaxClicks.add(BorderLayout.EAST,
							 btnStart);
			btnStart.addActionListener(this);
			pnlTop.add(pnlMaxClicks);
		}
		add(BorderLayout.NORTH,
			pnlTop);
		
		add(BorderLayout.CENTER,
			memoryCanv);
	}
	
	// setWealth()
	public void setWealth(int charWealthI)
	{
		lblWealth.setText(String.valueOf(charWealthI));
	}
	
	// actionPerformed()
	public void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource()==btnStart)
		{
			// The click limit is unknown until initializeCanvas has stored it.
			if(intMaxClicks==-1)	return;
			
			String tmpStrM=txtClicks.getText();
			if(tmpStrM.length()==0)
			{
				// The error text replaces the field's contents for three seconds, then the field
				// is emptied.
				txtClicks.setText("Error. Number of clicks required.");
				try
				{
					Thread.sleep(3000);
				} catch(Exception e){}
				txtClicks.setText("");
				return;
			}
		
			int tmpIntM=-1;
			try
			{
				tmpIntM=Integer.parseInt(tmpStrM);
			} catch(Exception e)
			{
				// Anything that Integer.parseInt rejects, such as "12a", ends up here; after the
				// wait the typed text is put back so it can be edited.
				txtClicks.setText("Error. Digits only required.");
				try
				{
					Thread.sleep(3000);
				} catch(Exception e2){}
				txtClicks.setText(tmpStrM);
				return;
			}
			// Only 1 to intMaxClicks passes; for example, with a limit of 20, "0" and "25" are
			// rejected and "20" is sent.
			if(tmpIntM<1)
			{
				txtClicks.setText("Error. Positive integer required.");
				try
				{
					Thread.sleep(3000);
				} catch(Exception e2){}
				txtClicks.setText(tmpStrM);
				return;
			}
			else if(tmpIntM>intMaxClicks)
			{
				txtClicks.setText("Error. Integer can't be greater than "+intMaxClicks+".");
				try
				{
					Thread.sleep(3000);
				} catch(Exception e2){}
				txtClicks.setText(tmpStrM);
				return;
			}
			
			// Only a validated count reaches the remote call.
			thRemote.memoryRectanglesInit(serveID,
										  new Integer(tmpIntM));
		}
	}
	
	// MemoryRectanglesCanvas
	//
	public class MemoryRectanglesCanvas
		extends Canvas
		implements MouseListener
	{
		//VARIABLE
		
		volatile Rectangle2D.Double rectangleNorth=null;
		volatile Rectangle2D.Double rectangleEast=null;
		volatile Rectangle2D.Double rectangleSouth=null;
		volatile Rectangle2D.Double rectangleWest=null;
		
		/**
		 * -1 means no region is highlighted; otherwise it holds one of the TARGET_REGION codes.
		 */
		volatile int intHighlightedRegion=-1;
		
		//METHOD
		
		// MemoryRectanglesCanvas()
		MemoryRectanglesCanvas()
		{
			addMouseListener(this);
		}
		
		// initializeCanvas()
		public void initializeCanvas(int intMaxClicks)
		{
			// Stores the limit on the enclosing frame, which enables the start button's checks.
			refThis.intMaxClicks=intMaxClicks;
			// The layout is fixed from the current size, so the canvas must already have its size;
			// later resizes do not move the rectangles.
			Dimension tmpDimension=getSize();
			double w=tmpDimension.width;
			double h=tmpDimension.height;
			
			double centerX=w/2d;
			double centerY=h/2d;
			double tmpThickness=100;
			double tmpLength=200;
			double tmpDistance=200;
			
			// Each bar is 200 long and 100 thick, and its centre sits 200 px from the canvas
			// centre; for a 600x600 canvas the north bar is at (200,50) with size 200x100, and the
			// east bar is at (450,200) with size 100x200.
			rectangleNorth=new Rectangle2D.Double(centerX-tmpLength/2,
												  centerY-tmpDistance-tmpThickness/2,
												  tmpLength,
												  tmpThickness);
			rectangleEast=new Rectangle2D.Double(centerX+tmpDistance-tmpThickness/2,
												 centerY-tmpLength/2,
												 tmpThickness,
												 tmpLength);
			rectangleSouth=new Rectangle2D.Double(centerX-tmpLength/2,
												  centerY+tmpDistance-tmpThickness/2,
												  tmpLength,
												  tmpThickness);
			rectangleWest=new Rectangle2D.Double(centerX-tmpDistance-tmpThickness/2,
												 centerY-tmpLength/2,
												 tmpThickness,
												 tmpLength);
			
			repaint();
		}
		
		// memoryRectanglesClicks()
		public void memoryRectanglesClicks(int[] regionClicks)
		{
			// Each code is highlighted for one second, so the caller blocks for one second per
			// element; a code outside 0 to 3 leaves the previous highlight in place but still
			// takes its second.
			for(int i=0; i<regionClicks.length; i++)
			{
				synchronized(TServeReceive.syncAll)
				{
					if(regionClicks[i]==MemoryRectanglesFrame.TARGET_REGION_NORTH)
					{
						intHighlightedRegion=MemoryRectanglesFrame.TARGET_REGION_NORTH;
						repaint();
					}
					else if(regionClicks[i]==MemoryRectanglesFrame.TARGET_REGION_EAST)
					{
						intHighlightedRegion=MemoryRectanglesFrame.TARGET_REGION_EAST;
						repaint();
					}
					else if(regionClicks[i]==MemoryRectanglesFrame.TARGET_REGION_SOUTH)
					{
						intHighlightedRegion=MemoryRectanglesFrame.TARGET_REGION_SOUTH;
						repaint();
					}
					else if(regionClicks[i]==MemoryRectanglesFrame.TARGET_REGION_WEST)
					{
						intHighlightedRegion=MemoryRectanglesFrame.TARGET_REGION_WEST;
						repaint();
					}
				}
				// The sleep is outside the synchronized block, so paint can take the lock while
				// the highlight is shown.
				try
				{
					Thread.sleep(1000);
				} catch(Exception e){}
			}
			
			// Clears the highlight once the whole sequence has played.
			intHighlightedRegion=-1;
			repaint();
		}
	
		// mouseEntered()
		public void mouseEntered(MouseEvent e)
		{
		}
		
		// mouseExited()
		public void mouseExited(MouseEvent e)
		{
		}
		
		// mousePressed()
		public void mousePressed(MouseEvent e)
		{
		}
		
		// mouseReleased()
		public void mouseReleased(MouseEvent e)
		{
		}
		
		// mouseClicked()
		public void mouseClicked(MouseEvent e)
		{
			// rectangleWest is the last rectangle assigned, so a non-null value means all four
			// exist.
			if(rectangleWest==null)	return;
			
			Point tmpPoint=e.getPoint();
			double tmpX=tmpPoint.getX();
			double tmpY=tmpPoint.getY();
			
			// Tested in the order north, east, south, west; with the fixed sizes the bars do not
			// overlap, and clicks outside all of them send nothing.
			if(rectangleNorth.contains(tmpX,
									   tmpY))
			{
				thRemote.memoryRectanglesTarget(serveID,
												new Integer(MemoryRectanglesFrame.TARGET_REGION_NORTH));
			}
			else if(rectangleEast.contains(tmpX,
										   tmpY))
			{
				thRemote.memoryRectanglesTarget(serveID,
												new Integer(MemoryRectanglesFrame.TARGET_REGION_EAST));
			}
			else if(rectangleSouth.contains(tmpX,
											tmpY))
			{
				thRemote.memoryRectanglesTarget(serveID,
												new Integer(MemoryRectanglesFrame.TARGET_REGION_SOUTH));
			}
			else if(rectangleWest.contains(tmpX,
										   tmpY))
			{
				thRemote.memoryRectanglesTarget(serveID,
												new Integer(MemoryRectanglesFrame.TARGET_REGION_WEST));
			}
		}
	
		// paint()
		public void paint(Graphics gr)
		{
			// Nothing is drawn before initializeCanvas.
			if(rectangleWest==null)	return;
			
			Color tmpCurColor=gr.getColor();
			
			synchronized(TServeReceive.syncAll)
			{
				// The highlight is a yellow rectangle 7 px larger on every side, drawn first so
				// the coloured bar covers its middle and leaves a 7 px yellow border; a 200x100
				// bar at (200,50) gets yellow at (193,43) with size 214x114.
				if(intHighlightedRegion==MemoryRectanglesFrame.TARGET_REGION_NORTH)
				{
					gr.setColor(Color.yellow);
					gr.fillRect((int)rectangleNorth.getX()-7,
								(int)rectangleNorth.getY()-7,
								(int)rectangleNorth.getWidth()+14,
								(int)rectangleNorth.getHeight()+14);
				}
				else if(intHighlightedRegion==MemoryRectanglesFrame.TARGET_REGION_EAST)
				{
					gr.setColor(Color.yellow);
					gr.fillRect((int)rectangleEast.getX()-7,
								(int)rectangleEast.getY()-7,
								(int)rectangleEast.getWidth()+14,
								(int)rectangleEast.getHeight()+14);
				}
				else if(intHighlightedRegion==MemoryRectanglesFrame.TARGET_REGION_SOUTH)
				{
					gr.setColor(Color.yellow);
					gr.fillRect((int)rectangleSouth.getX()-7,
								(int)rectangleSouth.getY()-7,
								(int)rectangleSouth.getWidth()+14,
								(int)rectangleSouth.getHeight()+14);
				}
				else if(intHighlightedRegion==MemoryRectanglesFrame.TARGET_REGION_WEST)
				{
					gr.setColor(Color.yellow);
					gr.fillRect((int)rectangleWest.getX()-7,
								(int)rectangleWest.getY()-7,
								(int)rectangleWest.getWidth()+14,
								(int)rectangleWest.getHeight()+14);
				}
				
				// The double coordinates are truncated by the int casts.
				gr.setColor(Color.red);
				gr.fillRect((int)rectangleNorth.getX(),
							(int)rectangleNorth.getY(),
							(int)rectangleNorth.getWidth(),
							(int)rectangleNorth.getHeight());
				gr.setColor(Color.green);
				gr.fillRect((int)rectangleEast.getX(),
							(int)rectangleEast.getY(),
							(int)rectangleEast.getWidth(),
							(int)rectangleEast.getHeight());
				gr.setColor(Color.blue);
				gr.fillRect((int)rectangleSouth.getX(),
							(int)rectangleSouth.getY(),
							(int)rectangleSouth.getWidth(),
							(int)rectangleSouth.getHeight());
				gr.setColor(Color.gray);
				gr.fillRect((int)rectangleWest.getX(),
							(int)rectangleWest.getY(),
							(int)rectangleWest.getWidth(),
							(int)rectangleWest.getHeight());
			}
			
			// Restores the colour the Graphics had on entry.
			gr.setColor(tmpCurColor);
		}
	}
}
