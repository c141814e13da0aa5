package bim.rpg.strategy;

import static org.junit.Assert.assertTrue;

import bim.rpg.InstalledWorld;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/**
 * Fights in a world with a creature made and placed as CreatureBuilder and AreaBuilder do
 * (FightWorld), through the real server and client.
 */
public class FightTest {
	private GameServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	/** A copy of the installed world with a creature of the given health and alignment at (12, 8). */
	static File worldWithCreature(String health, String alignment) throws Exception {
		File dir = InstalledWorld.copy();
		String out = InstalledWorld.run(dir, "bim.rpg.strategy.FightWorld", "Wolf", "1", health, "12", "8", alignment);
		assertTrue(out, out.contains("Placed Wolf."));
		return dir;
	}

	@Test
	public void theAreasCreaturesStandInTheWorldAtStart() throws Exception {
		server = new GameServer(worldWithCreature("30", "1"));
		server.createCharacter("Alice", "secret1");
		String out = server.client("Alice", "secret1", "0");
		assertTrue(out, out.contains("Sees: 0"));
	}
}
