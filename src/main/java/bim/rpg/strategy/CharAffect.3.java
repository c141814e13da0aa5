package bim.rpg.strategy;
import java.io.Serializable;
import java.util.Vector;

// Spells have a prime stat and a secondard status that influence thier effectiveness.
// Resistance is based on levels.
// Spell effects are based on the affect ID be careful!
public class CharAffect implements Serializable, Cloneable
{
	/**
	 * Dispatch in doAffectChar compares getID() against these numbers. 26 and 27 are declared
	 * further down, and 30 has no constant.
	 */
	public static int DAMAGEAFFECT=1;
	public static int INVISAFFECT=2;
	public static int DETECTINVISAFFECT=3;
	public static int POISONAFFECT=4;
	public static int CUREPOISONAFFECT=5;
	public static int DISEASEAFFECT=6;
	public static int CUREDISEASEAFFECT=7;
	public static int BLINDAFFECT=8;
	public static int CUREBLINDAFFECT=9;
	public static int PARALYZEAFFECT=10;
	public static int CUREPARALYZEAFFECT=11;
	public static int HIDEAFFECT=12;
	public static int LEVITATEAFFECT=13;
	public static int BLESSAFFECT=14;
	public static int HEALAFFECT=15;
	public static int CREATEAFFECT=16;
	public static int CREATEDAFFECT=17;
	public static int FALSEPAINAFFECT=18;
	public static int TRANSPORTAFFECT=19;
	public static int GRABAFFECT=20;
	public static int FLEEAFFECT=21;
	public static int ILLUSIONAFFECT=22;
	public static int DEATHAFFECT=23;
	public static int DISPELAFFECT=24;
	public static int INVINCIBLEAFFECT=25;
	public static int SILENTCASTAFFECT=28;
	public static int MIRRORIMAGEAFFECT=29;
	public static int REPELAFFECT=31;
	public static int VAMPIRICAFFECT=32;

	public static int TRAPAFFECT=26;
	public static int FORCEFIELDAFFECT=27;

	/**
	 * -1 marks an unset value. A secID of -1 selects the single-stat formulas.
	 */
	public volatile Integer levelOfAffect=new Integer(-1);
	volatile Integer primeStat=new Integer(-1);
	volatile Integer secStat=new Integer(-1);

	volatile Integer primeID=new Integer(-1);
	volatile Integer secID=new Integer(-1);

	public volatile String affectStrength="";
	volatile Long affectDuration=new Long(-1);
	/**
	 * This field is transient, so it is null after deserialization because field initializers do
	 * not run for a Serializable class. lastSlayer then receives null if the target dies.
	 */
	public transient volatile String userName="";
	public volatile Integer affectType=new Integer(-1);

	/**
	 * Applies one run of charAffect to attackedObst. Returns true only when the target was slain;
	 * blocked, invincible and no-effect runs return false. removeIndexDone collects indices for
	 * the caller: -1 from a blocking cure, and positions in affectVec from dispel. The volatile
	 * fields are read once into locals, so one run uses one set of values.
	 */
	public static boolean doAffectChar(TServeReceive serve,CharAffect charAffect,CharObstacle attackedObst,BooleanWrapper removeIndexDone)
	{
		// For affects that isPvpAffect accepts, an invincible target ends processing here with no
		// message. The branches below repeat the check and do send the invincible notice.
		if(isPvpAffect(charAffect.getID()))
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
				return false;

		boolean isSlain=false;

		int spellAffectType=charAffect.getID();
		int primeStat=charAffect.primeStat.intValue();
		int secStat=charAffect.secStat.intValue();
		int levelOfAffect=charAffect.levelOfAffect.intValue();
		int primeID=charAffect.primeID.intValue();
		int secID=charAffect.secID.intValue();
		String spellStrengthStr=charAffect.affectStrength;

		int statNow=-1;
		int charLevel=attackedObst.classMod.getLevel();
		int secStatNow=-1;
		if(spellAffectType==TRAPAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			// affectStrength: type`base`levelDivisor`lowRange`hiRange`rangeLevelDivisor`

			String affectType="";
			// The strength string needs at least two backticks even when the type is not "level".
			// If either is missing, indexOf returns -1 and substring throws.
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;

			if(affectType.equals("level"))
			{
				// The "level" form needs six backtick-terminated fields, trailing backtick
				// included, because each field ends at the next backtick. The sixth field divides
				// levelOfAffect without the clamp given to dmLevel, so it must be nonzero.
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				// Integer division is floored at 1, so a level below dmLevel still gets the base
				// once. Example: levelOfAffect 12 with "level`5`4`2`6`6`" gives 12/4=3, so 15
				// base. The range part is 2 plus 0..4, times 12/6=2, which is 4..12. The total is
				// 19..27.
				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;
				if(sustainMultiple==0) sustainMultiple+=1;
				// Math.rint on a uniform fraction of the range gives the two ends half the weight
				// of the inner values. A range of 4 yields 0 and 4 at 1/8 each, and 1, 2 and 3 at
				// 1/4 each.
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);

				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();
			// Stat IDs 0..6 read strength, dexterity, vitality, resilience, wisdom, intelligence
			// and luck. Any other ID leaves statNow at -1, so the stat penalty cannot trigger
			// unless primeStat is below -11.
			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				// The target resists when its stat exceeds primeStat by more than 10. Example: 20
				// damage with primeStat 30 against 45 becomes 15. A caster more than 10 levels
				// above doubles the damage and one more than 10 below halves it, so a caster at 25
				// against level 12 turns 15 into 30.
				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.vitalityNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.wisdomNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.intelligenceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				// Both stat penalties can apply and they multiply. Together .7 and .8 leave .56 of
				// the damage before the level factor.
				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			// Math.rint rounds halves to the even neighbour, so 2.5 becomes 2 and 3.5 becomes 4.
			int injury=(int)Math.rint(damagePoints);

			// Health is changed, reported and tested inside one syncAll block, so the slain test
			// reads the value this subtraction left, relative to other code that locks syncAll.
			// Health below 1 counts as slain. Concentration is checked only for a survivor, using
			// the injury dealt.
			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;
				Object[] errMess=new Object[2];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);
				// Trap messages carry two elements. The damage and vampiric branches add the
				// affect's affectType as a third.
				TServeReceive.attackMessage("The trap",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==FORCEFIELDAFFECT)
		{
		}
		else if(spellAffectType==DAMAGEAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;
			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));
				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();

			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.vitalityNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.wisdomNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.intelligenceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			int injury=(int)Math.rint(damagePoints);
			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;

				Object[] errMess=new Object[3];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);
				errMess[2]=charAffect.affectType;
				TServeReceive.attackMessage("The enduring damage",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==INVISAFFECT)
		{
			// An affectDuration of 0 marks the last run of an affect, and effects that undo
			// something do it only then. For invisibility, non-creature viewers in vision get the
			// character added back with addObst.
			if(charAffect.affectDuration.longValue()==0 )
			{
				String obstLike="";
				CharObstacle[] chars=serve.findCharsInSightVision(attackedObst.currentBlock.getGroup(),attackedObst.currentBlock);
				for(int i=0;i<chars.length;i++)
				{
					obstLike=chars[i].getObstacle().getObstID();
					if(obstLike.length()>0 && !obstLike.equals(attackedObst.getObstacle().getObstID()))
					{
						try
						{
							CharObstacle chObst2=chars[i];
							if(!(chObst2 instanceof CreatureObstacle)) // Creatures are assume to be aware invisible
								chObst2.thRemote.addObst(chObst2.idStr,attackedObst.getObstacle().getObstID(),attackedObst,true);
						}
						catch(Exception err){ err.printStackTrace(); }
					}
				}
			}
		}
		else if(spellAffectType==DETECTINVISAFFECT)
		{
			// On expiry, the detector loses sight of every non-creature in sight that is still
			// invisible. Characters with an empty obstacle ID, or with the detector's own ID, are
			// skipped.
			if(charAffect.affectDuration.longValue()==0 )
			{
				String obstLike="";
				CharObstacle[] chars=serve.findCharsInSight(attackedObst.currentBlock.getGroup(),attackedObst.currentBlock);
				for(int i=0;i<chars.length;i++)
				{
					obstLike=chars[i].getObstacle().getObstID();
					if(obstLike.length()>0 && !obstLike.equals(attackedObst.getObstacle().getObstID()))
					{
						try
						{
							CharObstacle chObst2=chars[i];
							if(!(chObst2 instanceof CreatureObstacle) && chObst2.checkCharAffect(CharAffect.INVISAFFECT)  ) // creatures are not used to save processing
								attackedObst.thRemote.removeObst(attackedObst.idStr,chObst2,true);
						}
						catch(Exception err){ err.printStackTrace(); }
					}
				}
			}
		}
		else if(spellAffectType==POISONAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			// Every CUREPOISON affect on the target gets its own roll, so several cures give
			// several chances. The roll starts at .75 and moves .05 per level of difference. A
			// level 8 cure against level 12 poison blocks with .55, and a cure 5 or more levels
			// higher always blocks.
			Vector affectList=attackedObst.affectVec;
			CharAffect cureAffect=null;
			for(int ac=0;ac<affectList.size();ac++)
			{
				cureAffect=(CharAffect)affectList.elementAt(ac);
				if(cureAffect.getID()==CUREPOISONAFFECT)
				{
					int attackedLevel=charAffect.levelOfAffect.intValue();
					int defendedLevel=cureAffect.levelOfAffect.intValue();

					double blockRoll=.75;
					int diffFactor=-1;
					if(defendedLevel>attackedLevel)
					{
						diffFactor=defendedLevel-attackedLevel;
						blockRoll+=.05*(new Integer(diffFactor)).doubleValue();
					}
					else if(defendedLevel<attackedLevel)
					{
						diffFactor=attackedLevel-defendedLevel;
						blockRoll-=.05*(new Integer(diffFactor)).doubleValue();
					}

					if(Math.random()<blockRoll)
					{
						// A block records index -1 rather than a list position and returns before
						// any damage. The affectend notice is sent here because the one at the end
						// of the method is skipped.
						removeIndexDone.setValue(true);
						removeIndexDone.addIndex(-1);

						Integer cureType=new Integer(cureAffect.getID());
						TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
						return false;
					}
				}
			} // end for

			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;

			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();
			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			int injury=(int)Math.rint(damagePoints);

			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;

				Object[] errMess=new Object[2];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);

				TServeReceive.attackMessage("The poison",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==CUREPOISONAFFECT)
		{
		}
		else if(spellAffectType==DISEASEAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			Vector affectList=attackedObst.affectVec;
			CharAffect cureAffect=null;
			for(int ac=0;ac<affectList.size();ac++)
			{
				cureAffect=(CharAffect)affectList.elementAt(ac);
				if(cureAffect.getID()==CUREDISEASEAFFECT)
				{
					int attackedLevel=charAffect.levelOfAffect.intValue();
					int defendedLevel=cureAffect.levelOfAffect.intValue();

					// Disease cures start from .5, so an equal-level cure blocks half the time.
					double blockRoll=.5;
					int diffFactor=-1;
					if(defendedLevel>attackedLevel)
					{
						diffFactor=defendedLevel-attackedLevel;
						blockRoll+=.05*(new Integer(diffFactor)).doubleValue();
					}
					else if(defendedLevel<attackedLevel)
					{
						diffFactor=attackedLevel-defendedLevel;
						blockRoll-=.05*(new Integer(diffFactor)).doubleValue();
					}
					if(Math.random()<blockRoll)
					{
						removeIndexDone.setValue(true);
						removeIndexDone.addIndex(-1);

						Integer cureType=new Integer(cureAffect.getID());
						TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
						return false;
					}
				}
			} // end for

			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;

			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();

			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			int injury=(int)Math.rint(damagePoints);
			// spread the disease to touching characters
			CharObstacle[] closeChars=serve.findTouchingChars(attackedObst);
			for(int t=0;t<closeChars.length;t++)
			{
				CharObstacle injureMe=closeChars[t];

				synchronized(TServeReceive.syncAll)
				{
					if(injureMe.lastDeathTime+10000L>System.currentTimeMillis() ) continue;
					if(injureMe.statMod.healthNow<1) continue;
				}

				if(resistIt(injureMe,charAffect)) continue;

				if(injureMe.checkCharAffect(DISEASEAFFECT)) continue;

				// The copy gets a duration of 2 whatever the source has left.
				CharAffect spreadAffect=(CharAffect)charAffect.clone();
				spreadAffect.affectDuration=new Long(2);// some time

				injureMe.affectVec.addElement(spreadAffect);
				// Creatures are not sent the affected-by list; only non-creature characters have
				// it refreshed.
				if(!(injureMe instanceof CreatureObstacle))
				{
					String[] planesAffectedBy=getAffectedBy(injureMe.affectVec);
					injureMe.thRemote.setAffectedBy(injureMe.idStr,planesAffectedBy);

				}

			}

			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;

				Object[] errMess=new Object[2];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);

				TServeReceive.attackMessage("The disease",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==CUREDISEASEAFFECT)
		{
		}
		else if(spellAffectType==BLINDAFFECT)
		{
			Vector affectList=attackedObst.affectVec;
			CharAffect cureAffect=null;

			for(int ac=0;ac<affectList.size();ac++)
			{
				cureAffect=(CharAffect)affectList.elementAt(ac);
				if(cureAffect.getID()==CUREBLINDAFFECT)
				{
					int attackedLevel=charAffect.levelOfAffect.intValue();
					int defendedLevel=cureAffect.levelOfAffect.intValue();

					double blockRoll=.75;
					int diffFactor=-1;
					if(defendedLevel>attackedLevel)
					{
						diffFactor=defendedLevel-attackedLevel;
						blockRoll+=.05*(new Integer(diffFactor)).doubleValue();
					}
					else if(defendedLevel<attackedLevel)
					{
						diffFactor=attackedLevel-defendedLevel;
						blockRoll-=.05*(new Integer(diffFactor)).doubleValue();
					}
					if(Math.random()<blockRoll)
					{
						removeIndexDone.setValue(true);
						removeIndexDone.addIndex(-1);

						Integer cureType=new Integer(cureAffect.getID());
						TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
						return false;
					}
				}
			} // end for

		}
		else if(spellAffectType==CUREBLINDAFFECT)
		{
		}
		else if(spellAffectType==PARALYZEAFFECT)
		{
			Vector affectList=attackedObst.affectVec;
			CharAffect cureAffect=null;
			for(int ac=0;ac<affectList.size();ac++)
			{
				cureAffect=(CharAffect)affectList.elementAt(ac);
				if(cureAffect.getID()==CUREPARALYZEAFFECT)
				{
					int attackedLevel=charAffect.levelOfAffect.intValue();
					int defendedLevel=cureAffect.levelOfAffect.intValue();

					// Paralysis cures gain .05 per level above the paralysis but lose only .03 per
					// level below, so a cure 4 levels under still blocks with .63.
					double blockRoll=.75;
					int diffFactor=-1;
					if(defendedLevel>attackedLevel)
					{
						diffFactor=defendedLevel-attackedLevel;
						blockRoll+=.05*(new Integer(diffFactor)).doubleValue();
					}
					else if(defendedLevel<attackedLevel)
					{
						diffFactor=attackedLevel-defendedLevel;
						blockRoll-=.03*(new Integer(diffFactor)).doubleValue();
					}
					if(Math.random()<blockRoll)
					{
						removeIndexDone.setValue(true);
						removeIndexDone.addIndex(-1);

						Integer cureType=new Integer(cureAffect.getID());
						TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
						return false;
					}
				}
			}
		}
		else if(spellAffectType==CUREPARALYZEAFFECT)
		{
		}
		else if(spellAffectType==HIDEAFFECT)
		{
		}
		else if(spellAffectType==LEVITATEAFFECT)
		{
		}
		else if(spellAffectType==BLESSAFFECT)
		{
		}
		else if(spellAffectType==HEALAFFECT)
		{
			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;
			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();

			// Vitality and resilience above 45 each add .01 per point before rounding, so vitality
			// 65 adds .2. Healing has no invincible check and no stat resistance, and health is
			// capped at healthMax.
			if(attackedObst.statMod.vitalityNow>45)
				damagePoints+=(new Integer(attackedObst.statMod.vitalityNow-45)).doubleValue()*.01;
			if(attackedObst.statMod.resilienceNow>45)
				damagePoints+=(new Integer(attackedObst.statMod.resilienceNow-45)).doubleValue()*.01;

			int healed=(int)Math.rint(damagePoints);

			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow+=healed;
				if(attackedObst.statMod.healthNow>attackedObst.statMod.healthMax.intValue()) attackedObst.statMod.healthNow=attackedObst.statMod.healthMax;

				Object[] errMess=new Object[2];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(healed);
				TServeReceive.attackMessage("The healing affect",attackedObst,"affect",errMess);
			}

			StatisticsMod.updateHealth(attackedObst);
		}
		else if(spellAffectType==CREATEAFFECT)
		{
		}
		else if(spellAffectType==CREATEDAFFECT)
		{
			// Only an affect whose strength string is exactly "creature" removes the created
			// character.
			if(charAffect.affectDuration.longValue()==0 && spellStrengthStr.equals("creature"))
			{
				attackedObst.groupMaster.removeCreatedChar(attackedObst,false);
			}
		}
		else if(spellAffectType==FALSEPAINAFFECT)
		{
			if(charAffect.affectDuration.longValue()==0 )
			{
				// Here the strength string must be a plain integer. The amount is given back only
				// when the affect ends, capped at healthMax.
				int healed=Integer.parseInt(spellStrengthStr);
				synchronized(TServeReceive.syncAll)
				{
					attackedObst.statMod.healthNow+=healed;
					if(attackedObst.statMod.healthNow>attackedObst.statMod.healthMax.intValue()) attackedObst.statMod.healthNow=attackedObst.statMod.healthMax;
				}

				StatisticsMod.updateHealth(attackedObst);
			}
		}
		else if(spellAffectType==TRANSPORTAFFECT)
		{
		}
		else if(spellAffectType==GRABAFFECT)
		{
		}
		else if(spellAffectType==FLEEAFFECT)
		{
		}
		else if(spellAffectType==ILLUSIONAFFECT)
		{
			if(charAffect.affectDuration.longValue()==0 )
			{
				// The character leaves the obstacle and block lists before stratName is restored
				// and is added back after. The owning client is then sent the restored obstacle
				// and a redraw.
				serve.removeCharObstacle(attackedObst);
				serve.removeCharFromBlocks(attackedObst,attackedObst.currentBlock);

				attackedObst.getObstacle().stratName=attackedObst.stratBackupName;

				serve.addCharToBlocks(attackedObst,attackedObst.currentBlock);
				serve.addCharObstacleAffected(attackedObst);
				attackedObst.thRemote.setMainCharObst(attackedObst.idStr,attackedObst.getObstacle().getObstID(),attackedObst.getObstacle());
				attackedObst.thRemote.drawObst(attackedObst.idStr,attackedObst,true);
			}
		}
		else if(spellAffectType==DISPELAFFECT)
		{
			// The whole scan holds syncAll, so affectVec is read and its indices recorded under
			// one lock.
			synchronized(TServeReceive.syncAll)
			{
				CharAffect cureAffect=null;

				Vector affectList=attackedObst.affectVec;
				for(int ac=0;ac<affectList.size();ac++)
				{
					cureAffect=(CharAffect)affectList.elementAt(ac);
					if(cureAffect.getID()==CharAffect.PARALYZEAFFECT)
					{
						int defendedLevel=cureAffect.levelOfAffect.intValue();

						// Each paralysis and blindness on the target gets an independent roll, so
						// one dispel can clear several. Each success records that affect's index
						// in affectVec. Odds start at .2 and move .03 per level between the
						// dispeller and the affect, so being 10 levels ahead gives .5.
						double blockRoll=.2;
						int diffFactor=-1;
						if(levelOfAffect>defendedLevel)
						{
							diffFactor=levelOfAffect-defendedLevel;
							blockRoll+=.03*(new Integer(diffFactor)).doubleValue();
						}
						else if(levelOfAffect<defendedLevel)
						{
							diffFactor=defendedLevel-levelOfAffect;
							blockRoll-=.03*(new Integer(diffFactor)).doubleValue();
						}
						if(Math.random()<blockRoll)
						{
							removeIndexDone.setValue(true);
							removeIndexDone.addIndex(ac);

							TServeReceive.attackMessage("The paralysis",attackedObst,"affect",new Integer(spellAffectType));
						}
					}
					else if(cureAffect.getID()==CharAffect.BLINDAFFECT)
					{
						int defendedLevel=cureAffect.levelOfAffect.intValue();

						double blockRoll=.2;
						int diffFactor=-1;
						if(levelOfAffect>defendedLevel)
						{
							diffFactor=levelOfAffect-defendedLevel;
							blockRoll+=.03*(new Integer(diffFactor)).doubleValue();
						}
						else if(levelOfAffect<defendedLevel)
						{
							diffFactor=defendedLevel-levelOfAffect;
							blockRoll-=.03*(new Integer(diffFactor)).doubleValue();
						}

						if(Math.random()<blockRoll)
						{
							removeIndexDone.setValue(true);
							removeIndexDone.addIndex(ac);

							TServeReceive.attackMessage("The blindness",attackedObst,"affect",new Integer(spellAffectType));
						}
					}
				} // end for ac
			} // sync
		}
		else if(spellAffectType==DEATHAFFECT)// instant death by chance
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;
			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			// The kill chance is the rolled strength read as a percentage, so 40 points gives .4
			// before stat and level adjustments. The result is not clamped: a value at or below 0
			// never kills, and one at or above 1 always does.
			double killChance=(new Integer(spellDamagePoints)).doubleValue()/100.0;
			double diffPenaltyFactor=1;

			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				// Penalties stack as the target's stat pulls further ahead of primeStat. More than
				// 5 costs .05, more than 10 costs .20 in total, more than 15 costs .50, and more
				// than 20 costs .70.
				if(primeStat<statNow-5)
				{
					killChance-=.05;

					if(primeStat<statNow-10)
					{
						killChance-=.15;

						if(primeStat<statNow-15)
						{
							killChance-=.3;

							if(primeStat<statNow-20)
							{
								killChance-=.2;
							}
						}
					}
				}

				if(levelOfAffect>charLevel+5)
				{
					// Each 5-level step from the target's level up to the caster's adds a growing
					// bonus of .05 times the step count. Caster 20 against target 12 runs q=12 and
					// 17 for +.15. Caster 30 against 12 runs four steps for +.50. The loop runs
					// only when the gap exceeds 5.
					for(int q=charLevel;q<levelOfAffect;q+=5)
					{
						killChance+=.05*diffPenaltyFactor;
						diffPenaltyFactor+=1;
					}
				}
				else if(levelOfAffect+5<charLevel)
				{
					// This mirrors the bonus loop. Target 20 against caster 12 runs q=20 and 15
					// for a .15 reduction.
					for(int q=charLevel;q>levelOfAffect;q-=5)
					{
						killChance-=.05*diffPenaltyFactor;
						diffPenaltyFactor+=1;
					}
				}
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				// With two stats the prime penalties are smaller: .03, .13, .33 and .45
				// cumulative. The secondary stat adds .02, .07, .17 and .25 on top.
				if(primeStat<statNow-5)
				{
					killChance-=.03;

					if(primeStat<statNow-10)
					{
						killChance-=.1;

						if(primeStat<statNow-15)
						{
							killChance-=.2;

							if(primeStat<statNow-20)
							{
								killChance-=.12;
							}
						}
					}
				}
				if(secStat<secStatNow-5)
				{
					killChance-=.02;

					if(secStat<secStatNow-10)
					{
						killChance-=.05;

						if(secStat<secStatNow-15)
						{
							killChance-=.1;

							if(secStat<secStatNow-20)
							{
								killChance-=.08;
							}
						}
					}
				}

				if(levelOfAffect>charLevel+5)
				{
					for(int q=charLevel;q<levelOfAffect;q+=5)
					{
						killChance+=.05*diffPenaltyFactor;
						diffPenaltyFactor+=1;
					}
				}
				else if(levelOfAffect+5<charLevel)
				{
					for(int q=charLevel;q>levelOfAffect;q-=5)
					{
						killChance-=.05*diffPenaltyFactor;
						diffPenaltyFactor+=1;
					}
				}
			} // end if secID
			// A kill zeroes health, records the slayer and resets through serve, then returns at
			// once. On this path neither the end-of-method affectend notice nor the thContext
			// death reset is reached.
			if(Math.random()<killChance)
			{
				synchronized(TServeReceive.syncAll)
				{
					attackedObst.statMod.healthNow=0;
				}

				StatisticsMod.updateHealth(attackedObst);
				attackedObst.lastSlayer=charAffect.userName;
				serve.deathReset(attackedObst);
				return true;
			}
		}
		else if(spellAffectType==INVINCIBLEAFFECT) // no effect
		{
		}
		else if(spellAffectType==SILENTCASTAFFECT) // no effect here
		{
		}
		else if(spellAffectType==MIRRORIMAGEAFFECT)// decoy
		{
			if(charAffect.affectDuration.longValue()==0 )
			{
				try
				{
					// Removing and re-adding the character re-registers it without other changes.
					// Failures are printed and do not stop the rest of the run.
					serve.removeCharObstacle(attackedObst);
					serve.removeCharFromBlocks(attackedObst,attackedObst.currentBlock);

					serve.addCharToBlocks(attackedObst,attackedObst.currentBlock);
					serve.addCharObstacleAffected(attackedObst);
				}
				catch(Exception err){ err.printStackTrace(); };
			}
		}
		else if(spellAffectType==REPELAFFECT)
		{
		}
		else if(spellAffectType==VAMPIRICAFFECT)
		{
			if(attackedObst.checkCharAffect(INVINCIBLEAFFECT))
			{
				TServeReceive.attackMessage("",attackedObst,"invincible","");
				if(charAffect.affectDuration.longValue()==0)
					TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
				return false;
			}

			String affectType="";
			int firstTok=spellStrengthStr.indexOf('`');
			int secondTok=spellStrengthStr.indexOf('`',firstTok+1);

			affectType=spellStrengthStr.substring(0,firstTok); // level
			int dm0=Integer.parseInt(spellStrengthStr.substring(firstTok+1,secondTok));

			int spellDamagePoints=0;
			if(affectType.equals("level"))
			{
				int thirdTok=spellStrengthStr.indexOf('`',secondTok+1);
				int dmLevel=Integer.parseInt(spellStrengthStr.substring(secondTok+1,thirdTok));
				if(dmLevel<1) dmLevel=1;

				int levelDivisor=levelOfAffect/dmLevel;
				if(levelDivisor==0) levelDivisor+=1;
				spellDamagePoints=dm0*levelDivisor;

				int forthTok=spellStrengthStr.indexOf('`',thirdTok+1);
				int lowDmRange=Integer.parseInt(spellStrengthStr.substring(thirdTok+1,forthTok));
				int fifthTok=spellStrengthStr.indexOf('`',forthTok+1);
				int hiDmRange=Integer.parseInt(spellStrengthStr.substring(forthTok+1,fifthTok));
				int susTok=spellStrengthStr.indexOf('`',fifthTok+1);
				int susDmLevel=Integer.parseInt(spellStrengthStr.substring(fifthTok+1,susTok));

				int sustainMultiple=levelOfAffect/susDmLevel;

				if(sustainMultiple==0) sustainMultiple+=1;
				double susRange=(new Integer(hiDmRange-lowDmRange)).doubleValue()*Math.random();
				susRange=Math.rint(susRange);
				int rangeDamage=lowDmRange+(int)susRange;
				rangeDamage*=sustainMultiple;
				spellDamagePoints+=rangeDamage;
			}
			else
				spellDamagePoints=dm0;

			double damagePoints=(new Integer(spellDamagePoints)).doubleValue();

			if(secID==-1)
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.75;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			}
			else // prime and secondary stat
			{
				if(primeID==0)
					statNow=attackedObst.statMod.strengthNow;
				else if(primeID==1)
					statNow=attackedObst.statMod.dexterityNow;
				else if(primeID==2)
					statNow=attackedObst.statMod.vitalityNow;
				else if(primeID==3)
					statNow=attackedObst.statMod.resilienceNow;
				else if(primeID==4)
					statNow=attackedObst.statMod.wisdomNow;
				else if(primeID==5)
					statNow=attackedObst.statMod.intelligenceNow;
				else if(primeID==6)
					statNow=attackedObst.statMod.luckNow;

				if(secID==0)
					secStatNow=attackedObst.statMod.strengthNow;
				else if(secID==1)
					secStatNow=attackedObst.statMod.dexterityNow;
				else if(secID==2)
					secStatNow=attackedObst.statMod.vitalityNow;
				else if(secID==3)
					secStatNow=attackedObst.statMod.resilienceNow;
				else if(secID==4)
					secStatNow=attackedObst.statMod.wisdomNow;
				else if(secID==5)
					secStatNow=attackedObst.statMod.intelligenceNow;
				else if(secID==6)
					secStatNow=attackedObst.statMod.luckNow;

				if(primeStat<statNow-10)
					damagePoints*=.7;
				if(secStat<secStatNow-10)
					damagePoints*=.8;

				if(levelOfAffect>charLevel+10)
					damagePoints*=2;
				else if(levelOfAffect+10<charLevel)
					damagePoints*=.5;
			} // end if secID

			int injury=(int)Math.rint(damagePoints);

			synchronized(TServeReceive.syncAll)
			{
				attackedObst.statMod.healthNow-=injury;

				Object[] errMess=new Object[3];
				errMess[0]=new Integer(spellAffectType);
				errMess[1]=new Integer(injury);
				errMess[2]=charAffect.affectType;
				TServeReceive.attackMessage("The enduring vampiric damage",attackedObst,"affect",errMess);

				if(attackedObst.statMod.healthNow<1)
				{
					attackedObst.lastSlayer=charAffect.userName;
					isSlain=true;
				}
				else
				{
					checkConcentration(attackedObst,injury);
				}
			}

			StatisticsMod.updateHealth(attackedObst);
		}

		// This expiry notice covers every branch that did not return early.
		if(charAffect.affectDuration.longValue()==0)
		{
			TServeReceive.attackMessage("",attackedObst,"affectend",new Integer(spellAffectType));
		}
		// lastSlayer is set again here, and this reset goes through thContext rather than serve.
		if(isSlain)
		{
			attackedObst.lastSlayer=charAffect.userName;
			attackedObst.thContext.deathReset(attackedObst);
		}

		return isSlain;
	}

}
