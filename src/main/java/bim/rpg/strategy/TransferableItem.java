package bim.rpg.strategy;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries a dragged inventory item to a drop target in the same program. The item itself is
 * handed over, not a copy, so the drop can find it in its tree.
 */
class TransferableItem implements Transferable
{
	static DataFlavor											itemFlavor;

	static
	{
		try
		{
			itemFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + InventoryItem.class.getName(),"Inventory Item",InventoryItem.class.getClassLoader());
		}
		catch(ClassNotFoundException ex)
		{
			ex.printStackTrace();
		}
	}

	volatile InventoryItem										item;


	TransferableItem(InventoryItem item)
	{
		this.item = item;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[]{itemFlavor};
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return itemFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if(!isDataFlavorSupported(flavor))throw new UnsupportedFlavorException(flavor);
		return item;
	}
}
