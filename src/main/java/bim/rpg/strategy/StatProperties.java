/*
 * Static formulas that turn a character's stat scores into game values: carrying weight and
 * volume, concentration checks, dodge and damage modifiers, body weight, recovery per tick and
 * moves per turn. Most methods loop over the points of a score and add a per-point amount that
 * changes at band edges (15, 25, 30, 45, 65 and 70, the values in statRange), so results grow
 * piecewise with the score. Several methods read the current stats of a StatisticsMod.
 * getWeightMovementPenalty builds on maxWeight. The checks that call Math.random can give a
 * different answer on each call.
 */
package bim.rpg.strategy;

public class StatProperties {
  public static int STATTERRIBLE = 0 ;
  public static int STATBAD = 1 ;
  public static int STATMEDIOCRE = 2 ;
  public static int STATGOOD = 3 ;
  public static int STATGREAT = 4 ;
  public static int STATGODLIKE = 5 ;
  /**
   * Band edges indexed by the STAT constants above; getNumberOfMoves walks it directly and
   * getWeight(int) takes statRange[STATMEDIOCRE], which is 30.
   */
  public static int [] statRange = {15, 25, 30, 45, 65, 70 };

  StatProperties () {
    super ();
  }

  /**
   * Each point of score below 70 adds a per-point amount that rises by band (1 up to 15, 4 up to
   * 25, 6 up to 30, 8 up to 45, 10 up to 65, 20 up to 70), times size, plus a bonus of 2, 3 or 6
   * per point from 30 up, also times size. Score 35, size 3: weightMod 15+40+30+40=125, bonus 10,
   * result 375+30=405.
   */
  public static int maxWeight (int score, int size) {
    int weightMultiplier = 0 ;
    double weightMod = 0.0 ;
    int loop = 0 ;
    int bonusWeight = 0 ;

    // The cap comes before csize is taken, so the scaled sum and the bonus both use the capped
    // size.
    if (size > 4)
      size = 4 ;
    double csize = new Integer (size).doubleValue ();

    // Adds 50 for each 5-point step from 45 below score, and unlike the bands below it keeps
    // growing past 70; score 55 gives 2 steps, 100.
    for (loop = 45; loop < score; loop += 5) {
      weightMultiplier ++ ;
    };

    // The band loops share loop, so each resumes where the last stopped and every point lands in
    // one band only.
    for (loop = 0; loop < score && loop < 15; loop++)
      weightMod = weightMod + 1.0 ;
    for (; loop < score && loop < 25; loop++)
      weightMod = weightMod + 4.0 ;
    for (; loop < score && loop < 30; loop++)
      weightMod = weightMod + 6.0 ;
    for (; loop < score && loop < 45; loop++) {
      weightMod = weightMod + 8.0 ;
      bonusWeight += 2 ;
    };
    for (; loop < score && loop < 65; loop++) {
      weightMod = weightMod + 10.0 ;
      bonusWeight += 3 ;
    };
    for (; loop < score && loop < 70; loop++) {
      weightMod = weightMod + 20.0 ;
      bonusWeight += 6 ;
    };
    return weightMultiplier * 50 + (int) Math.rint (weightMod * csize) + (bonusWeight * size);
  }

  /**
   * Returns 5 for each whole 2.5 of size, at most one per point of score. Size 10, score 8: cf
   * goes 7.5, 5, 2.5, 0.0, then -2.5 breaks, giving 20. Size 2 or less gives 0.
   */
  public static int maxVolume (int score, int size) {
    int cubicInches = 0 ;
    double cf = new Integer (size);

    for (int loop = 0; loop < score; loop++) {
      cf = cf - 2.5 ;
      if (cf < 0.0)
	break ;

      cubicInches += 5 ;
    };
    return cubicInches ;
  }

  /**
   * Succeeds at once when level is over a quarter of cost. Otherwise it rolls against needsDice: 4
   * times level/cost, floored at 0.20, then lowered by half the weighted stat ratio.
   */
  public static boolean checkSkillConcentration (int cost, int level, int mainStat, int secondStat) {
    if (level < 1)
      return false ;

    double main = 0.25 ;
    boolean goodChance = false ;

    // With cost 0 and level at least 1, the double division gives infinity, which counts as
    // success.
    double percentage = new Integer (level).doubleValue () / new Integer (cost).doubleValue () ;
    if (percentage > 0.25) {
      goodChance = true ;
      return goodChance ;
    };

    double needsDice = 4.0 * percentage ;
    if (needsDice < 0.20)
      needsDice = 0.20 ;

    // Weighted mean of the two stats as fractions of MAX_STAT, main 1.25 and second 0.75, so both
    // at MAX_STAT gives 1.0. Level 1, cost 10: needsDice 0.4, which both stats maxed drop to -0.1,
    // and the roll then always returns false.
    double bonusPercentage = (1.25 * (new Integer (mainStat).doubleValue () / new Integer (StatisticsMod.MAX_STAT).doubleValue ()) + 0.75 * (new Integer (secondStat).doubleValue () / new Integer (StatisticsMod.MAX_STAT).doubleValue ())) / 2 ;
    needsDice = needsDice - bonusPercentage * 0.5 ;
    if (Math.random () > needsDice)
      return goodChance ;

    goodChance = true ;
    return goodChance ;
  }

  /**
   * Same steps as checkSkillConcentration, with magicLevel in place of level.
   */
  public static boolean checkSpellConcentration (int cost, int magicLevel, int mainStat, int secondStat) {
    if (magicLevel < 1)
      return false ;

    boolean goodChance = false ;

    double percentage = new Integer (magicLevel).doubleValue () / new Integer (cost).doubleValue () ;
    if (percentage > 0.25) {
      goodChance = true ;
      return goodChance ;
    };

    double needsDice = 4.0 * percentage ;
    if (needsDice < 0.20)
      needsDice = 0.20 ;

    double bonusPercentage = (1.25 * (new Integer (mainStat).doubleValue () / new Integer (StatisticsMod.MAX_STAT).doubleValue ()) + 0.75 * (new Integer (secondStat).doubleValue () / new Integer (StatisticsMod.MAX_STAT).doubleValue ())) / 2 ;
    needsDice = needsDice - bonusPercentage * 0.5 ;
    if (Math.random () > needsDice)
      return goodChance ;

    goodChance = true ;
    return goodChance ;
  }

  /**
   * Counts the 5-point steps that cover the luck gap, rounding up. Defender 32 against attacker 20
   * steps 20, 25, 30 and returns -3. The result is negative when the defender is luckier and 0
   * when they are equal.
   */
  public static int luckyDodge (int defLuck, int atkLuck) {
    int dex = 0 ;
    if (defLuck > atkLuck) {
      for (int loop = atkLuck; loop < defLuck; loop = loop + 5)
	dex -- ;
    } else {
      if (defLuck < atkLuck) {
	for (int loop = defLuck; loop < atkLuck; loop = loop + 5)
	  dex ++ ;
      }
    }
    return dex ;
  }

  /**
   * One roll per 10 vitality from 30 up to vital inclusive (75% chance of +1), and one per 5 from
   * 20 down to vital inclusive (15% chance of -1). Vitality 21 to 29 runs neither loop and returns
   * 0; vital 50 rolls at 30, 40 and 50.
   */
  public static int vitalityHealth (int vital) {
    int healthy = 0 ;
    for (int loop = 30; loop <= vital; loop = loop + 10) {
      if (Math.random () > 0.25)
	healthy ++ ;
    }
    for (int loop = 20; loop >= vital; loop = loop - 5) {
      if (Math.random () < 0.15)
	healthy -- ;
    };
    return healthy ;
  }

  /**
   * Walks each point of the gap, with diff counting down from the full gap to 1. Points 21 to 30
   * away add 1.5, 11 to 20 add 1.0, 1 to 10 add 0.5, and farther points add nothing, so the size
   * tops out at 30. Gap 12: 2×1.0 + 10×0.5 = 7. The sign is negative when the defender is faster.
   */
  public static int dexterityDodge (int defDex, int atkDex) {
    double dex = 0.0 ;
    int diff = -1 ;
    if (defDex > atkDex) {
      for (int loop = atkDex; loop < defDex; loop++) {
	diff = defDex - loop ;
	if (diff <= 30) {
	  if (diff > 20)
	    dex = dex - 1.5 ;
	  else {
	    if (diff > 10)
	      dex = dex - 1.0 ;
	    else
	      dex = dex - 0.5 ;
	  }
	}
      }
    } else {
      if (defDex < atkDex) {
	for (int loop = defDex; loop < atkDex; loop++) {
	  diff = atkDex - loop ;
	  if (diff <= 30) {
	    if (diff > 20)
	      dex = dex + 1.5 ;
	    else {
	      if (diff > 10)
		dex = dex + 1.0 ;
	      else
		dex = dex + 0.5 ;
	    }
	  }
	}
      }
    }
    // rint rounds halves to even: a gap of 1 gives 0.5 and returns 0, a gap of 3 gives 1.5 and
    // returns 2.
    return (int) Math.rint (dex);
  }

  /**
   * Returns a signed adjustment of attack, not a total; strength 26 to 30 yields 0.
   */
  public static int strengthDamage (int atkStr, int attack) {
    int diff = 0 ;
    double hitMod = 0.0 ;
    int loop ;

    // Below 25, each point costs 0.02 down to 16 and 0.05 below that, with the second loop
    // resuming at 15. Strength 10: 10×0.02 + 5×0.05 = -0.45.
    for (loop = 25; loop > atkStr && loop > 15; loop--)
      hitMod -= 0.02 ;
    for (; loop > atkStr && loop > 0; loop--)
      hitMod -= 0.05 ;
    // Above 30, each point adds 0.015 up to 45, 0.02 up to 65 and 0.04 up to 70. Strength 50,
    // attack 40: 0.325, result 13.
    for (loop = 30; loop < atkStr && loop < 45; loop++)
      hitMod += 0.015 ;
    for (; loop < atkStr && loop < 65; loop++)
      hitMod += 0.02 ;
    for (; loop < atkStr && loop < 70; loop++)
      hitMod += 0.04 ;
    return (int) Math.rint (new Integer (attack).doubleValue() * hitMod);
  }

  /**
   * race must be a valid index into RaceMod.raceHeight.
   */
  public static int getHeight (int race) {
    return RaceMod.raceHeight[race];
  }

  public static int getWeight (int height) {
    // Assumes a human with strength 30, which lands in the 1.10 band.
    return getWeight (RaceMod.HUMAN, height, statRange[STATMEDIOCRE]);
  }

  /**
   * Base weight is the race factor times WEIGHTPERINCH times height. It is then scaled by strength
   * band, from 0.80 below 7 up to 1.30 at 60 and above, and rounded.
   */
  public static int getWeight (int race, int height, int str) {
    double baseWeight = RaceMod.raceWeight[race] * (RaceMod.WEIGHTPERINCH * new Integer (height).doubleValue () );
    double finalWeight = 0.0 ;

    if (str < 7)
      finalWeight = baseWeight * 0.80 ;
    else
      if (str < 10)
	finalWeight = baseWeight * 0.85 ;
      else
	if (str < 15)
	  finalWeight = baseWeight * 0.90 ;
	else
	  if (str < 20)
	    finalWeight = baseWeight * 0.95 ;
	  else
	    if (str < 25)
	      finalWeight = baseWeight * 1.00 ;
	    else
	      if (str < 30)
		finalWeight = baseWeight * 1.05 ;
	      else
		if (str < 40)
		  finalWeight = baseWeight * 1.10 ;
		else
		  if (str < 50)
		    finalWeight = baseWeight * 1.15 ;
		  else
		    if (str < 60)
		      finalWeight = baseWeight * 1.20 ;
		    else
		      finalWeight = baseWeight * 1.30 ;
    return (int) Math.rint (finalWeight);
  }

  /**
   * Returns armor times a modifier from strength, vitality and luck above 30. Each point up to 45,
   * 65 and 70 adds 0.035, 0.05 and 0.075 for strength, and half those for the other two. Strength
   * 40 alone with armor 20: 0.35 × 20 = 7.
   */
  public static int exceptionalContact (StatisticsMod atacker, int armor) {
    int hit = -1 ;
    int str = atacker.strengthNow ;
    int vit = atacker.vitalityNow ;
    int luk = atacker.luckNow ;

    double hitMod = 0.0 ;
    int loop ;

    for (loop = 30; loop < str && loop < 45; loop++)
      hitMod += 0.0350 ;
    for (; loop < str && loop < 65; loop++)
      hitMod += 0.0500 ;
    for (; loop < str && loop < 70; loop++)
      hitMod += 0.0750 ;

    for (loop = 30; loop < vit && loop < 45; loop++)
      hitMod += 0.0175 ;
    for (; loop < vit && loop < 65; loop++)
      hitMod += 0.0250 ;
    for (; loop < vit && loop < 70; loop++)
      hitMod += 0.0375 ;

    for (loop = 30; loop < luk && loop < 45; loop++)
      hitMod += 0.0175 ;
    for (; loop < luk && loop < 65; loop++)
      hitMod += 0.0250 ;
    for (; loop < luk && loop < 70; loop++)
      hitMod += 0.0375 ;

    return (int) Math.rint(new Integer (armor).doubleValue () * hitMod);
  }

  /**
   * Returns {health, magic, stamina, 3}. These are base fractions 0.40, 0.60 and 0.50 of each
   * maximum. Vitality and resilience move the health and stamina fractions; intelligence and
   * wisdom move magic.
   */
  public static int[] tickRecovery (StatisticsMod recovering) {
    int[] ticks = new int [4] ;
    double healthTick = 0.40 ;
    double magicTick = 0.60 ;
    double staminaTick = 0.50 ;
    double otherTick = 3 ;

    int vital = recovering.vitalityNow ;
    int resilient = recovering.resilienceNow ;
    int intellectual = recovering.intelligenceNow ;
    int spiritual = recovering.wisdomNow ;

    // The nested steps add up, so each stat shifts its ticks by -0.015 below 25, -0.048 below 15,
    // 0 from 25 to 30, +0.02 above 30, +0.06 above 45 and +0.12 above 65.
    if( vital < 25) {
      healthTick -= 0.015 ;
      staminaTick -= 0.015 ;
      if( vital < 15) {
	healthTick -= 0.033 ;
	staminaTick -= 0.033 ;
      }
    }

    if( vital > 30) {
      healthTick += 0.020 ;
      staminaTick += 0.020 ;
      if( vital > 45) {
	healthTick += 0.040 ;
	staminaTick += 0.040 ;
	if( vital > 65) {
	  healthTick += 0.060 ;
	  staminaTick += 0.060 ;
	}
      }
    }

    if( resilient < 25) {
      healthTick -= 0.015 ;
      staminaTick -= 0.015 ;
      if( resilient < 15) {
	healthTick -= 0.033 ;
	staminaTick -= 0.033 ;
      }
    }

    if( resilient > 30) {
      healthTick += 0.020 ;
      staminaTick += 0.020 ;
      if( resilient > 45) {
	healthTick += 0.040 ;
	staminaTick += 0.040 ;
	if( resilient > 65) {
	  healthTick += 0.060 ;
	  staminaTick += 0.060 ;
	}
      }
    }

    if( intellectual < 25) {
      magicTick -= 0.015 ;
      if( intellectual < 15) {
	magicTick -= 0.033 ;
      }
    }

    if( intellectual > 30) {
      magicTick += 0.020 ;
      if( intellectual > 45) {
	magicTick += 0.040 ;
	if( intellectual > 65) {
	  magicTick += 0.060 ;
	}
      }
    }

    if( spiritual < 25) {
      magicTick -= 0.015 ;
      if( spiritual < 15) {
	magicTick -= 0.033 ;
      }
    }

    if( spiritual > 30) {
      magicTick += 0.020 ;
      if( spiritual > 45) {
	magicTick += 0.040 ;
	if( spiritual > 65) {
	  magicTick += 0.060 ;
	}
      }
    }

    double health = new Integer( recovering.healthMax.intValue ()).doubleValue ();
    double magic = new Integer( recovering.magicMax.intValue ()).doubleValue ();
    double stamina = new Integer( recovering.staminaMax.intValue ()).doubleValue ();

    // Vitality 50 and resilience 20 give 0.445; with healthMax 100, rint rounds 44.5 to even, 44.
    ticks[0] = (int) Math.rint( healthTick * health );
    ticks[1] = (int) Math.rint( magicTick * magic );
    ticks[2] = (int) Math.rint( staminaTick * stamina );
    ticks[3] = (int) otherTick ;

    return ticks ;
  }

  /**
   * Starts at 7; dexterity below 25 takes 1 and below 15 takes 2. Otherwise each band from
   * statRange[2] up adds a move while dexterity reaches it and strength and vitality reach the
   * band two lower, up to 11. Dex 45, str 25, vit 30 gives 9.
   */
  public static int getNumberOfMoves (StatisticsMod moverCharged) {
    int numOfMoves = 7 ;
    if ( moverCharged.dexterityNow < statRange[1]) {
      if ( moverCharged.dexterityNow < statRange[0])
        numOfMoves -= 2 ;
      else
        numOfMoves -- ;
    } else {
      for (int loop = 2; loop < statRange.length; loop++) {
        if ( moverCharged.dexterityNow < statRange[loop])
          break ;
        if ( moverCharged.strengthNow < statRange[loop - 2])
          break ;
        if ( moverCharged.vitalityNow < statRange[loop - 2])
          break ;
        numOfMoves ++ ;
      }
    }
    return numOfMoves ;
  }

  /**
   * Adds one penalty for each of the 60, 75, 85 and 95 percent marks of maxWeight passed, for 0 to
   * 4. Capacity 0 gives infinity for positive weight (4), and NaN for zero weight, which passes no
   * test (0).
   */
  public static int getWeightMovementPenalty (int strengthNow, int size, int weight) {
    int dexPenalty = 0 ;
    int maxCarry = maxWeight(strengthNow, size);
    double percentageCarried = (new Integer (weight).doubleValue ()) / new Integer(maxCarry).doubleValue ();
    if (percentageCarried > 0.60) {
      dexPenalty ++ ;
      if (percentageCarried > 0.75) {
    	  dexPenalty ++ ;
        if (percentageCarried > 0.85) {
          dexPenalty ++ ;
          if (percentageCarried > 0.95) {
            dexPenalty ++ ;
          }
        }
      }
    }
    return dexPenalty ;
  }

  /**
   * Allowed weight starts at 9. Strength from 30 to 44 adds 1 per 2 points, then 1 per point to 64
   * and 2 per point to 69, up to 46. Strength 40 steps 30 to 38, giving 14.
   */
  public static boolean canWieldWeight (int str, int weight, int dex) {
    /* dex is not used */

    boolean can = false ;
    int maxVol = 9 ;
    int loop ;

    for (loop = 30; loop < str && loop < 45; loop += 2)
      maxVol += 1 ;
    // Once strength passes 44, the step-2 loop exits at 46, so this band starts there.
    for (; loop < str && loop < 65; loop++)
      maxVol += 1 ;
    for (; loop < str && loop < 70; loop++)
      maxVol += 2 ;

    if (maxVol >= weight)
      can = true ;

    return can ;
  }

  /**
   * Dexterity above 70 falls in the 0.20 band, not the 0.25 one.
   */
  public static boolean checkReflexes (StatisticsMod fielder) {
    boolean fielded = false ;
    double chance = 0.0 ;

    int dex = fielder.dexterityNow ;
    if (dex == 70)
      chance = 0.25 ;
    else
      if (dex > 64)
	chance = 0.20 ;
      else
	if (dex > 54)
	  chance = 0.175 ;
	else
	  if (dex > 44)
	    chance = 0.125 ;
	  else
	    if (dex > 34)
	      chance = 0.075 ;
	    else
	      chance = 0.05 ;
    if (Math.random() < chance)
      fielded = true ;

    return fielded ;
  }

  /**
   * Ties succeed: equal strength and push value move the obstacle.
   */
  public static boolean checkPush(CharObstacle mover, int obstaclePush) {
    boolean moved = false;

    if(mover.statMod.strengthNow >= obstaclePush) {
      moved = true;
    }

    return moved;
  }
}
