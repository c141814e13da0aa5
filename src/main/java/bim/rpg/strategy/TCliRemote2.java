/*
 * Client stub that turns method calls into requests over one socket and, where a reply is
 * expected, blocks until it arrives. A request is an int opcode from the static table, followed by
 * the arguments in parameter order, each encoded by a write overload: big-endian primitives, with
 * strings and arrays carrying an int count prefix. flush then hands the request to the socket, and
 * the method decodes the reply from the same connection with readStr, readStrs, readInts,
 * readLongs, readItemMod or a single primitive read. The request methods synchronize on the shared
 * TServeReceive.syncAll lock for the whole write-then-read exchange. Exceptions inside a request
 * are printed and become a null result, or simply end a void request.
 */
package bim.rpg.strategy;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

public class TCliRemote2
{
	/**
	 * The connection whose two streams back dis and dos. It is set by the one-argument constructor
	 * and stays null after the no-argument one; volatile makes the assignment visible to other
	 * threads.
	 */
	volatile Socket socketRemote;
	/**
	 * Reply side of the socket. Replies carry no opcode or type tag, so a read here only makes
	 * sense directly after the request that produced it. That is why reads happen inside the same
	 * lock as the writes.
	 */
	volatile DataInputStream dis;
	/**
	 * Request side of the socket. Every primitive goes out big-endian as DataOutputStream defines,
	 * so writeInt(5) sends the bytes 00 00 00 05.
	 */
	volatile DataOutputStream dos;
	transient volatile Object syncOut = new Object();
	/**
	 * Opcode table: the first int of every request names the operation, and the values run from 0
	 * to 235 with no gaps. These are non-final statics, so reassigning one anywhere changes what
	 * later requests send. The peer must decode with the same numbers.
	 */
	public static int CREATE_CHARACTER = 0;
	public static int INIT_ME = 1;
	public static int DELETE_ME = 2;
	public static int LOGOUT_NOW = 3;
	public static int REQUEST_MOVE = 4;
	public static int REQUEST_VISUAL = 5;
	public static int GET_OBST_ACTION_LIST = 6;
	public static int GET_DETAILS = 7;
	/**
	 * Of the three DO_ACTION codes, doAction sends only DO_ACTION_2.
	 */
	public static int DO_ACTION_0 = 8;
	public static int DO_ACTION_1 = 9;
	public static int DO_ACTION_2 = 10;
	public static int GIVE_ITEM = 11;
	public static int EQUIP = 12;
	public static int UNEQUIP = 13;
	public static int DROP = 14;
	public static int ITEM_DETAILS = 15;
	public static int GET_SKILLS = 16;
	public static int USE_SKILL = 17;
	public static int SKILL_DETAILS = 18;
	public static int GET_SPELLS = 19;
	public static int USE_SPELL = 20;
	public static int SPELL_DETAILS = 21;
	public static int CHANGE_POSITION = 22;
	public static int FOCUS = 23;
	public static int IGNORE = 24;
	public static int UNIGNORE = 25;
	public static int GET_IGNORED = 26;
	public static int CONFIGURE_COMBAT = 27;
	public static int SEND_MESSAGE = 28;
	public static int ATTEMPT_BUY = 29;
	public static int SELL_NOW = 30;
	public static int DONE_BARTERING = 31;
	public static int TAKE_ITEM = 32;
	public static int DONE_LOOTING = 33;
	public static int ORDER_CREATURE = 34;
	public static int TALK_OPTION = 35;
	public static int TARGET_NOW = 36;
	public static int ABORT_OPERATION = 37;
	public static int ORDER_ATTACK = 38;
	public static int ORDER_STOP_ATTACK = 39;
	public static int ORDER_MOVE = 40;
	public static int GET_ORDER_CREATURES = 41;
	public static int GET_UNDER_ATTACK = 42;
	/**
	 * The two attackNow overloads are told apart on the wire only by these codes: the two-argument
	 * form sends ATTACK_NOW_0 and the four-argument form sends ATTACK_NOW_1.
	 */
	public static int ATTACK_NOW_0 = 43;
	public static int ATTACK_NOW_1 = 44;
	public static int YIELD_NOW = 45;
	public static int REQUEST_TELEPORT = 46;
	public static int ADD_ADMIN = 47;
	public static int DELETE_ADMIN = 48;
	public static int VIEW_ADMIN = 49;
	public static int FORCE_BACKUP_NOW = 50;
	public static int GET_CURRENT_SECTOR = 51;
	public static int GET_AREA_NAMES = 52;
	public static int INSERT_AREA_AT = 53;
	public static int REMOVE_AREA_AT = 54;
	public static int DO_SAVE = 55;
	public static int INIT_ME_VIS_LAND = 56;
	public static int GET_MOVETO_AREAS = 57;
	public static int CHANGE_PASSWORD = 58;
	public static int CHANGE_EMAIL = 59;
	public static int GET_ITEMMOD_LIST = 60;
	public static int CONJURE_ITEM = 61;
	public static int SET_TRADE_COINS = 62;
	public static int SET_TRADE_ITEMS = 63;
	public static int CONFIRM_TRADE = 64;
	public static int CANCEL_TRADE = 65;
	public static int GET_MY_TRADE_ITEM_DETAILS = 66;
	public static int GET_OTHER_TRADE_ITEM_DETAILS = 67;
	public static int CONJURE_COINS = 68;
	public static int ADD_TO_BANK = 69;
	public static int ADD_TO_INVENTORY = 70;
	public static int SWAP_ITEM_INVENTORY = 71;
	public static int SWAP_ITEM_BANK = 72;
	public static int GET_INVENTORY_DETAILS = 73;
	public static int GET_BANK_DETAILS = 74;
	public static int DONE_BANK = 75;
	public static int REMOVE_BANK_CATEGORY = 76;
	public static int ADD_BANK_CATEGORY = 77;
	public static int GET_BANK_FROM_CATEGORY = 78;
	public static int GET_FRIENDED = 79;
	public static int FRIEND = 80;
	public static int UNFRIEND = 81;
	public static int FIND_FRIENDS_ONLINE = 82;
	public static int GUILD_JOIN = 83;
	public static int GUILD_DELETE = 84;
	public static int GUILD_CREATE = 85;
	public static int GUILD_ADD_TO_BANK = 86;
	public static int GUILD_ADD_TO_INVENTORY = 87;
	public static int GUILD_GET_INVENTORY_DETAILS = 88;
	public static int GUILD_GET_BANK_DETAILS = 89;
	public static int GUILD_DONE_BANK = 90;
	public static int GUILD_REMOVE_BANK_CATEGORY = 91;
	public static int GUILD_ADD_BANK_CATEGORY = 92;
	public static int GUILD_GET_BANK_FROM_CATEGORY = 93;
	public static int SILENCE = 94;
	public static int UNSILENCE = 95;
	public static int SPEND_QUEST_POINTS = 96;
	public static int DONE_SPENDING_QUEST_POINTS = 97;
	public static int CHARACTER_BAN = 98;
	public static int CHARACTER_UNBAN = 99;
	public static int INSTALL_CHARACTER_IMAGE = 100;
	public static int SHUTDOWN_SERVER = 101;
	public static int GET_SERVER_SETTINGS = 102;
	public static int SET_SERVER_SETTINGS = 103;
	public static int KILL_CHARACTERS_VISIBLE = 104;
	public static int KILL_CREATURES_VISIBLE = 105;
	public static int KILL_CHARACTERS_AREA = 106;
	public static int KILL_CREATURES_AREA = 107;
	public static int KILL_CHARACTER_NAMED = 108;
	public static int FREEZE_CHARACTERS_VISIBLE = 109;
	public static int FREEZE_CREATURES_VISIBLE = 110;
	public static int FREEZE_CHARACTERS_AREA = 111;
	public static int FREEZE_CREATURES_AREA = 112;
	public static int FREEZE_CHARACTER_NAMED = 113;
	/**
	 * drop and drop2 send an identical body of one string and one int; only this opcode separates
	 * them.
	 */
	public static int DROP2 = 114;
	public static int REDRAW_SINGLE = 115;
	public static int CONJURE_EXPERIENCE = 116;
	public static int CONJURE_STATISTICS = 117;
	public static int CONJURE_RANK = 118;
	public static int MAIL_RETRIEVE_COINS = 119;
	public static int MAIL_RETRIEVE_ITEM = 120;
	public static int MAIL_DELETE_MESSAGE = 121;
	public static int MAIL_SEND_MESSAGE = 122;
	public static int PLAYER_SELLING_LIST = 123;
	public static int PLAYER_SELLING_COINS = 124;
	public static int PLAYER_SELLING_LOG = 125;
	public static int PLAYER_SELLING_SELL_ITEM = 126;
	public static int PLAYER_SELLING_UNSELL_ITEM = 127;
	public static int PLAYER_SELLING_RETRIEVE_COINS = 128;
	public static int PLAYER_SELLING_DELETE_LOG = 129;
	public static int PLAYER_BARTERING_BARTER_COINS = 130;
	public static int PLAYER_BARTERING_CHARACTER_COINS = 131;
	public static int PLAYER_BARTERING_LIST = 132;
	public static int PLAYER_BARTERING_PURCHASED_LIST = 133;
	public static int PLAYER_BARTERING_LOG = 134;
	public static int PLAYER_BARTERING_ITEM_DETAILS = 135;
	public static int PLAYER_BARTERING_ADD_BARTER_ITEM = 136;
	public static int PLAYER_BARTERING_ADD_BARTER_COINS = 137;
	public static int PLAYER_BARTERING_REMOVE_BARTER_COINS = 138;
	public static int PLAYER_BARTERING_REMOVE_BARTER_ITEM = 139;
	public static int PLAYER_BARTERING_RETRIEVE_PURCHASED_ITEM = 140;
	public static int PLAYER_BARTERING_DELETE_LOG = 141;
	public static int PLAYER_SELLING_ITEM_DETAILS = 142;
	public static int PLAYER_SELLING_SEARCH = 143;
	public static int PLAYER_SELLING_SEARCH_SORT = 144;
	public static int PLAYER_SELLING_PURCHASE = 145;
	public static int PLAYER_BARTERING_SEARCH = 146;
	public static int PLAYER_BARTERING_SEARCH_SORT = 147;
	public static int PLAYER_BARTERING_SELL = 148;
	public static int GET_CHARACTER_WEALTH = 149;
	public static int MAKE_ITEM = 150;
	public static int GET_AFFECT_ITEMS = 151;
	public static int SET_AFFECT_ITEM = 152;
	public static int USE_AFFECT_ITEM = 153;
	public static int STOP_ATTACK_NOW = 154;
	public static int INVENTORY_EQUIPPED_SAVE = 155;
	public static int INVENTORY_UNEQUIPPED_SAVE = 156;
	public static int INVENTORY_GET_UNEQUIPPED = 157;
	public static int INVENTORY_GET_EQUIPPED = 158;
	public static int GET_UNEQUIPPED_VEC_SIZE = 159;
	public static int GET_EQUIPPED_VEC_SIZE = 160;
	public static int SLOT_MACHINE_INIT = 161;
	public static int SLOT_MACHINE_BET_ON_LAST = 162;
	public static int SLOT_MACHINE_DO_QUICK_BET = 163;
	public static int SLOT_MACHINE_CLICK_COLOR = 164;
	public static int SLOT_MACHINE_DISPOSE = 165;
	public static int GET_MY_ITEMS = 166;
	public static int NON_ADMIN_REQUEST_TELEPORT = 167;
	public static int MOTION_RECORD_START = 168;
	public static int MOTION_RECORD_STOP = 169;
	public static int MOTION_PLAYBACK_GET_RECORDINGS = 170;
	public static int MOTION_PLAYBACK = 171;
	public static int MOTION_PLAYBACK_PAUSE = 172;
	public static int MOTION_PLAYBACK_GET_RECORDINGS_AREA = 173;
	public static int MOTION_PLAYBACK_DELETE = 174;
	public static int ATTACK_ATTACKER = 175;
	public static int PASS_PHRASE_PROMPT = 176;
	public static int REQUEST_TELEPORT_TO_CHARACTER = 177;
	public static int AREA_TEMPLATE_NAMES = 178;
	public static int AREA_TEMPLATE_INSERT = 179;
	public static int INIT_PHRASE_OF_FORTUNE = 180;
	public static int PHRASE_OF_FORTUNE_INIT_ME = 181;
	public static int PHRASE_OF_FORTUNE_EXIT_ME = 182;
	public static int PHRASE_OF_FORTUNE_GUESS_CHARACTER = 183;
	public static int PHRASE_OF_FORTUNE_GUESS_PHRASE = 184;
	public static int PHRASE_OF_FORTUNE_MAKE_BID = 185;
	public static int GET_CREATURE_EXPERIENCE_FACTORS = 186;
	public static int SET_CREATURE_EXPERIENCE_FACTORS = 187;
	public static int DIVERT_EXPERIENCE = 188;
	public static int DART_BOARD_INIT_ME = 189;
	public static int DART_BOARD_EXIT_ME = 190;
	public static int DART_BOARD_TARGET = 191;
	public static int BASKETBALL_INIT_ME = 192;
	public static int BASKETBALL_EXIT_ME = 193;
	public static int BASKETBALL_TARGET = 194;
	public static int REMOVE_AFFECT = 195;
	public static int MEMORY_RECTANGLES_INIT_ME = 196;
	public static int MEMORY_RECTANGLES_EXIT_ME = 197;
	public static int MEMORY_RECTANGLES_INIT = 198;
	public static int MEMORY_RECTANGLES_TARGET = 199;
	public static int BURIED_TREASURE_INIT_ME = 200;
	public static int BURIED_TREASURE_EXIT_ME = 201;
	public static int BURIED_TREASURE_TARGET_DETECTOR = 202;
	public static int BURIED_TREASURE_TARGET_DIG = 203;
	public static int INIT_PICTURE_SCRAMBLER = 204;
	public static int PICTURE_SCRAMBLER_INIT_ME = 205;
	public static int PICTURE_SCRAMBLER_EXIT_ME = 206;
	public static int PICTURE_SCRAMBLER_GUESS_PICTURE_NAME = 207;
	public static int GET_LISTED_DEITIES = 208;
	public static int GET_DEITY_STATISTICS = 209;
	public static int SET_DEITY = 210;
	public static int INIT_PHRASE_SCRAMBLER = 211;
	public static int PHRASE_SCRAMBLER_INIT_ME = 212;
	public static int PHRASE_SCRAMBLER_EXIT_ME = 213;
	public static int PHRASE_SCRAMBLER_GUESS_PHRASE = 214;
	public static int INIT_PHRASE_COMBINATION = 215;
	public static int PHRASE_COMBINATION_INIT_ME = 216;
	public static int PHRASE_COMBINATION_EXIT_ME = 217;
	public static int PHRASE_COMBINATION_GUESS_PHRASE = 218;
	public static int SCRATCH_TICKET_INIT_ME = 219;
	public static int SCRATCH_TICKET_EXIT_ME = 220;
	public static int SCRATCH_TICKET_INIT = 221;
	public static int SCRATCH_TICKET_CASH_IN = 222;
	public static int FISHER_INIT_ME = 223;
	public static int FISHER_EXIT_ME = 224;
	public static int FISHER_CAST_LINE = 225;
	public static int FISHER_REEL_IN = 226;
	public static int MONEY_TREE_INIT_ME = 227;
	public static int MONEY_TREE_EXIT_ME = 228;
	public static int MONEY_TREE_BASKET_SLIDE_TO = 229;
	public static int INSECT_COLLECTOR_INIT_ME = 230;
	public static int INSECT_COLLECTOR_EXIT_ME = 231;
	public static int INSECT_COLLECTOR_NET_TRAP = 232;
	public static int HORSE_RACE_INIT_ME = 233;
	public static int HORSE_RACE_EXIT_ME = 234;
	public static int HORSE_RACE_INIT = 235;

	/**
	 * Leaves socketRemote, dis and dos null. Any request made on such an instance throws
	 * NullPointerException at its first write, and its catch prints the exception before returning
	 * null or nothing.
	 */
	public TCliRemote2()
	{}

	/**
	 * Wraps the socket's raw streams directly, with no buffering layer. The socket must already be
	 * connected: getInputStream or getOutputStream on a closed or unconnected socket throws
	 * IOException, which propagates out of this constructor.
	 */
	public TCliRemote2(Socket socketRemote) throws Exception
	{
		this.socketRemote = socketRemote;
		dis = new DataInputStream(socketRemote.getInputStream());
		dos = new DataOutputStream(socketRemote.getOutputStream());
	}

	/**
	 * writeBytes keeps only the low eight bits of each char, so one byte goes out per char of the
	 * counted length. For example, "abc" is sent as 00 00 00 03 61 62 63. readStr decodes with
	 * ISO-8859-1, so only chars up to U+00FF come back unchanged. A null str throws
	 * NullPointerException before any byte is written.
	 */
	public void write(String str) throws Exception
	{
		dos.writeInt(str.length());// length prefix tells the reader how many bytes follow
		dos.writeBytes(str);
	}

	/**
	 * Writes the element count, then each string in its own length-prefixed form; this is the
	 * layout readStrs reverses. For example, {"a","bc"} becomes 00 00 00 02, then 00 00 00 01 61,
	 * then 00 00 00 02 62 63, which is 15 bytes. A null element throws only after the count and
	 * the earlier elements have been written.
	 */
	public void write(String[] saStr) throws Exception
	{
		dos.writeInt(saStr.length);
		for(int intI = 0; intI < saStr.length; intI++)
		{
			write(saStr[intI]);
		}
	}

	/**
	 * Unboxes to the eight-byte IEEE 754 form. A null argument throws NullPointerException at the
	 * unboxing step.
	 */
	public void write(Double xDouble) throws Exception
	{
		dos.writeDouble(xDouble);
	}

	/**
	 * Writes a single byte, 1 for true and 0 for false, which readBoolean on the other side turns
	 * back into the flag.
	 */
	public void write(boolean boo) throws Exception
	{
		dos.writeBoolean(boo);
	}

	/**
	 * Same single byte as the primitive overload; unboxing a null Boolean throws
	 * NullPointerException.
	 */
	public void write(Boolean boo) throws Exception
	{
		dos.writeBoolean(boo);
	}

	/**
	 * Writes one byte, so only the low eight bits of the value travel. A null Byte throws at
	 * byteValue.
	 */
	public void write(Byte x) throws Exception
	{
		dos.writeByte(x.byteValue());
	}

	/**
	 * Overload resolution picks this version whenever an int constant or field is passed, as in
	 * write(CREATE_CHARACTER). Its four bytes are identical to write(Integer), so the methods that
	 * send new Integer(code) produce exactly the same opcode bytes.
	 */
	public void write(int xInt) throws Exception
	{
		dos.writeInt(xInt);
	}

	/**
	 * Unboxing makes a null argument throw NullPointerException. The request methods catch it, but
	 * by then the opcode and any earlier arguments have already been written to dos.
	 */
	public void write(Integer xInt) throws Exception
	{
		dos.writeInt(xInt);
	}

	/**
	 * Writes the length, then the elements, matching what readInts expects. For example, {7, 9}
	 * takes 4 + 8 = 12 bytes, and an empty array sends just a four-byte zero count.
	 */
	public void write(int[] xInts) throws Exception
	{
		dos.writeInt(xInts.length);
		for(int intI = 0; intI < xInts.length; intI++)
		{
			dos.writeInt(xInts[intI]);
		}
	}

	/**
	 * Writes eight big-endian bytes; a null Long throws NullPointerException at unboxing.
	 */
	public void write(Long xLong) throws Exception
	{
		dos.writeLong(xLong);
	}

	/**
	 * Writes six ints in a fixed order, 24 bytes in all, with no count or tag. The peer must read
	 * the six values back in exactly this order.
	 */
	public void write(AreaBlockKey xKey) throws Exception
	{
		dos.writeInt(xKey.getX());
		dos.writeInt(xKey.getY());
		dos.writeInt(xKey.getD());
		dos.writeInt(xKey.getExtraOne());
		dos.writeInt(xKey.getExtraTwo());
		dos.writeInt(xKey.getExtraThree());
	}

	/**
	 * Writes eight fields in fixed order, then a presence flag for the optional image so the
	 * reader knows whether a string follows. A null image costs one zero byte; a set image costs a
	 * one byte plus its length-prefixed text. The index int ends the record in both cases. The
	 * name and description must be non-null, because write(String) needs their length.
	 */
	public void write(InventoryItem item) throws Exception
	{
		write(item.strName);
		write(item.strDescription);
		write(item.intX);
		write(item.intY);
		write(item.intWidth);
		write(item.intHeight);
		write(item.intWeight);
		write(item.intWeightMax);

		if(item.strImage == null)
		{
			write(false);
		}
		else
		{
			write(true);
			write(item.strImage);
		}

		write(item.intIndexToItemVec);
	}

	/**
	 * Starts with the same field sequence and image flag as write(InventoryItem). It then appends
	 * the container's own width and height, its nested contents, and vacantSpaces through
	 * whichever write overload matches that field's type.
	 */
	public void write(InventoryContainer container) throws Exception
	{
		write(container.strName);
		write(container.strDescription);
		write(container.intX);
		write(container.intY);
		write(container.intWidth);
		write(container.intHeight);
		write(container.intWeight);
		write(container.intWeightMax);

		if(container.strImage == null)
		{
			write(false);
		}
		else
		{
			write(true);
			write(container.strImage);
		}

		write(container.intIndexToItemVec);
		write(container.intContainerWidth);
		write(container.intContainerHeight);
		// Mutual recursion with writeInventoryVector, so the nesting of the byte stream follows
		// the nesting of containers. A container that contains itself never finishes and ends in
		// StackOverflowError, which is an Error and so is not caught by the request methods'
		// catch(Exception).
		writeInventoryVector(container.vecItems);
		write(container.vacantSpaces);
	}

	/**
	 * Writes the size first, then for each element a one-byte tag followed by that element's
	 * record: false means a container record follows, true means a plain item. An element that is
	 * not an InventoryItem throws ClassCastException at the cast.
	 */
	public void writeInventoryVector(Vector vec) throws Exception
	{
		write(vec.size());

		for(int intI = 0; intI < vec.size(); intI++)
		{
			InventoryItem item = (InventoryItem) vec.elementAt(intI);

			// The container test comes first, with an explicit cast, because overloads are chosen
			// by static type. Passing item, declared as InventoryItem, would select
			// write(InventoryItem) and drop every container-only field.
			if(item instanceof InventoryContainer)
			{
				InventoryContainer container = (InventoryContainer) item;
				write(false);
				write(container);
			}
			else
			{
				write(true);
				write(item);
			}
		}
	}

	/**
	 * Writes the count, then x, y, width and height as ints, 16 bytes per rectangle; two
	 * rectangles take 4 + 32 = 36 bytes. Rectangle keeps these values as ints, so casting the
	 * double getters back loses nothing.
	 */
	public void write(Rectangle[] rectangles) throws Exception
	{
		write(rectangles.length);

		for(int intI = 0; intI < rectangles.length; intI++)
		{
			write((int) rectangles[intI].getX());
			write((int) rectangles[intI].getY());
			write((int) rectangles[intI].getWidth());
			write((int) rectangles[intI].getHeight());
		}
	}

	/**
	 * Hands everything written so far to the socket stream. The request methods call it last,
	 * after the opcode and all arguments.
	 */
	public void flush() throws Exception
	{
		dos.flush();
	}

	/**
	 * Reads the four-byte count, then blocks in readFully until exactly that many bytes arrive. It
	 * throws EOFException if the stream ends first, and NegativeArraySizeException for a negative
	 * count. For example, 00 00 00 02 68 69 decodes to "hi".
	 */
	public String readStr() throws Exception
	{
		byte[] bytes = new byte[dis.readInt()];
		dis.readFully(bytes);

		return new String(bytes, "ISO-8859-1");
	}

	/**
	 * Reverses write(String[]): a count followed by that many readStr records. A zero count yields
	 * an empty array rather than null.
	 */
	public String[] readStrs() throws Exception
	{
		int intLength = dis.readInt();
		String[] vecStrs = new String[intLength];

		for(int intI = 0; intI < intLength; intI++)
		{
			vecStrs[intI] = readStr();
		}

		return vecStrs;
	}

	/**
	 * Reverses write(int[]). A count of 3 consumes 4 + 12 = 16 bytes.
	 */
	public int[] readInts() throws Exception
	{
		int intLength = dis.readInt();
		int[] vecInts = new int[intLength];

		for(int intI = 0; intI < vecInts.length; intI++)
		{
			vecInts[intI] = dis.readInt();
		}

		return vecInts;
	}

	/**
	 * Same count-then-elements layout as readInts, but each element is eight bytes, so a count of
	 * 3 consumes 4 + 24 = 28 bytes.
	 */
	public long[] readLongs() throws Exception
	{
		long[] vecLongs = new long[dis.readInt()];

		for(int intI = 0; intI < vecLongs.length; intI++)
		{
			vecLongs[intI] = dis.readLong();
		}

		return vecLongs;
	}

	/**
	 * Decodes one item record whose layout depends on its leading type code. The code picks which
	 * subclass to build, the shared fields follow in a fixed order, and the same code later
	 * selects a type-specific tail. A code that matches none of the four constants keeps the plain
	 * ItemMod built at the start and reads no tail at all.
	 */
	public ItemMod readItemMod() throws Exception
	{
		ItemMod itemMod = new ItemMod();
		int intItemType = dis.readInt();

		if(intItemType == ItemMod.ITEM_TYPE_GENERAL)
		{
			itemMod = new ItemMod();
		}
		else if(intItemType == ItemMod.ITEM_TYPE_WEAPON)
		{
			itemMod = new ABWeapon();
		}
		else if(intItemType == ItemMod.ITEM_TYPE_ARMOR)
		{
			itemMod = new ABArmor();
		}
		else if(intItemType == ItemMod.ITEM_TYPE_FOOD)
		{
			itemMod = new ABFood();
		}

		// The code is stored after construction, so the object carries whatever value was read,
		// including one that matched no branch above.
		itemMod.setItemType(intItemType);
		Vector vecEquipLocations = new Vector();
		// The equip locations are an int count followed by that many ints, boxed as Integer into a
		// Vector. A count of zero leaves the Vector empty.
		int intLength = dis.readInt();

		for(int intI = 0; intI < intLength; intI++)
		{
			vecEquipLocations.addElement(new Integer(dis.readInt()));
		}

		itemMod.setEquipLocation(vecEquipLocations);
		itemMod.setItemWeight(dis.readInt());
		itemMod.setItemVolume(dis.readInt());
		itemMod.setIsCursed(dis.readBoolean());
		// The name is the last field of the fixed header and the only string in it. It is read
		// with readStr's length-prefixed layout.
		itemMod.setItemName(readStr());

		// advantages
		Vector vecA = new Vector();
		// Each advantage entry is an int, a double and an int, 16 bytes in all. Two entries
		// therefore consume 4 + 32 = 36 bytes, including the count.
		int intASize = dis.readInt();

		for(int intI = 0; intI < intASize; intI++)
		{
			int intValAd = dis.readInt();
			double intValDAd = dis.readDouble();
			int intTypeAd = dis.readInt();
			AdvantageMod advantageMod = new AdvantageMod();
			advantageMod.setValAd(intValAd);
			advantageMod.setValDAd(intValDAd);
			advantageMod.setTypeAd(intTypeAd);
			vecA.addElement(advantageMod);
		}

		// disadvantages
		Vector vecDA = new Vector();
		// Disadvantages use the same 16-byte entry layout as advantages, int then double then int,
		// and map onto the matching DisadvantageMod setters.
		int intDASize = dis.readInt();

		for(int intI = 0; intI < intDASize; intI++)
		{
			int intValDisad = dis.readInt();
			double intValDisadD = dis.readDouble();
			int intTypeDisad = dis.readInt();
			DisadvantageMod disadvantageMod = new DisadvantageMod();
			disadvantageMod.setValDisad(intValDisad);
			disadvantageMod.setValDisadD(intValDisadD);
			disadvantageMod.setTypeDisad(intTypeDisad);
			vecDA.addElement(disadvantageMod);
		}

		// weighteds
		Vector vecW = new Vector();
		int intWSize = dis.readInt();

		for(int intI = 0; intI < intWSize; intI++)
		{
			// Each weighted entry starts with a tag: tag 0 is followed by a four-byte int stored
			// as Integer, and tag 1 by an eight-byte double stored as Double. The tags [0, 1]
			// consume 4 + 4 + 4 + 8 = 20 bytes after the count. Any other tag adds nothing and
			// reads no payload, so the Vector can end up shorter than the count.
			int intWeightedType = dis.readInt();

			if(intWeightedType == 0)
			{
				int intWeightedInt = dis.readInt();
				vecW.addElement(new Integer(intWeightedInt));
			}
			else if(intWeightedType == 1)
			{
				double intWeightedDouble = dis.readDouble();
				vecW.addElement(new Double(intWeightedDouble));
			}
		}

		// weightTypes
		Vector vecWT = new Vector();
		// The weight types are a plain count plus ints, kept separately from the weighted values
		// read above.
		int intWTSize = dis.readInt();

		for(int intI = 0; intI < intWTSize; intI++)
		{
			int intWeightType = dis.readInt();
			vecWT.addElement(new Integer(intWeightType));
		}

		// The four Vectors are combined into one WeightedAdvantage before it is attached, so the
		// item gets all four lists together.
		WeightedAdvantage weightedAdvantage = new WeightedAdvantage();
		weightedAdvantage.setAdvantages(vecA);
		weightedAdvantage.setDisadvantages(vecDA);
		weightedAdvantage.setWeighted(vecW);
		weightedAdvantage.setWeightType(vecWT);

		itemMod.setAdvantage(weightedAdvantage);

		itemMod.setItemSize(dis.readInt());
		itemMod.setItemValue(dis.readInt());

		// The quest fields follow only when this flag is true: an int, a boolean, two ints and a
		// string, in that order. When the flag is false no QuestMod is set, but the flag itself is
		// still stored below.
		boolean boIsQuest = dis.readBoolean();

		if(boIsQuest)
		{
			int intWorth = dis.readInt();
			boolean boHasItem = dis.readBoolean();
			int intQuestID = dis.readInt();
			int intLevel = dis.readInt();
			String strQuestName = readStr();
			QuestMod questMod = new QuestMod();
			questMod.setWorth(intWorth);
			questMod.setHasItem(boHasItem);
			questMod.setQuestID(intQuestID);
			questMod.setLevel(intLevel);
			questMod.setQuestName(strQuestName);
			itemMod.setQuest(questMod);
		}

		itemMod.setIsQuest(boIsQuest);
		// The item ID is the only eight-byte value in the shared section; the required level that
		// follows is a normal int.
		itemMod.setItemID(dis.readLong());
		itemMod.setRequiredLevel(dis.readInt());

		// These branches test the same constants as the constructor chain, so each cast matches
		// the subclass built there. The weapon tail is a counted int array, then the weapon type
		// and the weapon reach.
		if(intItemType == ItemMod.ITEM_TYPE_WEAPON)
		{
			ABWeapon weapon = (ABWeapon) itemMod;
			int[] intaAssault = new int[dis.readInt()];

			for(int intI = 0; intI < intaAssault.length; intI++)
			{
				intaAssault[intI] = dis.readInt();
			}

			weapon.setAssaultStrength(intaAssault);
			weapon.setWeaponType(dis.readInt());
			weapon.setWeaponReach(dis.readInt());
		}
		else if(intItemType == ItemMod.ITEM_TYPE_ARMOR)
		{
			// The armor tail is just a counted int array. An empty array sends only its zero
			// count.
			ABArmor armor = (ABArmor) itemMod;
			int[] intaProtect = new int[dis.readInt()];

			for(int intI = 0; intI < intaProtect.length; intI++)
			{
				intaProtect[intI] = dis.readInt();
			}

			armor.setProtectStrength(intaProtect);
		}
		else if(intItemType == ItemMod.ITEM_TYPE_FOOD)
		{
			((ABFood) itemMod).ticksOfNourishmentLeft = new Integer(dis.readInt());
		}

		return itemMod;
	}

	/**
	 * The largest fixed request: three strings, two ints, three int arrays and five ints after the
	 * opcode. With empty strings and empty arrays it is 4 + 12 + 8 + 12 + 20 = 56 bytes. The reply
	 * is a single string, and null is returned only when something throws.
	 */
	public String createCharacter(String str0, String str1, String str2, Integer i0, Integer i1, int[] ints0, int[] ints1, int[] ints2, Integer i2, Integer i3, Integer i4, Integer i5, Integer i6)
	{
		// The lock is a static object of another class rather than this instance. Requests are
		// therefore serialized against every holder of TServeReceive.syncAll, not just against
		// other calls on this object.
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CREATE_CHARACTER);
				write(str0);
				write(str1);
				write(str2);
				write(i0);
				write(i1);
				write(ints0);
				write(ints1);
				write(ints2);
				write(i2);
				write(i3);
				write(i4);
				write(i5);
				write(i6);
				// Sends the whole request before the blocking read below; no reply can be expected
				// for bytes that have not left this side.
				flush();

				// Decodes the reply exactly as readStr does: a count, exactly that many bytes,
				// then ISO-8859-1.
				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Four strings and one int. With four three-character strings the request is 4 + 4 × 7 + 4 =
	 * 36 bytes. The reply string is returned, or null on failure.
	 */
	public String initMe(String str0, String str1, String str2, String str3, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INIT_ME);
				write(str0);
				write(str1);
				write(str2);
				write(str3);
				write(i0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way request: opcode and one string, with no reply read. It returns once flush completes,
	 * and failures are only printed.
	 */
	public void deleteMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DELETE_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same body as deleteMe, differing only in opcode. Both send 8 bytes plus the string's length.
	 */
	public void logoutNow(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(LOGOUT_NOW);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string then three ints. A five-character string gives 4 + 9 + 12 = 25 bytes. The reply is
	 * a single length-prefixed string.
	 */
	public String requestMove(String str0, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(REQUEST_MOVE);
				write(str0);
				write(i0);
				write(i1);
				write(i2);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same request body as requestMove, but the reply is a string array decoded inline in
	 * readStrs' layout. A zero count returns an empty array, which callers can tell apart from the
	 * null returned on failure.
	 */
	public String[] getObstActionList(String str0, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_OBST_ACTION_LIST);
				write(str0);
				write(i0);
				write(i1);
				write(i2);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same request body as requestMove and getObstActionList; only the opcode differs, and the
	 * reply is one string.
	 */
	public String getDetails(String str0, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_DETAILS);
				write(str0);
				write(i0);
				write(i1);
				write(i2);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Sends DO_ACTION_2 with two strings and an int array. The array {1, 2, 3} adds 4 + 12 = 16
	 * bytes.
	 */
	public String doAction(String str0, String str1, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DO_ACTION_2);
				write(str0);
				write(str1);
				write(ints0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * A string followed by four ints, 16 bytes of ints after the string. The reply is a single
	 * string.
	 */
	public String giveItem(String str0, Integer i0, Integer i1, Integer i2, Integer i3)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GIVE_ITEM);
				write(str0);
				write(i0);
				write(i1);
				write(i2);
				write(i3);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * The int array sits between the first int and the last two, so callers must keep this exact
	 * argument order. The reply goes through readStrs.
	 */
	public String[] equip(String str0, Integer i0, int[] ints0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(EQUIP);
				write(str0);
				write(i0);
				write(ints0);
				write(i1);
				write(i2);
				flush();

				return readStrs();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Byte layout identical to equip; only the opcode differs. The reply is also read with
	 * readStrs.
	 */
	public String[] unequip(String str0, Integer i0, int[] ints0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(UNEQUIP);
				write(str0);
				write(i0);
				write(ints0);
				write(i1);
				write(i2);
				flush();

				return readStrs();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: a string and an int, 12 bytes plus the string length after the opcode.
	 */
	public void drop(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DROP);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string and an int, answered by a counted string array decoded inline.
	 */
	public String[] itemDetails(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ITEM_DETAILS);
				write(str0);
				write(i0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Only the string goes out. The reply is a counted string array, empty for a zero count and
	 * null only on failure.
	 */
	public String[] getSkills(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_SKILLS);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way request with two strings, so only their lengths vary the request size.
	 */
	public void useSkill(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(USE_SKILL);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same two-string body as useSkill, but it waits for and returns one reply string.
	 */
	public String skillDetails(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SKILL_DETAILS);
				write(str0);
				write(str1);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same request and reply shape as getSkills; only the opcode differs.
	 */
	public String[] getSpells(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_SPELLS);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings, laid out exactly as useSkill under a different opcode.
	 */
	public void useSpell(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(USE_SPELL);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings out, one string back, as in skillDetails.
	 */
	public String spellDetails(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SPELL_DETAILS);
				write(str0);
				write(str1);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings. Chars above U+00FF in either one lose their high byte on the wire.
	 */
	public void changePosition(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CHANGE_POSITION);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * The reply is one byte, read as false for zero and true otherwise. It is boxed so that a
	 * failed exchange can return null, giving callers three distinct outcomes.
	 */
	public Boolean ignore(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(IGNORE);
				write(str0);
				write(str1);
				flush();

				boolean boResult = dis.readBoolean();
				return new Boolean(boResult);
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same two-string request and one-byte Boolean reply as ignore.
	 */
	public Boolean unignore(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(UNIGNORE);
				write(str0);
				write(str1);
				flush();

				boolean boResult = dis.readBoolean();
				return new Boolean(boResult);
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; a counted string array back, decoded inline.
	 */
	public String[] getIgnored(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_IGNORED);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with three strings, each costing four bytes plus its length.
	 */
	public void configureCombat(String str0, String str1, String str2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CONFIGURE_COMBAT);
				write(str0);
				write(str1);
				write(str2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * The message text passes through write(String), so chars above U+00FF are sent as their low
	 * byte only. No reply is read.
	 */
	public void sendMessage(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SEND_MESSAGE);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings then an eight-byte long. A null Long throws during the write, and the method
	 * returns null.
	 */
	public String attemptBuy(String str0, String str1, Long l0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ATTEMPT_BUY);
				write(str0);
				write(str1);
				write(l0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Two strings and an int, answered by one string.
	 */
	public String sellNow(String str0, String str1, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SELL_NOW);
				write(str0);
				write(str1);
				write(i0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void doneBartering(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DONE_BARTERING);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string, the 24-byte key, a long and an int array. A four-character string with a
	 * two-element array gives 4 + 8 + 24 + 8 + 12 = 56 bytes. The reply is one string.
	 */
	public String takeItem(String str0, AreaBlockKey key, Long l0, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(TAKE_ITEM);
				write(str0);
				write(key);
				write(l0);
				write(ints0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: a string followed by the six key ints.
	 */
	public void doneLooting(String str0, AreaBlockKey key)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DONE_LOOTING);
				write(str0);
				write(key);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings and two ints, answered by a counted string array.
	 */
	public String[] talkOption(String str0, String str1, Integer i0, Integer i1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(TALK_OPTION);
				write(str0);
				write(str1);
				write(i0);
				write(i1);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * The trailing string comes after the three ints, an order the peer must mirror. The reply is
	 * a single boolean byte, boxed, with null on failure.
	 */
	public Boolean targetNow(String str0, Integer i0, Integer i1, Integer i2, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(TARGET_NOW);
				write(str0);
				write(i0);
				write(i1);
				write(i2);
				write(str1);
				flush();

				boolean boResult = dis.readBoolean();
				return new Boolean(boResult);
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void abortOperation(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ABORT_OPERATION);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with three strings.
	 */
	public void orderAttack(String str0, String str1, String str2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ORDER_ATTACK);
				write(str0);
				write(str1);
				write(str2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same three-string layout as orderAttack under a different opcode.
	 */
	public void orderStopAttack(String str0, String str1, String str2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ORDER_STOP_ATTACK);
				write(str0);
				write(str1);
				write(str2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: two strings then three ints.
	 */
	public void orderMove(String str0, String str1, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ORDER_MOVE);
				write(str0);
				write(str1);
				write(i0);
				write(i1);
				write(i2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] getOrderCreatures(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_ORDER_CREATURES);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Two strings out; a counted string array back.
	 */
	public String[] getUnderAttack(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_UNDER_ATTACK);
				write(str0);
				write(str1);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Two-argument overload: sends ATTACK_NOW_0 with a string and one int, and reads nothing.
	 */
	public void attackNow(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ATTACK_NOW_0);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Four-argument overload: sends ATTACK_NOW_1 with a string and three ints, which is 4 + 4 + n
	 * + 12 bytes for an n-character string.
	 */
	public void attackNow(String str0, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ATTACK_NOW_1);
				write(str0);
				write(i0);
				write(i1);
				write(i2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void yieldNow(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(YIELD_NOW);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: three strings then three ints. A null Integer stops the request after the strings
	 * have been written.
	 */
	public void requestTeleport(String str0, String str1, String str2, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(REQUEST_TELEPORT);
				write(str0);
				write(str1);
				write(str2);
				write(i0);
				write(i1);
				write(i2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void addAdmin(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ADD_ADMIN);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same two-string layout as addAdmin under a different opcode.
	 */
	public void deleteAdmin(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DELETE_ADMIN);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] viewAdmin(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(VIEW_ADMIN);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with a single string; it returns without waiting for any answer.
	 */
	public void forceBackupNow(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FORCE_BACKUP_NOW);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; one string back.
	 */
	public String getCurrentSector(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_CURRENT_SECTOR);
				write(str0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; a counted string array back, empty for a zero count.
	 */
	public String[] getAreaNames(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_AREA_NAMES);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: two strings then three ints.
	 */
	public void insertAreaAt(String str0, String str1, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INSERT_AREA_AT);
				write(str0);
				write(str1);
				write(i0);
				write(i1);
				write(i2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: the three ints of insertAreaAt, but after a single string instead of two.
	 */
	public void removeAreaAt(String str0, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(REMOVE_AREA_AT);
				write(str0);
				write(i0);
				write(i1);
				write(i2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void doSave(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DO_SAVE);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string; it returns after flush without reading any acknowledgement.
	 */
	public void initMeVisLand(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INIT_ME_VIS_LAND);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] getMovetoAreas(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_MOVETO_AREAS);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Three strings out; one string back, or null when the exchange throws.
	 */
	public String changePassword(String str0, String str1, String str2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CHANGE_PASSWORD);
				write(str0);
				write(str1);
				write(str2);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void changeEmail(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CHANGE_EMAIL);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] getItemModList(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_ITEMMOD_LIST);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void conjureItem(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CONJURE_ITEM);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and an eight-byte long, 12 bytes plus the string length.
	 */
	public void setTradeCoins(String str0, Long l0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SET_TRADE_COINS);
				write(str0);
				write(l0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and an int array. An empty array sends only its zero count.
	 */
	public void setTradeItems(String str0, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SET_TRADE_ITEMS);
				write(str0);
				write(ints0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void confirmTrade(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CONFIRM_TRADE);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same single-string layout as confirmTrade under a different opcode.
	 */
	public void cancelTrade(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CANCEL_TRADE);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string and an int, answered by one string.
	 */
	public String getMyTradeItemDetails(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_MY_TRADE_ITEM_DETAILS);
				write(str0);
				write(i0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Byte layout identical to getMyTradeItemDetails; only the opcode differs.
	 */
	public String getOtherTradeItemDetails(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_OTHER_TRADE_ITEM_DETAILS);
				write(str0);
				write(i0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: a string and a four-byte int, unlike setTradeCoins, which sends an eight-byte long.
	 */
	public void conjureCoins(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CONJURE_COINS);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: two strings and an int array.
	 */
	public void addToBank(String str0, String str1, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ADD_TO_BANK);
				write(str0);
				write(str1);
				write(ints0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same layout as addToBank, two strings then an int array, under a different opcode.
	 */
	public void addToInventory(String str0, String str1, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ADD_TO_INVENTORY);
				write(str0);
				write(str1);
				write(ints0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a single string and an int array.
	 */
	public void swapItemInventory(String str0, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SWAP_ITEM_INVENTORY);
				write(str0);
				write(ints0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Like swapItemInventory, but with a second string before the array.
	 */
	public void swapItemBank(String str0, String str1, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SWAP_ITEM_BANK);
				write(str0);
				write(str1);
				write(ints0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string and an int, answered by one string.
	 */
	public String getInventoryDetails(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_INVENTORY_DETAILS);
				write(str0);
				write(i0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Two strings and an int, answered by one string.
	 */
	public String getBankDetails(String str0, String str1, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_BANK_DETAILS);
				write(str0);
				write(str1);
				write(i0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void doneBank(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DONE_BANK);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void removeBankCategory(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(REMOVE_BANK_CATEGORY);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same two-string layout as removeBankCategory.
	 */
	public void addBankCategory(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(ADD_BANK_CATEGORY);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings out; a counted string array back.
	 */
	public String[] getBankFromCategory(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_BANK_FROM_CATEGORY);
				write(str0);
				write(str1);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] getFriended(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_FRIENDED);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Two strings out; one boolean byte back, boxed, with null on failure.
	 */
	public Boolean friend(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FRIEND);
				write(str0);
				write(str1);
				flush();

				boolean boResult = dis.readBoolean();
				return new Boolean(boResult);
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same request and Boolean reply shape as friend.
	 */
	public Boolean unfriend(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(UNFRIEND);
				write(str0);
				write(str1);
				flush();

				boolean boResult = dis.readBoolean();
				return new Boolean(boResult);
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] findFriendsOnline(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FIND_FRIENDS_ONLINE);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void guildJoin(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_JOIN);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same two-string layout as guildJoin.
	 */
	public void guildDelete(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_DELETE);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Three strings out; one string back.
	 */
	public String guildCreate(String str0, String str1, String str2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_CREATE);
				write(str0);
				write(str1);
				write(str2);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: two strings and an int array, the same layout as addToBank.
	 */
	public void guildAddToBank(String str0, String str1, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_ADD_TO_BANK);
				write(str0);
				write(str1);
				write(ints0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Unlike addToInventory, the third argument is a string array, and a reply is read. {"x"} adds
	 * 4 + 5 = 9 bytes, and the answer is a counted string array.
	 */
	public String[] guildAddToInventory(String str0, String str1, String[] saStr0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_ADD_TO_INVENTORY);
				write(str0);
				write(str1);
				write(saStr0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * A string and an int, answered by one string.
	 */
	public String guildGetInventoryDetails(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_GET_INVENTORY_DETAILS);
				write(str0);
				write(i0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Where getBankDetails sends an int, this sends a third string. The reply is one string.
	 */
	public String guildGetBankDetails(String str0, String str1, String str2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_GET_BANK_DETAILS);
				write(str0);
				write(str1);
				write(str2);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void guildDoneBank(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_DONE_BANK);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Unlike removeBankCategory, this waits for a one-byte reply, returned as a Boolean or null on
	 * failure.
	 */
	public Boolean guildRemoveBankCategory(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_REMOVE_BANK_CATEGORY);
				write(str0);
				write(str1);
				flush();

				boolean boResult = dis.readBoolean();
				return new Boolean(boResult);
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void guildAddBankCategory(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_ADD_BANK_CATEGORY);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings out; a counted string array back.
	 */
	public String[] guildGetBankFromCategory(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GUILD_GET_BANK_FROM_CATEGORY);
				write(str0);
				write(str1);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: two strings and an eight-byte long.
	 */
	public void silence(String str0, String str1, Long l0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SILENCE);
				write(str0);
				write(str1);
				write(l0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void unsilence(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(UNSILENCE);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string and two ints, answered by a counted string array.
	 */
	public String[] spendQuestPoints(String str0, Integer i0, Integer i1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SPEND_QUEST_POINTS);
				write(str0);
				write(i0);
				write(i1);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void doneSpendingQuestPoints(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DONE_SPENDING_QUEST_POINTS);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same layout as silence, two strings and a long, under a different opcode.
	 */
	public void characterBan(String str0, String str1, Long l0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CHARACTER_BAN);
				write(str0);
				write(str1);
				write(l0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void characterUnban(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CHARACTER_UNBAN);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings, two ints, then two int arrays. Arrays of 100 ints each add 404 bytes apiece,
	 * because each carries its own count. No reply is read.
	 */
	public void installCharacterImage(String str0, String str1, Integer i0, Integer i1, int[] ints0, int[] ints1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INSTALL_CHARACTER_IMAGE);
				write(str0);
				write(str1);
				write(i0);
				write(i1);
				write(ints0);
				write(ints1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and an int.
	 */
	public void shutdownServer(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SHUTDOWN_SERVER);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] getServerSettings(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_SERVER_SETTINGS);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Sends a string array in the same count-then-strings layout that getServerSettings receives.
	 * No reply is read.
	 */
	public void setServerSettings(String str0, String[] saStr0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SET_SERVER_SETTINGS);
				write(str0);
				write(saStr0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way single-string request. The four kill-by-scope methods share this body and differ
	 * only in opcode.
	 */
	public void killCharactersVisible(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(KILL_CHARACTERS_VISIBLE);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same single-string body as killCharactersVisible.
	 */
	public void killCreaturesVisible(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(KILL_CREATURES_VISIBLE);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same single-string body, under its own opcode.
	 */
	public void killCharactersArea(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(KILL_CHARACTERS_AREA);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same single-string body, under its own opcode.
	 */
	public void killCreaturesArea(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(KILL_CREATURES_AREA);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: two strings.
	 */
	public void killCharacterNamed(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(KILL_CHARACTER_NAMED);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and a one-byte flag. A null Boolean throws at unboxing after the string
	 * has been written.
	 */
	public void freezeCharactersVisible(String str0, Boolean bo0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FREEZE_CHARACTERS_VISIBLE);
				write(str0);
				write(bo0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same string-plus-flag layout as freezeCharactersVisible.
	 */
	public void freezeCreaturesVisible(String str0, Boolean bo0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FREEZE_CREATURES_VISIBLE);
				write(str0);
				write(bo0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same string-plus-flag layout, under its own opcode.
	 */
	public void freezeCharactersArea(String str0, Boolean bo0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FREEZE_CHARACTERS_AREA);
				write(str0);
				write(bo0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same string-plus-flag layout, under its own opcode.
	 */
	public void freezeCreaturesArea(String str0, Boolean bo0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FREEZE_CREATURES_AREA);
				write(str0);
				write(bo0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings then a one-byte flag, with no reply.
	 */
	public void freezeCharacterNamed(String str0, String str1, Boolean bo0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FREEZE_CHARACTER_NAMED);
				write(str0);
				write(str1);
				write(bo0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same string-plus-int body as drop; only DROP2 on the wire separates the two.
	 */
	public void drop2(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DROP2);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other void requests here, it reads a reply: a one-byte acknowledgement whose
	 * value is discarded. If the stream ends before that byte arrives, readBoolean throws
	 * EOFException, which is printed.
	 */
	public void redrawSingle(String str0, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(REDRAW_SINGLE);
				write(str0);
				write(i0);
				write(i1);
				write(i2);
				flush();
				// wait for the server's acknowledgement, then pause briefly
				dis.readBoolean();
				// Sleeping inside the synchronized block keeps TServeReceive.syncAll held, so any
				// other request on that lock waits at least these 300 ms longer. An interrupt
				// throws InterruptedException, which the catch prints.
				Thread.sleep(300);
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: two strings and an int.
	 */
	public void conjureExperience(String str0, String str1, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CONJURE_EXPERIENCE);
				write(str0);
				write(str1);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: two strings and an int array.
	 */
	public void conjureStatistics(String str0, String str1, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CONJURE_STATISTICS);
				write(str0);
				write(str1);
				write(ints0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same layout as conjureExperience, two strings and an int.
	 */
	public void conjureRank(String str0, String str1, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(CONJURE_RANK);
				write(str0);
				write(str1);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and an int.
	 */
	public void mailRetrieveCoins(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MAIL_RETRIEVE_COINS);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same string-plus-int layout as mailRetrieveCoins.
	 */
	public void mailRetrieveItem(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MAIL_RETRIEVE_ITEM);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same string-plus-int layout, under its own opcode.
	 */
	public void mailDeleteMessage(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MAIL_DELETE_MESSAGE);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with six strings, each costing four bytes plus its length. Six empty strings still
	 * take 24 bytes after the opcode.
	 */
	public void mailSendMessage(String str0, String str1, String str2, String str3, String str4, String str5)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MAIL_SEND_MESSAGE);
				write(str0);
				write(str1);
				write(str2);
				write(str3);
				write(str4);
				write(str5);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] playerSellingList(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_LIST);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; one four-byte int back, boxed. null means the exchange failed, not that the
	 * value was zero.
	 */
	public Integer playerSellingCoins(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_COINS);
				write(str0);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; one string back.
	 */
	public String playerSellingLog(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_LOG);
				write(str0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: a string and two ints.
	 */
	public void playerSellingSellItem(String str0, Integer i0, Integer i1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_SELL_ITEM);
				write(str0);
				write(i0);
				write(i1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings out; a four-byte int back, boxed, with null on failure.
	 */
	public Integer playerSellingUnsellItem(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_UNSELL_ITEM);
				write(str0);
				write(str1);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void playerSellingRetrieveCoins(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_RETRIEVE_COINS);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void playerSellingDeleteLog(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_DELETE_LOG);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; one int back, boxed, with null on failure.
	 */
	public Integer playerBarteringBarterCoins(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_BARTER_COINS);
				write(str0);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same shape as playerBarteringBarterCoins under a different opcode.
	 */
	public Integer playerBarteringCharacterCoins(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_CHARACTER_COINS);
				write(str0);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] playerBarteringList(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_LIST);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] playerBarteringPurchasedList(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_PURCHASED_LIST);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; one string back.
	 */
	public String playerBarteringLog(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_LOG);
				write(str0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * A string and an int, answered by a counted string array.
	 */
	public String[] playerBarteringItemDetails(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_ITEM_DETAILS);
				write(str0);
				write(i0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Two strings and three ints, answered by one boolean byte. The Boolean is null only on
	 * failure.
	 */
	public Boolean playerBarteringAddBarterItem(String str0, String str1, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_ADD_BARTER_ITEM);
				write(str0);
				write(str1);
				write(i0);
				write(i1);
				write(i2);
				flush();

				return new Boolean(dis.readBoolean());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * A string and an int, answered by one int. The reply is read as an int even though coins
	 * elsewhere travel as longs.
	 */
	public Integer playerBarteringAddBarterCoins(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_ADD_BARTER_COINS);
				write(str0);
				write(i0);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same shape as playerBarteringAddBarterCoins.
	 */
	public Integer playerBarteringRemoveBarterCoins(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_REMOVE_BARTER_COINS);
				write(str0);
				write(i0);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void playerBarteringRemoveBarterItem(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_REMOVE_BARTER_ITEM);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and an int.
	 */
	public void playerBarteringRetrievePurchasedItem(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_RETRIEVE_PURCHASED_ITEM);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void playerBarteringDeleteLog(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_DELETE_LOG);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string and an int, answered by a counted string array.
	 */
	public String[] playerSellingItemDetails(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_ITEM_DETAILS);
				write(str0);
				write(i0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Strings and an int are interleaved: two strings, an int, then two more strings. A counted
	 * string array comes back.
	 */
	public String[] playerSellingSearch(String str0, String str1, Integer i0, String str2, String str3)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_SEARCH);
				write(str0);
				write(str1);
				write(i0);
				write(str2);
				write(str3);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Sends a string and a single byte, so only values from -128 to 127 can be expressed. A
	 * four-character string gives 4 + 8 + 1 = 13 bytes.
	 */
	public String[] playerSellingSearchSort(String str0, Byte x)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_SEARCH_SORT);
				write(str0);
				write(x);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * A string and an int, answered by one string.
	 */
	public String playerSellingPurchase(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_SELLING_PURCHASE);
				write(str0);
				write(i0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Two strings out; a counted string array back.
	 */
	public String[] playerBarteringSearch(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_SEARCH);
				write(str0);
				write(str1);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same string-plus-byte request as playerSellingSearchSort, under its own opcode.
	 */
	public String[] playerBarteringSearchSort(String str0, Byte x)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_SEARCH_SORT);
				write(str0);
				write(x);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * A string and an int, answered by one string.
	 */
	public String playerBarteringSell(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PLAYER_BARTERING_SELL);
				write(str0);
				write(i0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; one int back, boxed, with null on failure.
	 */
	public Integer getCharacterWealth(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_CHARACTER_WEALTH);
				write(str0);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * A string and an int array, answered by one string.
	 */
	public String makeItem(String str0, int[] ints0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MAKE_ITEM);
				write(str0);
				write(ints0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] getAffectItems(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_AFFECT_ITEMS);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: a string and an int.
	 */
	public void setAffectItem(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SET_AFFECT_ITEM);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; one string back.
	 */
	public String useAffectItem(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(USE_AFFECT_ITEM);
				write(str0);
				flush();

				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void stopAttackNow(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(STOP_ATTACK_NOW);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * The opcode is written boxed, which yields the same four bytes as the int form. The container
	 * tree then follows through write(InventoryContainer). A null container throws after the
	 * opcode and string have been written.
	 */
	public void inventoryEquippedSave(String str0, InventoryContainer container)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(INVENTORY_EQUIPPED_SAVE));
				write(str0);
				write(container);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same layout as inventoryEquippedSave under a different opcode: the whole container tree,
	 * with no reply.
	 */
	public void inventoryUnequippedSave(String str0, InventoryContainer container)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(INVENTORY_UNEQUIPPED_SAVE));
				write(str0);
				write(container);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string and an int, answered by one item record decoded by readItemMod. A reply that ends
	 * early throws EOFException there, and null is returned.
	 */
	public ItemMod inventoryGetUnequipped(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INVENTORY_GET_UNEQUIPPED);
				write(str0);
				write(i0);
				flush();

				return readItemMod();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same request and readItemMod reply as inventoryGetUnequipped under a different opcode.
	 */
	public ItemMod inventoryGetEquipped(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INVENTORY_GET_EQUIPPED);
				write(str0);
				write(i0);
				flush();

				return readItemMod();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One string out; one int back, boxed.
	 */
	public Integer getUnequippedVecSize(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_UNEQUIPPED_VEC_SIZE);
				write(str0);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Same shape as getUnequippedVecSize under a different opcode.
	 */
	public Integer getEquippedVecSize(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_EQUIPPED_VEC_SIZE);
				write(str0);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * A string and an int, answered by a counted int array through readInts.
	 */
	public int[] slotMachineInit(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(SLOT_MACHINE_INIT));
				write(str0);
				write(i0);
				flush();

				return readInts();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void slotMachineBetOnLast(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(SLOT_MACHINE_BET_ON_LAST));
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string and an int, answered by a counted array of eight-byte longs through readLongs.
	 */
	public long[] slotMachineDoQuickBet(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SLOT_MACHINE_DO_QUICK_BET);
				write(str0);
				write(i0);
				flush();

				return readLongs();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: a string and two ints.
	 */
	public void slotMachineClickColor(String str0, Integer i0, Integer i1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(SLOT_MACHINE_CLICK_COLOR));
				write(str0);
				write(i0);
				write(i1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void slotMachineDispose(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(SLOT_MACHINE_DISPOSE));
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] getMyItems(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_MY_ITEMS);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Two strings out; one string back, or null on failure.
	 */
	public String nonAdminRequestTeleport(String whom, String where)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(NON_ADMIN_REQUEST_TELEPORT);
				write(whom);
				write(where);
				flush();
				byte[] baResult = new byte[dis.readInt()];
				dis.readFully(baResult);
				String strResult = new String(baResult, "ISO-8859-1");
				return strResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Two strings out; one boolean byte back, boxed.
	 */
	public Boolean motionRecordStart(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MOTION_RECORD_START);
				write(str0);
				write(str1);
				flush();

				boolean boResult = dis.readBoolean();
				return new Boolean(boResult);
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void motionRecordStop(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(MOTION_RECORD_STOP));
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] motionPlaybackGetRecordings(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MOTION_PLAYBACK_GET_RECORDINGS);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void motionPlayback(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(MOTION_PLAYBACK));
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void motionPlaybackPause(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(MOTION_PLAYBACK_PAUSE));
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same request and reply shape as motionPlaybackGetRecordings under a different opcode.
	 */
	public String[] motionPlaybackGetRecordingsArea(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MOTION_PLAYBACK_GET_RECORDINGS_AREA);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void motionPlaybackDelete(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(MOTION_PLAYBACK_DELETE));
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string and three ints, answered by a counted int array through readInts.
	 */
	public int[] attackAttacker(String str0, Integer i0, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(ATTACK_ATTACKER));
				write(str0);
				write(i0);
				write(i1);
				write(i2);
				flush();

				return readInts();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void passPhrasePrompt(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(PASS_PHRASE_PROMPT));
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with three strings.
	 */
	public void requestTeleportToCharacter(String whom, String where, String who)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(new Integer(REQUEST_TELEPORT_TO_CHARACTER));
				write(whom);
				write(where);
				write(who);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] areaTemplateNames(String whoami)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(AREA_TEMPLATE_NAMES);
				write(whoami);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way: three strings then three ints.
	 */
	public void areaTemplateInsert(String whom, String tempName, String where, Integer previousOff, Integer xOne, Integer yOne)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(AREA_TEMPLATE_INSERT);
				write(whom);
				write(tempName);
				write(where);
				write(previousOff);
				write(xOne);
				write(yOne);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Three strings, an int, three eight-byte longs and two ints. Excluding the strings, that is 4
	 * + 4 + 24 + 8 = 40 bytes.
	 */
	public void initPhraseOfFortune(String str0, String str1, String str2, Integer i0, Long l0, Long l1, Long l2, Integer i1, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INIT_PHRASE_OF_FORTUNE);
				write(str0);
				write(str1);
				write(str2);
				write(i0);
				write(l0);
				write(l1);
				write(l2);
				write(i1);
				write(i2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void phraseOfFortuneInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_OF_FORTUNE_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void phraseOfFortuneExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_OF_FORTUNE_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void phraseOfFortuneGuessCharacter(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_OF_FORTUNE_GUESS_CHARACTER);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same two-string layout as phraseOfFortuneGuessCharacter.
	 */
	public void phraseOfFortuneGuessPhrase(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_OF_FORTUNE_GUESS_PHRASE);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and an int.
	 */
	public void phraseOfFortuneMakeBid(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_OF_FORTUNE_MAKE_BID);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out; a counted string array back.
	 */
	public String[] getCreatureExperienceFactors(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_CREATURE_EXPERIENCE_FACTORS);
				write(str0);
				flush();

				int intSize = dis.readInt();
				String[] saResult = new String[intSize];

				for(int intI = 0; intI < intSize; intI++)
				{
					byte[] baResult = new byte[dis.readInt()];
					dis.readFully(baResult);
					saResult[intI] = new String(baResult, "ISO-8859-1");
				}

				return saResult;
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Sends a string array in the count-then-strings layout of the matching get reply. No reply is
	 * read.
	 */
	public void setCreatureExperienceFactors(String str0, String[] saStr0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SET_CREATURE_EXPERIENCE_FACTORS);
				write(str0);
				write(saStr0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and two eight-byte doubles, 16 bytes after the string. A null Double
	 * throws at unboxing.
	 */
	public void divertExperience(String str0, Double d1, Double d2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DIVERT_EXPERIENCE);
				write(str0);
				write(d1);
				write(d2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void dartBoardInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DART_BOARD_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void dartBoardExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DART_BOARD_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void dartBoardTarget(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(DART_BOARD_TARGET);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void basketballInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(BASKETBALL_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void basketballExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(BASKETBALL_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and two ints.
	 */
	public void basketballTarget(String str0, Integer i0, Integer i1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(BASKETBALL_TARGET);
				write(str0);
				write(i0);
				write(i1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void removeAffect(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(REMOVE_AFFECT);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void memoryRectanglesInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MEMORY_RECTANGLES_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void memoryRectanglesExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MEMORY_RECTANGLES_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and an int.
	 */
	public void memoryRectanglesInit(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MEMORY_RECTANGLES_INIT);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Same string-plus-int layout as memoryRectanglesInit.
	 */
	public void memoryRectanglesTarget(String str0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MEMORY_RECTANGLES_TARGET);
				write(str0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void buriedTreasureInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(BURIED_TREASURE_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void buriedTreasureExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(BURIED_TREASURE_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * A string and two ints, answered by one boolean byte; null on failure.
	 */
	public Boolean buriedTreasureTargetDetector(String str0, Integer i0, Integer i1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(BURIED_TREASURE_TARGET_DETECTOR);
				write(str0);
				write(i0);
				write(i1);
				flush();

				return new Boolean(dis.readBoolean());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * A string and two ints, answered by one int, boxed; null on failure.
	 */
	public Integer buriedTreasureTargetDig(String str0, Integer i0, Integer i1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(BURIED_TREASURE_TARGET_DIG);
				write(str0);
				write(i0);
				write(i1);
				flush();

				return new Integer(dis.readInt());
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Three strings, two ints, a long and an int. Excluding the strings, that is 4 + 8 + 8 + 4 =
	 * 24 bytes.
	 */
	public void initPictureScrambler(String str0, String str1, String str2, Integer i0, Integer i1, Long l0, Integer i2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INIT_PICTURE_SCRAMBLER);
				write(str0);
				write(str1);
				write(str2);
				write(i0);
				write(i1);
				write(l0);
				write(i2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void pictureScramblerInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PICTURE_SCRAMBLER_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void pictureScramblerExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PICTURE_SCRAMBLER_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void pictureScramblerGuessPictureName(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PICTURE_SCRAMBLER_GUESS_PICTURE_NAME);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One string out, with the reply read through readStrs; the result is empty for a zero count
	 * and null only on failure.
	 */
	public String[] getListedDeities(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_LISTED_DEITIES);
				write(str0);
				flush();

				return readStrs();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Two strings out; the reply is read through readStrs.
	 */
	public String[] getDeityStatistics(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(GET_DEITY_STATISTICS);
				write(str0);
				write(str1);
				flush();

				return readStrs();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void setDeity(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SET_DEITY);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings, an eight-byte long and an int.
	 */
	public void initPhraseScrambler(String str0, String str1, Long l0, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INIT_PHRASE_SCRAMBLER);
				write(str0);
				write(str1);
				write(l0);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void phraseScramblerInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_SCRAMBLER_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void phraseScramblerExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_SCRAMBLER_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void phraseScramblerGuessPhrase(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_SCRAMBLER_GUESS_PHRASE);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * Two strings and an int, with no reply.
	 */
	public void initPhraseCombination(String str0, String str1, Integer i0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INIT_PHRASE_COMBINATION);
				write(str0);
				write(str1);
				write(i0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void phraseCombinationInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_COMBINATION_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void phraseCombinationExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_COMBINATION_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with two strings.
	 */
	public void phraseCombinationGuessPhrase(String str0, String str1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(PHRASE_COMBINATION_GUESS_PHRASE);
				write(str0);
				write(str1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void scratchTicketInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SCRATCH_TICKET_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void scratchTicketExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SCRATCH_TICKET_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void scratchTicketInit(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SCRATCH_TICKET_INIT);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void scratchTicketCashIn(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(SCRATCH_TICKET_CASH_IN);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void fisherInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FISHER_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void fisherExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FISHER_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void fisherCastLine(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FISHER_CAST_LINE);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void fisherReelIn(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(FISHER_REEL_IN);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void moneyTreeInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MONEY_TREE_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void moneyTreeExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MONEY_TREE_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and one eight-byte double.
	 */
	public void moneyTreeBasketSlideTo(String str0, Double d1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(MONEY_TREE_BASKET_SLIDE_TO);
				write(str0);
				write(d1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void insectCollectorInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INSECT_COLLECTOR_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void insectCollectorExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INSECT_COLLECTOR_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and two doubles, laid out like divertExperience.
	 */
	public void insectCollectorNetTrap(String str0, Double d1, Double d2)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(INSECT_COLLECTOR_NET_TRAP);
				write(str0);
				write(d1);
				write(d2);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void horseRaceInitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(HORSE_RACE_INIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way with a single string.
	 */
	public void horseRaceExitMe(String str0)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(HORSE_RACE_EXIT_ME);
				write(str0);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * One-way: a string and two ints, the last request in the table.
	 */
	public void horseRaceInit(String str0, Integer i0, Integer i1)
	{
		synchronized(TServeReceive.syncAll)
		{
			try
			{
				write(HORSE_RACE_INIT);
				write(str0);
				write(i0);
				write(i1);
				flush();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			}
		}
	}
}
