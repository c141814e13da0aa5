/*
 * Models one castable spell and applies it to the game map. A spell holds its range, duration,
 * level, an affect-area grid and the CharAffect it delivers. calculateSpellCost derives a cost
 * from the caster's level, intelligence and wisdom, and stores those two stats on the spell.
 * useSpell then copies them into the CharAffect, so the cost must be calculated before the spell
 * is used or the stats stay -1. useSpell reads a prefixed target string, picks the affected
 * blocks, and applies the affect to each distinct character on them while holding the shared
 * TServeReceive.syncAll lock.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Random;
import java.util.Vector;

public class SpellMod implements Serializable, Cloneable {
	/**
	 * Base cost, indexed by how many levels the caster is above the spell: equal levels use index
	 * 0 (100), and any gap of 19 or more uses the last entry (3).
	 */
	static int[] SPELLCOSTTRACK = {100,70,50,40,35,32,29,26,23,20,18,16,14,12,10,8,6,5,4,3};
	static int LEVELSPERCONCENTRATION = 5;

	volatile Integer spellRange;
	volatile Integer spellDuration;
	/**
	 * Affect-area grid indexed [x][y]; useSpell centres it on the area target, and every row is
	 * read with the length of row 0.
	 */
	volatile boolean[][] spellMatrix = new boolean[0][0];
	public volatile Integer spellLevel;
	public volatile String spellName;
	
	/**
	 * Target is a prefix such as "single", "ray", "backwardsray", "cone", "area", "proximity" or
	 * "enemy", followed by x`y`elevation for the coordinate forms, or a creature name for "enemy".
	 */
	volatile String targetStr = "";
	
	/**
	 * Written by calculateSpellCost and read by useSpell as the affect's stats; the value -1 means
	 * no cost has been calculated since creation or deserialization.
	 */
	transient volatile int userPrime = -1;
	transient volatile int userSec = -1;
	/**
	 * Changed only through setCost and clone; calculateSpellCost returns its cost without storing
	 * it here.
	 */
	transient volatile int spellCost = -1;
	
	public volatile CharAffect cAff;
	/**
	 * True when the grid has no set cell; useSpell then scatters blocks randomly around the target
	 * instead of following the grid.
	 */
	volatile Boolean blnGaus;
	/**
	 * The constructor does not set this, so setConcentrationTime must run before
	 * getConcentrationTime or clone, which would otherwise unbox null.
	 */
	public volatile Integer concentrationTime;
	/**
	 * Compared against the BehaviorMod TARGET_TYPE constants when an "enemy" target is turned into
	 * a directed target.
	 */
	transient volatile int targetType = -1;

	public SpellMod() { }
	
	/**
	 * Keeps the given grid array itself, not a copy, and derives blnGaus from it; an empty outer
	 * array fails on spellMatrix[0].
	 */
	public SpellMod(String spellName, int range, int duration, boolean[][] spellMatrix, int intLevel, CharAffect CA) {
		this.spellName = spellName;
		spellRange = new Integer(range);
		spellDuration = new Integer(duration);
		this.spellMatrix = spellMatrix;
		spellLevel = new Integer(intLevel);
		cAff = CA;
		
		// an empty matrix means the spell scatters randomly around the target
		boolean blnEmpty = true;
		for(int x=0;x<spellMatrix.length;x++) {
			for(int y=0;y<spellMatrix[0].length;y++) {
				if (spellMatrix[x][y]) {
					blnEmpty = false;
					// This break leaves only the inner loop, but once blnEmpty is false no later
					// cell can set it back to true.
					break;
				}
			}
		}
		blnGaus = new Boolean(blnEmpty);
	}
	
	/**
	 * Returns the live grid, so writes by a caller change this spell.
	 */
	public boolean[][] getAffectArea() { return spellMatrix; }
	public String getTarget() { return targetStr; }
	public void setTarget(String strTarget) { targetStr = strTarget; }
	public int getCost() { return spellCost; }
	public void setCost(int intSpellCost) { spellCost = intSpellCost; }
	public int getDuration() { return spellDuration.intValue(); }
	public int getRange() { return spellRange.intValue(); }
	/**
	 * After construction this reports whether the grid was empty; setGaus can override that.
	 */
	public boolean isGaus() { return blnGaus.booleanValue(); }
	public void setGaus(boolean z) { blnGaus = new Boolean(z); }
	public int getConcentrationTime() { return concentrationTime.intValue(); }
	public void setConcentrationTime(int intTime) { concentrationTime = new Integer(intTime); }
	public int getTargetType() { return targetType; }
	public void setTargetType(int intTargetType) { targetType = intTargetType; }

/**
 * Text summary of the spell; the stat names are fixed strings, and an unset concentration prints
 * as "null" through String.valueOf.
 */
public String getDetails() {
	String strDetails = "";
	strDetails += "Name: " + spellName + "\n";
	strDetails += "  Level: " + String.valueOf(spellLevel) + "\n";
	strDetails += "  Concentration: " + String.valueOf(concentrationTime) + "\n";
	strDetails += "  Range: " + getRange() + "\n";
	strDetails += "  Duration: " + getDuration() + "\n";
	strDetails += "  Primary Stat: " + "Intelligence" + "\n";
	strDetails += "  Secondary Stat: " + "Wisdom";
	return strDetails;
}

/**
 * Same summary with a cost line; calculating the cost also stores the caster's stats on this spell
 * as a side effect.
 */
public String getDetails(CharObstacle charObst) {
	String strDetails = "";
	int intCost = calculateSpellCost(charObst, this);
	strDetails += "Name: " + spellName + "\n";
	strDetails += "  Level: " + String.valueOf(spellLevel) + "\n";
	strDetails += "  Concentration: " + String.valueOf(concentrationTime) + "\n";
	strDetails += "  Cost: " + intCost + "\n";
	strDetails += "  Range: " + getRange() + "\n";
	strDetails += "  Duration: " + getDuration() + "\n";
	strDetails += "  Primary Stat: " + "Intelligence" + "\n";
	strDetails += "  Secondary Stat: " + "Wisdom";
	return strDetails;
}

/**
 * Example: character level 10, spell level 7 gives gap 3 and base 40. Intelligence 45 subtracts 5
 * to give 35, and wisdom 15 adds 5 to give a final 40. Admins pay 0 and leave the stored stats
 * unchanged.
 */
public static int calculateSpellCost(CharObstacle charObst, SpellMod SM) {
	if (charObst.isAdmin()) return 0;

	int intUserPrime = -1;
	int intUserSec = -1;
	int intSpellCost = -1;
	
	int intPrime = charObst.statMod.intelligenceNow;
	int intSec = charObst.statMod.wisdomNow;
	int intCharLevel = charObst.classMod.getLevel();

	int intSpellLevel = SM.spellLevel.intValue();
	// A spell above the caster's level is costed as if it matched, so the gap is 0 and the base is
	// 100.
	if (intSpellLevel > intCharLevel) intSpellLevel = intCharLevel;
	int intLevelDiff = intCharLevel - intSpellLevel;
	if (intLevelDiff >= SPELLCOSTTRACK.length) intLevelDiff = SPELLCOSTTRACK.length - 1;
	int intBaseCost = SPELLCOSTTRACK[intLevelDiff];

	// Intelligence between 20 and 40 is neutral. Each point above 40 cuts 1, and each point below
	// 20 adds 2; intelligence 10 adds 20.
	if (intPrime > 40) {
		intBaseCost -= (intPrime - 40);
	} else if (intPrime < 20) {
		intBaseCost += ((20 - intPrime)*2);
	}
	// Wisdom between 20 and 45 is neutral. Each point above 45 cuts 1, and each point below 20
	// adds 1.
	if (intSec > 45) {
		intBaseCost -= (intSec - 45);
	} else if (intSec < 20) {
		intBaseCost += ((20 - intSec)*1);
	}

	// Floor of 5: a gap of 19 (base 3) with high stats still costs 5.
	if (intBaseCost < 5) intBaseCost = 5;
	
	intUserPrime = intPrime;
	intUserSec = intSec;
	intSpellCost = intBaseCost;
	
	// useSpell reads these as the affect's primary and secondary stats.
	SM.userPrime = intUserPrime;
	SM.userSec = intUserSec;
	
	return intSpellCost;
}

/**
 * Admins always get 1; everyone else gets the stored concentration time.
 */
public static int calculateConcentrationTime(CharObstacle charObst, SpellMod SM) {
	if (charObst.isAdmin()) return 1;

	return SM.getConcentrationTime();
}

/**
 * Returns false when the target is rejected: wrong elevation, blocked sight, out of reach, a
 * single-target affect with an area form, and so on. Returns true once the affect has been drawn
 * and applied. The spell's own CharAffect is changed in place.
 */
public static boolean useSpell(CharObstacle subCharObst, SpellMod SM) {
	String strTarget = SM.getTarget();
	CharAffect CA = SM.cAff;
	// Stamps the caster's level and the stats stored by calculateSpellCost onto the affect before
	// any target is checked.
	CA.levelOfAffect = new Integer(subCharObst.classMod.getLevel());
	CA.primeID = new Integer(5);
	CA.secID = new Integer(4);
	CA.primeStat = new Integer(SM.userPrime);
	CA.secStat = new Integer(SM.userSec);
	CharObstacle obstTarget = null;
	
	Obstacle obstacle = subCharObst.getObstacle();
	int intOffX = obstacle.getThX();
	int intOffY = obstacle.getThY();
	int intElevation = obstacle.getElevation();
	int intSubCharWidth = obstacle.getThWidth();
	int intSubCharHeight = obstacle.getThHeight();
	// Caster footprint centred on the obstacle's position, with the right and bottom edges
	// exclusive: centre X 10 and width 3 give X 9 up to 12.
	int intSubCharX = intOffX - intSubCharWidth/2;
	int intSubCharXPlusW = intSubCharX + intSubCharWidth;
	int intSubCharY = intOffY - intSubCharHeight/2;
	int intSubCharYPlusH = intSubCharY + intSubCharHeight;
	
	// Only the "area" branch sets these, and it then falls through to the grid code after the
	// prefix chain.
	int intAreaX = -1;
	int intAreaY = -1;
	int intAreaElevation = -1;

	// Collects the blocks to draw; the grid code below appends each block it keeps.
	Vector vector = new Vector();
	
	// Hits every block touching the caster; affects flagged as single-target cannot use this or
	// any other multi-block form.
	if (strTarget.startsWith("proximity")) {
		if (CharAffect.isSingleTargetAffect(CA.getID())) {
			return false;
		}
		
		AreaBlock[] touchingBlocks = subCharObst.thContext.findTouchingBlocks(subCharObst);
		
		vector = new Vector();
		for(int i=0;i<touchingBlocks.length;i++) {
			AreaBlock area = touchingBlocks[i];
			vector.addElement(area);
		}
		// The drawing box is one cell larger than the footprint on each side, so a width-3 caster
		// gets a 5-wide box.
		CharAffect.drawAffectImages(subCharObst.thContext, CA, vector, intSubCharX - 1, intSubCharY - 1, intElevation, 2 + intSubCharXPlusW - intSubCharX, 2 + intSubCharYPlusH - intSubCharY);

		// Lists characters already hit, so a character covering several touching blocks is
		// affected only once.
		Vector vChar = new Vector();
		CA.useSkillSpellTime = System.currentTimeMillis();
		synchronized(TServeReceive.syncAll) { // thread safe
			for(int i=0;i<touchingBlocks.length;i++) {
				AreaBlock area = touchingBlocks[i];
				// NOMAGIC blocks are always skipped; NOCOMBAT blocks are skipped unless the affect
				// is allowed in no-combat zones.
				if ((area.hasOption(AreaBlock.NOMAGIC)) || ((area.hasOption(AreaBlock.NOCOMBAT)) && (!CharAffect.isNoCombatAffect(CA)))) {
					continue;
				} else if (area.getCurrChar().length() > 0) {
					if (!vChar.contains(area.getCurrChar())) {
						vChar.addElement(area.getCurrChar());
						CharAffect.useAffect(subCharObst, area.getCurrCharObst(), CA);
					}
				}
			}
		}
		return true;
	} else if (strTarget.startsWith("ray")) {
		if (CharAffect.isSingleTargetAffect(CA.getID())) {
			return false;
		}
		// Strips "ray" and parses x`y`elevation: "ray12`7`0" gives x 12, y 7, elevation 0. A
		// missing backtick makes substring or parseInt throw.
		String strSubTarget = strTarget.substring(3);
		int intRayX = -1;
		int intRayY = -1;
		int intIDX = strSubTarget.indexOf('`');
		intRayX = Integer.parseInt(strSubTarget.substring(0,intIDX));
		int intIDX2 = strSubTarget.indexOf('`',intIDX+1);
		intRayY = Integer.parseInt(strSubTarget.substring(intIDX+1,intIDX2));
		int intRayElevation = Integer.parseInt(strSubTarget.substring(intIDX2+1));
		if (intElevation != intRayElevation) {
			return false;
		}
		Vector vectorLOS = new Vector();
		// A String as the first element of the filled vector counts as failure, both here and for
		// the path calls below.
		subCharObst.thContext.lineOfSight(subCharObst.currentBlock, intRayX, intRayY, vectorLOS);
		if (vectorLOS.elementAt(0) instanceof String) {
			return false;
		}
		Vector v = new Vector();
		Vector vector2 = new Vector();
		subCharObst.thContext.rayPath(subCharObst.currentBlock, intRayX, intRayY, vector2);
		if (vector2.elementAt(0) instanceof String) {
			return false;
		}
		// Draws over a screen-sized square centred on the caster.
		CharAffect.drawAffectImages(subCharObst.thContext, CA, vector2, intOffX - CharCanvas2.blocksInScreen/2, intOffY - CharCanvas2.blocksInScreen/2, intElevation, CharCanvas2.blocksInScreen, CharCanvas2.blocksInScreen);
		CA.useSkillSpellTime = System.currentTimeMillis();
		synchronized(TServeReceive.syncAll) { // thread safe
			for(int i=0;i<vector2.size();i++) {
				AreaBlock a = (AreaBlock)vector2.elementAt(i);
				if ((a.hasOption(AreaBlock.NOMAGIC)) || ((a.hasOption(AreaBlock.NOCOMBAT)) && (!CharAffect.isNoCombatAffect(CA)))) {
					continue;
				} else if (a.getCurrChar().length() > 0) {
					if (!v.contains(a.getCurrChar())) {
						v.addElement(a.getCurrChar());
						CharAffect.useAffect(subCharObst, a.getCurrCharObst(), CA);
					}
				}
			}
		}
		return true;
	} else if (strTarget.startsWith("backwardsray")) {
		if (CharAffect.isSingleTargetAffect(CA.getID())) {
			return false;
		}
		// Strips the 12-character "backwardsray" prefix; the coordinates are parsed the same way
		// as for a ray.
		String strSubTarget = strTarget.substring(12);
		int intRayX = -1;
		int intRayY = -1;
		int intIDX = strSubTarget.indexOf('`');
		intRayX = Integer.parseInt(strSubTarget.substring(0,intIDX));
		int intIDX2 = strSubTarget.indexOf('`',intIDX+1);
		intRayY = Integer.parseInt(strSubTarget.substring(intIDX+1,intIDX2));
		int intRayElevation = Integer.parseInt(strSubTarget.substring(intIDX2+1));
		if (intElevation != intRayElevation) {
			return false;
		}
		AreaBlock areaSubChar = subCharObst.currentBlock;
		// Elevation -1 is passed when the block is looked up along the path.
		AreaBlock areaChar = areaSubChar.getGroup().getAdjacentBlockFromPath(subCharObst.currentBlock, intRayX, intRayY, -1);
		Vector vector2 = new Vector();
		// Traces from the target block back toward the caster's footprint; an empty path rejects
		// the cast.
		subCharObst.thContext.rayPathBackwards(intOffX - intSubCharWidth/2, intOffY - intSubCharHeight/2, intSubCharWidth, intSubCharHeight, areaChar, intOffX, intOffY, vector2);
		if (vector2.size() == 0) {
			return false;
		}
		if (vector2.elementAt(0) instanceof String) {
			return false;
		}
		Vector v = new Vector();
		CharAffect.drawAffectImages(subCharObst.thContext, CA, vector2, intOffX - CharCanvas2.blocksInScreen/2, intOffY - CharCanvas2.blocksInScreen/2, intElevation, CharCanvas2.blocksInScreen, CharCanvas2.blocksInScreen);
		CA.useSkillSpellTime = System.currentTimeMillis();
		synchronized(TServeReceive.syncAll) { // thread safe
			for(int i=0;i<vector2.size();i++) {
				AreaBlock a = (AreaBlock)vector2.elementAt(i);
				if ((a.hasOption(AreaBlock.NOMAGIC)) || ((a.hasOption(AreaBlock.NOCOMBAT)) && (!CharAffect.isNoCombatAffect(CA)))) {
					continue;
				} else if (a.getCurrChar().length() > 0) {
					if (!v.contains(a.getCurrChar())) {
						v.addElement(a.getCurrChar());
						CharAffect.useAffect(subCharObst, a.getCurrCharObst(), CA);
					}
				}
			}
		}
		return true;
	} else if (strTarget.startsWith("cone")) {
		if (CharAffect.isSingleTargetAffect(CA.getID())) {
			return false;
		}
		String strSubTarget = strTarget.substring(4);
		int intRayX = -1;
		int intRayY = -1;
		int intIDX = strSubTarget.indexOf('`');
		intRayX = Integer.parseInt(strSubTarget.substring(0,intIDX));
		int intIDX2 = strSubTarget.indexOf('`',intIDX+1);
		intRayY = Integer.parseInt(strSubTarget.substring(intIDX+1,intIDX2));
		int intRayElevation = Integer.parseInt(strSubTarget.substring(intIDX2+1));
		if (intElevation != intRayElevation) {
			return false;
		}
		Vector vectorLOS = new Vector();
		subCharObst.thContext.lineOfSight(subCharObst.currentBlock, intRayX, intRayY, vectorLOS);
		if (vectorLOS.elementAt(0) instanceof String) {
			return false;
		}
		Vector v = new Vector();
		// The cone blocks come straight from coneArea, after sight to the aim point has been
		// checked.
		Vector vector2 = subCharObst.thContext.coneArea(subCharObst.currentBlock, intRayX, intRayY);
		if (vector2.elementAt(0) instanceof String) {
			return false;
		}
		CharAffect.drawAffectImages(subCharObst.thContext, CA, vector2, intOffX - CharCanvas2.blocksInScreen/2, intOffY - CharCanvas2.blocksInScreen/2, intElevation, CharCanvas2.blocksInScreen, CharCanvas2.blocksInScreen);
		CA.useSkillSpellTime = System.currentTimeMillis();
		synchronized(TServeReceive.syncAll) { // thread safe
			for(int i=0;i<vector2.size();i++) {
				AreaBlock a = (AreaBlock)vector2.elementAt(i);
				if ((a.hasOption(AreaBlock.NOMAGIC)) || ((a.hasOption(AreaBlock.NOCOMBAT)) && (!CharAffect.isNoCombatAffect(CA)))) {
					continue;
				} else if (a.getCurrChar().length() > 0) {
					if (!v.contains(a.getCurrChar())) {
						v.addElement(a.getCurrChar());
						CharAffect.useAffect(subCharObst, a.getCurrCharObst(), CA);
					}
				}
			}
		}
		return true;
	} else if (strTarget.startsWith("area")) {
		if (CharAffect.isSingleTargetAffect(CA.getID())) {
			return false;
		}
		String strSubTarget = strTarget.substring(4);
		int intIDX = strSubTarget.indexOf('`');
		intAreaX = Integer.parseInt(strSubTarget.substring(0,intIDX));
		int intIDX2 = strSubTarget.indexOf('`',intIDX+1);
		intAreaY = Integer.parseInt(strSubTarget.substring(intIDX+1,intIDX2));
		intAreaElevation = Integer.parseInt(strSubTarget.substring(intIDX2+1));
		if (intElevation != intAreaElevation) {
			return false;
		}
	} else if (strTarget.startsWith("single")) {
		String strSubTarget = strTarget.substring(6);
		int intRayX = -1;
		int intRayY = -1;
		int intIDX = strSubTarget.indexOf('`');
		intRayX = Integer.parseInt(strSubTarget.substring(0,intIDX));
		int intIDX2 = strSubTarget.indexOf('`',intIDX+1);
		intRayY = Integer.parseInt(strSubTarget.substring(intIDX+1,intIDX2));
		int intRayElevation = Integer.parseInt(strSubTarget.substring(intIDX2+1));
		if (intElevation != intRayElevation) {
			return false;
		}

		AreaBlock areaFound = null;
		try {
			AreaBlock areaSubChar = subCharObst.currentBlock;
			areaFound = areaSubChar.getGroup().getAdjacentBlockFromPath(subCharObst.currentBlock, intRayX, intRayY, intRayElevation);
			if ((CA.getID() != CharAffect.TRANSPORTAFFECT) && (CA.getID() != CharAffect.TRAPAFFECT) && (CA.getID() != CharAffect.FORCEFIELDAFFECT)) {
				obstTarget = areaFound.getCurrCharObst();
				if (obstTarget == null) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Transport moves the caster to the chosen block. It is refused inside an arena and for
		// points outside the screen window.
		if (CA.getID() == CharAffect.TRANSPORTAFFECT) {
			if (subCharObst.arenaBlock != null) {
				return false;
			}
			if (areaFound == null) return false;
			// The screen window is inclusive, within blocksInScreen/2 of the caster's centre on
			// each axis.
			if (intRayX < intOffX - CharCanvas2.blocksInScreen/2) return false;
			if (intRayX > intOffX + CharCanvas2.blocksInScreen/2) return false;
			if (intRayY < intOffY - CharCanvas2.blocksInScreen/2) return false;
			if (intRayY > intOffY + CharCanvas2.blocksInScreen/2) return false;
			vector = new Vector();
			vector.addElement(areaFound);
			// The transport image is drawn before findClosestLocation places the caster at or near
			// the target point.
			CharAffect.drawAffectImages(subCharObst.thContext, CA, vector, intRayX, intRayY, intRayElevation, 1, 1);
			subCharObst.thContext.findClosestLocation(areaFound.getGroup(), intRayX, intRayY, intRayElevation, subCharObst);
			return true;
		} else {
			if (intElevation != intRayElevation) return false;
			// These affects must target a cell inside the caster's own footprint.
			if ((CA.getID() == CharAffect.HIDEAFFECT) || (CA.getID() == CharAffect.CREATEAFFECT) || (CA.getID() == CharAffect.MIRRORIMAGEAFFECT) || (CA.getID() == CharAffect.ILLUSIONAFFECT)) {
				if ((intRayX < intSubCharX) || (intRayX >= intSubCharXPlusW)) return false;
				if ((intRayY < intSubCharY) || (intRayY >= intSubCharYPlusH)) return false;
			} else if ((CA.getID() == CharAffect.GRABAFFECT) || (CA.getID() == CharAffect.HELDAFFECT)) {
				if (((intRayX >= intSubCharX) & (intRayX < intSubCharXPlusW)) && ((intRayY >= intSubCharY) & (intRayY < intSubCharYPlusH))) {
					return false; // can't hold yourself
				}
				// have to be touching
				if (!((intRayX >= (intSubCharX-1)) & (intRayX <= intSubCharXPlusW))) {
					return false;
				}
				if (!((intRayY >= (intSubCharY-1)) & (intRayY <= intSubCharYPlusH))) {
					return false;
				}
			} else {
				// Every other single-target affect may aim anywhere in the screen window.
				if (intRayX < intOffX - CharCanvas2.blocksInScreen/2) return false;
				if (intRayX > intOffX + CharCanvas2.blocksInScreen/2) return false;
				if (intRayY < intOffY - CharCanvas2.blocksInScreen/2) return false;
				if (intRayY > intOffY + CharCanvas2.blocksInScreen/2) return false;
			}
			if ((areaFound == null) || (areaFound.hasOption(AreaBlock.NOMAGIC))) {
				return false;
			} else if ((areaFound.hasOption(AreaBlock.NOCOMBAT)) && (!CharAffect.isNoCombatAffect(CA))) {
				return false;
			}
			
			// Force fields cannot go on transporter blocks. Each caster may own up to
			// LIMIT_FORCEFIELD_BLOCKS of them, and at the limit the oldest entry is evicted first.
			if (CA.getID() == CharAffect.FORCEFIELDAFFECT) {
				if (areaFound.hasOption(AreaBlock.TRANSPORTER)) return false;

				Vector vForceBlocks = subCharObst.getForceFieldBlocks();
				if (vForceBlocks.size() >= CharAffect.LIMIT_FORCEFIELD_BLOCKS) {
					// Each entry is Object[]{group id, int[]{x, y, elevation}}, so the old block
					// can be found again through mapHash.
					Object oldObjForce[] = (Object[])vForceBlocks.elementAt(0);
					String strGroupID = (String)oldObjForce[0];
					int oldForceCoords[] = (int[])oldObjForce[1];
					AreaBlock areaOldForceBlock = (AreaBlock)((AreaBlockGroup)subCharObst.thContext.mapHash.get(strGroupID)).getGridLocMap().get(new AreaBlockKey(oldForceCoords[0], oldForceCoords[1], oldForceCoords[2]));
					synchronized(TServeReceive.syncAll) { // thread safe
						for(int ii=0;ii<areaOldForceBlock.affectVec.size();ii++) {
							CharAffect oldAffect = (CharAffect)areaOldForceBlock.affectVec.elementAt(ii);
							// Removes only the first force-field affect on that block that belongs
							// to this caster, leaving other users' affects.
							if ((oldAffect.getID() == CharAffect.FORCEFIELDAFFECT) && (oldAffect.userName.equals(subCharObst.userName))) {
								areaOldForceBlock.affectVec.removeElementAt(ii);
								break;
							}
						}
					}
					vForceBlocks.removeElementAt(0);
				}

				CA.userName = subCharObst.userName;
				CA.userChar = subCharObst;
				String strGroup = subCharObst.getCurrentBlockGroup();
				int intForceCoords[] = new int[3];
				intForceCoords[0] = intRayX;
				intForceCoords[1] = intRayY;
				intForceCoords[2] = intRayElevation;
				vForceBlocks.addElement( new Object[]{strGroup, intForceCoords} );
			
				vector = new Vector();
				vector.addElement(areaFound);
				CharAffect.drawAffectImages(subCharObst.thContext, CA, vector, intRayX, intRayY, intRayElevation, 1, 1);
				// The affect is attached to the block rather than to a character, and is owned by
				// this caster's name.
				CharAffect.initAffectBlock(subCharObst.thContext, subCharObst.userName, CA, areaFound, intForceCoords);
				return true;
			} else if (CA.getID() == CharAffect.TRAPAFFECT) {
				if (areaFound.hasOption(AreaBlock.TRANSPORTER)) return false;

				Vector vTrapBlocks = subCharObst.getTrapBlocks();
				if (vTrapBlocks.size() >= CharAffect.LIMIT_TRAP_BLOCKS) {
					Object[] oldObjTrap = (Object[])vTrapBlocks.elementAt(0);
					String strGroupID = (String)oldObjTrap[0];
					int[] oldTrapCoords = (int[])oldObjTrap[1];
					AreaBlock areaOldTrapBlock = (AreaBlock)((AreaBlockGroup)subCharObst.thContext.mapHash.get(strGroupID)).getGridLocMap().get(new AreaBlockKey(oldTrapCoords[0], oldTrapCoords[1], oldTrapCoords[2]));
					synchronized(TServeReceive.syncAll) { // thread safe
						for(int ii=0;ii<areaOldTrapBlock.affectVec.size();ii++) {
							CharAffect oldAffect = (CharAffect)areaOldTrapBlock.affectVec.elementAt(ii);
							if ((oldAffect.getID() == CharAffect.TRAPAFFECT) && (oldAffect.userName.equals(subCharObst.userName))) {
								areaOldTrapBlock.affectVec.removeElementAt(ii);
								break;
							}
						}
					}
					vTrapBlocks.removeElementAt(0);
				}

				CA.userName = subCharObst.userName;
				CA.userChar = subCharObst;
				String strGroup = subCharObst.getCurrentBlockGroup();
				int[] intTrapCoords = new int[3];
				intTrapCoords[0] = intRayX;
				intTrapCoords[1] = intRayY;
				intTrapCoords[2] = intRayElevation;
				vTrapBlocks.addElement( new Object[]{strGroup, intTrapCoords} );
			
				vector = new Vector();
				vector.addElement(areaFound);
				CharAffect.drawAffectImages(subCharObst.thContext, CA, vector, intRayX, intRayY, intRayElevation, 1, 1);
				CharAffect.initAffectBlock(subCharObst.thContext, subCharObst.userName, CA, areaFound, intTrapCoords);
				return true;
			}
			
			// Grab and hold draw no image here; every other single affect is drawn on its one
			// block.
			if ((CA.getID() != CharAffect.GRABAFFECT) && (CA.getID() != CharAffect.HELDAFFECT)) {
				vector = new Vector();
				vector.addElement(areaFound);
				CharAffect.drawAffectImages(subCharObst.thContext, CA, vector, intRayX, intRayY, intRayElevation, 1, 1);
			}
		}
		
		// Only affects that reach this point apply to a character, so obstTarget was found and
		// checked above.
		final CharObstacle charObst = obstTarget;
		CA.useSkillSpellTime = System.currentTimeMillis();
		synchronized(TServeReceive.syncAll) { // thread safe
			CharAffect.useAffect(subCharObst, charObst, CA);
		}
		return true;
	} else if (strTarget.startsWith("enemy")) {
		// Looks the creature up by name among the living creatures of the caster's block group; it
		// must share the caster's elevation.
		String strEnemyName = strTarget.substring(5);
		CharObstacle charObstEnemy = (CharObstacle)subCharObst.currentBlock.getGroup().aliveCreaturesHash.get(strEnemyName);
		if (charObstEnemy == null) {
			return false;
		}
		Obstacle obstEnemy = charObstEnemy.getObstacle();
		int intEnemyElevation = obstEnemy.getElevation();

		if (intElevation != intEnemyElevation) {
			return false;
		}

		// findClosestEdge gives the aim point as [x, y, flag], where a flag of -1 rejects the
		// cast.
		int iCoords[] = subCharObst.thContext.findClosestEdge(subCharObst.currentBlock, obstacle, obstEnemy);
		if (iCoords[2] == -1) {
			return false;
		}

		int intEnemyX = iCoords[0];
		int intEnemyY = iCoords[1];
		
		// Rewrites the target into the form matching the spell's target type and casts again. The
		// new prefix is never "enemy", so there is only one level of recursion. The spell keeps
		// the rewritten target afterwards.
		String strDirectedTarget = "";
		if (SM.getTargetType() == BehaviorMod.TARGET_TYPE_SINGLE) {
			strDirectedTarget = "single" + String.valueOf(intEnemyX) + "`" + String.valueOf(intEnemyY) + "`" + String.valueOf(intEnemyElevation);
		} else if (SM.getTargetType() == BehaviorMod.TARGET_TYPE_RAY) {
			strDirectedTarget = "backwardsray" + String.valueOf(intEnemyX) + "`" + String.valueOf(intEnemyY) + "`" + String.valueOf(intEnemyElevation);
		} else if (SM.getTargetType() == BehaviorMod.TARGET_TYPE_CONE) {
			// For a cone, the aim point becomes the first block on the backward path from the
			// enemy toward the caster.
			AreaBlock areaChar = subCharObst.currentBlock.getGroup().getAdjacentBlockFromPath(charObstEnemy.currentBlock, intEnemyX, intEnemyY, -1);
			Vector vector2 = new Vector();
			subCharObst.thContext.rayPathBackwards(intOffX - intSubCharWidth/2, intOffY - intSubCharHeight/2, intSubCharWidth, intSubCharHeight, areaChar, intOffX, intOffY, vector2);
			if (vector2.size() == 0) {
				return false;
			}
			if (vector2.elementAt(0) instanceof String) {
				return false;
			}
			AreaBlock areaTarget = (AreaBlock)vector2.elementAt(0);
			AreaBlockKey abKey = areaTarget.getKey();
			intEnemyX = abKey.getX();
			intEnemyY = abKey.getY();
			strDirectedTarget = "cone" + String.valueOf(intEnemyX) + "`" + String.valueOf(intEnemyY) + "`" + String.valueOf(intEnemyElevation);
		} else if (SM.getTargetType() == BehaviorMod.TARGET_TYPE_AREA) {
			strDirectedTarget = "area" + String.valueOf(intEnemyX) + "`" + String.valueOf(intEnemyY) + "`" + String.valueOf(intEnemyElevation);
		}

		SM.setTarget(strDirectedTarget);
		return useSpell(subCharObst, SM);
	}

	boolean[][] spellMatrixLoc = SM.getAffectArea();
	
	// Centres the grid on the area target: a 5x5 grid at (20,30) starts at (18,28).
	int intStartSpellX = intAreaX - spellMatrixLoc.length/2;
	int intStartSpellY = intAreaY - spellMatrixLoc[0].length/2;
	
	boolean blnGaus = SM.isGaus();

	Vector v = new Vector();
	CA.useSkillSpellTime = System.currentTimeMillis();
	synchronized(TServeReceive.syncAll) { // thread safe
		// Takes one random sample per grid cell. Each offset is a standard normal draw scaled by
		// the grid size, so a 5-wide grid with a draw of 0.3 gives 1.5, which rint makes 2, and
		// area X 20 becomes 22.
		if (blnGaus) { // gaussian distribution
			double intXMean = 0;
			double intYMean = 0;
			Random random = new Random();
			int intAddX = 0;
			int intAddY = 0;
			for(int x=0;x<spellMatrixLoc.length;x++) {
				for(int y=0;y<spellMatrixLoc[0].length;y++) {
					double intStdNormalX = random.nextGaussian();
					double intStdNormalY = random.nextGaussian();
					int intSampRanX = (int)Math.rint(intStdNormalX*(new Integer(spellMatrixLoc.length)).doubleValue() + (new Integer(intAreaX)).doubleValue());
					int intSampRanY = (int)Math.rint(intStdNormalY*(new Integer(spellMatrixLoc[0].length)).doubleValue() + (new Integer(intAreaY)).doubleValue());
					// Samples outside the caster's screen window are dropped.
					if ((intSampRanX < intOffX - CharCanvas2.blocksInScreen/2) || (intSampRanX > intOffX + CharCanvas2.blocksInScreen/2)) {
						continue;
					}
					if ((intSampRanY < intOffY - CharCanvas2.blocksInScreen/2) || (intSampRanY > intOffY + CharCanvas2.blocksInScreen/2)) {
						continue;
					}
					AreaBlock areaFoundGaus = null;
					try {
						areaFoundGaus = subCharObst.currentBlock.getGroup().getAdjacentBlockFromPath(subCharObst.currentBlock, intSampRanX, intSampRanY, intAreaElevation);
						if (areaFoundGaus != null) {
							Vector vectorLOSGaus = new Vector();
							// A sample counts only if it can see the area centre.
							subCharObst.thContext.lineOfSight(areaFoundGaus, intAreaX, intAreaY, vectorLOSGaus);
							if (vectorLOSGaus.elementAt(0) instanceof String) {
								continue;
							}
							// The block is drawn even when its NOMAGIC or NOCOMBAT flag stops the
							// affect from being applied.
							vector.addElement(areaFoundGaus);
							if ((areaFoundGaus.hasOption(AreaBlock.NOMAGIC)) || ((areaFoundGaus.hasOption(AreaBlock.NOCOMBAT)) && (!CharAffect.isNoCombatAffect(CA)))) {
								continue;
							}
							String strChar = areaFoundGaus.getCurrChar();
							if (strChar.length() == 0) {
								continue;
							}
							// A character hit by several samples or cells is affected only once.
							if (v.contains(strChar)) {
								continue;
							}
							v.addElement(strChar);
							CharAffect.useAffect(subCharObst, areaFoundGaus.getCurrCharObst(), CA);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Fixed pattern: only set cells count, and each is offset from the grid's top-left
			// start.
			for(int x=0;x<spellMatrixLoc.length;x++) {
				for(int y=0;y<spellMatrixLoc[0].length;y++) {
					if (!spellMatrixLoc[x][y]) {
						continue;
					}
					if ((intStartSpellX + x < intOffX - CharCanvas2.blocksInScreen/2) || (intStartSpellX + x > intOffX + CharCanvas2.blocksInScreen/2)) {
						continue;
					}
					if ((intStartSpellY + y < intOffY - CharCanvas2.blocksInScreen/2) || (intStartSpellY + y > intOffY + CharCanvas2.blocksInScreen/2)) {
						continue;
					}
					AreaBlock areaFound = subCharObst.currentBlock.getGroup().getAdjacentBlockFromPath(subCharObst.currentBlock, intStartSpellX + x, intStartSpellY + y, intAreaElevation);
					if (areaFound == null) {
						continue;
					}
					Vector vectorLOS = new Vector();
					subCharObst.thContext.lineOfSight(areaFound, intAreaX, intAreaY, vectorLOS);
					if (vectorLOS.elementAt(0) instanceof String) {
						continue;
					}
					vector.addElement(areaFound);
					if ((areaFound.hasOption(AreaBlock.NOMAGIC)) || ((areaFound.hasOption(AreaBlock.NOCOMBAT)) && (!CharAffect.isNoCombatAffect(CA)))) {
						continue;
					}
					String strChar = areaFound.getCurrChar();
					if (strChar.length() == 0) {
						continue;
					}
					if (v.contains(strChar)) {
						continue;
					}
					v.addElement(strChar);
					try {
						CharAffect.useAffect(subCharObst, areaFound.getCurrCharObst(), CA);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// Drawing happens after the lock is released and covers every block kept above.
	CharAffect.drawAffectImages(subCharObst.thContext, CA, vector, intOffX - CharCanvas2.blocksInScreen/2, intOffY - CharCanvas2.blocksInScreen/2, intElevation, CharCanvas2.blocksInScreen, CharCanvas2.blocksInScreen);

	return true;
}

/**
 * Copies the grid and clones the affect. blnGaus is recomputed from the copied grid rather than
 * copied, and targetType is left at -1.
 */
public Object clone() {
	boolean[][] newSpellMatrix = new boolean[spellMatrix.length][spellMatrix[0].length];
	for(int x=0;x<spellMatrix.length;x++) {
		for(int y=0;y<spellMatrix[0].length;y++) {
			newSpellMatrix[x][y] = spellMatrix[x][y];
		}
	}
	SpellMod SM = new SpellMod((new String(spellName)), spellRange.intValue(), spellDuration.intValue(), newSpellMatrix, spellLevel.intValue(), (CharAffect)cAff.clone());
	SM.setConcentrationTime(getConcentrationTime());
	SM.targetStr = targetStr.toString();
	SM.userPrime = userPrime;
	SM.userSec = userSec;
	SM.spellCost = spellCost;

	return SM;
}

/**
 * Default deserialization, followed by resetting the cached stats and cost to the -1 sentinel.
 */
private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
	ois.defaultReadObject();
	initializeTransients();
}

/**
 * Clears the stats and cost cached from the last calculation, so the cost must be calculated again
 * before the next cast.
 */
public void initializeTransients() {
	userPrime = -1;
	userSec = -1;
	spellCost = -1;
}

} // end class SpellMod
