/*
 * Reads and writes a length-prefixed binary protocol over one socket, and runs a loop that turns
 * each incoming message into a call on a TCliReceive. The constructor opens a DataInputStream and
 * a DataOutputStream on the socket. The write overloads encode values for the peer, and the read
 * helpers decode strings, arrays, grids, obstacles, items, inventories and talk tables in the
 * exact field order the sender used. run reads an int message code, decodes that message's
 * arguments with the helpers and passes them to one receiver method, repeating while keepRunning
 * is set. Every read is sequential on one stream, so a helper that reads one field too many or too
 * few shifts every later message.
 */
package bim.rpg.strategy;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each instance serves one socket, and run is its only reader loop. The fields are volatile, so
 * values set by the constructor, or a keepRunning change made on another thread, are seen by the
 * thread executing run.
 */
class TServeThread extends Thread {

  /**
   * The connection this thread serves. run closes it when the loop ends normally and also when any
   * read or receiver call throws.
   */
  volatile Socket socketRemote;
  /**
   * All read helpers share this stream's position, so calling them outside the message loop would
   * consume bytes that run expects for the next message.
   */
  volatile DataInputStream dis;
  /**
   * Output side of socketRemote, used by every write overload; flush forwards to the socket's
   * stream.
   */
  volatile DataOutputStream dos;
  /**
   * Target of every decoded message; on failure run also reaches its charFrame to force a logout.
   */
  volatile TCliReceive receiver;
  /**
   * Checked only before each message code is read, so clearing it takes effect after the current
   * message is dispatched and the next loop test runs. A readInt already blocked keeps waiting for
   * data or for the socket to close.
   */
  volatile boolean keepRunning = true;

  /**
   * Leaves the socket, streams and receiver null, so any read or write on such an instance fails
   * with a NullPointerException until they are set.
   */
  TServeThread() {}

  /**
   * Opens both data streams on the given socket at once; if getInputStream or getOutputStream
   * throws, construction fails and there is no thread to start.
   */
  TServeThread(TCliReceive argreceiver, Socket socketRemote1) throws Exception {
    receiver = argreceiver;
		socketRemote = socketRemote1;
		dis = new DataInputStream(socketRemote.getInputStream());
		dos = new DataOutputStream(socketRemote.getOutputStream());
  }

  /**
   * Sends the string as a four-byte length followed by one byte per char, the low eight bits of
   * each, which readStr on the peer reverses. For example "abc" goes out as the int 3 and then the
   * bytes 97, 98, 99. A null argument throws NullPointerException on length() before anything is
   * written.
   */
  public void write( String arg ) throws Exception {
    dos.writeInt(arg.length());
    dos.writeBytes(arg);
  }

  /**
   * Sends an element count and then each string in write(String) format, the same layout readStrs
   * parses. An empty array sends only the count 0.
   */
  public void write( String[] arg ) throws Exception {
    dos.writeInt(arg.length);
    for (int i = 0; i < arg.length; i++) {
      write(arg[i]);
    }
  }

  /**
   * Sends one big-endian four-byte int, the form that readInt and dis.readInt expect.
   */
  public void write( int arg ) throws Exception {
    dos.writeInt(arg);
  }

  /**
   * Auto-unboxes, so a null Integer throws NullPointerException before anything is written.
   */
  public void write( Integer arg ) throws Exception {
    dos.writeInt(arg);
  }

  /**
   * Sends the length and then each element, matching readInts; for {7, 9} the stream carries the
   * ints 2, 7 and 9.
   */
  public void write( int[] arg ) throws Exception {
    dos.writeInt(arg.length);
    for (int i = 0; i < arg.length; i++) {
      dos.writeInt(arg[i]);
    }
  }

  /**
   * Sends eight big-endian bytes; a null Long throws when it is unboxed.
   */
  public void write( Long argL ) throws Exception {
    dos.writeLong(argL);
  }

  /**
   * Writes the six key components in the order x, y, d, extra one, extra two, extra three, which
   * readAreaBlockKey reads back in the same order.
   */
  public void write( AreaBlockKey argabk ) throws Exception {
    dos.writeInt( argabk.getX() );
    dos.writeInt( argabk.getY() );
    dos.writeInt( argabk.getD() );
    dos.writeInt( argabk.getExtraOne() );
    dos.writeInt( argabk.getExtraTwo() );
    dos.writeInt( argabk.getExtraThree() );
  }

  /**
   * Sends one byte, 1 for true and 0 for false; a null Boolean throws when it is unboxed.
   */
  public void write( Boolean argB ) throws Exception {
    dos.writeBoolean(argB);
  }

  /**
   * Forwards flush to the socket's output stream so the bytes written so far are pushed on toward
   * the peer.
   */
  public void flush() throws Exception {
    dos.flush();
  }

  /**
   * Rejects a negative length with an IOException and returns the value unchanged, so a readInt
   * can be wrapped in it directly. Zero passes and yields empty results in the callers.
   */
  private static int checkLength(int length) throws IOException {
    if (length < 0) {
      throw new IOException("Invalid length: " + length);
    }
    return length;
  }

  /**
   * Reads exactly length bytes in chunks of at most 8192, so a large claimed length does not
   * allocate its full size before the data arrives. For length 20000 it copies 8192, 8192 and 3616
   * bytes, or takes more passes if the socket returns less per call. A -1 from read before the
   * total is met throws EOFException.
   */
  private byte[] readBytes(int length) throws IOException {
    checkLength(length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The buffer is exactly length bytes for small requests and is capped at 8192; length 0 makes
    // an empty buffer, and the loop never runs.
    byte[] buf = new byte[Math.min(length, 8192)];
    int remaining = length;
    while (remaining > 0) {
      // read may return fewer bytes than asked for, which is why the remaining count is tracked
      // instead of assuming that one call fills the request.
      int n = dis.read(buf, 0, Math.min(remaining, buf.length));
      if (n < 0) {
        throw new EOFException();
      }
      out.write(buf, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  /**
   * Reads length big-endian ints, starting with room for at most 1024 and doubling as needed, so
   * the array grows only as real data arrives. For length 3000 the capacity goes 1024, 2048, then
   * 3000, because the doubled 4096 is capped at length. The returned array is therefore exactly
   * length long.
   */
  private int[] readIntArray(int length) throws IOException {
    checkLength(length);
    int[] arr = new int[Math.min(length, 1024)];
    int count = 0;
    while (count < length) {
      if (count == arr.length) {
        // The long multiplication keeps the doubled size from overflowing int before it is capped
        // by length.
        arr = Arrays.copyOf(arr, (int) Math.min((long) arr.length * 2, length));
      }
      arr[count++] = dis.readInt();
    }
    return arr;
  }

  /**
   * Plain passthrough to the shared input stream, used by the inventory readers.
   */
  public int readInt() throws Exception {
    int nextInt = dis.readInt();
    return nextInt;
  }

  /**
   * Reads one byte; any non-zero value is true.
   */
  public boolean readBoolean() throws Exception {
    boolean nextBoolean = dis.readBoolean();
    return nextBoolean;
  }

  /**
   * Reads a four-byte length and then that many bytes. A negative length throws IOException
   * through readBytes, and a zero length gives an empty string.
   */
  public String readStr() throws Exception {
		int length = dis.readInt();
    byte[] array0 = readBytes(length);
    // Each byte is decoded as one char, matching the low eight bits that writeBytes sends.
    String result = new String(array0, "ISO-8859-1");
    return result;
  }

  /**
   * Reads a checked count and then that many readStr strings, the layout write(String[]) produces;
   * a count of 0 gives an empty array.
   */
  public String[] readStrs() throws Exception {
    int length = checkLength(dis.readInt());
    ArrayList<String> newList = new ArrayList<String>();
    for (int i = 0; i < length; i++) {
      newList.add(readStr());
    }
    return newList.toArray(new String[newList.size()]);
  }

  /**
   * Reads a row count and one shared column count, then length0 times length1 strings, row by row.
   * For 2 by 3 the stream holds the two counts and then six strings, and each row is filled left
   * to right. Every returned row has the same width.
   */
  public String[][] readStrs2() throws Exception {
    int length0 = checkLength(dis.readInt());
    int length1 = checkLength(dis.readInt());
    ArrayList<String[]> rows = new ArrayList<String[]>();
    for (int i = 0; i < length0; i++) {
      ArrayList<String> row = new ArrayList<String>();
      for (int j = 0; j < length1; j++) {
        row.add(readStr());
      }
      rows.add(row.toArray(new String[row.size()]));
    }
    return rows.toArray(new String[rows.size()][]);
  }

  /**
   * Same row-major layout as readStrs2, but each cell is a two-byte signed short. Rows are built
   * as boxed lists and then copied into primitive arrays of equal length.
   */
  public short[][] readShrts2() throws Exception {
    int length0 = checkLength(dis.readInt());
    int length1 = checkLength(dis.readInt());
    ArrayList<short[]> rows = new ArrayList<short[]>();
    for (int i = 0; i < length0; i++) {
      ArrayList<Short> row = new ArrayList<Short>();
      for (int j = 0; j < length1; j++) {
        row.add(dis.readShort());
      }
      short[] rowArr = new short[row.size()];
      for (int j = 0; j < rowArr.length; j++) {
        rowArr[j] = row.get(j);
      }
      rows.add(rowArr);
    }
    return rows.toArray(new short[rows.size()][]);
  }

  /**
   * Reads a length-prefixed byte string and parses it as a URL. Unlike readStr, the bytes are
   * decoded with the platform default charset. Text that is not a valid URL throws
   * MalformedURLException, which inside run ends the loop.
   */
  public URL readURL() throws Exception {
    int lengthURL = dis.readInt();
    byte[] bytesURL = readBytes(lengthURL);
    String URLString = new String(bytesURL);
    URL receivedURL = new URL(URLString);
    return receivedURL;
  }

  /**
   * Reads a checked count and then that many URLs in readURL's format.
   */
  public URL[] readURLs() throws Exception {
    int lengthURLs = checkLength(dis.readInt());
    ArrayList<URL> newListURL = new ArrayList<URL>();
    for (int i = 0; i < lengthURLs; i++) {
      newListURL.add(readURL());
    }
    return newListURL.toArray(new URL[newListURL.size()]);
  }

  /**
   * Reads a checked count and then that many ints, boxed. readInts parses the same wire layout
   * into a primitive array.
   */
  public Integer[] readIntegers() throws Exception {
    int newIntLength = checkLength(dis.readInt());
    ArrayList<Integer> newInt = new ArrayList<Integer>();
    for (int i = 0; i < newIntLength; i++) {
      newInt.add(new Integer( dis.readInt() ));
    }
    return newInt.toArray(new Integer[newInt.size()]);
  }

  /**
   * Passes the element count straight to readIntArray, which rejects a negative count.
   */
  public int[] readInts() throws Exception {
    int[] intArr = readIntArray( dis.readInt() );
    return intArr;
  }

  /**
   * Reads a row count and a column count shared by all rows, then each row through readIntArray;
   * the column count is not sent again per row. For 3 by 2 the stream holds 3, 2 and then six
   * ints.
   */
  public int[][] readInts2() throws Exception {
    int length0 = checkLength(dis.readInt());
    int length1 = checkLength(dis.readInt());
    ArrayList<int[]> rows = new ArrayList<int[]>();
    for (int i = 0; i < length0; i++) {
      rows.add(readIntArray(length1));
    }
    return rows.toArray(new int[rows.size()][]);
  }

  /**
   * Reads a checked count and then that many two-byte chars, each one big-endian UTF-16 unit,
   * unlike readStr's one byte per char.
   */
  public char[] readChrs() throws Exception {
    int chrLength = checkLength(dis.readInt());
    StringBuilder chrs = new StringBuilder();
    for (int i = 0; i < chrLength; i++) {
      chrs.append(dis.readChar());
    }
    char[] chrArr = new char[chrs.length()];
    chrs.getChars(0, chrs.length(), chrArr, 0);
    return chrArr;
  }

  /**
   * Reads a checked count and then that many eight-byte longs, boxed.
   */
  public Long[] readLongs() throws Exception {
    int newLongsLength = checkLength(dis.readInt());
    ArrayList<Long> newLongs = new ArrayList<Long>();
    for (int i = 0; i < newLongsLength; i++) {
      newLongs.add(new Long( dis.readLong() ));
    }
    return newLongs.toArray(new Long[newLongs.size()]);
  }

  /**
   * Reads a checked count and then that many eight-byte doubles, collected boxed and then copied
   * into a primitive array of the same length.
   */
  public double[] readDoubles() throws Exception {
    int newDoublesLength = checkLength(dis.readInt());
    ArrayList<Double> newDoublesList = new ArrayList<Double>();
    for (int i = 0; i < newDoublesLength; i++) {
      newDoublesList.add(dis.readDouble());
    }
    double[] newDoubles = new double[newDoublesList.size()];
    for (int i = 0; i < newDoubles.length; i++) {
      newDoubles[i] = newDoublesList.get(i);
    }
    return newDoubles;
  }

  /**
   * Reads the six ints in the order write(AreaBlockKey) sends them and builds the key from them.
   */
  public AreaBlockKey readAreaBlockKey() throws Exception {
    int x = dis.readInt();
    int y = dis.readInt();
    int d = dis.readInt();
    int e1 = dis.readInt();
    int e2 = dis.readInt();
    int e3 = dis.readInt();
    AreaBlockKey result = new AreaBlockKey( x, y, d, e1, e2, e3 );
    return result;
  }

  /**
   * Decodes one obstacle in a fixed field order: two strings, nine ints, an optional image, a
   * string and six ints. The image block is present only when its boolean flag is true, so the
   * sender must write that flag even when there is no image, or every later field shifts.
   */
  public Obstacle readObstacle() throws Exception {
    Obstacle returnObst = new Obstacle();
    returnObst.setObstID( readStr() );
    returnObst.setObstCName( readStr() );
    returnObst.setElevation( dis.readInt() );
    returnObst.setDepth( dis.readInt() );
    returnObst.setMovable( dis.readInt() );
    returnObst.setDestroyable( dis.readInt() );
    returnObst.setThX( dis.readInt() );
    returnObst.setThY( dis.readInt() );
    returnObst.setThWidth( dis.readInt() );
    returnObst.setThHeight( dis.readInt() );
    returnObst.setThEquipSize( dis.readInt() );
    // When the flag is false, setSubstance is never called and the next field read is the strategy
    // name.
    boolean isSubstance = dis.readBoolean();
    if (isSubstance) {
      int imageWidth = dis.readInt();
      int imageHeight = dis.readInt();
      // The pixel count travels separately from the width and height and is read as an int array
      // of exactly that length.
      int lengthARGBArr = dis.readInt();
      int[] imageARGBArr = readIntArray(lengthARGBArr);
      // The product is taken as a long so that large dimensions cannot overflow int and pass the
      // check. For a 40 by 30 image at least 1200 ints must have been read; any ints beyond that
      // are read from the stream but not used.
      if ((long) imageWidth * imageHeight > imageARGBArr.length) {
        throw new IOException("Image size exceeds pixel data");
      }
      // TYPE_INT_RGB stores no alpha, so the top byte of each ARGB value is dropped. A zero or
      // negative width or height makes this constructor throw.
      BufferedImage obstImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
      // A scan size of imageWidth means row r starts at index r times imageWidth, so pixel (x, y)
      // comes from element y * imageWidth + x; for width 40, pixel (3, 2) is element 83.
      obstImage.setRGB(0, 0, imageWidth, imageHeight, imageARGBArr, 0, imageWidth);
      returnObst.setSubstance(obstImage);
    }
    returnObst.setStratName( readStr() );
    returnObst.setHealthPoints( dis.readInt() );
    returnObst.setHealthPointsMax( dis.readInt() );
    returnObst.setSkinColor( dis.readInt() );
    returnObst.setHairColor( dis.readInt() );
    returnObst.setShirtColor( dis.readInt() );
    returnObst.setPantsColor( dis.readInt() );
    return returnObst;
  }

  /**
   * Reads a checked count and then that many obstacles in readObstacle's format.
   */
  public Obstacle[] readObstacles() throws Exception {
    int obstVecSize = checkLength(dis.readInt());
    ArrayList<Obstacle> obstList = new ArrayList<Obstacle>();
    for (int i = 0; i < obstVecSize; i++) {
      obstList.add(readObstacle());
    }
    return obstList.toArray(new Obstacle[obstList.size()]);
  }

  /**
   * Decodes an item whose class is picked by its leading type code. The weapon, armor and food
   * codes build subclasses that read an extra tail after the common fields, while any other code
   * keeps the plain ItemMod made first and reads no tail. The common part holds equip locations,
   * weight, volume, cursed flag, name, the weighted advantage lists, size, value, optional quest
   * data, id and required level.
   */
  public ItemMod readItemMod() throws Exception {
    ItemMod returnItemMod = new ItemMod();
    int typeOfItem = dis.readInt();
    if (typeOfItem == ItemMod.ITEM_TYPE_GENERAL) {
      returnItemMod = new ItemMod();
    } else if (typeOfItem == ItemMod.ITEM_TYPE_WEAPON) {
      returnItemMod = new ABWeapon();
    } else if (typeOfItem == ItemMod.ITEM_TYPE_ARMOR) {
      returnItemMod = new ABArmor();
    } else if (typeOfItem == ItemMod.ITEM_TYPE_FOOD) {
      returnItemMod = new ABFood();
    }
    // The raw type code is stored even when it matched none of the four branches.
    returnItemMod.setItemType(typeOfItem);
    Vector equipLocation = new Vector();
    // This count is not checked, so zero or a negative value leaves the equip location vector
    // empty.
    int equipLocationSize = dis.readInt();
    for (int i = 0; i < equipLocationSize; i++) {
      Integer intLoc = new Integer( dis.readInt() );
      equipLocation.addElement(intLoc);
    }
    returnItemMod.setEquipLocation(equipLocation);
    returnItemMod.setItemWeight( dis.readInt() );
    returnItemMod.setItemVolume( dis.readInt() );
    returnItemMod.setIsCursed( dis.readBoolean() );
    returnItemMod.setItemName( readStr() );
    Vector returnWeightedAdVec = new Vector();
    // Each advantage entry is an int value, a double value and an int type, in that order; a zero
    // or negative count reads none.
    int returnWeightedAdVecLength = dis.readInt();
    for (int i = 0; i < returnWeightedAdVecLength; i++) {
      int valAd = dis.readInt();
      double valDAd = dis.readDouble();
      int typeAd = dis.readInt();
      AdvantageMod adOne = new AdvantageMod();
      adOne.setValAd(valAd);
      adOne.setValDAd(valDAd);
      adOne.setTypeAd(typeAd);
      returnWeightedAdVec.addElement(adOne);
    }
    Vector returnWeightedDisadVec = new Vector();
    // Disadvantage entries use the same int, double, int layout as advantage entries.
    int returnWeightedDisadVecLength = dis.readInt();
    for (int i = 0; i < returnWeightedDisadVecLength; i++) {
      int valDisad = dis.readInt();
      double valDisadD = dis.readDouble();
      int typeDisad = dis.readInt();
      DisadvantageMod disadOne = new DisadvantageMod();
      disadOne.setValDisad(valDisad);
      disadOne.setValDisadD(valDisadD);
      disadOne.setTypeDisad(typeDisad);
      returnWeightedDisadVec.addElement(disadOne);
    }
    Vector returnWeighted = new Vector();
    int returnWeightedLength = dis.readInt();
    for (int i = 0; i < returnWeightedLength; i++) {
      // 0 marks an int value, 1 a double value
      int binaryZeroOrOne = dis.readInt();
      // A tag other than 0 or 1 adds nothing and reads no value, so the vector can end up shorter
      // than the count sent.
      if (binaryZeroOrOne == 0) {
        int inttt = dis.readInt();
        returnWeighted.addElement( new Integer(inttt) );
      } else if (binaryZeroOrOne == 1) {
        double dddd = dis.readDouble();
        returnWeighted.addElement( new Double(dddd) );
      }
    }
    // The weight type list has its own count followed by plain ints; nothing here ties its length
    // to the weighted list above.
    Vector returnWeightType = new Vector();
    int returnWeightTypeLength = dis.readInt();
    for (int i = 0; i < returnWeightTypeLength; i++) {
      int inttt = dis.readInt();
      returnWeightType.addElement( new Integer(inttt) );
    }
    // The four vectors are gathered into one WeightedAdvantage, which becomes the item's
    // advantage.
    WeightedAdvantage returnWA = new WeightedAdvantage();
    returnWA.setAdvantages(returnWeightedAdVec);
    returnWA.setDisadvantages(returnWeightedDisadVec);
    returnWA.setWeighted(returnWeighted);
    returnWA.setWeightType(returnWeightType);
    returnItemMod.setAdvantage(returnWA);
    returnItemMod.setItemSize( dis.readInt() );
    returnItemMod.setItemValue( dis.readInt() );
    // Quest data is present only when this flag is true; otherwise no quest object is set, and the
    // next field read is the item id.
    boolean isQuest = dis.readBoolean();
    if (isQuest) {
      // Quest fields arrive as worth, has-item flag, quest id, level and name, in that order.
      int worthInt = dis.readInt();
      boolean hasItemBool = dis.readBoolean();
      int questIDInt = dis.readInt();
      int questLevel = dis.readInt();
      String questName = readStr();
      QuestMod returnQuestMod = new QuestMod();
      returnQuestMod.setWorth(worthInt);
      returnQuestMod.setHasItem(hasItemBool);
      returnQuestMod.setQuestID(questIDInt);
      returnQuestMod.setLevel(questLevel);
      returnQuestMod.setQuestName(questName);
      returnItemMod.setQuest(returnQuestMod);
    }
    returnItemMod.setIsQuest(isQuest);
    // The item id is an eight-byte long, unlike the int fields around it.
    returnItemMod.setItemID( dis.readLong() );
    returnItemMod.setRequiredLevel( dis.readInt() );
    // The casts hold because the same type code chose the subclass above; the type-specific fields
    // follow the required level on the wire.
    if (typeOfItem == ItemMod.ITEM_TYPE_WEAPON) {
      ABWeapon weapon1 = (ABWeapon) returnItemMod;
      // Assault strength is a length-prefixed int array in readInts format, followed by weapon
      // type and reach.
      int[] returnAssarr = readIntArray( dis.readInt() );
      weapon1.setAssaultStrength(returnAssarr);
      weapon1.setWeaponType( dis.readInt() );
      weapon1.setWeaponReach( dis.readInt() );
      returnItemMod = weapon1;
    } else if (typeOfItem == ItemMod.ITEM_TYPE_ARMOR) {
      ABArmor armor1 = (ABArmor) returnItemMod;
      // Armor carries only a length-prefixed protect strength array.
      int[] returnArmSt = readIntArray( dis.readInt() );
      armor1.setProtectStrength(returnArmSt);
      returnItemMod = armor1;
    } else if (typeOfItem == ItemMod.ITEM_TYPE_FOOD) {
      ABFood food1 = (ABFood) returnItemMod;
      // Food carries a single int, the last field of the item.
      food1.ticksOfNourishmentLeft = new Integer( dis.readInt() );
      returnItemMod = food1;
    }
    return returnItemMod;
  }

  /**
   * Reads a checked count and then that many items, each of which may decode to a different
   * subclass.
   */
  public ItemMod[] readItemMods() throws Exception {
    int itemsVecSize = checkLength(dis.readInt());
    ArrayList<ItemMod> returnItemsList = new ArrayList<ItemMod>();
    for (int i = 0; i < itemsVecSize; i++) {
      returnItemsList.add(readItemMod());
    }
    return returnItemsList.toArray(new ItemMod[returnItemsList.size()]);
  }

  /**
   * Reads one inventory entry's fields in order: name, description, six ints, an image flag, an
   * optional image string and an index. The image string is read only when its flag is true and is
   * otherwise left null.
   */
  public InventoryItem readInventoryItem() throws Exception {
    String strName1 = readStr();
    String strDescription1 = readStr();
    int intX1 = readInt();
    int intY1 = readInt();
    int intWidth1 = readInt();
    int intHeight1 = readInt();
    int intWeight1 = readInt();
    int intWeightMax1 = readInt();
    boolean boolContainsImage = readBoolean();
    String strImage1 = null;
    if (boolContainsImage) {
      strImage1 = readStr();
    }
    int intIndexToItemVec1 = readInt();
    InventoryItem ii1 = new InventoryItem();
    ii1.strName = strName1;
    ii1.strDescription = strDescription1;
    ii1.intX = intX1;
    ii1.intY = intY1;
    ii1.intWidth = intWidth1;
    ii1.intHeight = intHeight1;
    ii1.intWeight = intWeight1;
    ii1.intWeightMax = intWeightMax1;
    ii1.strImage = strImage1;
    ii1.intIndexToItemVec = intIndexToItemVec1;
    return ii1;
  }

  /**
   * Reads the same leading fields as readInventoryItem, then the container's width and height, its
   * nested contents and its vacant spaces. Contents may themselves be containers, so this method
   * and readInventoryVector recurse once per level of nesting in the data.
   */
  public InventoryContainer readInventoryContainer() throws Exception {
    String strName2 = readStr();
    String strDescription2 = readStr();
    int intX2 = readInt();
    int intY2 = readInt();
    int intWidth2 = readInt();
    int intHeight2 = readInt();
    int intWeight2 = readInt();
    int intWeightMax2 = readInt();
    boolean boolContainsImage2 = readBoolean();
    String strImage2 = null;
    if (boolContainsImage2) {
      strImage2 = readStr();
    }
    int intIndexToItemVec2 = readInt();
    int intContainerWidth = readInt();
    int intContainerHeight = readInt();
    // The contents, nested containers included, must be fully decoded before the vacant space list
    // that follows them on the stream can be read.
    Vector vecItems = readInventoryVector();
    Rectangle[] vacantSpaces = readInventorySpaces();
    InventoryContainer ic2 = new InventoryContainer();
    ic2.strName = strName2;
    ic2.strDescription = strDescription2;
    ic2.intX = intX2;
    ic2.intY = intY2;
    ic2.intWidth = intWidth2;
    ic2.intHeight = intHeight2;
    ic2.intWeight = intWeight2;
    ic2.intWeightMax = intWeightMax2;
    ic2.strImage = strImage2;
    ic2.intIndexToItemVec = intIndexToItemVec2;
    ic2.intContainerWidth = intContainerWidth;
    ic2.intContainerHeight = intContainerHeight;
    ic2.vecItems = vecItems;
    ic2.vacantSpaces = vacantSpaces;
    return ic2;
  }

  /**
   * Reads a count and then that many entries, each led by a boolean that picks item or container.
   * A zero or negative count gives an empty vector, and each container entry calls back into
   * readInventoryContainer.
   */
  public Vector readInventoryVector() throws Exception {
    Vector returnVec = new Vector();
    int size = readInt();
    for (int i = 0; i < size; i++) {
      // true marks a plain item, false a nested container
      boolean itemOrContainer = readBoolean();
      if (itemOrContainer) {
        returnVec.addElement(readInventoryItem());
      } else {
        returnVec.addElement(readInventoryContainer());
      }
    }
    return returnVec;
  }

  /**
   * Reads a checked count and then four ints per rectangle, in x, y, width, height order.
   */
  public Rectangle[] readInventorySpaces() throws Exception {
    int size = checkLength(readInt());
    ArrayList<Rectangle> returnList = new ArrayList<Rectangle>();
    for (int i = 0; i < size; i++) {
      int x1 = readInt();
      int y1 = readInt();
      int w1 = readInt();
      int h1 = readInt();
      returnList.add(new Rectangle(x1, y1, w1, h1));
    }
    return returnList.toArray(new Rectangle[returnList.size()]);
  }

  /**
   * Reads a table keyed by NPC text; each value is a two-element array holding the event log
   * string and a vector of choice strings. For each entry the stream holds the text, the event
   * log, a choice count and the choices. A repeated text replaces the earlier entry, and a zero or
   * negative count gives an empty table.
   */
  public Hashtable readTalkHash() throws Exception {
    Hashtable ht = new Hashtable();
    int arrSize = dis.readInt();
    for (int i = 0; i < arrSize; i++) {
      String npcText = readStr();
      String eventlogHere = readStr();
      int secondArrSize = dis.readInt();
      Vector talkChoicesVector = new Vector();
      for (int j = 0; j < secondArrSize; j++) {
        talkChoicesVector.addElement( readStr() );
      }
      Object[] htObj = new Object[2];
      htObj[0] = eventlogHere;
      htObj[1] = talkChoicesVector;
      ht.put(npcText, htObj);
    }
    return ht;
  }

  /**
   * Reads a message code, decodes exactly the arguments that code's message carries, and calls one
   * receiver method with them, until keepRunning is false at the top of the loop. Every message's
   * first argument is a string, read before the rest. A code that matches no branch reads nothing
   * more, so the next pass takes the following int as a new code. Any exception from a read or a
   * receiver call ends the loop through the catch.
   */
  @Override
  public void run() {
    int nextInt = -1;
    try {
      while (keepRunning) {
        // Blocks until the peer sends the next four-byte code; end of stream here throws
        // EOFException and goes to the catch.
        nextInt = dis.readInt();
        if (nextInt == TServeRemote2.INIT_CHAR) {
          String a1 = readStr();
          // The obstacle follows the string directly, in readObstacle's layout, including its
          // optional image block.
          Obstacle a2 = readObstacle();
          receiver.initChar(a1, a2);
        } else if (nextInt == TServeRemote2.INIT_ADMIN) {
          String a1 = readStr();
          receiver.initAdmin(a1);
        } else if (nextInt == TServeRemote2.INIT_MASTER) {
          String a1 = readStr();
          receiver.initMaster(a1);
        } else if (nextInt == TServeRemote2.GET_OBST_VEC) {
          String a1 = readStr();
          // A checked obstacle count comes first, then each obstacle in turn.
          Obstacle[] a2 = readObstacles();
          receiver.getObstVec(a1, a2);
        } else if (nextInt == TServeRemote2.GET_WHOLE_LAND) {
          String a1 = readStr();
          // This message carries a URL list, an int grid whose rows share one column count, and
          // three trailing ints, in that order.
          URL[] a2 = readURLs();
          int[][] a3 = readInts2();
          Integer a4 = new Integer( dis.readInt() );
          Integer a5 = new Integer( dis.readInt() );
          Integer a6 = new Integer( dis.readInt() );
          receiver.getWholeLand(a1, a2, a3, a4, a5, a6);
        } else if (nextInt == TServeRemote2.REDRAW) {
          String a1 = readStr();
          receiver.redraw(a1);
        } else if (nextInt == TServeRemote2.DRAW_OBST) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.drawObst(a1, a2);
        } else if (nextInt == TServeRemote2.UPDATE_OBST) {
          String a1 = readStr();
          String a2 = readStr();
          // The three ints come after both strings, so they must be read in this position for the
          // stream to stay aligned.
          Integer a3 = new Integer( dis.readInt() );
          Integer a4 = new Integer( dis.readInt() );
          Integer a5 = new Integer( dis.readInt() );
          receiver.updateObst(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.REMOVE_OBST) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.removeObst(a1, a2);
        } else if (nextInt == TServeRemote2.REMOVE_ALL_OBST) {
          String a1 = readStr();
          receiver.removeAllObst(a1);
        } else if (nextInt == TServeRemote2.SET_FACE_1) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.setFace(a1, a2);
        } else if (nextInt == TServeRemote2.SET_ENVIRONMENT) {
          String a1 = readStr();
          // Three ints sit between the first string and the four later strings, so the read order
          // has to match the sender's exactly.
          Integer a2 = new Integer( dis.readInt() );
          Integer a3 = new Integer( dis.readInt() );
          Integer a4 = new Integer( dis.readInt() );
          String a5 = readStr();
          String a6 = readStr();
          String a7 = readStr();
          String a8 = readStr();
          receiver.setEnvironment(a1, a2, a3, a4, a5, a6, a7, a8);
        } else if (nextInt == TServeRemote2.SET_HEALTH) {
          // Values in this message and the other stat messages below arrive as strings rather than
          // ints.
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          String a4 = readStr();
          String a5 = readStr();
          receiver.setHealth(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.SET_HEALTH_POINTS) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.setHealthPoints(a1, a2);
        } else if (nextInt == TServeRemote2.SET_MAGIC_POINTS) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.setMagicPoints(a1, a2);
        } else if (nextInt == TServeRemote2.SET_STAMINA_POINTS) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.setStaminaPoints(a1, a2);
        } else if (nextInt == TServeRemote2.SET_FOOD_POINTS) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.setFoodPoints(a1, a2);
        } else if (nextInt == TServeRemote2.SET_CHARACTERISTICS) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          String a4 = readStr();
          String a5 = readStr();
          String a6 = readStr();
          receiver.setCharacteristics(a1, a2, a3, a4, a5, a6);
        } else if (nextInt == TServeRemote2.SET_STATISTICS) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          String a4 = readStr();
          String a5 = readStr();
          String a6 = readStr();
          String a7 = readStr();
          String a8 = readStr();
          String a9 = readStr();
          receiver.setStatistics(a1, a2, a3, a4, a5, a6, a7, a8, a9);
        } else if (nextInt == TServeRemote2.SET_ARMOR) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          String a4 = readStr();
          String a5 = readStr();
          receiver.setArmor(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.SET_WEAPON) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          String a4 = readStr();
          String a5 = readStr();
          receiver.setWeapon(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.SET_WEALTH_N_LEVEL) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          String a4 = readStr();
          String a5 = readStr();
          String a6 = readStr();
          String a7 = readStr();
          String a8 = readStr();
          String a9 = readStr();
          receiver.setWealthNLevel(a1, a2, a3, a4, a5, a6, a7, a8, a9);
        } else if (nextInt == TServeRemote2.SET_AD_N_DISAD) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          receiver.setAdNDisad(a1, a2, a3);
        } else if (nextInt == TServeRemote2.SET_ITEMS) {
          String a1 = readStr();
          // Two string arrays follow, each with its own count.
          String[] a2 = readStrs();
          String[] a3 = readStrs();
          receiver.setItems(a1, a2, a3);
        } else if (nextInt == TServeRemote2.REMOVE_ITEM) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          receiver.removeItem(a1, a2);
        } else if (nextInt == TServeRemote2.ADD_ITEM) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.addItem(a1, a2);
        } else if (nextInt == TServeRemote2.UNEQUIP_ITEM) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          receiver.unequipItem(a1, a2);
        } else if (nextInt == TServeRemote2.EQUIP_ITEM) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          receiver.equipItem(a1, a2);
        } else if (nextInt == TServeRemote2.SET_ITEM_WEIGHT_N_VOLUME) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          String a4 = readStr();
          String a5 = readStr();
          receiver.setItemWeightNVolume(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.SEND_ID) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.sendID(a1, a2);
        } else if (nextInt == TServeRemote2.SEND_MESSAGE) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.sendMessage(a1, a2);
        } else if (nextInt == TServeRemote2.SEND_CHAT_MESSAGE) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.sendChatMessage(a1, a2);
        } else if (nextInt == TServeRemote2.SEND_SHOP_INFO) {
          String a1 = readStr();
          // Three lists follow, boxed ints, items and longs, each with its own count; nothing here
          // checks that the counts agree.
          String a2 = readStr();
          String a3 = readStr();
          Integer[] a4 = readIntegers();
          ItemMod[] a5 = readItemMods();
          Long[] a6 = readLongs();
          receiver.sendShopInfo(a1, a2, a3, a4, a5, a6);
        } else if (nextInt == TServeRemote2.ADD_SHOP_ITEM) {
          String a1 = readStr();
          ItemMod a2 = readItemMod();
          // The trailing long is eight bytes and is read after the whole item, including that
          // item's type-specific tail.
          Long a3 = new Long( dis.readLong() );
          receiver.addShopItem(a1, a2, a3);
        } else if (nextInt == TServeRemote2.REMOVE_SHOP_ITEM) {
          String a1 = readStr();
          Long a2 = new Long( dis.readLong() );
          receiver.removeShopItem(a1, a2);
        } else if (nextInt == TServeRemote2.ADD_CLIENT_ITEM) {
          String a1 = readStr();
          String a2 = readStr();
          Integer a3 = new Integer( dis.readInt() );
          receiver.addClientItem(a1, a2, a3);
        } else if (nextInt == TServeRemote2.REMOVE_CLIENT_ITEM) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          Integer a3 = new Integer( dis.readInt() );
          receiver.removeClientItem(a1, a2, a3);
        } else if (nextInt == TServeRemote2.STOP_SHOPPING) {
          String a1 = readStr();
          receiver.stopShopping(a1);
        } else if (nextInt == TServeRemote2.BEEN_ATTACKED) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.beenAttacked(a1, a2);
        } else if (nextInt == TServeRemote2.SEND_SIGN_TEXT) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.sendSignText(a1, a2);
        } else if (nextInt == TServeRemote2.SEND_LOOT_INFO) {
          String a1 = readStr();
          // The six-int area key sits between the string and the item list.
          AreaBlockKey a2 = readAreaBlockKey();
          ItemMod[] a3 = readItemMods();
          Long[] a4 = readLongs();
          receiver.sendLootInfo(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.ADD_LOOT_ITEM) {
          String a1 = readStr();
          ItemMod a2 = readItemMod();
          Long a3 = new Long( dis.readLong() );
          receiver.addLootItem(a1, a2, a3);
        } else if (nextInt == TServeRemote2.REMOVE_LOOT_ITEM) {
          String a1 = readStr();
          Long a2 = new Long( dis.readLong() );
          receiver.removeLootItem(a1, a2);
        } else if (nextInt == TServeRemote2.ADD_CLIENT_ITEM_L) {
          String a1 = readStr();
          String a2 = readStr();
          Integer a3 = new Integer( dis.readInt() );
          receiver.addClientItemL(a1, a2, a3);
        } else if (nextInt == TServeRemote2.SEND_TALK_INFO) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          String a4 = readStr();
          // The talk table follows four strings and is the last part of the message.
          Hashtable a5 = readTalkHash();
          receiver.sendTalkInfo(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.REQUEST_TARGET) {
          String a1 = readStr();
          // The boolean is a single byte between the two strings.
          Boolean a2 = new Boolean( dis.readBoolean() );
          String a3 = readStr();
          receiver.requestTarget(a1, a2, a3);
        } else if (nextInt == TServeRemote2.REQUEST_TARGET_END) {
          String a1 = readStr();
          receiver.requestTargetEnd(a1);
        } else if (nextInt == TServeRemote2.DRAW_IMAGE_0) {
          // DRAW_IMAGE_0, DRAW_IMAGE_1 and DRAW_IMAGE_2 all call drawImage and differ only in the
          // count and types of arguments passed.
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          receiver.drawImage(a1, a2, a3);
        } else if (nextInt == TServeRemote2.DRAW_IMAGE_1) {
          String a1 = readStr();
          // Five ints, a string and an eight-byte long follow the first string.
          Integer a2 = new Integer( dis.readInt() );
          Integer a3 = new Integer( dis.readInt() );
          Integer a4 = new Integer( dis.readInt() );
          Integer a5 = new Integer( dis.readInt() );
          Integer a6 = new Integer( dis.readInt() );
          String a7 = readStr();
          Long a8 = new Long( dis.readLong() );
          receiver.drawImage(a1, a2, a3, a4, a5, a6, a7, a8);
        } else if (nextInt == TServeRemote2.REMOVE_IMAGE) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          Integer a3 = new Integer( dis.readInt() );
          Integer a4 = new Integer( dis.readInt() );
          String a5 = readStr();
          receiver.removeImage(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.PLAY_MUSIC) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.playMusic(a1, a2);
        } else if (nextInt == TServeRemote2.PING_CLIENT) {
          String a1 = readStr();
          receiver.pingClient(a1);
        } else if (nextInt == TServeRemote2.SET_VISIBLE_LAND) {
          String a1 = readStr();
          // The visible land arrives as a short grid in row-major order, followed by three ints.
          short[][] a2 = readShrts2();
          Integer a3 = new Integer( dis.readInt() );
          Integer a4 = new Integer( dis.readInt() );
          Integer a5 = new Integer( dis.readInt() );
          receiver.setVisibleLand(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.SET_HEALTH_MAX) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          String a4 = readStr();
          String a5 = readStr();
          receiver.setHealthMax(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.UPDATE_OBST_HEALTH) {
          String a1 = readStr();
          String a2 = readStr();
          Integer a3 = new Integer( dis.readInt() );
          Integer a4 = new Integer( dis.readInt() );
          receiver.updateObstHealth(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.ADD_OBST) {
          String a1 = readStr();
          String a2 = readStr();
          // The obstacle is read after both strings, with its optional image block.
          Obstacle a3 = readObstacle();
          receiver.addObst(a1, a2, a3);
        } else if (nextInt == TServeRemote2.SET_MAIN_CHAR_OBST) {
          String a1 = readStr();
          String a2 = readStr();
          Obstacle a3 = readObstacle();
          receiver.setMainCharObst(a1, a2, a3);
        } else if (nextInt == TServeRemote2.INITIATE_TRADE) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          receiver.initiateTrade(a1, a2, a3);
        } else if (nextInt == TServeRemote2.SET_MY_TRADE_COINS) {
          String a1 = readStr();
          // The coin amount is read as a primitive long and boxed only for the call.
          long a2 = dis.readLong();
          receiver.setMyTradeCoins(a1, new Long(a2));
        } else if (nextInt == TServeRemote2.SET_OTHER_TRADE_COINS) {
          String a1 = readStr();
          long a2 = dis.readLong();
          receiver.setOtherTradeCoins(a1, new Long(a2));
        } else if (nextInt == TServeRemote2.SET_MY_TRADE_ITEMS) {
          String a1 = readStr();
          String[] a2 = readStrs();
          receiver.setMyTradeItems(a1, a2);
        } else if (nextInt == TServeRemote2.SET_OTHER_TRADE_ITEMS) {
          String a1 = readStr();
          String[] a2 = readStrs();
          receiver.setOtherTradeItems(a1, a2);
        } else if (nextInt == TServeRemote2.DONE_TRADING) {
          String a1 = readStr();
          receiver.doneTrading(a1);
        } else if (nextInt == TServeRemote2.INITIATE_BANK) {
          String a1 = readStr();
          // Three string arrays follow, each with its own count.
          String[] a2 = readStrs();
          String[] a3 = readStrs();
          String[] a4 = readStrs();
          receiver.initiateBank(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.GUILD_INVITE) {
          String a1 = readStr();
          String a2 = readStr();
          int a3 = dis.readInt();
          receiver.guildInvite(a1, a2, new Integer(a3));
        } else if (nextInt == TServeRemote2.GUILD_DELETE) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.guildDelete(a1, a2);
        } else if (nextInt == TServeRemote2.INITIATE_GUILD_BANK) {
          String a1 = readStr();
          String[] a2 = readStrs();
          String[] a3 = readStrs();
          String[] a4 = readStrs();
          receiver.initiateGuildBank(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.GUILD_SET_BANK_LIST) {
          String a1 = readStr();
          String[] a2 = readStrs();
          receiver.guildSetBankList(a1, a2);
        } else if (nextInt == TServeRemote2.GUILD_SET_CATEGORY_LIST) {
          String a1 = readStr();
          String[] a2 = readStrs();
          receiver.guildSetCategoryList(a1, a2);
        } else if (nextInt == TServeRemote2.INITIATE_QUEST_MANAGER) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          Integer a3 = new Integer( dis.readInt() );
          Integer a4 = new Integer( dis.readInt() );
          String a5 = readStr();
          Integer a6 = new Integer( dis.readInt() );
          Integer a7 = new Integer( dis.readInt() );
          Integer a8 = new Integer( dis.readInt() );
          receiver.initiateQuestManager(a1, a2, a3, a4, a5, a6, a7, a8);
        } else if (nextInt == TServeRemote2.SEND_INSTALL_CHARACTER_IMAGE_PORT) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          receiver.sendInstallCharacterImagePort(a1, a2);
        } else if (nextInt == TServeRemote2.LOGOUT_NOW) {
          String a1 = readStr();
          receiver.logoutNow(a1);
        } else if (nextInt == TServeRemote2.SHUTDOWN_WARNING) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          receiver.shutdownWarning(a1, a2);
        } else if (nextInt == TServeRemote2.REQUEST_TARGET_SINGLE) {
          String a1 = readStr();
          Boolean a2 = new Boolean( dis.readBoolean() );
          String a3 = readStr();
          receiver.requestTargetSingle(a1, a2, a3);
        } else if (nextInt == TServeRemote2.CLEAR_MASK_IMAGES) {
          String a1 = readStr();
          receiver.clearMaskImages(a1);
        } else if (nextInt == TServeRemote2.MAIL_ADD_MESSAGES) {
          String a1 = readStr();
          // Five string arrays follow, each length-prefixed.
          String[] a2 = readStrs();
          String[] a3 = readStrs();
          String[] a4 = readStrs();
          String[] a5 = readStrs();
          String[] a6 = readStrs();
          receiver.mailAddMessages(a1, a2, a3, a4, a5, a6);
        } else if (nextInt == TServeRemote2.IMAGE_FILE_PATHS_TRANSFER) {
          String a1 = readStr();
          String[] a2 = readStrs();
          receiver.imageFilePathsTransfer(a1, a2);
        } else if (nextInt == TServeRemote2.INITIATE_MAKE_ITEM) {
          String a1 = readStr();
          receiver.initiateMakeItem(a1);
        } else if (nextInt == TServeRemote2.SET_AFFECTED_BY) {
          String a1 = readStr();
          String[] a2 = readStrs();
          receiver.setAffectedBy(a1, a2);
        } else if (nextInt == TServeRemote2.DRAW_IMAGE_2) {
          String a1 = readStr();
          // Two length-prefixed int arrays come before the string and the trailing long.
          int[] a2 = readInts();
          int[] a3 = readInts();
          String a4 = readStr();
          Long a5 = new Long( dis.readLong() );
          receiver.drawImage(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.SET_INVENTORY_UNEQUIPPED_CONTAINER) {
          String a1 = readStr();
          // The container is decoded recursively, nested containers included, before the receiver
          // is called.
          InventoryContainer a2 = readInventoryContainer();
          receiver.setInventoryUnequippedContainer(a1, a2);
        } else if (nextInt == TServeRemote2.SET_INVENTORY_EQUIPPED_CONTAINER) {
          String a1 = readStr();
          InventoryContainer a2 = readInventoryContainer();
          receiver.setInventoryEquippedContainer(a1, a2);
        } else if (nextInt == TServeRemote2.INSERT_ITEM) {
          String a1 = readStr();
          String a2 = readStr();
          Integer a3 = new Integer( dis.readInt() );
          receiver.insertItem(a1, a2, a3);
        } else if (nextInt == TServeRemote2.SLOT_MACHINE_UPDATE_POT) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          receiver.slotMachineUpdatePot(a1, a2);
        } else if (nextInt == TServeRemote2.SLOT_MACHINE_BET_REJECTED) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.slotMachineBetRejected(a1, a2);
        } else if (nextInt == TServeRemote2.SLOT_MACHINE_SET_COINS) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          receiver.slotMachineSetCoins(a1, a2);
        } else if (nextInt == TServeRemote2.SLOT_MACHINE_BET_DONE) {
          String a1 = readStr();
          receiver.slotMachineBetDone(a1);
        } else if (nextInt == TServeRemote2.SLOT_MACHINE_BET_DONE_COINS) {
          String a1 = readStr();
          Integer a2 = new Integer( dis.readInt() );
          receiver.slotMachineBetDoneCoins(a1, a2);
        } else if (nextInt == TServeRemote2.UPDATE_SHOP_ITEM_QUANTITY) {
          String a1 = readStr();
          Long a2 = new Long(dis.readLong());
          Integer a3 = new Integer(dis.readInt());
          receiver.updateShopItemQuantity(a1, a2, a3);
        } else if (nextInt == TServeRemote2.REQUEST_MOVETO_AREA) {
          String a1 = readStr();
          String[] a2 = readStrs();
          receiver.requestMovetoArea(a1, a2);
        } else if (nextInt == TServeRemote2.UPDATE_FIND_WAY_PATH) {
          String a1 = readStr();
          // Four length-prefixed int arrays follow in order; their lengths are sent separately and
          // are not compared here.
          int[] a2 = readInts();
          int[] a3 = readInts();
          int[] a4 = readInts();
          int[] a5 = readInts();
          receiver.updateFindWayPath(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.REMOVE_FIND_WAY_PATH) {
          String a1 = readStr();
          receiver.removeFindWayPath(a1);
        } else if (nextInt == TServeRemote2.CHECK_FIND_WAY_UPDATE_OVERLAPPING) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          Integer a3 = new Integer(dis.readInt());
          receiver.checkFindWayUpdateOverlapping(a1, a2, a3);
        } else if (nextInt == TServeRemote2.PASS_PHRASE_PROMPT) {
          String a1 = readStr();
          receiver.passPhrasePrompt(a1);
        } else if (nextInt == TServeRemote2.INIT_PHRASE_OF_FORTUNE) {
          String a1 = readStr();
          // Ten values follow in a mixed order of an int, an int array, a string, an int, three
          // longs and two ints, each read at its own width.
          Integer a2 = new Integer(dis.readInt());
          int[] a3 = readInts();
          String a4 = readStr();
          Integer a5 = new Integer(dis.readInt());
          Long a6 = new Long(dis.readLong());
          Long a7 = new Long(dis.readLong());
          Long a8 = new Long(dis.readLong());
          Integer a9 = new Integer(dis.readInt());
          Integer a10 = new Integer(dis.readInt());
          receiver.initPhraseOfFortune(a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
        } else if (nextInt == TServeRemote2.PHRASE_OF_FORTUNE_START_BID) {
          String a1 = readStr();
          receiver.phraseOfFortuneStartBid(a1);
        } else if (nextInt == TServeRemote2.PHRASE_OF_FORTUNE_START_GUESS) {
          String a1 = readStr();
          receiver.phraseOfFortuneStartGuess(a1);
        } else if (nextInt == TServeRemote2.PHRASE_OF_FORTUNE_UPDATE_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.phraseOfFortuneUpdateWealth(a1, a2);
        } else if (nextInt == TServeRemote2.PHRASE_OF_FORTUNE_SET_POT) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.phraseOfFortuneSetPot(a1, a2);
        } else if (nextInt == TServeRemote2.PHRASE_OF_FORTUNE_UPDATE_CHARS) {
          String a1 = readStr();
          String a2 = readStr();
          int[] a3 = readInts();
          receiver.phraseOfFortuneUpdateChars(a1, a2, a3);
        } else if (nextInt == TServeRemote2.PHRASE_OF_FORTUNE_IS_SOLVED) {
          String a1 = readStr();
          String a2 = readStr();
          String[] a3 = readStrs();
          receiver.phraseOfFortuneIsSolved(a1, a2, a3);
        } else if (nextInt == TServeRemote2.DART_BOARD_INIT_PLAYER) {
          String a1 = readStr();
          int[] a2 = readInts();
          int[] a3 = readInts();
          receiver.dartBoardInitPlayer(a1, a2, a3);
        } else if (nextInt == TServeRemote2.DART_BOARD_SET_LINE_MODE_VERTICAL) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.dartBoardSetLineModeVertical(a1, a2);
        } else if (nextInt == TServeRemote2.DART_BOARD_SET_LINE_MODE_HORIZONTAL) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.dartBoardSetLineModeHorizontal(a1, a2);
        } else if (nextInt == TServeRemote2.DART_BOARD_SET_POSITION) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.dartBoardSetPosition(a1, a2);
        } else if (nextInt == TServeRemote2.DART_BOARD_SET_LINE_MODE_ALL) {
          String a1 = readStr();
          receiver.dartBoardSetLineModeAll(a1);
        } else if (nextInt == TServeRemote2.DART_BOARD_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.dartBoardWealth(a1, a2);
        } else if (nextInt == TServeRemote2.BASKETBALL_INIT_PLAYER) {
          String a1 = readStr();
          // Seven ints come before one eight-byte long.
          Integer a2 = new Integer(dis.readInt());
          Integer a3 = new Integer(dis.readInt());
          Integer a4 = new Integer(dis.readInt());
          Integer a5 = new Integer(dis.readInt());
          Integer a6 = new Integer(dis.readInt());
          Integer a7 = new Integer(dis.readInt());
          Integer a8 = new Integer(dis.readInt());
          Long a9 = new Long(dis.readLong());
          receiver.basketballInitPlayer(a1, a2, a3, a4, a5, a6, a7, a8, a9);
        } else if (nextInt == TServeRemote2.BASKETBALL_SET_POSITION) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.basketballSetPosition(a1, a2);
        } else if (nextInt == TServeRemote2.BASKETBALL_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.basketballWealth(a1, a2);
        } else if (nextInt == TServeRemote2.MEMORY_RECTANGLES_INIT_PLAYER) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.memoryRectanglesInitPlayer(a1, a2);
        } else if (nextInt == TServeRemote2.MEMORY_RECTANGLES_CLICKS) {
          String a1 = readStr();
          int[] a2 = readInts();
          receiver.memoryRectanglesClicks(a1, a2);
        } else if (nextInt == TServeRemote2.MEMORY_RECTANGLES_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.memoryRectanglesWealth(a1, a2);
        } else if (nextInt == TServeRemote2.BURIED_TREASURE_INIT_PLAYER) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          Integer a3 = new Integer(dis.readInt());
          Long a4 = new Long(dis.readLong());
          receiver.buriedTreasureInitPlayer(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.BURIED_TREASURE_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.buriedTreasureWealth(a1, a2);
        } else if (nextInt == TServeRemote2.INIT_PICTURE_SCRAMBLER) {
          String a1 = readStr();
          // Seven ints are followed by two eight-byte doubles.
          Integer a2 = new Integer(dis.readInt());
          Integer a3 = new Integer(dis.readInt());
          Integer a4 = new Integer(dis.readInt());
          Integer a5 = new Integer(dis.readInt());
          Integer a6 = new Integer(dis.readInt());
          Integer a7 = new Integer(dis.readInt());
          Integer a8 = new Integer(dis.readInt());
          Double a9 = new Double(dis.readDouble());
          Double a10 = new Double(dis.readDouble());
          receiver.initPictureScrambler(a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
        } else if (nextInt == TServeRemote2.PICTURE_SCRAMBLER_PICTURE_SEGMENT) {
          String a1 = readStr();
          int[] a2 = readInts();
          Integer a3 = new Integer(dis.readInt());
          Integer a4 = new Integer(dis.readInt());
          Double a5 = new Double(dis.readDouble());
          Double a6 = new Double(dis.readDouble());
          receiver.pictureScramblerPictureSegment(a1, a2, a3, a4, a5, a6);
        } else if (nextInt == TServeRemote2.PICTURE_SCRAMBLER_PICTURE_SEGMENT_UPDATE) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          Integer a3 = new Integer(dis.readInt());
          Double a4 = new Double(dis.readDouble());
          Double a5 = new Double(dis.readDouble());
          receiver.pictureScramblerPictureSegmentUpdate(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.PICTURE_SCRAMBLER_PICTURE_CANVAS_REPAINT) {
          String a1 = readStr();
          receiver.pictureScramblerPictureCanvasRepaint(a1);
        } else if (nextInt == TServeRemote2.PICTURE_SCRAMBLER_LETTER_UPDATE) {
          String a1 = readStr();
          String a2 = readStr();
          Integer a3 = new Integer(dis.readInt());
          receiver.pictureScramblerLetterUpdate(a1, a2, a3);
        } else if (nextInt == TServeRemote2.PICTURE_SCRAMBLER_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.pictureScramblerWealth(a1, a2);
        } else if (nextInt == TServeRemote2.PICTURE_SCRAMBLER_SET_WINNER) {
          String a1 = readStr();
          String a2 = readStr();
          String a3 = readStr();
          receiver.pictureScramblerSetWinner(a1, a2, a3);
        } else if (nextInt == TServeRemote2.INIT_PHRASE_SCRAMBLER) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          Integer a3 = new Integer(dis.readInt());
          receiver.initPhraseScrambler(a1, a2, a3);
        } else if (nextInt == TServeRemote2.PHRASE_SCRAMBLER_SEND_PHRASE_PIECES) {
          String a1 = readStr();
          String[] a2 = readStrs();
          receiver.phraseScramblerSendPhrasePieces(a1, a2);
        } else if (nextInt == TServeRemote2.PHRASE_SCRAMBLER_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.phraseScramblerWealth(a1, a2);
        } else if (nextInt == TServeRemote2.PHRASE_SCRAMBLER_SET_WINNER) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.phraseScramblerSetWinner(a1, a2);
        } else if (nextInt == TServeRemote2.INIT_PHRASE_COMBINATION) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          Integer a3 = new Integer(dis.readInt());
          Integer a4 = new Integer(dis.readInt());
          receiver.initPhraseCombination(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.PHRASE_COMBINATION_SEND_LETTERS_AND_STATES) {
          String a1 = readStr();
          // The letters arrive as two-byte chars via readChrs, then a separate int array.
          char[] a2 = readChrs();
          int[] a3 = readInts();
          receiver.phraseCombinationSendLettersAndStates(a1, a2, a3);
        } else if (nextInt == TServeRemote2.PHRASE_COMBINATION_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.phraseCombinationWealth(a1, a2);
        } else if (nextInt == TServeRemote2.PHRASE_COMBINATION_SET_WINNER) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.phraseCombinationSetWinner(a1, a2);
        } else if (nextInt == TServeRemote2.SCRATCH_TICKET_INIT_PLAYER) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.scratchTicketInitPlayer(a1, a2);
        } else if (nextInt == TServeRemote2.SCRATCH_TICKET_WINNING_NUMBER) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.scratchTicketWinningNumber(a1, a2);
        } else if (nextInt == TServeRemote2.SCRATCH_TICKET_RECTANGLE_NUMBERS_AND_PRIZES) {
          String a1 = readStr();
          int[] a2 = readInts();
          int[] a3 = readInts();
          receiver.scratchTicketRectangleNumbersAndPrizes(a1, a2, a3);
        } else if (nextInt == TServeRemote2.SCRATCH_TICKET_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.scratchTicketWealth(a1, a2);
        } else if (nextInt == TServeRemote2.FISHER_CAST_LINE) {
          String a1 = readStr();
          receiver.fisherCastLine(a1);
        } else if (nextInt == TServeRemote2.FISHER_REEL_IN) {
          String a1 = readStr();
          receiver.fisherReelIn(a1);
        } else if (nextInt == TServeRemote2.FISHER_CAUGHT_FISH) {
          String a1 = readStr();
          receiver.fisherCaughtFish(a1);
        } else if (nextInt == TServeRemote2.FISHER_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.fisherWealth(a1, a2);
        } else if (nextInt == TServeRemote2.MONEY_TREE_INIT_PLAYER) {
          String a1 = readStr();
          // Nine eight-byte doubles follow the string, read in order.
          Double a2 = new Double(dis.readDouble());
          Double a3 = new Double(dis.readDouble());
          Double a4 = new Double(dis.readDouble());
          Double a5 = new Double(dis.readDouble());
          Double a6 = new Double(dis.readDouble());
          Double a7 = new Double(dis.readDouble());
          Double a8 = new Double(dis.readDouble());
          Double a9 = new Double(dis.readDouble());
          Double a10 = new Double(dis.readDouble());
          receiver.moneyTreeInitPlayer(a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
        } else if (nextInt == TServeRemote2.MONEY_TREE_MONEY_INITIALIZE) {
          String a1 = readStr();
          // A long and then two doubles; the money tree messages that follow use the same layout.
          Long a2 = new Long(dis.readLong());
          Double a3 = new Double(dis.readDouble());
          Double a4 = new Double(dis.readDouble());
          receiver.moneyTreeMoneyInitialize(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.MONEY_TREE_MONEY_DRAW) {
          String a1 = readStr();
          Long a2 = new Long(dis.readLong());
          Double a3 = new Double(dis.readDouble());
          Double a4 = new Double(dis.readDouble());
          receiver.moneyTreeMoneyDraw(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.MONEY_TREE_MONEY_CAUGHT) {
          String a1 = readStr();
          Long a2 = new Long(dis.readLong());
          Double a3 = new Double(dis.readDouble());
          Double a4 = new Double(dis.readDouble());
          receiver.moneyTreeMoneyCaught(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.MONEY_TREE_MONEY_BURN) {
          String a1 = readStr();
          Long a2 = new Long(dis.readLong());
          Double a3 = new Double(dis.readDouble());
          Double a4 = new Double(dis.readDouble());
          receiver.moneyTreeMoneyBurn(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.MONEY_TREE_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.moneyTreeWealth(a1, a2);
        } else if (nextInt == TServeRemote2.INSECT_COLLECTOR_INIT_PLAYER) {
          String a1 = readStr();
          Double a2 = new Double(dis.readDouble());
          Double a3 = new Double(dis.readDouble());
          receiver.insectCollectorInitPlayer(a1, a2, a3);
        } else if (nextInt == TServeRemote2.INSECT_COLLECTOR_INSECT_INITIALIZE) {
          String a1 = readStr();
          // A long, two doubles and then an int, in that order.
          Long a2 = new Long(dis.readLong());
          Double a3 = new Double(dis.readDouble());
          Double a4 = new Double(dis.readDouble());
          Integer a5 = new Integer(dis.readInt());
          receiver.insectCollectorInsectInitialize(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.INSECT_COLLECTOR_INSECT_DRAW) {
          String a1 = readStr();
          Long a2 = new Long(dis.readLong());
          Double a3 = new Double(dis.readDouble());
          Double a4 = new Double(dis.readDouble());
          Double a5 = new Double(dis.readDouble());
          receiver.insectCollectorInsectDraw(a1, a2, a3, a4, a5);
        } else if (nextInt == TServeRemote2.INSECT_COLLECTOR_INSECT_CAUGHT) {
          String a1 = readStr();
          Long a2 = new Long(dis.readLong());
          receiver.insectCollectorInsectCaught(a1, a2);
        } else if (nextInt == TServeRemote2.INSECT_COLLECTOR_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.insectCollectorWealth(a1, a2);
        } else if (nextInt == TServeRemote2.HORSE_RACE_INIT_PLAYER) {
          String a1 = readStr();
          // A length-prefixed double array comes before an int and a long.
          double[] a2 = readDoubles();
          Integer a3 = new Integer(dis.readInt());
          Long a4 = new Long(dis.readLong());
          receiver.horseRaceInitPlayer(a1, a2, a3, a4);
        } else if (nextInt == TServeRemote2.HORSE_RACE_RACE_ORDER) {
          String a1 = readStr();
          int[] a2 = readInts();
          receiver.horseRaceRaceOrder(a1, a2);
        } else if (nextInt == TServeRemote2.HORSE_RACE_WEALTH) {
          String a1 = readStr();
          Integer a2 = new Integer(dis.readInt());
          receiver.horseRaceWealth(a1, a2);
        } else if (nextInt == TServeRemote2.INVALIDATE_CHARACTER_IMAGE) {
          String a1 = readStr();
          String a2 = readStr();
          receiver.invalidateCharacterImage(a1, a2);
        }
      }
      // Reached only when keepRunning was found false; this path closes the socket without calling
      // logoutNow. If close itself throws, the catch below runs and logs out.
      socketRemote.close();
    } catch (Exception e) {
      // Every read or dispatch failure lands here, including the peer closing the connection; the
      // trace is printed to standard error.
      e.printStackTrace();
      // The socket is closed on this path too, and any exception from close is swallowed, so the
      // logout below still runs.
      try {
        socketRemote.close();
      } catch (Exception e2) { }
      // Runs on every failure path, so losing the connection always logs the client frame out.
      receiver.charFrame.logoutNow();
    }
  }

}
