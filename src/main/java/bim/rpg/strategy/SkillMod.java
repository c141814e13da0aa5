/*
 * Holds one skill's definition and applies it to a game map. The definition covers range,
 * duration, a boolean area mask, the IDs of its primary and secondary stats, its level, its
 * concentration time and the CharAffect it delivers. calculateSkillCost prices the skill for a
 * character from that character's current stats and level, and stores the two stat values it read
 * in userPrime and userSec. useSkill copies those stored values into the affect, so on that path a
 * cost calculation must come before useSkill or the affect gets -1. useSkill reads a target string
 * made of a mode prefix and backtick-separated x, y and elevation. It collects the blocks the mode
 * covers, draws the affect images and applies the affect once per character while holding
 * TServeReceive.syncAll. Deserialization puts the cached transient values back to -1.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Random;
import java.util.Vector;

public class SkillMod implements Serializable, Cloneable
{
  //constants
  static int[] SKILLCOSTTRACK={100,80,70,60,57,54,51,48,45,42,
                               39,36,33,30,27,24,21,18,15};
  static int LEVELSPERCONCENTRATION = 10;
  
  //properties
  volatile Integer skillRange;
  volatile Integer skillDuration;
  /**
   * Area mask read as [x][y]: useSkill maps cell (i, j) to block (leftX + i, topY + j). The code
   * reads matrix[0].length, so every row is taken to be as long as the first.
   */
  volatile boolean[] [] skillMatrix = new boolean[0] [0];
  public volatile Integer primaryStat;
  public volatile Integer secondaryStat;
  /**
   * Stat values last read by calculateSkillCost for a character, or -1 before any calculation and
   * after deserialization; useSkill copies them into the affect as primeStat and secStat.
   */
  transient volatile int userPrime = -1;
  transient volatile int userSec   = -1;
  public volatile Integer skillLevel;
  public volatile String skillName = "";
  volatile String targetStr = "";
  public volatile CharAffect cAff;
  /**
   * Only setCost, clone and initializeTransients write this; nothing in this class derives it, so
   * it stays -1 until set.
   */
  transient volatile int skillCost = -1;
  /**
   * When true, useSkill scatters random hits around the target instead of reading the mask's true
   * cells.
   */
  volatile Boolean blnGaus;
  public volatile Integer concentrationTime;
  /**
   * The enemy branch of useSkill compares this with BehaviorMod.TARGET_TYPE_* to choose the
   * concrete target string it builds.
   */
  transient volatile int targetType = -1;
  
  //constructors
  public SkillMod() {}
  /**
   * The matrix is stored by reference, not copied, so later changes to the caller's array also
   * change this skill's area.
   */
  public SkillMod(String name,int range,int duration,boolean[] [] matrix
                 ,int prime,int sec,int level,CharAffect affect)
  {
    skillName = name;
    skillRange = new Integer(range);
    skillDuration = new Integer(duration);
    skillMatrix = matrix;
    primaryStat = new Integer(prime);
    secondaryStat = new Integer(sec);
    skillLevel = new Integer(level);
    cAff = affect;
    boolean blnTemp = true;
    // Scans for any true cell; blnGaus ends true only when none is found, so an all-false 3x3 mask
    // or an empty mask makes the skill a random-scatter skill. The break leaves only the inner
    // loop, which does not change the result.
    for(int i=0;i<matrix.length;i++)
    {
      for(int j=0;j<matrix[0].length;j++)
      {
        if(matrix[i] [j] == true) 
        {
          blnTemp = false;
          break;
        }
      }
    }
    blnGaus = new Boolean(blnTemp);
  }
  
  //methods
  /** Returns the area of effect of this skill in a double subscript array.*/
  public boolean[] [] getAffectArea() { return skillMatrix; }
  
  /** Returns the target string of this skill with its positional parameters.*/
  public String getTarget() { return targetStr; }
  
  /** Sets target and positional values.*/
  public void setTarget(String target) { targetStr = target; }
  
  /**
   * Returns the stored value and does not compute anything; see calculateSkillCost for the derived
   * cost.
   */
  public int getCost() { return skillCost; }
  
  /** Specifies the skill cost.*/
  public void setCost(int cost) { skillCost = cost; }
  
  /** Returns the duration of this skill.*/
  public int getDuration() { return skillDuration; }
  
  /**
   * Both this and getDuration unbox their Integer fields, so an instance made with the no-argument
   * constructor needs these fields set before either is called.
   */
  public int getRange() { return skillRange; }
  
  /** Returns true if there is a random probability of the skill hitting the target.*/
  public boolean isGaus() { return blnGaus; }
  
  /** Assigns true if there is a random probability of the skill hitting the target.*/
  public void setGaus(boolean blnIn) { blnGaus = new Boolean(blnIn); }
  
  /** Returns the ticks of concentration that this skill takes to activate.*/
  public int getConcentrationTime() { return concentrationTime; }
  
  /** Sets the ticks of concentration that this skill takes to activate.*/
  public void setConcentrationTime(int i) { concentrationTime = new Integer(i); }
  
  /** Returns the target mode.*/
  public int getTargetType() { return targetType; }
  
  /** Sets the mode of target of this skill if it is an attack.*/
  public void setTargetType(int target) { targetType = target; }
  
  /** Returns details on this skill.*/
  public String getDetails()
  {
    String w = "";
    // Stat IDs 0 to 6 map to Strength, Dexterity, Vitality, Resilience, Wisdom, Intelligence and
    // Luck, in that order. Any other ID leaves the name empty.
    int prime = primaryStat.intValue();
    int sec = secondaryStat.intValue();
    String primeName="";
    String secName="";
    if(prime == 0)
      primeName = "Strength";
    else if(prime == 1)
      primeName = "Dexterity";
    else if(prime == 2)
      primeName = "Vitality";
    else if(prime == 3)
      primeName = "Resilience";
    else if(prime == 4)
      primeName = "Wisdom";
    else if(prime == 5)
      primeName = "Intelligence";
    else if(prime == 6)
      primeName = "Luck";
    if(sec == 0)
      secName = "Strength";
    else if(sec == 1)
      secName = "Dexterity";
    else if(sec == 2)
      secName = "Vitality";
    else if(sec == 3)
      secName = "Resilience";
    else if(sec == 4)
      secName = "Wisdom";
    else if(sec == 5)
      secName = "Intelligence";
    else if(sec == 6)
      secName = "Luck";
    // Builds lines such as "Name: Fire\n  Level: 3\n  Concentration: 2\n  Range: ..."; an unset
    // concentrationTime prints as "null" through String.valueOf.
    w = "Name: " + skillName + "\n";
    String data = w + "  Level: " + String.valueOf(skillLevel)
          + "\n  Concentration: " + String.valueOf(concentrationTime)
          + "\n  Range: " + getRange() + "\n  Duration: " + getDuration() + "\n"
          + "  Primary Stat: " + primeName +"\n"
          + "  Secondary Stat: " + secName;
    return data;
  }
  public String getDetails(CharObstacle cObst)
  {
    String w = "";
    // Computing the cost here also overwrites this skill's userPrime and userSec with this
    // character's stats, the same as a direct calculateSkillCost call.
    int cost = calculateSkillCost(cObst,this);
    int prime = primaryStat.intValue();
    int sec = secondaryStat.intValue();
    String primeName="";
    String secName="";
    if(prime == 0)
      primeName = "Strength";
    else if(prime == 1)
      primeName = "Dexterity";
    else if(prime == 2)
      primeName = "Vitality";
    else if(prime == 3)
      primeName = "Resilience";
    else if(prime == 4)
      primeName = "Wisdom";
    else if(prime == 5)
      primeName = "Intelligence";
    else if(prime == 6)
      primeName = "Luck";
    if(sec == 0)
      secName = "Strength";
    else if(sec == 1)
      secName = "Dexterity";
    else if(sec == 2)
      secName = "Vitality";
    else if(sec == 3)
      secName = "Resilience";
    else if(sec == 4)
      secName = "Wisdom";
    else if(sec == 5)
      secName = "Intelligence";
    else if(sec == 6)
      secName = "Luck";
    w = "Name: " + skillName + "\n";
    String data = w + "  Level: " + String.valueOf(skillLevel)
          + "\n  Concentration: " + String.valueOf(concentrationTime)
          + "\n  Cost: " + cost + "\n  Range: " + getRange() + "\n  Duration: "
          + getDuration() + "\n"
          + "  Primary Stat: " + primeName +"\n"
          + "  Secondary Stat: " + secName;
    return data;
  }
  
  /** Calculates what the spell casting should cost.*/
  public static int calculateSkillCost(CharObstacle cObst,SkillMod mod)
  {
    // Admins pay nothing, and on this early return userPrime and userSec keep whatever an earlier
    // call stored.
    if(cObst.isAdmin()) return 0;
    int cost = -1,primeVal = -1,secVal = -1;
    int prime = mod.primaryStat.intValue();
    int sec = mod.secondaryStat.intValue();
    // A stat ID outside 0 to 6 leaves its value at -1, and that -1 changes the adjustments below.
    if(prime == 0)
      primeVal = cObst.statMod.strengthNow;
    else if(prime == 1)
      primeVal = cObst.statMod.dexterityNow;
    else if(prime == 2)
      primeVal = cObst.statMod.vitalityNow;
    else if(prime == 3)
      primeVal = cObst.statMod.resilienceNow;
    else if(prime == 4)
      primeVal = cObst.statMod.wisdomNow;
    else if(prime == 5)
      primeVal = cObst.statMod.intelligenceNow;
    else if(prime == 6)
      primeVal = cObst.statMod.luckNow;
    if(sec == 0)
      secVal = cObst.statMod.strengthNow;
    else if(sec == 1)
      secVal = cObst.statMod.dexterityNow;
    else if(sec == 2)
      secVal = cObst.statMod.vitalityNow;
    else if(sec == 3)
      secVal = cObst.statMod.resilienceNow;
    else if(sec == 4)
      secVal = cObst.statMod.wisdomNow;
    else if(sec == 5)
      secVal = cObst.statMod.intelligenceNow;
    else if(sec == 6)
      secVal = cObst.statMod.luckNow;
    int charLevel = cObst.classMod.getLevel();
    int maxLearnableLevel = mod.skillLevel.intValue();
    // A skill level above the character's level is treated as equal to it, giving index 0 and the
    // full cost of 100.
    if(maxLearnableLevel > charLevel) maxLearnableLevel = charLevel;
    // A level gap past the table's end uses the last entry; for example, character level 25 with
    // skill level 3 is a gap of 22, which gives 15.
    if((charLevel - maxLearnableLevel) >= SKILLCOSTTRACK.length)
      cost = SKILLCOSTTRACK[SKILLCOSTTRACK.length - 1];
    else
      cost = SKILLCOSTTRACK[charLevel - maxLearnableLevel];
    // secVal stays -1 only when the secondary ID is outside 0 to 6, and then only the primary stat
    // adjusts the cost. For the primary stat, each point above 40 takes 1 off and each point below
    // 20 adds 2; an invalid primary ID of -1 adds 42.
    if(secVal == -1)
    {
      if(primeVal > 40) cost -= (primeVal - 40);
      else if(primeVal < 20) cost += (20-primeVal)*2;
    }
    else
    {
      if(primeVal > 40) cost -= (primeVal - 40);
      else if(primeVal < 20) cost += (20-primeVal)*2;
      // Each secondary point above 45 takes 1 off and each point below 20 adds 1. For example, a
      // base of 70 with primary 50 and secondary 10 gives 70 - 10 + 10 = 70.
      if(secVal > 45) cost -= (secVal - 45);
      else if(secVal < 20) cost += (20-secVal)*1;
    }
    // Stat bonuses can push the cost down without limit, so this sets a minimum of 10.
    if(cost < 10) cost = 10;
    // These cached values are what useSkill later passes to the affect.
    mod.userPrime = primeVal; mod.userSec = secVal;
    return cost;
  }
  
  /** Calculates what the concentration time should be.*/
  public static int calculateConcentrationTime(CharObstacle cObst,SkillMod mod)
  {
    // Admins concentrate for 1 tick; everyone else uses the stored concentrationTime, which is
    // unboxed and so must be set.
    if(cObst.isAdmin()) return 1;
    return mod.getConcentrationTime();
  }
  
  /** Parses the target string of the skill and applies its affect to the
      characters in the targeted blocks.
      @return false if the skill cannot be used on the target*/
  public static boolean useSkill(CharObstacle uCObst,SkillMod uMod)
  {
    Obstacle userObst = uCObst.getObstacle();
    String target = uMod.getTarget();
    CharAffect cAff = uMod.cAff;
    // cAff is this skill's own affect object, so these values stay on it between uses and each
    // call overwrites them.
    cAff.levelOfAffect = new Integer(uCObst.classMod.getLevel());
    cAff.primeID = new Integer(uMod.primaryStat.intValue());
    cAff.secID = new Integer(uMod.secondaryStat.intValue());
    cAff.primeStat = new Integer(uMod.userPrime);
    cAff.secStat = new Integer(uMod.userSec);
    int x = userObst.getThX(),y = userObst.getThY(),elev = userObst.getElevation(),
    w = userObst.getThWidth(),h = userObst.getThHeight();
    // Bounding box of the user's obstacle, with left and top inclusive and right and bottom
    // exclusive; x = 10 and w = 3 give left 9 and right 12, which covers columns 9, 10 and 11.
    int left = x - (w/2), right = left + w;
    int top = y - (h/2), bottom = top + h;
    // Only the area branch fills these; it then falls out of the if-chain into the mask code after
    // it.
    int targX = -1, targY = -1, targElev = -1;
    // Collects blocks for drawAffectImages; several branches also return without drawing anything.
    Vector cObsts = new Vector();
    
    if(target.startsWith("proximity"))
    {
      // Affects marked single-target are refused by every multi-block mode.
      if(CharAffect.isSingleTargetAffect(cAff.getID())) return false;
      AreaBlock[] blocksHit=uCObst.thContext.findTouchingBlocks(uCObst);
      for(int i=0;i<blocksHit.length;i++) cObsts.addElement(blocksHit[i]);
      // The drawing window is the user's box grown by one block on each side, so it is w + 2 wide
      // and h + 2 high.
      CharAffect.drawAffectImages(uCObst.thContext,cAff,cObsts,left-1,top-1,elev,(right+1)-(left-1),(bottom+1)-(top-1));
      Vector theChars = new Vector();
      cAff.useSkillSpellTime = System.currentTimeMillis();
      // The lock is held while affects are applied. theChars keys on character name, so a
      // character that fills several touching blocks is affected once.
      synchronized(TServeReceive.syncAll)
      {
        for(int i=0;i<blocksHit.length;i++)
        {
          AreaBlock aB = blocksHit[i];
          // Blocks marked NOCOMBAT are skipped unless the affect is allowed in no-combat blocks.
          if(!aB.hasOption(AreaBlock.NOCOMBAT) ||
                CharAffect.isNoCombatAffect(cAff))
          {
            String ccs = aB.getCurrChar();
            if(ccs.length() > 0 && !theChars.contains(ccs))
            {
              theChars.addElement(ccs);
              CharAffect.useAffect(uCObst,aB.getCurrCharObst(),cAff);
            }
          }
        }
      }
      return true;
    }
    else if(target.startsWith("ray"))
    {
      if(CharAffect.isSingleTargetAffect(cAff.getID())) return false;
      // The rest has the form "x`y`elev"; for example, "ray12`7`0" gives x 12, y 7 and elevation
      // 0. A missing backtick makes substring throw, and an elevation different from the user's
      // returns false.
      target = target.substring(3); //strip off ray
      int slashPos = target.indexOf('`');
      int targetX = Integer.parseInt(target.substring(0,slashPos));
      int slashPos2 = target.indexOf('`',slashPos+1);
      int targetY = Integer.parseInt(target.substring(slashPos+1,slashPos2));
      if(elev != Integer.parseInt(target.substring(slashPos2+1))) return false;
      
      Vector blocksHit = new Vector();
      uCObst.thContext.lineOfSight(uCObst.currentBlock,targetX,targetY,blocksHit);
      // If the line-of-sight result starts with a String rather than a block, the skill fails
      // before any ray is traced.
      if(blocksHit.elementAt(0) instanceof String) return false;
      Vector objectsHit = new Vector();
      Vector rayBlocks = new Vector();
      uCObst.thContext.rayPath(uCObst.currentBlock,targetX,targetY,rayBlocks);
      if(rayBlocks.elementAt(0) instanceof String) return false;
      // Ray, backward-ray and cone modes draw in a square of blocksInScreen centered on the user.
      CharAffect.drawAffectImages(uCObst.thContext,cAff,rayBlocks,x-CharCanvas2.blocksInScreen/2
                    ,y-CharCanvas2.blocksInScreen/2,elev,CharCanvas2.blocksInScreen,CharCanvas2.blocksInScreen);
      cAff.useSkillSpellTime = System.currentTimeMillis();
      synchronized(TServeReceive.syncAll)
      {
        for(int i=0;i<rayBlocks.size();i++)
        {
          AreaBlock aB = (AreaBlock) rayBlocks.elementAt(i);
          if(!aB.hasOption(AreaBlock.NOCOMBAT) ||
                CharAffect.isNoCombatAffect(cAff))
          {
            String ccs = aB.getCurrChar();
            if(ccs.length() > 0 && !objectsHit.contains(ccs))
            {
              objectsHit.addElement(ccs);
              CharAffect.useAffect(uCObst,aB.getCurrCharObst(),cAff);
            }
          }
        }
      }
      return true;
    }
    else if(target.startsWith("backwardsray"))
    {
      if(CharAffect.isSingleTargetAffect(cAff.getID())) return false;
      // The target is first resolved to a block in the user's group, with -1 passed for elevation,
      // and the backward ray is then traced from the user's box toward it. An empty result or a
      // leading String returns false.
      target = target.substring(12); //strip off backwardsray
      int slashPos = target.indexOf('`');
      int targetX = Integer.parseInt(target.substring(0,slashPos));
      int slashPos2 = target.indexOf('`',slashPos+1);
      int targetY = Integer.parseInt(target.substring(slashPos+1,slashPos2));
      if(elev != Integer.parseInt(target.substring(slashPos2+1))) return false;

      AreaBlock endBlock = uCObst.currentBlock.getGroup().getAdjacentBlockFromPath(uCObst.currentBlock,targetX,targetY,-1);
      Vector objectsHit = new Vector();
      uCObst.thContext.rayPathBackwards(x-(w/2),y-(h/2),w,h,endBlock,x,y,objectsHit);
      if(objectsHit.size() == 0) return false;
      if(objectsHit.elementAt(0) instanceof String) return false;
      Vector theChars = new Vector();
      CharAffect.drawAffectImages(uCObst.thContext,cAff,objectsHit,x-CharCanvas2.blocksInScreen/2
                    ,y-CharCanvas2.blocksInScreen/2,elev,CharCanvas2.blocksInScreen,CharCanvas2.blocksInScreen);
      cAff.useSkillSpellTime = System.currentTimeMillis();
      synchronized(TServeReceive.syncAll)
      {
        for(int i=0;i<objectsHit.size();i++)
        {
          AreaBlock aB = (AreaBlock) objectsHit.elementAt(i);
          if(!aB.hasOption(AreaBlock.NOCOMBAT) ||
                CharAffect.isNoCombatAffect(cAff))
          {
            String ccs = aB.getCurrChar();
            if(ccs.length() > 0 && !theChars.contains(ccs))
            {
              theChars.addElement(ccs);
              CharAffect.useAffect(uCObst,aB.getCurrCharObst(),cAff);
            }
          }
        }
      }
      return true;
    }
    else if(target.startsWith("cone"))
    {
      if(CharAffect.isSingleTargetAffect(cAff.getID())) return false;
      target = target.substring(4); //strip off cone
      int slashPos = target.indexOf('`');
      int targetX = Integer.parseInt(target.substring(0,slashPos));
      int slashPos2 = target.indexOf('`',slashPos+1);
      int targetY = Integer.parseInt(target.substring(slashPos+1,slashPos2));
      if(elev != Integer.parseInt(target.substring(slashPos2+1))) return false;

      Vector blocksHit = new Vector();
      uCObst.thContext.lineOfSight(uCObst.currentBlock,targetX,targetY,blocksHit);
      if(blocksHit.elementAt(0) instanceof String) return false;
      Vector objectsHit = new Vector();
      // coneArea returns its own vector, which replaces the one allocated on the line above; the
      // same leading-String check applies to it.
      objectsHit = uCObst.thContext.coneArea(uCObst.currentBlock,targetX,targetY); //REDUNDANT
      if(objectsHit.elementAt(0) instanceof String) return false;
      CharAffect.drawAffectImages(uCObst.thContext,cAff,objectsHit,x-CharCanvas2.blocksInScreen/2
                    ,y-CharCanvas2.blocksInScreen/2,elev,CharCanvas2.blocksInScreen,CharCanvas2.blocksInScreen);
      cAff.useSkillSpellTime = System.currentTimeMillis();
      synchronized(TServeReceive.syncAll)
      {
        Vector theChars = new Vector();
        for(int i=0;i<objectsHit.size();i++)
        {
          AreaBlock aB = (AreaBlock) objectsHit.elementAt(i);
          if(!aB.hasOption(AreaBlock.NOCOMBAT) ||
                CharAffect.isNoCombatAffect(cAff))
          {
            String ccs = aB.getCurrChar();
            if(ccs.length() > 0 && !theChars.contains(ccs))
            {
              theChars.addElement(ccs);
              CharAffect.useAffect(uCObst,aB.getCurrCharObst(),cAff);
            }
          }
        }
      }
      return true;
    }
    else if(target.startsWith("area"))
    {
      if(CharAffect.isSingleTargetAffect(cAff.getID())) return false;
      // Area mode only parses and checks the target here; the hits are applied by the mask code
      // after this if-chain, using targX, targY and targElev.
      target = target.substring(4); //strip off area
      int slashPos = target.indexOf('`');
      targX = Integer.parseInt(target.substring(0,slashPos));
      int slashPos2 = target.indexOf('`',slashPos+1);
      targY = Integer.parseInt(target.substring(slashPos+1,slashPos2));
      targElev = Integer.parseInt(target.substring(slashPos2+1));
      if(elev != targElev) return false;
    }
    else if(target.startsWith("single"))
    {
      // Single mode needs a block at the target coordinates. Transport, trap and force-field
      // affects act on the block itself, so only the other affects also need a character standing
      // there.
      target = target.substring(6); //strip off single
      int slashPos = target.indexOf('`');
      int targetX = Integer.parseInt(target.substring(0,slashPos));
      int slashPos2 = target.indexOf('`',slashPos+1);
      int targetY = Integer.parseInt(target.substring(slashPos+1,slashPos2));
      int targetElev = Integer.parseInt(target.substring(slashPos2+1));
      if(elev != targetElev) return false;
      CharObstacle tCObst = null;
      AreaBlock endBlock = null;
      try
      {
        AreaBlock aB = uCObst.currentBlock;
        endBlock = aB.getGroup().getAdjacentBlockFromPath(aB,targetX,targetY,targetElev);
        if(endBlock == null) return false;
        if(cAff.getID() == CharAffect.TRANSPORTAFFECT ||
           cAff.getID() == CharAffect.TRAPAFFECT ||
           cAff.getID() == CharAffect.FORCEFIELDAFFECT)
        {//don't worry about charobst they get added to a block
        }
        else
        {
          tCObst = endBlock.getCurrCharObst();
          if(tCObst == null) return false;
        }
      }
      catch(Exception ex) { ex.printStackTrace(); return false; }
      //animate and use affect
      if(cAff.getID() == CharAffect.TRANSPORTAFFECT)
      {
        // Transport is refused while the user is in an arena. Otherwise the user is placed at the
        // closest location to the target in the target block's group.
        if(uCObst.arenaBlock != null) return false;
        cObsts.addElement(endBlock);
        CharAffect.drawAffectImages(uCObst.thContext,cAff,cObsts,targetX,targetY,targetElev,1,1);
        uCObst.thContext.findClosestLocation(endBlock.getGroup(),targetX,targetY,targetElev,uCObst);
        return true;
      }
      else
      {
        if(elev != targetElev) return false;
        // Each affect group has its own reach. Hide, create, mirror image and illusion must target
        // a block inside the user's own box. Grab and held must target the one-block ring just
        // outside it. Every other affect may target anything within half a screen of the user's
        // center.
        if(cAff.getID() == CharAffect.HIDEAFFECT ||
           cAff.getID() == CharAffect.CREATEAFFECT ||
           cAff.getID() == CharAffect.MIRRORIMAGEAFFECT ||
           cAff.getID() == CharAffect.ILLUSIONAFFECT)
        {
          if(!(targetX >= left)) return false;
          if(!(targetX < right)) return false;
          if(!(targetY >= top)) return false;
          if(!(targetY < bottom)) return false;
        }
        else if(cAff.getID() == CharAffect.GRABAFFECT ||
                cAff.getID() == CharAffect.HELDAFFECT)
        {
          // With left 9 and right 12, a grab must hit x from 8 to 12 but not 9 to 11; the same
          // rule holds for y. The & operators evaluate every test, which gives the same result as
          // && on these booleans.
          if((targetX >= left) & (targetX < right) &
             (targetY >= top) & (targetY < bottom))
          {//a target inside the user's own area cannot be grabbed
            return false;
          }
          if(!((targetX >= left-1) & (targetX <= right))) return false;
          if(!((targetY >= top-1) & (targetY <= bottom))) return false;
        }
        else
        {
          if(targetX < x-CharCanvas2.blocksInScreen/2) return false;
          if(targetX > x+CharCanvas2.blocksInScreen/2) return false;
          if(targetY < y-CharCanvas2.blocksInScreen/2) return false;
          if(targetY > y+CharCanvas2.blocksInScreen/2) return false;
        }
        if(endBlock.hasOption(AreaBlock.NOCOMBAT) && !CharAffect.isNoCombatAffect(cAff))
          return false;
        // Force fields are kept first in, first out. At LIMIT_FORCEFIELD_BLOCKS, the oldest entry
        // is looked up through mapHash by group name and coordinates. This user's first
        // force-field affect on that block is removed, and the entry is dropped before the new one
        // is added.
        if(cAff.getID() == CharAffect.FORCEFIELDAFFECT)
        {
          if(endBlock.hasOption(AreaBlock.TRANSPORTER)) return false;
          Vector fieldBlocks = uCObst.getForceFieldBlocks();
          if(fieldBlocks.size() >= CharAffect.LIMIT_FORCEFIELD_BLOCKS)
          {
            Object[] deleteMe = (Object[]) fieldBlocks.elementAt(0);
            String groupName = (String) deleteMe[0];
            int[] coords = (int[]) deleteMe[1];
            AreaBlock aB = (AreaBlock) ((AreaBlockGroup) uCObst.thContext.mapHash.get(groupName)).getGridLocMap()
                                .get(new AreaBlockKey(coords[0],coords[1],coords[2]));
            synchronized(TServeReceive.syncAll)
            {
              for(int i=0;i<aB.affectVec.size();i++)
              {
                CharAffect tAff = (CharAffect) aB.affectVec.elementAt(i);
                if(tAff.getID() == CharAffect.FORCEFIELDAFFECT && 
                      tAff.userName.equals(uCObst.userName))
                {
                  aB.affectVec.removeElementAt(i);
                  break;
                }
              }
            }
            fieldBlocks.removeElementAt(0);
          }
          cAff.userName = uCObst.userName;
          cAff.userChar = uCObst;
          String groupName = uCObst.getCurrentBlockGroup();
          int[] coords = new int[3];
          coords[0] = targetX; coords[1] = targetY; coords[2] = targetElev;
          // Each entry is Object[]{group name, int[]{x, y, elev}}. The group is the user's current
          // group, and the coordinates are the target's.
          fieldBlocks.addElement(new Object[] { groupName,coords });
          cObsts.addElement(endBlock);
          CharAffect.drawAffectImages(uCObst.thContext,cAff,cObsts,targetX,targetY,targetElev,1,1);
          CharAffect.initAffectBlock(uCObst.thContext,uCObst.userName,cAff,endBlock,coords);
          return true;
        }
        else if(cAff.getID() == CharAffect.TRAPAFFECT)
        {
          if(endBlock.hasOption(AreaBlock.TRANSPORTER)) return false;
          Vector trapBlocks = uCObst.getTrapBlocks();
          if(trapBlocks.size() >= CharAffect.LIMIT_TRAP_BLOCKS)
          {
            Object[] deleteMe = (Object[]) trapBlocks.elementAt(0);
            String groupName = (String) deleteMe[0];
            int[] coords = (int[]) deleteMe[1];
            AreaBlock aB = (AreaBlock) ((AreaBlockGroup) uCObst.thContext.mapHash.get(groupName)).getGridLocMap()
                                .get(new AreaBlockKey(coords[0],coords[1],coords[2]));
            synchronized(TServeReceive.syncAll)
            {
              for(int i=0;i<aB.affectVec.size();i++)
              {
                CharAffect tAff = (CharAffect) aB.affectVec.elementAt(i);
                if(tAff.getID() == CharAffect.TRAPAFFECT && 
                      tAff.userName.equals(uCObst.userName))
                {
                  aB.affectVec.removeElementAt(i);
                  break;
                }
              }
            }
            trapBlocks.removeElementAt(0);
          }
          cAff.userName = uCObst.userName;
          cAff.userChar = uCObst;
          String groupName = uCObst.getCurrentBlockGroup();
          int[] coords = new int[3];
          coords[0] = targetX; coords[1] = targetY; coords[2] = targetElev;
          trapBlocks.addElement(new Object[] { groupName,coords });
          cObsts.addElement(endBlock);
          CharAffect.drawAffectImages(uCObst.thContext,cAff,cObsts,targetX,targetY,targetElev,1,1);
          CharAffect.initAffectBlock(uCObst.thContext,uCObst.userName,cAff,endBlock,coords);
          return true;
        }
        // Grab and held affects are applied without drawing an image for them here.
        if(cAff.getID() != CharAffect.GRABAFFECT &&
           cAff.getID() != CharAffect.HELDAFFECT)
        {
          cObsts.addElement(endBlock);
          CharAffect.drawAffectImages(uCObst.thContext,cAff,cObsts,targetX,targetY,targetElev,1,1);
        }
        // tCObst is non-null here, because only transport, trap and force field skip the occupant
        // check, and each of those has already returned.
        CharObstacle cObs = tCObst;
        cAff.useSkillSpellTime = System.currentTimeMillis();
        synchronized(TServeReceive.syncAll)
        {
          CharAffect.useAffect(uCObst,cObs,cAff);
        }
        return true;
      }
    }
    else if(target.startsWith("enemy"))
    {
      // The rest of the string is a creature name, looked up among the living creatures of the
      // user's current group. Its elevation must match the user's, and findClosestEdge must not
      // return -1 in slot 2.
      target = target.substring(5); //strip off enemy
      String enemyName = target;
      CharObstacle enemyCObst = (CharObstacle) uCObst.currentBlock.
      getGroup().aliveCreaturesHash.get(enemyName);
      if(enemyCObst == null) return false;
      int eLev = enemyCObst.getObstacle().getElevation();
      if(elev != eLev) return false;
      int[] xytldr = uCObst.thContext.findClosestEdge(uCObst.currentBlock,userObst,enemyCObst.getObstacle());
      if(xytldr[2] == -1) return false;
      int absX = xytldr[0], absY = xytldr[1];
      String absTarget = "";
      // The enemy target is rewritten into a concrete prefix chosen by targetType, stored with
      // setTarget and resolved by a recursive call. If targetType matches none of the four types,
      // the stored target is "". That matches no prefix, so the recursive call runs the mask code
      // with targX, targY and targElev at -1.
      if(uMod.getTargetType() == BehaviorMod.TARGET_TYPE_SINGLE)
      {
        absTarget = "single" + String.valueOf(absX) + "`" + String.valueOf(absY)
                    + "`" + String.valueOf(eLev);
      }
      else if(uMod.getTargetType() == BehaviorMod.TARGET_TYPE_RAY)
        absTarget = "backwardsray" + String.valueOf(absX) + "`" + String.valueOf(absY)
                    + "`" + String.valueOf(eLev);
      else if(uMod.getTargetType() == BehaviorMod.TARGET_TYPE_CONE)
      {
        // For a cone, a backward ray is traced from the user's box toward the enemy's edge point,
        // and the first block it returns becomes the cone's aim point.
        AreaBlock endBlock = uCObst.currentBlock.getGroup().getAdjacentBlockFromPath(enemyCObst.currentBlock,absX,absY,-1);
        Vector objectsHit = new Vector();
        uCObst.thContext.rayPathBackwards(x-(w/2),y-(h/2),w,h,endBlock,x,y,objectsHit);
        if(objectsHit.size() == 0) return false;
        if(objectsHit.elementAt(0) instanceof String) return false;
        AreaBlockKey blockKey = ((AreaBlock) objectsHit.elementAt(0)).getKey();
        int cX = blockKey.getX(), cY = blockKey.getY();
        absTarget = "cone" + String.valueOf(cX) + "`" + String.valueOf(cY)
                    + "`" + String.valueOf(eLev);
      }
      else if(uMod.getTargetType() == BehaviorMod.TARGET_TYPE_AREA)
        absTarget = "area" + String.valueOf(absX) + "`" + String.valueOf(absY)
                    + "`" + String.valueOf(eLev);
      uMod.setTarget(absTarget);
      return useSkill(uCObst,uMod);
    }
    
    //special parse of the boolean [] []
    boolean[] [] matrix = uMod.getAffectArea();
    // The mask is centered on the target. A 5x5 mask aimed at (20, 30) gives leftX 18 and topY 28,
    // so cell (i, j) lands on (18 + i, 28 + j).
    int leftX = targX - (matrix.length/2), topY = targY - (matrix[0].length/2);
    boolean blnGauss = uMod.isGaus();
    Vector theChars = new Vector();
    cAff.useSkillSpellTime = System.currentTimeMillis();
    synchronized(TServeReceive.syncAll)
    {
      // One random hit is drawn per mask cell, whatever the cell holds. Each offset is a standard
      // normal sample times the mask's size on that axis, rounded; with a 3-wide mask, a sample of
      // 0.4 gives targX + 1.
      if(blnGauss)//gaus affect
      {
        double cumulX = 0.0d, cumulY = 0.0d;
        Random rand = new Random(); int hitCount1 = 0,hitCount2 = 0;
        for(int i=0;i<matrix.length;i++)
        {
          for(int j=0;j<matrix[0].length;j++)
          {
            cumulX = rand.nextGaussian(); cumulY = rand.nextGaussian();
            int idealX = (int) Math.rint((cumulX*(new Integer(matrix.length)).doubleValue()) +
                                         (new Integer(targX)).doubleValue());
            int idealY = (int) Math.rint((cumulY*(new Integer(matrix[0].length)).doubleValue()) +
                                         (new Integer(targY)).doubleValue());
            // Hits outside the screen-sized window around the user are dropped. A hit also needs
            // an existing block with line of sight to the target center.
            if(idealX >= x-CharCanvas2.blocksInScreen/2 && idealX <= x+CharCanvas2.blocksInScreen/2
            && idealY >= y-CharCanvas2.blocksInScreen/2 && idealY <= y+CharCanvas2.blocksInScreen/2)
            {
              try
              {
                AreaBlock idealBlock = uCObst.currentBlock.getGroup().
                                       getAdjacentBlockFromPath(uCObst.currentBlock,idealX,idealY,targElev);
                if(idealBlock != null)
                {//check los
                  Vector chain = new Vector();
                  uCObst.thContext.lineOfSight(idealBlock,targX,targY,chain);
                  if(chain.elementAt(0) instanceof String) continue; //short circuit
                  // The block is added to the drawing list before the NOCOMBAT check, so a
                  // no-combat block is drawn even when nobody in it is affected.
                  cObsts.addElement(idealBlock);
                  if(idealBlock.hasOption(AreaBlock.NOCOMBAT) &&
                     !CharAffect.isNoCombatAffect(cAff)) continue;
                  String charName = idealBlock.getCurrChar();
                  if(charName.length() != 0 && !theChars.contains(charName))
                  {
                    theChars.addElement(charName);
                    CharAffect.useAffect(uCObst,idealBlock.getCurrCharObst(),cAff);
                  }
                }
              }
              catch(Exception ex) { ex.printStackTrace(); }
            }
          }
        }
      }
      else //area affect
      {
        // Without scatter, only the mask's true cells are tested, with the same window,
        // line-of-sight and no-combat rules as the scatter case.
        for(int i=0;i<matrix.length;i++)
        {
          for(int j=0;j<matrix[0].length;j++)
          {
            if(matrix[i] [j])
            {
              if(leftX + i >= x-CharCanvas2.blocksInScreen/2 &&
                 leftX + i <= x+CharCanvas2.blocksInScreen/2 &&
                 topY + j >= y-CharCanvas2.blocksInScreen/2 &&
                 topY + j <= y+CharCanvas2.blocksInScreen/2)
              {
                AreaBlock tBlocks = uCObst.currentBlock.getGroup().
                                     getAdjacentBlockFromPath(uCObst.currentBlock,leftX + i,topY + j,targElev);
                if(tBlocks != null) 
                {
                  Vector chain = new Vector();
                  uCObst.thContext.lineOfSight(tBlocks,targX,targY,chain);
                  if(chain.elementAt(0) instanceof String) continue; //short circuit
                  cObsts.addElement(tBlocks);
                  if(tBlocks.hasOption(AreaBlock.NOCOMBAT) &&
                     !CharAffect.isNoCombatAffect(cAff)) continue;
                  String charName = tBlocks.getCurrChar();
                  if(charName.length() != 0 && !theChars.contains(charName))
                  {
                    theChars.addElement(charName);
                    try
                    {
                      CharAffect.useAffect(uCObst,tBlocks.getCurrCharObst(),cAff);
                    }
                    catch(Exception e) { e.printStackTrace(); }
                  }
                }
              }
            }
          }
        }
      }//end area
    }//synchronized
    // Drawing happens after the lock is released, over the screen-sized square around the user.
    CharAffect.drawAffectImages(uCObst.thContext,cAff,cObsts,x-CharCanvas2.blocksInScreen/2,y-CharCanvas2.blocksInScreen/2,
                                elev,CharCanvas2.blocksInScreen,CharCanvas2.blocksInScreen);
    return true;
  }//use skill end
  
  
  /**
   * Copies the mask cell by cell and clones the affect, so the copy shares neither with this
   * skill. The constructor works out blnGaus again from the copied mask, so a value set through
   * setGaus is not carried over. targetType is not copied and starts at -1 in the copy.
   */
  @Override
  public Object clone()
  {
    // Reads skillMatrix[0], so the mask must have at least one row.
    boolean[] [] newMatrix = new boolean[skillMatrix.length] [skillMatrix[0].length];
    for(int k=0;k<skillMatrix.length;k++)
    {
      for(int l=0;l<skillMatrix[0].length;l++)
      {
        newMatrix[k] [l] = skillMatrix[k] [l];
      }
    }
    SkillMod newMod = new SkillMod(
      new String(skillName),
      skillRange.intValue(),
      skillDuration.intValue(),
      newMatrix,
      primaryStat.intValue(),
      secondaryStat.intValue(),
      skillLevel.intValue(),
      (CharAffect) cAff.clone());
    newMod.setConcentrationTime(getConcentrationTime());
    newMod.targetStr = targetStr.toString();
    newMod.userPrime = userPrime;
    newMod.userSec = userSec;
    newMod.skillCost = skillCost;
    return newMod;
  }
  
  //Resets the transients after deserialization
  private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException
  {
    aInputStream.defaultReadObject(); //always first
    // Transient fields are not restored by deserialization, and the field initializers do not
    // rerun for this class, so without this step they would read 0 instead of -1.
    initializeTransients();
  }
  
  /** Resets the transient values to their defaults.*/
  public void initializeTransients()
  { 
    // -1 marks a value as not yet computed. targetType is not reset here, so after deserialization
    // it reads 0.
    userPrime = -1;
    userSec   = -1;
    skillCost = -1;
  }
  
}//end class
