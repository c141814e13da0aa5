/*
 * Handles timed character effects, called affects here: it holds their data and the static rules
 * that start them, repeat them and end them. useAffect is the casting path. It filters the target,
 * stores the affect in the target's affectVec when it has a duration, calls initAffectChar for the
 * immediate result, and then removes the affect indexes that initAffectChar reports. doAffectChar
 * computes the repeating and ending results for an affect already on a character, and reports
 * removals through a BooleanWrapper. Health, affect lists and pvp flags are changed under the
 * shared TServeReceive.syncAll lock, and every shown call to deathReset sits outside those
 * synchronized blocks.
 */
package bim.rpg.strategy;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serializable, with readObject resetting the transient caster fields after default
 * deserialization; Cloneable through the hand-written clone at the end of the class.
 */
public class CharAffect implements Serializable, Cloneable{

	//affects
	public static String[] AFFECT_NAMES = {"Reflex", "Damage", "Invisibility", "Detect Invisibility", "Poison",
											"Cure Poison", "Disease", "Cure Disease", "Blind", "Cure Blind",
											"Paralyze", "Cure Paralyze", "Hide", "Levitate", "Bless",
											"Heal", "Create", "Created", "False Pain", "Transport",
											"Grab", "Flee", "Illusion", "Death", "Dispel",
											"Invincible", "Trap", "Force Field", "Silent Cast", "Mirror Image",
											"Held", "Repel", "Vampiric", "Influence"};
	/**
	 * Values are positions in AFFECT_NAMES, not declaration order: TRAPAFFECT and FORCEFIELDAFFECT
	 * are listed last but are 26 and 27, matching "Trap" and "Force Field". These fields are
	 * static but not final, so the compiler does not treat them as constants.
	 */
	public static int REFLEXAFFECT = 0, DAMAGEAFFECT = 1, INVISAFFECT=2, DETECTINVISAFFECT= 3, POISONAFFECT =4, CUREPOISONAFFECT=5,
	DISEASEAFFECT=6, CUREDISEASEAFFECT=7, BLINDAFFECT=8, CUREBLINDAFFECT=9, PARALYZEAFFECT =10, CUREPARALYZEAFFECT=11,
	HIDEAFFECT = 12, LEVITATEAFFECT=13, BLESSAFFECT=14, HEALAFFECT=15,
	CREATEAFFECT=16, CREATEDAFFECT = 17, FALSEPAINAFFECT=18, TRANSPORTAFFECT=19, GRABAFFECT=20,
	FLEEAFFECT=21, ILLUSIONAFFECT = 22, DEATHAFFECT =23, DISPELAFFECT = 24, INVINCIBLEAFFECT = 25,
	SILENTCASTAFFECT = 28, MIRRORIMAGEAFFECT = 29, HELDAFFECT=30, REPELAFFECT = 31, VAMPIRICAFFECT=32,
	TRAPAFFECT = 26, FORCEFIELDAFFECT = 27;
	/**
	 * Values for affectType; drawAffectImages maps them to the physical, fire, ice, lightning and
	 * death images for DAMAGEAFFECT and FALSEPAINAFFECT.
	 */
	static int AFFECTPHYSICAL = 0, AFFECTFIRE = 1, AFFECTICE = 2, AFFECTLIGHTNING = 3, AFFECTDEATH = 4;
	static int LIMIT_TRAP_BLOCKS = 5, LIMIT_FORCEFIELD_BLOCKS = 5;
	
	/**
	 * Stays at -1 until a constructor or setID sets it, and -1 is not a valid AFFECT_NAMES index.
	 * The boxed fields are replaced with new objects on every set, not changed in place.
	 */
	volatile Integer affectID = new Integer(-1);
	/**
	 * Caster level of this affect. It scales damage through the level divisors, it is compared
	 * with the target's class level in every modifier, and it is set against the cure or dispel
	 * level in the block rolls.
	 */
	public volatile Integer levelOfAffect = new Integer(-1);
	/**
	 * primeStat and secStat hold the caster's stat values. They are compared with the target stats
	 * picked by primeID and secID, and they are the thresholds resistIt measures the target
	 * against.
	 */
	volatile Integer primeStat = new Integer(-1);
	volatile Integer secStat = new Integer(-1);
	/**
	 * primeID and secID choose which target stat is read: in every branch 0 is strengthNow, 1 is
	 * dexterityNow and 6 is luckNow, while 2 to 5 map differently per branch. A secID of -1 makes
	 * the formulas use only the primary comparison.
	 */
	volatile Integer primeID = new Integer(-1);
	volatile Integer secID = new Integer(-1);
	/**
	 * Meaning depends on the ID. It is a backtick-separated damage spec for damage-type affects
	 * and "absolute" for an invisibility that detection cannot pierce. It is "creature", "food",
	 * "weapon" or "armor" for CREATEAFFECT and a decimal probability for GRAB and HELD casts. It
	 * holds a character name on the GRAB and HELD markers, and the inflicted amount once
	 * FALSEPAINAFFECT has started.
	 */
	public volatile String affectStrength = "";
	/**
	 * Stays at -1 unless set. useAffect stores the affect on the target only when this is above 0,
	 * and doAffectChar runs end actions and sends "affectend" when it equals 0.
	 */
	volatile Long affectDuration = new Long(-1);
	volatile CharObstacle affectedChar;
	/**
	 * Caster name, filled in by useAffect and initAffectBlock. Damage branches call checkLevel
	 * only when it is non-empty, and it becomes the target's lastSlayer on death. Because it is
	 * transient, readObject resets it to an empty string, so those length() calls do not meet
	 * null.
	 */
	public transient volatile String userName = "";
	/**
	 * Caster object set by useAffect. initAffectChar reads it as the attacker and VAMPIRICAFFECT
	 * heals it. It is transient and initializeTransients does not reset it, so it is null after
	 * deserialization.
	 */
	public transient volatile CharObstacle userChar;
	/**
	 * Damage flavour from 0 to 4 (see AFFECTPHYSICAL and the others), sent with damage messages
	 * and used to pick images; -1 on markers created inside this class.
	 */
	public volatile Integer affectType = new Integer(-1);
	
	/**
	 * Time stamp that useAffect compares with the target's lastDeathTime; a cast stamped before
	 * the target's last death is dropped. clone does not copy it, so copies start at 0.
	 */
	public transient volatile long useSkillSpellTime = 0;
	
	
	/**
	 * Leaves every field at its -1 or empty default; clone builds on this and then overwrites each
	 * field.
	 */
	public CharAffect(){}

	/**
	 * Leaves duration, level, stats and type at -1. String.valueOf turns a null strength into the
	 * text "null" rather than keeping null, so later equals and indexOf calls do not meet null.
	 */
	public CharAffect(int affectID, String affectStrength){
		this.affectID = new Integer(affectID);
		this.affectStrength = String.valueOf(affectStrength);
	} 
	public CharAffect(int affectID, String affectStrength, int affectType){
		this.affectID = new Integer(affectID);
		this.affectStrength = String.valueOf(affectStrength);
		this.affectType = new Integer(affectType);
	} 
	/**
	 * The only constructor that sets a duration. initAffectChar uses it for the CREATEDAFFECT
	 * markers on golems and mirror decoys, and for the GRAB and HELD markers with duration 2.
	 */
	public CharAffect(int affectID, String affectStrength, long affectDuration, int affectType){
		this.affectID = new Integer(affectID);
		this.affectStrength = String.valueOf(affectStrength);
		this.affectDuration = new Long(affectDuration);
		this.affectType = new Integer(affectType);
	} 
	
	public int getID(){
		return affectID.intValue();
	}
	
	/**
	 * Replaces the boxed ID. useAffect uses this to turn a CREATEDAFFECT being cast into
	 * CREATEAFFECT.
	 */
	public void setID(int val){
		affectID = new Integer(val);
	}
	
	public void setAffectedChar(CharObstacle ob){
		affectedChar = ob;
	}
	
	/**
	 * Applies an instant effect of dCreature on affectedC. Only REFLEXAFFECT does anything, and a
	 * target carrying INVINCIBLEAFFECT is skipped with no message.
	 */
	public static void executeAffect(TServeReceive th, CharObstacle dCreature, int affectID, CharObstacle affectedC){
		if (affectedC.checkCharAffect(CharAffect.INVINCIBLEAFFECT) == true)
			return;
		//execution
		String userName = dCreature.userName;
		if (affectID == CharAffect.REFLEXAFFECT){
			//damage in range
			int[] info = (int[])(dCreature.getWeapon()[0]);
			int weapType = info[0];
			if (weapType == ABWeapon.WEAPONNONE)
				return;
			// Damage is the minimum plus a rounded random share of the spread, so a weapon of 4 to
			// 10 rolls 4 through 10 inclusive.
			int maxNum = info[2], minNum = info[1], range = maxNum - minNum;
			int damage = (int)(Math.rint((Math.random()* (new Integer(range).doubleValue()))+minNum));
			// Adds the attacker's current bonus for the weapon's damage type; other weapon types
			// get no bonus.
			if (weapType == ABWeapon.WEAPONPIERCE){
				damage+=dCreature.statMod.currWeaponPierceDamage;
			}else if (weapType == ABWeapon.WEAPONSLASH){
				damage+=dCreature.statMod.currWeaponSlashDamage;
			}else if (weapType == ABWeapon.WEAPONBASH){
				damage+=dCreature.statMod.currWeaponBashDamage;
			}
			//reflex deals a quarter of the weapon damage, plus one
			int maxDamage = 4;
			// Takes a quarter of the weapon damage by integer division and adds one. For example,
			// 9 damage gives 9 / 4 = 2 and then 3, so a roll of 0 to 3 still removes 1 health.
			int resisted = damage/maxDamage;
			resisted++;
			//for died parse
			boolean died = false;
			// Health is reduced and tested inside syncAll, so no other thread changes healthNow
			// between the subtraction and the death test. A surviving target gets a concentration
			// check sized by the damage, plus the attack message; a dying one only has its slayer
			// recorded here.
			synchronized(TServeReceive.syncAll){
				affectedC.statMod.healthNow-=resisted;
				if (affectedC.statMod.healthNow <=0){
					//*****************DEATH
					affectedC.lastSlayer = userName;
					died=true;
				}else{
					checkConcentration(affectedC, resisted);
					//*****************ATTACK MESSAGE
					TServeReceive.attackMessage(dCreature, affectedC, "physical", (new Integer(resisted)));
				}
			}
			// The health update and deathReset run after the lock is released; died carries the
			// result out of the synchronized block.
			StatisticsMod.updateHealth(affectedC);
			if (died == true){ 
				//** death
				affectedC.lastSlayer = dCreature.userName;
				th.deathReset(affectedC);
			}
		}
	}
	
	public long getAffectDuration(){
		return affectDuration.longValue();
	}
	
	public void setAffectDuration(long val){
		affectDuration = new Long(val);
	}
	
	public String affectStr(){
		return getAffectStr(affectID.intValue());
	}
	public static String getAffectStr(int affectID){
		return AFFECT_NAMES[affectID];
	}

	/**
	 * Attaches a trap or force-field affect to a map block. Other affect IDs are ignored, and
	 * nothing happens unless the caster is listed in the block group's aliveCreaturesHash.
	 */
	public static void initAffectBlock(TServeReceive th, String userName, CharAffect affect, AreaBlock ab, int[] abXY){
		 AreaBlockGroup aGroup = ab.getGroup();
		Object oCreature = aGroup.aliveCreaturesHash.get(userName);
		if (oCreature == null)
			return;
		CharObstacle dCreature = (CharObstacle)oCreature;
		// The caster name is written onto the affect before the affect is stored, because
		// doAffectChar copies it to lastSlayer when a trap kills.
		affect.userName = userName;
		int affectID = affect.getID(), primeStat = affect.primeStat.intValue(), secStat = affect.secStat.intValue(), levelOfAffect = affect.levelOfAffect.intValue(), primeID = affect.primeID.intValue(),secID = affect.secID.intValue();
		String affectStrength = affect.affectStrength;
		
		// The block goes into th.allBlocksVec only when its affectVec was empty, so a block
		// carrying several affects is listed once. The emptiness test and both additions share one
		// lock, so two threads cannot both see an empty list.
		if (affectID == TRAPAFFECT){
			synchronized(TServeReceive.syncAll){
				if (ab.affectVec.size() == 0)
					th.allBlocksVec.addElement(ab);
				ab.affectVec.addElement(affect);
			}
			// The confirmation goes only to the caster, and carries the block coordinates in abXY.
			TServeReceive.attackMessage(dCreature, dCreature, "Set Trap", abXY);
		}else if (affectID == FORCEFIELDAFFECT){
			synchronized(TServeReceive.syncAll){
				if (ab.affectVec.size() == 0)
					th.allBlocksVec.addElement(ab);
				ab.affectVec.addElement(affect);
			}
			TServeReceive.attackMessage(dCreature, dCreature, "Force Field", abXY);
		}
	}
	
	/**
	 * Builds one display line per affect in the form name : level : duration, for example "Poison
	 * : 5 : 3". An empty vector gives an empty array, and each shown caller passes the result to
	 * thRemote.setAffectedBy.
	 */
	public static String[] getAffectedBy(Vector affectVec){
		String[] names = new String[affectVec.size()];
		for (int c=0; c < names.length; c++){
			CharAffect affect = (CharAffect)affectVec.elementAt(c);
			names[c] = AFFECT_NAMES[affect.getID()] + " : " + affect.levelOfAffect.toString() + " : " + affect.affectDuration.toString();
		}
		return names;
	}
	
	/**
	 * Shows one affect's image over every block in affectedMoveVec to the characters that can see
	 * the area. The image name depends on the affect ID; the IDs REFLEX, CREATE, CREATED, ILLUSION
	 * and MIRRORIMAGE have no entry, leave the name empty, and draw nothing.
	 */
	public static void drawAffectImages(TServeReceive th, CharAffect affectSelected, Vector affectedMoveVec, int pixOffX, int pixOffY, int pixGridXDiff, int pixGridYDiff, int imageNameID){
		
	
		// An empty block list returns at once, which also keeps the elementAt(0) read below from
		// failing.
		if (affectedMoveVec.size() == 0)
			return;
		CharAffect affect = affectSelected;
		String spellAreaImageName = "";
		// DAMAGEAFFECT and FALSEPAINAFFECT take their image from affectType; a type outside 0 to 4
		// leaves the name empty, so nothing is drawn.
		if ((affect.getID() == DAMAGEAFFECT) || (affect.getID() == FALSEPAINAFFECT)){
			int affectType = affect.affectType.intValue();
			if (affectType == AFFECTPHYSICAL){
				spellAreaImageName = "affectphysical1, 1, 1";
			}else if (affectType == AFFECTFIRE){
				spellAreaImageName = "affectfire1, 1, 1";
			}else if (affectType == AFFECTICE){
				spellAreaImageName = "affectice1, 1, 1";
			}else if (affectType == AFFECTLIGHTNING){
				spellAreaImageName = "affectlightning1, 1, 1";
			}else if (affectType == AFFECTDEATH){
				spellAreaImageName = "affectdeath1, 1, 1";
			}			
		}else if (affect.getID() == INVISAFFECT){
			spellAreaImageName = "affectinvisibility1, 1, 1";
		}else if (affect.getID() == DETECTINVISAFFECT){
			spellAreaImageName = "affectdetectinvisibility1, 1, 1";
		}else if (affect.getID() == POISONAFFECT){
			spellAreaImageName = "affectpoison1, 1, 1";
		}else if (affect.getID() == CUREPOISONAFFECT){
			spellAreaImageName = "affectcurepoison1, 1, 1";
		}else if (affect.getID() == DISEASEAFFECT){
			spellAreaImageName = "affectdisease1, 1, 1";
		}else if (affect.getID() == CUREDISEASEAFFECT){
			spellAreaImageName = "affectcuredisease1, 1, 1";
		}else if (affect.getID() == BLINDAFFECT){
			spellAreaImageName = "affectblind1, 1, 1";
		}else if (affect.getID() == CUREBLINDAFFECT){
			spellAreaImageName = "affectcureblind1, 1, 1";
		}else if (affect.getID() == PARALYZEAFFECT){
			spellAreaImageName = "affectparalyze1, 1, 1";
		}else if (affect.getID() == CUREPARALYZEAFFECT){
			spellAreaImageName = "affectcureparalyze1, 1, 1";
		}else if (affect.getID() == HIDEAFFECT){
			spellAreaImageName = "affecthide1, 1, 1";
		}else if (affect.getID() == LEVITATEAFFECT){
			spellAreaImageName = "affectlevitate1, 1, 1";
		}else if (affect.getID() == BLESSAFFECT){
			spellAreaImageName = "affectbless1, 1, 1";
		}else if (affect.getID() == HEALAFFECT){
			spellAreaImageName = "affectheal1, 1, 1";
		}else if (affect.getID() == TRANSPORTAFFECT){
			spellAreaImageName = "affecttransport1, 1, 1";
		}else if (affect.getID() == GRABAFFECT){
			spellAreaImageName = "affectgrab1, 1, 1";
		}else if (affect.getID() == FLEEAFFECT){
			spellAreaImageName = "affectflee1, 1, 1";
		}else if (affect.getID() == DEATHAFFECT){
			spellAreaImageName = "affectdeath1, 1, 1";
		}else if (affect.getID() == DISPELAFFECT){
			spellAreaImageName = "affectdispel1, 1, 1";
		}else if (affect.getID() == INVINCIBLEAFFECT){
			spellAreaImageName = "affectinvincible1, 1, 1";
		}else if (affect.getID() == SILENTCASTAFFECT){
			spellAreaImageName = "affectsilentcast1, 1, 1";
		}else if (affect.getID() == HELDAFFECT){
			spellAreaImageName = "affectheld1, 1, 1";
		}else if (affect.getID() == REPELAFFECT){
			spellAreaImageName = "affectrepel1, 1, 1";
		}else if (affect.getID() == VAMPIRICAFFECT){
			spellAreaImageName = "affectvampiric1, 1, 1";
		}else if (affect.getID() == TRAPAFFECT){
			spellAreaImageName = "affecttrap1, 1, 1";
		}else if (affect.getID() == FORCEFIELDAFFECT){
			spellAreaImageName = "affectforcefield1, 1, 1";
		}
		if (spellAreaImageName.length() > 0){
			//****************************************** AFFECT
			int[] bXs = new int[affectedMoveVec.size()], bYs = new int[affectedMoveVec.size()];
			for (int count = 0; count < affectedMoveVec.size(); count++){
				AreaBlock bBlock = (AreaBlock)affectedMoveVec.elementAt(count);
				AreaBlockKey bKey = bBlock.getKey();
				bXs[count] = bKey.getX();
				bYs[count] = bKey.getY();
			}
			// Observers are searched only in the first block's group, so the other blocks are
			// assumed to belong to the same group.
			AreaBlockGroup aGroup = ((AreaBlock)(affectedMoveVec.elementAt(0))).getGroup();
			
			synchronized(TServeReceive.syncAll){
				// The five int arguments are passed through unchanged to the observer search.
				// CreatureObstacle observers are skipped; every other observer is sent the image
				// with an expiry 1500 ms after now.
				CharObstacle[] cObs = th.findCharsInSightVisibleFromEdges(aGroup, pixOffX, pixOffY, pixGridXDiff, pixGridYDiff, imageNameID);
				
				Long duration = new Long(System.currentTimeMillis() + 1500);
				for (int cC=0; cC < cObs.length; cC++){
					if (cObs[cC] instanceof CreatureObstacle){					
					}else
						cObs[cC].thRemote.drawImage(cObs[cC].idStr, bXs, bYs, spellAreaImageName, duration);
				}						
			}
		}
	}

	/**
	 * Applies the immediate result of a just-cast affect to allyMaster, with affect.userChar as
	 * the caster, and returns true when the target died. Indexes of affects to drop are appended
	 * to armorAdjust, where -1 means the affect that was just cast; useAffect then removes them.
	 * Each ID has its own branch, and a death found by a damage branch is handled after the chain.
	 */
	public static boolean initAffectChar(TServeReceive thContext, String allyName, CharAffect affect, CharObstacle allyMaster, Vector armorAdjust)
	{
		boolean deadChar = false;
		// The caster may be a creature; several branches skip level checks and client updates for
		// CreatureObstacle.
		CharObstacle user = affect.userChar;
		int id = affect.getID();
		int uPrime = affect.primeStat.intValue();
		int uSec = affect.secStat.intValue();
		int uLevel = affect.levelOfAffect.intValue();
		int sPrime = affect.primeID.intValue();
		int sSec = affect.secID.intValue();
		String uAffectStrength = affect.affectStrength;
		// tPrime and tSec stay -1 when primeID or secID is outside 0 to 6. That makes the "caster
		// more than 10 below" tests false for any caster value of -11 or more.
		int tPrime = -1;
		int tarLevel = allyMaster.classMod.getLevel();
		int tSec = -1;
		// sumComplex and doubleComplex carry the amount as a double while the multipliers are
		// applied; it is rounded back to int at the end of each branch.
		int sumComplex = 0;
		double doubleComplex = 0d;
		// pdPos and npPos walk the backticks in affectStrength: each field lies between one
		// backtick and the next. Every field, the last one included, must end with a backtick, or
		// indexOf returns -1 and substring throws.
		int pdPos = -1;
		int npPos = -1;

		// Damage.
		if (id == DAMAGEAFFECT) {
			// An invincible target is told so and nothing else happens; false is returned and
			// armorAdjust stays empty.
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}

			// The first field chooses the formula and the second is the base amount. With any
			// first field other than "level", the base is used as it stands, so "x`7`" deals 7
			// before modifiers.
			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			// Level form: the base times max(1, level / levelDamage), plus (month + a rounded
			// random share of year - month) times max(1, level / week). For "level`3`5`2`6`10`" at
			// level 12 this is 3 * 2 = 6, plus 2 to 6 times 1, giving 8 to 12.
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				// levelDamage is floored at 1 so its division cannot fail; week has no such floor
				// and must not be 0.
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				// A caster level below levelDamage would give 0 and wipe out the base; the floor
				// of 1 keeps at least one base amount.
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			// With no secondary stat, the amount is multiplied by 0.75 if the caster's stat is
			// more than 10 below the target's. It is then multiplied by 2 if the caster is more
			// than 10 levels above the target, or by 0.5 if more than 10 levels below. Base 10,
			// caster stat 20 against 35 and level 25 against 10 give 7.5, then 15.
			if (sSec == -1) {
				// IDs 0 to 6 read the target's strength, dexterity, vitality, resilience, wisdom,
				// intelligence and luck.
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.75d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				// With both stats, the amount is multiplied by 0.7 for a short primary stat and by
				// 0.8 for a short secondary one, then by the same level factors. All factors
				// multiply, so 10 with both stats short and a level lead is 10 * 0.7 * 0.8 * 2 =
				// 11.2, rounded to 11.
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.vitalityNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.wisdomNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.intelligenceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.8d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			// Math.rint rounds halves to even, so 7.5 becomes 8 and 6.5 becomes 6.
			primeDamage = (int)Math.rint(doubleComplex);

			// Update levelNow for character.
			if (affect.userName.length() > 0) {
				if (!(user instanceof CreatureObstacle)) {
					user.checkLevel(allyMaster, primeDamage);
				}
			}

			// Make sure that nothing else reads or writes on statMod.healthNow here.
			Object[] dmginflict = new Object[3];
			synchronized(TServeReceive.syncAll) {
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				// The message is built and sent inside the lock with the ID, the amount and
				// affectType. A survivor then gets a concentration check sized by the damage.
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				dmginflict[2] = affect.affectType;
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				// A target below 1 health is marked dead and its slayer recorded; deathReset runs
				// once the chain ends, outside the lock.
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
				else {
					checkConcentration(allyMaster, primeDamage);
				}
			}
			// The health update happens after the lock is released, whether or not the target
			// died.
			StatisticsMod.updateHealth(allyMaster);
		}
		// Invisibility.
		else if (id == INVISAFFECT) {
			// A character with enemies cannot become invisible. useAffect has already stored the
			// affect when it had a duration, so removing it here undoes that, and no message is
			// sent.
			if (allyMaster.enemyVec.size() > 0) {
				allyMaster.affectVec.remove(affect);
				return deadChar;
			}
			boolean detectInvis = false;
			String groupName = "";
			int destID = 0;
			// Each observer in sight loses the caster from its client view, except the caster
			// itself, obstacles with an empty ID, and observers with DETECTINVISAFFECT. An
			// "absolute" strength skips the detection test, so detection does not help against it.
			CharObstacle[] targetChar = thContext.findCharsInSight(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
			for(int i=0; i<targetChar.length; i++) {
				String uChar = targetChar[i].getObstacle().getObstID();
				if (uChar.length() == 0)
					continue;
				if (uChar.equals(allyMaster.getObstacle().getObstID()))
					continue;
				try {
					detectInvis = false;
					if (!uAffectStrength.equals("absolute"))
						detectInvis = targetChar[i].checkCharAffect(CharAffect.DETECTINVISAFFECT);
					if (detectInvis == false) {
						CharObstacle aChar = targetChar[i];
						// Shouldn't be remote for creatures.
						if (!(aChar instanceof CreatureObstacle)) {
							aChar.thRemote.removeObst(aChar.idStr, allyMaster, true);
						}
					}
				}
				catch(Exception e) {
					// A failure for one observer is printed and the loop goes on to the next, so
					// one bad client does not keep the others seeing the caster.
					e.printStackTrace();
				}
			}
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Detect Invisible.
		else if (id == DETECTINVISAFFECT) {
			String groupName = "";
			int destID = 0;
			// Uses the vision-based search rather than plain sight. For every visible non-creature
			// that holds a non-absolute INVISAFFECT, that character's obstacle is sent to the
			// caster's client again, once for each such affect it holds.
			CharObstacle[] targetChar = thContext.findCharsInSightVision(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
			for(int i=0; i<targetChar.length; i++) {
				String uChar = targetChar[i].getObstacle().getObstID();
				if (uChar.length() == 0)
					continue;
				if (uChar.equals(allyMaster.getObstacle().getObstID()))
					continue;
				try {
					CharObstacle aChar = targetChar[i];
					Vector affVec = aChar.affectVec;
					for(int j=0; j<affVec.size(); j++) {
						CharAffect cga = (CharAffect)affVec.elementAt(j);
						if (cga.getID() == CharAffect.INVISAFFECT) {
							if (!cga.affectStrength.equals("absolute")) {
								if (!(aChar instanceof CreatureObstacle)) {
									Obstacle targetObst = aChar.getObstacle();
									allyMaster.thRemote.addObst(allyMaster.idStr, targetObst.getObstID(), aChar, true);
								}
							}
						}
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Poison.
		else if (id == POISONAFFECT) {
			// Poison, disease, damage, false pain, death and vampiric all start with the same
			// invincibility refusal.
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}
			// A CUREPOISONAFFECT on the target may block the poison, with chance 0.75 plus 0.05
			// per level the cure is above the poison, or minus 0.05 per level below. A cure at 8
			// against poison at 12 blocks with chance 0.55. On success, -1 tells useAffect to drop
			// the poison it just stored, and the message names the cure.
			for(int i=0; i<allyMaster.affectVec.size(); i++) {
				CharAffect cga = (CharAffect)allyMaster.affectVec.elementAt(i);
				if (cga.getID() == CharAffect.CUREPOISONAFFECT) {
					int eLevel = uLevel;
					int cLevel = cga.levelOfAffect.intValue();
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(-1));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(cga.getID()));
						return false;
					}
				}
			}

			// Same backtick spec and level formula as DAMAGEAFFECT.
			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			// The factors match DAMAGEAFFECT, but here primeID and secID 2 to 5 all read
			// resilienceNow.
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.75d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.8d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			primeDamage = (int)Math.rint(doubleComplex);

			// Update levelNow for character.
			if (affect.userName.length() > 0) {
				if (!(user instanceof CreatureObstacle)) {
					user.checkLevel(allyMaster, primeDamage);
				}
			}

			// Unlike DAMAGEAFFECT, the message has no affectType and a surviving target gets no
			// concentration check.
			Object[] dmginflict = new Object[2];
			synchronized(TServeReceive.syncAll) {
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
			}
			StatisticsMod.updateHealth(allyMaster);
		}
		// Cure Poison.
		else if (id == CUREPOISONAFFECT) {
			Vector affVec = allyMaster.affectVec;
			// Every POISONAFFECT on the target gets its own roll of 0.75 plus or minus 0.05 per
			// level between cure and poison. Each success appends that poison's index and sends a
			// message. The loop does not stop at a success, so several poisons can be cured by one
			// cast.
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.POISONAFFECT) {
					int eLevel = cga.levelOfAffect.intValue();
					int cLevel = uLevel;
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(i));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
					}
				}
			}
		}
		// Disease.
		else if (id == DISEASEAFFECT) {
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}
			// Same pattern as poison, but the cure's base block chance is 0.5: a cure 2 levels
			// above the disease blocks with chance 0.6.
			for(int i=0; i<allyMaster.affectVec.size(); i++) {
				CharAffect cga = (CharAffect)allyMaster.affectVec.elementAt(i);
				if (cga.getID() == CharAffect.CUREDISEASEAFFECT) {
					int eLevel = uLevel;
					int cLevel = cga.levelOfAffect.intValue();
					double ratio = 0.5d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(-1));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(cga.getID()));
						return false;
					}
				}
			}

			// Disease damage uses the same spec, stat lookup and factors as poison, and the same
			// two-entry message with no concentration check.
			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.75d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.8d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			primeDamage = (int)Math.rint(doubleComplex);

			// Update levelNow for character.
			if (affect.userName.length() > 0) {
				if (!(user instanceof CreatureObstacle)) {
					user.checkLevel(allyMaster, primeDamage);
				}
			}

			Object[] dmginflict = new Object[2];
			synchronized(TServeReceive.syncAll) {
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
			}
			StatisticsMod.updateHealth(allyMaster);
		}
		// Cure Disease.
		else if (id == CUREDISEASEAFFECT) {
			// Each DISEASEAFFECT is rolled at 0.5 plus or minus 0.05 per level; a cure at 10
			// against disease at 14 succeeds with chance 0.3. Successes queue the disease's index
			// for removal.
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.DISEASEAFFECT) {
					int eLevel = cga.levelOfAffect.intValue();
					int cLevel = uLevel;
					double ratio = 0.5d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(i));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
					}
				}
			}
		}
		// Blindness.
		else if (id == BLINDAFFECT) {
			// Blindness has no invincibility check. A CUREBLINDAFFECT on the target can block it
			// with the 0.75 plus or minus 0.05 per level roll.
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.CUREBLINDAFFECT) {
					int eLevel = uLevel;
					int cLevel = cga.levelOfAffect.intValue();
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(-1));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(cga.getID()));
						return false;
					}
				}
			}
			// Once not blocked, every obstacle is cleared from the target's client view.
			allyMaster.thRemote.removeAllObst(allyMaster.idStr, allyMaster, thContext, true);
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Cure Blindness.
		else if (id == CUREBLINDAFFECT) {
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.BLINDAFFECT) {
					int eLevel = cga.levelOfAffect.intValue();
					int cLevel = uLevel;
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					// Each successful roll queues that blindness's index; then the whole list is
					// scanned for a BLINDAFFECT whose index is not queued. If one remains, the
					// target stays blind and its view is left empty.
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(i));
						// See if any blind affects remain.
						boolean stillBlind = false;
						for(int ii=0; ii<affVec.size(); ii++) {
							cga = (CharAffect)affVec.elementAt(ii);
							if (cga.getID() == CharAffect.BLINDAFFECT) {
								// Integer equality is by value, so contains matches indexes queued
								// earlier in this same call.
								if (!armorAdjust.contains(new Integer(ii))) {
									stillBlind = true;
									break;
								}
							}
						}
						if (stillBlind == true) {
						}
						else {
							// With no blindness left, the view is rebuilt. Everyone in sight
							// except characters sharing the target's userName is collected under
							// the lock and sent to the client in one getObstVec call.
							synchronized(TServeReceive.syncAll) {
								CharObstacle[] cObst = thContext.findCharsInSight(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
								Vector searchVec = new Vector<CharObstacle>();
								for(int m=0; m<cObst.length; m++) {
									if (!cObst[m].userName.equals(allyMaster.userName))
										searchVec.addElement(cObst[m]);
								}
								CharObstacle[] searchChar = new CharObstacle[searchVec.size()];
								for(int ms=0; ms<searchChar.length; ms++) {
									searchChar[ms] = (CharObstacle)searchVec.elementAt(ms);
								}
								allyMaster.thRemote.getObstVec(allyMaster.idStr, searchChar, true);
							}
						}
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
					}
				}
			}
		}
		// Paralyzation.
		else if (id == PARALYZEAFFECT) {
			// The cure's block chance rises 0.05 per level the cure leads but falls only 0.03 per
			// level it trails: a cure at 5 against paralysis at 10 blocks with chance 0.60.
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.CUREPARALYZEAFFECT) {
					int eLevel = uLevel;
					int cLevel = cga.levelOfAffect.intValue();
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.03 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(-1));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(cga.getID()));
						return false;
					}
				}
			}
			// A paralysed target has its current operation aborted through
			// thContext.abortOperation with its serveID, before the message.
			thContext.abortOperation(allyMaster.serveID, allyMaster);
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Cure Paralyzation.
		else if (id == CUREPARALYZEAFFECT) {
			// Each PARALYZEAFFECT is rolled with the same uneven steps: a cure at 12 against
			// paralysis at 10 succeeds with chance 0.85.
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.PARALYZEAFFECT) {
					int eLevel = cga.levelOfAffect.intValue();
					int cLevel = uLevel;
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.03 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(i));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
					}
				}
			}
		}
		// Hide.
		else if (id == HIDEAFFECT) {
			// Like invisibility, hiding is refused while the character has enemies. Here, though,
			// every non-creature observer loses sight of it whatever affects that observer holds,
			// and no message is sent.
			if (allyMaster.enemyVec.size() > 0) {
				allyMaster.affectVec.remove(affect);
				return deadChar;
			}
			String groupName = "";
			int destID = 0;
			CharObstacle[] targetChar = thContext.findCharsInSight(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
			for(int i=0; i<targetChar.length; i++) {
				String uChar = targetChar[i].getObstacle().getObstID();
				if (uChar.length() == 0)
					continue;
				if (uChar.equals(allyMaster.getObstacle().getObstID()))
					continue;
				try {
					CharObstacle aChar = targetChar[i];
					// Shouldn't be remote for creatures.
					if (!(aChar instanceof CreatureObstacle)) {
						aChar.thRemote.removeObst(aChar.idStr, allyMaster, true);
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Levitate.
		else if (id == LEVITATEAFFECT) {
			// Levitate, bless, flee and repel only send the confirmation from this method.
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Bless.
		else if (id == BLESSAFFECT) {
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Heal.
		else if (id == HEALAFFECT) {
			// The heal amount uses the same backtick spec as damage, but no stat or level
			// multipliers.
			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}
			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			// Target vitality and resilience above 45 each add 0.01 per point before rounding. A
			// base of 12 with vitality 55 becomes 12.1 and heals 12; with both stats at 70 it
			// becomes 12.5, which rint also rounds to 12.
			if (allyMaster.statMod.vitalityNow > 45) {
				doubleComplex = doubleComplex + (new Integer(allyMaster.statMod.vitalityNow - 45).doubleValue() * 0.01d);
			}
			if (allyMaster.statMod.resilienceNow > 45) {
				doubleComplex = doubleComplex + (new Integer(allyMaster.statMod.resilienceNow - 45).doubleValue() * 0.01d);
			}
			primeDamage = (int)Math.rint(doubleComplex);

			// Update levelNow for character.
			if (!(user instanceof CreatureObstacle)) {
				user.checkLevelHeal(allyMaster, primeDamage);
			}

			Object [] fixargs = new Object[2];
			// Health is capped at healthMax inside the same lock as the addition, and the message
			// reports the full amount before the cap.
			synchronized(TServeReceive.syncAll) {
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) + primeDamage;
				if (allyMaster.statMod.healthNow > allyMaster.statMod.healthMax.intValue())
					allyMaster.statMod.healthNow = allyMaster.statMod.healthMax;
				fixargs[0] = new Integer(id);
				fixargs[1] = new Integer(primeDamage);
				TServeReceive.attackMessage(user, allyMaster, "affect", fixargs);
			}
			StatisticsMod.updateHealth(allyMaster);
		}
		// Create.
		else if (id == CREATEAFFECT) {
			// affectStrength names the subcategory:
			// * creature.  A golem that joins the caster's group
			// for the duration of the affect.
			// * food.  Adds food based on the level of the affect.
			// * weapon.  This is generated based on the level of
			// the affect.
			// * armor.  This is generated based on the level of
			// the affect.
			if (uAffectStrength.equals("creature")) {
				// A golem is made only when the affect has a duration. Its CREATEDAFFECT marker
				// copies that duration, and doAffectChar removes the golem through its groupMaster
				// once the marker reaches 0.
				if (affect.affectDuration.longValue() > 0) {
					int[] undefMove = {-1, -1, -1, -1};
					int[] undefCost = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
					Hashtable h2 = new Hashtable();
					CreatureObstacle cre = new CreatureObstacle(undefMove, undefCost, h2);
					cre.thContext = thContext;
					synchronized(TServeReceive.syncAll) {
						// Unique names come from a shared counter read and advanced under the
						// lock; when the counter reaches Long.MAX_VALUE it is set to
						// Long.MIN_VALUE.
						cre.userName = "golem"+thContext.createdUnique;
						thContext.createdUnique++;
						if (thContext.createdUnique == Long.MAX_VALUE)
							thContext.createdUnique = Long.MIN_VALUE;
					}

					CharAffect cga2 = new CharAffect(CharAffect.CREATEDAFFECT, "creature", affect.affectDuration.longValue(), -1);
					cre.affectVec.addElement(cga2);
					// The golem's level is five below the caster's target character, never below
					// 0.
					int golemLevel = allyMaster.classMod.getLevel() - 5;
					if (golemLevel < 0)
						golemLevel = 0;
					cre.classMod = new ClassMod(golemLevel);
					cre.personMod.alignmentI = new Integer(ABPersonality.NEUTRAL);
					StatisticsMod.generateRandomStats(allyMaster.statMod, cre);
					Obstacle golemObst = new Obstacle();
					int bodyWidth = 1;
					int uHeight = 1;
					int uEquipSize = 1;
					int handBeatType = 0;
					int[] handBeatAmount = new int[2];
					// The hand damage range is floor(level * 0.5 + 1) to floor(level * 0.75 + 1),
					// so a level-10 golem hits for 6 to 8.
					double lowD = Math.floor((new Integer(golemLevel).doubleValue() * 0.5d) + 1);
					handBeatAmount[0] = (new Double(lowD)).intValue();
					double highD = Math.floor((new Integer(golemLevel).doubleValue() * 0.75d) + 1);
					handBeatAmount[1] = (new Double(highD)).intValue();
					cre.raceMod = new RaceMod("golem", -1, 66, new WeightedAdvantage(), handBeatType, handBeatAmount, 0, 0);
					// Weight is computed as for an ogre of height 66 with the golem's generated
					// strength.
					cre.raceMod.weightI = new Integer(StatProperties.getWeight(RaceMod.OGRE, 66, cre.statMod.strengthNow));
					golemObst.setThHeight(uHeight);
					golemObst.setThWidth(bodyWidth);
					golemObst.setElevation(allyMaster.getObstacle().getElevation());
					golemObst.setDepth(1);
					golemObst.setObstID(cre.userName);
					golemObst.setObstCName("golem");
					String imageBaseName="data/image/creature/serialized/";
					golemObst.stratName = imageBaseName+"golem"+bodyWidth+", "+uHeight+", "+uEquipSize;

					// The obstacle's health starts full, using slot 0 of getHealth() as both
					// current and maximum.
					int[] healthArray = cre.statMod.getHealth();
					golemObst.setHealthPoints(healthArray[0]);
					golemObst.setHealthPointsMax(healthArray[0]);
					cre.setObstacle(golemObst);
					// The golem joins the caster's group under the lock. It is then registered in
					// the block group's alive table and in the global creature list, and placed at
					// the closest location found from the caster's position and elevation.
					synchronized(TServeReceive.syncAll) {
						cre.groupMaster = allyMaster;
						allyMaster.groupVec.addElement(cre);
					}
					allyMaster.currentBlock.getGroup().aliveCreaturesHash.put(cre.userName, cre);
					synchronized(TServeReceive.syncAll) {
						thContext.allCreatures2Vec.add(cre);
					}
					int placeX = allyMaster.getObstacle().getThX();
					int placeY = allyMaster.getObstacle().getThY();
					int elevPos = allyMaster.getObstacle().getElevation();
					thContext.findClosestLocation(allyMaster.getCurrentBlockGroup(), placeX, placeY, elevPos, cre);
					Object[] confirmEffect = new Object[2];
					confirmEffect[0] = new Integer(id);
					confirmEffect[1] = new String("golem");
					TServeReceive.attackMessage(user, allyMaster, "affect", confirmEffect);
				}
			}
			else
				if (uAffectStrength.equals("food")) {
					// Adds three food per caster level, capped at foodMax; the message with the
					// full amount goes out before the addition.
					int foodVal = uLevel * 3;
					Object[] foodObj = new Object[3];
					foodObj[0] = new Integer(id);
					foodObj[1] = new String("food");
					foodObj[2] = new Integer(foodVal);
					TServeReceive.attackMessage(user, allyMaster, "affect", foodObj);
					synchronized(TServeReceive.syncAll) {
						allyMaster.statMod.foodNow = allyMaster.statMod.foodNow + foodVal;
						if (allyMaster.statMod.foodNow > allyMaster.statMod.foodMax.intValue())
							allyMaster.statMod.foodNow = allyMaster.statMod.foodMax;
					}
				}
				else
					if (uAffectStrength.equals("weapon")) {
						// A weapon is generated from the caster's level and announced. It is added
						// to unequipped items only when weight slot 0 plus its weight stays within
						// slot 1 and volume slot 2 plus its volume stays within slot 3; otherwise
						// it is not kept.
						ABWeapon weap = ABWeapon.generateWeapon(uLevel);
						Object[] weapObj = new Object[3];
						weapObj[0] = new Integer(id);
						weapObj[1] = new String("weapon");
						weapObj[2] = weap;
						TServeReceive.attackMessage(user, allyMaster, "affect", weapObj);
						int weapWeight = weap.getItemWeight();
						int weapVolume = weap.getItemVolume();
						synchronized(TServeReceive.syncAll) {
							int[] weightAndVolume = allyMaster.getWeightNVolume();
							if ((weightAndVolume[0] + weapWeight) <= weightAndVolume[1]) {
								if ((weightAndVolume[2] + weapVolume) <= weightAndVolume[3]) {
									allyMaster.addUnequipped(weap);
								}
							}
						}
					}
					else
						if (uAffectStrength.equals("armor")) {
							// Armor follows the same generate, announce and fit-check steps as the
							// weapon.
							ABArmor armoury = ABArmor.generateArmor(uLevel);
							Object[] armvmObj = new Object[3];
							armvmObj[0] = new Integer(id);
							armvmObj[1] = "armor";
							armvmObj[2] = armoury;
							TServeReceive.attackMessage(user, allyMaster, "affect", armvmObj);
							int weapWeight = armoury.getItemWeight();
							int weapVolume = armoury.getItemVolume();
							synchronized(TServeReceive.syncAll) {
								int[] weightAndVolume = allyMaster.getWeightNVolume();
								if ((weightAndVolume[0] + weapWeight) <= weightAndVolume[1]) {
									if ((weightAndVolume[2] + weapVolume) <= weightAndVolume[3]) {
										allyMaster.addUnequipped(armoury);
									}
								}
							}
						}
		}
		// Created Affect.  Nothing to apply here.
		else if (id == CREATEDAFFECT) {
		}
		// False Pain.
		else if (id == FALSEPAINAFFECT) {
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}

			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			// False pain uses DAMAGEAFFECT's spec and stat lookups with different factors: 0.5 for
			// a short primary stat, 0.7 for a short secondary one, 1.5 for a level lead over 10,
			// and 0.5 for a level deficit over 10.
			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.5d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 1.5d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.vitalityNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.wisdomNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.intelligenceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.5d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 1.5d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			// The inflicted amount is then written into affectStrength, which is what lets
			// doAffectChar give exactly that much health back when the affect ends.
			primeDamage = (int)Math.rint(doubleComplex);
			// Store current primeDamage on the affect.
			affect.affectStrength = String.valueOf(primeDamage);

			// Update levelNow for character.
			if (affect.userName.length() > 0) {
				if (!(user instanceof CreatureObstacle)) {
					user.checkLevel(allyMaster, primeDamage);
				}
			}

			Object[] dmginflict = new Object[3];
			synchronized(TServeReceive.syncAll) {
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				dmginflict[2] = affect.affectType;
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
				else {
					checkConcentration(allyMaster, primeDamage);
				}
			}
			StatisticsMod.updateHealth(allyMaster);
		}
		// Transport.
		else if (id == TRANSPORTAFFECT) {
		}
		// Grab.
		else if (id == GRABAFFECT) {
			// affectStrength holds the success chance as a decimal such as 0.4; a non-numeric
			// strength throws NumberFormatException.
			double totalPercentage = Double.parseDouble(uAffectStrength);

			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				// A target stat more than 10 above the caster's raises the chance by a factor of
				// 1.25, and a caster stat more than 10 above lowers it by 0.75. A caster more than
				// 10 levels above lowers it by 0.75, and one more than 10 levels below raises it
				// by 1.25. From 0.4, a stronger target and a higher-level caster give 0.4 * 1.25 *
				// 0.75 = 0.375.
				if (uPrime < (tPrime - 10))
					totalPercentage = totalPercentage * 1.25d;
				else
					if ((uPrime - 10) > tPrime)
						totalPercentage = totalPercentage * 0.75d;
				if (uLevel > (tarLevel + 10))
					totalPercentage = totalPercentage * 0.75d;
				else
					if ((uLevel + 10) < tarLevel)
						totalPercentage = totalPercentage * 1.25d;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					totalPercentage = totalPercentage * 1.25d;
				else
					if ((uPrime - 10) > tPrime)
						totalPercentage = totalPercentage * 0.75d;
				// The secondary stat uses milder factors, 1.15 and 0.85.
				if (uSec < (tSec - 10))
					totalPercentage = totalPercentage * 1.15d;
				else
					if ((uSec - 10) > tSec)
						totalPercentage = totalPercentage * 0.85d;
				if (uLevel > (tarLevel + 10))
					totalPercentage = totalPercentage * 0.75d;
				else
					if ((uLevel + 10) < tarLevel)
						totalPercentage = totalPercentage * 1.25d;
			}
			double randomHold = Math.random();
			// On success, the caster gets a GRABAFFECT of duration 2 naming the target, and the
			// target gets a HELDAFFECT naming allyName. useAffect later finds the held character
			// by the GRAB name and removes the HELD whose strength equals the caster's name, so
			// allyName must be the caster's name, which is what useAffect passes.
			if (randomHold < totalPercentage) {
				Vector imageTarget = new Vector<AreaBlock>();
				imageTarget.addElement(user.currentBlock);
				Obstacle affectedObst = user.getObstacle();
				CharAffect cga = new CharAffect(CharAffect.GRABAFFECT, allyMaster.userName, 2, -1);
				// drawAffectImages gets the obstacle's X, Y and elevation and two 1s as its five
				// int arguments.
				drawAffectImages(user.thContext, cga, imageTarget, affectedObst.getThX(), affectedObst.getThY(), affectedObst.getElevation(), 1, 1);
				// A fresh CharAffect is stored rather than the one used for drawing, so the stored
				// marker shares no object with it.
				user.affectVec.addElement(new CharAffect(CharAffect.GRABAFFECT, allyMaster.userName, 2, -1));
				if (!(user instanceof CreatureObstacle)) {
					String [] targAffect = getAffectedBy(user.affectVec);
					user.thRemote.setAffectedBy(user.idStr, targAffect);
				}
				// The same one-element vector is reused for the target's image, with its block
				// swapped in.
				imageTarget.removeElementAt(0);
				imageTarget.addElement(allyMaster.currentBlock);
				affectedObst = allyMaster.getObstacle();
				cga = new CharAffect(CharAffect.HELDAFFECT, allyName, 2, -1);
				drawAffectImages(allyMaster.thContext, cga, imageTarget, affectedObst.getThX(), affectedObst.getThY(), affectedObst.getElevation(), 1, 1);
				allyMaster.affectVec.addElement(new CharAffect(CharAffect.HELDAFFECT, allyName, 2, -1));
				if (!(allyMaster instanceof CreatureObstacle)) {
					String [] targAffect = getAffectedBy(allyMaster.affectVec);
					allyMaster.thRemote.setAffectedBy(allyMaster.idStr, targAffect);
				}
				TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
			}
		}
		// Flee.
		else if (id == FLEEAFFECT) {
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Illusion.
		else if (id == ILLUSIONAFFECT) {
			Obstacle uObst = allyMaster.getObstacle();
			int bodyWidth = uObst.getThWidth();
			int uHeight = uObst.getThHeight();
			// Candidate images are matched on the name suffix "width, height, 1" built from the
			// target's obstacle.
			String uEquipSize = String.valueOf(bodyWidth)+", "+String.valueOf(uHeight)+", 1";
			File checkDir = new File(thContext.creimagePath);
			if (checkDir.exists()) {
				Vector baseImages = new Vector<String>();
				String[] dirList = checkDir.list();
				for(int i=0; i<dirList.length; i++) {
					// File names starting with "creature" lose those 8 characters. Those that then
					// start with "`Ill`" and end in the size suffix keep the text after that
					// 5-character tag.
					if (dirList[i].startsWith("creature")) {
						dirList[i] = dirList[i].substring(8);
						if (dirList[i].startsWith("`Ill`") && dirList[i].endsWith(uEquipSize)) {
							baseImages.addElement(dirList[i].substring(5));
						}
					}
				}
				// If no image matches, the cast ends with false and nothing changes; if the
				// directory is missing, the branch does nothing.
				if (baseImages.size() == 0)
					return false;
				// The floor of random times count gives an index from 0 to count - 1; the later
				// rint leaves it unchanged.
				double fixedRandom = (Math.floor(Math.random() * new Integer(baseImages.size()).doubleValue()));
				AreaBlock oldBlock = allyMaster.currentBlock;
				// Observers drop their cached image of the target before it is re-registered under
				// the new one.
				CharObstacle[] targetChar = thContext.findCharsInSight2(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
				for(int i=0; i<targetChar.length; i++) {
					targetChar[i].thRemote.invalidateCharacterImage(targetChar[i].idStr, allyMaster.getObstacle().obstName);
				}
				// The character is removed from the obstacle list and its blocks, given the new
				// image name, and added back. stratBackupName keeps the old name, which
				// doAffectChar restores when the affect ends.
				thContext.removeCharObstacle(allyMaster);
				thContext.removeCharFromBlocks(allyMaster, oldBlock);
				allyMaster.stratBackupName = allyMaster.getObstacle().stratName.toString();
				String imageBaseName="data/image/creature/serialized/";
				allyMaster.getObstacle().stratName = imageBaseName+"creature`Ill`"+(String)baseImages.elementAt((int)Math.rint(fixedRandom));
				thContext.addCharToBlocks(allyMaster, oldBlock);
				thContext.addCharObstacleAffected(allyMaster);
				// The target's own client receives its changed main obstacle and then draws it.
				allyMaster.thRemote.setMainCharObst(allyMaster.idStr, allyMaster.getObstacle().getObstID(), allyMaster.getObstacle());
				allyMaster.thRemote.drawObst(allyMaster.idStr, allyMaster, true);
			}
		}
		// Death.
		else if (id == DEATHAFFECT) {
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}

			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}
			// The spec value is a kill chance in percent, so 30 becomes 0.30.
			doubleComplex = new Integer(primeDamage).doubleValue();
			// This is the percentage chance of killing.
			doubleComplex = doubleComplex / 100.0d;
			double addMult = 1.0d;
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				// The thresholds are nested: a caster stat more than 5, 10, 15 and 20 below the
				// target's takes off 0.05, 0.15, 0.30 and 0.20 in turn, 0.70 in all.
				if (uPrime < (tPrime - 5)) {
					doubleComplex = doubleComplex - 0.05d;
					if (uPrime < (tPrime - 10)) {
						doubleComplex = doubleComplex - 0.15d;
						if (uPrime < (tPrime - 15)) {
							doubleComplex = doubleComplex - 0.30d;
							if (uPrime < (tPrime - 20)) {
								doubleComplex = doubleComplex - 0.20d;
							}
						}
					}
				}
				// Each 5 levels of lead adds a growing step of 0.05, 0.10, 0.15 and so on. A
				// caster at 22 against 10 loops at 10, 15 and 20 and adds 0.30, so a chance of
				// 0.30 becomes 0.60. A deficit of more than 5 levels subtracts in the same way.
				if (uLevel > (tarLevel + 5)) {
					// Make an addition to doubleComplex for each multiple level difference.
					for(int i=tarLevel; i<uLevel; i=i+5) {
						doubleComplex = doubleComplex + (0.05d * addMult);
						addMult = addMult + 1;
					}
				}
				else
					if ((uLevel + 5) < tarLevel) {
						// Make a subtraction from doubleComplex for each multiple level difference.
						for(int i=tarLevel; i>uLevel; i=i-5) {
							doubleComplex = doubleComplex - (0.05d * addMult);
							addMult = addMult + 1;
						}
					}
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				// With a secondary stat, the primary steps shrink to 0.03, 0.10, 0.20 and 0.12,
				// and the secondary stat takes off 0.02, 0.05, 0.10 and 0.08.
				if (uPrime < (tPrime - 5)) {
					doubleComplex = doubleComplex - 0.03d;
					if (uPrime < (tPrime - 10)) {
						doubleComplex = doubleComplex - 0.10d;
						if (uPrime < (tPrime - 15)) {
							doubleComplex = doubleComplex - 0.20d;
							if (uPrime < (tPrime - 20)) {
								doubleComplex = doubleComplex - 0.12d;
							}
						}
					}
				}
				if (uSec < (tSec - 5)) {
					doubleComplex = doubleComplex - 0.02d;
					if (uSec < (tSec - 10)) {
						doubleComplex = doubleComplex - 0.05d;
						if (uSec < (tSec - 15)) {
							doubleComplex = doubleComplex - 0.10d;
							if (uSec < (tSec - 20)) {
								doubleComplex = doubleComplex - 0.08d;
							}
						}
					}
				}
				if (uLevel > (tarLevel + 5)) {
					// Make an addition to doubleComplex for each multiple level difference.
					for(int i=tarLevel; i<uLevel; i=i+5) {
						doubleComplex = doubleComplex + (0.05d * addMult);
						addMult = addMult + 1;
					}
				}
				else
					if ((uLevel + 5) < tarLevel) {
						// Make a subtraction from doubleComplex for each multiple level difference.
						for(int i=tarLevel; i>uLevel; i=i-5) {
							doubleComplex = doubleComplex - (0.05d * addMult);
							addMult = addMult + 1;
						}
					}
			}
			double randomHold = Math.random();
			// A roll under the chance kills outright: health is set to 0, deathReset runs here,
			// and true is returned without reaching the shared death handling at the end.
			if (randomHold < doubleComplex) {
				synchronized(TServeReceive.syncAll) {
					allyMaster.statMod.healthNow = 0;
				}
				StatisticsMod.updateHealth(allyMaster);
				allyMaster.lastSlayer = affect.userName;
				thContext.deathReset(allyMaster);
				return true;
			}
		}
		// Dispel.
		else if (id == DISPELAFFECT) {
			// The whole scan runs under the lock. Every PARALYZE or BLIND affect gets chance 0.20,
			// plus 0.03 per level the dispel is above it or minus 0.03 per level below; a dispel
			// at 15 against 10 succeeds with chance 0.35. Each success queues that affect's index.
			synchronized(TServeReceive.syncAll) {
				Vector affVec = allyMaster.affectVec;
				for(int i=0; i<affVec.size(); i++) {
					CharAffect cga = (CharAffect)affVec.elementAt(i);
					if (cga.getID() == CharAffect.PARALYZEAFFECT) {
						int eLevel = cga.levelOfAffect.intValue();
						int cLevel = uLevel;
						double ratio = 0.20d;
						int levelScale = -1;
						if (cLevel > eLevel)
							ratio = ratio + (0.03 * new Integer(cLevel - eLevel).doubleValue());
						else
							if (cLevel < eLevel)
								ratio = ratio - (0.03 * new Integer(eLevel - cLevel).doubleValue());
						if (Math.random() < ratio) {
							armorAdjust.addElement(new Integer(i));
							TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
						}
					}
					else if (cga.getID() == CharAffect.BLINDAFFECT) {
						int eLevel = cga.levelOfAffect.intValue();
						int cLevel = uLevel;
						double ratio = 0.20d;
						int levelScale = -1;
						if (cLevel > eLevel)
							ratio = ratio + (0.03 * new Integer(cLevel - eLevel).doubleValue());
						else
							if (cLevel < eLevel)
								ratio = ratio - (0.03 * new Integer(eLevel - cLevel).doubleValue());
						if (Math.random() < ratio) {
							armorAdjust.addElement(new Integer(i));
							TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
						}
					}
				}
			}
		}
		// Mirror Image.
		else if (id == MIRRORIMAGEAFFECT) {
			// Only non-creature targets whose mirror affect has a positive duration get decoys;
			// otherwise false is returned with no change.
			if (allyMaster instanceof CreatureObstacle)
				return false;
			if (affect.affectDuration < 1)
				return false;
			// There are two copies, plus one for each multiple of 20 below the target's level:
			// level 45 loops at 20 and 40 and gives 4.
			int copies = 2;
			for(int i=20; i<tarLevel; i=i+20) {
				copies = copies + 1;
			}
			// rint of random times copies picks a slot from 0 to copies. The loop runs copies + 1
			// slots and skips exactly that one, so exactly copies decoys are made.
			double fixedRandom = Math.rint(Math.random() * new Integer(copies).doubleValue());

			Obstacle uObst = allyMaster.getObstacle();
			int targetX = uObst.getThX();
			int targetY = uObst.getThY();
			int targetElevation = uObst.getElevation();
			String baseMirror = allyMaster.userName;
			for(int i=0; i<copies+1; i++) {
				if (i == fixedRandom) {
					// This is allyMaster.
				}
				else {
					int[] undefMove = {-1, -1, -1, -1};
					int[] undefCost = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
					Hashtable h3 = new Hashtable();
					CreatureObstacle mir = new CreatureObstacle(undefMove, undefCost, h3);
					mir.thContext = thContext;
					// Each decoy is named with the target's name, a backtick and its slot number,
					// so the names are unique within one cast.
					mir.userName = baseMirror+"`"+i;
					mir.classMod = new ClassMod(1);
					mir.personMod.alignmentI = new Integer(ABPersonality.NEUTRAL);
					StatisticsMod.generateRandomStats(allyMaster.statMod, mir);
					int[] newHealth = mir.statMod.getHealth();
					// Decoys get one health point as both current and maximum, so any hit removes
					// them.
					newHealth[0] = 1;
					mir.statMod.setHealthMax(newHealth);
					mir.statMod.setHealth(newHealth);
					Obstacle mirObst = new Obstacle();
					int bodyWidth = allyMaster.getObstacle().getThWidth();
					int uHeight = allyMaster.raceMod.heightI.intValue();
					int handBeatType = allyMaster.raceMod.handAttack;
					int[] handBeatAmount = allyMaster.raceMod.handDamage;
					mir.raceMod = new RaceMod(allyMaster.raceMod.nameS, allyMaster.raceMod.raceI.intValue(), uHeight, new WeightedAdvantage(), handBeatType, handBeatAmount, 0, 0);
					mir.raceMod.weightI = new Integer(0);
					// Equipment size is the number of INCHESPERBLOCK steps needed to cover the
					// target's race height, with a minimum of 1.
					int uDepth = RaceMod.INCHESPERBLOCK;
					int uEquipSize = 1;
					while (uDepth < uHeight) {
						uEquipSize++;
						uDepth += RaceMod.INCHESPERBLOCK;
					}
					mirObst.setThEquipSize(uEquipSize);
					mirObst.setThHeight(1);
					mirObst.setThWidth(bodyWidth);
					mirObst.setElevation(allyMaster.getObstacle().getElevation());
					mirObst.setDepth(1);
					mirObst.setObstID(mir.userName);
					mirObst.setObstCName(allyMaster.raceMod.nameS);
					// Decoys share the target's image name and race name, so they look the same as
					// the target.
					mirObst.stratName = allyMaster.getObstacle().stratName;
					mirObst.setHealthPoints(newHealth[0]);
					mirObst.setHealthPointsMax(newHealth[0]);
					mir.setObstacle(mirObst);
					// Each decoy carries a CREATEDAFFECT marker with the mirror's duration, like
					// the golem, and is registered the same way.
					CharAffect cga2 = new CharAffect(CharAffect.CREATEDAFFECT, "creature", affect.affectDuration.longValue(), -1);
					mir.affectVec.addElement(cga2);
					synchronized(TServeReceive.syncAll) {
						mir.groupMaster = allyMaster;
						allyMaster.groupVec.addElement(mir);
					}
					allyMaster.currentBlock.getGroup().aliveCreaturesHash.put(mir.userName, mir);
					synchronized(TServeReceive.syncAll) {
						thContext.allCreatures2Vec.add(mir);
					}
					thContext.findClosestLocation(allyMaster.getCurrentBlockGroup(), targetX, targetY, targetElevation, mir);
				}
			}
		}
		// Held By.
		else if (id == HELDAFFECT) {
			// Same roll, factors and outcome as GRABAFFECT: on success the caster still gets the
			// GRAB marker and the target the HELD marker.
			double totalPercentage = Double.parseDouble(uAffectStrength);

			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					totalPercentage = totalPercentage * 1.25d;
				else
					if ((uPrime - 10) > tPrime)
						totalPercentage = totalPercentage * 0.75d;
				if (uLevel > (tarLevel + 10))
					totalPercentage = totalPercentage * 0.75d;
				else
					if ((uLevel + 10) < tarLevel)
						totalPercentage = totalPercentage * 1.25d;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					totalPercentage = totalPercentage * 1.25d;
				else
					if ((uPrime - 10) > tPrime)
						totalPercentage = totalPercentage * 0.75d;
				if (uSec < (tSec - 10))
					totalPercentage = totalPercentage * 1.15d;
				else
					if ((uSec - 10) > tSec)
						totalPercentage = totalPercentage * 0.85d;
				if (uLevel > (tarLevel + 10))
					totalPercentage = totalPercentage * 0.75d;
				else
					if ((uLevel + 10) < tarLevel)
						totalPercentage = totalPercentage * 1.25d;
			}
			double randomHold = Math.random();
			if (randomHold < totalPercentage) {
				Vector imageTarget = new Vector<AreaBlock>();
				imageTarget.addElement(user.currentBlock);
				Obstacle affectedObst = user.getObstacle();
				CharAffect cga = new CharAffect(CharAffect.GRABAFFECT, allyMaster.userName, 2, -1);
				drawAffectImages(user.thContext, cga, imageTarget, affectedObst.getThX(), affectedObst.getThY(), affectedObst.getElevation(), 1, 1);
				user.affectVec.addElement(new CharAffect(CharAffect.GRABAFFECT, allyMaster.userName, 2, -1));
				if (!(user instanceof CreatureObstacle)) {
					String [] targAffect = getAffectedBy(user.affectVec);
					user.thRemote.setAffectedBy(user.idStr, targAffect);
				}
				imageTarget.removeElementAt(0);
				imageTarget.addElement(allyMaster.currentBlock);
				affectedObst = allyMaster.getObstacle();
				cga = new CharAffect(CharAffect.HELDAFFECT, allyName, 2, -1);
				drawAffectImages(allyMaster.thContext, cga, imageTarget, affectedObst.getThX(), affectedObst.getThY(), affectedObst.getElevation(), 1, 1);
				allyMaster.affectVec.addElement(new CharAffect(CharAffect.HELDAFFECT, allyName, 2, -1));
				if (!(allyMaster instanceof CreatureObstacle)) {
					String [] targAffect = getAffectedBy(allyMaster.affectVec);
					allyMaster.thRemote.setAffectedBy(allyMaster.idStr, targAffect);
				}
				TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
			}
		}
		// Repel.
		else if (id == REPELAFFECT) {
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Vampiric.
		else if (id == VAMPIRICAFFECT) {
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}

			// Amount, stat lookup and factors match DAMAGEAFFECT.
			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.75d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.vitalityNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.wisdomNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.intelligenceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.8d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			primeDamage = (int)Math.rint(doubleComplex);

			// The caster's heal and the target's damage happen in one locked block. The caster,
			// read from userChar, gains the damage up to its healthMax only when a caster name is
			// set.
			synchronized(TServeReceive.syncAll) {
				CharObstacle enemy = affect.userChar;
				if (affect.userName.length() > 0) {
					// Update levelNow for character.
					if (!(enemy instanceof CreatureObstacle)) {
						enemy.checkLevel(allyMaster, primeDamage);
					}

					enemy.statMod.healthNow = (enemy.statMod.healthNow) + primeDamage;
					if (enemy.statMod.healthNow > enemy.statMod.healthMax.intValue())
						enemy.statMod.healthNow = enemy.statMod.healthMax;
					StatisticsMod.updateHealth(enemy);
				}

				// The target side matches DAMAGEAFFECT: a three-entry message, the slayer recorded
				// on death, and a concentration check otherwise.
				Object[] dmginflict = new Object[3];
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				dmginflict[2] = affect.affectType;
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
				else {
					checkConcentration(allyMaster, primeDamage);
				}
			}
			StatisticsMod.updateHealth(allyMaster);
		}

		// Shared death handling for every branch that only set deadChar; it runs outside the lock.
		if (deadChar == true) {
			allyMaster.lastSlayer = affect.userName;
			allyMaster.thContext.deathReset(allyMaster);
		}
		return deadChar;

	}

	/**
	 * Applies the repeating or ending result of charAffect to attackedObst, and returns true if
	 * the character died. Trap, damage, poison, disease, heal and vampiric recompute their amount
	 * each call. Invisibility, detection, false pain, created creatures, illusion and mirror image
	 * act only when affectDuration is 0. Removals are reported through removeIndexDone:
	 * setValue(true) plus -1 when a cure blocks this affect, or the real index of each dispelled
	 * affect.
	 */
	public static boolean doAffectChar(TServeReceive serve,CharAffect charAffect,CharObstacle attackedObst,BooleanWrapper removeIndexDone)
	{
		// For any of the twelve pvp IDs, an invincible character ends the call at once with false
		// and no message.
		if(isPvpAffect(charAffect.getID()))
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
				return false;

		boolean isSlain=false;

		int spellAffectType=charAffect.getID();
		int primeStat=charAffect.primeStat.intValue();
		int secStat=charAffect.secStat.intValue();
		int levelOfAffect=charAffect.levelOfAffect.intValue();
		int primeID=charAffect.primeID.intValue();
		int secID=charAffect.secID.intValue();
		String spellStrengthStr=charAffect.affectStrength;

		// statNow and secStatNow stay -1 for IDs outside 0 to 6, which makes the "short stat"
		// tests false for ordinary stat values.
		int statNow=-1;
		int charLevel=attackedObst.classMod.getLevel();
		int secStatNow=-1;
		if(spellAffectType==TRAPAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			// affectStrength: type`base`levelDivisor`lowRange`hiRange`rangeLevelDivisor`

			String affectType="";
			// The string is read field by field between backticks, and each field must end with a
			// backtick, as the format comment above shows.
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;

			// Level form: dm0 times max(1, level / dmLevel), plus (low + a rounded random share of
			// hi - low) times max(1, level / rangeLevelDivisor). For "level`4`5`1`3`10`" at level
			// 12 this is 8 plus 1 to 3, giving 9 to 11.
			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				// dmLevel is floored at 1; the range divisor has no such floor and must not be 0.
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				// A level below the range divisor would give 0; the floor of 1 keeps the range
				// part.
				int sustainMultiple=levelOfAffect/susDmLevel;
				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);

				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();
			// The stat and level factors are the same as in initAffectChar's DAMAGEAFFECT branch.
			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.vitalityNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.wisdomNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.intelligenceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			int injury=(int)Math.rint(damagePoints);

			// The trap's message names "The trap" as the source and has no affectType; a survivor
			// gets a concentration check sized by the injury.
			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;
				Object[] errMess=new Object[2];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);
				TServeReceive.attackMessage("The trap",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==FORCEFIELDAFFECT)
		{
		}
		else if(spellAffectType==DAMAGEAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;
			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));
				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			// Amount and factors as for the trap; only the message text and the added affectType
			// differ.
			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();

			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.vitalityNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.wisdomNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.intelligenceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			int injury=(int)Math.rint(damagePoints);
			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;

				Object[] errMess=new Object[3];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);
				errMess[2]=charAffect.affectType;
				TServeReceive.attackMessage("The enduring damage",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==INVISAFFECT)
		{
			// When invisibility runs out, every non-creature in vision range other than the
			// character itself gets the character's obstacle back. Obstacles with empty IDs are
			// skipped.
			if(charAffect.affectDuration.longValue()==0 )
			{
				String obstLike="";
				CharObstacle[] chars=serve.findCharsInSightVision(attackedObst.currentBlock.getGroup(),attackedObst.currentBlock);
				for(int i=0;i<chars.length;i++)
				{
					obstLike=chars[i].getObstacle().getObstID();
					if(obstLike.length()>0 && !obstLike.equals(attackedObst.getObstacle().getObstID()))
					{
						try
						{
							CharObstacle chObst2=chars[i];
							if(!(chObst2 instanceof CreatureObstacle)) // Creatures are assume to be aware invisible
								chObst2.thRemote.addObst(chObst2.idStr,attackedObst.getObstacle().getObstID(),attackedObst,true);
						}
						catch(Exception err){ err.printStackTrace(); }
					}
				}
			}
		}
		else if(spellAffectType==DETECTINVISAFFECT)
		{
			// When detection runs out, each non-creature in sight that still holds INVISAFFECT is
			// removed from this character's view again.
			if(charAffect.affectDuration.longValue()==0 )
			{
				String obstLike="";
				CharObstacle[] chars=serve.findCharsInSight(attackedObst.currentBlock.getGroup(),attackedObst.currentBlock);
				for(int i=0;i<chars.length;i++)
				{
					obstLike=chars[i].getObstacle().getObstID();
					if(obstLike.length()>0 && !obstLike.equals(attackedObst.getObstacle().getObstID()))
					{
						try
						{
							CharObstacle chObst2=chars[i];
							if(!(chObst2 instanceof CreatureObstacle) && chObst2.checkCharAffect(CharAffect.INVISAFFECT)  ) // creatures are not used to save processing
								attackedObst.thRemote.removeObst(attackedObst.idStr,chObst2,true);
						}
						catch(Exception err){ err.printStackTrace(); }
					}
				}
			}
		}
		else if(spellAffectType==POISONAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			Vector affectList=attackedObst.affectVec;
			CharAffect cureAffect=null;
			// A CUREPOISONAFFECT can stop the poison on each application with the same 0.75 plus
			// or minus 0.05 per level roll as initAffectChar. On success the flag is set with
			// index -1, "affectend" is sent, and no damage is dealt.
			for(int ac=0;ac<affectList.size();ac++)
			{
				cureAffect=(CharAffect)affectList.elementAt(ac);
				if(cureAffect.getID()==CUREPOISONAFFECT)
				{
					int attackedLevel=charAffect.levelOfAffect.intValue();
					int defendedLevel=cureAffect.levelOfAffect.intValue();

					double blockRoll=.75;
					int diffFactor=-1;
					if(defendedLevel>attackedLevel)
					{
						diffFactor=defendedLevel-attackedLevel;
						blockRoll+=.05*(new Integer(diffFactor)).doubleValue();
					}
					else if(defendedLevel<attackedLevel)
					{
						diffFactor=attackedLevel-defendedLevel;
						blockRoll-=.05*(new Integer(diffFactor)).doubleValue();
					}

					if(Math.random()<blockRoll)
					{
						removeIndexDone.setValue(true);
						removeIndexDone.addIndex(-1);

						Integer cureType=new Integer(cureAffect.getID());
						TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
						return false;
					}
				}
			} // end for

			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;

			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();
			// Poison's stat mapping here matches initAffectChar's poison branch, with IDs 2 to 5
			// reading resilienceNow.
			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			int injury=(int)Math.rint(damagePoints);

			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;

				// A two-entry message without affectType; a survivor gets a concentration check.
				Object[] errMess=new Object[2];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);

				TServeReceive.attackMessage("The poison",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==CUREPOISONAFFECT)
		{
		}
		else if(spellAffectType==DISEASEAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			Vector affectList=attackedObst.affectVec;
			CharAffect cureAffect=null;
			// Disease uses the cure roll with a base of 0.5 instead of 0.75.
			for(int ac=0;ac<affectList.size();ac++)
			{
				cureAffect=(CharAffect)affectList.elementAt(ac);
				if(cureAffect.getID()==CUREDISEASEAFFECT)
				{
					int attackedLevel=charAffect.levelOfAffect.intValue();
					int defendedLevel=cureAffect.levelOfAffect.intValue();

					double blockRoll=.5;
					int diffFactor=-1;
					if(defendedLevel>attackedLevel)
					{
						diffFactor=defendedLevel-attackedLevel;
						blockRoll+=.05*(new Integer(diffFactor)).doubleValue();
					}
					else if(defendedLevel<attackedLevel)
					{
						diffFactor=attackedLevel-defendedLevel;
						blockRoll-=.05*(new Integer(diffFactor)).doubleValue();
					}
					if(Math.random()<blockRoll)
					{
						removeIndexDone.setValue(true);
						removeIndexDone.addIndex(-1);

						Integer cureType=new Integer(cureAffect.getID());
						TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
						return false;
					}
				}
			} // end for

			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;

			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();

			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			int injury=(int)Math.rint(damagePoints);
			// spread the disease to touching characters
			CharObstacle[] closeChars=serve.findTouchingChars(attackedObst);
			// Before the character is hurt, the disease spreads to each touching character that
			// has not died in the last 10000 ms, still has health, gets false from resistIt, and
			// is not already diseased.
			for(int t=0;t<closeChars.length;t++)
			{
				CharObstacle injureMe=closeChars[t];

				// Death time and health are read under the lock; the remaining checks run outside
				// it.
				synchronized(TServeReceive.syncAll)
				{
					if(injureMe.lastDeathTime+10000L>System.currentTimeMillis() ) continue;
					if(injureMe.statMod.healthNow<1) continue;
				}

				// resistIt has a side effect: when it returns false, it clears that character's
				// loaded skill or spell.
				if(resistIt(injureMe,charAffect)) continue;

				if(injureMe.checkCharAffect(DISEASEAFFECT)) continue;

				// The copy keeps the source's level, strength and caster, but its duration is set
				// to 2.
				CharAffect spreadAffect=(CharAffect)charAffect.clone();
				spreadAffect.affectDuration=new Long(2);// some time

				injureMe.affectVec.addElement(spreadAffect);
				if(!(injureMe instanceof CreatureObstacle))
				{
					String[] planesAffectedBy=getAffectedBy(injureMe.affectVec);
					injureMe.thRemote.setAffectedBy(injureMe.idStr,planesAffectedBy);

				}

			}

			// The diseased character's own damage is applied after the spreading loop.
			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;

				Object[] errMess=new Object[2];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);

				TServeReceive.attackMessage("The disease",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==CUREDISEASEAFFECT)
		{
		}
		else if(spellAffectType==BLINDAFFECT)
		{
			Vector affectList=attackedObst.affectVec;
			CharAffect cureAffect=null;

			// Here blindness only runs the cure roll; it deals no damage per application.
			for(int ac=0;ac<affectList.size();ac++)
			{
				cureAffect=(CharAffect)affectList.elementAt(ac);
				if(cureAffect.getID()==CUREBLINDAFFECT)
				{
					int attackedLevel=charAffect.levelOfAffect.intValue();
					int defendedLevel=cureAffect.levelOfAffect.intValue();

					double blockRoll=.75;
					int diffFactor=-1;
					if(defendedLevel>attackedLevel)
					{
						diffFactor=defendedLevel-attackedLevel;
						blockRoll+=.05*(new Integer(diffFactor)).doubleValue();
					}
					else if(defendedLevel<attackedLevel)
					{
						diffFactor=attackedLevel-defendedLevel;
						blockRoll-=.05*(new Integer(diffFactor)).doubleValue();
					}
					if(Math.random()<blockRoll)
					{
						removeIndexDone.setValue(true);
						removeIndexDone.addIndex(-1);

						Integer cureType=new Integer(cureAffect.getID());
						TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
						return false;
					}
				}
			} // end for

		}
		else if(spellAffectType==CUREBLINDAFFECT)
		{
		}
		else if(spellAffectType==PARALYZEAFFECT)
		{
			Vector affectList=attackedObst.affectVec;
			CharAffect cureAffect=null;
			// Paralysis uses the cure roll with uneven steps, plus 0.05 per level the cure leads
			// and minus 0.03 per level it trails.
			for(int ac=0;ac<affectList.size();ac++)
			{
				cureAffect=(CharAffect)affectList.elementAt(ac);
				if(cureAffect.getID()==CUREPARALYZEAFFECT)
				{
					int attackedLevel=charAffect.levelOfAffect.intValue();
					int defendedLevel=cureAffect.levelOfAffect.intValue();

					double blockRoll=.75;
					int diffFactor=-1;
					if(defendedLevel>attackedLevel)
					{
						diffFactor=defendedLevel-attackedLevel;
						blockRoll+=.05*(new Integer(diffFactor)).doubleValue();
					}
					else if(defendedLevel<attackedLevel)
					{
						diffFactor=attackedLevel-defendedLevel;
						blockRoll-=.03*(new Integer(diffFactor)).doubleValue();
					}
					if(Math.random()<blockRoll)
					{
						removeIndexDone.setValue(true);
						removeIndexDone.addIndex(-1);

						Integer cureType=new Integer(cureAffect.getID());
						TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
						return false;
					}
				}
			}
		}
		else if(spellAffectType==CUREPARALYZEAFFECT)
		{
		}
		else if(spellAffectType==HIDEAFFECT)
		{
		}
		else if(spellAffectType==LEVITATEAFFECT)
		{
		}
		else if(spellAffectType==BLESSAFFECT)
		{
		}
		else if(spellAffectType==HEALAFFECT)
		{
			// Heal uses the same spec as damage with no stat or level factors, only the vitality
			// and resilience bonus below.
			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;
			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();

			// Vitality and resilience above 45 each add 0.01 per point before rounding, as in
			// initAffectChar.
			if(attackedObst.statMod.vitalityNow>45)
				damagePoints+=(new Integer(attackedObst.statMod.vitalityNow-45)).doubleValue()*.01;
			if(attackedObst.statMod.resilienceNow>45)
				damagePoints+=(new Integer(attackedObst.statMod.resilienceNow-45)).doubleValue()*.01;

			int healed=(int)Math.rint(damagePoints);

			// Healing is capped at healthMax, and the message reports the uncapped amount.
			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow+=healed;
				if(attackedObst.statMod.healthNow>attackedObst.statMod.healthMax.intValue()) attackedObst.statMod.healthNow=attackedObst.statMod.healthMax;

				Object[] errMess=new Object[2];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(healed);
				TServeReceive.attackMessage("The healing affect",attackedObst,"affect",errMess);
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==CREATEAFFECT)
		{
		}
		else if(spellAffectType==CREATEDAFFECT)
		{
			// A created creature whose marker has reached 0 is removed through its groupMaster,
			// which initAffectChar sets for golems and decoys.
			if(charAffect.affectDuration.longValue()==0 && spellStrengthStr.equals("creature"))
			{
				attackedObst.groupMaster.removeCreatedChar(attackedObst,false);
			}
		}
		else if(spellAffectType==FALSEPAINAFFECT)
		{
			// When false pain ends, the amount initAffectChar stored in affectStrength is given
			// back, capped at healthMax; by then the strength is a plain integer, so parseInt
			// succeeds.
			if(charAffect.affectDuration.longValue()==0 )
			{
				int healed=Integer.parseInt(spellStrengthStr);
				synchronized(TServeReceive.syncAll)
				{
					attackedObst.statMod.healthNow+=healed;
					if(attackedObst.statMod.healthNow>attackedObst.statMod.healthMax.intValue()) attackedObst.statMod.healthNow=attackedObst.statMod.healthMax;
				}

				StatisticsMod.updateHealth(attackedObst);
			}
		}
		else if(spellAffectType==TRANSPORTAFFECT)
		{
		}
		else if(spellAffectType==GRABAFFECT)
		{
		}
		else if(spellAffectType==FLEEAFFECT)
		{
		}
		else if(spellAffectType==ILLUSIONAFFECT)
		{
			// When the illusion ends, the image name saved in stratBackupName is restored. The
			// character is re-registered with its blocks and obstacle lists and then resent to its
			// own client.
			if(charAffect.affectDuration.longValue()==0 )
			{
				serve.removeCharObstacle(attackedObst);
				serve.removeCharFromBlocks(attackedObst,attackedObst.currentBlock);

				attackedObst.getObstacle().stratName=attackedObst.stratBackupName;

				serve.addCharToBlocks(attackedObst,attackedObst.currentBlock);
				serve.addCharObstacleAffected(attackedObst);
				attackedObst.thRemote.setMainCharObst(attackedObst.idStr,attackedObst.getObstacle().getObstID(),attackedObst.getObstacle());
				attackedObst.thRemote.drawObst(attackedObst.idStr,attackedObst,true);
			}
		}
		else if(spellAffectType==DISPELAFFECT)
		{
			// Every PARALYZE and BLIND on the character is rolled at 0.2 plus or minus 0.03 per
			// level under the lock. Each success sets the flag and adds its real index, not -1,
			// and sends a message.
			synchronized(TServeReceive.syncAll)
			{
				CharAffect cureAffect=null;

				Vector affectList=attackedObst.affectVec;
				for(int ac=0;ac<affectList.size();ac++)
				{
					cureAffect=(CharAffect)affectList.elementAt(ac);
					if(cureAffect.getID()==CharAffect.PARALYZEAFFECT)
					{
						int defendedLevel=cureAffect.levelOfAffect.intValue();

						double blockRoll=.2;
						int diffFactor=-1;
						if(levelOfAffect>defendedLevel)
						{
							diffFactor=levelOfAffect-defendedLevel;
							blockRoll+=.03*(new Integer(diffFactor)).doubleValue();
						}
						else if(levelOfAffect<defendedLevel)
						{
							diffFactor=defendedLevel-levelOfAffect;
							blockRoll-=.03*(new Integer(diffFactor)).doubleValue();
						}
						if(Math.random()<blockRoll)
						{
							removeIndexDone.setValue(true);
							removeIndexDone.addIndex(ac);

							TServeReceive.attackMessage("The paralysis",attackedObst,"affect",new Integer(spellAffectType));
						}
					}
					else if(cureAffect.getID()==CharAffect.BLINDAFFECT)
					{
						int defendedLevel=cureAffect.levelOfAffect.intValue();

						double blockRoll=.2;
						int diffFactor=-1;
						if(levelOfAffect>defendedLevel)
						{
							diffFactor=levelOfAffect-defendedLevel;
							blockRoll+=.03*(new Integer(diffFactor)).doubleValue();
						}
						else if(levelOfAffect<defendedLevel)
						{
							diffFactor=defendedLevel-levelOfAffect;
							blockRoll-=.03*(new Integer(diffFactor)).doubleValue();
						}

						if(Math.random()<blockRoll)
						{
							removeIndexDone.setValue(true);
							removeIndexDone.addIndex(ac);

							TServeReceive.attackMessage("The blindness",attackedObst,"affect",new Integer(spellAffectType));
						}
					}
				} // end for ac
			} // sync
		}
		else if(spellAffectType==DEATHAFFECT)// instant death by chance
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;
			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			// Converts the percent to a chance; the stat penalties and the growing level steps
			// match initAffectChar's DEATHAFFECT branch.
			double killChance=(new Integer(spellDamagePoints)).doubleValue()/100.0;
			double diffPenaltyFactor=1;

			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-5)
				{
					killChance-=.05;

					if(primeStat<statNow-10)
					{
						killChance-=.15;

						if(primeStat<statNow-15)
						{
							killChance-=.3;

							if(primeStat<statNow-20)
							{
								killChance-=.2;
							}
						}
					}
				}

				if(levelOfAffect>charLevel+5)
				{
					for(int q=charLevel;q<levelOfAffect;q+=5)
					{
						killChance+=.05*diffPenaltyFactor;
						diffPenaltyFactor+=1;
					}
				}
				else if(levelOfAffect+5<charLevel)
				{
					for(int q=charLevel;q>levelOfAffect;q-=5)
					{
						killChance-=.05*diffPenaltyFactor;
						diffPenaltyFactor+=1;
					}
				}
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-5)
				{
					killChance-=.03;

					if(primeStat<statNow-10)
					{
						killChance-=.1;

						if(primeStat<statNow-15)
						{
							killChance-=.2;

							if(primeStat<statNow-20)
							{
								killChance-=.12;
							}
						}
					}
				}
				if(secStat<secStatNow-5)
				{
					killChance-=.02;

					if(secStat<secStatNow-10)
					{
						killChance-=.05;

						if(secStat<secStatNow-15)
						{
							killChance-=.1;

							if(secStat<secStatNow-20)
							{
								killChance-=.08;
							}
						}
					}
				}

				if(levelOfAffect>charLevel+5)
				{
					for(int q=charLevel;q<levelOfAffect;q+=5)
					{
						killChance+=.05*diffPenaltyFactor;
						diffPenaltyFactor+=1;
					}
				}
				else if(levelOfAffect+5<charLevel)
				{
					for(int q=charLevel;q>levelOfAffect;q-=5)
					{
						killChance-=.05*diffPenaltyFactor;
						diffPenaltyFactor+=1;
					}
				}
			} // end if secID
			// A successful roll zeroes health, resets the character and returns true at once,
			// skipping the "affectend" message below.
			if(Math.random()<killChance)
			{
				synchronized(TServeReceive.syncAll)
				{
					attackedObst.statMod.healthNow=0;
				}

				StatisticsMod.updateHealth(attackedObst);
				attackedObst.lastSlayer=charAffect.userName;
				serve.deathReset(attackedObst);
				return true;
			}
		}
		else if(spellAffectType==INVINCIBLEAFFECT) // no effect
		{
		}
		else if(spellAffectType==SILENTCASTAFFECT) // no effect here
		{
		}
		else if(spellAffectType==MIRRORIMAGEAFFECT)// decoy
		{
			// When the mirror ends, the character is removed from its obstacle list and blocks and
			// added back; errors are printed and do not stop the call.
			if(charAffect.affectDuration.longValue()==0 )
			{
				try
				{
					serve.removeCharObstacle(attackedObst);
					serve.removeCharFromBlocks(attackedObst,attackedObst.currentBlock);

					serve.addCharToBlocks(attackedObst,attackedObst.currentBlock);
					serve.addCharObstacleAffected(attackedObst);
				}
				catch(Exception err){ err.printStackTrace(); };
			}
		}
		else if(spellAffectType==REPELAFFECT)
		{
		}
		else if(spellAffectType==VAMPIRICAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			// The amount is computed as for DAMAGEAFFECT.
			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;
			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();

			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.vitalityNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.wisdomNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.intelligenceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			// Each application only hurts the character; unlike the first cast in initAffectChar,
			// the caster gains no health here.
			int injury=(int)Math.rint(damagePoints);

			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;

				Object[] errMess=new Object[3];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);
				errMess[2]=charAffect.affectType;
				TServeReceive.attackMessage("The enduring vampiric damage",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}

		// Any affect at duration 0 announces its end here, including IDs whose branch is empty.
		if(charAffect.affectDuration.longValue()==0)
		{
			TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
		}
		// Death handling runs outside the lock, after the end message.
		if(isSlain)
		{
			attackedObst.lastSlayer=charAffect.userName;
			attackedObst.thContext.deathReset(attackedObst);
		}

		return isSlain;
	}

     /**
      * Gives a character who was hit a chance to lose the skill or spell it is preparing; each
      * shown caller passes the damage just dealt as concentrationTime. A loaded skill is checked
      * with its own userPrime and userSec, a loaded spell with intelligence and wisdom. A true
      * result from StatProperties clears that flag and resets concentrationTime under the lock.
      */
     public static void checkConcentration(CharObstacle target, int concentrationTime) {
	  // check if a skill is loaded
	  if( target.skillLoaded ) {
	       // check concentration
	       if( StatProperties.checkSkillConcentration(
		      target.statMod.healthNow, 
		      concentrationTime, 
		      target.loadedSkill.userPrime, 
		      target.loadedSkill.userSec) ) {

		    // clear the flags from the target
		    synchronized(TServeReceive.syncAll) {
			 target.skillLoaded = false;
			 target.concentrationTime = 0;
		    }
	       }
	  } else if( target.spellLoaded ) {
	       // check concentration
	       if( StatProperties.checkSpellConcentration(
		      target.statMod.healthNow, 
		      concentrationTime, 
		      target.statMod.intelligenceNow,
		      target.statMod.wisdomNow) ) {

		    // clear the flags from the target
		    synchronized(TServeReceive.syncAll) {
			 target.spellLoaded = false;
			 target.concentrationTime = 0;

		    }
	       }
	  } 
     }

     /**
      * Decides whether the target resists affect, returning true when Math.random() exceeds
      * resistChance, so every addition to resistChance lowers the odds of a true result. Starting
      * from 0.5, the chance is moved by the level gap, by the target's stats against primeStat and
      * secStat for poison, disease, blindness and paralysis, by luck over 25, and by REPELAFFECT.
      * A false result also drops the target's loaded skill or spell.
      */
     public static boolean resistIt(CharObstacle target, CharAffect affect) {
	  // generate the resistance of the target
	  boolean resisted = false;
	  int ID = affect.getID();
	  // primeStat, secStat and levelOfAffect are auto-unboxed here, so the -1 defaults take part
	  // like any other value.
	  int primeFactor = affect.primeStat;
	  int secFactor = affect.secStat;
	  int saveNum = -1;
	  int levelOfAffect = affect.levelOfAffect;
	  int levelOfTarget = target.classMod.getLevel();
	  int strFactor = -1;
	  double resistChance = 0.50; // straight chance of success
	  String affectStr = affect.affectStrength;

	  // set up the level factor
	  if( levelOfAffect > levelOfTarget ) {
	       // A caster level above the target's adds 0.01 for each of the first 9 levels of gap,
	       // 0.03 for gaps 10 to 14 and 0.04 for 15 to 19. A gap of 12 adds 0.09 + 0.09 = 0.18,
	       // giving 0.68; a gap over 19 sets the chance to 1 before the other factors.
	       int levelFactor = levelOfAffect - levelOfTarget;
	       if( levelFactor > 19 )
		    resistChance = 1;
	       else
		    while( levelFactor > 0 ) {
			 if( levelFactor > 14 )
			      resistChance += .04;  
			 else if( levelFactor > 9 )
			      resistChance += .03;
			 else 
			      resistChance += .01;
			 levelFactor--;
		    }
	  } else if( levelOfAffect < levelOfTarget ) {

	       // A target level above the caster's works the same way in the other direction, and a
	       // gap over 19 sets the chance to 0.
	       int levelFactor = levelOfTarget - levelOfAffect;
	       if( levelFactor > 19 )
		    resistChance = 0;
	       else
		    while( levelFactor > 0 ) {
			 if( levelFactor > 14 )
			      resistChance -= .04;
			 else if( levelFactor > 9 )
			      resistChance -= .03;
			 else
			      resistChance -= .01;
			 levelFactor--;
		    }
	  }

	  // set up first factor based on spell ID
	  if( ID == POISONAFFECT ) {

	       // poison 
	       int resilienceNow = target.statMod.resilienceNow;
	       // For poison, each point of resilience above primeStat lowers the chance by 0.01, or by
	       // 0.02 for points past the ninth, so a lead of 12 takes off 0.15; being below raises it
	       // the same way. Vitality against secStat moves it 0.01 per point, for at most 10
	       // points.
	       int vitalityNow = target.statMod.vitalityNow;
	       int tempFactor = 0;
	       if( resilienceNow > primeFactor ) {
		    tempFactor = resilienceNow - primeFactor;
		    while( tempFactor > 0 ) {
			 if( tempFactor > 9 )
			      resistChance -= .02;
			 else 
			      resistChance -= .01;
			 tempFactor--;
		    }
	       } else if( resilienceNow < primeFactor ) {
		    tempFactor = primeFactor - resilienceNow;
		    while( tempFactor > 0 ) {
			 if( tempFactor > 9 )
			      resistChance += .02;
			 else
			      resistChance += .01;
			 tempFactor--;
		    }
	       }

	       // set up second factor
	       if( vitalityNow > secFactor ) {
		    tempFactor = vitalityNow - secFactor;
		    if( tempFactor > 10 )
			 tempFactor = 10;
		    while( tempFactor > 0 ) {
			 resistChance -= .01;
			 tempFactor--;
		    }
	       } else if ( vitalityNow < secFactor ) {
		    tempFactor = secFactor - vitalityNow;
		    if( tempFactor > 10 )
		    tempFactor = 10;
		    while( tempFactor > 0 ) {
			 resistChance += .01;
			 tempFactor--;
		    }
	       }
	  } else if( ID == DISEASEAFFECT ) {
	       // disease
	       int resilienceNow = target.statMod.resilienceNow;
	       // Disease uses exactly the poison steps for resilience and vitality.
	       int vitalityNow = target.statMod.vitalityNow;
	       int tempFactor = 0;
	       if( resilienceNow > primeFactor ) {
		    tempFactor = resilienceNow - primeFactor;
		    while( tempFactor > 0 ) {
			 if( tempFactor > 9 )
			      resistChance -= .02;
			 else
			      resistChance -= .01;
			 tempFactor--;
		    }
	       } else if( resilienceNow < primeFactor ) {
		    tempFactor = primeFactor - resilienceNow;
		    while( tempFactor > 0 ) {
			 if( tempFactor > 9 )
			      resistChance += .02;
			 else
			      resistChance += .01;
			 tempFactor--;
		    }
	       }

	       // set up second factor
	       if( vitalityNow > secFactor ) {
		    tempFactor = vitalityNow - secFactor;
		    if( tempFactor > 10 )
			 tempFactor = 10;
		    while( tempFactor > 0 ) {
			 resistChance -= .01;
			 tempFactor--;
		    }
	       } else if ( vitalityNow < secFactor ) {
		    tempFactor = secFactor - vitalityNow;
		    if( tempFactor > 10 )
		    tempFactor = 10;
		    while( tempFactor > 0 ) {
			 resistChance += .01;
			 tempFactor--;
		    }
	       }
	  } else if( ID == BLINDAFFECT ) {	
	       // Blindness compares only resilience with primeStat, using the same steps.
	       int tempFactor = 0;
	       // blind
	       int resilienceNow = target.statMod.resilienceNow;
	       if( resilienceNow > primeFactor ) {
		    tempFactor = resilienceNow - primeFactor;
		    while( tempFactor > 0 ) {
			 if( tempFactor > 9 )
			      resistChance -= .02;
			 else 
			      resistChance -= .01;
			 tempFactor--;
		    }
	       } else if( resilienceNow < primeFactor ) {
		    tempFactor = primeFactor - resilienceNow;
		    while( tempFactor > 0 ) {
			 if( tempFactor > 9 )
			      resistChance += .02;
			 else
			      resistChance += .01;
			 tempFactor--;
		    }
	       }
	  } else if( ID == PARALYZEAFFECT ) {
	       // paralysis
	       int resilienceNow = target.statMod.resilienceNow;
	       // Paralysis compares resilience with primeStat as above, and compares the rounded mean
	       // of strength and vitality with secStat, capped at 10 points.
	       int strengthNow = target.statMod.strengthNow;
	       int vitalityNow = target.statMod.vitalityNow;
	       // Strength 20 and vitality 15 average 17.5, which rint rounds to 18.
	       int halfFactor = 
		   (int) Math.rint( (new Integer(strengthNow).doubleValue() + 
			    new Integer(vitalityNow).doubleValue()) / 2 );
	       int tempFactor = 0;
	       if( resilienceNow > primeFactor ) {
		    tempFactor = resilienceNow - primeFactor;
		    while( tempFactor > 0 ) {
			 if( tempFactor > 9 )
			      resistChance -= .02;
			 else
			      resistChance -= .01;
			 tempFactor--;
		    }
	       } else if( resilienceNow < primeFactor ) {
		    tempFactor = primeFactor - resilienceNow;
		    while( tempFactor > 0 ) {
			 if( tempFactor > 9 )
			      resistChance += .02;
			 else
			      resistChance += .01;
			 tempFactor--;
		    }
	       }
	       // set up second factor
	       if( halfFactor > secFactor ) {
		    tempFactor = halfFactor - secFactor;
		    if( tempFactor > 10 )
			 tempFactor = 10;
		    while( tempFactor > 0 ) {
			 resistChance -= .01;
			 tempFactor--;
		    }
	       } else if ( halfFactor < secFactor ) {
		    tempFactor = secFactor - halfFactor;
		    if( tempFactor > 10 )
		    tempFactor = 10;
		    while( tempFactor > 0 ) {
			 resistChance += .01;
			 tempFactor--;
		    }
	       }
	  }
	  
	  // exceptional luck helps to resist
	  if( target.statMod.luckNow > 25 ) {
	       // Luck over 25 lowers the chance by 0.005 per point, and by 0.01 for points beyond the
	       // fourteenth: luck 45 takes off 0.06 + 0.07 = 0.13.
	       int tempFactor = target.statMod.luckNow - 25;
	       if( tempFactor > 0 ) 
		    while( tempFactor > 0 ) { 	
			 if( tempFactor > 14 )
			      resistChance -= .01;
			 else 
			      resistChance -= .005;
			 tempFactor--;
		    }
	  }
	  
	  // repel magic helps to resist
	  if( target.checkCharAffect(REPELAFFECT) ) 
	       resistChance -= .25;

	  // just like rock paper scissors - you just never know!
	  if( Math.random() > resistChance )
	       resisted = true;

	  // clear the loaded skill or spell and the concentration time
	  if( !resisted ) {
	       // After the 0.25 cut for REPELAFFECT and the roll, a target that did not resist loses
	       // its loaded skill, or failing that its loaded spell, and its concentrationTime is
	       // reset under the lock.
	       if( target.skillLoaded ) {
		    synchronized( TServeReceive.syncAll ) {
			 target.skillLoaded = false;
			 target.concentrationTime = 0;
		    }
	       } else if( target.spellLoaded ) {
		    synchronized( TServeReceive.syncAll ) {
			 target.spellLoaded = false;
			 target.concentrationTime = 0;
		    }
	       }
	  }

	  return resisted;
     }

     /**
      * Returns true for fifteen IDs: heal, bless, create, invisibility, detect invisibility, the
      * four cures, levitate, hide, illusion, dispel, invincible and silent cast. Every other
      * value, unknown ones included, gives false.
      */
     public static boolean isNoCombatAffect(CharAffect affect) {

	  boolean noCombat = false;
	  if( affect.getID() == HEALAFFECT ) {
	       noCombat = true;
	  } else if( affect.getID() == BLESSAFFECT ) {
	       noCombat = true;
	  } else if( affect.getID() == CREATEAFFECT ) {
	       noCombat = true;
	  } else if( affect.getID() == INVISAFFECT ) {
	       noCombat = true;
	  } else if( affect.getID() == DETECTINVISAFFECT ) {
		 noCombat = true;
	  } else if( affect.getID() == CUREPOISONAFFECT ) {
		 noCombat = true;
	  } else if( affect.getID() == CUREDISEASEAFFECT ) {
		 noCombat = true;
            } else if( affect.getID() == CUREBLINDAFFECT ) {
		 noCombat = true;
	  } else if( affect.getID() == CUREPARALYZEAFFECT ) {
		 noCombat = true;
            } else if( affect.getID() == LEVITATEAFFECT ) {
		 noCombat = true;
            } else if( affect.getID() == HIDEAFFECT ) {
		 noCombat = true;
	  } else if( affect.getID() == ILLUSIONAFFECT ) {
		 noCombat = true;
	  } else if( affect.getID() == DISPELAFFECT ) {
		 noCombat = true;
	  } else if( affect.getID() == INVINCIBLEAFFECT ) {
		 noCombat = true;
	  } else if( affect.getID() == SILENTCASTAFFECT ) {
		 noCombat = true;
	  } 
	  return noCombat;
     }
	
	/**
	 * Casting path for ca from un onto co. In order, it drops stale casts, lets a blocker take
	 * blockable affects, strips the caster's hide or invisibility, and clears an earlier grab and
	 * earlier created characters. It then applies the pvp and no-stacking rules, rolls resistance
	 * for four IDs, stores the affect when it has a duration, runs initAffectChar, and removes the
	 * affect indexes initAffectChar reports.
	 */
	public static void useAffect(CharObstacle un, CharObstacle co, CharAffect ca) {
		// A cast stamped before the target's last death is ignored entirely.
		if (co.lastDeathTime > ca.useSkillSpellTime) {
			return;
		}
		boolean blocked = false;
		
		// If the target has a blocker and the affect is one of the twelve blockable IDs, the
		// blocker becomes the target, and blocked records this for the pvp rules.
		if (co.hasBlocker() && isBlockableAffect(ca)) {
			co = co.getHasBlockerObst();
			blocked = true;
		}
		
		// A CREATEDAFFECT being cast is changed on ca itself into CREATEAFFECT before any checks,
		// so the create rules below apply to it.
		if (ca.getID() == CharAffect.CREATEDAFFECT) {
			ca.setID(CharAffect.CREATEAFFECT);
		}
		int index = 0;
		String removeName = "";
				
		boolean invis = false;
		// Casting ends hiding and invisibility. When removing HIDEAFFECT reports true, INVISAFFECT
		// is removed as well; otherwise the INVISAFFECT removal decides the result.
		synchronized (TServeReceive.syncAll) {
			invis = un.removeAffect(HIDEAFFECT);
			if (invis) {
				un.removeAffect(INVISAFFECT);
			} else {
				invis = un.removeAffect(INVISAFFECT);
			}
		}
		
		// A caster that lost hiding or invisibility is re-registered through
		// addCharObstacleAffected after the lock is released.
		if (invis) {
			un.thContext.addCharObstacleAffected( un);
		}
		
		synchronized (TServeReceive.syncAll) {
			// Before a new grab or held cast, the caster's first GRABAFFECT is removed, and its
			// strength, the name of the character it holds, is kept.
			if ((ca.getID() == CharAffect.GRABAFFECT || ca.getID() == CharAffect.HELDAFFECT)) {
				for (index = 0; index < un.affectVec.size(); index++) {
					CharAffect cax = (CharAffect) un.affectVec.elementAt(index);
					if (cax.getID() == CharAffect.GRABAFFECT) {
						removeName = cax.affectStrength;
						un.affectVec.removeElementAt(index);
						if (!(un instanceof CreatureObstacle)) {
							String[] affectArr = getAffectedBy(un.affectVec);
							un.thRemote.setAffectedBy(un.idStr, affectArr);
						}
						break;
					}
				}
			}
		}
		// The held character is looked up by that name in the caster's block group. Only its
		// HELDAFFECT whose strength equals the caster's name is removed, which undoes the pair set
		// by initAffectChar.
		if (removeName.length() > 0) {
			CharObstacle thrownSwayer = (CharObstacle) un.currentBlock.getGroup().aliveCreaturesHash.get(removeName);
			if (thrownSwayer!=null) {
				synchronized (TServeReceive.syncAll) {
					for (index = 0; index < thrownSwayer.affectVec.size(); index++) {
						CharAffect imprintAffect = (CharAffect) thrownSwayer.affectVec.elementAt(index);
						// Only the HELD placed by this user is removed, whose strength holds the user's name.
						if (imprintAffect.getID() == CharAffect.HELDAFFECT && imprintAffect.affectStrength.equals(un.userName)) {
							thrownSwayer.affectVec.removeElementAt(index);
							if (!(thrownSwayer instanceof CreatureObstacle)) {
								String[] affectArr = getAffectedBy(thrownSwayer.affectVec);
								thrownSwayer.thRemote.setAffectedBy(thrownSwayer.idStr, affectArr);
							}
							break;
						}
					}
				}
			}
		}
		synchronized (TServeReceive.syncAll) {
			// A new create or mirror cast removes the caster's created characters and the first
			// stored CREATE or MIRRORIMAGE affect, then refreshes the caster's display list.
			if (ca.getID() == CharAffect.CREATEAFFECT || ca.getID() == CharAffect.MIRRORIMAGEAFFECT) {
				for (index = 0; index < un.affectVec.size(); index++) {
					CharAffect sac = (CharAffect) un.affectVec.elementAt(index);
					if (sac.getID() == CharAffect.CREATEAFFECT || sac.getID() == CharAffect.MIRRORIMAGEAFFECT) {
						un.removeCreatedChars();
						un.affectVec.removeElementAt(index);
						if (!(un instanceof CreatureObstacle)) {
							String[] affectArr = getAffectedBy(un.affectVec);
							un.thRemote.setAffectedBy(un.idStr, affectArr);
						}
						break;
					}
				}
			}
		}
		synchronized (TServeReceive.syncAll) {
			// For pvp IDs, a creature target is aggravated by the caster even when the cast then
			// fails. An invincible target stops the cast, with a message to each side that is not
			// a creature.
			if (isPvpAffect(ca.getID())) {
				if (co instanceof CreatureObstacle) {
					((CreatureObstacle) co).aggravatedBy(un);
				}
				if (co.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
					if (!(co instanceof CreatureObstacle)) {
						co.thRemote.sendMessage(co.idStr, "You are attacked, but you are invincible.");
					}
					if (!(un instanceof CreatureObstacle)) {
						un.thRemote.sendMessage(un.idStr, "You attacked " + co.raceMod.nameS + ", but it is invincible.");
					}
					return;
				}
				// These rules apply only between two non-creatures. On a pvp server, a blocked
				// cast strips the blocker's protection. A protected target stops the cast unless
				// each character's dueling name equals the other's raceMod.nameS; the single &
				// evaluates both tests.
				if (!(un instanceof CreatureObstacle) && !(co instanceof CreatureObstacle)) {
					if (blocked) {
						if (!un.thContext.blnIsNonPvpServer && co.isPvpProtected()) {
							co.setPvpProtect(0);
						}
					}
					if (co.isPvpProtected()) {
						if (!(un.getDuelingCharacter().equals(co.raceMod.nameS) & co.getDuelingCharacter().equals(un.raceMod.nameS))) {
							co.thRemote.sendMessage(co.idStr, "You are attacked, but you are pvp protected.");
							un.thRemote.sendMessage(un.idStr, "You attacked " + co.raceMod.nameS + ", but it is pvp protected.");
							return;
						}
					}
					// On a pvp server, a protected caster who attacks loses its own protection.
					if (!un.thContext.blnIsNonPvpServer && un.isPvpProtected()) {
						un.setPvpProtect(0);
					}
				}
			}

			// These eight IDs do not stack: a target already holding the same ID ends the cast
			// silently.
			if (ca.getID() == CharAffect.POISONAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.DISEASEAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.BLINDAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.BLESSAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.REPELAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.ILLUSIONAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.MIRRORIMAGEAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.INVINCIBLEAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			}
			boolean resisted = false;

			// Only poison, disease, blindness and paralysis can be resisted; resistIt also clears
			// the target's loaded skill or spell when it returns false.
			if (ca.getID() == CharAffect.POISONAFFECT || ca.getID() == CharAffect.DISEASEAFFECT ||
			        ca.getID() == CharAffect.BLINDAFFECT || ca.getID() == CharAffect.PARALYZEAFFECT) {
				resisted = resistIt(co, ca);
			}
			if (!resisted) {
				// Caster name and object are set on ca before it is stored, because initAffectChar
				// and doAffectChar read them.
				ca.userName = un.userName;
				ca.userChar = un;
				boolean initUsed = true;

				// An affect with a duration is stored on the target first, except GRAB and HELD,
				// which initAffectChar stores itself only when its roll succeeds. A stored
				// illusion first puts the target's saved image name back and drops its old
				// illusion affect.
				if (ca.getAffectDuration() > 0) {
					if (ca.getID() == CharAffect.ILLUSIONAFFECT && co.checkCharAffect(CharAffect.ILLUSIONAFFECT)) {
						Obstacle coBack = co.getObstacle();
						coBack.stratName = co.stratBackupName;
						co.removeAffect(CharAffect.ILLUSIONAFFECT);
					}
					if (!(ca.getID() == CharAffect.GRABAFFECT || ca.getID() == CharAffect.HELDAFFECT)) {
						co.affectVec.addElement(ca);
						if (!(co instanceof CreatureObstacle)) {
							String[] affectArr = getAffectedBy(co.affectVec);
							co.thRemote.setAffectedBy(co.idStr, affectArr);
						}
					}
				} else {
					// A duration-type ID cast with no duration is neither stored nor applied.
					if (isDurationAffect(ca.getID())) {
						initUsed = false;
					}

				}
				if (initUsed) {
					// filled with indexes of affects to drop; -1 means the affect just added
					Vector replacementVector = new Vector();
					// initAffectChar fills replacementVector, which it calls armorAdjust.
					initAffectChar(un.thContext,un.userName, ca, co, replacementVector);
					if (replacementVector.size() > 0) {
						// Indexes are appended in ascending order, so walking backwards removes
						// the highest first and earlier indexes stay valid. A -1 removes the last
						// element, ca itself, only when ca was stored. In the shown code, -1 is
						// added only on paths that return right after, so it never shares the
						// vector with real indexes.
						for (int x = replacementVector.size() - 1; x >= 0; x--) {
							int indexElement = ((Integer) replacementVector.elementAt(x)).intValue();
							if (indexElement == -1) {
								if (ca.getAffectDuration() > 0) {
									co.affectVec.removeElementAt(co.affectVec.size() - 1);
								}
							} else {
								co.affectVec.removeElementAt(indexElement);
							}
						}
						// After any removal, a non-creature target's client gets a fresh affect
						// list.
						if (!(co instanceof CreatureObstacle)) {
							String[] affectArr = getAffectedBy(co.affectVec);
							co.thRemote.setAffectedBy(co.idStr, affectArr);
						}
					}
				}
			}
		}
	}
	/**
	 * Lists the same twelve IDs as isPvpAffect; useAffect uses it to decide whether a blocker
	 * takes the affect.
	 */
	public static boolean isBlockableAffect(CharAffect ca) {
		boolean ret = false;
		if (ca.getID() == CharAffect.DAMAGEAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.POISONAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.DISEASEAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.BLINDAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.PARALYZEAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.FALSEPAINAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.GRABAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.FLEEAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.DEATHAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.HELDAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.TRAPAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.VAMPIRICAFFECT) {
			ret = true;
		}
		return ret;
	}
	/**
	 * True for twelve IDs: damage, poison, disease, blind, paralyze, false pain, grab, flee,
	 * death, held, trap and vampiric. doAffectChar uses it for its invincibility gate, and
	 * useAffect for aggravation, invincibility and pvp protection.
	 */
	public static boolean isPvpAffect(int d) {
		boolean ret = false;
		if (d == CharAffect.DAMAGEAFFECT) {
			ret = true;
		} else if (d == CharAffect.POISONAFFECT) {
			ret = true;
		} else if (d == CharAffect.DISEASEAFFECT) {
			ret = true;
		} else if (d == CharAffect.BLINDAFFECT) {
			ret = true;
		} else if (d == CharAffect.PARALYZEAFFECT) {
			ret = true;
		} else if (d == CharAffect.FALSEPAINAFFECT) {
			ret = true;
		} else if (d == CharAffect.GRABAFFECT) {
			ret = true;
		} else if (d == CharAffect.FLEEAFFECT) {
			ret = true;
		} else if (d == CharAffect.DEATHAFFECT) {
			ret = true;
		} else if (d == CharAffect.HELDAFFECT) {
			ret = true;
		} else if (d == CharAffect.TRAPAFFECT) {
			ret = true;
		} else if (d == CharAffect.VAMPIRICAFFECT) {
			ret = true;
		}
		return ret;
	}
	/**
	 * True for ten IDs: hide, grab, held, transport, trap, force field, create, created, mirror
	 * image and illusion.
	 */
	public static boolean isSingleTargetAffect(int d) {
		boolean ret = false;
		if (d == CharAffect.HIDEAFFECT) {
			ret = true;
		} else if (d == CharAffect.GRABAFFECT) {
			ret = true;
		} else if (d == CharAffect.HELDAFFECT) {
			ret = true;
		} else if (d == CharAffect.TRANSPORTAFFECT) {
			ret = true;
		} else if (d == CharAffect.TRAPAFFECT) {
			ret = true;
		} else if (d == CharAffect.FORCEFIELDAFFECT) {
			ret = true;
		} else if (d == CharAffect.CREATEAFFECT) {
			ret = true;
		} else if (d == CharAffect.CREATEDAFFECT) {
			ret = true;
		} else if (d == CharAffect.MIRRORIMAGEAFFECT) {
			ret = true;
		} else if (d == CharAffect.ILLUSIONAFFECT) {
			ret = true;
		}
		return ret;
	}
	/**
	 * True for sixteen IDs; useAffect skips both storing and initAffectChar for these when the
	 * cast has a duration of 0 or less.
	 */
	public static boolean isDurationAffect(int d) {
		boolean ret = false;
		if (d == CharAffect.BLINDAFFECT) {
			ret = true;
		} else if (d == CharAffect.PARALYZEAFFECT) {
			ret = true;
		} else if (d == CharAffect.INVISAFFECT) {
			ret = true;
		} else if (d == CharAffect.DETECTINVISAFFECT) {
			ret = true;
		} else if (d == CharAffect.HIDEAFFECT) {
			ret = true;
		} else if (d == CharAffect.LEVITATEAFFECT) {
			ret = true;
		} else if (d == CharAffect.BLESSAFFECT) {
			ret = true;
		} else if (d == CharAffect.GRABAFFECT) {
			ret = true;
		} else if (d == CharAffect.FLEEAFFECT) {
			ret = true;
		} else if (d == CharAffect.ILLUSIONAFFECT) {
			ret = true;
		} else if (d == CharAffect.INVINCIBLEAFFECT) {
			ret = true;
		} else if (d == CharAffect.TRAPAFFECT) {
			ret = true;
		} else if (d == CharAffect.FORCEFIELDAFFECT) {
			ret = true;
		} else if (d == CharAffect.SILENTCASTAFFECT) {
			ret = true;
		} else if (d == CharAffect.MIRRORIMAGEAFFECT) {
			ret = true;
		} else if (d == CharAffect.HELDAFFECT) {
			ret = true;
		}
		return ret;
	}
	/**
	 * Copies every boxed value into a new object and every String through toString, but shares the
	 * affectedChar and userChar references and leaves useSkillSpellTime at 0. The disease spread
	 * in doAffectChar relies on this to give each copy its own duration.
	 */
	public Object clone() {
		CharAffect cao = new CharAffect();
		cao.affectID = new Integer(this.affectID.intValue());
		cao.levelOfAffect = new Integer(this.levelOfAffect.intValue());
		cao.primeStat = new Integer(this.primeStat.intValue());
		cao.secStat = new Integer(this.secStat.intValue());
		cao.primeID = new Integer(this.primeID.intValue());
		cao.secID = new Integer(this.secID.intValue());
		cao.affectStrength = this.affectStrength.toString();
		cao.affectDuration = new Long(this.affectDuration.longValue());
		cao.affectedChar = this.affectedChar;
		cao.userName = this.userName.toString();
		cao.userChar = this.userChar;
		cao.affectType = new Integer(this.affectType.intValue());
		return cao;
	}
	
	
	/**
	 * defaultReadObject leaves the transient fields at null and 0, so initializeTransients sets
	 * userName back to an empty string before any length() call.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
			ois.defaultReadObject();
			this.initializeTransients();
	}
	/**
	 * userChar is not reset here and stays null after deserialization.
	 */
	public void initializeTransients() {
		this.userName = "";
		this.useSkillSpellTime = 0;
	}
}
