package bim.rpg.strategy;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Test fixture, run in a child JVM in an installed world like TServeReceive's main: the real game
 * server, plus a shopkeeper "Keeper" who also talks. Creatures do not spawn in the world yet, so
 * Keeper stands on no block, and doAction's "Shop", "Loot" (the selected block) and "Talk" open
 * the dialogs and set the fields the way server-handlers.md section 1 says doAction does.
 * Arguments: port
 */
public class ItemWorldServer extends TServeReceive {
	CreatureObstacle keeper = new CreatureObstacle();

	public static void main(String[] args) {
		try {
			start(Integer.parseInt(args[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void start(int port) throws Exception {
		ItemWorldServer server = new ItemWorldServer();
		server.initializeServer();
		CreatureObstacle keeper = server.keeper;
		keeper.userName = "Keeper";
		keeper.isShopKeeper = new Boolean(true);
		keeper.shopName = "Arms";
		keeper.shopVec.addElement(new Object[] {new Integer(2), sword("Short Sword", 30), new Long(0)});
		keeper.shopVec.addElement(new Object[] {new Integer(-1), sword("Great Sword", 500), new Long(1)});
		keeper.uniqueItemID = new Long(1);
		Hashtable replies = new Hashtable();
		replies.put(new Integer(0), new Object[] {new Integer(1), new String[] {"Welcome to Arms."}});
		keeper.talkHash.put(new Integer(0), replies);
		server.getStartingGroup().aliveCreaturesHash.put(keeper.userName, keeper);
		server.acceptClients(port);
	}

	/** A one-handed slashing sword a human can equip, as ItemBuilder makes weapons. */
	static ABWeapon sword(String name, int value) {
		Vector hands = new Vector();
		hands.addElement(new Integer(ItemMod.HOLDINGRIGHT));
		return new ABWeapon(ABWeapon.WEAPONSLASH, 1, new int[] {1, 8}, name, 7, hands, 10, 5, new WeightedAdvantage(), ItemMod.SIZEMEDIUM, value, 0);
	}

	public String doAction(String strID, CharObstacle co, String action, int[] xyd) {
		synchronized(TServeReceive.syncAll) {
			if (action.equals("Shop")) {
				co.isShopping = true;
				keeper.viewingShop.addElement(co);
				Object[] shop = keeper.getShopItemsAndIDs();
				co.thRemote.sendShopInfo(co.idStr, keeper.userName, keeper.shopName, (Integer[])((Vector)shop[0]).toArray(new Integer[0]),
					(ItemMod[])((Vector)shop[1]).toArray(new ItemMod[0]), (Long[])((Vector)shop[2]).toArray(new Long[0]));
			} else if (action.equals("Loot")) {
				AreaBlock b = co.currentBlock.getGroup().getAdjacentBlockFromPath(co.currentBlock, xyd[0], xyd[1], xyd[2]);
				co.isLooting = true;
				co.actionBlock = b;
				b.viewingContents.addElement(co);
				co.thRemote.sendLootInfo(co.idStr, b.getKey(), (ItemMod[])b.blockContents.toArray(new ItemMod[0]), (Long[])b.blockContentsIDs.toArray(new Long[0]));
			} else if (action.equals("Talk")) {
				co.isTalking = true;
			}
		}
		return action;
	}
}
