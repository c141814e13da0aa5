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
 * -skill
 *   -name of skill to remove from existence
 */
class RemoveSkill {
	/**
	 * All paths are relative to the working directory: data/character, skills and skillstore.
	 */
	public static void main(String argA[]) {
		try {
			if(argA.length==0) {
				System.out.println("Usage:");
				System.out.println("  java RemoveSkill <skill name>");
			} else {
				String skillNameS=argA[0];
				String sepS=System.getProperty("file.separator");

				//
				// get rid of the skill reference inside of the character obstacle files
				//
				String pS="data"+sepS+"character";
				// Every file here must deserialize as a CharObstacle. An exception stops the run,
				// leaving the files already processed rewritten and the skill file and skillstore
				// untouched.
				File[] fileA=(new File(pS)).listFiles();
				for(int i=0;i<fileA.length;i++) {
					ObjectInputStream o=new ObjectInputStream(new FileInputStream(fileA[i]));
					CharObstacle obs=(CharObstacle)o.readObject();
					o.close();
					
					// Removes every matching entry.
					while(obs.classMod.skillVec.remove(skillNameS));
					
					ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(fileA[i]));
					out.writeObject(obs);
					out.close();
				}
				
				//
				// get rid of the skill file
				//
				File skillFile=new File("skills"+sepS+skillNameS);
				if(skillFile.exists())
					skillFile.delete();
					
				//
				// get rid of the skillstore entry
				//
				ObjectInputStream o=new ObjectInputStream(new FileInputStream(new File("skillstore")));
				TreeMap treeMap=(TreeMap)o.readObject();
				o.close();
				
				treeMap.remove(skillNameS);
				
				ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(new File("skillstore")));
				out.writeObject(treeMap);
				out.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
