/*
 * Holds one character's class, level, experience, attack count, skills and spells, plus static
 * per-class skill and spell tables read once from serialized files in a "classes" directory. The
 * static experience methods turn damage, a blocked hit or healing into an award, as a percentage
 * of a health pool that is scaled by the level gap for damage and blocks. levelUp raises the level
 * and appends that level's table entries to the instance vectors. It also adds attacks at listed
 * levels and rolls health and statistic gains under the shared server lock, then saves and pushes
 * the new statistics to the remote side. The Integer experience fields are the serialized state,
 * and the transient int copies must be refreshed from them by initializeClass,
 * initializeTransients or deserialization before use.
 */
package bim.rpg.strategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class ClassMod implements Serializable, Cloneable {

  /**
   * The frame tables have 51 columns, indexes 0 to 50, so 50 is also the highest level levelUp can
   * look up.
   */
  public static int MAXLEVEL = 50;
  /**
   * These class numbers are the row indexes of the frame tables, the health tables and
   * attackNumberIncrease, and the values stored in classI.
   */
  public static int FIGHTER = 0;
  public static int BARBARIAN = 1;
  public static int ARCHER = 2;
  public static int THIEF = 3;
  public static int HEALER = 4;
  public static int ILLUSIONIST = 5;
  public static int CONJURER = 6;
  public static int SORCEROR = 7;
  public static int RANGER = 8;
  /**
   * Ordered to match the class numbers, so className[ARCHER] is "Archer"; getClassName does not
   * read this array.
   */
  public static String[] className = {"Fighter", "Barbarian", "Archer", "Thief", "Healer", "Illusionist", "Conjurer", "Sorceror", "Ranger"};
  static int DODGEMODPERLEVEL = 3;	//increase in dodge modifier per level

  static int EXPERIENCEPERLEVEL = 1000;	//constant multiplier for experience

  static double BELOWDIVISOR = .75; //divisor for experience for being below level

  static double ABOVEMULTIPLIER = 1.25; //multiplier for experience for being above level

  /**
   * The static block fills these tables, and levelUp reads the column for the level just reached.
   */
  public static Vector[][] skillFrameHash = new Vector[9][51]; //[class][levelIndex] = Vector[SkillFrames]

  //contains data for all skills
  public static Vector[][] spellFrameHash = new Vector[9][51]; //[class][levelIndex] = Vector[SkillFrames]

  //contains data for all spells

  //health gained per level: {minimum, maximum}
  static int[] FIGHTERHEALTH = {4, 8};
  static int[] BARBARIANHEALTH = {6, 9};
  static int[] ARCHERHEALTH = {3, 6};
  static int[] THIEFHEALTH = {2, 6};
  static int[] HEALERHEALTH = {2, 5};
  static int[] ILLUSIONISTHEALTH = {1, 4};
  static int[] CONJURERHEALTH = {1, 4};
  static int[] SORCERORHEALTH = {1, 3};
  static int[] RANGERHEALTH = {3, 7};

  static {

  // Every entry starts empty, so a class whose file is missing or unreadable grants nothing.
  for (int c = 0; c < 9; c++) {
    for (int i = 0; i <= 50; i++) {
      skillFrameHash[c][i] = new Vector();
      spellFrameHash[c][i] = new Vector();
    }
  }

  try {
    // The path is relative to the process working directory, so the tables load only when the
    // program starts where the classes folder sits.
    String separator = System.getProperty("file.separator");
    String path = "classes"+separator+"fighter"+separator+"skills",
        fullPath;
    File fileSrc;

    fullPath = path;
    fileSrc = new File(fullPath);

    // Only the fighter skills file is checked. If it is absent, no table is loaded and every entry
    // in both arrays stays empty.
    if (fileSrc.exists()) {

    // Each file must hold exactly 51 serialized Vectors in level order 0 to 50; a file with fewer
    // throws and ends all loading.
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)skillFrameHash[FIGHTER][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"barbarian"+separator+"skills";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)skillFrameHash[BARBARIAN][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"archer"+separator+"skills";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)skillFrameHash[ARCHER][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"thief"+separator+"skills";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)skillFrameHash[THIEF][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"healer"+separator+"skills";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)skillFrameHash[HEALER][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"illusionist"+separator+"skills";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)skillFrameHash[ILLUSIONIST][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"conjurer"+separator+"skills";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)skillFrameHash[CONJURER][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"sorceror"+separator+"skills";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)skillFrameHash[SORCEROR][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"ranger"+separator+"skills";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)skillFrameHash[RANGER][i] = (Vector) in.readObject();
    in.close();

    // Spell files are read only after all nine skills files have loaded, so a skills failure
    // leaves every spell entry empty.
    path = "classes"+separator+"fighter"+separator+"spells";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)spellFrameHash[FIGHTER][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"barbarian"+separator+"spells";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)spellFrameHash[BARBARIAN][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"archer"+separator+"spells";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)spellFrameHash[ARCHER][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"thief"+separator+"spells";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)spellFrameHash[THIEF][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"healer"+separator+"spells";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)spellFrameHash[HEALER][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"illusionist"+separator+"spells";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)spellFrameHash[ILLUSIONIST][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"conjurer"+separator+"spells";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)spellFrameHash[CONJURER][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"sorceror"+separator+"spells";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)spellFrameHash[SORCEROR][i] = (Vector) in.readObject();
    in.close();

    path = "classes"+separator+"ranger"+separator+"spells";
    fullPath = path;
    fileSrc = new File(fullPath);

    in = new ObjectInputStream(new FileInputStream(fileSrc));

    for (int i = 0; i <= 50; i++)spellFrameHash[RANGER][i] = (Vector) in.readObject();
    in.close();

}

} catch (Exception e) {

  // Any missing file or bad read stops loading here. Classes after the failing file keep empty
  // entries, while earlier ones stay loaded.
  e.printStackTrace();

}

}

  /**
   * levelUp appends new entries to these vectors, so they build up a character's skills and spells
   * over its levels.
   */
  public volatile Vector skillVec = new Vector();
  public volatile Vector spellVec = new Vector();
  /**
   * Defaults to 0, the fighter row, until setClassName or the package constructor sets it.
   */
  public volatile Integer classI = new Integer(0);
  /**
   * Stays null with the no-argument constructor, so getLevel, levelUp and clone throw
   * NullPointerException until a level is set.
   */
  public volatile Integer levelI;
  public volatile Integer experienceI = new Integer(0);
  public volatile Integer experienceTN = new Integer(1);

  //experience to next level
  public transient volatile int iexperienceTN = -1;	//pre-process

  /**
   * Both transient copies hold -1 after construction until initializeClass or initializeTransients
   * copies the Integer values in; readObject does this after deserialization.
   */
  public transient volatile int iexperienceI = -1;	//pre-process


  /**
   * Starts at one attack, and levelUp adds one each time a level in attackNumberIncrease is
   * reached.
   */
  volatile Integer numberAttacks = new Integer(1);

  /**
   * levelUp compares each entry with the new level after raising it. For example, a barbarian
   * starting with 1 attack has 2 at level 10, 3 at 30 and 4 at 50.
   */
  static int[][] attackNumberIncrease = {{15, 35}, //fighter increases at 15/35
      {10, 30, 50}, //barbarian 10/30/50

      {25, 40}, //archer 25/40

      {25, 45}, //thief 25/45
      {30, 50}, //healer 30/50
      {30}, //illusionist 30
      {30}, //conjurer 30
      {35}, //sorceror 35
      {20, 40}}; //ranger 20/40

  /**
   * Set from outside only through the package constructor; clone copies it through its own clone
   * method.
   */
  volatile WeightedAdvantage advantageMod = new WeightedAdvantage();

  public ClassMod() {

    super();

  }

  /**
   * Class stays fighter and experience stays at its defaults; only the level is set.
   */
  public ClassMod(int level) {

    super();

    levelI = new Integer(level);

  }

  public ClassMod(int level, int numberAttacks) {

    super();

    levelI = new Integer(level);
    this.numberAttacks = new Integer(numberAttacks);

  }

  /**
   * Used by clone. It derives experience from the level alone, with one full level still to go.
   */
  ClassMod(int classI, int level, int numberAttacks,
           Vector skillVec, Vector spellVec, WeightedAdvantage advantageMod) {

    super();
    //determine experience from level

    this.classI = new Integer(classI);
    this.levelI = new Integer(level);
    // For example, level 4 gives iexperienceI 4000 and iexperienceTN 1000.
    iexperienceI = level * EXPERIENCEPERLEVEL;
    iexperienceTN = EXPERIENCEPERLEVEL;
    experienceI = new Integer(iexperienceI);
    experienceTN = new Integer(iexperienceTN);
    this.numberAttacks = new Integer(numberAttacks);
    this.skillVec = skillVec;
    this.spellVec = spellVec;
    this.advantageMod = advantageMod;

  }

  /**
   * Must run before code reads the int copies, which otherwise stay at -1.
   */
  public void initializeClass() {

    iexperienceI = experienceI.intValue();
    iexperienceTN = experienceTN.intValue();

  }

  /**
   * Builds a fresh array of each element's String.valueOf text, so editing the array leaves
   * skillVec unchanged.
   */
  public String[] getSkills() {

    int skillS = skillVec.size();
    String[] outS = new String[skillS];
    for (int i = 0; i < outS.length; i++)outS[i] = String.valueOf(skillVec.elementAt(i));
    return outS;

  }

  /**
   * Keeps the caller's vector itself, so later changes by either side are shared.
   */
  public void setSkills(Vector skillVec) {

    this.skillVec = null;
    this.skillVec = skillVec;

  }

  public String[] getSpells() {

    int spellS = spellVec.size();
    String[] outS = new String[spellS];
    for (int i = 0; i < outS.length; i++)outS[i] = String.valueOf(spellVec.elementAt(i));
    return outS;

  }

  public void setSpells(Vector spellVec) {

    this.spellVec = null;
    this.spellVec = spellVec;

  }

  /**
   * Any class number outside 0 to 8 falls through every branch and returns the empty string.
   */
  public String getClassName() {

    String outS = "";

    if (classI.intValue() == FIGHTER)outS = "Fighter";
    else if (classI.intValue() == BARBARIAN)outS = "Barbarian";
    else if (classI.intValue() == ARCHER)outS = "Archer";
    else if (classI.intValue() == THIEF)outS = "Thief";
    else if (classI.intValue() == HEALER)outS = "Healer";
    else if (classI.intValue() == ILLUSIONIST)outS = "Illusionist";
    else if (classI.intValue() == CONJURER)outS = "Conjurer";
    else if (classI.intValue() == SORCEROR)outS = "Sorceror";
    else if (classI.intValue() == RANGER)outS = "Ranger";

    return outS;

  }

  public void setClassName(int classI) {

    this.classI = new Integer(classI);

  }

  public int getLevel() {

    return levelI.intValue();
  }

  public int getNumberAttacks() {

    return numberAttacks.intValue();
  }

  public WeightedAdvantage getAdvantage() {

    return (WeightedAdvantage) advantageMod;

  }

  /**
   * The award is the damage dealt as a percentage of the target's maximum health, capped at the
   * target's remaining health. It is raised per level the target is above the attacker, lowered
   * per level it is below, then multiplied by every creature factor whose name matches.
   */
  public static int determineExperience(CharObstacle attacker,
                                        CharObstacle attacked,
                                        int damage) {

    int level1 = ( (ClassMod) attacker.classMod).getLevel();
    int level2 = ( (ClassMod) attacked.classMod).getLevel();

    int attackedValue = ( (StatisticsMod) attacked.statMod).healthNow;
    // Overkill earns nothing extra. For example, 30 damage against a target with 20 health left
    // counts as 20.
    if (damage > attackedValue)damage = attackedValue;
    // For example, 20 damage against a maximum of 40 gives 20 / 40 * 100 = 50 before level
    // scaling.
    attackedValue = (int) Math.rint( (new Integer(damage)).doubleValue() / (new Integer( ( (StatisticsMod) attacked.statMod).healthMax)).
                                    doubleValue() * 100.0);

    //experience is the damage as a percentage of the target's maximum health, scaled by level difference
    if (level1 < level2) {

      double temp = (new Integer(attackedValue)).doubleValue();
      // Each level of gap applies once. For example, 50 at attacker level 3 against level 5 gives
      // 50 * 1.25 * 1.25 = 78.125, rounded to 78; the reverse gap gives 50 * 0.75 * 0.75 = 28.125,
      // rounded to 28.
      for (int i = level1; i < level2; i++)temp *= ABOVEMULTIPLIER;
      attackedValue = (int) Math.rint(temp);

    }
    else if (level1 > level2) {

      double temp = (new Integer(attackedValue)).doubleValue();
      for (int i = level2; i < level1; i++)temp *= BELOWDIVISOR;
      attackedValue = (int) Math.rint(temp);

    }

    // The shared factor list is read under the server-wide lock so it cannot change during the
    // loop.
    synchronized (TServeReceive.syncAll) {

      //apply creature-specific experience factors
      Vector vecFactors = TServeReceive.vecCreatureExperienceFactors;

      CreatureExperienceFactor factor;
      for (int i = 0; i < vecFactors.size(); i++) {

        factor = (CreatureExperienceFactor) vecFactors.elementAt(i);

        String creatureS = factor.getName();
        // This is a substring test on the target's race name. Several matching factors all apply
        // in turn, each with its own rounding; for example, 28 with factor 2 becomes 56.
        if ( ((RaceMod) attacked.raceMod).nameS.indexOf(creatureS) != -1) {

          attackedValue = (int) Math.rint(attackedValue * factor.getFactor());

        }

      }

    }

    return attackedValue;

  }

  /**
   * Scales by level gap like determineExperience but uses the attacker's own health pool and
   * applies no creature factors.
   */
  public static int determineExperienceBlock(CharObstacle attacker,
                                             CharObstacle attacked,
                                             int damage) {

    int level1 = ( (ClassMod) attacker.classMod).getLevel();
    int level2 = ( (ClassMod) attacked.classMod).getLevel();

    // The blocked amount is capped by the attacker's current health and measured against the
    // attacker's maximum health.
    int attackedValue = ( (StatisticsMod) attacker.statMod).healthNow;
    if (damage > attackedValue)damage = attackedValue;
    attackedValue = (int) Math.rint( (new Integer(damage)).doubleValue() / (new Integer( ( (StatisticsMod) attacker.statMod).healthMax)).
                                    doubleValue() * 100.0);

    if (level1 < level2) {

      double temp = (new Integer(attackedValue)).doubleValue();
      for (int i = level1; i < level2; i++)temp *= ABOVEMULTIPLIER;
      attackedValue = (int) Math.rint(temp);

    }
    else if (level1 > level2) {

      double temp = (new Integer(attackedValue)).doubleValue();
      for (int i = level2; i < level1; i++)temp *= BELOWDIVISOR;
      attackedValue = (int) Math.rint(temp);

    }

    return attackedValue;

  }

  /**
   * No level scaling or creature factors apply, so the award is the healing that actually restores
   * health, as a percentage of the target's maximum.
   */
  public static int determineExperienceHeal(CharObstacle attacker,
                                            CharObstacle attacked,
                                            int damage) {

    //damage = healing here
    int level1 = ( (ClassMod) attacker.classMod).getLevel();
    int level2 = ( (ClassMod) attacked.classMod).getLevel();

    int health1 = ( (StatisticsMod) attacked.statMod).healthNow;
    int health2 = ( (StatisticsMod) attacked.statMod).healthMax;

    // Healing past full health counts for nothing. For example, with 30 of 40 health, 25 healing
    // is cut to 10, giving 25; a target at full health gives 0.
    if (damage > (health2 - health1))damage = health2 - health1;
    int attackedValue = (int) Math.rint( (new Integer(damage)).doubleValue() / (new Integer(health2)).
                                        doubleValue() * 100.0);

    return attackedValue;

  }

  /**
   * Changes the character under the server lock, then saves and notifies the remote side after
   * releasing it.
   */
  public static void levelUp(CharObstacle attacker) {

    String messageS = "You gained a new level!!!\n"
        + "Your expertise advancement is:\n";

    synchronized (TServeReceive.syncAll) {

      // The level rises before the table lookup, so the entries granted are those of the new
      // level; a new level above 50 is outside the tables and throws.
      attacker.classMod.levelI = new Integer(attacker.classMod.levelI.intValue() + 1);
      int level = attacker.classMod.levelI.intValue();
      int attackerClass = attacker.classMod.classI.intValue();
      Vector tempSkills = skillFrameHash[attackerClass][level],
          tempSpells = spellFrameHash[attackerClass][level];
      for (int i = 0; i < tempSkills.size(); i++)attacker.classMod.skillVec.addElement(tempSkills.elementAt(i));
      for (int i = 0; i < tempSpells.size(); i++)attacker.classMod.spellVec.addElement(tempSpells.elementAt(i));

      //improve health

      int initHealth = -1;

      double powerIncrease = 0;
      // Indexes 0 to 6 hold strength, dexterity, vitality, resilience, wisdom, intelligence and
      // luck, matching the rolls below.
      int[] statisticsInt = attacker.statMod.getStatisticsBase();

      for (int i = 0; i < attackNumberIncrease[attackerClass].length; i++) {

        if (attackNumberIncrease[attackerClass][i] == level) {

          attacker.classMod.numberAttacks = new Integer(attacker.classMod.numberAttacks.intValue() + 1);

        }

      }

      // powerIncrease stays 0, so each statistic has an 85 percent chance of gaining one point.
      double strengthNumber = .85 + new Double(powerIncrease).doubleValue();
      double dexterityNumber = .85 + new Double(powerIncrease).doubleValue();
      double vitalityNumber = .85 + new Double(powerIncrease).doubleValue();
      double resilienceNumber = .85 + new Double(powerIncrease).doubleValue();
      double wisdomNumber = .85 + new Double(powerIncrease).doubleValue();
      double intelligenceNumber = .85 + new Double(powerIncrease).doubleValue();
      double luckNumber = .85 + new Double(powerIncrease).doubleValue();

      // The roll is min + random * (max - min), rounded. For example, fighter with random 0.6
      // gives 4 + 2.4 = 6.4, so 6 health; the two end values are half as likely as the inner ones
      // because of rounding.
      if (attackerClass == FIGHTER) {

        int adjust = FIGHTERHEALTH[1] - FIGHTERHEALTH[0];
        initHealth = (int) Math.rint(Math.random() * (new Integer(adjust)).doubleValue() +
                                     (new Integer(FIGHTERHEALTH[0])).doubleValue());

      }
      else if (attackerClass == BARBARIAN) {

        int adjust = BARBARIANHEALTH[1] - BARBARIANHEALTH[0];
        initHealth = (int) Math.rint(Math.random() * (new Integer(adjust)).doubleValue() +
                                     (new Integer(BARBARIANHEALTH[0])).doubleValue());

      }
      else if (attackerClass == ARCHER) {

        int adjust = ARCHERHEALTH[1] - ARCHERHEALTH[0];
        initHealth = (int) Math.rint(Math.random() * (new Integer(adjust)).doubleValue() +
                                     (new Integer(ARCHERHEALTH[0])).doubleValue());

      }
      else if (attackerClass == THIEF) {

        int adjust = THIEFHEALTH[1] - THIEFHEALTH[0];
        initHealth = (int) Math.rint(Math.random() * (new Integer(adjust)).doubleValue() +
                                     (new Integer(THIEFHEALTH[0])).doubleValue());

      }
      else if (attackerClass == HEALER) {

        int adjust = HEALERHEALTH[1] - HEALERHEALTH[0];
        initHealth = (int) Math.rint(Math.random() * (new Integer(adjust)).doubleValue() +
                                     (new Integer(HEALERHEALTH[0])).doubleValue());

      }
      else if (attackerClass == ILLUSIONIST) {

        int adjust = ILLUSIONISTHEALTH[1] - ILLUSIONISTHEALTH[0];
        initHealth = (int) Math.rint(Math.random() * (new Integer(adjust)).doubleValue() +

                                     (new Integer(ILLUSIONISTHEALTH[0])).doubleValue());

      }
      else if (attackerClass == CONJURER) {

        int adjust = CONJURERHEALTH[1] - CONJURERHEALTH[0];
        initHealth = (int) Math.rint(Math.random() * (new Integer(adjust)).doubleValue() +
                                     (new Integer(CONJURERHEALTH[0])).doubleValue());

      }
      else if (attackerClass == SORCEROR) {

        int adjust = SORCERORHEALTH[1] - SORCERORHEALTH[0];
        initHealth = (int) Math.rint(Math.random() * (new Integer(adjust)).doubleValue() +
                                     (new Integer(SORCERORHEALTH[0])).doubleValue());

      }
      else if (attackerClass == RANGER) {

        int adjust = RANGERHEALTH[1] - RANGERHEALTH[0];
        initHealth = (int) Math.rint(Math.random() * (new Integer(adjust)).doubleValue() +
                                     (new Integer(RANGERHEALTH[0])).doubleValue());

      }

      if (Math.random() < strengthNumber) {

        statisticsInt[0]++;
        messageS += "  STRENGTH!!\n";

      }

      if (Math.random() < dexterityNumber) {

        statisticsInt[1]++;
        messageS += "  DEXTERITY!!\n";

      }

      if (Math.random() < vitalityNumber) {

        statisticsInt[2]++;
        messageS += "  VITALITY!!\n";

      }

      if (Math.random() < resilienceNumber) {

        statisticsInt[3]++;
        messageS += "  RESILIENCE!!\n";

      }

      if (Math.random() < wisdomNumber) {

        statisticsInt[4]++;
        messageS += "  WISDOM!!\n";

      }

      if (Math.random() < intelligenceNumber) {

        statisticsInt[5]++;
        messageS += "  INTELLIGENCE!!\n";

      }

      if (Math.random() < luckNumber) {

        statisticsInt[6]++;
        messageS += "  LUCK!!\n";

      }

      // The vitality bonus uses vitalityNow as it stands before the new base values are stored, so
      // a vitality gain from this level does not count yet; the sum is floored at 1.
      initHealth += StatProperties.vitalityHealth(attacker.statMod.vitalityNow);
      if (initHealth < 1)initHealth = 1;

      messageS += String.valueOf("  Health: "
                                 + String.valueOf(initHealth) + "\n");

      // Current and maximum health both rise by the same amount, so a wounded character keeps the
      // same shortfall.
      attacker.statMod.healthNow += initHealth;
      attacker.statMod.healthI = new Integer(attacker.statMod.healthNow);
      attacker.statMod.healthMax = new Integer(attacker.statMod.healthMax.intValue() +
          initHealth);

      // Strength gain is detected from the message text, and the weight is recomputed from
      // strengthMax before the new base values are written back.
      if (messageS.indexOf("STRENGTH!!") != -1) {

        attacker.raceMod.weightI =
            new Integer(StatProperties.getWeight(attacker.raceMod.raceI.intValue(),
                                                 attacker.raceMod.heightI.intValue(),
                                                 attacker.statMod.strengthMax.intValue()));

      }

      // The rolled gains take effect only through this call; until then only the local array held
      // them.
      attacker.statMod.setStatisticsBase(statisticsInt);

    }

    // Saving and the health update happen whether or not the remote calls below succeed.
    attacker.save();
    StatisticsMod.updateHealth(attacker);

    try {
      // A failure to reach the remote side is printed and dropped, so the level-up still stands.
      attacker.thRemote.setStatistics(attacker.idStr,
                                      String.valueOf(attacker.statMod.strengthNow),
                                      String.valueOf(attacker.statMod.dexterityNow),
                                      String.valueOf(attacker.statMod.vitalityNow),
                                      String.valueOf(attacker.statMod.resilienceNow),
                                      String.valueOf(attacker.statMod.wisdomNow),
                                      String.valueOf(attacker.statMod.intelligenceNow),
                                      String.valueOf(attacker.statMod.luckNow),
                                      String.valueOf(attacker.statMod.actSpeedNow));

      attacker.thRemote.sendMessage(attacker.idStr, messageS);
    } catch (Exception exc) {
      exc.printStackTrace();
    }

  }

  /**
   * Rebuilds through the package constructor, then replaces its default experience with values
   * derived from this object's transient iexperienceTN.
   */
  public Object clone() {

    ClassMod clMod = new ClassMod(classI.intValue(),
                                  levelI.intValue(),
                                  numberAttacks.intValue(),
                                  VectorClone.cloneV(skillVec),
                                  VectorClone.cloneV(spellVec),
                                  (WeightedAdvantage) advantageMod.clone());
    // Experience is the level's base plus the part of the current level already earned. For
    // example, level 4 with 300 to go gives 4000 + 700 = 4700.
    clMod.iexperienceI = levelI.intValue() * EXPERIENCEPERLEVEL + (EXPERIENCEPERLEVEL - iexperienceTN);
    clMod.iexperienceTN = new Integer(iexperienceTN);
    clMod.experienceI = new Integer(clMod.iexperienceI);
    clMod.experienceTN = new Integer(clMod.iexperienceTN);

    return clMod;

  }

  /**
   * Default deserialization leaves the transient ints at 0, so they are refilled from the restored
   * Integer fields, which must not be null.
   */
  private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException {

    stream.defaultReadObject();
    initializeTransients();

  }

  /**
   * Does the same as initializeClass and is called from readObject after the fields are restored.
   */
  public void initializeTransients() {

    iexperienceI = experienceI.intValue();
    iexperienceTN = experienceTN.intValue();

  }

}
