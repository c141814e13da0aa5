package bim.rpg.strategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
	<p>This is the settable statistics modification class.</p>
	<p>Health points are separated from the others into 
	basic points(health, magic, stamina, food). 
	Statistic points are broken down into 
	ability scores(strength, dexterity, 
	vitality, resilience, wisdom, 
	intelligence, luck) plus action speed. 
	<br>There is a basic, current, and maximum 
	level to all of these variables.</p>
	<p>Base: The non-adjusted base ability score 
	of the profile.</p>
	<p>Current: The base ability score plus all 
	of the race, class and equipment adjustments 
	plus the deity adjustments.</p>
	<p>Maximum: The maximum possible level of the 
	ability score.</p>
*/
public class StatisticsMod implements Serializable, Cloneable {

    /**
     * Indices into the nine-entry arrays of getStatistics, getStatisticsBase, getStatisticsMax and
     * their setters. Index 8 holds the fraction digits of action speed and has no constant.
     */
    public static int STRENGTH = 0;
    public static int DEXTERITY = 1;
    public static int VITALITY = 2;
    public static int RESILIENCE = 3;
    public static int WISDOM = 4;
    public static int INTELLIGENCE = 5;
    public static int LUCK = 6;
    public static int ACT_SPEED = 7;

    /**
     * Indices into the four-entry health arrays.
     */
    public static int HEALTH = 0;
    public static int MAGIC = 1;
    public static int STAMINA = 2;
    public static int FOOD = 3;

    /**
     * Default for every ability maximum.
     */
    public static int MAX_STAT = 70;

    /* Base stats of a user. */
    volatile Integer strengthBase = new Integer(25);
    volatile Integer dexterityBase = new Integer(25);
    volatile Integer vitalityBase = new Integer(25);
    volatile Integer resilienceBase = new Integer(25);
    volatile Integer wisdomBase = new Integer(25);
    volatile Integer intelligenceBase = new Integer(25);
    volatile Integer luckBase = new Integer(25);

    /* Current stats of a user. */
    volatile Integer strengthI;
    volatile Integer dexterityI;
    volatile Integer vitalityI;
    volatile Integer resilienceI;
    volatile Integer wisdomI;
    volatile Integer intelligenceI;
    volatile Integer luckI;

    /* Current stats of a user (not serialized). */
    transient volatile int strengthNow = -1;
    /**
     * These ability caches start at -1 until initializeStat, setStatistics or recalculateStats
     * fills them. After deserialization they start at 0 instead and are refilled through
     * readObject.
     */
    transient volatile int dexterityNow = -1;
    transient volatile int vitalityNow = -1;
    transient volatile int resilienceNow = -1;
    transient volatile int wisdomNow = -1;
    transient volatile int intelligenceNow = -1;
    transient volatile int luckNow = -1;
    transient volatile double actSpeedNow = 0.0d;

    /* Max stats of a user. */
    volatile Integer strengthMax = new Integer(MAX_STAT);
    volatile Integer dexterityMax = new Integer(MAX_STAT);
    volatile Integer vitalityMax = new Integer(MAX_STAT);
    volatile Integer resilienceMax = new Integer(MAX_STAT);
    volatile Integer wisdomMax = new Integer(MAX_STAT);
    volatile Integer intelligenceMax = new Integer(MAX_STAT);
    volatile Integer luckMax = new Integer(MAX_STAT);

    /* Action Speed is actually leveled double */
    volatile Double actSpeedBase = new Double(1.0d);
    volatile Double actSpeedMax = new Double(10.0d);

    /* For consistency and time conservation 
         base ACT Speed is 1.0 and max is 10.0. */
    volatile Double actSpeedD;

    /* Current health values of a user. */
    volatile Integer healthI;
    volatile Integer magicI;
    volatile Integer staminaI;
    volatile Integer foodI;

    /**
     * Health caches start at -1 and are filled only by setHealth or initializeStat.
     */
    transient volatile int healthNow = -1;
    transient volatile int magicNow = -1;
    transient volatile int staminaNow = -1;
    transient volatile int foodNow = -1;

    /* Base Version of the health maximums. */
    volatile Integer healthMaxBase;
    volatile Integer magicMaxBase;
    volatile Integer staminaMaxBase;
    volatile Integer foodMaxBase;

    /* Adjusted health maximums. */
    volatile Integer healthMax;
    volatile Integer magicMax;
    volatile Integer staminaMax;
    volatile Integer foodMax;

    /* Quick access values recalculated from the adjustments. */
    /* Weapon stats. */
    transient volatile int currWeaponPierceAttack = 0;
    transient volatile int currWeaponPierceDamage = 0;
    transient volatile int currWeaponSlashAttack = 0;
    transient volatile int currWeaponSlashDamage = 0;
    transient volatile int currWeaponBashAttack = 0;
    transient volatile int currWeaponBashDamage = 0;

    /* Armor stats. */
    transient volatile int currArmorPierce = 0;
    transient volatile int currArmorSlash = 0;
    transient volatile int currArmorBash = 0;
    transient volatile int currArmorDodge = 0;

    /* All of the vectors that contain the special properties. */
    /* ------------------------------------------------------------ */
    /* Race Vectors. */
    volatile Vector weightedRaceVec = new Vector();
    /**
     * Paired by index with weightedRaceVec: each entry is the AdvantageMod type code of the
     * adjustment at the same position. The class and equipment pairs below follow the same rule.
     */
    volatile Vector weightTypeRaceVec = new Vector();

    /* Class Vectors. */
    volatile Vector weightedClassVec = new Vector();
    volatile Vector weightTypeClassVec = new Vector();

    /* Equipment Vectors. */
    volatile Vector weightedEquipVec = new Vector();
    volatile Vector weightTypeEquipVec = new Vector();

    /* All of the vectors that contain the 
         special exceptional properties. */
    volatile Vector excVec = new Vector();
    /**
     * Type codes of exceptional disadvantages; excVec holds the advantages. getExceptionalAdNDisad
     * rebuilds both.
     */
    volatile Vector nexcVec = new Vector();

    /* ------------------------------------------------------------ */

    volatile String strDeity = "";

    /* Simple statics used in the class itself that 
         must be the same across the entire session. */
    static volatile Hashtable hashListedDeities = new Hashtable();
    /**
     * Shared by all instances and filled once by the static initializer; keys are deity names.
     */
    static volatile Hashtable hashUnlistedDeities = new Hashtable();

    /* Static initializers. */
    static {
        // Runs once when the class loads and fills the tables shared by all instances. Paths are
        // relative to the working directory. A missing file leaves that table empty. Any failure
        // is printed and ends the loading, so an error in the listed file also leaves the unlisted
        // table empty.
        String strSlash = System.getProperty("file.separator");
        try {
            /* Create a File object for the listed deity data file. */
            File newFile = new File("data" + strSlash + "deity" +
                strSlash + "ListedDeities");
            /* Only load the table if the file exists. */
            if (newFile.exists()) {
                /* Read in the deity table. */
                try (FileInputStream fis = new FileInputStream(newFile);
                        ObjectInputStream input = new ObjectInputStream(fis)) {
                    // The file must hold a serialized Hashtable whose values are int arrays of at
                    // least seven entries, as getDeityStats and recalculateStats read them.
                    hashListedDeities = (Hashtable) input.readObject();
                }
            }

            /* Create a file for unlisted deities. */
            newFile = new File("data" + strSlash + "deity" +
                strSlash + "UnlistedDeities");
            /* Only load the table if the file exists. */
            if (newFile.exists()) {
                /* Read in the deity table. */
                try (FileInputStream fis = new FileInputStream(newFile);
                        ObjectInputStream input = new ObjectInputStream(fis)) {
                    hashUnlistedDeities = (Hashtable) input.readObject();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor.
     *
     */
    StatisticsMod() {
    }

    /**
     * The six vectors are kept by reference, not copied. Each weighted vector is paired by index
     * with its type vector.
     */
    StatisticsMod(Vector weightedRaceVec, Vector weightTypeRaceVec,
        Vector weightedClassVec, Vector weightTypeClassVec,
        Vector weightedEquipVec, Vector weightTypeEquipVec) {
        this.weightedRaceVec = weightedRaceVec;
        this.weightTypeRaceVec = weightTypeRaceVec;
        this.weightedClassVec = weightedClassVec;
        this.weightTypeClassVec = weightTypeClassVec;
        this.weightedEquipVec = weightedEquipVec;
        this.weightTypeEquipVec = weightTypeEquipVec;
    }

    public String getDeity() {
        return strDeity;
    }

    /**
     * Takes effect only at the next recalculateStats.
     */
    public void setDeity(String strDeityN) {
        strDeity = strDeityN;
    }

    public static int[] getDeityStats(String deityN) {
        // Listed deities are looked up first and win over an unlisted deity of the same name. An
        // unknown name returns a fresh array of seven zeros. A found entry is the array held in
        // the table itself, so writing into it changes the table for every instance.
        int[] statArray = new int[7];
        Object objGet = hashListedDeities.get(deityN);
        if (objGet != null) {
            statArray = (int[]) ((int[]) objGet);
        } else {
            objGet = hashUnlistedDeities.get(deityN);
            if (objGet != null) {
                statArray = (int[]) ((int[]) objGet);
            }
        }
        return statArray;
    }

    public synchronized void initializeStat() {
        // Copies the serialized Integer values into the int caches. Every current ability, health
        // value and actSpeedD must be set, or this throws NullPointerException.
        healthNow = healthI.intValue();
        magicNow = magicI.intValue();
        staminaNow = staminaI.intValue();
        foodNow = foodI.intValue();

        strengthNow = strengthI.intValue();
        dexterityNow = dexterityI.intValue();
        vitalityNow = vitalityI.intValue();
        resilienceNow = resilienceI.intValue();
        wisdomNow = wisdomI.intValue();
        intelligenceNow = intelligenceI.intValue();
        luckNow = luckI.intValue();

        actSpeedNow = actSpeedD.doubleValue();
    }

    /**
     * getStatisticsBase return all the relivant base 
     * statistics of this specific user. Use with care.
     *
     * @param   (None)
     * @return  A score array.
     */
    public synchronized int[] getStatisticsBase() {
        int[] score = new int[9];
        score[0] = strengthBase.intValue();
        score[1] = dexterityBase.intValue();
        score[2] = vitalityBase.intValue();
        score[3] = resilienceBase.intValue();
        score[4] = wisdomBase.intValue();
        score[5] = intelligenceBase.intValue();
        score[6] = luckBase.intValue();

        /* ------------------------------------------------------------ */

        String holdStr = String.valueOf(actSpeedBase.doubleValue());
        int i = 0;

        /* The first integer is the numbers before the '.'. */
        /* The two must be handled as separate integers. */
        i = holdStr.indexOf(".");
        if (i == -1) {
            score[7] = Integer.parseInt(holdStr);
            score[8] = 0;
        } else {
            score[7] = Integer.parseInt(holdStr.substring(0, i));
            score[8] = (int) Math.round((actSpeedBase.doubleValue() - score[7]) * 100);
        }
        return score;
    }

    /**
     * setStatisticsBase sets all the relivant base
     * statistics of this specific user. Use with care.
     *
     * @param   score The score array that contains all of the stats.
     * @return  (None)
     */
    public synchronized void setStatisticsBase(int[] score) {
        // Base scores are stored unclamped. Indices 7 and 8 are joined back as text, so {2, 5}
        // becomes "2.5" and then 2.5.
        strengthBase = new Integer(score[0]);
        dexterityBase = new Integer(score[1]);
        vitalityBase = new Integer(score[2]);
        resilienceBase = new Integer(score[3]);
        wisdomBase = new Integer(score[4]);
        intelligenceBase = new Integer(score[5]);
        luckBase = new Integer(score[6]);

        /* Act Speed is the first integer, followed by its hundredths. */
        actSpeedBase = new Double(score[7] + score[8] / 100.0d);

        // Must follow the assignments. It derives the current abilities and action speed from the
        // new bases and overwrites any values set earlier through setStatistics.
        recalculateStats();
    }

    /**
     * getStatistics returns all the relivant
     * statistics of this specific user.
     *
     * @param   (None)
     * @return  A '9' integer array any specific order.
     */
    public synchronized int[] getStatistics() {
        // Reads the serialized Integer fields, not the int caches. Action speed is split as in
        // getStatisticsBase.
        int[] score = new int[9];
        score[0] = strengthI.intValue();
        score[1] = dexterityI.intValue();
        score[2] = vitalityI.intValue();
        score[3] = resilienceI.intValue();
        score[4] = wisdomI.intValue();
        score[5] = intelligenceI.intValue();
        score[6] = luckI.intValue();

        /* ------------------------------------------------------------ */

        String holdStr = String.valueOf(actSpeedD.doubleValue());
        int i = 0;

        /* The first integer is the numbers before the '.'. */
        /* The two must be handled as separate integers. */
        i = holdStr.indexOf(".");
        if (i == -1) {
            score[7] = Integer.parseInt(holdStr);
            score[8] = 0;
        } else {
            score[7] = Integer.parseInt(holdStr.substring(0, i));
            score[8] = (int) Math.round((actSpeedD.doubleValue() - score[7]) * 100);
        }
        return score;
    }

    /**
     * setStatistics sets all the relivant
     * statistics of this specific user.
     *
     * @param   score The score array that contains all of the stats.
     * @return  (None)
     */
    public synchronized void setStatistics(int[] score) {
        // Each ability is clamped to 0..its maximum. The clamped value is stored in the Integer
        // field and the int cache, and is also written back into the caller's array. Example:
        // strength 80 with strengthMax 70 stores 70 and leaves score[0] = 70. The array needs at
        // least nine entries.
        if (score[0] < 0) {
            score[0] = 0;
        } else if (score[0] > strengthMax.intValue()) {
            score[0] = strengthMax.intValue();
        }

        strengthNow = score[0];
        strengthI = new Integer(score[0]);

        if (score[1] < 0) {
            score[1] = 0;
        } else if (score[1] > dexterityMax.intValue()) {
            score[1] = dexterityMax.intValue();
        }

        dexterityNow = score[1];
        dexterityI = new Integer(score[1]);

        if (score[2] < 0) {
            score[2] = 0;
        } else if (score[2] > vitalityMax.intValue()) {
            score[2] = vitalityMax.intValue();
        }

        vitalityNow = score[2];
        vitalityI = new Integer(score[2]);

        if (score[3] < 0) {
            score[3] = 0;
        } else if (score[3] > resilienceMax.intValue()) {
            score[3] = resilienceMax.intValue();
        }

        resilienceNow = score[3];
        resilienceI = new Integer(score[3]);

        if (score[4] < 0) {
            score[4] = 0;
        } else if (score[4] > wisdomMax.intValue()) {
            score[4] = wisdomMax.intValue();
        }

        wisdomNow = score[4];
        wisdomI = new Integer(score[4]);

        if (score[5] < 0) {
            score[5] = 0;
        } else if (score[5] > intelligenceMax.intValue()) {
            score[5] = intelligenceMax.intValue();
        }

        intelligenceNow = score[5];
        intelligenceI = new Integer(score[5]);

        if (score[6] < 0) {
            score[6] = 0;
        } else if (score[6] > luckMax.intValue()) {
            score[6] = luckMax.intValue();
        }

        luckNow = score[6];
        luckI = new Integer(score[6]);

        /* Act Speed is the first integer, followed by its hundredths. */
        actSpeedD = new Double(score[7] + score[8] / 100.0d);

        // Below zero both parts are reset to 0, so the rebuild further down gives 0.0.
        if (actSpeedD.doubleValue() < 0.0d) {
            actSpeedD = new Double(0.0d);
            score[7] = 0;
            score[8] = 0;
        } else if (actSpeedD.doubleValue() > actSpeedMax.doubleValue()) {
            // Above the maximum the parts are re-derived from the maximum. Example: {12, 5} with a
            // maximum of 10.0 becomes {10, 0}, and the rebuild gives 10.0.
            actSpeedD = new Double(actSpeedMax.doubleValue());
            /* Act Speed is the first integer, followed by its hundredths. */
            String holdStr = String.valueOf(actSpeedD.doubleValue());
            int i;

            /* The first integer is the numbers before the '.'. */
            /* The two must be handled as separate integers. */
            i = holdStr.indexOf(".");
            if (i == -1) {
                score[7] = Integer.parseInt(holdStr);
                score[8] = 0;
            } else {
                score[7] = Integer.parseInt(holdStr.substring(0, i));
                score[8] = (int) Math.round((actSpeedD.doubleValue() - score[7]) * 100);
            }
        }

        // Rebuilds from the parts in every case, so actSpeedD, actSpeedNow and score[7..8] agree.
        // Inside the range this gives back the value parsed above.
        actSpeedD = new Double(score[7] + score[8] / 100.0d);

        actSpeedNow = actSpeedD.doubleValue();
    }

    /**
     * getStatisticsMax returns all the relivant maximum 
     * statistics of this specific user.
     *
     * @param   (None)
     * @return  A '9' integer array any specific order.
     */
    public synchronized int[] getStatisticsMax() {
        // Action speed maximum is split into two ints as in getStatisticsBase.
        int[] score = new int[9];
        score[0] = strengthMax.intValue();
        score[1] = dexterityMax.intValue();
        score[2] = vitalityMax.intValue();
        score[3] = resilienceMax.intValue();
        score[4] = wisdomMax.intValue();
        score[5] = intelligenceMax.intValue();
        score[6] = luckMax.intValue();

        /* ------------------------------------------------------------ */

        String holdStr = String.valueOf(actSpeedMax.doubleValue());
        int i = 0;

        /* The first integer is the numbers before the '.'. */
        /* The two must be handled as separate integers. */
        i = holdStr.indexOf(".");
        if (i == -1) {
            score[7] = Integer.parseInt(holdStr);
            score[8] = 0;
        } else {
            score[7] = Integer.parseInt(holdStr.substring(0, i));
            score[8] = (int) Math.round((actSpeedMax.doubleValue() - score[7]) * 100);
        }

        return score;
    }

    /**
     * setStatisticsMax sets all the relivant maximum 
     * statistics of this specific user.
     *
     * @param   score The score array that contains all of the stats.
     * @return  (None)
     */
    public synchronized void setStatisticsMax(int[] score) {
        // Stored as given, without clamping, and current values are left as they are. The next
        // setStatistics or recalculateStats limits them against these maxima. Action speed is
        // joined as in setStatisticsBase.
        strengthMax = new Integer(score[0]);
        dexterityMax = new Integer(score[1]);
        vitalityMax = new Integer(score[2]);
        resilienceMax = new Integer(score[3]);
        wisdomMax = new Integer(score[4]);
        intelligenceMax = new Integer(score[5]);
        luckMax = new Integer(score[6]);

        /* Act Speed is the first integer, followed by its hundredths. */
        actSpeedMax = new Double(score[7] + score[8] / 100.0d);
    }

    /**
     * getHealth returns all the relivant
     * statistics of this specific user.
     *
     * @param   (None)
     * @return  A '4' integer array any specific order.
     */
    public synchronized int[] getHealth() {
        int[] score = new int[4];
        score[0] = healthI.intValue();
        score[1] = magicI.intValue();
        score[2] = staminaI.intValue();
        score[3] = foodI.intValue();

        return score;
    }

    /**
     * setHealth sets all the relivant health
     * statistics of this specific user.
     *
     * @param   score The score array that contains all of the stats.
     * @return  (None)
     */
    public synchronized void setHealth(int[] score) {
        // Same rule as setStatistics: each value is clamped to 0..its maximum and written back
        // into the caller's array. setHealthMax must have run first, since the maxima start null.
        if (score[0] < 0) {
            score[0] = 0;
        } else if (score[0] > healthMax.intValue()) {
            score[0] = healthMax.intValue();
        }

        healthNow = score[0];
        healthI = new Integer(score[0]);

        if (score[1] < 0) {
            score[1] = 0;
        } else if (score[1] > magicMax.intValue()) {
            score[1] = magicMax.intValue();
        }

        magicNow = score[1];
        magicI = new Integer(score[1]);

        if (score[2] < 0) {
            score[2] = 0;
        } else if (score[2] > staminaMax.intValue()) {
            score[2] = staminaMax.intValue();
        }

        staminaNow = score[2];
        staminaI = new Integer(score[2]);

        if (score[3] < 0) {
            score[3] = 0;
        } else if (score[3] > foodMax.intValue()) {
            score[3] = foodMax.intValue();
        }

        foodNow = score[3];
        foodI = new Integer(score[3]);
    }

    /**
     * getHealthMax returns all the relivant maximum 
     * statistics of this specific user.
     *
     * @param   (None)
     * @return  A '4' integer array any specific order.
     */
    public synchronized int[] getHealthMax() {
        int[] score = new int[4];
        score[0] = healthMax.intValue();
        score[1] = magicMax.intValue();
        score[2] = staminaMax.intValue();
        score[3] = foodMax.intValue();

        return score;
    }

    /**
     * setHealthMax sets all the relivant maximum 
     * health statistics of this specific user.
     *
     * @param   score The score array that contains all of the stats.
     * @return  (None)
     */
    public synchronized void setHealthMax(int[] score) {
        // The given values become the bases. The maxima actually enforced are these plus all
        // health adjustments, computed by recalculateHealth.
        healthMaxBase = new Integer(score[0]);
        magicMaxBase = new Integer(score[1]);
        staminaMaxBase = new Integer(score[2]);
        foodMaxBase = new Integer(score[3]);

        recalculateHealth();
    }

    /**
     * viewStats returns the string that is to be printed 
     * to people when the user wants their relivant stats.
     *
     * @param   obst The character whose stats are shown.
     * @return  The stats as text.
     */
    public static String viewStats(CharObstacle obst) {
        // Reads the int caches under TServeReceive.syncAll rather than this object's lock. Each
        // value stays at its initial value until the caches are filled.
        StringBuffer sbRet = new StringBuffer();

        synchronized (TServeReceive.syncAll) {
            sbRet.append("Health: ");
            sbRet.append(obst.statMod.healthNow);
            sbRet.append("\n");
            sbRet.append("Magic: ");
            sbRet.append(obst.statMod.magicNow);
            sbRet.append("\n");
            sbRet.append("Stamina: ");
            sbRet.append(obst.statMod.staminaNow);
            sbRet.append("\n");
            sbRet.append("\n");
            sbRet.append("Strength: ");
            sbRet.append(obst.statMod.strengthNow);
            sbRet.append("\n");
            sbRet.append("Dexterity: ");
            sbRet.append(obst.statMod.dexterityNow);
            sbRet.append("\n");
            sbRet.append("Vitality: ");
            sbRet.append(obst.statMod.vitalityNow);
            sbRet.append("\n");
            sbRet.append("Resilience: ");
            sbRet.append(obst.statMod.resilienceNow);
            sbRet.append("\n");
            sbRet.append("Wisdom: ");
            sbRet.append(obst.statMod.wisdomNow);
            sbRet.append("\n");
            sbRet.append("Intelligence: ");
            sbRet.append(obst.statMod.intelligenceNow);
            sbRet.append("\n");
            sbRet.append("Luck: ");
            sbRet.append(obst.statMod.luckNow);
        }

        return sbRet.toString();

    }

    /**
     * recalculate recalculates all of the using special 
     * adjustment, and other information when their are 
     * any changes to the Race/Class/Equipement in the 
     * character file then return to complete character.
     *
     * @param   (None)
     * @return  (None)
     */
    public void recalculate() {
        // All five recalculations run within one hold of TServeReceive.syncAll, so other code
        // holding that lock never sees a partly updated set. Each step reads only the adjustment
        // vectors and its own bases and maxima, so their order does not change the result.
        synchronized (TServeReceive.syncAll) {
            recalculateStats();
            recalculateHealth();
            recalculateWeapon();
            recalculateArmor();
            getExceptionalAdNDisad();
        }
    }


    /**
     * recalculateStats recalculates all of the using special 
     * adjustment, and other information when their are 
     * any changes to the Race/Class/Equipement in the 
     * character file then return to complete character.
     *
     * @param   (None)
     * @return  (None)
     */
    public synchronized void recalculateStats() {
        // Current value = base + every race, class and equipment adjustment of the matching type +
        // the deity bonus, then clamped to 0..maximum. Example: strength base 25, race +3,
        // equipment -5 and deity +2 give 25; with strengthMax 20 it stores 20. The bases and
        // maxima must be non-null.
        int sTemp = strengthBase.intValue();
        int dTemp = dexterityBase.intValue();
        int vTemp = vitalityBase.intValue();
        int rTemp = resilienceBase.intValue();

        int wTemp = wisdomBase.intValue();
        int iTemp = intelligenceBase.intValue();
        int lTemp = luckBase.intValue();
        double aTemp = actSpeedBase.doubleValue();

        int type = -1;

        synchronized (TServeReceive.syncAll) {
            /* Add(or Dec) the Race weighted adjustments. */
            for (int x = 0; x < weightedRaceVec.size(); x++) {
                // The weighted and type vectors are parallel. Entry x of the type vector names the
                // stat that entry x of the weighted vector adjusts, so both must have the same
                // length. Values are Integer except for ACTSPEEDAD entries, which must be Double.
                type =
                    ((Integer) weightTypeRaceVec.elementAt(x)).intValue();

                if (type == AdvantageMod.STRENGTHAD) {
                    sTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.DEXTERITYAD) {
                    dTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.VITALITYAD) {
                    vTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.RESILIENCEAD) {
                    rTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.WISDOMAD) {
                    wTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.INTELLIGENCEAD) {
                    iTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.LUCKAD) {
                    lTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.ACTSPEEDAD) {
                    aTemp += ((Double) weightedRaceVec.elementAt(x)).doubleValue();
                }

            }
            /* Add(or Dec) the Class weighted adjustments. */
            for (int x2 = 0; x2 < weightedClassVec.size(); x2++) {
                type =
                    ((Integer) weightTypeClassVec.elementAt(x2)).intValue();

                if (type == AdvantageMod.STRENGTHAD) {
                    sTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.DEXTERITYAD) {
                    dTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.VITALITYAD) {
                    vTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.RESILIENCEAD) {
                    rTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.WISDOMAD) {
                    wTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.INTELLIGENCEAD) {
                    iTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.LUCKAD) {
                    lTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.ACTSPEEDAD) {
                    aTemp += ((Double) weightedClassVec.elementAt(x2)).doubleValue();
                }

            }
            /* Add(or Dec) the Equipment weighted adjustments. */
            for (int x3 = 0; x3 < weightedEquipVec.size(); x3++) {
                type =
                    ((Integer) weightTypeEquipVec.elementAt(x3)).intValue();

                if (type == AdvantageMod.STRENGTHAD) {
                    sTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.DEXTERITYAD) {
                    dTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.VITALITYAD) {
                    vTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.RESILIENCEAD) {
                    rTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.WISDOMAD) {
                    wTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.INTELLIGENCEAD) {
                    iTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.LUCKAD) {
                    lTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.ACTSPEEDAD) {
                    aTemp += ((Double) weightedEquipVec.elementAt(x3)).doubleValue();
                }

            }
        }
        /* Add all of the character's general deity stats. */
        int[] deityStats = getDeityStats(strDeity);
        // Applied after all adjustments and before clamping. An unknown or empty deity name
        // contributes seven zeros, and the deity array has no action speed entry.
        sTemp = sTemp + deityStats[0];
        dTemp = dTemp + deityStats[1];
        vTemp = vTemp + deityStats[2];
        rTemp = rTemp + deityStats[3];
        wTemp = wTemp + deityStats[4];
        iTemp = iTemp + deityStats[5];
        lTemp = lTemp + deityStats[6];

        if (sTemp < 0) {
            sTemp = 0;
        } else if (sTemp > strengthMax.intValue()) {
            sTemp = strengthMax.intValue();
        }

        strengthNow = sTemp;
        strengthI = new Integer(sTemp);

        if (dTemp < 0) {
            dTemp = 0;
        } else if (dTemp > dexterityMax.intValue()) {
            dTemp = dexterityMax.intValue();
        }

        dexterityNow = dTemp;
        dexterityI = new Integer(dTemp);

        if (vTemp < 0) {
            vTemp = 0;
        } else if (vTemp > vitalityMax.intValue()) {
            vTemp = vitalityMax.intValue();
        }

        vitalityNow = vTemp;
        vitalityI = new Integer(vTemp);

        if (rTemp < 0) {
            rTemp = 0;
        } else if (rTemp > resilienceMax.intValue()) {
            rTemp = resilienceMax.intValue();
        }

        resilienceNow = rTemp;
        resilienceI = new Integer(rTemp);

        if (wTemp < 0) {
            wTemp = 0;
        } else if (wTemp > wisdomMax.intValue()) {
            wTemp = wisdomMax.intValue();
        }

        wisdomNow = wTemp;
        wisdomI = new Integer(wTemp);

        if (iTemp < 0) {
            iTemp = 0;
        } else if (iTemp > intelligenceMax.intValue()) {
            iTemp = intelligenceMax.intValue();
        }

        intelligenceNow = iTemp;
        intelligenceI = new Integer(iTemp);

        if (lTemp < 0) {
            lTemp = 0;
        } else if (lTemp > luckMax.intValue()) {
            lTemp = luckMax.intValue();
        }

        luckNow = lTemp;
        luckI = new Integer(lTemp);

        // Action speed is clamped to 0..actSpeedMax like the abilities.
        if (aTemp < 0.0d) {
            aTemp = 0;
        } else if (aTemp > actSpeedMax.doubleValue()) {
            aTemp = actSpeedMax.doubleValue();
        }

        actSpeedNow = aTemp;
        actSpeedD = new Double(aTemp);
    }

    /**
     * recalculateHealth recalculates all of the using 
     * special adjustment, and other information when
     * their are any changes to the Race/Class/Equipement 
     * in the character file then return to complete character.
     *
     * @param   (None)
     * @return  (None)
     */
    public synchronized void recalculateHealth() {
        // Health maxima = stored max bases + race, class and equipment adjustments, with no
        // clamping, so a maximum can end up negative. Current health values are not touched here.
        // They are limited against the new maxima only the next time setHealth runs. setHealthMax
        // must have run first, or the bases are null.
        int hhTemp = healthMaxBase.intValue();
        int mhTemp = magicMaxBase.intValue();
        int shTemp = staminaMaxBase.intValue();
        int fhTemp = foodMaxBase.intValue();

        int type = -1;

        synchronized (TServeReceive.syncAll) {
            /* Add(or Dec) the Race weighted adjustments. */
            for (int x = 0; x < weightedRaceVec.size(); x++) {
                type =
                    ((Integer) weightTypeRaceVec.elementAt(x)).intValue();

                if (type == AdvantageMod.HEALTHAD) {
                    hhTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.MAGICAD) {
                    mhTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.STAMINAAD) {
                    shTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.FOODAD) {
                    fhTemp += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                }
            }
            /* Add(or Dec) the Class weighted adjustments. */
            for (int x2 = 0; x2 < weightedClassVec.size(); x2++) {
                type =
                    ((Integer) weightTypeClassVec.elementAt(x2)).intValue();

                if (type == AdvantageMod.HEALTHAD) {
                    hhTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.MAGICAD) {
                    mhTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.STAMINAAD) {
                    shTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.FOODAD) {
                    fhTemp += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                }
            }
            /* Add(or Dec) the Equipment weighted adjustments. */
            for (int x3 = 0; x3 < weightedEquipVec.size(); x3++) {
                type =
                    ((Integer) weightTypeEquipVec.elementAt(x3)).intValue();

                if (type == AdvantageMod.HEALTHAD) {
                    hhTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.MAGICAD) {
                    mhTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.STAMINAAD) {
                    shTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.FOODAD) {
                    fhTemp += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                }
            }
        }
        healthMax = new Integer(hhTemp);
        magicMax = new Integer(mhTemp);
        staminaMax = new Integer(shTemp);
        foodMax = new Integer(fhTemp);
    }

    /**
     * recalculateWeapon recalculates all of the using 
     * special adjustment, and other information when
     * their are any changes to the Race/Class/Equipement 
     * in the character file then return to complete character.
     *
     * @param   (None)
     * @return  (None)
     */
    public synchronized void recalculateWeapon() {
        // Weapon sums start from zero and have no base. Only race, class and equipment adjustments
        // count, and the totals are not clamped.
        int pierceAttack = 0;
        int pierceDamage = 0;
        int slashAttack = 0;
        int slashDamage = 0;
        int bashAttack = 0;
        int bashDamage = 0;

        int type = -1;

        synchronized (TServeReceive.syncAll) {
            /* Add(or Dec) the Race weighted adjustments. */
            for (int x = 0; x < weightedRaceVec.size(); x++) {
                type =
                    ((Integer) weightTypeRaceVec.elementAt(x)).intValue();
                if (type == AdvantageMod.WEAPONPIERCEATTAD) {
                    pierceAttack += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.WEAPONPIERCEDAMAD) {
                    pierceDamage += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.WEAPONSLASHATTAD) {
                    slashAttack += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.WEAPONSLASHDAMAD) {
                    slashDamage += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.WEAPONBASHATTAD) {
                    bashAttack += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.WEAPONBASHDAMAD) {
                    bashDamage += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                }

            }
            /* Add(or Dec) the Class weighted adjustments. */
            for (int x2 = 0; x2 < weightedClassVec.size(); x2++) {
                type =
                    ((Integer) weightTypeClassVec.elementAt(x2)).intValue();

                if (type == AdvantageMod.WEAPONPIERCEATTAD) {
                    pierceAttack += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.WEAPONPIERCEDAMAD) {
                    pierceDamage += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.WEAPONSLASHATTAD) {
                    slashAttack += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.WEAPONSLASHDAMAD) {
                    slashDamage += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.WEAPONBASHATTAD) {
                    bashAttack += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.WEAPONBASHDAMAD) {
                    bashDamage += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                }

            }
            /* Add(or Dec) the Equipment weighted adjustments. */
            for (int x3 = 0; x3 < weightedEquipVec.size(); x3++) {
                type =
                    ((Integer) weightTypeEquipVec.elementAt(x3)).intValue();

                if (type == AdvantageMod.WEAPONPIERCEATTAD) {
                    pierceAttack += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.WEAPONPIERCEDAMAD) {
                    pierceDamage += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.WEAPONSLASHATTAD) {
                    slashAttack += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.WEAPONSLASHDAMAD) {
                    slashDamage += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.WEAPONBASHATTAD) {
                    bashAttack += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.WEAPONBASHDAMAD) {
                    bashDamage += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                }

            }
        }

        currWeaponPierceAttack = pierceAttack;
        currWeaponPierceDamage = pierceDamage;
        currWeaponSlashAttack = slashAttack;
        currWeaponSlashDamage = slashDamage;
        currWeaponBashAttack = bashAttack;
        currWeaponBashDamage = bashDamage;
    }

    /**
     * recalculateArmor recalculates all of the using 
     * special adjustment, and other information when 
     * their are any changes to the Race/Class/Equipement 
     * in the character file then return to complete character.
     *
     * @param   (None)
     * @return  (None)
     */
    public synchronized void recalculateArmor() {
        // Armor sums start from zero and have no base. Only race, class and equipment adjustments
        // count, and the totals are not clamped.
        int pierce = 0;
        int slash = 0;
        int bash = 0;
        int dodge = 0;

        int type = -1;

        synchronized (TServeReceive.syncAll) {
            /* Add(or Dec) the Race weighted adjustments. */
            for (int x = 0; x < weightedRaceVec.size(); x++) {
                type =
                    ((Integer) weightTypeRaceVec.elementAt(x)).intValue();
                if (type == AdvantageMod.ARMORPIERCEAD) {
                    pierce += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.ARMORSLASHAD) {
                    slash += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.ARMORBASHAD) {
                    bash += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                } else if (type == AdvantageMod.ARMORDODGEAD) {
                    dodge += ((Integer) weightedRaceVec.elementAt(x)).intValue();
                }

            }
            /* Add(or Dec) the Class weighted adjustments. */
            for (int x2 = 0; x2 < weightedClassVec.size(); x2++) {
                type =
                    ((Integer) weightTypeClassVec.elementAt(x2)).intValue();

                if (type == AdvantageMod.ARMORPIERCEAD) {
                    pierce += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.ARMORSLASHAD) {
                    slash += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.ARMORBASHAD) {
                    bash += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                } else if (type == AdvantageMod.ARMORDODGEAD) {
                    dodge += ((Integer) weightedClassVec.elementAt(x2)).intValue();
                }

            }
            /* Add(or Dec) the Equipment weighted adjustments. */
            for (int x3 = 0; x3 < weightedEquipVec.size(); x3++) {
                type =
                    ((Integer) weightTypeEquipVec.elementAt(x3)).intValue();

                if (type == AdvantageMod.ARMORPIERCEAD) {
                    pierce += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.ARMORSLASHAD) {
                    slash += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.ARMORBASHAD) {
                    bash += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                } else if (type == AdvantageMod.ARMORDODGEAD) {
                    dodge += ((Integer) weightedEquipVec.elementAt(x3)).intValue();
                }

            }
        }

        currArmorPierce = pierce;
        currArmorSlash = slash;
        currArmorBash = bash;
        currArmorDodge = dodge;
    }

    /**
     * getExceptionalAdNDisad recalculates if the character  
     * has any exceptional changes to the basic stats.
     *
     * @param   (None)
     * @return  (None)
     */
    public synchronized void getExceptionalAdNDisad() {
        /* Get rid of all of the old data. */
        excVec.removeAllElements();
        // Rebuilds both exceptional lists from scratch on every call. Only type codes above
        // AdvantageMod.EXCEPTIONAL take part. A race entry with a negative level becomes a
        // disadvantage at once. Otherwise every class entry and then every equipment entry of the
        // same type is checked, and the first negative one turns the type into a disadvantage. A
        // type becomes an advantage only when no negative level was met and at least one level was
        // above zero. A level of exactly zero neither grants nor blocks. Example: race type T at 2
        // and class T at -1 puts T in nexcVec only.
        nexcVec.removeAllElements();

        // altVec holds every type already counted as a disadvantage, so the class and equipment
        // loops skip it, and a disadvantage found at any stage blocks later advantages of that
        // type. Types counted as advantages are not recorded here. A type with positive levels in
        // several sources is therefore weighed again by each later loop and can appear more than
        // once in excVec.
        Vector altVec = new Vector();
        int resultA = -1;
        int resultB = -1;
        int resultC = -1;
        int resultD = -1;
        int curLevel = 0;

        synchronized (TServeReceive.syncAll) {
            /* Add the Race exceptional adjustments. */
            for (int x = 0; x < weightTypeRaceVec.size(); x++) {
                boolean pass = false;
                int type = ((Integer) weightTypeRaceVec.elementAt(x)).intValue();
                if (type > AdvantageMod.EXCEPTIONAL) {
                    /* Well now I have to check how exceptional the 
                                 exceptional property is to see if it can be blocked
                                 or not... */
                    curLevel = ((Integer) weightedRaceVec.elementAt(x)).intValue();
                    // A negative race level settles this entry without consulting the class or
                    // equipment entries.
                    if (curLevel < 0) {
                        /* Count it as exceptional disadvantage. */
                        nexcVec.addElement(new Integer(type));
                        altVec.addElement(new Integer(type));
                        continue;
                    } else if (curLevel > 0) {
                        /* Else track that it was greater then 
                                                          the base and continue. */
                        pass = true;
                    }

                    boolean cFound = false;
                    for (int y = 0; y < weightTypeClassVec.size(); y++) {
                        // Every class entry of this type is scanned. A positive one sets pass, and
                        // the first negative one records the disadvantage and stops the scan.
                        if (((Integer) weightTypeClassVec.elementAt(y)).intValue()
                            == type) {
                            curLevel = ((Integer) weightedClassVec.elementAt(y)).intValue();
                            if (curLevel < 0) {
                                /* Count it as exceptional disadvantage. */
                                nexcVec.addElement(new Integer(type));
                                altVec.addElement(new Integer(type));
                                cFound = true;
                                break;
                            } else if (curLevel > 0) {
                                /* Else track that it is greater then the 
                                                                  base and continue on. */
                                pass = true;
                            }

                        }
                    }
                    if (cFound) {
                        continue;
                    }

                    boolean eFound = false;
                    for (int z = 0; z < weightTypeEquipVec.size(); z++) {
                        if (((Integer) weightTypeEquipVec.elementAt(z)).intValue()
                            == type) {
                            curLevel = ((Integer) weightedEquipVec.elementAt(z)).intValue();
                            if (curLevel < 0) {
                                /* Count it as exceptional disadvantage. */
                                nexcVec.addElement(new Integer(type));
                                altVec.addElement(new Integer(type));
                                eFound = true;
                                break;
                            } else if (curLevel > 0) {
                                /* Else track that it was greater 
                                                                   then the base and continue on. */
                                pass = true;
                            }

                        }
                    }
                    if (eFound) {
                        continue;
                    }
                    /* Else you now have an exceptional 
                                                    advantage I would say. */
                    if (pass) {
                        /* This value was found to be greater 
                                                                 then the base. */
                        excVec.addElement(new Integer(type));
                        continue;
                    }

                } // (If(type > AdvantageMod.EXCEPTIONAL))
            } // (Race For Loop)
            /* Add the Class exceptional adjustments. */
            for (int x = 0; x < weightTypeClassVec.size(); x++) {
                boolean pass = false;
                int type = ((Integer) weightTypeClassVec.elementAt(x)).intValue();
                if (!altVec.contains(new Integer(type))) {
                    // The class loop looks forward at equipment entries only. Race entries of the
                    // same type were already weighed in the race loop.
                    if (type > AdvantageMod.EXCEPTIONAL) {
                        /* Well now I have to check how exceptional the 
                                                         exceptional property is to see if it can be 
                                                         blocked or not... */
                        curLevel = ((Integer) weightedClassVec.elementAt(x)).intValue();
                        if (curLevel < 0) {
                            /* Count it as exceptional disadvantage. */
                            nexcVec.addElement(new Integer(type));
                            altVec.addElement(new Integer(type));
                            continue;
                        } else if (curLevel > 0) {
                            /* Else track that it was greater then 
                                                                   the base and continue. */
                            pass = true;
                        }

                        boolean eFound = false;
                        for (int z = 0; z < weightTypeEquipVec.size(); z++) {
                            if (((Integer) weightTypeEquipVec.elementAt(z)).intValue()
                                == type) {
                                curLevel = ((Integer) weightedEquipVec.elementAt(z)).intValue();
                                if (curLevel < 0) {
                                    /* Count it as exceptional disadvantage. */
                                    nexcVec.addElement(new Integer(type));
                                    altVec.addElement(new Integer(type));
                                    eFound = true;
                                    break;
                                } else if (curLevel > 0) {
                                    /* Else track that it was greater then the 
                                                                          base and continue. */
                                    pass = true;
                                }

                            }
                        }
                        if (eFound) {
                            continue;
                        }
                        /* Else you now have an exceptional advantage I would say. */
                        if (pass) {
                            /* This value was found to be 
                                                                 greater then the base. */
                            excVec.addElement(new Integer(type));
                            continue;
                        }

                    } // (If(type > AdvantageMod.EXCEPTIONAL))
                }
            } // (Class For Loop)
            /* Add the Equip exceptional adjustments. */
            for (int x = 0; x < weightTypeEquipVec.size(); x++) {
                boolean pass = false;
                int type = ((Integer) weightTypeEquipVec.elementAt(x)).intValue();
                if (!altVec.contains(new Integer(type))) {
                    // Equipment entries are judged on their own level alone, because the race and
                    // class loops already scanned equipment for their types. After a negative
                    // level pass stays false, so no advantage is added for it.
                    if (type > AdvantageMod.EXCEPTIONAL) {
                        /* Well now I have to check how exceptional the 
                                                         exceptional property is to see if it can be 
                                                         blocked or not... */
                        curLevel = ((Integer) weightedEquipVec.elementAt(x)).intValue();
                        if (curLevel < 0) {
                            /* Count it as exceptional disadvantage. */
                            nexcVec.addElement(new Integer(type));
                            altVec.addElement(new Integer(type));
                        } else if (curLevel > 0) {
                            /* Else track that it was greater then the base and continue. */
                            pass = true;
                        }
                        /* Else you now have an exceptional advantage I would say. */
                        if (pass) {
                            /* This value was found to be 
                                                                  greater then the base. */
                            excVec.addElement(new Integer(type));
                        }

                    } // (If(type > AdvantageMod.EXCEPTIONAL))
                }
            } // (Equip For Loop)
        }
    }

    /**
     * getSpecialAd returns a String[] of all the exceptional 
     * advantage descriptions of the character in question.
     *
     * @param   (None)
     * @return  The advantage descriptions.
     */
    public synchronized String[] getSpecialAd() {
        // One description per excVec entry, in its order and including duplicates. Empty until
        // getExceptionalAdNDisad has found an advantage.
        String[] holdStr = new String[excVec.size()];

        for (int x = 0; x < holdStr.length; x++) {
            holdStr[x] = AdvantageMod.getDescription(((Integer) excVec.elementAt(x))
                    .intValue(), -1);
        }
        return holdStr;
    }

    /**
     * getSpecialDisad returns a String[] of all the exceptional 
     * disadvantage descriptions of the character in question.
     *
     * @param   (None)
     * @return  The disadvantage descriptions.
     */
    public synchronized String[] getSpecialDisad() {
        // One description per nexcVec entry, in its order.
        String[] holdStr = new String[nexcVec.size()];

        for (int x = 0; x < holdStr.length; x++) {
            holdStr[x] = DisadvantageMod.getDescription(((Integer) nexcVec.elementAt(x))
                    .intValue(), -1);
        }
        return holdStr;
    }

    public static void generateRandomStats(int[] raceStats,
            CreatureObstacle creatObst) {
        creatObst.classMod.getLevel();
        // Each ability is the race's statRange value minus 10 plus a random whole number 0..19,
        // clamped to 1..70. Example: a range value of 30 gives 20..39. raceStats needs seven
        // entries, each a valid index into StatProperties.statRange. Action speed is fixed at {1,
        // 0}, that is 1.0.
        int[] statArray = new int[9];

        statArray[7] = 1;
        statArray[8] = 0;

        /* Randomize each stat around the race's stat range. */
        for (int x = 0; x < 7; x++) {
            // Math.random() stays below 1, so the cast below yields 0..19.
            double tValue = (Math.random() * 20);
            int tTempStats = StatProperties.statRange[raceStats[x]];
            tTempStats = tTempStats - 10;
            int tSet = tTempStats + (int) tValue;
            if (tSet < 1) {
                tSet = 1;
            } else if (tSet > 70) {
                tSet = 70;
            }
            statArray[x] = tSet;
        }

        // Goes through setStatisticsBase so the current values are recomputed with the creature's
        // adjustments and clamped to its maxima.
        creatObst.statMod.setStatisticsBase(statArray);
    }

    public static void generateRandomStats(StatisticsMod oldStats,
            CreatureObstacle creatObst) {
        // A fresh object with empty adjustment vectors, so recalculation adds nothing and the
        // values set here stand. It replaces creatObst.statMod entirely at the end.
        StatisticsMod newStat =
            new StatisticsMod(new Vector(), new Vector(), new Vector(),
                new Vector(), new Vector(), new Vector());

        // rE is the mean of current intelligence and wisdom (integer division), plus one per luck
        // point above 60 and minus one per point below 25. Example: intelligence 40, wisdom 31 and
        // luck 63 give 35 + 3 = 38; luck 20 instead gives 35 - 5 = 30.
        int rE = ((oldStats.intelligenceNow + oldStats.wisdomNow) / 2);
        for (int x = 60; x < oldStats.luckNow; x++) {
            rE += 1;
        }
        for (int x = 25; x > oldStats.luckNow; x--) {
            rE -= 1;
        }

        int[] statArray = new int[9];
        // Each ability's maximum is set equal to its value, so setStatistics keeps the value
        // unchanged except that a negative one becomes 0. Example with rE 38: strength 38,
        // dexterity 19, vitality 28 (Math.rint rounds 28.5 to the even 28), resilience 38, wisdom
        // 15, intelligence 15, luck 8.
        statArray[0] = rE;
        newStat.strengthMax = new Integer(statArray[0]);
        statArray[1] = (int) (Math.rint((new Integer(rE)).doubleValue() * .50d));
        if (statArray[1] < 0) {
            statArray[1] = 0;
        }
        newStat.dexterityMax = new Integer(statArray[1]);
        statArray[2] = (int) (Math.rint((new Integer(rE)).doubleValue() * .75d));
        if (statArray[2] < 0) {
            statArray[2] = 0;
        }
        newStat.vitalityMax = new Integer(statArray[2]);
        statArray[3] = rE;
        newStat.resilienceMax = new Integer(statArray[3]);
        statArray[4] = (int) (Math.rint((new Integer(rE)).doubleValue() * .40d));
        if (statArray[4] < 0) {
            statArray[4] = 0;
        }
        newStat.wisdomMax = new Integer(statArray[4]);
        statArray[5] = (int) (Math.rint((new Integer(rE)).doubleValue() * .40d));
        if (statArray[5] < 0) {
            statArray[5] = 0;
        }
        newStat.intelligenceMax = new Integer(statArray[5]);
        statArray[6] = (int) (Math.rint((new Integer(rE)).doubleValue() * .20d));
        if (statArray[6] < 0) {
            statArray[6] = 0;
        }
        newStat.luckMax = new Integer(statArray[6]);
        statArray[7] = 1;
        statArray[8] = 0;
        newStat.actSpeedMax = new Double(1.0d);
        newStat.setStatistics(statArray);

        int[] healthScores = new int[4];
        // The health maximum is twice the old object's enforced maximum; magic, stamina and food
        // are fixed at 100.
        healthScores[0] = 2 * oldStats.healthMax.intValue();
        healthScores[1] = 100;
        healthScores[2] = 100;
        healthScores[3] = 100;

        // setHealthMax has to come first, because setHealth clamps against the maxima and those
        // are null on a fresh object. Passing the same array makes every current value equal to
        // its maximum.
        newStat.setHealthMax(healthScores);

        newStat.setHealth(healthScores);

        creatObst.statMod = newStat;
    }

    public static void updateHealth(CharObstacle charObst) {
        // healthNow is pushed to the obstacle, copied into the serialized healthI, and sent to
        // every non-creature character in sight. Nothing is sent when the character has no current
        // block.
        int health = charObst.statMod.healthNow;
        // Unboxes the enforced maximum, which must be non-null.
        int healthMax = charObst.statMod.healthMax;

        /* Change the health of the actual obstacle in the system. */
        charObst.getObstacle().setHealthPoints(health);
        charObst.getObstacle().setHealthPointsMax(healthMax);

        charObst.statMod.healthI = new Integer(health);

        /* Send the new health to the users in sight. */
        AreaBlock curBlock = charObst.currentBlock;
        if (curBlock != null) {
            CharObstacle[] inSight =
                charObst.thContext.findCharsInSight(curBlock.getGroup(),
                    curBlock);
            for (int x = 0; x < inSight.length; x++) {
                /* If this character is not a creature, send info concerning 
                             this object's health. */
                if (!(inSight[x] instanceof CreatureObstacle)) {
                    inSight[x].thRemote.updateObstHealth(inSight[x].idStr,
                        charObst.getObstacle().getObstID(),
                        new Integer(health),
                        new Integer(healthMax));
                }
            }
        }
    }

    @Override
    public Object clone() {
        // setHealthMax must precede setHealth, which clamps against the maxima. setStatisticsBase
        // runs recalculateStats, so setStatistics follows to restore the source's current values.
        // Those values are clamped against the clone's maxima as they stand before
        // setStatisticsMax runs.
        StatisticsMod newSMod =
            new StatisticsMod(VectorClone.cloneV(weightedRaceVec),
                VectorClone.cloneV(weightTypeRaceVec),
                VectorClone.cloneV(weightedClassVec),
                VectorClone.cloneV(weightTypeClassVec),
                VectorClone.cloneV(weightedEquipVec),
                VectorClone.cloneV(weightTypeEquipVec));
        newSMod.setHealthMax(getHealthMax());
        newSMod.setHealth(getHealth());
        newSMod.setStatisticsBase(getStatisticsBase());
        newSMod.setStatistics(getStatistics());
        newSMod.setStatisticsMax(getStatisticsMax());

        newSMod.currWeaponPierceAttack = currWeaponPierceAttack;
        newSMod.currWeaponPierceDamage = currWeaponPierceDamage;
        newSMod.currWeaponSlashAttack = currWeaponSlashAttack;
        newSMod.currWeaponSlashDamage = currWeaponSlashDamage;
        newSMod.currWeaponBashAttack = currWeaponBashAttack;
        newSMod.currWeaponBashDamage = currWeaponBashDamage;

        newSMod.currArmorPierce = currArmorPierce;
        newSMod.currArmorSlash = currArmorSlash;
        newSMod.currArmorBash = currArmorBash;
        newSMod.currArmorDodge = currArmorDodge;

        // initializeTransients recalculates from the new vectors. Current abilities, health
        // maxima, weapon and armor sums and the exceptional lists therefore end up recomputed,
        // replacing the values assigned above.
        newSMod.initializeTransients();

        return newSMod;
    }

    /**
     * readObject restores the stat mod data and 
     * recalculates the transient values.
     *
     * @param   in - The InputStream.
     * @return  (None)
     */
    private void readObject(java.io.ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // defaultReadObject restores only non-transient fields. Transient fields come back as 0,
        // not as their declared initial values, so they are recomputed at once. This takes
        // TServeReceive.syncAll during deserialization and needs the bases and healthMaxBase to be
        // non-null.
        in.defaultReadObject();
        initializeTransients();
    }

    public void initializeTransients() {
        recalculate();
    }
}
