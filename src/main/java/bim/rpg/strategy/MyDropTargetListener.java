package bim.rpg.strategy;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Enumeration;

/**
 * Takes inventory items dropped on a pane's canvas. The item is centred on the drop point in
 * the pane's open container. An item from the same inventory is moved there and the inventory
 * is saved; an item from the character's other inventory is equipped (dropped on the equipped
 * inventory) or unequipped (dropped on the unequipped one) through the server, at that place.
 * Which inventory an item comes from is told by the tag InventoryContainer.setHashCode gave it.
 */
class MyDropTargetListener implements DropTargetListener
{
	volatile InventoryScrollPane								invScrollPan;


	/**
	 * Registers itself on the pane's canvas; the canvas keeps the drop target, and the drop
	 * target keeps this listener.
	 */
	MyDropTargetListener(InventoryScrollPane invScrollPan)
	{
		this.invScrollPan = invScrollPan;
		new DropTarget(invScrollPan.iCanv,DnDConstants.ACTION_COPY_OR_MOVE,this,true);
	}

	public void dragEnter(DropTargetDragEvent e)
	{
		checkDrag(e);
	}

	public void dragOver(DropTargetDragEvent e)
	{
		checkDrag(e);
	}

	public void dropActionChanged(DropTargetDragEvent e)
	{
		checkDrag(e);
	}

	public void dragExit(DropTargetEvent e)
	{
	}

	/**
	 * Only inventory items, and only while the pane has a container open.
	 */
	void checkDrag(DropTargetDragEvent e)
	{
		if(invScrollPan.inventoryCurrent == null || !e.isDataFlavorSupported(TransferableItem.itemFlavor))
		{
			e.rejectDrag();
		}
		else
		{
			e.acceptDrag(e.getDropAction());
		}
	}

	public void drop(DropTargetDropEvent e)
	{
		if(invScrollPan.inventoryCurrent == null || invScrollPan.inventoryParent == null || invScrollPan.thContext == null || !e.isDataFlavorSupported(TransferableItem.itemFlavor))
		{
			e.rejectDrop();
			return;
		}
		e.acceptDrop(e.getDropAction());
		InventoryItem invenItem;
		try
		{
			invenItem = (InventoryItem)e.getTransferable().getTransferData(TransferableItem.itemFlavor);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			e.dropComplete(false);
			return;
		}
		// Centred on the drop point; never below 0, since an x of -1 asks the server to choose
		// the place itself.
		Point p = e.getLocation();
		int intX = Math.max(0,p.x-invenItem.intWidth/2);
		int intY = Math.max(0,p.y-invenItem.intHeight/2);
		boolean blnDone;
		if(invenItem.intHashCode == invScrollPan.inventoryParent.intHashCode)
		{
			blnDone = moveItem(invenItem,intX,intY);
		}
		else
		{
			blnDone = equipOrUnequip(invenItem,intX,intY);
		}
		e.dropComplete(blnDone);

		//update screen
		Enumeration enumPanes = invScrollPan.inventoryFrame.hashScrollPane.elements();
		while(enumPanes.hasMoreElements())
		{
			InventoryScrollPane invPane = (InventoryScrollPane)enumPanes.nextElement();
			invPane.invalidate();
			invPane.validate();
			invPane.iCanv.repaint();
		}
	}

	/**
	 * Moves an item of this pane's inventory into the open container, then saves the inventory.
	 * Refused when the item is no longer in the pane's tree (the server sent a new one during the
	 * drag) or when a container would go into itself.
	 */
	boolean moveItem(InventoryItem invenItem,int intX,int intY)
	{
		StratFrame thContext = invScrollPan.thContext;
		InventoryContainer invenParent = invScrollPan.inventoryParent;
		InventoryContainer invenCurrent = invScrollPan.inventoryCurrent;
		synchronized(TServeReceive.syncAll)
		{
			InventoryContainer invenOld = invenItem.parent;
			if(invenOld == null)return false;
			InventoryContainer invenRoot = invenOld;
			while(invenRoot.parent != null)invenRoot = invenRoot.parent;
			if(invenRoot != invenParent)return false;
			for(InventoryContainer invenCont = invenCurrent;invenCont != null;invenCont = invenCont.parent)
			{
				if(invenCont == invenItem)return false;
			}

			invenOld.vecItems.removeElement(invenItem);
			invenItem.setX(intX);
			invenItem.setY(intY);
			invenCurrent.findNewLocation2(invenItem);
			invenCurrent.vecItems.addElement(invenItem);
			invenItem.setParent(invenCurrent);
			if(invenOld != invenCurrent)invenOld.calculateVacantSpaces();
		}
		storePaths();
		if(invenParent == thContext.inventoryEquippedContainer)
		{
			thContext.thRemote.inventoryEquippedSave(thContext.serveID,invenParent);
		}
		else
		{
			thContext.thRemote.inventoryUnequippedSave(thContext.serveID,invenParent);
		}
		return true;
	}

	/**
	 * As the frame's Equip and Unequip buttons do: both inventories are saved, then the server
	 * moves the item into the open container at x,y and sends both inventories back. On
	 * "Success" the console's lists are moved here, as the buttons do; any other reply is shown.
	 */
	boolean equipOrUnequip(InventoryItem invenItem,int intX,int intY)
	{
		StratFrame thContext = invScrollPan.thContext;
		InventoryContainer invenParent = invScrollPan.inventoryParent;
		boolean blnEquip;
		if(invenParent == thContext.inventoryEquippedContainer)
		{
			blnEquip = true;
		}
		else if(invenParent == thContext.inventoryUnequippedContainer)
		{
			blnEquip = false;
		}
		else
		{
			return false;
		}
		// The item must come from the character's other inventory.
		InventoryContainer invenOther = blnEquip ? thContext.inventoryUnequippedContainer : thContext.inventoryEquippedContainer;
		if(invenOther == null || invenItem.intHashCode != invenOther.intHashCode)return false;

		storePaths();
		int[] intPath = InventoryContainer.getPathToContainer(invenParent,invScrollPan.vecInventoryParents);
		thContext.thRemote.inventoryEquippedSave(thContext.serveID,thContext.inventoryEquippedContainer);
		thContext.thRemote.inventoryUnequippedSave(thContext.serveID,thContext.inventoryUnequippedContainer);
		String[] strRet;
		if(blnEquip)
		{
			strRet = thContext.thRemote.equip(thContext.serveID,invenItem.intIndexToItemVec,intPath,new Integer(intX),new Integer(intY));
		}
		else
		{
			strRet = thContext.thRemote.unequip(thContext.serveID,invenItem.intIndexToItemVec,intPath,new Integer(intX),new Integer(intY));
		}
		if(strRet == null)return false;
		if(!strRet[0].equals("Success"))
		{
			if(invScrollPan.inventoryFrame instanceof InventoryInventoryFrame)
			{
				((InventoryInventoryFrame)invScrollPan.inventoryFrame).specialPropsTA.setText(strRet[0]);
			}
			else if(invScrollPan.inventoryFrame instanceof InventoryTakeFrame)
			{
				((InventoryTakeFrame)invScrollPan.inventoryFrame).detailsTA.append("\n" + strRet[0]);
			}
			return false;
		}
		CharConsole.InventoryPanel invenPan = thContext.thConsole.invenPan;
		if(blnEquip)
		{
			invenPan.equipList.add(invenItem.getName());
			invenPan.unequipList.remove(invenItem.intIndexToItemVec.intValue());
		}
		else
		{
			invenPan.unequipList.add(invenItem.getName());
			invenPan.equipList.remove(invenItem.intIndexToItemVec.intValue());
		}
		// A search result that was this item no longer names it.
		Enumeration enumPanes = invScrollPan.inventoryFrame.hashScrollPane.elements();
		while(enumPanes.hasMoreElements())
		{
			InventoryScrollPane invPane = (InventoryScrollPane)enumPanes.nextElement();
			if(invPane.inventorySearch == invenItem)invPane.blnSearched = false;
		}
		return true;
	}

	/**
	 * Recomputes the frame's stored paths to its panes' open containers, as the frames do before
	 * each server call, so the inventories sent back reopen the same containers.
	 */
	void storePaths()
	{
		InventoryFrame frame = invScrollPan.inventoryFrame;
		if(frame instanceof InventoryInventoryFrame)
		{
			InventoryInventoryFrame invFrame = (InventoryInventoryFrame)frame;
			invFrame.intPathToContainerEquipped = InventoryContainer.getPathToContainer(invFrame.inventoryScrollPaneEquipped.inventoryParent,invFrame.inventoryScrollPaneEquipped.vecInventoryParents);
			invFrame.intPathToContainerUnequipped = InventoryContainer.getPathToContainer(invFrame.inventoryScrollPaneUnequipped.inventoryParent,invFrame.inventoryScrollPaneUnequipped.vecInventoryParents);
		}
		else if(frame instanceof InventoryTakeFrame)
		{
			InventoryTakeFrame takeFrame = (InventoryTakeFrame)frame;
			takeFrame.intPathToContainer = InventoryContainer.getPathToContainer(takeFrame.inventoryScrollPane.inventoryParent,takeFrame.inventoryScrollPane.vecInventoryParents);
		}
	}
}
