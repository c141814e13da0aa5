package bim.rpg.strategy;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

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
	
	volatile CharCanvas2 refCC;
	
	// character
	public volatile FaceCanvas charFace = new FaceCanvas();
	volatile Label charName = new Label("");
	volatile List actionList = new List(4);
	volatile List actionList2 = new List(4);
	
	// look around
	volatile Label directionLabel = new Label("North");
	volatile List affectedList = new List(2);
	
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
	volatile String[] strGamesSingle = new String[] { "Play Slot Machine",
			"Dart Board", "Basketball Throws", "Memory Rectangles",
			"Buried Treasure", "Scratch Ticket", "Fisher", "Money Tree",
			"Insect Collector", "Horse Race" };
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
	volatile StatisticsPanel statPan = new StatisticsPanel();
	volatile InventoryPanel invenPan = new InventoryPanel();
	volatile HealthPanel healthPan = new HealthPanel();

	volatile Button viewSkills = new Button("View Skills");
	volatile Button viewSpells = new Button("View Spells");
	volatile SkillPanel skillPan = new SkillPanel();
	volatile SpellPanel spellPan = new SpellPanel();
	
	volatile Button detailsB = new Button("Details");
	volatile TextAreaEcho detailsTA = new TextAreaEcho(1,1);
	
	volatile OptionsPanel optionPan = new OptionsPanel();
	volatile NotePanel notePan = new NotePanel();

	volatile CharConsole refThis;

	volatile List fastSkills = new List(5);
	volatile List fastSpells = new List(5);
	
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
	
	volatile TextField senderTF = new TextField(25);
	volatile Button sendB = new Button("Send Message");
	volatile Button clearMB = new Button("Clear");
	
	volatile TextAreaEcho receiveBox = new TextAreaEcho(1, 1);

	
	volatile Button stopConcentrationB = new Button("Stop");
	volatile Button attackB = new Button("Attack");
	volatile Button controllerB = new Button("Keypad");
	volatile Button affectedByB = new Button("Affected By");
	volatile AffectedByDialog affectedByDialog;

	public volatile Panel gridPan = new Panel();
	volatile Button attackModeB = new Button("Attack Mode");
	volatile Button exploreModeB = new Button("Explore Mode");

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
	
}
