package bim.rpg.strategy;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SignTextDialog extends Dialog implements ActionListener {

   volatile TextArea signTA = new TextArea();
   volatile Button closeB = new Button("Close");

   SignTextDialog(Frame fX, String infoS) {
      // Modal, so showing it blocks input to the owner frame until Close disposes it.
      super(fX, "Sign", true);
      //add components
      signTA.setText(infoS);
      add("Center", signTA);
      add("South", closeB);
      //listener
      closeB.addActionListener(this);

      // Placed a tenth of the screen in from every edge (80% of its size), so Close stays on it.
      Dimension screenD = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation(screenD.width/10 , screenD.height/10);
      setSize(screenD.width - screenD.width/5, screenD.height - screenD.height/5);
   }

   /**
    * Close is the only registered source, so any action disposes the dialog.
    */
   public void actionPerformed(ActionEvent evt) {
      dispose();
   }
}
