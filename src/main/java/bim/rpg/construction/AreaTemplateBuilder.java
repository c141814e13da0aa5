/*
 * A desktop window for composing area templates: it lists serialized creature and movable files
 * from the "creatures" and "movables" directories, lets the user place copies at chosen
 * coordinates, and writes the placed set into the "templates" directory as one serialized
 * AreaTemplate. Each placed object is held twice, in a Vector and in a parallel on-screen List,
 * and every add, remove and load keeps the two at matching indexes. Modal inner dialogs collect
 * coordinates, names, choices and confirmations; they size themselves from the outer screenDim, so
 * main must set it before any button can open one. Loading reads a template back and sorts its
 * objects into the two included lists by whether they are inanimate.
 */
package bim.rpg.construction;

import bim.rpg.strategy.AreaBlockKey;
import bim.rpg.strategy.AreaTemplate;
import bim.rpg.strategy.CreatureObstacle;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

class AreaTemplateBuilder extends Frame implements ActionListener{
	/**
	 * Screen size filled in by main after construction; the dialogs use it for their position and
	 * size.
	 */
	Dimension screenDim;
	/**
	 * Placed creature objects; element i always matches line i of lstIncludedCreatures, which is
	 * what lets a removal use one index for both.
	 */
	Vector vecCreatures = new Vector();
	List lstCreatures = new List(5);
	Button btnAddCreature = new Button("Add Creature");
	List lstIncludedCreatures = new List(5);
	Button btnRemoveCreature = new Button("Remove Creature");
	/**
	 * Placed movable objects, kept parallel to lstIncludedMovables in the same way as
	 * vecCreatures.
	 */
	Vector vecMovables = new Vector();
	List lstMovables = new List(5);
	Button btnAddMovable = new Button("Add Movable");
	List lstIncludedMovables = new List(5);
	Button btnRemoveMovable = new Button("Remove Movable");
	Button btnSaveTemplate = new Button("Save Template");
	Button btnLoadTemplate = new Button("Load Template");

	/**
	 * Builds a 1x2 grid with creatures on the left and movables on the right, each column showing
	 * the available list above the included list, plus a save/load button row at the bottom, then
	 * fills the available lists from disk.
	 */
	AreaTemplateBuilder(){
		super("Area Template Builder");
		BufferedImage bi = new BufferedImage(1,1,BufferedImage.OPAQUE);
		setIconImage(bi);
		// Closing the main window ends the whole JVM rather than only disposing the frame.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we)
			{
				System.exit(0);
			}
		});
		Panel p = null;
		Panel p2 = null;
		Panel p3 = null;
		Panel p4 = new Panel();
		p4.setLayout(new GridLayout(1,2));
		p = new Panel();
		p.setLayout(new GridLayout(2,1));
		p2 = new Panel();
		p2.setLayout(new BorderLayout());
		p2.add("North",new Label("Creatures:"));
		p2.add("Center",lstCreatures);
		p2.add("South",btnAddCreature);
		btnAddCreature.addActionListener(this);
		p.add(p2);
		p3 = new Panel();
		p3.setLayout(new BorderLayout());
		p3.add("North",new Label("Included Creatures:"));
		p3.add("Center",lstIncludedCreatures);
		p3.add("South",btnRemoveCreature);
		btnRemoveCreature.addActionListener(this);
		p.add(p3);
		p4.add(p);
		p = new Panel();
		p.setLayout(new GridLayout(2,1));
		p2 = new Panel();
		p2.setLayout(new BorderLayout());
		p2.add("North",new Label("Movables:"));
		p2.add("Center",lstMovables);
		p2.add("South",btnAddMovable);
		btnAddMovable.addActionListener(this);
		p.add(p2);
		p3 = new Panel();
		p3.setLayout(new BorderLayout());
		p3.add("North",new Label("Included Movables:"));
		p3.add("Center",lstIncludedMovables);
		p3.add("South",btnRemoveMovable);
		btnRemoveMovable.addActionListener(this);
		p.add(p3);
		p4.add(p);
		add("Center",p4);
		p4 = new Panel();
		p4.add(btnSaveTemplate);
		btnSaveTemplate.addActionListener(this);
		p4.add(btnLoadTemplate);
		btnLoadTemplate.addActionListener(this);
		add("South",p4);
		// Population runs after layout so the List components are already inside their panels when
		// items arrive.
		initializeCreatures();
		initializeMovables();
	}

	public static void main(String[] argv){
		AreaTemplateBuilder creatureSelection = new AreaTemplateBuilder();
		// Must happen before the user can click anything, because every dialog constructor divides
		// screenDim's width and height.
		creatureSelection.screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Uses the full screen width and leaves 40 pixels of height spare.
		creatureSelection.setSize(creatureSelection.screenDim.width,creatureSelection.screenDim.height - 40);
		creatureSelection.setVisible(true);
	}

	/**
	 * Fills lstCreatures with the entry names of the "creatures" directory, relative to the
	 * working directory, in sorted order.
	 */
	public void initializeCreatures(){
		try{
			File filCreatures = null;
			Object[] arrCreatureNames = null;
			filCreatures = new File("creatures");
			arrCreatureNames = filCreatures.list();
			// File.list returns null when the path is not a readable directory; the list is then
			// left empty with no message.
			if(arrCreatureNames == null){
				return;
			}
			// The array holds Strings, so the sort is plain lexicographic, e.g. "Orc" before
			// "goblin" because uppercase sorts first.
			Arrays.sort(arrCreatureNames);
			for(int intCounter = 0; intCounter < arrCreatureNames.length; intCounter++){
				lstCreatures.add(((String)arrCreatureNames[intCounter]));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same as initializeCreatures, but for the "movables" directory and lstMovables.
	 */
	public void initializeMovables(){
		try{
			File filMovables = null;
			Object[] arrMovableNames = null;
			filMovables = new File("movables");
			arrMovableNames = filMovables.list();
			if(arrMovableNames == null){
				return;
			}
			Arrays.sort(arrMovableNames);
			for(int intCounter = 0; intCounter < arrMovableNames.length; intCounter++){
				lstMovables.add(((String)arrMovableNames[intCounter]));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on which button fired, compared by identity; each branch either finishes its work
	 * or returns early, and I/O errors are printed without touching the included lists.
	 */
	public void actionPerformed(ActionEvent ae){
		Object objectSource = ae.getSource();
		String strTemp = "";
		if(objectSource == btnAddCreature){
			int intSelection = lstCreatures.getSelectedIndex();
			// -1 means no available creature is selected, so the click does nothing.
			if(intSelection == -1){
				return;
			}
			String strCreature = lstCreatures.getItem(intSelection);
			CoordinatesDialog coordinatesDialog = new CoordinatesDialog(this,"Add Creature Coordinates Dialog");
			// The dialog is modal, so show blocks here until it is disposed and its fields hold
			// the final answer.
			coordinatesDialog.show();
			if(coordinatesDialog.cancelIt){
				return;
			}
			int intX = coordinatesDialog.getCoordinatesX();
			int intY = coordinatesDialog.getCoordinatesY();
			// Always -1, because the dialog's z field is read-only and never parsed.
			int intZ2 = coordinatesDialog.getCoordinatesZ();
			String strSeparator = System.getProperty("file.separator");
			try{
				File filCreature = new File("creatures" + strSeparator + strCreature);
				FileInputStream fis = new FileInputStream(filCreature);
				CreatureObstacle co;
				// The inner finally closes the file stream even when deserialization throws,
				// before the outer catch prints the error.
				try{
					ObjectInputStream ois = new ObjectInputStream(fis);
					co = (CreatureObstacle)ois.readObject();
					ois.close();
				}finally{
					fis.close();
				}
				// Origin, block key and obstacle position all get the same x, y, z, so a creature
				// placed at 3, 5 shows "name : 3, 5, -1" and is keyed by that block.
				co.originInt[0] = intX;
				co.originInt[1] = intY;
				co.originInt[2] = intZ2;
				co.setCurrentBlockKey(new AreaBlockKey(intX,intY,intZ2));
				co.getObstacle().setThX(intX);
				co.getObstacle().setThY(intY);
				co.getObstacle().setElevation(intZ2);
				// The object and its label are added only after every step above succeeds, which
				// keeps the Vector and List indexes aligned.
				vecCreatures.addElement(co);
				lstIncludedCreatures.add(co.raceMod.nameS + " : " + intX + ", " + intY + ", " + intZ2);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(objectSource == btnRemoveCreature){
			int intSelection = lstIncludedCreatures.getSelectedIndex();
			if(intSelection == -1){
				return;
			}
			// Removing the same index from both collections preserves their pairing; the selection
			// index is valid for the Vector because of that pairing.
			vecCreatures.removeElementAt(intSelection);
			lstIncludedCreatures.remove(intSelection);
		}else if(objectSource == btnAddMovable){
			int intSelection = lstMovables.getSelectedIndex();
			if(intSelection == -1){
				return;
			}
			String strMovable = lstMovables.getItem(intSelection);
			CoordinatesDialog coordinatesDialog = new CoordinatesDialog(this,"Add Movable Coordinates Dialog");
			coordinatesDialog.show();
			if(coordinatesDialog.cancelIt){
				return;
			}
			int intX = coordinatesDialog.getCoordinatesX();
			int intY = coordinatesDialog.getCoordinatesY();
			int intZ2 = coordinatesDialog.getCoordinatesZ();
			String strSeparator = System.getProperty("file.separator");
			try{
				// Same read-and-place sequence as for creatures, but from the "movables" directory
				// into the movable pair.
				File filMovable = new File("movables" + strSeparator + strMovable);
				FileInputStream fis = new FileInputStream(filMovable);
				CreatureObstacle co;
				try{
					ObjectInputStream ois = new ObjectInputStream(fis);
					co = (CreatureObstacle)ois.readObject();
					ois.close();
				}finally{
					fis.close();
				}
				co.originInt[0] = intX;
				co.originInt[1] = intY;
				co.originInt[2] = intZ2;
				co.setCurrentBlockKey(new AreaBlockKey(intX,intY,intZ2));
				co.getObstacle().setThX(intX);
				co.getObstacle().setThY(intY);
				co.getObstacle().setElevation(intZ2);
				vecMovables.addElement(co);
				lstIncludedMovables.add(co.raceMod.nameS + " : " + intX + ", " + intY + ", " + intZ2);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(objectSource == btnRemoveMovable){
			int intSelection = lstIncludedMovables.getSelectedIndex();
			if(intSelection == -1){
				return;
			}
			vecMovables.removeElementAt(intSelection);
			lstIncludedMovables.remove(intSelection);
		}else if(objectSource == btnSaveTemplate){
			TextInputDialog textInputDialog = new TextInputDialog(this,"Save Template Dialog","Template Name:");
			textInputDialog.show();
			if(textInputDialog.cancelIt){
				return;
			}
			String strTemplate = textInputDialog.getInputText();
			// Creatures and movables go into one map keyed by block key; keys are ordered by
			// AreaBlockKey's natural ordering, and two objects whose keys compare equal leave only
			// the later one, so a movable wins over a creature on the same block.
			TreeMap treeCreatures = new TreeMap();
			// templates carry no wander limits in any direction
			int[] intWander = new int[6];
			intWander[0] = -1;
			intWander[1] = -1;
			intWander[2] = -1;
			intWander[3] = -1;
			intWander[4] = -1;
			intWander[5] = -1;
			CreatureObstacle co = null;
			for(int intCounter = 0; intCounter < vecCreatures.size(); intCounter++){
				co = (CreatureObstacle)vecCreatures.elementAt(intCounter);
				// These setters change the objects still held in the Vectors, so the template flag
				// and wander values stay on them after the save.
				co.setIsTemplate(true);
				co.setWander(intWander);
				treeCreatures.put(co.getCurrentBlockKey(),co);
			}
			for(int intCounter = 0; intCounter < vecMovables.size(); intCounter++){
				co = (CreatureObstacle)vecMovables.elementAt(intCounter);
				co.setIsTemplate(true);
				co.setWander(intWander);
				treeCreatures.put(co.getCurrentBlockKey(),co);
			}
			AreaTemplate areaTemplate = new AreaTemplate(strTemplate,treeCreatures);
			String strSeparator = System.getProperty("file.separator");
			try{
				File filTemplate = new File("templates" + strSeparator + strTemplate);
				// An existing file of that name is only replaced after the user confirms;
				// cancelling returns before anything is written.
				if(filTemplate.exists()){
					ConfirmInputDialog confirmInputDialog = new ConfirmInputDialog(this,"Confirm Overwrite Dialog","Do you want to overwrite existing file \"" + strTemplate + "\"?");
					confirmInputDialog.show();
					if(confirmInputDialog.isCanceled()){
						return;
					}
				}
				// FileOutputStream throws if the "templates" directory is missing, which the catch
				// below prints.
				FileOutputStream fos = new FileOutputStream(filTemplate);
				try{
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(areaTemplate);
					oos.close();
				}finally{
					fos.close();
				}
				// The success message appears only after the stream closed without an exception.
				new MessageDialog(this,"Template Created Dialog","Created template \"" + strTemplate + "\".").show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(objectSource == btnLoadTemplate){
			String strSeparator = System.getProperty("file.separator");
			try{
				File filTemplates = new File("templates");
				String[] arrTemplates = filTemplates.list();
				Arrays.sort(arrTemplates);
				// This List is handed to the dialog and becomes its selList, so after the dialog
				// closes, its selection is read straight from here.
				List lstTemplates = new List(5);
				for(int intCounter = 0; intCounter < arrTemplates.length; intCounter++){
					lstTemplates.add(arrTemplates[intCounter]);
				}
				ListDialog listDialog = new ListDialog(this,"Load Template Dialog","Templates:",lstTemplates);
				listDialog.show();
				// The dialog only closes without cancelling when an item is selected, so
				// getSelectedItem below has a value.
				if(listDialog.cancelIt){
					return;
				}
				String strTemplate = lstTemplates.getSelectedItem();
				FileInputStream fis = new FileInputStream(new File("templates" + strSeparator + strTemplate));
				AreaTemplate areaTemplate;
				try{
					ObjectInputStream ois = new ObjectInputStream(fis);
					areaTemplate = (AreaTemplate)ois.readObject();
					ois.close();
				}finally{
					fis.close();
				}
				// Current contents are cleared only after the file has been read, so a failed load
				// leaves the existing placements in place.
				vecCreatures.removeAllElements();
				lstIncludedCreatures.removeAll();
				vecMovables.removeAllElements();
				lstIncludedMovables.removeAll();
				Set setEntries = areaTemplate.getCreatures().entrySet();
				Iterator iterEntries = setEntries.iterator();
				Map.Entry meTemp = null;
				CreatureObstacle creatureObstacleTemp = null;
				AreaBlockKey areaBlockKey = null;
				int intX = 0;
				int intY = 0;
				int intZ2 = 0;
				// Walks the map in its own iteration order; labels use the block key, e.g. a key
				// of 4, 7, -1 gives "name : 4, 7, -1".
				while(iterEntries.hasNext()){
					meTemp = (Map.Entry)iterEntries.next();
					creatureObstacleTemp = (CreatureObstacle)meTemp.getValue();
					areaBlockKey = creatureObstacleTemp.getCurrentBlockKey();
					intX = areaBlockKey.blockX;
					intY = areaBlockKey.blockY;
					intZ2 = areaBlockKey.blockD;
					strTemp = creatureObstacleTemp.raceMod.nameS + " : " + intX + ", " + intY + ", " + intZ2;
					// Inanimate objects go back to the movable pair and all others to the creature
					// pair, rebuilding both parallel lists.
					if(creatureObstacleTemp.isInanimate()){
						vecMovables.addElement(creatureObstacleTemp);
						lstIncludedMovables.add(strTemp);
					}else{
						vecCreatures.addElement(creatureObstacleTemp);
						lstIncludedCreatures.add(strTemp);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Modal form for x and y; z is shown fixed at -1. The caller reads cancelIt and the getters
	 * after show returns.
	 */
	class CoordinatesDialog extends Dialog implements ActionListener{
		TextField txtX = new TextField();
		TextField txtY = new TextField();
		TextField txtZ = new TextField();
		/**
		 * Stays -1 until a valid number is parsed on a Set Coordinates click.
		 */
		int intX = -1;
		int intY = -1;
		int intZ = -1;
		Button btnSetCoordinates = new Button("Set Coordinates");
		Button btnCancel = new Button("Cancel");
		/**
		 * Left false only by a successful Set Coordinates click; Cancel sets it true.
		 */
		volatile boolean cancelIt = false;

		CoordinatesDialog(Frame fr, String name){
			super(fr,name,true);
			Panel topPanel = new Panel();
			topPanel.setLayout(new GridLayout(3,2));
			topPanel.add(new Label("x: "));
			topPanel.add(txtX);
			topPanel.add(new Label("y: "));
			topPanel.add(txtY);
			topPanel.add(new Label("z: "));
			txtZ.setText("-1");
			txtZ.setEditable(false);
			intZ = -1;
			topPanel.add(txtZ);
			add("North",topPanel);
			add("Center",new Label(""));
			Panel panel = new Panel();
			panel.add(btnSetCoordinates);
			btnSetCoordinates.addActionListener(this);
			panel.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South",panel);
			setLocation(screenDim.width / 4,screenDim.height / 4);
			setSize(screenDim.width / 2,screenDim.height / 2);
		}

		public int getCoordinatesX(){
			return intX;
		}

		public int getCoordinatesY(){
			return intY;
		}

		public int getCoordinatesZ(){
			return intZ;
		}

		/**
		 * Checks x then y; any failure shows a message in that field for three seconds, restores
		 * it, and returns with the dialog still open.
		 */
		public void actionPerformed(ActionEvent ae){
			Object objectSource = ae.getSource();
			if(objectSource == btnSetCoordinates){
				String strTemp = txtX.getText();
				if(strTemp.length() == 0){
					txtX.setText("Error. Required x.");
					try{
						Thread.sleep(3000);
					}catch(Exception e){}
					txtX.setText("");
					return;
				}
				try{
					// intX can already be updated here even if y fails afterwards; a later
					// successful click overwrites both.
					intX = Integer.parseInt(strTemp);
				}catch(Exception e){
					txtX.setText("Error. x must be an integer.");
					try{
						Thread.sleep(3000);
					}catch(Exception e1){}
					// Puts back the text the user typed so it can be corrected rather than
					// retyped.
					txtX.setText(strTemp);
					return;
				}
				String strTemp2 = txtY.getText();
				if(strTemp2.length() == 0){
					txtY.setText("Error. Required y.");
					try{
						Thread.sleep(3000);
					}catch(Exception e){}
					txtY.setText("");
					return;
				}
				try{
					intY = Integer.parseInt(strTemp2);
				}catch(Exception e){
					txtY.setText("Error. y must be an integer.");
					try{
						Thread.sleep(3000);
					}catch(Exception e1){}
					txtY.setText(strTemp2);
					return;
				}
				// Only reached when both x and y parsed, so both getters now return user values.
				cancelIt = false;
				dispose();
			}else if(objectSource == btnCancel){
				cancelIt = true;
				dispose();
			}
		}
	}

	/**
	 * Modal single-line text prompt; the caller checks cancelIt and then reads getInputText.
	 */
	class TextInputDialog extends Dialog implements ActionListener{
		TextField txtInput = new TextField();
		Button btnEnter = new Button("Enter Text");
		Button btnCancel = new Button("Cancel");
		String strText = "";
		volatile boolean cancelIt = false;

		TextInputDialog(Frame fr, String name, String prompt){
			super(fr,name,true);
			Panel panel = new Panel();
			panel.setLayout(new BorderLayout());
			panel.add("West",new Label(prompt));
			panel.add("Center",txtInput);
			add("North",panel);
			add("Center",new Label(""));
			Panel p = new Panel();
			p.add(btnEnter);
			btnEnter.addActionListener(this);
			p.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South",p);
			setLocation(screenDim.width / 4,screenDim.height / 3);
			setSize(screenDim.width / 2,screenDim.height / 3);
		}

		public String getInputText(){
			return strText;
		}

		public void actionPerformed(ActionEvent ae){
			Object objectSource = ae.getSource();
			if(objectSource == btnEnter){
				strText = txtInput.getText();
				// An empty entry is ignored and the dialog stays open, so a non-cancelled result
				// always has at least one character.
				if(strText.length() == 0){
					return;
				}
				cancelIt = false;
				dispose();
			}else if(objectSource == btnCancel){
				cancelIt = true;
				dispose();
			}
		}
	}

	/**
	 * Modal notice closed with its Okay button, built either from one string or from a Vector of
	 * lines.
	 */
	class MessageDialog extends Dialog implements ActionListener{
		Button btnOkay = new Button("Okay");

		MessageDialog(Frame fr, String name, String text){
			super(fr,name,true);
			add("Center",new Label(text));
			Panel panel = new Panel();
			panel.add(btnOkay);
			btnOkay.addActionListener(this);
			add("South",panel);
			setLocation(screenDim.width / 4,screenDim.height / 3);
			setSize(screenDim.width / 2,screenDim.height / 3);
		}

		MessageDialog(Frame fr, String name, Vector vecText){
			super(fr,name,true);
			Panel panel = new Panel();
			panel.setLayout(new GridLayout(vecText.size(),1));
			for(int intCounter = 0; intCounter < vecText.size(); intCounter++){
				// One label per element, turned into text with String.valueOf, so a null element
				// shows as "null".
				panel.add(new Label(String.valueOf(vecText.elementAt(intCounter))));
			}
			add("North",panel);
			add("Center",new Label(""));
			Panel panel2 = new Panel();
			panel2.add(btnOkay);
			btnOkay.addActionListener(this);
			add("South",panel2);
			setLocation(screenDim.width / 4,screenDim.height / 3);
			setSize(screenDim.width / 2,screenDim.height / 3);
		}

		public void actionPerformed(ActionEvent ae){
			if(ae.getSource() == btnOkay){
				dispose();
			}
		}
	}

	/**
	 * Modal picker over a List supplied by the caller; the selection stays on that List after the
	 * dialog closes.
	 */
	class ListDialog extends Dialog implements ActionListener{
		List selList = new List(5);
		Button cancelB = new Button("Cancel");
		Button selectB = new Button("Select");
		volatile boolean cancelIt = false;

		ListDialog(Frame fr, String name, String prompt, List list){
			super(fr,name,true);
			// Replaces the default list, so the selection check below reads the caller's List.
			selList = list;
			add("North",new Label(prompt));
			add("Center",list);
			Panel p = new Panel();
			p.add(selectB);
			selectB.addActionListener(this);
			p.add(cancelB);
			cancelB.addActionListener(this);
			add("South",p);
			setLocation(screenDim.width / 4,screenDim.height / 4);
			setSize(screenDim.width / 2,screenDim.height / 2);
		}

		public void actionPerformed(ActionEvent ae){
			// Matches on the action command, which for these buttons is their label text.
			String actionCommand = ae.getActionCommand();
			if(actionCommand.equals("Select")){
				int intSelection = selList.getSelectedIndex();
				// Select with nothing chosen is ignored, keeping the dialog open.
				if(intSelection == -1){
					return;
				}
				cancelIt = false;
				dispose();
			}else if(actionCommand.equals("Cancel")){
				cancelIt = true;
				dispose();
			}
		}
	}

	/**
	 * Modal yes/no prompt spanning the full screen width; isCanceled reports which button closed
	 * it.
	 */
	class ConfirmInputDialog extends Dialog implements ActionListener{
		Button btnEnter = new Button("Confirm Action");
		Button btnCancel = new Button("Cancel");
		/**
		 * Starts false, so it reads as confirmed only until a button sets it.
		 */
		volatile boolean blnCancel = false;

		ConfirmInputDialog(Frame fr, String name, String prompt){
			super(fr,name,true);
			add("North",new Label(prompt));
			add("Center",new Label(""));
			Panel panel = new Panel();
			panel.add(btnEnter);
			btnEnter.addActionListener(this);
			panel.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South",panel);
			setLocation(0,screenDim.height / 3);
			setSize(screenDim.width,screenDim.height / 3);
		}

		public boolean isCanceled(){
			return blnCancel;
		}

		public void actionPerformed(ActionEvent ae){
			Object objectSource = ae.getSource();
			if(objectSource == btnEnter){
				blnCancel = false;
				dispose();
			}else if(objectSource == btnCancel){
				blnCancel = true;
				dispose();
			}
		}
	}
}
