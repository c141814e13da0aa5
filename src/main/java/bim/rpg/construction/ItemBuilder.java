/*
 * Builds game item files through an AWT window. The user picks one of four kinds with a radio
 * group: plain item, weapon, armor or food. They fill in the matching form, and Create serializes
 * an ItemMod, ABWeapon, ABArmor or ABFood with ObjectOutputStream into an items folder. Load does
 * the reverse: it deserializes a chosen file and pushes its values back into the forms, the radio
 * group and the builder's shared fields. Those shared fields are edited through modal inner
 * dialogs that write straight into the enclosing frame, and Create reads them. They hold advantage
 * and disadvantage vectors wrapped by one WeightedAdvantage, a skill or spell affect with its
 * charges, and the composite and component name vectors. The selPan field records which form sits
 * in the window's center and must stay in step with the panel actually added there.
 */
package bim.rpg.construction;

import bim.rpg.strategy.ABArmor;
import bim.rpg.strategy.ABFood;
import bim.rpg.strategy.ABWeapon;
import bim.rpg.strategy.AdvantageMod;
import bim.rpg.strategy.DisadvantageMod;
import bim.rpg.strategy.ItemMod;
import bim.rpg.strategy.SkillMod;
import bim.rpg.strategy.SpellMod;
import bim.rpg.strategy.TServeReceive;
import bim.rpg.strategy.WeightedAdvantage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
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
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

/**
 * Window that is the action listener for each of its own buttons and the item listener for the
 * four kind checkboxes. The dialogs are non-static inner classes, so they can read and overwrite
 * this frame's fields directly instead of returning values.
 */
class ItemBuilder extends Frame implements ActionListener, ItemListener
{
	/**
	 * Radio group for the four kind checkboxes, so only one is checked at a time. Its current
	 * selection is what itemStateChanged uses to decide which form to swap into the Center slot.
	 */
	CheckboxGroup cbg = new CheckboxGroup();
	Checkbox itemCB = new Checkbox("Item", cbg, true);
	Checkbox weaponCB = new Checkbox("Weapon", cbg, false);
	Checkbox armorCB = new Checkbox("Armor", cbg, false);
	Checkbox foodCB = new Checkbox("Food", cbg, false);
	/**
	 * Index of the form currently in the Center slot: 0 item, 1 weapon, 2 armor, 3 food. Create
	 * picks its branch from this value, not from the checkboxes, so every panel swap must update
	 * it. The frame starts with itemPan shown and selPan 0, matching the Item box that is checked
	 * at construction.
	 */
	int selPan = 0;
	Panel itemPan = new Panel();
	TextField itemNameTF = new TextField();
	TextField itemIDTF = new TextField();
	TextField itemWeightTF = new TextField();
	TextField itemVolumeTF = new TextField();
	TextField itemValueTF = new TextField();
	TextField itemRequiredLevelTF = new TextField();
	
	Panel weaponPan = new Panel();
	TextField weaponNameTF = new TextField();
	TextField weaponIDTF = new TextField();
	TextField weaponWeightTF = new TextField();
	TextField weaponVolumeTF = new TextField();
	Choice weaponSizeChoice = new Choice();
	TextField weaponValueTF = new TextField();
	TextField weaponRequiredLevelTF = new TextField();
	Choice weaponTypeChoice = new Choice();
	TextField weaponReachTF = new TextField();
	TextField weaponDamageLowTF = new TextField();
	TextField weaponDamageHighTF = new TextField();
	/**
	 * Multi-select list of the two hand positions a weapon can be equipped in. Create refuses a
	 * weapon with no row selected here.
	 */
	List weaponEquipList = new List(2);
	
	Panel armorPan = new Panel();
	TextField armorNameTF = new TextField();
	TextField armorIDTF = new TextField();
	TextField armorWeightTF = new TextField();
	TextField armorVolumeTF = new TextField();
	Choice armorSizeChoice = new Choice();
	TextField armorValueTF = new TextField();
	TextField armorRequiredLevelTF = new TextField();
	TextField armorPierceTF = new TextField();
	TextField armorSlashTF = new TextField();
	TextField armorBashTF = new TextField();
	TextField armorDodgeTF = new TextField();
	/**
	 * Multi-select list of armor slots. Create refuses armor with no row selected, and Load clears
	 * and reselects rows from the stored locations.
	 */
	List armorEquipList = new List(4);
	
	Panel foodPan = new Panel();
	TextField foodNameTF = new TextField();
	TextField foodIDTF = new TextField();
	TextField foodWeightTF = new TextField();
	TextField foodVolumeTF = new TextField();
	TextField foodValueTF = new TextField();
	TextField foodRequiredLevelTF = new TextField();
	TextField foodNourishmentTicksTF = new TextField();
	
	/**
	 * Lives in the shared bottom panel, so one flag applies to whichever kind is being built.
	 * Create copies it into the item and Load restores it.
	 */
	Checkbox cbIsTemporary = new Checkbox("Is Temporary", false);	
	Button createB = new Button("Create Item");
	
	/**
	 * Skill the item grants, set by SetSkillDialog or Load. SetSkillDialog nulls affectSpell
	 * whenever it sets this, and SetSpellDialog does the reverse, so at most one of the two is
	 * non-null at a time. Create checks the skill first.
	 */
	SkillMod affectSkill;
	Button btnSetSkill = new Button("Set Skill");
	SpellMod affectSpell;
	Button btnSetSpell = new Button("Set Spell");
	/**
	 * Charges stored with whichever affect is set. Both set dialogs accept only values of 1 or
	 * more, and their Cancel buttons reset it to 0.
	 */
	long lngAffectCharges = 0;
	/**
	 * Names edited in place by ListSetDialog and handed to the item by Create. Load replaces this
	 * reference with the loaded item's own vector, and the same holds for vecComponents below.
	 * Later edits then go into the loaded item's vectors.
	 */
	Vector vecComposites = new Vector();
	Button btnSetComposites = new Button("Set Composites");
	Vector vecComponents = new Vector();
	Button btnSetComponents = new Button("Set Components");	
	
	List itemAdvList = new List(2);
	List itemDisadvList = new List(2);
	Button addAdvB = new Button("Add Advantage");
	Button removeAdvB = new Button("Remove Advantage");
	Button addDisadvB = new Button("Add Disadvantage");
	Button removeDisadvB = new Button("Remove Disadvantage");
	/**
	 * When non-null, Create and Load take the items folder from the file part of its serverBase
	 * URL instead of the working directory.
	 */
	TServeReceive thContext;
	
	/*
	** Possible advantages surrounded and deligated by a dialog box
	** Possible disadvantages surrounded and deligated by a dialog box
	*/
	List possibleAdvList = new List(5);
	/**
	 * Like possibleAdvList above, this is filled once in the constructor and reused by every
	 * dialog. Each new Advantage or Disadvantage dialog adds the same List component, which AWT
	 * moves into the newest container. A row selected in an earlier dialog is therefore still
	 * selected in the next one.
	 */
	List possibleDisadvList = new List(5);
	/**
	 * advVec and disadvVec are the vectors given to wAdv below, and itemAdvList and itemDisadvList
	 * display them, row i describing element i. Each add, remove and load changes a vector and its
	 * list together so the indices stay aligned. The vectors are cleared and refilled rather than
	 * reassigned, so they remain the objects wAdv was constructed with.
	 */
	Vector advVec = new Vector();
	Vector disadvVec = new Vector();
	/**
	 * One WeightedAdvantage instance is passed to every item Create builds during this session.
	 * Create calls recalculate on it just before writing.
	 */
	WeightedAdvantage wAdv = new WeightedAdvantage(advVec, disadvVec);
	/**
	 * Scratch slot that the Advantage dialog overwrites with a fresh AdvantageMod on Select; the
	 * -1 values are only its starting contents. actionPerformed appends whatever is here once the
	 * dialog closes without Cancel. currentDisadv plays the same role for disadvantages.
	 */
	AdvantageMod currentAdv = new AdvantageMod(new Integer(-1), new Integer(-1));
	DisadvantageMod currentDisadv = new DisadvantageMod(new Integer(-1), new Integer(-1));
        
	Button loadB = new Button("Load Item");
        
	/**
	 * Runs the builder standalone with a null context, so items are read from and written to an
	 * items folder under the working directory. The constructor already sizes the frame to the
	 * full screen; this then shrinks its height by 40 pixels before showing it.
	 */
	public static void main(String args[])
	{
            ItemBuilder ib = new ItemBuilder(null);
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            ib.setSize(dim.width, dim.height-40);
            ib.setVisible(true);
	}
	
	/**
	 * Sets up no panels, listeners or list contents. Only the one-argument constructor produces a
	 * working window.
	 */
	ItemBuilder()
	{
		
	}
	
	/**
	 * Lays out the frame with its default BorderLayout: kind checkboxes North, the current form
	 * Center, and the temporary flag, advantage lists and action buttons South. All four forms are
	 * built here, but only itemPan is added, matching selPan 0 and the checked Item box.
	 */
	ItemBuilder(TServeReceive thContext)
	{
            addWindowListener(new WindowAdapter()
            {
                // Closing the window ends the whole JVM, whether or not a server context was
                // supplied.
                public void windowClosing(WindowEvent we)
                {
                    System.exit(0);
                }
            });
            
            // A new ARGB image starts fully transparent, so the frame gets a blank 1x1 icon.
            BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            setIconImage(img);
            
            if(thContext != null)
            {
                this.thContext = thContext;
            }
            
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            setSize(dim.width, dim.height);
            
            initializePans();
            
            weaponEquipList.setMultipleMode(true);
            weaponEquipList.add("Holding Right");
            weaponEquipList.add("Holding Left");

            armorEquipList.setMultipleMode(true);
            // Starts at 1, so entry 0 of EQUIPLOCATIONMAP is not offered and rows 0 to 11 hold
            // entries 1 to 12. For example, the first row stands for location 1 and the twelfth
            // for location 12. Create and Load apply this off-by-one mapping when converting
            // between rows and stored locations.
            for(int i=1; i<13; i++)
            {
                armorEquipList.add(ItemMod.EQUIPLOCATIONMAP[i]);
            }

            // One row of four radio checkboxes. Each checkbox reports to itemStateChanged, which
            // swaps forms.
            Panel top = new Panel();
            top.setLayout(new GridLayout(1, 4));
            top.add(itemCB);
            itemCB.addItemListener(this);
            top.add(weaponCB);
            weaponCB.addItemListener(this);
            top.add(armorCB);
            armorCB.addItemListener(this);
            top.add(foodCB);
            foodCB.addItemListener(this);
            
            add("North", top);
            add("Center", itemPan);
            
            Panel bottom = new Panel();
            bottom.setLayout(new BorderLayout());
            Panel isTempPan = new Panel();
            isTempPan.setLayout(new BorderLayout());
            isTempPan.add("West", new Label("Item Is Temporary:"));
            isTempPan.add("Center", cbIsTemporary);
            bottom.add("North", isTempPan);

            // Two stacked halves, each holding a list, a label and add/remove buttons wired to
            // actionPerformed: advantages on top, disadvantages below.
            Panel advantagesPan = new Panel();
            advantagesPan.setLayout(new GridLayout(2, 1));
            Panel advPan = new Panel();
            advPan.setLayout(new BorderLayout());
            advPan.add("North", new Label("Item Advantages:"));
            advPan.add("Center", itemAdvList);
            Panel advB = new Panel();
            advB.setLayout(new GridLayout(1, 2));
            advB.add(addAdvB);
            addAdvB.addActionListener(this);
            advB.add(removeAdvB);
            removeAdvB.addActionListener(this);
            advPan.add("South", advB);
            advantagesPan.add(advPan);
            Panel disadvPan = new Panel();
            disadvPan.setLayout(new BorderLayout());
            disadvPan.add("North", new Label("Item Disadvantages:"));
            disadvPan.add("Center", itemDisadvList);
            Panel disadvB = new Panel();
            disadvB.setLayout(new GridLayout(1, 2));
            disadvB.add(addDisadvB);
            addDisadvB.addActionListener(this);
            disadvB.add(removeDisadvB);
            removeDisadvB.addActionListener(this);
            disadvPan.add("South", disadvB);
            advantagesPan.add(disadvPan);
            bottom.add("Center", advantagesPan);

            // Three rows: the four set-dialog buttons in a 2x2 grid, then Create and Load.
            Panel bottomBottom = new Panel();
            bottomBottom.setLayout(new GridLayout(3, 1));
            Panel bbTop = new Panel();
            bbTop.setLayout(new GridLayout(2, 2));			
            bbTop.add(btnSetSkill);
            btnSetSkill.addActionListener(this);
            bbTop.add(btnSetSpell);
            btnSetSpell.addActionListener(this);
            bbTop.add(btnSetComposites);
            btnSetComposites.addActionListener(this);
            bbTop.add(btnSetComponents);
            btnSetComponents.addActionListener(this);
            bottomBottom.add(bbTop);
            
            bottomBottom.add(createB);
            createB.addActionListener(this);
            bottomBottom.add(loadB);
            loadB.addActionListener(this);
            
            bottom.add("South", bottomBottom);
            
            add("South", bottom);

            // Fills the pick lists with descriptions for type codes 0 to 28 and 0 to 26. A row's
            // index in these lists becomes the type stored in the AdvantageMod or DisadvantageMod
            // the dialogs create, so list order must match the type numbering used by
            // getDescription.
            for(int i=0; i<29; i++)
            {
                possibleAdvList.add(AdvantageMod.getDescription(i));
            }
            for(int i=0; i<27; i++)
            {
                possibleDisadvList.add(DisadvantageMod.getDescription(i));
            }
	}
	
	/**
	 * Builds all four forms once. They are then kept alive and swapped in and out of the Center
	 * slot, so text typed into a hidden form is still there when it is shown again.
	 */
	public void initializePans()
	{
            initializeItemPan();
            initializeWeaponPan();
            initializeArmorPan();
            initializeFoodPan();
	}
	
	/**
	 * Six label and field pairs in a 6x2 grid, filled left to right, so each label sits beside its
	 * field.
	 */
	public void initializeItemPan()
	{
		itemPan.setLayout(new GridLayout(6, 2));
		itemPan.add(new Label("Item Name:"));
		itemPan.add(itemNameTF);
		itemPan.add(new Label("Item ID:"));
		itemPan.add(itemIDTF);
		itemPan.add(new Label("Item Weight:"));
		itemPan.add(itemWeightTF);
		itemPan.add(new Label("Item Volume:"));
		itemPan.add(itemVolumeTF);
		itemPan.add(new Label("Item Value:"));
		itemPan.add(itemValueTF);
		itemPan.add(new Label("Item Level:"));
		itemPan.add(itemRequiredLevelTF);
	}
	
	/**
	 * Weapon form: an 11x2 grid of labeled fields and two choices on top, with the equip list
	 * filling the rest. The order of the type entries (Pierce 0, Slash 1, Bash 2) and size entries
	 * (Small 0 through Huge 3) matters. Create stores the selected index and Load selects by the
	 * stored number.
	 */
	public void initializeWeaponPan()
	{
		weaponPan.setLayout(new BorderLayout());
		
		/*
		** Weapon configuration panel,
		** top part of weaponPan.
		*/
		Panel confWeapPan = new Panel();
		confWeapPan.setLayout(new GridLayout(11, 2));
		
		confWeapPan.add(new Label("Weapon Name:"));
		confWeapPan.add(weaponNameTF);
		confWeapPan.add(new Label("Weapon ID:"));
		confWeapPan.add(weaponIDTF);
		confWeapPan.add(new Label("Weapon Weight:"));
		confWeapPan.add(weaponWeightTF);
		confWeapPan.add(new Label("Weapon Volume:"));
		confWeapPan.add(weaponVolumeTF);
		confWeapPan.add(new Label("Weapon Value:"));
		confWeapPan.add(weaponValueTF);
		confWeapPan.add(new Label("Weapon Level:"));
		confWeapPan.add(weaponRequiredLevelTF);
		confWeapPan.add(new Label("Weapon Size:"));
		confWeapPan.add(weaponSizeChoice);
		weaponSizeChoice.add("Small");
		weaponSizeChoice.add("Medium");
		weaponSizeChoice.add("Large");
		weaponSizeChoice.add("Huge");
		confWeapPan.add(new Label("Weapon Type:"));
		confWeapPan.add(weaponTypeChoice);
		weaponTypeChoice.add("Pierce");
		weaponTypeChoice.add("Slash");
		weaponTypeChoice.add("Bash");
		confWeapPan.add(new Label("Weapon Reach(Digits only):"));
		confWeapPan.add(weaponReachTF);
		confWeapPan.add(new Label("Low Damage(Digits only):"));
		confWeapPan.add(weaponDamageLowTF);
		confWeapPan.add(new Label("High Damage(Digits only):"));
		confWeapPan.add(weaponDamageHighTF);
		
		weaponPan.add("North", confWeapPan);
		
		/*
		** Equip location panel,
		** center part of weaponPan.
		*/
		Panel equipLocPan = new Panel();
		equipLocPan.setLayout(new BorderLayout());
		equipLocPan.add("North", new Label("Equip Locations:"));
		equipLocPan.add("Center", weaponEquipList);
		
		weaponPan.add("Center", equipLocPan);
	}
	
	/**
	 * Same layout as the weapon form. The four defense fields become the protect array in pierce,
	 * slash, bash, dodge order. The dodge label tells the user that an entry of 3 stands for a 3
	 * percent penalty.
	 */
	public void initializeArmorPan()
	{
		armorPan.setLayout(new BorderLayout());
		
		/*
		** Armor configuration panel,
		** top part of the armorPan.
		*/
		Panel confArmPan = new Panel();
		confArmPan.setLayout(new GridLayout(11, 2));
		
		confArmPan.add(new Label("Armor Name:"));
		confArmPan.add(armorNameTF);
		confArmPan.add(new Label("Armor ID:"));
		confArmPan.add(armorIDTF);
		confArmPan.add(new Label("Armor Weight:"));
		confArmPan.add(armorWeightTF);
		confArmPan.add(new Label("Armor Volume:"));
		confArmPan.add(armorVolumeTF);
		confArmPan.add(new Label("Armor Value:"));
		confArmPan.add(armorValueTF);
		confArmPan.add(new Label("Armor Level:"));
		confArmPan.add(armorRequiredLevelTF);
		confArmPan.add(new Label("Armor Size:"));
		confArmPan.add(armorSizeChoice);
		armorSizeChoice.add("Small");
		armorSizeChoice.add("Medium");
		armorSizeChoice.add("Large");
		armorSizeChoice.add("Huge");
		confArmPan.add(new Label("Pierce Defense(Digits only):"));
		confArmPan.add(armorPierceTF);
		confArmPan.add(new Label("Slash Defense(Digits only):"));
		confArmPan.add(armorSlashTF);
		confArmPan.add(new Label("Bash Defense(Digits only):"));
		confArmPan.add(armorBashTF);
		confArmPan.add(new Label("Dodge Penalty(\"3\"=-3 percent chance):"));
		confArmPan.add(armorDodgeTF);
		
		armorPan.add("North", confArmPan);
		
		/*
		** Equip location panel,
		** center part of armorPan.
		*/
		Panel equiLocPan = new Panel();
		equiLocPan.setLayout(new BorderLayout());
		equiLocPan.add("North", new Label("Equip Locations:"));
		equiLocPan.add("Center", armorEquipList);
		
		armorPan.add("Center", equiLocPan);
	}
	
        /**
         * Seven rows: the six fields shared with the other forms plus nourishment ticks, which
         * Create passes as the first ABFood constructor argument.
         */
        public void initializeFoodPan()
        {
            foodPan.setLayout(new GridLayout(7, 2));
            foodPan.add(new Label("Food Name:"));
            foodPan.add(foodNameTF);
            foodPan.add(new Label("Food ID:"));
            foodPan.add(foodIDTF);
            foodPan.add(new Label("Food Weight:"));
            foodPan.add(foodWeightTF);
            foodPan.add(new Label("Food Volume:"));
            foodPan.add(foodVolumeTF);
            foodPan.add(new Label("Food Value:"));
            foodPan.add(foodValueTF);
            foodPan.add(new Label("Food Level:"));
            foodPan.add(foodRequiredLevelTF);
            foodPan.add(new Label("Food Nourishment Ticks:"));
            foodPan.add(foodNourishmentTicksTF);
        }
        
	/**
	 * Dispatches on the action command, which for these AWT buttons is their label text, so
	 * renaming a button means changing the matching string here too. Branches that open a modal
	 * dialog block in show until it is disposed. They then read the result the dialog left in this
	 * frame's fields or in its own cancel flag.
	 */
	public void actionPerformed(ActionEvent ae)
	{
            String ac = ae.getActionCommand();
            
            if(ac.equals("Add Advantage"))
            {
                // Advantages can only be added while Weapon or Armor is checked. For Item and Food
                // the click is ignored, and itemStateChanged also clears existing entries when
                // switching to those kinds.
                if(weaponCB.getState() || armorCB.getState())
                {
                    AdvantageDialog dia = new AdvantageDialog(this);
                    dia.show();
                    if(dia.cancelIt)
                    {
                        return;
                    }
                }
                else
                {
                    return;
                }
                
                // Reached only after a non-cancelled dialog. Each Select builds a new
                // AdvantageMod, so entries in advVec are distinct objects. The vector and the
                // visible list grow together, keeping row i matched to element i.
                advVec.addElement(currentAdv);
                itemAdvList.add(AdvantageMod.getDescription(currentAdv.getTypeAd(), currentAdv.getValAd()));
            }
            
            else if(ac.equals("Remove Advantage"))
            {
                // The selected row is also the vector index because both were appended in the same
                // order. With nothing selected the click does nothing.
                int selected = itemAdvList.getSelectedIndex();
                if(selected!=-1)
                {
                    itemAdvList.remove(selected);
                    advVec.removeElementAt(selected);
                }
                else
                {
                    return;
                }
            }
            
            else if(ac.equals("Add Disadvantage"))
            {
                // Mirrors Add Advantage: Weapon or Armor must be checked, and a cancelled dialog
                // adds nothing.
                if(weaponCB.getState() || armorCB.getState())
                {
                    DisadvantageDialog dia = new DisadvantageDialog(this);
                    dia.show();
                    if(dia.cancelIt)
                    {
                        return;
                    }
                }
                else
                {
                    return;
                }

                disadvVec.addElement(currentDisadv);
                itemDisadvList.add(DisadvantageMod.getDescription(currentDisadv.getTypeDisad(), currentDisadv.getValDisad()));
            }
            
            else if(ac.equals("Remove Disadvantage"))
            {
                // Removes the same index from the list and from disadvVec so they stay aligned.
                int selected = itemDisadvList.getSelectedIndex();
                if(selected!=-1)
                {
                    itemDisadvList.remove(selected);
                    disadvVec.removeElementAt(selected);
                }
                else
                {
                    return;
                }
            }
			
            else if(ac.equals("Set Skill"))
            {
                // The dialog writes affectSkill, affectSpell and lngAffectCharges itself, so
                // nothing is read back here.
                SetSkillDialog ssd = new SetSkillDialog(this);
                ssd.show();
            }
            
            else if(ac.equals("Set Spell"))
            {
                SetSpellDialog ssd = new SetSpellDialog(this);
                ssd.show();
            }
			
            else if(ac.equals("Set Composites"))
            {
                // The dialog receives the live vector and, on Okay, empties and refills it in
                // place. Cancel leaves it as it was. The components branch below works the same
                // way.
                ListSetDialog lsd = new ListSetDialog(this, "Set Composites Dialog", vecComposites);
                lsd.show();
            }
			
            else if(ac.equals("Set Components"))
            {
                ListSetDialog lsd = new ListSetDialog(this, "Set Components Dialog", vecComponents);
                lsd.show();
            }
			
            else if(ac.equals("Create Item"))
            {
                try
                {
                    // Target folder is items under the working directory. With a server context it
                    // is the file part of serverBase plus a separator and items. For example, a
                    // serverBase whose file part is /srv/game gives /srv/game/ and then
                    // /srv/game/items, on a system whose separator is a slash.
                    File baseDir = new File("items");
                    String serverDir = "";
                    
                    if(thContext != null)
                    {
                        String sBase = new URL(thContext.serverBase).getFile();
                        String sep = System.getProperty("file.separator");
                        if(sBase.endsWith(sep) == false)
                        {
                            sBase += sep;
                        }
                        serverDir = sBase + "items";
                        baseDir = new File(serverDir);
                    }

                    String basePath = baseDir.getAbsolutePath();

                    // Creation stops without any message if the folder is missing, is not a
                    // directory or cannot be written. The folder is never created here.
                    if(baseDir.exists() == false)
                    {
                        return;
                    }
                    if(baseDir.isDirectory() == false)
                    {
                        return;
                    }
                    if(baseDir.canWrite() == false)
                    {
                        return;
                    }

                    // Default object that each kind branch below replaces before going on.
                    ItemMod baseMod = new ItemMod();

                    if(selPan == 0)
                    {
                        // Plain item branch checks the name first, then the optional ID, then the
                        // numeric fields. A restricted name is refused: a message is written into
                        // the name field, then after three seconds the typed name is put back and
                        // Create aborts.
                        String name = itemNameTF.getText();

                        if(isRestrictedName(name) == true)
                        {
                            itemNameTF.setText("Error. Restricted name.");
                            try
                            {
                                Thread.sleep(3000);
                            }catch(Exception e){}
                            itemNameTF.setText(name);
                            return;
                        }

                        // An empty ID field leaves the ID at -1. Any other text must parse as a
                        // long: 42 gives 42, while 4a2 shows the error and aborts.
                        long id = -1;
                        String sID = itemIDTF.getText();
                        if(sID.length() > 0)
                        {
                            try
                            {
                                id = Long.valueOf(sID);
                            }catch(Exception nfe)
                            {
                                itemIDTF.setText("Error. Item ID must be digits only.");
                                try
                                {
                                    Thread.sleep(3000);
                                }catch(Exception e){}
                                itemIDTF.setText(sID);
                                return;
                            }
                        }

                        // Blank or non-numeric weight, volume, value or level makes
                        // Integer.parseInt throw, and the outer catch prints the stack trace and
                        // returns without writing. A plain item gets an empty equip-location
                        // vector and size 0.
                        baseMod = new ItemMod(name, id, new Vector(),
                                Integer.parseInt(itemWeightTF.getText()),
                                Integer.parseInt(itemVolumeTF.getText()),
                                wAdv,
                                0,
                                Integer.parseInt(itemValueTF.getText()),
                                Integer.parseInt(itemRequiredLevelTF.getText()));
                    }
                    else if(selPan == 1)
                    {
                        // Weapon branch checks its numbers before the name and ID, returning
                        // silently on the first failure. Reach and low damage must be zero or
                        // more, and high damage at least the low damage. For example, low 2 and
                        // high 5 give assault {2, 5}, while low 5 and high 2 stop here.
                        int type = weaponTypeChoice.getSelectedIndex();
                        if(type == -1)
                        {
                            return;
                        }

                        int reach = Integer.parseInt(weaponReachTF.getText());
                        if(reach < 0)
                        {
                            return;
                        }

                        int min = Integer.parseInt(weaponDamageLowTF.getText());
                        if(min < 0)
                        {
                            return;
                        }

                        int max = Integer.parseInt(weaponDamageHighTF.getText());
                        if(max < min)
                        {
                            return;
                        }

                        int[] assault = new int[2];
                        assault[0] = min;
                        assault[1] = max;

                        // In multiple mode getSelectedIndexes gives every selected row, and at
                        // least one equip location is required.
                        int[] sIEL = weaponEquipList.getSelectedIndexes();
                        if(sIEL.length < 1)
                        {
                            return;
                        }
                        Vector equipLoc = new Vector(sIEL.length);
                        for(int j=0; j<sIEL.length; j++)
                        {
                            // Row 1, holding left, is stored as ItemMod.HOLDINGLEFT. Row 0,
                            // holding right, is stored as its row index, 0, so selecting both adds
                            // 0 and HOLDINGLEFT.
                            if(sIEL[j] == 1)
                            {
                                sIEL[j] = ItemMod.HOLDINGLEFT;
                            }

                            Integer LOC = new Integer(sIEL[j]);
                            equipLoc.addElement(LOC);
                        }

                        // Size is stored as the choice index, 0 Small through 3 Huge.
                        int size = weaponSizeChoice.getSelectedIndex();
                        if(size==-1)
                        {
                            return;
                        }

                        String name = weaponNameTF.getText();

                        if(isRestrictedName(name) == true)
                        {
                            weaponNameTF.setText("Error. Restricted name.");
                            try
                            {
                                Thread.sleep(3000);
                            }catch(Exception e){}
                            weaponNameTF.setText(name);
                            return;
                        }

                        long id = -1;
                        String sID = weaponIDTF.getText();
                        if(sID.length() > 0)
                        {
                            try
                            {
                                id = Long.valueOf(sID);
                            }catch(Exception nfe)
                            {
                                weaponIDTF.setText("Error. Weapon ID must be digits only.");
                                try
                                {
                                    Thread.sleep(3000);
                                }catch(Exception e){}
                                weaponIDTF.setText(sID);
                                return;
                            }
                        }

                        // Weapon type is the Pierce/Slash/Bash index and assault holds {low,
                        // high}. They go in together with the equip locations, size, the shared
                        // wAdv and the common numeric fields.
                        baseMod = new ABWeapon(type, reach, assault,
                                name, id, equipLoc,
                                Integer.parseInt(weaponWeightTF.getText()),
                                Integer.parseInt(weaponVolumeTF.getText()),
                                wAdv, size,
                                Integer.parseInt(weaponValueTF.getText()),
                                Integer.parseInt(weaponRequiredLevelTF.getText()));
                    }
                    else if(selPan == 2)
                    {
                        // Armor defenses are parsed into {pierce, slash, bash, dodge} with no
                        // range checks here. A non-numeric entry throws into the outer catch.
                        // Entering 4, 2, 1 and 3 gives {4, 2, 1, 3}.
                        int[] protect = new int[4];

                        protect[0] = Integer.parseInt(armorPierceTF.getText());
                        protect[1] = Integer.parseInt(armorSlashTF.getText());
                        protect[2] = Integer.parseInt(armorBashTF.getText());
                        protect[3] = Integer.parseInt(armorDodgeTF.getText());

                        int[] sIEL = armorEquipList.getSelectedIndexes();
                        if(sIEL.length < 1)
                        {
                            return;
                        }
                        Vector equipLoc = new Vector(sIEL.length);
                        for(int j=0; j<sIEL.length; j++)
                        {
                            // Stores EQUIPLOCATIONMAP positions rather than row indices, undoing
                            // the offset of the constructor's fill loop.
                            Integer LOC = new Integer(sIEL[j]+1);
                            equipLoc.addElement(LOC);
                        }

                        int size = armorSizeChoice.getSelectedIndex();
                        if(size == -1)
                        {
                            return;
                        }

                        String name = armorNameTF.getText();

                        if(isRestrictedName(name) == true)
                        {
                            armorNameTF.setText("Error. Restricted name.");
                            try
                            {
                                Thread.sleep(3000);
                            }catch(Exception e){}
                            armorNameTF.setText(name);
                            return;
                        }

                        long id = -1;
                        String sID = armorIDTF.getText();
                        if(sID.length() > 0)
                        {
                            try
                            {
                                id = Long.valueOf(sID);
                            }catch(Exception nfe)
                            {
                                armorIDTF.setText("Error. Armor ID must be digits only.");
                                try
                                {
                                    Thread.sleep(3000);
                                }catch(Exception e){}
                                armorIDTF.setText(sID);
                                return;
                            }
                        }

                        baseMod = new ABArmor(protect, name, id, equipLoc,
                                Integer.parseInt(armorWeightTF.getText()),
                                Integer.parseInt(armorVolumeTF.getText()),
                                wAdv, size,
                                Integer.parseInt(armorValueTF.getText()),
                                Integer.parseInt(armorRequiredLevelTF.getText()));
                    }
                    else if(selPan == 3)
                    {
                        // Food branch checks name and ID like the others. It has no equip
                        // locations and size 0, and nourishment ticks must parse as an int or the
                        // outer catch aborts.
                        String name = foodNameTF.getText();

                        if(isRestrictedName(name) == true)
                        {
                            foodNameTF.setText("Error. Restricted name.");
                            try
                            {
                                Thread.sleep(3000);
                            }catch(Exception e){}
                            foodNameTF.setText(name);
                            return;
                        }

                        long id = -1;
                        String sID = foodIDTF.getText();
                        if(sID.length() > 0)
                        {
                            try
                            {
                                id = Long.valueOf(sID);
                            }catch(Exception nfe)
                            {
                                foodIDTF.setText("Error. Food ID must be digits only.");
                                try
                                {
                                    Thread.sleep(3000);
                                }catch(Exception e){}
                                foodIDTF.setText(sID);
                                return;
                            }
                        }

                        baseMod = new ABFood(Integer.parseInt(foodNourishmentTicksTF.getText()),
                                name, id, new Vector(),
                                Integer.parseInt(foodWeightTF.getText()),
                                Integer.parseInt(foodVolumeTF.getText()),
                                wAdv, 0,
                                Integer.parseInt(foodValueTF.getText()),
                                Integer.parseInt(foodRequiredLevelTF.getText()));
                    }

                    /*
                    ** Implement affectSkill or affectSpell in the ItemMod
                    */
                    if(affectSkill != null)
                    {
                        // Affect type, object and charges are set together. Because the set
                        // dialogs never leave both affects non-null, at most one branch applies.
                        // With neither set, the item's affect is left as its constructor made it.
                        baseMod.setAffect(ItemMod.AFFECTSKILL);
                        baseMod.setAffectSkill(affectSkill);
                        baseMod.setAffectCharges(lngAffectCharges);
                    }
                    else if(affectSpell != null)
                    {
                        baseMod.setAffect(ItemMod.AFFECTSPELL);
                        baseMod.setAffectSpell(affectSpell);
                        baseMod.setAffectCharges(lngAffectCharges);
                    }

                    // Set after the kind-specific constructor, so composites, components and the
                    // temporary flag apply the same way to every kind.
                    baseMod.setItemComposites(vecComposites);
                    baseMod.setItemComponents(vecComponents);
                    baseMod.setIsTemporary(cbIsTemporary.getState());

                    // These checks run after the object is built and read the values back from it.
                    // A negative weight, volume or value stops creation silently.
                    if(baseMod.getItemWeight() < 0)
                    {
                        return;
                    }
                    if(baseMod.getItemVolume() < 0)
                    {
                        return;
                    }
                    if(baseMod.getItemValue() < 0)
                    {
                        return;
                    }

                    // wAdv is recalculated once, right before writing and after all edits to
                    // advVec and disadvVec, rather than on each add or remove.
                    wAdv.recalculate();

                    String sep = System.getProperty("file.separator");
                    String path = basePath;
                    if(path.endsWith(sep) == false)
                    {
                        path = path + sep;
                    }
                    // The item name becomes the file name inside the items folder. Any listed
                    // character, including the dot, rejects it, so Iron.Sword or a/b never reach
                    // the file system. The error text goes into whichever name field matches
                    // selPan, and after three seconds the name is restored.
                    String name = baseMod.getItemName();
                    char[] invalid = {'/', '\\', '?', '%',
                                    '*', ':', '|', '"', '<',
                                    '>', '.'};

                    for(int i=0; i<invalid.length; i++)
                    {
                        if(name.indexOf(invalid[i]) != -1)
                        {
                            if(selPan==0)
                            {
                                itemNameTF.setText("Error. Invalid characters in name.");
                                try
                                {
                                    Thread.sleep(3000);
                                }catch(Exception e){}
                                itemNameTF.setText(name);
                            }
                            else if(selPan==1)
                            {
                                weaponNameTF.setText("Error. Invalid characters in name.");
                                try
                                {
                                    Thread.sleep(3000);
                                }catch(Exception e){}
                                weaponNameTF.setText(name);
                            }
                            else if(selPan==2)
                            {
                                armorNameTF.setText("Error. Invalid characters in name.");
                                try
                                {
                                    Thread.sleep(3000);
                                }catch(Exception e){}
                                armorNameTF.setText(name);
                            }
                            else if(selPan==3)
                            {
                                foodNameTF.setText("Error. Invalid characters in name.");
                                try
                                {
                                    Thread.sleep(3000);
                                }catch(Exception e){}
                                foodNameTF.setText(name);
                            }
                            return;
                        }
                    }
                    // Path is folder, separator and name, with no extension. For example,
                    // /srv/game/items plus Dagger gives /srv/game/items/Dagger.
                    path += name;

                    File f = new File(path);

                    // An existing file is replaced only after the user confirms. Cancel returns
                    // without writing.
                    if(f.exists() == true)
                    {
                        ConfirmInputDialog cid = new ConfirmInputDialog(this, "Item File Already Exists Dialog",
                                "Do you want to confirm and overwrite item file?");

                        cid.show();

                        if(cid.isCanceled() == true)
                        {
                            return;
                        }
                    }
                    
                    // Java serialization writes the whole object graph reachable from baseMod. Any
                    // reachable class that is not Serializable makes writeObject throw, and the
                    // outer catch prints the exception.
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
                    oos.writeObject(baseMod);
                    oos.close();

                    // Modal, so the confirmation must be dismissed before the builder accepts more
                    // input.
                    MessageDialog md = new MessageDialog(this, "Item File Created Dialog", "Item \"" + name + "\" created.");
                    md.show();
                }catch(Exception bce1)
                {
                    bce1.printStackTrace();
                    return;
                }
            }
			
            else if(ac.equals("Load Item"))
            {
                // Load reads the folder that Create writes to: "items" under the working
                // directory, or under the file part of serverBase with a context.
                File baseDir = new File("items");
                if(thContext != null)
                {
                    try{ baseDir = new File(new URL(thContext.serverBase).getFile(), "items"); }catch(Exception e){e.printStackTrace(); return;}
                }
                // With no items folder there is nothing to load, and the method returns silently.
                if(baseDir.exists() == false)
                {
                    return;
                }

                // File names are sorted so the picker shows them alphabetically. The List built
                // here is handed to the dialog and still holds the user's selection after the
                // dialog closes.
                String[] list = baseDir.list();
                Arrays.sort(list);
                List itemList = new List(5);
                for(int i=0; i<list.length; i++)
                {
                    itemList.add(list[i]);
                }

                ListDialog ld = new ListDialog(this, itemList);
                ld.show();

                // ListDialog closes on Okay only once a row is selected, so getSelectedItem below
                // has a row to return after a non-cancelled close.
                if(ld.cancelIt == true)
                {
                    return;
                }

                String item = itemList.getSelectedItem();

                File f = new File(baseDir, item);

                // Reads the file with Java deserialization and casts the result to ItemMod. A read
                // or cast failure prints the stack trace and returns before any builder state has
                // changed. The finally block closes the file stream even when the object stream
                // could not be built.
                ItemMod item1 = new ItemMod();
                FileInputStream fis = null;
                try
                {
                    fis = new FileInputStream(f);
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    item1 = (ItemMod)ois.readObject();
                    ois.close();
                }catch(Exception e){e.printStackTrace(); return;}
                finally
                {
                    if(fis != null)
                    {
                        try{fis.close();}catch(Exception e){}
                    }
                }

                // Restores the affect fields from the item's affect type, keeping at most one of
                // affectSkill and affectSpell set.
                if(item1.getAffect() == ItemMod.AFFECTNONE)
                {
                    affectSkill = null;
                    affectSpell = null;
                    lngAffectCharges = 0;
                }
                else if(item1.getAffect() == ItemMod.AFFECTSKILL)
                {
                    affectSkill = item1.getAffectSkill();
                    affectSpell = null;
                    lngAffectCharges = item1.getAffectCharges();
                }
                else if(item1.getAffect() == ItemMod.AFFECTSPELL)
                {
                    affectSkill = null;
                    affectSpell = item1.getAffectSpell();
                    lngAffectCharges = item1.getAffectCharges();
                }
                // The builder now holds the loaded item's own vectors, so Set Composites and Set
                // Components edit those from here on.
                vecComposites = item1.getItemComposites();
                vecComponents = item1.getItemComponents();
                cbIsTemporary.setState(item1.isTemporary());

                // advVec and disadvVec are cleared and refilled with the loaded entries rather
                // than replaced, so they stay the objects wAdv was built with. The visible lists
                // are rebuilt in the same order so that row i still matches element i.
                WeightedAdvantage wa = item1.getAdvantage();
                Vector adv = wa.advantageVec;
                Vector disadv = wa.disadvantageVec;
                advVec.removeAllElements();
                advVec.addAll(adv);
                disadvVec.removeAllElements();
                disadvVec.addAll(disadv);

                itemAdvList.removeAll();
                itemDisadvList.removeAll();

                for(int i=0; i<adv.size(); i++)
                {
                    AdvantageMod amod = (AdvantageMod)adv.elementAt(i);
                    itemAdvList.add(AdvantageMod.getDescription(amod.getTypeAd(), amod.getValAd()));
                }
                for(int i=0; i<disadv.size(); i++)
                {
                    DisadvantageMod damod = (DisadvantageMod)disadv.elementAt(i);
                    itemDisadvList.add(DisadvantageMod.getDescription(damod.getTypeDisad(), damod.getValDisad()));
                }
                                    
                // Types are tested from the subclasses down to plain ItemMod. setSelectedCheckbox
                // below only moves the radio selection, because AWT fires item events for user
                // clicks and not for calls like this. The Center panel and selPan are therefore
                // swapped here by hand. If the right form is already shown, no swap is made.
                if(item1 instanceof ABWeapon)
                {
                    if(selPan == 0)
                    {
                        remove(itemPan);
                        add("Center", weaponPan);
                        selPan = 1;
                        invalidate();
                        validate();
                        repaint();
                    }
                    else if(selPan == 2)
                    {
                        remove(armorPan);
                        add("Center", weaponPan);
                        selPan = 1;
                        invalidate();
                        validate();
                        repaint();
                    }
                    else if(selPan == 3)
                    {
                        remove(foodPan);
                        add("Center", weaponPan);
                        selPan = 1;
                        invalidate();
                        validate();
                        repaint();
                    }

                    // Checks the Weapon box to match the form just shown, then fills the form from
                    // the item.
                    cbg.setSelectedCheckbox(weaponCB);
                    ABWeapon weap = (ABWeapon)item1;
                    weaponNameTF.setText(item1.getItemName());
                    weaponWeightTF.setText(String.valueOf(item1.getItemWeight()));
                    weaponVolumeTF.setText(String.valueOf(item1.getItemVolume()));
                    weaponValueTF.setText(String.valueOf(item1.getItemValue()));
                    weaponRequiredLevelTF.setText(String.valueOf(item1.getRequiredLevel()));
                    // The stored type and size numbers are used directly as Choice indices,
                    // matching the order set up in initializeWeaponPan.
                    weaponTypeChoice.select(weap.getWeaponType());
                    weaponReachTF.setText(String.valueOf(weap.getWeaponReach()));
                    int[] assault = weap.getAssaultStrength();
                    weaponDamageLowTF.setText(String.valueOf(assault[0]));
                    weaponDamageHighTF.setText(String.valueOf(assault[1]));

                    /*
                    ** Deselect previous selections
                    */
                    int[] toDeselect = weaponEquipList.getSelectedIndexes();
                    // Clears rows left selected by earlier edits. In multiple mode select adds to
                    // the current selection, so the old rows would otherwise remain.
                    for(int i=0; i<toDeselect.length; i++)
                    {
                        weaponEquipList.deselect(toDeselect[i]);
                    }

                    /*
                    ** Select the correct ones
                    */
                    Vector equipLoc = item1.getEquipLocation();
                    for(int i=0; i<equipLoc.size(); i++)
                    {
                        // Each stored location is compared with ItemMod.HOLDINGRIGHT and
                        // HOLDINGLEFT, and a value matching neither selects no row.
                        int ints = ((Integer)equipLoc.elementAt(i)).intValue();
                        if(ints == ItemMod.HOLDINGRIGHT)
                        {
                            weaponEquipList.select(0);
                        }
                        else if(ints == ItemMod.HOLDINGLEFT)
                        {
                            weaponEquipList.select(1);
                        }
                    }
                    weaponSizeChoice.select(item1.getItemSize());
                }
                else if(item1 instanceof ABArmor)
                {
                    if(selPan == 0)
                    {
                        remove(itemPan);
                        add("Center", armorPan);
                        selPan = 2;
                        invalidate();
                        validate();
                        repaint();
                    }
                    else if(selPan == 1)
                    {
                        remove(weaponPan);
                        add("Center", armorPan);
                        selPan = 2;
                        invalidate();
                        validate();
                        repaint();
                    }
                    else if(selPan == 3)
                    {
                        remove(foodPan);
                        add("Center", armorPan);
                        selPan = 2;
                        invalidate();
                        validate();
                        repaint();
                    }

                    cbg.setSelectedCheckbox(armorCB);
                    ABArmor arm = (ABArmor)item1;
                    armorNameTF.setText(item1.getItemName());
                    armorWeightTF.setText(String.valueOf(item1.getItemWeight()));
                    armorVolumeTF.setText(String.valueOf(item1.getItemVolume()));
                    armorValueTF.setText(String.valueOf(item1.getItemValue()));
                    armorRequiredLevelTF.setText(String.valueOf(item1.getRequiredLevel()));
                    int[] protectiveStrength = arm.getProtectStrength();
                    // protect entries 0 to 3 refill the pierce, slash, bash and dodge fields in
                    // the order Create wrote them.
                    armorPierceTF.setText(String.valueOf(protectiveStrength[0]));
                    armorSlashTF.setText(String.valueOf(protectiveStrength[1]));
                    armorBashTF.setText(String.valueOf(protectiveStrength[2]));
                    armorDodgeTF.setText(String.valueOf(protectiveStrength[3]));

                    /*
                    ** Deselect previous selections
                    */
                    int[] toDeselect = armorEquipList.getSelectedIndexes();
                    for(int i=0; i<toDeselect.length; i++)
                    {
                        armorEquipList.deselect(toDeselect[i]);
                    }

                    /*
                    ** Select correct ones
                    */
                    Vector equipLoc = item1.getEquipLocation();
                    for(int i=0; i<equipLoc.size(); i++)
                    {
                        int ints = ((Integer)equipLoc.elementAt(i)).intValue();

                        // Stored location minus one gives the list row, so location 1 selects the
                        // first row.
                        armorEquipList.select(ints-1);
                    }
                    armorSizeChoice.select(item1.getItemSize());
                }
                else if(item1 instanceof ABFood)
                {
                    if(selPan == 0)
                    {
                        remove(itemPan);
                        add("Center", foodPan);
                        selPan = 3;
                        invalidate();
                        validate();
                        repaint();
                    }
                    else if(selPan == 1)
                    {
                        remove(weaponPan);
                        add("Center", foodPan);
                        selPan = 3;
                        invalidate();
                        validate();
                        repaint();
                    }
                    else if(selPan == 2)
                    {
                        remove(armorPan);
                        add("Center", foodPan);
                        selPan = 3;
                        invalidate();
                        validate();
                        repaint();
                    }

                    cbg.setSelectedCheckbox(foodCB);
                    ABFood food1 = (ABFood)item1;
                    foodNameTF.setText(item1.getItemName());
                    foodWeightTF.setText(String.valueOf(item1.getItemWeight()));
                    foodVolumeTF.setText(String.valueOf(item1.getItemVolume()));
                    foodValueTF.setText(String.valueOf(item1.getItemValue()));
                    foodRequiredLevelTF.setText(String.valueOf(item1.getRequiredLevel()));
                    // The ticks field is filled from getTicksOfNourishmentLeft, the value Create
                    // passed as the first ABFood argument.
                    foodNourishmentTicksTF.setText(String.valueOf(food1.getTicksOfNourishmentLeft()));
                }
                else
                {
                    // Any ItemMod that is not a weapon, armor or food goes to the plain item form.
                    if(selPan == 1)
                    {
                        remove(weaponPan);
                        add("Center", itemPan);
                        selPan = 0;
                        invalidate();
                        validate();
                        repaint();
                    }
                    else if(selPan == 2)
                    {
                        remove(armorPan);
                        add("Center", itemPan);
                        selPan = 0;
                        invalidate();
                        validate();
                        repaint();
                    }
                    else if(selPan == 3)
                    {
                        remove(foodPan);
                        add("Center", itemPan);
                        selPan = 0;
                        invalidate();
                        validate();
                        repaint();
                    }

                    cbg.setSelectedCheckbox(itemCB);
                    itemNameTF.setText(item1.getItemName());
                    itemWeightTF.setText(String.valueOf(item1.getItemWeight()));
                    itemVolumeTF.setText(String.valueOf(item1.getItemVolume()));
                    itemValueTF.setText(String.valueOf(item1.getItemValue()));
                    itemRequiredLevelTF.setText(String.valueOf(item1.getRequiredLevel()));
                }
            }
	}
	
	/**
	 * Shows the form for the checked kind. When the event comes from the Item or Food box, entries
	 * are cleared from both the advantage vectors and the visible lists. This keeps those kinds
	 * free of advantages, matching actionPerformed, which lets only weapons and armor gain new
	 * entries.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
            Object obChanged = ie.getSource();
            if(obChanged == itemCB || obChanged == foodCB)
            {
                itemAdvList.removeAll();
                itemDisadvList.removeAll();
                advVec.removeAllElements();
                disadvVec.removeAllElements();
            }
            
            // The group's current selection, not the event source, decides which form to show.
            Checkbox selectedCB = cbg.getSelectedCheckbox();
            if(selPan==0)
            {
                if(selectedCB==itemCB)
                {
                    return;
                }
                else
                {
                    // The old panel is removed before the new one is added. BorderLayout tracks a
                    // single Center component, and without the remove the old panel would stay in
                    // the frame's component list. invalidate, validate and repaint then lay the
                    // frame out again and redraw it with the new form.
                    remove(itemPan);
                    if(selectedCB==weaponCB)
                    {
                        add("Center", weaponPan);
                        selPan = 1;
                    }
                    else if(selectedCB==armorCB)
                    {
                        add("Center", armorPan);
                        selPan = 2;
                    }
                    else if(selectedCB==foodCB)
                    {
                        add("Center", foodPan);
                        selPan = 3;
                    }

                    invalidate();
                    validate();
                    repaint();
                }
            }
            else if(selPan==1)
            {
                if(selectedCB==weaponCB)
                {
                    return;
                }
                else
                {
                    remove(weaponPan);
                    if(selectedCB==itemCB)
                    {
                        add("Center", itemPan);
                        selPan = 0;
                    }
                    else if(selectedCB==armorCB)
                    {
                        add("Center", armorPan);
                        selPan = 2;
                    }
                    else if(selectedCB==foodCB)
                    {
                        add("Center", foodPan);
                        selPan = 3;
                    }

                    invalidate();
                    validate();
                    repaint();
                }
            }
            else if(selPan==2)
            {
                if(selectedCB==armorCB)
                {
                    return;
                }
                else
                {
                    remove(armorPan);
                    if(selectedCB==itemCB)
                    {
                        add("Center", itemPan);
                        selPan = 0;
                    }
                    else if(selectedCB==weaponCB)
                    {
                        add("Center", weaponPan);
                        selPan = 1;
                    }
                    else if(selectedCB==foodCB)
                    {
                        add("Center", foodPan);
                        selPan = 3;
                    }

                    invalidate();
                    validate();
                    repaint();
                }
            }
            else if(selPan==3)
            {
                if(selectedCB==foodCB)
                {
                    return;
                }
                else
                {
                    remove(foodPan);
                    if(selectedCB==itemCB)
                    {
                        add("Center", itemPan);
                        selPan = 0;
                    }
                    else if(selectedCB==weaponCB)
                    {
                        add("Center", weaponPan);
                        selPan = 1;
                    }
                    else if(selectedCB==armorCB)
                    {
                        add("Center", armorPan);
                        selPan = 2;
                    }

                    invalidate();
                    validate();
                    repaint();
                }
            }
	}
	
	/**
	 * Returns true when the name equals, case-sensitively, the item name of any entry in the
	 * eleven ABArmor arrays or the eleven ABWeapon arrays. Create uses it to refuse such names for
	 * new files. The search stops at the first match, and a name differing only in letter case
	 * passes.
	 */
	public boolean isRestrictedName(String requestedName)
	{
            for(int i=0; i<ABArmor.armorHelmet.length; i++)
            {
                if(requestedName.equals(ABArmor.armorHelmet[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorBody.length; i++)
            {
                if(requestedName.equals(ABArmor.armorBody[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorShoulders.length; i++)
            {
                if(requestedName.equals(ABArmor.armorShoulders[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorLeftArm.length; i++)
            {
                if(requestedName.equals(ABArmor.armorLeftArm[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorRightArm.length; i++)
            {
                if(requestedName.equals(ABArmor.armorRightArm[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorLeftHand.length; i++)
            {
                if(requestedName.equals(ABArmor.armorLeftHand[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorRightHand.length; i++)
            {
                if(requestedName.equals(ABArmor.armorRightHand[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorLegs.length; i++)
            {
                if(requestedName.equals(ABArmor.armorLegs[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorLeftFoot.length; i++)
            {
                if(requestedName.equals(ABArmor.armorLeftFoot[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorRightFoot.length; i++)
            {
                if(requestedName.equals(ABArmor.armorRightFoot[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABArmor.armorShield.length; i++)
            {
                if(requestedName.equals(ABArmor.armorShield[i].getItemName()))
                {
                    return true;
                }
            }

            // Weapon arrays are checked after every armor array.
            for(int i=0; i<ABWeapon.weaponSword.length; i++)
            {
                if(requestedName.equals(ABWeapon.weaponSword[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weaponAxe.length; i++)
            {
                if(requestedName.equals(ABWeapon.weaponAxe[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weaponDagger.length; i++)
            {
                if(requestedName.equals(ABWeapon.weaponDagger[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weaponHammer.length; i++)
            {
                if(requestedName.equals(ABWeapon.weaponHammer[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weaponFlail.length; i++)
            {
                if(requestedName.equals(ABWeapon.weaponFlail[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weaponHalberd.length; i++)
            {
                if(requestedName.equals(ABWeapon.weaponHalberd[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weaponSpear.length; i++)
            {
                if(requestedName.equals(ABWeapon.weaponSpear[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weapon2Sword.length; i++)
            {
                if(requestedName.equals(ABWeapon.weapon2Sword[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weapon2Axe.length; i++)
            {
                if(requestedName.equals(ABWeapon.weapon2Axe[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weapon2Hammer.length; i++)
            {
                if(requestedName.equals(ABWeapon.weapon2Hammer[i].getItemName()))
                {
                    return true;
                }
            }
            for(int i=0; i<ABWeapon.weaponStaff.length; i++)
            {
                if(requestedName.equals(ABWeapon.weaponStaff[i].getItemName()))
                {
                    return true;
                }
            }
            return false;
	}
	
	/**
	 * Modal picker for one advantage: a type from the shared possibleAdvList and a positive
	 * integer value. On Select it writes currentAdv in the enclosing builder and closes. cancelIt
	 * tells the caller whether Cancel was pressed.
	 */
	class AdvantageDialog extends Dialog implements ActionListener
	{
            Button selectB = new Button("Select");
            Button btnCancel = new Button("Cancel");
            TextField valueTF = new TextField();
            
            volatile boolean cancelIt = false;
			
            AdvantageDialog(Frame parent)
            {
                super(parent, "Advantages", true);
                // Adding the shared list moves it into this dialog, selection included.
                this.add("Center", possibleAdvList);
					
                Panel bottom = new Panel();
                bottom.setLayout(new BorderLayout());
                Panel valuePan = new Panel();
                valuePan.setLayout(new GridLayout(1, 2));
                valuePan.add(new Label("Value(Digits only):"));
                valuePan.add(valueTF);
                bottom.add("Center", valuePan);

                Panel selectPan = new Panel();
                selectPan.add(selectB);
                selectB.addActionListener(this);
                selectPan.add(btnCancel);
                btnCancel.addActionListener(this);
                bottom.add("South", selectPan);
                this.add("South", bottom);

                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                this.setLocation(dim.width/4, dim.height/4);
                this.setSize(dim.width/2, dim.height/2);
            }

            public void actionPerformed(ActionEvent ae)
            {
                Object source = ae.getSource();
                if(source == selectB)
                {
                    // A click with no type selected is ignored and the dialog stays open.
                    int selected = possibleAdvList.getSelectedIndex();
                    if(selected == -1)
                    {
                        return;
                    }
                    
                    // The value must be a whole number of at least 1. Empty text, 0, -2 or 1.5
                    // shows a message for three seconds and keeps the dialog open. A value of 3
                    // with the fourth row selected gives AdvantageMod(3, 3).
                    String sValue = valueTF.getText();
                    if(sValue.length()==0)
                    {
                        valueTF.setText("Enter value here.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        valueTF.setText("");
                        return;
                    }
                    
                    int value = -1;
                    try
                    {
                        value = Integer.parseInt(sValue);
                        if(value < 1)
                        {
                            valueTF.setText("Error. Digits must be greater than 0.");
                            try
                            {
                                Thread.sleep(3000);
                            }catch(Exception e){}
                            valueTF.setText(sValue);
                            return;
                        }
                    }catch(Exception nfe)
                    {
                        valueTF.setText("Error. Digits only required.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        valueTF.setText(sValue);
                        return;
                    }
                    
                    // The selected row index is used as the advantage type code.
                    currentAdv = new AdvantageMod(new Integer(selected), new Integer(value));
                    cancelIt = false;
                    this.dispose();
                }
                else if(source == btnCancel)
                {
                    cancelIt = true;
                    this.dispose();
                }
            }
	}
	
	/**
	 * Same flow as AdvantageDialog, but it uses possibleDisadvList and writes currentDisadv.
	 */
	class DisadvantageDialog extends Dialog implements ActionListener
	{
            Button selectB = new Button("Select");
            Button btnCancel = new Button("Cancel");
            TextField valueTF = new TextField();
            
            volatile boolean cancelIt = false;
            
            DisadvantageDialog(Frame parent)
            {
                super(parent, "Disadvantages", true);
                this.add("Center", possibleDisadvList);
				
                Panel bottom = new Panel();
                bottom.setLayout(new BorderLayout());
                Panel valuePan = new Panel();
                valuePan.setLayout(new GridLayout(1, 2));
                valuePan.add(new Label("Value(Digits only):"));
                valuePan.add(valueTF);
                bottom.add("Center", valuePan);
                Panel selectPan = new Panel();
                selectPan.add(selectB);
                selectB.addActionListener(this);
                selectPan.add(btnCancel);
                btnCancel.addActionListener(this);
                bottom.add("South", selectPan);
                this.add("South", bottom);
				
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                this.setLocation(dim.width/4, dim.height/4);
                this.setSize(dim.width/2, dim.height/2);
            }

            public void actionPerformed(ActionEvent ae)
            {
                Object source = ae.getSource();
                if(source == selectB)
                {
                    int selected = possibleDisadvList.getSelectedIndex();
                    if(selected == -1)
                    {
                        return;
                    }
                    
                    String sValue = valueTF.getText();
                    if(sValue.length()==0)
                    {
                        valueTF.setText("Enter value here.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        valueTF.setText("");
                        return;
                    }
                    
                    int value = -1;
                    try
                    {
                        // Same value rule as the advantage dialog: a whole number of 1 or more.
                        value = Integer.parseInt(sValue);
                        if(value < 1)
                        {
                            valueTF.setText("Error. Digits must be greater than 0.");
                            try
                            {
                                Thread.sleep(3000);
                            }catch(Exception e){}
                            valueTF.setText(sValue);
                            return;
                        }
                    }catch(Exception nfe)
                    {
                        valueTF.setText("Error. Digits only required.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        valueTF.setText(sValue);
                        return;
                    }
                    
                    currentDisadv = new DisadvantageMod(new Integer(selected), new Integer(value));
                    cancelIt = false;
                    this.dispose();
                }
                else if(source == btnCancel)
                {
                    cancelIt = true;
                    this.dispose();
                }
            }
	}
	
	/**
	 * Modal prompt for three integers, x, y and elevation, kept in gridLocation in that order. All
	 * three are parsed before any is stored. A non-numeric entry therefore leaves the array
	 * unchanged and the dialog open, and until a good Select, getGridLocation returns {0, 0, 0}.
	 */
	class LocationDialog extends Dialog implements ActionListener
	{
		int[] gridLocation = new int[3];
		Button selectLocB = new Button("Select Location");
		TextField xLocTF = new TextField();
		TextField yLocTF = new TextField();
		TextField dLocTF = new TextField();
		
		LocationDialog(Frame parent)
		{
			super(parent, "Grid Location Dialog", true);
			
			Panel locPan = new Panel();
			locPan.setLayout(new GridLayout(3, 2));
			locPan.add(new Label("X Location(digits):"));
			locPan.add(xLocTF);
			locPan.add(new Label("Y Location(digits):"));
			locPan.add(yLocTF);
			locPan.add(new Label("Elevation(digits):"));
			locPan.add(dLocTF);
			this.add("Center", locPan);
			this.add("South", selectLocB);
			selectLocB.addActionListener(this);
			
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			this.setLocation(dim.width/4, dim.height/4);
			this.setSize(dim.width/2, dim.height/2);
		}
		
		public void actionPerformed(ActionEvent ae)
		{
			try
			{
                                int x = Integer.parseInt(xLocTF.getText());
                                int y = Integer.parseInt(yLocTF.getText());
                                int d = Integer.parseInt(dLocTF.getText());
                                gridLocation[0] = x;
                                gridLocation[1] = y;
                                gridLocation[2] = d;
                                this.dispose();
			}catch(Exception e){}
		}
		
		public int[] getGridLocation()
		{
			// Returns the dialog's own array, not a copy.
			return gridLocation;
		}
	}
	
	/**
	 * Modal wrapper around a List supplied by the caller, who reads the selection from that List
	 * after show returns.
	 */
	class ListDialog extends Dialog implements ActionListener
	{
            List thList;
            Button doneB = new Button("Okay");
            Button cancelB = new Button("Cancel");
            
            volatile boolean cancelIt = false;

            ListDialog(Frame parent, List thList)
            {
                super(parent, "", true);
                this.thList = thList;
                
                this.add("Center", thList);
				
                Panel bottom = new Panel();
                
                bottom.add(doneB);
                doneB.addActionListener(this);
                bottom.add(cancelB);
                cancelB.addActionListener(this);
                
                this.add("South", bottom);
				
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                this.setLocation(dim.width/4, dim.height/4);
                this.setSize(dim.width/2, dim.height/2);
            }

            public void actionPerformed(ActionEvent ae)
            {
                String ac = ae.getActionCommand();

                // Okay with no selection returns before dispose, so the dialog closes only once a
                // row is chosen or Cancel is pressed.
                if(ac.equals("Okay"))
                {
                    if(thList.getSelectedIndex() == -1)
                    {
                        return;
                    }
                }
                else if(ac.equals("Cancel"))
                {
                    cancelIt = true;
                }

                this.dispose();
            }
	}
	
	/**
	 * Modal notice with one Okay button, built from either a single message or a vector of lines.
	 */
	class MessageDialog extends Dialog implements ActionListener
	{
            Button btnOkay = new Button("Okay");
            
            MessageDialog(Frame parent, String name, String message)
            {
		super(parent, name, true);
                
                this.add("Center", new Label(message));
                Panel confirmPan = new Panel();
                confirmPan.add(btnOkay);
                btnOkay.addActionListener(this);
                this.add("South", confirmPan);
                
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                this.setLocation(dim.width/4, dim.height/3);
                this.setSize(dim.width/2, dim.height/3);
            }
            
            /**
             * One label per vector element, in order, stacked in a grid with one row each, each
             * turned to text with String.valueOf. An empty vector gives a zero-row grid, which
             * GridLayout accepts because the column count is nonzero.
             */
            MessageDialog(Frame parent, String name, Vector messages)
            {
                super(parent, name, true);
                
                Panel messPan = new Panel();
                messPan.setLayout(new GridLayout(messages.size(), 1));
                for(int i=0; i<messages.size(); i++)
                {
                    messPan.add(new Label(String.valueOf(messages.elementAt(i))));
                }
                this.add("North", messPan);
                this.add("Center", new Label(""));
                
                Panel confirmPan = new Panel();
                confirmPan.add(btnOkay);
                btnOkay.addActionListener(this);
                this.add("South", confirmPan);
                
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                this.setLocation(dim.width/4, dim.height/3);
                this.setSize(dim.width/2, dim.height/3);
            }
            
            public void actionPerformed(ActionEvent ae)
            {
                Object source = ae.getSource();
                if(source == btnOkay)
                {
                    dispose();
                }
            }
	}
	
	/**
	 * Modal confirm-or-cancel prompt. Confirm Action leaves blnCancel false, Cancel sets it true,
	 * and the caller reads it through isCanceled after show returns.
	 */
	class ConfirmInputDialog extends Dialog implements ActionListener
	{
            Button btnEnter = new Button("Confirm Action");
            Button btnCancel = new Button("Cancel");
            
            volatile boolean blnCancel = false;
            
            ConfirmInputDialog(Frame parent, String name, String confirmation)
            {
		super(parent, name, true);
                
                this.add("North", new Label(confirmation));
                this.add("Center", new Label(""));
                
                Panel confirmPan = new Panel();
                confirmPan.add(btnEnter);
                btnEnter.addActionListener(this);
                confirmPan.add(btnCancel);
                btnCancel.addActionListener(this);
                
                this.add("South", confirmPan);
                
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                this.setLocation(dim.width/4, dim.height/3);
                this.setSize(dim.width/2, dim.height/3);
            }
            
            public boolean isCanceled()
            {
                return blnCancel;
            }
            
            public void actionPerformed(ActionEvent ae)
            {
                Object source = ae.getSource();
                if(source == btnEnter)
                {
                    blnCancel = false;
                    dispose();
                }
                else if(source == btnCancel)
                {
                    blnCancel = true;
                    dispose();
                }
            }
	}
	
	/**
	 * Edits a list of strings held by the caller. Adds and removes change only the on-screen List.
	 * Okay clears the caller's vector and copies the List items into it in display order, and
	 * Cancel closes without touching it. Elements must be Strings, since the constructor casts
	 * them.
	 */
	class ListSetDialog extends Dialog implements ActionListener
	{
            Vector vecItems;
            TextField txtAddItem = new TextField();
            Button btnAddItem = new Button("Add Item");
            List thList = new List(5);
            Button btnRemoveItem = new Button("Remove Item");
            Button doneB = new Button("Okay");
            Button cancelB = new Button("Cancel");
            
            volatile boolean cancelIt = false;

            ListSetDialog(Frame parent, String title, Vector setVec)
            {
                super(parent, title, true);
                vecItems = setVec;
                for(int i=0; i<setVec.size(); i++)
                {
                    thList.add((String)setVec.elementAt(i));
                }
                
                Panel addPan = new Panel();
                addPan.setLayout(new BorderLayout());
                addPan.add("West", new Label("New Item Name:"));
                addPan.add("Center", txtAddItem);
                addPan.add("East", btnAddItem);
                btnAddItem.addActionListener(this);
                this.add("North", addPan);
                
                Panel listPan = new Panel();
                listPan.setLayout(new BorderLayout());
                listPan.add("North", new Label("Items:"));
                listPan.add("Center", thList);
                listPan.add("South", btnRemoveItem);
                btnRemoveItem.addActionListener(this);
                this.add("Center", listPan);
				
                Panel bottom = new Panel();
                
                bottom.add(doneB);
                doneB.addActionListener(this);
                bottom.add(cancelB);
                cancelB.addActionListener(this);
                
                this.add("South", bottom);
				
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                this.setLocation(dim.width/4, dim.height/4);
                this.setSize(dim.width/2, dim.height/2);
            }

            public void actionPerformed(ActionEvent ae)
            {
                String ac = ae.getActionCommand();

                // Empty text is ignored. Duplicates are accepted, and the text field keeps its
                // contents after adding.
                if(ac.equals("Add Item"))
                {
                    String item = txtAddItem.getText();
                    if(item.length()==0)
                    {
                        return;
                    }
                    thList.add(item);
                }
                else if(ac.equals("Remove Item"))
                {
                    int index = thList.getSelectedIndex();
                    if(index == -1)
                    {
                        return;
                    }
                    thList.remove(index);
                }
                else if(ac.equals("Okay"))
                {
                    // Clearing and refilling the same vector, rather than handing back a new one,
                    // lets the caller see the result through the reference it passed in.
                    vecItems.removeAllElements();
                    String[] items = thList.getItems();
                    for(int i=0; i<items.length; i++)
                    {
                        vecItems.addElement(items[i]);
                    }
                    cancelIt = false;
                    this.dispose();
                }
                else if(ac.equals("Cancel"))
                {
                    cancelIt = true;
                    this.dispose();
                }
            }
	}
        
        /**
         * Picks a skill file and a charge count and stores them as the builder's affect. Skill
         * files are listed from a skills folder under the working directory, whatever the server
         * context.
         */
        class SetSkillDialog extends Dialog implements ActionListener
        {
            List lstSkills = new List(5);
            TextField txtAffectCharges = new TextField();
            Button btnSetSkill = new Button("Set Skill");
            Button btnCancel = new Button("Cancel");
            
            SetSkillDialog(Frame parent)
            {
                super(parent, "Set Skill Dialog", true);
                File base = new File("skills");
                String[] items = base.list();
                if(items == null)
                {
                    items = new String[0];
                }
                // Sorted before filling so a row index equals its array index, which the preselect
                // loop relies on.
                Arrays.sort(items);
                
                // When a skill is already set, the row whose file name equals its skillName is
                // preselected.
                if(affectSkill == null)
                {
                    for(int i=0; i<items.length; i++)
                    {
                        lstSkills.add(items[i]);
                    }
                }
                else
                {
                    for(int i=0; i<items.length; i++)
                    {
                        lstSkills.add(items[i]);
                        if(affectSkill.skillName.equals(items[i]))
                        {
                            lstSkills.select(i);
                        }
                    }
                }
                // Shows the current charge count, which is 0 when no affect is set.
                txtAffectCharges.setText(String.valueOf(lngAffectCharges));
                
                this.add("North", new Label("Skills:"));
                this.add("Center", lstSkills);
                
                Panel bottom = new Panel();
                bottom.setLayout(new GridLayout(2, 1));
                Panel chargesPan = new Panel();
                chargesPan.setLayout(new BorderLayout());
                chargesPan.add("West", new Label("Charges: "));
                chargesPan.add("Center", txtAffectCharges);
                bottom.add(chargesPan);
                Panel btnPan = new Panel();
                btnPan.add(btnSetSkill);
                btnSetSkill.addActionListener(this);
                btnPan.add(btnCancel);
                btnCancel.addActionListener(this);
                bottom.add(btnPan);
                this.add("South", bottom);
                
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                this.setLocation(dim.width/4, dim.height/4);
                this.setSize(dim.width/2, dim.height/2);
            }

            public void actionPerformed(ActionEvent ae)
            {
                Object source = ae.getSource();
                if(source == btnSetSkill)
                {
                    int index = lstSkills.getSelectedIndex();
                    if(index == -1)
                    {
                        return;
                    }
                    
                    // Charges must parse as a long of at least 1. Empty text, letters or 0 shows
                    // the message for three seconds and keeps the dialog open, while 25 is
                    // accepted.
                    String sCharges = txtAffectCharges.getText();
                    if(sCharges.length()==0)
                    {
                        txtAffectCharges.setText("Positive digits required.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        txtAffectCharges.setText("");
                        return;
                    }
                    
                    long charges = 0;
                    try
                    {
                        charges = Long.valueOf(sCharges).longValue();
                    }catch(Exception nfe)
                    {
                        txtAffectCharges.setText("Positive digits required.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        txtAffectCharges.setText(sCharges);
                        return;
                    }
                    
                    if(charges < 1)
                    {
                        txtAffectCharges.setText("Positive digits required.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        txtAffectCharges.setText(sCharges);
                        return;
                    }
                    
                    String skillName = lstSkills.getItem(index);
                    String sep = System.getProperty("file.separator");
                    try
                    {
                        // The chosen file is deserialized as a SkillMod. A missing file or a
                        // failed read returns before dispose, so the dialog stays open and the
                        // builder's affect is unchanged.
                        File importFile = new File("skills" + sep + skillName);
                        if(importFile.exists() == false)
                        {
                            return;
                        }
                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(importFile));
                        SkillMod skillModAffect = (SkillMod)ois.readObject();
                        ois.close();
                        
                        // Only after a successful read are the skill and charges stored and any
                        // spell cleared.
                        affectSkill = skillModAffect;
                        lngAffectCharges = charges;
                        affectSpell = null;
                    }
                    catch(Exception e)
                    {
                        return;
                    }
                }
                else if(source == btnCancel)
                {
                    // Cancel also serves to remove an affect: it clears both skill and spell and
                    // resets charges before closing.
                    affectSkill = null;
                    affectSpell = null;
                    lngAffectCharges = 0;
                }
                
                dispose();
            }
        }
        
        /**
         * Counterpart of SetSkillDialog for spells. It lists the spells folder under the working
         * directory, reads a SpellMod, and on success stores it with its charges while clearing
         * any skill.
         */
        class SetSpellDialog extends Dialog implements ActionListener
        {
            List lstSpells = new List(5);
            TextField txtAffectCharges = new TextField();
            Button btnSetSpell = new Button("Set Spell");
            Button btnCancel = new Button("Cancel");
            
            SetSpellDialog(Frame parent)
            {
                super(parent, "Set Spell Dialog", true);
                File base = new File("spells");
                String[] items = base.list();
                if(items == null)
                {
                    items = new String[0];
                }
                Arrays.sort(items);
                
                if(affectSpell == null)
                {
                    for(int i=0; i<items.length; i++)
                    {
                        lstSpells.add(items[i]);
                    }
                }
                else
                {
                    for(int i=0; i<items.length; i++)
                    {
                        lstSpells.add(items[i]);
                        // Preselects the row whose file name equals the current spell's spellName.
                        if(affectSpell.spellName.equals(items[i]))
                        {
                            lstSpells.select(i);
                        }
                    }
                }
                txtAffectCharges.setText(String.valueOf(lngAffectCharges));
                
                this.add("North", new Label("Spells:"));
                this.add("Center", lstSpells);
                
                Panel bottom = new Panel();
                bottom.setLayout(new GridLayout(2, 1));
                Panel chargesPan = new Panel();
                chargesPan.setLayout(new BorderLayout());
                chargesPan.add("West", new Label("Charges: "));
                chargesPan.add("Center", txtAffectCharges);
                bottom.add(chargesPan);
                Panel btnPan = new Panel();
                btnPan.add(btnSetSpell);
                btnSetSpell.addActionListener(this);
                btnPan.add(btnCancel);
                btnCancel.addActionListener(this);
                bottom.add(btnPan);
                this.add("South", bottom);
                
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                this.setLocation(dim.width/4, dim.height/4);
                this.setSize(dim.width/2, dim.height/2);
            }

            public void actionPerformed(ActionEvent ae)
            {
                Object source = ae.getSource();
                if(source == btnSetSpell)
                {
                    int index = lstSpells.getSelectedIndex();
                    if(index == -1)
                    {
                        return;
                    }
                    
                    String sCharges = txtAffectCharges.getText();
                    if(sCharges.length()==0)
                    {
                        txtAffectCharges.setText("Positive digits required.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        txtAffectCharges.setText("");
                        return;
                    }
                    
                    long charges = 0;
                    try
                    {
                        charges = Long.valueOf(sCharges).longValue();
                    }catch(Exception nfe)
                    {
                        txtAffectCharges.setText("Positive digits required.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        txtAffectCharges.setText(sCharges);
                        return;
                    }
                    
                    // Same charge rule as the skill dialog: a whole number of 1 or more.
                    if(charges < 1)
                    {
                        txtAffectCharges.setText("Positive digits required.");
                        try
                        {
                            Thread.sleep(3000);
                        }catch(Exception e){}
                        txtAffectCharges.setText(sCharges);
                        return;
                    }
                    
                    String spellName = lstSpells.getItem(index);
                    String sep = System.getProperty("file.separator");
                    try
                    {
                        File importFile = new File("spells" + sep + spellName);
                        if(importFile.exists() == false)
                        {
                            return;
                        }
                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(importFile));
                        // A missing file or failed read returns before dispose, leaving the dialog
                        // open and the affect unchanged.
                        SpellMod spellModAffect = (SpellMod)ois.readObject();
                        ois.close();
                        
                        affectSpell = spellModAffect;
                        lngAffectCharges = charges;
                        affectSkill = null;
                    }
                    catch(Exception e)
                    {
                        return;
                    }
                }
                else if(source == btnCancel)
                {
                    // Cancel clears both affects here too, so cancelling the spell dialog also
                    // drops a skill set earlier.
                    affectSkill = null;
                    affectSpell = null;
                    lngAffectCharges = 0;
                }
                
                dispose();
            }
        }
}
