/*
 * Serializable holder for an area's reset-location vector and a song name, which start as an empty
 * Vector and an empty string; the Vector constructor keeps the caller's vector itself.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

class AreaExtraInfo implements Serializable{

	//Variables
	volatile Vector resetLocs = new Vector();
	volatile String songName = "";
	
	//Methods
	AreaExtraInfo(){
		
	}
	
	AreaExtraInfo(Vector newResetLocs){
		resetLocs = newResetLocs;
	}
	
    private void readObject(ObjectInputStream inStream)throws IOException, ClassNotFoundException{
    	
    	inStream.defaultReadObject();
    	initializeTransients();
    }
    
    public void initializeTransients(){
    	
    }
}
