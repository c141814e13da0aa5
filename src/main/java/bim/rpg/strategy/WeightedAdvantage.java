package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class WeightedAdvantage implements Serializable,Cloneable {
	
	public volatile Vector advantageVec=new Vector();
	public volatile Vector disadvantageVec=new Vector();
	volatile Vector weightedVec=new Vector();
	volatile Vector weightTypeVec=new Vector();
	
	public WeightedAdvantage(){};
	
	public WeightedAdvantage(Vector inAd,Vector inDis){
		advantageVec=inAd;
		disadvantageVec=inDis;
	}
	
	public Vector getAdvantages() {
		return advantageVec;
	}
	public void setAdvantages(Vector inVec) {
		advantageVec=inVec;
	}
	public Vector getDisadvantages() {
		return disadvantageVec;
	}
	public void setDisadvantages(Vector inVec) {
		disadvantageVec=inVec;
	}
	public Vector getWeighted() {
		return weightedVec;
	}
	public void setWeighted(Vector inVec) {
		weightedVec=inVec;
	}
	public Vector getWeightType() {
		return weightTypeVec;
	}
	public void setWeightType(Vector inVec) {
		weightTypeVec=inVec;
	}
	
	//Recalculates this WeightedAdvantage, meaning it splits up the advantages and disadvantages vectors
	// into the seperate parts that they are made up of. Then it starts again and figures the number
	// of advantages of each type and subtracts off the disadvantages of the same type; remember
	// that as a rule advantages are postive and disadvantages are negative. The results are loaded into
	// the weightedVec, and the type of advantage/disadvantage to which each number corresponds is loaded
	// into weightTypeVec.
	public void recalculate(){
		AdvantageMod nextAdv,nextPosAd;
		DisadvantageMod nextDis,nextNegAd;
		Vector removeVec=new Vector(); //Indexes already counted together with an earlier entry of the same type
		Hashtable newAdVec=new Hashtable(); //Stores the total of each type; the key is the type
		Hashtable newDisVec=new Hashtable(); //Stores the total of each type; the key is the type
		int totalAd=0;
		double totalAdAct=0;
		int num1,num2;
		// Each type's entries are folded into the first one found. adjustStat takes the running
		// total and returns the new one, and later matches are marked in removeVec so they are
		// skipped. For example, types 2,5,2 give a type-2 total from entries 0 and 2, and index 2
		// is then skipped.
		for(int x=0;x<advantageVec.size();x++){
			if(!removeVec.contains(new Integer(x))){
				nextAdv=(AdvantageMod)advantageVec.elementAt(x);
				num1=nextAdv.getTypeAd();
				// ACTSPEEDAD totals are kept as Double and every other type as Integer. The casts
				// below and any reader of weightedVec rely on this.
				if(num1!=AdvantageMod.ACTSPEEDAD){
					totalAd=nextAdv.adjustStat(0);
					for(int y=x+1;y<advantageVec.size();y++){
						nextPosAd=(AdvantageMod)advantageVec.elementAt(y);
						num2=nextPosAd.getTypeAd();
						if(num2==num1) {
							totalAd=nextPosAd.adjustStat(totalAd);
							removeVec.addElement(new Integer(y));
						}
					}
					newAdVec.put(new Integer(num1),new Integer(totalAd));
				}
				else {
					totalAdAct=nextAdv.adjustStat(totalAdAct);
					for(int y=x+1;y<advantageVec.size();y++){
						nextPosAd=(AdvantageMod)advantageVec.elementAt(y);
						num2=nextPosAd.getTypeAd();
						if(num2==num1) {
							totalAdAct=nextPosAd.adjustStat(totalAdAct);
							removeVec.addElement(new Integer(y));
						}
					}
					newAdVec.put(new Integer(num1),new Double(totalAdAct));
				}
			}
		}
		double dtotalDisAct=0;
		int dnum1,dnum2,dtotalDis=0;
		// The list is reused for the disadvantage pass, whose indexes are independent of the
		// advantage ones.
		removeVec.removeAllElements();
		for(int x=0;x<disadvantageVec.size();x++){
			if(!removeVec.contains(new Integer(x))){
				nextDis=(DisadvantageMod)disadvantageVec.elementAt(x);
				dnum1=nextDis.getTypeDisad();
				// Disadvantage types are compared against AdvantageMod.ACTSPEEDAD, so both lists
				// share one type numbering.
				if(dnum1!=AdvantageMod.ACTSPEEDAD){
					dtotalDis=nextDis.adjustStat(0);
					for(int y=x+1;y<disadvantageVec.size();y++){
						nextNegAd=(DisadvantageMod)disadvantageVec.elementAt(y);
						dnum2=nextNegAd.getTypeDisad();
						if(dnum2==dnum1) {
							dtotalDis=nextNegAd.adjustStat(dtotalDis);
							removeVec.addElement(new Integer(y));
						}
					}
					newDisVec.put(new Integer(dnum1),new Integer(dtotalDis));
				}
				else {
					dtotalDisAct=nextDis.adjustStat(dtotalDisAct);
					for(int y=x+1;y<disadvantageVec.size();y++){
						nextNegAd=(DisadvantageMod)disadvantageVec.elementAt(y);
						dnum2=nextNegAd.getTypeDisad();
						if(dnum2==dnum1) {
							dtotalDisAct=nextNegAd.adjustStat(dtotalDisAct);
							removeVec.addElement(new Integer(y));
						}
					}
					newDisVec.put(new Integer(dnum1),new Double(dtotalDisAct));
				}
			}
		}
		int totalDis=0;
		double totalDisAct=0;
		boolean foundit=false;
		// Cleared in place rather than replaced, so Vectors already returned by getWeighted and
		// getWeightType see the new results.
		weightedVec.removeAllElements();
		weightTypeVec.removeAllElements();
		// Only types 0 through 22 are emitted, in ascending order. weightedVec and weightTypeVec
		// stay parallel, with one entry for each type present in either list.
		for(int n=0;n<23;n++){
			foundit=false;
			if(newAdVec.containsKey(new Integer(n))){
				 foundit=true;
				 if(n!=AdvantageMod.ACTSPEEDAD){
					totalAd=((Integer)newAdVec.get(new Integer(n))).intValue();
				 }
				 else {
					totalAdAct=((Double)newAdVec.get(new Integer(n))).doubleValue();
				 }
			}
			if(newDisVec.containsKey(new Integer(n))){
				if(n!=AdvantageMod.ACTSPEEDAD){
					totalDis=((Integer)newDisVec.get(new Integer(n))).intValue();
				}
				else {
					totalDisAct=((Double)newDisVec.get(new Integer(n))).doubleValue();
				}
				if(foundit){
					if(n!=AdvantageMod.ACTSPEEDAD){
						totalAd+=totalDis;
						weightedVec.addElement(new Integer(totalAd));
					}
					else {
						totalAdAct+=totalDisAct;
						weightedVec.addElement(new Double(totalAdAct));
					}
					weightTypeVec.addElement(new Integer(n));
				}
				else {
					if(n!=AdvantageMod.ACTSPEEDAD){
						weightedVec.addElement(new Integer(totalDis));
					}
					else {
						weightedVec.addElement(new Double(totalDisAct));
					}
					weightTypeVec.addElement(new Integer(n));
				}
			}
			else if(foundit){
				if(n!=AdvantageMod.ACTSPEEDAD){
					weightedVec.addElement(new Integer(totalAd));
				}
				else {
					weightedVec.addElement(new Double(totalAdAct));
				}
				weightTypeVec.addElement(new Integer(n));
			}	
		}
		removeVec=null;
		newAdVec=null;
		newDisVec=null;
	}
	
	//Clones this WeightedAdvantage object by deep-copying all four vectors through serialization,
	// which is costly for large vectors.
	public Object clone(){
		// The advantage and disadvantage copies are passed to the constructor, so the new object
		// shares no Vector with this one.
		WeightedAdvantage retWA=new WeightedAdvantage(VectorClone.cloneV(advantageVec),VectorClone.cloneV(disadvantageVec));
		retWA.weightedVec=VectorClone.cloneV(weightedVec);
		retWA.weightTypeVec=VectorClone.cloneV(weightTypeVec);
		return retWA;
	}
	
	/**
	 * There are no transient fields, so this only restores the default serialized state.
	 */
	private void readObject(ObjectInputStream stream) throws IOException,ClassNotFoundException {
		stream.defaultReadObject();
		initializeTransients();
	}

	public void initializeTransients(){}
}
