package bim.rpg.recovery;

import bim.rpg.strategy.CharObstacle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.TreeMap;

/**
 * Keyword arguments:
 * -spell
 *   -name of spell to remove from existence
 */
class RemoveSpell {
	/**
	 * All paths are relative to the working directory: data/character, spells and spellstore.
	 */
	public static void main(String argA[]) {
		try {
			if(argA.length==0) {
				System.out.println("Usage:");
				System.out.println("  java RemoveSpell <spell name>");
			} else {
				String spellNameS=argA[0];
				String sepS=System.getProperty("file.separator");

				//
				// get rid of the spell reference inside of the character obstacle files
				//
				String pS="data"+sepS+"character";
				// Every file here must deserialize as a CharObstacle. An exception stops the run,
				// leaving the files already processed rewritten and the spell file and spellstore
				// untouched.
				File[] fileA=(new File(pS)).listFiles();
				for(int i=0;i<fileA.length;i++) {
					ObjectInputStream o=new ObjectInputStream(new FileInputStream(fileA[i]));
					CharObstacle obs=(CharObstacle)o.readObject();
					o.close();
					
					// Removes every matching entry.
					while(obs.classMod.spellVec.remove(spellNameS));
					
					ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(fileA[i]));
					out.writeObject(obs);
					out.close();
				}
				
				//
				// get rid of the spell file
				//
				File spellFile=new File("spells"+sepS+spellNameS);
				if(spellFile.exists())
					spellFile.delete();
					
				//
				// get rid of the spellstore entry
				//
				ObjectInputStream o=new ObjectInputStream(new FileInputStream(new File("spellstore")));
				TreeMap treeMap=(TreeMap)o.readObject();
				o.close();
				
				treeMap.remove(spellNameS);
				
				ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(new File("spellstore")));
				out.writeObject(treeMap);
				out.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
