/*
 * Orders inventory items by ascending weight, returning -1, 0 or 1 from comparing their
 * getWeight() values.
 */
package bim.rpg.strategy;

import java.util.Comparator;

class InventoryItemWeightComparator implements Comparator
{
   public int compare (Object obj1,Object obj2)
   {
   	InventoryItem item1 = (InventoryItem)obj1;
   	InventoryItem item2 = (InventoryItem)obj2;

      if (item1.getWeight() < item2.getWeight()) return -1;
      if (item1.getWeight() > item2.getWeight()) return 1;
      return 0;

   }

   public boolean equals (Object obj)
   {
   	return false;
   }

}
