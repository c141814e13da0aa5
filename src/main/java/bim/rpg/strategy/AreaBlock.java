/*
 * One square of a strategy RPG map. It keeps the square's option flags, contents, transporter
 * targets, area text, pressure-plate links, timed affects and arena combatants, and it decides
 * whether a character may step onto it. Settings fields are serialized, while runtime state
 * (contents, weather, occupant, affects, arena list, neighbour links) is transient and is rebuilt
 * empty by readObject through initializeTransients. obstacleEntered checks the option flags
 * against a character's traits and returns "OK Moved" or a refusal text. timeTick ages and applies
 * the block's affects, and the stamina checks and arena methods lock TServeReceive.syncAll.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class AreaBlock implements Serializable
	{
	/**
	 * Holds Integer option codes: hasOption looks them up with new Integer(option), so an entry of
	 * another numeric type, such as a Long 5, would not match LOCKED.
	 */
	public volatile Vector blockOptions = new Vector();
	public volatile Vector blockContents0 = new Vector();
	/**
	 * Transient: only the content constructors set it, getContents reads it, and it comes back
	 * empty after deserialization.
	 */
	public transient volatile Vector blockContents = new Vector(); //don't send
	public transient volatile Vector blockContentsIDs = new Vector(); //don't send
	public transient volatile Vector vecRespawnItem = new Vector();  //don't send
	public transient volatile Vector vecCleanupItem = new Vector();  //don't send
	public transient volatile Long uniqueContentID = new Long(0); //don't send
	public volatile Vector viewingContents = new Vector();
	public transient volatile Object syncContents = new Object(); //don't send
	/**
	 * Computed only by the two content constructors, from the size of the vector passed in.
	 */
	public volatile Boolean hasContents = new Boolean(false); //redundant
	//block options
	public static int TRANSPORTER = 0, NOCOMBAT = 1, NOMAGIC = 2, FASTREGEN = 3, FOODHERE = 4, LOCKED = 5, NOTRANSPORT = 6,
			STAIRSUP = 7, STAIRSDOWN = 8, LAVA = 9, SHALLOWWATER = 10, DEEPWATER = 11, HILL = 12, MOUNTAIN = 13,
			DARKNESS = 14, ARENA = 15, HEALER = 16, ALLOWRESTRICTEDTRANSPORT = 17,
			DEATHRESET = 18, MAKEITEM = 19;
	/**
	 * Indexed by option code, so optionDetails[LAVA] (9) is "Lava"; its order must stay aligned
	 * with the constants above.
	 */
	public static String[] optionDetails =
		{
		"Transporter", "No Combat", "No Magic", "Fast Regeneration",
		"Food is plentiful", "Key needed", "No transport", "Stairs up", "Stairs down", "Lava", "Shallow Water",
		"Deep Water", "Hill", "Mountain", "Dark", "Arena Enter/Exit", "Healer", "Unrestricted Transport",
		"Revived To Location", "Make Item"
		};
	public static int WEATHERCLEAR = 0, WEATHERCLOUD = 1, WEATHERRAIN = 2, WEATHERSNOW = 3, WEATHERFOG = 4;
	/**
	 * Transient, so it is reset to WEATHERCLEAR whenever the block is deserialized.
	 */
	public transient volatile Integer weatherNow = new Integer(WEATHERCLEAR);
	public transient volatile Long weatherTime = new Long(0);
	public volatile String transportGroup = ""; //if transporter
	/**
	 * Three coordinates that addCombatent passes, in order [0], [1], [2], to findClosestLocation
	 * inside the group named by transportGroup.
	 */
	public volatile int[] transportLocation = new int[3]; //if transporter
	public volatile String transportPassPhrase = ""; //if transporter
	public volatile String outGroup = ""; //if transporter outside
	public volatile int[] outLocation = new int[3]; //if transporter outside
	/**
	 * Checked by obstacleEntered against the character's keys when LOCKED is set; it may be null,
	 * and duplicateBlock copies it only when it is non-null.
	 */
	public volatile Integer keyID;
	//occupying character
	public transient volatile String currChar = "";
	//affects
	public transient volatile Object syncAffectVec = new Object(); //don't send
	public transient volatile Vector affectVec = new Vector();
	public transient volatile CharObstacle currCharObst;
	/**
	 * Left null by the no-arg constructor, so isEnterable() needs it set before it is called.
	 */
	public volatile Boolean enterable; //can the block be entered
	//arena
	public transient volatile Vector arenaCombatentsVec = new Vector();
	public transient volatile Object syncArena = new Object();
	/**
	 * While false, addCombatent and removeCombatent return without changing anything.
	 */
	public transient volatile boolean arenaOpen = true;
	//area text
	public volatile Boolean hasText = new Boolean(false); //is text here, redundant
	public volatile String areaText = ""; //text for the area
	//stratmap
	public volatile String strStratImage = "";
	public static int ADJACENT_EAST = 0, ADJACENT_WEST = 1, ADJACENT_NORTH = 2, ADJACENT_SOUTH = 3;
	/**
	 * Four neighbours indexed by the ADJACENT_* codes; being transient, it comes back as four
	 * nulls after deserialization.
	 */
	public transient volatile AreaBlock[] adjacentBlocks = new AreaBlock[4];
	/**
	 * Its X, Y and D are what timeTick compares against force-field and trap records when an
	 * affect expires.
	 */
	public volatile AreaBlockKey abkKey; //our key we're mapped to
	public transient volatile AreaBlockGroup abgGroup; //our group we're mapped to
	public static int DIRECTION_NORTH = 0, DIRECTION_NORTH_EAST = 1, DIRECTION_EAST = 2, DIRECTION_SOUTH_EAST = 3,
			DIRECTION_SOUTH = 4, DIRECTION_SOUTH_WEST = 5, DIRECTION_WEST = 6, DIRECTION_NORTH_WEST = 7;
	//pressure plates
	public volatile Vector vecPressurePlateFromKeys = new Vector();
	/**
	 * Holds AreaBlockKey entries that isEnterable(ths) resolves through the group to find occupied
	 * plate squares.
	 */
	public volatile Vector vecPressurePlateToKeys = new Vector(); //if any of these are occupied, this block can be entered
	//occupy damage
	public volatile Integer intOccupyingDamage = new Integer(0); //of this block
	/**
	 * Leaves enterable and keyID null; duplicateBlock uses this constructor and then fills those
	 * fields in.
	 */
	public AreaBlock()
		{
		}
	public AreaBlock(boolean enterable)
		{
		this.enterable = new Boolean(enterable);
		}
	/**
	 * vecContents must be non-null; an empty vector gives hasContents false.
	 */
	public AreaBlock(Vector vec, Vector vecContents, boolean enterable)
		{
		blockOptions = vec;
		blockContents = vecContents;
		if (vecContents.size() > 0)
			hasContents = new Boolean(true);
		else
			hasContents = new Boolean(false);
		this.enterable = new Boolean(enterable);
		}
	/**
	 * Stores affectVec by reference, so later changes by the caller show up in this block's
	 * affects.
	 */
	public AreaBlock(Vector vec, Vector vecContents, Vector affectVec, boolean enterable)
		{
		blockOptions = vec;
		blockContents = vecContents;
		if (vecContents.size() > 0)
			hasContents = new Boolean(true);
		else
			hasContents = new Boolean(false);
		this.affectVec = affectVec;
		this.enterable = new Boolean(enterable);
		}
	public boolean isEnterable()
		{
		return enterable.booleanValue();
		}
	/**
	 * Returns true at once if the block is flagged enterable. Otherwise it returns true only if at
	 * least one pressure-plate target is occupied: the loop breaks at the first occupied one, so i
	 * stays below the size. Example: with two keys where only the second is occupied, it breaks
	 * with i=1 < 2 and returns true. With an empty list, i=0 equals the size and the result is
	 * false.
	 */
	public boolean isEnterable(TServeReceive ths)
		{
		if (isEnterable()) //is always enterable
			return true;
		Vector vecPressurePlateToKeys = getPressurePlateToKeys();
		int i;
		for (i = 0; i < vecPressurePlateToKeys.size(); i++)
			{
			AreaBlockKey abk = (AreaBlockKey) vecPressurePlateToKeys.elementAt(i);
			// Needs a non-null group; each key's blockX/blockY is passed, with -1, to
			// getAdjacentBlockFromPath relative to this block.
			AreaBlock ab = getGroup()
					.getAdjacentBlockFromPath(this, abk.blockX.intValue(), abk.blockY.intValue(), -1);
			if (ab != null && ab.getCurrChar().length() > 0)
				break;
			}
		if (i == vecPressurePlateToKeys.size()) //no matching keys
			return false;
		return true;
		}
	/**
	 * Each code is rendered with String.valueOf, so LAVA appears as "9", not as its optionDetails
	 * label.
	 */
	public String[] getBlockOptions()
		{
		String[] s = new String[blockOptions.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = String.valueOf(blockOptions.elementAt(i));
		return s;
		}
	public boolean hasOption(int option)
		{
		if (blockOptions.contains(new Integer(option)))
			return true;
		return false;
		}
	public boolean hasContents()
		{
		return hasContents.booleanValue();
		}
	/**
	 * Uses String.valueOf, so a null element becomes "null" rather than throwing.
	 */
	public String[] getContents()
		{
		String[] s = new String[blockContents.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = String.valueOf(blockContents.elementAt(i));
		return s;
		}
	public int getWeatherNow()
		{
		return weatherNow.intValue();
		}
	public void setWeatherNow(int weatherNow)
		{
		this.weatherNow = new Integer(weatherNow);
		}
	public long getWeatherTime()
		{
		return weatherTime.longValue();
		}
	public void setWeatherTime(long weatherTime)
		{
		this.weatherTime = new Long(weatherTime);
		}
	public String getTransportGroup()
		{
		return transportGroup;
		}
	public void setTransportGroup(String group)
		{
		transportGroup = group;
		}
	public int[] getTransportLocation()
		{
		return transportLocation;
		}
	/**
	 * Stores the caller's array itself, so later changes to it by the caller alter this block's
	 * destination.
	 */
	public void setTransportLocation(int[] location)
		{
		transportLocation = location;
		}
	/**
	 * Reads the same array as getTransportLocation; the destination and location accessors are
	 * aliases.
	 */
	public int[] getTransportDestination()
		{
		return transportLocation;
		}
	public void setTransportDestination(int[] location)
		{
		transportLocation = location;
		}
	public String getTransportPassPhrase()
		{
		return transportPassPhrase;
		}
	public void setTransportPassPhrase(String transportPassPhrase)
		{
		this.transportPassPhrase = transportPassPhrase;
		}
	public String getOutGroup()
		{
		return outGroup;
		}
	public void setOutGroup(String group)
		{
		outGroup = group;
		}
	public int[] getOutLocation()
		{
		return outLocation;
		}
	public void setOutLocation(int[] location)
		{
		outLocation = location;
		}
	public String getCurrChar()
		{
		return currChar;
		}
	public void setCurrChar(String currChar)
		{
		this.currChar = currChar;
		}
	public CharObstacle getCurrCharObst()
		{
		return currCharObst;
		}
	public void setCurrCharObst(CharObstacle currCharObst)
		{
		this.currCharObst = currCharObst;
		}
	/**
	 * s must be non-null; an empty string clears hasText and stores "".
	 */
	public void setAreaText(String s)
		{
		if (s.length() == 0)
			{
			hasText = new Boolean(false);
			areaText = "";
			}
		else
			{
			hasText = new Boolean(true);
			areaText = s;
			}
		}
	public String getAreaText()
		{
		return areaText;
		}
	public String getStrStratImage()
		{
		return strStratImage;
		}
	public void setStrStratImage(String strStratImage)
		{
		this.strStratImage = strStratImage;
		}
	public AreaBlock[] getAdjacentBlocks()
		{
		return adjacentBlocks;
		}
	public void setAdjacentBlocks(AreaBlock[] a)
		{
		this.adjacentBlocks = a;
		}
	/**
	 * i should be one of the ADJACENT_* codes; values outside 0..3 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public AreaBlock getAdjacentBlock(int i)
		{
		return adjacentBlocks[i];
		}
	public void setAdjacentBlock(AreaBlock ab, int i)
		{
		adjacentBlocks[i] = ab;
		}
	public AreaBlockKey getKey()
		{
		return abkKey;
		}
	public void setKey(AreaBlockKey key)
		{
		this.abkKey = key;
		}
	public AreaBlockGroup getGroup()
		{
		return abgGroup;
		}
	public void setGroup(AreaBlockGroup group)
		{
		this.abgGroup = group;
		}
	public Vector getPressurePlateFromKeys()
		{
		return vecPressurePlateFromKeys;
		}
	public void setPressurePlateFromKeys(Vector vecIn)
		{
		vecPressurePlateFromKeys = vecIn;
		}
	public Vector getPressurePlateToKeys()
		{
		return vecPressurePlateToKeys;
		}
	public void setPressurePlateToKeys(Vector vecIn)
		{
		vecPressurePlateToKeys = vecIn;
		}
	public int getOccupyingDamage()
		{
		return intOccupyingDamage.intValue();
		}
	public void setOccupyingDamage(int intIn)
		{
		intOccupyingDamage = new Integer(intIn);
		}
	/**
	 * Checks run in a fixed order: locked, lava, shallow water, deep water, hill, mountain,
	 * darkness. The first failing check returns its message, so a block with several flags reports
	 * only that one. The stamina checks read staminaNow but deduct nothing. Healing happens only
	 * after every check has passed.
	 */
	public String obstacleEntered(CharObstacle obst)
		{
		if (hasOption(LOCKED)) //if locked
			{
			// keyID is passed as it is, even when null.
			if (!obst.hasKey(keyID) && !obst.isAdmin()) //char doesn't have key and not admin
				{
				return "That location is locked and you don't have the key.";
				}
			}
		if (hasOption(LAVA)) //if lava
			{
			if (!obst.isAdmin())
				{
				return "That location has lava.";
				}
			}
		if (hasOption(SHALLOWWATER))
			{
			// Levitation or SWIMMER skips the check entirely. The threshold starts at 60, drops by
			// 40 for RUNNER and rises by 30 for SLUGGISH, so a character with both needs 50
			// stamina.
			if ((!obst.checkCharAffect(CharAffect.LEVITATEAFFECT)) && (!obst.hasSpecialAdvantage(AdvantageMod.SWIMMER)))
				{
				int i = 60;
				if (obst.hasSpecialAdvantage(AdvantageMod.RUNNER))
					i -= 40;
				if (obst.hasSpecialDisadvantage(DisadvantageMod.SLUGGISH))
					i += 30;
				synchronized (TServeReceive.syncAll)
					{
					if (obst.statMod.staminaNow < i && !obst.isAdmin())
						{
						return "That location has shallow water and you don't have enough stamina to move through it.";
						}
					}
				}
			}
		if (hasOption(DEEPWATER))
			{
			// SWIMMER is required here with no admin exemption. RUNNER sets the threshold to 60
			// rather than subtracting, and SLUGGISH then adds 10, so a character with both needs
			// 70.
			if (!obst.hasSpecialAdvantage(AdvantageMod.SWIMMER))
				{
				return "That location has deep water and you aren't a strong enough swimmer to move through it.";
				}
			int i = 90;
			if (obst.hasSpecialAdvantage(AdvantageMod.RUNNER))
				i = 60;
			if (obst.hasSpecialDisadvantage(DisadvantageMod.SLUGGISH))
				i += 10;
			synchronized (TServeReceive.syncAll)
				{
				if (obst.statMod.staminaNow < i && !obst.isAdmin())
					{
					return "That location has deep water and you don't have enough stamina to move through it.";
					}
				}
			}
		if (hasOption(HILL))
			{
			// Levitation or MOUNTAINCLIMBER skips the check. The threshold is 40, minus 30 for
			// RUNNER and plus 35 for SLUGGISH, so a character with both needs 45.
			if ((!obst.checkCharAffect(CharAffect.LEVITATEAFFECT)) && (!obst.hasSpecialAdvantage(
					AdvantageMod.MOUNTAINCLIMBER)))
				{
				int i = 40;
				if (obst.hasSpecialAdvantage(AdvantageMod.RUNNER))
					i -= 30;
				if (obst.hasSpecialDisadvantage(DisadvantageMod.SLUGGISH))
					i += 35;
				synchronized (TServeReceive.syncAll)
					{
					if (obst.statMod.staminaNow < i && !obst.isAdmin())
						{
						return "That location has hills and you don't have enough stamina to move through it.";
						}
					}
				}
			}
		if (hasOption(MOUNTAIN))
			{
			// Fear of heights and lacking MOUNTAINCLIMBER refuse entry even to admins. The
			// threshold is 80, minus 30 for RUNNER and plus 20 for SLUGGISH, so a character with
			// both needs 70.
			if (obst.hasSpecialDisadvantage(DisadvantageMod.HEIGHTFEAR))
				{
				return "That location has mountains and you are afraid of heights.";
				}
			if (!obst.hasSpecialAdvantage(AdvantageMod.MOUNTAINCLIMBER))
				{
				return "That location has mountains and you are not a mountain climber.";
				}
			int i = 80;
			if (obst.hasSpecialAdvantage(AdvantageMod.RUNNER))
				i -= 30;
			if (obst.hasSpecialDisadvantage(DisadvantageMod.SLUGGISH))
				i += 20;
			synchronized (TServeReceive.syncAll)
				{
				if (obst.statMod.staminaNow < i && !obst.isAdmin())
					{
					return "That location has mountains and you don't have enough stamina to move through it.";
					}
				}
			}
		if (hasOption(DARKNESS))
			{
			if (obst.hasSpecialDisadvantage(DisadvantageMod.DARKFEAR) && !obst.isAdmin())
				{
				return "That location has darkness and you are afraid of the dark.";
				}
			}
		// Fills all four stats to their maxima under syncAll, then calls updateHealth and sends
		// the four current values to the character's remote as strings.
		if (hasOption(HEALER))
			{
			synchronized (TServeReceive.syncAll)
				{
				obst.statMod.healthNow = obst.statMod.healthMax;
				obst.statMod.magicNow = obst.statMod.magicMax;
				obst.statMod.staminaNow = obst.statMod.staminaMax;
				obst.statMod.foodNow = obst.statMod.foodMax;
				}
			StatisticsMod.updateHealth(obst);
			obst.getRemote().setHealth(obst.getID(), String.valueOf(obst.statMod.healthNow),
					String.valueOf(obst.statMod.magicNow), String.valueOf(obst.statMod.staminaNow),
					String.valueOf(obst.statMod.foodNow) );
			}
		return "OK Moved";
		}
	/**
	 * Returns true only when there are no affects; otherwise it returns false after three passes.
	 * The first pass decrements each nonzero duration. The second applies every affect to the
	 * occupant when currChar is non-empty and currCharObst is set. The third removes affects whose
	 * duration is at most 0. Example: an affect with duration 1 drops to 0, is applied once this
	 * tick, and is then removed.
	 */
	public boolean timeTick(TServeReceive ths)
		{
		if (affectVec.size() == 0)
			{
			return true; //nothing to do without affects
			}
		for (int i = 0; i < affectVec.size(); i++)
			{
			CharAffect ca = (CharAffect) affectVec.elementAt(i);
			if (ca.affectDuration.longValue() == 0)
				{
				continue; //if it's forever, no status change
				}
			ca.affectDuration = new Long(ca.affectDuration.longValue() - 1);
			}
		//if occupied
		if (String.valueOf(currChar).length() > 0)
			{
			CharObstacle co = currCharObst;
			if (co != null)
				{
				for (int i = 0; i < affectVec.size(); i++)
					{
					CharAffect.doAffectChar(ths, (CharAffect) affectVec.elementAt(i), co,
							new BooleanWrapper(false));
					}
				}
			} //end if occupied
		//remove expired affects
		for (int i = 0; i < affectVec.size(); i++)
			{
			CharAffect ca = (CharAffect) affectVec.elementAt(i);
			if (ca.affectDuration <= 0)
				{
				if (ca.getID() == CharAffect.FORCEFIELDAFFECT)
					{
					// Removes the first record in the caster's force-field list whose coordinate
					// array (element 1) matches this block's key X, Y and D; abkKey must be set.
					Vector vec = ca.userChar.getForceFieldBlocks();
					for (int j = 0; j < vec.size(); j++)
						{
						Object[] oFF = (Object[]) vec.elementAt(j);
						int[] iFF = (int[]) oFF[1];
						if (abkKey.getX() != iFF[0] || abkKey.getY() != iFF[1] || abkKey.getD() != iFF[2])
							continue;
						vec.removeElementAt(j);
						break;
						}
					}
				else if (ca.getID() == CharAffect.TRAPAFFECT)
					{
					// Same matching as for force fields, but against the caster's trap list.
					Vector vec = ca.userChar.getTrapBlocks();
					for (int j = 0; j < vec.size(); j++)
						{
						Object[] oT = (Object[]) vec.elementAt(j);
						int[] iT = (int[]) oT[1];
						if (abkKey.getX() != iT[0] || abkKey.getY() != iT[1] || abkKey.getD() != iT[2])
							continue;
						vec.removeElementAt(j);
						break;
						}
					}
				affectVec.removeElementAt(i);
				// Steps back so the element shifted into slot i after the removal is not skipped.
				i--;
				}
			} //end for
		return false;
		}
	/**
	 * Under syncAll, it ignores the call if the arena is closed or the race name is already
	 * listed. It then finds the group named by transportGroup in ths.mapHash and moves the
	 * character to the closest spot near transportLocation. Only when that returns "OK Moved" does
	 * it record the name, set obst.arenaBlock and send "arena enter". Exceptions are printed and
	 * swallowed.
	 */
	public void addCombatent(TServeReceive ths, CharObstacle obst)
		{
		String userName = obst.userName;
		synchronized (TServeReceive.syncAll)
			{
			if (!arenaOpen) //arena closed
				return;
			// The combatant list is keyed by raceMod.nameS, not by userName.
			if (arenaCombatentsVec.contains(obst.raceMod.nameS)) //already fighting
				return;
			try
				{
				String name = getTransportGroup();
				AreaBlockGroup abg = (AreaBlockGroup) ths.mapHash.get(name);
				String s = ths.findClosestLocation(abg, transportLocation[0], transportLocation[1],
						transportLocation[2], obst, false, true);
				if (!s.equals("OK Moved"))
					return;
				arenaCombatentsVec.addElement(obst.raceMod.nameS);
				obst.arenaBlock = this;
				ths.attackMessage(obst, obst, "arena enter", "");
				}
			catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		}
	/**
	 * Only removes the name and sends "arena leave"; it neither moves the character nor clears
	 * obst.arenaBlock.
	 */
	public void removeCombatent(TServeReceive ths, CharObstacle obst)
		{
		String userName = obst.userName;
		synchronized (TServeReceive.syncAll)
			{
			if (!arenaOpen) //arena closed
				return;
			if (!arenaCombatentsVec.contains(obst.raceMod.nameS)) //is not fighting
				return;
			try
				{
				arenaCombatentsVec.remove(obst.raceMod.nameS);
				ths.attackMessage(obst, obst, "arena leave", "");
				}
			catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		}
	/**
	 * Copies the names under syncAll, so the caller gets a snapshot that later arena changes do
	 * not affect.
	 */
	public String[] getCombatents()
		{
		String[] sCombatents = new String[0];
		synchronized (TServeReceive.syncAll)
			{
			sCombatents = new String[arenaCombatentsVec.size()];
			for (int i = 0; i < sCombatents.length; i++)
				{
				sCombatents[i] = String.valueOf(arenaCombatentsVec.elementAt(i));
				}
			}
		return sCombatents;
		}
	/**
	 * Builds one newline-terminated sentence per descriptive flag, in fixed order, and returns ""
	 * when none of them is set.
	 */
	public String getDetails()
		{
		String s = "";
		if (hasOption(AreaBlock.FOODHERE))
			s += "There is an abundance of food here.\n";
		if (hasOption(AreaBlock.LOCKED))
			s += "It is locked!\n";
		if (hasOption(AreaBlock.LAVA))
			s += "Steam rises from the earth.\n";
		if (hasOption(AreaBlock.SHALLOWWATER))
			s += "The water is shallow here.\n";
		if (hasOption(AreaBlock.DEEPWATER))
			s += "The water is extremely choppy.\n";
		if (hasOption(AreaBlock.HILL))
			s += "There are rolling hills.\n";
		if (hasOption(AreaBlock.MOUNTAIN))
			s += "Jagged mountains block the path.\n";
		if (hasOption(AreaBlock.DARKNESS))
			s += "The lighting is very poor.\n";
		if (hasOption(AreaBlock.ARENA))
			s += "Combatents test their battle prowess at the arena.\n";
		return s;
		}
	/**
	 * Scans the affects under syncAll and returns true on the first affect with a matching ID.
	 */
	public boolean checkBlockAffect(int id)
		{
		synchronized (TServeReceive.syncAll)
			{
			for (int i = 0; i < affectVec.size(); i++)
				{
				CharAffect ca = (CharAffect) affectVec.elementAt(i);
				if (id == ca.getID())
					return true;
				}
			}
		return false;
		}
	/**
	 * Copies settings only: runtime state is skipped, and abkKey and abgGroup stay null in the
	 * copy. The coordinate arrays are copied element by element into the copy's own arrays, so the
	 * two blocks don't share them. hasText and intOccupyingDamage must be non-null here.
	 */
	public AreaBlock duplicateBlock()
		{
		AreaBlock abRet = new AreaBlock();
		//no blockContents, affectVec, combatents, respawn, cleanup items, uniqueContentID
		//clone all objects
		abRet.blockOptions = (Vector) VectorClone.cloneV(blockOptions);
		//clone all strings
		abRet.transportGroup = transportGroup.toString();
		abRet.transportLocation[0] = transportLocation[0];
		abRet.transportLocation[1] = transportLocation[1];
		abRet.transportLocation[2] = transportLocation[2];
		abRet.transportPassPhrase = transportPassPhrase.toString();
		abRet.outGroup = outGroup.toString();
		abRet.outLocation[0] = outLocation[0];
		abRet.outLocation[1] = outLocation[1];
		abRet.outLocation[2] = outLocation[2];
		//clone all integers
		if (keyID != null)
			abRet.keyID = new Integer(keyID.intValue());
		//clone all booleans
		if (enterable != null)
			abRet.enterable = new Boolean(enterable.booleanValue());
		abRet.hasText = new Boolean(hasText.booleanValue());
		abRet.areaText = areaText;
		abRet.strStratImage = strStratImage;
		abRet.vecPressurePlateFromKeys = (Vector) VectorClone.cloneV(vecPressurePlateFromKeys);
		abRet.vecPressurePlateToKeys = (Vector) VectorClone.cloneV(vecPressurePlateToKeys);
		abRet.intOccupyingDamage = new Integer(intOccupyingDamage.intValue());
		return abRet;
		}
	/**
	 * Field initializers don't run during deserialization of a Serializable class, so the
	 * transient fields would be null until initializeTransients rebuilds them; currCharObst and
	 * abgGroup still stay null.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
		{
		in.defaultReadObject();
		initializeTransients();
		}
	/**
	 * Resets runtime state to empty defaults; it leaves currCharObst and abgGroup untouched, so
	 * callers must relink the group themselves.
	 */
	public void initializeTransients()
		{
		blockContents = new Vector();
		blockContentsIDs = new Vector();
		vecRespawnItem = new Vector();
		vecCleanupItem = new Vector();
		uniqueContentID = new Long(0);
		syncContents = new Object();
		weatherNow = new Integer(WEATHERCLEAR);
		weatherTime = new Long(0);
		currChar = "";
		syncAffectVec = new Object();
		affectVec = new Vector();
		arenaCombatentsVec = new Vector();
		syncArena = new Object();
		arenaOpen = true;
		adjacentBlocks = new AreaBlock[4];
		}
	}
