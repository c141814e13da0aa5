package bim.rpg.construction;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * Serializable holder of six area TreeMaps and a song name. All fields are public and are read and
 * written directly.
 */
public 	class RawAreaInfo implements Serializable
{
	/**The TreeMap whose key is the XY loction of an area block, and
	whose value is the block number.*/
	public TreeMap areaBlockHash;
	
	/**The TreeMap whose key is the XY location of an area block, and value
	is an object array whose first item is an int[][][] of the XY coords of
	the tile in the block (corresponds to AreaTile in HolderOfInfo), and
	second item is the tileNum.*/
	public TreeMap areaTileHash;
	/**First Sort: LevelChange bounce tile.
	 * Second Sort: ChangeAreaNum
	 * Third Sort: LevelChangeLocY
	 * Fourth Sort: LevelChangeLocX.
	 * Key: BlockX
	 * Value: TreeMap(where the key is the BlockY, value is ArrayList with
	 *         each element being Object[] whose fist item is xy int[] tile
	 *         loc, second item is int tile bounce num, third item is WindArea.)
	 */
	public TreeMap traceTileHash;
	
	/**First sort: the creatureID
	 * Second sort: type
	 * Third sort: Creature.getID()
	 * Key: BlockXY int[].
	 * Value: Object[]:[0]:int[] xy tile; [1]:Creature mod1(the lowest level creature
	 * 					in the trace);
	 */
	public TreeMap areaCreatureHash;
	/**Sorts create HeatMaps.<br>
	 * First Sort: by type that is not the current type of compPackMetaAlgo.
	 * Second sort: by creature ID.
	 * Third sort: HeatMap.blockNum (from lowest level to highest).
	 * Key: int creatureID
	 * Value: TreeMap:
	 * 		   Key: String type
	 * 		   Value: TreeMap
	 * 		            Key: Int BlockNum
	 * 		            Value: HeatMap*/
	public TreeMap areaCreature2Hash;
	/**Root comparable of the areaCreature2Hash*/
	public TreeMap traceCreatureHash;

	/**
	 * Defaults to "" rather than null, also when the six-map constructor is used.
	 */
	public String songName = "";
	
   /**
    * Leaves every map null.
    */
   public RawAreaInfo()
   {  
   }
   
   public RawAreaInfo(
		TreeMap areaBlockHash, 
		TreeMap areaTileHash, 
		TreeMap traceTileHash, 
		TreeMap areaCreatureHash, 
		TreeMap areaCreature2Hash, 
		TreeMap traceCreatureHash
		)
   {
		// Stores the caller's maps by reference, so later changes made through those maps show
		// here.
		this.areaBlockHash = areaBlockHash;
		this.areaTileHash = areaTileHash;
		this.traceTileHash = traceTileHash;
		this.areaCreatureHash = areaCreatureHash;
		this.areaCreature2Hash = areaCreature2Hash;
		this.traceCreatureHash = traceCreatureHash;
   }
}
