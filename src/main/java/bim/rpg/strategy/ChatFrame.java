/*
 * Chat window with a transcript area, a one-line message field and a Clear button. Pressing Enter
 * in the field sends its text through the StratFrame given to setContext. Closing only hides the
 * frame, so it can be shown again with its transcript intact.
 */
package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

//////////////
//////////////  ChatFrame
//////////////
//////////////  Frame that stores the chat window
//////////////  with the client.
//////////////
class ChatFrame extends Frame implements ActionListener{

    //////////////
    ////////////// INSTANCE VARIABLES
    //////////////
     volatile TextArea txtArea = new TextArea();
     volatile TextField txtInput = new TextField();
     volatile Button btnClear = new Button("Clear");
     /**
      * Stays null until setContext runs; sending a message before then dereferences null.
      */
     volatile StratFrame thContext = null;

     ChatFrame(){

         super("BIM MUSTRO Chat Frame");
         setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
         addWindowListener(new WindowAdapter(){
                 public void windowClosing(WindowEvent evt){
                     setVisible(false);
                 }
         }
         );
         Panel pnlTemp = null;
         add("Center", txtArea);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new BorderLayout());
         pnlTemp.add("West", new Label("Message:"));
         pnlTemp.add("Center", txtInput);
         txtInput.addActionListener(this);
         pnlTemp.add("East", btnClear);
         btnClear.addActionListener(this);
         add("South", pnlTemp);
         Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
         // Sized to half the screen width and height, for example 960 by 540 on a 1920 by 1080
         // screen, and left hidden until shown elsewhere.
         setSize((dim.width / 2), (dim.height / 2));
         setVisible(false);
     }

    //////////////
    ////////////// METHODS
    //////////////
     public TextArea getTextArea(){
         // Returns the frame's own area rather than a copy, so text that callers add appears in
         // this window.
         return txtArea;
     }

     public void setContext(StratFrame thContext){
         this.thContext = thContext;
     }

     public void actionPerformed(ActionEvent evt){

         Object objSource = evt.getSource();
         // Enter in the field fires this. Empty text is ignored, text longer than 1000 characters
         // is cut to its first 1000 before sending, and the field is cleared only after
         // sendMessage returns.
         if (objSource == txtInput){
             String strText = txtInput.getText();
             if (strText.length() != 0){
                 if (strText.length() > 1000) strText = strText.substring(0, 1000);
                 thContext.thRemote.sendMessage(thContext.serveID, strText);
                 txtInput.setText("");
             }
         }
         else if (objSource == btnClear){
             // Clear empties only the input field, not the transcript, and returns focus to the
             // field.
             txtInput.setText("");
             txtInput.requestFocus();
         }
     }
}
