/*
 * Mutable boolean holder paired with a growing Vector of Integer indices; addIndex appends each
 * value boxed, keeping duplicates and insertion order.
 */
package bim.rpg.strategy;

import java.util.Vector;

class BooleanWrapper{

	//Variables
	volatile boolean blnValue = false;
	volatile Vector vecIndex = new Vector();
	
	//Methods
	BooleanWrapper(){}
	
	BooleanWrapper(boolean newValue){
		blnValue = newValue;
	}
	
	public boolean getValue(){return blnValue;}
	public void setValue(boolean newValue){blnValue = newValue;}
	
	public void addIndex(int intIndex){
		vecIndex.addElement(new Integer(intIndex));
	}
}
