package bim.rpg.strategy;

import java.io.Serializable;

/**
 * One item as it is laid out in an inventory container: a rectangle at intX,intY of
 * intWidth by intHeight inside its parent container. intIndexToItemVec is the item's index in
 * the character's item list (unequippedVec or the equipped items), -1 for a root container.
 * Saved with the character, so it must stay Serializable.
 */
public class InventoryItem implements Serializable
{
	volatile String								strName = "";
	volatile String								strDescription = "";
	/**
	 * May be null; the wire format sends a flag before it.
	 */
	volatile String								strImage;
	volatile int								intX;
	volatile int								intY;
	volatile int								intWidth;
	volatile int								intHeight;
	volatile int								intWeight;
	volatile int								intWeightMax;
	volatile Integer							intIndexToItemVec = new Integer(-1);
	/**
	 * Not sent over the wire; the receiver rebuilds it with InventoryContainer.setParentAll.
	 */
	volatile InventoryContainer					parent;
	/**
	 * Tag of the tree this item is shown in, set by InventoryContainer.setHashCode. A drop
	 * compares it with the tag of the pane's root to tell a move inside one inventory from an
	 * equip or unequip. Only meaningful on the client, so it is not saved.
	 */
	transient volatile int						intHashCode;


	//empty constructor, the fields are filled in by the caller
	InventoryItem()
	{
	}

	InventoryItem(String strName)
	{
		this.strName = strName;
	}

	public String getName()
	{
		return strName;
	}

	public int getWeight()
	{
		return intWeight;
	}

	public void setWidth(int intWidth)
	{
		this.intWidth = intWidth;
	}

	public void setHeight(int intHeight)
	{
		this.intHeight = intHeight;
	}

	public void setWeight(int intWeight)
	{
		this.intWeight = intWeight;
	}

	public void setWeightMax(int intWeightMax)
	{
		this.intWeightMax = intWeightMax;
	}

	public void setX(int intX)
	{
		this.intX = intX;
	}

	public void setY(int intY)
	{
		this.intY = intY;
	}

	public void setDescription(String strDescription)
	{
		this.strDescription = strDescription;
	}

	public void setParent(InventoryContainer parent)
	{
		this.parent = parent;
	}
}
