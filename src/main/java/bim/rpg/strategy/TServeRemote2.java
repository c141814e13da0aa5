/*
 * Encodes server-side game events as binary messages on one client's socket, using
 * DataOutputStream primitives in a fixed field order that the client's reader must mirror exactly.
 * Each public send method takes the lock TServeReceive.syncAll, writes an int message code from
 * the static table, then the target object ID as a length-prefixed string, then its payload
 * through the typed write overloads, and finally flushes. Composite values such as obstacles,
 * items, inventory trees, talk tables and arrays are flattened by those overloads, with a count or
 * flag written ahead of every variable part. Drawing and movement messages can append follow-up
 * image and path-check messages through drawObstOverlapping while the lock is still held, using
 * the connected character's block to decide what is visible. Exceptions raised while writing a
 * message are caught and printed rather than rethrown.
 */
package bim.rpg.strategy;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

//This is instantiated server-side and used to notify a client of any actions
public class TServeRemote2 
{
	/**
	 * The connected client's socket; the two data streams below are wrapped around its input and
	 * output in the constructor.
	 */
	volatile Socket socketRemote;	
	/**
	 * Wrapped around the socket's input stream when the instance is constructed.
	 */
	volatile DataInputStream dis;
	/**
	 * Every message byte passes through this one stream, shared by all send methods, which is why
	 * each of them writes its whole message inside TServeReceive.syncAll before another message
	 * can begin.
	 */
	volatile DataOutputStream dos;
	transient volatile Object syncOut = new Object();
	/**
	 * The character this client controls; drawObstOverlapping tests visibility from its
	 * currentBlock and records newly shown treasure blocks in its vecTreasure.
	 */
	volatile CharObstacle userCharObst;

	//Message codes written ahead of each message sent to the client
	public static int INIT_CHAR = 0;
	public static int INIT_ADMIN = 1;
	public static int INIT_MASTER = 2;
	public static int GET_OBST_VEC = 3;
	public static int GET_WHOLE_LAND = 4;
	public static int REDRAW = 5;
	public static int DRAW_OBST = 6;
	public static int UPDATE_OBST = 7;
	public static int REMOVE_OBST = 8;
	public static int REMOVE_ALL_OBST = 9;
	/**
	 * setFace sends SET_FACE_1 as its code.
	 */
	public static int SET_FACE_0 = 10;
	public static int SET_FACE_1 = 11;
	public static int SET_ENVIRONMENT = 12;
	public static int SET_HEALTH = 13;
	public static int SET_HEALTH_POINTS = 14;
	public static int SET_MAGIC_POINTS = 15;
	public static int SET_STAMINA_POINTS = 16;
	public static int SET_FOOD_POINTS = 17;
	public static int SET_CHARACTERISTICS = 18;
	public static int SET_STATISTICS = 19;
	public static int SET_ARMOR = 20;
	public static int SET_WEAPON = 21;
	public static int SET_WEALTH_N_LEVEL = 22;
	public static int SET_ACHIEVEMENTS = 23;
	public static int SET_AD_N_DISAD = 24;
	public static int SET_ITEMS = 25;
	public static int REMOVE_ITEM = 26;
	public static int ADD_ITEM = 27;
	public static int UNEQUIP_ITEM = 28;
	public static int EQUIP_ITEM = 29;
	public static int SET_ITEM_WEIGHT_N_VOLUME = 30;
	public static int SEND_ID = 31;
	public static int SEND_MESSAGE = 32;
	public static int SEND_CHAT_MESSAGE = 33;
	public static int ATTACK_NOW = 34;
	public static int ATTACK_FINISH = 35;
	public static int SEND_SHOP_INFO = 36;
	public static int ADD_SHOP_ITEM = 37;
	public static int REMOVE_SHOP_ITEM = 38;
	public static int ADD_CLIENT_ITEM = 39;
	public static int REMOVE_CLIENT_ITEM = 40;
	public static int STOP_SHOPPING = 41;
	public static int BEEN_ATTACKED = 42;
	public static int SEND_SIGN_TEXT = 43;
	public static int SEND_LOOT_INFO = 44;
	public static int ADD_LOOT_ITEM = 45;
	public static int REMOVE_LOOT_ITEM = 46;
	public static int ADD_CLIENT_ITEM_L = 47;
	/**
	 * The numbering skips 48 here; the client dispatches on these int values, not on the names, so
	 * a value can only change together with the client's reading code.
	 */
	public static int SEND_ORDER_CREATURE_INFO = 49;
	public static int SEND_TALK_INFO = 50;
	public static int REQUEST_TARGET = 51;
	public static int REQUEST_TARGET_END = 52;
	/**
	 * Three drawImage overloads use this family: DRAW_IMAGE_0 carries three strings, DRAW_IMAGE_1
	 * five ints, an image name and a long time, and DRAW_IMAGE_2 two int arrays, a name and a long
	 * time.
	 */
	public static int DRAW_IMAGE_0 = 53;
	public static int DRAW_IMAGE_1 = 54;
	public static int REMOVE_IMAGE = 55;
	public static int PLAY_MUSIC = 56;
	public static int PING_CLIENT = 57;
	public static int SET_VISIBLE_LAND = 58;
	public static int SET_HEALTH_MAX = 59;
	public static int UPDATE_OBST_HEALTH = 60;
	public static int ADD_OBST = 61;
	public static int SET_MAIN_CHAR_OBST = 62;
	public static int INITIATE_TRADE = 63;
	public static int SET_MY_TRADE_COINS = 64;
	public static int SET_OTHER_TRADE_COINS = 65;
	public static int SET_MY_TRADE_ITEMS = 66;
	public static int SET_OTHER_TRADE_ITEMS = 67;
	public static int DONE_TRADING = 68;
	public static int INITIATE_BANK = 69;
	public static int GUILD_INVITE = 70;
	public static int GUILD_DELETE = 71;
	public static int INITIATE_GUILD_BANK = 72;
	public static int GUILD_SET_BANK_LIST = 73;
	public static int GUILD_SET_CATEGORY_LIST = 74;
	public static int INITIATE_QUEST_MANAGER = 75;
	public static int SEND_INSTALL_CHARACTER_IMAGE_PORT = 76;
	public static int LOGOUT_NOW = 77;
	public static int SHUTDOWN_WARNING = 78;
	public static int REQUEST_TARGET_SINGLE = 79;
	public static int CLEAR_MASK_IMAGES = 80;
	public static int MAIL_ADD_MESSAGES = 81;
	public static int IMAGE_FILE_PATHS_TRANSFER = 82;
	public static int INITIATE_MAKE_ITEM = 83;
	public static int SET_AFFECTED_BY = 84;
	public static int DRAW_IMAGE_2 = 85;
	public static int SET_INVENTORY_UNEQUIPPED_CONTAINER = 86;
	public static int SET_INVENTORY_EQUIPPED_CONTAINER = 87;
	public static int INSERT_ITEM = 88;
	public static int SLOT_MACHINE_UPDATE_POT = 89;
	public static int SLOT_MACHINE_BET_REJECTED = 90;
	public static int SLOT_MACHINE_SET_COINS = 91;
	public static int SLOT_MACHINE_BET_DONE = 92;
	public static int SLOT_MACHINE_BET_DONE_COINS = 93;
	public static int UPDATE_SHOP_ITEM_QUANTITY = 94;
	public static int REQUEST_MOVETO_AREA = 95;
	public static int UPDATE_FIND_WAY_PATH = 96;
	public static int REMOVE_FIND_WAY_PATH = 97;
	public static int CHECK_FIND_WAY_UPDATE_OVERLAPPING = 98;
	public static int PASS_PHRASE_PROMPT = 99;
	public static int INIT_PHRASE_OF_FORTUNE = 100;
	public static int PHRASE_OF_FORTUNE_START_BID = 101;
	public static int PHRASE_OF_FORTUNE_START_GUESS = 102;
	public static int PHRASE_OF_FORTUNE_UPDATE_WEALTH = 103;
	public static int PHRASE_OF_FORTUNE_SET_POT = 104;
	public static int PHRASE_OF_FORTUNE_UPDATE_CHARS = 105;
	public static int PHRASE_OF_FORTUNE_IS_SOLVED = 106;
	public static int DART_BOARD_INIT_PLAYER = 107;
	public static int DART_BOARD_SET_LINE_MODE_VERTICAL = 108;
	public static int DART_BOARD_SET_LINE_MODE_HORIZONTAL = 109;
	public static int DART_BOARD_SET_POSITION = 110;
	public static int DART_BOARD_SET_LINE_MODE_ALL = 111;
	public static int DART_BOARD_WEALTH = 112;
	public static int BASKETBALL_INIT_PLAYER = 113;
	public static int BASKETBALL_SET_POSITION = 114;
	public static int BASKETBALL_WEALTH = 115;
	public static int MEMORY_RECTANGLES_INIT_PLAYER = 116;
	public static int MEMORY_RECTANGLES_CLICKS = 117;
	public static int MEMORY_RECTANGLES_WEALTH = 118;
	public static int BURIED_TREASURE_INIT_PLAYER = 119;
	public static int BURIED_TREASURE_WEALTH = 120;
	public static int INIT_PICTURE_SCRAMBLER = 121;
	public static int PICTURE_SCRAMBLER_PICTURE_SEGMENT = 122;
	public static int PICTURE_SCRAMBLER_PICTURE_SEGMENT_UPDATE = 123;
	public static int PICTURE_SCRAMBLER_PICTURE_CANVAS_REPAINT = 124;
	public static int PICTURE_SCRAMBLER_LETTER_UPDATE = 125;
	public static int PICTURE_SCRAMBLER_WEALTH = 126;
	public static int PICTURE_SCRAMBLER_SET_WINNER = 127;
	public static int INIT_PHRASE_SCRAMBLER = 128;
	public static int PHRASE_SCRAMBLER_SEND_PHRASE_PIECES = 129;
	public static int PHRASE_SCRAMBLER_WEALTH = 130;
	public static int PHRASE_SCRAMBLER_SET_WINNER = 131;
	public static int INIT_PHRASE_COMBINATION = 132;
	public static int PHRASE_COMBINATION_SEND_LETTERS_AND_STATES = 133;
	public static int PHRASE_COMBINATION_WEALTH = 134;
	public static int PHRASE_COMBINATION_SET_WINNER = 135;
	public static int SCRATCH_TICKET_INIT_PLAYER = 136;
	public static int SCRATCH_TICKET_WINNING_NUMBER = 137;
	public static int SCRATCH_TICKET_RECTANGLE_NUMBERS_AND_PRIZES = 138;
	public static int SCRATCH_TICKET_WEALTH = 139;
	public static int FISHER_CAST_LINE = 140;
	public static int FISHER_REEL_IN = 141;
	public static int FISHER_CAUGHT_FISH = 142;
	public static int FISHER_WEALTH = 143;
	public static int MONEY_TREE_INIT_PLAYER = 144;
	public static int MONEY_TREE_MONEY_INITIALIZE = 145;
	public static int MONEY_TREE_MONEY_DRAW = 146;
	public static int MONEY_TREE_MONEY_CAUGHT = 147;
	public static int MONEY_TREE_MONEY_BURN = 148;
	public static int MONEY_TREE_WEALTH = 149;
	public static int INSECT_COLLECTOR_INIT_PLAYER = 150;
	public static int INSECT_COLLECTOR_INSECT_INITIALIZE = 151;
	public static int INSECT_COLLECTOR_INSECT_DRAW = 152;
	public static int INSECT_COLLECTOR_INSECT_CAUGHT = 153;
	public static int INSECT_COLLECTOR_WEALTH = 154;
	public static int HORSE_RACE_INIT_PLAYER = 155;
	public static int HORSE_RACE_RACE_ORDER = 156;
	public static int HORSE_RACE_WEALTH = 157;
	/**
	 * Highest code in the table; a new message type needs a new value here and a send method that
	 * writes it before its payload.
	 */
	public static int INVALIDATE_CHARACTER_IMAGE = 158;

	/**
	 * Leaves the socket, both streams and the character unset, so nothing can be written through
	 * an instance built this way until those fields are assigned.
	 */
	public TServeRemote2(){}
	/**
	 * Opens both data streams on the given socket at once; an exception from getInputStream or
	 * getOutputStream propagates to the caller and no instance is produced.
	 */
	public TServeRemote2(Socket socketRemote, CharObstacle userCharObst)throws Exception{
		this.socketRemote = socketRemote; 
		this.userCharObst = userCharObst; 
		dis = new DataInputStream(socketRemote.getInputStream());	
		dos = new DataOutputStream(socketRemote.getOutputStream());
	}
	
	/**
	 * Unboxes the Double, so a null argument throws NullPointerException; the value goes out as
	 * eight bytes, high byte first.
	 */
	public void write(Double d)throws Exception{dos.writeDouble(d);}
	/**
	 * Array layout is an int count followed by that many eight-byte doubles; an empty array is
	 * just the count 0.
	 */
	public void write(double [] data)throws Exception{dos.writeInt(data.length);for(int i = 0; i < data.length; ++i)dos.writeDouble(data[i]);}
	/**
	 * String layout is an int length in chars followed by one byte per char, since writeBytes
	 * keeps only each char's low eight bits; "abc" becomes 00 00 00 03 61 62 63, seven bytes. The
	 * length and the byte count agree because both come from the char count.
	 */
	public void write(String s)throws Exception{
		dos.writeInt(s.length());
		dos.writeBytes(s);
	}
	/**
	 * Writes the element count, then each string in the length-prefixed form of write(String); a
	 * null element throws NullPointerException inside that call after the earlier elements are
	 * already out.
	 */
	public void write(String [] data)throws Exception{
		dos.writeInt(data.length);
		for(int i = 0; i < data.length; i++)
			write(data[i]);
	}
	/**
	 * Grid layout is row count, column count taken from row 0, then every cell row by row. The
	 * array needs at least one row and every row is read with row 0's length, so a 2x3 grid sends
	 * 2, 3 and six strings.
	 */
	public void write(String [][] data)throws Exception{
		dos.writeInt(data.length);
		dos.writeInt(data[0].length);
		for(int i = 0; i < data.length; i++)
			for(int j = 0; j < data[0].length; j++)
				write(data[i][j]);
	}	
	/**
	 * Same row-major grid layout as the string grid with each cell as a two-byte short; a 2x3 land
	 * grid costs 8 + 12 = 20 bytes.
	 */
	public void write(short [][] data)throws Exception{
		dos.writeInt(data.length);
		dos.writeInt(data[0].length);
		for(int i = 0; i < data.length; i++)
			for(int j = 0; j < data[0].length; j++)
				dos.writeShort(data[i][j]);
	}	
	/**
	 * Obstacle layout, read by the client in this order: ID and class name as length-prefixed
	 * strings, nine ints for elevation, depth, movable, destroyable, thX, thY, thWidth, thHeight
	 * and equip size, an image flag with optional pixels, the strategy name, then health, max
	 * health and four color ints.
	 */
	public void write(Obstacle obj)throws Exception{
		String id = obj.getObstID();
		dos.writeInt(id.length());
		dos.writeBytes(id);
		String name = obj.getObstCName();
		dos.writeInt(name.length());
		dos.writeBytes(name);
		dos.writeInt(obj.getElevation());
		dos.writeInt(obj.getDepth());
		dos.writeInt(obj.getMovable());
		dos.writeInt(obj.getDestroyable());
		dos.writeInt(obj.getThX());
		dos.writeInt(obj.getThY());
		dos.writeInt(obj.getThWidth());
		dos.writeInt(obj.getThHeight());
		dos.writeInt(obj.getThEquipSize());
		BufferedImage bufImg;
		// A missing image is sent as the single flag false, so the reader must check the flag
		// before expecting width, height and pixels.
		if((bufImg = obj.getSubstance()) == null)
			dos.writeBoolean(false);
		else{
			dos.writeBoolean(true);
			// Pulls every pixel as packed ARGB in the default RGB model, row by row with a scan
			// size equal to the width, so the array holds width times height ints; a 32x48 image
			// gives 1536 ints, which go out as 6144 bytes after the width, height and count.
			int[] pixels = bufImg.getRGB(0, 0, bufImg.getWidth(), bufImg.getHeight(), null, 0, bufImg.getWidth());
			dos.writeInt(bufImg.getWidth());
			dos.writeInt(bufImg.getHeight());
			// The count equals width times height and is sent so the reader has the pixel total
			// ahead of the pixel ints.
			dos.writeInt(pixels.length);
			for(int i = 0; i < pixels.length; i++)
				dos.writeInt(pixels[i]);
		}
		String sName = obj.getStratName();
		dos.writeInt(sName.length());
		dos.writeBytes(sName);
		dos.writeInt(obj.getHealthPoints());
		dos.writeInt(obj.getHealthPointsMax());
		dos.writeInt(obj.getSkinColor());
		dos.writeInt(obj.getHairColor());
		dos.writeInt(obj.getShirtColor());
		dos.writeInt(obj.getPantsColor());
	}
	/**
	 * Count first, then each obstacle in the full layout of write(Obstacle), pixel data included
	 * whenever an image is present.
	 */
	public void write(Obstacle [] data)throws Exception{
		dos.writeInt(data.length);
		for(int i = 0; i < data.length; i++)
			write(data[i]);
	}
	/**
	 * Sends the URL's toString form as a length-prefixed string, so the reader gets text and has
	 * to build the URL again itself.
	 */
	public void write(java.net.URL url)throws Exception{String urlS = url.toString();dos.writeInt(urlS.length());dos.writeBytes(urlS);}
	/**
	 * Count, then each URL's text in the same length-prefixed form that write(URL) uses.
	 */
	public void write(java.net.URL [] urls)throws Exception{
		dos.writeInt(urls.length);
		for(int i = 0; i < urls.length; i++){
			String urlS = urls[i].toString();
			dos.writeInt(urlS.length());
			dos.writeBytes(urlS);
		}
	}
	public void write(int d)throws Exception{dos.writeInt(d);}
	/**
	 * Unboxes, so a null Integer throws NullPointerException before anything reaches the stream;
	 * most send methods pass their numeric fields as Integer and arrive here.
	 */
	public void write(Integer d)throws Exception{dos.writeInt(d);}
	/**
	 * Count then four-byte ints; an empty array sends only the count 0.
	 */
	public void write(int [] d)throws Exception{
		dos.writeInt(d.length);
		for(int i = 0; i < d.length; i++)
			dos.writeInt(d[i]);
	}
	/**
	 * Like the int array form but each element is unboxed, so a null element throws after the
	 * count and the earlier elements are already written.
	 */
	public void write(Integer [] d)throws Exception{
		dos.writeInt(d.length);
		for(int i = 0; i < d.length; i++)
			dos.writeInt(d[i]);
	}
	/**
	 * Row count, column count from row 0, then cells row-major as four-byte ints; getWholeLand
	 * sends its ID grid this way, so a 10x10 grid is 8 + 400 bytes.
	 */
	public void write(int [][] d)throws Exception{
		dos.writeInt(d.length);
		dos.writeInt(d[0].length);
		for(int i = 0; i < d.length; i++)
			for(int j = 0; j < d[0].length; j++)
				dos.writeInt(d[i][j]);
	}
	/**
	 * Count then each char as two bytes, so unlike write(String) no bits of a char are dropped.
	 */
	public void write(char[] data)throws Exception{dos.writeInt(data.length);for(int i = 0; i < data.length; ++i)dos.writeChar(data[i]);}
	public void write(Long data)throws Exception{dos.writeLong(data);}
	/**
	 * Count, then each Long unboxed to eight bytes; a null element throws NullPointerException.
	 */
	public void write(Long [] data)throws Exception{
		dos.writeInt(data.length);
		for(int i = 0; i < data.length; ++i)
			dos.writeLong(data[i]);
	}	
	/**
	 * Six ints in fixed order with no count, so the reader always takes exactly 24 bytes for a
	 * key.
	 */
	public void write(AreaBlockKey abk)throws Exception{
		dos.writeInt(abk.getX());
		dos.writeInt(abk.getY());
		dos.writeInt(abk.getD());
		dos.writeInt(abk.getExtraOne());
		dos.writeInt(abk.getExtraTwo());
		dos.writeInt(abk.getExtraThree());
	}	
	/**
	 * Item layout: type, counted equip locations, weight, volume, cursed flag, name, the counted
	 * advantage, disadvantage, weighted and weight-type lists, size, value, quest flag with
	 * optional quest block, long item ID, required level, then a tail that depends on the type.
	 */
	public void write(ItemMod itemMod)throws Exception{
		int iType;
		// The type code is also kept in iType to choose the subclass tail at the end, so it has to
		// match the object's real class.
		dos.writeInt(iType = itemMod.getItemType()); //Used in deserialization
		Vector vec;
		// Each equip location element is cast to Integer, so the vector may hold only Integers or
		// the cast throws ClassCastException.
		dos.writeInt((vec = itemMod.getEquipLocation()).size());
		for(int i = 0; i < vec.size(); i++)
			dos.writeInt((Integer)vec.elementAt(i));
		dos.writeInt(itemMod.getItemWeight());
		dos.writeInt(itemMod.getItemVolume());
		dos.writeBoolean(itemMod.isCursed());
		String iName;
		dos.writeInt((iName = itemMod.getItemName()).length());
		dos.writeBytes(iName);
		WeightedAdvantage wa;
		// The four lists come from one WeightedAdvantage and are written one after another, each
		// preceded by its own count.
		Vector advantage = (wa = itemMod.getAdvantage()).getAdvantages(); 
		Vector disadvantage = wa.getDisadvantages(); 
		Vector weighted = wa.getWeighted();
		Vector weightType = wa.getWeightType();
		dos.writeInt(advantage.size());
		// Each advantage takes 16 bytes on the wire: an int value, a double value and an int type.
		for(int i = 0; i < advantage.size(); i++){
			AdvantageMod am = (AdvantageMod)advantage.elementAt(i);
			dos.writeInt(am.getValAd());
			dos.writeDouble(am.getValDAd());
			dos.writeInt(am.getTypeAd());
		}
		dos.writeInt(disadvantage.size());
		// Disadvantages use the same 16-byte int, double, int shape as advantages, in that order.
		for(int i = 0; i < disadvantage.size(); i++){
			DisadvantageMod dm = (DisadvantageMod)disadvantage.elementAt(i);
			dos.writeInt(dm.getValDisad());
			dos.writeDouble(dm.getValDisadD());
			dos.writeInt(dm.getTypeDisad());
		}
		dos.writeInt(weighted.size());
		// The weighted list mixes element types, so each value is tagged before it is written: an
		// Integer 5 becomes 0 then 5 (eight bytes), a Double 1.5 becomes 1 then the double (twelve
		// bytes).
		for(int i = 0; i < weighted.size(); i++){
			Object o = weighted.elementAt(i);
			if(o instanceof Integer){
				dos.writeInt(0); //0 is integer
				dos.writeInt(((Integer)o).intValue());
			}else if(o instanceof Double){
				dos.writeInt(1); //1 is Double
				dos.writeDouble(((Double)o).doubleValue());
			}
		}
		dos.writeInt(weightType.size());
		// Weight types are unboxed Integers written as plain ints with no tag.
		for(int i = 0; i < weightType.size(); i++){
			int type = ((Integer)weightType.elementAt(i)).intValue();
			dos.writeInt(type);
		}
		dos.writeInt(itemMod.getItemSize());
		dos.writeInt(itemMod.getItemValue());
		boolean isQuest;
		dos.writeBoolean(isQuest = itemMod.isQuest()); //boolean on whether or not this is a quest item
		// Quest fields follow only when the flag is true: worth, has-item flag, quest ID, level
		// and quest name.
		if(isQuest){
			QuestMod qm = itemMod.getQuest();
			dos.writeInt(qm.getWorth());
	    	dos.writeBoolean(qm.hasItem());
	    	dos.writeInt(qm.getQuestID());
	    	dos.writeInt(qm.getLevel());
			String qName = qm.getQuestName();
			dos.writeInt(qName.length());
			dos.writeBytes(qName);
		}
		// The long item ID and the required level close the part that every item type shares.
		dos.writeLong(itemMod.getItemID());
		dos.writeInt(itemMod.getRequiredLevel());
		// Only the weapon, armor and food type codes add a tail; any other type ends the item
		// here. The casts rely on the type code matching the class, and a mismatch throws
		// ClassCastException after the shared part is already sent.
		if(iType == ItemMod.ITEM_TYPE_WEAPON){
			ABWeapon weapon = (ABWeapon)itemMod;
			int[] aS;
			// A weapon adds its assault strength as a counted int array, then its weapon type and
			// reach.
			dos.writeInt((aS = weapon.getAssaultStrength()).length);
			for(int i = 0; i < aS.length; i++)
				dos.writeInt(aS[i]);
			dos.writeInt(weapon.getWeaponType());
			dos.writeInt(weapon.getWeaponReach());
		}else if(iType == ItemMod.ITEM_TYPE_ARMOR){
			ABArmor armor = (ABArmor)itemMod;
			int[] pS;
			// Armor adds only its counted protect-strength array.
			dos.writeInt((pS = armor.getProtectStrength()).length);
			for(int i = 0; i < pS.length; i++)
				dos.writeInt(pS[i]);
		}else if(iType == ItemMod.ITEM_TYPE_FOOD){
			ABFood food = (ABFood)itemMod;
			dos.writeInt(food.ticksOfNourishmentLeft); //remaining nourishment
		}
	}
	/**
	 * Count, then each item in the full variable-length layout, so the reader cannot step over an
	 * item without parsing all of it.
	 */
	public void write(ItemMod [] data)throws Exception{
		dos.writeInt(data.length);
		for(int i = 0; i < data.length; i++)
			write(data[i]);
	}
	public void write(boolean data)throws Exception{dos.writeBoolean(data);}
	/**
	 * Unboxes, so a null Boolean throws NullPointerException; the flag goes out as one byte.
	 */
	public void write(Boolean data)throws Exception{dos.writeBoolean(data.booleanValue());}
	/**
	 * Inventory item layout: name, description, position and size, weight and max weight, an image
	 * flag with the image only when present, then the item-vector index. Each field goes through
	 * the write overload matching its declared type.
	 */
	public void write(InventoryItem ii)throws Exception{
		write(ii.strName);
		write(ii.strDescription);
		write(ii.intX);
		write(ii.intY);
		write(ii.intWidth);
		write(ii.intHeight);
		write(ii.intWeight);
		write(ii.intWeightMax);
		// A null image becomes the single flag false, and the reader must not expect an image
		// string after it.
		if(ii.strImage == null)
			write(false);
		else{
			write(true);
			write(ii.strImage);
		}
		write(ii.intIndexToItemVec);
	}
	/**
	 * Begins with exactly the fields of an inventory item, so both share that prefix, then adds
	 * the container's inner size, its nested items and vacantSpaces.
	 */
	public void write(InventoryContainer ic)throws Exception{
		write(ic.strName);
		write(ic.strDescription);
		write(ic.intX);
		write(ic.intY);
		write(ic.intWidth);
		write(ic.intHeight);
		write(ic.intWeight);
		write(ic.intWeightMax);
		if(ic.strImage == null)
			write(false);
		else{
			write(true);
			write(ic.strImage);
		}
		write(ic.intIndexToItemVec);
		write(ic.intContainerWidth);
		write(ic.intContainerHeight);
		// Nested items recurse through writeInventoryVector, so containers inside containers are
		// written depth-first to any depth.
		writeInventoryVector(ic.vecItems);
		write(ic.vacantSpaces);
	}
	/**
	 * Count, then for each element a kind flag and its layout: false marks a container in full
	 * container form, true marks a plain item. The container test comes first because a container
	 * is also an InventoryItem, and testing for a plain item first would send containers without
	 * their contents.
	 */
	public void writeInventoryVector(Vector v)throws Exception{
		write(v.size());
		for(int i = 0 ; i < v.size(); i++){
			InventoryItem ii = (InventoryItem)v.elementAt(i);
			if(ii instanceof InventoryContainer){
				InventoryContainer ic = (InventoryContainer)ii;
				write(false);
				write(ic);
			}else{
				write(true);
				write(ii);
			}
		}
	}
	/**
	 * Count, then x, y, width and height of each rectangle as ints; the getters return doubles,
	 * and casting them back gives Rectangle's own int values.
	 */
	public void write(java.awt.Rectangle [] r)throws Exception{
		write(r.length);
		for(int i = 0; i < r.length; i++){
			write((int)r[i].getX());
			write((int)r[i].getY());
			write((int)r[i].getWidth());
			write((int)r[i].getHeight());
		}
	}
	/**
	 * Talk table layout: entry count, then per entry the talk name, its statement and a counted
	 * list of answer strings. Each value must be an Object array whose element 0 is the statement
	 * String and element 1 a Vector of Strings. Hashtable iteration order is not defined, so
	 * entries can arrive in any order.
	 */
	public void writeTalkHash(Hashtable talk)throws Exception{
		dos.writeInt(talk.size());
		for(Map.Entry entry : (Set<Map.Entry>)talk.entrySet()){
	        write((String)entry.getKey());  //Adds the Talk name
	        Object [] stringObjs = (Object [])entry.getValue();
	        write((String)stringObjs[0]);						//Add the Talk statement
	        Vector v = (Vector)stringObjs[1];
	        dos.writeInt(v.size());
	        for(int i = 0; i < v.size(); i++)
	        	write((String)v.elementAt(i)); //Add the Answer Group
	    }
	}
	/**
	 * Pushes out whatever the output stream holds; every send method calls it as its last write so
	 * the message is complete on the wire before the lock is released.
	 */
	public void flush()throws Exception{dos.flush();}
	
	/**
	 * Sends follow-up messages for every cell under a character's footprint: a treasure box image
	 * where a block has contents visible to this client, a weather image while the block's weather
	 * lasts, and always a find-way path check. Callers run it after their main message while still
	 * inside TServeReceive.syncAll; Java monitors are reentrant, so the nested synchronized block
	 * below does not block.
	 */
	public void drawObstOverlapping(String objID,CharObstacle coi){
		//Fills in the VecTreasure with any treasures that may be located
		//in an object that is beginning to overlap the characterInstanced object
		AreaBlock center = coi.currentBlock;
		// A character with no current block has no group to search, so no follow-ups are sent.
		if(center == null)return;
		AreaBlockGroup group = center.getGroup();
		Obstacle obstacle = coi.getObstacle();
		int tX = obstacle.getThX();
		int tY = obstacle.getThY();
		int tWidth = obstacle.getThWidth();
		int tHeight = obstacle.getThHeight();
		// Footprint bounds centered on thX and thY using integer division: thX 10 with width 3
		// gives x 9 to 11, and width 4 gives 8 to 11, one more cell left of center than right.
		int lowX = tX - tWidth/2;
		int highX = lowX + tWidth;
		int lowY = tY - tHeight/2;
		int highY = lowY + tHeight;
		int d = obstacle.getElevation();
		// Every cell is visited at the obstacle's elevation d, so a 3x3 footprint sends at least
		// nine path-check messages plus any images.
		for(int x = lowX; x < highX; x++)
			for(int y = lowY; y < highY; y++){
				// The block found for the previous cell is passed as the starting block for the
				// next lookup, so center changes on every step of the loop.
				center = group.getAdjacentBlockFromPath(center, x, y, d);
				// Treasure is shown only for blocks that hold something and are visible from this
				// client's own character, which can differ from the character coi whose footprint
				// is walked.
				if(center.blockContents.size() > 0 && CharObstacle.isVisible(center, userCharObst.currentBlock)){
					//Draw the treasure box image for this client
					synchronized(TServeReceive.syncAll) {
						// The treasure image carries a time of -1, whereas the weather images
						// below carry the block's weather end time.
						drawImage(objID,new Integer(x),new Integer(y),new Integer(d),new Integer(1),new Integer(1),"treasurebox1, 1, 1",new Long(-1));
						userCharObst.vecTreasure.addElement(center); //add this since now its visible to the client
					}
				}
				// Weather is drawn only while its end time is still later than the current clock.
				if(center.getWeatherTime() > System.currentTimeMillis()){
					// An exception while reading the weather is printed here so that the path
					// check for this cell is still sent.
					try{
						int weather = center.getWeatherNow();
						if(weather == AreaBlock.WEATHERCLOUD){
							// clouds are not drawn
						}else if(weather == AreaBlock.WEATHERRAIN){
							drawImage(objID,new Integer(x),new Integer(y),new Integer(d),new Integer(1),new Integer(1),"weatherrain1, 1, 1",new Long(center.weatherTime.longValue()));
						}else if(weather == AreaBlock.WEATHERSNOW){
							drawImage(objID,new Integer(x),new Integer(y),new Integer(d),new Integer(1),new Integer(1),"weathersnow1, 1, 1",new Long(center.weatherTime.longValue()));
						}else if(weather == AreaBlock.WEATHERFOG){
							drawImage(objID,new Integer(x),new Integer(y),new Integer(d),new Integer(1),new Integer(1),"weatherfog1, 1, 1",new Long(center.weatherTime.longValue()));
						}
					}catch(Exception e){e.printStackTrace();}
				} 
				//Lets the client check whether this block is on a find-way path
				checkFindWayUpdateOverlapping(objID,new Integer(x),new Integer(y));
			}
	}
	
	/**
	 * Sends the character's own obstacle in the full write(Obstacle) layout after the code and ID.
	 */
	public void initChar(String objID, Obstacle obst){
		synchronized(TServeReceive.syncAll){
			try{
				write(INIT_CHAR);
				write(objID);
				write(obst);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Code and ID only: eight bytes plus the ID's length.
	 */
	public void initAdmin(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(INIT_ADMIN);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	/**
	 * Same code-and-ID shape as initAdmin under its own code.
	 */
	public void initMaster(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(INIT_MASTER);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Obstacles are taken from the characters before the lock is acquired; the array goes out as
	 * one message, followed, when requested, by each character's footprint follow-ups in array
	 * order.
	 */
	public void getObstVec(String objID, CharObstacle [] data, boolean doOverLap){
		Obstacle [] obs = new Obstacle[data.length];
		for (int i = 0; i < data.length; i++)
			obs[i] = data[i].getObstacle();
		synchronized(TServeReceive.syncAll){
			try{
				write(GET_OBST_VEC);
				write(objID);
				write(obs);
				flush();
				if(doOverLap){
					for (int i = 0; i < data.length; i++)
						drawObstOverlapping(objID,data[i]);
				}
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Payload is the counted URL list, the ID grid in row-major int form, then three ints; tileX,
	 * tileY and level must be non-null to unbox.
	 */
	public void getWholeLand(String objID, URL [] urls, int [][] ids, Integer tileX, Integer tileY, Integer level){
		synchronized(TServeReceive.syncAll){
			try{
				write(GET_WHOLE_LAND);
				write(objID);
				write(urls);
				write(ids);
				write(tileX);
				write(tileY);
				write(level);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
		
	/**
	 * Code and ID only.
	 */
	public void redraw(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(REDRAW);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Sends only the obstacle's ID, not its full data; the follow-ups for its footprint come right
	 * after under the same lock, so no other message lands between them.
	 */
	public void drawObst(String objID, CharObstacle coi, boolean doOverLap){
		String ID = coi.getObstacle().getObstID();
		synchronized(TServeReceive.syncAll){
			try{
				write(DRAW_OBST);
				write(objID);
				write(ID);
				flush();
				if(doOverLap)
					drawObstOverlapping(objID,coi);
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * After the ID come three ints for direction, set and frame; all three are unboxed, so each
	 * must be non-null.
	 */
	public void updateObst(String objID, CharObstacle coi, boolean doOverLap, Integer dirFrom, Integer setFrom, Integer frameFrom){
		String ID = coi.getObstacle().getObstID();
		synchronized(TServeReceive.syncAll){
			try{
				write(UPDATE_OBST);
				write(objID);
				write(ID);
				write(dirFrom);
				write(setFrom);
				write(frameFrom);
				flush();
				if(doOverLap)
					drawObstOverlapping(objID,coi);
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * Follow-ups are still sent for the removed character's footprint when doOverLap is true.
	 */
	public void removeObst(String objID, CharObstacle coi, boolean doOverLap){
		String ID = coi.getObstacle().getObstID();
		synchronized(TServeReceive.syncAll){
			try{
				write(REMOVE_OBST);
				write(objID);
				write(ID);
				flush();
				if(doOverLap)
					drawObstOverlapping(objID,coi);
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The characters in sight are looked up from coi's current block inside the lock, so
	 * coi.currentBlock must be set; after the clear message each of those characters gets its
	 * footprint follow-ups.
	 */
	public void removeAllObst(String objID, CharObstacle coi, TServeReceive tsR, boolean doOverLap){
		synchronized(TServeReceive.syncAll){
			CharObstacle [] coiVec = tsR.findCharsInSight(coi.currentBlock.getGroup(), coi.currentBlock);
			try{
				write(REMOVE_ALL_OBST);
				write(objID);
				flush();
				if(doOverLap)
					for(int i = 0; i < coiVec.length; i++)
						drawObstOverlapping(objID,coiVec[i]);
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Sends code SET_FACE_1 followed by the face set name.
	 */
	public void setFace(String objID, String set){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_FACE_1);
				write(objID);
				write(set);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
		/**
		 * Three ints then five strings; every string must be non-null because write(String) reads
		 * its length.
		 */
		public void setEnvironment(String objID, Integer terrainImage, Integer visibility, Integer shadowType,  
				String groupID, String theSubGroup, String soundFX, String backgroundMusic){ 
			synchronized(TServeReceive.syncAll){
				try{
					write(SET_ENVIRONMENT);
					write(objID);
					write(terrainImage);
					write(visibility);
					write(shadowType);
					write(groupID);
					write(theSubGroup);
					write(soundFX);
					write(backgroundMusic);
					flush();
				}catch(Exception e){e.printStackTrace();}
			}
		}
	
	/**
	 * Health and mana values travel as four length-prefixed strings rather than numbers.
	 */
	public void setHealth(String objID, String health, String healthMax, String mana, String manaMax){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_HEALTH);
				write(objID);
				write(health);
				write(healthMax);
				write(mana);
				write(manaMax);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One string after the ID; the magic, stamina and food point messages below share this layout
	 * under their own codes.
	 */
	public void setHealthPoints(String objID, String healthMax){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_HEALTH_POINTS);
				write(objID);
				write(healthMax);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void setMagicPoints(String objID, String magicPointsMax){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_MAGIC_POINTS);
				write(objID);
				write(magicPointsMax);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
		
	public void setStaminaPoints(String objID, String staminaPointsMax){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_STAMINA_POINTS);
				write(objID);
				write(staminaPointsMax);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void setFoodPoints(String objID, String foodPointsMax){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_FOOD_POINTS);
				write(objID);
				write(foodPointsMax);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Five strings in the order str, dex, con, intel, wis; the reader takes them by position, so
	 * an order change here must be matched there.
	 */
	public void setCharacteristics(String objID, String str, String dex, String con, String intel, String wis){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_CHARACTERISTICS);
				write(objID);
				write(str);
				write(dex);
				write(con);
				write(intel);
				write(wis);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Eight strings follow the ID in the parameter order, the last being the stats string.
	 */
	public void setStatistics(String objID, String strMax, String dexMax, String conMax, String intelMax, String wisMax, String level, String expMax, String stats){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_STATISTICS);
				write(objID);
				write(strMax);
				write(dexMax);
				write(conMax);
				write(intelMax);
				write(wisMax);
				write(level);
				write(expMax);
				write(stats);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Four damage kinds in fixed order: slashing, piercing, bludgeoning, force; setWeapon uses the
	 * same order with its own code.
	 */
	public void setArmor(String objID, String slashing, String piercing, String bludgeoning, String force){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_ARMOR);
				write(objID);
				write(slashing);
				write(piercing);
				write(bludgeoning);
				write(force);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
		
	public void setWeapon(String objID, String slashing, String piercing, String bludgeoning, String force){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_WEAPON);
				write(objID);
				write(slashing);
				write(piercing);
				write(bludgeoning);
				write(force);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Eight strings after the ID; intelMax and wisMax appear here as well as in setStatistics.
	 */
	public void setWealthNLevel(String objID, String wealth, String exp, String expMax, String intelMax, String wisMax, String kills, String deaths, String race){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_WEALTH_N_LEVEL);
				write(objID);
				write(wealth);
				write(exp);
				write(expMax);
				write(intelMax);
				write(wisMax);
				write(kills);
				write(deaths);
				write(race);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
		
	/**
	 * Two strings, advantages first.
	 */
	public void setAdNDisad(String objID, String ad, String disad){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_AD_N_DISAD);
				write(objID);
				write(ad);
				write(disad);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Two counted string lists, holding first and then doing.
	 */
	public void setItems(String objID, String [] holding, String [] doing){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_ITEMS);
				write(objID);
				write(holding);
				write(doing);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The location goes as one int; addItem below sends a string instead.
	 */
	public void removeItem(String objID, Integer location){
		synchronized(TServeReceive.syncAll){
			try{
				write(REMOVE_ITEM);
				write(objID);
				write(location);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void addItem(String objID, String addedItem){
		synchronized(TServeReceive.syncAll){
			try{
				write(ADD_ITEM);
				write(objID);
				write(addedItem);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	//Unequips the item in the location designated by location
	public void unequipItem(String objID, Integer location){
		synchronized(TServeReceive.syncAll){
			try{
				write(UNEQUIP_ITEM);
				write(objID);
				write(location);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	//Equips the item in the location designated by location
	public void equipItem(String objID, Integer location){
		synchronized(TServeReceive.syncAll){
			try{
				write(EQUIP_ITEM);
				write(objID);
				write(location);
				flush();
			}catch(Exception el){el.printStackTrace();}
		}
	}
		
	/**
	 * Four strings: weight, its limit, volume, its limit.
	 */
	public void setItemWeightNVolume(String objID, String weight, String weightLimit, String volume, String volumeLimit){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_ITEM_WEIGHT_N_VOLUME);
				write(objID);
				write(weight);
				write(weightLimit);
				write(volume);
				write(volumeLimit);
				flush();
			} catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * A second ID string after the target ID.
	 */
	public void sendID(String objID, String sendID){
		synchronized(TServeReceive.syncAll){
			try{
				write(SEND_ID);
				write(objID);
				write(sendID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void sendMessage(String objID, String message){
		synchronized(TServeReceive.syncAll){
			try{
				write(SEND_MESSAGE);
				write(objID);
				write(message);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Same layout as sendMessage, told apart only by the code.
	 */
	public void sendChatMessage(String objID, String message){
		synchronized(TServeReceive.syncAll){
			try{
				write(SEND_CHAT_MESSAGE);
				write(objID);
				write(message);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Shop payload: name, expertise, counted qualities, counted items in full item layout, counted
	 * prices; the three arrays are separate lists, each with its own count.
	 */
	public void sendShopInfo(String objID, String shopName, String expertise, Integer [] qualities, ItemMod [] items, Long [] prices){
		synchronized(TServeReceive.syncAll){
			try{
				write(SEND_SHOP_INFO);
				write(objID);
				write(shopName);
				write(expertise);
				write(qualities);
				write(items);
				write(prices);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One item in full layout followed by a long ID; addLootItem uses the same shape under
	 * ADD_LOOT_ITEM.
	 */
	public void addShopItem(String objID, ItemMod newItem, Long characterID){
		synchronized(TServeReceive.syncAll){
			try{
				write(ADD_SHOP_ITEM);
				write(objID);
				write(newItem);
				write(characterID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The long ID alone identifies what the client removes; removeLootItem has the same shape.
	 */
	public void removeShopItem(String objID, Long characterID){
		synchronized(TServeReceive.syncAll){
			try{
				write(REMOVE_SHOP_ITEM);
				write(objID);
				write(characterID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Item name then an int piece count.
	 */
	public void addClientItem(String objID, String itemName, Integer pieces){
		synchronized(TServeReceive.syncAll){
			try{
				write(ADD_CLIENT_ITEM);
				write(objID);
				write(itemName);
				write(pieces);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Two ints: location then amount.
	 */
	public void removeClientItem(String objID, Integer location, Integer amount){
		synchronized(TServeReceive.syncAll){
			try{
				write(REMOVE_CLIENT_ITEM);
				write(objID);
				write(location);
				write(amount);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void stopShopping(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(STOP_SHOPPING);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The attacker's ID string after the target ID.
	 */
	public void beenAttacked(String objID, String attackingID){
		synchronized(TServeReceive.syncAll){
			try{
				write(BEEN_ATTACKED);
				write(objID);
				write(attackingID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void sendSignText(String objID, String signText){
		synchronized(TServeReceive.syncAll){
			try{
				write(SEND_SIGN_TEXT);
				write(objID);
				write(signText);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	//Set the information for the Loot
	public void sendLootInfo(String objID, AreaBlockKey areaBlockKey, ItemMod [] items, Long [] idenMarks){
		synchronized(TServeReceive.syncAll){
			try{
				write(SEND_LOOT_INFO);
				write(objID);
				// The loot's block key goes as six ints, then the items and the marks as two
				// counted lists.
				write(areaBlockKey);
				write(items);
				write(idenMarks);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	//Add Loot item
	public void addLootItem(String objID, ItemMod newItem, Long characterID){
		synchronized(TServeReceive.syncAll){
			try{
				write(ADD_LOOT_ITEM);
				write(objID);
				write(newItem);
				write(characterID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	//Remove Loot item
	public void removeLootItem(String objID, Long characterID){
		synchronized(TServeReceive.syncAll){
			try{
				write(REMOVE_LOOT_ITEM);
				write(objID);
				write(characterID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Same layout as addClientItem under code ADD_CLIENT_ITEM_L.
	 */
	public void addClientItemL(String objID, String itemName, Integer pieces){
		synchronized(TServeReceive.syncAll){
			try{
				write(ADD_CLIENT_ITEM_L);
				write(objID);
				write(itemName);
				write(pieces);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Three strings, then the table in writeTalkHash layout.
	 */
	public void sendTalkInfo(String objID, String noFrameStuff, String charName, String sam, Hashtable talkHash){
		synchronized(TServeReceive.syncAll){
			try{
				write(SEND_TALK_INFO);
				write(objID);
				write(noFrameStuff);
				write(charName);
				write(sam);
				writeTalkHash(talkHash);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The Boolean is unboxed to one byte before the targets string.
	 */
	public void requestTarget(String objID, Boolean enemies, String targets){
		synchronized(TServeReceive.syncAll){
			try{
				write(REQUEST_TARGET);
				write(objID);
				write(enemies);
				write(targets);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void requestTargetEnd(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(REQUEST_TARGET_END);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * DRAW_IMAGE_0 form: three strings and no position.
	 */
	public void drawImage(String objID, String name, String staticOrDestroyable){
		synchronized(TServeReceive.syncAll){
			try{
				write(DRAW_IMAGE_0);
				write(objID); 
				write(name); 
				write(staticOrDestroyable);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * DRAW_IMAGE_1 form: five ints, image name, long time; drawObstOverlapping calls it with x, y,
	 * elevation, 1, 1 and a time of -1 or the weather end time.
	 */
	public void drawImage(String objID, Integer dir1, Integer dir2, Integer dir3, Integer dir4, Integer dir5, String img, Long time){
		synchronized(TServeReceive.syncAll){
			try{
				write(DRAW_IMAGE_1);
				write(objID); 	//Client-side ID
				write(dir1);
				write(dir2);
				write(dir3);
				write(dir4);
				write(dir5);
				write(img); 	//The Image Name
				write(time);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Three ints and the image name.
	 */
	public void removeImage(String objID, Integer direction, Integer up, Integer level, String name){
		synchronized(TServeReceive.syncAll){
			try{
				write(REMOVE_IMAGE);
				write(objID);
				write(direction);
				write(up);
				write(level);
				write(name);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One string for the music after the ID.
	 */
	public void playMusic(String objID, String music){
		synchronized(TServeReceive.syncAll){
			try{
				write(PLAY_MUSIC);
				write(objID);
				write(music);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
		
	/**
	 * Code and ID only, eight bytes plus the ID's length.
	 */
	public void pingClient(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(PING_CLIENT);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The land grid goes row-major as shorts with its two dimensions first, then three ints.
	 */
	public void setVisibleLand(String objID, short [][] land, Integer regionX, Integer regionY, Integer blockAtZeroZero){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_VISIBLE_LAND);
				write(objID);
				write(land);
				write(regionX);
				write(regionY);
				write(blockAtZeroZero);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * Four strings, health pair first, then mana pair.
	 */
	public void setHealthMax(String objID, String newHealth, String newHealthMax, String newMana, String newManaMax){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_HEALTH_MAX);
				write(objID);
				write(newHealth);
				write(newHealthMax);
				write(newMana);
				write(newManaMax);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The obstacle's ID string then two ints.
	 */
	public void updateObstHealth(String objID, String obstID, Integer newHealth, Integer newHealthMax){
		synchronized(TServeReceive.syncAll){
			try{
				write(UPDATE_OBST_HEALTH);
				write(objID);
				write(obstID);
				write(newHealth);
				write(newHealthMax);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Unlike drawObst this sends the full obstacle data, after a second ID string, and then the
	 * footprint follow-ups if asked.
	 */
	public void addObst(String objID, String clientReceive, CharObstacle addChar, boolean doOverLap){
		Obstacle obst = addChar.getObstacle();
		synchronized(TServeReceive.syncAll){
			try{
				write(ADD_OBST);
				write(objID);
				write(clientReceive);
				write(obst);
				flush();
				if(doOverLap)
					drawObstOverlapping(objID,addChar);
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * A second ID string, then the full obstacle layout.
	 */
	public void setMainCharObst(String objID, String Serv, Obstacle setThisObst){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_MAIN_CHAR_OBST);
				write(objID);
				write(Serv);
				write(setThisObst);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Two strings naming the trading sides.
	 */
	public void initiateTrade(String objID, String p1, String p2){
		synchronized(TServeReceive.syncAll){
			try{
				write(INITIATE_TRADE);
				write(objID);
				write(p1);
				write(p2);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Coins go as eight-byte longs; setOtherTradeCoins uses the same layout.
	 */
	public void setMyTradeCoins(String objID, Long myCoins){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_MY_TRADE_COINS);
				write(objID);
				write(myCoins);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void setOtherTradeCoins(String objID, Long otherCoins){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_OTHER_TRADE_COINS);
				write(objID);
				write(otherCoins);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One counted string list; setOtherTradeItems uses the same layout under its own code.
	 */
	public void setMyTradeItems(String objID, String [] items){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_MY_TRADE_ITEMS);
				write(objID);
				write(items);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void setOtherTradeItems(String objID, String [] items){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_OTHER_TRADE_ITEMS);
				write(objID);
				write(items);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Code and ID only.
	 */
	public void doneTrading(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(DONE_TRADING);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Three counted string lists in parameter order.
	 */
	public void initiateBank(String objID, String [] namesOfPlayers, String [] namesOfItems, String [] itemDescriptions){
		synchronized(TServeReceive.syncAll){
			try{
				write(INITIATE_BANK);
				write(objID);
				write(namesOfPlayers);
				write(namesOfItems);
				write(itemDescriptions);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Client name, then the guild ID as an int.
	 */
	public void guildInvite(String objID, String clientName, Integer guildID){
		synchronized(TServeReceive.syncAll){
			try{
				write(GUILD_INVITE);
				write(objID);
				write(clientName);
				write(guildID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void guildDelete(String objID, String clientName){
		synchronized(TServeReceive.syncAll){
			try{
				write(GUILD_DELETE);
				write(objID);
				write(clientName);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Same three-list layout as initiateBank under INITIATE_GUILD_BANK.
	 */
	public void initiateGuildBank(String objID, String [] guildMembers, String [] namesOfItems, String [] itemDescriptions){
		synchronized(TServeReceive.syncAll){
			try{
				write(INITIATE_GUILD_BANK);
				write(objID);
				write(guildMembers);
				write(namesOfItems);
				write(itemDescriptions);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One counted string list; guildSetCategoryList below has the same shape.
	 */
	public void guildSetBankList(String objID, String [] bankList){
		synchronized(TServeReceive.syncAll){
			try{
				write(GUILD_SET_BANK_LIST);
				write(objID);
				write(bankList);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void guildSetCategoryList(String objID, String [] categoryList){
		synchronized(TServeReceive.syncAll){
			try{
				write(GUILD_SET_CATEGORY_LIST);
				write(objID);
				write(categoryList);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * Three ints, a name string, then three more ints, all Integers unboxed.
	 */
	public void initiateQuestManager(String objID, Integer rank, Integer tapped, Integer skill, String name,
			Integer hP, Integer mP, Integer hit){
		synchronized(TServeReceive.syncAll){
			try{
				write(INITIATE_QUEST_MANAGER);
				write(objID);
				write(rank);
				write(tapped);
				write(skill);
				write(name);
				write(hP);
				write(mP);
				write(hit);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The port goes as one int.
	 */
	public void sendInstallCharacterImagePort(String objID, Integer port){
		synchronized(TServeReceive.syncAll){
			try{
				write(SEND_INSTALL_CHARACTER_IMAGE_PORT);
				write(objID);
				write(port);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	public void logoutNow(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(LOGOUT_NOW);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * One int after the ID.
	 */
	public void shutdownWarning(String objID, Integer honors){
		synchronized(TServeReceive.syncAll){
			try{
				write(SHUTDOWN_WARNING);
				write(objID);
				write(honors);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Same layout as requestTarget under REQUEST_TARGET_SINGLE.
	 */
	public void requestTargetSingle(String objID, Boolean enemy, String targets){
		synchronized(TServeReceive.syncAll){
			try{
				write(REQUEST_TARGET_SINGLE);
				write(objID);
				write(enemy);
				write(targets);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	public void clearMaskImages(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(CLEAR_MASK_IMAGES);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
		
	/**
	 * Five separate counted string lists, each prefixed by its own length.
	 */
	public void mailAddMessages(String objID, String [] sender, String [] receiver,
			String [] title, String [] message, String [] dateSent){
		synchronized(TServeReceive.syncAll){
			try{
				write(MAIL_ADD_MESSAGES);
				write(objID);
				write(sender);
				write(receiver);
				write(title);
				write(message);
				write(dateSent);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One counted list of path strings.
	 */
	public void imageFilePathsTransfer(String objID, String [] paths){
		synchronized(TServeReceive.syncAll){
			try{
				write(IMAGE_FILE_PATHS_TRANSFER);
				write(objID);
				write(paths);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void initiateMakeItem(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(INITIATE_MAKE_ITEM);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * One counted string list.
	 */
	public void setAffectedBy(String objID, String [] affectedBys){
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_AFFECTED_BY);
				write(objID);
				write(affectedBys);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * DRAW_IMAGE_2 form: two counted int arrays, the name and a long time.
	 */
	public void drawImage(String objID, int [] level, int [] indexOfLevel, String name, Long time){
		synchronized(TServeReceive.syncAll){
			try{
				write(DRAW_IMAGE_2);
				write(objID);
				write(level);
				write(indexOfLevel);
				write(name);
				write(time);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The whole container tree goes in one message, nested items included; the equipped variant
	 * below has the same layout.
	 */
	public void setInventoryUnequippedContainer(String objID, InventoryContainer ic){ 
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_INVENTORY_UNEQUIPPED_CONTAINER);
				write(objID);
				write(ic);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void setInventoryEquippedContainer(String objID, InventoryContainer ic){ 
		synchronized(TServeReceive.syncAll){
			try{
				write(SET_INVENTORY_EQUIPPED_CONTAINER);
				write(objID);
				write(ic);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * A string and then an int location.
	 */
	public void insertItem(String objID, String trade, Integer location){
		synchronized(TServeReceive.syncAll){
			try{
				write(INSERT_ITEM);
				write(objID);
				write(trade);
				write(location);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Slot machine messages below carry one int, one string or nothing after the ID, each under
	 * its own code.
	 */
	public void slotMachineUpdatePot(String objID, Integer newPot){
		synchronized(TServeReceive.syncAll){
			try{
				write(SLOT_MACHINE_UPDATE_POT);
				write(objID);
				write(newPot);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void slotMachineBetRejected(String objID, String message){
		synchronized(TServeReceive.syncAll){
			try{
				write(SLOT_MACHINE_BET_REJECTED);
				write(objID);
				write(message);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void slotMachineSetCoins(String objID, Integer newWealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(SLOT_MACHINE_SET_COINS);
				write(objID);
				write(newWealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void slotMachineBetDone(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(SLOT_MACHINE_BET_DONE);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	public void slotMachineBetDoneCoins(String objID, Integer newWealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(SLOT_MACHINE_BET_DONE_COINS);
				write(objID);
				write(newWealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Long item ID then an int amount.
	 */
	public void updateShopItemQuantity(String objID, Long characterIDCode, Integer numberToAddOrSubtract){
		synchronized(TServeReceive.syncAll){
			try{
				write(UPDATE_SHOP_ITEM_QUANTITY);
				write(objID);
				write(characterIDCode);
				write(numberToAddOrSubtract);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One counted string list.
	 */
	public void requestMovetoArea(String objID, String [] areaObjIDs){
		synchronized(TServeReceive.syncAll){
			try{
				write(REQUEST_MOVETO_AREA);
				write(objID);
				write(areaObjIDs);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Four counted int arrays, in parameter order.
	 */
	public void updateFindWayPath(String objID, int[] img0X0Array, int[] img0X1Array, int []  img1X0Array, int []  img1X1Array){
		synchronized(TServeReceive.syncAll){
			try{
				write(UPDATE_FIND_WAY_PATH);
				write(objID);
				
				write(img0X0Array);
				write(img0X1Array);
				write(img1X0Array);
				write(img1X1Array);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Code and ID only.
	 */
	public void removeFindWayPath(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(REMOVE_FIND_WAY_PATH);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * Two ints for one grid cell; drawObstOverlapping sends one of these for every cell of a
	 * footprint.
	 */
	public void checkFindWayUpdateOverlapping(String objID, Integer gX, Integer gY){
		synchronized(TServeReceive.syncAll){
			try{
				write(CHECK_FIND_WAY_UPDATE_OVERLAPPING);
				write(objID);
				write(gX);
				write(gY);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Code and ID only.
	 */
	public void passPhrasePrompt(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(PASS_PHRASE_PROMPT);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Mixed payload: int, counted int array, string, int, three longs, two ints; every Integer and
	 * Long argument must be non-null to unbox.
	 */
	public void initPhraseOfFortune(String objID, Integer indexOfAltImage, int[] phraseMaskTiles,
			String difficultyWorthStr, Integer startWealth, Long longPot, Long minBid, Long maxBid,
			Integer healthLoss, Integer randOne){
		synchronized(TServeReceive.syncAll){
			try{
				write(INIT_PHRASE_OF_FORTUNE);
				write(objID);
				write(indexOfAltImage);
				write(phraseMaskTiles);
				write(difficultyWorthStr);
				write(startWealth);
				write(longPot);
				write(minBid);
				write(maxBid);
				write(healthLoss);
				write(randOne);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void phraseOfFortuneStartBid(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_OF_FORTUNE_START_BID);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void phraseOfFortuneStartGuess(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_OF_FORTUNE_START_GUESS);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One int; the pot message below has the same shape.
	 */
	public void phraseOfFortuneUpdateWealth(String objID, Integer wealthChange){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_OF_FORTUNE_UPDATE_WEALTH);
				write(objID);
				write(wealthChange);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void phraseOfFortuneSetPot(String objID, Integer currentPot){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_OF_FORTUNE_SET_POT);
				write(objID);
				write(currentPot);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}	

	/**
	 * The phrase string then a counted int array.
	 */
	public void phraseOfFortuneUpdateChars(String objID, String phrase, int[] phraseFrame){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_OF_FORTUNE_UPDATE_CHARS);
				write(objID);
				write(phrase);
				write(phraseFrame);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Phrase string then a counted string list.
	 */
	public void phraseOfFortuneIsSolved(String objID, String phrase, String[] letters){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_OF_FORTUNE_IS_SOLVED);
				write(objID);
				write(phrase);
				write(letters);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Two counted int arrays, X values before Y values.
	 */
	public void dartBoardInitPlayer(String objID, int[] lineCenterXArray, int[] lineCenterYArray){
		synchronized(TServeReceive.syncAll){
			try{
				write(DART_BOARD_INIT_PLAYER);
				write(objID);
				
				write(lineCenterXArray);
				write(lineCenterYArray);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One int index; the horizontal variant below has the same shape under its own code.
	 */
	public void dartBoardSetLineModeVertical(String objID, Integer lineModeIndex){
		synchronized(TServeReceive.syncAll){
			try{
				write(DART_BOARD_SET_LINE_MODE_VERTICAL);
				write(objID);
				write(lineModeIndex);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void dartBoardSetLineModeHorizontal(String objID, Integer lineModeIndex){
		synchronized(TServeReceive.syncAll){
			try{
				write(DART_BOARD_SET_LINE_MODE_HORIZONTAL);
				write(objID);
				write(lineModeIndex);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void dartBoardSetPosition(String objID, Integer position){
		synchronized(TServeReceive.syncAll){
			try{
				write(DART_BOARD_SET_POSITION);
				write(objID);
				write(position);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void dartBoardSetLineModeAll(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(DART_BOARD_SET_LINE_MODE_ALL);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	/**
	 * Each game's wealth message sends one int under its own code, and the messages that follow
	 * for the other games repeat this shape.
	 */
	public void dartBoardWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(DART_BOARD_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Seven ints then a long cost.
	 */
	public void basketballInitPlayer(String objID, Integer degreeOfFreedom, Integer degreesOplus1, 
			Integer maxRandomStartDegree, Integer max, Integer outerX, Integer y, Integer width, Long longCost){
		synchronized(TServeReceive.syncAll){
			try{
				write(BASKETBALL_INIT_PLAYER);
				write(objID);
				write(degreeOfFreedom);
				write(degreesOplus1);
				write(maxRandomStartDegree);
				write(max);
				write(outerX);
				write(y);
				write(width);
				write(longCost);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void basketballSetPosition(String objID, Integer newXPosition){
		synchronized(TServeReceive.syncAll){
			try{
				write(BASKETBALL_SET_POSITION);
				write(objID);
				write(newXPosition);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void basketballWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(BASKETBALL_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	public void memoryRectanglesInitPlayer(String objID, Integer tier){
		synchronized(TServeReceive.syncAll){
			try{
				write(MEMORY_RECTANGLES_INIT_PLAYER);
				write(objID);
				write(tier);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One counted int array.
	 */
	public void memoryRectanglesClicks(String objID, int[] indexes){
		synchronized(TServeReceive.syncAll){
			try{
				write(MEMORY_RECTANGLES_CLICKS);
				write(objID);
				write(indexes);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	public void memoryRectanglesWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(MEMORY_RECTANGLES_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * Two ints then a long bet.
	 */
	public void buriedTreasureInitPlayer(String objID, Integer clicks, Integer treasurePath, Long longBet){
		synchronized(TServeReceive.syncAll){
			try{
				write(BURIED_TREASURE_INIT_PLAYER);
				write(objID);
				write(clicks);
				write(treasurePath);
				write(longBet);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void buriedTreasureWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(BURIED_TREASURE_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Seven ints then two doubles; the Double arguments are unboxed to eight bytes each.
	 */
	public void initPictureScrambler(String objID, Integer xPCanvas, Integer yPCanvas, Integer segmentNoPCanvas, 
			Integer segmentSizePCanvas, Integer gapPCanvas,
			Integer xPAnswerCanvas, Integer yPAnswerCanvas,
			Double lockModeRatio, Double patAmountRatio){
		synchronized(TServeReceive.syncAll){
			try{
				write(INIT_PICTURE_SCRAMBLER);
				write(objID);
				write(xPCanvas);
				write(yPCanvas);
				write(segmentNoPCanvas);
				write(segmentSizePCanvas);
				write(gapPCanvas);
				write(xPAnswerCanvas);
				write(yPAnswerCanvas);
				write(lockModeRatio);
				write(patAmountRatio);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Counted int array, two ints, two doubles.
	 */
	public void pictureScramblerPictureSegment(String objID, int[] segmentIDArray, Integer xPosition, Integer yPosition, Double lockModeDoubleRatio, Double patAmountRatio){
		synchronized(TServeReceive.syncAll){
			try{
				write(PICTURE_SCRAMBLER_PICTURE_SEGMENT);
				write(objID);
				write(segmentIDArray);
				write(xPosition);
				write(yPosition);
				write(lockModeDoubleRatio);
				write(patAmountRatio);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Two ints then two doubles.
	 */
	public void pictureScramblerPictureSegmentUpdate(String objID, Integer oldSegPosition, Integer newSegPosition, Double lockModeDoubleRatio, Double patAmountRatio){
		synchronized(TServeReceive.syncAll){
			try{
				write(PICTURE_SCRAMBLER_PICTURE_SEGMENT_UPDATE);
				write(objID);
				write(oldSegPosition);
				write(newSegPosition);
				write(lockModeDoubleRatio);
				write(patAmountRatio);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void pictureScramblerPictureCanvasRepaint(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(PICTURE_SCRAMBLER_PICTURE_CANVAS_REPAINT);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Letter string then an int position.
	 */
	public void pictureScramblerLetterUpdate(String objID, String newLetter, Integer oldLetterPosition){
		synchronized(TServeReceive.syncAll){
			try{
				write(PICTURE_SCRAMBLER_LETTER_UPDATE);
				write(objID);
				write(newLetter);
				write(oldLetterPosition);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void pictureScramblerWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(PICTURE_SCRAMBLER_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Two strings, answer before difficulty.
	 */
	public void pictureScramblerSetWinner(String objID, String answer, String difficulty){
		synchronized(TServeReceive.syncAll){
			try{
				write(PICTURE_SCRAMBLER_SET_WINNER);
				write(objID);
				write(answer);
				write(difficulty);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Two ints.
	 */
	public void initPhraseScrambler(String objID, Integer xPhraseCanvas, Integer yPhraseCanvas){
		synchronized(TServeReceive.syncAll){
			try{
				write(INIT_PHRASE_SCRAMBLER);
				write(objID);
				write(xPhraseCanvas);
				write(yPhraseCanvas);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * One counted string list.
	 */
	public void phraseScramblerSendPhrasePieces(String objID, String[] randomPhrasePieces){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_SCRAMBLER_SEND_PHRASE_PIECES);
				write(objID);
				write(randomPhrasePieces);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void phraseScramblerWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_SCRAMBLER_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void phraseScramblerSetWinner(String objID, String difficulty){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_SCRAMBLER_SET_WINNER);
				write(objID);
				write(difficulty);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Three ints.
	 */
	public void initPhraseCombination(String objID, Integer xPhraseRack, Integer yPhraseRack, Integer randomnessPhraseRack){
		synchronized(TServeReceive.syncAll){
			try{
				write(INIT_PHRASE_COMBINATION);
				write(objID);
				write(xPhraseRack);
				write(yPhraseRack);
				write(randomnessPhraseRack);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Chars go as two bytes each through write(char[]), unlike strings, then a counted int array.
	 */
	public void phraseCombinationSendLettersAndStates(String objID, char[] lettersArray, int[] statesArray){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_COMBINATION_SEND_LETTERS_AND_STATES);
				write(objID);
				write(lettersArray);
				write(statesArray);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void phraseCombinationWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_COMBINATION_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void phraseCombinationSetWinner(String objID, String difficulty){
		synchronized(TServeReceive.syncAll){
			try{
				write(PHRASE_COMBINATION_SET_WINNER);
				write(objID);
				write(difficulty);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void scratchTicketInitPlayer(String objID, Integer pointerNoMove){
		synchronized(TServeReceive.syncAll){
			try{
				write(SCRATCH_TICKET_INIT_PLAYER);
				write(objID);
				write(pointerNoMove);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void scratchTicketWinningNumber(String objID, Integer winningNumber){
		synchronized(TServeReceive.syncAll){
			try{
				write(SCRATCH_TICKET_WINNING_NUMBER);
				write(objID);
				write(winningNumber);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Two counted int arrays, numbers before prizes.
	 */
	public void scratchTicketRectangleNumbersAndPrizes(String objID, int[] rectangleNumbersArray, int[] rectanglePrizesArray){
		synchronized(TServeReceive.syncAll){
			try{
				write(SCRATCH_TICKET_RECTANGLE_NUMBERS_AND_PRIZES);
				write(objID);
				write(rectangleNumbersArray);
				write(rectanglePrizesArray);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void scratchTicketWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(SCRATCH_TICKET_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Code and ID only; the reel-in and caught messages have the same shape.
	 */
	public void fisherCastLine(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(FISHER_CAST_LINE);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	public void fisherReelIn(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(FISHER_REEL_IN);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void fisherCaughtFish(String objID){
		synchronized(TServeReceive.syncAll){
			try{
				write(FISHER_CAUGHT_FISH);
				write(objID);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void fisherWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(FISHER_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Nine doubles, 72 bytes after the ID.
	 */
	public void moneyTreeInitPlayer(String objID, Double curveValue ,Double spaceBetweenDraw ,Double fromX, 
			Double toX, Double minYPosition, Double maxYPosition, Double riseRatio, Double weight, Double moneyPicDeviation2d){
		synchronized(TServeReceive.syncAll){
			try{
				write(MONEY_TREE_INIT_PLAYER);
				write(objID);
				write(curveValue);
				write(spaceBetweenDraw);
				write(fromX);
				write(toX);
				write(minYPosition);
				write(maxYPosition);
				write(riseRatio);
				write(weight);
				write(moneyPicDeviation2d);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Long ID then two doubles; the draw, caught and burn messages share this layout under their
	 * own codes.
	 */
	public void moneyTreeMoneyInitialize(String objID, Long id, Double tree0OldXPos, Double tree0OldYPos){
		synchronized(TServeReceive.syncAll){
			try{
				write(MONEY_TREE_MONEY_INITIALIZE);
				write(objID);
				write(id);
				write(tree0OldXPos);
				write(tree0OldYPos);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void moneyTreeMoneyDraw(String objID, Long id, Double newXPos, Double newYPos){
		synchronized(TServeReceive.syncAll){
			try{
				write(MONEY_TREE_MONEY_DRAW);
				write(objID);
				write(id);
				write(newXPos);
				write(newYPos);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void moneyTreeMoneyCaught(String objID, Long id, Double newXPos, Double newYPos){
		synchronized(TServeReceive.syncAll){
			try{
				write(MONEY_TREE_MONEY_CAUGHT);
				write(objID);
				write(id);
				write(newXPos);
				write(newYPos);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void moneyTreeMoneyBurn(String objID, Long id, Double newXPos, Double newYPos){
		synchronized(TServeReceive.syncAll){
			try{
				write(MONEY_TREE_MONEY_BURN);
				write(objID);
				write(id);
				write(newXPos);
				write(newYPos);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void moneyTreeWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(MONEY_TREE_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Two doubles.
	 */
	public void insectCollectorInitPlayer(String objID, Double topBoddyPos, Double bottomBoddyPos){
		synchronized(TServeReceive.syncAll){
			try{
				write(INSECT_COLLECTOR_INIT_PLAYER);
				write(objID);
				write(topBoddyPos); 
				write(bottomBoddyPos);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Long, two doubles, then an int.
	 */
	public void insectCollectorInsectInitialize(String objID, Long insectNumber,
			Double centerX, Double centerY, Integer spriteNumberOffset){
		synchronized(TServeReceive.syncAll){
			try{
				write(INSECT_COLLECTOR_INSECT_INITIALIZE);
				write(objID);
				write(insectNumber);
				write(centerX);
				write(centerY);
				write(spriteNumberOffset);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Long ID then three doubles.
	 */
	public void insectCollectorInsectDraw(String objID, Long idCode, Double currentDistance, Double directionXChange, Double directionYChange){
		synchronized(TServeReceive.syncAll){
			try{
				write(INSECT_COLLECTOR_INSECT_DRAW);
				write(objID);
				write(idCode);
				write(currentDistance);
				write(directionXChange);
				write(directionYChange);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Long ID only.
	 */
	public void insectCollectorInsectCaught(String objID, Long idCode){
		synchronized(TServeReceive.syncAll){
			try{
				write(INSECT_COLLECTOR_INSECT_CAUGHT);
				write(objID);
				write(idCode);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	public void insectCollectorWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(INSECT_COLLECTOR_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Counted double array, an int, a long.
	 */
	public void horseRaceInitPlayer(String objID, double[] oddsValueArray, Integer horseSelection, Long bet){
		synchronized(TServeReceive.syncAll){
			try{
				write(HORSE_RACE_INIT_PLAYER);
				write(objID);
				write(oddsValueArray);
				write(horseSelection);
				write(bet);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * One counted int array.
	 */
	public void horseRaceRaceOrder(String objID, int[] horsesInOrder){
		synchronized(TServeReceive.syncAll){
			try{
				write(HORSE_RACE_RACE_ORDER);
				write(objID);
				write(horsesInOrder);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	
	public void horseRaceWealth(String objID, Integer wealth){
		synchronized(TServeReceive.syncAll){
			try{
				write(HORSE_RACE_WEALTH);
				write(objID);
				write(wealth);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * The image name string after the ID.
	 */
	public void invalidateCharacterImage(String objID, String imageName){
		synchronized(TServeReceive.syncAll){
			try{
				write(INVALIDATE_CHARACTER_IMAGE);
				write(objID);
				write(imageName);
				flush();
			}catch(Exception e){e.printStackTrace();}
		}
	}
}
