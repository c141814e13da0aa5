/*
 * Runs a slot machine shared by many players, with a table of players who get pot updates, one
 * running bet per user name, a common pot and a background loop that settles bets. doQuickBet
 * charges the stake through doBet3, which also picks the outcome and plans three reel threads.
 * doQuickBet then starts those threads, waits until all three report they stopped, and records the
 * bet with an end time taken from the slowest reel. The run loop wakes every SLEEP_AMOUNT
 * milliseconds, pays every bet whose end time has passed, including color and last-digit bonuses,
 * and drops it. Shared state is read and changed under the lock TServeReceive.syncAll.
 */
package bim.rpg.strategy.games.slotMachine;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

// Server to hold slot machines; spawn threads.
public class SlotMachineServer extends Thread
{



 /**
  * doBet3 draws each reel's loop count from these: the first reel gets rint(random * 7 + 4), so 4
  * to 11 loops, and each later reel adds LOOPS_INCR before rounding, e.g. 7.5 gives 8, 12 and 16.
  */
 static double LOOPS_INIT = 7;
 static double LOOPS_INCR = 4;


 static int JACKPOT_AWARD_INDEX = 7;


 /**
  * Pause in milliseconds between passes of the run loop, so a bet is paid up to about this long
  * after its end time.
  */
 static long SLEEP_AMOUNT = 1500;




 /**
  * Chance tried for each award index in turn, each with a fresh random number; doBet3 takes the
  * first index that hits, so index 0 wins 5% of bets and each later index 2.5% of what is left,
  * e.g. index 1 about 0.95 * 0.025 = 2.4%. Must be no longer than intAwards.
  */
 volatile double[] dblOdds = new double[] { 
                                           0.05, // 5%
                                           0.025, 
                                           0.025,
                                           0.025, 
                                           0.025,
                                           0.025,     
                                           0.025, 
                                           0.025, 
                                           0.025,
                                           0.025                                            
                                         };
 /**
  * Stake multiplier for the matching index in dblOdds; index a pays (a + 1) times the bet, e.g.
  * index 2 on a bet of 10 pays 30.
  */
 volatile int[] intAwards = new int[]   {
                                           1,
                                           2,
                                           3,
                                           4,
                                           5,
                                           6,
                                           7,
                                           8,
                                           9,
                                           10
                                        };


 /**
  * Players who get pot updates, keyed by user name with their CharObstacle as value; adding the
  * same name again replaces the earlier entry.
  */
 volatile Hashtable hashUsers = new Hashtable();


 /**
  * Holds at most one bet per user name; the run loop removes each bet after paying it.
  */
 volatile Hashtable hashBet = new Hashtable();
                              // KEY: userName
                              // VAL: SlotMachineBet obj


 // Award multiplier per color index
 volatile int[] colorsAwards = new int[]  {
                                           // 0 1 2 3 4 5 6 7
                                              5,10,5,10,5,5,10,5
                                          };


 /**
  * doBet3 adds each accepted stake here and then sends the new total to every player in hashUsers.
  */
 public volatile int intPot = 0;

 transient volatile Object syncPot = new Object();


 /**
  * With the default -1, doBet3 rejects every bet, even 0, so the two-argument constructor or
  * setMaxBet must set it before play.
  */
 public volatile int intMaxBet = -1; 

 transient volatile Object syncSliding = new Object();


 /**
  * Cleared to end the run loop at its next check.
  */
 volatile boolean keepAlive = true;



 public SlotMachineServer()
 {


 }


 /**
  * Sets the starting pot and the largest stake doBet3 accepts.
  */
 public SlotMachineServer(int inIntPot, int inIntMaxBet)
 {
    intPot = inIntPot;
    intMaxBet = inIntMaxBet;
 }







 /**
  * Records the color a player picked for one reel of their current bet; with no bet under that
  * user name the click is dropped, and a second click on the same reel is ignored by
  * setClickColor.
  */
 public void clickColor(CharObstacle charObst,
                        int indexColorClicked,
                        int colorClicked)
 {

    synchronized(TServeReceive.syncAll)
    {

       Object objClass = hashBet.get(charObst.userName);

       if (objClass != null
           )
       {
          SlotMachineBet slotBet =
             (SlotMachineBet)objClass;

          slotBet.setClickColor(indexColorClicked, colorClicked);

       }
 
    } // sync

 }






 // ACCESSORS
 public int getPot()
 {
    return(intPot);
 }

 public void setPot(int inInt)
 {
    intPot = inInt;
 }


 public int getMaxBet()
 {
    return(intMaxBet);
 }

 public void setMaxBet(int inInt)
 {
    intMaxBet = inInt;
 }



 // END OF ACCESSORS




 public void updatePotForUsers()
 {

    // Sends the current pot to every registered player; doBet3 calls this while already holding
    // syncAll, which works because Java monitors are reentrant.
    synchronized(TServeReceive.syncAll)
    {

       Hashtable hashTemp = hashUsers;

       Iterator itr = hashTemp.entrySet().iterator();

       while (itr.hasNext())
       {
          Map.Entry en = (Map.Entry)itr.next();

          CharObstacle charObst = (CharObstacle)en.getValue();
 
          charObst.thRemote.slotMachineUpdatePot(charObst.idStr,
                                                 new Integer(intPot) 
                                                );
       } // while

    } // sync

 } // ENDOF updatePotForUsers



 public void addUser(CharObstacle charObst)
 {

    synchronized(TServeReceive.syncAll)
    {

       hashUsers.put(charObst.userName,
                     charObst
                    );

    } // sync

 } // ENDOF addUser




 /**
  * Only stops pot updates for the player; a running bet in hashBet is still settled by the run
  * loop.
  */
 public void removeUser(CharObstacle charObst)
 {

    synchronized(TServeReceive.syncAll)
    {

       hashUsers.remove(charObst.userName);
 
    } // sync

 } // ENDOF removeUser




 /**
  * Replaces any earlier entry under the same user name.
  */
 public void addBet(SlotMachineBet inSlotBet)
 {

    synchronized(TServeReceive.syncAll)
    {

       hashBet.put(inSlotBet.getCharObst().userName,
                   inSlotBet
                  );


    } // sync

 } // ENDOF addBet


 // If this player has a bet in progress, you can bet on the final
 // outcome markers
 public void betOnLast(CharObstacle charObst)
 {

    synchronized(TServeReceive.syncAll)
    {

       SlotMachineBet slotBet = 
          (SlotMachineBet)hashBet.get(charObst.userName);

       // Accepted only while a bet exists, is not yet marked done and has no last-digit bet yet;
       // otherwise the call does nothing.
       if (slotBet != null &&
           slotBet.blnBetOnLast == false &&
           slotBet.blnBetDone == false
           )
       {
          // a lost bet on the last digit costs the stake once more
          if (slotBet.getBet() > charObst.charWealthI.intValue())
          {
             // Rejected when the player holds fewer coins than the stake, reporting the shortfall:
             // a bet of 10 with 4 coins reports a need of 6.
             charObst.thRemote.slotMachineBetRejected(charObst.idStr,
                                                      "You don't have enough coins to bet on the last digit. You need "
                                                      + (slotBet.getBet() - charObst.charWealthI.intValue()) + ".\n"
                                                     );
             return;
          }
          // No coins move here; the run loop charges the stake again at payout by subtracting it
          // from the tripled award.
          slotBet.blnBetOnLast = true;
       }
    } // sync

 } // ENDOF betOnLast




 /**
  * Places a bet and blocks the caller until all three reels stop, returning the array from doBet3
  * with the bet duration in slot 17; on any rejection it returns an empty array, so callers must
  * check its length.
  */
 public long[] doQuickBet(CharObstacle charObst,
                          int intBet // bet this amount
                         )
 {

    long[] lngArray = new long[]{};

    synchronized(TServeReceive.syncAll)
    {

       // Only one bet per user name at a time; a second one is refused until the run loop has
       // settled and removed the first.
       if (hashBet.containsKey(charObst.userName))
       {
          charObst.thRemote.slotMachineBetRejected(charObst.idStr,
                                                   "You already have a bet in progress."
                                                  );
          return(lngArray);
       }

    } // sync




    // Each reel gets its own canvas with index 0, 1 or 2 and the player's canvas height, which
    // doSlide uses as the restart position after a digit passes.
    SliderCanvas sCanv =
       new SliderCanvas(0, // slider index
                        charObst.intSlotMachineCanvasHeight
                       );


    SliderCanvas sCanv2 =
       new SliderCanvas(1, // slider index
                        charObst.intSlotMachineCanvasHeight
                       );


    SliderCanvas sCanv3 =
       new SliderCanvas(2, // slider index
                        charObst.intSlotMachineCanvasHeight
                       );



    SliderThread sThread =
       new SliderThread();

    sThread.setCanvas(sCanv); 
    // Testing mode is required: SliderThread.run only moves the reel when blnTesting is set,
    // otherwise the thread ends at once.
    sThread.setTesting(true);



    SliderThread sThread2 =
       new SliderThread();

    sThread2.setCanvas(sCanv2); 
    sThread2.setTesting(true);


    SliderThread sThread3 =
       new SliderThread();

    sThread3.setCanvas(sCanv3); 
    sThread3.setTesting(true);


    try
    {
       // doBet3 validates and charges the stake; if it throws, the threads are never started and
       // its message goes to the player.
       lngArray = doBet3(charObst,
                         intBet, // bet this amount
                         sCanv,             
                         sCanv2,             
                         sCanv3,             
                         sThread,    
                         sThread2,   
                         sThread3
                        );

    } catch (Exception e)
    {
       charObst.thRemote.slotMachineBetRejected(charObst.idStr,
                                                e.getMessage()
                                               );
       return(lngArray);
    }




    // Taken after doBet3 returns, so the end time counts from when the reels were set going.
    long lngBetTime = System.currentTimeMillis();



    // Started only after doBet3 has set their stop digits, loop counts and blnSliding, so each
    // thread begins with its full plan.
    sThread.start();
    sThread2.start();
    sThread3.start();







    boolean blnDone = true;

    // Polls every 200 ms under syncAll until no canvas reports blnSliding; the caller's thread
    // stays in this loop for the whole spin.
    do
    {

       try
       {
          Thread.sleep(200);
       }catch(Exception e2){}


       synchronized(TServeReceive.syncAll)
       {


          if (sCanv.blnSliding ==
              true ||
              sCanv2.blnSliding ==
              true ||
              sCanv3.blnSliding ==
              true
             )
          {
             blnDone = false;

          }
          else
          {
             blnDone = true;
 
             // get highest time
             long lngT1 = sThread.lngTimeElapsed;
             long lngT2 = sThread2.lngTimeElapsed;
             long lngT3 = sThread3.lngTimeElapsed;


             long lngTsel = lngT1;
           
             if (lngT2 > lngTsel)
             {
                lngTsel = lngT2;
             }

             if (lngT3 > lngTsel)
             {
                lngTsel = lngT3;
             }

             // The slowest reel's counter, which began at the shared 0 or 1000 offset, becomes the
             // bet duration in milliseconds, e.g. counters of 1240, 1310 and 1295 give 1310.
             lngArray[17] = lngTsel;


             // stop threads

             sThread.keepAlive = false;
             // Needed because a stopped SliderThread keeps looping with 1 ms sleeps until
             // keepAlive goes false.
             sThread2.keepAlive = false;
             sThread3.keepAlive = false;

          } 

       } // sync

    } // do
    while (blnDone == false);


    // Recorded only after the reels stop, with the end time set to the start time plus the slowest
    // reel's counter; the run loop settles the bet once that time passes.
    addBet(new SlotMachineBet(charObst,
                              (int)lngArray[3], // award
                              (int)lngArray[4], // awardInd
                              intBet, // bet this amount
                              lngBetTime,
                              lngBetTime + lngArray[17], // end bet
                              sCanv,             
                              sCanv2,             
                              sCanv3,             
                              sThread,    
                              sThread2,   
                              sThread3
                             ));



    return(lngArray);

 } // ENDOF doQuickBet








 /**
  * Validates the stake, takes it from the player and adds it to the pot, then decides the outcome
  * and writes each reel's plan into both its thread and the returned array.
  */
 public long[] doBet3(CharObstacle charObst,
                      int intBet, // bet this amount
                      SliderCanvas sCanv,             
                      SliderCanvas sCanv2,             
                      SliderCanvas sCanv3,             
                      SliderThread sThread,    
                      SliderThread sThread2,   
                      SliderThread sThread3)
  throws Exception
 {
    // Slots: 0 to 2 random digits 0 to 7; 3 award; 4 award index or -1; 5, 8, 11 stop digit; 6, 9,
    // 12 starting loop; 7, 10, 13 stop loop per reel; 14 to 16 each reel's 0 or 1000 offset; 17
    // left for doQuickBet to fill with the duration.
    long[] lngMainArray = new long[18];


    // All three checks run before any coins move, so each rejection leaves wealth and pot
    // unchanged.
    if (intBet < 0)
    {
        throw new Exception("Your bet cannot be negative.\n");
    }


    if (intBet >
        intMaxBet
       )
    {
        throw new Exception("Your bet exceeds the maximum bet of: "
                            + intMaxBet + ".\n");
    }


    synchronized(TServeReceive.syncAll)
    {

       int intWealth = charObst.charWealthI.intValue();


       // Betting all coins is allowed; a bet of 50 with 30 coins reports a need of 20.
       if (intBet >
           intWealth
          )
       {

          throw new Exception("You don't have enough coins to bet " + 
                              intBet + ". You need " + (intBet - intWealth) 
                              + ".\n");
       }


       // floor(8 * random) gives 0 to 7.
       lngMainArray[0] = (long)Math.floor((double)8 * Math.random()); // digit current for canv 1

       lngMainArray[1] = (long)Math.floor((double)8 * Math.random()); // digit current for canv 2

       lngMainArray[2] = (long)Math.floor((double)8 * Math.random()); // digit current for canv 3



       // The stake leaves the player's wealth now, before the outcome is picked, and the new
       // totals are sent to the player through thRemote.
       charObst.charWealthI = new Integer(intWealth - intBet);

       charObst.thRemote.setWealthNLevel(charObst.idStr,
                                         QuestMod.RANKTITLE[charObst.currentRank.intValue()],
                                         String.valueOf(charObst.questPoints),
                                         String.valueOf(charObst.rankPoints),
                                         String.valueOf(charObst.rankPointsTN),
                                         String.valueOf(charObst.charWealthI),
                                         String.valueOf(charObst.classMod.levelI),
                                         String.valueOf(charObst.classMod.experienceI),
                                         String.valueOf(charObst.classMod.experienceTN)
                                        );

    } // sync

 



    int a = 0;

    double dblRand;

    synchronized(TServeReceive.syncAll) 
    {

       // Every stake, won or lost, goes into the pot, and all registered players are told the new
       // total.
       intPot = intPot + intBet;

       updatePotForUsers();

    } // sync


    // A fresh random number per index; the first index whose odds exceed it wins, and later
    // indices are never tried.
    for (a = 0; a < dblOdds.length; a++)
    {
       dblRand = Math.random();

       // Guessed it!
       if (dblOdds[a] >
           dblRand 
          )
       {
 
          // Award is the stake times the index's multiplier, e.g. a bet of 10 at index 2 gives 30.
          lngMainArray[3] = intAwards[a] * intBet;


          lngMainArray[4] = a;


          // On a win all three reels stop on the winning index as their digit.
          sThread.intDigitStop = a;

          lngMainArray[5] = sThread.intDigitStop;


          double dblLeftOver = Math.random() * LOOPS_INIT + LOOPS_INCR;

          int intTemp = (int)Math.rint(dblLeftOver);

          // Loop count starts at 0, so each SliderThread begins in its first loop, where every
          // step adds 10 to its time counter.
          sThread.intLoopsCurrent = 0;

          lngMainArray[6] = sThread.intLoopsCurrent;


          sThread.intLoopsStop = intTemp;

          lngMainArray[7] = sThread.intLoopsStop;




          sThread2.intDigitStop = a ;

          lngMainArray[8] = sThread2.intDigitStop;


          // Reel 2 gets exactly 4 more loops than reel 1, and reel 3 exactly 8 more, since adding
          // an even whole number does not change how rint rounds: 7.5, 11.5 and 15.5 give 8, 12
          // and 16.
          dblLeftOver = dblLeftOver + LOOPS_INCR;

          intTemp = (int)Math.rint(dblLeftOver);

          sThread2.intLoopsCurrent = 0;

          lngMainArray[9] = sThread2.intLoopsCurrent;


          sThread2.intLoopsStop = intTemp;

          lngMainArray[10] = sThread2.intLoopsStop;






          sThread3.intDigitStop = a ;

          lngMainArray[11] = sThread3.intDigitStop;


          dblLeftOver = dblLeftOver + LOOPS_INCR;

          intTemp = (int)Math.rint(dblLeftOver);

          sThread3.intLoopsCurrent = 0;

          lngMainArray[12] = sThread3.intLoopsCurrent;


          sThread3.intLoopsStop = intTemp;

          lngMainArray[13] = sThread3.intLoopsStop;





          break;
       }
    } // for

    // Not in odds tree
    if (a ==
        dblOdds.length
       )
    {

       // Reached only when no index hit, since the break leaves a below dblOdds.length; the award
       // is 0 and the index -1.
       lngMainArray[3] = 0;
       lngMainArray[4] = -1;


       // Losing reels each stop on an independent digit 0 to 9, so they may still happen to match,
       // with no award.
       sThread.intDigitStop = (int)Math.floor((double)10 * Math.random()); 

       lngMainArray[5] = sThread.intDigitStop;


       double dblLeftOver = Math.random() * LOOPS_INIT + LOOPS_INCR;

       int intTemp = (int)Math.rint(dblLeftOver);

       sThread.intLoopsCurrent = 0;

       lngMainArray[6] = sThread.intLoopsCurrent;


       sThread.intLoopsStop = intTemp;

       lngMainArray[7] = sThread.intLoopsStop;




       sThread2.intDigitStop = (int)Math.floor((double)10 * Math.random());

       lngMainArray[8] = sThread2.intDigitStop;


       dblLeftOver = dblLeftOver + LOOPS_INCR;

       intTemp = (int)Math.rint(dblLeftOver);

       sThread2.intLoopsCurrent = 0;

       lngMainArray[9] = sThread2.intLoopsCurrent;


       sThread2.intLoopsStop = intTemp;

       lngMainArray[10] = sThread2.intLoopsStop;



       sThread3.intDigitStop = (int)Math.floor((double)10 * Math.random());

       lngMainArray[11] = sThread3.intDigitStop;


       dblLeftOver = dblLeftOver + LOOPS_INCR;

       intTemp = (int)Math.rint(dblLeftOver);

       sThread3.intLoopsCurrent = 0;

       lngMainArray[12] = sThread3.intLoopsCurrent;


       sThread3.intLoopsStop = intTemp;

       lngMainArray[13] = sThread3.intLoopsStop;

    }




    // Randomize the time that elapses before I start a new canvas
    long lngFin = Long.MIN_VALUE;

    // rint(random) yields 0 or 1, with exactly 0.5 rounding to 0, so each reel draws 0 or 1000;
    // lngFin starts at Long.MIN_VALUE, so the first draw always replaces it and it ends as the
    // largest.
    for (int h = 0; h < 3; h++)
    {
       long lngTemp = (long)Math.rint(Math.random());

       lngTemp = lngTemp * 1000; // 0 or 1 second

       lngMainArray[14 + h] = lngTemp;

       if (lngTemp > lngFin)
       {
          lngFin = lngTemp;
       }
    }




    // All three counters start from the same largest offset, not from their own draw in slots 14
    // to 16.
    sThread.lngTimeElapsed = lngFin;
    sThread2.lngTimeElapsed = lngFin;
    sThread3.lngTimeElapsed = lngFin;


    // go

    synchronized(TServeReceive.syncAll)
    {
       // Set under the lock before the threads start; doQuickBet then waits for each thread to
       // clear blnSliding.
       sCanv.blnSliding = true;
       sCanv.blnGoingToSlide = true;
       sCanv2.blnSliding = true;
       sCanv2.blnGoingToSlide = true;
       sCanv3.blnSliding = true;
       sCanv3.blnGoingToSlide = true;
    }

    return(lngMainArray);

 } // ENDOF doBet3 





 /**
  * Every SLEEP_AMOUNT ms, settles each bet whose stop time has passed and collects its key for
  * removal after the scan.
  */
 public void run()
 {

    while (keepAlive)
    {

       try
       {
          Thread.sleep(SLEEP_AMOUNT);
       }catch(Exception e){}



       // Keys are gathered and removed after the iteration, since removing from hashBet while
       // iterating its entry set would make the iterator throw ConcurrentModificationException.
       Vector vec = new Vector();

       synchronized(TServeReceive.syncAll)
       {

          Hashtable hashTemp = hashBet;

          Iterator itr = hashTemp.entrySet().iterator();

          while (itr.hasNext())
          {
             Map.Entry en = (Map.Entry)itr.next();

             Object objKey = en.getKey();

             SlotMachineBet slotBet = (SlotMachineBet)en.getValue();

             // Start time plus the slowest reel's counter, set in doQuickBet.
             long lngTime = slotBet.getBetTimeStop();

             if (System.currentTimeMillis() >
                 lngTime
                )
             {
                // update flag
                slotBet.blnBetDone = true;


                int intAward = slotBet.getAward();


                int colorWorth = -1;


                // The color bonus applies only when all three reels have a click with the same
                // color index; e.g. a bet of 10 at index 1 awards 20, and all three clicks on
                // color 1 make it 200.
                if (slotBet.didClickColor(0))
                {
                   int colorIndex = slotBet.getClickColor(0);

                   if (slotBet.didClickColor(1) &&
                       slotBet.getClickColor(1) == colorIndex &&
                       slotBet.didClickColor(2) &&
                       slotBet.getClickColor(2) == colorIndex
                      )
                   {
                      // the color itself is worth something additional!
                      intAward = intAward * colorsAwards[colorIndex];
                   }


                }



                // you've bet on the winnings as well ?!?
                if (slotBet.blnBetOnLast)
                {
                   // 100 coins is worth 300, minus 100 bet = 200 displayed
                   intAward = (intAward * 3) - slotBet.getBet();
                }


                CharObstacle charObst = slotBet.getCharObst();


                // A zero total leaves wealth alone; a lost last-digit bet gives 0 * 3 - 10 = -10
                // on a bet of 10 and takes coins, while 200 with a last-digit bet becomes 200 * 3
                // - 10 = 590.
                if (intAward == 0)
                {
                }
                else
                {

                   // The stake itself was already taken in doBet3, so only winnings or the
                   // last-digit loss move here.
                   charObst.charWealthI = new Integer(charObst.charWealthI.intValue() +
                                                      intAward
                                                     );

                   charObst.thRemote.setWealthNLevel(charObst.idStr,
                                                     QuestMod.RANKTITLE[charObst.currentRank.intValue()],
                                                     String.valueOf(charObst.questPoints),
                                                     String.valueOf(charObst.rankPoints),
                                                     String.valueOf(charObst.rankPointsTN),
                                                     String.valueOf(charObst.charWealthI),
                                                     String.valueOf(charObst.classMod.levelI),
                                                     String.valueOf(charObst.classMod.experienceI),
                                                     String.valueOf(charObst.classMod.experienceTN)
                                                    );
                
                }
                // Let them know what the gold value is before they have
                // to press "done"
                charObst.thRemote.slotMachineBetDoneCoins(charObst.idStr,
                                                          charObst.charWealthI
                                                         );

                // Sent for every settled bet, won or lost.
                charObst.thRemote.slotMachineBetDone(charObst.idStr);


                vec.addElement(objKey);
             }
          }

       }

       for (int i = 0; i < vec.size(); i++)
       {
          Object obj2 = vec.elementAt(i);

          // Removing the key ends the bet, so the player may place a new one through doQuickBet.
          hashBet.remove(obj2);
       }

    } // while

 } // ENDOF RUN










 /**
  * Scroll state of one reel, moved by its SliderThread through doSlide: an absolute position that
  * drops by intAbsolutePositionIncrement per step and a digit 0 to 9 that advances each time the
  * position wraps.
  */
 class SliderCanvas
 {
    volatile int intSliderIndex = -1;

    // heights can vary
    volatile boolean blnNumberHeightInitd = false;
    volatile int intNumberHeight = -1;

    volatile int intNumberLeading = -1;

    /**
     * Stays in step with the thread's intDigitCurrent, since both start at 0 and advance on the
     * same wrap.
     */
    volatile int intDigitPosition = 0; 

    volatile int intAbsolutePosition = 0;
    volatile int intAbsolutePositionIncrement = 20;


    volatile int intNumberOfIncrementsPerScreen = -1;


    volatile int intCurrentColor = 0;
    volatile boolean doColorChange = true;

    /**
     * True from doBet3 until the thread stops the reel on its stop digit; doQuickBet polls it.
     */
    volatile boolean blnSliding = false;

    volatile boolean blnGoingToSlide = false;


    volatile int intCanvasHeight = -1;

    SliderCanvas()
    {

    }

    SliderCanvas(int inIntSliderIndex, 
                 int inIntCanvasHeight)
    {
       intSliderIndex = inIntSliderIndex;
       intCanvasHeight = inIntCanvasHeight;
    }



    /**
     * Moves one step and reports whether a digit passed: once the position falls below
     * -intNumberHeight it restarts at the canvas height and the digit advances, wrapping 9 to 0.
     * With height 100 and intNumberHeight 30 the positions run 100, 80, ..., -20, and -40 wraps.
     */
    public boolean doSlide()
    {

       intAbsolutePosition = intAbsolutePosition -
          intAbsolutePositionIncrement;

       if (intAbsolutePosition <
           -intNumberHeight
          )
       {

          intAbsolutePosition = intCanvasHeight;
          intDigitPosition++;

          if (intDigitPosition > 9)
          {
             intDigitPosition = 0;
          }

          return(true);
       }
       
       return(false);

    } // ENDOF doSlide


 } // ENDOF SliderCanvas



 /**
  * Drives one reel and adds up a time counter: each step adds 10 in the slow stretches at the
  * start and near the stop and 1 elsewhere. The thread clears blnSliding once the reel rests on
  * its stop digit in its final loop.
  */
 class SliderThread extends Thread
 {

    volatile SliderCanvas sliderCanv;
    volatile boolean keepAlive = true;
    volatile int intDigitCurrent = 0;
    /**
     * Set by doBet3 before start; intLoopsCurrent counts how many times the reel has arrived on
     * intDigitStop.
     */
    volatile int intDigitStop = -1;
    volatile int intLoopsCurrent = -1;
    volatile int intLoopsStop = -1;
    volatile boolean blnTesting = false;
    /**
     * Starts at doBet3's 0 or 1000 offset and becomes the bet duration in doQuickBet.
     */
    volatile long lngTimeElapsed = 0;

    SliderThread()
    {
       
    }

    public void setCanvas(SliderCanvas inCanv)
    {
       sliderCanv = inCanv;
    }

    public void setTesting(boolean inBool)
    {
       blnTesting = inBool;
    }

    public void run()
    {

       try
       {

          // Without testing mode the thread ends at once and the reel never moves.
          if (blnTesting)
          {

             while (keepAlive)
             {
                // No sleep while sliding, so the reel runs as fast as the thread is scheduled; the
                // counter, not the wall clock, sets the bet duration.
                if (sliderCanv.blnSliding)
                {

                   // Figure out how far we want to take it.
                   // Initial loop, hang out
                   if (intLoopsCurrent ==
                       0
                      )
                   {
                      // First loop, before the stop digit is first reached: every step counts 10.
                      lngTimeElapsed = lngTimeElapsed + 10;
                   }
                   else if (intLoopsCurrent ==
                            1
                           )
                   {

                      // In loop 1 the stop digit and the two after it count 10, wrapping past 9;
                      // e.g. stop 9 gives 9, 0 and 1, and stop 8 gives 8, 9 and 0.
                      if (intDigitCurrent >
                          intDigitStop
                         )   
                      {
                         if (intDigitCurrent <
                             intDigitStop + 3
                            )
                         {
                            lngTimeElapsed = lngTimeElapsed + 10;
                         }
                         else
                         {
                            lngTimeElapsed = lngTimeElapsed + 1;
                         } 

                      } // > intDigitStop
                      else
                      if (intDigitStop ==
                          intDigitCurrent
                         )
                      {
                         lngTimeElapsed = lngTimeElapsed + 10;
                      }
                      else
                      if (intDigitStop ==
                          9
                         )
                      {
                         if (intDigitCurrent <
                             2
                            )
                         {
                            lngTimeElapsed = lngTimeElapsed + 10;
                         }
                         else
                         {
                            lngTimeElapsed = lngTimeElapsed + 1;
                         } 
                      } // == 9
                      else
                      if (intDigitStop ==
                          8  
                         )
                      {
                         if (intDigitCurrent <
                             1
                            )
                         {
                            lngTimeElapsed = lngTimeElapsed + 10;
                         }
                         else
                         {
                            lngTimeElapsed = lngTimeElapsed + 1;
                         } 
                      } // == 8
                      else
                      {
                         lngTimeElapsed = lngTimeElapsed + 1;
                      }

                   } // == 1
                   else
                   if (intLoopsCurrent ==
                       intLoopsStop
                      )
                   {

                      // Final loop, from the last arrival on the stop digit until the reel
                      // settles: every step counts 10.
                      lngTimeElapsed = lngTimeElapsed + 10;

                   } // == intLoopsStop
                   else
                   if (intLoopsCurrent ==
                       (intLoopsStop - 1)
                      )
                   {
                      // In the loop before last, the stop digit and the five digits before it
                      // count 10, wrapping past 9; e.g. stop 2 gives 7, 8, 9, 0, 1 and 2.
                      if (intDigitStop >
                          intDigitCurrent
                         )   
                      {
                         if (intDigitStop <
                             intDigitCurrent + 6
                            )
                         {
                            lngTimeElapsed = lngTimeElapsed + 10;
                         }
                         else
                         {
                            lngTimeElapsed = lngTimeElapsed + 1;
                         } 

                      } // < intDigitStop
                      else
                      if (intDigitStop ==
                          intDigitCurrent  
                         )
                      {
                         lngTimeElapsed = lngTimeElapsed + 10;
                      }
                      else
                      if (intDigitCurrent ==
                          9
                         )
                      {
                         if (intDigitStop <
                             5
                            )
                         {
                            lngTimeElapsed = lngTimeElapsed + 10;
                         }
                         else
                         {
                            lngTimeElapsed = lngTimeElapsed + 1;
                         } 
                      } // == 9
                      else
                      if (intDigitCurrent ==
                          8 
                         )
                      {
                         if (intDigitStop <
                             4
                            )
                         {
                            lngTimeElapsed = lngTimeElapsed + 10;
                         }
                         else
                         {
                            lngTimeElapsed = lngTimeElapsed + 1;
                         } 
                      } // == 8
                      else
                      if (intDigitCurrent ==
                          7
                         )
                      {
                         if (intDigitStop <
                             3
                            )
                         {
                            lngTimeElapsed = lngTimeElapsed + 10;
                         }
                         else
                         {
                            lngTimeElapsed = lngTimeElapsed + 1;
                         } 
                      } // == 7
                      else
                      if (intDigitCurrent ==
                          6
                         )
                      {
                         if (intDigitStop <
                             2
                            )
                         {
                            lngTimeElapsed = lngTimeElapsed + 10;
                         }
                         else
                         {
                            lngTimeElapsed = lngTimeElapsed + 1;
                         } 
                      } // == 6
                      else
                      if (intDigitCurrent ==
                          5
                         )
                      {
                         if (intDigitStop <
                             1
                            )
                         {
                            lngTimeElapsed = lngTimeElapsed + 10;
                         }
                         else
                         {
                            lngTimeElapsed = lngTimeElapsed + 1;
                         } 
                      } // == 5
                      else
                      {
                         lngTimeElapsed = lngTimeElapsed + 1;
                      }


                   } // == stopLoops - 1
                   else
                   {
                      // Middle loops count 1 per step.
                      lngTimeElapsed = lngTimeElapsed + 1;
                   }




                   // A passed digit advances the thread's own digit, and arriving on the stop
                   // digit starts the next loop.
                   if (sliderCanv.doSlide()
                       ==
                       true   
                      )
                   {
                      intDigitCurrent++;

                      if (intDigitCurrent ==
                          10
                         )   
                      {
                         intDigitCurrent = 0;
                      }


                      if (intDigitCurrent ==
                          intDigitStop
                         )
                      {
                         intLoopsCurrent++;
                      }
                   }


                   // Stops only in the final loop, with the stop digit shown and the position
                   // within one increment of zero, (-20, 20] with the default step; the position
                   // is then snapped to exactly 0.
                   if (intDigitCurrent     ==
                       intDigitStop &&
                       intLoopsCurrent     ==
                       intLoopsStop &&
                       sliderCanv.intAbsolutePosition >
                       -sliderCanv.intAbsolutePositionIncrement &&
                       sliderCanv.intAbsolutePosition <=
                       sliderCanv.intAbsolutePositionIncrement
                      )
                   {


                      sliderCanv.intAbsolutePosition = 0;


                      synchronized(TServeReceive.syncAll)
                      {
                         // Cleared under syncAll, the lock doQuickBet holds while it reads the
                         // flags.
                         sliderCanv.blnSliding = false;
                         sliderCanv.blnGoingToSlide = false;
                      }


                   } // KLUDGE TO CENTER PLACE


                   // idle

         } // if sliding
          else
         {
            // After stopping, the thread idles here in 1 ms sleeps until doQuickBet sets keepAlive
            // to false.
            Thread.sleep(1);
         } 

       } // while

      }

      }catch (Exception e)
      {
         // An interrupted sleep or any other exception ends the thread here with a stack trace.
         e.printStackTrace();
      }
    }

 }


}
