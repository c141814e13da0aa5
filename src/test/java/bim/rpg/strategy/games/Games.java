package bim.rpg.strategy.games;

import bim.rpg.InstalledWorld;
import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.GameServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.CompletableFuture;

/**
 * Shared steps of the game tests: one game server (GameServer) per test class, characters made as
 * CharacterBuilder makes them, and the real client (bim.rpg.strategy.GamesClick) playing a game.
 */
class Games {
	static GameServer server;

	static void start() throws Exception {
		server = new GameServer(InstalledWorld.copy());
	}

	static void stop() throws Exception {
		if (server != null)
			server.stop();
	}

	/** A new character; coins are given by editing its file before it first logs in. */
	static void character(String name, int coins) throws Exception {
		if (!server.createCharacter(name, "pw" + name).equals("Character created."))
			throw new AssertionError("not created: " + name);
		if (coins > 0) {
			CharObstacle co = load(name);
			co.charWealthI = new Integer(coins);
			try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file(name)))) {
				oos.writeObject(co);
			}
		}
	}

	/** Logs name in with the real client, which does role (see GamesClick), and gives what it printed. */
	static String play(String name, String... role) throws Exception {
		String[] args = new String[role.length + 3];
		args[0] = String.valueOf(server.port);
		args[1] = name;
		// the installer's master account, or a character made by character()
		args[2] = name.equals("Administrator") ? "password" : "pw" + name;
		System.arraycopy(role, 0, args, 3, role.length);
		return InstalledWorld.run(server.dir, "bim.rpg.strategy.GamesClick", args);
	}

	static CompletableFuture<String> playInBackground(String name, String... role) {
		return CompletableFuture.supplyAsync(() -> {
			try {
				return play(name, role);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** The number on the last line of out that starts with prefix. */
	static int last(String out, String prefix) {
		int value = Integer.MIN_VALUE;
		for (String line : out.split("\n"))
			if (line.startsWith(prefix))
				value = Integer.parseInt(line.substring(prefix.length()).trim());
		if (value == Integer.MIN_VALUE)
			throw new AssertionError("no \"" + prefix + "\" in:\n" + out);
		return value;
	}

	/** The coins in the character's file, once the logout has saved them. */
	static int saved(String name, int expected) throws Exception {
		int coins = -1;
		for (int i = 0; i < 50 && coins != expected; i++) {
			Thread.sleep(100);
			try {
				coins = load(name).charWealthI.intValue();
			} catch (Exception e) {
				// read while the server writes it: try again
			}
		}
		return coins;
	}

	static CharObstacle load(String name) throws Exception {
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file(name)))) {
			return (CharObstacle)ois.readObject();
		}
	}

	static File file(String name) {
		return new File(server.dir, "data/character/" + name);
	}
}
