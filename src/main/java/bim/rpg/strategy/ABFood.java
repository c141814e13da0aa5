package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Food ItemMod of Abendstern RPG Game.
 */
public class ABFood extends ItemMod implements Serializable,Cloneable {
	/** Number of ticks of nourishment this food provides to bereft characters*/
	volatile Integer ticksOfNourishmentLeft = new Integer(0);
	
	/**
	 * Only the item type is set, so nourishment stays 0.
	 */
	public ABFood() {
		itemType = new Integer(ITEM_TYPE_FOOD);
	}

	/**
	 * Constructor for ABfood
	 * @param ticksOfNourishmentI int number of ticks of nourishment this food provides to bereft characters
	 * @param itemNameS String name of ItemMod
	 * @param itemIDL long id of ItemMod
	 * @param equipLocationsV Vector of equip locations of the ItemMod
	 * @param itemWeightI int weight of the ItemMod
	 * @param itemVolumeI int volume of the ItemMod
	 * @param advantageModAd WeightedAdvantage object representing the advantage the ItemMod gives
	 * @param itemSizeI int size of the ItemMod
	 * @param itemValueI int value of the ItemMod
	 * @param itemRequiredLevelI int level required to equip the ItemMod
	 */
	public ABFood(int ticksOfNourishmentI, String itemNameS, long itemIDL, Vector equipLocationsV, int itemWeightI, int itemVolumeI, WeightedAdvantage advantageModAd, int itemSizeI, int itemValueI, int itemRequiredLevelI) {
		super(itemNameS, itemIDL, equipLocationsV, itemWeightI, itemVolumeI, advantageModAd, itemSizeI, itemValueI, itemRequiredLevelI);
		// Marks this item as food in both constructors.
		itemType = new Integer(ITEM_TYPE_FOOD);
		ticksOfNourishmentLeft = new Integer(ticksOfNourishmentI);
	}

	public int getTicksOfNourishmentLeft() {
		return ticksOfNourishmentLeft.intValue();
	}
	
	public void setTicksOfNourishmentLeft(int ticksOfNourishmentI) {
		ticksOfNourishmentLeft = new Integer(ticksOfNourishmentI);
	}
	
	/**
	 * Method to clone an ABFood object
	 */
	@Override
	public Object clone() {
		// Builds the copy through the full constructor, then copies the fields it does not take.
		// Vectors and the advantage are cloned rather than shared.
		ABFood abFoodClone = new ABFood(ticksOfNourishmentLeft.intValue(),String.valueOf(itemName),itemID.longValue(),VectorClone.cloneV(equipLocs),itemWeight.intValue(),itemVolume.intValue(),(WeightedAdvantage)advantageMod.clone(),itemSize.intValue(),itemValue.intValue(),itemRequiredLevel.intValue());
		abFoodClone.setItemComposites(VectorClone.cloneV(getItemComposites()));
		abFoodClone.setItemComponents(VectorClone.cloneV(getItemComponents()));
		abFoodClone.setIsTemporary(isTemporary());
		// The affect value is copied as is, not cloned.
		abFoodClone.setAffect(getAffect());
		SkillMod affectSkillMod = getAffectSkill();
		// The affect skill and spell are cloned only when present. Otherwise the copy keeps
		// whatever the new ABFood holds.
		if(affectSkillMod != null) abFoodClone.setAffectSkill((SkillMod)affectSkillMod.clone());
		SpellMod affectSpellMod = getAffectSpell();
		if(affectSpellMod != null) abFoodClone.setAffectSpell((SpellMod)affectSpellMod.clone());
		abFoodClone.setAffectCharges(getAffectCharges());
		if(questMod != null) abFoodClone.questMod = (QuestMod)questMod.clone();
		// The wrappers are recreated so the copy holds its own Boolean and Integer objects.
		abFoodClone.isQuestB = new Boolean(isQuestB.booleanValue());
		abFoodClone.itemType = new Integer(itemType.intValue());
		abFoodClone.isCursed = new Boolean(isCursed.booleanValue());
		abFoodClone.setIsRandomSpawn(isRandomSpawn());
		return abFoodClone;
	}
	
	/**
	 * After default deserialization, transient state is rebuilt through initializeTransients.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		initializeTransients();
	}
	
	/** 
	 * Initialize transient obstacles and other transient fields
	 * in this class and all super classes */
	@Override
	public void initializeTransients() {
		// Food has no transients of its own, so this defers entirely to ItemMod.
		super.initializeTransients();
	}
}
