/*
 * Serves one client socket on its own thread. run reads an int command code, then reads that
 * command's arguments in a fixed order from the DataInputStream and passes them to the
 * TServeReceive. For commands that return a value, it writes the reply through the matching write
 * overload and flushes. The read and write helpers define the wire format both ends must share:
 * big-endian ints, longs, doubles and booleans; strings as an int length followed by one byte per
 * char; arrays as an int count followed by their elements. After each command the current
 * character object, kept in a volatile field other threads may replace, has its last-command time
 * stamped, and it is saved when isReceiveMethodSave selects the command. The loop pauses between
 * commands and ends when keepRunning is cleared, when a character-creation request finishes, or on
 * any exception, closing the socket in each case.
 */
package bim.rpg.strategy;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

/**
 * Extends Thread so that start() runs the blocking read loop in run for this single connection,
 * while other connections are served by their own instances.
 */
class TCliThread extends Thread {
	/**
	 * Milliseconds slept after every handled command, shared by all connections. At 250 a
	 * connection handles at most four commands per second (1000 / 250), and fewer when handlers
	 * take time. It is volatile and static, so a new value set from any thread applies at each
	 * connection's next sleep.
	 */
	static volatile long 			CLIENT_MESSAGE_SLEEP 	= 250L;
	/**
	 * Caps the first allocation in the readers at 1024 bytes or elements. Buffers and arrays then
	 * grow only as data actually arrives, so a large length prefix alone does not reserve its full
	 * size in memory.
	 */
	private static final int		READ_CHUNK				= 1024;

	/**
	 * The connection this thread serves; run closes it on every path that leaves the loop.
	 */
	volatile Socket 			 	socketRemote;
	/**
	 * Wraps the socket's input; every read helper and the command loop consume from it in strict
	 * wire order.
	 */
	volatile DataInputStream 	 	dis;
	/**
	 * Wraps the socket's output; all replies go through the write overloads into this stream.
	 */
	volatile DataOutputStream 	 	dos;
	/**
	 * Receives every decoded command; it is also told through removeVecUninitClientThread when
	 * this connection ends.
	 */
	volatile TServeReceive	 	 	receiver;
	/**
	 * The character acting on this connection, passed to nearly every handler. It stays null until
	 * a constructor or setUserCharObst supplies one, and while it is null the per-command time
	 * stamp, the save and the logout on error are skipped.
	 */
	volatile CharObstacle			userCharObst;
				/**
				 * Read only at the top of each loop pass, so clearing it does not wake a readInt
				 * that is blocked waiting for a command; the loop stops after the next command has
				 * been handled and the sleep has passed.
				 */
				volatile boolean 			keepRunning = true;

	/**
	 * Leaves the socket, streams and receiver null, so they must be assigned before run or any
	 * read or write helper is used; otherwise the first stream access throws NullPointerException.
	 */
	TCliThread(){
	}

	/**
	 * Binds the thread to an already known character and to an accepted socket; the thread is not
	 * started here.
	 */
	TCliThread(TServeReceive receiver, CharObstacle userCharObst, Socket socketRemote) throws Exception{
		this.receiver = receiver;
		this.userCharObst = userCharObst;
		this.socketRemote = socketRemote;
		// Both streams come straight from the socket. If the socket is already closed,
		// getInputStream throws, and the constructor passes the exception on, so no half-built
		// thread is returned.
		dis = new DataInputStream(this.socketRemote.getInputStream());
		dos = new DataOutputStream(this.socketRemote.getOutputStream());
	}
    
	/**
	 * Variant with no character: userCharObst starts null, so handlers receive null until
	 * setUserCharObst is called, and the post-command stamping and saving are skipped meanwhile.
	 */
	TCliThread(TServeReceive receiver, Socket socketRemote) throws Exception{
		this.receiver = receiver;
		this.socketRemote = socketRemote;
		dis = new DataInputStream(this.socketRemote.getInputStream());
		dos = new DataOutputStream(this.socketRemote.getOutputStream());
	}
    
	/**
	 * Returns whatever character is current; because the field is volatile, this may be a value
	 * set from another thread.
	 */
	public CharObstacle getUserCharObst(){
		return userCharObst;
	}

	/**
	 * Replaces the character used by later commands; the volatile write makes the new value
	 * visible to run at its next dispatch.
	 */
	public void setUserCharObst(CharObstacle userCharObst){
		this.userCharObst = userCharObst;
	}

	/**
	 * The prefix is the char count, and writeBytes emits only the low byte of each char, so the
	 * prefix equals the number of bytes that follow and readStr reads them back. Example: "abc"
	 * becomes the int 3 followed by three bytes, seven bytes in all.
	 */
	public void write(String temp) throws Exception{
		dos.writeInt(temp.length());
		dos.writeBytes(temp);
	}

	/**
	 * Writes the element count, then each string with its own length prefix, matching what
	 * readStrs expects. Example: {"a","bc"} writes 2, then 1 and one byte, then 2 and two bytes,
	 * 15 bytes in all.
	 */
	public void write(String[] temp) throws Exception{
		dos.writeInt(temp.length);
		for(int i = 0; i < temp.length; i++){
			write(temp[i]);
		}
	}

	/**
	 * Four bytes, big-endian, with no prefix.
	 */
	public void write(int temp) throws Exception{
		dos.writeInt(temp);
	}

	/**
	 * Same four bytes as the int overload. A null argument throws NullPointerException at intValue
	 * before anything is written.
	 */
	public void write(Integer temp) throws Exception{
		dos.writeInt(temp.intValue());
	}

	/**
	 * Count first, then each value, mirroring readInts. Example: {5, 7} writes 2, 5, 7, twelve
	 * bytes in all.
	 */
	public void write(int[] temp) throws Exception{
		dos.writeInt(temp.length);
		for(int i = 0; i < temp.length; i++){
			dos.writeInt(temp[i]);
		}
	}

	/**
	 * Eight bytes with no prefix; a null argument throws NullPointerException at longValue.
	 */
	public void write(Long temp) throws Exception{
		dos.writeLong(temp.longValue());
	}

	/**
	 * The count is written as a 4-byte int and each element as an 8-byte long. Example: {1, 2, 3}
	 * takes 4 + 3 * 8 = 28 bytes.
	 */
	public void write(long[] temp) throws Exception{
		dos.writeInt(temp.length);
		for(int i = 0; i < temp.length; i++){
			dos.writeLong(temp[i]);
		}
	}

	/**
	 * Six ints, 24 bytes, in the same order readAreaBlockKey reads them; changing the order here
	 * without changing it there would swap coordinates on the other end.
	 */
	public void write(AreaBlockKey temp) throws Exception{
		dos.writeInt(temp.getX());
		dos.writeInt(temp.getY());
		dos.writeInt(temp.getD());
		dos.writeInt(temp.getExtraOne());
		dos.writeInt(temp.getExtraTwo());
		dos.writeInt(temp.getExtraThree());
	}

	/**
	 * One byte, 1 for true and 0 for false, as DataOutputStream defines it.
	 */
	public void write(Boolean temp) throws Exception{
		dos.writeBoolean(temp.booleanValue());
	}
	 
	/**
	 * Writes an item as one flat sequence: type code; equip-location count and ints; weight;
	 * volume; cursed flag; name; the four WeightedAdvantage lists; size; value; quest flag with an
	 * optional quest block; item id; required level; then a tail chosen by the type code. No field
	 * carries a marker, so the reader on the other end must consume exactly this sequence, and any
	 * added or reordered field needs the same change there.
	 */
	public void write(ItemMod temp) throws Exception{
		int iType = temp.getItemType();
		dos.writeInt(iType);
		// Each equip location is cast to Integer; an element of another type throws
		// ClassCastException partway through the item, after some of its bytes have been written.
		Vector vecEquip = temp.getEquipLocation();
		dos.writeInt(vecEquip.size());
		for(int i = 0; i < vecEquip.size(); i++){
			int j = ((Integer)vecEquip.elementAt(i)).intValue();
			dos.writeInt(j);
		}
		int iWeight = temp.getItemWeight();
		dos.writeInt(iWeight);
		int iVol = temp.getItemVolume();
		dos.writeInt(iVol);
		boolean cursed = temp.isCursed();
		dos.writeBoolean(cursed);
		// Uses the same framing as write(String), written inline: char count, then one byte per
		// char.
		String text = temp.getItemName();
		dos.writeInt(text.length());
		dos.writeBytes(text);
		
		// The four lists are written one after another, each as its own count followed by its
		// entries, so their sizes need not match.
		WeightedAdvantage advantage = temp.getAdvantage();
		Vector vec = advantage.getAdvantages();
		Vector disvec = advantage.getDisadvantages();
		Vector weightedvec = advantage.getWeighted();
		Vector weighttypevec = advantage.getWeightType();

		// Each advantage takes 16 bytes: an int value, a double value and an int type. Two
		// advantages therefore take 4 + 2 * 16 = 36 bytes including the count.
		dos.writeInt(vec.size());
		for(int i = 0; i < vec.size(); i++){
			AdvantageMod mod = (AdvantageMod) vec.elementAt(i);
			int iA = mod.getValAd();
			double dA = mod.getValDAd();
			int iaT = mod.getTypeAd();
			dos.writeInt(iA);
			dos.writeDouble(dA);
			dos.writeInt(iaT);
		}
		
		// Disadvantages use the same 16-byte int, double, int layout as advantages.
		dos.writeInt(disvec.size());
		for(int i = 0; i < disvec.size(); i++){
			DisadvantageMod mod = (DisadvantageMod) disvec.elementAt(i);
			int iD = mod.getValDisad();
			double dD = mod.getValDisadD();
			int iDT = mod.getTypeDisad();
			dos.writeInt(iD);
			dos.writeDouble(dD);
			dos.writeInt(iDT);
		}
		
		// Each weighted entry is tagged so the reader knows which width follows: tag 0 is followed
		// by a 4-byte int, and tag 1 by an 8-byte double.
		dos.writeInt(weightedvec.size());
		for(int i = 0; i < weightedvec.size(); i++){
			Object obj = weightedvec.elementAt(i);
			if(obj instanceof Integer){
				dos.writeInt(0);
				dos.writeInt(((Integer)obj).intValue());
			} else if(obj instanceof Double){
				dos.writeInt(1);
				dos.writeDouble(((Double)obj).doubleValue());
			}
		}

		// Weight types are cast to Integer and written as plain ints after their count.
		dos.writeInt(weighttypevec.size());
		for(int i = 0; i < weighttypevec.size(); i++){
			int j = ((Integer)weighttypevec.elementAt(i)).intValue();
			dos.writeInt(j);
		}

		// The int local is reused, first for size and then for value; the order matters on the
		// wire, not the variable.
		int iValue = temp.getItemSize();
		dos.writeInt(iValue);
		iValue = temp.getItemValue();
		dos.writeInt(iValue);
		// The quest flag tells the reader whether the five quest fields that follow are present;
		// when it is false nothing is written for the quest, and the item id comes next.
		boolean b = temp.isQuest();
		dos.writeBoolean(b);
		if(b){
			// Quest block order: worth int, has-item boolean, quest id int, level int, then the
			// quest name framed like any string.
			QuestMod qm = temp.getQuest();
			int iQuest = qm.getWorth();
			dos.writeInt(iQuest);
			boolean quest = qm.hasItem();
				dos.writeBoolean(quest);
			iQuest = qm.getQuestID();
			dos.writeInt(iQuest);
				iQuest = qm.getLevel();
			dos.writeInt(iQuest);
				text = qm.getQuestName();
				dos.writeInt(text.length());
				dos.writeBytes(text);
		}
		// Every item type writes its 8-byte id and its required level before the type-specific
		// tail.
		long l = temp.getItemID();
		dos.writeLong(l);
		int requiredLevel = temp.getRequiredLevel();
		dos.writeInt(requiredLevel);
		// The casts below rely on the type code matching the object's class; an item whose code
		// says weapon but whose class is not ABWeapon throws ClassCastException here. Types other
		// than weapon, armor and food write no tail at all.
		if(iType == ItemMod.ITEM_TYPE_WEAPON){
			// Weapon tail: assault strengths as a count plus ints, then weapon type and reach.
			ABWeapon abw = (ABWeapon)temp;
			int[] arrInt = abw.getAssaultStrength();
			dos.writeInt(arrInt.length);
			for(int i = 0; i < arrInt.length; i++){
				dos.writeInt(arrInt[i]);
			}
			int iEffect = abw.getWeaponType();
			dos.writeInt(iEffect);
			int iReach = abw.getWeaponReach();
			dos.writeInt(iReach);
		}else if(iType == ItemMod.ITEM_TYPE_ARMOR){
			// Armor tail: protect strengths as a count plus ints only.
			ABArmor abr = (ABArmor)temp;
			int[] arrInt = abr.getProtectStrength();
			dos.writeInt(arrInt.length);
			for(int i = 0; i < arrInt.length; i++){
				dos.writeInt(arrInt[i]);
			}
		}else if(iType == ItemMod.ITEM_TYPE_FOOD){
			// Food tail: one int read directly from the ticksOfNourishmentLeft field.
			ABFood ab = (ABFood)temp;
			dos.writeInt(ab.ticksOfNourishmentLeft);
		}
	}
	 
	/**
	 * Called once after each reply in run, so a reply made of several write calls is pushed out as
	 * a whole.
	 */
	public void flush() throws Exception{
		dos.flush();
	}

	/**
	 * At end of stream this throws EOFException, which run treats as a quiet disconnect.
	 */
	public boolean readBoolean() throws Exception{
		return dis.readBoolean();
	}

	/**
	 * Blocks until four bytes arrive; a stream that ends mid-value throws EOFException.
	 */
	public int readInt() throws Exception{
		return dis.readInt();
	}

	/**
	 * Rejects negative lengths with an IOException, which run handles like any other read error by
	 * closing the connection. Zero passes, and the callers then return an empty result.
	 */
	private static int checkedLength(int length) throws IOException{
		if(length < 0){
			throw new IOException("Invalid length: " + length);
		}
		return length;
	}

	/**
	 * Doubles the capacity but never past the declared count, computing in long so doubling a
	 * large int cannot overflow. Example with count 3000: 1024 becomes 2048, then min(3000, 4096)
	 * gives 3000.
	 */
	private static int nextCapacity(int current, int count){
		return (int)Math.min((long)count, current * 2L);
	}

	/**
	 * Reads a length-prefixed string in chunks of at most 1024 bytes, so memory grows with the
	 * bytes actually received. Example: length 2500 reads 1024, 1024 and 452 bytes. Length 0 makes
	 * a zero-length buffer, skips the loop and returns the empty string.
	 */
	public String readStr() throws Exception{
		String text = "";
		int length = checkedLength(dis.readInt());
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_CHUNK));
		byte[] buf = new byte[Math.min(length, READ_CHUNK)];
		int remaining = length;
		while(remaining > 0){
			int n = Math.min(remaining, buf.length);
			// readFully waits for exactly n bytes; if the stream ends first it throws
			// EOFException, so a truncated string is never returned.
			dis.readFully(buf, 0, n);
			out.write(buf, 0, n);
			remaining -= n;
		}
		// Decodes with the platform default charset; ASCII text written by write(String) reads
		// back unchanged.
		text = new String(out.toByteArray());
		return text;
	}

	/**
	 * Reads a count, then that many length-prefixed strings. The array grows through nextCapacity
	 * and ends exactly count long, since its last growth is capped at count. Example: count 3000
	 * grows 1024 to 2048 to 3000; count 0 returns an empty array.
	 */
	public String[] readStrs() throws Exception{
		int count = checkedLength(dis.readInt());
		String[] arr = new String[Math.min(count, READ_CHUNK)];
		for(int i = 0; i < count; i++){
			// Grows only when the next index would fall outside the array, which happens only once
			// the initial 1024-element cap has been filled.
			if(i == arr.length){
				arr = Arrays.copyOf(arr, nextCapacity(arr.length, count));
			}
			arr[i] = readStr();
		}
		return arr;
	}

	/**
	 * Same growth scheme as readStrs, applied to 4-byte ints; the result is exactly count long.
	 * Example: count 2 with values 5 and 7 returns {5, 7}.
	 */
	public int[] readInts() throws Exception{
		int count = checkedLength(dis.readInt());
		int[] arr = new int[Math.min(count, READ_CHUNK)];
		for(int i = 0; i < count; i++){
			if(i == arr.length){
				arr = Arrays.copyOf(arr, nextCapacity(arr.length, count));
			}
			arr[i] = dis.readInt();
		}
		return arr;
	}

	/**
	 * Reads six ints in the order write(AreaBlockKey) writes them: x, y, d, then the three extra
	 * values.
	 */
	public AreaBlockKey readAreaBlockKey() throws Exception{
		int x = dis.readInt();
		int y = dis.readInt();
		int d = dis.readInt();
		int iOne = dis.readInt();
		int iTwo = dis.readInt();
		int iThree = dis.readInt();
		return new AreaBlockKey(x, y, d, iOne, iTwo, iThree);
	}

	/**
	 * Reads one inventory entry: name, description, x, y, width, height, weight, maximum weight,
	 * an image-present flag with an optional image string, then the item-vector index.
	 */
	public InventoryItem readInventoryItem() throws Exception{
		String strName = readStr();
		String strDescription = readStr();
		int intX = readInt();
		int intY = readInt();
		int intWidth = readInt();
		int intHeight = readInt();
		int intWeight = readInt();
		int intWeightMax = readInt();
		String strImage = null;
		// strImage stays null unless the flag is true; a false flag means no string bytes follow,
		// so the next value read is the index.
		boolean ni = readBoolean();
		if(ni)strImage = readStr();
		int intIndexToItemVec = readInt();
		// The object is filled only after every field has been read, so a read failure leaves no
		// partly filled item behind.
		InventoryItem temp = new InventoryItem();
		temp.strName = strName;
		temp.strDescription = strDescription;
		temp.intX = intX;
		temp.intY = intY;
		temp.intWidth = intWidth;
		temp.intHeight = intHeight;
		temp.intWeight = intWeight;
		temp.intWeightMax = intWeightMax;
		temp.strImage = strImage;
		temp.intIndexToItemVec = intIndexToItemVec;
		return temp;
	}

	/**
	 * Reads the same leading fields as readInventoryItem, followed by the container's inner width
	 * and height, its contents and its vacant spaces, in that order.
	 */
	public InventoryContainer readInventoryContainer() throws Exception{
		String strName = readStr();
		String strDescription = readStr();
		int intX = readInt();
		int intY = readInt();
		int intWidth = readInt();
		int intHeight = readInt();
		int intWeight = readInt();
		int intWeightMax = readInt();
		String strImage = null;
		boolean ni = readBoolean();
		if(ni)strImage = readStr();
		int intIndexToItemVec = readInt();
		int intContainerWidth = readInt();
		int intContainerHeight = readInt();
		// The contents may themselves hold containers, so this recurses through
		// readInventoryVector; the recursion goes as deep as the nesting sent by the client.
		Vector vecItems = readInventoryVector();
		Rectangle[] vacantSpaces = readInventorySpaces();
		InventoryContainer temp = new InventoryContainer();
		temp.strName = strName;
		temp.strDescription = strDescription;
		temp.intX = intX;
		temp.intY = intY;
		temp.intWidth = intWidth;
		temp.intHeight = intHeight;
		temp.intWeight = intWeight;
		temp.intWeightMax = intWeightMax;
		temp.strImage = strImage;
		temp.intIndexToItemVec = intIndexToItemVec;
		temp.intContainerWidth = intContainerWidth;
		temp.intContainerHeight = intContainerHeight;
		temp.vecItems = vecItems;
		temp.vacantSpaces = vacantSpaces;
		return temp;
	}

	/**
	 * Each element is preceded by a boolean: true means an item follows and false means a
	 * container. The size is not passed through checkedLength; a zero or negative size runs the
	 * loop zero times and returns an empty Vector.
	 */
	public Vector readInventoryVector() throws Exception{
		Vector temp = new Vector();
		int iSize = readInt();
		for(int i = 0; i < iSize; i++){
			boolean b = readBoolean();
			if(b){
				InventoryItem item = readInventoryItem();
				temp.addElement(item);
			}else{
				InventoryContainer cont = readInventoryContainer();
				temp.addElement(cont);
			}
		}
		return temp;
	}

	/**
	 * Each rectangle takes four ints, 16 bytes, in x, y, width, height order. The array uses the
	 * same capped growth as readInts and ends exactly iSize long; a negative size is rejected by
	 * checkedLength.
	 */
	public Rectangle[] readInventorySpaces() throws Exception{
		int iSize = checkedLength(readInt());
		Rectangle[] arr = new Rectangle[Math.min(iSize, READ_CHUNK)];
		for(int i = 0; i < iSize; i++){
			if(i == arr.length){
				arr = Arrays.copyOf(arr, nextCapacity(arr.length, iSize));
			}
			int intX = readInt();
			int intY = readInt();
			int intWidth = readInt();
			int intHeight = readInt();
			arr[i] = new Rectangle(intX, intY, intWidth, intHeight);
		}
		return arr;
	}

	/**
	 * Serves commands until the loop is left. A pass is: check keepRunning, block for a command
	 * code, read that command's arguments, call the receiver, reply if the command has a result,
	 * update the character, then sleep. Each branch must read exactly the bytes the client sent
	 * for that command, or every later read in the stream is misaligned.
	 */
	public void run(){
		// Holds the last command code so that isReceiveMethodSave can check it after dispatch.
		int temp = -1;
		while(true){
			try{
				// Checked before blocking on the next read, so a stop request takes effect at the
				// start of a pass and closes the socket here rather than in the error path.
				if(!keepRunning){
					socketRemote.close();
					break;
				}
				// Blocks until the client sends a command. Closing the socket from another thread
				// makes this read throw, which leads into the catch block below.
				temp = dis.readInt();
				// Character creation is a one-shot exchange: after the reply the socket is closed
				// and the loop ends, so the logout in the error path and the post-command
				// bookkeeping never run for it. Argument order: three strings, two ints, three int
				// arrays, then five ints.
				if(temp == TCliRemote2.CREATE_CHARACTER){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());

					int[] arr_i_0 = readInts();
					int[] arr_i_1 = readInts();
					int[] arr_i_2 = readInts();

					Integer int_2 = new Integer(dis.readInt());
					Integer int_3 = new Integer(dis.readInt());
					Integer int_4 = new Integer(dis.readInt());
					Integer int_5 = new Integer(dis.readInt());
					Integer int_6 = new Integer(dis.readInt());
					// The write overload is chosen at compile time from the return type of
					// createCharacter.
					write(receiver.createCharacter(socketRemote, txt_0, txt_1, txt_2,int_0, int_1, 
						arr_i_0, arr_i_1, arr_i_2,
						int_2, int_3, int_4, int_5, int_6));
					flush();
					socketRemote.close();
					// Runs only after the reply is flushed and the socket closed, so the receiver
					// drops this thread once the client has its answer.
					receiver.removeVecUninitClientThread();
					break;
				}
				
				// A single if/else-if chain follows, so at most one handler runs per command. A
				// code that matches no branch reads no arguments and goes straight to the
				// bookkeeping and sleep.
				if(temp == TCliRemote2.INIT_ME){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					String txt_3 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					// Unlike character creation, the connection stays open after this reply, and
					// later commands on it reuse the same socket.
					write(receiver.initMe(socketRemote, txt_0, txt_1, txt_2, txt_3, int_0));
					flush();
				}else if(temp == TCliRemote2.DELETE_ME){
					String txt_0 = readStr();
					receiver.deleteMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.LOGOUT_NOW){
					String txt_0 = readStr();
					receiver.logoutNow(txt_0, userCharObst);
				}else if(temp == TCliRemote2.REQUEST_MOVE){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					write(receiver.requestMove(txt_0, userCharObst, int_0, int_1, int_2));
					flush();
				}else if(temp == TCliRemote2.GET_OBST_ACTION_LIST){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					write(receiver.getObstActionList(txt_0, userCharObst, int_0, int_1, int_2));
					flush();
				}else if(temp == TCliRemote2.GET_DETAILS){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					write(receiver.getDetails(txt_0, userCharObst, int_0, int_1, int_2));
					flush();
				}else if(temp == TCliRemote2.DO_ACTION_2){
					String txt_0 = readStr();
					String txt_1 = readStr();
					int[] arr_i_0 = readInts();
					write(receiver.doAction(txt_0, userCharObst, txt_1, arr_i_0));
					flush();
				}else if(temp == TCliRemote2.GIVE_ITEM){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					Integer int_3 = new Integer(dis.readInt());
					write(receiver.giveItem(txt_0, userCharObst, int_0, int_1, int_2, int_3));
					flush();
				}else if(temp == TCliRemote2.EQUIP){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					int[] arr_i_0 = readInts();
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					write(receiver.equip(txt_0, userCharObst, int_0, arr_i_0, int_1, int_2));
					flush();
				}else if(temp == TCliRemote2.UNEQUIP){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					int[] arr_i_0 = readInts();
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					write(receiver.unequip(txt_0, userCharObst, int_0, arr_i_0, int_1, int_2));
					flush();
				}else if(temp == TCliRemote2.DROP){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.drop(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.ITEM_DETAILS){
					String txt_0 = readStr();
					// Reads the int, boxes it, unboxes it and boxes it again; the value passed on
					// is simply the 4-byte int from the stream.
					int int_0 = new Integer(dis.readInt()).intValue();
					write(receiver.itemDetails(txt_0, userCharObst, new Integer(int_0)));
					flush();
				}else if(temp == TCliRemote2.GET_SKILLS){
					String txt_0 = readStr();
					write(receiver.getSkills(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.USE_SKILL){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.useSkill(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.SKILL_DETAILS){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.skillDetails(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.GET_SPELLS){
					String txt_0 = readStr();
					write(receiver.getSpells(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.USE_SPELL){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.useSpell(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.SPELL_DETAILS){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.spellDetails(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.CHANGE_POSITION){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.changePosition(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.IGNORE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.ignore(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.UNIGNORE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.unignore(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.GET_IGNORED){
					String txt_0 = readStr();
					write(receiver.getIgnored(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.CONFIGURE_COMBAT){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					receiver.configureCombat(txt_0, userCharObst, txt_1, txt_2);
				}else if(temp == TCliRemote2.SEND_MESSAGE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.sendMessage(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.ATTEMPT_BUY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					// The price-like argument is a full 8-byte long, unlike most numeric arguments
					// here, which are 4-byte ints.
					Long long_0 = new Long(dis.readLong());
					write(receiver.attemptBuy(txt_0, userCharObst, txt_1, long_0));
					flush();
				}else if(temp == TCliRemote2.SELL_NOW){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.sellNow(txt_0, userCharObst, txt_1, int_0));
					flush();
				}else if(temp == TCliRemote2.DONE_BARTERING){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.doneBartering(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.TAKE_ITEM){
					String txt_0 = readStr();
					// Reads the 24-byte area key, then an 8-byte long and an int array, in that
					// order, before the handler is called.
					AreaBlockKey ak_0 = readAreaBlockKey();
					Long long_0 = new Long(dis.readLong());
					int[] arr_i_0 = readInts();
					write(receiver.takeItem(txt_0, userCharObst, ak_0, long_0, arr_i_0));
					flush();
				}else if(temp == TCliRemote2.DONE_LOOTING){
					String txt_0 = readStr();
					AreaBlockKey ak_0 = readAreaBlockKey();
					receiver.doneLooting(txt_0, userCharObst, ak_0);
				}else if(temp == TCliRemote2.TALK_OPTION){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					write(receiver.talkOption(txt_0, userCharObst, txt_1, int_0, int_1));
					flush();
				}else if(temp == TCliRemote2.TARGET_NOW){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					String txt_1 = readStr();
					write(receiver.targetNow(txt_0, userCharObst, int_0, int_1, int_2, txt_1));
					flush();
				}else if(temp == TCliRemote2.ABORT_OPERATION){
					String txt_0 = readStr();
					receiver.abortOperation(txt_0, userCharObst);
				}else if(temp == TCliRemote2.ORDER_ATTACK){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					receiver.orderAttack(txt_0, userCharObst, txt_1, txt_2);
				}else if(temp == TCliRemote2.ORDER_STOP_ATTACK){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					receiver.orderStopAttack(txt_0, userCharObst, txt_1, txt_2);
				}else if(temp == TCliRemote2.ORDER_MOVE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					receiver.orderMove(txt_0, userCharObst, txt_1, int_0, int_1, int_2);
				}else if(temp == TCliRemote2.GET_ORDER_CREATURES){
					String txt_0 = readStr();
					write(receiver.getOrderCreatures(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.GET_UNDER_ATTACK){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.getUnderAttack(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.ATTACK_NOW_0){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.attackNow(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.ATTACK_NOW_1){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					receiver.attackNow(txt_0, userCharObst, int_0, int_1, int_2);
				}else if(temp == TCliRemote2.YIELD_NOW){
					String txt_0 = readStr();
					receiver.yieldNow(txt_0, userCharObst);
				}else if(temp == TCliRemote2.REQUEST_TELEPORT){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					receiver.requestTeleport(txt_0, userCharObst, txt_1, txt_2, int_0, int_1, int_2);
				}else if(temp == TCliRemote2.ADD_ADMIN){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.addAdmin(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.DELETE_ADMIN){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.deleteAdmin(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.VIEW_ADMIN){
					String txt_0 = readStr();
					write(receiver.viewAdmin(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.FORCE_BACKUP_NOW){
					String txt_0 = readStr();
					receiver.forceBackupNow(txt_0, userCharObst);
				}else if(temp == TCliRemote2.GET_CURRENT_SECTOR){
					String txt_0 = readStr();
					write(receiver.getCurrentSector(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.GET_AREA_NAMES){
					String txt_0 = readStr();
					write(receiver.getAreaNames(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.INSERT_AREA_AT){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					receiver.insertAreaAt(txt_0, userCharObst, txt_1, int_0, int_1, int_2);
				}else if(temp == TCliRemote2.REMOVE_AREA_AT){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					receiver.removeAreaAt(txt_0, userCharObst, int_0, int_1, int_2);
				}else if(temp == TCliRemote2.DO_SAVE){
					String txt_0 = readStr();
					receiver.doSave(txt_0, userCharObst);
				}else if(temp == TCliRemote2.INIT_ME_VIS_LAND){
					String txt_0 = readStr();
					receiver.initMeVisLand(txt_0, userCharObst);
				}else if(temp == TCliRemote2.GET_MOVETO_AREAS){
					String txt_0 = readStr();
					write(receiver.getMovetoAreas(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.CHANGE_PASSWORD){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					write(receiver.changePassword(txt_0, userCharObst, txt_1, txt_2));
					flush();
				}else if(temp == TCliRemote2.CHANGE_EMAIL){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.changeEmail(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.GET_ITEMMOD_LIST){
					String txt_0 = readStr();
					write(receiver.getItemModList(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.CONJURE_ITEM){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.conjureItem(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.SET_TRADE_COINS){
					String txt_0 = readStr();
					// Read as a primitive long and boxed only at the call; on the wire it is the
					// same 8 bytes as the Long reads elsewhere.
					long long_0 = dis.readLong();
					receiver.setTradeCoins(txt_0, userCharObst, new Long(long_0));
				}else if(temp == TCliRemote2.SET_TRADE_ITEMS){
					String txt_0 = readStr();
					int[] arr_i_0 = readInts();
					receiver.setTradeItems(txt_0, userCharObst, arr_i_0);
				}else if(temp == TCliRemote2.CONFIRM_TRADE){
					String txt_0 = readStr();
					receiver.confirmTrade(txt_0, userCharObst);
				}else if(temp == TCliRemote2.CANCEL_TRADE){
					String txt_0 = readStr();
					receiver.cancelTrade(txt_0, userCharObst);
				}else if(temp == TCliRemote2.GET_MY_TRADE_ITEM_DETAILS){
					String txt_0 = readStr();
					int int_0 = dis.readInt();
					write(receiver.getMyTradeItemDetails(txt_0, userCharObst, new Integer(int_0)));
					flush();
				}else if(temp == TCliRemote2.GET_OTHER_TRADE_ITEM_DETAILS){
					String txt_0 = readStr();
					int int_0 = dis.readInt();
					write(receiver.getOtherTradeItemDetails(txt_0, userCharObst, new Integer(int_0)));
					flush();
				}else if(temp == TCliRemote2.CONJURE_COINS){
					String txt_0 = readStr();
					int int_0 = dis.readInt();
					receiver.conjureCoins(txt_0, userCharObst, new Integer(int_0));
				}else if(temp == TCliRemote2.ADD_TO_BANK){
					String txt_0 = readStr();
					String txt_1 = readStr();
					int[] arr_i_0 = readInts();
					receiver.addToBank(txt_0, userCharObst, txt_1, arr_i_0);
				}else if(temp == TCliRemote2.ADD_TO_INVENTORY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					int[] arr_i_0 = readInts();
					receiver.addToInventory(txt_0, userCharObst, txt_1, arr_i_0);
				}else if(temp == TCliRemote2.SWAP_ITEM_INVENTORY){
					String txt_0 = readStr();
					int[] arr_i_0 = readInts();
					receiver.swapItemInventory(txt_0, userCharObst, arr_i_0);
				}else if(temp == TCliRemote2.SWAP_ITEM_BANK){
					String txt_0 = readStr();
					String txt_1 = readStr();
					int[] arr_i_0 = readInts();
					receiver.swapItemBank(txt_0, userCharObst, txt_1, arr_i_0);
				}else if(temp == TCliRemote2.GET_INVENTORY_DETAILS){
					String txt_0 = readStr();
					int int_0 = dis.readInt();
					write(receiver.getInventoryDetails(txt_0, userCharObst, new Integer(int_0)));
					flush();
				}else if(temp == TCliRemote2.GET_BANK_DETAILS){
					String txt_0 = readStr();
					String txt_1 = readStr();
					int int_0 = dis.readInt();
					write(receiver.getBankDetails(txt_0, userCharObst, txt_1, new Integer(int_0)));
					flush();
				}else if(temp == TCliRemote2.DONE_BANK){
					String txt_0 = readStr();
					receiver.doneBank(txt_0, userCharObst);
				}else if(temp == TCliRemote2.REMOVE_BANK_CATEGORY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.removeBankCategory(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.ADD_BANK_CATEGORY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.addBankCategory(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.GET_BANK_FROM_CATEGORY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.getBankFromCategory(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.GET_FRIENDED){
					String txt_0 = readStr();
					write(receiver.getFriended(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.FRIEND){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.friend(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.UNFRIEND){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.unfriend(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.FIND_FRIENDS_ONLINE){
					String txt_0 = readStr();
					write(receiver.findFriendsOnline(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.GUILD_JOIN){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.guildJoin(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.GUILD_DELETE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.guildDelete(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.GUILD_CREATE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					write(receiver.guildCreate(txt_0, userCharObst, txt_1, txt_2));
					flush();
				}else if(temp == TCliRemote2.GUILD_ADD_TO_BANK){
					String txt_0 = readStr();
					String txt_1 = readStr();
					int[] arr_i_0 = readInts();
					receiver.guildAddToBank(txt_0, userCharObst, txt_1, arr_i_0);
				}else if(temp == TCliRemote2.GUILD_ADD_TO_INVENTORY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					// Reads an array of strings, each with its own length prefix, after a count.
					String[] arr_s_0 = readStrs();
					write(receiver.guildAddToInventory(txt_0, userCharObst, txt_1, arr_s_0));
					flush();
				}else if(temp == TCliRemote2.GUILD_GET_INVENTORY_DETAILS){
					String txt_0 = readStr();
					int int_0 = dis.readInt();
					write(receiver.guildGetInventoryDetails(txt_0, userCharObst, new Integer(int_0)));
					flush();
				}else if(temp == TCliRemote2.GUILD_GET_BANK_DETAILS){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					write(receiver.guildGetBankDetails(txt_0, userCharObst, txt_1, txt_2));
					flush();
				}else if(temp == TCliRemote2.GUILD_DONE_BANK){
					String txt_0 = readStr();
					receiver.guildDoneBank(txt_0, userCharObst);
				}else if(temp == TCliRemote2.GUILD_REMOVE_BANK_CATEGORY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.guildRemoveBankCategory(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.GUILD_ADD_BANK_CATEGORY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.guildAddBankCategory(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.GUILD_GET_BANK_FROM_CATEGORY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.guildGetBankFromCategory(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.SILENCE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Long long_0 = new Long(dis.readLong());
					receiver.silence(txt_0, userCharObst, txt_1, long_0);
				}else if(temp == TCliRemote2.UNSILENCE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.unsilence(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.SPEND_QUEST_POINTS){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					write(receiver.spendQuestPoints(txt_0, userCharObst, int_0, int_1));
					flush();
				}else if(temp == TCliRemote2.DONE_SPENDING_QUEST_POINTS){
					String txt_0 = readStr();
					receiver.doneSpendingQuestPoints(txt_0, userCharObst);
				}else if(temp == TCliRemote2.CHARACTER_BAN){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Long long_0 = new Long(dis.readLong());
					receiver.characterBan(txt_0, userCharObst, txt_1, long_0);
				}else if(temp == TCliRemote2.CHARACTER_UNBAN){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.characterUnban(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.INSTALL_CHARACTER_IMAGE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					int[] arr_i_0 = readInts();
					int[] arr_i_1 = readInts();
					receiver.installCharacterImage(txt_0, userCharObst, txt_1, int_0, int_1, arr_i_0, arr_i_1);
				}else if(temp == TCliRemote2.SHUTDOWN_SERVER){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					// Takes the leading string and one int like other single-int commands; what
					// the receiver does with them is decided there, not here.
					receiver.shutdownServer(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.GET_SERVER_SETTINGS){
					String txt_0 = readStr();
					write(receiver.getServerSettings(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.SET_SERVER_SETTINGS){
					String txt_0 = readStr();
					// Settings arrive as a count followed by that many strings, read through
					// readStrs.
					String[] arr_s_0 = readStrs();
					receiver.setServerSettings(txt_0, userCharObst, arr_s_0);
				}else if(temp == TCliRemote2.KILL_CHARACTERS_VISIBLE){
					String txt_0 = readStr();
					receiver.killCharactersVisible(txt_0, userCharObst);
				}else if(temp == TCliRemote2.KILL_CREATURES_VISIBLE){
					String txt_0 = readStr();
					receiver.killCreaturesVisible(txt_0, userCharObst);
				}else if(temp == TCliRemote2.KILL_CHARACTERS_AREA){
					String txt_0 = readStr();
					receiver.killCharactersArea(txt_0, userCharObst);
				}else if(temp == TCliRemote2.KILL_CREATURES_AREA){
					String txt_0 = readStr();
					receiver.killCreaturesArea(txt_0, userCharObst);
				}else if(temp == TCliRemote2.KILL_CHARACTER_NAMED){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.killCharacterNamed(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.FREEZE_CHARACTERS_VISIBLE){
					String txt_0 = readStr();
					// The freeze commands end with a single boolean byte, 0 or 1, read after their
					// strings.
					Boolean bool_0 = new Boolean(dis.readBoolean());
					receiver.freezeCharactersVisible(txt_0, userCharObst, bool_0);
				}else if(temp == TCliRemote2.FREEZE_CREATURES_VISIBLE){
					String txt_0 = readStr();
					Boolean bool_0 = new Boolean(dis.readBoolean());
					receiver.freezeCreaturesVisible(txt_0, userCharObst, bool_0);
				}else if(temp == TCliRemote2.FREEZE_CHARACTERS_AREA){
					String txt_0 = readStr();
					Boolean bool_0 = new Boolean(dis.readBoolean());
					receiver.freezeCharactersArea(txt_0, userCharObst, bool_0);
				}else if(temp == TCliRemote2.FREEZE_CREATURES_AREA){
					String txt_0 = readStr();
					Boolean bool_0 = new Boolean(dis.readBoolean());
					receiver.freezeCreaturesArea(txt_0, userCharObst, bool_0);
				}else if(temp == TCliRemote2.FREEZE_CHARACTER_NAMED){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Boolean bool_0 = new Boolean(dis.readBoolean());
					receiver.freezeCharacterNamed(txt_0, userCharObst, txt_1, bool_0);
				}else if(temp == TCliRemote2.DROP2){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.drop2(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.REDRAW_SINGLE){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					receiver.redrawSingle(txt_0, userCharObst, int_0, int_1, int_2);
					// Replies with a boolean true after the call, without the flush the other
					// replying branches use.
					dos.writeBoolean(true);
				}else if(temp == TCliRemote2.CONJURE_EXPERIENCE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.conjureExperience(txt_0, userCharObst, txt_1, int_0);
				}else if(temp == TCliRemote2.CONJURE_STATISTICS){
					String txt_0 = readStr();
					String txt_1 = readStr();
					int[] arr_i_0 = readInts();
					receiver.conjureStatistics(txt_0, userCharObst, txt_1, arr_i_0);
				}else if(temp == TCliRemote2.CONJURE_RANK){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.conjureRank(txt_0, userCharObst, txt_1, int_0);
				}else if(temp == TCliRemote2.MAIL_RETRIEVE_COINS){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.mailRetrieveCoins(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.MAIL_RETRIEVE_ITEM){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.mailRetrieveItem(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.MAIL_DELETE_MESSAGE){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.mailDeleteMessage(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.MAIL_SEND_MESSAGE){
					// Reads six strings in a row; each has its own length prefix, so their sizes
					// are independent.
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					String txt_3 = readStr();
					String txt_4 = readStr();
					String txt_5 = readStr();
					receiver.mailSendMessage(txt_0, userCharObst, txt_1, txt_2, txt_3, txt_4, txt_5);
				}else if(temp == TCliRemote2.PLAYER_SELLING_LIST){
					String txt_0 = readStr();
					write(receiver.playerSellingList(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.PLAYER_SELLING_COINS){
					String txt_0 = readStr();
					write(receiver.playerSellingCoins(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.PLAYER_SELLING_LOG){
					String txt_0 = readStr();
					write(receiver.playerSellingLog(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.PLAYER_SELLING_SELL_ITEM){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					receiver.playerSellingSellItem(txt_0, userCharObst, int_0, int_1);
				}else if(temp == TCliRemote2.PLAYER_SELLING_UNSELL_ITEM){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.playerSellingUnsellItem(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.PLAYER_SELLING_RETRIEVE_COINS){
					String txt_0 = readStr();
					receiver.playerSellingRetrieveCoins(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PLAYER_SELLING_DELETE_LOG){
					String txt_0 = readStr();
					receiver.playerSellingDeleteLog(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PLAYER_BARTERING_BARTER_COINS){
					String txt_0 = readStr();
					write(receiver.playerBarteringBarterCoins(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_CHARACTER_COINS){
					String txt_0 = readStr();
					write(receiver.playerBarteringCharacterCoins(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_LIST){
					String txt_0 = readStr();
					write(receiver.playerBarteringList(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_PURCHASED_LIST){
					String txt_0 = readStr();
					write(receiver.playerBarteringPurchasedList(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_LOG){
					String txt_0 = readStr();
					write(receiver.playerBarteringLog(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_ITEM_DETAILS){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.playerBarteringItemDetails(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_ADD_BARTER_ITEM){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					write(receiver.playerBarteringAddBarterItem(txt_0, userCharObst, txt_1, int_0, int_1, int_2));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_ADD_BARTER_COINS){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.playerBarteringAddBarterCoins(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_REMOVE_BARTER_COINS){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.playerBarteringRemoveBarterCoins(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_REMOVE_BARTER_ITEM){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.playerBarteringRemoveBarterItem(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.PLAYER_BARTERING_RETRIEVE_PURCHASED_ITEM){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.playerBarteringRetrievePurchasedItem(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.PLAYER_BARTERING_DELETE_LOG){
					String txt_0 = readStr();
					receiver.playerBarteringDeleteLog(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PLAYER_SELLING_ITEM_DETAILS){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.playerSellingItemDetails(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.PLAYER_SELLING_SEARCH){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					String txt_2 = readStr();
					String txt_3 = readStr();
					// The string, int, string, string order must match the client exactly, since
					// none of the values carries a type marker.
					write(receiver.playerSellingSearch(txt_0, userCharObst, txt_1, int_0, txt_2, txt_3));
					flush();
				}else if(temp == TCliRemote2.PLAYER_SELLING_SEARCH_SORT){
					String txt_0 = readStr();
					// Reads a single byte, the only one-byte numeric argument in the protocol; the
					// search-sort commands use it.
					Byte byte_0 = new Byte(dis.readByte());
					write(receiver.playerSellingSearchSort(txt_0, userCharObst, byte_0));
					flush();
				}else if(temp == TCliRemote2.PLAYER_SELLING_PURCHASE){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.playerSellingPurchase(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_SEARCH){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.playerBarteringSearch(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_SEARCH_SORT){
					String txt_0 = readStr();
					Byte byte_0 = new Byte(dis.readByte());
					write(receiver.playerBarteringSearchSort(txt_0, userCharObst, byte_0));
					flush();
				}else if(temp == TCliRemote2.PLAYER_BARTERING_SELL){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.playerBarteringSell(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.GET_CHARACTER_WEALTH){
					String txt_0 = readStr();
					write(receiver.getCharacterWealth(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.MAKE_ITEM){
					String txt_0 = readStr();
					int[] arr_i_0 = readInts();
					write(receiver.makeItem(txt_0, userCharObst, arr_i_0));
					flush();
				}else if(temp == TCliRemote2.GET_AFFECT_ITEMS){
					String txt_0 = readStr();
					write(receiver.getAffectItems(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.SET_AFFECT_ITEM){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.setAffectItem(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.USE_AFFECT_ITEM){
					String txt_0 = readStr();
					write(receiver.useAffectItem(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.STOP_ATTACK_NOW){
					String txt_0 = readStr();
					receiver.stopAttackNow(txt_0, userCharObst);
				}else if(temp == TCliRemote2.INVENTORY_EQUIPPED_SAVE){
					String txt_0 = readStr();
					// Reads a whole container tree, including nested containers and vacant spaces,
					// before the receiver sees any of it.
					InventoryContainer ic = readInventoryContainer();
					receiver.inventoryEquippedSave(txt_0, userCharObst, ic);
				}else if(temp == TCliRemote2.INVENTORY_UNEQUIPPED_SAVE){
					String txt_0 = readStr();
					InventoryContainer ic = readInventoryContainer();
					receiver.inventoryUnequippedSave(txt_0, userCharObst, ic);
				}else if(temp == TCliRemote2.INVENTORY_GET_UNEQUIPPED){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.inventoryGetUnequipped(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.INVENTORY_GET_EQUIPPED){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.inventoryGetEquipped(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.GET_UNEQUIPPED_VEC_SIZE){
					String txt_0 = readStr();
					write(receiver.getUnequippedVecSize(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.GET_EQUIPPED_VEC_SIZE){
					String txt_0 = readStr();
					write(receiver.getEquippedVecSize(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.SLOT_MACHINE_INIT){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.slotMachineInit(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.SLOT_MACHINE_BET_ON_LAST){
					String txt_0 = readStr();
					receiver.slotMachineBetOnLast(txt_0, userCharObst);
				}else if(temp == TCliRemote2.SLOT_MACHINE_DO_QUICK_BET){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					write(receiver.slotMachineDoQuickBet(txt_0, userCharObst, int_0));
					flush();
				}else if(temp == TCliRemote2.SLOT_MACHINE_CLICK_COLOR){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					receiver.slotMachineClickColor(txt_0, userCharObst, int_0, int_1);
				}else if(temp == TCliRemote2.SLOT_MACHINE_DISPOSE){
					String txt_0 = readStr();
					receiver.slotMachineDispose(txt_0, userCharObst);
				}else if(temp == TCliRemote2.GET_MY_ITEMS){
					String txt_0 = readStr();
					write(receiver.getMyItems(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.NON_ADMIN_REQUEST_TELEPORT){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.nonAdminRequestTeleport(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.MOTION_RECORD_START){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.motionRecordStart(txt_0, userCharObst, txt_1));
					flush();
				}else if(temp == TCliRemote2.MOTION_RECORD_STOP){
					String txt_0 = readStr();
					receiver.motionRecordStop(txt_0, userCharObst);
				}else if(temp == TCliRemote2.MOTION_PLAYBACK_GET_RECORDINGS){
					String txt_0 = readStr();
					write(receiver.motionPlaybackGetRecordings(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.MOTION_PLAYBACK){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.motionPlayback(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.MOTION_PLAYBACK_PAUSE){
					String txt_0 = readStr();
					receiver.motionPlaybackPause(txt_0, userCharObst);
				}else if(temp == TCliRemote2.MOTION_PLAYBACK_GET_RECORDINGS_AREA){
					String txt_0 = readStr();
					write(receiver.motionPlaybackGetRecordingsArea(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.MOTION_PLAYBACK_DELETE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.motionPlaybackDelete(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.ATTACK_ATTACKER){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					write(receiver.attackAttacker(txt_0, userCharObst, int_0, int_1, int_2));
					flush();
				}else if(temp == TCliRemote2.PASS_PHRASE_PROMPT){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.passPhrasePrompt(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.REQUEST_TELEPORT_TO_CHARACTER){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					receiver.requestTeleportToCharacter(txt_0, userCharObst, txt_1,txt_2);
				}else if(temp == TCliRemote2.AREA_TEMPLATE_NAMES){
					String txt_0 = readStr();
					write(receiver.areaTemplateNames(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.AREA_TEMPLATE_INSERT){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					receiver.areaTemplateInsert(txt_0, userCharObst, txt_1, txt_2, int_0, int_1, int_2);
				}else if(temp == TCliRemote2.INIT_PHRASE_OF_FORTUNE){
					// Mixed layout: three strings, an int, three longs, then two ints, in that
					// order.
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Long l_0 = new Long(dis.readLong());
					Long l_1 = new Long(dis.readLong());
					Long l_2 = new Long(dis.readLong());
					Integer int_1 = new Integer(dis.readInt());
					Integer int_2 = new Integer(dis.readInt());
					receiver.initPhraseOfFortune(txt_0, userCharObst, txt_1, txt_2, int_0, l_0, l_1, l_2, int_1, int_2);
				}else if(temp == TCliRemote2.PHRASE_OF_FORTUNE_INIT_ME){
					String txt_0 = readStr();
					receiver.phraseOfFortuneInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PHRASE_OF_FORTUNE_EXIT_ME){
					String txt_0 = readStr();
					receiver.phraseOfFortuneExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PHRASE_OF_FORTUNE_GUESS_CHARACTER){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.phraseOfFortuneGuessCharacter(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.PHRASE_OF_FORTUNE_GUESS_PHRASE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.phraseOfFortuneGuessPhrase(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.PHRASE_OF_FORTUNE_MAKE_BID){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.phraseOfFortuneMakeBid(txt_0, userCharObst, int_0);
				}else if(temp == TCliRemote2.GET_CREATURE_EXPERIENCE_FACTORS){
					String txt_0 = readStr();
					write(receiver.getCreatureExperienceFactors(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.SET_CREATURE_EXPERIENCE_FACTORS){
					String txt_0 = readStr();
					String[] arr_s_0 = readStrs();
					receiver.setCreatureExperienceFactors(txt_0, userCharObst, arr_s_0);
				}else if(temp == TCliRemote2.DIVERT_EXPERIENCE){
					String txt_0 = readStr();
					// Doubles are 8 bytes each in IEEE 754 form as DataInputStream defines it;
					// this command reads two.
					Double double_0 = new Double(dis.readDouble());
					Double double_1 = new Double(dis.readDouble());
					receiver.divertExperience(txt_0, userCharObst, double_0, double_1);
				}else if(temp == TCliRemote2.DART_BOARD_INIT_ME){
					String txt_0 = readStr();
					receiver.dartBoardInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.DART_BOARD_EXIT_ME){
					String txt_0 = readStr();
					receiver.dartBoardExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.DART_BOARD_TARGET){
					String txt_0 = readStr();
					receiver.dartBoardTarget(txt_0, userCharObst);
				}else if(temp == TCliRemote2.BASKETBALL_INIT_ME){
					String txt_0 = readStr();
					receiver.basketballInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.BASKETBALL_EXIT_ME){
					String txt_0 = readStr();
					receiver.basketballExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.BASKETBALL_TARGET){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					receiver.basketballTarget(txt_0, userCharObst, int_0, int_1);
				}else if(temp == TCliRemote2.REMOVE_AFFECT){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.removeAffect(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.MEMORY_RECTANGLES_INIT_ME){
					String txt_0 = readStr();
					receiver.memoryRectanglesInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.MEMORY_RECTANGLES_EXIT_ME){
					String txt_0 = readStr();
					receiver.memoryRectanglesExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.MEMORY_RECTANGLES_INIT){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.memoryRectanglesInit(txt_0, userCharObst,int_0);
				}else if(temp == TCliRemote2.MEMORY_RECTANGLES_TARGET){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.memoryRectanglesTarget(txt_0, userCharObst,int_0);
				}else if(temp == TCliRemote2.BURIED_TREASURE_INIT_ME){
					String txt_0 = readStr();
					receiver.buriedTreasureInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.BURIED_TREASURE_EXIT_ME){
					String txt_0 = readStr();
					receiver.buriedTreasureExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.BURIED_TREASURE_TARGET_DETECTOR){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					write(receiver.buriedTreasureTargetDetector(txt_0, userCharObst,int_0,int_1));
					flush();
				}else if(temp == TCliRemote2.BURIED_TREASURE_TARGET_DIG){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					write(receiver.buriedTreasureTargetDig(txt_0, userCharObst,int_0,int_1));
					flush();
				}else if(temp == TCliRemote2.INIT_PICTURE_SCRAMBLER){
					String txt_0 = readStr();
					String txt_1 = readStr();
					String txt_2 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					Long l_0 = new Long(dis.readLong());
					Integer int_2 = new Integer(dis.readInt());
					receiver.initPictureScrambler(txt_0, userCharObst, txt_1, txt_2, int_0, int_1, l_0, int_2);
				}else if(temp == TCliRemote2.PICTURE_SCRAMBLER_INIT_ME){
					String txt_0 = readStr();
					receiver.pictureScramblerInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PICTURE_SCRAMBLER_EXIT_ME){
					String txt_0 = readStr();
					receiver.pictureScramblerExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PICTURE_SCRAMBLER_GUESS_PICTURE_NAME){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.pictureScramblerGuessPictureName(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.GET_LISTED_DEITIES){
					String txt_0 = readStr();
					write(receiver.getListedDeities(txt_0, userCharObst));
					flush();
				}else if(temp == TCliRemote2.GET_DEITY_STATISTICS){
					String txt_0 = readStr();
					String txt_1 = readStr();
					write(receiver.getDeityStatistics(txt_0, userCharObst,txt_1));
					flush();
				}else if(temp == TCliRemote2.SET_DEITY){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.setDeity(txt_0, userCharObst,txt_1);
				}else if(temp == TCliRemote2.INIT_PHRASE_SCRAMBLER){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Long l_0 = new Long(dis.readLong());
					Integer int_0 = new Integer(dis.readInt());
					receiver.initPhraseScrambler(txt_0, userCharObst, txt_1, l_0, int_0);
				}else if(temp == TCliRemote2.PHRASE_SCRAMBLER_INIT_ME){
					String txt_0 = readStr();
					receiver.phraseScramblerInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PHRASE_SCRAMBLER_EXIT_ME){
					String txt_0 = readStr();
					receiver.phraseScramblerExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PHRASE_SCRAMBLER_GUESS_PHRASE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.phraseScramblerGuessPhrase(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.INIT_PHRASE_COMBINATION){
					String txt_0 = readStr();
					String txt_1 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					receiver.initPhraseCombination(txt_0, userCharObst, txt_1, int_0);
				}else if(temp == TCliRemote2.PHRASE_COMBINATION_INIT_ME){
					String txt_0 = readStr();
					receiver.phraseCombinationInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PHRASE_COMBINATION_EXIT_ME){
					String txt_0 = readStr();
					receiver.phraseCombinationExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.PHRASE_COMBINATION_GUESS_PHRASE){
					String txt_0 = readStr();
					String txt_1 = readStr();
					receiver.phraseCombinationGuessPhrase(txt_0, userCharObst, txt_1);
				}else if(temp == TCliRemote2.SCRATCH_TICKET_INIT_ME){
					String txt_0 = readStr();
					receiver.scratchTicketInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.SCRATCH_TICKET_EXIT_ME){
					String txt_0 = readStr();
					receiver.scratchTicketExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.SCRATCH_TICKET_INIT){
					String txt_0 = readStr();
					receiver.scratchTicketInit(txt_0, userCharObst);
				}else if(temp == TCliRemote2.SCRATCH_TICKET_CASH_IN){
					String txt_0 = readStr();
					receiver.scratchTicketCashIn(txt_0, userCharObst);
				}else if(temp == TCliRemote2.FISHER_INIT_ME){
					String txt_0 = readStr();
					receiver.fisherInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.FISHER_EXIT_ME){
					String txt_0 = readStr();
					receiver.fisherExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.FISHER_CAST_LINE){
					String txt_0 = readStr();
					receiver.fisherCastLine(txt_0, userCharObst);
				}else if(temp == TCliRemote2.FISHER_REEL_IN){
					String txt_0 = readStr();
					receiver.fisherReelIn(txt_0, userCharObst);
				}else if(temp == TCliRemote2.MONEY_TREE_INIT_ME){
					String txt_0 = readStr();
					receiver.moneyTreeInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.MONEY_TREE_EXIT_ME){
					String txt_0 = readStr();
					receiver.moneyTreeExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.MONEY_TREE_BASKET_SLIDE_TO){
					String txt_0 = readStr();
					// One 8-byte double follows the leading string.
					Double d = new Double(dis.readDouble());
					receiver.moneyTreeBasketSlideTo(txt_0, userCharObst, d);
				}else if(temp == TCliRemote2.INSECT_COLLECTOR_INIT_ME){
					String txt_0 = readStr();
					receiver.insectCollectorInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.INSECT_COLLECTOR_EXIT_ME){
					String txt_0 = readStr();
					receiver.insectCollectorExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.INSECT_COLLECTOR_NET_TRAP){
					String txt_0 = readStr();
					Double d0 = new Double(dis.readDouble());
					Double d1 = new Double(dis.readDouble());
					receiver.insectCollectorNetTrap(txt_0, userCharObst, d0,d1);
				}else if(temp == TCliRemote2.HORSE_RACE_INIT_ME){
					String txt_0 = readStr();
					receiver.horseRaceInitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.HORSE_RACE_EXIT_ME){
					String txt_0 = readStr();
					receiver.horseRaceExitMe(txt_0, userCharObst);
				}else if(temp == TCliRemote2.HORSE_RACE_INIT){
					String txt_0 = readStr();
					Integer int_0 = new Integer(dis.readInt());
					Integer int_1 = new Integer(dis.readInt());
					receiver.horseRaceInit(txt_0, userCharObst, int_0, int_1);
				}
				// Runs after every command handled in the chain, whether or not it replied; it is
				// skipped while no character is attached.
				if(userCharObst != null){
					userCharObst.setLastClientCommandTime(System.currentTimeMillis());
					// Saves the character only for commands that isReceiveMethodSave selects, once
					// the handler has returned and any reply has been flushed.
					if(isReceiveMethodSave(temp)){
						userCharObst.save();
					}
				}
				// Throttles this connection. An interrupt during the sleep throws
				// InterruptedException, which the catch below handles like a lost connection.
				Thread.sleep(CLIENT_MESSAGE_SLEEP);
			} catch (Exception exc) {
				// EOFException means the client's stream ended, so it is not printed; every other
				// exception's stack trace is printed before cleanup.
				if (!(exc instanceof EOFException)) {
					exc.printStackTrace();
				}
				// A failure while closing is ignored, because the connection is being abandoned
				// either way and the cleanup below must still run.
				try{
					socketRemote.close();
				}catch(Exception excnk){
				}
				// Called on every error exit, whether or not a character was attached.
				receiver.removeVecUninitClientThread();
				if (userCharObst != null) {
					// Logs the character out by passing its getServeID value in the same
					// first-argument position that the LOGOUT_NOW branch fills from the stream.
					receiver.logoutNow(userCharObst.getServeID(), userCharObst);
				}
				break;
			}
		}
	}
    
	/**
	 * Tells run whether a command changes persistent character state and should be followed by a
	 * save. The codes are compared one at a time and the first match returns true; any code not
	 * listed, including codes with no handler, returns false.
	 */
	public static boolean isReceiveMethodSave(int cmd){
		if(cmd == TCliRemote2.LOGOUT_NOW)return true;
		if(cmd == TCliRemote2.GIVE_ITEM)return true;
		if(cmd == TCliRemote2.EQUIP)return true;
		if(cmd == TCliRemote2.UNEQUIP)return true;
		if(cmd == TCliRemote2.DROP)return true;
		if(cmd == TCliRemote2.IGNORE)return true;
		if(cmd == TCliRemote2.UNIGNORE)return true;
		if(cmd == TCliRemote2.CONFIGURE_COMBAT)return true;
		if(cmd == TCliRemote2.ATTEMPT_BUY)return true;
		if(cmd == TCliRemote2.SELL_NOW)return true;
		if(cmd == TCliRemote2.TAKE_ITEM)return true;
		if(cmd == TCliRemote2.DO_SAVE)return true;
		if(cmd == TCliRemote2.CONJURE_ITEM)return true;
		if(cmd == TCliRemote2.CONJURE_COINS)return true;
		if(cmd == TCliRemote2.ADD_TO_BANK)return true;
		if(cmd == TCliRemote2.ADD_TO_INVENTORY)return true;
		if(cmd == TCliRemote2.SWAP_ITEM_INVENTORY)return true;
		if(cmd == TCliRemote2.SWAP_ITEM_BANK)return true;
		if(cmd == TCliRemote2.REMOVE_BANK_CATEGORY)return true;
		if(cmd == TCliRemote2.ADD_BANK_CATEGORY)return true;
		if(cmd == TCliRemote2.FRIEND)return true;
		if(cmd == TCliRemote2.UNFRIEND)return true;
		if(cmd == TCliRemote2.GUILD_JOIN)return true;
		if(cmd == TCliRemote2.GUILD_DELETE)return true;
		if(cmd == TCliRemote2.GUILD_ADD_TO_BANK)return true;
		if(cmd == TCliRemote2.GUILD_ADD_TO_INVENTORY)return true;
		if(cmd == TCliRemote2.SPEND_QUEST_POINTS)return true;
		if(cmd == TCliRemote2.DROP2)return true;
		if(cmd == TCliRemote2.MAIL_RETRIEVE_COINS)return true;
		if(cmd == TCliRemote2.MAIL_RETRIEVE_ITEM)return true;
		if(cmd == TCliRemote2.MAIL_DELETE_MESSAGE)return true;
		if(cmd == TCliRemote2.MAIL_SEND_MESSAGE)return true;
		if(cmd == TCliRemote2.PLAYER_SELLING_SELL_ITEM)return true;
		if(cmd == TCliRemote2.PLAYER_SELLING_UNSELL_ITEM)return true;
		if(cmd == TCliRemote2.PLAYER_SELLING_RETRIEVE_COINS)return true;
		if(cmd == TCliRemote2.PLAYER_SELLING_DELETE_LOG)return true;
		if(cmd == TCliRemote2.PLAYER_BARTERING_ADD_BARTER_ITEM)return true;
		if(cmd == TCliRemote2.PLAYER_BARTERING_ADD_BARTER_COINS)return true;
		if(cmd == TCliRemote2.PLAYER_BARTERING_REMOVE_BARTER_COINS)return true;
		if(cmd == TCliRemote2.PLAYER_BARTERING_REMOVE_BARTER_ITEM)return true;
		if(cmd == TCliRemote2.PLAYER_BARTERING_RETRIEVE_PURCHASED_ITEM)return true;
		if(cmd == TCliRemote2.PLAYER_BARTERING_DELETE_LOG)return true;
		if(cmd == TCliRemote2.PLAYER_SELLING_PURCHASE)return true;
		if(cmd == TCliRemote2.PLAYER_BARTERING_SELL)return true;
		if(cmd == TCliRemote2.MAKE_ITEM)return true;
		if(cmd == TCliRemote2.USE_AFFECT_ITEM)return true;
		if(cmd == TCliRemote2.INVENTORY_EQUIPPED_SAVE)return true;
		if(cmd == TCliRemote2.INVENTORY_UNEQUIPPED_SAVE)return true;
		if(cmd == TCliRemote2.SLOT_MACHINE_DO_QUICK_BET)return true;
		if(cmd == TCliRemote2.MOTION_RECORD_STOP)return true;
		if(cmd == TCliRemote2.MOTION_PLAYBACK_DELETE)return true;
		if(cmd == TCliRemote2.DIVERT_EXPERIENCE)return true;
		if(cmd == TCliRemote2.REMOVE_AFFECT)return true;
		if(cmd == TCliRemote2.SET_DEITY)return true;
		return false;
	}
}
