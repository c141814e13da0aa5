/*
 * Converts a serialized StratImage into a JPEG file. main shows the frame and then allocates an
 * offscreen buffer the size of the laid-out canvas. Load renders the StratImage once into that
 * buffer and repaints the canvas, which only copies the buffer to the screen. Save writes the same
 * buffer as JPEG, but only to a path that does not exist yet. Otherwise the error message replaces
 * the path in its text field for 3.5 seconds.
 */
package bim.rpg.imagescan;

import bim.rpg.strategy.image.StratImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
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
import java.io.ObjectInputStream;

import javax.imageio.ImageIO;
import javax.swing.Timer;

class StratImageToJPGConverter extends Frame
    implements ActionListener
{

    TextField txtStratImage;
    Button btnLoadImage;
    ImageCanvas imageCanv;
    TextField txtJPG;
    Button btnSaveImage;

    public static void main(String args[])
    {
        try
        {
            StratImageToJPGConverter stratimagetojpgconverter = new StratImageToJPGConverter();
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            stratimagetojpgconverter.setSize(dimension.width, dimension.height - 40);
            stratimagetojpgconverter.setVisible(true);
            // Called after setVisible so the canvas has its final size. The buffer is not
            // reallocated if the window is resized later.
            stratimagetojpgconverter.imageCanv.initializeImage();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    StratImageToJPGConverter()
    {
        super("StratImage to JPG Converter");
        txtStratImage = new TextField();
        btnLoadImage = new Button("Load Image");
        imageCanv = new ImageCanvas();
        txtJPG = new TextField();
        btnSaveImage = new Button("Save Image");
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
        panel.add("West", new Label("StratImage File Path: "));
        panel.add("Center", txtStratImage);
        panel.add("East", btnLoadImage);
        btnLoadImage.addActionListener(this);
        add("North", panel);
        add("Center", imageCanv);
        Panel panel2 = new Panel();
        panel2.setLayout(new BorderLayout());
        panel2.add("West", new Label("JPG File Path: "));
        panel2.add("Center", txtJPG);
        panel2.add("East", btnSaveImage);
        btnSaveImage.addActionListener(this);
        add("South", panel2);
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        Object obj = actionevent.getSource();
        if(obj == btnLoadImage)
        {
            try
            {
                StratImage stratimage;
                try(FileInputStream fileinputstream = new FileInputStream(new File(txtStratImage.getText()));
                    ObjectInputStream objectinputstream = new ObjectInputStream(fileinputstream))
                {
                    stratimage = (StratImage)objectinputstream.readObject();
                    objectinputstream.close();
                }
                // Sized to the canvas, which matches the buffer allocated in main unless the
                // window has been resized since.
                stratimage.initializeImage(1, 1, imageCanv.getSize().width, imageCanv.getSize().height);
                // Draws into the offscreen buffer rather than the screen, so the saved JPEG holds
                // the same pixels the canvas shows.
                stratimage.overlayImage(imageCanv.bufImage.getGraphics(), 0, 0);
                imageCanv.repaint();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        } else
        if(obj == btnSaveImage)
        {
            String s = txtJPG.getText();
            // An empty path field makes Save do nothing.
            if(s.length() == 0)
                return;
            // Only lowercase endings are recognized: "map" becomes "map.jpg", and "map.JPG"
            // becomes "map.JPG.jpg".
            if(!s.endsWith(".jpg") && !s.endsWith(".jpeg"))
                s += ".jpg";
            try
            {
                // Existing files are never overwritten. The write happens only when nothing exists
                // at the path.
                if(!(new File(s)).exists())
                {
                    ImageIO.write(imageCanv.bufImage, "jpg", new File(s));
                    return;
                }
                // The text field is reused to show the message, and Save is disabled so the
                // message itself cannot be saved as a path.
                txtJPG.setText("Error. File with the same name already exists.");
                btnSaveImage.setEnabled(false);
                // A final copy of the path, captured by the timer's listener so the original text
                // can be put back.
                final String s1 = s;
                // A Swing timer fires once on the event thread after 3500 ms, restores the path
                // and enables Save again.
                Timer timer = new Timer(3500, new ActionListener() {

                    public void actionPerformed(ActionEvent actionevent1)
                    {
                        txtJPG.setText(s1);
                        btnSaveImage.setEnabled(true);
                    }

                }
);
                timer.setRepeats(false);
                timer.start();
                return;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    class ImageCanvas extends Canvas
    {

        /**
         * Null until initializeImage runs. Load depends on it being set.
         */
        BufferedImage bufImage;

        public void initializeImage()
        {
            // Type 1 is opaque RGB, which suits JPEG output because JPEG has no alpha channel. A
            // zero-width or zero-height canvas makes the constructor throw, and main's catch
            // prints it.
            bufImage = new BufferedImage(getSize().width, getSize().height, 1);
        }

        public void paint(Graphics g)
        {
            // Before initializeImage runs there is nothing to draw.
            if(bufImage != null)
                g.drawImage(bufImage, 0, 0, this);
        }

        ImageCanvas()
        {
        }
    }

}
