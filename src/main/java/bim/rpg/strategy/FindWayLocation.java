package bim.rpg.strategy;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class FindWayLocation implements Serializable{
	
	AreaBlockKey abk;
	TreeMap mapFindWay= new TreeMap();

	public FindWayLocation(){}
	
	public FindWayLocation(AreaBlockKey abk){
		this.abk= abk;
	}
	
	public AreaBlockKey getKey(){ return abk;}
	public void setKey(AreaBlockKey k){ this.abk= k;}

	public TreeMap getMap(){ return this.mapFindWay;}
	public void setMap(TreeMap m){ this.mapFindWay= m;}

//Each map value is an Object[2]: [0] the destination FindWayLocation,
//[1] the Vector of locations on the way there.
//Adds a new node linked both to and from this one and every node already in the map.
public FindWayLocation appendLocation(int[] newCoord){
	// The new node's key always has -1 as its third component. Lookups for it must use the same
	// value.
	FindWayLocation newLoc= new FindWayLocation(new AreaBlockKey(newCoord[0], newCoord[1], -1));

	// The new node's map is built from this clone. Each stored path is prefixed with newLoc, so it
	// reads from the new node outward.
	TreeMap ourOld= TreeMapClone.cloneT(mapFindWay);

	for(Iterator us= ourOld.entrySet().iterator(); us.hasNext();){
		Map.Entry e= (Map.Entry)us.next();
		((Vector)((Object[])e.getValue())[1]).insertElementAt(newLoc, 0);
	}
//	Add a link from the Node to us	
	Vector links= new Vector();
	links.addElement(newLoc);
	links.addElement(this);
	Object[] arr= new Object[2];
	arr[0]= this;
	arr[1]= links;
	ourOld.put(this.abk, arr);
	newLoc.setMap(ourOld);

//	for every node in our hashmap, add back link to new location
	for(Iterator itr= mapFindWay.entrySet().iterator(); itr.hasNext();){
		Map.Entry e= (Map.Entry)itr.next();
		FindWayLocation old= (FindWayLocation)((Object[])e.getValue())[0];
		TreeMap nodemap= old.getMap();
		
		Vector othervec= VectorClone.cloneV((Vector)((Object[])nodemap.get(this.abk))[1]);

		othervec.addElement(newLoc);
		Object[] arr2= new Object[2];
		arr2[0]= newLoc;
		arr2[1]= othervec;
		nodemap.put(new AreaBlockKey(newCoord[0], newCoord[1], -1), arr2);
	}

//	Add a link from us to the Node
	Vector v2= new Vector();
	v2.addElement(this);
	v2.addElement(newLoc);
	Object[] a2= new Object[2];
	a2[0]= newLoc;
	a2[1]= v2;
	this.mapFindWay.put(new AreaBlockKey(newCoord[0], newCoord[1], -1), a2);
		
	return newLoc;
}

}
