/*
 * Builds a "movable" object for the strategy game: a CreatureObstacle assembled from the form
 * fields, a chosen body image and a list of item files, then serialized into the movables
 * directory. At startup the constructor fills the body list from the serialized image directory
 * and the global item list from the items directory. Choosing a body deserializes its StratImage,
 * draws it into PictureCanvas's buffer and records the body key in strCreatureBody, which Create
 * later parses and stores. Load reverses Create by refilling the form from a saved file, and
 * Delete removes a saved file. Each of these flows blocks on modal dialogs and reads the dialog's
 * flags after show returns.
 */
package bim.rpg.construction;

import bim.rpg.strategy.ABPersonality;
import bim.rpg.strategy.ClassMod;
import bim.rpg.strategy.CreatureObstacle;
import bim.rpg.strategy.ItemMod;
import bim.rpg.strategy.Obstacle;
import bim.rpg.strategy.RaceMod;
import bim.rpg.strategy.StatisticsMod;
import bim.rpg.strategy.WeightedAdvantage;
import bim.rpg.strategy.image.StratImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

class MovableBuilder extends Frame implements ActionListener, ItemListener{

    TextField       creatureName = new TextField(30);
    TextField       hpTF = new TextField(3);
    /**
     * When checked, Create passes rotate 0 to the Obstacle; when unchecked it passes -1, and Load
     * unchecks the box when the saved obstacle reports -1.
     */
    Checkbox    cbMovable = new Checkbox("Movable", true); // Default true
    /**
     * No control here edits this vector; Load replaces it with the loaded creature's vector, and
     * Create hands the same Vector object to the new creature's attackMod.
     */
    Vector      behaviorVec = new Vector();

    /**
     * Stays 1x1 until main stores the screen size, and the text, confirm and message dialogs take
     * their size and position from it.
     */
    Dimension   screenDim = new Dimension(1, 1);

    /**
     * Each entry is a serialized file name with its leading "movable" removed, so a file
     * "movableRock1, 1, 1" shows as "Rock1, 1, 1".
     */
    List        creatureBodyList = new List(3);      // Holds body files.

    TextArea    txtDescription = new TextArea(5, 80);
    /**
     * Holds item file names; Create reads each one from the items directory and adds it to the
     * creature's unequipped vector.
     */
    Choice      creatureUnequipped = new Choice();
    Button      removeUnE = new Button("Remove Item");
    Choice      itemsSelList = new Choice();
    Button      addUnE = new Button("Add Item");

    PictureCanvas   picCanv = new PictureCanvas();
    /**
     * Full serialized body key, such as "movable" + list entry + "1, 1, 1"; while it is empty,
     * Create stops before writing anything.
     */
    String      strCreatureBody = "";

    Button      loadB = new Button("Load Movable");
    Button      createCreature = new Button("Create Movable");
    Button      deleteCreature = new Button("Delete Movable");

    MovableBuilder      refThis;

    /**
     * The frame fills the screen width and the screen height less 40 pixels.
     */
    public static void main(String[] args){

        MovableBuilder mcw = new MovableBuilder();
        // Must be set before any dialog opens, since the dialogs size themselves from screenDim.
        mcw.screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        mcw.setSize(mcw.screenDim.width, mcw.screenDim.height - 40);
        mcw.setVisible(true);

        // Runs after setVisible so the canvas has a laid-out, non-zero size; a BufferedImage
        // cannot be created with zero width or height.
        mcw.picCanv.initializePCanv();
    }

    MovableBuilder(){

        // A 1x1 transparent image replaces the frame's default icon.
        this.setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));


        this.addWindowListener(new WindowAdapter(){
                public void windowClosing(WindowEvent ev){
                    System.exit(0);
                }
            }
        );

        refThis = this;

        // Read and place creature body names.
        try{
            // Builds user.dir + "install/image/area/serialized", inserting a separator first only
            // if user.dir lacks a trailing one.
            String fileSep = System.getProperty("file.separator");
            String dirS = System.getProperty("user.dir");
            if(!dirS.endsWith(fileSep)){
                dirS += fileSep;
            }
            dirS += "install" + fileSep + "image" + fileSep;
            dirS += "area" + fileSep + "serialized";
            File dirF = new File(dirS);
            // File.list returns null when the directory is missing or unreadable, which leaves the
            // body list empty.
            String[] files = dirF.list();
            if(files !=  null){  // Handles no file null return.
                String[] files2 = files;
                if(files2.length > 0){
                    Arrays.sort(files2);
                }
                for(int i=0; i < files2.length; ++i){
                    // Only names starting with the seven-character "movable" prefix are listed,
                    // and substring(7) strips exactly that prefix.
                    if(files2[i].startsWith("movable")){
                        String tmpS = files2[i].substring(7);
                        this.creatureBodyList.add(tmpS);
                    }
                }
            }
        }catch(Exception ex){
            // Any other failure while building the list ends the program.
            ex.printStackTrace();
            System.exit(0);
        }

        Panel p1 = new Panel();
        p1.setLayout(new GridLayout(3, 2));
        p1.add(new Label("Movable Name:"));
        p1.add(this.creatureName);
        p1.add(new Label("Health Points:"));
        p1.add(this.hpTF);
        p1.add(this.cbMovable);
        p1.add(new Label(""));
        this.add("North", p1);

        // Build and configure center container with list and picture comps.
        Panel p2 = new Panel();
        p2.setLayout(new GridLayout(1, 2));
            // Left Panel.
            Panel leftCenterP = new Panel();
            leftCenterP.setLayout(new BorderLayout());
            leftCenterP.add("North", new Label("Movable Images:"));
                // Left Panel of image list, description and items.
                Panel leftpleftCenterP = new Panel();
                leftpleftCenterP.setLayout(new GridLayout(3,1));
                // The list fills the first of three stacked rows; the description box and the item
                // controls fill the other two.
                leftpleftCenterP.add(this.creatureBodyList);
                this.creatureBodyList.addItemListener(this);
            // Description
            Panel leftbottomleftCenterP = new Panel();
            leftbottomleftCenterP.setLayout(new BorderLayout());
            leftbottomleftCenterP.add("North", new Label("Description:"));
            leftbottomleftCenterP.add("Center", txtDescription);
            leftpleftCenterP.add(leftbottomleftCenterP);
                // Items.
                Panel lowertopleftpleftCenterP = new Panel();
                lowertopleftpleftCenterP.setLayout(new GridLayout(6,1));
                lowertopleftpleftCenterP.add(new Label("Items In Movable:"));
                lowertopleftpleftCenterP.add(this.creatureUnequipped);
                lowertopleftpleftCenterP.add(this.removeUnE);
                this.removeUnE.addActionListener(this);
                lowertopleftpleftCenterP.add(new Label("Global Items:"));
                lowertopleftpleftCenterP.add(this.itemsSelList);
                lowertopleftpleftCenterP.add(this.addUnE);
                this.addUnE.addActionListener(this);
            leftpleftCenterP.add(lowertopleftpleftCenterP);
        leftCenterP.add("Center", leftpleftCenterP);
        p2.add(leftCenterP);
        // Right picture canvas.
        p2.add(this.picCanv);

        // Add center panel.
        this.add("Center", p2);

        // Build and configure bottom Panel.
        Panel p3 = new Panel();
        p3.add(createCreature);
        createCreature.addActionListener(this);
        p3.add(loadB);
        loadB.addActionListener(this);
        p3.add(deleteCreature);
        this.deleteCreature.addActionListener(this);
        this.add("South", p3);

        // Initialize the global items list.
        this.initializeItemsList();
    }

    /**
     * Fills the global item choice with the sorted names in the "items" directory, relative to the
     * working directory. A missing directory, or a path that is not a directory, throws, prints a
     * stack trace and leaves the choice empty.
     */
    public void initializeItemsList(){

        try{
            File itemDir = new File("items");
            if(!itemDir.exists()){
                throw new Exception();
            }
            if(!itemDir.isDirectory()){
                throw new Exception();
            }
            String[] items = itemDir.list();
            // A null listing, such as from an I/O error, returns quietly without printing
            // anything.
            if(items == null) return;
            String[] itemsCopy = (String[])items;
            if(itemsCopy.length > 0){
                Arrays.sort(itemsCopy);
            }
            for(int i=0; i < itemsCopy.length; ++i){
                this.itemsSelList.add(itemsCopy[i]);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only events from the body list are handled. A deselection (index -1) is ignored, so the last
     * drawn body and strCreatureBody stay in place.
     */
    public void itemStateChanged(ItemEvent ev){

        if(ev.getSource() == this.creatureBodyList){
            if(this.creatureBodyList.getSelectedIndex() == -1){
                return;
            }
            String tmpS = "movable"; // This is key that the program needs to read the serialized file.
            tmpS += this.creatureBodyList.getSelectedItem();
            // Appending "1, 1, 1" gives the three digits that Create later parses as front, right
            // and back, so any body picked here yields 1, 1, 1.
            tmpS += "1, 1, 1";
            try{
                // Deserialize the image.
                String sep = System.getProperty("file.separator");
                // Reads from data/image/area/serialized relative to the working directory, using
                // the rebuilt key as the file name.
                ObjectInputStream ois = new ObjectInputStream(
                    new FileInputStream(new File("data" + sep + "image" + sep +
                    "area" + sep + "serialized" + sep + tmpS)));
                StratImage myImage = (StratImage)ois.readObject();  // Read the image file.
                ois.close();
                myImage.initializeImage(1, 1, this.picCanv.picImage.getWidth(), this.picCanv.picImage.getHeight());
                                                    // Gradient, body importances are set constant.
                Graphics imageGraphics = this.picCanv.picImage.getGraphics();
                // Clears the whole buffer first so the previous body does not show through the new
                // overlay.
                imageGraphics.clearRect(0, 0, this.picCanv.picImage.getWidth(), this.picCanv.picImage.getHeight());
                myImage.overlayImage(imageGraphics);
                this.picCanv.repaint();
                // Set only after a successful read and draw; if the read fails, the earlier key
                // stays and Create uses it.
                this.strCreatureBody = tmpS;
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Buttons use their labels as action commands by default, so each branch matches the event
     * against one button's command string.
     */
    public void actionPerformed(ActionEvent ev){

        String ac = ev.getActionCommand();
        if(ac.equals(this.createCreature.getActionCommand())){ // Create Movable.
            try{
                // Build the movable using the information.
                CreatureObstacle mst = new CreatureObstacle();

                // Create always marks the movable inanimate, whatever the checkbox says.
                mst.inanimate = new Boolean(true);  // Set movable to be inanimate.
                mst.setDescription(this.txtDescription.getText());

                mst.classMod = new ClassMod(0, 0);
                // An advantage built from two empty vectors, recalculated before being passed to
                // RaceMod.
                WeightedAdvantage wtadv = new WeightedAdvantage(new Vector(), new Vector());
                wtadv.recalculate();
                int[] tmpIA = new int[2];
                tmpIA[0] = 0;
                tmpIA[1] = 0;

                // The name field becomes the race name, and Load later reads it back from
                // raceMod.nameS.
                mst.raceMod = new RaceMod(this.creatureName.getText(), RaceMod.MOVABLE, 0, wtadv, 0, tmpIA, 0, 0);
                mst.raceMod.weightI = new Integer(0);

                mst.attackMod.behaviorVec = this.behaviorVec;

                // Statistics maximum setting.
                int[] tmpIA3 = new int[9]; // Need 9 total.
                // Indices 0 to 6 get StatisticsMod.MAX_STAT, index 7 gets 10 and index 8 gets 0;
                // the base array below fills the same slots with 25, 1 and 0.
                for(int i=0; i < 7; ++i){
                    tmpIA3[i] = StatisticsMod.MAX_STAT;
                }
                tmpIA3[7] = 10;
                tmpIA3[8] = 0;
                mst.statMod.setStatisticsMax(tmpIA3);
        // Statistics base values setting.
                int[] tmpIA4 = new int[9];
                for(int i=0; i < 7; ++i){
                    tmpIA4[i] = 25;
                }
                tmpIA4[7] = 1;
                tmpIA4[8] = 0;
                mst.statMod.setStatisticsBase(tmpIA4);

                // Health maximum and base.
                int[] tmpIA2 = new int[4];
                // Text that is not an integer throws NumberFormatException here, which the outer
                // catch prints, so no file is written.
                tmpIA2[0] = Integer.parseInt(this.hpTF.getText());
                tmpIA2[1] = 100;
                tmpIA2[2] = 100;
                tmpIA2[3] = 100;
                mst.statMod.setHealthMax(tmpIA2);
                // The same array serves as both maximum and current health, so both start at the
                // entered value in slot 0 and 100 in slots 1 to 3.
                mst.statMod.setHealth(tmpIA2);

                String tmpS2 = System.getProperty("file.separator");
                // Set the personality.
                mst.personMod = new ABPersonality(ABPersonality.NEUTRAL);
                // Without a chosen body the method returns silently, after all the work above and
                // before anything is saved.
                if(this.strCreatureBody.length() == 0){
                    return;
                }
                String tmpS = this.strCreatureBody;
                // The body name ends in "front, right, back" digits.
                int frontI = Integer.parseInt(tmpS.substring(tmpS.length() - 7, tmpS.length() - 6));
                int rightI = Integer.parseInt(tmpS.substring(tmpS.length() - 4, tmpS.length() - 3));
                int backI = Integer.parseInt(tmpS.substring(tmpS.length() - 1));
                // Uses '/' rather than the platform separator, and Load depends on this when it
                // cuts the name at lastIndexOf('/').
                tmpS = "data/image/area/serialized/" + tmpS;
                mst.stratBodyName = tmpS;

                int rotate = -1;

                if(this.cbMovable.getState()){
                    rotate = 0;
                }

                // The three parsed digits go to the Obstacle as front, right and back, together
                // with the rotate value chosen from the checkbox.
                Obstacle ob = new Obstacle(mst.raceMod.nameS, 0, 0,
                                          frontI, rightI, ItemMod.SIZEMEDIUM + 1, 0,
                                          backI, rotate, 0, mst.stratBodyName);
                // The obstacle's health max and current are both set from the entered health
                // value.
                ob.setHealthPointsMax(tmpIA2[0]);
                ob.setHealthPoints(tmpIA2[0]);
                mst.setObstacle(ob);

                String itemDirS = "items" + tmpS2;
                // Copies the choice's entries first, and each one is then used as a file name
                // under the items directory.
                String[] unisTemp = new String[this.creatureUnequipped.getItemCount()];
                for(int i=0; i < unisTemp.length; ++i){
                    unisTemp[i] = this.creatureUnequipped.getItem(i);
                }
                for(int i=0; i < unisTemp.length; ++i){
                    // An item file that is missing or unreadable is skipped without notice, so the
                    // saved movable holds only the items that loaded.
                    try{
                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
                            new File(itemDirS + unisTemp[i])));
                        ItemMod im = (ItemMod)ois.readObject();
                        ois.close();
                        mst.unequippedVec.addElement(im);
                    }catch(Exception ex){
                    }
                }

                // Allow user to enter the file name.
                TextInputDialog tid = new TextInputDialog(this, "Movable File Name Dialog",
                    "Movable File Name:");
                // The dialog is modal, so show blocks until Enter or Cancel disposes it, and only
                // then are its flags read.
                tid.show();
                if(tid.isCanceled()) return;
                String fileName = tid.getInputText();
                // Check to see if the input is correct.
                File fileF = new File("movables" + tmpS2 + fileName);
                // An existing file is overwritten only after the user confirms; Cancel returns
                // without saving.
                if(fileF.exists()){
                    ConfirmInputDialog cid = new ConfirmInputDialog(this, "Confirm Movable File Name Dialog",
                        "Movable with identical file name already exists. Confirm and overwrite?");
                    cid.show();
                    if(cid.isCanceled()) return;
                }

                mst.setFileName(fileName);

                // Save the movable to the filesystem.
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fileF));
                oos.writeObject(mst);
                oos.close();

                // Inform user that the movable has been created.
                new MessageDialog(this, "Movable File Created Dialog",
                                  "Movable \"" + fileName + "\" created.").show();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }else if(ac.equals(this.deleteCreature.getActionCommand())){ // Delete Movable.

            // Retrieve list of names.
            File creaturesDir = new File("movables");
            // A missing movables directory ends the action without a message; an empty one shows a
            // notice instead.
            if(!creaturesDir.exists()) return;
            String[] fileListT = creaturesDir.list();
            if(fileListT.length == 0){
                new MessageDialog(this, "Delete Movable Dialog", "The creatures folder is empty.").show();
                return;
            }
            String[] fileList = fileListT;
            Arrays.sort(fileList);
            List namesTL = new List(5);
            for(int i=0; i < fileList.length; ++i){
                namesTL.add(fileList[i]);
            }

            // Allow the user to select from the list.
            ListDialog selectL = new ListDialog(this, namesTL);
            // Modal show blocks until Okay with a selection or Cancel closes the dialog.
            selectL.show();
            if(selectL.cancelIt) return;

            // Okay closes the dialog only when a row is selected, so a selection is present
            // whenever cancelIt is false.
            String stmp = namesTL.getSelectedItem();
            String sep = System.getProperty("file.separator");
            stmp = "movables" + sep + stmp;
            File deleteFile = new File(stmp);
            // The file is deleted at once, with no confirmation step.
            deleteFile.delete();

        }else if(ac.equals(this.loadB.getActionCommand())){ // Load movable.

            // Retrieve list of names.
            File creaturesDir = new File("movables");
            if(!creaturesDir.exists()) return;
            String[] fileListT = creaturesDir.list();
            if(fileListT.length == 0){
                new MessageDialog(this, "Load Movable Dialog", "The creatures folder is empty.").show();
                return;
            }
            String[] fileList = fileListT;
            Arrays.sort(fileList);
            List namesTL = new List(5);
            for(int i=0; i < fileList.length; ++i){
                namesTL.add(fileList[i]);
            }

            // Allow the user to select from the list.
        	ListDialog selectL = new ListDialog(this, namesTL);
        	selectL.show();
        	if(selectL.cancelIt) return;

        	String stmp = namesTL.getSelectedItem();
            String sep = System.getProperty("file.separator");
            stmp = "movables" + sep + stmp;
            File readFile = new File(stmp);

            // This placeholder is replaced by the deserialized object; if reading fails, the
            // method returns before touching the form.
            CreatureObstacle mcreat = new CreatureObstacle();
    		try{
                FileInputStream fis = new FileInputStream(readFile);
                try{
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    mcreat = (CreatureObstacle)ois.readObject();
                }finally{
                    // Closing the underlying file stream in finally releases the file even when
                    // readObject or the cast throws.
                    fis.close();
                }
            }catch(Exception ex){
                ex.printStackTrace();
                return;
            }

            this.txtDescription.setText(mcreat.getDescription());
            this.creatureName.setText(mcreat.raceMod.nameS);

            // Adopts the loaded creature's behavior vector, so a following Create saves that same
            // Vector object.
            this.behaviorVec = mcreat.attackMod.behaviorVec;
            int[] hpArray = mcreat.statMod.getHealth();
            // Slot 0 of the stored health array is the value Create took from this field.
            this.hpTF.setText(String.valueOf(hpArray[0]));

            // -1 mirrors the rotate value Create writes when the box is unchecked; any other value
            // checks it.
            int mbool = mcreat.getObstacle().getMovable();
             if(mbool == -1)
              {
                 this.cbMovable.setState(false);

             }else{
                 this.cbMovable.setState(true);

             }

           String str = mcreat.stratBodyName;

            // Keeps only the text after the last '/', which turns the stored path back into the
            // key held by strCreatureBody.
            str = str.substring(str.lastIndexOf('/')+1);
            this.strCreatureBody = str;

            // Drops the seven-character "movable" prefix, then the seven-character digit tail; for
            // example "movableRock1, 1, 1" becomes "Rock1, 1, 1" and then "Rock".
            str = str.substring(7);

            str = str.substring(0, str.length() - 7);

            String[] tmpA = this.creatureBodyList.getItems();
            for(int i=0; i < tmpA.length; ++i){
                if(tmpA[i].equals(str)){
                    // List.select does not fire an ItemEvent, so strCreatureBody is set from the
                    // loaded name above; the picture keeps whatever body was last clicked. If no
                    // entry matches, the selection is left unchanged.
                    this.creatureBodyList.select(i);
                    break;
                }
            }

            // Replaces the item choice with the loaded item names, and a later Create looks each
            // name up as a file in the items directory.
            this.creatureUnequipped.removeAll();
            for(int i=0; i < mcreat.unequippedVec.size(); ++i){
                ItemMod im = (ItemMod)mcreat.unequippedVec.elementAt(i);
                this.creatureUnequipped.add(im.getItemName());
            }
    	}else if(ac.equals(this.addUnE.getActionCommand())){ // Add a full set item.
            int iT = this.itemsSelList.getSelectedIndex();
            if(iT == -1) return;

            // The same global item can be added more than once, and Create then loads one copy per
            // entry.
            this.creatureUnequipped.add(this.itemsSelList.getItem(iT));

        }else if(ac.equals(this.removeUnE.getActionCommand())){ // Remove a full set item.
            int iT = this.creatureUnequipped.getSelectedIndex();
            if(iT == -1) return;

            // Removes only the selected entry; with no selection nothing changes.
            this.creatureUnequipped.remove(iT);
    	}
    }

    /**
     * Shows an off-screen buffer that body selections draw into; paint only copies the buffer, so
     * drawing happens in itemStateChanged.
     */
    class PictureCanvas extends Canvas {

        BufferedImage picImage;

        public void paint(Graphics comp){

            // The buffer is null until initializePCanv runs, and paint draws nothing until then.
            if(this.picImage != null){
                comp.drawImage(this.picImage, 0, 0, this);
            }
        }

        public void initializePCanv(){ // Call only when the frame is visible.

            // The buffer is sized to the canvas at the moment of this call and is not resized if
            // the frame changes size later.
            this.picImage = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_RGB);
            this.repaint();
        }
    }

    /**
     * Modal picker that shows a caller-supplied List. The caller reads the List's selection and
     * cancelIt after show returns.
     */
    class ListDialog extends Dialog implements ActionListener{

        List thList;
        Button        doneB = new Button("Okay"),
                      cancelB = new Button("Cancel");
        /**
         * Volatile because the caller reads it on return from show, after the button handler has
         * set it.
         */
        volatile boolean       cancelIt = false;

        ListDialog(Frame parent, List thList){
            // Modal with an empty title, so show blocks the caller until dispose.
            super(parent, "", true);
            this.thList = thList;

            this.add("Center", thList);

            Panel p3 = new Panel();
            p3.add(this.doneB);
            this.doneB.addActionListener(this);
            p3.add(this.cancelB);
            this.cancelB.addActionListener(this);
            this.add("South", p3);

			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            this.setLocation(dim.width / 4, dim.height / 4);
            this.setSize(dim.width / 2, dim.height / 2);
        }

        public void actionPerformed(ActionEvent ev){
            String ascom = ev.getActionCommand();
            if(ascom.equals(this.doneB.getActionCommand())){
                // Okay with nothing selected returns without disposing, which keeps the dialog
                // open.
                if(this.thList.getSelectedIndex() == -1) return;
            }else if(ascom.equals(this.cancelB.getActionCommand())){
                this.cancelIt = true;
            }
            // Reached by Okay with a selection or by Cancel, and closing the dialog lets the
            // blocked show return.
            this.dispose();
        }
    }

    /**
     * Modal single-line prompt. The caller reads isCanceled and then getInputText once show
     * returns.
     */
    class TextInputDialog extends Dialog implements ActionListener{

        TextField         txtInput = new TextField();
        Button            btnEnter = new Button("Enter Text"),
                          btnCancel = new Button("Cancel");

        String            strInput = "";
        volatile boolean           blnCancel = false;

        TextInputDialog(Frame parent, String title, String labelS){
            super(parent, title, true);

            Panel p1 = new Panel();
            p1.setLayout(new GridLayout(1, 2));
            p1.add(new Label(labelS));
            p1.add(this.txtInput);
            this.add("North", p1);
            this.add("Center", new Label(""));

            Panel p2 = new Panel();
            p2.add(this.btnEnter);
            this.btnEnter.addActionListener(this);
            p2.add(this.btnCancel);
            this.btnCancel.addActionListener(this);
            this.add("South", p2);

        	// Sized and placed from the outer frame's screenDim, so it depends on main having
        	// stored the screen size.
        	this.setLocation(MovableBuilder.this.screenDim.width / 4, MovableBuilder.this.screenDim.height / 3);
        	this.setSize(MovableBuilder.this.screenDim.width / 2, MovableBuilder.this.screenDim.height / 3);
        }

        public String getInputText(){
            return this.strInput;
        }

        public boolean isCanceled(){
            return this.blnCancel;
        }

        public void actionPerformed(ActionEvent ev){
            Object src = ev.getSource();

            if(src == this.btnEnter){
                this.strInput = this.txtInput.getText();
                // Empty input returns without disposing, so the dialog stays open; the placeholder
                // is written, the thread sleeps 3000 ms and the field is cleared.
                if(this.strInput.length() == 0){
                    this.txtInput.setText("Enter text here."); // Flash if empty.
                    try{
                        Thread.sleep(3000);
                    }catch(Exception ex){}
                    this.txtInput.setText("");
                    return;
                }
                // Resets the cancel flag, so a non-empty Enter is reported as accepted.
                this.blnCancel = false;
                this.dispose();
            }else if(src == this.btnCancel){
                this.blnCancel = true;
                this.dispose();
            }
        }

    }

    /**
     * Modal yes/no prompt. Cancel sets blnCancel, while Confirm clears it and closes.
     */
    class ConfirmInputDialog extends Dialog implements ActionListener{

        Button            btnEnter = new Button("Confirm Action"),
                          btnCancel = new Button("Cancel");

        volatile boolean           blnCancel = false;

        ConfirmInputDialog(Frame parent, String title, String messageS){
            super(parent, title, true);

            this.add("North", new Label(messageS));
            this.add("Center", new Label(""));

            Panel p2 = new Panel();
            p2.add(this.btnEnter);
            this.btnEnter.addActionListener(this);
            p2.add(this.btnCancel);
            this.btnCancel.addActionListener(this);
            this.add("South", p2);

        	this.setLocation(MovableBuilder.this.screenDim.width / 4, MovableBuilder.this.screenDim.height / 3);
        	this.setSize(MovableBuilder.this.screenDim.width / 2, MovableBuilder.this.screenDim.height / 3);
        }

        public boolean isCanceled(){
            return this.blnCancel;
        }

        public void actionPerformed(ActionEvent ev){
            Object src = ev.getSource();

            if(src == this.btnEnter){
                this.blnCancel = false;
                this.dispose();
            }else if(src == this.btnCancel){
                this.blnCancel = true;
                this.dispose();
            }
        }
    }

    /**
     * Modal notice with a single Okay button, built from one message string or from a vector with
     * one label per element.
     */
    class MessageDialog extends Dialog implements ActionListener{

        Button btnOkay = new Button("Okay");

        MessageDialog(Frame parent, String title, String message){
            super(parent, title, true);

            this.add("Center", new Label(message));

            Panel p = new Panel();
            p.add(this.btnOkay);
            this.btnOkay.addActionListener(this);
            this.add("South", p);

        	this.setLocation(MovableBuilder.this.screenDim.width / 4, MovableBuilder.this.screenDim.height / 3);
        	this.setSize(MovableBuilder.this.screenDim.width / 2, MovableBuilder.this.screenDim.height / 3);
        }

        MessageDialog(Frame parent, String title, Vector messageVec){
            super(parent, title, true);

            Panel p1 = new Panel();
            // Uses one grid row per vector element, each shown through string concatenation of the
            // element.
            p1.setLayout(new GridLayout(messageVec.size(), 1));
            for(int i=0; i < messageVec.size(); ++i){
                p1.add(new Label(messageVec.elementAt(i) + ""));
            }
            this.add("North", p1);
            this.add("Center", new Label(""));

            Panel p = new Panel();
            p.add(this.btnOkay);
            this.btnOkay.addActionListener(this);
            this.add("South", p);

            this.setLocation(MovableBuilder.this.screenDim.width / 4, MovableBuilder.this.screenDim.height / 3);
            this.setSize(MovableBuilder.this.screenDim.width / 2, MovableBuilder.this.screenDim.height / 3);
        }

        public void actionPerformed(ActionEvent ev){
            if(ev.getSource() == this.btnOkay){
                this.dispose();
            }
        }

    }
}
