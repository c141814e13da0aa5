/*
 * Shows one serialized StratImage full screen. The frame is shown first, then the file named by
 * the first program argument is read, initialized to the canvas size and repainted. The inner
 * canvas draws the image through overlayImage once the shared currentImage field is set. Any load
 * or paint failure is only printed.
 */
package bim.rpg.imagescan;

import bim.rpg.strategy.image.StratImage;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

class StratCanvas extends Frame
{

    /**
     * Fills the frame's center, so its size after showing is the area given to initializeImage.
     */
    ImageCanvas imageCanv = new ImageCanvas();

    /**
     * Null until main finishes reading the file, and the canvas paints nothing before then.
     */
    StratImage currentImage;

    public static void main(String[] args)
    {
        StratCanvas stratcanvas = new StratCanvas();
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        stratcanvas.setSize(dimension.width, dimension.height);
        stratcanvas.setVisible(true);
        try
        {
            try(FileInputStream fileinputstream = new FileInputStream(new File(args[0]));
                ObjectInputStream objectinputstream = new ObjectInputStream(fileinputstream))
            {
                // A file holding some other serialized type throws ClassCastException here, which
                // the outer catch prints.
                stratcanvas.currentImage = (StratImage)objectinputstream.readObject();
            }
            // Runs after setVisible so the canvas has been laid out and getSize gives its real
            // area rather than zero.
            stratcanvas.currentImage.initializeImage(1, 1, stratcanvas.imageCanv.getSize().width, stratcanvas.imageCanv.getSize().height);
            stratcanvas.imageCanv.repaint();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    StratCanvas()
    {
        setIconImage(new BufferedImage(1, 1, 2));
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent windowevent)
            {
                // Closing the window ends the whole JVM.
                System.exit(0);
            }

        }
);
        add("Center", imageCanv);
    }

    class ImageCanvas extends Canvas
    {

        public void paint(Graphics g)
        {
            // paint can be called before main assigns the image, so the null check skips drawing
            // until then.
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

}
