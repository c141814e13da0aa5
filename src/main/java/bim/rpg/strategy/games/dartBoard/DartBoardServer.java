/*
 * Runs the server side of the dart board game: each joined player gets a DartBoardPlayer thread
 * that sweeps a slider back and forth and pushes its position to that player's client. A throw
 * takes two target calls, the first fixing a vertical line and the second a horizontal one. The
 * landing point is then checked against the rings, and the matching prize is added to the
 * character's wealth and saved. The player table and each player's mode and slider state are
 * shared between request calls and the thread, guarded by TServeReceive.syncAll. After
 * lngFinishLength milliseconds the thread starts the next throw on its own.
 */
package bim.rpg.strategy.games.dartBoard;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.util.Hashtable;

public class DartBoardServer {
  /**
   * Maps a character's userName to its DartBoardPlayer.
   */
  volatile Hashtable hashPlayers = new Hashtable();
  volatile int[] intTargets = new int[0];
  volatile int[] intColors = new int[0];
  volatile int[] intPrizes = new int[0];
  volatile long lngTargetSleepInterval = 0L;
  volatile long lngFinishLength = 0L;

  /**
   * Default board: rings of radius 200, 80 and 20 (outermost first) in blue, green and red, worth
   * 50, 100 and 200, with a slider step every 100 ms and a 5 second pause after each throw.
   */
  public DartBoardServer() {
    intTargets = new int[3];
    intTargets[0] = 200;
    intTargets[1] = 80;
    intTargets[2] = 20;

    intColors = new int[3];
    intColors[0] = Color.blue.getRGB();
    intColors[1] = Color.green.getRGB();
    intColors[2] = Color.red.getRGB();

    intPrizes = new int[3];
    intPrizes[0] = 50;
    intPrizes[1] = 100;
    intPrizes[2] = 200;

    lngTargetSleepInterval = 100L;
    lngFinishLength = 5000L;
  }

  /**
   * The three arrays are read together by index, so they must have the same length, with radii in
   * decreasing order; the arrays are stored as given.
   */
  public DartBoardServer(int[] intTargetsa, int[] intColorsa,
                         int[] intPrizesa, long lngTargetSleepIntervala,
                         long lngFinishLengtha) {
    intTargets = intTargetsa;
    intColors = intColorsa;
    intPrizes = intPrizesa;
    lngTargetSleepInterval = lngTargetSleepIntervala;
    lngFinishLength = lngFinishLengtha;
  }

  public Hashtable getPlayers() {
    return hashPlayers;
  }

  public void setPlayers(Hashtable hashPlayersa) {
    hashPlayers = hashPlayersa;
  }

  public void addPlayer(CharObstacle charObsta) {
    try {
      // Waits before joining, outside the lock so other calls are not held up; an exception just
      // ends the wait early.
      Thread.sleep(TServeReceive.GAME_INIT_WAIT);
    } catch (Exception e) {}

    synchronized (TServeReceive.syncAll) {
      // already exists
      if (hashPlayers.containsKey(charObsta.userName)) {
        return;
      }
      // The slider spans the outer ring's diameter, 400 with the default board.
      DartBoardPlayer hpp = new DartBoardPlayer(charObsta, intTargets[0] * 2);
      hashPlayers.put(charObsta.userName, hpp);
      hpp.initPlayer();
    }
  }

  public void removePlayer(CharObstacle charObsta) {
    synchronized (TServeReceive.syncAll) {
      Object hh = hashPlayers.remove(charObsta.userName);
      if (hh != null) {
        ( (DartBoardPlayer) hh).keepAlive = false;
      }
    }
  }

  public int[] getTargets() {
    return intTargets;
  }

  public void setTargets(int[] intTargetsa) {
    intTargets = intTargetsa;
  }

  public int[] getColors() {
    return intColors;
  }

  public void setColors(int[] intColorsa) {
    intColors = intColorsa;
  }

  public int[] getPrizes() {
    return intPrizes;
  }

  public void setPrizes(int[] intPrizesa) {
    intPrizes = intPrizesa;
  }

  public long getTargetSleepInterval() {
    return lngTargetSleepInterval;
  }

  public void setTargetSleepInterval(long lngTargetSleepIntervala) {
    lngTargetSleepInterval = lngTargetSleepIntervala;
  }

  public long getFinishLength() {
    return lngFinishLength;
  }

  public void setFinishLength(long lngFinishLengtha) {
    lngFinishLength = lngFinishLengtha;
  }

  public void target(CharObstacle charObsta) {
    synchronized (TServeReceive.syncAll) {
      Object hh = hashPlayers.get(charObsta.userName);
      if (hh != null) {
        ( (DartBoardPlayer) hh).target();
      }
    }
  }

  public class DartBoardPlayer extends Thread {
    volatile CharObstacle charObst;
    /**
     * Distance the slider can travel, equal to the outer ring's diameter.
     */
    volatile int intSliderLength = -1;
    volatile int intLineMode = DartBoardFrame.LINE_MODE_NONE;
    /**
     * Time the last throw finished, which run compares against lngFinishLength to start the next
     * one.
     */
    volatile long lngDartFinishTime = 0L;
    volatile boolean blnSliderForward = true;
    volatile int intSliderPosition = 0;
    volatile int intSliderIncrement = 0;
    volatile boolean keepAlive = true;
    volatile int intVertical = -1;
    volatile int intHorizontal = -1;

    DartBoardPlayer(CharObstacle charObsta, int SliderLength) {
      charObst = charObsta;
      intSliderLength = SliderLength;
    }

    public void initPlayer() {
      synchronized (TServeReceive.syncAll) {
        // Sends the board, resets the slider and opens the first throw with the vertical line at
        // 0, all under the lock so nothing can act on the player in between; start comes last so
        // the thread sees the initialized state.
        charObst.thRemote.dartBoardInitPlayer(charObst.idStr, intTargets,
                                  intColors);
        initSliderIncrement();
        intLineMode = DartBoardFrame.LINE_MODE_VERTICAL;
        charObst.thRemote.dartBoardSetLineModeVertical(charObst.idStr,
            new Integer(0));
      }
      charObst.thRemote.dartBoardWealth(charObst.idStr, charObst.charWealthI);
      start();
    }

    public void initSliderIncrement() {
      intSliderPosition = 0;
      // Math.random is in [0, 1), so the step is a whole number from 5 to 15 pixels per tick, 5
      // only if random returns exactly 0; each new line gets a fresh speed.
      intSliderIncrement = (int) Math.ceil( (Math.random() * 10.0) + 5.0);
    }

    public void target() {
      synchronized (TServeReceive.syncAll) {
        // The position is sent while the client is still in vertical mode, so it is stored as the
        // vertical line; only then does the client switch to a horizontal line starting at 0.
        // Calls in LINE_MODE_ALL do nothing.
        if (intLineMode == DartBoardFrame.LINE_MODE_VERTICAL) {
          intVertical = intSliderPosition;
          intLineMode = DartBoardFrame.LINE_MODE_VERTICAL_HORIZONTAL;
          charObst.thRemote.dartBoardSetPosition(charObst.idStr,
              new Integer(intSliderPosition));
          initSliderIncrement();
          charObst.thRemote.dartBoardSetLineModeHorizontal(charObst.idStr,
              new Integer(0));
        }
        else if (intLineMode == DartBoardFrame.LINE_MODE_VERTICAL_HORIZONTAL) {
          intHorizontal = intSliderPosition;
          intLineMode = DartBoardFrame.LINE_MODE_ALL;
          charObst.thRemote.dartBoardSetPosition(charObst.idStr,
              new Integer(intSliderPosition));
          // get prize
          double doubleVertical = intTargets[0];
          double doubleHorizontal = intTargets[0];
          for (int i = intTargets.length - 1; i >= 0; i--) {
            Ellipse2D circle2 = new Ellipse2D.Double(doubleVertical -
                intTargets[i],
                doubleHorizontal - intTargets[i],
                intTargets[i] * 2, intTargets[i] * 2);
            if (circle2.contains(intVertical, intHorizontal, 1, 1)) {
              int intField = intPrizes[i];
              // The new wealth is pushed to the client's level display and to the game's label
              // before the character is saved.
              charObst.charWealthI = new Integer(charObst.charWealthI.intValue()
                  + intField);
              charObst.thRemote.setWealthNLevel(charObst.idStr,
                                    QuestMod.RANKTITLE[charObst.currentRank.
                                    intValue()],
                                    String.valueOf(charObst.questPoints),
                                    String.valueOf(charObst.rankPoints),
                                    String.valueOf(charObst.rankPointsTN),
                                    String.valueOf(charObst.charWealthI),
                                    String.valueOf(charObst.classMod.levelI),
                                    String.valueOf(charObst.classMod.experienceI),
                                    String.valueOf(charObst.classMod.
                  experienceTN));
              charObst.thRemote.dartBoardWealth(charObst.idStr,
                                                charObst.charWealthI);
              charObst.save();
              break;
            }
          }
          // initialize to finished
          lngDartFinishTime = System.currentTimeMillis();
          // set display to finished
          charObst.thRemote.dartBoardSetLineModeAll(charObst.idStr);
        }
      }
    }

    public void run() {
      try {
        while (keepAlive) {
          // Read without the lock; once the pause is over the thread resets the slider and reopens
          // vertical mode, otherwise it checks again after a second, so the next throw can start
          // up to about a second late.
          if (intLineMode == DartBoardFrame.LINE_MODE_ALL) {
            if (lngDartFinishTime + lngFinishLength < System.currentTimeMillis()) {
              // move to next game
              initSliderIncrement();
              intLineMode = DartBoardFrame.LINE_MODE_VERTICAL;
              charObst.thRemote.dartBoardSetLineModeVertical(charObst.idStr,
                  new Integer(0));
            }
            else {
              Thread.sleep(1000);
            }
          }
          else {
            synchronized (TServeReceive.syncAll) {
              // set position
              if (blnSliderForward) {
                intSliderPosition = intSliderPosition + intSliderIncrement;
              }
              else {
                intSliderPosition = intSliderPosition - intSliderIncrement;
              }
              // At the far end the position is clamped and the slider turns back; e.g. length 400,
              // step 7 and position 399 give 406, clamped to 400. Below 0 the slider turns forward
              // and initSliderIncrement puts it back at 0 with a new step.
              if (intSliderPosition > intSliderLength) {
                intSliderPosition = intSliderLength;
                blnSliderForward = false;
              }
              else if (intSliderPosition < 0) {
                blnSliderForward = true;
                initSliderIncrement();
              }
              charObst.thRemote.dartBoardSetPosition(charObst.idStr,
                  new Integer(intSliderPosition));
            }
            // wait
            Thread.sleep(lngTargetSleepInterval);
          }
        }
      }
      catch (Exception e) {
        // Any exception, including an interrupt during a sleep, ends this player's thread after
        // its trace is printed.
        e.printStackTrace();
      }
    }
  }
}
