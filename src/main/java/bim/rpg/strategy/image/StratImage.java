/*
 * Turns a run-length-encoded pixel file into per-colour drawing instructions and paints them onto
 * an AWT Graphics. initializeImage can only work once colorStore, filterColor, instructionVec,
 * dataLoc and the original size are set. It decodes the file, scales the picture to the sprite's
 * size in tiles, then splits it into one-pixel-high horizontal runs or, through the recursive
 * gatherInstructions, into same-colour rectangles. Each piece is filed under the colorStore index
 * whose ARGB matches, and overlayImage fills the pieces of every index whose filterColor flag is
 * set.
 */
package bim.rpg.strategy.image;

import bim.rpg.install.SingleImageInitializer;
import bim.rpg.strategy.VectorClone;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class StratImage implements Serializable, Cloneable {
	
	/**
	 * Palette of colours. Index i also selects filterColor[i] and instructionVec[i], and a pixel
	 * joins bucket i only when its ARGB int equals colorStore[i].getRGB() exactly.
	 */
	public volatile Color[] colorStore;
	
	public volatile Boolean[] filterColor;
		
	/**
	 * One Vector of int[] per palette entry: {x, y, width} in row mode, {x, y, width, height} in
	 * rectangle mode. initializeImage replaces every slot but keeps the array length, so the array
	 * must already be as long as colorStore.
	 */
	public volatile Vector[] instructionVec;
	
	public volatile String dataLoc;
	
	/**
	 * Pixel width and height of the picture stored at dataLoc. Their product must not exceed the
	 * pixel count read from the file, or setRGB reads past the decoded array.
	 */
	public volatile Double originalWI;
	
	public volatile Double originalHI;
	
	/**
	 * Chooses row runs (true) or rectangles (false), both when building and when drawing. Being
	 * transient it is not serialized; readObject resets it to true, and clone leaves the copy at
	 * the initializer's true.
	 */
	public volatile transient boolean compressionLineStyle;
	
	// image data files hold a pixel count and a Vector of int[] run-length blocks
	private static final ObjectInputFilter IMAGE_DATA_FILTER = ObjectInputFilter.Config.createFilter(
			"java.lang.Integer;java.lang.Number;java.util.Vector;java.lang.Object;!*");
	
	{
		colorStore = new Color[0];
		filterColor = new Boolean[0];
		instructionVec = new Vector[0];
		dataLoc = "";
		originalWI = new Double(0);
		originalHI = new Double(0);
		compressionLineStyle = true;
	}
	
	public StratImage() {}
	
	public void initializeImage(int spriteWidth, int spriteHeight,
									int tileWidth, int tileHeight)
										throws Exception {
	
		int scaleX, scaleY;
	
		double svX, svY;
	
		// The target size is sprite cells times tile size: a 2 by 1 sprite on 32-pixel tiles gives
		// 64 by 32.
		svX = new Integer(spriteWidth*tileWidth).doubleValue();
		svY = new Integer(spriteHeight*tileHeight).doubleValue();
	
		scaleX = new Double(svX).intValue();
		scaleY = new Double(svY).intValue();
	
		int theVaryVal = 0, theVaryRegVal = 0;
	
		double theImgWidth, theImgHeight;
	
		theImgHeight = originalHI.doubleValue();
		theImgWidth = originalWI.doubleValue();
		
		Vector objImg;
		int w;
	
		ObjectInputStream o;
		// The FileInputStream is closed in the finally block even when reading or the filter
		// throws.
		FileInputStream fin = new FileInputStream(
						new File(dataLoc) );
		try {
		o = new ObjectInputStream(
		fin);
		// The filter has to be installed before the first readObject, because ObjectInputStream
		// refuses a new filter once reading has begun.
		o.setObjectInputFilter(IMAGE_DATA_FILTER);
		
		// The file holds an Integer pixel count followed by the Vector of blocks, in that order,
		// or the casts fail.
		w = ((Integer) (o.readObject())).intValue();
		objImg = (Vector) (o.readObject());
		
		o.close();
		} finally {
			fin.close();
		}
		
		// expand the run-length blocks (count, colour) into one value per pixel
		int[] RGB;
		RGB = new int[w];
	
		int currentPos = 0;
	
		for (int i=0; i<objImg.size(); i++) {
		
			int[] block;
			block = (int[]) objImg.elementAt(i);
		
			// block[0] is the repeat count and block[1] the ARGB value. Counts adding up to more
			// than w throw ArrayIndexOutOfBoundsException; if they add up to fewer, the tail stays
			// 0, fully transparent.
			for (int j=0; j<block[0]; j++) {
				RGB[currentPos++] = block[1];
			}
		}
		
		//Buffered image
		
		BufferedImage simg = new BufferedImage(new Double(theImgWidth).intValue(), new Double(theImgHeight).intValue(), BufferedImage.TYPE_INT_ARGB);
	
		simg.setRGB(0, 0, simg.getWidth(), simg.getHeight(), RGB, 0, simg.getWidth());		
	
		// The transform maps the original size onto the target: a 16 by 16 source drawn into 64 by
		// 32 uses factors 4.0 and 2.0, so each source pixel covers a 4 by 2 block.
		BufferedImage iimg = new BufferedImage(scaleX, scaleY, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = (Graphics2D) iimg.getGraphics();
	
		//this is how the image is being scaled
		g2.scale(svX/theImgWidth, svY/theImgHeight); //scale to exactly the tile size
		g2.drawImage(simg, 0, 0, null);
		
		int[] simgArray = iimg.getRGB(0, 0, scaleX, scaleY, null, 0, scaleX); 

		// The array holds scaleX*scaleY values, so scanSize comes out as scaleX and thisHeight as
		// scaleY.
		int scanSize = (int) simgArray.length/scaleY;
		int thisHeight = (int) simgArray.length/scaleX;
		int previousColor = -1;
		int currentX = -1, currentY = -1;
	
		int buffCount=0;
	
		// Clears the instructions of any earlier call so that repeated initialization does not
		// append duplicates.
		for (int i=0; i<instructionVec.length; i++) {
			instructionVec[i] = new Vector();
		}
	                    	
    	if (compressionLineStyle) {
	    	// one horizontal run per stretch of equal colour in each row
			for (int i=0; i<thisHeight; i++) {	
	            currentY = i;
				previousColor = simgArray[i*scanSize];
	                    
				for (int j=0; j<scanSize; j++) {
	            	
					currentX = j;
	                    
					int val = simgArray[i*scanSize + j];
	                    
					if (val != previousColor) {
	            
						// Trace for a row A A B B B. At j=2 the colour changes with buffCount 2,
						// so the run {0, y, 2} goes to A's bucket; buffCount then restarts and
						// counts the B pixels.
						buffCount += addInstr(currentX-buffCount, currentY,  buffCount, previousColor);
	            
						previousColor = val;
			
						buffCount = 0;
					}
	                    
		            buffCount++;
				}
	            
				// Emits the run still open at the row's end; in the example buffCount is 3, giving
				// {2, y, 3} for B.
				buffCount += addInstr(scanSize-buffCount, currentY, buffCount, previousColor);
	            
				buffCount = 0;
			}
	                   
		} else {
			// Rectangle mode starts the recursion on the whole scaled image.
			gatherInstructions(0, 0, scanSize, thisHeight, scanSize, thisHeight, simgArray);
		}
	}
	
	public void overlayImage(Graphics g) throws Exception {
		//draws to default location (0, 0)
		
		Color gc = g.getColor();
		
		// The loop bound is filterColor.length, so colorStore and instructionVec must be at least
		// as long. A null filterColor entry throws NullPointerException when it is unboxed.
		int[] squareSize = new int[4];
		
		if (compressionLineStyle) {
			
			for (int i=0; i<this.filterColor.length; i++) { //instructionVec.length == colorStore.length == filterColor.length
				
				if (this.filterColor[i]) {
					
					// Color(int) ignores the alpha byte, so every piece is painted opaque even
					// when the palette entry is translucent.
					g.setColor(new Color(this.colorStore[i].getRGB()));
					
					for (int j=0; j<this.instructionVec[i].size(); j++) {
						
						squareSize = (int[]) this.instructionVec[i].elementAt(j);

	                  	// Row-mode entries carry three values; their height is one pixel.
	                  	g.fillRect(squareSize[0], squareSize[1], squareSize[2], 1);
					}
				}
			}						
		} else {
			
			for (int i=0; i<this.filterColor.length; i++) { //instructionVec.length == colorStore.length == filterColor.length
				
				if (this.filterColor[i]) {
					
					g.setColor(new Color(this.colorStore[i].getRGB()));
					
					for (int j=0; j<this.instructionVec[i].size(); j++) {
						
						squareSize = (int[]) this.instructionVec[i].elementAt(j);

	                  	g.fillRect(squareSize[0], squareSize[1], squareSize[2], squareSize[3]);
					}
				}
			}						
		}
		
		// Restores the caller's colour, so the Graphics keeps the colour it had before the call.
		g.setColor(gc);
	}
	
	/**
	 * Draws exactly like the no-offset form, shifting each piece by offsetX and offsetY; the
	 * stored instructions stay unchanged.
	 */
	public void overlayImage(Graphics g, int offsetX, int offsetY) throws Exception {
		
		Color gc = g.getColor();
		
		int[] squareSize = new int[4];
		
		if (compressionLineStyle) {
			
			for (int i=0; i<this.filterColor.length; i++) { //instructionVec.length == colorStore.length == filterColor.length
				
				if (this.filterColor[i]) {
					
					g.setColor(new Color(this.colorStore[i].getRGB()));
					
					for (int j=0; j<this.instructionVec[i].size(); j++) {
						
						squareSize = (int[]) this.instructionVec[i].elementAt(j);

	                  	g.fillRect(squareSize[0]+offsetX, squareSize[1]+offsetY, squareSize[2], 1);
					}
				}
			}						
		} else {
			for (int i=0; i<this.filterColor.length; i++) { //instructionVec.length == colorStore.length == filterColor.length
				
				if (this.filterColor[i]) {
					
					g.setColor(new Color(this.colorStore[i].getRGB()));
					
					for (int j=0; j<this.instructionVec[i].size(); j++) {
						
						squareSize = (int[]) this.instructionVec[i].elementAt(j);

	                  	g.fillRect(squareSize[0]+offsetX, squareSize[1]+offsetY, squareSize[2], squareSize[3]);
					}
				}
			}						
		}
		
		g.setColor(gc);
	}
	
	/**
	 * Files the run {baseX, baseY, width} under the first palette index whose ARGB equals RGB and
	 * returns the width. A colour missing from colorStore gets no entry, so those pixels are never
	 * drawn; with duplicate palette colours only the lowest index receives runs.
	 */
	public int addInstr(int baseX, int baseY, int allowGreedy, int RGB) {
		int[] square = new int[3]; //3 positions baseX, baseY, width
		
		square[0] = baseX; square[1] = baseY; square[2] = allowGreedy;
		
		for (int i=0; i<this.colorStore.length; i++) {
			
			if (this.colorStore[i].getRGB() == RGB) {
				
				instructionVec[i].addElement(square);
				break;
			}
		}
		
		return allowGreedy;
	}
	
	/**
	 * Covers the region [startX, endX) by [startY, endY) with same-colour rectangles. Each pass of
	 * the do loop grows one rectangle from the region's top row, moving left to right, and records
	 * its bottom in bb. Strips shorter than the deepest (maxY) are then filled by recursive calls,
	 * and the band below maxY gets one full-width call. Rows A A B B and A C B B give {0,0,1,2},
	 * {1,0,1,1} and {2,0,2,2}, then a recursion on column 1, row 1 gives {1,1,1,1}.
	 */
	public void gatherInstructions(int startX, int startY, int endX, int endY, int thisWidth, int thisHeight, int[] simgArray) {

		int co, completed, maxY = 0, currentX = -1, currentY = 0, maxYV = 0;
	
		int setCount = -1;
		int foundInd = 0;
	
		int alpha;
	
		Vector bb = new Vector();
	
		int[] linkedList;
	
		// left edge of the rectangle being grown in this pass
		int blockX = startX;
		
		try {
	    
			do {
			
				currentY = startY+1;

				// The rectangle's colour comes from its top-left pixel, on the region's first row.
				co = simgArray[startY*thisWidth + blockX];
				
				// grow downwards while the colour stays the same
				while ((currentY < endY) && (simgArray[currentY*thisWidth + blockX] == co)) {
					currentY++;
				}
			
				// completed is the exclusive bottom row and is at least startY + 1, so each
				// rectangle is at least one pixel tall.
				completed = currentY;
			
				currentX = blockX+1;
				
				boolean calc = false;
			
				// grow rightwards while the whole column matches
				while (currentX < endX) {
			
					// A column joins only if rows startY to completed - 1 all match co. The first
					// mismatch stops the growth with currentX on that column.
					alpha = startY;
				
					while (alpha < completed) {
				    
						if (simgArray[alpha*thisWidth + currentX] != co) {
						
							calc = true;
							break;
						}
					
						alpha++;
					}
					
					if (calc) {
						break;
					}
				
					currentX++;
				}
			
				linkedList = new int[4];
			
				linkedList[0] = blockX; linkedList[1] = startY;  linkedList[2] = currentX - blockX; linkedList[3] = completed - startY;
			
				for (int i=0; i<this.colorStore.length; i++) {
		
					if (this.colorStore[i].getRGB() == co) {
					    
						instructionVec[i].addElement(linkedList);
						
						break;
					}
				}
		
				// Keeps the left edge, bottom row and exclusive right edge of the strip, which
				// mark the area below it that may still be uncovered.
				int[] tin = new int[3];
			
				tin[0] = blockX;
				tin[1] = completed;
				tin[2] = currentX;
			
				bb.addElement((int[]) tin);
		
				// A strictly greater test keeps the first strip reaching the deepest bottom as
				// maxYV; later strips of equal depth are skipped by the curSq[1] check below.
				if (completed > maxY) {
					maxY = completed;
					maxYV = bb.size()-1;
				}
			
				// The next rectangle starts where this one stopped, so the strips tile the top row
				// without gaps until currentX reaches endX.
				blockX = currentX;
			
			} while (currentX != endX);
	
			int[] curSq;
	
			for (int i=0; i<bb.size(); i++) {
			
				if (i != maxYV) {
				    
					curSq = (int[]) bb.elementAt(i);
			
					// fill the gap below shorter rectangles up to maxY
					if (curSq[1] != maxY) {
						gatherInstructions(curSq[0], curSq[1], curSq[2], maxY, thisWidth, thisHeight, simgArray);
					}
				}
			}
	
			if (maxY < endY) {
				// Everything above maxY is now covered, so the rest of the region is handled as a
				// new full-width band.
				gatherInstructions(startX, maxY, endX, endY, thisWidth, thisHeight, simgArray);
			}
		} catch (Exception e) {
			// An exception, for example an index beyond the pixel array, ends this call after the
			// bounds are printed. Rectangles already filed stay in instructionVec, and the caller
			// carries on with its own recursion.
			e.printStackTrace();
			
			System.out.println(startX); System.out.println(currentX); System.out.println(endX);
			System.out.println(startY); System.out.println(currentY); System.out.println(endY);
			System.out.println(thisWidth); System.out.println(thisHeight);
		}
	}
	
	@Override
	public Object clone() {
		// Builds a copy whose palette, flags and size are new objects, with instructionVec copied
		// through VectorClone.cloneV.
		StratImage g = new StratImage();
		
		Color[] cS = new Color[this.colorStore.length];
		
		for (int i=0; i<this.colorStore.length; i++) {
			// Color(int) drops the alpha, so the copy's palette is opaque, and translucent pixels
			// no longer match it in addInstr or gatherInstructions.
			cS[i] = new Color(this.colorStore[i].getRGB());
		}
		
		g.colorStore =  cS; 
		
		
		Boolean[] bV = new Boolean[this.filterColor.length];
		
		for (int i=0; i<this.filterColor.length; i++) {
			bV[i] = new Boolean(this.filterColor[i].booleanValue());
		}
	
		g.filterColor = bV;
		
		
		Vector[] vV = new Vector[this.instructionVec.length];

		for (int i=0; i<this.instructionVec.length; i++) {
			vV[i] = (Vector) VectorClone.cloneV((Vector) this.instructionVec[i]);
		}
		
		g.instructionVec = vV;
		
		
		// String.valueOf turns a null dataLoc into the text "null".
		String s = String.valueOf(this.dataLoc);
		
		g.dataLoc = s;
		
		
		Double oWI = new Double(this.originalWI.doubleValue());
		
		g.originalWI = oWI;
		
		
		Double oHI = new Double(this.originalHI.doubleValue());
		
		g.originalHI = oHI;
		
		return g;
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		// Drops the references to the instruction Vectors and the array, then runs the inherited
		// finalizer.
		for (int i=0; i<this.instructionVec.length; i++) {
			
			if (this.instructionVec[i] != null) {
				
				this.instructionVec[i] = null;
			}

		}
		
		this.instructionVec = null;
	
		super.finalize();
	}
	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
	
		// Restores the serialized fields and then the transient flag, so parseDataLoc receives a
		// fully populated object.
		s.defaultReadObject();
		
		this.initializeTransients();
		
		try {
			// Failures here are printed and swallowed, so deserialization still returns the
			// object.
			SingleImageInitializer.parseDataLoc(this);
		} catch (Exception e) {e.printStackTrace();}
	}
	
	//resets the transient state after deserialization
	public void initializeTransients() {
		this.compressionLineStyle = true;
	}
}
