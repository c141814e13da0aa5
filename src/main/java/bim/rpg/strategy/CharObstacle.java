/*
 * Holds the complete server-side state of one game character, either a player or, through the
 * CreatureObstacle subclass, a creature: stats, equipment, inventory, affects, combat and enemy
 * links, and trade, bank, social and quest state. initChar links the race, class and equipment
 * weighting vectors into statMod, and after that timeTick regenerates pools, uses up food and ages
 * affects on each call. Equipment and inventory changes, combat through beenAttacked and
 * experience through checkLevelExp change shared lists under the global TServeReceive.syncAll
 * lock. For players they then push summaries to the client through thRemote, keyed by idStr.
 * Non-transient fields are written by save with Java serialization, readObject rebuilds the
 * transient session state through initializeTransients, and an inner thread walks recorded motion
 * paths one move per wake-up.
 */
package bim.rpg.strategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Orders characters by userName through compareTo. Most lookups below also match characters by
 * userName rather than by reference, so userName serves as a character's identity inside lists.
 */
public class CharObstacle extends ABServerObstacle implements Serializable, Cloneable, Comparable {

	static int CONCENTRATIONDODGEPENALTY = 20;

	/**
	 * Values for charPosition. timeTick doubles every recovery tick while resting, and while
	 * sleeping it quadruples health, magic and stamina and uses no food. In isVisible a sleeping
	 * viewer sees nobody.
	 */
	static int POSITIONSTAND=0;
	static int POSITIONREST=1;
	static int POSITIONSLEEP=2;

	/**
	 * Combat setting values. The passive and aggressive names share the values of defensive and
	 * offensive, -1 and 1, so either naming set compares the same way.
	 */
	static int COMBATDEFENSIVE=-1;
	static int COMBATMODERATE=0;
	static int COMBATOFFENSIVE=1;
	static int COMBATPASSIVE=-1;
	static int COMBATAGGRESSIVE=1;

	static long MOVEDELAY=300;

	/**
	 * Self reference that the inner MotionPathThread hands to requestMove and obstacleEntered as
	 * the outer character. It is transient, so initializeTransients restores it after loading.
	 */
	transient volatile CharObstacle refThis;
	/**
	 * Stored boxed so it is serialized with the character. timeTick reads it once into a local, so
	 * a whole tick uses one position even if it changes meanwhile.
	 */
	volatile Integer charPosition=new Integer(POSITIONSTAND);
	transient volatile Object syncPosition=new Object();
	/**
	 * Returned unchanged by doAction, whatever string that method is given.
	 */
	volatile Long isCharmed=new Long(0);
	volatile Vector charmedByVec=new Vector();
	public volatile Vector unequippedVec=new Vector();
	/**
	 * Client-side layout of the unequipped inventory. Each InventoryItem's intIndexToItemVec
	 * records the index that the caller passed when the entry was added.
	 */
	public volatile InventoryContainer inventoryUnequippedContainer=new InventoryContainer();
	public volatile StatisticsMod statMod=new StatisticsMod();
	public volatile Obstacle obst;
	public volatile EquipmentMod equipMod=new EquipmentMod();
	public volatile InventoryContainer inventoryEquippedContainer=new InventoryContainer();
	public volatile RaceMod raceMod;
	public volatile ClassMod classMod;
	/**
	 * Active CharAffect entries. timeTick counts their durations down and removes them, and the
	 * check and remove methods scan the list under syncAll. Several entries can share one ID.
	 */
	volatile Vector affectVec=new Vector();
	public volatile Integer rankPoints=new Integer(0);
	/**
	 * Points still needed for the next rank, starting at QuestMod.POINTSPERRANK. checkLevelExp
	 * reports it to the client next to rankPoints.
	 */
	public volatile Integer rankPointsTN=new Integer(QuestMod.POINTSPERRANK);
	public volatile Integer currentRank=new Integer(0);
	public volatile Integer questPoints=new Integer(0);
	volatile Vector doneQuests=new Vector();
	volatile Integer combatStyle=new Integer(0);
	volatile Integer combatIntensity=new Integer(0);

	/**
	 * Live block reference, rebuilt after loading. currentBlockKey and strCurrentBlockGroup are
	 * the serialized form of the location.
	 */
	public transient volatile AreaBlock currentBlock; // not saved
	public volatile AreaBlockKey currentBlockKey;
	public volatile String strCurrentBlockGroup="";
	public transient volatile AreaBlockGroup areaBlockGroup;
	volatile int[] viewBlock={Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE,0,0};
	transient volatile String currentSong=""; // not saved

	volatile String stratHeadName="";
	public volatile String stratBodyName="";
	volatile String stratBackupName="";
	volatile Vector ignoreVec=new Vector();

	public volatile Integer charWealthI=new Integer(0);
	/**
	 * Key passed as the first argument of every thRemote call, so each update reaches this
	 * character's client.
	 */
	public transient volatile String idStr; // not saved
	transient volatile String serveID;
	/**
	 * Client update channel. Player paths call it after visible changes and creature paths skip
	 * it. Many calls are wrapped so that a failure only prints a stack trace.
	 */
	public transient volatile TServeRemote2 thRemote; // not saved
	public transient volatile TServeReceive thContext; // not saved
	public transient volatile String userName; // not saved
	/**
	 * Skill and spell casting state. When a hit breaks concentration, beenAttacked clears the
	 * loaded flag and resets concentrationTime.
	 */
	transient volatile int concentrationTime=0; // not saved
	transient volatile boolean skillLoaded=false; // not saved
	transient volatile SkillMod loadedSkill; // not saved
	transient volatile boolean spellLoaded=false; // not saved
	transient volatile SpellMod loadedSpell; // not saved

	/**
	 * Characters created by and tied to this one. They are torn down through the removeCreatedChar
	 * methods.
	 */
	transient volatile Vector groupVec=new Vector(); // not saved
	transient volatile Object syncGroup=new Object(); // not saved
	transient volatile String followerS=""; // not saved

	transient volatile Object syncHealth=new Object(); // not saved
	/**
	 * Set by beenAttacked to the killer's userName once health reaches zero or below.
	 */
	transient volatile String lastSlayer=""; // not saved, user name of slayer
	transient volatile long lastDeathTime=0; // not saved
	volatile Long lastArena=new Long(0);
	transient volatile AreaBlock arenaBlock;

	transient volatile long movesInQueue=0;
	transient volatile Object syncSave=new Object();
	transient volatile AreaBlock actionBlock; // not saved
	transient volatile boolean isLooting=false; // not saved
	transient volatile boolean isShopping=false; // not saved
	transient volatile boolean isTalking=false; // not saved
	/**
	 * Moves available per turn. recalculateMovement rebuilds it from the stats minus the
	 * carried-weight penalty.
	 */
	volatile Integer numMoves=new Integer(1);
	volatile Long lastLoginTime=new Long(Long.MAX_VALUE);
	transient volatile long lastAttackTime=0; // not saved
	volatile Vector vecMovetoAreas = new Vector();

	public transient volatile TCliThread cliThr;
	transient volatile boolean isBlocking=false; // not saved
	transient volatile CharObstacle isBlockingObst = null; // not saved
	transient volatile boolean hasBlocker=false; // not saved
	transient volatile CharObstacle hasBlockerObst = null; // not saved
	/**
	 * Current attack target. Change it through setAttackingObst so that the target's
	 * vecCharsAttackingMe stays in step.
	 */
	public transient volatile CharObstacle attackingObst = null; // not saved
	/**
	 * Enemy links are kept on both sides. clearEnemies and removeCreatedChar also remove this
	 * character from each enemy's own list.
	 */
	transient volatile Vector enemyVec=new Vector(); // not saved

	/**
	 * Trade session state. resetTrade clears items, coins and confirmation but leaves blnTrading
	 * and tradingPartner as they are.
	 */
	transient volatile boolean blnTrading=false; 
	transient volatile CharObstacle tradingPartner;
	transient volatile int[] tradeItems=new int[0];
	transient volatile long tradeCoins=0;
	transient volatile boolean blnTradeConfirmed=false;

	transient volatile CharObstacle bankingObst;
	/**
	 * Bank contents keyed by category name, each value a Vector. The whole table is saved with the
	 * character.
	 */
	volatile Hashtable hashBank=new Hashtable();

	volatile Vector vecFriends=new Vector();
	volatile String strGuildName="";
	transient volatile CharObstacle guildBankingObst;
	transient volatile String strViewingGuildBankCategory="";

	/**
	 * Absolute expiry time in milliseconds, set by setSilenceTime. characterBanTime follows the
	 * same scheme.
	 */
	volatile Long silenceTime=new Long(0);
	transient volatile CharObstacle questManagerObst;
	volatile Long characterBanTime=new Long(0);

	transient volatile boolean blnAdmin=false;
	transient volatile long lngLastClientCommandTime=System.currentTimeMillis();

	/**
	 * Absolute time in milliseconds until which isPvpProtected reports true. Zero means the
	 * character is unprotected.
	 */
	transient volatile long lngPvpProtect=0;

	transient volatile Vector vecTrapBlocks=new Vector();
	transient volatile Vector vecForceFieldBlocks=new Vector();

	transient volatile CharObstacle groupMaster;
	/**
	 * Reverse index of the characters attacking this one. Only setAttackingObst maintains it, on
	 * both the old and the new target.
	 */
	transient volatile Vector vecCharsAttackingMe=new Vector();
	transient volatile Object syncSetAttackingObst=new Object();

	transient volatile Vector vecTreasure=new Vector();

	transient volatile String strBetCharName="";
	transient volatile int intBetAmount=0;
	transient volatile int intBetMax=0;
	transient volatile int intBetCutoff=0;
	transient volatile Object syncBet=new Object();

	volatile Vector vecMail=new Vector();
	volatile Integer newMessageCount=new Integer(0);

	volatile Boolean blnSayMuted=new Boolean(false);
	volatile Boolean blnChatMuted=new Boolean(false);
	volatile Boolean blnTradeMuted=new Boolean(false);

	transient volatile Vector vecChatChannels=new Vector();

	/**
	 * Personal shops, saved with the character and deep-copied by clone.
	 */
	volatile PlayerSellerShop sellerShop=new PlayerSellerShop("");
	volatile PlayerBarterShop barterShop=new PlayerBarterShop("");
	transient volatile PlayerSellerItem[] viewingSellersShopList = new PlayerSellerItem[0];
	transient volatile PlayerBarterItem[] viewingBartersShopList = new PlayerBarterItem[0];

	transient volatile AreaBlock makeItemBlock;

	volatile Integer intCreationDamageBonus = new Integer(0); 
	volatile Integer intCreationAttackBonus = new Integer(0);
	volatile Integer intCreationHealthBonus = new Integer(0);
	volatile Integer intCreationStaminaBonus = new Integer(0);
	volatile Integer intCreationArmorBonus = new Integer(0);
	volatile Integer intCreationMagicBonus = new Integer(0);

	transient volatile ItemMod affectItem;
	transient volatile ItemMod loadedAffectItem;

	public transient volatile int intSlotMachineCanvasHeight=0;

	/**
	 * Saved motion recordings. The live motionRecording and motionThread are transient and are
	 * recreated after loading.
	 */
	volatile Hashtable hashMotionRecordings=new Hashtable();
	transient volatile MotionPath motionRecording;
	transient volatile MotionPathThread motionThread=new MotionPathThread();

	transient volatile Vector vecFindWayPath;

	transient volatile String strTransportPassPhrase="";
	transient volatile String strTransportPassPhraseGroup="";
	transient volatile int[] intTransportPassPhraseLoc=new int[0];

	transient volatile String strDuelingCharacter="";

	transient volatile String strOpenEndedQuestion="";
	transient volatile int intOpenEndedQuestionReward=0;
	transient volatile Vector vecOpenEndedQuestionListeners=new Vector();

	transient volatile String strPreansweredQuestion="";
	transient volatile String strPreansweredAnswer="";
	transient volatile Vector vecPreansweredQuestionHints=new Vector();
	transient volatile int intPreansweredQuestionReward=0;
	transient volatile Vector vecPreansweredQuestionListeners=new Vector();

	transient volatile Vector vecOpenEndedQuestionListeningOn=new Vector();
	transient volatile Vector vecPreansweredQuestionListeningOn=new Vector();

	volatile Boolean blnMentor=new Boolean(false);

	/**
	 * Group membership used by checkLevel. Experience is shared among the members listed in the
	 * leader's vecCharGroup.
	 */
	transient volatile CharObstacle charGroupLeader;
	transient volatile Vector vecCharGroup=new Vector();
	transient volatile Vector vecCharGroupInvites=new Vector();

	// Fraction of gained experience diverted to coins and to rank
	volatile Double dblDivertExpToCoins=new Double(0);
	volatile Double dblDivertExpToRank=new Double(0);

	volatile Boolean blnUsingSweepAttack=new Boolean(false);

	transient volatile CharObstacle chargeTarget;

	volatile String strDescription="";

	/**
	 * Package-private constructor that sets only refThis. All other state comes from the field
	 * initializers, so callers fill in race, class and obstacle before initChar.
	 */
	CharObstacle() {

		refThis=this;

	}

	/**
	 * Links the race, class and equipment weighting vectors into statMod, then builds the stats
	 * from them. Recalculation comes before the assignments so statMod receives freshly computed
	 * vectors. For players it also starts motionThread, and a Thread can be started only once, so
	 * initChar should run once per player instance.
	 */
	public void initChar() {
	
		equipMod.calculateAdvantage();

		classMod.advantageMod.recalculate();
		raceMod.advantageMod.recalculate();		

		statMod.weightedRaceVec=raceMod.advantageMod.weightedVec;
		statMod.weightTypeRaceVec=raceMod.advantageMod.weightTypeVec;

		statMod.weightedClassVec=classMod.advantageMod.weightedVec;
		statMod.weightTypeClassVec=classMod.advantageMod.weightTypeVec;

		statMod.weightedEquipVec=equipMod.weightedVec;
		statMod.weightTypeEquipVec=equipMod.weightTypeVec;


		// initializeStat comes before recalculate: the stats are first set up from the newly
		// linked vectors, then the derived values are computed.
		statMod.initializeStat();
		statMod.recalculate();

		if (this instanceof CreatureObstacle) {

			((CreatureObstacle)this).initCre();
		}
		else {

			classMod.initializeClass();

			motionThread.start();
		}

	}

	/**
	 * Runs one regeneration step. It computes recovery ticks, scales them by posture, terrain and
	 * food, and applies them to the pools. It then ages the active affects and pushes the results
	 * to the client. ticks holds health, magic, stamina and food use in slots 0 to 3.
	 */
	public void timeTick() {

		// Dead characters neither regenerate nor age their affects.
		if (statMod.healthNow <= 0) { return; }
		int position=charPosition;
		int[] ticks=new int[4];
		// Inanimate creatures keep an all-zero array, so they neither recover nor eat.
		if (this instanceof CreatureObstacle) {

			if (((CreatureObstacle)this).inanimate) {

				ticks[0]=0;
				ticks[1]=0;
				ticks[2]=0;
				ticks[3]=0;
			}
			else {

				ticks=StatProperties.tickRecovery(statMod);
			}

		}
		else {

			ticks=StatProperties.tickRecovery(statMod);
		}
		synchronized(TServeReceive.syncAll) {
			// Example with recovery {3,2,4,1}: resting gives {6,4,8,2} and sleeping gives
			// {12,8,16,0}, so a sleeper uses no food.
			if (position != CharObstacle.POSITIONSTAND) {

				if (position == CharObstacle.POSITIONREST) {

					ticks[0]=ticks[0]*2;
					ticks[1]=ticks[1]*2;
					ticks[2]=ticks[2]*2;
					ticks[3]=ticks[3]*2;
				}
				else if (position == CharObstacle.POSITIONSLEEP) {

					ticks[0]=ticks[0]*4;
					ticks[1]=ticks[1]*4;
					ticks[2]=ticks[2]*4;
					ticks[3]=0;
				}
			}
			boolean blnNoFood=true;
			Obstacle obstacle=getObstacle();
			// Scans the blocks under the character's footprint, width by height, centered on its
			// block. With width 3 at X 10, iX is 9 and iEndX is 12, so columns 9, 10 and 11 are
			// checked. The loop variable y walks X and d walks Y.
			AreaBlock ab=currentBlock;
			if (ab != null) {

				AreaBlockGroup group=ab.getGroup();
				AreaBlockKey abk=ab.getKey();
				int iX=abk.getX()-obstacle.getThWidth()/2;
				int iEndX=iX+obstacle.getThWidth();
				int iY=abk.getY()-obstacle.getThHeight()/2;
				int iEndY=iY+obstacle.getThHeight();

				boolean blnFastRegen=false;
				for (int y=iX; y < iEndX; y++) {
	
					for (int d=iY; d < iEndY; d++) {
	
						AreaBlock temp=group.getAdjacentBlockFromPath(ab,y,d,-1); 
						if (temp != null) {
	        					// Fast regeneration doubles health, magic and stamina only once,
	        					// however many footprint blocks carry the option.
	        					if (temp.hasOption(AreaBlock.FASTREGEN) && !blnFastRegen) {
		
		        					ticks[0]=ticks[0]*2;
		        					ticks[1]=ticks[1]*2;
		        					ticks[2]=ticks[2]*2;
		
	        						blnFastRegen=true;
	
	        						// Stops scanning this column once both options have been
	        						// found. The check after the inner loop then ends the whole
	        						// scan.
	        						if (!blnNoFood) { break; }
	        					}
	        					// Sets the food slot so that foodNow minus it is exactly 100. With
	        					// foodNow at 40 the slot becomes -60 and foodNow ends at 100.
	        					if (temp.hasOption(AreaBlock.FOODHERE) && blnNoFood) {
		
	        						ticks[3]=-(100-statMod.foodNow);
		
	        						blnNoFood=false;
	
	        						if (blnFastRegen) { break; }
	        					}
						}
					}
					if (blnFastRegen & !blnNoFood) { break; }
				}
			}
			// Doubles the food slot as it stands at this point. This also applies to a refill
			// value set by a food block, so -60 becomes -120.
			if (hasSpecialDisadvantage(DisadvantageMod.HUNGRY)) {
				ticks[3]=ticks[3]*2;
			}
			// With no food block underfoot, the first ABFood in the inventory that has nourishment
			// left loses one tick and refills the pool to 100 in the same way. Only one item is
			// used per tick. Errors are printed and the tick continues.
			if (blnNoFood) try {
				for (int iQ=0; iQ < unequippedVec.size(); iQ++) {
					ItemMod im=(ItemMod)unequippedVec.elementAt(iQ);
					if (im instanceof ABFood) {
						ABFood food=(ABFood)im;
						int iTicksLeft=food.getTicksOfNourishmentLeft();
						if (iTicksLeft > 0) {
							iTicksLeft--;
							food.setTicksOfNourishmentLeft(iTicksLeft);

							ticks[3]=-(100-statMod.foodNow);
	        					break;
						}
					}
				}
			} catch (Exception eFood) { eFood.printStackTrace(); }
			// Only players track food. An empty stomach clamps food at zero and halves recovery by
			// integer division, so 5 becomes 2 and 1 becomes 0.
			if (!(this instanceof CreatureObstacle)) {
				statMod.foodNow=statMod.foodNow-ticks[3];
				if (statMod.foodNow <= 0) {
		
					statMod.foodNow=0;
					ticks[0]=ticks[0]/2;
					ticks[1]=ticks[1]/2;
					ticks[2]=ticks[2]/2;
				}
			}
			// Each pool is capped at its maximum after its tick is added.
			statMod.healthNow += ticks[0];
			if (statMod.healthNow > statMod.healthMax.intValue()) { statMod.healthNow=statMod.healthMax; }
			statMod.magicNow += ticks[1];
			if (statMod.magicNow > statMod.magicMax.intValue()) { statMod.magicNow=statMod.magicMax; }
			statMod.staminaNow += ticks[2];
			if (statMod.staminaNow > statMod.staminaMax.intValue()) { statMod.staminaNow=statMod.staminaMax; }

		}
		// Runs outside syncAll, between the pool update and the affect pass.
		StatisticsMod.updateHealth(this);
		synchronized(TServeReceive.syncAll) {
			if (affectVec.size() > 0) {
	
				// Affect set
	    			for (int q=0; q < affectVec.size(); q++) {
	    				CharAffect ca=(CharAffect)affectVec.elementAt(q);
	    				// Durations count down toward zero. The removal test follows doAffectChar,
	    				// so an affect whose duration is 1 or less at the start of the tick runs
	    				// once more and is then removed this tick.
	    				if (ca.affectDuration != 0) {
	
	    					ca.affectDuration=Long.valueOf(ca.affectDuration-1);
	    				}
					BooleanWrapper bWrap=new BooleanWrapper(false);
	    				// A true result ends the affect pass for this tick and leaves later
	    				// entries untouched until the next tick. bWrap lets the affect request
	    				// removals of its own.
	    				boolean blnQuit=ca.doAffectChar(thContext,ca,this,bWrap);
	    				if (blnQuit) { break; }
	    				if (ca.affectDuration <= 0) {
	
	    					affectVec.removeElementAt(q);
	    					q--;
	        					// Redraws the visible land only when no other blind affect
	        					// remains, since duplicates can share the ID.
	        					if (ca.getID() == CharAffect.BLINDAFFECT) {
	
	        						if (!checkCharAffect(CharAffect.BLINDAFFECT)) {
	
	        							thContext.redrawVisLand(this,getObstacle().getThX(),getObstacle().getThY(),
	   								getObstacle().getElevation(),null,currentBlock);
	        						}
	        					}
	
	    				} else if (bWrap.getValue()) {
	
	    					// A leading -1 in vecIndex removes the current affect itself. Any
	    					// other contents are indices of affects to remove.
	    					if (((Integer)bWrap.vecIndex.elementAt(0)).intValue() == -1) {
	
	    						affectVec.removeElementAt(q);
	    						q--;
	    	        					if (ca.getID() == CharAffect.BLINDAFFECT) {
	
	    	    	        					if (!checkCharAffect(CharAffect.BLINDAFFECT)) {
	
	    	    	    							thContext.redrawVisLand(this,getObstacle().getThX(),getObstacle().getThY(),
	    	       								getObstacle().getElevation(),null,currentBlock);
	    	    	    						}
	    	    	        				}
	
	    					} else {
	    
	    						// Removes from the last listed index backwards, so with indices
	    						// listed in ascending order each removal leaves the positions of
	    						// the remaining ones unchanged. When a removed index is at or
	    						// before q, q steps back. For example, removing index 1 while at q
	    						// 3 makes q 2, and the loop's increment lands on the entry that
	    						// moved into slot 3.
	    						for (int m=bWrap.vecIndex.size()-1; m >= 0; m--) {
	
	    							int moo=((Integer)bWrap.vecIndex.elementAt(m)).intValue();
	    							CharAffect ca2=(CharAffect)affectVec.elementAt(moo);
	    							affectVec.removeElementAt(moo);
	    							if (moo <= q) { q--; }
	    		        					if (ca2.getID() == CharAffect.BLINDAFFECT) {
	    
	    		    	        					if (!checkCharAffect(CharAffect.BLINDAFFECT)) {
	    
	    		    	    							thContext.redrawVisLand(this,getObstacle().getThX(),getObstacle().getThY(),
	    		       								getObstacle().getElevation(),null,currentBlock);
	    		    	    						}
	    		    	        				}
	    							
	    						}
	    					}
	    					                       				
	    				}
	    			}
	    			// Players receive the refreshed affected-by list whenever affects existed at
	    			// the start of the pass. This includes an empty list after the last affect
	    			// expires.
	    			if (!(this instanceof CreatureObstacle)) {
	    				String[] strings=CharAffect.getAffectedBy(affectVec);
	    				try {
	
	    					thRemote.setAffectedBy(idStr,strings);
	    				} catch (Exception e10) {
	
	    					e10.printStackTrace();
	    				}
	    			}
			}
		}
		// For players the pools are sent as strings every tick, whether or not they changed.
		if (!(this instanceof CreatureObstacle)) {
			try {

				thRemote.setHealth(idStr,String.valueOf(statMod.healthNow),String.valueOf(statMod.magicNow),
					String.valueOf(statMod.staminaNow),String.valueOf(statMod.foodNow));
			} catch (Exception e9) { e9.printStackTrace(); }
		}
	}

	public String getID() {

		return idStr;
	}

	public void setID(String idString) {

		idStr=idString;
	}

	public String getServeID() {

		return serveID;
	}

	public void setServeID(String serveIDString) {

		serveID=serveIDString;
	}

	public String getUserName() {

		return userName;
	}

	public void setUserName(String s) {

		userName=s;
	}

	public RaceMod getRace() {

		return raceMod;
	}

	public void setRace(RaceMod race) {

		raceMod=race;
	}

	public TServeRemote2 getRemote() {

		return thRemote;
	}

	public void setRemote(TServeRemote2 remote) {

		thRemote=remote;
	}

	/**
	 * Ignores its argument and returns the isCharmed value.
	 */
	public Long doAction(String s) {

		return isCharmed;
	}

	/**
	 * Moves the unequipped item at itemNumber onto the character and returns "Success" or a
	 * message for the player. The checks run in order: index, level, size fit, then free
	 * locations, and the lists change only after all of them pass. Stats are recalculated
	 * afterwards and, for players, armor and weapon summaries are sent.
	 */
	public String equip(int itemNumber) {

		String s="";
		if (itemNumber < 0) {

			return "Item not found.";
		}
		// Placeholder that is replaced by the vector element before any use.
		ItemMod chosenItem=new ItemMod();
    	    	synchronized(TServeReceive.syncAll) {

			if (unequippedVec.size() <= itemNumber) {

				return "Item not found.";
			}
			chosenItem=(ItemMod)unequippedVec.elementAt(itemNumber);

			if (chosenItem.getRequiredLevel() > classMod.getLevel()) {

				return "Character doesn't meet level requirements.";
			}
			else {

				// Check the item size against the character, then make sure there is room to equip it
				int iSize=chosenItem.getItemSize();
				Vector vec=chosenItem.getEquipLocation();
				int iCharSize=obst.getThEquipSize();
				// The item size must match the character's equip size exactly: small fits 1,
				// medium fits 2, large fits 3 and extra large fits any other value. For example, a
				// medium item on size 3 returns "The item is too small for you". A size outside
				// these four constants skips the size test.
				if (iSize == ItemMod.SIZESMALL) {

					if (iCharSize == 1) {

						// Perfect fit
					}
					else if (iCharSize == 2) {

						return "The item is too small for you";
					}
					else if (iCharSize == 3) {

						return "The item is much too small for you";
					}
					else {

						return "The item is microscopic compared to you";
					}
				}
				else if (iSize == ItemMod.SIZEMEDIUM) {

					if (iCharSize == 1) {

						return "The item is too big for you";
					}
					else if (iCharSize == 2) {

						// Perfect fit
					}
					else if (iCharSize == 3) {

						return "The item is too small for you";
					}
					else {

						return "The item is much too small for you";
					}
				}
				else if (iSize == ItemMod.SIZELARGE) {

					if (iCharSize == 1) {

						return "The item is much too big for you";
					}
					else if (iCharSize == 2) {

						return "The item is too big for you";
					}
					else if (iCharSize == 3) {

						// Perfect fit
					}
					else {

						return "The item is too small for you";
					}
				}
				else if (iSize == ItemMod.SIZEEXTRALARGE) {

					if (iCharSize == 1) {

						return "The item is gargantuan compared to you";
					}
					else if (iCharSize == 2) {

						return "The item is much too big for you";
					}
					else if (iCharSize == 3) {

						return "The item is too big for you";
					}
					else {

						// Perfect fit
					}
				}
				String nameS=chosenItem.getItemName();
				// When a needed location is taken, builds a list of the items now occupying each
				// of the new item's locations, found through locHashBack, and returns without
				// equipping.
				if (!equipMod.checkRoom(chosenItem)) {

					String newString="Before you equip " + nameS
						+ " these items must be removed:";
					vec=chosenItem.getEquipLocation();
					int blockingItem=-1;
					for (int f=0; f < vec.size(); f++) {
						
						int i=((Integer)vec.elementAt(f)).intValue();
						if (equipMod.equipLocs[i]) {

							ItemMod im=(ItemMod)equipMod.locHashBack.get(Integer.valueOf(i));

							newString=newString+String.valueOf("\n  "+im.getItemName());
						}
					}

					return newString;
				}
				// Equipping and removal from the unequipped list happen together under the lock,
				// so no other guarded code sees the item in both lists or in neither.
				equipMod.equipNow(chosenItem);
				unequippedVec.removeElementAt(itemNumber);
			}
		}

		// Recalculated after the lock is released, so armor, weapon and stat values reflect the
		// new item.
		equipMod.calculateAdvantage();

		statMod.recalculate();

		if (!(this instanceof CreatureObstacle)) {
			int[] armor=equipMod.getArmor();
	
			if (thRemote != null) {
	
				try {
	
					thRemote.setArmor(idStr,String.valueOf(armor[0]),String.valueOf(armor[1]),
						String.valueOf(armor[2]),String.valueOf(armor[3]));
				} catch (Exception e4) { e4.printStackTrace(); }
			}
	
			// Merges the two weapon slots, each laid out as [type, low, high]. The type comes from
			// the first slot that holds a weapon, and the damage ranges add up: a slash 2-6 with a
			// pierce 1-3 gives slash 3-9.
			Object[] weapons=getWeapon();
	
			int[] array=(int[])weapons[0];
			int[] array2=(int[])weapons[1];
			int[] array3=new int[3];
	
			for (int o=0; o < array3.length; o++) { array3[o]=-1; }
			if (array[0] != ABWeapon.WEAPONNONE) {
	
				array3[0]=array[0];
				array3[1]=array[1];
				array3[2]=array[2];
			}
			if (array2[0] != ABWeapon.WEAPONNONE) {
	
				if (array3[0] == -1) {
	
					array3[0]=array2[0];
					array3[1]=array2[1];
					array3[2]=array2[2];
				}
				else {
	
					array3[1]=array3[1]+array2[1];
					array3[2]=array3[2]+array2[2];
				}
			}
			// When neither slot holds a weapon, the result is WEAPONNONE with 0-0 damage.
			if (array3[0] == -1) {
	
				array3[0]=ABWeapon.WEAPONNONE;
				array3[1]=0;
				array3[2]=0;
			}
			// Attack and bonus damage come from the statMod values for the merged type. Hand
			// attacks use the race's handAttack with no bonus, and an unmatched type leaves attack
			// at -1.
			int iAttack=-1;
			int iDamage=0;
			String strWeapon="";
			if (array3[0] == ABWeapon.WEAPONPIERCE) {
	
				strWeapon="Pierce";
				iAttack=statMod.currWeaponPierceAttack;
				iDamage=statMod.currWeaponPierceDamage;
			}
			else if (array3[0] == ABWeapon.WEAPONSLASH) {
	
				strWeapon="Slash";
				iAttack=statMod.currWeaponSlashAttack;
				iDamage=statMod.currWeaponSlashDamage;
			}
			else if (array3[0] == ABWeapon.WEAPONBASH) {
				
				strWeapon="Bash";
				iAttack=statMod.currWeaponBashAttack;
				iDamage=statMod.currWeaponBashDamage;
			}
			else if (array3[0] == ABWeapon.WEAPONHAND) {
	
				strWeapon="Hand";
				iAttack=raceMod.handAttack;
			}
			else if (array3[0] == ABWeapon.WEAPONNONE) {
			
				strWeapon="None";
				iAttack=0;
			}
			// Damage text has the form low-high+bonus, for example 3-9+2.
			s=String.valueOf(""+array3[1]+"-"+array3[2]+"+"+iDamage);
			// Reach is the larger of the two slot reaches, with -1 meaning none, at 4 feet per
			// unit: reach 2 gives "8 Feet".
			int[] array1=equipMod.getWeaponReach();
			int iReach=array1[0];
			if (array1[1] > iReach) { iReach=array1[1]; }
			if (iReach == -1) { iReach=0; }
			int i3=0;
			for (int b=0; b < iReach; b++) { i3=i3+4; }
			String s1=String.valueOf(""+i3+" Feet");
			if (thRemote != null) {
	
				try {
	
					thRemote.setWeapon(idStr,String.valueOf(iAttack),s,strWeapon,s1);
				} catch (Exception e5) { e5.printStackTrace(); }
			}
		}

		return "Success";
	}

	public String unequip(int itemNumber) {

		return unequip(itemNumber,false);
	}

	/**
	 * withCurse allows a cursed item to be removed and returns straight after the move, skipping
	 * the client updates. An out-of-range index returns an empty string.
	 */
	public String unequip(int itemNumber,boolean withCurse) {

    	    	synchronized(TServeReceive.syncAll) {
    			if (itemNumber < 0 || equipMod.allEquipped.size() <= itemNumber) {

    				return "";
    			}
    			ItemMod chosenItem=(ItemMod)equipMod.allEquipped.elementAt(itemNumber);
    			if (chosenItem.isCursed == true & !withCurse) {

    				return String.valueOf(chosenItem.getItemName() + " is cursed and cannot be removed");
    			}
    			// The item goes to the end of unequippedVec, so its new unequipped index is the
    			// last one.
    			equipMod.unequipNow(chosenItem);
    			unequippedVec.addElement(chosenItem);
    	    	}

    	    	if (withCurse) { return "Success"; }

			// For players, sends the same armor and merged weapon summary that equip builds, using
			// the same merge and reach rules.
			if (!(this instanceof CreatureObstacle)) {

				int[] armor=equipMod.getArmor();

				try {
		
					thRemote.setArmor(idStr,String.valueOf(armor[0]),String.valueOf(armor[1]),
						String.valueOf(armor[2]),String.valueOf(armor[3]));
				} catch (Exception e) { e.printStackTrace(); }

				Object[] weapons=getWeapon();

				int[] array=(int[])weapons[0];
				int[] array2=(int[])weapons[1];
				int[] array3=new int[3];

				for (int o=0; o < array3.length; o++) { array3[o]=-1; }
				if (array[0] != ABWeapon.WEAPONNONE) {

					array3[0]=array[0];
					array3[1]=array[1];
					array3[2]=array[2];
				}
				if (array2[0] != ABWeapon.WEAPONNONE) {

					if (array3[0] == -1) {

						array3[0]=array2[0];
						array3[1]=array2[1];
						array3[2]=array2[2];
					}
					else {

						array3[1]=array3[1]+array2[1];
						array3[2]=array3[2]+array2[2];
					}
				}
				if (array3[0] == -1) {

					array3[0]=ABWeapon.WEAPONNONE;
					array3[1]=0;
					array3[2]=0;
				}
				int iAttack=-1;
				int iDamage=0;
				String strWeapon="";
				if (array3[0] == ABWeapon.WEAPONPIERCE) {

					strWeapon="Pierce";
					iAttack=statMod.currWeaponPierceAttack;
					iDamage=statMod.currWeaponPierceDamage;
				}
				else if (array3[0] == ABWeapon.WEAPONSLASH) {

					strWeapon="Slash";
					iAttack=statMod.currWeaponSlashAttack;
					iDamage=statMod.currWeaponSlashDamage;
				}
				else if (array3[0] == ABWeapon.WEAPONBASH) {
					
					strWeapon="Bash";
					iAttack=statMod.currWeaponBashAttack;
					iDamage=statMod.currWeaponBashDamage;
				}
				else if (array3[0] == ABWeapon.WEAPONHAND) {

					strWeapon="Hand";
					iAttack=raceMod.handAttack;
				}
				else if (array3[0] == ABWeapon.WEAPONNONE) {
				
					strWeapon="None";
					iAttack=0;
				}
				String s=String.valueOf(""+array3[1]+"-"+array3[2]+"+"+iDamage);
				int[] array1=equipMod.getWeaponReach();
				int iReach=array1[0];
				if (array1[1] > iReach) { iReach=array1[1]; }
				if (iReach == -1) { iReach=0; }
				int i3=0;
				for (int b=0; b < iReach; b++) { i3=i3+4; }
				String s1=String.valueOf(""+i3+" Feet");
				try {

					thRemote.setWeapon(idStr,String.valueOf(iAttack),s,strWeapon,s1);
				} catch (Exception e) { e.printStackTrace(); }
			}

		return "Success";
	}

	public String compare(int index1,int index2) {

		return "";
	}

	/**
	 * Removes and returns the unequipped item at itemNumber, or returns null when the index is out
	 * of range. The weight and volume totals are sent only after an actual removal.
	 */
	public ItemMod drop(int itemNumber) {

		ItemMod im=null;
		boolean blnSuccess=false;
    	    	synchronized(TServeReceive.syncAll) {

			if (itemNumber < unequippedVec.size() & itemNumber >= 0) {
		
				blnSuccess=true;
				im=(ItemMod)unequippedVec.elementAt(itemNumber);
				unequippedVec.removeElementAt(itemNumber);
			}
    	    	}
		if (blnSuccess) {
		
			int[] i=getWeightNVolume();
			try {
	
				thRemote.setItemWeightNVolume(idStr,String.valueOf(i[0]),String.valueOf(i[1]),
					String.valueOf(i[2]),String.valueOf(i[3]));
			} catch (Exception e2) { e2.printStackTrace(); }
		}

		return im;
	}

	/**
	 * Moves are the stat-based count minus the penalty for total carried weight, equipped and not:
	 * 5 moves with a penalty of 2 leave 3.
	 */
	public void recalculateMovement() {

		int iNumMoves=StatProperties.getNumberOfMoves(statMod);
		int iPenalty=StatProperties.getWeightMovementPenalty(statMod.strengthNow,raceMod.heightI.intValue(),
			ItemMod.getTotalWeight(unequippedVec)+ItemMod.getTotalWeight(equipMod.allEquipped));
		numMoves=new Integer(iNumMoves-iPenalty);
	}

	public String[] getSkills() {

		return classMod.getSkills();
	}

	public void setSkills(Vector skills) {

		classMod.setSkills(skills);
	}

	public String[] getSpells() {

		return classMod.getSpells();
	}

	public void setSpells(Vector spells) {

		classMod.setSpells(spells);
	}

	/**
	 * Interleaves the race's four characteristics with the class name at index 2.
	 * setCharacteristics takes the same layout back.
	 */
	public String[] getCharacteristics() {

		String[] strings=new String[5];
		String[] array=raceMod.getCharacteristics();
		String strClass=classMod.getClassName();
		strings[0]=array[0];
		strings[1]=array[1];
		strings[2]=strClass;
		strings[3]=array[2];
		strings[4]=array[3];

		return strings;
	}

	public void setCharacteristics(String[] strings) {

		String[] array=new String[4];
		array[0]=strings[0];
		array[1]=strings[1];
		array[2]=strings[3];
		array[3]=strings[4];
		raceMod.setCharacteristics(array);
		// strings[2] must hold an integer; any other text makes Integer.parseInt throw
		// NumberFormatException.
		classMod.setClassName(Integer.parseInt(strings[2]));
	}

	public int[] getStatistics() {

		return statMod.getStatistics();
	}

	public void setStatistics(int[] stats) {

		statMod.setStatistics(stats);
	}

	public void calculateStatisticsMod() {

		statMod.recalculate();
	}

	public InventoryContainer getInventoryEquippedContainer() {

		return inventoryEquippedContainer;
	}

	public void setInventoryEquippedContainer(InventoryContainer inventoryContainer) {

		inventoryEquippedContainer=inventoryContainer;
	}

	public InventoryContainer getInventoryUnequippedContainer() {

		return inventoryUnequippedContainer;
	}

	public void setInventoryUnequippedContainer(InventoryContainer inventoryContainer) {

		inventoryUnequippedContainer=inventoryContainer;
	}

	public int getCharPosition() {

		return charPosition.intValue();
	}

	public void setCharPosition(int position) {

		charPosition=new Integer(position);
	}

	public int[] getArmor() {

		return equipMod.getArmor();
	}

	/**
	 * Returns equipMod's two weapon slots and writes the race's hand damage into any slot of type
	 * WEAPONHAND. The arrays that equipMod returned are the ones changed.
	 */
	public Object[] getWeapon() {

		Object[] weapons=equipMod.getWeapon();
		int[] array=(int[])weapons[0];
		if (array[0] == ABWeapon.WEAPONHAND) {

			array[1]=raceMod.getHandDamageLow();
			array[2]=raceMod.getHandDamageHigh();
		}
		int[] array2=(int[])weapons[1];
		if (array2[0] == ABWeapon.WEAPONHAND) {

			array2[1]=raceMod.getHandDamageLow();
			array2[2]=raceMod.getHandDamageHigh();
		}

		return weapons;
	}

	public String[] getSpecialAdvantages() {

		return statMod.getSpecialAd();
	}

	public String[] getSpecialDisadvantages() {

		return statMod.getSpecialDisad();
	}

	/**
	 * Membership test on the Integer codes in excVec. hasSpecialDisadvantage does the same on
	 * nexcVec.
	 */
	public boolean hasSpecialAdvantage(int advantage) {

		return statMod.excVec.contains(new Integer(advantage));
	}

	public boolean hasSpecialDisadvantage(int disadvantage) {

		return statMod.nexcVec.contains(new Integer(disadvantage));
	}

	/**
	 * Matches by affect ID rather than by object, so any affect of the same kind counts.
	 */
	public boolean checkCharAffect(CharAffect ca) {

		synchronized(TServeReceive.syncAll) {
			for (int i=0; i < affectVec.size(); i++) {
	
				CharAffect integer=(CharAffect)affectVec.elementAt(i);
				if (ca.getID() == integer.getID()) {
	
					return true;
				}
			}
		}
		return false;   	
	}

	public boolean checkCharAffect(int affect) {

		synchronized(TServeReceive.syncAll) {
			for (int i=0; i < affectVec.size(); i++) {
	
				if (affect == ((CharAffect)affectVec.elementAt(i)).getID()) { return true; }
			}
		}
		return false;
	}

	/**
	 * Removes every affect with the given ID, stepping the index back after each removal so the
	 * next element is not skipped. A player's affected-by list is refreshed only if something was
	 * removed.
	 */
	public boolean removeAffect(int affect) {

		boolean blnRemoved=false;
		synchronized(TServeReceive.syncAll) {
			for (int i=0; i < affectVec.size(); i++) {
	
				if (affect == ((CharAffect)affectVec.elementAt(i)).getID()) {
	
					affectVec.removeElementAt(i);
					i--;
					blnRemoved=true;
				}
			}
			if (blnRemoved) {
				if (!(this instanceof CreatureObstacle)) {
					String[] strings=CharAffect.getAffectedBy(affectVec);
					thRemote.setAffectedBy(idStr,strings);
				}
			}
		}

		return blnRemoved;
	}

	public void calculateAdNDisad() {

		equipMod.calculateAdvantage();

		raceMod.advantageMod.recalculate();

		classMod.advantageMod.recalculate();
	}

	/**
	 * Looks for an item ID in the unequipped list first, then among the equipped items. hasKey
	 * runs the same search.
	 */
	public boolean hasItem(int itemNumber) {

    	synchronized(TServeReceive.syncAll) {
			for (int u=0; u < unequippedVec.size(); u++) {
	
				ItemMod im=(ItemMod)unequippedVec.elementAt(u);
				if (im.getItemID() == itemNumber) { return true; }
			}
    	}

    	synchronized(TServeReceive.syncAll) {
			Vector vecEquipped=equipMod.getEquipped();
			for (int u=0; u < vecEquipped.size(); u++) {
		
				ItemMod im=(ItemMod)vecEquipped.elementAt(u);
				if (im.getItemID() == itemNumber) { return true; }
			}
		}

		return false;
	}

	public boolean hasKey(int keyNumber) {

    	synchronized(TServeReceive.syncAll) {
			for (int u=0; u < unequippedVec.size(); u++) {
	
				ItemMod im=(ItemMod)unequippedVec.elementAt(u);
				if (im.getItemID() == keyNumber) { return true; }
			}
    	}

    	synchronized(TServeReceive.syncAll) {
			Vector vecEquipped=equipMod.getEquipped();
			for (int u=0; u < vecEquipped.size(); u++) {
		
				ItemMod im=(ItemMod)vecEquipped.elementAt(u);
				if (im.getItemID() == keyNumber) { return true; }
			}
		}

		return false;
	}

	public Vector getUnequipped() {

		return unequippedVec;
	}

	/**
	 * Refills the existing Vector instead of replacing it, so references held elsewhere see the
	 * new contents.
	 */
	public void setUnequipped(ItemMod[] items) {

    	synchronized(TServeReceive.syncAll) {
			unequippedVec.removeAllElements();
			for (int i=0; i < items.length; i++) { unequippedVec.addElement(items[i]); }
		}
	}

	/**
	 * Accepts the item only if both weight and volume stay within capacity, reading [weight, max
	 * weight, volume, max volume] from getWeightNVolume. For example, 40 of 50 plus an item of
	 * weight 12 is refused. A refused item is not added and no client update is sent.
	 */
	public boolean addUnequipped(ItemMod item) {

		boolean blnSuccess=true;
		synchronized(TServeReceive.syncAll) {

			int[] weightNVolume=getWeightNVolume();
			if (weightNVolume[0]+item.getItemWeight() > weightNVolume[1]) {

				blnSuccess=false;
			}
			if (blnSuccess) {

				if (weightNVolume[2]+item.getItemVolume() > weightNVolume[3]) {
	
					blnSuccess=false;
				}
			}
    	    		if (blnSuccess) { unequippedVec.addElement(item); }
		}

		// Players with a client receive the new totals, recomputed after the add.
		if (blnSuccess & !(this instanceof CreatureObstacle) & thRemote != null) {
			int[] i=getWeightNVolume();
			try {

				thRemote.setItemWeightNVolume(idStr,String.valueOf(i[0]),String.valueOf(i[1]),
					String.valueOf(i[2]),String.valueOf(i[3]));
			} catch (Exception e2) { e2.printStackTrace(); }
		}

		return blnSuccess;
	}

	public Vector getEquipped() {

		return equipMod.getEquipped();
	}

	/**
	 * Clears the current equipment through unequipAll, which receives unequippedVec. It then
	 * equips each given item directly, with no level, size or room checks.
	 */
	public void setEquipped(ItemMod[] items) {

    	synchronized(TServeReceive.syncAll) {
			equipMod.unequipAll(unequippedVec);
			for (int i=0; i < items.length; i++) { equipMod.equipNow(items[i]); }
		}
	}

	/**
	 * Adds a 100 by 100 entry for the item to the top unequipped container, at the first place
	 * findNewLocation returns, then sends the whole container to the client. The description is
	 * the item's details joined with no separator.
	 */
	public void addItemToUnequippedInventoryContainer(ItemMod item, int index) {

		InventoryItem invItem = new InventoryItem(item.getItemName());
		invItem.setWidth(100);
		invItem.setHeight(100);
		invItem.setWeight(item.itemWeight);
		invItem.setWeightMax(item.itemWeight);
		invItem.intIndexToItemVec = new Integer(index);
		String[] details = item.getDetails();
		String strDesc = "";
		for (int i=0; i < details.length; i++) {

			strDesc = strDesc + details[i];
		}
		invItem.setDescription(strDesc);
		int[] loc = inventoryUnequippedContainer.findNewLocation(invItem);
		invItem.setX(loc[0]);
		invItem.setY(loc[1]);
		inventoryUnequippedContainer.getItems().addElement(invItem);
		invItem.setParent(inventoryUnequippedContainer);

		thRemote.setInventoryUnequippedContainer(idStr,inventoryUnequippedContainer);
	}

	/**
	 * indices is a path through nested containers. getVectorForPathToContainer returns the chain,
	 * and its last element is the target container. The root container is still the one sent to
	 * the client.
	 */
	public void addItemToUnequippedInventoryContainer(ItemMod item, int index, int[] indices) {

		InventoryItem invItem = new InventoryItem(item.getItemName());
		invItem.setWidth(100);
		invItem.setHeight(100);
		invItem.setWeight(item.itemWeight);
		invItem.setWeightMax(item.itemWeight);
		invItem.intIndexToItemVec = new Integer(index);
		String[] details = item.getDetails();
		String strDesc = "";
		for (int i=0; i < details.length; i++) {

			strDesc = strDesc + details[i];
		}
		invItem.setDescription(strDesc);
		Vector vec = inventoryUnequippedContainer.getVectorForPathToContainer(indices);
		InventoryContainer invCont = (InventoryContainer)vec.elementAt(vec.size() - 1);
		int[] loc = invCont.findNewLocation(invItem);
		invItem.setX(loc[0]);
		invItem.setY(loc[1]);
		invCont.getItems().addElement(invItem);
		invItem.setParent(invCont);

		thRemote.setInventoryUnequippedContainer(idStr,inventoryUnequippedContainer);
	}

	public void addItemToUnequippedInventoryContainer(ItemMod item, int index, int[] indices, int x, int y) {

		// An x of -1 means no position was chosen, so the three-argument version places the item
		// automatically.
		if (x == -1) { 
			
			addItemToUnequippedInventoryContainer(item,index,indices); 
			return;
		}
		InventoryItem invItem = new InventoryItem(item.getItemName());
		invItem.setX(x);
		invItem.setY(y);
		invItem.setWidth(100);
		invItem.setHeight(100);
		invItem.setWeight(item.itemWeight);
		invItem.setWeightMax(item.itemWeight);
		invItem.intIndexToItemVec = new Integer(index);
		String[] details = item.getDetails();
		String strDesc = "";
		for (int i=0; i < details.length; i++) {

			strDesc = strDesc + details[i];
		}
		invItem.setDescription(strDesc);
		Vector vec = inventoryUnequippedContainer.getVectorForPathToContainer(indices);
		InventoryContainer invCont = (InventoryContainer)vec.elementAt(vec.size() - 1);
		// Here the entry already carries the requested position when findNewLocation2 is called,
		// and that call's return value is not used.
		invCont.findNewLocation2(invItem);
		invCont.getItems().addElement(invItem);
		invItem.setParent(invCont);

		thRemote.setInventoryUnequippedContainer(idStr,inventoryUnequippedContainer);
	}

	/**
	 * decrementIndices runs only when removeItemByIndex reports a removal. The container is sent
	 * to the client either way.
	 */
	public void removeItemFromUnequippedInventoryContainer(int index) {

		if (inventoryUnequippedContainer.removeItemByIndex(index)) {

			inventoryUnequippedContainer.decrementIndices(index);
		}

		thRemote.setInventoryUnequippedContainer(idStr,inventoryUnequippedContainer);
	}

	/**
	 * Mirrors the unequipped version on the equipped container and sends it through
	 * setInventoryEquippedContainer.
	 */
	public void addItemToEquippedInventoryContainer(ItemMod item, int index) {

		InventoryItem invItem = new InventoryItem(item.getItemName());
		invItem.setWidth(100);
		invItem.setHeight(100);
		invItem.setWeight(item.itemWeight);
		invItem.setWeightMax(item.itemWeight);
		invItem.intIndexToItemVec = new Integer(index);
		String[] details = item.getDetails();
		String strDesc = "";
		for (int i=0; i < details.length; i++) {

			strDesc = strDesc + details[i];
		}
		invItem.setDescription(strDesc);
		int[] loc = inventoryEquippedContainer.findNewLocation(invItem);
		invItem.setX(loc[0]);
		invItem.setY(loc[1]);
		inventoryEquippedContainer.getItems().addElement(invItem);
		invItem.setParent(inventoryEquippedContainer);

		thRemote.setInventoryEquippedContainer(idStr,inventoryEquippedContainer);
	}

	public void addItemToEquippedInventoryContainer(ItemMod item, int index, int[] indices) {

		InventoryItem invItem = new InventoryItem(item.getItemName());
		invItem.setWidth(100);
		invItem.setHeight(100);
		invItem.setWeight(item.itemWeight);
		invItem.setWeightMax(item.itemWeight);
		invItem.intIndexToItemVec = new Integer(index);
		String[] details = item.getDetails();
		String strDesc = "";
		for (int i=0; i < details.length; i++) {

			strDesc = strDesc + details[i];
		}
		invItem.setDescription(strDesc);
		Vector vec = inventoryEquippedContainer.getVectorForPathToContainer(indices);
		InventoryContainer invCont = (InventoryContainer)vec.elementAt(vec.size() - 1);
		int[] loc = invCont.findNewLocation(invItem);
		invItem.setX(loc[0]);
		invItem.setY(loc[1]);
		invCont.getItems().addElement(invItem);
		invItem.setParent(invCont);

		thRemote.setInventoryEquippedContainer(idStr,inventoryEquippedContainer);
	}

	public void addItemToEquippedInventoryContainer(ItemMod item, int index, int[] indices, int x, int y) {

		if (x == -1) { 
			
			addItemToEquippedInventoryContainer(item,index,indices); 
			return;
		}
		InventoryItem invItem = new InventoryItem(item.getItemName());
		invItem.setX(x);
		invItem.setY(y);
		invItem.setWidth(100);
		invItem.setHeight(100);
		invItem.setWeight(item.itemWeight);
		invItem.setWeightMax(item.itemWeight);
		invItem.intIndexToItemVec = new Integer(index);
		String[] details = item.getDetails();
		String strDesc = "";
		for (int i=0; i < details.length; i++) {

			strDesc = strDesc + details[i];
		}
		invItem.setDescription(strDesc);
		Vector vec = inventoryEquippedContainer.getVectorForPathToContainer(indices);
		InventoryContainer invCont = (InventoryContainer)vec.elementAt(vec.size() - 1);
		invCont.findNewLocation2(invItem);
		invCont.getItems().addElement(invItem);
		invItem.setParent(invCont);

		thRemote.setInventoryEquippedContainer(idStr,inventoryEquippedContainer);
	}

	public void removeItemFromEquippedInventoryContainer(int index) {

		if (inventoryEquippedContainer.removeItemByIndex(index)) {

			inventoryEquippedContainer.decrementIndices(index);
		}

		thRemote.setInventoryEquippedContainer(idStr,inventoryEquippedContainer);
	}

	/**
	 * Returns [carried weight, max weight, volume, max volume]. Weight and volume count both
	 * unequipped and equipped items. Maximum weight depends on strength and on a size step derived
	 * from height.
	 */
	public int[] getWeightNVolume() {

		int[] na=new int[4];
		na[0]=ItemMod.getTotalWeight(unequippedVec);
		na[0]=na[0]+ItemMod.getTotalWeight(equipMod.allEquipped);
		int iSize=0;
		// Counts the INCHESPERBLOCK steps needed to cover the height, which is a ceiling division:
		// at 24 inches per block a height of 70 gives 3, and a height of 0 gives 0.
		for (int i=0; i < raceMod.heightI; i=i+RaceMod.INCHESPERBLOCK) { iSize++; }
		na[1]=StatProperties.maxWeight(statMod.strengthNow,iSize);
		na[2]=ItemMod.getTotalVolume(unequippedVec);
		na[2]=na[2]+ItemMod.getTotalVolume(equipMod);
		na[3]=StatProperties.maxVolume(raceMod.heightI,raceMod.weightI);

		return na;
	}

	public AreaBlock getCurrentBlock() {

		return currentBlock;
	}
	
	public void setCurrentBlock(AreaBlock block) {

		currentBlock=block;
	}
	
	public AreaBlockKey getCurrentBlockKey() {

		return currentBlockKey;
	}
	
	public void setCurrentBlockKey(AreaBlockKey blockKey) {

		currentBlockKey=blockKey;
	}
	
	public String getCurrentBlockGroup() {

		return strCurrentBlockGroup;
	}

	public void setCurrentBlockGroup(String blockGroup) {

		strCurrentBlockGroup=blockGroup;
	}

	public AreaBlockGroup getAreaBlockGroup() {

		return areaBlockGroup;
	}

	public void setAreaBlockGroup(AreaBlockGroup group) {

		areaBlockGroup=group;
	}

	public Obstacle getObstacle() {

		return obst;
	}

	public void setObstacle(Obstacle o) {

		obst=o;
	}

	public Vector getMovetoAreas() {

		return vecMovetoAreas;
	}

	public void setMovetoAreas(Vector movetoAreas) {

		vecMovetoAreas=movetoAreas;
	}

	public TCliThread getCliThread() {

		return cliThr;
	}

	public void setCliThread(TCliThread thr) {

		cliThr=thr;
	}

	public boolean isBlocking() {

		return isBlocking;
	}

	public void setIsBlocking(boolean blocking) {

		isBlocking=blocking;
	}

	public CharObstacle getIsBlockingObst() {

		return isBlockingObst;
	}

	public void setIsBlockingObst(CharObstacle obs) {

		isBlockingObst = obs;
	}

	public boolean hasBlocker() {

		return hasBlocker;
	}

	public void setHasBlocker(boolean blnHasBlocker) {

		hasBlocker=blnHasBlocker;
	}

	public CharObstacle getHasBlockerObst() {

		return hasBlockerObst;
	}

	public void setHasBlockerObst(CharObstacle obs) {

		hasBlockerObst = obs;
	}

	public CharObstacle getAttackingObst() {

		return attackingObst;
	}

	/**
	 * Moves this character from the old target's attacker list to the new target's. The old entry
	 * is matched by userName and only the first match is removed, so setting the same target again
	 * leaves a single entry.
	 */
	public void setAttackingObst(CharObstacle obs) {

    	    	synchronized(TServeReceive.syncAll) {

			CharObstacle target=attackingObst;
			if (target != null) {

				for (int b=0; b < target.vecCharsAttackingMe.size(); b++) {
		
					CharObstacle temp=(CharObstacle)target.vecCharsAttackingMe.elementAt(b);
					if (temp.userName.equals(userName)) {
		
						target.vecCharsAttackingMe.removeElementAt(b);
						break;
					}
				}
			}
			attackingObst = obs;
			if (obs != null) { obs.vecCharsAttackingMe.addElement(this); }
		}
	}

	public Vector getEnemyVec() {

		return enemyVec;
	}

	public void setEnemyVec(Vector vec) {

		enemyVec=vec;
	}

	public boolean isTrading() {

		return blnTrading;
	}

	public void setIsTrading(boolean trading) {

		blnTrading = trading;
	}

	public CharObstacle getTradingPartner() {

		return tradingPartner;
	}

	public void setTradingPartner(CharObstacle partner) {

		tradingPartner = partner;
	}

	public int[] getTradeItems() {

		return tradeItems;
	}

	public void setTradeItems(int[] items) {

		tradeItems=items;
	}

	public long getTradeCoins() {

		return tradeCoins;
	}

	public void setTradeCoins(long coins) {

		tradeCoins = coins;
	}

	public boolean isTradeConfirmed() {

		return blnTradeConfirmed;
	}

	public void setIsTradeConfirmed(boolean tradeConfirmed) {

		blnTradeConfirmed=tradeConfirmed;
	}

	public void resetTrade() {

		tradeItems=new int[0];
		tradeCoins=0;
		blnTradeConfirmed=false;
	}

	public CharObstacle getBankingObst() {

		return bankingObst;
	}

	public void setBankingObst(CharObstacle obs) {

		bankingObst = obs;
	}

	/**
	 * Builds a fresh Vector of category names. The order follows Hashtable iteration and is not
	 * defined.
	 */
	public Vector getBankCategories() {

		Vector vecKeys=new Vector();
		Set eSet=hashBank.entrySet();
		Iterator iter=eSet.iterator();
		while (iter.hasNext()) {

			Map.Entry entry=(Map.Entry)iter.next();
			vecKeys.addElement(entry.getKey());
		}

		return vecKeys;
	}

	/**
	 * Returns null for a category that was never set.
	 */
	public Vector getBank(String category) {

		return (Vector)hashBank.get(category);
	}

	public void setBank(String category,Vector vecBank) {

		hashBank.put(category,vecBank);
	}

	public Hashtable getBank() {

		return hashBank;
	}

	public void setBank(Hashtable hash) {

		hashBank=hash;
	}

	public Vector getIgnored() {

		return ignoreVec;
	}

	public void setIgnored(Vector vec) {

		ignoreVec = vec;
	}

	public Vector getFriends() {

		return vecFriends;
	}

	public void setFriends(Vector vec) {

		vecFriends = vec;
	}

	public String getGuildName() {

		return strGuildName;
	}

	public void setGuildName(String guildName) {

		strGuildName = guildName;
	}

	public CharObstacle getGuildBankingObst() {

		return guildBankingObst;
	}

	public void setGuildBankingObst(CharObstacle obs) {

		guildBankingObst = obs;
	}

	public String getViewingGuildBankCategory() {

		return strViewingGuildBankCategory;
	}

	public void setViewingGuildBankCategory(String guildBankCategory) {

		strViewingGuildBankCategory = guildBankCategory;
	}

	public long getSilenceTime() {

		return silenceTime.longValue();
	}

	/**
	 * Takes a duration in milliseconds and stores an absolute end time. -1 stores Long.MAX_VALUE-1
	 * as a silence that never ends. setCharacterBanTime follows the same rule.
	 */
	public void setSilenceTime(long silenceTime_) {

		if (silenceTime_ == -1) {

			silenceTime = new Long(Long.MAX_VALUE-1);
		}
		else {

			silenceTime = new Long(System.currentTimeMillis()+silenceTime_);
		}
	}

	public CharObstacle getQuestManagerObst() {

		return questManagerObst;
	}

	public void setQuestManagerObst(CharObstacle obs) {

		questManagerObst = obs;
	}

	public long getCharacterBanTime() {

		return characterBanTime.longValue();
	}

	public void setCharacterBanTime(long characterBanTime_) {

		if (characterBanTime_ == -1) {

			characterBanTime = new Long(Long.MAX_VALUE-1);
		}
		else {

			characterBanTime = new Long(System.currentTimeMillis()+characterBanTime_);
		}
	}

	public boolean isAdmin() {

		return blnAdmin;
	}

	public void setIsAdmin(boolean isAdmin) {

		blnAdmin=isAdmin;
	}

	public long getLastClientCommandTime() {

		return lngLastClientCommandTime;
	}

	public void setLastClientCommandTime(long clientCommandTime) {

		lngLastClientCommandTime=clientCommandTime;
	}

	public long getPvpProtect() {

		return lngPvpProtect;
	}

	public void setPvpProtect(long pvpProtect) {

		lngPvpProtect=pvpProtect;
	}

	/**
	 * Protection holds strictly before the stored time; once the current time reaches it,
	 * protection has ended.
	 */
	public boolean isPvpProtected() {

		if (lngPvpProtect > System.currentTimeMillis()) {

			return true;
		}
		return false;
	}

	public Vector getTrapBlocks() {

		return vecTrapBlocks;
	}

	public void setTrapBlocks(Vector blocks) {

		vecTrapBlocks=blocks;
	}

	public Vector getForceFieldBlocks() {

		return vecForceFieldBlocks;
	}

	public void setForceFieldBlocks(Vector blocks) {

		vecForceFieldBlocks=blocks;
	}

	public CharObstacle getGroupMaster() {

		return groupMaster;
	}

	public void setGroupMaster(CharObstacle master) {

		groupMaster = master;
	}

	public String getBetCharName() {

		return strBetCharName;
	}

	public void setBetCharName(String betCharName) {

		strBetCharName=betCharName;
	}

	public int getBetAmount() {

		return intBetAmount;
	}

	public void setBetAmount(int amount) {

		intBetAmount=amount;
	}

	public int getBetMax() {

		return intBetMax;
	}

	public void setBetMax(int max) {

		intBetMax=max;
	}

	public int getBetCutoff() {

		return intBetCutoff;
	}

	public void setBetCutoff(int cutoff) {

		intBetCutoff=cutoff;
	}

	public void makeBet(String charName,int amount,int max,int cutoff) {

		strBetCharName=charName;
		intBetAmount=amount;
		intBetMax=max;
		intBetCutoff=cutoff;
	}

	/**
	 * Only the name is cleared; amount, max and cutoff keep their old values.
	 */
	public void cancelBet() {

		strBetCharName="";
	}

	public Vector getMailbox() {

		return vecMail;
	}

	public void setMailbox(Vector mail) {

		vecMail=mail;
	}

	public boolean isSayMuted() {

		return blnSayMuted.booleanValue();
	}

	public void setIsSayMuted(boolean isSayMuted) {

		blnSayMuted = new Boolean(isSayMuted);
	}

	public boolean isChatMuted() {

		return blnChatMuted.booleanValue();
	}

	public void setIsChatMuted(boolean isChatMuted) {

		blnChatMuted = new Boolean(isChatMuted);
	}

	public boolean isTradeMuted() {

		return blnTradeMuted.booleanValue();
	}

	public void setIsTradeMuted(boolean isTradeMuted) {

		blnTradeMuted = new Boolean(isTradeMuted);
	}

	public PlayerSellerShop getSellerShop() {

		return sellerShop;
	}

	public void setSellerShop(PlayerSellerShop shop) {

		sellerShop = shop;
	}

	public PlayerBarterShop getBarterShop() {

		return barterShop;
	}

	public void setBarterShop(PlayerBarterShop shop) {

		barterShop = shop;
	}

	public Hashtable getMotionRecordings() {

		return hashMotionRecordings;
	}

	public void setMotionRecordings(Hashtable recordings){
		
		hashMotionRecordings=recordings;
	}

	public MotionPath getMotionRecording() {

		return motionRecording;
	}

	public void setMotionRecording(MotionPath recording) {

		motionRecording=recording;
	}

	public MotionPathThread getMotionThread() {

		return motionThread;
	}

	public void setMotionThread(MotionPathThread thread) {

		motionThread=thread;
	}

	public Vector getFindWayPath() {

		return vecFindWayPath;
	}

	public void setFindWayPath(Vector vec) {

		vecFindWayPath = vec;
	}

	public String getTransportPassPhrase() {

		return strTransportPassPhrase;
	}

	public void setTransportPassPhrase(String transportPassPhrase) {

		strTransportPassPhrase = transportPassPhrase;
	}

	public String getTransportPassPhraseGroup() {

		return strTransportPassPhraseGroup;
	}

	public void setTransportPassPhraseGroup(String transportPassPhraseGroup) {

		strTransportPassPhraseGroup = transportPassPhraseGroup;
	}

	public int[] getTransportPassPhraseLoc() {

		return intTransportPassPhraseLoc;
	}

	public void setTransportPassPhraseLoc(int[] transportPassPhraseLoc) {

		intTransportPassPhraseLoc = transportPassPhraseLoc;
	}

	public String getDuelingCharacter() {

		return strDuelingCharacter;
	}

	public void setDuelingCharacter(String currentFriendlyDuel) {

		strDuelingCharacter = currentFriendlyDuel;
	}

	public String getOpenEndedQuestion() {

		return strOpenEndedQuestion;
	}

	public void setOpenEndedQuestion(String openEndedQuestion){
		
		strOpenEndedQuestion=openEndedQuestion;
	}

	public int getOpenEndedQuestionReward() {

		return intOpenEndedQuestionReward;
	}

	public void setOpenEndedQuestionReward(int openEndedQuestionReward){
		
		intOpenEndedQuestionReward=openEndedQuestionReward;
	}

	public Vector getOpenEndedQuestionListeners() {

		return vecOpenEndedQuestionListeners;
	}

	public void setOpenEndedQuestionListeners(Vector openEndedQuestionListeners) {

		vecOpenEndedQuestionListeners = openEndedQuestionListeners;
	}

	public String getPreansweredQuestion() {

		return strPreansweredQuestion;
	}

	public void setPreansweredQuestion(String preansweredQuestion) {

		strPreansweredQuestion = preansweredQuestion;
	}

	public String getPreansweredAnswer() {

		return strPreansweredAnswer;
	}

	public void setPreansweredAnswer(String preansweredAnswer) {

		strPreansweredAnswer = preansweredAnswer;
	}

	public Vector getPreansweredQuestionHints() {

		return vecPreansweredQuestionHints;
	}

	public void setPreansweredQuestionHints(Vector preansweredQuestionHints) {

		vecPreansweredQuestionHints = preansweredQuestionHints;
	}

	public int getPreansweredQuestionReward() {

		return intPreansweredQuestionReward;
	}

	public void setPreansweredQuestionReward(int preansweredQuestionReward) {

		intPreansweredQuestionReward = preansweredQuestionReward;
	}

	public Vector getPreansweredQuestionListeners() {

		return vecPreansweredQuestionListeners;
	}

	public void setPreansweredQuestionListeners(Vector preansweredQuestionListeners) {

		vecPreansweredQuestionListeners = preansweredQuestionListeners;
	}

	public Vector getOpenEndedQuestionListeningOn() {

		return vecOpenEndedQuestionListeningOn;
	}

	public void setOpenEndedQuestionListeningOn(Vector openEndedQuestionListeningOn) {

		vecOpenEndedQuestionListeningOn = openEndedQuestionListeningOn;
	}

	public Vector getPreansweredQuestionListeningOn() {

		return vecPreansweredQuestionListeningOn;
	}

	public void setPreansweredQuestionListeningOn(
		Vector preansweredQuestionListeningOn) {

		vecPreansweredQuestionListeningOn = preansweredQuestionListeningOn;
	}

	public boolean isMentor() {

		return blnMentor.booleanValue();
	}

	public void setIsMentor(boolean isMentor) {

		blnMentor = new Boolean(isMentor);
	}

	public CharObstacle getCharGroupLeader() {

		return charGroupLeader;
	}

	public void setCharGroupLeader(CharObstacle charGroupLeader) {

		this.charGroupLeader = charGroupLeader;
	}

	public Vector getCharGroup() {

		return vecCharGroup;
	}

	public void setCharGroup(Vector vec) {

		vecCharGroup = vec;
	}

	public Vector getCharGroupInvites() {

		return vecCharGroupInvites;
	}

	public void setCharGroupInvites(Vector vec) {

		vecCharGroupInvites = vec;
	}

	public double getDivertExpToCoins() {

		return dblDivertExpToCoins.doubleValue();
	}

	/**
	 * The double is autoboxed. checkLevelExp reads it as the fraction of each experience gain to
	 * divert.
	 */
	public void setDivertExpToCoins(double div) {

		dblDivertExpToCoins=div;
	}

	public double getDivertExpToRank() {

		return dblDivertExpToRank.doubleValue();
	}

	public void setDivertExpToRank(double div) {

		dblDivertExpToRank=div;
	}

	public boolean isUsingSweepAttack() {

		return blnUsingSweepAttack.booleanValue();
	}

	public void setIsUsingSweepAttack(boolean blnUsing) {

		blnUsingSweepAttack = new Boolean(blnUsing);
	}

	public CharObstacle getChargeTarget() {

		return chargeTarget;
	}

	public void setChargeTarget(CharObstacle charTarget) {

		chargeTarget=charTarget;
	}

	public String getDescription() {

		return strDescription;
	}

	public void setDescription(String strDesc) {

		strDescription=strDesc;
	}

	/**
	 * Credits experience for damage dealt. Only a player damaging a creature earns any: a player
	 * enemy returns at once and a null enemy gives zero. Without a group the whole amount goes to
	 * this character. With a group, each member of the leader's vecCharGroup on the enemy's
	 * elevation and within blocksInScreen blocks on both axes receives the full amount, and this
	 * character is credited only through that list.
	 */
	public void checkLevel(CharObstacle enemy,int attackDamage) {

		if (this instanceof CreatureObstacle) { return; }
		if (enemy != null) {

			if (!(enemy instanceof CreatureObstacle)) { return; }
		}
		int iExp=0;
		if (enemy != null) { iExp=ClassMod.determineExperience(this,enemy,attackDamage); }

		synchronized(TServeReceive.syncAll) {
			if (charGroupLeader == null) {
	
				checkLevelExp(iExp);
			}
			else {

				// Group members on the enemy's level and within screen range share the experience
				Obstacle groupObs=enemy.getObstacle();
				int iDoX=groupObs.getThX();
				int iDoY=groupObs.getThY();
				int iDoLevel=groupObs.getElevation();
	
				Vector charGroup=charGroupLeader.getCharGroup();
				for (int i=0; i < charGroup.size(); i++) {
	
					CharObstacle temp=(CharObstacle)charGroup.elementAt(i);
					Obstacle tempObs=temp.getObstacle();
					int iX=tempObs.getThX();
					int iY=tempObs.getThY();
					if (iDoLevel == tempObs.getElevation()) {
	
						// The window is half-open: with blocksInScreen 20 and the enemy at X 50,
						// members at X 30 to 69 qualify.
						if (iX >= iDoX - CharCanvas2.blocksInScreen &
							iX < iDoX + CharCanvas2.blocksInScreen) {
	
							if (iY >= iDoY - CharCanvas2.blocksInScreen &
								iY < iDoY + CharCanvas2.blocksInScreen) {
	
								temp.checkLevelExp(iExp);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike checkLevel, block experience is credited whatever the attacker is and is never shared
	 * with a group.
	 */
	public void checkLevelBlock(CharObstacle enemy,int attackDamage) {

		if (this instanceof CreatureObstacle) { return; }
		int iExp=0;
		if (enemy != null) { iExp=ClassMod.determineExperienceBlock(this,enemy,attackDamage); }

		checkLevelExp(iExp);
	}

	/**
	 * Healing follows the same pattern, also without group sharing.
	 */
	public void checkLevelHeal(CharObstacle enemy,int healDamage) {

		if (this instanceof CreatureObstacle) { return; }
		int iExp=0;
		if (enemy != null) { iExp=ClassMod.determineExperienceHeal(this,enemy,healDamage); }

		checkLevelExp(iExp);
	}

	/**
	 * Splits a gain into coins, rank and experience, then applies level-ups. With 100 experience,
	 * a coins fraction of 0.25 and a rank fraction of 0.1, 25 and 10 are diverted and 65 remain.
	 * Math.ceil rounds each share up, so 7 at 0.25 diverts 2. The client is updated after the
	 * split and again after levelling.
	 */
	public void checkLevelExp(int iExp) {

    	    	synchronized(TServeReceive.syncAll) {
    	    		int iDivToCoins=(int)Math.ceil(iExp*dblDivertExpToCoins);
    	    		int iDivToRank=(int)Math.ceil(iExp*dblDivertExpToRank);
    	    		iExp=iExp-iDivToCoins-iDivToRank;
    	    		// Coins scale with level in steps of ten: at level 14 the factor is 14/10+1 =
    	    		// 2, so 25 becomes 50.
    	    		iDivToCoins=iDivToCoins*((classMod.levelI.intValue()/10)+1);
			charWealthI = new Integer(charWealthI.intValue() + iDivToCoins);

			// Passes one unit to purchaseRank for every 10 diverted rank points and drops the
			// remainder, so 10 gives 1 and 9 gives 0.
			int iQP=iDivToRank/10;
			QuestMod.purchaseRank(iQP,this,false);

			thRemote.setWealthNLevel(idStr,QuestMod.RANKTITLE[currentRank.intValue()],
				String.valueOf(questPoints),String.valueOf(rankPoints),
				String.valueOf(rankPointsTN),String.valueOf(charWealthI),String.valueOf(classMod.levelI),
				String.valueOf(classMod.experienceI),String.valueOf(classMod.experienceTN));

			// A negative gain stops after the wealth update and leaves experience untouched. A
			// character already at MAXLEVEL stops there too.
			if (iExp < 0) { return; }
	
			if (classMod.levelI.intValue() == ClassMod.MAXLEVEL) { return; }
			// TN holds the experience still needed. A gain lowers it and raises the running total.
			classMod.iexperienceTN -= iExp;
			classMod.iexperienceI += iExp;
			// Levels up while TN is at or below zero, adding EXPERIENCEPERLEVEL each time, so one
			// large gain can raise several levels. Reaching MAXLEVEL pins TN and the total to
			// fixed values. With 100 per level, TN 30 and a gain of 65 leave -35, and one level-up
			// brings it to 65.
			while (true) {
	
				if (classMod.levelI.intValue() == ClassMod.MAXLEVEL) {
	
					classMod.iexperienceTN = ClassMod.EXPERIENCEPERLEVEL;
					classMod.iexperienceI = ClassMod.EXPERIENCEPERLEVEL*ClassMod.MAXLEVEL;
					break;
				}
				if (classMod.iexperienceTN > 0) {
		
					break;
				}
				classMod.getLevel();
				classMod.iexperienceTN += ClassMod.EXPERIENCEPERLEVEL;
	
				ClassMod.levelUp(this);
	
				recalculateMovement();
			}
			// The boxed fields sent to the client are refreshed from the working int counters.
			classMod.experienceTN=new Integer(classMod.iexperienceTN);
			classMod.experienceI=new Integer(classMod.iexperienceI);
	
			thRemote.setWealthNLevel(idStr,QuestMod.RANKTITLE[currentRank.intValue()],
				String.valueOf(questPoints),String.valueOf(rankPoints),
				String.valueOf(rankPointsTN),String.valueOf(charWealthI),String.valueOf(classMod.levelI),
				String.valueOf(classMod.experienceI),String.valueOf(classMod.experienceTN));
		}
	}

	/**
	 * Applies damage from attacker and returns true when it leaves this character at zero health
	 * or below. Invincibility and player-versus-player protection stop the hit and send messages.
	 * Otherwise the attacker is credited, targets and aggression are set and the damage is
	 * applied. A survivor may then lose skill or spell concentration, or respond with a reflex
	 * affect.
	 */
	public boolean beenAttacked(int damage,CharObstacle attacker, boolean blnAttackBlockCanReflex) {

		synchronized(TServeReceive.syncAll) {

			// Invincibility is checked first, and its messages go only to the sides that are
			// players.
			if (checkCharAffect(CharAffect.INVINCIBLEAFFECT)) { 

				if (!(this instanceof CreatureObstacle)) { thRemote.sendMessage(idStr,"You are attacked, but you are invincible."); }
				if (!(attacker instanceof CreatureObstacle)) { attacker.thRemote.sendMessage(attacker.idStr,"You attacked " + raceMod.nameS + ", but it is invincible."); }

				return false;
			}
		}


		if (!(this instanceof CreatureObstacle) && !(attacker instanceof CreatureObstacle)) {

    	    			synchronized(TServeReceive.syncAll) {

	    				// Protection holds unless the two characters name each other in their
	    				// dueling fields. An attacker that is blocked this way also loses its
	    				// target.
	    				if (isPvpProtected() & !(getDuelingCharacter().equals(attacker.raceMod.nameS) &
	    					attacker.getDuelingCharacter().equals(raceMod.nameS))) {
    
	    					thRemote.sendMessage(idStr,"You are attacked, but you are pvp protected.");
	    					attacker.thRemote.sendMessage(attacker.idStr,"You attacked " + raceMod.nameS + ", but it is pvp protected.");
	    					attacker.setAttackingObst(null);
    	        			
	
    	        				return false;
    	    				}
    	    				else if (!thContext.blnIsNonPvpServer) { 

    	    					// On servers that allow player combat, attacking another player
    	    					// ends the attacker's own protection.
    	    					if (attacker.isPvpProtected()) { attacker.setPvpProtect(0); } 
    	    				}
    	    			}
		}

		// Experience is credited before the damage is applied, using the raw damage figure.
		if (!(attacker instanceof CreatureObstacle)) {

			attacker.checkLevel(this,damage);
		}

		// A player who is blocking earns block experience from the same hit.
		if (!(this instanceof CreatureObstacle) & isBlocking()) { checkLevelBlock(attacker,damage); }
		if (this instanceof CreatureObstacle) {

			((CreatureObstacle)this).aggravatedBy(attacker);
		}
		else {

			// A player who is neither blocking nor already fighting turns on the attacker and
			// joins the battle list, at most once.
			if (!isBlocking() & attackingObst == null) { setAttackingObst(attacker); synchronized(TServeReceive.syncAll) { if (!thContext.vecBattle.contains(this)) { thContext.vecBattle.addElement(this); } } }
		}
    	    	synchronized(TServeReceive.syncAll) {
    	        
    	    		statMod.healthNow=statMod.healthNow-damage;
    	    	}

		// The health update runs outside the lock, and the death test reads the pool after it.
		StatisticsMod.updateHealth(this);
		// Death records the attacker's userName and skips all concentration and reflex handling.
		if (statMod.healthNow <= 0) {

			lastSlayer=attacker.userName;

			return true;
		}
		else {

			// Only one of these checks runs: a loaded skill first, otherwise a loaded spell, and
			// the reflex test only when neither is loaded.
			if (skillLoaded) {

				// The loaded skill names which stats resist the interruption.
				int iPrim=loadedSkill.primaryStat;
				int iSec=loadedSkill.secondaryStat;
				int iPrimNow=-1;
				int iSecNow=-1;
				// Stat indexes 0-6 map to strength, dexterity, vitality, resilience, wisdom,
				// intelligence and luck. Any other index leaves -1.
				if (iPrim == 0) { iPrimNow=statMod.strengthNow; }
				else if (iPrim == 1) { iPrimNow=statMod.dexterityNow; }
				else if (iPrim == 2) { iPrimNow=statMod.vitalityNow; }
				else if (iPrim == 3) { iPrimNow=statMod.resilienceNow; }
				else if (iPrim == 4) { iPrimNow=statMod.wisdomNow; }
				else if (iPrim == 5) { iPrimNow=statMod.intelligenceNow; }
				else if (iPrim == 6) { iPrimNow=statMod.luckNow; }
				if (iSec == 0) { iSecNow=statMod.strengthNow; }
				else if (iSec == 1) { iSecNow=statMod.dexterityNow; }
				else if (iSec == 2) { iSecNow=statMod.vitalityNow; }
				else if (iSec == 3) { iSecNow=statMod.resilienceNow; }
				else if (iSec == 4) { iSecNow=statMod.wisdomNow; }
				else if (iSec == 5) { iSecNow=statMod.intelligenceNow; }
				else if (iSec == 6) { iSecNow=statMod.luckNow; }
				// A true result means concentration broke, so the skill is unloaded and its timer
				// reset.
				if (StatProperties.checkSkillConcentration(statMod.healthMax,damage,iPrimNow,iSecNow)) {

					concentrationTime = 0;
					skillLoaded = false;
					if (!(this instanceof CreatureObstacle)) {
						try {
	
							thRemote.sendMessage(idStr,"You lost concentration of your skill");
						} catch (Exception e2) { e2.printStackTrace(); }
					}
				}
			}
			else if (spellLoaded) {

				// Spells always resist with intelligence and wisdom.
				if (StatProperties.checkSpellConcentration(statMod.healthMax,damage,
					statMod.intelligenceNow,statMod.wisdomNow)) {

					concentrationTime = 0;
					spellLoaded = false;
					if (!(this instanceof CreatureObstacle)) {
						try {
	
							thRemote.sendMessage(idStr,"You lost concentration of your spell");
						} catch (Exception e3) { e3.printStackTrace(); }
					}
				}
			}
			else {

				// A reflex needs both the caller's permission flag and the REFLEX advantage.
				if (blnAttackBlockCanReflex && hasSpecialAdvantage(AdvantageMod.REFLEX)) {

					int iHeightMod=0;
					// Counts the HEIGHTREACHMOD steps covering the height, again a ceiling
					// division: at 30 per step a height of 70 gives 3.
					for (int i=0; i < raceMod.heightI; i=i+RaceMod.HEIGHTREACHMOD) { iHeightMod++; }
	
					Obstacle oAttacker=attacker.getObstacle();
					Obstacle oDefender=getObstacle();
					int iDefX=oDefender.getThX();
					int iDefY=oDefender.getThY();
					int iDefWidth=oDefender.getThWidth();
					int iDefHeight=oDefender.getThHeight();
	
					int iAttX=oAttacker.getThX();
					int iAttY=oAttacker.getThY();
					int iAttWidth=oAttacker.getThWidth();
					int iAttHeight=oAttacker.getThHeight();
	
					int distance=-1;
					int[] array=AttackMod.determineClosestNDistance(iDefX,iDefY,iAttX,iAttY);
					int iX=array[0];
					int iY=array[1];
					// Distance is the larger of the two axis gaps from determineClosestNDistance,
					// then shortened by the height modifier: a gap of 5 with modifier 3 checks
					// reach 2.
					if (iX > iY) { distance=iX; }
					else { distance=iY; }
		
					boolean[] critNReflex=equipMod.checkReach(distance-iHeightMod);
					// Only the first flag from checkReach is used here, and it gates the
					// checkReflexes test.
					if (critNReflex[0]) {
	
						if (StatProperties.checkReflexes(statMod)) {
	
							CharAffect.executeAffect(thContext,this,CharAffect.REFLEXAFFECT,attacker);
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Puts the current pools into the saved values, then writes the whole non-transient object
	 * graph to a file named by the save prefix plus the character name, replacing any earlier
	 * file. The write is done under syncAll so no other guarded change interleaves with it.
	 * Failures are printed and not reported to the caller.
	 */
	public void save() {

		try {
			synchronized(TServeReceive.syncAll) {

				statMod.setHealth(new int[] {statMod.healthNow, statMod.magicNow, statMod.staminaNow, statMod.foodNow});
				ObjectOutputStream saveIt=new ObjectOutputStream(new FileOutputStream(new File(String.valueOf(thContext.saveCharacter+raceMod.nameS))));
				saveIt.writeObject(this);
				saveIt.close();
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Builds a fresh CharObstacle through the constructor and copies the persistent fields one by
	 * one, deep-copying mutable ones through their clone helpers. Transient fields keep the
	 * constructor defaults, including a new, unstarted motionThread. A subclass instance comes
	 * back as a plain CharObstacle.
	 */
	public Object clone() {

		CharObstacle co=new CharObstacle();
		co.charPosition=new Integer(charPosition.intValue());
		co.isCharmed=new Long(isCharmed.longValue());
		co.charmedByVec=(Vector)VectorClone.cloneV(charmedByVec);
		co.unequippedVec=(Vector)VectorClone.cloneV(unequippedVec);
		co.statMod=(StatisticsMod)statMod.clone();
		co.obst=(Obstacle)obst.clone();
		co.equipMod=(EquipmentMod)equipMod.clone();
		co.raceMod=(RaceMod)raceMod.clone();
		co.classMod=(ClassMod)classMod.clone();
		co.affectVec=(Vector)VectorClone.cloneV(affectVec);
		co.rankPoints=new Integer(rankPoints.intValue());
		co.rankPointsTN=new Integer(rankPointsTN.intValue());
		co.currentRank=new Integer(currentRank.intValue());
		co.questPoints=new Integer(questPoints.intValue());
		co.doneQuests=(Vector)VectorClone.cloneV(doneQuests);
		co.combatStyle=new Integer(combatStyle.intValue());
		co.combatIntensity=new Integer(combatIntensity.intValue());
		co.currentBlockKey=(AreaBlockKey)currentBlockKey.clone();
		co.strCurrentBlockGroup=String.valueOf(strCurrentBlockGroup);
		co.viewBlock=new int[viewBlock.length];
		for (int g=0; g < viewBlock.length; g++) { co.viewBlock[g] = viewBlock[g]; }
		co.stratHeadName=String.valueOf(stratHeadName);
		co.stratBodyName=String.valueOf(stratBodyName);
		co.stratBackupName=String.valueOf(stratBackupName);
		co.ignoreVec=(Vector)VectorClone.cloneV(ignoreVec);
		co.charWealthI=new Integer(charWealthI.intValue());
		co.vecMovetoAreas=(Vector)VectorClone.cloneV(vecMovetoAreas);
		co.hashBank=(Hashtable)HashtableClone.cloneH(hashBank);
		co.vecFriends=(Vector)VectorClone.cloneV(vecFriends);
		co.strGuildName=String.valueOf(strGuildName);
		co.silenceTime=new Long(silenceTime.longValue());
		co.characterBanTime=new Long(characterBanTime.longValue());
		co.lngPvpProtect=lngPvpProtect;
		co.vecMail=(Vector)VectorClone.cloneV(vecMail);
		co.newMessageCount=new Integer(newMessageCount.intValue());
		co.blnSayMuted=new Boolean(blnSayMuted.booleanValue());
		co.blnChatMuted=new Boolean(blnChatMuted.booleanValue());
		co.blnTradeMuted=new Boolean(blnTradeMuted.booleanValue());
		co.sellerShop=(PlayerSellerShop)sellerShop.clone();
		co.barterShop=(PlayerBarterShop)barterShop.clone();
		co.intCreationDamageBonus=new Integer(intCreationDamageBonus.intValue());
		co.intCreationAttackBonus=new Integer(intCreationAttackBonus.intValue());
		co.intCreationHealthBonus=new Integer(intCreationHealthBonus.intValue());
		co.intCreationStaminaBonus=new Integer(intCreationStaminaBonus.intValue());
		co.intCreationArmorBonus=new Integer(intCreationArmorBonus.intValue());
		co.intCreationMagicBonus=new Integer(intCreationMagicBonus.intValue());
		co.hashMotionRecordings=(Hashtable)HashtableClone.cloneH(hashMotionRecordings);
		co.blnMentor=new Boolean(blnMentor.booleanValue()); 
		co.dblDivertExpToCoins=new Double(dblDivertExpToCoins.doubleValue());
		co.dblDivertExpToRank=new Double(dblDivertExpToRank.doubleValue());
		co.blnUsingSweepAttack=new Boolean(blnUsingSweepAttack.booleanValue());
		co.strDescription=strDescription.toString();

		return co;
	}

	/**
	 * Orders by userName; the argument must be a CharObstacle.
	 */
	public int compareTo(Object o) { return userName.compareTo(((CharObstacle)o).userName); }

	/**
	 * Block-level visibility. It returns true only when both blocks are in the same group and at
	 * the same depth, and the first block lies inside the screen square centered on the second.
	 */
	public static boolean isVisible(AreaBlock blockCreature,AreaBlock blockChar) {

		if (!(blockCreature.getGroup().getName().equals(blockChar.getGroup().getName()))) {

			return false;
		}

		AreaBlockKey abkDefender=blockChar.getKey();
		AreaBlockKey abkAttacker=blockCreature.getKey();
		int iXA=abkAttacker.blockX;
		int iYA=abkAttacker.blockY;
		int iDA=abkAttacker.blockD;
		int iXD=abkDefender.blockX;
		int iYD=abkDefender.blockY;

		if (iDA != abkDefender.blockD.intValue()) { return false; }

		// Screen area centered on blockChar
		int iXMatch=iXD-(CharCanvas2.blocksInScreen/2);
		int iXEnd=iXMatch+CharCanvas2.blocksInScreen;
		int iYMatch=iYD-(CharCanvas2.blocksInScreen/2);
		int iYEnd=iYMatch+CharCanvas2.blocksInScreen;

		// With limited vision the window shrinks to about half the screen and is forced to an odd
		// width so it stays centered. With blocksInScreen 21 and the character at X 100, the full
		// window covers 90 to 110. The limit is 10, raised to 11, and the window becomes 95 to
		// 105.
		if (blockChar.getGroup().hasLimitedVision()) {

			int iLimitCanvasBlocks=CharCanvas2.blocksInScreen/2;
			if (iLimitCanvasBlocks%2 == 0) { iLimitCanvasBlocks++; }

			iXMatch=iXMatch+((CharCanvas2.blocksInScreen/2)-(iLimitCanvasBlocks/2));
			iXEnd=iXMatch+iLimitCanvasBlocks;
			iYMatch=iYMatch+((CharCanvas2.blocksInScreen/2)-(iLimitCanvasBlocks/2));
			iYEnd=iYMatch+iLimitCanvasBlocks;
		}

		if (iXA >= iXMatch & iXA < iXEnd) {

			if (iYA >= iYMatch & iYA < iYEnd) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Decides whether coChar can see coCreature. Cheap checks run first: admins and the character
	 * itself always see, and a sleeping viewer never does. Hiding or absolute invisibility always
	 * conceals, ordinary invisibility requires the viewer's detection, and a blind viewer sees
	 * nothing. After that the target must be in the viewer's sight list, and finally line of sight
	 * is traced to the target edges that face the viewer.
	 */
	public static boolean isVisible(CharObstacle coCreature,CharObstacle coChar) {

		if (coChar.isAdmin()) { return true; }

		if (coCreature.userName.equals(coChar.userName)) { return true; }

		if (coChar.charPosition.intValue() == CharObstacle.POSITIONSLEEP) { return false; }

		boolean blnHides=false;
    	    	synchronized(TServeReceive.syncAll) {

			for (int u=0; u < coCreature.affectVec.size(); u++) {
	
				CharAffect ca=(CharAffect)coCreature.affectVec.elementAt(u);
				if (ca.getID() == CharAffect.INVISAFFECT) {
	
					// Absolute invisibility or any hide affect ends the search at once. Weaker
					// invisibility is only noted, so later entries are still checked.
					if (ca.affectStrength.equals("absolute")) { return false; }
					else { blnHides = true; }
				}
				else if (ca.getID() == CharAffect.HIDEAFFECT) {
	
					return false;
				}
			}		
    	    	}
		if (blnHides) { if (!coChar.checkCharAffect(CharAffect.DETECTINVISAFFECT)) { return false; } }
    			synchronized(TServeReceive.syncAll) {

	    			if (coChar.checkCharAffect(CharAffect.BLINDAFFECT)) { return false; }
    			}

		// Matched by userName. A target missing from the sight list is not visible.
		CharObstacle array[]=coChar.thContext.findCharsInSightVision(coChar.currentBlock.getGroup(),coChar.currentBlock);
		int iCount=0;
		for (; iCount < array.length; iCount++) {

			if (array[iCount].userName.equals(coCreature.userName)) {

				break;
			}
		}
		if (iCount == array.length) { return false; }

		// Test line of sight to the edges of the target facing the viewer
		boolean blnSeeable=false;
		Obstacle oAttacker=coChar.getObstacle();
		int iAttX=oAttacker.getThX();
		int iAttY=oAttacker.getThY();

		Obstacle oDefender=coCreature.getObstacle();
		int iDefX=oDefender.getThX();
		int iDefY=oDefender.getThY();
		int iDefWidth=oDefender.getThWidth();
		int iDefHeight=oDefender.getThHeight();
		int iXStartTarget=iDefX-(iDefWidth/2);
		int iXEndTarget=iXStartTarget+iDefWidth;
		int iYStartTarget=iDefY-(iDefHeight/2);
		int iYEndTarget=iYStartTarget+iDefHeight;

		// lineOfSight fills vecX with the blocks along the line, and a String at index 0 marks a
		// blocked line. Each branch tests only the target edges that face the viewer. For a target
		// at smaller X and smaller Y than the viewer, these are the row at its largest Y and the
		// column at its largest X.
		if (iDefX < iAttX) {

			if (iDefY < iAttY) {

				// When the viewer's X falls within the target's width, only the facing row is
				// tested.
				if (iAttX >= iXStartTarget & iAttX < iXEndTarget) {

					int iD=iYEndTarget;
					for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iD-1,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {

							return true;
						}
					}
				}
				else if (iAttY >= iYStartTarget & iAttY < iYEndTarget) {

					// When the viewer's Y falls within the target's height, only the facing column
					// is tested.
					int iX=iXEndTarget;
					for (int iD=iYStartTarget; iD < iYEndTarget; iD++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX-1,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {

							return true;
						}
					}
				}
				else {

					// X
					for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iYEndTarget-1,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {
					
							blnSeeable=true;

							break;
						}
					}
					// Y
					int iX=iXEndTarget;
					// The column loop stops one short of the corner cell, which the row loop has
					// already tested. A clear row only sets blnSeeable, while a clear column
					// returns at once.
					for (int iD=iYStartTarget; iD < iYEndTarget-1; iD++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX-1,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {
					
							return true;
						}
					}

				}
			} else if (iDefY > iAttY) {

				// For a target at larger Y, the facing row is the one at iYStartTarget.
				if (iAttX >= iXStartTarget & iAttX < iXEndTarget) {

					int iD=iYStartTarget;
					for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {

							return true;
						}
					}
				}
				else if (iAttY >= iYStartTarget & iAttY < iYEndTarget) {

					int iX=iXEndTarget;
					for (int iD=iYStartTarget; iD < iYEndTarget; iD++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX-1,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {

							return true;
						}
					}
				}
				else {

					// X
					for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iYStartTarget,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {
					
							blnSeeable=true;

							break;
						}
					}
					// Y
					int iX=iXEndTarget;
					// Starts one past the corner cell that the row loop already covered.
					for (int iD=iYStartTarget+1; iD < iYEndTarget; iD++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX-1,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {
					
							return true;
						}
					}
				}
			} else {

					// Y
					int iX=iXEndTarget;
					// When the target's Y equals the viewer's, only the facing column is tested.
					for (int iD=iYStartTarget; iD < iYEndTarget; iD++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX-1,iD,vecX);

						if (!(vecX.elementAt(iCount) instanceof String)) {
					
							return true;
						}
					}
			}
		} else if (iDefX > iAttX) {

			// For a target at larger X, the facing column is the one at iXStartTarget; this
			// mirrors the branches above.
			if (iDefY < iAttY) {

				if (iAttX >= iXStartTarget & iAttX < iXEndTarget) {

					int iD=iYEndTarget;
					for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iD-1,vecX);

						if (!(vecX.elementAt(iCount) instanceof String)) {

							return true;
						}
					}
				}
				else if (iAttY >= iYStartTarget & iAttY < iYEndTarget) {

					int iX=iXStartTarget;
					for (int iD=iYStartTarget; iD < iYEndTarget; iD++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {

							return true;
						}
					}
				}
				else {

					// X
					for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iYEndTarget-1,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {
					
							blnSeeable=true;

							break;
						}
					}
					// Y
					int iX=iXStartTarget;
					for (int iD=iYStartTarget; iD < iYEndTarget-1; iD++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {
					
							return true;
						}
					}

				}
			} else if (iDefY > iAttY) {

				if (iAttX >= iXStartTarget & iAttX < iXEndTarget) {

					int iD=iYStartTarget;
					for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {

							return true;
						}
					}
				}
				else if (iAttY >= iYStartTarget & iAttY < iYEndTarget) {

					int iX=iXStartTarget;
					for (int iD=iYStartTarget; iD < iYEndTarget; iD++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {

							return true;
						}
					}
				}
				else {

					// X
					for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iYStartTarget,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {
					
							blnSeeable=true;

							break;
						}
					}
					// Y
					int iX=iXStartTarget;
					for (int iD=iYStartTarget+1; iD < iYEndTarget; iD++) {

						Vector vecX=new Vector();
						iCount=0;
						coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iD,vecX);
						if (!(vecX.elementAt(iCount) instanceof String)) {
					
							return true;
						}
					}
				}
			} else {

				// Y
				int iX=iXStartTarget;
				for (int iD=iYStartTarget; iD < iYEndTarget; iD++) {

					Vector vecX=new Vector();
					iCount=0;
					coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iD,vecX);
					if (!(vecX.elementAt(iCount) instanceof String)) {
				
						return true;
					}
				}
			}
		} else {

			// When the target's X equals the viewer's, only the facing row is tested. When both
			// coordinates match, nothing is tested and the result is false.
			if (iDefY < iAttY) {

				for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

					Vector vecX=new Vector();
					iCount=0;
					coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iYEndTarget-1,vecX);
					if (!(vecX.elementAt(iCount) instanceof String)) {

						return true;
					}
				}
			} else if (iDefY > iAttY) {

				for (int iX=iXStartTarget; iX < iXEndTarget; iX++) {

					Vector vecX=new Vector();
					iCount=0;
					coCreature.thContext.lineOfSight(coChar.currentBlock,iX,iYStartTarget,vecX);
					if (!(vecX.elementAt(iCount) instanceof String)) {

						return true;
					}
				}
			}
		}

		// Reached when every tested line was blocked, or when in a corner branch only the row had
		// a clear line.
		return blnSeeable;
	}

	/**
	 * Breaks every enemy link in both directions. It copies and empties this list, then removes
	 * this character from each former enemy's list by userName. It also clears the target of any
	 * player enemy that was attacking this one.
	 */
	public void clearEnemies() {

		Vector vec=new Vector();
    	    	synchronized(TServeReceive.syncAll) {

			for (int p=0; p < enemyVec.size(); p++) {
	
				CharObstacle temp=(CharObstacle)enemyVec.elementAt(p);
				vec.addElement(temp);
			}
			enemyVec.removeAllElements();
	
			for (int p=0; p < vec.size(); p++) {
	
				CharObstacle temp=(CharObstacle)vec.elementAt(p);
				for (int u=0; u < temp.enemyVec.size(); u++) {
	
					CharObstacle checking=(CharObstacle)temp.enemyVec.elementAt(u);
					if (checking.userName.equals(userName)) {
	
						temp.enemyVec.removeElementAt(u);
						break;
					}
				}
				if (!(temp instanceof CreatureObstacle) & temp.attackingObst == this) { temp.setAttackingObst(null); }
			}
		}
	}

	public void removeCreatedChar(CharObstacle co) {

		removeCreatedChar(co,true);
	}

	/**
	 * Finds the created character in groupVec by userName and removes the first match by index.
	 */
	public void removeCreatedChar(CharObstacle co,boolean blnPassover) {

    	    	synchronized(TServeReceive.syncAll) {

			int iSize=groupVec.size();
			for (int i=0; i < iSize; i++) {
	
				CharObstacle coLoop=(CharObstacle)groupVec.elementAt(i);
				if (coLoop.userName.equals(co.userName)) {
	
					removeCreatedChar(i,blnPassover);
					break;
				}
			}
		}
	}

	public void removeCreatedChar(int index) {

		removeCreatedChar(index,true);
	}

	/**
	 * Tears down the created character at index. It removes the character from the world and its
	 * blocks, marks a creature with beenDead 10, drops it from its group's live creatures and
	 * unlinks all its enemies.
	 */
	public void removeCreatedChar(int index,boolean blnPassover) {

    	    	synchronized(TServeReceive.syncAll) {

			if (index >= groupVec.size()) { return; }
	
			CharObstacle coGrouped=(CharObstacle)groupVec.elementAt(index);
			thContext.removeCharObstacle(coGrouped);
			thContext.removeCharFromBlocks(coGrouped,coGrouped.currentBlock);
			if (coGrouped instanceof CreatureObstacle) { ((CreatureObstacle)coGrouped).beenDead=10; }
	
			AreaBlockGroup group=coGrouped.currentBlock.getGroup();
			group.aliveCreaturesHash.remove(coGrouped.userName);
	
			// blnPassover true removes it from allCreatures2Vec now. False queues it on
			// allCreatures2RemoveVec so it is removed elsewhere.
			if (blnPassover) {
	
				coGrouped.thContext.allCreatures2Vec.remove(coGrouped);
			}
			else {
	
				coGrouped.thContext.allCreatures2RemoveVec.addElement(coGrouped);
			}
	
			groupVec.removeElementAt(index);
	
			Vector vec=new Vector();
			int iSize=coGrouped.enemyVec.size();
			for (int b=0; b < iSize; b++) {
	
				// Drains the enemy list from the front, once per original entry, collecting each
				// one.
				CharObstacle temp=(CharObstacle)coGrouped.enemyVec.elementAt(0);
				coGrouped.enemyVec.removeElementAt(0);
				vec.addElement(temp);
			}
	
			// Then removes the torn-down character from each former enemy's list, first match by
			// userName.
			for (int d=0; d < vec.size(); d++) {
	
				CharObstacle temp=(CharObstacle)vec.elementAt(d);
				for (int h=0; h < temp.enemyVec.size(); h++) {
	
					CharObstacle dead=(CharObstacle)temp.enemyVec.elementAt(h);
					if (dead.userName.equals(coGrouped.userName)) {
	
						temp.enemyVec.removeElementAt(h);
						break;
					}
				}
			}
		}
	}

	public void removeCreatedChars() {

    	    	synchronized(TServeReceive.syncAll) {

			int iSize=groupVec.size();
			// Always removes index 0, because each removal shifts the rest down. The size is read
			// once beforehand.
			for (int i=0; i < iSize; i++) {
	
				removeCreatedChar(0);
			}
		}
	}

	/**
	 * Java serialization hook. Transient fields are not restored and their field initializers do
	 * not run on loading, so they are rebuilt right after the default read.
	 */
	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException{
		
		in.defaultReadObject();
		initializeTransients();
	}
		
	/**
	 * Resets the transient session state to the same starting values as the field initializers.
	 * References such as thRemote, thContext, idStr, userName, currentBlock and cliThr are not set
	 * here and stay null until assigned after loading.
	 */
	public void initializeTransients() {
	
		refThis=this;
		syncPosition=new Object();
		currentSong="";
		concentrationTime = 0; 
		skillLoaded = false;
		spellLoaded = false;
		groupVec=new Vector(); 
		syncGroup=new Object(); 
		followerS=""; 
		syncHealth=new Object(); 
		lastSlayer=""; 
		lastDeathTime=0; 
		movesInQueue=0;
		syncSave=new Object();
		isLooting=false; 
		isShopping=false; 
		isTalking=false; 
		lastAttackTime=0;
		isBlocking=false;
		hasBlocker=false;
		enemyVec=new Vector();
		blnTrading=false;
		tradeItems=new int[0];
		tradeCoins=0;
		blnTradeConfirmed=false;
		strViewingGuildBankCategory="";
		blnAdmin=false;
		lngLastClientCommandTime=System.currentTimeMillis();
		lngPvpProtect=0;
		vecTrapBlocks=new Vector();
		vecForceFieldBlocks=new Vector();
		vecCharsAttackingMe=new Vector();
		syncSetAttackingObst=new Object();
		vecTreasure=new Vector();
		strBetCharName="";
		intBetAmount=0;
		intBetMax=0;
		intBetCutoff=0;
		syncBet=new Object();
		vecChatChannels=new Vector();
		viewingSellersShopList = new PlayerSellerItem[0];
		viewingBartersShopList = new PlayerBarterItem[0];
		intSlotMachineCanvasHeight=0;
    	    	// A fresh, unstarted thread replaces any previous one. initChar starts it for
    	    	// players.
    	    	motionThread=new MotionPathThread();
    	    	motionThread.keepAlive=true;
    	    	motionThread.mPathIndex=0;
    	    	motionThread.blnPause=false;
    	    	strTransportPassPhrase="";
    	    	strTransportPassPhraseGroup="";
    	    	intTransportPassPhraseLoc=new int[0];
    	    	strDuelingCharacter="";
    	    	strOpenEndedQuestion="";
    	    	intOpenEndedQuestionReward=0;
    	    	vecOpenEndedQuestionListeners=new Vector();
    	    	strPreansweredQuestion="";
    	    	strPreansweredAnswer="";
    	    	vecPreansweredQuestionHints=new Vector();
    	    	intPreansweredQuestionReward=0;
    	    	vecPreansweredQuestionListeners=new Vector();
    	    	vecOpenEndedQuestionListeningOn=new Vector();
    	    	vecPreansweredQuestionListeningOn=new Vector();
    	    	vecCharGroup=new Vector();
    	    	vecCharGroupInvites=new Vector();
	}

	/**
	 * Walks a recorded motion path, one key per wake-up. It reads the outer character's
	 * currentBlock and thContext, so a path should be set only after the character has a current
	 * block.
	 */
	class MotionPathThread extends Thread {

		/**
		 * mPath is the path being walked and mPathIndex the next key to move to. lngSleepTime is
		 * the pause between steps, in milliseconds.
		 */
		volatile MotionPath mPath;
		volatile boolean keepAlive=true;
		volatile long lngSleepTime=500;
		volatile int mPathIndex=0;
		volatile boolean blnPause=false;

		public MotionPath getMotionPath() { 
			
			return mPath; 
		}

		/**
		 * Installs a path after validating the straight line from the current block to the path's
		 * first key. A blocked line drops the path, and every block on the line must accept the
		 * whole footprint through obstacleEntered. The character is moved along the line as far as
		 * it is clear. Passing null just clears the path.
		 */
		public void setMotionPath(MotionPath mPth) {
			
			mPath=mPth;

			if (mPath == null) {

				return;
			}

	    	    	synchronized(TServeReceive.syncAll) {

				// Drop the path if the first key is not in line of sight
				AreaBlockKey akey=mPath.getFirstKey();
				Vector vecAreaBlocks=new Vector();
				thContext.lineOfSight(currentBlock,akey.getX(),akey.getY(),vecAreaBlocks);
				// lineOfSight fills the vector with the blocks on the line, or puts a String first
				// when the line is blocked.
				if (vecAreaBlocks.elementAt(0) instanceof String) {
				
					mPath=null;
					return;
				}

				AreaBlockGroup group=currentBlock.getGroup();
				int iWidth=getObstacle().getThWidth();
				int iHeight=getObstacle().getThHeight();
				int i=0;
				boolean blnIllegalPath=false;
				for (; i < vecAreaBlocks.size(); i++) {

					AreaBlock temp=(AreaBlock)vecAreaBlocks.elementAt(i);
					AreaBlockKey abkTemp=temp.getKey();
	
					int iX=abkTemp.getX()-(iWidth/2);
					int iEndX=iX+iWidth;
					int iY=abkTemp.getY()-(iHeight/2);
					int iEndY=iY+iHeight;
	
					for (int y=iX; y < iEndX; y++) {
	
						for (int d=iY; d < iEndY; d++) {
	
							AreaBlock temp2=group.getAdjacentBlockFromPath(temp,y,d,-1); 

							String strResult="You can't go beyond the edge of the area.";
							if (temp2 != null) { strResult=temp2.obstacleEntered(refThis); }

							// Any answer other than "OK Moved", including a footprint cell past
							// the area edge, marks the path illegal and stops the scan at block i.
							if (!strResult.equals("OK Moved")) {
		
								blnIllegalPath=true;
								break;
							}
						}
						if (blnIllegalPath) { break; }
					}
					if (blnIllegalPath) { break; }
				}
				// If the whole line passed, the character must reach its last block; otherwise the
				// path is dropped.
				if (i == vecAreaBlocks.size()) {

					AreaBlockKey aKey=((AreaBlock)vecAreaBlocks.elementAt(i-1)).getKey();
					try {
						
						if (!thContext.requestMove(refThis,aKey.getX(),aKey.getY(),aKey.getD(),false).equals("OK Moved")) {
	
							mPath=null;
							return;
						}
					}
					catch (Exception e) { e.printStackTrace(); }
				}
				else if (i > 1) {
	
					// When more than one block passed before a failure, the character moves to the
					// last block that passed, i-1, whatever requestMove answers. The path is then
					// dropped below.
					AreaBlockKey aKey=((AreaBlock)vecAreaBlocks.elementAt(i-1)).getKey();
					try {
						
							thContext.requestMove(refThis,aKey.getX(),aKey.getY(),aKey.getD(),false);
					}
					catch (Exception e) { e.printStackTrace(); }
				}
				if (blnIllegalPath) { mPath=null; return; }
				// A valid path is walked from its first key.
				mPathIndex=0;
	    	    	}
		}

		public boolean getPause() {

			return blnPause;
		}

		public void setPause(boolean pause) {

			blnPause=pause;
		}

		/**
		 * Loops until keepAlive is false. Each wake-up takes syncAll and then, in order, does
		 * nothing without a path, clears a finished path, skips while paused, or requests one move
		 * to the next key. The index advances only on "OK Moved", so a refused step is retried on
		 * the next wake, 500 ms later by default.
		 */
		public void run() {

			while (keepAlive) {
			
				try {

					// Interruptions are swallowed; an interrupt just ends the sleep early.
					sleep(lngSleepTime);
				} catch (Exception e) {  }

    	    	    			synchronized(TServeReceive.syncAll) {

					// continue inside the synchronized block releases syncAll before the next
					// sleep.
					if (mPath == null) { continue; }
					Vector moves=mPath.getKeys();
					if (moves.size() == mPathIndex) {
	
						mPath=null;
						continue;
					}
					if (blnPause) { continue; }

					AreaBlockGroup group=currentBlock.getGroup();
					AreaBlockKey abk=(AreaBlockKey)moves.elementAt(mPathIndex);
					AreaBlock ab=group.getAdjacentBlockFromPath(currentBlock,abk.getX(),abk.getY(),-1);
	
					try {

						String strResult=thContext.requestMove(refThis,abk.getX(),abk.getY(),abk.getD(),false);
						if (strResult.equals("OK Moved")) {
		
							mPathIndex++;
						}
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		}
	}

}
