/*
 * Holds a race's body and combat values: name, race index, height and weight, a WeightedAdvantage,
 * a bare-hand attack and damage range, natural armor, magical essence and a damage bonus. Static
 * tables give base values per race, indexed by the constants HUMAN to MOVABLE. getCharacteristics
 * and setCharacteristics exchange name, race, height and weight as a four-string array. clone
 * copies the damage array and the advantage, so the copy shares neither with its source.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Characteristics of monster races
 */

public class RaceMod implements Serializable, Cloneable {

   static int HEIGHTREACHMOD = 24 * 4; //walk 4 hours
   static int INCHESPERBLOCK = 4 * 12; //4 feets
   static double WEIGHTPERINCH = 2; //pounds

   public static int HUMAN = 0;
   public static int ELF = 1;
   public static int DWARF = 2;
   public static int GIANT = 3;
   public static int SPRITE = 4; //reknome/leprechaun
   public static int GOBLIN = 5;
   public static int OGRE = 6; //orc
   public static int MOVABLE = 7; //animated things
   public static int HEIGHTBASE = 66; //inches for human
   public static String[] raceName = {
      "Human", "Elf", "Dwarf", "Giant", "Sprite", "Goblin", "Ogre", "Movable" };
   /**
    * Each table has one entry per race constant, in raceName order.
    */
   static int[] raceHeight = {
      66, 92, 43, 168, 23, 34, 120, 66};
   static double[] raceWeight = {
      1, .75, 1.75, 3, .6, .9, 1.6, 1};
   public static int[] raceAttackBase = { //determines damage modifier
      0, 1, 0, 0, 1, 1, 0, 0 };
   /**
    * Pairs of low and high damage for each race.
    */
   public static int[][] raceDamageBase = {
      {2, 6}, {2, 5}, {3, 7}, {8, 15}, {1, 3}, {2, 5}, {5, 11}, {0,0}};
   public static int[] raceArmorBase = {
      5, 0, 15, 15, -5, 5, 10, 20};

   public volatile String nameS;
   volatile Integer raceI; //global used nr
   public volatile Integer weightI;
   public volatile Integer heightI;//inches

   volatile WeightedAdvantage advantageMod =
      new WeightedAdvantage();

   public volatile Integer handAttack = new Integer(0);
   /**
    * Index 0 is the lowest and index 1 the highest hand damage; getHandDamage reads both.
    */
   public volatile int[] handDamage = {1, 3}; //low, high

   volatile Integer naturalArmor;
   volatile Integer magicalEssence;
   volatile Integer damageBonus = new Integer(0);

   public RaceMod() {
   }

   /**
    * Stores handDamageM as given, not a copy, and never sets weightI; damageBonus keeps its
    * default of 0.
    */
   public RaceMod(String rndM, int raceM, int heightM,
      WeightedAdvantage advantageM, int handAttackM, int[] handDamageM,
      int naturalArmorM, int magicalEssenceM) {

      nameS = rndM;
      raceI = new Integer(raceM);
      heightI = new Integer(heightM);
      advantageMod = advantageM;

      handAttack = new Integer(handAttackM);
      handDamage = handDamageM;

      naturalArmor = new Integer(naturalArmorM);
      magicalEssence = new Integer(magicalEssenceM);

   }

   /**
    * Same as the constructor above, except that it also sets the damage bonus.
    */
   public RaceMod(String rndM, int raceM, int heightM,
      WeightedAdvantage advantageM, int handAttackM, int[] handDamageM,
      int naturalArmorM, int magicalEssenceM, int dbM) {

      nameS = rndM;
      raceI = new Integer(raceM);
      heightI = new Integer(heightM);
      advantageMod = advantageM;

      handAttack = new Integer(handAttackM);
      handDamage = handDamageM;

      naturalArmor = new Integer(naturalArmorM);
      magicalEssence = new Integer(magicalEssenceM);

      damageBonus = new Integer(dbM);

   }


   public String getName() {
      return nameS;
   }

   public void setName(String sx) {
      nameS = sx;
   }


   /**
    * Order is name, race, height, weight, which matches what setCharacteristics reads; weightI
    * must be set first because neither constructor assigns it.
    */
   public String[] getCharacteristics() {
      String[] outS = new String[4];

      outS[0] = nameS;
      outS[1] = raceI.toString();
      outS[3] = weightI.toString();
      outS[2] = heightI.toString();

      return outS;
   }

   public void setCharacteristics(String[] sx) {
      nameS = sx[0];
      // Integer.valueOf throws NumberFormatException for non-numeric text, after nameS has already
      // been changed.
      raceI = Integer.valueOf(sx[1]);
      heightI = Integer.valueOf(sx[2]);
      weightI = Integer.valueOf(sx[3]);

   }

   public WeightedAdvantage getAdvantage() {
      return advantageMod;
   }


   public int getHandDamageLow() {
      return handDamage[0];
   }

   public int getHandDamageHigh() {
      return handDamage[1];
   }

   //random damage between low and high
   public int getHandDamage() {
      int attX = 0;
      // Example: {2, 6} gives range 4, so the raw value lies in [2, 6) and rounds to 2 through 6.
      // The end values come up about half as often as the values between them.
      int rangeX = handDamage[1] - handDamage[0];

      attX = (int)Math.rint(Math.random() * new Integer(rangeX).doubleValue() +
         new Integer(handDamage[0]).doubleValue() );

      return attX;
   }


   public int getNaturalArmor() {
      return naturalArmor.intValue();
   }

   /**
    * Returns the magical essence value.
    */
   public int getAttackDefense() {
      return magicalEssence.intValue();
   }

   public int getDamageBonus() {
      return damageBonus.intValue();
   }

   public Object clone() {
      // The damage array is copied element by element so the clone's range can change
      // independently.
      int[] dmI = new int[handDamage.length];
      for (int i = 0; i < handDamage.length; i++)
         dmI[i] = handDamage[i];

      RaceMod outM = new RaceMod(
         String.valueOf(nameS), raceI.intValue(), heightI.intValue(),
         (WeightedAdvantage)advantageMod.clone(), handAttack.intValue(), dmI,
         naturalArmor.intValue(), magicalEssence.intValue(), damageBonus.intValue());

      // Set after construction because no constructor takes a weight; this throws if weightI is
      // null.
      outM.weightI = new Integer(weightI.intValue());
      return outM;
   }

   //file rw

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
      // Restores the serialized fields before the empty initializeTransients hook runs.
      in.defaultReadObject();

      initializeTransients();
   }

   public void initializeTransients() {
   }//initializeTransients

}
