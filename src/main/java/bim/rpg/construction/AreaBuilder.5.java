package bim.rpg.construction;

import bim.rpg.strategy.AreaBlock;
import bim.rpg.strategy.AreaBlockKey;
import bim.rpg.strategy.CharCanvas2;
import bim.rpg.strategy.CreatureObstacle;
import bim.rpg.strategy.FindWayLocation;
import bim.rpg.strategy.Obstacle;
import bim.rpg.strategy.image.StratImage;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class AreaBuilder extends Frame implements ActionListener, ItemListener {
    AreaBuilder refThis;
    String statusSelectedPoint = "";
    String statusSelectedTile = "";

    /**
     * These maps are keyed by AreaBlockKey: gridTilesHash holds the tile image and gridBlocksHash
     * the AreaBlock for each block.
     */
    TreeMap gridBlocksHash = new TreeMap();
    TreeMap gridTilesHash = new TreeMap();
    TreeMap gridCreatures2Hash = new TreeMap(); //Hash of CreatureObstacle
    Hashtable hashCreatureImage = new Hashtable();
    Hashtable hashMovableImage = new Hashtable();
    EditorCanvas editCanv = new EditorCanvas();
    Hashtable tileHash = new Hashtable();
    StratImage treasureImage;

    /**
     * Area size is in blocks. At -1 every grid loop and bounds check skips all blocks.
     */
    int intAreaWidth = -1;
    int intAreaHeight = -1;
    TreeMap mapFindWay = new TreeMap();
    StratImage findWayImage;
    StratImage findWayImageNew;
    FindWayDialog findWayDialog;
    /**
     * This is true while waiting for the new find way location, and false while waiting for the
     * block to link it to.
     */
    boolean blnSelectingNewFindWay = true;
    int[] findWayLocNew = new int[2];

    /**
     * This counts the double clicks still to be taken as blocks affected by abPressurePlate.
     */
    int intPressurePlateCountDown = 0;
    AreaBlock abPressurePlate;

    class EditorCanvas extends Canvas implements MouseListener {
        BufferedImage canvDisplay; //The offscreen image.
        int intVisibleX = 0;
        int intVisibleY = 0;
        int blockSizeW = -1;
        int blockSizeH = -1;
        Point selPoint;
        boolean blnInitializedImageWidthHeight = false;

        EditorCanvas() {
            super();
            addMouseListener(this);
        }

        public void initializeECanv(boolean blnFillImage) {
            int xCanvSize = getSize().width;
            int yCanvSize = getSize().height;
            // Block size is the canvas size divided by blocksInScreen, rounded down. A 505 pixel
            // width with 10 blocks gives 50, leaving 5 pixels unused on the right. A canvas not
            // yet laid out gives 0 here, which later makes the click-to-grid division throw.
            blockSizeW = xCanvSize / CharCanvas2.blocksInScreen;
            blockSizeH = yCanvSize / CharCanvas2.blocksInScreen;
            canvDisplay = new BufferedImage(xCanvSize, yCanvSize,
                                            BufferedImage.TYPE_INT_ARGB);
            StratImage siGrass = (StratImage) tileHash.
                                 get("terraingrass1, 1, 1");
            try {
                treasureImage.initializeImage(1, 1, blockSizeW, blockSizeH);
                siGrass.initializeImage(1, 1, blockSizeW, blockSizeH);
                findWayImage.initializeImage(1, 1, blockSizeW, blockSizeH);
                findWayImageNew.initializeImage(1, 1, blockSizeW, blockSizeH);
                // Filling resets every block of the area to enterable grass, replacing whatever
                // gridTilesHash and gridBlocksHash held for those keys.
                if (blnFillImage) {
                    for (int xi = 0; xi < intAreaWidth; xi++) {
                        for (int yi = 0; yi < intAreaHeight; yi++) {
                            int[] loc = new int[2];
                            loc[0] = xi;
                            loc[1] = yi;
                            AreaBlockKey key = new AreaBlockKey(xi, yi, -1);
                            gridTilesHash.put(key, siGrass);
                            AreaBlock ab = new AreaBlock();
                            ab.setKey(key);
                            ab.enterable = new Boolean(true);
                            ab.setStrStratImage("terraingrass1, 1, 1");
                            gridBlocksHash.put(key, ab);
                        }
                    }
                    //repaint the display image to match background of blank image
                    for (int xi = 0; xi < CharCanvas2.blocksInScreen; xi++) {
                        for (int yi = 0; yi < CharCanvas2.blocksInScreen; yi++) {
                            if (xi < intAreaWidth && yi < intAreaHeight) {
                                siGrass.overlayImage(canvDisplay.
                                                     getGraphics(),
                                                     xi * blockSizeW,
                                                     yi * blockSizeH);
                            }
                            else {
                                //clear image
                                canvDisplay.getGraphics().
                                        clearRect(xi * blockSizeW,
                                                  yi * blockSizeH, blockSizeW,
                                                  blockSizeH);
                            }
                        }
                    }
                }
                statusSelectedTile = "terraingrass1, 1, 1";
                // Every tile image is scaled only on the first call; later calls rescale just the
                // treasure, grass and find way images.
                initializeImageWidthHeight();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (blnFillImage) {
                repaint();
            }
        }

        public void initializeImageWidthHeight() {
            // This runs once. The flag is set before the loop, so a failure part way through still
            // prevents a retry.
            if (blnInitializedImageWidthHeight) {
                return;
            }
            blnInitializedImageWidthHeight = true;
            try {
                for (Iterator it = tileHash.entrySet().iterator();
                             it.hasNext(); ) {
                    Map.Entry me = (Map.Entry) it.next();
                    StratImage sImg = (StratImage) me.getValue();
                    sImg.initializeImage(1, 1, blockSizeW, blockSizeH);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        //paint directly, without clearing the background first.
        public void update(Graphics g) {
            // The offscreen image is the full canvas size and covers it completely, so clearing
            // first is not needed.
            paint(g);
        }

        /**
         * When true, the next paint rebuilds the visible window from the maps instead of only
         * copying the offscreen image.
         */
        volatile boolean updateScroller = false;

        public void paint(Graphics g) {
            if (canvDisplay == null) {
                return;
            }
            // Only a scroll request rebuilds the offscreen image; other paints just copy it. The
            // flag is cleared before the rebuild, so a request set while it runs triggers another
            // rebuild on the next paint.
            if (updateScroller) {
                updateScroller = false;
                int[] loc = new int[2];
                //These loops are to handle when dealing with the 'corner'.
                for (int xi = intVisibleX; xi < intVisibleX + CharCanvas2.blocksInScreen;
                                 xi++) {
                    for (int yi = intVisibleY;
                                     yi < intVisibleY + CharCanvas2.blocksInScreen; yi++) {
                        if (xi < intAreaWidth && yi < intAreaHeight) {
                            loc[0] = xi;
                            loc[1] = yi;
                            redrawGridLoc(loc, false);
                        }
                        else {
                            //clear image
                            canvDisplay.getGraphics().
                                    clearRect( (xi - intVisibleX) * blockSizeW,
                                              (yi - intVisibleY) * blockSizeH,
                                              blockSizeW, blockSizeH);
                        }
                    }
                }
                CreatureObstacle creature;
                Obstacle creatureObs;
                int left;
                int right;
                int top;
                int bottom;
                //draw the creatures
                for (Iterator it = gridCreatures2Hash.entrySet().iterator();
                                 it.hasNext(); ) {
                    Map.Entry me = (Map.Entry) it.next();
                    creature = (CreatureObstacle) me.getValue();
                    creatureObs = creature.getObstacle();
                    left = creatureObs.getThX();
                    top = creatureObs.getThY();
                    int xSize = creatureObs.getThWidth();
                    int ySize = creatureObs.getThHeight();
                    // Obstacle coordinates are the creature's centre, so its footprint starts half
                    // a size back. For example, x 5 and width 3 give left 4 and an exclusive right
                    // of 7.
                    left -= (xSize / 2);
                    top -= (ySize / 2);
                    right = left + xSize;
                    bottom = top + ySize;
                    //redraw any creature that intersects with this view.
                    if ( (right > intVisibleX) &
                        (right <= intVisibleX + CharCanvas2.blocksInScreen)) {
                        if ( (bottom > intVisibleY) &
                            (bottom <= intVisibleY + CharCanvas2.blocksInScreen)) {
                            //draw creature
                            redrawCreature(creature);
                        }
                        else if ( (top >= intVisibleY) &
                                 (top < intVisibleY + CharCanvas2.blocksInScreen)) {
                            //draw creature
                            redrawCreature(creature);
                        }
                    }
                    else {
                        if ( (left >= intVisibleX) &
                            (left < intVisibleX + CharCanvas2.blocksInScreen)) {
                            if ( (bottom > intVisibleY) &
                                (bottom <= intVisibleY + CharCanvas2.blocksInScreen)) {
                                //draw creature
                                redrawCreature(creature);
                            }
                            else if ( (top >= intVisibleY) &
                                     (top < intVisibleY + CharCanvas2.blocksInScreen)) {
                                //draw creature
                                redrawCreature(creature);
                            }
                        }
                    }
                }
                if (selPoint != null) {
                    drawSelector();
                }
                // A pending find way location is in no map, so its marker must be drawn again
                // after each rebuild or it would vanish.
                if (findWayDialog != null && (!blnSelectingNewFindWay)) {
                    //draw simulated find way blocks.
                    try {
                        findWayImageNew.overlayImage(canvDisplay.getGraphics(),
                                (findWayLocNew[0] - intVisibleX) * blockSizeW,
                                (findWayLocNew[1] - intVisibleY) * blockSizeH);
                    }
                    catch (Exception e) {}
                }
            }
            g.drawImage(canvDisplay, 0, 0, this);
        }

        /**
         * This redraws one block together with its creature, which erases the selector from the
         * old point.
         */
        public void paintBackGround(int xi, int yi) {
            int[] loc = new int[2];
            loc[0] = xi;
            loc[1] = yi;
            redrawGridLoc(loc);
        }

        //draw the selected square
        public void drawSelector() {
            if (canvDisplay == null) {
                return;
            }
            if (selPoint == null) {
                return;
            }
            int xi = selPoint.x;
            int yi = selPoint.y;
            if (xi < intAreaWidth && yi < intAreaHeight) {
                if (!
                    (xi - intVisibleX >= 0 && yi - intVisibleY >= 0)) {
                    return;
                }
                if (!
                    (xi - intVisibleX < CharCanvas2.blocksInScreen &&
                     yi - intVisibleY < CharCanvas2.blocksInScreen)) {
                    return;
                }
                int f1x = (xi - intVisibleX) * blockSizeW;
                int f1y = (yi - intVisibleY) * blockSizeH;
                Graphics g = canvDisplay.getGraphics();
                Color c = g.getColor();
                g.setColor(Color.white);
                // The white frame is four 5 pixel bars that do not overlap. With 50 pixel blocks
                // they are 50x5 on top, 5x45 on the left, 45x5 at the bottom and 5x40 on the
                // right.
                g.fillRect(f1x, f1y, blockSizeW, 5);
                g.fillRect(f1x, f1y + 5, 5, blockSizeH - 5);
                g.fillRect(f1x + 5, f1y + blockSizeH - 5, blockSizeW - 5, 5);
                g.fillRect(f1x + blockSizeW - 5, f1y + 5, 5, blockSizeH - 10);
                //go across the diagonal!
                g.setColor(Color.black);
                g.drawLine(f1x, f1y, f1x + blockSizeW, f1y + blockSizeH);
                g.drawLine(f1x, f1y + blockSizeH, f1x + blockSizeW, f1y);
                g.setColor(c);
                repaint();
            }
        }

        public void redrawGridLoc(int[] loc) {
            redrawGridLoc(loc, true);
        }

        public void redrawGridLoc(int[] loc, boolean blnRedrawCreature) {
            // Cells outside the area or outside the visible window are skipped, so callers may
            // pass any location.
            if (loc[0] < 0 || loc[1] < 0) {
                return;
            }
            if (loc[0] >= intAreaWidth || loc[1] >= intAreaHeight) {
                return;
            }
            if (loc[0] < intVisibleX || loc[1] < intVisibleY) {
                return;
            }
            if (loc[0] >= intVisibleX + CharCanvas2.blocksInScreen ||
                loc[1] >= intVisibleY + CharCanvas2.blocksInScreen) {
                return;
            }
            // Layers are drawn in the order tile, creature, treasure, find way, so later ones end
            // up on top. A block missing from gridTilesHash or gridBlocksHash throws here, and the
            // error is only printed.
            try {
                // Keys always carry -1 as the third value, and lookups must use the same value to
                // match the stored keys.
                AreaBlockKey blockBase = new AreaBlockKey(loc[0], loc[1], -1);
                StratImage siBlock = (StratImage) gridTilesHash.get(blockBase);
                siBlock.overlayImage(canvDisplay.getGraphics(),
                                     (loc[0] - intVisibleX) * blockSizeW,
                                     (loc[1] - intVisibleY) * blockSizeH);
                //draw any applicable creature
                if (blnRedrawCreature &&
                    gridCreatures2Hash.containsKey(blockBase)) {
                    CreatureObstacle creature = (CreatureObstacle)
                            gridCreatures2Hash.get(blockBase);
                    if (hashCreatureImage.containsKey(creature.getFileName())) {
                        redrawCreature(creature);
                    }
                    else if (hashMovableImage.containsKey(
                            creature.getFileName())) {
                        redrawMovable(creature);
                    }
                }
                AreaBlock ab = ((AreaBlock) gridBlocksHash.get(blockBase));
                //place treasure chest image on top.
                if (ab.blockContents0.size() > 0) {
                    treasureImage.overlayImage(canvDisplay.getGraphics(),
                                               (loc[0] - intVisibleX) *
                                               blockSizeW,
                                               (loc[1] - intVisibleY) *
                                               blockSizeH);
                }
                //place find way image on top.
                if (mapFindWay.containsKey(blockBase)) {
                    findWayImage.overlayImage(canvDisplay.getGraphics(),
                                              (loc[0] - intVisibleX) * blockSizeW,
                                              (loc[1] - intVisibleY) * blockSizeH);
                }
                repaint();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void redrawCreature(CreatureObstacle creature) {
            try {
                Obstacle co = creature.getObstacle();
                int left = co.getThX();
                int top = co.getThY();
                int xSize = co.getThWidth();
                int ySize = co.getThHeight();
                left -= (xSize / 2);
                top -= (ySize / 2);
                int right = left + xSize;
                int bottom = top + ySize;
                StratImage siCreature = (StratImage) hashCreatureImage.
                        get(creature.getFileName());
                // The image is drawn from the top-left block of the footprint. Treasure and find
                // way markers on covered visible blocks are then drawn again so they stay on top
                // of the creature.
                siCreature.overlayImage(canvDisplay.getGraphics(),
                                        (left - intVisibleX) * blockSizeW,
                                        (top - intVisibleY) * blockSizeH);
                //draw treasure chests on all impacted blocks.
                for (int xi = left; xi < right; xi++) {
                    if (!
                        (xi >= intVisibleX &&
                         xi < intVisibleX + CharCanvas2.blocksInScreen)) {
                        continue;
                    }
                    for (int yi = top; yi < bottom; yi++) {
                        if (!
                            (yi >= intVisibleY &&
                             yi < intVisibleY + CharCanvas2.blocksInScreen)) {
                            continue;
                        }
                        AreaBlockKey key = new AreaBlockKey(xi, yi, -1);
                        AreaBlock ab = (AreaBlock) gridBlocksHash.get(key);
                        if (ab.blockContents0.size() > 0) {
                            treasureImage.overlayImage(canvDisplay.getGraphics(),
                                    (xi - intVisibleX) * blockSizeW,
                                    (yi - intVisibleY) * blockSizeH);
                        }
                        if (mapFindWay.containsKey(key)) {
                            findWayImage.overlayImage(canvDisplay.getGraphics(),
                                    (xi - intVisibleX) * blockSizeW,
                                    (yi - intVisibleY) * blockSizeH);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void redrawMovable(CreatureObstacle movable) {
            try {
                Obstacle co = movable.getObstacle();
                int left = co.getThX();
                int top = co.getThY();
                int xSize = co.getThWidth();
                int ySize = co.getThHeight();
                left -= (xSize / 2);
                top -= (ySize / 2);
                int right = left + xSize;
                int bottom = top + ySize;
                StratImage siMovable = (StratImage) hashMovableImage.
                                       get(movable.getFileName());
                // This works like redrawCreature, but only treasure markers are restored on top,
                // so find way markers under a movable stay covered.
                siMovable.overlayImage(canvDisplay.getGraphics(),
                                       (left - intVisibleX) * blockSizeW,
                                       (top - intVisibleY) * blockSizeH);
                //draw treasure chests on all impacted blocks.
                for (int xi = left; xi < right; xi++) {
                    if (!
                        (xi >= intVisibleX &&
                         xi < intVisibleX + CharCanvas2.blocksInScreen)) {
                        continue;
                    }
                    for (int yi = top; yi < bottom; yi++) {
                        if (!
                            (yi >= intVisibleY &&
                             yi < intVisibleY + CharCanvas2.blocksInScreen)) {
                            continue;
                        }
                        AreaBlockKey key = new AreaBlockKey(xi, yi, -1);
                        AreaBlock ab = (AreaBlock) gridBlocksHash.get(key);
                        if (ab.blockContents0.size() > 0) {
                            treasureImage.overlayImage(canvDisplay.getGraphics(),
                                    (xi - intVisibleX) * blockSizeW,
                                    (yi - intVisibleY) * blockSizeH);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void mousePressed(MouseEvent e) {}

        public void mouseReleased(MouseEvent e) {}

        public void mouseClicked(MouseEvent e) {
            //first check if doing pressure plate redirection; only double clicks count.
            if (intPressurePlateCountDown > 0 && e.getClickCount() == 2) {
                if (selPoint != null) {
                    paintBackGround(selPoint.x, selPoint.y);
                }
                // Pixels map to blocks by dividing by block size and adding the scroll offset.
                // With 50 pixel blocks, x 137 and intVisibleX 10 give column 12. Clicks past the
                // area edge are clamped to the last column or row.
                int gridX = e.getX() / blockSizeW;
                gridX += intVisibleX;
                if (gridX >= intAreaWidth) {
                    gridX = intAreaWidth - 1;
                }
                int gridY = e.getY() / blockSizeH;
                gridY += intVisibleY;
                if (gridY >= intAreaHeight) {
                    gridY = intAreaHeight - 1;
                }
                selPoint = new Point(gridX, gridY);
                statusSelectedPoint = selPoint.toString();
                updateStatus();
                drawSelector();
                repaint();
                AreaBlockKey keyFollower = new AreaBlockKey(gridX, gridY,
                        -1);
                // Each double click uses up one count. The link is recorded both ways: the
                // follower goes into the plate's from-keys, and the plate's key goes into the
                // follower's to-keys.
                intPressurePlateCountDown--;
                abPressurePlate.getPressurePlateFromKeys().addElement(
                        keyFollower);
                ( (AreaBlock) gridBlocksHash.get(keyFollower)).
                        getPressurePlateToKeys().addElement(
                                abPressurePlate.getKey());
                MessageDialog ins = new MessageDialog(refThis,
                        "Set Pressure Plate Dialog",
                        "Added pressure plate affected block.");
                ins.show();
                return;
            }
            //check if Find Way dialog is open.  If so get the click location
            //and add it to the find way map.
            if (findWayDialog != null) {
                int gridX = e.getX() / blockSizeW;
                gridX += intVisibleX;
                if (gridX >= intAreaWidth) {
                    gridX = intAreaWidth - 1;
                }
                int gridY = e.getY() / blockSizeH;
                gridY += intVisibleY;
                if (gridY >= intAreaHeight) {
                    gridY = intAreaHeight - 1;
                }
                // A find way is added in two clicks: first the new location, then an existing find
                // way block to link it to.
                if (blnSelectingNewFindWay) {
                    // Clicking a block that is already a find way location is ignored.
                    if (mapFindWay.containsKey(new AreaBlockKey(gridX, gridY,
                            -1))) {
                        return;
                    }
                    // The very first location has nothing to link to, so it is stored on its own
                    // and the dialog closes at once.
                    if (mapFindWay.size() == 0) {
                        FindWayLocation p1 = new FindWayLocation(new
                                AreaBlockKey(gridX, gridY, -1));
                        mapFindWay.put(new AreaBlockKey(gridX, gridY, -1), p1);
                        try {
                            findWayImage.overlayImage(canvDisplay.getGraphics(),
                                    (gridX -
                                     intVisibleX) * blockSizeW,
                                    (gridY - intVisibleY) * blockSizeH);
                        }
                        catch (Exception ieb) {
                            //just bypass repaint if outside of the visible area.
                        }
                        blnSelectingNewFindWay = true;
                        findWayDialog.dispose();
                        findWayDialog = null;
                    }
                    else {
                        try {
                            findWayImageNew.overlayImage(canvDisplay.getGraphics(),
                                    (gridX -
                                     intVisibleX) * blockSizeW,
                                    (gridY - intVisibleY) * blockSizeH);
                        }
                        catch (Exception ieb) {}
                        // The pending location is kept here and shown with findWayImageNew until a
                        // link target is clicked.
                        findWayLocNew[0] = gridX;
                        findWayLocNew[1] = gridY;
                        blnSelectingNewFindWay = false;
                    }
                }
                else {
                    //if the clicked block is already in the find way map,
                    //link the new location to it.
                    Object o = mapFindWay.get(new AreaBlockKey(gridX, gridY, -1));
                    // A click on a block not yet in the map does nothing, so the pending location
                    // stays until a valid target is chosen.
                    if (o != null) {
                        FindWayLocation p1 = (FindWayLocation) o;
                        // The new location is stored under its own key, holding the result of
                        // appendLocation on the clicked location.
                        p1 = p1.appendLocation(findWayLocNew);
                        mapFindWay.put(new AreaBlockKey(findWayLocNew[0],
                                findWayLocNew[1], -1), p1);
                        //clear the simulated location immediately
                        canvDisplay.getGraphics().
                                clearRect( (findWayLocNew[0] - intVisibleX) * blockSizeW,
                                          (findWayLocNew[1] - intVisibleY) * blockSizeH,
                                          blockSizeW, blockSizeH);
                        // Redrawing the cell puts back the tile and the regular find way marker in
                        // place of the pending one.
                        editCanv.redrawGridLoc(findWayLocNew);
                        blnSelectingNewFindWay = true;
                        findWayDialog.dispose();
                        findWayDialog = null;
                    }
                }
                editCanv.repaint();
                return;
            }
            if (selPoint != null) {
                paintBackGround(selPoint.x, selPoint.y);
            }
            int gridX = e.getX() / blockSizeW;
            gridX += intVisibleX;
            if (gridX >= intAreaWidth) {
                gridX = intAreaWidth - 1;
            }
            int gridY = e.getY() / blockSizeH;
            gridY += intVisibleY;
            if (gridY >= intAreaHeight) {
                gridY = intAreaHeight - 1;
            }
            selPoint = new Point(gridX, gridY);
            statusSelectedPoint = selPoint.toString();
            updateStatus();
            drawSelector();
            repaint();
        }

        public void mouseEntered(MouseEvent e) {}

        public void mouseExited(MouseEvent e) {}
    }
}
