package bim.rpg.construction;

import bim.rpg.strategy.AreaBlock;
import bim.rpg.strategy.AreaBlockGroup;
import bim.rpg.strategy.AreaBlockKey;
import bim.rpg.strategy.CharCanvas2;
import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.CreatureObstacle;
import bim.rpg.strategy.ItemMod;
import bim.rpg.strategy.Obstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.image.StratImage;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Frame for building one area. The properties panel has to be filled in, or an area loaded, before
 * the editing canvas appears. Areas are saved as files in "uninitializedareas" and enter the game
 * world through "maps/main_map" and "maps/areablockgroupcharacters".
 */
class AreaBuilder extends Frame implements ActionListener, ItemListener
{
	// Properties related
	Panel propertiesPan = new Panel();
	TextField areaNameTF = new TextField();
	TextField areaWidthTF = new TextField();
	TextField areaHeightTF = new TextField();
	TextField areaMinimumLevelTF = new TextField();
	TextField areaMaximumLevelTF = new TextField();
	Checkbox areaIsMovetoListableAreaCB = new Checkbox("Is Listable Area",true);
	Checkbox areaInstanced = new Checkbox("Instanced Area",false);
	boolean blnPropertiesPanShowing = true;

	// Editor related
	Panel canvasPan = new Panel();
	/**
	 * An empty status string means nothing is selected, and the handlers that use one return
	 * early.
	 */
	String statusSelectedPoint = "";
	String statusSelectedQuest = "";
	String statusSelectedTile = "";
	String statusSelectedCreature = "";
	String statusSelectedItem = "";
	String statusSelectedMovable = "";

	// Informational stuff
	TreeMap gridBlocksHash = new TreeMap();
	/**
	 * These grids are keyed by AreaBlockKey with -1 as the third value, and lookups build their
	 * keys the same way. gridCreatures2Hash holds a creature under every cell of its footprint.
	 */
	TreeMap gridTilesHash = new TreeMap();
	TreeMap gridCreatures2Hash = new TreeMap();
	List listCreatures = new List(5);
	Hashtable hashCreatures = new Hashtable();
	Hashtable hashCreatureImage = new Hashtable();
	Hashtable hashCreatureImageWidthHeight = new Hashtable();  // int[2] Array
	Hashtable hashCreaturePicImage = new Hashtable();
	List listMovables = new List(5);
	Hashtable hashMovables = new Hashtable();
	Hashtable hashMovableImage = new Hashtable();
	Hashtable hashMovableImageWidthHeight = new Hashtable(); // int[2] Array
	Hashtable hashMovablePicImage = new Hashtable();
	List listThings = new List(5);
	Hashtable hashThings = new Hashtable();
	EditorCanvas editCanv = new EditorCanvas();
	PictureCanvas picCanv = new PictureCanvas();
	String urlStr = "";

	// Insert and quest related
	Checkbox insertTileCB = new Checkbox("Tile",cbg,true);
	Checkbox insertCreatureCB = new Checkbox("Creature",cbg,false);
	Checkbox insertItemCB = new Checkbox("Item",cbg,false);
	Checkbox insertMovableCB = new Checkbox("Movable",cbg,false);
	Hashtable tileHash = new Hashtable();
		// The key is the tile name, the object is the tile image itself.
	List questList = new List(5);
	Vector questVec = new Vector();
	/**
	 * -1 means no quest is selected, and Add Quest returns in that case.
	 */
	int selQuestInd = -1;
	TextField editWidthTF = new TextField();
	TextField editHeightTF = new TextField();
	volatile String songName = "";
	TextField scrollToXTF = new TextField(4);
	TextField scrollToYTF = new TextField(4);

	// Save/load related
	String strAreaName = "";
	/**
	 * Stays -1 until Set Properties or a load gives the size.
	 */
	int intAreaWidth = -1;
	int intAreaHeight = -1;
	AreaBlockKey abkAreaEntranceKey;
	AreaBlock abAreaEntranceBlock;
	int intAreaMinimumLevel = 0;
	int intAreaMaximumLevel = 50;
	boolean blnAreaIsMovetoListableArea = true;
	Vector vecReviveLocs = new Vector();
	Vector vecStorms = new Vector();
	boolean blnIsArenaArea = false;
	boolean blnIsInstanced = false;
	boolean blnIsLimitedVision = false;
	TreeMap mapFindWay = new TreeMap();
	FindWayDialog findWayDialog;
	/**
	 * The number of blocks still to pick for abPressurePlate; 0 means no picking is under way.
	 */
	int intPressurePlateCountDown = 0;
	AreaBlock abPressurePlate;
	Vector vecRandomCreatures = new Vector();
	Vector vecRandomMovables = new Vector();
	Vector vecRandomItems = new Vector();

	/**
	 * Modal dialog showing a list with one Okay button, placed at a quarter of screenDim and sized
	 * to half of it.
	 */
	class ListViewDialog extends Dialog implements ActionListener
	{
		Button okayB = new Button("Okay");

		ListViewDialog(Frame frm, List lst)
		{
			super(frm,"",true);

			this.add("Center",lst);

			Panel botPan = new Panel();
			botPan.add(okayB);
			okayB.addActionListener(this);
			this.add("South",botPan);

			this.setLocation(screenDim.width / 4, screenDim.height / 4);
			this.setSize(screenDim.width / 2, screenDim.height / 2);
		}

		public void actionPerformed(ActionEvent ae)
		{
			if(ae.getSource() == okayB)
			{
				this.dispose();
			}
		}
	}

	/**
	 * Dispatches on the exact menu text, so each menu label must match one of these strings.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String tempStr;
		String tempStrB;

		String actStr = ae.getActionCommand();

		if(actStr.equals("Set Properties"))
		{
			strAreaName = areaNameTF.getText();
			if(strAreaName.length() == 0)
			{
				// The hint replaces the field content for the pause, then the field is emptied for
				// typing.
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

			tempStr = areaWidthTF.getText();
			// An empty result means the text is valid; otherwise it is the message to show.
			// parseInt below therefore only runs on accepted text.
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

			// The minimum must be strictly below the maximum, so 5 and 5 is rejected. Both fields
			// show the message and then get their typed text back.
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

			blnAreaIsMovetoListableArea = areaIsMovetoListableAreaCB.getState();
			blnIsInstanced = areaInstanced.getState();

			// Everything is validated, clear the propertiesPan and
			// switch panels
			this.remove(propertiesPan);
			// Any failed check above returns with the properties panel still showing. The panel is
			// only swapped once every value is accepted.
			this.add("Center",canvasPan);
			this.invalidate();
			this.validate();
			this.repaint();
			// The canvases are initialised after the canvas panel is added and laid out. Load Area
			// passes false where this passes true.
			editCanv.initializeECanv(true);
			picCanv.initializePCanv();
			this.invalidate();
			this.validate();
			this.repaint();
			// Save Area refuses while this flag is true.
			blnPropertiesPanShowing = false;
		}
		else if(actStr.equals("View Properties"))
		{
			ViewPropertiesDialog vpD = new ViewPropertiesDialog(this);
			vpD.show();
		}
		else if(actStr.equals("Area Name"))
		{
			InputDialog iD = new InputDialog(this,"Area Name Dialog","Area Name:");
			iD.show();
			if(iD.isCanceled()){return;}
			strAreaName = iD.getText();
		}
		else if(actStr.equals("Area Width and Height"))
		{
			String stringWidth = "";
			String stringHeight = "";

			InputDialog iD;
			// Each dialog repeats until the text is valid or the user cancels. Cancelling returns
			// before anything is changed.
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

			// The old size decides which strips are removed and which are filled with grass below.
			int intOldW = intAreaWidth;
			int intOldH = intAreaHeight;
			int intNewW = Integer.parseInt(stringWidth);
			int intNewH = Integer.parseInt(stringHeight);

			// Find ways can only fall outside when a dimension shrinks, so growth skips the scan.
			boolean blnValidationSomething = false;
			if(intNewW < intOldW)
			{
				blnValidationSomething = true;
			}
			else if(intNewH < intOldH)
			{
				blnValidationSomething = true;
			}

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
				// A single find way outside the new size clears all of them, but only after
				// confirmation. Cancelling leaves the size and everything else unchanged.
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
			intAreaHeight = intNewH;

			// If the new width and height makes the visibleX and visibleY
			// outside the view range then they get made into acceptable
			// values
			if(editCanv.intVisibleX > (intAreaWidth - CharCanvas2.blocksInScreen))
			{
				// For a width of 40 and blocksInScreen of 15, the origin may be at most 25. An
				// area narrower than the screen gets origin 0.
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
				// An entrance outside the new size is dropped, so Save Area will ask for a new
				// one.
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
				AreaBlockKey abKey = (AreaBlockKey)vecReviveLocs.elementAt(loopI);
				if(abKey.getX() >= intAreaWidth)
				{
					// The index steps back after a removal so the element shifted into this slot
					// is checked too.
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
				// Both shrink: three rectangles are removed, which together cover exactly the
				// cells outside the new size. For old 10x8 and new 6x5, these are the corner x6-9
				// y5-7, the right strip x6-9 y0-4 and the bottom strip x0-5 y5-7.
				if(intAreaHeight <= intOldH)
				{
					// Remove extra grid blocks and tiles in the bottom right corner
					for(int loopX = intAreaWidth; loopX < intOldW; loopX++)
					{
						for(int loopY = intAreaHeight; loopY < intOldH; loopY++)
						{
							gridBlocksHash.remove(new AreaBlockKey(loopX,loopY,-1));
							gridTilesHash.remove(new AreaBlockKey(loopX,loopY,-1));

							// Every footprint cell maps to the same CreatureObstacle, so finding
							// it in any one cell is enough to clear the whole creature.
							Object tempCob = gridCreatures2Hash.remove(new AreaBlockKey(loopX,loopY,-1));
							if(tempCob != null)
							{
								Obstacle removedObst = ((CreatureObstacle)tempCob).getObstacle();
								int intRemThX = removedObst.getThX();
								int intRemThY = removedObst.getThY();
								int intRemThWidth = removedObst.getThWidth();
								int intRemThHeight = removedObst.getThHeight();
								// A creature covers a rectangle centred on its thX/thY. The start
								// is thX minus half the width (integer division) and the end is
								// exclusive. A width of 3 at thX 10 covers 9 to 11, and a width of
								// 4 at thX 10 covers 8 to 11. Every cell of that rectangle is
								// cleared, even cells inside the new size, so no part of a cut
								// creature is left behind.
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
						// Width shrinks and height grows: the right strip is removed over the full
						// old height, then grass is added below the old height across the new
						// width only. For old 10x8 and new 6x12, x6-9 y0-7 is removed and x0-5
						// y8-11 is added.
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
					// New cells get the tile stored under "terraingrass1, 1, 1" and an enterable
					// block naming the same tile. Load rebuilds the tile grid from that name.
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
				// Width grows and height shrinks: the bottom strip is removed across the old
				// width, then the right strip is added over the new height only. For old 6x8 and
				// new 10x5, x0-5 y5-7 is removed and x6-9 y0-4 is added.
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
					// Both grow: the right strip takes the full new height, so the bottom strip
					// stops at the old width and the new corner is filled once. For old 6x5 and
					// new 10x8, the right strip is x6-9 y0-7 and the bottom strip is x0-5 y5-7.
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

			editCanv.updateScroller = true;
			editCanv.repaint();
		}
		else if(actStr.equals("Area Minimum and Maximum Level"))
		{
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
			CheckboxDialog cD = new CheckboxDialog(
				this,"Area Is Listable Area Dialog","Is Listable Area",true
			);
			cD.show();
			if(cD.isCanceled()){return;}

			blnAreaIsMovetoListableArea = cD.getCBState();
		}
		else if(actStr.equals("Set Selected Block to Area Entrance Block"))
		{
			if(editCanv.selPoint == null){return;}
			if((editCanv.selPoint.x < 0) || (editCanv.selPoint.x >= intAreaWidth)){return;}
			if((editCanv.selPoint.y < 0) || (editCanv.selPoint.y >= intAreaHeight)){return;}
			abkAreaEntranceKey = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);
			abAreaEntranceBlock = (AreaBlock)gridBlocksHash.get(abkAreaEntranceKey);
		}
		else if(actStr.equals("View Revive Locations"))
		{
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
			EditStormsDialog esD = new EditStormsDialog(this);
			esD.show();
		}
		else if(actStr.equals("Area Is Arena Area"))
		{
			CheckboxDialog cD = new CheckboxDialog(this,"Area Is Arena Area Dialog","Is Arena Area",false);
			cD.show();
			if(cD.isCanceled()){return;}

			blnIsArenaArea = cD.getCBState();
			// Arena and instanced exclude each other. Turning arena on clears instanced, and
			// instanced can't be set while arena is on.
			if(blnIsArenaArea){blnIsInstanced = false;}
		}
		else if(actStr.equals("Is Instanced Area"))
		{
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
			if(editCanv.selPoint == null){return;}

			InputDialog iD = new InputDialog(
				this,"Set Pressure Plate Dialog","Number of area blocks to affect:"
			);
			iD.show();
			if(iD.isCanceled()){return;}
			tempStr = iD.getText();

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
			// The countdown is the number of blocks still to pick by double-click. It drops back
			// to 0 when there is no block at the selected point, so no picking starts.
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
			if(editCanv.selPoint == null){return;}

			// Each block named in this block's from-keys loses the first to-key equal to this
			// cell, with x, y and depth all matching. This block's own from-keys are then emptied.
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
			findWayDialog = new FindWayDialog(this);
			findWayDialog.show();
		}
		else if(actStr.equals("Delete All Locations"))
		{
			// Each location's cell is redrawn before the map is cleared, because the keys are
			// needed to know which cells to redraw.
			Iterator loopItr = mapFindWay.entrySet().iterator();
			while(loopItr.hasNext())
			{
				Map.Entry loopEntry = (Map.Entry) loopItr.next();
				AreaBlockKey loopKey = (AreaBlockKey) loopEntry.getKey();
				int[] intlet = new int[2];
				intlet[0] = loopKey.getX();
				intlet[1] = loopKey.getY();
				editCanv.redrawGridLoc(intlet);
			}
			mapFindWay.clear();
		}
		else if(actStr.equals("Do Scroll Now"))
		{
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
			// A negative origin becomes 0, and one above the width minus blocksInScreen becomes
			// that value. With a width of 40 and blocksInScreen of 15, an x of 30 becomes 25.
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
				// Each file here is one serialized AreaBlockGroup, named after its area and looked
				// up relative to the working directory.
				File tempFile = new File("uninitializedareas");
				String[] strArrTemp = tempFile.list();
				List listTemp = new List(5);
				for(int loopI = 0; loopI < strArrTemp.length; loopI++)
				{
					listTemp.add(strArrTemp[loopI]);
				}
				ListDialog listD = new ListDialog(this,listTemp);
				listD.show();
				if(listD.didSelect == false){return;}

				tempStrB = listTemp.getSelectedItem();
				tempStr = System.getProperty("file.separator");
				tempStr = "uninitializedareas" + tempStr + tempStrB;
				File tempFileB = new File(tempStr);

				ObjectInputStream ois = new ObjectInputStream(
					new BufferedInputStream(
						new FileInputStream(tempFileB)
					)
				);
				AreaBlockGroup loadedABG = (AreaBlockGroup)ois.readObject();
				ois.close();

				// Loading straight from the properties panel switches to the canvas the same way
				// Set Properties does.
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
				abkAreaEntranceKey = loadedABG.getEntranceKey();
				intAreaMinimumLevel = loadedABG.getMinimumLevel();
				intAreaMaximumLevel = loadedABG.getMaximumLevel();
				blnAreaIsMovetoListableArea = loadedABG.getIsMovetoListableArea();
				gridBlocksHash = loadedABG.getGridLocMap();
				// The entrance block is taken from the loaded grid, so it is the same object the
				// grid holds.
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
				// The creature grid is rebuilt from scratch from the saved centres.
				gridCreatures2Hash.clear();
				{
					Iterator loopItr = creaturesMap.entrySet().iterator();
					while(loopItr.hasNext())
					{
						Map.Entry loopEntry = (Map.Entry) loopItr.next();
						tempCreatureObst = (CreatureObstacle) loopEntry.getValue();
						boolean blnIsCreature = true;
						tempStringLoad = tempCreatureObst.getObstacle().stratName;
						// Only the part after the last '/' is tested. With no '/' the whole name
						// is tested, since lastIndexOf gives -1. A name starting with "movable"
						// goes to the movable tables; anything else goes to the creature tables.
						tempStringLoad = tempStringLoad.substring(tempStringLoad.lastIndexOf('/') + 1);
						if(tempStringLoad.startsWith("movable"))
						{
							blnIsCreature = false;
						}
						tempStr = tempCreatureObst.getObstacle().stratName;
						if(blnIsCreature)
						{
							// Each file name's image is read and initialised at most once. Later
							// creatures with the same file name reuse what is already in the
							// table.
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
									// The last seven characters of the image name are passed on. A
									// name shorter than seven throws here, and the catch below
									// only prints it.
									ImageInitializerAreaBuilder iiac = new ImageInitializerAreaBuilder(
										0,
										tempCreatureObst.getFileName(),
										tempSImage,
										tempStr.substring(tempStr.length() - 7)
									);
									iiac.start();
									// join waits for the initializer thread, so the image tables
									// are filled before the next creature is handled.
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

						// Same footprint formula as placement. A 3-wide creature saved at thX 10
						// fills cells 9, 10 and 11 again.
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
				// The tile grid is rebuilt from each block's tile name through tileHash.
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
			// Nothing can be saved until the properties are set or an area is loaded.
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

			// A save needs an entrance block and at least one revive location.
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
					if(vecRemovers.contains(tempCreatureObst)){continue;}
					vecRemovers.addElement(tempCreatureObst);
					// Each creature is stored once, keyed by its centre thX/thY rather than by
					// every cell. Load rebuilds the full footprint from that centre.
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

			tempStr = System.getProperty("file.separator");
			// The file name is the area name. An existing file is overwritten only after
			// confirmation.
			tempStrB = strAreaName;
			tempStr = "uninitializedareas" + tempStr + tempStrB;

			try
			{
				File tempFile = new File(tempStr);
				if(tempFile.exists() == true)
				{
					ConfirmInputDialog ciD = new ConfirmInputDialog(
						this,"Area File Already Exists Dialog","Do you want to confirm and overwrite area file?"
					);
					ciD.show();
					if(ciD.isCanceled()){return;}
				}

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
					// Only areas absent from main_map are offered, and never "Starting Area". Only
					// the file in "uninitializedareas" is deleted.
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
				ObjectInputStream ois = new ObjectInputStream(
					new FileInputStream(tempFileB)
				);
				Object tempOB = (Object)ois.readObject();
				ois.close();
				AreaBlockGroup loadedABG = (AreaBlockGroup)tempOB;
				tempStr = System.getProperty("file.separator");
				tempStr = "maps" + tempStr + "main_map";
				File tempFileLoad = new File(tempStr);
				ois = new ObjectInputStream(
					new FileInputStream(tempFileLoad)
				);
				TreeMap tmapTemp = (TreeMap)ois.readObject();
				ois.close();

				// Re-inserting an area already in the world needs confirmation. Every character
				// recorded for that area is then moved to the new entrance key, so each one starts
				// at the entrance of the replacement.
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
					// A newly inserted area gets an empty character list in
					// "areablockgroupcharacters".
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
						// The group name comes from the area's own name, while main_map is keyed
						// by the file name. The two match for files written by Save Area.
						strTemp = loadedABG.getName();
						coTemp.setCurrentBlockGroup(strTemp);
					}
				}

				// main_map is written last, after the character files and lists.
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
				tempStr = System.getProperty("file.separator");
				tempStr = "maps" + tempStr + "main_map";
				File tempFileLoad = new File(tempStr);
				ObjectInputStream ois = new ObjectInputStream(
					new FileInputStream(tempFileLoad)
				);
				TreeMap tmapTemp = (TreeMap)ois.readObject();
				ois.close();
				// At least one area must stay installed, and "Starting Area" is never offered for
				// removal.
				if(tmapTemp.size() == 1)
				{
					Vector vecDial = new Vector();
					vecDial.addElement("Only one area is installed.");
					vecDial.addElement("At least one area is required at all times.");
					new MessageDialog(this,"Remove Area Dialog",vecDial).show();
					return;
				}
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
				// Each character of the removed area gets the target's entrance key and name and
				// is appended to the target's list. The removed area's list is then dropped.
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
						Object obTemp = (Object)ois.readObject();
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
				// Moveto areas are cleaned only when the removed area was listable. In that case
				// every character file is read and rewritten.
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
				// main_map is written last, after all character data has moved.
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
			// This ends the whole program; unsaved edits are lost.
			System.exit(0);
		}
		else if(actStr.equals("Add Selected"))
		{
			if(editCanv.selPoint == null){return;}
			if(insertTileCB.getState())
			{
				if(statusSelectedTile.length() == 0){return;}
				int[] intlet = new int[2];
				intlet[0] = editCanv.selPoint.x;
				intlet[1] = editCanv.selPoint.y;

				int intTempWidth;
				int intTempHeight;

				// Checking to ensure is x of 1 and y of 1
				boolean blnOkay = true;
				// Each size is read as one character, seven and four places from the end of the
				// tile name. The tile is placed only when both parse to 1.
				tempStr = statusSelectedTile.substring(statusSelectedTile.length() - 7,statusSelectedTile.length() - 6);
				intTempWidth = Integer.parseInt(tempStr);
				if(intTempWidth != 1){blnOkay = false;}
				tempStr = statusSelectedTile.substring(statusSelectedTile.length() - 4,statusSelectedTile.length() - 3);
				intTempHeight = Integer.parseInt(tempStr);
				if(intTempHeight != 1){blnOkay = false;}

				if(blnOkay == false){return;}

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

				// The fill is clamped to the area edge. With an area width of 20, a selected x of
				// 18 and a requested width of 5, only columns 18 and 19 are filled.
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

							// abTemp above is the old block, read before this put replaces it. It
							// is compared below to decide whether this cell joins or leaves the
							// revive list.
							AreaBlock abNew = abGlobal.duplicateBlock();
							abNew.setKey(abkTemp);
							gridBlocksHash.put(abkTemp,abNew);

							// Special consideration must be given to the death reset
							// option.
							if(abTemp.blockOptions.contains(new Integer(AreaBlock.DEATHRESET)) == true)
							{
								// vecReviveLocs must list exactly the cells whose block has
								// DEATHRESET. Only the first matching key is removed.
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
									vecReviveLocs.addElement(abkTemp);
								}
							}

							// Must now redraw the grid location knowing that the
							// AreaBlock has changed
							editCanv.redrawGridLoc(intAr);
						}
					}
					editCanv.repaint();
				}
			}
			else if(insertCreatureCB.getState())
			{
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
					// Same footprint formula as elsewhere: a width of 3 at x 5 covers 4 to 6.
					// Placement is refused if any cell falls outside the area or is not enterable.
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
					// Any creature or movable touching the new footprint is removed from all its
					// cells before the new one is placed.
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

					CreatureObstacle coTemp = (CreatureObstacle)hashCreatures.get(statusSelectedCreature);
					coTemp = (CreatureObstacle)coTemp.clone();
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

					CreatureObstacle coTemp = (CreatureObstacle)hashMovables.get(statusSelectedMovable);
					coTemp = (CreatureObstacle)coTemp.clone();
					// Movables get every wander entry set to -1, where creatures take theirs from
					// the dialog.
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
				if(statusSelectedItem.length() == 0){return;}

				// statusSelectedItem is the name of an item from the items
				// directory. That name should be a hash key in hashThings.
				int[] intAr = new int[2];
				intAr[0] = editCanv.selPoint.x;
				intAr[1] = editCanv.selPoint.y;
				AreaBlockKey abkTemp = new AreaBlockKey(intAr[0],intAr[1],-1);
				AreaBlock abTemp = (AreaBlock)gridBlocksHash.get(abkTemp);
				boolean blnToBeUpdated = false;
				// hasContents becomes true only with the first item, and the cell is redrawn only
				// then.
				if(abTemp.blockContents0.size() == 0)
				{
					abTemp.hasContents = new Boolean(true);
					blnToBeUpdated = true;
				}
				abTemp.blockContents0.addElement(hashThings.get(statusSelectedItem));

				if(blnToBeUpdated)
				{
					editCanv.redrawGridLoc(intAr);
					editCanv.repaint();
				}
			}
		}
		else if(actStr.equals("Remove Selected"))
		{
			if(editCanv.selPoint == null){return;}
			int[] tempPos = new int[2];
			tempPos[0] = editCanv.selPoint.x;
			tempPos[1] = editCanv.selPoint.y;

			AreaBlockKey abkTemp = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);

			if(insertTileCB.getState())
			{
				// Tiles can't be removed one by one. Only overwriting a cell or shrinking the area
				// takes them away.
				Vector vecDial = new Vector();
				vecDial.addElement(new String("Unable to remove tile."));
				vecDial.addElement(new String("Use \"Add Selected\" or"));
				vecDial.addElement(new String("\"Properties\"->\"Area Width and Height\""));
				vecDial.addElement(new String("to shrink the area."));
				new MessageDialog(this,"Remove Selected Tile Dialog",vecDial).show();
			}
			else if(insertCreatureCB.getState())
			{
				// Any footprint cell finds the creature, since every cell maps to it. All its
				// cells are then cleared and redrawn.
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
				for(int loopI = 0; loopI < abTemp.blockContents0.size(); loopI++)
				{
					listTemp.add(((ItemMod)abTemp.blockContents0.elementAt(loopI)).getItemName() );
				}
				ListDialog listD = new ListDialog(this,listTemp);
				listD.show();
				if(listD.didSelect == false){return;}
				int intWillRemove = listTemp.getSelectedIndex();
				boolean blnToBeUpdated = false;
				// Removing the last item clears hasContents. The list index matches blockContents0
				// because the list was built in the same order.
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
			listD.show();
			if(listD.didSelect == false){return;}

			insertCreatureCB.setState(true);
			String selCreatureName = listCreatures.getSelectedItem();

			{
				// A creature whose picture is already stored is drawn straight into picCanv.
				// Otherwise its file is read from the "creatures" directory and its image
				// initialised.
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
						ois = new ObjectInputStream(
							new FileInputStream(new File(tempStrB))
						);
						tempCob = ois.readObject();
						ois.close();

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
				if(hashThings.containsKey(selThingName) == false)
				{
					try
					{
						tempStr = System.getProperty("file.separator");
						tempStrB = "items" + tempStr + selThingName;
						ObjectInputStream ois;
						Object tempCob;

						ois = new ObjectInputStream(
							new FileInputStream(new File(tempStrB))
						);
						tempCob = ois.readObject();
						ois.close();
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
						ois = new ObjectInputStream(
							new FileInputStream(new File(tempStrB))
						);
						tempCob = ois.readObject();
						ois.close();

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
			if(editCanv.selPoint == null){return;}

			AreaBlockKey abkTemp = new AreaBlockKey(editCanv.selPoint.x,editCanv.selPoint.y,-1);
			AreaBlock abTemp = (AreaBlock)gridBlocksHash.get(abkTemp);

			// The option is read before the dialog, because the dialog is handed this same block
			// and the check after it sees the edited state.
			boolean blnWasReviveBlock = false;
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

			selQuestInd = questList.getSelectedIndex();
			statusSelectedQuest = questList.getSelectedItem();

			this.updateStatus();
		}
		else if(actStr.equals("Add Quest"))
		{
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
				// Any cell of a creature's footprint maps to that creature, so the quest can be
				// set from any of them.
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
				CreatureObstacle tempCO = (CreatureObstacle)((CreatureObstacle)hashCreatures.get(statusSelectedCreature)).clone();
				tempCO.setIsRandomSpawn(true);
				// The random spawn clone gets a fresh six-entry wander array with every entry -1.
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
				temp.add(((CreatureObstacle)vecRandomCreatures.elementAt(loopI)).raceMod.nameS);
			}
			ListDialog listD = new ListDialog(this,"Remove Random Creature","Creatures:",temp);
			listD.show();
			if(listD.didSelect == false){return;}
			// The list index matches the vector, since the list is built in vector order.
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

}
