package bim.rpg.strategy;

import java.util.Vector;

/**
 * Test helper, run in a child JVM whose working directory is an installed world: starts the real
 * server as TServeReceive.main does, with one creature standing in the start area at (x, y), built
 * the way CreatureBuilder builds one (fixed statistics, the kit's 3 x 3 blob body) and put into the
 * world the way the server puts a player there. The world ticks every second. Arguments: port x y,
 * and "banker" or "quest" for a banker or a quest manager.
 */
public class CreatureWorldServer {
	public static void main(String[] args) throws Exception {
		TServeReceive.TICK_TIME = 1000L;
		TServeReceive server = new TServeReceive();
		server.initializeServer();
		CreatureObstacle co = new CreatureObstacle();
		co.classMod = new ClassMod(0, 1);
		co.raceMod = new RaceMod("Blob", 0, 20, new WeightedAdvantage(new Vector(), new Vector()), 1, new int[] {1, 2}, 0, 0);
		co.raceMod.weightI = new Integer(50);
		co.statMod.setStatisticsMax(new int[] {70, 70, 70, 70, 70, 70, 70, 10, 0});
		co.statMod.setStatisticsBase(new int[] {20, 20, 20, 20, 20, 20, 20, 1, 0});
		int[] health = {50, 10, 10, 100};
		co.statMod.setHealthMax(health);
		co.statMod.setHealth(health);
		co.personMod = new ABPersonality(ABPersonality.NEUTRAL);
		co.setIsBanker(args.length > 3 && args[3].equals("banker"));
		co.setIsQuestManager(args.length > 3 && args[3].equals("quest"));
		co.stratBodyName = "data/image/creature/serialized/blob3, 3, 1";
		Obstacle o = new Obstacle("Blob", 0, 0, 3, 3, ItemMod.SIZEMEDIUM + 1, 0, 1, -1, -1, co.stratBodyName);
		o.setHealthPointsMax(50);
		o.setHealthPoints(50);
		co.setObstacle(o);
		co.thContext = server;
		co.setRemote(new TServeRemote2Empty());
		co.initChar();
		synchronized (TServeReceive.syncAll) {
			AreaBlockGroup group = server.getStartingGroup();
			AreaBlock at = (AreaBlock)group.getGridLocMap().get(new AreaBlockKey(Integer.parseInt(args[1]), Integer.parseInt(args[2]), -1));
			group.insertCharNearestBlock(co, at);
			co.setAreaBlockGroup(group);
			group.aliveCreaturesHash.put(co.userName, co);
			server.allCreatures2Vec.addElement(co);
		}
		server.acceptClients(Integer.parseInt(args[0]));
	}
}
