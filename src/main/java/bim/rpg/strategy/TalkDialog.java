package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * talkHash maps a talk trail to Object[]{creature text, Vector of choice strings}. Every trail
 * reachable by choosing or going back must be a key, or indexing the null entry throws
 * NullPointerException.
 */
class TalkDialog extends Dialog
    implements ActionListener, ItemListener {

  volatile TextArea creatureTA = new TextArea(6, 75);

  volatile List lstChar = new List(5);

  volatile Button endB = new Button("End Conversation");

  volatile String creatureID, serveID,
      strTalkTrail = "";

  volatile TCliRemote2 cliRemote;

  volatile Hashtable talkHash;

  TalkDialog(Frame parent, String serveID, String creatureID, TCliRemote2 cliRemote
             , String strPartnerName
             , String strTalkTrail
             , Hashtable talkHash) {
    // Modal, so input to the parent frame is blocked until dispose.
    super(parent, "Conversation with " + strPartnerName, true);

    this.serveID = serveID;
    this.creatureID = creatureID;
    this.cliRemote = cliRemote;
    this.talkHash = talkHash;
    this.strTalkTrail = strTalkTrail;

    Object[] infoInHash = ((Object[])talkHash.get(strTalkTrail));

    String       creatureSays = (String)infoInHash[0];

    /* Set creature text area*/
    creatureTA.setText(creatureSays);

    /* Vector characters*/
    Vector characters = (Vector)infoInHash[1];

    for (int index = 0; index < characters.size(); index++)
      lstChar.add((String)characters.elementAt(index));
    
    /* Talk to creature: character choices in list*/
    Panel pCharAndTalk = new Panel();
    pCharAndTalk.setLayout(new GridLayout(2, 1));

    /* Creature panel*/
    Panel pTalkCreature = new Panel();
    pTalkCreature.setLayout(new BorderLayout());
    pTalkCreature.add("North", new Label("Creature Communication:"));
    pTalkCreature.add("Center", creatureTA);
    creatureTA.setEditable(false);
    pCharAndTalk.add(pTalkCreature);

    /* Character panel*/
    Panel pTalkChar = new Panel();
    pTalkChar.setLayout(new BorderLayout());
    pTalkChar.add("North", new Label("Your Communication:"));
    pTalkChar.add("Center", lstChar);
    lstChar.addItemListener(this);
    pCharAndTalk.add(pTalkChar);

    /* Panel alltogether*/
    add("Center", pCharAndTalk);

    /* Buttons near below*/
    Panel pButtons = new Panel();
    pButtons.add(endB);
    endB.addActionListener(this);
    add("South", pButtons);

    /* Full screen*/
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(0, 0);
    // Full screen width, with the height 40 pixels short of the screen.
    setSize(screenSize.width, screenSize.height - 40);

  }; /** - TalkDialog(Frame, String, String, TCliRemote2, String, String, Hashtable)*/

  /**
   * A character choice is selected in the list
   * @param e ItemEvent
   */
  public void itemStateChanged(ItemEvent e) {

    if (e.getSource() == lstChar) {
      int selIndex = lstChar.getSelectedIndex();
      if (selIndex == -1)
        return;
      String tChar = lstChar.getItem(selIndex);
      // A choice labelled exactly "Back" always moves up a level, so it cannot serve as an
      // ordinary answer.
      if (tChar.equals("Back")) {
        /* Go one level back on talk trail*/
        int startpos = strTalkTrail.lastIndexOf("->");
        if (startpos == -1) {
          /* Cannot go back, is end to talk*/
          return;
        }
        // The list is cleared only once a step back is known to be possible.
        lstChar.removeAll();
        strTalkTrail = strTalkTrail.substring(0, startpos);
        Object[] infoInHash = ((Object[])talkHash.get(strTalkTrail));
        tChar = (String)infoInHash[0];
        /* Set creature text area*/
        creatureTA.setText(tChar);
        Vector characters = (Vector)infoInHash[1];
        for (int index = 0; index < characters.size(); index++)
          lstChar.add((String)characters.elementAt(index));
      } /* - If user selected "Back"*/
      else {
        lstChar.removeAll();
        strTalkTrail += "->" + tChar;
        Object[] infoInHash = ((Object[])talkHash.get(strTalkTrail));
        tChar = (String)infoInHash[0];
        /* Set creature text area*/
        creatureTA.setText(tChar);
        /* Vector characters*/
        Vector characters = (Vector)infoInHash[1];
        for (int index = 0; index < characters.size(); index++)
          lstChar.add((String)characters.elementAt(index));
      } /* - If user selected normal talk level*/
    } /* - If is character selection of the dialog*/

  } // - itemStateChanged(ItemEvent)

  public void actionPerformed(ActionEvent e) {
    // This matches on the button label, so changing endB's text stops it from closing the dialog.
    if (e.getActionCommand().equals("End Conversation"))
      dispose();
  }

} /** - class TalkDialog*/
