package bim.rpg.strategy;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * An inventory item that holds other items in an area of intContainerWidth by
 * intContainerHeight. vecItems holds InventoryItem and InventoryContainer elements, each placed
 * at its own x,y. vacantSpaces lists the largest free rectangles of the area (they may overlap
 * one another), kept up to date by every method here that places or removes an item.
 */
public class InventoryContainer extends InventoryItem implements Serializable
{
	volatile int								intContainerWidth = 800;
	volatile int								intContainerHeight = 400;
	volatile Vector								vecItems = new Vector();
	volatile Rectangle[]						vacantSpaces = new Rectangle[]{new Rectangle(0,0,800,400)};


	/**
	 * An empty container of 800x400, room for 8 rows of 4 items of 100x100. Used for the two
	 * roots of a character and by the wire readers, which then set every field.
	 */
	InventoryContainer()
	{
	}

	/**
	 * Gives the indexes, level by level, that lead from the root to the container on top of the
	 * parents stack: entry i is the position of parents[i+1] in the vecItems of parents[i]. The
	 * stack starts with the root, so [root] gives an empty path. The path stops at the first
	 * level that is not found, so a stale stack gives the part of the path that still holds.
	 */
	public static int[] getPathToContainer(InventoryContainer root,Vector parents)
	{
		if(root == null || parents == null || parents.size() == 0)return new int[0];
		int[] intPath = new int[parents.size()-1];
		int intLength = 0;
		InventoryContainer invenCont = root;
		for(int i=1;i<parents.size();i++)
		{
			int intIndex = invenCont.vecItems.indexOf(parents.elementAt(i));
			if(intIndex == -1)break;
			if(!(parents.elementAt(i) instanceof InventoryContainer))break;
			intPath[intLength] = intIndex;
			intLength++;
			invenCont = (InventoryContainer)parents.elementAt(i);
		}
		int[] intRet = new int[intLength];
		System.arraycopy(intPath,0,intRet,0,intLength);
		return intRet;
	}

	/**
	 * The inverse of getPathToContainer: the stack [this, ..., target] of containers that the
	 * path leads through. An index that is out of range or names a plain item ends the walk, so
	 * the last element is always a container.
	 */
	public Vector getVectorForPathToContainer(int[] path)
	{
		Vector vecRet = new Vector();
		vecRet.addElement(this);
		InventoryContainer invenCont = this;
		for(int i=0;i<path.length;i++)
		{
			if(path[i] < 0 || path[i] >= invenCont.vecItems.size())break;
			Object obj = invenCont.vecItems.elementAt(path[i]);
			if(!(obj instanceof InventoryContainer))break;
			invenCont = (InventoryContainer)obj;
			vecRet.addElement(invenCont);
		}
		return vecRet;
	}

	/**
	 * Finds a free place for the item: the top-most, then left-most free spot of its size. If
	 * none is left the item goes below everything else and the container grows to hold it, so an
	 * item is never left out of sight. The item itself is not moved; vacantSpaces is updated as
	 * if it were already placed at the returned {x,y}.
	 */
	public int[] findNewLocation(InventoryItem item)
	{
		if(item.intWidth > intContainerWidth)intContainerWidth = item.intWidth;
		if(item.intHeight > intContainerHeight)intContainerHeight = item.intHeight;
		Vector vecFree = getFreeRectangles(item);
		int[] intLoc = null;
		for(int i=0;i<vecFree.size();i++)
		{
			Rectangle rectFree = (Rectangle)vecFree.elementAt(i);
			if(rectFree.width < item.intWidth || rectFree.height < item.intHeight)continue;
			if(intLoc == null || rectFree.y < intLoc[1] || (rectFree.y == intLoc[1] && rectFree.x < intLoc[0]))
			{
				intLoc = new int[]{rectFree.x,rectFree.y};
			}
		}
		if(intLoc == null)
		{
			// no room left: below the lowest item
			int intBottom = 0;
			for(int i=0;i<vecItems.size();i++)
			{
				InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
				if(invenItem == item)continue;
				if(invenItem.intY + invenItem.intHeight > intBottom)intBottom = invenItem.intY + invenItem.intHeight;
			}
			intLoc = new int[]{0,intBottom};
			if(intBottom + item.intHeight > intContainerHeight)intContainerHeight = intBottom + item.intHeight;
		}
		vacantSpaces = calculateVacantSpaces(item,new Rectangle(intLoc[0],intLoc[1],item.intWidth,item.intHeight));
		return intLoc;
	}

	/**
	 * Places an item that already has a chosen x,y (a drop point). It is first kept inside the
	 * container; if that place overlaps another item it goes to the nearest free spot of its
	 * size, and if there is none, to the place findNewLocation gives. Sets the item's x and y and
	 * returns them.
	 */
	public int[] findNewLocation2(InventoryItem item)
	{
		if(item.intWidth > intContainerWidth)intContainerWidth = item.intWidth;
		if(item.intHeight > intContainerHeight)intContainerHeight = item.intHeight;
		int intX = Math.max(0,Math.min(item.intX,intContainerWidth-item.intWidth));
		int intY = Math.max(0,Math.min(item.intY,intContainerHeight-item.intHeight));
		Vector vecFree = getFreeRectangles(item);
		int[] intLoc = null;
		long lngBest = Long.MAX_VALUE;
		for(int i=0;i<vecFree.size();i++)
		{
			Rectangle rectFree = (Rectangle)vecFree.elementAt(i);
			if(rectFree.width < item.intWidth || rectFree.height < item.intHeight)continue;
			int intFreeX = Math.max(rectFree.x,Math.min(intX,rectFree.x+rectFree.width-item.intWidth));
			int intFreeY = Math.max(rectFree.y,Math.min(intY,rectFree.y+rectFree.height-item.intHeight));
			long lngDist = (long)(intFreeX-intX)*(intFreeX-intX) + (long)(intFreeY-intY)*(intFreeY-intY);
			if(lngDist < lngBest)
			{
				lngBest = lngDist;
				intLoc = new int[]{intFreeX,intFreeY};
			}
		}
		if(intLoc == null)
		{
			intLoc = findNewLocation(item);
		}
		item.setX(intLoc[0]);
		item.setY(intLoc[1]);
		vacantSpaces = calculateVacantSpaces(item,new Rectangle(intLoc[0],intLoc[1],item.intWidth,item.intHeight));
		return intLoc;
	}

	public Vector getItems()
	{
		return vecItems;
	}

	/**
	 * Removes the item whose intIndexToItemVec is intIndex, searching nested containers too.
	 * Returns false if no item has that index.
	 */
	public boolean removeItemByIndex(int intIndex)
	{
		for(int i=0;i<vecItems.size();i++)
		{
			InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
			if(invenItem.intIndexToItemVec != null && invenItem.intIndexToItemVec.intValue() == intIndex)
			{
				vecItems.removeElementAt(i);
				calculateVacantSpaces();
				return true;
			}
			if(invenItem instanceof InventoryContainer)
			{
				if(((InventoryContainer)invenItem).removeItemByIndex(intIndex))return true;
			}
		}
		return false;
	}

	/**
	 * Called after the item at intIndex left the item list: every index above it moves down by
	 * one, in nested containers too, so the indexes keep matching the list.
	 */
	public void decrementIndices(int intIndex)
	{
		for(int i=0;i<vecItems.size();i++)
		{
			InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
			if(invenItem.intIndexToItemVec != null && invenItem.intIndexToItemVec.intValue() > intIndex)
			{
				invenItem.intIndexToItemVec = new Integer(invenItem.intIndexToItemVec.intValue()-1);
			}
			if(invenItem instanceof InventoryContainer)
			{
				((InventoryContainer)invenItem).decrementIndices(intIndex);
			}
		}
	}

	public void setContainerWidth(int intContainerWidth)
	{
		this.intContainerWidth = intContainerWidth;
	}

	public void setContainerHeight(int intContainerHeight)
	{
		this.intContainerHeight = intContainerHeight;
	}

	/**
	 * Called after a resize. A width or height below 1 means "fit the screen" and takes the
	 * viewport's. The area is then widened to the widest item and made as tall as the tallest,
	 * and every item that now lies outside it is moved to a free place, so no item is lost from
	 * view.
	 */
	public void makeContainerFitScreen(Dimension dimViewport)
	{
		if(intContainerWidth < 1)intContainerWidth = dimViewport.width;
		if(intContainerHeight < 1)intContainerHeight = dimViewport.height;
		for(int i=0;i<vecItems.size();i++)
		{
			InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
			if(invenItem.intWidth > intContainerWidth)intContainerWidth = invenItem.intWidth;
			if(invenItem.intHeight > intContainerHeight)intContainerHeight = invenItem.intHeight;
		}
		for(int i=0;i<vecItems.size();i++)
		{
			InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
			if(invenItem.intX < 0 || invenItem.intY < 0 || invenItem.intX + invenItem.intWidth > intContainerWidth || invenItem.intY + invenItem.intHeight > intContainerHeight)
			{
				int[] intLoc = findNewLocation(invenItem);
				invenItem.setX(intLoc[0]);
				invenItem.setY(intLoc[1]);
			}
		}
		calculateVacantSpaces();
	}

	/**
	 * Parent links are not sent over the wire; this sets them again through the whole tree.
	 */
	public void setParentAll()
	{
		for(int i=0;i<vecItems.size();i++)
		{
			InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
			invenItem.setParent(this);
			if(invenItem instanceof InventoryContainer)
			{
				((InventoryContainer)invenItem).setParentAll();
			}
		}
	}

	/**
	 * Tags this container and every item in its tree with the frame's hash code, so a drop can
	 * tell which inventory a dragged item comes from.
	 */
	public void setHashCode(InventoryFrame frame)
	{
		intHashCode = frame.hashCode();
		for(int i=0;i<vecItems.size();i++)
		{
			InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
			invenItem.intHashCode = intHashCode;
			if(invenItem instanceof InventoryContainer)
			{
				((InventoryContainer)invenItem).setHashCode(frame);
			}
		}
	}

	/**
	 * Rebuilds vacantSpaces from the items as they lie now.
	 */
	void calculateVacantSpaces()
	{
		vacantSpaces = calculateVacantSpaces(null,null);
	}

	/**
	 * The free rectangles when itemSkip is left out and rectPlaced is taken as used.
	 */
	private Rectangle[] calculateVacantSpaces(InventoryItem itemSkip,Rectangle rectPlaced)
	{
		Vector vecFree = getFreeRectangles(itemSkip);
		if(rectPlaced != null)splitFreeRectangles(vecFree,rectPlaced);
		Rectangle[] rectRet = new Rectangle[vecFree.size()];
		vecFree.copyInto(rectRet);
		return rectRet;
	}

	/**
	 * The largest free rectangles of the area, with every item but itemSkip taken as used.
	 */
	private Vector getFreeRectangles(InventoryItem itemSkip)
	{
		Vector vecFree = new Vector();
		if(intContainerWidth > 0 && intContainerHeight > 0)
		{
			vecFree.addElement(new Rectangle(0,0,intContainerWidth,intContainerHeight));
		}
		for(int i=0;i<vecItems.size();i++)
		{
			InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
			if(invenItem == itemSkip)continue;
			splitFreeRectangles(vecFree,new Rectangle(invenItem.intX,invenItem.intY,invenItem.intWidth,invenItem.intHeight));
		}
		return vecFree;
	}

	/**
	 * Cuts rectUsed out of the free rectangles: each one it touches is replaced by the strips of
	 * it that lie left of, right of, above and below rectUsed. A rectangle that lies inside
	 * another is then dropped, so only the largest ones are kept.
	 */
	private static void splitFreeRectangles(Vector vecFree,Rectangle rectUsed)
	{
		Vector vecSplit = new Vector();
		for(int i=0;i<vecFree.size();i++)
		{
			Rectangle rectFree = (Rectangle)vecFree.elementAt(i);
			if(!rectFree.intersects(rectUsed))
			{
				vecSplit.addElement(rectFree);
				continue;
			}
			int intFreeRight = rectFree.x + rectFree.width;
			int intFreeBottom = rectFree.y + rectFree.height;
			int intUsedRight = rectUsed.x + rectUsed.width;
			int intUsedBottom = rectUsed.y + rectUsed.height;
			if(rectUsed.x > rectFree.x)vecSplit.addElement(new Rectangle(rectFree.x,rectFree.y,rectUsed.x-rectFree.x,rectFree.height));
			if(intUsedRight < intFreeRight)vecSplit.addElement(new Rectangle(intUsedRight,rectFree.y,intFreeRight-intUsedRight,rectFree.height));
			if(rectUsed.y > rectFree.y)vecSplit.addElement(new Rectangle(rectFree.x,rectFree.y,rectFree.width,rectUsed.y-rectFree.y));
			if(intUsedBottom < intFreeBottom)vecSplit.addElement(new Rectangle(rectFree.x,intUsedBottom,rectFree.width,intFreeBottom-intUsedBottom));
		}
		for(int i=0;i<vecSplit.size();i++)
		{
			Rectangle rectA = (Rectangle)vecSplit.elementAt(i);
			for(int j=0;j<vecSplit.size();j++)
			{
				if(i == j)continue;
				if(((Rectangle)vecSplit.elementAt(j)).contains(rectA))
				{
					vecSplit.removeElementAt(i);
					i--;
					break;
				}
			}
		}
		vecFree.removeAllElements();
		for(int i=0;i<vecSplit.size();i++)
		{
			vecFree.addElement(vecSplit.elementAt(i));
		}
	}
}
