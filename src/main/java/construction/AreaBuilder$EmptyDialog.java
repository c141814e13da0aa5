package construction;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Modal dialog that asks for a new area file name. After it closes, the caller checks cancelIt
 * first and only then reads getInputText.
 */
class EmptyDialog extends Dialog implements ActionListener {
// area filename input for new area

    private final AreaBuilder areaBuilder;
    TextField inputTF = new TextField(40);
    Button saveB = new Button("Save");
    Button cancelB = new Button("Cancel");
    // set when the dialog is cancelled
    volatile boolean cancelIt = false;

    EmptyDialog(Frame frame, AreaBuilder areaBuilder) {

        // Modal, so showing the dialog blocks the caller until dispose() runs.
        super(frame, "", true);
        this.areaBuilder = areaBuilder;

        Panel dummyP = new Panel();
        dummyP.add(new Label("File Name:"));
        dummyP.add(inputTF);
        add("Center", dummyP);

        Panel buttonPanel = new Panel();
        buttonPanel.add(this.saveB);
        this.saveB.addActionListener(this);
        buttonPanel.add(this.cancelB);
        this.cancelB.addActionListener(this);
        this.add("South", buttonPanel);

        // Placed a quarter in and sized to half the screen; a 1920x1080 screen gives position
        // (480,270) and size 960x540.
        this.setLocation(areaBuilder.screenDim.width / 4, areaBuilder.screenDim.height / 4);
        this.setSize(areaBuilder.screenDim.width / 2, areaBuilder.screenDim.height / 2);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals("Save")) {
            String addFile = this.inputTF.getText();
            // create an empty area file to work with; an existing file keeps the dialog open
            try {
                String sep = System.getProperty("file.separator");
                // The path is relative to the working directory, under a folder named
                // "uninitialized".
                String filePath = "uninitialized" + sep;
                File aFile = new File(filePath + addFile);
                if (aFile.exists()) {
                    return;
                }
                aFile.createNewFile();
            } catch (Exception err) {
                return;
            }
            this.dispose();
            return;
        } else if (command.equals("Cancel")) {
            this.cancelIt = true;
            this.dispose();
            return;
        }
    }

    /**
     * This returns the text even after Cancel, so check cancelIt first.
     */
    public String getInputText() {
        return this.inputTF.getText();
    }
}
