package bim.rpg.strategy;

import java.util.Vector;

/**
 * Abstract server-side representation of a character of the Abendstern RPG Game.
 */
abstract class ABServerObstacle {
	/** Equip ItemMod of the Vector index 'indexI' */
	public abstract String equip(int indexI);
	/** Unequip ItemMod of the Vector index 'indexI' */
	public abstract String unequip(int indexI);
	/** Get the result after having compared the two ItemMod of the Vectors of inventory */
	public abstract String compare(int indexItem1I, int indexItem2I);

	/** Drop the ItemMod with index 'indexI' */
	public abstract ItemMod drop(int indexI);
	
	/**
	 * Skills and spells are read as String arrays but set from Vectors.
	 */
	public abstract String[] getSkills();
	public abstract void setSkills(Vector skillsV);
	public abstract String[] getSpells();
	public abstract void setSpells(Vector spellsV);
	public abstract String[] getCharacteristics();
	public abstract void setCharacteristics(String characteristics[]);
	
	/** Get statistics */
	public abstract int[] getStatistics();
	/** Set statistics */
	public abstract void setStatistics(int[] statisticsI);
	/**
	 * Takes no input, unlike setStatistics.
	 */
	public abstract void calculateStatisticsMod();
	
	/**
	 * Armor is returned as ints, while the weapon is returned as a mixed Object array.
	 */
	public abstract int[] getArmor();
	public abstract Object[] getWeapon();
	
	/**
	 * Get the advantages' names. 
	 * @return The names of the current Advantages
	 */
	public abstract String[] getSpecialAdvantages();
	/**
	 * Get the disadvantages' names. 
	 * @return The names of the current Disadvantages
	 */
	public abstract String[] getSpecialDisadvantages();
	
	/** Get whether Character has Special Advantage with id 'advantageIdI' */
	public abstract boolean hasSpecialAdvantage(int advantageIdI);
	/** Get whether Character has Special Disadvantage with id 'disadvantageIdI' */
	public abstract boolean hasSpecialDisadvantage(int disadvantageIdI);
	
	/**
	 * Checks an affect either by CharAffect object or by int id.
	 */
	public abstract boolean checkCharAffect(CharAffect charaffectCa);
	public abstract boolean checkCharAffect(int charAffectI);
	
	/** 'removeAffect': Remove Affect with CharAffect type 'affectI' */
	public abstract boolean removeAffect(int affectI);
	
	public abstract void calculateAdNDisad();
	
	/**
	 * Unequipped items are read as a Vector but set from an array. addUnequipped reports through
	 * its boolean whether the item was added.
	 */
	public abstract Vector getUnequipped();
	public abstract void setUnequipped(ItemMod[] unequippedIMod);
	public abstract boolean addUnequipped(ItemMod item);
	
	/**
	 * Equipped items use the same Vector-in, array-out asymmetry.
	 */
	public abstract Vector getEquipped();
	public abstract void setEquipped(ItemMod[] equippedIMod);
	
	/**
	 * Get weight and volume of character's inventory.
	 * @return An int array containing weight and volume (in this order) of character inventory 
	 */
	public abstract int[] getWeightNVolume();
	
	/**
	 * Gives access to the underlying Obstacle that holds position and elevation.
	 */
	public abstract Obstacle getObstacle();
	public abstract void setObstacle(Obstacle obstacleO);
}
