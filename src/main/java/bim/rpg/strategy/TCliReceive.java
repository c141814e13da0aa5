/*
 * Receives the server's callbacks for one game client and applies them to the local interface:
 * console panels, inventory lists, dialogs, the map canvas held in refCC and the mini-game frames
 * reached through charFrame. Almost all public methods first compare their ID argument with myID,
 * a random 25-letter string made in the constructor, and return quietly on a mismatch, so only
 * calls addressed to this receiver take effect. Temporary effect images are drawn onto the canvas
 * graphics and recorded per tile in refCC.imageMaskHash, keyed by AreaBlockKey and guarded by the
 * shared lock TServeReceive.syncAll. MaskTrackerThread instances listed in vecMaskTrackerThread
 * later take them out again and repaint land, then obstacles, then the remaining overlays. refCC
 * is never assigned here, so it must already point at the canvas before any canvas callback
 * arrives.
 */
package bim.rpg.strategy;

import bim.rpg.install.SingleImageInitializer;
import bim.rpg.install.SizerFrame;
import bim.rpg.strategy.games.basketball.BasketballFrame;
import bim.rpg.strategy.games.buriedTreasure.BuriedTreasureFrame;
import bim.rpg.strategy.games.dartBoard.DartBoardFrame;
import bim.rpg.strategy.games.fisher.FisherFrame;
import bim.rpg.strategy.games.horseRace.HorseRaceFrame;
import bim.rpg.strategy.games.insectCollector.InsectCollectorFrame;
import bim.rpg.strategy.games.memoryRectangles.MemoryRectanglesFrame;
import bim.rpg.strategy.games.moneyTree.MoneyTreeFrame;
import bim.rpg.strategy.games.phraseCombination.PhraseCombinationFrame;
import bim.rpg.strategy.games.phraseOfFortune.PhraseOfFortuneFrame;
import bim.rpg.strategy.games.phraseScrambler.PhraseScramblerFrame;
import bim.rpg.strategy.games.pictureScrambler.PictureScramblerFrame;
import bim.rpg.strategy.games.scratchTicket.ScratchTicketFrame;
import bim.rpg.strategy.image.StratImage;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TCliReceive
{
   /**
    * Frame whose console panels, dialogs, image caches, music thread and game frames the callbacks
    * read and update; set once by the second constructor and null after the no-argument one.
    */
   volatile StratFrame charFrame;
   /**
    * Map canvas that every drawing callback dereferences; nothing in this class assigns it, so a
    * drawing callback that arrives before it is set fails.
    */
   volatile CharCanvas2 refCC;
   /**
    * Identity this receiver answers to; it stays empty after the no-argument constructor, so only
    * calls carrying an empty ID pass the guards then.
    */
   volatile String myID = "";
   /**
    * idStrength sets the length of the random ID and is read only by the constructor, so changing
    * it later has no effect on myID.
    */
   volatile int idStrength=25; volatile TargetDisplayDialog disDialog;
   transient volatile Object syncDialog = new Object();
   /**
    * Pending MaskTrackerThread instances; each removes itself once its delay ends, and
    * clearMaskImages cancels and empties the whole list, both under TServeReceive.syncAll.
    */
   volatile Vector vecMaskTrackerThread = new Vector();
//------------------------------------------------------------
   public TCliReceive(){};
//------------------------------------------------------------
   public TCliReceive(StratFrame frame){
      charFrame = frame;

      double dbl=0;
      int i=-1;

      StringBuffer sbuff = new StringBuffer();

      // Builds myID from idStrength random capitals: Math.random() lies in [0,1), so
      // floor(random*26) is 0 to 25 and 65 plus that is 'A' (0) up to 'Z' (25); with idStrength 25
      // the result is always exactly 25 letters.
      for(int q=0;q<idStrength;q++){
          int value = (int)Math.floor(Math.random()*26);

          i = 65 + value;

          sbuff.append((char)i); //Capitals...
      }//bend
      myID = sbuff.toString();
   }
//===========================================
   public void initChar(String ID, Obstacle obst){
      // The ID guard used at the top of the callbacks: any call whose ID differs from myID returns
      // before touching state.
      if(!ID.equals(myID)) return;

      // The obstacle becomes the player's own character and is also registered in obstacleHash
      // under its ID, so lookups by ID and charObst refer to the same object; the redraw runs only
      // after both are set.
      this.refCC.charObst = obst;

      refCC.obstacleHash.put(obst.getObstID(), refCC.charObst);

      try{
        // Exceptions from the canvas are printed and swallowed so a failed redraw never propagates
        // back to the caller.
        refCC.redraw();
      }catch(Exception e){e.printStackTrace();}
   }

   public void initAdmin(String ID){
      if(!ID.equals(myID)) return;
      // Switches the console into its admin mode; no try block here, so a failure propagates to
      // the caller.
      charFrame.thConsole.initializeAdmin();
   }

   public void initMaster(String ID){
      if(!ID.equals(myID)) return;
      charFrame.thConsole.initializeMaster();
   }

   public void getObstVec(String ID, Obstacle[] array){
      if(!ID.equals(myID)) return;

      try{
         // Hands the obstacle array to the canvas as-is; any exception is printed and dropped.
         refCC.getObstacles(array);
      }catch(Exception e){e.printStackTrace();}
   }

   public void getWholeLand(String ID, URL[] arrayBase, int[][] arrayThLand, Integer x, Integer y, Integer d){
      if(!ID.equals(myID)) return;

   }

   public void redraw(String ID){
      if(!ID.equals(myID)) return;

      try{
         refCC.redraw();
      }catch(Exception e){e.printStackTrace();}
   }

   public void drawObst(String ID, String obstID){
      if(!ID.equals(myID)) return;

      try{
         refCC.drawObst(obstID);
      }catch(Exception e){e.printStackTrace();}
   }

   public void updateObst(String ID, String obstID, Integer x, Integer y, Integer d){
      if(!ID.equals(myID)) return;

      try{
         refCC.updateObst(obstID, x,y,d);
      }catch(Exception e){e.printStackTrace();}
   }

   public void removeObst(String ID, String obstID){
      if(!ID.equals(myID)) return;

      try{
         refCC.removeObst(obstID);
      }catch(Exception e){e.printStackTrace();}
   }

   public void removeAllObst(String ID){
      if(!ID.equals(myID)) return;

      try{
         refCC.removeAllObst(); //clear the obstacle hashtable
      }catch(Exception e){e.printStackTrace();}
   }

   public void setFace(String ID, String faceName){
      if(!ID.equals(myID)) return;

      // start() runs the face ImageLoader on its own thread, so this callback returns before the
      // image is loaded, unlike the direct run() calls in the redraw code.
      charFrame.new ImageLoader("face", faceName).start();
   }

   public void setEnvironment(String ID, Integer northCompass, Integer eastCompass, Integer upCompass,
                              String weatherName, String spellAffectName, String timeName, String dayName){

      if(!ID.equals(myID)) return;

      // The three compass integers go to the X, Y and D fields in that order; a null Integer makes
      // toString throw here, since there is no try block.
      CharConsole.EnvironmentPanel environPanel = charFrame.thConsole.environPan;
      environPanel.currentX.setText(northCompass.toString());
      environPanel.currentY.setText(eastCompass.toString());
      environPanel.currentD.setText(upCompass.toString());
      environPanel.weatherTA.setText(weatherName);
      environPanel.specialTA.setText(spellAffectName);
      environPanel.currentTime.setText(timeName);
      environPanel.currentDayOfYear.setText(dayName);
   }

   public void setHealth(String ID,
	                 String healthPoints, String magicPoints, String staminaPoints, String foodPoints){

       if(!ID.equals(myID)) return;

       // The console shows health in two panels, healthPan and healthPan2, and each setter below
       // is applied to both so they never drift apart.
       CharConsole.HealthPanel healthPanel = charFrame.thConsole.healthPan;

       healthPanel.setHealthPoints(healthPoints);
       healthPanel.setMagicPoints(magicPoints);
       healthPanel.setStaminaPoints(staminaPoints);
       healthPanel.setFoodPoints(foodPoints);

       // setText is called once after all four values are stored, so the panel refreshes with a
       // consistent set.
       healthPanel.setText();

       CharConsole.HealthPanel healthPanel2 = charFrame.thConsole.healthPan2;

       healthPanel2.setHealthPoints(healthPoints);
       healthPanel2.setMagicPoints(magicPoints);
       healthPanel2.setStaminaPoints(staminaPoints);
       healthPanel2.setFoodPoints(foodPoints);

       healthPanel2.setText();
   }

   public void setHealthPoints(String ID, String healthPoints){

       if(!ID.equals(myID)) return;

       // Updates only the health value, in both panels, leaving magic, stamina and food as they
       // were.
       CharConsole.HealthPanel healthPanel = charFrame.thConsole.healthPan;

       healthPanel.setHealthPoints(healthPoints);
       healthPanel.setText();

       CharConsole.HealthPanel healthPanel2 = charFrame.thConsole.healthPan2;

       healthPanel2.setHealthPoints(healthPoints);
       healthPanel2.setText();
   }

   public void setMagicPoints(String ID, String magicPoints){

       if(!ID.equals(myID)) return;

       CharConsole.HealthPanel healthPanel = charFrame.thConsole.healthPan;

       healthPanel.setMagicPoints(magicPoints);
       healthPanel.setText();

       CharConsole.HealthPanel healthPanel2 = charFrame.thConsole.healthPan2;

       healthPanel2.setMagicPoints(magicPoints);
       healthPanel2.setText();
   }

   public void setStaminaPoints(String ID, String staminaPoints){

       if(!ID.equals(myID)) return;

       CharConsole.HealthPanel healthPanel = charFrame.thConsole.healthPan;

       healthPanel.setStaminaPoints(staminaPoints);
       healthPanel.setText();

       CharConsole.HealthPanel healthPanel2 = charFrame.thConsole.healthPan2;

       healthPanel2.setStaminaPoints(staminaPoints);
       healthPanel2.setText();
   }

   public void setFoodPoints(String ID, String foodPoints){

       if(!ID.equals(myID)) return;

       CharConsole.HealthPanel healthPanel = charFrame.thConsole.healthPan;

       healthPanel.setFoodPoints(foodPoints);
       healthPanel.setText();

       CharConsole.HealthPanel healthPanel2 = charFrame.thConsole.healthPan2;

       healthPanel2.setFoodPoints(foodPoints);
       healthPanel2.setText();
   }


   public void setCharacteristics(String ID, String name, String race, String job, String height, String weight){
      if(!ID.equals(myID)) return;

      // The job string is written to classLab; height and weight go to their own labels even
      // though the parameters arrive in the order height, weight.
      CharConsole.StatisticsPanel statPanel = charFrame.thConsole.statPan;

      statPanel.nameLab.setText(name);
      statPanel.raceLab.setText(race);
      statPanel.classLab.setText(job);
      statPanel.weightLab.setText(weight);
      statPanel.heightLab.setText(height);
   }

   public void setStatistics(String ID,
                             String statsStr, String statsDex, String statsCon, String statsDur,
                             String statsWis, String statsInt, String statsLck, String statsSpd){
      if(!ID.equals(myID)) return;

      CharConsole.StatisticsPanel statPanel = charFrame.thConsole.statPan;

      // Constitution goes to vitalityLab, durability to resilienceLab and speed to actSpeedLab;
      // the other four map by the same name.
      statPanel.strengthLab.setText(statsStr);
      statPanel.dexterityLab.setText(statsDex);
      statPanel.vitalityLab.setText(statsCon);
      statPanel.resilienceLab.setText(statsDur);

      statPanel.wisdomLab.setText(statsWis);
      statPanel.intelligenceLab.setText(statsInt);
      statPanel.luckLab.setText(statsLck);
      statPanel.actSpeedLab.setText(statsSpd);
   }

   public void setArmor(String ID,
                           String pierce, String cut, String bash, String dodge){
      if(!ID.equals(myID)) return;

      CharConsole.StatisticsPanel statPanel = charFrame.thConsole.statPan;

      // The cut value is shown in armorSlashLab; pierce, bash and dodge map directly.
      statPanel.armorPierceLab.setText(pierce);
      statPanel.armorSlashLab.setText(cut);
      statPanel.armorBashLab.setText(bash);
      statPanel.armorDodgeLab.setText(dodge);
   }

   public void setWeapon(String ID,
                          String attackSpeed, String damage, String type, String range){

      if(!ID.equals(myID)) return;

      CharConsole.StatisticsPanel statPanel = charFrame.thConsole.statPan;

      // The range value is shown in weaponReachLab.
      statPanel.weaponAttackLab.setText(attackSpeed);
      statPanel.weaponDamageLab.setText(damage);
      statPanel.weaponTypeLab.setText(type);
      statPanel.weaponReachLab.setText(range);
   }

   public void setWealthNLevel(String ID, String rankNum,
            String questPoints, String rankPoints, String rankPointNext,
            String wealth, String level, String experience, String experienceNext){

      if(!ID.equals(myID)) return;

      CharConsole.StatisticsPanel statPanel = charFrame.thConsole.statPan;

      statPanel.rankLab.setText(rankNum);
      statPanel.questPointsLab.setText(questPoints);

      statPanel.rankPointsLab.setText(rankPoints);
      statPanel.rankPointsTNLab.setText(rankPointNext);

      statPanel.wealthLab.setText(wealth);
      statPanel.levelLab.setText(level);
      statPanel.experienceLab.setText(experience);
      statPanel.experienceNextLab.setText(experienceNext);
   }

   public void setAdNDisad(String ID, String advantages, String disadvantages){
      if(!ID.equals(myID)) return;

      CharConsole.StatisticsPanel statPanel = charFrame.thConsole.statPan;

      statPanel.specialAdTA.setText(advantages);
      statPanel.specialDisadTA.setText(disadvantages);
   }

   public void setItems(String ID, String[] unequipped, String[] equipped){

       if(!ID.equals(myID)) return;

       CharConsole.InventoryPanel invenPanel = charFrame.thConsole.invenPan;

       // Both lists are cleared and refilled, so the arrays replace the previous inventory
       // entirely; an empty array leaves the list empty.
       invenPanel.unequipList.removeAll();
       for(int q=0; q<unequipped.length; q++){
          invenPanel.unequipList.add(unequipped[q]);
       }

       invenPanel.equipList.removeAll();
       for(int q=0; q<equipped.length; q++){
          invenPanel.equipList.add(equipped[q]);
       }
   }

   public void removeItem(String ID, Integer itemIndex){

       if(!ID.equals(myID)) return;

       CharConsole.InventoryPanel invenPanel = charFrame.thConsole.invenPan;
       // itemIndex is a position in the unequipped list, counted from 0.
       invenPanel.unequipList.remove(itemIndex.intValue());
   }

   public void addItem(String ID, String item){

       if(!ID.equals(myID)) return;

       CharConsole.InventoryPanel invenPanel = charFrame.thConsole.invenPan;
       invenPanel.unequipList.add(item);
   }

   public void insertItem(String ID, String item, Integer itemIndex){

       if(!ID.equals(myID)) return;

       CharConsole.InventoryPanel invenPanel = charFrame.thConsole.invenPan;
       // AWT List places the item at itemIndex and appends it instead when the index is negative
       // or past the last item.
       invenPanel.unequipList.add(item, itemIndex.intValue());
   }

   public void unequipItem(String ID, Integer itemPos){

       if(!ID.equals(myID)) return;

       CharConsole.InventoryPanel invenPanel = charFrame.thConsole.invenPan;
       // The item is read from the equipped list before it is removed there; reversing the two
       // steps would move the wrong entry. It is appended to the end of the unequipped list.
       invenPanel.unequipList.add(invenPanel.equipList.getItem(itemPos.intValue()));
       invenPanel.equipList.remove(itemPos.intValue());
   }

   public void equipItem(String ID, Integer itemPos){

       if(!ID.equals(myID)) return;

       CharConsole.InventoryPanel invenPanel = charFrame.thConsole.invenPan;
       // Mirror of unequipItem: read from the unequipped list first, append to the equipped list,
       // then remove the old position.
       invenPanel.equipList.add(invenPanel.unequipList.getItem(itemPos.intValue()));
       invenPanel.unequipList.remove(itemPos.intValue());
   }

   public void setItemWeightNVolume(String ID, String weightCurrent, String weightMax, String volCurrent, String volMax){

       if(!ID.equals(myID)) return;
      // All four values arrive as preformatted strings and go straight into the inventory frame's
      // labels.
      charFrame.inventoryInventoryFrame.totWeightLab.setText(weightCurrent);
      charFrame.inventoryInventoryFrame.maxWeightLab.setText(weightMax);
      charFrame.inventoryInventoryFrame.totVolumeLab.setText(volCurrent);
      charFrame.inventoryInventoryFrame.maxVolumeLab.setText(volMax);
   }

   public void sendID(String ID, String serveID){

       if(!ID.equals(myID)) return;

       // serveID is the value later passed on to the shop, talk and targeting calls to the server,
       // so it must be set before those dialogs open.
       charFrame.serveID = serveID;
   }

   public void sendMessage(String ID, String message){

       if(!ID.equals(myID)) return;

       // Each message goes on a new line in the details area, with no wrapping or length limit.
       charFrame.thConsole.detailsTA.append("\n" + message);
   }

   public void sendChatMessage(String ID, String message){

       if(!ID.equals(myID)) return;

       // The console receive box gets the raw message; the separate chat frame below gets a
       // length-trimmed, word-wrapped copy.
       charFrame.thConsole.receiveBox.append("\n" + message);

       final int intMaxChatMessageLength = 20000;
       final int intChatMessageAreaReSizeHalf = 2000;

       TextArea chatTAArea = charFrame.thConsole.chatFrame.getTextArea();
       String strChatText = chatTAArea.getText();
       // Once the chat text exceeds 20000 characters its first 2000 are dropped: at 20001
       // characters, 18001 remain before the new line is appended.
       if(strChatText.length() > intMaxChatMessageLength){
          chatTAArea.setText("");
          chatTAArea.append(strChatText.substring(intChatMessageAreaReSizeHalf));
       }
       // Messages in the chat frame are wrapped at 100 characters per line.
       String strTemp = addLineBreaks(message, 100);
       chatTAArea.append("\n" + strTemp);
   }


   public static String addLineBreaks(String s){

      // Shorthand that wraps at 25 characters per line.
      return addLineBreaks(s, 25);
   }

   public static String addLineBreaks(String s, int intLenPerLine){

      // Builds the result piece by piece, consuming s from the front: an existing newline within
      // the limit ends a line, otherwise the line breaks at the last space at or before the limit,
      // or is cut hard with a hyphen when there is none.
      String strReturn = "";
      int intTemp1 = -1;
      int intTemp2 = -1;

      while(s.length() > 0){

         intTemp1 = s.indexOf("\n");

         if(intTemp1 != -1){

            // A newline at or before the limit ends the line there, and the newline itself is
            // consumed.
            if(intTemp1 <= intLenPerLine){
               strReturn += s.substring(0, intTemp1) + "\n";
               s = s.substring(intTemp1 + ("\n").length());
            }
            else{
               // The newline lies past the limit, so s is longer than intLenPerLine and
               // charAt(intLenPerLine) is in range.
               intTemp2 = intLenPerLine;
               // Scans back from index intLenPerLine for a space; reaching -1 means none was
               // found.
               while(intTemp2 >= 0 && s.charAt(intTemp2)!= ' '){ intTemp2--; } //Exit loop on space
               // A space only at index 0, or none, counts as no break point: exactly intLenPerLine
               // characters are cut and a hyphen added, and nothing is dropped from s.
               if(intTemp2 == 0 || intTemp2 == -1){ intTemp2 = intLenPerLine; //Couldn't find a space
                                    strReturn += s.substring(0, intTemp2) + "-\n";
                                    s = s.substring(intTemp2);
               }
               else{
                  strReturn += s.substring(0, intTemp2) + "\n";
                  s = s.substring(intTemp2 + 1);
               }
            }
         }
         else{ //intTemp1 == -1 (no newline characters)
            // With no newline left, a remainder that fits is appended without a trailing newline
            // and the loop ends.
            if(s.length() <= intLenPerLine){
               strReturn += s; //last string... done
               break;
            }

            // Example with limit 5 and "hello world foo": charAt(5) is a space, so "hello" is
            // emitted and the space dropped, then "world", then "foo" fits. "abcdefgh" at limit 3
            // gives "abc-", "def-", then "gh".
            intTemp2 = intLenPerLine;
            while(intTemp2 >= 0 && s.charAt(intTemp2)!= ' '){ intTemp2--; } //Exit loop on space
            if(intTemp2 == 0 || intTemp2 == -1){ intTemp2 = intLenPerLine;  //Couldn't find a space
                                                 strReturn += s.substring(0, intTemp2) + "-\n";
                                                 s = s.substring(intTemp2);
            }
            else{
               strReturn += s.substring(0, intTemp2) + "\n";
               s = s.substring(intTemp2 + 1);
            }
         }
      }

      // An empty input never enters the loop, so the result is an empty string.
      return strReturn;
   }

   public void sendShopInfo(String ID, String shopName, String shopDescription, Integer[] arrayBuyers, ItemMod[] arrayItemMod, Long[] arrayCost){

       if(!ID.equals(myID)) return;

       // The server arrays are copied into Vectors for ClientShopDialog; buyers, items and costs
       // are kept as separate parallel lists.
       Vector vecInfo = new Vector();
       for(int q=0; q<arrayBuyers.length; q++){
          vecInfo.addElement(arrayBuyers[q]);
       }

       Vector vecItems = new Vector();
       for(int q=0; q<arrayItemMod.length; q++){
          vecItems.addElement(arrayItemMod[q]);
       }

       Vector vecCosts = new Vector();
       for(int q=0; q<arrayCost.length; q++){
          vecCosts.addElement(arrayCost[q]);
       }

       // Collect your items
       CharConsole.InventoryPanel invenPanel = charFrame.thConsole.invenPan;
       // The player's sellable goods are the current text entries of the unequipped list, not item
       // objects.
       String[] people = invenPanel.unequipList.getItems();

       Vector vecYourItems = new Vector(people.length);
       for(int q=0; q<people.length; q++){
          vecYourItems.addElement(people[q]);
       }

       // Collect your coins
       CharConsole.StatisticsPanel statPan = charFrame.thConsole.statPan;
       // Coins are parsed from the wealth label's text; non-numeric text throws
       // NumberFormatException out of this callback before any dialog is made.
       int intSgAmount = Integer.parseInt(statPan.wealthLab.getText());

      // The dialog is stored in charFrame.cliSD, which the later shop callbacks and stopShopping
      // use, so it replaces any previous shop dialog reference.
      charFrame.cliSD = new ClientShopDialog(charFrame, charFrame.serveID, shopName, shopDescription, charFrame.thRemote,
                                     vecInfo, vecCosts, vecItems, vecYourItems, intSgAmount);

      // Shown on its own thread so a modal dialog does not hold this callback.
      new DialogStarter(charFrame.cliSD).start();
   }

   public void addShopItem(String ID, ItemMod itemMod, Long itemPrice){

       if(!ID.equals(myID)) return;

       // The shop item callbacks call cliSD without a null check, so they need sendShopInfo to
       // have run first.
       charFrame.cliSD.addShopItem(itemMod, itemPrice);
   }

   public void removeShopItem(String ID, Long itemPrice){

       if(!ID.equals(myID)) return;

       charFrame.cliSD.removeShopItem(itemPrice);
   }

   public void addClientItem(String ID, String itemStr, Integer itemPrice){

       if(!ID.equals(myID)) return;

       charFrame.cliSD.addYourItem(itemStr, itemPrice);
   }

   public void removeClientItem(String ID, Integer itemPosIndex, Integer itemPrice){

       if(!ID.equals(myID)) return;

       charFrame.cliSD.removeYourItem(itemPosIndex, itemPrice);
   }

   public void stopShopping(String ID){

       if(!ID.equals(myID)) return;

       // Only this shop callback checks for a missing dialog, so it can arrive when no shop is
       // open.
       if(charFrame.cliSD != null) charFrame.cliSD.dispose();
   }

   /**
    * Being attacked closes any open shop, loot frame and talk dialog; each is disposed only when
    * its reference is non-null.
    */
   public void beenAttacked(String ID, String attackerID){

       if(!ID.equals(myID)) return;

       //----------- Stop shoping protocol ---------
      if(charFrame.cliSD != null) charFrame.cliSD.dispose();

      //----------- Inventory taking ------------
      if(charFrame.inventoryTakeFrame != null) charFrame.inventoryTakeFrame.dispose();

      //----------- Talk Dialog -----
      if(charFrame.cliTalk != null) charFrame.cliTalk.dispose();
   }

   public void sendSignText(String ID, String signText){
       if(!ID.equals(myID)) return;

       // Each sign text opens a new dialog on its own thread.
       SignTextDialog std = new SignTextDialog(charFrame, signText);
      new DialogStarter(std).start();

   }

   /**
    * Like sendShopInfo but with no buyer list, and the existing inventoryTakeFrame is
    * reinitialized instead of a new window being built; the same coin parsing from the wealth
    * label applies.
    */
   public void sendLootInfo(String ID, AreaBlockKey abk, ItemMod[] arrayItemMod, Long[] arrayCost){
      if(!ID.equals(myID)) return;

      Vector vecItems = new Vector();
      for(int q=0; q<arrayItemMod.length; q++){
         vecItems.addElement(arrayItemMod[q]);
      }

      Vector vecCosts = new Vector();
      for(int q=0; q<arrayCost.length; q++){
         vecCosts.addElement(arrayCost[q]);
      }

      // Collect your items
      CharConsole.InventoryPanel invenPanel = charFrame.thConsole.invenPan;
      String[] people = invenPanel.unequipList.getItems();

      Vector vecYourItems = new Vector(people.length);
      for(int q=0; q<people.length; q++){
         vecYourItems.addElement(people[q]);
      }

      // Collect your coins
      CharConsole.StatisticsPanel statPan = charFrame.thConsole.statPan;
      int intSgAmount = Integer.parseInt(statPan.wealthLab.getText());


      // inventoryTakeFrame is dereferenced without a check, so it must exist before loot arrives.
      charFrame.inventoryTakeFrame.initTakeFrame(charFrame, charFrame.serveID, abk, vecCosts, vecItems, intSgAmount);
   }

   public void addLootItem(String ID, ItemMod itemMod, Long itemPrice){
      if(!ID.equals(myID)) return;

      // Loot additions and removals go to the frame prepared by sendLootInfo.
      charFrame.inventoryTakeFrame.addLootItem(itemMod, itemPrice);
   }

   public void removeLootItem(String ID, Long itemPrice){
      if(!ID.equals(myID)) return;
      charFrame.inventoryTakeFrame.removeLootItem(itemPrice);
   }

   public void addClientItemL(String ID, String itemStr, Integer itemPrice){

       if(!ID.equals(myID)) return;

   }

   public void sendTalkInfo(String ID, String npcName,
                            String initialComments, String responseOptionName, Hashtable hashOptionHashKeyStringValueString){

       if(!ID.equals(myID)) return;

       // The talk dialog is stored in cliTalk, which beenAttacked disposes.
       charFrame.cliTalk = new TalkDialog(charFrame, charFrame.serveID, npcName, charFrame.thRemote,
                                          initialComments, responseOptionName, hashOptionHashKeyStringValueString);

      new DialogStarter(charFrame.cliTalk).start();
   }

   public void requestTarget(String ID, Boolean adren, String affectName){
      if(!ID.equals(myID)) return;

      // The flag only chooses the prompt text; both texts ask for a target.
      Label lab = null;
      if(adren.booleanValue()){
         lab = new Label("Adrenaline floods your veins. Choose a target.");
      }else{
         lab = new Label("Words of power fill your mind. Choose a target.");
      }

      // false lets the player pick among all five target shapes; requestTargetSingle passes true
      // instead.
      disDialog = new TargetDisplayDialog(charFrame, affectName, lab, false);
      new DialogStarter(disDialog).start();
   }

   public void requestTargetEnd(String ID){
      if(!ID.equals(myID)) return;

      // The dialog is closed, this thread then waits one second, and only after that is the
      // canvas's selectTarget flag cleared; disDialog must hold a dialog from an earlier request.
      disDialog.dispose();
      try{Thread.sleep(1000);}catch(Exception e){}
      refCC.selectTarget = false;
   }

   public void drawImage(String ID, String obstID, String imageName){
      if(!ID.equals(myID)) return;

      int px, py, pz, w, h;
      px =-1; py =-1; pz =-1; w =-1; h =-1;

      // Draws a named overlay on the tile at an obstacle's centre and records it for later
      // removal, all under the shared lock.
      synchronized(TServeReceive.syncAll){
      // Check obstacle
         if(!refCC.obstacleHash.containsKey(obstID)) return;

         // An unknown obstacle ID ends the call inside the lock without drawing or repainting.
         Obstacle o = (Obstacle)refCC.obstacleHash.get(obstID);

         px = o.getThX();
         py = o.getThY();
         pz = o.getElevation();
         w = o.getThWidth();
         h = o.getThHeight();

         StratImage image = (StratImage)charFrame.imageHash.get(imageName);

         try{
            // Tile coordinates become pixels relative to the visible corner: with intVisibleX 40,
            // tile 43 and blockSizeW 32 the overlay lands at x = 96.
            image.overlayImage(refCC.cGraph,
                               ((px-refCC.intVisibleX)*refCC.blockSizeW),
                               ((py-refCC.intVisibleY)*refCC.blockSizeH));
         }
         catch(Exception e){}

            // Keep track of the image in the hash for imageMasks
            AreaBlockKey abk = new AreaBlockKey(px, py, pz);
            // imageMaskHash maps each tile key to the overlays on it; lookups use a freshly built
            // key, so they find entries through AreaBlockKey's value equality.
            Object obj = refCC.imageMaskHash.get(abk);

            if(obj == null){
               Vector vec = new Vector();
               vec.addElement(image);
               refCC.imageMaskHash.put(abk, vec);
            }
            else{
               Vector vec = (Vector)obj;
               // This one image name is kept at most once per tile; any other image is appended
               // even if already present, and each copy needs its own removal.
               if(imageName.equals("treasurebox1, 1, 1")){
                  if(!vec.contains(image)){
                     vec.addElement(image);
                  }
               }
               else{
                  vec.addElement(image);
               }
            }

            // Start the removal thread...
            long duration = 1250;

            // Width and height 1 mean only the centre tile is cleaned up, and the deadline is 1250
            // ms from now.
            MaskTrackerThread mtt = new MaskTrackerThread(px, py, pz, 1, 1, image, System.currentTimeMillis() + duration);
            vecMaskTrackerThread.addElement(mtt);
            mtt.start();
      }

      // So selector will show up on top of the effect... if needed.

      refCC.drawSelector();
      // The repaint happens after the lock is released, with the selector drawn over the new
      // overlay.
      refCC.repaint();
   }

   public void drawImage(String ID,
                         Integer x, Integer y, Integer d,
                         Integer w, Integer h,
                         String imageName, Long duration){

      if(!ID.equals(myID)) return;

      int px, py, pz, wi, he;
      px =-1; py =-1; pz =-1; wi =-1; he =-1;

      // Draws one overlay image on every tile of a w by h rectangle whose top-left corner is (x,
      // y).
      StratImage image = (StratImage)charFrame.imageHash.get(imageName);

      px = x.intValue();
      py = y.intValue();
      pz = d.intValue();

      wi = w.intValue();
      he = h.intValue();

      int tx, ty;
      // Tiles run from px up to px+wi-1: x 5 with width 3 covers 5, 6 and 7; a zero or negative
      // size draws nothing.
      for(tx=px; tx<px+wi; tx++){
         for(ty=py; ty<py+he; ty++){

            try{
               image.overlayImage(refCC.cGraph,
                               ((tx-refCC.intVisibleX)*refCC.blockSizeW),
                               ((ty-refCC.intVisibleY)*refCC.blockSizeH));
            }
            catch(Exception e){
             e.printStackTrace();
            }
         }
      }

      // So selector will show up on top of the effect... if needed.

      refCC.drawSelector();
      refCC.repaint();

      // Drawing happens first, outside the lock; only the bookkeeping in imageMaskHash is done
      // under syncAll.
      synchronized(TServeReceive.syncAll){
         // Keep track of the image in the hash for imageMasks
         for(tx=px; tx<px+wi; tx++){
            for(ty=py; ty<py+he; ty++){
               AreaBlockKey abk = new AreaBlockKey(tx, ty, pz);
               Object obj = refCC.imageMaskHash.get(abk);

               if(obj == null){
                  Vector vec = new Vector();
                  vec.addElement(image);
                  refCC.imageMaskHash.put(abk, vec);
               }
               else{
                  Vector vec = (Vector)obj;
                  if(imageName.equals("treasurebox1, 1, 1")){
                     if(!vec.contains(image)){
                        vec.addElement(image);
                     }
                  }
                  else{
                     vec.addElement(image);
                  }
               }
            }
         }
      }

      // duration is handed on as the absolute time the removal thread compares with
      // System.currentTimeMillis(); -1 keeps the overlay until cleared.
      if(duration.longValue() != -1){
         // Start the removal thread...
         MaskTrackerThread mtt = new MaskTrackerThread(px, py, pz, wi, he, image, duration.longValue());
         vecMaskTrackerThread.addElement(mtt);
         mtt.start();
      }
   }

//--------------------------------------------------
   public void removeImage(String ID, Integer x, Integer y, Integer d, String imageName){

      // Takes one overlay off a tile and repaints it: land first, then a covering obstacle if any,
      // then the overlays still recorded there.
      if(!ID.equals(myID)) return;

         int px = x.intValue();
         int py = y.intValue();
         int pz = d.intValue();

         int w = 1;
         int h = 1;

         int obstX = -1;
         int obstY = -1;
         int obstD = -1;
         int obstW = -1;
         int obstH = -1;

         int lw = -1;//left

         int rw = -1;//right

         int tw = -1;//top

         int bw = -1;//bottom

         // Set to 1 when an obstacle covers the tile, which widens the repaint to that obstacle's
         // whole rectangle.
         int intBitHit = 0;//Did it hit an obstacle...

      //----------------------> sync image mask
      synchronized(TServeReceive.syncAll){
      // Take image mask out of the hashtable
         StratImage image = (StratImage)charFrame.imageHash.get(imageName);

         // Removal uses the tile's own elevation d, so it matches entries added with the same
         // elevation.
         AreaBlockKey abk = new AreaBlockKey(x.intValue(), y.intValue(), d.intValue());
         Object obj = refCC.imageMaskHash.get(abk);

         if(obj == null) return;

         Vector vec = (Vector)obj;

         // Vector.remove takes out only the first matching overlay; the list entry is dropped once
         // empty so the hash holds no empty lists.
         vec.remove(image);

         if(vec.size() == 0){
            refCC.imageMaskHash.remove(abk);
         }

       //--- Find what it hits ---
         // Update land tile and obstacles on tile
      // Create "under" tile
         if(refCC.intVisibleZ == pz &&
         px >= refCC.intVisibleX && px < refCC.intVisibleX + refCC.blocksInScreen &&
         py >= refCC.intVisibleY && py < refCC.intVisibleY + refCC.blocksInScreen){

            // The land-only image is copied back over the tile, which wipes the overlay; this
            // happens only on the current elevation and inside the visible window.
            BufferedImage image2 = refCC.visLandLandOnly.getSubimage((px-refCC.intVisibleX)*refCC.blockSizeW, (py-refCC.intVisibleY)*refCC.blockSizeH,
                                                        refCC.blockSizeW, refCC.blockSizeH);

            refCC.cGraph.drawImage(image2, (px-refCC.intVisibleX)*refCC.blockSizeW,
                                  (py-refCC.intVisibleY)*refCC.blockSizeH, null);
         }

         // Finds the first obstacle on the same elevation whose rectangle contains the tile; the
         // loop breaks after it, so at most one obstacle is redrawn.
         Enumeration keysAll = refCC.obstacleHash.keys();
         while(keysAll.hasMoreElements()){
            Obstacle o = (Obstacle)refCC.obstacleHash.get(keysAll.nextElement());
            if(o.getElevation() != pz) continue;

            int obstX2 = o.getThX();
            int obstY2 = o.getThY();

            int obstW2 = o.getThWidth();
            int obstH2 = o.getThHeight();

            // Find min and max for each obstacle
            lw = obstX2 - obstW2/2;
            // Rectangles are centred by integer halves: x 10 with width 3 gives lw 9 and rw 12
            // (tiles 9 to 11); width 4 gives lw 8 and rw 12.
            rw = lw + obstW2;

            tw = obstY2 - obstH2/2;
            bw = tw + obstH2;

            // Bounds are half-open, so lw and tw are inside and rw and bw are outside.
            if(px >= lw && px < rw &&
               py >= tw && py < bw)
            {
   //------- Draw the obstacle ---------------------------------
               intBitHit = 1;//got a hit

               try {
                  if(!((charFrame.creatureImageHash)).containsKey(o.stratName)){
                     //Hit not found, load image for this obstacle
                     if(o.stratName.indexOf("data/image/creature") == -1){
                           // run() is called directly, so the image loads on this thread before
                           // continuing, still holding syncAll; names containing the creature data
                           // path load as creatures, all others as characters.
                           charFrame.new ImageLoader("character", o).run();
                     }
                     else{
                           charFrame.new ImageLoader("creature", o).run();
                     }
                  }
                  else{
                     // A creature image that is already cached is drawn straight away without
                     // reloading.
                     refCC.drawObst(o); //redraws image onto cGraph of cnv
                  }
               }
               catch(Exception e){
                  e.printStackTrace();
               }
   //-----------------------------------------------------------
               break;
            } // Hit Successful
         }//while
      }//sync block

   //-----------------> sync
      synchronized(TServeReceive.syncAll){

       // Second pass: without a hit only the single tile (w = h = 1) is refreshed; with one, the
       // obstacle rectangle is, so overlays on its other tiles land back on top.
       int pxi = px;
       int pyi = py;

       if(intBitHit == 1){
           pxi = lw;
           pyi = tw;

           w = rw - lw;
           h = bw - tw;
       }

      // Now draw the images over any areas,
      for(px=pxi; px<pxi+w; px++){
         for(py=pyi; py<pyi+h; py++){
            // Tiles outside the visible window are skipped, since they have no pixel position on
            // cGraph.
            if(px < refCC.intVisibleX) continue;
            if(px >= refCC.intVisibleX + refCC.blocksInScreen) continue;

            if(py < refCC.intVisibleY) continue;
            if(py >= refCC.intVisibleY + refCC.blocksInScreen) continue;

            AreaBlockKey abk = new AreaBlockKey(px, py, pz);
            Object obj = refCC.imageMaskHash.get(abk);

            if(obj == null) continue;

            Vector vec = (Vector)obj;

            // Remaining overlays are drawn in list order, so later additions end up on top.
            int size = vec.size();
            for(int q=0; q<size; q++){
               StratImage image2 = (StratImage)vec.elementAt(q);

               try{
                  image2.overlayImage(refCC.cGraph,
                               ((px-refCC.intVisibleX)*refCC.blockSizeW),
                               ((py-refCC.intVisibleY)*refCC.blockSizeH));
               }
               catch(Exception e){
                e.printStackTrace();
               }
            }//q
         }//py
      }//px
      } //sync

         // So selector will show up on top of the effect... if needed.
      refCC.drawSelector();
      refCC.repaint();
   }
//--------------------------------------------------
   public void playMusic(String ID, String midiName){
      // Nothing happens when music is turned off in charFrame.
      if(!ID.equals(myID)) return;
      if(!charFrame.musicOn) return;      // Music preference turned off...

      if(charFrame.musicThr != null){
         // The current track is stopped before the new name is checked, so an invalid name still
         // ends the music.
         charFrame.musicThr.stopMusic();   // stop playing the current music
      }

         // Load and play the new music
         String separator = System.getProperty("file.separator");

         // Only files under the relative music folder are considered.
         File file = new File(String.valueOf("music" + separator + midiName));

         // The canonical-path check rejects names such as "../x" that resolve outside music; only
         // an existing, contained file starts a new MusicThread.
         if(file.exists() && isInsideFolder(new File("music"), file)){

            charFrame.musicThr = charFrame.new MusicThread(file);
            charFrame.musicThr.start();
         }
   }
//--------------------------------------------------
   public void pingClient(String ID){

   };
//--------------------------------------------------
   public void setVisibleLand(String ID, short[][] intArraydSg, Integer x, Integer y, Integer d){
      if(!ID.equals(myID)) return;

      try{
         // Exceptions from the canvas are printed, not propagated.
         refCC.setVisibleLand(intArraydSg, x, y, d);
      }catch(Exception e){e.printStackTrace();}
   };

   /**
    * Same two-panel pattern as setHealth, but for the maximum values, with failures printed.
    */
   public void setHealthMax(String ID,
	                 String healthPointsMax, String magicPointsMax, String staminaPointsMax, String foodPointsMax){

       if(!ID.equals(myID)) return;
       try{
         CharConsole.HealthPanel healthPanel = charFrame.thConsole.healthPan;

         healthPanel.setHealthPointsMax(healthPointsMax);
         healthPanel.setMagicPointsMax(magicPointsMax);
         healthPanel.setStaminaPointsMax(staminaPointsMax);
         healthPanel.setFoodPointsMax(foodPointsMax);

         healthPanel.setText();

         CharConsole.HealthPanel healthPanel2 = charFrame.thConsole.healthPan2;

         healthPanel2.setHealthPointsMax(healthPointsMax);
         healthPanel2.setMagicPointsMax(magicPointsMax);
         healthPanel2.setStaminaPointsMax(staminaPointsMax);
         healthPanel2.setFoodPointsMax(foodPointsMax);

         healthPanel2.setText();
       }
       catch(Exception e){e.printStackTrace();}
   };

   public void updateObstHealth(String ID, String obstID, Integer healthPointsMax1, Integer healthPointsMax2){

       if(!ID.equals(myID)) return;

       // When the obstacle is the player's own, the first integer is shown as current health and
       // the second as maximum in both panels; the canvas is updated in every case.
       if(obstID.equals(refCC.charObst.getObstID())){

          CharConsole.HealthPanel healthPanel = charFrame.thConsole.healthPan;

          healthPanel.setHealthPoints(healthPointsMax1.toString());
          healthPanel.setHealthPointsMax(healthPointsMax2.toString());
          healthPanel.setText();

          CharConsole.HealthPanel healthPanel2 = charFrame.thConsole.healthPan2;

          healthPanel2.setHealthPoints(healthPointsMax1.toString());
          healthPanel2.setHealthPointsMax(healthPointsMax2.toString());
          healthPanel2.setText();
       }
       try{
         // Canvas failures are printed and dropped.
         refCC.updateObstHealth(obstID, healthPointsMax1, healthPointsMax2);
       }catch(Exception e){e.printStackTrace();}
   };

   public void addObst(String ID, String obstID, Obstacle obst){

       if(!ID.equals(myID)) return;
       try{
         // Canvas failures are printed and dropped.
         refCC.addObst(obstID, obst);
       }
       catch(Exception e){e.printStackTrace();}
   };

   public void setMainCharObst(String ID, String obstID, Obstacle obst){

       if(!ID.equals(myID)) return;
       try{
         // Canvas failures are printed and dropped.
         refCC.setMainCharObst(obstID, obst);
       }
       catch(Exception e){e.printStackTrace();}
   };

   public void initiateTrade(String ID, String personsName, String tradeText){
       if(!ID.equals(myID)) return;

       try{
         // A fresh AWT list showing 10 rows receives a copy of the unequipped item strings for the
         // trade dialog.
         List equipList = new List(10);

         String[] people = charFrame.thConsole.invenPan.unequipList.getItems();

         for(int q=0; q<people.length; q++){
            equipList.add(people[q]);
         }

         // The trade dialog is kept in the console, where the trade coin and item callbacks and
         // doneTrading find it; the wealth label text is passed as the coin amount.
         charFrame.thConsole.tradeDialog = charFrame.thConsole.new TradeDialog(charFrame, personsName, tradeText, equipList, charFrame.thConsole.statPan.wealthLab.getText());

         new DialogStarter(charFrame.thConsole.tradeDialog).start();
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void setMyTradeCoins(String ID, Long sgAmount){
       if(!ID.equals(myID)) return;

       try{
          // Both coin callbacks need a trade dialog from initiateTrade; without one the exception
          // is printed.
          charFrame.thConsole.tradeDialog.lblMeCoins.setText(sgAmount.toString());
       }
       catch(Exception e){e.printStackTrace();}
   }
   public void setOtherTradeCoins(String ID, Long sgAmount){
       if(!ID.equals(myID)) return;

       try{
          charFrame.thConsole.tradeDialog.lblOtherCoins.setText(sgAmount.toString());
       }
       catch(Exception e){e.printStackTrace();}
   }
   public void setMyTradeItems(String ID, String[] myItems){
       if(!ID.equals(myID)) return;

       try{
         // Each trade list is cleared and refilled, so the array is the complete current offer.
         charFrame.thConsole.tradeDialog.thTradeMeList.removeAll();
         for(int q=0; q<myItems.length; q++)
            charFrame.thConsole.tradeDialog.thTradeMeList.add(myItems[q]);
       }
       catch(Exception e){e.printStackTrace();}
   }
   public void setOtherTradeItems(String ID, String[] otherItems){
       if(!ID.equals(myID)) return;

       try{
         charFrame.thConsole.tradeDialog.thTradeOtherList.removeAll();
         for(int q=0; q<otherItems.length; q++)
            charFrame.thConsole.tradeDialog.thTradeOtherList.add(otherItems[q]);
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void doneTrading(String ID){
       if(!ID.equals(myID)) return;

       try{
          // Closes the trade dialog; the console still holds its reference afterwards.
          charFrame.thConsole.tradeDialog.dispose();
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void initiateBank(String ID, String[] arrayName, String[] arrayCategory, String[] arraydSgAmount){
       if(!ID.equals(myID)) return;

       try{
          // The three arrays are passed straight into the bank dialog, which is shown on its own
          // thread.
          charFrame.thConsole.bankDialog =
            charFrame.thConsole.new BankDialog(charFrame, arrayName, arrayCategory, arraydSgAmount);

          new DialogStarter(charFrame.thConsole.bankDialog).start();
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void guildInvite(String ID, String inviterName, Integer inviterRank){
       if(!ID.equals(myID)) return;

       try{
          // Each invitation opens its own dialog on a separate thread.
          CharConsole.GuildInviteDialog dialog = charFrame.thConsole.new GuildInviteDialog(charFrame, inviterName, inviterRank);

          new DialogStarter(dialog).start();
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void guildDelete(String ID, String guildName){
       if(!ID.equals(myID)) return;

       try{
          CharConsole.GuildDeleteDialog dialog = charFrame.thConsole.new GuildDeleteDialog(charFrame, guildName);

          new DialogStarter(dialog).start();
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void initiateGuildBank(String ID, String[] arrayName, String[] arrayCategory, String[] arraydSgAmount){
       if(!ID.equals(myID)) return;

       try{
          // The guild bank dialog is stored in the console so the list and category callbacks can
          // refill it.
          charFrame.thConsole.guildBankDialog =
            charFrame.thConsole.new GuildBankDialog(charFrame, arrayName, arrayCategory, arraydSgAmount);

          new DialogStarter(charFrame.thConsole.guildBankDialog).start();
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void guildSetBankList(String ID, String[] bankInventory){

       if(!ID.equals(myID)) return;

       try{
          // The bank list is cleared and replaced by the given array.
          charFrame.thConsole.guildBankDialog.lstBank.removeAll();
          for(int q=0; q<bankInventory.length; q++)
          charFrame.thConsole.guildBankDialog.lstBank.add(bankInventory[q]);
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void guildSetCategoryList(String ID, String[] categories){

       if(!ID.equals(myID)) return;

       try{
       	  // The current selection is read first; the categories are then sorted in place, which
       	  // also reorders the caller's array, and the Choice is rebuilt.
       	  String previousCategory = charFrame.thConsole.guildBankDialog.chcBankCategories.getSelectedItem();
       	  
       	  //----------- Sort the categories and display them ----
       	  Arrays.sort(categories);
          charFrame.thConsole.guildBankDialog.chcBankCategories.removeAll();
          for(int q=0; q<categories.length; q++)
          charFrame.thConsole.guildBankDialog.chcBankCategories.add(categories[q]);

          //---- See if the previously selected category is still available
          for(int q=0; q<categories.length; q++){
             // The earlier selection is restored by index when its name is still present;
             // otherwise the Choice keeps its own default selection.
             if(charFrame.thConsole.guildBankDialog.chcBankCategories.getItem(q).equals(previousCategory)){
                charFrame.thConsole.guildBankDialog.chcBankCategories.select(q);
                return;
             }
          }
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void initiateQuestManager(String ID,
                                    Integer intPartySize, Integer intQuestPoints, Integer intRankPoints,
                                    String questName, Integer rewardXpes, Integer rewardRankPoints, Integer rewardQuestPoints){

       if(!ID.equals(myID)) return;

       try{
          // The quest dialog is not stored anywhere; it is only shown.
          CharConsole.QuestManagerDialog dialog = charFrame.thConsole.new QuestManagerDialog(charFrame,
                                                                           intPartySize, intQuestPoints, intRankPoints,
                                                                           questName, rewardXpes, rewardRankPoints, rewardQuestPoints);
          new DialogStarter(dialog).start();
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void sendInstallCharacterImagePort(String ID, Integer portNum){

       if(!ID.equals(myID)) return;

       try{
         // This port is the one imageFilePathsTransfer connects to, so it must arrive before image
         // transfers.
         charFrame.intInstallCharacterImagePort = portNum.intValue();
       }
       catch(Exception e){e.printStackTrace();}
   }

   public void logoutNow(String ID){

       if(!ID.equals(myID)) return;

       try{
          // The serve thread's run flag is cleared before the socket is closed under the shared
          // lock, then the frame is disposed.
          charFrame.serveThread.keepRunning = false;
         synchronized(TServeReceive.syncAll){
            charFrame.thRemote.socketRemote.close();
         }
         charFrame.dispose();
         // The JVM exits with status 0, so nothing after this line runs.
         System.exit(0);
       }
       catch(Exception e){e.printStackTrace();}

   }

   public void shutdownWarning(String ID, Integer minutes){

       if(!ID.equals(myID)) return;

       try{
         // The minutes value is shown as-is in the message.
         CharConsole.MessageDialog dialog = charFrame.thConsole.new MessageDialog(charFrame, "Shutdown Warning", "Server will shutdown in " + minutes.toString() + " minutes.");
         new DialogStarter(dialog).start();
       }
       catch(Exception e){e.printStackTrace();}

   }

   public void requestTargetSingle(String ID, Boolean b, String affectName){
      if(!ID.equals(myID)) return;

      Label lab = null;
      if(b.booleanValue()){
         lab = new Label("Adrenaline floods your veins. Choose a target.");
      }else{
         lab = new Label("Words of power fill your mind. Choose a target.");
      }

      // true ticks Single and disables the other four shapes.
      disDialog = new TargetDisplayDialog(charFrame, affectName, lab, true);
      new DialogStarter(disDialog).start();
   }

   public void clearMaskImages(String ID){
      if(!ID.equals(myID)) return;

      synchronized(TServeReceive.syncAll){
         // Takes element 0 each time, size times, flagging each thread so that one waking later
         // returns without repainting, and emptying the list.
         int size = vecMaskTrackerThread.size();
         for(int q=0; q<size; q++){
            ((MaskTrackerThread)vecMaskTrackerThread.elementAt(0)).cancelIt = true;
            vecMaskTrackerThread.removeElementAt(0);
         }
      }

      synchronized(TServeReceive.syncAll){
          // All recorded overlays are dropped; pixels already drawn are not erased here.
          refCC.imageMaskHash.clear();
      }

      //--------- remove find way ---
      refCC.vecFindWayBackwards.removeAllElements();
      // The find-way tile lists are emptied too, without removing their images from the canvas.
      refCC.vecFindWayForwards.removeAllElements();
   }

   public void mailAddMessages(String ID,
                   String[] arrayFrom, String[] arraySubject,
                   String[] arrayMessage, String[] arrayDate, String[] arrayTime){

       if(!ID.equals(myID)) return;

       try{
          //----- Add the message to the mailbox file
          String separator = System.getProperty("file.separator");

          // The mailbox file holds one serialized Vector of MailMessageMod objects.
          String mailboxName = "data" + separator + "mail" + separator + "mailbox";
          File fileMailbox = new File(mailboxName);

          synchronized(TServeReceive.syncAll){
              // Reading, appending and rewriting all happen under syncAll, so concurrent mail
              // callbacks cannot interleave; a missing file throws, is printed, and nothing is
              // saved.
              FileInputStream fisMailbox = new FileInputStream(fileMailbox);
              Vector vecMailbox;
              try{
                 ObjectInputStream vis = new ObjectInputStream(fisMailbox);   // open existing mailbox file for reading
                 vecMailbox = (Vector)vis.readObject();
              }
              finally{
                 fisMailbox.close();
              }

              //----------- Add the messages to the mailbox ------------
              for(int q=0; q<arrayFrom.length; q++){
                 // All five arrays are indexed by the length of arrayFrom; a shorter one throws
                 // before the file is written, leaving the mailbox unchanged.
                 vecMailbox.addElement(
                 	      new MailMessageMod(arrayFrom[q], arraySubject[q], arrayMessage[q],
                 	                         arrayDate[q], arrayTime[q]));
              }


              //----------- Now save the mailbox ----------------
              ObjectOutputStream vos = new ObjectOutputStream(new FileOutputStream(fileMailbox));
              // The whole mailbox is rewritten with the new messages appended at the end.
              vos.writeObject(vecMailbox);
              vos.close();//Finish saving...

              //--------------------------------------------------------


             //----------- If mail dialog is open, add the messages -----
              if(charFrame.thConsole.mailBoxDialog != null){
                 // An open mail dialog gets the same messages so it matches the file.
                 charFrame.thConsole.mailBoxDialog.addMessages(arrayFrom, arraySubject, arrayMessage, arrayDate, arrayTime);
              }

         }//sync
          //-----------------------------------------------

       }
       catch(Exception e){e.printStackTrace();}
   }

   public void imageFilePathsTransfer(String ID, String[] arrayPathsAndNames){

       if(!ID.equals(myID)) return;

       try{
         //----------- initialize any new images ---------
         String separator = System.getProperty("file.separator");

         // The working directory with a trailing separator is the base later passed to
         // SingleImageInitializer.
         String currDir = System.getProperty("user.dir");
         if(!currDir.endsWith(separator)){ currDir = currDir + separator; };
         //------------------------------

         //------------ Calculate block sizes ----
         SizerFrame sizerFrame = new SizerFrame();
         // A SizerFrame is shown at screen size less 40 pixels of height just long enough to
         // measure block sizes, then hidden and disposed.
         Dimension theScreenDim = Toolkit.getDefaultToolkit().getScreenSize();

         sizerFrame.setSize(theScreenDim.width,theScreenDim.height-40);
         sizerFrame.setVisible(true);

         // These block sizes are used for every image initialized below.
         int[] blockSizeArray = sizerFrame.getBlockSizes();

         sizerFrame.setVisible(false);

         sizerFrame.dispose();
         //-----------------------------------------

         // -------- Get all areas names -------------
         String strAllArea = "data" + separator + "image" + separator + "area" + separator + "serialized" + separator + "All1X1";

         File file = new File(strAllArea);

         // Known area image names are read once from the serialized All1X1 table and used to skip
         // areas already present.
         ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
         Hashtable hashAreas = (Hashtable)ois.readObject();
         ois.close();
         //-------------------------------------------

         for(int q=0; q<arrayPathsAndNames.length; q++){
            try{
               // The file name is everything after the last '/' in the path.
               String strName = arrayPathsAndNames[q].substring(arrayPathsAndNames[q].lastIndexOf("/") + 1);

               String strName2 ="";

               String strTempLocation = "";
               String strTempLocation2 = "";

               // The category is chosen by the first of "area", "character", "creature" or "other"
               // found anywhere in the path, in that order; a path with none is skipped.
               if(arrayPathsAndNames[q].indexOf("area") != -1){
                  strTempLocation = "area";

                  if(strName.startsWith("movable")){
                     // Movable area images are skipped when their serialized file exists; the name
                     // gets the suffix "1, 1, 1".
                     strTempLocation2 = "data" + separator + "image" + separator + strTempLocation + separator + "serialized" + separator + strName + "1, 1, 1";

                     File fileTemp = new File(strTempLocation2);
                     if(fileTemp.exists()) continue;
                  }
                  else{
                     // Other area images are skipped when the All1X1 table already lists them.
                     if(hashAreas.containsKey(strName + "1, 1, 1")) continue;
                  }
               }
               else if(arrayPathsAndNames[q].indexOf("character") != -1){
                  strTempLocation = "character";

                  File fileTemp = null;
                  // Character names with a backtick, bodywhole names and plain names all check the
                  // "3, 5, 1" serialized file; only bodyhead names check a "face" file.
                  if(strName.indexOf('`') != -1){
                     strTempLocation2 = "data" + separator + "image" + separator + strTempLocation + separator + "serialized" + separator + strName + "3, 5, 1";
                     fileTemp = new File(strTempLocation2);
                     if(fileTemp.exists()) continue;

                  }
                  else if(strName.startsWith("bodywhole")){
                     strTempLocation2 = "data" + separator + "image" + separator + strTempLocation + separator + "serialized" + separator + strName + "3, 5, 1";

                     fileTemp = new File(strTempLocation2);
                     if(fileTemp.exists()) continue;
                  }
                  else if(strName.startsWith("bodyhead")){
                     strTempLocation2 = "data" + separator + "image" + separator + strTempLocation + separator + "serialized" + separator + strName +"face";

                     fileTemp = new File(strTempLocation2);
                     if(fileTemp.exists()) continue;
                  }
                  else{
                     strTempLocation2 = "data" + separator + "image" + separator + strTempLocation + separator + "serialized" + separator + strName + "3, 5, 1";

                     fileTemp = new File(strTempLocation2);
                     if(fileTemp.exists()) continue;
                  }
               }
               else if(arrayPathsAndNames[q].indexOf("creature") != -1){
                  strTempLocation = "creature";
                  // Creatures check a "5, 9, 1" serialized file.
                  strTempLocation2 = "data" + separator + "image" + separator + strTempLocation + separator + "serialized" + separator + strName + "5, 9, 1";

                  File fileTemp = new File(strTempLocation2);
                  if(fileTemp.exists()) continue;
               }
               else if(arrayPathsAndNames[q].indexOf("other") != -1){
                  strTempLocation = "other";
                  // Other images check a "1, 1, 1" serialized file.
                  strTempLocation2  = "data" + separator + "image" + separator + strTempLocation + separator + "serialized" + separator + strName + "1, 1, 1";

                  File fileTemp = new File(strTempLocation2);
                  if(fileTemp.exists()) continue;
               }
               else continue;

               // Both target files must resolve inside their folders; a name that escapes either
               // is skipped.
               File folderInstall = new File("install" + separator + "image" + separator + strTempLocation + separator + "serialized");
               File folderData = new File("data" + separator + "image" + separator + strTempLocation);
               if(!isInsideFolder(folderInstall, new File(folderInstall, strName)) ||
                  !isInsideFolder(folderData, new File(folderData, strName))) continue;

               //--------------------------------- Socket to server --------------------------
               Socket theSocket = new Socket(charFrame.serverName, charFrame.intInstallCharacterImagePort);
               try{
               DataInputStream dis = new DataInputStream(theSocket.getInputStream());
               DataOutputStream dos = new DataOutputStream(theSocket.getOutputStream());

               // Request: length-prefixed category, then length-prefixed name; writeBytes sends
               // one byte per character, so the character count matches the bytes sent.
               dos.writeInt(strTempLocation.length());
               dos.writeBytes(strTempLocation);

               dos.writeInt(strName.length());
               dos.writeBytes(strName);

               //---------------------- make file with image --------------------------------------
               int intNumBytes = dis.readInt();

               byte[] byteBufferEncoded = new byte[intNumBytes];

               // readFully blocks until all announced bytes arrive or throws at end of stream, so
               // a short reply fails this entry only.
               dis.readFully(byteBufferEncoded); //Read the bytes from the server

               // The first payload becomes the serialized install file.
               File fileToInit = new File("install" + separator + "image" + separator + strTempLocation + separator + "serialized" + separator + strName);
               BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileToInit), intNumBytes);
               try{
                  bos.write(byteBufferEncoded, 0, intNumBytes);
               }
               finally{
                  bos.close();//Finish writing...
               }
               //----------------------------------------------------------------

               intNumBytes = dis.readInt();

               // The second payload, with its own length prefix, becomes the raw data image.
               byte[] byteBufferEncoded2 = new byte[intNumBytes];

               dis.readFully(byteBufferEncoded2); //Read the bytes from the server

               // Written under data/image/<category>/<name>, the same folder checked before
               // connecting.
               File fileToInit2 = new File("data" + separator + "image" + separator + strTempLocation + separator + strName);
               BufferedOutputStream bos2 = new BufferedOutputStream(new FileOutputStream(fileToInit2), intNumBytes);
               try{
                  bos2.write(byteBufferEncoded2, 0, intNumBytes);
               }
               finally{
                  bos2.close();//Finish writing...
               }

               //-----------------------------------------------------------------

               //------- Initialize the single image ----------
                String[] arrayIntialize = new String[2];

                // The install file is then initialized with the measured block sizes; currDir is
                // the base directory argument.
                arrayIntialize[0] = currDir;
                arrayIntialize[1] = "install" + separator + "image" + separator + strTempLocation + separator + "serialized" + separator + strName;

                SingleImageInitializer.initializeImage(arrayIntialize, blockSizeArray);
               //------------------------------------------------------------

               }
               finally{
                  // The socket is closed whether or not the transfer succeeded; failures are
                  // printed and the loop moves on to the next path.
                  theSocket.close();
               }

            }
            catch(Exception e){e.printStackTrace();}//---Asking for next one
         }
       }
       catch(Exception e){e.printStackTrace();}
   }

   private static boolean isInsideFolder(File folder, File file){
       try{
          // Canonical paths resolve "..", so containment is decided on real locations.
          String base = folder.getCanonicalPath();
          if(!base.endsWith(File.separator)) base = base + File.separator;
          // The separator is added first so a sibling is not mistaken for a child: base
          // ".../music/" does not prefix ".../musicx/a.mid".
          return file.getCanonicalPath().startsWith(base);
       }
       catch(IOException e){
          return false;
       }
   }

   public void initiateMakeItem(String ID){
       if(!ID.equals(myID)) return;

       try{
         // Shown on its own thread and not stored.
         CharConsole.MakeItemDialog dialog = charFrame.thConsole.new MakeItemDialog(charFrame);
         new DialogStarter(dialog).start();
       }
       catch(Exception e){e.printStackTrace();}


   }

   public void setAffectedBy(String ID, String[] arrayAffects){

       if(!ID.equals(myID)) return;

       // The affected-by list is cleared and refilled with the given names.
       charFrame.thConsole.affectedByDialog.lstAffectedBy.removeAll();
       for(int q=0; q<arrayAffects.length; q++){
          charFrame.thConsole.affectedByDialog.lstAffectedBy.add(arrayAffects[q]);
       }
   }

   public void drawImage(String ID, int[] arrayx, int[] arrayy, String imageName, Long duration){
      if(!ID.equals(myID)) return;

      // Draws one overlay on each listed tile, pairing arrayx[i] with arrayy[i]; arrayy must be at
      // least as long as arrayx.
      StratImage image = (StratImage)charFrame.imageHash.get(imageName);

      int tx;
      int ty;
      int px, py;

      // An empty array draws nothing but the selector is still redrawn and the canvas repainted.
      for(tx=0; tx<arrayx.length; tx++){
         px = arrayx[tx];
         py = arrayy[tx];
         try{
            image.overlayImage(refCC.cGraph,
                               ((px-refCC.intVisibleX)*refCC.blockSizeW),
                               ((py-refCC.intVisibleY)*refCC.blockSizeH));
         }
         catch(Exception e){ e.printStackTrace(); }
      }
      // So selector will show up on top of the effect... if needed.
      refCC.drawSelector();
      refCC.repaint();

      synchronized(TServeReceive.syncAll){
         // Keep track of the image in the hash for imageMasks
         for(tx=0; tx<arrayx.length; tx++){
             // These tiles are recorded with elevation -1 whatever the current elevation, matching
             // the -1 keys the removal thread uses for this form.
             AreaBlockKey abk = new AreaBlockKey(arrayx[tx], arrayy[tx], -1);
             Object obj = refCC.imageMaskHash.get(abk);

             if(obj == null){
                Vector vec = new Vector();
                vec.addElement(image);
                refCC.imageMaskHash.put(abk, vec);
             }
             else{
                Vector vec = (Vector)obj;
                if(imageName.equals("treasurebox1, 1, 1")){
                   if(!vec.contains(image)){
                      vec.addElement(image);
                   }
                }
                else{
                   vec.addElement(image);
                }
             }
         }
      }

      // As in the rectangle form, duration is an absolute deadline and -1 keeps the overlay.
      if(duration.longValue() != -1){
         // Start the removal thread...
         MaskTrackerThread mtt = new MaskTrackerThread(arrayx, arrayy, image, duration.longValue());
         vecMaskTrackerThread.addElement(mtt);
         mtt.start();
      }

   }

   public void setInventoryUnequippedContainer(String ID, InventoryContainer cont){
      if(!ID.equals(myID)) return;

      // The container becomes the root for both the loot frame's pane and the unequipped pane, and
      // is also stored in the frame.
      charFrame.inventoryTakeFrame.inventoryScrollPane.inventoryParent = cont;
      charFrame.inventoryTakeFrame.inventoryScrollPane.inventoryCurrent = cont;
      charFrame.inventoryUnequippedContainer = cont;
      charFrame.inventoryInventoryFrame.inventoryScrollPaneUnequipped.inventoryParent = cont;
      charFrame.inventoryInventoryFrame.inventoryScrollPaneUnequipped.inventoryCurrent = cont;
      // Parent links and hash codes are set on the container tree before any navigation path is
      // rebuilt from it.
      cont.setParentAll();
      cont.setHashCode(charFrame.inventoryTakeFrame);
      charFrame.inventoryInventoryFrame.invenPan = charFrame.thConsole.invenPan;

      //------------ Move cont to proper path ---------------
      Vector vec;
      // An empty saved path resets navigation to the root alone; otherwise the saved index path
      // rebuilds the parent chain and its last element becomes the current container.
      if(charFrame.inventoryTakeFrame.intPathToContainer.length == 0){
         charFrame.inventoryTakeFrame.inventoryScrollPane.vecInventoryParents.removeAllElements();
         charFrame.inventoryTakeFrame.inventoryScrollPane.vecInventoryParents.addElement(cont);
      }
      else{
         vec = cont.getVectorForPathToContainer(charFrame.inventoryTakeFrame.intPathToContainer);
         charFrame.inventoryTakeFrame.inventoryScrollPane.vecInventoryParents = vec;
         charFrame.inventoryTakeFrame.inventoryScrollPane.inventoryCurrent =
             (InventoryContainer)(vec.elementAt(vec.size()-1));
      }
      if(charFrame.inventoryInventoryFrame.intPathToContainerUnequipped.length == 0){
         charFrame.inventoryInventoryFrame.inventoryScrollPaneUnequipped.vecInventoryParents.removeAllElements();
         charFrame.inventoryInventoryFrame.inventoryScrollPaneUnequipped.vecInventoryParents.addElement(cont);
      }
      else{
         // The unequipped pane keeps its own saved path, rebuilt the same way.
         vec = cont.getVectorForPathToContainer(charFrame.inventoryInventoryFrame.intPathToContainerUnequipped);
         charFrame.inventoryInventoryFrame.inventoryScrollPaneUnequipped.vecInventoryParents = vec;
         charFrame.inventoryInventoryFrame.inventoryScrollPaneUnequipped.inventoryCurrent =
             (InventoryContainer)(vec.elementAt(vec.size()-1));
      }
      //------------------------------------------------------

      Component canv = charFrame.inventoryTakeFrame.inventoryScrollPane.iCanv;
      // Both canvases are invalidated, revalidated and repainted so the new tree is laid out and
      // shown.
      canv.invalidate();
      canv.validate();
      canv.repaint();

      Component canvIf = charFrame.inventoryInventoryFrame.inventoryScrollPaneUnequipped.iCanv;
      canvIf.invalidate();
      canvIf.validate();
      canvIf.repaint();
   }

   public void setInventoryEquippedContainer(String ID, InventoryContainer cont){
      if(!ID.equals(myID)) return;

      // Same as the unequipped case but only for the equipped pane of the inventory frame.
      charFrame.inventoryInventoryFrame.inventoryScrollPaneEquipped.inventoryParent = cont;
      charFrame.inventoryInventoryFrame.inventoryScrollPaneEquipped.inventoryCurrent = cont;
      charFrame.inventoryEquippedContainer = cont;
      cont.setParentAll();
      cont.setHashCode(charFrame.inventoryInventoryFrame);

      //------------ Move cont to proper path ---------------
      Vector vec;
      // Empty path resets to the root; otherwise the chain is rebuilt and its last element becomes
      // current.
      if(charFrame.inventoryInventoryFrame.intPathToContainerEquipped.length == 0){
         charFrame.inventoryInventoryFrame.inventoryScrollPaneEquipped.vecInventoryParents.removeAllElements();
         charFrame.inventoryInventoryFrame.inventoryScrollPaneEquipped.vecInventoryParents.addElement(cont);
      }
      else{
         vec = cont.getVectorForPathToContainer(charFrame.inventoryInventoryFrame.intPathToContainerEquipped);
         charFrame.inventoryInventoryFrame.inventoryScrollPaneEquipped.vecInventoryParents = vec;
         charFrame.inventoryInventoryFrame.inventoryScrollPaneEquipped.inventoryCurrent =
             (InventoryContainer)(vec.elementAt(vec.size()-1));
      }
      //------------------------------------------------------

      Component canv = charFrame.inventoryInventoryFrame.inventoryScrollPaneEquipped.iCanv;
      // Relayout and repaint so the new equipped tree appears.
      canv.invalidate();
      canv.validate();
      canv.repaint();
   }

   public void slotMachineUpdatePot(String ID, Integer value){
      if(!ID.equals(myID)) return;

      // The slot machine frame must exist; these callbacks have no null checks.
      charFrame.slotMachineFrame.lblPot.setText(String.valueOf(value));
   }

   public void slotMachineBetRejected(String ID, String message){
      if(!ID.equals(myID)) return;

      charFrame.slotMachineFrame.txtStatus.append(message + "\n");
   }

   public void slotMachineSetCoins(String ID, Integer value){
      if(!ID.equals(myID)) return;

      // value is a change added to the frame's current coins, so a negative value lowers them.
      charFrame.slotMachineFrame.setCoins(charFrame.slotMachineFrame.getCoins() + value.intValue());
   }

   public void slotMachineBetDone(String ID){
      if(!ID.equals(myID)) return;

      // Signals the frame that the bet has finished.
      charFrame.slotMachineFrame.betDone();
   }

   public void slotMachineBetDoneCoins(String ID, Integer value){
      if(!ID.equals(myID)) return;

      charFrame.slotMachineFrame.setBetDoneCoins(value);
   }

   public void updateShopItemQuantity(String ID, Long price, Integer quantity){
      if(!ID.equals(myID)) return;

      // Goes to the open shop dialog, which must exist.
      charFrame.cliSD.updateShopItemQuantity(price, quantity);
   }

   public void requestMovetoArea(String ID, String[] arrayAreas){
      if(!ID.equals(myID)) return;

      // The area list dialog is shown on its own thread.
      new DialogStarter(charFrame.thConsole.new RequestMovetoAreaDialog(charFrame, arrayAreas)).start();
   }

   public void updateFindWayPath(String ID, int[] arrayBackx, int[] arrayBacky,
   	                             int[] arrayForwardx, int[] arrayForwardy){
      if(!ID.equals(myID)) return;

      // Replaces the displayed find-way path: old markers are taken off the canvas and hash, then
      // the new visible markers are drawn and recorded.
      StratImage iBack = (StratImage)charFrame.imageHash.get("findwaybackwards1, 1, 1");
      StratImage iForward = (StratImage)charFrame.imageHash.get("findwayforwards1, 1, 1");

      synchronized(TServeReceive.syncAll){
         // Each old backward key loses one backward marker, and its tile is repainted through
         // redrawGridLoc while the lock is held.
         for(int q=0; q<refCC.vecFindWayBackwards.size(); q++){
             Object obj = refCC.vecFindWayBackwards.elementAt(q);
             Object obj2 = refCC.imageMaskHash.get(obj);
             if(obj2 != null){
                Vector vec = (Vector)obj2;
                vec.remove(iBack);
                //---------
                if(vec.size() == 0){
                   refCC.imageMaskHash.remove(obj);
                }
                AreaBlockKey abk = (AreaBlockKey)obj;
                redrawGridLoc(abk.getX(), abk.getY());//Redraw the gridloc with no splash images
             }
         }
         for(int q=0; q<refCC.vecFindWayForwards.size(); q++){
             Object obj = refCC.vecFindWayForwards.elementAt(q);
             Object obj2 = refCC.imageMaskHash.get(obj);
             if(obj2 != null){
                Vector vec = (Vector)obj2;
                vec.remove(iForward);
                //---------
                if(vec.size() == 0){
                   refCC.imageMaskHash.remove(obj);
                }
                AreaBlockKey abk = (AreaBlockKey)obj;
                redrawGridLoc(abk.getX(), abk.getY());//Redraw the gridloc with no splash images
             }
         }
      }//sync
      //----------- reset
      refCC.vecFindWayBackwards.removeAllElements();

      //--------- set---
      for(int x=0; x<arrayBackx.length; x++){
         // Off-screen path tiles are skipped completely: they are neither stored in the path list
         // nor drawn.
         if(arrayBackx[x] < refCC.intVisibleX) continue;
         if(arrayBackx[x] >= refCC.intVisibleX + refCC.blocksInScreen) continue;

         if(arrayBacky[x] < refCC.intVisibleY) continue;
         if(arrayBacky[x] >= refCC.intVisibleY + refCC.blocksInScreen) continue;

         // Path keys use elevation -1, like the removal and overlap checks that look them up.
         refCC.vecFindWayBackwards.addElement(new AreaBlockKey(arrayBackx[x], arrayBacky[x], -1));
         try{
            iBack.overlayImage(refCC.cGraph,
                              ((arrayBackx[x]-refCC.intVisibleX)*refCC.blockSizeW),
                              ((arrayBacky[x]-refCC.intVisibleY)*refCC.blockSizeH));
         }
         catch(Exception e){e.printStackTrace();}
      }

      //----------- reset
      refCC.vecFindWayForwards.removeAllElements();

      //--------- set---
      for(int x=0; x<arrayForwardx.length; x++){
         if(arrayForwardx[x] < refCC.intVisibleX) continue;
         if(arrayForwardx[x] >= refCC.intVisibleX + refCC.blocksInScreen) continue;

         if(arrayForwardy[x] < refCC.intVisibleY) continue;
         if(arrayForwardy[x] >= refCC.intVisibleY + refCC.blocksInScreen) continue;

         refCC.vecFindWayForwards.addElement(new AreaBlockKey(arrayForwardx[x], arrayForwardy[x], -1));
         try{
            iForward.overlayImage(refCC.cGraph,
                              ((arrayForwardx[x]-refCC.intVisibleX)*refCC.blockSizeW),
                              ((arrayForwardy[x]-refCC.intVisibleY)*refCC.blockSizeH));
         }
         catch(Exception e){e.printStackTrace();}
      }

      // The selector and repaint come after both paths so the selector stays on top.
      refCC.drawSelector();
      refCC.repaint();

      // The new markers are added to imageMaskHash after drawing, so later tile repaints redraw
      // them; the same visibility filter keeps the hash in step with the path lists.
      synchronized(TServeReceive.syncAll){
      //---------- then add--------
      for(int q=0; q<arrayBackx.length; q++){
          if(arrayBackx[q] < refCC.intVisibleX) continue;
          if(arrayBackx[q] >= refCC.intVisibleX + refCC.blocksInScreen) continue;

          if(arrayBacky[q] < refCC.intVisibleY) continue;
          if(arrayBacky[q] >= refCC.intVisibleY + refCC.blocksInScreen) continue;

          AreaBlockKey abk = new AreaBlockKey(arrayBackx[q], arrayBacky[q], -1);
          Object obj = refCC.imageMaskHash.get(abk);
          if(obj == null){
             Vector vec = new Vector();
             vec.addElement(iBack);
             refCC.imageMaskHash.put(abk, vec);
          }
          else{
             Vector vec = (Vector)obj;
             // Markers are appended without a duplicate check, so a tile listed twice holds two
             // copies.
             vec.addElement(iBack);
          }
      }

      for(int q=0; q<arrayForwardx.length; q++){
          if(arrayForwardx[q] < refCC.intVisibleX) continue;
          if(arrayForwardx[q] >= refCC.intVisibleX + refCC.blocksInScreen) continue;

          if(arrayForwardy[q] < refCC.intVisibleY) continue;
          if(arrayForwardy[q] >= refCC.intVisibleY + refCC.blocksInScreen) continue;

          AreaBlockKey abk = new AreaBlockKey(arrayForwardx[q], arrayForwardy[q], -1);
          Object obj = refCC.imageMaskHash.get(abk);
          if(obj == null){
             Vector vec = new Vector();
             vec.addElement(iForward);
             refCC.imageMaskHash.put(abk, vec);
          }
          else{
             Vector vec = (Vector)obj;
             vec.addElement(iForward);
          }
      }

      }//sync
   }

   public void removeFindWayPath(String ID){
      if(!ID.equals(myID)) return;

      // Same removal as the first half of updateFindWayPath, then both path lists are emptied and
      // nothing new is drawn.
      StratImage iBack = (StratImage)charFrame.imageHash.get("findwaybackwards1, 1, 1");
      StratImage iForward = (StratImage)charFrame.imageHash.get("findwayforwards1, 1, 1");

      synchronized(TServeReceive.syncAll){
         for(int q=0; q<refCC.vecFindWayBackwards.size(); q++){
             Object obj = refCC.vecFindWayBackwards.elementAt(q);
             Object obj2 = refCC.imageMaskHash.get(obj);
             if(obj2 != null){
                Vector vec = (Vector)obj2;
                vec.remove(iBack);
                //---------
                if(vec.size() == 0){
                   refCC.imageMaskHash.remove(obj);
                }
                AreaBlockKey abk = (AreaBlockKey)obj;
                redrawGridLoc(abk.getX(), abk.getY());//Redraw the gridloc with no splash images
             }
         }
         for(int q=0; q<refCC.vecFindWayForwards.size(); q++){
             Object obj = refCC.vecFindWayForwards.elementAt(q);
             Object obj2 = refCC.imageMaskHash.get(obj);
             if(obj2 != null){
                Vector vec = (Vector)obj2;
                vec.remove(iForward);
                //---------
                if(vec.size() == 0){
                   refCC.imageMaskHash.remove(obj);
                }
                AreaBlockKey abk = (AreaBlockKey)obj;
                redrawGridLoc(abk.getX(), abk.getY());//Redraw the gridloc with no splash images
             }
         }
      }//sync
      //----------- reset
      refCC.vecFindWayBackwards.removeAllElements();
      // The forward list is cleared here as well.
      refCC.vecFindWayForwards.removeAllElements();

      refCC.drawSelector();
      refCC.repaint();
   }

   public void checkFindWayUpdateOverlapping(String ID, Integer x, Integer y){
      if(!ID.equals(myID)) return;

      int tx = x.intValue();
      int ty = y.intValue();

      // Tiles outside the visible window are ignored.
      if(tx < refCC.intVisibleX) return;
      if(tx >= refCC.intVisibleX + refCC.blocksInScreen) return;

      if(ty < refCC.intVisibleY) return;
      if(ty >= refCC.intVisibleY + refCC.blocksInScreen) return;

      // A tile in both paths gets only the backward marker.
      if(refCC.vecFindWayBackwards.contains(new AreaBlockKey(tx, ty, -1))){
         StratImage iBack = (StratImage)charFrame.imageHash.get("findwaybackwards1, 1, 1");

         try{
            iBack.overlayImage(refCC.cGraph,
                              ((tx-refCC.intVisibleX)*refCC.blockSizeW),
                              ((ty-refCC.intVisibleY)*refCC.blockSizeH));
         }
         catch(Exception e){
            e.printStackTrace();
         }
      }
      else if(refCC.vecFindWayForwards.contains(new AreaBlockKey(tx, ty, -1))){
         StratImage iForward = (StratImage)charFrame.imageHash.get("findwayforwards1, 1, 1");

         try{
            iForward.overlayImage(refCC.cGraph,
                              ((tx-refCC.intVisibleX)*refCC.blockSizeW),
                              ((ty-refCC.intVisibleY)*refCC.blockSizeH));
         }
         catch(Exception e){
            e.printStackTrace();
         }
      }
   }

   public void passPhrasePrompt(String ID){
      if(!ID.equals(myID)) return;

      // show() is expected to return only once the dialog closes, since the result is read right
      // after it.
      CharConsole.TextInputDialog dialog = charFrame.thConsole.new TextInputDialog(charFrame, "Enter Pass Phrase Dialog", "Pass Phrase:");
      dialog.show();

      // Cancelling sends nothing to the server.
      if(dialog.isCanceled()) return;

      String strPassPhrase = dialog.getInputText();

      // The phrase is sent with this client's serveID.
      charFrame.thRemote.passPhrasePrompt(charFrame.serveID, strPassPhrase);
   }

   public void initPhraseOfFortune(String ID, Integer intWealth, int[] arrayStates, String strHint, Integer intLetterReward,
                                        Long longBidTime, Long longGuessTime, Long longSolveTime,
                                        Integer intMaxBid, Integer intPot){
      if(!ID.equals(myID)) return;

      // Each game callback returns quietly when its frame is null, so messages for a closed game
      // are dropped.
      PhraseOfFortuneFrame pofFrame = charFrame.phraseOfFortuneFrame;
      if(pofFrame == null) return;

      pofFrame.setWealth(String.valueOf(intWealth));
      pofFrame.phraseCanv.initializeCanvas(arrayStates);
      pofFrame.setHint(strHint);
      pofFrame.setLetterReward(String.valueOf(intLetterReward));
      // Times arrive in milliseconds and are shown in whole seconds, truncated: 15500 becomes
      // "15".
      pofFrame.setBidTimeInterval(String.valueOf(longBidTime.longValue() / 1000));
      pofFrame.setGuessTimeInterval(String.valueOf(longGuessTime.longValue() / 1000));
      pofFrame.setSolveTimeInterval(String.valueOf(longSolveTime.longValue() / 1000));
      pofFrame.setMaxBid(String.valueOf(intMaxBid));
      pofFrame.setPot(String.valueOf(intPot));
   }

   public void phraseOfFortuneStartBid(String ID){
      if(!ID.equals(myID)) return;

      PhraseOfFortuneFrame pofFrame = charFrame.phraseOfFortuneFrame;
      if(pofFrame == null) return;

       // The message dialog is parented to the game frame and shown directly on this thread.
       charFrame.thConsole.new MessageDialog(pofFrame, "Phrase of Fortune: Start Bid Dialog",
                                  "You can make your bid now.").show();

   }

   public void phraseOfFortuneStartGuess(String ID){
      if(!ID.equals(myID)) return;

      PhraseOfFortuneFrame pofFrame = charFrame.phraseOfFortuneFrame;
      if(pofFrame == null) return;

       charFrame.thConsole.new MessageDialog(pofFrame, "Phrase of Fortune: Start Guess Dialog",
                                  "You can guess your letter now.").show();

   }

   public void phraseOfFortuneUpdateWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      PhraseOfFortuneFrame pofFrame = charFrame.phraseOfFortuneFrame;
      if(pofFrame == null) return;

      pofFrame.setWealth(String.valueOf(intWealth));
   }

   public void phraseOfFortuneSetPot(String ID, Integer intPot){
      if(!ID.equals(myID)) return;

      PhraseOfFortuneFrame pofFrame = charFrame.phraseOfFortuneFrame;
      if(pofFrame == null) return;

      pofFrame.setPot(String.valueOf(intPot));
   }

   public void phraseOfFortuneUpdateChars(String ID, String strLetter, int[] arrayStates){
      if(!ID.equals(myID)) return;

      PhraseOfFortuneFrame pofFrame = charFrame.phraseOfFortuneFrame;
      if(pofFrame == null) return;

      // Letter states replace those shown for the revealed letter.
      pofFrame.phraseCanv.updateChars(strLetter, arrayStates);
   }

   public void phraseOfFortuneIsSolved(String ID, String winner, String[] arrayWords){
      if(!ID.equals(myID)) return;

      PhraseOfFortuneFrame pofFrame = charFrame.phraseOfFortuneFrame;
      if(pofFrame == null) return;

      // The completed phrase is drawn before the winner message appears, parented to the main
      // frame.
      pofFrame.phraseCanv.completePhrase(arrayWords);

       charFrame.thConsole.new MessageDialog(charFrame, "Phrase of Fortune: Is Solved Dialog",
                                  winner + " completed the phrase.").show();
   }

   public void dartBoardInitPlayer(String ID, int[] arrayStates, int[] rewardPosition){
      if(!ID.equals(myID)) return;

      // Dart board callbacks forward to its canvas and frame only when the frame exists.
      DartBoardFrame dNMFrame = charFrame.dartBoardFrame;
      if(dNMFrame == null) return;

      dNMFrame.dartCanv.initializeCanvas(arrayStates, rewardPosition);
   }

   public void dartBoardSetLineModeVertical(String ID, Integer intPos1){
      if(!ID.equals(myID)) return;

      DartBoardFrame dNMFrame = charFrame.dartBoardFrame;
      if(dNMFrame == null) return;
		dNMFrame.dartCanv.setLineModeVertical(intPos1);
   }

   public void dartBoardSetLineModeHorizontal(String ID, Integer intPos2){
      if(!ID.equals(myID)) return;

      DartBoardFrame dNMFrame = charFrame.dartBoardFrame;
      if(dNMFrame == null) return;
		dNMFrame.dartCanv.setLineModeHorizontal(intPos2);
   }

   public void dartBoardSetPosition(String ID, Integer intHit){
      if(!ID.equals(myID)) return;

      DartBoardFrame dNMFrame = charFrame.dartBoardFrame;
      if(dNMFrame == null) return;
		dNMFrame.dartCanv.setPosition(intHit);
   }

   public void dartBoardSetLineModeAll(String ID){
      if(!ID.equals(myID)) return;

      DartBoardFrame dNMFrame = charFrame.dartBoardFrame;
      if(dNMFrame == null) return;
		dNMFrame.dartCanv.setLineModeAll();
   }

   public void dartBoardWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      DartBoardFrame dNMFrame = charFrame.dartBoardFrame;
      if(dNMFrame == null) return;

      // Wealth is passed to the frame as an Integer.
      dNMFrame.setWealth(intWealth);
   }

   public void basketballInitPlayer(String ID,
                                    Integer intPuckStartingX, Integer intPuckStartingY,
                                    Integer intPuckCollisionDetectionStartX, Integer intPuckCollisionDetectionStartY,
                                    Integer intPuckVelocityX, Integer intPuckVelocityY,
                                    Integer intPuckSize, Long longTimeLimit){
      if(!ID.equals(myID)) return;

      // The basketball callbacks likewise need the frame to be open.
      BasketballFrame bFrame = charFrame.basketballFrame;
      if(bFrame == null) return;

      bFrame.basketballCanv.initializeCanvas(intPuckStartingX, intPuckStartingY,
                                             intPuckCollisionDetectionStartX, intPuckCollisionDetectionStartY,
                                             intPuckVelocityX, intPuckVelocityY,
                                             intPuckSize, longTimeLimit);
   }

   public void basketballSetPosition(String ID, Integer intBin){
      if(!ID.equals(myID)) return;

      BasketballFrame bFrame = charFrame.basketballFrame;
      if(bFrame == null) return;
		bFrame.basketballCanv.setPosition(intBin);
   }

   public void basketballWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      BasketballFrame bFrame = charFrame.basketballFrame;
      if(bFrame == null) return;

      bFrame.setWealth(intWealth);
   }

   public void memoryRectanglesInitPlayer(String ID, Integer intSize){
      if(!ID.equals(myID)) return;

      // Memory game values are passed straight to its canvas.
      MemoryRectanglesFrame mrFrame = charFrame.memoryRectanglesFrame;
      if(mrFrame == null) return;

      mrFrame.memoryCanv.initializeCanvas(intSize);
   }

   public void memoryRectanglesClicks(String ID, int[] arrayClicks){
      if(!ID.equals(myID)) return;

      MemoryRectanglesFrame mrFrame = charFrame.memoryRectanglesFrame;
      if(mrFrame == null) return;

      mrFrame.memoryCanv.memoryRectanglesClicks(arrayClicks);
   }

   public void memoryRectanglesWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      MemoryRectanglesFrame mrFrame = charFrame.memoryRectanglesFrame;
      if(mrFrame == null) return;

      mrFrame.setWealth(intWealth);
   }

   public void buriedTreasureInitPlayer(String ID, Integer intSize, Integer intDepth, Long longTimeLimit){
      if(!ID.equals(myID)) return;

      // Buried treasure callbacks follow the same null-checked forwarding.
      BuriedTreasureFrame btFrame = charFrame.buriedTreasureFrame;
      if(btFrame == null) return;

      btFrame.buriedTreasureCanv.initializeCanvas(intSize, intDepth, longTimeLimit);
   }

   public void buriedTreasureWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      BuriedTreasureFrame btFrame = charFrame.buriedTreasureFrame;
      if(btFrame == null) return;

      btFrame.setWealth(intWealth);
   }

   public void initPictureScrambler(String ID, Integer intPlayWidth, Integer intPlayHeight,
                                         Integer intGridX, Integer intGridY,
                                         Integer intPieces, Integer intIterations, Integer intWealth,
                                         Double dblRatioMaxWidth, Double dblRatioMaxHeight){
      if(!ID.equals(myID)) return;

      // Picture scrambler callbacks all forward to its frame when it exists.
      PictureScramblerFrame psFrame = charFrame.pictureScramblerFrame;
      if(psFrame == null) return;

      psFrame.initPictureScrambler(intPlayWidth, intPlayHeight,
                                         intGridX, intGridY,
                                         intPieces, intIterations, intWealth,
                                         dblRatioMaxWidth, dblRatioMaxHeight);
   }

   public void pictureScramblerPictureSegment(String ID, int[] arrayData, Integer intRed, Integer intGreen,
                                              Double dblWidthRatio, Double dblHeightRatio){
      if(!ID.equals(myID)) return;

      PictureScramblerFrame psFrame = charFrame.pictureScramblerFrame;
      if(psFrame == null) return;

      psFrame.setPictureSegment(arrayData, intRed, intGreen, dblWidthRatio, dblHeightRatio);
   }

   public void pictureScramblerPictureSegmentUpdate(String ID, Integer intSegmentX, Integer intSegmentY,
                                                    Double dblWidthRatio, Double dblHeightRatio){
      if(!ID.equals(myID)) return;

      PictureScramblerFrame psFrame = charFrame.pictureScramblerFrame;
      if(psFrame == null) return;

      psFrame.updatePictureSegment(intSegmentX, intSegmentY, dblWidthRatio, dblHeightRatio);
   }

   public void pictureScramblerPictureCanvasRepaint(String ID){
      if(!ID.equals(myID)) return;

      PictureScramblerFrame psFrame = charFrame.pictureScramblerFrame;
      if(psFrame == null) return;

      psFrame.pictureCanvasRepaint();
   }

   public void pictureScramblerLetterUpdate(String ID, String strLetters, Integer intSegment){
      if(!ID.equals(myID)) return;

      PictureScramblerFrame psFrame = charFrame.pictureScramblerFrame;
      if(psFrame == null) return;

      psFrame.letterUpdate(strLetters, intSegment);
   }

   public void pictureScramblerWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      PictureScramblerFrame psFrame = charFrame.pictureScramblerFrame;
      if(psFrame == null) return;

      psFrame.setWealth(String.valueOf(intWealth));
   }

   public void pictureScramblerSetWinner(String ID, String strWinner, String strPicture){
      if(!ID.equals(myID)) return;

      PictureScramblerFrame psFrame = charFrame.pictureScramblerFrame;
      if(psFrame == null) return;

      psFrame.setWinner(strWinner, strPicture);
   }

   public void initPhraseScrambler(String ID, Integer intPhrases, Integer intSteps){
      if(!ID.equals(myID)) return;

      // Phrase scrambler callbacks forward to its frame when open.
      PhraseScramblerFrame psFrame = charFrame.phraseScramblerFrame;
      if(psFrame == null) return;

      psFrame.initPhraseScrambler(intPhrases, intSteps);
   }

   public void phraseScramblerSendPhrasePieces(String ID, String[] arrayPhrasePiece){
      if(!ID.equals(myID)) return;

      PhraseScramblerFrame psFrame = charFrame.phraseScramblerFrame;
      if(psFrame == null) return;

      psFrame.sendPhrasePieces(arrayPhrasePiece);
   }

   public void phraseScramblerWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      PhraseScramblerFrame psFrame = charFrame.phraseScramblerFrame;
      if(psFrame == null) return;

      psFrame.setWealth(String.valueOf(intWealth));
   }

   public void phraseScramblerSetWinner(String ID, String strWinner){
      if(!ID.equals(myID)) return;

      PhraseScramblerFrame psFrame = charFrame.phraseScramblerFrame;
      if(psFrame == null) return;

      psFrame.setWinner(strWinner);
   }

   public void initPhraseCombination(String ID, Integer intSizeX, Integer intSizeY, Integer intLetterWidth){
      if(!ID.equals(myID)) return;

      // Phrase combination callbacks forward to its frame when open.
      PhraseCombinationFrame pcFrame = charFrame.phraseCombinationFrame;
      if(pcFrame == null) return;

      pcFrame.initPhraseCombination(intSizeX, intSizeY, intLetterWidth);
   }

   public void phraseCombinationSendLettersAndStates(String ID, char[] arrayLetters, int[] arrayStates){
      if(!ID.equals(myID)) return;

      PhraseCombinationFrame pcFrame = charFrame.phraseCombinationFrame;
      if(pcFrame == null) return;

      pcFrame.sendLettersAndStates(arrayLetters, arrayStates);
   }

   public void phraseCombinationWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      PhraseCombinationFrame pcFrame = charFrame.phraseCombinationFrame;
      if(pcFrame == null) return;

      pcFrame.setWealth(String.valueOf(intWealth));
   }

   public void phraseCombinationSetWinner(String ID, String strWinner){
      if(!ID.equals(myID)) return;

      PhraseCombinationFrame pcFrame = charFrame.phraseCombinationFrame;
      if(pcFrame == null) return;

      pcFrame.setWinner(strWinner);
   }

   public void scratchTicketInitPlayer(String ID, Integer intTicketCost){
      if(!ID.equals(myID)) return;

      // Scratch ticket callbacks forward to its frame when open.
      ScratchTicketFrame stFrame = charFrame.scratchTicketFrame;
      if(stFrame == null) return;

      stFrame.setTicketCost(intTicketCost);
   }

   public void scratchTicketWinningNumber(String ID, Integer intWinNumber){
      if(!ID.equals(myID)) return;

      ScratchTicketFrame stFrame = charFrame.scratchTicketFrame;
      if(stFrame == null) return;

      stFrame.winningNumber(intWinNumber);
   }

   public void scratchTicketRectangleNumbersAndPrizes(String ID, int[] arrayValues, int[] arrayPrizes){
      if(!ID.equals(myID)) return;

      ScratchTicketFrame stFrame = charFrame.scratchTicketFrame;
      if(stFrame == null) return;

      stFrame.rectangleNumbersAndPrizes(arrayValues, arrayPrizes);
   }

   public void scratchTicketWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      ScratchTicketFrame stFrame = charFrame.scratchTicketFrame;
      if(stFrame == null) return;

      stFrame.setWealth(intWealth);
   }

   public void fisherCastLine(String ID){
      if(!ID.equals(myID)) return;

      // Fisher callbacks forward to its frame when open.
      FisherFrame fFrame = charFrame.fisherFrame;
      if(fFrame == null) return;

      fFrame.castLine();
   }

   public void fisherReelIn(String ID){
      if(!ID.equals(myID)) return;

      FisherFrame fFrame = charFrame.fisherFrame;
      if(fFrame == null) return;

      fFrame.reelIn();
   }

   public void fisherCaughtFish(String ID){
      if(!ID.equals(myID)) return;

      FisherFrame fFrame = charFrame.fisherFrame;
      if(fFrame == null) return;

      fFrame.caughtFish();
   }

   public void fisherWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      FisherFrame fFrame = charFrame.fisherFrame;
      if(fFrame == null) return;

      fFrame.setWealth(intWealth);
   }

   public void moneyTreeInitPlayer(String ID, Double dblMinWidth, Double dblMaxWidth, Double dblMinHeight, Double dblMaxHeight,
                                    Double dblMinFallingSpeed, Double dblMaxFallingSpeed,
                                    Double dblBurnX, Double dblBurnY, Double dblSize){
      if(!ID.equals(myID)) return;

      // Money tree callbacks forward to its canvas or frame when open.
      MoneyTreeFrame mtFrame = charFrame.moneyTreeFrame;
      if(mtFrame == null) return;

      mtFrame.moneyTreeCanv.initializeCanvas(dblMinWidth, dblMaxWidth, dblMinHeight, dblMaxHeight,
                                             dblMinFallingSpeed, dblMaxFallingSpeed,
                                             dblBurnX, dblBurnY, dblSize);
   }

   public void moneyTreeMoneyInitialize(String ID, Long longId, Double dblMoneyX, Double dblMoneyY){
      if(!ID.equals(myID)) return;

      MoneyTreeFrame mtFrame = charFrame.moneyTreeFrame;
      if(mtFrame == null) return;

      mtFrame.moneyInitialize(longId, dblMoneyX, dblMoneyY);
   }

   public void moneyTreeMoneyDraw(String ID, Long longId, Double dblMoneyX, Double dblMoneyY){
      if(!ID.equals(myID)) return;

      MoneyTreeFrame mtFrame = charFrame.moneyTreeFrame;
      if(mtFrame == null) return;

      mtFrame.moneyDraw(longId, dblMoneyX, dblMoneyY);
   }

   public void moneyTreeMoneyCaught(String ID, Long longId, Double dblMoneyX, Double dblMoneyY){
      if(!ID.equals(myID)) return;

      MoneyTreeFrame mtFrame = charFrame.moneyTreeFrame;
      if(mtFrame == null) return;

      mtFrame.moneyCaught(longId, dblMoneyX, dblMoneyY);
   }

   public void moneyTreeMoneyBurn(String ID, Long longId, Double dblMoneyX, Double dblMoneyY){
      if(!ID.equals(myID)) return;

      MoneyTreeFrame mtFrame = charFrame.moneyTreeFrame;
      if(mtFrame == null) return;

      mtFrame.moneyBurn(longId, dblMoneyX, dblMoneyY);
   }

   public void moneyTreeWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      MoneyTreeFrame mtFrame = charFrame.moneyTreeFrame;
      if(mtFrame == null) return;

      mtFrame.setWealth(intWealth);
   }

   public void insectCollectorInitPlayer(String ID, Double dblInsectMinX, Double dblInsectMaxX){
      if(!ID.equals(myID)) return;

      // Insect collector callbacks forward to its canvas or frame when open.
      InsectCollectorFrame icFrame = charFrame.insectCollectorFrame;
      if(icFrame == null) return;

      icFrame.insectCollectorCanv.initializeCanvas(dblInsectMinX, dblInsectMaxX);
   }

   public void insectCollectorInsectInitialize(String ID, Long longId, Double dblInsectX, Double dblInsectY, Integer intColor){
      if(!ID.equals(myID)) return;

      InsectCollectorFrame icFrame = charFrame.insectCollectorFrame;
      if(icFrame == null) return;

      icFrame.insectInitialize(longId, dblInsectX, dblInsectY, intColor);
   }

   public void insectCollectorInsectDraw(String ID, Long longId, Double dblInsectX, Double dblInsectY, Double dblAngle){
      if(!ID.equals(myID)) return;

      InsectCollectorFrame icFrame = charFrame.insectCollectorFrame;
      if(icFrame == null) return;

      icFrame.insectDraw(longId, dblInsectX, dblInsectY, dblAngle);
   }

   public void insectCollectorInsectCaught(String ID, Long longId){
      if(!ID.equals(myID)) return;

      InsectCollectorFrame icFrame = charFrame.insectCollectorFrame;
      if(icFrame == null) return;

      icFrame.insectCaught(longId);
   }

   public void insectCollectorWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      InsectCollectorFrame icFrame = charFrame.insectCollectorFrame;
      if(icFrame == null) return;

      icFrame.setWealth(intWealth);
   }

   public void horseRaceInitPlayer(String ID, double[] arrayHorseData, Integer intBetCost, Long longRaceDuration){
      if(!ID.equals(myID)) return;

      // Horse race callbacks forward to its frame when open.
      HorseRaceFrame hrFrame = charFrame.horseRaceFrame;
      if(hrFrame == null) return;

      hrFrame.horseRaceInit(arrayHorseData, intBetCost, longRaceDuration);
   }

   public void horseRaceRaceOrder(String ID, int[] arrayOrder){
      if(!ID.equals(myID)) return;

      HorseRaceFrame hrFrame = charFrame.horseRaceFrame;
      if(hrFrame == null) return;

      hrFrame.horseRaceRaceOrder(arrayOrder);
   }

   public void horseRaceWealth(String ID, Integer intWealth){
      if(!ID.equals(myID)) return;

      HorseRaceFrame hrFrame = charFrame.horseRaceFrame;
      if(hrFrame == null) return;

      hrFrame.setWealth(intWealth);
   }

   public void invalidateCharacterImage(String ID, String strCharacterImageName){
      if(!ID.equals(myID)) return;

      synchronized(TServeReceive.syncAll){
         // The cached character image is dropped under the shared lock, so the next lookup by that
         // name misses.
         charFrame.characterImageHash.remove(strCharacterImageName);
      }
   }

	//========================================================
   public void redrawGridLoc(int x, int y){

		//---------- Now draw the land back again
	      if(x >= refCC.intVisibleX &&
	        x < refCC.intVisibleX + refCC.blocksInScreen &&
	        y >= refCC.intVisibleY &&
	        y < refCC.intVisibleY + refCC.blocksInScreen){

	             //---------------------- Get the part of the land (Select Image)
	            BufferedImage image2 = refCC.visLandLandOnly.getSubimage((x-refCC.intVisibleX)*refCC.blockSizeW, (y-refCC.intVisibleY)*refCC.blockSizeH,
	                                                        refCC.blockSizeW, refCC.blockSizeH);

	            // Repaints one tile at elevation -1 from scratch: land-only pixels first, then the
	            // first covering obstacle, then recorded overlays; it takes no lock and is called
	            // here while syncAll is held.
	            refCC.cGraph.drawImage(image2, (x-refCC.intVisibleX)*refCC.blockSizeW,
	                                  (y-refCC.intVisibleY)*refCC.blockSizeH, null);
	     }

	     // Now draw the images over the change area,

	     Vector vecIntC = new Vector();
	     // Update land tile and obstacles on tile
	      Enumeration keysAll = refCC.obstacleHash.keys();
	      while(keysAll.hasMoreElements()){
	         Obstacle o = (Obstacle)refCC.obstacleHash.get(keysAll.nextElement());
	         int obstX2 = o.getThX();
	         int obstY2 = o.getThY();

	         // Only obstacles at elevation -1 count, matching the -1 keys of find-way markers.
	         if(o.getElevation() != -1) continue;

	            int obstW2 = o.getThWidth();
	            int obstH2 = o.getThHeight();

	            // Find min and max for each obstacle
	            int lw = obstX2 - obstW2/2;
	            // Same centred half-open rectangle as elsewhere: x 10 with width 3 spans tiles 9
	            // to 11.
	            int rw = lw + obstW2;

	            int tw = obstY2 - obstH2/2;
	            int bw = tw + obstH2;

	            if(x >= lw && x < rw &&
	               y >= tw && y < bw)
	            {
	               // The obstacle's rectangle is kept so overlays under its other tiles can be
	               // restored.
	               vecIntC.addElement(new int[]{lw, tw, rw, bw});

	               try {
	                  // Loader kind is chosen from the name: "character", then "creature", then
	                  // "area" loads as "movable"; an uncached name matching none is neither
	                  // loaded nor drawn.
	                  if(!((charFrame.creatureImageHash)).containsKey(o.stratName)){
	                     //Hit not found, load image for this obstacle
	                     if(o.stratName.indexOf("character") != -1){
	                           charFrame.new ImageLoader("character", o).run();
	                     }
	                     else if(o.stratName.indexOf("creature") != -1){
	                           charFrame.new ImageLoader("creature", o).run();
	                     }
	                     else if(o.stratName.indexOf("area") != -1){
	                           charFrame.new ImageLoader("movable", o).run();
	                     }
	                  }
	                  else{
	                     refCC.drawObst(o); //redraws image onto cGraph of cnv
	                  }
	               }
	               catch(Exception e){
	                  e.printStackTrace();
	               }
	               // The loop stops at the first covering obstacle, so vecIntC never holds more
	               // than one rectangle.
	               break;
	            } // Hit Successful
	      }//while

	      // With a covering obstacle, overlays are redrawn across its whole visible rectangle,
	      // since drawing the obstacle may have covered them.
	      if(vecIntC.size() == 1){
	         //================> There was one colliding obstacle, blot out finding way...
	            int[] arrayVals = (int[])vecIntC.elementAt(0);

	            int lw = arrayVals[0];
	            int tw = arrayVals[1];
	            int rw = arrayVals[2];
	            int bw = arrayVals[3];

	            for(int px=lw;px<rw;px++){
	               for(int py=tw;py<bw;py++){

	                  // Off-screen tiles of the obstacle are skipped.
	                  if(px < refCC.intVisibleX) continue;
	                  if(px >= refCC.intVisibleX + refCC.blocksInScreen) continue;

	                  if(py < refCC.intVisibleY) continue;
	                  if(py >= refCC.intVisibleY + refCC.blocksInScreen) continue;

	                  AreaBlockKey abk = new AreaBlockKey(px, py, -1);
	                  if(refCC.imageMaskHash.containsKey(abk)){

	                     Vector vec = (Vector)refCC.imageMaskHash.get(abk);

	                     int size = vec.size();
	                     for(int q=0; q<size; q++){
	                        StratImage image2 = (StratImage)vec.elementAt(q);

	                        try{
	                           image2.overlayImage(refCC.cGraph,
	                                        ((px-refCC.intVisibleX)*refCC.blockSizeW),
	                                        ((py-refCC.intVisibleY)*refCC.blockSizeH));
	                        }
	                        catch(Exception e){
	                         e.printStackTrace();
	                        }
	                     }//q
	                  }//contains
	               }//py
	            }//px
	            // The single-tile pass below is skipped because the tile was already covered by
	            // the rectangle pass.
	            return;
	      }

	      // Without an obstacle, only this tile's own overlays are redrawn when it is visible.
	      if(x >= refCC.intVisibleX &&
	      x < refCC.intVisibleX + refCC.blocksInScreen &&
	      y >= refCC.intVisibleY &&
	      y < refCC.intVisibleY + refCC.blocksInScreen){

	         AreaBlockKey abk = new AreaBlockKey(x, y, -1);

	         if(refCC.imageMaskHash.containsKey(abk)){

	            Vector vec = (Vector)refCC.imageMaskHash.get(abk);

	            int size = vec.size();
	            for(int q=0; q<size; q++){
	               StratImage image2 = (StratImage)vec.elementAt(q);

	               try{
	                  image2.overlayImage(refCC.cGraph,
	                               ((x-refCC.intVisibleX)*refCC.blockSizeW),
	                               ((y-refCC.intVisibleY)*refCC.blockSizeH));
	               }
	               catch(Exception e){
	                e.printStackTrace();
	               }
	            }//q
	         }//contains
	      }
	}

//=======================================================

   class DialogStarter extends Thread{
      /**
       * Dialog shown by this thread.
       */
      volatile Dialog dialogTS;

      DialogStarter(){};
      DialogStarter(Dialog dialogTS){
         this.dialogTS = dialogTS;
      }
      /**
       * For a modal dialog show() blocks until it closes, so running it here lets the callback
       * that started this thread return at once.
       */
      public void run(){
         dialogTS.show();
      }
   }

   class HarmedDialog extends Dialog implements ActionListener, KeyListener{
      volatile String harmerName="";
      volatile Button closeB = new Button("Close");

      HarmedDialog(Frame frame, String harmerNames){
         // Modal dialog listing the given names, closed by the button or by Enter.
         super(frame, "Harmed By:", true);

         Label lab = new Label(harmerNames);
         this.add("Center", lab);
         this.add("South", closeB);
         closeB.addActionListener(this);

         // Listening on both the button and the dialog lets Enter close it whichever has focus.
         closeB.addKeyListener(this);
         addKeyListener(this);

         // Placed a quarter of the screen from the left and a third down, sized half the width and
         // a third of the height.
         this.setLocation(charFrame.screenDim.width/4,charFrame.screenDim.height/3);
         this.setSize(charFrame.screenDim.width/2,charFrame.screenDim.height/3);
      }
      public void actionPerformed(ActionEvent ae){
         this.dispose();
      }
      public void keyPressed(KeyEvent ke){
         // Only the newline key char closes the dialog.
         if(ke.getKeyChar() == '\n'){
            this.dispose();
         }
      }
      public void keyReleased(KeyEvent ke){
      }
      public void keyTyped(KeyEvent ke){
      }
   }
//=======================================================
   class TargetDisplayDialog extends Dialog implements ActionListener{
      volatile Button closeB = new Button("Use The Energy");
      volatile Button cancelB = new Button("Abort Now");

      volatile CheckboxGroup cbg = new CheckboxGroup();
      volatile Checkbox cbSingle = new Checkbox("Single", false, cbg);
      volatile Checkbox cbProximity = new Checkbox("Proximity", true, cbg);
      volatile Checkbox cbRay = new Checkbox("Ray", false, cbg);
      volatile Checkbox cbCone = new Checkbox("Cone", false, cbg);
      volatile Checkbox cbArea = new Checkbox("Area", false, cbg);

      volatile String strAffectName = "";

      volatile Component disComp;

      volatile boolean isSingleTarget = false;

      TargetDisplayDialog(Frame frame, String strAffectName, Component disComp, boolean isSingleTarget){
         // Modal dialog for choosing a target shape; the title is the affect name and the prompt
         // component sits in the centre.
         super(frame, strAffectName, true);

         this.strAffectName = strAffectName;
         this.disComp = disComp;
         this.isSingleTarget = isSingleTarget;

         this.add("Center", disComp);

         //--------- Existing target option--
         if(isSingleTarget){
            // In single-target mode Single is forced and every other shape is disabled.
            this.cbSingle.setState(true);
            this.cbProximity.setEnabled(false);
            this.cbRay.setEnabled(false);
            this.cbCone.setEnabled(false);
            this.cbArea.setEnabled(false);
         }
         else{
            // Otherwise the console's last target type is preselected; an unknown value leaves the
            // Proximity default from the checkbox group.
            String strTargetType = charFrame.thConsole.strTargetType;

            if(strTargetType.equals("Single")) this.cbSingle.setState(true);
            else if(strTargetType.equals("Proximity")) this.cbProximity.setState(true);
            else if(strTargetType.equals("Ray")) this.cbRay.setState(true);
            else if(strTargetType.equals("Cone")) this.cbCone.setState(true);
            else if(strTargetType.equals("Area")) this.cbArea.setState(true);
         }
         //--------------------------
         Panel p1 = new Panel();
         // Two rows: the five shape checkboxes above, the two buttons below.
         p1.setLayout(new GridLayout(2,1));

         Panel p2 = new Panel();
         p2.setLayout(new GridLayout(1,5));

         p2.add(cbSingle);
         p2.add(cbProximity);
         p2.add(cbRay);
         p2.add(cbCone);
         p2.add(cbArea);

         p1.add(p2);

         Panel panButton = new Panel();

         panButton.add(closeB);
         closeB.addActionListener(this);

         panButton.add(cancelB);
         cancelB.addActionListener(this);

         p1.add(panButton);

         this.add("South", p1);

         this.setLocation(charFrame.screenDim.width/4,charFrame.screenDim.height/4);
         this.setSize(charFrame.screenDim.width/2,charFrame.screenDim.height/2);
      }
      public void actionPerformed(ActionEvent ae){
         // Dispatch is by button label, so changing either label text breaks this matching.
         if(ae.getActionCommand().equals("Abort Now")){
            try{
               // Abort tells the server with this client's serveID; a failure is printed and the
               // local flag is still cleared.
               charFrame.thRemote.abortOperation(charFrame.serveID);
            }
            catch(Exception e){e.printStackTrace();}

            refCC.selectTarget = false;
         }
         else if(ae.getActionCommand().equals("Use The Energy")){//-------- Close
            // Single, ray, cone and area only record the shape; the player then picks a target on
            // the canvas.
            if(cbSingle.getState()){
               refCC.selectTargetType = "single";
            }
            else if(cbProximity.getState()){
               refCC.selectTargetType = "proximity";

               // Proximity targets immediately at the player's own position and elevation, then
               // clears selection and closes the dialog.
               refCC.thContext.thRemote.targetNow(refCC.thContext.serveID,
                                            new Integer(refCC.charObst.getThX()),
                                            new Integer(refCC.charObst.getThY()),
                                            new Integer(refCC.charObst.getElevation()),
                                            refCC.selectTargetType);

               refCC.selectTarget = false;
               this.dispose();//takes care of close too
               return;
            }
            else if(cbRay.getState()){
               refCC.selectTargetType = "ray";
            }
            else if(cbCone.getState()){
               refCC.selectTargetType = "cone";
            }
            else if(cbArea.getState()){
               refCC.selectTargetType = "area";
            }

            //----
            refCC.selectTarget = true;
         }

         // Both buttons end by closing the dialog; for the shape choices selectTarget has just
         // been set to true.
         this.dispose();
      }
   }
//===============================================================
class MaskTrackerThread extends Thread{
   /**
    * Tile rectangle and elevation whose overlay this thread removes in the rectangle form.
    */
   volatile int xLoc=-1;//Start X location
   volatile int yLoc=-1;//Start Y location
   volatile int dLoc=-1;//Elevation
   volatile int widthLoc=-1;//Width off start location
   volatile int heightLoc=-1;
   volatile StratImage imageO;
   /**
    * Absolute time in milliseconds at which the overlay is removed.
    */
   volatile long durationTime=0;//can see remaining time by subtracting currentTime...
   /**
    * Set by clearMaskImages; checked once after the wait, so the thread then exits without
    * repainting.
    */
   volatile boolean cancelIt=false;//Kill it if clear mask images called

   /**
    * Tile lists for the array form; they stay empty in the rectangle form.
    */
   volatile int[] intXs = new int[0];
   volatile int[] intYs = new int[0];

   /**
    * true selects the rectangle form, false the tile-list form with elevation -1.
    */
   volatile boolean blnWidthAndHeight=true;

   MaskTrackerThread(){};

   MaskTrackerThread(int x, int y, int d, int w, int h
           , StratImage i
           , long duration){
      // Rectangle form used by both drawImage overloads that take a position.
      this.xLoc = x;
      this.yLoc = y;
      this.dLoc = d;
      this.widthLoc = w;
      this.heightLoc = h;
      this.imageO = i;
      this.durationTime = duration;

      blnWidthAndHeight = true;
   }

   MaskTrackerThread(int[] intXs, int[] intYs, StratImage image, long duration){
      // The arrays are stored by reference.
      this.intXs = intXs; //xs
      this.intYs = intYs; //ys

      this.imageO = image;
      this.durationTime = duration;

      blnWidthAndHeight = false;
   }

   public void run(){

      try{
         // Remaining wait: a deadline already past, or 100 ms away or less, skips the sleep.
         long l = durationTime - System.currentTimeMillis();

         if(l > 100) sleep(l); //Ok, so sleep
         // A cancelled thread has already been removed from the list by clearMaskImages, so it
         // just returns.
         if(cancelIt) return; //Somebody cleared mask images

         synchronized(TServeReceive.syncAll){
            // The thread takes itself out of the pending list before repainting; an exception
            // while waiting is swallowed and the repaint still runs.
            vecMaskTrackerThread.remove(this);//No one can clear it, so take out...
         }
      }
      catch(Exception e){};

      // The whole repaint runs under syncAll so hash changes and drawing do not interleave with
      // other callbacks.
      synchronized(TServeReceive.syncAll){
      //========================================> redraw the image image

      if(blnWidthAndHeight){
         Vector vec = new Vector();
         // Marks which rectangle tiles are not under any obstacle; those get their overlays
         // redrawn individually at the end.
         boolean[][] bitsUnintersected = new boolean[widthLoc][heightLoc];

         for(int q=0; q<bitsUnintersected.length; q++){
            for(int i=0; i<bitsUnintersected[0].length; i++){
               bitsUnintersected[q][i] = true;
            }
         }

          //Remove image from blot list
         for(int px=xLoc; px<xLoc+widthLoc; px++){
            for(int py=yLoc; py<yLoc+heightLoc; py++){
             // Take image mask out of the hashtable
               AreaBlockKey abk = new AreaBlockKey(px, py, dLoc);
               // Each tile loses one copy of this image; the entry goes when empty, and a tile
               // with no entry is skipped.
               Object obj = refCC.imageMaskHash.get(abk);

               if(obj == null) continue;

               Vector vec2 = (Vector)obj;

               vec2.remove(imageO);
               if(vec2.size() == 0){
                  refCC.imageMaskHash.remove(abk);
               }


               // Create "under" tile
               if(refCC.intVisibleZ == dLoc &&
               px >= refCC.intVisibleX && px < refCC.intVisibleX + refCC.blocksInScreen &&
               py >= refCC.intVisibleY && py < refCC.intVisibleY + refCC.blocksInScreen){

                  // Visible tiles on the current elevation are restored from the land-only image,
                  // erasing the overlay.
                  BufferedImage image2 = refCC.visLandLandOnly.getSubimage((px-refCC.intVisibleX)*refCC.blockSizeW, (py-refCC.intVisibleY)*refCC.blockSizeH,
                                                              refCC.blockSizeW, refCC.blockSizeH);

                  refCC.cGraph.drawImage(image2, (px-refCC.intVisibleX)*refCC.blockSizeW,
                                        (py-refCC.intVisibleY)*refCC.blockSizeH, null);
               }
            }//py
         }//px

         // Update land tile and obstacles on tile
         Enumeration keysAll = refCC.obstacleHash.keys();
         // Every obstacle on the same elevation that overlaps the rectangle is redrawn, not just
         // the first.
         while(keysAll.hasMoreElements()){
            Obstacle o = (Obstacle)refCC.obstacleHash.get(keysAll.nextElement());
            int obstX2 = o.getThX();
            int obstY2 = o.getThY();

            // Elevation is compared with dLoc, so obstacles on other levels are ignored.
            if(o.getElevation() != dLoc) continue;

               int obstW2 = o.getThWidth();
               int obstH2 = o.getThHeight();

               // Find min and max for each obstacle
               int lw = obstX2 - obstW2/2;
               int rw = lw + obstW2;

               int tw = obstY2 - obstH2/2;
               int bw = tw + obstH2;

               int bit = 0;

               // Tiles under this obstacle are cleared in bitsUnintersected.
               for(int px=xLoc; px<xLoc+widthLoc; px++){
                  for(int py=yLoc; py<yLoc+heightLoc; py++){
                     if(px >= lw && px < rw &&
                        py >= tw && py < bw){
                        bit = 1;
                        bitsUnintersected[px-xLoc][py-yLoc] = false;
                     }
                  }
               }

               // Obstacles touching none of the tiles are skipped.
               if(bit == 0) continue;

               // draw obstacles over the tile images
               vec.addElement(new int[]{lw, tw, rw, bw});

            // Uncached images load synchronously through run() while the lock is held; cached ones
            // are drawn at once.
            try {
               if(!charFrame.creatureImageHash.containsKey(o.stratName)){
                  if(o.stratName.indexOf("character") != -1){
                        charFrame.new ImageLoader("character", o).run();
                  }
                  else if(o.stratName.indexOf("creature") != -1){
                        charFrame.new ImageLoader("creature", o).run();
                  }
                  else if(o.stratName.indexOf("area") != -1){
                        charFrame.new ImageLoader("movable", o).run();
                  }
               }
               else{
                  refCC.drawObst(o); //redraws image onto cGraph of cnv
               }
            }
            catch(Exception e){
               e.printStackTrace();
            }
         }//keysAll

         // After all obstacles are drawn, remaining overlays on every visible tile of each hit
         // obstacle are redrawn on top.
         for(int q=0; q<vec.size(); q++){
            int[] arrayInt = (int[])vec.elementAt(q);

            int lw = arrayInt[0];
            int tw = arrayInt[1];
            int rw = arrayInt[2];
            int bw = arrayInt[3];

            for(int px=lw;px<rw;px++){
               for(int py=tw;py<bw;py++){

                  if(px < refCC.intVisibleX) continue;
                  if(px >= refCC.intVisibleX + refCC.blocksInScreen) continue;

                  if(py < refCC.intVisibleY) continue;
                  if(py >= refCC.intVisibleY + refCC.blocksInScreen) continue;

                  AreaBlockKey abk = new AreaBlockKey(px, py, dLoc);
                  if(refCC.imageMaskHash.containsKey(abk)){

                     Vector vec2 = (Vector)refCC.imageMaskHash.get(abk);

                     int size = vec2.size();
                     for(int i=0; i<size; i++){
                        StratImage image2 = (StratImage)vec2.elementAt(i);

                        try{
                           image2.overlayImage(refCC.cGraph,
                                        ((px-refCC.intVisibleX)*refCC.blockSizeW),
                                        ((py-refCC.intVisibleY)*refCC.blockSizeH));
                        }
                        catch(Exception e){
                         e.printStackTrace();
                        }
                     }//q
                  }//contains
               }//py
            }//px
         }

         // Tiles not under any obstacle get their remaining overlays back, so each tile is handled
         // either here or in the obstacle pass.
         for(int px=xLoc; px<xLoc+widthLoc; px++){
            for(int py=yLoc; py<yLoc+heightLoc; py++){
               if(!bitsUnintersected[px-xLoc][py-yLoc]) continue;

         if(px >= refCC.intVisibleX &&
         px < refCC.intVisibleX + refCC.blocksInScreen &&
         py >= refCC.intVisibleY &&
         py < refCC.intVisibleY + refCC.blocksInScreen){

            AreaBlockKey abk = new AreaBlockKey(px, py, dLoc);

            if(refCC.imageMaskHash.containsKey(abk)){

               Vector vec2 = (Vector)refCC.imageMaskHash.get(abk);

               int size = vec2.size();
               for(int i=0; i<size; i++){
                  StratImage image2 = (StratImage)vec2.elementAt(i);

                  try{
                     image2.overlayImage(refCC.cGraph,
                                  ((px-refCC.intVisibleX)*refCC.blockSizeW),
                                  ((py-refCC.intVisibleY)*refCC.blockSizeH));
                  }
                  catch(Exception e){
                   e.printStackTrace();
                  }
               }//q
            }//contains
         }//is visible
         }//py
         }//px

         // The selector is drawn last, then the canvas is repainted.
         refCC.drawSelector();
         refCC.repaint();
      }
      else{
         // Tile-list form: same steps with elevation -1 keys, and no check against the current
         // elevation before restoring land.
         Vector vec = new Vector();
         boolean[] bitsUnintersected = new boolean[intXs.length];

         for(int q=0; q<bitsUnintersected.length; q++){
            bitsUnintersected[q] = true;
         }

          //Remove image from blot list
         for(int px=0; px<intXs.length; px++){
             // Take image mask out of the hashtable
               AreaBlockKey abk = new AreaBlockKey(intXs[px], intYs[px], -1);
               // Missing entries are skipped; otherwise one copy is removed and an empty list
               // dropped.
               Object obj = refCC.imageMaskHash.get(abk);

               if(obj == null) continue;

               Vector vec2 = (Vector)obj;

               vec2.remove(imageO);
               if(vec2.size() == 0){
                  refCC.imageMaskHash.remove(abk);
               }


               // Create "under" tile
               if(intXs[px] >= refCC.intVisibleX && intXs[px] < refCC.intVisibleX + refCC.blocksInScreen &&
               intYs[px] >= refCC.intVisibleY && intYs[px] < refCC.intVisibleY + refCC.blocksInScreen){

                  // Visible tiles are restored from the land-only image.
                  BufferedImage image2 = refCC.visLandLandOnly.getSubimage((intXs[px]-refCC.intVisibleX)*refCC.blockSizeW, (intYs[px]-refCC.intVisibleY)*refCC.blockSizeH,
                                                              refCC.blockSizeW, refCC.blockSizeH);

                  refCC.cGraph.drawImage(image2, (intXs[px]-refCC.intVisibleX)*refCC.blockSizeW,
                                        (intYs[px]-refCC.intVisibleY)*refCC.blockSizeH, null);
               }
         }//px

         // Update land tile and obstacles on tile
         Enumeration keysAll = refCC.obstacleHash.keys();
         while(keysAll.hasMoreElements()){
            Obstacle o = (Obstacle)refCC.obstacleHash.get(keysAll.nextElement());
            int obstX2 = o.getThX();
            int obstY2 = o.getThY();

            // Only obstacles at elevation -1 are considered in this form.
            if(o.getElevation() != -1) continue;

               int obstW2 = o.getThWidth();
               int obstH2 = o.getThHeight();

               // Find min and max for each obstacle
               int lw = obstX2 - obstW2/2;
               int rw = lw + obstW2;

               int tw = obstY2 - obstH2/2;
               int bw = tw + obstH2;

               int bit = 0;

               // Any listed tile inside the obstacle marks a hit and is flagged as covered.
               for(int px=0; px<intXs.length; px++){
                     if(intXs[px] >= lw && intXs[px] < rw &&
                        intYs[px] >= tw && intYs[px] < bw){
                        bit = 1;
                        bitsUnintersected[px] = false;
                     }
               }

               if(bit == 0) continue;

               // draw obstacles over the tile images
               vec.addElement(new int[]{lw, tw, rw, bw});

            try {
               if(!charFrame.creatureImageHash.containsKey(o.stratName)){
                  if(o.stratName.indexOf("character") != -1){
                        charFrame.new ImageLoader("character", o).run();
                  }
                  else if(o.stratName.indexOf("creature") != -1){
                        charFrame.new ImageLoader("creature", o).run();
                  }
                  else if(o.stratName.indexOf("area") != -1){
                        charFrame.new ImageLoader("movable", o).run();
                  }
               }
               else{
                  refCC.drawObst(o); //redraws image onto cGraph of cnv
               }
            }
            catch(Exception e){
               e.printStackTrace();
            }
         }//keysAll

         // Overlays are restored across each hit obstacle's visible rectangle.
         for(int q=0; q<vec.size(); q++){
            int[] arrayInt = (int[])vec.elementAt(q);

            int lw = arrayInt[0];
            int tw = arrayInt[1];
            int rw = arrayInt[2];
            int bw = arrayInt[3];

            for(int px=lw;px<rw;px++){
               for(int py=tw;py<bw;py++){

                  if(px < refCC.intVisibleX) continue;
                  if(px >= refCC.intVisibleX + refCC.blocksInScreen) continue;

                  if(py < refCC.intVisibleY) continue;
                  if(py >= refCC.intVisibleY + refCC.blocksInScreen) continue;

                  AreaBlockKey abk = new AreaBlockKey(px, py, -1);
                  if(refCC.imageMaskHash.containsKey(abk)){

                     Vector vec2 = (Vector)refCC.imageMaskHash.get(abk);

                     int size = vec2.size();
                     for(int i=0; i<size; i++){
                        StratImage image2 = (StratImage)vec2.elementAt(i);

                        try{
                           image2.overlayImage(refCC.cGraph,
                                        ((px-refCC.intVisibleX)*refCC.blockSizeW),
                                        ((py-refCC.intVisibleY)*refCC.blockSizeH));
                        }
                        catch(Exception e){
                         e.printStackTrace();
                        }
                     }//q
                  }//contains
               }//py
            }//px
         }

         // Uncovered listed tiles get their own overlays back.
         for(int px=0; px<intXs.length; px++){
            if(!bitsUnintersected[px]) continue;

         if(intXs[px] >= refCC.intVisibleX &&
         intXs[px] < refCC.intVisibleX + refCC.blocksInScreen &&
         intYs[px] >= refCC.intVisibleY &&
         intYs[px] < refCC.intVisibleY + refCC.blocksInScreen){

            AreaBlockKey abk = new AreaBlockKey(intXs[px], intYs[px], -1);

            if(refCC.imageMaskHash.containsKey(abk)){

               Vector vec2 = (Vector)refCC.imageMaskHash.get(abk);

               int size = vec2.size();
               for(int i=0; i<size; i++){
                  StratImage image2 = (StratImage)vec2.elementAt(i);

                  try{
                     image2.overlayImage(refCC.cGraph,
                                  ((intXs[px]-refCC.intVisibleX)*refCC.blockSizeW),
                                  ((intYs[px]-refCC.intVisibleY)*refCC.blockSizeH));
                  }
                  catch(Exception e){
                   e.printStackTrace();
                  }
               }//q
            }//contains
         }//is visible
         }//px

         // Finally the selector and the repaint, as in the rectangle form.
         refCC.drawSelector();
         refCC.repaint();
      }

      }//sync
   }
}
//====================================================================
}//class Receive
