/*
 * Keeps the server-side state of the horse race game: a list of horses, each with a speed bound
 * and a prize multiplier, plus the maximum bet, the response time, and players keyed by user name.
 * addPlayer creates a HorseRacePlayer and sends it the game settings and wealth. horseRaceInit
 * range-checks a bet and passes it to that player, which charges the stake, ranks the horses by
 * random draws, sends the order to the client, waits the response time, and pays out if the chosen
 * horse came first. Changes to players and wealth happen inside the shared TServeReceive.syncAll
 * lock, and the response time also acts as a per-player cooldown between races.
 */
package bim.rpg.strategy.games.horseRace;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.util.Hashtable;
import java.util.Vector;

/** Server side of Horse Race Game.
 */
public class HorseRaceServer {
    /**
     * Maps userName to HorseRacePlayer, and is read and changed in the methods here only while
     * syncAll is held.
     */
    volatile Hashtable hashPlayers = new Hashtable();
    /**
     * The position of each horse in this list is the horse index used by bets and by the client's
     * rows.
     */
    volatile Vector vecHorse = new Vector();
    volatile int intMaxBet = -1;// in integer.
    volatile long lngResponseTime = 0;// in millisecond.

    /**
     * Sets up four horses with falling speed bounds and rising multipliers (1000/1.5, 750/2.0,
     * 500/3.0, 250/5.0), a max bet of 500, and a 10000 ms response time.
     */
    public HorseRaceServer() {
        // create horses.
        Horse h1 = new Horse(1000, 1.5);
        vecHorse.addElement(h1);
        Horse h2 = new Horse(750, 2.0);
        vecHorse.addElement(h2);
        Horse h3 = new Horse(500, 3.0);
        vecHorse.addElement(h3);
        Horse h4 = new Horse(250, 5.0);
        vecHorse.addElement(h4);
        // max bet.
        intMaxBet = 500;
        // response time.
        lngResponseTime = 10000;
    }

    public HorseRaceServer(
        double[] dblRxRandoms, double[] dblPrizeMultipliers,
        int intMaxBet, long lngResponseTime) {
        // create horses.
        for (int i = 0; i < dblRxRandoms.length; i++) {
            // The arrays are parallel, so dblPrizeMultipliers must be at least as long as
            // dblRxRandoms.
            Horse h = new Horse(dblRxRandoms[i], dblPrizeMultipliers[i]);
            vecHorse.addElement(h);
        }
        // max bet.
        this.intMaxBet = intMaxBet;
        // response time.
        this.lngResponseTime = lngResponseTime;
    }

    public Hashtable getPlayers() { return hashPlayers; }
    public void setPlayers(Hashtable hashPlayers) {
        this.hashPlayers = hashPlayers;
    }

    public void addPlayer(CharObstacle charObst) {
        try {
            // The wait happens before the lock is taken, so syncAll is not held during it.
            Thread.sleep(TServeReceive.GAME_INIT_WAIT);
        }
        catch(Exception ex) {}
        synchronized(TServeReceive.syncAll) {
            // A second add for the same user name keeps the existing player and sends nothing.
            if (hashPlayers.containsKey(charObst.userName)) {
                return;
            }
            else {
                HorseRacePlayer player = new HorseRacePlayer(charObst);
                hashPlayers.put(charObst.userName, player);
                // Initialisation runs inside the lock, right after the player is registered.
                player.initPlayer();
                return;
            }
        }
    }

    public void removePlayer(CharObstacle charObst) {
        synchronized(TServeReceive.syncAll) {
            Object obj = hashPlayers.remove(charObst.userName);
            if (obj != null) {
                HorseRacePlayer hrp = (HorseRacePlayer) obj;
                // Clears the player's keepAlive flag after removing it from the table.
                hrp.keepAlive = false;
            }
        }
    }

    public Vector getHorse() { return vecHorse; }
    public void setHorse(Vector vecHorse) { this.vecHorse = vecHorse; }
    public int getMaxBet() { return intMaxBet; }
    public void setMaxBet(int intMaxBet) { this.intMaxBet = intMaxBet; }
    public long getResponseTime() { return lngResponseTime; }
    public void setResponseTime(long lngResponseTime) {
        this.lngResponseTime = lngResponseTime;
    }

    public void horseRaceInit(
        CharObstacle charObst, int intBet, int intIndex) {
        // Bets from 0 to intMaxBet inclusive and indexes inside the horse list pass, and anything
        // else is dropped without a reply.
        if (intBet < 0) return;
        if (intBet > intMaxBet) return;
        if (intIndex < 0 || intIndex >= vecHorse.size()) return;
        synchronized(TServeReceive.syncAll) {
            Object obj = hashPlayers.get(charObst.userName);
            // A user who is not registered through addPlayer is ignored.
            if (obj == null) return;
            HorseRacePlayer player = (HorseRacePlayer) obj;
            player.horseRaceInit(intBet, intIndex);
        }
    }

    /** Horse race game player.
     *
     * Server uses one player object for each game player.
     */
    public class HorseRacePlayer {
        volatile CharObstacle charObst;
        volatile long lngClicksStartTime = 0;
        volatile boolean keepAlive = true;

        HorseRacePlayer(CharObstacle charObst) {
            this.charObst = charObst;
        }

        /**
         * Sends the multipliers in horse order, which the client uses as its row count, then the
         * max bet, the response time and the current wealth.
         */
        public void initPlayer() {
            double[] dblPrizeMultipliers = new double[vecHorse.size()];
            for (int i = 0; i < vecHorse.size(); i++) {
                Horse h = (Horse) vecHorse.elementAt(i);
                dblPrizeMultipliers[i] = h.getPrizeMultiplier();
            }
            charObst.thRemote.horseRaceInitPlayer(
                charObst.idStr,
                dblPrizeMultipliers, new Integer(intMaxBet),
                new Long(lngResponseTime));
            // update wealth.
            charObst.thRemote.horseRaceWealth(
                charObst.idStr, charObst.charWealthI);
        }

        public void horseRaceInit(int intBet, int intIndex) {
            // check that response time is not in effect.
            synchronized(TServeReceive.syncAll) {
                // This is the cooldown: a new race is refused until lngResponseTime has passed
                // since the last accepted one. lngClicksStartTime starts at 0, so the first
                // request passes.
                if ( System.currentTimeMillis()
                    <= (lngClicksStartTime + lngResponseTime) ) {
                    return;
                }
                // check wealth.
                if (charObst.charWealthI.intValue() < intBet) return;
                // charge wealth.
                charObst.charWealthI =
                    new Integer(
                    charObst.charWealthI.intValue() - intBet);
                // update client.
                charObst.thRemote.setWealthNLevel(
                    charObst.idStr,
                    QuestMod.RANKTITLE[charObst.currentRank.intValue()],
                    String.valueOf(charObst.questPoints),
                    String.valueOf(charObst.rankPoints),
                    String.valueOf(charObst.rankPointsTN),
                    String.valueOf(charObst.charWealthI),
                    String.valueOf(charObst.classMod.levelI),
                    String.valueOf(charObst.classMod.experienceI),
                    String.valueOf(charObst.classMod.experienceTN));
                // update wealth.
                charObst.thRemote.horseRaceWealth(
                    charObst.idStr, charObst.charWealthI);
                // save.
                charObst.save();
                // response time.
                lngClicksStartTime = System.currentTimeMillis();
            }
            // simulate horse race.
            Vector vecIndex = new Vector();
            // The race is simulated outside the lock, so the wait below does not block other
            // players.
            Vector vecRx = new Vector();
            for (int i = 0; i < vecHorse.size(); i++) {
                Horse h = (Horse) vecHorse.elementAt(i);
                // Each horse draws a value in [0, dblRandom), so a larger bound raises its chance
                // of a high draw.
                double dblRx = h.getRandom() * Math.random();
                int intInsertIndex = 0;
                for (intInsertIndex = 0;
                    intInsertIndex < vecIndex.size(); intInsertIndex++) {
                    Double curRx = (Double) vecRx.elementAt(intInsertIndex);
                    // Insertion keeps draws in descending order, and on a tie the new horse goes
                    // after the earlier one. For example, draws 600, 300, 450 and 100 give the
                    // order 0, 2, 1, 3, with horse 0 the winner.
                    if (curRx.doubleValue() < dblRx) break;
                }
                if (intInsertIndex == vecIndex.size()) {
                    vecIndex.addElement(new Integer(i));
                    vecRx.addElement(new Double(dblRx));
                }
                else {
                    vecIndex.insertElementAt(
                        new Integer(i), intInsertIndex);
                    vecRx.insertElementAt(
                        new Double(dblRx), intInsertIndex);
                }
            }
            int[] intIndexes = new int[vecIndex.size()];
            for (int i = 0; i < intIndexes.length; i++) {
                intIndexes[i] = ((Integer) vecIndex.elementAt(i)).intValue();
            }
            // let client simulate horse race.
            charObst.thRemote.horseRaceRaceOrder(charObst.idStr, intIndexes);
            // sleep.
            try {
                // Waits for the response time, which covers the client's animation, before
                // settling the result.
                Thread.sleep(lngResponseTime);
            }
            catch(Exception ex) {}
            // check.
            if (intIndex == intIndexes[0]) {// winner.
                // The prize is the bet times the multiplier, rounded up, so a bet of 3 at 1.5 pays
                // 5, a net gain of 2 over the stake already taken.
                int intPrize = (int)
                    Math.ceil(
                    (new Integer(intBet)).doubleValue() *
                    (
                    (Horse) vecHorse.elementAt(intIndex)).getPrizeMultiplier()
                    );
                synchronized(TServeReceive.syncAll) {
                    // credit wealth.
                    charObst.charWealthI =
                        new Integer(
                        charObst.charWealthI.intValue() + intPrize);
                    // update client.
                    charObst.thRemote.setWealthNLevel(
                        charObst.idStr,
                        QuestMod.RANKTITLE[charObst.currentRank.intValue()],
                        String.valueOf(charObst.questPoints),
                        String.valueOf(charObst.rankPoints),
                        String.valueOf(charObst.rankPointsTN),
                        String.valueOf(charObst.charWealthI),
                        String.valueOf(charObst.classMod.levelI),
                        String.valueOf(charObst.classMod.experienceI),
                        String.valueOf(charObst.classMod.experienceTN));
                    // update wealth.
                    charObst.thRemote.horseRaceWealth(
                        charObst.idStr, charObst.charWealthI);
                    // save.
                    charObst.save();
                }
            }
        }// horseRaceInit() ends.
    }

    /** Horse.
     */
    class Horse {
        /**
         * Upper bound of the race draw; since Math.random is below 1, draws never reach it.
         */
        volatile double dblRandom = 0.0;// in [0, dblRandom].
        volatile double dblPrizeMultiplier = 0.0;

        /** Create a horse.
         *
         * @param dblRandom Racing speed random.
         *
         * Racing speed is between [0, dblRandom].
         * @param dblPrizeMultiplier Prize multiplier.
         */
        Horse(double dblRandom, double dblPrizeMultiplier) {
            this.dblRandom = dblRandom;
            this.dblPrizeMultiplier = dblPrizeMultiplier;
        }

        public double getRandom() { return dblRandom; }
        public void setRandom(double dblRandom) {
            this.dblRandom = dblRandom;
        }
        public double getPrizeMultiplier() { return dblPrizeMultiplier; }
        public void setPrizeMultiplier(double dblPrizeMultiplier) {
            this.dblPrizeMultiplier = dblPrizeMultiplier;
        }
    }
}
