package bim.rpg.strategy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import bim.rpg.imagescan.ToolkitCreateImageConverterFrame;
import bim.rpg.install.SingleImageInitializer;
import bim.rpg.strategy.games.basketball.BasketballServer;
import bim.rpg.strategy.games.buriedTreasure.BuriedTreasureServer;
import bim.rpg.strategy.games.dartBoard.DartBoardServer;
import bim.rpg.strategy.games.fisher.FisherServer;
import bim.rpg.strategy.games.horseRace.HorseRaceServer;
import bim.rpg.strategy.games.insectCollector.InsectCollectorServer;
import bim.rpg.strategy.games.memoryRectangles.MemoryRectanglesServer;
import bim.rpg.strategy.games.moneyTree.MoneyTreeServer;
import bim.rpg.strategy.games.phraseCombination.PhraseCombinationServer;
import bim.rpg.strategy.games.phraseOfFortune.PhraseOfFortuneServer;
import bim.rpg.strategy.games.phraseScrambler.PhraseScramblerServer;
import bim.rpg.strategy.games.pictureScrambler.PictureScramblerServer;
import bim.rpg.strategy.games.scratchTicket.ScratchTicketServer;
import bim.rpg.strategy.games.slotMachine.SlotMachineServer;

public class TServeReceive {
	public static final Object		syncAll = new Object();
	public static long				GAME_INIT_WAIT = 1000L;
	public static Vector			vecCreatureExperienceFactors = new Vector();

	Vector							allBlocksVec = new Vector();
	Vector							allCreatures2Vec = new Vector();
	Vector							allCreatures2RemoveVec = new Vector();
	Vector							vecBattle = new Vector();
	boolean							blnIsNonPvpServer;
	long							createdUnique;
	long							uniqueCreatureID;
	String							creimagePath;
	String							saveCharacter;
	public String					serverBase;
	Map								mapHash;

	// Server files, relative to the install folder, which is the server's working directory.
	static String					PASS_FILE = "PassFile";
	static String					EMAIL_FILE = "EMail";
	static String					ADMIN_FILE = "AdminFile";
	static String					SERVER_SETTINGS_FILE = "ServerSettings";
	static String					TIME_FILE = "TimeFile";
	static String					SKILL_STORE_FILE = "skillstore";
	static String					SPELL_STORE_FILE = "spellstore";
	static String					MAIN_MAP_FILE = "maps" + File.separator + "main_map";
	static String					AREA_CHARACTERS_FILE = "maps" + File.separator + "areablockgroupcharacters";
	// The area new characters start in (made by the installer), and where a character without a
	// known area is put.
	static String					STARTING_AREA = "Starting Area";

	// Shared state: read and change it only inside synchronized(TServeReceive.syncAll).
	// mapHash above holds the world: area name -> AreaBlockGroup (maps/main_map).
	Hashtable						hashOnlineChars = new Hashtable();		// character name -> its logged-in CharObstacle (players only)
	Vector							vecUninitClientThread = new Vector();	// accepted TCliThreads whose client has not logged in
	Hashtable						hashAreaBlockGroupCharacters;			// area name -> Vector of character names (maps/areablockgroupcharacters)
	TreeMap							mapPassFile;							// character name -> password (PassFile)
	TreeMap							mapEMail;								// character name -> e-mail address (EMail)
	Vector							vecAdminFile;							// administrator names, element 0 = the master (AdminFile)
	TreeMap							mapSkillStore;							// skill name -> SkillMod (skillstore)
	TreeMap							mapSpellStore;							// spell name -> SpellMod (spellstore)
	TimeSystemThread				timeSystem;								// the game calendar (TimeFile)
	ServerSocket					serverSocket;							// the game port
	// mini games
	SlotMachineServer				slotMachineServer;
	PhraseOfFortuneServer			phraseOfFortuneServer;
	PictureScramblerServer			pictureScramblerServer;
	PhraseScramblerServer			phraseScramblerServer;
	PhraseCombinationServer			phraseCombinationServer;
	DartBoardServer					dartBoardServer;
	BasketballServer				basketballServer;
	MemoryRectanglesServer			memoryRectanglesServer;
	BuriedTreasureServer			buriedTreasureServer;
	ScratchTicketServer				scratchTicketServer;
	FisherServer					fisherServer;
	MoneyTreeServer					moneyTreeServer;
	InsectCollectorServer			insectCollectorServer;
	HorseRaceServer					horseRaceServer;

	/**
	 * Builds a new level 0 character from the choices of CharacterBuilder, with no server running.
	 * gender is the body number 1..24. Advantages and disadvantages are race adjustments of 1, as
	 * CreatureBuilder makes them. Health starts at the top of the class's health per level, magic,
	 * stamina and food at 100. Group and block are left for the server to set at login.
	 */
	public static CharObstacle generateCharacterMaster(String name, int race, int cls, int[] stats, int[] adv, int[] disadv, int gender, int skin, int hair, int shirt, int pants) {
		CharObstacle co = new CharObstacle();
		Vector advVec = new Vector();
		for (int i = 0; i < adv.length; i++)
			advVec.addElement(new AdvantageMod(new Integer(adv[i]), new Integer(1)));
		Vector disadvVec = new Vector();
		for (int i = 0; i < disadv.length; i++)
			disadvVec.addElement(new DisadvantageMod(new Integer(disadv[i]), new Integer(1)));
		int height = StatProperties.getHeight(race);
		int[] handDamage = {RaceMod.raceDamageBase[race][0], RaceMod.raceDamageBase[race][1]};
		co.raceMod = new RaceMod(name, race, height, new WeightedAdvantage(advVec, disadvVec), RaceMod.raceAttackBase[race], handDamage, RaceMod.raceArmorBase[race], 0);
		co.raceMod.weightI = new Integer(StatProperties.getWeight(race, height, stats[0]));
		co.classMod = new ClassMod(cls, 0, 1, (Vector)ClassMod.skillFrameHash[cls][0].clone(), (Vector)ClassMod.spellFrameHash[cls][0].clone(), new WeightedAdvantage());
		co.statMod.setStatisticsBase(new int[]{stats[0], stats[1], stats[2], stats[3], stats[4], stats[5], stats[6], 1, 0});
		int[][] classHealth = {ClassMod.FIGHTERHEALTH, ClassMod.BARBARIANHEALTH, ClassMod.ARCHERHEALTH, ClassMod.THIEFHEALTH, ClassMod.HEALERHEALTH, ClassMod.ILLUSIONISTHEALTH, ClassMod.CONJURERHEALTH, ClassMod.SORCERORHEALTH, ClassMod.RANGERHEALTH};
		int[] health = {classHealth[cls][1], 100, 100, 100};
		co.statMod.setHealthMax(health);
		co.statMod.setHealth(health);
		// The same wiring as CharObstacle.initChar, without starting its motion thread.
		co.calculateAdNDisad();
		co.statMod.weightedRaceVec = co.raceMod.advantageMod.weightedVec;
		co.statMod.weightTypeRaceVec = co.raceMod.advantageMod.weightTypeVec;
		co.statMod.weightedClassVec = co.classMod.advantageMod.weightedVec;
		co.statMod.weightTypeClassVec = co.classMod.advantageMod.weightTypeVec;
		co.statMod.weightedEquipVec = co.equipMod.weightedVec;
		co.statMod.weightTypeEquipVec = co.equipMod.weightTypeVec;
		co.statMod.recalculate();
		// The client recolours the body image per obstacle name, so the name must be unique; the
		// footprint is 3 wide and 5 high, the size of the "3, 5, 1" body image.
		String body = "data/image/character/serialized/bodyhead" + gender + "`bodywhole3, 5, 1";
		Obstacle o = new Obstacle(name, 0, 0, 3, 5, ItemMod.SIZEMEDIUM + 1, -1, 1, -1, -1, body);
		o.setObstID(name);
		o.setHealthPointsMax(co.statMod.healthMax.intValue());
		o.setHealthPoints(co.statMod.healthI.intValue());
		o.setSkinColor(skin);
		o.setHairColor(hair);
		o.setShirtColor(shirt);
		o.setPantsColor(pants);
		co.setObstacle(o);
		co.stratBodyName = body;
		co.currentBlockKey = new AreaBlockKey(0, 0, -1);
		return co;
	}

	/**
	 * Tells the players among attacker and target what happened between them (kind with its info,
	 * see attackTexts); creatures are told nothing.
	 */
	public static void attackMessage(CharObstacle attacker, CharObstacle target, String kind, Object info) {
		String[] texts = attackTexts(attacker.raceMod.nameS, target.raceMod.nameS, kind, info);
		if (attacker != target && !(attacker instanceof CreatureObstacle) && attacker.thRemote != null)
			attacker.thRemote.sendMessage(attacker.idStr, texts[0]);
		if (!(target instanceof CreatureObstacle) && target.thRemote != null)
			target.thRemote.sendMessage(target.idStr, attacker == target ? texts[0] : texts[1]);
	}

	/**
	 * The same for a source that is no character ("The trap", "The poison", or "" for none): only
	 * a player target is told.
	 */
	public static void attackMessage(String source, CharObstacle target, String kind, Object info) {
		if (target instanceof CreatureObstacle || target.thRemote == null)
			return;
		target.thRemote.sendMessage(target.idStr, attackTexts(source, target.raceMod.nameS, kind, info)[2]);
	}

	//Start-up

	/**
	 * Starts the game server on the given port. It must run in the folder the game was installed
	 * into: every server file is found relative to the working directory.
	 */
	public static void main(String args[]) {
		if (args.length != 1) {
			System.out.println("Usage:");
			System.out.println("  java bim.rpg.strategy.TServeReceive <game port>");
			System.out.println("Run it in the folder the game was installed into.");
			return;
		}
		int intPort;
		try {
			intPort = Integer.parseInt(args[0]);
		} catch (Exception e) {
			System.out.println("The game port must be digits only.");
			return;
		}
		try {
			TServeReceive server = new TServeReceive();
			server.initializeServer();
			server.startWebRequests();
			server.acceptClients(intPort);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Loads the settings, the calendar, the world and the account files the installer wrote.
	 */
	public void initializeServer() throws Exception {
		String sep = File.separator;
		serverBase = new File(System.getProperty("user.dir")).toURL().toString();
		saveCharacter = "data" + sep + "character" + sep;
		creimagePath = "data" + sep + "image" + sep + "creature" + sep + "serialized";
		blnIsNonPvpServer = ((Boolean)loadObject(SERVER_SETTINGS_FILE)).booleanValue();
		if (new File(TIME_FILE).exists()) {
			timeSystem = (TimeSystemThread)loadObject(TIME_FILE);
		} else {
			// The installer writes no calendar; start a fresh one and keep it.
			timeSystem = newCalendar();
			saveObject(TIME_FILE, timeSystem);
		}
		timeSystem.setDaemon(true);
		timeSystem.start();
		mapHash = (Map)loadObject(MAIN_MAP_FILE);
		Iterator iter = mapHash.values().iterator();
		while (iter.hasNext()) {
			initializeGroup((AreaBlockGroup)iter.next());
		}
		spawnCreatures();
		startBattle();
		hashAreaBlockGroupCharacters = (Hashtable)loadObject(AREA_CHARACTERS_FILE);
		mapPassFile = (TreeMap)loadObject(PASS_FILE);
		mapEMail = (TreeMap)loadObject(EMAIL_FILE);
		vecAdminFile = (Vector)loadObject(ADMIN_FILE);
		loadGuilds();
		mapSkillStore = (TreeMap)loadObject(SKILL_STORE_FILE);
		mapSpellStore = (TreeMap)loadObject(SPELL_STORE_FILE);
		initGames();
		startTimeTicks();
	}

	/**
	 * Links the blocks of a loaded area, gives them their items and finds the entrance block.
	 */
	void initializeGroup(AreaBlockGroup group) {
		group.initializeGrid();
		group.initializeItems();
		group.setEntranceBlock((AreaBlock)group.getGridLocMap().get(group.getEntranceKey()));
		group.blnInitialized = true;
	}

	/**
	 * A calendar starting at the first second of year 1, for a world without a TimeFile.
	 */
	static TimeSystemThread newCalendar() {
		TimeSystemThread tt = new TimeSystemThread();
		tt.yearNum = new Integer(1);
		tt.secondsInMinute = new Integer(60);
		tt.minutesInHour = new Integer(60);
		tt.hoursInDay = new Integer(24);
		tt.daysInMonth = new Integer(30);
		tt.monthsInYear = new Integer(12);
		tt.secondNow = new Integer(0);
		tt.minuteNow = new Integer(0);
		tt.hourNow = new Integer(0);
		tt.dayNow = new Integer(0);
		tt.monthNow = new Integer(0);
		tt.monthStr = new String[] {"January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December"};
		return tt;
	}

	/**
	 * Accepts clients on the game port for ever, one TCliThread each. A thread stays in
	 * vecUninitClientThread until its client logs in or its socket closes.
	 */
	public void acceptClients(int intPort) throws Exception {
		serverSocket = new ServerSocket(intPort);
		startImagePort(intPort + 1);
		System.out.println("Server started on port " + intPort + ".");
		while (true) {
			Socket sock = serverSocket.accept();
			try {
				TCliThread thr = new TCliThread(this, sock);
				synchronized(TServeReceive.syncAll) {
					vecUninitClientThread.addElement(thr);
				}
				thr.start();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					sock.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	static Object loadObject(String strFile) throws Exception {
		FileInputStream fis = new FileInputStream(new File(strFile));
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} finally {
			fis.close();
		}
	}

	/**
	 * Writes obj to strFile (relative to the install folder) under syncAll. Failures are printed
	 * and give false.
	 */
	boolean saveObject(String strFile, Object obj) {
		try {
			synchronized(TServeReceive.syncAll) {
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(strFile)));
				oos.writeObject(obj);
				oos.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	void savePassFile() {
		saveObject(PASS_FILE, mapPassFile);
	}

	void saveEMail() {
		saveObject(EMAIL_FILE, mapEMail);
	}

	void saveAdminFile() {
		saveObject(ADMIN_FILE, vecAdminFile);
	}

	void saveAreaBlockGroupCharacters() {
		saveObject(AREA_CHARACTERS_FILE, hashAreaBlockGroupCharacters);
	}

	/**
	 * Reads data/character/name, or gives null when there is no such character.
	 */
	CharObstacle loadCharacter(String name) {
		try {
			File f = new File(saveCharacter + name);
			if (!f.exists())
				return null;
			return (CharObstacle)loadObject(saveCharacter + name);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Moves name from its old area's list to the new area's list of areablockgroupcharacters and
	 * saves the file (oldGroup may be null or unknown).
	 */
	void setAreaCharacter(String name, String oldGroup, String newGroup) {
		synchronized(TServeReceive.syncAll) {
			if (oldGroup != null) {
				Vector vecOld = (Vector)hashAreaBlockGroupCharacters.get(oldGroup);
				if (vecOld != null)
					vecOld.remove(name);
			}
			Vector vecNew = (Vector)hashAreaBlockGroupCharacters.get(newGroup);
			if (vecNew == null) {
				vecNew = new Vector();
				hashAreaBlockGroupCharacters.put(newGroup, vecNew);
			}
			if (!vecNew.contains(name))
				vecNew.addElement(name);
			saveAreaBlockGroupCharacters();
		}
	}

	/**
	 * The Starting Area, or the first area of the world when there is none of that name.
	 */
	AreaBlockGroup getStartingGroup() {
		synchronized(TServeReceive.syncAll) {
			AreaBlockGroup group = (AreaBlockGroup)mapHash.get(STARTING_AREA);
			if (group == null)
				group = (AreaBlockGroup)mapHash.values().iterator().next();
			return group;
		}
	}

	/**
	 * True when co is a logged-in player and strID is its session id (the first argument of every
	 * client request).
	 */
	boolean checkSession(String strID, CharObstacle co) {
		if (co == null || strID == null)
			return false;
		return strID.equals(co.getServeID());
	}

	/**
	 * A new random session id of 25 capitals.
	 */
	static String newServeID() {
		StringBuffer sbuff = new StringBuffer();
		for (int i = 0; i < 25; i++)
			sbuff.append((char)(65 + (int)Math.floor(Math.random() * 26)));
		return sbuff.toString();
	}


	//Visibility

	/**
	 * True when block lies inside the square of size blocks centred on centre, in the same area
	 * and at the same elevation.
	 */
	static boolean isInSquare(AreaBlock block, AreaBlock centre, int size) {
		if (block == null || centre == null)
			return false;
		if (block.getGroup() != centre.getGroup())
			return false;
		AreaBlockKey abk = block.getKey();
		AreaBlockKey abkCentre = centre.getKey();
		if (abk.getD() != abkCentre.getD())
			return false;
		int iLeft = abkCentre.getX() - size / 2;
		int iTop = abkCentre.getY() - size / 2;
		return abk.getX() >= iLeft && abk.getX() < iLeft + size && abk.getY() >= iTop && abk.getY() < iTop + size;
	}

	/**
	 * Every live character of g, players and creatures, standing in the screen square
	 * (CharCanvas2.blocksInScreen) around b.
	 */
	CharObstacle[] findCharsInSight(AreaBlockGroup g, AreaBlock b) {
		Vector vec = new Vector();
		synchronized(TServeReceive.syncAll) {
			Iterator iter = g.aliveCreaturesHash.values().iterator();
			while (iter.hasNext()) {
				CharObstacle co = (CharObstacle)iter.next();
				if (isInSquare(co.currentBlock, b, CharCanvas2.blocksInScreen))
					vec.addElement(co);
			}
		}
		CharObstacle[] array = new CharObstacle[vec.size()];
		vec.copyInto(array);
		return array;
	}

	/**
	 * The players (no creatures) of findCharsInSight.
	 */
	CharObstacle[] findCharsInSight2(AreaBlockGroup g, AreaBlock b) {
		CharObstacle[] all = findCharsInSight(g, b);
		Vector vec = new Vector();
		for (int i = 0; i < all.length; i++) {
			if (!(all[i] instanceof CreatureObstacle))
				vec.addElement(all[i]);
		}
		CharObstacle[] array = new CharObstacle[vec.size()];
		vec.copyInto(array);
		return array;
	}

	/**
	 * Every live character of g that CharObstacle.isVisible(AreaBlock,AreaBlock) puts in the
	 * vision window around b (half the screen in areas with limited vision).
	 */
	CharObstacle[] findCharsInSightVision(AreaBlockGroup g, AreaBlock b) {
		Vector vec = new Vector();
		synchronized(TServeReceive.syncAll) {
			Iterator iter = g.aliveCreaturesHash.values().iterator();
			while (iter.hasNext()) {
				CharObstacle co = (CharObstacle)iter.next();
				if (co.currentBlock != null && CharObstacle.isVisible(co.currentBlock, b))
					vec.addElement(co);
			}
		}
		CharObstacle[] array = new CharObstacle[vec.size()];
		vec.copyInto(array);
		return array;
	}

	/**
	 * Every live character of g that can see a block of the w by h rectangle at (x, y, d): the
	 * rectangle widened by half a screen on each side, as getLandPiecesVisibleFromEdges does.
	 */
	CharObstacle[] findCharsInSightVisibleFromEdges(AreaBlockGroup g, int x, int y, int d, int w, int h) {
		Vector vec = new Vector();
		int iHalf = CharCanvas2.blocksInScreen / 2;
		synchronized(TServeReceive.syncAll) {
			Iterator iter = g.aliveCreaturesHash.values().iterator();
			while (iter.hasNext()) {
				CharObstacle co = (CharObstacle)iter.next();
				if (co.currentBlock == null)
					continue;
				AreaBlockKey abk = co.currentBlock.getKey();
				if (abk.getD() != d)
					continue;
				if (abk.getX() >= x - iHalf && abk.getX() < x + w + iHalf && abk.getY() >= y - iHalf && abk.getY() < y + h + iHalf)
					vec.addElement(co);
			}
		}
		CharObstacle[] array = new CharObstacle[vec.size()];
		vec.copyInto(array);
		return array;
	}

	/**
	 * The characters, other than co, that co sees now (CharObstacle.isVisible).
	 */
	CharObstacle[] findCharsVisibleTo(CharObstacle co) {
		Vector vec = new Vector();
		synchronized(TServeReceive.syncAll) {
			AreaBlock b = co.currentBlock;
			if (b != null) {
				CharObstacle[] array = findCharsInSightVision(b.getGroup(), b);
				for (int i = 0; i < array.length; i++) {
					if (array[i] == co)
						continue;
					if (CharObstacle.isVisible(array[i], co))
						vec.addElement(array[i]);
				}
			}
		}
		CharObstacle[] array = new CharObstacle[vec.size()];
		vec.copyInto(array);
		return array;
	}

	/**
	 * The characters, other than co, that see co now: players and creatures.
	 */
	CharObstacle[] findCharsSeeing(CharObstacle co) {
		Vector vec = new Vector();
		synchronized(TServeReceive.syncAll) {
			AreaBlock b = co.currentBlock;
			if (b != null) {
				CharObstacle[] array = findCharsInSightVision(b.getGroup(), b);
				for (int i = 0; i < array.length; i++) {
					if (array[i] == co)
						continue;
					if (CharObstacle.isVisible(co, array[i]))
						vec.addElement(array[i]);
				}
			}
		}
		CharObstacle[] array = new CharObstacle[vec.size()];
		vec.copyInto(array);
		return array;
	}

	/**
	 * The blocks of the ring one block wide around co's footprint, those that are in its area.
	 */
	AreaBlock[] findTouchingBlocks(CharObstacle co) {
		Vector vec = new Vector();
		synchronized(TServeReceive.syncAll) {
			AreaBlock b = co.currentBlock;
			if (b != null) {
				Obstacle o = co.getObstacle();
				AreaBlockKey abk = b.getKey();
				int iLeft = abk.getX() - o.getThWidth() / 2 - 1;
				int iTop = abk.getY() - o.getThHeight() / 2 - 1;
				int iRight = iLeft + o.getThWidth() + 1;
				int iBottom = iTop + o.getThHeight() + 1;
				for (int i = iLeft; i <= iRight; i++) {
					for (int j = iTop; j <= iBottom; j++) {
						if (i != iLeft && i != iRight && j != iTop && j != iBottom)
							continue;
						AreaBlock ab = b.getGroup().getAdjacentBlockFromPath(b, i, j, -1);
						if (ab != null)
							vec.addElement(ab);
					}
				}
			}
		}
		AreaBlock[] array = new AreaBlock[vec.size()];
		vec.copyInto(array);
		return array;
	}

	/**
	 * The characters, other than co, standing on the blocks around co's footprint
	 * (findTouchingBlocks), each once.
	 */
	CharObstacle[] findTouchingChars(CharObstacle co) {
		Vector vec = new Vector();
		synchronized(TServeReceive.syncAll) {
			AreaBlock[] blocks = findTouchingBlocks(co);
			for (int i = 0; i < blocks.length; i++) {
				CharObstacle other = blocks[i].getCurrCharObst();
				if (other != null && other != co && !vec.contains(other))
					vec.addElement(other);
			}
		}
		CharObstacle[] array = new CharObstacle[vec.size()];
		vec.copyInto(array);
		return array;
	}

	/**
	 * The block of enemy's footprint nearest to user's centre, in from's area: {x, y, 0}, or
	 * {-1, -1, -1} when none of enemy's blocks is in the area.
	 */
	int[] findClosestEdge(AreaBlock from, Obstacle user, Obstacle enemy) {
		int[] xytldr = {-1, -1, -1};
		int iBest = Integer.MAX_VALUE;
		synchronized(TServeReceive.syncAll) {
			int iLeft = enemy.getThX() - enemy.getThWidth() / 2;
			int iTop = enemy.getThY() - enemy.getThHeight() / 2;
			for (int i = iLeft; i < iLeft + enemy.getThWidth(); i++) {
				for (int j = iTop; j < iTop + enemy.getThHeight(); j++) {
					int iDX = i - user.getThX();
					int iDY = j - user.getThY();
					if (iDX * iDX + iDY * iDY >= iBest)
						continue;
					if (from.getGroup().getAdjacentBlockFromPath(from, i, j, -1) == null)
						continue;
					iBest = iDX * iDX + iDY * iDY;
					xytldr[0] = i;
					xytldr[1] = j;
					xytldr[2] = 0;
				}
			}
		}
		return xytldr;
	}

	/**
	 * Transport by a skill or spell: as the seven-argument form, refusing a block marked "No
	 * transport" and staying within half a screen of (x, y).
	 */
	String findClosestLocation(AreaBlockGroup g, int x, int y, int d, CharObstacle co) {
		return findClosestLocation(g, x, y, d, co, true, true);
	}

	/**
	 * Puts co at the free place nearest (x, y, d) of g (AreaBlockGroup.insertCharNearestBlock),
	 * taking it out of its old place, which may be in another area or nowhere (a character just
	 * made), and tells everyone concerned as a move does. blnRestricted refuses a destination
	 * marked "No transport"; blnKeepInScreen looks for a place only within half a screen of (x,
	 * y). Gives "OK Moved" or why not.
	 */
	String findClosestLocation(AreaBlockGroup g, int x, int y, int d, CharObstacle co, boolean blnRestricted, boolean blnKeepInScreen) {
		synchronized(TServeReceive.syncAll) {
			if (g == null)
				return "There is no such area.";
			AreaBlock target = (AreaBlock)g.getGridLocMap().get(new AreaBlockKey(x, y, -1));
			if (target == null)
				return "There is no such place in " + g.getName() + ".";
			if (blnRestricted && target.hasOption(AreaBlock.NOTRANSPORT))
				return "Nothing can be transported there.";
			AreaBlock from = co.currentBlock;
			CharObstacle[] seeingBefore = new CharObstacle[0];
			if (from != null)
				seeingBefore = findCharsSeeing(co);
			AreaBlock placed = g.insertCharNearestBlock(co, target, from, blnKeepInScreen);
			if (placed == null)
				return "There is no room there.";
			if (from != null) {
				// The new place was taken before the old one is freed, so take back what they share.
				removeCharFromBlocks(co, from);
				addCharToBlocks(co, placed);
			}
			afterMove(co, from, placed, seeingBefore);
			return "OK Moved";
		}
	}

	/**
	 * Puts a creature called up by a skill or spell near (x, y, d) of the area named groupName.
	 */
	String findClosestLocation(String groupName, int x, int y, int d, CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			return findClosestLocation((AreaBlockGroup)mapHash.get(groupName), x, y, d, co, false, true);
		}
	}

	/**
	 * The blocks of the cone from from towards (x, y): those no more than a quarter turn wide of
	 * that direction (45 degrees each side), as far as (x, y) along the longer axis but within
	 * half a screen, that from can see (lineOfSight), less the blocks of the character standing
	 * on from. Element 0 is a String when (x, y) is from itself or no block is left.
	 */
	Vector coneArea(AreaBlock from, int x, int y) {
		Vector out = new Vector();
		synchronized(TServeReceive.syncAll) {
			AreaBlockKey abk = from.getKey();
			int iDX = x - abk.getX();
			int iDY = y - abk.getY();
			int iReach = Math.min(Math.max(Math.abs(iDX), Math.abs(iDY)), CharCanvas2.blocksInScreen / 2);
			CharObstacle caster = from.getCurrCharObst();
			double dLength = Math.sqrt(iDX * iDX + iDY * iDY);
			for (int i = -iReach; i <= iReach; i++) {
				for (int j = -iReach; j <= iReach; j++) {
					if (i == 0 && j == 0)
						continue;
					if ((i * iDX + j * iDY) < Math.sqrt(0.5) * dLength * Math.sqrt(i * i + j * j) - 1e-9)
						continue;
					AreaBlock ab = from.getGroup().getAdjacentBlockFromPath(from, abk.getX() + i, abk.getY() + j, -1);
					if (ab == null || (caster != null && ab.getCurrCharObst() == caster))
						continue;
					Vector chain = new Vector();
					lineOfSight(from, abk.getX() + i, abk.getY() + j, chain);
					if (!(chain.elementAt(0) instanceof String))
						out.addElement(ab);
				}
			}
			if (out.size() == 0)
				out.addElement("Nothing is in the cone.");
		}
		return out;
	}

	/**
	 * Fills out with the blocks on the straight line from from (not included) to (x, y) on the
	 * same elevation, the end block last; from alone when (x, y) is from itself. When a block that
	 * cannot be entered stands between them, or the line leaves the area, out holds a single
	 * String instead.
	 */
	void lineOfSight(AreaBlock from, int x, int y, Vector out) {
		synchronized(TServeReceive.syncAll) {
			AreaBlockGroup group = from.getGroup();
			AreaBlockKey abk = from.getKey();
			int iX = abk.getX();
			int iY = abk.getY();
			int iDX = Math.abs(x - iX);
			int iDY = Math.abs(y - iY);
			int iSX = iX < x ? 1 : -1;
			int iSY = iY < y ? 1 : -1;
			int iErr = iDX - iDY;
			if (iDX == 0 && iDY == 0) {
				out.addElement(from);
				return;
			}
			AreaBlock ab = from;
			while (iX != x || iY != y) {
				int iErr2 = 2 * iErr;
				if (iErr2 > -iDY) {
					iErr -= iDY;
					iX += iSX;
				}
				if (iErr2 < iDX) {
					iErr += iDX;
					iY += iSY;
				}
				ab = group.getAdjacentBlockFromPath(ab, iX, iY, -1);
				if (ab == null) {
					out.removeAllElements();
					out.addElement("The line leaves the area.");
					return;
				}
				// The end block itself is seen even when it cannot be entered.
				if ((iX != x || iY != y) && !ab.isEnterable(this)) {
					out.removeAllElements();
					out.addElement("The line is blocked.");
					return;
				}
				out.addElement(ab);
			}
		}
	}

	/**
	 * The blocks of the straight line from start (not included) towards (x, y) of start's area, up
	 * to the first block that is outside the area or cannot be entered (not included), and no
	 * further than half a screen from start along either axis.
	 */
	Vector lineBlocks(AreaBlock start, int x, int y) {
		Vector vec = new Vector();
		AreaBlockKey abk = start.getKey();
		int iX0 = abk.getX();
		int iY0 = abk.getY();
		int iX = iX0;
		int iY = iY0;
		int iDX = Math.abs(x - iX);
		int iDY = Math.abs(y - iY);
		int iSX = iX < x ? 1 : -1;
		int iSY = iY < y ? 1 : -1;
		int iErr = iDX - iDY;
		int iHalf = CharCanvas2.blocksInScreen / 2;
		AreaBlock ab = start;
		while (iX != x || iY != y) {
			int iErr2 = 2 * iErr;
			if (iErr2 > -iDY) {
				iErr -= iDY;
				iX += iSX;
			}
			if (iErr2 < iDX) {
				iErr += iDX;
				iY += iSY;
			}
			if (Math.abs(iX - iX0) > iHalf || Math.abs(iY - iY0) > iHalf)
				break;
			ab = start.getGroup().getAdjacentBlockFromPath(ab, iX, iY, -1);
			if (ab == null || !ab.isEnterable(this))
				break;
			vec.addElement(ab);
		}
		return vec;
	}

	/**
	 * Fills out with the blocks of the ray from from through (x, y), on to the edge of the screen
	 * around from, less the blocks of the character standing on from. The ray ends before a block
	 * that cannot be entered and at the edge of the area. When (x, y) is from itself or no block
	 * is left, out holds a single String.
	 */
	void rayPath(AreaBlock from, int x, int y, Vector out) {
		synchronized(TServeReceive.syncAll) {
			AreaBlockKey abk = from.getKey();
			int iDX = x - abk.getX();
			int iDY = y - abk.getY();
			int iSteps = Math.max(Math.abs(iDX), Math.abs(iDY));
			if (iSteps > 0) {
				// The far end lies on the line through (x, y), beyond the screen's edge.
				int iTimes = (CharCanvas2.blocksInScreen / 2 + iSteps - 1) / iSteps;
				Vector line = lineBlocks(from, abk.getX() + iDX * iTimes, abk.getY() + iDY * iTimes);
				CharObstacle caster = from.getCurrCharObst();
				for (int i = 0; i < line.size(); i++) {
					AreaBlock ab = (AreaBlock)line.elementAt(i);
					if (caster == null || ab.getCurrCharObst() != caster)
						out.addElement(ab);
				}
			}
			if (out.size() == 0)
				out.addElement("Nothing is in the ray's path.");
		}
	}

	/**
	 * Fills out with the blocks of the straight line from end back towards (x, y), the centre of
	 * the user's footprint (left, top, w, h), end first, up to the footprint (not included). out
	 * stays empty when end lies in the footprint, and holds a single String when there is no end
	 * or a block that cannot be entered stands between them.
	 */
	void rayPathBackwards(int left, int top, int w, int h, AreaBlock end, int x, int y, Vector out) {
		synchronized(TServeReceive.syncAll) {
			if (end == null) {
				out.addElement("There is no block to start from.");
				return;
			}
			Vector line = lineBlocks(end, x, y);
			line.insertElementAt(end, 0);
			for (int i = 0; i < line.size(); i++) {
				AreaBlockKey abk = ((AreaBlock)line.elementAt(i)).getKey();
				if (abk.getX() >= left && abk.getX() < left + w && abk.getY() >= top && abk.getY() < top + h)
					return;
				out.addElement(line.elementAt(i));
			}
			out.removeAllElements();
			out.addElement("The ray is blocked.");
		}
	}

	/**
	 * Sends a player its view again: the land of the screen around b (land, when not null, is
	 * that screen's blocks) with (x, y, d) at its centre, then every character it sees. Creatures
	 * have no view.
	 */
	void redrawVisLand(CharObstacle co, int x, int y, int d, AreaBlock[][] land, AreaBlock b) {
		if (co instanceof CreatureObstacle || co.thRemote == null)
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (b == null)
					b = co.currentBlock;
				if (b == null)
					return;
				if (land == null)
					land = AreaBlockGroup.getLandPieces(b);
				short[][] shLand = StratMapper2.getStratLandMappedPieces(b.getGroup().getStratLandPieces(land));
				int iHalf = CharCanvas2.blocksInScreen / 2;
				co.thRemote.setVisibleLand(co.idStr, shLand, new Integer(x - iHalf), new Integer(y - iHalf), new Integer(d));
				co.viewBlock[0] = x;
				co.viewBlock[1] = y;
				co.viewBlock[2] = d;
				co.thRemote.getObstVec(co.idStr, findCharsVisibleTo(co), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees the blocks of co's footprint centred on b (only those that co holds).
	 */
	void removeCharFromBlocks(CharObstacle co, AreaBlock b) {
		if (b == null)
			return;
		synchronized(TServeReceive.syncAll) {
			Obstacle o = co.getObstacle();
			AreaBlockKey abk = b.getKey();
			int iXStart = abk.getX() - o.getThWidth() / 2;
			int iYStart = abk.getY() - o.getThHeight() / 2;
			for (int i = iXStart; i < iXStart + o.getThWidth(); i++) {
				for (int j = iYStart; j < iYStart + o.getThHeight(); j++) {
					AreaBlock ab = b.getGroup().getAdjacentBlockFromPath(b, i, j, -1);
					if (ab != null && ab.getCurrChar().equals(o.getObstID())) {
						ab.setCurrChar("");
						ab.setCurrCharObst(null);
					}
				}
			}
		}
	}

	/**
	 * Tells every player in sight of co, other than co, to forget co's obstacle.
	 */
	void removeCharObstacle(CharObstacle co) {
		try {
			synchronized(TServeReceive.syncAll) {
				AreaBlock b = co.currentBlock;
				if (b == null)
					return;
				CharObstacle[] array = findCharsInSightVision(b.getGroup(), b);
				for (int i = 0; i < array.length; i++) {
					if (array[i] == co || array[i] instanceof CreatureObstacle || array[i].thRemote == null)
						continue;
					array[i].thRemote.removeObst(array[i].idStr, co, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Occupies the blocks of co's footprint centred on b.
	 */
	void addCharToBlocks(CharObstacle co, AreaBlock b) {
		if (b == null)
			return;
		synchronized(TServeReceive.syncAll) {
			Obstacle o = co.getObstacle();
			AreaBlockKey abk = b.getKey();
			int iXStart = abk.getX() - o.getThWidth() / 2;
			int iYStart = abk.getY() - o.getThHeight() / 2;
			for (int i = iXStart; i < iXStart + o.getThWidth(); i++) {
				for (int j = iYStart; j < iYStart + o.getThHeight(); j++) {
					AreaBlock ab = b.getGroup().getAdjacentBlockFromPath(b, i, j, -1);
					if (ab != null) {
						ab.setCurrChar(o.getObstID());
						ab.setCurrCharObst(co);
					}
				}
			}
		}
	}

	/**
	 * Tells every player who sees co (CharObstacle.isVisible), other than co, about co's
	 * obstacle.
	 */
	void addCharObstacleAffected(CharObstacle co) {
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle[] array = findCharsSeeing(co);
				for (int i = 0; i < array.length; i++) {
					if (array[i] instanceof CreatureObstacle || array[i].thRemote == null)
						continue;
					array[i].thRemote.addObst(array[i].idStr, co.getObstacle().getObstID(), co, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes co out of the world: its viewers forget it, creatures stop hunting it, its blocks are
	 * freed and it leaves its area's live characters. Its group and block key stay for saving.
	 */
	void removeCharFromWorld(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			AreaBlock b = co.currentBlock;
			if (b == null)
				return;
			CharObstacle[] array = findCharsSeeing(co);
			for (int i = 0; i < array.length; i++) {
				if (array[i] instanceof CreatureObstacle)
					((CreatureObstacle)array[i]).obstacleLeft(co);
			}
			removeCharObstacle(co);
			removeCharFromBlocks(co, b);
			b.getGroup().aliveCreaturesHash.remove(co.userName);
			co.setCurrentBlock(null);
		}
	}

	/**
	 * Tells the characters who see co after a move: players move it (updateObst) or get it
	 * (addObst), creatures notice it; those who saw it before and no longer do forget it.
	 */
	void tellViewersOfMove(CharObstacle co, CharObstacle[] seeingBefore) {
		synchronized(TServeReceive.syncAll) {
			CharObstacle[] seeingNow = findCharsSeeing(co);
			Obstacle o = co.getObstacle();
			Vector vecBefore = new Vector();
			for (int i = 0; i < seeingBefore.length; i++)
				vecBefore.addElement(seeingBefore[i]);
			Vector vecNow = new Vector();
			for (int i = 0; i < seeingNow.length; i++) {
				CharObstacle v = seeingNow[i];
				vecNow.addElement(v);
				if (v instanceof CreatureObstacle) {
					if (!vecBefore.contains(v))
						((CreatureObstacle)v).notifyCreature(co);
					continue;
				}
				if (v.thRemote == null)
					continue;
				if (vecBefore.contains(v))
					v.thRemote.updateObst(v.idStr, co, true, new Integer(o.getThX()), new Integer(o.getThY()), new Integer(o.getElevation()));
				else
					v.thRemote.addObst(v.idStr, o.getObstID(), co, true);
			}
			for (int i = 0; i < seeingBefore.length; i++) {
				CharObstacle v = seeingBefore[i];
				if (vecNow.contains(v))
					continue;
				if (v instanceof CreatureObstacle)
					((CreatureObstacle)v).obstacleLeft(co);
				else if (v.thRemote != null)
					v.thRemote.removeObst(v.idStr, co, true);
			}
		}
	}

	/**
	 * Sends a player the environment panel: position, weather, the area and what is special about
	 * its block, and the game's time and date.
	 */
	void sendEnvironment(CharObstacle co) {
		AreaBlock b = co.currentBlock;
		if (b == null || co.thRemote == null)
			return;
		AreaBlockKey abk = b.getKey();
		String strWeather = "Clear";
		if (b.getWeatherTime() > System.currentTimeMillis()) {
			int iWeather = b.getWeatherNow();
			if (iWeather == AreaBlock.WEATHERCLOUD)
				strWeather = "Cloudy";
			else if (iWeather == AreaBlock.WEATHERRAIN)
				strWeather = "Rain";
			else if (iWeather == AreaBlock.WEATHERSNOW)
				strWeather = "Snow";
			else if (iWeather == AreaBlock.WEATHERFOG)
				strWeather = "Fog";
		}
		String strSpecial = b.getGroup().getName() + "\n" + b.getDetails();
		String[] strTime = timeSystem.getTimeAndDay();
		co.thRemote.setEnvironment(co.idStr, new Integer(abk.getX()), new Integer(abk.getY()), new Integer(abk.getD()),
			strWeather, strSpecial, strTime[0], strTime[1]);
	}

	/**
	 * Sends a player its weapon line as CharObstacle.equip does: attack, damage range plus bonus,
	 * type and reach.
	 */
	void sendWeapon(CharObstacle co) {
		Object[] weapons = co.getWeapon();
		int[] array = (int[])weapons[0];
		int[] array2 = (int[])weapons[1];
		int[] array3 = {-1, -1, -1};
		if (array[0] != ABWeapon.WEAPONNONE) {
			array3[0] = array[0];
			array3[1] = array[1];
			array3[2] = array[2];
		}
		if (array2[0] != ABWeapon.WEAPONNONE) {
			if (array3[0] == -1) {
				array3[0] = array2[0];
				array3[1] = array2[1];
				array3[2] = array2[2];
			} else {
				array3[1] = array3[1] + array2[1];
				array3[2] = array3[2] + array2[2];
			}
		}
		if (array3[0] == -1) {
			array3[0] = ABWeapon.WEAPONNONE;
			array3[1] = 0;
			array3[2] = 0;
		}
		int iAttack = 0;
		int iDamage = 0;
		String strWeapon = "None";
		if (array3[0] == ABWeapon.WEAPONPIERCE) {
			strWeapon = "Pierce";
			iAttack = co.statMod.currWeaponPierceAttack;
			iDamage = co.statMod.currWeaponPierceDamage;
		} else if (array3[0] == ABWeapon.WEAPONSLASH) {
			strWeapon = "Slash";
			iAttack = co.statMod.currWeaponSlashAttack;
			iDamage = co.statMod.currWeaponSlashDamage;
		} else if (array3[0] == ABWeapon.WEAPONBASH) {
			strWeapon = "Bash";
			iAttack = co.statMod.currWeaponBashAttack;
			iDamage = co.statMod.currWeaponBashDamage;
		} else if (array3[0] == ABWeapon.WEAPONHAND) {
			strWeapon = "Hand";
			iAttack = co.raceMod.handAttack;
		}
		int[] reach = co.equipMod.getWeaponReach();
		int iReach = Math.max(reach[0], reach[1]);
		if (iReach < 0)
			iReach = 0;
		co.thRemote.setWeapon(co.idStr, String.valueOf(iAttack), "" + array3[1] + "-" + array3[2] + "+" + iDamage, strWeapon, (iReach * 4) + " Feet");
	}

	static String[] itemNames(Vector vecItems) {
		String[] names = new String[vecItems.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((ItemMod)vecItems.elementAt(i)).getItemName();
		return names;
	}

	/**
	 * Sends a player who has just come into the world everything its screen shows: its own
	 * obstacle, the land and the characters it sees, environment, health, statistics, armour,
	 * weapon, wealth and level, advantages, items, inventory containers and the area's music.
	 */
	void sendFirstPicture(CharObstacle co, AreaBlock b) {
		TServeRemote2 remote = co.thRemote;
		String id = co.idStr;
		Obstacle o = co.getObstacle();
		StatisticsMod sm = co.statMod;
		remote.setMainCharObst(id, o.getObstID(), o);
		StatisticsMod.updateHealth(co);
		redrawVisLand(co, o.getThX(), o.getThY(), o.getElevation(), null, b);
		sendEnvironment(co);
		remote.setHealth(id, String.valueOf(sm.healthNow), String.valueOf(sm.magicNow), String.valueOf(sm.staminaNow), String.valueOf(sm.foodNow));
		remote.setHealthMax(id, String.valueOf(sm.healthMax), String.valueOf(sm.magicMax), String.valueOf(sm.staminaMax), String.valueOf(sm.foodMax));
		String[] chars = co.getCharacteristics();
		remote.setCharacteristics(id, chars[0], RaceMod.raceName[co.raceMod.raceI.intValue()], chars[2], chars[3], chars[4]);
		remote.setStatistics(id, String.valueOf(sm.strengthNow), String.valueOf(sm.dexterityNow), String.valueOf(sm.vitalityNow),
			String.valueOf(sm.resilienceNow), String.valueOf(sm.wisdomNow), String.valueOf(sm.intelligenceNow),
			String.valueOf(sm.luckNow), String.valueOf(sm.actSpeedNow));
		int[] armor = co.getArmor();
		remote.setArmor(id, String.valueOf(armor[0]), String.valueOf(armor[1]), String.valueOf(armor[2]), String.valueOf(armor[3]));
		sendWeapon(co);
		remote.setWealthNLevel(id, QuestMod.RANKTITLE[co.currentRank.intValue()], String.valueOf(co.questPoints),
			String.valueOf(co.rankPoints), String.valueOf(co.rankPointsTN), String.valueOf(co.charWealthI),
			String.valueOf(co.classMod.levelI), String.valueOf(co.classMod.experienceI), String.valueOf(co.classMod.experienceTN));
		remote.setAdNDisad(id, String.join("\n", co.getSpecialAdvantages()), String.join("\n", co.getSpecialDisadvantages()));
		remote.setItems(id, itemNames(co.getUnequipped()), itemNames(co.getEquipped()));
		int[] weightNVolume = co.getWeightNVolume();
		remote.setItemWeightNVolume(id, String.valueOf(weightNVolume[0]), String.valueOf(weightNVolume[1]),
			String.valueOf(weightNVolume[2]), String.valueOf(weightNVolume[3]));
		remote.setAffectedBy(id, CharAffect.getAffectedBy(co.affectVec));
		remote.setInventoryUnequippedContainer(id, co.inventoryUnequippedContainer);
		remote.setInventoryEquippedContainer(id, co.inventoryEquippedContainer);
		String strSong = b.getGroup().getSongName();
		if (strSong != null && strSong.length() > 0) {
			co.currentSong = strSong;
			remote.playMusic(id, strSong);
		}
	}

	/**
	 * co has died (its lastSlayer names the killer). It leaves every fight. A player drops its
	 * made creatures and comes back to life, healed, at a revive location of its area; a creature
	 * leaves the world, its items stay on its block as loot for the killer, and a creature of the
	 * area's templates comes back after RESPAWN_ROUNDS battle rounds.
	 */
	void deathReset(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			AreaBlock b = co.currentBlock;
			if (b == null)
				return;
			AreaBlockGroup group = b.getGroup();
			vecBattle.remove(co);
			Vector vecAttackers = new Vector(co.vecCharsAttackingMe);
			for (int i = 0; i < vecAttackers.size(); i++)
				((CharObstacle)vecAttackers.elementAt(i)).setAttackingObst(null);
			co.clearEnemies();
			co.setAttackingObst(null);
			co.skillLoaded = false;
			co.spellLoaded = false;
			co.concentrationTime = 0;
			co.lastDeathTime = System.currentTimeMillis();
			if (co instanceof CreatureObstacle) {
				CreatureObstacle cre = (CreatureObstacle)co;
				cre.combatModeOn = false;
				if (cre.groupMaster != null) {
					cre.groupMaster.removeCreatedChar(cre);
					return;
				}
				removeCharFromWorld(cre);
				allCreatures2Vec.remove(cre);
				group.deadCreaturesHash.put(cre.userName, cre);
				dropLoot(cre, b);
				CharObstacle slayer = (CharObstacle)group.aliveCreaturesHash.get(cre.lastSlayer);
				if (slayer != null && !(slayer instanceof CreatureObstacle) && cre.getQuestPointsKill() > 0) {
					slayer.questPoints = new Integer(slayer.questPoints.intValue() + cre.getQuestPointsKill());
					slayer.thRemote.sendMessage(slayer.idStr, "You earned " + cre.getQuestPointsKill() + " quest points.");
				}
				if (hashCreatureTemplates.containsKey(cre))
					hashRespawnRounds.put(cre, new Integer(RESPAWN_ROUNDS));
				return;
			}
			co.removeCreatedChars();
			if (co.arenaBlock != null) {
				co.arenaBlock.removeCombatent(this, co);
				co.arenaBlock = null;
			}
			int[] health = co.statMod.getHealthMax();
			health[3] = co.statMod.foodNow;
			co.statMod.setHealth(health);
			AreaBlock revive = null;
			Vector vecRevive = group.getVecReviveLocs();
			if (vecRevive.size() > 0)
				revive = (AreaBlock)group.getGridLocMap().get(vecRevive.elementAt((int)(Math.random() * vecRevive.size())));
			if (revive == null)
				revive = group.getEntranceBlock();
			CharObstacle[] seeingBefore = findCharsSeeing(co);
			removeCharFromBlocks(co, b);
			AreaBlock placed = group.insertCharNearestBlock(co, revive, null, false);
			if (placed == null) {
				addCharToBlocks(co, b);
				placed = b;
			}
			StatisticsMod.updateHealth(co);
			Obstacle o = co.getObstacle();
			redrawVisLand(co, o.getThX(), o.getThY(), o.getElevation(), null, placed);
			sendEnvironment(co);
			StatisticsMod sm = co.statMod;
			co.thRemote.setHealth(co.idStr, String.valueOf(sm.healthNow), String.valueOf(sm.magicNow), String.valueOf(sm.staminaNow), String.valueOf(sm.foodNow));
			co.thRemote.sendMessage(co.idStr, "You have died. You wake up again at " + o.getThX() + ", " + o.getThY() + ".");
			tellViewersOfMove(co, seeingBefore);
		}
	}

	/**
	 * Why co cannot stand centred on ab, or "OK Moved" when every block of its footprint there is
	 * in the area, enterable, free of others and of force fields, and accepts it
	 * (AreaBlock.obstacleEntered).
	 */
	String checkFootprint(CharObstacle co, AreaBlock ab) {
		synchronized(TServeReceive.syncAll) {
			Obstacle o = co.getObstacle();
			AreaBlockKey abk = ab.getKey();
			int iXStart = abk.getX() - o.getThWidth() / 2;
			int iYStart = abk.getY() - o.getThHeight() / 2;
			for (int i = iXStart; i < iXStart + o.getThWidth(); i++) {
				for (int j = iYStart; j < iYStart + o.getThHeight(); j++) {
					AreaBlock check = ab.getGroup().getAdjacentBlockFromPath(ab, i, j, -1);
					if (check == null)
						return "You can't go beyond the edge of the area.";
					if (!check.isEnterable(this))
						return "Something blocks the way.";
					if (check.getCurrChar().length() > 0 && !check.getCurrChar().equals(o.getObstID()))
						return "Someone is in the way.";
					if (check.checkBlockAffect(CharAffect.FORCEFIELDAFFECT))
						return "A force field blocks the way.";
					String strHit = check.obstacleEntered(co);
					if (!strHit.equals("OK Moved"))
						return strHit;
				}
			}
			return "OK Moved";
		}
	}

	/**
	 * The shared mover: puts co centred on (x, y, d) of its area when its footprint fits there,
	 * sends a player its new view (and the text of a sign it steps on) and tells those who see
	 * it. A player whose footprint would touch a transporter or an arena block is taken through
	 * it instead; for a creature such a block is in the way. Gives "OK Moved" or the refusal.
	 */
	String requestMove(CharObstacle co, int x, int y, int d, boolean b) {
		synchronized(TServeReceive.syncAll) {
			AreaBlock from = co.currentBlock;
			if (from == null)
				return "You are not in the world.";
			if (isHeld(co))
				return "You can't move.";
			AreaBlock to = from.getGroup().getAdjacentBlockFromPath(from, x, y, d);
			if (to == null)
				return "You can't go beyond the edge of the area.";
			AreaBlock abTransporter = findFootprintOption(co, to, AreaBlock.TRANSPORTER);
			AreaBlock abArena = findFootprintOption(co, to, AreaBlock.ARENA);
			if ((abTransporter != null || abArena != null) && co instanceof CreatureObstacle)
				return "Something blocks the way.";
			if (abTransporter != null)
				return useTransporter(co, abTransporter);
			if (abArena != null)
				return useArena(co, abArena);
			String strResult = checkFootprint(co, to);
			if (!strResult.equals("OK Moved"))
				return strResult;
			CharObstacle[] seeingBefore = findCharsSeeing(co);
			removeCharFromBlocks(co, from);
			addCharToBlocks(co, to);
			AreaBlockKey abk = to.getKey();
			co.setCurrentBlock(to);
			co.setCurrentBlockKey(abk);
			Obstacle o = co.getObstacle();
			o.setThX(abk.getX());
			o.setThY(abk.getY());
			o.setElevation(abk.getD());
			afterMove(co, from, to, seeingBefore);
			if (to != from && to.getAreaText().length() > 0 && !(co instanceof CreatureObstacle))
				co.thRemote.sendSignText(co.idStr, to.getAreaText());
			return "OK Moved";
		}
	}

	/**
	 * Drops the accepted client threads that have not logged in and whose socket has closed.
	 */
	void removeVecUninitClientThread() {
		synchronized(TServeReceive.syncAll) {
			for (int i = vecUninitClientThread.size() - 1; i >= 0; i--) {
				TCliThread thr = (TCliThread)vecUninitClientThread.elementAt(i);
				if (thr.socketRemote == null || thr.socketRemote.isClosed())
					vecUninitClientThread.removeElementAt(i);
			}
		}
	}

	// session

	// log out, delete, save, password and e-mail; the web request port
	// The port WhoApplet, CharacterApplet and the client's Character Viewer ask; fixed in all three.
	static int						WEB_REQUEST_PORT = 33321;
	// Connections to clients of deleted characters: such a client goes back to its login panel and
	// ends when this connection closes, so it is kept open.
	Vector							vecDeletedRemotes = new Vector();

	/**
	 * Answers the web requests of port 33321 in the background, one thread a request. When the
	 * port is taken the game runs without them.
	 */
	void startWebRequests() {
		final ServerSocket webSocket;
		try {
			webSocket = new ServerSocket(WEB_REQUEST_PORT);
		} catch (Exception e) {
			System.out.println("Port " + WEB_REQUEST_PORT + " is in use: the who listing and the character sheets are not served.");
			return;
		}
		System.out.println("Web requests on port " + WEB_REQUEST_PORT + ".");
		answerInBackground(webSocket, false);
	}

	/**
	 * One web request: 0 is answered with the who listing, 1 with the character sheet of the
	 * name that follows it. Strings go as an int length and one byte a char.
	 */
	void answerWebRequest(Socket sock) {
		try {
			DataInputStream dis = new DataInputStream(sock.getInputStream());
			DataOutputStream dos = new DataOutputStream(sock.getOutputStream());
			int iRequest = dis.readInt();
			if (iRequest == 0) {
				writeWebString(dos, whoListing());
			} else if (iRequest == 1) {
				int iLength = dis.readInt();
				if (iLength < 0 || iLength > 1000)
					throw new Exception("Bad web request.");
				byte[] buf = new byte[iLength];
				dis.readFully(buf);
				writeCharacterSheet(dos, new String(buf));
			}
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			sock.close();
		} catch (Exception e) {
		}
	}

	static void writeWebString(DataOutputStream dos, String str) throws Exception {
		dos.writeInt(str.length());
		dos.writeBytes(str);
	}

	/**
	 * One line a logged-in character, by name: name, race, class and level.
	 */
	String whoListing() {
		StringBuffer sbuff = new StringBuffer();
		synchronized(TServeReceive.syncAll) {
			Iterator iter = new TreeMap(hashOnlineChars).values().iterator();
			while (iter.hasNext()) {
				CharObstacle co = (CharObstacle)iter.next();
				sbuff.append(co.userName + ", " + RaceMod.raceName[co.raceMod.raceI.intValue()] + " " + co.classMod.getClassName() + ", level " + co.classMod.levelI + "\n");
			}
		}
		if (sbuff.length() == 0)
			return "No one is online.";
		return sbuff.toString();
	}

	/**
	 * Found, then the sheet in the order CharacterApplet and CharacterFrame read it: class, level,
	 * rank, health, magic, stamina and food, their maxima, the seven statistics, the number of
	 * items carried and their weight, the equipped items. A player online is shown as it is now,
	 * one offline as it was saved.
	 */
	void writeCharacterSheet(DataOutputStream dos, String name) throws Exception {
		String strClass = null;
		String strRank = null;
		int[] values = null;
		String[] equipped = null;
		synchronized(TServeReceive.syncAll) {
			CharObstacle co = null;
			if (mapPassFile.containsKey(name)) {
				co = (CharObstacle)hashOnlineChars.get(name);
				if (co == null) {
					co = loadCharacter(name);
					// The current pools are kept only in the saved fields; login fills them as here.
					if (co != null) {
						co.statMod.initializeStat();
						co.statMod.recalculate();
					}
				}
			}
			if (co != null) {
				StatisticsMod sm = co.statMod;
				strClass = co.classMod.getClassName();
				strRank = QuestMod.RANKTITLE[co.currentRank.intValue()];
				values = new int[] {co.classMod.levelI.intValue(), sm.healthNow, sm.magicNow, sm.staminaNow, sm.foodNow,
					sm.healthMax.intValue(), sm.magicMax.intValue(), sm.staminaMax.intValue(), sm.foodMax.intValue(),
					sm.strengthNow, sm.dexterityNow, sm.vitalityNow, sm.resilienceNow, sm.wisdomNow, sm.intelligenceNow, sm.luckNow,
					co.getUnequipped().size(), co.getWeightNVolume()[0]};
				equipped = itemNames(co.getEquipped());
			}
		}
		if (values == null) {
			dos.writeBoolean(false);
			return;
		}
		dos.writeBoolean(true);
		writeWebString(dos, strClass);
		dos.writeInt(values[0]);
		writeWebString(dos, strRank);
		for (int i = 1; i < values.length; i++)
			dos.writeInt(values[i]);
		dos.writeInt(equipped.length);
		for (int i = 0; i < equipped.length; i++)
			writeWebString(dos, equipped[i]);
	}

	/**
	 * CharacterBuilder's Create: builds the character, puts it at the start area's entrance and
	 * writes data/character/name, PassFile, EMail and areablockgroupcharacters.
	 */
	public String createCharacter(Socket sock, String name, String email, String password, Integer race, Integer cls, int[] stats, int[] advantages, int[] disadvantages, Integer gender, Integer skin, Integer hair, Integer shirt, Integer pants) {
		try {
			CharObstacle co = generateCharacterMaster(name, race.intValue(), cls.intValue(), stats, advantages, disadvantages,
				gender.intValue(), skin.intValue(), hair.intValue(), shirt.intValue(), pants.intValue());
			synchronized(TServeReceive.syncAll) {
				File fileChar = new File(saveCharacter + name).getCanonicalFile();
				if (!new File(saveCharacter).getCanonicalFile().equals(fileChar.getParentFile()))
					return "That name can't be used.";
				if (mapPassFile.containsKey(name) || new File(saveCharacter + name).exists())
					return "That name is already taken.";
				AreaBlockGroup group = getStartingGroup();
				AreaBlockKey abk = (AreaBlockKey)group.getEntranceKey().clone();
				co.setCurrentBlockGroup(group.getName());
				co.setCurrentBlockKey(abk);
				co.getObstacle().setThX(abk.getX());
				co.getObstacle().setThY(abk.getY());
				co.getObstacle().setElevation(abk.getD());
				if (!saveObject(saveCharacter + name, co))
					return "Unable to save the character.";
				mapPassFile.put(name, password);
				savePassFile();
				mapEMail.put(name, email);
				saveEMail();
				setAreaCharacter(name, null, group.getName());
			}
			return "Character created.";
		} catch (Exception e) {
			e.printStackTrace();
			return "Unable to create the character.";
		}
	}

	/**
	 * The client's Login: checks the password, the ban and that the character is not online,
	 * loads it, connects back to the client's listening port and sends it its session id (and the
	 * admin and master menus). The map comes with initMeVisLand.
	 */
	public String initMe(Socket sock, String name, String password, String clientID, String clientIP, Integer clientPort) {
		CharObstacle co = null;
		TCliThread thr = null;
		try {
			synchronized(TServeReceive.syncAll) {
				String strPassword = (String)mapPassFile.get(name);
				if (strPassword == null || !strPassword.equals(password))
					return "Wrong name or password.";
				if (hashOnlineChars.containsKey(name))
					return "That character is already logged in.";
				co = loadCharacter(name);
				if (co == null)
					return "Unable to load the character.";
				if (co.getCharacterBanTime() > System.currentTimeMillis())
					return "That character is banned.";
				for (int i = 0; i < vecUninitClientThread.size(); i++) {
					TCliThread temp = (TCliThread)vecUninitClientThread.elementAt(i);
					if (temp.socketRemote == sock) {
						thr = temp;
						break;
					}
				}
				co.thContext = this;
				co.setUserName(name);
				co.setID(clientID);
				co.setServeID(newServeID());
				co.setIsAdmin(vecAdminFile.contains(name));
				co.lastLoginTime = new Long(System.currentTimeMillis());
				// Holds the name while the connection back is made.
				hashOnlineChars.put(name, co);
			}
			TServeRemote2 remote;
			try {
				remote = new TServeRemote2(new Socket(clientIP, clientPort.intValue()), co);
			} catch (Exception e) {
				synchronized(TServeReceive.syncAll) {
					hashOnlineChars.remove(name);
				}
				return "Unable to connect back to the client.";
			}
			co.setRemote(remote);
			co.initChar();
			synchronized(TServeReceive.syncAll) {
				if (thr != null) {
					vecUninitClientThread.remove(thr);
					thr.setUserCharObst(co);
					co.setCliThread(thr);
				}
			}
			guildLogin(co);
			remote.sendID(clientID, co.getServeID());
			remote.sendInstallCharacterImagePort(clientID, new Integer(intImagePort));
			if (co.isAdmin()) {
				// The console's initializeMaster runs initializeAdmin itself; both would answer each
				// admin menu click twice.
				if (vecAdminFile.size() > 0 && name.equals(vecAdminFile.elementAt(0)))
					remote.initMaster(clientID);
				else
					remote.initAdmin(clientID);
			}
			return "Logged in.";
		} catch (Exception e) {
			e.printStackTrace();
			synchronized(TServeReceive.syncAll) {
				if (co != null && hashOnlineChars.get(name) == co)
					hashOnlineChars.remove(name);
			}
			return "Unable to log in.";
		}
	}

	/**
	 * Delete Character: takes the name out of PassFile, EMail, AdminFile and
	 * areablockgroupcharacters, logs the player out and removes data/character/name.
	 */
	public void deleteMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		String name = co.userName;
		synchronized(TServeReceive.syncAll) {
			if (hashOnlineChars.get(name) != co)
				return;
			mapPassFile.remove(name);
			savePassFile();
			mapEMail.remove(name);
			saveEMail();
			if (vecAdminFile.remove(name))
				saveAdminFile();
			Iterator iter = hashAreaBlockGroupCharacters.values().iterator();
			while (iter.hasNext())
				((Vector)iter.next()).remove(name);
			saveAreaBlockGroupCharacters();
			vecDeletedRemotes.addElement(co.thRemote);
			co.thRemote = null;
		}
		logoutNow(strID, co);
		synchronized(TServeReceive.syncAll) {
			new File(saveCharacter + name).delete();
		}
	}

	/**
	 * Takes the player out of the world and the online list, stops its motion thread, saves it
	 * and closes its connections. A second call for the same session does nothing.
	 */
	public void logoutNow(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (hashOnlineChars.get(co.userName) != co)
					return;
				hashOnlineChars.remove(co.userName);
				guildLogout(co);
				endSessions(co);
				removeCharFromWorld(co);
				vecBattle.remove(co);
				co.clearEnemies();
				co.motionThread.keepAlive = false;
			}
			exitGames(co);
			co.save();
			TCliThread thr = co.getCliThread();
			if (thr != null)
				thr.keepRunning = false;
			if (co.thRemote != null && co.thRemote.socketRemote != null)
				co.thRemote.socketRemote.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Save Character: TCliThread saves the character after this request; the player is told.
	 */
	public void doSave(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		co.thRemote.sendMessage(co.idStr, "Character saved.");
	}

	/**
	 * Puts the logged-in player into its area (its saved block, else the entrance of its area or
	 * of the start area, the nearest free place), sends it the first picture and shows it to
	 * everyone who sees it.
	 */
	public void initMeVisLand(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (co.currentBlock != null)
					return;
				String strOldGroup = co.getCurrentBlockGroup();
				AreaBlockGroup group = (AreaBlockGroup)mapHash.get(strOldGroup);
				AreaBlock block = null;
				if (group != null && co.getCurrentBlockKey() != null)
					block = (AreaBlock)group.getGridLocMap().get(co.getCurrentBlockKey());
				if (group == null)
					group = getStartingGroup();
				if (block == null)
					block = group.getEntranceBlock();
				AreaBlock placed = group.insertCharNearestBlock(co, block);
				if (placed == null)
					placed = group.insertCharNearestBlock(co, block, null, false);
				if (placed == null) {
					co.thRemote.sendMessage(co.idStr, "There is no room for you in " + group.getName() + ".");
					co.thRemote.requestMovetoArea(co.idStr, getMovetoAreas(strID, co));
					return;
				}
				co.setAreaBlockGroup(group);
				group.aliveCreaturesHash.put(co.userName, co);
				if (!group.getName().equals(strOldGroup))
					setAreaCharacter(co.userName, strOldGroup, group.getName());
				if (group.getIsMovetoListableArea() && !co.vecMovetoAreas.contains(group.getName()))
					co.vecMovetoAreas.addElement(group.getName());
				sendFirstPicture(co, placed);
				sendNewMail(co);
				CharObstacle[] array = findCharsSeeing(co);
				for (int i = 0; i < array.length; i++) {
					if (array[i] instanceof CreatureObstacle)
						((CreatureObstacle)array[i]).notifyCreature(co);
					else if (array[i].thRemote != null)
						array[i].thRemote.addObst(array[i].idStr, co.getObstacle().getObstID(), co, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// time ticks, rest, storms, item respawn, calendar
	static long						TICK_TIME = 5000L;	// ms between two world ticks

	/**
	 * Starts the daemon thread that gives the world a tick every TICK_TIME ms.
	 */
	void startTimeTicks() {
		startEvery("world ticks", TICK_TIME, new Runnable() {
			public void run() {
				timeTick();
			}
		});
	}

	/**
	 * Starts a daemon thread of that name that runs r every lngPeriod ms.
	 */
	static void startEvery(String strName, final long lngPeriod, final Runnable r) {
		Thread thr = new Thread(strName) {
			public void run() {
				while (true) {
					try {
						Thread.sleep(lngPeriod);
					} catch (Exception e) {
					}
					r.run();
				}
			}
		};
		thr.setDaemon(true);
		thr.start();
	}

	/**
	 * One world tick: players in the world and the creatures of allCreatures2Vec recover and run
	 * their affects (CharObstacle.timeTick sends each player its health), then their concentration
	 * counts down (tickConcentration), the blocks of allBlocksVec run theirs, creatures queued for
	 * removal leave, every area checks its storm and counts its taken items down to their respawn,
	 * the calendar is saved and every player gets the environment panel again (clock and weather).
	 */
	void timeTick() {
		Vector vecChars = new Vector();
		Vector vecGroups;
		synchronized(TServeReceive.syncAll) {
			vecChars.addAll(hashOnlineChars.values());
			vecChars.addAll(allCreatures2Vec);
			vecGroups = new Vector(mapHash.values());
		}
		for (int i = 0; i < vecChars.size(); i++) {
			CharObstacle co = (CharObstacle)vecChars.elementAt(i);
			try {
				if (co.currentBlock != null)
					co.timeTick();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < vecChars.size(); i++)
			tickConcentration((CharObstacle)vecChars.elementAt(i));
		synchronized(TServeReceive.syncAll) {
			for (int i = allBlocksVec.size() - 1; i >= 0; i--) {
				try {
					if (((AreaBlock)allBlocksVec.elementAt(i)).timeTick(this))
						allBlocksVec.removeElementAt(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			allCreatures2Vec.removeAll(allCreatures2RemoveVec);
			allCreatures2RemoveVec.removeAllElements();
		}
		for (int i = 0; i < vecGroups.size(); i++) {
			AreaBlockGroup group = (AreaBlockGroup)vecGroups.elementAt(i);
			try {
				group.checkActivateStorm(this);
				respawnItems(group);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		saveObject(TIME_FILE, timeSystem);
		for (int i = 0; i < vecChars.size(); i++) {
			CharObstacle co = (CharObstacle)vecChars.elementAt(i);
			try {
				if (!(co instanceof CreatureObstacle))
					sendEnvironment(co);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For the loot handler: item, taken from the block ab, comes back there (a copy of it) after
	 * ItemRespawn's ticks.
	 */
	void respawnLater(AreaBlock ab, ItemMod item) {
		synchronized(TServeReceive.syncAll) {
			ab.vecRespawnItem.addElement(new ItemRespawn((ItemMod)item.clone()));
		}
	}

	/**
	 * Counts down the items waiting in the blocks of group (AreaBlock.vecRespawnItem); an item
	 * whose time has come goes back into its block with a new content id, and the players looking
	 * into that block see it.
	 */
	void respawnItems(AreaBlockGroup group) {
		synchronized(TServeReceive.syncAll) {
			Iterator iter = group.getGridLocMap().values().iterator();
			while (iter.hasNext()) {
				AreaBlock ab = (AreaBlock)iter.next();
				for (int i = 0; i < ab.vecRespawnItem.size(); i++) {
					ItemRespawn ir = (ItemRespawn)ab.vecRespawnItem.elementAt(i);
					ir.setTicksUntilRespawn(ir.getTicksUntilRespawn() - 1);
					if (ir.getTicksUntilRespawn() > 0)
						continue;
					ab.vecRespawnItem.removeElementAt(i);
					i--;
					Long id = ab.uniqueContentID;
					ab.uniqueContentID = new Long(id.longValue() + 1);
					ab.blockContents.addElement(ir.getItem());
					ab.blockContentsIDs.addElement(id);
					ab.hasContents = new Boolean(true);
					for (int j = 0; j < ab.viewingContents.size(); j++) {
						CharObstacle viewer = (CharObstacle)ab.viewingContents.elementAt(j);
						viewer.thRemote.addLootItem(viewer.idStr, ir.getItem(), id);
					}
				}
			}
		}
	}


	// move

	// walking
	// The pushes the client knows (CharConsole), and the step of each.
	static String[]					PUSH_ACTIONS = {"Push North", "Push North-East", "Push East", "Push South-East",
		"Push South", "Push South-West", "Push West", "Push North-West"};
	static int[][]					PUSH_STEPS = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};
	Hashtable						hashGuilds = new Hashtable();			// guild name -> GuildMod (loadGuilds fills it at start)

	/**
	 * After co was put on to, coming from from (null when it was in no place): a new area takes
	 * it in (live characters, and for a player areablockgroupcharacters, the moveto list, the
	 * area's music, a screen without the old area's images); a player gets its new view and environment and its
	 * find-way path (the whole first picture when it was in no place); everyone who sees it, or
	 * saw it, is told.
	 */
	void afterMove(CharObstacle co, AreaBlock from, AreaBlock to, CharObstacle[] seeingBefore) {
		synchronized(TServeReceive.syncAll) {
			AreaBlockGroup group = to.getGroup();
			boolean blnPlayer = !(co instanceof CreatureObstacle);
			if (from == null || from.getGroup() != group) {
				if (from != null)
					from.getGroup().aliveCreaturesHash.remove(co.userName);
				group.aliveCreaturesHash.put(co.userName, co);
				co.setAreaBlockGroup(group);
				if (blnPlayer) {
					setAreaCharacter(co.userName, from == null ? null : from.getGroup().getName(), group.getName());
					if (group.getIsMovetoListableArea() && !co.vecMovetoAreas.contains(group.getName()))
						co.vecMovetoAreas.addElement(group.getName());
					if (from != null && !group.getSongName().equals(co.currentSong)) {
						// An area without a song stops the music ("music/" is no song file).
						co.currentSong = group.getSongName();
						co.thRemote.playMusic(co.idStr, co.currentSong);
					}
					// Recordings belong to their area: none is made or played on in the new one.
					co.motionRecording = null;
					co.getMotionThread().setMotionPath(null);
					// Nothing drawn over the old area's blocks (treasures, weather, the find-way
					// path) stays on the new screen.
					co.setFindWayPath(null);
					if (from != null)
						co.thRemote.clearMaskImages(co.idStr);
				}
			}
			if (blnPlayer && from == null) {
				sendFirstPicture(co, to);
			} else if (blnPlayer) {
				AreaBlockKey abk = to.getKey();
				redrawVisLand(co, abk.getX(), abk.getY(), abk.getD(), null, to);
				sendEnvironment(co);
				updateFindWay(co);
			}
			tellViewersOfMove(co, seeingBefore);
		}
	}

	/**
	 * The first block with the given option under co's footprint centred on ab, or null.
	 */
	AreaBlock findFootprintOption(CharObstacle co, AreaBlock ab, int option) {
		synchronized(TServeReceive.syncAll) {
			Obstacle o = co.getObstacle();
			AreaBlockKey abk = ab.getKey();
			int iXStart = abk.getX() - o.getThWidth() / 2;
			int iYStart = abk.getY() - o.getThHeight() / 2;
			for (int i = iXStart; i < iXStart + o.getThWidth(); i++) {
				for (int j = iYStart; j < iYStart + o.getThHeight(); j++) {
					AreaBlock check = ab.getGroup().getAdjacentBlockFromPath(ab, i, j, -1);
					if (check != null && check.hasOption(option))
						return check;
				}
			}
			return null;
		}
	}

	/**
	 * Takes co to the place loc of the area named strGroup. Gives "OK Moved" or why not.
	 */
	String transportTo(CharObstacle co, String strGroup, int[] loc) {
		synchronized(TServeReceive.syncAll) {
			return findClosestLocation((AreaBlockGroup)mapHash.get(strGroup), loc[0], loc[1], loc[2], co, false, true);
		}
	}

	/**
	 * Takes a player through the transporter ab, or, when the transporter has a pass phrase, keeps
	 * its destination and asks the player for the phrase (passPhrasePrompt answers).
	 */
	String useTransporter(CharObstacle co, AreaBlock ab) {
		if (ab.getTransportPassPhrase().length() == 0)
			return transportTo(co, ab.getTransportGroup(), ab.getTransportLocation());
		co.setTransportPassPhrase(ab.getTransportPassPhrase());
		co.setTransportPassPhraseGroup(ab.getTransportGroup());
		co.setTransportPassPhraseLoc(ab.getTransportLocation());
		co.thRemote.passPhrasePrompt(co.idStr);
		return "The transporter asks for a pass phrase.";
	}

	/**
	 * The "Arena Enter/Exit" block ab: a player out of the arenas enters the arena it leads to
	 * (AreaBlock.addCombatent), a combatant leaves for the exit of the block it entered by.
	 */
	String useArena(CharObstacle co, AreaBlock ab) {
		if (co.arenaBlock == null) {
			ab.addCombatent(this, co);
			if (co.arenaBlock == null)
				return "You can't enter the arena now.";
			return "OK Moved";
		}
		AreaBlock abEntry = co.arenaBlock;
		String strResult = transportTo(co, abEntry.getOutGroup(), abEntry.getOutLocation());
		if (strResult.equals("OK Moved")) {
			abEntry.removeCombatent(this, co);
			co.arenaBlock = null;
		}
		return strResult;
	}

	/**
	 * True when the w by h rectangle at (left, top) touches co's footprint or lies next to it.
	 */
	static boolean isNear(CharObstacle co, int left, int top, int w, int h) {
		Obstacle o = co.getObstacle();
		int iLeft = o.getThX() - o.getThWidth() / 2;
		int iTop = o.getThY() - o.getThHeight() / 2;
		return left <= iLeft + o.getThWidth() && left + w >= iLeft && top <= iTop + o.getThHeight() && top + h >= iTop;
	}

	static boolean isNear(CharObstacle co, Obstacle other) {
		return isNear(co, other.getThX() - other.getThWidth() / 2, other.getThY() - other.getThHeight() / 2, other.getThWidth(), other.getThHeight());
	}

	/**
	 * The block (x, y, d) of co's area when co sees it (it is on co's screen), else null.
	 */
	AreaBlock findActionBlock(CharObstacle co, int x, int y, int d) {
		synchronized(TServeReceive.syncAll) {
			AreaBlock b = co.currentBlock;
			if (b == null)
				return null;
			AreaBlock ab = b.getGroup().getAdjacentBlockFromPath(b, x, y, d);
			if (ab == null || !CharObstacle.isVisible(ab, b))
				return null;
			return ab;
		}
	}

	/**
	 * The character standing on ab when co sees it (co itself included), else null.
	 */
	CharObstacle visibleOccupant(CharObstacle co, AreaBlock ab) {
		synchronized(TServeReceive.syncAll) {
			CharObstacle occupant = ab.getCurrCharObst();
			if (ab.getCurrChar().length() == 0 || occupant == null)
				return null;
			if (occupant != co && !CharObstacle.isVisible(occupant, co))
				return null;
			return occupant;
		}
	}

	/**
	 * What co can do with the block ab and what stands on it: pushing a movable next to it; the
	 * shop, talk, bank, guild bank and quest manager of a creature; trading with, and inviting
	 * into co's guild, another player; leaving its guild (on itself); looting, transporters
	 * and make-item blocks next to it; reading a sign; the find-way paths from a find-way
	 * location.
	 */
	Vector actionsFor(CharObstacle co, AreaBlock ab) {
		synchronized(TServeReceive.syncAll) {
			Vector vec = new Vector();
			CharObstacle occupant = visibleOccupant(co, ab);
			if (occupant instanceof CreatureObstacle) {
				CreatureObstacle cre = (CreatureObstacle)occupant;
				if (cre.isInanimate() && cre.getObstacle().getMovable() >= 0 && isNear(co, cre.getObstacle())) {
					for (int i = 0; i < PUSH_ACTIONS.length; i++)
						vec.addElement(PUSH_ACTIONS[i]);
				}
				if (cre.isShopKeeper.booleanValue())
					vec.addElement("Shop");
				if (cre.talkInit.length() > 0)
					vec.addElement("Talk");
				if (cre.isBanker()) {
					vec.addElement("Bank");
					if (hashGuilds.containsKey(co.strGuildName))
						vec.addElement("Guild Bank");
				}
				if (cre.isQuestManager())
					vec.addElement("Quest Manager");
			} else if (occupant != null && occupant != co) {
				vec.addElement("Trade");
				GuildMod guild = (GuildMod)hashGuilds.get(co.strGuildName);
				if (guild != null && guild.getOfficers().contains(co.userName) && occupant.strGuildName.length() == 0)
					vec.addElement("Guild Invite");
			} else if (occupant == co && co.strGuildName.length() > 0) {
				vec.addElement("Leave Guild");
			}
			AreaBlockKey abk = ab.getKey();
			boolean blnNear = isNear(co, abk.getX(), abk.getY(), 1, 1);
			if (blnNear && ab.blockContents.size() > 0)
				vec.addElement("Loot");
			if (blnNear && ab.hasOption(AreaBlock.TRANSPORTER))
				vec.addElement("Use Transporter");
			if (blnNear && ab.hasOption(AreaBlock.MAKEITEM))
				vec.addElement("Make Item");
			if (ab.getAreaText().length() > 0)
				vec.addElement("Read Sign");
			FindWayLocation loc = (FindWayLocation)ab.getGroup().getFindWay().get(abk);
			if (loc != null) {
				Iterator iter = loc.getMap().keySet().iterator();
				while (iter.hasNext()) {
					AreaBlockKey abkTo = (AreaBlockKey)iter.next();
					vec.addElement("Find Way To " + abkTo.getX() + ", " + abkTo.getY());
				}
			}
			if (co.getFindWayPath() != null)
				vec.addElement("Stop Finding Way");
			return vec;
		}
	}

	/**
	 * Shows co the find-way path that AreaBuilder laid from the location at ab to the location
	 * (x, y): every block from location to location, one step at a time. co's path is a Vector of
	 * two Vectors of AreaBlockKeys: the blocks walked and the blocks ahead.
	 */
	String findWay(CharObstacle co, AreaBlock ab, int x, int y) {
		synchronized(TServeReceive.syncAll) {
			FindWayLocation loc = (FindWayLocation)ab.getGroup().getFindWay().get(ab.getKey());
			Object[] way = (Object[])loc.getMap().get(new AreaBlockKey(x, y, -1));
			Vector vecNodes = (Vector)way[1];
			Vector vecAhead = new Vector();
			AreaBlockKey abk = ab.getKey();
			int iX = abk.getX();
			int iY = abk.getY();
			vecAhead.addElement(new AreaBlockKey(iX, iY, -1));
			for (int i = 0; i < vecNodes.size(); i++) {
				AreaBlockKey abkNode = ((FindWayLocation)vecNodes.elementAt(i)).getKey();
				while (iX != abkNode.getX() || iY != abkNode.getY()) {
					iX += Integer.signum(abkNode.getX() - iX);
					iY += Integer.signum(abkNode.getY() - iY);
					vecAhead.addElement(new AreaBlockKey(iX, iY, -1));
				}
			}
			Vector vecPath = new Vector();
			vecPath.addElement(new Vector());
			vecPath.addElement(vecAhead);
			co.setFindWayPath(vecPath);
			updateFindWay(co);
			return "The way to " + x + ", " + y + " is shown.";
		}
	}

	/**
	 * Sends a player with a find-way path the blocks walked and the blocks ahead; the blocks up
	 * to the one it stands on count as walked. At the end of the path the path goes.
	 */
	void updateFindWay(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			Vector vecPath = co.getFindWayPath();
			if (vecPath == null)
				return;
			Vector vecBack = (Vector)vecPath.elementAt(0);
			Vector vecAhead = (Vector)vecPath.elementAt(1);
			int iAt = vecAhead.indexOf(co.getCurrentBlockKey());
			for (int i = 0; i <= iAt; i++)
				vecBack.addElement(vecAhead.remove(0));
			if (vecAhead.size() == 0) {
				co.setFindWayPath(null);
				co.thRemote.removeFindWayPath(co.idStr);
				co.thRemote.sendMessage(co.idStr, "You have found the way.");
				return;
			}
			int[][] back = new int[2][vecBack.size()];
			for (int i = 0; i < vecBack.size(); i++) {
				back[0][i] = ((AreaBlockKey)vecBack.elementAt(i)).getX();
				back[1][i] = ((AreaBlockKey)vecBack.elementAt(i)).getY();
			}
			int[][] ahead = new int[2][vecAhead.size()];
			for (int i = 0; i < vecAhead.size(); i++) {
				ahead[0][i] = ((AreaBlockKey)vecAhead.elementAt(i)).getX();
				ahead[1][i] = ((AreaBlockKey)vecAhead.elementAt(i)).getY();
			}
			co.thRemote.updateFindWayPath(co.idStr, back[0], back[1], ahead[0], ahead[1]);
		}
	}

	/**
	 * Carries out an action of actionsFor on the block ab for co: moves, opens the client's
	 * dialog (setting the fields the dialog's requests read) or shows a text.
	 */
	String doBlockAction(CharObstacle co, AreaBlock ab, String strAction) {
		synchronized(TServeReceive.syncAll) {
			CharObstacle occupant = visibleOccupant(co, ab);
			TServeRemote2 remote = co.thRemote;
			String id = co.idStr;
			for (int i = 0; i < PUSH_ACTIONS.length; i++) {
				if (!strAction.equals(PUSH_ACTIONS[i]))
					continue;
				Obstacle o = occupant.getObstacle();
				if (!StatProperties.checkPush(co, o.getMovable() * CreatureObstacle.PUSHMULTIPLY))
					return "It is too heavy for you to push.";
				String strResult = requestMove(occupant, o.getThX() + PUSH_STEPS[i][0], o.getThY() + PUSH_STEPS[i][1], o.getElevation(), false);
				if (!strResult.equals("OK Moved"))
					return strResult;
				return "You push the " + o.getObstCName() + ".";
			}
			if (strAction.equals("Shop")) {
				CreatureObstacle cre = (CreatureObstacle)occupant;
				Object[] shop = cre.getShopItemsAndIDs();
				Vector vecQuantities = (Vector)shop[0];
				Vector vecItems = (Vector)shop[1];
				Vector vecIDs = (Vector)shop[2];
				Integer[] quantities = new Integer[vecQuantities.size()];
				vecQuantities.copyInto(quantities);
				ItemMod[] items = new ItemMod[vecItems.size()];
				vecItems.copyInto(items);
				Long[] ids = new Long[vecIDs.size()];
				vecIDs.copyInto(ids);
				co.isShopping = true;
				if (!cre.viewingShop.contains(co))
					cre.viewingShop.addElement(co);
				// The shop is known by its creature's id (aliveCreaturesHash) in the shop requests.
				remote.sendShopInfo(id, cre.userName, cre.shopName, quantities, items, ids);
				return "You look at the wares of " + cre.shopName + ".";
			}
			if (strAction.equals("Talk")) {
				CreatureObstacle cre = (CreatureObstacle)occupant;
				co.isTalking = true;
				remote.sendTalkInfo(id, cre.userName, cre.raceMod.nameS, cre.talkInit, cre.talkHash);
				return "You talk with " + cre.raceMod.nameS + ".";
			}
			if (strAction.equals("Bank")) {
				if (co.getBank("Main") == null)
					co.setBank("Main", new Vector());
				Vector vecCategories = co.getBankCategories();
				String[] categories = new String[vecCategories.size()];
				vecCategories.copyInto(categories);
				co.bankingObst = occupant;
				remote.initiateBank(id, categories, itemNames(co.getUnequipped()), itemNames(co.getBank("Main")));
				return "You visit the bank.";
			}
			if (strAction.equals("Guild Bank")) {
				GuildMod guild = (GuildMod)hashGuilds.get(co.strGuildName);
				Vector vecCategories = guild.getBankCategories();
				String[] categories = new String[vecCategories.size()];
				vecCategories.copyInto(categories);
				co.guildBankingObst = occupant;
				co.strViewingGuildBankCategory = "Main";
				Vector vecViewers = guild.getViewingBank("Main");
				if (vecViewers != null && !vecViewers.contains(co))
					vecViewers.addElement(co);
				remote.initiateGuildBank(id, categories, itemNames(co.getUnequipped()), itemNames(guild.getBank("Main")));
				return "You visit the bank of " + guild.getGuildName() + ".";
			}
			if (strAction.equals("Quest Manager")) {
				co.questManagerObst = occupant;
				remote.initiateQuestManager(id, co.questPoints, new Integer(co.classMod.iexperienceI), new Integer(co.classMod.iexperienceTN),
					QuestMod.RANKTITLE[co.currentRank.intValue()], co.rankPoints, co.rankPointsTN, co.charWealthI);
				return "You speak with the quest manager.";
			}
			if (strAction.equals("Trade")) {
				if (co.blnTrading)
					return "You are trading already.";
				if (occupant.blnTrading)
					return occupant.userName + " is trading already.";
				hashTradeOffers.remove(co);
				hashTradeOffers.remove(occupant);
				co.blnTrading = true;
				co.tradingPartner = occupant;
				occupant.blnTrading = true;
				occupant.tradingPartner = co;
				remote.initiateTrade(id, co.userName, occupant.userName);
				occupant.thRemote.initiateTrade(occupant.idStr, occupant.userName, co.userName);
				return "You trade with " + occupant.userName + ".";
			}
			if (strAction.equals("Guild Invite")) {
				GuildMod guild = (GuildMod)hashGuilds.get(co.strGuildName);
				guild.getInvited().addElement(occupant.userName);
				guild.getInvitedTime().addElement(new Long(System.currentTimeMillis()));
				occupant.thRemote.guildInvite(occupant.idStr, guild.getGuildName(), new Integer(guild.getMembers().size()));
				return "You invite " + occupant.userName + " into " + guild.getGuildName() + ".";
			}
			if (strAction.equals("Leave Guild")) {
				remote.guildDelete(id, co.strGuildName);
				return "";
			}
			if (strAction.equals("Loot")) {
				ItemMod[] items = new ItemMod[ab.blockContents.size()];
				ab.blockContents.copyInto(items);
				Long[] ids = new Long[ab.blockContentsIDs.size()];
				ab.blockContentsIDs.copyInto(ids);
				co.actionBlock = ab;
				co.isLooting = true;
				if (!ab.viewingContents.contains(co))
					ab.viewingContents.addElement(co);
				remote.sendLootInfo(id, ab.getKey(), items, ids);
				return "You look at what lies here.";
			}
			if (strAction.equals("Use Transporter"))
				return useTransporter(co, ab);
			if (strAction.equals("Make Item")) {
				co.makeItemBlock = ab;
				remote.initiateMakeItem(id);
				return "You set to work.";
			}
			if (strAction.equals("Read Sign")) {
				remote.sendSignText(id, ab.getAreaText());
				return "You read the sign.";
			}
			if (strAction.startsWith("Find Way To ")) {
				String strTo = strAction.substring("Find Way To ".length());
				int iComma = strTo.indexOf(',');
				return findWay(co, ab, Integer.parseInt(strTo.substring(0, iComma)), Integer.parseInt(strTo.substring(iComma + 2)));
			}
			// "Stop Finding Way"
			co.setFindWayPath(null);
			remote.removeFindWayPath(id);
			return "You stop finding the way.";
		}
	}

	/**
	 * The client's step: the shared mover's refusal text, or "" when the step was made (and added
	 * to the recording being made).
	 */
	public String requestMove(String strID, CharObstacle co, Integer x, Integer y, Integer d) {
		if (!checkSession(strID, co))
			return "";
		try {
			String strResult = requestMove(co, x.intValue(), y.intValue(), d.intValue(), false);
			if (!strResult.equals("OK Moved"))
				return strResult;
			synchronized(TServeReceive.syncAll) {
				if (co.motionRecording != null)
					co.motionRecording.getKeys().addElement(co.getCurrentBlockKey().clone());
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The actions for the clicked block (x, y, d) (actionsFor); none for a block co does not see.
	 */
	public String[] getObstActionList(String strID, CharObstacle co, Integer x, Integer y, Integer d) {
		if (!checkSession(strID, co))
			return new String[0];
		try {
			synchronized(TServeReceive.syncAll) {
				AreaBlock ab = findActionBlock(co, x.intValue(), y.intValue(), d.intValue());
				if (ab == null)
					return new String[0];
				Vector vec = actionsFor(co, ab);
				String[] array = new String[vec.size()];
				vec.copyInto(array);
				return array;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	/**
	 * What co sees at (x, y, d): who stands there, the block's nature (AreaBlock.getDetails), and
	 * what lies there, leads away or is written there.
	 */
	public String getDetails(String strID, CharObstacle co, Integer x, Integer y, Integer d) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				AreaBlock ab = findActionBlock(co, x.intValue(), y.intValue(), d.intValue());
				if (ab == null)
					return "You can't see that place.";
				StringBuffer sbuff = new StringBuffer();
				CharObstacle occupant = visibleOccupant(co, ab);
				if (occupant instanceof CreatureObstacle) {
					sbuff.append(occupant.raceMod.nameS + "\n");
					if (occupant.getDescription().length() > 0)
						sbuff.append(occupant.getDescription() + "\n");
				} else if (occupant != null) {
					sbuff.append(occupant.userName + ", " + RaceMod.raceName[occupant.raceMod.raceI.intValue()] + ", "
						+ occupant.classMod.getClassName() + ", level " + occupant.classMod.levelI + "\n");
				}
				sbuff.append(ab.getDetails());
				if (ab.blockContents.size() > 0)
					sbuff.append("Something lies here.\n");
				if (ab.hasOption(AreaBlock.TRANSPORTER))
					sbuff.append("A transporter leads to " + ab.getTransportGroup() + ".\n");
				if (ab.hasOption(AreaBlock.STAIRSUP))
					sbuff.append("Stairs lead up.\n");
				if (ab.hasOption(AreaBlock.STAIRSDOWN))
					sbuff.append("Stairs lead down.\n");
				if (ab.getAreaText().length() > 0)
					sbuff.append("A sign stands here.\n");
				if (sbuff.length() == 0)
					return "There is nothing special here.";
				return sbuff.toString().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Carries out an action the action list offers for the block xyd (doBlockAction); "Area block
	 * is null." when co sees no such block.
	 */
	public String doAction(String strID, CharObstacle co, String strAction, int[] xyd) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				AreaBlock ab = findActionBlock(co, xyd[0], xyd[1], xyd[2]);
				if (ab == null)
					return "Area block is null.";
				if (!actionsFor(co, ab).contains(strAction))
					return "You can't do that from here.";
				return doBlockAction(co, ab, strAction);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Rest, Stand or Sleep from the Options panel: the character's position, by which
	 * CharObstacle.timeTick recovers. The player and those who see it are told; a sleeper sees
	 * no one, so its view is drawn again when it falls asleep or wakes.
	 */
	public void changePosition(String strID, CharObstacle co, String strPosition) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				int iPosition;
				String strYou;
				String strDoes;
				if (strPosition.equals("Rest")) {
					iPosition = CharObstacle.POSITIONREST;
					strYou = "You sit down to rest.";
					strDoes = " sits down to rest.";
				} else if (strPosition.equals("Sleep")) {
					iPosition = CharObstacle.POSITIONSLEEP;
					strYou = "You lie down to sleep.";
					strDoes = " lies down to sleep.";
				} else if (strPosition.equals("Stand")) {
					iPosition = CharObstacle.POSITIONSTAND;
					strYou = "You stand up.";
					strDoes = " stands up.";
				} else
					return;
				int iBefore = co.getCharPosition();
				co.setCharPosition(iPosition);
				if (co.currentBlock == null)
					return;
				co.thRemote.sendMessage(co.idStr, strYou);
				CharObstacle[] array = findCharsSeeing(co);
				for (int i = 0; i < array.length; i++) {
					if (!(array[i] instanceof CreatureObstacle) && array[i].thRemote != null)
						array[i].thRemote.sendMessage(array[i].idStr, co.userName + strDoes);
				}
				if ((iBefore == CharObstacle.POSITIONSLEEP) != (iPosition == CharObstacle.POSITIONSLEEP)) {
					Obstacle o = co.getObstacle();
					redrawVisLand(co, o.getThX(), o.getThY(), o.getElevation(), null, co.currentBlock);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The name of co's area.
	 */
	public String getCurrentSector(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return "";
		return co.getCurrentBlockGroup();
	}

	/**
	 * The listable areas co has been in, where it may ask to be moved (and the admin's teleport
	 * list).
	 */
	public String[] getMovetoAreas(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			String[] array = new String[co.vecMovetoAreas.size()];
			co.vecMovetoAreas.copyInto(array);
			return array;
		}
	}

	/**
	 * Draws again, for the player, the character standing on (x, y, d) when it sees it.
	 */
	public void redrawSingle(String strID, CharObstacle co, Integer x, Integer y, Integer d) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				AreaBlock b = co.currentBlock;
				if (b == null)
					return;
				AreaBlock ab = b.getGroup().getAdjacentBlockFromPath(b, x.intValue(), y.intValue(), d.intValue());
				if (ab == null || ab.getCurrChar().length() == 0 || ab.getCurrCharObst() == null)
					return;
				CharObstacle occupant = ab.getCurrCharObst();
				if (occupant == co || CharObstacle.isVisible(occupant, co))
					co.thRemote.drawObst(co.idStr, occupant, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Request Moveto Area dialog's choice: moves co to the entrance of strArea, one of its
	 * moveto areas. Gives "OK Moved" or why not.
	 */
	public String nonAdminRequestTeleport(String strID, CharObstacle co, String strArea) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				AreaBlockGroup group = (AreaBlockGroup)mapHash.get(strArea);
				if (group == null || !co.vecMovetoAreas.contains(strArea))
					return "You can't be moved to " + strArea + ".";
				AreaBlockKey abk = group.getEntranceKey();
				return findClosestLocation(group, abk.getX(), abk.getY(), abk.getD(), co, false, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "Unable to move.";
		}
	}

	/**
	 * The player's answer to a transporter's pass phrase: the right phrase takes it to the
	 * transporter's destination. Either way the question ends.
	 */
	public void passPhrasePrompt(String strID, CharObstacle co, String strPhrase) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				String strWanted = co.getTransportPassPhrase();
				String strGroup = co.getTransportPassPhraseGroup();
				int[] loc = co.getTransportPassPhraseLoc();
				co.setTransportPassPhrase("");
				co.setTransportPassPhraseGroup("");
				co.setTransportPassPhraseLoc(new int[0]);
				if (strWanted.length() == 0)
					return;
				if (!strWanted.equals(strPhrase)) {
					co.thRemote.sendMessage(co.idStr, "That is not the pass phrase.");
					return;
				}
				String strResult = transportTo(co, strGroup, loc);
				if (!strResult.equals("OK Moved"))
					co.thRemote.sendMessage(co.idStr, strResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// motion

	// motion recording
	/**
	 * co's recordings of the area it stands in (name -> MotionPath), kept with the character in
	 * hashMotionRecordings under the area's name.
	 */
	Hashtable areaRecordings(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			Hashtable hash = (Hashtable)co.hashMotionRecordings.get(co.getCurrentBlockGroup());
			if (hash == null) {
				hash = new Hashtable();
				co.hashMotionRecordings.put(co.getCurrentBlockGroup(), hash);
			}
			return hash;
		}
	}

	/**
	 * The names of co's recordings of the area it stands in, sorted.
	 */
	String[] recordingNames(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			Vector vec = new Vector(new TreeMap(areaRecordings(co)).keySet());
			String[] array = new String[vec.size()];
			vec.copyInto(array);
			return array;
		}
	}

	/**
	 * Record Start: a new recording of this area, from the block co stands on; each step co then
	 * makes is added (requestMove) until Record Stop or co leaves the area. Refused while recording
	 * and for a name taken in this area.
	 */
	public Boolean motionRecordStart(String strID, CharObstacle co, String strName) {
		if (!checkSession(strID, co))
			return Boolean.FALSE;
		synchronized(TServeReceive.syncAll) {
			if (co.motionRecording != null || co.currentBlock == null || strName.length() == 0 || areaRecordings(co).containsKey(strName))
				return Boolean.FALSE;
			co.motionRecording = new MotionPath((AreaBlockKey)co.getCurrentBlockKey().clone());
			areaRecordings(co).put(strName, co.motionRecording);
			return Boolean.TRUE;
		}
	}

	public void motionRecordStop(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		co.motionRecording = null;
	}

	/**
	 * Playback's list: the recordings of this area.
	 */
	public String[] motionPlaybackGetRecordings(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		return recordingNames(co);
	}

	/**
	 * Plays a recording of this area: co goes to its start when it sees it, then walks its steps
	 * (the motion thread).
	 */
	public void motionPlayback(String strID, CharObstacle co, String strName) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				MotionPath path = (MotionPath)areaRecordings(co).get(strName);
				if (path == null || co.currentBlock == null)
					return;
				co.getMotionThread().setPause(false);
				co.getMotionThread().setMotionPath(path);
				if (co.getMotionThread().getMotionPath() == null)
					co.thRemote.sendMessage(co.idStr, "The start of " + strName + " can't be reached from here.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses the playback, or goes on with it.
	 */
	public void motionPlaybackPause(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		co.getMotionThread().setPause(!co.getMotionThread().getPause());
	}

	/**
	 * Playback Delete's list: the recordings of this area.
	 */
	public String[] motionPlaybackGetRecordingsArea(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		return recordingNames(co);
	}

	public void motionPlaybackDelete(String strID, CharObstacle co, String strName) {
		if (!checkSession(strID, co))
			return;
		areaRecordings(co).remove(strName);
	}


	// combat

	// skills, spells and affects

	/**
	 * Why co cannot start to use the skill or spell name now, or null: it must be on co's class
	 * list (known) and in the store (mod), co must be in the world, not concentrating already and
	 * neither paralysed nor held.
	 */
	String refuseToLoad(CharObstacle co, String name, boolean known, Object mod) {
		if (!known || mod == null)
			return "You don't know " + name + ".";
		if (co.currentBlock == null)
			return "You are not in the world.";
		if (co.skillLoaded || co.spellLoaded)
			return "You are already concentrating.";
		if (isHeld(co))
			return "You can't move.";
		return null;
	}

	/**
	 * Tells the player why it cannot use name (strRefusal), or else asks its client for a target
	 * for the affect ca of the skill (blnSkill true) or spell just loaded.
	 */
	void askForTarget(CharObstacle co, String strRefusal, CharAffect ca, Boolean blnSkill, String name) {
		if (strRefusal != null)
			co.thRemote.sendMessage(co.idStr, strRefusal);
		else if (CharAffect.isSingleTargetAffect(ca.getID()))
			co.thRemote.requestTargetSingle(co.idStr, blnSkill, name);
		else
			co.thRemote.requestTarget(co.idStr, blnSkill, name);
	}

	/**
	 * Counts co's concentration on its loaded skill or spell down one tick, and at 0 uses it
	 * (useLoaded). The tick loop calls this for every player and creature.
	 */
	void tickConcentration(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			if (!co.skillLoaded && !co.spellLoaded)
				return;
			if (co.concentrationTime > 0)
				co.concentrationTime--;
			if (co.concentrationTime > 0)
				return;
		}
		useLoaded(co);
	}

	/**
	 * Uses co's loaded skill or spell on its target (SkillMod.useSkill, SpellMod.useSpell) and, when
	 * that works, takes its cost from co's stamina or magic, or one charge of the affect item it
	 * came from; ends the concentration and tells a player what came of it. A pool too low for the
	 * cost by now refuses it.
	 */
	void useLoaded(CharObstacle co) {
		SkillMod skill;
		SpellMod spell;
		ItemMod item;
		synchronized(TServeReceive.syncAll) {
			skill = co.skillLoaded ? co.loadedSkill : null;
			spell = co.spellLoaded ? co.loadedSpell : null;
			item = co.loadedAffectItem;
			co.loadedAffectItem = null;
			co.skillLoaded = false;
			co.spellLoaded = false;
			co.loadedSkill = null;
			co.loadedSpell = null;
			co.concentrationTime = 0;
			if (co.currentBlock == null || co.statMod.healthNow <= 0)
				return;
		}
		String strMessage = null;
		try {
			if (skill != null) {
				if (co.statMod.staminaNow < skill.getCost())
					strMessage = "You don't have enough stamina to use " + skill.skillName + ".";
				else if (!SkillMod.useSkill(co, skill))
					strMessage = "You can't use " + skill.skillName + " on that target.";
				else {
					synchronized(TServeReceive.syncAll) {
						co.statMod.staminaNow -= skill.getCost();
					}
				}
			} else if (spell != null) {
				if (co.statMod.magicNow < spell.getCost())
					strMessage = "You don't have enough magic to cast " + spell.spellName + ".";
				else if (!SpellMod.useSpell(co, spell))
					strMessage = "You can't cast " + spell.spellName + " on that target.";
				else {
					synchronized(TServeReceive.syncAll) {
						co.statMod.magicNow -= spell.getCost();
					}
				}
			}
			if (strMessage == null && item != null) {
				synchronized(TServeReceive.syncAll) {
					item.setAffectCharges(item.getAffectCharges() - 1);
					if (item.getAffectCharges() <= 0 && co.affectItem == item)
						co.affectItem = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			strMessage = "That did not work.";
		}
		if (co instanceof CreatureObstacle || co.thRemote == null)
			return;
		StatisticsMod sm = co.statMod;
		co.thRemote.setHealth(co.idStr, String.valueOf(sm.healthNow), String.valueOf(sm.magicNow), String.valueOf(sm.staminaNow), String.valueOf(sm.foodNow));
		if (strMessage != null)
			co.thRemote.sendMessage(co.idStr, strMessage);
	}

	/**
	 * The skills of the player's class list.
	 */
	public String[] getSkills(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		try {
			synchronized(TServeReceive.syncAll) {
				return co.getSkills();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	/**
	 * Loads a copy of the skill of the store with its cost for the player, when the player knows
	 * it and has the stamina, and asks the client for a target (targetNow); else says why not.
	 */
	public void useSkill(String strID, CharObstacle co, String strSkill) {
		if (!checkSession(strID, co))
			return;
		try {
			SkillMod skill = null;
			String strRefusal;
			synchronized(TServeReceive.syncAll) {
				strRefusal = refuseToLoad(co, strSkill, co.classMod.skillVec.contains(strSkill), mapSkillStore.get(strSkill));
				if (strRefusal == null) {
					skill = (SkillMod)((SkillMod)mapSkillStore.get(strSkill)).clone();
					skill.setCost(SkillMod.calculateSkillCost(co, skill));
					if (co.statMod.staminaNow < skill.getCost())
						strRefusal = "You don't have enough stamina to use " + strSkill + ".";
				}
				if (strRefusal == null) {
					co.loadedSkill = skill;
					co.loadedSpell = null;
					co.loadedAffectItem = null;
				}
			}
			askForTarget(co, strRefusal, strRefusal == null ? skill.cAff : null, Boolean.TRUE, strSkill);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The details of the skill of the store, with its cost for the player.
	 */
	public String skillDetails(String strID, CharObstacle co, String strSkill) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				SkillMod skill = (SkillMod)mapSkillStore.get(strSkill);
				if (skill == null)
					return "There is no skill named " + strSkill + ".";
				return skill.getDetails(co);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The spells of the player's class list.
	 */
	public String[] getSpells(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		try {
			synchronized(TServeReceive.syncAll) {
				return co.getSpells();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	/**
	 * Loads a copy of the spell of the store with its cost for the player, when the player knows
	 * it, has the magic and does not stand where magic fails, and asks the client for a target
	 * (targetNow); else says why not.
	 */
	public void useSpell(String strID, CharObstacle co, String strSpell) {
		if (!checkSession(strID, co))
			return;
		try {
			SpellMod spell = null;
			String strRefusal;
			synchronized(TServeReceive.syncAll) {
				strRefusal = refuseToLoad(co, strSpell, co.classMod.spellVec.contains(strSpell), mapSpellStore.get(strSpell));
				if (strRefusal == null && co.currentBlock.hasOption(AreaBlock.NOMAGIC))
					strRefusal = "Magic does not work here.";
				if (strRefusal == null) {
					spell = (SpellMod)((SpellMod)mapSpellStore.get(strSpell)).clone();
					spell.setCost(SpellMod.calculateSpellCost(co, spell));
					if (co.statMod.magicNow < spell.getCost())
						strRefusal = "You don't have enough magic to cast " + strSpell + ".";
				}
				if (strRefusal == null) {
					co.loadedSpell = spell;
					co.loadedSkill = null;
					co.loadedAffectItem = null;
				}
			}
			askForTarget(co, strRefusal, strRefusal == null ? spell.cAff : null, Boolean.FALSE, strSpell);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The details of the spell of the store, with its cost for the player.
	 */
	public String spellDetails(String strID, CharObstacle co, String strSpell) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				SpellMod spell = (SpellMod)mapSpellStore.get(strSpell);
				if (spell == null)
					return "There is no spell named " + strSpell + ".";
				return spell.getDetails(co);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// fight: melee, death and revival, creatures, ordering creatures
	static long						BATTLE_TIME = 1000L;		// ms between two battle rounds
	static int						RESPAWN_ROUNDS = 10;		// battle rounds before a dead template creature comes back
	Hashtable						hashCreatureTemplates = new Hashtable();	// spawned creature -> {its AreaBlockKey, its mapCreatures template}
	Hashtable						hashRespawnRounds = new Hashtable();		// dead spawned creature -> Integer rounds until it comes back
	Hashtable						hashOrderMove = new Hashtable();			// made creature -> int[] {x, y, d} its master ordered it to

	/**
	 * Start-up: every area's creature templates (AreaBlockGroup.mapCreatures, placed by
	 * AreaBuilder) come into the world.
	 */
	void spawnCreatures() {
		synchronized(TServeReceive.syncAll) {
			Iterator iter = mapHash.values().iterator();
			while (iter.hasNext()) {
				AreaBlockGroup group = (AreaBlockGroup)iter.next();
				spawnCreatures(group, group.getMapCreatures(), 0, 0);
			}
		}
	}

	/**
	 * The creatures of mapCreatures (AreaBlockKey -> CreatureObstacle, as an area's mapCreatures
	 * and an AreaTemplate hold them) come into group, each at its key moved by (x, y). Gives how
	 * many found room.
	 */
	int spawnCreatures(AreaBlockGroup group, Map mapCreatures, int x, int y) {
		int iPlaced = 0;
		synchronized(TServeReceive.syncAll) {
			Iterator iter = mapCreatures.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				AreaBlockKey abk = (AreaBlockKey)entry.getKey();
				if (spawnCreature(group, new AreaBlockKey(abk.getX() + x, abk.getY() + y, abk.getD()), (CreatureObstacle)entry.getValue()) != null)
					iPlaced++;
			}
		}
		return iPlaced;
	}

	/**
	 * Puts a copy of template into group at the free place nearest key, with this server as its
	 * context and the no-op remote, and shows it to those who see it. Gives the creature, or null
	 * when there is no room.
	 */
	CreatureObstacle spawnCreature(AreaBlockGroup group, AreaBlockKey key, CreatureObstacle template) {
		synchronized(TServeReceive.syncAll) {
			AreaBlock block = (AreaBlock)group.getGridLocMap().get(key);
			if (block == null)
				return null;
			CreatureObstacle cre = (CreatureObstacle)template.clone();
			cre.thContext = this;
			cre.thRemote = new TServeRemote2Empty();
			cre.setCurrentBlockGroup(group.getName());
			cre.initChar();
			if (group.insertCharNearestBlock(cre, block) == null)
				return null;
			cre.setAreaBlockGroup(group);
			group.aliveCreaturesHash.put(cre.userName, cre);
			allCreatures2Vec.addElement(cre);
			hashCreatureTemplates.put(cre, new Object[] {key, template});
			tellViewersOfMove(cre, new CharObstacle[0]);
			return cre;
		}
	}

	/**
	 * Start-up: the daemon thread that runs a battle round every BATTLE_TIME ms.
	 */
	void startBattle() {
		startEvery("battle", BATTLE_TIME, new Runnable() {
			public void run() {
				battleRound();
			}
		});
	}

	/**
	 * One battle round: everyone in vecBattle fights, the other creatures wander, notice players
	 * and follow their orders, and dead template creatures count down to their respawn.
	 */
	void battleRound() {
		Vector vecFighters;
		Vector vecCreatures;
		synchronized(TServeReceive.syncAll) {
			vecFighters = new Vector(vecBattle);
			vecCreatures = new Vector(allCreatures2Vec);
		}
		for (int i = 0; i < vecFighters.size(); i++) {
			try {
				fight((CharObstacle)vecFighters.elementAt(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < vecCreatures.size(); i++) {
			try {
				creatureRound((CreatureObstacle)vecCreatures.elementAt(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			respawnRound();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * co's turn in a battle round: it hits its target as often as its class allows when the
	 * target is in reach; a creature instead retreats when hurt, starts one of its behaviours
	 * (skill or spell) by its percentage, or steps towards the target. A fighter without a target
	 * or enemy leaves vecBattle.
	 */
	void fight(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			if (co.currentBlock == null || co.statMod.healthNow <= 0) {
				vecBattle.remove(co);
				return;
			}
			CharObstacle target = chooseTarget(co);
			if (target == null) {
				if (co.attackingObst != null)
					co.setAttackingObst(null);
				if (co.enemyVec.size() == 0) {
					vecBattle.remove(co);
					if (co instanceof CreatureObstacle)
						((CreatureObstacle)co).combatModeOn = false;
				}
				return;
			}
			if (co.skillLoaded || co.spellLoaded || isHeld(co))
				return;
			if (co instanceof CreatureObstacle) {
				CreatureObstacle cre = (CreatureObstacle)co;
				if (cre.isInanimate() || retreat(cre, target) || useBehavior(cre, target))
					return;
			}
			if (!inReach(co, target)) {
				if (co instanceof CreatureObstacle)
					stepTowards((CreatureObstacle)co, target.getObstacle().getThX(), target.getObstacle().getThY());
				return;
			}
			int iAttacks = Math.max(1, co.classMod.getNumberAttacks());
			for (int i = 0; i < iAttacks; i++) {
				if (meleeHit(co, target))
					break;
			}
		}
	}

	/**
	 * True when other is alive and in the world in co's area.
	 */
	static boolean isFightable(CharObstacle co, CharObstacle other) {
		return other != null && other.currentBlock != null && co.currentBlock != null && other.statMod.healthNow > 0
			&& other.currentBlock.getGroup() == co.currentBlock.getGroup();
	}

	/**
	 * The character co attacks: its attackingObst, or for a creature the nearest enemy it sees
	 * (which becomes its attackingObst). Null when there is none.
	 */
	CharObstacle chooseTarget(CharObstacle co) {
		CharObstacle target = co.attackingObst;
		if (isFightable(co, target))
			return target;
		if (!(co instanceof CreatureObstacle))
			return null;
		target = null;
		int iBest = Integer.MAX_VALUE;
		for (int i = 0; i < co.enemyVec.size(); i++) {
			CharObstacle enemy = (CharObstacle)co.enemyVec.elementAt(i);
			if (!isFightable(co, enemy) || !CharObstacle.isVisible(enemy, co))
				continue;
			int iDistance = distance(co, enemy);
			if (iDistance < iBest) {
				iBest = iDistance;
				target = enemy;
			}
		}
		if (target != null)
			co.setAttackingObst(target);
		return target;
	}

	/**
	 * Blocks between the footprints of a and b (1 when they touch), the larger of the two axes.
	 */
	static int distance(CharObstacle a, CharObstacle b) {
		Obstacle oa = a.getObstacle();
		Obstacle ob = b.getObstacle();
		int iGapX = gap(oa.getThX() - oa.getThWidth() / 2, oa.getThWidth(), ob.getThX() - ob.getThWidth() / 2, ob.getThWidth());
		int iGapY = gap(oa.getThY() - oa.getThHeight() / 2, oa.getThHeight(), ob.getThY() - ob.getThHeight() / 2, ob.getThHeight());
		return Math.max(1, Math.max(iGapX, iGapY));
	}

	static int gap(int iStart1, int iSize1, int iStart2, int iSize2) {
		if (iStart2 > iStart1 + iSize1 - 1)
			return iStart2 - (iStart1 + iSize1 - 1);
		if (iStart1 > iStart2 + iSize2 - 1)
			return iStart1 - (iStart2 + iSize2 - 1);
		return 0;
	}

	/**
	 * True when target is on a's elevation within the reach of a weapon or hand of a
	 * (EquipmentMod.checkReach; a touching target is 1 away).
	 */
	static boolean inReach(CharObstacle a, CharObstacle target) {
		if (a.getObstacle().getElevation() != target.getObstacle().getElevation())
			return false;
		boolean[] reach = a.equipMod.checkReach(distance(a, target));
		return reach[0] || reach[1];
	}

	/**
	 * One blow of a at t by the combat rules: the hit chance grows with a's dexterity and luck
	 * over t's (StatProperties.dexterityDodge, luckyDodge), a's attack with its weapon type over
	 * t's dodge, the styles of both and t's concentration; the damage is a's weapon roll plus its
	 * damage bonus and strength (strengthDamage), scaled by a's intensity, less t's armour for the
	 * weapon type that a's strength, vitality and luck do not get through (exceptionalContact).
	 * t.beenAttacked takes it; both are told. Gives true when t died of it (deathReset has run).
	 */
	boolean meleeHit(CharObstacle a, CharObstacle t) {
		Object[] weapons = a.getWeapon();
		int[] weapon = (int[])weapons[0];
		if (weapon[0] == ABWeapon.WEAPONNONE)
			weapon = (int[])weapons[1];
		int[] armor = t.getArmor();
		int iAttack;
		int iDamageBonus;
		int iArmor;
		if (weapon[0] == ABWeapon.WEAPONPIERCE) {
			iAttack = a.statMod.currWeaponPierceAttack;
			iDamageBonus = a.statMod.currWeaponPierceDamage;
			iArmor = armor[0] + t.statMod.currArmorPierce;
		} else if (weapon[0] == ABWeapon.WEAPONSLASH) {
			iAttack = a.statMod.currWeaponSlashAttack;
			iDamageBonus = a.statMod.currWeaponSlashDamage;
			iArmor = armor[1] + t.statMod.currArmorSlash;
		} else if (weapon[0] == ABWeapon.WEAPONBASH) {
			iAttack = a.statMod.currWeaponBashAttack;
			iDamageBonus = a.statMod.currWeaponBashDamage;
			iArmor = armor[2] + t.statMod.currArmorBash;
		} else {
			iAttack = a.raceMod.handAttack.intValue();
			iDamageBonus = 0;
			iArmor = armor[2] + t.statMod.currArmorBash;
		}
		int iChance = 50 + 5 * (StatProperties.dexterityDodge(t.statMod.dexterityNow, a.statMod.dexterityNow)
			+ StatProperties.luckyDodge(t.statMod.luckNow, a.statMod.luckNow))
			+ 2 * (iAttack - armor[3] - t.statMod.currArmorDodge) + 10 * (a.combatStyle.intValue() + t.combatStyle.intValue());
		if (t.skillLoaded || t.spellLoaded)
			iChance += CharObstacle.CONCENTRATIONDODGEPENALTY;
		iChance = Math.max(5, Math.min(95, iChance));
		a.lastAttackTime = System.currentTimeMillis();
		if (Math.random() * 100 >= iChance) {
			attackMessage(a, t, "miss", "");
			return false;
		}
		int iDamage = weapon[1] + (int)Math.rint(Math.random() * (weapon[2] - weapon[1])) + iDamageBonus;
		iDamage += StatProperties.strengthDamage(a.statMod.strengthNow, iDamage);
		iDamage = iDamage * (4 + a.combatIntensity.intValue()) / 4;
		iDamage -= iArmor - StatProperties.exceptionalContact(a.statMod, iArmor);
		if (iDamage < 0)
			iDamage = 0;
		int iBefore = t.statMod.healthNow;
		boolean blnKilled = t.beenAttacked(iDamage, a, true);
		if (t.statMod.healthNow < iBefore || iDamage == 0)
			attackMessage(a, t, "physical", new Integer(iDamage));
		if (blnKilled) {
			attackMessage(a, t, "slain", "");
			deathReset(t);
		}
		return blnKilled;
	}

	/**
	 * A creature below a fifth of its health that can move turns to flee from target (the
	 * personality then ignores new foes, ABPersonality.recognize) and steps away from it; at half
	 * its health it stops fleeing. True while it flees.
	 */
	boolean retreat(CreatureObstacle cre, CharObstacle target) {
		int[] wander = cre.getWander();
		boolean blnCanMove = false;
		for (int i = 0; i < 4; i++)
			blnCanMove = blnCanMove || wander[i] != 0;
		if (!cre.getIsRetreating() && blnCanMove && cre.statMod.healthNow * 5 < cre.statMod.healthMax.intValue()) {
			cre.setIsRetreating(true);
			cre.setRetreatPath(new Vector());
		} else if (cre.getIsRetreating() && cre.statMod.healthNow * 2 >= cre.statMod.healthMax.intValue())
			cre.setIsRetreating(false);
		if (!cre.getIsRetreating())
			return false;
		Obstacle o = cre.getObstacle();
		Obstacle ot = target.getObstacle();
		int iX = o.getThX() + Integer.signum(o.getThX() - ot.getThX());
		int iY = o.getThY() + Integer.signum(o.getThY() - ot.getThY());
		if (creatureStep(cre, iX, iY))
			cre.getRetreatPath().addElement(cre.getCurrentBlockKey());
		return true;
	}

	/**
	 * Now and then (by its percentage) a fighting creature starts one of its behaviours: the
	 * skill or spell is loaded with the target "enemy" + the target's name and the behaviour's
	 * target type, and is used when its concentration ends (the tick loop). True when one was
	 * started.
	 */
	boolean useBehavior(CreatureObstacle cre, CharObstacle target) {
		Vector vecBehaviors = cre.attackMod.behaviorVec;
		for (int i = 0; i < vecBehaviors.size(); i++) {
			BehaviorMod bm = (BehaviorMod)vecBehaviors.elementAt(i);
			if (Math.random() >= bm.getPercentage())
				continue;
			if (bm.isSkill()) {
				SkillMod skill = (SkillMod)bm.getSkill().clone();
				skill.setCost(SkillMod.calculateSkillCost(cre, skill));
				if (cre.statMod.staminaNow < skill.getCost())
					continue;
				skill.setTarget("enemy" + target.userName);
				skill.setTargetType(bm.getTargetType());
				cre.loadedSkill = skill;
				cre.concentrationTime = SkillMod.calculateConcentrationTime(cre, skill);
				cre.skillLoaded = true;
			} else {
				SpellMod spell = (SpellMod)bm.getSpell().clone();
				spell.setCost(SpellMod.calculateSpellCost(cre, spell));
				if (cre.statMod.magicNow < spell.getCost())
					continue;
				spell.setTarget("enemy" + target.userName);
				spell.setTargetType(bm.getTargetType());
				cre.loadedSpell = spell;
				cre.concentrationTime = SpellMod.calculateConcentrationTime(cre, spell);
				cre.spellLoaded = true;
			}
			return true;
		}
		return false;
	}

	/**
	 * A creature out of battle: it notices the characters it sees (its personality may make them
	 * its enemies and take it into battle), a made creature goes where its master ordered it or
	 * follows its master, and the others now and then take a step within their wander range.
	 */
	void creatureRound(CreatureObstacle cre) {
		synchronized(TServeReceive.syncAll) {
			if (cre.currentBlock == null || cre.isInanimate() || vecBattle.contains(cre) || cre.skillLoaded || cre.spellLoaded)
				return;
			CharObstacle[] array = findCharsVisibleTo(cre);
			for (int i = 0; i < array.length; i++)
				cre.notifyCreature(array[i]);
			if (vecBattle.contains(cre))
				return;
			Obstacle o = cre.getObstacle();
			int[] order = (int[])hashOrderMove.get(cre);
			if (order != null) {
				if ((order[0] == o.getThX() && order[1] == o.getThY()) || !stepTowards(cre, order[0], order[1]))
					hashOrderMove.remove(cre);
				return;
			}
			if (cre.groupMaster != null) {
				if (isFightable(cre, cre.groupMaster) && distance(cre, cre.groupMaster) > 2)
					stepTowards(cre, cre.groupMaster.getObstacle().getThX(), cre.groupMaster.getObstacle().getThY());
				return;
			}
			if (Math.random() >= 0.25)
				return;
			int iX = o.getThX() + (int)(Math.random() * 3) - 1;
			int iY = o.getThY() + (int)(Math.random() * 3) - 1;
			int[] wander = cre.getWander();
			int[] origin = cre.getOrigin();
			if ((wander[0] != -1 && iX < origin[0] - wander[0]) || (wander[1] != -1 && iX > origin[0] + wander[1])
				|| (wander[2] != -1 && iY < origin[1] - wander[2]) || (wander[3] != -1 && iY > origin[1] + wander[3]))
				return;
			creatureStep(cre, iX, iY);
		}
	}

	/**
	 * A step of cre towards (x, y): straight, else along one axis. False when no step was made.
	 */
	boolean stepTowards(CreatureObstacle cre, int x, int y) {
		Obstacle o = cre.getObstacle();
		int iDX = Integer.signum(x - o.getThX());
		int iDY = Integer.signum(y - o.getThY());
		return creatureStep(cre, o.getThX() + iDX, o.getThY() + iDY)
			|| (iDX != 0 && creatureStep(cre, o.getThX() + iDX, o.getThY()))
			|| (iDY != 0 && creatureStep(cre, o.getThX(), o.getThY() + iDY));
	}

	/**
	 * Moves cre centred on (x, y) with the shared mover (which keeps creatures off transporters
	 * and arenas). True when it moved.
	 */
	boolean creatureStep(CreatureObstacle cre, int x, int y) {
		Obstacle o = cre.getObstacle();
		if (cre.currentBlock == null || (x == o.getThX() && y == o.getThY()))
			return false;
		return requestMove(cre, x, y, o.getElevation(), false).equals("OK Moved");
	}

	/**
	 * Counts the dead template creatures down one round; one whose time has come is spawned again
	 * from its template at its place.
	 */
	void respawnRound() {
		synchronized(TServeReceive.syncAll) {
			Vector vecDead = new Vector(hashRespawnRounds.keySet());
			for (int i = 0; i < vecDead.size(); i++) {
				CreatureObstacle cre = (CreatureObstacle)vecDead.elementAt(i);
				int iRounds = ((Integer)hashRespawnRounds.get(cre)).intValue() - 1;
				if (iRounds > 0) {
					hashRespawnRounds.put(cre, new Integer(iRounds));
					continue;
				}
				hashRespawnRounds.remove(cre);
				Object[] from = (Object[])hashCreatureTemplates.remove(cre);
				AreaBlockGroup group = (AreaBlockGroup)mapHash.get(cre.getCurrentBlockGroup());
				if (group == null)
					continue;
				group.deadCreaturesHash.remove(cre.userName);
				spawnCreature(group, (AreaBlockKey)from[0], (CreatureObstacle)from[1]);
			}
		}
	}

	/**
	 * A dead creature's items (unequipped and equipped) stay on block b, kept for its slayer for a
	 * while (ItemMod.setLastSlayer); those looting the block see them.
	 */
	void dropLoot(CreatureObstacle cre, AreaBlock b) {
		Vector vecItems = new Vector(cre.getUnequipped());
		vecItems.addAll(cre.getEquipped());
		for (int i = 0; i < vecItems.size(); i++) {
			ItemMod item = (ItemMod)vecItems.elementAt(i);
			item.setLastSlayer(cre.lastSlayer);
			item.setLastSlayerTime(System.currentTimeMillis());
			addItemToBlock(b, item);
		}
	}

	/**
	 * The texts of an attackMessage: {to the attacker, to the target, to a target of a source
	 * that is no character}. kind "physical" + Integer damage, "miss", "slain", "affect" +
	 * Integer affect id or Object[] {id, amount | "golem" | "food", amount | "weapon"/"armor",
	 * item}, "affectend" + Integer id, "invincible", "arena enter", "arena leave", "Set Trap" and
	 * "Force Field" + int[] {x, y, d}.
	 */
	static String[] attackTexts(String source, String target, String kind, Object info) {
		String strFrom = source.length() > 0 ? source + ": " : "";
		if (kind.equals("physical")) {
			int iDamage = ((Integer)info).intValue();
			if (iDamage == 0)
				return new String[] {"Your blow glances off " + target + ".", source + "'s blow glances off you.", strFrom + "it glances off you."};
			return new String[] {"You hit " + target + " for " + iDamage + ".", source + " hits you for " + iDamage + ".", strFrom + "you take " + iDamage + "."};
		}
		if (kind.equals("miss"))
			return new String[] {"You miss " + target + ".", source + " misses you.", strFrom + "it misses you."};
		if (kind.equals("slain"))
			return new String[] {"You have slain " + target + ".", source + " has slain you.", strFrom + "you are slain."};
		if (kind.equals("affect")) {
			String strAffect = affectText(info);
			return new String[] {"You use " + strAffect + " on " + target + ".", source + " uses " + strAffect + " on you.", strFrom + strAffect + "."};
		}
		if (kind.equals("affectend")) {
			String strAffect = affectText(info);
			return new String[] {"Your " + strAffect + " on " + target + " ends.", source + "'s " + strAffect + " on you ends.", strFrom + strAffect + " ends."};
		}
		if (kind.equals("invincible"))
			return new String[] {target + " is invincible.", "You are invincible to " + source + ".", strFrom + "you are invincible."};
		if (kind.equals("arena enter"))
			return new String[] {"You enter the arena.", "You enter the arena.", "You enter the arena."};
		if (kind.equals("arena leave"))
			return new String[] {"You leave the arena.", "You leave the arena.", "You leave the arena."};
		if (kind.equals("Set Trap") || kind.equals("Force Field")) {
			int[] xyd = (int[])info;
			String strText = (kind.equals("Set Trap") ? "A trap" : "A force field") + " now stands at " + xyd[0] + ", " + xyd[1] + ".";
			return new String[] {strText, strText, strText};
		}
		return new String[] {kind + ": " + info, kind + ": " + info, strFrom + kind};
	}

	/**
	 * An affect payload of attackMessage as text: the affect's name, with the amount, the made
	 * golem, the food or the conjured item.
	 */
	static String affectText(Object info) {
		Object[] array = info instanceof Object[] ? (Object[])info : new Object[] {info};
		String strText;
		try {
			strText = CharAffect.getAffectStr(((Integer)array[0]).intValue());
		} catch (Exception e) {
			strText = "an affect";
		}
		if (array.length > 1 && array[1] instanceof Integer)
			strText = strText + " (" + array[1] + ")";
		else if (array.length > 2 && array[2] instanceof ItemMod)
			strText = strText + " (" + ((ItemMod)array[2]).getItemName() + ")";
		else if (array.length > 2)
			strText = strText + " (" + array[1] + " " + array[2] + ")";
		else if (array.length > 1)
			strText = strText + " (" + array[1] + ")";
		return strText;
	}

	/**
	 * Why co may not attack target now, or null: target must be another living character that co
	 * sees, neither may stand where no combat is allowed, a creature must not be invincible, and
	 * a player only where the server allows fights between players (unless the two duel each
	 * other) and when it is not pvp protected.
	 */
	String refuseAttack(CharObstacle co, CharObstacle target) {
		if (!isFightable(co, target))
			return "There is no one there to attack.";
		if (target == co)
			return "You can't attack yourself.";
		if (!CharObstacle.isVisible(target, co))
			return "You can't see anyone there.";
		if (co.currentBlock.hasOption(AreaBlock.NOCOMBAT) || target.currentBlock.hasOption(AreaBlock.NOCOMBAT))
			return "No fighting is allowed here.";
		if (target instanceof CreatureObstacle) {
			if (((CreatureObstacle)target).isInvincible())
				return target.raceMod.nameS + " can't be harmed.";
			return null;
		}
		if (co instanceof CreatureObstacle)
			return null;
		if (co.getDuelingCharacter().equals(target.raceMod.nameS) && target.getDuelingCharacter().equals(co.raceMod.nameS))
			return null;
		if (blnIsNonPvpServer)
			return "This is a non-PvP server: players can't attack each other.";
		if (target.isPvpProtected())
			return target.raceMod.nameS + " is pvp protected.";
		return null;
	}

	/**
	 * co (a player, or a made creature ordered by its master) starts a melee attack on target:
	 * both become enemies, co joins vecBattle, a creature target is aggravated and a player
	 * target is told (its shop, loot and talk dialogs close). Gives the refusal, or null.
	 */
	String startAttack(CharObstacle co, CharObstacle target) {
		synchronized(TServeReceive.syncAll) {
			String strRefusal = refuseAttack(co, target);
			if (strRefusal != null)
				return strRefusal;
			co.setAttackingObst(target);
			if (!co.enemyVec.contains(target))
				co.enemyVec.addElement(target);
			if (co instanceof CreatureObstacle)
				((CreatureObstacle)co).combatModeOn = true;
			if (!vecBattle.contains(co))
				vecBattle.addElement(co);
			if (target instanceof CreatureObstacle)
				((CreatureObstacle)target).aggravatedBy(co);
			else {
				if (!target.enemyVec.contains(co))
					target.enemyVec.addElement(co);
				target.isShopping = false;
				target.isLooting = false;
				target.isTalking = false;
				target.thRemote.beenAttacked(target.idStr, co.getObstacle().getObstID());
				target.thRemote.sendMessage(target.idStr, co.raceMod.nameS + " attacks you!");
			}
			return null;
		}
	}

	/**
	 * The character whose footprint covers block (x, y, d) of co's area, or null.
	 */
	CharObstacle occupantAt(CharObstacle co, int x, int y, int d) {
		AreaBlock b = co.currentBlock;
		if (b == null)
			return null;
		AreaBlock ab = b.getGroup().getAdjacentBlockFromPath(b, x, y, d);
		if (ab == null || ab.getCurrChar().length() == 0)
			return null;
		return ab.getCurrCharObst();
	}

	/**
	 * The made creature of co (its groupVec) whose id is id, or null.
	 */
	CreatureObstacle findMadeCreature(CharObstacle co, String id) {
		for (int i = 0; i < co.groupVec.size(); i++) {
			CharObstacle made = (CharObstacle)co.groupVec.elementAt(i);
			if (made instanceof CreatureObstacle && made.userName.equals(id))
				return (CreatureObstacle)made;
		}
		return null;
	}

	/**
	 * Flat id/name pairs of the characters in vec.
	 */
	static String[] idNamePairs(Vector vec) {
		String[] array = new String[vec.size() * 2];
		for (int i = 0; i < vec.size(); i++) {
			CharObstacle other = (CharObstacle)vec.elementAt(i);
			array[2 * i] = other.userName;
			array[2 * i + 1] = other.raceMod.nameS;
		}
		return array;
	}

	/**
	 * Combat Technique: style "Defensive"/"Moderate"/"Offensive" and intensity
	 * "Passive"/"Moderate"/"Aggressive" (the hit chance and damage of meleeHit).
	 */
	public void configureCombat(String strID, CharObstacle co, String strStyle, String strIntensity) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				String[] styles = {"Defensive", "Moderate", "Offensive"};
				String[] intensities = {"Passive", "Moderate", "Aggressive"};
				int iStyle = java.util.Arrays.asList(styles).indexOf(strStyle);
				int iIntensity = java.util.Arrays.asList(intensities).indexOf(strIntensity);
				if (iStyle == -1 || iIntensity == -1)
					return;
				co.combatStyle = new Integer(iStyle - 1);
				co.combatIntensity = new Integer(iIntensity - 1);
				co.thRemote.sendMessage(co.idStr, "You fight " + strStyle.toLowerCase() + " and " + strIntensity.toLowerCase() + " now.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The client's target for the loaded skill or spell: type "single", "proximity", "ray", "cone"
	 * or "area" at (x, y, d). Sets the target, starts the concentration (used at its end,
	 * tickConcentration) and closes the client's target dialog. False, and the client asks again,
	 * when nothing waits for a target, a one-target affect gets another type, the place is
	 * outside the area or on another elevation, or a single target has nobody on it (other than
	 * for transport, trap and force field, which go on a block).
	 */
	public Boolean targetNow(String strID, CharObstacle co, Integer x, Integer y, Integer d, String strType) {
		if (!checkSession(strID, co))
			return Boolean.FALSE;
		try {
			synchronized(TServeReceive.syncAll) {
				if (co.skillLoaded || co.spellLoaded || (co.loadedSkill == null && co.loadedSpell == null) || co.currentBlock == null)
					return Boolean.FALSE;
				CharAffect ca = co.loadedSkill != null ? co.loadedSkill.cAff : co.loadedSpell.cAff;
				String strTarget = strType;
				if (CharAffect.isSingleTargetAffect(ca.getID()) && !strType.equals("single"))
					return Boolean.FALSE;
				if (!strType.equals("proximity")) {
					if (!(strType.equals("single") || strType.equals("ray") || strType.equals("cone") || strType.equals("area")))
						return Boolean.FALSE;
					AreaBlock ab = co.currentBlock.getGroup().getAdjacentBlockFromPath(co.currentBlock, x.intValue(), y.intValue(), d.intValue());
					if (ab == null || d.intValue() != co.getObstacle().getElevation())
						return Boolean.FALSE;
					if (strType.equals("single") && ab.getCurrCharObst() == null && ca.getID() != CharAffect.TRANSPORTAFFECT
						&& ca.getID() != CharAffect.TRAPAFFECT && ca.getID() != CharAffect.FORCEFIELDAFFECT)
						return Boolean.FALSE;
					strTarget = strType + x + "`" + y + "`" + d;
				}
				if (co.loadedSkill != null) {
					co.loadedSkill.setTarget(strTarget);
					co.concentrationTime = SkillMod.calculateConcentrationTime(co, co.loadedSkill);
					co.skillLoaded = true;
				} else {
					co.loadedSpell.setTarget(strTarget);
					co.concentrationTime = SpellMod.calculateConcentrationTime(co, co.loadedSpell);
					co.spellLoaded = true;
				}
			}
			co.thRemote.requestTargetEnd(co.idStr);
			return Boolean.TRUE;
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	/**
	 * Drops the loaded skill or spell, waiting for a target or concentrated on, and closes a
	 * player's target dialog. Paralysis calls it for creatures too, which have no session.
	 */
	public void abortOperation(String strID, CharObstacle co) {
		if (!(co instanceof CreatureObstacle) && !checkSession(strID, co))
			return;
		try {
			boolean blnLoaded;
			synchronized(TServeReceive.syncAll) {
				blnLoaded = co.loadedSkill != null || co.loadedSpell != null;
				co.loadedSkill = null;
				co.loadedSpell = null;
				co.loadedAffectItem = null;
				co.skillLoaded = false;
				co.spellLoaded = false;
				co.concentrationTime = 0;
			}
			if (blnLoaded && !(co instanceof CreatureObstacle) && co.thRemote != null)
				co.thRemote.requestTargetEnd(co.idStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order Creature: co's made creature strCreatureID attacks the character strTargetID (ids as the client has them),
	 * when co itself may attack it.
	 */
	public void orderAttack(String strID, CharObstacle co, String strCreatureID, String strTargetID) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CreatureObstacle made = findMadeCreature(co, strCreatureID);
				if (made == null || co.currentBlock == null)
					return;
				CharObstacle target = (CharObstacle)co.currentBlock.getGroup().aliveCreaturesHash.get(strTargetID);
				String strRefusal = target == co ? "It won't attack its master." : refuseAttack(co, target);
				if (strRefusal == null)
					strRefusal = startAttack(made, target);
				if (strRefusal != null)
					co.thRemote.sendMessage(co.idStr, strRefusal);
				else {
					hashOrderMove.remove(made);
					co.thRemote.sendMessage(co.idStr, made.raceMod.nameS + " attacks " + target.raceMod.nameS + ".");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order Creature: co's made creature strCreatureID stops attacking strEnemyID (and they are no longer enemies).
	 */
	public void orderStopAttack(String strID, CharObstacle co, String strCreatureID, String strEnemyID) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CreatureObstacle made = findMadeCreature(co, strCreatureID);
				if (made == null)
					return;
				for (int i = made.enemyVec.size() - 1; i >= 0; i--) {
					CharObstacle enemy = (CharObstacle)made.enemyVec.elementAt(i);
					if (!enemy.userName.equals(strEnemyID))
						continue;
					made.obstacleLeft(enemy);
					if (made.attackingObst == enemy)
						made.setAttackingObst(null);
					co.thRemote.sendMessage(co.idStr, made.raceMod.nameS + " stops attacking " + enemy.raceMod.nameS + ".");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order Creature: co's made creature strCreatureID walks to (x, y, d) of its area, a step a battle
	 * round, instead of following co.
	 */
	public void orderMove(String strID, CharObstacle co, String strCreatureID, Integer x, Integer y, Integer d) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CreatureObstacle made = findMadeCreature(co, strCreatureID);
				if (made == null)
					return;
				hashOrderMove.put(made, new int[] {x.intValue(), y.intValue(), d.intValue()});
				co.thRemote.sendMessage(co.idStr, made.raceMod.nameS + " walks to " + x + ", " + y + ".");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The creatures co made or conjured (its groupVec) as id/name pairs.
	 */
	public String[] getOrderCreatures(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			return idNamePairs(co.groupVec);
		}
	}

	/**
	 * The enemies of co's made creature strCreatureID as id/name pairs.
	 */
	public String[] getUnderAttack(String strID, CharObstacle co, String strCreatureID) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			CreatureObstacle made = findMadeCreature(co, strCreatureID);
			if (made == null)
				return new String[0];
			return idNamePairs(made.enemyVec);
		}
	}

	/**
	 * Attack key with a direction (AreaBlock.DIRECTION_*): attacks the first character found just
	 * outside co's footprint on that side.
	 */
	public void attackNow(String strID, CharObstacle co, Integer direction) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (co.currentBlock == null)
					return;
				int[] dxs = {0, 1, 1, 1, 0, -1, -1, -1};
				int[] dys = {-1, -1, 0, 1, 1, 1, 0, -1};
				// The client sends -1 when it knows no facing direction.
				boolean blnFacing = direction.intValue() >= 0 && direction.intValue() < dxs.length;
				int iDX = blnFacing ? dxs[direction.intValue()] : 0;
				int iDY = blnFacing ? dys[direction.intValue()] : 0;
				Obstacle o = co.getObstacle();
				int iLeft = o.getThX() - o.getThWidth() / 2;
				int iRight = iLeft + o.getThWidth() - 1;
				int iTop = o.getThY() - o.getThHeight() / 2;
				int iBottom = iTop + o.getThHeight() - 1;
				CharObstacle target = null;
				for (int x = iLeft - 1; x <= iRight + 1 && target == null && blnFacing; x++) {
					for (int y = iTop - 1; y <= iBottom + 1 && target == null; y++) {
						boolean blnX = iDX == 0 ? x >= iLeft && x <= iRight : x == (iDX > 0 ? iRight + 1 : iLeft - 1);
						boolean blnY = iDY == 0 ? y >= iTop && y <= iBottom : y == (iDY > 0 ? iBottom + 1 : iTop - 1);
						if (blnX && blnY)
							target = occupantAt(co, x, y, o.getElevation());
					}
				}
				String strRefusal = startAttack(co, target);
				if (strRefusal != null)
					co.thRemote.sendMessage(co.idStr, strRefusal);
				else
					co.thRemote.sendMessage(co.idStr, "You attack " + target.raceMod.nameS + ".");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attack on the selected block (x, y, d): attacks the character standing there.
	 */
	public void attackNow(String strID, CharObstacle co, Integer x, Integer y, Integer d) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle target = occupantAt(co, x.intValue(), y.intValue(), d.intValue());
				String strRefusal = startAttack(co, target);
				if (strRefusal != null)
					co.thRemote.sendMessage(co.idStr, strRefusal);
				else
					co.thRemote.sendMessage(co.idStr, "You attack " + target.raceMod.nameS + ".");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Yield (DEATH!): the player gives up and dies, and wakes up again as after any death.
	 */
	public void yieldNow(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (co.currentBlock == null)
					return;
				co.thRemote.sendMessage(co.idStr, "You yield.");
				co.lastSlayer = co.userName;
				deathReset(co);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// affect items

	/**
	 * co's items that cast a skill or a spell and have charges left, the unequipped ones first;
	 * Set Affect Item picks by this order.
	 */
	static Vector affectItems(CharObstacle co) {
		Vector vec = new Vector();
		Vector[] vecItems = {co.getUnequipped(), co.getEquipped()};
		for (int j = 0; j < vecItems.length; j++) {
			for (int i = 0; i < vecItems[j].size(); i++) {
				ItemMod item = (ItemMod)vecItems[j].elementAt(i);
				if (item.getAffect() != ItemMod.AFFECTNONE && item.getAffectCharges() > 0)
					vec.addElement(item);
			}
		}
		return vec;
	}

	public String[] getAffectItems(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			return itemNames(affectItems(co));
		}
	}

	public void setAffectItem(String strID, CharObstacle co, Integer idx) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			Vector vec = affectItems(co);
			if (idx.intValue() >= 0 && idx.intValue() < vec.size())
				co.affectItem = (ItemMod)vec.elementAt(idx.intValue());
		}
	}

	/**
	 * Use Affect Item: the affect item's skill or spell is used as useSkill and useSpell do, at no
	 * cost but one charge, taken when it is used on its target (useLoaded; the client asks for a
	 * target). Gives the item's name and the charges left, or "" when it has none left.
	 */
	public String useAffectItem(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return "";
		try {
			String strRefusal;
			CharAffect ca;
			String name;
			boolean blnSkill;
			String strLabel;
			synchronized(TServeReceive.syncAll) {
				ItemMod item = co.affectItem;
				if (item == null || !affectItems(co).contains(item)) {
					co.affectItem = null;
					return "";
				}
				blnSkill = item.getAffect() == ItemMod.AFFECTSKILL;
				if (blnSkill) {
					SkillMod skill = (SkillMod)item.getAffectSkill().clone();
					skill.setCost(0);
					name = skill.skillName;
					ca = skill.cAff;
					strRefusal = refuseToLoad(co, name, true, skill);
					if (strRefusal == null) {
						co.loadedSkill = skill;
						co.loadedSpell = null;
						co.loadedAffectItem = item;
					}
				} else {
					SpellMod spell = (SpellMod)item.getAffectSpell().clone();
					spell.setCost(0);
					name = spell.spellName;
					ca = spell.cAff;
					strRefusal = refuseToLoad(co, name, true, spell);
					if (strRefusal == null && co.currentBlock.hasOption(AreaBlock.NOMAGIC))
						strRefusal = "Magic does not work here.";
					if (strRefusal == null) {
						co.loadedSpell = spell;
						co.loadedSkill = null;
						co.loadedAffectItem = item;
					}
				}
				strLabel = item.getItemName() + ": " + item.getAffectCharges();
			}
			askForTarget(co, strRefusal, ca, new Boolean(blnSkill), name);
			return strLabel;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The 's' key: co stops attacking (its enemies may still attack it).
	 */
	public void stopAttackNow(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (co.attackingObst == null)
					return;
				co.setAttackingObst(null);
				co.thRemote.sendMessage(co.idStr, "You stop attacking.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ctrl and right click on (x, y, d): where a character attacking the one standing there
	 * stands ({x, y, d}), or {-1, -1, -1} when no one attacks it.
	 */
	public int[] attackAttacker(String strID, CharObstacle co, Integer x, Integer y, Integer d) {
		int[] none = {-1, -1, -1};
		if (!checkSession(strID, co))
			return none;
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle target = occupantAt(co, x.intValue(), y.intValue(), d.intValue());
				if (target == null)
					return none;
				Vector vec = new Vector(target.vecCharsAttackingMe);
				vec.addAll(target.enemyVec);
				for (int i = 0; i < vec.size(); i++) {
					CharObstacle attacker = (CharObstacle)vec.elementAt(i);
					if (!isFightable(target, attacker))
						continue;
					Obstacle o = attacker.getObstacle();
					return new int[] {o.getThX(), o.getThY(), o.getElevation()};
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return none;
	}

	/**
	 * Divert Experience Points: the shares of co's future experience that become coins (coinShare) and
	 * rank (rankShare) instead (CharObstacle.checkLevelExp).
	 */
	public void divertExperience(String strID, CharObstacle co, Double coinShare, Double rankShare) {
		if (!checkSession(strID, co))
			return;
		try {
			double dblCoins = coinShare.doubleValue();
			double dblRank = rankShare.doubleValue();
			if (dblCoins < 0 || dblRank < 0 || dblCoins + dblRank > 1) {
				co.thRemote.sendMessage(co.idStr, "The shares must be 0 or more and add up to 1 at most.");
				return;
			}
			co.setDivertExpToCoins(dblCoins);
			co.setDivertExpToRank(dblRank);
			co.thRemote.sendMessage(co.idStr, "From now on " + Math.round(dblCoins * 100) + "% of your experience becomes coins and "
				+ Math.round(dblRank * 100) + "% rank.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Affected By's Remove Affect: ends the affect whose line ("name : level : duration",
	 * CharAffect.getAffectedBy) is strLine as if it wore off now (its last run undoes what it did) and
	 * sends the new list. Only the affects that need no combat (the friendly ones) can be removed.
	 */
	public void removeAffect(String strID, CharObstacle co, String strLine) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				String[] lines = CharAffect.getAffectedBy(co.affectVec);
				for (int i = 0; i < lines.length; i++) {
					if (!lines[i].equals(strLine))
						continue;
					CharAffect ca = (CharAffect)co.affectVec.elementAt(i);
					if (!CharAffect.isNoCombatAffect(ca)) {
						co.thRemote.sendMessage(co.idStr, "You can't remove " + ca.affectStr() + ".");
						return;
					}
					ca.setAffectDuration(0);
					CharAffect.doAffectChar(this, ca, co, new BooleanWrapper(false));
					co.affectVec.removeElement(ca);
					co.thRemote.setAffectedBy(co.idStr, CharAffect.getAffectedBy(co.affectVec));
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// items

	// inventory, loot, giving items, NPC shops and talking to creatures

	/**
	 * Sends a player its rank, quest points, wealth, level and experience line.
	 */
	void sendWealthNLevel(CharObstacle co) {
		co.thRemote.setWealthNLevel(co.idStr, QuestMod.RANKTITLE[co.currentRank.intValue()], String.valueOf(co.questPoints),
			String.valueOf(co.rankPoints), String.valueOf(co.rankPointsTN), String.valueOf(co.charWealthI),
			String.valueOf(co.classMod.levelI), String.valueOf(co.classMod.experienceI), String.valueOf(co.classMod.experienceTN));
	}

	/**
	 * Lays item on block b under a new content id and shows it to those looting the block.
	 */
	void addItemToBlock(AreaBlock b, ItemMod item) {
		synchronized(TServeReceive.syncAll) {
			Long id = b.uniqueContentID;
			b.uniqueContentID = new Long(id.longValue() + 1);
			b.blockContents.addElement(item);
			b.blockContentsIDs.addElement(id);
			b.vecCleanupItem.addElement(item);
			b.hasContents = new Boolean(true);
			for (int i = 0; i < b.viewingContents.size(); i++) {
				CharObstacle v = (CharObstacle)b.viewingContents.elementAt(i);
				if (v.thRemote != null)
					v.thRemote.addLootItem(v.idStr, item, id);
			}
		}
	}

	/**
	 * The creature of co's area whose id (its userName, the id its client was given) is id, or
	 * null.
	 */
	CreatureObstacle findCreature(CharObstacle co, String id) {
		synchronized(TServeReceive.syncAll) {
			if (co.currentBlock == null || id == null)
				return null;
			Object obj = co.currentBlock.getGroup().aliveCreaturesHash.get(id);
			if (obj instanceof CreatureObstacle)
				return (CreatureObstacle)obj;
			return null;
		}
	}

	/**
	 * The shop co is looking at (opened by doAction), or null.
	 */
	CreatureObstacle findShop(CharObstacle co, String shopID) {
		CreatureObstacle shop = findCreature(co, shopID);
		if (!co.isShopping || shop == null || !shop.viewingShop.contains(co))
			return null;
		return shop;
	}

	/**
	 * Takes unequipped item index from co and lays it on co's block; false when nothing was dropped.
	 */
	boolean drop2Item(String strID, CharObstacle co, Integer index) {
		if (!checkSession(strID, co))
			return false;
		try {
			synchronized(TServeReceive.syncAll) {
				AreaBlock b = co.currentBlock;
				if (b == null)
					return false;
				int idx = index.intValue();
				ItemMod item = co.drop(idx);
				if (item == null)
					return false;
				co.removeItemFromUnequippedInventoryContainer(idx);
				addItemToBlock(b, item);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Element i of vecItems, or an empty nameless item when there is none (the reply may not be
	 * null).
	 */
	static ItemMod itemAt(Vector vecItems, int i) {
		synchronized(TServeReceive.syncAll) {
			if (i >= 0 && i < vecItems.size())
				return (ItemMod)vecItems.elementAt(i);
			return new ItemMod("", 0, new Vector(), 0, 0, new WeightedAdvantage(), 0, 0, 0);
		}
	}

	/**
	 * Options panel's Give Item: hands unequipped item index to the character standing on block
	 * (x, y, d), a player in sight (who is saved) or a creature waiting for that quest item.
	 */
	public String giveItem(String strID, CharObstacle co, Integer x, Integer y, Integer d, Integer index) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				AreaBlock b = co.currentBlock;
				int idx = index.intValue();
				if (b == null || idx < 0 || idx >= co.unequippedVec.size())
					return "Item not found.";
				AreaBlock to = b.getGroup().getAdjacentBlockFromPath(b, x.intValue(), y.intValue(), d.intValue());
				CharObstacle target = null;
				if (to != null)
					target = to.getCurrCharObst();
				if (target == null || target == co || !CharObstacle.isVisible(target, co))
					return "There is no one there to give it to.";
				ItemMod item = (ItemMod)co.unequippedVec.elementAt(idx);
				String strItem = item.getItemName();
				String strTarget = target.raceMod.nameS;
				if (target instanceof CreatureObstacle) {
					if (!((CreatureObstacle)target).giveItem(co, item))
						return strTarget + " does not want " + strItem + ".";
				} else if (!target.addUnequipped(item)) {
					return strTarget + " cannot carry " + strItem + ".";
				}
				co.drop(idx);
				co.thRemote.removeItem(co.idStr, index);
				co.removeItemFromUnequippedInventoryContainer(idx);
				if (!(target instanceof CreatureObstacle)) {
					target.thRemote.addItem(target.idStr, strItem);
					target.addItemToUnequippedInventoryContainer(item, target.unequippedVec.size() - 1);
					target.thRemote.sendMessage(target.idStr, co.raceMod.nameS + " gives you " + strItem + ".");
					target.save();
				}
				return "You give " + strItem + " to " + strTarget + ".";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Equips unequipped item index and moves its picture to path in the equipped container (at
	 * x, y, or anywhere when x is -1). The client has already moved the list rows.
	 */
	public String[] equip(String strID, CharObstacle co, Integer index, int[] path, Integer x, Integer y) {
		if (!checkSession(strID, co))
			return new String[] {""};
		try {
			synchronized(TServeReceive.syncAll) {
				int idx = index.intValue();
				String strResult = co.equip(idx);
				if (strResult.equals("Success")) {
					Vector vecEquipped = co.getEquipped();
					ItemMod item = (ItemMod)vecEquipped.lastElement();
					co.removeItemFromUnequippedInventoryContainer(idx);
					co.addItemToEquippedInventoryContainer(item, vecEquipped.size() - 1, path, x.intValue(), y.intValue());
				}
				return new String[] {strResult};
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[] {""};
		}
	}

	/**
	 * The mirror image of equip: equipped item index goes back to the unequipped items and its
	 * picture to path in the unequipped container.
	 */
	public String[] unequip(String strID, CharObstacle co, Integer index, int[] path, Integer x, Integer y) {
		if (!checkSession(strID, co))
			return new String[] {""};
		try {
			synchronized(TServeReceive.syncAll) {
				int idx = index.intValue();
				String strResult = co.unequip(idx);
				if (strResult.equals("Success")) {
					Vector vecUnequipped = co.getUnequipped();
					ItemMod item = (ItemMod)vecUnequipped.lastElement();
					co.removeItemFromEquippedInventoryContainer(idx);
					co.addItemToUnequippedInventoryContainer(item, vecUnequipped.size() - 1, path, x.intValue(), y.intValue());
				}
				return new String[] {strResult};
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[] {""};
		}
	}

	/**
	 * drop2, for a client that does not remove the row of its item list itself.
	 */
	public void drop(String strID, CharObstacle co, Integer idx) {
		if (drop2Item(strID, co, idx))
			co.thRemote.removeItem(co.idStr, idx);
	}

	/**
	 * The details of unequipped item index: description, weight, volume and what it casts.
	 */
	public String[] itemDetails(String strID, CharObstacle co, Integer index) {
		if (!checkSession(strID, co))
			return new String[] {"", "", "", ""};
		synchronized(TServeReceive.syncAll) {
			int idx = index.intValue();
			if (idx < 0 || idx >= co.unequippedVec.size())
				return new String[] {"", "", "", ""};
			try {
				return ((ItemMod)co.unequippedVec.elementAt(idx)).getDetails();
			} catch (Exception e) {
				e.printStackTrace();
				return new String[] {"", "", "", ""};
			}
		}
	}

	/**
	 * Take Item of the loot window: moves the item whose content id is id from the looted block with
	 * key abk into co's items and its picture to path in the container. Everyone looting the
	 * block sees it go. A creature's loot stays its slayer's for ItemMod.SLAYER_TIME_LOOT.
	 */
	public String takeItem(String strID, CharObstacle co, AreaBlockKey abk, Long id, int[] path) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				AreaBlock b = null;
				if (co.currentBlock != null)
					b = (AreaBlock)co.currentBlock.getGroup().getGridLocMap().get(abk);
				if (!co.isLooting || b == null || !b.viewingContents.contains(co))
					return "You are not looting there.";
				int i = b.blockContentsIDs.indexOf(id);
				if (i == -1)
					return "The item is gone.";
				ItemMod item = (ItemMod)b.blockContents.elementAt(i);
				if (item.getLastSlayer().length() > 0 && !item.getLastSlayer().equals(co.userName)
					&& System.currentTimeMillis() - item.getLastSlayerTime() < ItemMod.SLAYER_TIME_LOOT)
					return "That belongs to " + item.getLastSlayer() + " for now.";
				if (!co.addUnequipped(item))
					return "You cannot carry " + item.getItemName() + ".";
				b.blockContents.removeElementAt(i);
				b.blockContentsIDs.removeElementAt(i);
				// An item the area holds (not one a player dropped or a slain creature left) comes back.
				if (!b.vecCleanupItem.remove(item) && item.getLastSlayerTime() == 0)
					respawnLater(b, item);
				b.hasContents = new Boolean(b.blockContents.size() > 0);
				for (int j = 0; j < b.viewingContents.size(); j++) {
					CharObstacle v = (CharObstacle)b.viewingContents.elementAt(j);
					if (v.thRemote != null)
						v.thRemote.removeLootItem(v.idStr, id);
				}
				co.thRemote.addItem(co.idStr, item.getItemName());
				co.thRemote.addClientItemL(co.idStr, item.getItemName(), new Integer(item.getItemValue()));
				co.addItemToUnequippedInventoryContainer(item, co.unequippedVec.size() - 1, path);
				return "You take " + item.getItemName() + ".";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Done Looting: co no longer looks at the block with key abk.
	 */
	public void doneLooting(String strID, CharObstacle co, AreaBlockKey abk) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			if (co.currentBlock != null) {
				AreaBlock b = (AreaBlock)co.currentBlock.getGroup().getGridLocMap().get(abk);
				if (b != null)
					b.viewingContents.remove(co);
			}
			if (co.actionBlock != null)
				co.actionBlock.viewingContents.remove(co);
			co.isLooting = false;
			co.actionBlock = null;
		}
	}

	/**
	 * Drop Item of the inventory window (the client has removed the row): the item leaves co and
	 * lies on co's block for anyone to loot.
	 */
	public void drop2(String strID, CharObstacle co, Integer idx) {
		drop2Item(strID, co, idx);
	}

	// making items

	/**
	 * The item of the catalogue (items/, made by ItemBuilder) whose components (its "Set
	 * Components" list of item names) are the names of vecNames in any order, or null.
	 */
	static ItemMod findRecipe(Vector vecNames) throws Exception {
		File[] files = new File("items").listFiles();
		Vector vecSorted = new Vector(vecNames);
		Collections.sort(vecSorted);
		for (int i = 0; files != null && i < files.length; i++) {
			ItemMod item = (ItemMod)loadObject(files[i].getPath());
			Vector vecComponents = new Vector(item.getItemComponents());
			Collections.sort(vecComponents);
			if (vecComponents.size() > 0 && vecComponents.equals(vecSorted))
				return item;
		}
		return null;
	}

	/**
	 * Make Item of the make-item block (doAction's "Make Item"): co's unequipped items indices are
	 * made into the catalogue item whose components they are.
	 */
	public String makeItem(String strID, CharObstacle co, int[] indices) {
		if (!checkSession(strID, co))
			return "Item not made.";
		try {
			synchronized(TServeReceive.syncAll) {
				if (co.makeItemBlock == null)
					return "Item not made.";
				int[] idx = (int[])indices.clone();
				Arrays.sort(idx);
				Vector vecNames = new Vector();
				for (int i = 0; i < idx.length; i++) {
					if (idx[i] < 0 || idx[i] >= co.unequippedVec.size() || (i > 0 && idx[i] == idx[i - 1]))
						return "Item not made.";
					vecNames.addElement(((ItemMod)co.unequippedVec.elementAt(idx[i])).getItemName());
				}
				ItemMod recipe = findRecipe(vecNames);
				if (recipe == null)
					return "Item not made.";
				ItemMod made = (ItemMod)recipe.clone();
				if (!co.addUnequipped(made))
					return "You cannot carry " + made.getItemName() + ".";
				co.thRemote.addItem(co.idStr, made.getItemName());
				co.addItemToUnequippedInventoryContainer(made, co.unequippedVec.size() - 1);
				for (int i = idx.length - 1; i >= 0; i--) {
					co.drop(idx[i]);
					co.removeItemFromUnequippedInventoryContainer(idx[i]);
					co.thRemote.removeItem(co.idStr, new Integer(idx[i]));
				}
				return "You made " + made.getItemName() + ".";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "Item not made.";
		}
	}

	/**
	 * The client's layout of the equipped container, kept as sent.
	 */
	public void inventoryEquippedSave(String strID, CharObstacle co, InventoryContainer ic) {
		if (!checkSession(strID, co) || ic == null)
			return;
		synchronized(TServeReceive.syncAll) {
			co.setInventoryEquippedContainer(ic);
		}
	}

	/**
	 * The client's layout of the unequipped container, kept as sent.
	 */
	public void inventoryUnequippedSave(String strID, CharObstacle co, InventoryContainer ic) {
		if (!checkSession(strID, co) || ic == null)
			return;
		synchronized(TServeReceive.syncAll) {
			co.setInventoryUnequippedContainer(ic);
		}
	}

	public ItemMod inventoryGetUnequipped(String strID, CharObstacle co, Integer idx) {
		if (checkSession(strID, co))
			return itemAt(co.getUnequipped(), idx.intValue());
		return itemAt(new Vector(), 0);
	}

	public ItemMod inventoryGetEquipped(String strID, CharObstacle co, Integer idx) {
		if (checkSession(strID, co))
			return itemAt(co.getEquipped(), idx.intValue());
		return itemAt(new Vector(), 0);
	}

	public Integer getUnequippedVecSize(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new Integer(0);
		return new Integer(co.getUnequipped().size());
	}

	public Integer getEquippedVecSize(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new Integer(0);
		return new Integer(co.getEquipped().size());
	}

	/**
	 * The names of co's unequipped items, in order.
	 */
	public String[] getMyItems(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			return itemNames(co.getUnequipped());
		}
	}


	// economy

	/**
	 * Buy Item of the shop window: co pays the item's value for a copy of the shop's item id.
	 * Every client looking at the shop sees the new quantity (-1 is unlimited).
	 */
	public String attemptBuy(String strID, CharObstacle co, String strShopID, Long id) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				CreatureObstacle shop = findShop(co, strShopID);
				if (shop == null)
					return "You are not at that shop.";
				Object[] entry = null;
				for (int i = 0; i < shop.shopVec.size(); i++) {
					Object[] objShop = (Object[])shop.shopVec.elementAt(i);
					if (id.equals(objShop[2]))
						entry = objShop;
				}
				if (entry == null)
					return "That item is sold out.";
				ItemMod item = (ItemMod)entry[1];
				int iPrice = item.getItemValue();
				if (co.charWealthI.intValue() < iPrice)
					return "You cannot afford " + item.getItemName() + ".";
				ItemMod bought = (ItemMod)item.clone();
				if (!co.addUnequipped(bought))
					return "You cannot carry " + item.getItemName() + ".";
				co.charWealthI = new Integer(co.charWealthI.intValue() - iPrice);
				sendWealthNLevel(co);
				co.thRemote.addItem(co.idStr, bought.getItemName());
				co.addItemToUnequippedInventoryContainer(bought, co.unequippedVec.size() - 1);
				co.thRemote.addClientItem(co.idStr, bought.getItemName(), new Integer(iPrice));
				int iQuantity = ((Integer)entry[0]).intValue();
				if (iQuantity != -1) {
					iQuantity--;
					if (iQuantity == 0)
						shop.shopVec.remove(entry);
					else
						entry[0] = new Integer(iQuantity);
					for (int i = 0; i < shop.viewingShop.size(); i++) {
						CharObstacle v = (CharObstacle)shop.viewingShop.elementAt(i);
						if (iQuantity == 0)
							v.thRemote.removeShopItem(v.idStr, id);
						else
							v.thRemote.updateShopItemQuantity(v.idStr, id, new Integer(iQuantity));
					}
				}
				return "Item purchased.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sell Item of the shop window: unequipped item index goes to the shop, under a new id, for its
	 * value.
	 */
	public String sellNow(String strID, CharObstacle co, String strShopID, Integer index) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				CreatureObstacle shop = findShop(co, strShopID);
				if (shop == null)
					return "You are not at that shop.";
				int idx = index.intValue();
				ItemMod item = co.drop(idx);
				if (item == null)
					return "Item not found.";
				co.removeItemFromUnequippedInventoryContainer(idx);
				int iPrice = item.getItemValue();
				co.charWealthI = new Integer(co.charWealthI.intValue() + iPrice);
				sendWealthNLevel(co);
				co.thRemote.removeClientItem(co.idStr, index, new Integer(iPrice));
				co.thRemote.removeItem(co.idStr, index);
				shop.uniqueItemID = new Long(shop.uniqueItemID.longValue() + 1);
				Long id = shop.uniqueItemID;
				shop.shopVec.addElement(new Object[] {new Integer(1), item, id});
				for (int i = 0; i < shop.viewingShop.size(); i++) {
					CharObstacle v = (CharObstacle)shop.viewingShop.elementAt(i);
					v.thRemote.addShopItem(v.idStr, item, id);
				}
				return "You sell " + item.getItemName() + " for " + iPrice + ".";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Stop Bartering: co leaves the shop window.
	 */
	public void doneBartering(String strID, CharObstacle co, String strShopID) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			co.isShopping = false;
			CreatureObstacle shop = findCreature(co, strShopID);
			if (shop != null)
				shop.viewingShop.remove(co);
		}
	}

	// trade and bank
	Hashtable						hashTradeOffers = new Hashtable();		// trading character -> Vector of the items its offer showed

	/**
	 * Sends a player its carried weight and volume and their limits.
	 */
	void sendWeightNVolume(CharObstacle co) {
		int[] weightNVolume = co.getWeightNVolume();
		co.thRemote.setItemWeightNVolume(co.idStr, String.valueOf(weightNVolume[0]), String.valueOf(weightNVolume[1]),
			String.valueOf(weightNVolume[2]), String.valueOf(weightNVolume[3]));
	}

	/**
	 * The details of an item in one text, as the inventory window keeps them.
	 */
	static String joinDetails(ItemMod item) {
		return String.join("", item.getDetails());
	}

	/**
	 * The details of element i of vecItems, or "" when there is none.
	 */
	static String detailsAt(Vector vecItems, int i) {
		synchronized(TServeReceive.syncAll) {
			if (i < 0 || i >= vecItems.size())
				return "";
			return joinDetails((ItemMod)vecItems.elementAt(i));
		}
	}

	/**
	 * The trading partner of co, when both are still trading with each other, or null.
	 */
	static CharObstacle tradePartner(CharObstacle co) {
		CharObstacle partner = co.tradingPartner;
		if (!co.blnTrading || partner == null || !partner.blnTrading || partner.tradingPartner != co)
			return null;
		return partner;
	}

	/**
	 * The names of co's items offered in the trade.
	 */
	static String[] tradeItemNames(CharObstacle co) {
		String[] names = new String[co.tradeItems.length];
		for (int i = 0; i < names.length; i++)
			names[i] = ((ItemMod)co.unequippedVec.elementAt(co.tradeItems[i])).getItemName();
		return names;
	}

	/**
	 * Closes both trade windows and clears both offers.
	 */
	static void endTrade(CharObstacle co, CharObstacle partner) {
		CharObstacle[] both = {co, partner};
		for (int i = 0; i < both.length; i++) {
			both[i].thRemote.doneTrading(both[i].idStr);
			both[i].resetTrade();
			both[i].blnTrading = false;
			both[i].tradingPartner = null;
		}
	}

	/**
	 * Logout: co's unfinished trade is cancelled for its partner as Cancel does, and what co had
	 * open to loot, bank or shop closes.
	 */
	void endSessions(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			CharObstacle partner = tradePartner(co);
			if (partner != null)
				endTrade(co, partner);
			hashTradeOffers.remove(co);
			if (co.actionBlock != null)
				co.actionBlock.viewingContents.remove(co);
			co.isLooting = false;
			co.actionBlock = null;
			co.bankingObst = null;
			co.isShopping = false;
			for (int i = 0; i < allCreatures2Vec.size(); i++)
				((CreatureObstacle)allCreatures2Vec.elementAt(i)).viewingShop.remove(co);
		}
	}

	/**
	 * Why from's offer cannot go to to: from lacks the coins or an offered item, or to cannot carry
	 * the offered items once its own have gone; null when it can.
	 */
	static String checkTradeOffer(CharObstacle from, CharObstacle to) {
		if (from.tradeCoins > from.charWealthI.intValue())
			return from.raceMod.nameS + " does not have " + from.tradeCoins + " coins.";
		int[] weightNVolume = to.getWeightNVolume();
		for (int i = 0; i < from.tradeItems.length; i++) {
			if (from.tradeItems[i] < 0 || from.tradeItems[i] >= from.unequippedVec.size())
				return from.raceMod.nameS + " no longer has an offered item.";
			ItemMod item = (ItemMod)from.unequippedVec.elementAt(from.tradeItems[i]);
			weightNVolume[0] += item.getItemWeight();
			weightNVolume[2] += item.getItemVolume();
		}
		for (int i = 0; i < to.tradeItems.length; i++) {
			ItemMod item = (ItemMod)to.unequippedVec.elementAt(to.tradeItems[i]);
			weightNVolume[0] -= item.getItemWeight();
			weightNVolume[2] -= item.getItemVolume();
		}
		if (weightNVolume[0] > weightNVolume[1] || weightNVolume[2] > weightNVolume[3])
			return to.raceMod.nameS + " cannot carry that much.";
		return null;
	}

	/**
	 * Takes co's offered items (sorted indexes) out of its items, highest index first, and gives
	 * them back in order.
	 */
	static Vector takeTradeItems(CharObstacle co) {
		Vector vecItems = new Vector();
		for (int i = 0; i < co.tradeItems.length; i++)
			vecItems.addElement(co.unequippedVec.elementAt(co.tradeItems[i]));
		for (int i = co.tradeItems.length - 1; i >= 0; i--) {
			co.unequippedVec.removeElementAt(co.tradeItems[i]);
			co.removeItemFromUnequippedInventoryContainer(co.tradeItems[i]);
		}
		return vecItems;
	}

	/**
	 * True when co's offered indexes no longer point at the items its offer showed.
	 */
	private boolean offerChanged(CharObstacle co) {
		Vector vecShown = (Vector)hashTradeOffers.get(co);
		if (vecShown == null)
			vecShown = new Vector();
		if (vecShown.size() != co.tradeItems.length)
			return true;
		for (int i = 0; i < co.tradeItems.length; i++) {
			int idx = co.tradeItems[i];
			if (idx < 0 || idx >= co.unequippedVec.size() || co.unequippedVec.elementAt(idx) != vecShown.elementAt(i))
				return true;
		}
		return false;
	}

	/**
	 * Gives the items of a finished trade to co and the coins difference, and shows co its items,
	 * wealth and weight.
	 */
	void receiveTrade(CharObstacle co, Vector vecItems, long lngCoins) {
		for (int i = 0; i < vecItems.size(); i++) {
			ItemMod item = (ItemMod)vecItems.elementAt(i);
			co.unequippedVec.addElement(item);
			co.addItemToUnequippedInventoryContainer(item, co.unequippedVec.size() - 1);
		}
		co.charWealthI = new Integer((int)(co.charWealthI.intValue() + lngCoins));
		co.thRemote.setItems(co.idStr, itemNames(co.getUnequipped()), itemNames(co.getEquipped()));
		sendWealthNLevel(co);
		sendWeightNVolume(co);
	}

	/**
	 * The bank category cat of co; "Main" is made on first use, as every bank has it.
	 */
	static Vector bankCategory(CharObstacle co, String cat) {
		synchronized(TServeReceive.syncAll) {
			Vector vecBank = co.getBank(cat);
			if (vecBank == null && "Main".equals(cat)) {
				vecBank = new Vector();
				co.setBank("Main", vecBank);
			}
			return vecBank;
		}
	}

	/**
	 * Gives the pictures of unequipped items a and b each other's index (the items swapped places).
	 */
	static void swapIndices(InventoryContainer ic, int a, int b) {
		Vector vecItems = ic.getItems();
		for (int i = 0; i < vecItems.size(); i++) {
			InventoryItem item = (InventoryItem)vecItems.elementAt(i);
			if (item.intIndexToItemVec != null && item.intIndexToItemVec.intValue() == a)
				item.intIndexToItemVec = new Integer(b);
			else if (item.intIndexToItemVec != null && item.intIndexToItemVec.intValue() == b)
				item.intIndexToItemVec = new Integer(a);
			if (item instanceof InventoryContainer)
				swapIndices((InventoryContainer)item, a, b);
		}
	}

	/**
	 * Set Coins of the trade window: co offers amount coins (no more than it has); both see it and both
	 * must confirm again.
	 */
	public void setTradeCoins(String strID, CharObstacle co, Long amount) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle partner = tradePartner(co);
				if (partner == null || amount.longValue() < 0)
					return;
				if (amount.longValue() > co.charWealthI.intValue()) {
					co.thRemote.sendMessage(co.idStr, "You do not have " + amount + " coins.");
					return;
				}
				co.tradeCoins = amount.longValue();
				co.blnTradeConfirmed = false;
				partner.blnTradeConfirmed = false;
				co.thRemote.setMyTradeCoins(co.idStr, amount);
				partner.thRemote.setOtherTradeCoins(partner.idStr, amount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The trade window's selection: co offers the unequipped items indices (always the whole
	 * selection, in order); both see it and both must confirm again.
	 */
	public void setTradeItems(String strID, CharObstacle co, int[] indices) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle partner = tradePartner(co);
				if (partner == null)
					return;
				for (int i = 0; i < indices.length; i++) {
					if (indices[i] < 0 || indices[i] >= co.unequippedVec.size() || (i > 0 && indices[i] <= indices[i - 1]))
						return;
				}
				co.tradeItems = indices;
				Vector vecShown = new Vector();
				for (int i = 0; i < indices.length; i++)
					vecShown.addElement(co.unequippedVec.elementAt(indices[i]));
				hashTradeOffers.put(co, vecShown);
				co.blnTradeConfirmed = false;
				partner.blnTradeConfirmed = false;
				String[] names = tradeItemNames(co);
				co.thRemote.setMyTradeItems(co.idStr, names);
				partner.thRemote.setOtherTradeItems(partner.idStr, names);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Trade of the trade window: once both have confirmed, the offered items and coins change
	 * hands, both windows close and both characters are saved. A trade that cannot be made is
	 * called off and both are told why.
	 */
	public void confirmTrade(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle partner = tradePartner(co);
				if (partner == null)
					return;
				co.blnTradeConfirmed = true;
				if (!partner.blnTradeConfirmed)
					return;
				String strProblem = null;
				if (offerChanged(co) || offerChanged(partner))
					strProblem = "an offered item has changed.";
				if (strProblem == null)
					strProblem = checkTradeOffer(co, partner);
				if (strProblem == null)
					strProblem = checkTradeOffer(partner, co);
				if (strProblem != null) {
					co.thRemote.sendMessage(co.idStr, "The trade is off: " + strProblem);
					partner.thRemote.sendMessage(partner.idStr, "The trade is off: " + strProblem);
					endTrade(co, partner);
					return;
				}
				Vector vecFromCo = takeTradeItems(co);
				Vector vecFromPartner = takeTradeItems(partner);
				long lngCoins = partner.tradeCoins - co.tradeCoins;
				receiveTrade(co, vecFromPartner, lngCoins);
				receiveTrade(partner, vecFromCo, -lngCoins);
				endTrade(co, partner);
				co.save();
				partner.save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancel of the trade window: both windows close and nothing changes hands.
	 */
	public void cancelTrade(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle partner = tradePartner(co);
				if (partner != null)
					endTrade(co, partner);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The details of co's offered item idx.
	 */
	public String getMyTradeItemDetails(String strID, CharObstacle co, Integer idx) {
		if (!checkSession(strID, co))
			return "";
		return tradeItemDetails(co, idx.intValue());
	}

	/**
	 * The details of the partner's offered item idx.
	 */
	public String getOtherTradeItemDetails(String strID, CharObstacle co, Integer idx) {
		if (!checkSession(strID, co))
			return "";
		synchronized(TServeReceive.syncAll) {
			CharObstacle partner = tradePartner(co);
			if (partner == null)
				return "";
			return tradeItemDetails(partner, idx.intValue());
		}
	}

	static String tradeItemDetails(CharObstacle co, int i) {
		synchronized(TServeReceive.syncAll) {
			if (i < 0 || i >= co.tradeItems.length)
				return "";
			return detailsAt(co.unequippedVec, co.tradeItems[i]);
		}
	}

	/**
	 * Moves co's unequipped items indices (sorted) to the end of vecBank, out of its item list, window
	 * and load; false, and nothing moved, when an index is wrong.
	 */
	boolean moveToBank(CharObstacle co, int[] indices, Vector vecBank) {
		synchronized(TServeReceive.syncAll) {
			for (int i = 0; i < indices.length; i++) {
				if (indices[i] < 0 || indices[i] >= co.unequippedVec.size() || (i > 0 && indices[i] <= indices[i - 1]))
					return false;
			}
			for (int i = 0; i < indices.length; i++)
				vecBank.addElement(co.unequippedVec.elementAt(indices[i]));
			for (int i = indices.length - 1; i >= 0; i--) {
				co.unequippedVec.removeElementAt(indices[i]);
				co.thRemote.removeItem(co.idStr, new Integer(indices[i]));
				co.removeItemFromUnequippedInventoryContainer(indices[i]);
			}
			sendWeightNVolume(co);
			return true;
		}
	}

	/**
	 * Add to Bank: co's unequipped items indices (sorted) go to the end of bank category strCategory, in order.
	 * The bank window has moved its rows already; the console and the inventory window follow.
	 */
	public void addToBank(String strID, CharObstacle co, String strCategory, int[] indices) {
		if (!checkSession(strID, co) || co.bankingObst == null)
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				Vector vecBank = bankCategory(co, strCategory);
				if (vecBank != null)
					moveToBank(co, indices, vecBank);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add to Inventory: the items indices (sorted) of bank category strCategory go to the end of co's unequipped
	 * items, as far as co can carry them.
	 */
	public void addToInventory(String strID, CharObstacle co, String strCategory, int[] indices) {
		if (!checkSession(strID, co) || co.bankingObst == null)
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				Vector vecBank = bankCategory(co, strCategory);
				if (vecBank == null)
					return;
				for (int i = 0; i < indices.length; i++) {
					if (indices[i] < 0 || indices[i] >= vecBank.size() || (i > 0 && indices[i] <= indices[i - 1]))
						return;
				}
				Vector vecTaken = new Vector();
				for (int i = 0; i < indices.length; i++) {
					ItemMod item = (ItemMod)vecBank.elementAt(indices[i]);
					if (!co.addUnequipped(item)) {
						co.thRemote.sendMessage(co.idStr, "You cannot carry " + item.getItemName() + "; it stays in the bank.");
						continue;
					}
					vecTaken.addElement(item);
					co.thRemote.addItem(co.idStr, item.getItemName());
					co.addItemToUnequippedInventoryContainer(item, co.unequippedVec.size() - 1);
				}
				vecBank.removeAll(vecTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swap 2 Items' Positions of the bank window's inventory: unequipped items indices[0] and indices[1]
	 * change places.
	 */
	public void swapItemInventory(String strID, CharObstacle co, int[] indices) {
		if (!checkSession(strID, co) || co.bankingObst == null)
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				Vector vecItems = co.unequippedVec;
				if (indices.length != 2 || indices[0] < 0 || indices[1] < 0 || indices[0] >= vecItems.size() || indices[1] >= vecItems.size())
					return;
				Object obj = vecItems.elementAt(indices[0]);
				vecItems.setElementAt(vecItems.elementAt(indices[1]), indices[0]);
				vecItems.setElementAt(obj, indices[1]);
				swapIndices(co.inventoryUnequippedContainer, indices[0], indices[1]);
				co.thRemote.setItems(co.idStr, itemNames(co.getUnequipped()), itemNames(co.getEquipped()));
				co.thRemote.setInventoryUnequippedContainer(co.idStr, co.inventoryUnequippedContainer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swap 2 Items' Positions of the bank window's bank: items indices[0] and indices[1] of category strCategory
	 * change places.
	 */
	public void swapItemBank(String strID, CharObstacle co, String strCategory, int[] indices) {
		if (!checkSession(strID, co) || co.bankingObst == null)
			return;
		synchronized(TServeReceive.syncAll) {
			Vector vecBank = bankCategory(co, strCategory);
			if (vecBank == null || indices.length != 2 || indices[0] < 0 || indices[1] < 0 || indices[0] >= vecBank.size() || indices[1] >= vecBank.size())
				return;
			Object obj = vecBank.elementAt(indices[0]);
			vecBank.setElementAt(vecBank.elementAt(indices[1]), indices[0]);
			vecBank.setElementAt(obj, indices[1]);
		}
	}

	public String getInventoryDetails(String strID, CharObstacle co, Integer idx) {
		if (!checkSession(strID, co))
			return "";
		return detailsAt(co.unequippedVec, idx.intValue());
	}

	public String getBankDetails(String strID, CharObstacle co, String strCategory, Integer idx) {
		if (!checkSession(strID, co))
			return "";
		Vector vecBank = bankCategory(co, strCategory);
		if (vecBank == null)
			return "";
		return detailsAt(vecBank, idx.intValue());
	}

	/**
	 * Done Banking: co leaves the bank.
	 */
	public void doneBank(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		co.bankingObst = null;
	}

	/**
	 * Remove Category: an empty category other than "Main" goes.
	 */
	public void removeBankCategory(String strID, CharObstacle co, String strCategory) {
		if (!checkSession(strID, co) || co.bankingObst == null || "Main".equals(strCategory))
			return;
		synchronized(TServeReceive.syncAll) {
			Vector vecBank = co.getBank(strCategory);
			if (vecBank != null && vecBank.size() == 0)
				co.getBank().remove(strCategory);
		}
	}

	/**
	 * Add Category: a new empty category strCategory.
	 */
	public void addBankCategory(String strID, CharObstacle co, String strCategory) {
		if (!checkSession(strID, co) || co.bankingObst == null || strCategory.length() == 0)
			return;
		synchronized(TServeReceive.syncAll) {
			if (co.getBank(strCategory) == null)
				co.setBank(strCategory, new Vector());
		}
	}

	/**
	 * The names of the items in bank category strCategory.
	 */
	public String[] getBankFromCategory(String strID, CharObstacle co, String strCategory) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			Vector vecBank = bankCategory(co, strCategory);
			if (vecBank == null)
				return new String[0];
			return itemNames(vecBank);
		}
	}

	// mail

	/**
	 * Sends a player the MailMessageMods of vecMessages (mailAddMessages: from, subject, message,
	 * coins, item), which its client adds to its mailbox.
	 */
	static void sendMail(CharObstacle co, Vector vecMessages) {
		int n = vecMessages.size();
		String[][] arrays = new String[5][n];
		for (int i = 0; i < n; i++) {
			MailMessageMod mm = (MailMessageMod)vecMessages.elementAt(i);
			arrays[0][i] = mm.getFrom();
			arrays[1][i] = mm.getSubject();
			arrays[2][i] = mm.getMessage();
			arrays[3][i] = mm.getCoins();
			arrays[4][i] = mm.getItem();
		}
		co.thRemote.mailAddMessages(co.idStr, arrays[0], arrays[1], arrays[2], arrays[3], arrays[4]);
	}

	/**
	 * At login: the messages that came while co was away, the last newMessageCount of its mailbox.
	 */
	void sendNewMail(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			Vector vecMail = co.getMailbox();
			int n = Math.min(co.newMessageCount.intValue(), vecMail.size());
			if (n > 0)
				sendMail(co, new Vector(vecMail.subList(vecMail.size() - n, vecMail.size())));
			co.newMessageCount = new Integer(0);
		}
	}

	/**
	 * Message i of co's mailbox (the client's mailbox has the same order), or null.
	 */
	static MailMessageMod mailAt(CharObstacle co, Integer i) {
		Vector vecMail = co.getMailbox();
		if (i.intValue() < 0 || i.intValue() >= vecMail.size())
			return null;
		return (MailMessageMod)vecMail.elementAt(i.intValue());
	}

	/**
	 * Retrieve Coins of the mailbox: the coins of message idx go to co.
	 */
	public void mailRetrieveCoins(String strID, CharObstacle co, Integer idx) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				MailMessageMod mm = mailAt(co, idx);
				if (mm == null || mm.getCoins().length() == 0)
					return;
				co.charWealthI = new Integer(co.charWealthI.intValue() + Integer.parseInt(mm.getCoins()));
				mm.setCoins("");
				sendWealthNLevel(co);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieve Item of the mailbox: the item of message idx goes to co, when co can carry it.
	 */
	public void mailRetrieveItem(String strID, CharObstacle co, Integer idx) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				MailMessageMod mm = mailAt(co, idx);
				if (mm == null || mm.getObjItem() == null)
					return;
				ItemMod item = mm.getObjItem();
				if (!co.addUnequipped(item)) {
					co.thRemote.sendMessage(co.idStr, "You cannot carry " + item.getItemName() + ".");
					return;
				}
				co.thRemote.addItem(co.idStr, item.getItemName());
				co.addItemToUnequippedInventoryContainer(item, co.unequippedVec.size() - 1);
				mm.setItem("");
				mm.setObjItem(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void mailDeleteMessage(String strID, CharObstacle co, Integer idx) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			if (mailAt(co, idx) != null)
				co.getMailbox().removeElementAt(idx.intValue());
		}
	}

	/**
	 * Send Message of the mailbox: message strMessage with subject strSubject to character strTo, online or not,
	 * with strCoins coins ("" for none) and co's first unequipped item named strItem ("" for none). A
	 * recipient online gets it at once, one away at its next login.
	 */
	public void mailSendMessage(String strID, CharObstacle co, String strTo, String strSubject, String strMessage, String strCoins, String strItem) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle to = (CharObstacle)hashOnlineChars.get(strTo);
				boolean blnOnline = to != null;
				if (!blnOnline && mapPassFile.containsKey(strTo))
					to = loadCharacter(strTo);
				if (to == null) {
					co.thRemote.sendMessage(co.idStr, "There is no character named " + strTo + ".");
					return;
				}
				int iCoins = 0;
				if (strCoins.length() > 0)
					iCoins = Integer.parseInt(strCoins);
				if (iCoins < 0 || iCoins > co.charWealthI.intValue()) {
					co.thRemote.sendMessage(co.idStr, "You don't have " + strCoins + " coins.");
					return;
				}
				int idx = -1;
				for (int i = 0; i < co.unequippedVec.size() && strItem.length() > 0 && idx == -1; i++) {
					if (((ItemMod)co.unequippedVec.elementAt(i)).getItemName().equals(strItem))
						idx = i;
				}
				if (strItem.length() > 0 && idx == -1) {
					co.thRemote.sendMessage(co.idStr, "You have no " + strItem + ".");
					return;
				}
				MailMessageMod mm = new MailMessageMod(co.userName, strSubject, strMessage, strCoins, strItem);
				if (idx != -1) {
					mm.setObjItem(co.drop(idx));
					co.removeItemFromUnequippedInventoryContainer(idx);
					co.thRemote.removeItem(co.idStr, new Integer(idx));
				}
				if (iCoins > 0) {
					co.charWealthI = new Integer(co.charWealthI.intValue() - iCoins);
					sendWealthNLevel(co);
				}
				to.getMailbox().addElement(mm);
				if (blnOnline) {
					Vector vecNew = new Vector();
					vecNew.addElement(mm);
					sendMail(to, vecNew);
					if (to != co)
						to.save();
				} else {
					to.newMessageCount = new Integer(to.newMessageCount.intValue() + 1);
					saveObject(saveCharacter + strTo, to);
				}
				co.thRemote.sendMessage(co.idStr, "Your message is sent to " + strTo + ".");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// player seller shops and barter shops

	/**
	 * The character name with its shops: the logged-in one when it is online, else the one saved in
	 * data/character/name (null when there is none).
	 */
	CharObstacle shopOwner(String name) {
		synchronized(TServeReceive.syncAll) {
			CharObstacle owner = (CharObstacle)hashOnlineChars.get(name);
			if (owner == null)
				owner = loadCharacter(name);
			return owner;
		}
	}

	/**
	 * Saves the shop owner that shopOwner(name) gave.
	 */
	void saveShopOwner(String name, CharObstacle owner) {
		synchronized(TServeReceive.syncAll) {
			if (hashOnlineChars.get(name) == owner)
				owner.save();
			else
				saveObject(saveCharacter + name, owner);
		}
	}

	/**
	 * Every character but co whose shops can be visited, online or not, by name.
	 */
	Vector otherShopOwners(CharObstacle co) {
		Vector vec = new Vector();
		synchronized(TServeReceive.syncAll) {
			Iterator iter = mapPassFile.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String)iter.next();
				if (name.equals(co.userName))
					continue;
				CharObstacle owner = shopOwner(name);
				if (owner != null)
					vec.addElement(owner);
			}
		}
		return vec;
	}

	static String[] sellerDisplays(PlayerSellerItem[] items) {
		String[] displays = new String[items.length];
		for (int i = 0; i < items.length; i++)
			displays[i] = items[i].getDisplay();
		return displays;
	}

	static String[] barterDisplays(PlayerBarterItem[] items) {
		String[] displays = new String[items.length];
		for (int i = 0; i < items.length; i++)
			displays[i] = items[i].getDisplay();
		return displays;
	}

	/**
	 * The coins of a barter shop its open orders hold until their lock dates.
	 */
	static long lockedBarterCoins(PlayerBarterShop shop) {
		long lngLocked = 0;
		for (int i = 0; i < shop.getItems().size(); i++)
			lngLocked += ((PlayerBarterItem)shop.getItems().elementAt(i)).getLockedInCoins();
		return lngLocked;
	}

	static String shopLogLine(String text) {
		return new Date() + ": " + text;
	}

	/**
	 * Puts item among co's unequipped items and on its client's item list and inventory window;
	 * false when co cannot carry it.
	 */
	boolean giveUnequipped(CharObstacle co, ItemMod item) {
		synchronized(TServeReceive.syncAll) {
			if (!co.addUnequipped(item))
				return false;
			co.thRemote.addItem(co.idStr, item.getItemName());
			co.addItemToUnequippedInventoryContainer(item, co.unequippedVec.size() - 1);
			return true;
		}
	}

	/**
	 * Takes unequipped item idx from co, its client's item list and inventory window.
	 */
	ItemMod takeUnequipped(CharObstacle co, int idx) {
		synchronized(TServeReceive.syncAll) {
			ItemMod item = co.drop(idx);
			co.thRemote.removeItem(co.idStr, new Integer(idx));
			co.removeItemFromUnequippedInventoryContainer(idx);
			return item;
		}
	}

	/**
	 * Setup Seller Shop: what co sells, as "name: price".
	 */
	public String[] playerSellingList(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			return sellerDisplays((PlayerSellerItem[])co.sellerShop.getItems().toArray(new PlayerSellerItem[0]));
		}
	}

	/**
	 * The coins co's seller shop has earned.
	 */
	public Integer playerSellingCoins(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new Integer(0);
		return new Integer(co.sellerShop.getCoins());
	}

	/**
	 * The seller shop's log, a line a sale.
	 */
	public String playerSellingLog(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return "";
		synchronized(TServeReceive.syncAll) {
			return String.join("\n", (String[])co.sellerShop.getLog().toArray(new String[0]));
		}
	}

	/**
	 * Sell Item: unequipped item index goes into co's seller shop for price coins a piece.
	 */
	public void playerSellingSellItem(String strID, CharObstacle co, Integer index, Integer price) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				int idx = index.intValue();
				if (idx < 0 || idx >= co.unequippedVec.size())
					return;
				ItemMod item = takeUnequipped(co, idx);
				if (co.sellerShop.getCharacterOwner().length() == 0)
					co.sellerShop.setCharacterOwner(co.userName);
				co.sellerShop.getItems().addElement(new PlayerSellerItem(co.userName, item, price.intValue()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unsell Item: the item shown as strDisplay comes back to co's items. Gives its row in the selling
	 * list, or -1 when it is no longer there or co cannot carry it (it then stays for sale).
	 */
	public Integer playerSellingUnsellItem(String strID, CharObstacle co, String strDisplay) {
		if (!checkSession(strID, co))
			return new Integer(-1);
		try {
			synchronized(TServeReceive.syncAll) {
				Vector vecItems = co.sellerShop.getItems();
				for (int i = 0; i < vecItems.size(); i++) {
					PlayerSellerItem psi = (PlayerSellerItem)vecItems.elementAt(i);
					if (!psi.getDisplay().equals(strDisplay))
						continue;
					if (!giveUnequipped(co, psi.getItem())) {
						co.thRemote.sendMessage(co.idStr, "You cannot carry " + psi.getItem().getItemName() + ".");
						return new Integer(-1);
					}
					vecItems.removeElementAt(i);
					return new Integer(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Integer(-1);
	}

	/**
	 * Retrieve Coins: the seller shop's coins go to co's wealth.
	 */
	public void playerSellingRetrieveCoins(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			co.charWealthI = new Integer(co.charWealthI.intValue() + co.sellerShop.getCoins());
			co.sellerShop.setCoins(0);
			sendWealthNLevel(co);
		}
	}

	public void playerSellingDeleteLog(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			co.sellerShop.getLog().removeAllElements();
		}
	}

	/**
	 * Setup Barter Shop: the coins co has put into its barter shop.
	 */
	public Integer playerBarteringBarterCoins(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new Integer(0);
		return new Integer(co.barterShop.getCoins());
	}

	public Integer playerBarteringCharacterCoins(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new Integer(0);
		return co.charWealthI;
	}

	/**
	 * co's barter orders, as "name: price: quantity: lock date".
	 */
	public String[] playerBarteringList(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			return barterDisplays((PlayerBarterItem[])co.barterShop.getItems().toArray(new PlayerBarterItem[0]));
		}
	}

	/**
	 * The names of the items others have sold to co's barter shop, waiting to be retrieved.
	 */
	public String[] playerBarteringPurchasedList(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			return itemNames(co.barterShop.getPurchased());
		}
	}

	public String playerBarteringLog(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return "";
		synchronized(TServeReceive.syncAll) {
			return String.join("\n", (String[])co.barterShop.getLog().toArray(new String[0]));
		}
	}

	/**
	 * The details of purchased item index.
	 */
	public String[] playerBarteringItemDetails(String strID, CharObstacle co, Integer index) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			Vector vecPurchased = co.barterShop.getPurchased();
			int idx = index.intValue();
			if (idx < 0 || idx >= vecPurchased.size())
				return new String[0];
			return ((ItemMod)vecPurchased.elementAt(idx)).getDetails();
		}
	}

	/**
	 * Add Barter Item: an order for quantity items named strItem at price coins each, whose coins stay locked in
	 * the shop for lockDays days. Refused when the shop's coins not yet locked cannot pay for it all.
	 */
	public Boolean playerBarteringAddBarterItem(String strID, CharObstacle co, String strItem, Integer price, Integer quantity, Integer lockDays) {
		if (!checkSession(strID, co))
			return Boolean.FALSE;
		synchronized(TServeReceive.syncAll) {
			PlayerBarterShop shop = co.barterShop;
			if (shop.getCoins() - lockedBarterCoins(shop) < (long)price.intValue() * quantity.intValue())
				return Boolean.FALSE;
			Calendar calendar = new GregorianCalendar();
			calendar.add(Calendar.DATE, lockDays.intValue());
			if (shop.getCharacterOwner().length() == 0)
				shop.setCharacterOwner(co.userName);
			shop.getItems().addElement(new PlayerBarterItem(co.userName, strItem, price.intValue(), quantity.intValue(), calendar.getTime()));
			return Boolean.TRUE;
		}
	}

	/**
	 * Add Barter Coins: moves up to amount of co's coins into its barter shop; gives the coins moved.
	 */
	public Integer playerBarteringAddBarterCoins(String strID, CharObstacle co, Integer amount) {
		if (!checkSession(strID, co))
			return new Integer(0);
		synchronized(TServeReceive.syncAll) {
			int iCoins = Math.min(amount.intValue(), co.charWealthI.intValue());
			if (iCoins <= 0)
				return new Integer(0);
			co.charWealthI = new Integer(co.charWealthI.intValue() - iCoins);
			co.barterShop.setCoins(co.barterShop.getCoins() + iCoins);
			sendWealthNLevel(co);
			return new Integer(iCoins);
		}
	}

	/**
	 * Remove Barter Coins: moves up to amount of the shop's coins not locked by orders back to co;
	 * gives the coins moved.
	 */
	public Integer playerBarteringRemoveBarterCoins(String strID, CharObstacle co, Integer amount) {
		if (!checkSession(strID, co))
			return new Integer(0);
		synchronized(TServeReceive.syncAll) {
			PlayerBarterShop shop = co.barterShop;
			int iCoins = (int)Math.min(amount.intValue(), shop.getCoins() - lockedBarterCoins(shop));
			if (iCoins <= 0)
				return new Integer(0);
			shop.setCoins(shop.getCoins() - iCoins);
			co.charWealthI = new Integer(co.charWealthI.intValue() + iCoins);
			sendWealthNLevel(co);
			return new Integer(iCoins);
		}
	}

	/**
	 * Remove Barter Item: withdraws the order shown as strDisplay once its lock date has passed.
	 */
	public void playerBarteringRemoveBarterItem(String strID, CharObstacle co, String strDisplay) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				Vector vecItems = co.barterShop.getItems();
				for (int i = 0; i < vecItems.size(); i++) {
					PlayerBarterItem pbi = (PlayerBarterItem)vecItems.elementAt(i);
					if (PlayerBarterItem.equalsDisplay(pbi.getDisplay(), strDisplay) && new Date().after(pbi.getLockedIn())) {
						vecItems.removeElementAt(i);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieve Purchased Item: purchased item index goes to co's items, when co can carry it.
	 */
	public void playerBarteringRetrievePurchasedItem(String strID, CharObstacle co, Integer index) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			Vector vecPurchased = co.barterShop.getPurchased();
			int idx = index.intValue();
			if (idx < 0 || idx >= vecPurchased.size())
				return;
			ItemMod item = (ItemMod)vecPurchased.elementAt(idx);
			if (giveUnequipped(co, item))
				vecPurchased.removeElementAt(idx);
			else
				co.thRemote.sendMessage(co.idStr, "You cannot carry " + item.getItemName() + ".");
		}
	}

	public void playerBarteringDeleteLog(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			co.barterShop.getLog().removeAllElements();
		}
	}

	/**
	 * Shop Seller Shops: the details of row index of co's last search.
	 */
	public String[] playerSellingItemDetails(String strID, CharObstacle co, Integer index) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			PlayerSellerItem[] items = co.viewingSellersShopList;
			int idx = index.intValue();
			if (idx < 0 || idx >= items.length)
				return new String[0];
			return items[idx].getItem().getDetails();
		}
	}

	/**
	 * Search: the items other characters sell, online or not, whose name holds strSearch (any case),
	 * that go on equip location equipLoc (0 for any, else EQUIPLOCATIONMAP[equipLoc - 1]) and whose required
	 * level is from strFrom to strTo. They are kept for the sort, details and purchase that follow.
	 */
	public String[] playerSellingSearch(String strID, CharObstacle co, String strSearch, Integer equipLoc, String strFrom, String strTo) {
		if (!checkSession(strID, co))
			return new String[0];
		try {
			synchronized(TServeReceive.syncAll) {
				String strName = strSearch.toLowerCase();
				int iLoc = equipLoc.intValue() - 1;
				int iFrom = Integer.parseInt(strFrom);
				int iTo = Integer.parseInt(strTo);
				Vector vecFound = new Vector();
				Vector vecOwners = otherShopOwners(co);
				for (int i = 0; i < vecOwners.size(); i++) {
					Vector vecItems = ((CharObstacle)vecOwners.elementAt(i)).sellerShop.getItems();
					for (int j = 0; j < vecItems.size(); j++) {
						PlayerSellerItem psi = (PlayerSellerItem)vecItems.elementAt(j);
						ItemMod item = psi.getItem();
						if (item.getItemName().toLowerCase().indexOf(strName) == -1)
							continue;
						if (iLoc >= 0 && !item.getEquipLocation().contains(new Integer(iLoc)))
							continue;
						if (item.getRequiredLevel() < iFrom || item.getRequiredLevel() > iTo)
							continue;
						vecFound.addElement(psi);
					}
				}
				co.viewingSellersShopList = (PlayerSellerItem[])vecFound.toArray(new PlayerSellerItem[0]);
				return sellerDisplays(co.viewingSellersShopList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	/**
	 * The last search in the order of PlayerSellerItemComparator sortBy.
	 */
	public String[] playerSellingSearchSort(String strID, CharObstacle co, Byte sortBy) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			Arrays.sort(co.viewingSellersShopList, new PlayerSellerItemComparator(sortBy.byteValue()));
			return sellerDisplays(co.viewingSellersShopList);
		}
	}

	/**
	 * Purchase: co buys row index of its last search, when it is still for sale and co can pay and
	 * carry it. The seller's shop, online or not, gets the coins and a line in its log.
	 */
	public String playerSellingPurchase(String strID, CharObstacle co, Integer index) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				PlayerSellerItem[] items = co.viewingSellersShopList;
				int idx = index.intValue();
				if (idx < 0 || idx >= items.length)
					return "The item is no longer for sale.";
				String strOwner = items[idx].getCharacterOwner();
				CharObstacle owner = shopOwner(strOwner);
				PlayerSellerItem psi = null;
				Vector vecItems = new Vector();
				if (owner != null)
					vecItems = owner.sellerShop.getItems();
				for (int i = 0; i < vecItems.size() && psi == null; i++) {
					PlayerSellerItem temp = (PlayerSellerItem)vecItems.elementAt(i);
					if (temp.getDisplay().equals(items[idx].getDisplay()) && temp.getItem().getItemID() == items[idx].getItem().getItemID())
						psi = temp;
				}
				if (psi == null)
					return "The item is no longer for sale.";
				int iPrice = psi.getPrice();
				ItemMod item = psi.getItem();
				if (co.charWealthI.intValue() < iPrice)
					return "You do not have enough coins.";
				if (!giveUnequipped(co, item))
					return "You cannot carry " + item.getItemName() + ".";
				co.charWealthI = new Integer(co.charWealthI.intValue() - iPrice);
				vecItems.remove(psi);
				owner.sellerShop.setCoins(owner.sellerShop.getCoins() + iPrice);
				owner.sellerShop.getLog().addElement(shopLogLine(co.userName + " bought " + item.getItemName() + " for " + iPrice + " coins."));
				saveShopOwner(strOwner, owner);
				Vector vecViewing = new Vector(Arrays.asList(items));
				vecViewing.removeElementAt(idx);
				co.viewingSellersShopList = (PlayerSellerItem[])vecViewing.toArray(new PlayerSellerItem[0]);
				sendWealthNLevel(co);
				return "Item purchased.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Shop Barter Shops' Search: the open orders of other characters, online or not, for items
	 * whose name holds strSearch (any case). They are kept for the sort and the sale that follow.
	 */
	public String[] playerBarteringSearch(String strID, CharObstacle co, String strSearch) {
		if (!checkSession(strID, co))
			return new String[0];
		try {
			synchronized(TServeReceive.syncAll) {
				String strName = strSearch.toLowerCase();
				Vector vecFound = new Vector();
				Vector vecOwners = otherShopOwners(co);
				for (int i = 0; i < vecOwners.size(); i++) {
					Vector vecItems = ((CharObstacle)vecOwners.elementAt(i)).barterShop.getItems();
					for (int j = 0; j < vecItems.size(); j++) {
						PlayerBarterItem pbi = (PlayerBarterItem)vecItems.elementAt(j);
						if (pbi.getQuantity() > 0 && pbi.getItem().toLowerCase().indexOf(strName) != -1)
							vecFound.addElement(pbi);
					}
				}
				co.viewingBartersShopList = (PlayerBarterItem[])vecFound.toArray(new PlayerBarterItem[0]);
				return barterDisplays(co.viewingBartersShopList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	public String[] playerBarteringSearchSort(String strID, CharObstacle co, Byte sortBy) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			Arrays.sort(co.viewingBartersShopList, new PlayerBarterItemComparator(sortBy.byteValue()));
			return barterDisplays(co.viewingBartersShopList);
		}
	}

	/**
	 * Sell: co sells one of the items order index of its last search asks for, the first unequipped
	 * one of that name, when the buyer's shop, online or not, still has the order and the coins.
	 * The item waits in the buyer's purchased items; the buyer's log gets a line.
	 */
	public String playerBarteringSell(String strID, CharObstacle co, Integer index) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				PlayerBarterItem[] items = co.viewingBartersShopList;
				int idx = index.intValue();
				if (idx < 0 || idx >= items.length)
					return "The order is gone.";
				String strOwner = items[idx].getCharacterOwner();
				CharObstacle owner = shopOwner(strOwner);
				PlayerBarterItem pbi = null;
				Vector vecItems = new Vector();
				if (owner != null)
					vecItems = owner.barterShop.getItems();
				for (int i = 0; i < vecItems.size() && pbi == null; i++) {
					PlayerBarterItem temp = (PlayerBarterItem)vecItems.elementAt(i);
					if (temp.getItem().equals(items[idx].getItem()) && temp.getPrice() == items[idx].getPrice() && temp.getLockedIn().equals(items[idx].getLockedIn()))
						pbi = temp;
				}
				if (pbi == null)
					return "The order is gone.";
				if (pbi.getQuantity() <= 0)
					return "The order is filled.";
				int iItem = -1;
				for (int i = 0; i < co.unequippedVec.size() && iItem == -1; i++) {
					if (((ItemMod)co.unequippedVec.elementAt(i)).getItemName().equals(pbi.getItem()))
						iItem = i;
				}
				if (iItem == -1)
					return "You have no " + pbi.getItem() + ".";
				int iPrice = pbi.getPrice();
				if (owner.barterShop.getCoins() < iPrice)
					return strOwner + " cannot pay for it now.";
				ItemMod item = takeUnequipped(co, iItem);
				owner.barterShop.getPurchased().addElement(item);
				owner.barterShop.setCoins(owner.barterShop.getCoins() - iPrice);
				pbi.setQuantity(pbi.getQuantity() - 1);
				owner.barterShop.getLog().addElement(shopLogLine(co.userName + " sold you " + item.getItemName() + " for " + iPrice + " coins."));
				saveShopOwner(strOwner, owner);
				co.charWealthI = new Integer(co.charWealthI.intValue() + iPrice);
				sendWealthNLevel(co);
				return "Item sold.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public Integer getCharacterWealth(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new Integer(0);
		return co.charWealthI;
	}


	// social

	// chat, friends and guilds
	// The folder of the guild files, made by the kit; GuildMod.save names each file by its guild.
	static String					GUILD_DIR = "guilds" + File.separator;
	// How long a guild invitation can be taken up.
	static long						GUILD_INVITE_TIME = 10 * 60 * 1000L;

	static String[] nameArray(Vector vecNames) {
		String[] names = new String[vecNames.size()];
		vecNames.copyInto(names);
		return names;
	}

	/**
	 * Adds the name of a character that exists to co's friend or ignore list vecNames; false
	 * when there is no such character or the list holds it already.
	 */
	Boolean addToNameList(Vector vecNames, String name) {
		synchronized(TServeReceive.syncAll) {
			if (!mapPassFile.containsKey(name) || vecNames.contains(name))
				return Boolean.FALSE;
			vecNames.addElement(name);
			return Boolean.TRUE;
		}
	}

	static Boolean removeFromNameList(Vector vecNames, String name) {
		synchronized(TServeReceive.syncAll) {
			return new Boolean(vecNames.remove(name));
		}
	}

	/**
	 * Reads every guild file of GUILD_DIR into hashGuilds. Called once at start-up.
	 */
	void loadGuilds() throws Exception {
		File[] files = new File(GUILD_DIR).listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			GuildMod g = (GuildMod)loadObject(files[i].getPath());
			g.initGuild();
			hashGuilds.put(g.getGuildName(), g);
		}
	}

	/**
	 * At login: co is put on its guild's online list. The name of a guild that is gone (disbanded
	 * while co was away) is cleared.
	 */
	void guildLogin(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			GuildMod g = (GuildMod)hashGuilds.get(co.strGuildName);
			if (g == null || !g.getMembers().contains(co.userName)) {
				co.strGuildName = "";
				return;
			}
			if (!g.getOnline().contains(co.userName))
				g.getOnline().addElement(co.userName);
		}
	}

	/**
	 * At logout: co leaves its guild's online list and the guild bank it looks at.
	 */
	void guildLogout(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			GuildMod g = (GuildMod)hashGuilds.get(co.strGuildName);
			if (g == null)
				return;
			g.getOnline().remove(co.userName);
			guildStopViewing(g, co);
		}
	}

	/**
	 * Takes co off the viewer lists of every category of g's bank.
	 */
	static void guildStopViewing(GuildMod g, CharObstacle co) {
		Iterator iter = g.getViewingBank().values().iterator();
		while (iter.hasNext())
			((Vector)iter.next()).remove(co);
	}

	/**
	 * The guild whose bank co has open (doAction's "Guild Bank"), or null.
	 */
	GuildMod bankGuild(CharObstacle co) {
		if (co.guildBankingObst == null)
			return null;
		return (GuildMod)hashGuilds.get(co.strGuildName);
	}

	/**
	 * Shows the items of category cat of g's bank to everyone looking at that category.
	 */
	static void guildSendBank(GuildMod g, String cat) {
		String[] names = itemNames(g.getBank(cat));
		Vector vecViewers = g.getViewingBank(cat);
		for (int i = 0; i < vecViewers.size(); i++) {
			CharObstacle v = (CharObstacle)vecViewers.elementAt(i);
			v.thRemote.guildSetBankList(v.idStr, names);
		}
	}

	/**
	 * Shows g's bank categories to everyone looking at its bank.
	 */
	static void guildSendCategories(GuildMod g) {
		String[] categories = nameArray(g.getBankCategories());
		Iterator iter = g.getViewingBank().values().iterator();
		while (iter.hasNext()) {
			Vector vecViewers = (Vector)iter.next();
			for (int i = 0; i < vecViewers.size(); i++) {
				CharObstacle v = (CharObstacle)vecViewers.elementAt(i);
				v.thRemote.guildSetCategoryList(v.idStr, categories);
			}
		}
	}

	/**
	 * Ignore of the Options panel: chat from that character no longer reaches co.
	 */
	public Boolean ignore(String strID, CharObstacle co, String strName) {
		if (!checkSession(strID, co))
			return Boolean.FALSE;
		return addToNameList(co.ignoreVec, strName);
	}

	public Boolean unignore(String strID, CharObstacle co, String strName) {
		if (!checkSession(strID, co))
			return Boolean.FALSE;
		return removeFromNameList(co.ignoreVec, strName);
	}

	public String[] getIgnored(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			return nameArray(co.ignoreVec);
		}
	}

	/**
	 * A chat line (Send Message, the chat window): "name: text" goes to every player online but
	 * those who ignore co. A silenced player is told so and sends nothing.
	 */
	public void sendMessage(String strID, CharObstacle co, String strText) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (co.getSilenceTime() > System.currentTimeMillis()) {
					co.thRemote.sendMessage(co.idStr, "You are silenced.");
					return;
				}
				String strLine = co.userName + ": " + strText;
				Iterator iter = hashOnlineChars.values().iterator();
				while (iter.hasNext()) {
					CharObstacle v = (CharObstacle)iter.next();
					if (v.thRemote != null && !v.ignoreVec.contains(co.userName))
						v.thRemote.sendChatMessage(v.idStr, strLine);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The line of creature strCreatureID's talk tree for talk state talkID and reply replyID: the next state, then the
	 * creature's comments (none when there is no such line).
	 */
	public String[] talkOption(String strID, CharObstacle co, String strCreatureID, Integer talkID, Integer replyID) {
		if (!checkSession(strID, co))
			return new String[0];
		CreatureObstacle creature = findCreature(co, strCreatureID);
		if (!co.isTalking || creature == null)
			return new String[0];
		return creature.talkNow(talkID.intValue(), replyID.intValue());
	}

	/**
	 * Change Password: the old password (strOldPassword) must match; the new one (strNewPassword) is kept in PassFile.
	 */
	public String changePassword(String strID, CharObstacle co, String strOldPassword, String strNewPassword) {
		if (!checkSession(strID, co))
			return "";
		synchronized(TServeReceive.syncAll) {
			if (!strOldPassword.equals(mapPassFile.get(co.userName)))
				return "The old password is wrong.";
			mapPassFile.put(co.userName, strNewPassword);
			savePassFile();
		}
		return "Password changed.";
	}

	/**
	 * Change Email: the address is kept in EMail.
	 */
	public void changeEmail(String strID, CharObstacle co, String strEmail) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			mapEMail.put(co.userName, strEmail);
			saveEMail();
		}
	}

	public String[] getFriended(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			return nameArray(co.vecFriends);
		}
	}

	public Boolean friend(String strID, CharObstacle co, String strName) {
		if (!checkSession(strID, co))
			return Boolean.FALSE;
		return addToNameList(co.vecFriends, strName);
	}

	public Boolean unfriend(String strID, CharObstacle co, String strName) {
		if (!checkSession(strID, co))
			return Boolean.FALSE;
		return removeFromNameList(co.vecFriends, strName);
	}

	/**
	 * co's friends who are logged in.
	 */
	public String[] findFriendsOnline(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			Vector vec = new Vector();
			for (int i = 0; i < co.vecFriends.size(); i++) {
				if (hashOnlineChars.containsKey(co.vecFriends.elementAt(i)))
					vec.addElement(co.vecFriends.elementAt(i));
			}
			return nameArray(vec);
		}
	}

	/**
	 * Join of the guild invitation (doAction's "Guild Invite" sends it): co becomes a member of
	 * guild strGuild when it was invited less than GUILD_INVITE_TIME ago and is in no guild.
	 */
	public void guildJoin(String strID, CharObstacle co, String strGuild) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				GuildMod g = (GuildMod)hashGuilds.get(strGuild);
				if (g == null || hashGuilds.containsKey(co.strGuildName))
					return;
				int i = g.getInvited().lastIndexOf(co.userName);
				if (i == -1)
					return;
				long lngInvited = ((Long)g.getInvitedTime().elementAt(i)).longValue();
				g.getInvited().removeElementAt(i);
				g.getInvitedTime().removeElementAt(i);
				if (System.currentTimeMillis() - lngInvited > GUILD_INVITE_TIME) {
					co.thRemote.sendMessage(co.idStr, "The invitation to " + strGuild + " has run out.");
					return;
				}
				g.getMembers().addElement(co.userName);
				g.getOnline().addElement(co.userName);
				co.strGuildName = strGuild;
				GuildMod.save(GUILD_DIR, g);
				co.thRemote.sendMessage(co.idStr, "You join " + strGuild + ".");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delete of the guild delete prompt (doAction's "Leave Guild" sends it): the leader disbands
	 * guild strGuild, another member leaves it.
	 */
	public void guildDelete(String strID, CharObstacle co, String strGuild) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				GuildMod g = (GuildMod)hashGuilds.get(strGuild);
				if (!strGuild.equals(co.strGuildName))
					return;
				if (g == null) {
					co.strGuildName = "";
					return;
				}
				if (g.getLeader().equals(co.userName)) {
					hashGuilds.remove(strGuild);
					new File(GUILD_DIR + strGuild).delete();
					for (int i = 0; i < g.getOnline().size(); i++) {
						CharObstacle m = (CharObstacle)hashOnlineChars.get(g.getOnline().elementAt(i));
						if (m == null)
							continue;
						m.strGuildName = "";
						m.guildBankingObst = null;
						m.strViewingGuildBankCategory = "";
						m.thRemote.sendMessage(m.idStr, strGuild + " is disbanded.");
						if (m != co)
							m.save();
					}
					co.strGuildName = "";
					return;
				}
				g.getMembers().remove(co.userName);
				g.getOfficers().remove(co.userName);
				g.getOnline().remove(co.userName);
				guildStopViewing(g, co);
				co.guildBankingObst = null;
				co.strViewingGuildBankCategory = "";
				co.strGuildName = "";
				GuildMod.save(GUILD_DIR, g);
				co.thRemote.sendMessage(co.idStr, "You leave " + strGuild + ".");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create Guild of the admin menu: guild strGuild led by strLeader, a character (online or not) in no
	 * guild. Logged in AdminCommandsLog.txt.
	 */
	public String guildCreate(String strID, CharObstacle co, String strGuild, String strLeader) {
		if (!checkSession(strID, co))
			return "";
		try {
			synchronized(TServeReceive.syncAll) {
				if (!co.isAdmin())
					return "Only an administrator can create a guild.";
				if (strGuild.length() == 0)
					return "The guild needs a name.";
				if (hashGuilds.containsKey(strGuild))
					return "There is a guild named " + strGuild + " already.";
				CharObstacle leader = (CharObstacle)hashOnlineChars.get(strLeader);
				if (leader == null && mapPassFile.containsKey(strLeader))
					leader = loadCharacter(strLeader);
				if (leader == null)
					return "There is no character named " + strLeader + ".";
				if (hashGuilds.containsKey(leader.strGuildName))
					return strLeader + " is in a guild already.";
				GuildMod g = new GuildMod(strGuild, strLeader);
				GuildMod.save(GUILD_DIR, g);
				if (!new File(GUILD_DIR + strGuild).exists())
					return "Unable to save a guild of that name.";
				hashGuilds.put(strGuild, g);
				leader.strGuildName = strGuild;
				if (hashOnlineChars.get(strLeader) == leader) {
					g.getOnline().addElement(strLeader);
					leader.save();
				} else {
					saveObject(saveCharacter + strLeader, leader);
				}
				gameAdminLog(co, "guildCreate " + strGuild + " " + strLeader);
				return "Guild " + strGuild + " created, led by " + strLeader + ".";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "Unable to create the guild.";
		}
	}

	/**
	 * Add To Bank of the guild bank: co's unequipped items indices (ascending) go into category strCategory.
	 */
	public void guildAddToBank(String strID, CharObstacle co, String strCategory, int[] indices) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				GuildMod g = bankGuild(co);
				if (g == null || g.getBank(strCategory) == null || !moveToBank(co, indices, g.getBank(strCategory)))
					return;
				guildSendBank(g, strCategory);
				GuildMod.save(GUILD_DIR, g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add To Inventory of the guild bank: for each of names the first item of that name in
	 * category strCategory goes to co, while co can carry it. Gives the names taken.
	 */
	public String[] guildAddToInventory(String strID, CharObstacle co, String strCategory, String[] names) {
		if (!checkSession(strID, co))
			return new String[0];
		try {
			synchronized(TServeReceive.syncAll) {
				GuildMod g = bankGuild(co);
				if (g == null || g.getBank(strCategory) == null)
					return new String[0];
				Vector vecBank = g.getBank(strCategory);
				Vector vecTaken = new Vector();
				for (int i = 0; i < names.length; i++) {
					for (int j = 0; j < vecBank.size(); j++) {
						ItemMod item = (ItemMod)vecBank.elementAt(j);
						if (!item.getItemName().equals(names[i]))
							continue;
						if (co.addUnequipped(item)) {
							vecBank.removeElementAt(j);
							co.thRemote.addItem(co.idStr, item.getItemName());
							co.addItemToUnequippedInventoryContainer(item, co.unequippedVec.size() - 1);
							vecTaken.addElement(item.getItemName());
						} else {
							co.thRemote.sendMessage(co.idStr, "You cannot carry " + item.getItemName() + ".");
						}
						break;
					}
				}
				guildSendBank(g, strCategory);
				GuildMod.save(GUILD_DIR, g);
				return nameArray(vecTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	public String guildGetInventoryDetails(String strID, CharObstacle co, Integer idx) {
		if (!checkSession(strID, co))
			return "";
		return detailsAt(co.unequippedVec, idx.intValue());
	}

	/**
	 * The details of the first item named strItem in category strCategory of the guild bank.
	 */
	public String guildGetBankDetails(String strID, CharObstacle co, String strCategory, String strItem) {
		if (!checkSession(strID, co))
			return "";
		synchronized(TServeReceive.syncAll) {
			GuildMod g = bankGuild(co);
			if (g == null || g.getBank(strCategory) == null)
				return "";
			Vector vecBank = g.getBank(strCategory);
			for (int i = 0; i < vecBank.size(); i++) {
				ItemMod item = (ItemMod)vecBank.elementAt(i);
				if (item.getItemName().equals(strItem))
					return joinDetails(item);
			}
			return "";
		}
	}

	public void guildDoneBank(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		synchronized(TServeReceive.syncAll) {
			GuildMod g = bankGuild(co);
			if (g != null)
				guildStopViewing(g, co);
			co.guildBankingObst = null;
			co.strViewingGuildBankCategory = "";
		}
	}

	/**
	 * Removes category strCategory of the guild bank when it is empty and not "Main".
	 */
	public Boolean guildRemoveBankCategory(String strID, CharObstacle co, String strCategory) {
		if (!checkSession(strID, co))
			return Boolean.FALSE;
		try {
			synchronized(TServeReceive.syncAll) {
				GuildMod g = bankGuild(co);
				if (g == null || strCategory.equals("Main") || g.getBank(strCategory) == null || g.getBank(strCategory).size() > 0)
					return Boolean.FALSE;
				// Its viewers (co among them) look at "Main" now, as the dialog does.
				Vector vecViewers = (Vector)g.getViewingBank().remove(strCategory);
				for (int i = 0; i < vecViewers.size(); i++)
					((CharObstacle)vecViewers.elementAt(i)).strViewingGuildBankCategory = "Main";
				g.getViewingBank("Main").addAll(vecViewers);
				g.getBank().remove(strCategory);
				guildSendCategories(g);
				GuildMod.save(GUILD_DIR, g);
				return Boolean.TRUE;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	public void guildAddBankCategory(String strID, CharObstacle co, String strCategory) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				GuildMod g = bankGuild(co);
				if (g == null || strCategory.length() == 0 || g.getBank(strCategory) != null)
					return;
				g.setBank(strCategory, new Vector());
				g.setViewingBank(strCategory, new Vector());
				guildSendCategories(g);
				GuildMod.save(GUILD_DIR, g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The item names of category strCategory of the guild bank, which co looks at from now on.
	 */
	public String[] guildGetBankFromCategory(String strID, CharObstacle co, String strCategory) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			GuildMod g = bankGuild(co);
			if (g == null || g.getBank(strCategory) == null)
				return new String[0];
			guildStopViewing(g, co);
			g.getViewingBank(strCategory).addElement(co);
			co.strViewingGuildBankCategory = strCategory;
			return itemNames(g.getBank(strCategory));
		}
	}

	// quests and deities

	/**
	 * The quest manager's Spend buttons: amount quest points buy experience, rank or wealth (pointType, a
	 * QuestMod purchase), at most those co has. Away from a quest manager nothing is spent. The
	 * reply holds what the dialog shows.
	 */
	public String[] spendQuestPoints(String strID, CharObstacle co, Integer pointType, Integer amount) {
		if (!checkSession(strID, co))
			return new String[0];
		try {
			int iAmount = amount.intValue();
			if (co.questManagerObst == null || iAmount < 0)
				iAmount = 0;
			return QuestMod.spendPoints(pointType.intValue(), iAmount, co);
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	public void doneSpendingQuestPoints(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		co.questManagerObst = null;
	}

	/**
	 * The deities of data/deity/ListedDeities (DeityBuilder); unlisted ones are typed in.
	 */
	public String[] getListedDeities(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			return nameArray(new Vector(StatisticsMod.hashListedDeities.keySet()));
		}
	}

	/**
	 * What deity strDeity adds to strength, dexterity, vitality, resilience, wisdom, intelligence and
	 * luck (zeros for an unknown name).
	 */
	public String[] getDeityStatistics(String strID, CharObstacle co, String strDeity) {
		String[] array = {"", "", "", "", "", "", ""};
		if (!checkSession(strID, co))
			return array;
		int[] stats = StatisticsMod.getDeityStats(strDeity);
		for (int i = 0; i < array.length; i++)
			array[i] = String.valueOf(stats[i]);
		return array;
	}

	/**
	 * co follows deity strDeity from now on: its statistics are worked out again and shown.
	 */
	public void setDeity(String strID, CharObstacle co, String strDeity) {
		if (!checkSession(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				StatisticsMod sm = co.statMod;
				sm.setDeity(strDeity);
				sm.recalculate();
				co.thRemote.setStatistics(co.idStr, String.valueOf(sm.strengthNow), String.valueOf(sm.dexterityNow), String.valueOf(sm.vitalityNow),
					String.valueOf(sm.resilienceNow), String.valueOf(sm.wisdomNow), String.valueOf(sm.intelligenceNow),
					String.valueOf(sm.luckNow), String.valueOf(sm.actSpeedNow));
				sendWeapon(co);
				co.thRemote.sendMessage(co.idStr, "You follow " + strDeity + ".");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// admin

	/**
	 * Admin Teleport Self and (master only) Teleport Other: moves the online character strWho to
	 * the free place nearest (x, y, d) of strArea. The admin is told the result.
	 */
	public void requestTeleport(String strID, CharObstacle co, String strWho, String strArea, Integer x, Integer y, Integer d) {
		if (!checkSession(strID, co) || !co.isAdmin())
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (!strWho.equals(co.userName) && !co.userName.equals(vecAdminFile.elementAt(0))) {
					co.thRemote.sendMessage(co.idStr, "Only the master may teleport others.");
					return;
				}
				CharObstacle who = (CharObstacle)hashOnlineChars.get(strWho);
				if (who == null || who.currentBlock == null) {
					co.thRemote.sendMessage(co.idStr, strWho + " is not in the world.");
					return;
				}
				String strResult = findClosestLocation((AreaBlockGroup)mapHash.get(strArea), x.intValue(), y.intValue(), d.intValue(), who, false, true);
				if (strResult.equals("OK Moved")) {
					gameAdminLog(co, "requestTeleport " + strWho + " " + strArea + " " + x + " " + y + " " + d);
					strResult = strWho + " is teleported to " + strArea + ".";
				}
				co.thRemote.sendMessage(co.idStr, strResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// administration: admins, settings, moderation, shutdown, backup, kill, freeze, conjure
	static String					ITEMS_DIR = "items";	// the items catalogue of ItemBuilder

	/**
	 * True when strID is co's session and co is an administrator (AdminFile, read at login).
	 */
	boolean isAdminRequest(String strID, CharObstacle co) {
		return checkSession(strID, co) && co.isAdmin();
	}

	/**
	 * True when co is paralysed or held (as the admin's Freeze leaves it): it can neither move,
	 * attack nor start a skill or spell.
	 */
	static boolean isHeld(CharObstacle co) {
		return co.checkCharAffect(CharAffect.PARALYZEAFFECT) || co.checkCharAffect(CharAffect.HELDAFFECT);
	}

	/**
	 * True when co is the master, the first name of AdminFile.
	 */
	boolean isMaster(CharObstacle co) {
		synchronized(TServeReceive.syncAll) {
			return vecAdminFile.size() > 0 && co.userName.equals(vecAdminFile.elementAt(0));
		}
	}

	/**
	 * For an admin, the names in the folder strDir (empty when there is none).
	 */
	String[] listFolder(String strID, CharObstacle co, String strDir) {
		String[] names = new File(strDir).list();
		if (!isAdminRequest(strID, co) || names == null)
			return new String[0];
		return names;
	}

	/**
	 * For the admin co, the character name: the logged-in one, else the one of its file, given
	 * this server and a remote that sends nothing, so that save() and the model's messages work;
	 * null, and co is told, when there is no such character. Call it, change the character and
	 * save it under syncAll.
	 */
	CharObstacle findCharacter(CharObstacle co, String name) {
		synchronized(TServeReceive.syncAll) {
			CharObstacle target = (CharObstacle)hashOnlineChars.get(name);
			if (target != null)
				return target;
			if (!mapPassFile.containsKey(name)) {
				co.thRemote.sendMessage(co.idStr, "There is no character named " + name + ".");
				return null;
			}
			target = loadCharacter(name);
			if (target != null) {
				target.thContext = this;
				target.thRemote = new TServeRemote2Empty();
				target.setUserName(name);
				// The current pools and statistics come back from the saved fields, as at login.
				target.statMod.initializeStat();
				target.statMod.recalculate();
			}
			return target;
		}
	}

	/**
	 * What Kill and Freeze reach: the characters (administrators left out) or, with blnCreatures,
	 * the creatures that co sees on its screen or, with blnArea, that are in co's area.
	 */
	Vector adminTargets(CharObstacle co, boolean blnCreatures, boolean blnArea) {
		Vector vec = new Vector();
		synchronized(TServeReceive.syncAll) {
			AreaBlock b = co.currentBlock;
			if (b == null)
				return vec;
			Vector vecAll = new Vector(b.getGroup().aliveCreaturesHash.values());
			if (!blnArea)
				vecAll = new Vector(Arrays.asList(findCharsInSight(b.getGroup(), b)));
			for (int i = 0; i < vecAll.size(); i++) {
				CharObstacle x = (CharObstacle)vecAll.elementAt(i);
				if ((x instanceof CreatureObstacle) == blnCreatures && !x.isAdmin())
					vec.addElement(x);
			}
		}
		return vec;
	}

	/**
	 * The admin's Kill: target's health goes to 0 and it dies the death of the affects (deathReset),
	 * slain by co.
	 */
	void adminKill(CharObstacle co, CharObstacle target) {
		synchronized(TServeReceive.syncAll) {
			if (target.currentBlock == null || target.statMod.healthNow <= 0)
				return;
			target.statMod.healthNow = 0;
		}
		StatisticsMod.updateHealth(target);
		target.lastSlayer = co.userName;
		deathReset(target);
	}

	/**
	 * The admin's Freeze: a paralysis that lasts until unfreeze (blnFreeze false) takes every
	 * paralysis away. A player sees it among its affects.
	 */
	void adminFreeze(CharObstacle co, CharObstacle target, boolean blnFreeze) {
		synchronized(TServeReceive.syncAll) {
			target.removeAffect(CharAffect.PARALYZEAFFECT);
			if (blnFreeze) {
				CharAffect ca = new CharAffect(CharAffect.PARALYZEAFFECT, co.userName, Long.MAX_VALUE, -1);
				ca.userName = co.userName;
				target.affectVec.addElement(ca);
			}
			if (!(target instanceof CreatureObstacle) && target.thRemote != null)
				target.thRemote.setAffectedBy(target.idStr, CharAffect.getAffectedBy(target.affectVec));
		}
	}

	/**
	 * Master only: strName (a character) becomes an administrator (AdminFile); online, it gets the
	 * admin menus at once.
	 */
	public void addAdmin(String strID, CharObstacle co, String strName) {
		if (!isAdminRequest(strID, co) || !isMaster(co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (!mapPassFile.containsKey(strName)) {
					co.thRemote.sendMessage(co.idStr, "There is no character named " + strName + ".");
					return;
				}
				if (!vecAdminFile.contains(strName)) {
					vecAdminFile.addElement(strName);
					saveAdminFile();
				}
				gameAdminLog(co, "addAdmin " + strName);
				CharObstacle target = (CharObstacle)hashOnlineChars.get(strName);
				if (target != null && target.thRemote != null && !target.isAdmin()) {
					target.setIsAdmin(true);
					target.thRemote.initAdmin(target.idStr);
				}
				co.thRemote.sendMessage(co.idStr, strName + " is an administrator.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Master only: strName is no administrator any more (never the master). Online, it loses the
	 * rights at once and the menus at its next login.
	 */
	public void deleteAdmin(String strID, CharObstacle co, String strName) {
		if (!isAdminRequest(strID, co) || !isMaster(co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				int i = vecAdminFile.indexOf(strName);
				if (i < 1)
					return;
				vecAdminFile.removeElementAt(i);
				saveAdminFile();
				gameAdminLog(co, "deleteAdmin " + strName);
				CharObstacle target = (CharObstacle)hashOnlineChars.get(strName);
				if (target != null)
					target.setIsAdmin(false);
				co.thRemote.sendMessage(co.idStr, strName + " is no administrator any more.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Master only: the names of AdminFile, the master first.
	 */
	public String[] viewAdmin(String strID, CharObstacle co) {
		if (!isAdminRequest(strID, co) || !isMaster(co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			String[] names = new String[vecAdminFile.size()];
			vecAdminFile.copyInto(names);
			return names;
		}
	}

	/**
	 * Saves the characters online, then copies every character file of data/character to
	 * <name>backup beside it (CharacterBuilder refuses names ending in "backup"). Gives the number
	 * of copies.
	 */
	int backupCharacters() throws Exception {
		synchronized(TServeReceive.syncAll) {
			Iterator iter = hashOnlineChars.values().iterator();
			while (iter.hasNext()) {
				CharObstacle x = (CharObstacle)iter.next();
				if (x.thRemote != null)
					x.save();
			}
			File[] files = new File(saveCharacter).listFiles();
			int iCopies = 0;
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isFile() || files[i].getName().endsWith("backup"))
					continue;
				Files.copy(files[i].toPath(), new File(saveCharacter + files[i].getName() + "backup").toPath(), StandardCopyOption.REPLACE_EXISTING);
				iCopies++;
			}
			return iCopies;
		}
	}

	public void forceBackupNow(String strID, CharObstacle co) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			gameAdminLog(co, "forceBackupNow");
			int iCopies = backupCharacters();
			co.thRemote.sendMessage(co.idStr, "Backup made of " + iCopies + " characters.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// world edits, character images and the image port
	int								intImagePort = -1;		// the port that serves pictures to clients (game port + 1)
	static String[]					IMAGE_CATEGORIES = {"area", "character", "creature", "other"};
	static String					TEMPLATES_DIR = "templates";	// the area templates of AreaTemplateBuilder

	/**
	 * Opens the image port and serves it, a thread a request: the client sends a category
	 * ("character", ...) and a picture name, each as an int length and its bytes, and gets the two
	 * files of the picture, install/image/<category>/serialized/<name> and
	 * data/image/<category>/<name>, each as an int length and its bytes (StratFrame.ImageLoader,
	 * TCliReceive.imageFilePathsTransfer).
	 */
	void startImagePort(int port) throws Exception {
		ServerSocket ss = new ServerSocket(port);
		intImagePort = port;
		answerInBackground(ss, true);
	}

	/**
	 * Accepts connections on ss for ever in the background and answers each in a thread of its
	 * own: the image port's requests (blnImages) or the web requests.
	 */
	void answerInBackground(final ServerSocket ss, final boolean blnImages) {
		Thread thr = new Thread() {
			public void run() {
				while (true) {
					try {
						final Socket sock = ss.accept();
						new Thread() {
							public void run() {
								if (blnImages)
									serveImage(sock);
								else
									answerWebRequest(sock);
							}
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		thr.setDaemon(true);
		thr.start();
	}

	/**
	 * Answers one request of the image port (see startImagePort); a picture name that would
	 * leave its folder gets nothing.
	 */
	void serveImage(Socket sock) {
		try {
			DataInputStream dis = new DataInputStream(sock.getInputStream());
			DataOutputStream dos = new DataOutputStream(sock.getOutputStream());
			String strCategory = readImageRequestString(dis);
			String strName = readImageRequestString(dis);
			if (!Arrays.asList(IMAGE_CATEGORIES).contains(strCategory) || strName.indexOf('/') != -1 || strName.indexOf('\\') != -1 || strName.startsWith("."))
				return;
			String sep = File.separator;
			byte[] stratImage = Files.readAllBytes(new File("install" + sep + "image" + sep + strCategory + sep + "serialized" + sep + strName).toPath());
			byte[] pixels = Files.readAllBytes(new File("data" + sep + "image" + sep + strCategory + sep + strName).toPath());
			dos.writeInt(stratImage.length);
			dos.write(stratImage);
			dos.writeInt(pixels.length);
			dos.write(pixels);
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				sock.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A string of an image port request: an int length (at most 1000) and one byte a character.
	 */
	static String readImageRequestString(DataInputStream dis) throws Exception {
		int iLength = dis.readInt();
		if (iLength < 0 || iLength > 1000)
			throw new Exception("Bad image port request.");
		byte[] bytes = new byte[iLength];
		dis.readFully(bytes);
		return new String(bytes, "ISO-8859-1");
	}

	/**
	 * The names of the areas of the running world.
	 */
	public String[] getAreaNames(String strID, CharObstacle co) {
		if (!isAdminRequest(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			String[] names = new String[mapHash.size()];
			mapHash.keySet().toArray(names);
			return names;
		}
	}

	/**
	 * The characters of the area strFrom (the live area from) go to the entrance of the area
	 * strTo (to): those offline through their files, those in the world by a move; from's
	 * creatures leave the world for good.
	 */
	void moveAreaCharacters(AreaBlockGroup from, String strFrom, AreaBlockGroup to, String strTo) {
		synchronized(TServeReceive.syncAll) {
			AreaBlockKey abk = to.getEntranceKey();
			Vector vecNames = (Vector)hashAreaBlockGroupCharacters.get(strFrom);
			for (int i = 0; vecNames != null && i < vecNames.size(); i++) {
				String name = (String)vecNames.elementAt(i);
				CharObstacle x = hashOnlineChars.containsKey(name) ? null : loadCharacter(name);
				if (x == null)
					continue;
				x.setCurrentBlockGroup(strTo);
				x.setCurrentBlockKey(abk);
				saveObject(saveCharacter + name, x);
			}
			Vector vecLive = new Vector(from.aliveCreaturesHash.values());
			for (int i = 0; i < vecLive.size(); i++) {
				CharObstacle x = (CharObstacle)vecLive.elementAt(i);
				if (x instanceof CreatureObstacle) {
					removeCharFromWorld(x);
					allCreatures2Vec.remove(x);
					hashCreatureTemplates.remove(x);
				} else {
					findClosestLocation(to, abk.getX(), abk.getY(), abk.getD(), x, false, false);
				}
			}
			// Nor do its dead creatures come back.
			Iterator iter = from.deadCreaturesHash.values().iterator();
			while (iter.hasNext()) {
				Object dead = iter.next();
				hashRespawnRounds.remove(dead);
				hashCreatureTemplates.remove(dead);
			}
		}
	}

	/**
	 * AreaBuilder's "Insert Area into Game World", done live: the area strArea of uninitializedareas/
	 * goes into maps/main_map and the running world (the arguments give no other place than its
	 * name). A new area gets an empty list in areablockgroupcharacters; the characters of an area
	 * it replaces go to its entrance, and the old area's creatures leave.
	 */
	public void insertAreaAt(String strID, CharObstacle co, String strArea, Integer x, Integer y, Integer d) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			AreaBlockGroup group = (AreaBlockGroup)loadObject("uninitializedareas" + File.separator + strArea);
			Iterator iter = group.getMapCreatures().values().iterator();
			while (iter.hasNext())
				((CreatureObstacle)iter.next()).setCurrentBlockGroup(group.getName());
			synchronized(TServeReceive.syncAll) {
				TreeMap map = (TreeMap)loadObject(MAIN_MAP_FILE);
				map.put(strArea, group);
				saveObject(MAIN_MAP_FILE, map);
				initializeGroup(group);
				AreaBlockGroup old = (AreaBlockGroup)mapHash.put(strArea, group);
				if (old != null)
					moveAreaCharacters(old, strArea, group, strArea);
				spawnCreatures(group, group.getMapCreatures(), 0, 0);
				if (!hashAreaBlockGroupCharacters.containsKey(strArea)) {
					hashAreaBlockGroupCharacters.put(strArea, new Vector());
					saveAreaBlockGroupCharacters();
				}
				gameAdminLog(co, "insertAreaAt " + strArea);
				co.thRemote.sendMessage(co.idStr, strArea + " is in the world.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AreaBuilder's "Remove Area from Game World", done live, for the area the admin stands in
	 * (the arguments give no other place), never the Starting Area: the area leaves
	 * maps/main_map and the running world, its characters go to the Starting Area's entrance and
	 * its creatures leave.
	 */
	public void removeAreaAt(String strID, CharObstacle co, Integer x, Integer y, Integer d) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				String strArea = co.getCurrentBlockGroup();
				AreaBlockGroup group = (AreaBlockGroup)mapHash.get(strArea);
				AreaBlockGroup start = (AreaBlockGroup)mapHash.get(STARTING_AREA);
				if (group == null || start == null || group == start) {
					co.thRemote.sendMessage(co.idStr, "The Starting Area stays in the world.");
					return;
				}
				TreeMap map = (TreeMap)loadObject(MAIN_MAP_FILE);
				map.remove(strArea);
				saveObject(MAIN_MAP_FILE, map);
				mapHash.remove(strArea);
				moveAreaCharacters(group, strArea, start, STARTING_AREA);
				Vector vecLeft = (Vector)hashAreaBlockGroupCharacters.remove(strArea);
				for (int i = 0; vecLeft != null && i < vecLeft.size(); i++)
					setAreaCharacter((String)vecLeft.elementAt(i), null, STARTING_AREA);
				saveAreaBlockGroupCharacters();
				gameAdminLog(co, "removeAreaAt " + strArea);
				co.thRemote.sendMessage(co.idStr, strArea + " is out of the world.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The names of the items catalogue (items/, written by ItemBuilder).
	 */
	public String[] getItemModList(String strID, CharObstacle co) {
		return listFolder(strID, co, ITEMS_DIR);
	}

	/**
	 * A copy of the catalogue's item strItem goes into the admin's items.
	 */
	public void conjureItem(String strID, CharObstacle co, String strItem) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			ItemMod item = (ItemMod)loadObject(ITEMS_DIR + File.separator + strItem);
			synchronized(TServeReceive.syncAll) {
				if (!co.addUnequipped(item)) {
					co.thRemote.sendMessage(co.idStr, "You cannot carry " + item.getItemName() + ".");
					return;
				}
				co.thRemote.addItem(co.idStr, item.getItemName());
				co.addItemToUnequippedInventoryContainer(item, co.unequippedVec.size() - 1);
			}
			gameAdminLog(co, "conjureItem " + strItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * amount coins go to the admin's wealth.
	 */
	public void conjureCoins(String strID, CharObstacle co, Integer amount) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				co.charWealthI = new Integer(co.charWealthI.intValue() + amount.intValue());
				sendWealthNLevel(co);
			}
			gameAdminLog(co, "conjureCoins " + amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Silence (lngTime ms from now, -1 for good; blnOn) or unsilence the character strName, online or
	 * not: sendMessage refuses while CharObstacle.getSilenceTime() is still to come. Character
	 * Ban does the same with the ban time, which initMe checks, and logs a banned player out.
	 */
	void silenceOrBan(String strID, CharObstacle co, String strName, long lngTime, boolean blnBan, boolean blnOn) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			CharObstacle target;
			String strDone;
			synchronized(TServeReceive.syncAll) {
				target = findCharacter(co, strName);
				if (target == null)
					return;
				if (blnBan) {
					target.setCharacterBanTime(blnOn ? lngTime : 0);
					strDone = blnOn ? " is banned." : " is no longer banned.";
				} else {
					target.setSilenceTime(blnOn ? lngTime : 0);
					strDone = blnOn ? " is silenced." : " may speak again.";
					target.thRemote.sendMessage(target.idStr, blnOn ? "You have been silenced." : "You may speak again.");
				}
				target.save();
				gameAdminLog(co, (blnBan ? "characterBan " : "silence ") + strName + (blnOn ? " " + lngTime : " off"));
				co.thRemote.sendMessage(co.idStr, strName + strDone);
				if (!blnBan || !blnOn || hashOnlineChars.get(strName) != target)
					return;
			}
			target.thRemote.logoutNow(target.idStr);
			logoutNow(target.getServeID(), target);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void silence(String strID, CharObstacle co, String strName, Long time) {
		silenceOrBan(strID, co, strName, time.longValue(), false, true);
	}

	public void unsilence(String strID, CharObstacle co, String strName) {
		silenceOrBan(strID, co, strName, 0, false, false);
	}

	public void characterBan(String strID, CharObstacle co, String strName, Long time) {
		silenceOrBan(strID, co, strName, time.longValue(), true, true);
	}

	public void characterUnban(String strID, CharObstacle co, String strName) {
		silenceOrBan(strID, co, strName, 0, true, false);
	}

	/**
	 * Install Character Image: the picture (pixels, w by h, of the colours colors) becomes the
	 * StratImage pair <strName><milliseconds> of the character pictures (ToolkitCreateImageConverterFrame.convertImage),
	 * made a game picture here as the clients make it (SingleImageInitializer), and the character
	 * strName (online or not) wears it. Every client gets the new picture and forgets strName's old one;
	 * those who see strName draw it anew.
	 */
	public void installCharacterImage(String strID, CharObstacle co, String strName, Integer w, Integer h, int[] pixels, int[] colors) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				if (findCharacter(co, strName) == null)
					return;
			}
			String strImage = strName + System.currentTimeMillis();
			String sep = File.separator;
			String strInstall = "install" + sep + "image" + sep + "character" + sep + "serialized" + sep + strImage;
			ToolkitCreateImageConverterFrame.convertImage(strInstall, "data" + sep + "image" + sep + "character" + sep + strImage, w.intValue(), h.intValue(), pixels, colors);
			try {
				SingleImageInitializer.initializeImage(new String[] {System.getProperty("user.dir"), strInstall});
			} catch (Throwable e) {
				// A server without a display: each client makes its own (ImageLoader).
				System.out.println("No display here: the clients make the game picture of " + strImage + " themselves.");
			}
			gameAdminLog(co, "installCharacterImage " + strName + " " + strImage);
			synchronized(TServeReceive.syncAll) {
				CharObstacle target = findCharacter(co, strName);
				Obstacle o = target.getObstacle();
				String strStrat = "data/image/character/serialized/" + strImage + "3, 5, 1";
				target.stratBodyName = strStrat;
				o.setStratName(strStrat);
				target.save();
				Iterator iter = hashOnlineChars.values().iterator();
				while (iter.hasNext()) {
					CharObstacle x = (CharObstacle)iter.next();
					if (x.thRemote == null)
						continue;
					x.thRemote.imageFilePathsTransfer(x.idStr, new String[] {"install/image/character/serialized/" + strImage});
					x.thRemote.invalidateCharacterImage(x.idStr, o.obstName);
				}
				if (hashOnlineChars.get(strName) != target || target.currentBlock == null)
					return;
				target.thRemote.addObst(target.idStr, o.getObstID(), target, true);
				CharObstacle[] array = findCharsSeeing(target);
				for (int i = 0; i < array.length; i++) {
					if (!(array[i] instanceof CreatureObstacle) && array[i].thRemote != null)
						array[i].thRemote.addObst(array[i].idStr, o.getObstID(), target, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Warns every player that the server stops in minutes minutes; then saves and logs out everyone and
	 * stops the server.
	 */
	public void shutdownServer(String strID, CharObstacle co, Integer minutes) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			gameAdminLog(co, "shutdownServer " + minutes);
			synchronized(TServeReceive.syncAll) {
				Iterator iter = hashOnlineChars.values().iterator();
				while (iter.hasNext()) {
					CharObstacle x = (CharObstacle)iter.next();
					if (x.thRemote != null)
						x.thRemote.shutdownWarning(x.idStr, minutes);
				}
			}
			final long lngWait = minutes.intValue() * 60000L;
			Thread thr = new Thread("shutdown") {
				public void run() {
					try {
						Thread.sleep(lngWait);
					} catch (Exception e) {
					}
					shutdownNow();
				}
			};
			thr.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs every player out (each is saved), saves the calendar and ends the server.
	 */
	void shutdownNow() {
		Vector vecChars;
		synchronized(TServeReceive.syncAll) {
			vecChars = new Vector(hashOnlineChars.values());
		}
		for (int i = 0; i < vecChars.size(); i++) {
			CharObstacle x = (CharObstacle)vecChars.elementAt(i);
			try {
				x.thRemote.logoutNow(x.idStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			logoutNow(x.getServeID(), x);
		}
		saveObject(TIME_FILE, timeSystem);
		System.out.println("Server stopped.");
		System.exit(0);
	}

	/**
	 * {"true"} on a non-PvP server, else {"false"}.
	 */
	public String[] getServerSettings(String strID, CharObstacle co) {
		if (!isAdminRequest(strID, co))
			return new String[0];
		return new String[] {String.valueOf(blnIsNonPvpServer)};
	}

	/**
	 * Is Non-PVP Server ("true" or "false"), kept in ServerSettings.
	 */
	public void setServerSettings(String strID, CharObstacle co, String[] settings) {
		if (!isAdminRequest(strID, co) || settings.length < 1)
			return;
		synchronized(TServeReceive.syncAll) {
			blnIsNonPvpServer = settings[0].equals("true");
			saveObject(SERVER_SETTINGS_FILE, new Boolean(blnIsNonPvpServer));
		}
		gameAdminLog(co, "setServerSettings " + settings[0]);
	}

	/**
	 * Kill (blnFreeze null) or Freeze: the logged-in character named, else the characters or
	 * creatures of adminTargets.
	 */
	void killOrFreeze(String strID, CharObstacle co, String named, boolean blnCreatures, boolean blnArea, Boolean blnFreeze) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			Vector vec;
			String strWhat;
			if (named != null) {
				CharObstacle target = (CharObstacle)hashOnlineChars.get(named);
				if (target == null) {
					co.thRemote.sendMessage(co.idStr, named + " is not logged in.");
					return;
				}
				vec = new Vector();
				vec.addElement(target);
				strWhat = named;
			} else {
				vec = adminTargets(co, blnCreatures, blnArea);
				strWhat = (blnCreatures ? "creatures" : "characters") + (blnArea ? " area" : " visible");
			}
			gameAdminLog(co, (blnFreeze == null ? "kill " : blnFreeze.booleanValue() ? "freeze " : "unfreeze ") + strWhat);
			for (int i = 0; i < vec.size(); i++) {
				if (blnFreeze == null)
					adminKill(co, (CharObstacle)vec.elementAt(i));
				else
					adminFreeze(co, (CharObstacle)vec.elementAt(i), blnFreeze.booleanValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void killCharactersVisible(String strID, CharObstacle co) {
		killOrFreeze(strID, co, null, false, false, null);
	}

	public void killCreaturesVisible(String strID, CharObstacle co) {
		killOrFreeze(strID, co, null, true, false, null);
	}

	public void killCharactersArea(String strID, CharObstacle co) {
		killOrFreeze(strID, co, null, false, true, null);
	}

	public void killCreaturesArea(String strID, CharObstacle co) {
		killOrFreeze(strID, co, null, true, true, null);
	}

	/**
	 * Kills the character strName when it is logged in.
	 */
	public void killCharacterNamed(String strID, CharObstacle co, String strName) {
		killOrFreeze(strID, co, strName, false, false, null);
	}

	public void freezeCharactersVisible(String strID, CharObstacle co, Boolean blnFreeze) {
		killOrFreeze(strID, co, null, false, false, blnFreeze);
	}

	public void freezeCreaturesVisible(String strID, CharObstacle co, Boolean blnFreeze) {
		killOrFreeze(strID, co, null, true, false, blnFreeze);
	}

	public void freezeCharactersArea(String strID, CharObstacle co, Boolean blnFreeze) {
		killOrFreeze(strID, co, null, false, true, blnFreeze);
	}

	public void freezeCreaturesArea(String strID, CharObstacle co, Boolean blnFreeze) {
		killOrFreeze(strID, co, null, true, true, blnFreeze);
	}

	/**
	 * Freezes (blnFreeze true) or unfreezes the character strName when it is logged in.
	 */
	public void freezeCharacterNamed(String strID, CharObstacle co, String strName, Boolean blnFreeze) {
		killOrFreeze(strID, co, strName, false, false, blnFreeze);
	}

	/**
	 * Conjure Experience (level iLevelOrRank), Conjure Statistics (stats) and Conjure Rank (rank iLevelOrRank), strWhat
	 * saying which, for the character strName, online or not.
	 */
	void conjureFor(String strID, CharObstacle co, String strName, int iLevelOrRank, int[] stats, String strWhat) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle target = findCharacter(co, strName);
				if (target == null)
					return;
				if (strWhat.equals("conjureExperience"))
					raiseLevel(target, Math.min(iLevelOrRank, ClassMod.MAXLEVEL));
				else if (strWhat.equals("conjureRank"))
					raiseRank(target, iLevelOrRank);
				else
					setStatistics(target, stats);
				target.save();
				gameAdminLog(co, strWhat + " " + strName + " " + (stats == null ? String.valueOf(iLevelOrRank) : Arrays.toString(stats)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Raises target to level iLevel: a level up (ClassMod.levelUp) for each level, then the
	 * experience of the start of that level.
	 */
	void raiseLevel(CharObstacle target, int iLevel) {
		if (target.classMod.levelI.intValue() >= iLevel)
			return;
		while (target.classMod.levelI.intValue() < iLevel) {
			ClassMod.levelUp(target);
			target.recalculateMovement();
		}
		ClassMod cm = target.classMod;
		cm.iexperienceI = iLevel * ClassMod.EXPERIENCEPERLEVEL;
		cm.iexperienceTN = ClassMod.EXPERIENCEPERLEVEL;
		cm.experienceI = new Integer(cm.iexperienceI);
		cm.experienceTN = new Integer(cm.iexperienceTN);
		sendWealthNLevel(target);
	}

	/**
	 * Sets the statistics of target that values gives (-1 leaves one as it is): the maxima of
	 * health, magic and stamina, which fill up, then strength, dexterity, vitality, resilience,
	 * wisdom, intelligence and luck.
	 */
	void setStatistics(CharObstacle target, int[] values) {
		if (values.length < 10)
			return;
		StatisticsMod sm = target.statMod;
		int[] maxBase = {sm.healthMaxBase.intValue(), sm.magicMaxBase.intValue(), sm.staminaMaxBase.intValue(), sm.foodMaxBase.intValue()};
		int[] stats = sm.getStatisticsBase();
		for (int i = 0; i < 3; i++) {
			if (values[i] != -1)
				maxBase[i] = values[i];
		}
		for (int i = 3; i < 10; i++) {
			if (values[i] != -1)
				stats[i - 3] = values[i];
		}
		sm.setHealthMax(maxBase);
		sm.setStatisticsBase(stats);
		sm.recalculate();
		int[] pools = {sm.healthNow, sm.magicNow, sm.staminaNow, sm.foodNow};
		int[] max = sm.getHealthMax();
		for (int i = 0; i < 3; i++) {
			if (values[i] != -1)
				pools[i] = max[i];
		}
		sm.setHealth(pools);
		target.recalculateMovement();
		StatisticsMod.updateHealth(target);
		TServeRemote2 remote = target.thRemote;
		String id = target.idStr;
		remote.setHealth(id, String.valueOf(sm.healthNow), String.valueOf(sm.magicNow), String.valueOf(sm.staminaNow), String.valueOf(sm.foodNow));
		remote.setHealthMax(id, String.valueOf(sm.healthMax), String.valueOf(sm.magicMax), String.valueOf(sm.staminaMax), String.valueOf(sm.foodMax));
		remote.setStatistics(id, String.valueOf(sm.strengthNow), String.valueOf(sm.dexterityNow), String.valueOf(sm.vitalityNow),
			String.valueOf(sm.resilienceNow), String.valueOf(sm.wisdomNow), String.valueOf(sm.intelligenceNow),
			String.valueOf(sm.luckNow), String.valueOf(sm.actSpeedNow));
	}

	/**
	 * Raises target to rank iRank with free rank points (QuestMod.purchaseRank).
	 */
	void raiseRank(CharObstacle target, int iRank) {
		int iPoints = iRank * QuestMod.POINTSPERRANK - target.rankPoints.intValue();
		if (iPoints > 0)
			QuestMod.purchaseRank(iPoints, target, false);
	}

	public void conjureExperience(String strID, CharObstacle co, String strName, Integer level) {
		conjureFor(strID, co, strName, level.intValue(), null, "conjureExperience");
	}

	public void conjureStatistics(String strID, CharObstacle co, String strName, int[] stats) {
		conjureFor(strID, co, strName, 0, stats, "conjureStatistics");
	}

	public void conjureRank(String strID, CharObstacle co, String strName, Integer rank) {
		conjureFor(strID, co, strName, rank.intValue(), null, "conjureRank");
	}

	/**
	 * Admin Teleport To Character: moves the online character strWho next to the online character
	 * strToWho. The admin is told the result.
	 */
	public void requestTeleportToCharacter(String strID, CharObstacle co, String strWho, String strToWho) {
		if (!checkSession(strID, co) || !co.isAdmin())
			return;
		try {
			synchronized(TServeReceive.syncAll) {
				CharObstacle who = (CharObstacle)hashOnlineChars.get(strWho);
				CharObstacle toWho = (CharObstacle)hashOnlineChars.get(strToWho);
				if (who == null || who.currentBlock == null || toWho == null || toWho.currentBlock == null) {
					co.thRemote.sendMessage(co.idStr, "Both characters must be in the world.");
					return;
				}
				AreaBlockKey abk = toWho.currentBlock.getKey();
				String strResult = findClosestLocation(toWho.currentBlock.getGroup(), abk.getX(), abk.getY(), abk.getD(), who, false, true);
				if (strResult.equals("OK Moved")) {
					gameAdminLog(co, "requestTeleportToCharacter " + strWho + " " + strToWho);
					strResult = strWho + " is teleported to " + strToWho + ".";
				}
				co.thRemote.sendMessage(co.idStr, strResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The area templates (templates/, written by AreaTemplateBuilder).
	 */
	public String[] areaTemplateNames(String strID, CharObstacle co) {
		return listFolder(strID, co, TEMPLATES_DIR);
	}

	/**
	 * Template Insert: the creatures and movables of the template strTemplate (AreaTemplateBuilder) come
	 * into the area strArea at (x, y) plus their places in the template, and are seen there.
	 */
	public void areaTemplateInsert(String strID, CharObstacle co, String strTemplate, String strArea, Integer x, Integer y, Integer d) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			AreaTemplate template = (AreaTemplate)loadObject(TEMPLATES_DIR + File.separator + strTemplate);
			synchronized(TServeReceive.syncAll) {
				AreaBlockGroup group = (AreaBlockGroup)mapHash.get(strArea);
				if (group == null) {
					co.thRemote.sendMessage(co.idStr, "There is no area named " + strArea + ".");
					return;
				}
				int iPlaced = spawnCreatures(group, template.getCreatures(), x.intValue(), y.intValue());
				gameAdminLog(co, "areaTemplateInsert " + strTemplate + " " + strArea + " " + x + " " + y);
				co.thRemote.sendMessage(co.idStr, iPlaced + " of the " + template.getCreatures().size() + " of " + strTemplate + " placed in " + strArea + ".");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The factors ClassMod applies to the experience for creatures, as "name:factor".
	 */
	public String[] getCreatureExperienceFactors(String strID, CharObstacle co) {
		if (!isAdminRequest(strID, co))
			return new String[0];
		synchronized(TServeReceive.syncAll) {
			String[] factors = new String[vecCreatureExperienceFactors.size()];
			for (int i = 0; i < factors.length; i++) {
				CreatureExperienceFactor f = (CreatureExperienceFactor)vecCreatureExperienceFactors.elementAt(i);
				factors[i] = f.getName() + ":" + f.getFactor();
			}
			return factors;
		}
	}

	/**
	 * Replaces the factors with the "name:factor" entries of factors (kept while the server runs).
	 */
	public void setCreatureExperienceFactors(String strID, CharObstacle co, String[] factors) {
		if (!isAdminRequest(strID, co))
			return;
		try {
			Vector vec = new Vector();
			for (int i = 0; i < factors.length; i++) {
				int iColon = factors[i].lastIndexOf(':');
				vec.addElement(new CreatureExperienceFactor(factors[i].substring(0, iColon), Double.parseDouble(factors[i].substring(iColon + 1))));
			}
			synchronized(TServeReceive.syncAll) {
				vecCreatureExperienceFactors.removeAllElements();
				vecCreatureExperienceFactors.addAll(vec);
			}
			gameAdminLog(co, "setCreatureExperienceFactors " + String.join(" ", factors));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// games

	public int[] slotMachineInit(String strID, CharObstacle co, Integer canvasHeight) {
		if (!checkSession(strID, co))
			return new int[0];
		co.intSlotMachineCanvasHeight = canvasHeight.intValue();
		slotMachineServer.addUser(co);
		return new int[] {slotMachineServer.getPot(), slotMachineServer.getMaxBet()};
	}

	public void slotMachineBetOnLast(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		slotMachineServer.betOnLast(co);
	}

	public long[] slotMachineDoQuickBet(String strID, CharObstacle co, Integer bet) {
		if (!checkSession(strID, co))
			return new long[0];
		return slotMachineServer.doQuickBet(co, bet.intValue());
	}

	public void slotMachineClickColor(String strID, CharObstacle co, Integer idx, Integer color) {
		if (!checkSession(strID, co))
			return;
		slotMachineServer.clickColor(co, idx.intValue(), color.intValue());
	}

	public void slotMachineDispose(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		slotMachineServer.removeUser(co);
	}

	public void initPhraseOfFortune(String strID, CharObstacle co, String strPhrase, String strHint, Integer reward, Long bidMs, Long guessMs, Long solveMs, Integer maxBid, Integer pot) {
		if (!checkSession(strID, co) || !co.isAdmin())
			return;
		gameAdminLog(co, "initPhraseOfFortune " + strPhrase);
		phraseOfFortuneServer.initServer(strPhrase, strHint, reward.intValue(), bidMs.longValue(), guessMs.longValue(), solveMs.longValue(), maxBid.intValue(), pot.intValue());
	}

	public void phraseOfFortuneInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		phraseOfFortuneServer.initSinglePlayer(co);
	}

	public void phraseOfFortuneExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		phraseOfFortuneServer.exitSinglePlayer(co);
	}

	public void phraseOfFortuneGuessCharacter(String strID, CharObstacle co, String strGuess) {
		if (!checkSession(strID, co))
			return;
		phraseOfFortuneServer.guessCharacter(co, strGuess);
	}

	public void phraseOfFortuneGuessPhrase(String strID, CharObstacle co, String strGuess) {
		if (!checkSession(strID, co))
			return;
		phraseOfFortuneServer.guessPhrase(co, strGuess);
	}

	public void phraseOfFortuneMakeBid(String strID, CharObstacle co, Integer bid) {
		if (!checkSession(strID, co))
			return;
		phraseOfFortuneServer.makeBid(co, bid.intValue());
	}

	public void dartBoardInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		dartBoardServer.addPlayer(co);
	}

	public void dartBoardExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		dartBoardServer.removePlayer(co);
	}

	public void dartBoardTarget(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		dartBoardServer.target(co);
	}

	public void basketballInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		basketballServer.addPlayer(co);
	}

	public void basketballExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		basketballServer.removePlayer(co);
	}

	public void basketballTarget(String strID, CharObstacle co, Integer x, Integer y) {
		if (!checkSession(strID, co))
			return;
		basketballServer.target(co, x.intValue(), y.intValue());
	}

	public void memoryRectanglesInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		memoryRectanglesServer.addPlayer(co);
	}

	public void memoryRectanglesExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		memoryRectanglesServer.removePlayer(co);
	}

	public void memoryRectanglesInit(String strID, CharObstacle co, Integer maxClicks) {
		if (!checkSession(strID, co))
			return;
		memoryRectanglesServer.memoryRectanglesInit(co, maxClicks.intValue());
	}

	public void memoryRectanglesTarget(String strID, CharObstacle co, Integer region) {
		if (!checkSession(strID, co))
			return;
		memoryRectanglesServer.target(co, region.intValue());
	}

	public void buriedTreasureInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		buriedTreasureServer.addPlayer(co);
	}

	public void buriedTreasureExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		buriedTreasureServer.removePlayer(co);
	}

	public Boolean buriedTreasureTargetDetector(String strID, CharObstacle co, Integer x, Integer y) {
		if (!checkSession(strID, co))
			return Boolean.FALSE;
		return new Boolean(buriedTreasureServer.targetDetector(co, x.intValue(), y.intValue()));
	}

	public Integer buriedTreasureTargetDig(String strID, CharObstacle co, Integer x, Integer y) {
		if (!checkSession(strID, co))
			return new Integer(0);
		return new Integer(buriedTreasureServer.targetDig(co, x.intValue(), y.intValue()));
	}

	public void initPictureScrambler(String strID, CharObstacle co, String strPictureName, String strPictureURL, Integer piecesWidth, Integer piecesHeight, Long restoreMs, Integer prize) {
		if (!checkSession(strID, co) || !co.isAdmin())
			return;
		gameAdminLog(co, "initPictureScrambler " + strPictureName + " " + strPictureURL);
		pictureScramblerServer.initServer(strPictureName, strPictureURL, piecesWidth.intValue(), piecesHeight.intValue(), restoreMs.longValue(), prize.intValue());
	}

	public void pictureScramblerInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		pictureScramblerServer.initSinglePlayer(co);
	}

	public void pictureScramblerExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		pictureScramblerServer.exitSinglePlayer(co);
	}

	public void pictureScramblerGuessPictureName(String strID, CharObstacle co, String strGuess) {
		if (!checkSession(strID, co))
			return;
		pictureScramblerServer.guessPictureName(co, strGuess);
	}

	public void initPhraseScrambler(String strID, CharObstacle co, String strPhrase, Long mergeMs, Integer prize) {
		if (!checkSession(strID, co) || !co.isAdmin())
			return;
		gameAdminLog(co, "initPhraseScrambler " + strPhrase);
		phraseScramblerServer.initServer(strPhrase, mergeMs.longValue(), prize.intValue());
	}

	public void phraseScramblerInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		phraseScramblerServer.initSinglePlayer(co);
	}

	public void phraseScramblerExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		phraseScramblerServer.exitSinglePlayer(co);
	}

	public void phraseScramblerGuessPhrase(String strID, CharObstacle co, String strGuess) {
		if (!checkSession(strID, co))
			return;
		phraseScramblerServer.guessPhrase(co, strGuess);
	}

	public void initPhraseCombination(String strID, CharObstacle co, String strPhrase, Integer prize) {
		if (!checkSession(strID, co) || !co.isAdmin())
			return;
		gameAdminLog(co, "initPhraseCombination " + strPhrase);
		phraseCombinationServer.initServer(strPhrase, prize.intValue());
	}

	public void phraseCombinationInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		phraseCombinationServer.initSinglePlayer(co);
	}

	public void phraseCombinationExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		phraseCombinationServer.exitSinglePlayer(co);
	}

	public void phraseCombinationGuessPhrase(String strID, CharObstacle co, String strGuess) {
		if (!checkSession(strID, co))
			return;
		phraseCombinationServer.guessPhrase(co, strGuess);
	}

	public void scratchTicketInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		scratchTicketServer.addPlayer(co);
	}

	public void scratchTicketExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		scratchTicketServer.removePlayer(co);
	}

	public void scratchTicketInit(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		scratchTicketServer.scratchTicketInit(co);
	}

	public void scratchTicketCashIn(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		scratchTicketServer.scratchTicketCashIn(co);
	}

	public void fisherInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		fisherServer.addPlayer(co);
	}

	public void fisherExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		fisherServer.removePlayer(co);
	}

	public void fisherCastLine(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		fisherServer.fisherCastLine(co);
	}

	public void fisherReelIn(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		fisherServer.fisherReelIn(co);
	}

	public void moneyTreeInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		moneyTreeServer.addPlayer(co);
	}

	public void moneyTreeExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		moneyTreeServer.removePlayer(co);
	}

	public void moneyTreeBasketSlideTo(String strID, CharObstacle co, Double position) {
		if (!checkSession(strID, co))
			return;
		moneyTreeServer.basketSlideTo(co, position.doubleValue());
	}

	public void insectCollectorInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		insectCollectorServer.addPlayer(co);
	}

	public void insectCollectorExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		insectCollectorServer.removePlayer(co);
	}

	public void insectCollectorNetTrap(String strID, CharObstacle co, Double x, Double y) {
		if (!checkSession(strID, co))
			return;
		insectCollectorServer.netTrap(co, x.doubleValue(), y.doubleValue());
	}

	public void horseRaceInitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		horseRaceServer.addPlayer(co);
	}

	public void horseRaceExitMe(String strID, CharObstacle co) {
		if (!checkSession(strID, co))
			return;
		horseRaceServer.removePlayer(co);
	}

	public void horseRaceInit(String strID, CharObstacle co, Integer bet, Integer horseIndex) {
		if (!checkSession(strID, co))
			return;
		horseRaceServer.horseRaceInit(co, bet.intValue(), horseIndex.intValue());
	}

	/**
	 * Takes a character out of every mini game (a no-op where it is not playing). Called on logout.
	 */
	void exitGames(CharObstacle co) {
		if (co == null || co.userName == null || slotMachineServer == null)
			return;
		slotMachineServer.removeUser(co);
		dartBoardServer.removePlayer(co);
		basketballServer.removePlayer(co);
		memoryRectanglesServer.removePlayer(co);
		buriedTreasureServer.removePlayer(co);
		scratchTicketServer.removePlayer(co);
		fisherServer.removePlayer(co);
		moneyTreeServer.removePlayer(co);
		insectCollectorServer.removePlayer(co);
		horseRaceServer.removePlayer(co);
		phraseOfFortuneServer.exitSinglePlayer(co);
		pictureScramblerServer.exitSinglePlayer(co);
		phraseScramblerServer.exitSinglePlayer(co);
		phraseCombinationServer.exitSinglePlayer(co);
	}

	/**
	 * Makes one server of each mini game and starts those that are threads. Called once at start-up.
	 */
	void initGames() {
		// jackpot 0, maximum bet 500 (the no-argument constructor leaves the maximum at -1)
		slotMachineServer = new SlotMachineServer(0, 500);
		slotMachineServer.start();
		phraseOfFortuneServer = new PhraseOfFortuneServer();
		phraseOfFortuneServer.start();
		pictureScramblerServer = new PictureScramblerServer();
		pictureScramblerServer.start();
		phraseScramblerServer = new PhraseScramblerServer();
		phraseScramblerServer.start();
		phraseCombinationServer = new PhraseCombinationServer();
		phraseCombinationServer.start();
		dartBoardServer = new DartBoardServer();
		basketballServer = new BasketballServer();
		memoryRectanglesServer = new MemoryRectanglesServer();
		buriedTreasureServer = new BuriedTreasureServer();
		scratchTicketServer = new ScratchTicketServer();
		fisherServer = new FisherServer();
		moneyTreeServer = new MoneyTreeServer();
		insectCollectorServer = new InsectCollectorServer();
		horseRaceServer = new HorseRaceServer();
	}

	/**
	 * Appends an admin's game command to AdminCommandsLog.txt in the working directory.
	 */
	void gameAdminLog(CharObstacle co, String strCommand) {
		try {
			FileWriter fw = new FileWriter("AdminCommandsLog.txt", true);
			fw.write(new Date() + " " + co.userName + ": " + strCommand + "\n");
			fw.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
