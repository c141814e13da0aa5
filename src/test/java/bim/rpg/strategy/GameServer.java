package bim.rpg.strategy;

import bim.rpg.InstalledWorld;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Test fixture: the real game server, started as README.md says (TServeReceive's main with a port
 * of 127.0.0.1) in a child JVM whose working directory is an installed world, and the client
 * requests the tests send it.
 */
public class GameServer {
	public final File dir;
	public final int port;
	private final Process process;
	private final File log;

	public GameServer(File dir) throws Exception {
		this(dir, "bim.rpg.strategy.TServeReceive");
	}

	/** The same with another main class taking the port and args, such as CreatureWorldServer. */
	GameServer(File dir, String mainClass, String... args) throws Exception {
		this.dir = dir;
		port = freePortPair();
		log = File.createTempFile("server", ".txt");
		String[] all = new String[args.length + 1];
		all[0] = String.valueOf(port);
		System.arraycopy(args, 0, all, 1, args.length);
		process = start(dir, log, mainClass, all);
		waitFor(log, "Server started on port " + port + ".", 60);
	}

	/** A free port whose next port, the server's image port, is free too. */
	static int freePortPair() throws Exception {
		while (true) {
			try (ServerSocket free = new ServerSocket(0); ServerSocket next = new ServerSocket(free.getLocalPort() + 1)) {
				return free.getLocalPort();
			} catch (java.net.BindException e) {
			}
		}
	}

	/** Starts mainClass in a child JVM in dir, with the classpath of InstalledWorld.run. */
	static Process start(File dir, File log, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-cp");
		cmd.add(InstalledWorld.KIT.getName() + File.pathSeparator + new File(GameServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		cmd.add(mainClass);
		for (String a : args)
			cmd.add(a);
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
	}

	/** Waits until the log holds text and gives the log, or fails with the log. */
	static String waitFor(File log, String text, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			String out = Files.readString(log.toPath());
			if (out.contains(text))
				return out;
			Thread.sleep(100);
		}
		throw new AssertionError("no \"" + text + "\" in:\n" + Files.readString(log.toPath()));
	}

	/** CharacterBuilder's Create Character request, with its default choices. */
	public String createCharacter(String name, String password) throws Exception {
		return createCharacter(name, password, 0, new int[] {27, 27, 25, 22, 17, 17, 10});
	}

	/** The same for another class, with the statistics CharacterBuilder gives that class. */
	String createCharacter(String name, String password, int cls, int[] stats) throws Exception {
		try (Socket sock = new Socket("127.0.0.1", port)) {
			return new TCliRemote2(sock).createCharacter(name, name + "@example.org", password, new Integer(0), new Integer(cls),
				stats, new int[0], new int[0], new Integer(1), new Integer(Color.orange.getRGB()),
				new Integer(Color.black.getRGB()), new Integer(Color.green.getRGB()), new Integer(Color.red.getRGB()));
		}
	}

	/** Runs the real client (ClientClick) against this server and gives what it printed. */
	String client(String... args) throws Exception {
		String[] all = new String[args.length + 1];
		all[0] = String.valueOf(port);
		System.arraycopy(args, 0, all, 1, args.length);
		return InstalledWorld.run(dir, "bim.rpg.strategy.ClientClick", all);
	}

	/** The same client, left running; its output goes to log. */
	Process clientInBackground(File log, String... args) throws Exception {
		String[] all = new String[args.length + 1];
		all[0] = String.valueOf(port);
		System.arraycopy(args, 0, all, 1, args.length);
		return start(dir, log, "bim.rpg.strategy.ClientClick", all);
	}

	/** What the server has printed so far. */
	String output() throws Exception {
		return Files.readString(log.toPath());
	}

	/** A login made with the client's request class, without a window (see login). */
	static class Session {
		Socket request;
		Socket back;
		TCliRemote2 remote;
		String serveID;
	}

	/**
	 * Logs name in as StratFrame.initTransmit does, with a listening socket of its own for the
	 * server's connection back, from which it reads the session id (the first message, SEND_ID).
	 */
	Session login(String name, String password) throws Exception {
		Session s = new Session();
		try (ServerSocket listen = new ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress())) {
			s.request = new Socket("127.0.0.1", port);
			s.remote = new TCliRemote2(s.request);
			String rv = s.remote.initMe(name, password, "test", "127.0.0.1", new Integer(listen.getLocalPort()));
			if (!rv.equals("Logged in."))
				throw new AssertionError(rv);
			s.back = listen.accept();
		}
		DataInputStream in = new DataInputStream(s.back.getInputStream());
		in.readInt();
		in.readFully(new byte[in.readInt()]);
		byte[] id = new byte[in.readInt()];
		in.readFully(id);
		s.serveID = new String(id);
		return s;
	}

	/** Reads a serialized server file of the world. */
	Object read(String path) throws Exception {
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(dir, path)))) {
			return ois.readObject();
		}
	}

	/**
	 * Gives the offline character name coins and unequipped items (with their pictures in the
	 * inventory window), in its file.
	 */
	void give(String name, int coins, ItemMod... items) throws Exception {
		edit(name, co -> {
			co.charWealthI = new Integer(coins);
			for (ItemMod item : items) {
				co.addUnequipped(item);
				co.addItemToUnequippedInventoryContainer(item, co.unequippedVec.size() - 1);
			}
		});
	}

	/** Changes the offline character name in its file. */
	void edit(String name, Consumer<CharObstacle> change) throws Exception {
		CharObstacle co = (CharObstacle)read("data/character/" + name);
		co.thRemote = new TServeRemote2Empty();
		change.accept(co);
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dir, "data/character/" + name)))) {
			oos.writeObject(co);
		}
	}

	public void stop() throws Exception {
		process.destroy();
		process.waitFor(20, TimeUnit.SECONDS);
		log.delete();
	}
}
