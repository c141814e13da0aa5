/*
 * Rewrites every character file in data/character, refilling its skill and spell vectors from
 * ClassMod.skillFrameHash and spellFrameHash, which are indexed by class and then level.
 * Characters named in AdminFile get the tables of every class, and all others get only those of
 * their classI. Files are rewritten one at a time, so an exception ends the run with earlier files
 * changed and later ones untouched.
 */
package bim.rpg.recovery;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.ClassMod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Resets the skill and spell vectors of all character obstacles.
 * Admins get the skills and spells of every class up to their level,
 * everyone else those of their own class.
 */
class ResetClassesSkillsNSpells {
	public static void main(String argA[]) {
		try {
			//
			// read in the admin names
			//
			File file=new File("AdminFile");
			// Without AdminFile the read throws and the run stops before any character is changed.
			ObjectInputStream o=new ObjectInputStream(new FileInputStream(file));
			Vector vec=(Vector)o.readObject();
			o.close();

			//
			// reset everyone
			//
			String sepS=System.getProperty("file.separator");
			String pS="data"+sepS+"character";
			File[] fileA=(new File(pS)).listFiles();
			for(int i=0;i<fileA.length;i++) {
				ObjectInputStream oStream=new ObjectInputStream(new FileInputStream(fileA[i]));
				CharObstacle obs=(CharObstacle)oStream.readObject();
				oStream.close();

				if(vec.contains(obs.raceMod.nameS)) {
					obs.classMod.skillVec.removeAllElements();
					obs.classMod.spellVec.removeAllElements();

					// Levels 0 through levelI are all included, so a level 3 character gets four
					// level tables for each class.
					int upperI=obs.classMod.levelI;
					for(int h=0;h<ClassMod.className.length;h++) {
						int j=h;
						for(int k=0;k<=upperI;k++) {
							Vector tmpVec=ClassMod.skillFrameHash[j][k];
							for(int l=0;l<tmpVec.size();l++) {
								// Entries are appended without a duplicate check, so an item
								// listed under several classes appears once per class.
								obs.classMod.skillVec.addElement(tmpVec.elementAt(l));
							}

							tmpVec=ClassMod.spellFrameHash[j][k];
							for(int l=0;l<tmpVec.size();l++) {
								obs.classMod.spellVec.addElement(tmpVec.elementAt(l));
							}
						}
					}
				} else {
					int upperI=obs.classMod.levelI;
					int j=obs.classMod.classI;
					obs.classMod.skillVec.removeAllElements();
					obs.classMod.spellVec.removeAllElements();
					for(int k=0;k<=upperI;k++) {
						Vector tmpVec=ClassMod.skillFrameHash[j][k];
						for(int l=0;l<tmpVec.size();l++) {
							obs.classMod.skillVec.addElement(tmpVec.elementAt(l));
						}

						tmpVec=ClassMod.spellFrameHash[j][k];
						for(int l=0;l<tmpVec.size();l++) {
							obs.classMod.spellVec.addElement(tmpVec.elementAt(l));
						}
					}
				}

				ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(fileA[i]));
				out.writeObject(obs);
				out.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
