package bim.rpg.construction;

import bim.rpg.strategy.AreaBlock;
import bim.rpg.strategy.AreaBlockKey;
import bim.rpg.strategy.ItemMod;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.image.StratImage;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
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
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

class AreaBuilder extends Frame implements ActionListener,ItemListener{
	public static void main(String[] strArrArgs){
		// The first argument, if given, is the base directory; otherwise the JVM's working
		// directory is used.
		String strDir="";
		if(strArrArgs.length>0){
			strDir=strArrArgs[0];
		}else{
			strDir=System.getProperty("user.dir");
		}
		AreaBuilder areaBuilder=new AreaBuilder(strDir);
		areaBuilder.screenDim=Toolkit.getDefaultToolkit().getScreenSize();
			// The frame fills the screen width and is 40 pixels shorter than the screen height.
			areaBuilder.setSize(areaBuilder.screenDim.width,areaBuilder.screenDim.height-40);		
		areaBuilder.setVisible(true);
	}//end main method

	/**
	 * This builds no window contents, listeners or menus; only the field initializers and refThis
	 * run.
	 */
	AreaBuilder(){
		super();
		// refThis points at this frame after either constructor.
		this.refThis=this;
	}
	
	AreaBuilder(String strContext){
		super();
		this.refThis=this;
                // A 1x1 TYPE_INT_ARGB image starts fully transparent, so the frame shows a blank
                // icon.
                this.setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));		
		// Closing the window ends the whole JVM at once, with nothing saved.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt){
				System.exit(0);
			}
		});
		// This guarantees a trailing separator so later paths can be appended directly. For
		// example, "/games/rpg" becomes "/games/rpg/", and the quest file resolves to
		// "/games/rpg/quests/QuestItemsFile".
		String strPathSep=System.getProperty("file.separator");
		if(!strContext.endsWith(strPathSep)){
			strContext=strContext+strPathSep;
		}
		this.contextStr=strContext;
		try{
			File dirFile=new File(strContext);
			// On failure urlStr keeps its empty default and the error is dropped.
			this.urlStr=dirFile.toURL()+"";
		}catch(Exception excep){		
		}
		try{
			this.questItemFile=new File(strContext+"quests"+strPathSep+"QuestItemsFile");
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(questItemFile));
			this.questVec=(Vector)in.readObject();
			in.close();	
			// Names go into questList in questVec order, so a position in questList is also the
			// index of that quest in questVec.
			for(int x=0;x<this.questVec.size();x++){
				QuestMod quest=(QuestMod)(this.questVec.elementAt(x));
				this.questList.add(quest.getQuestName());
			}
		}catch(Exception excep){
			// Any failure above, from a missing file to a bad cast, lands here and rewrites
			// QuestItemsFile with questVec as it stands. That is the initial empty Vector unless
			// readObject already returned. A failed write, such as one into a missing quests
			// directory, is ignored.
			try{
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(this.questItemFile));
				out.writeObject(this.questVec);
				out.close();
			}catch(Exception excepe){};
		}//end catch

		// These fill the selection lists before any panel is built.
		this.initializeCreatures();
		this.initializeMovables();
		this.initializeItems();
		this.initializeTiles();
		try{
			// These image paths are relative to the working directory, not to contextStr. The file
			// names are used exactly as written, commas and spaces included. A failed read leaves
			// the image field null and is not reported.
			String strTreasureBoxImageFile="data"+strPathSep+"image"+strPathSep+"other"+strPathSep+"serialized"+strPathSep+"treasurebox1, 1, 1";
			ObjectInputStream in=new ObjectInputStream(new FileInputStream(new File(strTreasureBoxImageFile)));
			this.treasureImage=(StratImage)(in.readObject());
			in.close();			
		}catch(Exception excep){
		}
		try{
			String strFindWayForwardsFile="data"+strPathSep+"image"+strPathSep+"other"+strPathSep+"serialized"+strPathSep+"findwayforwards1, 1, 1";
			ObjectInputStream in=new ObjectInputStream(new FileInputStream(new File(strFindWayForwardsFile)));
			this.findWayImage=(StratImage)(in.readObject());
			in.close();			
		}catch(Exception excep){
		}
		try{
			String strFindWayBackwardsFile="data"+strPathSep+"image"+strPathSep+"other"+strPathSep+"serialized"+strPathSep+"findwaybackwards1, 1, 1";
			ObjectInputStream in=new ObjectInputStream(new FileInputStream(new File(strFindWayBackwardsFile)));
			this.findWayImageNew=(StratImage)(in.readObject());
			in.close();			
		}catch(Exception excep){
		}
		//begin properties panel
		this.propertiesPan.setLayout(new BorderLayout());
		Panel propertiesFieldsPan=new Panel();
		// Seven rows: name, width, height, minimum level, maximum level, the listable checkbox and
		// the Set Properties button. Adding a row means raising this count.
		propertiesFieldsPan.setLayout(new GridLayout(7,1));
		
		Panel areaNamePanel=new Panel();
		areaNamePanel.setLayout(new GridLayout(1,2));
		areaNamePanel.add(new Label("Area Name:"));
		areaNamePanel.add(this.areaNameTF);
		propertiesFieldsPan.add(areaNamePanel);
		
		Panel areaWidthPanel=new Panel();
		areaWidthPanel.setLayout(new GridLayout(1,2));
		areaWidthPanel.add(new Label("Area Width:"));
		areaWidthPanel.add(this.areaWidthTF);
		propertiesFieldsPan.add(areaWidthPanel);

		Panel areaHeightPanel=new Panel();
		areaHeightPanel.setLayout(new GridLayout(1,2));
		areaHeightPanel.add(new Label("Area Height:"));
		areaHeightPanel.add(this.areaHeightTF);
		propertiesFieldsPan.add(areaHeightPanel);

		Panel areaMinimumLevelPanel=new Panel();
		areaMinimumLevelPanel.setLayout(new GridLayout(1,2));
		areaMinimumLevelPanel.add(new Label("Area Minimum Level:"));
		areaMinimumLevelPanel.add(this.areaMinimumLevelTF);
		propertiesFieldsPan.add(areaMinimumLevelPanel);

		Panel areaMaximumLevelPanel=new Panel();
		areaMaximumLevelPanel.setLayout(new GridLayout(1,2));
		areaMaximumLevelPanel.add(new Label("Area Maximum Level:"));
		areaMaximumLevelPanel.add(this.areaMaximumLevelTF);
		propertiesFieldsPan.add(areaMaximumLevelPanel);
		
		Panel areaIsMovetoListableAreaPanel=new Panel();
		areaIsMovetoListableAreaPanel.add(this.areaIsMovetoListableAreaCB);
		propertiesFieldsPan.add(areaIsMovetoListableAreaPanel);
		
		Panel setPropertiesPan=new Panel();
		setPropertiesPan.add(this.setPropertiesB);
		this.setPropertiesB.addActionListener(this);
		propertiesFieldsPan.add(setPropertiesPan);
		
		// The frame's default BorderLayout puts the properties panel in the center, matching
		// blnPropertiesPanShowing starting true.
		this.propertiesPan.add("North",propertiesFieldsPan);
		this.propertiesPan.add("Center",new Label(""));
		this.add("Center",this.propertiesPan);
		// End properties panel
		//Begin options panel for area editor map
		this.canvasPan.setLayout(new BorderLayout());
		this.canvasPan.add("Center",this.editCanv);
		Panel areaEditorOptionsPan=new Panel();
		areaEditorOptionsPan.setLayout(new BorderLayout());
		
		Panel buttonsPan=new Panel();
		// Eight rows: five buttons, then the insert row, the width row and the height row. Adding
		// a button means raising this count.
		buttonsPan.setLayout(new GridLayout(8,1));
		buttonsPan.add(this.addSelected);
		this.addSelected.addActionListener(this);
		buttonsPan.add(this.removeSelected);
		this.removeSelected.addActionListener(this);

		buttonsPan.add(this.editSpace);
		this.editSpace.addActionListener(this);
		buttonsPan.add(this.questAddB);
		this.questAddB.addActionListener(this);
		buttonsPan.add(this.questRemoveB);
		this.questRemoveB.addActionListener(this);
		
		
		Panel insertPan=new Panel();
		// Five columns: one label plus the four insert checkboxes.
		insertPan.setLayout(new GridLayout(1,5));
		insertPan.add(new Label("Insert: "));
		insertPan.add(this.insertTileCB);
		this.insertTileCB.addItemListener(this);
		insertPan.add(this.insertCreatureCB);
		this.insertCreatureCB.addItemListener(this);
		insertPan.add(this.insertItemCB);
		this.insertItemCB.addItemListener(this);
		insertPan.add(this.insertMovableCB);
		this.insertMovableCB.addItemListener(this);
		buttonsPan.add(insertPan);
		Panel editWidthPan=new Panel();
		editWidthPan.setLayout(new GridLayout(1,2));
		editWidthPan.add(new Label("Insert Width(digits only):"));
		editWidthPan.add(this.editWidthTF);
		buttonsPan.add(editWidthPan);
		Panel editHeightPan=new Panel();
		editHeightPan.setLayout(new GridLayout(1,2));
		editHeightPan.add(new Label("Insert Height(digits only):"));
		editHeightPan.add(this.editHeightTF);
		buttonsPan.add(editHeightPan);
		areaEditorOptionsPan.add("West",buttonsPan);
		
		
		areaEditorOptionsPan.add("Center",this.picCanv);
		Panel statusPan=new Panel();
		statusPan.setLayout(new BorderLayout());
		Panel tileChoicePan=new Panel();
		tileChoicePan.setLayout(new BorderLayout());
		tileChoicePan.add("Center",this.tileList);
		this.tileList.addItemListener(this);
		statusPan.add("North",tileChoicePan);
		genRan.addActionListener(this);
		statusPan.add("Center",this.statusTA);
		//end status panel
		Panel scrollToWrapperPan=new Panel();
		// Three rows: the label, the X and Y fields, then the scroll button.
		scrollToWrapperPan.setLayout(new GridLayout(3,1));
		scrollToWrapperPan.add(new Label("Scroll To Details:"));
		Panel scrollToFieldsPan=new Panel();
		scrollToFieldsPan.setLayout(new GridLayout(1,2));
		Panel scrollToXPan=new Panel();
		scrollToXPan.setLayout(new BorderLayout());
		scrollToXPan.add("West",new Label("Scroll X:"));
		scrollToXPan.add("Center",this.scrollToXTF);
		scrollToFieldsPan.add(scrollToXPan);
		Panel scrollToYPan=new Panel();
		scrollToYPan.setLayout(new BorderLayout());
		scrollToYPan.add("West",new Label("Scroll Y:"));
		scrollToYPan.add("Center",this.scrollToYTF);
		scrollToFieldsPan.add(scrollToYPan);
		scrollToWrapperPan.add(scrollToFieldsPan);
		scrollToWrapperPan.add(this.scrollToNowB);
		this.scrollToNowB.addActionListener(this);
		statusPan.add("East",scrollToWrapperPan);
		areaEditorOptionsPan.add("South",statusPan);
		this.canvasPan.add("South",areaEditorOptionsPan);
		// Menus are attached last, once every panel exists.
		this.initializeMenus();
	}//end constructor accepting String

	/**
	 * Every menu item shares this frame as its single ActionListener.
	 */
	public void initializeMenus(){
		MenuBar rpgEditorMenuBar=new MenuBar();

		this.menuFile.add(this.menuFileLoad);
		this.menuFileLoad.addActionListener(this);
		this.menuFile.add(this.menuFileSave);
		this.menuFileSave.addActionListener(this);
		this.menuFile.add(this.menuFileDelete);
		this.menuFileDelete.addActionListener(this);
		this.menuFile.add(this.menuFileInsert);
		this.menuFileInsert.addActionListener(this);
		this.menuFile.add(this.menuFileRemove);
		this.menuFileRemove.addActionListener(this);
		this.menuFile.add(this.menuFileExit);
		this.menuFileExit.addActionListener(this);
		rpgEditorMenuBar.add(this.menuFile);

		this.menuSelect.add(this.menuSelectCreature);
		this.menuSelectCreature.addActionListener(this);
		this.menuSelect.add(this.menuSelectItem);
		this.menuSelectItem.addActionListener(this);
		this.menuSelect.add(this.menuSelectMovable);
		this.menuSelectMovable.addActionListener(this);
		this.menuSelect.add(this.menuSelectQuest);
		this.menuSelectQuest.addActionListener(this);
		// Music is a submenu of Select, holding only Set and Unset.
		this.menuSelectMusic.add(this.menuSelectMusicSet);
		this.menuSelectMusicSet.addActionListener(this);
		this.menuSelectMusic.add(this.menuSelectMusicUnset);
		this.menuSelectMusicUnset.addActionListener(this);
		this.menuSelect.add(this.menuSelectMusic);
		rpgEditorMenuBar.add(this.menuSelect);

		this.menuRandom.add(this.menuRandomInsertCreature);
		this.menuRandomInsertCreature.addActionListener(this);
		this.menuRandom.add(this.menuRandomRemoveCreature);
		this.menuRandomRemoveCreature.addActionListener(this);
		this.menuRandom.add(this.menuRandomInsertMovable);
		this.menuRandomInsertMovable.addActionListener(this);
		this.menuRandom.add(this.menuRandomRemoveMovable);
		this.menuRandomRemoveMovable.addActionListener(this);
		this.menuRandom.add(this.menuRandomInsertItem);
		this.menuRandomInsertItem.addActionListener(this);
		this.menuRandom.add(this.menuRandomRemoveItem);
		this.menuRandomRemoveItem.addActionListener(this);
		rpgEditorMenuBar.add(this.menuRandom);


		this.menuProperties.add(this.menuPropertiesViewProperties);
		this.menuPropertiesViewProperties.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesAreaName);
		this.menuPropertiesAreaName.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesAreaWidthHeight);
		this.menuPropertiesAreaWidthHeight.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesAreaMinimumMaximumLevel);
		this.menuPropertiesAreaMinimumMaximumLevel.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesAreaIsMovetoListable);
		this.menuPropertiesAreaIsMovetoListable.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesAreaEntrance);
		this.menuPropertiesAreaEntrance.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesAreaReviveLocs);
		this.menuPropertiesAreaReviveLocs.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesStorms);
		this.menuPropertiesStorms.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesArena);
		this.menuPropertiesArena.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesIsInstanced);
		this.menuPropertiesIsInstanced.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesIsLimitedVision);
		this.menuPropertiesIsLimitedVision.addActionListener(this);
		this.menuProperties.add(this.menuPropertiesPressurePlate);
		// Pressure Plate is a submenu of Properties, and Set and Unset are its only entries.
		this.menuPropertiesPressurePlate.add(this.menuPropertiesPressurePlateSet);
		this.menuPropertiesPressurePlateSet.addActionListener(this);
		this.menuPropertiesPressurePlate.add(this.menuPropertiesPressurePlateUnset);
		this.menuPropertiesPressurePlateUnset.addActionListener(this);

		rpgEditorMenuBar.add(this.menuProperties);
		this.menuFindWay.add(this.menuFindWayAdd);
		this.menuFindWayAdd.addActionListener(this);
		this.menuFindWay.add(this.menuFindWayDeleteAll);
		this.menuFindWayDeleteAll.addActionListener(this);
		rpgEditorMenuBar.add(this.menuFindWay);
		this.setMenuBar(rpgEditorMenuBar);
	}//end initializeMenus method

	public void initializeCreatures(){
		try{
			// The path is relative to the working directory, not to contextStr. list() returns
			// null when the directory is missing or unreadable, and listCreatures then stays
			// empty.
			String[] strArrCreaturesFiles=new File("creatures").list();
			if(strArrCreaturesFiles==null){
				return;
			}//end if(strArrCreaturesFiles==null)
			strArrCreaturesFiles=(String[])strArrCreaturesFiles;
			// Natural String order is case-sensitive, so "Wolf" sorts before "bat".
			Arrays.sort(strArrCreaturesFiles);

			for(int x=0;x<strArrCreaturesFiles.length;x++){
				this.listCreatures.add(strArrCreaturesFiles[x]);
			}//end for
		}catch(Exception excep){
			excep.printStackTrace();
		}//end catch
	}//end initializeCreatures method
	
	public void initializeMovables(){
		try{
			// The same rules as initializeCreatures apply: a missing or unreadable movables
			// directory leaves listMovables empty.
			String[] strArrMovablesFiles=new File("movables").list();
			if(strArrMovablesFiles==null){
				return;
			}//end if(strArrMovablesFiles==null)
			strArrMovablesFiles=(String[])strArrMovablesFiles;
			Arrays.sort(strArrMovablesFiles);

			for(int x=0;x<strArrMovablesFiles.length;x++){
				this.listMovables.add(strArrMovablesFiles[x]);
			}//end for
		}catch(Exception excep){
			excep.printStackTrace();
		}//end catch
	}//end initializeMovables method
	
	public void initializeItems(){
		try{
			// A missing or unreadable items directory leaves both listThings and hashThings empty.
			String[] strArrThingsFiles=new File("items").list();
			if(strArrThingsFiles==null){
				return;
			}//end if(strArrThingsFiles==null)
			strArrThingsFiles=(String[])strArrThingsFiles;
			Arrays.sort(strArrThingsFiles);
			for(int x=0;x<strArrThingsFiles.length;x++){
				this.listThings.add(strArrThingsFiles[x]);
			}//end for
			String strPathSep=System.getProperty("file.separator");
			String strItemModsPath="items"+strPathSep;
			String strFilePathMod="";
			// Every file in the items directory must deserialize to an ItemMod. The first one that
			// fails ends this loop. listThings then still holds every name, but hashThings holds
			// only the files sorted before the failing one.
			for(int x=0;x<strArrThingsFiles.length;x++){
				strFilePathMod=strItemModsPath+strArrThingsFiles[x];
				File fileMod=new File(strFilePathMod);
				ObjectInputStream objInstrMod=new ObjectInputStream(new FileInputStream(fileMod));
				ItemMod itemMod=(ItemMod)(objInstrMod.readObject());
				objInstrMod.close();
				// Keys are bare file names, the same strings shown in listThings.
				this.hashThings.put(strArrThingsFiles[x],itemMod);
			}//end for loop
		}catch(Exception excep){
			excep.printStackTrace();
		}//end catch
	}//end initializeItems method



	AreaBuilder refThis;

	Menu menuFile=new Menu("File");
	MenuItem menuFileLoad=new MenuItem("Load Area");
	MenuItem menuFileSave=new MenuItem("Save Area");
	MenuItem menuFileDelete=new MenuItem("Select and Delete an Area");
	MenuItem menuFileInsert=new MenuItem("Insert Area into Game World");
	MenuItem menuFileRemove=new MenuItem("Remove Area from Game World");
	MenuItem menuFileExit=new MenuItem("Exit");

	Menu menuSelect=new Menu("Select");
	MenuItem menuSelectCreature=new MenuItem("Select Creature");
	MenuItem menuSelectItem=new MenuItem("Select Item");
	MenuItem menuSelectMovable=new MenuItem("Select Movable");
	MenuItem menuSelectQuest=new MenuItem("Select Quest");
	Menu menuSelectMusic=new Menu("Music");
	MenuItem menuSelectMusicSet=new MenuItem("Select Song");
	MenuItem menuSelectMusicUnset=new MenuItem("Remove Song");

	Menu menuRandom=new Menu("Insert Random");
	MenuItem menuRandomInsertCreature=new MenuItem("Insert Creature");
	MenuItem menuRandomRemoveCreature=new MenuItem("Remove Creature");
	MenuItem menuRandomInsertMovable=new MenuItem("Insert Movable");
	MenuItem menuRandomRemoveMovable=new MenuItem("Remove Movable");
	MenuItem menuRandomInsertItem=new MenuItem("Insert Item");
	MenuItem menuRandomRemoveItem=new MenuItem("Remove Item");

	/**Panel for editing the area's name, size, levels and listability*/
	Panel propertiesPan=new Panel();
	TextField areaNameTF=new TextField();
	TextField areaWidthTF=new TextField();
	TextField areaHeightTF=new TextField();
	TextField areaMinimumLevelTF=new TextField();
	TextField areaMaximumLevelTF=new TextField();
	/**
	 * The checkbox starts checked, matching the default of blnAreaIsMovetoListableArea.
	 */
	Checkbox areaIsMovetoListableAreaCB=new Checkbox("Is Listable Area",true);
	Checkbox areaInstanced=new Checkbox("Instanced Area",false);
	Button setPropertiesB=new Button("Set Properties");
	boolean blnPropertiesPanShowing=true;

	Menu menuProperties=new Menu("Properties");
	MenuItem menuPropertiesViewProperties=new MenuItem("View Properties");
	MenuItem menuPropertiesAreaName=new MenuItem("Area Name");
	MenuItem menuPropertiesAreaWidthHeight=new MenuItem("Area Width and Height");
	MenuItem menuPropertiesAreaMinimumMaximumLevel=new MenuItem("Area Minimum and Maximum Level");
	MenuItem menuPropertiesAreaIsMovetoListable=new MenuItem("Area Is Listable Area");
	MenuItem menuPropertiesAreaEntrance=new MenuItem("Set Selected Block to Area Entrance Block");
	MenuItem menuPropertiesAreaReviveLocs=new MenuItem("View Revive Locations");
	MenuItem menuPropertiesStorms=new MenuItem("Edit Storms");
	MenuItem menuPropertiesArena=new MenuItem("Area Is Arena Area");
	MenuItem menuPropertiesIsInstanced=new MenuItem("Is Instanced Area");
	MenuItem menuPropertiesIsLimitedVision=new MenuItem("Is Limited Vision");
	Menu menuPropertiesPressurePlate=new Menu("Pressure Plate");
	MenuItem menuPropertiesPressurePlateSet=new MenuItem("Set Pressure Plate");
	MenuItem menuPropertiesPressurePlateUnset=new MenuItem("Unset Pressure Plate");

	Menu menuFindWay=new Menu("Find Way");
	MenuItem menuFindWayAdd=new MenuItem("Add Location");
	MenuItem menuFindWayDeleteAll=new MenuItem("Delete All Locations");

	/**Holds the editor canvas and the options below it*/
	Panel canvasPan=new Panel();

	Button addSelected=new Button("Add Selected");
	Button removeSelected=new Button("Remove Selected");

	TextArea statusTA=new TextArea(3,100);
	String statusSelectedPoint="";
	String statusSelectedQuest="";
	String statusSelectedTile="";
	String statusSelectedCreature="";
	String statusSelectedItem="";
	String statusSelectedMovable="";

	Button genRan=new Button("Generate Random Area(NOTE: Overwrites whole area)");

	TreeMap gridBlocksHash=new TreeMap();
	TreeMap gridTilesHash=new TreeMap();
	TreeMap gridCreatures2Hash=new TreeMap();

	/**Names of the files in the creatures directory*/
	List listCreatures=new List(5);
	Hashtable hashCreatures=new Hashtable();
	Hashtable hashCreatureImage=new Hashtable();
	Hashtable hashCreatureImageWidthHeight=new Hashtable();
	Hashtable hashCreaturePicImage=new Hashtable();

	/**Names of the files in the movables directory*/
	List listMovables=new List(5);
	Hashtable hashMovables=new Hashtable();
	Hashtable hashMovableImage=new Hashtable();
	Hashtable hashMovableImageWidthHeight=new Hashtable();
	Hashtable hashMovablePicImage=new Hashtable();

	/**Names of the files in the items directory*/
	List listThings=new List(5);

	/**ItemMods read from the items directory, keyed by file name*/
	Hashtable hashThings=new Hashtable();

	EditorCanvas editCanv=new EditorCanvas();

	PictureCanvas picCanv=new PictureCanvas();

	/**Screen size, used to size the frame*/
	Dimension screenDim;

	Button editSpace=new Button("Edit Space");

	/**Base directory, always ending with the file separator*/
	String contextStr="";

	/**URL form of contextStr*/
	String urlStr="";
	
	/**File holding the serialized Vector of quests*/
	File questItemFile;

	/**Chooses what is inserted: tile, creature, item or movable*/
	CheckboxGroup cbg=new CheckboxGroup();
	/**
	 * Tile is the initial insert choice, and the group lets only one box be checked at a time.
	 */
	Checkbox insertTileCB=new Checkbox("Tile",cbg,true);
	Checkbox insertCreatureCB=new Checkbox("Creature",cbg,false);
	Checkbox insertItemCB=new Checkbox("Item",cbg,false);
	Checkbox insertMovableCB=new Checkbox("Movable",cbg,false);

	List tileList=new List(4);
	Hashtable tileHash=new Hashtable();
	Hashtable tilePicHash=new Hashtable();
	String tileDirStr="";
	
	StratImage treasureImage;	

	Button questAddB=new Button("Add Quest");

	Button questRemoveB=new Button("Remove Quest");

	/**Names of the quests in questVec*/
	List questList=new List(5);
	
	/**Contains each quest itself*/
	Vector questVec=new Vector();
	
	/**Keeps track of the currently selected quest*/
	int selQuestInd=-1;

	TextField editWidthTF=new TextField();
	TextField editHeightTF=new TextField();

	/**
	 * The field is volatile, so a write from one thread is seen by reads on other threads without
	 * locking.
	 */
	volatile String songName="";



	TextField scrollToXTF=new TextField(4);
	TextField scrollToYTF=new TextField(4);

	/**Scrolls to the x,y location entered.
	*
	* @see #scrollToXTF
	* @see #scrollToYTF
	*/
	Button scrollToNowB=new Button("Do Scroll Now");
	
		
	String strAreaName="";

	int intAreaWidth=-1;
	int intAreaHeight=-1;

	AreaBlockKey abkAreaEntranceKey;
	AreaBlock abAreaEntranceBlock;

	int intAreaMinimumLevel=0;
	int intAreaMaximumLevel=50;

	boolean blnAreaIsMovetoListableArea=true;

	Vector vecReviveLocs=new Vector();
	
	Vector vecStorms=new Vector();

	/**Signifies whether or not this is an arena area*/
	boolean blnIsArenaArea=false;

	boolean blnIsInstanced=false;

	boolean blnIsLimitedVision=false;

	TreeMap mapFindWay=new TreeMap();
	
	/**
	* @see #findWayImageNew
	*/
	StratImage findWayImage;
	
	StratImage findWayImageNew;
	
	FindWayDialog findWayDialog;

	boolean blnSelectingNewFindWay=true;

	int[] findWayLocNew=new int[2];

	int intPressurePlateCountDown=0;

	AreaBlock abPressurePlate;
	
	Vector vecRandomCreatures=new Vector();
	
	Vector vecRandomMovables=new Vector();
	
	Vector vecRandomItems=new Vector();


	/**
	 * This canvas paints a single BufferedImage at the top-left corner and nothing else.
	 */
	class PictureCanvas extends Canvas{
		BufferedImage picImage;
		public void paint(Graphics g){
			// picImage stays null until initializePCanv runs, so nothing is drawn before then.
			if(picImage!=null){
				g.drawImage(picImage,0,0,this);						
			}//end if(this.picImage!=null)
		}//end paint method
		
		public void initializePCanv(){
			// Call only once the canvas has a nonzero size, since a zero width or height makes the
			// BufferedImage constructor throw. Each call replaces the old picture with a blank
			// black one of the current size.
			this.picImage=new BufferedImage(this.getSize().width,this.getSize().height, BufferedImage.TYPE_INT_RGB);					
			this.repaint();
		}//end initializePCanv
	}//end inner class PictureCanvas
}//end class AreaBuilder
