/*
 * An AWT window for one client's insect-catching game. It shows the player's wealth above a canvas
 * that draws the insects and a yellow net circle that follows the mouse. The public insect methods
 * add, move and remove insects in the canvas's Hashtable, each while holding the shared
 * TServeReceive.syncAll lock, and paint holds the same lock while it walks that table. The run
 * loop repaints every 750 ms until the window is closed. A click is sent to thRemote as a net trap
 * at fractional coordinates, and the canvas draws nothing until a nonzero net radius has been set.
 */
package bim.rpg.strategy.games.insectCollector;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class InsectCollectorFrame 
                           extends    Frame
                           implements Runnable {

			    // -----------------------------------------
			    // Frame GUI Objects
			    // -----------------------------------------
    volatile InsectCollectorFrame refThis      = null;
    /**
     * thRemote and serveID name this game to the remote side, both when the window closes and when
     * the player clicks.
     */
    volatile TCliRemote2              thRemote = null;
    volatile String               serveID      = "";
    volatile Label                lblWealth    = new Label();
    public volatile InsectCollectorCanvas insectCollectorCanv = new InsectCollectorCanvas();
    /**
     * Cleared on the AWT event thread by windowClosing and read by the run loop, so it is volatile
     * to make the change visible to that loop.
     */
    volatile boolean              keepAlive    = true;

    // ***********************************************************
    // * Method InsectCollectorFrame: This constructor creates   *
    // * an instance of the @see InsectCollectorFrame             *
    // ***********************************************************
    public InsectCollectorFrame(TCliRemote2 argCliThread, String strServeID) {
	super("Insect Collector Game");

	// Thread initialization
	refThis = this;
	// Must be assigned before the window listener or the mouse handlers can fire, because both use
	// thRemote and serveID.
	thRemote = argCliThread;
	serveID  = strServeID;

	// Initialize the GUI
	setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent ev) {
		// The remote side is told first, then the window is hidden, then the repaint loop is
		// stopped. That loop exits only after its current sleep.
		thRemote.insectCollectorExitMe(serveID);
		refThis.setVisible(false);
		refThis.keepAlive = false;
	    }
	});

	// *****************************************
	// * Add GUI atoms to the main Frame      *
	// *****************************************
	Panel pnlWealth = new Panel();
	pnlWealth.setLayout(new BorderLayout());
	pnlWealth.add("West", new Label("Wealth:"));
	pnlWealth.add("Center", lblWealth);

	// Frame defaults to BorderLayout, so the wealth row sits on top and the canvas fills the rest
	// of the window.
	add("North", pnlWealth);
	add("Center", insectCollectorCanv);
    }

    // ***********************************************************
    // * Method setWealth: This method sets the wealth of the    *
    // * player                                                  *
    // ***********************************************************
    public void setWealth(int argWealth) {
	lblWealth.setText(String.valueOf(argWealth));
    }

    // *****************************************
    // * Initialize the insect.                *
    // *****************************************
    public void insectInitialize(long argInsectID,
				 double argInsectX,
				 double argInsectY,
				 int argInsectRGB) {
	synchronized (TServeReceive.syncAll) {
	    // Keys are boxed insect IDs, so initializing an ID again replaces its insect. A new insect
	    // starts at direction 0 radians, which points along +x.
	    insectCollectorCanv.hashInsect.put(new Long(argInsectID), new Insect(argInsectX, argInsectY, new Color(argInsectRGB), 0.0));
	}
    }

    // *****************************************
    // * Update the insect's position.         *
    // *****************************************
    public void insectDraw(long   argInsectID,
			   double argInsectX,
			   double argInsectY,
			   double argInsectRadiansDirection) {
	synchronized(TServeReceive.syncAll) {
	    // Updates for an ID that was never initialized or has already been caught are ignored.
	    if (insectCollectorCanv.hashInsect.containsKey(new Long(argInsectID))) {
		Insect objInsect = (Insect)insectCollectorCanv.hashInsect.get(new Long(argInsectID));
		objInsect.setX(argInsectX);
		objInsect.setY(argInsectY);
		objInsect.setRadiansDirection(argInsectRadiansDirection);
	    }
	}
    }

    // *****************************************
    // * Remove the insect.                    *
    // *****************************************
    public void insectCaught(long argInsectID) {
	synchronized(TServeReceive.syncAll) {
	    // Removing an ID that is not present leaves the table unchanged.
	    insectCollectorCanv.hashInsect.remove(new Long(argInsectID));
	}
    }

    // ***********************************************************
    // * Method run: This method is the main thread of the       *
    // * frame                                                   *
    // ***********************************************************
    public void run() {
	// An InterruptedException from sleep ends the loop for good after printing its trace. repaint
	// only schedules paint on the AWT thread.
	try {
	    while (keepAlive) {
		Thread.sleep(750);
		insectCollectorCanv.repaint();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    // ------------------------------------------------------------------------
    public class InsectCollectorCanvas extends Canvas 
	                                implements MouseListener, 
				                   MouseMotionListener {

	/**
	 * Last pointer position in pixels, updated by both moves and clicks. The net is centred on it.
	 */
	volatile int intMouseX = 0;
	volatile int intMouseY = 0;

	/**
	 * Both radii are fractions of the canvas height, because paint scales them by the height.
	 */
	volatile double dblInsectRadius = 0;
	volatile double dblNetRadius    = 0;

	/**
	 * Maps a Long insect ID to an Insect and is read and written under syncAll. setInsects swaps
	 * in a whole new table.
	 */
	volatile Hashtable hashInsect = new Hashtable();
	InsectCollectorCanvas() {
	    addMouseListener(this);
	    addMouseMotionListener(this);
	}

	public double getInsectRadius() { return (dblInsectRadius); }
	public void setInsectRadius(double argDouble) { 
	    dblInsectRadius = argDouble;
	}

	public double getNetRadius() { return (dblNetRadius); }
	public void setNetRadius(double argDouble) { 
	    dblNetRadius = argDouble;
	}

	public Hashtable getInsects() { return (hashInsect); }
	public void setInsects(Hashtable argHashInsect) {
	    hashInsect = argHashInsect;
	}

	public void initializeCanvas(double argInsectRadius, double argNetRadius) {
	    dblInsectRadius = argInsectRadius;
	    dblNetRadius = argNetRadius;
	}


	public void  mouseEntered(MouseEvent      e){}
	public void  mouseExited(MouseEvent      e){}
	public void  mousePressed(MouseEvent      e){}
	public void  mouseReleased(MouseEvent      e){}

	public void  mouseClicked(MouseEvent      e){
	    intMouseX = e.getPoint().x;
	    intMouseY = e.getPoint().y;
	    Dimension dim = getSize();
	    // Turns the click into fractions of the canvas size. For example, a click at (200,150) on
	    // a 400x300 canvas sends 0.5 and 0.5.
	    double dblX = ((double)intMouseX) / ((double)dim.width);
	    double dblY = ((double)intMouseY) / ((double)dim.height);
	    thRemote.insectCollectorNetTrap(serveID, new Double(dblX), new Double(dblY));
	}

	public void  mouseMoved(MouseEvent      e){
	    intMouseX = e.getPoint().x;
	    intMouseY = e.getPoint().y;
	}

	public void  mouseDragged(MouseEvent      e){}

	public void paint(Graphics g) { 
	    // Do not paint until this value has been initialized
	    if (dblNetRadius == 0) return;

	    // Calculate the x and y scale
	    Dimension dim = getSize();
	    // Both scales use the height, so the circles stay round. Net radius 0.1 on a 300 px high
	    // canvas gives rint(30)*2, a 60 px diameter.
	    double scale_x = (double)dim.height;
	    double scale_y = (double)dim.height;

	    // Save old color and set new stroke / fill color
	    Color oldColor = g.getColor(); // Save the old color
	    int netDiameterX = ((int)Math.rint(dblNetRadius * scale_x))*2;
	    int netDiameterY = ((int)Math.rint(dblNetRadius * scale_y))*2;

	    // Draw the net
	    g.setColor(Color.yellow);
	    // The top-left corner is set back by half the diameter so that the net is centred on the
	    // pointer.
	    g.fillOval(intMouseX - (netDiameterX/2), intMouseY - (netDiameterY/2), 
		       netDiameterX, netDiameterY);

	    // Draw the insects
	    synchronized(TServeReceive.syncAll) {
		// Holding syncAll here keeps the insect methods from changing the table while the
		// iteration runs.
		Iterator iterator = hashInsect.entrySet().iterator();
		while (iterator.hasNext()) {
		    // Get the information on the insect
		    Map.Entry me = (Map.Entry)iterator.next();
		    Insect objInsect = (Insect)me.getValue();

		    g.setColor(objInsect.getInsectColor());

		    // Calculate the x and y coordinates
		    int intX = (int)Math.rint(((double)dim.width) * objInsect.getX());
		    // x uses the width but y uses the height, and the point becomes the insect's top-left
		    // corner, not its centre. For example, x 0.5 on a 400 px wide canvas gives 200.
		    int intY = (int)Math.rint(scale_y * objInsect.getY());

		    // Draw the insect
		    g.fillOval(intX,
			       intY,
			       (int)Math.rint(scale_x * dblInsectRadius * 2),
			       (int)Math.rint(scale_y * dblInsectRadius * 2));

		    // Draw the insect orientation
		    int intStartX = intX + (int)Math.rint(scale_x * dblInsectRadius);
		    // The start is the insect's centre, one radius in from its top-left corner.
		    int intStartY = intY + (int)Math.rint(scale_x * dblInsectRadius);
		    // A small dot is placed one radius from the centre along the insect's heading. AWT y
		    // grows downward, so positive angles turn clockwise on screen. With radius 0.02 and
		    // height 300 that is 6 px, and direction 0 puts the dot 6 px right of centre.
		    int intEndX = intStartX + (int)Math.rint(scale_x * dblInsectRadius * Math.cos(objInsect.getRadiansDirection()));
		    int intEndY = intStartY + (int)Math.rint(scale_x * dblInsectRadius * Math.sin(objInsect.getRadiansDirection()));
		    g.setColor(Color.black);
		    g.fillOval(intEndX, intEndY, 4, 4);
		}
	    }
	    
	    // Set color back to old color
	    g.setColor(oldColor);
	}
    }

    // ------------------------------------------------------------------------
    class Insect {
	/**
	 * Position uses the same fractional units paint scales from, and the direction is in radians.
	 */
	volatile double dblX                    = 0;
	volatile double dblY                    = 0;
	volatile Color  clrInsect               = null;
	volatile double dblRadiansDirection     = 0;
	                                        
	Insect(double argX, double argY, Color argInsectColor, 
	       double argRadiansDirection) {
	    dblX                = argX;
	    dblY                = argY; 
	    clrInsect           = argInsectColor;
	    dblRadiansDirection = argRadiansDirection;                                 
	}

	public double getX() { return (dblX); }
	public void setX(double argDouble) {
	    dblX = argDouble; 
	}

	public double getY() { return (dblY); }
	public void setY(double argDouble) {
	    dblY = argDouble; 
	}

	public Color getInsectColor() { return (clrInsect); }
	public void setInsectColor(Color argVal) { clrInsect = argVal; }

	public double getRadiansDirection() { return (dblRadiansDirection); }
	public void setRadiansDirection(double argVal) { dblRadiansDirection = argVal; }
	
    }
    //-------------------------------------------------------------------------
}
