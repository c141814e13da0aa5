/*
 * Holds one disadvantage: a type code plus a penalty kept either as an Integer or as a Double,
 * depending on which constructor or setter filled it. adjustStat subtracts that penalty from a
 * stat. Types up to EXCEPTIONAL reuse AdvantageMod's descriptions with the value negated, while
 * higher types read their text from excepStr.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class DisadvantageMod implements Serializable{
	/**
	 * Codes 0 to 21 are ordinary stat, resource, armor and weapon penalties, and their
	 * descriptions come from AdvantageMod.
	 */
	static int		STRENGTHAD		=0;
	static int		DEXTERITYAD		=1;
	static int		VITALITYAD		=2;
	static int		RESILIENCEAD	=3;
	static int		WISDOMAD		=4;
	static int		INTELLIGENCEAD	=5;
	static int		LUCKAD			=6;

	static int		ACTSPEEDAD		=7;
	static int		HEALTHAD		=8;
	static int		MAGICAD			=9;
	static int		STAMINAAD		=10;
	static int		FOODAD			=11;

	static int		ARMORPIERCEAD	=12;
	static int		ARMORSLASHAD	=13;
	static int		ARMORBASHAD		=14;
	static int		ARMORDODGEAD	=15;
	static int		WEAPONPIERCEATTAD	=16;
	static int		WEAPONSLASHATTAD	=17;
	static int		WEAPONBASHATTAD		=18;

	static int		WEAPONPIERCEDAMAD	=19;
	static int		WEAPONSLASHDAMAD	=20;
	static int		WEAPONBASHDAMAD		=21;
	/**
	 * getDescription treats any type greater than this marker as an index into excepStr.
	 */
	public static int EXCEPTIONAL		=22;//Indicates the start of exceptional disadvantages.

	public static int SLUGGISH = 23;
	public static int HEIGHTFEAR = 24;
	public static int DARKFEAR = 25;

	public static int HUNGRY			=26;
	public static int EXCEPTIONALSTOP	=27;//Indicates end of exceptions.
	/**
	 * Index is type-23, so the entries cover codes 23 to 26 in order; for example HUNGRY (26)
	 * gives index 3, "Immense appetite".
	 */
	public static String[] excepStr = {"Terrible movement endurance", "Afraid of hills", "Afraid of the dark", "Immense appetite"};
	
	volatile Integer disadNum;
	volatile Double disadNumD;
	volatile Integer typeDisad;

	public DisadvantageMod(){}

	public DisadvantageMod(Integer ty, Integer va){
		this.typeDisad= ty;
		this.disadNum= va;
	}
	public DisadvantageMod(Integer ty, Double va){
		this.typeDisad= ty;
		this.disadNumD= va;
	}

	/**
	 * Unboxes disadNum, which stays null when the Double constructor was used, so the call then
	 * throws NullPointerException.
	 */
	public int		getValDisad(){ return disadNum;}
	public void		setValDisad(int v){ disadNum= new Integer(v);}
	/**
	 * Returns 0.0 when no double penalty was set.
	 */
	public double	getValDisadD(){ if(disadNumD!=null) return disadNumD; return 0.0;}
	public void		setValDisadD(double v){ disadNumD= new Double(v);}
	
	public int		getTypeDisad(){ return typeDisad;}
	public void		setTypeDisad(int v){ typeDisad= new Integer(v);}

	/**
	 * The int form uses disadNum and the double form uses disadNumD; a penalty of 3 turns a stat
	 * of 10 into 7.
	 */
	public int		adjustStat(int s){ return s-disadNum;}
	public double	adjustStat(double s){ return s-disadNumD;}

	public static String getDescription(int type){
		if(type>EXCEPTIONAL){
			return excepStr[type-(EXCEPTIONAL+1)];
		}else{
			return AdvantageMod.getDescription(type);
		}
	}
	/**
	 * The value is negated so AdvantageMod describes it as a loss.
	 */
	public static String getDescription(int type, int value){
		if(type>EXCEPTIONAL){
			return excepStr[type-(EXCEPTIONAL+1)];
		}else{
//-value for disadvantage
			return AdvantageMod.getDescription(type, -value);
		}
	}

	private void readObject(ObjectInputStream s)
	 throws IOException, ClassNotFoundException {
	 	s.defaultReadObject();
		initializeTransients();
	}
	public void initializeTransients(){
	}

}
