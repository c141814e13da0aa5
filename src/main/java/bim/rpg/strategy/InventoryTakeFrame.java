/*
 * Shows the loot in an area as three index-aligned lists (name, weight, volume) above the player's
 * unequipped inventory pane, and lets the player view an item's details, take it, or finish
 * looting. The String constructor builds the layout, then initTakeFrame binds the parent context,
 * server id, area and item vectors and shows the frame. addLootItem and removeLootItem keep both
 * vectors and all three AWT lists aligned by index under TServeReceive.syncAll. actionPerformed
 * handles both the buttons and the inherited menu items, calling the remote interface to save
 * inventory, take an item or end looting.
 */
package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * InventoryTakeFrame is the GUI for the client containing the inventory.
 */

class InventoryTakeFrame extends InventoryFrame 
										implements ActionListener, DragGestureListener {
											
	/**
	 * The three lists share one index with itemList and itemIDs, so row i in any list describes
	 * element i of both vectors.
	 */
	volatile List itemNameList = new List(6);
	volatile List itemWeightList = new List(6);
	volatile List itemVolumeList = new List(6);
	volatile TextArea detailsTA = new TextArea(3, 75);
	volatile Button viewB = new Button("View Details");
	volatile Button buyB = new Button("Take Item");
	volatile Button leaveB = new Button("Done Looting");
	volatile Label lblCoins = new Label("");
	/**
	 * Holds Long ids at the same index as the ItemMod in itemList; removeLootItem finds the row by
	 * id equality.
	 */
	volatile Vector itemIDs;
	volatile Vector itemList;
	volatile AreaBlockKey areaID;
	
	transient volatile Object syncItem = new Object();
	
	/**
	 * Starts empty and is replaced on each Take Item by the path from inventoryParent through
	 * vecInventoryParents, which is then sent with takeItem.
	 */
	volatile int[] intPathToContainer = new int[0];
	
	/**
	 * Builds no layout and no scroll pane; only the String constructor prepares the frame for
	 * initTakeFrame.
	 */
	InventoryTakeFrame() {
	}
	
	InventoryTakeFrame (String frameTitle) {
		super(frameTitle);
		
		refThis = this;
		// blank icon
		this.setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		
		// Cached here so initTakeFrame can size the frame and the inventory pane from it.
		screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		inventoryScrollPane = new InventoryScrollPane(
				"Unequipped Take", 1, this);
		// The listener is built for the pane and no reference to it is kept here.
		new MyDropTargetListener(inventoryScrollPane);
		hashScrollPane.put("Main", inventoryScrollPane);
		// "Main" is the only pane name, so strScrollPane and the title always refer to this one
		// pane.
		strScrollPanes = new String[1];
		strScrollPanes[0] = "Main";
		strScrollPane = strScrollPanes[0];
		this.setTitle("Inventory Organizer - " + strScrollPane);
		
		// pMain puts the area contents in its centre and the player's inventory to the south.
		Panel pMain = new Panel();
		pMain.setLayout(new BorderLayout());
		Panel pArea =  new Panel();
		pArea.setLayout(new BorderLayout());
		pArea.add("North", new Label("Area Contents:"));
		Panel pItemLists = new Panel();
		pItemLists.setLayout(new GridLayout(1, 2));
		Panel pItemName = new Panel();
		pItemName.setLayout(new BorderLayout());
		pItemName.add("North", new Label("Item Name:"));
		pItemName.add(itemNameList);
		pItemLists.add(pItemName);
		Panel pItemNumbers = new Panel();
		pItemNumbers.setLayout(new GridLayout(1, 2));
		Panel pItemWeight = new Panel();
		pItemWeight.setLayout(new BorderLayout());
		pItemWeight.add("North", new Label("Item Weight:"));
		pItemWeight.add(itemWeightList);
		pItemNumbers.add(pItemWeight);
		Panel pItemVolume  = new Panel();
		pItemVolume.setLayout(new BorderLayout());
		pItemVolume.add("North", new Label("Item Volume:"));
		pItemVolume.add(itemVolumeList);
		pItemNumbers.add(pItemVolume);
		pItemLists.add(pItemNumbers);
		pArea.add("Center", pItemLists);
		Panel pDetails = new Panel();
		pDetails.setLayout(new BorderLayout());
		pDetails.add("Center", detailsTA);
		Panel pDetailButtons =  new Panel();
		// Four rows: the three buttons, then the coins label.
		pDetailButtons.setLayout(new GridLayout(4, 1));
		pDetailButtons.add(viewB);
		viewB.addActionListener(this);
		pDetailButtons.add(buyB);
		buyB.addActionListener(this);
		pDetailButtons.add(leaveB);
		leaveB.addActionListener(this);
		Panel pCoins = new Panel();
		pCoins.setLayout(new BorderLayout());
		pCoins.add("West", new Label("Coins:"));
		pCoins.add("Center", lblCoins);
		pDetailButtons.add(pCoins);
		pDetails.add("South", pDetailButtons);
		pArea.add("South", pDetails);
		detailsTA.setEditable(false);
		pMain.add("Center", pArea);
		
		Panel pInventory = new Panel();
		pInventory.setLayout(new BorderLayout());
		pInventory.add("North", new Label("Your Inventory:"));
		pInventory.add("Center", inventoryScrollPane);
		pMain.add("South", pInventory);
		this.add("Center", pMain);

	}	// end constructor
	
	/**
	 * The vectors are stored by reference, so later addLootItem and removeLootItem calls change
	 * the caller's vectors too.
	 */
	public void initTakeFrame(StratFrame parentContext, String serveID, 
			AreaBlockKey areaID,
			Vector itemIDs,
			Vector itemList, int coins) {
		thContext = parentContext;
		inventoryScrollPane.thContext = parentContext;
		this.serveID = serveID;
		this.areaID = areaID;
		this.itemIDs = itemIDs;
		this.itemList = itemList;
		
		// The pane's root becomes the parent context's unequipped container, so taken items go
		// into the player's unequipped inventory.
		inventoryScrollPane.inventoryParent = 
			parentContext.inventoryUnequippedContainer;
		
		itemNameList.removeAll();
		itemWeightList.removeAll();
		itemVolumeList.removeAll();
		// The lists are rebuilt from itemList alone; itemIDs is assumed to hold the matching id at
		// each index.
		synchronized (TServeReceive.syncAll) {
			for (int i = 0; i < itemList.size(); i++) {
				ItemMod im = (ItemMod) itemList.elementAt(i);
				itemNameList.add(im.getItemName());
				itemWeightList.add(String.valueOf(im.getItemWeight()));
				itemVolumeList.add(String.valueOf(im.getItemVolume()));
			}
		} // end sync
		lblCoins.setText(String.valueOf(coins));
		this.setLocation(0, 0);
		// Leaves 40 pixels at the bottom; on a 1920x1080 screen the frame is 1920x1040 and the
		// pane's preferred height is 540.
		this.setSize(screenDim.width, (screenDim.height - 40));
		this.setVisible(true);
		// The preferred size is set after the frame is shown, so the canvas and frame are
		// revalidated and repainted afterwards.
		inventoryScrollPane.setPreferredSize(new Dimension(screenDim.width, (screenDim.height / 2)));
		inventoryScrollPane.iCanv.invalidate();
		inventoryScrollPane.iCanv.validate();
		inventoryScrollPane.iCanv.repaint();
		this.validate();

	}
	/**
	 * Appends to all five collections together so the shared index stays aligned.
	 */
	public void addLootItem(ItemMod im, long itemID) {
		synchronized (TServeReceive.syncAll) {
			itemList.addElement(im);
			itemIDs.addElement(new Long(itemID));
			itemNameList.add(im.getItemName());
			itemWeightList.add(String.valueOf(im.getItemWeight()));
			itemVolumeList.add(String.valueOf(im.getItemVolume()));
		} // end sync
	}
	/**
	 * If the id is absent, indexOf returns -1 and removeElementAt throws
	 * ArrayIndexOutOfBoundsException before any list changes.
	 */
	public void removeLootItem(long itemID) {
		synchronized (TServeReceive.syncAll) {
			int i = itemIDs.indexOf(new Long(itemID));
			itemIDs.removeElementAt(i);
			itemList.removeElementAt(i);
			itemNameList.remove(i);
			itemWeightList.remove(i);
			itemVolumeList.remove(i);
		} // end sync
	}
	/**
	 * Menu items are matched by source identity first; buttons are matched by their label text as
	 * the action command.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		String command = e.getActionCommand();
		if (source == menuFileResizeContainer) {
			if (inventoryScrollPane == null) return;
			if (inventoryScrollPane.inventoryParent == null) return;
			InventoryScrollPane.InventoryContainerSizeDialog icsd = 
				inventoryScrollPane.new InventoryContainerSizeDialog(this);
			icsd.show();
			// The new width and height come from the dialog and are then fitted to the pane's
			// current viewport.
			inventoryScrollPane.inventoryCurrent.setContainerWidth(icsd.getInputContainerWidth());
			inventoryScrollPane.inventoryCurrent.setContainerHeight(icsd.getInputContainerHeight());
			inventoryScrollPane.inventoryCurrent.
				makeContainerFitScreen(inventoryScrollPane.getViewportSize());
			inventoryScrollPane.invalidate();
			inventoryScrollPane.validate();
			inventoryScrollPane.iCanv.repaint();
		} // end resize
		else if (source == menuFileCloseContainer) {
			if (inventoryScrollPane == null) return;
			// Nothing to close when the root container is already shown.
			if (inventoryScrollPane.inventoryCurrent == inventoryScrollPane.inventoryParent) return;
			// Drops the last entry and shows the new last one; with entries A, B, C, C is removed
			// and B becomes current.
			inventoryScrollPane.vecInventoryParents.removeElementAt(inventoryScrollPane.vecInventoryParents.size() - 1);
			InventoryContainer inventoryRef = 
				(InventoryContainer) inventoryScrollPane.vecInventoryParents.
					elementAt(inventoryScrollPane.vecInventoryParents.size() - 1);
			inventoryScrollPane.inventoryCurrent = inventoryRef;
			inventoryScrollPane.invalidate();
			inventoryScrollPane.validate();
			inventoryScrollPane.iCanv.repaint();
		} // end close container
		else if (source == menuFileExit) {
			this.dispose();
		} // end exit
		else if (source == menuOptionsSearch) {
			if (inventoryScrollPane == null) return;
			inventoryScrollPane.new SearchDialog(
				this).show();
		} // end search
		else if (command.equals("View Details")) {
			synchronized (TServeReceive.syncAll) {
				// The selection comes from the name list; -1 (nothing selected) makes the button
				// do nothing.
				int i = itemNameList.getSelectedIndex();
				if (i != -1) {
					ItemMod im = (ItemMod) itemList.elementAt(i);
					// Details are appended, so each view adds to earlier output rather than
					// replacing it.
					detailsTA.append("\n" + im.getItemName() + ":\n  Equip Locations:\n");
					Vector vecEquipLoc = im.getEquipLocation();
					int el = -1;
					// A location matching none of the constants below prints nothing.
					for (int j = 0; j < vecEquipLoc.size(); j++) {
						int equipLocation = ((Integer) vecEquipLoc.elementAt(j)).intValue();
						if (equipLocation == ItemMod.HOLDINGRIGHT) detailsTA.append("    Holding Right\n");
						else if (equipLocation == ItemMod.HOLDINGLEFT) detailsTA.append("    Holding Left\n");
						else if (equipLocation == ItemMod.ARMORHEAD) detailsTA.append("    Head\n");
						else if (equipLocation == ItemMod.ARMORSHOULDERS) detailsTA.append("    Shoulders\n");
						else if (equipLocation == ItemMod.ARMORLEFTARM) detailsTA.append("    Left Arm\n");
						else if (equipLocation == ItemMod.ARMORRIGHTARM) detailsTA.append("    Right Arm\n");
						else if (equipLocation == ItemMod.ARMORBODY) detailsTA.append("    Torso\n");
						else if (equipLocation == ItemMod.ARMORLEGS) detailsTA.append("    Legs\n");
						else if (equipLocation == ItemMod.ARMORLEFTHAND) detailsTA.append("    Left Hand\n");
						else if (equipLocation == ItemMod.ARMORRIGHTHAND) detailsTA.append("    Right Hand\n");
						else if (equipLocation == ItemMod.ARMORLEFTFOOT) detailsTA.append("    Left Foot\n");
						else if (equipLocation == ItemMod.ARMORRIGHTFOOT) detailsTA.append("    Right Foot\n");
					} // end for equip locations
					detailsTA.append("  Advantage/Disadvantage:");
					WeightedAdvantage wa = im.getAdvantage();
					// weightTypeVec and weightedVec are read in step by k, pairing each type with
					// its weight.
					for (int k = 0; k < wa.weightTypeVec.size(); k++) {
						detailsTA.append(String.valueOf(
								"\n    " + 
								AdvantageMod.getDescription(
									((Integer) wa.weightTypeVec.elementAt(k)).intValue(), 
									((Integer) wa.weightedVec.elementAt(k)).intValue())));
					}
				} // end if found
			} // end sync
		} // end view details
		else if (command.equals("Take Item")) {
			synchronized (TServeReceive.syncAll) {
				int i = itemNameList.getSelectedIndex();
				if (i != -1) {
					try {
						// The inventory layout is saved to the server before takeItem is sent, so
						// the take request follows that save.
						intPathToContainer = 
							InventoryContainer.getPathToContainer(
									inventoryScrollPane.inventoryParent, 
									inventoryScrollPane.vecInventoryParents);
						thContext.thRemote.inventoryUnequippedSave(
								thContext.serveID, 
								inventoryScrollPane.inventoryParent);
					
						// The loot lists are not changed here; a row disappears only when
						// removeLootItem is called.
						String message = thContext.thRemote.takeItem(
								serveID, areaID, 
								(Long) itemIDs.elementAt(i), intPathToContainer);
						detailsTA.append("\n" + message);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				} // end if selected
			} // end sync
		} // end take item
		else if (command.equals("Done Looting")) {
			// The frame is disposed even if doneLooting throws.
			try {
				thContext.thRemote.doneLooting(serveID, areaID);
			} // end try
			catch (Exception ex) {
				ex.printStackTrace();
			}
			this.dispose();
		} // end done looting
	}	// end action performed

	public void dragGestureRecognized(DragGestureEvent e) {
		Cursor cursor = null;
	    // The gesture's component is taken to be an InventoryCanvas whose parent is the
	    // InventoryScrollPane.
	    InventoryScrollPane.InventoryCanvas canvas = (InventoryScrollPane.InventoryCanvas) e.getComponent();
	    InventoryScrollPane pane = (InventoryScrollPane) canvas.getParent();

	    // The cursor is set only for a copy action; any other action passes null to startDrag.
	    if (e.getDragAction() == DnDConstants.ACTION_COPY)
	      cursor = DragSource.DefaultCopyDrop;
	    // No drag starts unless the pane has an item marked as moving.
	    if (pane.inventoryMoving == null) return;
	    e.startDrag(cursor, 
	    		new TransferableItem(pane.inventoryMoving));
	}
}
