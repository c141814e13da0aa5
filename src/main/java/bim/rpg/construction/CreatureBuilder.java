/*
 * Provides a desktop form for designing a game creature: the form fields, the inner dialogs and
 * several lists are gathered into a CreatureObstacle, which is written with Java serialization
 * into the creatures folder. A saved file can be read back into the form or deleted. The frame
 * holds all editing state, such as skill and spell behaviors, advantage names, the conversation
 * map, shop stock and per-item quest tags. Each inner modal dialog reads and writes those fields
 * directly, so a dialog's changes are already in place when its show() returns. Items, skills,
 * spells, quests and body images are loaded as serialized objects from folders under the working
 * directory. Creating and loading must agree on the paired layout of the item choices and their
 * quest vectors, and on the size suffix that is appended to the body image name.
 */
package bim.rpg.construction;

import bim.rpg.strategy.ABPersonality;
import bim.rpg.strategy.AdvantageMod;
import bim.rpg.strategy.BehaviorMod;
import bim.rpg.strategy.CharAffect;
import bim.rpg.strategy.ClassMod;
import bim.rpg.strategy.CreatureObstacle;
import bim.rpg.strategy.DisadvantageMod;
import bim.rpg.strategy.EquipmentMod;
import bim.rpg.strategy.ItemMod;
import bim.rpg.strategy.Obstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.RaceMod;
import bim.rpg.strategy.SkillMod;
import bim.rpg.strategy.SpellMod;
import bim.rpg.strategy.StatProperties;
import bim.rpg.strategy.StatisticsMod;
import bim.rpg.strategy.WeightedAdvantage;
import bim.rpg.strategy.image.StratImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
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
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Main window of the editor. Every inner class is non-static, so each dialog reaches the frame's
 * fields (screenDim, behaviorVec, questVec and others) without having them passed in. The frame is
 * the only listener for its own buttons and picks a branch in actionPerformed by comparing the
 * button label, so renaming a button also changes which branch runs.
 */
class CreatureBuilder extends Frame implements ActionListener, ItemListener{

/**
 * The level text is parsed both by Generate Stats for Level and by Create Creature; on creation,
 * each behavior's skill or spell level is compared against it.
 */
TextField creatureName = new TextField(30), creatureLevel = new TextField(2);
Button btnGenerateOnLevel = new Button("Generate Stats for Level");
/**
 * Physical and natural-attack fields are read with Integer.parseInt during Create Creature, so
 * non-numeric text in any of them makes creation fail inside its try block, and nothing is saved.
 */
TextField creatureHeight = new TextField(3), creatureWeight = new TextField(4),
creatureNumAttack = new TextField(1),creatureNaturalAttack = new TextField(1), creatureNaturalDamageLow = new TextField(2), creatureNaturalDamageHigh = new TextField(2),creatureNaturalArmor = new TextField(3), creatureNaturalMagic = new TextField(1);
/**
 * Alignment radio group. Neutral is selected at start, and Create Creature maps whichever box is
 * selected to an ABPersonality constant.
 */
CheckboxGroup cbg;  
Checkbox goodCB, neutralCB, evilCB;
Checkbox randomEquip;
Choice creatureUnequipped = new Choice();
Button addUnE = new Button("Add to Unequipped");
Button removeUnE = new Button("Remove from Unequipped");
Button btnSetQuestUnequipped = new Button("Set Quest Items Unequipped");
/**
 * Holds one entry for each item in creatureUnequipped, at the same index: either the QuestMod
 * chosen for that item, or an empty string, meaning any non-QuestMod entry counts as no quest.
 * Every add, remove and clear on the choice is repeated here, and Create Creature reads element i
 * for item i, so the two must stay the same length.
 */
Vector vecSetQuestUnequipped = new Vector();
Choice creatureEquipped = new Choice();
Button addE = new Button("Add to Equipped");
Button removeE = new Button("Remove from Equipped");
Button btnSetQuestEquipped = new Button("Set Quest Items Equipped");
/**
 * Same pairing as the unequipped quest vector, but for creatureEquipped. Both are cleared together
 * when random equip is switched on.
 */
Vector vecSetQuestEquipped = new Vector();
/**
 * File names found in the items folder. Each name is also used to open that item's serialized
 * ItemMod, so these names double as relative file paths.
 */
Choice itemsSelList = new Choice();
Checkbox randomStats;
TextField strengthTF = new TextField(2), dexterityTF = new TextField(2), vitalityTF = new TextField(2), resilienceTF = new TextField(2), wisdomTF = new TextField(2), intelligenceTF = new TextField(2), luckTF = new TextField(2);
Choice choiceStrength = new Choice(), choiceDexterity = new Choice(), choiceVitality = new Choice(), choiceResilience = new Choice(), choiceWisdom = new Choice(), choiceIntelligence = new Choice(), choiceLuck = new Choice();
TextField hpTF = new TextField(3), magicTF = new TextField(3), staminaTF = new TextField(3);
/**
 * BehaviorMod entries, one for each skill or spell the creature uses. SkillSpellDialog keeps its
 * displayed rows in the same order. Load Creature replaces this reference with the loaded
 * creature's own vector.
 */
Vector behaviorVec = new Vector();
Button editSkillsSpells = new Button("Edit Skills/Spells");
Button converseB = new Button("Creature Conversation");
/**
 * Conversation map shared with TalkerDialog. Keys are paths: the opening creature line followed by
 * character replies, joined with "->". Each value is an Object[2] holding the creature's line at
 * that point and a Vector of the replies offered there. conversationInit is the root key, or empty
 * when no conversation is set.
 */
String conversationInit = "";
Hashtable conversationHash = new Hashtable();

Button editAdvantages = new Button("Edit Advantage/Disadvantage");
/**
 * Advantage and disadvantage display names chosen in AdvantageDialog, stored as plain strings
 * until Create Creature converts them.
 */
Vector advantageVec = new Vector();
Vector disadvantageVec = new Vector();
/**
 * Maps each advantage or disadvantage display name to its numeric type code, which is
 * EXCEPTIONAL+1+i for the name at index i of the matching excepStr array. Create Creature uses it
 * to turn stored names into AdvantageMod and DisadvantageMod objects, and Load Creature reverses
 * the formula.
 */
Hashtable advNDisadvHash = new Hashtable();

Button editShop = new Button("Edit Shop");
/**
 * Shop stock edited in ShopDialog. Each element is an Object[2] of item file name and Integer
 * quantity, where both positive counts and -1 are accepted. A non-empty vector makes the saved
 * creature a shopkeeper.
 */
Vector shopItemVec = new Vector();
String shopName = "";

/**
 * Role flags passed straight to setIsBanker, setIsQuestManager and setIsInvincible on creation.
 */
Checkbox cbBanker = new Checkbox("Is Banker", false);
Checkbox cbQuestManager = new Checkbox("Is Quest Manager", false);
Checkbox cbInvincible = new Checkbox("Is Invincible", false);

Button btnSetBeneficialSkillsSpells = new Button("Set Beneficial Skills/Spells");
/**
 * SkillMod and SpellMod objects read from the skills and spells folders for the names picked in
 * BeneficialSkillsNSpellsDialog. Each confirmed pick replaces the previous contents rather than
 * adding to them.
 */
Vector vecBeneficialSkills = new Vector();
Vector vecBeneficialSpells = new Vector();

TextField questPointsTF = new TextField();

/**
 * Starts as 1x1 and is replaced with the real screen size in main. Every dialog sizes and places
 * itself from this value, so a dialog built before main sets it would get a size of only a pixel
 * or two.
 */
Dimension screenDim = new Dimension(1, 1);

/**
 * Three visible rows. Selecting an entry opens the size dialog and loads the preview in
 * itemStateChanged.
 */
List creatureBodyList = new List(3);
PictureCanvas picCanv = new PictureCanvas();
/**
 * Name of the chosen body image plus its seven-character size suffix, such as a body name followed
 * by "3, 5, 1". It is set only after the image loads successfully. Create Creature returns without
 * saving while it is empty.
 */
String strCreatureBody = "";

Button loadB = new Button("Load Creature");
Button createCreature = new Button("Create Creature");
Button resetCreature = new Button("Reset Creature");
Button deleteCreature = new Button("Delete Creature");


CreatureBuilder refThis;


/**
 * QuestMod objects read from quests/QuestItemsFile at startup. The quest dialogs list them by
 * name, and the chosen object itself is stored in the per-item quest vectors.
 */
Vector questVec = new Vector();



/**
 * Sizes the frame to the screen, minus 40 pixels of height, and shows it. initializePCanv runs
 * only after setVisible because it allocates the preview image from the canvas's laid-out size; a
 * zero width or height would make the BufferedImage constructor throw.
 */
public static void main(String[] args){
CreatureBuilder frame = new CreatureBuilder();
frame.screenDim = Toolkit.getDefaultToolkit().getScreenSize();
frame.setSize(frame.screenDim.width, frame.screenDim.height - 40);
frame.setVisible(true);
frame.picCanv.initializePCanv();}//end main(String[] args)






CreatureBuilder(){
super();
// A 1x1 transparent image replaces the default window icon.
BufferedImage blankIcon = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
setIconImage(blankIcon);

// Closing the main window ends the whole process, including any open dialog.
addWindowListener(new WindowAdapter(){
public void windowClosing(WindowEvent evt){
System.exit(0);}});




refThis = this;
try{

// The quest file must exist and hold a serialized Vector. If reading it, or reading the items
// folder, throws, the stack trace is printed and the program exits, so both are startup
// requirements.
ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File("quests"+System.getProperty("file.separator")+"QuestItemsFile")));
questVec = (Vector)ois.readObject();
ois.close();


initializeItemsList();

String strFileSep = System.getProperty("file.separator");
String strUserDir = System.getProperty("user.dir");
if(!strUserDir.endsWith(strFileSep))strUserDir += strFileSep;
// Lists body images under user.dir/data/image/creature. A missing folder gives null and leaves the
// list empty instead of failing. Names are sorted. Entries starting with the creature`Ill` prefix
// are left out, as is the serialized subfolder, which holds the loadable images picked later.
String[] caList = new File(strUserDir+"data"+strFileSep+"image"+strFileSep+"creature").list();
if(caList != null){
Arrays.sort(caList);
for(int i=0;i<caList.length;i++){
if(caList[i].startsWith("creature`Ill`"))continue;
if(caList[i].equals("serialized"))continue;
creatureBodyList.add(caList[i]);}}}//end try()
catch(Exception e){
e.printStackTrace();
System.exit(0);}
// Fills the seven stat-hint choices; this runs even if the body listing above was empty.
initializeChoices();



// Built once here. AdvantageDialog offers exactly the names in the same excepStr arrays, so every
// name it can return has a code in this table.
for(int i=0;i<AdvantageMod.excepStr.length;i++)
advNDisadvHash.put(AdvantageMod.excepStr[i], new Integer(AdvantageMod.EXCEPTIONAL+1+i));
for(int i=0;i<DisadvantageMod.excepStr.length;i++)
advNDisadvHash.put(DisadvantageMod.excepStr[i], new Integer(DisadvantageMod.EXCEPTIONAL+1+i));


Panel p1 = null, p2 = null, p3 = null;
Panel p4 = null, p5 = null, p6 = null;
Panel p7 = null, p9 = null;


// Top section: a 6x4 grid of label and field pairs for name, level with its generator button, body
// size and natural attack values, followed by the three alignment radios.
p1 = new Panel();
p1.setLayout(new GridLayout(6,4));
p1.add(new Label("Name:"));
p1.add(creatureName);
p1.add(new Label("Level:"));
p2 = new Panel();
p2.setLayout(new BorderLayout());
p2.add("West", creatureLevel);
p2.add("Center", btnGenerateOnLevel);
btnGenerateOnLevel.addActionListener(this);
p1.add(p2);
p1.add(new Label("Height(inches):"));
p1.add(creatureHeight);
p1.add(new Label("Weight(pounds):"));
p1.add(creatureWeight);
p1.add(new Label("Number of Attacks:"));
p1.add(creatureNumAttack);
p1.add(new Label("Hand Attack:"));
p1.add(creatureNaturalAttack);
p1.add(new Label("Hand Damage Low:"));
p1.add(creatureNaturalDamageLow);
p1.add(new Label("Hand Damage High:"));
p1.add(creatureNaturalDamageHigh);
p1.add(new Label("Natural Armor:"));
p1.add(creatureNaturalArmor);
p1.add(new Label("Magical Essence:"));
p1.add(creatureNaturalMagic);
p1.add(new Label("Personality:"));
cbg = new CheckboxGroup();
goodCB = new Checkbox("Good", cbg, false);
p1.add(goodCB);
neutralCB = new Checkbox("Neutral", cbg, true);
p1.add(neutralCB);
evilCB = new Checkbox("Evil", cbg, false);
p1.add(evilCB);
add("North", p1);

// Middle section, left half: the randomize toggle, the three pool fields, and for each of the
// seven stats a number field (used when randomizing is off) and a hint choice (used when it is
// on).
p1 = new Panel();
p1.setLayout(new GridLayout(1,2));
p2 = new Panel();
p2.setLayout(new GridLayout(11,3));
randomStats = new Checkbox("Randomize Stats", true);
p2.add(randomStats);
p2.add(new Label(""));
p2.add(new Label(""));
p2.add(new Label("Health:"));
p2.add(hpTF);
p2.add(new Label(""));
p2.add(new Label("Magic:"));
p2.add(magicTF);
p2.add(new Label(""));
p2.add(new Label("Stamina:"));
p2.add(staminaTF);
p2.add(new Label(""));
p2.add(new Label("Strength:"));
p2.add(strengthTF);
p2.add(choiceStrength);
p2.add(new Label("Dexterity:"));
p2.add(dexterityTF);
p2.add(choiceDexterity);
p2.add(new Label("Vitality:"));
p2.add(vitalityTF);
p2.add(choiceVitality);
p2.add(new Label("Resilience:"));
p2.add(resilienceTF);
p2.add(choiceResilience);
p2.add(new Label("Wisdom:"));
p2.add(wisdomTF);
p2.add(choiceWisdom);
p2.add(new Label("Intelligence:"));
p2.add(intelligenceTF);
p2.add(choiceIntelligence);
p2.add(new Label("Luck:"));
p2.add(luckTF);
p2.add(choiceLuck);
p1.add(p2);
p2 = new Panel();
p2.setLayout(new BorderLayout());

// Turning this on clears the equipped list and blocks Add to Equipped. The saved creature then
// carries only the randomEquip flag and no equipped items.
randomEquip = new Checkbox("Randomly Equip Creature", false);
p2.add("North", randomEquip);
randomEquip.addItemListener(this);


p3 = new Panel();
p3.setLayout(new GridLayout(2,1));
p6 = new Panel();
p6.setLayout(new BorderLayout());
p6.add("North", new Label("Creatures Unequipped:"));
p6.add("Center", creatureUnequipped);
p7 = new Panel();
p7.setLayout(new GridLayout(3,1));
p7.add(addUnE);
addUnE.addActionListener(this);
p7.add(removeUnE);
removeUnE.addActionListener(this);
p7.add(btnSetQuestUnequipped);
btnSetQuestUnequipped.addActionListener(this);
p6.add("South", p7);
p3.add(p6);
p4 = new Panel();
p4.setLayout(new BorderLayout());
p4.add("North", new Label("Creature Equipped:"));
p4.add("Center", creatureEquipped);
p9 = new Panel();
p9.setLayout(new GridLayout(3,1));
p9.add(addE);
addE.addActionListener(this);
p9.add(removeE);
removeE.addActionListener(this);
p9.add(btnSetQuestEquipped);
btnSetQuestEquipped.addActionListener(this);
p4.add("South", p9);
p3.add(p4);


// The available items choice sits under both item lists and feeds both Add buttons.
p5 = new Panel();
p5.setLayout(new BorderLayout());
p5.add("North", new Label("Available Items:"));
p5.add("Center", itemsSelList);
p2.add("Center", p3);
p2.add("South", p5);
p1.add(p2);
add("Center", p1);
// Bottom section: the body image list with its preview canvas, the dialog launchers, role
// checkboxes, quest points, and the create, reset, load and delete row.
p1 = new Panel();
p1.setLayout(new BorderLayout());
p2 = new Panel();
p2.setLayout(new BorderLayout());
p2.add("North", new Label("Creature Body:"));
p2.add("Center", creatureBodyList);
creatureBodyList.addItemListener(this);
p2.add("East", picCanv);
p1.add("Center", p2);
p2 = new Panel();
p2.setLayout(new GridLayout(4,1));
p3 = new Panel();
p3.setLayout(new GridLayout(1,4));
p3.add(editSkillsSpells);
editSkillsSpells.addActionListener(this);
p3.add(editAdvantages);
editAdvantages.addActionListener(this);
p3.add(converseB);
converseB.addActionListener(this);
p3.add(editShop);
editShop.addActionListener(this);
p2.add(p3);
p3 = new Panel();
p3.setLayout(new GridLayout(1,4));
p3.add(cbBanker);
p3.add(cbQuestManager);
p3.add(cbInvincible);
p3.add(btnSetBeneficialSkillsSpells);
btnSetBeneficialSkillsSpells.addActionListener(this);
p2.add(p3);
p3 = new Panel();
p3.setLayout(new BorderLayout());
p3.add("West", new Label("Quest Points:"));
p3.add("Center", questPointsTF);
p2.add(p3);




p3 = new Panel();
p3.setLayout(new GridLayout(1,4));
p3.add(createCreature);
createCreature.addActionListener(this);
p3.add(resetCreature);
resetCreature.addActionListener(this);
p3.add(loadB);
loadB.addActionListener(this);
p3.add(deleteCreature);
deleteCreature.addActionListener(this);
p2.add(p3);
p1.add("South", p2);
add("South", p1);

}//end CreatureBuilder()




/**
 * Adds the sorted file names of the items folder to itemsSelList. A missing folder, or a plain
 * file named items, throws, which makes the constructor exit. A null listing, which File.list
 * returns on an I/O error, just leaves the list empty.
 */
public void initializeItemsList()throws Exception{

File f = new File("items");

if(!f.exists())
throw new Exception();

if(!f.isDirectory())
throw new Exception();

String[] itemList = f.list();

if(itemList == null)
return;

Arrays.sort(itemList);
for(int i=0;i<itemList.length;i++){
itemsSelList.add(itemList[i]);}

}//end initializeItemsList()




/**
 * Each hint choice gets the same six grades, so the selected index from 0 to 5 is what Create
 * Creature stores in statHints and what Load Creature selects again. Index 2, Mediocre, is the
 * default and is the value that Reset and a non-random load go back to.
 */
public void initializeChoices(){

choiceStrength.add("Terrible");
choiceStrength.add("Bad");
choiceStrength.add("Mediocre");
choiceStrength.add("Good");
choiceStrength.add("Great");
choiceStrength.add("God-Like");
choiceStrength.select(2);

choiceDexterity.add("Terrible");
choiceDexterity.add("Bad");
choiceDexterity.add("Mediocre");
choiceDexterity.add("Good");
choiceDexterity.add("Great");
choiceDexterity.add("God-Like");
choiceDexterity.select(2);

choiceVitality.add("Terrible");
choiceVitality.add("Bad");
choiceVitality.add("Mediocre");
choiceVitality.add("Good");
choiceVitality.add("Great");
choiceVitality.add("God-Like");
choiceVitality.select(2);

choiceResilience.add("Terrible");
choiceResilience.add("Bad");
choiceResilience.add("Mediocre");
choiceResilience.add("Good");
choiceResilience.add("Great");
choiceResilience.add("God-Like");
choiceResilience.select(2);

choiceWisdom.add("Terrible");
choiceWisdom.add("Bad");
choiceWisdom.add("Mediocre");
choiceWisdom.add("Good");
choiceWisdom.add("Great");
choiceWisdom.add("God-Like");
choiceWisdom.select(2);

choiceIntelligence.add("Terrible");
choiceIntelligence.add("Bad");
choiceIntelligence.add("Mediocre");
choiceIntelligence.add("Good");
choiceIntelligence.add("Great");
choiceIntelligence.add("God-Like");
choiceIntelligence.select(2);

choiceLuck.add("Terrible");
choiceLuck.add("Bad");
choiceLuck.add("Mediocre");
choiceLuck.add("Good");
choiceLuck.add("Great");
choiceLuck.add("God-Like");
choiceLuck.select(2);


}//end initializeChoices()




/**
 * Handles two sources. When random equip is turned on, the equipped list and its quest vector are
 * wiped together so they stay aligned. When a body is picked, the user is asked for a size, the
 * matching serialized image is loaded, and it is drawn into the preview.
 */
public void itemStateChanged(ItemEvent e){

Object obj = e.getSource();

if(obj == randomEquip){
if(randomEquip.getState()){
creatureEquipped.removeAll();
vecSetQuestEquipped.removeAllElements();}}

else if(obj == creatureBodyList){

// Deselecting also fires an item event; with nothing selected there is nothing to preview.
if(creatureBodyList.getSelectedIndex() == -1)return;
String strBodySelect = creatureBodyList.getSelectedItem();

// Each size string is appended as is to the body name to form the serialized file name. Create
// Creature later reads its three digits back by position, so every option must keep the
// seven-character, single-digit "X, Y, I" shape.
List lstPicSize = new List(5);
lstPicSize.add("1, 1, 1");
lstPicSize.add("3, 3, 1");
lstPicSize.add("3, 5, 1");
lstPicSize.add("5, 5, 1");
lstPicSize.add("5, 9, 1");

ListDialog ld = new ListDialog(this, lstPicSize);
ld.show();
// Canceling keeps the previous preview and the previous strCreatureBody.
if(ld.cancelIt)return;

String strSelect = lstPicSize.getSelectedItem();
String aiFile = strBodySelect+strSelect;
String strBodyDamage = aiFile;

try{

String strFileSep = System.getProperty("file.separator");
ObjectInputStream oisAI = new ObjectInputStream(new FileInputStream(new File("data"+strFileSep+"image"+strFileSep+"creature"+strFileSep+"serialized"+strFileSep+aiFile)));
StratImage sai = (StratImage)oisAI.readObject();

oisAI.close();
// The image is set up for the full canvas size, the canvas buffer is cleared, and the image is
// drawn over the buffer before the repaint.
sai.initializeImage(1, 1, picCanv.picImage.getWidth(), picCanv.picImage.getHeight());
picCanv.picImage.getGraphics().clearRect(0, 0, picCanv.picImage.getWidth(), picCanv.picImage.getHeight());
sai.overlayImage(picCanv.picImage.getGraphics());
picCanv.repaint();

// Recorded only after the load and draw succeed. On any exception the old body name stays and only
// a stack trace is printed.
strCreatureBody = strBodyDamage;}
catch(Exception exc){
exc.printStackTrace();}

}//end else if(obj == creatureBodyList)



}//end itemStateChanged(ItemEvent e)






/**
 * Dispatches on the button label. Create Creature validates the form and assembles a
 * CreatureObstacle. Load Creature maps a saved object back into the same widgets and vectors. The
 * other branches edit the lists or open the modal editors.
 */
public void actionPerformed(ActionEvent e){



String strCommand = e.getActionCommand();

// Fills the physical, attack, armor and pool fields with defaults scaled by the level, which must
// parse and lie between 0 and 50. Stats, items and everything else are left as they are.
if(strCommand.equals("Generate Stats for Level")){

int levelSet = -1;

// On bad input the level field is set to the error text, the handler sleeps four seconds, and then
// the field is cleared and the handler returns.
try{
levelSet = Integer.valueOf(creatureLevel.getText());}
catch(Exception exc){
creatureLevel.setText("Error. Creature level must be digits.");
try{Thread.sleep(4000);}
catch(Exception exThr){}
creatureLevel.setText("");
return;}

if(levelSet < 0){
creatureLevel.setText("Error. Creature level must be greater than or equal to 0.");
try{Thread.sleep(4000);}
catch(Exception exThr){}
creatureLevel.setText("");
return;}

if(levelSet > 50){
creatureLevel.setText("Error. Creature level must be less than or equal to 50.");
try{Thread.sleep(4000);}
catch(Exception exThr){}
creatureLevel.setText("");
return;}

double levelD = (new Integer(levelSet)).doubleValue();



// Height uses the race base height, weight is derived from that height by StatProperties, and hand
// attack takes the human race's base attack value.
creatureHeight.setText(String.valueOf(RaceMod.HEIGHTBASE));
creatureWeight.setText(String.valueOf(StatProperties.getWeight(RaceMod.HEIGHTBASE)));
creatureNumAttack.setText("1");
creatureNaturalAttack.setText(String.valueOf(RaceMod.raceAttackBase[RaceMod.HUMAN]));
// Low damage is floor(level*0.5+1) and high damage is floor(level*0.75+1). For level 10, low is
// floor(6) = 6 and high is floor(8.5) = 8; for level 0 both are 1. Because 0.75 is at least 0.5,
// high is never below low for levels 0 to 50.
double numRolls = Math.floor(levelD*0.5+1);
int numRollsI = ((Double)numRolls).intValue();
creatureNaturalDamageLow.setText(String.valueOf(numRollsI));
numRolls = Math.floor(levelD*(0.5+1.0/4.0)+1);
numRollsI = ((Double)numRolls).intValue();
creatureNaturalDamageHigh.setText(String.valueOf(numRollsI));
// Natural armor is level*2 truncated to an int, for example 20 at level 10.
numRollsI = ((Double)(levelD*2.0)).intValue();
creatureNaturalArmor.setText(String.valueOf(numRollsI));
creatureNaturalMagic.setText("0");




// Health is (level+1)*3, for example 33 at level 10 or 3 at level 0. Magic and stamina are fixed
// at 100.
numRollsI = ((Double)((levelD+1)*3.00)).intValue();
hpTF.setText(String.valueOf(numRollsI));
magicTF.setText("100");
staminaTF.setText("100");

}//end if(strCommand.equals("Generate Stats for Level"))












else if(strCommand.equals("Add to Unequipped")){
// Adds the selected item with no other check. The quest vector gets a matching empty entry so its
// indexes keep following the choice.
int selectIndex = itemsSelList.getSelectedIndex();
if(selectIndex == -1)return;
creatureUnequipped.add(itemsSelList.getItem(selectIndex));
vecSetQuestUnequipped.addElement("");}//end else if(strCommand.equals("Add to Unequipped"))




else if(strCommand.equals("Add to Equipped")){

// Refused while random equip is on, which keeps the equipped list empty in that mode.
if(randomEquip.getState()){
MessageDialog md = new MessageDialog(this, "Add to Equipped Error Dialog", "Unable to add to equipped while \"Randomly Equip Creature\" is checked.");
md.show();
return;}

int selectIndex = itemsSelList.getSelectedIndex();
if(selectIndex == -1)return;
Vector equippedVec = new Vector();
try{

// Loads the candidate item and every already equipped item from their files, then asks
// EquipmentMod.equippable whether the candidate fits with the current set. If it does not, nothing
// is added and no message appears. A file that fails to load stops the add and prints a stack
// trace.
ObjectInputStream oisI = new ObjectInputStream(new FileInputStream(new File("items"+System.getProperty("file.separator")+itemsSelList.getItem(selectIndex))));
ItemMod im = (ItemMod)oisI.readObject();
oisI.close();


int countE = creatureEquipped.getItemCount();
String[] equippedArray = new String[countE];
for(int i=0;i<countE;i++){
equippedArray[i] = creatureEquipped.getItem(i);}

for(int i=0;i<equippedArray.length;i++){
ObjectInputStream oisI1 = new ObjectInputStream(new FileInputStream(new File("items"+System.getProperty("file.separator")+equippedArray[i])));
equippedVec.addElement(oisI1.readObject());
oisI1.close();}

if(EquipmentMod.equippable(equippedVec, im)){
creatureEquipped.add(itemsSelList.getItem(selectIndex));
vecSetQuestEquipped.addElement("");}}//end try()
catch(Exception exc){
exc.printStackTrace();}
}//end else if(strCommand.equals("Add to Equipped"))











else if(strCommand.equals("Remove from Unequipped")){
// Removes the same index from the choice and from its quest vector, so positions stay paired.
int selectIndex = creatureUnequipped.getSelectedIndex();
if(selectIndex == -1)return;
creatureUnequipped.remove(selectIndex);
vecSetQuestUnequipped.removeElementAt(selectIndex);}//end else if(strCommand.equals("Remove from Unequipped"))




else if(strCommand.equals("Remove from Equipped")){
// Same paired removal for the equipped side.
int selectIndex = creatureEquipped.getSelectedIndex();
if(selectIndex == -1)return;
creatureEquipped.remove(selectIndex);
vecSetQuestEquipped.removeElementAt(selectIndex);}//end else if(strCommand.equals("Remove from Equipped"))

else if(strCommand.equals("Set Quest Items Unequipped")){
// The dialog writes straight into vecSetQuestUnequipped, at the index of the item picked inside
// it.
SetQuestItemsUnequippedDialog sqiud = new SetQuestItemsUnequippedDialog(this);
sqiud.show();}

else if(strCommand.equals("Set Quest Items Equipped")){
SetQuestItemsEquippedDialog sqied = new SetQuestItemsEquippedDialog(this);
sqied.show();}

else if(strCommand.equals("Creature Conversation")){
// TalkerDialog edits conversationInit and conversationHash in place; nothing is copied back when
// it closes.
TalkerDialog td = new TalkerDialog(this);
td.show();}









else if(strCommand.equals("Create Creature")){
try{

// No skill or spell level may exceed the creature level. The first one above it is reported and
// creation stops. A non-numeric level throws here, and the outer catch only prints the stack
// trace.
int creatureLevelI = Integer.parseInt(creatureLevel.getText());
for(int i=0;i<behaviorVec.size();i++){
BehaviorMod bMod = (BehaviorMod)behaviorVec.elementAt(i);

if(bMod.isSkill()){
if(bMod.getSkill().skillLevel.intValue() > creatureLevelI){
MessageDialog md = new MessageDialog(this, "Create Creature Skill Level Error", "Creature skill \""+bMod.getSkill().skillName+"\" exceeds level.");
md.show();
return;}}
else{
if(bMod.getSpell().spellLevel.intValue() > creatureLevelI){
MessageDialog md = new MessageDialog(this, "Create Creature Spell Level Error", "Creature spell \""+bMod.getSpell().spellName+"\" exceeds level.");
md.show();
return;}}

}//end for()

// The obstacle is filled piece by piece from the form. The conversation map is attached as the
// frame's own Hashtable object, not a copy.
CreatureObstacle co = new CreatureObstacle();



co.talkInit = conversationInit;
co.talkHash = conversationHash;


// ClassMod takes the level and the number of attacks, both parsed again from their fields.
co.classMod = new ClassMod(Integer.parseInt(creatureLevel.getText()),Integer.parseInt(creatureNumAttack.getText()));
Vector advantageModVec = new Vector();
// Each stored name is turned into its type code through advNDisadvHash and wrapped with a value of
// 1. WeightedAdvantage.recalculate then runs on both lists before they are passed to the race.
for(int i=0;i<advantageVec.size();i++){
String strAdv = String.valueOf(advantageVec.elementAt(i));
Integer advInt = (Integer)advNDisadvHash.get(strAdv);
advantageModVec.addElement(new AdvantageMod(advInt, new Integer(1)));}



Vector disadvantageModVec = new Vector();
for(int i=0;i<disadvantageVec.size();i++){
String strDisadv = String.valueOf(disadvantageVec.elementAt(i));
Integer disadvInt = (Integer)advNDisadvHash.get(strDisadv);
disadvantageModVec.addElement(new DisadvantageMod(disadvInt, new Integer(1)));}


WeightedAdvantage wa = new WeightedAdvantage(advantageModVec, disadvantageModVec);
wa.recalculate();
int[] handDamageNew = new int[2];
handDamageNew[0] = Integer.parseInt(creatureNaturalDamageLow.getText());
handDamageNew[1] = Integer.parseInt(creatureNaturalDamageHigh.getText());

// Hand damage must be zero or more, with high not below low: 6 to 8 passes, but 8 to 6 returns.
// These checks return silently, with no message and no save.
if(handDamageNew[0] < 0)return;
if(handDamageNew[1] < handDamageNew[0])return;

// The race holds the creature's name, height, weighted advantages, hand attack, damage range,
// natural armor and natural magic. Weight is set afterwards directly on the field.
co.raceMod = new RaceMod(creatureName.getText(), 0, Integer.parseInt(creatureHeight.getText()), wa, Integer.parseInt(creatureNaturalAttack.getText()), handDamageNew, Integer.parseInt(creatureNaturalArmor.getText()), Integer.parseInt(creatureNaturalMagic.getText()));
co.raceMod.weightI = Integer.valueOf(creatureWeight.getText());
co.attackMod.behaviorVec = behaviorVec;



// With random stats, only the seven hint indexes (0 to 5) are saved, in the order strength,
// dexterity, vitality, resilience, wisdom, intelligence, luck. The stat number fields are ignored.
if(randomStats.getState()){
co.randomGenerate = new Boolean(true);
co.statHints[0] = choiceStrength.getSelectedIndex();
co.statHints[1] = choiceDexterity.getSelectedIndex();
co.statHints[2] = choiceVitality.getSelectedIndex();
co.statHints[3] = choiceResilience.getSelectedIndex();
co.statHints[4] = choiceWisdom.getSelectedIndex();
co.statHints[5] = choiceIntelligence.getSelectedIndex();
co.statHints[6] = choiceLuck.getSelectedIndex();}



else{
// With fixed stats, a nine-entry maximum array and a nine-entry base array are set. The seven
// stats get MAX_STAT as maximum and the typed numbers as base; the last two entries of each take
// the fixed values written below.
co.randomGenerate = new Boolean(false);
int[] statisticsMaxI = new int[9];

for(int i=0;i<7;i++)
statisticsMaxI[i] = StatisticsMod.MAX_STAT;

statisticsMaxI[7] = 10;
statisticsMaxI[8] = 0;
co.statMod.setStatisticsMax(statisticsMaxI);

int[] statisticsBaseI = new int[9];

// A stat field that fails to parse shows the error dialog and stops creation before anything is
// saved.
try{
statisticsBaseI[0] = Integer.parseInt(strengthTF.getText());
statisticsBaseI[1] = Integer.parseInt(dexterityTF.getText());
statisticsBaseI[2] = Integer.parseInt(vitalityTF.getText());
statisticsBaseI[3] = Integer.parseInt(resilienceTF.getText());
statisticsBaseI[4] = Integer.parseInt(wisdomTF.getText());
statisticsBaseI[5] = Integer.parseInt(intelligenceTF.getText());
statisticsBaseI[6] = Integer.parseInt(luckTF.getText());}
catch(Exception equ){
MessageDialog md = new MessageDialog(this, "Create Creature Error Dialog", "Statistics must be 0-70.");
md.show();
return;}

statisticsBaseI[7] = 1;
statisticsBaseI[8] = 0;
co.statMod.setStatisticsBase(statisticsBaseI);}//end else

// The health, magic and stamina fields fill both the maximum and the current pools, so the
// creature starts full. The fourth entry is fixed at 100 in both.
int[] healthI = new int[4];

healthI[0] = Integer.parseInt(hpTF.getText());
healthI[1] = Integer.parseInt(magicTF.getText());
healthI[2] = Integer.parseInt(staminaTF.getText());
healthI[3] = 100;
co.statMod.setHealthMax(healthI);
co.statMod.setHealth(healthI);

//generate the items and add them to the creature's unequipped items
String strFileSep = System.getProperty("file.separator");
// Each unequipped name is read back from its item file. When the quest vector holds a QuestMod at
// the same index, the item is tagged with that quest. An item whose file fails to load is left out
// without notice.
String itemsStr = String.valueOf("items"+strFileSep);
int countU = creatureUnequipped.getItemCount();
String[] unequippedArray = new String[countU];
for(int i=0;i<countU;i++){
unequippedArray[i] = creatureUnequipped.getItem(i);}

for(int i=0;i<unequippedArray.length;i++){
try{

ObjectInputStream oisI = new ObjectInputStream(new FileInputStream(new File(String.valueOf(itemsStr+unequippedArray[i]))));

ItemMod im = (ItemMod)oisI.readObject();
oisI.close();

Object vecQElement = vecSetQuestUnequipped.elementAt(i);
if(vecQElement instanceof QuestMod)
im.setQuest((QuestMod)vecQElement);


co.unequippedVec.addElement(im);}
catch(Exception exc){}}



//generate the items and equip them with the creature
if(randomEquip.getState())
co.randomEquip = new Boolean(true);

else{
// With random equip, only the flag is stored. Otherwise each listed item is loaded, tagged with
// its quest the same way, and equipped through equipMod.equipNow in list order.
co.randomEquip = new Boolean(false);
int countE = creatureEquipped.getItemCount();
String[] equippedArray = new String[countE];
for(int i=0;i<countE;i++){
equippedArray[i] = creatureEquipped.getItem(i);}

for(int i=0;i<equippedArray.length;i++){
try{

ObjectInputStream oisI = new ObjectInputStream(new FileInputStream(new File(String.valueOf(itemsStr+equippedArray[i]))));

ItemMod im = (ItemMod)oisI.readObject();
oisI.close();

Object vecQElement = vecSetQuestEquipped.elementAt(i);
if(vecQElement instanceof QuestMod)
im.setQuest((QuestMod)vecQElement);


co.equipMod.equipNow(im);}
catch(Exception exc){}}}



// Maps the selected radio to its alignment constant.
if(goodCB.getState()){
co.personMod = new ABPersonality(ABPersonality.GOOD);}
else if(neutralCB.getState()){
co.personMod = new ABPersonality(ABPersonality.NEUTRAL);}
else if(evilCB.getState()){
co.personMod = new ABPersonality(ABPersonality.EVIL);}



// A non-empty shop makes the creature a shopkeeper. uniqueItemID is set to the stock size minus
// one and the cutoff to the stock size, so three shop items give 2 and 3.
if(shopItemVec.size() > 0){

co.uniqueItemID = new Long(shopItemVec.size()-1);
co.uniqueItemIDCutoff = new Long(co.uniqueItemID.longValue()+1);
co.isShopKeeper = new Boolean(true);
co.shopName = shopName;
for(int i=0;i<shopItemVec.size();i++){
try{

Object[] objShopStr = (Object[])(shopItemVec.elementAt(i));
ObjectInputStream oisI = new ObjectInputStream(new FileInputStream(new File(String.valueOf(itemsStr+String.valueOf(objShopStr[0])))));

ItemMod im = (ItemMod)oisI.readObject();
oisI.close();


// Each shop entry becomes an Object[3]: the quantity, the loaded ItemMod, and the entry's position
// as a Long. Load Creature reads indexes 0 and 1 back. An item file that fails to load is skipped,
// but later entries still take their position from i.
Object[] objInventory = new Object[3];
objInventory[0] = objShopStr[1];
objInventory[1] = im;
objInventory[2] = new Long(new Integer(i).longValue());

co.shopVec.addElement(objInventory);}
catch(Exception excSh){}}}//end if(shopItemVec.size() > 0)


co.setIsBanker(cbBanker.getState());
co.setIsQuestManager(cbQuestManager.getState());
co.setIsInvincible(cbInvincible.getState());
co.setBeneficialSkills(vecBeneficialSkills);
co.setBeneficialSpells(vecBeneficialSpells);



// Quest points are optional. A blank field, or any value below 1, means none, so
// setQuestPointsKill is called only for positive numbers. A non-numeric entry sets an error text,
// pauses three seconds, restores the typed text and stops creation.
String strQP = questPointsTF.getText();
int intQP = 0;

if(strQP.length() > 0){

try{
intQP = Integer.parseInt(strQP);}
catch(Exception theXP){
questPointsTF.setText("Error. Digits only.");
try{Thread.sleep(3000);}
catch(Exception eeeet){}
questPointsTF.setText(strQP);
return;}

if(intQP < 1)intQP = 0;}

if(intQP > 0){
co.setQuestPointsKill(intQP);}





// A body image must already have been chosen; otherwise creation ends here without a message.
if(strCreatureBody.length() == 0)return;
String creatureBodyS = strCreatureBody;

//determine scaleX, scaleY, scaleI from the size suffix of the body file name
int scaleX = Integer.parseInt(creatureBodyS.substring(creatureBodyS.length()-7,creatureBodyS.length()-6));
int scaleY = Integer.parseInt(creatureBodyS.substring(creatureBodyS.length()-4,creatureBodyS.length()-3));
int scaleI = Integer.parseInt(creatureBodyS.substring(creatureBodyS.length()-1));

//path of the creature's serialized image
String animationSName = String.valueOf("data/image/creature/serialized/"+creatureBodyS);
// The stored path always uses forward slashes and is relative. Load Creature takes the part after
// the last '/' to find the body name again.
co.stratBodyName = animationSName;


//make the creature's map obstacle
Obstacle creatureCR = new Obstacle(co.raceMod.nameS, 0, 0, scaleX, scaleY, ItemMod.SIZEMEDIUM+1, 0, scaleI, -1, -1, animationSName);



// The map obstacle was built with the creature's name, the three scale values, a size of
// SIZEMEDIUM+1 and the body path. Its health starts full at the health pool value.
creatureCR.setHealthPointsMax(healthI[0]);
creatureCR.setHealthPoints(healthI[0]);

co.setObstacle(creatureCR);




// The file name is asked for only after every part is built. An existing name needs confirmation,
// and canceling either dialog ends without saving. The name is also stored in the object through
// setFileName before it is written.
TextInputDialog tid = new TextInputDialog(this, "Creature File Name Dialog", "Creature File Name:");
tid.show();

if(tid.isCanceled())
return;

String strFileS = tid.getInputText();

File saveF = new File("creatures"+strFileSep+strFileS);

if(saveF.exists()){
ConfirmInputDialog cid = new ConfirmInputDialog(this, "Confirm Creature File Name Dialog", "Creature with identical file name already exists. Confirm and overwrite?");
cid.show();
if(cid.isCanceled())
return;}

co.setFileName(strFileS);
// A write failure goes to the outer catch, which only prints it. The success dialog appears only
// after the stream has closed.
ObjectOutputStream oosC = new ObjectOutputStream(new FileOutputStream(saveF));
oosC.writeObject(co);
oosC.close();

MessageDialog mdSaved = new MessageDialog(this, "Creature File Created Dialog", "Creature \""+strFileS+"\" created.");
mdSaved.show();

}//end try()
catch(Exception exce){exce.printStackTrace();}}//end else if(strCommand.equals("Create Creature"))









else if(strCommand.equals("Reset Creature")){
// Resets stats to random with Mediocre hints, and clears quest points, the banker and
// quest-manager flags, the shop, the conversation, both item lists with their quest vectors, the
// behaviors and the advantage names. Name, level, physical fields, pools, alignment, the
// invincible flag, the beneficial picks and the body choice keep their values.
randomStats.setState(true);
strengthTF.setText("");
dexterityTF.setText("");
vitalityTF.setText("");
resilienceTF.setText("");
wisdomTF.setText("");
intelligenceTF.setText("");
luckTF.setText("");
choiceStrength.select(2);
choiceDexterity.select(2);
choiceVitality.select(2);
choiceResilience.select(2);
choiceWisdom.select(2);
choiceIntelligence.select(2);
choiceLuck.select(2);

questPointsTF.setText("");
cbQuestManager.setState(false);
cbBanker.setState(false);
shopItemVec.removeAllElements();
shopName = "";

conversationInit = "";
conversationHash.clear();



creatureUnequipped.removeAll();
vecSetQuestUnequipped.removeAllElements();
creatureEquipped.removeAll();
vecSetQuestEquipped.removeAllElements();
behaviorVec.removeAllElements();
advantageVec.removeAllElements();
disadvantageVec.removeAllElements();
}//end else if(strCommand.equals("Reset Creature"))




else if(strCommand.equals("Delete Creature")){

// Lists the creatures folder in sorted order, lets the user pick one file, and deletes it without
// asking again. A missing folder returns silently; an empty one shows a message.
File deleteDir = new File("creatures");
if(!deleteDir.exists())
return;

String[] deleteContentsArray = deleteDir.list();
if(deleteContentsArray.length == 0){
MessageDialog md = new MessageDialog(this, "Delete Creature Dialog", "The creatures folder is empty.");
md.show();
return;}

Arrays.sort(deleteContentsArray);
List deleteList = new List(5);
for(int i=0;i<deleteContentsArray.length;i++){
deleteList.add(deleteContentsArray[i]);}

ListDialog deleteListDialog = new ListDialog(this, deleteList);
deleteListDialog.show();
if(deleteListDialog.cancelIt)return;

// The ListDialog stays open until something is selected or Cancel is pressed, so a selection
// exists here.
String strReject = deleteList.getSelectedItem();

File rejectFile = new File(String.valueOf("creatures"+System.getProperty("file.separator")+strReject));
rejectFile.delete();}//end else if(strCommand.equals("Delete Creature"))






else if(strCommand.equals("Edit Skills/Spells")){
// SkillSpellDialog edits behaviorVec in place, so its changes need no copy-back.
SkillSpellDialog ssd = new SkillSpellDialog(this);
ssd.show();}//end else if(strCommand.equals("Edit Skills/Spells"))


else if(strCommand.equals("Edit Advantage/Disadvantage")){
// AdvantageDialog writes its accepted names into advantageVec and disadvantageVec only when its
// Done button is pressed.
AdvantageDialog ad = new AdvantageDialog(this);
ad.show();}//end else if(strCommand.equals("Edit Advantage/Disadvantage"))



else if(strCommand.equals("Edit Shop")){
// ShopDialog edits shopItemVec and shopName directly while it is open.
ShopDialog shD = new ShopDialog(this);
shD.show();}//end else if(strCommand.equals("Edit Shop"))



else if(strCommand.equals("Set Beneficial Skills/Spells")){
// The dialog fills its lists from the skills and spells folders. Only after it is confirmed are
// both beneficial vectors cleared and refilled with the objects read for the selected file names.
// If one file fails to load, the vectors keep only the entries read before it.
BeneficialSkillsNSpellsDialog bssd = new BeneficialSkillsNSpellsDialog(this);
bssd.show();

if(bssd.cancelIt)return;


String[] skillChoiceStr = bssd.lstSkills.getSelectedItems();
String[] spellChoiceStr = bssd.lstSpells.getSelectedItems();

vecBeneficialSkills.removeAllElements();
vecBeneficialSpells.removeAllElements();


String strFileSep = System.getProperty("file.separator");

try{
for(int i=0;i<skillChoiceStr.length;i++){
String strSk = skillChoiceStr[i];
ObjectInputStream oisSk = new ObjectInputStream(new FileInputStream(new File("skills"+strFileSep+strSk)));
SkillMod sInit = (SkillMod)oisSk.readObject();
oisSk.close();
vecBeneficialSkills.addElement(sInit);}//end for()

for(int i=0;i<spellChoiceStr.length;i++){
String strSp = spellChoiceStr[i];
ObjectInputStream oisSp = new ObjectInputStream(new FileInputStream(new File("spells"+strFileSep+strSp)));
SpellMod spInit = (SpellMod)oisSp.readObject();
oisSp.close();
vecBeneficialSpells.addElement(spInit);}//end for()
}//end try()
catch(Exception exc){exc.printStackTrace();}}//end else if(strCommand.equals("Set Beneficial Skills/Spells"))









else if(strCommand.equals("Load Creature")){



// Uses the same file pick as Delete Creature, but the chosen file is deserialized and every widget
// and vector is set from it. If reading fails, the form is left untouched.
File deleteDir = new File("creatures");
if(!deleteDir.exists())
return;

String[] deleteContentsArray = deleteDir.list();
if(deleteContentsArray.length == 0){
MessageDialog md = new MessageDialog(this, "Load Creature Dialog", "The creatures folder is empty.");
md.show();
return;}

Arrays.sort(deleteContentsArray);
List deleteList = new List(5);
for(int i=0;i<deleteContentsArray.length;i++){
deleteList.add(deleteContentsArray[i]);}

ListDialog deleteListDialog = new ListDialog(this, deleteList);
deleteListDialog.show();
if(deleteListDialog.cancelIt)return;

String strReject = deleteList.getSelectedItem();

File rejectFile = new File(String.valueOf("creatures"+System.getProperty("file.separator")+strReject));






CreatureObstacle co = new CreatureObstacle();

try{

// The FileInputStream is closed in finally even when readObject throws.
FileInputStream fis = new FileInputStream(rejectFile);
try{
ObjectInputStream ois = new ObjectInputStream(fis);
co = (CreatureObstacle)ois.readObject();}
finally{
fis.close();}}
catch(Exception exc){
exc.printStackTrace();
return;
}//end catch(Exception exc)



// The loaded creature's conversation map becomes the frame's map, so TalkerDialog edits it
// directly.
conversationInit = co.talkInit;
conversationHash = co.talkHash;
creatureLevel.setText(String.valueOf(co.classMod.getLevel()));
creatureNumAttack.setText(String.valueOf(co.classMod.getNumberAttacks()));
WeightedAdvantage wa = co.raceMod.getAdvantage();
advantageVec.removeAllElements();
disadvantageVec.removeAllElements();
Vector advModVecT = wa.advantageVec;
Vector disadvModVecT = wa.disadvantageVec;
// Only type codes above EXCEPTIONAL come from this editor's names. Each such code minus
// (EXCEPTIONAL+1) indexes back into excepStr, so EXCEPTIONAL+3 gives the name at index 2. Lower
// codes have no name here and are skipped.
for(int i=0;i<advModVecT.size();i++){
AdvantageMod am = (AdvantageMod)advModVecT.elementAt(i);

int intT = am.getTypeAd();
if(intT > AdvantageMod.EXCEPTIONAL)
advantageVec.addElement(AdvantageMod.excepStr[intT-(AdvantageMod.EXCEPTIONAL+1)]);}

for(int i=0;i<disadvModVecT.size();i++){
DisadvantageMod dm = (DisadvantageMod)disadvModVecT.elementAt(i);
int intT = dm.getTypeDisad();
if(intT > DisadvantageMod.EXCEPTIONAL)
disadvantageVec.addElement(DisadvantageMod.excepStr[intT-(DisadvantageMod.EXCEPTIONAL+1)]);}
// Physical and natural-attack fields are filled from the race object, in the same fields Create
// Creature parses them from.
creatureNaturalDamageLow.setText(String.valueOf(co.raceMod.handDamage[0]));
creatureNaturalDamageHigh.setText(String.valueOf(co.raceMod.handDamage[1]));
creatureName.setText(co.raceMod.nameS);
creatureHeight.setText(String.valueOf(co.raceMod.heightI.intValue()));
creatureWeight.setText(String.valueOf(co.raceMod.weightI.intValue()));
creatureNaturalAttack.setText(String.valueOf(co.raceMod.handAttack.intValue()));
creatureNaturalArmor.setText(String.valueOf(co.raceMod.getNaturalArmor()));
creatureNaturalMagic.setText(String.valueOf(co.raceMod.getAttackDefense()));
// The frame now shares the loaded creature's behavior vector, so SkillSpellDialog edits act on
// that vector.
behaviorVec = co.attackMod.behaviorVec;




// Random creatures restore their hint indexes and blank the stat fields. Fixed ones fill the seven
// stat fields from getStatistics and set the hints back to Mediocre.
if(co.randomGenerate){
randomStats.setState(true);
choiceStrength.select(co.statHints[0]);
choiceDexterity.select(co.statHints[1]);
choiceVitality.select(co.statHints[2]);
choiceResilience.select(co.statHints[3]);
choiceWisdom.select(co.statHints[4]);
choiceIntelligence.select(co.statHints[5]);
choiceLuck.select(co.statHints[6]);
strengthTF.setText("");
dexterityTF.setText("");
vitalityTF.setText("");
resilienceTF.setText("");
wisdomTF.setText("");
intelligenceTF.setText("");
luckTF.setText("");}
else{
randomStats.setState(false);
int[] statisticsI = co.statMod.getStatistics();
strengthTF.setText(String.valueOf(statisticsI[0]));
dexterityTF.setText(String.valueOf(statisticsI[1]));
vitalityTF.setText(String.valueOf(statisticsI[2]));
resilienceTF.setText(String.valueOf(statisticsI[3]));
wisdomTF.setText(String.valueOf(statisticsI[4]));
intelligenceTF.setText(String.valueOf(statisticsI[5]));
luckTF.setText(String.valueOf(statisticsI[6]));
choiceStrength.select(2);
choiceDexterity.select(2);
choiceVitality.select(2);
choiceResilience.select(2);
choiceWisdom.select(2);
choiceIntelligence.select(2);
choiceLuck.select(2);}
// Pools are shown from the current health, which Create Creature sets equal to the maximum.
int[] healthI = co.statMod.getHealth();
hpTF.setText(String.valueOf(healthI[0]));
magicTF.setText(String.valueOf(healthI[1]));
staminaTF.setText(String.valueOf(healthI[2]));
// Both item lists and their quest vectors are cleared first and then rebuilt together. Each item
// adds either its QuestMod or an empty string at the same index, as Create Creature expects.
creatureEquipped.removeAll();
vecSetQuestEquipped.removeAllElements();
creatureUnequipped.removeAll();
vecSetQuestUnequipped.removeAllElements();
Vector moreStuff = co.unequippedVec;
for(int i=0;i<moreStuff.size();i++){
ItemMod iMod = (ItemMod)moreStuff.elementAt(i);
creatureUnequipped.add(iMod.getItemName());

if(iMod.isQuest()){
QuestMod qModT = iMod.getQuest();
vecSetQuestUnequipped.addElement(qModT);}
else
vecSetQuestUnequipped.addElement("");}


// A randomly equipped creature has no equipped items stored, so only the checkbox is set.
if(co.randomEquip)
randomEquip.setState(true);

else{
randomEquip.setState(false);
moreStuff = co.equipMod.getEquipped();
for(int i=0;i<moreStuff.size();i++){
ItemMod iMod = (ItemMod)moreStuff.elementAt(i);
creatureEquipped.add(iMod.getItemName());

if(iMod.isQuest()){
QuestMod qModT = iMod.getQuest();
vecSetQuestEquipped.addElement(qModT);}
else
vecSetQuestEquipped.addElement("");}}




// An alignment value that matches none of the three constants leaves the radios as they were.
int intTPersonalityMods = co.personMod.alignmentI;

if(intTPersonalityMods == ABPersonality.EVIL)
cbg.setSelectedCheckbox(evilCB);
else if(intTPersonalityMods == ABPersonality.NEUTRAL)
cbg.setSelectedCheckbox(neutralCB);
else if(intTPersonalityMods == ABPersonality.GOOD)
cbg.setSelectedCheckbox(goodCB);

// Shop entries are turned back from Object[3] (quantity, ItemMod, position) into the editor's
// Object[2] of item name and quantity. On the next save that item name is used as the file name to
// load from the items folder.
shopItemVec.removeAllElements();
if(co.isShopKeeper){

shopName = co.shopName;
for(int i=0;i<co.shopVec.size();i++){

Object[] objShop = (Object[])co.shopVec.elementAt(i);

Object[] objShopStr = new Object[2];
objShopStr[0] = ((ItemMod)objShop[1]).getItemName();
objShopStr[1] = objShop[0];
shopItemVec.addElement(objShopStr);}}//end if(co.isShopKeeper)


// Role flags and beneficial picks are copied straight back; the beneficial vectors become the
// loaded creature's own objects.
cbBanker.setState(co.isBanker());
cbQuestManager.setState(co.isQuestManager());
cbInvincible.setState(co.isInvincible());
vecBeneficialSkills = co.getBeneficialSkills();
vecBeneficialSpells = co.getBeneficialSpells();
// The quest points field shows whatever getQuestPointsKill returns; a value below 1 counts as none
// on the next save.
questPointsTF.setText(String.valueOf(co.getQuestPointsKill()));

// stratBodyName ends with the body name plus the seven-character size suffix. Dropping the
// directory gives strCreatureBody again, and dropping the suffix gives the name to select in the
// body list. Selecting it in code fires no item event, so the preview is not reloaded.
String strAni = co.stratBodyName;
strAni = strAni.substring(strAni.lastIndexOf('/')+1);
strCreatureBody = strAni;
String strTrimmed = strAni.substring(0, strAni.length()-7);
String[] creatureBodyArray = creatureBodyList.getItems();

for(int i=0;i<creatureBodyArray.length;i++){
if(creatureBodyArray[i].equals(strTrimmed)){
creatureBodyList.select(i);
break;}}



}//end else if(strCommand.equals("Load Creature"))


}//end actionPerformed(ActionEvent e)

/**
 * Modal picker that shows a List supplied by the caller. The caller reads that list's selection
 * after show returns, unless cancelIt is set. Pressing Okay with nothing selected keeps the dialog
 * open.
 */
class ListDialog extends Dialog implements ActionListener{



List thList;


Button doneB = new Button("Okay");
Button cancelB = new Button("Cancel");


volatile boolean cancelIt = false;


ListDialog(Frame father, List lT){

// Modal with an empty title, so show blocks the caller until dispose runs.
super(father, "", true);

thList = lT;
add("Center", lT);
Panel p9 = new Panel();
p9.add(doneB);
doneB.addActionListener(this);
p9.add(cancelB);
cancelB.addActionListener(this);
add("South", p9);

Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
setLocation(screenSize.width/4, screenSize.height/4);
setSize(screenSize.width/2, screenSize.height/2);}


public void actionPerformed(ActionEvent evt){

String strCMD = evt.getActionCommand();

if(strCMD.equals("Okay")){
if(thList.getSelectedIndex() == -1)
return;}

else if(strCMD.equals("Cancel")){
cancelIt = true;}

dispose();

}//end actionPerformed(ActionEvent evt)

}//end class ListDialog





/**
 * Modal message box with one Okay button. It is built either from a single string or from a Vector
 * shown as one label per element, and is sized and placed from the frame's screenDim.
 */
class MessageDialog extends Dialog implements ActionListener{

Button btnOkay = new Button("Okay");

MessageDialog(Frame father, String title, String message){
super(father, title, true);
add("Center", new Label(message));
Panel p1 = new Panel();
p1.add(btnOkay);
btnOkay.addActionListener(this);
add("South", p1);
setLocation(screenDim.width/4,
screenDim.height/3);
setSize(screenDim.width/2,
screenDim.height/3);
}//end MessageDialog(Frame father, String title, String message)


/**
 * Vector form: each element becomes one line through String.valueOf, in a grid with one row per
 * element.
 */
MessageDialog(Frame father, String title, Vector displayVec){

super(father, title, true);
Panel p1 = new Panel();
p1.setLayout(new GridLayout(displayVec.size(), 1));
for(int i=0;i<displayVec.size();i++)
p1.add( new Label(String.valueOf( displayVec.elementAt(i) ) ) );
add("North", p1);
add("Center", new Label(""));
Panel p2 = new Panel();
p2.add(btnOkay);
btnOkay.addActionListener(this);
add("South", p2);

setLocation(screenDim.width/4,
screenDim.height/3);
setSize(screenDim.width/2,
screenDim.height/3);

}//end MessageDialog(Frame father, String title, Vector displayVec)


public void actionPerformed(ActionEvent evt){
Object obj = evt.getSource();
if(obj == btnOkay)
dispose();}//end actionPerformed(ActionEvent evt)


}//end class MessageDialog










/**
 * Modal confirm box. Callers check isCanceled after show returns; the confirm button sets the flag
 * to false and Cancel sets it to true.
 */
class ConfirmInputDialog extends Dialog implements ActionListener{

Button btnEnter = new Button("Confirm Action");
Button btnCancel = new Button("Cancel");
volatile boolean blnCancel = false;

ConfirmInputDialog(Frame father, String title, String message){

super(father, title, true);
add("North", new Label(message));
add("Center", new Label(""));
Panel p1 = new Panel();
p1.add(btnEnter);
btnEnter.addActionListener(this);
p1.add(btnCancel);
btnCancel.addActionListener(this);
add("South", p1);
setLocation(screenDim.width/4,
screenDim.height/3);
setSize(screenDim.width/2,
screenDim.height/3);}//end ConfirmInputDialog(Frame father, String title, String message)


public boolean isCanceled(){
return blnCancel;}//end isCanceled()

public void actionPerformed(ActionEvent e){
Object obj = e.getSource();

if(obj == btnEnter){

blnCancel = false;
dispose();}

else if(obj == btnCancel){

blnCancel = true;
dispose();}


}//end actionPerformed(ActionEvent e)

}//end class ConfirmInputDialog








/**
 * Modal prompt for one line of text. Enter refuses an empty field and keeps the dialog open.
 * Cancel sets the flag, so callers check isCanceled before using getInputText.
 */
class TextInputDialog extends Dialog implements ActionListener{

TextField txtInput = new TextField();
Button btnEnter = new Button("Enter Text");
Button btnCancel = new Button("Cancel");
String strInput = "";
volatile boolean blnCancel = false;

TextInputDialog(Frame father, String title, String message){

super(father, title, true);

Panel p1 = new Panel();
p1.setLayout(new GridLayout(1, 2));
p1.add( new Label(message) );
p1.add(txtInput);
add("North", p1);
add("Center", new Label(""));
Panel p2 = new Panel();
p2.add(btnEnter);
btnEnter.addActionListener(this);
p2.add(btnCancel);
btnCancel.addActionListener(this);
add("South", p2);

setLocation(screenDim.width/4,
screenDim.height/3);
setSize(screenDim.width/2,
screenDim.height/3);}//end TextInputDialog(Frame father, String title, String message)

public String getInputText(){
return strInput;}//end getInputText()


public boolean isCanceled(){
return blnCancel;}//end isCanceled()


public void actionPerformed(ActionEvent evt){
Object obj = evt.getSource();
// The text is saved before the empty check, but an empty entry only sets a hint, pauses three
// seconds, clears the field and leaves the dialog open.
if(obj == btnEnter){
strInput = txtInput.getText();
if(strInput.length() == 0){
txtInput.setText("Enter text here.");
try{Thread.sleep(3000);}
catch(Exception e){}
txtInput.setText("");
return;}
blnCancel = false;
dispose();}
else if(obj == btnCancel){
blnCancel = true;
dispose();}}//end actionPerformed(ActionEvent evt)

}//end class TextInputDialog








/**
 * Edits the advantage and disadvantage name lists. The accepted lists start from the frame's
 * vectors and are written back only when Done is pressed, replacing the vectors' contents.
 */
class AdvantageDialog extends Dialog implements ActionListener{



List advList = new List(3);


Button acceptAdv = new Button("Accept Advantage");
Button removeAdv = new Button("Remove Advantage");

List disadvList = new List(3);


Button acceptDisadv = new Button("Accept Disadvantage");
Button removeDisadv = new Button("Remove Disadvantage");

List acceptedAdvList = new List(3);
List acceptedDisadvList = new List(3);

Button doneB = new Button("Done");


AdvantageDialog(Frame father){

super(father, "Advantage/Disadvantage", true);
Panel p7 = new Panel();
p7.setLayout(new BorderLayout());
Panel p8 = new Panel();
p8.setLayout(new GridLayout(4, 1));
Panel p9 = new Panel();
p9.setLayout(new BorderLayout());
p9.add("North", new Label("Available Advantages:"));
p9.add("Center", advList);
for(int i=0;i<AdvantageMod.excepStr.length;i++)
advList.add(AdvantageMod.excepStr[i]);
Panel p10 = new Panel();
p10.setLayout(new GridLayout(2, 1));
p10.add(acceptAdv);
acceptAdv.addActionListener(this);
p10.add(removeAdv);
removeAdv.addActionListener(this);
p9.add("South", p10);
p8.add(p9);
p9 = new Panel();
p9.setLayout(new BorderLayout());
p9.add("North", new Label("Available Disadvantages:"));
p9.add("Center", disadvList);
for(int i=0;i<DisadvantageMod.excepStr.length;i++)
disadvList.add(DisadvantageMod.excepStr[i]);
p10 = new Panel();
p10.setLayout(new GridLayout(2, 1));
p10.add(acceptDisadv);
acceptDisadv.addActionListener(this);
p10.add(removeDisadv);
removeDisadv.addActionListener(this);
p9.add("South", p10);
p8.add(p9);
p9 = new Panel();
p9.setLayout(new BorderLayout());
p9.add("North", new Label("Accepted Advantages:"));
p9.add("Center", acceptedAdvList);
// Accepted lists start with the names already held by the frame, so reopening the dialog continues
// from the last Done.
for(int i=0;i<advantageVec.size();i++)
acceptedAdvList.add(String.valueOf(advantageVec.elementAt(i)));
p8.add(p9);
p9 = new Panel();
p9.setLayout(new BorderLayout());
p9.add("North", new Label("Accepted Disadvantages:"));
p9.add("Center", acceptedDisadvList);
for(int i=0;i<disadvantageVec.size();i++)
acceptedDisadvList.add(String.valueOf(disadvantageVec.elementAt(i)));
p8.add(p9);
p7.add("Center", p8);
add("Center", p7);
add("South", doneB);
doneB.addActionListener(this);

setLocation(0, 0);
setSize(screenDim.width,
screenDim.height - 40);





}//end AdvantageDialog(Frame father)



public void actionPerformed(ActionEvent evt){
String strCMD = evt.getActionCommand();

// An advantage is refused without a message if its opposing disadvantage is already accepted, or
// if it is already in the accepted list. Two opposing pairs are checked; the disadvantage branch
// checks the same pairs from the other side.
if(strCMD.equals("Accept Advantage")){
int selectI = advList.getSelectedIndex();
if(selectI == -1)return;
String strChoice = advList.getItem(selectI);

if(strChoice.equals("Incredible movement endurance")){
String[] strDisadvArray = acceptedDisadvList.getItems();
for(int i=0;i<strDisadvArray.length;i++){
if(strDisadvArray[i].equals("Terrible movement endurance"))
return;}}

if(strChoice.equals("Mountain survivalist")){
String[] strDisadvArray = acceptedDisadvList.getItems();
for(int i=0;i<strDisadvArray.length;i++){
if(strDisadvArray[i].equals("Afraid of hills"))
return;}}






String[] strArray = acceptedAdvList.getItems();
for(int i=0;i<strArray.length;i++){
if(strChoice.equals(strArray[i]))
return;}
acceptedAdvList.add(strChoice);}

else if(strCMD.equals("Remove Advantage")){
// Removal affects only the dialog's list; the frame's vectors change only on Done.
int selectI = acceptedAdvList.getSelectedIndex();
if(selectI == -1)return;
String strChoice = acceptedAdvList.getItem(selectI);
acceptedAdvList.remove(selectI);}

else if(strCMD.equals("Accept Disadvantage")){
int selectI = disadvList.getSelectedIndex();
if(selectI == -1)return;
String strDisadvChoice = disadvList.getItem(selectI);

if(strDisadvChoice.equals("Terrible movement endurance")){
String[] strArray = acceptedAdvList.getItems();
for(int i=0;i<strArray.length;i++){
if(strArray[i].equals("Incredible movement endurance"))
return;}}

if(strDisadvChoice.equals("Afraid of hills")){
String[] strArray = acceptedAdvList.getItems();
for(int i=0;i<strArray.length;i++){
if(strArray[i].equals("Mountain survivalist"))
return;}}


String[] strArray = acceptedDisadvList.getItems();
for(int i=0;i<strArray.length;i++){
if(strDisadvChoice.equals(strArray[i]))
return;}
acceptedDisadvList.add(strDisadvChoice);}

else if(strCMD.equals("Remove Disadvantage")){
int selectI = acceptedDisadvList.getSelectedIndex();
if(selectI == -1)return;
String strChoice = acceptedDisadvList.getItem(selectI);
acceptedDisadvList.remove(selectI);}

else if(strCMD.equals("Done")){
// Copies the final lists into the frame's vectors and closes; this is the only branch that writes
// the edits back.
String[] strArrayA = acceptedAdvList.getItems();
String[] strArrayD = acceptedDisadvList.getItems();
advantageVec.removeAllElements();
disadvantageVec.removeAllElements();
for(int i=0;i<strArrayA.length;i++)
advantageVec.addElement(strArrayA[i]);
for(int i=0;i<strArrayD.length;i++)
disadvantageVec.addElement(strArrayD[i]);
dispose();}


}//end actionPerformed(ActionEvent evt)

}//end class AdvantageDialog































/**
 * Edits the shop name and stock. Rows in shopItemList stay at the same indexes as the frame's
 * shopItemVec, which the dialog changes directly, so additions and removals take effect without
 * Done.
 */
class ShopDialog extends Dialog implements ActionListener{



TextField shopNameTF = new TextField();
Button nameShop = new Button("Set Shop Name");
TextField quantityTF = new TextField();
List shopItemList = new List(5);
List availableItemList = new List(5);
Button doneB = new Button("Done");
Button addShopItem = new Button("Add Item");
Button removeShopItem = new Button("Remove Item");


ShopDialog(Frame father){

super(father, "Shop Dialog", true);

// The available items are a sorted copy of the frame's item file names.
int selectCount = itemsSelList.getItemCount();
String[] itemsList = new String[selectCount];
for(int i=0;i<selectCount;i++)
itemsList[i] = itemsSelList.getItem(i);
Arrays.sort(itemsList);
for(int i=0;i<itemsList.length;i++)
availableItemList.add(itemsList[i]);
Panel p1 = new Panel();
p1.setLayout(new GridLayout(1, 3));
p1.add(new Label("Shop Name:"));
p1.add(shopNameTF);
p1.add(nameShop);
nameShop.addActionListener(this);
add("North", p1);
p1 = new Panel();
p1.setLayout(new GridLayout(2, 1));
Panel p2 = new Panel();
p2.setLayout(new BorderLayout());
p2.add("North", new Label("Shop Items:"));
p2.add("Center", shopItemList);
// Existing stock rows show the item file name from element 0 of each entry, in vector order.
for(int i=0;i<shopItemVec.size();i++){
Object[] objShop = (Object[])shopItemVec.elementAt(i);
shopItemList.add(String.valueOf(objShop[0]));}
p2.add("South", removeShopItem);
removeShopItem.addActionListener(this);
p1.add(p2);
p2 = new Panel();
p2.setLayout(new BorderLayout());
p2.add("North", new Label("Available Items:"));
p2.add(availableItemList);
p1.add(p2);
add("Center", p1);
p1 = new Panel();
p1.setLayout(new GridLayout(3, 1));
p2 = new Panel();
p2.setLayout(new GridLayout(1, 2));
p2.add( new Label("Quantity(digits only, -1=unlimited):") );
p2.add(quantityTF);
p1.add(p2);
p1.add(addShopItem);
addShopItem.addActionListener(this);
p1.add(doneB);
doneB.addActionListener(this);
add("South", p1);

setLocation(0, 0);
setSize(screenDim.width,
screenDim.height - 40);

}//end ShopDialog(Frame father)


public void actionPerformed(ActionEvent evt){
String strCommand = evt.getActionCommand();



if(strCommand.equals("Done")){
dispose();
//end if(strCommand.equals("Done"))



}else if(strCommand.equals("Add Item")){

int selectIndex = availableItemList.getSelectedIndex();
if(selectIndex == -1)return;


// Quantity must be present, parse as an integer, and be either positive or -1; 0 and other
// negatives are refused. Each failure sets a message in the field, pauses three seconds and then
// restores the text.
String strQuantity = quantityTF.getText();
if(strQuantity.length() == 0){
quantityTF.setText("Quantity required.");
try{Thread.sleep(3000);}
catch(Exception exce){}
quantityTF.setText("");
return;}

int quantityI = -1;
try{quantityI = Integer.parseInt(strQuantity);}
catch(Exception excee){
quantityTF.setText("Quantity must be digits only.");
try{Thread.sleep(3000);}
catch(Exception exceI){}
quantityTF.setText(strQuantity);
return;}


if(quantityI < 1 && quantityI != -1){
quantityTF.setText("Quantity must be positive or -1.");
try{Thread.sleep(3000);}
catch(Exception exceI){}
quantityTF.setText(strQuantity);
return;}

String[] choiceStrArray = shopItemList.getItems();

// An item can be stocked only once; the check compares file names.
for(int i=0;i<choiceStrArray.length;i++){

if(choiceStrArray[i].equals(availableItemList.getItem(selectIndex))){

quantityTF.setText("Error. Shop already has that item.");
try{Thread.sleep(3000);}
catch(Exception exceI){}
quantityTF.setText(strQuantity);
return;}}


// The shopItemVec entry and the list row are added together so their indexes match.
Object[] objShopInventory = new Object[2];
objShopInventory[0] = availableItemList.getItem(selectIndex);
objShopInventory[1] = new Integer(quantityI);
shopItemVec.addElement(objShopInventory);
shopItemList.add(availableItemList.getItem(selectIndex));

//end else if(strCommand.equals("Add Item"))

}else if(strCommand.equals("Remove Item")){
// Removes the same index from the list and the vector, keeping them paired.
int selectIndex = shopItemList.getSelectedIndex();
if(selectIndex == -1)return;
shopItemList.remove(selectIndex);
shopItemVec.removeElementAt(selectIndex);
//end else if(strCommand.equals("Remove Item"))



}else if(strCommand.equals("Set Shop Name")){
// The name is taken only when Set Shop Name is pressed. The field starts empty even when a name is
// already set, so pressing it without typing clears the name.
shopName = shopNameTF.getText();
//end else if(strCommand.equals("Set Shop Name"))

}


}//end actionPerformed(ActionEvent evt)



}//end class ShopDialog






















/**
 * Edits the creature's combat behaviors. It lists the skills and spells whose effect ID is
 * DAMAGEAFFECT, shows the selected one's details, and adds a BehaviorMod with a use percentage and
 * a target shape. Rows in lstSkillSpell mirror behaviorVec by index.
 */
class SkillSpellDialog extends Dialog implements ActionListener, ItemListener{





List lstSkillSpell = new List(5);
Button btnRemoveSkillSpell = new Button("Remove Skill/Spell");


List lstAvailableSkill = new List(5);
Button btnAddSkill = new Button("Add Skill");

List lstAvailableSpell = new List(5);
Button btnAddSpell = new Button("Add Spell");

TextField txtPercentage = new TextField();
TextArea txtDetails = new TextArea(7, 100);
Button btnDone = new Button("Done");


CheckboxGroup cbg = new CheckboxGroup();
Checkbox cbSingle = new Checkbox("Single", cbg, true);
Checkbox cbRay = new Checkbox("Ray", cbg, false);
Checkbox cbCone = new Checkbox("Cone", cbg, false);
Checkbox cbArea = new Checkbox("Area", cbg, false);






SkillSpellDialog(Frame father){

super(father, "Skill/Spell Dialog", true);

// Rows for existing behaviors join name, percentage and target type with ": ", the same format
// used when adding.
for(int i=0;i<behaviorVec.size();i++){
BehaviorMod bMod = (BehaviorMod)behaviorVec.elementAt(i);

if(bMod.isSkill()){
SkillMod sm = bMod.getSkill();
lstSkillSpell.add(sm.skillName+": "+String.valueOf(bMod.getPercentage())+": "+bMod.getTargetTypeString() );}
else{
SpellMod sm = bMod.getSpell();
lstSkillSpell.add(sm.spellName+": "+String.valueOf(bMod.getPercentage())+": "+bMod.getTargetTypeString() );}

}//end for()



try{

// Every file in skills, and then in spells, is deserialized. One unreadable file, or a missing
// folder, stops the scan at that point and leaves the lists partly filled.
File skillContainer = new File("skills");
File[] skillContentsArray = skillContainer.listFiles();


for(int i=0;i<skillContentsArray.length;i++){
SkillMod sm;

ObjectInputStream ois = new ObjectInputStream(new FileInputStream( skillContentsArray[i] ) );
sm = (SkillMod)ois.readObject();
ois.close();

if(sm.cAff.getID() == CharAffect.DAMAGEAFFECT)
lstAvailableSkill.add(sm.skillName);}//end for()



File spellContainer = new File("spells");
File[] spellContentsArray = spellContainer.listFiles();

for(int i=0;i<spellContentsArray.length;i++){
SpellMod sm;

ObjectInputStream ois = new ObjectInputStream(new FileInputStream( spellContentsArray[i] ) );
sm = (SpellMod)ois.readObject();
ois.close();

if(sm.cAff.getID() == CharAffect.DAMAGEAFFECT)
lstAvailableSpell.add(sm.spellName);}//end for()



}//end try()
catch(Exception exc){exc.printStackTrace();}




Panel p4 = new Panel();//left column
p4.setLayout(new GridLayout(3,1));

Panel p5 = new Panel();//p4[0]
p5.setLayout(new BorderLayout());
p5.add("North", new Label("Skills/Spells Added:"));
p5.add("Center", lstSkillSpell);
p5.add("South", btnRemoveSkillSpell);
btnRemoveSkillSpell.addActionListener(this);
p4.add(p5);

Panel p6 = new Panel();//p4[1]
p6.setLayout(new BorderLayout());
p6.add("North", new Label("Available Skills:"));
p6.add("Center", lstAvailableSkill);
lstAvailableSkill.addItemListener(this);
p6.add("South", btnAddSkill);
btnAddSkill.addActionListener(this);
p4.add(p6);

p6 = new Panel();//p4[2]
p6.setLayout(new BorderLayout());
p6.add("North", new Label("Available Spells:"));
p6.add("Center", lstAvailableSpell);
lstAvailableSpell.addItemListener(this);
p6.add("South", btnAddSpell);
btnAddSpell.addActionListener(this);
p4.add(p6);

add("Center", p4);


Panel p9 = new Panel();//right column
p9.setLayout(new BorderLayout());

Panel p10 = new Panel();//p9[0]
p10.setLayout(new GridLayout(3,1));

Panel p7 = new Panel();//p10[0]
p7.setLayout(new BorderLayout());
p7.add("West", new Label("Percentage: "));
p7.add("Center", txtPercentage);
p10.add(p7);

p7 = new Panel();//p10[1]
p7.setLayout(new GridLayout(1,4));
p7.add(cbSingle);
p7.add(cbRay);
p7.add(cbCone);
p7.add(cbArea);
p10.add(p7);

p10.add(new Label("Details:"));


p9.add("North", p10);//end p10[0]

p9.add("Center", txtDetails);


Panel p8 = new Panel();//p9[2]
p8.add(btnDone);
btnDone.addActionListener(this);

p9.add("South", p8);//end p9[2]

add("South", p9);//end p9[]//end right column



setLocation(0, 0);
setSize(screenDim.width,
screenDim.height - 40);

}//end SkillSpellDialog(Frame father)



/**
 * Shows details for the clicked skill or spell. The file is opened by the displayed name, which is
 * the object's skillName or spellName, so this works only where the file name matches that name.
 */
public void itemStateChanged(ItemEvent evt){
Object obj = evt.getSource();


if(obj == lstAvailableSkill){

int selectIndex = lstAvailableSkill.getSelectedIndex();
if(selectIndex == -1)return;

try{
String strFileSep = System.getProperty("file.separator");
File choiceFile = new File("skills"+strFileSep+lstAvailableSkill.getItem(selectIndex));

ObjectInputStream ois = new ObjectInputStream(new FileInputStream(choiceFile));
SkillMod sm = (SkillMod)ois.readObject();
ois.close();

txtDetails.setText(sm.getDetails());}

catch(Exception e){e.printStackTrace();}//end catch(Exception e)

}//end if()



else if(obj == lstAvailableSpell){


int selectIndex = lstAvailableSpell.getSelectedIndex();
if(selectIndex == -1)return;

try{
String strFileSep = System.getProperty("file.separator");
File choiceFile = new File("spells"+strFileSep+lstAvailableSpell.getItem(selectIndex));

ObjectInputStream ois = new ObjectInputStream(new FileInputStream(choiceFile));
SpellMod sm = (SpellMod)ois.readObject();
ois.close();

txtDetails.setText(sm.getDetails());}

catch(Exception e){e.printStackTrace();}//end catch(Exception e)

}//end else if()



}//end itemStateChanged(ItemEvent evt)



public void actionPerformed(ActionEvent evt){

Object obj = evt.getSource();

// Removing a row also removes the behavior at the same index.
if(obj == btnRemoveSkillSpell){

int selectIndex = lstSkillSpell.getSelectedIndex();
if(selectIndex == -1)return;

lstSkillSpell.remove(selectIndex);
behaviorVec.removeElementAt(selectIndex);

}




else if(obj == btnAddSkill){

int selectIndex = lstAvailableSkill.getSelectedIndex();
if(selectIndex == -1)return;


// Percentage must parse as a double from 0.0 to 1.0 inclusive, such as 0.25. Empty or out-of-range
// input sets a message, pauses, restores the text and stops.
String strPercentage = txtPercentage.getText();
if(strPercentage.length() == 0){
txtPercentage.setText("Percentage required.");
try{Thread.sleep(3000);}
catch(Exception exce){}
txtPercentage.setText("");
return;}

double percentageD = 0.0;
try{percentageD = Double.valueOf(strPercentage);}
catch(Exception eex){
txtPercentage.setText("Real number from 0.0 to 1.0 required.");
try{Thread.sleep(4000);}
catch(Exception exceI){}
txtPercentage.setText(strPercentage);
return;}

if(percentageD < 0.0 || percentageD > 1.0){
txtPercentage.setText("Real number from 0.0 to 1.0 required.");
try{Thread.sleep(4000);}
catch(Exception exceI){}
txtPercentage.setText(strPercentage);
return;}

try{
String strFileSep = System.getProperty("file.separator");
File choiceFile = new File("skills"+strFileSep+lstAvailableSkill.getItem(selectIndex));

ObjectInputStream ois = new ObjectInputStream(new FileInputStream(choiceFile));
SkillMod sm = (SkillMod)ois.readObject();
ois.close();

// The damage-effect check is repeated on the freshly read file. The target type comes from the
// selected radio, with Single selected at start.
if(sm.cAff.getID() == CharAffect.DAMAGEAFFECT){

int targetType = -1;
if(cbSingle.getState())targetType = BehaviorMod.TARGET_TYPE_SINGLE;
else if(cbRay.getState())targetType = BehaviorMod.TARGET_TYPE_RAY;
else if(cbCone.getState())targetType = BehaviorMod.TARGET_TYPE_CONE;
else if(cbArea.getState())targetType = BehaviorMod.TARGET_TYPE_AREA;
BehaviorMod bMod = new BehaviorMod(sm, percentageD, targetType);
behaviorVec.addElement(bMod);
lstSkillSpell.add(sm.skillName+": "+String.valueOf(percentageD)+": "+bMod.getTargetTypeString() );}}

catch(Exception e){e.printStackTrace();}

//end else if(obj == btnAddSkill)
}




else if(obj == btnAddSpell){

// The spell branch mirrors the skill branch but reads from the spells folder.
int selectIndex = lstAvailableSpell.getSelectedIndex();
if(selectIndex == -1)return;


String strPercentage = txtPercentage.getText();
if(strPercentage.length() == 0){
txtPercentage.setText("Percentage required.");
try{Thread.sleep(3000);}
catch(Exception exce){}
txtPercentage.setText("");
return;}

double percentageD = 0.0;
try{percentageD = Double.valueOf(strPercentage);}
catch(Exception eex){
txtPercentage.setText("Real number from 0.0 to 1.0 required.");
try{Thread.sleep(4000);}
catch(Exception exceI){}
txtPercentage.setText(strPercentage);
return;}

if(percentageD < 0.0 || percentageD > 1.0){
txtPercentage.setText("Real number from 0.0 to 1.0 required.");
try{Thread.sleep(4000);}
catch(Exception exceI){}
txtPercentage.setText(strPercentage);
return;}

try{
String strFileSep = System.getProperty("file.separator");
File choiceFile = new File("spells"+strFileSep+lstAvailableSpell.getItem(selectIndex));

ObjectInputStream ois = new ObjectInputStream(new FileInputStream(choiceFile));
SpellMod sm = (SpellMod)ois.readObject();
ois.close();

if(sm.cAff.getID() == CharAffect.DAMAGEAFFECT){

int targetType = -1;
if(cbSingle.getState())targetType = BehaviorMod.TARGET_TYPE_SINGLE;
else if(cbRay.getState())targetType = BehaviorMod.TARGET_TYPE_RAY;
else if(cbCone.getState())targetType = BehaviorMod.TARGET_TYPE_CONE;
else if(cbArea.getState())targetType = BehaviorMod.TARGET_TYPE_AREA;
BehaviorMod bMod = new BehaviorMod(sm, percentageD, targetType);
behaviorVec.addElement(bMod);
lstSkillSpell.add(sm.spellName+": "+String.valueOf(percentageD)+": "+bMod.getTargetTypeString() );

}}

catch(Exception e){e.printStackTrace();}



//end else if(obj == btnAddSpell)
}


else if(obj == btnDone){
dispose();}//end else if()



}//end actionPerformed(ActionEvent evt)





}//end class SkillSpellDialog

































/**
 * Assigns quests to equipped items. The left list copies creatureEquipped in order, so its index
 * is also the index into vecSetQuestEquipped. The quest list follows questVec in order, so its
 * index selects the QuestMod to store.
 */
class SetQuestItemsEquippedDialog extends Dialog implements ActionListener, ItemListener{

List lstEquipped = new List(5);
List lstQuests = new List(5);
TextField questNameTF = new TextField();
TextField questIDTF = new TextField();
TextField questPointsTF = new TextField();
TextField questLevelTF = new TextField();
Button btnSetQuest = new Button("Set Quest");
Button btnUnsetQuest = new Button("Unset Quest");
Button btnDone = new Button("Done");


SetQuestItemsEquippedDialog(Frame f){

super(f, "Set Quest Items Equipped Dialog", true);

int valTemp = creatureEquipped.getItemCount();

for(int i=0;i<valTemp;i++)
lstEquipped.add(creatureEquipped.getItem(i));

for(int i=0;i<questVec.size();i++)
lstQuests.add(((QuestMod)questVec.elementAt(i)).getQuestName());

Panel p11 = new Panel();
p11.setLayout(new GridLayout(1,2));
Panel p12 = new Panel();
p12.setLayout(new BorderLayout());
p12.add("North", new Label("Equipped Items:"));
p12.add("Center", lstEquipped);
p11.add(p12);

p12 = new Panel();
p12.setLayout(new BorderLayout());
p12.add("North", new Label("Quests:"));
p12.add("Center", lstQuests);
lstQuests.addItemListener(this);
p11.add(p12);

add("Center", p11);

p12 = new Panel();
p12.setLayout(new GridLayout(5,1));
Panel p13 = new Panel();
p13.setLayout(new GridLayout(1,2));
p13.add(new Label("Quest Name:"));
p13.add(questNameTF);
p12.add(p13);

p13 = new Panel();
p13.setLayout(new GridLayout(1,2));
p13.add(new Label("Quest ID:"));
p13.add(questIDTF);
p12.add(p13);

p13 = new Panel();
p13.setLayout(new GridLayout(1,2));
p13.add(new Label("Quest Points:"));
p13.add(questPointsTF);
p12.add(p13);

p13 = new Panel();
p13.setLayout(new GridLayout(1,2));
p13.add(new Label("Quest Level:"));
p13.add(questLevelTF);
p12.add(p13);

p13 = new Panel();
p13.add(btnSetQuest);
btnSetQuest.addActionListener(this);
p13.add(btnUnsetQuest);
btnUnsetQuest.addActionListener(this);
p13.add(btnDone);
btnDone.addActionListener(this);
p12.add(p13);

add("South", p12);



setLocation(screenDim.width/4, screenDim.height/4);
setSize(screenDim.width/2, screenDim.height/2);




}//end SetQuestItemsEquippedDialog(Frame f)


public void actionPerformed(ActionEvent evt){
Object obj = evt.getSource();

if(obj == btnSetQuest){
int selectIndex = lstEquipped.getSelectedIndex();
if(selectIndex == -1)return;
int selectQ = lstQuests.getSelectedIndex();
if(selectQ == -1)return;
// Stores the QuestMod object itself; Unset puts back the empty string that means no quest. Changes
// are immediate, and Done only closes.
vecSetQuestEquipped.setElementAt(questVec.elementAt(selectQ), selectIndex);}



else if(obj == btnUnsetQuest){
int selectIndex = lstEquipped.getSelectedIndex();
if(selectIndex == -1)return;
vecSetQuestEquipped.setElementAt("", selectIndex);}

else if(obj == btnDone)
dispose();



}//end actionPerformed(ActionEvent evt)




/**
 * Clicking a quest fills the four fields with its name, ID, worth and level for display; nothing
 * reads those fields back.
 */
public void itemStateChanged(ItemEvent evt){

int selectIndex = lstQuests.getSelectedIndex();

if(selectIndex == -1)return;
QuestMod qm = (QuestMod)questVec.elementAt(selectIndex);
questNameTF.setText(qm.getQuestName());
questIDTF.setText(String.valueOf(qm.getQuestID()));
questPointsTF.setText(String.valueOf(qm.getWorth()));
questLevelTF.setText(String.valueOf(qm.getLevel()));

}//end itemStateChanged(ItemEvent evt)





}//end class SetQuestItemsEquippedDialog

























/**
 * Same as the equipped version, but works on creatureUnequipped and vecSetQuestUnequipped.
 */
class SetQuestItemsUnequippedDialog extends Dialog implements ActionListener, ItemListener{

List lstUnequipped = new List(5);
List lstQuests = new List(5);
TextField questNameTF = new TextField();
TextField questIDTF = new TextField();
TextField questPointsTF = new TextField();
TextField questLevelTF = new TextField();
Button btnSetQuest = new Button("Set Quest");
Button btnUnsetQuest = new Button("Unset Quest");
Button btnDone = new Button("Done");


SetQuestItemsUnequippedDialog(Frame f){

super(f, "Set Quest Items Unequipped Dialog", true);

int valTemp = creatureUnequipped.getItemCount();

for(int i=0;i<valTemp;i++)
lstUnequipped.add(creatureUnequipped.getItem(i));

for(int i=0;i<questVec.size();i++)
lstQuests.add(((QuestMod)questVec.elementAt(i)).getQuestName());

Panel p11 = new Panel();
p11.setLayout(new GridLayout(1,2));
Panel p12 = new Panel();
p12.setLayout(new BorderLayout());
p12.add("North", new Label("Unequipped Items:"));
p12.add("Center", lstUnequipped);
p11.add(p12);

p12 = new Panel();
p12.setLayout(new BorderLayout());
p12.add("North", new Label("Quests:"));
p12.add("Center", lstQuests);
lstQuests.addItemListener(this);
p11.add(p12);

add("Center", p11);

p12 = new Panel();
p12.setLayout(new GridLayout(5,1));
Panel p13 = new Panel();
p13.setLayout(new GridLayout(1,2));
p13.add(new Label("Quest Name:"));
p13.add(questNameTF);
p12.add(p13);

p13 = new Panel();
p13.setLayout(new GridLayout(1,2));
p13.add(new Label("Quest ID:"));
p13.add(questIDTF);
p12.add(p13);

p13 = new Panel();
p13.setLayout(new GridLayout(1,2));
p13.add(new Label("Quest Points:"));
p13.add(questPointsTF);
p12.add(p13);

p13 = new Panel();
p13.setLayout(new GridLayout(1,2));
p13.add(new Label("Quest Level:"));
p13.add(questLevelTF);
p12.add(p13);

p13 = new Panel();
p13.add(btnSetQuest);
btnSetQuest.addActionListener(this);
p13.add(btnUnsetQuest);
btnUnsetQuest.addActionListener(this);
p13.add(btnDone);
btnDone.addActionListener(this);
p12.add(p13);

add("South", p12);



setLocation(screenDim.width/4, screenDim.height/4);
setSize(screenDim.width/2, screenDim.height/2);




}//end SetQuestItemsUnequippedDialog(Frame f)


public void actionPerformed(ActionEvent evt){
Object obj = evt.getSource();

if(obj == btnSetQuest){
int selectIndex = lstUnequipped.getSelectedIndex();
if(selectIndex == -1)return;
int selectQ = lstQuests.getSelectedIndex();
if(selectQ == -1)return;
// Written at the index the item has in creatureUnequipped, because the left list was copied from
// it in order.
vecSetQuestUnequipped.setElementAt(questVec.elementAt(selectQ), selectIndex);}



else if(obj == btnUnsetQuest){
int selectIndex = lstUnequipped.getSelectedIndex();
if(selectIndex == -1)return;
vecSetQuestUnequipped.setElementAt("", selectIndex);}

else if(obj == btnDone)
dispose();



}//end actionPerformed(ActionEvent evt)




public void itemStateChanged(ItemEvent evt){

int selectIndex = lstQuests.getSelectedIndex();

if(selectIndex == -1)return;
QuestMod qm = (QuestMod)questVec.elementAt(selectIndex);
questNameTF.setText(qm.getQuestName());
questIDTF.setText(String.valueOf(qm.getQuestID()));
questPointsTF.setText(String.valueOf(qm.getWorth()));
questLevelTF.setText(String.valueOf(qm.getLevel()));

}//end itemStateChanged(ItemEvent evt)




}//end class SetQuestItemsUnequippedDialog



















/**
 * Preview surface for the body image. picImage stays null until initializePCanv runs, and paint
 * draws nothing until then.
 */
class PictureCanvas extends Canvas{

BufferedImage picImage;

public void paint(Graphics g){

if(picImage != null)
g.drawImage(picImage, 0, 0, this);

}//end paint(Graphics g)


/**
 * Sizes the buffer to the canvas's current size, so it must run after layout gives the canvas a
 * non-zero size. The buffer keeps that size if the canvas is resized later.
 */
public void initializePCanv(){

picImage = new BufferedImage(getSize().width, getSize().height, BufferedImage.TYPE_INT_RGB);



repaint();

}//end initializePCanv()





/**
 * Asks for one eighth of the screen width and the body list's current height, so the preview sits
 * beside the list at the same height.
 */
public Dimension getPreferredSize(){

Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
return new Dimension(d.width/8, creatureBodyList.getSize().height);
}//end getPreferredSize()




}//end class PictureCanvas





















/**
 * Edits conversationHash as a tree addressed by path. The path field holds the current node key,
 * the label its creature line, and the list its character replies. Adding a reply creates a child
 * keyed path->reply, whose creature line is the Creature Response text and whose only reply is
 * "Back". Removing a reply prunes that child and all its descendants.
 */
class TalkerDialog extends Dialog implements ActionListener{

Button btnSetConversationInit = new Button("Set Conversation Initializer");
TextField txtConversationPath = new TextField();
Label lblCreatureTalk = new Label("");
TextArea txtCreatureTalk = new TextArea(5, 100);

List lstCharacterTalk = new List(5);
TextField txtCharacterTalk = new TextField();
Button btnAddCharacterTalk = new Button("Add Character Talk");
Button btnRemoveCharacterTalk = new Button("Remove Character Talk");

Button btnNavigateForward = new Button("Navigate Forward");
Button btnNavigateBackward = new Button("Navigate Backward");

Button btnClose = new Button("Close");






TalkerDialog(Frame father){

super(father, "Conversation Dialog", true);

txtConversationPath.setEditable(false);


// Opens at the root when a conversation exists; otherwise everything starts empty and the
// initializer must be set first.
if(conversationInit.length() > 0){

lblCreatureTalk.setText(conversationInit);
txtConversationPath.setText(conversationInit);

Vector vecTempT = (Vector)(((Object[])conversationHash.get(conversationInit))[1]);

for(int i=0;i<vecTempT.size();i++)
lstCharacterTalk.add((String)vecTempT.elementAt(i));}


Panel p1 = new Panel();//upper panel of talker dialog
p1.setLayout(new BorderLayout());

Panel p2 = new Panel();//upper panel of talker dialog[0]
p2.setLayout(new GridLayout(2,1));

Panel p3 = new Panel();//upper panel of talker dialog[0,0]

p3.setLayout(new BorderLayout());
p3.add("West", new Label("Conversation Path:"));
p3.add("Center", txtConversationPath);
p2.add(p3);

p3 = new Panel();//upper panel of talker dialog[0,1]
p3.setLayout(new BorderLayout());
p3.add("West", new Label("Creature Talk:"));
p3.add("Center", lblCreatureTalk);
p2.add(p3);

p1.add("North", p2);//upper panel of talker dialog[0]


p2 = new Panel();//upper panel of talker dialog[1]
p2.setLayout(new BorderLayout());
p2.add("West", new Label("Creature Response:"));
p2.add("Center", txtCreatureTalk);
p1.add("Center", p2);//upper panel of talker dialog[1]

add("North", p1);//upper panel of talker dialog

p1 = new Panel();//lower panel of talker dialog
p1.setLayout(new BorderLayout());
p1.add("North", new Label("Character Talk:"));
p1.add("Center", lstCharacterTalk);

p2 = new Panel();//lower panel of talker dialog[0]
p2.setLayout(new GridLayout(6,1));

p3 = new Panel();//lower panel of talker dialog[0, 0]

p3.setLayout(new BorderLayout());
p3.add("West", new Label("Character Response:"));
p3.add("Center", txtCharacterTalk);
p2.add(p3);

p2.add(btnSetConversationInit);
btnSetConversationInit.addActionListener(this);

p2.add(btnAddCharacterTalk);
btnAddCharacterTalk.addActionListener(this);

p2.add(btnRemoveCharacterTalk);
btnRemoveCharacterTalk.addActionListener(this);

p2.add(btnNavigateForward);
btnNavigateForward.addActionListener(this);

p2.add(btnNavigateBackward);
btnNavigateBackward.addActionListener(this);

p1.add("South", p2);//lower panel of talker dialog[0]

add("Center", p1);//lower panel of talker dialog

p1 = new Panel();//button panel of talker dialog
p1.add(btnClose);
btnClose.addActionListener(this);

add("South", p1);

setLocation(0, 0);
setSize(screenDim.width,
screenDim.height - 40);

}//end TalkerDialog(Frame father)



public void actionPerformed(ActionEvent evt){
Object oEvt = evt.getSource();

// Adding needs both texts. A reply may not contain "->", because that string separates path steps
// in the keys, and may not be exactly "Back", which is reserved as the return option on child
// nodes.
if(oEvt == btnAddCharacterTalk){

String strCreatureTalk = txtCreatureTalk.getText();

if(strCreatureTalk.length() == 0){
txtCreatureTalk.setText("Creature talk required.");
try{Thread.sleep(3000);}
catch(Exception ex){}
txtCreatureTalk.setText("");
return;}


String strTalkT = txtCharacterTalk.getText();

if(strTalkT.length() == 0){
txtCharacterTalk.setText("Character talk required.");
try{Thread.sleep(3000);}
catch(Exception ex){}
txtCharacterTalk.setText("");
return;}

if(strTalkT.indexOf("->") != -1){

txtCharacterTalk.setText("Character talk can't contain \"->\".");
try{Thread.sleep(3000);}
catch(Exception exI){}
txtCharacterTalk.setText(strTalkT);
return;}

if(strTalkT.equals("Back")){

txtCharacterTalk.setText("Character talk can't contain \"Back\".");
try{Thread.sleep(3000);}
catch(Exception exI){}
txtCharacterTalk.setText(strTalkT);
return;}


String strConversationPath = txtConversationPath.getText();


// Replies can be added only once a root exists, and adding is refused silently at a path whose
// last step is Back.
if(strConversationPath.length() == 0){

txtCharacterTalk.setText("Conversation must be initialized first.");
try{Thread.sleep(3000);}
catch(Exception exI){}
txtCharacterTalk.setText(strTalkT);
return;}

int lastArrowI = strConversationPath.lastIndexOf("->");
if(lastArrowI != -1){
if(strConversationPath.substring(lastArrowI+2).equals("Back"))
return;}


// The reply is appended to the current node's reply vector in the map and to the visible list,
// then the child node is stored. For example, with root "Hello", adding "Hi" with creature
// response "Welcome" adds "Hi" to Hello's replies and stores "Hello->Hi" as {"Welcome", ["Back"]}.
Vector vecTempT = (Vector)(((Object[])conversationHash.get(strConversationPath))[1]);
vecTempT.addElement(strTalkT);
lstCharacterTalk.add(strTalkT);


String strPathT = strConversationPath+"->"+strTalkT;

Object[] objTalk = new Object[2];
objTalk[0] = strCreatureTalk;

Vector vecT = new Vector();
vecT.addElement("Back");

objTalk[1] = vecT;
conversationHash.put(strPathT, objTalk);//end btnAddCharacterTalk conditional body




}else if(oEvt == btnRemoveCharacterTalk){

// Back cannot be removed. The reply is dropped from the node's vector (first match only) and from
// the list.
int selectChar = lstCharacterTalk.getSelectedIndex();
if(selectChar == -1)return;

String strChar = lstCharacterTalk.getItem(selectChar);

if(strChar.equals("Back"))return;


String strConversationPath = txtConversationPath.getText();


if(strConversationPath.length() == 0){

String strTalkT = txtCharacterTalk.getText();
txtCharacterTalk.setText("Conversation must be initialized first.");
try{Thread.sleep(3000);}
catch(Exception exI){}
txtCharacterTalk.setText(strTalkT);
return;}//end if()


Vector vecTempT = (Vector)(((Object[])conversationHash.get(strConversationPath))[1]);


for(int i=0;i<vecTempT.size();i++)
if(((String)vecTempT.elementAt(i)).equals(strChar)){
vecTempT.removeElementAt(i);
break;}

String strPathT = strConversationPath+"->"+lstCharacterTalk.getItem(selectChar);

lstCharacterTalk.remove(selectChar);


// Keys are collected first and removed after the loop, because removing from the Hashtable while
// iterating its entry set would throw ConcurrentModificationException. Matching needs the exact
// child key or the child key plus "->", so removing "Hi" under "Hello" also drops "Hello->Hi->Bye"
// but keeps the sibling "Hello->Hi there".
Vector vecRemovedHashKeys = new Vector();

Set setHashEntryPairs = conversationHash.entrySet();
Iterator iterHashEntryPairs = setHashEntryPairs.iterator();

while(iterHashEntryPairs.hasNext()){
Map.Entry hashEntry = (Map.Entry)iterHashEntryPairs.next();
String strKey = (String)hashEntry.getKey();

if(strKey.equals(strPathT) || strKey.startsWith(strPathT+"->"))
vecRemovedHashKeys.addElement(strKey);}


for(int i=0;i<vecRemovedHashKeys.size();i++)
conversationHash.remove(vecRemovedHashKeys.elementAt(i));

return;}





else if(oEvt == btnSetConversationInit){

// Setting the initializer wipes the whole map and starts a new root, keyed by the creature text,
// with no replies. An empty text creates no root, so conversationInit becomes empty and nothing
// can be added until it is set again.
String strCreatureTalk = txtCreatureTalk.getText();


if(strCreatureTalk.indexOf("->") != -1){
txtCreatureTalk.setText("Creature talk init can't contain \"->\".");
try{Thread.sleep(3000);}
catch(Exception exI){}
txtCreatureTalk.setText(strCreatureTalk);
return;}


if(strCreatureTalk.equals("Back")){
txtCreatureTalk.setText("Creature talk init can't contain \"Back\".");
try{Thread.sleep(3000);}
catch(Exception exI){}
txtCreatureTalk.setText(strCreatureTalk);
return;}



conversationHash.clear();
conversationInit = strCreatureTalk;
lstCharacterTalk.removeAll();
lblCreatureTalk.setText(strCreatureTalk);
txtConversationPath.setText(strCreatureTalk);

if(strCreatureTalk.length() > 0){

Object[] objTalk = new Object[2];
objTalk[0] = strCreatureTalk;
objTalk[1] = new Vector();
conversationHash.put(strCreatureTalk, objTalk);}//end btnSetConversationInit conditional body

}else if(oEvt == btnNavigateForward){

// Moves to the selected reply's node by appending "->reply" to the path, then shows that node's
// creature line and replies. Back is ignored here; Navigate Backward is how to go up.
int selectChar = lstCharacterTalk.getSelectedIndex();
if(selectChar == -1)return;

String strChar = lstCharacterTalk.getItem(selectChar);

if(strChar.equals("Back"))return;


String strConversationPath = txtConversationPath.getText();

strConversationPath += "->"+lstCharacterTalk.getItem(selectChar);


txtConversationPath.setText(strConversationPath);

Object[] objTalk = (Object[])(conversationHash.get(strConversationPath));
lblCreatureTalk.setText((String)objTalk[0]);
Vector vecT = (Vector)objTalk[1];

lstCharacterTalk.removeAll();
for(int i=0;i<vecT.size();i++){
lstCharacterTalk.add((String)vecT.elementAt(i));}//end btnNavigateForward conditional body





}else if(oEvt == btnNavigateBackward){

String strConversationPath = txtConversationPath.getText();

// Going back strips the last "->" step, so "Hello->Hi->Bye" becomes "Hello->Hi". At the root there
// is no arrow and nothing changes.
int lastArrowI = strConversationPath.lastIndexOf("->");

if(lastArrowI != -1){

strConversationPath = strConversationPath.substring(0, lastArrowI);
txtConversationPath.setText(strConversationPath);

Object[] objTalk = (Object[])(conversationHash.get(strConversationPath));
lblCreatureTalk.setText((String)objTalk[0]);
Vector vecT = (Vector)objTalk[1];

lstCharacterTalk.removeAll();
for(int i=0;i<vecT.size();i++){
lstCharacterTalk.add((String)vecT.elementAt(i));}}//end btnNavigateBackward conditional body


}else if(oEvt == btnClose){

dispose();}//end else if()



}//end actionPerformed(ActionEvent evt)




}//end class TalkerDialog


























/**
 * Multi-select picker over the file names in the skills and spells folders. The caller reads
 * getSelectedItems from lstSkills and lstSpells after show returns, unless cancelIt is set.
 */
class BeneficialSkillsNSpellsDialog extends Dialog implements ActionListener{








List lstSkills, lstSpells;
Button btnSetSkillsNSpells = new Button("Set Skills and Spells");
Button btnCancel = new Button("Cancel");


volatile boolean cancelIt = false;





BeneficialSkillsNSpellsDialog(Frame father){

super(father, "Set Beneficial Skills and Spells Dialog", true);

lstSkills = new List(5);
lstSpells = new List(5);
lstSkills.setMultipleMode(true);
lstSpells.setMultipleMode(true);


// Both folders must exist: File.list returns null for a missing folder, and sorting null throws
// here.
String[] skillContentsArray = new File("skills").list();
Arrays.sort(skillContentsArray);

for(int i=0;i<skillContentsArray.length;i++)
lstSkills.add(skillContentsArray[i]);

String[] spellContentsArray = new File("spells").list();
Arrays.sort(spellContentsArray);

for(int i=0;i<spellContentsArray.length;i++)
lstSpells.add(spellContentsArray[i]);

Panel p1 = new Panel();
p1.setLayout(new GridLayout(1,2));
Panel p2 = new Panel();
p2.setLayout(new BorderLayout());
p2.add("North", new Label("Skills:"));
p2.add("Center", lstSkills);
p1.add(p2);

p2 = new Panel();
p2.setLayout(new BorderLayout());
p2.add("North", new Label("Spells:"));
p2.add("Center", lstSpells);
p1.add(p2);

add("Center", p1);

p1 = new Panel();
p1.add(btnSetSkillsNSpells);
btnSetSkillsNSpells.addActionListener(this);
p1.add(btnCancel);
btnCancel.addActionListener(this);

add("South", p1);

setLocation(screenDim.width/4,
screenDim.height/4);
setSize(screenDim.width/2,
screenDim.height/2);


}//end BeneficialSkillsNSpellsDialog(Frame father)




/**
 * Either button closes the dialog; only the flag tells the caller which one was used.
 */
public void actionPerformed(ActionEvent evt){
Object obj = evt.getSource();
if(obj == btnSetSkillsNSpells){
cancelIt = false;
dispose();}
else if(obj == btnCancel){
cancelIt = true;
dispose();}}//end actionPerformed(ActionEvent evt)









}//end class BeneficialSkillsNSpellsDialog


}//end class CreatureBuilder
