package bim.rpg.construction;

import bim.rpg.strategy.AreaBlock;
import bim.rpg.strategy.AreaBlockKey;
import bim.rpg.strategy.StormMod;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Editor frame for one area. The inner dialogs read and change this frame's area fields directly
 * rather than through copies.
 */
class AreaBuilder extends Frame implements ActionListener,ItemListener
{
    EditorCanvas editCanv = new EditorCanvas();
    Dimension screenDim;
    String strAreaName = "";
    /**
     * Width and height start at -1 and show as -1 in the properties dialog until assigned.
     */
    int intAreaWidth = -1;
    int intAreaHeight = -1;
    AreaBlockKey abkAreaEntranceKey;
    int intAreaMinimumLevel = 0;
    int intAreaMaximumLevel = 50;
    boolean blnAreaIsMovetoListableArea = true;
    Vector vecStorms = new Vector();
    FindWayDialog findWayDialog;
    boolean blnSelectingNewFindWay = true;
    int[] findWayLocNew = new int[2];//this holds the x,y points of the new location the user selected


//*****************************************
  class MusicDialog extends Dialog implements ActionListener
  {
    List songList = new List(5);
    Button selectB = new Button("Select Song");
    Button playB = new Button("Play Song");
    Button stopB = new Button("Stop Song");
    Button cancelB = new Button("Cancel");
    volatile boolean cancelIt = false;
    AudioClip acSong;//the song that the user selects

    MusicDialog(Frame f)
    {
      // Modal, so the caller's show() returns only after dispose(). The caller then reads
      // songList, acSong and cancelIt.
      super(f,"Song Selector Dialog",true);

      add("North",new Label("Song List:"));
      add("Center",songList);
      //add the list of available songs
      File f2 = new File("music");
      if(f2.exists())
      {
        String[] strSongs = f2.list();
        // list() returns null when the path is not a readable directory.
        if(strSongs != null)
        {
          String[] strSongs2 = strSongs;
          // strSongs2 is the same array as strSongs, so this sorts it in place. String order puts
          // uppercase before lowercase.
          Arrays.sort(strSongs2);//sort the list so it displays in ASCII order
          for(int i=0;i<strSongs2.length;i++)
            songList.add(strSongs2[i]);
        }
      }

      Panel pnl = new Panel();
      pnl.add(playB);
      playB.addActionListener(this);
      pnl.add(stopB);
      stopB.addActionListener(this);
      pnl.add(selectB);
      selectB.addActionListener(this);
      pnl.add(cancelB);
      cancelB.addActionListener(this);
      add("South",pnl);
      // screenDim belongs to the enclosing frame and has no initializer. It must be set before any
      // of these dialogs is built, or this line throws a NullPointerException.
      setLocation(screenDim.width/4,screenDim.height/4);
      setSize(screenDim.width/2,screenDim.height/2);
    }

    public void actionPerformed(ActionEvent e)
    {
      String s = e.getActionCommand();
      // Dispatch is by button label, so renaming a button's label here or in its constructor call
      // means its click is no longer handled.
      if(s.equals("Play Song"))
      {
        int index = songList.getSelectedIndex();
        if(index == -1)
          return;
        try
        {
          // Stops the current clip first so only one song plays at a time.
          if(acSong != null)
            acSong.stop();
          String seperator = System.getProperty("file.separator");
          // Any failure is ignored. If loading fails, acSong still holds the previous clip,
          // already stopped.
          acSong = Applet.newAudioClip(new File("music" + seperator + songList.getItem(index)).toURL());
          acSong.play();
        }catch(Exception exe){}
      }else if(s.equals("Stop Song"))
      {
        if(acSong != null)
          acSong.stop();
      }else if(s.equals("Select Song"))
      {
        // Select needs a highlighted song. The choice stays in songList for the caller, and
        // cancelIt stays false.
        if(songList.getSelectedIndex() == -1)
          return;
        if(acSong != null)
          acSong.stop();
        dispose();
      }else if(s.equals("Cancel"))
      {
        if(acSong != null)
          acSong.stop();
        // Only Cancel sets this, which is how the caller tells it apart from Select.
        cancelIt = true;
        dispose();
      }
    }
  }
//********************************

//*****************************
  class CreateMovableDialog extends Dialog implements ActionListener
  {
    TextField moveNameTF = new TextField();
    String moveName = "";
    TextField moveArmorTF = new TextField();
    int moveArmor = -1;
    TextField moveMagicTF = new TextField();
    int moveMagic = -1;
    TextField moveMRatingTF = new TextField();
    int moveMRating = -1;
    TextField moveDRatingTF = new TextField();
    int moveDRating = -1;
    Button createMB = new Button("Create Movable");
    Button cancelB = new Button("Cancel");
    TextArea moveHelpTA = new TextArea();
    /**
     * Read by the caller after the modal dialog closes. True means the move fields should be
     * ignored.
     */
    volatile boolean cancelIt = false;

    CreateMovableDialog(Frame f)
    {
      super(f,"Movable Object Creator",true);
      Panel p = new Panel(new GridLayout(5,2));
      p.add(new Label("Name: "));
      p.add(moveNameTF);
      p.add(new Label("Armor: "));
      p.add(moveArmorTF);
      p.add(new Label("Magic: "));
      p.add(moveMagicTF);
      p.add(new Label("Movability: "));
      p.add(moveMRatingTF);
      p.add(new Label("Destroyability: "));
      p.add(moveDRatingTF);
      add("Center",p);
      Panel pnltop = new Panel();//the panel to place the help text area and buttons in
      pnltop.setLayout(new BorderLayout());
      pnltop.add("North",new Label("Usage Guide:"));
      pnltop.add("Center",moveHelpTA);
      initializeMoveHelp();
      Panel pnl = new Panel();
      pnl.add(createMB);
      createMB.addActionListener(this);
      pnl.add(cancelB);
      cancelB.addActionListener(this);
      pnltop.add("South",pnl);
      add("South",pnltop);
      setLocation(screenDim.width/4,screenDim.height/4);
      setSize(screenDim.width/2,screenDim.height/2);
    }


    public void initializeMoveHelp()
    {
      moveHelpTA.append("Name=The name that users will see when looking at\n");
      moveHelpTA.append("  the object\n\n");
      moveHelpTA.append("Armor=The number entered as armor is equivalent to\n");
      moveHelpTA.append("  the armor absorbtion rating given to creatures for\n");
      moveHelpTA.append("  wearing armor(which movables cannot do)\n\n");
      moveHelpTA.append("Magic=The magical essence of this movable object. In\n");
      moveHelpTA.append("  order to hit this object the attacker must have plus\n");
      moveHelpTA.append("  attack points(mainly through magic weapons), or use\n");
      moveHelpTA.append("  skills/spells to destroy it\n\n");
      moveHelpTA.append("Movability=The number that is entered as movability\n");
      moveHelpTA.append("  is multiplied by ten then in order to move the object\n");
      moveHelpTA.append("  the pushers strength must be greater than or equal\n");
      moveHelpTA.append("  to the product of that multiplication\n\n");
      moveHelpTA.append("Destroyability=The number of health points this object\n");
      moveHelpTA.append("  has. When this object is attacked this will decrease\n");
      moveHelpTA.append("  until it reaches zero and the object is destroyed");
    }


    public void actionPerformed(ActionEvent e)
    {
      String action = e.getActionCommand();
      // Compared against the button label, so the label and this string must match.
      if(action.equals("Create Movable"))
      {
        moveName = moveNameTF.getText();
        // An empty name is rejected before any number is parsed.
        if(moveName.length() == 0)
        {
          moveNameTF.setText("Enter name here.");
          try{ Thread.sleep(3000); }catch(Exception exe){}
          moveNameTF.setText("");
          return;
        }

        try
        {
          // On a parse failure, fields assigned before the failing one keep their new values. The
          // dialog stays open, though.
          moveArmor = Integer.parseInt(moveArmorTF.getText());
          moveMagic = Integer.parseInt(moveMagicTF.getText());
          moveMRating = Integer.parseInt(moveMRatingTF.getText());
          moveDRating = Integer.parseInt(moveDRatingTF.getText());
          // Negative values are sent to the same handler as unparsable text so both get one
          // message.
          if(moveArmor < 0 || moveMagic < 0 || moveMRating < 0 || moveDRating < 0)
            throw new Exception();
          // The dialog closes only when the name is set and all four numbers parse as zero or
          // greater.
          dispose();
        }catch(Exception exe)
        {
          // The entered texts are saved so they can be put back after the error message is shown.
          String errorA = moveArmorTF.getText();
          String errorM = moveMagicTF.getText();
          String errorMR = moveMRatingTF.getText();
          String errorDR = moveDRatingTF.getText();
          String errorStr = "Digits only. Zero or greater.";
          moveArmorTF.setText(errorStr);
          moveMagicTF.setText(errorStr);
          moveMRatingTF.setText(errorStr);
          moveDRatingTF.setText(errorStr);
          try{ Thread.sleep(4000); }catch(Exception exe2){}
          moveArmorTF.setText(errorA);
          moveMagicTF.setText(errorM);
          moveMRatingTF.setText(errorMR);
          moveDRatingTF.setText(errorDR);
          return;
        }
      }else if(action.equals("Cancel"))
      {
        cancelIt = true;
        dispose();
      }
    }
  }
//****************************

//****************************
  class InputDialog extends Dialog implements ActionListener
  {
    TextField txtInput = new TextField();
    Button btnEnter = new Button("Enter Text");
    Button btnCancel = new Button("Cancel");
    String strText = "";
    volatile boolean blnCanceled = false;

    InputDialog(Frame f,String strTitle,String strInstructions)
    {
      super(f,strTitle,true);

      Panel pnlCenterTop = new Panel();
      pnlCenterTop.setLayout(new BorderLayout());
      pnlCenterTop.add("West",new Label(strInstructions));
      pnlCenterTop.add("Center",txtInput);
      add("North",pnlCenterTop);

      add("Center",new Label(""));//this gives a little extra space between the input area and buttons

      Panel pnl = new Panel();
      pnl.add(btnEnter);
      btnEnter.addActionListener(this);
      pnl.add(btnCancel);
      btnCancel.addActionListener(this);
      add("South",pnl);
      setLocation(screenDim.width/4,screenDim.height/3);
      setSize(screenDim.width/2,screenDim.height/3);
    }


    public String getText()
    {
      return strText;
    }

    public boolean isCanceled()
    {
      return blnCanceled;
    }


    public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();
      // Dispatch by source object, so button labels can change freely.
      if(source == btnEnter)
      {
        strText = txtInput.getText();
        // Empty input keeps the dialog open and changes no result.
        if(strText.length() == 0)
          return;
        // Cleared on success so a reused dialog reports the latest outcome.
        blnCanceled = false;
        dispose();
      }else if(source == btnCancel)
      {
        blnCanceled = true;
        dispose();
      }
    }
  }
//****************************



//****************************
  class MessageDialog extends Dialog implements ActionListener
  {
    Button btnOkay = new Button("Okay");

    MessageDialog(Frame f,String strTitle,String strMsg)
    {
      super(f,strTitle,true);
      add("Center",new Label(strMsg));
      Panel pnl = new Panel();
      pnl.add(btnOkay);
      btnOkay.addActionListener(this);
      add("South",pnl);
      setLocation(screenDim.width/4,screenDim.height/3);
      setSize(screenDim.width/2,screenDim.height/3);
    }


    MessageDialog(Frame f,String strTitle,Vector vecMsgs)
    {
      super(f,strTitle,true);
      Panel panCenter = new Panel();
      // One row per message. With an empty vector this is GridLayout(0,1), which is still valid
      // and shows no labels.
      panCenter.setLayout(new GridLayout(vecMsgs.size(),1));
      for(int i=0;i<vecMsgs.size();i++)
        panCenter.add(new Label(String.valueOf(vecMsgs.elementAt(i))));
      add("North",panCenter);
      add("Center",new Label(""));//extra space before the buttons
      Panel pnl = new Panel();
      pnl.add(btnOkay);
      btnOkay.addActionListener(this);
      add("South",pnl);
      setLocation(screenDim.width/4,screenDim.height/3);
      setSize(screenDim.width/2,screenDim.height/3);
    }


    public void actionPerformed(ActionEvent e)
    {
      if(e.getSource() == btnOkay)
        dispose();
    }
  }
//****************************

//**********************************
  class CheckboxDialog extends Dialog implements ActionListener
  {
    Checkbox cbInput;
    Button btnEnter = new Button("Submit Checkbox");
    Button btnCancel = new Button("Cancel");
    /**
     * Holds the checkbox state only from a Submit. After Cancel it keeps the value from a previous
     * submit or false.
     */
    volatile boolean blnCBState = false;
    volatile boolean blnCanceled = false;

    CheckboxDialog(Frame f,String strTitle,String strText,boolean blnState)
    {
      super(f,strTitle,true);
      
      cbInput = new Checkbox(strText,blnState);
      add("Center",cbInput);

      Panel pnl = new Panel();
      pnl.add(btnEnter);
      btnEnter.addActionListener(this);
      pnl.add(btnCancel);
      btnCancel.addActionListener(this);
      add("South",pnl);

      setLocation(screenDim.width/4,screenDim.height/3);
      setSize(screenDim.width/2,screenDim.height/3);
    }


    public boolean getCBState()
    {
      return blnCBState;
    }

    public boolean isCanceled()
    {
      return blnCanceled;
    }


    public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();
      if(source == btnEnter)
      {
        blnCBState = cbInput.getState();
        blnCanceled = false;
        dispose();
      }else if(source == btnCancel)
      {
        blnCanceled = true;
        dispose();
      }
    }
  }
//**********************************


//********************************
  class ViewPropertiesDialog extends Dialog implements ActionListener
  {
    Button btnDone = new Button("Done");

    ViewPropertiesDialog(Frame f)
    {
      super(f,"View Properties Dialog",true);
      Panel pnl = new Panel();
      // Seven rows, one for each label pair added below.
      pnl.setLayout(new GridLayout(7,2));
      pnl.add(new Label("Area Name:"));
      pnl.add(new Label(strAreaName));
      pnl.add(new Label("Area Width:"));
      pnl.add(new Label(String.valueOf(intAreaWidth)));
      pnl.add(new Label("Area Height:"));
      pnl.add(new Label(String.valueOf(intAreaHeight)));
      pnl.add(new Label("Area Entrance:"));
      // The entrance key is null until one is chosen, shown as a blank label.
      if(abkAreaEntranceKey != null)
        pnl.add(new Label(abkAreaEntranceKey.toString()));
      else
        pnl.add(new Label(""));
      pnl.add(new Label("Area Minimum Level:"));
      pnl.add(new Label(String.valueOf(intAreaMinimumLevel)));
      pnl.add(new Label("Area Maximum Level:"));
      pnl.add(new Label(String.valueOf(intAreaMaximumLevel)));
      pnl.add(new Label("Area Is Moveto Listable:"));
      pnl.add(new Label(String.valueOf(blnAreaIsMovetoListableArea)));
      add("North",pnl);

      add("Center",new Label(""));//extra space before done button
      Panel pnl2 = new Panel();
      pnl2.add(btnDone);
      btnDone.addActionListener(this);
      add("South",pnl2);

      setLocation(screenDim.width/4,screenDim.height/4);
      setSize(screenDim.width/2,screenDim.height/2);
    }


    public void actionPerformed(ActionEvent e)
    {
      if(e.getSource() == btnDone)
        dispose();
    }
  }
//********************************

//*************************
  class ConfirmInputDialog extends Dialog implements ActionListener
  {
    Button btnEnter = new Button("Confirm Action");
    Button btnCancel = new Button("Cancel");
    volatile boolean blnCancel = false;

    ConfirmInputDialog(Frame f,String strTitle,String strMessage)
    {
      super(f,strTitle,true);
      add("North",new Label(strMessage));
      add("Center",new Label(""));//just add space in between the message and the buttons
      Panel pnl = new Panel();
      pnl.add(btnEnter);
      btnEnter.addActionListener(this);
      pnl.add(btnCancel);
      btnCancel.addActionListener(this);
      add("South",pnl);
      // Spans the full screen width, unlike the other dialogs, which take the middle half.
      setLocation(0,screenDim.height/3);
      setSize(screenDim.width,screenDim.height/3);
    }


    public boolean isCanceled()
    {
      return blnCancel;
    }


    public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();
      if(source == btnEnter)
      {
        // Reset on confirm so the flag reflects the last button pressed.
        blnCancel = false;
        dispose();
      }else if(source == btnCancel)
      {
        blnCancel = true;
        dispose();
      }
    }
  }
//*******************************


//*********************************
  class EditStormsDialog extends Dialog implements ActionListener
  {
    /**
     * Rows here match vecStorms element for element.
     */
    List lstStorms = new List(5);
    Button btnRemoveStorm = new Button("Remove Storm");
    TextField txtNewStormDuration = new TextField();
    Choice chcNewStormType = new Choice();
    TextField txtNewStormChance = new TextField();
    Button btnAddStorm = new Button("Add Storm");
    Button btnDone = new Button("Done");

    EditStormsDialog(Frame f)
    {
      super(f,"Edit Storms Dialog",true);
      //add the storms to the list
      for(int i=0;i<vecStorms.size();i++)
      {
        // Cast assumes every element of vecStorms is a StormMod.
        String strTemp = convertStormToString((StormMod)vecStorms.elementAt(i));
        lstStorms.add(strTemp);
      }

      //add the storm types to the choice component
      chcNewStormType.add("Rain");
      chcNewStormType.add("Snow");
      chcNewStormType.add("Fog");

      //add the top panel which is dedicated to displaying the current storms
      Panel pnl = new Panel();
      pnl.setLayout(new BorderLayout());
      pnl.add("North",new Label("Storms:"));
      pnl.add("Center",lstStorms);
      pnl.add("South",btnRemoveStorm);
      btnRemoveStorm.addActionListener(this);
      add("North",pnl);

      //add the middle panel which is dedicated to adding a new storm
      add("Center",new Label(""));//just space in between the components
      Panel pnl2 = new Panel();//this panel has the text fields, and labels on it
      pnl2.setLayout(new BorderLayout());
      Panel pnl3 = new Panel();
      pnl3.setLayout(new GridLayout(5,1));
      pnl3.add(new Label("New Storm:"));
      Panel pnl4 = new Panel();
      pnl4.setLayout(new GridLayout(1,2));
      pnl4.add(new Label("Duration(in milliseconds):"));
      pnl4.add(txtNewStormDuration);
      pnl3.add(pnl4);
      Panel pnl5 = new Panel();
      pnl5.setLayout(new GridLayout(1,2));
      pnl5.add(new Label("Storm Type:"));
      pnl5.add(chcNewStormType);
      pnl3.add(pnl5);
      Panel pnl6 = new Panel();
      pnl6.setLayout(new GridLayout(1,2));
      pnl6.add(new Label("Storm Chance(decimal 0.0-1.0)"));
      pnl6.add(txtNewStormChance);
      pnl3.add(pnl6);
      pnl3.add(btnAddStorm);
      btnAddStorm.addActionListener(this);
      pnl2.add("North",pnl3);

      //add the bottom panel which is just the done button
      pnl2.add("Center",new Label(""));
      Panel pnl7 = new Panel();
      pnl7.add(btnDone);
      btnDone.addActionListener(this);
      pnl2.add("South",pnl7);
      add("South",pnl2);

      setLocation(screenDim.width/4,screenDim.height/4);
      setSize(screenDim.width/2,screenDim.height/2);
    }


    public String convertStormToString(StormMod s)
    {
      // Duration is in milliseconds and the integer division drops the remainder, so 2500 shows as
      // "2 seconds". A type matching none of the three constants adds no type text.
      String strReturnVal = String.valueOf(s.getDuration()/1000L) + " seconds, ";
      int intType = s.getStormType();
      if(intType == AreaBlock.WEATHERRAIN)
        strReturnVal += "Rain, ";
      else if(intType == AreaBlock.WEATHERSNOW)
        strReturnVal += "Snow, ";
      else if(intType == AreaBlock.WEATHERFOG)
        strReturnVal += "Fog, ";
      double dblChance = s.getChanceOfStorm();
      strReturnVal += String.valueOf(dblChance) + " chance";
      return strReturnVal;
    }


    public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();
      if(source == btnRemoveStorm)
      {
        int selectIndex = lstStorms.getSelectedIndex();
        // With nothing selected, neither the list nor the vector changes.
        if(selectIndex == -1)
          return;
        lstStorms.remove(selectIndex);
        // The list rows and vecStorms share indexes because the list was filled in vector order
        // and additions go to both. Removing from only one would misalign every later row.
        vecStorms.removeElementAt(selectIndex);
      }else if(source == btnAddStorm)
      {
        //first check if duration is valid then create the storm
        String strDuration = txtNewStormDuration.getText();
        // Empty duration or chance fields cancel the add silently, with no message.
        if(strDuration.length() == 0)
          return;
        long lngDuration = 0;//this is only done to supress compiler complaint that variable may not have been initialized
        try{ lngDuration = Long.valueOf(strDuration).longValue(); }catch(Exception exe)
        {
          txtNewStormDuration.setText("Error. Must be digits only.");
          try{ Thread.sleep(3000); }catch(Exception exe2){}
          txtNewStormDuration.setText(strDuration); 
          return;
        }
        //get the storm type(which is the selected storm type + 2)
        int intStormType = chcNewStormType.getSelectedIndex();
        // No selection gives -1, which is checked before the +2 offset would turn it into 1.
        if(intStormType == -1)
          return;
        // Choice index 0, 1, 2 becomes 2, 3, 4. This only lands on the right AreaBlock weather
        // types while the choice items stay in the order Rain, Snow, Fog.
        intStormType += 2;//this is needed to convert to the AreaBlock values
        //get the storms chance of occuring
        String strStormChance = txtNewStormChance.getText();
        if(strStormChance.length() == 0)
          return;
        double dblStormChance = 0.0;//this is only done to supress comiler complaint that variable may not have been initialized
        try{ dblStormChance = Double.valueOf(strStormChance).doubleValue(); }catch(Exception exe)
        {
          txtNewStormChance.setText("Error. Must be digits and \".\".");
          try{ Thread.sleep(4000); }catch(Exception exe2){}
          txtNewStormChance.setText(strStormChance);
          return;
        }
        // Both ends are allowed, so 0.0 and 1.0 are accepted.
        if(dblStormChance < 0.0 || dblStormChance > 1.0)
        {
          txtNewStormChance.setText("Error. Must be between 0.0 and 1.0.");
          try{ Thread.sleep(4000); }catch(Exception exe2){}
          txtNewStormChance.setText(strStormChance);
          return;
        }

        StormMod stormNew = new StormMod(lngDuration,intStormType,dblStormChance);
        String strStorm = convertStormToString(stormNew);
          
        //add the new storm to the new storm vector and the list control(which is on the northern panel)
        lstStorms.add(strStorm);
        // Appended to the list and the vector together so their indexes stay parallel for removal.
        vecStorms.addElement(stormNew);
      }else if(source == btnDone)
        dispose();
    }
  }
//*********************************

//**********************************
  class FindWayDialog extends Dialog implements ActionListener
  {
    Button btnDone = new Button("Done");

    FindWayDialog(Frame f)
    {
      // Modeless, unlike the other dialogs, so the user can click the canvas while it stays open.
      super(f,"Find Way Dialog",false);
      add("Center",new Label("Click on the canvas to create a new location."));
      Panel pnl = new Panel();
      pnl.add(btnDone);
      btnDone.addActionListener(this);
      add("South",pnl);

      setLocation(screenDim.width/3,screenDim.height/3);
      setSize(screenDim.width/3,screenDim.height/3);
    }


    public void actionPerformed(ActionEvent e)
    {
      if(e.getSource() == btnDone)
      {
        // A false flag means a new point was picked and is drawn on the canvas. That grid location
        // is redrawn so the marker goes away.
        if(!blnSelectingNewFindWay)
        {//tell the editor canvas that we no longer have a new find way point
          //so it can repaint that location
          editCanv.redrawGridLoc(findWayLocNew);
          editCanv.repaint();//make sure the changes take effect
        }
        // Reset so the next find-way dialog starts out waiting for a click.
        blnSelectingNewFindWay = true;
        // Drops the frame's reference so it no longer points at a disposed dialog.
        findWayDialog = null;
        dispose();
      }
    }
  }
//**********************************

}
