/*
 * Builds and hands out the game's armor catalogue: a static initializer fills one template array
 * per body slot (helmet, body, shoulders, arms, hands, legs, feet) with every size-and-material
 * combination, plus a smaller shield array. The generator methods pick a slot, size and material
 * by chance or from the caller's arguments and return a clone of the chosen template, so templates
 * are never given out directly. randomMagicalProperties may then add pierce, slash and bash
 * resistance to that clone, and randomizeArmor scales a number down by chance. The class also
 * copies itself field by field in clone and resets inherited transient state after
 * deserialization.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * An armor item whose own data is the protectStrength array; name, ID, equip locations, weight,
 * advantages and quest data come from ItemMod and are copied across in clone.
 */
public class ABArmor extends ItemMod implements Serializable,Cloneable {
  /**
   * Holds four protection values, one per column of protectionFactorArray. The static initializer
   * always builds arrays of length 4, while the no-argument constructor leaves this empty array in
   * place.
   */
  volatile int[] protectStrength = new int[0];

    static int ARMORDAMAGE = 10;

    /**
     * Each slot array holds 4 sizes times 6 materials, stored at index size*6+material. For
     * example, index 15 = 2*6+3 is the Large Steel Chain piece.
     */
    public static ABArmor[] armorHelmet = new ABArmor[6*4];
    public static ABArmor[] armorBody = new ABArmor[6*4];
    public static ABArmor[] armorShoulders = new ABArmor[6*4];
    public static ABArmor[] armorLeftArm = new ABArmor[6*4];
    public static ABArmor[] armorRightArm = new ABArmor[6*4];
    public static ABArmor[] armorLeftHand = new ABArmor[6*4];
    public static ABArmor[] armorRightHand = new ABArmor[6*4];
    public static ABArmor[] armorLegs = new ABArmor[6*4];
    public static ABArmor[] armorLeftFoot = new ABArmor[6*4];
    public static ABArmor[] armorRightFoot = new ABArmor[6*4];

    /**
     * Holds 4 sizes times 3 shield materials, stored at size*3+k. For k = 0, 1 and 2 the materials
     * are Re-enforced Leather, Iron Plate and Steel Plate, taken from materialArray positions 1, 4
     * and 5.
     */
    public static ABArmor[] armorShield = new ABArmor[1*3*4];

    static {

       // The parallel arrays below are all indexed by material j (0..5) or size i (0..3). Keep
       // their lengths in step with materialArray and sizeArray, because the loops read them at
       // those indexes.
       String[] materialArray = {"Leather","Re-enforced Leather","Iron Chain","Steel Chain","Iron Plate","Steel Plate"};
       double[] materialWeightArray = { 1, 1.3, 2.5, 4.5, 4.5, 6};
       double[] sizeWeightArray = { 1.00, 2.00, 3.00, 4.00};
       double[] materialValueArray = { 1, 1.1, 2, 3, 5, 6};
       double[] sizeValueArray = { 1, 1.75, 2.50, 3.30 };
       // Each row is a material and each column one of the four protection values. A slot's base
       // protection is multiplied column by column by the material's row, so the zero in the
       // Leather row gives every Leather piece a 0 in the fourth value.
       double[][] protectionFactorArray = {{1.0,1.0,1.0,0.0},
                                           {1.5,1.5,1.2,1.0},
                                           {2.0,3.0,2.0,2.0},
                                           {2.3,3.5,2.75,3.0},
                                           {3.0,3.2,3.5,4.0},
                                           {3.5,4.5,4.5,5.0}};
       int[] materialRequirementArray = {1, 2, 10, 50, 20, 75 };
       int[] sizeRequirementArray = {1,2,10,20 };

       String[] sizeArray = {"Small","Medium","Large","Extra Large"};
       double valueFactor=0;
       // An empty advantage that is cloned for every item, so each item gets its own advantage
       // object rather than one shared instance.
       WeightedAdvantage myAdvantage = new WeightedAdvantage( new Vector(), new Vector());

// Equipment Locations for Helmet
       Vector equipLocsHelmet = new Vector();
       equipLocsHelmet.addElement(new Integer(ItemMod.ARMORHEAD));

// Helmet Base Protection
       double[] protectionHelmet = new double[4];
       protectionHelmet[0] = 5;
       protectionHelmet[1] = 5;
       protectionHelmet[2] = 5;
       protectionHelmet[3] = 0.5;

// Weight Factor for Helmet
       double weightFactor = 1.5;
// Value Factor for Helmet
       double vFactor = 1.0;
// Acceptable Number of Helmet in a level bracket
       int acceptNumberHelmet = 20;

// Item IDs run on from Long.MIN_VALUE across all armor types
       int armorInt = 0;
       // Outer loop over sizes and inner loop over materials, so IDs rise material-first within
       // each size. The ten slots and the shield use 10*24 + 12 = 252 consecutive IDs, from
       // Long.MIN_VALUE to Long.MIN_VALUE+251.
       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              // Math.rint rounds halves to the even neighbour. For a Large Steel Chain Helmet
              // (i=2, j=3) this gives rint(5*2.3)=12, rint(5*3.5)=18, rint(5*2.75)=14 and
              // rint(0.5*3.0)=2.
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionHelmet[k]*protectionFactorArray[j][k]);

              // The arguments fill the constructor in its declared order: the rounded weight goes
              // to itemWeight, the vFactor product to itemVolume, i to itemSize, 0 to itemValue
              // and j*8 to itemRequiredLevel. For a Large Steel Chain Helmet that is weight
              // rint(1.5*4.5*3)=20, volume rint(1*3*2.5)=8 and required level 24. The same
              // equipLocsHelmet Vector instance is passed to all 24 helmets.
              armorHelmet[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Helmet"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsHelmet,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i, 0,j*8);
          }
       }
// Body Armor Equipment Loc
       Vector equipLocsBody = new Vector();
       equipLocsBody.addElement( new Integer(ItemMod.ARMORBODY));

// Base Protection Matrix for Body Armor
       double[] protectionBody = new double[4];
       // For example, a Small Steel Plate Breast-Plate (i=0, j=5) gets protection 35, 45, 45 and
       // 15, weight rint(6*6*1)=36 and volume argument rint(3*6*1)=18.
       protectionBody[0] = 10;
       protectionBody[1] = 10;
       protectionBody[2] = 10;
       protectionBody[3] = 3;

// Weight and Value Factors
       weightFactor = 6;
       vFactor      = 3;
       acceptNumberHelmet = 50;

       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionBody[k]*protectionFactorArray[j][k]);

              // Uses the same indexing and argument order as the helmet loop, reusing the
              // weightFactor and vFactor that were reassigned just above.
              armorBody[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Breast-Plate"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsBody,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i,0,j*8);
          }
       }

// Shoulders Equipment Loc
       Vector equipLocsShoulders = new Vector();
       equipLocsShoulders.addElement( new Integer(ItemMod.ARMORSHOULDERS));

// Base Protection Matrix for Shoulder Pads
       double[] protectionShoulders = new double[4];
       // Shoulders, vambraces, gauntlets, greaves and boots repeat the helmet pattern and differ
       // only in these base values, the two factors and the name suffix.
       protectionShoulders[0] = 5;
       protectionShoulders[1] = 5;
       protectionShoulders[2] = 5;
       protectionShoulders[3] = 0.7;

// Weight and Value Factors
       weightFactor = 2.5;
       vFactor      = 1.5;
       acceptNumberHelmet = 20;

       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionShoulders[k]*protectionFactorArray[j][k]);

              // weightFactor 2.5 and vFactor 1.5 apply here. A Medium Iron Chain pair (i=1, j=2)
              // weighs rint(2.5*2.5*2)=13 and gets volume argument rint(1.5*2*1.75)=5.
              armorShoulders[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Shoulder Pads"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsShoulders,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i,0,j*8);
          }
       }

// Left Arm Equipment Loc
       Vector equipLocsLeftArm = new Vector();
       equipLocsLeftArm.addElement( new Integer(ItemMod.ARMORLEFTARM));

// Base Protection Matrix for Left Vambrace
       double[] protectionLeftArm = new double[4];
       protectionLeftArm[0] = 5;
       protectionLeftArm[1] = 5;
       protectionLeftArm[2] = 5;
       protectionLeftArm[3] = 0.7;

// Weight and Value Factors
       weightFactor = 2.2;
       vFactor      = 1.5;
       acceptNumberHelmet = 25;

       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionLeftArm[k]*protectionFactorArray[j][k]);

              // Left and right vambraces share the same numbers, so matching indexes in
              // armorLeftArm and armorRightArm differ only in name, ID and equip location.
              armorLeftArm[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Left Vambrace"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsLeftArm,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i,0,j*8);
         }
       }

// Right Arm Equipment Loc
       Vector equipLocsRightArm = new Vector();
       equipLocsRightArm.addElement( new Integer(ItemMod.ARMORRIGHTARM));

// Base Protection Matrix for Right Vambrace
       double[] protectionRightArm = new double[4];
       protectionRightArm[0] = 5;
       protectionRightArm[1] = 5;
       protectionRightArm[2] = 5;
       protectionRightArm[3] = 0.7;

// Weight and Value Factors
       weightFactor = 2.2;
       vFactor      = 1.5;
       acceptNumberHelmet = 25;

       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionRightArm[k]*protectionFactorArray[j][k]);

              armorRightArm[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Right Vambrace"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsRightArm,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i,0,j*8);
          }
       }

// Left Hand Equipment Loc
       Vector equipLocsLeftHand = new Vector();
       equipLocsLeftHand.addElement( new Integer(ItemMod.ARMORLEFTHAND));

// Base Protection Matrix for Left Gauntlet
       double[] protectionLeftHand = new double[4];
       // Gauntlets use half the helmet's base for the first three values. For Small Leather,
       // rint(2.5*1.0) gives 2 because 2.5 rounds to the even 2.
       protectionLeftHand[0] = 2.5;
       protectionLeftHand[1] = 2.5;
       protectionLeftHand[2] = 2.5;
       protectionLeftHand[3] = 0.4;

// Weight and Value Factors
       weightFactor = 1.2;
       vFactor      = 1.0;
       acceptNumberHelmet = 10;

       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionLeftHand[k]*protectionFactorArray[j][k]);

              armorLeftHand[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Left Gauntlet"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsLeftHand,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i,0,j*8);
          }
       }

// Right Hand Equipment Loc
       Vector equipLocsRightHand = new Vector();
       equipLocsRightHand.addElement( new Integer(ItemMod.ARMORRIGHTHAND));

// Base Protection Matrix for Right Gauntlet
       double[] protectionRightHand = new double[4];
       protectionRightHand[0] = 2.5;
       protectionRightHand[1] = 2.5;
       protectionRightHand[2] = 2.5;
       protectionRightHand[3] = 0.4;

// Weight and Value Factors
       weightFactor = 1.2;
       vFactor      = 1.0;
       acceptNumberHelmet = 10;

       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionRightHand[k]*protectionFactorArray[j][k]);

              armorRightHand[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Right Gauntlet"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsRightHand,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i,0,j*8);
          }
       }

// Legs Equipment Loc
       Vector equipLocsLegs = new Vector();
       equipLocsLegs.addElement( new Integer(ItemMod.ARMORLEGS));

// Base Protection Matrix for Greaves
       double[] protectionLegs = new double[4];
       // For Extra Large Steel Plate Greaves (i=3, j=5) this gives protection 21, 27, 27 and 5,
       // and weight rint(4*6*4)=96.
       protectionLegs[0] = 6;
       protectionLegs[1] = 6;
       protectionLegs[2] = 6;
       protectionLegs[3] = 1;

// Weight and Value Factors
       weightFactor = 4;
       vFactor      = 2.5;
       acceptNumberHelmet = 30;

       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionLegs[k]*protectionFactorArray[j][k]);

              armorLegs[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Greaves"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsLegs,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i,0,j*8);
          }
       }

// Left Foot Equipment Loc
       Vector equipLocsLeftFoot = new Vector();
       equipLocsLeftFoot.addElement( new Integer(ItemMod.ARMORLEFTFOOT));

// Base Protection Matrix for Left Boot
       double[] protectionLeftFoot = new double[4];
       // Boots share the gauntlets' first three base values but have a higher fourth one, 0.6
       // against 0.4.
       protectionLeftFoot[0] = 2.5;
       protectionLeftFoot[1] = 2.5;
       protectionLeftFoot[2] = 2.5;
       protectionLeftFoot[3] = 0.6;

// Weight and Value Factors
       weightFactor = 1.2;
       vFactor      = 1.0;
       acceptNumberHelmet = 10;

       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionLeftFoot[k]*protectionFactorArray[j][k]);

              armorLeftFoot[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Left Boot"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsLeftFoot,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i,0,j*8);
          }
       }

// Right Foot Equipment Loc
       Vector equipLocsRightFoot = new Vector();
       equipLocsRightFoot.addElement( new Integer(ItemMod.ARMORRIGHTFOOT));

// Base Protection Matrix for Right Boot
       double[] protectionRightFoot = new double[4];
       protectionRightFoot[0] = 2.5;
       protectionRightFoot[1] = 2.5;
       protectionRightFoot[2] = 2.5;
       protectionRightFoot[3] = 0.6;

// Weight and Value Factors
       weightFactor = 1.2;
       vFactor      = 1.0;
       acceptNumberHelmet = 10;

       for (int i=0;i<sizeArray.length;i++) {
          for (int j=0;j<materialArray.length;j++) {
              int[] myProtectionStrength = new int[4];
              for (int k=0;k<myProtectionStrength.length;k++)
                 myProtectionStrength[k] = (int)Math.rint(protectionRightFoot[k]*protectionFactorArray[j][k]);

              armorRightFoot[i*6+j] =  new ABArmor( myProtectionStrength,
                                                          String.valueOf(sizeArray[i]+" "+materialArray[j]+" Right Boot"),
                                                          Long.MIN_VALUE+(armorInt++),
                                                          equipLocsRightFoot,
                                                          (int)Math.rint(weightFactor*materialWeightArray[j]*sizeWeightArray[i]),
                                                          (int)Math.rint(vFactor*materialValueArray[j]*sizeValueArray[i]),
                                                          (WeightedAdvantage)myAdvantage.clone(),i,0,j*8);
          }
       }

// Shield Equipment Loc
       Vector equipLocsShield = new Vector();
       equipLocsShield.addElement( new Integer(ItemMod.HOLDINGLEFT));

// Base Protection Matrix for Shield
       double[] protectionShield = new double[4];
       // The zero fourth value makes every shield's fourth protection value 0, whatever the
       // material row.
       protectionShield[0] = 30;
       protectionShield[1] = 30;
       protectionShield[2] = 30;
       protectionShield[3] = 0;

// Weight and Value Factors
       weightFactor = 4;
       vFactor      = 2.5;
       acceptNumberHelmet = 30;

       // Each size makes exactly three shields, so this loop needs no material loop. The final
       // argument is the required level: 0, 20 and 40 for the three materials.
       for (int i=0;i<sizeArray.length;i++) {
         int[] myProtectionStrength = new int[4];
         for (int k=0;k<myProtectionStrength.length;k++)
            myProtectionStrength[k] = (int)Math.rint(protectionShield[k]*protectionFactorArray[1][k]);

         // Uses material row 1 (Re-enforced Leather). For a Large shield this gives protection
         // rint(30*1.5)=45, 45, 36 and 0.
         armorShield[i*3] =  new ABArmor( myProtectionStrength,
                                                    String.valueOf(sizeArray[i]+" "+materialArray[1]+" Shield"),
                                                    Long.MIN_VALUE+(armorInt++),
                                                    equipLocsShield,
                                                    (int)Math.rint(weightFactor*materialWeightArray[1]*sizeWeightArray[i]),
                                                    (int)Math.rint(vFactor*materialValueArray[1]*sizeValueArray[i]),
                                                    (WeightedAdvantage)myAdvantage.clone(),i,0,0);

         myProtectionStrength = new int[4];
         for (int k=0;k<myProtectionStrength.length;k++)
            myProtectionStrength[k] = (int)Math.rint(protectionShield[k]*protectionFactorArray[4][k]);

         // Uses material row 4 (Iron Plate). For a Large shield this gives protection 90, 96, 105
         // and 0, weight rint(4*4.5*3)=54 and volume argument rint(2.5*5*2.5)=31.
         armorShield[i*3+1] =  new ABArmor( myProtectionStrength,
                                                    String.valueOf(sizeArray[i]+" "+materialArray[4]+" Shield"),
                                                    Long.MIN_VALUE+(armorInt++),
                                                    equipLocsShield,
                                                    (int)Math.rint(weightFactor*materialWeightArray[4]*sizeWeightArray[i]),
                                                    (int)Math.rint(vFactor*materialValueArray[4]*sizeValueArray[i]),
                                                    (WeightedAdvantage)myAdvantage.clone(),i,0,20);

         myProtectionStrength = new int[4];
         for (int k=0;k<myProtectionStrength.length;k++)
            myProtectionStrength[k] = (int)Math.rint(protectionShield[k]*protectionFactorArray[5][k]);

         // Uses material row 5 (Steel Plate), stored at the last of the three slots for this size.
         armorShield[i*3+2] =  new ABArmor( myProtectionStrength,
                                                    String.valueOf(sizeArray[i]+" "+materialArray[5]+" Shield"),
                                                    Long.MIN_VALUE+(armorInt++),
                                                    equipLocsShield,
                                                    (int)Math.rint(weightFactor*materialWeightArray[5]*sizeWeightArray[i]),
                                                    (int)Math.rint(vFactor*materialValueArray[5]*sizeValueArray[i]),
                                                    (WeightedAdvantage)myAdvantage.clone(),i,0,40);
       }

    }

  /**
   * Empty armor used as the fallback by both generators; its protectStrength stays the zero-length
   * array.
   */
  public ABArmor(){
    itemType = new Integer( ItemMod.ITEM_TYPE_ARMOR);
  }

  /**
   * The superclass takes every field except protectStrength. itemType is set afterwards so that it
   * always marks the item as armor.
   */
  public ABArmor( int[] protectStrength,String itemName,long itemID, Vector equipLocs,int itemWeight,int itemVolume,WeightedAdvantage advantageMod,int itemSize,int itemValue,int itemRequiredLevel) {
      super(itemName,itemID,equipLocs,itemWeight,itemVolume,advantageMod,itemSize,itemValue,itemRequiredLevel);
      itemType = new Integer( ItemMod.ITEM_TYPE_ARMOR);
      this.protectStrength = protectStrength;
  }

  /**
   * Returns the stored array itself, so a caller that writes into it changes this armor's
   * protection.
   */
  public int[] getProtectStrength(){ return protectStrength; }
  /**
   * Stores the given reference without copying it.
   */
  public void setProtectStrength( int[] protectStrength){ this.protectStrength = protectStrength; }

  /**
   * Picks a random slot, size and material and returns a clone of the matching template, leaving
   * the shared static arrays unchanged.
   */
  public static ABArmor generateArmor( int itemRequiredLevel) {

      // Integer division makes the size range grow by one every ten levels. At level 25, 25/10-1 =
      // 1, so rint(random*1) gives 0 or 1. Below level 10 the factor is -1, so the result is 0 or
      // -1.
      int size = (int)Math.rint( Math.random()*(new Integer( (int)(itemRequiredLevel/10)-1).doubleValue()));
      // Clamps the negative results that levels below 10 produce, and caps the size at the largest
      // size constant.
      if (size<0) size = 0;
      if (size>ItemMod.SIZEEXTRALARGE)
         size = ItemMod.SIZEEXTRALARGE;

      // rint(10*random) yields 0 to 10, with 0 and 10 each half as likely as the values between.
      // That value is matched against the slot constants, and anything unmatched falls through to
      // the empty armor at the end.
      int myInt  = (int)Math.rint( 10*Math.random() );

      if (myInt==ItemMod.ARMORHEAD) {
         // rint(random*5) covers every material 0..5. Values 0 and 5 each come up with probability
         // 0.1, and 1 to 4 each with probability 0.2.
         int materialInt = (int)Math.rint( Math.random()*5 );
         return (ABArmor)armorHelmet[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORBODY) {
          int materialInt = (int)Math.rint( Math.random()*5 );
          return (ABArmor)armorBody[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORSHOULDERS) {
          int materialInt = (int)Math.rint( Math.random()*5 );
          return (ABArmor)armorShoulders[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORLEFTARM) {
          int materialInt = (int)Math.rint( Math.random()*5 );
          return (ABArmor)armorLeftArm[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORRIGHTARM) {
          int materialInt = (int)Math.rint( Math.random()*5 );
          return (ABArmor)armorRightArm[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORLEFTHAND) {
          int materialInt = (int)Math.rint( Math.random()*5 );
          return (ABArmor)armorLeftHand[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORRIGHTHAND) {
          int materialInt = (int)Math.rint( Math.random()*5 );
          return (ABArmor)armorRightHand[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORLEGS) {
          int materialInt = (int)Math.rint( Math.random()*5 );
          return (ABArmor)armorLegs[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORLEFTFOOT) {
          int materialInt = (int)Math.rint( Math.random()*5 );
          return (ABArmor)armorLeftFoot[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORRIGHTFOOT) {
          int materialInt = (int)Math.rint( Math.random()*5 );
          return (ABArmor)armorRightFoot[size*6+materialInt].clone();
      } else if (myInt==ItemMod.HOLDINGLEFT) {
          // Shields use 3 materials, so rint(random*2) gives 0..2 and the index is size*3 rather
          // than size*6.
          int materialInt = (int)Math.rint( Math.random()*2 );
          return (ABArmor)armorShield[size*3+materialInt].clone();
      } else {
          // Returned when the random value matches no slot constant.
          return new ABArmor();
      }
  }

  /**
   * Same lookup as generateArmor, but the caller chooses the slot and size and the level sets the
   * highest material. Size is only capped from above here.
   */
  public static ABArmor generateArmorC( int itemRequiredLevel, int myInt,int size) {
     if (size>ItemMod.SIZEEXTRALARGE)
        size = ItemMod.SIZEEXTRALARGE;
    double itemMaterial = 1;
    // Adds one material tier for each step of 5 past 15. Level 15 or below stays at 1 (Leather
    // only), level 16 gives 2, and level 30 gives 4 because i takes the values 15, 20 and 25.
    for (int i=15;i<itemRequiredLevel;i+=5)
      itemMaterial+=1;
    if (itemMaterial>6)
      itemMaterial = 6;

      if (myInt==ItemMod.ARMORHEAD) {
         // rint(random*(itemMaterial-1)) ranges from 0 to itemMaterial-1. With itemMaterial 1 it
         // is always 0, and with 4 it is 0..3, with the two ends half as likely as the middle
         // values.
         int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
         return (ABArmor)armorHelmet[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORBODY) {
          int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
          return (ABArmor)armorBody[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORSHOULDERS) {
          int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
          return (ABArmor)armorShoulders[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORLEFTARM) {
          int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
          return (ABArmor)armorLeftArm[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORRIGHTARM) {
          int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
          return (ABArmor)armorRightArm[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORLEFTHAND) {
          int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
          return (ABArmor)armorLeftHand[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORRIGHTHAND) {
          int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
          return (ABArmor)armorRightHand[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORLEGS) {
          int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
          return (ABArmor)armorLegs[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORLEFTFOOT) {
          int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
          return (ABArmor)armorLeftFoot[size*6+materialInt].clone();
      } else if (myInt==ItemMod.ARMORRIGHTFOOT) {
          int materialInt = (int)Math.rint( Math.random()*(itemMaterial-1));
          return (ABArmor)armorRightFoot[size*6+materialInt].clone();
      } else if (myInt==ItemMod.HOLDINGLEFT) {
          // Always returns the Re-enforced Leather shield of the requested size, whatever the
          // level.
          int materialInt = 0;
          return (ABArmor)armorShield[size*3+materialInt].clone();
      } else {
          return new ABArmor();
      }
  }

    /**
     * Changes the given armor in place. It should be given a clone from a generator, so that the
     * catalogue templates stay unchanged. A single random draw myR is tested against falling
     * thresholds, and each threshold passed adds 2 to the resistance. The method stops at the
     * first failed test or at the first level gate the armor does not clear. At level 10 or below
     * nothing is added.
     */
    public static void randomMagicalProperties( ABArmor myArmor, int itemRequiredLevel) {
      // Drawn only once. Every later threshold is smaller than the one before, so passing a deeper
      // test implies having passed all earlier ones.
      double myR = Math.random();
      double levelF = new Integer(itemRequiredLevel).doubleValue();
      int isMagical=-1;
      int randomX=0;

      // Resist to All Physical Damage
      if (itemRequiredLevel>10) {
         // Fails for most draws. At level 25 only myR < 0.01+25/500 = 0.06 goes on, and all other
         // draws return with no resistance added.
         if (!(myR<0.01+(levelF/500)))
            return;
         final int PIERCEADX = AdvantageMod.ARMORPIERCEAD;
         final int SLASHADX = AdvantageMod.ARMORSLASHAD;
         final int BASHADX = AdvantageMod.ARMORBASHAD;
         // The first tier grants 2 to each of pierce, slash and bash.
         randomX+=2;

         if (itemRequiredLevel>20) {
            // At level 25 the threshold is 0.01+0.025 = 0.035. A draw in [0.035, 0.06) keeps 2 and
            // returns here, while a draw below 0.035 moves on to 4.
            if (!(myR<0.01+(levelF/1000))) {
               AdvantageMod myAdvMod1 = new AdvantageMod( new Integer(PIERCEADX),new Integer(randomX));
               AdvantageMod myAdvMod2 = new AdvantageMod( new Integer(SLASHADX),new Integer(randomX));
               AdvantageMod myAdvMod3 = new AdvantageMod( new Integer(BASHADX),new Integer(randomX));
               myArmor.advantageMod.advantageVec.addElement( myAdvMod1);
               myArmor.advantageMod.advantageVec.addElement( myAdvMod2);
               myArmor.advantageMod.advantageVec.addElement( myAdvMod3);
               myArmor.advantageMod.recalculate();
               return;
            }
            // Only the draws that pass this threshold reach the value 4. Armor at level 30 or
            // below then takes it through the else branch further down.
            randomX+=2;

            if (itemRequiredLevel>30) {
               // At level 50 the thresholds run 0.11, 0.06, 0.03, 0.006, and finally 0.0005 for
               // the extra +2 below.
               if (!(myR<0.005+(levelF/2000))) {
                  AdvantageMod myAdvMod1 = new AdvantageMod( new Integer(PIERCEADX),new Integer(randomX));
                  AdvantageMod myAdvMod2 = new AdvantageMod( new Integer(SLASHADX),new Integer(randomX));
                  AdvantageMod myAdvMod3 = new AdvantageMod( new Integer(BASHADX),new Integer(randomX));
                  myArmor.advantageMod.advantageVec.addElement( myAdvMod1);
                  myArmor.advantageMod.advantageVec.addElement( myAdvMod2);
                  myArmor.advantageMod.advantageVec.addElement( myAdvMod3);
                  myArmor.advantageMod.recalculate();
                  return;
               }
               randomX+=2;

               if (itemRequiredLevel>40) {
                  // A draw below this bound goes on to 8.
                  if (!(myR<0.001+(levelF/10000))) {
                     AdvantageMod myAdvMod1 = new AdvantageMod( new Integer(PIERCEADX),new Integer(randomX));
                     AdvantageMod myAdvMod2 = new AdvantageMod( new Integer(SLASHADX),new Integer(randomX));
                     AdvantageMod myAdvMod3 = new AdvantageMod( new Integer(BASHADX),new Integer(randomX));
                     myArmor.advantageMod.advantageVec.addElement( myAdvMod1);
                     myArmor.advantageMod.advantageVec.addElement( myAdvMod2);
                     myArmor.advantageMod.advantageVec.addElement( myAdvMod3);
                     myArmor.advantageMod.recalculate();
                     return;
                  }
                  randomX+=2;

                  // The deepest tier. At level 50, myR < 0.0005 raises the resistance to 10, the
                  // highest value this method can grant.
                  if (myR<levelF/100000) {
                     randomX+=2;
                  }
                  AdvantageMod myAdvMod1 = new AdvantageMod( new Integer(PIERCEADX),new Integer(randomX));
                  AdvantageMod myAdvMod2 = new AdvantageMod( new Integer(SLASHADX),new Integer(randomX));
                  AdvantageMod myAdvMod3 = new AdvantageMod( new Integer(BASHADX),new Integer(randomX));
                  myArmor.advantageMod.advantageVec.addElement( myAdvMod1);
                  myArmor.advantageMod.advantageVec.addElement( myAdvMod2);
                  myArmor.advantageMod.advantageVec.addElement( myAdvMod3);
                  myArmor.advantageMod.recalculate();
               } else {
                  // Reached when the level stops the chain before a threshold is missed, for
                  // example level 35 with a draw below 0.0225, which keeps randomX at 6.
                  addPhysicalResist(myArmor, randomX);
               }
            } else {
               addPhysicalResist(myArmor, randomX);
            }
         } else {
            addPhysicalResist(myArmor, randomX);
         }
      }

   }

   /**
    * Adds one AdvantageMod each for pierce, slash and bash, all at the same value, then calls
    * recalculate so that the WeightedAdvantage reflects the new entries.
    */
   private static void addPhysicalResist( ABArmor myArmor, int randomX) {
      myArmor.advantageMod.advantageVec.addElement( new AdvantageMod( new Integer(AdvantageMod.ARMORPIERCEAD),new Integer(randomX)));
      myArmor.advantageMod.advantageVec.addElement( new AdvantageMod( new Integer(AdvantageMod.ARMORSLASHAD),new Integer(randomX)));
      myArmor.advantageMod.advantageVec.addElement( new AdvantageMod( new Integer(AdvantageMod.ARMORBASHAD),new Integer(randomX)));
      myArmor.advantageMod.recalculate();
   }

   /**
    * Scales the input by a random factor in [0.25, 1.0) and rounds it. For example, 40 becomes a
    * value from 10 to 40.
    */
   public static int randomizeArmor( int itemArmor) {
      double levelF = new Integer(itemArmor).doubleValue();
      int randomI=-1;
      randomI = (int)Math.rint(levelF*(Math.random()*.75+.25));
      return randomI;
   }

  /**
   * Builds a copy through the full constructor, which keeps the same itemID, then copies the
   * remaining inherited state through setters or direct fields. The copy gets its own protection
   * array, name string and cloned advantage.
   */
  public Object clone() {
    // Copies element by element, so changing the clone's protection values leaves the template's
    // array unchanged.
    int[] b = new int[protectStrength.length];
    for (int i=0;i<b.length;i++)
      b[i]=((int[])protectStrength)[i];

     // itemWeight, itemVolume, itemSize, itemValue and itemRequiredLevel are read as Integer
     // objects and unboxed here. The equip locations are copied through VectorClone.cloneV.
     ABArmor c = new ABArmor( b,String.valueOf(itemName),itemID.longValue(),VectorClone.cloneV(equipLocs),itemWeight.intValue(),itemVolume.intValue(),(WeightedAdvantage)advantageMod.clone(),itemSize.intValue(),itemValue.intValue(),itemRequiredLevel.intValue());
     // Composites and components also go through VectorClone.cloneV. The affect skill, affect
     // spell and questMod are cloned only when they are non-null.
     c.setItemComposites(VectorClone.cloneV(getItemComposites()));
     c.setItemComponents(VectorClone.cloneV(getItemComponents()));
     c.setIsTemporary(isTemporary());
     c.setAffect(getAffect());
     SkillMod mySkillMod = getAffectSkill();
     if (mySkillMod!=null)
        c.setAffectSkill((SkillMod)mySkillMod.clone());
     SpellMod mySpellMod = getAffectSpell();
     if (mySpellMod!=null)
        c.setAffectSpell((SpellMod)mySpellMod.clone());
     c.setAffectCharges(getAffectCharges());
     // questMod is left as the constructor set it when the source has none.
     if (questMod!=null)
        c.questMod = (QuestMod)questMod.clone();

     // The Boolean and Integer wrappers are rebuilt from their values rather than sharing
     // references. itemType is copied after the constructor has already set it to armor.
     c.isQuestB = new Boolean(isQuestB.booleanValue());
     c.itemType = new Integer(itemType.intValue());
     c.isCursed = new Boolean( isCursed.booleanValue());
     c.setIsRandomSpawn(isRandomSpawn());
    return c;
  }

    /**
     * protectStrength is written and read by default serialization. After that the inherited
     * transient state must be rebuilt before the object can be used.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Must follow defaultReadObject, because the rebuild can depend on the fields just read.
        initializeTransients();
    }

    /**
     * ABArmor adds no transient fields of its own, so this only delegates to ItemMod.
     */
    public void initializeTransients(){
       super.initializeTransients();
    }
}
