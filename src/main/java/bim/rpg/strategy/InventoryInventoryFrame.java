/*
 * Lets a player organize a character's inventory in one window with two scroll panes, one for
 * unequipped items and one for equipped items, each showing a tree of containers. The buttons act
 * on the item selected in a pane, marked by its blnSearched flag and inventorySearch item. Equip,
 * unequip and drop first save the container trees through thContext.thRemote, then ask the remote
 * to move, drop or describe the item, and on success update the owner panel's lists and repaint.
 * Menu items switch the active pane, resize or close its current container, search, or exit.
 * initInventoryFrame must run after construction, because every remote call uses the thContext and
 * serveID it sets.
 */
package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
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
 *  Inventory organizer frame.
 */
class InventoryInventoryFrame extends InventoryFrame implements ActionListener,DragGestureListener
{
	/**
	 * Its equipList and unequipList are changed after each successful equip or unequip and after
	 * each drop, so it must be set before those buttons are pressed.
	 */
	volatile CharConsole.InventoryPanel							invenPan;//owner panel

	volatile Vector												itemVec = new Vector();

	volatile Button												iDetails = new Button("Details");
	volatile Label												itemWeightLab = new Label("");
	volatile Label												itemVolumeLab = new Label("");
	volatile TextArea											specialPropsTA = new TextArea(1,1);
	volatile Button												closePan = new Button("Close Inventory Panel");
	volatile Button												equipB = new Button("Equip Item");
	volatile Button												unequipB = new Button("Unequip Item");
	volatile Button												dropB = new Button("Drop Item");
	volatile Label												totWeightLab = new Label("");
	volatile Label												maxWeightLab = new Label("");
	volatile Label												totVolumeLab = new Label("");
	volatile Label												maxVolumeLab = new Label("");

	volatile InventoryScrollPane								inventoryScrollPaneUnequipped;
	volatile InventoryScrollPane								inventoryScrollPaneEquipped;

	/**
	 * Index paths from a pane's root container to its current container; they stay empty until an
	 * equip, unequip or drop recomputes them just before its remote call.
	 */
	volatile int[]												intPathToContainerUnequipped = new int[0];
	volatile int[]												intPathToContainerEquipped = new int[0];


	//empty constructor
	InventoryInventoryFrame()
	{
	}

	/**
	 * Builds both panes and registers each in hashScrollPane under the same text the select dialog
	 * lists, so a chosen row can be mapped back to its pane.
	 */
	InventoryInventoryFrame(String strTitle)
	{
		super(strTitle);
		refThis = this;
		setIconImage(new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));
		screenDim = Toolkit.getDefaultToolkit().getScreenSize();

		inventoryScrollPaneUnequipped = new InventoryScrollPane("Unequipped Inventory",1,this);
		new MyDropTargetListener(inventoryScrollPaneUnequipped);//reference not needed
		hashScrollPane.put("Unequipped Inventory",inventoryScrollPaneUnequipped);
		inventoryScrollPaneEquipped = new InventoryScrollPane("Equipped Inventory",1,this);
		new MyDropTargetListener(inventoryScrollPaneEquipped);//reference not needed
		hashScrollPane.put("Equipped Inventory",inventoryScrollPaneEquipped);

		// The active pane is the one the resize, close-container and search menu actions work on;
		// it starts as the unequipped pane to match strScrollPane below.
		inventoryScrollPane = inventoryScrollPaneUnequipped;

		// The order of this array is the row order in the select dialog, and every entry must be a
		// key in hashScrollPane.
		strScrollPanes = new String[2];
		strScrollPanes[0] = "Unequipped Inventory";
		strScrollPanes[1] = "Equipped Inventory";
		strScrollPane = strScrollPanes[0];

		setTitle("Inventory Organizer - " + strScrollPane);

		setLayout(new BorderLayout());

		//top panel
		Panel top = new Panel();
		top.setLayout(new BorderLayout());

		//top >> maxPan
		Panel maxPan = new Panel();
		maxPan.setLayout(new GridLayout(2,4));
		maxPan.add(new Label("Current Weight:"));
		maxPan.add(totWeightLab);
		maxPan.add(new Label("Maximum Weight:"));
		maxPan.add(maxWeightLab);
		maxPan.add(new Label("Current Volume:"));
		maxPan.add(totVolumeLab);
		maxPan.add(new Label("Maximum Volume:"));
		maxPan.add(maxVolumeLab);
		top.add("North",maxPan);

		//top >> scrollPan
		Panel scrollPan = new Panel();
		scrollPan.setLayout(new GridLayout(2,1));
		Panel unequippedPan = new Panel();
		unequippedPan.setLayout(new BorderLayout());
		unequippedPan.add("North",new Label("Unequipped:"));
		unequippedPan.add("Center",inventoryScrollPaneUnequipped);
		Panel unequippedSouthPan = new Panel();
		unequippedSouthPan.setLayout(new GridLayout(2,1));
		unequippedSouthPan.add(equipB);
		unequippedSouthPan.add(dropB);
		dropB.addActionListener(this);
		unequippedPan.add("South",unequippedSouthPan);
		equipB.addActionListener(this);
		scrollPan.add(unequippedPan);
		Panel equippedPan = new Panel();
		equippedPan.setLayout(new BorderLayout());
		equippedPan.add("North",new Label("Equipped:"));
		equippedPan.add("Center",inventoryScrollPaneEquipped);
		equippedPan.add("South",unequipB);
		unequipB.addActionListener(this);
		scrollPan.add(equippedPan);
		top.add("Center",scrollPan);

		//top >> details button
		top.add("South",iDetails);
		iDetails.addActionListener(this);

		add("North",top);

		//bottom panel
		Panel bottomPan = new Panel();
		bottomPan.setLayout(new BorderLayout());

		//bottom >> itemPan
		Panel itemPan = new Panel();
		itemPan.setLayout(new GridLayout(2,2));
		itemPan.add(new Label("Item Weight:"));
		itemPan.add(itemWeightLab);
		itemPan.add(new Label("Item Volume:"));
		itemPan.add(itemVolumeLab);
		bottomPan.add("North",itemPan);

		//bottom >> specialsPan
		Panel specialPropsPan = new Panel();
		specialPropsPan.setLayout(new BorderLayout());
		specialPropsPan.add("North",new Label("Special Properties:"));
		specialPropsPan.add("Center",specialPropsTA);
		specialPropsTA.setEditable(false);
		bottomPan.add("Center",specialPropsPan);

		add("Center",bottomPan);

		//close button
		add("South",closePan);
		closePan.addActionListener(this);
		// Puts the select-pane item at the top of the first menu; getMenuBar() is dereferenced
		// here, so the menu bar must already exist when this runs.
		getMenuBar().getMenu(0).insert(menuFileSelectScrollPane,0);
		menuFileSelectScrollPane.addActionListener(this);
	}

	/**
	 * Points each pane at the context's equipped or unequipped root container, then sizes the
	 * frame to the screen. For example, on a 1920x1080 screen the frame is 1920x1040 and each pane
	 * prefers 1920x216, a fifth of the height.
	 */
	public void initInventoryFrame(StratFrame thContext,String serveID)
	{
		this.thContext = thContext;
		inventoryScrollPaneUnequipped.thContext = thContext;
		inventoryScrollPaneEquipped.thContext = thContext;
		this.serveID = serveID;

		inventoryScrollPaneUnequipped.inventoryParent = thContext.inventoryUnequippedContainer;
		inventoryScrollPaneEquipped.inventoryParent = thContext.inventoryEquippedContainer;

		setLocation(0,0);
		setSize(screenDim.width,screenDim.height-40);
		setVisible(true);
		// The preferred sizes are set after the frame is shown, so the canvases are revalidated
		// and the final validate() lays the frame out again with them.
		inventoryScrollPaneUnequipped.setPreferredSize(new Dimension(screenDim.width,screenDim.height/5));
		inventoryScrollPaneEquipped.setPreferredSize(new Dimension(screenDim.width,screenDim.height/5));
		inventoryScrollPaneUnequipped.iCanv.invalidate();
		inventoryScrollPaneUnequipped.iCanv.validate();
		inventoryScrollPaneUnequipped.iCanv.repaint();
		inventoryScrollPaneEquipped.iCanv.invalidate();
		inventoryScrollPaneEquipped.iCanv.validate();
		inventoryScrollPaneEquipped.iCanv.repaint();
		validate();

	}

	/**
	 * Menu items are matched by event source first; the buttons are matched by action command, so
	 * a button label must equal the string tested for it here.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		String str = e.getActionCommand();
		if(obj == menuFileSelectScrollPane)
		{
			SelectScrollPaneDialog selectScrollPaneDlg = new SelectScrollPaneDialog(this);
			// The dialog is built modal, so show() blocks until a pane is chosen or the dialog is
			// closed.
			selectScrollPaneDlg.show();
		}
		else if(obj == menuFileResizeContainer)
		{
			if(inventoryScrollPane == null)return;
			if(inventoryScrollPane.inventoryParent == null)return;
			// The width and height are read as soon as show() returns, applied to the current
			// container, and then fitted to the pane's viewport size.
			InventoryScrollPane.InventoryContainerSizeDialog inventoryContainerSizeDialog = inventoryScrollPane.new InventoryContainerSizeDialog(this);
			inventoryContainerSizeDialog.show();
			inventoryScrollPane.inventoryCurrent.setContainerWidth(inventoryContainerSizeDialog.getInputContainerWidth());
			inventoryScrollPane.inventoryCurrent.setContainerHeight(inventoryContainerSizeDialog.getInputContainerHeight());
			inventoryScrollPane.inventoryCurrent.makeContainerFitScreen(inventoryScrollPane.getViewportSize());
			inventoryScrollPane.invalidate();
			inventoryScrollPane.validate();
			inventoryScrollPane.iCanv.repaint();
		}
		else if(obj == menuFileCloseContainer)
		{
			if(inventoryScrollPane == null)return;
			if(inventoryScrollPane.inventoryCurrent == inventoryScrollPane.inventoryParent)return; //already at root
			// Pops the last entry of the parent stack and makes the new last entry current. For
			// example, a stack of [root, bag, pouch] becomes [root, bag], and bag becomes the
			// current container.
			inventoryScrollPane.vecInventoryParents.removeElementAt(inventoryScrollPane.vecInventoryParents.size()-1);
			InventoryContainer invenCont = (InventoryContainer)inventoryScrollPane.vecInventoryParents.elementAt(inventoryScrollPane.vecInventoryParents.size()-1);
			inventoryScrollPane.inventoryCurrent = invenCont;
			inventoryScrollPane.invalidate();
			inventoryScrollPane.validate();
			inventoryScrollPane.iCanv.repaint();
		}
		else if(obj == menuFileExit)
		{
			dispose();
		}
		else if(obj == menuOptionsSearch)
		{
			if(inventoryScrollPane == null)return;
			InventoryScrollPane.SearchDialog searchDlg = inventoryScrollPane.new SearchDialog(this);
			searchDlg.show();
		}
		else if(str.equals("Close Inventory Panel"))
		{
			dispose();
		}
		else if(str.equals("Equip Item"))
		{
			// Acts only when an item is selected in the unequipped pane. Both trees are saved
			// first so the remote sees the current layout, and the item then goes into the
			// equipped pane's current container by its path.
			if(inventoryScrollPaneUnequipped.blnSearched == true)
			{
				intPathToContainerEquipped = InventoryContainer.getPathToContainer(inventoryScrollPaneEquipped.inventoryParent,inventoryScrollPaneEquipped.vecInventoryParents);
				thContext.thRemote.inventoryEquippedSave(thContext.serveID,inventoryScrollPaneEquipped.inventoryParent);
				intPathToContainerUnequipped = InventoryContainer.getPathToContainer(inventoryScrollPaneUnequipped.inventoryParent,inventoryScrollPaneUnequipped.vecInventoryParents);
				thContext.thRemote.inventoryUnequippedSave(thContext.serveID,inventoryScrollPaneUnequipped.inventoryParent);
				InventoryItem invenTmp = inventoryScrollPaneUnequipped.inventorySearch;
				String[] strRet = thContext.thRemote.equip(thContext.serveID,invenTmp.intIndexToItemVec,intPathToContainerEquipped,new Integer(-1),new Integer(-1));
				// Any reply other than "Success" is shown as a message in the special-properties
				// box, and the selection is kept.
				if(strRet[0].equals("Success"))
				{
					invenPan.equipList.add(invenTmp.getName());
					// Entries are removed by the item's intIndexToItemVec, so list positions must
					// line up with the item indices the remote uses.
					invenPan.unequipList.remove(invenTmp.intIndexToItemVec.intValue());
					inventoryScrollPaneUnequipped.blnSearched = false;
					inventoryScrollPaneUnequipped.iCanv.invalidate();
					inventoryScrollPaneUnequipped.iCanv.validate();
					inventoryScrollPaneUnequipped.iCanv.repaint();
					inventoryScrollPaneEquipped.iCanv.invalidate();
					inventoryScrollPaneEquipped.iCanv.validate();
					inventoryScrollPaneEquipped.iCanv.repaint();
				}
				else
				{
					specialPropsTA.setText(strRet[0]);
				}
			}
		}
		else if(str.equals("Unequip Item"))
		{
			// Works like equip in reverse: the selection comes from the equipped pane, and the
			// target is the path to the unequipped pane's current container.
			if(inventoryScrollPaneEquipped.blnSearched == true)
			{
				intPathToContainerEquipped = InventoryContainer.getPathToContainer(inventoryScrollPaneEquipped.inventoryParent,inventoryScrollPaneEquipped.vecInventoryParents);
				thContext.thRemote.inventoryEquippedSave(thContext.serveID,inventoryScrollPaneEquipped.inventoryParent);
				intPathToContainerUnequipped = InventoryContainer.getPathToContainer(inventoryScrollPaneUnequipped.inventoryParent,inventoryScrollPaneUnequipped.vecInventoryParents);
				thContext.thRemote.inventoryUnequippedSave(thContext.serveID,inventoryScrollPaneUnequipped.inventoryParent);
				InventoryItem invenTmp = inventoryScrollPaneEquipped.inventorySearch;
				String[] strRet = thContext.thRemote.unequip(thContext.serveID,invenTmp.intIndexToItemVec,intPathToContainerUnequipped,new Integer(-1),new Integer(-1));
				if(strRet[0].equals("Success"))
				{
					invenPan.unequipList.add(invenTmp.getName());
					invenPan.equipList.remove(invenTmp.intIndexToItemVec.intValue());
					inventoryScrollPaneEquipped.blnSearched = false;
					inventoryScrollPaneUnequipped.iCanv.invalidate();
					inventoryScrollPaneUnequipped.iCanv.validate();
					inventoryScrollPaneUnequipped.iCanv.repaint();
					inventoryScrollPaneEquipped.iCanv.invalidate();
					inventoryScrollPaneEquipped.iCanv.validate();
					inventoryScrollPaneEquipped.iCanv.repaint();
				}
				else
				{
					specialPropsTA.setText(strRet[0]);
				}
			}
		}
		else if(str.equals("Drop Item"))
		{
			// Only the unequipped tree is saved, and the list entry is removed as soon as drop2
			// returns, with no reply checked.
			if(inventoryScrollPaneUnequipped.blnSearched == true)
			{
				intPathToContainerUnequipped = InventoryContainer.getPathToContainer(inventoryScrollPaneUnequipped.inventoryParent,inventoryScrollPaneUnequipped.vecInventoryParents);
				thContext.thRemote.inventoryUnequippedSave(thContext.serveID,inventoryScrollPaneUnequipped.inventoryParent);
				InventoryItem invenTmp = inventoryScrollPaneUnequipped.inventorySearch;
				thContext.thRemote.drop2(thContext.serveID,invenTmp.intIndexToItemVec);
				invenPan.unequipList.remove(invenTmp.intIndexToItemVec.intValue());
				inventoryScrollPaneUnequipped.blnSearched = false;
				inventoryScrollPaneUnequipped.iCanv.invalidate();
				inventoryScrollPaneUnequipped.iCanv.validate();
				inventoryScrollPaneUnequipped.iCanv.repaint();
			}
		}
		else if(str.equals("Details"))
		{
			// Uses only the unequipped pane's selection. The Integer index is unboxed here and
			// boxed again for the remote call.
			if(inventoryScrollPaneUnequipped.blnSearched == true)
			{
				int intIndex = inventoryScrollPaneUnequipped.inventorySearch.intIndexToItemVec;
				try
				{
					//details: [0] description, [1] weight, [2] volume, [3] special properties
					String[] strRet = thContext.thRemote.itemDetails(thContext.serveID,new Integer(intIndex));
					// The description and the special properties are joined in the text area,
					// while the weight and volume go to their own labels.
					specialPropsTA.setText(strRet[0]);
					specialPropsTA.append(strRet[3]);
					itemWeightLab.setText(strRet[1]);
					itemVolumeLab.setText(strRet[2]);
				}
				catch(Exception ex)
				{
					// On failure the trace is printed and the detail fields keep their earlier
					// contents.
					ex.printStackTrace();
				}
			}
		}
	} //ActionListener

	public void dragGestureRecognized(DragGestureEvent e)
	{
		Cursor cursor = null;
		// The gesture's component is a pane canvas, and its parent is the pane whose moving item
		// will be dragged.
		InventoryScrollPane invScrollPan = (InventoryScrollPane)((InventoryScrollPane.InventoryCanvas)e.getComponent()).getParent();
		// The cursor stays null for any action other than copy, which lets the drag source pick
		// its default cursor.
		if (e.getDragAction() == DnDConstants.ACTION_COPY)
		{
			cursor = DragSource.DefaultCopyDrop;
		}
		// No drag starts unless the pane has an item in inventoryMoving.
		if(invScrollPan.inventoryMoving == null)return;
		e.startDrag (cursor,new TransferableItem(invScrollPan.inventoryMoving));//item currently being moved
	}//DragGestureListener

	//select scroll pane
	class SelectScrollPaneDialog extends Dialog implements ActionListener
	{
		/**
		 * Holds one row per name in strScrollPanes, with five rows visible.
		 */
		java.awt.List lstChoices = new java.awt.List(5);

		Button btnSelect = new Button("Select");

		SelectScrollPaneDialog(Frame frame)
		{
			super(frame,"Select Scroll Pane Dialog",true);

			for(int i=0;i<strScrollPanes.length;i++)
			{
				lstChoices.add(strScrollPanes[i]);
			}

			add("Center",lstChoices);

			Panel ptmp = new Panel();
			ptmp.setLayout(new GridLayout(1,1));

			Panel ptmp1 = new Panel();
			ptmp1.add(btnSelect);
			btnSelect.addActionListener(this);
			ptmp.add(ptmp1);

			add("South",ptmp);

			setLocation(screenDim.width/4,screenDim.height/4);
			setSize(screenDim.width/2,screenDim.height/2);
		}

		public void actionPerformed(ActionEvent e)
		{
			Object o = e.getSource();
			if(o == btnSelect)
			{
				int intPos = lstChoices.getSelectedIndex();

				// When no row is selected the dialog stays open.
				if(intPos == -1)return;

				InventoryScrollPane invPaneLast = inventoryScrollPane;
				strScrollPane = lstChoices.getItem(intPos);
				// The selected row text is the key, so it must match a name registered in the
				// frame constructor.
				inventoryScrollPane = (InventoryScrollPane)hashScrollPane.get(strScrollPane);
				
				//update screen
				if(invPaneLast != null)invPaneLast.iCanv.repaint();
				inventoryScrollPane.iCanv.repaint();
				refThis.setTitle("Inventory Organizer - " + strScrollPane);

				dispose();
			}
		}
	}//SelectScrollPaneDialog dialog class
}
