package bim.rpg;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Shared test fixture: a world installed once per test run from the kit the build made
 * (target/InstallRPGJar.jar), the way a new user does it, and a fresh copy of it for each test.
 * Every program reads paths relative to its working directory, so tests run programs in a child
 * JVM inside the copy (see run).
 */
public class InstalledWorld {
	public static final File KIT = new File("target/InstallRPGJar.jar");
	private static File master;
	private static final List<File> made = new ArrayList<>();

	/** The installed world; shared, so do not change it. */
	public static synchronized File master() throws Exception {
		if (master == null) {
			File dir = emptyFolder();
			Files.copy(KIT.toPath(), new File(dir, KIT.getName()).toPath());
			String out = run(dir, "bim.rpg.install.InstallClick");
			if (!out.contains("Status: Installation complete!!"))
				throw new AssertionError("install failed:\n" + out);
			master = dir;
		}
		return master;
	}

	/** A fresh copy of the installed world, for one test to change. */
	public static File copy() throws Exception {
		Path from = master().toPath();
		File dir = emptyFolder();
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>)all::iterator) {
				Path to = dir.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		return dir;
	}

	/**
	 * Runs mainClass with args in a child JVM whose working directory is dir and whose classpath is
	 * dir's kit (the build's when dir holds none) plus the test classes, as README.md tells; returns
	 * what it printed.
	 */
	public static String run(File dir, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-cp");
		cmd.add((new File(dir, KIT.getName()).exists() ? KIT.getName() : KIT.getAbsolutePath()) + File.pathSeparator + new File(InstalledWorld.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		cmd.add(mainClass);
		for (String a : args)
			cmd.add(a);
		File log = File.createTempFile("run", ".txt");
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		if (!p.waitFor(120, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
		String out = Files.readString(log.toPath());
		log.delete();
		return out;
	}

	private static synchronized File emptyFolder() throws Exception {
		if (made.isEmpty())
			Runtime.getRuntime().addShutdownHook(new Thread(InstalledWorld::deleteAll));
		// A space in the path, as in "My Games", must not matter to the installer.
		File dir = Files.createTempDirectory("rpg world").toFile();
		made.add(dir);
		return dir;
	}

	private static synchronized void deleteAll() {
		for (File dir : made) {
			try (Stream<Path> all = Files.walk(dir.toPath())) {
				all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (Exception e) {
			}
		}
	}
}
