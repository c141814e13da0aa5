/*
 * Measures display sizes for image initialization from a frame that holds a CharCanvas2 and a
 * CharConsole. getBlockSizes initializes the canvas and reads its block width and height. It then
 * puts the console's gridPan in place of attackPan and reads the charFace size, returning all four
 * values in that order. SingleImageInitializer shows the frame before calling it. Closing the
 * window exits the JVM.
 */
package bim.rpg.install;

import bim.rpg.strategy.CharCanvas2;
import bim.rpg.strategy.CharConsole;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

public class SizerFrame extends Frame
{
	CharCanvas2 cCanv = new CharCanvas2();
	CharConsole cConsole = new CharConsole();

	public static void main(String[] args)
	{
		SizerFrame df2 = new SizerFrame();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		df2.setSize(screenSize.width, screenSize.height - 40);
		df2.setVisible(true);
	}

	public SizerFrame()
	{
		setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				System.exit(0);
			}
		});
		add("Center", cCanv);
		add("South", cConsole);
		MenuBar mBar = new MenuBar();
		Menu mnuFile = new Menu("File");
		mBar.add(mnuFile);
		setMenuBar(mBar);
	}
	
	public int[] getBlockSizes()
	{
		int[] blockSizes = new int[4];
		cCanv.initializeCharCanvas();
		blockSizes[0] = cCanv.blockSizeW;
		blockSizes[1] = cCanv.blockSizeH;
		// gridPan takes attackPan's place so that charFace belongs to the shown layout before its
		// size is read.
		cConsole.remove(cConsole.attackPan);
		cConsole.add("Center", cConsole.gridPan);
		cConsole.invalidate();
		cConsole.validate();
		cConsole.repaint();
		blockSizes[2] = cConsole.charFace.getSize().width;
		blockSizes[3] = cConsole.charFace.getSize().height;
		return blockSizes;
	}
	
	public void finishUp()
	{
		remove(cCanv);
		remove(cConsole);
	}
}
