/*
 * Shows an AWT form where a player enters name, e-mail and password, picks a race and class,
 * spends a 100-point pool on seven stats and on advantages (disadvantages add points), and picks
 * one of 24 bodies with four part colors, then sends it all to a game server. Remaining points and
 * stat values live only in their Label text and are parsed back on each change. Body images are
 * deserialized StratImage objects; initializeImage recolors their placeholder palette slots and
 * records them for the color buttons. Create Character validates the form and makes one
 * TCliRemote2.createCharacter call over a fresh socket.
 */
package bim.rpg.construction;

import bim.rpg.strategy.AdvantageMod;
import bim.rpg.strategy.ClassMod;
import bim.rpg.strategy.DisadvantageMod;
import bim.rpg.strategy.RaceMod;
import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.image.StratImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Acts as its own listener: every button and both the race and class lists report to
 * actionPerformed or itemStateChanged. These tell buttons apart by label text and, for the shared
 * "^" and "v" labels, by event source.
 */
public class CharacterBuilder extends Frame
implements ActionListener, ItemListener {
	
boolean 	isLocal=false;

/**
 * Game server host and port, used only when Create Character opens its socket.
 */
String 		serverName="";
int			intPortNumber=-1;
			
TextField	nameTF=new TextField();

TextField	emailTF=new TextField(), passTF=new TextField();

/**
 * Row order matters: classList's selected index is used directly as the row of defaultStats, and
 * both list indices are sent to the server as the race and class numbers.
 */
List		raceList=new List(7),
			classList=new List(9);
			
/**
 * These seven labels are the only store of the stat values. The handlers read them back with
 * Integer.parseInt, so once a class is chosen their text must stay a plain integer.
 */
Label 		strengthLab=new Label(""),
			dexterityLab=new Label(""),
			vitalityLab=new Label(""),
			resilienceLab=new Label(""),
			wisdomLab=new Label(""),
			intelligenceLab=new Label(""),
			luckLab=new Label("");
	
/**
 * All raise buttons share the command "^" and all lower buttons share "v", so the handler picks
 * the stat by comparing the event source.
 */
Button 		raiseStrB=new Button("^"), lowerStrB=new Button("v"),
			raiseDexB=new Button("^"), lowerDexB=new Button("v"),
			raiseVitB=new Button("^"), lowerVitB=new Button("v"),
			raiseResB=new Button("^"), lowerResB=new Button("v"),
			raiseWisB=new Button("^"), lowerWisB=new Button("v"),
			raiseIntB=new Button("^"), lowerIntB=new Button("v"),
			raiseLucB=new Button("^"), lowerLucB=new Button("v");
				
/**
 * Remaining points, kept as label text; it is reset to defaultNPoints on every class change.
 */
Label 		pointsLab=new Label("100");

int 		defaultNPoints=100;

List 		advList=new List(3),  // all advantages		
			disadvList=new List(3); // all disadvantages			

Button 		acceptAdv=new Button("Accept Advantage"), removeAdv=new Button("Remove Advantage"),
			acceptDisadv=new Button("Accept Disadvantage"), removeDisadv=new Button("Remove Disadvantage");
			
/**
 * Each name appears here at most once, because the accept handlers refuse duplicates. Create
 * Character turns each name back into an id through advNDisadvHash.
 */
List 		acceptedAdvList=new List(3), // accepted advantages
			acceptedDisadvList=new List(3);	// accepted disadvantages
			
ImageCanvas	imageCanv=new ImageCanvas();			

Label		genderLab=new Label("");			

Button		nextBody=new Button("Next Body"), previousBody=new Button("Previous Body"),
			nextColor=new Button("Next Color"), previousColor=new Button("Previous Color");
			
/**
 * Current body number, 1 to 24 with wraparound. Bodies 1-19 are labeled Male and 20-24 Female, and
 * the number itself is sent as the gender value.
 */
int 		bodyInd=1;

/**
 * Radio group choosing which part the color buttons change; skin starts selected.
 */
CheckboxGroup cbg=new CheckboxGroup();

Checkbox 	skinCB=new Checkbox("Skin", cbg, true),
			hairCB=new Checkbox("Hair", cbg, false),
			shirtCB=new Checkbox("Shirt", cbg, false),
			pantsCB=new Checkbox("Pants", cbg, false);
/**
 * Placeholder colors: initializeImage looks for these exact RGB values in a loaded image's palette
 * to find each part's slot.
 */
Color 		skinColor=Color.yellow,
			hairColor=Color.blue,
			shirtColor=Color.cyan,
			pantsColor=Color.magenta;

/**
 * Fourteen-color palette that the color buttons cycle through, wrapping at both ends.
 */
Color 		possibleColors[]={ Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray,
			Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red,
			Color.white, Color.yellow, new Color(160,80,10)} ;
/**
 * Chosen palette index per part: orange skin, black hair, green shirt and the last, custom RGB
 * color for pants. These indices survive body changes, because each new image is recolored from
 * them.
 */
int 		skinCInd=8, hairCInd=0, shirtCInd=5, pantsCInd=13;

StratImage 	currentImage;

/**
 * Slot in currentImage.colorStore holding each part, set by initializeImage; stays -1 until a
 * placeholder has been found.
 */
int 		currentSkinInd=-1, currentHairInd=-1, currentShirtInd=-1, currentPantsInd=-1;

Button 		createCharacter=new Button("Create Character");

/**
 * Screen size passed to the constructor; it sizes the frame and places the success dialog.
 */
Dimension 	screenDim;

/**
 * Maps each advantage and disadvantage name to its numeric id. Both kinds share one table, so
 * names must be distinct across the two lists.
 */
Hashtable 	advNDisadvHash=new Hashtable();

Label 		statusLab=new Label("");

/**
 * One row of seven starting stats per class, indexed by the class constants below. The columns are
 * strength, dexterity, vitality, resilience, wisdom, intelligence and luck, the order in which
 * itemStateChanged copies them to the labels.
 */
public static int [][]defaultStats=new int[9][7]; 

/**
 * Row numbers for defaultStats. They must follow the order of ClassMod.className, since the
 * selected list index is used as the row.
 */
public static int 	FIGHTER=0, BARBARIAN=1,
					ARCHER=2, THIEF=3,
					HEALER=4, ILLUSIONIST=5,
					CONJURER=6,	SORCEROR=7,	RANGER=8;

/**
 * Fills defaultStats once when the class loads. Each block writes through its own constant, so the
 * conjurer block coming before illusionist does not matter. Row totals differ, e.g. fighter
 * 27+27+25+22+17+17+10 = 145 and sorceror 10+10+13+13+35+35+12 = 128.
 */
static 
	{
	// fighter
	defaultStats[FIGHTER][0]=27;
	defaultStats[FIGHTER][1]=27;
	defaultStats[FIGHTER][2]=25;
	defaultStats[FIGHTER][3]=22;
	defaultStats[FIGHTER][4]=17;
	defaultStats[FIGHTER][5]=17;
	defaultStats[FIGHTER][6]=10;
	// barbarian
	defaultStats[BARBARIAN][0]=32;
	defaultStats[BARBARIAN][1]=27;
	defaultStats[BARBARIAN][2]=27;
	defaultStats[BARBARIAN][3]=32;
	defaultStats[BARBARIAN][4]=9;
	defaultStats[BARBARIAN][5]=9;
	defaultStats[BARBARIAN][6]=20;
	// archer
	defaultStats[ARCHER][0]=20;
	defaultStats[ARCHER][1]=28;
	defaultStats[ARCHER][2]=24;
	defaultStats[ARCHER][3]=20;
	defaultStats[ARCHER][4]=17;
	defaultStats[ARCHER][5]=17;
	defaultStats[ARCHER][6]=19;
	// thief
	defaultStats[THIEF][0]=17;
	defaultStats[THIEF][1]=32;
	defaultStats[THIEF][2]=19;
	defaultStats[THIEF][3]=16;
	defaultStats[THIEF][4]=17;
	defaultStats[THIEF][5]=17;
	defaultStats[THIEF][6]=29;
	// healer
	defaultStats[HEALER][0]=15;
	defaultStats[HEALER][1]=15;
	defaultStats[HEALER][2]=25;
	defaultStats[HEALER][3]=25;
	defaultStats[HEALER][4]=28;
	defaultStats[HEALER][5]=28;
	defaultStats[HEALER][6]=20;
	// conjurer
	defaultStats[CONJURER][0]=12;
	defaultStats[CONJURER][1]=12;
	defaultStats[CONJURER][2]=17;
	defaultStats[CONJURER][3]=17;
	defaultStats[CONJURER][4]=32;
	defaultStats[CONJURER][5]=32;
	defaultStats[CONJURER][6]=17;		
	// illusionist
	defaultStats[ILLUSIONIST][0]=10;
	defaultStats[ILLUSIONIST][1]=17;
	defaultStats[ILLUSIONIST][2]=15;
	defaultStats[ILLUSIONIST][3]=22;
	defaultStats[ILLUSIONIST][4]=32;
	defaultStats[ILLUSIONIST][5]=32;
	defaultStats[ILLUSIONIST][6]=17;
	// sorceror
	defaultStats[SORCEROR][0]=10;
	defaultStats[SORCEROR][1]=10;
	defaultStats[SORCEROR][2]=13;
	defaultStats[SORCEROR][3]=13;
	defaultStats[SORCEROR][4]=35;
	defaultStats[SORCEROR][5]=35;
	defaultStats[SORCEROR][6]=12;
	// ranger
	defaultStats[RANGER][0]=19;
	defaultStats[RANGER][1]=22;
	defaultStats[RANGER][2]=27;
	defaultStats[RANGER][3]=22;
	defaultStats[RANGER][4]=19;
	defaultStats[RANGER][5]=19;
	defaultStats[RANGER][6]=19;
	}							

/**
 * Shows the builder for the game server at the given name and port. Run it in the folder the game
 * was installed into: the body images are read from there.
 */
public static void main(String args[]) throws Exception
	{
	// Exactly two arguments are required; anything else prints the usage and returns without
	// opening a window.
	if(args.length!=2)
		{
		System.out.println("Usage:");
		System.out.println("  java bim.rpg.construction.CharacterBuilder <server> <game port>");
		return;
		}
	// A non-numeric port makes parseInt throw NumberFormatException out of main.
	CharacterBuilder cb=new CharacterBuilder(Toolkit.getDefaultToolkit().getScreenSize(), args[0], Integer.parseInt(args[1]));
	// The frame is shown before initializeCreator so that imageCanv has been laid out and its size
	// can scale the first body image.
	cb.setVisible(true);
	cb.initializeCreator();
	}

/**
 * Builds no layout and leaves screenDim null, serverName empty and the port -1. EmptyDialog reads
 * screenDim, so only frames made by the three-argument constructor can show it.
 */
public 	CharacterBuilder() {}

/**
 * Stores the connection details and builds the whole layout. List contents, listeners and
 * advNDisadvHash are all filled here, but nothing is selected and no image is loaded until
 * initializeCreator runs.
 */
public	CharacterBuilder (Dimension screenDim, String serverName, int intPortNumber)
throws Exception				
	{		
	this.screenDim=screenDim;				
	this.serverName=serverName;
	this.intPortNumber=intPortNumber;
		
	setSize(screenDim.width, screenDim.height-40); 
	
	// The check comes after setSize, so an empty server name throws with the frame sized but never
	// built or shown.
	if(serverName.length()==0) throw new Exception("Error. Server name is required.");
					
	// A 1x1 ARGB image, fully transparent because its pixels start at zero, replaces the default
	// window icon.
	setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
	
	// Closing the window ends the whole JVM.
	addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {System.exit(0);} } );
	
	genderLab.setText("Male");
	
	// Three equal columns: identity and race/class on the left; points, stats and advantage lists
	// in the middle; the body preview and its controls on the right.
	Panel contentPanel=new Panel(); contentPanel.setLayout(new GridLayout(1,3));		
		Panel leftPanel=new Panel(); leftPanel.setLayout(new BorderLayout());						
			Panel raceClassPanel=new Panel(); raceClassPanel.setLayout(new BorderLayout());
			
				Panel infoPanel=new Panel(); infoPanel.setLayout(new GridLayout(3,2));
					infoPanel.add(new Label("Name: "));
					infoPanel.add(nameTF);
					
					infoPanel.add(new Label("E-mail: "));
					infoPanel.add(emailTF);	
		
					infoPanel.add(new Label("Password:"));
					infoPanel.add(passTF);
					
				leftPanel.add("North", infoPanel);
				
				Panel raceClassSplit=new Panel(); raceClassSplit.setLayout(new BorderLayout());						

					Panel racePanel=new Panel(); racePanel.setLayout(new BorderLayout());										
						racePanel.add("North", new Label("Races:"));
						racePanel.add("Center", raceList);
						// The loop stops one short, so the last entry of RaceMod.raceName is never
						// offered.
						for(int i=0;i<RaceMod.raceName.length-1;i++) raceList.add(RaceMod.raceName[i]);
						raceList.addItemListener(this);
						
					raceClassSplit.add("North", racePanel);
		
					Panel classPanel=new Panel(); classPanel.setLayout(new BorderLayout());	
						classPanel.add("North", new Label("Classes:"));
						classPanel.add("Center", classList);						
						// Every class name is listed in array order, which must line up with the
						// defaultStats rows.
						for(int i=0;i<ClassMod.className.length;i++) classList.add(ClassMod.className[i]); 
						classList.addItemListener(this);						
						
					raceClassSplit.add("Center", classPanel);
									
				raceClassPanel.add("Center", raceClassSplit);						
			leftPanel.add("Center", raceClassPanel);					
		contentPanel.add(leftPanel);						

		Panel middlePanel=new Panel(); middlePanel.setLayout(new BorderLayout());	
			Panel listsPanel=new Panel(); listsPanel.setLayout(new GridLayout(4,1));
				Panel advPanel=new Panel(); advPanel.setLayout(new BorderLayout());					
					advPanel.add("North", new Label("Available Advantages:"));
					advPanel.add("Center", advList);
					// Each advantage gets id AdvantageMod.EXCEPTIONAL+1+i by its array position,
					// e.g. the third name gets EXCEPTIONAL+3. The cost branches in actionPerformed
					// compare against these ids.
					for(int i=0;i<AdvantageMod.excepStr.length;i++) 
						{
						advList.add(AdvantageMod.excepStr[i]);
						advNDisadvHash.put(AdvantageMod.excepStr[i], new Integer(AdvantageMod.EXCEPTIONAL+1+i)); 
						}					
					Panel advButtonPanel=new Panel(); advButtonPanel.setLayout(new GridLayout(2,1));
						advButtonPanel.add(acceptAdv); acceptAdv.addActionListener(this); 
						advButtonPanel.add(removeAdv); removeAdv.addActionListener(this);		
					advPanel.add("South", advButtonPanel);				
				listsPanel.add(advPanel);
					
				Panel disadvPanel=new Panel(); disadvPanel.setLayout(new BorderLayout());					
					disadvPanel.add("North", new Label("Available Disadvantages:"));
					disadvPanel.add("Center", disadvList);			
					// Disadvantages are numbered the same way from DisadvantageMod.EXCEPTIONAL.
					// Since they are put after the advantages, a name shared with an advantage
					// would replace that advantage's entry.
					for(int i=0;i<DisadvantageMod.excepStr.length;i++) 
						{
						disadvList.add(DisadvantageMod.excepStr[i]);
						advNDisadvHash.put(DisadvantageMod.excepStr[i], 
							new Integer(DisadvantageMod.EXCEPTIONAL+1+i)
							);
						}
					Panel disadvButtonPanel=new Panel(); disadvButtonPanel.setLayout(new GridLayout(2,1));
						disadvButtonPanel.add(acceptDisadv); acceptDisadv.addActionListener(this);
						disadvButtonPanel.add(removeDisadv);  removeDisadv.addActionListener(this);						
					disadvPanel.add("South", disadvButtonPanel);				
				listsPanel.add(disadvPanel);
					
				Panel acceptedAdvPanel=new Panel(); acceptedAdvPanel.setLayout(new BorderLayout());					
					acceptedAdvPanel.add("North", new Label("Accepted Advantages:"));
					acceptedAdvPanel.add("Center", acceptedAdvList);
				listsPanel.add(acceptedAdvPanel);
	
				Panel acceptedDisadvPanel=new Panel(); acceptedDisadvPanel.setLayout(new BorderLayout());					
					acceptedDisadvPanel.add("North", new Label("Accepted Disadvantages:"));
					acceptedDisadvPanel.add("Center", acceptedDisadvList);						
				listsPanel.add(acceptedDisadvPanel);				
			middlePanel.add("Center", listsPanel);

			// Seven rows, in the same order as the defaultStats columns, each holding a name, a
			// value label and a ^/v pair.
			Panel statsPanel=new Panel(); statsPanel.setLayout(new GridLayout(7,1));
				Panel strengthRow=new Panel(); strengthRow.setLayout(new BorderLayout());
					Panel strengthLabelPanel=new Panel(); strengthLabelPanel.setLayout(new GridLayout(1,2));
						strengthLabelPanel.add(new Label("Strength:"));
						strengthLabelPanel.add(strengthLab);
					strengthRow.add("Center", strengthLabelPanel);
					
					Panel strengthButtonPanel=new Panel(); strengthButtonPanel.setLayout(new GridLayout(1,2));
						strengthButtonPanel.add(raiseStrB); raiseStrB.addActionListener(this);
						strengthButtonPanel.add(lowerStrB); lowerStrB.addActionListener(this);
					strengthRow.add("East", strengthButtonPanel);					
				statsPanel.add(strengthRow);

				Panel dexterityRow=new Panel(); dexterityRow.setLayout(new BorderLayout());
					Panel dexterityLabelPanel=new Panel(); dexterityLabelPanel.setLayout(new GridLayout(1,2));
						dexterityLabelPanel.add(new Label("Dexterity:"));
						dexterityLabelPanel.add(dexterityLab);
					dexterityRow.add("Center", dexterityLabelPanel);

					Panel dexterityButtonPanel=new Panel(); dexterityButtonPanel.setLayout(new GridLayout(1,2));
						dexterityButtonPanel.add(raiseDexB); raiseDexB.addActionListener(this);
						dexterityButtonPanel.add(lowerDexB); lowerDexB.addActionListener(this);
					dexterityRow.add("East", dexterityButtonPanel);				
				statsPanel.add(dexterityRow);				

				Panel vitalityRow=new Panel(); vitalityRow.setLayout(new BorderLayout());
					Panel vitalityLabelPanel=new Panel(); vitalityLabelPanel.setLayout(new GridLayout(1,2));
						vitalityLabelPanel.add(new Label("Vitality:"));
						vitalityLabelPanel.add(vitalityLab);
					vitalityRow.add("Center", vitalityLabelPanel);

					Panel vitalityButtonPanel=new Panel(); vitalityButtonPanel.setLayout(new GridLayout(1,2));
						vitalityButtonPanel.add(raiseVitB); raiseVitB.addActionListener(this);
						vitalityButtonPanel.add(lowerVitB); lowerVitB.addActionListener(this);
					vitalityRow.add("East", vitalityButtonPanel);				
				statsPanel.add(vitalityRow);

				Panel resilienceRow=new Panel(); resilienceRow.setLayout(new BorderLayout());
					Panel resilienceLabelPanel=new Panel(); resilienceLabelPanel.setLayout(new GridLayout(1,2));
						resilienceLabelPanel.add(new Label("Resilience:"));
						resilienceLabelPanel.add(resilienceLab);
					resilienceRow.add("Center", resilienceLabelPanel);

					Panel resilienceButtonPanel=new Panel(); resilienceButtonPanel.setLayout(new GridLayout(1,2));
						resilienceButtonPanel.add(raiseResB); raiseResB.addActionListener(this);
						resilienceButtonPanel.add(lowerResB); lowerResB.addActionListener(this);
					resilienceRow.add("East", resilienceButtonPanel);				
				statsPanel.add(resilienceRow);										

				Panel wisdomRow=new Panel(); wisdomRow.setLayout(new BorderLayout());
					Panel wisdomLabelPanel=new Panel(); wisdomLabelPanel.setLayout(new GridLayout(1,2));
						wisdomLabelPanel.add(new Label("Wisdom:"));
						wisdomLabelPanel.add(wisdomLab);
					wisdomRow.add("Center", wisdomLabelPanel);

					Panel wisdomButtonPanel=new Panel(); wisdomButtonPanel.setLayout(new GridLayout(1,2));
						wisdomButtonPanel.add(raiseWisB); raiseWisB.addActionListener(this);
						wisdomButtonPanel.add(lowerWisB); lowerWisB.addActionListener(this);
					wisdomRow.add("East", wisdomButtonPanel);				
				statsPanel.add(wisdomRow);										

				Panel intelligenceRow=new Panel(); intelligenceRow.setLayout(new BorderLayout());
					Panel intelligenceLabelPanel=new Panel(); intelligenceLabelPanel.setLayout(new GridLayout(1,2));
						intelligenceLabelPanel.add(new Label("Intelligence:"));
						intelligenceLabelPanel.add(intelligenceLab);
					intelligenceRow.add("Center", intelligenceLabelPanel);

					Panel intelligenceButtonPanel=new Panel(); intelligenceButtonPanel.setLayout(new GridLayout(1,2));
						intelligenceButtonPanel.add(raiseIntB); raiseIntB.addActionListener(this);
						intelligenceButtonPanel.add(lowerIntB); lowerIntB.addActionListener(this);
					intelligenceRow.add("East", intelligenceButtonPanel);				
				statsPanel.add(intelligenceRow);	

				Panel luckRow=new Panel(); luckRow.setLayout(new BorderLayout());
					Panel luckLabelPanel=new Panel(); luckLabelPanel.setLayout(new GridLayout(1,2));
						luckLabelPanel.add(new Label("Luck:"));
						luckLabelPanel.add(luckLab);
					luckRow.add("Center", luckLabelPanel);

					Panel luckButtonPanel=new Panel(); luckButtonPanel.setLayout(new GridLayout(1,2));
						luckButtonPanel.add(raiseLucB); raiseLucB.addActionListener(this);
						luckButtonPanel.add(lowerLucB); lowerLucB.addActionListener(this);
					luckRow.add("East", luckButtonPanel);
				statsPanel.add(luckRow);

			Panel statsWithPoints=new Panel(); statsWithPoints.setLayout(new BorderLayout());	

				Panel pointsRow=new Panel(); pointsRow.setLayout(new GridLayout(1,2));
					pointsRow.add(new Label("Points Left: "));
					pointsRow.add(pointsLab);
				statsWithPoints.add("North", pointsRow);

			statsWithPoints.add("Center", statsPanel);
			middlePanel.add("North", statsWithPoints);
		contentPanel.add(middlePanel);	
	
		Panel imagePanel=new Panel(); imagePanel.setLayout(new BorderLayout());	
			
			imagePanel.add("Center", imageCanv);
			
			// Nine rows: the gender label, four cycle buttons, then the four part checkboxes.
			Panel bodyPanel=new Panel(); bodyPanel.setLayout(new GridLayout(9,1));
		
				bodyPanel.add(genderLab);

				bodyPanel.add(nextBody); nextBody.addActionListener(this);
				bodyPanel.add(previousBody); previousBody.addActionListener(this);
				
				bodyPanel.add(nextColor); nextColor.addActionListener(this);
				bodyPanel.add(previousColor); previousColor.addActionListener(this);
					
				bodyPanel.add(skinCB);				
				bodyPanel.add(hairCB);				
				bodyPanel.add(shirtCB);				
				bodyPanel.add(pantsCB);				
				
			imagePanel.add("South", bodyPanel);
			

		contentPanel.add(imagePanel);
	add("Center", contentPanel);
	
	Panel buttonsPanel=new Panel(); buttonsPanel.setLayout(new GridLayout(2,1));
		Panel createPanel=new Panel(); 
		createPanel.add(createCharacter); createCharacter.addActionListener(this);
		buttonsPanel.add(createPanel);
		
		Panel statusPanel=new Panel(); statusPanel.setLayout(new BorderLayout());
		statusPanel.add("West", new Label("Status: "));
		statusPanel.add("Center", statusLab);		
		buttonsPanel.add(statusPanel);
	add("South", buttonsPanel);
	
	}
	
/**
 * Selects the first race and class, then loads body 1. List.select fires no ItemEvent, so a class
 * event is built and passed to itemStateChanged by hand to fill the points and stats labels. Any
 * failure to read or cast the image file prints the trace and exits the program.
 */
public void 	initializeCreator()
				{				
				raceList.select(0);
				classList.select(0);
				itemStateChanged(new ItemEvent(classList, ItemEvent.ITEM_STATE_CHANGED, 
					classList, ItemEvent.SELECTED) );
					
				try
					{
					// Image files are found relative to the working directory. The separator is
					// appended only when missing, so it is never doubled.
					String wdir=System.getProperty("user.dir"),
							sep=System.getProperty("file.separator");
					if(!wdir.endsWith(sep)) wdir+=sep;
					
					// The file name is "bodyhead", then the body number, then a fixed suffix. Next
					// and Previous Body build the same name with another number.
					File file=new File(wdir+"data"+sep+"image"+sep+"character"+sep+"serialized"+sep+
						"bodyhead"+1+"`"+"bodywhole"+3+", "+5+", "+1);
					
					FileInputStream fIn=new FileInputStream(file);
					StratImage si;
					try
						{
						ObjectInputStream inObj=new ObjectInputStream(fIn);
						si=(StratImage)inObj.readObject();
						inObj.close();
						} finally {fIn.close();}
					// Scales the image to the canvas's current size; a canvas not yet laid out
					// would report 0 by 0.
					si.initializeImage(1, 1, imageCanv.getSize().width, imageCanv.getSize().height);
					// initializeImage must run before repaint so that the placeholders are
					// replaced by the chosen colors.
					this.currentImage=si; initializeImage(); imageCanv.repaint();											
					} catch (Exception e)
					{
					e.printStackTrace();
					System.exit(0);
					}
				}				

/**
 * Runs once per loaded image. For each part in turn it scans colorStore for the first entry whose
 * RGB equals that part's placeholder, swaps in the chosen palette color and records the slot. A
 * part whose placeholder is absent keeps its previous slot index. The array is changed in place,
 * so later searches see the earlier replacements.
 */
public	void 	initializeImage()
				{
				Color []colorStore=currentImage.colorStore;
				for(int i=0;i<colorStore.length;i++)
					if(colorStore[i].getRGB()==skinColor.getRGB()) 
						{
						// Only the first match is recolored; the break ends that part's scan.
						colorStore[i]=possibleColors[skinCInd];
						this.currentSkinInd=i;						
						break;
						}
				for(int i=0;i<colorStore.length;i++)
					if(colorStore[i].getRGB()==hairColor.getRGB()) 
						{
						colorStore[i]=possibleColors[hairCInd];
						this.currentHairInd=i;						
						break;
						}
				for(int i=0;i<colorStore.length;i++)
					if(colorStore[i].getRGB()==shirtColor.getRGB()) 
						{
						colorStore[i]=possibleColors[shirtCInd];
						this.currentShirtInd=i;						
						break;
						}			
				for(int i=0;i<colorStore.length;i++)
					if(colorStore[i].getRGB()==pantsColor.getRGB()) 
						{
						colorStore[i]=possibleColors[pantsCInd];
						this.currentPantsInd=i;						
						break;
						}			
				}			

/**
 * Dispatches on the clicked button's label, so renaming a button changes which branch runs. Points
 * are parsed from pointsLab and written back at the end of each successful branch; an early return
 * leaves the label and the lists unchanged.
 */
public	void actionPerformed(ActionEvent ae)
	{
	String actionComm=ae.getActionCommand();
	if(actionComm.equals("Accept Advantage"))
		{
		int selectedInd=advList.getSelectedIndex();
		// Nothing happens without a selection, and with zero points left even a free advantage is
		// refused.
		if(selectedInd==-1) return;
		int nPoints=Integer.parseInt(pointsLab.getText());
		if(nPoints==0) return;
		String selectedItem=(String)advList.getItem(selectedInd);
		// Paired exclusions: this advantage cannot be accepted while its opposite disadvantage is
		// accepted, and the Accept Disadvantage branch checks the reverse.
		if(selectedItem.equals("Incredible movement endurance"))
			{
			String []items=acceptedDisadvList.getItems();
			for(int i=0;i<items.length;i++) 
				if(items[i].equals("Terrible movement endurance")) return;
			}
		if(selectedItem.equals("Mountain survivalist"))
			{
			String []items=acceptedDisadvList.getItems();
			for(int i=0;i<items.length;i++) 
				if(items[i].equals("Afraid of hills")) return;
			}
		// Duplicates are refused, so each name appears at most once in the accepted list.
		String []items=acceptedAdvList.getItems();
		for(int i=0;i<items.length;i++) 
			if(selectedItem.equals(items[i])) return;
		// Cost by id: 10 for REFLEX, SILENTCAST, SWIMMER and MOUNTAINCLIMBER, 15 for DUALWIELD, 5
		// for RUNNER and 0 for any other id. Each check returns before subtracting, so points
		// never go negative; e.g. with 12 left, DUALWIELD is refused and REFLEX leaves 2.
		int idInt=((Integer)advNDisadvHash.get(selectedItem)).intValue();
		if(idInt==AdvantageMod.REFLEX)
				{
				if(nPoints<10) return; nPoints-=10;
				}
			else if(idInt==AdvantageMod.DUALWIELD)
					{
					if(nPoints<15) return; nPoints-=15;
					}
				else if(idInt==AdvantageMod.SILENTCAST)
						{
						if(nPoints<10) return; nPoints-=10;
						}
					else if(idInt==AdvantageMod.RUNNER)
							{
							if(nPoints<5) return; nPoints-=5;
							}
						else if(idInt==AdvantageMod.SWIMMER)
								{
								if(nPoints<10) return; nPoints-=10;
								}
							else if(idInt==AdvantageMod.MOUNTAINCLIMBER)
									{
									if(nPoints<10) return; nPoints-=10;
									} 
		acceptedAdvList.add(selectedItem);		
		pointsLab.setText(String.valueOf(nPoints));
		} else if(actionComm.equals("Remove Advantage"))
			{
			// Refunds exactly the cost taken on accept, using the same ids, so points return to
			// their earlier total.
			int selectedInd=acceptedAdvList.getSelectedIndex();
			if(selectedInd==-1) return;
			int nPoints=Integer.parseInt(pointsLab.getText());
			String selectedItem=(String)acceptedAdvList.getItem(selectedInd);
			int idInt=((Integer)advNDisadvHash.get(selectedItem)).intValue();
			if(idInt==AdvantageMod.REFLEX)
				{
				nPoints+=10;
				} else if(idInt==AdvantageMod.DUALWIELD)
					{
					nPoints+=15;
					} else if(idInt==AdvantageMod.SILENTCAST)
						{
						nPoints+=10;
						} else if(idInt==AdvantageMod.RUNNER)
							{
							nPoints+=5;
							} else if(idInt==AdvantageMod.SWIMMER)
								{
								nPoints+=10;
								} else if(idInt==AdvantageMod.MOUNTAINCLIMBER)
									{
									nPoints+=10;
									} 
			acceptedAdvList.remove(selectedInd);
			pointsLab.setText(String.valueOf(nPoints));
			} else if(actionComm.equals("Accept Disadvantage"))
				{
				// Accepting a disadvantage adds points, so this branch has no zero-points check.
				int selectedInd=disadvList.getSelectedIndex();
				if(selectedInd==-1) return;
				int nPoints=Integer.parseInt(pointsLab.getText());
				String selectedItem=(String)disadvList.getItem(selectedInd);
				if(selectedItem.equals("Terrible movement endurance"))
					{
					String []items=acceptedAdvList.getItems();
					for(int i=0;i<items.length;i++) 
						if(items[i].equals("Incredible movement endurance")) return;
					}
				if(selectedItem.equals("Afraid of hills"))
					{
					String []items=acceptedAdvList.getItems();
					for(int i=0;i<items.length;i++) 
						if(items[i].equals("Mountain survivalist")) return;
					}
				String []items=acceptedDisadvList.getItems();
				for(int i=0;i<items.length;i++) 
					if(selectedItem.equals(items[i])) return;
				// Points added by id: 5 for SLUGGISH and HUNGRY, 10 for HEIGHTFEAR and DARKFEAR, 0
				// otherwise; e.g. 3 points plus DARKFEAR gives 13.
				int idInt=((Integer)advNDisadvHash.get(selectedItem)).intValue();
				if(idInt==DisadvantageMod.SLUGGISH)
						{
						nPoints+=5;
						}
					else if(idInt==DisadvantageMod.HEIGHTFEAR)
						{
						nPoints+=10;
						}
					else if(idInt==DisadvantageMod.DARKFEAR)
								{
								nPoints+=10;
								}
							else if(idInt==DisadvantageMod.HUNGRY)
									{
									nPoints+=5;
									} 
				acceptedDisadvList.add(selectedItem);
				pointsLab.setText(String.valueOf(nPoints));
				} else if(actionComm.equals("Remove Disadvantage"))
					{
					// Removing a disadvantage takes its points back, so it is refused when too few
					// remain. With 0 left, even a zero-value one cannot be removed. E.g. accept
					// DARKFEAR at 100 (now 110) and spend 105; removal then needs 10 but only 5
					// remain.
					int selectedInd=acceptedDisadvList.getSelectedIndex();
					if(selectedInd==-1) return;
					int nPoints=Integer.parseInt(pointsLab.getText());
					if(nPoints==0) return;
					String selectedItem=(String)acceptedDisadvList.getItem(selectedInd);
					int idInt=((Integer)advNDisadvHash.get(selectedItem)).intValue();
					if(idInt==DisadvantageMod.SLUGGISH)
							{
							if(nPoints<5) return; nPoints-=5;
							}
						else if(idInt==DisadvantageMod.HEIGHTFEAR)
							{
							if(nPoints<10) return; nPoints-=10;
							}
						else if(idInt==DisadvantageMod.DARKFEAR)
									{
									if(nPoints<10) return; nPoints-=10;
									}
								else if(idInt==DisadvantageMod.HUNGRY)
										{
										if(nPoints<5) return; nPoints-=5;
										} 
					acceptedDisadvList.remove(selectedInd);
					pointsLab.setText(String.valueOf(nPoints));
					} else if(actionComm.equals("Next Body"))
						{
						// Steps to the next body, 24 wrapping to 1. Unlike in initializeCreator,
						// any failure here is only printed and the program keeps running.
						try
							{
							String wdir=System.getProperty("user.dir"),
									sep=System.getProperty("file.separator");
							if(!wdir.endsWith(sep)) wdir+=sep;														
						// bodyInd and the gender label change only after the file is read, so a
						// failed load leaves them as they were.
						int nextInd=bodyInd+1; if(nextInd>24) nextInd=1;
						File file=new File(wdir+"data"+sep+"image"+sep+"character"+sep+"serialized"+sep+
							"bodyhead"+nextInd+"`"+"bodywhole"+3+", "+5+", "+1);
						FileInputStream fIn=new FileInputStream(file);
						StratImage si;
						try
							{
							ObjectInputStream inObj=new ObjectInputStream(fIn);
							si=(StratImage)inObj.readObject();
							inObj.close();
							} finally {fIn.close();}
						si.initializeImage(1, 1, imageCanv.getSize().width, imageCanv.getSize().height);
						// Bodies 1-19 show Male, 20-24 Female.
						bodyInd=nextInd; if(bodyInd<20) genderLab.setText("Male"); else genderLab.setText("Female");
						// The new image is recolored from the current palette indices, so the
						// player's colors carry over to the new body.
						this.currentImage=si; initializeImage(); imageCanv.repaint();
						} catch(Exception e) {e.printStackTrace(); }
						} else if(actionComm.equals("Previous Body"))
							{
							// Mirror of Next Body, with 1 wrapping to 24 and the same order of
							// loading before changing state.
							try
								{
								String wdir=System.getProperty("user.dir"),
										sep=System.getProperty("file.separator");
								if(!wdir.endsWith(sep)) wdir+=sep;														
								int prevInd=bodyInd-1; if(prevInd<1) prevInd=24;
								File file=new File(wdir+"data"+sep+"image"+sep+"character"+sep+"serialized"+sep+
									"bodyhead"+prevInd+"`"+"bodywhole"+3+", "+5+", "+1);
								FileInputStream fIn=new FileInputStream(file);
								StratImage si;
								try
									{
									ObjectInputStream inObj=new ObjectInputStream(fIn);
									si=(StratImage)inObj.readObject();
									inObj.close();
									} finally {fIn.close();}
								si.initializeImage(1, 1, imageCanv.getSize().width, imageCanv.getSize().height);
								bodyInd=prevInd; if(bodyInd<20) genderLab.setText("Male"); else genderLab.setText("Female");
								this.currentImage=si; initializeImage(); imageCanv.repaint();
								} catch(Exception e) {e.printStackTrace(); }
								} else if(actionComm.equals("Next Color"))
									{
									// Changes only the part whose checkbox is selected, writing
									// the next palette color straight into the slot
									// initializeImage recorded; e.g. skin index 13 wraps to 0.
									Checkbox selectedChb=cbg.getSelectedCheckbox();
									if(selectedChb==skinCB)
										{
										skinCInd++; if(skinCInd>=possibleColors.length) skinCInd=0;
										currentImage.colorStore[currentSkinInd]=possibleColors[skinCInd];
										imageCanv.repaint();
										} else if(selectedChb==hairCB)
											{
											hairCInd++; if(hairCInd>=possibleColors.length) hairCInd=0;												
											currentImage.colorStore[currentHairInd]=possibleColors[hairCInd];
											imageCanv.repaint();
											} else if(selectedChb==shirtCB)
												{
												shirtCInd++; if(shirtCInd>=possibleColors.length) shirtCInd=0;												
												currentImage.colorStore[currentShirtInd]=possibleColors[shirtCInd];
												imageCanv.repaint();
												} else if(selectedChb==pantsCB)
													{
													pantsCInd++; if(pantsCInd>=possibleColors.length) pantsCInd=0;												
													currentImage.colorStore[currentPantsInd]=possibleColors[pantsCInd];
													imageCanv.repaint();
													}	
									} else if(actionComm.equals("Previous Color"))
										{									
										// Steps back through the palette; index 0 wraps to 13.
										Checkbox selectedChb=cbg.getSelectedCheckbox();
										if(selectedChb==skinCB)
											{
											skinCInd--; if(skinCInd<0) skinCInd=possibleColors.length-1;
											currentImage.colorStore[currentSkinInd]=possibleColors[skinCInd];
											imageCanv.repaint();
											} else if(selectedChb==hairCB)
												{
												hairCInd--; if(hairCInd<0) hairCInd=possibleColors.length-1;												
												currentImage.colorStore[currentHairInd]=possibleColors[hairCInd];
												imageCanv.repaint();
												} else if(selectedChb==shirtCB)
													{
													shirtCInd--; if(shirtCInd<0) shirtCInd=possibleColors.length-1;												
													currentImage.colorStore[currentShirtInd]=possibleColors[shirtCInd];
													imageCanv.repaint();
													} else if(selectedChb==pantsCB)
														{
														pantsCInd--; if(pantsCInd<0) pantsCInd=possibleColors.length-1;												
														currentImage.colorStore[currentPantsInd]=possibleColors[pantsCInd];
														imageCanv.repaint();
														}
										} else if(actionComm.equals("Create Character"))
											{
											// Each rejected field shows a message in its text
											// field, then restores the typed value, or clears it
											// when empty. The pause is 2.5 seconds, or 3.5 for
											// e-mail and password, and the sleep runs on the event
											// thread.
											String											
												name=nameTF.getText();
											if(name.length()==0)
												{
												nameTF.setText("Enter name here"); 
												try{Thread.sleep(2500);} catch(Exception e) {}					
												nameTF.setText("");
												return;
												}
											// Names longer than 20 characters are refused,
											// whatever the characters are.
											if(name.length()>20)
												{
												nameTF.setText("Name can be 20 letters or less."); 
												try{Thread.sleep(2500);} catch(Exception e) {}											
												nameTF.setText(name);
												return;
												}
											// The length guards keep substring in range: more than
											// 3 characters before reading the first 4, more than 5
											// before reading the last 6. E.g. "Arena" passes,
											// while "areaX" and "mybackup" are refused.
											if(name.length()>3)												
												if(name.substring(0,4).equalsIgnoreCase("area"))
													{
													nameTF.setText("\"area"+"\" is invalid."); 
													try{Thread.sleep(2500);} catch(Exception e) {}											
													nameTF.setText(name);
													return;														
													}
											if(name.length()>5)																							
												if(name.substring(name.length()-6).equalsIgnoreCase("backup"))
													{
													nameTF.setText("\"backup"+"\" is invalid."); 
													try{Thread.sleep(2500);} catch(Exception e) {}											
													nameTF.setText(name);
													return;														
													}
											// Slashes, backslashes and dots are refused anywhere
											// in the name.
											if(name.indexOf('/')!=-1 || name.indexOf('\\')!=-1 || name.indexOf('.')!=-1)
												{
												nameTF.setText("Invalid letters: /, ., \\"); 
												try{Thread.sleep(2500);} catch(Exception e) {}											
												nameTF.setText(name);
												return;										
												}
											int selectedRaceInd=raceList.getSelectedIndex();
											if(selectedRaceInd==-1) return;									
											int selectedClassInd=classList.getSelectedIndex();
											if(selectedClassInd==-1) return;
											String email=emailTF.getText();
											if(email.length()==0)
												{
												emailTF.setText("Enter email address here.");
												try{Thread.sleep(3500);} catch(Exception e) {e.printStackTrace();}
												emailTF.setText("");
												return;
												}
											String pass=passTF.getText();
											if(pass.length()==0)
												{
												passTF.setText("Enter password here.");
												try{Thread.sleep(3500);} catch(Exception e) {e.printStackTrace();}
												passTF.setText("");
												return;
												}
											// Stats are read back from the labels in defaultStats
											// column order.
											int []stats=new int[7];
											stats[0]=Integer.parseInt(strengthLab.getText());
											stats[1]=Integer.parseInt(dexterityLab.getText());
											stats[2]=Integer.parseInt(vitalityLab.getText());
											stats[3]=Integer.parseInt(resilienceLab.getText());
											stats[4]=Integer.parseInt(wisdomLab.getText());
											stats[5]=Integer.parseInt(intelligenceLab.getText());
											stats[6]=Integer.parseInt(luckLab.getText());
											// Accepted names are turned back into ids through
											// advNDisadvHash, keeping the lists' display order.
											String advNames[]=acceptedAdvList.getItems(),
													disadvNames[]=acceptedDisadvList.getItems();
											int []advInts=new int[advNames.length],
												disadvInts=new int[disadvNames.length];
											for(int i=0;i<advInts.length;i++)		
												advInts[i]=((Integer)advNDisadvHash.get(advNames[i])).intValue();
											for(int i=0;i<disadvInts.length;i++)		
												disadvInts[i]=((Integer)advNDisadvHash.get(disadvNames[i])).intValue();
											// bodyInd goes out as the gender value, and each color
											// as its packed ARGB int from getRGB; e.g. Color.black
											// is sent as 0xFF000000, which is -16777216.
											Integer gender=new Integer(bodyInd),
											skinColorInt=new Integer(possibleColors[skinCInd].getRGB()),
											hairColorInt=new Integer(possibleColors[hairCInd].getRGB()),
											shirtColorInt=new Integer(possibleColors[shirtCInd].getRGB()),
											pantsColorInt=new Integer(possibleColors[pantsCInd].getRGB());									
											try
												{
												// A new socket is opened for each attempt and closed
												// in finally, whether or not createCharacter
												// returns.
												Socket sock=new Socket(this.serverName, this.intPortNumber);
												String result;
												try
													{
													TCliRemote2 tCliRem2=new TCliRemote2(sock); 
													result=tCliRem2.createCharacter(name, email, pass, 
															new Integer(selectedRaceInd), new Integer(selectedClassInd), 
															stats, advInts, disadvInts, 
															gender, skinColorInt, hairColorInt, shirtColorInt, pantsColorInt);
													} finally {sock.close();}
												statusLab.setText(result);
												// Only the exact reply "Character created." counts
												// as success and opens the modal dialog. Any other
												// reply stays in the status label while the name
												// field shows a notice for 3 seconds.
												if(result.equals("Character created.")) new EmptyDialog(this).show();
													else {this.nameTF.setText("Unable to Create..."); Thread.sleep(3000); this.nameTF.setText(name);}
												} catch(Exception e)
													{													
													// On an exception the name field keeps this error
													// text instead of the typed name, and the status
													// label shows the exception.
													this.nameTF.setText("Error occured...");
													statusLab.setText("Error. "+String.valueOf(e));																							
													e.printStackTrace();													
													}										
											} else if(actionComm.equals("^"))
												{
												// Each raise costs one point; with none left,
												// nothing changes.
												int nPoints=Integer.parseInt(pointsLab.getText()); if(nPoints==0) return;
												Object source=ae.getSource();
												if(source==raiseStrB)
													{
													int strength=Integer.parseInt(strengthLab.getText());
													// Stats stop at 70, and the return comes before the
													// point is spent. E.g. fighter strength 27 with 100
													// points becomes 28 with 99.
													if(strength==70) return;												
													strengthLab.setText(String.valueOf(strength+1));
													} else if(source==raiseDexB)
														{
														int dexterity=Integer.parseInt(dexterityLab.getText());
														if(dexterity==70) return;
														dexterityLab.setText(String.valueOf(dexterity+1));
														} else if(source==raiseVitB)
															{
															int vitality=Integer.parseInt(vitalityLab.getText());
															if(vitality==70) return;
															vitalityLab.setText(String.valueOf(vitality+1));
															} else if(source==raiseResB)
																{
																int resilience=Integer.parseInt(resilienceLab.getText());
																if(resilience==70) return;
																resilienceLab.setText(String.valueOf(resilience+1));
																} else if(source==raiseWisB)
																	{
																	int wisdom=Integer.parseInt(wisdomLab.getText());
																	if(wisdom==70) return;
																	wisdomLab.setText(String.valueOf(wisdom+1));
																	} else if(source==raiseIntB)
																		{
																		int intelligence=Integer.parseInt(intelligenceLab.getText());
																		if(intelligence==70) return;
																		intelligenceLab.setText(String.valueOf(intelligence+1));
																		} else if(source==raiseLucB)
																			{
																			int luck=Integer.parseInt(luckLab.getText());
																			if(luck==70) return;
																			luckLab.setText(String.valueOf(luck+1));
																			}
												// Reached only after a stat was raised, since each
												// of the seven "^" branches either raises its stat
												// or returns.
												nPoints--;
												pointsLab.setText(String.valueOf(nPoints));
												} else if(actionComm.equals("v"))
													{
													// Lowering refunds a point, and the pool has no
													// upper limit, so dropping below the class default
													// adds spendable points; e.g. fighter luck lowered
													// from 10 to 1 yields 9 more.
													int nPoints=Integer.parseInt(pointsLab.getText());
													Object source=ae.getSource();
													if(source==lowerStrB)
														{
														int strength=Integer.parseInt(strengthLab.getText());
														// Stats never go below 1.
														if(strength==1) return;
														strengthLab.setText(String.valueOf(strength-1));
														} else if(source==lowerDexB)
															{
															int dexterity=Integer.parseInt(dexterityLab.getText());
															if(dexterity==1) return;
															dexterityLab.setText(String.valueOf(dexterity-1));
															} else if(source==lowerVitB)
																{
																int vitality=Integer.parseInt(vitalityLab.getText());
																if(vitality==1) return;
																vitalityLab.setText(String.valueOf(vitality-1));
																} else if(source==lowerResB)
																	{
																	int resilience=Integer.parseInt(resilienceLab.getText());
																	if(resilience==1) return;
																	resilienceLab.setText(String.valueOf(resilience-1));
																	} else if(source==lowerWisB)
																		{
																		int wisdom=Integer.parseInt(wisdomLab.getText());
																		if(wisdom==1) return;
																		wisdomLab.setText(String.valueOf(wisdom-1));
																		} else if(source==lowerIntB)
																			{
																			int intelligence=Integer.parseInt(intelligenceLab.getText());
																			if(intelligence==1) return;
																			intelligenceLab.setText(String.valueOf(intelligence-1));
																			} else if(source==lowerLucB)
																				{
																				int luck=Integer.parseInt(luckLab.getText());
																				if(luck==1) return;
																				luckLab.setText(String.valueOf(luck-1));
																				}
													nPoints++;
													pointsLab.setText(String.valueOf(nPoints));
													}
	}

/**
 * A class change resets everything that depends on points: both accepted lists are cleared, the
 * pool returns to defaultNPoints and the seven stats take the class's row. Choosing the race entry
 * named "Movable" snaps the selection back to the first race.
 */
public void 	itemStateChanged(ItemEvent ie)
	{
	if(ie.getSource()==classList)
		{
		int selectedInd=classList.getSelectedIndex();
		if(selectedInd==-1) return;
		
		// The accepted lists are cleared together with the pool, because their costs and refunds
		// were counted in the points being reset.
		acceptedAdvList.removeAll(); acceptedDisadvList.removeAll();
		pointsLab.setText(String.valueOf(defaultNPoints));
		strengthLab.setText(String.valueOf(defaultStats[selectedInd][0]));
		dexterityLab.setText(String.valueOf(defaultStats[selectedInd][1]));
		vitalityLab.setText(String.valueOf(defaultStats[selectedInd][2]));
		resilienceLab.setText(String.valueOf(defaultStats[selectedInd][3]));
		wisdomLab.setText(String.valueOf(defaultStats[selectedInd][4]));
		intelligenceLab.setText(String.valueOf(defaultStats[selectedInd][5]));
		luckLab.setText(String.valueOf(defaultStats[selectedInd][6]));
		} else if(ie.getSource()==raceList)
			{
			if(raceList.getSelectedIndex()==-1) return;
			String 
			selectedItem=(String)raceList.getSelectedItem();
			// List.select fires no ItemEvent, so moving the selection here does not re-enter this
			// handler.
			if(selectedItem.equals("Movable")) raceList.select(0);
			}
	}

/**
 * Draws currentImage at the canvas origin on each repaint. Before the first load it draws nothing,
 * and any exception thrown while drawing is caught and ignored.
 */
class	ImageCanvas extends Canvas
		{
		public void  paint(Graphics g)
			{
			if(currentImage!=null)
				{
				try{currentImage.overlayImage(g, 0, 0);} catch(Exception ee) {}
				}
			}
		}

/**
 * Modal confirmation shown after a successful create. It reads the outer frame's screenDim: on a
 * 1920x1080 screen it sits at 480,270 with size 960x540.
 */
class	EmptyDialog extends Dialog
implements ActionListener
		{
		Button okB=new Button("Okay");
		
		EmptyDialog(Frame parentFrame)
			{
			super(parentFrame, "", true);
			add("Center", new Label("Character Created!!"));
			add("South", okB); okB.addActionListener(this);
			setLocation(screenDim.width/4, screenDim.height/4);
			setSize(screenDim.width/2, screenDim.height/2); 
			}
		public void actionPerformed(ActionEvent ae)
			{
			// Only closes the dialog; the builder and its form values stay as they were.
			this.dispose();
			}
		}		

}
