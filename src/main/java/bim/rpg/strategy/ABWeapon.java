/*
 * Builds, hands out and copies weapon items for the game. A static block fills eleven four-entry
 * template tables, one per weapon family and indexed by size, with stats that grow by a fixed step
 * per size. generateWeapon and generateWeaponC pick a random family and a size from a level or a
 * creature class, and return a clone() of that template. randomMagicalProperties can then add
 * attack and damage advantage entries to such a copy. clone copies the weapon fields and the
 * inherited item state, and readObject restores transients after default deserialization.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class ABWeapon extends ItemMod implements Serializable, Cloneable {
	
	

	/**
	 * Pierce, slash and bash (0 to 2) choose which attack and damage advantage types
	 * randomMagicalProperties adds; WEAPONHAND is the default type of a new ABWeapon.
	 */
	public static int WEAPONNONE = -1;
	public static int WEAPONHAND = 3;
	public static int WEAPONPIERCE = 0;
	public static int WEAPONSLASH = 1;
	public static int WEAPONBASH = 2;
	
	/**
	 * Template tables indexed by size 0 to 3 (Small to Extra Large). The static block fills them
	 * once, and the generators only ever return clones of their entries.
	 */
	public static ABWeapon[] weaponSword = new ABWeapon[4];
	public static ABWeapon[] weaponAxe = new ABWeapon[4];
	public static ABWeapon[] weaponDagger = new ABWeapon[4];
	public static ABWeapon[] weaponHammer = new ABWeapon[4];
	public static ABWeapon[] weaponFlail = new ABWeapon[4];
	public static ABWeapon[] weaponHalberd = new ABWeapon[4];
	public static ABWeapon[] weaponSpear = new ABWeapon[4];
	public static ABWeapon[] weapon2Sword = new ABWeapon[4];
	public static ABWeapon[] weapon2Axe = new ABWeapon[4];
	public static ABWeapon[] weapon2Hammer = new ABWeapon[4];
	public static ABWeapon[] weaponStaff = new ABWeapon[4];
	
	static{
		// emptyMod is cloned for each template, so each template gets its own advantage object and
		// none is handed emptyMod itself.
		WeightedAdvantage emptyMod = new WeightedAdvantage(new Vector(),new Vector());
		Vector temp = new Vector();
		int[] newAssault;
		String newName;
		String[] names = new String[4];
		names[0] = "Small"; names[1] = "Medium"; names[2] = "Large"; names[3] = "Extra Large";
		int[] reqLevels = new int[4];
		reqLevels[0] = 1; reqLevels[1] = 2; reqLevels[2] = 5; reqLevels[3] = 10;
		int baseWeight;//weight of small
		int baseVolume;//volume of small
		int adminEffort;
		int type;//weapon type
		int reach;
		int minMin;
		int minMax;
		// Each constructor call passes id++, so the 44 templates (11 families times 4 sizes) carry
		// consecutive ids starting from this value.
		long id = -9223372036854775532L;

		//one-handed weapons all share this holding location list
		temp.addElement(new Integer(ItemMod.HOLDINGRIGHT));
		// Each family sets its base stats, then loops over the four sizes, adding a
		// family-specific step per size. Example: the Large Sword (i=2) gets assault [4+4, 12+4] =
		// [8,16], weight 15+16 = 31 and volume 3+4 = 7.
		minMin = 4;
		minMax = 12;
		baseWeight = 15;
		baseVolume = 3;
		adminEffort = 50;
		type = WEAPONSLASH;
		reach = 2;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*2);
			newAssault[1] = minMax+(i*2);
			newName = names[i] + " Sword";
			// Every one-handed template is given the same temp Vector instance. Value and required
			// level are passed as 0, and the size is the loop index i.
			weaponSword[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*8),baseVolume+(i*2),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}

		minMin = 2;
		minMax = 14;
		baseWeight = 20;
		baseVolume = 4;
		adminEffort = 75;
		type = WEAPONSLASH;
		reach = 2;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*1);
			newAssault[1] = minMax+(i*3);
			newName = names[i] + " Axe";
			weaponAxe[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*12),baseVolume+(i*3),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}

		minMin = 3;
		minMax = 8;
		baseWeight = 6;
		baseVolume = 1;
		adminEffort = 20;
		type = WEAPONPIERCE;
		reach = 1;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*1);
			newAssault[1] = minMax+(i*2);
			newName = names[i] + " Dagger";
			weaponDagger[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*4),baseVolume+(i*1),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}

		minMin = 6;
		minMax = 11;
		baseWeight = 15;
		baseVolume = 3;
		adminEffort = 40;
		type = WEAPONBASH;
		reach = 1;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*1);
			newAssault[1] = minMax+(i*2);
			newName = names[i] + " Hammer";
			weaponHammer[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*8),baseVolume+(i*2),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}

		minMin = 2;
		minMax = 12;
		baseWeight = 12;
		baseVolume = 3;
		adminEffort = 40;
		type = WEAPONBASH;
		reach = 2;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*1);
			newAssault[1] = minMax+(i*2);
			newName = names[i] + " Flail";
			weaponFlail[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*7),baseVolume+(i*2),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}
		
		//two-handed weapons all share this holding location list
		temp = VectorClone.cloneV(temp);
		// temp was reassigned to the result of cloneV before HOLDINGLEFT is added here. The
		// one-handed templates therefore keep the vector they were built with, and the two-handed
		// templates share this one, which holds both hand locations.
		temp.addElement(new Integer(ItemMod.HOLDINGLEFT));
		minMin = 4;
		minMax = 18;
		baseWeight = 20;
		baseVolume = 6;
		adminEffort = 700;
		type = WEAPONSLASH;
		reach = 4;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*2);
			newAssault[1] = minMax+(i*5);
			newName = names[i] + " Halberd";
			weaponHalberd[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*13),baseVolume+(i*4),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}
		
		minMin = 1;
		minMax = 20;
		baseWeight = 10;
		baseVolume = 5;
		adminEffort = 575;
		type = WEAPONPIERCE;
		reach = 5;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			// The Spear minimum stays 1 for every size; only its maximum grows, by 5 per size.
			newAssault[0] = minMin;
			newAssault[1] = minMax+(i*5);
			newName = names[i] + " Spear";
			weaponSpear[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*7),baseVolume+(i*4),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}

		minMin = 6;
		minMax = 17;
		baseWeight = 25;
		baseVolume = 6;
		adminEffort = 850;
		type = WEAPONSLASH;
		reach = 4;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*3);
			newAssault[1] = minMax+(i*4);
			newName = names[i] + " Two-Handed Sword";
			weapon2Sword[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*15),baseVolume+(i*5),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}

		minMin = 5;
		minMax = 23;
		baseWeight = 40;
		baseVolume = 9;
		adminEffort = 1000;
		type = WEAPONSLASH;
		reach = 3;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*3);
			newAssault[1] = minMax+(i*7);
			newName = names[i] + " Two-Handed Axe";
			// Example: the Extra Large Two-Handed Axe (i=3) gets assault [5+9, 23+21] = [14,44],
			// weight 40+90 = 130 and volume 9+21 = 30.
			weapon2Axe[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*30),baseVolume+(i*7),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}

		minMin = 8;
		minMax = 16;
		baseWeight = 20;
		baseVolume = 8;
		adminEffort = 675;
		type = WEAPONBASH;
		reach = 3;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*2);
			newAssault[1] = minMax+(i*4);
			newName = names[i] + " Two-Handed Hammer";
			weapon2Hammer[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*13),baseVolume+(i*6),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}

		minMin = 4;
		minMax = 13;
		baseWeight = 13;
		baseVolume = 4;
		adminEffort = 175;
		type = WEAPONBASH;
		reach = 4;
		for(int i=0;i<4;i++){//four sizes of weapon
			newAssault = new int[2];
			newAssault[0] = minMin+(i*1);
			newAssault[1] = minMax+(i*3);
			newName = names[i] + " Staff";
			weaponStaff[i] = new ABWeapon(type,reach,newAssault,newName,id++,temp,baseWeight+(i*6),baseVolume+(i*2),(WeightedAdvantage)emptyMod.clone(),i,0,0);
		}

	}
	
	/**
	 * Holds the minimum and maximum assault as two entries for templates. It is an empty array for
	 * a weapon made with the no-arg constructor.
	 */
	volatile int[] assaultStrength = new int[0];
	volatile Integer weaponType = new Integer(ABWeapon.WEAPONHAND);
	/**
	 * There is no default value, so after the no-arg constructor this is null until setWeaponReach
	 * is called. getWeaponReach and clone both unbox it.
	 */
	volatile Integer weaponReach;

	public ABWeapon(){
		super();
		itemType = new Integer(ItemMod.ITEM_TYPE_WEAPON);
	}
	
	public ABWeapon(int newWeaponType, int newWeaponReach, int[] newAssaultStrength, String name, long id, Vector newHoldingLocs, int weight, int volume, WeightedAdvantage adv, int size, int value, int requiredLevel){
		super(name, id, newHoldingLocs, weight, volume, adv, size, value, requiredLevel);
		itemType = new Integer(ItemMod.ITEM_TYPE_WEAPON);
		assaultStrength = newAssaultStrength;
		weaponType = new Integer(newWeaponType);
		weaponReach = new Integer(newWeaponReach);
	}

	/**
	 * The array is stored as given, not copied, so later changes the caller makes to it show in
	 * this weapon.
	 */
	public void setAssaultStrength(int[] newValue){
		assaultStrength = newValue;
	}
	
	public int[] getAssaultStrength(){
		return assaultStrength;
	}
	
	public void setWeaponType(int newValue){
		weaponType = new Integer(newValue);
	}
	
	public int getWeaponType(){
		return weaponType.intValue();
	}
	
	public void setWeaponReach(int newValue){
		weaponReach = new Integer(newValue);
	}
	
	public int getWeaponReach(){
		return weaponReach.intValue();
	}

	public static ABWeapon generateWeapon(int level){
		// Integer division, then minus one. Level 35 gives 3-1 = 2, and any level below 10 gives
		// -1, which the next test raises to 0.
		int baseSize = new Integer((new Integer(level).intValue()/10)-1).intValue();
		if(baseSize<0){
			baseSize=0;
		}
		// rint of a draw in [0, baseSize) yields 0 to baseSize, with both ends half as likely. For
		// baseSize 2: draws below 0.5 give 0, draws from 0.5 to 1.5 give 1, and draws above 1.5
		// give 2.
		int size = (int)Math.rint(Math.random()*new Integer(baseSize).doubleValue());
		if(size > ItemMod.SIZEEXTRALARGE){
			size = ItemMod.SIZEEXTRALARGE;
		}
		
		// rint of a draw in [0,10) yields 0 to 10. Codes 0 and 10 each come up about 1 time in 20,
		// and each other code about 1 in 10.
		int whichType = (int)Math.rint(Math.random()*10);
		
		if(whichType==0){
			// A clone is returned so that callers can change their weapon, for example with
			// randomMagicalProperties, without touching the shared template.
			return (ABWeapon)weaponSword[size].clone();
		}
		else if(whichType==1){
			return (ABWeapon)weaponAxe[size].clone();			
		}
		else if(whichType==2){
			return (ABWeapon)weaponDagger[size].clone();			
		}
		else if(whichType==3){
			return (ABWeapon)weaponHammer[size].clone();			
		}
		else if(whichType==4){
			return (ABWeapon)weaponFlail[size].clone();			
		}
		else if(whichType==5){
			return (ABWeapon)weaponSpear[size].clone();			
		}
		else if(whichType==6){
			return (ABWeapon)weaponHalberd[size].clone();			
		}
		else if(whichType==7){
			return (ABWeapon)weapon2Sword[size].clone();			
		}
		else if(whichType==8){
			return (ABWeapon)weapon2Axe[size].clone();			
		}
		else if(whichType==9){
			return (ABWeapon)weapon2Hammer[size].clone();			
		}
		else if(whichType==10){
			return (ABWeapon)weaponStaff[size].clone();			
		}

		else{
			return new ABWeapon();
		}
	}

	/*
	 method to generate weapons for a specific level of creature
	*/
	public static ABWeapon generateWeaponC(int creatureClass, int level){
		// creatureClass is used directly as the table index. It is capped from above only, so
		// callers must pass 0 or more.
		int baseSize = creatureClass;
		if(baseSize > ItemMod.SIZEEXTRALARGE){
			baseSize = ItemMod.SIZEEXTRALARGE;
		}
		
		int whichType = -1;
		if(level < 15){
			// Below level 15 the draw yields 0 to 4, so only the five one-handed families can come
			// out; 0 and 4 are half as likely as the others.
			whichType = (int)Math.rint(Math.random()*4);
		
			if(whichType==0){
				return (ABWeapon)weaponSword[baseSize].clone();
			}
			else if(whichType==1){
				return (ABWeapon)weaponAxe[baseSize].clone();			
			}
			else if(whichType==2){
				return (ABWeapon)weaponDagger[baseSize].clone();			
			}
			else if(whichType==3){
				return (ABWeapon)weaponHammer[baseSize].clone();			
			}
			else if(whichType==4){
				return (ABWeapon)weaponFlail[baseSize].clone();			
			}
		}
		else{
			// From level 15 the draw yields 0 to 9 over ten families. The Two-Handed Axe is not
			// among them, so this method never returns one.
			whichType = (int)Math.rint(Math.random()*9);
		
			if(whichType==0){
				return (ABWeapon)weaponSword[baseSize].clone();
			}
			else if(whichType==1){
				return (ABWeapon)weaponAxe[baseSize].clone();			
			}
			else if(whichType==2){
				return (ABWeapon)weaponDagger[baseSize].clone();			
			}
			else if(whichType==3){
				return (ABWeapon)weaponHammer[baseSize].clone();			
			}
			else if(whichType==4){
				return (ABWeapon)weaponFlail[baseSize].clone();			
			}
			else if(whichType==5){
				return (ABWeapon)weaponSpear[baseSize].clone();			
			}
			else if(whichType==6){
				return (ABWeapon)weaponHalberd[baseSize].clone();			
			}
			else if(whichType==7){
				return (ABWeapon)weapon2Sword[baseSize].clone();			
			}
			else if(whichType==8){
				return (ABWeapon)weapon2Hammer[baseSize].clone();			
			}
			else if(whichType==9){
				return (ABWeapon)weaponStaff[baseSize].clone();			
			}
		}
		
		// Reached only when no branch above returned.
		return new ABWeapon();		

	}
	

	/**
	 method to fill in a weapon with random magical properties based on level
	 */
	public static void randomMagicalProperties(ABWeapon weapon, int level){
		int attackBonus = 0;
		int damageBonus = 0;
		//chance is a double from 0 too 1 
		double chance = Math.random();
		double levelDouble = new Integer(level).doubleValue();
		
		int attackAdvantageType = -1;
		int damageAdvantageType = -1;
	
		// Only pierce, slash and bash set the advantage types. For any other type, such as
		// WEAPONHAND, both stay -1, and the added entries carry -1.
		int weaponType = weapon.getWeaponType();
		if(weaponType == WEAPONPIERCE){
			attackAdvantageType = AdvantageMod.WEAPONPIERCEATTAD;
			damageAdvantageType = AdvantageMod.WEAPONPIERCEDAMAD;
		}
		else if(weaponType == WEAPONSLASH){
			attackAdvantageType = AdvantageMod.WEAPONSLASHATTAD;
			damageAdvantageType = AdvantageMod.WEAPONSLASHDAMAD;
		}
		else if(weaponType == WEAPONBASH){
			attackAdvantageType = AdvantageMod.WEAPONBASHATTAD;
			damageAdvantageType = AdvantageMod.WEAPONBASHDAMAD;
		}


		// Weapons at level 10 or below, or that fail the first threshold, are left unchanged.
		// Example: at level 25 with chance 0.03, the tests 0.03 < 0.06 and 0.03 < 0.035 both pass,
		// giving attack 2 and damage 2. Since level is not above 30, the branch at the level>30
		// else adds them.
		if(level>10){
			if(chance < 0.01+(levelDouble/500D)){
				attackBonus++;
				damageBonus++;
		
				if(level>20){
					if(chance < 0.01+(levelDouble/1000D)){
						attackBonus++;
						damageBonus++;
				
						if(level>30){
							if(chance < 0.005+(levelDouble/2000D)){
								attackBonus++;
								// rint of a draw in [0,1) is 0 or 1, so this tier adds 1 to attack
								// and 1 or 2 to damage.
								int addBonus = (int)Math.rint(Math.random()*1d);
								addBonus++;
								damageBonus += addBonus;
						
								if(level>40){
									if(chance < 0.001+(levelDouble/10000D)){
										attackBonus++;
										// This tier adds 1 to attack and 1 to 3 to damage.
										int addBonus2 = (int)Math.rint(Math.random()*2d);
										addBonus2++;
										damageBonus += addBonus2;
									
										// No further level floor applies here, and the threshold
										// is level/100000, for example 0.0005 at level 50. If it
										// passes, this adds 1 to attack and 1 to 4 to damage.
										if(chance < levelDouble/100000D){
											attackBonus++;
											int addBonus3 = (int)Math.rint(Math.random()*3d);
											addBonus3++;
											damageBonus += addBonus3;
										}
								
										// Every branch that adds entries appends the attack entry
										// and then the damage entry, and calls recalculate after
										// both.
										AdvantageMod attack = new AdvantageMod(new Integer(attackAdvantageType),new Integer(attackBonus));
										AdvantageMod damage = new AdvantageMod(new Integer(damageAdvantageType),new Integer(damageBonus));
										weapon.advantageMod.advantageVec.addElement(attack);
										weapon.advantageMod.advantageVec.addElement(damage);
										weapon.advantageMod.recalculate();
									}
							
									else{
										// Reached when level is above 40 but chance fails the
										// fourth threshold; the three earlier tiers' bonuses are
										// added.
										AdvantageMod attack = new AdvantageMod(new Integer(attackAdvantageType),new Integer(attackBonus));
										AdvantageMod damage = new AdvantageMod(new Integer(damageAdvantageType),new Integer(damageBonus));
										weapon.advantageMod.advantageVec.addElement(attack);
										weapon.advantageMod.advantageVec.addElement(damage);
										weapon.advantageMod.recalculate();
									}
								}
								else{
									// Reached when level is 31 to 40 and the third threshold
									// passed.
									AdvantageMod attack = new AdvantageMod(new Integer(attackAdvantageType),new Integer(attackBonus));
									AdvantageMod damage = new AdvantageMod(new Integer(damageAdvantageType),new Integer(damageBonus));
									weapon.advantageMod.advantageVec.addElement(attack);
									weapon.advantageMod.advantageVec.addElement(damage);
									weapon.advantageMod.recalculate();
								}
							}
					
							else{
								// Reached when level is above 30 but chance fails the third
								// threshold.
								AdvantageMod attack = new AdvantageMod(new Integer(attackAdvantageType),new Integer(attackBonus));
								AdvantageMod damage = new AdvantageMod(new Integer(damageAdvantageType),new Integer(damageBonus));
								weapon.advantageMod.advantageVec.addElement(attack);
								weapon.advantageMod.advantageVec.addElement(damage);
								weapon.advantageMod.recalculate();
							}
						}
						else{
							AdvantageMod attack = new AdvantageMod(new Integer(attackAdvantageType),new Integer(attackBonus));
							AdvantageMod damage = new AdvantageMod(new Integer(damageAdvantageType),new Integer(damageBonus));
							weapon.advantageMod.advantageVec.addElement(attack);
							weapon.advantageMod.advantageVec.addElement(damage);
							weapon.advantageMod.recalculate();
						}
					}
					
					else{
						// Reached when level is above 20 but the second threshold fails, so the
						// bonuses are 1 and 1.
						AdvantageMod attack = new AdvantageMod(new Integer(attackAdvantageType),new Integer(attackBonus));
						AdvantageMod damage = new AdvantageMod(new Integer(damageAdvantageType),new Integer(damageBonus));
						weapon.advantageMod.advantageVec.addElement(attack);
						weapon.advantageMod.advantageVec.addElement(damage);
						weapon.advantageMod.recalculate();
					}
				}
				else{
					// Reached when level is 11 to 20 and the first threshold passed, so the
					// bonuses are 1 and 1.
					AdvantageMod attack = new AdvantageMod(new Integer(attackAdvantageType),new Integer(attackBonus));
					AdvantageMod damage = new AdvantageMod(new Integer(damageAdvantageType),new Integer(damageBonus));
					weapon.advantageMod.advantageVec.addElement(attack);
					weapon.advantageMod.advantageVec.addElement(damage);
					weapon.advantageMod.recalculate();
				}
			}
		}
	}

	/**
	 * Builds a new ABWeapon from this weapon's unboxed fields. The assault array, name, holding
	 * locations and advantage object are passed as new or cloned values, not as the originals.
	 */
	public Object clone(){
		// The elements are copied into a new array, so the clone and the original never share the
		// assault array.
		int[] newAssault = new int[assaultStrength.length];
		for(int i=0; i<newAssault.length; i++){
			newAssault[i] = assaultStrength[i];
		}
		ABWeapon clone = new ABWeapon(weaponType.intValue(),weaponReach.intValue(),newAssault,new String(itemName),itemID.longValue(),VectorClone.cloneV(equipLocs),itemWeight.intValue(),itemVolume.intValue(),(WeightedAdvantage)advantageMod.clone(),itemSize.intValue(),itemValue.intValue(),itemRequiredLevel.intValue());
		
		// Item state the constructor does not take is copied afterwards. The affect skill, affect
		// spell and questMod are cloned only when they are non-null, and otherwise stay as the
		// constructor leaves them.
		clone.setItemComposites(VectorClone.cloneV(getItemComposites()));
		clone.setItemComponents(VectorClone.cloneV(getItemComponents()));
		clone.setIsTemporary(isTemporary());
		clone.setAffect(getAffect());
		SkillMod affectSkill = getAffectSkill();
		if(affectSkill!=null){
			clone.setAffectSkill((SkillMod)affectSkill.clone());
		}
		SpellMod affectSpell = getAffectSpell();
		if(affectSpell!=null){
			clone.setAffectSpell((SpellMod)affectSpell.clone());
		}
		clone.setAffectCharges(getAffectCharges());
		if(questMod!=null){
			clone.questMod = (QuestMod)questMod.clone();
		}
		// These three values are unboxed here, so isQuestB, itemType and isCursed must be non-null
		// on the weapon being cloned.
		clone.isQuestB = new Boolean(isQuestB.booleanValue());
		clone.itemType = new Integer(itemType.intValue());
		clone.isCursed = new Boolean(isCursed.booleanValue());
		clone.setIsRandomSpawn(isRandomSpawn());


		return clone;
	}

	/*
	  Re-implement to get read obj
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException{
		//default first
		stream.defaultReadObject();
		//now transients
		initializeTransients();
	}
	/**
	 * Only delegates to the superclass. readObject calls it after defaultReadObject so that the
	 * serialized fields are already restored when the transients are rebuilt.
	 */
	public void initializeTransients(){
		//super takes care of itself
		super.initializeTransients();
	}

}
