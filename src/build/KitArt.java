import bim.rpg.imagescan.ToolkitCreateImageConverterFrame;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Build step: writes the kit's blank placeholder art into the working directory (the kit folder),
 * with the game's own ToolkitCreateImageConverterFrame.convertImage, so the StratImage files match
 * the classes of the same build. Run from the kit folder:
 * java -cp target/classes src/build/KitArt.java
 */
public class KitArt {
	static final int G = new Color(0, 255, 1).getRGB(); // transparent

	public static void main(String[] args) throws Exception {
		int grass = new Color(34, 139, 34).getRGB();
		art("area", "terraingrass", 8, 8, fill(64, grass));
		art("other", "findwayforwards", 8, 8, fill(64, Color.white.getRGB()));
		art("other", "findwaybackwards", 8, 8, fill(64, Color.gray.getRGB()));
		art("other", "treasurebox", 8, 8, fill(64, new Color(139, 69, 19).getRGB()));
		// MovableBuilder offers the area pictures whose names start with "movable".
		art("area", "movablebox", 8, 8, fill(64, new Color(160, 82, 45).getRGB()));
		int r = Color.red.getRGB();
		art("creature", "blob", 4, 4, new int[]{G, r, r, G, r, r, r, r, r, r, r, r, G, r, r, G});
		// The golems CharAffect's Create "creature" makes wear the creature picture "golem".
		art("creature", "golem", 4, 4, fill(16, Color.gray.getRGB()));
		// The images CharAffect.drawAffectImages shows on the blocks an affect reaches: a ring.
		String[] affects = {"physical", "fire", "ice", "lightning", "death", "invisibility", "detectinvisibility", "poison",
			"curepoison", "disease", "curedisease", "blind", "cureblind", "paralyze", "cureparalyze", "hide", "levitate", "bless",
			"heal", "transport", "grab", "flee", "dispel", "invincible", "silentcast", "held", "repel", "vampiric", "trap", "forcefield"};
		int o = Color.orange.getRGB();
		for (int i = 0; i < affects.length; i++)
			art("other", "affect" + affects[i], 4, 4, new int[]{o, o, o, o, o, G, G, o, o, G, G, o, o, o, o, o});
		// The storms' pictures TServeRemote2 draws over the blocks of an area: dots.
		String[] storms = {"rain", "snow", "fog"};
		int[] stormColours = {Color.blue.getRGB(), Color.white.getRGB(), Color.lightGray.getRGB()};
		for (int i = 0; i < storms.length; i++) {
			int d = stormColours[i];
			art("other", "weather" + storms[i], 4, 4, new int[]{d, G, G, G, G, G, d, G, G, d, G, G, G, G, G, d});
		}
		// 6 x 10 figure: hair blue, skin yellow, shirt cyan, pants magenta, which the client recolours.
		int b = Color.blue.getRGB(), y = Color.yellow.getRGB(), c = Color.cyan.getRGB(), m = Color.magenta.getRGB();
		int[] body = {
			G, b, b, b, b, G,
			G, b, y, y, b, G,
			G, y, y, y, y, G,
			G, G, y, y, G, G,
			c, c, c, c, c, c,
			c, c, c, c, c, c,
			G, m, m, m, m, G,
			G, m, G, G, m, G,
			G, m, G, G, m, G,
			G, m, G, G, m, G};
		for (int i = 1; i <= 24; i++)
			art("character", "bodyhead" + i + "`bodywhole", 6, 10, body);
		String[] help = {"table_of_contents", "about", "construction", "creatures", "features", "imagescan", "license", "start_up", "user_interface", "world"};
		// The table of contents links each of the other pages, which HelpFrame follows.
		String links = "";
		for (int i = 1; i < help.length; i++)
			links += "<br><a href=\"" + help[i] + ".html\">" + help[i] + "</a>";
		for (int i = 0; i < help.length; i++) {
			FileWriter w = new FileWriter("help/" + help[i] + ".html");
			w.write("<html><head><title>" + help[i] + "</title></head><body>" + help[i] + ": no help text yet." + (i == 0 ? links : "") + "</body></html>\n");
			w.close();
		}
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", new File("games/horse.png"));
	}

	static int[] fill(int n, int argb) {
		int[] a = new int[n];
		java.util.Arrays.fill(a, argb);
		return a;
	}

	static void art(String cat, String name, int w, int h, int[] pixels) throws Exception {
		Vector colours = new Vector();
		for (int i = 0; i < pixels.length; i++)
			if (!colours.contains(pixels[i]))
				colours.addElement(pixels[i]);
		int[] cs = new int[colours.size()];
		for (int i = 0; i < cs.length; i++)
			cs[i] = ((Integer)colours.elementAt(i)).intValue();
		ToolkitCreateImageConverterFrame.convertImage("install/image/" + cat + "/serialized/" + name, "data/image/" + cat + "/" + name, w, h, pixels, cs);
	}
}
