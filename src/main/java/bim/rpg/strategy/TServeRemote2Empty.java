/*
 * Extends TServeRemote2 with a public method for each server-to-client callback, and every method
 * declared here has an empty body. A call through an instance therefore returns at once and drops
 * its arguments. The class declares no fields, so calls may come in any order and any number of
 * times, and null, empty or mismatched arguments reach no code. A few names are overloaded, such
 * as the three drawImage forms, and the compiler picks among them by argument types.
 */
package bim.rpg.strategy;

import java.net.URL;
import java.util.Hashtable;

/*
 * <p> Server-side remote interface implementation whose callbacks all do nothing.
 */
public class TServeRemote2Empty extends TServeRemote2{
  /**
   * The main character obstacle is not kept, so a later setMainCharObst or removeAllObst call
   * finds no earlier state from this call.
   */
  public void initChar(String ID, Obstacle MainChar) {}
  public void initAdmin(String ID) {}
  public void initMaster(String ID) {}
  /**
   * Neither the array nor ignoreNight is read, so a null or empty array is accepted without a
   * NullPointerException.
   */
  public void getObstVec(String ID, CharObstacle[] arrObst, boolean ignoreNight) {}
  /**
   * mapW, mapH and mapD are boxed Integers that are never unboxed here, so null dimensions are
   * harmless, and tileNameURL and coordStyle are not checked against each other.
   */
  public void getWholeLand(String ID, URL[] tileNameURL, int[][] coordStyle,
      Integer mapW, Integer mapH, Integer mapD) {}
  public void redraw(String ID) {}
  public void drawObst(String ID, CharObstacle obstChar, boolean ignoreNight) {}
  /**
   * No movement is recorded from dx, dy, isJump or animationDelay, so a following removeObst for
   * the same obstacle has nothing to undo.
   */
  public void updateObst(String ID, CharObstacle obstChar, boolean isJump, Integer animationDelay, Integer dx, Integer dy) {}
  public void removeObst(String ID, CharObstacle obstChar, boolean isJump) {}
  /**
   * The TServeReceive handle is accepted and dropped; no call is made back on it.
   */
  public void removeAllObst(String ID, CharObstacle mainChar, TServeReceive handle, boolean isJump) {}
  public void setFace(String ID, String url) {}
  /**
   * None of the environment values are stored, so dayLength, time and weatherCode need no range
   * check here.
   */
  public void setEnvironment(String ID, Integer dayLength, Integer time, Integer weatherCode, String weatherName, String season, String strDate, String font) {}
  public void setHealth(String ID, String name, String imgURL, String gain, String lose) {}
  public void setHealthPoints(String ID, String points) {}
  public void setMagicPoints(String ID, String points) {}
  public void setStaminaPoints(String ID, String points) {}
  public void setFoodPoints(String ID, String points) {}
  public void setCharacteristics(String ID, String strength, String agility, String intelligence, String vitality, String charisma) {}
  /**
   * All statistics arrive as Strings and are never parsed, so non-numeric text cannot cause a
   * NumberFormatException.
   */
  public void setStatistics(String ID, String strAsked, String dexAsked, String intAsked, String vitAsked, String chaAsked, String strAttr, String dexAttr, String intAttr) {}
  public void setArmor(String ID, String name, String front, String back, String weight) {}
  public void setWeapon(String ID, String name, String fightRate, String damage, String weight) {}
  public void setWealthNLevel(String ID, String name, String gold, String exp, String gain,
                               String strength, String dexterity, String intelligence, String vitality) {}
  public void setAdNDisad(String ID, String advantages, String magicSpells) {}
  /**
   * itemNames and itemModCat would be parallel arrays, but neither is read, so unequal lengths go
   * unnoticed.
   */
  public void setItems(String ID, String[] itemNames, String[] itemModCat) {}
  /**
   * The index is never used, so a negative or too-large value raises no exception; the same holds
   * for unequipItem, equipItem and insertItem.
   */
  public void removeItem(String ID, Integer index) {}
  public void addItem(String ID, String itemMod) {}
  public void unequipItem(String ID, Integer index) {}
  public void equipItem(String ID, Integer index) {}
  public void setItemWeightNVolume(String ID, String weight, String maxWeight, String volume, String maxVolume) {}
  /**
   * Both IDs are ignored; no link from newID to originServeID is stored.
   */
  public void sendID(String newID, String originServeID) {}
  public void sendMessage(String ID, String str) {}
  public void sendChatMessage(String ID, String str) {}
  /**
   * col, items and prices are never read, so their lengths do not have to match.
   */
  public void sendShopInfo(String ID, String shopkeeperImgFName, String mainShopText, Integer[] col, ItemMod[] items, Long[] prices) {}
  public void addShopItem(String ID, ItemMod mod, Long price) {}
  /**
   * Removal by price finds nothing because addShopItem stored nothing, so duplicate prices need no
   * handling.
   */
  public void removeShopItem(String ID, Long price) {}
  public void addClientItem(String ID, String strNameOfCat, Integer index) {}
  public void removeClientItem(String ID, Integer categoryIndex, Integer itemIndex) {}
  public void stopShopping(String ID) {}
  public void beenAttacked(String ID, String character) {}
  public void sendSignText(String ID, String signText) {}
  /**
   * The AreaBlockKey is only received; no block lookup follows from it.
   */
  public void sendLootInfo(String ID, AreaBlockKey key, ItemMod[] mods, Long[] prices) {}
  public void addLootItem(String ID, ItemMod mod, Long price) {}
  public void removeLootItem(String ID, Long price) {}
  public void addClientItemL(String ID, String itemName) {}
  public void removeClientItemL(String ID, Integer index) {}
  /**
   * The talkHash table is not read, so entries with a missing trail key cause no failure here.
   */
  public void sendTalkInfo(String ID, String strTalkTrail, String strChoices, String strPartner, Hashtable talkHash) {}
  /**
   * No target request is started, so a later requestTargetEnd has nothing to close.
   */
  public void requestTarget(String ID, Boolean lookForCreatures, String range) {}
  public void requestTargetEnd(String ID) {}
  public void drawImage(String ID, String imagePaths, String targetName) {}
  /**
   * Second drawImage form, chosen for integer location, size, path and a Long life; life is never
   * counted down.
   */
  public void drawImage(String ID, Integer locX, Integer locY, Integer locD, Integer width, Integer height, String imagePath, Long life) {}
  public void removeImage(String ID, Integer locX, Integer locY, Integer locD, String targetName) {}
  public void playMusic(String ID, String musicName) {}
  public void pingClient(String ID) {}
  /**
   * The short[][] light grid and centre values are ignored, so no array size rule applies.
   */
  public void setVisibleLand(String ID, short[][] rbg, Integer lightDiff, Integer centerX, Integer centerY) {}
  public void setHealthMax(String ID, String current, String maxHe, String creaCurrent, String creaMaxHe) {}
  public void updateObstHealth(String ID, String url0, Integer healthChar, Integer healthCha) {}
  public void addObst(String ID, String url0, CharObstacle obst, boolean isJump) {}
  public void setMainCharObst(String ID, String url0, Obstacle mainChar) {}
  public void initiateTrade(String cliID, String yourName, String partnerName) {}
  public void setMyTradeCoins(String cliID, Long l) {}
  public void setOtherTradeCoins(String cliID, Long l) {}
  public void setMyTradeItems(String cliID, String[] strList) {}
  public void setOtherTradeItems(String cliID, String[] strList) {}
  public void doneTrading(String cliID) {}
  public void initiateBank(String cliID, String[] vaultNames, String[] vaultStrs, String[] vaultTrails) {}
  public void guildInvite(String cliID, String guildName, Integer guildID) {}
  public void guildDelete(String cliID, String guildName) {}
  public void initiateGuildBank(String cliID, String[] vaultNames, String[] vaultStrs, String[] vaultTrails) {}
  public void guildSetBankList(String cliID, String[] vaultStrs) {}
  public void guildSetCategoryList(String cliID, String[] vaultStrs) {}
  /**
   * The eight quest parameters are dropped, including limit and increment, so no ordering between
   * them is checked.
   */
  public void initiateQuestManager(String cliID, Integer border, Integer amountRed, Integer amountBlue, String key, Integer stage, Integer increment, Integer limit) {}
  public void sendInstallCharacterImagePort(String cliID, Integer port) {}
  public void logoutNow(String cliID) {}
  /**
   * minutesLeft is not used, so no logout is scheduled; logoutNow also does nothing.
   */
  public void shutdownWarning(String cliID, Integer minutesLeft) {}
  public void requestTargetSingle(String ID, Boolean lookForCreatures, String range) {}
  public void clearMaskImages(String cliID) {}
  public void mailAddMessages(String ID, String[] text, String[] from, String[] subject, String[] arrivalTime, String[] ids) {}
  public void imageFilePathsTransfer(String cliID, String[] value) {}
  public void initiateMakeItem(String cliID) {}
  public void setAffectedBy(String cliID, String[] value) {}
  /**
   * Third drawImage form, chosen for two int arrays; x and y need not match in length because
   * neither is read.
   */
  public void drawImage(String ID, int[] x, int[] y, String orderFileName, Long animationDelay) {}
  public void setInventoryUnequippedContainer(String cliID, InventoryContainer container) {}
  public void setInventoryEquippedContainer(String cliID, InventoryContainer container) {}
  public void insertItem(String cliID, String item, Integer index) {}
  public void slotMachineUpdatePot(String ID, Integer pot) {}
  public void slotMachineBetRejected(String ID, String errorstr) {}
  public void slotMachineSetCoins(String ID, Integer coins) {}
  public void slotMachineBetDone(String cliID) {}
  public void slotMachineBetDoneCoins(String cliID, Integer coins) {}
  public void updateShopItemQuantity(String cliID, Long price, Integer buyQ) {}
  public void requestMovetoArea(String ID, String[] location) {}
  /**
   * The four coordinate arrays that would describe a path are not read, and removeFindWayPath has
   * nothing to clear.
   */
  public void updateFindWayPath(String ID, int[] x1, int[] y1, int[] x2, int[] y2) {}
  public void removeFindWayPath(String ID) {}
  public void checkFindWayUpdateOverlapping(String ID, Integer x, Integer y) {}
  public void passPhrasePrompt(String cliID) {}
  /**
   * The stake, the fruit positions, the phrase, the wait times and both prizes are all discarded,
   * so Long and Integer waits may be null.
   */
  public void initPhraseOfFortune(String cliID, Integer initialStake, int[] fruitPositions, String phrase, Integer msWaitUntilNextWHEEL,
      Long msWaitUntilNextS1SOLVE, Long msWaitUntilNextS2SOLVE, Long msWaitUntilNextS3SOLVE, Integer prizeBeforeSolve1,
      Integer prizeBeforeSolve2) {}
  public void phraseOfFortuneStartBid(String cliID) {}
  public void phraseOfFortuneStartGuess(String cliID) {}
  public void phraseOfFortuneUpdateWealth(String cliID, Integer wealth) {}
  public void phraseOfFortuneSetPot(String cliID, Integer pot) {}
  /**
   * activeIDs is not indexed, so an empty or null array is accepted.
   */
  public void phraseOfFortuneUpdateChars(String cliID, String updatePhrase, int[] activeIDs) {}
  public void phraseOfFortuneIsSolved(String cliID, String playerStr, String[] phrase) {}
  public void dartBoardInitPlayer(String cliID, int[] challengeHoleID, int[] activeIncorrectlyChecked) {}
  public void dartBoardSetLineModeVertical(String cliID, Integer multiplier) {}
  public void dartBoardSetLineModeHorizontal(String cliID, Integer multiplier) {}
  public void dartBoardSetPosition(String cliID, Integer id) {}
  public void dartBoardSetLineModeAll(String cliID) {}
  public void dartBoardWealth(String cliID, Integer wealth) {}
  public void basketballInitPlayer(String cliID, Integer upperLeftX, Integer upperLeftY, Integer width, Integer height,
      Integer fruitPositionX, Integer fruitPositionY, Integer points, Long msTime) {}
  public void basketballSetPosition(String cliID, Integer position) {}
  public void basketballWealth(String cliID, Integer wealth) {}
  public void memoryRectanglesInitPlayer(String cliID, Integer percentageChecked) {}
  /**
   * startIndexOnEachLevel is not read, so no per-level length rule applies.
   */
  public void memoryRectanglesClicks(String cliID, int[] startIndexOnEachLevel) {}
  public void memoryRectanglesWealth(String cliID, Integer wealth) {}
  public void buriedTreasureInitPlayer(String cliID, Integer rows, Integer columns, Long msPass) {}
  public void buriedTreasureWealth(String cliID, Integer wealth) {}
  /**
   * The Double screen sizes are never unboxed, so null width or height values cause no error.
   */
  public void initPictureScrambler(String cliID, Integer numPieces, Integer rows, Integer columns, Integer imageWidth,
      Integer imageHeight, Integer wealth, Integer border, Double screenWidth, Double screenHeight) {}
  public void pictureScramblerPictureSegment(String cliID, int[] coords, Integer pX, Integer pY, Double scaleX, Double scaleY) {}
  public void pictureScramblerPictureSegmentUpdate(String cliID, Integer pX, Integer pY, Double scaleX, Double scaleY) {}
  public void pictureScramblerPictureCanvasRepaint(String cliID) {}
  public void pictureScramblerLetterUpdate(String serveID, String letter, Integer guessesLeft) {}
  public void pictureScramblerWealth(String serveID, Integer wealth) {}
  public void pictureScramblerSetWinner(String cliID, String winnerStr, String wealthStr) {}  
  public void initPhraseScrambler(String cliID, Integer width, Integer height) {}
  public void phraseScramblerSendPhrasePieces(String cliID, String[] arrPhrasePieces) {}
  public void phraseScramblerWealth(String cliID, Integer wealth) {}
  public void phraseScramblerSetWinner(String cliID, String winnerStr) {}  
  public void initPhraseCombination(String cliID, Integer width, Integer height, Integer requiredPieces) {}
  /**
   * arrayLetters and arrayStates are not paired up here, so their lengths are not compared.
   */
  public void phraseCombinationSendLettersAndStates(String cliID, char[] arrayLetters, int[] arrayStates) {}
  public void phraseCombinationWealth(String cliID, Integer wealth) {}
  public void phraseCombinationSetWinner(String cliID, String winnerStr) {}  
  public void scratchTicketInitPlayer(String cliID, Integer numRequiredToAServe) {}
  public void scratchTicketWinningNumber(String cliID, Integer winningNumber) {}
  /**
   * numbers and prizes would line up by index, but neither array is read.
   */
  public void scratchTicketRectangleNumbersAndPrizes(String serveID, int[] numbers, int[] prizes) {}
  public void scratchTicketWealth(String cliID, Integer wealth) {}
  public void fisherCastLine(String cliID) {}
  public void fisherReelIn(String cliID) {}
  public void fisherCaughtFish(String cliID) {}
  public void fisherWealth(String cliID, Integer wealth) {}
  /**
   * The nine scale and size Doubles are ignored, so zero or null values cause no division or
   * unboxing error.
   */
  public void moneyTreeInitPlayer(String cliID, Double boxHeight, Double screenBoxWidth, Double screenBoxHeight,
      Double scaleX, Double scaleY, Double moneyScale, Double windowToCanvasX, Double windowToCanvasY, Double moneyWidth) {}
  public void moneyTreeMoneyInitialize(String cliID, Long msPass, Double IXS, Double IYS) {}
  public void moneyTreeMoneyDraw(String cliID, Long msPass, Double dXS, Double dYS) {}
  public void moneyTreeMoneyCaught(String cliID, Long msPass, Double dX, Double dY) {}
  public void moneyTreeMoneyBurn(String cliID, Long msPass, Double dX, Double dY) {}
  public void moneyTreeWealth(String cliID, Integer wealth) {}
  public void insectCollectorInitPlayer(String cliID, Double scaleX, Double scaleY) {}
  /**
   * msPass and the starting coordinates are not stored, so later insect draw or caught calls find
   * no insect.
   */
  public void insectCollectorInsectInitialize(String cliID, Long msPass, Double IX0, Double IY0, Integer VX) {}
  public void insectCollectorInsectDraw(String cliID, Long msPass, Double DX0, Double DY0, Double angle) {}
  public void insectCollectorInsectCaught(String cliID, Long msPass) {}
  public void insectCollectorWealth(String cliID, Integer wealth) {}
  /**
   * arrOfDoubleVXO, images_size and TOT are not compared, so an array length different from
   * images_size is accepted.
   */
  public void horseRaceInitPlayer(String cliID, double[] arrOfDoubleVXO, Integer images_size, Long TOT) {}
  public void horseRaceRaceOrder(String cliID, int[] arrHorseKeyToOrder) {}
  public void horseRaceWealth(String cliID, Integer wealth) {}
  /**
   * This last callback also ignores its arguments, so no character image is invalidated.
   */
  public void invalidateCharacterImage(String ID, String characterImgName) {}
}  // - TServeRemote2Empty
