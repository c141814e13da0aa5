/*
 * Describes a barter-shop listing: the owner, an item name, a price per unit, a quantity, and a
 * lock-in date. It also keeps a display string in the form "item: price: quantity: date". The
 * constructor, setItem, setPrice, setQuantity and setLockedIn rebuild that string.
 * setCharacterOwner leaves it alone, and setDisplay overwrites it freely. getLockedInCoins values
 * the listing only while the lock date is in the future. equalsDisplay matches two display strings
 * while ignoring their date part.
 */
package bim.rpg.strategy;

import java.io.Serializable;
import java.util.Date;

/** Data associated with an item for sale.
*/
class PlayerBarterItem implements Serializable, Cloneable
{

	/** Who owns this item
	*/
	volatile String strCharacterOwner;




	/** What item
	*/
	volatile String strItem;




	/** What is the price of each one of these
	*/
	volatile Integer intPrice;




	/** How many
	*/
	volatile Integer intQuantity;




	/** The Date until which this PlayerBarterItem is locked in.
	*/
	volatile Date dateLockedIn;




	/** What is used for displays
	*/
	volatile String strDisplay;




	PlayerBarterItem()
	{

	}




	PlayerBarterItem( String strCharacterOwner, String strItem, int intPrice, int intQuantity, Date dateLockedIn )
	{
	this.strCharacterOwner = strCharacterOwner;
	this.strItem = strItem;
	this.intPrice = new Integer( intPrice );
	this.intQuantity = new Integer( intQuantity );
	this.dateLockedIn = dateLockedIn;

	// For example, item "Sword", price 5 and quantity 3 give "Sword: 5: 3: " followed by the
	// date's text, or "null" when the date is null.
	strDisplay = strItem + ": " + String.valueOf( intPrice ) + ": " + String.valueOf( intQuantity ) + ": " + String.valueOf( dateLockedIn );
	}




	public String getCharacterOwner()
	{
	return this.strCharacterOwner;
	}




	public void setCharacterOwner( String strCharacterOwner )
	{
	this.strCharacterOwner = strCharacterOwner;
	}




	public String getItem()
	{
	return this.strItem;
	}




	public void setItem( String strItem )
	{
	this.strItem = strItem;

	// Uses the Integer fields, so on an item from the no-arg constructor the price and quantity
	// appear as "null".
	strDisplay = strItem + ": " + String.valueOf( intPrice ) + ": " + String.valueOf( intQuantity ) + ": " + String.valueOf( dateLockedIn );
	}




	public int getPrice()
	{
	return this.intPrice.intValue();
	}




	public void setPrice( int intPrice )
	{
	this.intPrice = new Integer( intPrice );

	strDisplay = strItem + ": " + String.valueOf( intPrice ) + ": " + String.valueOf( intQuantity ) + ": " + String.valueOf( dateLockedIn );
	}




	public int getQuantity()
	{
	return this.intQuantity.intValue();
	}




	public void setQuantity( int intQuantity )
	{
	this.intQuantity = new Integer( intQuantity );

	strDisplay = strItem + ": " + String.valueOf( intPrice ) + ": " + String.valueOf( intQuantity ) + ": " + String.valueOf( dateLockedIn );
	}




	public Date getLockedIn()
	{
	return this.dateLockedIn;
	}




	public void setLockedIn( Date dateLockedIn )
	{
	this.dateLockedIn = dateLockedIn;

	strDisplay = strItem + ": " + String.valueOf( intPrice ) + ": " + String.valueOf( intQuantity ) + ": " + String.valueOf( dateLockedIn );
	}




	public int getLockedInCoins()
	{
		// Returns 0 once the current time is past dateLockedIn. Until then it returns price times
		// quantity, for example 5 × 3 = 15. A null date makes Date.after throw.
		if( new Date().after( dateLockedIn ) )
		{
		return 0;
		}
	return intPrice.intValue() * intQuantity.intValue();
	}




	public String getDisplay()
	{
	return this.strDisplay;
	}




	public void setDisplay( String strDisplay )
	{
	this.strDisplay = strDisplay;
	}




	/** Clones the PlayerBarterItem.
		@return clone of PlayerBarterItem.
	*/
	@Override
	public Object clone()
	{
	// Requires non-null price, quantity and date. The display is rebuilt by the constructor, so
	// text set through setDisplay is not kept.
	return new PlayerBarterItem( String.valueOf( strCharacterOwner ), 
					String.valueOf( strItem ), intPrice.intValue(),
					intQuantity.intValue(), 
					(Date)dateLockedIn.clone() );
	}




	/** Compares two display Strings up to their third ':', so the trailing date is ignored.
	*/
	public static boolean equalsDisplay( String str1, String str2 )
	{
	// Finds the third ':' by chaining three searches. For "Sword: 5: 3: <date>" the colons fall at
	// 5, 8 and 11, so both strings are cut to "Sword: 5: 3". An item name that contains ':' moves
	// the cut earlier.
	int iThird1 = str1.indexOf( ':', str1.indexOf( ':', str1.indexOf( ':' ) + 1 ) + 1 );
	int iThird2 = str2.indexOf( ':', str2.indexOf( ':', str2.indexOf( ':' ) + 1 ) + 1 );
		if( str1.substring( 0, iThird1 ).equals( str2.substring( 0, iThird2 ) ) )
		{
		return true;
		}
	return false;
	}




}
