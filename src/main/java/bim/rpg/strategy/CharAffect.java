package bim.rpg.strategy;

import java.io.Serializable;
import java.util.Vector;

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
	 * These values must equal the positions in AFFECT_NAMES, because getAffectStr and
	 * getAffectedBy index that array with them; TRAP and FORCEFIELD are listed last but still map
	 * to 26 and 27.
	 */
	public static int REFLEXAFFECT = 0, DAMAGEAFFECT = 1, INVISAFFECT=2, DETECTINVISAFFECT= 3, POISONAFFECT =4, CUREPOISONAFFECT=5,
	DISEASEAFFECT=6, CUREDISEASEAFFECT=7, BLINDAFFECT=8, CUREBLINDAFFECT=9, PARALYZEAFFECT =10, CUREPARALYZEAFFECT=11,
	HIDEAFFECT = 12, LEVITATEAFFECT=13, BLESSAFFECT=14, HEALAFFECT=15,
	CREATEAFFECT=16, CREATEDAFFECT = 17, FALSEPAINAFFECT=18, TRANSPORTAFFECT=19, GRABAFFECT=20,
	FLEEAFFECT=21, ILLUSIONAFFECT = 22, DEATHAFFECT =23, DISPELAFFECT = 24, INVINCIBLEAFFECT = 25,
	SILENTCASTAFFECT = 28, MIRRORIMAGEAFFECT = 29, HELDAFFECT=30, REPELAFFECT = 31, VAMPIRICAFFECT=32,
	TRAPAFFECT = 26, FORCEFIELDAFFECT = 27;
	static int AFFECTPHYSICAL = 0, AFFECTFIRE = 1, AFFECTICE = 2, AFFECTLIGHTNING = 3, AFFECTDEATH = 4;
	static int LIMIT_TRAP_BLOCKS = 5, LIMIT_FORCEFIELD_BLOCKS = 5;
	
	/**
	 * -1 marks a value that has not been set, as left by the no-argument constructor.
	 */
	volatile Integer affectID = new Integer(-1);
	public volatile Integer levelOfAffect = new Integer(-1);
	volatile Integer primeStat = new Integer(-1);
	volatile Integer secStat = new Integer(-1);
	volatile Integer primeID = new Integer(-1);
	volatile Integer secID = new Integer(-1);
	public volatile String affectStrength = "";
	volatile Long affectDuration = new Long(-1);
	volatile CharObstacle affectedChar;
	/**
	 * Transient fields are not serialized, so after deserialization userName and userChar are
	 * null, not "".
	 */
	public transient volatile String userName = "";
	public transient volatile CharObstacle userChar;
	public volatile Integer affectType = new Integer(-1);
	
	public transient volatile long useSkillSpellTime = 0;
	
	
	public CharAffect(){}

	public CharAffect(int affectID, String affectStrength){
		this.affectID = new Integer(affectID);
		// A null strength becomes the text "null".
		this.affectStrength = String.valueOf(affectStrength);
	} 
	public CharAffect(int affectID, String affectStrength, int affectType){
		this.affectID = new Integer(affectID);
		this.affectStrength = String.valueOf(affectStrength);
		this.affectType = new Integer(affectType);
	} 
	public CharAffect(int affectID, String affectStrength, long affectDuration, int affectType){
		this.affectID = new Integer(affectID);
		this.affectStrength = String.valueOf(affectStrength);
		this.affectDuration = new Long(affectDuration);
		this.affectType = new Integer(affectType);
	} 
	
	public int getID(){
		return affectID.intValue();
	}
	
	public void setID(int val){
		affectID = new Integer(val);
	}
	
	public void setAffectedChar(CharObstacle ob){
		affectedChar = ob;
	}
	
	public static void executeAffect(TServeReceive th, CharObstacle dCreature, int affectID, CharObstacle affectedC){
		// An invincible target takes no effect at all, so nothing below runs.
		if (affectedC.checkCharAffect(CharAffect.INVINCIBLEAFFECT) == true)
			return;
		//execution
		String userName = dCreature.userName;
		if (affectID == CharAffect.REFLEXAFFECT){
			//damage in range
			int[] info = (int[])(dCreature.getWeapon()[0]);
			// The weapon info holds the type at [0], the minimum damage at [1] and the maximum at
			// [2].
			int weapType = info[0];
			if (weapType == ABWeapon.WEAPONNONE)
				return;
			int maxNum = info[2], minNum = info[1], range = maxNum - minNum;
			// Picks a value from minNum to maxNum with rounding; for min 2 and max 10, random()*8
			// + 2 lies in [2, 10) and rint gives 2 through 10.
			int damage = (int)(Math.rint((Math.random()* (new Integer(range).doubleValue()))+minNum));
			if (weapType == ABWeapon.WEAPONPIERCE){
				damage+=dCreature.statMod.currWeaponPierceDamage;
			}else if (weapType == ABWeapon.WEAPONSLASH){
				damage+=dCreature.statMod.currWeaponSlashDamage;
			}else if (weapType == ABWeapon.WEAPONBASH){
				damage+=dCreature.statMod.currWeaponBashDamage;
			}
			//reflex deals a quarter of the weapon damage, plus one
			int maxDamage = 4;
			// Reflex deals a quarter of the weapon damage plus one, so a hit of 10 takes 10/4 + 1
			// = 3 health, and a hit of 0 still takes 1.
			int resisted = damage/maxDamage;
			resisted++;
			//for died parse
			boolean died = false;
			// Health is lowered and death detected under the shared lock, while the health update
			// and deathReset run after it is released.
			synchronized(TServeReceive.syncAll){
				affectedC.statMod.healthNow-=resisted;
				if (affectedC.statMod.healthNow <=0){
					//*****************DEATH
					affectedC.lastSlayer = userName;
					died=true;
				}else{
					// Concentration is checked and the attack message sent only when the target
					// survives the hit.
					checkConcentration(affectedC, resisted);
					//*****************ATTACK MESSAGE
					TServeReceive.attackMessage(dCreature, affectedC, "physical", (new Integer(resisted)));
				}
			}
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
		// Throws ArrayIndexOutOfBoundsException for an id outside the array, including the -1 of
		// an unset affect.
		return AFFECT_NAMES[affectID];
	}

	public static void initAffectBlock(TServeReceive th, String userName, CharAffect affect, AreaBlock ab, int[] abXY){
		 AreaBlockGroup aGroup = ab.getGroup();
		// Only a creature alive in this block's group can place the affect; otherwise nothing
		// happens.
		Object oCreature = aGroup.aliveCreaturesHash.get(userName);
		if (oCreature == null)
			return;
		CharObstacle dCreature = (CharObstacle)oCreature;
		affect.userName = userName;
		int affectID = affect.getID(), primeStat = affect.primeStat.intValue(), secStat = affect.secStat.intValue(), levelOfAffect = affect.levelOfAffect.intValue(), primeID = affect.primeID.intValue(),secID = affect.secID.intValue();
		String affectStrength = affect.affectStrength;
		
		if (affectID == TRAPAFFECT){
			synchronized(TServeReceive.syncAll){
				// The block joins allBlocksVec only when its first affect is added, so it is
				// listed once; the check and the add share the lock to keep that true.
				if (ab.affectVec.size() == 0)
					th.allBlocksVec.addElement(ab);
				ab.affectVec.addElement(affect);
			}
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
	
	public static String[] getAffectedBy(Vector affectVec){
		String[] names = new String[affectVec.size()];
		for (int c=0; c < names.length; c++){
			CharAffect affect = (CharAffect)affectVec.elementAt(c);
			// Each entry reads as "name : level : duration".
			names[c] = AFFECT_NAMES[affect.getID()] + " : " + affect.levelOfAffect.toString() + " : " + affect.affectDuration.toString();
		}
		return names;
	}
	
	public static void drawAffectImages(TServeReceive th, CharAffect affectSelected, Vector affectedMoveVec, int pixOffX, int pixOffY, int pixGridXDiff, int pixGridYDiff, int imageNameID){
		
	
		// Returning on an empty vector also keeps elementAt(0) below valid.
		if (affectedMoveVec.size() == 0)
			return;
		CharAffect affect = affectSelected;
		String spellAreaImageName = "";
		// Damage and False Pain choose their image by affectType; an unknown type leaves the name
		// empty and nothing is drawn.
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
		// Affects without an image, such as Reflex or Create, draw nothing.
		if (spellAreaImageName.length() > 0){
			//****************************************** AFFECT
			int[] bXs = new int[affectedMoveVec.size()], bYs = new int[affectedMoveVec.size()];
			for (int count = 0; count < affectedMoveVec.size(); count++){
				AreaBlock bBlock = (AreaBlock)affectedMoveVec.elementAt(count);
				AreaBlockKey bKey = bBlock.getKey();
				bXs[count] = bKey.getX();
				bYs[count] = bKey.getY();
			}
			// All blocks are treated as belonging to the group of the first one.
			AreaBlockGroup aGroup = ((AreaBlock)(affectedMoveVec.elementAt(0))).getGroup();
			
			synchronized(TServeReceive.syncAll){
				CharObstacle[] cObs = th.findCharsInSightVisibleFromEdges(aGroup, pixOffX, pixOffY, pixGridXDiff, pixGridYDiff, imageNameID);
				
				// The drawn images expire 1.5 seconds from now.
				Long duration = new Long(System.currentTimeMillis() + 1500);
				for (int cC=0; cC < cObs.length; cC++){
					// CreatureObstacle instances are skipped; only the other characters get a
					// drawImage call.
					if (cObs[cC] instanceof CreatureObstacle){					
					}else
						cObs[cC].thRemote.drawImage(cObs[cC].idStr, bXs, bYs, spellAreaImageName, duration);
				}						
			}
		}
	}
}
