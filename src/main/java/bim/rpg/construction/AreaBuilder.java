package bim.rpg.construction;

import bim.rpg.strategy.AreaBlock;
import bim.rpg.strategy.AreaBlockGroup;
import bim.rpg.strategy.AreaBlockKey;
import bim.rpg.strategy.CharCanvas2;
import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.CreatureObstacle;
import bim.rpg.strategy.FindWayLocation;
import bim.rpg.strategy.ItemMod;
import bim.rpg.strategy.Obstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.StormMod;
import bim.rpg.strategy.image.StratImage;
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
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
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The frame registers itself as listener on every button, menu item, insert checkbox and the tile
 * list, so the label text of each control is the command string compared in actionPerformed;
 * changing a label without changing the matching branch there disconnects that control without any
 * error.
 */
class AreaBuilder extends Frame implements ActionListener,ItemListener{
	/**
	 * Starts the editor with a base directory from the first argument or, when none is given, the
	 * working directory. screenDim is set after construction and before the frame is shown; the
	 * constructor does not read it, but every dialog sizes itself from it, so it has to be set
	 * before any command can run. The frame takes the full screen width and the screen height less
	 * 40 pixels.
	 */
	public static void main(String[] strArrArgs){
		String strDir="";
		if(strArrArgs.length>0){
			strDir=strArrArgs[0];
		}else{
			strDir=System.getProperty("user.dir");
		}
		AreaBuilder areaBuilder=new AreaBuilder(strDir);
		areaBuilder.screenDim=Toolkit.getDefaultToolkit().getScreenSize();
			areaBuilder.setSize(areaBuilder.screenDim.width,areaBuilder.screenDim.height-40);		
		areaBuilder.setVisible(true);
	}//end main method

	/**
	 * Sets only the self reference; none of the panels, menus, listeners or data files are set up,
	 * unlike the constructor that takes a directory.
	 */
	AreaBuilder(){
		super();
		this.refThis=this;
	}
	
	/**
	 * Builds the whole editor in a fixed order: base paths, the quest list, the creature, movable,
	 * item and tile catalogues, three marker images, then the properties panel that is shown
	 * first, the canvas panel that Set Properties or Load Area later swaps in, and finally the
	 * menus.
	 */
	AreaBuilder(String strContext){
		super();
		this.refThis=this;
                // Gives the frame a 1 by 1 transparent ARGB icon image in place of the platform
                // default.
                this.setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));		
		// Closing the main window ends the whole process without saving anything.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt){
				System.exit(0);
			}
		});
		// A trailing separator is added so the base can be joined with relative names; for example
		// a base of /games/rpg becomes /games/rpg/ before quests/QuestItemsFile is appended to it.
		String strPathSep=System.getProperty("file.separator");
		if(!strContext.endsWith(strPathSep)){
			strContext=strContext+strPathSep;
		}
		this.contextStr=strContext;
		try{
			File dirFile=new File(strContext);
			// urlStr is the file URL of the base directory; later an obstacle's stratName is
			// appended to it and turned back into a file path with URL.getFile. If the conversion
			// throws, urlStr stays empty.
			this.urlStr=dirFile.toURL()+"";
		}catch(Exception excep){		
		}
		try{
			// questItemFile is assigned before the stream is opened, so the catch block below can
			// still ask whether the file exists whatever step failed.
			this.questItemFile=new File(strContext+"quests"+strPathSep+"QuestItemsFile");
			FileInputStream fisQuests = new FileInputStream(questItemFile);
			try{
				// The finally block closes the stream whether or not the read or the cast to
				// Vector succeeds.
				this.questVec=(Vector)new ObjectInputStream(fisQuests).readObject();
			}finally{
				fisQuests.close();
			}
			// questList gets the names in questVec order, so a list index is also the Vector
			// index; selQuestInd, Add Quest and QuestDeleteDialog all rely on the two staying
			// aligned.
			for(int x=0;x<this.questVec.size();x++){
				QuestMod quest=(QuestMod)(this.questVec.elementAt(x));
				this.questList.add(quest.getQuestName());
			}
		}catch(Exception excep){
			// Any failure above, from a missing file to a bad cast, lands here. A missing
			// QuestItemsFile is created with questVec as it stands, which is the initial empty
			// Vector; an existing file is left untouched. A failed write, such as one into a
			// missing quests directory, is ignored.
			if(!this.questItemFile.exists()){
			try{
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(this.questItemFile));
				out.writeObject(this.questVec);
				out.close();
			}catch(Exception excepe){};
			}
		}//end catch

		// The catalogue directories creatures, movables and items are resolved against the process
		// working directory, not against contextStr, so the editor has to be started from the game
		// directory for them to be found.
		this.initializeCreatures();
		this.initializeMovables();
		this.initializeItems();
		// Tiles must be loaded before any canvas setup, because initializeECanv and the resize
		// code both take the grass tile out of tileHash.
		this.initializeTiles();
		try{
			// The treasure marker is drawn over every visible block that holds items; if its file
			// is missing or unreadable the field stays null.
			String strTreasureBoxImageFile="data"+strPathSep+"image"+strPathSep+"other"+strPathSep+"serialized"+strPathSep+"treasurebox1, 1, 1";
			ObjectInputStream in=new ObjectInputStream(new FileInputStream(new File(strTreasureBoxImageFile)));
			this.treasureImage=(StratImage)(in.readObject());
			in.close();			
		}catch(Exception excep){
		}
		try{
			// findWayImage marks blocks that are already stored in mapFindWay.
			String strFindWayForwardsFile="data"+strPathSep+"image"+strPathSep+"other"+strPathSep+"serialized"+strPathSep+"findwayforwards1, 1, 1";
			ObjectInputStream in=new ObjectInputStream(new FileInputStream(new File(strFindWayForwardsFile)));
			this.findWayImage=(StratImage)(in.readObject());
			in.close();			
		}catch(Exception excep){
		}
		try{
			// findWayImageNew marks the pending location picked by the first click of a find-way
			// pair, until the second click links it or the dialog is closed.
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
		// the Set Properties button.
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
		// Pressing this button runs the Set Properties branch, which validates every field before
		// it swaps this panel for the canvas panel.
		this.setPropertiesB.addActionListener(this);
		propertiesFieldsPan.add(setPropertiesPan);
		
		this.propertiesPan.add("North",propertiesFieldsPan);
		this.propertiesPan.add("Center",new Label(""));
		// The properties panel is the first view; canvasPan is not added to the frame until
		// properties are set or an area is loaded.
		this.add("Center",this.propertiesPan);
		// End properties panel
		//Begin options panel for area editor map
		this.canvasPan.setLayout(new BorderLayout());
		// The editor canvas fills the centre of canvasPan and the option controls sit under it, so
		// the canvas size and therefore the block size depend on the space the options leave.
		this.canvasPan.add("Center",this.editCanv);
		Panel areaEditorOptionsPan=new Panel();
		areaEditorOptionsPan.setLayout(new BorderLayout());
		
		Panel buttonsPan=new Panel();
		// Eight rows: five command buttons, the insert-kind row and the insert width and height
		// rows.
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
		// The four insert checkboxes share cbg, so at most one is on and tile starts on; Add
		// Selected and Remove Selected act on whichever one it is.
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
		// The insert width and height apply only to tiles in Add Selected; an empty field means 1
		// and the span is clipped at the area edge.
		editWidthPan.add(new Label("Insert Width(digits only):"));
		editWidthPan.add(this.editWidthTF);
		buttonsPan.add(editWidthPan);
		Panel editHeightPan=new Panel();
		editHeightPan.setLayout(new GridLayout(1,2));
		editHeightPan.add(new Label("Insert Height(digits only):"));
		editHeightPan.add(this.editHeightTF);
		buttonsPan.add(editHeightPan);
		areaEditorOptionsPan.add("West",buttonsPan);
		
		
		// picCanv previews the selected tile, creature or movable at its own size.
		areaEditorOptionsPan.add("Center",this.picCanv);
		Panel statusPan=new Panel();
		statusPan.setLayout(new BorderLayout());
		Panel tileChoicePan=new Panel();
		tileChoicePan.setLayout(new BorderLayout());
		tileChoicePan.add("Center",this.tileList);
		// Choosing a tile here runs itemStateChanged, which prepares the tile's images and records
		// it in statusSelectedTile.
		this.tileList.addItemListener(this);
		statusPan.add("North",tileChoicePan);
		genRan.addActionListener(this);
		// The status area shows the lines built by updateStatus from the status strings.
		statusPan.add("Center",this.statusTA);
		//end status panel
		Panel scrollToWrapperPan=new Panel();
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
		// Do Scroll Now clamps the entered x and y and moves the canvas view so that cell becomes
		// the top-left.
		scrollToWrapperPan.add(this.scrollToNowB);
		this.scrollToNowB.addActionListener(this);
		statusPan.add("East",scrollToWrapperPan);
		areaEditorOptionsPan.add("South",statusPan);
		this.canvasPan.add("South",areaEditorOptionsPan);
		// Menus are attached last, after every panel exists.
		this.initializeMenus();
	}//end constructor accepting String

	/**
	 * Each menu item registers the frame as listener and its label doubles as the command string,
	 * so every label must be distinct from every other command in actionPerformed; for example
	 * Insert Item and Insert Area into Game World reach different branches only because their
	 * texts differ.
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
		this.menuSelectMusic.add(this.menuSelectMusicSet);
		this.menuSelectMusicSet.addActionListener(this);
		this.menuSelectMusic.add(this.menuSelectMusicUnset);
		this.menuSelectMusicUnset.addActionListener(this);
		// Music is a submenu, so its two items are added to it before it is added to Select.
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
		// Pressure Plate is a submenu holding the Set and Unset items.
		this.menuProperties.add(this.menuPropertiesPressurePlate);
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
		// Installing the bar on the frame makes every item reachable.
		this.setMenuBar(rpgEditorMenuBar);
	}//end initializeMenus method

	/**
	 * Lists the file names in the creatures directory, sorted, into listCreatures. The files
	 * themselves are not read here; Select Creature and the creature checkbox read a creature the
	 * first time it is needed.
	 */
	public void initializeCreatures(){
		try{
			String[] strArrCreaturesFiles=new File("creatures").list();
			// File.list returns null when the directory is missing or is not a directory, and the
			// list then stays empty.
			if(strArrCreaturesFiles==null){
				return;
			}//end if(strArrCreaturesFiles==null)
			strArrCreaturesFiles=(String[])strArrCreaturesFiles;
			// String sort compares character codes, so upper-case names come before lower-case
			// ones, for example Zombie before ant.
			Arrays.sort(strArrCreaturesFiles);

			for(int x=0;x<strArrCreaturesFiles.length;x++){
				this.listCreatures.add(strArrCreaturesFiles[x]);
			}//end for
		}catch(Exception excep){
			// Any other failure is printed and the list keeps what was added before it.
			excep.printStackTrace();
		}//end catch
	}//end initializeCreatures method
	
	/**
	 * Same as initializeCreatures for the movables directory, filling listMovables.
	 */
	public void initializeMovables(){
		try{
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
	
	/**
	 * Lists the items directory into listThings and also reads every file as an ItemMod into
	 * hashThings, keyed by file name, so items are ready for insertion without a read at selection
	 * time.
	 */
	public void initializeItems(){
		try{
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
			// Second pass: each file is deserialized in name order; one unreadable file ends the
			// loop through the catch, so later items stay listed but are absent from hashThings
			// until Select Item reads them.
			for(int x=0;x<strArrThingsFiles.length;x++){
				strFilePathMod=strItemModsPath+strArrThingsFiles[x];
				File fileMod=new File(strFilePathMod);
				ObjectInputStream objInstrMod=new ObjectInputStream(new FileInputStream(fileMod));
				ItemMod itemMod=(ItemMod)(objInstrMod.readObject());
				objInstrMod.close();
				// The key is the file name, which is what listThings shows and what
				// statusSelectedItem later holds, so lookups in Add Selected and Insert Item use
				// the same text.
				this.hashThings.put(strArrThingsFiles[x],itemMod);
			}//end for loop
		}catch(Exception excep){
			excep.printStackTrace();
		}//end catch
	}//end initializeItems method



	/**
	 * Lets inner classes such as EditorCanvas pass the frame to a dialog, since this inside them
	 * refers to the inner object.
	 */
	AreaBuilder refThis;

	/**
	 * File menu: load, save and delete area files, and install or remove areas in the game world.
	 */
	Menu menuFile=new Menu("File");
	MenuItem menuFileLoad=new MenuItem("Load Area");
	MenuItem menuFileSave=new MenuItem("Save Area");
	MenuItem menuFileDelete=new MenuItem("Select and Delete an Area");
	MenuItem menuFileInsert=new MenuItem("Insert Area into Game World");
	MenuItem menuFileRemove=new MenuItem("Remove Area from Game World");
	MenuItem menuFileExit=new MenuItem("Exit");

	/**
	 * Select menu: choose the creature, item, movable or quest that later commands use, and the
	 * area's song.
	 */
	Menu menuSelect=new Menu("Select");
	MenuItem menuSelectCreature=new MenuItem("Select Creature");
	MenuItem menuSelectItem=new MenuItem("Select Item");
	MenuItem menuSelectMovable=new MenuItem("Select Movable");
	MenuItem menuSelectQuest=new MenuItem("Select Quest");
	Menu menuSelectMusic=new Menu("Music");
	MenuItem menuSelectMusicSet=new MenuItem("Select Song");
	MenuItem menuSelectMusicUnset=new MenuItem("Remove Song");

	/**
	 * Insert Random menu: add or remove random-spawn templates in vecRandomCreatures,
	 * vecRandomMovables and vecRandomItems.
	 */
	Menu menuRandom=new Menu("Insert Random");
	MenuItem menuRandomInsertCreature=new MenuItem("Insert Creature");
	MenuItem menuRandomRemoveCreature=new MenuItem("Remove Creature");
	MenuItem menuRandomInsertMovable=new MenuItem("Insert Movable");
	MenuItem menuRandomRemoveMovable=new MenuItem("Remove Movable");
	MenuItem menuRandomInsertItem=new MenuItem("Insert Item");
	MenuItem menuRandomRemoveItem=new MenuItem("Remove Item");

	/**Panel for editing the area's name, size, levels and listability*/
	Panel propertiesPan=new Panel();
	/**
	 * The properties fields are read only by the Set Properties branch; later changes go through
	 * the Properties menu dialogs instead.
	 */
	TextField areaNameTF=new TextField();
	TextField areaWidthTF=new TextField();
	TextField areaHeightTF=new TextField();
	TextField areaMinimumLevelTF=new TextField();
	TextField areaMaximumLevelTF=new TextField();
	Checkbox areaIsMovetoListableAreaCB=new Checkbox("Is Listable Area",true);
	/**
	 * Read by Set Properties into blnIsInstanced.
	 */
	Checkbox areaInstanced=new Checkbox("Instanced Area",false);
	Button setPropertiesB=new Button("Set Properties");
	/**
	 * True until the properties panel is replaced by the canvas panel; Save Area does nothing
	 * while it is true, and Load Area swaps the panels itself when it is.
	 */
	boolean blnPropertiesPanShowing=true;

	/**
	 * Properties menu: change area settings after the canvas is shown.
	 */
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

	/**
	 * Find Way menu: add linked locations through the canvas or clear them all.
	 */
	Menu menuFindWay=new Menu("Find Way");
	MenuItem menuFindWayAdd=new MenuItem("Add Location");
	MenuItem menuFindWayDeleteAll=new MenuItem("Delete All Locations");

	/**Holds the editor canvas and the options below it*/
	Panel canvasPan=new Panel();

	/**
	 * Add Selected and Remove Selected act on the block at editCanv.selPoint according to the
	 * insert checkbox that is on.
	 */
	Button addSelected=new Button("Add Selected");
	Button removeSelected=new Button("Remove Selected");

	/**
	 * Rebuilt from the six status strings by updateStatus.
	 */
	TextArea statusTA=new TextArea(3,100);
	/**
	 * Each status string is empty when nothing is chosen, and updateStatus leaves empty ones out.
	 */
	String statusSelectedPoint="";
	String statusSelectedQuest="";
	String statusSelectedTile="";
	String statusSelectedCreature="";
	String statusSelectedItem="";
	String statusSelectedMovable="";

	Button genRan=new Button("Generate Random Area(NOTE: Overwrites whole area)");

	/**
	 * One AreaBlock per grid cell, keyed by AreaBlockKey(x, y, -1); this is the map saved as the
	 * area's grid. Being a TreeMap without a comparator, its keys must be mutually comparable,
	 * which is also what lets freshly built keys find stored entries.
	 */
	TreeMap gridBlocksHash=new TreeMap();
	/**
	 * One StratImage per cell for drawing; it is not saved, and Load Area rebuilds it from each
	 * block's image name through tileHash.
	 */
	TreeMap gridTilesHash=new TreeMap();
	/**
	 * One entry per covered cell, every one pointing to the same CreatureObstacle for a creature
	 * or movable larger than one block; Save Area collapses these back to one entry per obstacle
	 * keyed by its centre, and Load Area spreads them out again.
	 */
	TreeMap gridCreatures2Hash=new TreeMap();

	/**Names of the files in the creatures directory*/
	List listCreatures=new List(5);
	/**
	 * Creature templates by file name, read on first use.
	 */
	Hashtable hashCreatures=new Hashtable();
	/**
	 * Creature images scaled to the canvas block size, filled by ImageInitializerAreaBuilder with
	 * id 0; an entry here is also what lets redrawCreature and Add Selected treat the creature as
	 * ready.
	 */
	Hashtable hashCreatureImage=new Hashtable();
	/**
	 * int[]{width, height} in blocks for each creature, parsed from the end of its image name.
	 */
	Hashtable hashCreatureImageWidthHeight=new Hashtable();
	/**
	 * Creature images scaled to the preview canvas.
	 */
	Hashtable hashCreaturePicImage=new Hashtable();

	/**Names of the files in the movables directory*/
	List listMovables=new List(5);
	/**
	 * The four movable tables mirror the creature ones and are filled with id 2.
	 */
	Hashtable hashMovables=new Hashtable();
	Hashtable hashMovableImage=new Hashtable();
	Hashtable hashMovableImageWidthHeight=new Hashtable();
	Hashtable hashMovablePicImage=new Hashtable();

	/**Names of the files in the items directory*/
	List listThings=new List(5);

	/**ItemMods read from the items directory, keyed by file name*/
	Hashtable hashThings=new Hashtable();

	/**
	 * The grid view; see EditorCanvas.
	 */
	EditorCanvas editCanv=new EditorCanvas();

	/**
	 * Preview of the current selection.
	 */
	PictureCanvas picCanv=new PictureCanvas();

	/**Screen size, used to size the frame*/
	Dimension screenDim;

	/**
	 * Opens EditSpaceDialog on the selected block.
	 */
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
	 * Tile starts selected, matching the grass tile that initializeECanv makes the current tile.
	 */
	Checkbox insertTileCB=new Checkbox("Tile",cbg,true);
	Checkbox insertCreatureCB=new Checkbox("Creature",cbg,false);
	Checkbox insertItemCB=new Checkbox("Item",cbg,false);
	Checkbox insertMovableCB=new Checkbox("Movable",cbg,false);

	/**
	 * Sorted tile names from initializeTiles.
	 */
	List tileList=new List(4);
	/**
	 * Tile name to StratImage, scaled to the block size once the canvas is set up.
	 */
	Hashtable tileHash=new Hashtable();
	/**
	 * Tile previews scaled to the preview canvas, filled on first selection of each tile.
	 */
	Hashtable tilePicHash=new Hashtable();
	/**
	 * Directory of serialized tile images, ending in the separator; set by initializeTiles and
	 * used when a tile is missing from tileHash.
	 */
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

	/**
	 * Span in blocks for tile insertion; see Add Selected.
	 */
	TextField editWidthTF=new TextField();
	TextField editHeightTF=new TextField();

	/**
	 * File name of the area's song from the music directory, or empty for none.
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
	
		
	/**
	 * The name typed for the area; Save Area also uses it as the file name under
	 * uninitializedareas.
	 */
	String strAreaName="";

	/**
	 * Area size in blocks, -1 until set by Set Properties or Load Area.
	 */
	int intAreaWidth=-1;
	int intAreaHeight=-1;

	/**
	 * Entrance cell and its block; Save Area refuses to run while the key is null, and shrinking
	 * the area past it clears both.
	 */
	AreaBlockKey abkAreaEntranceKey;
	AreaBlock abAreaEntranceBlock;

	/**
	 * Level range; Set Properties and the level dialog both require the minimum to be below the
	 * maximum.
	 */
	int intAreaMinimumLevel=0;
	int intAreaMaximumLevel=50;

	/**
	 * Saved as false whenever the area is an arena, whatever this holds.
	 */
	boolean blnAreaIsMovetoListableArea=true;

	/**
	 * Keys of blocks carrying the DEATHRESET option; Edit Space and Add Selected keep it in step
	 * with the blocks, resizing drops keys outside the area, and Save Area needs at least one.
	 */
	Vector vecReviveLocs=new Vector();
	
	/**
	 * StormMod entries, index-aligned with the list in EditStormsDialog.
	 */
	Vector vecStorms=new Vector();

	/**Signifies whether or not this is an arena area*/
	boolean blnIsArenaArea=false;

	/**
	 * The arena command clears it, and the instanced command refuses to set it while the area is
	 * an arena.
	 */
	boolean blnIsInstanced=false;

	/**
	 * Set through its checkbox dialog or from a loaded area, and saved with the area.
	 */
	boolean blnIsLimitedVision=false;

	/**
	 * Find-way locations keyed by their cell; each value is the FindWayLocation built when the
	 * location was added.
	 */
	TreeMap mapFindWay=new TreeMap();
	
	/**
	* @see #findWayImageNew
	*/
	StratImage findWayImage;
	
	StratImage findWayImageNew;
	
	/**
	 * Non-null while a find-way dialog is open; mouseClicked then treats clicks as find-way picks
	 * instead of selections.
	 */
	FindWayDialog findWayDialog;

	/**
	 * True while the next find-way click picks a new location; false while a new location is
	 * pending and the next click must pick the existing location to link it to.
	 */
	boolean blnSelectingNewFindWay=true;

	/**
	 * x and y of the pending new find-way location.
	 */
	int[] findWayLocNew=new int[2];

	/**
	 * How many more double-clicks will be linked to abPressurePlate; 0 means no linking is in
	 * progress.
	 */
	int intPressurePlateCountDown=0;

	/**
	 * The plate block that Set Pressure Plate is linking other blocks to.
	 */
	AreaBlock abPressurePlate;
	
	/**
	 * Random-spawn templates saved with the area; the Insert Random menu adds clones here.
	 */
	Vector vecRandomCreatures=new Vector();
	
	Vector vecRandomMovables=new Vector();
	
	Vector vecRandomItems=new Vector();


	/**
	 * Shows one preview image; the image helpers and the select commands draw into picImage and
	 * then repaint.
	 */
	class PictureCanvas extends Canvas{
		BufferedImage picImage;
		public void paint(Graphics g){
			// Nothing is drawn until initializePCanv has made the image.
			if(picImage!=null){
				g.drawImage(picImage,0,0,this);						
			}//end if(this.picImage!=null)
		}//end paint method
		
		/**
		 * Creates the preview image at the canvas's current size, so it must run after layout has
		 * given the canvas a size; a zero width or height makes the BufferedImage constructor
		 * throw IllegalArgumentException.
		 */
		public void initializePCanv(){
			this.picImage=new BufferedImage(this.getSize().width,this.getSize().height, BufferedImage.TYPE_INT_RGB);					
			this.repaint();
		}//end initializePCanv
	}//end inner class PictureCanvas

    /**
     * Reads one serialized Hashtable of tile name to StratImage, copies it into tileHash and adds
     * the names to tileList in sorted order.
     */
    public void initializeTiles() {
        try {
            String fs = System.getProperty("file.separator");
            // The nested String.valueOf calls return the same text unchanged.
            tileDirStr = String.valueOf(String.valueOf("data" + fs + "image" + fs + "area" + fs + "serialized" + fs));
            ObjectInputStream oStream = new ObjectInputStream(new FileInputStream(new File(String.valueOf(String.valueOf(tileDirStr + "All1X1")))));
            Hashtable hash = (Hashtable) oStream.readObject();
            oStream.close();
            StratImage tile = null;
            String[] keys = null;
            // keys is filled in the Hashtable's enumeration order and sorted afterwards, so the
            // list order does not depend on hashing.
            keys = new String[hash.size()];
            int i = 0;
            Enumeration elements = hash.keys();
            while (elements.hasMoreElements()) {
                keys[i] = (String) elements.nextElement();
                tile = (StratImage) hash.get(keys[i]);
                tileHash.put(keys[i++], tile);
            }
            Arrays.sort(keys);
            for (int j = 0; j < keys.length; j++)
                tileList.add(keys[j]);
        } catch (Exception exc) {
            // On failure tileHash and tileList keep whatever was added before the error.
            exc.printStackTrace();
        }
    }

    /**
     * Rewrites the whole status area in a fixed order: point, quest, tile, creature, item,
     * movable, leaving out empty values.
     */
    public void updateStatus() {
        statusTA.setText("");
        if (statusSelectedPoint.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Selected Point: " + statusSelectedPoint + "\n")));
        if (statusSelectedQuest.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Quest: " + statusSelectedQuest + "\n")));
        if (statusSelectedTile.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Tile: " + statusSelectedTile + "\n")));
        if (statusSelectedCreature.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Creature: " + statusSelectedCreature + "\n")));
        if (statusSelectedItem.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Item: " + statusSelectedItem + "\n")));
        if (statusSelectedMovable.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Movable: " + statusSelectedMovable + "\n")));
    }

    /**
     * Returns an empty string when s is an integer of at least 1, otherwise the message to show.
     * For example an empty field gives Enter number here., abc or a value past int range gives
     * Digits only here. because parseInt throws, and 0 or -3 gives the greater-than-0 message.
     */
    public String validatePositiveInt(String s) {
        if (s.length() == 0) return "Enter number here.";
        int tempInt = -1;
        try {
            tempInt = Integer.parseInt(s);
        } catch (Exception exc) {
            return "Digits only here.";
        }
        if (tempInt < 1) return "Number must be greater than 0.";
        return "";
    }

    /**
     * Like validatePositiveInt but accepts 0; 0 returns the empty string and -1 the
     * greater-or-equal message.
     */
    public String validatePositiveOrZeroInt(String s) {
        if (s.length() == 0) return "Enter number here.";
        int tempInt = -1;
        try {
            tempInt = Integer.parseInt(s);
        } catch (Exception exc) {
            return "Digits only here.";
        }
        if (tempInt < 0) return "Number must be greater than or equal to 0.";
        return "";
    }

	/**
	 * Single handler for every button and menu item of the frame, branching on the command text,
	 * which for AWT buttons and menu items defaults to the label. The commands that act on a cell
	 * return early when no cell is selected, and Save Area returns while the properties panel is
	 * still showing.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String tempStr;
		String tempStrB;

		String actStr = ae.getActionCommand();

		// Validates the properties panel in field order and stops at the first bad field: the
		// message replaces the field's text, the event thread sleeps, and the typed text is put
		// back, so the window handles no other events meanwhile.
		if(actStr.equals("Set Properties"))
		{
			strAreaName = areaNameTF.getText();
			if(strAreaName.length() == 0)
			{
				areaNameTF.setText("Enter name here.");
				try
				{
					Thread.sleep(3000);
				}
				catch(Exception exc)
				{
				}
				areaNameTF.setText("");
				return;
			}

			// Width and height must be at least 1, checked by validatePositiveInt; each passing
			// value is stored at once, before later fields are checked.
			tempStr = areaWidthTF.getText();
			tempStrB = this.validatePositiveInt(tempStr);
			if(tempStrB.length() > 0)
			{
				areaWidthTF.setText(tempStrB);
				try
				{
					Thread.sleep(3500);
				}
				catch(Exception exc)
				{
				}
				areaWidthTF.setText(tempStr);
				return;
			}
			// If reaches here then it is a positive int
			intAreaWidth = Integer.parseInt(tempStr);

			tempStr = areaHeightTF.getText();
			tempStrB = this.validatePositiveInt(tempStr);
			if(tempStrB.length() > 0)
			{
				areaHeightTF.setText(tempStrB);
				try
				{
					Thread.sleep(3500);
				}
				catch(Exception exc)
				{
				}
				areaHeightTF.setText(tempStr);
				return;
			}
			// If reaches here then it is a positive int
			intAreaHeight = Integer.parseInt(tempStr);

			tempStr = areaMinimumLevelTF.getText();
			tempStrB = this.validatePositiveOrZeroInt(tempStr);
			if(tempStrB.length() > 0)
			{
				areaMinimumLevelTF.setText(tempStrB);
				try
				{
					Thread.sleep(3500);
				}
				catch(Exception exc)
				{
				}
				areaMinimumLevelTF.setText(tempStr);
				return;
			}
			// If reaches here then it is a positive or 0 int
			intAreaMinimumLevel = Integer.parseInt(tempStr);
			// The minimum's text is kept so it can be restored if the range check fails after
			// tempStr has been reused for the maximum.
			String strMinLevelText = tempStr;

			tempStr = areaMaximumLevelTF.getText();
			tempStrB = this.validatePositiveOrZeroInt(tempStr);
			if(tempStrB.length() > 0)
			{
				areaMaximumLevelTF.setText(tempStrB);
				try
				{
					Thread.sleep(3500);
				}
				catch(Exception exc)
				{
				}
				areaMaximumLevelTF.setText(tempStr);
				return;
			}
			// If reaches here then it is a positive or 0 int
			intAreaMaximumLevel = Integer.parseInt(tempStr);

			// Equal levels are rejected too; for example minimum 10 and maximum 10 puts the
			// message in both fields and then restores both texts.
			if(intAreaMinimumLevel >= intAreaMaximumLevel)
			{
				areaMinimumLevelTF.setText("Minimum level must be less than maximum level.");
				areaMaximumLevelTF.setText("Minimum level must be less than maximum level.");
				try
				{
					Thread.sleep(3500);
				}
				catch(Exception exc)
				{
				}
				areaMinimumLevelTF.setText(strMinLevelText);
				areaMaximumLevelTF.setText(tempStr);
				return;
			}

			// The two flags are read only after every check has passed; an earlier return leaves
			// them as they were.
			blnAreaIsMovetoListableArea = areaIsMovetoListableAreaCB.getState();
			blnIsInstanced = areaInstanced.getState();

			// Everything is validated, clear the propertiesPan and
			// switch panels
			this.remove(propertiesPan);
			// Swapping the panels and validating first gives both canvases real sizes, which
			// initializeECanv divides into block sizes and initializePCanv allocates from; the
			// second validate and repaint then show the filled grid.
			this.add("Center",canvasPan);
			this.invalidate();
			this.validate();
			this.repaint();
			// true fills every cell of the new area with a grass block and tile, replacing
			// whatever the grid maps held.
			editCanv.initializeECanv(true);
			picCanv.initializePCanv();
			this.invalidate();
			this.validate();
			this.repaint();
			// From here Save Area is allowed and Load Area skips the panel swap.
			blnPropertiesPanShowing = false;
		}
		else if(actStr.equals("View Properties"))
		{
			// Shows the name, size, entrance, levels and listable flag as they are when it opens.
			ViewPropertiesDialog vpD = new ViewPropertiesDialog(this);
			vpD.show();
		}
		else if(actStr.equals("Area Name"))
		{
			// Changes only strAreaName; a file saved earlier under the old name stays where it is,
			// and the next save writes a new file under the new name.
			InputDialog iD = new InputDialog(this,"Area Name Dialog","Area Name:");
			iD.show();
			if(iD.isCanceled()){return;}
			strAreaName = iD.getText();
		}
		else if(actStr.equals("Area Width and Height"))
		{
			// Asks for width then height, each repeated until valid or cancelled; cancelling
			// either leaves the area unchanged.
			String stringWidth = "";
			String stringHeight = "";

			InputDialog iD;
			while(true)
			{
				iD = new InputDialog(this,"Area Width Dialog","Area Width:");
				iD.show();
				if(iD.isCanceled()){return;}
				stringWidth = iD.getText();
				tempStr = this.validatePositiveInt(stringWidth);
				if(tempStr.length() <= 0){break;}
				new MessageDialog(this,"Error With Area Width",tempStr).show();
			}
			while(true)
			{
				iD = new InputDialog(this,"Area Height Dialog","Area Height:");
				iD.show();
				if(iD.isCanceled()){return;}
				stringHeight = iD.getText();
				tempStr = this.validatePositiveInt(stringHeight);
				if(tempStr.length() <= 0){break;}
				new MessageDialog(this,"Error With Area Height",tempStr).show();
			}

			int intOldW = intAreaWidth;
			int intOldH = intAreaHeight;
			int intNewW = Integer.parseInt(stringWidth);
			int intNewH = Integer.parseInt(stringHeight);

			// Find ways are only examined when the area shrinks in at least one direction.
			boolean blnValidationSomething = false;
			if(intNewW < intOldW)
			{
				blnValidationSomething = true;
			}
			else if(intNewH < intOldH)
			{
				blnValidationSomething = true;
			}

			// The inner loop sets the flag again only if some find-way key lies outside the new
			// bounds; for example shrinking 20 by 20 to 15 by 20 with a location at (16, 3) brings
			// up the prompt, and confirming clears every location, not just that one.
			if(blnValidationSomething)
			{
				{
					blnValidationSomething = false;
					Iterator loopItr = mapFindWay.entrySet().iterator();
					while(loopItr.hasNext())
					{
						Map.Entry loopEntry = (Map.Entry) loopItr.next();
						AreaBlockKey loopKey = (AreaBlockKey) loopEntry.getKey();
						if(loopKey.getX() >= intNewW)
						{
							blnValidationSomething = true;
							break;
						}
						if(loopKey.getY() >= intNewH)
						{
							blnValidationSomething = true;
							break;
						}
					}
				}
				if(blnValidationSomething)
				{
					ConfirmInputDialog ciD = new ConfirmInputDialog(
						this,"Set Area Width and Height Dialog","Setting new width and height would remove all find ways. Do you want to continue?"
					);
					ciD.show();
					if(ciD.isCanceled()){return;}
					mapFindWay.clear();
				}
			}

			// Set the new values
			intAreaWidth = intNewW;
			// The old size stays in intOldW and intOldH for the block updates below, which compare
			// old against new.
			intAreaHeight = intNewH;

			// If the new width and height makes the visibleX and visibleY
			// outside the view range then they get made into acceptable
			// values
			if(editCanv.intVisibleX > (intAreaWidth - CharCanvas2.blocksInScreen))
			{
				// The view origin may be at most the size less one screen of blocks and not below
				// 0, so an area narrower than a screen is shown from column 0.
				editCanv.intVisibleX = intAreaWidth - CharCanvas2.blocksInScreen;
				if(editCanv.intVisibleX < 0){editCanv.intVisibleX = 0;}
			}
			if(editCanv.intVisibleY > (intAreaHeight - CharCanvas2.blocksInScreen))
			{
				editCanv.intVisibleY = intAreaHeight - CharCanvas2.blocksInScreen;
				if(editCanv.intVisibleY < 0){editCanv.intVisibleY = 0;}
			}

			// If the new width and height are outside the selPoint then they
			// get made into acceptable values and the status is updated
			if(editCanv.selPoint != null)
			{
				// A selection outside the new bounds is moved to the nearest edge cell; for
				// example (18, 5) becomes (14, 5) when the width drops to 15, and the status line
				// is refreshed.
				if(editCanv.selPoint.x >= intAreaWidth)
				{
					if(editCanv.selPoint.y >= intAreaHeight)
					{
						editCanv.selPoint = new Point(intAreaWidth - 1,intAreaHeight - 1);
						statusSelectedPoint = editCanv.selPoint.toString();
						this.updateStatus();
					}
					else
					{
						editCanv.selPoint = new Point(intAreaWidth - 1,editCanv.selPoint.y);
						statusSelectedPoint = editCanv.selPoint.toString();
						this.updateStatus();
					}
				}
				else if(editCanv.selPoint.y >= intAreaHeight)
				{
					editCanv.selPoint = new Point(editCanv.selPoint.x,intAreaHeight - 1);
					statusSelectedPoint = editCanv.selPoint.toString();
					this.updateStatus();
				}
			}

			// If the areaEntranceKey is now outside the area it gets removed.
			if(abkAreaEntranceKey != null)
			{
				// The entrance is cleared, not moved, when it falls outside; Save Area will then
				// ask for a new one.
				if(abkAreaEntranceKey.getX() >= intAreaWidth)
				{
					abkAreaEntranceKey = null;
					abAreaEntranceBlock = null;
				}
				else if(abkAreaEntranceKey.getY() >= intAreaHeight)
				{
					abkAreaEntranceKey = null;
					abAreaEntranceBlock = null;
				}
			}

			// If the revive Locs are now outside the area then they get removed.
			for(int loopI = 0; loopI < vecReviveLocs.size(); loopI++)
			{
				// After a removal loopI is stepped back so the element that slid into that index
				// is checked too; without it two neighbouring keys outside the area would leave
				// one behind.
				AreaBlockKey abKey = (AreaBlockKey)vecReviveLocs.elementAt(loopI);
				if(abKey.getX() >= intAreaWidth)
				{
					vecReviveLocs.removeElementAt(loopI);
					loopI--;
				}
				else if(abKey.getY() >= intAreaHeight)
				{
					vecReviveLocs.removeElementAt(loopI);
					loopI--;
				}
			}

			// Blocks and tiles outside the new size are removed, together with
			// every piece of any creature standing on them. Where the area
			// grows, new grass blocks and tiles are added.
			if(intAreaWidth <= intOldW)
			{
				// Four cases follow from whether each dimension shrank or grew. When both shrink,
				// the bottom-right corner, the right strip above the new height and the bottom
				// strip left of the new width are removed, which together cover every cell outside
				// the new size.
				if(intAreaHeight <= intOldH)
				{
					// Remove extra grid blocks and tiles in the bottom right corner
					for(int loopX = intAreaWidth; loopX < intOldW; loopX++)
					{
						for(int loopY = intAreaHeight; loopY < intOldH; loopY++)
						{
							gridBlocksHash.remove(new AreaBlockKey(loopX,loopY,-1));
							gridTilesHash.remove(new AreaBlockKey(loopX,loopY,-1));

							// The cell's creature entry is removed and, if a creature stood there,
							// every other cell of its footprint too, so no part of it is left
							// inside the area.
							Object tempCob = gridCreatures2Hash.remove(new AreaBlockKey(loopX,loopY,-1));
							if(tempCob != null)
							{
								Obstacle removedObst = ((CreatureObstacle)tempCob).getObstacle();
								int intRemThX = removedObst.getThX();
								int intRemThY = removedObst.getThY();
								int intRemThWidth = removedObst.getThWidth();
								int intRemThHeight = removedObst.getThHeight();
								// The footprint is centred on thX and thY: start is the centre
								// less half the size rounded down, and end is exclusive. A width
								// of 3 at thX 10 covers 9 to 11; a width of 2 covers 9 and 10.
								int intRemRealXStart = intRemThX - (intRemThWidth / 2);
								int intRemRealXEnd = intRemRealXStart + intRemThWidth;
								int intRemRealYStart = intRemThY - (intRemThHeight / 2);
								int intRemRealYEnd = intRemRealYStart + intRemThHeight;

								for(int intInnerX = intRemRealXStart; intInnerX < intRemRealXEnd; intInnerX++)
								{
									for(int intInnerY = intRemRealYStart; intInnerY < intRemRealYEnd; intInnerY++)
									{
										AreaBlockKey abkTemp = new AreaBlockKey(
											intInnerX,intInnerY,-1
										);
										gridCreatures2Hash.remove(abkTemp);
									}
								}
							}
						}
					}
					// Remove extra grid blocks and tiles on the right side
					// above the new height
					for(int loopX = intAreaWidth; loopX < intOldW; loopX++)
					{
						// Right strip: old columns past the new width, rows still inside the new
						// height.
						for(int loopY = 0; loopY < intAreaHeight; loopY++)
						{
							gridBlocksHash.remove(new AreaBlockKey(loopX,loopY,-1));
							gridTilesHash.remove(new AreaBlockKey(loopX,loopY,-1));

							Object tempCob = gridCreatures2Hash.remove(new AreaBlockKey(loopX,loopY,-1));
							if(tempCob != null)
							{
								Obstacle removedObst = ((CreatureObstacle)tempCob).getObstacle();
								int intRemThX = removedObst.getThX();
								int intRemThY = removedObst.getThY();
								int intRemThWidth = removedObst.getThWidth();
								int intRemThHeight = removedObst.getThHeight();
								int intRemRealXStart = intRemThX - (intRemThWidth / 2);
								int intRemRealXEnd = intRemRealXStart + intRemThWidth;
								int intRemRealYStart = intRemThY - (intRemThHeight / 2);
								int intRemRealYEnd = intRemRealYStart + intRemThHeight;

								for(int intInnerX = intRemRealXStart; intInnerX < intRemRealXEnd; intInnerX++)
								{
									for(int intInnerY = intRemRealYStart; intInnerY < intRemRealYEnd; intInnerY++)
									{
										AreaBlockKey abkTemp = new AreaBlockKey(
											intInnerX,intInnerY,-1
										);
										gridCreatures2Hash.remove(abkTemp);
									}
								}
							}
						}
					}
					// Remove extra grid blocks and tiles on the bottom
					// left of the new width
					for(int loopX = 0; loopX < intAreaWidth; loopX++)
					{
						// Bottom strip: columns still inside the new width, rows past the new
						// height.
						for(int loopY = intAreaHeight; loopY < intOldH; loopY++)
						{
							gridBlocksHash.remove(new AreaBlockKey(loopX,loopY,-1));
							gridTilesHash.remove(new AreaBlockKey(loopX,loopY,-1));

							Object tempCob = gridCreatures2Hash.remove(new AreaBlockKey(loopX,loopY,-1));
							if(tempCob != null)
							{
								Obstacle removedObst = ((CreatureObstacle)tempCob).getObstacle();
								int intRemThX = removedObst.getThX();
								int intRemThY = removedObst.getThY();
								int intRemThWidth = removedObst.getThWidth();
								int intRemThHeight = removedObst.getThHeight();
								int intRemRealXStart = intRemThX - (intRemThWidth / 2);
								int intRemRealXEnd = intRemRealXStart + intRemThWidth;
								int intRemRealYStart = intRemThY - (intRemThHeight / 2);
								int intRemRealYEnd = intRemRealYStart + intRemThHeight;

								for(int intInnerX = intRemRealXStart; intInnerX < intRemRealXEnd; intInnerX++)
								{
									for(int intInnerY = intRemRealYStart; intInnerY < intRemRealYEnd; intInnerY++)
									{
										AreaBlockKey abkTemp = new AreaBlockKey(
											intInnerX,intInnerY,-1
										);
										gridCreatures2Hash.remove(abkTemp);
									}
								}
							}
						}
					}
				}
				else
				{
					// Remove extra grid blocks and tiles on the right
					for(int loopX = intAreaWidth; loopX < intOldW; loopX++)
					{
						// Width shrank while height grew or stayed: every row of the cut columns
						// is dropped, then grass rows are added below across the new width.
						for(int loopY = 0; loopY < intOldH; loopY++)
						{
							gridBlocksHash.remove(new AreaBlockKey(loopX,loopY,-1));
							gridTilesHash.remove(new AreaBlockKey(loopX,loopY,-1));

							Object tempCob = gridCreatures2Hash.remove(new AreaBlockKey(loopX,loopY,-1));
							if(tempCob != null)
							{
								Obstacle removedObst = ((CreatureObstacle)tempCob).getObstacle();
								int intRemThX = removedObst.getThX();
								int intRemThY = removedObst.getThY();
								int intRemThWidth = removedObst.getThWidth();
								int intRemThHeight = removedObst.getThHeight();
								int intRemRealXStart = intRemThX - (intRemThWidth / 2);
								int intRemRealXEnd = intRemRealXStart + intRemThWidth;
								int intRemRealYStart = intRemThY - (intRemThHeight / 2);
								int intRemRealYEnd = intRemRealYStart + intRemThHeight;

								for(int intInnerX = intRemRealXStart; intInnerX < intRemRealXEnd; intInnerX++)
								{
									for(int intInnerY = intRemRealYStart; intInnerY < intRemRealYEnd; intInnerY++)
									{
										AreaBlockKey abkTemp = new AreaBlockKey(
											intInnerX,intInnerY,-1
										);
										gridCreatures2Hash.remove(abkTemp);
									}
								}
							}
						}
					}
					// Add extra grid blocks and tiles on the bottom
					Object tempCob = tileHash.get("terraingrass1, 1, 1");
					// Every new cell shares this one grass StratImage and gets its own enterable
					// AreaBlock naming the grass tile, the same as initializeECanv creates.
					StratImage sImg = (StratImage)tempCob;
					for(int loopX = 0; loopX < intAreaWidth; loopX++)
					{
						for(int loopY = intOldH; loopY < intAreaHeight; loopY++)
						{
							gridTilesHash.put(new AreaBlockKey(loopX,loopY,-1),sImg);

							AreaBlock abTemp = new AreaBlock();
							abTemp.setKey(new AreaBlockKey(loopX,loopY,-1));
							abTemp.enterable = new Boolean(true);
							abTemp.setStrStratImage("terraingrass1, 1, 1");
							gridBlocksHash.put(new AreaBlockKey(loopX,loopY,-1),abTemp);
						}
					}
				}
			}
			else
			{
				// Width grew. If height shrank or stayed, the cut rows are removed across the old
				// width, then new columns are added down to the new height; for example 10 by 10
				// to 12 by 8 removes 20 cells and adds 16.
				if(intAreaHeight <= intOldH)
				{
					// Remove extra grid blocks and tiles on the bottom
					for(int loopX = 0; loopX < intOldW; loopX++)
					{
						for(int loopY = intAreaHeight; loopY < intOldH; loopY++)
						{
							gridBlocksHash.remove(new AreaBlockKey(loopX,loopY,-1));
							gridTilesHash.remove(new AreaBlockKey(loopX,loopY,-1));

							Object tempCob = gridCreatures2Hash.remove(new AreaBlockKey(loopX,loopY,-1));
							if(tempCob != null)
							{
								Obstacle removedObst = ((CreatureObstacle)tempCob).getObstacle();
								int intRemThX = removedObst.getThX();
								int intRemThY = removedObst.getThY();
								int intRemThWidth = removedObst.getThWidth();
								int intRemThHeight = removedObst.getThHeight();
								int intRemRealXStart = intRemThX - (intRemThWidth / 2);
								int intRemRealXEnd = intRemRealXStart + intRemThWidth;
								int intRemRealYStart = intRemThY - (intRemThHeight / 2);
								int intRemRealYEnd = intRemRealYStart + intRemThHeight;

								for(int intInnerX = intRemRealXStart; intInnerX < intRemRealXEnd; intInnerX++)
								{
									for(int intInnerY = intRemRealYStart; intInnerY < intRemRealYEnd; intInnerY++)
									{
										AreaBlockKey abkTemp = new AreaBlockKey(
											intInnerX,intInnerY,-1
										);
										gridCreatures2Hash.remove(abkTemp);
									}
								}
							}
						}
					}
					// Add the extra grid blocks and tiles to the right of the
					// old width to the new width and from the top to the new
					// height
					Object tempCob = tileHash.get("terraingrass1, 1, 1");
					StratImage sImg = (StratImage)tempCob;
					// New columns right of the old width, down to the new height.
					for(int loopX = intOldW; loopX < intAreaWidth; loopX++)
					{
						for(int loopY = 0; loopY < intAreaHeight; loopY++)
						{
							gridTilesHash.put(new AreaBlockKey(loopX,loopY,-1),sImg);

							AreaBlock abTemp = new AreaBlock();
							abTemp.setKey(new AreaBlockKey(loopX,loopY,-1));
							abTemp.enterable = new Boolean(true);
							abTemp.setStrStratImage("terraingrass1, 1, 1");
							gridBlocksHash.put(new AreaBlockKey(loopX,loopY,-1),abTemp);
						}
					}
				}
				else
				{
					// Add the extra grid blocks and tiles to the right of the
					// old width to the new width and from the top to the new
					// height
					Object tempCob = tileHash.get("terraingrass1, 1, 1");
					StratImage sImg = (StratImage)tempCob;
					// Both grew: first the new columns at the full new height, then new rows under
					// the old width, so the bottom-right corner is filled exactly once.
					for(int loopX = intOldW; loopX < intAreaWidth; loopX++)
					{
						for(int loopY = 0; loopY < intAreaHeight; loopY++)
						{
							gridTilesHash.put(new AreaBlockKey(loopX,loopY,-1),sImg);

							AreaBlock abTemp = new AreaBlock();
							abTemp.setKey(new AreaBlockKey(loopX,loopY,-1));
							abTemp.enterable = new Boolean(true);
							abTemp.setStrStratImage("terraingrass1, 1, 1");
							gridBlocksHash.put(new AreaBlockKey(loopX,loopY,-1),abTemp);
						}
					}

					// Add the extra grid blocks and tiles below the old
					// height to the new height, left of the old width
					for(int loopX = 0; loopX < intOldW; loopX++)
					{
						for(int loopY = intOldH; loopY < intAreaHeight; loopY++)
						{
							gridTilesHash.put(new AreaBlockKey(loopX,loopY,-1),sImg);

							AreaBlock abTemp = new AreaBlock();
							abTemp.setKey(new AreaBlockKey(loopX,loopY,-1));
							abTemp.enterable = new Boolean(true);
							abTemp.setStrStratImage("terraingrass1, 1, 1");
							gridBlocksHash.put(new AreaBlockKey(loopX,loopY,-1),abTemp);
						}
					}
				}
			}

			// Makes the next paint redraw the whole visible window from the maps.
			editCanv.updateScroller = true;
			editCanv.repaint();
		}
		else if(actStr.equals("Area Minimum and Maximum Level"))
		{
			// Same pattern as width and height: both values must pass validatePositiveOrZeroInt
			// before the range check, and nothing changes unless everything passes.
			String strMinL = "";
			String strMaxL = "";

			InputDialog iD;
			while(true)
			{
				iD = new InputDialog(this,"Area Minimum Level Dialog","Area Minimum Level:");
				iD.show();
				if(iD.isCanceled()){return;}
				strMinL = iD.getText();
				tempStr = this.validatePositiveOrZeroInt(strMinL);
				if(tempStr.length() <= 0){break;}
				new MessageDialog(this,"Error With Area Minimum Level",tempStr).show();
			}
			while(true)
			{
				iD = new InputDialog(this,"Area Maximum Level Dialog","Area Maximum Level:");
				iD.show();
				if(iD.isCanceled()){return;}
				strMaxL = iD.getText();
				tempStr = this.validatePositiveOrZeroInt(strMaxL);
				if(tempStr.length() <= 0){break;}
				new MessageDialog(this,"Error With Area Maximum Level",tempStr).show();
			}

			// Must now check that minimum level is less than maximum level
			int intmin = Integer.parseInt(strMinL);
			int intmax = Integer.parseInt(strMaxL);

			// Equal values are rejected as well; the previous levels stay.
			if(intmin >= intmax)
			{
				new MessageDialog(
					this,
					"Error With Area Minimum and Maximum Level",
					"Minimum level must be less than maximum level."
				).show();
				return;
			}

			intAreaMinimumLevel = intmin;
			intAreaMaximumLevel = intmax;
		}
		else if(actStr.equals("Area Is Listable Area"))
		{
			// The dialog starts checked whatever the current value is.
			CheckboxDialog cD = new CheckboxDialog(
				this,"Area Is Listable Area Dialog","Is Listable Area",true
			);
			cD.show();
			if(cD.isCanceled()){return;}

			blnAreaIsMovetoListableArea = cD.getCBState();
		}
		else if(actStr.equals("Set Selected Block to Area Entrance Block"))
		{
			// The selection must lie inside the area; the block found at that cell is stored
			// alongside the key.
			if(editCanv.selPoint == null){return;}
			if((editCanv.selPoint.x < 0) || (editCanv.selPoint.x >= intAreaWidth)){return;}
			if((editCanv.selPoint.y < 0) || (editCanv.selPoint.y >= intAreaHeight)){return;}
			abkAreaEntranceKey = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);
			abAreaEntranceBlock = (AreaBlock)gridBlocksHash.get(abkAreaEntranceKey);
		}
		else if(actStr.equals("View Revive Locations"))
		{
			// Builds a throwaway list of the keys' text for viewing only.
			List tempList = new List(5);
			for(int loopI = 0; loopI < vecReviveLocs.size(); loopI++)
			{
				tempList.add(vecReviveLocs.elementAt(loopI).toString() );
			}
			ListViewDialog lvd = new ListViewDialog(this,tempList);
			lvd.show();
		}
		else if(actStr.equals("Edit Storms"))
		{
			// The dialog edits vecStorms directly.
			EditStormsDialog esD = new EditStormsDialog(this);
			esD.show();
		}
		else if(actStr.equals("Area Is Arena Area"))
		{
			CheckboxDialog cD = new CheckboxDialog(this,"Area Is Arena Area Dialog","Is Arena Area",false);
			cD.show();
			if(cD.isCanceled()){return;}

			blnIsArenaArea = cD.getCBState();
			// Setting arena clears the instanced flag; clearing arena leaves it as it is.
			if(blnIsArenaArea){blnIsInstanced = false;}
		}
		else if(actStr.equals("Is Instanced Area"))
		{
			// The instanced dialog is refused while the area is an arena.
			if(blnIsArenaArea)
			{
				new MessageDialog(
					this,"Is Instanced Area Dialog","Arena areas can't be instanced."
				).show();
				return;
			}
			else
			{
				CheckboxDialog cD = new CheckboxDialog(
					this,"Area Is Instanced Area Dialog","Is Instanced Area",false
				);
				cD.show();
				if(cD.isCanceled()){return;}

				blnIsInstanced = cD.getCBState();
			}
		}
		else if(actStr.equals("Is Limited Vision"))
		{
			CheckboxDialog cD = new CheckboxDialog(
				this,"Area Has Limited Vision Dialog","Has Limited Vision",false
			);
			cD.show();
			if(cD.isCanceled()){return;}

			blnIsLimitedVision = cD.getCBState();
		}
		else if(actStr.equals("Set Pressure Plate"))
		{
			// Links the selected block, as a plate, to the next N blocks the user double-clicks;
			// mouseClicked does the linking while intPressurePlateCountDown is above 0.
			if(editCanv.selPoint == null){return;}

			InputDialog iD = new InputDialog(
				this,"Set Pressure Plate Dialog","Number of area blocks to affect:"
			);
			iD.show();
			if(iD.isCanceled()){return;}
			tempStr = iD.getText();

			// A non-integer or a value below 1 shows a message and leaves no linking in progress.
			int intNum = -1;
			try
			{
				intNum = Integer.parseInt(tempStr);
			}
			catch(Exception exc)
			{
				new MessageDialog(
					this,
					"Set Pressure Plate Dialog",
					"Error. Number to affect must be an integer."
				).show();
				return;
			}
			if(intNum < 1)
			{
				new MessageDialog(
					this,
					"Set Pressure Plate Dialog",
					"Error. Number to affect must be positive integer."
				).show();
				return;
			}


			new MessageDialog(
				this,
				"Set Pressure Plate Dialog",
				"Double click in the canvas to choose blocks."
			).show();
			// The countdown is set after the modal message has closed. If no block exists at the
			// selected cell the countdown drops back to 0 and no linking happens.
			intPressurePlateCountDown = intNum;
			AreaBlockKey abk = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);
			abPressurePlate = (AreaBlock)gridBlocksHash.get(abk);
			if(abPressurePlate == null)
			{
				intPressurePlateCountDown = 0;
			}
		}
		else if(actStr.equals("Unset Pressure Plate"))
		{
			// Undoes the plate at the selected cell: for each block it affects, the plate's key is
			// removed from that block's to-list, then the plate's from-list is emptied. Any
			// linking still in progress is cancelled first.
			if(editCanv.selPoint == null){return;}

			intPressurePlateCountDown = 0;
			AreaBlockKey abk = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);
			AreaBlock ab = (AreaBlock)gridBlocksHash.get(abk);
			if(ab == null){return;}

			Vector v1 = ab.getPressurePlateFromKeys();
			for(int loopI = 0; loopI < v1.size(); loopI++)
			{
				AreaBlockKey compabk = (AreaBlockKey)v1.elementAt(loopI);
				AreaBlock compab = (AreaBlock)gridBlocksHash.get(compabk);
				if(compab == null){continue;}
				Vector v2 = compab.getPressurePlateToKeys();
				for(int loopJ = 0; loopJ < v2.size(); loopJ++)
				{
					AreaBlockKey compabk2 = (AreaBlockKey)v2.elementAt(loopJ);
					// Keys are matched by their x, y and depth values, since the stored key
					// objects need not be the same instances; only the first match in each list is
					// removed.
					if(compabk2.blockX.intValue() == abk.blockX.intValue())
					{
						if(compabk2.blockY.intValue() == abk.blockY.intValue())
						{
							if(compabk2.blockD.intValue() == abk.blockD.intValue())
							{
								v2.removeElementAt(loopJ);
								break;
							}
						}
					}
				}
			}
			v1.removeAllElements();
		}
		else if(actStr.equals("Add Location"))
		{
			// The dialog is not modal, so the canvas keeps receiving clicks while it is open; see
			// mouseClicked.
			findWayDialog = new FindWayDialog(this);
			findWayDialog.show();
		}
		else if(actStr.equals("Delete All Locations"))
		{
			// The keys are copied before the map is cleared, so each location's cell can still be
			// redrawn without its marker.
			Iterator loopItr = new TreeMap(mapFindWay).entrySet().iterator();
			mapFindWay.clear();
			while(loopItr.hasNext())
			{
				Map.Entry loopEntry = (Map.Entry) loopItr.next();
				AreaBlockKey loopKey = (AreaBlockKey) loopEntry.getKey();
				int[] intlet = new int[2];
				intlet[0] = loopKey.getX();
				intlet[1] = loopKey.getY();
				editCanv.redrawGridLoc(intlet);
			}
		}
		else if(actStr.equals("Do Scroll Now"))
		{
			// The scroll fields are checked like the properties fields: message, sleep on the
			// event thread, then the typed text restored.
			String sx = scrollToXTF.getText();
			if(sx.length() == 0)
			{
				scrollToXTF.setText("Enter x digits here");
				try
				{
					Thread.sleep(3500);
				}
				catch(Exception exc)
				{
				}
				scrollToXTF.setText("");
				return;
			}
			int ix = -1;
			try
			{
				ix = Integer.parseInt(sx);
			}
			catch(Exception exc)
			{
				scrollToXTF.setText("Digits only.");
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception exc2)
				{
				}
				scrollToXTF.setText(sx);
				return;
			}
			String sy = scrollToYTF.getText();
			if(sy.length() == 0)
			{
				scrollToYTF.setText("Enter y digit here");
				try
				{
					Thread.sleep(3500);
				}
				catch(Exception exc)
				{
				}
				scrollToYTF.setText("");
				return;
			}
			int iy = -1;
			try
			{
				iy = Integer.parseInt(sy);
			}
			catch(Exception exc)
			{
				scrollToYTF.setText("Digits only.");
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception exc2)
				{
				}
				scrollToYTF.setText(sy);
				return;
			}
			// Coordinates are clamped to the range a full screen can start at, then the canvas is
			// told to redraw everything.
			if(ix < 0){ix = 0;}
			else if(ix > (intAreaWidth - CharCanvas2.blocksInScreen)){ix = intAreaWidth - CharCanvas2.blocksInScreen;}
			if(iy < 0){iy = 0;}
			else if(iy > (intAreaHeight - CharCanvas2.blocksInScreen)){iy = intAreaHeight - CharCanvas2.blocksInScreen;}
			editCanv.intVisibleX = ix;
			editCanv.intVisibleY = iy;
			editCanv.updateScroller = true;
			editCanv.repaint();
		}
		else if(actStr.equals("Load Area"))
		{
			try
			{
				// Lists every file in uninitializedareas; if the directory is missing, list
				// returns null and the resulting exception is printed by the outer catch.
				File tempFile = new File("uninitializedareas");
				String[] strArrTemp = tempFile.list();
				List listTemp = new List(5);
				for(int loopI = 0; loopI < strArrTemp.length; loopI++)
				{
					listTemp.add(strArrTemp[loopI]);
				}
				ListDialog listD = new ListDialog(this,listTemp);
				listD.show();
				// ListDialog is modal, so show returns only after Select or Cancel; the selection
				// is then read from listTemp, which keeps it after the dialog closes.
				if(listD.didSelect == false){return;}

				tempStrB = listTemp.getSelectedItem();
				tempStr = System.getProperty("file.separator");
				tempStr = "uninitializedareas" + tempStr + tempStrB;
				File tempFileB = new File(tempStr);

				FileInputStream fisArea = new FileInputStream(tempFileB);
				AreaBlockGroup loadedABG;
				// The finally closes the file whether or not the read succeeds.
				try
				{
					ObjectInputStream ois = new ObjectInputStream(
						new BufferedInputStream(fisArea)
					);
					loadedABG = (AreaBlockGroup)ois.readObject();
				}
				finally
				{
					fisArea.close();
				}

				// The first load goes straight to the canvas; false skips the grass fill because
				// the grid comes from the file.
				if(blnPropertiesPanShowing)
				{
					this.remove(propertiesPan);
					this.add("Center",canvasPan);
					this.invalidate();
					this.validate();
					this.repaint();
					editCanv.initializeECanv(false);
					picCanv.initializePCanv();
					this.invalidate();
					this.validate();
					this.repaint();
					blnPropertiesPanShowing = false;
				}

				strAreaName = loadedABG.getName();
				intAreaWidth = loadedABG.getWidth();
				intAreaHeight = loadedABG.getHeight();
				// The view returns to the top-left and the old selection is cleared, because it
				// may lie outside the loaded area.
				editCanv.intVisibleX = 0;
				editCanv.intVisibleY = 0;
				editCanv.selPoint = null;
				statusSelectedPoint = "";
				this.updateStatus();
				abkAreaEntranceKey = loadedABG.getEntranceKey();
				intAreaMinimumLevel = loadedABG.getMinimumLevel();
				intAreaMaximumLevel = loadedABG.getMaximumLevel();
				blnAreaIsMovetoListableArea = loadedABG.getIsMovetoListableArea();
				// The loaded grid map becomes the live one before the entrance block is looked up
				// in it.
				gridBlocksHash = loadedABG.getGridLocMap();
				abAreaEntranceBlock = (AreaBlock)gridBlocksHash.get(abkAreaEntranceKey);
				// Now must fill gridCreatures2Hash with the creaturesMap
				TreeMap creaturesMap = loadedABG.getMapCreatures();
				CreatureObstacle tempCreatureObst;
				int intRealXStart;
				int intRealXEnd;
				int intRealYStart;
				int intRealYEnd;
				AreaBlockKey tempKey;
				String tempStringLoad;
				StratImage tempSImage;
				// gridCreatures2Hash is rebuilt from the saved one-entry-per-obstacle map by
				// spreading each obstacle over its footprint.
				gridCreatures2Hash.clear();
				{
					Iterator loopItr = creaturesMap.entrySet().iterator();
					while(loopItr.hasNext())
					{
						Map.Entry loopEntry = (Map.Entry) loopItr.next();
						tempCreatureObst = (CreatureObstacle) loopEntry.getValue();
						boolean blnIsCreature = true;
						tempStringLoad = tempCreatureObst.getObstacle().stratName;
						// The part of stratName after the last slash decides the kind: a name
						// starting with movable is a movable, anything else a creature.
						tempStringLoad = tempStringLoad.substring(tempStringLoad.lastIndexOf('/') + 1);
						if(tempStringLoad.startsWith("movable"))
						{
							blnIsCreature = false;
						}
						tempStr = tempCreatureObst.getObstacle().stratName;
						if(blnIsCreature)
						{
							// A creature not seen before is stored as a template, its image read
							// from urlStr plus stratName and prepared with id 0, the last seven
							// characters of stratName giving the size text.
							if(hashCreatures.containsKey(tempCreatureObst.getFileName()) == false)
							{
								try
								{
									hashCreatures.put(tempCreatureObst.getFileName(),tempCreatureObst);
									ObjectInputStream ois2 = new ObjectInputStream(
										new FileInputStream(
											new File(new URL(urlStr + tempStr).getFile())
										)
									);
									tempSImage = (StratImage)ois2.readObject();
									ois2.close();
									ImageInitializerAreaBuilder iiac = new ImageInitializerAreaBuilder(
										0,
										tempCreatureObst.getFileName(),
										tempSImage,
										tempStr.substring(tempStr.length() - 7)
									);
									iiac.start();
									// join makes the thread run to completion before the next
									// obstacle, so the image tables are filled before any drawing
									// needs them.
									iiac.join();
								}
								catch(Exception exc)
								{
			exc.printStackTrace();
								}
							}
						}
						else
						{
							// Movables follow the same path with id 2.
							if(hashMovables.containsKey(tempCreatureObst.getFileName()) == false)
							{
								try
								{
									hashMovables.put(tempCreatureObst.getFileName(),tempCreatureObst);
									ObjectInputStream ois2 = new ObjectInputStream(
										new FileInputStream(
											new File(new URL(urlStr + tempStr).getFile())
										)
									);
									tempSImage = (StratImage)ois2.readObject();
									ois2.close();
									ImageInitializerAreaBuilder iiac = new ImageInitializerAreaBuilder(
										2,
										tempCreatureObst.getFileName(),
										tempSImage,
										tempStr.substring(tempStr.length() - 7)
									);
									iiac.start();
									iiac.join();
								}
								catch(Exception exc)
								{
			exc.printStackTrace();
								}
							}
						}

						// Every covered cell gets this obstacle, using the same centred footprint
						// as the rest of the editor.
						Obstacle tempObst = tempCreatureObst.getObstacle();
						intRealXStart = tempObst.getThX() - (tempObst.getThWidth() / 2);
						intRealXEnd = intRealXStart + tempObst.getThWidth();
						intRealYStart = tempObst.getThY() - (tempObst.getThHeight() / 2);
						intRealYEnd = intRealYStart + tempObst.getThHeight();
						for(int loopX = intRealXStart; loopX < intRealXEnd; loopX++)
						{
							for(int loopY = intRealYStart; loopY < intRealYEnd; loopY++)
							{
								tempKey = new AreaBlockKey(loopX,loopY,-1);
								gridCreatures2Hash.put(tempKey,tempCreatureObst);
							}
						}
					}
				}
				// Now gridBlockHash must be used to fill in gridTilesHash
				AreaBlock tempBlock;
				// Each block's image name is looked up in tileHash to rebuild gridTilesHash; a
				// name missing there maps the cell to null.
				gridTilesHash.clear();
				{
					Iterator loopItr = gridBlocksHash.entrySet().iterator();
					while(loopItr.hasNext())
					{
						Map.Entry loopEntry = (Map.Entry) loopItr.next();
						tempKey = (AreaBlockKey) loopEntry.getKey();
						tempBlock = (AreaBlock) loopEntry.getValue();
						tempStringLoad = tempBlock.getStrStratImage();
						tempSImage = (StratImage)tileHash.get(tempStringLoad);
						gridTilesHash.put(tempKey,tempSImage);
					}
				}

				// The remaining saved fields replace the editor's own, so nothing from the
				// previous area carries over.
				vecReviveLocs = loadedABG.getVecReviveLocs();
				vecStorms = loadedABG.getStorms();
				blnIsArenaArea = loadedABG.isArenaArea();
				mapFindWay = loadedABG.getFindWay();
				songName = loadedABG.getSongName();
				blnIsInstanced = loadedABG.isInstancedArea();
				blnIsLimitedVision = loadedABG.hasLimitedVision();
				vecRandomCreatures = loadedABG.getRandomCreatures();
				vecRandomMovables = loadedABG.getRandomMovables();
				vecRandomItems = loadedABG.getRandomItems();

				editCanv.updateScroller = true;
				editCanv.repaint();
			}
			catch(Exception exc)
			{
			exc.printStackTrace();
			}
		}
		else if(actStr.equals("Save Area"))
		{
			// Save needs the canvas shown, an entrance and at least one revive location; each
			// missing one stops with a message.
			if(blnPropertiesPanShowing){return;}

			if(abkAreaEntranceKey == null)
			{
				Vector vecDialMess = new Vector();
				vecDialMess.addElement("Select an area block as an entrance using");
				vecDialMess.addElement("the mouse and properties menu.");
				new MessageDialog(
					this,"Area Entrance Key Not Selected Dialog",vecDialMess
				).show();
				return;
			}

			if(vecReviveLocs.size() == 0)
			{
				Vector vecDialMess = new Vector();
				vecDialMess.addElement("Select an area block as a revive location");
				vecDialMess.addElement("by using the mouse then \"Edit Space\"");
				vecDialMess.addElement("then choosing the \"Revive To Location\"");
				vecDialMess.addElement("from the list.");
				new MessageDialog(
					this,"No Revive Location Dialog",vecDialMess
				).show();
				return;
			}

			// All editor state is gathered into a fresh AreaBlockGroup.
			AreaBlockGroup toBeSavedABG = new AreaBlockGroup();

			toBeSavedABG.setName(strAreaName);
			toBeSavedABG.setWidth(intAreaWidth);
			toBeSavedABG.setHeight(intAreaHeight);
			toBeSavedABG.setEntranceKey(abkAreaEntranceKey);
			toBeSavedABG.setMinimumLevel(intAreaMinimumLevel);
			toBeSavedABG.setMaximumLevel(intAreaMaximumLevel);
			toBeSavedABG.setGridLocMap(gridBlocksHash);
			if(blnIsArenaArea) // Overrides Is Listable Area
			{
				toBeSavedABG.setIsMovetoListableArea(false);
			}
			else
			{
				toBeSavedABG.setIsMovetoListableArea(blnAreaIsMovetoListableArea);
			}
			toBeSavedABG.setFindWay(mapFindWay);
			// Must fill creaturesMap using gridCreatures2Hash. Use vecRemovers
			// to prevent duplicates from being added to creaturesMap.
			Vector vecRemovers = new Vector();
			TreeMap creaturesMap = new TreeMap();
			{
				Iterator loopItr = gridCreatures2Hash.entrySet().iterator();
				while(loopItr.hasNext())
				{
					Map.Entry loopEntry = (Map.Entry) loopItr.next();
					CreatureObstacle tempCreatureObst = (CreatureObstacle) loopEntry.getValue();
					// vecRemovers records obstacles already taken, using equals through contains,
					// and each obstacle is keyed by its centre, so a 2 by 2 creature's four cell
					// entries become one entry.
					if(vecRemovers.contains(tempCreatureObst)){continue;}
					vecRemovers.addElement(tempCreatureObst);
					creaturesMap.put(
						new AreaBlockKey(
							tempCreatureObst.getObstacle().getThX(),
							tempCreatureObst.getObstacle().getThY(),
							-1
						),
						tempCreatureObst
					);
				}
			}
			toBeSavedABG.setMapCreatures(creaturesMap);
			toBeSavedABG.setVecReviveLocs(vecReviveLocs);
			toBeSavedABG.setStorms(vecStorms);
			toBeSavedABG.setIsArenaArea(blnIsArenaArea);
			toBeSavedABG.setSongName(songName);
			toBeSavedABG.setIsInstancedArea(blnIsInstanced);
			toBeSavedABG.setHasLimitedVision(blnIsLimitedVision);
			toBeSavedABG.setRandomCreatures(vecRandomCreatures);
			toBeSavedABG.setRandomMovables(vecRandomMovables);
			toBeSavedABG.setRandomItems(vecRandomItems);

			// The file name is the area name, so two areas with the same name share one file.
			tempStr = System.getProperty("file.separator");
			tempStrB = strAreaName;
			tempStr = "uninitializedareas" + tempStr + tempStrB;

			try
			{
				File tempFile = new File(tempStr);
				// An existing file is only overwritten after confirmation; cancelling writes
				// nothing.
				if(tempFile.exists() == true)
				{
					ConfirmInputDialog ciD = new ConfirmInputDialog(
						this,"Area File Already Exists Dialog","Do you want to confirm and overwrite area file?"
					);
					ciD.show();
					if(ciD.isCanceled()){return;}
				}

				// Written through a buffered stream; close flushes it.
				ObjectOutputStream oos = new ObjectOutputStream(
					new BufferedOutputStream(
						new FileOutputStream(tempFile)
					)
				);
				oos.writeObject(toBeSavedABG);
				oos.close();
			}
			catch(Exception exc)
			{
			exc.printStackTrace();
			}

		}
		else if(actStr.equals("Select and Delete an Area"))
		{
			try
			{
				// Reads maps/main_map, the TreeMap of installed areas by name, so installed areas
				// can be left out of the delete list.
				tempStr = System.getProperty("file.separator");
				tempStr = "maps" + tempStr + "main_map";
				File tempFileLoad = new File(tempStr);
				ObjectInputStream ois = new ObjectInputStream(
					new FileInputStream(tempFileLoad)
				);
				TreeMap tmapTemp = (TreeMap)ois.readObject();
				ois.close();

				File tempFile = new File("uninitializedareas");
				String[] strArrTemp = tempFile.list();
				List listTemp = new List(5);
				for(int loopI = 0; loopI < strArrTemp.length; loopI++)
				{
					// Must not allow deleting of "Starting Area"
					if(strArrTemp[loopI].equals("Starting Area")){continue;}
					// Only files that are neither Starting Area nor keys of the installed map are
					// offered.
					if(tmapTemp.containsKey(strArrTemp[loopI]) == false)
					{
						// Can delete the area
						listTemp.add(strArrTemp[loopI]);
					}
				}
				ListDialog listD = new ListDialog(this,listTemp);
				listD.show();
				if(listD.didSelect == false){return;}

				tempStrB = listTemp.getSelectedItem();
				tempStr = System.getProperty("file.separator");
				tempStr = "uninitializedareas" + tempStr + tempStrB;
				File tempFileB = new File(tempStr);
				// The result of delete is not checked, so a failed delete gives no message.
				tempFileB.delete();
			}
			catch(Exception exc)
			{
			exc.printStackTrace();
			}
		}
		else if(actStr.equals("Insert Area into Game World"))
		{
			try
			{
				// Installs a saved area into maps/main_map under its file name, after updating the
				// character records kept in maps/areablockgroupcharacters.
				File tempFile = new File("uninitializedareas");
				String[] strArrTemp = tempFile.list();
				List listTemp = new List(5);
				for(int loopI = 0; loopI < strArrTemp.length; loopI++)
				{
					listTemp.add(strArrTemp[loopI]);
				}
				ListDialog listD = new ListDialog(this,"Insert Area Dialog","Area to insert:",listTemp);
				listD.show();
				if(listD.didSelect == false){return;}

				tempStrB = listTemp.getSelectedItem();
				tempStr = System.getProperty("file.separator");
				tempStr = "uninitializedareas" + tempStr + tempStrB;
				File tempFileB = new File(tempStr);
				FileInputStream fisArea = new FileInputStream(tempFileB);
				ObjectInputStream ois;
				Object tempOB;
				try
				{
					ois = new ObjectInputStream(fisArea);
					tempOB = ois.readObject();
				}
				finally
				{
					fisArea.close();
				}
				AreaBlockGroup loadedABG = (AreaBlockGroup)tempOB;
				tempStr = System.getProperty("file.separator");
				tempStr = "maps" + tempStr + "main_map";
				File tempFileLoad = new File(tempStr);
				ois = new ObjectInputStream(
					new FileInputStream(tempFileLoad)
				);
				TreeMap tmapTemp = (TreeMap)ois.readObject();
				ois.close();

				// Reinstalling an area needs confirmation; every character recorded for it is then
				// moved to the new entrance key, because its old position may not exist in the new
				// grid.
				if(tmapTemp.containsKey(tempStrB))
				{
					ConfirmInputDialog ciD = new ConfirmInputDialog(
						this,"Insert Area Dialog","Do you want to confirm and overwrite existing area?"
					);
					ciD.show();
					if(ciD.isCanceled()){return;}

					// Now must set the currentBlockKey of any characters
					// associated with this area to the new entrance block.
					tempStr = System.getProperty("file.separator");
					tempStr = "maps" + tempStr + "areablockgroupcharacters";
					File tempFileChars = new File(tempStr);
					ois = new ObjectInputStream(
						new FileInputStream(tempFileChars)
					);
					Hashtable tempHashTable = (Hashtable)ois.readObject();
					ois.close();
					Vector tempVector = (Vector)tempHashTable.get(tempStrB);
					for(int loopI = 0; loopI < tempVector.size(); loopI++)
					{
						String tempStrC = String.valueOf(tempVector.elementAt(loopI));
						String strSep = System.getProperty("file.separator");
						// Each character file under data/character is read, changed and written
						// back in place.
						File tempFileChar = new File("data" + strSep + "character" + strSep + tempStrC);
						ois = new ObjectInputStream(
							new FileInputStream(tempFileChar)
						);
						Object tempObB = ois.readObject();
						ois.close();
						CharObstacle tempCharObst = (CharObstacle)tempObB;
						tempCharObst.setCurrentBlockKey(loadedABG.getEntranceKey());
						ObjectOutputStream oos = new ObjectOutputStream(
							new FileOutputStream(tempFileChar)
						);
						oos.writeObject(tempCharObst);
						oos.close();
					}
				}
				else
				{
					// A newly installed area gets an empty character list in the table so later
					// moves can append to it.
					tempStr = System.getProperty("file.separator");
					tempStr = "maps" + tempStr + "areablockgroupcharacters";
					File tempFileC = new File(tempStr);
					ois = new ObjectInputStream(
						new FileInputStream(tempFileC)
					);
					Hashtable hashAreaChars = (Hashtable)ois.readObject();
					ois.close();
					hashAreaChars.put(tempStrB,new Vector());
					ObjectOutputStream oosB = new ObjectOutputStream(
						new FileOutputStream(tempFileC)
					);
					oosB.writeObject(hashAreaChars);
					oosB.close();
				}

				// Must ensure that each creature in the loadedABG has the
				// name of the loaded area as its currentBlockGroup
				TreeMap mapCreatures = loadedABG.getMapCreatures();
				{
					String strTemp;
					Iterator loopItr = mapCreatures.entrySet().iterator();
					while(loopItr.hasNext())
					{
						Map.Entry loopEntry = (Map.Entry) loopItr.next();
						CreatureObstacle coTemp = (CreatureObstacle) loopEntry.getValue();
						// The key used in the main map is the file name, while the creatures get
						// the name stored inside the area; for files written by Save Area the two
						// are the same text.
						strTemp = loadedABG.getName();
						coTemp.setCurrentBlockGroup(strTemp);
					}
				}

				// Replaces any earlier version under the same key, then the whole map is written
				// back.
				tmapTemp.put(tempStrB,loadedABG);
				ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(tempFileLoad)
				);
				oos.writeObject(tmapTemp);
				oos.close();

			}
			catch(Exception exc)
			{
			exc.printStackTrace();
			}
		}
		else if(actStr.equals("Remove Area from Game World"))
		{
			try
			{
				// Removes an installed area, moving its characters to another installed area
				// chosen by the user.
				tempStr = System.getProperty("file.separator");
				tempStr = "maps" + tempStr + "main_map";
				File tempFileLoad = new File(tempStr);
				ObjectInputStream ois = new ObjectInputStream(
					new FileInputStream(tempFileLoad)
				);
				TreeMap tmapTemp = (TreeMap)ois.readObject();
				ois.close();
				// At least one area must remain installed.
				if(tmapTemp.size() == 1)
				{
					Vector vecDial = new Vector();
					vecDial.addElement("Only one area is installed.");
					vecDial.addElement("At least one area is required at all times.");
					new MessageDialog(this,"Remove Area Dialog",vecDial).show();
					return;
				}
				// Area names are copied out and sorted for the list.
				String[] arrAreas = new String[tmapTemp.size() ];
				{
					int intCou = 0;
					Iterator loopItr = tmapTemp.entrySet().iterator();
					while(loopItr.hasNext())
					{
						Map.Entry loopEntry = (Map.Entry) loopItr.next();
						arrAreas[intCou] = String.valueOf(loopEntry.getKey());
						intCou = intCou + 1;
					}
				}
				Arrays.sort(arrAreas);
				List listTemp = new List(5);
				for(int loopI = 0; loopI < arrAreas.length; loopI++)
				{
					tempStr = arrAreas[loopI];
					// Must not allow removing of "Starting Area"
					if(tempStr.equals("Starting Area")){continue;}
					listTemp.add(tempStr);
				}
				ListDialog listD = new ListDialog(this,"Remove Area Dialog","Area to remove:",listTemp);
				listD.show();
				if(listD.didSelect == false){return;}

				tempStrB = listTemp.getSelectedItem(); // Area to remove
				// The area to remove is left out of the list of areas that
				// the characters can be transferred to
				listTemp.removeAll();
				// The target list is built from every name except the one being removed; unlike
				// the first list it includes Starting Area.
				for(int loopI = 0; loopI < arrAreas.length; loopI++)
				{
					tempStr = arrAreas[loopI];
					if(tempStr.equals(tempStrB) == false)
					{
						listTemp.add(tempStr);
					}
				}
				listD = new ListDialog(this,"Remove Area Dialog","Area to transfer characters to:",listTemp);
				listD.show();
				if(listD.didSelect == false){return;}
				tempStr = listTemp.getSelectedItem(); // Area to transfer to
				AreaBlockGroup abgTemp = (AreaBlockGroup)tmapTemp.get(tempStr);
				String strSep = System.getProperty("file.separator");
				File tempFileD = new File("maps" + strSep + "areablockgroupcharacters");
				ois = new ObjectInputStream(
					new FileInputStream(tempFileD)
				);
				Hashtable hashAreaChars = (Hashtable)ois.readObject();
				ois.close();
				// Each character of the removed area is moved to the target's entrance and group,
				// and its name is appended to the target's list.
				Vector vecFromChars = (Vector)hashAreaChars.get(tempStrB);
				Vector vecToChars = (Vector)hashAreaChars.get(tempStr);
				{
					for(int loopI = 0; loopI < vecFromChars.size(); loopI++)
					{
						String strCharName = String.valueOf(vecFromChars.elementAt(loopI));
						File tempFileC = new File("data" + strSep + "character" + strSep + strCharName);
						ois = new ObjectInputStream(
							new FileInputStream(tempFileC)
						);
						Object obTemp = ois.readObject();
						ois.close();
						CharObstacle tempCharObst = (CharObstacle)obTemp;
						tempCharObst.setCurrentBlockKey(abgTemp.getEntranceKey());
						tempCharObst.setCurrentBlockGroup(tempStr);
						ObjectOutputStream oos = new ObjectOutputStream(
							new FileOutputStream(tempFileC)
						);
						oos.writeObject(tempCharObst);
						oos.close();
						vecToChars.addElement(strCharName);
					}
				}
				// The character table is written after every character file has been rewritten and
				// before the main map.
				hashAreaChars.remove(tempStrB);
				ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(tempFileD)
				);
				oos.writeObject(hashAreaChars);
				oos.close();

				//////////////////////////
				// Not the most efficient way of doing this because it loads every
				// character from file and saves them all to file again.
				AreaBlockGroup loadedABG = (AreaBlockGroup)tmapTemp.get(tempStrB);
				// Only for a listable area, every character file under data/character is rewritten
				// with this area removed from its moveto areas.
				if(loadedABG.getIsMovetoListableArea())
				{
					String strTemp = System.getProperty("file.separator");
					File fileTemp = new File("data" + strTemp + "character");
					File[] arrTemp = fileTemp.listFiles();
					for(int loopI = 0; loopI < arrTemp.length; loopI++)
					{
						ObjectInputStream oisB = new ObjectInputStream(
							new FileInputStream(arrTemp[loopI])
						);
						Object obTemp = oisB.readObject();
						oisB.close();
						CharObstacle tempCharObst = (CharObstacle)obTemp;

						// The removed area is taken out of the character's
						// moveto areas.
						tempCharObst.getMovetoAreas().remove(tempStrB);

						ObjectOutputStream oosB = new ObjectOutputStream(
							new FileOutputStream(arrTemp[loopI])
						);
						oosB.writeObject(tempCharObst);
						oosB.close();
					}
				}
				//////////////////////////
				tmapTemp.remove(tempStrB);
				// Finally the main map is written without the removed area.
				oos = new ObjectOutputStream(
					new FileOutputStream(tempFileLoad)
				);
				oos.writeObject(tmapTemp);
				oos.close();
			}
			catch(Exception exc)
			{
			exc.printStackTrace();
			}
		}
		else if(actStr.equals("Exit"))
		{
			// Ends the process without saving.
			System.exit(0);
		}
		else if(actStr.equals("Add Selected"))
		{
			// Add Selected works on the selected cell and on whichever insert checkbox is on.
			if(editCanv.selPoint == null){return;}
			if(insertTileCB.getState())
			{
				// A tile must have been chosen.
				if(statusSelectedTile.length() == 0){return;}
				int[] intlet = new int[2];
				intlet[0] = editCanv.selPoint.x;
				intlet[1] = editCanv.selPoint.y;

				int intTempWidth;
				int intTempHeight;

				// Checking to ensure is x of 1 and y of 1
				boolean blnOkay = true;
				// Only 1 by 1 tiles are accepted. The digit seven characters from the end is the
				// width and the one four from the end the height; for terraingrass1, 1, 1 both are
				// 1.
				tempStr = statusSelectedTile.substring(statusSelectedTile.length() - 7,statusSelectedTile.length() - 6);
				intTempWidth = Integer.parseInt(tempStr);
				if(intTempWidth != 1){blnOkay = false;}
				tempStr = statusSelectedTile.substring(statusSelectedTile.length() - 4,statusSelectedTile.length() - 3);
				intTempHeight = Integer.parseInt(tempStr);
				if(intTempHeight != 1){blnOkay = false;}

				if(blnOkay == false){return;}

				// An empty field means 1; anything that is not a positive integer shows a message
				// and stops.
				tempStr = editWidthTF.getText();
				if(tempStr.length() == 0)
				{
					intTempWidth = 1;
				}
				else
				{
					int tempInt;
					try
					{
						tempInt = Integer.parseInt(tempStr);
						if(tempInt < 1){throw new Exception();}
						intTempWidth = tempInt;
					}
					catch(Exception exc)
					{
						editWidthTF.setText("Positive digits only.");
						try
						{
							Thread.sleep(2500);
						}
						catch(Exception excB)
						{
						}
						editWidthTF.setText(tempStr);
						return;
					}
				}
				tempStr = editHeightTF.getText();
				if(tempStr.length() == 0)
				{
					intTempHeight = 1;
				}
				else
				{
					int tempInt;
					try
					{
						tempInt = Integer.parseInt(tempStr);
						if(tempInt < 1){throw new Exception();}
						intTempHeight = tempInt;
					}
					catch(Exception exc)
					{
						editHeightTF.setText("Positive digits only.");
						try
						{
							Thread.sleep(2500);
						}
						catch(Exception excB)
						{
						}
						editHeightTF.setText(tempStr);
						return;
					}
				}

				// The span is clipped to the area; for example selection x 8, width 5 and area
				// width 10 gives a span of 2.
				if((intlet[0] + intTempWidth) > intAreaWidth){intTempWidth = intAreaWidth - intlet[0];}
				if((intlet[1] + intTempHeight) > intAreaHeight){intTempHeight = intAreaHeight - intlet[1];}

				if(tileHash.containsKey(statusSelectedTile) == true)
				{
					Object tempOb = tileHash.get(statusSelectedTile);
					StratImage sImg = (StratImage)tempOb;

					// The user edits one block; every covered cell gets a copy
					// of it.
					AreaBlock abGlobal = new AreaBlock(true);
					abGlobal.setStrStratImage(statusSelectedTile);
					EditSpaceDialog esd = new EditSpaceDialog(this,abGlobal);
					esd.show();

					int[] intAr;
					for(int cellX = 0; cellX < intTempWidth; cellX = cellX + 1)
					{
						for(int cellY = 0; cellY < intTempHeight; cellY = cellY + 1)
						{
							intAr = new int[2];
							intAr[0] = intlet[0] + cellX;
							intAr[1] = intlet[1] + cellY;
							AreaBlockKey abkTemp = new AreaBlockKey(intAr[0],intAr[1],-1);
							gridTilesHash.put(abkTemp,sImg);

							// Now must add a block to grid blocks hash
							AreaBlock abTemp = (AreaBlock)gridBlocksHash.get(abkTemp);

							// The old block was read just above, before this put replaces it, so
							// its revive option can still be compared below.
							AreaBlock abNew = abGlobal.duplicateBlock();
							abNew.setKey(abkTemp);
							gridBlocksHash.put(abkTemp,abNew);

							// Special consideration must be given to the death reset
							// option.
							if(abTemp.blockOptions.contains(new Integer(AreaBlock.DEATHRESET)) == true)
							{
								// Old block was a revive spot and the new one is not: its key
								// leaves vecReviveLocs. If both are revive spots nothing changes,
								// which keeps the list free of repeats.
								if(abGlobal.blockOptions.contains(new Integer(AreaBlock.DEATHRESET)) == false)
								{
									// Need to take away from vecReviveLocs because it is
									// no longer a revive spot.
									for(int loopI = 0; loopI < vecReviveLocs.size(); loopI++)
									{
										AreaBlockKey abkTempB = (AreaBlockKey)vecReviveLocs.elementAt(loopI);
										if(abkTempB.getX() != intAr[0]){continue;}
										if(abkTempB.getY() != intAr[1]){continue;}
										if(abkTempB.getD() != -1){continue;}
										// Remove
										vecReviveLocs.removeElementAt(loopI);
										break;
									}
								}
							}
							else
							{
								// New block must have the DEATHRESET option because
								// old one didn't.
								if(abGlobal.blockOptions.contains(new Integer(AreaBlock.DEATHRESET)) == true)
								{
									// Old block was not a revive spot and the new one is, so its
									// key joins vecReviveLocs.
									vecReviveLocs.addElement(abkTemp);
								}
							}

							// Must now redraw the grid location knowing that the
							// AreaBlock has changed
							editCanv.redrawGridLoc(intAr);
						}
					}
					// Each cell was redrawn inside the loop; this repaints the canvas.
					editCanv.repaint();
				}
			}
			else if(insertCreatureCB.getState())
			{
				// A creature must be selected and its image prepared, which Select Creature or the
				// creature checkbox does.
				if(statusSelectedCreature.length() == 0){return;}
				if(hashCreatureImage.containsKey(statusSelectedCreature) == true)
				{
					int[] temppos = new int[2];
					temppos[0] = editCanv.selPoint.x;
					temppos[1] = editCanv.selPoint.y;
					AreaBlockKey abkTemp = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);

					// Now, check to be sure that the creature fits inside the
					// area and only covers enterable blocks.
					Object tempOB = hashCreatureImageWidthHeight.get(statusSelectedCreature);
					int[] tempIntArr = (int[])tempOB;
					int intCreatureW = tempIntArr[0];
					int intCreatureH = tempIntArr[1];
					// The selection is the creature's centre. For a 3 by 2 creature at (5, 5), x
					// runs from 4 to 6 and y from 4 to 5; the end values are exclusive.
					int intCreatureRealXStart = editCanv.selPoint.x - (intCreatureW / 2);
					int intCreatureRealXEnd = intCreatureRealXStart + intCreatureW;
					int intCreatureRealYStart = editCanv.selPoint.y - (intCreatureH / 2);
					int intCreatureRealYEnd = intCreatureRealYStart + intCreatureH;
					// The "End" values are exclusive
					if(intCreatureRealXStart < 0){return;}
					if(intCreatureRealXEnd > intAreaWidth){return;}
					if(intCreatureRealYStart < 0){return;}
					if(intCreatureRealYEnd > intAreaHeight){return;}

					// Every covered block must be enterable; otherwise nothing is placed.
					boolean blnGoAhead = true;
					for(int amX = intCreatureRealXStart; amX < intCreatureRealXEnd; amX++)
					{
						for(int amY = intCreatureRealYStart; amY < intCreatureRealYEnd; amY++)
						{
							AreaBlockKey abkTempB = new AreaBlockKey(amX,amY,-1);
							AreaBlock abTempB = (AreaBlock)gridBlocksHash.get(abkTempB);
							if(abTempB.isEnterable() == false)
							{
								blnGoAhead = false;
								break;
							}
						}
						if(blnGoAhead == false){break;}
					}
					if(blnGoAhead == false){return;}
					// Any creature or movable overlapping the footprint is removed from all its
					// own cells, even those outside the new footprint.
					for(int amX = intCreatureRealXStart; amX < intCreatureRealXEnd; amX++)
					{
						for(int amY = intCreatureRealYStart; amY < intCreatureRealYEnd; amY++)
						{
							AreaBlockKey abkTempB = new AreaBlockKey(amX,amY,-1);
							Object creatureObstObject = gridCreatures2Hash.get(abkTempB);
							if(creatureObstObject != null)
							{
								// Must remove the old creature that was in this space
								// in all the spaces that it occupies and replace it with
								// this one.
								CreatureObstacle tempCreatObst = (CreatureObstacle)creatureObstObject;
								int intTempThX = tempCreatObst.getObstacle().getThX();
								int intTempThY = tempCreatObst.getObstacle().getThY();
								int intTempThWidth = tempCreatObst.getObstacle().getThWidth();
								int intTempThHeight = tempCreatObst.getObstacle().getThHeight();
								int intCFXStart = intTempThX - (intTempThWidth / 2);
								int intCFXEnd = intCFXStart + intTempThWidth;
								int intCFYStart = intTempThY - (intTempThHeight / 2);
								int intCFYEnd = intCFYStart + intTempThHeight;
								for(int loopX = intCFXStart; loopX < intCFXEnd; loopX++)
								{
									for(int loopY = intCFYStart; loopY < intCFYEnd; loopY++)
									{
										AreaBlockKey abkTempInner = new AreaBlockKey(loopX,loopY,-1);
										gridCreatures2Hash.remove(abkTempInner);
									}
								}
							}
						}
					}

					// A clone of the template is placed, so each placed creature has its own
					// position and wander limits.
					CreatureObstacle coTemp = (CreatureObstacle)hashCreatures.get(statusSelectedCreature);
					coTemp = (CreatureObstacle)coTemp.clone();
					// The wander dialog is modal and closes only through Done once all six fields
					// are integers.
					CreatureWanderDialog cwD = new CreatureWanderDialog(this);
					cwD.show();
					coTemp.wanderInt = cwD.inputInt;
					coTemp.originInt[0] = temppos[0];
					coTemp.originInt[1] = temppos[1];
					coTemp.originInt[2] = -1;
					coTemp.setCurrentBlockKey(new AreaBlockKey(temppos[0],temppos[1],-1));
					coTemp.getObstacle().setThX(temppos[0]);
					coTemp.getObstacle().setThY(temppos[1]);
					coTemp.getObstacle().setElevation(-1);

					// Every covered cell maps to the same clone.
					for(int amX = intCreatureRealXStart; amX < intCreatureRealXEnd; amX++)
					{
						for(int amY = intCreatureRealYStart; amY < intCreatureRealYEnd; amY++)
						{
							AreaBlockKey abkTempB = new AreaBlockKey(amX,amY,-1);
							gridCreatures2Hash.put(abkTempB,coTemp);
						}
					}

					editCanv.redrawCreature(coTemp);
					editCanv.repaint();
				}
			}
			else if(insertMovableCB.getState())
			{
				if(statusSelectedMovable.length() == 0){return;}
				if(hashMovableImage.containsKey(statusSelectedMovable) == true)
				{
					int[] temppos = new int[2];
					temppos[0] = editCanv.selPoint.x;
					temppos[1] = editCanv.selPoint.y;
					AreaBlockKey abkTemp = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);

					// Now, check to be sure that the movable fits inside the
					// area and only covers enterable blocks.
					Object tempOB = hashMovableImageWidthHeight.get(statusSelectedMovable);
					int[] tempIntArr = (int[])tempOB;
					int intCreatureW = tempIntArr[0];
					int intCreatureH = tempIntArr[1];
					int intCreatureRealXStart = editCanv.selPoint.x - (intCreatureW / 2);
					int intCreatureRealXEnd = intCreatureRealXStart + intCreatureW;
					int intCreatureRealYStart = editCanv.selPoint.y - (intCreatureH / 2);
					int intCreatureRealYEnd = intCreatureRealYStart + intCreatureH;
					// The "End" values are exclusive
					if(intCreatureRealXStart < 0){return;}
					if(intCreatureRealXEnd > intAreaWidth){return;}
					if(intCreatureRealYStart < 0){return;}
					if(intCreatureRealYEnd > intAreaHeight){return;}

					boolean blnGoAhead = true;
					for(int amX = intCreatureRealXStart; amX < intCreatureRealXEnd; amX++)
					{
						for(int amY = intCreatureRealYStart; amY < intCreatureRealYEnd; amY++)
						{
							AreaBlockKey abkTempB = new AreaBlockKey(amX,amY,-1);
							AreaBlock abTempB = (AreaBlock)gridBlocksHash.get(abkTempB);
							if(abTempB.isEnterable() == false)
							{
								blnGoAhead = false;
								break;
							}
						}
						if(blnGoAhead == false){break;}
					}
					if(blnGoAhead == false){return;}
					for(int amX = intCreatureRealXStart; amX < intCreatureRealXEnd; amX++)
					{
						for(int amY = intCreatureRealYStart; amY < intCreatureRealYEnd; amY++)
						{
							AreaBlockKey abkTempB = new AreaBlockKey(amX,amY,-1);
							Object creatureObstObject = gridCreatures2Hash.get(abkTempB);
							if(creatureObstObject != null)
							{
								// Must remove the old creature that was in this space
								// in all the spaces that it occupies and replace it with
								// this one.
								CreatureObstacle tempCreatObst = (CreatureObstacle)creatureObstObject;
								int intTempThX = tempCreatObst.getObstacle().getThX();
								int intTempThY = tempCreatObst.getObstacle().getThY();
								int intTempThWidth = tempCreatObst.getObstacle().getThWidth();
								int intTempThHeight = tempCreatObst.getObstacle().getThHeight();
								int intCFXStart = intTempThX - (intTempThWidth / 2);
								int intCFXEnd = intCFXStart + intTempThWidth;
								int intCFYStart = intTempThY - (intTempThHeight / 2);
								int intCFYEnd = intCFYStart + intTempThHeight;
								for(int loopX = intCFXStart; loopX < intCFXEnd; loopX++)
								{
									for(int loopY = intCFYStart; loopY < intCFYEnd; loopY++)
									{
										AreaBlockKey abkTempInner = new AreaBlockKey(loopX,loopY,-1);
										gridCreatures2Hash.remove(abkTempInner);
									}
								}
							}
						}
					}

					// Movables get the same checks; their wander limits are all -1, which the
					// wander dialog labels as no boundary.
					CreatureObstacle coTemp = (CreatureObstacle)hashMovables.get(statusSelectedMovable);
					coTemp = (CreatureObstacle)coTemp.clone();
					coTemp.wanderInt[0] = -1;
					coTemp.wanderInt[1] = -1;
					coTemp.wanderInt[2] = -1;
					coTemp.wanderInt[3] = -1;
					coTemp.wanderInt[4] = -1;
					coTemp.wanderInt[5] = -1;
					coTemp.originInt[0] = temppos[0];
					coTemp.originInt[1] = temppos[1];
					coTemp.originInt[2] = -1;
					coTemp.setCurrentBlockKey(new AreaBlockKey(temppos[0],temppos[1],-1));
					coTemp.getObstacle().setThX(temppos[0]);
					coTemp.getObstacle().setThY(temppos[1]);
					coTemp.getObstacle().setElevation(-1);

					for(int amX = intCreatureRealXStart; amX < intCreatureRealXEnd; amX++)
					{
						for(int amY = intCreatureRealYStart; amY < intCreatureRealYEnd; amY++)
						{
							AreaBlockKey abkTempB = new AreaBlockKey(amX,amY,-1);
							gridCreatures2Hash.put(abkTempB,coTemp);
						}
					}

					editCanv.redrawMovable(coTemp);
					editCanv.repaint();
				}
			}
			else if(insertItemCB.getState())
			{
				// Items are added as clones to the selected block's contents; the first item also
				// sets hasContents and redraws the cell to show the treasure marker.
				if(statusSelectedItem.length() == 0){return;}

				// statusSelectedItem is the name of an item from the items
				// directory. That name should be a hash key in hashThings.
				int[] intAr = new int[2];
				intAr[0] = editCanv.selPoint.x;
				intAr[1] = editCanv.selPoint.y;
				AreaBlockKey abkTemp = new AreaBlockKey(intAr[0],intAr[1],-1);
				AreaBlock abTemp = (AreaBlock)gridBlocksHash.get(abkTemp);
				boolean blnToBeUpdated = false;
				if(abTemp.blockContents0.size() == 0)
				{
					abTemp.hasContents = new Boolean(true);
					blnToBeUpdated = true;
				}
				abTemp.blockContents0.addElement(((ItemMod)hashThings.get(statusSelectedItem)).clone());

				if(blnToBeUpdated)
				{
					editCanv.redrawGridLoc(intAr);
					editCanv.repaint();
				}
			}
		}
		else if(actStr.equals("Remove Selected"))
		{
			// Remove Selected acts on the selected cell according to the insert checkbox.
			if(editCanv.selPoint == null){return;}
			int[] tempPos = new int[2];
			tempPos[0] = editCanv.selPoint.x;
			tempPos[1] = editCanv.selPoint.y;

			AreaBlockKey abkTemp = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);

			// Tiles cannot be removed; the message points to overwriting or shrinking instead.
			if(insertTileCB.getState())
			{
				Vector vecDial = new Vector();
				vecDial.addElement(new String("Unable to remove tile."));
				vecDial.addElement(new String("Use \"Add Selected\" or"));
				vecDial.addElement(new String("\"Properties\"->\"Area Width and Height\""));
				vecDial.addElement(new String("to shrink the area."));
				new MessageDialog(this,"Remove Selected Tile Dialog",vecDial).show();
			}
			else if(insertCreatureCB.getState())
			{
				// Any cell of a footprint finds the obstacle, since every covered cell maps to it;
				// the whole footprint is then cleared and redrawn.
				Object creatureObstObject = gridCreatures2Hash.remove(abkTemp);
				if(creatureObstObject == null){return;}
				// Must redraw area blocks after removing it from gridCreatures2Hash.
				Obstacle removedObst = ((CreatureObstacle)creatureObstObject).getObstacle();
				int intRemThX = removedObst.getThX();
				int intRemThY = removedObst.getThY();
				int intRemThWidth = removedObst.getThWidth();
				int intRemThHeight = removedObst.getThHeight();
				int intRemRealXStart = intRemThX - (intRemThWidth / 2);
				int intRemRealXEnd = intRemRealXStart + intRemThWidth;
				int intRemRealYStart = intRemThY - (intRemThHeight / 2);
				int intRemRealYEnd = intRemRealYStart + intRemThHeight;

				for(int intInnerX = intRemRealXStart; intInnerX < intRemRealXEnd; intInnerX++)
				{
					for(int intInnerY = intRemRealYStart; intInnerY < intRemRealYEnd; intInnerY++)
					{
						AreaBlockKey abkTempB = new AreaBlockKey(intInnerX,intInnerY,-1);
						gridCreatures2Hash.remove(abkTempB);

						int[] intAr = new int[2];
						intAr[0] = intInnerX;
						intAr[1] = intInnerY;
						editCanv.redrawGridLoc(intAr);
					}
				}
			}
			else if(insertMovableCB.getState())
			{
				// Same as creature removal; whichever kind of obstacle is at the cell is removed.
				Object creatureObstObject = gridCreatures2Hash.remove(abkTemp);
				if(creatureObstObject == null){return;}
				// Must redraw area blocks after removing it from gridCreatures2Hash.
				Obstacle removedObst = ((CreatureObstacle)creatureObstObject).getObstacle();
				int intRemThX = removedObst.getThX();
				int intRemThY = removedObst.getThY();
				int intRemThWidth = removedObst.getThWidth();
				int intRemThHeight = removedObst.getThHeight();
				int intRemRealXStart = intRemThX - (intRemThWidth / 2);
				int intRemRealXEnd = intRemRealXStart + intRemThWidth;
				int intRemRealYStart = intRemThY - (intRemThHeight / 2);
				int intRemRealYEnd = intRemRealYStart + intRemThHeight;

				for(int intInnerX = intRemRealXStart; intInnerX < intRemRealXEnd; intInnerX++)
				{
					for(int intInnerY = intRemRealYStart; intInnerY < intRemRealYEnd; intInnerY++)
					{
						AreaBlockKey abkTempB = new AreaBlockKey(intInnerX,intInnerY,-1);
						gridCreatures2Hash.remove(abkTempB);

						int[] intAr = new int[2];
						intAr[0] = intInnerX;
						intAr[1] = intInnerY;
						editCanv.redrawGridLoc(intAr);
					}
				}
			}
			else if(insertItemCB.getState())
			{
				int[] intAr = new int[2];
				intAr[0] = editCanv.selPoint.x;
				intAr[1] = editCanv.selPoint.y;
				AreaBlockKey abkItem = new AreaBlockKey(intAr[0],intAr[1],-1);
				AreaBlock abTemp = (AreaBlock)gridBlocksHash.get(abkItem);
				List listTemp = new List(5);
				// List positions equal positions in blockContents0, so the selected index removes
				// that item.
				for(int loopI = 0; loopI < abTemp.blockContents0.size(); loopI++)
				{
					listTemp.add(((ItemMod)abTemp.blockContents0.elementAt(loopI)).getItemName() );
				}
				ListDialog listD = new ListDialog(this,listTemp);
				listD.show();
				if(listD.didSelect == false){return;}
				int intWillRemove = listTemp.getSelectedIndex();
				boolean blnToBeUpdated = false;
				// Removing the last item clears hasContents and redraws the cell without the
				// marker.
				if(abTemp.blockContents0.size() == 1)
				{
					abTemp.hasContents = new Boolean(false);
					blnToBeUpdated = true;
				}
				abTemp.blockContents0.removeElementAt(intWillRemove);

				if(blnToBeUpdated)
				{
					editCanv.redrawGridLoc(intAr);
					editCanv.repaint();
				}
			}
		}
		else if(actStr.equals("Generate Random Area(NOTE: Overwrites whole area)"))
		{
		}
		else if(actStr.equals("Select Creature"))
		{
			// listCreatures holds creature file names. A creature that is not
			// loaded yet is read from the creatures directory.

			ListDialog listD = new ListDialog(this,listCreatures);
			// Once a creature is chosen, the creature checkbox is turned on; setState raises no
			// ItemEvent, so the preview is handled in this branch.
			listD.show();
			if(listD.didSelect == false){return;}

			insertCreatureCB.setState(true);
			String selCreatureName = listCreatures.getSelectedItem();

			{
				// A prepared creature just has its preview redrawn; otherwise its file and image
				// are read and prepared on a joined thread.
				if(hashCreaturePicImage.containsKey(selCreatureName))
				{
					Object tempOB = hashCreaturePicImage.get(selCreatureName);
					StratImage tempSImage = (StratImage)tempOB;
					try
					{
						picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
						tempSImage.overlayImage(picCanv.picImage.getGraphics() );
						picCanv.repaint();
					}
					catch(Exception exc)
					{
					}
				}
				else
				{
					try
					{
						tempStr = System.getProperty("file.separator");
						tempStrB = "creatures" + tempStr + selCreatureName;
						ObjectInputStream ois;
						Object tempCob;
						FileInputStream fisThing = new FileInputStream(new File(tempStrB));
						try
						{
							ois = new ObjectInputStream(fisThing);
							tempCob = ois.readObject();
						}
						finally
						{
							fisThing.close();
						}

						CreatureObstacle tempCO = (CreatureObstacle)tempCob;
						hashCreatures.put(selCreatureName,tempCO);

						tempStr = tempCO.getObstacle().stratName;

						ois = new ObjectInputStream(
							new FileInputStream(
								new File(new URL(urlStr + tempStr).getFile())
							)
						);
						tempCob = ois.readObject();
						ois.close();

						StratImage sImage = (StratImage)tempCob;

						ImageInitializerAreaBuilder iiaB = new ImageInitializerAreaBuilder(
							0,
							selCreatureName,
							sImage,
							tempStr.substring(tempStr.length() - 7)
						);
						iiaB.start();
						iiaB.join();
					}
					catch(Exception exc)
					{
		exc.printStackTrace();
					}
				}
			}

			// The name is recorded even if loading failed.
			statusSelectedCreature = selCreatureName;
			this.updateStatus();
		}
		else if(actStr.equals("Select Item"))
		{
			// listThings will be the items that can be selected and
			// hashThings will contain items prepared to be inserted into
			// the area.

			ListDialog listD = new ListDialog(this,listThings);
			listD.show();
			if(listD.didSelect == false){return;}

			insertItemCB.setState(true);
			String selThingName = listThings.getSelectedItem();

			{
				// Items need no image; an ItemMod missing from hashThings is read on first
				// selection.
				if(hashThings.containsKey(selThingName) == false)
				{
					try
					{
						tempStr = System.getProperty("file.separator");
						tempStrB = "items" + tempStr + selThingName;
						ObjectInputStream ois;
						Object tempCob;

						FileInputStream fisThing = new FileInputStream(new File(tempStrB));
						try
						{
							ois = new ObjectInputStream(fisThing);
							tempCob = ois.readObject();
						}
						finally
						{
							fisThing.close();
						}
						ItemMod tempMod = (ItemMod)tempCob;
						hashThings.put(selThingName,tempMod);
					}
					catch(Exception exc)
					{
		exc.printStackTrace();
					}
				}
			}

			statusSelectedItem = selThingName;
			this.updateStatus();
		}
		else if(actStr.equals("Select Movable"))
		{
			// This method is almost the same as "Select Creature"

			ListDialog listD = new ListDialog(this,listMovables);
			listD.show();
			if(listD.didSelect == false){return;}

			insertMovableCB.setState(true);
			String selMovableName = listMovables.getSelectedItem();

			{
				if(hashMovablePicImage.containsKey(selMovableName))
				{
					Object tempOB = hashMovablePicImage.get(selMovableName);
					StratImage tempSImage = (StratImage)tempOB;
					try
					{
						picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
						tempSImage.overlayImage(picCanv.picImage.getGraphics() );
						picCanv.repaint();
					}
					catch(Exception exc)
					{
					}
				}
				else
				{
					try
					{
						tempStr = System.getProperty("file.separator");
						tempStrB = "movables" + tempStr + selMovableName;
						ObjectInputStream ois;
						Object tempCob;
						FileInputStream fisThing = new FileInputStream(new File(tempStrB));
						try
						{
							ois = new ObjectInputStream(fisThing);
							tempCob = ois.readObject();
						}
						finally
						{
							fisThing.close();
						}

						CreatureObstacle tempCO = (CreatureObstacle)tempCob;
						hashMovables.put(selMovableName,tempCO);

						tempStr = tempCO.getObstacle().stratName;

						ois = new ObjectInputStream(
							new FileInputStream(
								new File(new URL(urlStr + tempStr).getFile())
							)
						);
						tempCob = ois.readObject();
						ois.close();

						StratImage sImage = (StratImage)tempCob;

						ImageInitializerAreaBuilder iiaB = new ImageInitializerAreaBuilder(
							2,
							selMovableName,
							sImage,
							tempStr.substring(tempStr.length() - 7)
						);
						iiaB.start();
						iiaB.join();
					}
					catch(Exception exc)
					{
		exc.printStackTrace();
					}
				}
			}

			statusSelectedMovable = selMovableName;
			this.updateStatus();
		}
		else if(actStr.equals("Edit Space"))
		{
			// Edits the selected block in place, then updates vecReviveLocs if its DEATHRESET
			// option was added or removed.
			if(editCanv.selPoint == null){return;}

			AreaBlockKey abkTemp = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);
			AreaBlock abTemp = (AreaBlock)gridBlocksHash.get(abkTemp);

			boolean blnWasReviveBlock = false;
			// The option is sampled before the dialog, because the dialog changes the same block
			// object.
			if(abTemp.blockOptions.contains(new Integer(AreaBlock.DEATHRESET))){blnWasReviveBlock = true;}

			EditSpaceDialog esd = new EditSpaceDialog(this,abTemp);
			esd.show();

			if(blnWasReviveBlock)
			{
				if(abTemp.blockOptions.contains(new Integer(AreaBlock.DEATHRESET)) == false)
				{
					// Need to take away from vecReviveLocs because it is
					// no longer a revive spot.
					for(int loopI = 0; loopI < vecReviveLocs.size(); loopI++)
					{
						AreaBlockKey abkTempB = (AreaBlockKey)vecReviveLocs.elementAt(loopI);
						if(abkTempB.getX() != editCanv.selPoint.x){continue;}
						if(abkTempB.getY() != editCanv.selPoint.y){continue;}
						if(abkTempB.getD() != -1){continue;}
						// Remove
						vecReviveLocs.removeElementAt(loopI);
						break;
					}
				}
			}
			else
			{
				if(abTemp.blockOptions.contains(new Integer(AreaBlock.DEATHRESET)) == true)
				{
					vecReviveLocs.addElement(abkTemp);
				}
			}
		}
		else if(actStr.equals("Select Quest"))
		{
			// After a quest has been selected it may be added to creatures
			// or items.

			ListDialog listD = new ListDialog(this,questList);
			listD.show();
			if(listD.didSelect == false){return;}

			// The index is into questVec, matching questList.
			selQuestInd = questList.getSelectedIndex();
			statusSelectedQuest = questList.getSelectedItem();

			this.updateStatus();
		}
		else if(actStr.equals("Add Quest"))
		{
			// Adds the selected quest to the creature at the cell or to one item in its block.
			if(editCanv.selPoint == null){return;}
			if(selQuestInd == -1){return;}
			int[] tempPos = new int[2];
			tempPos[0] = editCanv.selPoint.x;
			tempPos[1] = editCanv.selPoint.y;

			AreaBlockKey abkTemp = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);

			List listTemp = new List(2);
			listTemp.add("Creature");
			listTemp.add("Item");
			ListDialog listD = new ListDialog(this,listTemp);
			listD.show();
			if(listD.didSelect == false){return;}

			tempStrB = listTemp.getSelectedItem();
			if(tempStrB.equals("Creature"))
			{
				// The creature at any covered cell is the shared obstacle, so the quest applies to
				// the whole creature.
				if(gridCreatures2Hash.containsKey(abkTemp) == false){return;}
				CreatureObstacle tempCO = (CreatureObstacle)gridCreatures2Hash.get(abkTemp);
				tempCO.setQuest((QuestMod)questVec.elementAt(selQuestInd) );
			}
			else if(tempStrB.equals("Item"))
			{
				AreaBlock tempAB = (AreaBlock)gridBlocksHash.get(abkTemp);
				if(tempAB.blockContents0.size() == 0){return;}
				listTemp.removeAll();
				for(int loopI = 0; loopI < tempAB.blockContents0.size(); loopI++)
				{
					listTemp.add(((ItemMod)tempAB.blockContents0.elementAt(loopI)).getItemName() );
				}
				listD = new ListDialog(this,listTemp);
				listD.show();
				if(listD.didSelect == false){return;}
				ItemMod tempItem = (ItemMod)tempAB.blockContents0.elementAt(listTemp.getSelectedIndex() );
				tempItem.setQuest((QuestMod)questVec.elementAt(selQuestInd) );
			}
		}
		else if(actStr.equals("Remove Quest"))
		{
			// Clears the quest fields directly instead of through a setter.
			if(editCanv.selPoint == null){return;}
			int[] tempPos = new int[2];
			tempPos[0] = editCanv.selPoint.x;
			tempPos[1] = editCanv.selPoint.y;

			AreaBlockKey abkTemp = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);

			List listTemp = new List(2);
			listTemp.add("Creature");
			listTemp.add("Item");
			ListDialog listD = new ListDialog(this,listTemp);
			listD.show();
			if(listD.didSelect == false){return;}

			tempStrB = listTemp.getSelectedItem();
			if(tempStrB.equals("Creature"))
			{
				if(gridCreatures2Hash.containsKey(abkTemp) == false){return;}
				CreatureObstacle tempCO = (CreatureObstacle)gridCreatures2Hash.get(abkTemp);
				tempCO.questMod = null;
				tempCO.isQuestB = new Boolean(false);
			}
			else if(tempStrB.equals("Item"))
			{
				AreaBlock tempAB = (AreaBlock)gridBlocksHash.get(abkTemp);
				if(tempAB.blockContents0.size() == 0){return;}
				listTemp.removeAll();
				for(int loopI = 0; loopI < tempAB.blockContents0.size(); loopI++)
				{
					listTemp.add(((ItemMod)tempAB.blockContents0.elementAt(loopI)).getItemName() );
				}
				listD = new ListDialog(this,listTemp);
				listD.show();
				if(listD.didSelect == false){return;}
				ItemMod tempItem = (ItemMod)tempAB.blockContents0.elementAt(listTemp.getSelectedIndex() );
				tempItem.questMod = null;
				tempItem.isQuestB = new Boolean(false);
			}
		}
		else if(actStr.equals("Select Song"))
		{
			// The song is read from the dialog's list after it closes; cancelIt is set by Cancel.
			MusicDialog mD = new MusicDialog(this);
			mD.show();
			if(mD.cancelIt){return;}
			songName = mD.songList.getSelectedItem();
		}
		else if(actStr.equals("Remove Song"))
		{
			songName = "";
		}
		else if(actStr.equals("Insert Creature"))
		{
			if(statusSelectedCreature.length() == 0){return;}
			if(hashCreatureImage.containsKey(statusSelectedCreature) == true)
			{
				// Random-spawn templates are clones of the selected creature with no wander
				// limits; the creature's image must already be prepared.
				CreatureObstacle tempCO = (CreatureObstacle)((CreatureObstacle)hashCreatures.get(statusSelectedCreature)).clone();
				tempCO.setIsRandomSpawn(true);
				tempCO.wanderInt = new int[6];
				for(int loopI = 0; loopI < tempCO.wanderInt.length; loopI++)
				{
					tempCO.wanderInt[loopI] = -1;
				}
				vecRandomCreatures.addElement(tempCO);
			}
		}
		else if(actStr.equals("Remove Creature"))
		{
			List temp = new List(5);
			for(int loopI = 0; loopI < vecRandomCreatures.size(); loopI++)
			{
				// List rows follow vecRandomCreatures order, so the selected index removes the
				// matching template.
				temp.add(((CreatureObstacle)vecRandomCreatures.elementAt(loopI)).raceMod.nameS);
			}
			ListDialog listD = new ListDialog(this,"Remove Random Creature","Creatures:",temp);
			listD.show();
			if(listD.didSelect == false){return;}
			vecRandomCreatures.removeElementAt(temp.getSelectedIndex() );
		}
		else if(actStr.equals("Insert Movable"))
		{
			if(statusSelectedMovable.length() == 0){return;}
			if(hashMovableImage.containsKey(statusSelectedMovable) == true)
			{
				CreatureObstacle tempCO = (CreatureObstacle)((CreatureObstacle)hashMovables.get(statusSelectedMovable)).clone();
				tempCO.setIsRandomSpawn(true);
				tempCO.wanderInt = new int[6];
				tempCO.wanderInt[0] = -1;
				tempCO.wanderInt[1] = -1;
				tempCO.wanderInt[2] = -1;
				tempCO.wanderInt[3] = -1;
				tempCO.wanderInt[4] = -1;
				tempCO.wanderInt[5] = -1;
				vecRandomMovables.addElement(tempCO);
			}
		}
		else if(actStr.equals("Remove Movable"))
		{
			List temp = new List(5);
			for(int loopI = 0; loopI < vecRandomMovables.size(); loopI++)
			{
				temp.add(((CreatureObstacle)vecRandomMovables.elementAt(loopI)).raceMod.nameS);
			}
			ListDialog listD = new ListDialog(this,"Remove Random Movable","Movables:",temp);
			listD.show();
			if(listD.didSelect == false){return;}
			vecRandomMovables.removeElementAt(temp.getSelectedIndex() );
		}
		else if(actStr.equals("Insert Item"))
		{
			if(statusSelectedItem.length() == 0){return;}
			// The item template comes from hashThings, is cloned and flagged as a random spawn.
			ItemMod tempItem = (ItemMod)((ItemMod)hashThings.get(statusSelectedItem)).clone();
			tempItem.setIsRandomSpawn(true);
			vecRandomItems.addElement(tempItem);
		}
		else if(actStr.equals("Remove Item"))
		{
			List temp = new List(5);
			for(int loopI = 0; loopI < vecRandomItems.size(); loopI++)
			{
				temp.add(((ItemMod)vecRandomItems.elementAt(loopI)).getItemName() );
			}
			ListDialog listD = new ListDialog(this,"Remove Random Item","Items:",temp);
			listD.show();
			if(listD.didSelect == false){return;}
			vecRandomItems.removeElementAt(temp.getSelectedIndex() );
		}
	}

    /**
     * Handles the insert checkboxes and the tile list by comparing the event source. Switching to
     * tiles or creatures redraws the preview for the current selection, preparing its images first
     * if needed; switching to items clears it.
     */
    public void itemStateChanged(ItemEvent ie)
    {
        
        Object obj = ie.getSource();
        if(obj==insertTileCB)
        {
            if(statusSelectedTile.length()>0)
            {
                String tempStr = statusSelectedTile;
                // A prepared preview is drawn straight away.
                if(tilePicHash.containsKey(tempStr))
                {
                    //is already in a form that we can use
                    StratImage tempImage = (StratImage)tilePicHash.get(tempStr);
                    try
                    {
                        picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
                        tempImage.overlayImage(picCanv.picImage.getGraphics());
                        picCanv.repaint();                            
                    }
                    catch(Exception threadRun2)
                    {
                        threadRun2.printStackTrace();
                    }
                    
                }
                else
                {
                    //image in semiprocessed form...
                    try
                    {
                        // Otherwise the tile is prepared from tileHash, or read from its file
                        // under tileDirStr when it is not there.
                        if(tileHash.containsKey(tempStr))
                        {
                            StratImage tempImage = (StratImage)tileHash.get(tempStr);
                            ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(1,tempStr,tempImage);
                            iini.start();
                            iini.join();
                        }
                        else
                        {
                            String sepStr = System.getProperty("file.separator");
                            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(tileDirStr+tempStr)));
                            StratImage tempImage = (StratImage)ois.readObject();
                            ois.close();
                            ois = null;
                            ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(1,tempStr,tempImage);
                            iini.start();
                            iini.join();                                
                            
                        }                        
                        
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                    }
                    
                }
                updateStatus();
                
            }
            else
            {
                //clear pic image
                BufferedImage tempImage = picCanv.picImage;
                // No tile chosen yet, so the preview is cleared.
                tempImage.getGraphics().clearRect(0,0,tempImage.getWidth(),tempImage.getHeight());
                picCanv.repaint();
            }
            
        }
        
        else if(obj==insertCreatureCB)
        {
            
            
            
            if(statusSelectedCreature.length()>0)
            {
                String tempStr = statusSelectedCreature;
                if(hashCreaturePicImage.containsKey(tempStr))
                {
                    //is already in a form that we can use
                    StratImage tempImage = (StratImage)hashCreaturePicImage.get(tempStr);
                    try
                    {
                        picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
                        tempImage.overlayImage(picCanv.picImage.getGraphics());
                        picCanv.repaint();                            
                    }
                    catch(Exception threadRun2)
                    {
                    }
                    
                }
                else
                {
                    try
                    {
                        String sepStr = System.getProperty("file.separator");
                        // A creature not prepared yet is read from the creatures directory, stored
                        // as a template and its image prepared with id 0.
                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File("creatures"+sepStr+tempStr)));
                        CreatureObstacle tempCO = (CreatureObstacle)ois.readObject();
                        ois.close();
                        ois = null;
                        
                        hashCreatures.put(tempStr,tempCO);
                        
                        
                        URL tempURL = new URL(urlStr+tempCO.getObstacle().stratName);
                        ois = new ObjectInputStream(new FileInputStream(new File(tempURL.getFile())));
                        
                        StratImage tempImage = (StratImage)ois.readObject();
                        ois.close();
                        ois = null;
                        
                        
                        ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(0,tempStr,tempImage,tempCO.getObstacle().stratName.substring(tempCO.getObstacle().stratName.length()-7));
                        iini.start();
                        iini.join();
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                    }
                }    
                updateStatus();
                
            }
            else
            {
                BufferedImage tempImage = picCanv.picImage;
                tempImage.getGraphics().clearRect(0,0,tempImage.getWidth(),tempImage.getHeight());
                picCanv.repaint();
                
            }
            
        }
        
        
        
        else if(obj==insertItemCB)
        {
            // Items have no preview, so it is cleared.
            BufferedImage tempImage = picCanv.picImage;
            tempImage.getGraphics().clearRect(0,0,tempImage.getWidth(),tempImage.getHeight());
            picCanv.repaint();
            
        }
        
        else if(obj==insertMovableCB)
        {
            //nothing to do for movables
            
        }
        
        else if(obj==tileList)
        {
            
            // Choosing a tile turns on tile mode; setState raises no ItemEvent, so the preview is
            // prepared in this branch.
            int selGroupInd = tileList.getSelectedIndex();
            if(selGroupInd==-1)
                return;
            insertTileCB.setState(true);
            String tempStr = tileList.getItem(selGroupInd);
            
            if(tilePicHash.containsKey(tempStr))
            {
                //is already in a form that we can use
                StratImage tempImage = (StratImage)tilePicHash.get(tempStr);
                try
                {
                    picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
                    tempImage.overlayImage(picCanv.picImage.getGraphics());
                    picCanv.repaint();                            
                }
                catch(Exception threadRun2)
                {
                    threadRun2.printStackTrace();
                }
                
            }
            else
            {
                //image in semiprocessed form...
                try
                {
                    if(tileHash.containsKey(tempStr))
                    {
                        StratImage tempImage = (StratImage)tileHash.get(tempStr);
                        ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(1,tempStr,tempImage);
                        iini.start();
                        iini.join();
                    }
                    else
                    {
                        String sepStr = System.getProperty("file.separator");
                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(tileDirStr+tempStr)));
                        StratImage tempImage = (StratImage)ois.readObject();
                        ois.close();
                        ois = null;
                        ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(1,tempStr,tempImage);
                        iini.start();
                        iini.join();                                
                        
                    }                        
                    
                }
                catch(Exception ee)
                {
                    ee.printStackTrace();
                }                
                
            }
            
            // Recorded after preparation; later Add Selected looks this name up in tileHash.
            statusSelectedTile = tempStr;
            //update status
            updateStatus();
            
            
            
        }
        
        
    }
    
    /**
     * Orders QuestMods by name with String.compareTo, so the order is case-sensitive.
     */
    class QuestModComparator
    implements
    Comparator
    {
        public int compare(Object o1, Object o2)
        {
            QuestMod qm1 = (QuestMod)o1;
            QuestMod qm2 = (QuestMod)o2;
            String str1 = qm1.getQuestName();
            String str2 = qm2.getQuestName();
            return str1.compareTo(str2);
        }
        
        /**
         * Returns false for every argument.
         */
        public boolean equals(Object o)
        {
            return false;
        }
        
    }
    
    
    /**
     * Collects four quest fields and merges a new QuestMod into questVec and questList in name
     * order; Done writes questVec to questItemFile.
     */
    class QuestCreateDialog
    extends
        Dialog
    implements
        ActionListener
    {
        TextField questNameTF = new TextField();
        TextField questIDTF = new TextField();
        TextField questPointsTF = new TextField();
        TextField questLevelTF = new TextField();
        Button newQuestB = new Button("Create Quest");
        Button doneB = new Button("Done");
        
        QuestCreateDialog(Frame parFrame)
        {
            super(parFrame,"Quest Creator",true);
            //center panel
            Panel centerPan = new Panel();
            centerPan.setLayout(new GridLayout(4,2));
            centerPan.add(new Label("Quest Name:"));
            centerPan.add(questNameTF);
            centerPan.add(new Label("Quest ID(digits only):"));
            centerPan.add(questIDTF);
            centerPan.add(new Label("Quest Points(digits only):"));
            centerPan.add(questPointsTF);
            centerPan.add(new Label("Quest Level(digits only):"));
            centerPan.add(questLevelTF);
            
            add("Center",centerPan);
            //south panel
            Panel tempPan2 = new Panel();
            tempPan2.add(newQuestB);
            newQuestB.addActionListener(this);
            tempPan2.add(doneB);
            doneB.addActionListener(this);
            add("South",tempPan2);
            // Placed an eighth of the screen in from the top-left and sized to three quarters of
            // the screen.
            setLocation(screenDim.width/8,screenDim.height/8);
            setSize((screenDim.width/2)+(screenDim.width/4),(screenDim.height/2)+(screenDim.height/4));
            
        }
        
        public void actionPerformed(ActionEvent ae)
        {
            String comStr = ae.getActionCommand();
            if(comStr.equals("Create Quest"))
            {
                try
                {
                    
                    String questNameStr = questNameTF.getText();
                    // An empty name does nothing; any non-integer field throws and is printed,
                    // adding nothing.
                    if(questNameStr.length()==0)
                        return;
                    int questID = Integer.parseInt(questIDTF.getText());
                    int questPoints = Integer.parseInt(questPointsTF.getText());
                    int questLevel = Integer.parseInt(questLevelTF.getText());        
                    QuestMod qm = new QuestMod(questNameStr,questID,questPoints,questLevel);
                    qm.setItem();
                    // The existing quests and the new one are sorted by name, and both the Vector
                    // and the list are rebuilt from the same array, keeping their indexes aligned.
                    QuestMod qmArray[] = new QuestMod[questVec.size()+1];
                    for(int count=0;count<questVec.size();count++)
                    {
                        qmArray[count] = (QuestMod)questVec.elementAt(count);    
                        
                    }
                    qmArray[questVec.size()] = qm;
                    Arrays.sort(qmArray,new QuestModComparator());
                    questList.removeAll();
                    questVec.removeAllElements();
                    for(int count=0;count<qmArray.length;count++)
                    {
                        questList.add(qmArray[count].getQuestName());
                        questVec.addElement(qmArray[count]);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    
                }
                
            }//end "Create Quest" selected
            
            else if (comStr.equals("Done"))
            {
                try
                {
                    // Write failures are ignored and the dialog closes anyway.
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(questItemFile));
                    oos.writeObject(questVec);
                    oos.close();
                    oos = null;
                    
                }
                catch(Exception sve)
                {}
                dispose();
                
                
            }
            
        }
        
        
    }
           
    
    /**
     * Removes quests from questVec and questList together and writes the result to questItemFile
     * on Done.
     */
    class QuestDeleteDialog
    extends
        Dialog
    implements
        ActionListener
        ,ItemListener
    {
        TextField questNameTF = new TextField();
        TextField questIDTF = new TextField();
        TextField questPointsTF = new TextField();
        TextField questLevelTF = new TextField();
        Button deleteQuestB = new Button("Delete Quest");
        Button doneB = new Button("Done");
        Panel tempPan3 = new Panel();
        
        QuestDeleteDialog(Frame parFrame)
        {
            super(parFrame,"Quest Delete",true);
            tempPan3.setLayout(new BorderLayout());
            tempPan3.add("North",new Label("Quest List:"));
            // Puts the shared questList into this dialog's panel and listens to it; Done undoes
            // both.
            tempPan3.add("Center",questList);
            questList.addItemListener(this);
            //center panel
            Panel centerPan = new Panel();
            centerPan.setLayout(new GridLayout(4,2));
            centerPan.add(new Label("Quest Name:"));
            centerPan.add(questNameTF);
            centerPan.add(new Label("Quest ID(digits only):"));
            centerPan.add(questIDTF);
            centerPan.add(new Label("Quest Points(digits only):"));
            centerPan.add(questPointsTF);
            centerPan.add(new Label("Quest Level(digits only):"));
            centerPan.add(questLevelTF);
            
            add("Center",centerPan);
            //south panel
            Panel tempPan2 = new Panel();
            tempPan2.add(deleteQuestB);
            deleteQuestB.addActionListener(this);
            tempPan2.add(doneB);
            doneB.addActionListener(this);
            add("South",tempPan2);
            setLocation(screenDim.width/8,0);
            setSize((screenDim.width/2)+(screenDim.width/4),screenDim.height);
            
        }
        
        public void actionPerformed(ActionEvent ae)
        {
            String comStr = ae.getActionCommand();
            if(comStr.equals("Delete Quest"))
            {
                int answer = questList.getSelectedIndex();
                if(answer==-1)
                    return;
                // Both collections lose the same index, keeping them aligned.
                questList.remove(answer);
                
                questVec.removeElementAt(answer);
                
                // The selected quest index is kept pointing at the same quest: deleting it clears
                // the selection, deleting an earlier one shifts it down, for example from 3 to 2
                // after deleting index 1.
                if(selQuestInd != -1)
                {
                    if(answer==selQuestInd)
                    {
                        selQuestInd=-1;
                        statusSelectedQuest="";
                        updateStatus();
                    }
                    if(answer<selQuestInd)
                        selQuestInd--;
                }
                
                
            }
            
            else if(comStr.equals("Done"))
            {
                // The shared list and listener are detached so questList is no longer tied to this
                // dialog.
                tempPan3.remove(questList);
                questList.removeItemListener(this);
                try
                {
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(questItemFile));
                    oos.writeObject(questVec);
                    oos.close();
                    oos = null;
                }
                catch(Exception sve)
                {}
                dispose();
                
            }
            
            
        }
        
        /**
         * Shows the fields of the quest picked in the shared list.
         */
        public void itemStateChanged(ItemEvent ie)
        {
            int answer = questList.getSelectedIndex();
            if(answer==-1)
                return;
            QuestMod qm = (QuestMod)questVec.elementAt(answer);
            questNameTF.setText(qm.getQuestName());
            questIDTF.setText(String.valueOf(qm.getQuestID()));
            questPointsTF.setText(String.valueOf(qm.getWorth()));
            questLevelTF.setText(String.valueOf(qm.getLevel()));
        }
    }

    /**
     * Draws the visible window of the grid into an offscreen image and turns mouse clicks into
     * selections, pressure-plate links or find-way picks. intVisibleX and intVisibleY are the
     * top-left cell of the view, and blockSizeW and blockSizeH the pixel size of one cell; the
     * outer class and the image helpers read both.
     */
    class EditorCanvas extends Canvas implements MouseListener {
        BufferedImage canvDisplay; //The offscreen image.
        /**
         * View origin in cells, changed by scrolling, resizing and loading.
         */
        int intVisibleX = 0;
        int intVisibleY = 0;
        /**
         * -1 until initializeECanv runs.
         */
        int blockSizeW = -1;
        int blockSizeH = -1;
        /**
         * Selected cell in grid coordinates, or null when nothing is selected.
         */
        Point selPoint;
        /**
         * Guards initializeImageWidthHeight so the tiles are scaled only once.
         */
        boolean blnInitializedImageWidthHeight = false;

        EditorCanvas() {
            super();
            addMouseListener(this);
        }

        /**
         * Sizes the blocks from the current canvas size divided by the blocks per screen, dropping
         * any remainder; for example 800 pixels at 20 blocks per screen gives 40. The marker and
         * grass images are scaled to that size, and with blnFillImage every area cell becomes a
         * grass block and the visible window is painted.
         */
        public void initializeECanv(boolean blnFillImage) {
            int xCanvSize = getSize().width;
            int yCanvSize = getSize().height;
            blockSizeW = xCanvSize / CharCanvas2.blocksInScreen;
            blockSizeH = yCanvSize / CharCanvas2.blocksInScreen;
            canvDisplay = new BufferedImage(xCanvSize, yCanvSize,
                                            BufferedImage.TYPE_INT_ARGB);
            StratImage siGrass = (StratImage) tileHash.
                                 get("terraingrass1, 1, 1");
            try {
                treasureImage.initializeImage(1, 1, blockSizeW, blockSizeH);
                siGrass.initializeImage(1, 1, blockSizeW, blockSizeH);
                findWayImage.initializeImage(1, 1, blockSizeW, blockSizeH);
                findWayImageNew.initializeImage(1, 1, blockSizeW, blockSizeH);
                if (blnFillImage) {
                    for (int xi = 0; xi < intAreaWidth; xi++) {
                        for (int yi = 0; yi < intAreaHeight; yi++) {
                            int[] loc = new int[2];
                            loc[0] = xi;
                            loc[1] = yi;
                            AreaBlockKey key = new AreaBlockKey(xi, yi, -1);
                            gridTilesHash.put(key, siGrass);
                            AreaBlock ab = new AreaBlock();
                            ab.setKey(key);
                            ab.enterable = new Boolean(true);
                            ab.setStrStratImage("terraingrass1, 1, 1");
                            gridBlocksHash.put(key, ab);
                        }
                    }
                    //repaint the display image to match background of blank image
                    for (int xi = 0; xi < CharCanvas2.blocksInScreen; xi++) {
                        for (int yi = 0; yi < CharCanvas2.blocksInScreen; yi++) {
                            // Screen cells beyond the area's edge are cleared instead of painted.
                            if (xi < intAreaWidth && yi < intAreaHeight) {
                                siGrass.overlayImage(canvDisplay.
                                                     getGraphics(),
                                                     xi * blockSizeW,
                                                     yi * blockSizeH);
                            }
                            else {
                                //clear image
                                canvDisplay.getGraphics().
                                        clearRect(xi * blockSizeW,
                                                  yi * blockSizeH, blockSizeW,
                                                  blockSizeH);
                            }
                        }
                    }
                }
                // Grass becomes the selected tile, matching the fill.
                statusSelectedTile = "terraingrass1, 1, 1";
                initializeImageWidthHeight();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (blnFillImage) {
                repaint();
            }
        }

        /**
         * Scales every tile in tileHash to the block size the first time the canvas is set up;
         * later calls return at once, so the sizes used are those of that first setup.
         */
        public void initializeImageWidthHeight() {
            if (blnInitializedImageWidthHeight) {
                return;
            }
            blnInitializedImageWidthHeight = true;
            try {
                for (Iterator it = tileHash.entrySet().iterator();
                             it.hasNext(); ) {
                    Map.Entry me = (Map.Entry) it.next();
                    StratImage sImg = (StratImage) me.getValue();
                    sImg.initializeImage(1, 1, blockSizeW, blockSizeH);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        //paint directly, without clearing the background first.
        public void update(Graphics g) {
            // The default AWT update clears the component before calling paint; skipping that
            // avoids a blank flash, since the offscreen image covers every pixel.
            paint(g);
        }

        /**
         * Set by code that changed the view or the maps; the next paint consumes it and repaints
         * the whole window.
         */
        volatile boolean updateScroller = false;

        public void paint(Graphics g) {
            // Nothing is drawn before initializeECanv has made the offscreen image.
            if (canvDisplay == null) {
                return;
            }
            // Without the flag, paint only copies the offscreen image to the screen.
            if (updateScroller) {
                updateScroller = false;
                int[] loc = new int[2];
                //These loops are to handle when dealing with the 'corner'.
                for (int xi = intVisibleX; xi < intVisibleX + CharCanvas2.blocksInScreen;
                                 xi++) {
                    for (int yi = intVisibleY;
                                     yi < intVisibleY + CharCanvas2.blocksInScreen; yi++) {
                        if (xi < intAreaWidth && yi < intAreaHeight) {
                            loc[0] = xi;
                            loc[1] = yi;
                            // Cells are drawn without creatures here; creatures are drawn in the
                            // next loop so no tile covers part of a larger creature.
                            redrawGridLoc(loc, false);
                        }
                        else {
                            //clear image
                            canvDisplay.getGraphics().
                                    clearRect( (xi - intVisibleX) * blockSizeW,
                                              (yi - intVisibleY) * blockSizeH,
                                              blockSizeW, blockSizeH);
                        }
                    }
                }
                CreatureObstacle creature;
                Obstacle creatureObs;
                int left;
                int right;
                int top;
                int bottom;
                //draw the creatures
                for (Iterator it = gridCreatures2Hash.entrySet().iterator();
                                 it.hasNext(); ) {
                    // An obstacle appears once per covered cell in the map, so a multi-cell one is
                    // drawn that many times over the same spot.
                    Map.Entry me = (Map.Entry) it.next();
                    creature = (CreatureObstacle) me.getValue();
                    creatureObs = creature.getObstacle();
                    // left, top, right and bottom use the same centred footprint as elsewhere,
                    // right and bottom exclusive. It is drawn when its right edge lies in
                    // (visibleX, visibleX + screen] or its left edge in [visibleX, visibleX +
                    // screen), with the same test vertically.
                    left = creatureObs.getThX();
                    top = creatureObs.getThY();
                    int xSize = creatureObs.getThWidth();
                    int ySize = creatureObs.getThHeight();
                    left -= (xSize / 2);
                    top -= (ySize / 2);
                    right = left + xSize;
                    bottom = top + ySize;
                    //redraw any creature that intersects with this view.
                    if ( (right > intVisibleX) &
                        (right <= intVisibleX + CharCanvas2.blocksInScreen)) {
                        if ( (bottom > intVisibleY) &
                            (bottom <= intVisibleY + CharCanvas2.blocksInScreen)) {
                            //draw creature
                            redrawCreature(creature);
                        }
                        else if ( (top >= intVisibleY) &
                                 (top < intVisibleY + CharCanvas2.blocksInScreen)) {
                            //draw creature
                            redrawCreature(creature);
                        }
                    }
                    else {
                        if ( (left >= intVisibleX) &
                            (left < intVisibleX + CharCanvas2.blocksInScreen)) {
                            if ( (bottom > intVisibleY) &
                                (bottom <= intVisibleY + CharCanvas2.blocksInScreen)) {
                                //draw creature
                                redrawCreature(creature);
                            }
                            else if ( (top >= intVisibleY) &
                                     (top < intVisibleY + CharCanvas2.blocksInScreen)) {
                                //draw creature
                                redrawCreature(creature);
                            }
                        }
                    }
                }
                // The selector and then the pending find-way marker are drawn last so they sit on
                // top.
                if (selPoint != null) {
                    drawSelector();
                }
                if (findWayDialog != null && (!blnSelectingNewFindWay)) {
                    //draw simulated find way blocks.
                    try {
                        findWayImageNew.overlayImage(canvDisplay.getGraphics(),
                                (findWayLocNew[0] - intVisibleX) * blockSizeW,
                                (findWayLocNew[1] - intVisibleY) * blockSizeH);
                    }
                    catch (Exception e) {}
                }
            }
            // Copies the offscreen image to the screen.
            g.drawImage(canvDisplay, 0, 0, this);
        }

        /**
         * Repaints one cell from the maps, which erases the selector drawn there.
         */
        public void paintBackGround(int xi, int yi) {
            int[] loc = new int[2];
            loc[0] = xi;
            loc[1] = yi;
            redrawGridLoc(loc);
        }

        //draw the selected square
        public void drawSelector() {
            // Draws a white frame 5 pixels thick with a black X over the selected cell, if it is
            // inside the area and the view. For 40-pixel blocks and a selection two columns and
            // three rows into the view, the frame starts at (80, 120).
            if (canvDisplay == null) {
                return;
            }
            if (selPoint == null) {
                return;
            }
            int xi = selPoint.x;
            int yi = selPoint.y;
            if (xi < intAreaWidth && yi < intAreaHeight) {
                if (!
                    (xi - intVisibleX >= 0 && yi - intVisibleY >= 0)) {
                    return;
                }
                if (!
                    (xi - intVisibleX < CharCanvas2.blocksInScreen &&
                     yi - intVisibleY < CharCanvas2.blocksInScreen)) {
                    return;
                }
                int f1x = (xi - intVisibleX) * blockSizeW;
                int f1y = (yi - intVisibleY) * blockSizeH;
                Graphics g = canvDisplay.getGraphics();
                Color c = g.getColor();
                g.setColor(Color.white);
                // Top, left, bottom and right bars are sized so that they meet without
                // overlapping.
                g.fillRect(f1x, f1y, blockSizeW, 5);
                g.fillRect(f1x, f1y + 5, 5, blockSizeH - 5);
                g.fillRect(f1x + 5, f1y + blockSizeH - 5, blockSizeW - 5, 5);
                g.fillRect(f1x + blockSizeW - 5, f1y + 5, 5, blockSizeH - 10);
                //go across the diagonal!
                g.setColor(Color.black);
                g.drawLine(f1x, f1y, f1x + blockSizeW, f1y + blockSizeH);
                g.drawLine(f1x, f1y + blockSizeH, f1x + blockSizeW, f1y);
                g.setColor(c);
                repaint();
            }
        }

        /**
         * Redraws one cell including any creature on it.
         */
        public void redrawGridLoc(int[] loc) {
            redrawGridLoc(loc, true);
        }

        /**
         * Skips cells outside the area or the visible window. Layers are drawn in order: tile,
         * creature or movable, treasure marker if the block holds items, then find-way marker.
         */
        public void redrawGridLoc(int[] loc, boolean blnRedrawCreature) {
            if (loc[0] < 0 || loc[1] < 0) {
                return;
            }
            if (loc[0] >= intAreaWidth || loc[1] >= intAreaHeight) {
                return;
            }
            if (loc[0] < intVisibleX || loc[1] < intVisibleY) {
                return;
            }
            if (loc[0] >= intVisibleX + CharCanvas2.blocksInScreen ||
                loc[1] >= intVisibleY + CharCanvas2.blocksInScreen) {
                return;
            }
            try {
                AreaBlockKey blockBase = new AreaBlockKey(loc[0], loc[1], -1);
                StratImage siBlock = (StratImage) gridTilesHash.get(blockBase);
                siBlock.overlayImage(canvDisplay.getGraphics(),
                                     (loc[0] - intVisibleX) * blockSizeW,
                                     (loc[1] - intVisibleY) * blockSizeH);
                //draw any applicable creature
                if (blnRedrawCreature &&
                    gridCreatures2Hash.containsKey(blockBase)) {
                    CreatureObstacle creature = (CreatureObstacle)
                            gridCreatures2Hash.get(blockBase);
                    // Which image table holds the file name decides whether it is drawn as a
                    // creature or a movable.
                    if (hashCreatureImage.containsKey(creature.getFileName())) {
                        redrawCreature(creature);
                    }
                    else if (hashMovableImage.containsKey(
                            creature.getFileName())) {
                        redrawMovable(creature);
                    }
                }
                AreaBlock ab = ((AreaBlock) gridBlocksHash.get(blockBase));
                //place treasure chest image on top.
                if (ab.blockContents0.size() > 0) {
                    treasureImage.overlayImage(canvDisplay.getGraphics(),
                                               (loc[0] - intVisibleX) *
                                               blockSizeW,
                                               (loc[1] - intVisibleY) *
                                               blockSizeH);
                }
                //place find way image on top.
                if (mapFindWay.containsKey(blockBase)) {
                    findWayImage.overlayImage(canvDisplay.getGraphics(),
                                              (loc[0] - intVisibleX) * blockSizeW,
                                              (loc[1] - intVisibleY) * blockSizeH);
                }
                repaint();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Draws a creature's image with its top-left at the footprint's top-left, then draws the
         * treasure and find-way markers again over its visible cells so they stay visible.
         */
        public void redrawCreature(CreatureObstacle creature) {
            // gridCreatures2Hash holds movables too, and their pictures are in hashMovableImage.
            if (!hashCreatureImage.containsKey(creature.getFileName())) {
                redrawMovable(creature);
                return;
            }
            try {
                Obstacle co = creature.getObstacle();
                int left = co.getThX();
                int top = co.getThY();
                int xSize = co.getThWidth();
                int ySize = co.getThHeight();
                left -= (xSize / 2);
                top -= (ySize / 2);
                int right = left + xSize;
                int bottom = top + ySize;
                StratImage siCreature = (StratImage) hashCreatureImage.
                        get(creature.getFileName());
                // The image is drawn even if part of it is outside the view; the graphics clip
                // whatever falls outside the offscreen image.
                siCreature.overlayImage(canvDisplay.getGraphics(),
                                        (left - intVisibleX) * blockSizeW,
                                        (top - intVisibleY) * blockSizeH);
                //draw treasure chests on all impacted blocks.
                for (int xi = left; xi < right; xi++) {
                    if (!
                        (xi >= intVisibleX &&
                         xi < intVisibleX + CharCanvas2.blocksInScreen)) {
                        continue;
                    }
                    for (int yi = top; yi < bottom; yi++) {
                        if (!
                            (yi >= intVisibleY &&
                             yi < intVisibleY + CharCanvas2.blocksInScreen)) {
                            continue;
                        }
                        AreaBlockKey key = new AreaBlockKey(xi, yi, -1);
                        AreaBlock ab = (AreaBlock) gridBlocksHash.get(key);
                        if (ab.blockContents0.size() > 0) {
                            treasureImage.overlayImage(canvDisplay.getGraphics(),
                                    (xi - intVisibleX) * blockSizeW,
                                    (yi - intVisibleY) * blockSizeH);
                        }
                        if (mapFindWay.containsKey(key)) {
                            findWayImage.overlayImage(canvDisplay.getGraphics(),
                                    (xi - intVisibleX) * blockSizeW,
                                    (yi - intVisibleY) * blockSizeH);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same as redrawCreature for images in hashMovableImage, but only treasure markers are
         * drawn again over it.
         */
        public void redrawMovable(CreatureObstacle movable) {
            try {
                Obstacle co = movable.getObstacle();
                int left = co.getThX();
                int top = co.getThY();
                int xSize = co.getThWidth();
                int ySize = co.getThHeight();
                left -= (xSize / 2);
                top -= (ySize / 2);
                int right = left + xSize;
                int bottom = top + ySize;
                StratImage siMovable = (StratImage) hashMovableImage.
                                       get(movable.getFileName());
                siMovable.overlayImage(canvDisplay.getGraphics(),
                                       (left - intVisibleX) * blockSizeW,
                                       (top - intVisibleY) * blockSizeH);
                //draw treasure chests on all impacted blocks.
                for (int xi = left; xi < right; xi++) {
                    if (!
                        (xi >= intVisibleX &&
                         xi < intVisibleX + CharCanvas2.blocksInScreen)) {
                        continue;
                    }
                    for (int yi = top; yi < bottom; yi++) {
                        if (!
                            (yi >= intVisibleY &&
                             yi < intVisibleY + CharCanvas2.blocksInScreen)) {
                            continue;
                        }
                        AreaBlockKey key = new AreaBlockKey(xi, yi, -1);
                        AreaBlock ab = (AreaBlock) gridBlocksHash.get(key);
                        if (ab.blockContents0.size() > 0) {
                            treasureImage.overlayImage(canvDisplay.getGraphics(),
                                    (xi - intVisibleX) * blockSizeW,
                                    (yi - intVisibleY) * blockSizeH);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void mousePressed(MouseEvent e) {}

        public void mouseReleased(MouseEvent e) {}

        /**
         * Three modes, checked in order: pressure-plate linking on double-clicks, find-way picking
         * while the find-way dialog is open, and otherwise plain selection. Each converts pixels
         * to a cell by dividing by the block size and adding the view origin; for 40-pixel blocks,
         * x 130 and view x 5 give cell 8.
         */
        public void mouseClicked(MouseEvent e) {
            //first check if doing pressure plate redirection; only double clicks count.
            if (intPressurePlateCountDown > 0 && e.getClickCount() == 2) {
                if (selPoint != null) {
                    paintBackGround(selPoint.x, selPoint.y);
                }
                int gridX = e.getX() / blockSizeW;
                gridX += intVisibleX;
                // Clicks right of or below the last cell snap to the last cell.
                if (gridX >= intAreaWidth) {
                    gridX = intAreaWidth - 1;
                }
                int gridY = e.getY() / blockSizeH;
                gridY += intVisibleY;
                if (gridY >= intAreaHeight) {
                    gridY = intAreaHeight - 1;
                }
                selPoint = new Point(gridX, gridY);
                statusSelectedPoint = selPoint.toString();
                updateStatus();
                drawSelector();
                repaint();
                AreaBlockKey keyFollower = new AreaBlockKey(gridX, gridY,
                        -1);
                // The clicked block is added to the plate's from-list and the plate's key to the
                // clicked block's to-list; Unset Pressure Plate undoes both sides.
                intPressurePlateCountDown--;
                abPressurePlate.getPressurePlateFromKeys().addElement(
                        keyFollower);
                ( (AreaBlock) gridBlocksHash.get(keyFollower)).
                        getPressurePlateToKeys().addElement(
                                abPressurePlate.getKey());
                MessageDialog ins = new MessageDialog(refThis,
                        "Set Pressure Plate Dialog",
                        "Added pressure plate affected block.");
                ins.show();
                return;
            }
            //check if Find Way dialog is open.  If so get the click location
            //and add it to the find way map.
            if (findWayDialog != null) {
                int gridX = e.getX() / blockSizeW;
                gridX += intVisibleX;
                if (gridX >= intAreaWidth) {
                    gridX = intAreaWidth - 1;
                }
                int gridY = e.getY() / blockSizeH;
                gridY += intVisibleY;
                if (gridY >= intAreaHeight) {
                    gridY = intAreaHeight - 1;
                }
                // First pick: a cell that is already a location is ignored.
                if (blnSelectingNewFindWay) {
                    if (mapFindWay.containsKey(new AreaBlockKey(gridX, gridY,
                            -1))) {
                        return;
                    }
                    // The first location of an empty map is stored alone and ends find-way mode,
                    // since there is nothing to link it to.
                    if (mapFindWay.size() == 0) {
                        FindWayLocation p1 = new FindWayLocation(new
                                AreaBlockKey(gridX, gridY, -1));
                        mapFindWay.put(new AreaBlockKey(gridX, gridY, -1), p1);
                        try {
                            findWayImage.overlayImage(canvDisplay.getGraphics(),
                                    (gridX -
                                     intVisibleX) * blockSizeW,
                                    (gridY - intVisibleY) * blockSizeH);
                        }
                        catch (Exception ieb) {
                            //just bypass repaint if outside of the visible area.
                        }
                        blnSelectingNewFindWay = true;
                        findWayDialog.dispose();
                        findWayDialog = null;
                    }
                    else {
                        // Otherwise the new cell is marked as pending and the next click must be
                        // an existing location.
                        try {
                            findWayImageNew.overlayImage(canvDisplay.getGraphics(),
                                    (gridX -
                                     intVisibleX) * blockSizeW,
                                    (gridY - intVisibleY) * blockSizeH);
                        }
                        catch (Exception ieb) {}
                        findWayLocNew[0] = gridX;
                        findWayLocNew[1] = gridY;
                        blnSelectingNewFindWay = false;
                    }
                }
                else {
                    //if the clicked block is already in the find way map,
                    //link the new location to it.
                    Object o = mapFindWay.get(new AreaBlockKey(gridX, gridY, -1));
                    if (o != null) {
                        FindWayLocation p1 = (FindWayLocation) o;
                        p1 = p1.appendLocation(findWayLocNew);
                        mapFindWay.put(new AreaBlockKey(findWayLocNew[0],
                                findWayLocNew[1], -1), p1);
                        //clear the simulated location immediately
                        canvDisplay.getGraphics().
                                clearRect( (findWayLocNew[0] - intVisibleX) * blockSizeW,
                                          (findWayLocNew[1] - intVisibleY) * blockSizeH,
                                          blockSizeW, blockSizeH);
                        editCanv.redrawGridLoc(findWayLocNew);
                        blnSelectingNewFindWay = true;
                        findWayDialog.dispose();
                        findWayDialog = null;
                    }
                }
                editCanv.repaint();
                return;
            }
            // Plain selection: the old selector is painted over before the new one is drawn.
            if (selPoint != null) {
                paintBackGround(selPoint.x, selPoint.y);
            }
            int gridX = e.getX() / blockSizeW;
            gridX += intVisibleX;
            if (gridX >= intAreaWidth) {
                gridX = intAreaWidth - 1;
            }
            int gridY = e.getY() / blockSizeH;
            gridY += intVisibleY;
            if (gridY >= intAreaHeight) {
                gridY = intAreaHeight - 1;
            }
            selPoint = new Point(gridX, gridY);
            statusSelectedPoint = selPoint.toString();
            updateStatus();
            drawSelector();
            repaint();
        }

        public void mouseEntered(MouseEvent e) {}

        public void mouseExited(MouseEvent e) {}
    }

	/**
	 * Prepares one image on its own thread: parses its size in blocks, scales it to the block
	 * size, stores it by hashID (0 into the creature tables, 1 into tileHash, 2 into the movable
	 * tables), then makes and shows a preview-sized clone.
	 */
	class ImageInitializer extends Thread{
	
		StratImage thImage;
		String imageName="";
		int hashID=-1;
		/**
		 * Size text such as 3, 2, 1 for creatures and movables; not read for tiles.
		 */
		String imageNameWidthHeightDepth = "";
	
		ImageInitializer(int sentHashID, String sentImageName, StratImage sentImage){
			hashID=sentHashID;
			thImage=sentImage;
			imageName=sentImageName; 
		}
		ImageInitializer(int sentHashID, String sentImageName, StratImage sentImage, String sentImageNameWidthHeightDepth){
			hashID=sentHashID;
			thImage=sentImage;
			imageName=sentImageName; 
			imageNameWidthHeightDepth = sentImageNameWidthHeightDepth;
		}
		public void run(){

			int width = 1;
			int height = 1;
			// creatures and movables read their size in blocks from the comma-separated size string
			if(hashID==0 || hashID==2){
				int imageNameComma1 = imageNameWidthHeightDepth.indexOf(',');
				int imageNameComma2 = imageNameWidthHeightDepth.indexOf(',',imageNameComma1+1);
				width = Integer.parseInt(imageNameWidthHeightDepth.substring(0,imageNameComma1));
				// For 3, 2, 1: the first comma is at 1 giving width 3, the second is searched from
				// 2 and found at 4, and the height is the text from 3 to 4, skipping the space
				// after the first comma, giving 2.
				height = Integer.parseInt(imageNameWidthHeightDepth.substring(imageNameComma1+2,imageNameComma2));
			}

			// Reads the canvas block size, so the canvas must have been set up first.
			try{thImage.initializeImage(width, height, editCanv.blockSizeW, editCanv.blockSizeH);}
			catch(Exception innere){innere.printStackTrace();}

			if(hashID==0){
				hashCreatureImage.put(imageName,thImage);
				int[] sizeArray = {width,height};
				hashCreatureImageWidthHeight.put(imageName,sizeArray);
			}
			else if(hashID==1){
				tileHash.put(imageName,thImage);
			}
			else if(hashID==2){
				hashMovableImage.put(imageName,thImage);
				int[] sizeArray = {width,height};
				hashMovableImageWidthHeight.put(imageName,sizeArray);
			}
			
			// The preview is a clone scaled to the preview canvas, so the block-size image stays
			// as stored.
			StratImage tempPicImage = (StratImage)thImage.clone();
			try{tempPicImage.initializeImage(1,1,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());}
			catch(Exception innere){innere.printStackTrace();}
			
			if(hashID==0){hashCreaturePicImage.put(imageName,tempPicImage);}
			else if(hashID==1){
				tilePicHash.put(imageName,tempPicImage);
			}
			else if(hashID==2){hashMovablePicImage.put(imageName,tempPicImage);}
			
			try{
			picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
			tempPicImage.overlayImage(picCanv.picImage.getGraphics());
			}
			catch(Exception innere){innere.printStackTrace();}
			picCanv.repaint();
		
		}
	}

	/**
	 * Same work as ImageInitializer; every caller shown starts it and joins it at once, so it runs
	 * as one step of the caller.
	 */
	class ImageInitializerAreaBuilder extends Thread {

		StratImage thImage;
		String imageName="";
		int hashID=-1;
		String imageNameWidthHeightDepth = "";
	
		ImageInitializerAreaBuilder(){}
		ImageInitializerAreaBuilder(int sentHashID, String sentImageName, StratImage sentImage){
			hashID=sentHashID;
			thImage=sentImage;
			imageName=sentImageName; 
		}
		ImageInitializerAreaBuilder(int sentHashID, String sentImageName, StratImage sentImage, String sentImageNameWidthHeightDepth){
			hashID=sentHashID;
			thImage=sentImage;
			imageName=sentImageName; 
			imageNameWidthHeightDepth = sentImageNameWidthHeightDepth;
		}
		/**
		 * Width and height stay 1 for tiles.
		 */
		public void run(){

			int width = 1;
			int height = 1;
			// creatures and movables read their size in blocks from the comma-separated size string
			if(hashID==0 || hashID==2){
				int imageNameComma1 = imageNameWidthHeightDepth.indexOf(',');
				int imageNameComma2 = imageNameWidthHeightDepth.indexOf(',',imageNameComma1+1);
				width = Integer.parseInt(imageNameWidthHeightDepth.substring(0,imageNameComma1));
				// Longer numbers parse the same way, so 12, 2, 1 gives width 12 and height 2.
				height = Integer.parseInt(imageNameWidthHeightDepth.substring(imageNameComma1+2,imageNameComma2));
			}

			try{thImage.initializeImage(width, height, editCanv.blockSizeW, editCanv.blockSizeH);}
			catch(Exception innere){innere.printStackTrace();}
			

			if(hashID==0){
				hashCreatureImage.put(imageName,thImage);
				int[] sizeArray = {width,height};
				hashCreatureImageWidthHeight.put(imageName,sizeArray);
			}
			else if(hashID==1){
				tileHash.put(imageName,thImage);
			}
			else if(hashID==2){
				hashMovableImage.put(imageName,thImage);
				int[] sizeArray = {width,height};
				hashMovableImageWidthHeight.put(imageName,sizeArray);
			}
			
			// The image is stored by hashID, then the preview is drawn; this replaces the preview
			// whenever an image is prepared, including during Load Area.
			StratImage tempPicImage = (StratImage)thImage.clone();
			try{tempPicImage.initializeImage(1,1,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());}
			catch(Exception innere){innere.printStackTrace();}
			
			if(hashID==0){hashCreaturePicImage.put(imageName,tempPicImage);}
			else if(hashID==1){
				tilePicHash.put(imageName,tempPicImage);
			}
			else if(hashID==2){hashMovablePicImage.put(imageName,tempPicImage);}
			
			try{
			picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
			tempPicImage.overlayImage(picCanv.picImage.getGraphics());
			}
			catch(Exception innere){innere.printStackTrace();}
			picCanv.repaint();
		
		}
	}

	/**
	 * Modal picker for a caller's List; the caller reads the selection from its own List after
	 * show returns and checks didSelect.
	 */
	class ListDialog extends Dialog implements ActionListener {
	
		List selList = new List(5);
		Button cancelB = new Button("Cancel");
		Button selectB = new Button("Select");
		/**
		 * Starts true and is cleared only by Cancel.
		 */
		volatile boolean didSelect = true;
	
		ListDialog(Frame sentFrame, List sentSelList){
			super(sentFrame,"",true);
			selList = sentSelList;
			add("Center", sentSelList);
			Panel lownP = new Panel();
	
			lownP.add(selectB);
			selectB.addActionListener(this);
	
			lownP.add(cancelB);
			cancelB.addActionListener(this);
	
			this.add("South", lownP);	
			this.setLocation(screenDim.width/4,screenDim.height/4);
			this.setSize(screenDim.width/2,screenDim.height/2);	
		}

		ListDialog(Frame sentFrame, String sentTitle, String sentTag, List sentSelList){
			super(sentFrame,sentTitle,true);
			selList = sentSelList;
			this.add("North",new Label(sentTag));
			add("Center", sentSelList);
			Panel lownP = new Panel();
	
			lownP.add(selectB);
			selectB.addActionListener(this);
	
			lownP.add(cancelB);
			cancelB.addActionListener(this);
	
			this.add("South", lownP);	
			this.setLocation(screenDim.width/4,screenDim.height/4);
			this.setSize(screenDim.width/2,screenDim.height/2);	
		}
	
	
		public void actionPerformed(ActionEvent ae){
			String aeStr = ae.getActionCommand();
			if(aeStr.equals("Select")){
				// Select with nothing chosen keeps the dialog open.
				if(selList.getSelectedIndex()==-1){return;}
				// The caller's List is detached from the dialog before it is disposed, since the
				// caller still reads and may reuse it.
				this.remove(selList);
				this.dispose();
			}
			else if(aeStr.equals("Cancel")){
				didSelect = false;
				this.remove(selList);
				this.dispose();
			}
		}
	
	}

	/**
	 * Shows a list with an Okay button; nothing is returned.
	 */
	class ListViewDialog extends Dialog implements ActionListener {
	
		Button okayB = new Button("Okay");
	
		ListViewDialog(Frame sentFrame, List sentSelList){
			super(sentFrame,"",true);
			add("Center",sentSelList);
			Panel lownP = new Panel();
	
			lownP.add(okayB);
			okayB.addActionListener(this);
	
			this.add("South", lownP);	
			this.setLocation(screenDim.width/4,screenDim.height/4);
			this.setSize(screenDim.width/2,screenDim.height/2);	
		}
	
		public void actionPerformed(ActionEvent ae){
			if(ae.getSource()==okayB){
				this.dispose();
			}
		}
	}

	/**
	 * Edits one AreaBlock in place: its options, transporter or arena targets, key, damage, sign
	 * text and enterable flag. Edit Block writes the fields after parsing them and a failed parse
	 * returns with the dialog still open; Cancel closes it without writing.
	 */
	class EditSpaceDialog extends Dialog implements ActionListener {
	
		AreaBlock thBlock;
		List optionList = new List(5);
		TextField transportGroupTF = new TextField();
		TextField transportLocTF = new TextField();
		TextField outGroupTF = new TextField();
		TextField outLocTF = new TextField();
		TextField keyTF = new TextField();
		TextField passPhraseTF = new TextField();
		TextField damageTF = new TextField();
		Checkbox enterableCB = new Checkbox("Enterable?",true);
		Button editBlockB = new Button("Edit Block");
		Button cancelB = new Button("Cancel");
		TextArea signTA = new TextArea(3,100);
	
		EditSpaceDialog(Frame sentFrame, AreaBlock sentBlock){
			super(sentFrame,"Edit Space Dialog",true);
			thBlock=sentBlock;
	
			// Several options may be selected; an option's index in this list is its option number
			// on the block.
			optionList.setMultipleMode(true);
	
			Panel midP = new Panel();
			midP.setLayout(new BorderLayout());
			midP.add("North",new Label("Optional Conditions:"));
			midP.add("Center",optionList);
			// One row per entry in AreaBlock.optionDetails, in the same order.
			for(int x=0;x<AreaBlock.optionDetails.length;x++){
				optionList.add(AreaBlock.optionDetails[x]);
			}
	
			Panel typeDetailsP = new Panel();
			typeDetailsP.setLayout(new GridLayout(8,2));
	
			typeDetailsP.add(new Label("Transporter Group Name:"));
			typeDetailsP.add(transportGroupTF);
	
			typeDetailsP.add(new Label("Transporter(\"(xx,yy,-1)\"):"));
			typeDetailsP.add(transportLocTF);
	
			typeDetailsP.add(new Label("Arena Exit Group Name:"));
			typeDetailsP.add(outGroupTF);
	
			typeDetailsP.add(new Label("Arena Exit(\"(xx,yy,-1)\"):"));
			typeDetailsP.add(outLocTF);
	
			typeDetailsP.add(new Label("Key ID(Key Item's ID):"));
			typeDetailsP.add(keyTF);
	
			typeDetailsP.add(new Label("Pass Phrase:"));
			typeDetailsP.add(passPhraseTF);
	
			typeDetailsP.add(new Label("Damage:"));
			typeDetailsP.add(damageTF);
			// Prefilled from the block.
			damageTF.setText(String.valueOf(sentBlock.getOccupyingDamage()));
	
			typeDetailsP.add(enterableCB);
			enterableCB.setState(sentBlock.enterable);
		
			typeDetailsP.add(new Label(""));
			midP.add("South",typeDetailsP);
			add("Center",midP);
	
			Panel lownP = new Panel();
			lownP.setLayout(new BorderLayout());
	
			Panel signDescP = new Panel();
			signDescP.setLayout(new BorderLayout());
			signDescP.add("North",new Label("Sign Text:"));
			signDescP.add("Center",signTA);
			lownP.add("Center",signDescP);
	
			Panel buttonP = new Panel();
			buttonP.add(editBlockB);    editBlockB.addActionListener(this);
			buttonP.add(cancelB);	    cancelB.addActionListener(this);
	
			lownP.add("South",buttonP);
		
			add("South",lownP);
			setLocation(0,0);
			setSize(screenDim.width,screenDim.height-40);
			initializeBlockInfo();
	
		}
	
		/**
		 * Selects the options the block has and fills the key, transporter and arena fields from
		 * it.
		 */
		public void initializeBlockInfo(){

			for(int x=0;x<AreaBlock.optionDetails.length;x++){
				if(thBlock.hasOption(x)){optionList.select(x);}
			}
			if(thBlock.enterable==false){enterableCB.setState(false);}
	
			if(thBlock.hasOption(AreaBlock.LOCKED)){if(thBlock.keyID!=null){keyTF.setText(String.valueOf(thBlock.keyID.intValue()));}}

			if(thBlock.hasOption(AreaBlock.TRANSPORTER)){
				String transportGroup = thBlock.getTransportGroup();
				transportGroupTF.setText(transportGroup);
				// Shown as (x,y,z), the same form Edit Block parses back.
				String locStr = String.valueOf("("+thBlock.transportLocation[0]+","+thBlock.transportLocation[1]+","+thBlock.transportLocation[2]+")");
				transportLocTF.setText(locStr);
				passPhraseTF.setText(thBlock.getTransportPassPhrase());	
			}

			if(thBlock.hasOption(AreaBlock.ARENA)){
				String transportGroup = thBlock.getTransportGroup();
				transportGroupTF.setText(transportGroup);
				String locStr = String.valueOf("("+thBlock.transportLocation[0]+","+thBlock.transportLocation[1]+","+thBlock.transportLocation[2]+")");
				transportLocTF.setText(locStr);
				
				String outGroup = thBlock.getOutGroup();
				outGroupTF.setText(outGroup);
				locStr = String.valueOf("("+thBlock.outLocation[0]+","+thBlock.outLocation[1]+","+thBlock.outLocation[2]+")");
				outLocTF.setText(locStr);
			}
	
		}
	
		public void actionPerformed(ActionEvent ae){
			String aeStr = ae.getActionCommand();
			if(aeStr.equals("Edit Block")){
	
				// An empty damage field means 0; a non-integer or negative value shows a message
				// and returns with the dialog open.
				String damageStr = damageTF.getText();
				int damage = 0;
				if(damageStr.length()>0){
					try{damage=Integer.parseInt(damageStr);}
					catch(Exception excp){
						damageTF.setText("Error. Damage must be an integer.");
						try{Thread.sleep(3000);}
						catch(Exception excp2){}
						damageTF.setText(damageStr);
						return;
					}
					if(damage<0){
						damageTF.setText("Error. Damage must be a positive integer or 0.");
						try{Thread.sleep(3000);}
						catch(Exception excp){}
						damageTF.setText(damageStr);
						return;
					}
				}
			
				thBlock.setOccupyingDamage(damage);
			
				// The selected indexes become the block's option list at the end.
				int[] selectIndexes = optionList.getSelectedIndexes();
	
				boolean has_key = false;
				int key_id = -1;
				for(int x=0;x<selectIndexes.length;x++){
					// A locked block needs an integer key ID; otherwise the dialog stays open.
					if(selectIndexes[x]==AreaBlock.LOCKED){
						try{key_id=Integer.parseInt(keyTF.getText()); has_key=true;}
						catch(Exception excp){return;}
						break;
					}
				}

				boolean is_transporter=false;
				boolean is_arena=false;
				String transportGroup = "";
				int transX = -1;
				int transY = -1;
				int transZ = -1;
				for(int x=0;x<selectIndexes.length;x++){
					if(selectIndexes[x]==AreaBlock.TRANSPORTER){
						try{
							transportGroup = transportGroupTF.getText();
							if(transportGroup.length()==0){throw new Exception("Transport group name required.");}
							String transLocStr = transportLocTF.getText();
							// Takes the text between the first ( and the last ) and splits it at
							// the first two commas; for (12,7,-1) that is x 12 and y 7. The third
							// value is not read and z is set to -1.
							String numbers = transLocStr.substring(transLocStr.indexOf('(')+1,transLocStr.lastIndexOf(')'));
							int firstComma = numbers.indexOf(',');
							int secondComma = numbers.indexOf(',',firstComma+1);
							transX = Integer.parseInt(numbers.substring(0,firstComma));
							transY=Integer.parseInt(numbers.substring(firstComma+1,secondComma));
							transZ=-1;	
						}
						catch(Exception excp){return;}
						is_transporter=true;
						break;
					}
				}

				String transportOutGroup = "";
				int transOutX = -1;
				int transOutY = -1;
				int transOutZ = -1;
				for(int x=0;x<selectIndexes.length;x++){
					if(selectIndexes[x]==AreaBlock.ARENA){
						try{
							// A block may not be both transporter and arena; an arena also needs
							// an exit group and an exit location parsed the same way.
							if(is_transporter){throw new Exception("An area block can't be both transporter and arena.");}
							transportGroup = transportGroupTF.getText();
							if(transportGroup.length()==0){throw new Exception("Transport group name required.");}
							String transLocStr = transportLocTF.getText();
							String numbers = transLocStr.substring(transLocStr.indexOf('(')+1,transLocStr.lastIndexOf(')'));
							int firstComma = numbers.indexOf(',');
							int secondComma = numbers.indexOf(',',firstComma+1);
							transX = Integer.parseInt(numbers.substring(0,firstComma));
							transY=Integer.parseInt(numbers.substring(firstComma+1,secondComma));
							transZ=-1;

							transportOutGroup = outGroupTF.getText();
							if(transportOutGroup.length()==0){throw new Exception("Out group name required.");}
							String transOutLocStr = outLocTF.getText();
							String outNumbers = transOutLocStr.substring(transOutLocStr.indexOf('(')+1,transOutLocStr.lastIndexOf(')'));
							firstComma = outNumbers.indexOf(',');
							secondComma = outNumbers.indexOf(',',firstComma+1);
							transOutX = Integer.parseInt(outNumbers.substring(0,firstComma));
							transOutY=Integer.parseInt(outNumbers.substring(firstComma+1,secondComma));
							transOutZ=-1;

						}
						catch(Exception excp){return;}
						is_arena=true;
						break;
					}
				}

				// After every check passes, the values are written to the block.
				String signStr = signTA.getText();
				thBlock.setAreaText(signStr);
			
				if(has_key){thBlock.keyID = new Integer(key_id);}
	
				if(is_transporter){
					thBlock.setTransportGroup(transportGroup);
					thBlock.transportLocation[0] = transX;
					thBlock.transportLocation[1] = transY;
					thBlock.transportLocation[2] = transZ;
					thBlock.setTransportPassPhrase(passPhraseTF.getText());
				}
				if(is_arena){
					thBlock.setTransportGroup(transportGroup);
					thBlock.transportLocation[0] = transX;
					thBlock.transportLocation[1] = transY;
					thBlock.transportLocation[2] = transZ;
					thBlock.setOutGroup(transportOutGroup);
					thBlock.outLocation[0] = transOutX;
					thBlock.outLocation[1] = transOutY;
					thBlock.outLocation[2] = transOutZ;
				}
			
				// The option list is replaced, not merged.
				thBlock.blockOptions.removeAllElements();
				for(int x=0;x<selectIndexes.length;x++){
					thBlock.blockOptions.addElement(new Integer(selectIndexes[x]));
				}
				if(enterableCB.getState()){thBlock.enterable=new Boolean(true);}
				else{thBlock.enterable=new Boolean(false);}
	
			}
			// Reached by Cancel and by a successful Edit Block.
			this.dispose();
		}
	}

	/**
	 * Collects six wander limits, in west, east, north, south, down, up order, as inputInt indexes
	 * 0 to 5.
	 */
	class CreatureWanderDialog extends Dialog implements ActionListener{
	
		int[] inputInt = new int[6];
		TextField wanderWestTF = new TextField();
		TextField wanderEastTF = new TextField();
		TextField wanderNorthTF = new TextField();
		TextField wanderSouthTF = new TextField();
		TextField wanderDownTF = new TextField();
		TextField wanderUpTF = new TextField();
		Button doneB = new Button("Done");
	
		CreatureWanderDialog(Frame sentFrame){
			super(sentFrame,"Creature Wander Dialog",true);

			Panel numP = new Panel();
			numP.setLayout(new GridLayout(7,2));

			numP.add(new Label("Wander West Boundary:"));
			numP.add(wanderWestTF);

			numP.add(new Label("Wander East Boundary:"));
			numP.add(wanderEastTF);

			numP.add(new Label("Wander North Boundary:"));
			numP.add(wanderNorthTF);

			numP.add(new Label("Wander South Boundary:"));
			numP.add(wanderSouthTF);

			numP.add(new Label("Wander Down Boundary:"));
			numP.add(wanderDownTF);

			numP.add(new Label("Wander Up Boundary:"));
			numP.add(wanderUpTF);

			numP.add(new Label("Note:"));
			numP.add(new Label("-1=No boundary"));

			add("Center",numP);
			add("South",doneB); doneB.addActionListener(this);
			setLocation(screenDim.width/4,screenDim.height/4);
			setSize(screenDim.width/2,screenDim.height/2);

		}
	
		/**
		 * Every field must parse as an integer before the dialog closes; a failure leaves it open,
		 * possibly with some entries of inputInt already overwritten.
		 */
		public void actionPerformed(ActionEvent ae){
			try{
				inputInt[0] = Integer.parseInt(wanderWestTF.getText());
				inputInt[1] = Integer.parseInt(wanderEastTF.getText());
				inputInt[2] = Integer.parseInt(wanderNorthTF.getText());
				inputInt[3] = Integer.parseInt(wanderSouthTF.getText());
				inputInt[4] = Integer.parseInt(wanderDownTF.getText());
				inputInt[5] = Integer.parseInt(wanderUpTF.getText());
				dispose(); return;
			}
			catch(Exception excp){return;}
		}
	}

//*****************************************
  class MusicDialog extends Dialog implements ActionListener
  {
    /**
     * Sorted file names from the music directory.
     */
    List songList = new List(5);
    Button selectB = new Button("Select Song");
    Button playB = new Button("Play Song");
    Button stopB = new Button("Stop Song");
    Button cancelB = new Button("Cancel");
    volatile boolean cancelIt = false;
    AudioClip acSong;//the song that the user selects

    /**
     * Modal song picker with playback; the caller reads songList's selection after it closes and
     * checks cancelIt.
     */
    MusicDialog(Frame f)
    {
      super(f,"Song Selector Dialog",true);

      add("North",new Label("Song List:"));
      add("Center",songList);
      //add the list of available songs
      File f2 = new File("music");
      if(f2.exists())
      {
        String[] strSongs = f2.list();
        if(strSongs != null)
        {
          String[] strSongs2 = strSongs;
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
      setLocation(screenDim.width/4,screenDim.height/4);
      setSize(screenDim.width/2,screenDim.height/2);
    }

    public void actionPerformed(ActionEvent e)
    {
      String s = e.getActionCommand();
      if(s.equals("Play Song"))
      {
        int index = songList.getSelectedIndex();
        if(index == -1)
          return;
        try
        {
          // Any clip already playing is stopped first, so at most one plays.
          if(acSong != null)
            acSong.stop();
          String seperator = System.getProperty("file.separator");
          // The clip is loaded from the music directory as a file URL through Applet.newAudioClip;
          // errors are ignored.
          acSong = Applet.newAudioClip(new File("music" + seperator + songList.getItem(index)).toURL());
          acSong.play();
        }catch(Exception exe){}
      }else if(s.equals("Stop Song"))
      {
        if(acSong != null)
          acSong.stop();
      }else if(s.equals("Select Song"))
      {
        // Select needs a selection; playback stops before the dialog closes.
        if(songList.getSelectedIndex() == -1)
          return;
        if(acSong != null)
          acSong.stop();
        dispose();
      }else if(s.equals("Cancel"))
      {
        if(acSong != null)
          acSong.stop();
        // Cancel stops playback and flags the dialog as cancelled.
        cancelIt = true;
        dispose();
      }
    }
  }
//********************************

//*****************************
  class CreateMovableDialog extends Dialog implements ActionListener
  {
    /**
     * Collects a name and four non-negative integers for a movable; cancelIt tells the caller it
     * was cancelled.
     */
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


    /**
     * Fills the usage guide text for the name and four numbers.
     */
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
      if(action.equals("Create Movable"))
      {
        moveName = moveNameTF.getText();
        if(moveName.length() == 0)
        {
          moveNameTF.setText("Enter name here.");
          try{ Thread.sleep(3000); }catch(Exception exe){}
          moveNameTF.setText("");
          return;
        }

        try
        {
          // All four fields must parse and be 0 or more; any failure shows the message in all four
          // fields for four seconds and then restores them.
          moveArmor = Integer.parseInt(moveArmorTF.getText());
          moveMagic = Integer.parseInt(moveMagicTF.getText());
          moveMRating = Integer.parseInt(moveMRatingTF.getText());
          moveDRating = Integer.parseInt(moveDRatingTF.getText());
          if(moveArmor < 0 || moveMagic < 0 || moveMRating < 0 || moveDRating < 0)
            throw new Exception();
          dispose();
        }catch(Exception exe)
        {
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
    /**
     * Modal text prompt; getText returns the last entered text and isCanceled tells whether Cancel
     * closed it.
     */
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
      if(source == btnEnter)
      {
        strText = txtInput.getText();
        // Enter with an empty field is ignored, so an accepted text is never empty.
        if(strText.length() == 0)
          return;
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

    /**
     * Single-line message.
     */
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


    /**
     * Multi-line message, one label per Vector element.
     */
    MessageDialog(Frame f,String strTitle,Vector vecMsgs)
    {
      super(f,strTitle,true);
      Panel panCenter = new Panel();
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
    /**
     * Reports the checkbox state only as captured by Submit; until then getCBState returns false.
     */
    Checkbox cbInput;
    Button btnEnter = new Button("Submit Checkbox");
    Button btnCancel = new Button("Cancel");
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

    /**
     * Shows the property fields as they are at construction; later changes are not reflected.
     */
    ViewPropertiesDialog(Frame f)
    {
      super(f,"View Properties Dialog",true);
      Panel pnl = new Panel();
      pnl.setLayout(new GridLayout(7,2));
      pnl.add(new Label("Area Name:"));
      pnl.add(new Label(strAreaName));
      pnl.add(new Label("Area Width:"));
      pnl.add(new Label(String.valueOf(intAreaWidth)));
      pnl.add(new Label("Area Height:"));
      pnl.add(new Label(String.valueOf(intAreaHeight)));
      pnl.add(new Label("Area Entrance:"));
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
    /**
     * blnCancel starts false and only the Cancel button sets it.
     */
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
     * Rows stay index-aligned with vecStorms: both are filled together and lose the same index.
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


    /**
     * Formats a storm as whole seconds, type and chance; for example 90500 ms of rain at 0.3 reads
     * 90 seconds, Rain, 0.3 chance. A type matching none of the three weather values adds no type
     * part.
     */
    public String convertStormToString(StormMod s)
    {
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
        if(selectIndex == -1)
          return;
        lstStorms.remove(selectIndex);
        vecStorms.removeElementAt(selectIndex);
      }else if(source == btnAddStorm)
      {
        //first check if duration is valid then create the storm
        String strDuration = txtNewStormDuration.getText();
        // An empty duration or chance returns silently; a bad number shows a message in its field.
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
        if(intStormType == -1)
          return;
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
        // The chance must lie in 0.0 to 1.0 inclusive.
        if(dblStormChance < 0.0 || dblStormChance > 1.0)
        {
          txtNewStormChance.setText("Error. Must be between 0.0 and 1.0.");
          try{ Thread.sleep(4000); }catch(Exception exe2){}
          txtNewStormChance.setText(strStormChance);
          return;
        }

        // The new storm is added to the list and to vecStorms together.
        StormMod stormNew = new StormMod(lngDuration,intStormType,dblStormChance);
        String strStorm = convertStormToString(stormNew);
          
        //add the new storm to the new storm vector and the list control(which is on the northern panel)
        lstStorms.add(strStorm);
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

    /**
     * Non-modal, so the canvas keeps taking clicks while it is open; while findWayDialog is set,
     * mouseClicked treats clicks as find-way picks.
     */
    FindWayDialog(Frame f)
    {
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
        // A pending new location is redrawn to remove its marker, and the mode is reset so the
        // next dialog starts with a new pick.
        if(!blnSelectingNewFindWay)
        {//tell the editor canvas that we no longer have a new find way point
          //so it can repaint that location
          editCanv.redrawGridLoc(findWayLocNew);
          editCanv.repaint();//make sure the changes take effect
        }
        blnSelectingNewFindWay = true;
        findWayDialog = null;
        dispose();
      }
    }
  }
//**********************************

class EmptyDialog extends Dialog implements ActionListener {
// area filename input for new area

    private final AreaBuilder areaBuilder;
    /**
     * File name typed for a new area.
     */
    TextField inputTF = new TextField(40);
    Button saveB = new Button("Save");
    Button cancelB = new Button("Cancel");
    // set when the dialog is cancelled
    volatile boolean cancelIt = false;

    /**
     * Modal prompt for a file name, laid out from the editor's screen size.
     */
    EmptyDialog(Frame frame, AreaBuilder areaBuilder) {

        super(frame, "", true);
        this.areaBuilder = areaBuilder;

        Panel dummyP = new Panel();
        dummyP.add(new Label("File Name:"));
        dummyP.add(inputTF);
        add("Center", dummyP);

        Panel buttonPanel = new Panel();
        buttonPanel.add(this.saveB);
        this.saveB.addActionListener(this);
        buttonPanel.add(this.cancelB);
        this.cancelB.addActionListener(this);
        this.add("South", buttonPanel);

        this.setLocation(areaBuilder.screenDim.width / 4, areaBuilder.screenDim.height / 4);
        this.setSize(areaBuilder.screenDim.width / 2, areaBuilder.screenDim.height / 2);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // Save creates an empty file under the uninitialized directory, relative to the working
        // directory; if the file exists or creation fails the dialog stays open.
        if (command.equals("Save")) {
            String addFile = this.inputTF.getText();
            // create an empty area file to work with; an existing file keeps the dialog open
            try {
                String sep = System.getProperty("file.separator");
                String filePath = "uninitialized" + sep;
                File aFile = new File(filePath + addFile);
                if (aFile.exists()) {
                    return;
                }
                aFile.createNewFile();
            } catch (Exception err) {
                return;
            }
            this.dispose();
            return;
        } else if (command.equals("Cancel")) {
            this.cancelIt = true;
            this.dispose();
            return;
        }
    }

    /**
     * Returns the field's current text, whatever the outcome.
     */
    public String getInputText() {
        return this.inputTF.getText();
    }
}
}//end class AreaBuilder
