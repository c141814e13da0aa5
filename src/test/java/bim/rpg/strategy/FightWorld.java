package bim.rpg.strategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Test helper, run in a child JVM whose working directory is an installed world: makes a creature
 * as CreatureBuilder's "Create Creature" does (creatures/name, carrying a Wolf Pelt) and places it
 * in the Starting Area as AreaBuilder's "Add Selected" and "Insert Area into Game World" do (a
 * clone with its origin and wander range, keyed by its centre in mapCreatures of maps/main_map).
 * Arguments: name level health x y alignment (0 evil, 1 neutral) dexterity [keeper: it also keeps
 * the shop "Arms" (two Short Swords, any number of Great Swords), greets on talk and is a banker;
 * or movable: it is an inanimate movable, as MovableBuilder makes one]
 */
public class FightWorld {
	public static void main(String[] args) throws Exception {
		String name = args[0];
		int level = Integer.parseInt(args[1]);
		int health = Integer.parseInt(args[2]);
		int x = Integer.parseInt(args[3]);
		int y = Integer.parseInt(args[4]);
		CreatureObstacle co = new CreatureObstacle();
		co.classMod = new ClassMod(level, 1);
		WeightedAdvantage wa = new WeightedAdvantage(new Vector(), new Vector());
		wa.recalculate();
		co.raceMod = new RaceMod(name, 0, 40, wa, 0, new int[] {1, 2}, 0, 0);
		co.raceMod.weightI = new Integer(100);
		co.statMod.setStatisticsMax(new int[] {70, 70, 70, 70, 70, 70, 70, 10, 0});
		co.statMod.setStatisticsBase(new int[] {25, Integer.parseInt(args[6]), 25, 25, 25, 25, 10, 1, 0});
		int[] healthI = {health, 100, 100, 100};
		co.statMod.setHealthMax(healthI);
		co.statMod.setHealth(healthI);
		co.unequippedVec.addElement(new ItemMod("Wolf Pelt", 7, new Vector(), 1, 1, new WeightedAdvantage(), 0, 5, 0));
		co.personMod = new ABPersonality(Integer.parseInt(args[5]));
		co.stratBodyName = "data/image/creature/serialized/blob3, 3, 1";
		boolean movable = args.length > 7 && args[7].equals("movable");
		co.inanimate = new Boolean(movable);
		Obstacle o = new Obstacle(name, 0, 0, 3, 3, ItemMod.SIZEMEDIUM + 1, 0, 1, movable ? 0 : -1, -1, co.stratBodyName);
		o.setHealthPointsMax(health);
		o.setHealthPoints(health);
		co.setObstacle(o);
		co.setFileName(name);
		if (args.length > 7 && args[7].equals("keeper")) {
			co.isShopKeeper = new Boolean(true);
			co.shopName = "Arms";
			co.shopVec.addElement(new Object[] {new Integer(2), sword("Short Sword", 30), new Long(0)});
			co.shopVec.addElement(new Object[] {new Integer(-1), sword("Great Sword", 500), new Long(1)});
			co.uniqueItemID = new Long(2);
			Hashtable replies = new Hashtable();
			replies.put(new Integer(0), new Object[] {new Integer(1), new String[] {"Welcome to Arms."}});
			co.talkHash.put(new Integer(0), replies);
			co.talkInit = "Hello.";
			co.setIsBanker(true);
		}
		write("creatures/" + name, co);
		CreatureObstacle placed = (CreatureObstacle)co.clone();
		placed.wanderInt = new int[] {0, 0, 0, 0, -1, -1};
		placed.originInt = new int[] {x, y, -1};
		placed.setCurrentBlockKey(new AreaBlockKey(x, y, -1));
		placed.getObstacle().setThX(x);
		placed.getObstacle().setThY(y);
		placed.getObstacle().setElevation(-1);
		placed.setCurrentBlockGroup("Starting Area");
		TreeMap world = (TreeMap)read("maps/main_map");
		((AreaBlockGroup)world.get("Starting Area")).getMapCreatures().put(new AreaBlockKey(x, y, -1), placed);
		write("maps/main_map", world);
		System.out.println("Placed " + name + ".");
	}

	/** A one-handed slashing sword a human can equip, as ItemBuilder makes weapons. */
	static ABWeapon sword(String name, int value) {
		Vector hands = new Vector();
		hands.addElement(new Integer(ItemMod.HOLDINGRIGHT));
		return new ABWeapon(ABWeapon.WEAPONSLASH, 1, new int[] {1, 8}, name, 7, hands, 10, 5, new WeightedAdvantage(), ItemMod.SIZEMEDIUM, value, 0);
	}

	static Object read(String path) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(path)))) {
			return in.readObject();
		}
	}

	static void write(String path, Object o) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(path)))) {
			out.writeObject(o);
		}
	}
}
