/*
 * Holds a vector of behaviors and the creature obstacle they belong to. attack registers that
 * obstacle in its context's battle vector, and determineClosestNDistance gives per-axis distances
 * between two points.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class AttackMod implements Serializable,Cloneable{

	//Variables
	public volatile CreatureObstacle obstC = null;
	public volatile Vector behaviorVec = new Vector();
	
	public AttackMod(){
		
	}
	
	public AttackMod(Vector newBehavior){
		behaviorVec = newBehavior;
	}
	
	public void setObstacle(CreatureObstacle newObstacle){
		obstC = newObstacle;
	}
	
	/**
	 * setObstacle must run first, since obstC is dereferenced here. Holding TServeReceive.syncAll
	 * keeps the contains check and the add together, so no other holder of that lock can add the
	 * obstacle in between.
	 */
	public void attack(){
		
		synchronized (TServeReceive.syncAll){
			//add the creature to the battle vector once
			if (!obstC.thContext.vecBattle.contains(obstC)){
				obstC.thContext.vecBattle.addElement(obstC);
			}
		}
	}
	
	/**
	 * Returns absolute differences, X in [0] and Y in [1]; from (2,7) to (5,3) it gives {3,4}.
	 */
	public static int[] determineClosestNDistance(int startX, int startY, int finishX, int finishY){
		
		int[] arrDistance = new int[2];
		
		if (startX > finishX){
    		arrDistance[0] = startX - finishX;
    	}
    	else{
    		arrDistance[0] = finishX - startX;
    	}

    	if (startY > finishY){
    		arrDistance[1] = startY - finishY;
    	}
    	else{
    		arrDistance[1] = finishY - startY;
    	}
    	
    	return arrDistance;
	}
	
	/**
	 * The copy gets the cloned behavior vector but no obstacle, so its obstC is null until
	 * setObstacle is called on it.
	 */
	public Object clone(){
		return new AttackMod(VectorClone.cloneV(behaviorVec));
	}
	
    private void readObject(ObjectInputStream inStream)throws IOException, ClassNotFoundException{
    	
    	inStream.defaultReadObject();
    	initializeTransients();
    }
    
    public void initializeTransients(){
    	
    }
}
