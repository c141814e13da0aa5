/*
 * Shows a square grid of blocksInScreen by blocksInScreen map blocks and lets the player pick
 * blocks with the mouse. Land pieces from StratMapper2 are drawn into an off-screen image,
 * visLand. A land-only copy, visLandLandOnly, is kept so that obstacles and the selector can be
 * erased by copying land back over them. Obstacles are kept in obstacleHash by ID and drawn with
 * an optional health bar and any mask images for their blocks, and every change to that table or
 * to the image is made while holding TServeReceive.syncAll. initializeCharCanvas must run once the
 * canvas has a size, and charObst must be set before setVisibleLand. Mouse clicks move the
 * selector and send attack, action-list, move or target requests through thContext.thRemote.
 */
package bim.rpg.strategy;

import bim.rpg.strategy.image.StratImage;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class CharCanvas2 extends Canvas implements MouseListener {
   /**
    * Composed frame of land, obstacles, health bars, masks and selector; paint copies it to the
    * screen unchanged.
    */
   public volatile BufferedImage visLand;
   /**
    * Graphics of visLand that every drawing method writes through; it is null until
    * initializeCharCanvas runs, which is why the selector methods test it first.
    */
   public volatile Graphics2D cGraph;
   /**
    * Snapshot of visLand taken in setVisibleLand before any obstacle is drawn, used to restore
    * bare land block by block.
    */
   public volatile BufferedImage visLandLandOnly;
   /**
    * World block coordinates of the view's top-left block, and its elevation; a world block x is
    * drawn at pixel (x - intVisibleX) * blockSizeW. Both stay -1 until setVisibleLand.
    */
   public volatile int intVisibleX = -1;
   public volatile int intVisibleY = -1;
   public volatile int intVisibleZ = -1;
   public volatile Object syncVisible = new Object();
   /**
    * Pixel size of one block, set by initializeCharCanvas from the canvas size.
    */
   public volatile int blockSizeW;
   public volatile int blockSizeH;
   /**
    * Blocks per row and per column; the main character is kept at offset blocksInScreen / 2 from
    * the view corner, which is 12 for 25.
    */
   public static int blocksInScreen = 25;
   volatile Dimension scrS;
   volatile String userName;
   volatile TCliRemote2 thRemote;
   volatile StratFrame thContext;
   public volatile Obstacle charObst;
   /**
    * When true, drawObst paints a gray and red health bar under each sprite.
    */
   volatile boolean blnSpriteHealth = true;
   /**
    * Selector state in world blocks; selectorD holds the elevation taken from intVisibleZ at click
    * time.
    */
   volatile boolean selectorOn = false;
   volatile int selectorX = -1;
   volatile int selectorY = -1;
   volatile int selectorD = -1;
   /**
    * x, y and elevation of the block whose action list a single left click last loaded.
    */
   volatile int[] actionRect = new int[3];
   /**
    * Set elsewhere; a double click consumes these flags to send either a move order for
    * orderMoveID or a target request of selectTargetType.
    */
   volatile boolean selectTarget = false;
   volatile String selectTargetType = "";
   volatile boolean orderMoveB = false;
   volatile String orderMoveID = "";
   /**
    * Obstacles keyed by ID string; raw Hashtable holding Obstacle values.
    */
   public volatile Hashtable obstacleHash = new Hashtable();
   /**
    * Keyed by AreaBlockKey of x, y and elevation; each value is a Vector of StratImage overlaid on
    * top of any obstacle on that block.
    */
   public volatile TreeMap imageMaskHash = new TreeMap();
   public volatile Object syncImageMaskHash = new Object();
   volatile Vector vecFindWayBackwards = new Vector();
   volatile Vector vecFindWayForwards = new Vector();

   public CharCanvas2() {
   }

   /**
    * Registers itself as its own mouse listener; no buffers exist until initializeCharCanvas runs.
    */
   public CharCanvas2(StratFrame thContext, TCliRemote2 thRemote, String userName) throws Exception {
      this.thRemote = thRemote;
      this.userName = userName;
      this.thContext = thContext;
      this.addMouseListener(this);
   }

   /**
    * Must be called after layout gives the canvas a real size, since both buffers and the block
    * size come from getSize().
    */
   public void initializeCharCanvas() {
      this.scrS = this.getSize();
      int width = this.scrS.width;

      // shrink to a multiple of blocksInScreen
      for(; width >= 0 && width % blocksInScreen != 0; --width) {
         ;
      }

      int height = this.scrS.height;

      for(; height >= 0 && height % blocksInScreen != 0; --height) {
         ;
      }

      // Example: a 640 by 480 canvas shrinks to 625 by 475, giving 25 by 19 pixel blocks; the
      // leftover strip on the right and bottom lies outside the buffers.
      this.blockSizeW = width / blocksInScreen;
      this.blockSizeH = height / blocksInScreen;
      // Both buffers share one size so pixel rectangles copied between them line up.
      this.visLand = new BufferedImage(width, height, 1);
      this.cGraph = (Graphics2D)this.visLand.getGraphics();
      this.visLandLandOnly = new BufferedImage(width, height, 1);
   }

   /**
    * Converts the short grid to piece names before taking the lock, then moves the view and places
    * charObst at its center; for a view corner of 100, 40 that is block 112, 52. Only charObst is
    * drawn afterwards; other obstacles wait for redraw or getObstacles.
    */
   public void setVisibleLand(short[][] ss, int intVisibleX, int intVisibleY, int intVisibleZ) throws Exception {
      String[][] stratLandMappedPieces = StratMapper2.getStratLandMappedPieces(ss);

      synchronized(TServeReceive.syncAll) {
         this.intVisibleX = intVisibleX;
         this.intVisibleY = intVisibleY;
         this.intVisibleZ = intVisibleZ;
         this.charObst.setThX(this.intVisibleX + blocksInScreen / 2);
         this.charObst.setThY(this.intVisibleY + blocksInScreen / 2);
         this.charObst.setElevation(this.intVisibleZ);
         // Clears only the block grid, which is the whole buffer since its size is a multiple of
         // the block size.
         this.cGraph.clearRect(0, 0, blocksInScreen * this.blockSizeW, blocksInScreen * this.blockSizeH);

         // x indexes columns and y rows; the inner bound uses the first column's length, so the
         // array is taken as rectangular.
         for(int x = 0; x < stratLandMappedPieces.length; ++x) {
            for(int y = 0; y < stratLandMappedPieces[0].length; ++y) {
               // A piece is drawn only when its name is a key of mapImageHash and ends with the
               // given suffix; any other block is left cleared.
               if (this.thContext.mapImageHash.containsKey(stratLandMappedPieces[x][y]) && stratLandMappedPieces[x][y].endsWith("1, 1, 1")) {
                  ((StratImage)this.thContext.mapImageHash.get(stratLandMappedPieces[x][y])).overlayImage(this.cGraph, x * this.blockSizeW, y * this.blockSizeH);
               }
            }
         }

         // Taken while visLand still holds land alone, so later erasing copies land without
         // obstacles.
         this.visLandLandOnly.getGraphics().drawImage(this.visLand, 0, 0, null);
      }

      // drawObst takes syncAll itself, so this call can sit outside the block.
      this.drawObst(this.charObst);
      this.repaint();
   }

   /**
    * Rebuilds the frame from the land copy, then draws every obstacle in the table, then charObst
    * once more so it ends on top even if it is also in the table.
    */
   public void redraw() throws Exception {
      this.cGraph.drawImage(this.visLandLandOnly, 0, 0, null);
      synchronized(TServeReceive.syncAll) {
         Iterator i = obstacleHash.entrySet().iterator();
         while ( i.hasNext() ) {
            Map.Entry entry = (Map.Entry)i.next();
            Obstacle obstacle = (Obstacle)entry.getValue();
            this.drawObst(obstacle);
         }
      }
      this.drawObst(this.charObst);
      this.repaint();
   }

   /**
    * Only acts when the selector lies inside the view; otherwise selectorOn stays true and nothing
    * is drawn.
    */
   public void eraseSelector() {
      if (this.cGraph != null) {
         if (this.selectorOn) {
            if (this.selectorX - this.intVisibleX >= 0 && this.selectorY - this.intVisibleY >= 0) {
               if (this.selectorX - this.intVisibleX < blocksInScreen && this.selectorY - this.intVisibleY < blocksInScreen) {
                  // Copies one land block over the selector; anything else standing on that block
                  // is wiped too.
                  this.cGraph.drawImage(this.visLandLandOnly.getSubimage((this.selectorX - this.intVisibleX) * this.blockSizeW, (this.selectorY - this.intVisibleY) * this.blockSizeH, this.blockSizeW, this.blockSizeH), (this.selectorX - this.intVisibleX) * this.blockSizeW, (this.selectorY - this.intVisibleY) * this.blockSizeH, null);
                  this.selectorOn = false;
                  // The land copy holds no obstacles, so the remote redrawSingle call is made with
                  // the block's x, y and elevation after the erase.
                  this.thContext.thRemote.redrawSingle(this.thContext.serveID, new Integer(this.selectorX), new Integer(this.selectorY), new Integer(this.selectorD));
                  this.repaint();
               }
            }
         }
      }
   }

   /**
    * Draws a 5-pixel white frame and a black X over the selector block. With 25 by 19 blocks the
    * bars are 25x5 on top, 5x14 on the left, 20x5 on the bottom and 5x9 on the right, which meet
    * without overlap.
    */
   public void drawSelector() {
      if (this.cGraph != null) {
         if (this.selectorOn) {
            if (this.selectorX - this.intVisibleX >= 0 && this.selectorY - this.intVisibleY >= 0) {
               if (this.selectorX - this.intVisibleX < blocksInScreen && this.selectorY - this.intVisibleY < blocksInScreen) {
                  int left = (this.selectorX - this.intVisibleX) * this.blockSizeW;
                  int top = (this.selectorY - this.intVisibleY) * this.blockSizeH;
                  // The old color is restored afterwards because cGraph is shared with every other
                  // drawing method.
                  Color oldColor = this.cGraph.getColor();
                  this.cGraph.setColor(Color.white);
                  this.cGraph.fillRect(left, top, this.blockSizeW, 5);
                  this.cGraph.fillRect(left, top + 5, 5, this.blockSizeH - 5);
                  this.cGraph.fillRect(left + 5, top + this.blockSizeH - 5, this.blockSizeW - 5, 5);
                  this.cGraph.fillRect(left + this.blockSizeW - 5, top + 5, 5, this.blockSizeH - 10);
                  this.cGraph.setColor(Color.black);
                  this.cGraph.drawLine(left, top, left + this.blockSizeW, top + this.blockSizeH);
                  this.cGraph.drawLine(left, top + this.blockSizeH, left + this.blockSizeW, top);
                  this.cGraph.setColor(oldColor);
                  this.repaint();
               }
            }
         }
      }
   }

   public void visualize() throws Exception {
      this.repaint();
   }

   /**
    * Replaces the table's contents with the given obstacles, keeping only the entry whose ID
    * matches charObst. Old obstacles leave the table but their pixels are not restored here.
    */
   public void getObstacles(Obstacle[] obstacles) throws Exception {
      synchronized(TServeReceive.syncAll) {
         // IDs are copied to an array first so entries are removed after the enumeration is
         // finished.
         Enumeration keys = this.obstacleHash.keys();
         String[] ids = new String[this.obstacleHash.size()];
         int count = 0;
         while ( keys.hasMoreElements() ) {
            String id = (String)keys.nextElement();
            ids[count++] = id;
         }

         int index;
         for(index = 0; index < ids.length; ++index) {
            if (!ids[index].equals(this.charObst.getObstID())) {
               this.obstacleHash.remove(ids[index]);
            }
         }

         for(index = 0; index < obstacles.length; ++index) {
            this.obstacleHash.put(obstacles[index].getObstID(), obstacles[index]);
            this.drawObst(obstacles[index]);
            // Redraws the selector when it sits on the new obstacle's center block, since the
            // sprite was just drawn over it.
            if (this.selectorOn && obstacles[index].getThX() == this.selectorX && obstacles[index].getThY() == this.selectorY) {
               this.drawSelector();
            }
         }
      }

      this.repaint();
   }

   /**
    * Draws a stored obstacle by ID; an unknown ID returns without drawing or repainting.
    */
   public void drawObst(String obstID) throws Exception {
      Obstacle obstacle = new Obstacle();
      synchronized(TServeReceive.syncAll) {
         if (!this.obstacleHash.containsKey(obstID)) {
            return;
         }

         obstacle = (Obstacle)this.obstacleHash.get(obstID);
         this.drawObst(obstacle);
      }

   }

   /**
    * An obstacle placed on the view's center block becomes charObst, then it is stored and drawn.
    */
   public void addObst(String obstID, Obstacle obstacle) throws Exception {
      synchronized (TServeReceive.syncAll) {
         int thX = obstacle.getThX();
         int thY = obstacle.getThY();
         if ((thX == this.intVisibleX + blocksInScreen / 2) && (thY == this.intVisibleY + blocksInScreen / 2)) {
            this.charObst = obstacle;
         }
         this.obstacleHash.put(obstID, obstacle);
         this.drawObst(obstacle);
      }
   }

   /**
    * Stores the main character without drawing it; callers draw later through setVisibleLand or
    * redraw.
    */
   public void setMainCharObst(String obstID, Obstacle obstacle) throws Exception {
      this.charObst = obstacle;
      synchronized(TServeReceive.syncAll) {
         this.obstacleHash.put(obstID, obstacle);
      }

   }

   /**
    * The footprint starts at thX - thWidth / 2: thX 112 with width 3 covers blocks 111 to 113, and
    * with width 2 covers 111 and 112. With a view corner at x 100 and 25-pixel blocks, block 111
    * lands at pixel 275.
    */
   public void drawObst(Obstacle obstacle) throws Exception {
      int thX = obstacle.getThX();
      int thY = obstacle.getThY();
      int elevation = obstacle.getElevation();
      int thWidth = obstacle.getThWidth();
      int thHeight = obstacle.getThHeight();
      int left = thX - thWidth / 2;
      int top = thY - thHeight / 2;
      synchronized(TServeReceive.syncAll) {
         int healthPoints;
         // Character sprites are looked up by obstName, while every other lookup below uses
         // stratName.
         if (obstacle.stratName.indexOf("data/image/character") != -1 && this.thContext.characterImageHash.containsKey(obstacle.obstName)) {
            StratImage image = (StratImage)this.thContext.characterImageHash.get(obstacle.obstName);
            if (this.blnSpriteHealth) {
               // health bar: gray part for remaining health, red part for lost health
               healthPoints = obstacle.getHealthPoints();
               double healthValue = (new Integer(healthPoints)).doubleValue();
               int healthPointsMax = obstacle.getHealthPointsMax();
               // Example: 30 of 40 points gives 0.75; with 19-pixel blocks and height 1 the gray
               // part is rint(14.25) = 14 pixels and the red part 5. Negative health clamps to 0,
               // making the bar all red.
               double ratio = healthValue / (new Integer(healthPointsMax)).doubleValue();
               if (ratio < 0.0D) {
                  ratio = 0.0D;
               }

               int grayHeight = (int)Math.rint(ratio * (new Integer(this.blockSizeH * thHeight)).doubleValue());
               int redHeight = this.blockSizeH * thHeight - grayHeight;
               Color oldColor = this.cGraph.getColor();
               this.cGraph.setColor(Color.GRAY);
               this.cGraph.fillRect((left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH, this.blockSizeW * thWidth, grayHeight);
               this.cGraph.setColor(Color.RED);
               this.cGraph.fillRect((left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH + grayHeight, this.blockSizeW * thWidth, redHeight);
               this.cGraph.setColor(oldColor);
            }

            // The sprite is overlaid after the bar, at the footprint's top-left pixel.
            image.overlayImage(this.cGraph, (left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH);
         } else if (this.thContext.creatureImageHash.containsKey(obstacle.stratName)) {
            // Character paths naming bodyhead are not drawn in this branch.
            if (obstacle.stratName.indexOf("data/image/character") != -1 && obstacle.stratName.indexOf("bodyhead") == -1) {
               StratImage image = (StratImage)this.thContext.creatureImageHash.get(obstacle.stratName);
               if (this.blnSpriteHealth) {
                  healthPoints = obstacle.getHealthPoints();
                  double healthValue = (new Integer(healthPoints)).doubleValue();
                  int healthPointsMax = obstacle.getHealthPointsMax();
                  double ratio = healthValue / (new Integer(healthPointsMax)).doubleValue();
                  if (ratio < 0.0D) {
                     ratio = 0.0D;
                  }

                  int grayHeight = (int)Math.rint(ratio * (new Integer(this.blockSizeH * thHeight)).doubleValue());
                  int redHeight = this.blockSizeH * thHeight - grayHeight;
                  Color oldColor = this.cGraph.getColor();
                  this.cGraph.setColor(Color.GRAY);
                  this.cGraph.fillRect((left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH, this.blockSizeW * thWidth, grayHeight);
                  this.cGraph.setColor(Color.RED);
                  this.cGraph.fillRect((left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH + grayHeight, this.blockSizeW * thWidth, redHeight);
                  this.cGraph.setColor(oldColor);
               }

               image.overlayImage(this.cGraph, (left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH);
            }

            // Creature sprites get the same bar and overlay from creatureImageHash, keyed by
            // stratName.
            if (obstacle.stratName.indexOf("data/image/creature") != -1) {
               if (this.blnSpriteHealth) {
                  healthPoints = obstacle.getHealthPoints();
                  double healthValue = (new Integer(healthPoints)).doubleValue();
                  int healthPointsMax = obstacle.getHealthPointsMax();
                  double ratio = healthValue / (new Integer(healthPointsMax)).doubleValue();
                  if (ratio < 0.0D) {
                     ratio = 0.0D;
                  }

                  int grayHeight = (int)Math.rint(ratio * (new Integer(this.blockSizeH * thHeight)).doubleValue());
                  int redHeight = this.blockSizeH * thHeight - grayHeight;
                  Color oldColor = this.cGraph.getColor();
                  this.cGraph.setColor(Color.GRAY);
                  this.cGraph.fillRect((left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH, this.blockSizeW * thWidth, grayHeight);
                  this.cGraph.setColor(Color.RED);
                  this.cGraph.fillRect((left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH + grayHeight, this.blockSizeW * thWidth, redHeight);
                  this.cGraph.setColor(oldColor);
               }

               ((StratImage)this.thContext.creatureImageHash.get(obstacle.stratName)).overlayImage(this.cGraph, (left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH);
            } else {
               if (this.blnSpriteHealth) {
                  healthPoints = obstacle.getHealthPoints();
                  double healthValue = (new Integer(healthPoints)).doubleValue();
                  int healthPointsMax = obstacle.getHealthPointsMax();
                  double ratio = healthValue / (new Integer(healthPointsMax)).doubleValue();
                  if (ratio < 0.0D) {
                     ratio = 0.0D;
                  }

                  int grayHeight = (int)Math.rint(ratio * (new Integer(this.blockSizeH * thHeight)).doubleValue());
                  int redHeight = this.blockSizeH * thHeight - grayHeight;
                  Color oldColor = this.cGraph.getColor();
                  this.cGraph.setColor(Color.GRAY);
                  this.cGraph.fillRect((left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH, this.blockSizeW * thWidth, grayHeight);
                  this.cGraph.setColor(Color.RED);
                  this.cGraph.fillRect((left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH + grayHeight, this.blockSizeW * thWidth, redHeight);
                  this.cGraph.setColor(oldColor);
               }

               ((StratImage)this.thContext.creatureImageHash.get(obstacle.stratName)).overlayImage(this.cGraph, (left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH);
            }
         } else if (obstacle.stratName.indexOf("data/image/character") != -1) {
            // With no cached image, an ImageLoader is built with the kind string and its run() is
            // called directly on this thread while holding syncAll; nothing is drawn for the
            // obstacle in this call.
            this.thContext.new ImageLoader("character", obstacle).run();
         } else if (obstacle.stratName.indexOf("data/image/creature") != -1) {
            this.thContext.new ImageLoader("creature", obstacle).run();
         } else {
            this.thContext.new ImageLoader("movable", obstacle).run();
         }
      }

      int blockX;
      int blockY;
      synchronized(TServeReceive.syncAll) {
         // draw the mask images that lie over the obstacle's blocks
         for(blockX = left; blockX < left + thWidth; ++blockX) {
            for(blockY = top; blockY < top + thHeight; ++blockY) {
               AreaBlockKey key = new AreaBlockKey(blockX, blockY, elevation);
               Object masks = this.imageMaskHash.get(key);
               if (masks != null) {
                  Vector maskVector = (Vector)masks;
                  int size = maskVector.size();
                  for(int index = 0; index < size; ++index) {
                     StratImage maskImage = (StratImage)maskVector.elementAt(index);

                     // A failing mask prints its stack trace and the rest still draw.
                     try {
                        maskImage.overlayImage(this.cGraph, (blockX - this.intVisibleX) * this.blockSizeW, (blockY - this.intVisibleY) * this.blockSizeH);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               }
            }
         }
      }

      // The selector is redrawn if it sits on any footprint block; found breaks both loops after
      // the first match.
      if (this.selectorOn) {
         boolean found = false;

         for(blockX = left; blockX < left + thWidth; ++blockX) {
            for(blockY = top; blockY < top + thHeight; ++blockY) {
               if (blockX == this.selectorX && blockY == this.selectorY) {
                  this.drawSelector();
                  found = true;
                  break;
               }
            }

            if (found) {
               break;
            }
         }
      }

      this.repaint();
   }

   /**
    * Moves a stored obstacle in place: its old footprint is restored to land, then the same
    * Obstacle object gets the new coordinates and is drawn there. An unknown ID returns without
    * repainting.
    */
   public void updateObst(String obstID, int x, int y, int elevation) throws Exception {
      synchronized(TServeReceive.syncAll) {
         if (!this.obstacleHash.containsKey(obstID)) {
            return;
         }

         Obstacle obstacle = (Obstacle)this.obstacleHash.get(obstID);
         int thX = obstacle.getThX();
         int thY = obstacle.getThY();
         int thWidth = obstacle.getThWidth();
         int thHeight = obstacle.getThHeight();
         int left = thX - thWidth / 2;
         int top = thY - thHeight / 2;
         // The old footprint is restored from the land-only copy before the obstacle moves.
         // Any part of that footprint that lies outside the view is skipped.
         this.cGraph.drawImage(this.visLandLandOnly, (left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH, (left - this.intVisibleX + thWidth) * this.blockSizeW, (top - this.intVisibleY + thHeight) * this.blockSizeH, (left - this.intVisibleX) * this.blockSizeW, (top - this.intVisibleY) * this.blockSizeH, (left - this.intVisibleX + thWidth) * this.blockSizeW, (top - this.intVisibleY + thHeight) * this.blockSizeH, null);
         // The restored land holds no selector, so it is drawn again when it sat on the old
         // footprint.
         if (this.selectorOn) {
            boolean found = false;

            for(int blockX = left; blockX < left + thWidth; ++blockX) {
               for(int blockY = top; blockY < top + thHeight; ++blockY) {
                  if (blockX == this.selectorX && blockY == this.selectorY) {
                     this.drawSelector();
                     found = true;
                     break;
                  }
               }

               if (found) {
                  break;
               }
            }
         }

         obstacle.setThX(x);
         obstacle.setThY(y);
         obstacle.setElevation(elevation);
         this.drawObst(obstacle);
      }

      this.repaint();
   }

   /**
    * The main character is updated by ID match without a table lookup, so charObst must be set;
    * other IDs must be in the table or the call does nothing.
    */
   public void updateObstHealth(String obstID, int healthPoints, int healthPointsMax) throws Exception {
      if (obstID.equals(this.charObst.getObstID())) {
         this.charObst.setHealthPoints(healthPoints);
         this.charObst.setHealthPointsMax(healthPointsMax);
         this.drawObst(this.charObst);
      } else {
         Obstacle obstacle;

         synchronized(TServeReceive.syncAll) {
            if (!this.obstacleHash.containsKey(obstID)) {
               return;
            }

            obstacle = (Obstacle)this.obstacleHash.get(obstID);
            obstacle.setHealthPoints(healthPoints);
            obstacle.setHealthPointsMax(healthPointsMax);
            this.drawObst(obstacle);
         }

      }
   }

   /**
    * Erases a stored obstacle and removes it from the table. The main character's ID is never
    * removed; both that case and an unknown ID still repaint.
    */
   public void removeObst(String obstID) throws Exception {
      synchronized (TServeReceive.syncAll) {
         if (!this.obstacleHash.containsKey(obstID)) {
            return;
         } else {
            if (!obstID.equals(this.charObst.getObstID())) {
               Obstacle obstacle = (Obstacle)this.obstacleHash.get(obstID);
               int thX = obstacle.getThX();
               int thY = obstacle.getThY();
               int elevation = obstacle.getElevation();
               int thWidth = obstacle.getThWidth();
               int thHeight = obstacle.getThHeight();
               int left = thX - thWidth / 2;
               int right = left + thWidth;
               int top = thY - thHeight / 2;
               int bottom = top + thHeight;
               int screenLeft = left - this.intVisibleX;
               int screenRight = right - this.intVisibleX;
               int screenTop = top - this.intVisibleY;
               int screenBottom = bottom - this.intVisibleY;
               // Only one side per axis is clamped: left or top to 0 when negative, otherwise
               // right or bottom to blocksInScreen. Example: left 98 with a view corner of 100 and
               // width 3 gives screen columns 0 to 1, so only column 0 is restored.
               if (screenLeft < 0) {
                  screenLeft = 0;
               } else if (screenRight > blocksInScreen) {
                  screenRight = blocksInScreen;
               }

               if (screenTop < 0) {
                  screenTop = 0;
               } else if (screenBottom > blocksInScreen) {
                  screenBottom = blocksInScreen;
               }

               int blockX;
               int blockY;
               // restore the bare land under the obstacle
               for(blockX = screenLeft; blockX < screenRight; ++blockX) {
                  for(blockY = screenTop; blockY < screenBottom; ++blockY) {
                     this.cGraph.drawImage(this.visLandLandOnly.getSubimage(blockX * this.blockSizeW, blockY * this.blockSizeH, this.blockSizeW, this.blockSizeH), blockX * this.blockSizeW, blockY * this.blockSizeH, null);
                  }
               }

               // blockX and blockY are reused as the footprint's world origin for the mask and
               // selector passes.
               blockX = thX - thWidth / 2;
               blockY = thY - thHeight / 2;

               // Masks on the footprint are overlaid again because restoring land just erased
               // them.
               for(int maskX = blockX; maskX < blockX + thWidth; ++maskX) {
                  for(int maskY = blockY; maskY < blockY + thHeight; ++maskY) {
                     AreaBlockKey key = new AreaBlockKey(maskX, maskY, elevation);
                     Object masks = this.imageMaskHash.get(key);
                     if (masks != null) {
                        Vector maskVector = (Vector)masks;
                        int size = maskVector.size();
                        for(int index = 0; index < size; ++index) {
                           StratImage maskImage = (StratImage)maskVector.elementAt(index);

                           try {
                              maskImage.overlayImage(this.cGraph, (maskX - this.intVisibleX) * this.blockSizeW, (maskY - this.intVisibleY) * this.blockSizeH);
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                        }
                     }
                  }
               }

               if (this.selectorOn) {
                  boolean found = false;

                  for(int selX = blockX; selX < blockX + thWidth; ++selX) {
                     for(int selY = blockY; selY < blockY + thHeight; ++selY) {
                        if (selX == this.selectorX && selY == this.selectorY) {
                           this.drawSelector();
                           found = true;
                           break;
                        }
                     }

                     if (found) {
                        break;
                     }
                  }
               }

               // Removed from the table only after all erasing, while still holding syncAll.
               this.obstacleHash.remove(obstID);
            }

         }
      }
      this.repaint();
   }

   /**
    * IDs are copied first because removeObst changes the table. The main character stays, since
    * removeObst skips its ID, and the nested lock on the same monitor is reentrant.
    */
   public void removeAllObst() throws Exception {
      synchronized(TServeReceive.syncAll) {
         Enumeration keys = this.obstacleHash.keys();
         String[] ids = new String[this.obstacleHash.size()];
         int index = 0;

         while(keys.hasMoreElements()) {
            String id = (String)keys.nextElement();
            ids[index++] = id;
         }

         for(index = 0; index < ids.length; ++index) {
            this.removeObst(ids[index]);
         }
      }

   }

   public void mousePressed(MouseEvent event) {
   }

   public void mouseEntered(MouseEvent event) {
   }

   public void mouseExited(MouseEvent event) {
   }

   public void mouseReleased(MouseEvent event) {
   }

   /**
    * Turns the click pixel into a view block by flooring the division, e.g. x 137 with 25-pixel
    * blocks gives 5.48, so block 5 and world x intVisibleX + 5. A click in the strip past the grid
    * yields block 25, outside the view.
    */
   public void mouseClicked(MouseEvent event) {
      Point point = event.getPoint();
      double x = point.getX();
      double y = point.getY();
      double blockXValue = x / (new Integer(this.blockSizeW)).doubleValue();
      double blockYValue = y / (new Integer(this.blockSizeH)).doubleValue();
      int blockX = (int)Math.floor(blockXValue);
      int blockY = (int)Math.floor(blockYValue);
      // Both action lists are emptied on every click, including double clicks.
      this.thContext.thConsole.actionList.removeAll();
      this.thContext.thConsole.actionList2.removeAll();
      // AWT reports a double click as a click with count 1 followed by one with count 2, so a
      // double click also runs this single-click work first.
      if (event.getClickCount() == 1) {
         // rightButton tests the bit with value 4 of the event's modifier mask.
         boolean rightButton = (event.getModifiers() & 4) != 0;
         boolean ctrlDown = event.isControlDown();
         if (this.selectorOn) {
            this.eraseSelector();
         }

         this.selectorOn = true;
         this.selectorX = this.intVisibleX + blockX;
         this.selectorY = this.intVisibleY + blockY;
         this.selectorD = this.intVisibleZ;
         if (rightButton & ctrlDown) {
            try {
               // attackAttacker returns x, y and elevation; -1 in the first slot leaves the
               // selector on the clicked block without drawing it.
               int[] attacker = this.thContext.thRemote.attackAttacker(this.thContext.serveID, new Integer(this.selectorX), new Integer(this.selectorY), new Integer(this.selectorD));
               if (attacker[0] != -1) {
                  this.selectorX = attacker[0];
                  this.selectorY = attacker[1];
                  this.selectorD = attacker[2];
                  this.drawSelector();
                  this.repaint();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else if (rightButton) {
            try {
               this.thContext.thRemote.attackNow(this.thContext.serveID, new Integer(this.selectorX), new Integer(this.selectorY), new Integer(this.selectorD));
            } catch (Exception e) {
               e.printStackTrace();
            }

            this.drawSelector();
            this.repaint();
         } else {
            // The same action names fill both console lists, and actionRect remembers which block
            // they belong to.
            String[] obstActionList = this.thContext.thRemote.getObstActionList(this.thContext.serveID, new Integer(this.selectorX), new Integer(this.selectorY), new Integer(this.selectorD));
            this.actionRect[0] = this.selectorX;
            this.actionRect[1] = this.selectorY;
            this.actionRect[2] = this.selectorD;

            for(int index = 0; index < obstActionList.length; ++index) {
               this.thContext.thConsole.actionList.add(obstActionList[index]);
            }

            for(int index = 0; index < obstActionList.length; ++index) {
               this.thContext.thConsole.actionList2.add(obstActionList[index]);
            }

            this.drawSelector();
            this.repaint();
         }
      } else if (event.getClickCount() == 2) {
         // Here the whole modifier mask must equal 4, unlike the bit test used for single clicks.
         if (event.getModifiers() == 4) {
            return;
         }

         if (this.selectorOn) {
            this.eraseSelector();
         }

         this.selectorOn = true;
         this.selectorX = this.intVisibleX + blockX;
         this.selectorY = this.intVisibleY + blockY;
         this.selectorD = this.intVisibleZ;
         this.drawSelector();
         this.repaint();

         try {
            // When targeting is pending, a pending move order takes priority and clears both
            // flags; otherwise a successful targetNow clears only selectTarget.
            if (this.selectTarget) {
               if (this.orderMoveB) {
                  this.thContext.thRemote.orderMove(this.thContext.serveID, this.orderMoveID, new Integer(this.selectorX), new Integer(this.selectorY), new Integer(this.selectorD));
                  this.orderMoveB = false;
                  this.selectTarget = false;
               } else if (this.thContext.thRemote.targetNow(this.thContext.serveID, new Integer(this.selectorX), new Integer(this.selectorY), new Integer(this.selectorD), this.selectTargetType)) {
                  this.selectTarget = false;
               } else {
                  // On failure selectTarget stays set, so the next double click retries; the
                  // dialog is rebuilt from the fields of the current disDialog, which must already
                  // exist.
                  this.thContext.thConsole.detailsTA.append(String.valueOf("\nUnable to target: x=" + this.selectorX + " y=" + this.selectorY + " z=" + this.selectorD));
                  this.thContext.thReceiver.disDialog = this.thContext.thReceiver.new TargetDisplayDialog(this.thContext, this.thContext.thReceiver.disDialog.strAffectName, this.thContext.thReceiver.disDialog.disComp, this.thContext.thReceiver.disDialog.isSingleTarget);
                  this.thContext.thReceiver.disDialog.show();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Overridden to call paint directly, skipping the default background fill before each repaint.
    */
   public void update(Graphics graphics) {
      this.paint(graphics);
   }

   /**
    * Before initialization visLand is null, so the area is filled with the graphics' current color
    * instead.
    */
   public void paint(Graphics graphics) {
      if (this.visLand != null) {
         graphics.setClip(0, 0, this.getSize().width, this.getSize().height);
         graphics.drawImage(this.visLand, 0, 0, this);
      } else {
         graphics.fillRect(0, 0, this.getSize().width, this.getSize().height);
      }

   }

   /**
    * Drops the references to both buffers before the superclass finalizer runs.
    */
   protected void finalize() throws Throwable {
      this.visLand = null;
      this.visLandLandOnly = null;
      super.finalize();
   }
}
