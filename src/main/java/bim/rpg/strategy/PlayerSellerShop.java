package bim.rpg.strategy;

import java.io.Serializable;
import java.util.Vector;

/** Data associated with a Player Character Seller Shop.
*/
class PlayerSellerShop implements Serializable, Cloneable
{


	/** Name of the character owning this shop.
	*/
	volatile String strCharacterOwner = "";




	/** Items offered by this shop.
	*/
	volatile Vector vecItems = new Vector();




	/** Coins held by this shop.
	*/
	volatile Integer intCoins = new Integer( 0 );




	/** Log entries of this shop.
	*/
	volatile Vector vecLog = new Vector();




	PlayerSellerShop()
	{
	}




	PlayerSellerShop( String strCharacterOwner )
	{
	this.strCharacterOwner = strCharacterOwner;
	}




	public String getCharacterOwner()
	{
	return this.strCharacterOwner;
	}




	public void setCharacterOwner( String strCharacterOwner )
	{
	this.strCharacterOwner = strCharacterOwner;
	}




	public Vector getItems()
	{
	// Returns the live Vector, so changes made by the caller show up in the shop. getLog does the
	// same.
	return this.vecItems;
	}




	public void setItems( Vector vecItems )
	{
	this.vecItems = vecItems;
	}




	public int getCoins()
	{
	return this.intCoins.intValue();
	}




	public void setCoins( int intCoins )
	{
	this.intCoins = new Integer( intCoins );
	}




	public Vector getLog()
	{
	return this.vecLog;
	}




	public void setLog( Vector vecLog )
	{
	this.vecLog = vecLog;
	}




	/** Clones the PlayerSellerShop.
		@return clone of PlayerSellerShop.
	*/
	@Override
	public Object clone()
	{
	// A null owner becomes the text "null". The item and log Vectors go through VectorClone.cloneV
	// instead of sharing the reference.
	PlayerSellerShop thShop = new PlayerSellerShop( String.valueOf( strCharacterOwner ) );
	thShop.setItems( VectorClone.cloneV( vecItems ) );
	thShop.setCoins( intCoins.intValue() );
	thShop.setLog( VectorClone.cloneV( vecLog ) );
	return thShop;
	}




}
