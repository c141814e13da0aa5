package bim.rpg.strategy.games.insectCollector;

import bim.rpg.strategy.CharObstacle;

import java.awt.Color;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The server side of the game insectcollector.
 */
public class InsectCollectorServer {

  /**
   * keeps a reference to the InsectCollectorPlayer objects using the charObst.userName as key.
   */
  volatile Hashtable hashPlayers = new Hashtable();

  /**
   * provide colors and prices for player's insects.
   */
  volatile Vector vecInsectTypes = new Vector();

  /**
   * sections for all players.
   */
  volatile int intHorizontalSpaces = -1;

  /**
   * sections for all players.
   */
  volatile int intVerticalSpaces = -1;

  /**
   * what is the distance the insects will move every loop.
   */
  volatile double dblInsectMoveScalar = 0;

  /**
   * how often will the insects move, in a loop.
   */
  volatile long lngInsectMoveInterval = 0;

  /**
   * the range in radians the insect direction may change in one pass.
   */
  volatile double dblInsectMoveDirectionChange = 0;

  /**
   * the least amount of time between insects spawing in one section.
   */
  volatile long lngInsectSpawnMinimumTime = 0;

  /**
   * the largest amount of time between insects spawing in one section.
   */
  volatile long lngInsectSpawnMaximumTime = 0;

  /**
   * avg.insect radius.
   */
  volatile double dblInsectRadius = 0;

  /**
   * the net size of the player.
   */
  volatile double dblNetRadius = 0;

  /**
   * after this number of insects the spawner will wait for a catch.
   */
  volatile int intMaximumInsects = -1;

  /**
   * horizontal space in double.
   */
  volatile double dblHorizontalSpace = 0;

  /**
   * vertical space in double.
   */
  volatile double dblVerticalSpace = 0;

  /**
   * constructor with a default configuration.
   */
  public InsectCollectorServer() {
    // configure insect types
    InsectType it = new InsectType(30, new Color(Color.red.getRGB()));
    // Each type gets its own Color built from the constant's RGB value.
    this.vecInsectTypes.addElement(it);
    it = new InsectType(20, new Color(Color.green.getRGB()));
    this.vecInsectTypes.addElement(it);
    it = new InsectType(10, new Color(Color.blue.getRGB()));
    this.vecInsectTypes.addElement(it);
    // map
    this.intHorizontalSpaces = 10;
    this.intVerticalSpaces = 10;
    // moving direction
    this.dblInsectMoveScalar = 0.01;
    this.lngInsectMoveInterval = 750;
    // 0.785 rad is about 45 degrees of total spread per move.
    this.dblInsectMoveDirectionChange = 0.785;
    // spawning
    this.lngInsectSpawnMinimumTime = 5000;
    // Each section waits 5000 to 20000 ms between spawns.
    this.lngInsectSpawnMaximumTime = 20000;
    // insects
    this.dblInsectRadius = 1.0d / 100;
    this.dblNetRadius = 0.1d;
    // This cap counts all insects of one player, not one section.
    this.intMaximumInsects = 200;
    // parameter for calculating sizes for sections
    this.dblHorizontalSpace = 1 / (double) this.intHorizontalSpaces;
    this.dblVerticalSpace = 1 / (double) this.intVerticalSpaces;
  }

  /**
   * Be aware, the colors and prices arrays has to be the same size.
   * 
   * @param pintPrice      array for prices
   * @param pclrInsect     array for colors
   * @param pintHorizontal number of horizontal spaces
   * @param pintVertical   number of vertical spaces
   * @param pdblInsectMoveScalar      distance the insect will move every time
   * @param plngInsectMoveInterval    how often the InsectThread will move the insects
   * @param pdblInsectMoveDirChange   the range in radians an insect direction may change every move
   * @param plngInsectSpawnMinTime    the minimum time, it could take to a new insect spawn
   * @param plngInsectSpawnMaxTime    the maximum time, it could take to a new insect spawn
   * @param pdblInsectRadius          avg. size of an insect
   * @param pdblNetRadius             size of the net
   * @param pintMaximumInsects        how many insects a player may have at most
   */
  public InsectCollectorServer(int[] pintPrice, Color[] pclrInsect, int pintHorizontal,
      int pintVertical, double pdblInsectMoveScalar, long plngInsectMoveInterval,
      double pdblInsectMoveDirChange, long plngInsectSpawnMinTime, long plngInsectSpawnMaxTime,
      double pdblInsectRadius, double pdblNetRadius, int pintMaximumInsects) {
    // configure insect types
    for (int i = 0; i < pintPrice.length; i++) {
      // The price array sets the count. A shorter colour array throws
      // ArrayIndexOutOfBoundsException, and extra colours are ignored.
      InsectType it = new InsectType(pintPrice[i], pclrInsect[i]);
      this.vecInsectTypes.addElement(it);
    }
    // map
    this.intHorizontalSpaces = pintHorizontal;
    this.intVerticalSpaces = pintVertical;
    // moving direction
    this.dblInsectMoveScalar = pdblInsectMoveScalar;
    this.lngInsectMoveInterval = plngInsectMoveInterval;
    this.dblInsectMoveDirectionChange = pdblInsectMoveDirChange;
    // spawning
    this.lngInsectSpawnMinimumTime = plngInsectSpawnMinTime;
    this.lngInsectSpawnMaximumTime = plngInsectSpawnMaxTime;
    // insects
    this.dblInsectRadius = pdblInsectRadius;
    this.dblNetRadius = pdblNetRadius;
    this.intMaximumInsects = pintMaximumInsects;
    // parameter for calculating sizes for sections
    this.dblHorizontalSpace = 1 / (double) this.intHorizontalSpaces;
    this.dblVerticalSpace = 1 / (double) this.intVerticalSpaces;
  }

  /**
   * keeps a reference to the InsectCollectorPlayer objects using the charObst.userName as key.
   * 
   * @return hashPlayers keeps a reference to the InsectCollectorPlayer objects using the
   *         charObst.userName as key.
   */
  public Hashtable getPlayers() {
    // This returns the live table itself, so changes through it act on the game directly.
    return this.hashPlayers;
  }

  /**
   * keeps a reference to the InsectCollectorPlayer objects using the charObst.userName as key.
   * 
   * @param phashPlayers keeps a reference to the InsectCollectorPlayer objects using the
   *        charObst.userName as key.
   */
  public void setPlayers(Hashtable phashPlayers) {
    this.hashPlayers = phashPlayers;
  }

  /**
   * adds the player to the game once and starts the insect spawning and moving threads.
   * 
   * @param pcharObst the player connection data
   */
  public void addPlayer(final CharObstacle pcharObst) {
    try {
      // The setup waits GAME_INIT_WAIT first. An interrupt or other failure of the sleep is
      // ignored and setup still goes on.
      Thread.sleep(bim.rpg.strategy.TServeReceive.GAME_INIT_WAIT);
    } catch (Exception ex) {
      // no action
    }
    // start the setup process
    synchronized (bim.rpg.strategy.TServeReceive.syncAll) {
      // The check and the put share one syncAll block, so two concurrent calls for the same
      // userName create only one player and one set of threads.
      if (this.hashPlayers.containsKey(pcharObst.userName)) {
        // the player is already in the game
        return;
      }
      // initPlayer runs while syncAll is still held. The new threads cannot move or spawn until
      // addPlayer releases the lock.
      InsectCollectorPlayer icp = new InsectCollectorPlayer(pcharObst);
      this.hashPlayers.put(pcharObst.userName, icp);
      // start the game
      icp.initPlayer();
    }
  }

  /**
   * removes the player from the game and stops the player's threads.
   * 
   * @param pcharObst the player connection data
   */
  public void removePlayer(final CharObstacle pcharObst) {
    synchronized (bim.rpg.strategy.TServeReceive.syncAll) {
      // An unknown userName removes nothing. For a known one, only the flag is cleared. The mover
      // and the section threads stop at their next loop check, not at once.
      Object o = this.hashPlayers.remove(pcharObst.userName);
      if (o != null) {
        InsectCollectorPlayer icp = (InsectCollectorPlayer) o;
        icp.keepAlive = false;
      }
    }
  }

  /**
   * provide colors and prices for player's insects.
   * 
   * @return vecInsectTypes provide colors and prices for player's insects.
   */
  public Vector getInsectTypes() {
    return this.vecInsectTypes;
  }

  /**
   * provide colors and prices for player's insects.
   * 
   * @param pvecInsectTypes provide colors and prices for player's insects.
   */
  public void setInsectTypes(Vector pvecInsectTypes) {
    this.vecInsectTypes = pvecInsectTypes;
  }

  /**
   * sections for all players.
   * 
   * @return intHorizontalSpaces sections for all players.
   */
  public int getHorizontalSpaces() {
    return this.intHorizontalSpaces;
  }

  /**
   * sections for all players.
   * 
   * @param pintHorizontalSpaces sections for all players.
   */
  public void setHorizontalSpaces(int pintHorizontalSpaces) {
    // dblHorizontalSpace is left as it was. Sections started afterwards use both values as they
    // stand.
    this.intHorizontalSpaces = pintHorizontalSpaces;
  }

  /**
   * sections for all players.
   * 
   * @return intVerticalSpaces sections for all players.
   */
  public int getVerticalSpaces() {
    return this.intVerticalSpaces;
  }

  /**
   * sections for all players.
   * 
   * @param pintVerticalSpaces sections for all players.
   */
  public void setVerticalSpaces(int pintVerticalSpaces) {
    // dblVerticalSpace is left as it was. Sections started afterwards use both values as they
    // stand.
    this.intVerticalSpaces = pintVerticalSpaces;
  }

  /**
   * what is the distance the insects will move every loop.
   * 
   * @return dblInsectMoveScalar what is the distance the insects will move every loop.
   */
  public double getInsectMoveScalar() {
    return this.dblInsectMoveScalar;
  }

  /**
   * what is the distance the insects will move every loop.
   * 
   * @param pdblInsectMoveScalar what is the distance the insects will move every loop.
   */
  public void setInsectMoveScalar(double pdblInsectMoveScalar) {
    this.dblInsectMoveScalar = pdblInsectMoveScalar;
  }

  /**
   * how often will the insects move, in a loop.
   * 
   * @return lngInsectMoveInterval how often will the insects move, in a loop.
   */
  public long getInsectMoveInterval() {
    return this.lngInsectMoveInterval;
  }

  /**
   * how often will the insects move, in a loop.
   * 
   * @param plngInsectMoveInterval how often will the insects move, in a loop.
   */
  public void setInsectMoveInterval(long plngInsectMoveInterval) {
    this.lngInsectMoveInterval = plngInsectMoveInterval;
  }

  /**
   * the range in radians the insect direction may change in one pass.
   * 
   * @return dblInsectMoveDirectionChange the range in radians the insect direction may change in
   *         one pass.
   */
  public double getInsectMoveDirectionChange() {
    return this.dblInsectMoveDirectionChange;
  }

  /**
   * the range in radians the insect direction may change in one pass.
   * 
   * @param pdblInsectMoveDirectionChange the range in radians the insect direction may change in
   *        one pass.
   */
  public void setInsectMoveDirectionChange(double pdblInsectMoveDirectionChange) {
    this.dblInsectMoveDirectionChange = pdblInsectMoveDirectionChange;
  }

  /**
   * the least amount of time between insects spawing in one section.
   * 
   * @return lngInsectSpawnMinimumTime the least amount of time between insects spawing in one
   *         section.
   */
  public long getInsectSpawnMinimumTime() {
    return this.lngInsectSpawnMinimumTime;
  }

  /**
   * the least amount of time between insects spawing in one section.
   * 
   * @param plngInsectSpawnMinimumTime the least amount of time between insects spawing in one
   *        section.
   */
  public void setInsectSpawnMinimumTime(long plngInsectSpawnMinimumTime) {
    this.lngInsectSpawnMinimumTime = plngInsectSpawnMinimumTime;
  }

  /**
   * the largest amount of time between insects spawing in one section.
   * 
   * @return lngInsectSpawnMaximumTime the largest amount of time between insects spawing in one
   *         section.
   */
  public long getInsectSpawnMaximumTime() {
    return this.lngInsectSpawnMaximumTime;
  }

  /**
   * the largest amount of time between insects spawing in one section.
   * 
   * @param plngInsectSpawnMaximumTime the largest amount of time between insects spawing in one
   *        section.
   */
  public void setInsectSpawnMaximumTime(long plngInsectSpawnMaximumTime) {
    this.lngInsectSpawnMaximumTime = plngInsectSpawnMaximumTime;
  }

  /**
   * avg.insect radius.
   * 
   * @return dblInsectRadius avg.insect radius.
   */
  public double getInsectRadius() {
    return this.dblInsectRadius;
  }

  /**
   * avg.insect radius.
   * 
   * @param pdblInsectRadius avg.insect radius.
   */
  public void setInsectRadius(double pdblInsectRadius) {
    this.dblInsectRadius = pdblInsectRadius;
  }

  /**
   * the net size of the player.
   * 
   * @return dblNetRadius the net size of the player.
   */
  public double getNetRadius() {
    return this.dblNetRadius;
  }

  /**
   * the net size of the player.
   * 
   * @param pdblNetRadius the net size of the player.
   */
  public void setNetRadius(double pdblNetRadius) {
    this.dblNetRadius = pdblNetRadius;
  }

  /**
   * after this number of insects the spawner will wait for a catch.
   * 
   * @return intMaximumInsects after this number of insects the spawner will wait for a catch.
   */
  public int getMaximumInsects() {
    return this.intMaximumInsects;
  }

  /**
   * after this number of insects the spawner will wait for a catch.
   * 
   * @param pintMaximumInsects after this number of insects the spawner will wait for a catch.
   */
  public void setMaximumInsects(int pintMaximumInsects) {
    this.intMaximumInsects = pintMaximumInsects;
  }

  /**
   * horizontal space in double.
   * 
   * @return dblHorizontalSpace horizontal space in double.
   */
  public double getHorizontalSpace() {
    return this.dblHorizontalSpace;
  }

  /**
   * horizontal space in double.
   * 
   * @param pdblHorizontalSpace horizontal space in double.
   */
  public void setHorizontalSpace(double pdblHorizontalSpace) {
    this.dblHorizontalSpace = pdblHorizontalSpace;
  }

  /**
   * vertical space in double.
   * 
   * @return dblVerticalSpace vertical space in double.
   */
  public double getVerticalSpace() {
    return this.dblVerticalSpace;
  }

  /**
   * vertical space in double.
   * 
   * @param pdblVerticalSpace vertical space in double.
   */
  public void setVerticalSpace(double pdblVerticalSpace) {
    this.dblVerticalSpace = pdblVerticalSpace;
  }

  /**
   * when a client user wants to try out his hunting skills...
   * 
   * @param pcharObst connection data
   * @param pdblNetX  xcoord on client panel in double
   * @param pdblNetY  ycoord on client panel in double
   */
  public void netTrap(CharObstacle pcharObst, double pdblNetX, double pdblNetY) {
    // A trap from a userName that is not in the table is ignored.
    synchronized (bim.rpg.strategy.TServeReceive.syncAll) {
      Object o = this.hashPlayers.get(pcharObst.userName);
      if (o != null) {
        InsectCollectorPlayer icp = (InsectCollectorPlayer) o;
        // execute catch
        icp.netTrap(pdblNetX, pdblNetY);
      }
    }
  }

  /**
   * the game state of one player; the thread moves the player's insects.
   */
  public class InsectCollectorPlayer extends Thread {

    /**
     * login information.
     */
    volatile CharObstacle charObst;

    /**
     * while this is true, the player's threads keep running.
     */
    volatile boolean keepAlive = true;

    /**
     * this contains the meta information about the current state of all insects.
     */
    volatile Vector vecInsects = new Vector();

    /**
     * index of insect objects.
     */
    volatile long lngInsectID = 0;

    /**
     * when the last time a user clicked the net.
     */
    volatile long lngLastNetTrapTime = 0;

    /**
     * extracts connection data to this object.
     * 
     * @param pcharObst login information
     */
    InsectCollectorPlayer(CharObstacle pcharObst) {
      this.charObst = pcharObst;
    }

    /**
     * initializes the client, starts one insect spawner per section and the insect moving thread.
     */
    public void initPlayer() {
      // initialize the client
      synchronized (bim.rpg.strategy.TServeReceive.syncAll) {
        // The client gets the insect and net radius before any insect is spawned.
        this.charObst.thRemote.insectCollectorInitPlayer(this.charObst.idStr,
            new Double(InsectCollectorServer.this.dblInsectRadius), 
            new Double(InsectCollectorServer.this.dblNetRadius));
      }
      // the current wealth
      this.charObst.thRemote.insectCollectorWealth(this.charObst.idStr, 
          this.charObst.charWealthI);
      // lets start the spawner
      for (int x = 0; x < InsectCollectorServer.this.intHorizontalSpaces; x++) {
        // One spawner thread starts per section, intHorizontalSpaces * intVerticalSpaces in all.
        // With the defaults that is 10 * 10 = 100 threads per player, plus the mover.
        for (int y = 0; y < InsectCollectorServer.this.intVerticalSpaces; y++) {
          // Section origins are index * section size. With 10 sections of 0.1, x runs 0.0, 0.1,
          // ..., 0.9, so the sections tile the range 0 to 1.
          InsectSection is = new InsectSection(this, x * InsectCollectorServer.this.dblHorizontalSpace,
              y * InsectCollectorServer.this.dblVerticalSpace,
              InsectCollectorServer.this.dblHorizontalSpace,
              InsectCollectorServer.this.dblVerticalSpace);
          // A section waits at least the minimum spawn time before its first insect, so the mover
          // started after the loop never misses an early one.
          is.start();
        }
      }
      // start the insect moving thread
      this.start();
    }

    /**
     * this contains the meta information about the current state of all insects.
     * 
     * @return vecInsects this contains the meta information about the current state of all insects.
     */
    public Vector getInsects() {
      return this.vecInsects;
    }

    /**
     * this contains the meta information about the current state of all insects.
     * 
     * @param pvecInsects this contains the meta information about the current state of all
     *        insects.
     */
    public void setInsects(Vector pvecInsects) {
      this.vecInsects = pvecInsects;
    }

    /**
     * handles the trap action if the user pressed on the net button.
     * 
     * @param pdblNetX the click x coord
     * @param pdblNetY the click y coord
     */
    public void netTrap(double pdblNetX, double pdblNetY) {
      // a cooldown for netTrapping a net
      if (this.lngLastNetTrapTime + 3000 > System.currentTimeMillis()) {
        // The cooldown is 3000 ms from the last trap that went through. A click inside that window
        // is dropped before the timestamp is touched, so repeated clicks do not extend the wait.
        // The timestamp starts at 0, so the first trap always passes.
        return;
      }
      // The timestamp is set before any insect is checked, so a trap that catches nothing still
      // starts the cooldown.
      this.lngLastNetTrapTime = System.currentTimeMillis();
      // the model for the net trap
      java.awt.geom.Ellipse2D.Double shNet = new java.awt.geom.Ellipse2D.Double(pdblNetX
          - InsectCollectorServer.this.dblNetRadius, pdblNetY
          - InsectCollectorServer.this.dblNetRadius, InsectCollectorServer.this.dblNetRadius * 2,
          InsectCollectorServer.this.dblNetRadius * 2);
      // Income is the sum of the prizes of every insect caught by this one trap. Wealth is updated
      // and the game is saved only when the sum is above zero.
      int income = 0;
      // check if any insect is in the cathing net
      for (int i = 0; i < this.vecInsects.size(); i++) {
        // Each insect counts as caught only when its whole box (x, y, width, height) lies inside
        // the net circle, not just when it overlaps it. For example, a net at (0.5, 0.5) with
        // radius 0.1 catches an insect at (0.55, 0.5) of size 0.02, because its farthest corner
        // (0.57, 0.52) is about 0.073 from the centre. After removeElementAt(i), the next insect
        // has moved into slot i, so i is stepped back to avoid skipping it.
        Insect in = (Insect) this.vecInsects.elementAt(i);
        // if caught
        if (shNet.contains(in.getX(), in.getY(), in.getWidth(), in.getHeight())) {
          // this means, that the player caught the insect
          income += in.getPrize();
          // let the client delete the objects
          this.charObst.thRemote.insectCollectorInsectCaught(this.charObst.idStr, 
              new Long(in.getInsectID()));
          // mark the insect as caught
          in.keepAlive = false;
          // and delete the insect
          this.vecInsects.removeElementAt(i);
          // go back one step
          i--;
        }
      }
      // in case the player caught at least one insect, the player gained money.
      if (income > 0) {
        // The outer netTrap already holds syncAll when it calls this method. Java monitors are
        // reentrant, so locking again here does not block that thread.
        synchronized (bim.rpg.strategy.TServeReceive.syncAll) {
          // Integer is immutable, so the new total has to be stored as a new object.
          this.charObst.charWealthI = new Integer(this.charObst.charWealthI.intValue()
              + income);
        }
        // inform client
        this.charObst.thRemote.setWealthNLevel(this.charObst.idStr, 
            bim.rpg.strategy.QuestMod.RANKTITLE[this.charObst.currentRank.intValue()], 
            String.valueOf(this.charObst.questPoints),
            String.valueOf(this.charObst.rankPoints), 
            String.valueOf(this.charObst.rankPointsTN), 
            String.valueOf(this.charObst.charWealthI), 
            String.valueOf(this.charObst.classMod.levelI),
            String.valueOf(this.charObst.classMod.experienceI), 
            String.valueOf(this.charObst.classMod.experienceTN));
        // This is sent after setWealthNLevel so the game view also gets the new total. Saving
        // comes last, only after both messages have gone out.
        this.charObst.thRemote.insectCollectorWealth(this.charObst.idStr, 
            this.charObst.charWealthI);
        // save the game
        this.charObst.save();
      }
    }

    /**
     * moves the insects in a random new direction every interval, turns them around at the
     * borders and sends the new positions to the client.
     */
    @Override
    public void run() {
      try {
        // The loop checks keepAlive only once per pass. After removePlayer clears it, one more
        // sleep and move may still run.
        while (this.keepAlive) {
          // how often will the insects move
          Thread.sleep(InsectCollectorServer.this.lngInsectMoveInterval);
          // Moves run under syncAll, so they never interleave with spawning, trapping or player
          // add and remove, which all take the same lock.
          synchronized (bim.rpg.strategy.TServeReceive.syncAll) {
            for (int i = 0; i < this.vecInsects.size(); i++) {
              // iterate through insects
              Insect in = (Insect) this.vecInsects.elementAt(i);
              // if this insect was caught
              if (!in.keepAlive) {
                // An insect flagged as caught but still in the vector is dropped here instead of
                // being moved. Stepping i back keeps the next element from being skipped.
                this.vecInsects.removeElementAt(i);
                i--;
                continue;
              }
              // the last location of this insect
              double dblXO = in.getX();
              double dblYO = in.getY();
              // the radians degree of this insect
              double dblRadians = in.getRadiansDirection();
              // read insect parameters
              dblRadians += -1 * InsectCollectorServer.this.dblInsectMoveDirectionChange / 2
                  + Math.random() * InsectCollectorServer.this.dblInsectMoveDirectionChange;
              // warp around
              dblRadians = dblRadians % (2 * Math.PI);
              // set direction
              in.setRadiansDirection(dblRadians);
              // proceed with new direction
              double dblDX = InsectCollectorServer.this.dblInsectMoveScalar * Math.cos(dblRadians);
              // By here the heading has turned by a random amount in [-c/2, c/2), where c is
              // dblInsectMoveDirectionChange. With the default 0.785 that is up to about 0.39 rad
              // either way. Java's % keeps the sign of the dividend, so a heading can stay
              // negative, in (-2π, 0]. cos and sin accept either sign.
              double dblDY = InsectCollectorServer.this.dblInsectMoveScalar * Math.sin(dblRadians);
              in.setX(in.getX() + dblDX);
              in.setY(in.getY() + dblDY);
              // If the step leaves the 0 to 1 range on x or y, the insect stays at its old spot
              // for this pass and turns by π. For example, 0.5 rad becomes about 3.64 rad. The
              // client is still sent a draw message for it.
              if (in.getX() < 0 || in.getX() > 1) {
                in.setX(dblXO);
                in.setY(dblYO);
                dblRadians = (dblRadians + Math.PI) % (Math.PI * 2);
                in.setRadiansDirection(dblRadians);
              } else if (in.getY() < 0 || in.getY() > 1) {
                in.setX(dblXO);
                in.setY(dblYO);
                dblRadians = (dblRadians + Math.PI) % (Math.PI * 2);
                in.setRadiansDirection(dblRadians);
              }
              // inform client
              this.charObst.thRemote.insectCollectorInsectDraw(this.charObst.idStr, 
                  new Long(in.getInsectID()), new Double(in.getX()),
                  new Double(in.getY()), new Double(dblRadians));
            }
          }
        }
      } catch (Exception ex) {
        this.keepAlive = false;
        ex.printStackTrace();
      }
    }
  }

  /**
   * will create one instance per section on the working field from each player.
   */
  class InsectSection extends Thread {

    /**
     * the player this section spawns insects for.
     */
    volatile InsectCollectorPlayer player;

    /**
     * the section location related to the complete panel measured in double percent.
     */
    volatile double dblSectionX = 0;

    /**
     * the section location related to the complete panel measured in double percent.
     */
    volatile double dblSectionY = 0;

    /**
     * the section size related to the complete panel measured in double percent.
     */
    volatile double dblSectionWidth = 0;

    /**
     * the section size related to the complete panel measured in double percent.
     */
    volatile double dblSectionHeight = 0;

    /**
     * takes over the player and initializes the executed section data.
     * 
     * @param pplayer              the associated player
     * @param pdblSectionLocationX the section location related to the complete panel measured in
     *        double percent.
     * @param pdblSectionLocationY the section location related to the complete panel measured in
     *        double percent.
     * @param pdblSectionWidth     the section size related to the complete panel measured in double
     *        percent.
     * @param pdblSectionHeight    the section size related to the complete panel measured in double
     *        percent.
     */
    InsectSection(InsectCollectorPlayer pplayer, double pdblSectionLocationX,
        double pdblSectionLocationY, double pdblSectionWidth, double pdblSectionHeight) {
      this.player = pplayer;
      this.dblSectionX = pdblSectionLocationX;
      this.dblSectionY = pdblSectionLocationY;
      this.dblSectionWidth = pdblSectionWidth;
      this.dblSectionHeight = pdblSectionHeight;
    }

    /**
     * the player this section spawns insects for.
     * 
     * @return player the player this section spawns insects for.
     */
    public InsectCollectorPlayer getPlayer() {
      return this.player;
    }

    /**
     * the player this section spawns insects for.
     * 
     * @param pplayer the player this section spawns insects for.
     */
    public void setPlayer(InsectCollectorPlayer pplayer) {
      this.player = pplayer;
    }

    /**
     * the section location related to the complete panel measured in double percent.
     * 
     * @return dblSectionX the section location related to the complete panel measured in
     *         double percent.
     */
    public double getSectionX() {
      return this.dblSectionX;
    }

    /**
     * the section location related to the complete panel measured in double percent.
     * 
     * @param pdblSectionX the section location related to the complete panel measured in double
     *        percent.
     */
    public void setSectionX(double pdblSectionX) {
      this.dblSectionX = pdblSectionX;
    }

    /**
     * the section location related to the complete panel measured in double percent.
     * 
     * @return dblSectionY the section location related to the complete panel measured in double
     *         percent.
     */
    public double getSectionY() {
      return this.dblSectionY;
    }

    /**
     * the section location related to the complete panel measured in double percent.
     * 
     * @param pdblSectionY the section location related to the complete panel measured in double
     *        percent.
     */
    public void setSectionY(double pdblSectionY) {
      this.dblSectionY = pdblSectionY;
    }

    /**
     * the section size related to the complete panel measured in double percent.
     * 
     * @return dblSectionWidth the section size related to the complete panel measured in double
     *         percent.
     */
    public double getSectionWidth() {
      return this.dblSectionWidth;
    }

    /**
     * the section size related to the complete panel measured in double percent.
     * 
     * @param pdblSectionWidth the section size related to the complete panel measured in double
     *        percent.
     */
    public void setSectionWidth(double pdblSectionWidth) {
      this.dblSectionWidth = pdblSectionWidth;
    }

    /**
     * the section size related to the complete panel measured in double percent.
     * 
     * @return dblSectionHeight the section size related to the complete panel measured in double
     *         percent.
     */
    public double getSectionHeight() {
      return this.dblSectionHeight;
    }

    /**
     * the section size related to the complete panel measured in double percent.
     * 
     * @param pdblSectionHeight the section size related to the complete panel measured in double
     *        percent.
     */
    public void setSectionHeight(double pdblSectionHeight) {
      this.dblSectionHeight = pdblSectionHeight;
    }

    /**
     * spawns a new insect in this section after a random time and adds it to the player's insect
     * Vector.
     */
    @Override
    public void run() {
      try {
        // Each pass waits min + rint(random * (max - min)) ms before trying to spawn. With the
        // defaults that is 5000 + 0 to 15000, so 5 to 20 s. The maximum must not be below the
        // minimum. Otherwise the wait can fall under the minimum, and a negative total makes
        // Thread.sleep throw, which ends this section. The player's keepAlive is checked only
        // before the wait, so one more insect can be added after removal.
        while (this.player.keepAlive) {
          // sleep until the next insect will spawn
          // calculate the time between minimum and maximum spawn time
          double dblDiff = InsectCollectorServer.this.lngInsectSpawnMaximumTime
              - InsectCollectorServer.this.lngInsectSpawnMinimumTime;
          // add it to the lowest duration time
          dblDiff = Math.rint(Math.random() * dblDiff);
          // wait as many millis
          Thread.sleep((long) dblDiff + InsectCollectorServer.this.lngInsectSpawnMinimumTime);
          // The insect count, the shared ID counter and the vector are read and changed under
          // syncAll. That keeps IDs unique across all sections of one player.
          synchronized (bim.rpg.strategy.TServeReceive.syncAll) {
            // check max-value
            if (this.player.vecInsects.size() >= InsectCollectorServer.this.intMaximumInsects) {
              // At the cap, this pass adds nothing and the loop goes back to waiting. No insect is
              // queued for later.
              continue;
            }
            // the position of this insect has to be random
            double dblRandomX = this.dblSectionWidth * Math.random() + this.dblSectionX;
            // The spawn point is uniform inside this section: x in [sectionX, sectionX + width),
            // and likewise for y.
            double dblRandomY = this.dblSectionHeight * Math.random() + this.dblSectionY;
            // width and height is static
            double dblInsectWidth = InsectCollectorServer.this.dblInsectRadius * 2.0d;
            double dblInsectHeight = InsectCollectorServer.this.dblInsectRadius * 2.0d;
            // generate a random insect type
            int intType = (int) Math.floor(InsectCollectorServer.this.vecInsectTypes.size()
                * Math.random());
            // The index falls in 0 to size - 1. An empty type vector makes elementAt throw, which
            // is printed and ends this section. The same ID value goes into the Insect and into
            // the initialize message, and only then is the counter advanced. The client matches
            // later draw and caught messages by that ID.
            InsectType it = (InsectType) InsectCollectorServer.this.vecInsectTypes
                .elementAt(intType);
            // the start radians difrection
            double dblRadiansDirection = 2 * Math.PI * Math.random();
            // the new insect
            Insect in = new Insect(this.player.lngInsectID, dblRandomX, dblRandomY, dblInsectWidth,
                dblInsectHeight, it.getPrize(), it.getInsectColor(), dblRadiansDirection);
            // draw insect
            this.player.charObst.thRemote.insectCollectorInsectInitialize(this.player.charObst.idStr,
                new Long(this.player.lngInsectID), new Double(dblRandomX), new Double(dblRandomY),
                new Integer(it.getInsectColor().getRGB()));
            // update
            this.player.lngInsectID++;
            // add the insect
            this.player.vecInsects.addElement(in);
          }
        }
      } catch (Exception ex) {
        // A SocketException ends the spawner silently. Any other exception is printed first.
        if (!(ex instanceof SocketException)) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * every insect will store, where to paint it on the working panel and who he was.
   */
  class Insect {

    /**
     * the id of this insect.
     */
    volatile long lngInsectID = 0;

    /**
     * upper left corner.
     */
    volatile double dblX = 0;

    /**
     * upper left corner.
     */
    volatile double dblY = 0;

    /**
     * automatical set, by declaration.
     */
    volatile double dblWidth = 0;

    /**
     * automatical set, by declaration.
     */
    volatile double dblHeight = 0;

    /**
     * insects prizes are predefined.
     */
    volatile int intPrize = -1;

    /**
     * the color of this insect.
     */
    volatile Color clrInsect = null;

    /**
     * the current radians degree of this insect.
     */
    volatile double dblRadiansDirection = 0;

    /**
     * false once the insect was caught.
     */
    volatile boolean keepAlive = true;

    /**
     * construct.
     * 
     * @param plngInsectID          the id of this insect.
     * @param pdblInsectX           upper left corner.
     * @param pdblInsectY           upper left corner.
     * @param pdblInsectWidth       automatically set, by declaration.
     * @param pdblInsectHeight      automatically set, by declaration.
     * @param pintInsectPrize       insects prizes are predefined.
     * @param pclrInsect            the color of this insect.
     * @param pdblRadiansDirection  the current radians degree of this insect.
     */
    Insect(long plngInsectID, double pdblInsectX, double pdblInsectY, double pdblInsectWidth,
        double pdblInsectHeight, int pintInsectPrize, Color pclrInsect, double pdblRadiansDirection) {
      this.lngInsectID = plngInsectID;
      this.dblX = pdblInsectX;
      this.dblY = pdblInsectY;
      this.dblWidth = pdblInsectWidth;
      this.dblHeight = pdblInsectHeight;
      this.intPrize = pintInsectPrize;
      this.clrInsect = pclrInsect;
      this.dblRadiansDirection = pdblRadiansDirection;
    }

    /**
     * the id of this insect.
     * 
     * @return lngInsectID the id of this insect.
     */
    public long getInsectID() {
      return this.lngInsectID;
    }

    /**
     * the id of this insect.
     * 
     * @param plngInsectID the id of this insect.
     */
    public void setInsectID(long plngInsectID) {
      this.lngInsectID = plngInsectID;
    }

    /**
     * upper left corner.
     * 
     * @return dblX upper left corner.
     */
    public double getX() {
      return this.dblX;
    }

    /**
     * upper left corner.
     * 
     * @param pdblX upper left corner.
     */
    public void setX(double pdblX) {
      this.dblX = pdblX;
    }

    /**
     * upper left corner.
     * 
     * @return dblY upper left corner.
     */
    public double getY() {
      return this.dblY;
    }

    /**
     * upper left corner.
     * 
     * @param pdblY upper left corner.
     */
    public void setY(double pdblY) {
      this.dblY = pdblY;
    }

    /**
     * automatical set, by declaration.
     * 
     * @return dblWidth automatical set, by declaration.
     */
    public double getWidth() {
      return this.dblWidth;
    }

    /**
     * automatical set, by declaration.
     * 
     * @param pdblWidth automatical set, by declaration.
     */
    public void setWidth(double pdblWidth) {
      this.dblWidth = pdblWidth;
    }

    /**
     * automatical set, by declaration.
     * 
     * @return dblHeight automatical set, by declaration.
     */
    public double getHeight() {
      return this.dblHeight;
    }

    /**
     * automatical set, by declaration.
     * 
     * @param pdblHeight automatical set, by declaration.
     */
    public void setHeight(double pdblHeight) {
      this.dblHeight = pdblHeight;
    }

    /**
     * insects prizes are predefined.
     * 
     * @return intPrize insects prizes are predefined.
     */
    public int getPrize() {
      return this.intPrize;
    }

    /**
     * insects prizes are predefined.
     * 
     * @param pintPrice insects prizes are predefined.
     */
    public void setPrize(int pintPrice) {
      this.intPrize = pintPrice;
    }

    /**
     * the color of this insect.
     * 
     * @return clrInsect the color of this insect.
     */
    public Color getInsectColor() {
      return this.clrInsect;
    }

    /**
     * the color of this insect.
     * 
     * @param pclrInsect the color of this insect.
     */
    public void setInsectColor(Color pclrInsect) {
      this.clrInsect = pclrInsect;
    }

    /**
     * the current radians degree of this insect.
     * 
     * @return dblRadiansDirection the current radians degree of this insect.
     */
    public double getRadiansDirection() {
      return this.dblRadiansDirection;
    }

    /**
     * the current radians degree of this insect.
     * 
     * @param pdblRadiansDirection the current radians degree of this insect.
     */
    public void setRadiansDirection(double pdblRadiansDirection) {
      this.dblRadiansDirection = pdblRadiansDirection;
    }
  }

  /**
   * collects all information about each insects parts.
   */
  class InsectType {

    /**
     * the price the player gets from this assets.
     */
    volatile int intPrize = -1;

    /**
     * the color.
     */
    volatile Color clrInsect = null;

    /**
     * 
     * @param pintPrize   the price the player gets from this assets.
     * @param pclrInsect  the color.
     */
    InsectType(int pintPrize, Color pclrInsect) {
      this.intPrize = pintPrize;
      this.clrInsect = pclrInsect;
    }

    /**
     * the price the player gets from this assets.
     * 
     * @return intPrize the price the player gets from this assets.
     */
    public int getPrize() {
      return this.intPrize;
    }

    /**
     * the price the player gets from this assets.
     * 
     * @param pintPrize the price the player gets from this assets.
     */
    public void setPrize(int pintPrize) {
      this.intPrize = pintPrize;
    }

    /**
     * the color.
     * 
     * @return clrInsect the color.
     */
    public Color getInsectColor() {
      return this.clrInsect;
    }

    /**
     * the color.
     * 
     * @param pclrInsect the color.
     */
    public void setInsectColor(Color pclrInsect) {
      this.clrInsect = pclrInsect;
    }
  }
}
