/*
 * An AWT editor for painting on a canvas image: square brush strokes, full background fills and
 * colors picked from the picture, saved as a serialized StratImage header plus a run-length
 * encoded pixel file. The frame listens to its buttons, palette lists and width field. The inner
 * ImageCanvas handles mouse input and paints from one shared BufferedImage, and every drawing path
 * writes to it through the frame's bufGraph. Drawn colors build up in the canvas palette, undo
 * snapshots stack up in undoVec, and the width field feeds freeHandW, which every brush and
 * pointer handler reads. main must show the frame before calling initializeImage, and the modal
 * helper dialogs block the calling handler until they close.
 */
package bim.rpg.imagescan;

import bim.rpg.strategy.image.StratImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

class StratImageDrawer extends Frame implements ActionListener,
        ItemListener, TextListener {
    /**
     * The drawing surface; its bufImage, and the frame's bufGraph, stay null until main calls
     * initializeImage.
     */
    ImageCanvas imageCanv = new ImageCanvas();
    /**
     * Screen size stored by main. InputDialog, ConfirmInputDialog and MessageDialog read it to
     * size and place themselves, so they must not be built before main sets it.
     */
    Dimension screenDim;

    // Load Image Panel
    TextField imageNameTF = new TextField();
    /**
     * Load Image reads a serialized StratImage from the path typed in imageNameTF, and a
     * successful Convert Image writes its header path back into that field.
     */
    Button loadB = new Button("Load Image");

    // Conversion Masks
    int redMask = 0xFFFFFFFF;
    /**
     * These starting values are overwritten in the constructor, which derives greenMask 0xFF00 and
     * redMask 0xFF0000 from blueMask; mouseClicked uses all three to split a pixel into channels.
     */
    int greenMask = 0xFFFFFFFF;
    int blueMask = 0xFF;

    // Top Panel
    Vector commonColorVec = new Vector();
    /**
     * Each label in commonColors describes the commonColorVec entry at the same index, an int[] of
     * {red, green, blue, packed rgb}. Selecting a label sets the brush color shown in sampleCanv.
     */
    java.awt.List commonColors = new java.awt.List(5);
    /**
     * The brush swatch: its sampleColor is the color that presses and drags paint with, and while
     * it is null strokes paint nothing.
     */
    SampleCanvas sampleCanv = new SampleCanvas();

    // Checkbox Group
    CheckboxGroup cbg = new CheckboxGroup();
    /**
     * Only one box can be selected at a time: mouseClicked acts only in Select Color mode, and
     * mousePressed starts a stroke only in Free Hand mode.
     */
    Checkbox selectCB = new Checkbox("Select Color", cbg, true);
    Checkbox drawCB = new Checkbox("Free Hand", cbg, false);

    // Free Hand Panel
    volatile boolean isDrawing = false;
    /**
     * isDrawing is true from a Free Hand press until the release or exit from the canvas;
     * lineWidthTF sets the brush side length held in freeHandW.
     */
    TextField lineWidthTF = new TextField();
    Button undoB = new Button("Undo Free Hand");

    // Free Hand Undo Items
    Vector undoVec = new Vector();
    /**
     * undoVec is a stack of undo packs, newest last, and each pack is a Vector of {int[] pixels,
     * int[] area} pairs. currentUndo collects the pairs of the stroke in progress and is pushed
     * onto undoVec when the stroke ends.
     */
    Vector currentUndo = new Vector();
    /**
     * Side of the square brush and pointer in pixels, or -1 while the width field holds no
     * positive integer, which makes the mouse handlers return early.
     */
    volatile int freeHandW = 1;

    // Generate File Panel
    Button convertB = new Button("Convert Image");
    /**
     * Colors whose filterColor flag was false in the last loaded StratImage; Convert Image writes
     * these colors with the flag false again.
     */
    Vector filterOutVec = new Vector();

    // Variables Used Within Inner Classes
    StratImageDrawer refThis;
    /**
     * Opens colorDialog, the editor for the brush palette; btnSelectPointerColor opens
     * colorDialog2, the editor for the pointer palette.
     */
    Button btnSelectColor = new Button("Select Color");
    ColorSelectorDialog colorDialog;

    // Free Hand Vectors
    Vector commonColorVec2 = new Vector();
    /**
     * Second palette with its own list, vector and swatch; only mouseMoved reads sampleCanv2, to
     * color the pointer preview square.
     */
    java.awt.List commonColors2 = new java.awt.List(5);
    SampleCanvas sampleCanv2 = new SampleCanvas();
    Button btnSelectPointerColor = new Button("Select Pointer Color");
    ColorSelectorDialog colorDialog2;

    // Mouse Image Vars
    int intMouseMoveX = -1;
    /**
     * Top-left corner of the pointer preview square last painted on the image.
     */
    int intMouseMoveY = -1;
    /**
     * Pixels that the pointer preview square covered, kept so they can be drawn back; null means
     * no preview is on the picture.
     */
    BufferedImage mouseMoveImage;
    /**
     * Graphics of bufImage, created by initializeImage. Every write to the picture goes through
     * it, except undo, which calls setRGB directly.
     */
    Graphics bufGraph;

    // Set Background Items
    Button btnSetBackground = new Button("Set Background Color");

    public static void main(String[] agrs) {
        StratImageDrawer frame = new StratImageDrawer();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        frame.screenDim = dim;
        // The frame takes the full screen width and the screen height minus 40 pixels.
        frame.setSize(dim.width, dim.height - 40); // TODO: maybe a better way
        // to handle this
        frame.setVisible(true);
        // The buffer takes the canvas's current size, so it can only be made after setVisible has
        // laid the canvas out; BufferedImage rejects a zero width or height.
        frame.imageCanv.initializeImage();
        // The swatches are widened to a third of the screen width after layout, and invalidate
        // plus validate make the layouts account for the new sizes.
        frame.sampleCanv.setSize((frame.screenDim.width / 3), frame.sampleCanv
                .getSize().height);
        frame.sampleCanv2.setSize((frame.screenDim.width / 3), frame.sampleCanv2
                    .getSize().height);
        frame.invalidate();
        frame.validate();
        frame.repaint();
    }

    /**
     * Builds the widgets and wires the listeners; the image buffer is not made here because the
     * canvas has no size yet.
     */
    StratImageDrawer() {
        // A 1x1 ARGB image, fully transparent when new, becomes the window icon.
        BufferedImage bufImg = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        setIconImage(bufImg);

        // Close Window
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the main window ends the program without saving.
                System.exit(0);
            }
        });

        // Mask Initializations
        greenMask = (blueMask << 8);
        redMask = (greenMask << 8);

        refThis = this;
        // The frame receives selections from both palette lists, and itemStateChanged tells them
        // apart by source.
        commonColors.addItemListener(this);
        commonColors2.addItemListener(this);

        // Init Color Dialog
        colorDialog = new ColorSelectorDialog(this, sampleCanv, commonColors, commonColorVec);
        colorDialog2 = new ColorSelectorDialog(this, sampleCanv2, commonColors2,
                commonColorVec2);

        // Top Panel(Select/Discard Area)
        add("North", btnSelectColor);
        btnSelectColor.addActionListener(this);

        // Image
        Panel imagePan = new Panel();
        imagePan.setLayout(new BorderLayout());
        imagePan.add("Center", imageCanv);
        add("Center", imagePan);
        // The canvas listens to its own mouse events, and its handlers reach the frame's fields
        // through the inner-class link.
        imageCanv.addMouseListener(imageCanv);
        imageCanv.addMouseMotionListener(imageCanv);

        // Bottom Panel
        Panel pan = new Panel();
        // Five rows from top to bottom: mode boxes and color buttons, brush width, image path,
        // Load, Convert.
        pan.setLayout(new GridLayout(5, 1));

        // Checkbox Panel
        Panel cboxPan = new Panel();
        cboxPan.setLayout(new GridLayout(1, 4));
        cboxPan.add(selectCB);
        cboxPan.add(drawCB);
        cboxPan.add(btnSelectPointerColor);
        btnSelectPointerColor.addActionListener(this);
        // Set Background
        cboxPan.add(btnSetBackground);
        btnSetBackground.addActionListener(this);
        pan.add(cboxPan);

        // Free Hand Panel
        Panel fhPan = new Panel();
        fhPan.setLayout(new BorderLayout());
        fhPan.add("West", new Label("Free Hand Line Width:"));
        fhPan.add("Center", lineWidthTF);
        lineWidthTF.addTextListener(this);
        // The field starts with the initial width of 1, so the text and freeHandW begin in
        // agreement.
        lineWidthTF.setText(String.valueOf(freeHandW));
        fhPan.add("East", undoB);
        undoB.addActionListener(this);
        pan.add(fhPan);

        // Load Image Panel
        Panel loadPan = new Panel();
        loadPan.setLayout(new BorderLayout());
        loadPan.add("West", new Label("Image File:"));
        loadPan.add("Center", imageNameTF);
        pan.add(loadPan);
        pan.add(loadB);
        loadB.addActionListener(this);

        // Write Image Panel
        pan.add(convertB);
        convertB.addActionListener(this);

        // Bottom Panel
        add("South", pan);
    }

    /**
     * Parses the width field on each edit. Text such as "abc", an empty field or "0" sets
     * freeHandW to -1, which turns off strokes, the pointer preview and stroke undo pushes until a
     * positive integer is typed; "5", for example, gives a 5x5 brush.
     */
    public void textValueChanged(TextEvent e) {
        String width = lineWidthTF.getText();
        int lineWidth = -1;

        try {
            lineWidth = Integer.parseInt(width);
        } catch (Exception e2) {
            freeHandW = -1;
            return;
        }

        if (lineWidth < 1) {
            freeHandW = -1;
            return;
        }

        freeHandW = lineWidth;
    }

    /**
     * Dispatches on the button label, so renaming a button means changing the matching string here
     * too.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        if (actionCommand.equals("Select Color")) {
            // The palette dialogs are modal, so show returns only after Close. Selections in the
            // list they hold still reach the frame's itemStateChanged while they are open.
            colorDialog.show();
        } else if (actionCommand.equals("Select Pointer Color")) {
            colorDialog2.show();
        } else if (actionCommand.equals("Set Background Color")) {
            // A new picker is built for each request, so colors typed into it last only until it
            // closes.
            ColorSelectorDialog2 dialog = new ColorSelectorDialog2(this);
            dialog.sampleCanv.setSize((screenDim.width / 3),
                    dialog.sampleCanv.getSize().height);
            dialog.show();

            // Cancel leaves the picture untouched. Otherwise Select closed the dialog with a color
            // chosen.
            if (dialog.cancelIt) {
                return;
            }

            Color color = dialog.getColorSelected();
            int x = 0;
            int y = 0;

            // The whole image is snapshotted before the fill so Undo can restore it. The 4-element
            // area {x, y, width, height} marks this full-rectangle case, while brush squares store
            // 3 elements {x, y, side}.
            Object[] changedArea = new Object[2];
            int[] rgbArray = imageCanv.bufImage.getRGB(x, y, imageCanv.bufImage.getWidth(), imageCanv.bufImage.getHeight(), null,
                    0, imageCanv.bufImage.getWidth());
            int[] yxwh = {x, y, imageCanv.bufImage.getWidth(), imageCanv.bufImage.getHeight()};
            changedArea[0] = rgbArray;
            changedArea[1] = yxwh;
            bufGraph.setColor(color);
            bufGraph.fillRect(x, y, imageCanv.bufImage.getWidth(), imageCanv.bufImage.getHeight());
            // The fill is a pack holding a single pair, so one Undo reverts it. The 20-pack trim
            // that runs when strokes end does not run here.
            Vector undoPack = new Vector();
            undoPack.addElement(changedArea);
            undoVec.addElement(undoPack);
            imageCanv.repaint(x, y, imageCanv.bufImage.getWidth(), imageCanv.bufImage.getHeight());

            // The fill color joins the canvas palette so Convert Image lists it in colorStore; the
            // contains test on the Integer value keeps the palette free of duplicates.
            if (!imageCanv.currentColorVec.contains(new Integer(color.getRGB()))) {
                imageCanv.currentColorVec.addElement(new Integer(color.getRGB()));
            }
        } else if (actionCommand.equals("Load Image")) {
            // Load Image File; Pick up necessary variables
            try {
                // Reads one StratImage object from the typed path; the finally block closes the
                // file stream whether or not the read or the cast succeeds.
                FileInputStream fis = new FileInputStream(
                        new File(imageNameTF.getText()));
                StratImage storedImg;
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    storedImg = (StratImage) ois.readObject();
                } finally {
                    fis.close();
                }
                // Both color lists are rebuilt from the loaded file, so colors drawn before
                // loading drop out of the palette.
                filterOutVec.removeAllElements();
                imageCanv.currentColorVec.removeAllElements();

                for (int i = 0; i < storedImg.filterColor.length; ++i) {
                    // Hidden colors are remembered in filterOutVec and flipped to visible in the
                    // loaded object, so the overlay below draws every color; Convert Image later
                    // restores their false flags from filterOutVec.
                    if (!storedImg.filterColor[i].booleanValue()) {
                        filterOutVec.addElement(new Integer(storedImg.colorStore[i]
                                .getRGB()));
                        storedImg.filterColor[i] = new Boolean(true);
                    }

                    imageCanv.currentColorVec.addElement(new Integer(
                            storedImg.colorStore[i].getRGB()));
                }

                // The buffer is cleared to the canvas size, then the loaded image is sized to the
                // canvas through StratImage's own methods and drawn over it.
                bufGraph.clearRect(0, 0, imageCanv.getSize().width, imageCanv
                        .getSize().height);
                storedImg.initializeImage(1, 1, imageCanv.getSize().width,
                        imageCanv.getSize().height);
                storedImg.overlayImage(bufGraph, 0, 0);
                imageCanv.repaint();
            } catch (Exception ex) {
                // Read, cast or drawing failures are only printed to the error stream; no dialog
                // is shown.
                ex.printStackTrace();
            }
        } else if (actionCommand.equals("Undo Free Hand")) {
            // An empty stack leaves the picture as it is.
            if (undoVec.size() == 0) {
                return;
            }

            // Pops the newest pack; its pairs are written back below.
            Vector undoPack = (Vector) undoVec.elementAt(undoVec.size() - 1);
            undoVec.removeElementAt(undoVec.size() - 1);
            int cut = undoPack.size();

            if (cut > 0) {
                Object[] changedArea = (Object[]) undoPack.elementAt(cut - 1);
                int[] rgbArray = (int[]) changedArea[0];
                int[] yxwh = (int[]) changedArea[1];

                // A 4-element area is the full-image snapshot of a background fill, restored in
                // one setRGB.
                if (yxwh.length == 4) {
                    imageCanv.bufImage.setRGB(yxwh[0], yxwh[1], yxwh[2], yxwh[3], rgbArray, 0, yxwh[2]);
                } else {
                    // Brush squares are restored newest to oldest, so where a stroke's squares
                    // overlap, the oldest snapshot, taken before the stroke touched those pixels,
                    // is written last and wins. For squares s0, s1, s2, the order is s2, s1, s0.
                    imageCanv.bufImage.setRGB(yxwh[0], yxwh[1], yxwh[2], yxwh[2], rgbArray, 0, yxwh[2]);

                    for (int t = cut - 2; t >= 0; --t) {
                        changedArea = (Object[]) undoPack.elementAt(t);
                        rgbArray = (int[]) changedArea[0];
                        yxwh = (int[]) changedArea[1];
                        imageCanv.bufImage.setRGB(yxwh[0], yxwh[1], yxwh[2], yxwh[2],
                                rgbArray, 0, yxwh[2]);
                    }
                }
            }

            // Repaints the whole canvas rather than each restored area.
            imageCanv.repaint();
        } else if (actionCommand.equals("Convert Image")) {
            // Remove the pointer from the image before writing
            if (mouseMoveImage != null) {
                bufGraph.drawImage(mouseMoveImage, intMouseMoveX,
                        intMouseMoveY, null);
                imageCanv.repaint(intMouseMoveX, intMouseMoveY, freeHandW,
                        freeHandW);
                mouseMoveImage = null;
            }

            // Get File Path
            String fPath;
            // First prompt: the path of the StratImage header file. InputDialog is modal, so show
            // returns only after Done with text or after Cancel.
            InputDialog input = new InputDialog(this, "Convert Image StratImage File Path Dialog");
            input.show();

            if (input.cancelIt) {
                return;
            }

            fPath = input.inputStr;

            // Get Image Width/Height
            int captureW = 1;
            int captureH = 1;

            // Only header paths with an "area" directory segment, written with either the platform
            // separator or a forward slash, ask for a tile grid; all other paths keep 1x1 and save
            // a single image.
            if (fPath.indexOf("area" + System.getProperty("file.separator")) != -1
                    || fPath.indexOf("area" + "/") != -1) {
                input = new InputDialog(this, "Convert Image StratImage Width Dialog", "1");
                input.show();

                if (input.cancelIt) {
                    return;
                }

                String widthS = input.inputStr;

                try {
                    // The width prompt accepts only a positive integer; anything else shows an
                    // error and abandons the conversion.
                    captureW = Integer.parseInt(widthS);
                } catch (Exception ex1) {
                    MessageDialog msgDiag = new MessageDialog(this, "Convert Image StratImage Width Dialog", "Error. Must be an integer.");
                    msgDiag.show();
                    return;
                }

                if (captureW < 1) {
                    MessageDialog msgDiag = new MessageDialog(this, "Convert Image StratImage Width Dialog", "Error. Must be a positive integer.");
                    msgDiag.show();
                    return;
                }

                input = new InputDialog(this, "Convert Image StratImage Height Dialog", "1");
                input.show();

                if (input.cancelIt) {
                    return;
                }

                String heightS = input.inputStr;

                try {
                    // The height prompt follows the same rule as the width.
                    captureH = Integer.parseInt(heightS);
                } catch (Exception ex1) {
                    MessageDialog msgDiag = new MessageDialog(this, "Convert Image StratImage Height Dialog",
                            "Error. Must be an integer.");
                    msgDiag.show();
                    return;
                }

                if (captureH < 1) {
                    MessageDialog msgDiag = new MessageDialog(this, "Convert Image StratImage Height Dialog",
                            "Error. Must be a positive integer.");
                    msgDiag.show();
                    return;
                }
            }

            // For a 2x3 grid this becomes "2,3"; for 1x1 it stays empty, and the typed paths are
            // used unchanged.
            String specification_captureS = "";

            if (captureW != 1 || captureH != 1) {
                specification_captureS = String.valueOf(captureW) + ","
                        + String.valueOf(captureH);
            }

            // Check file for overwrite
            File fCheck = new File(specification_captureS.length() == 0 ? fPath : fPath + specification_captureS + "," + "0"
                    + "," + "0");

            // For a grid, only the first tile's name is checked. With "maps/area/town" and a 2x3
            // grid, that name is "maps/area/town2,3,0,0".
            if (fCheck.exists()) {
                ConfirmInputDialog confirm = new ConfirmInputDialog(this,
                        "Convert Image File Overwrite Dialog",
                        "Do you want to overwrite an existing file?");
                confirm.show();

                if (confirm.isConfirmed() == false) {
                    return;
                }
            }

            // Get Data File Path
            String fPath2;
            // Second prompt: the path of the pixel data file, which the header stores as dataLoc.
            input = new InputDialog(this, "Convert Image Data Loc File Path Dialog");
            input.show();

            if (input.cancelIt) {
                return;
            }

            fPath2 = input.inputStr;

            // Test Data File Path
            int pos = fPath2.indexOf("data");

            // The data path must contain "data" exactly once and "image" exactly once; the second
            // indexOf starts one past the first match to look for another. "data/image/x" passes,
            // while "data/data/image/x" is refused.
            if (pos == -1) {
                MessageDialog msgDiag = new MessageDialog(this, "Convert Image File Choice Dialog", "Error. Must contain \"data\".");
                msgDiag.show();
                return;
            } else if (fPath2.indexOf("data", pos + 1) != -1) {
                MessageDialog msgDiag = new MessageDialog(this, "Convert Image File Choice Dialog", "Error. Must contain only one \"data\".");
                msgDiag.show();
                return;
            }

            pos = fPath2.indexOf("image");

            if (pos == -1) {
                MessageDialog msgDiag = new MessageDialog(this, "Convert Image File Choice Dialog", "Error. Must contain \"image\".");
                msgDiag.show();
                return;
            } else if (fPath2.indexOf("image", pos + 1) != -1) {
                MessageDialog msgDiag = new MessageDialog(this, "Convert Image File Choice Dialog", "Error. Must contain only one \"image\".");
                msgDiag.show();
                return;
            }

            // Test for system root directories
            File[] sysRootAr = File.listRoots();

            // Refuses any data path that starts with a file system root, compared
            // case-insensitively. On a system whose root is "/", "/data/image/x" is refused. Roots
            // longer than the path are skipped, which keeps substring in range.
            for (int rt = 0; rt < sysRootAr.length; ++rt) {
                String rootPath = sysRootAr[rt].getAbsolutePath();

                if (rootPath.length() > fPath2.length()) {
                    continue;
                }

                String check = rootPath.toLowerCase();

                if (check.equals(fPath2.substring(0, check.length()).toLowerCase())) {
                    MessageDialog msgDiag = new MessageDialog(this, "Convert Image File Choice Dialog", "Error. Use only relative paths, not absolute.");
                    msgDiag.show();
                    return;
                }
            }

            // Check file for overwrite
            fCheck = new File(specification_captureS.length() == 0 ? fPath2 : fPath2 + specification_captureS + "," + "0" + ","
                    + "0");

            // Same first-tile overwrite check, for the data file.
            if (fCheck.exists()) {
                ConfirmInputDialog confirm = new ConfirmInputDialog(this,
                        "Convert Image File Overwrite Dialog",
                        "Do you want to overwrite an existing file?");
                confirm.show();

                if (confirm.isConfirmed() == false) {
                    return;
                }
            }

            // Create image
            int xIndepStart;
            int yIndepStart;
            ObjectOutputStream oos;

            // Single-image case: the whole buffer becomes one header file and one data file.
            if (captureW == 1 && captureH == 1) {
                xIndepStart = 0;
                yIndepStart = 0;

                // Create image
                BufferedImage targetImg = imageCanv.bufImage;
                int width = targetImg.getWidth();
                double dWidth = new Integer(width).doubleValue();
                int height = targetImg.getHeight();
                int repeat = 0;
                int currentColor = -1;
                int currentRun = -1;
                double yValue = 0.0;

                int[] rgbArray = targetImg.getRGB(xIndepStart, yIndepStart, width, height, null, 0, width);

                try {
                    StratImage fImage = new StratImage();
                    fImage.originalWI = new Double(dWidth);
                    fImage.originalHI = new Double(new Integer(height).doubleValue());
                    // The header's color table is the canvas palette in insertion order. Each
                    // color is flagged false if it was hidden in the loaded file and true
                    // otherwise, and each gets an empty instruction Vector.
                    fImage.colorStore = new Color[imageCanv.currentColorVec
                            .size()];
                    fImage.filterColor = new Boolean[fImage.colorStore.length];
                    fImage.instructionVec = new Vector[fImage.colorStore.length];

                    for (int i = 0; i < fImage.colorStore.length; ++i) {
                        int current = ((Integer) imageCanv.currentColorVec
                                .elementAt(i)).intValue();
                        fImage.colorStore[i] = new Color(current);

                        if (filterOutVec.contains(new Integer(current))) {
                            fImage.filterColor[i] = new Boolean(false);
                        } else {
                            fImage.filterColor[i] = new Boolean(true);
                        }

                        fImage.instructionVec[i] = new Vector();
                    }

                    // The header records the data file's path so that a reader can find the
                    // pixels.
                    fImage.dataLoc = fPath2;

                    // The header goes to fPath and the run-length data to fPath2 below, each as
                    // its own serialized stream.
                    oos = new ObjectOutputStream(new FileOutputStream(new File(fPath)));
                    oos.writeObject(fImage);
                    oos.close();


                    Vector returnVec = new Vector();
                    int[] xyArray = new int[2];
                    // rgbArray is row-major with a scansize equal to the width, so loops works out
                    // to the width and parallel to the height.
                    int loops = rgbArray.length / height;
                    int parallel = rgbArray.length / width;

                    // Run-length encode each row as {count, color} pairs
                    for (int extern = 0; extern < parallel; ++extern) {
                        // Each row opens its first run with that row's first pixel, so runs never
                        // cross rows. A row A A B yields {2, A} and then {1, B}.
                        currentColor = targetImg.getRGB(0, extern);

                        for (int intern = 0; intern < loops; ++intern) {
                            int look = rgbArray[(extern * loops) + intern];

                            // A color change closes the current run, and the new pixel starts its
                            // own run through the increment below.
                            if (look != currentColor) {
                                int[] insert = new int[2];
                                insert[0] = repeat;
                                insert[1] = currentColor;

                                returnVec.addElement(insert);
                                repeat = 0;
                                currentColor = look;
                            }

                            ++repeat;
                        }

                        // Closes the row's last run and resets repeat so the next row starts
                        // counting from zero.
                        int[] insert = new int[2];
                        insert[0] = repeat;
                        insert[1] = currentColor;
                        returnVec.addElement(insert);
                        repeat = 0;
                    }

                    // The data file holds the pixel count followed by the Vector of {count, color}
                    // pairs. Each row's counts add up to the width, and all counts together add up
                    // to that pixel count.
                    oos = new ObjectOutputStream(new FileOutputStream(new File(fPath2)));
                    oos.writeObject(new Integer(rgbArray.length));
                    oos.writeObject(returnVec);
                    oos.close();

                    // Putting the header path in the load field lets Load Image reopen what was
                    // just saved.
                    imageNameTF.setText(fPath);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    MessageDialog msgDiag = new MessageDialog(this, "Convert Image File Write Dialog", "Error. Could not write the image files.");
                    msgDiag.show();
                }
            } else {
                // capture image as (captureW * captureH) number of different
                // smaller images
                BufferedImage origImg = imageCanv.bufImage;
                int origW = origImg.getWidth();
                int origH = origImg.getHeight();
                // Tile size uses integer division, so remainder pixels on the right and bottom are
                // not saved. A 1001-pixel width split 2 ways gives 500-wide tiles covering columns
                // 0 to 999.
                int w = (int) (origW / captureW);
                int h = (int) (origH / captureH);

                for (int cw = 0; cw < captureW; ++cw) {
                    for (int ch = 0; ch < captureH; ++ch) {
                        // Tile suffix ",cw,ch": with a 2x3 grid, the tile at column 1, row 2 is
                        // written to path + "2,3,1,2" for both the header and the data file.
                        String cw_ch = "," + String.valueOf(cw) + ",";
                        cw_ch = cw_ch + String.valueOf(ch);

                        // Create image
                        BufferedImage targetImg = origImg.getSubimage((cw * w), (ch * h), w, h);
                        // Create image
                        int width = targetImg.getWidth();
                        // The tile is a subimage of the main buffer and is read from its own 0,0
                        // origin; the encoding below matches the single-image case.
                        double dWidth = new Integer(width).doubleValue();
                        int height = targetImg.getHeight();
                        int repeat = 0;
                        int currentColor = -1;
                        int currentRun = -1;
                        double yValue = 0.0;
                        int[] rgbArray = targetImg.getRGB(0, 0, width,
                                height, null, 0, width);

                        try {
                            StratImage fImage = new StratImage();
                            fImage.originalWI = new Double(dWidth);
                            fImage.originalHI = new Double(new Integer(height)
                                    .doubleValue());
                            fImage.colorStore = new Color[imageCanv.currentColorVec
                                    .size()];
                            fImage.filterColor = new Boolean[fImage.colorStore.length];
                            fImage.instructionVec = new Vector[fImage.colorStore.length];

                            for (int i = 0; i < fImage.colorStore.length; ++i) {
                                int current = ((Integer) imageCanv.currentColorVec
                                            .elementAt(i)).intValue();
                                fImage.colorStore[i] = new Color(current);

                                if (filterOutVec.contains(new Integer(current))) {
                                    fImage.filterColor[i] = new Boolean(false);
                                } else {
                                    fImage.filterColor[i] = new Boolean(true);
                                }

                                fImage.instructionVec[i] = new Vector();
                            }

                            // Each tile's header points to the data file that carries the same
                            // suffix.
                            fImage.dataLoc = fPath2 + specification_captureS
                                    + cw_ch;
                            oos = new ObjectOutputStream(new FileOutputStream(new File(fPath + specification_captureS + cw_ch)));
                            oos.writeObject(fImage);
                            oos.close();

                            Vector returnVec = new Vector();
                            int[] xyArray = new int[2];
                            int loops = rgbArray.length / height;
                            int parallel = rgbArray.length / width;

                            // Run-length encode each row as {count, color} pairs
                            for (int extern = 0; extern < parallel;
                                    ++extern) {
                                currentColor = targetImg.getRGB(0, extern);

                                for (int intern = 0; intern < loops;
                                        ++intern) {
                                    int look = rgbArray[(extern * loops) +
                                        intern];

                                    if (look != currentColor) {
                                        int[] insert = new int[2];
                                        insert[0] = repeat;
                                        insert[1] = currentColor;

                                        returnVec.addElement(insert);
                                        repeat = 0;
                                        currentColor = look;
                                    }

                                    ++repeat;
                                }

                                int[] insert = new int[2];
                                insert[0] = repeat;
                                insert[1] = currentColor;
                                returnVec.addElement(insert);
                                repeat = 0;
                            }

                            oos = new ObjectOutputStream(new FileOutputStream(new File(fPath2 + specification_captureS + cw_ch)));
                            oos.writeObject(new Integer(rgbArray.length));
                            oos.writeObject(returnVec);
                            oos.close();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                            MessageDialog msgDiag = new MessageDialog(this, "Convert Image File Write Dialog", "Error. Could not write the image files.");
                            msgDiag.show();
                            // A failed tile stops the whole grid. Tiles already written stay on
                            // disk, and the load field is not updated.
                            return;
                        }
                    }
                }

                imageNameTF.setText(fPath);
            }
        }
    }

    /**
     * Shows the chosen palette entry in its swatch. Every add and remove keeps each list and its
     * vector at matching indexes, so the selected index finds the entry's channels. commonColors
     * sets the brush color and commonColors2 the pointer color.
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();

        if (source == commonColors) {
            int index = commonColors.getSelectedIndex();

            // A deselect leaves the swatch color as it was.
            if (index == -1) {
                return;
            }

            int[] rgb = (int[]) commonColorVec.elementAt(index);
            sampleCanv.sampleColor
                    = new Color(rgb[0], rgb[1], rgb[2]);
            sampleCanv.repaint();
        } else if (source == commonColors2) {
            int index = commonColors2.getSelectedIndex();

            if (index == -1) {
                return;
            }

            int[] rgb = (int[]) commonColorVec2.elementAt(index);
            sampleCanv2.sampleColor
                    = new Color(rgb[0], rgb[1], rgb[2]);
            sampleCanv2.repaint();
        }
    }

    // deep copy method for BufferedImages
    public static BufferedImage deepCopy(BufferedImage bi) {
        // copyData(null) allocates a new raster, so the returned image shares no pixels with bi,
        // and later drawing on either one leaves the other unchanged.
        ColorModel cm = bi.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = bi.copyData(null);

        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

    /**
     * Holds the picture and turns mouse input into color picks, brush strokes and the pointer
     * preview. Its handlers share the frame's brush width, undo stack and pointer fields.
     */
    class ImageCanvas extends Canvas implements MouseListener,
            MouseMotionListener {
        BufferedImage bufImage;
        /**
         * Colors put into the picture by stroke presses, background fills or loading, kept free of
         * duplicates; Convert Image turns it into the header's color table.
         */
        Vector currentColorVec = new Vector();

        public void initializeImage() {
            // TYPE_INT_RGB has no alpha channel, so getRGB returns opaque pixels, and the buffer
            // is fixed at the canvas size at the time of this call.
            bufImage = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_RGB);
            bufGraph = bufImage.getGraphics();
        }

        public void paint(Graphics gPtr) {
            if (bufImage != null) {
                // Copies the buffer to the screen; before initializeImage, nothing is drawn.
                gPtr.drawImage(bufImage, 0, 0, this);
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        /**
         * Leaving the canvas ends a stroke the way a release does; when no stroke is in progress,
         * it wipes the pointer preview so the square does not stay on the picture.
         */
        public void mouseExited(MouseEvent e) {
            if (freeHandW == -1) {
                return;
            }

            if (isDrawing) {
                isDrawing = false;
                undoVec.addElement(currentUndo);

                // The stack holds at most 20 packs: on reaching 21, the oldest is dropped, so only
                // the 20 latest strokes can be undone.
                if (undoVec.size() == 21) {
                    Vector oldRemove = (Vector) undoVec.elementAt(0);
                    undoVec.removeElementAt(0);
                    oldRemove = null;
                }
            } else {
                if (mouseMoveImage != null) {
                    bufGraph.drawImage(mouseMoveImage, intMouseMoveX,
                            intMouseMoveY, null);
                    imageCanv.repaint(intMouseMoveX, intMouseMoveY,
                            freeHandW, freeHandW);
                    mouseMoveImage = null;
                }
            }
        }

        public void mousePressed(MouseEvent e) {
            if (freeHandW == -1) {
                return;
            }

            // The preview is wiped first so the stroke's undo snapshot captures the real pixels,
            // not the pointer square.
            if (mouseMoveImage != null) {
                bufGraph.drawImage(mouseMoveImage, intMouseMoveX,
                        intMouseMoveY, null);
                imageCanv.repaint(intMouseMoveX, intMouseMoveY,
                        freeHandW, freeHandW);
                mouseMoveImage = null;
            }

            if (cbg.getSelectedCheckbox() == drawCB) {
                isDrawing = true;
                // A fresh pack starts even when no brush color is set. That stroke then pushes an
                // empty pack, which Undo pops with no change.
                currentUndo = new Vector();

                if (sampleCanv.sampleColor == null) {
                    return;
                }

                // The square is centered on the cursor, with its corner clamped at 0. A width of 5
                // at (1, 10) gives a corner of (0, 8).
                int xStart = Math.max(0, e.getX() - (freeHandW / 2));
                int yStart = Math.max(0, e.getY() - (freeHandW / 2));
                Object[] changedArea = new Object[2];
                // The covered pixels are saved before painting so Undo can write them back; the
                // array holds freeHandW*freeHandW values, row by row.
                int[] rgbArray = imageCanv.bufImage.getRGB(xStart, yStart, freeHandW,
                        freeHandW, null, 0, freeHandW);
                int[] yxwh = {xStart, yStart, freeHandW};
                changedArea[0] = rgbArray;
                changedArea[1] = yxwh;
                bufGraph.setColor(new Color(sampleCanv.sampleColor.getRGB()));
                bufGraph.fillRect(xStart, yStart, freeHandW, freeHandW);
                currentUndo.addElement(changedArea);

                // Only the press adds the brush color to the palette; drags in the same stroke use
                // the same swatch color.
                if (!imageCanv.currentColorVec.contains(
                        new Integer(sampleCanv.sampleColor.getRGB()))) {
                    imageCanv.currentColorVec.addElement(
                            new Integer(sampleCanv.sampleColor.getRGB()));
                }

                imageCanv.repaint(xStart, yStart, freeHandW, freeHandW);
            }
        }

        /**
         * Ends the stroke and pushes its pack, trimming the stack as mouseExited does.
         */
        public void mouseReleased(MouseEvent e) {
            if (freeHandW == -1) {
                return;
            }

            if (isDrawing) {
                isDrawing = false;
                undoVec.addElement(currentUndo);

                if (undoVec.size() == 21) {
                    Vector oldRemove = (Vector) undoVec.elementAt(0);
                    undoVec.removeElementAt(0);
                    oldRemove = null;
                }
            }
        }

        public void mouseClicked(MouseEvent e) {
            // In Select Color mode, the clicked pixel joins the brush palette and becomes the
            // brush color. Pixel 0xFF336699 gives red 51, green 102, blue 153 and the list label
            // "51 102 153", and the full pixel is kept as rgb[3].
            if (cbg.getSelectedCheckbox() == selectCB) {
                int clickPix = bufImage.getRGB(e.getX(), e.getY());
                int red = clickPix & redMask;
                int green = clickPix & greenMask;
                int blue = clickPix & blueMask;
                red = red >> 16;
                green = green >> 8;
                String insStr = String.valueOf(red + " " + green + " " + blue);
                int[] rgb = new int[4];
                rgb[0] = red;
                rgb[1] = green;
                rgb[2] = blue;
                rgb[3] = clickPix;
                commonColorVec.addElement(rgb);
                commonColors.add(insStr);
                sampleCanv.sampleColor = new Color(red, green, blue);
                sampleCanv.repaint();
            }
        }

        /**
         * Moves the pointer preview. It restores the pixels under the previous square; then, if
         * the new square lies fully inside the canvas, it saves the pixels the square will cover
         * and paints it in the pointer color.
         */
        public void mouseMoved(MouseEvent e) {
            if (freeHandW == -1) {
                return;
            }

            if (sampleCanv2.sampleColor == null) {
                return;
            }

            int xStart = e.getX() - (freeHandW / 2);
            int yStart = e.getY() - (freeHandW / 2);

            // Restoring first keeps old pointer squares off the picture; mouseMoveImage is
            // replaced or cleared below.
            if (mouseMoveImage != null) {
                bufGraph.drawImage(mouseMoveImage, intMouseMoveX,
                        intMouseMoveY, null);
                imageCanv.repaint(intMouseMoveX, intMouseMoveY,
                        freeHandW, freeHandW);
            }

            // The square must end strictly before the canvas edge. On a 100-wide canvas with width
            // 5, corners 0 through 94 pass and 95 does not. Outside that range, no preview is
            // drawn and nothing is left to restore.
            if (!(xStart < 0 || xStart + freeHandW >= imageCanv.getSize().width)
                    && !(yStart < 0 || yStart + freeHandW >= imageCanv.getSize().height)) {
                intMouseMoveX = xStart;
                intMouseMoveY = yStart;
            } else {
                mouseMoveImage = null;
                return;
            }

            // deep copy needed to get current image without currently drawn pointer,
            // which would be part of "getRGB()"
            mouseMoveImage = StratImageDrawer.this.deepCopy(imageCanv.bufImage);
            mouseMoveImage = mouseMoveImage.getSubimage(xStart, yStart, freeHandW, freeHandW);
            bufGraph.setColor(new Color(sampleCanv2.sampleColor.getRGB()));
            bufGraph.fillRect(xStart, yStart, freeHandW, freeHandW);
            imageCanv.repaint(xStart, yStart, freeHandW, freeHandW);
        }

        public void mouseDragged(MouseEvent e) {
            if (freeHandW == -1) {
                return;
            }

            // Each drag event during a stroke stamps one square at the reported position and
            // appends its snapshot to the current pack.
            if (isDrawing) {
                if (sampleCanv.sampleColor == null) {
                    return;
                }

                // Fill in square
                int xStart = Math.max(0, e.getX() - (freeHandW / 2));
                int yStart = Math.max(0, e.getY() - (freeHandW / 2));
                Object[] changedArea = new Object[2];
                int[] rgbArray = imageCanv.bufImage.getRGB(xStart, yStart, freeHandW,
                        freeHandW, null, 0, freeHandW);
                int[] yxwh = {xStart, yStart, freeHandW};
                changedArea[0] = rgbArray;
                changedArea[1] = yxwh;
                bufGraph.setColor(new Color(sampleCanv.sampleColor.getRGB()));
                bufGraph.fillRect(xStart, yStart, freeHandW, freeHandW);
                currentUndo.addElement(changedArea);
                imageCanv.repaint(xStart, yStart, freeHandW, freeHandW);
            }
        }
    }

    /**
     * A swatch that fills itself with sampleColor; while that is null it stays blank, and the
     * handlers that read it return early.
     */
    class SampleCanvas extends Canvas {
        Color sampleColor;

        public void paint(Graphics g) {
            if (sampleColor != null) {
                g.setColor(sampleColor);
                g.fillRect(0, 0, getSize().width, getSize().height);
            }
        }
    }

    /**
     * A modal text prompt: show blocks until Done with non-empty text, which leaves the text in
     * inputStr, or until Cancel, which sets cancelIt. Callers check cancelIt before they read
     * inputStr.
     */
    class InputDialog extends Dialog implements ActionListener {
        Button doneB = new Button("Done");
        Button cancelB = new Button("Cancel");
        volatile boolean cancelIt = false;
        volatile String inputStr = "";
        TextField inputTF = new TextField();

        InputDialog(Frame frame, String title) {
            super(frame, title, true);

            // Middle Panel
            Panel imageNamePan = new Panel();
            imageNamePan.setLayout(new GridLayout(4, 1));
            imageNamePan.add(new Label("Input Text:"));
            imageNamePan.add(inputTF);
            imageNamePan.add(doneB);
            doneB.addActionListener(this);
            imageNamePan.add(cancelB);
            cancelB.addActionListener(this);
            add("Center", imageNamePan);

            // Size and position come from screenDim, so the dialog must be built after main has
            // stored the screen size.
            setLocation(screenDim.width / 4, screenDim.height / 4);
            setSize(screenDim.width / 2, screenDim.height / 2);
        }

        /**
         * The same prompt with the field prefilled, used by the grid-size prompts, which default
         * to 1.
         */
        InputDialog(Frame frame, String title, String defaultInput) {
            super(frame, title, true);
            inputTF.setText(defaultInput);

            // Middle Panel
            Panel imageNamePan = new Panel();
            imageNamePan.setLayout(new GridLayout(4, 1));
            imageNamePan.add(new Label("Input Text:"));
            imageNamePan.add(inputTF);
            imageNamePan.add(doneB);
            doneB.addActionListener(this);
            imageNamePan.add(cancelB);
            cancelB.addActionListener(this);
            add("Center", imageNamePan);

            setLocation(screenDim.width / 4, screenDim.height / 4);
            setSize(screenDim.width / 2, screenDim.height / 2);
        }

        public void actionPerformed(ActionEvent e) {
            String action = e.getActionCommand();

            if (action.equals("Done")) {
                inputStr = inputTF.getText();

                // Empty text keeps the dialog open, so callers that get past the cancelIt check
                // see non-empty input.
                if (inputStr.length() == 0) {
                    return;
                }

                dispose();
            } else if (action.equals("Cancel")) {
                cancelIt = true;
                dispose();
            }
        }
    }

    /**
     * A modal yes/no prompt; isConfirmed is true only after Confirm, so any other way out reads as
     * no.
     */
    class ConfirmInputDialog extends Dialog implements ActionListener {
        Button btnConfirm = new Button("Confirm");
        Button btnCancel = new Button("Cancel");
        volatile boolean blnConfirmed = false;

        ConfirmInputDialog(Frame frame, String title, String msg) {
            super(frame, title, true);

            // Middle Panel
            Label lbMsg = new Label(msg);
            add("North", lbMsg);
            Label lb = new Label("");
            add("Center", lb);
            Panel pan = new Panel();
            pan.add(btnConfirm);
            btnConfirm.addActionListener(this);
            pan.add(btnCancel);
            btnCancel.addActionListener(this);
            add("South", pan);

            setLocation(screenDim.width / 4, screenDim.height / 4);
            setSize(screenDim.width / 2, screenDim.height / 2);
        }

        public boolean isConfirmed() {
            return blnConfirmed;
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            if (source == btnConfirm) {
                blnConfirmed = true;
                this.dispose();
            } else if (source == btnCancel) {
                blnConfirmed = false;
                this.dispose();
            }
        }
    }

    /**
     * A modal notice with a single Okay button; show returns once Okay disposes it.
     */
    class MessageDialog extends Dialog implements ActionListener {
        Button btnOkay = new Button("Okay");

        MessageDialog(Frame frame, String title, String msg) {
            super(frame, title, true);

            // Middle Panel
            Label lbMsg = new Label(msg);
            add("Center", lbMsg);
            Panel pan = new Panel();
            pan.add(btnOkay);
            btnOkay.addActionListener(this);
            add("South", pan);

            setLocation(screenDim.width / 4, screenDim.height / 4);
            setSize(screenDim.width / 2, screenDim.height / 2);
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == btnOkay) {
                dispose();
            }
        }
    }

    /**
     * Edits a palette owned by the frame. The list, vector and swatch passed in are the frame's
     * own objects, so adds and removes here change the frame's palette directly and keep list and
     * vector at matching indexes.
     */
    class ColorSelectorDialog extends Dialog implements ActionListener {
        SampleCanvas sampleCanv;
        Button addColor = new Button("Add Color");
        Button removeColor = new Button("Remove Color");
        TextField colorTF = new TextField();
        Button btnClose = new Button("Close");
        java.awt.List commonColors;
        Vector commonColorVec;

        ColorSelectorDialog(Frame frame, SampleCanvas sampleCanv,
                java.awt.List commonColors, Vector commonColorVec) {
            super(frame, "Color Selector Dialog", true);
            this.sampleCanv = sampleCanv;
            this.commonColors = commonColors;
            this.commonColorVec = commonColorVec;

            // Nine presets go into the list and, in the same order, into the vector, so list index
            // i and vector element i describe the same color.
            String insStr = String.valueOf("White: " + Color.white.getRed()
                    + "  " + Color.white.getGreen() + "  " + Color.white.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Red: " + Color.red.getRed() + "  "
                    + Color.red.getGreen() + "  " + Color.red.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Green: " + Color.green.getRed() + "  "
                    + Color.green.getGreen() + "  " + Color.green.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Blue: " + Color.blue.getRed() + "  "
                    + Color.blue.getGreen() + "  " + Color.blue.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Yellow: " + Color.yellow.getRed() + "  "
                    + Color.yellow.getGreen() + "  " + Color.yellow.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Black: " + Color.black.getRed() + "  "
                    + Color.black.getGreen() + "  " + Color.black.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Gray: " + Color.gray.getRed() + "  "
                    + Color.gray.getGreen() + "  " + Color.gray.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Dark Gray:" + Color.darkGray.getRed()
                    + "  " + Color.darkGray.getGreen() + "  "
                    + Color.darkGray.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Light Gray:" + Color.lightGray.getRed()
                    + "  " + Color.lightGray.getGreen() + "  "
                    + Color.lightGray.getBlue());
            commonColors.add(insStr);
            commonColorVec.addElement(new int[]{Color.white.getRed(),
                        Color.white.getGreen(), Color.white.getBlue(),
                        Color.white.getRGB()});
            commonColorVec.addElement(new int[]{Color.red.getRed(),
                        Color.red.getGreen(), Color.red.getBlue(),
                        Color.red.getRGB()});
            commonColorVec.addElement(new int[]{Color.green.getRed(),
                        Color.green.getGreen(), Color.green.getBlue(),
                        Color.green.getRGB()});
            commonColorVec.addElement(new int[]{Color.blue.getRed(),
                        Color.blue.getGreen(), Color.blue.getBlue(),
                        Color.blue.getRGB()});
            commonColorVec.addElement(new int[]{Color.yellow.getRed(),
                        Color.yellow.getGreen(), Color.yellow.getBlue(),
                        Color.yellow.getRGB()});
            commonColorVec.addElement(new int[]{Color.black.getRed(),
                        Color.black.getGreen(), Color.black.getBlue(),
                        Color.black.getRGB()});
            commonColorVec.addElement(new int[]{Color.gray.getRed(),
                        Color.gray.getGreen(), Color.gray.getBlue(),
                        Color.gray.getRGB()});
            commonColorVec.addElement(new int[]{Color.darkGray.getRed(),
                        Color.darkGray.getGreen(), Color.darkGray.getBlue(),
                        Color.darkGray.getRGB()});
            commonColorVec.addElement(new int[]{Color.lightGray.getRed(),
                        Color.lightGray.getGreen(), Color.lightGray.getBlue(),
                        Color.lightGray.getRGB()});

            // Top Panel
            Panel topPan = new Panel();
            topPan.setLayout(new BorderLayout());
            topPan.add("North", new Label("Available Colors:"));
            topPan.add("Center", commonColors);

            Panel tmpPan = new Panel();
            tmpPan.setLayout(new GridLayout(4, 1));
            tmpPan.add(new Label("New Color(format is NNN NNN NNN):"));
            tmpPan.add(colorTF);
            tmpPan.add(addColor);
            addColor.addActionListener(this);
            tmpPan.add(removeColor);
            removeColor.addActionListener(this);
            topPan.add("South", tmpPan);
            // The swatch handed in is placed in this dialog's layout, so the frame's swatch is
            // shown here.
            topPan.add("East", sampleCanv);
            add("Center", topPan);

            Panel tmpPan2 = new Panel();
            tmpPan2.add(btnClose);
            btnClose.addActionListener(this);
            add("South", tmpPan2);

            // Reads the screen size from the toolkit, because this dialog is built in the frame
            // constructor before main sets screenDim.
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

            setLocation((dim.width / 4), (dim.height / 4));
            setSize((dim.width / 2), (dim.height / 2));
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            if (source == btnClose) {
                dispose();
            } else if (source == addColor) {
                try {
                    String color = colorTF.getText();
                    // Parses "R G B" split at the first two spaces. "10 20 30" gives 10, 20, 30
                    // and a packed value of 0x0A141E, with no alpha bits. A missing space makes
                    // indexOf return -1, so substring or parseInt throws, and the input ends in
                    // the error dialog.
                    int colorR_index = color.indexOf(' ');
                    int colorG_index = color.indexOf(' ', colorR_index + 1);
                    int rgbInt_R = Integer.parseInt(color.substring(
                                0, colorR_index));
                    int rgbInt_G = Integer.parseInt(
                            color.substring(colorR_index + 1,
                                colorG_index));
                    int rgbInt_B = Integer.parseInt(
                            color.substring(colorG_index + 1));
                    if (rgbInt_R < 0 || rgbInt_R > 255 || rgbInt_G < 0
                            || rgbInt_G > 255 || rgbInt_B < 0 || rgbInt_B > 255) {
                        throw new IllegalArgumentException();
                    }
                    int[] rgb = new int[4];
                    rgb[0] = rgbInt_R;
                    rgb[1] = rgbInt_G;
                    rgb[2] = rgbInt_B;
                    rgb[3] = (rgbInt_R << 16) + (rgbInt_G << 8) + rgbInt_B;
                    commonColorVec.addElement(rgb);
                    // The list shows the text as typed, not a reformatted label.
                    commonColors.add(color);
                } catch (Exception ex) {
                    MessageDialog msgDiag = new MessageDialog(StratImageDrawer.this, "Color Selector Dialog", "Error. Format is NNN NNN NNN, each from 0 to 255.");
                    msgDiag.show();
                }
            } else if (source == removeColor) {
                int index = commonColors.getSelectedIndex();

                if (index == -1) {
                    return;
                }

                // List and vector are trimmed at the same index to stay aligned.
                commonColors.remove(index);
                commonColorVec.removeElementAt(index);
            }
        }
    }

    /**
     * A one-shot modal picker for the background fill, with its own list, vector and swatch, so
     * colors added here are not kept after it closes. The caller checks cancelIt and then reads
     * getColorSelected.
     */
    class ColorSelectorDialog2 extends Dialog implements ActionListener,
            ItemListener {
        SampleCanvas sampleCanv = new SampleCanvas();
        Button addColor = new Button("Add Color");
        Button removeColor = new Button("Remove Color");
        TextField colorTF = new TextField();
        Button btnSelect = new Button("Select");
        Button btnCancel = new Button("Cancel");
        java.awt.List commonColors = new java.awt.List(5);
        Vector commonColorVec = new Vector();
        volatile boolean cancelIt = false;
        Color colorSelected;

        /**
         * Builds an empty dialog under a new Frame, with no presets and no buttons.
         */
        ColorSelectorDialog2() {
            super(new Frame());
        }

        ColorSelectorDialog2(Frame frame) {
            super(frame, "Color Selector Dialog", true);
            String insStr = String.valueOf("White: " + Color.white.getRed()
                    + "  " + Color.white.getGreen() + "  " + Color.white.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Red: " + Color.red.getRed() + "  "
                    + Color.red.getGreen() + "  " + Color.red.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Green: " + Color.green.getRed() + "  "
                    + Color.green.getGreen() + "  " + Color.green.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Blue: " + Color.blue.getRed() + "  "
                    + Color.blue.getGreen() + "  " + Color.blue.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Yellow: " + Color.yellow.getRed() + "  "
                    + Color.yellow.getGreen() + "  " + Color.yellow.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Black: " + Color.black.getRed() + "  "
                    + Color.black.getGreen() + "  " + Color.black.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Gray: " + Color.gray.getRed() + "  "
                    + Color.gray.getGreen() + "  " + Color.gray.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Dark Gray:" + Color.darkGray.getRed()
                    + "  " + Color.darkGray.getGreen() + "  "
                    + Color.darkGray.getBlue());
            commonColors.add(insStr);
            insStr = String.valueOf("Light Gray:" + Color.lightGray.getRed()
                    + "  " + Color.lightGray.getGreen() + "  "
                    + Color.lightGray.getBlue());
            commonColors.add(insStr);

            int[] rgb = {Color.white.getRed(), Color.white.getGreen(),
                Color.white.getBlue(), Color.white.getRGB()};
            commonColorVec.addElement(rgb);

            rgb = new int[]{Color.red.getRed(),
                        Color.red.getGreen(), Color.red.getBlue(),
                        Color.red.getRGB()};
            commonColorVec.addElement(rgb);

            rgb = new int[]{Color.green.getRed(),
                        Color.green.getGreen(), Color.green.getBlue(),
                        Color.green.getRGB()};
            commonColorVec.addElement(rgb);

            rgb = new int[]{Color.blue.getRed(),
                        Color.blue.getGreen(), Color.blue.getBlue(),
                        Color.blue.getRGB()};
            commonColorVec.addElement(rgb);

            rgb = new int[]{Color.yellow.getRed(),
                        Color.yellow.getGreen(), Color.yellow.getBlue(),
                        Color.yellow.getRGB()};
            commonColorVec.addElement(rgb);

            rgb = new int[]{Color.black.getRed(),
                        Color.black.getGreen(), Color.black.getBlue(),
                        Color.black.getRGB()};
            commonColorVec.addElement(rgb);

            rgb = new int[]{Color.gray.getRed(),
                        Color.gray.getGreen(), Color.gray.getBlue(),
                        Color.gray.getRGB()};
            commonColorVec.addElement(rgb);

            rgb = new int[]{Color.darkGray.getRed(),
                        Color.darkGray.getGreen(), Color.darkGray.getBlue(),
                        Color.darkGray.getRGB()};
            commonColorVec.addElement(rgb);

            rgb = new int[]{Color.lightGray.getRed(),
                        Color.lightGray.getGreen(), Color.lightGray.getBlue(),
                        Color.lightGray.getRGB()};
            commonColorVec.addElement(rgb);

            // Top Panel
            Panel topPan = new Panel();
            topPan.setLayout(new BorderLayout());
            topPan.add("North", new Label("Available Colors:"));
            topPan.add("Center", commonColors);
            commonColors.addItemListener(this);

            Panel tmpPan = new Panel();
            tmpPan.setLayout(new GridLayout(4, 1));
            tmpPan.add(new Label("New Color(format is NNN NNN NNN):"));
            tmpPan.add(colorTF);
            tmpPan.add(addColor);
            addColor.addActionListener(this);
            tmpPan.add(removeColor);
            removeColor.addActionListener(this);
            topPan.add("South", tmpPan);
            topPan.add("East", sampleCanv);
            add("Center", topPan);

            Panel tmpPan2 = new Panel();
            tmpPan2.add(btnSelect);
            btnSelect.addActionListener(this);
            tmpPan2.add(btnCancel);
            btnCancel.addActionListener(this);
            add("South", tmpPan2);

            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

            setLocation((dim.width / 4), (dim.height / 4));
            setSize((dim.width / 2), (dim.height / 2));
        }

        /**
         * Null until Select closes the dialog with a list entry chosen.
         */
        public Color getColorSelected() {
            return colorSelected;
        }

        public void itemStateChanged(ItemEvent e) {
            // Shows the selected entry in this dialog's own swatch only; the frame's swatches are
            // unaffected.
            if (e.getSource() == commonColors) {
                int index = commonColors.getSelectedIndex();

                if (index == -1) {
                    return;
                }

                int[] rgb = (int[]) commonColorVec.elementAt(index);
                sampleCanv.sampleColor = new Color(rgb[0],
                        rgb[1], rgb[2]);
                sampleCanv.repaint();
            }
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            // Select needs a list selection; with none, the dialog stays open.
            if (source == btnSelect) {
                int index = commonColors.getSelectedIndex();

                if (index == -1) {
                    return;
                }

                int[] rgb = (int[]) commonColorVec.elementAt(index);
                colorSelected = new Color(rgb[0], rgb[1],
                        rgb[2]);
                dispose();
            } else if (source == btnCancel) {
                // Cancel closes the dialog without setting a color.
                cancelIt = true;
                dispose();
            } else if (source == addColor) {
                try {
                    String color = colorTF.getText();
                    int colorR_index = color.indexOf(' ');
                    int colorG_index = color.indexOf(' ', colorR_index + 1);
                    int rgbInt_R = Integer.parseInt(color.substring(
                                0, colorR_index));
                    int rgbInt_G = Integer.parseInt(
                            color.substring(colorR_index + 1,
                                colorG_index));
                    int rgbInt_B = Integer.parseInt(
                            color.substring(colorG_index + 1));
                    if (rgbInt_R < 0 || rgbInt_R > 255 || rgbInt_G < 0
                            || rgbInt_G > 255 || rgbInt_B < 0 || rgbInt_B > 255) {
                        throw new IllegalArgumentException();
                    }
                    int[] rgb = new int[4];
                    rgb[0] = rgbInt_R;
                    rgb[1] = rgbInt_G;
                    rgb[2] = rgbInt_B;
                    rgb[3] = (rgbInt_R << 16) + (rgbInt_G << 8) + rgbInt_B;
                    commonColorVec.addElement(rgb);
                    commonColors.add(color);
                } catch (Exception ex) {
                    MessageDialog msgDiag = new MessageDialog(StratImageDrawer.this, "Color Selector Dialog", "Error. Format is NNN NNN NNN, each from 0 to 255.");
                    msgDiag.show();
                }
            } else if (source == removeColor) {
                int index = commonColors.getSelectedIndex();

                if (index == -1) {
                    return;
                }

                commonColors.remove(index);
                commonColorVec.removeElementAt(index);
            }
        }
    }
}
