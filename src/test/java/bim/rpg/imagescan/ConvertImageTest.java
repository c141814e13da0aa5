/*
 * A 3 by 2 picture is converted and initialized as a character image. The serialized StratImage is
 * read back under the name plus "1, 1, 1", and its runs give the size to draw it at. The image is
 * drawn and the centre of each cell is sampled, so each cell must keep its color, with the first
 * list color coming out transparent.
 */
package bim.rpg.imagescan;

import static org.junit.Assert.assertEquals;

import bim.rpg.InstalledWorld;
import bim.rpg.strategy.image.StratImage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * ToolkitCreateImageConverter's conversion, then SingleImageInitializer making it a game image of
 * the installed world, read back and drawn as the client draws it.
 */
public class ConvertImageTest {
	@Test
	public void aConvertedPictureBecomesACharacterImageOfTheGame() throws Exception {
		File w = InstalledWorld.copy();
		// This color is first in the color list and is expected back as 0, a transparent pixel.
		int g = new Color(0, 255, 1).getRGB();
		int c = Color.cyan.getRGB();
		int m = Color.magenta.getRGB();
		int y = Color.yellow.getRGB();
		int b = Color.blue.getRGB();
		int[] picture = {g, c, m, y, b, c};
		String name = "bodyhead1`bodywhole";
		ToolkitCreateImageConverterFrame.convertImage(new File(w, "install/image/character/serialized/" + name).getPath(),
			new File(w, "data/image/character/" + name).getPath(), 3, 2, picture, new int[]{g, c, m, y, b});
		InstalledWorld.run(w, "bim.rpg.install.SingleImageInitializer", ".", "install/image/character/serialized/" + name);

		StratImage image;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(w, "data/image/character/serialized/" + name + "1, 1, 1")))) {
			image = (StratImage)in.readObject();
		}
		int width = 0;
		int height = 0;
		for (Vector runs : image.instructionVec) {
			for (Object o : runs) {
				int[] run = (int[])o;
				// Each run is read as x, y and length; the furthest run end gives the width, and
				// the lowest row plus one gives the height.
				width = Math.max(width, run[0] + run[2]);
				height = Math.max(height, run[1] + 1);
			}
		}
		BufferedImage drawn = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.overlayImage(drawn.getGraphics(), 0, 0);
		for (int i = 0; i < picture.length; i++)
			assertEquals("cell " + i, picture[i] == g ? 0 : picture[i], drawn.getRGB(width * (2 * (i % 3) + 1) / 6, height * (2 * (i / 3) + 1) / 4));
	}
}
