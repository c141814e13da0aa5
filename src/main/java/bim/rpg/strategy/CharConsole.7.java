package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Arrays;

/**
 * Outer panel whose inner dialogs all read thContext in their constructors (screenDim) and
 * handlers (thRemote, serveID), so thContext must be set before any dialog is built.
 */
public class CharConsole extends Panel implements ActionListener, ItemListener, KeyEventDispatcher {
  
  volatile StratFrame thContext;
  
  /**
   * This panel is taken out of thContext when a Rest or Focus choice completes, and the character
   * canvas cCanv goes back into "Center".
   */
  volatile OptionsPanel optionPan = new OptionsPanel();
  
  /**
   * The dialogs call revalidateC on this after swapping panels, so it must be set before a Rest or
   * Focus dialog acts.
   */
  volatile CharConsole refThis;

  
  /**
   * Modal dialog; the Stand, Rest and Sleep button labels are also the position strings sent to
   * changePosition.
   */
  class RestDialog extends Dialog implements ActionListener {
    
    
    volatile Button restB = new Button ("Rest");
    volatile Button standB = new Button ("Stand");
    volatile Button sleepB = new Button ("Sleep");
    volatile Button closeB = new Button ("Close");
    
    
    RestDialog (Frame parent) {
      // Modal (true), so the parent frame takes no input until dispose is called.
      super (parent, new String ("Rest Dialog"), true);
      
      setLayout (new BorderLayout());
      
      

      Panel c = new Panel();
      
      c.setLayout (new GridLayout (3, 1));
      
      c.add (standB);
      standB.addActionListener (this);
      
      c.add (restB);
      restB.addActionListener (this);
      
      c.add (sleepB);
      sleepB.addActionListener (this);
      
      add ("Center", c);
      
      Panel south = new Panel();
      south.add (closeB);
      closeB.addActionListener (this);
      
      add ("South", south);
      
      // Sits in the middle third of the screen, e.g. on a 1200x900 screen it is 400x300 at
      // (400,300).
      setLocation (thContext.screenDim.width/3, 
                   thContext.screenDim.height/3);
      setSize (thContext.screenDim.width/3, thContext.screenDim.height/3);     
    }

    
    public void actionPerformed (ActionEvent ae) {
      String cmd = ae.getActionCommand();
      
      // Branches match the button labels exactly, so renaming a button also changes the position
      // value sent for it.
      if (cmd.equals ("Stand")) {
        
        
        try {
          // The panel swap and dispose run only if changePosition returns without throwing;
          // otherwise the dialog stays open and the options panel stays shown.
          thContext.thRemote.changePosition (thContext.serveID, cmd);
          
          //remove the general options panel
          thContext.remove (optionPan);
          
          //fill with the original character canvass
          thContext.add ("Center", thContext.cCanv);

          refThis.revalidateC();
          
          dispose();
          
        } catch (Exception e) {
          e.printStackTrace();
        }
        
      } else if (cmd.equals ("Rest")) {
        
        
        try {
          thContext.thRemote.changePosition (thContext.serveID, cmd);
          
          //remove the general options panel
          thContext.remove (optionPan);
          
          //fill with the original character canvass
          thContext.add ("Center", thContext.cCanv);
          
          refThis.revalidateC();
          
          dispose();
          
        } catch (Exception e) {
          e.printStackTrace();
        }
        

      } else if (cmd.equals ("Sleep")) {
        
        
        try {
          thContext.thRemote.changePosition (thContext.serveID, cmd);
          
          //remove the general options panel
          thContext.remove (optionPan);
          
          //fill with the original character canvass
          thContext.add ("Center", thContext.cCanv);
          
          refThis.revalidateC();
          
          dispose();
          
        } catch (Exception e) {
          e.printStackTrace();
        }


      } else if (cmd.equals ("Close")) {
        
        // Close sends nothing and leaves the options panel in place.
        dispose();
      }
    }
  }
  
  class FocusDialog extends Dialog implements ActionListener {
    
    
    volatile List obstList = new List (6);
    volatile Button focusB = new Button ("Focus");
    volatile Button cancelB = new Button ("Cancel");
    
    FocusDialog (Frame parent) {
      super (parent, new String ("Focus Dialog"), true);

      Panel c = new Panel();
      c.setLayout (new BorderLayout());
      c.add ("North", new Label ("Obstacles:"));
      c.add ("Center", obstList);
      
      add ("Center", c);
      
      
      Panel south = new Panel();
      south.add (focusB);
      focusB.addActionListener (this);
      
      south.add (cancelB);
      cancelB.addActionListener (this);
      
      add ("South", south);
      
      // Centered: a quarter-screen offset with half-screen size, e.g. 1600x900 gives 800x450 at
      // (400,225).
      setLocation (thContext.screenDim.width/4, 
                   thContext.screenDim.height/4);
      setSize (thContext.screenDim.width/2, 
               thContext.screenDim.height/2);     
    }
    
    
    
    public void actionPerformed (ActionEvent ae) {
      String cmd = ae.getActionCommand();
      
      if (cmd.equals ("Focus") ) {
        
        int sl = obstList.getSelectedIndex();
        
        // With nothing selected the dialog stays open and nothing changes.
        if (sl == -1)
          return;
        
        // No remote call here; Focus only restores the character canvas and closes.
        try {
          //remove the general options panel
          thContext.remove (optionPan);
          
          //fill with the original character canvass
          thContext.add ("Center", thContext.cCanv);
          
          refThis.revalidateC();
          
          dispose();
          
        } catch (Exception e) {
          e.printStackTrace();
        }
        
      } else if (cmd.equals ("Cancel"))
        dispose();
    }
  }
  
  class FriendDialog extends Dialog implements ActionListener {
    
    
    volatile TextField obstNameTF = new TextField();
    volatile List obstList2 = new List (6);
    volatile Button friendB = new Button ("Friend");
    volatile Button unfriendB = new Button ("Un-friend");
    volatile Button cancelB = new Button ("Close");
    
    volatile List lstFriendsOnline = new List (6);
    volatile Button btnFriendsOnline = new Button ("Find Friends Online");
    
    FriendDialog (Frame parent) {
      super (parent, new String ("Friend Dialog"), true);

      Panel c = new Panel();
      
      
      c.setLayout (new GridLayout (1, 2));
      
      Panel west = new Panel();
      west.setLayout (new BorderLayout());
      Panel c2 = new Panel();
      c2.setLayout (new GridLayout (3, 1));
      c2.add (new Label ("Name of Character to Friend:"));
      c2.add (obstNameTF);
      c2.add (friendB);
      friendB.addActionListener (this);
      
      west.add ("North", c2);
      
      Panel c3 = new Panel();
      c3.setLayout (new BorderLayout());
      c3.add ("North", new Label ("Friended People"));
      c3.add ("Center", obstList2);
      c3.add ("South", unfriendB);
      unfriendB.addActionListener (this);
      
      
      west.add ("Center", c3);
      
      c.add (west);
      
      Panel east = new Panel();
      east.setLayout (new BorderLayout());
      east.add ("North", new Label ("Friends Online:"));
      east.add ("Center", lstFriendsOnline);
      east.add ("South", btnFriendsOnline);
      
      btnFriendsOnline.addActionListener (this);
      
      c.add (east);
      
      add ("Center", c);
      
      
      
      Panel south = new Panel();
      south.add (cancelB);
      cancelB.addActionListener (this);
      
      add ("South", south);
      
      
      // Pinned to the top edge, full height minus 40, e.g. 860 tall on a 900-high screen.
      setLocation (thContext.screenDim.width/4, 0);
      setSize (thContext.screenDim.width/2,
               thContext.screenDim.height - 40);
    }
    
    public void actionPerformed (ActionEvent ae) {
      String cmd = ae.getActionCommand();
      
      if (cmd.equals ("Friend")) {
        
        String s = obstNameTF.getText();
        
        // An empty name is ignored silently; 1 to 20 characters is accepted.
        if (s.length() == 0)
          return;
        
        if (s.length() > 20) {
          obstNameTF.setText("Name can only be 20 letters(or less) long.");
          // The message shows for 2.5 seconds, then the typed name is put back so it can be
          // edited.
          try { Thread.sleep (2500); } catch (Exception e) {}
          obstNameTF.setText (s);
          return;
        }
        
        try {
          // The local list changes only when the server returns true, so it mirrors what the
          // server accepted.
          if (thContext.thRemote.friend (thContext.serveID, s))
            obstList2.add (s);
        } catch (Exception e) {
          e.printStackTrace();
        }
        
      } else if (cmd.equals ("Un-friend")) {
        
        int selectIndex = obstList2.getSelectedIndex();
        
        if (selectIndex == -1)
          return;
        
        try {
          // The selected item's text is sent, and the row is removed by index only after the
          // server confirms.
          if (thContext.thRemote.unfriend (thContext.serveID, obstList2.getItem (selectIndex)))
            obstList2.remove (selectIndex);
        } catch (Exception e) {
          e.printStackTrace();
        }
        
      } else if (cmd.equals ("Close"))
        dispose();
      else if (cmd.equals ("Find Friends Online")) {
        
        String[] online = thContext.thRemote.findFriendsOnline (thContext.serveID);
        
        // Natural String order, so uppercase names sort before lowercase ones.
        Arrays.sort (online);
        
        // Cleared and rebuilt on each press, so names no longer online disappear.
        lstFriendsOnline.removeAll();
        
        for (int c = 0; c < online.length; ++c)
          lstFriendsOnline.add (online[c]);
      }
    }
  }
  
  class IgnoreDialog extends Dialog implements ActionListener {
    
    
    volatile TextField obstNameTF = new TextField();
    volatile List obstList2 = new List (6);
    volatile Button ignoreB = new Button ("Ignore");
    volatile Button unignoreB = new Button ("Un-ignore");
    volatile Button cancelB = new Button ("Close");
    
    IgnoreDialog (Frame parent) {
      super (parent, new String ("Ignore Dialog"), true);

      Panel c = new Panel();
      
      
      c.setLayout (new BorderLayout());
      
      
      Panel c2 = new Panel();
      c2.setLayout (new GridLayout (3, 1));
      c2.add (new Label ("Name of Character to Ignore:"));
      c2.add (obstNameTF);
      c2.add (ignoreB);
      ignoreB.addActionListener (this);
      
      c.add ("North", c2);
      
      Panel c3 = new Panel();
      c3.setLayout (new BorderLayout());
      c3.add ("North", new Label ("Ignored People"));
      c3.add ("Center", obstList2);
      c3.add ("South", unignoreB);
      unignoreB.addActionListener (this);
      
      c.add ("Center", c3);
      
      add ("Center", c);
      
      
      
      Panel south = new Panel();
      south.add (cancelB);
      cancelB.addActionListener (this);
      
      add ("South", south);
      
      
      setLocation (thContext.screenDim.width/4, 0);
      setSize (thContext.screenDim.width/2,
               thContext.screenDim.height - 40);
    }
    
    public void actionPerformed (ActionEvent ae) {
      String cmd = ae.getActionCommand();
      
      if (cmd.equals ("Ignore")) {
        
        String s = obstNameTF.getText();
        
        // Same 20-character rule and server-confirmed list update as in the friend dialog.
        if (s.length() == 0)
          return;
        
        if (s.length() > 20) {
          obstNameTF.setText("Name can only be 20 letters(or less) long.");
          try { Thread.sleep (2500); } catch (Exception e) {}
          obstNameTF.setText (s);
          return;
        }
        
        try {
          if (thContext.thRemote.ignore (thContext.serveID, s))
            obstList2.add (s);
        } catch (Exception e) {
          e.printStackTrace();
        }
        
      } else if (cmd.equals ("Un-ignore")) {
        
        int selectIndex = obstList2.getSelectedIndex();
        
        if (selectIndex == -1)
          return;
        
        try {
          if (thContext.thRemote.unignore (thContext.serveID, obstList2.getItem (selectIndex)))
            obstList2.remove (selectIndex);
        } catch (Exception e) {
          e.printStackTrace();
        }
        
      } else if (cmd.equals ("Close"))
        dispose();
    }
  }
  
  /**
   * Sends the labels of the selected radio buttons; each group starts with "Moderate" selected, so
   * getSelectedCheckbox has a choice from the start.
   */
  class CombatDialog extends Dialog implements ActionListener {
    
    volatile CheckboxGroup cbg1 = new CheckboxGroup();
    volatile Checkbox defensiveCB = new Checkbox ("Defensive", cbg1, false);
    volatile Checkbox moderateCB = new Checkbox ("Moderate", cbg1, true);
    volatile Checkbox offensiveCB = new Checkbox ("Offensive", cbg1, false);
    
    volatile CheckboxGroup cbg2 = new CheckboxGroup();
    volatile Checkbox passiveCB = new Checkbox ("Passive", cbg2, false);
    /**
     * Both groups use the label "Moderate"; the two are told apart only by their argument position
     * in configureCombat.
     */
    volatile Checkbox moderate2CB = new Checkbox ("Moderate", cbg2, true);
    volatile Checkbox aggressiveCB = new Checkbox ("Aggressive", cbg2, false);
    
    volatile Button reconfigB = new Button ("Reconfigure Combative Posture");
    
    volatile Button closeB = new Button ("Close");
    
    CombatDialog (Frame parent) {
      super (parent, new String ("Combat Technique Dialog"), true);

      Panel c = new Panel();
      
      c.setLayout (new GridLayout (2, 1));
      
      
      Panel p1 = new Panel();
      p1.setLayout (new BorderLayout());
      p1.add ("North", new Label ("Style of Combat:"));
      
      Panel p1Center = new Panel();
      p1Center.setLayout (new GridLayout (1, 3));
      p1Center.add (defensiveCB);
      p1Center.add (moderateCB);
      p1Center.add (offensiveCB);
      
      p1.add ("Center", p1Center);
      
      
      
      c.add (p1);
      
      
      Panel p2 = new Panel();
      p2.setLayout (new BorderLayout());
      p2.add ("North", new Label ("Intensity of Style:"));
      
      
      Panel p2Center = new Panel();
      p2Center.setLayout (new GridLayout (1, 3));
      p2Center.add (passiveCB);
      // Passive cannot be chosen, so intensity is only Moderate or Aggressive.
      passiveCB.setEnabled (false);
      p2Center.add (moderate2CB);
      p2Center.add (aggressiveCB);
      
      
      p2.add ("Center", p2Center);
      
      c.add (p2);
      
      
      add ("Center", c);
      
      
      Panel south = new Panel();
      south.add (reconfigB);
      reconfigB.addActionListener (this);
      
      south.add (closeB);
      closeB.addActionListener (this);
      
      add ("South", south);
      
      
      setLocation (thContext.screenDim.width/3, 
                   thContext.screenDim.height/3);
      setSize (thContext.screenDim.width/3, 
               thContext.screenDim.height/3);
    }
    
    public void actionPerformed (ActionEvent ae) {
      String s = ae.getActionCommand();
      
      // If configureCombat throws, the early return keeps the dialog open; success and Close both
      // end in dispose.
      if (s.equals ("Reconfigure Combative Posture")) {
        try {
          thContext.thRemote.configureCombat (thContext.serveID, 
                                              cbg1.getSelectedCheckbox().getLabel(),
                                              cbg2.getSelectedCheckbox().getLabel());
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      }
      
      dispose();
    }
  }
  
  /**
   * Takes two fractions of experience, one for coins and one for rank; each must be at least 0 and
   * their sum at most 1.0.
   */
  class DivertExperienceDialog extends Dialog implements ActionListener {
    
    TextField txtDivertCoins = new TextField();
    TextField txtDivertRank = new TextField();
    Button btnDivert = new Button ("Divert Experience");
    Button btnDone = new Button ("Done");
    
    DivertExperienceDialog (Frame par) {
      super (par, "Divert Experience Points Dialog", true);
      
      
      Panel pan = new Panel();
      pan.setLayout (new GridLayout (2, 2));
      
      pan.add (new Label ("Divert Exp to Coins Percentage(from 0.0-1.0):"));
      pan.add (txtDivertCoins);
      pan.add (new Label ("Divert Exp to Rank Percentage(from 0.0-1.0):"));
      pan.add (txtDivertRank);
      
      add ("North", pan);
      
      add ("Center", new Label (""));
      
      
      
      Panel south = new Panel();
      south.add (btnDivert);
      btnDivert.addActionListener (this);
      
      south.add (btnDone);
      btnDone.addActionListener (this);
      
      
      add ("South", south);
      
      
      setLocation (thContext.screenDim.width/4, 
                   thContext.screenDim.height/3);
      setSize (thContext.screenDim.width/2, 
               thContext.screenDim.height/3);
    }
    
    public void actionPerformed (ActionEvent ae) {
      Object o = ae.getSource();
      
      
      // Dispatches on the source button rather than the action command, so label text is not
      // significant here.
      if (o == btnDivert) {
        
        String s = txtDivertCoins.getText();
        
        double coins = 0;
        
        // A blank field counts as 0, so only one share may be given.
        if (s.length() > 0) {
          
          try {
            // Double.valueOf accepts forms such as "1e-1" as well as "0.1".
            coins = Double.valueOf (s);
          } catch (Exception e) {
            txtDivertCoins.setText ("Error. Real number required.");
            try { Thread.sleep (3000); } catch (Exception e2) {}
            
            txtDivertCoins.setText (s);
            return;
          }
          
          // 0 itself is allowed; only negative values are rejected.
          if (coins < 0) {
            txtDivertCoins.setText ("Error. Positive real number required.");
            try { Thread.sleep (3000); } catch (Exception e2) {}
            
            txtDivertCoins.setText (s);
            return;
          }
          
        }
        
        String s2 = txtDivertRank.getText();
        
        double rank = 0;
        
        if (s2.length() > 0) {
          
          try {
            rank = Double.valueOf (s2);
          } catch (Exception e) {
            txtDivertRank.setText ("Error. Real number required.");
            try { Thread.sleep (3000); } catch (Exception e2) {}
            
            txtDivertRank.setText (s2);
            return;
          }
          
          if (rank < 0) {
            txtDivertRank.setText ("Error. Positive real number required.");
            try { Thread.sleep (3000); } catch (Exception e2) {}
            
            txtDivertRank.setText (s2);
            return;
          }
          
        }
        
        
        // Checked after both fields pass on their own, e.g. 0.3 + 0.5 = 0.8 is sent and 0.6 + 0.5
        // = 1.1 is rejected in both fields.
        if ( (coins + rank) > 1) {
          
          txtDivertCoins.setText ("Sum can't be greater than 1.0");
          txtDivertRank.setText ("Sum can't be greater than 1.0");
          try { Thread.sleep (3000); } catch (Exception e2) {}
          
          txtDivertCoins.setText (s);
          txtDivertRank.setText (s2);
          return;          
        }
        
        // The dialog stays open after diverting; only Done closes it.
        thContext.thRemote.divertExperience (thContext.serveID,
                                             new Double (coins),
                                             new Double (rank));
        
      } else if (o == btnDone)
        dispose();
    }
  }
}
