/*
 * Models one quest (name, id, worth in quest points, level and whether its item is held) and the
 * static rules for spending a character's quest points. getPoints scales a quest's worth down for
 * each level the player is above the quest's level. spendPoints turns points into experience, rank
 * or wealth under the shared TServeReceive.syncAll lock; the rank path goes through purchaseRank,
 * which moves the character's rank index forward and sends the new status through
 * thRemote.setWealthNLevel. clone copies each field into new wrapper objects.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Characteristics of a quest
 */

public class QuestMod implements Serializable, Cloneable {
   /**
    * Selector codes for spendPoints; any other value makes it do nothing and return an empty
    * array.
    */
   static int PURCHASEEXPERIENCE = 0;
   static int PURCHASERANK = 1;
   static int PURCHASEWEALTH = 2;

   /**
    * Each level above the quest divides its worth by this, with rounding after each step.
    */
   static double LEVELMOD = 1.1; //for every level quest points go down 10%

   /**
    * One title per rank index, so there are 8 ranks (0 to 7) and the top rank is index 7.
    */
   public static String[] RANKTITLE = {
      "Unexperienced", "Apprentice", "Questor","Professional", "Expert", "Adept", "Master", "Commander"};
   /**
    * Rank i starts at i * 250 rank points, so the top rank starts at 1750 and the cap is 8 * 250 =
    * 2000.
    */
   static int POINTSPERRANK = 250;
   volatile Integer questWorth; //questpoints
   volatile Boolean hasItemB = new Boolean(false);
   volatile Integer questID; //each quest has a unique id number
   volatile Integer questLevel; //if you are this level quest is worth full rate
   volatile String questName = "";

   public QuestMod() {
   }

   public QuestMod(String qn, int id, int worth, int level) {
      questName = qn;
      questID = new Integer(id);
      questWorth = new Integer(worth);
      questLevel = new Integer(level);
   }

   public int getWorth() {
      return questWorth.intValue();
   }

   public void setWorth(int worth) {
      questWorth = new Integer(worth);
   }

   public boolean hasItem() {
      return hasItemB.booleanValue();
   }

   public void setHasItem(boolean set) {
      hasItemB = new Boolean(set);
   }

   public void setItem() {
      hasItemB = new Boolean(true);
   }

   public int getQuestID() {
      return questID.intValue();
   }

   public void setQuestID(int id) {
      questID = new Integer(id);
   }

   public int getLevel() {
      return questLevel.intValue();
   }

   public void setLevel(int i) {
      questLevel = new Integer(i);
   }

   public String getQuestName() {
      return questName;
   }

   public void setQuestName(String qn) {
      questName = qn;
   }


   /**
    * For a player at or below the quest level the full worth is returned. Example: worth 100,
    * quest level 3, player level 5 gives 100 / 1.1 = 90.9, rounded to 91, then 91 / 1.1 = 82.7,
    * rounded to 83. Any result below 1, including a negative worth, is raised to 1.
    */
   public int getPoints(int level) {
      int qlX = questLevel.intValue();
      int poinX = questWorth.intValue();
      //if above level of quest, worth gets reduced
      if (qlX < level) {
         for (int i = qlX; i < level; i++) {
            double dEmp = new Integer(poinX).doubleValue() / LEVELMOD;
            poinX = (int)Math.rint(dEmp);
         }
      }
      //worth no less than 1
      if (poinX < 1)
         poinX = 1;
      return poinX;
   }

   public static String[] spendPoints(int pointType, int amount,
      CharObstacle myChar) {

      // Stays empty, and is returned that way, when pointType matches none of the three codes.
      String[] outS = new String[0];
      //experience
      if (pointType == PURCHASEEXPERIENCE)
         synchronized(TServeReceive.syncAll) {
            // Spending is capped from above by the points the character holds; each branch repeats
            // this cap.
            if (amount > myChar.questPoints.intValue())
               amount = myChar.questPoints.intValue();

            // Experience still needed to reach the maximum level, turned into quest points at 10
            // experience each and rounded up: 25 needed gives 25 / 10 = 2 with remainder 5, so 3
            // points.
            int neededI = ClassMod.EXPERIENCEPERLEVEL *
               ClassMod.MAXLEVEL - myChar.classMod.iexperienceI;
            int neededQP = neededI % 10;

            int neededQP2 = neededI / 10;
            if (neededQP != 0) {
               neededQP2++;
            }

            // Buying past the maximum level is stopped, so only the points actually used are
            // deducted.
            if (neededQP2 < amount)
               amount = neededQP2;

            myChar.checkLevelExp(amount * 10);
            //subtract points
            myChar.questPoints = new Integer(
               myChar.questPoints.intValue() - amount);
            //tell information to outside
            outS = new String[3];
            // Reply holds remaining quest points and the two experience values read from classMod.
            outS[0] = String.valueOf(myChar.questPoints);
            outS[1] = String.valueOf(myChar.classMod.iexperienceI);
            outS[2] = String.valueOf(myChar.classMod.iexperienceTN);
         }

      //rank
      else if (pointType == PURCHASERANK)
         synchronized(TServeReceive.syncAll) {
            if (amount > myChar.questPoints.intValue())
               amount = myChar.questPoints.intValue();

            // The already capped amount is passed, and true makes purchaseRank deduct it from
            // questPoints.
            purchaseRank(amount, myChar, true);
            outS = new String[4];
            outS[0] = String.valueOf(myChar.questPoints);
            outS[1] = RANKTITLE[ myChar.currentRank.intValue() ];
            outS[2] = String.valueOf(myChar.rankPoints);
            outS[3] = String.valueOf(myChar.rankPointsTN);

         }

      //wealth
      else if (pointType == PURCHASEWEALTH)
         synchronized(TServeReceive.syncAll) {
            if (amount > myChar.questPoints.intValue())
               amount = myChar.questPoints.intValue();

            // Each quest point buys 10 wealth.
            int cw = myChar.charWealthI.intValue() + 10 * amount;
            myChar.charWealthI = new Integer(cw);

         //subtract points
            myChar.questPoints = new Integer(
               myChar.questPoints.intValue() - amount);
            //tell information to outside

            myChar.thRemote.setWealthNLevel(myChar.idStr,
               RANKTITLE[ myChar.currentRank.intValue() ],
               String.valueOf(myChar.questPoints),
               String.valueOf(myChar.rankPoints),
               String.valueOf(myChar.rankPointsTN),
               String.valueOf(myChar.charWealthI),
               String.valueOf(myChar.classMod.levelI),
               String.valueOf(myChar.classMod.experienceI),
               String.valueOf(myChar.classMod.experienceTN));
            // Unlike the other branches, this one pushes the full status remotely itself before
            // building its reply.
            outS = new String[2];
            outS[0] = String.valueOf(myChar.questPoints);
            outS[1] = String.valueOf(myChar.charWealthI);

         }



      return outS;
   }

   //buy ranks
   public static void purchaseRank(int amount,
      CharObstacle myChar, boolean removePoints) {
      //never allow to buy above top
      if (myChar.rankPoints.intValue() + amount >=
          QuestMod.RANKTITLE.length * QuestMod.POINTSPERRANK) {
         // Keeps total rank points at 1999, one below the cap. Example: 1900 held plus 200
         // requested is at least 2000, so the amount becomes 2000 - 1900 - 1 = 99.
         amount = QuestMod.RANKTITLE.length * QuestMod.POINTSPERRANK -
            myChar.rankPoints.intValue() - 1;
      }

      int rpx = myChar.rankPoints.intValue() + amount;
      myChar.rankPoints = new Integer(rpx);
      // The capped amount is what gets deducted, so points over the cap stay with the character.
      if (removePoints)
         myChar.questPoints = new Integer(
            myChar.questPoints.intValue() - amount);

      // Moves the rank up one step at a time until the next threshold is above the total; the rank
      // only rises here. Example: rank 0 with 600 points passes 250 and 500, stops at rank 2, and
      // leaves 750 - 600 = 150 points to the next rank.
      while (true) {
         //end top rank
         if (myChar.currentRank.intValue() == QuestMod.RANKTITLE.length - 1) {
            // At the top rank there is no next threshold, so a full rank span is stored as the
            // points to the next rank.
            myChar.rankPointsTN = new Integer(QuestMod.POINTSPERRANK);
            break;
         }
         else {
            //not top rank
            //in this rank next level is
            int ril = (myChar.currentRank.intValue() + 1) *
               QuestMod.POINTSPERRANK;

            if (rpx < ril) {
               //record points till next
               myChar.rankPointsTN = new Integer(ril - rpx);
               break;
            }
            //rank up next value
            else {
               int rankTemp = myChar.currentRank.intValue() + 1;
               myChar.currentRank = new Integer(rankTemp);
            }
         }
      }
      // Sent after every purchase, also when called with removePoints false.
      myChar.thRemote.setWealthNLevel(myChar.idStr,
         RANKTITLE[ myChar.currentRank.intValue() ],
         String.valueOf(myChar.questPoints),
         String.valueOf(myChar.rankPoints),
         String.valueOf(myChar.rankPointsTN),
         String.valueOf(myChar.charWealthI),
         String.valueOf(myChar.classMod.levelI),
         String.valueOf(myChar.classMod.experienceI),
         String.valueOf(myChar.classMod.experienceTN));
   }


   public Object clone() {
      // Fields that are null on the source stay null on the copy; hasItemB has no null check.
      QuestMod outM = new QuestMod();
      {
         if (questWorth != null)
            outM.questWorth = new Integer(questWorth.intValue());
         outM.hasItemB = new Boolean(hasItemB.booleanValue());
         if (questID != null)
            outM.questID = new Integer(questID.intValue());
         if (questLevel != null)
            outM.questLevel = new Integer(questLevel.intValue());

         // String.valueOf gives the text "null" when questName is null.
         outM.questName = String.valueOf(questName);

      }
      return outM;
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
      // Restores the serialized fields first, so the hook below sees a fully read object.
      in.defaultReadObject();
      initializeTransients();
   }

   public void initializeTransients() {
   }//initializeTransients

}//class
