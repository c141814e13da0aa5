package bim.rpg.strategy;

import bim.rpg.imagescan.ToolkitCreateImageConverterFrame;
import bim.rpg.strategy.games.basketball.BasketballFrame;
import bim.rpg.strategy.games.buriedTreasure.BuriedTreasureFrame;
import bim.rpg.strategy.games.dartBoard.DartBoardFrame;
import bim.rpg.strategy.games.fisher.FisherFrame;
import bim.rpg.strategy.games.horseRace.HorseRaceFrame;
import bim.rpg.strategy.games.insectCollector.InsectCollectorFrame;
import bim.rpg.strategy.games.memoryRectangles.MemoryRectanglesFrame;
import bim.rpg.strategy.games.moneyTree.MoneyTreeFrame;
import bim.rpg.strategy.games.phraseCombination.PhraseCombinationFrame;
import bim.rpg.strategy.games.phraseOfFortune.PhraseOfFortuneFrame;
import bim.rpg.strategy.games.phraseScrambler.PhraseScramblerFrame;
import bim.rpg.strategy.games.pictureScrambler.PictureScramblerFrame;
import bim.rpg.strategy.games.scratchTicket.ScratchTicketFrame;
import bim.rpg.strategy.games.slotMachine.SlotMachineFrame;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * Character console panel. It is its own action, item and key-event listener.
 */
public class CharConsole extends Panel implements ActionListener, 
											ItemListener,
											KeyEventDispatcher {
	
	/**
	 * Text area that mirrors everything written to it into a second text area.
	 */
	class TextAreaEcho extends TextArea {
		
		/**
		 * Volatile so a target swapped in by setEchoTA is seen by the next write on any thread.
		 */
		volatile TextArea echoTA;
		
		/**
		 * The default echo target is a fresh TextArea, so writes work before setEchoTA is called.
		 */
		TextAreaEcho() {
			super();
			echoTA = new TextArea();
		}
		
		TextAreaEcho(int i, int j) {
			super(i, j);
			echoTA = new TextArea();
		}
		
		/**
		 * Passing null makes later setText and append calls fail, since both write to the echo
		 * target without a check.
		 */
		public void setEchoTA(TextArea value) {
			echoTA = value;
		}
		
		/**
		 * Mirrors every replacement into the echo area. The echo target must not be null, or this
		 * throws a NullPointerException.
		 */
		public void setText(String text) {
			super.setText(text);
			echoTA.setText(text);
		}
		
		public void append(String text) {
			String currentText = this.getText();
			// keep the text bounded by dropping its oldest part
			if (currentText.length() > 10000) {
				String trimmed = currentText.substring(2000); 
				// This goes through the overridden setText, so the echo area is cleared too before
				// each area gets the kept text back.
				setText("");
				// append2 is used instead of append so the kept text is not checked for length
				// again or given an extra leading newline.
				append2(trimmed);
				echoTA.append(trimmed);
			}
			String text2 = TCliReceive.addLineBreaks(text);
			// Every appended chunk starts on its own line. A newline is added only when the
			// processed text does not already begin with one.
			if (text2.startsWith("\n") == false) {
				text2 = "\n" + text2;
			}
			append2(text2);
			echoTA.append(text2);
		}
		
		/**
		 * Writes only to this area, with no trimming, no newline handling and no echo.
		 */
		public void append2(String text) {
			super.append(text);
		}
		
	}
	
	/**
	 * A plain holder, not an AWT component. To be shown, its lists have to be added to a
	 * container.
	 */
	class InventoryPanel {
		volatile List unequipList;
		volatile List equipList;
		
		InventoryPanel() {
			unequipList = new List(2);
			equipList = new List(2);
		}
		
	}
	
	/**
	 * Canvas that holds the character's own obstacle and the selector coordinates used by "^" and
	 * "Attack".
	 */
	volatile CharCanvas2 refCC;
	
	// character
	public volatile FaceCanvas charFace = new FaceCanvas();
	volatile Label charName = new Label("");
	volatile List actionList = new List(4);
	volatile List actionList2 = new List(4);
	
	// look around
	/**
	 * Holds the current facing. It must be one of the eight compass strings below, because the
	 * turn, reverse and forward handlers compare against exactly those. It starts at "North".
	 */
	volatile Label directionLabel = new Label("North");
	volatile List affectedList = new List(2);
	
	/**
	 * The dialog constructors read screenDim from this, and the handlers read thRemote and serveID.
	 * It must be set before any dialog is built.
	 */
	volatile StratFrame thContext;
	
	// menubar
	// ///// Character Menu
	volatile Menu characterMenu = new Menu("Character");
	volatile MenuItem characterSave = new MenuItem("Save Character");
	volatile MenuItem characterInventory = new MenuItem("Inventory");
	volatile MenuItem characterStat = new MenuItem("Statistics");
	volatile MenuItem characterOption = new MenuItem("Options");
	volatile MenuItem characterNote = new MenuItem("Notes");
	volatile MenuItem characterLogout = new MenuItem("Logout");
	volatile MenuItem characterChangePassword = new MenuItem(
			"Change Password");
	volatile MenuItem characterChangeEmail = new MenuItem("Change Email");
	volatile MenuItem characterOpenChatWindow = new MenuItem(
			"Open Chat Window");
	volatile MenuItem characterSaveFasts = new MenuItem(
			"Save Fast Skills and Spells");
	volatile MenuItem characterLoadFasts = new MenuItem(
			"Load Fast Skills and Spells");
	volatile MenuItem characterOpenMailbox = new MenuItem("Open Mailbox");
	volatile MenuItem characterSetupSellerShop = new MenuItem(
			"Setup Seller Shop");
	volatile MenuItem characterSetupBarterShop = new MenuItem(
			"Setup Barter Shop");
	volatile MenuItem characterShopSellerShops = new MenuItem(
			"Shop Seller Shops");
	volatile MenuItem characterShopBarterShops = new MenuItem(
			"Shop Barter Shops");
	volatile MenuItem characterPlayGames = new MenuItem("Play Games");
	/**
	 * Each title must match a branch under "Play Games" character for character. A title with no
	 * matching branch is listed but does nothing when chosen.
	 */
	volatile String[] strGamesSingle = new String[] { "Play Slot Machine",
			"Dart Board", "Basketball Throws", "Memory Rectangles",
			"Buried Treasure", "Scratch Ticket", "Fisher", "Money Tree",
			"Insect Collector", "Horse Race" };
	/**
	 * The same matching rule applies here, against the multi-player branch of "Play Games".
	 */
	volatile String[] strGamesMulti = new String[] { "Phrase of Fortune",
			"Picture Scrambler", "Phrase Scrambler", "Phrase Combination" };

	volatile MenuItem characterCharacterViewer = new MenuItem(
			"Character Viewer");
	// ///// Character.Motion menu
	volatile Menu characterMotion = new Menu("Motion");
	volatile MenuItem characterMotionRecordStart = new MenuItem(
			"Record Start");
	volatile MenuItem characterMotionRecordStop = new MenuItem("Record Stop");
	volatile MenuItem characterMotionPlayback = new MenuItem("Playback");
	volatile MenuItem characterMotionPause = new MenuItem("Playback Pause");
	volatile MenuItem characterMotionDelete = new MenuItem("Playback Delete");

	// ///// Character.Options menu
	volatile Menu optionsMenu = new Menu("Options");
	volatile MenuItem optionsServerSettings = new MenuItem("Server Settings");
	volatile MenuItem optionsSetCreatureExperienceFactors = new MenuItem(
			"Set Creature Experience Factors");
	volatile MenuItem optionsConjureItem = new MenuItem("Conjure Item");
	volatile MenuItem optionsConjureCoins = new MenuItem("Conjure Coins");
	volatile MenuItem optionsConjureExp = new MenuItem("Conjure Experience");
	volatile MenuItem optionsConjureStats = new MenuItem("Conjure Statistics");
	volatile MenuItem optionsConjureRank = new MenuItem("Conjure Rank");
	volatile MenuItem optionsCreateGuild = new MenuItem("Create Guild");
	volatile MenuItem optionsInitializeGame = new MenuItem("Initialize Game");

	/**
	 * Each title must match a branch under "Initialize Game".
	 */
	String[] strInitializeGames = new String[] { "Phrase of Fortune",
			"Picture Scrambler", "Phrase Scrambler", "Phrase Combination" };
	volatile MenuItem optionsTemplateInsert = new MenuItem("Template Insert");
	volatile Menu optionsAdmin = new Menu("Manage Admin");
	volatile MenuItem optionsAdminAdd = new MenuItem("Add Administrator");
	volatile MenuItem optionsAdminDelete = new MenuItem("Delete Administrator");
	volatile MenuItem optionsAdminView = new MenuItem("View Administrator");
	volatile MenuItem optionsBackup = new MenuItem("Backup");
	volatile MenuItem optionsShutdown = new MenuItem("Shutdown Server");

	// ///// Admin.Character menu
	volatile Menu adminCharacterMenu = new Menu("Admin Character");
	volatile MenuItem adminCharacterSilence = new MenuItem("Silence");
	volatile MenuItem adminCharacterCharacterBan = new MenuItem("Character Ban");

	volatile Menu adminCharacterTeleport = new Menu("Teleport");
	volatile MenuItem adminCharacterTeleportToCharacter = new MenuItem(
			"To Character");
	volatile MenuItem adminCharacterTeleportSelf = new MenuItem("Self");
	volatile MenuItem adminCharacterTeleportOther = new MenuItem("Other");

	volatile MenuItem adminCharacterInstallCharacterImage = new MenuItem(
			"Install Character Image");

	// ///// Kill menu
	volatile Menu killMenu = new Menu("Kill");
	volatile MenuItem killCharactersVisible = new MenuItem(
			"Kill Characters Visible");
	volatile MenuItem killCreaturesVisible = new MenuItem(
			"Kill Creatures Visible");
	volatile MenuItem killCharactersArea = new MenuItem("Kill Characters Area");
	volatile MenuItem killCreaturesArea = new MenuItem("Kill Creatures Area");
	volatile MenuItem killCharacterNamed = new MenuItem("Kill Character Named");

	// ///// Freeze menu
	volatile Menu freezeMenu = new Menu("Freeze");
	volatile MenuItem freezeCharactersVisible = new MenuItem(
			"Freeze Characters Visible");
	volatile MenuItem freezeCreaturesVisible = new MenuItem(
			"Freeze Creatures Visible");
	volatile MenuItem freezeCharactersArea = new MenuItem(
			"Freeze Characters Area");
	volatile MenuItem freezeCreaturesArea = new MenuItem(
			"Freeze Creatures Area");
	volatile MenuItem freezeCharacterNamed = new MenuItem(
			"Freeze Character Named");

	// ///// Help menu
	volatile Menu helpMenu = new Menu("Help");
	volatile MenuItem helpHelp = new MenuItem("Help");
	volatile MenuItem helpAbout = new MenuItem("About");
	
	volatile EnvironmentPanel environPan = new EnvironmentPanel();
	/** Panel for viewing current character stats. */
	volatile StatisticsPanel statPan = new StatisticsPanel();
	volatile InventoryPanel invenPan = new InventoryPanel();
	volatile HealthPanel healthPan = new HealthPanel();

	volatile Button viewSkills = new Button("View Skills");
	volatile Button viewSpells = new Button("View Spells");
	volatile SkillPanel skillPan = new SkillPanel();
	volatile SpellPanel spellPan = new SpellPanel();
	
	volatile Button detailsB = new Button("Details");
	/** Character details container. */
	volatile TextAreaEcho detailsTA = new TextAreaEcho(1,1);
	
	/**
	 * This panel is taken out of thContext when a Rest or Focus choice completes, and the character
	 * canvas cCanv goes back into "Center".
	 */
	volatile OptionsPanel optionPan = new OptionsPanel();
	volatile NotePanel notePan = new NotePanel();

	/**
	 * The dialogs call revalidateC on this after swapping panels, so it must be set before a Rest or
	 * Focus dialog acts.
	 */
	volatile CharConsole refThis;

	/**
	 * The number passed to List is the count of visible rows, not a cap on entries.
	 */
	volatile List fastSkills = new List(5);
	volatile List fastSpells = new List(5);
	
	/**
	 * fastSkills2 and fastSpells2 mirror fastSkills and fastSpells. "Load Fast Skills and Spells"
	 * fills both pairs from the same data.
	 */
	volatile List fastSkills2 = new List(5);
	volatile List fastSpells2 = new List(5);

	// affect item
	volatile Button btnSetAffectItem = new Button("Set Affect Item");
	volatile Label lblAffectItem = new Label("");
	volatile Button btnUseAffectItem = new Button("Use Affect Item");

	volatile Button btnSetTargetType = new Button("Set Target Type");
	volatile Label lblTargetType = new Label("Proximity");
	/**
	 * Starts as the same value the target type label shows, so the two agree before any change.
	 */
	volatile String strTargetType = "Proximity";
	
	/**
	 * senderTF and senderTF2 are two separate inputs to the same chat send. Their paired buttons
	 * are told apart by event source under "Send Message" and "Clear".
	 */
	volatile TextField senderTF = new TextField(25);
	volatile Button sendB = new Button("Send Message");
	volatile Button clearMB = new Button("Clear");
	
	volatile TextAreaEcho receiveBox = new TextAreaEcho(1, 1);

	
	volatile Button stopConcentrationB = new Button("Stop");
	volatile Button attackB = new Button("Attack");
	// Keypad buttons, focused again after each selection
	volatile Button controllerB = new Button("Keypad");
	volatile Button affectedByB = new Button("Affected By");
	volatile AffectedByDialog affectedByDialog;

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
	volatile TextArea detailsTA2 = new TextArea(1, 20);
	volatile TextArea receiveBox2 = new TextArea(1, 20);
	volatile Button attackB2 = new Button("Attack");
	volatile Button controllerB2 = new Button("Keypad");
	volatile TextField senderTF2 = new TextField(25);
	volatile Button sendB2 = new Button("Send Message");
	volatile Button clearMB2 = new Button("Clear");

	volatile TradeDialog tradeDialog;

	volatile BankDialog bankDialog;
	
	volatile GuildBankDialog guildBankDialog;

	volatile ChatFrame chatFrame = new ChatFrame();

	volatile MailboxDialog mailBoxDialog;
	
	volatile Object syncMailbox = new Object();
	
	public class FaceCanvas extends Canvas {
		
		volatile Image thFace;
		
		/**
		 * Nothing is drawn until an image is set. The image is drawn at the top-left corner at its
		 * own size.
		 */
		public void paint(Graphics g) {
			if (thFace != null) {
				g.drawImage(thFace, 0, 0, this);
			} 
			
		}
		
		public void setThFace(Image thFace) {
			this.thFace = thFace;
		}
		
	}
	
	/**
	 * Without a context, thContext stays null and affectedByDialog is never created.
	 */
	public CharConsole() {
		// Assigned before initializeConsole so code run from it sees refThis set.
		this.refThis = this;
		initializeConsole();
	}

	/**
	 * The context is stored and given to the chat frame before initializeConsole runs.
	 * affectedByDialog is created only afterwards, so it is still null during initializeConsole.
	 */
	public CharConsole(StratFrame context) {
		this.thContext = context;
		this.refThis = this;
		chatFrame.setContext(context);
		initializeConsole();
		affectedByDialog = new AffectedByDialog(thContext);
	}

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

	// Item has been selected in an action, skill or spell list
	@Override
	public void itemStateChanged(ItemEvent e) {

		// Branches compare the source by identity, so events only match when they come from the
		// exact instances held in these fields.
		Object o = e.getSource();

		String comString;

		if (o == actionList) {

			// getSelectedIndex gives -1 when nothing is selected, for example after a deselect, so
			// there is nothing to send.
			int selected = actionList.getSelectedIndex();
			if (selected == -1)
				return;

			try {

				comString = actionList.getItem(selected);

				// Send action to remote and show its reply
				String tmString = thContext.thRemote.doAction(thContext.serveID,
						comString, this.refCC.actionRect);

				// Focus goes back to the keypad only if doAction did not throw, because the catch
				// below skips this line.
				controllerB.requestFocus();

				// The reply is shown before any of the checks below, so it appears even when the
				// selector is not moved.
				detailsTA.append("\n" + tmString);

				// If no further action, exit
				if (tmString.equals("Area block is null."))
					return;

				// Ensure selector is in canvas view
				if (this.refCC.selectorX - this.refCC.intVisibleX < 0)
					return;
				// Valid offsets run from 0 to blocksInScreen - 1. With the selector scrolled out
				// of view, the server still gets the action but nothing moves locally.
				if (this.refCC.selectorX - this.refCC.intVisibleX >= CharCanvas2.blocksInScreen)
					return;
				if (this.refCC.selectorY - this.refCC.intVisibleY < 0)
					return;
				if (this.refCC.selectorY - this.refCC.intVisibleY >= CharCanvas2.blocksInScreen)
					return;


				// Move selector in push direction and simulate a click on the canvas there
				int selX, selY;
				MouseEvent glEv;

				// Action strings other than the eight pushes reach the remote but never move the
				// selector.
				if (comString.equals("Push North")) {
					// The target block must stay inside the view. This test comes before any erase
					// or move, so a refused push leaves the selector exactly as it was.
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					// Erase runs before selectorX or selectorY change, so it clears the selector
					// at its old block. Moving first would leave a stale mark behind.
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					// The click pixel is the selector's offset from the first visible block times
					// the block size, plus 1 so it lands inside that block rather than on its
					// edge. Example: selectorX 12, intVisibleX 10, blockSizeW 32 gives (12 - 10) *
					// 32 + 1 = 65.
					selX = (this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					// The pre-decrement changes selectorY itself before the pixel is computed. The
					// canvas is clicked at the new block, and the selector stays there afterwards.
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					// The synthetic click goes through the canvas's own mouse handling, as if a
					// user clicked once at selX, selY with no modifiers.
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push North-East")) {
					// Example: with blocksInScreen 10 and an X offset of 9, a push east stops here
					// since 9 + 1 >= 10.
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South-East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South")) {
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South-West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push North-West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				}

			} catch (Exception ex) {
				// Any failure, remote or local, is printed and dropped, and the rest of this
				// branch is skipped.
				ex.printStackTrace();
			}

		} else if (o == actionList2) {

			// This branch repeats the one above for the second action list but returns focus to
			// controllerB2. A change to one branch usually belongs in both.
			int selected2 = actionList2.getSelectedIndex();
			if (selected2 == -1)
				return;

			try {

				comString = actionList2.getItem(selected2);

				// Send action to remote and show its reply
				String tmString = thContext.thRemote.doAction(thContext.serveID,
						comString, this.refCC.actionRect);

				controllerB2.requestFocus();

				detailsTA.append("\n" + tmString);

				// If no further action, exit
				if (tmString.equals("Area block is null."))
					return;

				// Ensure selector is in canvas view
				if (this.refCC.selectorX - this.refCC.intVisibleX < 0)
					return;
				if (this.refCC.selectorX - this.refCC.intVisibleX >= CharCanvas2.blocksInScreen)
					return;
				if (this.refCC.selectorY - this.refCC.intVisibleY < 0)
					return;
				if (this.refCC.selectorY - this.refCC.intVisibleY >= CharCanvas2.blocksInScreen)
					return;


				// Move selector in push direction and simulate a click on the canvas there
				int selX, selY;
				MouseEvent glEv;

				if (comString.equals("Push North")) {
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push North-East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South-East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South")) {
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South-West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push North-West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (o == fastSkills) {

			int intFS = fastSkills.getSelectedIndex();
			if (intFS == -1)
				return;

			comString = fastSkills.getItem(intFS);

			try {
				// The skill name is sent exactly as the list item text.
				thContext.thRemote.useSkill(thContext.serveID, comString);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// Focus is requested outside the try, so the keypad gets it back even when useSkill
			// throws.
			controllerB.requestFocus();

		} else if (o == fastSkills2) {

			int intFS = fastSkills2.getSelectedIndex();
			if (intFS == -1)
				return;

			comString = fastSkills2.getItem(intFS);

			try {
				thContext.thRemote.useSkill(thContext.serveID, comString);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			controllerB2.requestFocus();

		} else if (o == fastSpells) {

			int intFS = fastSpells.getSelectedIndex();
			if (intFS == -1)
				return;

			comString = fastSpells.getItem(intFS);

			try {
				// The spell name is sent exactly as the list item text.
				thContext.thRemote.useSpell(thContext.serveID, comString);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// Focus is requested outside the try, so the keypad gets it back even when useSpell
			// throws.
			controllerB.requestFocus();

		} else if (o == fastSpells2) {

			int intFS = fastSpells2.getSelectedIndex();
			if (intFS == -1)
				return;

			comString = fastSpells2.getItem(intFS);

			try {
				thContext.thRemote.useSpell(thContext.serveID, comString);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			controllerB2.requestFocus();

		}
	}

	
	/**
	 * Handles every button and menu command in this console. The two chat text fields are matched
	 * by source before any command string is compared, because an AWT TextField's action command
	 * is its own text. Typing "Logout" and pressing Enter must send a message, not log out.
	 */
	public void actionPerformed (ActionEvent ex)
	{
		String cmd = ex.getActionCommand();
		if (ex.getSource() == senderTF)
		{
			String str;
			str = senderTF.getText();
			// Empty input sends nothing and leaves the field as it is.
			if (str.length() == 0) return;
			// Enter in the field caps the message at 1000 characters. The "Send Message" button
			// path below caps it at 200.
			if (str.length() > 1000)
				str = str.substring(0, 1000);
			try
			{
				thContext.thRemote.sendMessage(thContext.serveID, str);
				// The field is cleared only after sendMessage returns, so text stays in place when
				// the send throws.
				senderTF.setText("");
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		else if (ex.getSource() == senderTF2)
		{
			String str;
			str = senderTF2.getText();
			// Same rules as senderTF: empty is ignored, the cap is 1000 characters, and the field
			// clears only after a successful send.
			if (str.length() == 0) return;
			if (str.length() > 1000)
				str = str.substring(0, 1000);
			try
			{
				thContext.thRemote.sendMessage(thContext.serveID, str);
				senderTF2.setText("");
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Affect Item
		//////////////////////////////
		else if (cmd.equals("Set Affect Item"))
		{
			String[] sa = thContext.thRemote.getAffectItems(thContext.serveID);
			List lItem = new List(5);
			for (int i = 0; i < sa.length; i++)
				lItem.add(sa[i]);
			ListDialog dialog = new ListDialog(thContext, lItem);
			dialog.show();
			if (!dialog.didSelect) return;
			// The position in the dialog list is sent as the index. This works because the list
			// was filled in the same order as the array the server returned.
			int i = dialog.thList.getSelectedIndex();
			thContext.thRemote.setAffectItem(thContext.serveID, new Integer(i));
			lblAffectItem.setText(dialog.thList.getItem(i));
		}
		else if (cmd.equals("Use Affect Item"))
		{
			// The label shows whatever text the server returns after using the item.
			String s = thContext.thRemote.useAffectItem(thContext.serveID);
			lblAffectItem.setText(s);
		}
		else if (cmd.equals("Set Target Type"))
		{
			SetTargetTypeDialog sttd = new SetTargetTypeDialog(thContext);
			sttd.show();
		}
		//////////////////////////////
		//Affect Item
		//////////////////////////////
		else if (cmd.equals("Affected By"))
		{
			affectedByDialog.show();
		}
		//////////////////////////////
		//Change Panels
		//////////////////////////////
		else if (cmd.equals("Explore Mode"))
		{
			// Swaps the centre panel. The parent is revalidated so the new child is laid out and
			// painted; without it the old layout stays on screen.
			remove(attackPan);
			add("Center", gridPan);
			Container c = getParent();
			c.invalidate();
			c.validate();
			c.repaint();
		}
		else if (cmd.equals("Attack Mode"))
		{
			// Swaps the centre panel back to the attack view, with the same revalidation as
			// "Explore Mode".
			remove(gridPan);
			add("Center", attackPan);
			Container c = getParent();
			c.invalidate();
			c.validate();
			c.repaint();
		}
		//////////////////////////////
		//Logout
		//////////////////////////////
		else if (cmd.equals("Logout"))
		{
			thContext.logoutNow();
		}
		else if (cmd.equals("Change Password"))
		{
			ChangePasswordDialog cpd = new ChangePasswordDialog(thContext);
			cpd.show();
			// Cancel returns before anything is sent to the server.
			if(cpd.cancelIt) return;
			String r = thContext.thRemote.changePassword(thContext.serveID, cpd.getOldPassword(), cpd.getNewPassword());
			(new MessageDialog(thContext, "Change Password Response Dialog", r)).show();
		}
		else if (cmd.equals("Change Email"))
		{
			ChangeEmailDialog ced = new ChangeEmailDialog(thContext);
			ced.show();
			if (ced.cancelIt) return;
			thContext.thRemote.changeEmail(thContext.serveID, ced.getEmail());
		}
		//////////////////////////////
		//Chat Window
		//////////////////////////////
		else if (cmd.equals("Open Chat Window"))
		{
			// Only a frame that is not already showing is made visible. toFront then runs in both
			// cases, so a hidden or covered chat window comes forward.
			if (!chatFrame.isShowing())
				chatFrame.setVisible(true);
			chatFrame.toFront();
		}
		//////////////////////////////
		//Save Fast Skills and Spells
		//////////////////////////////
		else if (cmd.equals("Save Fast Skills and Spells"))
		{
			JFileChooser fc = new JFileChooser(); 
			String s = System.getProperty("file.separator");
			fc.setCurrentDirectory(new File("data" + s + "fastSkillsSpells"));
			fc.setDialogTitle("Save Fast Skills and Spells");
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// The overwrite prompt appears only when the chosen file already exists. Cancel there
			// writes nothing.
			int option = fc.showSaveDialog(thContext);
			if (option == JFileChooser.APPROVE_OPTION)
			{
				File ofile = fc.getSelectedFile();
				if (ofile.exists())
				{
					ConfirmInputDialog cid = new ConfirmInputDialog(thContext, "Save Fast Skills and Spells File Overwrite Dialog", "Do you want to overwrite an existing file?");
					cid.show();
					if (cid.cancelIt) return;
				}
				//Save File
				Vector skills = new Vector();
				String[] as = fastSkills.getItems();
				for (int i = 0; i < as.length; i++)
					skills.add(as[i]);
				Vector spells = new Vector();
				as = fastSpells.getItems();
				for (int i = 0; i < as.length; i++)
					spells.add(as[i]);
				try
				{
					// If writing fails, the stack trace is printed and no dialog is shown.
					ObjectOutputStream obOS = new ObjectOutputStream(new FileOutputStream(ofile));
					obOS.writeObject(skills);
					obOS.writeObject(spells);
					obOS.close();
				}
				catch (Exception ex2)
				{
					ex2.printStackTrace();
				}
			}
		}
		//////////////////////////////
		//Load Fast Skills and Spells
		//////////////////////////////
		else if (cmd.equals("Load Fast Skills and Spells"))
		{
			JFileChooser fc = new JFileChooser(); 
			String s = System.getProperty("file.separator");
			fc.setCurrentDirectory(new File("data" + s + "fastSkillsSpells"));
			fc.setDialogTitle("Load Fast Skills and Spells");
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int option = fc.showOpenDialog(thContext);
			if (option == JFileChooser.APPROVE_OPTION)
			{
				File ofile = fc.getSelectedFile();
				// A file typed into the open dialog that does not exist gets a message and no
				// load.
				if (!ofile.exists())
				{
					MessageDialog md = new MessageDialog(thContext, "Load Fast Skills and Spells File Dialog", "File not found.");
					md.show();
					return;
				}
				//Load File
				else
				{
					try
					{
						// Both Vectors are read before any list is cleared. A file that fails to
						// open or deserialize leaves the current fast lists untouched.
						FileInputStream fis = new FileInputStream(ofile);
						Vector skills;
						Vector spells;
						try
						{
							ObjectInputStream obIS = new ObjectInputStream(fis);
							skills = (Vector)obIS.readObject();
							spells = (Vector)obIS.readObject();
						}
						finally
						{
							fis.close();
						}
						String s2;
						// Each list is cleared first, so loading replaces the current entries
						// instead of appending to them. Each name goes into both the main list and
						// its mirror.
						fastSkills.removeAll();
						fastSkills2.removeAll();
						for (int i = 0; i < skills.size(); i++)
						{
							s2 = (String)skills.elementAt(i);
							fastSkills.add(s2);
							fastSkills2.add(s2);
						}
						fastSpells.removeAll();
						fastSpells2.removeAll();
						for (int i = 0; i < spells.size(); i++)
						{
							s2 = (String)spells.elementAt(i);
							fastSpells.add(s2);
							fastSpells2.add(s2);
						}
					}
					catch (Exception ex2)
					{
						ex2.printStackTrace();
					}
				}
			}
		}
		//////////////////////////////
		//Mailbox
		//////////////////////////////
		else if (cmd.equals("Open Mailbox"))
		{
			try
			{
				String s4 = System.getProperty("file.separator");
				// The mailbox file path is relative to the working directory.
				String filePathName = "data" + s4 + "mail" + s4 + "mailbox";
				File receiveFile = new File(filePathName);
				Vector receiveMailMessages = null;
				// The file is read while holding TServeReceive.syncAll. This keeps the read from
				// interleaving with any other code that synchronizes on the same object.
				synchronized (TServeReceive.syncAll)
				{
					FileInputStream fisMailbox = new FileInputStream(receiveFile);
					try
					{
						ObjectInputStream obIS = new ObjectInputStream(fisMailbox);
						receiveMailMessages = (Vector)obIS.readObject();
					}
					finally
					{
						fisMailbox.close();
					}
				}
				
				// These are parallel arrays: index i in each one describes the same message. An
				// empty mailbox gives zero-length arrays.
				String[] from = new String[receiveMailMessages.size()];
				String[] subject = new String[receiveMailMessages.size()];
				String[] message = new String[receiveMailMessages.size()];
				String[] coins = new String[receiveMailMessages.size()];
				String[] item = new String[receiveMailMessages.size()];
				for (int i = 0; i < receiveMailMessages.size(); i++)
				{
					MailMessageMod mmm = (MailMessageMod)receiveMailMessages.elementAt(i);
					from[i] = mmm.getFrom();
					subject[i] = mmm.getSubject();
					message[i] = mmm.getMessage();
					coins[i] = mmm.getCoins();
					item[i] = mmm.getItem();
				}
				mailBoxDialog = new MailboxDialog(thContext, from, subject, message, coins, item);
				mailBoxDialog.show();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Barter System
		//////////////////////////////
		else if (cmd.equals("Setup Seller Shop"))
		{
			SetupSellerShopDialog ssd = new SetupSellerShopDialog(thContext);
			ssd.show();
		}
		else if (cmd.equals("Setup Barter Shop"))
		{
			SetupBarterShopDialog sbsd = new SetupBarterShopDialog(thContext);
			sbsd.show();
		}
		else if (cmd.equals("Shop Seller Shops"))
		{
			ShopSellerShopsDialog sssd = new ShopSellerShopsDialog(thContext);
			sssd.show();
		}
		else if (cmd.equals("Shop Barter Shops"))
		{
			ShopBarterShopsDialog sb = new ShopBarterShopsDialog(thContext);
			sb.show();
		}
		//////////////////////////////
		//Games
		//////////////////////////////
		else if (cmd.equals("Play Games"))
		{
			List list = new List(5);
			list.add("Single Player");
			list.add("Multi Player");
			ListDialog sd = new ListDialog(thContext, "Games Type Dialog", list);
			sd.show();
			if (!sd.didSelect) return;
			String type = list.getSelectedItem();
			if (type.equals("Single Player"))
			{
				list = new List(5);
				for (int i = 0; i < strGamesSingle.length; i++)
					list.add(strGamesSingle[i]);
				sd = new ListDialog(thContext, "Games Dialog", list);
				sd.show();
				if (!sd.didSelect) return;
				String game = list.getSelectedItem();
				if (game.equals("Play Slot Machine"))
				{
					// Any earlier frame for this game is disposed before the field is replaced.
					// This keeps at most one open frame per game in thContext.
					if (thContext.slotMachineFrame != null)
						thContext.slotMachineFrame.dispose();
					thContext.slotMachineFrame = new SlotMachineFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					// The frame fills the screen width and the screen height minus 40 pixels.
					// Every game frame below uses the same sizing.
					thContext.slotMachineFrame.setSize(dim.width, dim.height-40);
					thContext.slotMachineFrame.setVisible(true);
					thContext.slotMachineFrame.initSlotMachine();
					// slotMachineInit runs after setVisible because it sends the canvas height. An
					// AWT component reports size zero until its frame has been laid out. Index 0
					// of the reply fills the pot label and index 1 sets the maximum bet.
					int[] march = thContext.thRemote.slotMachineInit(thContext.serveID, new Integer(thContext.slotMachineFrame.sCanv.getSize().height));
					thContext.slotMachineFrame.lblPot.setText(String.valueOf(march[0]));
					thContext.slotMachineFrame.setMaxBet(march[1]);
					// The coin display is taken from a separate wealth query, not from the init
					// reply.
					Integer charRJ = thContext.thRemote.getCharacterWealth(thContext.serveID);
					thContext.slotMachineFrame.setCoins(charRJ);
				}
				else if (game.equals("Dart Board"))
				{
					if (thContext.dartBoardFrame != null)
						thContext.dartBoardFrame.dispose();
					thContext.dartBoardFrame = new DartBoardFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.dartBoardFrame.setSize(dim.width, dim.height-40);
					thContext.dartBoardFrame.setVisible(true);
					// For this game and the ones below, the server init call comes after the frame
					// is visible.
					thContext.thRemote.dartBoardInitMe(thContext.serveID);
				}
				else if (game.equals("Basketball Throws"))
				{
					if (thContext.basketballFrame != null)
						thContext.basketballFrame.dispose();
					thContext.basketballFrame = new BasketballFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.basketballFrame.setSize(dim.width, dim.height-40);
					thContext.basketballFrame.setVisible(true);
					thContext.thRemote.basketballInitMe(thContext.serveID);
				}
				else if (game.equals("Memory Rectangles"))
				{
					if (thContext.memoryRectanglesFrame != null)
						thContext.memoryRectanglesFrame.dispose();
					thContext.memoryRectanglesFrame = new MemoryRectanglesFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.memoryRectanglesFrame.setSize(dim.width, dim.height-40);
					thContext.memoryRectanglesFrame.setVisible(true);
					thContext.thRemote.memoryRectanglesInitMe(thContext.serveID);
				}
				else if (game.equals("Buried Treasure"))
				{
					if (thContext.buriedTreasureFrame != null)
						thContext.buriedTreasureFrame.dispose();
					thContext.buriedTreasureFrame = new BuriedTreasureFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.buriedTreasureFrame.setSize(dim.width, dim.height-40);
					thContext.buriedTreasureFrame.setVisible(true);
					thContext.thRemote.buriedTreasureInitMe(thContext.serveID);
				}
				else if (game.equals("Scratch Ticket"))
				{
					if (thContext.scratchTicketFrame != null)
						thContext.scratchTicketFrame.dispose();
					thContext.scratchTicketFrame = new ScratchTicketFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.scratchTicketFrame.setSize(dim.width, dim.height-40);
					thContext.scratchTicketFrame.setVisible(true);
					thContext.thRemote.scratchTicketInitMe(thContext.serveID);
				}
				else if (game.equals("Fisher"))
				{
					if (thContext.fisherFrame != null)
						thContext.fisherFrame.dispose();
					thContext.fisherFrame = new FisherFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.fisherFrame.setSize(dim.width, dim.height-40);
					thContext.fisherFrame.setVisible(true);
					thContext.thRemote.fisherInitMe(thContext.serveID);
				}
				else if (game.equals("Money Tree"))
				{
					if (thContext.moneyTreeFrame != null)
						thContext.moneyTreeFrame.dispose();
					thContext.moneyTreeFrame = new MoneyTreeFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.moneyTreeFrame.setSize(dim.width, dim.height-40);
					thContext.moneyTreeFrame.setVisible(true);
					thContext.thRemote.moneyTreeInitMe(thContext.serveID);
				}
				else if (game.equals("Insect Collector"))
				{
					if (thContext.insectCollectorFrame != null)
						thContext.insectCollectorFrame.dispose();
					thContext.insectCollectorFrame = new InsectCollectorFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.insectCollectorFrame.setSize(dim.width, dim.height-40);
					thContext.insectCollectorFrame.setVisible(true);
					thContext.thRemote.insectCollectorInitMe(thContext.serveID);
					(new Thread(thContext.insectCollectorFrame)).start();
				}
				else if (game.equals("Horse Race"))
				{
					if (thContext.horseRaceFrame != null)
						thContext.horseRaceFrame.dispose();
					thContext.horseRaceFrame = new HorseRaceFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.horseRaceFrame.setSize(dim.width, dim.height-40);
					thContext.horseRaceFrame.setVisible(true);
					thContext.thRemote.horseRaceInitMe(thContext.serveID);
				}
			}
			else if (type.equals("Multi Player"))
			{
				list = new List(5);
				for (int i = 0; i < strGamesMulti.length; i++)
					list.add(strGamesMulti[i]);
				sd = new ListDialog(thContext, "Games Dialog", list);
				sd.show();
				if (!sd.didSelect) return;
				String game = list.getSelectedItem();
				if (game.equals("Phrase of Fortune"))
				{
					if (thContext.phraseOfFortuneFrame != null)
						thContext.phraseOfFortuneFrame.dispose();
					thContext.phraseOfFortuneFrame = new PhraseOfFortuneFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.phraseOfFortuneFrame.setSize(dim.width, dim.height-40);
					thContext.phraseOfFortuneFrame.setVisible(true);
					// The phrase canvas is repainted once before the server init call.
					thContext.phraseOfFortuneFrame.phraseCanv.repaint();
					thContext.thRemote.phraseOfFortuneInitMe(thContext.serveID);
				}
				else if (game.equals("Picture Scrambler"))
				{
					if (thContext.pictureScramblerFrame != null)
						thContext.pictureScramblerFrame.dispose();
					thContext.pictureScramblerFrame = new PictureScramblerFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.pictureScramblerFrame.setSize(dim.width, dim.height-40);
					thContext.pictureScramblerFrame.setVisible(true);
					thContext.thRemote.pictureScramblerInitMe(thContext.serveID);
				}
				else if (game.equals("Phrase Scrambler"))
				{
					if (thContext.phraseScramblerFrame != null)
						thContext.phraseScramblerFrame.dispose();
					thContext.phraseScramblerFrame = new PhraseScramblerFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.phraseScramblerFrame.setSize(dim.width, dim.height-40);
					thContext.phraseScramblerFrame.setVisible(true);
					thContext.thRemote.phraseScramblerInitMe(thContext.serveID);
				}
				else if (game.equals("Phrase Combination"))
				{
					if (thContext.phraseCombinationFrame != null)
						thContext.phraseCombinationFrame.dispose();
					thContext.phraseCombinationFrame = new PhraseCombinationFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.phraseCombinationFrame.setSize(dim.width, dim.height-40);
					thContext.phraseCombinationFrame.setVisible(true);
					thContext.thRemote.phraseCombinationInitMe(thContext.serveID);
				}
			}
		}//END PLAYGAMES
		//////////////////////////////
		//Character Viewer
		//////////////////////////////
		else if (cmd.equals("Character Viewer"))
		{
			CharacterFrame cf = new CharacterFrame();
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			cf.setSize(dim.width, dim.height-40);
			cf.setVisible(true);
		}
		//////////////////////////////
		//Motion Capture
		//////////////////////////////
		else if (cmd.equals("Record Start"))
		{
			TextInputDialog tid = new TextInputDialog(thContext, "Record Start Name:", "Name of Recording: ");
			tid.show();
			if (tid.isCanceled()) return;
			String name = tid.getInputText();
			if (thContext.thRemote.motionRecordStart(thContext.serveID, name))
				(new MessageDialog(thContext, "Motion Record Start Dialog", "Motion recording started for \"" + name + "\".")).show();
			else
				(new MessageDialog(thContext, "Motion Record Start Dialog", "Motion recording not started for \"" + name + "\".")).show();
		}//END Record Start
		
		else if (cmd.equals("Record Stop"))
		{
			thContext.thRemote.motionRecordStop(thContext.serveID);
		}
		else if (cmd.equals("Playback"))
		{
			String[] s = thContext.thRemote.motionPlaybackGetRecordings(thContext.serveID);
			List list = new List(5);
			for (int i = 0; i < s.length; i++)
				list.add(s[i]);
			ListDialog sd = new ListDialog(thContext, "Motion Playback Recordings Dialog", list);
			sd.show();
			if (!sd.didSelect) return;
			thContext.thRemote.motionPlayback(thContext.serveID, list.getItem(list.getSelectedIndex()));
		}
		else if (cmd.equals("Playback Pause"))
		{
			thContext.thRemote.motionPlaybackPause(thContext.serveID);
		}
		else if (cmd.equals("Playback Delete"))
		{
			String[] s = thContext.thRemote.motionPlaybackGetRecordingsArea(thContext.serveID);
			List list = new List(5);
			for (int i = 0; i < s.length; i++)
				list.add(s[i]);
			ListDialog sd = new ListDialog(thContext, "Motion Playback Delete Dialog", list);
			sd.show();
			if (!sd.didSelect) return;
			thContext.thRemote.motionPlaybackDelete(thContext.serveID, list.getItem(list.getSelectedIndex()));
		}
		//////////////////////////////
		//Help
		//////////////////////////////
		else if (cmd.equals("Help"))
		{
			HelpFrame hFrame = new HelpFrame();
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			hFrame.setLocation(0,0);
			hFrame.setSize(dim.width, dim.height-40);
			hFrame.setVisible(true);
		}
		//////////////////////////////
		//About
		//////////////////////////////
		else if (cmd.equals("About"))
		{
			Vector v = new Vector();
			v.addElement("Created By: Jordan Sample");
			v.addElement("Version: 2.207");
			(new MessageDialog(thContext, "About BIM MUSTRO", v)).show();
		}
		//////////////////////////////
		//Detail View Skills
		//////////////////////////////
		else if (cmd.equals("View Skills"))
		{
			// The centre canvas is replaced by the skills panel. It goes back in through some
			// other path.
			thContext.remove(thContext.cCanv);
			
			thContext.add("Center", skillPan);
			try
			{
				String[] s2 = thContext.thRemote.getSkills(thContext.serveID);
				// The server's skill names are sorted before display. A failed fetch leaves the
				// skill list as it was, while the fast list below is still rebuilt.
				Arrays.sort(s2);
				skillPan.skillList.removeAll();
				for (int i = 0; i < s2.length; i++)
					skillPan.skillList.add(s2[i]);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
			skillPan.fastSkillList.removeAll();
			// This local array shadows the field, so the field is reached through this.fastSkills.
			String[] fastSkills = this.fastSkills.getItems();
			for (int i = 0; i < fastSkills.length; i++)
				skillPan.fastSkillList.add(fastSkills[i]);
				
			revalidateC();
		}
		//////////////////////////////
		//Detail View Spells
		//////////////////////////////
		else if (cmd.equals("View Spells"))
		{
			// Same sequence as "View Skills", applied to spells.
			thContext.remove(thContext.cCanv);
			
			thContext.add("Center", spellPan);
			try
			{
				String[] s2 = thContext.thRemote.getSpells(thContext.serveID);
				Arrays.sort(s2);
				spellPan.spellList.removeAll();
				for (int i = 0; i < s2.length; i++)
					spellPan.spellList.add(s2[i]);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
			spellPan.fastSpellList.removeAll();
			String[] fastSpells = this.fastSpells.getItems();
			for (int i = 0; i < fastSpells.length; i++)
				spellPan.fastSpellList.add(fastSpells[i]);
			revalidateC();
		}
		//////////////////////////////
		//Detail View
		//////////////////////////////
		else if (cmd.equals("Details"))
		{
			try
			{
				// Details are requested for the square under the canvas selector (x, y, d), and
				// each reply is appended on a new line.
				String s2 = thContext.thRemote.getDetails(thContext.serveID, new Integer(thContext.cCanv.selectorX), new Integer(thContext.cCanv.selectorY), new Integer(thContext.cCanv.selectorD));
				detailsTA.append(String.valueOf("\n" + s2));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Change Panels
		//////////////////////////////
		else if (cmd.equals("Statistics"))
		{
			thContext.remove(thContext.cCanv);
			
			thContext.add("Center", statPan);
			revalidateC();
		}
		//////////////////////////////
		//Start Inventory Frame
		//////////////////////////////
		else if (cmd.equals("Inventory"))
		{
			thContext.inventoryInventoryFrame.initInventoryFrame(thContext, thContext.serveID);
		}
		//////////////////////////////
		//Change Panels
		//////////////////////////////
		else if (cmd.equals("Notes"))
		{
			try
			{
				// Note.txt is resolved against the working directory. A missing file shows an
				// empty note instead of an error.
				File f = new File("Note.txt");
				if (f.exists())
				{
					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
					String s2 = "";
					notePan.noteTA.setText("");
					while ((s2 = br.readLine()) != null)
						notePan.noteTA.append(s2 + "\n");
					br.close();
				}
				else
					notePan.noteTA.setText("");
				// The panel is swapped only after the file has been read. A read error leaves the
				// current view in place.
				thContext.remove(thContext.cCanv);
			
				thContext.add("Center", notePan);
				revalidateC();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Change Panels
		//////////////////////////////
		else if (cmd.equals("Options"))
		{
			thContext.remove(thContext.cCanv);
			
			thContext.add("Center", optionPan);
			revalidateC();
		}
		//////////////////////////////
		//Turn Pad
		//////////////////////////////
		else if (cmd.equals("<-"))
		{
			// Turns one step counter-clockwise around the eight compass points, for example East
			// to North-East. Text outside those eight leaves the label unchanged.
			String s = directionLabel.getText();
			if (s.equals("East"))
				directionLabel.setText("North-East");
			else if (s.equals("North-East"))
				directionLabel.setText("North");
			else if (s.equals("North"))
				directionLabel.setText("North-West");
			else if (s.equals("North-West"))
				directionLabel.setText("West");
			else if (s.equals("West"))
				directionLabel.setText("South-West");
			else if (s.equals("South-West"))
				directionLabel.setText("South");
			else if (s.equals("South"))
				directionLabel.setText("South-East");
			else if (s.equals("South-East"))
				directionLabel.setText("East");
		}
		//////////////////////////////
		//Forward Pad
		//////////////////////////////
		else if (cmd.equals("^"))
		{
			try
			{
				Obstacle ob = refCC.charObst;
				// The target square is one step in the facing direction. Here y grows southward,
				// so North subtracts 1 from y. Example: from (10, 10) facing North-East, the
				// request is (11, 9). Elevation is sent unchanged.
				int thX = ob.getThX();
				int thY = ob.getThY();
				int elevation = ob.getElevation();
				String s = directionLabel.getText();
				if (s.equals("East"))
					thX = thX+1;
				else if (s.equals("South-East"))
				{
					thX = thX +1;
					thY = thY +1;
				}
				else if (s.equals("North-East"))
				{
					thX = thX+1;
					thY = thY -1;
				}
				else if (s.equals("West"))
					thX = thX -1;
				else if (s.equals("South-West"))
				{
					thX = thX -1;
					thY = thY +1;
				}
				else if (s.equals("North-West"))
				{
					thX = thX -1;
					thY = thY -1;
				}
				else if (s.equals("North"))
					thY = thY -1;
				else if (s.equals("South"))
					thY = thY +1;
				// The server decides whether the move happens. An empty reply adds nothing to the
				// details area.
				String mvMsg = thContext.thRemote.requestMove(thContext.serveID, new Integer(thX), new Integer(thY), new Integer(elevation));
				if (mvMsg.length() != 0)
					detailsTA.append("\n" + mvMsg);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Reverse Pad
		//////////////////////////////
		else if (cmd.equals("v"))
		{
			// Turns 180 degrees, for example North-West to South-East. Unknown text is left as it
			// is.
			String s = directionLabel.getText();
			if (s.equals("East"))
				directionLabel.setText("West");
			else if (s.equals("North-East"))
				directionLabel.setText("South-West");
			else if (s.equals("North"))
				directionLabel.setText("South");
			else if (s.equals("North-West"))
				directionLabel.setText("South-East");
			else if (s.equals("West"))
				directionLabel.setText("East");
			else if (s.equals("South-West"))
				directionLabel.setText("North-East");
			else if (s.equals("South"))
				directionLabel.setText("North");
			else if (s.equals("South-East"))
				directionLabel.setText("North-West");
		}
		//////////////////////////////
		//Turn Pad
		//////////////////////////////
		else if (cmd.equals("->"))
		{
			// Turns one step clockwise, the exact inverse of "<-".
			String s = directionLabel.getText();
			if (s.equals("East"))
				directionLabel.setText("South-East");
			else if (s.equals("South-East"))
				directionLabel.setText("South");
			else if (s.equals("South"))
				directionLabel.setText("South-West");
			else if (s.equals("South-West"))
				directionLabel.setText("West");
			else if (s.equals("West"))
				directionLabel.setText("North-West");
			else if (s.equals("North-West"))
				directionLabel.setText("North");
			else if (s.equals("North"))
				directionLabel.setText("North-East");
			else if (s.equals("North-East"))
				directionLabel.setText("East");
		}
		//////////////////////////////
		//Send Message
		//////////////////////////////
		else if (cmd.equals("Send Message"))
		{
			String str = "";
			// The button source picks which field to read. Any source other than sendB is treated
			// as the senderTF2 button.
			if (ex.getSource() == sendB)
				str = senderTF.getText();
			else
				str = senderTF2.getText();
			if (str.length() == 0) return;
			// Button sends are capped at 200 characters. Enter in a field allows 1000.
			if (str.length() > 200)
				str = str.substring(0, 200);
			try
			{
				thContext.thRemote.sendMessage(thContext.serveID, str);
				if (ex.getSource() == sendB)
					senderTF.setText("");
				else
					senderTF2.setText("");
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Clear Message
		//////////////////////////////
		else if (cmd.equals("Clear"))
		{
			// As with sending, any source other than clearMB clears senderTF2.
			if (ex.getSource() == clearMB)
				senderTF.setText("");
			else
				senderTF2.setText("");
		}
		///////////////////////////////////////////////
		//Abort Waiting Operation
		///////////////////////////////////////////////
		else if (cmd.equals("Stop"))
		{
			try
			{
				thContext.thRemote.abortOperation(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Attack
		///////////////////////////////////////////////
		else if (cmd.equals("Attack"))
		{
			// A selector coordinate of -1 means nothing is selected, so no attack request is sent.
			if (refCC.selectorX == -1 || refCC.selectorY == -1) return;
			try
			{
				thContext.thRemote.attackNow(thContext.serveID, new Integer(refCC.selectorX), new Integer(refCC.selectorY), new Integer(refCC.selectorD));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Item
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Item"))
		{
			String[] s;
			try
			{
				// If the list cannot be fetched, the handler returns before any dialog opens.
				s = thContext.thRemote.getItemModList(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
				return;
			}
			Arrays.sort(s);
			List itemList = new List(7);
			for (int i = 0; i < s.length; i++)
				itemList.add(s[i]);
			ListDialog sd = new ListDialog(thContext, "Conjure Item Dialog", itemList);
			sd.show();
			if (!sd.didSelect) return;
			int selectionIndex = itemList.getSelectedIndex();
			// This guards against a dialog reporting a selection while the list has none.
			if (selectionIndex == -1) return;
			String si = itemList.getItem(selectionIndex);
			try
			{
				thContext.thRemote.conjureItem(thContext.serveID, si);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Coins
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Coins"))
		{
			EmptyDialog addDialog = new EmptyDialog(thContext, "Conjure Coins Dialog", "Number of Coins:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String amount = addDialog.getInputText();
			int amountNum = -1;
			try
			{
				// parseInt accepts a leading sign, so "-5" parses. The range check below is what
				// rejects it.
				amountNum = Integer.parseInt(amount);
			}
			catch (Exception ex2)
			{
				(new MessageDialog(thContext, "Conjure Coins Dialog", "Error. Number of coins must be digits only.")).show();
				return;
			}
			// Zero and negative amounts are rejected, so the server only receives counts of 1 or
			// more.
			if (amountNum < 1)
			{
				(new MessageDialog(thContext, "Conjure Coins Dialog", "Error. Number of coins must be positive.")).show();
				return;
			}
			try
			{
				thContext.thRemote.conjureCoins(thContext.serveID, new Integer(amountNum));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Experience
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Experience"))
		{
			EmptyDialog addDialog = new EmptyDialog(thContext, "Conjure Experience Dialog", "Character to Raise:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String name = addDialog.getInputText();
			// An empty character name ends the command without a message.
			if (name.length() == 0) return;
			addDialog = new EmptyDialog(thContext, "Conjure Experience Dialog", "Raise to Level:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String level = addDialog.getInputText();
			int levelNum = -1;
			try
			{
				levelNum = Integer.parseInt(level);
			}
			catch (Exception ex2)
			{
				(new MessageDialog(thContext, "Conjure Experience Dialog", "Error. Level number must be digits only.")).show();
				return;
			}
			// Levels outside 1 through 50 are refused before any request is sent.
			if (levelNum < 1 || levelNum > 50)
			{
				(new MessageDialog(thContext, "Conjure Experience Dialog", "Error. Level number must be between 1 and 50.")).show();
				return;
			}
			try
			{
				thContext.thRemote.conjureExperience(thContext.serveID, name, new Integer(levelNum));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Statistics
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Statistics"))
		{
			ConjureStatsDialog csd = new ConjureStatsDialog(thContext);
			csd.show();
			if (csd.cancelIt) return;
			String name = csd.getCharName();
			int[] vStats = csd.getStats();
			try
			{
				thContext.thRemote.conjureStatistics(thContext.serveID, name, vStats);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Rank
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Rank"))
		{
			EmptyDialog addDialog = new EmptyDialog(thContext, "Conjure Rank Dialog", "Character to Raise:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String name = addDialog.getInputText();
			if (name.length() == 0) return;
			addDialog = new EmptyDialog(thContext, "Conjure Rank Dialog", "Raise to Rank:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String rankS = addDialog.getInputText();
			int levelNum = -1;
			try
			{
				levelNum = Integer.parseInt(rankS);
			}
			catch (Exception ex2)
			{
				(new MessageDialog(thContext, "Conjure Rank Dialog", "Error. Rank number must be digits only.")).show();
				return;
			}
			// Ranks outside 1 through 7 are refused before any request is sent.
			if (levelNum < 1 || levelNum > 7)
			{
				(new MessageDialog(thContext, "Conjure Rank Dialog", "Error. Rank number must be between 1 and 7.")).show();
				return;
			}
			try
			{
				thContext.thRemote.conjureRank(thContext.serveID, name, new Integer(levelNum));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Create Guild
		///////////////////////////////////////////////
		else if (cmd.equals("Create Guild"))
		{
			CreateGuildDialog addDialog = new CreateGuildDialog(thContext);
			addDialog.show();
		}
		///////////////////////////////////////////////
		//Initialize Game
		///////////////////////////////////////////////
		else if (cmd.equals("Initialize Game"))
		{
			List list = new List(5);
			for (int i = 0; i < strInitializeGames.length; i++)
				list.add(strInitializeGames[i]);
			ListDialog sd = new ListDialog(thContext, "Initialize Game Dialog", list);
			sd.show();
			if (!sd.didSelect) return;
			String game = list.getSelectedItem();
			if (game.equals("Phrase of Fortune"))
			{
				TextInputDialog tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Phrase", "Phrase: ");
				tid.show();
				if (tid.isCanceled()) return;
				String phrase = tid.getInputText();
				// Each space-separated word may have at most 25 characters. A phrase with no words
				// passes this check.
				StringTokenizer st = new StringTokenizer(phrase, " ", false);
				String next;
				while (st.hasMoreTokens())
				{
					next = st.nextToken();
					if (next.length() > 25)
					{
						(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Phrase", "Error. Phrase words have a maximum length of 25.")).show();
						return;
					}
				}
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Hint", "Hint: ");
				tid.show();
				if (tid.isCanceled()) return;
				String hint = tid.getInputText();
				
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Letter Reward", "Coins to award per letter: ");
				tid.show();
				if (tid.isCanceled()) return;
				String sReward = tid.getInputText();
				int reward = -1;
				try
				{
					reward = Integer.parseInt(sReward);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Letter Reward", "Error. Letter reward must be an integer.")).show();
					return;
				}
				if (reward < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Letter Reward", "Error. Letter reward must be a positive integer.")).show();
					return;
				}
				
				///////////////////////////////////////////
				//Times
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Bid Time Interval", "Seconds to wait: ");
				tid.show();
				if (tid.isCanceled()) return;
				String sDur = tid.getInputText();
				long duration = -1;
				try
				{
					// Long.valueOf accepts a sign. The positivity check below rejects zero and
					// negatives.
					duration = (Long.valueOf(sDur)).longValue();
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Bid Time Interval", "Error. Bid time interval must be an integer.")).show();
					return;
				}
				if (duration < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Bid Time Interval", "Error. Bid time interval must be a positive integer.")).show();
					return;
				}
				// Seconds are converted to milliseconds, so 30 becomes 30000. The long
				// multiplication avoids int overflow for large entries.
				long bidTime = duration * 1000L;
				
				///////////////////////////////////////////
				//Times
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Guess Time Interval", "Seconds to wait: ");
				tid.show();
				if (tid.isCanceled()) return;
				sDur = tid.getInputText();
				duration = -1;
				try
				{
					duration = (Long.valueOf(sDur)).longValue();
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Guess Time Interval", "Error. Guess time interval must be an integer.")).show();
					return;
				}
				if (duration < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Guess Time Interval", "Error. Guess time interval must be a positive integer.")).show();
					return;
				}
				// Milliseconds, converted the same way as bidTime.
				long guessTime = duration * 1000L;
				
				///////////////////////////////////////////
				//Times
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Solve Time Interval", "Seconds to wait: ");
				tid.show();
				if (tid.isCanceled()) return;
				sDur = tid.getInputText();
				duration = -1;
				try
				{
					duration = (Long.valueOf(sDur)).longValue();
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Solve Time Interval", "Error. Solve time interval must be an integer.")).show();
					return;
				}
				if (duration < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Solve Time Interval", "Error. Solve time interval must be a positive integer.")).show();
					return;
				}
				// Milliseconds, converted the same way as bidTime.
				long solveTime = duration * 1000L;
				
				//Max Bid
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Max Bid", "Max coins for bids: ");
				tid.show();
				if (tid.isCanceled()) return;
				sDur = tid.getInputText();
				int maxBid = -1;
				try
				{
					maxBid = Integer.parseInt(sDur);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Max Bid", "Error. Max bid must be an integer.")).show();
					return;
				}
				if (maxBid < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Max Bid", "Error. Max bid must be a positive integer.")).show();
					return;
				}
				
				//Pot
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Pot", "Number of coins in pot: ");
				tid.show();
				if (tid.isCanceled()) return;
				sDur = tid.getInputText();
				int potInt = -1;
				try
				{
					potInt = Integer.parseInt(sDur);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Pot", "Error. Pot must be an integer.")).show();
					return;
				}
				if (potInt < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Pot", "Error. Pot must be a positive integer.")).show();
					return;
				}
				
				// The three times are sent in milliseconds. The coin values are all at least 1.
				thContext.thRemote.initPhraseOfFortune(thContext.serveID, phrase, hint, new Integer(reward), new Long(bidTime), new Long(guessTime), new Long(solveTime), new Integer(maxBid), new Integer(potInt));
			}//END Phrase of Fortune
			
			else if (game.equals("Picture Scrambler"))
			{
				TextInputDialog tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture Name", "Picture name: ");
				tid.show();
				if (tid.isCanceled()) return;
				String pictureName = tid.getInputText();
				if (pictureName.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Name", "Error. Picture name required.")).show();
					return;
				}
				
				//URL
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture URL", "Picture URL: ");
				tid.show();
				if (tid.isCanceled()) return;
				String pictureURL = tid.getInputText();
				if (!pictureURL.startsWith("http://"))
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture URL", "Error. URL must start with \"http://\".")).show();
					return;
				}
				
				//Width Pieces
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Width", "Number of pieces: ");
				tid.show();
				if (tid.isCanceled()) return;
				String pieceString = tid.getInputText();
				int piecesWidth = -1;
				try
				{
					piecesWidth = Integer.parseInt(pieceString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Width", "Error. Digits only required.")).show();
					return;
				}
				if (piecesWidth < 1)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Width", "Error. Positive integer required.")).show();
					return;
				}
				
				//Height Pieces
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Height", "Number of pieces: ");
				tid.show();
				if (tid.isCanceled()) return;
				pieceString = tid.getInputText();
				int piecesHeight = -1;
				try
				{
					piecesHeight = Integer.parseInt(pieceString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Height", "Error. Digits only required.")).show();
					return;
				}
				if (piecesHeight < 1)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Height", "Error. Positive integer required.")).show();
					return;
				}
				
				//Duration
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture Restore Pieces Time Duration", "Time duration in seconds: ");
				tid.show();
				if (tid.isCanceled()) return;
				pieceString = tid.getInputText();
				long duration = 0;
				try
				{
					duration = Long.valueOf(pieceString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Restore Pieces Time Duration", "Error. Digits only required.")).show();
					return;
				}
				// The restore duration must be at least 5 seconds and is then converted to
				// milliseconds, so 5 becomes 5000.
				if (duration < 5)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Restore Pieces Time Duration", "Error. Positive integer larger than \"4\" required.")).show();
					return;
				}
				else if (duration > 0)
					duration = duration * 1000;
					
					
				//Wealth
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Prize", "Prize coins amount: ");
				tid.show();
				if (tid.isCanceled()) return;
				pieceString = tid.getInputText();
				int wealth = -1;
				try
				{
					wealth = Integer.parseInt(pieceString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Prize", "Error. Digits only required.")).show();
					return;
				}
				if (wealth < 1)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Prize", "Error. Positive integer required.")).show();
					return;
				}
				
				// The duration is sent in milliseconds, and the piece counts and prize are all at
				// least 1.
				thContext.thRemote.initPictureScrambler(thContext.serveID, pictureName, pictureURL, new Integer(piecesWidth), new Integer(piecesHeight), new Long(duration), new Integer(wealth));
			}//END Picture Scrambler
			
			else if (game.equals("Phrase Scrambler"))
			{
				TextInputDialog tid = new TextInputDialog(thContext, "Initialize Phrase Scrambler: Phrase", "Phrase to scramble: ");
				tid.show();
				if (tid.isCanceled()) return;
				String phrase = tid.getInputText();
				if (phrase.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Phrase", "Error. Phrase required.")).show();
					return;
				}
				
				//Swap Time
				tid = new TextInputDialog(thContext, "Initialize Phrase Scrambler: Letter Merge Piece Duration", "Duration(in seconds): ");
				tid.show();
				if (tid.isCanceled()) return;
				String sDur = tid.getInputText();
				// Empty input gets its own message here, instead of falling through to the parse
				// error.
				if (sDur.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Letter Merge Piece Duration", "Error. Duration required.")).show();
					return;
				}
				long duration = 0;
				try
				{
					duration = Long.valueOf(sDur);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Letter Merge Piece Duration", "Error. Positive digits required.")).show();
					return;
				}
				if (duration < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Letter Merge Piece Duration", "Error. Positive digits required.")).show();
					return;
				}
				else if (duration > 0)
				{
					// Seconds become milliseconds, so 2 becomes 2000.
					duration = duration * 1000L;
				}
				
				///////////////////////////////////////////
				//Prize
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase Scrambler: Prize", "Prize: ");
				tid.show();
				if (tid.isCanceled()) return;
				String sPrize = tid.getInputText();
				if (sPrize.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Prize", "Error. Prize required.")).show();
					return;
				}
				int prize = -1;
				try
				{
					prize = Integer.parseInt(sPrize);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Prize", "Error. Positive digits required.")).show();
					return;
				}
				if (prize < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Prize", "Error. Positive digits required.")).show();
					return;
				}
				
				// The duration argument is in milliseconds.
				thContext.thRemote.initPhraseScrambler(thContext.serveID, phrase, new Long(duration), new Integer(prize));
			}//END Phrase Scrambler
			
			else if (game.equals("Phrase Combination"))
			{
				///////////////////////////////////////////
				//Phrase
				///////////////////////////////////////////
				TextInputDialog tid = new TextInputDialog(thContext, "Initialize Phrase Combination: Phrase", "Phrase to guess: ");
				tid.show();
				if (tid.isCanceled()) return;
				String phrase = tid.getInputText();
				if (phrase.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Combination: Phrase", "Error. Phrase required.")).show();
					return;
				}
				
				///////////////////////////////////////////
				//Prize
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase Combination: Prize", "Prize: ");
				tid.show();
				if (tid.isCanceled()) return;
				String sPrize = tid.getInputText();
				if (sPrize.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Combination: Prize", "Error. Prize required.")).show();
					return;
				}
				int prize = -1;
				try
				{
					prize = Integer.parseInt(sPrize);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase Combination: Prize", "Error. Positive digits required.")).show();
					return;
				}
				if (prize < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase Combination: Prize", "Error. Positive digits required.")).show();
					return;
				}
				
				thContext.thRemote.initPhraseCombination(thContext.serveID, phrase, new Integer(prize));
			}//END Phrase Combination
			
			
		}//End Initialize Game
		///////////////////////////////////////////////
		//Template Insert
		///////////////////////////////////////////////
		else if (cmd.equals("Template Insert"))
		{
			try
			{
				String[] templates = thContext.thRemote.areaTemplateNames(thContext.serveID);
				// Template names are sorted for display only. The chosen name is sent as the
				// server gave it.
				Arrays.sort(templates);
				List templateList = new List(5);
				for (int i = 0; i < templates.length; i++)
					templateList.add(templates[i]);
				ListDialog sd = new ListDialog(thContext, "Template Insert: Template Name Dialog", templateList);
				sd.show();
				if (!sd.didSelect) return;
				String templateName = templateList.getSelectedItem();
				TextInputDialog tid = new TextInputDialog(thContext, "Template Insert: Area Name Dialog", "Area Name:");
				tid.show();
				if (tid.isCanceled()) return;
				String areaName = tid.getInputText();
				tid = new TextInputDialog(thContext, "Template Insert: Center X Dialog", "x: ");
				tid.show();
				if (tid.isCanceled()) return;
				String xString = tid.getInputText();
				int x = -1;
				// Empty input gets a distinct message before parsing. Negative integers are
				// allowed for x.
				if (xString.length() == 0)
				{
					(new MessageDialog(thContext, "Error: Template Insert: Center X Dialog", "x required.")).show();
					return;
				}
				try
				{
					x = Integer.parseInt(xString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Error: Template Insert: Center X Dialog", "x must be an integer.")).show();
					return;
				}
				
				tid = new TextInputDialog(thContext, "Template Insert: Center Y Dialog", "y: ");
				tid.show();
				if (tid.isCanceled()) return;
				String yString = tid.getInputText();
				int y = -1;
				// Empty input is rejected the same way as x, and negative values are also allowed.
				if (yString.length() == 0)
				{
					(new MessageDialog(thContext, "Error: Template Insert: Center Y Dialog", "y required.")).show();
					return;
				}
				try
				{
					y = Integer.parseInt(yString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Error: Template Insert: Center Y Dialog", "y must be an integer.")).show();
					return;
				}
				
				thContext.thRemote.areaTemplateInsert(thContext.serveID, templateName, areaName, new Integer(x), new Integer(y), new Integer(-1));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Template Insert
		///////////////////////////////////////////////
		//Teleport
		///////////////////////////////////////////////
		else if (cmd.equals("Self"))
		{
			String[] moveToList = thContext.thRemote.getMovetoAreas(thContext.serveID);
			// Self-teleport passes false and sends the console's own character name, taken from
			// charObst.
			TeleportInputDialog icwll = new TeleportInputDialog(thContext, "Teleporter", moveToList, false);
			icwll.show();
			if (icwll.isCanceled()) return;
			try
			{
				// The group name and the three entries of inputLoc come from the dialog and are
				// sent in the same order.
				thContext.thRemote.requestTeleport(thContext.serveID, refCC.charObst.obstName, icwll.strGroupName, new Integer(icwll.inputLoc[0]), new Integer(icwll.inputLoc[1]), new Integer(icwll.inputLoc[2]));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Teleport to Self
		///////////////////////////////////////////////
		//Other Teleport
		///////////////////////////////////////////////
		else if (cmd.equals("Other"))
		{
			String[] moveToList = thContext.thRemote.getMovetoAreas(thContext.serveID);
			// This variant passes true and takes the character to move from strOther, not from the
			// local character.
			TeleportInputDialog icwll = new TeleportInputDialog(thContext, "Teleporter", moveToList, true);
			icwll.show();
			if (icwll.isCanceled()) return;
			try
			{
				thContext.thRemote.requestTeleport(thContext.serveID, icwll.strOther, icwll.strGroupName, new Integer(icwll.inputLoc[0]), new Integer(icwll.inputLoc[1]), new Integer(icwll.inputLoc[2]));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Other Teleport
		///////////////////////////////////////////////
		//To Character
		///////////////////////////////////////////////
		else if (cmd.equals("To Character"))
		{
			TextInputDialog tid = new TextInputDialog(thContext, "Teleport To Character Dialog", "Character to teleport:");
			tid.show();
			if (tid.isCanceled()) return;
			// Neither name is checked for emptiness before the request is sent.
			String tCharacter = tid.getInputText();
			tid = new TextInputDialog(thContext, "Teleport To Character Dialog", "Character to teleport to:");
			tid.show();
			if (tid.isCanceled()) return;
			String toCharacter = tid.getInputText();
			try
			{
				thContext.thRemote.requestTeleportToCharacter(thContext.serveID, tCharacter, toCharacter);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Teleport To Character
		///////////////////////////////////////////////
		//Add Administrator
		///////////////////////////////////////////////
		else if (cmd.equals("Add Administrator"))
		{
			EmptyDialog addDialog = new EmptyDialog(thContext, "Add Administrator Dialog", "Character Name:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			try
			{
				thContext.thRemote.addAdmin(thContext.serveID, addDialog.getInputText());
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Add Administrator
		///////////////////////////////////////////////
		//Delete Administrator
		///////////////////////////////////////////////
		else if (cmd.equals("Delete Administrator"))
		{
			try
			{
				String[] admins = thContext.thRemote.viewAdmin(thContext.serveID);
				List l = new List(5);
				for (int i = 0; i < admins.length; i++)
					l.add(admins[i]);
				ListDialog ld = new ListDialog(thContext, l);
				ld.show();
				// The server delete runs only when a name was picked in the dialog.
				if (ld.didSelect)
				{
					String s = l.getSelectedItem();
					thContext.thRemote.deleteAdmin(thContext.serveID, s);
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Delete Administrator
		///////////////////////////////////////////////
		//View Administrator
		///////////////////////////////////////////////
		else if (cmd.equals("View Administrator"))
		{
			try
			{
				String[] admins = thContext.thRemote.viewAdmin(thContext.serveID);
				List l = new List(5);
				for (int i = 0; i < admins.length; i++)
					l.add(admins[i]);
				// The list is view-only, and any selection made in it is ignored.
				ListDialog ld = new ListDialog(thContext, l);
				ld.show();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END View Administrator
		///////////////////////////////////////////////
		//Backup
		///////////////////////////////////////////////
		else if (cmd.equals("Backup"))
		{
			try
			{
				thContext.thRemote.forceBackupNow(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Backup
		///////////////////////////////////////////////
		//Silence
		///////////////////////////////////////////////
		else if (cmd.equals("Silence"))
		{
			(new SilenceDialog(thContext)).show();
		}//END Silence
		///////////////////////////////////////////////
		//Character Ban
		///////////////////////////////////////////////
		else if (cmd.equals("Character Ban"))
		{
			(new CharacterBanDialog(thContext)).show();
		}//END Character Ban
		///////////////////////////////////////////////
		//Install Character Image
		///////////////////////////////////////////////
		else if (cmd.equals("Install Character Image"))
		{
			try
			{
				EmptyDialog addDialog = new EmptyDialog(thContext, "Install Character Image: Character Name");
				addDialog.show();
				if (addDialog.cancelIt) return;
				String charName = addDialog.getInputText();
				addDialog = new EmptyDialog(thContext, "Install Character Image: URL");
				addDialog.show();
				if (addDialog.cancelIt) return;
				String url = addDialog.getInputText();
				// The converter frame is shown before its init method runs, the same order as the
				// game frames.
				ToolkitCreateImageConverterFrame tciC = new ToolkitCreateImageConverterFrame(thContext.serveID, thContext.thRemote, url, charName);
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				tciC.setLocation(0,0);
				tciC.setSize(dim.width, dim.height-40);
				tciC.setVisible(true);
				tciC.initToolkitCreateImageConverterFrame();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Install Character Image
		///////////////////////////////////////////////
		//Shutdown Server
		///////////////////////////////////////////////
		else if (cmd.equals("Shutdown Server"))
		{
			try
			{
				EmptyDialog addDialog = new EmptyDialog(thContext, "Shutdown Server", "Minutes until shutdown:");
				addDialog.show();
				if (addDialog.cancelIt) return;
				String minutes = addDialog.getInputText();
				int minuteNum = -1;
				try
				{
					minuteNum = Integer.parseInt(minutes);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Invalid Integer", "Number of minutes must be digits.")).show();
					return;
				}
				// Shutdown is accepted only with a delay of at least 1 minute.
				if (minuteNum < 1)
				{
					(new MessageDialog(thContext, "Invalid Integer", "Number of minutes must be greater than or equal to 1.")).show();
					return;
				}
				
				thContext.thRemote.shutdownServer(thContext.serveID, new Integer(minuteNum));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Shutdown Server
		///////////////////////////////////////////////
		//Server Settings
		///////////////////////////////////////////////
		else if (cmd.equals("Server Settings"))
		{
			try
			{
				// Settings make a round trip: the server's current array is edited in the dialog
				// and sent back. Cancel leaves the server unchanged.
				String[] ss = thContext.thRemote.getServerSettings(thContext.serveID);
				ServerSettingsDialog ssd = new ServerSettingsDialog(thContext, ss);
				ssd.show();
				if (ssd.cancelIt) return;
				ss = ssd.getSettings();
				thContext.thRemote.setServerSettings(thContext.serveID, ss);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Server Settings
		///////////////////////////////////////////////
		//Set Creature Experience Factors
		///////////////////////////////////////////////
		else if (cmd.equals("Set Creature Experience Factors"))
		{
			try
			{
				// Same round trip as Server Settings, for the creature experience factors.
				String[] ss = thContext.thRemote.getCreatureExperienceFactors(thContext.serveID);
				CreatureExperienceFactorsDialog ssd = new CreatureExperienceFactorsDialog(thContext, ss);
				ssd.show();
				if (ssd.cancelIt) return;
				ss = ssd.getFactors();
				thContext.thRemote.setCreatureExperienceFactors(thContext.serveID, ss);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Set Creature Experience Factors
		///////////////////////////////////////////////
		//Save
		///////////////////////////////////////////////
		else if (cmd.equals("Save Character"))
		{
			try
			{
				thContext.thRemote.doSave(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Save
		///////////////////////////////////////////////
		//Kill Characters Visible
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Characters Visible"))
		{
			try
			{
				// Passing true makes this a confirmation dialog, and the kill request is sent only
				// when it was not cancelled.
				MessageDialog md = new MessageDialog(thContext, "Kill Characters Visible Dialog", "Kill all visible characters.", true);
				md.show();
				if (!md.cancelIt)
					thContext.thRemote.killCharactersVisible(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Characters Visible
		///////////////////////////////////////////////
		//Kill Creatures Visible
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Creatures Visible"))
		{
			try
			{
				MessageDialog md = new MessageDialog(thContext, "Kill Creatures Visible Dialog", "Kill all visible creatures.", true);
				md.show();
				if (!md.cancelIt)
					thContext.thRemote.killCreaturesVisible(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Creatures Visible
		///////////////////////////////////////////////
		//Kill Characters Area
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Characters Area"))
		{
			try
			{
				MessageDialog md = new MessageDialog(thContext, "Kill Characters Area Dialog", "Kill all characters in the area.", true);
				md.show();
				if (!md.cancelIt)
					thContext.thRemote.killCharactersArea(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Characters Area
		///////////////////////////////////////////////
		//Kill Creatures Area
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Creatures Area"))
		{
			try
			{
				MessageDialog md = new MessageDialog(thContext, "Kill Creatures Area Dialog", "Kill all creatures in the area.", true);
				md.show();
				if (!md.cancelIt)
					thContext.thRemote.killCreaturesArea(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Creatures Area
		///////////////////////////////////////////////
		//Kill Named
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Character Named"))
		{
			try
			{
				EmptyDialog ied = new EmptyDialog(thContext, "Kill Character Named Dialog", "Character Name:");
				ied.show();
				if (!ied.cancelIt)
				{
					String charString = ied.getInputText();
					thContext.thRemote.killCharacterNamed(thContext.serveID, charString);
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Named
		///////////////////////////////////////////////
		//Freeze Characters Visible
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Characters Visible"))
		{
			try
			{
				String message = "Freeze all visible characters.";
				// The false flag means the dialog has no name input. The Boolean from doFreeze is
				// sent as-is, so this one command handles both values.
				FreezeDialog md = new FreezeDialog(thContext, "Freeze Characters Visible Dialog", message, false);
				md.show();
				if (!md.cancelIt)
				{
					boolean freeze = md.doFreeze();
					thContext.thRemote.freezeCharactersVisible(thContext.serveID, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Characters Visible
		///////////////////////////////////////////////
		//Freeze Creatures Visible
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Creatures Visible"))
		{
			try
			{
				String message = "Freeze all visible creatures.";
				FreezeDialog md = new FreezeDialog(thContext, "Freeze Creatures Visible Dialog", message, false);
				md.show();
				if (!md.cancelIt)
				{
					boolean freeze = md.doFreeze();
					thContext.thRemote.freezeCreaturesVisible(thContext.serveID, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Creatures Visible
		///////////////////////////////////////////////
		//Freeze Characters Area
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Characters Area"))
		{
			try
			{
				String message = "Freeze all characters in the area.";
				FreezeDialog md = new FreezeDialog(thContext, "Freeze Characters Area Dialog", message, false);
				md.show();
				if (!md.cancelIt)
				{
					boolean freeze = md.doFreeze();
					thContext.thRemote.freezeCharactersArea(thContext.serveID, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Characters Area
		///////////////////////////////////////////////
		//Freeze Creatures Area
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Creatures Area"))
		{
			try
			{
				String message = "Freeze all creatures in the area.";
				FreezeDialog md = new FreezeDialog(thContext, "Freeze Creatures Area Dialog", message, false);
				md.show();
				if (!md.cancelIt)
				{
					boolean freeze = md.doFreeze();	
					thContext.thRemote.freezeCreaturesArea(thContext.serveID, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Creatures Area
		///////////////////////////////////////////////
		//Freeze Named
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Character Named"))
		{
			try
			{
				// The true flag makes the dialog collect a character name, and that name is read
				// along with the freeze choice.
				FreezeDialog ied = new FreezeDialog(thContext, "Freeze Character Named Dialog", "Character Name:", true);
				ied.show();
				if (!ied.cancelIt)
				{
					String charString = ied.getInputText();
					boolean freeze = ied.doFreeze();
					thContext.thRemote.freezeCharacterNamed(thContext.serveID, charString, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Named
	}


  /** Handles key presses outside text components: 'a' attacks in the facing direction,
      's' stops attacking, 'm' toggles music, the arrow keys turn or move the character.
      @see KeyEventDispatcher
      @see KeyEvent
      @returns Always FALSE, so the next handler still gets the event. */
  @Override
  public boolean dispatchKeyEvent(KeyEvent ke) {
    // Keys typed into text fields and text areas are passed through untouched, so typing 'a', 's'
    // or 'm' there does not attack or toggle music.
    if (ke.getSource() instanceof TextField) {
      return false;
    } else if (ke.getSource() instanceof TextArea) {
      return false;
    } else {
      // Only KEY_PRESSED does anything. Holding a key repeats the action with each auto-repeat
      // press, and released and typed events are ignored.
      if (ke.getID() == KeyEvent.KEY_PRESSED) {
	char keyPressed = ke.getKeyChar();
	int kpCode = ke.getKeyCode();
	// The letter keys are compared case-sensitively, so with Shift or Caps Lock 'A', 'S' and 'M'
	// do nothing.
	if (keyPressed == 'a') {
	  // If the label text matches none of the eight names, -1 is sent as the direction.
	  int direction = -1;
	  // The facing direction is stored only as this label's text. Every branch compares exact
	  // strings such as "North-East", so a renamed label text silently matches nothing.
	  String dirStr = directionLabel.getText();
	  if (dirStr.equals("North"))
	    direction = AreaBlock.DIRECTION_NORTH;
	  else if (dirStr.equals("North-East"))
	    direction = AreaBlock.DIRECTION_NORTH_EAST;
	  else if (dirStr.equals("East"))
	    direction = AreaBlock.DIRECTION_EAST;
	  else if (dirStr.equals("South-East"))
	    direction = AreaBlock.DIRECTION_SOUTH_EAST;
	  else if (dirStr.equals("South"))
	    direction = AreaBlock.DIRECTION_SOUTH;
	  else if (dirStr.equals("South-West"))
	    direction = AreaBlock.DIRECTION_SOUTH_WEST;
	  else if (dirStr.equals("West"))
	    direction = AreaBlock.DIRECTION_WEST;
	  else if (dirStr.equals("North-West"))
	    direction = AreaBlock.DIRECTION_NORTH_WEST;
	  // A failed remote call is printed and dropped. The key is not retried and the method still
	  // returns false.
	  try {
	  thContext.thRemote.attackNow(thContext.serveID, new Integer(direction));
	  } catch (Exception e) { e.printStackTrace(); }
	} else if (keyPressed == 's') {
	  try {
	    thContext.thRemote.stopAttackNow(thContext.serveID);
	  } catch (Exception e) { e.printStackTrace(); }
	} else if (keyPressed == 'm') {
	  // Turn music thread on / off
	  if (thContext.musicOn == true) {
	    thContext.musicOn = false;
	    // The music thread may not exist yet, for example when the flag is cleared before any
	    // music has started.
	    if (thContext.musicThr != null)
	      thContext.musicThr.stopMusic();
	  } else if (thContext.musicOn == false) {
	    thContext.musicOn = true;
	  }
	} else if (keyPressed == '?') {
	  // When the key char is '?', the arrow key is recognised by its key text rather than its key
	  // code. The four actions here match the VK_ branches below, so any change to one set must be
	  // made in the other too.
	  String keyPressed2 = ke.getKeyText(kpCode);
	  if (keyPressed2.equalsIgnoreCase("UP")) {
	    try {
	      // The move target is one cell from the current position in the facing direction, and
	      // elevation is kept. North lowers Y and East raises X, so from (5, 5) facing North-East
	      // the request is for (6, 4).
	      Obstacle charObst = refCC.charObst;
	      int charX = charObst.getThX();
	      int charY = charObst.getThY();
	      int charZ = charObst.getElevation();
	      String dirStr = directionLabel.getText();
	      if (dirStr.equals("East"))
		charX++;
	      else if (dirStr.equals("South-East"))
		{ charX++; charY++; }
	      else if (dirStr.equals("North-East"))
		{ charX++; charY--; }
	      else if (dirStr.equals("West"))
		charX--;
	      else if (dirStr.equals("South-West"))
		{ charX--; charY++; }
	      else if (dirStr.equals("North-West"))
		{ charX--; charY--; }
	      else if (dirStr.equals("North"))
		charY--;
	      else if (dirStr.equals("South"))
		charY++;
	      // The server's reply is shown only when it is non-empty. A null reply throws on
	      // length(), and the catch below prints that trace, so nothing is appended.
	      String moveRV = thContext.thRemote.requestMove(thContext.serveID, new Integer(charX), 
							     new Integer(charY), new Integer(charZ));
	      if (moveRV.length() != 0)
		detailsTA.append("\n" + moveRV);
	    } catch (Exception e) { e.printStackTrace(); }
	  } else if (keyPressed2.equalsIgnoreCase("DOWN")) {
	    // DOWN turns the character 180 degrees without moving it.
	    String dirStr = directionLabel.getText();
	    if (dirStr.equals("East"))
	      directionLabel.setText("West");
	    else if (dirStr.equals("North-East"))
	      directionLabel.setText("South-West");
	    else if (dirStr.equals("North"))
	      directionLabel.setText("South");
	    else if (dirStr.equals("North-West"))
	      directionLabel.setText("South-East");
	    else if (dirStr.equals("West"))
	      directionLabel.setText("East");
	    else if (dirStr.equals("South-West"))
	      directionLabel.setText("North-East");
	    else if (dirStr.equals("South"))
	      directionLabel.setText("North");
	    else if (dirStr.equals("South-East"))
	      directionLabel.setText("North-West");
	  } else if (keyPressed2.equalsIgnoreCase("LEFT")) {
	    // LEFT turns one 45-degree step anticlockwise, for example East to North-East. Eight
	    // presses bring it back to the start.
	    String dirStr = directionLabel.getText();
	    if (dirStr.equals("East"))
	      directionLabel.setText("North-East");
	    else if (dirStr.equals("North-East"))
	      directionLabel.setText("North");
	    else if (dirStr.equals("North"))
	      directionLabel.setText("North-West");
	    else if (dirStr.equals("North-West"))
	      directionLabel.setText("West");
	    else if (dirStr.equals("West"))
	      directionLabel.setText("South-West");
	    else if (dirStr.equals("South-West"))
	      directionLabel.setText("South");
	    else if (dirStr.equals("South"))
	      directionLabel.setText("South-East");
	    else if (dirStr.equals("South-East"))
	      directionLabel.setText("East");
	  } else if (keyPressed2.equalsIgnoreCase("RIGHT")) {
	    // RIGHT turns one 45-degree step clockwise, for example East to South-East.
	    String dirStr = directionLabel.getText();
	    if (dirStr.equals("East"))
	      directionLabel.setText("South-East");
	    else if (dirStr.equals("South-East"))
	      directionLabel.setText("South");
	    else if (dirStr.equals("South"))
	      directionLabel.setText("South-West");
	    else if (dirStr.equals("South-West"))
	      directionLabel.setText("West");
	    else if (dirStr.equals("West"))
	      directionLabel.setText("North-West");
	    else if (dirStr.equals("North-West"))
	      directionLabel.setText("North");
	    else if (dirStr.equals("North"))
	      directionLabel.setText("North-East");
	    else if (dirStr.equals("North-East"))
	      directionLabel.setText("East");
	  }
	} else if (kpCode == KeyEvent.VK_LEFT) {
	  // Same anticlockwise turn as the key-text LEFT branch above.
	  String dirStr = directionLabel.getText();
	  if (dirStr.equals("East"))
	    directionLabel.setText("North-East");
	  else if (dirStr.equals("North-East"))
	    directionLabel.setText("North");
	  else if (dirStr.equals("North"))
	    directionLabel.setText("North-West");
	  else if (dirStr.equals("North-West"))
	    directionLabel.setText("West");
	  else if (dirStr.equals("West"))
	    directionLabel.setText("South-West");
	  else if (dirStr.equals("South-West"))
	    directionLabel.setText("South");
	  else if (dirStr.equals("South"))
	    directionLabel.setText("South-East");
	  else if (dirStr.equals("South-East"))
	    directionLabel.setText("East");
	} else if (kpCode == KeyEvent.VK_UP) {
	  // Same one-step move as the key-text UP branch above. Only a request is sent; the
	  // character's position here is not changed.
	  try {
	    Obstacle charObst = refCC.charObst;
	    int charX = charObst.getThX();
	    int charY = charObst.getThY();
	    int charZ = charObst.getElevation();
	    String dirStr = directionLabel.getText();
	    if (dirStr.equals("East"))
	      charX++;
	    else if (dirStr.equals("South-East"))
	      { charX++; charY++; }
	    else if (dirStr.equals("North-East"))
	      { charX++; charY--; }
	    else if (dirStr.equals("West"))
	      charX--;
	    else if (dirStr.equals("South-West"))
	      { charX--; charY++; }
	    else if (dirStr.equals("North-West"))
	      { charX--; charY--; }
	    else if (dirStr.equals("North"))
	      charY--;
	    else if (dirStr.equals("South"))
	      charY++;
	    String moveRV = thContext.thRemote.requestMove(thContext.serveID, new Integer(charX), 
							   new Integer(charY), new Integer(charZ));
	    if (moveRV.length() != 0)
	      detailsTA.append("\n" + moveRV);
	  } catch (Exception e) { e.printStackTrace(); }
	} else if (kpCode == KeyEvent.VK_RIGHT) {
	  // Same clockwise turn as the key-text RIGHT branch above.
	  String dirStr = directionLabel.getText();
	  if (dirStr.equals("East"))
	    directionLabel.setText("South-East");
	  else if (dirStr.equals("South-East"))
	    directionLabel.setText("South");
	  else if (dirStr.equals("South"))
	    directionLabel.setText("South-West");
	  else if (dirStr.equals("South-West"))
	    directionLabel.setText("West");
	  else if (dirStr.equals("West"))
	    directionLabel.setText("North-West");
	  else if (dirStr.equals("North-West"))
	    directionLabel.setText("North");
	  else if (dirStr.equals("North"))
	    directionLabel.setText("North-East");
	  else if (dirStr.equals("North-East"))
	    directionLabel.setText("East");
	} else if (kpCode == KeyEvent.VK_DOWN) {
	  // Same 180-degree turn as the key-text DOWN branch above.
	  String dirStr = directionLabel.getText();
	  if (dirStr.equals("East"))
	    directionLabel.setText("West");
	  else if (dirStr.equals("North-East"))
	    directionLabel.setText("South-West");
	  else if (dirStr.equals("North"))
	    directionLabel.setText("South");
	  else if (dirStr.equals("North-West"))
	    directionLabel.setText("South-East");
	  else if (dirStr.equals("West"))
	    directionLabel.setText("East");
	  else if (dirStr.equals("South-West"))
	    directionLabel.setText("North-East");
	  else if (dirStr.equals("South"))
	    directionLabel.setText("North");
	  else if (dirStr.equals("South-East"))
	    directionLabel.setText("North-West");
	}
      } else if (ke.getID() == KeyEvent.KEY_RELEASED) {

      } else if (ke.getID() == KeyEvent.KEY_TYPED) {

      }
    }
    // Always returning false lets the focus manager keep dispatching, so the focused component and
    // other dispatchers still receive every key, including the ones acted on here.
    return false;
  }


  // REVALIDATE & REPAINT FRAME
  public void revalidateC() {
    // Invalidating first makes validate lay the frame out again after children were added or
    // removed. The repaint then draws the new layout.
    thContext.invalidate();
    thContext.validate();
    thContext.repaint();
  }


  // Panel for viewing game environment
  class EnvironmentPanel extends Panel {
    // MEMBER VARIABLES (JSDOC)
    volatile Label currentX = new Label("");

    volatile Label currentY = new Label("");

    volatile Label currentD = new Label("");

    volatile TextArea weatherTA = new TextArea(1, 1);

    volatile TextArea specialTA = new TextArea(1, 1);

    volatile Label currentTime = new Label("");

    volatile Label currentDayOfYear = new Label("");


    // CONSTRUCTOR
    // -----------------------------------------------------------------------
    EnvironmentPanel() {
      // Five label/value rows sit at the top, and the weather and special areas share the rest
      // equally.
      setLayout(new BorderLayout());
      Panel topP = new Panel();
      topP.setLayout(new GridLayout(5, 2));
      topP.add(new Label("X:"));
      topP.add(currentX);
      topP.add(new Label("Y:"));
      topP.add(currentY);
      topP.add(new Label("Elevation:"));
      topP.add(currentD);
      topP.add(new Label("Time of Day:"));
      topP.add(currentTime);
      topP.add(new Label("Day of Year:"));
      topP.add(currentDayOfYear);
      add("North", topP);
      Panel botMP = new Panel();
      botMP.setLayout(new GridLayout(2, 1));
      Panel weatherP = new Panel();
      weatherP.setLayout(new BorderLayout());
      weatherP.add("North", new Label("Weather:"));
      weatherP.add("Center", weatherTA);
      // The weather and special areas are display-only, filled by code rather than by the user.
      weatherTA.setEditable(false);
      botMP.add(weatherP);
      Panel specialP = new Panel();
      specialP.setLayout(new BorderLayout());
      specialP.add("North", new Label("Special:"));
      specialP.add("Center", specialTA);
      specialTA.setEditable(false);
      botMP.add(specialP);
      add("Center", botMP);
    }
  }


  // Panel for viewing current character stats
  class StatisticsPanel extends Panel implements ActionListener {
    // MEMBER VARIABLES (JSDOC)
    volatile Label nameLab = new Label("");

    volatile Label raceLab = new Label("");

    volatile Label classLab = new Label("");

    volatile Label heightLab = new Label("");

    volatile Label weightLab = new Label("");

    volatile Label strengthLab = new Label("");

    volatile Label dexterityLab = new Label("");

    volatile Label vitalityLab = new Label("");

    volatile Label resilienceLab = new Label("");

    volatile Label wisdomLab = new Label("");

    volatile Label intelligenceLab = new Label("");

    volatile Label luckLab = new Label("");

    volatile Label armorPierceLab = new Label("");

    volatile Label armorSlashLab = new Label("");

    volatile Label armorBashLab = new Label("");

    volatile Label armorDodgeLab = new Label("");

    volatile Label weaponAttackLab = new Label("");

    volatile Label weaponDamageLab = new Label("");

    volatile Label weaponReachLab = new Label("");

    volatile Label weaponTypeLab = new Label("");

    volatile Label actSpeedLab = new Label("");

    volatile Label rankLab = new Label("");

    volatile Label questPointsLab = new Label("");

    volatile Label rankPointsLab = new Label("");

    volatile Label rankPointsTNLab = new Label("");

    volatile Label wealthLab = new Label("");

    volatile Label levelLab = new Label("");

    volatile Label experienceLab = new Label("");

    volatile Label experienceNextLab = new Label("");

    volatile TextArea specialAdTA = new TextArea(1, 1);

    volatile TextArea specialDisadTA = new TextArea(1, 1);

    volatile TextArea achievementTA = new TextArea(1, 1);

    volatile Button closePan = new Button("Close Statistics Panel");


    // CONSTRUCTOR
    // -----------------------------------------------------------------------
    StatisticsPanel() {
      setLayout(new BorderLayout());
      Panel mainP = new Panel();
      mainP.setLayout(new GridLayout(1, 2));
      Panel statP = new Panel();
      // The grid holds exactly 68 components, 17 rows of two label/value pairs, with the empty
      // pairs acting as spacers between groups. Because the row count is fixed, GridLayout works
      // out the column count from the component total. Adding one more pair gives 70 components,
      // which becomes 5 columns, and the labels no longer line up with their values.
      statP.setLayout(new GridLayout(17, 4));
      statP.add(new Label("Name:"));
      statP.add(nameLab);
      statP.add(new Label("Race:"));
      statP.add(raceLab);
      statP.add(new Label("Class:"));
      statP.add(classLab);
      statP.add(new Label("Height:"));
      statP.add(heightLab);
      statP.add(new Label("Weight:"));
      statP.add(weightLab);
      // An empty pair leaves a blank row cell between stat groups. It counts toward the
      // 68-component total.
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Strength:"));
      statP.add(strengthLab);
      statP.add(new Label("Dexterity:"));
      statP.add(dexterityLab);
      statP.add(new Label("Vitality:"));
      statP.add(vitalityLab);
      statP.add(new Label("Resilience:"));
      statP.add(resilienceLab);
      statP.add(new Label("Wisdom:"));
      statP.add(wisdomLab);
      statP.add(new Label("Intelligence:"));
      statP.add(intelligenceLab);
      statP.add(new Label("Luck:"));
      statP.add(luckLab);
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Armor Pierce:"));
      statP.add(armorPierceLab);
      statP.add(new Label("Armor Slash:"));
      statP.add(armorSlashLab);
      statP.add(new Label("Armor Bash:"));
      statP.add(armorBashLab);
      statP.add(new Label("Dodge Rating:"));
      statP.add(armorDodgeLab);
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Attack Rating:"));
      statP.add(weaponAttackLab);
      statP.add(new Label("Damage Rating:"));
      statP.add(weaponDamageLab);
      statP.add(new Label("Weapon Type:"));
      statP.add(weaponTypeLab);
      statP.add(new Label("Weapon Reach:"));
      statP.add(weaponReachLab);
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Rank:"));
      statP.add(rankLab);
      statP.add(new Label("Quest Points:"));
      statP.add(questPointsLab);
      statP.add(new Label("Rank Points:"));
      statP.add(rankPointsLab);
      statP.add(new Label("Rank Points to Next:"));
      statP.add(rankPointsTNLab);
      statP.add(new Label("Wealth:"));
      statP.add(wealthLab);
      statP.add(new Label("Level:"));
      statP.add(levelLab);
      statP.add(new Label("Experience:"));
      statP.add(experienceLab);
      statP.add(new Label("Experience To Next:"));
      statP.add(experienceNextLab);
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Speed Rating:"));
      statP.add(actSpeedLab);
      mainP.add(statP);
      Panel splistsP = new Panel();
      splistsP.setLayout(new GridLayout(2, 1));
      Panel saP = new Panel();
      saP.setLayout(new BorderLayout());
      saP.add("North", new Label("Special Advantages:"));
      saP.add("Center", specialAdTA);
      specialAdTA.setEditable(false);
      splistsP.add(saP);
      Panel sdP = new Panel();
      sdP.setLayout(new BorderLayout());
      sdP.add("North", new Label("Special Disadvantages:"));
      sdP.add("Center", specialDisadTA);
      specialDisadTA.setEditable(false);
      splistsP.add(sdP);
      mainP.add(splistsP);
      add("Center", mainP);
      add("South", closePan);

      // Stats panel button (close it / go back)
      closePan.addActionListener(this);
    }

    // Pressing the close panel button
    @Override
    public void actionPerformed(ActionEvent ae) {
      // This matches the button's action command, which defaults to its label. Changing the button
      // text without changing this string stops the panel from closing.
      if (ae.getActionCommand().equals("Close Statistics Panel")) {
        // The statistics panel is swapped out and the canvas put back in the Center slot, which
        // holds one component at a time. refThis must be set before this runs, or the relayout
        // call fails.
        thContext.remove(statPan);
        thContext.add("Center", thContext.cCanv);
        refThis.revalidateC();
      }
    }
  }


  // This panel can have health points displayed as well as other information about character
  // condition
  class HealthPanel extends Panel {
    // MEMBER VARIABLES (JSDOC)
    // -----------------------------------------------------------------------
    /** Current health points */
    volatile String strHealthPoints = "";

    // -----------------------------------------------------------------------
    /** Current magic points */
    volatile String strMagicPoints = "";

    // -----------------------------------------------------------------------
    /** Current stamina points */
    volatile String strStaminaPoints = "";

    // -----------------------------------------------------------------------
    /** Current food points */
    volatile String strFoodPoints = "";

    // -----------------------------------------------------------------------
    /** Maximum health points */
    volatile String strHealthPointsMax = "";

    // -----------------------------------------------------------------------
    /** Maximum magic points */
    volatile String strMagicPointsMax = "";

    // -----------------------------------------------------------------------
    /** Maximum stamina points */
    volatile String strStaminaPointsMax = "";

    // -----------------------------------------------------------------------
    /** Maximum food points */
    volatile String strFoodPointsMax = "";

    volatile Label healthPoints = new Label("   ");

    volatile Label magicPoints = new Label("   ");

    volatile Label staminaPoints = new Label("   ");

    volatile Label foodPoints = new Label("   ");

    // CONSTRUCTOR ------------------------------------------------------------------------------
    HealthPanel() {
      setLayout(new BorderLayout());
      add("North", new Label("Current Health"));
      Panel healthP = new Panel();
      healthP.setLayout(new GridLayout(4, 2));
      healthP.add(new Label("Condition:"));
      healthP.add(healthPoints);
      healthP.add(new Label("Magic:"));
      healthP.add(magicPoints);
      healthP.add(new Label("Stamina:"));
      healthP.add(staminaPoints);
      healthP.add(new Label("Food:"));
      healthP.add(foodPoints);
      add("Center", healthP);
    }

    // ALL ACCESSOR METHODS JSDOC STYLE ---------------------------------------------------------

    // -----------------------------------------------------------------------
    /** @param theVal Health points string */
    public void setHealthPoints(String theVal) { strHealthPoints = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Magic points string */
    public void setMagicPoints(String theVal) { strMagicPoints = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Stamina points string */
    public void setStaminaPoints(String theVal) { strStaminaPoints = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Food points string */
    public void setFoodPoints(String theVal) { strFoodPoints = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Health points maximum string */
    public void setHealthPointsMax(String theVal) { strHealthPointsMax = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Magic points maximum string */
    public void setMagicPointsMax(String theVal) { strMagicPointsMax = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Stamina points maximum string */
    public void setStaminaPointsMax(String theVal) { strStaminaPointsMax = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Food points maximum string */
    public void setFoodPointsMax(String theVal) { strFoodPointsMax = theVal; }

    // SETTING LABELS PUBLIC METHODS JSDOC  
    // -----------------------------------------------------------------------
    /** Sets all labels to current string values. */
    public void setText() {
      // The setters only store strings, so the labels change only when this is called. With 12 and
      // 20 stored, the label reads "12 / 20". Before any value is set it reads " / ".
      healthPoints.setText(strHealthPoints + " / " + strHealthPointsMax);
      magicPoints.setText(strMagicPoints + " / " + strMagicPointsMax);
      staminaPoints.setText(strStaminaPoints + " / " + strStaminaPointsMax);
      foodPoints.setText(strFoodPoints + " / " + strFoodPointsMax);
    }
  }

	
	
	
	class SkillPanel extends Panel implements ActionListener, 
	ItemListener{
		volatile Button closeB = new Button("Close Skill Panel");
		volatile List skillList = new List(6);
		volatile Label staminaLab = new Label("");
		volatile TextArea skillDetailsTA = new TextArea();
		volatile Button useB = new Button("Use Skill");
		volatile Button addFastSkillB = new Button("Add Fast Skill");
		volatile Button removeFastSkillB = new Button("Remove Fast " +
				"Skill");
		volatile List fastSkillList = new List(6);
			
			
		/**
		 * The fast list filled here is copied into the outer fastSkills lists only when the panel
		 * is closed with its close button.
		 */
		SkillPanel(){
			this.setLayout(new BorderLayout());
			
			Panel skillPan = new Panel();
			skillPan.setLayout(new BorderLayout());
			
			Panel northSkillPan = new Panel();
			northSkillPan.setLayout(new GridLayout(1, 2));
			
			Panel skillListPan = new Panel();
			skillListPan.setLayout(new BorderLayout());
			skillListPan.add("North", new Label("Skills:"));
			skillListPan.add("Center", skillList);
			skillList.addItemListener(this);
			skillListPan.add("South", addFastSkillB);
			addFastSkillB.addActionListener(this);
			northSkillPan.add(skillListPan);
			
			Panel fastSkillListPan = new Panel();
			fastSkillListPan.setLayout(new BorderLayout());
			fastSkillListPan.add("North", new Label("Fast Skills:"));
			fastSkillListPan.add("Center", fastSkillList);
			fastSkillListPan.add("South", removeFastSkillB);
			removeFastSkillB.addActionListener(this);
			northSkillPan.add(fastSkillListPan);
			
			skillPan.add("Center", northSkillPan);
			
			Panel southSkillPan = new Panel();
			southSkillPan.setLayout(new GridLayout(2, 2));
			southSkillPan.add(new Label("Stamina Cost:"));
			southSkillPan.add(staminaLab);
			southSkillPan.add(useB);
			useB.addActionListener(this);
			skillPan.add("South", southSkillPan);
			
			this.add("North", skillPan);
			
			this.add("Center", skillDetailsTA);
			
			this.add("South", closeB);
			closeB.addActionListener(this);
			
		}
		
		public void actionPerformed(ActionEvent ae){
			String command = ae.getActionCommand();
			
			// Commands are compared to button labels, since a Button's action command defaults to
			// its label; renaming a button means changing the matching string here.
			if (command.equals("Close Skill Panel")){
				
				// fastSkills is emptied first so that after closing it lists exactly the entries
				// of fastSkillList, in the same order.
				fastSkills.removeAll();
				fastSkills2.removeAll();
				String[] fSkills = fastSkillList.getItems();
				
				for (int fsk = 0; fsk < fSkills.length; fsk++){
					fastSkills.add(fSkills[fsk]);
					fastSkills2.add(fSkills[fsk]);
				}
							
				// skillPan here is the outer field holding this SkillPanel, not the constructor's
				// local panel of the same name; removing it and re-adding cCanv restores the main
				// view.
				thContext.remove(skillPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
			} else if (command.equals("Use Skill")){
				int index = skillList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// The canvas is swapped back before the remote call, so the main view returns even
				// when useSkill throws.
				thContext.remove(skillPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
				
				try{
					thContext.thRemote.useSkill(thContext.serveID, skillList.getItem(index));
					
					thContext.remove(skillPan);
					thContext.add("Center", thContext.cCanv);
					CharConsole.this.refThis.revalidateC();
				} catch (Exception e){
					e.printStackTrace();
				}
			} else if (command.equals("Add Fast Skill")){
				int index = skillList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// There is no check for an existing entry; adding the same skill twice gives two
				// entries.
				fastSkillList.add(skillList.getItem(index));
			} else if (command.equals("Remove Fast Skill")){
				int index = fastSkillList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				fastSkillList.remove(index);
			}
		}
		
		public void itemStateChanged(ItemEvent ie){
			// Whenever user changes skill selection
			int index = skillList.getSelectedIndex();
			
			if (index == -1)
				return;
			
			try{
				// Details are fetched from the server on every selection change; if the call
				// fails, the text area keeps the previous skill's details.
				String details = thContext.thRemote.skillDetails(thContext.serveID,
						skillList.getItem(index));
				
				skillDetailsTA.setText(details);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	
	
	
	class SpellPanel extends Panel implements ActionListener, 
	ItemListener{
		volatile Button closeB = new Button("Close Spell Panel");
		volatile List spellList = new List(6);
		volatile Label staminaLab = new Label("");
		volatile Label magicLab = new Label("");
		volatile TextArea spellDetailsTA = new TextArea();
		volatile Button useB = new Button("Use Spell");
		volatile Button addFastSpellB = new Button("Add Fast Spell");
		volatile Button removeFastSpellB = new Button("Remove Fast " +
				"Spell");
		volatile List fastSpellList = new List(6);
			
			
		/**
		 * The fast list filled here is copied into the outer fastSpells lists only when the panel
		 * is closed with its close button.
		 */
		SpellPanel(){
			this.setLayout(new BorderLayout());
			
			Panel spellPan = new Panel();
			spellPan.setLayout(new BorderLayout());
			
			Panel northSpellPan = new Panel();
			northSpellPan.setLayout(new GridLayout(1, 2));
			
			Panel spellListPan = new Panel();
			spellListPan.setLayout(new BorderLayout());
			spellListPan.add("North", new Label("Spells:"));
			spellListPan.add("Center", spellList);
			spellList.addItemListener(this);
			spellListPan.add("South", addFastSpellB);
			addFastSpellB.addActionListener(this);
			northSpellPan.add(spellListPan);
			
			Panel fastSpellListPan = new Panel();
			fastSpellListPan.setLayout(new BorderLayout());
			fastSpellListPan.add("North", new Label("Fast Spells:"));
			fastSpellListPan.add("Center", fastSpellList);
			fastSpellListPan.add("South", removeFastSpellB);
			removeFastSpellB.addActionListener(this);
			northSpellPan.add(fastSpellListPan);
			
			spellPan.add("Center", northSpellPan);
			
			Panel southSpellPan = new Panel();
			southSpellPan.setLayout(new GridLayout(3, 2));
			southSpellPan.add(new Label("Stamina Cost:"));
			southSpellPan.add(staminaLab);
			southSpellPan.add(new Label("Magic Cost:"));
			southSpellPan.add(magicLab);
			southSpellPan.add(useB);
			useB.addActionListener(this);
			spellPan.add("South", southSpellPan);
			
			this.add("North", spellPan);
			
			this.add("Center", spellDetailsTA);
			
			this.add("South", closeB);
			closeB.addActionListener(this);
			
		}
		
		public void actionPerformed(ActionEvent ae){
			String command = ae.getActionCommand();
			
			if (command.equals("Close Spell Panel")){
				// fastSpells is emptied first so that after closing it lists exactly the entries
				// of fastSpellList, in the same order.
				fastSpells.removeAll();
				fastSpells2.removeAll();
				String[] fSpells = fastSpellList.getItems();
				
				for (int fsk = 0; fsk < fSpells.length; fsk++){
					fastSpells.add(fSpells[fsk]);
					fastSpells2.add(fSpells[fsk]);
				}
				
				// spellPan is the outer field holding this SpellPanel, not the constructor's local
				// panel.
				thContext.remove(spellPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
			} else if (command.equals("Use Spell")){
				int index = spellList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// The canvas is swapped back before the remote call, so the main view returns even
				// when useSpell throws.
				thContext.remove(spellPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
				
				try{
					thContext.thRemote.useSpell(thContext.serveID, spellList.getItem(index));
					
					thContext.remove(spellPan);
					thContext.add("Center", thContext.cCanv);
					CharConsole.this.refThis.revalidateC();
				} catch (Exception e){
					e.printStackTrace();
				}
			} else if (command.equals("Add Fast Spell")){
				int index = spellList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// There is no check for an existing entry; adding the same spell twice gives two
				// entries.
				fastSpellList.add(spellList.getItem(index));
			} else if (command.equals("Remove Fast Spell")){
				int index = fastSpellList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				fastSpellList.remove(index);
			}
		}
		
		public void itemStateChanged(ItemEvent ie){
			// Whenever user changes spell selection
			int index = spellList.getSelectedIndex();
			
			if (index == -1)
				return;
			
			try{
				// Details are fetched on every selection change; on failure the text area keeps
				// the previous spell's details.
				String details = thContext.thRemote.spellDetails(thContext.serveID,
						spellList.getItem(index));
				
				spellDetailsTA.setText(details);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	
	
	
	class OptionsPanel extends Panel implements ActionListener{
		volatile Button closeB = new Button("Close Options Panel");
		volatile Button deityB = new Button("Deity");
		volatile Button restB = new Button("Rest");
		volatile Button focusB = new Button("Focus");
		volatile Button friendB = new Button("Friend");
		volatile Button ignoreB = new Button("Ignore");
		volatile Button combatPostureB = new Button("Combat Technique");
		volatile Button divertExpB = new Button("Divert Experience Points");
		volatile Button orderB = new Button("Order Creature");
		volatile Button yieldB = new Button("Yield(DEATH!)");
		volatile Button giveB = new Button("Give Item To");
		volatile Button deleteB = new Button("Delete(IRREVERSABLE!)");
			
		OptionsPanel(){
			this.setLayout(new BorderLayout());
			
			// Order is disabled, so its branch below cannot be reached by clicking.
			orderB.setEnabled(false);
			
			this.add("South", closeB);
			closeB.addActionListener(this);
			
			Panel optionsP = new Panel();
			// Eleven rows, one per option button; the close button sits outside this grid in the
			// south.
			optionsP.setLayout(new GridLayout(11, 1));
			optionsP.add(deityB);
			deityB.addActionListener(this);
			optionsP.add(restB);
			restB.addActionListener(this);
			optionsP.add(focusB);
			focusB.addActionListener(this);
			
			// Focus is disabled, so its branch below cannot be reached by clicking.
			focusB.setEnabled(false);
			
			optionsP.add(friendB);
			friendB.addActionListener(this);
			optionsP.add(ignoreB);
			ignoreB.addActionListener(this);
			optionsP.add(combatPostureB);
			combatPostureB.addActionListener(this);
			optionsP.add(divertExpB);
			divertExpB.addActionListener(this);
			optionsP.add(orderB);
			orderB.addActionListener(this);
			optionsP.add(yieldB);
			yieldB.addActionListener(this);
			optionsP.add(giveB);
			giveB.addActionListener(this);
			optionsP.add(deleteB);
			deleteB.addActionListener(this);
			
			
			this.add("Center", optionsP);
		}
		
		public void actionPerformed(ActionEvent ae){
			String command = ae.getActionCommand();
			
			// Each branch matches a button label exactly, including the punctuation in
			// "Yield(DEATH!)" and "Delete(IRREVERSABLE!)".
			if (command.equals("Close Options Panel")){
				thContext.remove(optionPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
			} else if (command.equals("Deity")){
				DeityDialog dd = new DeityDialog(thContext);
				dd.show();
				
			} else if (command.equals("Rest")){
				RestDialog restD = new RestDialog(thContext);
				restD.show();
			} else if (command.equals("Focus")){
				FocusDialog fd = new FocusDialog(thContext);
				
				fd.show();
			} else if (command.equals("Friend")){
				FriendDialog fd = new FriendDialog(thContext);
				
				try{
					String[] items = thContext.thRemote.getFriended(thContext.serveID);
					// If the remote call fails, the dialog is still shown with an empty list.
					Arrays.sort(items);
					for (int it = 0; it < items.length; it++)
						fd.obstList2.add(items[it]);
				} catch (Exception e){
					e.printStackTrace();
				}
				
				fd.show();
			} else if (command.equals("Ignore")){
				IgnoreDialog id = new IgnoreDialog(thContext);
				
				try{
					String[] items = thContext.thRemote.getIgnored(thContext.serveID);
					// If the remote call fails, the dialog is still shown with an empty list.
					Arrays.sort(items);
					for (int it = 0; it < items.length; it++)
						id.obstList2.add(items[it]);
				} catch (Exception e){
					e.printStackTrace();
				}
				
				id.show();
			} else if (command.equals("Combat Technique")){
				new CombatDialog(thContext).show();
			} else if (command.equals("Divert Experience Points")){
				new DivertExperienceDialog(thContext).show();
			} else if (command.equals("Order Creature")){
				new OrderDialog(thContext).show();
			} else if (command.equals("Yield(DEATH!)")){
				try{
					// This takes effect at once; unlike Delete there is no dialog to confirm it.
					thContext.thRemote.yieldNow(thContext.serveID);
				} catch (Exception ex){
					ex.printStackTrace();
				}
			} else if (command.equals("Give Item To")){
				GiveDialog gd = new GiveDialog(thContext, invenPan.unequipList);
				gd.show();
			} else if (command.equals("Delete(IRREVERSABLE!)")){
				DeleteDialog dd = CharConsole.this.refThis.new DeleteDialog(thContext);
				// The dialog's didDelete flag is read right after show() returns, and the view
				// switches to loginP only when it is set.
				dd.show();
				
				if (dd.didDelete){
					thContext.remove(this);
					thContext.remove(optionPan);
					thContext.add("Center", thContext.loginP);
					
					thContext.invalidate();
					thContext.validate();
					thContext.repaint();
				}
			}
		}
	}

	
	
	
	class NotePanel extends Panel implements ActionListener{
		volatile TextArea noteTA = new TextArea();
		volatile TextArea newTA = new TextArea(5, 80);
		volatile Button saveNote = new Button("Save Notes");
		volatile Button enterNew = new Button("Add New Entry");
		volatile Button closeB = new Button("Close Note Panel");
		volatile Button clearNew = new Button("Clear New Entry");
		volatile Button clearNote = new Button("Clear Note Pad");
			
		NotePanel(){
			this.setLayout(new BorderLayout());
			
			
			Panel centerP = new Panel();
			centerP.setLayout(new BorderLayout());
			centerP.add("Center", noteTA);
			centerP.add("South", clearNote);
			clearNote.addActionListener(this);
			
			this.add("Center", centerP);
			
			
			Panel northP = new Panel();
			northP.setLayout(new BorderLayout());
			northP.add("North", new Label("New Entry:"));
			northP.add("Center", newTA);
			
			Panel buttonsP = new Panel();
			buttonsP.setLayout(new GridLayout(4, 1));
			buttonsP.add(enterNew);
			enterNew.addActionListener(this);
			buttonsP.add(clearNew);
			clearNew.addActionListener(this);
			buttonsP.add(saveNote);
			buttonsP.add(closeB);
			closeB.addActionListener(this);
			
			northP.add("South", buttonsP);
			
			this.add("South", northP);
			
			saveNote.addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent ae){
			String command = ae.getActionCommand();
			
			if (command.equals("Close Note Panel")){
				thContext.remove(notePan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
			} else if (command.equals("Add New Entry")){
				// The new entry stays in newTA after adding; a blank line separates it from the
				// next one.
				noteTA.append(newTA.getText() + "\n\n");
			} else if (command.equals("Save Notes")){
				// RandomAccessFile in "rw" mode does not truncate, so the old file is deleted
				// first; otherwise saving shorter notes would leave the tail of the earlier text
				// behind. The path is relative to the working directory.
				File noteFile = new File("Note.txt");
				noteFile.delete();
				noteFile = new File("Note.txt");
				
				try{
					RandomAccessFile rand = new RandomAccessFile(noteFile, "rw");
					// writeBytes keeps only the low byte of each char, so characters outside that
					// range are not saved as typed.
					rand.writeBytes(noteTA.getText());
					rand.close();
				} catch (Exception e){
					e.printStackTrace();
				}
			} else if (command.equals("Clear New Entry")){
				newTA.setText("");
			} else if (command.equals("Clear Note Pad")){
				noteTA.setText("");
			}
		}
	}

	
	
	
	class DeityDialog extends Dialog implements ActionListener, ItemListener{
		volatile List lstDeities = new List(5);
		volatile TextField txtDeityName = new TextField();
		volatile Button btnGetStats = new Button("Get Statistics");
		volatile Label lblStrength = new Label("");
		volatile Label lblDexterity = new Label("");
		volatile Label lblVitality = new Label("");
		volatile Label lblResilience = new Label("");
		volatile Label lblWisdom = new Label("");
		volatile Label lblIntelligence = new Label("");
		volatile Label lblLuck = new Label("");
		volatile Button btnSetDeity = new Button("Set Deity");
		volatile Button btnCancel = new Button("Cancel");
		
		DeityDialog(Frame parent){
			// The final argument makes the dialog modal, so show() blocks the caller until the
			// dialog is disposed.
			super(parent, new String("Deity Dialog"), true);
			
			// The deity list comes from the outer thContext, not from the parent argument.
			String[] dList = thContext.thRemote.getListedDeities(thContext.serveID);
			
			for (int d = 0; d < dList.length; d++)
				lstDeities.add(dList[d]);
			
			Panel northP = new Panel();
			northP.setLayout(new BorderLayout());
			northP.add("North", new Label("Deities:"));
			northP.add("Center", lstDeities);
			lstDeities.addItemListener(this);
			
			Panel northP2 = new Panel();
			northP2.setLayout(new BorderLayout());
			northP2.add("West", new Label("Deity:"));
			northP2.add("Center", txtDeityName);
			northP2.add("East", btnGetStats);
			btnGetStats.addActionListener(this);
			
			northP.add("South", northP2);
			
			add("North", northP);
			
			
			Panel centerP = new Panel();
			// One header row plus seven statistic rows, each a caption beside a value label.
			centerP.setLayout(new GridLayout(8, 2));
			centerP.add(new Label("Statistics Modifiers:"));
			centerP.add(new Label(""));
			centerP.add(new Label("Strength:"));
			centerP.add(lblStrength);
			centerP.add(new Label("Dexterity:"));
			centerP.add(lblDexterity);
			centerP.add(new Label("Vitality:"));
			centerP.add(lblVitality);
			centerP.add(new Label("Resilience:"));
			centerP.add(lblResilience);
			centerP.add(new Label("Wisdom:"));
			centerP.add(lblWisdom);
			centerP.add(new Label("Intelligence:"));
			centerP.add(lblIntelligence);
			centerP.add(new Label("Luck:"));
			centerP.add(lblLuck);
			
			add("Center", centerP);
			
			
			Panel southP = new Panel();
			southP.add(btnSetDeity);
			btnSetDeity.addActionListener(this);
			southP.add(btnCancel);
			btnCancel.addActionListener(this);
			
			add("South", southP);
			
			
			// The dialog sits in the middle half of the screen: with a 1280-pixel width it starts
			// at x = 320, is 640 wide and ends at 960. Its height is the screen height less 40.
			this.setLocation(thContext.screenDim.width / 4, 0);
			this.setSize(thContext.screenDim.width / 2, thContext.screenDim.height - 40);
		}
		
		public void itemStateChanged(ItemEvent ie){
			if (ie.getSource() == lstDeities){
				int index = lstDeities.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// Copies the chosen name into the field that both Get Statistics and Set Deity
				// read.
				txtDeityName.setText(lstDeities.getItem(index));
			}
		}
		
		public void actionPerformed(ActionEvent ae){
			Object actObject = ae.getSource();
			
			if (actObject == btnGetStats){
				String dName = txtDeityName.getText();
				
				// The name comes from the text field rather than the list selection, so a typed
				// name not in the list is sent as it stands. At least seven values are expected,
				// in the order strength, dexterity, vitality, resilience, wisdom, intelligence,
				// luck.
				String[] stats = thContext.thRemote.getDeityStatistics(thContext.serveID, 
						dName);
				
				lblStrength.setText(stats[0]);
				lblDexterity.setText(stats[1]);
				lblVitality.setText(stats[2]);
				lblResilience.setText(stats[3]);
				lblWisdom.setText(stats[4]);
				lblIntelligence.setText(stats[5]);
				lblLuck.setText(stats[6]);
				
			} else if (actObject == btnSetDeity){
				// Set Deity also uses the text field, which the list selection fills but the user
				// may edit.
				thContext.thRemote.setDeity(thContext.serveID, txtDeityName.getText());
				this.dispose();
			} else if (actObject == btnCancel){
				this.dispose();
			}
		}
	}

  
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

class OrderDialog extends Dialog
	implements ActionListener, ItemListener {
	volatile List orderList = new List(5);
	volatile List targetList = new List(5);
	volatile List attackingList = new List(5);
	volatile Button oAttackB = new Button("Order Attack");
	volatile Button oStopB = new Button("Order Stop Attack");
	volatile Button oMoveB = new Button("Order Move");
	volatile Button closeB = new Button("Close");
	volatile Vector orderIDVec = new Vector();
	volatile Vector targetIDVec = new Vector();
	volatile Vector attackingIDVec = new Vector();
	OrderDialog(Frame fr) {
		super(fr, "Order Creature Dialog", true);
		Panel insP, insP2;
		insP = new Panel();
		insP.setLayout(new GridLayout(3, 1));
		
		insP2 = new Panel();
		insP2.setLayout(new BorderLayout());
		insP2.add(BorderLayout.NORTH, new Label(
			"Creatures Under Your Control:"));
		insP2.add(BorderLayout.CENTER, orderList);
		orderList.addItemListener(this);
		try {
			String [] cList = thContext.thRemote.getOrderCreatures(thContext.serveID);
			// The server answers with a flat array of id/name pairs: cList[i] is an id and
			// cList[i+1] its display name. orderIDVec and orderList are filled in step, so a list
			// index is also the vector index. An odd-length array throws on its last name, and the
			// catch leaves the lists holding the pairs read so far.
			for (int i = 0; i < cList.length; i+=2) {
				orderIDVec.addElement(cList[i]);
				orderList.add(cList[i+1]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		insP.add(insP2);
		
		insP2 = new Panel();
		insP2.setLayout(new BorderLayout());
		insP2.add(BorderLayout.NORTH, new Label(
			"Creatures Within Sight:"));
		insP2.add(BorderLayout.CENTER, targetList);
		// obstacleHash is enumerated while holding TServeReceive.syncAll, so any thread that
		// changes it under the same lock cannot do so in the middle of the walk.
		synchronized(TServeReceive.syncAll) {
			Enumeration enumT = refCC.obstacleHash.keys();
			while (enumT.hasMoreElements()) {
				Object key = enumT.nextElement();
				targetIDVec.addElement(key);
				targetList.add(((Obstacle)refCC.obstacleHash.get(key)).getObstCName());
			}
		}
		insP.add(insP2);
		
		insP2 = new Panel();
		insP2.setLayout(new BorderLayout());
		insP2.add(BorderLayout.NORTH, new Label(
			"Creatures Under This Creatures Attack:"));
		insP2.add(BorderLayout.CENTER, attackingList);
		insP.add(insP2);
		add(BorderLayout.CENTER, insP);
		
		insP = new Panel(); insP.setLayout(new GridLayout(4, 1));
		insP.add(oAttackB); oAttackB.addActionListener(this);
		insP.add(oStopB); oStopB.addActionListener(this);
		insP.add(oMoveB); oMoveB.addActionListener(this);
		insP.add(closeB); closeB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(0, 0);
		setSize(thContext.screenDim.width,thContext.screenDim.height - 40);
	}
	public void itemStateChanged(ItemEvent ie) {
		int oIndex = orderList.getSelectedIndex();
		// Both the list and its id vector are cleared before the early return, so deselecting
		// leaves no stale entries. They must keep the same length and order.
		attackingList.removeAll();
		attackingIDVec.removeAllElements();
		if (oIndex == -1) return;
		try {
			String id = String.valueOf(orderIDVec.elementAt(oIndex));
			String [] cNameList = thContext.thRemote.getUnderAttack(thContext.serveID, id);
			// Same id/name pair layout as getOrderCreatures.
			for (int i = 0; i < cNameList.length; i+=2) {
				attackingIDVec.addElement(cNameList[i]);
				attackingList.add(cNameList[i+1]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("Order Attack")) {
			int oIndex = orderList.getSelectedIndex();
			int tIndex = targetList.getSelectedIndex();
			// getSelectedIndex is -1 when nothing is picked, so both lists need a selection before
			// anything is sent.
			if (oIndex == -1 || tIndex == -1) return;
			try {
				String attacker = String.valueOf(orderIDVec.elementAt(oIndex));
				String target = String.valueOf(targetIDVec.elementAt(tIndex));
				thContext.thRemote.orderAttack(thContext.serveID, attacker, target);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (cmd.equals("Order Stop Attack")) {
			int oIndex = orderList.getSelectedIndex();
			int aIndex = attackingList.getSelectedIndex();
			if (oIndex == -1 || aIndex == -1) return;
			try {
				String attacker = String.valueOf(orderIDVec.elementAt(oIndex));
				String target = String.valueOf(attackingIDVec.elementAt(aIndex));
				thContext.thRemote.orderStopAttack(thContext.serveID, attacker, target);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (cmd.equals("Order Move")) {
			int oIndex = orderList.getSelectedIndex();
			if (oIndex == -1) return;
			// No server call is made for a move. The chosen id and the flags are left on refCC and
			// the dialog closes.
			refCC.orderMoveID = String.valueOf(orderIDVec.elementAt(oIndex));
			refCC.orderMoveB = true; 
			refCC.selectTarget = true;
			
			dispose();
		} else if (cmd.equals("Close")) {
			dispose();
		}
	}
} // OrderDialog

class GiveDialog extends Dialog 
	implements ActionListener {
	volatile List itemList;
	volatile Button giveItemB = new Button("Give Item");
	volatile Button closeB = new Button("Close");
	GiveDialog(Frame fr, List lit) {
		super(fr, "Give Dialog", true);
		itemList = lit;
		add(BorderLayout.NORTH, new Label("Items:"));
		// An AWT component has one parent, so adding lit here takes it out of any container it was
		// in before.
		add(BorderLayout.CENTER, lit);
		Panel insP = new Panel();
		insP.setLayout(new GridLayout(2, 1));
		insP.add(giveItemB); giveItemB.addActionListener(this);
		insP.add(closeB); closeB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
		setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	}
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("Give Item")) {
			int iIndex = itemList.getSelectedIndex();
			if (iIndex == -1) return;
			try {
				// The item is named only by its position in lit, so that list's order is what
				// iIndex refers to.
				String result = thContext.thRemote.giveItem(thContext.serveID, 
								new Integer(refCC.selectorX), new Integer(refCC.selectorY),
								new Integer(refCC.selectorD), new Integer(iIndex));
				detailsTA.append("\n" + result);
			} catch (Exception ex) { ex.printStackTrace(); }
		} else if (cmd.equals("Close")) {
			dispose();
		}
	}
} // GiveDialog

class DeleteDialog extends Dialog 
	implements ActionListener {
	volatile boolean didDelete = false;
	volatile Button deleteB = new Button("Delete");
	volatile Button cancelB = new Button("Cancel");
	volatile boolean deleteSure = false;
	DeleteDialog(Frame fr) {
		super(fr, "DELETE CHARACTER DIALOG", true);
		add(BorderLayout.CENTER, new Label("Are you sure?"));
		Panel insP = new Panel();
		insP.add(deleteB); deleteB.addActionListener(this);
		insP.add(cancelB); cancelB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(0, 0);
		setSize(thContext.screenDim.width,thContext.screenDim.height-40);
	}
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("Delete")) {
			// the first press only arms the deletion
			if (deleteSure == false) {
				deleteSure = true;
				try { Thread.sleep(3000); } catch (Exception ex) { }
				return;
			}
			try {
				thContext.thRemote.deleteMe(thContext.serveID);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// This is set after the call returns or throws.
			didDelete = true;
		}
		dispose();
	}
} // DeleteDialog

class TeleportInputDialog extends Dialog 
	implements ActionListener, ItemListener {
	volatile List lstMovetoAreas = new List(5);
	volatile TextField groupNameTF = new TextField();
	volatile TextField xLocTF = new TextField();
	volatile TextField yLocTF = new TextField();
	volatile TextField dLocTF = new TextField();
	volatile Button teleportB = new Button("Teleport");
	volatile Button cancelB = new Button("Cancel");
	volatile boolean canceled = false;
	volatile String strGroupName = "";
	volatile int[] inputLoc = new int[3];
	volatile boolean blnTeleportOther = false;
	volatile TextField otherTF = new TextField();
	volatile String strOther = "";
	TeleportInputDialog(Frame fr, String strTitle, String[] strMoveto, boolean blnTeleportOtherTemp) {
		super(fr, strTitle, true);
		blnTeleportOther = blnTeleportOtherTemp;
		// Arrays.sort reorders the caller's array in place.
		Arrays.sort(strMoveto);
		for (int i=0; i<strMoveto.length; i++)
			lstMovetoAreas.add(strMoveto[i]);
		Panel insP = new Panel();
		insP.setLayout(new BorderLayout()); 
		insP.add(BorderLayout.NORTH, new Label("Moveto Areas:"));
		insP.add(BorderLayout.CENTER, new Label(""));
		insP.add(BorderLayout.SOUTH, lstMovetoAreas);
		lstMovetoAreas.addItemListener(this);
		add(BorderLayout.NORTH, insP);
		insP = new Panel();
		// Five rows instead of four make room for the extra Target Character pair.
		if (blnTeleportOther)
			insP.setLayout(new GridLayout(5, 2));
		else
			insP.setLayout(new GridLayout(4, 2));
		insP.add(new Label("Group Name:")); insP.add(groupNameTF);
		insP.add(new Label("X Location(digits):")); insP.add(xLocTF);
		insP.add(new Label("Y Location(digits):")); insP.add(yLocTF);
		insP.add(new Label("Elevation(digits):")); insP.add(dLocTF);
		// Elevation is not user-editable; the field only shows the fixed -1 sent in inputLoc[2].
		dLocTF.setText("-1");
		dLocTF.setEnabled(false);
		if (blnTeleportOther) {
			insP.add(new Label("Target Character:")); insP.add(otherTF);
		}
		add(BorderLayout.CENTER, insP);
		insP = new Panel();
		insP.add(teleportB); teleportB.addActionListener(this);
		insP.add(cancelB); cancelB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
		setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	}
	public boolean isCanceled() {
		return canceled;
	}
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == teleportB) {
			// check groupNameTF
			strGroupName = groupNameTF.getText();
			if (strGroupName.length() == 0) {
				// For three seconds the error text stands in the field, and then the old input is
				// put back. The dialog stays open.
				groupNameTF.setText("Error. Group name required.");
				try { Thread.sleep(3000); } catch (Exception ex) { }
				groupNameTF.setText("");
				return;
			}
			// check xLocTF
			String strTemp = xLocTF.getText();
			try {
				// parseInt accepts a leading minus, so the "-1" filled in by picking an area
				// passes this check.
				inputLoc[0] = Integer.parseInt(strTemp);
			} catch (Exception e) {
				xLocTF.setText("Error. Digit only integer expected.");
				try { Thread.sleep(3000); } catch (Exception ex) { }
				xLocTF.setText(strTemp);
				return;
			}
			// check yLocTF
			strTemp = yLocTF.getText();
			try {
				inputLoc[1] = Integer.parseInt(strTemp);
			} catch (Exception e) {
				yLocTF.setText("Error. Digit only integer expected.");
				try { Thread.sleep(3000); } catch (Exception ex) { }
				yLocTF.setText(strTemp);
				return;
			}
			// elevation is always -1
			inputLoc[2] = -1; 
			if (blnTeleportOther) {
				// check otherTF
				strOther = otherTF.getText();
				if (strOther.length() == 0) {
					otherTF.setText("Error. Target character required.");
					try { Thread.sleep(3000); } catch (Exception ex) { }
					otherTF.setText("");
					return;
				}
			}
			// canceled is the only result flag. strGroupName, inputLoc and strOther hold a
			// complete input only when it is false after the dialog closed.
			canceled = false;
			dispose();
		} else if (obj == cancelB) {
			canceled = true;
			dispose();
		}
	}
	public void itemStateChanged(ItemEvent ie) {
		Object obj = ie.getSource();
		if (obj == lstMovetoAreas) {
			int idx = lstMovetoAreas.getSelectedIndex();
			if (idx == -1) return;
			// Picking an area fills the group name and sets every coordinate to -1.
			strGroupName = lstMovetoAreas.getItem(idx);
			groupNameTF.setText(strGroupName);
			xLocTF.setText("-1");
			yLocTF.setText("-1");
			dLocTF.setText("-1");
		}
	}
} // class TeleportInputDialog

class EmptyDialog extends Dialog 
	implements ActionListener {
	volatile TextField inputTF = new TextField(30);
	volatile Button inputB = new Button("Input");
	volatile Button cancelB = new Button("Cancel");
	volatile boolean cancelIt = false;
	EmptyDialog(Frame fr, String title) {
		this(fr, title, "Text:");
	}
	EmptyDialog(Frame fr, String title, String label) {
		super(fr, title, true);
		Panel insP = new Panel();
		insP.add(new Label(label));
		insP.add(inputTF);
		add(BorderLayout.CENTER, insP);
		insP = new Panel();
		insP.add(inputB); inputB.addActionListener(this);
		insP.add(cancelB); cancelB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
		setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	}
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		// Every button other than Cancel closes with cancelIt false.
		if (cmd.equals("Cancel"))
			cancelIt = true;
		dispose();
	}
	public String getInputText() {
		return inputTF.getText();
	}
} // EmptyDialog

class ListDialog extends Dialog 
	implements ActionListener, ItemListener {
    volatile List thList;
    volatile Button cancelB = new Button("Cancel");
    /**
     * didSelect starts true and only the Cancel button clears it. Picking any item closes the
     * dialog, and the choice stays readable in the List passed in.
     */
    volatile boolean didSelect = true;
    ListDialog(Frame fr, List lTemp) {
        this(fr, "List Dialog", lTemp);
    }
    ListDialog(Frame fr, String title, List lTemp) {
        super(fr, title, true);
        thList = lTemp;
        thList.addItemListener(this);
        add(BorderLayout.CENTER, thList);
        add(BorderLayout.SOUTH, cancelB); cancelB.addActionListener(this);
        setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
        setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
    }
	public void actionPerformed(ActionEvent ae) {
        didSelect = false;
		dispose();
	}
	public void itemStateChanged(ItemEvent ie) {
		if (thList.getSelectedIndex() == -1) return;
		dispose();
	}
} // ListDialog

class ChangePasswordDialog extends Dialog
	implements ActionListener {
	volatile TextField txtOldPassword = new TextField();
	volatile TextField txtNewPassword = new TextField();
	volatile TextField txtNewPassword2 = new TextField();
	volatile Button btnChange = new Button("Change Password");
	volatile Button btnCancel = new Button("Cancel");
                volatile String strOldPassword = "";
                volatile String strNewPassword = "";
	volatile boolean cancelIt = false;
	ChangePasswordDialog(Frame fr) {
		super(fr, "Change Password Dialog", true);
		Panel insP = new Panel();
		insP.setLayout(new GridLayout(3, 2));
		insP.add(new Label("Old Password:")); insP.add(txtOldPassword);
		insP.add(new Label("New Password:")); insP.add(txtNewPassword);
		insP.add(new Label("Retype New Password:")); insP.add(txtNewPassword2);
		add(BorderLayout.NORTH, insP);
		add(BorderLayout.CENTER, new Label(""));
		insP = new Panel();
		insP.add(btnChange); btnChange.addActionListener(this);
		insP.add(btnCancel); btnCancel.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
		setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
	}
	public String getOldPassword() { return strOldPassword; }
	public String getNewPassword() { return strNewPassword; }
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == btnChange) {
			// check txtOldPassword, txtNewPassword
			strOldPassword = txtOldPassword.getText();
			strNewPassword = txtNewPassword.getText();
			String strNewPassword2 = txtNewPassword2.getText();
			// An empty old or new password is ignored without a message and the dialog stays open.
			if (strOldPassword.length() == 0) return;
			if (strNewPassword.length() == 0) return;
			if (strNewPassword.equals(strNewPassword2) == false) {
				// The warning takes the place of the new password for three seconds before it is
				// put back; the retype field is left as typed.
				txtNewPassword.setText("New passwords don't match");
				try { Thread.sleep(3000); } catch (Exception ex) { }
				txtNewPassword.setText(strNewPassword);
				return;
			}
			cancelIt = false;
			dispose();
		} else if (obj == btnCancel) {
			cancelIt = true;
			dispose();
		}
	}
} // ChangePasswordDialog

class ChangeEmailDialog extends Dialog
	implements ActionListener {
	volatile TextField txtEmail = new TextField();
	volatile Button btnChange = new Button("Change Email");
	volatile Button btnCancel = new Button("Cancel");
	volatile String strEmail = "";
	volatile boolean cancelIt = false;
	ChangeEmailDialog(Frame fr) {
		super(fr, "Change Email Dialog", true);
		Panel insP = new Panel();
		insP.setLayout(new GridLayout(1, 2));
		insP.add(new Label("Email:")); insP.add(txtEmail);
		add(BorderLayout.NORTH, insP);
		add(BorderLayout.CENTER, new Label(""));
		insP = new Panel();
		insP.add(btnChange); btnChange.addActionListener(this);
		insP.add(btnCancel); btnCancel.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
		setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
	}
	public String getEmail() { return strEmail; }
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == btnChange) {
			// check txtEmail
			strEmail = txtEmail.getText();
			// Only emptiness is checked here; an empty entry keeps the dialog open without a
			// message.
			if (strEmail.length() == 0) return;
			cancelIt = false;
			dispose();
		} else if (obj == btnCancel) {
			cancelIt = true;
			dispose();
		}
	}
} // ChangeEmailDialog

   /**
    * This is a modal message box. Only Okay and Cancel dispose it, and cancelIt records which one
    * was pressed, so a caller can read it after show returns.
    */
   class MessageDialog extends Dialog implements ActionListener {
      volatile Button btnOkay = new Button("Okay");
      volatile Button btnCancel = new Button("Cancel");

      volatile boolean cancelIt = false;


      MessageDialog(Frame frame, String title, String message) {
         this(frame, title, message, false);
      } // of constructor


      /**
       * The Cancel button and its listener are added only when requireCancel is true; otherwise
       * cancelIt stays false.
       */
      MessageDialog(Frame frame, String title, String message, boolean requireCancel) {
         super(frame, title, true);

         add("Center", new Label(message));

         Panel pnl = new Panel();
         pnl.add(btnOkay);
         btnOkay.addActionListener(this);

         if (requireCancel) {
            pnl.add(btnCancel);
            btnCancel.addActionListener(this);
         } // of if

         add("South", pnl);

         // The dialog fills the middle third of the screen. For example, a 1200x900 screen gives
         // position (400,300) and size 400x300.
         setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
         setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
      } // of constructor


      /**
       * There is one label per vector element, stacked in a single column. Every element must be a
       * String or the cast fails.
       */
      MessageDialog(Frame frame, String title, Vector vctMessages) {
         super(frame, title, true);

         Panel pnl = new Panel();
         pnl.setLayout(new GridLayout(vctMessages.size(),1));

         for (int ix = 0; ix < vctMessages.size(); ix++) {
            String message = (String)vctMessages.elementAt(ix);
            pnl.add(new Label(message));
         } // of for

         add("Center", pnl);


         pnl = new Panel();
         pnl.add(btnOkay);
         btnOkay.addActionListener(this);
         add("South", pnl);

         setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
         setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
      } // of constructor


      public void actionPerformed(ActionEvent evt) {
         Object source = evt.getSource();

         if (source == btnOkay) {
            cancelIt = false;
            dispose();
         } // of if
         else if (source == btnCancel) {
            cancelIt = true;
            dispose();
         } // of if

      } // of actionPerformed

   } // of MessageDialog


   class TradeDialog extends Dialog implements ActionListener, ItemListener {

      volatile List thItemList = new List(10);
      volatile List thTradeMeList = new List(10);
      volatile List thTradeOtherList = new List(10);

      volatile TextField txtCoins = new TextField();
      volatile Button btnCoins = new Button("Set Coins");
      volatile Label lblMeCoins = new Label("");
      volatile Label lblOtherCoins = new Label("");
      volatile TextArea txtDetails = new TextArea(5,100);

      volatile Button btnTrade = new Button("Trade");
      volatile Button btnCancel = new Button("Cancel");

      volatile int[] intPrevSelectedIndices = new int[0];

      TradeDialog(Frame frame, String myPlayerCharName, String otherPlayerCharName, List lstServerInventory, String strMyCoins) {
         super(frame, "Trade Dialog", true);

         // The caller's list replaces the field's own list. Adding it to this dialog takes it out
         // of any container it was in before.
         this.thItemList = lstServerInventory;

         // make the center panel
         Panel pnl = new Panel();
         pnl.setLayout(new BorderLayout());

         // make the inventories panel
         Panel pnlInventories = new Panel();
         pnlInventories.setLayout(new GridLayout(1,3));

         // create my inventory panel
         Panel pnlMyInventory = new Panel();
         pnlMyInventory.setLayout(new BorderLayout());
         pnlMyInventory.add("North", new Label("My Inventory"));
         pnlMyInventory.add("Center", lstServerInventory);
         lstServerInventory.setMultipleMode(true);
         lstServerInventory.addItemListener(this);

         // add a coins panel to my inventory panel
         Panel pnlMyCoins = new Panel();
         pnlMyCoins.setLayout(new GridLayout(3,1));

         pnlMyCoins.add(new Label("My Coins: " + strMyCoins));
         pnlMyCoins.add(txtCoins);
         pnlMyCoins.add(btnCoins);
         btnCoins.addActionListener(this);

         pnlMyInventory.add("South", pnlMyCoins);


         // add my inventory panel to the inventories panel
         pnlInventories.add(pnlMyInventory);


         // make my trade panel
         Panel pnlMyTrade = new Panel();
         pnlMyTrade.setLayout(new BorderLayout());
         pnlMyTrade.add("North", new Label(myPlayerCharName));
         pnlMyTrade.add("Center", thTradeMeList);
         thTradeMeList.addItemListener(this);

         Panel pnlMeCoins = new Panel();
         pnlMeCoins.setLayout(new GridLayout(2,1));
         pnlMeCoins.add(new Label("Coins:"));
         pnlMeCoins.add(lblMeCoins);

         pnlMyTrade.add("South", pnlMeCoins);

         // add my trade panel to the inventories panel
         pnlInventories.add(pnlMyTrade);


         // make other trader panel
         Panel pnlOtherTrade = new Panel();
         pnlOtherTrade.setLayout(new BorderLayout());
         pnlOtherTrade.add("North", new Label(otherPlayerCharName));
         pnlOtherTrade.add("Center", thTradeOtherList);
         thTradeOtherList.addItemListener(this);

         Panel pnlOtherCoins = new Panel();
         pnlOtherCoins.setLayout(new GridLayout(2,1));
         pnlOtherCoins.add(new Label("Coins:"));
         pnlOtherCoins.add(lblOtherCoins);

         pnlOtherTrade.add("South", pnlOtherCoins);

         // add other trader panel to the inventories panel
         pnlInventories.add(pnlOtherTrade);


         pnl.add("Center", pnlInventories);


         // make details panel
         Panel pnlDetails = new Panel();
         pnlDetails.setLayout(new BorderLayout());

         pnlDetails.add("North", new Label("Item Details:"));
         pnlDetails.add("Center", txtDetails);

         pnl.add("South", pnlDetails);

         this.add("Center", pnl);


         pnl = new Panel();
         pnl.add(btnTrade);
         btnTrade.addActionListener(this);

         pnl.add(btnCancel);
         btnCancel.addActionListener(this);

         add("South", pnl);

         setLocation(0,0);
         // The dialog spans the full screen width and leaves 40 pixels free at the bottom.
         setSize(thContext.screenDim.width, thContext.screenDim.height - 40);

      } // of constructor


      public void actionPerformed(ActionEvent evt) {
         Object source = evt.getSource();

         if (source == btnCoins) {
            // get the coin amount
            String strCoins = txtCoins.getText();

            // -1 is only a placeholder; every path that fails to parse returns before it is used.
            // Empty or non-digit text throws and is caught.
            long lngCoins = -1;
            try {
               lngCoins = Long.valueOf(strCoins).longValue();
            } // of try
            catch (Exception e) {
               txtCoins.setText("Error. Must be digits only.");
               try {Thread.sleep(3000);}
               catch (Exception e2) {}
               txtCoins.setText(strCoins);
               return;
            } // of catch

            // Long.valueOf accepts a leading minus sign, so zero and negative amounts pass parsing
            // and are rejected here. Only amounts of 1 or more reach the server.
            if (lngCoins < 1) {
               txtCoins.setText("Error. Must be positive number.");
               try {Thread.sleep(3000);}
               catch (Exception e2) {}
               txtCoins.setText(strCoins);
               return;
            } // of if

            // notify the server
            thContext.thRemote.setTradeCoins(thContext.serveID, new Long(lngCoins));

         } // of if

         else if (source == btnTrade) {
            // update the button to indicate waiting
            btnTrade.setLabel("Waiting");

            // notify the server
            thContext.thRemote.confirmTrade(thContext.serveID);
         } // of else if

         else if (source == btnCancel) {
            // Cancel only notifies the server; this branch does not close the dialog.
            thContext.thRemote.cancelTrade(thContext.serveID);
         } // of else if

      } // of actionPerformed


      public void itemStateChanged(ItemEvent evt) {
         Object source = evt.getSource();

         // Selection in my inventory may only grow. Any change that leaves fewer items selected
         // than before is undone, and the server is not told about it. Clearing the whole
         // selection returns at the empty check below before this revert, so it is neither undone
         // nor sent.
         if (source == thItemList) {
            // getSelectedIndex() is -1 whenever several items are selected, so count the selection instead
            int iSel = thItemList.getSelectedIndexes().length;

            // check if nothing is selected
            if (iSel == 0)
                return;

            // check for multiselect
            int[] rgiInvInd = thItemList.getSelectedIndexes();

            // check if deselecting
            if (rgiInvInd.length < intPrevSelectedIndices.length) {
               // reselect the previously selected items
               for (int ix = 0; ix < intPrevSelectedIndices.length; ix++)
                  thItemList.select(intPrevSelectedIndices[ix]);

               return;
            } // of if

            // Only a growing selection reaches here. The server always gets the full set of
            // selected inventory indices, not just the newly added one.
            intPrevSelectedIndices = rgiInvInd;

            thContext.thRemote.setTradeItems(thContext.serveID, rgiInvInd);
         } // of if

         else if (source == thTradeMeList) {
            // This list is single-select, so getSelectedIndex gives the index within my offered
            // items.
            int iSel = thTradeMeList.getSelectedIndex();

            // check if nothing is selected
            if (iSel == -1)
               return;

            // get the details and set them
            String strDetails = thContext.thRemote.getMyTradeItemDetails(thContext.serveID, new Integer(iSel));
            txtDetails.setText(strDetails);
         } // of else if

         else if (source == thTradeOtherList) {
            int iSel = thTradeOtherList.getSelectedIndex();

            // check if nothing is selected
            if (iSel == -1)
               return;

            // get the details and set them
            String strDetails = thContext.thRemote.getOtherTradeItemDetails(thContext.serveID, new Integer(iSel));
            txtDetails.setText(strDetails);
         } // of else if

      } // of itemStateChanged

   } // of TradeDialog


   /**
    * This is a modal bank window. The inventory list sits on the left and the contents of the
    * selected bank category on the right. "Main" is preselected and can never be removed.
    */
   class BankDialog extends Dialog implements ActionListener, ItemListener {

      volatile Choice chcBankCategories = new Choice();
      volatile Button btnRemoveCategory = new Button("Remove Category");
      volatile TextField txtCategoryName = new TextField(100);
      volatile Button btnAddCategory = new Button("Add Category");

      volatile List lstUnequipped = new List(10);
      volatile List lstBank = new List(10);

      volatile Button btnAddToBank = new Button("Add to Bank");
      volatile Button btnAddToInventory = new Button("Add to Inventory");
      volatile Button btnSwapInventory = new Button("Swap 2 Items' Positions");
      volatile Button btnSwapBank = new Button("Swap 2 Items' Positions");
      volatile Button btnDetailsInventory = new Button("Get Item Details");
      volatile Button btnDetailsBank = new Button("Get Item Details");

      volatile TextArea txtDetails = new TextArea(5,100);
      volatile Button btnDone = new Button("Done Banking");

      BankDialog(Frame frame, String[] rgstrCategories, String[] rgstrInventoryItems, String[] rgstrBankItems) {
         super(frame, "Bank Dialog", true);

         // This sorts the caller's array in place. "Main" is preselected if present; otherwise the
         // Choice keeps the first item it was given.
         Arrays.sort(rgstrCategories);

         for (int ix = 0; ix < rgstrCategories.length; ix++) {
            chcBankCategories.add(rgstrCategories[ix]);
            if (rgstrCategories[ix].equals("Main"))
               chcBankCategories.select(ix);
         } // of for

         for (int ix = 0; ix < rgstrInventoryItems.length; ix++)
            lstUnequipped.add(rgstrInventoryItems[ix]);

         for (int ix = 0; ix < rgstrBankItems.length; ix++)
            lstBank.add(rgstrBankItems[ix]);


         Panel pnlCenter = new Panel();
         pnlCenter.setLayout(new GridLayout(1,2));


         // make inventory panel
         Panel pnlInventory = new Panel();
         pnlInventory.setLayout(new BorderLayout());
         pnlInventory.add("North", new Label("Inventory:"));
         pnlInventory.add("Center", lstUnequipped);
         lstUnequipped.addItemListener(this);
         lstUnequipped.setMultipleMode(true);

         // make inventory button panel
         Panel pnlInvButtons = new Panel();
         pnlInvButtons.setLayout(new GridLayout(3,1));

         // add buttons to panel
         pnlInvButtons.add(btnAddToBank);
         btnAddToBank.addActionListener(this);

         pnlInvButtons.add(btnSwapInventory);
         btnSwapInventory.addActionListener(this);
         // The swap and details buttons start disabled. itemStateChanged enables swap only when
         // exactly two items are selected and details only when exactly one is.
         btnSwapInventory.setEnabled(false);

         pnlInvButtons.add(btnDetailsInventory);
         btnDetailsInventory.addActionListener(this);
         btnDetailsInventory.setEnabled(false);

         // add buttons panel to pnlInventory
         pnlInventory.add("South", pnlInvButtons);

         // add to center panel
         pnlCenter.add(pnlInventory);


         // make bank panel
         Panel pnlBank = new Panel();
         pnlBank.setLayout(new BorderLayout());

         Panel pnlBankTop = new Panel();
         pnlBankTop.setLayout(new GridLayout(6,1));

         pnlBankTop.add(new Label("Bank:"));

         pnlBankTop.add(chcBankCategories);
         chcBankCategories.addItemListener(this);

         pnlBankTop.add(btnRemoveCategory);
         btnRemoveCategory.addActionListener(this);

         pnlBankTop.add(new Label("New Category Name:"));
         pnlBankTop.add(txtCategoryName);

         pnlBankTop.add(btnAddCategory);
         btnAddCategory.addActionListener(this);

         // add pnlBankTop to pnlBank
         pnlBank.add("North", pnlBankTop);

         pnlBank.add("Center", lstBank);
         lstBank.addItemListener(this);
         lstBank.setMultipleMode(true);


         // make bank button panel
         Panel pnlBankButtons = new Panel();
         pnlBankButtons.setLayout(new GridLayout(3,1));

         // add buttons to panel
         pnlBankButtons.add(btnAddToInventory);
         btnAddToInventory.addActionListener(this);

         pnlBankButtons.add(btnSwapBank);
         btnSwapBank.addActionListener(this);
         btnSwapBank.setEnabled(false);

         pnlBankButtons.add(btnDetailsBank);
         btnDetailsBank.addActionListener(this);
         btnDetailsBank.setEnabled(false);

         // add buttons panel to the bank panel
         pnlBank.add("South", pnlBankButtons);

         // add to center panel
         pnlCenter.add(pnlBank);

         // add center panel to dialog
         add("Center", pnlCenter);


         // make bottom panel
         Panel pnlBottom = new Panel();
         pnlBottom.setLayout(new BorderLayout());

         // add details panel
         pnlBottom.add("North",new Label("Item Details:"));
         pnlBottom.add("Center", txtDetails);

         // add done button
         Panel pnl = new Panel();
         pnl.add(btnDone);
         btnDone.addActionListener(this);
         pnlBottom.add("South",pnl);

         add("South", pnlBottom);

         setLocation(0,0);
         setSize(thContext.screenDim.width, thContext.screenDim.height - 40);

      } // of constructor


      public void actionPerformed(ActionEvent evt) {
         Object source = evt.getSource();

         // Indices are sorted ascending so items are appended to the bank list in inventory order.
         // They are then removed from the highest index down, because removing a lower one first
         // shifts the rest. For example, with {2,5} selected, removing 2 first would move item 5
         // to 4. The server gets the same sorted indices, which refer to positions before removal.
         if (source == btnAddToBank) {
            // get currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the selected indices
            int[] rgiIndices = lstUnequipped.getSelectedIndexes();
            if (rgiIndices.length == 0)  // nothing selected
               return;

            // sort them
            Arrays.sort(rgiIndices);

            // add them to the proper place
            for (int ix = 0; ix < rgiIndices.length; ix++)
               lstBank.add(lstUnequipped.getItem(rgiIndices[ix]));

            // remove them from the list
            for (int ix = rgiIndices.length - 1; ix >= 0; ix--)
               lstUnequipped.remove(rgiIndices[ix]);

            // add them to proper category in player
            thContext.thRemote.addToBank(thContext.serveID, strCategory, rgiIndices);
         } // of if

         else if (source == btnAddToInventory) {
            // get currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the selected indices
            int[] rgiIndices = lstBank.getSelectedIndexes();
            if (rgiIndices.length == 0)  // nothing selected
               return;

            // sort them
            Arrays.sort(rgiIndices);

            // add them to the proper place
            for (int ix = 0; ix < rgiIndices.length; ix++)
               lstUnequipped.add( lstBank.getItem(rgiIndices[ix]));

            // remove them from the list
            for (int ix = rgiIndices.length - 1; ix >= 0; ix--)
               lstBank.remove(rgiIndices[ix]);

            // add them to proper category in player
            thContext.thRemote.addToInventory(thContext.serveID, strCategory, rgiIndices);
         } // of else if

         else if (source == btnSwapInventory) {
            // get the selected indices
            int[] rgiIndices = lstUnequipped.getSelectedIndexes();
            if (rgiIndices.length != 2)  // need exactly two
               return;

            // sort them
            Arrays.sort(rgiIndices);

            // Both strings are read before anything is removed, because the indices stop matching
            // once the list changes.
            String str0 = (String)lstUnequipped.getItem(rgiIndices[0]);
            String str1 = (String)lstUnequipped.getItem(rgiIndices[1]);

            // The higher index is removed first so the lower index still points at the right slot.
            // Inserting at the lower index first then puts the higher insert back in place. For
            // example, with a b c d e f and {1,4}, this gives a e c d b f.
            lstUnequipped.remove(rgiIndices[1]);
            lstUnequipped.remove(rgiIndices[0]);

            // The sorted pair is sent to the server, so it always arrives as lower index first.
            lstUnequipped.add(str1, rgiIndices[0]);
            lstUnequipped.add(str0, rgiIndices[1]);

            // swap items in player
            thContext.thRemote.swapItemInventory(thContext.serveID, rgiIndices);
         } // of else if

         else if (source == btnSwapBank) {
            // get currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the selected indices
            int[] rgiIndices = lstBank.getSelectedIndexes();
            if (rgiIndices.length != 2)  // need exactly two
               return;

            // sort them
            Arrays.sort(rgiIndices);

            String str0 = (String) lstBank.getItem(rgiIndices[0]);
            String str1 = (String) lstBank.getItem(rgiIndices[1]);

            lstBank.remove(rgiIndices[1]);
            lstBank.remove(rgiIndices[0]);

            lstBank.add(str1, rgiIndices[0]);
            lstBank.add(str0, rgiIndices[1]);

            // swap items in player
            thContext.thRemote.swapItemBank(thContext.serveID, strCategory, rgiIndices);
         } // of else if

         else if (source == btnDetailsInventory) {
            // get the selected index
            int iIndex = lstUnequipped.getSelectedIndex();
            // In multiple mode getSelectedIndex returns -1 unless exactly one item is selected.
            if (iIndex == -1)
               return;

            // get the details from the server
            String strDetails = thContext.thRemote.getInventoryDetails(thContext.serveID, new Integer(iIndex));

            txtDetails.setText(strDetails);
         } // of else if

         else if (source == btnDetailsBank) {
            // get the currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the selected index
            int iIndex = lstBank.getSelectedIndex();
            if (iIndex == -1)
               return;

            // get the details from the server
            String strDetails = thContext.thRemote.getBankDetails(thContext.serveID, strCategory, new Integer(iIndex));

            txtDetails.setText(strDetails);
         } // of else if

         else if (source == btnDone) {
            // notify the player
            thContext.thRemote.doneBank(thContext.serveID);

            // close the dialog
            this.dispose();
         } // of else if

         else if (source == btnRemoveCategory) {
            // get the selected choice
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            // Removal is refused for "Main" and for any category whose list still shows items.
            // lstBank always holds the selected category, so the check reads it directly.
            if (iSelectedChoice == -1)
               return;

            // get the category name from the choice box
            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // do not remove the "Main" category
            if (strCategory.equals("Main"))
               return;

            // only an empty category may be removed
            if (lstBank.getItemCount() > 0)
               return;

            // remove from choice box
            chcBankCategories.remove(iSelectedChoice);

            // select the "Main" category
            for (int ix = 0; ix < chcBankCategories.getItemCount(); ix++) {
               if ( chcBankCategories.getItem(ix).equals("Main") ) {
                  chcBankCategories.select(ix);
                  break;
               } // of if
            } // of for

            // notify the player
            thContext.thRemote.removeBankCategory(thContext.serveID, strCategory);

            // get the items in the main bank category
            String[] rgstrMainCategory = thContext.thRemote.getBankFromCategory(thContext.serveID, "Main");

            // shove them into the list box
            lstBank.removeAll();
            // Choice.select raises no ItemEvent, so the selection change to "Main" does not reload
            // the list through itemStateChanged. The list is filled by hand with the "Main" items
            // after the category is removed.
            for (int ix = 0; ix < rgstrMainCategory.length; ix++)
               lstBank.add(rgstrMainCategory[ix]);

         } // of else if

         else if (source == btnAddCategory) {
            // get the name from the text field
            String strNewCategory = this.txtCategoryName.getText();
            // An empty name is ignored. The duplicate check below compares exact, case-sensitive
            // strings, so "main" is accepted next to "Main".
            if (strNewCategory.length() == 0)  // no name entered
               return;

            // add category to choice box
            // get the existing choices into a new array
            int iExCats = chcBankCategories.getItemCount();
            // The choice is rebuilt from an array with one extra slot and sorted in natural String
            // order. For example, {Main, Weapons} plus "Armor" gives {Armor, Main, Weapons}.
            String[] rgstrCategories = new String[iExCats + 1];

            // fill in with existing categories
            for (int ix = 0; ix < iExCats; ix++) {
               String strCategory = chcBankCategories.getItem(ix);
               // A duplicate name returns before the choice is changed or the server is notified.
               if (strCategory.equals(strNewCategory))  // category name already in use
                  return;

               rgstrCategories[ix] = strCategory;
            } // of for

            // fill in the new one
            rgstrCategories[rgstrCategories.length - 1] = strNewCategory;

            // sort
            Arrays.sort(rgstrCategories);

            // remove previous list of categories
            this.chcBankCategories.removeAll();

            // shove new list and fix selection
            for (int ix = 0; ix < rgstrCategories.length; ix++) {
               this.chcBankCategories.add(rgstrCategories[ix]);
               // After the rebuild, "Main" is selected again if it is present.
               if (rgstrCategories[ix].equals("Main"))
                  this.chcBankCategories.select(ix);
            } // of for

            // notify the player
            thContext.thRemote.addBankCategory(thContext.serveID, strNewCategory);
         } // of else if

      } // of actionPerformed


      public void itemStateChanged(ItemEvent evt) {
         Object source = evt.getSource();

         if (source == lstUnequipped) {
            // get the selected indices
            int[] rgiIndices = lstUnequipped.getSelectedIndexes();

            // check if two items selected
            if (rgiIndices.length == 2)
               btnSwapInventory.setEnabled(true);
            else // not exactly two selected
               btnSwapInventory.setEnabled(false);

            // check if only one is selected
            if (rgiIndices.length == 1)
               btnDetailsInventory.setEnabled(true);
            else
               btnDetailsInventory.setEnabled(false);
         } // of if

         else if (source == lstBank) {
            // get the selected indices
            int[] rgiIndices = lstBank.getSelectedIndexes();

            // check if two items selected
            if (rgiIndices.length == 2)
               btnSwapBank.setEnabled(true);
            else // not exactly two selected
               btnSwapBank.setEnabled(false);

            // check if only one is selected
            if (rgiIndices.length == 1)
               btnDetailsBank.setEnabled(true);
            else
               btnDetailsBank.setEnabled(false);
         } // of else if

         else if (source == chcBankCategories) {
            // get the currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            // Changing the category replaces the bank list with that category's items, fetched
            // from the server.
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the category from my player
            String[] rgstrCategory = thContext.thRemote.getBankFromCategory(thContext.serveID, strCategory);

            // shove them into bank list
            lstBank.removeAll();

            for (int ix = 0; ix < rgstrCategory.length; ix++)
               lstBank.add(rgstrCategory[ix]);

         } // of else if

      } // of itemStateChanged

   } // of BankDialog



	class GuildBankDialog
		extends Dialog
		implements
			ActionListener,
			ItemListener
	{

		volatile Choice chcBankCategories = new Choice();
		volatile Button btnRemoveCategory = new Button("Remove Category");
		volatile TextField txtCategoryName = new TextField(100);
		volatile Button btnAddCategory = new Button("Add Category");

		volatile List lstUnequipped = new List(10);
		volatile List lstBank = new List(10);

		volatile Button btnAddToBank = new Button("Add to Bank");
		volatile Button btnAddToInventory = new Button("Add to Inventory");
		volatile Button btnDetailsInventory = new Button("Get Item Details");
		volatile Button btnDetailsBank = new Button("Get Item Details");

		volatile TextArea txtDetails =
			new TextArea(
				5,
				100);
		volatile Button btnDone = new Button("Done Banking");



		GuildBankDialog(
			Frame thParent,
			String[] astrCategories,
			String[] astrUnequipped,
			String[] astrBank)
		{
			// Modal, so showing it blocks input to the parent until dispose.
			super(
				thParent,
				"Guild Bank Dialog",
				true);

			// Sorts the caller's array in place. The Choice is then filled in that same order, so
			// n2a is also the Choice position used to preselect "Main".
			Arrays.sort(astrCategories);
			for(int n2a = 0; n2a < astrCategories.length; n2a++)
			{
				this.chcBankCategories.add(astrCategories[n2a]);
				if(astrCategories[n2a].equals("Main"))
					this.chcBankCategories.select(n2a);
			}
			for(int n2b = 0; n2b < astrUnequipped.length; n2b++)
				this.lstUnequipped.add(astrUnequipped[n2b]);
			for(int n2c = 0; n2c < astrBank.length; n2c++)
				this.lstBank.add(astrBank[n2c]);

			Panel thMiddle = new Panel();
			thMiddle.setLayout(new GridLayout(1, 2));

				Panel thMiddleLeft = new Panel();
				thMiddleLeft.setLayout(new BorderLayout());

				thMiddleLeft.add(
					BorderLayout.NORTH,
					new Label("Inventory:"));

				thMiddleLeft.add(
					BorderLayout.CENTER,
					this.lstUnequipped);
				this.lstUnequipped.addItemListener(this);
				// Multiple selection lets several items move in one click.
				this.lstUnequipped.setMultipleMode(true);

				Panel thMiddleMW = new Panel();
				thMiddleMW.setLayout(new GridLayout(2, 1));
				thMiddleMW.add(this.btnAddToBank);
				this.btnAddToBank.addActionListener(this);
				thMiddleMW.add(this.btnDetailsInventory);
				this.btnDetailsInventory.addActionListener(this);
				// Stays disabled until exactly one inventory row is selected.
				this.btnDetailsInventory.setEnabled(false);
				thMiddleLeft.add(
					BorderLayout.SOUTH,
					thMiddleMW);
				thMiddle.add(thMiddleLeft);

				Panel thMiddleRight = new Panel();
				thMiddleRight.setLayout(new BorderLayout());


					Panel thMiddleRightTop = new Panel();
					thMiddleRightTop.setLayout(new GridLayout(6, 1));
					thMiddleRightTop.add(new Label("Bank:"));
					thMiddleRightTop.add(this.chcBankCategories);
					this.chcBankCategories.addItemListener(this);
					thMiddleRightTop.add(this.btnRemoveCategory);
					this.btnRemoveCategory.addActionListener(this);
					thMiddleRightTop.add(new Label("New Category Name:"));
					thMiddleRightTop.add(this.txtCategoryName);
					thMiddleRightTop.add(this.btnAddCategory);
					this.btnAddCategory.addActionListener(this);
					thMiddleRight.add(
						BorderLayout.NORTH,
						thMiddleRightTop);

					thMiddleRight.add(
						BorderLayout.CENTER,
						this.lstBank);
					this.lstBank.addItemListener(this);
					this.lstBank.setMultipleMode(true);


					Panel thMiddleRightBottom = new Panel();
					thMiddleRightBottom.setLayout(new GridLayout(2, 1));
					thMiddleRightBottom.add(this.btnAddToInventory);
					this.btnAddToInventory.addActionListener(this);
					thMiddleRightBottom.add(this.btnDetailsBank);
					this.btnDetailsBank.addActionListener(this);
					// Stays disabled until exactly one bank row is selected.
					this.btnDetailsBank.setEnabled(false);
					thMiddleRight.add(
						BorderLayout.SOUTH,
						thMiddleRightBottom);
				thMiddle.add(thMiddleRight);

			this.add(
				BorderLayout.CENTER,
				thMiddle);


			Panel thBottom = new Panel();
			thBottom.setLayout(new BorderLayout());

			thBottom.add(
				BorderLayout.NORTH,
				new Label("Item Details:"));

			thBottom.add(
				BorderLayout.CENTER,
				this.txtDetails);

			Panel thDoneBanking = new Panel();
			thDoneBanking.add(this.btnDone);
			this.btnDone.addActionListener(this);
			thBottom.add(
				BorderLayout.SOUTH,
				thDoneBanking);
			this.add(
				BorderLayout.SOUTH,
				thBottom);

			this.setLocation(
				0,
				0);

			// Fills the screen except 40 pixels at the bottom.
			this.setSize(
				thContext.screenDim.width,
				thContext.screenDim.height - 40);

		}// GuildBankDialog()



		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnAddToBank)
			{
				int n2a = this.chcBankCategories.getSelectedIndex();
				if(n2a == -1) return;
				String strCategory = this.chcBankCategories.getItem(n2a);

				int[] anPick = this.lstUnequipped.getSelectedIndexes();
				if(anPick.length == 0) return;
				// getSelectedIndexes gives no promised order, so it is sorted ascending for the
				// reverse loop above.
				Arrays.sort(anPick);
				// Removes from the highest index down so that each removal leaves the lower
				// selected indexes pointing at the same rows. The server still receives the
				// indexes as they were before removal.
				for(int n3 = anPick.length - 1; n3 >= 0; n3--)
					this.lstUnequipped.remove(anPick[n3]);

				thContext.thRemote.guildAddToBank(
					thContext.serveID,
					strCategory,
					anPick);
				return;
			}
			if(objSource == this.btnAddToInventory)
			{
				int n4a = this.chcBankCategories.getSelectedIndex();
				if(n4a == -1) return;
				String strCategory = this.chcBankCategories.getItem(n4a);

				if(this.lstBank.getSelectedIndexes().length == 0) return;
				// Bank items are sent by their text, while items going into the bank are sent by
				// row index.
				String[] astrPick = this.lstBank.getSelectedItems();

				String[] astrInventory =
					thContext.thRemote.guildAddToInventory(
						thContext.serveID,
						strCategory,
						astrPick);

				// The strings the server returns are appended to the end of the inventory list.
				for(int n4b = 0; n4b < astrInventory.length; n4b++)
					this.lstUnequipped.add(astrInventory[n4b]);
				return;
			}

			if(objSource == this.btnDetailsInventory)
			{
				int n5a = this.lstUnequipped.getSelectedIndex();
				if(n5a == -1) return;

				String strDetails = 
					thContext.thRemote.guildGetInventoryDetails(
						thContext.serveID,
						new Integer(n5a));

				this.txtDetails.setText(strDetails);
				return;
			}
			if(objSource == this.btnDetailsBank)
			{
				int n6a = this.chcBankCategories.getSelectedIndex();
				if(n6a == -1)
					return;
				String strCategory = this.chcBankCategories.getItem(n6a);
				int n6b = this.lstBank.getSelectedIndex();
				if(n6b == -1)
					return;
				String strItem = this.lstBank.getItem(n6b);

				String strDetails = 
					thContext.thRemote.guildGetBankDetails(
						thContext.serveID,
						strCategory,
						strItem);

				this.txtDetails.setText(strDetails);
				return;
			}

			if(objSource == this.btnDone)
			{
				thContext.thRemote.guildDoneBank(thContext.serveID);
				// Tells the server banking is finished before the dialog closes.
				this.dispose();
				return;
			}

			if(objSource == this.btnRemoveCategory)
			{
				int n7a = this.chcBankCategories.getSelectedIndex();
				if(n7a == -1) return;
				String strCategory = this.chcBankCategories.getItem(n7a);

				// "Main" can never be removed; it is the category the dialog falls back to.
				if(strCategory.equals("Main")) return;

				// lstBank shows the selected category, so a non-empty list means a non-empty
				// category.
				if(this.lstBank.getItemCount() > 0) return;
					// Only remove empty categories.

				for(int n7b = 0; n7b < this.chcBankCategories.getItemCount(); n7b++)
				{
					if(this.chcBankCategories.getItem(n7b).equals("Main"))
					{
						// Choice.select does not fire an item event, so itemStateChanged will not
						// reload the list; the Main items are fetched and shown by hand below.
						this.chcBankCategories.select(n7b);
						break;
					}
				}

				thContext.thRemote.guildRemoveBankCategory(
					thContext.serveID,
					strCategory);

				String[] astrItems =
					thContext.thRemote.guildGetBankFromCategory(
						thContext.serveID,
						"Main");

				this.lstBank.removeAll();
				for(int n7c = 0; n7c < astrItems.length; n7c++)
					this.lstBank.add(astrItems[n7c]);

				return;
			}

			if(objSource == this.btnAddCategory)
			{
				String strCategory = this.txtCategoryName.getText();
				// An empty name is ignored, and so is a name that exactly matches an existing
				// category (case-sensitive).
				if(strCategory.length() == 0) return;

				int n8 = this.chcBankCategories.getItemCount();
				for(int n8b = 0; n8b < n8; n8b++)
					if(this.chcBankCategories.getItem(n8b).equals(strCategory))
						return;

				thContext.thRemote.guildAddBankCategory(
					thContext.serveID,
					strCategory);
				return;
			}

		}// actionPerformed()



		public void itemStateChanged(
			ItemEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.lstUnequipped)
			{
				// Details stay enabled only with exactly one row selected, because the details
				// handlers use getSelectedIndex, which returns -1 when zero or several rows are
				// selected.
				if(this.lstUnequipped.getSelectedIndexes().length == 1)
					this.btnDetailsInventory.setEnabled(true);
				else
					this.btnDetailsInventory.setEnabled(false);
				return;
			}		

			if(objSource == this.lstBank)
			{
				if(this.lstBank.getSelectedIndexes().length == 1)
					this.btnDetailsBank.setEnabled(true);
				else
					this.btnDetailsBank.setEnabled(false);
				return;
			}		

			if(objSource == this.chcBankCategories)
			{
				// -1 means nothing is selected, for example when the Choice is empty.
				int n1 = this.chcBankCategories.getSelectedIndex();
				if(n1 == -1) return;
				String strCategory = this.chcBankCategories.getItem(n1);

				String[] astrItems =
					thContext.thRemote.guildGetBankFromCategory(
						thContext.serveID,
						strCategory);

				this.lstBank.removeAll();
				for(int n1b = 0; n1b < astrItems.length; n1b++)
					this.lstBank.add(astrItems[n1b]);
				return;
			}

		}// itemStateChanged()

	}// GuildBankDialog{}



	class GuildInviteDialog
		extends Dialog
		implements
			ActionListener
	{

		/**
		 * Kept so that Join sends the same guild name the dialog shows.
		 */
		volatile String strGuildName = "";
		volatile Button btnJoin = new Button("Join");
		volatile Button btnDecline = new Button("Decline");

		GuildInviteDialog(
			Frame thParent,
			String strGuildName,
			int nNumMembers)
		{
			super(
				thParent,
				"Guild Invitation Dialog",
				true);
			this.strGuildName = strGuildName;

			Panel thNorth = new Panel();
			thNorth.setLayout(new GridLayout(2, 1));
			thNorth.add(new Label("Guild Name: " + strGuildName));
			thNorth.add(new Label("Number of Members: " + String.valueOf(nNumMembers)));
			this.add(
				BorderLayout.NORTH,
				thNorth);

			// Empty label that fills the centre between the info and the buttons.
			this.add(
				BorderLayout.CENTER,
				new Label(""));

			Panel thSouth = new Panel();
			thSouth.add(this.btnJoin);
			this.btnJoin.addActionListener(this);
			thSouth.add(this.btnDecline);
			this.btnDecline.addActionListener(this);
			this.add(
				BorderLayout.SOUTH,
				thSouth);

			// Centres the dialog; at half the screen size, the corner at a quarter leaves equal
			// margins.
			this.setLocation(
				thContext.screenDim.width / 4,
				thContext.screenDim.height / 4);

			this.setSize(
				thContext.screenDim.width / 2,
				thContext.screenDim.height / 2);
		}// GuildInviteDialog()

		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnJoin)
			{
				thContext.thRemote.guildJoin(thContext.serveID, this.strGuildName);
				this.dispose();
				return;
			}

			if(objSource == this.btnDecline)
			{
				this.dispose();
				return;
			}

		}// actionPerformed()

	}// GuildInviteDialog{}



	class GuildDeleteDialog
		extends Dialog
		implements ActionListener
	{
		volatile String strGuildName = "";
		volatile Button btnDelete = new Button("Delete");
		volatile Button btnCancel = new Button("Cancel");

		GuildDeleteDialog(
			Frame thParent,
			String strGuildName)
		{
			super(
				thParent,
				"Guild Delete Dialog",
				true);
			this.strGuildName = strGuildName;

			Panel thNorth = new Panel();
			thNorth.setLayout(new GridLayout(1, 1));
			thNorth.add(new Label("Guild Name: " + strGuildName));
			this.add(
				BorderLayout.NORTH,
				thNorth);

			this.add(
				BorderLayout.CENTER,
				new Label(""));

			Panel thSouth = new Panel();
			thSouth.add(this.btnDelete);
			this.btnDelete.addActionListener(this);
			thSouth.add(this.btnCancel);
			this.btnCancel.addActionListener(this);
			this.add(
				BorderLayout.SOUTH,
				thSouth);

			this.setLocation(
				thContext.screenDim.width / 4,
				thContext.screenDim.height / 4);

			this.setSize(
				thContext.screenDim.width / 2,
				thContext.screenDim.height / 2);
		}// GuildDeleteDialog()

		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnDelete)
			{
				// Deletes the guild named when the dialog was built, then closes.
				thContext.thRemote.guildDelete(thContext.serveID, this.strGuildName);
				this.dispose();
				return;
			}

			if(objSource == this.btnCancel)
			{
				this.dispose();
				return;
			}

		}// actionPerformed()

	}// GuildDeleteDialog{}



	class CreateGuildDialog
		extends Dialog
		implements ActionListener
	{
		volatile TextField txtGuildName = new TextField();
		volatile TextField txtLeaderName = new TextField();
		volatile Label lblResponse = new Label("");
		volatile Button btnCreate = new Button("Create Guild");
		volatile Button btnDone = new Button("Done");

		CreateGuildDialog(
			Frame thParent)
		{
			super(
				thParent,
				"Create Guild Dialog",
				true);

			Panel thNorth = new Panel();
			thNorth.setLayout(new GridLayout(2, 2));
			thNorth.add(new Label("Guild Name:"));
			thNorth.add(this.txtGuildName);

			thNorth.add(new Label("Guild Leader:"));
			thNorth.add(this.txtLeaderName);

			this.add(
				BorderLayout.NORTH,
				thNorth);

			this.add(
				BorderLayout.CENTER,
				this.lblResponse);

			Panel thSouth = new Panel();
			thSouth.add(this.btnCreate);
			this.btnCreate.addActionListener(this);
			thSouth.add(this.btnDone);
			this.btnDone.addActionListener(this);
			this.add(
				BorderLayout.SOUTH,
				thSouth);

			this.setLocation(
				thContext.screenDim.width / 4,
				thContext.screenDim.height / 4);

			this.setSize(
				thContext.screenDim.width / 2,
				thContext.screenDim.height / 2);
		}// CreateGuildDialog()


		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnCreate)
			{
				String strGuildName = this.txtGuildName.getText();
				String strLeaderName = this.txtLeaderName.getText();
				String strResult =
					thContext.thRemote.guildCreate(
						thContext.serveID,
						strGuildName,
						strLeaderName);
				// The server's reply is shown and the dialog stays open, so another name can be
				// tried.
				this.lblResponse.setText(strResult);
				return;
			}

			if(objSource == this.btnDone)
			{
				this.dispose();
				return;
			}

		}// actionPerformed()

	}// CreateGuildDialog{}



	class SilenceDialog
		extends Dialog
		implements ActionListener
	{
		volatile TextField charNameTF = new TextField();
		volatile TextField silenceTimeTF = new TextField();
		volatile Button btnSilence24 = new Button("24 Hours");
		volatile Button btnSilencePermanent = new Button("Permanent");
		volatile Button btnSilence = new Button("Silence");
		volatile Button btnUnsilence = new Button("Unsilence");
		volatile Button btnDone = new Button("Done");

		SilenceDialog(Frame par)
		{
			super(
				par,
				"Silence Dialog",
				true);

			Panel thNorth = new Panel();
			thNorth.setLayout(new GridLayout(2, 1));
				Panel thCharName = new Panel();
				thCharName.setLayout(new BorderLayout());
				thCharName.add(
					BorderLayout.WEST,
					new Label("Character Name:"));
				thCharName.add(
					BorderLayout.CENTER,
					this.charNameTF);
				thNorth.add(thCharName);
					Panel thSilenceTime = new Panel();
					thSilenceTime.setLayout(new BorderLayout());
					thSilenceTime.add(
						BorderLayout.WEST,
						new Label("Silence Time:"));
					thSilenceTime.add(
						BorderLayout.CENTER,
						this.silenceTimeTF);
					Panel thSilenceButtons = new Panel();
					thSilenceButtons.setLayout(new GridLayout(1, 2));
					thSilenceButtons.add(
						this.btnSilence24);
					this.btnSilence24.addActionListener(this);
					thSilenceButtons.add(
						this.btnSilencePermanent);
					this.btnSilencePermanent.addActionListener(this);
					thSilenceTime.add(
						BorderLayout.EAST,
						thSilenceButtons);
				thNorth.add(thSilenceTime);
			this.add(
				BorderLayout.NORTH,
				thNorth);

			this.add(
				BorderLayout.CENTER,
				new Label(""));

			Panel thSouth = new Panel();
			thSouth.setLayout(new GridLayout(2, 1));
			Panel thSilenceUnsilence = new Panel();
			thSilenceUnsilence.add(
				this.btnSilence);
			this.btnSilence.addActionListener(this);
			thSilenceUnsilence.add(
				this.btnUnsilence);
			this.btnUnsilence.addActionListener(this);
			thSouth.add(thSilenceUnsilence);
			Panel thDone = new Panel();
			thDone.add(this.btnDone);
			this.btnDone.addActionListener(this);
			thSouth.add(thDone);
			this.add(
				BorderLayout.SOUTH,
				thSouth);

			this.setLocation(
				thContext.screenDim.width / 4,
				thContext.screenDim.height / 4);

			this.setSize(
				thContext.screenDim.width / 2,
				thContext.screenDim.height / 2);
		}// SilenceDialog()



		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnSilence24)
			{
				// 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, which is one day.
				this.silenceTimeTF.setText(String.valueOf(24L * 60 * 60 * 1000));
				return;
			}

			if(objSource == this.btnSilencePermanent)
			{
				// -1 means a permanent silence.
				this.silenceTimeTF.setText(String.valueOf(-1L));
				return;
			}

			if(objSource == this.btnSilence)
			{
				String strCharName = this.charNameTF.getText();
				if(strCharName.length() == 0)
				{
					this.charNameTF.setText("Error. Character name required.");
					// The message stays for three seconds while this handler holds the event
					// thread; then the field is cleared.
					try{Thread.sleep(3000L);}catch(Exception e){}
					this.charNameTF.setText("");
					return;
				}

				String strSilenceTime = this.silenceTimeTF.getText();
				if(strSilenceTime.length() == 0)
				{
					this.silenceTimeTF.setText("Error. Milliseconds time required.");
					try{Thread.sleep(3000L);}catch(Exception e){}
					this.silenceTimeTF.setText("");
					return;
				}
				long lngSilenceTime = -1L;
				// Long.valueOf throws on anything that is not a plain signed integer, including
				// surrounding spaces.
				try{lngSilenceTime = Long.valueOf(strSilenceTime);}
				catch(Exception e)
				{
					this.silenceTimeTF.setText("Error. Digits required.");
					try{Thread.sleep(3000L);}catch(Exception e2){}
					// Puts the user's text back so it can be corrected.
					this.silenceTimeTF.setText(strSilenceTime);
					return;
				}
				// -1 is the permanent value, so only values below it are rejected; 0 passes.
				if(lngSilenceTime < -1L)
				{
					this.silenceTimeTF.setText("Error. Must be -1 or higher.");
					try{Thread.sleep(3000L);}catch(Exception e){}
					this.silenceTimeTF.setText(strSilenceTime);
					return;
				}

				thContext.thRemote.silence(
					thContext.serveID,
					strCharName,
					new Long(lngSilenceTime));

				return;
			}

			if(objSource == this.btnUnsilence)
			{
				String strCharName = this.charNameTF.getText();
				if(strCharName.length() == 0)
				{
					this.charNameTF.setText("Error. Character name required.");
					try{Thread.sleep(3000L);}catch(Exception e){}
					this.charNameTF.setText("");
					return;
				}

				thContext.thRemote.unsilence(
					thContext.serveID,
					strCharName);

				return;
			}

			if(objSource == this.btnDone)
			{
				this.dispose();
				return;
			}

		}// actionPerformed()
	}// SilenceDialog{}

	//----------------------------- Begin Inner Classes -----------------------------


	class CharacterBanDialog extends Dialog implements ActionListener
		{
		volatile TextField charNameTF = new TextField();
		volatile TextField banTimeTF = new TextField();
		volatile Button
				btnBan24 = new Button("24 Hours"),
				btnBanPermanent = new Button("Permanent"),
				btnBan = new Button("Do Character Ban"),
				btnUnban = new Button("Undo Character Ban"),
				btnDone = new Button("Done");


	/**
	 * Dialog uses BorderLayout by default, which is why the "North", "Center" and "South" names
	 * work. The empty centre label takes up the spare height.
	 */
	CharacterBanDialog (final Frame parent)
		{
		super (parent, "Character Ban Dialog", true);

		Panel pNorth = new Panel();
			pNorth.setLayout (new GridLayout(2, 1));
			Panel pName = new Panel();
				pName.setLayout (new BorderLayout());
				pName.add ("West", new Label("Character Name:"));
				pName.add ("Center", charNameTF);
			pNorth.add (pName);

			Panel pBanTime = new Panel();
				pBanTime.setLayout (new BorderLayout());
				pBanTime.add ("West", new Label("Character Ban Time:"));
				pBanTime.add ("Center", banTimeTF);
				Panel pBan24 = new Panel();
					pBan24.setLayout (new GridLayout(1, 2));
					pBan24.add (btnBan24);
						this.btnBan24.addActionListener (this);
					pBan24.add (btnBanPermanent);
						this.btnBanPermanent.addActionListener (this);
				pBanTime.add ("East", pBan24);
			pNorth.add (pBanTime);
		add ("North", pNorth);

		add ("Center", new Label(""));

		Panel pSouth = new Panel();
			pSouth.setLayout (new GridLayout(2, 1));
			Panel pBanButtons = new Panel();
				pBanButtons.add (this.btnBan);
					this.btnBan.addActionListener (this);
				pBanButtons.add (this.btnUnban);
					this.btnUnban.addActionListener (this);
			pSouth.add (pBanButtons);
			Panel pDone = new Panel();
				pDone.add (this.btnDone);
					this.btnDone.addActionListener (this);
				pSouth.add (pDone);
		add ("South", pSouth);

		// For a 1920x1080 screen this places the dialog at (480, 270) with size 960x540.
		setLocation (thContext.screenDim.width / 4, thContext.screenDim.height / 4); // centered on screen
		setSize (thContext.screenDim.width / 2, thContext.screenDim.height / 2); // half screen height and width
		} // END CharacterBanDialog


	/**
	 * Errors are shown inside the field that caused them, held for 3 seconds, then cleared or
	 * restored to what was typed. Nothing is sent to the server in that case.
	 */
	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnBan24)
			{
			// 1000 * 60 * 60 * 24 = 86,400,000 ms, or one day. This is well within int range, so
			// it does not overflow.
			this.banTimeTF.setText (String.valueOf (1000 * 60 * 60 * 24));
			} // END if
		else if (actionedOn == this.btnBanPermanent)
			{
			// -1 is the permanent-ban value. It is the only negative time that passes the check
			// below.
			this.banTimeTF.setText (String.valueOf (-1));
			} // END if
		else if (actionedOn == this.btnBan)
			{
			final String charname = this.charNameTF.getText();
			if (charname.length() == 0)
				{
				this.charNameTF.setText ("Error. Character name required.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.charNameTF.setText ("");
				} // END if
			else
				{
				final String milliseconds = this.banTimeTF.getText();
				// The initial -1 is never sent, because the empty and unparsable branches send
				// nothing.
				long millisecs = -1;
				if (milliseconds.length() == 0)
					{
					this.banTimeTF.setText ("Error. Milliseconds time required.");
					try { Thread.sleep (3000); } catch (Exception e0) { }
					this.banTimeTF.setText ("");
					} // END if
				else
					{
					try { millisecs = Long.valueOf (milliseconds); }
					catch (Exception e0)
						{
						this.banTimeTF.setText ("Error. Digits required.");
						try { Thread.sleep (3000); } catch (Exception e1) { }
						this.banTimeTF.setText (milliseconds);
						return;
						} // END catch
					// Accepted times are -1 (permanent) or any value of 0 or more. 0 is passed
					// through unchanged.
					if (millisecs < -1)
						{
						this.banTimeTF.setText ("Error. Must be -1 or higher.");
						try { Thread.sleep (3000); } catch (Exception e0) { }
						this.banTimeTF.setText (milliseconds);
						} // END if
					else
						{
						thContext.thRemote.characterBan (thContext.serveID, charname, new Long (millisecs));
						} // END else
					} // END else
				} // END else
			} // END if
		else if (actionedOn == this.btnUnban)
			{
			final String charname = this.charNameTF.getText();
			if (charname.length() == 0)
				{
				this.charNameTF.setText ("Error. Character name required.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.charNameTF.setText ("");
				} // END if
			else
				{
				thContext.thRemote.characterUnban (thContext.serveID, charname);
				} // END else
			} // END else
		else if (actionedOn == this.btnDone)
			{
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class CharacterBanDialog


	/**
	 * Modal dialog that turns quest points into experience, rank or wealth. Each spend sends one
	 * server call and updates the labels from its reply.
	 */
	class QuestManagerDialog extends Dialog implements ActionListener
		{
		Label
				lblQuestPoints = new Label(""),
				lblExperience = new Label(""),
				lblExperienceTN = new Label(""),
				lblRank = new Label(""),
				lblRankPoints = new Label(""),
				lblRankPointsTN = new Label(""),
				lblCharWealth = new Label("");
		TextField
				txtSpendExperience = new TextField(),
				txtSpendRank = new TextField(),
				txtSpendWealth = new TextField();
		Button
				btnSpendExperience = new Button("Spend Experience"),
				btnSpendRank = new Button("Spend Rank"),
				btnSpendWealth = new Button("Spend Wealth"),
				btnDone = new Button("Done");


	/**
	 * The labels are filled from these arguments. lblQuestPoints must hold a plain integer,
	 * because every spend parses it back to check the limit.
	 */
	QuestManagerDialog (final Frame parent, final int questPoints, final int experience, final int experienceToNext,
			final String rank, final int rankPoints, final int rankPointsToNext, final int charWealth)
		{
		super (parent, "Quest Manager Dialog", true);

		this.lblQuestPoints.setText (String.valueOf (questPoints));
		this.lblExperience.setText (String.valueOf (experience));
		this.lblExperienceTN.setText (String.valueOf (experienceToNext));
		this.lblRank.setText (rank);
		this.lblRankPoints.setText (String.valueOf (rankPoints));
		this.lblRankPointsTN.setText (String.valueOf (rankPointsToNext));
		this.lblCharWealth.setText (String.valueOf (charWealth));

		{ // note OPEN
		Panel pQuestPoints = new Panel();
			pQuestPoints.setLayout (new BorderLayout());
			pQuestPoints.add ("West", new Label("Quest Points:"));
			pQuestPoints.add ("Center", this.lblQuestPoints);
		add ("North", pQuestPoints);
		} // note CLOSE

		Panel pCenter = new Panel();
			pCenter.setLayout (new GridLayout(1, 3));
			//Panel pExperience
				{ // note OPEN
				Panel pExperience = new Panel();
					pExperience.setLayout (new GridLayout(4, 1));
					Panel pEx = new Panel();
						pEx.setLayout (new BorderLayout());
						pEx.add ("West", new Label("Experience:"));
						pEx.add ("Center", this.lblExperience);
					pExperience.add (pEx);
					Panel pExtn = new Panel();
						pExtn.setLayout (new BorderLayout());
						pExtn.add ("West", new Label("Experience to Next:"));
						pExtn.add ("Center", this.lblExperienceTN);
					pExperience.add (pExtn);
					Panel pExpend = new Panel();
						pExpend.setLayout (new BorderLayout());
						pExpend.add ("West", new Label("Spend:"));
						pExpend.add ("Center", this.txtSpendExperience);
					pExperience.add (pExpend);
					pExperience.add (this.btnSpendExperience);
						this.btnSpendExperience.addActionListener (this);
					pCenter.add (pExperience);
				} // note CLOSE
			//Panel pRank
				{ // note OPEN
				Panel pRank = new Panel();
					pRank.setLayout (new GridLayout(5, 1));
					Panel pR = new Panel();
						pR.setLayout (new BorderLayout());
						pR.add ("West", new Label("Rank:"));
						pR.add ("Center", this.lblRank);
					pRank.add (pR);
					Panel pRPts = new Panel();
						pRPts.setLayout (new BorderLayout());
						pRPts.add ("West", new Label("Rank Points:"));
						pRPts.add ("Center", this.lblRankPoints);
					pRank.add (pRPts);
					Panel pRPtsTn = new Panel();
						pRPtsTn.setLayout (new BorderLayout());
						pRPtsTn.add ("West", new Label("Rank Points to Next:"));
						pRPtsTn.add ("Center", this.lblRankPointsTN);
					pRank.add (pRPtsTn);
					Panel pRtsto = new Panel();
						pRtsto.setLayout (new BorderLayout());
						pRtsto.add ("West", new Label("Spend:"));
						pRtsto.add ("Center", this.txtSpendRank);
					pRank.add (pRtsto);
					pRank.add (this.btnSpendRank);
						this.btnSpendRank.addActionListener (this);
					pCenter.add (pRank);
				} // note CLOSE
			//Panel pCharWealth
				{ // note OPEN
				Panel pCharWealth = new Panel();
					pCharWealth.setLayout (new GridLayout(3, 1));
					Panel pW = new Panel();
						pW.setLayout (new BorderLayout());
						pW.add ("West", new Label("Wealth:"));
						pW.add ("Center", this.lblCharWealth);
					pCharWealth.add (pW);
					Panel pWsto = new Panel();
						pWsto.setLayout (new BorderLayout());
						pWsto.add ("West", new Label("Spend:"));
						pWsto.add ("Center", this.txtSpendWealth);
					pCharWealth.add (pWsto);
					pCharWealth.add (this.btnSpendWealth);
						this.btnSpendWealth.addActionListener (this);
					pCenter.add (pCharWealth);
				} // note CLOSE
		add ("Center", pCenter);

		{ // note OPEN
		Panel pDone = new Panel();
			pDone.add (this.btnDone);
				this.btnDone.addActionListener (this);
		add ("South", pDone);
		} // note CLOSE

		// Full screen width, starting a quarter of the way down. On 1920x1080 this gives (0, 270)
		// and size 1920x540.
		setLocation (0, thContext.screenDim.height / 4);
		setSize (thContext.screenDim.width, thContext.screenDim.height / 2); // half screen height and full screen width
		} // END QuestManagerDialog


	/**
	 * All three spend paths share the same rules. Empty input is ignored without a message. Input
	 * that does not parse, or is below 1, is rejected. Spending more than the quest points on the
	 * label is rejected.
	 */
	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnSpendExperience)
			{
			final String spendStr = this.txtSpendExperience.getText();
			if (spendStr.length() == 0)
				{
				return;
				} // END if
			int spend = -1;
			try { spend = Integer.parseInt (spendStr); }
			catch (Exception e0)
				{
				this.txtSpendExperience.setText ("Error. Digits only.");
				try { Thread.sleep (3000); } catch (Exception e1) { }
				this.txtSpendExperience.setText (spendStr);
				return;
				} // END catch
			if (spend < 1)
				{
				this.txtSpendExperience.setText ("Error. Positive digits only.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendExperience.setText (spendStr);
				return;
				} // END if
			if (spend > Integer.parseInt (this.lblQuestPoints.getText()))
				{
				this.txtSpendExperience.setText ("Error. You don't have enough.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendExperience.setText (spendStr);
				return;
				} // END if
			// The reply must hold at least three entries: remaining quest points, experience, and
			// experience to next.
			final String[] strReturn = thContext.thRemote.spendQuestPoints (thContext.serveID, new Integer (QuestMod.PURCHASEEXPERIENCE),
					new Integer (spend));
			this.lblQuestPoints.setText (strReturn[0]);
			this.lblExperience.setText (strReturn[1]);
			this.lblExperienceTN.setText (strReturn[2]);
			} // END if
		else if (actionedOn == this.btnSpendRank)
			{
			final String spendStr = this.txtSpendRank.getText();
			if (spendStr.length() == 0)
				{
				return;
				} // END if
			int spend = -1;
			try { spend = Integer.parseInt (spendStr); }
			catch (Exception e0)
				{
				this.txtSpendRank.setText ("Error. Digits only.");
				try { Thread.sleep (3000); } catch (Exception e1) { }
				this.txtSpendRank.setText (spendStr);
				return;
				} // END catch
			if (spend < 1)
				{
				this.txtSpendRank.setText ("Error. Positive digits only.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendRank.setText (spendStr);
				return;
				} // END if
			if (spend > Integer.parseInt (this.lblQuestPoints.getText()))
				{
				this.txtSpendRank.setText ("Error. You don't have enough.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendRank.setText (spendStr);
				return;
				} // END if
			// The reply must hold at least four entries: remaining quest points, rank, rank
			// points, and rank points to next.
			final String[] strReturn = thContext.thRemote.spendQuestPoints (thContext.serveID, new Integer (QuestMod.PURCHASERANK),
					new Integer (spend));
			this.lblQuestPoints.setText (strReturn[0]);
			this.lblRank.setText (strReturn[1]);
			this.lblRankPoints.setText (strReturn[2]);
			this.lblRankPointsTN.setText (strReturn[3]);
			} // END else
		else if (actionedOn == this.btnSpendWealth)
			{
			final String spendStr = this.txtSpendWealth.getText();
			if (spendStr.length() == 0)
				{
				return;
				} // END if
			int spend = -1;
			try { spend = Integer.parseInt (spendStr); }
			catch (Exception e0)
				{
				this.txtSpendWealth.setText ("Error. Digits only.");
				try { Thread.sleep (3000); } catch (Exception e1) { }
				this.txtSpendWealth.setText (spendStr);
				return;
				} // END catch
			if (spend < 1)
				{
				this.txtSpendWealth.setText ("Error. Positive digits only.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendWealth.setText (spendStr);
				return;
				} // END if
			if (spend > Integer.parseInt (this.lblQuestPoints.getText()))
				{
				this.txtSpendWealth.setText ("Error. You don't have enough.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendWealth.setText (spendStr);
				return;
				} // END if
			// The reply must hold at least two entries: remaining quest points and wealth.
			final String[] strReturn = thContext.thRemote.spendQuestPoints (thContext.serveID, new Integer (QuestMod.PURCHASEWEALTH),
					new Integer (spend));
			this.lblQuestPoints.setText (strReturn[0]);
			this.lblCharWealth.setText (strReturn[1]);
			} // END else
		else if (actionedOn == this.btnDone)
			{
			// The server is told spending is finished before the dialog closes. This happens only
			// through Done.
			thContext.thRemote.doneSpendingQuestPoints (thContext.serveID);
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class QuestManagerDialog


	/**
	 * Modal dialog for server settings. After it closes, the caller checks cancelIt before using
	 * getSettings.
	 */
	class ServerSettingsDialog extends Dialog implements ActionListener
		{
		volatile Checkbox cbNonPvp = new Checkbox ("Is Non-PVP Server", true);
		volatile Button
				btnSet = new Button("Set Server Settings"),
				btnCancel = new Button ("Cancel");
		/**
		 * This stays an empty array unless Set is pressed, so after Cancel there is no element 0
		 * to read.
		 */
		volatile String[] strSettings = new String []{};
		volatile boolean cancelIt = false;


	/**
	 * currentSettings[0] must not be null. Only the exact, case-sensitive text "true" checks the
	 * box; any other value clears it.
	 */
	ServerSettingsDialog (final Frame parent, final String[] currentSettings)
		{
		super (parent, "Server Settings Dialog", true);

		if (currentSettings[0].equals ("true"))
			{
			this.cbNonPvp.setState (true);
			} // END if
		else
			{
			this.cbNonPvp.setState (false);
			} // END else

		Panel pNorth = new Panel();
			pNorth.setLayout (new GridLayout(1, 1));
			pNorth.add (this.cbNonPvp);
		add ("North", pNorth);

		add ("Center", new Label(""));

		Panel pSouth = new Panel();
				pSouth.add (this.btnSet);
					this.btnSet.addActionListener (this);
				pSouth.add (this.btnCancel);
					this.btnCancel.addActionListener (this);
		add ("South", pSouth);

		setLocation (thContext.screenDim.width / 4, thContext.screenDim.height / 4); // centered on screen
		setSize (thContext.screenDim.width / 2, thContext.screenDim.height / 2); // half screen height and width
		} // END ServerSettingsDialog


	/**
	 * This returns the array itself. Its one element is "true" or "false" after Set.
	 */
	public String[] getSettings()
		{
		return this.strSettings;
		} // END getSettings


	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnSet)
			{
			this.strSettings = new String [1];
			if (this.cbNonPvp.getState())
				{
				this.strSettings[0] = "true";
				} // END if
			else
				{
				this.strSettings[0] = "false";
				} // END else
			this.cancelIt = false;
			this.dispose();
			} // END if
		else if (actionedOn == this.btnCancel)
			{
			this.cancelIt = true;
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class ServerSettingsDialog


	/**
	 * Modal dialog with three outcomes: Freeze, Unfreeze or Cancel. When hasName is true a name is
	 * required. buttonlabel is used as the prompt label, not as a button caption.
	 */
	class FreezeDialog extends Dialog implements ActionListener
		{
		volatile TextField txtInput = new TextField();
		volatile Button
				btnFreeze = new Button("Freeze"),
				btnUnfreeze = new Button("Unfreeze"),
				btnCancel = new Button ("Cancel");
		volatile boolean
				hasName = false, cancelIt = false,
				blnFreeze = false;


	/**
	 * When hasName is false the text field is never added, so getInputText returns its initial
	 * empty text.
	 */
	FreezeDialog (final Frame parent, final String label, final String buttonlabel, final boolean hasName)
		{
		super (parent, label, true);

		this.hasName = hasName;

		if (hasName)
			{
			Panel pNorth = new Panel();
				pNorth.setLayout (new BorderLayout());
				pNorth.add ("West", new Label(buttonlabel));
				pNorth.add ("Center", this.txtInput);
			add ("North", pNorth);
			} // END if
		else
			{
			add ("North", new Label(buttonlabel));
			} // END else

		add ("Center", new Label(""));

		Panel pSouth = new Panel();
				pSouth.add (this.btnFreeze);
					this.btnFreeze.addActionListener (this);
				pSouth.add (this.btnUnfreeze);
					this.btnUnfreeze.addActionListener(this);
				pSouth.add (this.btnCancel);
					this.btnCancel.addActionListener (this);
		add ("South", pSouth);

		setLocation (thContext.screenDim.width / 4, thContext.screenDim.height / 4); // centered on screen
		setSize (thContext.screenDim.width / 2, thContext.screenDim.height / 2); // half screen height and width
		} // END FreezeDialog


	public String getInputText()
		{
		return this.txtInput.getText();
		} // END getInputText


	/**
	 * True after Freeze and false after Unfreeze. It means something only when cancelIt is false.
	 */
	public boolean doFreeze()
		{
		return this.blnFreeze;
		} // END doFreeze


	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnFreeze)
			{
			// Freeze and Unfreeze both require a name only when the dialog was built with hasName.
			if (this.hasName && this.txtInput.getText().length() == 0)
				{
				this.txtInput.setText ("Error. Character name required.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtInput.setText ("");
				return;
				} // END if
			this.blnFreeze = true;
			this.cancelIt = false;
			this.dispose();
			} // END if
		else if (actionedOn == this.btnUnfreeze)
			{
			if (this.hasName && this.txtInput.getText().length() == 0)
				{
				this.txtInput.setText ("Error. Character name required.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtInput.setText ("");
				return;
				} // END if
			this.blnFreeze = false;
			this.cancelIt = false;
			this.dispose();
			} // END if
		else if (actionedOn == this.btnCancel)
			{
			this.cancelIt = true;
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class FreezeDialog


	/**
	 * Modal yes/no dialog. Because the dialog is modal, the caller reads cancelIt once the dialog
	 * has been disposed.
	 */
	class ConfirmInputDialog extends Dialog implements ActionListener
		{
		volatile Button
				btnConfirm = new Button("Confirm"),
				btnCancel = new Button ("Cancel");
		volatile boolean cancelIt = false;


	ConfirmInputDialog (final Frame parent, final String label, final String msg)
		{
		super (parent, label, true);

		add ("Center", new Label(msg));

		Panel pSouth = new Panel();
				pSouth.add (this.btnConfirm);
					this.btnConfirm.addActionListener (this);
				pSouth.add (this.btnCancel);
					this.btnCancel.addActionListener (this);
		add ("South", pSouth);

		setLocation (thContext.screenDim.width / 4, thContext.screenDim.height / 4); // centered on screen
		setSize (thContext.screenDim.width / 2, thContext.screenDim.height / 2); // half screen height and width
		} // END ConfirmInputDialog


	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnConfirm)
			{
			this.cancelIt = false;
			this.dispose();
			} // END if
		else if (actionedOn == this.btnCancel)
			{
			this.cancelIt = true;
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class ConfirmInputDialog

    class ConjureStatsDialog extends Dialog implements ActionListener {
        volatile TextField txtCharName = new TextField();
        volatile TextField txtHP = new TextField();
        volatile TextField txtMagic = new TextField();
        volatile TextField txtStamina = new TextField();
        volatile TextField txtStrength = new TextField();
        volatile TextField txtDexterity = new TextField();
        volatile TextField txtVitality = new TextField();
        volatile TextField txtResilience = new TextField();
        volatile TextField txtWisdom = new TextField();
        volatile TextField txtIntelligence = new TextField();
        volatile TextField txtLuck = new TextField();
        volatile Button btnConjureStats = new Button("Do Conjure");
        volatile Button btnCancel = new Button("Cancel");
        volatile boolean cancelIt = false;
        volatile int[] intStats = new int[10];
        /**
         * thContext is read from the enclosing console, so it must be set before this dialog is
         * built. The dialog covers the full screen width and the screen height minus 40.
         */
        ConjureStatsDialog(Frame owner) {
            super(owner, "Conjure Statistics Dialog", true);
            Panel pnlInputs = new Panel();
            pnlInputs.setLayout(new GridLayout(12,1));
            Panel pnlCharName = new Panel();
            pnlCharName.setLayout(new GridLayout(1,2));
            pnlCharName.add(new Label("Character Name:"));
            pnlCharName.add(txtCharName);
            pnlInputs.add(pnlCharName);
            Panel pnlExplain = new Panel();
            pnlExplain.setLayout(new GridLayout(1,1));
            pnlExplain.add(new Label("Enter a value of \"-1\" if the value is to remain unchanged."));
            pnlInputs.add(pnlExplain);
            Panel pnlHP = new Panel();
            pnlHP.setLayout(new GridLayout(1,2));
            pnlHP.add(new Label("Hitpoints:"));
            pnlHP.add(txtHP);
            pnlInputs.add(pnlHP);
            Panel pnlMagic = new Panel();
            pnlMagic.setLayout(new GridLayout(1,2));
            pnlMagic.add(new Label("Magic:"));
            pnlMagic.add(txtMagic);
            pnlInputs.add(pnlMagic);
            Panel pnlStamina = new Panel();
            pnlStamina.setLayout(new GridLayout(1,2));
            pnlStamina.add(new Label("Stamina:"));
            pnlStamina.add(txtStamina);
            pnlInputs.add(pnlStamina);
            Panel pnlStrength = new Panel();
            pnlStrength.setLayout(new GridLayout(1,2));
            pnlStrength.add(new Label("Strength:"));
            pnlStrength.add(txtStrength);
            pnlInputs.add(pnlStrength);
            Panel pnlDexterity = new Panel();
            pnlDexterity.setLayout(new GridLayout(1, 2));
            pnlDexterity.add(new Label("Dexterity:"));
            pnlDexterity.add(txtDexterity);
            pnlInputs.add(pnlDexterity);
            Panel pnlVitality = new Panel();
            pnlVitality.setLayout(new GridLayout(1,2));
            pnlVitality.add(new Label("Vitality:"));
            pnlVitality.add(txtVitality);
            pnlInputs.add(pnlVitality);
            Panel pnlResilience = new Panel();
            pnlResilience.setLayout(new GridLayout(1,2));
            pnlResilience.add(new Label("Resilience:"));
            pnlResilience.add(txtResilience);
            pnlInputs.add(pnlResilience);
            Panel pnlWisdom = new Panel();
            pnlWisdom.setLayout(new GridLayout(1,2));
            pnlWisdom.add(new Label("Wisdom:"));
            pnlWisdom.add(txtWisdom);
            pnlInputs.add(pnlWisdom);
            Panel pnlIntelligence = new Panel();
            pnlIntelligence.setLayout(new GridLayout(1,2));
            pnlIntelligence.add(new Label("Intelligence:"));
            pnlIntelligence.add(txtIntelligence);
            pnlInputs.add(pnlIntelligence);
            Panel pnlLuck = new Panel();
            pnlLuck.setLayout(new GridLayout(1,2));
            pnlLuck.add(new Label("Luck:"));
            pnlLuck.add(txtLuck);
            pnlInputs.add(pnlLuck);
            add("North", pnlInputs);
            Label gap = new Label("");
            add("Center", gap);
            Panel pnlButtons = new Panel();
            pnlButtons.add(btnConjureStats);
            btnConjureStats.addActionListener(this);
            pnlButtons.add(btnCancel);
            btnCancel.addActionListener(this);
            add("South", pnlButtons);
            setLocation(0,0);
            setSize(thContext.screenDim.width, (thContext.screenDim.height - 40));
        }
        public String getCharName() {return txtCharName.getText();}
        public int[] getStats() {return intStats;}
        /**
         * Returns true when input is rejected and false when it is accepted, so a caller stops on
         * true. Empty text, non-digits and out-of-range numbers are rejected. -1 is always
         * accepted, even though it falls outside every range, and means the stat stays unchanged.
         */
        public boolean readStat(int indexNo, int min, int max, TextField thChoice) {
            String strStat = thChoice.getText();
            // The error text briefly replaces the field contents, then the original text is
            // restored so the user can correct it.
            if (strStat.length() == 0) {
                thChoice.setText("Input required.");
                try {Thread.sleep(3000);} catch (Exception theException) {}
                thChoice.setText("");
                return true;
            }
            int intStat = -1;
            try {
                intStat = Integer.parseInt(strStat);
            } catch (Exception theException) {
                thChoice.setText("Error. Input must be digits only.");
                try {Thread.sleep(3000);} catch (Exception subException) {}
                thChoice.setText(strStat);
                return true;
            }
            // Only accepted values reach intStats. Entries written by earlier fields are kept
            // after a later field fails.
            if (((intStat >= min) && (intStat <= max)) || (intStat == -1))  {// ok
                intStats[indexNo] = intStat;
            } else {
                thChoice.setText("Error. Integer must be between "+min+" and "+max+".");
                try {Thread.sleep(4000);} catch (Exception theException) {}
                thChoice.setText(strStat);
                return true;
            }
            return false;
        }
        public void actionPerformed(ActionEvent theEvent) {
            Object src = theEvent.getSource();
            if (src == btnConjureStats) {
                String strCharName = txtCharName.getText();
                if (strCharName.length() == 0) {
                    txtCharName.setText("Character name required.");
                    try {Thread.sleep(3000);} catch (Exception theException) {}
                    txtCharName.setText("");
                    return;
                }
                // Indices 0 to 9 follow the field order hitpoints through luck. Hitpoints, magic
                // and stamina accept 1 to 1000000; the seven attributes accept 0 to 70.
                if (readStat(0, 1, 1000000, txtHP)) return;
                if (readStat(1, 1, 1000000, txtMagic)) return;
                if (readStat(2, 1, 1000000, txtStamina)) return;
                if (readStat(3, 0, 70, txtStrength)) return;
                if (readStat(4, 0, 70, txtDexterity)) return;
                if (readStat(5, 0, 70, txtVitality)) return;
                if (readStat(6, 0, 70, txtResilience)) return;
                if (readStat(7, 0, 70, txtWisdom)) return;
                if (readStat(8, 0, 70, txtIntelligence)) return;
                if (readStat(9, 0, 70, txtLuck)) return;
                // cancelIt is false only when every field was accepted; the caller reads it after
                // the modal dialog closes.
                cancelIt = false;
                dispose();
            } else if (src == btnCancel) {
                cancelIt = true;
                dispose();
            }
        }
    }

    /**
     * The five String arrays are parallel: index i in each describes one message, and row i of
     * lstFromAndSubject shows that same message. The server calls pass this position as the
     * message id, so every insert and delete must keep arrays, list rows and server order aligned.
     */
    class MailboxDialog extends Dialog implements ActionListener, ItemListener {
        volatile String[] strFrom = new String[0];
        volatile String[] strSubject = new String[0];
        volatile String[] strMessage = new String[0];
        volatile String[] strCoins = new String[0];
        volatile String[] strItem = new String[0];
        volatile Panel pnlFrom = new Panel();
        volatile List lstFromAndSubject = new List(5);
        volatile int intSelectedMessage = -1;
        volatile TextArea txtFromMessage = new TextArea();
        volatile TextField txtRetrieveCoins = new TextField(7);
        volatile Button btnRetrieveCoins = new Button("Retrieve Coins");
        volatile TextField txtRetrieveItem = new TextField(20);
        volatile Button btnRetrieveItem = new Button("Retrieve Item");
        volatile Button btnDeleteMessage = new Button("Delete Message");
        volatile Panel pnlTo = new Panel();
        volatile TextField txtTo = new TextField();
        volatile TextField txtToSubject = new TextField();
        volatile TextArea txtToMessage = new TextArea();
        volatile TextField txtToCoins = new TextField(7);
        volatile Choice chcToItem = new Choice();
        volatile Button btnSendMessage = new Button("Send Message");
        volatile Button btnViewMessages = new Button("View Messages");
        volatile Button btnComposeMessage = new Button("Compose Message");
        volatile Button btnCloseMailbox = new Button("Close Mailbox");
        /**
         * The list is built from from and subject, so subject needs at least as many entries as
         * from. The item choice gets the user's items from the server.
         */
        MailboxDialog(Frame owner, String[] from, String[] subject, String[] message, String[] coins, String[] item) {
            super(owner, "Mailbox Dialog", true);
            strFrom = from; strSubject = subject; strMessage = message; strCoins = coins; strItem = item;
            for (int i = 0; i < from.length; i++) {
                lstFromAndSubject.add(from[i]+": "+subject[i]);
            }
            // The empty first entry stands for "no item"; the send action treats selected index 0
            // as sending nothing.
            chcToItem.add("");
            String[] items = thContext.thRemote.getMyItems(thContext.serveID);
            for (int i = 0; i < items.length; i++) {
                chcToItem.add(items[i]);
            }
            pnlFrom.setLayout(new BorderLayout());
            Panel pnlList = new Panel();
            pnlList.setLayout(new BorderLayout());
            pnlList.add("North", new Label("Messages:"));
            pnlList.add("Center", lstFromAndSubject);
            lstFromAndSubject.addItemListener(this);
            pnlFrom.add("North", pnlList);
            Panel pnlTheMessage = new Panel();
            pnlTheMessage.setLayout(new BorderLayout());
            pnlTheMessage.add("North", new Label("Message Body:"));
            pnlTheMessage.add("Center", txtFromMessage);
            pnlFrom.add("Center", pnlTheMessage);
            Panel pnlContents = new Panel();
            pnlContents.add(txtRetrieveCoins);
            txtRetrieveCoins.setEditable(false);
            pnlContents.add(btnRetrieveCoins);
            btnRetrieveCoins.addActionListener(this);
            pnlContents.add(txtRetrieveItem);
            txtRetrieveItem.setEditable(false);
            pnlContents.add(btnRetrieveItem);
            btnRetrieveItem.addActionListener(this);
            pnlContents.add(btnDeleteMessage);
            btnDeleteMessage.addActionListener(this);
            pnlFrom.add("South", pnlContents);
            add("Center", pnlFrom);
            pnlTo.setLayout(new BorderLayout());
            Panel pnlToLine = new Panel();
            pnlToLine.setLayout(new GridLayout(2,1));
            Panel pnlTo1 = new Panel();
            pnlTo1.setLayout(new BorderLayout());
            pnlTo1.add("West", new Label("To: "));
            pnlTo1.add("Center", txtTo);
            pnlTo1.add("East", btnSendMessage);
            btnSendMessage.addActionListener(this);
            pnlToLine.add(pnlTo1);
            Panel pnlToSubject = new Panel();
            pnlToSubject.setLayout(new BorderLayout());
            pnlToSubject.add("West", new Label("Subject: "));
            pnlToSubject.add("Center", txtToSubject);
            pnlToLine.add(pnlToSubject);
            pnlTo.add("North", pnlToLine);
            pnlTo.add("Center", txtToMessage);
            Panel pnlToAttachment = new Panel();
            pnlToAttachment.add(new Label("Coins: "));
            pnlToAttachment.add(txtToCoins);
            pnlToAttachment.add(new Label("Item: "));
            pnlToAttachment.add(chcToItem);
            pnlTo.add("South", pnlToAttachment);
            Panel pnlActions = new Panel();
            pnlActions.add(btnViewMessages);
            btnViewMessages.addActionListener(this);
            // The dialog opens on the message view, so View Messages stays disabled until Compose
            // is chosen.
            btnViewMessages.setEnabled(false);
            pnlActions.add(btnComposeMessage);
            btnComposeMessage.addActionListener(this);
            pnlActions.add(btnCloseMailbox);
            btnCloseMailbox.addActionListener(this);
            add("South", pnlActions);
            setLocation(0,0);
            setSize(thContext.screenDim.width, (thContext.screenDim.height - 40));
        }
        
        public void addMessages(String[] from, String[] subject, String[] message, String[] coins, String[] item) {
            // origLen is taken from strFrom but used to copy all five arrays, so this relies on
            // the arrays already having equal length. Entries must be non-null because each is
            // copied through toString().
            int i = 0; int origLen = strFrom.length;
            String[] catArray = new String[strFrom.length + from.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strFrom[i].toString();}
            for (i = 0; i < from.length; i++) {catArray[origLen+i] = from[i].toString();}
            strFrom = catArray;
            catArray = new String[strSubject.length + subject.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strSubject[i].toString();}
            for (i = 0; i < subject.length; i++) {catArray[origLen+i] = subject[i].toString();}
            strSubject = catArray;
            catArray = new String[strMessage.length + message.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strMessage[i].toString();}
            for (i = 0; i < message.length; i++) {catArray[origLen+i] = message[i].toString();}
            strMessage = catArray;
            catArray = new String[strCoins.length + coins.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strCoins[i].toString();}
            for (i = 0; i < coins.length; i++) {catArray[origLen+i] = coins[i].toString();}
            strCoins = catArray;
            catArray = new String[strItem.length + item.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strItem[i].toString();}
            for (i = 0; i < item.length; i++) {catArray[origLen+i] = item[i].toString();}
            strItem = catArray;
            // Only the new entries get list rows, which keeps list row i matched to array index i.
            // With three stored messages and two added, rows 3 and 4 are appended.
            for (i = origLen; i < strFrom.length; i++) {
                lstFromAndSubject.add(strFrom[i]+": "+strSubject[i]);
            }
        }

        /**
         * Writes the whole mailbox as one Vector, replacing any earlier file at data/mail/mailbox
         * relative to the working directory. The directory must already exist. Failures are only
         * printed, so the in-memory state and the file can differ.
         */
        public void saveMailbox() {
            try {
                Vector theMessages = new Vector();
                int i = 0;
                for (i = 0; i < strFrom.length; i++) {
                    theMessages.addElement(new MailMessageMod(strFrom[i], strSubject[i],
                        strMessage[i], strCoins[i], strItem[i]));
                }
                String strPathSep = System.getProperty("file.separator");
                String filePath = new String("data"+strPathSep+"mail"+strPathSep+"mailbox");
                File theFile = new File(filePath);
                ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(theFile));
                objOut.writeObject(theMessages);
                objOut.close();
            } catch (Exception theException) {theException.printStackTrace();}
        }
        
        public void itemStateChanged(ItemEvent theIE) {
            if (theIE.getSource() == lstFromAndSubject) {
                intSelectedMessage = lstFromAndSubject.getSelectedIndex();
                // getSelectedIndex is -1 when the list has no selection, so the detail fields are
                // cleared instead of indexing the arrays.
                if (intSelectedMessage == -1) {// Either nothing or a deselection
                    txtFromMessage.setText("");
                    txtRetrieveCoins.setText("");
                    txtRetrieveItem.setText("");
                    return;
                }
                txtFromMessage.setText(strMessage[intSelectedMessage]);
                txtRetrieveCoins.setText(strCoins[intSelectedMessage]);
                txtRetrieveItem.setText(strItem[intSelectedMessage]);
            }
        }
        public void actionPerformed(ActionEvent theEvent) {
            Object src = theEvent.getSource();
            if (src == btnRetrieveCoins) {
                // Retrieve and delete do nothing until a message is selected.
                if (intSelectedMessage == -1) return;
                txtRetrieveCoins.setText("");
                // The local entry is emptied so the same coins cannot be shown for retrieval
                // again, then the server and the saved file are updated.
                strCoins[intSelectedMessage] = "";
                thContext.thRemote.mailRetrieveCoins(thContext.serveID, new Integer(intSelectedMessage));
                saveMailbox();
            } else if (src == btnRetrieveItem) {
                if (intSelectedMessage == -1) return;
                // A retrieved item goes back into the send choice so it can be attached to a new
                // message.
                chcToItem.add(txtRetrieveItem.getText());
                txtRetrieveItem.setText("");
                strItem[intSelectedMessage] = "";
                thContext.thRemote.mailRetrieveItem(thContext.serveID, new Integer(intSelectedMessage));
                saveMailbox();
            } else if (src == btnDeleteMessage) {
                if (intSelectedMessage == -1) return;
                // The list row is removed before the arrays shrink, so rows and array entries stay
                // at matching positions.
                lstFromAndSubject.remove(intSelectedMessage);
                txtFromMessage.setText("");
                txtRetrieveCoins.setText("");
                txtRetrieveItem.setText("");
                int i = 0;
                // copy every entry except the deleted one into shorter arrays
                String[] newArray = new String[strFrom.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strFrom[i].toString();
                }
                // The bound simplifies to strFrom.length, so this copies every entry after the
                // deleted one down by one slot. With five messages and index 2 deleted, entries 0
                // and 1 stay put and entries 3 and 4 move to slots 2 and 3.
                for (i = (intSelectedMessage + 1); i < ((strFrom.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strFrom[i].toString();
                }
                strFrom = newArray;
                newArray = new String[strSubject.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strSubject[i].toString();
                }
                for (i = (intSelectedMessage + 1); i < ((strSubject.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strSubject[i].toString();
                }
                strSubject = newArray;
                newArray = new String[strMessage.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strMessage[i].toString();
                }
                for (i = (intSelectedMessage + 1); i < ((strMessage.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strMessage[i].toString();
                }
                strMessage = newArray;
                newArray = new String[strCoins.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strCoins[i].toString();
                }
                for (i = (intSelectedMessage + 1); i < ((strCoins.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strCoins[i].toString();
                }
                strCoins = newArray;
                newArray = new String[strItem.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strItem[i].toString();
                }
                for (i = (intSelectedMessage + 1); i < ((strItem.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strItem[i].toString();
                }
                strItem = newArray;
                // The server is told the old index before intSelectedMessage is reset. Resetting
                // it afterwards stops a second click from acting on whatever message moved into
                // that slot.
                thContext.thRemote.mailDeleteMessage(thContext.serveID, new Integer(intSelectedMessage));
                saveMailbox();
                intSelectedMessage = -1;
            } else if (src == btnSendMessage) {
                String To = txtTo.getText();
                if (To.length() == 0) {
                    txtTo.setText("Error. Name of character required.");
                    try {Thread.sleep(3000);} catch (Exception theException) {}
                    txtTo.setText("");
                    return;
                }
                String Subject = txtToSubject.getText();
                if (Subject.length() == 0) {
                    txtToSubject.setText("Error. Subject required.");
                    try {Thread.sleep(3000);} catch (Exception theException) {}
                    txtToSubject.setText("");
                    return;
                }
                String Message = txtToMessage.getText();
                if (Message.length() == 0) {
                    txtToMessage.setText("Error. Message required.");
                    try {Thread.sleep(3000);} catch (Exception theException) {}
                    txtToMessage.setText("");
                    return;
                }
                // Empty coins are allowed and sent as an empty string. Otherwise the text must
                // parse as a non-negative int. The original text is sent, not the parsed value.
                String Coins = txtToCoins.getText();
                if (Coins.length() > 0) {
                    int intCoins = -1;
                    try {
                        intCoins = Integer.parseInt(Coins);
                        if (intCoins < 0) {
                            txtToCoins.setText("Error. Coins must be a positive number.");
                            try {Thread.sleep(3500);} catch (Exception theException) {}
                            txtToCoins.setText(Coins);
                            return;
                        }
                    } catch (Exception theException) {
                        txtToCoins.setText("Error. Coins must be digits only.");
                        try {Thread.sleep(3500);} catch (Exception subException) {}
                        txtToCoins.setText(Coins);
                        return;
                    }
                }
                String Item = chcToItem.getSelectedItem();
                // Only a real item, not the empty first entry, is removed, because it leaves with
                // the message. Item still holds its name.
                if (chcToItem.getSelectedIndex() > 0) chcToItem.remove(chcToItem.getSelectedIndex());
                thContext.thRemote.mailSendMessage(thContext.serveID, To, Subject, Message,
                    Coins, Item);
            } else if (src == btnViewMessages) {
                btnViewMessages.setEnabled(false);
                btnComposeMessage.setEnabled(true);
                // The view and compose panels take turns in the Center slot. After the swap,
                // validate re-lays out the dialog; without it the old layout stays on screen.
                remove(pnlTo);
                add("Center", pnlFrom);
                invalidate();
                validate();
                repaint();
            } else if (src == btnComposeMessage) {
                btnViewMessages.setEnabled(true);
                btnComposeMessage.setEnabled(false);
                remove(pnlFrom);
                add("Center", pnlTo);
                invalidate();
                validate();
                repaint();
            } else if (src == btnCloseMailbox) {
                // Clearing the console's reference marks that no mailbox dialog is open.
                mailBoxDialog = null;
                dispose();
            }
        }
    }

    /**
     * This modal dialog sets up a player's seller shop. It lists unequipped inventory, items for
     * sale with their prices, earned coins and the sale log. Inventory rows move to the selling
     * list and back.
     */
    class SetupSellerShopDialog extends Dialog
        implements ActionListener, ItemListener
    {
        volatile List lstInventory = new List(5);
        volatile TextField txtPrice = new TextField();
        volatile Button btnSellItem = new Button("Sell Item");
        volatile List lstSelling = new List(5);
        volatile Button btnUnsellItem = new Button("Unsell Item");
        volatile Label lblCoins = new Label("");
        volatile Button btnRetrieveCoins = new Button("Retrieve Coins");
        volatile TextArea txtLog = new TextArea();
        volatile Button btnDeleteLog = new Button("Delete Log");
        volatile TextArea txtDetails = new TextArea(8,100);
        volatile Button btnClose = new Button("Close Dialog");

        SetupSellerShopDialog(Frame frame) {
            // The dialog is modal. While it is visible, input to the owner frame is blocked.
            super(frame, "Setup Seller Shop Dialog", true);

            // add inventory items
            String[] items = thContext.thConsole.invenPan.
                unequipList.getItems();
            for(int i = 0; i < items.length; i++) {
                lstInventory.add(items[i]);
            }

            // add selling items
            String[] ss = thContext.thRemote.playerSellingList(
                thContext.serveID);
            // Server rows are shown exactly as returned. Unselling expects them in "name: price"
            // form.
            for(int i = 0; i < ss.length; i++) {
                lstSelling.add(ss[i]);
            }

            // add selling coins
            Integer integer = thContext.thRemote.playerSellingCoins(
                thContext.serveID);
            // String.valueOf turns a null Integer into "null". The label then shows that text.
            lblCoins.setText(String.valueOf(integer));

            // add selling log
            String s = thContext.thRemote.playerSellingLog(thContext.serveID);
            txtLog.setText(s);

            // north
            Panel panel = new Panel();
            panel.setLayout(new GridLayout(2,1));
            Panel panel1 = new Panel();
            panel1.setLayout(new BorderLayout());
            panel1.add("West", new Label("Earned Coins: "));
            panel1.add("Center", lblCoins);
            panel.add(panel1);
            Panel panel2 = new Panel();
            panel2.setLayout(new BorderLayout());
            panel2.add("West", btnRetrieveCoins);
            btnRetrieveCoins.addActionListener(this);
            panel2.add("Center", new Label(""));
            panel.add(panel2);
            add("North", panel);

            // center
            Panel panel3 = new Panel();
            panel3.setLayout(new GridLayout(1,3));
            Panel panel4 = new Panel(); // inventory
            panel4.setLayout(new BorderLayout());
            panel4.add("North", new Label("Inventory:"));
            panel4.add("Center", lstInventory);
            lstInventory.addItemListener(this);
            Panel panel5 = new Panel();
            panel5.setLayout(new GridLayout(3,1));
            panel5.add(new Label("Price:"));
            panel5.add(txtPrice);
            panel5.add(btnSellItem);
            btnSellItem.addActionListener(this);
            panel4.add("South", panel5);
            panel3.add(panel4);
            Panel panel6 = new Panel(); // selling
            panel6.setLayout(new BorderLayout());
            panel6.add("North", new Label("Selling(Name: Price):"));
            panel6.add("Center", lstSelling);
            panel6.add("South", btnUnsellItem);
            btnUnsellItem.addActionListener(this);
            panel3.add(panel6);
            Panel panel7 = new Panel(); // log
            panel7.setLayout(new BorderLayout());
            panel7.add("North", new Label("Log:"));
            panel7.add("Center", txtLog);
            panel7.add("South", btnDeleteLog);
            btnDeleteLog.addActionListener(this);
            panel3.add(panel7);
            add("Center", panel3);

            // south
            Panel panel8 = new Panel();
            panel8.setLayout(new BorderLayout());
            panel8.add("North", new Label("Item Details:"));
            panel8.add("Center", txtDetails);
            Panel panel9 = new Panel();
            panel9.add(btnClose);
            btnClose.addActionListener(this);
            panel8.add("South", btnClose);
            add("South", panel8);

            setLocation(0,0);
            // The dialog covers the full screen width, and the screen height less 40 pixels, from
            // the top-left corner.
            setSize(thContext.screenDim.width,
                thContext.screenDim.height - 40);
        }

        /**
         * Selecting an inventory row shows that item's details from the server. A deselect yields
         * index -1 and is ignored.
         */
        public void itemStateChanged(ItemEvent event) {
            if(event.getSource() == lstInventory) {
                int index = lstInventory.getSelectedIndex();
                if(index == -1) {
                    return;
                }
                // The position in lstInventory is what the server receives. Rows must therefore
                // stay in the same order as the server's list. Selling removes the local row right
                // after the server call for this reason.
                String[] ss = thContext.thRemote.itemDetails(
                    thContext.serveID, new Integer(index));
                txtDetails.setText("");
                // Lines are appended with no separator between them. Each returned string has to
                // carry its own line break to show on its own line.
                for(int i = 0; i < ss.length; i++) {
                    txtDetails.append(ss[i]);
                }
            }
            return;
        }

        /**
         * Each button's handler checks its input first. On bad input it shows a hint and returns
         * without calling the server.
         */
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();

            if(object == btnSellItem) { // Sell Item
                // if nothing selected
                int index = lstInventory.getSelectedIndex();
                // With nothing selected in inventory, there is nothing to sell.
                if(index == -1) {
                    return;
                }

                // if no price
                String s = txtPrice.getText();
                if(s.length() == 0) {
                    txtPrice.setText("Price required.");
                    // The field shows the hint, the handler pauses 3000 ms, and the field is then
                    // cleared. The same pattern appears in every check below. Where text was
                    // typed, that text is put back instead so it can be corrected.
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtPrice.setText("");
                    return;
                }

                // get integer from price
                int i = -1;
                try {
                    i = Integer.parseInt(s);
                }
                catch(Exception exception1) {
                    txtPrice.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtPrice.setText(s);
                    return;
                }
                // Zero and negative prices are refused. Text beyond int range, such as
                // "2147483648", fails parseInt and gets "Digits only." instead. After these checks
                // the server is told the inventory position and price. A "name: price" row is then
                // built from the raw text, and the inventory row is removed.
                if(i < 1) {
                    txtPrice.setText("Positive digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtPrice.setText(s);
                    return;
                }

                // add selling item
                thContext.thRemote.playerSellingSellItem(
                    thContext.serveID, new Integer(index), new Integer(i));

                // add selling list item
                lstSelling.add(lstInventory.getItem(index) + ": " + s);

                // delete inventory list item
                lstInventory.remove(index);
            }
            else if(object == btnUnsellItem) { // Unsell Item
                // if nothing selected
                int index = lstSelling.getSelectedIndex();
                // With no selling row selected, the button does nothing.
                if(index == -1) {
                    return;
                }

                String name = lstSelling.getItem(index);

                // unsell item on server
                int inventoryIndex = thContext.thRemote.
                    playerSellingUnsellItem(thContext.serveID, name);
                // A result of -1 removes only the selected selling row, and no inventory row is
                // added back.
                if(inventoryIndex == -1) {
                    lstSelling.remove(index);
                }
                else {
                    // delete selling list item
                    lstSelling.remove(index);

                    // The inventory name is the text before the first ':'. Rows added by Sell Item
                    // have the form "name: price". A row with no ':' makes substring throw
                    // StringIndexOutOfBoundsException.
                    String listname = name.substring(0, name.indexOf(":"));

                    // add inventory list item
                    lstInventory.add(listname);
                }
            }
            else if(object == btnRetrieveCoins) { // retrieve coins
                // retrieve coins on server
                thContext.thRemote.playerSellingRetrieveCoins(
                    thContext.serveID);

                // The label is set to "0" locally. The server call's result is not read back.
                lblCoins.setText("0");
            }
            else if(object == btnDeleteLog) { // delete log
                // delete log on server
                thContext.thRemote.playerSellingDeleteLog(thContext.serveID);

                // The log view is cleared locally after the server delete. It is not reloaded.
                txtLog.setText("");
            }
            else if(object == btnClose) { // close dialog
                dispose();
            }
            return;
        }
    } // SetupSellerShopDialog

    /**
     * This modal dialog sets up a player's barter shop. It covers barter items with price,
     * quantity and a locked-in date, moving coins between barter and character funds, purchased
     * items to collect, and the barter log.
     */
    class SetupBarterShopDialog extends Dialog
        implements ActionListener, ItemListener
    {
        volatile TextField txtAddBarterItemName = new TextField();
        volatile TextField txtAddBarterItemPrice = new TextField();
        volatile TextField txtAddBarterItemQuantity = new TextField();
        volatile TextField txtAddBarterItemLockedIn = new TextField();
        volatile Button btnAddBarterItem = new Button("Add Barter Item");
        volatile TextField txtAddBarterCoins = new TextField();
        volatile Button btnAddBarterCoins = new Button("Add Barter Coins");
        volatile TextField txtRemoveBarterCoins = new TextField();
        volatile Button btnRemoveBarterCoins = new Button("Remove Barter " +
            "Coins");
        volatile Label lblBarterCoins = new Label("");
        volatile Label lblCharacterCoins = new Label("");
        volatile List lstBarterItems = new List(5);
        volatile Button btnRemoveBarterItem = new Button("Remove Barter " +
            "Item");
        volatile List lstBarterPurchased = new List(5);
        volatile Button btnRetrievePurchasedItem = new Button("Retrieve " +
            "Purchased Item");
        volatile TextArea txtLog = new TextArea();
        volatile Button btnDeleteLog = new Button("Delete Log");
        volatile TextArea txtDetails = new TextArea(8,100);
        volatile Button btnClose = new Button("Close");

        SetupBarterShopDialog(Frame frame) {
            super(frame, "Setup Barter Shop Dialog", true);

            // add barter coins
            Integer integer = thContext.thRemote.
                playerBarteringBarterCoins(thContext.serveID);
            // This label is parsed back with Integer.parseInt when coins move. It must start as
            // integer text.
            lblBarterCoins.setText(String.valueOf(integer));

            // add character coins
            integer = thContext.thRemote.
                playerBarteringCharacterCoins(thContext.serveID);
            lblCharacterCoins.setText(String.valueOf(integer));

            // add barter items
            String[] ss = thContext.thRemote.playerBarteringList(
                thContext.serveID);
            // Server rows are shown as returned. Removing a barter item expects the "name: price:
            // quantity: date" form.
            for(int i = 0; i < ss.length; i++) {
                lstBarterItems.add(ss[i]);
            }

            // add purchased items
            ss = thContext.thRemote.
                playerBarteringPurchasedList(thContext.serveID);
            for(int i = 0; i < ss.length; i++) {
                lstBarterPurchased.add(ss[i]);
            }

            // add barter log
            String s = thContext.thRemote.playerBarteringLog(
                thContext.serveID);
            txtLog.setText(s);

            // north
            Panel panel = new Panel();
            panel.setLayout(new GridLayout(8,1));
            Panel panel1 = new Panel(); // add barter item name
            panel1.setLayout(new GridLayout(1,2));
            panel1.add(new Label("Barter Item Name:"));
            panel1.add(txtAddBarterItemName);
            panel.add(panel1);
            Panel panel2 = new Panel(); // add barter item price
            panel2.setLayout(new GridLayout(1,2));
            panel2.add(new Label("Barter Item Price:"));
            panel2.add(txtAddBarterItemPrice);
            panel.add(panel2);
            Panel panel3 = new Panel(); // add barter item quantity
            panel3.setLayout(new GridLayout(1,2));
            panel3.add(new Label("Barter Item Quantity:"));
            panel3.add(txtAddBarterItemQuantity);
            panel.add(panel3);
            Panel panel4 = new Panel(); // add barter item locked in time
            panel4.setLayout(new GridLayout(1,2));
            panel4.add(new Label("Locked In For # Days:"));
            panel4.add(txtAddBarterItemLockedIn);
            panel.add(panel4);
            panel.add(btnAddBarterItem);
            btnAddBarterItem.addActionListener(this);
            Panel panel5 = new Panel(); // add barter coins
            panel5.setLayout(new BorderLayout());
            panel5.add("West", new Label("Coins: "));
            panel5.add("Center", txtAddBarterCoins);
            panel5.add("East", btnAddBarterCoins);
            btnAddBarterCoins.addActionListener(this);
            panel.add(panel5);
            Panel panel6 = new Panel(); // remove barter coins
            panel6.setLayout(new BorderLayout());
            panel6.add("West", new Label("Coins: "));
            panel6.add("Center", txtRemoveBarterCoins);
            panel6.add("East", btnRemoveBarterCoins);
            btnRemoveBarterCoins.addActionListener(this);
            panel.add(panel6);
            Panel panel7 = new Panel(); // coins
            panel7.setLayout(new GridLayout(1,4));
            panel7.add(new Label("Barter Coins:"));
            panel7.add(lblBarterCoins);
            panel7.add(new Label("Character Coins:"));
            panel7.add(lblCharacterCoins);
            panel.add(panel7);
            add("North", panel);

            // center
            Panel panel8 = new Panel();
            panel8.setLayout(new GridLayout(1,3));
            Panel panel9 = new Panel(); // barter items
            panel9.setLayout(new BorderLayout());
            panel9.add("North", new Label("Barter Items(Name: Price: " +
                "Quantity: Locked In):"));
            panel9.add("Center", lstBarterItems);
            panel9.add("South", btnRemoveBarterItem);
            btnRemoveBarterItem.addActionListener(this);
            panel8.add(panel9);
            Panel panel10 = new Panel(); // purchased items
            panel10.setLayout(new BorderLayout());
            panel10.add("North", new Label("Purchased Items:"));
            panel10.add("Center", lstBarterPurchased);
            lstBarterPurchased.addItemListener(this);
            panel10.add("South", btnRetrievePurchasedItem);
            btnRetrievePurchasedItem.addActionListener(this);
            panel8.add(panel10);
            Panel panel11 = new Panel(); // log
            panel11.setLayout(new BorderLayout());
            panel11.add("North", new Label("Log:"));
            panel11.add("Center", txtLog);
            panel11.add("South", btnDeleteLog);
            btnDeleteLog.addActionListener(this);
            panel8.add(panel11);
            add("Center", panel8);

            // south
            Panel panel12 = new Panel();
            panel12.setLayout(new BorderLayout());
            panel12.add("North", new Label("Item Details:"));
            panel12.add("Center", txtDetails);
            Panel panel13 = new Panel();
            panel13.add(btnClose);
            btnClose.addActionListener(this);
            panel12.add("South", btnClose);
            add("South", panel12);

            setLocation(0,0);
            setSize(thContext.screenDim.width,
                thContext.screenDim.height - 40);
        }

        /**
         * Selecting a purchased row shows that item's details from the server. Index -1 is
         * ignored.
         */
        public void itemStateChanged(ItemEvent event) {
            if(event.getSource() == lstBarterPurchased) {
                int index = lstBarterPurchased.getSelectedIndex();
                if(index == -1) {
                    return;
                }
                // The position in lstBarterPurchased is sent as the item key. The list order has
                // to match the server's purchased list.
                String[] ss = thContext.thRemote.
                    playerBarteringItemDetails(thContext.serveID,
                    new Integer(index));
                txtDetails.setText("");
                for(int i = 0; i < ss.length; i++) {
                    txtDetails.append(ss[i]);
                }
            }
            return;
        }

        /**
         * Input checks run in field order, and the first failing field stops the handler. No
         * server call is made until every required field passes.
         */
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();

            if(object == btnAddBarterItem) { // add barter item
                // if no name
                String s1 = txtAddBarterItemName.getText();
                // Item name is required. Any non-empty text is accepted as is.
                if(s1.length() == 0) {
                    txtAddBarterItemName.setText("Name required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemName.setText("");
                    return;
                }

                // if no price
                String s2 = txtAddBarterItemPrice.getText();
                if(s2.length() == 0) {
                    txtAddBarterItemPrice.setText("Price required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemPrice.setText("");
                    return;
                }

                // get integer from price
                int i1 = -1;
                try {
                    i1 = Integer.parseInt(s2);
                }
                catch(Exception exception1) {
                    txtAddBarterItemPrice.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemPrice.setText(s2);
                    return;
                }
                if(i1 < 1) {
                    txtAddBarterItemPrice.setText("Positive digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemPrice.setText(s2);
                    return;
                }

                // if no quantity
                String s3 = txtAddBarterItemQuantity.getText();
                if(s3.length() == 0) {
                    txtAddBarterItemQuantity.setText("Quantity required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemQuantity.setText("");
                    return;
                }

                // get integer from quantity
                int i2 = -1;
                try {
                    i2 = Integer.parseInt(s3);
                }
                catch(Exception exception1) {
                    txtAddBarterItemQuantity.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemQuantity.setText(s3);
                    return;
                }
                // Quantity must be at least 1, like price.
                if(i2 < 1) {
                    txtAddBarterItemQuantity.setText("Positive digits " +
                        "only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemQuantity.setText(s3);
                    return;
                }

                // if no locked in time
                int i3 = -1;
                String s4 = txtAddBarterItemLockedIn.getText();
                // An empty locked-in field means 0 days rather than an error.
                if(s4.length() == 0) {
                    i3 = 0;
                }
                else {
                    // get integer from locked in time
                    try {
                        i3 = Integer.parseInt(s4);
                    }
                    catch(Exception exception1) {
                        txtAddBarterItemLockedIn.setText("Digits only.");
                        try {
                            Thread.sleep(3000);
                        }
                        catch(Exception exception) {
                        }
                        txtAddBarterItemLockedIn.setText(s4);
                        return;
                    }
                    // Unlike price and quantity, 0 is allowed here. Only negative day counts are
                    // refused.
                    if(i3 < 0) {
                        txtAddBarterItemLockedIn.setText("Positive digits " +
                            "or 0 only.");
                        try {
                            Thread.sleep(3000);
                        }
                        catch(Exception exception) {
                        }
                        txtAddBarterItemLockedIn.setText(s4);
                        return;
                    }
                }

                // add barter item
                boolean added = thContext.thRemote.playerBarteringAddBarterItem(
                    thContext.serveID, s1, new Integer(i1),
                    new Integer(i2), new Integer(i3));
                // The list row is added only when the server accepts the item. It uses the raw
                // text of price and quantity, so a typed "010" is shown as "010" while the server
                // receives 10.
                if(added == true) {
                    // add barter item list item
                    Calendar calendar = new GregorianCalendar();
                    // The locked-in days are added to the current date. The result is shown in
                    // Date.toString form, which the remove branch parses back. With 0 days the
                    // date is now, so the item can be removed right away.
                    calendar.add(Calendar.DATE, i3);
                    java.util.Date date = calendar.getTime();
                    lstBarterItems.add(s1 + ": " + s2 + ": " + s3 + ": " +
                        String.valueOf(date));
                }
            }
            else if(object == btnAddBarterCoins) { // add barter coins
                // if no coins
                String s = txtAddBarterCoins.getText();
                // Coins must be entered, parse as an int, and be at least 1 before the server is
                // asked.
                if(s.length() == 0) {
                    txtAddBarterCoins.setText("Coins required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterCoins.setText("");
                    return;
                }

                // get integer from coins
                int i = -1;
                try {
                    i = Integer.parseInt(s);
                }
                catch(Exception exception1) {
                    txtAddBarterCoins.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterCoins.setText(s);
                    return;
                }
                if(i < 1) {
                    txtAddBarterCoins.setText("Positive digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterCoins.setText(s);
                    return;
                }

                // add barter coins
                int coins = thContext.thRemote.playerBarteringAddBarterCoins(
                    thContext.serveID, new Integer(i));
                // The labels change by the amount the server returns, not by the amount typed. A
                // return of 0 or less leaves both labels as they were. Both labels must hold
                // integer text; a label showing "null" makes parseInt throw NumberFormatException.
                if(coins > 0) {
                    // add barter coins
                    int barterCoins = Integer.parseInt(
                        lblBarterCoins.getText()) + coins;
                    lblBarterCoins.setText(String.valueOf(barterCoins));

                    // remove character coins
                    int charCoins = Integer.parseInt(
                        lblCharacterCoins.getText()) - coins;
                    lblCharacterCoins.setText(String.valueOf(charCoins));
                }
            }
            else if(object == btnRemoveBarterCoins) { // remove barter coins
                // if no coins
                String s = txtRemoveBarterCoins.getText();
                // This uses the same checks as adding coins, applied to the remove field.
                if(s.length() == 0) {
                    txtRemoveBarterCoins.setText("Coins required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtRemoveBarterCoins.setText("");
                    return;
                }

                // get integer from coins
                int i = -1;
                try {
                    i = Integer.parseInt(s);
                }
                catch(Exception exception1) {
                    txtRemoveBarterCoins.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtRemoveBarterCoins.setText(s);
                    return;
                }
                if(i < 1) {
                    txtRemoveBarterCoins.setText("Positive digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtRemoveBarterCoins.setText(s);
                    return;
                }

                // remove barter coins
                int coins = thContext.thRemote.
                    playerBarteringRemoveBarterCoins(thContext.serveID,
                    new Integer(i));
                // This mirrors the add branch in reverse. Barter coins go down and character coins
                // go up by the returned amount, and only when that amount is positive.
                if(coins > 0) {
                    // remove barter coins
                    int barterCoins = Integer.parseInt(
                        lblBarterCoins.getText()) - coins;
                    lblBarterCoins.setText(String.valueOf(barterCoins));

                    // add character coins
                    int charCoins = Integer.parseInt(
                        lblCharacterCoins.getText()) + coins;
                    lblCharacterCoins.setText(String.valueOf(charCoins));
                }
            }
            else if(object == btnRemoveBarterItem) { // remove barter item
                // if nothing selected
                int index = lstBarterItems.getSelectedIndex();
                // With no barter row selected, the button does nothing.
                if(index == -1) {
                    return;
                }

                // get barter item list item
                String itemname = lstBarterItems.getItem(index);

                // parse barter item list item for date
                int j = itemname.indexOf(':');
                j = itemname.indexOf(':', j + 1);
                j = itemname.indexOf(':', j + 1);
                // Rows are built as "name: price: quantity: date", so the date text starts two
                // characters after the third ':'. For "Sword: 10: 2: X" this yields "X". A ':'
                // inside the item name shifts every position, and the wrong part is then read as
                // the date.
                String date = itemname.substring(j + 2);

                // remove barter item
                try {
                    // Date.parse reads back the Date.toString text written when the row was added.
                    // Text it cannot read throws IllegalArgumentException. The catch below prints
                    // it, and the row stays in the list.
                    java.util.Date d = new java.util.Date(Date.parse(date));
                    java.util.Date today = new java.util.Date();
                    // Removal happens only once the locked-in date has passed. Before that,
                    // pressing the button changes nothing, on the server or in the list.
                    if(today.after(d) == true) {
                        thContext.thRemote.playerBarteringRemoveBarterItem(
                            thContext.serveID, itemname);

                        // remove barter item list item
                        lstBarterItems.remove(index);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
            else if(object == btnRetrievePurchasedItem) { // retrieve purch
                // if nothing selected
                int index = lstBarterPurchased.getSelectedIndex();
                // With no purchased row selected, the button does nothing.
                if(index == -1) {
                    return;
                }

                // retrieve purchased items on server
                thContext.thRemote.playerBarteringRetrievePurchasedItem(
                    thContext.serveID, new Integer(index));

                // delete purchased list item
                lstBarterPurchased.remove(index);
            }
            else if(object == btnDeleteLog) { // delete log
                // delete log on server
                thContext.thRemote.playerBarteringDeleteLog(thContext.serveID);

                txtLog.setText("");
            }
            else if(object == btnClose) { // close dialog
                dispose();
            }
            return;
        }
    } // SetupBarterShopDialog

	// Shop Seller Shops Dialog /////////////////////////////////////////////
	class ShopSellerShopsDialog extends Dialog
	implements ActionListener, ItemListener {
	 volatile TextField txtItemName = new TextField(30);
	 volatile Choice chcEquipLoc = new Choice();
	 volatile TextField txtItemLevelFrom = new TextField(4);
	 volatile TextField txtItemLevelTo = new TextField(4);
	 volatile Button btnSearch = new Button("Search");
	 volatile Label lblCoins    = new Label("");
	 volatile Button btnSortNameAscending = new Button("Sort Name Ascending");
	 volatile Button btnSortNameDescending = new Button("Sort Name Descending");
	 volatile Button btnSortPriceAscending = new Button("Sort Price Ascending");
	 volatile Button btnSortPriceDescending = new Button("Sort Price Descending");
	 volatile List lstItems = new List(5);
	 volatile TextArea txtDetails = new TextArea(8, 100);
	 volatile Button btnPurchase = new Button("Purchase");
	 volatile Button btnClose = new Button("Close");

	 /**
	  * A modal dialog for searching, sorting and buying items other players sell. Each sort button
	  * asks the server to reorder the last search result and reloads the whole list.
	  */
	 ShopSellerShopsDialog(Frame frame) {
	  super(frame, "Shop Seller Shops Dialog", true);

	  // Inner dialogs read thContext from the enclosing console. It must be set before any dialog
	  // is built, because the constructor already queries the server for the coin count.
	  Integer characterWealth = 
	  thContext.thRemote.getCharacterWealth(thContext.serveID);
	  lblCoins.setText(String.valueOf(characterWealth));

	  chcEquipLoc.add("None");
	  for(int i=0; i<ItemMod.EQUIPLOCATIONMAP.length; i++) 
	  { chcEquipLoc.add(ItemMod.EQUIPLOCATIONMAP[i]); }

	  Panel temp1 = new Panel();
	  temp1.setLayout(new GridLayout(4,1));
	   Panel temp2 = new Panel();
	   temp2.add(new Label("Name:"));
	   temp2.add(txtItemName);
	   temp2.add(new Label("Equip Location:"));
	   temp2.add(chcEquipLoc);
	   temp2.add(new Label("Level:"));
	   temp2.add(txtItemLevelFrom);
	   temp2.add(new Label(" - "));
	   temp2.add(txtItemLevelTo);
	   temp2.add(btnSearch); btnSearch.addActionListener(this);
	   temp1.add(temp2);

	   Panel temp3 = new Panel();
	   temp3.setLayout(new BorderLayout());
	    temp3.add("West",   new Label("Character Coins: "));
		temp3.add("Center", lblCoins					  );
	   temp1.add(temp3);

	   Panel temp4 = new Panel();
	   temp4.setLayout(new GridLayout(1,2));
	    temp4.add(btnSortNameAscending); btnSortNameAscending.addActionListener(this);
	    temp4.add(btnSortPriceAscending); btnSortPriceAscending.addActionListener(this);
	   temp1.add(temp4);

	   Panel temp5 = new Panel();
	   temp5.setLayout(new GridLayout(1,2));
	    temp5.add(btnSortNameDescending); btnSortNameDescending.addActionListener(this);
	    temp5.add(btnSortPriceDescending); btnSortPriceDescending.addActionListener(this);
	   temp1.add(temp5);
	  add("North", temp1);
	  add("Center", lstItems); lstItems.addItemListener(this);

	  Panel temp6 = new Panel();
	  temp6.setLayout(new BorderLayout());
	   temp6.add("North", new Label("Item Details:"));
	   temp6.add("Center", txtDetails);
	  
	   Panel temp7 = new Panel();
	    temp7.add(btnPurchase); btnPurchase.addActionListener(this);
		temp7.add(btnClose);    btnClose.addActionListener(this);
	   temp6.add("South", temp7);
	  add("South", temp6);

	  setLocation(0, 0);
	  // Fills the screen width but leaves 40 pixels at the bottom.
	  setSize(thContext.screenDim.width, thContext.screenDim.height-40);
	 }

	 public void itemStateChanged(ItemEvent event) {
	  if(event.getSource() == lstItems) {
	   int selected = lstItems.getSelectedIndex();
	   if(selected == -1) { return; }

	   String[] itemDetails = 
	   thContext.thRemote.playerSellingItemDetails(thContext.serveID, new Integer(selected));
	   txtDetails.setText("");  for(int i=0; i<itemDetails.length; i++) 
	   { txtDetails.append(itemDetails[i]); }
	  }
	 }

	 public void actionPerformed(ActionEvent event) {
	  Object temp = event.getSource();
	  if(temp == btnSearch) {
	   String itemName = txtItemName.getText();

	   int equipLoc = chcEquipLoc.getSelectedIndex();
	   // Index 0 is the "None" entry added before the map. Index i+1 stands for
	   // EQUIPLOCATIONMAP[i].
	   if(equipLoc	== -1) { equipLoc = 0; }
	   String itemLevelFrom = txtItemLevelFrom.getText();
	   // A blank or non-numeric lower bound, or a negative one, becomes "0" both in the field and
	   // in the request. Values above MAXLEVEL pass through.
	   if(itemLevelFrom.length() == 0) { txtItemLevelFrom.setText("0"); itemLevelFrom = "0"; }
	   else {
		int level = -1;
		try { level = Integer.parseInt(itemLevelFrom); } 
		catch(Exception ex) { txtItemLevelFrom.setText("0"); itemLevelFrom = "0"; level = 0; }
		if(level < 0) { txtItemLevelFrom.setText("0"); itemLevelFrom = "0";		   }
	   }
	   String itemLevelTo = txtItemLevelTo.getText();
	   // A blank, non-numeric or too-large upper bound becomes MAXLEVEL. Negative values pass
	   // through. The bounds go to the server as strings, and a lower bound above the upper one is
	   // not checked.
	   if(itemLevelTo.length() == 0) { txtItemLevelTo.setText(String.valueOf(ClassMod.MAXLEVEL)); itemLevelTo = String.valueOf(ClassMod.MAXLEVEL); }
	   else {
		int level = -1;
		try { level = Integer.parseInt(itemLevelTo); } 
		catch(Exception ex) { txtItemLevelTo.setText(String.valueOf(ClassMod.MAXLEVEL)); itemLevelTo = String.valueOf(ClassMod.MAXLEVEL); level = ClassMod.MAXLEVEL; }
		if(level > ClassMod.MAXLEVEL) { txtItemLevelTo.setText(String.valueOf(ClassMod.MAXLEVEL)); itemLevelTo = String.valueOf(ClassMod.MAXLEVEL); }
	   }

	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearch(thContext.serveID, itemName, new Integer(equipLoc), itemLevelFrom, itemLevelTo);
	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnSortNameAscending) {
	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearchSort(thContext.serveID, new Byte(PlayerSellerItemComparator.NAME_ASCENDING));

	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnSortNameDescending) {
	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearchSort(thContext.serveID, new Byte(PlayerSellerItemComparator.NAME_DESCENDING));

	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnSortPriceAscending) {
	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearchSort(thContext.serveID, new Byte(PlayerSellerItemComparator.PRICE_ASCENDING));

	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnSortPriceDescending) {
	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearchSort(thContext.serveID, new Byte(PlayerSellerItemComparator.PRICE_DESCENDING));

	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnPurchase) {
	   int selected = lstItems.getSelectedIndex();
	   if(selected == -1) { return; }

	   String result = 
	   thContext.thRemote.playerSellingPurchase(thContext.serveID, new Integer(selected));
	   // The name field doubles as a status line. Its text is saved so it can be put back after
	   // the message has shown for three seconds.
	   String tempString = txtItemName.getText();
	   if(result.equals("Item purchased.")) {
		Integer characterWealth = 
		thContext.thRemote.getCharacterWealth(thContext.serveID);
		lblCoins.setText(String.valueOf(characterWealth));

		// Removing the bought entry moves every later entry up by one. Indices sent afterwards are
		// positions in this shortened list.
		lstItems.remove(selected);

		txtItemName.setText("Item purchased.");
		try { Thread.sleep(3000); } catch(Exception ex) {  } 
		txtItemName.setText(tempString);
	   }
	   else {
		txtItemName.setText("Item not purchased.");
		try { Thread.sleep(3000); } catch(Exception ex) {  }
		txtItemName.setText(result);
		try { Thread.sleep(3000); } catch(Exception ex) {  }
		txtItemName.setText(tempString);
	   }
	  }	
	  else if(temp == btnClose) { dispose(); }
	 }
	}



	// Shop Barter Shops Dialog /////////////////////////////////////////////
	class ShopBarterShopsDialog extends Dialog
	implements ActionListener {
	 volatile TextField txtItemName = new TextField(30);
	 volatile Button btnSearch = new Button("Search");
	 volatile Button btnSortNameAscending = new Button("Sort Name Ascending");
	 volatile Button btnSortNameDescending = new Button("Sort Name Descending");
	 volatile Button btnSortPriceAscending = new Button("Sort Price Ascending");
	 volatile Button btnSortPriceDescending = new Button("Sort Price Descending");
	 volatile List lstItems = new List(5);
	 volatile Button btnSell = new Button("Sell");
	 volatile Button btnClose = new Button("Close");

	 /**
	  * A modal dialog for barter offers. Entries are colon-separated strings whose third field
	  * holds the count that selling reduces.
	  */
	 ShopBarterShopsDialog(Frame frame) {
	  super(frame, "Shop Barter Shops Dialog", true);

	  Panel temp1 = new Panel();
	  temp1.setLayout(new GridLayout(3,1));
	   Panel temp2 = new Panel();
	   temp2.add(new Label("Name:"));
	   temp2.add(txtItemName);
	   temp2.add(btnSearch); btnSearch.addActionListener(this);
	   temp1.add(temp2);

	   Panel temp3 = new Panel();
	   temp3.setLayout(new GridLayout(1,2));
	    temp3.add(btnSortNameAscending); btnSortNameAscending.addActionListener(this);
	    temp3.add(btnSortPriceAscending); btnSortPriceAscending.addActionListener(this);
	   temp1.add(temp3);

	   Panel temp4 = new Panel();
	   temp4.setLayout(new GridLayout(1,2));
	    temp4.add(btnSortNameDescending); btnSortNameDescending.addActionListener(this);
	    temp4.add(btnSortPriceDescending); btnSortPriceDescending.addActionListener(this);
	   temp1.add(temp4);
	  add("North", temp1);
	  add("Center", lstItems);
	 
	  Panel temp5 = new Panel();
	   temp5.add(btnSell);  btnSell.addActionListener(this);
	   temp5.add(btnClose); btnClose.addActionListener(this);
	  add("South", temp5);

	  setLocation(0, 0);
	  setSize(thContext.screenDim.width, thContext.screenDim.height-40);
	 }

	 public void actionPerformed(ActionEvent event) {
	  Object temp = event.getSource();
	  if(temp == btnSearch) {
	   String name = txtItemName.getText();

	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearch(thContext.serveID, name);

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSortNameAscending) {
	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearchSort(thContext.serveID, new Byte(PlayerBarterItemComparator.NAME_ASCENDING));

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSortNameDescending) {
	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearchSort(thContext.serveID, new Byte(PlayerBarterItemComparator.NAME_DESCENDING));

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSortPriceAscending) {
	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearchSort(thContext.serveID, new Byte(PlayerBarterItemComparator.PRICE_ASCENDING));

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSortPriceDescending) {
	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearchSort(thContext.serveID, new Byte(PlayerBarterItemComparator.PRICE_DESCENDING));

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSell) {
	   int selected = lstItems.getSelectedIndex();
	   if(selected == -1) { return; }

	   String item = lstItems.getItem(selected);
	   int firstDelimiter  = item.indexOf(':')+1;
	   int secondDelimiter = item.indexOf(':', firstDelimiter)+1;
	   int thirdDelimiter  = item.indexOf(':', secondDelimiter)+1;
	   // Reads the count between the second and third colon, skipping the one character after the
	   // second colon. The digits must end right at the third colon. For "Sword:5: 12:x" the
	   // colons sit at 5, 7 and 11, the delimiters come out as 6, 8 and 12, and substring(9, 11)
	   // gives "12".
	   int price = Integer.parseInt(item.substring(secondDelimiter+1, thirdDelimiter-1));
	   // A zero count returns before the server is asked, so nothing is sent for an entry showing
	   // none left.
	   if(price == 0) { return; }

	   String result = 
	   thContext.thRemote.playerBarteringSell(thContext.serveID, new Integer(selected));
	   String tempString = txtItemName.getText();
	   if(result.equals("Item sold.")) {
		// After a sale the shown count drops by one locally instead of being fetched again. For
		// example, "Sword:5: 12:x" becomes "Sword:5: 11:x".
		price--;

		lstItems.remove(selected);
		// Keeps everything up to the space after the second colon and everything from the third
		// colon on. Only the number between them changes.
		String replace = item.substring(0, secondDelimiter+1) +
		String.valueOf(price) + item.substring(thirdDelimiter-1);
		// The rebuilt entry goes back at the same index, so the positions of the other entries and
		// the ones sent later are unchanged.
		lstItems.add(replace, selected);

		txtItemName.setText("Item sold.");
		try { Thread.sleep(3000); } catch(Exception ex) {  } 
		txtItemName.setText(tempString);
	   }
	   else {
		txtItemName.setText("Item not sold.");
		try { Thread.sleep(3000); } catch(Exception ex) {  }
		txtItemName.setText(result);
		try { Thread.sleep(3000); } catch(Exception ex) {  }
		txtItemName.setText(tempString);
	   }
	  }
	  else if(temp == btnClose) { dispose(); }
	 }
	}



	// Make Item Dialog /////////////////////////////////////////////////////
	class MakeItemDialog extends Dialog
	implements ActionListener {
	 volatile List lstInventory = new List(5);
	 volatile Label lblItemStatus = new Label("");
	 volatile Button btnMakeItem = new Button("Make Item");
	 volatile Button btnCancel = new Button("Cancel");

	 /**
	  * The inventory list is copied once, when the dialog opens, from the console's unequipped
	  * items. Selected indices refer to that order.
	  */
	 MakeItemDialog(Frame frame) {
	  super(frame, "Make Item Dialog", true);

	  lstInventory.setMultipleMode(true);

	  String[] equipments = thContext.thConsole.invenPan.unequipList.getItems();
	  for(int i=0; i<equipments.length; i++) 
	  { lstInventory.add(equipments[i]); }

	  add("North", new Label("Inventory:"));
	  add("Center", lstInventory);

	  Panel temp1 = new Panel();
	  temp1.setLayout(new GridLayout(3,1));
	   Panel temp2 = new Panel();
	   temp2.setLayout(new BorderLayout());
	    temp2.add("West", new Label("Item Status:"));
		temp2.add("Center", lblItemStatus);
	   temp1.add(temp2);
	  temp1.add(btnMakeItem); btnMakeItem.addActionListener(this);
	  temp1.add(btnCancel); btnCancel.addActionListener(this);
	  add("South", temp1);

	  setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
	  setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	 }

	 public void actionPerformed(ActionEvent event) {
	  Object temp = event.getSource();
	  if(temp == btnMakeItem) {
	   // Several items may be combined, so multiple selection is on. With nothing selected,
	   // nothing is sent.
	   int[] itemList = lstInventory.getSelectedIndexes();
	   if(itemList.length == 0) { return; }
	   
	   String result = 
	   thContext.thRemote.makeItem(thContext.serveID, itemList);
	   // Only the exact text "Item not made." counts as failure and keeps the dialog open. Any
	   // other reply is shown for three seconds and then closes it.
	   if(result.equals("Item not made.")) {
		lblItemStatus.setText("Item not made.");
		try { Thread.sleep(3000); } catch(Exception ex) {}
		lblItemStatus.setText("");
	   }
	   else {
		lblItemStatus.setText(result);
		try { Thread.sleep(3000); } catch(Exception ex) {}
		lblItemStatus.setText("");
		dispose();
	   }
	  }
	  else if(temp == btnCancel) { dispose(); }
	 }
	}




	// Set Target Type Dialog ///////////////////////////////////////////////
	class SetTargetTypeDialog extends Dialog
	implements ActionListener {
	 CheckboxGroup cbg = new CheckboxGroup();
	 Checkbox cbSingle    = new Checkbox("Single", cbg, false);
	 Checkbox cbProximity = new Checkbox("Proximity", cbg, true);
	 Checkbox cbRay	      = new Checkbox("Ray", cbg, false);
	 Checkbox cbCone      = new Checkbox("Cone", cbg, false);
	 Checkbox cbArea      = new Checkbox("Area", cbg, false);
	 Button   btnSelect	  = new Button("Select Target Type");

	 SetTargetTypeDialog(Frame frame) {
	  super(frame, "Set Target Type Dialog", true);

	  // Selects the radio button matching the current target type. An unrecognised value leaves
	  // "Proximity", the default in the group, selected.
	  if(strTargetType.equals("Single"))
	  { cbSingle.setState(true); } else 
	  if(strTargetType.equals("Proximity"))
	  { cbProximity.setState(true); } else
	  if(strTargetType.equals("Ray"))
	  { cbRay.setState(true); } else
	  if(strTargetType.equals("Cone"))
	  { cbCone.setState(true); } else
	  if(strTargetType.equals("Area"))
	  { cbArea.setState(true); }

	  Panel temp = new Panel();
	  temp.setLayout(new GridLayout(1,5));
	   temp.add(cbSingle); 
	   temp.add(cbProximity); 
	   temp.add(cbRay); 
	   temp.add(cbCone); 
	   temp.add(cbArea);
	  add("Center", temp);

	  Panel temp2 = new Panel();
	   temp2.add(btnSelect); btnSelect.addActionListener(this);
	  add("South", temp2);

	  setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
	  setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	 }

	 public void actionPerformed(ActionEvent event) {
	  if(event.getSource() == btnSelect) {
	   // The group starts with one box checked, so exactly one holds here. If none were checked,
	   // strTargetType would stay unchanged.
	   if(cbSingle.getState())
	   { strTargetType = "Single"; } else
	   if(cbProximity.getState())
	   { strTargetType = "Proximity"; } else
	   if(cbRay.getState())
	   { strTargetType = "Ray"; } else
	   if(cbCone.getState())
	   { strTargetType = "Cone"; } else 
	   if(cbArea.getState())
	   { strTargetType = "Area"; }
	   
	   // The label and strTargetType are updated together so the console shows the type that will
	   // be used.
	   lblTargetType.setText(strTargetType);

	   dispose();
	  }
	 }
	}

	



	// Affected By Dialog ///////////////////////////////////////////////////
	class AffectedByDialog extends Dialog 
	implements ActionListener 		   {
	 volatile List lstAffectedBy       = new List(5);
	 volatile Button btnRemoveAffect = new Button("Remove Affect");
	 volatile Button btnClose       = new Button("Close");

	 AffectedByDialog(Frame frame) {
	  super(frame, "Affected By Dialog", true);

	  // The heading describes each entry as "Name : Level : Duration".
	  add("North", new Label("Affected By List(Name : Level : Duration):"));
	  add("Center", lstAffectedBy);

	  Panel temp = new Panel();
	  temp.setLayout(new GridLayout(2,1));
	   temp.add(btnRemoveAffect); btnRemoveAffect.addActionListener(this);
	   temp.add(btnClose);        btnClose.addActionListener(this);
	  add("South", temp);

	  // Centred horizontally at half the screen width, and nearly full height for long lists.
	  setLocation(thContext.screenDim.width/4, 0);
	  setSize(thContext.screenDim.width/2, thContext.screenDim.height-40);
	 }

	 public void actionPerformed(ActionEvent event) {
	  Object temp = event.getSource();	  
	  if(temp == btnRemoveAffect) {
	   int selected = lstAffectedBy.getSelectedIndex();
	   if(selected == -1) { return; }
	   // The whole entry text, not its index, is sent to identify the affect to remove.
	   thContext.thRemote.removeAffect(thContext.serveID, lstAffectedBy.getItem(selected));
	  }
	  else if(temp == btnClose) { dispose(); }
	 } 
	}

	/**
	 * Modal teleport picker. It closes only when the server answers "OK Moved" for a chosen area.
	 * Cancel logs out and ends the whole program.
	 */
	class RequestMovetoAreaDialog extends Dialog implements ActionListener,
	 ItemListener{
		
		volatile List lstMovetoAreas = new List(5);
		volatile TextField txtStatus = new TextField();
		volatile Button btnCancel = new Button("Cancel");
		
		RequestMovetoAreaDialog(Frame container, String[] moveToAreas){
			super(container, "Request Moveto Area Dialog", true);
			
			for(int i=0; i < moveToAreas.length; i++)
				lstMovetoAreas.add(moveToAreas[i]);
			
			add("North", new Label("Moveto Areas:"));
			add("Center", lstMovetoAreas);
			lstMovetoAreas.addItemListener(this);
			
			Panel panSouth = new Panel();
			panSouth.setLayout(new GridLayout(2, 1));
			panSouth.add(btnCancel);
			btnCancel.addActionListener(this);
			
			Panel panStatus = new Panel();
			panStatus.setLayout(new BorderLayout());
			panStatus.add("West", new Label("Status:"));
			panStatus.add("Center", txtStatus);
			txtStatus.setEditable(false);
			
			panSouth.add(panStatus);
			add("South", panSouth);
			
			// Reads the outer thContext at construction, so thContext must be set before this
			// dialog is built.
			setLocation(thContext.screenDim.width/4, 
										thContext.screenDim.height/4);
			
			setSize(thContext.screenDim.width/2, 
										thContext.screenDim.height/2);
		}
		
		public void actionPerformed(ActionEvent e){
			if(e.getSource()==btnCancel){
				// Logs out before exiting so the session is ended before the JVM stops.
				thContext.thRemote.logoutNow(thContext.serveID);
				System.exit(0);
			}
		}
		
		public void itemStateChanged(ItemEvent e){
			if(e.getSource()==lstMovetoAreas){
				int selectedIndex = lstMovetoAreas.getSelectedIndex();
				// A deselect also fires this event and leaves no selection (-1), so no request is
				// sent then.
				if(selectedIndex==-1) 
					return;
				String selectedItem = lstMovetoAreas.getItem(selectedIndex);
				String servantReply = 
										thContext.thRemote.nonAdminRequestTeleport(
										thContext.serveID,selectedItem);
				// Only this exact reply closes the dialog. Any other reply is shown as status and
				// the user may pick again.
				if(servantReply.equals("OK Moved"))
					dispose();
				else
					txtStatus.setText(servantReply);	
			}
		}
	}

	
	class TextInputDialog extends Dialog implements ActionListener{
		
		volatile TextField txtInput = new TextField();
		volatile Button btnEnter = new Button("Enter Text");
		volatile Button btnCancel = new Button("Cancel");
		volatile String strInput = "";
		volatile boolean blnCancel = false;
		
		TextInputDialog(Frame container, String strTitle, String strMessage){
			
			super(container, strTitle, true);
			
			Panel panNorth = new Panel();
			panNorth.setLayout(new GridLayout(1,2));
			panNorth.add(new Label(strMessage));
			panNorth.add(txtInput);
			
			add("North", panNorth);
			add("Center", new Label(""));
			
			Panel panSouth = new Panel();
			panSouth.add(btnEnter);
			btnEnter.addActionListener(this);
			panSouth.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South", panSouth);
			
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(dim.width/4, dim.height/3);
			setSize(dim.width/2, dim.height/3);
		}
		
		/**
		All zero-length Strings returned by this method indicate that 
		the user has canceled this dialog.
		*/
		public String getInputText(){
			return strInput;
		}
		
		public boolean isCanceled(){
			return blnCancel;
		}
		
		public void actionPerformed(ActionEvent e){
			Object source = e.getSource();
			if(source==btnEnter){
				strInput = txtInput.getText();
				// Enter never accepts empty text, so an empty result can only come from a dialog
				// closed without a successful Enter.
				if(strInput.length()==0){
					txtInput.setText("Enter text here.");
					try{ Thread.sleep(3000);}
					catch(Exception ex){}
					txtInput.setText("");
					return;
				}
				// Cleared here in case Cancel was not the last action taken.
				blnCancel = false;
				dispose();
			}
			else if(source==btnCancel){
				blnCancel = true;
				dispose();
			}
		}
	}

	
	class CreatureExperienceFactorsDialog extends Dialog 
	 implements ActionListener{

		volatile List lstFactors = new List(5);
		volatile Button btnRemoveFactor = new Button("Remove Factor");
		volatile TextField txtName = new TextField();
		volatile TextField txtFactor = new TextField();
		volatile Button btnAddFactor = new Button("Add Factor");
		volatile Button btnSetFactors = new Button("Set Factors");
		volatile Button btnCancel = new Button("Cancel");
		volatile boolean cancelIt = false;
		/**
		 * Stays a zero-length array unless Set Factors is pressed, which is how a cancel is
		 * reported.
		 */
		volatile String[] strFactors = new String[0];
		
		CreatureExperienceFactorsDialog(Frame container, String[] existingFactors){
			super(container, "Creature Experience Factors Dialog", true);
			
			for(int i=0; i < existingFactors.length; i++)
				lstFactors.add(existingFactors[i]);
			add("North", new Label("Factors:"));
			add("Center", lstFactors);
			
			Panel panSouth = new Panel();
			panSouth.setLayout(new GridLayout(5, 1));
			panSouth.add(btnRemoveFactor);
			btnRemoveFactor.addActionListener(this);
			
			Panel panName = new Panel();
			panName.setLayout(new BorderLayout());
			panName.add("West", new Label("Factor Name:"));
			panName.add("Center",txtName);
			panSouth.add(panName);
			
			Panel panFactor = new Panel();
			panFactor.setLayout(new BorderLayout());
			panFactor.add("West", new Label("Factor Percentage(as a decimal):"));
			panFactor.add("Center", txtFactor);
			panSouth.add(panFactor);
			
			panSouth.add(btnAddFactor);
			btnAddFactor.addActionListener(this);
			
			Panel panButtons = new Panel();
			panButtons.add(btnSetFactors);
			btnSetFactors.addActionListener(this);
			panButtons.add(btnCancel);
			btnCancel.addActionListener(this);
			panSouth.add(panButtons);
			
			add("South", panSouth);
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(dim.width/4, dim.height/4);
			setSize(dim.width/2, dim.height/2);
		}
		
		/**
		If user clicks on cancel this dialog then return a zero-length
		array. Else, return an array of String objects, each one in the form
		name:factor.
		*/
		public String[] getFactors(){ return strFactors; }
		
		public void actionPerformed(ActionEvent e){
			Object source = e.getSource();
			if(source==btnRemoveFactor){
				int selectedIndex = lstFactors.getSelectedIndex();
				if(selectedIndex==-1)
					return;
				// Does nothing without a selection, so Remove on an empty list is harmless.
				lstFactors.remove(selectedIndex);
			}
			else if(source==btnAddFactor){
				String strName = txtName.getText();
				String strFactor = txtFactor.getText();
				if(strFactor.length()==0){
					txtFactor.setText("Error. Required field.");
					try{ Thread.sleep(3000);}
					catch(Exception ex){}
					txtFactor.setText("");
					return;
				}
				// Only a placeholder; every path either parses into f or returns early.
				double f = 1.0;
				try{ f = Double.valueOf(strFactor); }
				catch(Exception ex){
					txtFactor.setText("Error. Real number required.");
					try{ Thread.sleep(3000);}
					catch(Exception ex2){}
					// Restores the rejected text so the user can correct it instead of retyping.
					txtFactor.setText(strFactor);
					return;
				}
				// Zero is accepted; only negatives are refused.
				if(f < 0){
					txtFactor.setText("Error. Positive real number required.");
					try{ Thread.sleep(3000);}
					catch(Exception ex){}
					txtFactor.setText(strFactor);
					return;
				}
				// The name is not checked and the factor is reformatted as a double. For example,
				// "a" with "1" gives "a:1.0", and an empty name with ".5" gives ":0.5".
				String strItem = strName + ":" + String.valueOf(f);
				lstFactors.add(strItem);
			}
			else if(source==btnSetFactors){
				// Takes every row in display order, including the factors passed to the
				// constructor.
				strFactors = lstFactors.getItems();
				cancelIt = false;
				dispose();
			}
			else if(source==btnCancel){
				cancelIt = true;
				dispose();
			}
		}
	}

}
