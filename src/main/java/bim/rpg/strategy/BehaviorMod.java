/*
 * Describes how a creature uses one skill or spell: which of the two it is, a percentage, and a
 * target type chosen from four public int codes. blnSkill decides whether skill or spell is the
 * live reference, and both clone and isSkill depend on it.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

//Behavior mod is a snapshot that describes how the creature will use a skill/spell.
public class BehaviorMod implements Serializable,Cloneable{

	//Variables
	static public int TARGET_TYPE_SINGLE = 0;
    static public int TARGET_TYPE_RAY = 1;
    static public int TARGET_TYPE_CONE = 2;
    static public int TARGET_TYPE_AREA = 3;
    volatile SkillMod skill = null;
    volatile SpellMod spell = null;
	/**
	 * Set by each constructor that takes arguments. Under the no-argument constructor this flag,
	 * percentage and targetType stay null, so isSkill, the number getters and clone unbox null
	 * until the setters run.
	 */
	volatile Boolean blnSkill = null;
	volatile Double percentage = null;
	volatile Integer targetType = null;
	
	//Methods
	public BehaviorMod(){
		
	}
	
	public BehaviorMod(SkillMod newSkillMod, double dblPercentage, int intType){
		skill = newSkillMod;
		blnSkill = new Boolean(true);
		percentage = new Double(dblPercentage);
		targetType = new Integer(intType);
	}
	
	public BehaviorMod(SpellMod newSpellMod, double dblPercentage, int intType){
		spell = newSpellMod;
		blnSkill = new Boolean(false);
		percentage = new Double(dblPercentage);
		targetType = new Integer(intType);
	}	
	
	public SkillMod getSkill(){
		return skill;
	}
	
	public void setSkill(SkillMod newSkillMod){
		skill = newSkillMod;
	}
	
	public SpellMod getSpell(){
		return spell;
	}
	
	public void setSpell(SpellMod newSpellMod){
		spell = newSpellMod;
	}	
	
	public boolean isSkill(){
		return blnSkill.booleanValue();
	}
	
	public void setIsSkill(boolean blnNewIsSkill){
		blnSkill = new Boolean(blnNewIsSkill);
	}
	
	public double getPercentage(){
		return percentage.doubleValue();
	}
	
	public void setPercentage(double dblNewPercentage){
		percentage = new Double(dblNewPercentage);
	}
	
	public int getTargetType(){
		return targetType.intValue();
	}
	
	public void setTargetType(int newTargetType){
		targetType = new Integer(newTargetType);
	}
	
	/**
	 * Codes 0, 1 and 2 map to Single, Ray and Cone; every other value, not only 3, falls through
	 * to "Area".
	 */
	public String getTargetTypeString(){
		
		if (targetType.intValue() == BehaviorMod.TARGET_TYPE_SINGLE){
			return "Single";
		}
		else if (targetType.intValue() == BehaviorMod.TARGET_TYPE_RAY){
			return "Ray";
		}
		else if (targetType.intValue() == BehaviorMod.TARGET_TYPE_CONE){
			return "Cone";
		}
		
		return "Area";
	}
	
	/**
	 * The branch is chosen by isSkill, so a skill behavior copies only its skill and a spell
	 * behavior only its spell; the other reference is left null in the copy.
	 */
	public Object clone(){
		
		if (isSkill()){
			return new BehaviorMod((SkillMod)skill.clone(), percentage.doubleValue(),
					               targetType.intValue());
		}
		
        return new BehaviorMod((SpellMod)spell.clone(), percentage.doubleValue(),
	               targetType.intValue());
	}		
	
    private void readObject(ObjectInputStream inStream)throws IOException, ClassNotFoundException{
    	
    	inStream.defaultReadObject();
    	initializeTransients();
    }
    
    public void initializeTransients(){
    	
    }
}
