/*
 * Builds one starting area group: a square grid of grass blocks, CharCanvas2.blocksInScreen cells
 * on each side, with its entrance and single revive point at the center cell. It then serializes
 * three objects into directories relative to the working directory: the group itself into
 * uninitializedareas, a main map holding that group by name, and a table giving the area an empty
 * character list.
 */
package bim.rpg.construction;

import bim.rpg.strategy.AreaBlock;
import bim.rpg.strategy.AreaBlockGroup;
import bim.rpg.strategy.AreaBlockKey;
import bim.rpg.strategy.CharCanvas2;
import bim.rpg.strategy.image.StratImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds only the static initializeMap method.
 */
public class InitializeOriginBlock {

	// Can't instantiate: Static usage only
	InitializeOriginBlock() { }

	/**
	 * Initializes the origin area group and writes the files it needs.
	 * 
	 * 1. Initialize Origin group
	 * 2. Serialize it to uninitializedareas
	 * 3. Update main_map
	 * 4. Serialize areablockgroupcharacters
	 */
	public static void initializeMap(String strDir) throws Exception {

		// A trailing slash is added so the relative data path joins as a subdirectory.
		if(!strDir.endsWith("/")) {
			strDir += "/";
		}

		// Set file separator variable
		String strFS = System.getProperty("file.separator");

		// Set RPG directory path string
		String strPath = strDir + "data/image/area/serialized/";

		// Restore image into hashtable from serialized object file.
		File filAll1X1 = new File(( new URL(strPath + "All1X1") ).getFile());
		ObjectInputStream ois = new ObjectInputStream( new FileInputStream(filAll1X1) );
		Hashtable hashImages = (Hashtable)ois.readObject();
		ois.close();

		StratImage imgOrigin = null;

		imgOrigin = (StratImage)hashImages.get("terraingrass1, 1, 1");

		AreaBlock block;
		AreaBlockKey key;

		TreeMap map = new TreeMap();
		// One block for each cell, keyed (i, j, -1) and marked enterable; a blocksInScreen of 10
		// gives 100 blocks.
		for(int i = 0; i < CharCanvas2.blocksInScreen; i++) {
			for(int j = 0; j < CharCanvas2.blocksInScreen; j++) {
				key = new AreaBlockKey(i, j, -1);
				block = new AreaBlock();
				block.setKey(key);
				block.enterable = new Boolean(true);
				block.setStrStratImage("terraingrass1, 1, 1");

				map.put(key, block);
			}
		}

		Vector vecReviveLocs = new Vector();
		// Integer division picks the center cell; a blocksInScreen of 9 gives (4, 4).
		vecReviveLocs.addElement(
			new AreaBlockKey(
				CharCanvas2.blocksInScreen / 2,
				CharCanvas2.blocksInScreen / 2,
				-1
			)
		);

		AreaBlockGroup group = new AreaBlockGroup();
		group.setName("Starting Area");
		group.setWidth(CharCanvas2.blocksInScreen);
		group.setHeight(CharCanvas2.blocksInScreen);
		group.setEntranceKey(
			new AreaBlockKey(
				CharCanvas2.blocksInScreen / 2,
				CharCanvas2.blocksInScreen / 2,
				-1
			)
		);
		group.setMinimumLevel(0);
		group.setMaximumLevel(50);
		group.setGridLocMap(map);

		group.setIsMovetoListableArea(true);
		group.setVecReviveLocs(vecReviveLocs);
		group.setIsArenaArea(false);

		// The file is named after the group, and the uninitializedareas directory must already
		// exist.
		ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream(new File(
			"uninitializedareas" + strFS + group.getName() + ""
		)));
		oos.writeObject(group);
		oos.close();

		TreeMap mapMain = new TreeMap();
		mapMain.put(group.getName(), group);

		oos = new ObjectOutputStream( new FileOutputStream(new File(
			"maps" + strFS + "main_map" + ""
		)));
		oos.writeObject(mapMain);
		oos.close();

		Hashtable hashChars = new Hashtable();
		// The key has to match the group name set above.
		hashChars.put("Starting Area", new Vector());

		oos = new ObjectOutputStream(new FileOutputStream(new File(
			"maps" + strFS + "areablockgroupcharacters" + ""
		)));
		oos.writeObject(hashChars);
		oos.close();

	}

}
