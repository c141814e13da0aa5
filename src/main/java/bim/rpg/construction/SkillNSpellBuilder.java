/*
 * Runs a full-screen AWT editor that builds one character affect at a time and saves it alone or
 * packaged as a skill or spell, using Java serialization. The user picks an affect type from a
 * list; types with parameters open a modal dialog around that type's panel, whose Done button
 * checks the fields and replaces the shared currentAff, and other types are created at once. The
 * save buttons write currentAff to the "affects" directory, or wrap it with the level, range,
 * duration, concentration time, stat choices and the clicked target grid of MatrixCanvas into a
 * SkillMod or SpellMod file that is also merged into a name-keyed store. The load buttons read
 * these files back and refill the form through configureAffectPanel. Everything leans on one index
 * rule: list row i, panel mainPan[i] and flag i all belong to the affect whose CharAffect ID is
 * i+1.
 */
package bim.rpg.construction;

import bim.rpg.strategy.CharAffect;
import bim.rpg.strategy.CharCanvas2;
import bim.rpg.strategy.ClassMod;
import bim.rpg.strategy.SkillMod;
import bim.rpg.strategy.SpellMod;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * The frame is the listener for all its buttons and both matrix-size fields. actionPerformed
 * dispatches on the action command, which AWT takes from the button label, so renaming a button's
 * label also changes the command it must match.
 */
public class SkillNSpellBuilder extends Frame implements ActionListener, TextListener{
	/**
	 * Holds one row per affect type, in the order set by initializeAffectPanels. The selected row
	 * index i is the panel index, and i+1 is the CharAffect ID.
	 */
	List affectList = new List(4);
	Button createAffect = new Button("Create Affect");
	Label lblCurrentAffect = new Label("");
	Button saveAffectB = new Button("Save Affect");
	Button saveSkillB = new Button("Save As Skill");
	Button saveSpellB = new Button("Save As Spell");
	/**
	 * Holds one panel per affect type, indexed like affectList. Panels for types without
	 * parameters stay empty. Each panel instance is reused for every dialog of its type, so text
	 * typed into it persists between openings.
	 */
	Panel[] mainPan = new Panel[32];

	/**
	 * Marks where mainPan[i] holds input fields. Create Affect and Load Affect use it to decide
	 * between opening CharAffectDialog and building or adopting the affect directly.
	 */
	boolean[] mainPanContainsParameters = new boolean[32];
	
	/**
	 * Holds the clickable target grid. Its affectArea array is handed to SkillMod and SpellMod on
	 * save and replaced on load.
	 */
	MatrixCanvas mCanv = new MatrixCanvas();
	TextField levelTF = new TextField();
	/**
	 * Read-only field, set to half of blocksInScreen in the constructor. A skill or spell load
	 * writes its stored range back into it.
	 */
	TextField rangeTF = new TextField();
	TextField durationTF = new TextField();
	TextField concentrationTF = new TextField();
	TextField matrixWTF = new TextField();
	TextField matrixHTF = new TextField();
	Button btnClearTargetArea = new Button("Clear Target Area");
	Button btnFillTargetArea = new Button("Fill Target Area");
	
	/**
	 * Holds the affect most recently created, confirmed in a dialog, or loaded. Save As Skill and
	 * Save As Spell set level and duration on this object itself before wrapping it, so those
	 * values stay on it for later saves.
	 */
	CharAffect currentAff = new CharAffect();
	
	/**
	 * Both lists get the same seven stat rows in the same order. The selected index, not the text,
	 * is what a skill stores as its primary or secondary stat.
	 */
	List primeStatList = new List(3);
	List secStatList = new List(3);
	
	/**
	 * Each damage-style panel owns its own set of these six controls. Suffix 0 is Damage (panel
	 * 0), 1 is Poison (3), 2 is Disease (5), 3 is Heal (14), 4 is False Damage (17), 5 is Death
	 * (22), Z is Trap (25) and 6 is Vampiric (31).
	 */
	Choice damageTypeChoice0 = new Choice();
	TextField baseDamageTF0 = new TextField();
	TextField baseDamageDivideTF0 = new TextField();
	TextField bottomDamageTF0 = new TextField();
	TextField topDamageTF0 = new TextField();
	TextField averageDamageDivideTF0 = new TextField();
	/**
	 * The selected index of this choice (0 to 3) becomes the third CharAffect argument for Damage,
	 * and loading restores it from affectType. elementTypeChoice1 plays the same role for False
	 * Damage.
	 */
	Choice elementTypeChoice0 = new Choice();
	
	Choice invisChoice = new Choice();

	Choice damageTypeChoice1 = new Choice();
	TextField baseDamageTF1 = new TextField();
	TextField baseDamageDivideTF1 = new TextField();
	TextField bottomDamageTF1 = new TextField();
	TextField topDamageTF1 = new TextField();
	TextField averageDamageDivideTF1 = new TextField();

	Choice damageTypeChoice2 = new Choice();
	TextField baseDamageTF2 = new TextField();
	TextField baseDamageDivideTF2 = new TextField();
	TextField bottomDamageTF2 = new TextField();
	TextField topDamageTF2 = new TextField();
	TextField averageDamageDivideTF2 = new TextField();

	Choice damageTypeChoice3 = new Choice();
	TextField baseDamageTF3 = new TextField();
	TextField baseDamageDivideTF3 = new TextField();
	TextField bottomDamageTF3 = new TextField();
	TextField topDamageTF3 = new TextField();
	TextField averageDamageDivideTF3 = new TextField();
	
	Choice createChoice = new Choice();
	
	Choice damageTypeChoice4 = new Choice();
	TextField baseDamageTF4 = new TextField();
	TextField baseDamageDivideTF4 = new TextField();
	TextField bottomDamageTF4 = new TextField();
	TextField topDamageTF4 = new TextField();
	TextField averageDamageDivideTF4 = new TextField();
	Choice elementTypeChoice1 = new Choice();
	
	/**
	 * Parameter field of the Grab panel; grab2TF is the matching field of the Held panel.
	 */
	TextField grabTF = new TextField(10);
	
	Choice damageTypeChoice5 = new Choice();
	TextField baseDamageTF5 = new TextField();
	TextField baseDamageDivideTF5 = new TextField();
	TextField bottomDamageTF5 = new TextField();
	TextField topDamageTF5 = new TextField();
	TextField averageDamageDivideTF5 = new TextField();
	
	Choice damageTypeChoiceZ = new Choice();
	TextField baseDamageTFZ = new TextField();
	TextField baseDamageDivideTFZ = new TextField();
	TextField bottomDamageTFZ = new TextField();
	TextField topDamageTFZ = new TextField();
	TextField averageDamageDivideTFZ = new TextField();
	
	TextField grab2TF = new TextField(10);
	
	Choice damageTypeChoice6 = new Choice();
	TextField baseDamageTF6 = new TextField();
	TextField baseDamageDivideTF6 = new TextField();
	TextField bottomDamageTF6 = new TextField();
	TextField topDamageTF6 = new TextField();
	TextField averageDamageDivideTF6 = new TextField();

	
	
	/**
	 * The load buttons read from the same "affects", "skills" and "spells" directories that the
	 * save buttons write into, relative to the working directory.
	 */
	Button loadAffectB = new Button("Load Affect");
	Button loadSkillB = new Button("Load Skill");
	Button loadSpellB = new Button("Load Spell");

	
	/**
	 * Sizes the frame to the screen less 40 pixels of height. Only after it is visible does it
	 * size the canvas and build the first grid.
	 */
	public static void main(String[] args){
		SkillNSpellBuilder qf = new SkillNSpellBuilder();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		qf.setSize(d.width,d.height - 40);
		qf.setVisible(true);
		// Makes the canvas a square of blocksInScreen cells on each side, at a pitch of
		// blockSize+5 pixels. With blockSize 10, each cell takes 15 pixels: a 10-pixel square plus
		// a 5-pixel gap.
		qf.mCanv.setSize(CharCanvas2.blocksInScreen*(qf.mCanv.blockSize+5),CharCanvas2.blocksInScreen*(qf.mCanv.blockSize+5));
		qf.invalidate();
		qf.validate();
		qf.repaint();
		// Replaces the 1x1 placeholder grid with a blank one matching the default width and height
		// fields, which both hold blocksInScreen.
		qf.mCanv.newMatrix(CharCanvas2.blocksInScreen,CharCanvas2.blocksInScreen);
		return;
	}
	
	/**
	 * initializeAffectPanels runs first so affectList and every parameter panel are filled before
	 * the layout places them. The left column holds the numeric form and stat lists, the right
	 * column holds the grid, and the bottom strip holds the affect list and buttons.
	 */
	public SkillNSpellBuilder(){
		setIconImage(new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB));
		addWindowListener(new WindowAdapter(){
							public void windowClosing(WindowEvent e){
								// Closing the main window ends the whole process, including any
								// open dialogs.
								System.exit(0);
							}
						});
		initializeAffectPanels();
		// Rows are added to both lists in pairs so index 0 is Strength through index 6 Luck in
		// each. Load Spell relies on this order when it selects fixed rows.
		primeStatList.add("Strength");
		secStatList.add("Strength");
		primeStatList.add("Dexterity");
		secStatList.add("Dexterity");
		primeStatList.add("Vitality");
		secStatList.add("Vitality");
		primeStatList.add("Resilience");
		secStatList.add("Resilience");
		primeStatList.add("Wisdom");
		secStatList.add("Wisdom");
		primeStatList.add("Intelligence");
		secStatList.add("Intelligence");
		primeStatList.add("Luck");
		secStatList.add("Luck");
		Panel p1 = new Panel();
		p1.setLayout(new GridLayout(1,2));
		//begin add to p1-------------------------------------
		Panel p2 = new Panel();
		p2.setLayout(new BorderLayout());
		Panel p3 = new Panel();
		p3.setLayout(new GridLayout(6,2));
		//begin add to p3---------------------
		p3.add(new Label("Level(digits):"));
		p3.add(levelTF);
		p3.add(new Label("Range(digits):"));
		// The range is fixed at half the grid side, using integer division. For example, 15 blocks
		// would give 7, which is also the upper bound Save As Skill and Save As Spell accept.
		rangeTF.setText(String.valueOf(CharCanvas2.blocksInScreen/2));
		rangeTF.setEditable(false);
		p3.add(rangeTF);
		p3.add(new Label("Duration(digits):"));
		p3.add(durationTF);
		p3.add(new Label("Concentration Time:"));
		p3.add(concentrationTF);
		p3.add(new Label("Matrix Width(digits):"));
		matrixWTF.setText(String.valueOf(CharCanvas2.blocksInScreen));
		p3.add(matrixWTF);
		// Registering for text events means every keystroke in a size field calls
		// textValueChanged, which may rebuild the grid.
		matrixWTF.addTextListener(this);
		p3.add(new Label("Matrix Height(digits):"));
		matrixHTF.setText(String.valueOf(CharCanvas2.blocksInScreen));
		p3.add(matrixHTF);
		matrixHTF.addTextListener(this);
		//end add to p3---------
		p2.add("Center",p3);
		Panel p4 = new Panel();
		p4.setLayout(new BorderLayout());
		Panel p5 = new Panel();
		p5.setLayout(new GridLayout(2,1));
		//begin add to p5---------------------
		Panel p6 = new Panel();
		p6.setLayout(new BorderLayout());
		p6.add("North",new Label("Primary Statistic:"));
		p6.add("Center",primeStatList);
		p5.add(p6);
		Panel p7 = new Panel();
		p7.setLayout(new BorderLayout());
		p7.add("North",new Label("Secondary Statistic:"));
		p7.add("Center",secStatList);
		p5.add(p7);
		//end add to p5----------------
		p4.add("Center",p5);
		p2.add("South",p4);
		//end add to p2--------------------------------------
		p1.add(p2);
		Panel p8 = new Panel();
		p8.setLayout(new BorderLayout());
		p8.add("North",new Label("Skill/Spell Target Area:"));
		p8.add("Center",mCanv);
		Panel p9 = new Panel();
		p9.setLayout(new GridLayout(2,1));
		//begin add to p9---------------------
		p9.add(btnClearTargetArea);
		btnClearTargetArea.addActionListener(this);
		p9.add(btnFillTargetArea);
		btnFillTargetArea.addActionListener(this);
		//end add to p9----------------
		p8.add("South",p9);
		//end add to p8--------------------------------------
		p1.add(p8);
		// The form, stat lists and grid fill the centre; the affect list and the create, save and
		// load buttons go to the south edge.
		add("Center",p1);
		Panel p10 = new Panel();
		p10.setLayout(new BorderLayout());
		//begin add to p10-------------------------------------
		Panel p11 = new Panel();
		p11.setLayout(new BorderLayout());
		p11.add("North",new Label("Available Affects:"));
		// affectList is already filled at this point, because initializeAffectPanels ran at the
		// top of the constructor.
		p11.add("Center",affectList);
		p10.add("Center",p11);
		Panel p12 = new Panel();
		p12.setLayout(new GridLayout(4,1));
		//begin add to p12-------------------------
		p12.add(createAffect);
		createAffect.addActionListener(this);
		Panel p13 = new Panel();
		p13.setLayout(new BorderLayout());
		//begin add to p13----------
		p13.add("West",new Label("Selected Affect: "));
		p13.add("Center",lblCurrentAffect);
		//end add to p13--------
		p12.add(p13);
		Panel p14 = new Panel();
		p14.setLayout(new GridLayout(1,3));
		//begin add to p14---------------------
		p14.add(saveAffectB);
		saveAffectB.addActionListener(this);
		p14.add(saveSkillB);
		saveSkillB.addActionListener(this);
		p14.add(saveSpellB);
		saveSpellB.addActionListener(this);
		//end add to p14----------
		p12.add(p14);
		Panel p15 = new Panel();
		p15.setLayout(new GridLayout(1,3));
		//begin add to p15-----------------------
		p15.add(loadAffectB);
		loadAffectB.addActionListener(this);
		p15.add(loadSkillB);
		loadSkillB.addActionListener(this);
		p15.add(loadSpellB);
		loadSpellB.addActionListener(this);
		//end add to p15---------
		p12.add(p15);
		//end add to p12-----------------------
		p10.add("South",p12);
		//end add to p10---------------------------------------
		add("South",p10);
	}

	/**
	 * Creates all 32 panels, lays out only those with parameters, and sets each of the 32
	 * parameter flags explicitly. It then adds the 32 list rows in an order that must match the
	 * panel indices and the if-chains in CharAffectDialog and configureAffectPanel.
	 */
	public void initializeAffectPanels(){
		// Every slot gets a panel, even for types that take no parameters, so mainPan[i] is never
		// null when CharAffectDialog adds it.
		for(int i = 0; i < mainPan.length; i++)
			mainPan[i] = new Panel();
		//---------------damage---------------------
		damageTypeChoice0.add("level");
		// Both damage-type choices offer "level" then "static". The chosen text is stored as the
		// first token of the strength string, and configureAffectPanel matches it back by text.
		damageTypeChoice0.add("static");
		mainPan[0].setLayout(new GridLayout(7,2));
			mainPan[0].add(new Label("Damage Type:"));
			mainPan[0].add(damageTypeChoice0);
			mainPan[0].add(new Label("Base Damage:"));
			mainPan[0].add(baseDamageTF0);
			mainPan[0].add(new Label("Level Multiplier(base):"));
			// The divisor fields show ClassMod.MAXLEVEL and are not editable, so Done reads that
			// value. The divisor checks requiring at least 1 pass as long as MAXLEVEL is at least
			// 1.
			baseDamageDivideTF0.setText(String.valueOf(ClassMod.MAXLEVEL));
			baseDamageDivideTF0.setEditable(false);
			mainPan[0].add(baseDamageDivideTF0);
			mainPan[0].add(new Label("Bonus Damage Least:"));
			// The bonus bounds default to 0, so a panel left untouched passes the check that the
			// most is not below the least.
			bottomDamageTF0.setText("0");
			mainPan[0].add(bottomDamageTF0);
			mainPan[0].add(new Label("Bonus Damage Most:"));
			topDamageTF0.setText("0");
			mainPan[0].add(topDamageTF0);
			mainPan[0].add(new Label("Level Multiplier(bonus):"));
			averageDamageDivideTF0.setText(String.valueOf(ClassMod.MAXLEVEL));
			averageDamageDivideTF0.setEditable(false);
			mainPan[0].add(averageDamageDivideTF0);
			elementTypeChoice0.add("physical");
			elementTypeChoice0.add("fire");
			elementTypeChoice0.add("ice");
			elementTypeChoice0.add("lightning");
			mainPan[0].add(new Label("Damage Element:"));
			mainPan[0].add(elementTypeChoice0);
		// Damage is the only one of these layouts with 7 rows besides False Damage. The seventh
		// row holds the element choice that plain damage types such as Poison lack.
		mainPanContainsParameters[0] = true;
		//---------------invisibility-------------------
		invisChoice.add("standard");
		invisChoice.add("absolute");
		mainPan[1].setLayout(new GridLayout(1,2));
			mainPan[1].add(new Label("Invisibility Type:"));
			mainPan[1].add(invisChoice);
		mainPanContainsParameters[1] = true;
		//---------------detect invisibility-----------------
		mainPanContainsParameters[2] = false;
		//---------------poison-------------------
		damageTypeChoice1.add("level");
		damageTypeChoice1.add("static");
		mainPan[3].setLayout(new GridLayout(6,2));
			mainPan[3].add(new Label("Damage Type:"));
			mainPan[3].add(damageTypeChoice1);
			mainPan[3].add(new Label("Base Damage:"));
			mainPan[3].add(baseDamageTF1);
			mainPan[3].add(new Label("Level Multiplier(base):"));
			baseDamageDivideTF1.setText(String.valueOf(ClassMod.MAXLEVEL));
			baseDamageDivideTF1.setEditable(false);
			mainPan[3].add(baseDamageDivideTF1);
			mainPan[3].add(new Label("Bonus Damage Least:"));
			bottomDamageTF1.setText("0");
			mainPan[3].add(bottomDamageTF1);
			mainPan[3].add(new Label("Bonus Damage Most:"));
			topDamageTF1.setText("0");
			mainPan[3].add(topDamageTF1);
			mainPan[3].add(new Label("Level Multiplier(bonus):"));
			averageDamageDivideTF1.setText(String.valueOf(ClassMod.MAXLEVEL));
			averageDamageDivideTF1.setEditable(false);
			mainPan[3].add(averageDamageDivideTF1);
		mainPanContainsParameters[3] = true;
		mainPanContainsParameters[4] = false;
		//--------------disease------------------
		damageTypeChoice2.add("level");
		damageTypeChoice2.add("static");
		mainPan[5].setLayout(new GridLayout(6,2));
			mainPan[5].add(new Label("Damage Type:"));
			mainPan[5].add(damageTypeChoice2);
			mainPan[5].add(new Label("Base Damage:"));
			mainPan[5].add(baseDamageTF2);
			mainPan[5].add(new Label("Level Multiplier(base):"));
			baseDamageDivideTF2.setText(String.valueOf(ClassMod.MAXLEVEL));
			baseDamageDivideTF2.setEditable(false);
			mainPan[5].add(baseDamageDivideTF2);
			mainPan[5].add(new Label("Bonus Damage Least:"));
			bottomDamageTF2.setText("0");
			mainPan[5].add(bottomDamageTF2);
			mainPan[5].add(new Label("Bonus Damage Most:"));
			topDamageTF2.setText("0");
			mainPan[5].add(topDamageTF2);
			mainPan[5].add(new Label("Level Multiplier(bonus):"));
			averageDamageDivideTF2.setText(String.valueOf(ClassMod.MAXLEVEL));
			averageDamageDivideTF2.setEditable(false);
			mainPan[5].add(averageDamageDivideTF2);
		mainPanContainsParameters[5] = true;
		mainPanContainsParameters[6] = false;
		mainPanContainsParameters[7] = false;
		mainPanContainsParameters[8] = false;
		mainPanContainsParameters[9] = false;
		mainPanContainsParameters[10] = false;
		mainPanContainsParameters[11] = false;
		mainPanContainsParameters[12] = false;
		mainPanContainsParameters[13] = false;
		//---------------heal-------------------
		damageTypeChoice3.add("level");
		damageTypeChoice3.add("static");
		mainPan[14].setLayout(new GridLayout(6,2));
			mainPan[14].add(new Label("Damage Type:"));
			mainPan[14].add(damageTypeChoice3);
			mainPan[14].add(new Label("Base Damage:"));
			mainPan[14].add(baseDamageTF3);
			mainPan[14].add(new Label("Level Multiplier(base):"));
			baseDamageDivideTF3.setText(String.valueOf(ClassMod.MAXLEVEL));
			baseDamageDivideTF3.setEditable(false);
			mainPan[14].add(baseDamageDivideTF3);
			mainPan[14].add(new Label("Bonus Damage Least:"));
			bottomDamageTF3.setText("0");
			mainPan[14].add(bottomDamageTF3);
			mainPan[14].add(new Label("Bonus Damage Most:"));
			topDamageTF3.setText("0");
			mainPan[14].add(topDamageTF3);
			mainPan[14].add(new Label("Level Multiplier(bonus):"));
			averageDamageDivideTF3.setText(String.valueOf(ClassMod.MAXLEVEL));
			averageDamageDivideTF3.setEditable(false);
			mainPan[14].add(averageDamageDivideTF3);
		mainPanContainsParameters[14] = true;
		//-----------------create--------------------------
		createChoice.add("creature");
		createChoice.add("food");
		createChoice.add("weapon");
		createChoice.add("armor");
		mainPan[15].setLayout(new GridLayout(1,2));
			mainPan[15].add(new Label("Creation:"));
			mainPan[15].add(createChoice);
		mainPanContainsParameters[15] = true;
		//----------------created---------------------
		mainPanContainsParameters[16] = false;
		//---------------false damage-----------------
		damageTypeChoice4.add("level");
		damageTypeChoice4.add("static");
		mainPan[17].setLayout(new GridLayout(7,2));
			mainPan[17].add(new Label("Damage Type:"));
			mainPan[17].add(damageTypeChoice4);
			mainPan[17].add(new Label("Base Damage:"));
			mainPan[17].add(baseDamageTF4);
			mainPan[17].add(new Label("Level Multiplier(base):"));
			baseDamageDivideTF4.setText(String.valueOf(ClassMod.MAXLEVEL));
			baseDamageDivideTF4.setEditable(false);
			mainPan[17].add(baseDamageDivideTF4);
			mainPan[17].add(new Label("Bonus Damage Least:"));
			bottomDamageTF4.setText("0");
			mainPan[17].add(bottomDamageTF4);
			mainPan[17].add(new Label("Bonus Damage Most:"));
			topDamageTF4.setText("0");
			mainPan[17].add(topDamageTF4);
			mainPan[17].add(new Label("Level Multiplier(bonus):"));
			averageDamageDivideTF4.setText(String.valueOf(ClassMod.MAXLEVEL));
			averageDamageDivideTF4.setEditable(false);
			mainPan[17].add(averageDamageDivideTF4);
			elementTypeChoice1.add("physical");
			elementTypeChoice1.add("fire");
			elementTypeChoice1.add("ice");
			elementTypeChoice1.add("lightning");
			mainPan[17].add(new Label("Damage Element:"));
			mainPan[17].add(elementTypeChoice1);
		mainPanContainsParameters[17] = true;
		//-------------------transport--------------------
		mainPanContainsParameters[18] = false;
		//-------------------grab-------------------
		mainPan[19].add(new Label("Percent Chance of Grabbing(ex .50=50%):"));
		// Panel 19 keeps Panel's default flow layout, so the label and the 10-column field sit
		// side by side. Held in panel 29 is built the same way.
		mainPan[19].add(grabTF);
		mainPanContainsParameters[19] = true;
		//-------------------flee------------------
		mainPanContainsParameters[20] = false;
		//------------------illusion------------------
		mainPanContainsParameters[21] = false;
		//-------------------death--------------------
		damageTypeChoice5.add("level");
		damageTypeChoice5.add("static");
		mainPan[22].setLayout(new GridLayout(7,2));
			mainPan[22].add(new Label("Damage Type:"));
			mainPan[22].add(damageTypeChoice5);
			mainPan[22].add(new Label("Base Damage:"));
			mainPan[22].add(baseDamageTF5);
			mainPan[22].add(new Label("Level Multiplier(base):"));
			baseDamageDivideTF5.setText(String.valueOf(ClassMod.MAXLEVEL));
			baseDamageDivideTF5.setEditable(false);
			mainPan[22].add(baseDamageDivideTF5);
			mainPan[22].add(new Label("Bonus Damage Least:"));
			bottomDamageTF5.setText("0");
			mainPan[22].add(bottomDamageTF5);
			mainPan[22].add(new Label("Bonus Damage Most:"));
			topDamageTF5.setText("0");
			mainPan[22].add(topDamageTF5);
			mainPan[22].add(new Label("Level Multiplier(bonus):"));
			averageDamageDivideTF5.setText(String.valueOf(ClassMod.MAXLEVEL));
			averageDamageDivideTF5.setEditable(false);
			mainPan[22].add(averageDamageDivideTF5);
			// The seventh row of the Death panel is only an explanatory note. Death has no element
			// choice, and its Done branch passes a constant third argument instead.
			mainPan[22].add(new Label("Note(ex 50=50%):"));
			mainPan[22].add(new Label("The sum equals the percent of success"));
		mainPanContainsParameters[22] = true;
		//------------------dispel---------------
		mainPanContainsParameters[23] = false;
		//-------------------invincibility--------------
		mainPanContainsParameters[24] = false;
		//-------------------trap-----------------
		damageTypeChoiceZ.add("level");
		damageTypeChoiceZ.add("static");
		mainPan[25].setLayout(new GridLayout(6,2));
			mainPan[25].add(new Label("Damage Type:"));
			mainPan[25].add(damageTypeChoiceZ);
			mainPan[25].add(new Label("Base Damage:"));
			mainPan[25].add(baseDamageTFZ);
			mainPan[25].add(new Label("Level Multiplier(base):"));
			baseDamageDivideTFZ.setText(String.valueOf(ClassMod.MAXLEVEL));
			baseDamageDivideTFZ.setEditable(false);
			mainPan[25].add(baseDamageDivideTFZ);
			mainPan[25].add(new Label("Bonus Damage Least:"));
			bottomDamageTFZ.setText("0");
			mainPan[25].add(bottomDamageTFZ);
			mainPan[25].add(new Label("Bonus Damage Most:"));
			topDamageTFZ.setText("0");
			mainPan[25].add(topDamageTFZ);
			mainPan[25].add(new Label("Level Multiplier(bonus):"));
			averageDamageDivideTFZ.setText(String.valueOf(ClassMod.MAXLEVEL));
			averageDamageDivideTFZ.setEditable(false);
			mainPan[25].add(averageDamageDivideTFZ);
		mainPanContainsParameters[25] = true;
		//---------------force field------------
		mainPanContainsParameters[26] = false;
		//----------------silent cast--------------
		mainPanContainsParameters[27] = false;
		//---------------mirror image-------------
		mainPanContainsParameters[28] = false;
		//------------------held---------------------
		mainPan[29].add(new Label("Percent Chance of Grabbing(ex .50=50%):"));
		mainPan[29].add(grab2TF);
		mainPanContainsParameters[29] = true;
		//--------------------repel----------------------
		mainPanContainsParameters[30] = false;
		//-------------------vampiric---------------------
		damageTypeChoice6.add("level");
		damageTypeChoice6.add("static");
		mainPan[31].setLayout(new GridLayout(6,2));
			mainPan[31].add(new Label("Damage Type:"));
			mainPan[31].add(damageTypeChoice6);
			mainPan[31].add(new Label("Base Damage:"));
			mainPan[31].add(baseDamageTF6);
			mainPan[31].add(new Label("Level Multiplier(base):"));
			baseDamageDivideTF6.setText(String.valueOf(ClassMod.MAXLEVEL));
			baseDamageDivideTF6.setEditable(false);
			mainPan[31].add(baseDamageDivideTF6);
			mainPan[31].add(new Label("Bonus Damage Least:"));
			bottomDamageTF6.setText("0");
			mainPan[31].add(bottomDamageTF6);
			mainPan[31].add(new Label("Bonus Damage Most:"));
			topDamageTF6.setText("0");
			mainPan[31].add(topDamageTF6);
			mainPan[31].add(new Label("Level Multiplier(bonus):"));
			averageDamageDivideTF6.setText(String.valueOf(ClassMod.MAXLEVEL));
			averageDamageDivideTF6.setEditable(false);
			mainPan[31].add(averageDamageDivideTF6);
		mainPanContainsParameters[31] = true;
		//---------------add affects to affect list------------
		affectList.add("Damage");
		// Row n of this list is mainPan[n] and CharAffect ID n+1. For example, "Heal" is row 14,
		// panel 14 and ID 15, which is why configureAffectPanel handles heal under affectId 15.
		affectList.add("Invisibility");
		affectList.add("Detect Invisibility");
		affectList.add("Poison");
		affectList.add("Cure Poison");
		affectList.add("Disease");
		affectList.add("Cure Disease");
		affectList.add("Blind");
		affectList.add("Cure Blind");
		affectList.add("Paralyze");
		affectList.add("Cure Paralysis");
		affectList.add("Hide");
		affectList.add("Levitate");
		affectList.add("Bless");
		affectList.add("Heal");
		affectList.add("Create");
		affectList.add("Created");
		affectList.add("False Damage");
		affectList.add("Transport");
		affectList.add("Grab");
		affectList.add("Flee");
		affectList.add("Illusion");
		affectList.add("Death");
		affectList.add("Dispel");
		affectList.add("Invincible");
		affectList.add("Trap");
		affectList.add("Force Field");
		affectList.add("Silent Cast");
		affectList.add("Mirror Image");
		affectList.add("Held");
		affectList.add("Repel");
		affectList.add("Vampiric");
	}

	/**
	 * Modal editor for one parameterised affect type. It borrows the shared panel for affectID
	 * and, on Done, builds currentAff from that panel's fields. Callers block in show() until it
	 * is disposed.
	 */
	class CharAffectDialog extends Dialog implements ActionListener{
		int affectID = -1;
		Button doneB = new Button("Done");
		Button cancelB = new Button("Cancel");
		/**
		 * affectID is a panel index (0 to 31), one less than the CharAffect ID it produces.
		 */
		CharAffectDialog(final Frame f, int affectID){
			super(f,"Affect Dialog",true);
			this.affectID = affectID;
						
			// Adding the shared panel here moves it out of any dialog that held it before. The
			// panel's fields keep their text, so a reopened dialog shows the last values entered
			// or loaded.
			add("Center",mainPan[affectID]);

			Panel p1 = new Panel();
			p1.add(doneB);
			doneB.addActionListener(this);
			p1.add(cancelB);
			cancelB.addActionListener(this);
			add("South",p1);
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(0,0);
			setSize(d.width, d.height - 40);
		}
		
		/**
		 * Cancel only disposes. On Done, every branch that fails a range check returns before
		 * dispose, so the dialog stays open for correction. A parse error is printed and falls
		 * through to dispose, leaving currentAff and the label unchanged.
		 */
		public void actionPerformed(ActionEvent e){
			String cmd = e.getActionCommand();
			if( cmd.equals("Done") ){
				try{
					// The damage-style branches share one check order: base at least 0, base
					// divisor at least 1, least at least 0, most at least least, bonus divisor at
					// least 1. For example, least 3 and most 2 stops at the fourth check.
					if( affectID == 0 ){
						int baseD = Integer.parseInt(baseDamageTF0.getText());
						if( baseD < 0 )
							return;
						int baseDD = Integer.parseInt(baseDamageDivideTF0.getText());
						if( baseDD < 1 )
							return;
						int bottomD = Integer.parseInt(bottomDamageTF0.getText());
						if( bottomD < 0 )
							return;
						int topD = Integer.parseInt(topDamageTF0.getText());
						if( topD < bottomD)
							return;
						int avgDD = Integer.parseInt(averageDamageDivideTF0.getText());
						if( avgDD < 1 )
							return;
						// Builds the backtick-terminated strength string that configureAffectPanel
						// splits again. Type "level", base 12, least 2, most 6 and divisor D give
						// "level`12`D`2`6`D`".
						String damageS = damageTypeChoice0.getSelectedItem()+"`";
						damageS += String.valueOf(baseD)+"`";
						damageS += String.valueOf(baseDD)+"`";
						damageS += String.valueOf(bottomD)+"`";
						damageS += String.valueOf(topD)+"`";
						damageS += String.valueOf(avgDD)+"`";
						// Damage is the only type here whose third argument comes from a control:
						// the element index, 0 for physical up to 3 for lightning.
						currentAff = new CharAffect(affectID+1,damageS,elementTypeChoice0.getSelectedIndex());
					}
					else if( affectID == 1 ){
						String invisS = invisChoice.getSelectedItem();
						// The strength is the choice text itself, "standard" or "absolute";
						// configureAffectPanel selects the second item for anything other than
						// "standard".
						currentAff = new CharAffect(affectID+1,invisS,-1);
					}
					else if( affectID == 2 ){
						//detect invisibility-----------------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 3 ){
						//poison--------------------------
						int baseD = Integer.parseInt(baseDamageTF1.getText());
						// Poison repeats the Damage checks and string format on its own fields,
						// but passes 0 as the third argument instead of an element index.
						if( baseD < 0 )
							return;
						int baseDD = Integer.parseInt(baseDamageDivideTF1.getText());
						if( baseDD < 1 )
							return;
						int bottomD = Integer.parseInt(bottomDamageTF1.getText());
						if( bottomD < 0 )
							return;
						int topD = Integer.parseInt(topDamageTF1.getText());
						if( topD < bottomD)
							return;
						int avgDD = Integer.parseInt(averageDamageDivideTF1.getText());
						if( avgDD < 1 )
							return;
						String damageS = damageTypeChoice1.getSelectedItem()+"`";
						damageS += String.valueOf(baseD)+"`";
						damageS += String.valueOf(baseDD)+"`";
						damageS += String.valueOf(bottomD)+"`";
						damageS += String.valueOf(topD)+"`";
						damageS += String.valueOf(avgDD)+"`";
						currentAff = new CharAffect(affectID+1,damageS,0);
					}
					else if( affectID == 4 ){
						//cure poison---------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 5 ){
						int baseD = Integer.parseInt(baseDamageTF2.getText());
						if( baseD < 0 )
							return;
						int baseDD = Integer.parseInt(baseDamageDivideTF2.getText());
						if( baseDD < 1 )
							return;
						int bottomD = Integer.parseInt(bottomDamageTF2.getText());
						if( bottomD < 0 )
							return;
						int topD = Integer.parseInt(topDamageTF2.getText());
						if( topD < bottomD)
							return;
						int avgDD = Integer.parseInt(averageDamageDivideTF2.getText());
						if( avgDD < 1 )
							return;
						String damageS = damageTypeChoice2.getSelectedItem()+"`";
						damageS += String.valueOf(baseD)+"`";
						damageS += String.valueOf(baseDD)+"`";
						damageS += String.valueOf(bottomD)+"`";
						damageS += String.valueOf(topD)+"`";
						damageS += String.valueOf(avgDD)+"`";
						currentAff = new CharAffect(affectID+1,damageS,0);
					}
					else if( affectID == 6 ){
						//cure disease--------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 7 ){
						//blind--------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 8 ){
						//cure blind---------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 9 ){
						//paralyze--------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 10 ){
						//cure paralysis----------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 11 ){
						//hide---------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 12 ){
						//levitate---------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 13 ){
						//bless------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 14 ){
						//heal-------------------------
						int baseD = Integer.parseInt(baseDamageTF3.getText());
						if( baseD < 0 )
							return;
						int baseDD = Integer.parseInt(baseDamageDivideTF3.getText());
						if( baseDD < 1 )
							return;
						int bottomD = Integer.parseInt(bottomDamageTF3.getText());
						if( bottomD < 0 )
							return;
						int topD = Integer.parseInt(topDamageTF3.getText());
						if( topD < bottomD)
							return;
						int avgDD = Integer.parseInt(averageDamageDivideTF3.getText());
						if( avgDD < 1 )
							return;
						String damageS = damageTypeChoice3.getSelectedItem()+"`";
						damageS += String.valueOf(baseD)+"`";
						damageS += String.valueOf(baseDD)+"`";
						damageS += String.valueOf(bottomD)+"`";
						damageS += String.valueOf(topD)+"`";
						damageS += String.valueOf(avgDD)+"`";
						currentAff = new CharAffect(affectID+1,damageS,0);
					}
					else if( affectID == 15 ){
						//create----------------------
						String creS = createChoice.getSelectedItem();
						currentAff = new CharAffect(affectID+1,creS,-1);
					}
					else if( affectID == 16 ){
						//created---------------------
					}
					else if( affectID == 17 ){
						//false damage--------------------------
						int baseD = Integer.parseInt(baseDamageTF4.getText());
						if( baseD < 0 )
							return;
						int baseDD = Integer.parseInt(baseDamageDivideTF4.getText());
						if( baseDD < 1 )
							return;
						int bottomD = Integer.parseInt(bottomDamageTF4.getText());
						if( bottomD < 0 )
							return;
						int topD = Integer.parseInt(topDamageTF4.getText());
						if( topD < bottomD)
							return;
						int avgDD = Integer.parseInt(averageDamageDivideTF4.getText());
						if( avgDD < 1 )
							return;
						String damageS = damageTypeChoice4.getSelectedItem()+"`";
						damageS += String.valueOf(baseD)+"`";
						damageS += String.valueOf(baseDD)+"`";
						damageS += String.valueOf(bottomD)+"`";
						damageS += String.valueOf(topD)+"`";
						damageS += String.valueOf(avgDD)+"`";
						currentAff = new CharAffect(affectID+1,damageS,elementTypeChoice1.getSelectedIndex());
					}
					else if( affectID == 18 ){
						//transport-----------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 19 ){
						//grab--------------------
						double grabD = Double.parseDouble(grabTF.getText());
						// The grab chance must be positive; no upper bound is checked. It is
						// stored as the double's string form, so an entry of ".50" is saved as
						// "0.5" and shown that way after a load.
						if( grabD <= 0.0 )
							return;
						currentAff = new CharAffect(affectID+1,String.valueOf(grabD),0);
					}
					else if( affectID == 20 ){
						//flee------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 21 ){
						//illusion------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 22 ){
						//death-----------------------
						int baseD = Integer.parseInt(baseDamageTF5.getText());
						// Death uses the same checks and string as Damage on its own fields. Its
						// third argument is the constant 4 rather than a chosen element.
						if( baseD < 0 )
							return;
						int baseDD = Integer.parseInt(baseDamageDivideTF5.getText());
						if( baseDD < 1 )
							return;
						int bottomD = Integer.parseInt(bottomDamageTF5.getText());
						if( bottomD < 0 )
							return;
						int topD = Integer.parseInt(topDamageTF5.getText());
						if( topD < bottomD)
							return;
						int avgDD = Integer.parseInt(averageDamageDivideTF5.getText());
						if( avgDD < 1 )
							return;
						String damageS = damageTypeChoice5.getSelectedItem()+"`";
						damageS += String.valueOf(baseD)+"`";
						damageS += String.valueOf(baseDD)+"`";
						damageS += String.valueOf(bottomD)+"`";
						damageS += String.valueOf(topD)+"`";
						damageS += String.valueOf(avgDD)+"`";
						currentAff = new CharAffect(affectID+1,damageS,4);
					}
					else if( affectID == 23 ){
						//dispel----------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 24 ){
						//invincible-----------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 25 ){
						//trap---------------
						int baseD = Integer.parseInt(baseDamageTFZ.getText());
						if( baseD < 0 )
							return;
						int baseDD = Integer.parseInt(baseDamageDivideTFZ.getText());
						if( baseDD < 1 )
							return;
						int bottomD = Integer.parseInt(bottomDamageTFZ.getText());
						if( bottomD < 0 )
							return;
						int topD = Integer.parseInt(topDamageTFZ.getText());
						if( topD < bottomD)
							return;
						int avgDD = Integer.parseInt(averageDamageDivideTFZ.getText());
						if( avgDD < 1 )
							return;
						String damageS = damageTypeChoiceZ.getSelectedItem()+"`";
						damageS += String.valueOf(baseD)+"`";
						damageS += String.valueOf(baseDD)+"`";
						damageS += String.valueOf(bottomD)+"`";
						damageS += String.valueOf(topD)+"`";
						damageS += String.valueOf(avgDD)+"`";
						currentAff = new CharAffect(affectID+1,damageS,0);
					}
					else if( affectID == 26 ){
						//force field-----------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 27 ){
						//silent cast--------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 28 ){
						//mirror image-----------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 29 ){
						//held-----------------
						double grabD = Double.parseDouble(grab2TF.getText());
						if( grabD <= 0.0 )
							return;
						currentAff = new CharAffect(affectID+1,String.valueOf(grabD),0);
					}
					else if( affectID == 30 ){
						//repel--------------------
						currentAff = new CharAffect(affectID+1,"",-1);
					}
					else if( affectID == 31 ){
						//vampiric----------------------
						int baseD = Integer.parseInt(baseDamageTF6.getText());
						if( baseD < 0 )
							return;
						int baseDD = Integer.parseInt(baseDamageDivideTF6.getText());
						if( baseDD < 1 )
							return;
						int bottomD = Integer.parseInt(bottomDamageTF6.getText());
						if( bottomD < 0 )
							return;
						int topD = Integer.parseInt(topDamageTF6.getText());
						if( topD < bottomD)
							return;
						int avgDD = Integer.parseInt(averageDamageDivideTF6.getText());
						if( avgDD < 1 )
							return;
						String damageS = damageTypeChoice6.getSelectedItem()+"`";
						damageS += String.valueOf(baseD)+"`";
						damageS += String.valueOf(baseDD)+"`";
						damageS += String.valueOf(bottomD)+"`";
						damageS += String.valueOf(topD)+"`";
						damageS += String.valueOf(avgDD)+"`";
						currentAff = new CharAffect(affectID+1,damageS,0);
					}
					// Reached after any branch that did not return early. AFFECT_NAMES is indexed
					// by CharAffect ID, hence affectID+1.
					lblCurrentAffect.setText(CharAffect.AFFECT_NAMES[affectID+1]);
				}
				catch(Exception ee){
					ee.printStackTrace();
				}
			}
			// Disposing releases the caller blocked in show(). For Create Affect and Load Affect,
			// that means the new currentAff is in place when show() returns.
			this.dispose();
		}
	}
	
	/**
	 * Every valid edit of either size field that changes the matrix size builds a new, empty
	 * matrix, so any drawn cells are lost. An invalid value, including a field emptied mid-edit,
	 * opens the error dialog and keeps the old matrix. Both branches check both fields because a
	 * new matrix needs both sizes.
	 */
	public void textValueChanged(TextEvent te){
		Object o = te.getSource();
		if( o == matrixWTF ){
			int w = -1;
			try{
				w = Integer.parseInt(matrixWTF.getText());
				if( w < 1 || w > CharCanvas2.blocksInScreen )
					throw new Exception();
			}
			catch(Exception e){
				MessageDialog m = new MessageDialog(this,"Matrix Width Error Dialog","Digit 1-"+String.valueOf(CharCanvas2.blocksInScreen)+" required.");
				m.show();
				return;
			}
			int h = -1;
			try{
				h = Integer.parseInt(matrixHTF.getText());
				if( h < 1 || h > CharCanvas2.blocksInScreen )
					throw new Exception();
			}
			catch(Exception e){
				MessageDialog m = new MessageDialog(this,"Matrix Height Error Dialog","Digit 1-"+String.valueOf(CharCanvas2.blocksInScreen)+" required.");
				m.show();
				return;
			}
			// The grid is rebuilt only when the size actually differs from the current matrix.
			// Sizes matching the current grid, such as those written back by a load after
			// setMatrix, leave the cells intact.
			if( w == mCanv.affectArea.length && h == mCanv.affectArea[0].length )
				return;
			mCanv.newMatrix(w,h);
			mCanv.repaint();
		}
		else if( o == matrixHTF ){
			int w = -1;
			try{
				w = Integer.parseInt(matrixWTF.getText());
				if( w < 1 || w > CharCanvas2.blocksInScreen )
					throw new Exception();
			}
			catch(Exception e){
				MessageDialog m = new MessageDialog(this,"Matrix Width Error Dialog","Digit 1-"+String.valueOf(CharCanvas2.blocksInScreen)+" required.");
				m.show();
				return;
			}
			int h = -1;
			try{
				h = Integer.parseInt(matrixHTF.getText());
				if( h < 1 || h > CharCanvas2.blocksInScreen )
					throw new Exception();
			}
			catch(Exception e){
				MessageDialog m = new MessageDialog(this,"Matrix Height Error Dialog","Digit 1-"+String.valueOf(CharCanvas2.blocksInScreen)+" required.");
				m.show();
				return;
			}
			if( w == mCanv.affectArea.length && h == mCanv.affectArea[0].length )
				return;
			mCanv.newMatrix(w,h);
			mCanv.repaint();
		}
	}
	
	public void actionPerformed(ActionEvent ae){
		String cmd = ae.getActionCommand();
		if( cmd.equals("Create Affect") ){
			//create an affect from the selected template------------
			int selected = affectList.getSelectedIndex();
			// With no row selected, nothing happens and no message is shown.
			if( selected == -1 )
				return;
			else if((selected+1) == CharAffect.CREATEDAFFECT ){
				// The type whose ID equals CharAffect.CREATEDAFFECT cannot be built from here;
				// only a message is shown.
				MessageDialog dialog = new MessageDialog(this,"Create Affect Dialog","Can't create this type of affect.");
				dialog.show();
			}
			else{
				// Parameterised types go through the dialog, which alone sets currentAff and the
				// label when Done succeeds.
				if( mainPanContainsParameters[selected] ){
					CharAffectDialog cDialog = new CharAffectDialog(this,selected);
					cDialog.show();
				}
				else{
					// Types without parameters get an empty strength string and -1 as the third
					// argument, the same values the dialog uses for such types.
					currentAff = new CharAffect(selected+1,"",-1);
					lblCurrentAffect.setText(CharAffect.AFFECT_NAMES[selected+1]);
					MessageDialog dialog = new MessageDialog(this,"Create Affect Dialog","Created Affect: "+(CharAffect.AFFECT_NAMES[selected+1])+".");
					dialog.show();
				}
			}
		}
		else if( cmd.equals("Save Affect") ){
				//save affect
				File f = new File("affects");
				// The "affects" directory must already exist under the working directory, be a
				// directory and be writable. Otherwise the save ends without any message.
				if( !(f.exists()) )
					return;
				if( !(f.isDirectory()) )
					return;
				if( !(f.canWrite()) )
					return;
				String sep = System.getProperty("file.separator");
				String absPath = f.getAbsolutePath();
				// Adds a trailing separator so the typed file name can simply be appended to form
				// the target path.
				if( !(absPath.endsWith(sep)) )
					absPath = absPath+sep;
				// EmptyDialog is modal. cancelIt and the typed name are read only after show()
				// returns.
				EmptyDialog emp = new EmptyDialog(this,absPath);
				emp.show();
				if( emp.cancelIt )
					return;
				String name = emp.getInputText();
				try{
					File a = new File(absPath+name);
					// Existing files are never overwritten; a name already present only produces
					// an error dialog.
					if( !(a.exists()) ){
						ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(a));
						// Writes whatever currentAff holds, including the object created at field
						// initialisation if no affect was created or loaded.
						out.writeObject(currentAff);
						out.close();
					}
					else{
						new MessageDialog(this,"Save Affect Error Dialog","Affect with the same name already exists.").show();
					}
				}
				catch(Exception e){e.printStackTrace();}
		}
		else if( cmd.equals("Save As Skill") ){
			//save skill
			int lvl = -1;
			// The four numeric fields are checked in order: level 0 to 50, range 0 to
			// blocksInScreen/2, duration at least 0, concentration at least 1. The first failure
			// stops the save.
			try{
				lvl = Integer.parseInt(levelTF.getText());
				if( lvl < 0 || lvl > 50 )
					throw new Exception();
			}
			catch(Exception e){
				// On failure, the hint text replaces the entry and the handler sleeps two seconds
				// on the thread delivering the event. The original text is then put back and the
				// save is abandoned.
				String tmp = levelTF.getText();
				levelTF.setText("Digit 0-"+String.valueOf(50));
				try{Thread.sleep(2000);}
				catch(Exception ee){}
				levelTF.setText(tmp);
				return;
			}
			int rng = -1;
			try{
				rng = Integer.parseInt(rangeTF.getText());
				if( rng < 0 || rng > CharCanvas2.blocksInScreen/2 )
					throw new Exception();
			}
			catch(Exception e){
				String tmp = rangeTF.getText();
				rangeTF.setText("Digit 0-"+String.valueOf(CharCanvas2.blocksInScreen/2));
				try{Thread.sleep(2000);}
				catch(Exception ee){}
				rangeTF.setText(tmp);
				return;
			}
			int dur = -1;
			try{
				dur = Integer.parseInt(durationTF.getText());
				if( dur < 0 )
					throw new Exception();
			}
			catch(Exception e){
				String tmp = durationTF.getText();
				durationTF.setText("Digit 0 or greater");
				try{Thread.sleep(2000);}
				catch(Exception ee){}
				durationTF.setText(tmp);
				return;
			}
			int conc = -1;
			try{
				conc = Integer.parseInt(concentrationTF.getText());
				if( conc < 1 )
					throw new Exception();
			}
			catch(Exception e){
				String tmp = concentrationTF.getText();
				concentrationTF.setText("Digit 1 or greater");
				try{Thread.sleep(2000);}
				catch(Exception ee){}
				concentrationTF.setText(tmp);
				return;
			}
			// A primary stat must be selected. The secondary stat may be unselected and is then
			// passed on as -1.
			int prime = primeStatList.getSelectedIndex();
			if( prime == -1 )
				return;
			int sec = secStatList.getSelectedIndex();
			File f = new File("skills");
			if( !(f.exists()) )
				return;
			if( !(f.isDirectory()) )
				return;
			if( !(f.canWrite()) )
				return;
			String sep = System.getProperty("file.separator");
			String absPath = f.getAbsolutePath();
			if( !(absPath.endsWith(sep)) )
				absPath = absPath+sep;
			EmptyDialog emp = new EmptyDialog(this,absPath);
			emp.show();
			if( emp.cancelIt )
				return;
			String name = emp.getInputText();
			// Level and duration are written onto the shared affect itself before it is wrapped;
			// the duration is widened to long.
			currentAff.levelOfAffect = new Integer(lvl);
			currentAff.setAffectDuration(new Integer(dur).longValue());
			// The skill captures the name, range, duration, current grid array, both stat indices,
			// level and affect. Concentration time is set separately just after construction.
			SkillMod s = new SkillMod(name,rng,dur,mCanv.affectArea,prime,sec,lvl,currentAff);
			s.setConcentrationTime(conc);
			try{
				File a = new File(absPath+name);
				// "skillstore" must already hold a serialized TreeMap keyed by name. It is read
				// whole before the skill file is written, then the skill is added, and the
				// map is rewritten whole. Any exception is only printed.
				if( !(a.exists()) ){	
					//Read skillstore
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File("skillstore")));
					TreeMap tm = (TreeMap)in.readObject();
					in.close();
					//Serialize the skill in skills
					ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(a));
					out.writeObject(s);
					out.close();
					//Add the skill to skillstore
					tm.put(name,s);
					out = new ObjectOutputStream(new FileOutputStream(new File("skillstore")));
					out.writeObject(tm);
					out.close();
				}
				else{
					new MessageDialog(this,"Save As Skill Error Dialog","Skill with the same name already exists.").show();
				}
			}
			catch(Exception e){e.printStackTrace();}
		}
		else if( cmd.equals("Save As Spell") ){
			//save spell
			int lvl = -1;
			try{
				lvl = Integer.parseInt(levelTF.getText());
				if( lvl < 0 || lvl > 50 )
					throw new Exception();
			}
			catch(Exception e){
				String tmp = levelTF.getText();
				levelTF.setText("Digit 0-"+String.valueOf(50));
				try{Thread.sleep(2000);}
				catch(Exception ee){}
				levelTF.setText(tmp);
				return;
			}
			int rng = -1;
			try{
				rng = Integer.parseInt(rangeTF.getText());
				if( rng < 0 || rng > CharCanvas2.blocksInScreen/2 )
					throw new Exception();
			}
			catch(Exception e){
				String tmp = rangeTF.getText();
				rangeTF.setText("Digit 0-"+String.valueOf(CharCanvas2.blocksInScreen/2));
				try{Thread.sleep(2000);}
				catch(Exception ee){}
				rangeTF.setText(tmp);
				return;
			}
			int dur = -1;
			try{
				dur = Integer.parseInt(durationTF.getText());
				if( dur < 0 )
					throw new Exception();
			}
			catch(Exception e){
				String tmp = durationTF.getText();
				durationTF.setText("Digit 0 or greater");
				try{Thread.sleep(2000);}
				catch(Exception ee){}
				durationTF.setText(tmp);
				return;
			}
			int conc = -1;
			try{
				conc = Integer.parseInt(concentrationTF.getText());
				if( conc < 1 )
					throw new Exception();
			}
			catch(Exception e){
				String tmp = concentrationTF.getText();
				concentrationTF.setText("Digit 1 or greater");
				try{Thread.sleep(2000);}
				catch(Exception ee){}
				concentrationTF.setText(tmp);
				return;
			}
			// The spell path repeats the skill checks, but takes no stat selection and writes into
			// "spells".
			File f = new File("spells");
			if( !(f.exists()) )
				return;
			if( !(f.isDirectory()) )
				return;
			if( !(f.canWrite()) )
				return;
			String sep = System.getProperty("file.separator");
			String absPath = f.getAbsolutePath();
			if( !(absPath.endsWith(sep)) )
				absPath = absPath+sep;
			EmptyDialog emp = new EmptyDialog(this,absPath);
			emp.show();
			if( emp.cancelIt )
				return;
			String name = emp.getInputText();
			currentAff.levelOfAffect = new Integer(lvl);
			currentAff.setAffectDuration(new Integer(dur).longValue());
			// SpellMod has no stat arguments, which is why Load Spell sets the stat lists to fixed
			// rows.
			SpellMod s = new SpellMod(name,rng,dur,mCanv.affectArea,lvl,currentAff);
			s.setConcentrationTime(conc);
			try{
				File a = new File(absPath+name);
				// As with skills: the whole "spellstore" TreeMap is read before the spell file
				// is written, then extended by name and rewritten.
				if( !(a.exists()) ){	
					//Read spellstore
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File("spellstore")));
					TreeMap tm = (TreeMap)in.readObject();
					in.close();
					//Serialize the spell in spells
					ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(a));
					out.writeObject(s);
					out.close();
					//Add the spell to spellstore
					tm.put(name,s);
					out = new ObjectOutputStream(new FileOutputStream(new File("spellstore")));
					out.writeObject(tm);
					out.close();
				}
				else{
					new MessageDialog(this,"Save As Spell Error Dialog","Spell with the same name already exists.").show();
				}
			}
			catch(Exception e){e.printStackTrace();}
		}
		else if( cmd.equals("Load Affect") ){
			//load affect
			File f = new File("affects");
			// Only the existence of "affects" is checked before listing. The names are sorted
			// alphabetically before being shown for picking.
			if( !(f.exists()) )
				return;
			String[] arr = f.list();
			Arrays.sort(arr);
			List thList = new List(5);
			for( int i = 0; i < arr.length; i++ )
				thList.add(arr[i]);
			ListDialog dial = new ListDialog(this,thList);
			dial.show();
			if( dial.cancelIt )
				return;
			// ListDialog closes on Okay only when a row is selected, so after a non-cancelled pick
			// this is a real file name.
			String savedFile = thList.getSelectedItem();
			File dFile = new File("affects"+System.getProperty("file.separator")+savedFile);
			try{
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(dFile));
				CharAffect sM = (CharAffect)in.readObject();
				in.close();
				// The stored ID selects panel ID-1. For parameterised types, the panel is filled
				// from the file and the dialog opens, so currentAff changes only if Done then
				// succeeds with those values.
				int affId = sM.getID();
				if( mainPanContainsParameters[affId-1] ){
					configureAffectPanel(sM,affId);
					CharAffectDialog cD = new CharAffectDialog(this,affId-1);
					cD.show();
				}
				else{
					// Parameterless affects are adopted as read, with no dialog.
					currentAff = sM;
					lblCurrentAffect.setText(CharAffect.AFFECT_NAMES[affId]);
				}
			}
			catch(Exception e){e.printStackTrace();}
		}
		else if( cmd.equals("Load Skill") ){
			//load skill
			File f = new File("skills");
			if( !(f.exists()) )
				return;
			String[] arr = f.list();
			Arrays.sort(arr);
			List thList = new List(5);
			for( int i = 0; i < arr.length; i++ )
				thList.add(arr[i]);
			ListDialog dial = new ListDialog(this,thList);
			dial.show();
			if( dial.cancelIt )
				return;
			String savedFile = thList.getSelectedItem();
			File dFile = new File("skills"+System.getProperty("file.separator")+savedFile);
			try{
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(dFile));
				SkillMod sM = (SkillMod)in.readObject();
				in.close();
				// The skill's affect becomes currentAff at once. Its panel is refilled as well, so
				// opening the dialog later shows the stored parameters.
				CharAffect cAf = sM.cAff;
				currentAff = cAf;
				int affId = cAf.getID();
				lblCurrentAffect.setText(CharAffect.AFFECT_NAMES[affId]);
				// Also selects the affect's row in affectList, so Create Affect would reopen the
				// same type.
				configureAffectPanel(cAf,affId);
				levelTF.setText(String.valueOf(sM.skillLevel));
				rangeTF.setText(String.valueOf(sM.getRange()));
				durationTF.setText(String.valueOf(sM.getDuration()));
				concentrationTF.setText(String.valueOf(sM.getConcentrationTime()));
				boolean[][] bArr = sM.getAffectArea();
				// The size fields are updated before the stored grid is installed. Both must agree
				// with it for Clear and Fill to use the same size.
				matrixWTF.setText(String.valueOf(bArr.length));
				matrixHTF.setText(String.valueOf(bArr[0].length));
				// setMatrix reads bArr[0], so a stored grid with no columns ends the load in the
				// catch block.
				mCanv.setMatrix(bArr);
				// Stat indices are restored by position, which depends on the row order set in the
				// constructor.
				primeStatList.select(sM.primaryStat);
				secStatList.select(sM.secondaryStat);
			}
			catch(Exception e){e.printStackTrace();}
		}
		else if( cmd.equals("Load Spell") ){
			//load spell
			File f = new File("spells");
			if( !(f.exists()) )
				return;
			String[] arr = f.list();
			Arrays.sort(arr);
			List thList = new List(5);
			for( int i = 0; i < arr.length; i++ )
				thList.add(arr[i]);
			ListDialog dial = new ListDialog(this,thList);
			dial.show();
			if( dial.cancelIt )
				return;
			String savedFile = thList.getSelectedItem();
			File dFile = new File("spells"+System.getProperty("file.separator")+savedFile);
			try{
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(dFile));
				SpellMod sM = (SpellMod)in.readObject();
				in.close();
				CharAffect cAf = sM.cAff;
				currentAff = cAf;
				int affId = cAf.getID();
				lblCurrentAffect.setText(CharAffect.AFFECT_NAMES[affId]);
				configureAffectPanel(cAf,affId);
				levelTF.setText(String.valueOf(sM.spellLevel));
				rangeTF.setText(String.valueOf(sM.getRange()));
				durationTF.setText(String.valueOf(sM.getDuration()));
				concentrationTF.setText(String.valueOf(sM.getConcentrationTime()));
				boolean[][] bArr = sM.getAffectArea();
				matrixWTF.setText(String.valueOf(bArr.length));
				matrixHTF.setText(String.valueOf(bArr[0].length));
				mCanv.setMatrix(bArr);
				// Spells carry no stats, so fixed rows are selected: in the constructor's order,
				// row 5 is Intelligence and row 4 is Wisdom.
				primeStatList.select(5);
				secStatList.select(4);
			}
			catch(Exception e){e.printStackTrace();}
		}
		else if( cmd.equals("Clear Target Area") ){
			//clear matrix
			int w = -1;
			// Clear and Fill read both size fields with the same checks as textValueChanged. They
			// then rebuild the grid even when the size is unchanged, discarding the drawn cells.
			try{
				w = Integer.parseInt(matrixWTF.getText());
				if( w < 1 || w > CharCanvas2.blocksInScreen )
					throw new Exception();
			}
			catch(Exception e){
				MessageDialog m = new MessageDialog(this,"Matrix Width Error Dialog","Digit 1-"+String.valueOf(CharCanvas2.blocksInScreen)+" required.");
				m.show();
				return;
			}
			int h = -1;
			try{
				h = Integer.parseInt(matrixHTF.getText());
				if( h < 1 || h > CharCanvas2.blocksInScreen )
					throw new Exception();
			}
			catch(Exception e){
				MessageDialog m = new MessageDialog(this,"Matrix Height Error Dialog","Digit 1-"+String.valueOf(CharCanvas2.blocksInScreen)+" required.");
				m.show();
				return;
			}
			// Every cell of the new grid is off.
			mCanv.newMatrix(w,h);
			mCanv.repaint();
		}
		else if( cmd.equals("Fill Target Area") ){
			//fill matrix
			int w = -1;
			try{
				w = Integer.parseInt(matrixWTF.getText());
				if( w < 1 || w > CharCanvas2.blocksInScreen )
					throw new Exception();
			}
			catch(Exception e){
				MessageDialog m = new MessageDialog(this,"Matrix Width Error Dialog","Digit 1-"+String.valueOf(CharCanvas2.blocksInScreen)+" required.");
				m.show();
				return;
			}
			int h = -1;
			try{
				h = Integer.parseInt(matrixHTF.getText());
				if( h < 1 || h > CharCanvas2.blocksInScreen )
					throw new Exception();
			}
			catch(Exception e){
				MessageDialog m = new MessageDialog(this,"Matrix Height Error Dialog","Digit 1-"+String.valueOf(CharCanvas2.blocksInScreen)+" required.");
				m.show();
				return;
			}
			// Every cell of the new grid is on, so the whole rectangle is targeted.
			mCanv.fillMatrix(w,h);
			mCanv.repaint();
		}
	}
	
	public void configureAffectPanel(CharAffect cA, int affectId){
		// affectId is the 1-based CharAffect ID, so the list row, and the panel the dialog will
		// show, is affectId-1. Types without parameters get only this selection.
		affectList.select(affectId-1);
		if( affectId == 1 ){
			//damage--------------------------
			String str = cA.affectStrength;
			// Delimiters are not returned and a trailing backtick adds no token.
			// "level`12`D`2`6`D`" therefore yields exactly six tokens: the type and five numbers.
			StringTokenizer st = new StringTokenizer(str,"`",false);
			String lookForType = String.valueOf(st.nextToken());
			String[] typeArr = new String[damageTypeChoice0.getItemCount()];
			for( int i = 0; i < typeArr.length; i++ )
				typeArr[i] = damageTypeChoice0.getItem(i);
			// If the stored type text matches no item, the choice keeps its previous selection.
			for( int i = 0; i < typeArr.length; i++ ){
				if( typeArr[i].equals(lookForType)){
					damageTypeChoice0.select(i);
					break;
				}
			}
			// A strength string with fewer than six tokens throws here from nextToken. The Load
			// callers catch and print it, leaving the panel partly filled.
			int baseD = Integer.valueOf(String.valueOf(st.nextToken()));
			int baseDD = Integer.valueOf(String.valueOf(st.nextToken()));
			int bottomD = Integer.valueOf(String.valueOf(st.nextToken()));
			int topD = Integer.valueOf(String.valueOf(st.nextToken()));
			int avgDD = Integer.valueOf(String.valueOf(st.nextToken()));
			// affectType, saved from the element choice, is used as an item index. An index
			// outside 0 to 3 makes select throw.
			elementTypeChoice0.select(cA.affectType.intValue());
			baseDamageTF0.setText(String.valueOf(baseD));
			baseDamageDivideTF0.setText(String.valueOf(baseDD));
			bottomDamageTF0.setText(String.valueOf(bottomD));
			topDamageTF0.setText(String.valueOf(topD));
			averageDamageDivideTF0.setText(String.valueOf(avgDD));
		}
		else if( affectId == 2 ){
			//invisibility-------------------
			if( ( cA.affectStrength ).equals("standard") )
				invisChoice.select(0);
			else
				invisChoice.select(1);
		}
		else if( affectId == 3 ){
			//detect invisibility------------------
		}
		else if( affectId == 4 ){
			//poision-----------------------------
			String str = cA.affectStrength;
			StringTokenizer st = new StringTokenizer(str,"`",false);
			String lookForType = String.valueOf(st.nextToken());
			String[] typeArr = new String[damageTypeChoice1.getItemCount()];
			for( int i = 0; i < typeArr.length; i++ )
				typeArr[i] = damageTypeChoice1.getItem(i);
			for( int i = 0; i < typeArr.length; i++ ){
				if( typeArr[i].equals(lookForType)){
					damageTypeChoice1.select(i);
					break;
				}
			}
			int baseD = Integer.valueOf(String.valueOf(st.nextToken()));
			int baseDD = Integer.valueOf(String.valueOf(st.nextToken()));
			int bottomD = Integer.valueOf(String.valueOf(st.nextToken()));
			int topD = Integer.valueOf(String.valueOf(st.nextToken()));
			int avgDD = Integer.valueOf(String.valueOf(st.nextToken()));
			baseDamageTF1.setText(String.valueOf(baseD));
			baseDamageDivideTF1.setText(String.valueOf(baseDD));
			bottomDamageTF1.setText(String.valueOf(bottomD));
			topDamageTF1.setText(String.valueOf(topD));
			averageDamageDivideTF1.setText(String.valueOf(avgDD));
		}
		else if( affectId == 5 ){
			//cure poison-------------------------------
		}
		else if( affectId == 6 ){
			//disease----------------------------
			String str = cA.affectStrength;
			StringTokenizer st = new StringTokenizer(str,"`",false);
			String lookForType = String.valueOf(st.nextToken());
			String[] typeArr = new String[damageTypeChoice2.getItemCount()];
			for( int i = 0; i < typeArr.length; i++ )
				typeArr[i] = damageTypeChoice2.getItem(i);
			for( int i = 0; i < typeArr.length; i++ ){
				if( typeArr[i].equals(lookForType)){
					damageTypeChoice2.select(i);
					break;
				}
			}
			int baseD = Integer.valueOf(String.valueOf(st.nextToken()));
			int baseDD = Integer.valueOf(String.valueOf(st.nextToken()));
			int bottomD = Integer.valueOf(String.valueOf(st.nextToken()));
			int topD = Integer.valueOf(String.valueOf(st.nextToken()));
			int avgDD = Integer.valueOf(String.valueOf(st.nextToken()));
			baseDamageTF2.setText(String.valueOf(baseD));
			baseDamageDivideTF2.setText(String.valueOf(baseDD));
			bottomDamageTF2.setText(String.valueOf(bottomD));
			topDamageTF2.setText(String.valueOf(topD));
			averageDamageDivideTF2.setText(String.valueOf(avgDD));
		}
		else if( affectId == 7 ){
			//cure disease----------------------------------
		}
		else if( affectId == 8 ){
			//blind-------------------------------
		}
		else if( affectId == 9 ){
			//cure blind-------------------------------
		}
		else if( affectId == 10 ){
			//paralyze---------------------------
		}
		else if( affectId == 11 ){
			//cure paralysis--------------------------------
		}
		else if( affectId == 12 ){
			//hide-----------------------------------
		}
		else if( affectId == 13 ){
			//levitate----------------------------
		}
		else if( affectId == 14 ){
			//bless-----------------------------
		}
		else if( affectId == 15 ){
			//heal----------------------
			String str = cA.affectStrength;
			StringTokenizer st = new StringTokenizer(str,"`",false);
			String lookForType = String.valueOf(st.nextToken());
			String[] typeArr = new String[damageTypeChoice3.getItemCount()];
			for( int i = 0; i < typeArr.length; i++ )
				typeArr[i] = damageTypeChoice3.getItem(i);
			for( int i = 0; i < typeArr.length; i++ ){
				if( typeArr[i].equals(lookForType)){
					damageTypeChoice3.select(i);
					break;
				}
			}
			int baseD = Integer.valueOf(String.valueOf(st.nextToken()));
			int baseDD = Integer.valueOf(String.valueOf(st.nextToken()));
			int bottomD = Integer.valueOf(String.valueOf(st.nextToken()));
			int topD = Integer.valueOf(String.valueOf(st.nextToken()));
			int avgDD = Integer.valueOf(String.valueOf(st.nextToken()));
			baseDamageTF3.setText(String.valueOf(baseD));
			baseDamageDivideTF3.setText(String.valueOf(baseDD));
			bottomDamageTF3.setText(String.valueOf(bottomD));
			topDamageTF3.setText(String.valueOf(topD));
			averageDamageDivideTF3.setText(String.valueOf(avgDD));
		}
		else if( affectId == 16 ){
			//create--------------------------------
			String str = cA.affectStrength;
			// Create stores the choice text itself as its strength, so it is matched back by text
			// without tokenising.
			String[] typeArr = new String[createChoice.getItemCount()];
			for( int i = 0; i < typeArr.length; i++ )
				typeArr[i] = createChoice.getItem(i);
			for( int i = 0; i < typeArr.length; i++ ){
				if( typeArr[i].equals(str)){
					createChoice.select(i);
					break;
				}
			}
		}
		else if( affectId == 17 ){
			//created-------------------------
		}
		else if( affectId == 18 ){
			//false damage------------------------------
			String str = cA.affectStrength;
			StringTokenizer st = new StringTokenizer(str,"`",false);
			String lookForType = String.valueOf(st.nextToken());
			String[] typeArr = new String[damageTypeChoice4.getItemCount()];
			for( int i = 0; i < typeArr.length; i++ )
				typeArr[i] = damageTypeChoice4.getItem(i);
			for( int i = 0; i < typeArr.length; i++ ){
				if( typeArr[i].equals(lookForType)){
					damageTypeChoice4.select(i);
					break;
				}
			}
			int baseD = Integer.valueOf(String.valueOf(st.nextToken()));
			int baseDD = Integer.valueOf(String.valueOf(st.nextToken()));
			int bottomD = Integer.valueOf(String.valueOf(st.nextToken()));
			int topD = Integer.valueOf(String.valueOf(st.nextToken()));
			int avgDD = Integer.valueOf(String.valueOf(st.nextToken()));
			elementTypeChoice1.select(cA.affectType.intValue());
			baseDamageTF4.setText(String.valueOf(baseD));
			baseDamageDivideTF4.setText(String.valueOf(baseDD));
			bottomDamageTF4.setText(String.valueOf(bottomD));
			topDamageTF4.setText(String.valueOf(topD));
			averageDamageDivideTF4.setText(String.valueOf(avgDD));
		}
		else if( affectId == 19 ){
			//transport-----------------------------------
		}
		else if( affectId == 20 ){
			//grab----------------------------------------
			String str = cA.affectStrength;
			// The stored text, such as "0.5", goes back into the field unchanged; it is parsed
			// again only on Done.
			grabTF.setText(str);
		}
		else if( affectId == 21 ){
			//flee------------------------------------
		}
		else if( affectId == 22 ){
			//illusion-------------------------------------
		}
		else if( affectId == 23 ){
			//death-----------------------------------
			String str = cA.affectStrength;
			StringTokenizer st = new StringTokenizer(str,"`",false);
			String lookForType = String.valueOf(st.nextToken());
			String[] typeArr = new String[damageTypeChoice5.getItemCount()];
			for( int i = 0; i < typeArr.length; i++ )
				typeArr[i] = damageTypeChoice5.getItem(i);
			for( int i = 0; i < typeArr.length; i++ ){
				if( typeArr[i].equals(lookForType)){
					damageTypeChoice5.select(i);
					break;
				}
			}
			int baseD = Integer.valueOf(String.valueOf(st.nextToken()));
			int baseDD = Integer.valueOf(String.valueOf(st.nextToken()));
			int bottomD = Integer.valueOf(String.valueOf(st.nextToken()));
			int topD = Integer.valueOf(String.valueOf(st.nextToken()));
			int avgDD = Integer.valueOf(String.valueOf(st.nextToken()));
			baseDamageTF5.setText(String.valueOf(baseD));
			baseDamageDivideTF5.setText(String.valueOf(baseDD));
			bottomDamageTF5.setText(String.valueOf(bottomD));
			topDamageTF5.setText(String.valueOf(topD));
			averageDamageDivideTF5.setText(String.valueOf(avgDD));
		}
		else if( affectId == 24 ){
			//dispel-------------------------------
		}
		else if( affectId == 25 ){
			//invincibility------------------------------------
		}
		else if( affectId == 26 ){
			//trap---------------------------------
			String str = cA.affectStrength;
			StringTokenizer st = new StringTokenizer(str,"`",false);
			String lookForType = String.valueOf(st.nextToken());
			String[] typeArr = new String[damageTypeChoiceZ.getItemCount()];
			for( int i = 0; i < typeArr.length; i++ )
				typeArr[i] = damageTypeChoiceZ.getItem(i);
			for( int i = 0; i < typeArr.length; i++ ){
				if( typeArr[i].equals(lookForType)){
					damageTypeChoiceZ.select(i);
					break;
				}
			}
			int baseD = Integer.valueOf(String.valueOf(st.nextToken()));
			int baseDD = Integer.valueOf(String.valueOf(st.nextToken()));
			int bottomD = Integer.valueOf(String.valueOf(st.nextToken()));
			int topD = Integer.valueOf(String.valueOf(st.nextToken()));
			int avgDD = Integer.valueOf(String.valueOf(st.nextToken()));
			baseDamageTFZ.setText(String.valueOf(baseD));
			baseDamageDivideTFZ.setText(String.valueOf(baseDD));
			bottomDamageTFZ.setText(String.valueOf(bottomD));
			topDamageTFZ.setText(String.valueOf(topD));
			averageDamageDivideTFZ.setText(String.valueOf(avgDD));
		}
		else if( affectId == 27 ){
			//force field----------------------------
		}
		else if( affectId == 28 ){
			//silent cast------------------------------
		}
		else if( affectId == 29 ){
			//mirror image-----------------------------
		}
		else if( affectId == 30 ){
			//held----------------------------------
			String str = cA.affectStrength;
			// Held restores its chance into its own field, separate from Grab.
			grab2TF.setText(str);
		}
		else if( affectId == 31 ){
			//repel-------------------------------
		}
		else if( affectId == 32 ){
			//vampiric---------------------------
			String str = cA.affectStrength;
			StringTokenizer st = new StringTokenizer(str,"`",false);
			String lookForType = String.valueOf(st.nextToken());
			String[] typeArr = new String[damageTypeChoice6.getItemCount()];
			for( int i = 0; i < typeArr.length; i++ )
				typeArr[i] = damageTypeChoice6.getItem(i);
			for( int i = 0; i < typeArr.length; i++ ){
				if( typeArr[i].equals(lookForType)){
					damageTypeChoice6.select(i);
					break;
				}
			}
			int baseD = Integer.valueOf(String.valueOf(st.nextToken()));
			int baseDD = Integer.valueOf(String.valueOf(st.nextToken()));
			int bottomD = Integer.valueOf(String.valueOf(st.nextToken()));
			int topD = Integer.valueOf(String.valueOf(st.nextToken()));
			int avgDD = Integer.valueOf(String.valueOf(st.nextToken()));
			baseDamageTF6.setText(String.valueOf(baseD));
			baseDamageDivideTF6.setText(String.valueOf(baseDD));
			bottomDamageTF6.setText(String.valueOf(bottomD));
			topDamageTF6.setText(String.valueOf(topD));
			averageDamageDivideTF6.setText(String.valueOf(avgDD));
		}
		return;
	}
	
	/**
	 * Modal picker wrapped around a list the caller fills and keeps. The caller reads the
	 * selection from that same list after show() returns.
	 */
	class ListDialog extends Dialog implements ActionListener{
		List thList;
		Button doneB = new Button("Okay");
		Button cancelB = new Button("Cancel");
		/**
		 * Stays false unless Cancel was pressed. The caller checks it after show() returns to tell
		 * a pick from a cancel.
		 */
		volatile boolean cancelIt = false;
		ListDialog(final Frame f, List thList){
			super(f,"",true);
			this.thList = thList;
			add("Center",thList);
			Panel p1 = new Panel();
			p1.add(doneB);
			doneB.addActionListener(this);
			p1.add(cancelB);
			cancelB.addActionListener(this);
			add("South",p1);
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(d.width/4,d.height/4);
			setSize(d.width/2, d.height/2);
		}
		
		public void actionPerformed(ActionEvent e){
			String cmd = e.getActionCommand();
			if( cmd.equals("Okay") ){
				// Okay with no selection is ignored, so the dialog only closes with a row chosen
				// or through Cancel.
				if( thList.getSelectedIndex() == -1 )
					return;
			}
			else if( cmd.equals("Cancel") ){
				cancelIt = true;
			}
			this.dispose();
		}
	}
	
	/**
	 * Modal prompt for a file name. The caller reads cancelIt and getInputText after show()
	 * returns.
	 */
	class EmptyDialog extends Dialog implements ActionListener{
		String absStr = "";
		TextField fileTF = new TextField(30);
		Button saveB = new Button("Save");
		Button cancelB = new Button("Cancel");
		/**
		 * Stays false on a successful Save and becomes true only through Cancel.
		 */
		volatile boolean cancelIt = false;
		EmptyDialog(final Frame f,String absStr){
			super(f,"File Name Dialog",true);
			this.absStr = absStr;
			Panel p = new Panel();
			p.add(new Label("File name:"));
			p.add(fileTF);
			add("Center",p);
			
			Panel p0 = new Panel();
			p0.setLayout(new GridLayout(2,1));
			//begin add to p0---------------------
			p0.add(saveB);
			saveB.addActionListener(this);
			p0.add(cancelB);
			cancelB.addActionListener(this);
			//end add to p0-------------------
			add("South",p0);
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(d.width/4,d.height/4);
			setSize(d.width/2, d.height/2);
		}
		
		public void actionPerformed(ActionEvent e){
			String cmd = e.getActionCommand();
			if( cmd.equals("Save") ){
				// An empty name shows a hint, sleeps three seconds on the event thread, clears the
				// field and keeps the dialog open. A name made only of spaces is not empty and is
				// accepted.
				if( fileTF.getText().length() == 0 ){
					fileTF.setText("Name required.");
					try{Thread.sleep(3000);}
					catch(Exception ee){}
					fileTF.setText("");
					return;
				}
				else
					cancelIt = false;
			}
			else if( cmd.equals("Cancel") ){
				cancelIt = true;
			}
			this.dispose();
			return;
		}
		/**
		 * Returns the typed text as is. Callers append it to the directory path and use it as the
		 * store key.
		 */
		public String getInputText(){
			return fileTF.getText();
		}
	}
	
	/**
	 * Grid editor for the target area. affectArea is indexed [column][row] and drawn as red (on)
	 * or black (off) squares of blockSize pixels with a 5-pixel gap. Drawing goes into bufImage,
	 * and paint only copies that buffer to the screen.
	 */
	class MatrixCanvas extends Canvas implements MouseListener{
		/**
		 * Placeholder grid used until the first newMatrix or setMatrix call.
		 */
		boolean[][] affectArea = new boolean[1][1];
		/**
		 * The cell pitch is blockSize+5 everywhere: in hit testing, in drawing, and in the canvas
		 * size set by main.
		 */
		int blockSize = 10;
		BufferedImage bufImage = new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
		/**
		 * Offsets subtracted when the buffer is drawn. This class only ever resets them to 0.
		 */
		volatile int scrollImageX = 0;
		volatile int scrollImageY = 0;
		MatrixCanvas(){
			addMouseListener(this);
		}
		
		final public void mouseEntered(MouseEvent e){}
		final public void mouseExited(MouseEvent e){}
		final public void mousePressed(MouseEvent e){}
		final public void mouseReleased(MouseEvent e){}
		/**
		 * A click toggles the cell under the pointer, then redraws the buffer and requests a
		 * repaint.
		 */
		final public void mouseClicked(MouseEvent e){
			int eX = e.getX();
			int eY = e.getY();
			// Rounds the click down to the start of its cell. With pitch 15, x=37 gives 37-7=30
			// and column 2; clicks in a gap belong to the cell to their left or above.
			int calX = eX-(eX % (blockSize + 5));
			int calY = eY-(eY % (blockSize + 5));
			int arrX = -1;
			try{arrX = calX / (blockSize + 5);}
			catch(Exception ee){}
			int arrY = -1;
			try{arrY = calY / (blockSize + 5);}
			catch(Exception ee){}
			// Clicks past the last column or row are ignored, since the canvas can be larger than
			// the grid.
			if( arrX >= affectArea.length || arrY >= affectArea[0].length)
				return;
			if( affectArea[arrX][arrY] )
				affectArea[arrX][arrY] = false;
			else
				affectArea[arrX][arrY] = true;
			// The buffer must be redrawn first, because paint only copies it.
			paintBuffer();
			repaint();
		}
		
		/**
		 * Copies the prepared buffer, shifted by the scroll offsets.
		 */
		public void paint(Graphics g){
			g.drawImage(bufImage,0-scrollImageX,0-scrollImageY,this);
		}
		
		/**
		 * Clears the buffer to white, then draws every cell. With an empty dimension, only the
		 * cleared background remains.
		 */
		public void paintBuffer(){
			Graphics g = bufImage.getGraphics();
			((Graphics2D)g).setBackground(Color.white);
			//clear the back buffer
			g.clearRect(0,0,bufImage.getWidth(),bufImage.getHeight());
			//draw the matrix
			if( affectArea.length == 0 )
				return;
			// Only the first column's length is checked; the loop below uses each column's own
			// length.
			if( affectArea[0].length == 0 )
				return;
			for( int x = 0; x < affectArea.length; x++ ){
				for( int y = 0; y < affectArea[x].length; y++ ){
					if( affectArea[x][y] )
						g.setColor(Color.red);
					else
						g.setColor(Color.black);
					g.fillRect(x*(blockSize + 5),y*(blockSize + 5),blockSize,blockSize);
				}
			}
		}

		/**
		 * Sizes below 1 are ignored and keep the old grid. Otherwise it builds a fresh all-off
		 * grid and buffer, resets scrolling and redraws.
		 */
		public void newMatrix(int w, int h){
			if( w < 1 || h < 1 )
				return;
			affectArea = new boolean[w][h];
			// New boolean arrays already start false; this loop only makes the all-off state
			// explicit, mirroring fillMatrix.
			for( int x = 0; x < affectArea.length; x++ )
				for( int y = 0; y < affectArea[x].length; y++ )
					affectArea[x][y] = false;
			// Allocates a buffer for the new grid so paintBuffer draws every cell into it.
			bufImage = new BufferedImage((w*(blockSize + 5)),(h*(blockSize * 5)),BufferedImage.TYPE_INT_RGB);
			scrollImageX = 0;
			scrollImageY = 0;
			paintBuffer();
			repaint();
			return;
		}
		
		/**
		 * Same as newMatrix, except every cell starts on.
		 */
		public void fillMatrix(int w, int h){
			if( w < 1 || h < 1 )
				return;
			affectArea = new boolean[w][h];
			for( int x = 0; x < affectArea.length; x++ )
				for( int y = 0; y < affectArea[x].length; y++ )
					affectArea[x][y] = true;
			bufImage = new BufferedImage((w*(blockSize + 5)),(h*(blockSize * 5)),BufferedImage.TYPE_INT_RGB);
			scrollImageX = 0;
			scrollImageY = 0;
			paintBuffer();
			repaint();
			return;
		}
		
		/**
		 * Adopts the given array as the grid without size checks. It needs at least one column
		 * because it reads arr[0].
		 */
		public void setMatrix(boolean[][] arr){
			affectArea = arr;
			bufImage = new BufferedImage((arr.length*(blockSize + 5)),(arr[0].length*(blockSize * 5)),BufferedImage.TYPE_INT_RGB);
			scrollImageX = 0;
			scrollImageY = 0;
			paintBuffer();
			repaint();
			return;
		}
	}

	/**
	 * Modal one-line message that closes on Okay. Callers block in show() until then.
	 */
	class MessageDialog extends Dialog implements ActionListener{
		Button btnOkay = new Button("Okay");
		MessageDialog(final Frame f, String title, String msg){
			super(f,title,true);
			add("Center",new Label(msg));
			Panel p1 = new Panel();
			p1.add(btnOkay);
			btnOkay.addActionListener(this);
			add("South",p1);
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(d.width/4,d.height/4);
			setSize(d.width/2, d.height/2);
			return;
		}
		
		public void actionPerformed(ActionEvent e){
			this.dispose();
			return;
		}
	}
}
