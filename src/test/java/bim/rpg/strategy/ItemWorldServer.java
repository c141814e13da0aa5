package bim.rpg.strategy;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Test fixture, run in a child JVM in an installed world like TServeReceive's main: the real game
 * server, plus a shopkeeper "Keeper" who also talks. Creatures do not spawn in the world yet, so
 * Keeper stands on no block; every block offers the actions "Shop", "Loot" (that block), "Talk",
 * "Trade" (with the character on that block) and "Bank" (Keeper is the banker too), and doAction
 * opens their dialogs and sets the fields the way server-handlers.md section 1 says doAction does.
 * Arguments: port [a creature file made with CreatureBuilder, to be Keeper instead]
 */
public class ItemWorldServer extends TServeReceive {
	CreatureObstacle keeper;

	public static void main(String[] args) {
		try {
			start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void start(int port, String creatureFile) throws Exception {
		ItemWorldServer server = new ItemWorldServer();
		server.initializeServer();
		if (creatureFile != null)
			server.keeper = (CreatureObstacle)loadObject(creatureFile);
		else
			server.keeper = arms();
		server.keeper.userName = "Keeper";
		server.getStartingGroup().aliveCreaturesHash.put(server.keeper.userName, server.keeper);
		server.acceptClients(port);
	}

	/** The shop "Arms": two Short Swords and any number of Great Swords; talk state 0 greets. */
	static CreatureObstacle arms() {
		CreatureObstacle keeper = new CreatureObstacle();
		keeper.isShopKeeper = new Boolean(true);
		keeper.shopName = "Arms";
		keeper.shopVec.addElement(new Object[] {new Integer(2), sword("Short Sword", 30), new Long(0)});
		keeper.shopVec.addElement(new Object[] {new Integer(-1), sword("Great Sword", 500), new Long(1)});
		keeper.uniqueItemID = new Long(1);
		Hashtable replies = new Hashtable();
		replies.put(new Integer(0), new Object[] {new Integer(1), new String[] {"Welcome to Arms."}});
		keeper.talkHash.put(new Integer(0), replies);
		return keeper;
	}

	/** A one-handed slashing sword a human can equip, as ItemBuilder makes weapons. */
	static ABWeapon sword(String name, int value) {
		Vector hands = new Vector();
		hands.addElement(new Integer(ItemMod.HOLDINGRIGHT));
		return new ABWeapon(ABWeapon.WEAPONSLASH, 1, new int[] {1, 8}, name, 7, hands, 10, 5, new WeightedAdvantage(), ItemMod.SIZEMEDIUM, value, 0);
	}

	public String[] getObstActionList(String strID, CharObstacle co, Integer x, Integer y, Integer d) {
		return new String[] {"Shop", "Loot", "Talk", "Trade", "Bank"};
	}

	public String doAction(String strID, CharObstacle co, String action, int[] xyd) {
		synchronized(TServeReceive.syncAll) {
			AreaBlock b = co.currentBlock.getGroup().getAdjacentBlockFromPath(co.currentBlock, xyd[0], xyd[1], xyd[2]);
			if (action.equals("Shop")) {
				co.isShopping = true;
				keeper.viewingShop.addElement(co);
				Object[] shop = keeper.getShopItemsAndIDs();
				co.thRemote.sendShopInfo(co.idStr, keeper.userName, keeper.shopName, (Integer[])((Vector)shop[0]).toArray(new Integer[0]),
					(ItemMod[])((Vector)shop[1]).toArray(new ItemMod[0]), (Long[])((Vector)shop[2]).toArray(new Long[0]));
			} else if (action.equals("Loot")) {
				co.isLooting = true;
				co.actionBlock = b;
				b.viewingContents.addElement(co);
				co.thRemote.sendLootInfo(co.idStr, b.getKey(), (ItemMod[])b.blockContents.toArray(new ItemMod[0]), (Long[])b.blockContentsIDs.toArray(new Long[0]));
			} else if (action.equals("Talk")) {
				co.isTalking = true;
				// CreatureBuilder's conversation tree is already in TalkDialog's form.
				if (keeper.talkInit.length() > 0)
					co.thRemote.sendTalkInfo(co.idStr, keeper.userName, keeper.raceMod.nameS, keeper.talkInit, keeper.talkHash);
			} else if (action.equals("Trade")) {
				CharObstacle other = b.getCurrCharObst();
				co.blnTrading = true;
				co.tradingPartner = other;
				other.blnTrading = true;
				other.tradingPartner = co;
				co.thRemote.initiateTrade(co.idStr, co.userName, other.userName);
				other.thRemote.initiateTrade(other.idStr, other.userName, co.userName);
			} else if (action.equals("Bank")) {
				co.bankingObst = keeper;
				String[] main = itemNames(bankCategory(co, "Main"));
				co.thRemote.initiateBank(co.idStr, (String[])co.getBankCategories().toArray(new String[0]), itemNames(co.getUnequipped()), main);
			}
		}
		return action;
	}
}
