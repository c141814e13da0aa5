/*
 * Pairs a first AreaBlockKey with a vector of other keys that, going by the class comment, can
 * reach it, with plain accessors. getKeys returns the stored vector itself, so changing it changes
 * the path.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Just stores the first AreaBlockKey, and all other keys that can
 * reach the first one.
 */
class MotionPath implements Serializable{
	volatile AreaBlockKey abkFirst;
	volatile Vector vecKeys = new Vector();
	
	MotionPath(){
		
	}	
	
	MotionPath(AreaBlockKey abkFirst){
		this.abkFirst = abkFirst;
	}	

	public AreaBlockKey getFirstKey() {
		return abkFirst;
	}
	
	public void setFirstKey(AreaBlockKey abkFirst) {
		this.abkFirst = abkFirst;
	}
	
	public Vector getKeys() {
		return vecKeys;
	}
	
	public void setKeys(Vector vecKeys) {
		this.vecKeys = vecKeys;
	}   
	
	/**
	 * No field is transient, so initializeTransients has an empty body and default reading
	 * restores everything.
	 */
	private void readObject (ObjectInputStream ois)
    throws IOException, ClassNotFoundException  {

		ois.defaultReadObject();
		initializeTransients();

	}

	public void initializeTransients(){
	}	
}
