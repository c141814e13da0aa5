package bim.rpg.strategy;
import java.io.Serializable;

public class CharAffect
implements Serializable, Cloneable {

    public static int INVISAFFECT = 2;
    public static int DETECTINVISAFFECT = 3;
    public static int POISONAFFECT = 4;
    public static int CUREPOISONAFFECT = 5;
    public static int DISEASEAFFECT = 6;
    public static int CUREDISEASEAFFECT = 7;
    public static int BLINDAFFECT = 8;
    public static int CUREBLINDAFFECT = 9;
    public static int PARALYZEAFFECT = 10;
    public static int CUREPARALYZEAFFECT = 11;
    public static int HIDEAFFECT = 12;
    public static int LEVITATEAFFECT = 13;
    public static int BLESSAFFECT = 14;
    public static int HEALAFFECT = 15;
    public static int CREATEAFFECT = 16;
   
    public static int ILLUSIONAFFECT = 22;
    public static int DISPELAFFECT = 24;
    public static int INVINCIBLEAFFECT = 25;
    public static int SILENTCASTAFFECT = 28;
    public static int REPELAFFECT = 31;
    

    /**
     * -1 marks a level or stat that has not been set.
     */
    public volatile Integer levelOfAffect = new Integer(-1);
    volatile Integer primeStat = new Integer(-1);
    volatile Integer secStat = new Integer(-1);
    public volatile String affectStrength = "";

     public static void checkConcentration(CharObstacle target, int concentrationTime) {
	  // check if a skill is loaded
	  if( target.skillLoaded ) {
	       // check concentration
	       if( StatProperties.checkSkillConcentration(
		      target.statMod.healthNow, 
		      concentrationTime, 
		      target.loadedSkill.userPrime, 
		      target.loadedSpell.userSec) ) {

		    // clear the flags from the target
		    synchronized(TServeReceive.syncAll) {
			 // A true result from the concentration check drops the loaded skill and its timer.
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

     public static boolean resistIt(CharObstacle target, CharAffect affect) {
	  // generate the resistance of the target
	  boolean resisted = false;
	  int ID = affect.getID();
	  // Unboxing these Integer fields throws NullPointerException if any was set to null.
	  int primeFactor = affect.primeStat;
	  int secFactor = affect.secStat;
	  int saveNum = -1;
	  int levelOfAffect = affect.levelOfAffect;
	  int levelOfTarget = target.classMod.getLevel();
	  int strFactor = -1;
	  // Nothing clamps this value, so stat, luck and repel adjustments can push it below 0 or
	  // above 1.
	  double resistChance = 0.50; // straight chance of success
	  String affectStr = affect.affectStrength;

	  // set up the level factor
	  if( levelOfAffect > levelOfTarget ) {
	       int levelFactor = levelOfAffect - levelOfTarget;
	       // A gap of 20 or more levels fixes the chance at 1 (or at 0 below), but the stat, luck
	       // and repel steps that follow still move it.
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
	       int vitalityNow = target.statMod.vitalityNow;
	       int tempFactor = 0;
	       // A resilience gap prices each step beyond 9 at .02, so a gap of 12 moves the chance by
	       // 3 x .02 + 9 x .01 = .15.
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
		    // The second factor is capped at 10 steps, so it never moves the chance by more than
		    // .10 either way.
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
	       int strengthNow = target.statMod.strengthNow;
	       int vitalityNow = target.statMod.vitalityNow;
	       // Math.rint rounds halves to even: strength 15 and vitality 16 give 16, while 14 and 15
	       // give 14.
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
	       if( target.skillLoaded ) {
		    // Both fields change under the shared lock, so other threads holding it never see a
		    // cleared flag with a leftover concentration time.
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
      * Lists the affects that need no combat. Any other ID returns false, including poison,
      * disease, blind, paralyze, repel and unknown values.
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

}
