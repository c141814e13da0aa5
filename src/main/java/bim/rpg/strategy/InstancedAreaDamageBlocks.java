/*
 * Pairs a Vector of damage blocks with the time it was created; the constructor keeps the given
 * Vector itself rather than a copy.
 */
package bim.rpg.strategy;

import java.util.Vector;

class InstancedAreaDamageBlocks{
	long lngCreatedTime= 0;
	Vector vecDamageBlocks= new Vector();
	
	InstancedAreaDamageBlocks(long lngTime, Vector vec){
		this.lngCreatedTime= lngTime;
		this.vecDamageBlocks= vec;
	}	
	public long getCreatedTime(){ return this.lngCreatedTime;}
	public void setCreatedTime(long lng){ this.lngCreatedTime= lng;}
	public Vector getDamageBlocks(){ return this.vecDamageBlocks;}
	public void setDamageBlocks(Vector vec){ this.vecDamageBlocks= vec;}
}
