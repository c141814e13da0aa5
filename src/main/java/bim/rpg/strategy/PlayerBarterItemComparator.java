/*
 * Orders PlayerBarterItems for sorting by item name or unit price, ascending or descending. The
 * order is fixed by a one-byte code chosen at construction, and it defaults to name ascending.
 * compare checks that code on each call and casts both arguments to PlayerBarterItem.
 */
package bim.rpg.strategy;

import java.util.Comparator;

/** Arranges PlayerBarterItems by Strings and Integers.
*/
class PlayerBarterItemComparator implements Comparator
{


	/** Sorts by Name (String), ascending
	*/
	static byte NAME_ASCENDING = 0x00;




	/** Sorts by Name (String), descending
	*/
	static byte NAME_DESCENDING = 0x01;




	/** Sorts by sale price (integer), ascending
	*/
	static byte PRICE_ASCENDING = 0x02;




	/** Sorts by sale price (integer), descending
	*/
	static byte PRICE_DESCENDING = 0x03;




	/** Sort order used by compare.
	*/
	byte byteSortDescription = PlayerBarterItemComparator.NAME_ASCENDING;




	PlayerBarterItemComparator()
	{
	}




	PlayerBarterItemComparator( byte byteSortDescription )
	{
		// Any unknown code falls back to name ascending, so a value such as 0x07 sorts by name A
		// to Z.
		if( byteSortDescription != PlayerBarterItemComparator.NAME_ASCENDING && 
			byteSortDescription != PlayerBarterItemComparator.NAME_DESCENDING &&
			byteSortDescription != PlayerBarterItemComparator.PRICE_ASCENDING &&
			byteSortDescription != PlayerBarterItemComparator.PRICE_DESCENDING )
		{
		byteSortDescription = PlayerBarterItemComparator.NAME_ASCENDING;
		}
	this.byteSortDescription = byteSortDescription;
	}




	@Override
	public int compare( Object obj1, Object obj2 )
	{
	PlayerBarterItem item1 = (PlayerBarterItem)obj1;
	PlayerBarterItem item2 = (PlayerBarterItem)obj2;

		if( byteSortDescription == PlayerBarterItemComparator.NAME_ASCENDING )
		{
		// Uses String.compareTo, which is case-sensitive: "Zinc" sorts before "apple". A null item
		// name throws.
		return item1.getItem().compareTo( item2.getItem() );
		}

		else if( byteSortDescription == PlayerBarterItemComparator.NAME_DESCENDING )
		{
		// The result is turned into exactly 1 or -1, which reverses the order, and ties stay 0.
		int iComparison = item1.getItem().compareTo( item2.getItem() );
			if( iComparison < 0 )
			{
			iComparison = 1;
			}
			else if( iComparison > 0 )
			{
			iComparison = -1;
			}
		return iComparison;
		}

		else if( byteSortDescription == PlayerBarterItemComparator.PRICE_ASCENDING )
		{
		// Comparing the prices directly, rather than subtracting them, keeps the sign correct even
		// for prices near the int limits.
		int iPrice1 = item1.getPrice();
		int iPrice2 = item2.getPrice();
			if( iPrice1 < iPrice2 )
			{
			return -1;
			}
			else if( iPrice1 > iPrice2 )
			{
			return 1;
			}
		return 0;
		}

		else if( byteSortDescription == PlayerBarterItemComparator.PRICE_DESCENDING )
		{
		int iPrice1 = item1.getPrice();
		int iPrice2 = item2.getPrice();
			if( iPrice1 < iPrice2 )
			{
			return 1;
			}
			else if( iPrice1 > iPrice2 )
			{
			return -1;
			}
		return 0;
		}

	// Reached only if byteSortDescription was reassigned to a code other than the four. Every pair
	// then counts as equal, which leaves a stable sort's order unchanged.
	return 0;
	}




	@Override
	public boolean equals( Object objThat )
	{
	// Returns false even for the same instance. This does not affect compare.
	return false;
	}




}
