package bim.rpg.strategy;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

//Deep copies each value of a TreeMap by serializing it and reading it back (VectorClone.cloneV).
public class TreeMapClone{
	public static TreeMap cloneT(TreeMap t){
		TreeMap returnT= new TreeMap(t.comparator());
		// The whole copy runs while holding TServeReceive.syncAll. Keys are reused as they are;
		// only values are copied, in key order. If a copy fails, the value stays null.
		synchronized(TServeReceive.syncAll){
			Vector copies= VectorClone.cloneV(new Vector(t.values()));
			Iterator itr= t.keySet().iterator();
			for(int i= 0; itr.hasNext(); i++)
				returnT.put(itr.next(), copies.elementAt(i));
		}
		return returnT;
	}
	
}
