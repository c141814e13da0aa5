/*
 * AWT window that looks up one character on a named server and fills its stat labels and equipment
 * list from the reply. Pressing the button opens a TCP socket to webRequestPort and sends request
 * code 1 with the name. It then reads a fixed sequence of length-prefixed strings and ints in the
 * same order the labels are set. readStr and readIntToString decode those fields, and a finally
 * block closes the socket on every path after it opens.
 */
package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.DataOutputStream;
import java.net.Socket;

//////////////
//////////////  CharacterFrame
//////////////
//////////////  View in-game  character stats.
//////////////
class CharacterFrame extends Frame implements ActionListener{


    //////////////
    ////////////// INSTANCE  VARIABLES
    //////////////
     CharacterFrame refThis = null;
     TextField txtServerName = new TextField();
     TextField txtCharName = new TextField();
     Button btnCharacter = new Button("View Character");
     Label lblCharName = new Label("");
     Label lblClassName = new Label("");
     Label lblClassLevel = new Label("");
     Label lblRankName = new Label("");
     Label lblHP = new Label("");
     Label lblMagic = new Label("");
     Label lblStamina = new Label("");
     Label lblFood = new Label("");
     Label lblHPMax = new Label("");
     Label lblMagicMax = new Label("");
     Label lblStaminaMax = new Label("");
     Label lblFoodMax = new Label("");
     Label lblStrength = new Label("");
     Label lblDexterity = new Label("");
     Label lblVitality = new Label("");
     Label lblResilience = new Label("");
     Label lblWisdom = new Label("");
     Label lblIntelligence = new Label("");
     Label lblLuck = new Label("");
     List listEquipped = new List(7);
     /**
      * Fixed TCP port used for every lookup; only the server name changes between requests.
      */
     int webRequestPort = 33321;

     CharacterFrame(){

         super("Character  Viewer");
         // refThis lets the anonymous WindowAdapter below reach this frame; its close event
         // disposes the window rather than only hiding it.
         refThis = this;
         setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
         addWindowListener(new WindowAdapter(){
                 public void windowClosing(WindowEvent evt){
                     refThis.dispose();
                 }
             }
         );

         init();
     }


    //////////////
    ////////////// METHODS
    //////////////
     public void init(){

         Panel pnlTemp = null;
         Panel pnlChar = null;
         Panel pnlStats = null;
         Panel pnlEquip = null;


         // Layout: the server and character fields with the button across the top, fifteen label
         // rows on the left, and the equipment list in the middle.
         this.setLayout(new BorderLayout());

         //////////// Character select panel
         pnlChar = new Panel();
         pnlChar.setLayout(new GridLayout(3,1));
         pnlTemp = new Panel();
         pnlTemp.setLayout(new BorderLayout());
         pnlTemp.add("West", (new Label("Server Name: ")));
         pnlTemp.add("Center", txtServerName);
         pnlChar.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new BorderLayout());
         pnlTemp.add("West", (new Label("Character Name: ")));
         pnlTemp.add("Center", txtCharName);
         pnlChar.add(pnlTemp);
         pnlChar.add(btnCharacter);
         btnCharacter.addActionListener(this);
         this.add("North", pnlChar);

         //////////// Character stats panel

         ///// left side
         pnlStats = new Panel();
         // Fifteen rows match the fifteen row panels added below; with a sixteenth panel
         // GridLayout would spread the stats over two columns.
         pnlStats.setLayout(new GridLayout(15,1));
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Character Name: "));
         pnlTemp.add(lblCharName);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Class Name: "));
         pnlTemp.add(lblClassName);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Class Level: "));
         pnlTemp.add(lblClassLevel);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Rank Name: "));
         pnlTemp.add(lblRankName);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         // The four columns hold the name, the current value, a slash and the maximum, as in
         // "Health: 12 / 20".
         pnlTemp.setLayout(new GridLayout(1,4));
         pnlTemp.add(new Label("Health:"));
         pnlTemp.add(lblHP);
         pnlTemp.add(new Label("/"));
         pnlTemp.add(lblHPMax);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,4));
         pnlTemp.add(new Label("Magic:"));
         pnlTemp.add(lblMagic);
         pnlTemp.add(new Label("/"));
         pnlTemp.add(lblMagicMax);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,4));
         pnlTemp.add(new Label("Stamina:"));
         pnlTemp.add(lblStamina);
         pnlTemp.add(new Label("/"));
         pnlTemp.add(lblStaminaMax);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,4));
         pnlTemp.add(new Label("Food:"));
         pnlTemp.add(lblFood);
         pnlTemp.add(new Label("/"));
         pnlTemp.add(lblFoodMax);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Strength:"));
         pnlTemp.add(lblStrength);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Dexterity:"));
         pnlTemp.add(lblDexterity);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Vitality:"));
         pnlTemp.add(lblVitality);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Resilience:"));
         pnlTemp.add(lblResilience);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Wisdom:"));
         pnlTemp.add(lblWisdom);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Intelligence:"));
         pnlTemp.add(lblIntelligence);
         pnlStats.add(pnlTemp);
         pnlTemp = new Panel();
         pnlTemp.setLayout(new GridLayout(1,2));
         pnlTemp.add(new Label("Luck:"));
         pnlTemp.add(lblLuck);
         pnlStats.add(pnlTemp);
         this.add("West", pnlStats);

         pnlEquip = new Panel();
         pnlEquip.setLayout(new BorderLayout());
         pnlEquip.add("North", new Label("Equipment:"));
         pnlEquip.add("Center", listEquipped);
         this.add("Center", pnlEquip);
     }

     /**
      * Reads one big-endian 4-byte int and returns its decimal text for the numeric labels.
      */
     public String readIntToString(DataInputStream dis)throws Exception{
         return String.valueOf(dis.readInt());
     }

     /**
      * Reads a 4-byte length, then exactly that many bytes, decoded with the platform default
      * charset. A negative length raises IOException, and a stream that ends early raises
      * EOFException.
      */
     public String readStr(DataInputStream dis)throws Exception{

         int intLength = dis.readInt();
         if (intLength < 0){
             throw new IOException("Invalid string length: " + intLength);
         }
         // The buffer is capped at 8192 bytes, so a large claimed length is not allocated up
         // front. A length of 10000 reads 8192 and then the remaining 1808, or takes more passes
         // if read returns less. A length of 0 makes a zero-size buffer, skips the loop and
         // returns an empty string.
         byte[] arrBuffer = new byte[Math.min(intLength, 8192)];
         ByteArrayOutputStream baosData = new ByteArrayOutputStream(arrBuffer.length);
         int intRemaining = intLength;
         while (intRemaining > 0){
             // read may return fewer bytes than asked, so the loop counts what actually arrived
             // rather than assuming a full chunk.
             int intRead = dis.read(arrBuffer, 0, Math.min(arrBuffer.length, intRemaining));
             if (intRead < 0){
                 throw new EOFException();
             }
             baosData.write(arrBuffer, 0, intRead);
             intRemaining -= intRead;
         }
         return new String(baosData.toByteArray());
     }

     /**
      * Acts only on the button. An empty server or character name puts a prompt in that field,
      * waits 3000 ms, clears the field and returns without connecting.
      */
     public void actionPerformed(ActionEvent evt){

         String strTempName = null;
         String strServerName = null;
         Socket socketWeb = null;
         DataOutputStream dosWeb = null;
         DataInputStream disWeb = null;
         boolean blnValid = false;
         int intLength = 0;

         if (evt.getSource() == btnCharacter){
             try{
                 //send the character name to the server
                 strServerName = txtServerName.getText();
                 if (strServerName.length() == 0){
                     txtServerName.setText("Type in server name here.");
                     try{
                         Thread.sleep(3000);
                     }
                     catch(Exception e){}
                     txtServerName.setText("");
                     return;
                 }

                 strTempName = txtCharName.getText();
                 if (strTempName.length() == 0){
                     txtCharName.setText("Type in name here.");
                     try{
                         Thread.sleep(3000);
                     }
                     catch(Exception e){}
                     txtCharName.setText("");
                     return;
                 }
                 // The name label is set before connecting, so it holds the new name even if the
                 // lookup then fails.
                 lblCharName.setText(strTempName);
                 //send request
                 socketWeb = new Socket(strServerName, webRequestPort);
                 disWeb = new DataInputStream(socketWeb.getInputStream());
                 dosWeb = new DataOutputStream(socketWeb.getOutputStream());
                 // The request is int 1, then the name's length in chars, then writeBytes sends
                 // the low byte of each char, so the length matches the number of bytes sent.
                 dosWeb.writeInt(1);
                 dosWeb.writeInt(strTempName.length());
                 dosWeb.writeBytes(strTempName);
                 dosWeb.flush();

                 //receive response
                 blnValid = disWeb.readBoolean();
                 // The reply starts with a boolean; true means the character exists and its fields
                 // follow.
                 if (blnValid){

                     // Fields arrive in this exact order: class name string, class level, rank
                     // string, then fifteen ints. Those are current HP, magic, stamina and food,
                     // their four maxima, and the seven stats. Reordering these calls would put
                     // each value under the wrong label.
                     lblClassName.setText(readStr(disWeb));
                     lblClassLevel.setText(readIntToString(disWeb));
                     lblRankName.setText(readStr(disWeb));
                     lblHP.setText(readIntToString(disWeb));
                     lblMagic.setText(readIntToString(disWeb));
                     lblStamina.setText(readIntToString(disWeb));
                     lblFood.setText(readIntToString(disWeb));
                     lblHPMax.setText(readIntToString(disWeb));
                     lblMagicMax.setText(readIntToString(disWeb));
                     lblStaminaMax.setText(readIntToString(disWeb));
                     lblFoodMax.setText(readIntToString(disWeb));
                     lblStrength.setText(readIntToString(disWeb));
                     lblDexterity.setText(readIntToString(disWeb));
                     lblVitality.setText(readIntToString(disWeb));
                     lblResilience.setText(readIntToString(disWeb));
                     lblWisdom.setText(readIntToString(disWeb));
                     lblIntelligence.setText(readIntToString(disWeb));
                     lblLuck.setText(readIntToString(disWeb));
                     // Two further ints in the reply are read and discarded so that the stream
                     // reaches the equipment count.
                     disWeb.readInt();
                     disWeb.readInt();

                     //read the equipped inventory
                     intLength = disWeb.readInt();
                     // Equipment comes as an int count followed by that many length-prefixed
                     // strings. The list is emptied first so entries from an earlier lookup do not
                     // remain, and a count of 0 leaves it empty.
                     listEquipped.removeAll();
                     for (int iCount = 0; iCount < intLength; iCount++){
                         listEquipped.add(readStr(disWeb));
                     }
                     socketWeb.close();
                 }
                 else{
                     // On not-found the message replaces the typed name for 3000 ms, then the name
                     // is restored. All stat labels and the list are blanked so no earlier
                     // character's data stays on screen.
                     txtCharName.setText("Character not found.");
                     try{
                         Thread.sleep(3000);
                     }
                     catch(Exception e){}
                     txtCharName.setText(strTempName);
                     lblClassName.setText("");
                     lblClassLevel.setText("");
                     lblRankName.setText("");
                     lblHP.setText("");
                     lblMagic.setText("");
                     lblStamina.setText("");
                     lblFood.setText("");
                     lblHPMax.setText("");
                     lblMagicMax.setText("");
                     lblStaminaMax.setText("");
                     lblFoodMax.setText("");
                     lblStrength.setText("");
                     lblDexterity.setText("");
                     lblVitality.setText("");
                     lblResilience.setText("");
                     lblWisdom.setText("");
                     lblIntelligence.setText("");
                     lblLuck.setText("");
                     listEquipped.removeAll();
                 }
             }
             catch(Exception exc){
                 // Any failure, including a refused connection or a short reply, is only printed;
                 // labels already set by then keep their new values.
                 exc.printStackTrace();
            }
            finally{
                 // Covers returns and exceptions once the socket is open. On success the socket
                 // was already closed after the equipment read, and closing it again has no
                 // effect.
                 if (socketWeb != null){
                     try{
                         socketWeb.close();
                     }
                     catch(IOException e){}
                 }
            }
         }
     }

}
