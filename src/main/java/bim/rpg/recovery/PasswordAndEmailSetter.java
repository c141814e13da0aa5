/*
 * An AWT window loads the user-to-password map from PassFile and the user-to-email map from EMail,
 * then shows each user as one "user,password,email" row. Selecting a row fills the two text
 * fields, and each button writes its changed map back to its file and rebuilds that row in place.
 * Rows are split at their first two commas. A password therefore may not hold a comma, but the
 * email may, because it is the last field.
 */
package bim.rpg.recovery;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class for editing the Password and Email data
 * for the Character Obstacles.
 *
 */
class PasswordAndEmailSetter extends Frame implements ActionListener, ItemListener {
  /**
   * Both maps are keyed by user name, and the constructor replaces these empty ones with the
   * stored ones.
   */
  File passFile=new File("PassFile");
  TreeMap allPassHash=new TreeMap();

  File emailFile=new File("EMail");
  TreeMap emailHash=new TreeMap();

  /**
   * The list shows ten rows, and its text is where the selected user's current values are read
   * back from.
   */
  List lstUser=new List(10);
  TextField txtPassword=new TextField();
  Button btnPassword=new Button("Set Password");
  TextField txtEmail=new TextField();
  Button btnEmail=new Button("Set Email");

  PasswordAndEmailSetter() {
    super("Password and Email Setter");

    // A 1x1 ARGB image starts fully transparent, so the window shows a blank icon.
    BufferedImage img=new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    setIconImage(img);

    // close container
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    // setup password components
    add("North", new Label("User List(format user,password,email):"));
    add("Center", lstUser);
    lstUser.addItemListener(this);

    Panel panel=new Panel();
    panel.setLayout(new GridLayout(2, 1));

    Panel panel1=new Panel();
    panel1.setLayout(new BorderLayout());
    panel1.add("West", new Label("Password:"));
    panel1.add("Center", txtPassword);
    panel1.add("East", btnPassword);
    btnPassword.addActionListener(this);
    panel.add(panel1);

    Panel panel2=new Panel();
    panel2.setLayout(new BorderLayout());
    panel2.add("West", new Label("Email:"));
    panel2.add("Center", txtEmail);
    panel2.add("East", btnEmail);
    btnEmail.addActionListener(this);
    panel.add(panel2);

    add("South", panel);

    //
    // read in data
    //
    try {
      // A missing or unreadable file exits the program before the window is shown, and the same
      // holds for the email file below.
      ObjectInputStream os=new ObjectInputStream(new FileInputStream(passFile));
      allPassHash=(TreeMap)os.readObject();
      os.close();
    } catch(Exception e) {
        e.printStackTrace();
      System.exit(0);
    }

    //
    // read in data
    //
    try {
      ObjectInputStream os=new ObjectInputStream(new FileInputStream(emailFile));
      emailHash=(TreeMap)os.readObject();
      os.close();
    } catch(Exception e) {
        e.printStackTrace();
      System.exit(0);
    }

    //
    // build the user,password,email entries for the list
    //
    String tmpA[]=new String[allPassHash.size()];
    int counterI=0;
    Set entrySet=allPassHash.entrySet();
    Iterator iter=entrySet.iterator();
    while(iter.hasNext()) {
      Map.Entry entry=(Map.Entry)iter.next();
      // Example: user "bob" with password "x" and no email gives "bob,x,". The trailing comma
      // keeps three fields for the parsing in the listeners.
      tmpA[counterI]=entry.getKey()+","+entry.getValue()+",";

      String emailS=(String)emailHash.get(entry.getKey());
      if(emailS!=null) {
        tmpA[counterI]+=emailS;
      }
      counterI++;
    }
    // Sorting the whole row strings sets the order shown in the list.
    Arrays.sort(tmpA);

    for(int i=0;i<tmpA.length;i++) {
      lstUser.add(tmpA[i]);
    }
  }

  /**
   * Method for selecting characters from the list.
   *
   * @param e ItemEvent to be processed
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    int index=lstUser.getSelectedIndex();
    if(index==-1)
      return;

    // Example: "bob,x,b@e" gives index1 3 and index2 5, so the password field gets "x" and the
    // email field gets "b@e".
    String tmpS=lstUser.getItem(index);
    int index1=tmpS.indexOf(',');
    int index2=tmpS.indexOf(',', index1+1);

    String passS=tmpS.substring(index1+1, index2);
    String emailS=tmpS.substring(index2+1);
    txtPassword.setText(passS);
    txtEmail.setText(emailS);
  }

  /**
   * Main method for processing ActionEvents. Since this
   * is pretty much a one-off type of Frame, we only
   * listen for our buttons.
   *
   * @param e ActionEvent passed into the method
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    int index=lstUser.getSelectedIndex();
    if(index==-1)
      return;

    String tmpS=lstUser.getItem(index);
    int index1=tmpS.indexOf(',');
    int index2=tmpS.indexOf(',', index1+1);

    // The old values come from the selected row, so each button keeps the other field as it was
    // last shown rather than what is typed in its box.
    String userS=tmpS.substring(0, index1);
    String passS=tmpS.substring(index1+1, index2);
    String emailS=tmpS.substring(index2+1);

    Object source=e.getSource();
    if(source==btnPassword) {
      tmpS=txtPassword.getText();

      if(tmpS.length()==0) {
        showPasswordError("Error. Password can't be blank.", "");
        return;
      }

      // A comma here would shift where this row is split the next time it is selected or saved.
      if(tmpS.indexOf(',')!=-1) {
        showPasswordError("Error. Password can't contain commas.", tmpS);
        return;
      }

      // set the new password
      allPassHash.put(userS, tmpS);

      // The whole map is written on each change. A failed write is only printed, and the map and
      // the row still hold the new value.
      try {
        ObjectOutputStream os=new ObjectOutputStream(new FileOutputStream(passFile));
        os.writeObject(allPassHash);
        os.close();
      } catch(Exception ex) {
          ex.printStackTrace();
      }

      //
      // update the list
      //
      tmpS=userS+","+tmpS+","+emailS;
      // Removing and re-adding at the same index keeps the row in its place without re-sorting the
      // list.
      lstUser.remove(index);
      lstUser.add(tmpS, index);
    } else if(source==btnEmail) {
      // The email is stored as typed, even when it is empty, because as the last field it can't
      // break the row split.
      tmpS=txtEmail.getText();

      // set the new email
      emailHash.put(userS, tmpS);

      try {
        ObjectOutputStream os=new ObjectOutputStream(new FileOutputStream(emailFile));
        os.writeObject(emailHash);
        os.close();
      } catch(Exception ex) {
          ex.printStackTrace();
      }

      //
      // update the list
      //
      tmpS=userS+","+passS+","+tmpS;
      lstUser.remove(index);
      lstUser.add(tmpS, index);
    }
  }

  // The message stays for three seconds without holding the event thread; the button is off
  // meanwhile, so the message is never saved as a password.
  private void showPasswordError(String errorS, final String restoreS) {
    // restoreS is "" after a blank password and the rejected text after one with commas, so the
    // user can edit what they typed.
    txtPassword.setText(errorS);
    btnPassword.setEnabled(false);
    javax.swing.Timer timer=new javax.swing.Timer(3000, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ev) {
        txtPassword.setText(restoreS);
        btnPassword.setEnabled(true);
      }
    });
    timer.setRepeats(false);
    timer.start();
  }

  /**
   * Main method for initiating the application.
   *
   * @param argA Command Line arguments (not needed)
   */
  public static void main(String argA[]) {
    try {
      PasswordAndEmailSetter x=new PasswordAndEmailSetter();
      Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();
      // The window takes the full screen width and leaves 40 pixels of height free.
      x.setSize(dim.width, dim.height-40);
      x.setVisible(true);
    } catch(Exception e) {
        e.printStackTrace();
    }
  }
}
