/*
 * Sortable, serializable key for a block position given by X, Y and D plus three extra integers,
 * each held as a boxed Integer. compareTo orders keys by D, then Y, then X, then the three extras
 * in turn. equals tests the same six values, so keys that compare as 0 are also equal. clone and
 * deserialization both finish by calling initializeTransients, which does nothing here.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class AreaBlockKey implements Serializable, Cloneable, Comparable{

	//Variables
    public volatile Integer blockX = null;
    /**
     * blockX, blockY and blockD start as null and stay null under the no-argument constructor.
     * Every getter, compareTo, equals and clone unboxes them, so they must be set before any of
     * those run.
     */
    public volatile Integer blockY = null;
    public volatile Integer blockD = null;
    /**
     * The extras default to -1, so a key built with only three or four arguments compares and
     * tests equal against a key that passes -1 explicitly for the missing extras.
     */
    public volatile Integer extraOne = new Integer(-1);
    public volatile Integer extraTwo = new Integer(-1);
    public volatile Integer extraThree = new Integer(-1);
	
	//Methods
	public AreaBlockKey(){
		
	}
	
	public AreaBlockKey(int newX, int newY, int newD){
		blockX = new Integer(newX);
		blockY = new Integer(newY);
		blockD = new Integer(newD);
	}
	
	public AreaBlockKey(int newX, int newY, int newD, int newExtraOne){
		blockX = new Integer(newX);
		blockY = new Integer(newY);
		blockD = new Integer(newD);
		extraOne = new Integer(newExtraOne);
	}
	
	public AreaBlockKey(int newX, int newY, int newD, int newExtraOne, int newExtraTwo, int newExtraThree){
		blockX = new Integer(newX);
		blockY = new Integer(newY);
		blockD = new Integer(newD);
		extraOne = new Integer(newExtraOne);
		extraTwo = new Integer(newExtraTwo);
		extraThree = new Integer(newExtraThree);
	}
	
	public int getX(){
		return blockX.intValue();
	}
	
	public int getY(){
		return blockY.intValue();
	}
	
	public int getD(){
		return blockD.intValue();
	}
	
	public int getExtraOne(){
		return extraOne.intValue();
	}
	
	public int getExtraTwo(){
		return extraTwo.intValue();
	}
	
	public int getExtraThree(){
		return extraThree.intValue();
	}	
	
    /**
     * D is compared first, so every key with a lower D sorts before any key with a higher D;
     * within one D the order is Y, then X, then extraOne, extraTwo and extraThree. Example:
     * (5,2,1) against (1,3,1) has equal D, and Y 2 < 3 gives -1 even though X 5 > 1. An argument
     * that is not an AreaBlockKey throws ClassCastException at the cast.
     */
    public int compareTo(Object other) {
        int intReturn = -1;
        AreaBlockKey tempCompareObj = (AreaBlockKey) other;
        int iX = blockX.intValue();
        int iY = blockY.intValue();
        int iD = blockD.intValue();
        int iCompX = tempCompareObj.blockX.intValue();
        int iCompY = tempCompareObj.blockY.intValue();
        int iCompD = tempCompareObj.blockD.intValue();
        if (iD < iCompD) {
            intReturn = -1;
        }
        else if (iD > iCompD) {
            intReturn = 1;
        }
        else {
            if (iY < iCompY) {
                intReturn = -1;
            }
            else if (iY > iCompY) {
                intReturn = 1;
            }
            else {
                if (iX < iCompX) {
                    intReturn = -1;
                }
                else if (iX > iCompX) {
                    intReturn = 1;
                }
                else {
                	if (extraOne.intValue() < tempCompareObj.extraOne.intValue()) {
                        intReturn = -1;
                    }
                    else if (extraOne.intValue() > tempCompareObj.extraOne.intValue()) {
                        intReturn = 1;
                    }
                    else {
                    	if (extraTwo.intValue() < tempCompareObj.extraTwo.intValue()) {
                            intReturn = -1;
                        }
                        else if (extraTwo.intValue() > tempCompareObj.extraTwo.intValue()) {
                            intReturn = 1;
                        }
                        else {
                        	if (extraThree.intValue() < tempCompareObj.extraThree.intValue()) {
                                intReturn = -1;
                            }
                            else if (extraThree.intValue() > tempCompareObj.extraThree.intValue()) {
                                intReturn = 1;
                            }
                            else {
        	                    intReturn = 0;
                            }
                        }
                    }
                }
            }
        }
        return intReturn;
    }

    /**
     * Prints only X, Y and D, so keys that differ only in the extras print the same; a null
     * coordinate prints as "null".
     */
    public String toString() {
        return "(" + String.valueOf(blockX) + ", " + String.valueOf(blockY) + ", " +
        	   String.valueOf(blockD) + ")";
    }
    
    /**
     * Builds a new key from the unboxed values rather than calling super.clone, copying all six
     * fields.
     */
    public Object clone(){
    	
    	AreaBlockKey newObjectKey = new AreaBlockKey(blockX.intValue(), blockY.intValue(),
    			                                     blockD.intValue());
    	newObjectKey.extraOne = new Integer(extraOne.intValue());
    	newObjectKey.extraTwo = new Integer(extraTwo.intValue());
    	newObjectKey.extraThree = new Integer(extraThree.intValue());
    	newObjectKey.initializeTransients();
    	return newObjectKey;
    }
    
    /**
     * Restores the fields by default serialization, then runs initializeTransients just as clone
     * does.
     */
    private void readObject(ObjectInputStream inStream)throws IOException, ClassNotFoundException{
    	
    	inStream.defaultReadObject();
    	initializeTransients();
    }
    
    public void initializeTransients(){
    	
    }
    
	/**
	 * Any argument that is not an AreaBlockKey, including null, gives false; otherwise all six
	 * values must match.
	 */
	public boolean equals(Object objInput){
		
		if (objInput instanceof AreaBlockKey){
			
			AreaBlockKey objKey = (AreaBlockKey)objInput;
			
			if ((blockX.intValue() == objKey.blockX.intValue()) &&
			    (blockY.intValue() == objKey.blockY.intValue()) &&
			    (blockD.intValue() == objKey.blockD.intValue()) &&
			    (extraOne.intValue() == objKey.extraOne.intValue()) &&
			    (extraTwo.intValue() == objKey.extraTwo.intValue()) &&
			    (extraThree.intValue() == objKey.extraThree.intValue())){
				
				return true;
			}
		}
		
		return false;
	}	
}
