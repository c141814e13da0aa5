package bim.rpg.strategy;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One affect that a character applies to a target: its type id, level, stat parameters, strength
 * string and duration. initAffectChar dispatches on the id, so every constant must keep a distinct
 * value.
 */
public class CharAffect implements Serializable, Cloneable {

	// Affect types.
	public static int DAMAGEAFFECT = 1;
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
	public static int CREATEDAFFECT = 17;
	public static int FALSEPAINAFFECT = 18;
	public static int TRANSPORTAFFECT = 19;
	public static int GRABAFFECT = 20;
	public static int FLEEAFFECT = 21;
	public static int ILLUSIONAFFECT = 22;
	public static int DEATHAFFECT = 23;
	public static int DISPELAFFECT = 24;
	public static int INVINCIBLEAFFECT = 25;
	public static int SILENTCASTAFFECT = 28;
	public static int MIRRORIMAGEAFFECT = 29;
	public static int HELDAFFECT = 30;
	public static int REPELAFFECT = 31;
	public static int VAMPIRICAFFECT = 32;
	/**
	 * -1 marks a value that was never set. primeStat and secStat are the caster-side stat values
	 * compared against the target. primeID and secID pick which of the target's stats (0 to 6)
	 * they are compared with. A secID of -1 selects the single-stat formulas.
	 */
	public volatile Integer levelOfAffect = new Integer(-1);
	volatile Integer primeStat = new Integer(-1);
	volatile Integer secStat = new Integer(-1);
	volatile Integer primeID = new Integer(-1);
	volatile Integer secID = new Integer(-1);
	public volatile String affectStrength = "";
	volatile Long affectDuration = new Long(-1L);
	/**
	 * These two are transient. After deserialization they are null, because field initializers do
	 * not run for Serializable classes. The userName.length() checks below throw until both are
	 * set again.
	 */
	public transient volatile String userName = "";
	public transient volatile CharObstacle userChar;
	public volatile Integer affectType = new Integer(-1);

	/**
	 * Applies one affect to allyMaster. Returns true only when the target died during this call,
	 * either from health falling below 1 or from a successful death roll; deathReset has then
	 * already run. armorAdjust collects positions in allyMaster.affectVec that cure and dispel
	 * rolls picked for removal, or -1 when a cure already present blocks the incoming affect.
	 * Apart from dropping an invisibility or hide affect, this method removes nothing from
	 * affectVec. allyName is used only as the holder name on the HELD affect.
	 */
	public static boolean initAffectChar(TServeReceive thContext, String allyName, CharAffect affect, CharObstacle allyMaster, Vector armorAdjust)
	{
		boolean deadChar = false;
		CharObstacle user = affect.userChar;
		int id = affect.getID();
		int uPrime = affect.primeStat.intValue();
		int uSec = affect.secStat.intValue();
		int uLevel = affect.levelOfAffect.intValue();
		int sPrime = affect.primeID.intValue();
		int sSec = affect.secID.intValue();
		String uAffectStrength = affect.affectStrength;
		int tPrime = -1;
		int tarLevel = allyMaster.classMod.getLevel();
		int tSec = -1;
		int sumComplex = 0;
		double doubleComplex = 0d;
		int pdPos = -1;
		int npPos = -1;

		// Damage.
		if (id == DAMAGEAFFECT) {
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}

			// For the damage-style types affectStrength is a list of backtick-separated fields,
			// and every field is followed by a backtick. The short form is "kind`primeDamage`".
			// When kind is "level" the form is "level`primeDamage`levelDamage`month`year`week`".
			// If any trailing backtick is missing, indexOf returns -1 and substring throws.
			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				// week divides uLevel and, unlike levelDamage, is not raised to at least 1. A week
				// of 0 therefore throws ArithmeticException. A quotient of 0 becomes 1, so
				// low-level casters still get one multiple of the roll.
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				// Worked example: "level`2`5`1`4`10`" at uLevel 12. Then 12/5 gives 2 steps, so
				// sd1 is 4. The roll 1 + rint(3*random) gives 1 to 4, with 1 and 4 each half as
				// likely as 2 or 3. The divisor is 12/10 = 1, so the result is 4 + roll*1, which
				// is 5 to 8. Only the roll is multiplied by divisor, never sd1.
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			// A secID of -1 compares one stat; otherwise two stats are compared. primeID 0 to 6
			// reads strength, dexterity, vitality, resilience, wisdom, intelligence and luck in
			// that order.
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				// Example: base 20, caster stat 8 against a target stat of 20 (8 < 10) gives 15.
				// Caster level 25 against target level 12 (25 > 22) then doubles it to 30. A gap
				// of exactly 10 changes nothing.
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.75d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.vitalityNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.wisdomNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.intelligenceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				// Both stat reductions and the level factor multiply. With both stats low and the
				// level far below, the result is 0.7*0.8*0.5 = 0.28 of the base.
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.8d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			// Math.rint rounds halves to even, so 12.5 becomes 12 and 13.5 becomes 14.
			primeDamage = (int)Math.rint(doubleComplex);

			// Update levelNow for character.
			if (affect.userName.length() > 0) {
				// checkLevel receives the computed damage before health is reduced. It is skipped
				// for creature casters and when userName is empty.
				if (!(user instanceof CreatureObstacle)) {
					user.checkLevel(allyMaster, primeDamage);
				}
			}

			// Make sure that nothing else reads or writes on statMod.healthNow here.
			Object[] dmginflict = new Object[3];
			synchronized(TServeReceive.syncAll) {
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				dmginflict[2] = affect.affectType;
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				// Death is health below 1. checkConcentration runs only for survivors. deathReset
				// runs after the lock, at the end of the method.
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
				else {
					checkConcentration(allyMaster, primeDamage);
				}
			}
			// The health update runs outside the lock, after the message has gone out.
			StatisticsMod.updateHealth(allyMaster);
		}
		// Invisibility.
		else if (id == INVISAFFECT) {
			// A target that already has enemies cannot become invisible. The affect is dropped
			// from its own affectVec and false is returned with no message.
			if (allyMaster.enemyVec.size() > 0) {
				allyMaster.affectVec.remove(affect);
				return deadChar;
			}
			boolean detectInvis = false;
			String groupName = "";
			int destID = 0;
			CharObstacle[] targetChar = thContext.findCharsInSight(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
			for(int i=0; i<targetChar.length; i++) {
				String uChar = targetChar[i].getObstacle().getObstID();
				if (uChar.length() == 0)
					continue;
				if (uChar.equals(allyMaster.getObstacle().getObstID()))
					continue;
				// Each observer has its own try, so one failing remote call does not stop the rest
				// from losing sight of allyMaster.
				try {
					detectInvis = false;
					// "absolute" invisibility ignores DETECTINVIS on observers.
					if (!uAffectStrength.equals("absolute"))
						detectInvis = targetChar[i].checkCharAffect(CharAffect.DETECTINVISAFFECT);
					if (detectInvis == false) {
						CharObstacle aChar = targetChar[i];
						// Shouldn't be remote for creatures.
						if (!(aChar instanceof CreatureObstacle)) {
							aChar.thRemote.removeObst(aChar.idStr, allyMaster, true);
						}
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Detect Invisible.
		else if (id == DETECTINVISAFFECT) {
			String groupName = "";
			int destID = 0;
			// This uses findCharsInSightVision. Every non-absolute invisibility on a seen
			// non-creature adds that character back to allyMaster's view, once per such affect.
			CharObstacle[] targetChar = thContext.findCharsInSightVision(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
			for(int i=0; i<targetChar.length; i++) {
				String uChar = targetChar[i].getObstacle().getObstID();
				if (uChar.length() == 0)
					continue;
				if (uChar.equals(allyMaster.getObstacle().getObstID()))
					continue;
				try {
					CharObstacle aChar = targetChar[i];
					Vector affVec = aChar.affectVec;
					for(int j=0; j<affVec.size(); j++) {
						CharAffect cga = (CharAffect)affVec.elementAt(j);
						if (cga.getID() == CharAffect.INVISAFFECT) {
							if (!cga.affectStrength.equals("absolute")) {
								if (!(aChar instanceof CreatureObstacle)) {
									Obstacle targetObst = aChar.getObstacle();
									allyMaster.thRemote.addObst(allyMaster.idStr, targetObst.getObstID(), aChar, true);
								}
							}
						}
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Poison.
		else if (id == POISONAFFECT) {
			// Damage-style types stop here against an invincible target, before any parsing or
			// roll, and add nothing to armorAdjust.
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}
			// Each CUREPOISON already on the target gets its own roll until one succeeds. The
			// chance is 0.75, plus 0.05 for each level the cure is above the poison, or minus 0.05
			// for each level below. A cure at 8 against poison at 10 gives 0.65. A cure 5 or more
			// levels above always blocks, and one 15 or more below never does.
			for(int i=0; i<allyMaster.affectVec.size(); i++) {
				CharAffect cga = (CharAffect)allyMaster.affectVec.elementAt(i);
				if (cga.getID() == CharAffect.CUREPOISONAFFECT) {
					int eLevel = uLevel;
					int cLevel = cga.levelOfAffect.intValue();
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						// Adds -1 rather than an affectVec index, and returns before any damage is
						// parsed or dealt.
						armorAdjust.addElement(new Integer(-1));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(cga.getID()));
						return false;
					}
				}
			}

			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			if (sSec == -1) {
				// In this branch, and in disease, grab, death and held, primeID and secID values 2
				// to 5 all read resilienceNow. Only 0, 1 and 6 read a different stat. Damage,
				// false pain and vampiric map each index to its own stat. An index outside 0 to 6
				// leaves the stat at -1, so the reduction applies only when the caster value is
				// below -11.
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.75d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.8d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			primeDamage = (int)Math.rint(doubleComplex);

			// Update levelNow for character.
			if (affect.userName.length() > 0) {
				if (!(user instanceof CreatureObstacle)) {
					user.checkLevel(allyMaster, primeDamage);
				}
			}

			// Poison and disease messages carry only the id and damage, with no affectType, and
			// never call checkConcentration.
			Object[] dmginflict = new Object[2];
			synchronized(TServeReceive.syncAll) {
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
			}
			StatisticsMod.updateHealth(allyMaster);
		}
		// Cure Poison.
		else if (id == CUREPOISONAFFECT) {
			Vector affVec = allyMaster.affectVec;
			// Every poison affect is rolled separately, and each success adds its index and sends
			// a message. affectVec is not changed here, so the indices stay valid for the whole
			// loop.
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.POISONAFFECT) {
					int eLevel = cga.levelOfAffect.intValue();
					int cLevel = uLevel;
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(i));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
					}
				}
			}
		}
		// Disease.
		else if (id == DISEASEAFFECT) {
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}
			for(int i=0; i<allyMaster.affectVec.size(); i++) {
				CharAffect cga = (CharAffect)allyMaster.affectVec.elementAt(i);
				if (cga.getID() == CharAffect.CUREDISEASEAFFECT) {
					int eLevel = uLevel;
					int cLevel = cga.levelOfAffect.intValue();
					// Disease and its cure start from 0.5. A cure 3 levels above gives 0.65, and
					// 10 or more above always succeeds.
					double ratio = 0.5d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(-1));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(cga.getID()));
						return false;
					}
				}
			}

			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.75d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.8d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			primeDamage = (int)Math.rint(doubleComplex);

			// Update levelNow for character.
			if (affect.userName.length() > 0) {
				if (!(user instanceof CreatureObstacle)) {
					user.checkLevel(allyMaster, primeDamage);
				}
			}

			Object[] dmginflict = new Object[2];
			synchronized(TServeReceive.syncAll) {
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
			}
			StatisticsMod.updateHealth(allyMaster);
		}
		// Cure Disease.
		else if (id == CUREDISEASEAFFECT) {
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.DISEASEAFFECT) {
					int eLevel = cga.levelOfAffect.intValue();
					int cLevel = uLevel;
					double ratio = 0.5d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(i));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
					}
				}
			}
		}
		// Blindness.
		else if (id == BLINDAFFECT) {
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.CUREBLINDAFFECT) {
					int eLevel = uLevel;
					int cLevel = cga.levelOfAffect.intValue();
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(-1));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(cga.getID()));
						return false;
					}
				}
			}
			// Uncountered blindness clears allyMaster's view of all obstacles.
			allyMaster.thRemote.removeAllObst(allyMaster.idStr, allyMaster, thContext, true);
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Cure Blindness.
		else if (id == CUREBLINDAFFECT) {
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.BLINDAFFECT) {
					int eLevel = cga.levelOfAffect.intValue();
					int cLevel = uLevel;
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.05 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(i));
						// See if any blind affects remain.
						boolean stillBlind = false;
						// A blind affect counts as remaining unless its index is already in
						// armorAdjust, and that includes later ones not yet rolled. So the view is
						// restored only when the last blind affect in the vector is cured. This
						// rescan reuses cga, and the outer loop does not read it afterwards.
						for(int ii=0; ii<affVec.size(); ii++) {
							cga = (CharAffect)affVec.elementAt(ii);
							if (cga.getID() == CharAffect.BLINDAFFECT) {
								if (!armorAdjust.contains(new Integer(ii))) {
									stillBlind = true;
									break;
								}
							}
						}
						if (stillBlind == true) {
						}
						else {
							// The refresh skips characters whose userName equals allyMaster's, and
							// it runs under the global lock.
							synchronized(TServeReceive.syncAll) {
								CharObstacle[] cObst = thContext.findCharsInSight(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
								Vector searchVec = new Vector<CharObstacle>();
								for(int m=0; m<cObst.length; m++) {
									if (!cObst[m].userName.equals(allyMaster.userName))
										searchVec.addElement(cObst[m]);
								}
								CharObstacle[] searchChar = new CharObstacle[searchVec.size()];
								for(int ms=0; ms<searchChar.length; ms++) {
									searchChar[ms] = (CharObstacle)searchVec.elementAt(ms);
								}
								allyMaster.thRemote.getObstVec(allyMaster.idStr, searchChar, true);
							}
						}
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
					}
				}
			}
		}
		// Paralyzation.
		else if (id == PARALYZEAFFECT) {
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.CUREPARALYZEAFFECT) {
					int eLevel = uLevel;
					int cLevel = cga.levelOfAffect.intValue();
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.03 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(-1));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(cga.getID()));
						return false;
					}
				}
			}
			// Uncountered paralysis calls abortOperation for allyMaster's serveID.
			thContext.abortOperation(allyMaster.serveID, allyMaster);
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Cure Paralyzation.
		else if (id == CUREPARALYZEAFFECT) {
			Vector affVec = allyMaster.affectVec;
			for(int i=0; i<affVec.size(); i++) {
				CharAffect cga = (CharAffect)affVec.elementAt(i);
				if (cga.getID() == CharAffect.PARALYZEAFFECT) {
					int eLevel = cga.levelOfAffect.intValue();
					int cLevel = uLevel;
					double ratio = 0.75d;
					int levelScale = -1;
					if (cLevel > eLevel)
						ratio = ratio + (0.05 * new Integer(cLevel - eLevel).doubleValue());
					else
						if (cLevel < eLevel)
							ratio = ratio - (0.03 * new Integer(eLevel - cLevel).doubleValue());
					if (Math.random() < ratio) {
						armorAdjust.addElement(new Integer(i));
						TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
					}
				}
			}
		}
		// Hide.
		else if (id == HIDEAFFECT) {
			// This works like invisibility, but there is no detect check and no message.
			if (allyMaster.enemyVec.size() > 0) {
				allyMaster.affectVec.remove(affect);
				return deadChar;
			}
			String groupName = "";
			int destID = 0;
			CharObstacle[] targetChar = thContext.findCharsInSight(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
			for(int i=0; i<targetChar.length; i++) {
				String uChar = targetChar[i].getObstacle().getObstID();
				if (uChar.length() == 0)
					continue;
				if (uChar.equals(allyMaster.getObstacle().getObstID()))
					continue;
				try {
					CharObstacle aChar = targetChar[i];
					// Shouldn't be remote for creatures.
					if (!(aChar instanceof CreatureObstacle)) {
						aChar.thRemote.removeObst(aChar.idStr, allyMaster, true);
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Levitate.
		else if (id == LEVITATEAFFECT) {
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Bless.
		else if (id == BLESSAFFECT) {
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Heal.
		else if (id == HEALAFFECT) {
			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}
			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			// Only 0.01 is added per point above 45. Base 10 with vitality 60 and resilience 50
			// gives 10.2, which rounds to 10. It matters only near a half.
			if (allyMaster.statMod.vitalityNow > 45) {
				doubleComplex = doubleComplex + (new Integer(allyMaster.statMod.vitalityNow - 45).doubleValue() * 0.01d);
			}
			if (allyMaster.statMod.resilienceNow > 45) {
				doubleComplex = doubleComplex + (new Integer(allyMaster.statMod.resilienceNow - 45).doubleValue() * 0.01d);
			}
			primeDamage = (int)Math.rint(doubleComplex);

			// Update levelNow for character.
			if (!(user instanceof CreatureObstacle)) {
				// user must be non-null here. Unlike the damage branches there is no userName
				// check, and a null user passes the instanceof test.
				user.checkLevelHeal(allyMaster, primeDamage);
			}

			Object [] fixargs = new Object[2];
			synchronized(TServeReceive.syncAll) {
				// The message reports the computed heal, not the amount left after the healthMax
				// cap.
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) + primeDamage;
				if (allyMaster.statMod.healthNow > allyMaster.statMod.healthMax.intValue())
					allyMaster.statMod.healthNow = allyMaster.statMod.healthMax;
				fixargs[0] = new Integer(id);
				fixargs[1] = new Integer(primeDamage);
				TServeReceive.attackMessage(user, allyMaster, "affect", fixargs);
			}
			StatisticsMod.updateHealth(allyMaster);
		}
		// Create.
		else if (id == CREATEAFFECT) {
			// affectStrength names the subcategory:
			// * creature.  A golem that joins the caster's group
			// for the duration of the affect.
			// * food.  Adds food based on the level of the affect.
			// * weapon.  This is generated based on the level of
			// the affect.
			// * armor.  This is generated based on the level of
			// the affect.
			if (uAffectStrength.equals("creature")) {
				// A golem is made only when duration is positive, and its CREATEDAFFECT copies
				// that duration.
				if (affect.affectDuration.longValue() > 0) {
					int[] undefMove = {-1, -1, -1, -1};
					int[] undefCost = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
					Hashtable h2 = new Hashtable();
					CreatureObstacle cre = new CreatureObstacle(undefMove, undefCost, h2);
					cre.thContext = thContext;
					synchronized(TServeReceive.syncAll) {
						// The name is made unique by the counter under the lock. When the counter
						// reaches Long.MAX_VALUE it wraps to MIN_VALUE.
						cre.userName = "golem"+thContext.createdUnique;
						thContext.createdUnique++;
						if (thContext.createdUnique == Long.MAX_VALUE)
							thContext.createdUnique = Long.MIN_VALUE;
					}

					CharAffect cga2 = new CharAffect(CharAffect.CREATEDAFFECT, "creature", affect.affectDuration.longValue(), -1);
					cre.affectVec.addElement(cga2);
					// The golem's level comes from allyMaster, the target of the affect, minus 5,
					// with a floor of 0.
					int golemLevel = allyMaster.classMod.getLevel() - 5;
					if (golemLevel < 0)
						golemLevel = 0;
					cre.classMod = new ClassMod(golemLevel);
					cre.personMod.alignmentI = new Integer(ABPersonality.NEUTRAL);
					StatisticsMod.generateRandomStats(allyMaster.statMod, cre);
					Obstacle golemObst = new Obstacle();
					int bodyWidth = 1;
					int uHeight = 1;
					int uEquipSize = 1;
					int handBeatType = 0;
					int[] handBeatAmount = new int[2];
					// Golem level 10 gives hand damage 6 to 8, and level 0 gives 1 to 1.
					double lowD = Math.floor((new Integer(golemLevel).doubleValue() * 0.5d) + 1);
					handBeatAmount[0] = (new Double(lowD)).intValue();
					double highD = Math.floor((new Integer(golemLevel).doubleValue() * 0.75d) + 1);
					handBeatAmount[1] = (new Double(highD)).intValue();
					cre.raceMod = new RaceMod("golem", -1, 66, new WeightedAdvantage(), handBeatType, handBeatAmount, 0, 0);
					// The weight uses the OGRE table at height 66 with the golem's rolled
					// strength.
					cre.raceMod.weightI = new Integer(StatProperties.getWeight(RaceMod.OGRE, 66, cre.statMod.strengthNow));
					golemObst.setThHeight(uHeight);
					golemObst.setThWidth(bodyWidth);
					golemObst.setElevation(allyMaster.getObstacle().getElevation());
					golemObst.setDepth(1);
					golemObst.setObstID(cre.userName);
					golemObst.setObstName("golem");
					String imageBaseName="data/image/creature/serialized/";
					golemObst.stratName = imageBaseName+"golem"+bodyWidth+", "+uHeight+", "+uEquipSize;

					int[] healthArray = cre.statMod.getHealth();
					golemObst.setHealthPoints(healthArray[0]);
					golemObst.setHealthPointsMax(healthArray[0]);
					cre.setObstacle(golemObst);
					// The group link is made under the lock. aliveCreaturesHash is written outside
					// it.
					synchronized(TServeReceive.syncAll) {
						cre.groupMaster = allyMaster;
						allyMaster.groupVec.addElement(cre);
					}
					allyMaster.currentBlock.getGroup().aliveCreaturesHash.put(cre.userName, cre);
					synchronized(TServeReceive.syncAll) {
						thContext.allCreatures2Vec.add(cre);
					}
					int placeX = allyMaster.getObstacle().getThX();
					int placeY = allyMaster.getObstacle().getThY();
					int elevPos = allyMaster.getObstacle().getElevation();
					thContext.findClosestLocation(allyMaster.getCurrentBlockGroup(), placeX, placeY, elevPos, cre);
					Object[] confirmEffect = new Object[2];
					confirmEffect[0] = new Integer(id);
					confirmEffect[1] = new String("golem");
					TServeReceive.attackMessage(user, allyMaster, "affect", confirmEffect);
				}
			}
			else
				if (uAffectStrength.equals("food")) {
					// The food is uLevel*3, capped at foodMax. The message is sent first and
					// reports the uncapped value.
					int foodVal = uLevel * 3;
					Object[] foodObj = new Object[3];
					foodObj[0] = new Integer(id);
					foodObj[1] = new String("food");
					foodObj[2] = new Integer(foodVal);
					TServeReceive.attackMessage(user, allyMaster, "affect", foodObj);
					synchronized(TServeReceive.syncAll) {
						allyMaster.statMod.foodNow = allyMaster.statMod.foodNow + foodVal;
						if (allyMaster.statMod.foodNow > allyMaster.statMod.foodMax.intValue())
							allyMaster.statMod.foodNow = allyMaster.statMod.foodMax;
					}
				}
				else
					if (uAffectStrength.equals("weapon")) {
						ABWeapon weap = ABWeapon.generateWeapon(uLevel);
						Object[] weapObj = new Object[3];
						weapObj[0] = new Integer(id);
						weapObj[1] = new String("weapon");
						weapObj[2] = weap;
						TServeReceive.attackMessage(user, allyMaster, "affect", weapObj);
						int weapWeight = weap.getItemWeight();
						int weapVolume = weap.getItemVolume();
						synchronized(TServeReceive.syncAll) {
							int[] weightAndVolume = allyMaster.getWeightNVolume();
							// The item is kept only if both weight (entries 0 and 1) and volume
							// (entries 2 and 3) still fit. Otherwise the message has already been
							// sent, but nothing is added.
							if ((weightAndVolume[0] + weapWeight) <= weightAndVolume[1]) {
								if ((weightAndVolume[2] + weapVolume) <= weightAndVolume[3]) {
									allyMaster.addUnequipped(weap);
								}
							}
						}
					}
					else
						if (uAffectStrength.equals("armor")) {
							ABArmor armoury = ABArmor.generateArmor(uLevel);
							Object[] armvmObj = new Object[3];
							armvmObj[0] = new Integer(id);
							armvmObj[1] = "armor";
							armvmObj[2] = armoury;
							TServeReceive.attackMessage(user, allyMaster, "affect", armvmObj);
							int weapWeight = armoury.getItemWeight();
							int weapVolume = armoury.getItemVolume();
							synchronized(TServeReceive.syncAll) {
								int[] weightAndVolume = allyMaster.getWeightNVolume();
								if ((weightAndVolume[0] + weapWeight) <= weightAndVolume[1]) {
									if ((weightAndVolume[2] + weapVolume) <= weightAndVolume[3]) {
										allyMaster.addUnequipped(armoury);
									}
								}
							}
						}
		}
		// Created Affect.  Nothing to apply here.
		else if (id == CREATEDAFFECT) {
		}
		// False Pain.
		else if (id == FALSEPAINAFFECT) {
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}

			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				// False pain uses smaller reductions (0.5 and 0.7) and a ×1.5 level bonus. Base 20
				// with a weak stat and a big level lead gives 20*0.5*1.5 = 15.
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.5d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 1.5d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.vitalityNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.wisdomNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.intelligenceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.5d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 1.5d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			// After this point affectStrength holds only the plain rounded number, such as "15",
			// with no backticks. Parsing the same affect again in this branch would throw at
			// substring(0, -1).
			primeDamage = (int)Math.rint(doubleComplex);
			// Store current primeDamage on the affect.
			affect.affectStrength = String.valueOf(primeDamage);

			// Update levelNow for character.
			if (affect.userName.length() > 0) {
				if (!(user instanceof CreatureObstacle)) {
					user.checkLevel(allyMaster, primeDamage);
				}
			}

			Object[] dmginflict = new Object[3];
			synchronized(TServeReceive.syncAll) {
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				dmginflict[2] = affect.affectType;
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
				else {
					checkConcentration(allyMaster, primeDamage);
				}
			}
			StatisticsMod.updateHealth(allyMaster);
		}
		// Transport.
		else if (id == TRANSPORTAFFECT) {
		}
		// Grab.
		else if (id == GRABAFFECT) {
			// Here affectStrength is a plain decimal probability compared with Math.random, so 0.4
			// means 40% and 1 or more always succeeds. A caster stat more than 10 below the
			// target's raises the chance, and one more than 10 above lowers it. For level the
			// direction is reversed. Example: 0.4 with the caster's stat 15 lower and level 12
			// lower gives 0.4*1.25*1.25 = 0.625.
			double totalPercentage = Double.parseDouble(uAffectStrength);

			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					totalPercentage = totalPercentage * 1.25d;
				else
					if ((uPrime - 10) > tPrime)
						totalPercentage = totalPercentage * 0.75d;
				if (uLevel > (tarLevel + 10))
					totalPercentage = totalPercentage * 0.75d;
				else
					if ((uLevel + 10) < tarLevel)
						totalPercentage = totalPercentage * 1.25d;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					totalPercentage = totalPercentage * 1.25d;
				else
					if ((uPrime - 10) > tPrime)
						totalPercentage = totalPercentage * 0.75d;
				if (uSec < (tSec - 10))
					totalPercentage = totalPercentage * 1.15d;
				else
					if ((uSec - 10) > tSec)
						totalPercentage = totalPercentage * 0.85d;
				if (uLevel > (tarLevel + 10))
					totalPercentage = totalPercentage * 0.75d;
				else
					if ((uLevel + 10) < tarLevel)
						totalPercentage = totalPercentage * 1.25d;
			}
			double randomHold = Math.random();
			if (randomHold < totalPercentage) {
				Vector imageTarget = new Vector<AreaBlock>();
				imageTarget.addElement(user.currentBlock);
				Obstacle affectedObst = user.getObstacle();
				// On success the grabber (user) gets GRAB naming allyMaster.userName, and
				// allyMaster gets HELD naming allyName. Each gets one affect for drawing and a
				// separate one added to its affectVec, all built with third argument 2.
				// imageTarget is reused, with its single block swapped between the two draws.
				CharAffect cga = new CharAffect(CharAffect.GRABAFFECT, allyMaster.userName, 2, -1);
				drawAffectImages(user.thContext, cga, imageTarget, affectedObst.getThX(), affectedObst.getThY(), affectedObst.getElevation(), 1, 1);
				user.affectVec.addElement(new CharAffect(CharAffect.GRABAFFECT, allyMaster.userName, 2, -1));
				if (!(user instanceof CreatureObstacle)) {
					String [] targAffect = getAffectedBy(user.affectVec);
					user.thRemote.setAffectedBy(user.idStr, targAffect);
				}
				imageTarget.removeElementAt(0);
				imageTarget.addElement(allyMaster.currentBlock);
				affectedObst = allyMaster.getObstacle();
				cga = new CharAffect(CharAffect.HELDAFFECT, allyName, 2, -1);
				drawAffectImages(allyMaster.thContext, cga, imageTarget, affectedObst.getThX(), affectedObst.getThY(), affectedObst.getElevation(), 1, 1);
				allyMaster.affectVec.addElement(new CharAffect(CharAffect.HELDAFFECT, allyName, 2, -1));
				if (!(allyMaster instanceof CreatureObstacle)) {
					String [] targAffect = getAffectedBy(allyMaster.affectVec);
					allyMaster.thRemote.setAffectedBy(allyMaster.idStr, targAffect);
				}
				TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
			}
		}
		// Flee.
		else if (id == FLEEAFFECT) {
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Illusion.
		else if (id == ILLUSIONAFFECT) {
			Obstacle uObst = allyMaster.getObstacle();
			int bodyWidth = uObst.getThWidth();
			int uHeight = uObst.getThHeight();
			String uEquipSize = String.valueOf(bodyWidth)+", "+String.valueOf(uHeight)+", 1";
			// Matching files are named "creature`Ill`<rest>" and end with "width, height, 1" for
			// allyMaster's current size; the rest after "`Ill`" is kept. No match, or no
			// directory, returns false and changes nothing.
			File checkDir = new File(thContext.creimagePath);
			if (checkDir.exists()) {
				Vector baseImages = new Vector<String>();
				String[] dirList = checkDir.list();
				for(int i=0; i<dirList.length; i++) {
					if (dirList[i].startsWith("creature")) {
						dirList[i] = dirList[i].substring(8);
						if (dirList[i].startsWith("`Ill`") && dirList[i].endsWith(uEquipSize)) {
							baseImages.addElement(dirList[i].substring(5));
						}
					}
				}
				if (baseImages.size() == 0)
					return false;
				// floor gives an even choice from 0 to size-1. rint below leaves that whole number
				// unchanged.
				double fixedRandom = (Math.floor(Math.random() * new Integer(baseImages.size()).doubleValue()));
				AreaBlock oldBlock = allyMaster.currentBlock;
				CharObstacle[] targetChar = thContext.findCharsInSight2(allyMaster.currentBlock.getGroup(), allyMaster.currentBlock);
				for(int i=0; i<targetChar.length; i++) {
					// Observers drop their cached image of this character before the image name
					// changes.
					targetChar[i].thRemote.invalidateCharacterImage(targetChar[i].idStr, allyMaster.getObstacle().obstName);
				}
				// The character leaves the obstacle lists and blocks before stratName changes and
				// is re-added after. stratBackupName keeps the old name.
				thContext.removeCharObstacle(allyMaster);
				thContext.removeCharFromBlocks(allyMaster, oldBlock);
				allyMaster.stratBackupName = allyMaster.getObstacle().stratName.toString();
				String imageBaseName="data/image/creature/serialized/";
				allyMaster.getObstacle().stratName = imageBaseName+"creature`Ill`"+(String)baseImages.elementAt((int)Math.rint(fixedRandom));
				thContext.addCharToBlocks(allyMaster, oldBlock);
				thContext.addCharObstacleAffected(allyMaster);
				allyMaster.thRemote.setMainCharObst(allyMaster.idStr, allyMaster.getObstacle().getObstID(), allyMaster.getObstacle());
				allyMaster.thRemote.drawObst(allyMaster.idStr, allyMaster, true);
			}
		}
		// Death.
		else if (id == DEATHAFFECT) {
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}

			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}
			// Here primeDamage is a percentage: 30 becomes a 0.30 chance before adjustments.
			doubleComplex = new Integer(primeDamage).doubleValue();
			// This is the percentage chance of killing.
			doubleComplex = doubleComplex / 100.0d;
			double addMult = 1.0d;
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				// These steps add up. More than 5 below the target gives -0.05, more than 10 gives
				// -0.20 in total, more than 15 gives -0.50, and more than 20 gives -0.70.
				if (uPrime < (tPrime - 5)) {
					doubleComplex = doubleComplex - 0.05d;
					if (uPrime < (tPrime - 10)) {
						doubleComplex = doubleComplex - 0.15d;
						if (uPrime < (tPrime - 15)) {
							doubleComplex = doubleComplex - 0.30d;
							if (uPrime < (tPrime - 20)) {
								doubleComplex = doubleComplex - 0.20d;
							}
						}
					}
				}
				// Each 5-level step adds a growing amount: 0.05, 0.10, 0.15 and so on. With
				// tarLevel 10 and uLevel 22, the loop runs for i = 10, 15 and 20, adding 0.30. A
				// gap of 5 or less changes nothing. The subtraction case mirrors this.
				if (uLevel > (tarLevel + 5)) {
					// Make an addition to doubleComplex for each multiple level difference.
					for(int i=tarLevel; i<uLevel; i=i+5) {
						doubleComplex = doubleComplex + (0.05d * addMult);
						addMult = addMult + 1;
					}
				}
				else
					if ((uLevel + 5) < tarLevel) {
						// Make a subtraction from doubleComplex for each multiple level difference.
						for(int i=tarLevel; i>uLevel; i=i-5) {
							doubleComplex = doubleComplex - (0.05d * addMult);
							addMult = addMult + 1;
						}
					}
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				// With two stats the primary steps add up to -0.45 at most, and the secondary
				// steps below add up to -0.25.
				if (uPrime < (tPrime - 5)) {
					doubleComplex = doubleComplex - 0.03d;
					if (uPrime < (tPrime - 10)) {
						doubleComplex = doubleComplex - 0.10d;
						if (uPrime < (tPrime - 15)) {
							doubleComplex = doubleComplex - 0.20d;
							if (uPrime < (tPrime - 20)) {
								doubleComplex = doubleComplex - 0.12d;
							}
						}
					}
				}
				if (uSec < (tSec - 5)) {
					doubleComplex = doubleComplex - 0.02d;
					if (uSec < (tSec - 10)) {
						doubleComplex = doubleComplex - 0.05d;
						if (uSec < (tSec - 15)) {
							doubleComplex = doubleComplex - 0.10d;
							if (uSec < (tSec - 20)) {
								doubleComplex = doubleComplex - 0.08d;
							}
						}
					}
				}
				if (uLevel > (tarLevel + 5)) {
					// Make an addition to doubleComplex for each multiple level difference.
					for(int i=tarLevel; i<uLevel; i=i+5) {
						doubleComplex = doubleComplex + (0.05d * addMult);
						addMult = addMult + 1;
					}
				}
				else
					if ((uLevel + 5) < tarLevel) {
						// Make a subtraction from doubleComplex for each multiple level difference.
						for(int i=tarLevel; i>uLevel; i=i-5) {
							doubleComplex = doubleComplex - (0.05d * addMult);
							addMult = addMult + 1;
						}
					}
			}
			double randomHold = Math.random();
			// A chance below 0 never kills, and a chance of 1 or more always does.
			if (randomHold < doubleComplex) {
				synchronized(TServeReceive.syncAll) {
					allyMaster.statMod.healthNow = 0;
				}
				StatisticsMod.updateHealth(allyMaster);
				allyMaster.lastSlayer = affect.userName;
				thContext.deathReset(allyMaster);
				// Returns here so the common death handling at the end does not call deathReset a
				// second time. This path uses thContext, not allyMaster.thContext. A missed roll
				// sends no message.
				return true;
			}
		}
		// Dispel.
		else if (id == DISPELAFFECT) {
			// The lock is held for the whole scan. Only paralysis and blindness are rolled, each
			// separately, from 0.20 ± 0.03 per level. Dispel 12 against paralysis 8 gives 0.32. At
			// 27 or more levels above it always succeeds, and at 7 or more below it never does.
			synchronized(TServeReceive.syncAll) {
				Vector affVec = allyMaster.affectVec;
				for(int i=0; i<affVec.size(); i++) {
					CharAffect cga = (CharAffect)affVec.elementAt(i);
					if (cga.getID() == CharAffect.PARALYZEAFFECT) {
						int eLevel = cga.levelOfAffect.intValue();
						int cLevel = uLevel;
						double ratio = 0.20d;
						int levelScale = -1;
						if (cLevel > eLevel)
							ratio = ratio + (0.03 * new Integer(cLevel - eLevel).doubleValue());
						else
							if (cLevel < eLevel)
								ratio = ratio - (0.03 * new Integer(eLevel - cLevel).doubleValue());
						if (Math.random() < ratio) {
							armorAdjust.addElement(new Integer(i));
							TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
						}
					}
					else if (cga.getID() == CharAffect.BLINDAFFECT) {
						int eLevel = cga.levelOfAffect.intValue();
						int cLevel = uLevel;
						double ratio = 0.20d;
						int levelScale = -1;
						if (cLevel > eLevel)
							ratio = ratio + (0.03 * new Integer(cLevel - eLevel).doubleValue());
						else
							if (cLevel < eLevel)
								ratio = ratio - (0.03 * new Integer(eLevel - cLevel).doubleValue());
						if (Math.random() < ratio) {
							armorAdjust.addElement(new Integer(i));
							TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
						}
					}
				}
			}
		}
		// Mirror Image.
		else if (id == MIRRORIMAGEAFFECT) {
			// Creature targets and durations below 1 produce no mirrors.
			if (allyMaster instanceof CreatureObstacle)
				return false;
			if (affect.affectDuration < 1)
				return false;
			int copies = 2;
			// The count is 2, plus one for each 20 levels started past 20. tarLevel 20 gives 2, 21
			// gives 3, and 45 gives 4.
			for(int i=20; i<tarLevel; i=i+20) {
				copies = copies + 1;
			}
			// rint over [0, copies) gives a slot from 0 to copies inclusive, which is copies+1
			// slots. The two end slots are half as likely as the others. The loop below skips the
			// chosen slot, which stands for allyMaster, so exactly copies mirrors are made.
			double fixedRandom = Math.rint(Math.random() * new Integer(copies).doubleValue());

			Obstacle uObst = allyMaster.getObstacle();
			int targetX = uObst.getThX();
			int targetY = uObst.getThY();
			int targetElevation = uObst.getElevation();
			String baseMirror = allyMaster.userName;
			for(int i=0; i<copies+1; i++) {
				if (i == fixedRandom) {
					// This is allyMaster.
				}
				else {
					int[] undefMove = {-1, -1, -1, -1};
					int[] undefCost = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
					Hashtable h3 = new Hashtable();
					CreatureObstacle mir = new CreatureObstacle(undefMove, undefCost, h3);
					mir.thContext = thContext;
					// Mirror names are baseMirror, a backtick, then the slot number.
					mir.userName = baseMirror+"`"+i;
					mir.classMod = new ClassMod(1);
					mir.personMod.alignmentI = new Integer(ABPersonality.NEUTRAL);
					StatisticsMod.generateRandomStats(allyMaster.statMod, mir);
					int[] newHealth = mir.statMod.getHealth();
					// Each mirror has 1 health, both current and max.
					newHealth[0] = 1;
					mir.statMod.setHealthMax(newHealth);
					mir.statMod.setHealth(newHealth);
					Obstacle mirObst = new Obstacle();
					int bodyWidth = allyMaster.getObstacle().getThWidth();
					int uHeight = allyMaster.raceMod.heightI.intValue();
					int handBeatType = allyMaster.raceMod.handAttack;
					int[] handBeatAmount = allyMaster.raceMod.handDamage;
					mir.raceMod = new RaceMod(allyMaster.raceMod.nameS, allyMaster.raceMod.raceI.intValue(), uHeight, new WeightedAdvantage(), handBeatType, handBeatAmount, 0, 0);
					mir.raceMod.weightI = new Integer(0);
					int uDepth = RaceMod.INCHESPERBLOCK;
					int uEquipSize = 1;
					// The equip size is the height in inches divided by INCHESPERBLOCK, rounded
					// up, with a minimum of 1. Exactly two blocks of height gives 2, and one more
					// inch gives 3.
					while (uDepth < uHeight) {
						uEquipSize++;
						uDepth += RaceMod.INCHESPERBLOCK;
					}
					mirObst.setThEquipSize(uEquipSize);
					mirObst.setThHeight(1);
					mirObst.setThWidth(bodyWidth);
					mirObst.setElevation(allyMaster.getObstacle().getElevation());
					mirObst.setDepth(1);
					mirObst.setObstID(mir.userName);
					mirObst.setObstCName(allyMaster.raceMod.nameS);
					// Mirrors reuse allyMaster's image name, so they are drawn identically.
					mirObst.stratName = allyMaster.getObstacle().stratName;
					mirObst.setHealthPoints(newHealth[0]);
					mirObst.setHealthPointsMax(newHealth[0]);
					mir.setObstacle(mirObst);
					CharAffect cga2 = new CharAffect(CharAffect.CREATEDAFFECT, "creature", affect.affectDuration.longValue(), -1);
					mir.affectVec.addElement(cga2);
					synchronized(TServeReceive.syncAll) {
						mir.groupMaster = allyMaster;
						allyMaster.groupVec.addElement(mir);
					}
					allyMaster.currentBlock.getGroup().aliveCreaturesHash.put(mir.userName, mir);
					synchronized(TServeReceive.syncAll) {
						thContext.allCreatures2Vec.add(mir);
					}
					thContext.findClosestLocation(allyMaster.getCurrentBlockGroup(), targetX, targetY, targetElevation, mir);
				}
			}
		}
		// Held By.
		else if (id == HELDAFFECT) {
			// This branch does the same as grab. On success it again adds GRAB to user and HELD to
			// allyMaster.
			double totalPercentage = Double.parseDouble(uAffectStrength);

			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					totalPercentage = totalPercentage * 1.25d;
				else
					if ((uPrime - 10) > tPrime)
						totalPercentage = totalPercentage * 0.75d;
				if (uLevel > (tarLevel + 10))
					totalPercentage = totalPercentage * 0.75d;
				else
					if ((uLevel + 10) < tarLevel)
						totalPercentage = totalPercentage * 1.25d;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.resilienceNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.resilienceNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.resilienceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.resilienceNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.resilienceNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.resilienceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					totalPercentage = totalPercentage * 1.25d;
				else
					if ((uPrime - 10) > tPrime)
						totalPercentage = totalPercentage * 0.75d;
				if (uSec < (tSec - 10))
					totalPercentage = totalPercentage * 1.15d;
				else
					if ((uSec - 10) > tSec)
						totalPercentage = totalPercentage * 0.85d;
				if (uLevel > (tarLevel + 10))
					totalPercentage = totalPercentage * 0.75d;
				else
					if ((uLevel + 10) < tarLevel)
						totalPercentage = totalPercentage * 1.25d;
			}
			double randomHold = Math.random();
			if (randomHold < totalPercentage) {
				Vector imageTarget = new Vector<AreaBlock>();
				imageTarget.addElement(user.currentBlock);
				Obstacle affectedObst = user.getObstacle();
				CharAffect cga = new CharAffect(CharAffect.GRABAFFECT, allyMaster.userName, 2, -1);
				drawAffectImages(user.thContext, cga, imageTarget, affectedObst.getThX(), affectedObst.getThY(), affectedObst.getElevation(), 1, 1);
				user.affectVec.addElement(new CharAffect(CharAffect.GRABAFFECT, allyMaster.userName, 2, -1));
				if (!(user instanceof CreatureObstacle)) {
					String [] targAffect = getAffectedBy(user.affectVec);
					user.thRemote.setAffectedBy(user.idStr, targAffect);
				}
				imageTarget.removeElementAt(0);
				imageTarget.addElement(allyMaster.currentBlock);
				affectedObst = allyMaster.getObstacle();
				cga = new CharAffect(CharAffect.HELDAFFECT, allyName, 2, -1);
				drawAffectImages(allyMaster.thContext, cga, imageTarget, affectedObst.getThX(), affectedObst.getThY(), affectedObst.getElevation(), 1, 1);
				allyMaster.affectVec.addElement(new CharAffect(CharAffect.HELDAFFECT, allyName, 2, -1));
				if (!(allyMaster instanceof CreatureObstacle)) {
					String [] targAffect = getAffectedBy(allyMaster.affectVec);
					allyMaster.thRemote.setAffectedBy(allyMaster.idStr, targAffect);
				}
				TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
			}
		}
		// Repel.
		else if (id == REPELAFFECT) {
			TServeReceive.attackMessage(user, allyMaster, "affect", new Integer(id));
		}
		// Vampiric.
		else if (id == VAMPIRICAFFECT) {
			if (allyMaster.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
				TServeReceive.attackMessage(user, allyMaster, "invincible", "");
				return false;
			}

			pdPos = uAffectStrength.indexOf('`');
			npPos = uAffectStrength.indexOf('`', pdPos+1);
			String fixedDamage = uAffectStrength.substring(0, pdPos);
			int primeDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
			if (fixedDamage.equals("level")) {
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int levelDamage = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				if (levelDamage < 1)
					levelDamage = 1;
				int fixedLevel = uLevel / levelDamage;
				if (fixedLevel == 0)
					fixedLevel = fixedLevel + 1;
				int sd1 = fixedLevel * primeDamage;
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int month = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int year = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				pdPos = npPos;
				npPos = uAffectStrength.indexOf('`', pdPos+1);
				int week = Integer.parseInt(uAffectStrength.substring(pdPos+1, npPos));
				int divisor = uLevel / week;
				if (divisor == 0)
					divisor = divisor + 1;
				primeDamage = (sd1 + (month + (int)Math.rint(new Integer(year-month).doubleValue() * Math.random())) * divisor);
			}


			sumComplex = primeDamage;
			doubleComplex = new Integer(sumComplex).doubleValue();
			if (sSec == -1) {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.75d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			else {
				if (sPrime == 0)
					tPrime = allyMaster.statMod.strengthNow;
				else
					if (sPrime == 1)
						tPrime = allyMaster.statMod.dexterityNow;
					else
						if (sPrime == 2)
							tPrime = allyMaster.statMod.vitalityNow;
						else
							if (sPrime == 3)
								tPrime = allyMaster.statMod.resilienceNow;
							else
								if (sPrime == 4)
									tPrime = allyMaster.statMod.wisdomNow;
								else
									if (sPrime == 5)
										tPrime = allyMaster.statMod.intelligenceNow;
									else
										if (sPrime == 6)
											tPrime = allyMaster.statMod.luckNow;
				if (sSec == 0)
					tSec = allyMaster.statMod.strengthNow;
				else
					if (sSec == 1)
						tSec = allyMaster.statMod.dexterityNow;
					else
						if (sSec == 2)
							tSec = allyMaster.statMod.vitalityNow;
						else
							if (sSec == 3)
								tSec = allyMaster.statMod.resilienceNow;
							else
								if (sSec == 4)
									tSec = allyMaster.statMod.wisdomNow;
								else
									if (sSec == 5)
										tSec = allyMaster.statMod.intelligenceNow;
									else
										if (sSec == 6)
											tSec = allyMaster.statMod.luckNow;
				if (uPrime < (tPrime - 10))
					doubleComplex = 0.7d * doubleComplex;
				if (uSec < (tSec - 10))
					doubleComplex = 0.8d * doubleComplex;
				if (uLevel > (tarLevel + 10))
					doubleComplex = 2.0d * doubleComplex;
				else
					if ((uLevel + 10) < tarLevel)
						doubleComplex = 0.5d * doubleComplex;
			}
			primeDamage = (int)Math.rint(doubleComplex);

			// The caster's heal and the target's damage happen under one lock, so nothing sees one
			// without the other. enemy is affect.userChar, the same character as user. The caster
			// gains the full computed amount, capped at its healthMax, even if that exceeds the
			// target's remaining health. The heal is skipped when userName is empty.
			synchronized(TServeReceive.syncAll) {
				CharObstacle enemy = affect.userChar;
				if (affect.userName.length() > 0) {
					// Update levelNow for character.
					if (!(enemy instanceof CreatureObstacle)) {
						enemy.checkLevel(allyMaster, primeDamage);
					}

					enemy.statMod.healthNow = (enemy.statMod.healthNow) + primeDamage;
					if (enemy.statMod.healthNow > enemy.statMod.healthMax.intValue())
						enemy.statMod.healthNow = enemy.statMod.healthMax;
					StatisticsMod.updateHealth(enemy);
				}

				Object[] dmginflict = new Object[3];
				allyMaster.statMod.healthNow = (allyMaster.statMod.healthNow) - primeDamage;
				dmginflict[0] = new Integer(id);
				dmginflict[1] = new Integer(primeDamage);
				dmginflict[2] = affect.affectType;
				TServeReceive.attackMessage(user, allyMaster, "affect", dmginflict);
				if (allyMaster.statMod.healthNow < 1) {
					allyMaster.lastSlayer = affect.userName;
					deadChar = true;
				}
				else {
					checkConcentration(allyMaster, primeDamage);
				}
			}
			StatisticsMod.updateHealth(allyMaster);
		}

		// This is reached with deadChar set only by damage, poison, disease, false pain and
		// vampiric. lastSlayer is written again, and deathReset goes through allyMaster.thContext.
		if (deadChar == true) {
			allyMaster.lastSlayer = affect.userName;
			allyMaster.thContext.deathReset(allyMaster);
		}
		return deadChar;

	}

}
