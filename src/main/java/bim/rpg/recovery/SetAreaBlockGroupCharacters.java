/*
 * Updates the maps/areablockgroupcharacters table, which maps block group names to vectors of
 * character names, to match the block group stored in each character file. A character missing
 * from its group's vector is added there and removed from the first other vector that holds it.
 * Each file has its own try, so a failing file is printed and skipped, and the table is written
 * back once after all files.
 */
package bim.rpg.recovery;

import bim.rpg.strategy.CharObstacle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class SetAreaBlockGroupCharacters {
	public static void main(String argA[]) {
		try {
			//
			// initialize everything here
			//
			String sepS=System.getProperty("file.separator");
			
			//
			// get the areablockgroupcharacters
			//
			File agcFile=new File("maps"+sepS+"areablockgroupcharacters");
			ObjectInputStream o=new ObjectInputStream(new FileInputStream(agcFile));
			Hashtable agcHash=(Hashtable)o.readObject();
			o.close();
			
			String characterPathS="data"+sepS+"character";
			File[] characterFileA=(new File(characterPathS)).listFiles();
			for(int i=0; i<characterFileA.length; i++) {
				try {
					FileInputStream fis=new FileInputStream(characterFileA[i]);
					CharObstacle chobs;
					try {
						o=new ObjectInputStream(fis);
						chobs=(CharObstacle)o.readObject();
					} finally {
						// Closing in finally frees the file even when the read or the cast fails.
						fis.close();
					}
					
					String blockGroupS=chobs.getCurrentBlockGroup();
					// A group with no entry gives null here, so the next line throws and only this
					// character is skipped.
					Vector vec=(Vector)agcHash.get(blockGroupS);
					if(!vec.contains(chobs.raceMod.nameS)) {
						vec.addElement(chobs.raceMod.nameS);
						
						// remove the character from the block group it was listed in before
						Set entrySet=agcHash.entrySet();
						Iterator iter=entrySet.iterator();
						while(iter.hasNext()) {
							Map.Entry entry=(Map.Entry)iter.next();
							if((((String)entry.getKey())).equals(blockGroupS))
								continue;
							
							vec=(Vector)entry.getValue();
							// Only one other listing is removed, and only for characters that were
							// just added to their current group.
							if(vec.remove(chobs.raceMod.nameS))
								break;
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
				
			ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(agcFile));
			out.writeObject(agcHash);
			out.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
