/*
 * Small launcher window with a text field for an image URL. Each Load click with a non-empty field
 * creates a new full-screen ToolkitCreateImageConverterFrame for that string, shows it, and only
 * then calls initToolkitCreateImageConverterFrame on it. Earlier frames are left open. Errors
 * while building or initializing a frame are printed and the launcher stays usable.
 */
package bim.rpg.imagescan;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

public class ToolkitCreateImageConverter extends Frame
    implements ActionListener
{

    TextField txtInputURL;
    Button btnLoad;

    public static void main(String args[])
    {
        try
        {
            ToolkitCreateImageConverter toolkitcreateimageconverter = new ToolkitCreateImageConverter();
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            toolkitcreateimageconverter.setSize(dimension.width, dimension.height - 40);
            toolkitcreateimageconverter.setVisible(true);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public ToolkitCreateImageConverter()
    {
        super("Toolkit Create Image Converter");
        txtInputURL = new TextField();
        btnLoad = new Button("Load Image");
        setIconImage(new BufferedImage(1, 1, 2));
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent windowevent)
            {
                // Exiting the JVM also closes every converter frame opened from this launcher.
                System.exit(0);
            }

        }
);
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        panel.add("West", new Label("Image URL: "));
        panel.add("Center", txtInputURL);
        panel.add("East", btnLoad);
        btnLoad.addActionListener(this);
        add("North", panel);
        // Leaves the center of the window empty below the URL row.
        add("Center", new Label(""));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        if(actionevent.getSource() == btnLoad)
        {
            String s = txtInputURL.getText();
            // A blank field opens no frame.
            if(s.length() == 0)
                return;
            try
            {
                // The field text goes through unchanged as the first argument, and the second
                // argument is an empty string.
                ToolkitCreateImageConverterFrame toolkitcreateimageconverterframe = new ToolkitCreateImageConverterFrame(s, "");
                Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
                toolkitcreateimageconverterframe.setSize(dimension.width, dimension.height);
                toolkitcreateimageconverterframe.setVisible(true);
                // Called only after the frame is shown and sized to the full screen.
                toolkitcreateimageconverterframe.initToolkitCreateImageConverterFrame();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }
}
