package bim.rpg.install;

import bim.rpg.strategy.image.StratImage;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class SingleImageInitializer
{
	/**
	 * Install directory ending in the platform separator; both entry points overwrite it before
	 * using it.
	 */
	static String installPath = "";

	public static void main(String[] args)
	{
		// Exactly two arguments are needed: the install directory and a path relative to it; any
		// other count prints the usage text and returns.
		if (args.length != 2)
		{
			System.out.println("Command format:");
			System.out.println("java install.StratImageInitializer <directory MUSTRO is located in>");
			System.out.println("  <path relative to previously named directory where image to");
			System.out.println("  initialize is located>");
			System.out.println("\nExample:");
			System.out.println("java install.StratImageInitializer c:\\MUSTRO install\\image\\creature\\serialized\\human");
			return;
		}
		try
		{
			installPath = args[0];
			String separator = System.getProperty("file.separator");
			// Adds a trailing separator so that joining works, e.g. "c:\MUSTRO" and
			// "install\image\creature\serialized\human" give
			// "c:\MUSTRO\install\image\creature\serialized\human".
			if (!installPath.endsWith(separator))
				installPath = installPath + separator;
			String path = installPath + args[1];
			File requiredFile = new File(path);
			if (!requiredFile.exists())
			{
				System.out.println("Command format:");
				System.out.println("java install.StratImageInitializer <directory MUSTRO is located in>");
				System.out.println("  <path relative to previously named directory where image to");
				System.out.println("  initialize is located>");
				System.out.println("\nExample:");
				System.out.println("java install.StratImageInitializer c:\\MUSTRO install\\image\\creature\\serialized\\human");
				return;
			}
			String fileName = path.substring(path.lastIndexOf(separator) + 1);
			// The relative path must contain "image", because initializeImage takes the category
			// from the text right after its last occurrence.
			if (args[1].lastIndexOf("image") == -1)
			{
				System.out.println("Command format:");
				System.out.println("java install.StratImageInitializer <directory MUSTRO is located in>");
				System.out.println("  <path relative to previously named directory where image to");
				System.out.println("  initialize is located>");
				System.out.println("\nExample:");
				System.out.println("java install.StratImageInitializer c:\\MUSTRO install\\image\\creature\\serialized\\human");
				return;
			}
			initializeImage(args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	SingleImageInitializer()
	{
	}
	
	public static void initializeImage(String[] args) throws Exception
	{
		// The frame is shown before the sizes are measured and is disposed right after; closing it
		// by hand exits the JVM.
		SizerFrame sf = new SizerFrame();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		sf.setSize(screenSize.width, screenSize.height - 40);
		sf.setVisible(true);
		int[] blockSizes = sf.getBlockSizes();
		sf.setVisible(false);
		sf.dispose();
		initializeImage(args, blockSizes);
	}
	
	public static void initializeImage(String[] args, int[] blockSizes) throws Exception
	{
		installPath = args[0];
		String separator = System.getProperty("file.separator");
		if (!installPath.endsWith(separator))
			installPath = installPath + separator;
		String path = installPath + args[1];
		String fileName = path.substring(path.lastIndexOf(separator) + 1);
		// Skips "image" (5 characters) and one separator to find the category, e.g.
		// "install\image\creature\serialized\human" gives "creature\serialized\human". If no
		// branch matches, nothing is written.
		if (args[1].substring(args[1].lastIndexOf("image") + 5 + separator.length()).startsWith("area"))
		{
			// This local name hides the static field; the branch reads from the fixed
			// install/image/area/serialized directory and uses only the file name from args[1].
			String installPath = SingleImageInitializer.installPath + "install" + separator + "image" + separator + "area" + separator + "serialized" + separator;
			String dataPath = SingleImageInitializer.installPath + "data" + separator + "image" + separator + "area" + separator + "serialized" + separator;
			// A "movable" area image gets its own file with the suffix "1, 1, 1"; every other area
			// image is stored in the shared All1X1 table.
			if (fileName.startsWith("movable"))
			{
				String instImagePath = installPath + fileName;
				ObjectInputStream originalOIS = new ObjectInputStream(new FileInputStream(new File(instImagePath)));
				StratImage cci = (StratImage)originalOIS.readObject();
				parseDataLoc(cci);
				originalOIS.close();
				cci.initializeImage(1, 1, blockSizes[0], blockSizes[1]);
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "1, 1, 1")));
				oos.writeObject(cci);
				oos.close();
			}
			else
			{
				// All1X1 must already exist as a serialized Hashtable; the new entry, keyed by
				// file name plus "1, 1, 1", replaces any earlier entry under that key.
				ObjectInputStream oisfile = new ObjectInputStream(new FileInputStream(new File(dataPath + "All1X1")));
				Hashtable images = (Hashtable)oisfile.readObject();
				oisfile.close();
				String instImagePath = installPath + fileName;
				ObjectInputStream originalOIS = new ObjectInputStream(new FileInputStream(new File(instImagePath)));
				StratImage cci = (StratImage)originalOIS.readObject();
				parseDataLoc(cci);
				originalOIS.close();
				cci.initializeImage(1, 1, blockSizes[0], blockSizes[1]);
				images.put(fileName + "1, 1, 1", cci);
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + "All1X1")));
				oos.writeObject(images);
				oos.close();
			}
		}
		else if (args[1].substring(args[1].lastIndexOf("image") + 5 + separator.length()).startsWith("other"))
		{
			String installPath = SingleImageInitializer.installPath + "install" + separator + "image" + separator + "other" + separator + "serialized" + separator;
			String dataPath = SingleImageInitializer.installPath + "data" + separator + "image" + separator + "other" + separator + "serialized" + separator;
			String instImagePath = installPath + fileName;
			ObjectInputStream originalOIS = new ObjectInputStream(new FileInputStream(new File(instImagePath)));
			StratImage cci = (StratImage)originalOIS.readObject();
			parseDataLoc(cci);
			originalOIS.close();
			cci.initializeImage(1, 1, blockSizes[0], blockSizes[1]);
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "1, 1, 1")));
			oos.writeObject(cci);
			oos.close();
		}
		else if (args[1].substring(args[1].lastIndexOf("image") + 5 + separator.length()).startsWith("creature"))
		{
			// Creatures get five grid sizes, 1x1, 3x3, 3x5, 5x5 and 5x9, for example human1, 1, 1
			// up to human5, 9, 1.
			String installPath = SingleImageInitializer.installPath + "install" + separator + "image" + separator + "creature" + separator + "serialized" + separator;
			String dataPath = SingleImageInitializer.installPath + "data" + separator + "image" + separator + "creature" + separator + "serialized" + separator;
			String instImagePath = installPath + fileName;
			ObjectInputStream originalOIS = new ObjectInputStream(new FileInputStream(new File(instImagePath)));
			StratImage cci = (StratImage)originalOIS.readObject();
			parseDataLoc(cci);
			originalOIS.close();
			cci.initializeImage(1, 1, blockSizes[0], blockSizes[1]);
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "1, 1, 1")));
			oos.writeObject(cci);
			oos.close();
			// The same object is initialized again and then serialized again, so each file holds
			// the state after its own initializeImage call.
			cci.initializeImage(3, 3, blockSizes[0], blockSizes[1]);
			oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "3, 3, 1")));
			oos.writeObject(cci);
			oos.close();
			cci.initializeImage(3, 5, blockSizes[0], blockSizes[1]);
			oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "3, 5, 1")));
			oos.writeObject(cci);
			oos.close();
			cci.initializeImage(5, 5, blockSizes[0], blockSizes[1]);
			oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "5, 5, 1")));
			oos.writeObject(cci);
			oos.close();
			cci.initializeImage(5, 9, blockSizes[0], blockSizes[1]);
			oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "5, 9, 1")));
			oos.writeObject(cci);
			oos.close();
		}
		else if (args[1].substring(args[1].lastIndexOf("image") + 5 + separator.length()).startsWith("character"))
		{
			String installPath = SingleImageInitializer.installPath + "install" + separator + "image" + separator + "character" + separator + "serialized" + separator;
			String dataPath = SingleImageInitializer.installPath + "data" + separator + "image" + separator + "character" + separator + "serialized" + separator;
			// The character cases are checked in order: names containing a backquote come first,
			// then "bodywhole", then "bodyhead", then everything else. So a name with a backquote
			// that also starts with "bodyhead" gets the 1x1 and 3x5 files.
			if (fileName.indexOf('\u0060') != -1)
			{
				String instImagePath = installPath + fileName;
				ObjectInputStream originalOIS = new ObjectInputStream(new FileInputStream(new File(instImagePath)));
				StratImage cci = (StratImage)originalOIS.readObject();
				parseDataLoc(cci);
				originalOIS.close();
				cci.initializeImage(1, 1, blockSizes[0], blockSizes[1]);
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "1, 1, 1")));
				oos.writeObject(cci);
				oos.close();
				cci.initializeImage(3, 5, blockSizes[0], blockSizes[1]);
				oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "3, 5, 1")));
				oos.writeObject(cci);
				oos.close();
			}
			else if (fileName.startsWith("bodywhole"))
			{
				String instImagePath = installPath + fileName;
				ObjectInputStream originalOIS = new ObjectInputStream(new FileInputStream(new File(instImagePath)));
				StratImage cci = (StratImage)originalOIS.readObject();
				parseDataLoc(cci);
				originalOIS.close();
				cci.initializeImage(1, 1, blockSizes[0], blockSizes[1]);
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "1, 1, 1")));
				oos.writeObject(cci);
				oos.close();
				cci.initializeImage(3, 5, blockSizes[0], blockSizes[1]);
				oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "3, 5, 1")));
				oos.writeObject(cci);
				oos.close();
			}
			else if (fileName.startsWith("bodyhead"))
			{
				String instImagePath = installPath + fileName;
				ObjectInputStream originalOIS = new ObjectInputStream(new FileInputStream(new File(instImagePath)));
				StratImage cci = (StratImage)originalOIS.readObject();
				parseDataLoc(cci);
				originalOIS.close();
				// Head images use the measured face size (blockSizes[2] and [3]) instead of the
				// grid block size, and produce one file with the suffix "face".
				cci.initializeImage(1, 1, blockSizes[2], blockSizes[3]);
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "face")));
				oos.writeObject(cci);
				oos.close();
			}
			else
			{
				String instImagePath = installPath + fileName;
				ObjectInputStream originalOIS = new ObjectInputStream(new FileInputStream(new File(instImagePath)));
				StratImage cci = (StratImage)originalOIS.readObject();
				parseDataLoc(cci);
				originalOIS.close();
				cci.initializeImage(1, 1, blockSizes[0], blockSizes[1]);
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "1, 1, 1")));
				oos.writeObject(cci);
				oos.close();
				cci.initializeImage(3, 5, blockSizes[0], blockSizes[1]);
				oos = new ObjectOutputStream(new FileOutputStream(new File(dataPath + fileName + "3, 5, 1")));
				oos.writeObject(cci);
				oos.close();
			}
		}
	}
	
	// Replaces the stored separator with this platform's one and keeps the path from "data<sep>image" on.
	public static void parseDataLoc(StratImage cci) throws Exception
	{
		String dataLoc = cci.dataLoc;
		String tempStr = "";
		// The stored separator is taken to be the text between the last "data" and the last
		// "image"; dataLoc must contain "data" before "image", or substring throws.
		String lookFor = dataLoc.substring(dataLoc.lastIndexOf("data") + 4, dataLoc.lastIndexOf("image"));
		String separator = System.getProperty("file.separator");
		String s1 = new String(dataLoc);
		int lastIndex = 0;
		int currentIndex = -1;
		String newStr = "";
		// Swaps every occurrence of the stored separator; e.g. on a "/" platform
		// "C:\game\data\image\area\f" becomes "C:/game/data/image/area/f".
		while ((currentIndex = s1.indexOf(lookFor, lastIndex)) != -1)
		{
			newStr += s1.substring(lastIndex, currentIndex);
			newStr += separator;
			lastIndex = currentIndex + lookFor.length();
		}
		newStr += s1.substring(lastIndex);
		// Continuing the example, everything before the last "data/image" is dropped, which leaves
		// "data/image/area/f".
		newStr = newStr.substring(newStr.lastIndexOf("data" + separator + "image"));
		cci.dataLoc = newStr;
	}
}
