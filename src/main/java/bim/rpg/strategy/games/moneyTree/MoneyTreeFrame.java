package bim.rpg.strategy.games.moneyTree;

import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.TServeReceive;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Game window for one money tree game, identified on the server by serveID. It registers itself as
 * a key event dispatcher with the current KeyboardFocusManager, so it sees key events for the
 * whole application, not just for its own window. It listens until the window is closed.
 */
public class MoneyTreeFrame extends Frame implements KeyEventDispatcher
{
    volatile TCliRemote2 thRemote;  //remote connection to the server
    /**
     * Kept so the anonymous WindowAdapter can reach this frame, because inside that class "this"
     * means the adapter.
     */
    volatile MoneyTreeFrame refThis;  //frame's reference
    volatile Label lblWealth;  //label
    volatile String serveID;  //id of the game on the server
    public volatile MoneyTreeCanvas moneyTreeCanv;  //canvas for drawing money tree stuff
    volatile boolean keepAlive;  //thread control boolean

    //constructor
    public MoneyTreeFrame(TCliRemote2 thRemote, String serveID)
    {
        super("Money Tree Game");

        lblWealth = new Label();
        moneyTreeCanv = new MoneyTreeCanvas();
        this.keepAlive = true;
        this.refThis = this;
        this.thRemote = thRemote;
        // serveID is sent with every call to thRemote, so the server can tell which game the
        // messages belong to.
        this.serveID = serveID;

        //blank icon
        this.setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));

        //make exit button work
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // The server is told first, then the window is hidden. After that the key
                // dispatcher is removed, so arrow keys stop sending basket slides for a game this
                // client has left.
                thRemote.moneyTreeExitMe(serveID);  //remove from server
                refThis.setVisible(false);  //hide this window
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(refThis);  //remove key listeners
                refThis.keepAlive = false;  //inactive thread
            }
        });

        Panel panWealth = new Panel();
        panWealth.setLayout(new BorderLayout());
        panWealth.add("West", new Label("Wealth:"));
        panWealth.add("Center", lblWealth);
        add("North", panWealth);
        add("Center", moneyTreeCanv);

        //make sure key presses listen to the frame rather than the subcontainers
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }

    //called by a process to change our display of wealth
    public void setWealth(int iWealth)
    {
        lblWealth.setText(String.valueOf(iWealth));
    }

    //called by a process when money rains in a game,
    //this moneyID is a unique id which identifies this money bill,
    //passes lat/long in percents of the canvas dimension,
    //moneyID is put into the hashMoney table
    public void moneyInitialize(long moneyID, double dblMoneyX, double dblMoneyY)
    {
        synchronized(TServeReceive.syncAll)
        {
            // Registers a new bill, or replaces the position of a bill with the same id. Only
            // bills put in here can later be moved, burnt or drawn.
            moneyTreeCanv.hashMoney.put(new Long(moneyID), new DoublePoint(dblMoneyX, dblMoneyY));
        }
    }

    //called by a process when money is moving in a game,
    //this moneyID is a unique id which identifies this money bill,
    //passes lat/long in percents of the canvas dimension,
    //the position is only updated if moneyID is already in the hashMoney table
    public void moneyDraw(long moneyID, double dblMoneyX, double dblMoneyY)
    {
        synchronized(TServeReceive.syncAll)
        {
            // Moves for ids that are not in the table are dropped. A late move for a caught or
            // expired bill cannot bring it back.
            if(moneyTreeCanv.hashMoney.containsKey(new Long(moneyID)))
            {
                moneyTreeCanv.hashMoney.put(new Long(moneyID), new DoublePoint(dblMoneyX, dblMoneyY));
                //keep moving stuff animated
                moneyTreeCanv.repaint();
            }
        }
    }

    //called by a process when money is caught by someone in a game,
    //this moneyID is a unique id which identifies this money bill,
    //passes lat/long in percents of the canvas dimension,
    //moneyID is removed from the hashMoney table
    public void moneyCaught(long moneyID, double dblMoneyX, double dblMoneyY)
    {
        synchronized(TServeReceive.syncAll)
        {
            // Removing an id that is not present does nothing.
            moneyTreeCanv.hashMoney.remove(new Long(moneyID));
            moneyTreeCanv.repaint();
        }
    }

    //called by a process when money is burnt by fire in a game,
    //this moneyID is a unique id which identifies this money bill,
    //passes lat/long in percents of the canvas dimension,
    //moneyID is added to the hashBurn table if it is still in the hashMoney table
    public void moneyBurn(long moneyID, double dblMoneyX, double dblMoneyY)
    {
        synchronized(TServeReceive.syncAll)
        {
            //make sure the money is still valid
            if(moneyTreeCanv.hashMoney.containsKey(new Long(moneyID)))
            {
                // Stores the client time when the burn was received. paint shows the bill in red
                // for 1500 ms from this time, and only then removes it from both tables. A second
                // burn for the same id starts the 1500 ms again.
                moneyTreeCanv.hashBurn.put(new Long(moneyID), new Long(System.currentTimeMillis()));
                moneyTreeCanv.repaint();
            }
        }
    }

    //method to make arrow keys shift the basket horizontally
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        Object objSrc = e.getSource();

        //if typing in a text field then return
        if(objSrc instanceof TextField)
            return false;
        // Keys typed into text components are left alone, so arrows there still move the caret and
        // do not move the basket.
        if(objSrc instanceof TextArea)
            return false;

        //if a key was pressed
        if(e.getID() == KeyEvent.KEY_PRESSED)
        {
            //KEY CHAR code
            e.getKeyChar();
            //KEY CODE number
            int iKey = e.getKeyCode();

            //left arrow
            if(iKey == 37)
            {
                // Key code 37 is VK_LEFT. The basket position is a fraction of the canvas width,
                // clamped to 0.0. With the default slide of 0.025, it takes 40 presses to go from
                // 0.0 to 1.0.
                moneyTreeCanv.dblPercentLocation = moneyTreeCanv.dblPercentLocation - moneyTreeCanv.dblPercentSlide;
                if(moneyTreeCanv.dblPercentLocation < 0.0)
                    moneyTreeCanv.dblPercentLocation = 0.0;
                //repaint on our canvas
                moneyTreeCanv.repaint();
                //pass this to the server
                thRemote.moneyTreeBasketSlideTo(serveID, new Double(moneyTreeCanv.dblPercentLocation));
            }
            //right arrow
            else if(iKey == 39)
            {
                // Key code 39 is VK_RIGHT. The position is clamped to 1.0, which puts the basket's
                // left edge at the right border of the canvas.
                moneyTreeCanv.dblPercentLocation = moneyTreeCanv.dblPercentLocation + moneyTreeCanv.dblPercentSlide;
                if(moneyTreeCanv.dblPercentLocation > 1.0)
                    moneyTreeCanv.dblPercentLocation = 1.0;
                //repaint on our canvas
                moneyTreeCanv.repaint();
                //pass this to the server
                thRemote.moneyTreeBasketSlideTo(serveID, new Double(moneyTreeCanv.dblPercentLocation));
            }
        }

        // Returning false lets the event carry on through normal dispatch, so other components
        // still get every key.
        return false;
    }

    //inner class for the canvas that acts like a basket
    public class MoneyTreeCanvas extends Canvas
    {
        /**
         * All dblPercent values are fractions of the canvas size, from 0.0 to 1.0. Locations,
         * widths and heights on the x axis are scaled by the canvas width, and those on the y axis
         * by its height. Example: 0.025 on an 800 px wide canvas is 20 px per key press.
         */
        volatile double dblPercentSlide;  //slide basket container this amount per keypress
        volatile double dblPercentLocation;  //basket location
        /**
         * Maps a bill id to the time its burn was received. A burnt id stays in hashMoney as well,
         * so its position can still be looked up while it burns.
         */
        volatile Hashtable hashBurn;  //hashtable of money globals that has been burnt
        volatile double dblPercentFireLocation;  //GLOBAL fire location
        volatile double dblPercentBasketLocation;  //GLOBAL basket location
        volatile double dblPercentBasketWidth;  //GLOBAL basket width
        volatile double dblPercentBasketHeight;  //GLOBAL basket height
        volatile double dblPercentTreeLocation;  //GLOBAL tree location
        volatile double dblPercentTreeWidth;  //GLOBAL tree width
        volatile double dblPercentTreeHeight;  //GLOBAL tree height
        volatile double dblPercentMoneyWidth;  //GLOBAL bill width
        volatile double dblPercentMoneyHeight;  //GLOBAL bill height
        /**
         * Maps a bill id (Long) to a DoublePoint. It is read and written only while holding
         * TServeReceive.syncAll, both here and in the frame's money methods.
         */
        volatile Hashtable hashMoney;  //hashtable of money globals

        //constructor
        MoneyTreeCanvas()
        {
            super();

            this.dblPercentSlide = 0.025;
            this.dblPercentLocation = 0.0;
            this.hashBurn = new Hashtable();
            this.dblPercentFireLocation = 0;
            this.dblPercentBasketLocation = 0;
            this.dblPercentBasketWidth = 0;
            this.dblPercentBasketHeight = 0;
            this.dblPercentTreeLocation = 0;
            this.dblPercentTreeWidth = 0;
            this.dblPercentTreeHeight = 0;
            this.dblPercentMoneyWidth = 0;
            this.dblPercentMoneyHeight = 0;
            this.hashMoney = new Hashtable();
        }

        //standard methods
        public double getPercentSlide()
        {
            return this.dblPercentSlide;
        }
        public void setPercentSlide(double dblPercentSlide)
        {
            this.dblPercentSlide = dblPercentSlide;
        }
        public double getPercentLocation()
        {
            return this.dblPercentLocation;
        }
        public void setPercentLocation(double dblPercentLocation)
        {
            this.dblPercentLocation = dblPercentLocation;
        }
        public Hashtable getBurn()
        {
            return this.hashBurn;
        }
        public void setBurn(Hashtable hashBurn)
        {
            this.hashBurn = hashBurn;
        }
        public double getPercentFireLocation()
        {
            return this.dblPercentFireLocation;
        }
        public void setPercentFireLocation(double dblPercentFireLocation)
        {
            this.dblPercentFireLocation = dblPercentFireLocation;
        }
        public double getPercentBasketLocation()
        {
            return this.dblPercentBasketLocation;
        }
        public void setPercentBasketLocation(double dblPercentBasketLocation)
        {
            this.dblPercentBasketLocation = dblPercentBasketLocation;
        }
        public double getPercentBasketWidth()
        {
            return this.dblPercentBasketWidth;
        }
        public void setPercentBasketWidth(double dblPercentBasketWidth)
        {
            this.dblPercentBasketWidth = dblPercentBasketWidth;
        }
        public double getPercentBasketHeight()
        {
            return this.dblPercentBasketHeight;
        }
        public void setPercentBasketHeight(double dblPercentBasketHeight)
        {
            this.dblPercentBasketHeight = dblPercentBasketHeight;
        }
        public double getPercentTreeLocation()
        {
            return this.dblPercentTreeLocation;
        }
        public void setPercentTreeLocation(double dblPercentTreeLocation)
        {
            this.dblPercentTreeLocation = dblPercentTreeLocation;
        }
        public double getPercentTreeWidth()
        {
            return this.dblPercentTreeWidth;
        }
        public void setPercentTreeWidth(double dblPercentTreeWidth)
        {
            this.dblPercentTreeWidth = dblPercentTreeWidth;
        }
        public double getPercentTreeHeight()
        {
            return this.dblPercentTreeHeight;
        }
        public void setPercentTreeHeight(double dblPercentTreeHeight)
        {
            this.dblPercentTreeHeight = dblPercentTreeHeight;
        }
        public double getPercentMoneyWidth()
        {
            return this.dblPercentMoneyWidth;
        }
        public void setPercentMoneyWidth(double dblPercentMoneyWidth)
        {
            this.dblPercentMoneyWidth = dblPercentMoneyWidth;
        }
        public double getPercentMoneyHeight()
        {
            return this.dblPercentMoneyHeight;
        }
        public void setPercentMoneyHeight(double dblPercentMoneyHeight)
        {
            this.dblPercentMoneyHeight = dblPercentMoneyHeight;
        }

        //public method to initialize variables
        public void initializeCanvas(double dblPercentFireLocation, double dblPercentBasketLocation,
            double dblPercentBasketWidth, double dblPercentBasketHeight, double dblPercentTreeLocation,
            double dblPercentTreeWidth, double dblPercentTreeHeight, double dblPercentMoneyWidth,
            double dblPercentMoneyHeight)
        {
            //passed stuff set to instance variables
            this.dblPercentFireLocation = dblPercentFireLocation;
            // Every value below is needed before paint draws anything. paint treats a money height
            // of 0.0 as "not yet initialized".
            this.dblPercentBasketLocation = dblPercentBasketLocation;
            this.dblPercentBasketWidth = dblPercentBasketWidth;
            this.dblPercentBasketHeight = dblPercentBasketHeight;
            this.dblPercentTreeLocation = dblPercentTreeLocation;
            this.dblPercentTreeWidth = dblPercentTreeWidth;
            this.dblPercentTreeHeight = dblPercentTreeHeight;
            this.dblPercentMoneyWidth = dblPercentMoneyWidth;
            this.dblPercentMoneyHeight = dblPercentMoneyHeight;
            //repaint with this new info
            repaint();
        }

        //custom paint method for actual drawing and animation
        public void paint(Graphics g)
        {
            //make sure initialization took place
            if(this.dblPercentMoneyHeight == 0.0)
            {
                // Nothing is drawn until initializeCanvas has set a money height other than zero.
                // A server that sends 0.0 leaves the canvas blank.
                return;
            }

            //get our canvas dimensions
            Dimension d = this.getSize();

            //center of the canvas
            int iCenter = d.width/2;
            //instance to avoid repetitive casting
            double dblCanvasWidth = (double)d.width;
            // Fractions are changed to pixels with Math.rint, which rounds halves to the even
            // number. Example: 0.025 on a 100 px canvas is 2.5, which gives 2.
            double dblCanvasHeight = (double)d.height;
            //basket slider target location
            int iBasketLocation = (int)Math.rint(dblCanvasWidth * this.dblPercentLocation);
            //fire indicator line
            int iFireLocation = (int)Math.rint(dblCanvasHeight * this.dblPercentFireLocation);
            //basket container line
            int iBasketPosition = (int)Math.rint(dblCanvasHeight * this.dblPercentBasketLocation);
            //basket container width
            int iBasketWidth = (int)Math.rint(dblCanvasWidth * this.dblPercentBasketWidth);
            //basket container height
            int iBasketHeight = (int)Math.rint(dblCanvasHeight * this.dblPercentBasketHeight);
            //tree container line
            int iTreePosition = (int)Math.rint(dblCanvasHeight * this.dblPercentTreeLocation);
            //tree container width
            int iTreeWidth = (int)Math.rint(dblCanvasWidth * this.dblPercentTreeWidth);
            //tree container height
            int iTreeHeight = (int)Math.rint(dblCanvasHeight * this.dblPercentTreeHeight);
            //money dimensions
            int iMoneyWidth = (int)Math.rint(dblCanvasWidth * this.dblPercentMoneyWidth);
            // Drawing order matters, because later fills cover earlier ones. The order is: trunk
            // (a fixed 100 px wide, centred, from the tree line to the bottom), tree, fire (from
            // the fire line to the bottom), slider line (5 px high, up to the basket's left edge),
            // basket, and bills last.
            int iMoneyHeight = (int)Math.rint(dblCanvasHeight * this.dblPercentMoneyHeight);

            //color to replace at the end
            Color colorReturn = g.getColor();

            //set fill color to brown
            g.setColor(new Color(165, 42, 42));
            //draw the tree trunk
            g.fillRect(iCenter-50, iTreePosition, 100, d.height-iTreePosition);

            //set fill color to green
            g.setColor(Color.green);
            //draw the tree
            g.fillRect(iCenter-iTreeWidth/2, iTreePosition, iTreeWidth, iTreeHeight);

            //set fill color to red
            g.setColor(Color.red);
            //draw the fire
            g.fillRect(0, iFireLocation, d.width, d.height-iFireLocation);

            //set fill color to yellow
            g.setColor(Color.yellow);
            //slider line
            g.fillRect(0, iBasketPosition, iBasketLocation, 5);
            //draw the basket container
            g.fillRect(iBasketLocation, iBasketPosition, iBasketWidth, iBasketHeight);

            //set fill color to green
            g.setColor(Color.green);

            // The same lock as the network-side updates, so the tables cannot change while they
            // are being iterated.
            synchronized(TServeReceive.syncAll)
            {
                //loop through money array and draw remaining valid bills
                for(Iterator iter = hashMoney.entrySet().iterator(); iter.hasNext();)
                {
                    Map.Entry me = (Map.Entry)iter.next();
                    Long moneyID = (Long)me.getKey();
                    // Burning bills are skipped here, so that they are drawn only once, in red, in
                    // the next loop.
                    if(!hashBurn.containsKey(moneyID))
                    {
                        DoublePoint point = (DoublePoint)me.getValue();
                        g.fillRect((int)Math.rint(dblCanvasWidth * point.getX()),
                            (int)Math.rint(dblCanvasHeight * point.getY()), iMoneyWidth, iMoneyHeight);
                    }
                }

                //set fill color to red
                g.setColor(Color.red);
                // Expired ids are collected first and removed after the loop. Removing from
                // hashBurn while iterating its entrySet would make the fail-fast Hashtable
                // iterator throw.
                Vector vDead = new Vector();
                //loop through money array and draw burning bills
                for(Iterator iter = hashBurn.entrySet().iterator(); iter.hasNext();)
                {
                    Map.Entry me = (Map.Entry)iter.next();
                    //variable is assigned as a Long item
                    long lMoneyLifeBegin = ((Long)me.getValue()).longValue();
                    // A bill expires only when a paint runs after its 1500 ms. Until some repaint
                    // happens, it stays in both tables.
                    Long moneyID = (Long)me.getKey();
                    //if money time has expired then remove it
                    if(System.currentTimeMillis() > lMoneyLifeBegin+1500)
                        vDead.addElement(moneyID);
                    else
                    {
                        //else draw it
                        DoublePoint point = (DoublePoint)hashMoney.get(moneyID);
                        g.fillRect((int)Math.rint(dblCanvasWidth * point.getX()),
                            (int)Math.rint(dblCanvasHeight * point.getY()), iMoneyWidth, iMoneyHeight);
                    }
                }
                //remove last bills burned that have lived out their time
                for(int iPos=0;iPos<vDead.size();iPos++)
                {
                    Long moneyID = (Long)vDead.elementAt(iPos);
                    hashBurn.remove(moneyID);
                    hashMoney.remove(moneyID);
                }
            }

            //revert color back to before the method
            g.setColor(colorReturn);
        }
    }

    /**
     * A bill position held as fractions of the canvas width (x) and height (y).
     */
    class DoublePoint
    {
        volatile double dblX;
        volatile double dblY;

        //constructor
        DoublePoint(double dblCoordinateX, double dblCoordinateY)
        {
            super();

            this.dblX = 0.0;
            this.dblY = 0.0;

            this.dblX = dblCoordinateX;
            this.dblY = dblCoordinateY;
        }

        //standard methods
        public double getX() { return this.dblX; }
        public void setX(double dblX) { this.dblX = dblX; }
        public double getY() { return this.dblY; }
        public void setY(double dblY) { this.dblY = dblY; }
    }
}
