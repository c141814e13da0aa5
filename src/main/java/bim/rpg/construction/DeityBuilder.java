/*
 * Runs an AWT editor for two separate named collections of deities, "listed" and "unlisted", where
 * each deity is a seven-int stat array stored under its name. A static initializer loads both
 * Hashtables from serialized files under data/deity when the class loads, and the constructor
 * fills the two lists from their keys. Selecting a list item copies that deity's array into the
 * stat labels. The up and down buttons change only label text, and Save Deity parses the labels
 * into a new array, stores it under the shown name and rewrites that collection's file. Two
 * selection flags decide which table and file Save Deity targets; New Deity changes memory only,
 * while Remove Deity rewrites the file at once.
 */
package bim.rpg.construction;

import java.awt.BorderLayout;
import java.awt.Button;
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
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Frame that is the listener for every button and both lists; actionPerformed and itemStateChanged
 * tell sources apart by reference comparison.
 */
class DeityBuilder extends Frame implements ActionListener, ItemListener {

	/**
	 * Items are keys of hashListedDeities, and handlers look arrays up by item text, so every item
	 * must have a matching key.
	 */
	List lstListedDeities = new List(5);
	/**
	 * True while the stats panel shows a deity from the listed table; Save Deity reads it to
	 * choose the table and file. Selection and creation set exactly one of the two flags, while
	 * removal clears only its own.
	 */
	boolean blnListedSelected = false;
	Button btnNewListedDeity = new Button("New Deity");
	Button btnRemoveListedDeity = new Button("Remove Deity");

	List lstUnlistedDeities = new List(5);
	boolean blnUnlistedSelected = false;
	Button btnNewUnlistedDeity = new Button("New Deity");
	Button btnRemoveUnlistedDeity = new Button("Remove Deity");

	/**
	 * Save Deity uses this text as the key, so the shown name, not the current list selection,
	 * decides which entry is overwritten.
	 */
	Label lblName = new Label("");

	/**
	 * Working stat values as decimal text, parsed back by Save Deity; array indexes 0 to 6 map to
	 * Strength, Dexterity, Vitality, Resilience, Wisdom, Intelligence, Luck in that order.
	 */
	Label lblStrength = new Label("0");
	Label lblDexterity = new Label("0");
	Label lblVitality = new Label("0");
	Label lblResilience = new Label("0");
	Label lblWisdom = new Label("0");
	Label lblIntelligence = new Label("0");
	Label lblLuck = new Label("0");

	Button btnStrengthUp = new Button("^");
	Button btnDexterityUp = new Button("^");
	Button btnVitalityUp = new Button("^");
	Button btnResilienceUp = new Button("^");
	Button btnWisdomUp = new Button("^");
	Button btnIntelligenceUp = new Button("^");
	Button btnLuckUp = new Button("^");

	Button btnStrengthDown = new Button("v");
	Button btnDexterityDown = new Button("v");
	Button btnVitalityDown = new Button("v");
	Button btnResilienceDown = new Button("v");
	Button btnWisdomDown = new Button("v");
	Button btnIntelligenceDown = new Button("v");
	Button btnLuckDown = new Button("v");

	Button btnSaveDeity = new Button("Save Deity");

	/**
	 * Tables mapping a name String to an int[7]; static, so every instance shares the data loaded
	 * by the static block.
	 */
	static Hashtable hashListedDeities;
	static Hashtable hashUnlistedDeities;

	static {

		// Empty tables are created first, so a missing file or a failed read still leaves a usable
		// empty table.
		hashListedDeities = new Hashtable();
		hashUnlistedDeities = new Hashtable();

		// Set file separator variable
		String strFS = System.getProperty("file.separator");

		// One try wraps both reads, so an exception on the listed file skips the unlisted read as
		// well, and that table stays empty.
		try {
			// Restore ListedDeities from serialized file

			File filListedDeities = new File("data" + strFS + "deity" + strFS + "ListedDeities");
			if(filListedDeities.exists()) {
				try (FileInputStream fis = new FileInputStream(filListedDeities);
						ObjectInputStream ois = new ObjectInputStream(fis)) {
					// Replaces the empty table with the stored one; a file holding another type
					// throws ClassCastException, caught and printed below.
					hashListedDeities = (Hashtable)ois.readObject();
				}
			}

			// Restore UnlistedDeities from serialized file

			File filUnlistedDeities = new File("data" + strFS + "deity" + strFS + "UnlistedDeities");
			if(filUnlistedDeities.exists()) {
				try (FileInputStream fis = new FileInputStream(filUnlistedDeities);
						ObjectInputStream ois = new ObjectInputStream(fis)) {
					hashUnlistedDeities = (Hashtable)ois.readObject();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sizes the frame to the full screen width and the height less 40 pixels; a 1920x1080 screen
	 * gives a 1920x1040 frame.
	 */
	public static void main(String[] args) {

		DeityBuilder frame = new DeityBuilder();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setSize((int) (screenSize.width), ((int) screenSize.height - 40) );
		frame.setVisible(true);

	}

	/**
	 * Builds the layout: both lists with their buttons in the north, the name and seven stat rows
	 * in the center, and Save Deity in the south.
	 */
	DeityBuilder(){

		super("Deity Builder");
		// Uses a blank 1x1 image as the window icon.
		setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent we) {
					// Exits the JVM on close, so label edits and newly created deities that were
					// never saved are lost.
					System.exit(0);
				}
			}
		);

		//
		// Generate list names using names in hash maps
		//

		Enumeration enumeration;

		// Hashtable key order is unspecified, so list items are neither sorted nor in insertion
		// order.
		enumeration = hashListedDeities.keys();
		while(enumeration.hasMoreElements()) {
			String strElementAt = (String)enumeration.nextElement();
			lstListedDeities.add(strElementAt);
		}

		enumeration = hashUnlistedDeities.keys();
		while(enumeration.hasMoreElements()) {
			String strElementAt = (String)enumeration.nextElement();
			lstUnlistedDeities.add(strElementAt);
		}

		//
		// North Panel for selecting listed and unlisted lists
		//

		Panel pnlNorth = new Panel();
		// Two rows: listed panel above, unlisted panel below.
		pnlNorth.setLayout( new GridLayout(2, 1) );

		Panel pnlListed = new Panel();
		pnlListed.setLayout( new BorderLayout() );

		pnlListed.add("North", new Label("Listed Deities:") );
		pnlListed.add("Center", lstListedDeities );
		lstListedDeities.addItemListener(this);

			Panel pnlListedButtons = new Panel();
			// New and Remove buttons stacked in a 2x1 grid under the list.
			pnlListedButtons.setLayout( new GridLayout(2, 1) );

			pnlListedButtons.add( btnNewListedDeity		 );
			btnNewListedDeity.addActionListener(this);

			pnlListedButtons.add( btnRemoveListedDeity	 );
			btnRemoveListedDeity.addActionListener(this);

		pnlListed.add("South", pnlListedButtons );

		pnlNorth.add(pnlListed);

		Panel pnlUnlisted = new Panel();
		pnlUnlisted.setLayout( new BorderLayout() );

		pnlUnlisted.add("North", new Label("Unlisted Deities:") );
		pnlUnlisted.add("Center", lstUnlistedDeities );
		lstUnlistedDeities.addItemListener(this);

			Panel pnlUnlistedButtons = new Panel();
			pnlUnlistedButtons.setLayout( new GridLayout(2, 1) );

			pnlUnlistedButtons.add( btnNewUnlistedDeity		 );
			btnNewUnlistedDeity.addActionListener(this);

			pnlUnlistedButtons.add( btnRemoveUnlistedDeity	 );
			btnRemoveUnlistedDeity.addActionListener(this);

		pnlUnlisted.add("South", pnlUnlistedButtons );

		pnlNorth.add(pnlUnlisted);

		//
		// Add North panel to the NORTH side of the frame
		//

		add("North", pnlNorth);

		//
		// Panel that shows stats of selected deity and allows changing
		//

		Panel pnlStats = new Panel();
		// Eight rows: the name row followed by one row for each of the seven stats.
		pnlStats.setLayout( new GridLayout(8, 1) );

		Panel pnlDeityName = new Panel();
		pnlDeityName.setLayout( new GridLayout(1, 2) );
		pnlDeityName.add( new Label("Name:")		);
		pnlDeityName.add( lblName	);
		pnlStats.add(pnlDeityName);

		Panel pnlStrength = new Panel();
		// Each stat row is label, value, up button, down button in a 1x4 grid.
		pnlStrength.setLayout( new GridLayout(1, 4) );
		pnlStrength.add( new Label("Strength:")		);
		pnlStrength.add( lblStrength	);
		pnlStrength.add( btnStrengthUp	);
		btnStrengthUp.addActionListener(this);
		pnlStrength.add( btnStrengthDown	);
		btnStrengthDown.addActionListener(this);
		pnlStats.add(pnlStrength);

		Panel pnlDexterity = new Panel();
		pnlDexterity.setLayout( new GridLayout(1, 4) );
		pnlDexterity.add( new Label("Dexterity:")	);
		pnlDexterity.add( lblDexterity	);
		pnlDexterity.add( btnDexterityUp	);
		btnDexterityUp.addActionListener(this);
		pnlDexterity.add( btnDexterityDown	);
		btnDexterityDown.addActionListener(this);
		pnlStats.add(pnlDexterity);

		Panel pnlVitality = new Panel();
		pnlVitality.setLayout( new GridLayout(1, 4) );
		pnlVitality.add( new Label("Vitality:")		);
		pnlVitality.add( lblVitality	);
		pnlVitality.add( btnVitalityUp	);
		btnVitalityUp.addActionListener(this);
		pnlVitality.add( btnVitalityDown	);
		btnVitalityDown.addActionListener(this);
		pnlStats.add(pnlVitality);

		Panel pnlResilience = new Panel();
		pnlResilience.setLayout( new GridLayout(1, 4) );
		pnlResilience.add( new Label("Resilience:")	);
		pnlResilience.add( lblResilience	);
		pnlResilience.add( btnResilienceUp	);
		btnResilienceUp.addActionListener(this);
		pnlResilience.add( btnResilienceDown	);
		btnResilienceDown.addActionListener(this);
		pnlStats.add(pnlResilience);

		Panel pnlWisdom = new Panel();
		pnlWisdom.setLayout( new GridLayout(1, 4) );
		pnlWisdom.add( new Label("Wisdom:")			);
		pnlWisdom.add( lblWisdom	);
		pnlWisdom.add( btnWisdomUp	);
		btnWisdomUp.addActionListener(this);
		pnlWisdom.add( btnWisdomDown	);
		btnWisdomDown.addActionListener(this);
		pnlStats.add(pnlWisdom);

		Panel pnlIntelligence = new Panel();
		pnlIntelligence.setLayout( new GridLayout(1, 4) );
		pnlIntelligence.add( new Label("Intelligence:")	);
		pnlIntelligence.add( lblIntelligence	);
		pnlIntelligence.add( btnIntelligenceUp	);
		btnIntelligenceUp.addActionListener(this);
		pnlIntelligence.add( btnIntelligenceDown	);
		btnIntelligenceDown.addActionListener(this);
		pnlStats.add(pnlIntelligence);

		Panel pnlLuck = new Panel();
		pnlLuck.setLayout( new GridLayout(1, 4) );
		pnlLuck.add( new Label("Luck:")				);
		pnlLuck.add( lblLuck	);
		pnlLuck.add( btnLuckUp	);
		btnLuckUp.addActionListener(this);
		pnlLuck.add( btnLuckDown	);
		btnLuckDown.addActionListener(this);
		pnlStats.add(pnlLuck);

		//
		// Add Stats panel to the CENTER of the frame
		//

		add("Center", pnlStats);

		//
		// Save changes made to stats of the selected deity.
		//

		Panel pnlSouth = new Panel();

		pnlSouth.add( btnSaveDeity );
		btnSaveDeity.addActionListener(this);

		//
		// Add South panel to the SOUTH side of the frame
		//

		add("South", pnlSouth);
	}

	/**
	 * Serializes the whole listed table over the existing file. The data/deity directory must
	 * already exist, otherwise opening the stream throws. Errors are only printed, and the caller
	 * is not told.
	 */
	public void saveListed() {
		// Set file separator variable
		String strFS = System.getProperty("file.separator");

		try {
			// Generate "ListedDeities" serialized file.
			File filListedDeities = new File("data" + strFS + "deity" + strFS + "ListedDeities");
			ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream(filListedDeities) );
			oos.writeObject( hashListedDeities );
			oos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as saveListed, for the unlisted table and its file.
	 */
	public void saveUnlisted() {

		// Set file separator variable
		String strFS = System.getProperty("file.separator");

		try {
			// Generate "UnlistedDeities" serialized file.
			File filUnlistedDeities = new File("data" + strFS + "deity" + strFS + "UnlistedDeities");
			ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream(filUnlistedDeities) );
			oos.writeObject( hashUnlistedDeities );
			oos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the selected deity's stored stats in the labels. A deselect event gives index -1 and
	 * returns, leaving flags and labels as they were. Each list item needs a key in its table
	 * holding an array of at least seven ints, or the lookup fails with an exception.
	 */
	public void itemStateChanged(ItemEvent ie) {

		Object oSource = ie.getSource();

		//
		// selection of a Listed or Unlisted item
		//

		if(oSource == lstListedDeities) {

			int intIndex = lstListedDeities.getSelectedIndex();
			if(intIndex == -1) {
				return;
			}
			// Marks the listed table as the target for the next Save Deity.
			blnListedSelected = true;
			blnUnlistedSelected = false;

			String strDeityName = lstListedDeities.getItem(intIndex);
			lblName.setText(strDeityName);

			// The stored array is only read here; edits happen on the labels until Save Deity
			// replaces the array.
			int[] arrIntStats = (int[])hashListedDeities.get(strDeityName);

			lblStrength	 .setText(String.valueOf(arrIntStats[0]));
			lblDexterity .setText(String.valueOf(arrIntStats[1]));
			lblVitality	 .setText(String.valueOf(arrIntStats[2]));
			lblResilience.setText(String.valueOf(arrIntStats[3]));
			lblWisdom	 .setText(String.valueOf(arrIntStats[4]));
			lblIntelligence.setText(String.valueOf(arrIntStats[5]));
			lblLuck			.setText(String.valueOf(arrIntStats[6]));

		} else if(oSource == lstUnlistedDeities) {

			// Mirrors the listed branch for the unlisted list and table.
			int intIndex = lstUnlistedDeities.getSelectedIndex();
			if(intIndex == -1) {
				return;
			}
			blnListedSelected = false;
			blnUnlistedSelected = true;

			String strDeityName = lstUnlistedDeities.getItem(intIndex);
			lblName.setText(strDeityName);

			int[] arrIntStats = (int[])hashUnlistedDeities.get(strDeityName);

			lblStrength	 .setText(String.valueOf(arrIntStats[0]));
			lblDexterity .setText(String.valueOf(arrIntStats[1]));
			lblVitality	 .setText(String.valueOf(arrIntStats[2]));
			lblResilience.setText(String.valueOf(arrIntStats[3]));
			lblWisdom	 .setText(String.valueOf(arrIntStats[4]));
			lblIntelligence.setText(String.valueOf(arrIntStats[5]));
			lblLuck			.setText(String.valueOf(arrIntStats[6]));

		}

	}

	/**
	 * Dispatches on the event source: create or remove deities, step a stat label up or down, or
	 * save the labels into the selected table.
	 */
	public void actionPerformed(ActionEvent ae) {

		// Get actionPerformed component
		Object oSource = ae.getSource();

		//
		// All the event handling goes down here.
		//

		//
		// Used to create new deities in the listed and unlisted deity
		// lists, with all stats starting at zero.
		//

		if(oSource == btnNewListedDeity) {
			// Create deity name dialog
			DeityNameDialog dlgDeityName = new DeityNameDialog(this);
			// The dialog is modal, so show blocks until one of its buttons disposes it; blnCancel
			// is read only after that.
			dlgDeityName.show();

			if(dlgDeityName.blnCancel) {
				return;
			}

			// The typed text is used as given, with no trimming or validation.
			String strDeityName = dlgDeityName.txtDeityName.getText();
			lblName.setText(strDeityName);

			// new int[7] is already zero-filled; the explicit assignments below do not change it.
			int[] arrIntStats = new int[7];
			arrIntStats[0] = 0;
			arrIntStats[1] = 0;
			arrIntStats[2] = 0;
			arrIntStats[3] = 0;
			arrIntStats[4] = 0;
			arrIntStats[5] = 0;
			arrIntStats[6] = 0;

			lblStrength		.setText("0");
			lblDexterity	.setText("0");
			lblVitality		.setText("0");
			lblResilience	.setText("0");
			lblWisdom		.setText("0");
			lblIntelligence	.setText("0");
			lblLuck			.setText("0");

			// Add new deity name to listbox
			if(!hashListedDeities.containsKey(strDeityName)) {
				lstListedDeities.add(strDeityName);
			}

			// Add new deity to the listed deities table
			hashListedDeities.put(strDeityName, arrIntStats);

			// Adjust flags
			blnListedSelected = true;
			blnUnlistedSelected = false;

		} else if(oSource == btnRemoveListedDeity) {

			// Nothing happens unless a listed item is selected.
			int intIndex = lstListedDeities.getSelectedIndex();
			if(intIndex == -1) {
				return;
			}
			// Cleared even when the removed item is not the one shown, so Save Deity does nothing
			// for this list until a new selection or creation.
			blnListedSelected = false;

			// The labels are reset only when the removed deity is the one being shown.
			if(lstListedDeities.getItem(intIndex).equals(lblName.getText())) {

				lblName.setText("");

				lblStrength		.setText("0");
				lblDexterity	.setText("0");
				lblVitality		.setText("0");
				lblResilience	.setText("0");
				lblWisdom		.setText("0");
				lblIntelligence	.setText("0");
				lblLuck			.setText("0");

			}

			// The table entry is removed first because its key is read from the list item that the
			// next line deletes.
			hashListedDeities.remove( lstListedDeities.getItem(intIndex) );
			lstListedDeities.remove(intIndex);

			// The removal is persisted at once, along with any unsaved new entries in this table.
			saveListed();

		} else if(oSource == btnNewUnlistedDeity) {
			// Create deity name dialog
			DeityNameDialog dlgDeityName = new DeityNameDialog(this);
			dlgDeityName.show();

			if(dlgDeityName.blnCancel) {
				return;
			}

			String strDeityName = dlgDeityName.txtDeityName.getText();
			lblName.setText(strDeityName);

			int[] arrIntStats = new int[7];
			arrIntStats[0] = 0;
			arrIntStats[1] = 0;
			arrIntStats[2] = 0;
			arrIntStats[3] = 0;
			arrIntStats[4] = 0;
			arrIntStats[5] = 0;
			arrIntStats[6] = 0;

			lblStrength		.setText("0");
			lblDexterity	.setText("0");
			lblVitality		.setText("0");
			lblResilience	.setText("0");
			lblWisdom		.setText("0");
			lblIntelligence	.setText("0");
			lblLuck			.setText("0");

			// Add new deity name to listbox
			if(!hashUnlistedDeities.containsKey(strDeityName)) {
				lstUnlistedDeities.add(strDeityName);
			}

			// Add new deity to the unlisted deities table
			hashUnlistedDeities.put(strDeityName, arrIntStats);

			// Adjust flags
			blnListedSelected = false;
			blnUnlistedSelected = true;

		} else if(oSource == btnRemoveUnlistedDeity) {

			// Mirrors Remove Deity for the unlisted table, list and file.
			int intIndex = lstUnlistedDeities.getSelectedIndex();
			if(intIndex == -1) {
				return;
			}
			blnUnlistedSelected = false;

			if(lstUnlistedDeities.getItem(intIndex).equals(lblName.getText())) {

				lblName.setText("");

				lblStrength		.setText("0");
				lblDexterity	.setText("0");
				lblVitality		.setText("0");
				lblResilience	.setText("0");
				lblWisdom		.setText("0");
				lblIntelligence	.setText("0");
				lblLuck			.setText("0");

			}

			hashUnlistedDeities.remove( lstUnlistedDeities.getItem(intIndex) );
			lstUnlistedDeities.remove(intIndex);

			saveUnlisted();

		} else if(oSource == btnStrengthUp) {
			// Up and down change only label text, with no bounds, so values can go negative; a
			// label showing 0 becomes -1 after one down press. Stored arrays stay unchanged until
			// Save Deity.
			int intNewNumber = Integer.parseInt( lblStrength.getText() ) + 1;
			lblStrength.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnDexterityUp) {
			int intNewNumber = Integer.parseInt( lblDexterity.getText() ) + 1;
			lblDexterity.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnVitalityUp) {
			int intNewNumber = Integer.parseInt( lblVitality.getText() ) + 1;
			lblVitality.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnResilienceUp) {
			int intNewNumber = Integer.parseInt( lblResilience.getText() ) + 1;
			lblResilience.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnWisdomUp) {
			int intNewNumber = Integer.parseInt( lblWisdom.getText() ) + 1;
			lblWisdom.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnIntelligenceUp) {
			int intNewNumber = Integer.parseInt( lblIntelligence.getText() ) + 1;
			lblIntelligence.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnLuckUp) {
			int intNewNumber = Integer.parseInt( lblLuck.getText() ) + 1;
			lblLuck.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnStrengthDown) {
			int intNewNumber = Integer.parseInt( lblStrength.getText() ) - 1;
			lblStrength.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnDexterityDown) {
			int intNewNumber = Integer.parseInt( lblDexterity.getText() ) - 1;
			lblDexterity.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnVitalityDown) {
			int intNewNumber = Integer.parseInt( lblVitality.getText() ) - 1;
			lblVitality.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnResilienceDown) {
			int intNewNumber = Integer.parseInt( lblResilience.getText() ) - 1;
			lblResilience.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnWisdomDown) {
			int intNewNumber = Integer.parseInt( lblWisdom.getText() ) - 1;
			lblWisdom.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnIntelligenceDown) {
			int intNewNumber = Integer.parseInt( lblIntelligence.getText() ) - 1;
			lblIntelligence.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnLuckDown) {
			int intNewNumber = Integer.parseInt( lblLuck.getText() ) - 1;
			lblLuck.setText( String.valueOf(intNewNumber) );

		} else if(oSource == btnSaveDeity) {

			// With neither flag set, for example right after a removal, Save Deity does nothing.
			if(blnListedSelected) {

				String strDeityName = lblName.getText();

				// A new array is built from the labels and replaces the stored one; labels reading
				// 3,0,1,0,0,2,0 store {3,0,1,0,0,2,0} under the shown name.
				int[] arrIntStats = new int[7];
				arrIntStats[0] = Integer.parseInt( lblStrength.getText() );
				arrIntStats[1] = Integer.parseInt( lblDexterity.getText() );
				arrIntStats[2] = Integer.parseInt( lblVitality.getText() );
				arrIntStats[3] = Integer.parseInt( lblResilience.getText() );
				arrIntStats[4] = Integer.parseInt( lblWisdom.getText() );
				arrIntStats[5] = Integer.parseInt( lblIntelligence.getText() );
				arrIntStats[6] = Integer.parseInt( lblLuck.getText() );

				hashListedDeities.put(strDeityName, arrIntStats);

				// Rewrites the listed file with the whole table.
				saveListed();


			} else if (blnUnlistedSelected) {

				String strDeityName = lblName.getText();

				int[] arrIntStats = new int[7];
				arrIntStats[0] = Integer.parseInt( lblStrength.getText() );
				arrIntStats[1] = Integer.parseInt( lblDexterity.getText() );
				arrIntStats[2] = Integer.parseInt( lblVitality.getText() );
				arrIntStats[3] = Integer.parseInt( lblResilience.getText() );
				arrIntStats[4] = Integer.parseInt( lblWisdom.getText() );
				arrIntStats[5] = Integer.parseInt( lblIntelligence.getText() );
				arrIntStats[6] = Integer.parseInt( lblLuck.getText() );

				// If the name shown is not already a key in this table, the put adds a new entry
				// that the unlisted list does not show.
				hashUnlistedDeities.put(strDeityName, arrIntStats);

				saveUnlisted();

			}

		}

	}

	/**
	 * Modal name prompt; after show returns, the caller reads txtDeityName and blnCancel.
	 */
	class DeityNameDialog extends Dialog implements ActionListener {

		TextField txtDeityName = new TextField();
		Button btnEnterDeityName = new Button("Enter Deity Name");
		Button btnCancel = new Button("Cancel");

		/**
		 * Defaults to false and is set by either button just before dispose.
		 */
		volatile boolean blnCancel = false;

		DeityNameDialog( Frame frame ) {

			// The third argument makes the dialog modal, which is why the caller's show call
			// blocks.
			super(frame, "Deity Name Dialog", true);

			Panel pnlTextField = new Panel();
			pnlTextField.setLayout( new GridLayout(1, 2) );

			pnlTextField.add( new Label("Deity Name:") );

			pnlTextField.add( txtDeityName );

			add("North", pnlTextField);

			add("Center", new Label("")); // Breathing space

			Panel pnlButtons = new Panel();

			pnlButtons.add( btnEnterDeityName );
			btnEnterDeityName.addActionListener(this);

			pnlButtons.add( btnCancel );
			btnCancel.addActionListener(this);

			add("South", pnlButtons);

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the dialog at half the screen size; on a 1920x1080 screen it sits at (480,
			// 270) and is 960x540.
			setLocation( (screenSize.width / 4), (screenSize.height / 4) );
			setSize( (screenSize.width / 2), (screenSize.height / 2) );

		}

		public void actionPerformed(ActionEvent ae) {

			// Get event source component
			Object oSource = ae.getSource();

			if(oSource == btnEnterDeityName) {

				blnCancel = false;
				// dispose ends the modal show call in the caller, which then reads blnCancel.
				dispose();

			} else if(oSource == btnCancel) {

				blnCancel = true;
				dispose();

			}

		}

	}

}
