/*
 * Serializable named template holding a TreeMap of creatures; the constructor and setCreatures
 * keep the map passed in, so later changes the caller makes show through getCreatures.
 */
package bim.rpg.strategy;

import java.io.Serializable;
import java.util.TreeMap;

public class AreaTemplate implements Serializable{

	String strName;
	TreeMap mapCreatures = new TreeMap();
	
	public AreaTemplate(){
		
	}
	
	public AreaTemplate(String newName, TreeMap newCreatures){
		strName = newName;
		mapCreatures = newCreatures;
	}
	
	public String getName(){return strName;}
	public void setName(String newName){strName = newName;}
	public TreeMap getCreatures(){return mapCreatures;}
	public void setCreatures(TreeMap newCreatures){mapCreatures = newCreatures;}
}
