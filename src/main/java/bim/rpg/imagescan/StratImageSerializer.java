/*
 * Edits the per-color filter flags of a serialized StratImage and writes a new StratImage file.
 * Load reads the file named in the top text field, sizes the image to the canvas and fills three
 * parallel structures by palette index: colorList with RGB values, filterList with flag text, and
 * filterVec with the flags themselves. Filter on/off flips one index in all three and in
 * currentImage. Serialize copies filterVec back into the image, asks before overwriting, and
 * writes a fresh StratImage that reuses the palette, flags, dataLoc and original sizes but gets an
 * empty instruction Vector per color.
 */
package bim.rpg.imagescan;

import bim.rpg.strategy.image.StratImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

class StratImageSerializer extends Frame
    implements ActionListener
{

    ImageCanvas imageCanv;
    TextField imageTF;
    Button loadB;
    /**
     * Row i describes colorStore[i]; its selected index picks the entry that Filter on/off
     * toggles.
     */
    List colorList;
    /**
     * Row i shows filter flag i as "i: true" or "i: false" and is rebuilt in place on each toggle.
     */
    List filterList;
    /**
     * Holds one Boolean per palette index, in the same order as both lists. Serialize copies it
     * back into filterColor.
     */
    Vector filterVec;
    Button serializeB;
    TextField serializeTF;
    /**
     * Set by Load, drawn by ImageCanvas, and updated by toggles and Serialize.
     */
    StratImage currentImage;
    Button changeB;

    public static void main(String[] args)
    {
        StratImageSerializer stratimageserializer = new StratImageSerializer();
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        stratimageserializer.setSize(dimension.width, dimension.height - 40);
        stratimageserializer.setVisible(true);
    }

    StratImageSerializer()
    {
        imageCanv = new ImageCanvas();
        imageTF = new TextField();
        loadB = new Button("Load Image");
        colorList = new List(5);
        filterList = new List(5);
        filterVec = new Vector();
        serializeB = new Button("Serialize Image");
        serializeTF = new TextField();
        changeB = new Button("Filter on/off");
        setIconImage(new BufferedImage(1, 1, 2));
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent windowevent)
            {
                System.exit(0);
            }

        }
);
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        panel.add("Center", imageCanv);
        Panel panel1 = new Panel();
        panel1.setLayout(new GridLayout(3, 1));
        panel1.add(new Label("Image File:"));
        panel1.add(imageTF);
        panel1.add(loadB);
        loadB.addActionListener(this);
        panel.add("South", panel1);
        add("Center", panel);
        Panel panel2 = new Panel();
        panel2.setLayout(new BorderLayout());
        Panel panel3 = new Panel();
        panel3.setLayout(new GridLayout(1, 2));
        Panel panel4 = new Panel();
        panel4.setLayout(new BorderLayout());
        panel4.add("North", new Label("Color List:"));
        panel4.add("Center", colorList);
        panel3.add(panel4);
        Panel panel5 = new Panel();
        panel5.setLayout(new BorderLayout());
        panel5.add("North", new Label("Use Image Color:"));
        panel5.add("Center", filterList);
        panel3.add(panel5);
        panel2.add("Center", panel3);
        Panel panel6 = new Panel();
        panel6.setLayout(new GridLayout(4, 1));
        panel6.add(changeB);
        changeB.addActionListener(this);
        panel6.add(new Label("Serialize As:"));
        panel6.add(serializeTF);
        panel6.add(serializeB);
        panel2.add("South", panel6);
        serializeB.addActionListener(this);
        add("South", panel2);
    }

    /**
     * Branches on the action command, which for these buttons is their label text. A label changed
     * in the constructor must be changed here too. Exceptions from every branch are printed.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        String s = actionevent.getActionCommand();
        try
        {
            if(s.equals("Load Image"))
            {
                // The file stream is closed in the finally block even when readObject throws.
                FileInputStream fileinputstream = new FileInputStream(new File(imageTF.getText()));
                try
                {
                    currentImage = (StratImage)(new ObjectInputStream(fileinputstream)).readObject();
                }
                finally
                {
                    fileinputstream.close();
                }
                // The image is sized to the canvas as it is at load time.
                currentImage.initializeImage(1, 1, imageCanv.getSize().width, imageCanv.getSize().height);
                imageCanv.repaint();
                // All three are cleared before refilling so their indexes restart at 0 and match
                // colorStore indexes.
                filterVec.removeAllElements();
                colorList.removeAll();
                filterList.removeAll();
                for(int i = 0; i < currentImage.colorStore.length; i++)
                {
                    // A row reads like "3: 255  0  0" for palette entry 3 with red 255, green 0,
                    // blue 0.
                    colorList.add(String.valueOf(i + ": " + currentImage.colorStore[i].getRed() + "  " + currentImage.colorStore[i].getGreen() + "  " + currentImage.colorStore[i].getBlue()));
                    filterVec.addElement(currentImage.filterColor[i]);
                    if(currentImage.filterColor[i])
                        filterList.add(String.valueOf(i + ": true"));
                    else
                        filterList.add(String.valueOf(i + ": false"));
                }

                return;
            }
            if(s.equals("Serialize Image"))
            {
                // Before any load there is nothing to write, so the click does nothing.
                if(currentImage == null)
                    return;
                // filterVec got one entry per palette index at load and holds any toggles since.
                for(int j = 0; j < currentImage.filterColor.length; j++)
                    currentImage.filterColor[j] = (Boolean)filterVec.elementAt(j);

                imageCanv.repaint();
                File file = new File(serializeTF.getText());
                if(file.exists())
                {
                    // The dialog is modal, so show blocks until Confirm or Cancel disposes it. The
                    // flag starts false, so anything but Confirm aborts the write.
                    ConfirmInputDialog confirminputdialog = new ConfirmInputDialog(this, "Serialize Image File Overwrite Dialog", "Do you want to overwrite an existing file?");
                    confirminputdialog.show();
                    if(!confirminputdialog.isConfirmed())
                        return;
                }
                // The output file is opened, and so created or truncated, only after the overwrite
                // check has passed.
                ObjectOutputStream objectoutputstream = new ObjectOutputStream(new FileOutputStream(file));
                // The new object shares the array references of currentImage rather than copies of
                // them.
                StratImage stratimage = new StratImage();
                stratimage.colorStore = currentImage.colorStore;
                stratimage.filterColor = currentImage.filterColor;
                stratimage.dataLoc = currentImage.dataLoc;
                stratimage.originalWI = currentImage.originalWI;
                stratimage.originalHI = currentImage.originalHI;
                // One empty Vector per palette color, so a palette of 4 colors gets 4 empty
                // Vectors. No instruction data from the loaded image goes into this object.
                stratimage.instructionVec = new Vector[stratimage.colorStore.length];
                for(int k = 0; k < stratimage.colorStore.length; k++)
                    stratimage.instructionVec[k] = new Vector();

                objectoutputstream.writeObject(stratimage);
                objectoutputstream.close();
                return;
            }
            // Any other command is ignored.
            if(!s.equals("Filter on/off"))
                return;
            // -1 means no palette row is selected, so the toggle is skipped.
            int l = colorList.getSelectedIndex();
            if(l == -1)
                return;
            if(((Boolean)filterVec.elementAt(l)).booleanValue())
            {
                // The row is removed and then inserted at the same index, so "2: true" becomes "2:
                // false" without changing row order.
                filterList.remove(l);
                filterList.add(String.valueOf(l + ": false"), l);
                filterVec.setElementAt(new Boolean(false), l);
                // currentImage is updated as well, so the repaint below shows the change right
                // away.
                currentImage.filterColor[l] = new Boolean(false);
            } else
            {
                filterList.remove(l);
                filterList.add(String.valueOf(l + ": true"), l);
                filterVec.setElementAt(new Boolean(true), l);
                currentImage.filterColor[l] = new Boolean(true);
            }
            imageCanv.repaint();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Draws currentImage at the top left once one is loaded.
     */
    class ImageCanvas extends Canvas
    {

        public void paint(Graphics g)
        {
            if(currentImage != null)
                try
                {
                    currentImage.overlayImage(g, 0, 0);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
        }

    }

    /**
     * Modal yes/no dialog whose result is read through isConfirmed after show returns.
     */
    class ConfirmInputDialog extends Dialog
        implements ActionListener
    {

        Button btnConfirm;
        Button btnCancel;
        /**
         * Written by the button handler and read by the caller after the modal show returns.
         */
        volatile boolean blnConfirmed;

        public boolean isConfirmed()
        {
            return blnConfirmed;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            Object obj = actionevent.getSource();
            if(obj == btnConfirm)
            {
                blnConfirmed = true;
                dispose();
            } else
            if(obj == btnCancel)
            {
                blnConfirmed = false;
                dispose();
            }
        }

        ConfirmInputDialog(Frame frame, String s, String s1)
        {
            // The true argument makes the dialog modal, which is what makes show block.
            super(frame, s, true);
            btnConfirm = new Button("Confirm");
            btnCancel = new Button("Cancel");
            blnConfirmed = false;
            add("North", new Label(s1));
            add("Center", new Label(""));
            Panel panel = new Panel();
            panel.add(btnConfirm);
            btnConfirm.addActionListener(this);
            panel.add(btnCancel);
            btnCancel.addActionListener(this);
            add("South", panel);
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            // Centers the dialog at half the screen size. On a 1920x1080 screen it sits at (480,
            // 270) and is 960x540.
            setLocation(dimension.width / 4, dimension.height / 4);
            setSize(dimension.width / 2, dimension.height / 2);
        }
    }

}
