/*
 * Holds one advantage modifier: a type code plus an integer or a double amount that is added to a
 * base stat, with static helpers that turn a type code into a display label. Codes 0 to 22 are
 * regular stat, armor and weapon modifiers. Codes 23 to 28 are exceptional traits whose names come
 * from excepStr. The integer constructor feeds getValAd and adjustStat(int), while the double
 * constructor feeds getValDAd and adjustStat(double). Deserialization runs through readObject,
 * which calls initializeTransients once the fields are restored.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class AdvantageMod implements Serializable {
	
	public static int STRENGTHAD = 0;
	public static int DEXTERITYAD = 1;
	public static int VITALITYAD = 2;
	public static int RESILIENCEAD= 3;
	public static int WISDOMAD = 4;
	public static int INTELLIGENCEAD = 5;
	public static int LUCKAD = 6;
	public static int ACTSPEEDAD = 7;
	public static int HEALTHAD = 8;
	public static int MAGICAD = 9;
	public static int STAMINAAD = 10;
	public static int FOODAD = 11;
	public static int ARMORPIERCEAD = 12;
	public static int ARMORSLASHAD = 13;
	public static int ARMORBASHAD = 14;
	public static int ARMORDODGEAD = 15;
	public static int WEAPONPIERCEATTAD = 16;
	public static int WEAPONSLASHATTAD = 17;
	public static int WEAPONBASHATTAD = 18;
	public static int WEAPONPIERCEDAMAD = 19;
	public static int WEAPONSLASHDAMAD = 20;
	public static int WEAPONBASHDAMAD = 21;
	/**
	 * getDescription treats only codes strictly greater than this as exceptional, so 22 itself
	 * matches no label and yields an empty string, or just the number in the two-argument form.
	 */
	public static int EXCEPTIONAL = 22;
	
	/**
	 * Exceptional codes chain from EXCEPTIONAL, so inserting one shifts every later code. excepStr
	 * must keep the same order, since REFLEX (23) maps to index 0 and MOUNTAINCLIMBER (28) to
	 * index 5.
	 */
	public static int REFLEX = EXCEPTIONAL+1;
	public static int DUALWIELD = REFLEX+1;
	public static int SILENTCAST = DUALWIELD+1;
	public static int RUNNER = SILENTCAST+1;
	public static int SWIMMER = RUNNER+1;
	public static int MOUNTAINCLIMBER = SWIMMER+1;
	
	
	/**
	 * Equals 29, one past the last exceptional code, so it can serve as an exclusive upper bound.
	 */
	public static int EXCEPTIONALSTOP = MOUNTAINCLIMBER+1;
	
	public static String [] excepStr = {"Reflexive attack mastery", "Expert in the art of dual wield", "Quiet spell caster",
		"Incredible movement endurance", "Adept swimmer", "Mountain survivalist"};
	
	/**
	 * Each value constructor sets only one of notMultiAD and notMultiDAD, and the other stays
	 * null.
	 */
	volatile Integer notMultiAD;
	volatile Double notMultiDAD;
	volatile Integer typeAd;
	
	public AdvantageMod(){
		
	}
	public AdvantageMod(Integer typeAd, Integer notMultiAD){
		this.notMultiAD = notMultiAD;
		this.typeAd = typeAd;	
	}
	public AdvantageMod(Integer typeAd, Double notMultiDAD){
		this.notMultiDAD = notMultiDAD;
		this.typeAd = typeAd;	
	}	
	
	

	/**
	 * Unboxes notMultiAD, so it throws NullPointerException on an object built with the double or
	 * no-argument constructor, unlike getValDAd, which falls back to 0.0.
	 */
	public int getValAd() {
		return notMultiAD;
	}
	public void setValAd(int val) {
		notMultiAD = new Integer(val);
	}
	public double getValDAd() {
		if (notMultiDAD != null)
			return notMultiDAD;
		return 0.0;
	}
	public void setValDAd(double val) {
		notMultiDAD = new Double(val);
	}	
	/**
	 * Unboxing typeAd throws NullPointerException after the no-argument constructor if setTypeAd
	 * was never called.
	 */
	public int getTypeAd() {
		return typeAd;
	}
	public void setTypeAd(int t) {
		typeAd = new Integer(t);
	}	
	
	/**
	 * Adds the integer amount, for example base 10 with amount -2 gives 8. It needs notMultiAD to
	 * be set.
	 */
	public int adjustStat(int baseStat){
		return baseStat+notMultiAD.intValue();
	}
	/**
	 * It needs notMultiDAD to be set and has no 0.0 fallback, unlike getValDAd.
	 */
	public double adjustStat(double baseStat){
		return baseStat+notMultiDAD;
	}
	
	
	public static String getDescription(int type){
		// if the type reaches past the max regular advantage modifiers, we must have an exceptional
		// advantage mod
		if (type>EXCEPTIONAL){
			// Subtracting EXCEPTIONAL+1 turns the code into an excepStr index, for example SWIMMER
			// 27 becomes 4. Codes of 29 or more run past the array and throw
			// ArrayIndexOutOfBoundsException, while negative codes skip this branch and end with
			// an empty label.
			return excepStr[type-(EXCEPTIONAL+1)];
		}
			
		
		// Stays empty for any code with no matching branch.
		String description = "";
		if (type == STRENGTHAD)
			description = "Strength";
		else if (type == DEXTERITYAD)
			description = "Dexterity";
		else if (type == VITALITYAD)
			description = "Vitality";
		else if (type == RESILIENCEAD)
			description = "Resilience";
		else if (type == WISDOMAD)
			description = "Wisdom";
		else if (type == INTELLIGENCEAD)
			description = "Intelligence";
		else if (type == LUCKAD)
			description = "Luck";
		else if (type == ACTSPEEDAD)
			description = "Act Speed";
		else if (type == HEALTHAD)
			description = "Health";
		else if (type == MAGICAD)
			description = "Magic";
		else if (type == STAMINAAD)
			description = "Stamina";
		else if (type == FOODAD)
			description = "Food";
		else if (type == ARMORPIERCEAD)
			description = "Armor vs Pierce";
		else if (type == ARMORSLASHAD)
			description = "Armor vs Slash";
		else if (type == ARMORBASHAD)
			description = "Armor vs Bash";
		else if (type == ARMORDODGEAD)
			description = "Dodge Ability(%)";						
		else if (type == WEAPONPIERCEATTAD)
			description = "Pierce Attack";
		else if (type == WEAPONSLASHATTAD)
			description = "Slash Attack";
		else if (type == WEAPONBASHATTAD)
			description = "Bash Attack";
		else if (type == WEAPONPIERCEDAMAD)
			description = "Pierce Damage";
		else if (type == WEAPONSLASHDAMAD)
			description = "Slash Damage";
		else if (type == WEAPONBASHDAMAD)
			description = "Bash Damage";
		return description;
	}
	
	/**
	 * Exceptional codes return the trait name alone, without the value.
	 */
	public static String getDescription(int type, int value){
		// if the type reaches past the max regular advantage modifiers, we must have an exceptional
		// advantage mod
		if (type>EXCEPTIONAL){
			return excepStr[type-(EXCEPTIONAL+1)];
		}
			
		
		String description = "";
		if (type == STRENGTHAD)
			description = "Strength: ";
		else if (type == DEXTERITYAD)
			description = "Dexterity: ";
		else if (type == VITALITYAD)
			description = "Vitality: ";
		else if (type == RESILIENCEAD)
			description = "Resilience: ";
		else if (type == WISDOMAD)
			description = "Wisdom: ";
		else if (type == INTELLIGENCEAD)
			description = "Intelligence: ";
		else if (type == LUCKAD)
			description = "Luck: ";
		else if (type == ACTSPEEDAD)
			description = "Act Speed: ";
		else if (type == HEALTHAD)
			description = "Health: ";
		else if (type == MAGICAD)
			description = "Magic: ";
		else if (type == STAMINAAD)
			description = "Stamina: ";
		else if (type == FOODAD)
			description = "Food: ";
		else if (type == ARMORPIERCEAD)
			description = "Armor vs Pierce: ";
		else if (type == ARMORSLASHAD)
			description = "Armor vs Slash: ";
		else if (type == ARMORBASHAD)
			description = "Armor vs Bash: ";
		else if (type == ARMORDODGEAD)
			description = "Dodge Ability(%): ";	
		else if (type == WEAPONPIERCEATTAD)
			description = "Pierce Attack: ";
		else if (type == WEAPONSLASHATTAD)
			description = "Slash Attack: ";
		else if (type == WEAPONBASHATTAD)
			description = "Bash Attack: ";
		else if (type == WEAPONPIERCEDAMAD)
			description = "Pierce Damage: ";
		else if (type == WEAPONSLASHDAMAD)
			description = "Slash Damage: ";
		else if (type == WEAPONBASHDAMAD)
			description = "Bash Damage: ";
		// For example, type 0 with value 5 gives "Strength: 5", and an unmatched code gives just
		// "5".
		return description+String.valueOf(value);
	}
	
	/**
	 * defaultReadObject restores the fields before initializeTransients runs, so that hook can
	 * rely on them.
	 */
	private void readObject( ObjectInputStream in )
	  	throws IOException, ClassNotFoundException {
		
	  	in.defaultReadObject();		
	  	initializeTransients();
	}	
	
	/**
	 * Empty body, since the class declares no transient fields to rebuild after deserialization.
	 */
	public void initializeTransients(){
		
	}
}
