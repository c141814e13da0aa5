package bim.rpg.strategy;

import java.io.Serializable;

/** Data associated with an item for sale for a Player Seller Shop.
*/
class PlayerSellerItem implements Serializable, Cloneable
{

	/** Who owns this item
	*/
	volatile String strCharacterOwner;




	/** What item
	*/
	volatile ItemMod thItem;




	/** What is the price of each one of these
	*/
	volatile Integer intPrice;




	/** What is used for displays
	*/
	volatile String strDisplay;




	PlayerSellerItem()
	{

	}




	PlayerSellerItem( String strCharacterOwner, ItemMod thItem, int intPrice )
	{
	this.strCharacterOwner = strCharacterOwner;
	this.thItem = thItem;
	this.intPrice = new Integer( intPrice );

	// The display is built only here. setItem and setPrice do not refresh it, and a null item
	// throws.
	strDisplay = thItem.getItemName() + ": " + String.valueOf( intPrice );
	}




	public String getCharacterOwner()
	{
	return this.strCharacterOwner;
	}




	public void setCharacterOwner( String strCharacterOwner )
	{
	this.strCharacterOwner = strCharacterOwner;
	}




	public ItemMod getItem()
	{
	return this.thItem;
	}




	public void setItem( ItemMod thItem )
	{
	this.thItem = thItem;
	}




	public int getPrice()
	{
	return this.intPrice.intValue();
	}




	public void setPrice( int intPrice )
	{
	this.intPrice = new Integer( intPrice );
	}




	public String getDisplay()
	{
	return this.strDisplay;
	}




	public void setDisplay( String strDisplay )
	{
	this.strDisplay = strDisplay;
	}




	/** Clones the PlayerSellerItem.
		@return clone of PlayerSellerItem.
	*/
	@Override
	public Object clone()
	{
	// The item is cloned as well. The display is rebuilt from the current item name and price, so
	// a custom display is lost.
	return new PlayerSellerItem( String.valueOf( strCharacterOwner ), 
				(ItemMod)thItem.clone(), intPrice.intValue() );
	}




}
