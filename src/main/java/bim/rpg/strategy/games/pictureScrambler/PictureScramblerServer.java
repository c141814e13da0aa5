/*
 * Runs a picture-guessing round for many players. initServer loads an image from a URL, cuts it
 * into a grid of segments placed at random positions, and sends the segments, their positions and
 * a repaint to each registered player's remote. The run loop then moves every segment one step
 * toward its home position each tick, while a LetterUpdaterThread reveals the picture name's
 * letters in shuffled order. guessPictureName pays the prize to the first correct guess and marks
 * the round solved, after which run ends the round. Shared state and remote calls are guarded by
 * TServeReceive.syncAll, and letterUpdaterThr's identity tells run whether a newer round has
 * replaced the one it is driving.
 */
package bim.rpg.strategy.games.pictureScrambler;

import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.TServeReceive;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;

public class PictureScramblerServer
extends Thread 
{
	/**
	 * Holds CharObstacle entries that get every broadcast; initSinglePlayer adds them and
	 * exitSinglePlayer removes them by userName.
	 */
	volatile Vector vecPlayers = new Vector();

	volatile String strPictureName;
	/**
	 * Holds one entry per character of the name: Boolean false until that letter is revealed, then
	 * the one-character String, which initSinglePlayer resends to late joiners.
	 */
	volatile Vector vecLetters = new Vector();
	volatile String strPictureURL;
	volatile int intPiecesWidth = -1;
	volatile int intPiecesHeight = -1;
	volatile long lngRestoreTimeDuration = 0L; // in milliseconds
	volatile int intPrize = 0;
	volatile boolean blnKeepAlive = true;
	public volatile boolean blnIsInitd = false;
	volatile boolean blnDidSolve = false;
	
	/**
	 * Indexed [x][y], each entry is the segment's ARGB pixels from getRGB, intSegmentWidth *
	 * intSegmentHeight ints long.
	 */
	volatile int[][][] intBufferedImageData = new int[0][0][0];
	/**
	 * Positions are fractions of the canvas: a segment's home is (x * dblWidth, y * dblHeight).
	 */
	volatile double[][] dblXsOriginal = new double[0][0];
	volatile double[][] dblYsOriginal = new double[0][0];
	/**
	 * Per-tick deltas, chosen so that after intIncrementTotal additions dblXs/dblYs arrive at the
	 * home position, apart from floating rounding.
	 */
	volatile double[][] dblIncrementX = new double[0][0];
	volatile double[][] dblIncrementY = new double[0][0];
	/**
	 * Tick length in ms; a 10000 ms restore time gives floor(10000 / 2000) = 5 movement steps.
	 */
	volatile double dblIncrementTimeInterval = 2000;
	volatile long lngIncrementTimeInterval = (long) dblIncrementTimeInterval;
	volatile int intIncrementTotal = -1;

	/**
	 * Current segment positions, the values last sent to clients.
	 */
	volatile double[][] dblXs = new double[0][0];
	volatile double[][] dblYs = new double[0][0];
	/**
	 * Whole pixels per segment, floored: a 101 px wide image in 4 columns gives 25 px, so the last
	 * pixel column is never sent.
	 */
	volatile int intSegmentWidth = -1;
	volatile int intSegmentHeight = -1;
	volatile double dblWidth = 0.0D;
	volatile double dblHeight = 0.0D;

	/**
	 * Letter thread of the current round; run compares it with its own snapshot to notice that
	 * initServer started a new round.
	 */
	volatile LetterUpdaterThread letterUpdaterThr = null;


	public void run()
	{
		try {

			while (blnKeepAlive)
			{
				// Before the first initServer and after uninitServer, this only polls once a
				// second.
				if (!blnIsInitd)
				{
					sleep(1000);
					continue;
				}

				// Remembers which round this pass drives, so a restart can be told apart from a
				// solve.
				LetterUpdaterThread roundThr = letterUpdaterThr;

				for (int j = 0; j < intIncrementTotal; j++)
				{

					// Sleeping outside the lock lets guesses, joins and initServer proceed between
					// ticks.
					sleep(lngIncrementTimeInterval);
					synchronized (TServeReceive.syncAll) {
						for (int x = 0; x < intPiecesWidth; x++)
						{
							for (int y = 0; y < intPiecesHeight; y++)
							{
								dblXs[x][y] += dblIncrementX[x][y];
								dblYs[x][y] += dblIncrementY[x][y];


								// now broadcast the update
								for (int i = 0; i < vecPlayers.size(); i++)
								{
									CharObstacle cOb = (CharObstacle) vecPlayers.elementAt(i);
									// Sends one remote call per segment per player on every tick,
									// with the repaint sent only after all segments.
									cOb.thRemote.pictureScramblerPictureSegmentUpdate(cOb.idStr,
											new Integer(x),
											new Integer(y),
											new Double(dblXs[x][y]),
											new Double(dblYs[x][y])
									);
								}
							}
						}

						// repaint the whole canvas
						for (int i = 0; i < vecPlayers.size(); i++)
						{
							CharObstacle cOb = (CharObstacle) vecPlayers.elementAt(i);
							cOb.thRemote.pictureScramblerPictureCanvasRepaint(cOb.idStr);
						}
					} // synchronized(TServeReceive.syncAll)

					// Checked once per tick, so a solve or restart stops the movement within one
					// interval.
					if (blnDidSolve || letterUpdaterThr != roundThr)
						break;

				} // for(int j=0; j<intIncrementTotal; j++)

				// a new round was started meanwhile: run it from its start
				if (letterUpdaterThr != roundThr)
					continue;

				// display the original now
				synchronized (TServeReceive.syncAll) {
					// Sending the exact home positions also removes rounding left by the summed
					// increments.
					for (int i = 0; i < vecPlayers.size(); i++)
					{
						CharObstacle cOb = (CharObstacle) vecPlayers.elementAt(i);
						for (int x = 0; x < intPiecesWidth; x++)
						{
							for (int y = 0; y < intPiecesHeight; y++)
							{
								cOb.thRemote.pictureScramblerPictureSegmentUpdate(cOb.idStr,
										new Integer(x),
										new Integer(y),
										new Double(dblXsOriginal[x][y]),
										new Double(dblYsOriginal[x][y])
								);
							}
						}
						cOb.thRemote.pictureScramblerPictureCanvasRepaint(cOb.idStr);
					}
				} // synchronized(TServeReceive.syncAll)

				// Keeps the finished picture on screen until someone solves it or a new round
				// begins.
				while (true)
				{
					if (blnDidSolve || letterUpdaterThr != roundThr)
					{
						synchronized (TServeReceive.syncAll) {
							// Rechecked under the lock because initServer swaps the thread under
							// the same lock; a round started just now must not be uninitialised.
							if (letterUpdaterThr == roundThr)
							{
								uninitServer();
								blnDidSolve = false;
							}
						}
						break;
					}

					sleep(1000);
				}

			} // while(blnKeepAlive)

		} catch (Exception e) {
			// Any exception, including an interrupted sleep, ends this thread and with it all
			// later rounds.
			e.printStackTrace();
		}
	}

	/**
	 * Stores the new wealth, pushes the full rank and experience line plus the game's wealth
	 * display to that player, then saves them; any exception is swallowed with no output.
	 */
	public void setWealth(CharObstacle cOb, int wealth)
	{
		try {
			cOb.charWealthI = new Integer(wealth);

			cOb.thRemote.setWealthNLevel(cOb.idStr,
					QuestMod.RANKTITLE[cOb.currentRank.intValue()],
					"" + cOb.questPoints,
					"" + cOb.rankPoints,
					"" + cOb.rankPointsTN,
					"" + cOb.charWealthI,
					"" + cOb.classMod.levelI,
					"" + cOb.classMod.experienceI,
					"" + cOb.classMod.experienceTN);
			cOb.thRemote.pictureScramblerWealth(cOb.idStr,
					new Integer(wealth)
			);

			// save player
			cOb.save();
		} catch (Exception e) {
		}
	}

	/**
	 * Order matters: settings are stored, the old letter thread is told to stop, letters are
	 * reset, the image is cut and broadcast, and only then is a new round published. If the image
	 * cannot be read or cut, the method prints the error and returns with no new letter thread and
	 * blnIsInitd unchanged.
	 */
	public void initServer(String pictureName,
			String pictureURL,
			int piecesWidth,
			int piecesHeight,
			long restoreTimeDuration,
			int prize)
	{
		strPictureName = pictureName;
		strPictureURL = pictureURL;
		intPiecesWidth = piecesWidth;
		intPiecesHeight = piecesHeight;
		lngRestoreTimeDuration = restoreTimeDuration;
		intPrize = prize;

		// The old thread checks keepAlive only before each letter, so it stops after its current
		// sleep.
		if (letterUpdaterThr != null)
		{
			letterUpdaterThr.keepAlive = false;
		}

		// reset letters vector
		vecLetters.removeAllElements();
		for (int i = 0; i < pictureName.length(); i++)
		{
			vecLetters.addElement(new Boolean(false));
		}

		BufferedImage bim = null;

		// With 4 pieces across, each segment spans 0.25 of the canvas width.
		dblWidth = 1.0 / intPiecesWidth;
		dblHeight = 1.0 / intPiecesHeight;

		intIncrementTotal = (int) Math.floor(
				lngRestoreTimeDuration / dblIncrementTimeInterval
		);

		try {

			bim = ImageIO.read(new URL(pictureURL));

			intSegmentWidth = (int) Math.floor(dblWidth * bim.getWidth());
			intSegmentHeight = (int) Math.floor(dblHeight * bim.getHeight());

			// init the pixel array
			BufferedImage subBim = bim.getSubimage(0, 0,
					intSegmentWidth, intSegmentHeight);
			// The third dimension is the pixel count of the first segment, the same for every
			// segment since they share one size.
			intBufferedImageData = new int[intPiecesWidth][intPiecesHeight]
			                                               [subBim.getRGB(0, 0, 
			                                            		   subBim.getWidth(),
			                                            		   subBim.getHeight(), 
			                                            		   null,
			                                            		   0, 
			                                            		   subBim.getWidth()).length];

			dblXsOriginal = new double[intPiecesWidth][intPiecesHeight];
			dblYsOriginal = new double[intPiecesWidth][intPiecesHeight];
			dblIncrementX = new double[intPiecesWidth][intPiecesHeight];
			dblIncrementY = new double[intPiecesWidth][intPiecesHeight];
			dblXs = new double[intPiecesWidth][intPiecesHeight];
			dblYs = new double[intPiecesWidth][intPiecesHeight];

			for (int x = 0; x < intPiecesWidth; x++)
			{

				for (int y = 0; y < intPiecesHeight; y++)
				{
					// Segment (x, y) starts at pixel (x * intSegmentWidth, y * intSegmentHeight).
					subBim = bim.getSubimage(x * intSegmentWidth, y * intSegmentHeight,
							intSegmentWidth, intSegmentHeight);
					int[] pixelArray = subBim.getRGB(0, 0, subBim.getWidth(), subBim.getHeight(),
							null,
							0, subBim.getWidth());
					intBufferedImageData[x][y] = pixelArray;

					// original position and random start position of the segment
					dblXsOriginal[x][y] = x * dblWidth;
					dblYsOriginal[x][y] = y * dblHeight;
					// Start positions fall anywhere in [0, 1) on each axis, independent of the
					// home cell.
					double dblXR = Math.random();
					double dblYR = Math.random();
					dblXs[x][y] = dblXR;
					dblYs[x][y] = dblYR;

					// reset the increments
					dblIncrementX[x][y] = (dblXsOriginal[x][y] - dblXs[x][y])
					/ (double) intIncrementTotal;

					// For example, home 0.25, start 0.85 and 5 steps give -0.12 per tick.
					dblIncrementY[x][y] = (dblYsOriginal[x][y] - dblYs[x][y])
					/ (double) intIncrementTotal;
				} // for(int y=0; y<intPiecesHeight; y++)

			} // for(int x=0; x<intPiecesWidth; x++)
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// now broadcast the image screen
		synchronized (TServeReceive.syncAll) {
			for (int i = 0; i < vecPlayers.size(); i++)
			{
				CharObstacle cOb = (CharObstacle) vecPlayers.elementAt(i);
				// The client is told the letter count, its own wealth, the prize, grid size, pixel
				// size and fractional size of a segment before any segment arrives.
				cOb.thRemote.initPictureScrambler(
						cOb.idStr,
						new Integer(pictureName.length()),
						cOb.charWealthI,
						new Integer(prize),
						new Integer(intPiecesWidth),
						new Integer(intPiecesHeight),
						new Integer(intSegmentWidth),
						new Integer(intSegmentHeight),
						new Double(dblWidth),
						new Double(dblHeight)
				);
				for (int x = 0; x < intPiecesWidth; x++)
				{
					for (int y = 0; y < intPiecesHeight; y++)
					{
						cOb.thRemote.pictureScramblerPictureSegment(
								cOb.idStr,
								intBufferedImageData[x][y],
								new Integer(x),
								new Integer(y),
								new Double(dblXs[x][y]),
								new Double(dblYs[x][y])
						);
					} // for(int y=0; y<intPiecesHeight; y++)
				} // for(int x=0; x<intPiecesWidth; x++)

				cOb.thRemote.pictureScramblerPictureCanvasRepaint(cOb.idStr);
			} // for(int i=0; i<vecPlayers.size(); i++)
		}

		// activate the letter-updater thread
		long lngTime = lngRestoreTimeDuration / pictureName.length();

		// Under the lock that run() holds while it ends a solved round, so it ends the old one only.
		synchronized (TServeReceive.syncAll) {
			blnDidSolve = false;
			// The letter interval is the restore time split by name length using integer division;
			// 10000 ms over 7 letters gives 1428 ms.
			letterUpdaterThr = new LetterUpdaterThread(lngTime);
			letterUpdaterThr.start();

			// Set last, so run sees a round only once its arrays and thread exist.
			blnIsInitd = true;
		}
	}

	/**
	 * The player is always added; when a round is active they also get the init, every segment at
	 * its current position, a repaint and the letters revealed so far.
	 */
	public void initSinglePlayer(CharObstacle cOb)
	{
		synchronized (TServeReceive.syncAll) {

			vecPlayers.addElement(cOb);

			if (!blnIsInitd)
				return;

			cOb.thRemote.initPictureScrambler(
					cOb.idStr,
					new Integer(strPictureName.length()),
					cOb.charWealthI,
					new Integer(intPrize),
					new Integer(intPiecesWidth),
					new Integer(intPiecesHeight),
					new Integer(intSegmentWidth),
					new Integer(intSegmentHeight),
					new Double(dblWidth),
					new Double(dblHeight)
			);
			for (int x = 0; x < intPiecesWidth; x++)
			{
				for (int y = 0; y < intPiecesHeight; y++)
				{
					cOb.thRemote.pictureScramblerPictureSegment(
							cOb.idStr,
							intBufferedImageData[x][y],
							new Integer(x),
							new Integer(y),
							new Double(dblXs[x][y]),
							new Double(dblYs[x][y])
					);
				} // for(int y=0; y<intPiecesHeight; y++)
			} // for(int x=0; x<intPiecesWidth; x++)

			cOb.thRemote.pictureScramblerPictureCanvasRepaint(cOb.idStr);

			// add all letters already received
			for (int i = 0; i < vecLetters.size(); i++)
			{
				Object objChar = vecLetters.elementAt(i);
				if (objChar instanceof String)
				{
					cOb.thRemote.pictureScramblerLetterUpdate(cOb.idStr,
							(String) objChar,
							new Integer(i)
					);
				} // if(objChar instanceof String)
			} // for(int i=0; i<vecLetters.size(); i++)

		} // synchronized(TServeReceive.syncAll)
	}

	/**
	 * Removes only the first entry whose userName matches.
	 */
	public void exitSinglePlayer(CharObstacle cOb)
	{
		synchronized (TServeReceive.syncAll) {

			for (int i = 0; i < vecPlayers.size(); i++)
			{
				CharObstacle cOb1 = (CharObstacle) vecPlayers.elementAt(i);
				if (cOb1.userName.equals(cOb.userName))
				{
					vecPlayers.removeElementAt(i);
					break;
				}
			} // for(int i=0; i<vecPlayers.size(); i++)

		} // synchronized(TServeReceive.syncAll)
	}

	/**
	 * run stays idle after this until initServer sets blnIsInitd again.
	 */
	public void uninitServer()
	{
		synchronized (TServeReceive.syncAll) {

			blnIsInitd = false;
		} // synchronized(TServeReceive.syncAll)
	}

	/**
	 * Empty guesses return before locking. Because blnDidSolve is read and set under the lock,
	 * only the first correct, case-insensitive guess of a round is paid and announced.
	 */
	public void guessPictureName(CharObstacle cOb, String guess)
	{
		if (guess.length() == 0)
			return;

		synchronized (TServeReceive.syncAll) {

			if (blnDidSolve)
				return;

			if (!blnIsInitd)
				return;

			if (guess.equalsIgnoreCase(strPictureName))
			{
				// The prize is added to the winner's current wealth.
				setWealth(cOb, cOb.charWealthI.intValue() + intPrize);
				// dispatch a message
				for (int i = 0; i < vecPlayers.size(); i++)
				{
					CharObstacle cOb1 = (CharObstacle) vecPlayers.elementAt(i);
					// Every player, the winner included, gets the winner's raceMod.nameS and the
					// answer.
					cOb1.thRemote.pictureScramblerSetWinner(cOb1.idStr,
							cOb.raceMod.nameS,
							strPictureName
					);
				}

				blnDidSolve = true;
			} // if(guess.equalsIgnoreCase(strPictureName))

		} // synchronized(TServeReceive.syncAll)
	}

	/**
	 * Reveals the picture name one letter at a time in a random order, one letter per interval,
	 * until every letter is shown or keepAlive is cleared.
	 */
	class LetterUpdaterThread
	extends Thread
	{
		volatile long lngLetterUpdateTime = 0L; // miliseconds
		volatile int[] intLetterIndices = new int[0];
		volatile boolean keepAlive = true;

		LetterUpdaterThread(long lngLetterUpdateTime)
		{
			this.lngLetterUpdateTime = lngLetterUpdateTime;
			// The name is read when the thread is built, so the order covers that round's name.
			intLetterIndices = new int[strPictureName.length()];
			for (int i = 0; i < intLetterIndices.length; i++)
			{
				intLetterIndices[i] = i;
			}

			// lets shuffle it a bit
			for (int j = 0; j < 3; j++)
			{
				// Three passes each swap every position with a random one; hitting itself retries
				// the same i, except for a single letter, which may swap with itself so the loop
				// can end.
				for (int i = 0; i < intLetterIndices.length; i++)
				{
					int swapIndex = (int) Math.floor(Math.random() * intLetterIndices.length);
					// a single index has nothing to swap with
					if (swapIndex == i && intLetterIndices.length > 1)
					{
						i--;
						continue;
					}

					int tempI = intLetterIndices[i];
					intLetterIndices[i] = intLetterIndices[swapIndex];
					intLetterIndices[swapIndex] = tempI;
				}
			} // for(int j=0; j<3; j++)
		}

		/**
		 * Each letter is written and broadcast under the lock, then the thread sleeps outside it;
		 * the sleep also follows the last letter.
		 */
		public void run()
		{
			try {
				for (int i = 0; i < intLetterIndices.length; i++)
				{
					if (!keepAlive)
						return;

					synchronized (TServeReceive.syncAll) {

						// An empty letter list means an empty name, so there is nothing to reveal.
						if (vecLetters.size() == 0)
							return;

						char charX = strPictureName.charAt(intLetterIndices[i]);
						String strChar = String.valueOf(charX);
						// Replaces the Boolean placeholder, which is how initSinglePlayer knows
						// the letter is revealed.
						vecLetters.setElementAt(strChar, intLetterIndices[i]);

						for (int j = 0; j < vecPlayers.size(); j++)
						{
							CharObstacle cOb = (CharObstacle) vecPlayers.elementAt(j);

							cOb.thRemote.pictureScramblerLetterUpdate(cOb.idStr,
									strChar,
									new Integer(intLetterIndices[i])
							);
						}

					} // synchronized(TServeReceive.syncAll)

					sleep(lngLetterUpdateTime);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public long getLetterUpdateTime()
		{
			return lngLetterUpdateTime;
		}
		/**
		 * A new value takes effect at the next sleep.
		 */
		public void setLetterUpdateTime(long lngLetterUpdateTime) {
			this.lngLetterUpdateTime = lngLetterUpdateTime;
		}
	} // class LetterUpdaterThread
	
	/**
	 * Returns the same Vector the broadcasts walk, not a copy.
	 */
	public Vector getPlayers() {
		return vecPlayers;
	}
	public void setPlayers(Vector vecPlayers) {
		this.vecPlayers = vecPlayers;
	}
	
	public String getPictureName() {
		return strPictureName;
	}
	public void setPictureName(String strPictureName) {
		this.strPictureName = strPictureName;
	}
	
	public Vector getLetters() {
		return vecLetters;
	}
	public void setLetters(Vector vecLetters) {
		this.vecLetters = vecLetters;
	}
	
	public String getPictureURL() {
		return strPictureURL;
	}
	public void setPictureURL(String strPictureURL) {
		this.strPictureURL = strPictureURL;
	}
	
	public int getPiecesWidth() {
		return intPiecesWidth;
	}
	public void setPiecesWidth(int intPiecesWidth) {
		this.intPiecesWidth = intPiecesWidth;
	}
	
	public int getPiecesHeight() {
		return intPiecesHeight;
	}
	public void setPiecesHeight(int intPiecesHeight) {
		this.intPiecesHeight = intPiecesHeight;
	}
	
	public long getRestoreTimeDuration() {
		return lngRestoreTimeDuration;
	}
	public void setRestoreTimeDuration(long lngRestoreTimeDuration) {
		this.lngRestoreTimeDuration = lngRestoreTimeDuration;
	}
	
	public int getPrize() {
		return intPrize;
	}
	public void setPrize(int intPrize) {
		this.intPrize = intPrize;
	}
	
	public boolean isKeepAlive() {
		return blnKeepAlive;
	}
	/**
	 * run checks this only at the top of its outer loop, so an active round is finished first.
	 */
	public void setIsKeepAlive(boolean blnKeepAlive) {
		this.blnKeepAlive = blnKeepAlive;
	}
	
	public boolean isInitd() {
		return blnIsInitd;
	}
	public void setIsInitd(boolean blnIsInitd) {
		this.blnIsInitd = blnIsInitd;
	}
	
	public boolean isDidSolve() {
		return blnDidSolve;
	}
	public void setIsDidSolve(boolean blnDidSolve) {
		this.blnDidSolve = blnDidSolve;
	}
}
