/*
 * Holds one map area as a width-by-height grid of AreaBlock objects keyed by AreaBlockKey, links
 * those blocks into a north/south/east/west neighbour mesh, and answers spatial queries by walking
 * that mesh rather than by repeated key lookups. The window, path and placement methods all follow
 * the adjacency links that initializeGrid sets on a loaded grid. insertCharNearestBlock scans
 * square rings outward from a block and uses insertCharNearestBlockCheck to test and then occupy a
 * character's footprint. checkActivateStorm switches area-wide weather from the storm list and has
 * the passed TServeReceive redraw non-creature characters under the shared syncAll lock.
 * Runtime-only state is transient and is rebuilt by readObject.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Serialization and copying are handled by hand: readObject rebuilds the transient state, and
 * clone builds a new object field by field instead of calling Object.clone.
 */
public class AreaBlockGroup implements Serializable,Cloneable
{
	volatile String strName="";
	/**
	 * Grid size in blocks; initializeGrid expects a block at every x in [0,width) and y in
	 * [0,height) at depth -1. The no-argument constructor leaves these null, so getWidth,
	 * getHeight and the grid methods need them assigned first.
	 */
	volatile Integer intWidth;
	volatile Integer intHeight;

	volatile AreaBlockKey abkEntranceKey;	//where you must start in this grid
	/**
	 * Transient and neither restored by readObject nor copied by clone, so after either it is null
	 * until setEntranceBlock is called.
	 */
	transient volatile AreaBlock abEntranceBlock;	//Where you must start in this grid

	volatile Integer intMinimumLevel;
	volatile Integer intMaximumLevel;

	/**
	 * The full constructor and setGridLocMap store the passed map itself, and getGridLocMap
	 * returns that same map.
	 */
	volatile TreeMap gridLocMap=new TreeMap();	//key<AreaBlockKey>=the x, y, adjacency map of this group TreeMap<AreaBlockKey, AreaBlock>

	volatile Boolean blnIsMovetoListableArea;
	volatile TreeMap mapCreatures=new TreeMap();	//<FullObsPlacement> map of creaturePlacements (TreeMap<FullObsPlacement>)
	volatile Vector vecReviveLocs=new Vector();	//When you die what key do you revive at? Vector of placements (Vector <FullObsPlacement>
	
	volatile Boolean blnIsArenaArea;
	volatile TreeMap mapFindWay=new TreeMap();
	
	volatile String strSongName="";

	/**
	 * Values are read as CharObstacle by checkActivateStorm, which redraws only the entries that
	 * are not CreatureObstacle.
	 */
	transient volatile TreeMap aliveCreaturesHash=new TreeMap();	//id<String>=existing <CreatureObstacle>
	transient volatile TreeMap deadCreaturesHash=new TreeMap();		//id<String>=dead <CreatureObstacle>

	/**
	 * StormMod entries; checkActivateStorm rolls them in index order, and intStormActiveInd
	 * indexes this vector while blnStormActive is true.
	 */
	volatile Vector vecStorms=new Vector();
	
	transient volatile boolean blnStormActive=false;	//is a storm currently active?  must check active storms
	transient volatile int intStormActiveInd=-1;			//the selected storm

	transient volatile boolean blnInitialized=false;
	
	/**
	 * These two flags start as false, so isInstancedArea and hasLimitedVision work even after the
	 * no-argument constructor, unlike the other boxed flags.
	 */
	volatile Boolean blnInstancedArea=new Boolean(false);
	volatile Boolean blnLimitedVision=new Boolean(false);
	
	volatile Vector vecRandomCreatures;
	volatile Vector vecRandomMovables;
	volatile Vector vecRandomItems;
	/**
	 * Transient, so readObject replaces it with an empty vector, while clone copies its current
	 * contents.
	 */
	transient volatile Vector vecRespawnItems;	//<RespawnItem>
	
	/**
	 * Leaves the boxed size, level and flag fields null; clone uses this constructor and assigns
	 * them all afterwards.
	 */
	public AreaBlockGroup()	{
		vecRandomCreatures=new Vector();
		vecRandomMovables=new Vector();
		vecRandomItems=new Vector();
		vecRespawnItems=new Vector();
	}
	
	//constructor - used to create an entirely new group
	public AreaBlockGroup(String strName,int width,int height,AreaBlockKey abkEntranceKey,AreaBlock abEntranceBlock,
		int minimumLevel,int maximumLevel,TreeMap gridLocMap,boolean isMovetoListableArea,boolean isArenaArea)	{
		// The grid map is stored as given and no adjacency is built here; initializeGrid links its
		// blocks.
		this.strName=strName;
		this.intWidth=new Integer(width);
		this.intHeight=new Integer(height);
		this.abkEntranceKey=abkEntranceKey;
		this.abEntranceBlock=abEntranceBlock;
		this.intMinimumLevel=new Integer(minimumLevel);
		this.intMaximumLevel=new Integer(maximumLevel);
		this.gridLocMap=gridLocMap;
		this.blnIsMovetoListableArea=new Boolean(isMovetoListableArea);
		this.blnIsArenaArea=new Boolean(isArenaArea);
	
		vecRandomCreatures=new Vector();
		vecRandomMovables=new Vector();
		vecRandomItems=new Vector();
		vecRespawnItems=new Vector();
	}
	
	//getter/setters
	public String getName()	{
		return strName;
	}
	public void setName(String strName)	{
		this.strName=strName;
	}
	
	public int getWidth()	{
		return intWidth.intValue();
	}
	public void setWidth(int width)	{
		this.intWidth=new Integer(width);
	}

	public int getHeight()	{
		return intHeight.intValue();
	}
	public void setHeight(int height)	{
		this.intHeight=new Integer(height);
	}

	public AreaBlockKey getEntranceKey()	{
		return abkEntranceKey;
	}
	public void setEntranceKey(AreaBlockKey abkEntranceKey)	{
		this.abkEntranceKey=abkEntranceKey;
	}

	public AreaBlock getEntranceBlock()	{
		return abEntranceBlock;
	}
	public void setEntranceBlock(AreaBlock abEntranceBlock)	{
		this.abEntranceBlock=abEntranceBlock;
	}


	public int getMinimumLevel()	{
		return intMinimumLevel.intValue();
	}
	public void setMinimumLevel(int minimumLevel)	{
		this.intMinimumLevel=new Integer(minimumLevel);
	}

	public int getMaximumLevel()	{
		return intMaximumLevel.intValue();
	}
	public void setMaximumLevel(int maximumLevel)	{
		this.intMaximumLevel=new Integer(maximumLevel);
	}
	
	//key<AreaBlockKey>=the x, y, adjacency map of this group TreeMap<AreaBlockKey, AreaBlock>
	public TreeMap getGridLocMap()	{
		return gridLocMap;
	}
	public void setGridLocMap(TreeMap gridLocMap)	{
		this.gridLocMap=gridLocMap;
	}

	
	public boolean getIsMovetoListableArea()	{
		return blnIsMovetoListableArea.booleanValue();
	}
	public void setIsMovetoListableArea(boolean isMovetoListableArea)	{
		this.blnIsMovetoListableArea=new Boolean(isMovetoListableArea);
	}

	public boolean isArenaArea()	{
		return blnIsArenaArea.booleanValue();
	}
	public void setIsArenaArea(boolean isArenaArea)	{
		this.blnIsArenaArea=new Boolean(isArenaArea);
	}

	
	public TreeMap getFindWay() {
		return mapFindWay;
	}

	public void setFindWay(TreeMap mapFindWay) {
		this.mapFindWay = mapFindWay;
	}

	public TreeMap getMapCreatures()	{
		return mapCreatures;
	}
	public void setMapCreatures(TreeMap mapCreatures)	{
		this.mapCreatures=mapCreatures;
	}

	public Vector getVecReviveLocs()	{
		return vecReviveLocs;
	}
	public void setVecReviveLocs(Vector vecReviveLocs)	{
		this.vecReviveLocs=vecReviveLocs;
	}

	public String getSongName()	{
		return strSongName;
	}
	public void setSongName(String strSongName)	{
		this.strSongName=strSongName;
	}

	
	
	public boolean isInstancedArea()	{
		return blnInstancedArea.booleanValue();
	}
	public void setIsInstancedArea(boolean isInstancedArea)	{
		this.blnInstancedArea=new Boolean(isInstancedArea);
	}

	
	public boolean hasLimitedVision()	{
		return blnLimitedVision.booleanValue();
	}
	public void setHasLimitedVision(boolean hasLimitedVision)	{
		this.blnLimitedVision=new Boolean(hasLimitedVision);
	}

	
	
	public Vector getRandomCreatures()	{
		return vecRandomCreatures;
	}
	public void setRandomCreatures(Vector vecRandomCreatures)	{
		this.vecRandomCreatures=vecRandomCreatures;
	}
	
	
	public Vector getRandomMovables()	{
		return vecRandomMovables;
	}
	public void setRandomMovables(Vector vecRandomMovables)	{
		this.vecRandomMovables=vecRandomMovables;
	}
	

	public Vector getRandomItems()	{
		return vecRandomItems;
	}
	public void setRandomItems(Vector vecRandomItems)	{
		this.vecRandomItems=vecRandomItems;
	}
	
	
	public Vector getRespawnItems()	{
		return vecRespawnItems;
	}
	public void setRespawnItems(Vector vecRespawnItems)	{
		this.vecRespawnItems=vecRespawnItems;
	}
	
	
	//need to cycle all and assign adjacent blocks right when loaded
	public void initializeGrid()	{
		int i,j;
		int width,height;

		AreaBlock temp;
		AreaBlock abLast;
		AreaBlock abLastBeginThisRow;

		width=this.intWidth.intValue();
		height=this.intHeight.intValue();
		
		abLastBeginThisRow=(AreaBlock)(gridLocMap.get(new AreaBlockKey(0,0,-1)));
		
		// First pass links each row left to right: every block gets its east neighbour, that
		// neighbour gets it as west, and each block is tagged with this group. A missing key at
		// depth -1 gives null and a NullPointerException.
		for(j=0;j<height;j++)	{
			abLast=(AreaBlock)gridLocMap.get(new AreaBlockKey(0,j,-1));
			abLast.setGroup(this);
		
			for(i=1;i<width;i++)	{
				temp=(AreaBlock)gridLocMap.get(new AreaBlockKey(i,j,-1));
				abLast.setAdjacentBlock(temp,AreaBlock.ADJACENT_EAST);
				temp.setAdjacentBlock(abLast,AreaBlock.ADJACENT_WEST);
				abLast=temp;
				abLast.setGroup(this);
			}
		}
		
		// Second pass links each column top to bottom with south and north in the same way; group
		// tagging was already done in the first pass.
		for(i=0;i<width;i++)	{
			abLast=(AreaBlock)gridLocMap.get(new AreaBlockKey(i,0,-1));
			
			for(j=1;j<height;j++)	{
				temp=(AreaBlock)gridLocMap.get(new AreaBlockKey(i,j,-1));
				abLast.setAdjacentBlock(temp,AreaBlock.ADJACENT_SOUTH);
				temp.setAdjacentBlock(abLast,AreaBlock.ADJACENT_NORTH);
				abLast=temp;
			}
		}
	}

	public void initializeItems()	{
		Vector blockContents0;
		Vector blockContents;
		Vector blockContentsIDs;
		
		// The whole grid comes back as an [x][y] array by walking adjacency from (0,0,-1), so the
		// blocks must already be linked.
		AreaBlock[][] currentBlocks=getLandPieces(0,0,-1,intWidth.intValue(),intHeight.intValue());
		long longID;

		for(int x=0;x<currentBlocks.length;x++)	{
			for(int y=0;y<currentBlocks[0].length;y++)	{
				//this makes a copy of THIS blocks initial contents to the current blocks current contents
				blockContents0=currentBlocks[x][y].blockContents0;
				blockContents=currentBlocks[x][y].blockContents;
				blockContentsIDs=currentBlocks[x][y].blockContentsIDs;

				//make all the clones of the ItemMod objects
				for(int j=0;j<blockContents0.size();j++)	{
					blockContents.addElement(((ItemMod)(blockContents0.elementAt(j))).clone());
					
				}
				
				// Each cloned item takes the next id from the block's own counter, and the counter
				// is saved past the last one. For example, a counter of 5 with three template
				// items gives ids 5, 6 and 7 and stores 8.
				longID=currentBlocks[x][y].uniqueContentID.longValue();
				for(int j=0;j<blockContents0.size();j++)	{
					blockContentsIDs.addElement(new Long(longID++));
					
				}
				currentBlocks[x][y].uniqueContentID=new Long(longID);
				
				// hasContents follows the current list, which also counts anything present before
				// this call.
				if(blockContents.size()>0)	{
					currentBlocks[x][y].hasContents=new Boolean(true);
				}
				else	{
					currentBlocks[x][y].hasContents=new Boolean(false);
				}
			}
		}
	}

	//helper to get land pieces from any place in game
	public AreaBlock[][] getLandPieces(int x,int y,int d,int w,int h)	{
		AreaBlock[][] poss;
		AreaBlock current;
		AreaBlock top;
		
		// Only the top-left block is looked up by key. Every other cell is reached by walking
		// south within a column and then east to start the next column, so the result is indexed
		// [column][row]. The w-by-h region must lie inside the linked grid, or the walk
		// dereferences a null neighbour.
		AreaBlockKey abk=new AreaBlockKey(x,y,d);
		
		AreaBlock ab1=(AreaBlock)gridLocMap.get(abk);
		
		
		poss=new AreaBlock[w][h];
		
		top=ab1;
		current=ab1;
		
		// x and y are reused as loop counters once the key has been built.
		for(x=0;x<w;x++)	{
			for(y=0;y<h;y++)	{
				poss[x][y]=current;
				current=current.getAdjacentBlock(AreaBlock.ADJACENT_SOUTH);
			}
			
			top=top.getAdjacentBlock(AreaBlock.ADJACENT_EAST);
			current=top;
		}
		
		return poss;
	}

		//helper to get land pieces from any place in game
	public AreaBlock[][] getLandPiecesVisibleFromEdges(int x,int y,int d,int w,int h)	{
		AreaBlock[][] poss;
		AreaBlock current;
		AreaBlock top;
		
		int x0;
		int y0;
		
		int x1;
		int y1;
		
		// The requested rectangle is widened by half a screen on every side and clamped to the
		// grid, and w and h are then recomputed from the clamped edges. For example, with
		// blocksInScreen of 10, x=3, w=2 and a width of 8: x0=3-5 clamps to 0 and x1=3+2+5=10
		// clamps to 8, so 8 columns come back.
		x0=x-CharCanvas2.blocksInScreen/2;
		if(x0<0)	{
			x0=0;
		}
		
		y0=y-CharCanvas2.blocksInScreen/2;
		if(y0<0)	{
			y0=0;
		}
		
		x1=x+w+CharCanvas2.blocksInScreen/2;
		if(x1>intWidth.intValue())	{
			x1=intWidth;
		}
		y1=y+h+CharCanvas2.blocksInScreen/2;
		if(y1>intHeight.intValue())	{
			y1=intHeight;
		}
		
		AreaBlockKey abk=new AreaBlockKey(x0,y0,d);
		AreaBlock ab1=(AreaBlock)gridLocMap.get(abk);
		
		w=x1-x0;
		h=y1-y0;
		
		poss=new AreaBlock[w][h];
		
		top=ab1;
		current=ab1;
		
		// Same column-by-column walk as getLandPieces, starting from the clamped top-left corner.
		for(x=0;x<w;x++)	{
			for(y=0;y<h;y++)	{
				poss[x][y]=current;
				current=current.getAdjacentBlock(AreaBlock.ADJACENT_SOUTH);
			}
			
			top=top.getAdjacentBlock(AreaBlock.ADJACENT_EAST);
			current=top;
		}
		
		return poss;
	}
	
	public AreaBlock[][] getLandPieces(int x,int y,int d)	{
		AreaBlockKey abk=new AreaBlockKey(x,y,d);
		AreaBlock ab1=(AreaBlock)gridLocMap.get(abk);
		
		return getLandPieces(ab1);
	}

	public static AreaBlock[][] getLandPieces(AreaBlock ab1)	{
		AreaBlock[][] toReturn;

		// Builds a blocksInScreen-square window around ab1, leaving null wherever the grid ends.
		int w=CharCanvas2.blocksInScreen/2;
		int h=CharCanvas2.blocksInScreen/2;

		toReturn=new AreaBlock[CharCanvas2.blocksInScreen][CharCanvas2.blocksInScreen];
		
		//walk west then north as far as the screen allows to find the top left block
		int i,j;

		AreaBlock piece;
		AreaBlock temp;
		
		AreaBlock topRow;
		
		piece=ab1;

		// A null neighbour stops the walk early, so i ends as the number of west steps actually
		// taken, at most w.
		for(i=0;i<w;i++)	{
			temp=piece.getAdjacentBlock(AreaBlock.ADJACENT_WEST);
			
			if(temp==null)	{
				break;
			}
			
			piece=temp;
		}
		
		topRow=piece;

		// Likewise j ends as the number of north steps taken from that west-most block.
		for(j=0;j<h;j++)	{
			temp=topRow.getAdjacentBlock(AreaBlock.ADJACENT_NORTH);

			if(temp==null)	{
				break;
			}
			
			topRow=temp;
		}
		
		// w1 and h1 count the columns and rows from the found corner to half a screen past ab1,
		// and the offsets shift the grid part right or down so ab1 keeps a fixed cell. For
		// example, with blocksInScreen of 11 and ab1 two blocks from the west edge, i=2,
		// w1=5+2+1=8 and xOffset=3, so ab1 lands in column 3+2=5, the same cell as in the
		// unclipped case of i=5 with xOffset 0.
		int w1=w+i+1;
		int h1=h+j+1;
		
		int xOffset=CharCanvas2.blocksInScreen-w1;
		int yOffset=CharCanvas2.blocksInScreen-h1;
		
		//go over width
		for(i=0;i<w1;i++)	{
			temp=topRow;
			
			//go over height
			for(j=0;j<h1;j++)	{
				toReturn[xOffset+i][yOffset+j]=temp;
				
				temp=temp.getAdjacentBlock(AreaBlock.ADJACENT_SOUTH);
				
				// A missing south neighbour ends this column early, and the cells below it stay
				// null.
				if(temp==null)	{
					break;
				}

			}
			
			topRow=topRow.getAdjacentBlock(AreaBlock.ADJACENT_EAST);
			// Running off the east edge returns the partly filled window, and the remaining
			// columns stay null.
			if(topRow==null)	{
				return toReturn;
			}
		}

		return toReturn;
	}
	
	public String[][] getStratLandPieces(AreaBlockKey abk)	{
		return getStratLandPieces(abk.getX(),abk.getY(),abk.getD());
	}

	
	public String[][] getStratLandPieces(int x,int y,int d)	{
		// The key must exist, because a null block would be walked by the static getLandPieces.
		return getStratLandPieces(getLandPieces((AreaBlock)gridLocMap.get(new AreaBlockKey(x,y,d))));
	}
	
	public String[][] getStratLandPieces(AreaBlock[][] blocks)	{
		String[][] toReturn;
		
		// The result is always blocksInScreen square, while the loops follow the passed array and
		// take the row count from its column 0; null cells map to an empty string.
		toReturn=new String[CharCanvas2.blocksInScreen][CharCanvas2.blocksInScreen];
		
		for(int i=0;i<blocks.length;i++)	{
			for(int j=0;j<blocks[0].length;j++)	{
				if(blocks[i][j]==null)	{
					toReturn[i][j]="";
				}
				else	{
					toReturn[i][j]=blocks[i][j].getStrStratImage();
				}
			}
		}
		
		return toReturn;
	}
	
	
	//Insert a character into the first free block found in growing rings around the given block
	public AreaBlock insertCharNearestBlock(CharObstacle curr,AreaBlock ab)	{
		// Defaults to no origin block and a search limited to half a screen.
		return insertCharNearestBlock(curr,ab,null,true);
	}
	
	public AreaBlock insertCharNearestBlock(CharObstacle curr,AreaBlock ab,AreaBlock abToMoveFrom)	{
		return insertCharNearestBlock(curr,ab,abToMoveFrom,true);
	}

	public AreaBlock insertCharNearestBlock(CharObstacle curr,AreaBlock ab,AreaBlock abToMoveFrom,boolean keepInScreen)	{
		AreaBlock abCurr=null;

		AreaBlock abTempRowStart;
		AreaBlock abTemp;
		
		AreaBlockKey abk1;
		
		boolean blnFound=false;
		
		// intColumnRightColumnLeftCrimp counts how many times the ring's west side fell off the
		// grid and shortens the top and bottom rows by that amount. intLeftColumnRightCrimp counts
		// how many times its north side fell off and shortens the two side columns.
		int intRadius=0;
		int intLeftColumnRightCrimp=0;
		int intColumnRightColumnLeftCrimp=0;
		
		AreaBlockKey abk=ab.getKey();	
		int x=abk.getX();
		int y=abk.getY();
		
		// Top-left corner of the current ring, clipped to the grid.
		AreaBlock abLastRowStart=ab;
		
		AreaBlock abColumnRightLastRow;
		
		AreaBlock abLeftCrimpedColumnRightLastRow;

		//now just go around the borders and check for validity
		while(true)	{

			// Top edge: scan east along the ring's top row. At radius 0 this checks ab itself.
			abTemp=abLastRowStart;
			for(int j=0;j<intRadius*2+1-intColumnRightColumnLeftCrimp;j++)	{
				abCurr=insertCharNearestBlockCheck(abTemp,curr,abToMoveFrom);
				
				if(abCurr!=null)	{
					blnFound=true;
					break;
				}
				
				abTemp=abTemp.getAdjacentBlock(AreaBlock.ADJACENT_EAST);
				if(abTemp==null)	{
					break;
				}
			}
			
			if(blnFound)	{
				break;
			}
			
			// Right edge: walk east to the ring's right column, then scan down the blocks between
			// its top and bottom rows.
			abColumnRightLastRow=abLastRowStart;
			for(int j=0;j<intRadius*2-intColumnRightColumnLeftCrimp;j++)	{
				abColumnRightLastRow=abColumnRightLastRow.getAdjacentBlock(AreaBlock.ADJACENT_EAST);
				if(abColumnRightLastRow==null)	{
					break;
				}
			}
			
			if(abColumnRightLastRow!=null)	{
				abLeftCrimpedColumnRightLastRow=abColumnRightLastRow.getAdjacentBlock(AreaBlock.ADJACENT_SOUTH);
				if(abLeftCrimpedColumnRightLastRow!=null)	{
					for(int j=0;j<intRadius*2 -1-intLeftColumnRightCrimp;j++)	{
						abCurr=insertCharNearestBlockCheck(abLeftCrimpedColumnRightLastRow,curr,abToMoveFrom);
						if(abCurr!=null)	{
							blnFound=true;
							break;
						}
						
						abLeftCrimpedColumnRightLastRow=abLeftCrimpedColumnRightLastRow.getAdjacentBlock(AreaBlock.ADJACENT_SOUTH);
						if(abLeftCrimpedColumnRightLastRow==null)	{
							break;
						}
					}
					
					if(blnFound)	{
						break;
					}
				}

			}

			// Bottom edge: walk south from the row start to the bottom row and scan east along it.
			// At radius 0 this is ab again.
			abColumnRightLastRow=abLastRowStart;
			for(int j=0;j<intRadius*2-intLeftColumnRightCrimp;j++)	{
				abColumnRightLastRow=abColumnRightLastRow.getAdjacentBlock(AreaBlock.ADJACENT_SOUTH);
				if(abColumnRightLastRow==null)	{
					break;
				}
			}
			

			if(abColumnRightLastRow!=null)	{
				for(int j=0;j<intRadius*2+1-intColumnRightColumnLeftCrimp;j++)	{
					abCurr=insertCharNearestBlockCheck(abColumnRightLastRow,curr,abToMoveFrom);
					if(abCurr!=null)	{
						blnFound=true;
						break;
					}
					
					abColumnRightLastRow=abColumnRightLastRow.getAdjacentBlock(AreaBlock.ADJACENT_EAST);
					if(abColumnRightLastRow==null)	{
						break;
					}
				}
				
				if(blnFound)	{
					break;
				}
			}
			
			// Left edge: scan down from just below the row start, between the top and bottom rows.
			abLeftCrimpedColumnRightLastRow=abLastRowStart.getAdjacentBlock(AreaBlock.ADJACENT_SOUTH);
			if(abLeftCrimpedColumnRightLastRow!=null)	{
				for(int j=0;j<intRadius*2 -1-intLeftColumnRightCrimp;j++)	{
					abCurr=insertCharNearestBlockCheck(abLeftCrimpedColumnRightLastRow,curr,abToMoveFrom);
					if(abCurr!=null)	{
						blnFound=true;
						break;
					}
					
					abLeftCrimpedColumnRightLastRow=abLeftCrimpedColumnRightLastRow.getAdjacentBlock(AreaBlock.ADJACENT_SOUTH);
					if(abLeftCrimpedColumnRightLastRow==null)	{
						break;
					}
				}
				
				if(blnFound)	{
					break;
				}
			}
		
			// Example with ab at x=0 as the radius becomes 1: the west step fails, so the column
			// counter becomes 1; the north step succeeds; and the new top and bottom rows each
			// scan 2*1+1-1=2 blocks, columns 0 and 1.
			intRadius++;

			//If this radius is going to be outside the screen then we can't move
			if(keepInScreen)	{
				if(intRadius>CharCanvas2.blocksInScreen/2)	{
					break;
				}
			}
			else 	{
				blnFound=false;
				
				if(x-intRadius>=0 )	{
					blnFound=false;
				}
				else 	if(x+intRadius<intWidth.intValue() )	{
					blnFound=false;
				}
				else if(y-intRadius>=0 )	{
					blnFound=false;
				}
				else if(y+intRadius<intHeight.intValue() )	{
					blnFound=false;
				}
				else 	{
					blnFound=true;
				}
				
				if(blnFound)	{
					break;
				}
			}
			
			//make the next row, this should go west then  northwards
			abTempRowStart=abLastRowStart.getAdjacentBlock(AreaBlock.ADJACENT_WEST);
	
			if(abTempRowStart!=null)	{
				abLastRowStart=abTempRowStart;
				
				abTempRowStart=abLastRowStart.getAdjacentBlock(AreaBlock.ADJACENT_NORTH);
				
				if(abTempRowStart!=null)	{
					abLastRowStart=abTempRowStart;
				}
				else	{	//we have a left crimp
					intLeftColumnRightCrimp++;
				}
				
			}
			else	{
				intColumnRightColumnLeftCrimp++;
				abTempRowStart=abLastRowStart.getAdjacentBlock(AreaBlock.ADJACENT_NORTH);
				
				if(abTempRowStart!=null)	{
					abLastRowStart=abTempRowStart;
				}
				else	{	//we have a left crimp
					intLeftColumnRightCrimp++;
				}
			}	
		}
		
		//abCurr is the block found, if any
		if(abCurr!=null)	{
			abk1=abCurr.getKey();
			
			curr.setCurrentBlockKey(abk1);
			curr.setCurrentBlock(abCurr);
			curr.setCurrentBlockGroup(this.strName);
			
			Obstacle o1=curr.getObstacle();
			
			o1.setThX(abk1.getX());
			o1.setThY(abk1.getY());
			o1.setElevation(abk1.getD());
			
		}
		
		return abCurr;
	}
	
	public AreaBlock insertCharNearestBlockCheck(AreaBlock ab,CharObstacle curr,AreaBlock abToMoveFrom)	{
		Obstacle conflictObst=null;
		
		Obstacle o1=curr.getObstacle();
		
		int w=o1.getThWidth();
		int h=o1.getThHeight();
		
			AreaBlockKey abk=ab.getKey();
			int x=abk.blockX;
			int y=abk.blockY;
			
			// The footprint is centred on ab: a width of 3 at x=10 spans 9..11, and a width of 2
			// spans 9..10.
			int xStart=x-w/2;
			int xEnd=xStart+w;
	
			int yStart=y-h/2;
			int yEnd=yStart+h;

			//go over Affected blocks
			AreaBlock check;
			
			// Every footprint block must exist, not be a transporter, be enterable in the
			// character's context, be free or already hold this obstacle's id, answer
			// obstacleEntered with "OK Moved", and carry no force field. The first failure returns
			// null before any block is occupied, although obstacleEntered has already been called
			// on the blocks tested so far.
			for(int i=xStart;i<xEnd;i++)	{
				for(int j=yStart;j<yEnd;j++)	{
					check=getAdjacentBlockFromPath(ab,i,j,-1);

					if(check==null)	{
						return null;
					}

					if(check.hasOption(AreaBlock.TRANSPORTER))	{
						return null;
					}
					else if(!check.isEnterable(curr.thContext))	{
						return null;
					}
					else if(check.getCurrChar().length()>0)	{
						//if a hit is conflicting with another monster
						if(!check.getCurrChar().equals(o1.getObstID()))	{
							return null;
						}
						
					}
					
					String strHit=check.obstacleEntered(curr);
			
					//the block must accept the obstacle
					if(!strHit.equals("OK Moved"))	{
						return null;
					}

					//a character that is teleporting is affected by the force field
					if(check.checkBlockAffect(CharAffect.FORCEFIELDAFFECT))	{
						return null;
					}
				}
			}
			
		// Enemies are cleared only when the origin block's group name differs from the target's.
		if(abToMoveFrom!=null)	{
			//if you are coming from another map then remove enemy from any hate list you have
			if(!abToMoveFrom.getGroup().getName().equals(ab.getGroup().getName()))	{
				curr.clearEnemies();
			}
		}
		
		//now insert the obstacle by going over the obstacle and occupying the spaces
		for(int i=xStart;i<xEnd;i++)	{
			for(int j=yStart;j<yEnd;j++)	{
				check=getAdjacentBlockFromPath(ab,i,j,-1);
				
				check.setCurrChar(o1.getObstID());
				check.setCurrCharObst(curr);
			}
		}
		
		return ab;
	}

	public AreaBlock getAdjacentBlockFromPath(int x,int y,int d,int toX,int toY,int toD)	{
		// Returns null if the start key is absent; otherwise it walks as in the overload below.
		AreaBlock ab=(AreaBlock)gridLocMap.get(new AreaBlockKey(x,y,d));
		
		if(ab==null)	{
			return null;
		}
		
		return getAdjacentBlockFromPath(ab,toX,toY,toD);
	}

	
	//walks from a block to the given coordinates through adjacent blocks, null if the path leaves the grid
	public AreaBlock getAdjacentBlockFromPath(AreaBlock abStart,int xEnd,int yEnd,int dEnd)	{
		AreaBlockKey abk;
		
		int x,y,d;
		
		// Moves along x first and then along y, one adjacency step at a time, so a gap anywhere on
		// that L-shaped route returns null even if the target exists. For example, going from
		// (2,5) to (4,3) steps east twice and then north twice.
		abk=abStart.getKey();
		x=abk.getX();
		y=abk.getY();
		d=abk.getD();
		
		AreaBlock abNew=abStart;
		AreaBlock abNextTemp;
		
		if(xEnd<x)	{
			for(int i=0;i<x-xEnd;i++)	{
				abNextTemp=abNew.getAdjacentBlock(AreaBlock.ADJACENT_WEST);
				
				if(abNextTemp==null)	{
					return null;
				}
				
				abNew=abNextTemp;
			}
		}
		else if(xEnd>x)	{
			for(int i=0;i<xEnd-x;i++)	{
				abNextTemp=abNew.getAdjacentBlock(AreaBlock.ADJACENT_EAST);
				
				if(abNextTemp==null)	{
					return null;
				}
				
				abNew=abNextTemp;
			}
		}
		
		if(yEnd<y)	{
			for(int i=0;i<y-yEnd;i++)	{
				abNextTemp=abNew.getAdjacentBlock(AreaBlock.ADJACENT_NORTH);
				
				if(abNextTemp==null)	{
					return null;
				}
				
				abNew=abNextTemp;
			}
		}
		else if(yEnd>y)	{
			for(int i=0;i<yEnd-y;i++)	{
				abNextTemp=abNew.getAdjacentBlock(AreaBlock.ADJACENT_SOUTH);
				
				if(abNextTemp==null)	{
					return null;
				}
				
				abNew=abNextTemp;
			}
		}
		
		return abNew;
	}
	
	
	//Storms/activation methods
	public Vector getStorms()	{
		return vecStorms;
	}
	public void setStorms(Vector vecStorms)	{
		this.vecStorms=vecStorms;
	}
	
	public boolean isStormActive()	{
		return blnStormActive;
	}
	public void setIsStormActive(boolean blnStormActive)	{
		this.blnStormActive=blnStormActive;
	}
	
	public int getStormActiveInd()	{
		return intStormActiveInd;
	}
	public void setStormActiveInd(int intStormActiveInd)	{
		this.intStormActiveInd=intStormActiveInd;
	}
	
	
	
	//see if the time is up on the active storm - if so turn it off and if storms are waiting for activation turn one on
	public void checkActivateStorm(TServeReceive tsr)	{
		AreaBlock ab;
		StormMod storm;
		double dblTemp;
		CharObstacle temp;

		// An active storm is left alone until its end time passes. The next call then clears
		// weather on every block, redraws each live non-creature character and marks no storm
		// active, without starting a new storm in the same call.
		if(blnStormActive)	{
			if((((StormMod)vecStorms.elementAt(intStormActiveInd)).getEndTime()>System.currentTimeMillis()))	{
				return;
			}
			
			// Weather changes and redraws run under the shared TServeReceive.syncAll lock.
			synchronized(TServeReceive.syncAll)	{
				Iterator iter;
				iter=gridLocMap.entrySet().iterator();
				while(iter.hasNext())	{
					Map.Entry me=(Map.Entry)iter.next();
					ab=(AreaBlock)me.getValue();
					ab.setWeatherNow(AreaBlock.WEATHERCLEAR);
				}
				
				iter=aliveCreaturesHash.entrySet().iterator();
				while(iter.hasNext())	{
					Map.Entry me=(Map.Entry)iter.next();
					temp=(CharObstacle)me.getValue();
					
					if(temp instanceof CreatureObstacle)	{
						continue;
					}

					tsr.redrawVisLand(temp,temp.getObstacle().getThX(),temp.getObstacle().getThY(),temp.getObstacle().getElevation(),null,temp.currentBlock);
				}
				
			}
			blnStormActive=false;
		}
		else	{
			// Each storm gets one random roll in vector order, and the first whose roll is at most
			// its chance starts; for example, a chance of 0.25 is skipped on a roll of 0.4. Later
			// storms are tried only when the earlier ones fail.
			for(int i=0;i<vecStorms.size();i++)	{
				storm=(StormMod)vecStorms.elementAt(i);
				
				dblTemp=Math.random();
				
				if(dblTemp>storm.getChanceOfStorm())	{
					continue;
				}
				
				// The end time is set before the blocks are updated, so each block's weather time
				// equals the storm's end time.
				storm.setEndTime(System.currentTimeMillis()+storm.getDuration());
				
				//hold the global lock while the whole area changes its weather
				synchronized(TServeReceive.syncAll)	{
					//go over the blocks and set the weather for all of the blocks
					Iterator iter=gridLocMap.entrySet().iterator();
					while(iter.hasNext())	{
						Map.Entry me=(Map.Entry)iter.next();
						ab=(AreaBlock)me.getValue();
						
						ab.setWeatherNow(storm.getStormType());
						ab.setWeatherTime(storm.getEndTime());
					}
					
					iter=aliveCreaturesHash.entrySet().iterator();
					while(iter.hasNext())	{
						Map.Entry me=(Map.Entry)iter.next();
						temp=(CharObstacle)me.getValue();
						
						if(temp instanceof CreatureObstacle)	{
							continue;
						}

						tsr.redrawVisLand(temp,temp.getObstacle().getThX(),temp.getObstacle().getThY(),temp.getObstacle().getElevation(),null,temp.currentBlock);
					}
					
				}
				
				// The index and flag are set after the lock is released, and later calls compare
				// this storm's end time with the clock.
				intStormActiveInd=i;
				blnStormActive=true;
				
				return;
			}
		}
	}

	private void readObject(ObjectInputStream in)	throws IOException,ClassNotFoundException	{
		// Deserialization does not run the field initializers, so transient fields arrive as null,
		// false or 0 until initializeTransients restores their starting values.
		in.defaultReadObject();
		initializeTransients();
	}
	
	/**
	 * Resets the live creature maps, storm state, the initialized flag and the respawn items;
	 * abEntranceBlock is not set here.
	 */
	public void initializeTransients()	{
		aliveCreaturesHash=new TreeMap();	//id<String>=existing <CreatureObstacle>
		deadCreaturesHash=new TreeMap();		//id<String>=dead <CreatureObstacle>

		blnStormActive=false;	//is a storm currently active?  must check active storms
		intStormActiveInd=-1;			//the selected storm

		blnInitialized=false;
		
		vecRespawnItems=new Vector();
	}

	
	public Object clone()	{
		// The new group comes from the no-argument constructor, so its transient live state starts
		// empty instead of being copied. Boxed values get new wrappers, maps and vectors go
		// through TreeMapClone and VectorClone, and abEntranceBlock is not carried over. The
		// entrance key and every boxed field except the two preset flags must be non-null here.
		AreaBlockGroup abg=new AreaBlockGroup();
		
		abg.strName=strName.toString();
		abg.intWidth=new Integer(intWidth.intValue());
		abg.intHeight=new Integer(intHeight.intValue());

		abg.abkEntranceKey=(AreaBlockKey)abkEntranceKey.clone();
		

		abg.intMinimumLevel=new Integer(intMinimumLevel.intValue());
		abg.intMaximumLevel=new Integer(intMaximumLevel.intValue());

		abg.gridLocMap=TreeMapClone.cloneT(gridLocMap);	//key<AreaBlockKey>=the x, y, adjacency map of this group TreeMap<AreaBlockKey, AreaBlock>
		
		abg.blnIsMovetoListableArea=new Boolean(blnIsMovetoListableArea.booleanValue());
		abg.mapCreatures=TreeMapClone.cloneT(mapCreatures);	//<FullObsPlacement> map of creaturePlacements (TreeMap<FullObsPlacement>)
		abg.vecReviveLocs=VectorClone.cloneV(vecReviveLocs);	//When you die what key do you revive at? Vector of placements (Vector <FullObsPlacement>
		abg.blnIsArenaArea=new Boolean(blnIsArenaArea.booleanValue());

		abg.mapFindWay=TreeMapClone.cloneT(mapFindWay);

		abg.strSongName=strSongName.toString();

		abg.vecStorms=VectorClone.cloneV(vecStorms);

		abg.blnInstancedArea=new Boolean(blnInstancedArea.booleanValue());
		
		abg.setHasLimitedVision(hasLimitedVision());
		
		abg.setRandomCreatures(VectorClone.cloneV(vecRandomCreatures));
		abg.setRandomMovables(VectorClone.cloneV(vecRandomMovables));
		abg.setRandomItems(VectorClone.cloneV(vecRandomItems));
		abg.setRespawnItems(VectorClone.cloneV(vecRespawnItems));
		
		return abg;
	}

}
