package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: CreatureObstacle</p>
 * <p>Description: A game object, derived from CharObstacle, when with an attached Perceptor, can be activated
 * so that it can "finds itself" (i.e.), it will wander around the universe looking for other CharObstacles that
 * they hate (or care for).  From this point of view, this object aids in the artificial intelligence aspect of the game.
 * </p>
 */
public class CreatureObstacle extends CharObstacle implements Serializable, Cloneable, Comparable {

    public volatile String strFileName = "";
    /**
    * attackMod - The strategical attacking capabilities of this monster.
    */
    public volatile AttackMod attackMod = new AttackMod();
    /**
     * personMod - The personality dubbed to this monster.
     */
    public volatile ABPersonality personMod = new ABPersonality();
    /**
     * beenDead - The monster has been killed beenDead times.
     */
    transient volatile int beenDead = 0;
    /**
     * wanderInt - The wander range from the originInt of the monster.  Set
     * this array to 0 to render the monster stationary.
     */
    public volatile int[] wanderInt = new int[6];
    /**
     * originInt - The originInt of the CreatureObstacle.
     */
    public volatile int[] originInt = new int[3];
    /**
     * talkInit - The initial talk configuration.
     */
    public volatile String talkInit = "";

    //           Dialogue ID > MyComment/ResponseArray
    /**
     * talkHash - This variable holds a Hashtable where the keys are the talk
     * states (integers), and the values are Hashtables mapping the talk
     * identifications (integers) to Object[] arrays.
     * The first element in each array is an integer representing the Response ID
     * which chains the conversation.
     * The second element of the array is a string array of the creatures
     * solicitation response.  The array of strings have the following format:
     * <p>comment (@RESPONSE ID@comment)
     * <p>"RESPONSE ID@comment" would be the same thing as writing a message
     * identification integer, "@@", then a comment.
     */
    public volatile Hashtable talkHash = new Hashtable();
    /**
     * randomGenerate - This flag representing whether or not the monster will
     * randomly generate its statistics upon initialization.
     */
    public volatile Boolean randomGenerate = new Boolean(false);
    /**
     * statHints - This array describes the basic statistics reported persiatently
     * by the monster upon its creation.  A total of 7 statistics are given.
     * Refer to the StatisticsMod class file for the order of the statistics.
     */
    public volatile int[] statHints = new int[7];
    /**
     * questMod - This object will define the quest that is attached to the
     * creature object.
     */
    public volatile QuestMod questMod;
    /**
     * isQuestB - If this creature is a quest item, then queried would be true.
     * Otherwise, queried will be false.
     */
    public volatile Boolean isQuestB = new Boolean(false);
    /**
     * questPointsKill - Indicates how many quest points a player will receive for
     * having killed this creature.
     */
    public volatile Integer questPointsKill = new Integer(0);
    /**
     * combatModeOn - A flag indicating whether or not the monster is currently
     * "present" in combat.
     */
    public transient volatile boolean combatModeOn = false;
    /**
     * randomEquip - Indicates whether or not to randomly equip this creature.
     */
    public volatile Boolean randomEquip = new Boolean(false);
    /**
     * shopVec - If this monster selling items, the items are contained in this
     * Vector.
     */
    public volatile Vector shopVec = new Vector();
    /**
     * uniqueItemID - Represents the next uniqueInt ID for items given to the shopper.
     */
    public volatile Long uniqueItemID = new Long(0L);
    /**
     * uniqueItemIDCutoff - This number represents the number the uniqueInt item ID
     * can not go below.
     */
    public volatile Long uniqueItemIDCutoff = new Long(0L);
    /**
     * viewingShop - An array of player users viewing the shopper.
     */
    transient volatile Vector viewingShop = new Vector();
    /**
     * isShopKeeper - Boolean describing whether or not this monster was
     * chosen to sell items.
     */
    public volatile Boolean isShopKeeper = new Boolean(false);
    /**
     * shopName - If this creature has a shop, then the shop name
     * will be described here.
     */
    public volatile String shopName = "";
    /**
     * syncShop - Synchronization mutex.
     */
    transient volatile Object syncShop = new Object();
    /**
     * plottedCourse - This vector contains the current movement
     * vector to direct the CharObstacle to another area of the
     * world.
     */
    transient volatile Vector plottedCourse = new Vector();
    /**
     * syncPC - Synchronization mutex.
     */
    transient volatile Object syncPC = new Object();
    /**
     * inanimate - Indicates whether or not this character is
     * inanimate (i.e. can not move, attacj, etc.)
     */
    public volatile Boolean inanimate = new Boolean(false);
    /**
     * syncPush - Synchronization mutex for pushing the creature.
     */
    transient volatile Object syncPush = new Object();
    /**
     * PUSHMULTIPLY - This value represents the number
     * of blocks to push the CreatureObstacle.
     */
    public static int PUSHMULTIPLY = 10;
    /**
     * isRetreating - The CreatureObstacle is retreating
     * from a melee when set to true.
     */
    transient volatile boolean isRetreating = false;
    /**
     * vecRetreatPath - This vector contains the retreat
     * path the characterobstacle follows.
     */
    transient volatile Vector vecRetreatPath = new Vector();
    /**
     * blnBanker - If this bounder is a banker who banks money from other users,
     * then this object will be set to true.
     */
    volatile Boolean blnBanker = new Boolean(false);
    /**
     * blnQuestManager - If this object is a quest manager, this boolean
     * will be true.
     */
    volatile Boolean blnQuestManager = new Boolean(false);
    /**
     * blnTemplate - Indicates whether or not the creature is a template.
     */
    volatile Boolean blnTemplate = new Boolean(false);
    /**
     * blnInvincibe - Indicates whether or not the creature is invincible.
     */
    volatile Boolean blnInvincible = new Boolean(false);
    /**
     * vecBeneficialSkills - Contains the beneficial skills
     * the creature can use.
     */
    volatile Vector vecBeneficialSkills = new Vector();
    /**
     * vecBeneficialSpells - Contains the beneficial spells
     * the creature can use.
     */
    volatile Vector vecBeneficialSpells = new Vector();
    /**
     * blnRandomSpawn - Indicates whether or not the creature
     * should spawn/respawn at random locations in the game.
     */
    volatile Boolean blnRandomSpawn = new Boolean(false);

//Methods*********************************************************************************************************

    /**
    * Constructor of the CreatureObstacle.
    */
    public CreatureObstacle() {
        //Create the default talk hash
        Object[] tableWrapper = new Object[2];
        Hashtable idTable = new Hashtable();
        // The default talk table has state 0, which maps reply 0 to response ID 0 with a single
        // empty comment. This means talkNow(0, 0) always succeeds on a new creature.
        tableWrapper[0] = new Integer(0); //<<< IDENTIFICATION OR UPDATE # IS 0.
        tableWrapper[1] = new String[]{""};
        idTable.put(new Integer(0), tableWrapper); //<<< IDENTIFICATION = 0.
        talkHash = new Hashtable();
        talkHash.put(new Integer(0), idTable); //<<< TAKING INITIAL STATE IS 0.


    }


    /**
    * Constructor of the CreatureObstacle.
    * @param talkHash A Hashtable containing the talk speech data.  Can be null.
    */
    public CreatureObstacle(Hashtable talkHash) {
        // A null table is replaced by the default one-line table. A supplied table is shared, not
        // copied.
        if (talkHash == null) {
            //Create the default talk hash
            Object[] tableWrapper = new Object[2];
            Hashtable idTable = new Hashtable();
            tableWrapper[0] = new Integer(0); //<<< IDENTIFICATION OR UPDATE # IS 0.
            tableWrapper[1] = new String[]{""};
            idTable.put(new Integer(0), tableWrapper); //<<< IDENTIFICATION = 0.
            this.talkHash = new Hashtable();
            this.talkHash.put(new Integer(0), idTable); //<<< TAKING INITIAL STATE IS 0.
        } else {
            this.talkHash = talkHash;
        }
    }


    /**
    * Constructor of the CreatureObstacle.
    * @param originInt The originInt coordinates of the CreatureObstacle.
    * @param wanderInt The wandering coordinates from the originInt of the CreatureObstacle.
    * @param talkHash A Hashtable containing the talk speech data.  Can be null.
    */
    public CreatureObstacle(int[] originInt, int[] wanderInt, Hashtable talkHash) {
        // The coordinate arrays are stored by reference, not copied. Later changes made through
        // either reference are seen by both.
        this.originInt = originInt;
        this.wanderInt = wanderInt;
        // The modules are linked back to this creature so that their actions apply to it.
        this.attackMod.setObstacle(this);
        this.personMod.setObstacle(this);
        if (talkHash == null) {
            //Create the default talk hash
            Object[] tableWrapper = new Object[2];
            Hashtable idTable = new Hashtable();
            tableWrapper[0] = new Integer(0); //<<< IDENTIFICATION OR UPDATE # IS 0.
            tableWrapper[1] = new String[]{""};
            idTable.put(new Integer(0), tableWrapper); //<<< IDENTIFICATION = 0.
            this.talkHash = new Hashtable();
            this.talkHash.put(new Integer(0), idTable); //<<< TAKING INITIAL STATE IS 0.
        } else {
            this.talkHash = talkHash;
        }
    }
    /**
    * Constructor of the CreatureObstacle.
    * @param originInt The originInt coordinates of the CreatureObstacle.
    * @param wanderInt The wandering coordinates from the incepted originInt of the CreatureObstacle.
    * @param attackStrategy The monster's AttackMod object the monster will use to attack monsters in battles.
    * @param personality The ABPersonality object that will be attached to this CreatureObstacle.
    * @param talkHash A Hashtable containing the talk speech data.  Can be null.
    * @param statHints An array describing how to describe the statistics upon
    * the creature's initial creation or recreation.  The statHints array must
    * be in the following format:
    * <p>int[0]=myLevel
    * <p>int[1]=Intelligency
    * <p>int[2]=myStrength
    * <P>int[3]=myStamina
    * <p>int[4]=myWisdom
    * <p>int[5]=myAgility
    * <p>int[6]=myWealth
    * @param generateRandom True indicates that the monster will generate it's
    * statistics randomly, false indicates that they will be computed only once.
    * @param equipRandom True indicates that the monster will be randomly equipped,
    * False indicates that the monster will not be randomly equipped.
    */
    public CreatureObstacle(int[] originInt, int[] wanderInt, AttackMod attackStrategy, ABPersonality personality, Hashtable talkHash,
                            int[] statHints, boolean generateRandom, boolean equipRandom) {
        this.originInt = originInt;
        this.wanderInt = wanderInt;
        this.attackMod = attackStrategy; this.attackMod.setObstacle(this);
        this.personMod = personality; this.personMod.setObstacle(this);
        this.randomGenerate = new Boolean(generateRandom);
        // statHints are kept only when random generation is on. Otherwise the field stays as a
        // fresh array of 7 zeros.
        if (generateRandom == true) {
            this.statHints = statHints;
        }
        if (talkHash == null) {
            //Create the default talk hash
            Object[] tableWrapper = new Object[2];
            Hashtable idTable = new Hashtable();
            tableWrapper[0] = new Integer(0); //<<< IDENTIFICATION OR UPDATE # IS 0.
            tableWrapper[1] = new String[]{""};
            idTable.put(new Integer(0), tableWrapper); //<<< IDENTIFICATION = 0.
            this.talkHash = new Hashtable();
            this.talkHash.put(new Integer(0), idTable); //<<< TAKING INITIAL STATE IS 0.
        } else {
            this.talkHash = talkHash;
        }
        this.randomEquip = new Boolean(equipRandom);
    }


    /**
     * Gives the creature its unique name and obstacle ID, links both modules back to it, and
     * applies any random stats and equipment. Call this before the creature takes part in any
     * comparison or aggro checks, since those rely on userName.
     */
    public void initCre() {
        synchronized(TServeReceive.syncAll) {
            // The counter is read and advanced under syncAll, so two creatures initialised at the
            // same time never get the same name.
            this.userName = String.valueOf(thContext.uniqueCreatureID++);

        }
        //Set the obstacle id
        getObstacle().setObstID(this.userName);
        attackMod.obstC = this;
        personMod.obstC = this;
        doRandomize();
    }



    public String getFileName() {
        return strFileName;
    }

    public void setFileName(String fileName) {
        strFileName = fileName;
    }


    /**
    * getWander - Returns the wander integer coordinates.
    * @return the wander integer coordinates (two vector point).
    */
    public int[] getWander() {
        return wanderInt;
    }


    /**
    * setWander - Sets the wander integer coordinates.
    * @param wanderInt wander integer coordinates (two vector point).
    */
    public void setWander(int[] wanderInt) {
        this.wanderInt = wanderInt;
    }


    /**
    * getOrigin - Returns the originInt integer coordinates.
    * @return the originInt integer coordinates (two vector point).
    */
    public int[] getOrigin() {
        return originInt;
    }


    /**
    * setOrigin - Sets the originInt integer coordinates.
    * @param originInt integer coordinates (two vector point).
    */
    public void setOrigin(int[] originInt) {
        this.originInt = originInt;
    }


    /**
    * isInanimate - Returns whether or not this inanimate value.
    */
    public boolean isInanimate() {
        return inanimate.booleanValue();
    }


    /**
    * makeInanimate - Inanimates this CreatureObstacle.  When finished, this
    * object would not be able to walk or attack other CharObstacles.
    * @param destroyable The destroyable state
    * @param movable The movable state.
    */
    public void makeInanimate(int destroyable, int movable) {
        inanimate = new Boolean(true);
        // Health and statistics are overwritten with fixed values, so an inanimate object no
        // longer reflects its earlier stats.
        int[] intHealth = new int[]{destroyable, 1, 1, Integer.MAX_VALUE};
        statMod.setHealth(intHealth);
        int[] intDamage = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 0};
        statMod.setStatistics(intDamage);
        // The array is zeroed in place, which makes the creature stationary. A caller that passed
        // this array to a constructor or to setWander sees its own copy zeroed as well.
        for (int intI = 0; intI < wanderInt.length; intI++) {
            wanderInt[intI] = 0;
        }
        obst.setMovable(movable);
        obst.setDestroyable(destroyable);
    }


    /**
    * getIsRetreating - Returns true if the characterobstacle
    * is retreating.
    */
    public boolean getIsRetreating() {
        return isRetreating;
    }

    /**
    * setIsRetreating - Sets the isRetreating property.
    * @param blnSet A boolean value.
    */
    public void setIsRetreating(boolean blnSet) {
        isRetreating = blnSet;
    }


    /**
    * getRetreatPath - Returns the retreating path the CharObstacle
    * is using.
    * @return Returns a vector containing the retreat path.
    */
    public Vector getRetreatPath() {
        return vecRetreatPath;
    }

    /**
    * setRetreatPath - Sets the retreating path, which the CharObstacle
    * will use to retreat.
    * @param vec A vector containing the retreat path.
    */
    public void setRetreatPath(Vector vec) {
        vecRetreatPath = vec;
    }

    /**
     * isBanker - Returns whether or not this bounder is a banker.
     */
    public boolean isBanker() {
        return blnBanker.booleanValue();
    }


    /**
     * setIsBanker - Sets whether or not this bounder is a banker.
     * @param setting The value to set the property to.
     */
    public void setIsBanker(boolean setting) {
        blnBanker = new Boolean(setting);
    }

    /**
     * isQuestManager - Returns whether or not this monster is a quest manager.
     */
    public boolean isQuestManager() {
        return blnQuestManager.booleanValue();
    }


    /**
     * setIsQuestManager - Sets whether or not this monster is a quest manager.
     * @param setting The value to set the property to.
     */
    public void setIsQuestManager(boolean setting) {
        blnQuestManager = new Boolean(setting);
    }

    /**
     * isQuest - Returns whether or not this monster is a quest item.
     * @return If this creature is a quest item, then queried would be true.
     * Otherwise, queried will be false.
     */
    public boolean isQuest() {
        return isQuestB.booleanValue();
    }


    /**
     * setIsQuest - Sets whether or not this monster is a quest item.
     * @param setting If this creature is a quest item, then queried would be
     * true.  Otherwise, queried will be false.
     */
    public void setIsQuest(boolean setting) {
        isQuestB = new Boolean(setting);
    }


    /**
     * getQuestPoints - Returns the number of points awarded to a player who
     * had defeated this monster.
     * @param level The level of the player to multiply the points by the
     * associated rate.
     * @return  An integer representing the number of points to reward the
     * player.
     */
    public int getQuestPoints(int level) {
        return questMod.getPoints(level);
    }


    /**
     * getQuest - Returns the quest assigned with this monster.
     */
    public QuestMod getQuest() {
        return questMod;
    }


    /**
     * setQuest - Sets the quest assigned with this monster and marks it
     * as a quest item.
     * @param questMod The QuestMod object to assign to the monster.
     */
    public void setQuest(QuestMod questMod) {
        this.questMod = questMod;
        isQuestB = new Boolean(true);
    }



    /**
     * getQuestPointsKill- Returns the number of points awarded to a player for killing a
     * QuestMonster.
     * @return An integer representing the number of points received for
     * killing this monster.
     */
    public int getQuestPointsKill() {
        return questPointsKill.intValue();
    }


    /**
     * setQuestPointsKill - Sets the number of quest points the player gets
     * automatically when they kill this monster.
     * @param questPoints The number of points to award the player.
     */
    public void setQuestPointsKill(int questPoints) {
        questPointsKill = new Integer(questPoints);
    }

    /**
     * isTemplate - Returns true if this CreatureObstacle is a
     * template.
     */
    public boolean isTemplate() {
        return blnTemplate.booleanValue();
    }


    /**
     * setIsTemplate - Sets true if this CreatureObstacle is a
     * template.
     * @param setting The setting for this property.
     */
    public void setIsTemplate(boolean setting) {
        blnTemplate = new Boolean(setting);
    }



    /**
     * isInvincible - Returns true if this CreatureObstacle is
     * invincible.
     */
    public boolean isInvincible() {
        return blnInvincible.booleanValue();
    }


    /**
     * setIsInvincible - Sets true if this CreatureObstacle is
     * invincible.
     * @param setting Sets true if this CreatureObstacle is
     * invincible.
     */
    public void setIsInvincible(boolean setting) {
        blnInvincible = new Boolean(setting);
    }

    /**
     * getBeneficialSkills - Returns a vector containing beneficial skills.
     */
    public Vector getBeneficialSkills() {
        return vecBeneficialSkills;
    }


    /**
     * setBeneficialSkills - Sets a vector containing beneficial skills.
     * @param vec A vector containing beneficial skills.
     */
    public void setBeneficialSkills(Vector vec) {
        vecBeneficialSkills = vec;
    }


    /**
     * getBeneficialSpells - Returns a vector containing beneficial spells.
     */
    public Vector getBeneficialSpells() {
        return vecBeneficialSpells;
    }


    /**
     * setBeneficialSpells - Sets a vector containing beneficial spells.
     * @param vec A vector containing beneficial spells.
     */
    public void setBeneficialSpells(Vector vec) {
        vecBeneficialSpells = vec;
    }


    /**
     * isRandomSpawn - Returns true if this CreatureObstacle is
     * a creature that spawns at random.
     */
    public boolean isRandomSpawn() {
        return blnRandomSpawn.booleanValue();
    }


    /**
     * setIsRandomSpawn - Sets whether or not this CreatureObstacle is
     * a CreatureObstacle that should spawn at random locations.
     * @param setting The setting for this property.
     */
    public void setIsRandomSpawn(boolean setting) {
        blnRandomSpawn = new Boolean(setting);
    }


    /**
     * attack - This method is called when the creature will attack
     * in its combat mode.
     */
    public void attack() {
        // The attack only happens when the creature is in combat mode and is not inanimate. Both
        // operands are always evaluated because the operator is the non-short-circuit &.
        if (this.combatModeOn & !this.inanimate.booleanValue()) {
            attackMod.attack();
        }
    }



    /**
     * notifyCreature - This method is called when witnessing a CharObstacle
     * coming closer to it.  The creature obstacle will recognize the
     * CharObstacle that approaches it.
     * @param charObst A CharObstacle that has come closer to this creature obstacle.
     */
    public void notifyCreature(CharObstacle charObst) {
        // Creatures are matched by userName, so initCre must have assigned one before this is
        // called.
        if (this.userName.equals(charObst.userName)) {
            return;
        }
        if (inanimate.booleanValue()) {
            return;
        }
        this.personMod.recognize(charObst);
    }


    /**
     * aggravatedBy - This method is called then the creature obstacle is aggravated
     * by another CharObstacle.
     * @param charObst The CharObstacle that is currently close to
     * it (not coupled to it), and is threatening it with harm.
     */
    public void aggravatedBy(CharObstacle charObst) {
        int timeNewAggro = 0;
        //Don't target yourself
        if (this.userName.equals(charObst.userName)) {
            return;
        }
        if (inanimate.booleanValue()) {
            return;
        }
        //If the obstacle is created, then use violence on hostiles other than its master
        if (checkCharAffect(CharAffect.CREATEDAFFECT)) {
            // A created creature never turns on its own group master. Note that this branch
            // ignores isRetreating, while the branch below does nothing at all while retreating.
            if (charObst.userName.equals(this.groupMaster.userName)) {
                return;
            }
            // syncAll guards both enemy lists, so the two sides are linked in one atomic step.
            // timeNewAggro becomes 1 only when this call adds a new enemy, so repeated aggravation
            // by the same foe does not trigger another round of attacks.
            synchronized (TServeReceive.syncAll) {
                if (!this.enemyVec.contains(charObst)) {
                    this.enemyVec.addElement(charObst);
                    this.combatModeOn = true;
                    timeNewAggro = 1;
                }
                if (timeNewAggro != 0) {
                    if (!charObst.enemyVec.contains(this)) {
                        charObst.enemyVec.addElement(this);
                    }
                    this.attack();
                    if (charObst instanceof CreatureObstacle) {
                        CreatureObstacle cre = (CreatureObstacle) charObst;
                        cre.combatModeOn = true;
                        cre.attack();
                    }
                }
            }
        } else if (!isRetreating) {
            //Do nothing if you are retreating
            synchronized (TServeReceive.syncAll) {
                //Had just made them enemies.
                if (!this.enemyVec.contains(charObst)) {
                    this.enemyVec.addElement(charObst);
                    this.combatModeOn = true;
                    timeNewAggro = 1;
                }
                // The aggressor is added to this creature's enemies before the reverse link is
                // made, and only then do the attacks start. By the time either side attacks, both
                // lists already name the other.
                if (timeNewAggro != 0) {
                    if (!charObst.enemyVec.contains(this)) {
                        charObst.enemyVec.addElement(this);
                    }
                    this.attack();
                    if (charObst instanceof CreatureObstacle) {
                        CreatureObstacle cre = (CreatureObstacle) charObst;
                        cre.combatModeOn = true;
                        cre.attack();
                    } else {
                        // If the aggressor is not a creature, every member of its group is cast to
                        // CreatureObstacle. Each member not already hostile to this creature turns
                        // hostile and attacks, and this creature lists each member as an enemy in
                        // turn.
                        for (int intI = 0; intI < charObst.groupVec.size(); intI++) {
                            CreatureObstacle crex = (CreatureObstacle) charObst.groupVec.elementAt(intI);
                            if (!crex.enemyVec.contains(this)) {
                                crex.enemyVec.addElement(this);
                                crex.combatModeOn = true;
                                crex.attack();
                            }

                            if (!this.enemyVec.contains(crex)) {
                                this.enemyVec.addElement(crex);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * obstacleLeft - This method is called when the charObst this creature is
     * hunting for stops cycling for the charObst.  The charObst will
     * "forget" about the charObst.
     * @param charObst The CharObstacle that this creature stopped hunting for.
     */
    public void obstacleLeft(CharObstacle charObst) {
        if (inanimate.booleanValue()) {
            return;
        }
        synchronized (TServeReceive.syncAll) {
            // The enmity is dropped in both directions, so neither side keeps hunting the other.
            this.enemyVec.remove(charObst);
            charObst.enemyVec.remove(this);
        }
    }


    public boolean giveItem(CharObstacle charObst, ItemMod item) {
        boolean blnReturnCode = false;

        //Check if the item is the quest item this creature is waiting for.
        if (item.isQuest() && isQuest() && questMod.hasItem() && (questMod.getQuestID() == item.questMod.getQuestID())) {
            blnReturnCode=true;
            // Points are based on the giver's level and are worked out before taking the lock.
            int questPointsInt = getQuestPoints(charObst.classMod.getLevel());
            synchronized(TServeReceive.syncAll) {
                //The giver earns the quest points.
                charObst.questPoints = new Integer(charObst.questPoints.intValue() + questPointsInt);
                // A quest is recorded as done only once, but the points above are added on every
                // matching hand-over.
                if (!charObst.doneQuests.contains(new Integer(questMod.getQuestID()))) {
                    charObst.doneQuests.addElement(new Integer(questMod.getQuestID()));
                }

                //Send out the wealth and level profiles.
                charObst.thRemote.setWealthNLevel(charObst.idStr,
                                                  QuestMod.RANKTITLE[charObst.currentRank.intValue()],
                                                  String.valueOf(charObst.questPoints),
                                                  String.valueOf(charObst.rankPoints),
                                                  String.valueOf(charObst.rankPointsTN),
                                                  String.valueOf(charObst.charWealthI),
                                                  String.valueOf(charObst.classMod.levelI),
                                                  String.valueOf(charObst.classMod.experienceI),
                                                  String.valueOf(charObst.classMod.experienceTN));

            }

            // The confirmation is sent after the lock is released.
            charObst.thRemote.sendMessage(charObst.idStr,
                                          "You earned " + (questPointsInt) +
                                          " quest points.");
        }

        return blnReturnCode;
    }


    /**
     * doRandomize - We are randomizing the stats of this CreatureObstacle
     * if the randomize flag is turned on.
     */
    public void doRandomize() {
        // Inanimate creatures keep the fixed health and statistics set by makeInanimate and are
        // never re-rolled or re-equipped.
        if(inanimate.booleanValue()) {
            return;
        }
        boolean blnPointsUp = false;
        if (randomGenerate.booleanValue() == true) {
            StatisticsMod.generateRandomStats(statHints, this);
            blnPointsUp = true;
        }
        //Please unequip and randomize the monster.
        if (randomEquip.booleanValue() == true) {
            blnPointsUp = true;
            //Unequip and remove old items.
            this.unequippedVec.removeAllElements();

            //Set the old array
            Vector oldVec = equipMod.getEquipped();
            // The pass count is fixed at the starting size and element 0 is always the one handed
            // over. If unequipping takes the item out of this vector, the head is always the next
            // item, so no entry is skipped as the vector shrinks.
            for (int intI = oldVec.size(); intI >0; intI--) {
                equipMod.unequipNow((ItemMod) oldVec.elementAt(0));
            }
            //Create a randomly powerful weapon and equip it.
            int myHeight = raceMod.heightI;
            // intSize is the creature's height in blocks, rounded up and never below 1. With a
            // block of 12 inches, a height of 30 gives 3, a height of 24 gives 2, and any height
            // up to 12 gives 1. The generators below receive intSize - 1.
            int intSize = 1;
            for (int intI=( 1*RaceMod.INCHESPERBLOCK); intI < myHeight; intI+=RaceMod.INCHESPERBLOCK)
                intSize++;
            // A weapon is generated on about 60% of calls. Otherwise the creature fights unarmed.
            if (Math.random() < .60D)  {
                ABWeapon abW = ABWeapon.generateWeaponC(intSize-1, classMod.getLevel());
                // The unequipped vector was emptied above and the weapon is the first item added,
                // so if it is accepted it sits at index 0, which is the index passed to equip.
                if (this.addUnequipped(abW)) {
                    //Randomly enhance the weapon with magical properties.
                    ABWeapon.randomMagicalProperties(abW, classMod.getLevel());
                    //Now equip the wep
                    this.equip(0);
                }
            }
            //Create an appropriate piece of armor and equip it.
            double dblRateArmor = .20D;
            //Go through the equipment slots to equip
            for (int intEquipSlot = 1; intEquipSlot < 13; intEquipSlot++) {
                //Skip the waist slot
                if (intEquipSlot != ItemMod.ARMORWAIST) {
                    // Each armor slot from 1 to 12, other than the waist slot, rolls on its own
                    // with a 20% chance. A creature may therefore end up with anything from no
                    // armor to a piece in every slot.
                    if (Math.random() < dblRateArmor) {
                        ABArmor aba = ABArmor.generateArmorC(classMod.getLevel(), intEquipSlot, intSize - 1);
                        //Add the item to characters inventory.
                        if (addUnequipped(aba)) {
                            ABArmor.randomMagicalProperties(aba, classMod.getLevel());
                            // The armor just accepted is the last element of the unequipped
                            // vector, so size - 1 selects it.
                            equip(this.unequippedVec.size() - 1);
                        }
                    }
                }
            }
            //Calculate the advantage the CharObstacle enjoys over others.
            equipMod.calculateAdvantage();
        }
        // Statistics are recalculated only if random stats or random equipment changed something.
        // Otherwise the current values are left as they are.
        if (blnPointsUp) {
            statMod.recalculate();
        }

    }


    /**
     * getShopItemsAndIDs - This method is called when a player
     * wants to get the items that reside with the creature.
     * @return An Object[3] holding three Vectors built from the first,
     * second and third elements of each shop entry.
     */
    public Object[] getShopItemsAndIDs() {
        // Each shop entry must be an Object[] with at least three elements. Entry i feeds index i
        // of all three result vectors, so the vectors stay parallel. An empty shop gives three
        // empty vectors.
        synchronized (TServeReceive.syncAll) {
            Object[] oB = new Object[3];
            Vector vec = new Vector();
            Vector vecIDs = new Vector();
            Vector cloneVec = new Vector();

            for (int intI=0; intI<this.shopVec.size(); intI++) {
                Object[] o1 = (Object[])shopVec.elementAt(intI);
                vec.addElement(o1[0]);
                vecIDs.addElement(o1[1]);
                cloneVec.addElement(o1[2]);
            }
            oB[0] = vec;
            oB[1] = vecIDs;
            oB[2] = cloneVec;
            return oB;
        }
    }


    /**
     * talkNow - This method is called when the talker wants
     * the talk world.
     * @param  intID The conversation ID of the monster to speak.
     * @param intReply The reply ID target of the creature.
     * @return A String array containing the comments.
     * Format:  [0] = the response ID, [1][..] = comments.
     */
    public String[] talkNow(int intID, int intReply) {
        String[] strA = new String[0];
        try {
            // The talk data is read in two steps: talkHash maps a talk state to a Hashtable, and
            // that Hashtable maps a reply ID to an Object[] whose element 0 is the next response
            // ID and element 1 is a String[] of comments. An unknown state or reply makes a lookup
            // return null, the next dereference throws, and the catch below leaves strA as the
            // empty array. Callers must therefore treat a zero-length result as "no such line".
            Object[] oWW = (Object[]) ((Hashtable) talkHash.get(new Integer(intID))).get(new Integer(intReply));
            String[] strAM = (String[]) oWW[1];
            // One slot more than the comment count, because slot 0 carries the response ID. For
            // example, an entry {new Integer(5), {"Hi", "Bye"}} yields {"5", "Hi", "Bye"}, and the
            // default talk hash queried with (0, 0) yields {"0", ""}.
            strA = new String[strAM.length + 1];
            strA[0] = String.valueOf(oWW[0]);
            for (int intI = 0; intI < strAM.length; intI++) {
                strA[intI+1] = String.valueOf(strAM[intI]);
            }
        } catch (Exception e) {e.printStackTrace();}
        return strA;
    }




    public Object clone() {
        // The copy starts from the default constructor and then has each field copied. userName is
        // not copied, so the clone needs initCre to get its own ID. Transient combat state such as
        // beenDead and combatModeOn starts fresh.
        CreatureObstacle creA = new CreatureObstacle();
        creA.charPosition = new Integer(charPosition.intValue());
        creA.isCharmed = new Long(isCharmed.longValue());
        creA.charmedByVec = VectorClone.cloneV(charmedByVec);
        creA.unequippedVec = VectorClone.cloneV(unequippedVec);
        creA.statMod = (StatisticsMod)statMod.clone();
        creA.obst = (Obstacle)obst.clone();
        creA.equipMod = (EquipmentMod)equipMod.clone();
        creA.raceMod = (RaceMod)raceMod.clone();
        creA.classMod = (ClassMod)classMod.clone();
        creA.affectVec = VectorClone.cloneV(affectVec);
        creA.rankPoints = new Integer(rankPoints.intValue());
        creA.rankPointsTN = new Integer(rankPointsTN.intValue());
        creA.currentRank = new Integer(currentRank.intValue());
        creA.questPoints = new Integer(questPoints.intValue());
        creA.doneQuests = VectorClone.cloneV(doneQuests);
        creA.combatStyle = new Integer(combatStyle.intValue());
        creA.combatIntensity = new Integer(combatIntensity.intValue());
        // currentBlockKey may be null, so it is cloned only when set.
        if (currentBlockKey != null) {
            creA.currentBlockKey = (AreaBlockKey)currentBlockKey.clone();
        }
        creA.strCurrentBlockGroup = String.valueOf(strCurrentBlockGroup);
        creA.viewBlock = new int[viewBlock.length];
        for (int intI=0 ; intI< viewBlock.length; intI++) {
            creA.viewBlock[intI] = viewBlock[intI];
        }
        creA.stratHeadName = String.valueOf(stratHeadName);
        creA.stratBodyName = String.valueOf(stratBodyName);
        creA.stratBackupName = String.valueOf(stratBackupName);
        creA.ignoreVec = VectorClone.cloneV(ignoreVec);
        creA.charWealthI = new Integer(charWealthI.intValue());
        creA.vecMovetoAreas = VectorClone.cloneV(vecMovetoAreas);
        creA.hashBank = HashtableClone.cloneH(hashBank);
        creA.vecFriends = VectorClone.cloneV(vecFriends);
        creA.strGuildName = String.valueOf(strGuildName);
        creA.silenceTime = new Long(silenceTime.longValue());
        creA.characterBanTime = new Long(characterBanTime.longValue());
        creA.lngPvpProtect = this.lngPvpProtect;
        creA.vecMail = VectorClone.cloneV(vecMail);
        creA.newMessageCount = new Integer(newMessageCount.intValue());
        creA.blnSayMuted = new Boolean(blnSayMuted.booleanValue());
        creA.blnChatMuted = new Boolean(blnChatMuted.booleanValue());
        creA.blnTradeMuted = new Boolean(blnTradeMuted.booleanValue());

        creA.sellerShop = (PlayerSellerShop)sellerShop.clone();
        creA.barterShop = (PlayerBarterShop)barterShop.clone();
        creA.intCreationDamageBonus = new Integer(intCreationDamageBonus.intValue());
        creA.intCreationAttackBonus = new Integer(intCreationAttackBonus.intValue());
        creA.intCreationHealthBonus = new Integer(intCreationHealthBonus.intValue());
        creA.intCreationStaminaBonus = new Integer(intCreationStaminaBonus.intValue());
        creA.intCreationArmorBonus = new Integer(intCreationArmorBonus.intValue());
        creA.intCreationMagicBonus = new Integer(intCreationMagicBonus.intValue());
        creA.hashMotionRecordings = HashtableClone.cloneH(hashMotionRecordings);
        creA.blnMentor = new Boolean(blnMentor.booleanValue());
        creA.dblDivertExpToCoins = new Double(dblDivertExpToCoins.doubleValue());
        creA.dblDivertExpToRank = new Double(dblDivertExpToRank.doubleValue());
        creA.blnUsingSweepAttack = new Boolean(blnUsingSweepAttack.booleanValue());
        creA.strDescription = strDescription.toString();


        creA.strFileName = String.valueOf(strFileName);
        // The cloned attack strategy is pointed at the clone, so attacks made through it act for
        // the copy and not for this creature.
        creA.attackMod = (AttackMod) attackMod.clone(); creA.attackMod.obstC = creA;
        creA.personMod = (ABPersonality) personMod.clone();
        creA.wanderInt = new int[wanderInt.length];
        for (int intI = 0; intI < wanderInt.length; intI++) {
            creA.wanderInt[intI] = wanderInt[intI];
        }
        creA.originInt = new int[originInt.length];
        for (int intI = 0; intI < originInt.length; intI++) {
            creA.originInt[intI] = originInt[intI];
        }
        creA.talkInit = (String) talkInit.toString();
        creA.talkHash = (Hashtable) HashtableClone.cloneH(talkHash);

        creA.randomGenerate= new Boolean(randomGenerate.booleanValue());
        creA.statHints = new int[statHints.length];
        for (int intI=0; intI<statHints.length; intI++) {
            creA.statHints[intI] = statHints[intI];
        }
        // questMod may be null, which means no quest. The clone then keeps null as well.
        if (questMod != null) {
            creA.questMod = (QuestMod)questMod.clone();
        }
        creA.isQuestB = new Boolean(isQuestB.booleanValue());
        creA.questPointsKill = new Integer(questPointsKill.intValue());
        creA.randomEquip = new Boolean(randomEquip.booleanValue());
        creA.shopVec = (Vector) VectorClone.cloneV(shopVec);
        creA.uniqueItemID = new Long(uniqueItemID.longValue());
        creA.uniqueItemIDCutoff = new Long(uniqueItemIDCutoff.longValue());
        creA.isShopKeeper = new Boolean(isShopKeeper.booleanValue());
        creA.shopName = String.valueOf(shopName);
        creA.plottedCourse = (Vector)VectorClone.cloneV(plottedCourse);
        creA.inanimate = new Boolean(inanimate.booleanValue());
        creA.blnBanker = new Boolean(blnBanker.booleanValue());
        creA.blnQuestManager = new Boolean(blnQuestManager.booleanValue());
        creA.blnTemplate = new Boolean(blnTemplate.booleanValue());
        creA.blnInvincible = new Boolean(blnInvincible.booleanValue());
        creA.vecBeneficialSkills = (Vector) VectorClone.cloneV(vecBeneficialSkills);
        creA.vecBeneficialSpells = (Vector) VectorClone.cloneV(vecBeneficialSpells);
        creA.setIsRandomSpawn(isRandomSpawn());

        return creA;
    }

    /**
    * Method used to compare two objects.
    * @param obj Object to compare.
    * @return int indicating the degree of relation between the two objects.
    */
    public int compareTo(Object obj) {
        // Creatures are ordered by userName as plain strings, so "10" sorts before "9". The
        // argument must be a CharObstacle or the cast throws.
        return this.userName.compareTo(((CharObstacle)obj).userName);
    }


    /**
    * readObject - This method is called when reading a serialized object
    * from a stream.
    * @param s ObjectInputStream seralized.
    * @throws IOException Thrown when the serialization stream can not be read
    * due to an I/O error.
    * @throws ClassNotFoundException Thrown when a class cannot be found in the
    * Java classpath.
    */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // Field initialisers do not run during deserialization, so transient fields would be null,
        // zero or false. initializeTransients must follow at once, because the sync objects are
        // used as locks and a null lock would throw.
        s.defaultReadObject();
        //Initialize all field values that are not serialized.
        initializeTransients();
    }


    /**
    * initializeTransients - Initialize the transient fields or variables.
    */
    public void initializeTransients() {
        // The parent's transient state is restored first, then this class's own.
        super.initializeTransients();
        beenDead = 0;
        combatModeOn = false;
        // These are fresh, empty objects. Nobody was viewing the shop or following a path across a
        // serialization boundary.
        viewingShop = new Vector();
        syncShop = new Object();
        plottedCourse = new Vector();
        syncPC = new Object();
        syncPush = new Object();
        isRetreating = false;
        vecRetreatPath = new Vector();
    }

}
