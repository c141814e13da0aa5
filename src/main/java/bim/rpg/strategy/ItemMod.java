/*
 * Holds one game item as a serializable, cloneable record: boxed volatile fields for type, equip
 * slots, weight, volume, size, value, required level, curse and random-spawn flags, quest link, a
 * skill or spell affect with charges, and corpse-loot slayer data. Each setter replaces the whole
 * wrapper object rather than changing it. Static helpers add up weight or volume over a vector of
 * items or over an EquipmentMod's equipped items while holding TServeReceive.syncAll. getDetails
 * turns the fields into display text, branching on the concrete subclass. clone makes a deep copy,
 * and deserialization resets the transient slayer fields.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 *  One item in game
 */

public class ItemMod implements Serializable, Cloneable{

	/**
	 * These constants index EQUIPLOCATIONMAP: HOLDINGRIGHT 0 maps to "Holding Right", ARMORHEAD 1
	 * to "Head", and HOLDINGLEFT 12 to the last entry, "Holding Left".
	 */
	public static int HOLDINGLEFT = 12;	public static int HOLDINGRIGHT = 0;
	public static int ARMORHEAD = 1;	public static int ARMORBODY = 2;	
	public static int ARMORSHOULDERS = 3;	public static int ARMORLEFTARM = 4;	
	public static int ARMORRIGHTARM = 5;	public static int ARMORLEFTHAND = 6;	
	public static int ARMORRIGHTHAND = 7;	public static int ARMORWAIST = 8;	
	public static int ARMORLEGS = 9;	public static int ARMORLEFTFOOT = 10;
	public static int ARMORRIGHTFOOT = 11;	
	public static String[] EQUIPLOCATIONMAP = {"Holding Right", "Head",
		"Body","Shoulders","Left Arm","Right Arm","Left Hand","Right Hand","Waist",
		"Legs","Left Foot","Right Foot","Holding Left"};
	/**
	 * ITEM_TYPE_GENERAL is declared further down, but static fields are set when the class
	 * initializes, before any instance exists, so this reads 0.
	 */
	volatile Integer itemType = new Integer(ITEM_TYPE_GENERAL);
	volatile Vector equipLocs = new Vector(); // vector of ints that are locations
	volatile Integer itemWeight; // weight of item
	volatile Integer itemVolume; // volume of item
	volatile Boolean isCursed = new Boolean(false);
	volatile String itemName;
	volatile WeightedAdvantage advantageMod; // calc advantage from
					// skills and stats
	public static int ITEM_TYPE_GENERAL = 0;
	public static int ITEM_TYPE_WEAPON = 1;
	public static int ITEM_TYPE_ARMOR = 2;		
	public static int ITEM_TYPE_FOOD = 3;	
	public static int SIZESMALL = 0; // dagger
	public static int SIZEMEDIUM = 1; // human weapon
	public static int SIZELARGE = 2; // ogre weapon
	public static int SIZEEXTRALARGE = 3;
	volatile Integer itemSize; // size of the item is used for size checks on certain equip locs
	volatile Integer itemValue; // store value in cp
	public volatile QuestMod questMod;
	/**
	 * Gates getQuest; setQuest turns it on, and setIsQuest can switch it either way.
	 */
	public volatile Boolean isQuestB = new Boolean(false);
	volatile Long itemID; // unique id representing items
	volatile Integer itemRequiredLevel; // level
	// required to wear this item
	volatile Vector vecItemComposites = new Vector(); 
				// vector of items that are created
				// if this item is sold
	volatile Vector vecItemComponents = new Vector(); 
				// vector of items needed to create
				// this item (vector of ints)
	volatile Boolean blnTemporary = new Boolean(false); 
				// used to designate items
				// that come back when they
				// vaporize. Ex: arrows. If the
				// item is a quest item,
				// associate it with the quest,
				// this is inside quests
	volatile Integer intAffect = new Integer(AFFECTNONE); 
				// item affects character
				// skill or spell, 0 = none, 1 = skill, 2 = spell
	volatile SkillMod affectSkill; 
				// the skill involved with
				// the affect
	volatile SpellMod affectSpell; 
				// the spell involved with
				// the affect
	volatile Long lngAffectCharges = new Long(0L); 
				// the number of charges
				// in the affect
	public static int AFFECTNONE = 0; 
				// no effect on user when
				// item is exercised
	public static int AFFECTSKILL = 1; 
				// affects a skill when
				// used
	public static int AFFECTSPELL = 2; 
				// affects a spell when
				// used
	volatile transient String lastSlayer = ""; 
				// the last slayer of this object,
				//only for monster corpse				
	volatile transient long lastSlayerTime = 0l; 
				// the last time the monster was slain, only 
				// for monster corpse
	volatile Boolean blnRandomSpawn = new Boolean(false); 
				// item is eligible to non-static spawn
	public static long SLAYER_TIME_LOOT = 30000L; 
				// time a loot monster has to attack
				// to steal loot, monster corpse only, 30 seconds
	
	public ItemMod(){
		// Name, ID, weight, volume, size, value, required level and advantage stay null here, so
		// their unboxing getters, getDetails and clone throw NullPointerException until they are
		// set.
		itemType = new Integer(ITEM_TYPE_GENERAL);
	}
		
	/**
	 * The equipLocs vector and advantageMod are stored as the same objects the caller passed; only
	 * the primitive arguments are boxed into new wrappers.
	 */
	public ItemMod(String itemName, long id, Vector equipLocs, int weight, int volume, WeightedAdvantage advantageMod, int size, int value, int requiredLevel){
		itemType = new Integer(ITEM_TYPE_GENERAL);
		this.itemName = itemName;
		this.itemID = new Long(id);
		this.equipLocs = equipLocs;
		this.itemWeight = new Integer(weight);
		this.itemVolume = new Integer(volume);
		this.advantageMod = advantageMod;
		this.itemSize  = new Integer(size);
		this.itemValue = new Integer(value);
		this.itemRequiredLevel = new Integer(requiredLevel);
	}
	
	public int getItemType(){
		return itemType.intValue();
	}
	
	public void setItemType(int itemType){
		this.itemType = new Integer(itemType);
	}	
	
	/**
	 * Returns the stored vector itself, so a caller that changes it changes this item's equip
	 * slots.
	 */
	public Vector getEquipLocation(){
		return equipLocs;
	}	
	
	public void setEquipLocation(Vector vec){
		this.equipLocs = vec;
	}	
	
	public int getItemWeight(){
		return itemWeight.intValue();
	}	
	
	
	public void setItemWeight(int weight){
		this.itemWeight = new Integer(weight);
	}	
	
	public int getItemVolume(){
		return itemVolume.intValue();
	}	
	
	public void setItemVolume(int volume){
		this.itemVolume = new Integer(volume);
	}		
	
	public boolean isCursed(){
		return isCursed.booleanValue();
	}	
	
	public void setIsCursed(boolean isCursed){
		this.isCursed = new Boolean(isCursed);
	}	
	
	public String getItemName(){
		return itemName;
	}	
	
	public void setItemName(String itemName){
		this.itemName = itemName;
	}	
	
	public WeightedAdvantage getAdvantage(){
		return advantageMod;
	}	

	public void setAdvantage(WeightedAdvantage advantageMod){
		this.advantageMod = advantageMod;
	}	
	
	/**
	 * Delegates to the advantage object, so an advantage must have been set first.
	 */
	public void calculateAdvantage(){
		advantageMod.recalculate();
	}	
	
	public int getItemSize(){
		return itemSize.intValue();
	}	
	
	public void setItemSize(int size){
		this.itemSize = new Integer(size);
	}	
	
	public int getItemValue(){
		return itemValue.intValue();
	}	
	
	public void setItemValue(int value){
		this.itemValue = new Integer(value);
	}	
	
	public QuestMod getQuest(){
		// Returns questMod only while the flag is on; setIsQuest(false) hides the quest without
		// dropping the reference, and clone still copies it.
		if (isQuestB.booleanValue()){
			return questMod;
		}else{
			return null;
		}
	}	
	
	public void setQuest(QuestMod questMod){
		this.questMod=questMod;
		// The flag becomes true even when questMod is null.
		isQuestB=new Boolean(true);
	}	
	
	public boolean isQuest(){
		return isQuestB.booleanValue();
	}	
	
	public void setIsQuest(boolean isQuestB){
		this.isQuestB=new Boolean(isQuestB);
	}	
	
	public long getQuestPoints(int playerLevel){
		// Reads questMod directly, without checking isQuestB.
		return questMod.getPoints(playerLevel);
	}	
	
	public long getItemID(){
		return itemID.longValue();
	}	
	
	public void setItemID(long itemID){
		this.itemID = new Long(itemID);
	}	
	
	public int getRequiredLevel(){
		return itemRequiredLevel.intValue();
	}	
	
	public void setRequiredLevel(int itemRequiredLevel){
		this.itemRequiredLevel = new Integer(itemRequiredLevel);
	}	
	
	/**
	 * Like the components getter below, this hands back the live vector rather than a copy.
	 */
	public Vector getItemComposites(){
		return vecItemComposites;
	}	
	
	public void setItemComposites(Vector vecItemComposites){
		this.vecItemComposites = vecItemComposites;
	}	
	
	public Vector getItemComponents(){
		return vecItemComponents;
	}	
	
	public void setItemComponents(Vector vecItemComponents){
		this.vecItemComponents = vecItemComponents;
	}	
	
	public boolean isTemporary(){
		return blnTemporary.booleanValue();
	}	
	
	public void setIsTemporary(boolean blnTemporary){
		this.blnTemporary = new Boolean(blnTemporary);
	}	
	
	public int getAffect(){
		return intAffect.intValue();
	}	
	
	public void setAffect(int intAffect){
		this.intAffect = new Integer(intAffect);
	}	
	
	public SkillMod getAffectSkill(){
		return affectSkill;
	}	
	
	public void setAffectSkill(SkillMod affectSkill){
		this.affectSkill = affectSkill;
	}	
	
	public SpellMod getAffectSpell(){
		return affectSpell;
	}	
	
	public void setAffectSpell(SpellMod affectSpell){
		this.affectSpell = affectSpell;
	}	
	
	public long getAffectCharges(){
		return lngAffectCharges.longValue();
	}	
	
	public void setAffectCharges(long lngAffectCharges){
		this.lngAffectCharges = new Long(lngAffectCharges);
	}	
	
	public String getLastSlayer(){
		return lastSlayer;
	}	
	
	public void setLastSlayer(String lastSlayer){
		this.lastSlayer = lastSlayer;
	}	
	
	public long getLastSlayerTime(){
		return lastSlayerTime;
	}	
	
	public void setLastSlayerTime(long lastSlayerTime){
		this.lastSlayerTime = lastSlayerTime;
	}	
	
	public boolean isRandomSpawn(){
		return blnRandomSpawn.booleanValue();
	}	
	
	public void setIsRandomSpawn(boolean blnRandomSpawn){
		this.blnRandomSpawn = new Boolean(blnRandomSpawn);
	}	

	 /**
	 * calculate the total weight of a vector in cabinet
	 */	
	public static int getTotalWeight(Vector vector) {
		int totalWeight = 0;
		// The sum runs under the shared TServeReceive.syncAll lock. Every element must be an
		// ItemMod or the cast throws ClassCastException. An empty vector gives 0, and weights 3
		// and 5 give 8.
		synchronized (TServeReceive.syncAll){
			for (int i = 0; i < vector.size(); i++) {
				totalWeight += ((ItemMod) vector.elementAt(i)).getItemWeight();
			}
		}
		return totalWeight;
	}	
	
	 /**
	 * calculate the total volume of a vector in cabinet
	 */	
	public static int getTotalVolume(Vector vector) {
		int totalVolume = 0;
		synchronized (TServeReceive.syncAll){
			for (int i = 0; i < vector.size(); i++) {
				totalVolume += ((ItemMod) vector.elementAt(i)).getItemVolume();
			}
		}
		return totalVolume;
	}	
	
	 /**
	 *  Calculate the total weight of the equipped items.
	 */	 
	public static int getTotalWeight(EquipmentMod objEquip) {
		int totalWeight = 0;
		synchronized (TServeReceive.syncAll){
			// The equipped vector is fetched inside the lock as well, so it is read under the same
			// lock as the summing loop.
			Vector vector = objEquip.getEquipped();
			for (int i = 0; i < vector.size(); i++) {
				totalWeight += ((ItemMod) vector.elementAt(i)).getItemWeight();
			}
		}
		return totalWeight;
	}	
	
	/**
	 *  Calculate the total volume of the equipped items
	 */	
 	public static int getTotalVolume(EquipmentMod objEquip) {
		int totalVolume = 0;
		synchronized (TServeReceive.syncAll){
			Vector vector = objEquip.getEquipped();
			for (int i = 0; i < vector.size(); i++) {
				totalVolume += ((ItemMod) vector.elementAt(i)).getItemVolume();
			}
		}
		return totalVolume;
	}	
	
 	/**
	 * get details of item
	 */	
	public String[] getDetails(){
		// Slot 0 collects name, type-specific stats, value, level and advantage lines. Slots 1 and
		// 2 hold weight and volume, and slot 3 holds the affect text.
		String[] strReturn = new String[4];
		strReturn[0] = "Item Name: " + this.getItemName() + "\n";
		strReturn[1] = "Item Weight: " + String.valueOf(this.getItemWeight()) + "\n";
		strReturn[2] = "Item Volume: " + String.valueOf(this.getItemVolume()) + "\n";		
		// Only the first matching branch runs, tested in the order food, armor, weapon.
		if (this instanceof ABFood){
			ABFood food = (ABFood) this;			
			strReturn[0] += "Ticks of nourishment left: " + String.valueOf(food.getTicksOfNourishmentLeft()) + "\n";		
		}else if (this instanceof ABArmor){
			ABArmor objArmor = (ABArmor) this;			
			// protectStrength indices 0 to 3 are shown as pierce, slash, bash and dodge penalty.
			strReturn[0] += String.valueOf("Pierce: " + objArmor.protectStrength[0] + ",  Slash: " +
				objArmor.protectStrength[1] + ",  Bash: " +
				objArmor.protectStrength[2] + ",  Dodge Penalty: " +
				objArmor.protectStrength[3]) + "\n";
		}else if (this instanceof ABWeapon){
			ABWeapon objWeapon = (ABWeapon) this;			
			// assaultStrength[0] and [1] form a range, so 2 and 7 print "Damage Rating: 2-7".
			strReturn[0] += String.valueOf("Damage Rating: " + 
				objWeapon.assaultStrength[0] +
				"-" + objWeapon.assaultStrength[1]) + "\n";	
			// A weaponType that matches none of the three constants adds no type line.
			if (objWeapon.weaponType.intValue() == ABWeapon.WEAPONPIERCE){
				strReturn[0] += String.valueOf("Weapon Type: Pierce") + "\n";
			}else if (objWeapon.weaponType.intValue() == ABWeapon.WEAPONSLASH){
				strReturn[0] += String.valueOf("Weapon Type: Slash") + "\n";
			}else if (objWeapon.weaponType.intValue() == ABWeapon.WEAPONBASH){
				strReturn[0] += String.valueOf("Weapon Type: Bash") + "\n";
			}		
			strReturn[0] += String.valueOf("Weapon Reach: " + objWeapon.weaponReach.intValue()) + "\n";
		}

		strReturn[0] += "Item Value: " + String.valueOf(this.getItemValue()) + "\n";
		// The Integer object itself is passed to String.valueOf, so an unset level prints "null"
		// instead of throwing the way getItemValue would.
		strReturn[0] += "Required Level: " + String.valueOf(this.itemRequiredLevel) + "\n";
		int intFormerAdv = -1;
		int intFormerWeightType = -1;
		// weightedVec and weightTypeVec are read as parallel vectors at the same index. The loop
		// is bounded by weightedVec, so weightTypeVec must be at least as long. The two locals
		// above it are not read.
		for (int i=0; i < this.advantageMod.weightedVec.size(); i++){
			int intAdvantage = ((Integer) advantageMod.weightedVec.elementAt(i)).intValue();
			int intWeightType = ((Integer) advantageMod.weightTypeVec.elementAt(i)).intValue();
			strReturn[0] +=
			 String.valueOf(AdvantageMod.getDescription(intWeightType, intAdvantage)) + "\n";
		}		
		
		// Slot 3 stays empty unless intAffect is AFFECTSKILL or AFFECTSPELL.
		strReturn[3] = "";
		// When intAffect is AFFECTSKILL, affectSkill must be set, and the same holds for
		// affectSpell with AFFECTSPELL.
		if (this.intAffect.intValue() == AFFECTSKILL){ // skill
			strReturn[3] += (this.affectSkill.skillName
				+ "\n" + "Charges: "
				+ String.valueOf(this.lngAffectCharges) + "\n");
		}else if (this.intAffect.intValue() == AFFECTSPELL){ //spell				
			strReturn[3] += (this.affectSpell.spellName
				+ "\n" + "Charges: "
				+ String.valueOf(this.lngAffectCharges) + "\n");
		}
		return strReturn;
	}
 	
 	/**
	 * copies entire item, used to blind copy
	 */
	 
	@Override
	public Object clone() { 
		// Equip slots, composites and components are copied with VectorClone.cloneV, and the
		// advantage, skill, spell and quest are cloned, so the copy shares those containers with
		// the source only as far as those clone methods allow. Every boxed field passed here must
		// be non-null.
		ItemMod me = new ItemMod(new String(this.itemName), this.itemID.longValue(), 
			VectorClone.cloneV(this.equipLocs), this.itemWeight.intValue(), 
			this.itemVolume.intValue(), (WeightedAdvantage) this.advantageMod.clone(), 
			this.itemSize.intValue(), this.itemValue.intValue(), this.itemRequiredLevel.intValue());
		me.setItemComposites(VectorClone.cloneV(this.getItemComposites()));
		me.setItemComponents(VectorClone.cloneV(this.getItemComponents()));
		me.setIsTemporary(this.isTemporary());
		me.setAffect(this.getAffect());
		SkillMod skill = this.getAffectSkill();
		if (skill!=null){
			me.setAffectSkill((SkillMod) skill.clone());
		}
		SpellMod spell = this.getAffectSpell();
		if (spell!=null){
			me.setAffectSpell((SpellMod) spell.clone());
		}
		me.setAffectCharges(this.getAffectCharges());
		// questMod is assigned directly instead of through setQuest, which would force the flag
		// on; the source's flag is copied on the next line.
		if (this.questMod!=null){
			me.questMod = (QuestMod) this.questMod.clone();
		}
		me.isQuestB = new Boolean(this.isQuestB.booleanValue());
		me.itemType = new Integer(this.itemType.intValue());
		me.isCursed = new Boolean(this.isCursed.booleanValue());
		// lastSlayer and lastSlayerTime are not copied, so the clone keeps their initial "" and 0.
		me.setIsRandomSpawn(this.isRandomSpawn());
		return me;
	 }	 
 	
 	
 	/**
	 * initialize transient fields
	 */	
 	private void readObject (ObjectInputStream ois)
           throws IOException, ClassNotFoundException  {

       // Default reading restores the non-transient fields. Transient fields arrive as null and 0
       // because their declared initializers do not run during deserialization, so
       // initializeTransients sets lastSlayer back to "".
       ois.defaultReadObject();
       initializeTransients();

 	}	
 	   
    /**
     * Public, so callers can also clear the corpse slayer tracking on a live item.
     */
    public void initializeTransients(){
    	lastSlayer = "";
    	lastSlayerTime = 0l;
    }	
}
