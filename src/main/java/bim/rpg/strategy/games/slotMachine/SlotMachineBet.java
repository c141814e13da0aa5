/*
 * Holds one player's slot machine bet from the moment its reels start until it is paid out. It
 * keeps the stake, the award and its index worked out in advance, the start and end times, and the
 * three reel canvases and threads. SlotMachineServer creates it once the reels have stopped and
 * files it under the player's user name. Its run loop then reads the end time, the color picks and
 * the last-digit flag to settle the payout. Fields are volatile because other threads read and
 * write them while the server loop runs.
 */
package bim.rpg.strategy.games.slotMachine;

import bim.rpg.strategy.CharObstacle;

public class SlotMachineBet
{

 volatile CharObstacle charObst;

 /**
  * Stays -1 until set; the server passes the award already multiplied by the stake, e.g. award
  * index 2 on a bet of 10 gives 30, and 0 with index -1 for a loss.
  */
 volatile int intAward = -1;

 volatile int intAwardInd = -1;

 volatile int intBet = -1;

 /**
  * Both times are in milliseconds; the bet counts as finished once the current time passes
  * lngBetTimeStop.
  */
 volatile long lngBetTime = 0;

 volatile long lngBetTimeStop = 0;

 volatile boolean blnBetDone = false;

 /**
  * Set once the player also bets on the last digit; at payout the award is tripled and the stake
  * subtracted again.
  */
 volatile boolean blnBetOnLast = false;

 volatile SlotMachineServer.SliderCanvas sCanv;
 volatile SlotMachineServer.SliderCanvas sCanv2;
 volatile SlotMachineServer.SliderCanvas sCanv3;

 volatile SlotMachineServer.SliderThread sThread;
 volatile SlotMachineServer.SliderThread sThread2;
 volatile SlotMachineServer.SliderThread sThread3;


 /**
  * One slot per reel; a color is kept only from the first click on that reel, which
  * blnClickedColor records.
  */
 volatile int[] intCurrentColor = new int[3];
 volatile boolean[] blnClickedColor = new boolean[3];





 public SlotMachineBet()
 {

 }


 public SlotMachineBet(CharObstacle inCharObst, 
                       int inIntAward,
                       int inIntAwardInd, 
                       int inIntBet,
                       long inLngBetTime,
                       long inLngBetTimeStop,
                       SlotMachineServer.SliderCanvas inSCanv, 
                       SlotMachineServer.SliderCanvas inSCanv2, 
                       SlotMachineServer.SliderCanvas inSCanv3,
                       SlotMachineServer.SliderThread inSThread, 
                       SlotMachineServer.SliderThread inSThread2, 
                       SlotMachineServer.SliderThread inSThread3
                      )
 {
    charObst = inCharObst;
    intAward = inIntAward;
    intAwardInd = inIntAwardInd;
    intBet = inIntBet;
    lngBetTime = inLngBetTime;
    lngBetTimeStop = inLngBetTimeStop;
    sCanv = inSCanv;
    sCanv2 = inSCanv2;
    sCanv3 = inSCanv3;

    sThread = inSThread;
    sThread2 = inSThread2;
    sThread3 = inSThread3;

    blnClickedColor[0] = false;
    blnClickedColor[1] = false;
    blnClickedColor[2] = false;
 }







 public CharObstacle getCharObst()
 {
    return(charObst);
 }

 public void setCharObst(CharObstacle inCharObst)
 {
    charObst = inCharObst;
 }

 public int getAward()
 {
    return(intAward);
 }

 public void setAward(int inInt)
 {
    intAward = inInt;
 }

 public int getAwardInd()
 {
    return(intAwardInd);
 }

 public void setAwardInd(int inInt)
 {
    intAwardInd = inInt;
 }

 public int getBet()
 {
    return(intBet);
 }

 public void setBet(int inInt)
 {
    intBet = inInt;
 }

 public long getBetTime()
 {
    return(lngBetTime);
 }

 public void setBetTime(long inLng)
 {
    lngBetTime = inLng;
 }

 public long getBetTimeStop()
 {
    return(lngBetTimeStop);
 }

 public void setBetTimeStop(long inLng)
 {
    lngBetTimeStop = inLng;
 }

 public boolean getBetOnLast()
 {
    return(blnBetOnLast);
 }

 public void setBetOnLast(boolean inBool)
 {
    blnBetOnLast = inBool;
 }


 public int getClickColor(int index)
 {
    return(intCurrentColor[index]);
 }

 /**
  * Any later click on the same reel is ignored, so the first pick sticks; an index outside 0 to 2
  * throws ArrayIndexOutOfBoundsException.
  */
 public void setClickColor(int index,
                           int color)
 {
    if (blnClickedColor[index] == true)
    {
       return;
    }

    blnClickedColor[index] = true;

    intCurrentColor[index] = color;
 }


 public boolean didClickColor(int index)
 {
    return(blnClickedColor[index]);
 }




}
