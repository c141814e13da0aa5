package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

/**
 * One panel holding two layouts, an explore grid and an attack layout, plus the frame's menus.
 * This object is the single listener for every menu item, button, text field and list it sets up.
 */
public class CharConsole extends Panel implements ActionListener, ItemListener, KeyEventDispatcher
{

   // GUI components common to all console layouts
   public volatile FaceCanvas charFace = new FaceCanvas();        // --- character's face
   volatile Label charName = new Label("");                 // --- character's name
   /**
    * Must be set before initializeConsole for the menus to be built, and initializeAdmin needs it
    * as well.
    */
   volatile StratFrame thContext;                          // --- awt context >>for menu
   volatile Menu characterMenu = new Menu("Character");             // --- character menu -pulldown
      volatile MenuItem characterSave = new MenuItem("Save Character");             // --- Menu item -save character
      volatile MenuItem characterInventory = new MenuItem("Inventory");             // --- Menu item -bring up inventory
      volatile MenuItem characterStat = new MenuItem("Statistics");                 // --- Menu item -bring up stat page
      volatile MenuItem characterOption = new MenuItem("Options");                  // --- Menu item -bring up options page
      volatile MenuItem characterNote = new MenuItem("Notes");                      // --- Menu item -bring up notes
      volatile MenuItem characterLogout = new MenuItem("Logout");                   // --- Menu item -logout

      volatile MenuItem characterChangePassword = new MenuItem("Change Password");   // --- Change password
      volatile MenuItem characterChangeEmail = new MenuItem("Change Email");         // --- Change email
      volatile MenuItem characterOpenChatWindow = new MenuItem("Open Chat Window"); // --- view the chat window
      volatile MenuItem characterSaveFasts = new MenuItem("Save Fast Skills and Spells");
      volatile MenuItem characterLoadFasts = new MenuItem("Load Fast Skills and Spells");

      volatile MenuItem characterOpenMailbox = new MenuItem("Open Mailbox");        // --- opens mailbox
      volatile MenuItem characterSetupSellerShop = new MenuItem("Setup Seller Shop"); // --- setup for selling items
      volatile MenuItem characterSetupBarterShop = new MenuItem("Setup Barter Shop"); // --- setup for bartering items

      volatile MenuItem characterShopSellerShops = new MenuItem("Shop Seller Shops");    // --- shop the seller shops
      volatile MenuItem characterShopBarterShops = new MenuItem("Shop Barter Shops"); // --- shop the barter shops
      volatile MenuItem characterPlayGames = new MenuItem("Play Games");                              // --- open the games 
      volatile MenuItem characterCharacterViewer = new MenuItem("Character Viewer");              // --- view other characters

      volatile Menu characterMotion = new Menu("Motion");           // --- sub menu motion
        volatile MenuItem characterMotionRecordStart = new MenuItem("Record Start");  // --- Record start
        volatile MenuItem characterMotionRecordStop = new MenuItem("Record Stop");    // --- Record Stop
        volatile MenuItem characterMotionPlayback = new MenuItem("Playback");        // --- Playback Start
        volatile MenuItem characterMotionPause = new MenuItem("Playback Pause");     // --- Playback Pause
        volatile MenuItem characterMotionDelete = new MenuItem("Playback Delete");   // --- Playback Delete

   volatile Menu optionsMenu = new Menu("Options");                                 // --- options menu-pulldown

      volatile MenuItem optionsServerSettings = new MenuItem("Server Settings");            // --- open server settings
      volatile MenuItem optionsSetCreatureExperienceFactors = new MenuItem("Set Creature Experience Factors");            // --- set creature experience factors

      volatile MenuItem optionsConjureItem = new MenuItem("Conjure Item");            // --- Conjure down any item
      volatile MenuItem optionsConjureCoins = new MenuItem("Conjure Coins");            // --- Conjure down coins
      volatile MenuItem optionsBackup = new MenuItem("Backup");

   volatile Menu helpMenu = new Menu("Help");                                       // --- help menu-pulldown
      volatile MenuItem helpHelp = new MenuItem("Help");               // --- help
      volatile MenuItem helpAbout = new MenuItem("About");             // --- about

   volatile EnvironmentPanel environPan = new EnvironmentPanel();              // --- environment panel
   volatile HealthPanel healthPan = new HealthPanel();                 // --- health panel

   // GUI components for the ConsoleForm
   volatile Button viewSkills = new Button("View Skills");      // --- view all the skills
   volatile Button viewSpells = new Button("View Spells");    // --- view all the spells
   volatile Button detailsB = new Button("Details");                    // --- details button
   volatile TextAreaEcho detailsTA = new TextAreaEcho(1,1);       // --- details text
   /**
    * The number is the count of visible rows. Longer lists scroll.
    */
   volatile List fastSkills = new List(5);
   volatile List fastSpells = new List(5);

   volatile List affectedList = new List(2);           // --- what the character is affected by
   volatile List actionList = new List(4);             // --- Your action order

   volatile List fastSkills2 = new List(5);
   volatile List fastSpells2 = new List(5);
   volatile Button btnSetAffectItem = new Button("Set Affect Item");
   volatile Label lblAffectItem = new Label("");
   volatile Button btnUseAffectItem = new Button("Use Affect Item");
   volatile Button btnSetTargetType = new Button("Set Target Type");
   volatile Label lblTargetType = new Label("Proximity");
   volatile List actionList2 = new List(4);

   volatile Label directionLabel = new Label("North");
   volatile TextField senderTF = new TextField(25);    // --- send messages 
   volatile Button sendB = new Button("Send Message");                  // --- send button..duh
   volatile Button clearMB = new Button("Clear");                       // --- clear what you typed

   volatile TextAreaEcho receiveBox = new TextAreaEcho(1,1);         // --- received massages

   volatile Button stopConcentrationB = new Button("Stop");             // --- stop casting
   volatile Button attackB = new Button("Attack");                      // --- attack
   volatile Button controllerB = new Button("Keypad");                  // --- keypad

   volatile Button affectedByB = new Button("Affected By");

    // explore mode layout, built on a grid bag
   public volatile Panel gridPan = new Panel();

   volatile Button attackModeB = new Button("Attack Mode");
   volatile Button exploreModeB = new Button("Explore Mode");

   /**
    * An AWT component has only one parent, and adding it to a second container takes it out of the
    * first. That is why the attack layout has its own health panel, buttons, text fields and lists
    * instead of sharing those in gridPan.
    */
   public volatile Panel attackPan = new Panel();
   volatile HealthPanel healthPan2 = new HealthPanel();
   volatile TextArea detailsTA2 = new TextArea(1,20);       // --- details text
   volatile TextArea receiveBox2 = new TextArea(1,20);         // --- received massages
   volatile Button attackB2 = new Button("Attack");                      // --- attack
   volatile Button controllerB2 = new Button("Keypad");                  // --- keypad
   volatile TextField senderTF2 = new TextField(25);    // --- send messages 
   volatile Button sendB2 = new Button("Send Message");                  // --- send button..duh
   volatile Button clearMB2 = new Button("Clear");                       // --- clear what you typed

   /**
    * Run once. Wires the menus to the frame when one is set, then builds both layouts and shows
    * the attack one.
    */
   public void initializeConsole() {

      // Connect menu to main frame
      if (thContext != null) {
         MenuBar tMenu = new MenuBar();

         characterMenu.add(characterSave);
         characterSave.addActionListener(this);
         characterMenu.add(characterInventory);
         characterInventory.addActionListener(this);
         characterMenu.add(characterStat);
         characterStat.addActionListener(this);
         characterMenu.add(characterOption);
         characterOption.addActionListener(this);
         characterMenu.add(characterNote);
         characterNote.addActionListener(this);
         characterMenu.add(characterLogout);
         characterLogout.addActionListener(this);

         characterMenu.add(characterChangePassword);
         characterChangePassword.addActionListener(this);
         characterMenu.add(characterChangeEmail);
         characterChangeEmail.addActionListener(this);
         characterMenu.add(characterOpenChatWindow);
         characterOpenChatWindow.addActionListener(this);
         characterMenu.add(characterSaveFasts);
         characterSaveFasts.addActionListener(this);
         characterMenu.add(characterLoadFasts);
         characterLoadFasts.addActionListener(this);
         characterMenu.add(characterOpenMailbox);
         characterOpenMailbox.addActionListener(this);
         characterMenu.add(characterSetupSellerShop);
         characterSetupSellerShop.addActionListener(this);
         characterMenu.add(characterSetupBarterShop);
         characterSetupBarterShop.addActionListener(this);
         characterMenu.add(characterShopSellerShops);
         characterShopSellerShops.addActionListener(this);
         characterMenu.add(characterShopBarterShops);
         characterShopBarterShops.addActionListener(this);
         characterMenu.add(characterPlayGames);
         characterPlayGames.addActionListener(this);
         characterMenu.add(characterCharacterViewer);
         characterCharacterViewer.addActionListener(this);
         characterMotion.add(characterMotionRecordStart);
         characterMotionRecordStart.addActionListener(this);
         characterMotion.add(characterMotionRecordStop);
         characterMotionRecordStop.addActionListener(this);
         characterMotion.add(characterMotionPlayback);
         characterMotionPlayback.addActionListener(this);
         characterMotion.add(characterMotionPause);
         characterMotionPause.addActionListener(this);
         characterMotion.add(characterMotionDelete);
         characterMotionDelete.addActionListener(this);
         // Menus list items in the order they are added, so the Motion submenu comes last in the
         // Character menu.
         characterMenu.add(characterMotion);
         tMenu.add(characterMenu);

         helpMenu.add(helpHelp);
         helpHelp.addActionListener(this);
         helpMenu.add(helpAbout);
         helpAbout.addActionListener(this);
         tMenu.add(helpMenu);

         // This replaces the frame's whole menu bar, so any menus already on it are dropped.
         thContext.setMenuBar(tMenu);
      }
      
      // The explore grid is 7 columns by 12 rows (0 to 11). Column 0 holds face, name and buttons,
      // and column 1 holds health and the two lists. Columns 2 to 5 hold the hot lists, sender,
      // messages and details, and column 6 holds the environment panel.
      GridBagLayout gB = new GridBagLayout();
      gridPan.setLayout(gB);
      int currCons = 0;
      // Slots 0 to 16 are used in order and slot 17 is kept for the attack mode button. A new cell
      // needs a bigger array, or it will reuse a slot that is already applied.
      GridBagConstraints gC[] = new GridBagConstraints[18];
      for (currCons = 0; currCons < gC.length; currCons++) {
         gC[currCons] = new GridBagConstraints();
         // Every cell fills its area. The weights stay 0, so the grid keeps its preferred size and
         // is centred when the panel is larger.
         gC[currCons].fill = GridBagConstraints.BOTH;
      }
      
      gC[0].gridx = 0; gC[0].gridy = 0;
      gC[0].gridwidth = 1; gC[0].gridheight = 4;
      gB.setConstraints(charFace, gC[0]); gridPan.add(charFace);
      
      gC[1].gridx = 0; gC[1].gridy = 4;
      gC[1].gridwidth = 1; gC[1].gridheight = 1;
      gB.setConstraints(charName, gC[1]); gridPan.add(charName);

      gC[2].gridx = 0; gC[2].gridy = 5;
      gC[2].gridwidth = 1; gC[2].gridheight = 1;
      // Takes cell (0,5) so that column 0 has a blank row between the name and View Skills.
      Label uselessLabel = new Label("");
      gB.setConstraints(uselessLabel, gC[2]); gridPan.add(uselessLabel);

      gC[3].gridx = 0; gC[3].gridy = 6;
      gC[3].gridwidth = 1; gC[3].gridheight = 1;
      gB.setConstraints(viewSkills, gC[3]); gridPan.add(viewSkills);
      viewSkills.addActionListener(this);

      gC[4].gridx = 0; gC[4].gridy = 7;
      gC[4].gridwidth = 1; gC[4].gridheight = 1;
      gB.setConstraints(viewSpells, gC[4]); gridPan.add(viewSpells);
      viewSpells.addActionListener(this);

      gC[5].gridx = 0; gC[5].gridy = 8;
      gC[5].gridwidth = 1; gC[5].gridheight = 1;
      gB.setConstraints(detailsB, gC[5]); gridPan.add(detailsB);
      detailsB.addActionListener(this);

      gC[6].gridx = 0; gC[6].gridy = 9;
      gC[6].gridwidth = 1; gC[6].gridheight = 1;
      gB.setConstraints(attackB, gC[6]); gridPan.add(attackB);
      attackB.addActionListener(this);

      gC[7].gridx = 0; gC[7].gridy = 10;
      gC[7].gridwidth = 1; gC[7].gridheight = 1;
      gB.setConstraints(controllerB, gC[7]); gridPan.add(controllerB);
      
      // the last constraint slot holds the attack mode button
      gC[17].gridx = 0; gC[17].gridy = 11;
      gC[17].gridwidth = 1; gC[17].gridheight = 1;
      gB.setConstraints(attackModeB, gC[17]); gridPan.add(attackModeB);
      attackModeB.addActionListener(this);

      gC[8].gridx = 1; gC[8].gridy = 0;
      gC[8].gridwidth = 1; gC[8].gridheight = 4;
      gB.setConstraints(healthPan, gC[8]); gridPan.add(healthPan);

      gC[9].gridx = 1; gC[9].gridy = 4;
      gC[9].gridwidth = 1; gC[9].gridheight = 4;
      gB.setConstraints(affectedList, gC[9]);
      gridPan.add(affectedList);

      gC[10].gridx = 1; gC[10].gridy = 8;
      gC[10].gridwidth = 1; gC[10].gridheight = 4;
      gB.setConstraints(actionList, gC[10]);
      gridPan.add(actionList);
      actionList.addItemListener(this);

      Panel fastPan = new Panel();
      fastPan.setLayout(new BorderLayout());

      Panel l1 = new Panel();
      // Skills and spells share the width equally, side by side.
      l1.setLayout(new GridLayout(1,2));

      l1.add(fastSkills);
      fastSkills.addItemListener(this);
      l1.add(fastSpells);
      fastSpells.addItemListener(this);
      fastPan.add("Center", l1);
      
      fastPan.add("East", stopConcentrationB);
      stopConcentrationB.addActionListener(this);

      gC[11].gridx = 2; gC[11].gridy = 0;
      gC[11].gridwidth = 4; gC[11].gridheight = 2;
      gB.setConstraints(fastPan, gC[11]); gridPan.add(fastPan);

      gC[12].gridx = 2; gC[12].gridy = 2;
      // Three columns here plus one for senderPan at column 5 match the four columns of fastPan
      // and of the boxes below.
      gC[12].gridwidth = 3; gC[12].gridheight = 1;
      gB.setConstraints(senderTF, gC[12]);
      senderTF.addActionListener(this);
      gridPan.add(senderTF);

      Panel senderPan = new Panel();
      senderPan.setLayout(new BorderLayout());

      senderPan.add("Center", sendB);
      sendB.addActionListener(this);

      senderPan.add("East", clearMB);
      clearMB.addActionListener(this);

      gC[13].gridx = 5; gC[13].gridy = 2;
      gC[13].gridwidth = 1; gC[13].gridheight = 1;
      gB.setConstraints(senderPan, gC[13]);
      gridPan.add(senderPan);

      gC[14].gridx = 2; gC[14].gridy = 3;
      gC[14].gridwidth = 4; gC[14].gridheight = 4;
      gB.setConstraints(receiveBox, gC[14]);
      gridPan.add(receiveBox);
      // Only the TextAreaEcho side can be linked, since receiveBox2 and detailsTA2 are plain
      // TextAreas. Each explore-mode box is paired with its attack-mode copy.
      receiveBox.setEchoTA(receiveBox2);

      gC[15].gridx = 2; gC[15].gridy = 7;
      gC[15].gridwidth = 4; gC[15].gridheight = 5;
      gB.setConstraints(detailsTA, gC[15]);
      gridPan.add(detailsTA);
      detailsTA.setEchoTA(detailsTA2);


      gC[16].gridx = 6; gC[16].gridy = 0;
      // A height of 12 covers rows 0 to 11, the same rows the first two columns use. If rows are
      // added on the left, this must grow to keep the environment panel full height.
      gC[16].gridwidth = 1; gC[16].gridheight = 12;
      gB.setConstraints(environPan, gC[16]);
      gridPan.add(environPan);
  
      // ///////////////  SETUP ATTACK PANEL //////////////////
      attackPan.setLayout(new BorderLayout());
      Panel healthPanWrapper = new Panel();
      healthPanWrapper.setLayout(new BorderLayout());
      Panel directionPan = new Panel();
      directionPan.setLayout(new BorderLayout());

      directionPan.add("West", new Label("Direction:"));
      directionPan.add("Center", directionLabel);
      healthPanWrapper.add("North", directionPan);
      healthPanWrapper.add("Center", healthPan2);
      attackPan.add("West", healthPanWrapper);

      Panel dPan = new Panel();
      dPan.setLayout(new BorderLayout());

      Panel speech = new Panel();
      speech.setLayout(new BorderLayout());
      speech.add("Center",senderTF2); senderTF2.addActionListener(this);

      Panel s1 = new Panel(); 
      s1.setLayout(new GridLayout(1,2));
      s1.add(sendB2); sendB2.addActionListener(this);
      s1.add(clearMB2);  clearMB2.addActionListener(this);
      speech.add("East", s1);
      dPan.add("North", speech);

      Panel r1 = new Panel();
      r1.setLayout(new GridLayout(1,2));
      r1.add(receiveBox2);
      r1.add(detailsTA2);
      dPan.add("Center", r1);

      Panel east = new Panel();
      // Two equal halves: the message and details area on the left, the three hot bar columns on
      // the right.
      east.setLayout(new GridLayout(1,2));
      east.add(dPan);

      Panel rightPan = new Panel();
      // Three equal columns: fast skills, fast spells and the action list.
      rightPan.setLayout(new GridLayout(1,3));

      Panel fastPan2 = new Panel();
      fastPan2.setLayout(new BorderLayout());

      Panel innerHotBar = new Panel();
      innerHotBar.setLayout(new GridLayout(2,1));
      innerHotBar.add(btnSetAffectItem); btnSetAffectItem.addActionListener(this);
      innerHotBar.add(btnSetTargetType); btnSetTargetType.addActionListener(this);
      fastPan2.add("North", innerHotBar);

      fastPan2.add("Center",fastSkills2);  fastSkills2.addItemListener(this);
      rightPan.add(fastPan2);

      Panel fastPan3 = new Panel();
      fastPan3.setLayout(new BorderLayout());
      Panel innerHotBar2 = new Panel();
      innerHotBar2.setLayout(new GridLayout(2,1));
      // The labels are stacked in the same order as the buttons in innerHotBar. Each label sits
      // beside the button that sets its value.
      innerHotBar2.add(lblAffectItem);
      innerHotBar2.add(lblTargetType);
      fastPan3.add("North", innerHotBar2);

      fastPan3.add("Center",fastSpells2);  fastSpells2.addItemListener(this);
      rightPan.add(fastPan3);

      Panel actionPan = new Panel();
      actionPan.setLayout(new BorderLayout());
      actionPan.add("North", btnUseAffectItem); btnUseAffectItem.addActionListener(this);
      actionPan.add("Center",actionList2);  actionList2.addItemListener(this);

      rightPan.add(actionPan);
      east.add(rightPan);

      attackPan.add("Center", east);

      //BUTTONS
      Panel butPan = new Panel();
      // One button per row. All four get the same height.
      butPan.setLayout(new GridLayout(4,1));

      butPan.add(attackB2); attackB2.addActionListener(this);
      butPan.add(controllerB2);
      butPan.add(affectedByB); affectedByB.addActionListener(this);
      butPan.add(exploreModeB); exploreModeB.addActionListener(this);

      attackPan.add("East", butPan);


      // Only the attack layout is put on this panel. gridPan is filled above but not added here,
      // so the console starts in attack mode.
      add("Center",attackPan);
   }

   /**
    * Needs initializeConsole to have run first with thContext set. Otherwise thContext or its menu
    * bar is null and the adds below throw NullPointerException. The four admin menus are appended
    * after Character and Help, so they appear to the right of Help.
    */
   public void initializeAdmin() {

      optionsMenu.add(optionsServerSettings);
      optionsServerSettings.addActionListener(this);
      optionsMenu.add(optionsSetCreatureExperienceFactors);
      optionsSetCreatureExperienceFactors.addActionListener(this);
      optionsMenu.add(optionsConjureItem);
      optionsConjureItem.addActionListener(this);
      optionsMenu.add(optionsConjureCoins);
      optionsConjureCoins.addActionListener(this);
      optionsMenu.add(optionsConjureExp);
      optionsConjureExp.addActionListener(this);
      optionsMenu.add(optionsConjureStats);
      optionsConjureStats.addActionListener(this);
      optionsMenu.add(optionsConjureRank);
      optionsConjureRank.addActionListener(this);
      optionsMenu.add(optionsCreateGuild);
      optionsCreateGuild.addActionListener(this);
      optionsMenu.add(optionsInitializeGame);
      optionsInitializeGame.addActionListener(this);
      optionsMenu.add(optionsTemplateInsert);
      optionsTemplateInsert.addActionListener(this);
      optionsMenu.add(optionsBackup);
      optionsBackup.addActionListener(this);
      optionsMenu.add(optionsShutdown);
      optionsShutdown.addActionListener(this);

      adminCharacterMenu.add(adminCharacterSilence);
      adminCharacterSilence.addActionListener(this);
      adminCharacterMenu.add(adminCharacterCharacterBan);
      adminCharacterCharacterBan.addActionListener(this);

      adminCharacterMenu.add(adminCharacterTeleport);
      adminCharacterTeleport.add(adminCharacterTeleportToCharacter);
      adminCharacterTeleportToCharacter.addActionListener(this);
      adminCharacterTeleport.add(adminCharacterTeleportSelf);
      adminCharacterTeleportSelf.addActionListener(this);

      adminCharacterMenu.add(adminCharacterInstallCharacterImage);
      adminCharacterInstallCharacterImage.addActionListener(this);

      killMenu.add(killCharactersVisible);
      killCharactersVisible.addActionListener(this);

      killMenu.add(killCreaturesVisible);
      killCreaturesVisible.addActionListener(this);

      killMenu.add(killCharactersArea);
      killCharactersArea.addActionListener(this);

      killMenu.add(killCreaturesArea);
      killCreaturesArea.addActionListener(this);

      killMenu.add(killCharacterNamed);
      killCharacterNamed.addActionListener(this);

      freezeMenu.add(freezeCharactersVisible);
      freezeCharactersVisible.addActionListener(this);

      freezeMenu.add(freezeCreaturesVisible);
      freezeCreaturesVisible.addActionListener(this);

      freezeMenu.add(freezeCharactersArea);
      freezeCharactersArea.addActionListener(this);

      freezeMenu.add(freezeCreaturesArea);
      freezeCreaturesArea.addActionListener(this);

      freezeMenu.add(freezeCharacterNamed);
      freezeCharacterNamed.addActionListener(this);


      MenuBar thisMB = thContext.getMenuBar();
      thisMB.add(optionsMenu);
      thisMB.add(adminCharacterMenu);
      thisMB.add(killMenu);
      thisMB.add(freezeMenu);
   }

   /**
    * Runs the full admin setup first, so call either this or initializeAdmin, never both and only
    * once. A second run registers every listener again, so each click reaches actionPerformed
    * twice.
    */
   public void initializeMaster() {
      this.initializeAdmin();
      // Additional items on top of the Admin menus
      
      optionsMenu.add(optionsAdmin);
      optionsAdmin.add(optionsAdminAdd);
      optionsAdminAdd.addActionListener(this);
      optionsAdmin.add(optionsAdminDelete);
      optionsAdminDelete.addActionListener(this);
      optionsAdmin.add(optionsAdminView);
      optionsAdminView.addActionListener(this);

      // Added after To Character and Self, so it is the last entry of the Teleport submenu.
      adminCharacterTeleport.add(adminCharacterTeleportOther);
      adminCharacterTeleportOther.addActionListener(this);
   }


}
