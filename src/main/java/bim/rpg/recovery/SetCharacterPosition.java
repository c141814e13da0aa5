/*
 * Command-line recovery tool that moves a saved character to a given area block group and
 * coordinates. It reads the serialized CharObstacle from data/character/<name>, and if the group
 * differs it also rewrites the maps/areablockgroupcharacters table, moving the character's
 * raceMod.nameS entry from the old group's vector to the new one. Then it updates the character's
 * block group, block key and obstacle position and writes the character back over the same file.
 */
package bim.rpg.recovery;

import bim.rpg.strategy.AreaBlockKey;
import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.Obstacle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Set Character position;<p>
 * To be used for administrative recoveries. */
class SetCharacterPosition {
	public static void main(String[] p) {
		try {
			// Exactly four arguments are required; otherwise usage is printed and no file is read
			// or written.
			if(p.length != 4) {
				System.out.println("Usage:");
				System.out.println("  java bim.rpg.recovery.SetCharacterPosition <character name> <AreaBlockGroup Name> <int locationX> <int locationY>");
				return;
			}
			
			String characterNameS = p[0];
			String newBlockGroupS = p[1];
			int locationX = Integer.parseInt(p[2]);
			if(locationX < 0) {
				throw new Exception("int locationX can't be negative.");
			}
			
			int locationY = Integer.parseInt(p[3]);
			if(locationY < 0) {
				throw new Exception("int locationY can't be negative.");
			}
			
			// Both the block key and the obstacle elevation are set to -1.
			AreaBlockKey newBlockKey = new AreaBlockKey(locationX,locationY,-1);
			
			String separatorS = System.getProperty("file.separator");
			File f1 = new File("data"+separatorS+"character"+separatorS+characterNameS);
			if(!f1.exists()) {
				throw new Exception("Character file not found.");
			}
			
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f1));
			CharObstacle charObstacle1_ = (CharObstacle)ois.readObject();
			ois.close();
			
			String currentBlockGroupS = charObstacle1_.getCurrentBlockGroup();
			// The membership table is touched only on a group change; with the same group only the
			// coordinates are rewritten.
			if(!currentBlockGroupS.equals(newBlockGroupS)) {
				File f2 = new File("maps"+separatorS+"areablockgroupcharacters");
				ois = new ObjectInputStream(new FileInputStream(f2));
				Hashtable areaBlockGroupCharactersTable1_ = (Hashtable)ois.readObject();
				ois.close();
				Vector areaBlockGroupCharactersVec1_ = (Vector)areaBlockGroupCharactersTable1_.get(currentBlockGroupS);
				// A missing vector for the old group is tolerated, and the removal is simply
				// skipped.
				if(areaBlockGroupCharactersVec1_ != null) areaBlockGroupCharactersVec1_.remove(charObstacle1_.raceMod.nameS);
				areaBlockGroupCharactersVec1_ = (Vector)areaBlockGroupCharactersTable1_.get(newBlockGroupS);
				// The table file is written only after the new group is found, so an unknown name
				// leaves both files unchanged.
				if(areaBlockGroupCharactersVec1_ == null) {
					System.out.println("Error setting position. AreaBlockGroup name doesn't exist.");
					System.out.println("Execute SetCharacterPosition again with proper parameters.");
					return;
				}
				areaBlockGroupCharactersVec1_.addElement(charObstacle1_.raceMod.nameS);
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f2));
				oos.writeObject(areaBlockGroupCharactersTable1_);
				oos.close();
			}
			
			charObstacle1_.setCurrentBlockGroup(newBlockGroupS);
			charObstacle1_.setCurrentBlockKey(newBlockKey);
			Obstacle obstacle1_ = charObstacle1_.getObstacle();
			obstacle1_.setThX(locationX);
			obstacle1_.setThY(locationY);
			obstacle1_.setElevation(-1);
			
			// The character file is written last, so a failure before this point leaves its saved
			// position as it was.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f1));
			oos.writeObject(charObstacle1_);
			oos.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
