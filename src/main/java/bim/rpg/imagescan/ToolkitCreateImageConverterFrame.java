/*
 * Shows an image loaded from a URL in an AWT window, lets the user confirm a pure-green pixel by
 * clicking, and turns the pixels into a serialized StratImage plus a run-length encoded pixel
 * file, or sends them to a remote installer. The constructor builds the layout,
 * initToolkitCreateImageConverterFrame then draws the scaled image into the canvas buffer and
 * collects its distinct colors, and actionPerformed reads that buffer when Convert Image is
 * pressed. In install mode (a non-empty character string) a click must first record a green point,
 * after which the pixels and color list go to thRemote. Otherwise the typed paths are checked and
 * convertImage writes two files. Results are kept in fields for the getters, and blnDone and
 * cancelIt report how the window closed.
 */
package bim.rpg.imagescan;

import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.TServeReceive;
import bim.rpg.strategy.image.StratImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Vector;

public class ToolkitCreateImageConverterFrame extends Frame implements ActionListener {

	/**
	 * Set to this frame by the two data constructors; used as the owner of every dialog and as the
	 * MediaTracker component.
	 */
	ToolkitCreateImageConverterFrame refThis;
	/**
	 * Read by initToolkitCreateImageConverterFrame to load the image, and shown as a label in the
	 * layout.
	 */
	String strInputURL = ""; 
	/**
	 * True when the character string given to a constructor is non-empty; it switches Convert
	 * Image to the remote install path and turns on green-click checking in the canvas.
	 */
	boolean blnInstallCharacter = false;
	String strInstallCharacter = "";
	
	/**
	 * Holds the off-screen buffer the image is drawn into and the list of its distinct colors;
	 * both are read again at convert time.
	 */
	ImageCanvas imageCanv = new ImageCanvas();
	
	/**
	 * Paths for the serialized StratImage and the run-length data file; prefilled and disabled in
	 * install mode.
	 */
	TextField txtStratImage = new TextField();
	TextField txtDataLoc = new TextField();
	 
	Button btnConvertImage = new Button("Convert Image");
	Button btnCancel = new Button("Cancel");
	 
	// blnDone is set once the frame is closed by either button;
	// cancelIt tells whether that was by Cancel
	public volatile boolean cancelIt = false;
	public volatile boolean blnDone = false;
	
	/**
	 * The two paths are set only after a successful local conversion, while install mode sets only
	 * the size and the two arrays; on cancel all keep these initial values.
	 */
	String strFileName = "";
	String strDataLoc = "";
	int intImageW = -1;
	int intImageH = -1;
	int[] imageDataBuf = new int[0];
	int[] intColorVec0 = new int[0];
	
	/**
	 * Last click that hit a pure-green pixel, or null; the install branch of Convert Image refuses
	 * to go on while it is null.
	 */
	Point pntSelectedGreen;
	 
	/**
	 * Server id and remote passed to installCharacterImage; only the four-argument constructor
	 * sets them, the others leave them null.
	 */
	String serveID;
	TCliRemote2 thRemote;
	 
	 
	/** Creates a new instance of ToolkitCreateImageConverterFrame */
	public ToolkitCreateImageConverterFrame() {
		
	}

	/**
	 * Builds the layout only; the image is not loaded until initToolkitCreateImageConverterFrame
	 * is called. The character string must not be null, since its length is read; when non-empty
	 * it turns on install mode and fixes both paths, e.g. hero gives
	 * install/image/character/serialized/hero on a slash-separated system.
	 */
	public ToolkitCreateImageConverterFrame( String argStrInputURL, String argStrInstallCharacter ) throws Exception {
		super("Toolkit Create Image Converter Displayer");
			
		strInstallCharacter = argStrInstallCharacter;
				
		strInputURL = argStrInputURL;
		
		refThis = this;
		 
		if (argStrInstallCharacter.length() > 0) {
			blnInstallCharacter = true;
			 
			String strFileSeparator = System.getProperty("file.separator");
			// install/image/character/serialized/CharacterFilePathExtension
			String strStratImageDefault = "install" + strFileSeparator + "image" + strFileSeparator + "character" + strFileSeparator + "serialized" + strFileSeparator + argStrInstallCharacter;
			 
			txtStratImage.setText(strStratImageDefault);
			txtStratImage.setEnabled(false);
			 
			// data/image/character/CharacterFilePathExtension
			String strDataLocDefault = "data" + strFileSeparator + "image" + strFileSeparator + "character" + strFileSeparator + argStrInstallCharacter;
			txtDataLoc.setText(strDataLocDefault);
			txtDataLoc.setEnabled(false);
		}
		else {
			blnInstallCharacter = false;
		} 
		
		{
			// A blank 1x1 transparent image replaces the default window icon.
			BufferedImage bufImage = new BufferedImage(1,1, BufferedImage.TYPE_INT_ARGB);
			 setIconImage(bufImage);
		}
		
		// Closing the window ends the whole JVM through System.exit rather than only this frame,
		// so blnDone is not set on that path.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		 
		
		Panel pnlTxtPrompt = new Panel();
		pnlTxtPrompt.setLayout(new GridLayout(2,1));

		TextField instructionTxt = new TextField();
		pnlTxtPrompt.add(instructionTxt);
		instructionTxt.setText("Any pixels matching pure green will be translucent. Format for pure green: (red,green,blue,alpha)=(0,255,1,255)");
		 
		Panel inputURLPnl = new Panel();
		inputURLPnl.setLayout(new BorderLayout());
		inputURLPnl.add("West", new Label("Image URL: "));
		inputURLPnl.add("Center", new Label(argStrInputURL));
		pnlTxtPrompt.add(inputURLPnl);
		 
		add("North", pnlTxtPrompt);
		 
		add("Center", imageCanv);
		// The canvas listens to its own clicks; only its mouseClicked acts.
		imageCanv.addMouseListener(imageCanv);
		
		Panel pnl = new Panel();
		// Three rows: the StratImage path, the data path, and the buttons.
		pnl.setLayout(new GridLayout(3,1));
		
		Panel pnlTxt = new Panel();
		pnlTxt.setLayout(new BorderLayout());
		pnlTxt.add("West", new Label("StratImage File Path:"));
		pnlTxt.add("Center", txtStratImage);
		if (blnInstallCharacter) {
			pnlTxt.add("East", new Label("+ milliseconds from 1/1/1970 UTC."));
		}
		pnl.add(pnlTxt);
		
		Panel pnlDataLoc = new Panel();
		pnlDataLoc.setLayout(new BorderLayout());
		pnlDataLoc.add("West", new Label("Data Loc File Path:"));
		pnlDataLoc.add("Center", txtDataLoc);
		if (blnInstallCharacter) {
			pnlDataLoc.add("East", new Label("+ milliseconds from 1/1/1970 UTC."));
		}
		pnl.add(pnlDataLoc);
		
		Panel pnlBtns = new Panel();
		pnlBtns.add(btnConvertImage);
		btnConvertImage.addActionListener(this);
		pnlBtns.add(btnCancel);
		btnCancel.addActionListener(this);
		pnl.add(pnlBtns);
		
		add("South", pnl);
	}
	
	/**
	 * Same layout as the two-argument constructor, plus the server id and remote that the install
	 * branch sends to.
	 */
	public ToolkitCreateImageConverterFrame( String argServeID ,TCliRemote2 argRemote, String argStrInputURL, String argStrInstallCharacter ) throws Exception {
		super("Toolkit Create Image Converter Displayer");
			
		serveID = argServeID;
		thRemote = argRemote;
		strInstallCharacter = argStrInstallCharacter;
				
		strInputURL = argStrInputURL;
		
		refThis = this;
		 
		if (argStrInstallCharacter.length() > 0) {
			blnInstallCharacter = true;
			 
			String strFileSeparator = System.getProperty("file.separator");
			// install/image/character/serialized/CharacterFilePathExtension
			String strStratImageDefault = "install" + strFileSeparator + "image" + strFileSeparator + "character" + strFileSeparator + "serialized" + strFileSeparator + argStrInstallCharacter;
			 
			txtStratImage.setText(strStratImageDefault);
			txtStratImage.setEnabled(false);
			 
			// data/image/character/CharacterFilePathExtension
			String strDataLocDefault = "data" + strFileSeparator + "image" + strFileSeparator + "character" + strFileSeparator + argStrInstallCharacter;
			txtDataLoc.setText(strDataLocDefault);
			txtDataLoc.setEnabled(false);
		}
		else {
			blnInstallCharacter = false;
		} 
		
		{
			BufferedImage bufImage = new BufferedImage(1,1, BufferedImage.TYPE_INT_ARGB);
			 setIconImage(bufImage);
		}
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		 
		
		Panel pnlTxtPrompt = new Panel();
		pnlTxtPrompt.setLayout(new GridLayout(2,1));

		TextField instructionTxt = new TextField();
		pnlTxtPrompt.add(instructionTxt);
		instructionTxt.setText("Any pixels matching pure green will be translucent. Format for pure green: (red,green,blue,alpha)=(0,255,1,255)");
		 
		Panel inputURLPnl = new Panel();
		inputURLPnl.setLayout(new BorderLayout());
		inputURLPnl.add("West", new Label("Image URL: "));
		inputURLPnl.add("Center", new Label(argStrInputURL));
		pnlTxtPrompt.add(inputURLPnl);
		 
		add("North", pnlTxtPrompt);
		 
		add("Center", imageCanv);
		imageCanv.addMouseListener(imageCanv);
		
		Panel pnl = new Panel();
		pnl.setLayout(new GridLayout(3,1));
		
		Panel pnlTxt = new Panel();
		pnlTxt.setLayout(new BorderLayout());
		pnlTxt.add("West", new Label("StratImage File Path:"));
		pnlTxt.add("Center", txtStratImage);
		if (blnInstallCharacter) {
			pnlTxt.add("East", new Label("+ milliseconds from 1/1/1970 UTC."));
		}
		pnl.add(pnlTxt);
		
		Panel pnlDataLoc = new Panel();
		pnlDataLoc.setLayout(new BorderLayout());
		pnlDataLoc.add("West", new Label("Data Loc File Path:"));
		pnlDataLoc.add("Center", txtDataLoc);
		if (blnInstallCharacter) {
			pnlDataLoc.add("East", new Label("+ milliseconds from 1/1/1970 UTC."));
		}
		pnl.add(pnlDataLoc);
		
		Panel pnlBtns = new Panel();
		pnlBtns.add(btnConvertImage);
		btnConvertImage.addActionListener(this);
		pnlBtns.add(btnCancel);
		btnCancel.addActionListener(this);
		pnl.add(pnlBtns);
		
		add("South", pnl);
	}
	
	/**
	 * Must run once the frame is laid out with a canvas of positive size: initializeImage sizes
	 * the buffer from the canvas, and BufferedImage rejects a zero width or height. The URL image
	 * is scaled to exactly that buffer size, so the stored pixels have the canvas dimensions, not
	 * the source's.
	 */
	public void initToolkitCreateImageConverterFrame() throws Exception {
		 
		imageCanv.initializeImage();
		
		Image img = Toolkit.getDefaultToolkit().createImage(new URL(strInputURL));
		BufferedImage bufImage = imageCanv.bufImage;
		
		Image imgToDrawOnProperly = img.getScaledInstance(bufImage.getWidth(), bufImage.getHeight(), Image.SCALE_DEFAULT);
		// waitForID blocks until the scaled image has fully loaded, so the drawImage below draws
		// the whole picture instead of a partial one.
		MediaTracker mt = new MediaTracker(refThis);
		mt.addImage(imgToDrawOnProperly, 0);
		mt.waitForID(0);
		 
		Graphics bufImage_g = imageCanv.bufImage.getGraphics();
		 
		// The buffer is TYPE_INT_RGB, so source transparency is dropped here and every pixel read
		// back has alpha 255.
		bufImage_g.drawImage(imgToDrawOnProperly, 0, 0, null);
		imageCanv.repaint();
		
		// initialize currentColor Vector
		int[] bufImage_data = bufImage.getRGB(0, 0, bufImage.getWidth(), bufImage.getHeight(), null, 0, bufImage.getWidth());
		imageCanv.currentColorVec.removeAllElements();
		// Keeps each distinct pixel value once, in row-major order of first appearance; contains
		// is a linear search, so the work grows with pixel count times distinct colors.
		for (int i = 0; i < bufImage_data.length; i++) {
		 
			if (!imageCanv.currentColorVec.contains(new Integer(bufImage_data[i]))) {
				imageCanv.currentColorVec.addElement(new Integer(bufImage_data[i]));
			}
		}
	}
	
	public String getFileName() {
		return strFileName;
	}
	
	public String getDataLoc() {
		return strDataLoc;
	}
	
	public int getImageWidth() {
		return intImageW;
	}
	
	public int getImageHeight() {
		return intImageH;
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public int[] getImageDataBuf() {
		return imageDataBuf;
	}
	
	public int[] getIntColorVec() {
		return intColorVec0;
	}
	
	/**
	 * Either button ends with blnDone true and the frame disposed; validation failures and caught
	 * exceptions return early and leave the frame open for another try.
	 */
	public void actionPerformed(ActionEvent ae) {
		
		Object srcObj = ae.getSource();
		
		if (srcObj == btnConvertImage) {
			try{
				// Install mode writes no local files: it sends the pixels and color list to the
				// remote, then closes.
				if (blnInstallCharacter) {
					
					if (pntSelectedGreen == null) {
						new MessageDialog(refThis, "Convert Image Dialog", "You must click on the image on a pure green spot first to validate.").show();
						return;
					}
					
					BufferedImage bufImage = imageCanv.bufImage;
					
					int intBufW = bufImage.getWidth();
					 
					int intBufH = bufImage.getHeight();
					 
					// Row-major pixels, the pixel at (x, y) being at index y*width+x.
					int[] imageDataBuf = bufImage.getRGB(0, 0, intBufW, intBufH, null, 0, intBufW);
					 
					int[] intColorVec0 = new int[imageCanv.currentColorVec.size()];
					for (int i = 0; i < intColorVec0.length; i++) {
						intColorVec0[i] = ((Integer)imageCanv.currentColorVec.elementAt(i)).intValue();
					}
					
					// store convert image results
					intImageW = intBufW;
					intImageH = intBufH;
					
					// The locals shadow the fields of the same name, so this. is needed to store
					// them.
					this.imageDataBuf = imageDataBuf;
					this.intColorVec0 = intColorVec0;
					
					/* Install character to server. */
					
					int serverImageW = getImageWidth();
					int serverImageH = getImageHeight();
					int[] serverImageDataBuf = getImageDataBuf();
					int[] serverIntColorVec = getIntColorVec();
					
					thRemote.installCharacterImage(serveID, strInstallCharacter, new Integer(serverImageW), new Integer(serverImageH), serverImageDataBuf, serverIntColorVec);
					 
					cancelIt = false;
	     
					setVisible(false);
					blnDone = true;
					dispose();
					
					return;
				}
				
				// Local path: both paths must be non-empty, the data path must pass the name rules
				// below, and an existing file at either path needs confirmation before being
				// overwritten.
				String strFileName = txtStratImage.getText();
				if (strFileName.length() == 0) {
					 
					// The error text stays in the field while the modal dialog is open, then the
					// field is cleared once it closes.
					txtStratImage.setText("Error. File name required.");
					new MessageDialog(refThis, "Convert Image Dialog", "Error. File name required.").show();
					txtStratImage.setText("");
					
					return;
				}
				 
				File fileTest = new File(strFileName);
				if (fileTest.exists()) {
					 
					ConfirmInputDialog confirmInputDiag = new ConfirmInputDialog(refThis, "Convert Image StratImage File Overwrite Dialog", "Do you want to overwrite an existing file?");
					confirmInputDiag.show();
					if (!confirmInputDiag.isConfirmed()) { // currently modal dialog is required for this test to work
						return;
					}
				}
				 
				String strDataLocFileName = txtDataLoc.getText();
				if (strDataLocFileName.length() == 0) {
					 
					txtDataLoc.setText("Error. Data Loc file name required.");
					new MessageDialog(refThis, "Convert Image Dialog", "Error. Data Loc file name required.").show();
					txtDataLoc.setText("");
					 
					return;
				}
				 
				// The data path must contain data exactly once; searching again from the first hit
				// plus one finds any second one, so data/image/x passes and data/image/data.bin
				// fails.
				int intFirstIndex = strDataLocFileName.indexOf("data");
				if (intFirstIndex == -1) {
					 
					new MessageDialog(refThis, "Convert Image Data Loc File Choice Dialog", "Error. Must contain \"data\".").show();
					return;
				}
				int intSecondIndex = strDataLocFileName.indexOf("data", intFirstIndex + 1);
				if (intSecondIndex != -1) {
					 
					new MessageDialog(refThis, "Convert Image Data Loc File Choice Dialog", "Error. Must contain only one \"data\".").show();
					return;
				}
				 
				// Same rule for image, so data/image/image1 fails.
				int intFirstIndex2 = strDataLocFileName.indexOf("image");
				if (intFirstIndex2 == -1) {
					 
					new MessageDialog(refThis, "Convert Image Data Loc File Choice Dialog", "Error. Must contain \"image\".").show();
					return;
				}
				int intSecondIndex2 = strDataLocFileName.indexOf("image", intFirstIndex2 + 1);
				if (intSecondIndex2 != -1) {
					 
					new MessageDialog(refThis, "Convert Image Data Loc File Choice Dialog", "Error. Must contain only one \"image\".").show();
					return;
				}
				 
				// Rejects a path starting with any file-system root, compared case-insensitively;
				// with root / every path starting with / is refused. Roots longer than the path
				// are skipped so substring cannot run past its end.
				File[] fileRoots = File.listRoots();
				 
				for (int n = 0; n < fileRoots.length; n++) {
					String strFileRoot = fileRoots[n].getAbsolutePath();
					if (strFileRoot.length() > strDataLocFileName.length()) continue;
					else if (strFileRoot.toLowerCase().equals(strDataLocFileName.substring(0, strFileRoot.length()).toLowerCase())) {
						new MessageDialog(refThis, "Convert Image Data Loc File Choice Dialog", "Error. Use only relative paths, not absolute.").show();
						return;
					}
				}
				 
				File fileDataLocTest = new File(strDataLocFileName);
				if (fileDataLocTest.exists()) {
					 
					ConfirmInputDialog confirmInputDiag = new ConfirmInputDialog(refThis, "Convert Image Data Loc File Overwrite Dialog", "Do you want to overwrite an existing file?");
					confirmInputDiag.show();
					if (!confirmInputDiag.isConfirmed()) { // currently modal dialog is required for this test to work
						return;
					} 
				} 
				
				BufferedImage bufImage = imageCanv.bufImage;
				
				int intBufW = bufImage.getWidth();
				 
				int intBufH = bufImage.getHeight();
				 
				int[] imageDataBuf = bufImage.getRGB(0, 0, intBufW, intBufH, null, 0, intBufW);
				 
				int[] intColorVec0 = new int[imageCanv.currentColorVec.size()];
				for (int i = 0; i < intColorVec0.length; i++) {
					intColorVec0[i] = ((Integer)imageCanv.currentColorVec.elementAt(i)).intValue();
				}
				
				// The files are written before the result fields are set, so if convertImage
				// throws, the fields keep their old values and the catch reports the message.
				convertImage(strFileName, strDataLocFileName, intBufW, intBufH, imageDataBuf, intColorVec0);
				
				// store convert image results
				this.strFileName = strFileName;
				this.strDataLoc = strDataLocFileName;
				intImageW = intBufW;
				intImageH = intBufH;
				
				this.imageDataBuf = imageDataBuf;
				this.intColorVec0 = intColorVec0;
				
				cancelIt = false;
				
				setVisible(false);
				
				blnDone = true;
				dispose();
			}
			catch(Exception e) {
				e.printStackTrace();
				new MessageDialog(refThis, "Convert Image Dialog", "Error. Conversion failed: " + e.getMessage()).show();
			}
		}
		else if (srcObj == btnCancel) {
			// Cancel stores no results; the getters keep returning the initial values.
			cancelIt = true;
			 
			setVisible(false);
			
			blnDone = true;
			dispose();
		} 
		
	}
	
	/**
	 * Writes the StratImage description first, then the pixel data. Locking TServeReceive.syncAll
	 * means only one thread at a time runs this body among all code that synchronizes on that
	 * object. argImageDataBuf must hold argBufW*argBufH row-major pixels, as setRGB needs.
	 */
	public static void convertImage(String argFileName, String argDataLocFileName, int argBufW, int argBufH, int[] argImageDataBuf, int[] argIntColorVec0) throws Exception {
	synchronized(TServeReceive.syncAll)
	{
		BufferedImage bufImage = new BufferedImage(argBufW, argBufH, BufferedImage.TYPE_INT_RGB);
		bufImage.setRGB(0, 0, argBufW, argBufH, argImageDataBuf, 0, argBufW);
		
		double dblW = new Integer(bufImage.getWidth()).doubleValue();
		int intStartOffset = 0;
		int intEndingOffset = 0;
         
		int intChunkLength = 0; // run length of the current color, reset for each row
		 
		int intColor = -1;
		int previousColorThisRow = -1;
		 
		double dblTempLength = 0.0;
		                    
		StratImage stratImage = new StratImage();
		        
        stratImage.originalWI = new Double(dblW);
        stratImage.originalHI = new Double(new Integer(bufImage.getHeight()).doubleValue());
         
         // The three arrays are parallel, one slot per entry of the color list in its given order.
         stratImage.colorStore = new Color[argIntColorVec0.length];
         stratImage.filterColor = new Boolean[stratImage.colorStore.length];
         stratImage.instructionVec = new Vector[stratImage.colorStore.length];
         
         Color absoluteGreen = new Color(0, 255, 1, 255);
         
         for (int n = 0; n < stratImage.colorStore.length; n++) {
             
              // new Color(int) ignores the top byte and sets alpha 255, so comparing getRGB with
              // the opaque 0,255,1 green matches just the pure-green entries.
              stratImage.colorStore[n] = new Color(argIntColorVec0[n]);
               
              // Pure green gets filterColor false and every other color true; each color also gets
              // an empty instruction vector.
              if (stratImage.colorStore[n].getRGB() == absoluteGreen.getRGB()) {
               
                 stratImage.filterColor[n] = new Boolean(false);                       
              }
              else {
               
                 stratImage.filterColor[n] = new Boolean(true);
              }
               
              stratImage.instructionVec[n] = new Vector();
          }

          // The StratImage records the data path, linking the two files; it is written and closed
          // before the data file is opened.
          stratImage.dataLoc = argDataLocFileName;
           
          ObjectOutputStream oos2 = new ObjectOutputStream(new FileOutputStream(new File(argFileName)));
          oos2.writeObject(stratImage);
           
          oos2.close();
          
          // then compress data into {run length, color} pairs per row
          Vector intVec2 = new Vector();
          int[] tempInt2 = new int[2];
          
          int intArrayLength = argImageDataBuf.length;
	
		  // For an array of width*height entries these divisions give back the width and the
		  // height.
		  int intCWidth = intArrayLength / bufImage.getHeight();
		  
		  int intCHeight = intArrayLength / bufImage.getWidth();
		  for (int y = 0; y < intCHeight; y++) {
			  
			  // Each row's first run starts with that row's first pixel, so runs never span rows.
			  int intDataLoc = bufImage.getRGB(0, y);
			  
			  for (int x = 0; x < intCWidth; x++) { 
				  int tempX = x;
				  int argb32v = argImageDataBuf[y * intCWidth + x];
			   
				  // Row colors A A B: x=0 and x=1 grow the run to 2; at x=2 the pair {2, A} is
				  // stored, the count restarts at 0 and rises to 1 for B; after the loop {1, B}
				  // closes the row. The run lengths of each row add up to the width.
				  if (argb32v != intDataLoc) {
					  int[] tempInts = new int[2];
					  tempInts[0] = intChunkLength;
					  tempInts[1] = intDataLoc;
					  
					  intVec2.addElement(tempInts);
					  
					  intChunkLength = 0;
					  
					  intDataLoc = argb32v;
				  }
				  intChunkLength++;
			  }
			  
			  int[] tempInts = new int[2];
			  tempInts[0] = intChunkLength;
			  tempInts[1] = intDataLoc;
			  
			  intVec2.addElement(tempInts);
			  intChunkLength = 0;
		  }         

          // Data file layout: the total pixel count as an Integer, then the Vector of int[2]
          // {length, color} pairs in row order.
          ObjectOutputStream oos3 = new ObjectOutputStream(new FileOutputStream(new File(argDataLocFileName)));
           
          oos3.writeObject(new Integer(argImageDataBuf.length));
           
           oos3.writeObject(intVec2);
            
          oos3.close();
	} //end synchronized block
	}
	
	/**
	 * As an inner class it reads the frame's install flag and sets pntSelectedGreen directly.
	 */
	class ImageCanvas extends Canvas implements MouseListener {
		
		BufferedImage bufImage;
		/**
		 * Distinct pixel values as Integer, filled by initToolkitCreateImageConverterFrame and
		 * copied into an int array at convert time.
		 */
		Vector currentColorVec = new Vector();
		 
		/**
		 * Sized from the canvas at call time; resizing the window later does not change the
		 * buffer.
		 */
		public void initializeImage() {
			bufImage = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_RGB);
		}
		 
		public void paint(Graphics g) {
			// Before initializeImage the buffer is null and nothing is drawn.
			if (bufImage != null)
				g.drawImage(bufImage, 0, 0, this);
		}
		 
		public void mouseEntered(MouseEvent me) {
			
		}
		 
		public void mouseExited(MouseEvent me) {
			
		}
		 
		/**
		 * Acts only in install mode: a click on a pure-green pixel records the point, any other
		 * click clears it, and a dialog reports which.
		 */
		public void mouseClicked(MouseEvent me) {
			
			if (bufImage == null) return;
			
			if (blnInstallCharacter) {
				
				Point clickedPnt = me.getPoint();
				
				// The click point is used directly as a buffer index, so it must lie within the
				// size the buffer had when it was created; clicks outside it are ignored.
				if (clickedPnt.x >= bufImage.getWidth() || clickedPnt.y >= bufImage.getHeight()) return;
				// new Color(int) always sets alpha 255, so the alpha test passes and the match
				// rests on red 0, green 255, blue 1.
				int intColor = bufImage.getRGB(clickedPnt.x, clickedPnt.y);
				Color tempColor = new Color(intColor);
				// then check for green
				
				boolean blnIsGreen = true;
				blnIsGreen &= tempColor.getRed() == 0;
				blnIsGreen &= tempColor.getGreen() == 255;
				blnIsGreen &= tempColor.getBlue() == 1;
				blnIsGreen &= tempColor.getAlpha() == 255;

				if (blnIsGreen) {
					new MessageDialog(refThis, "Green Color Validator Dialog", "Color green has been validated.").show();
					pntSelectedGreen = clickedPnt;
				}
				else {
					new MessageDialog(refThis, "Green Color Validator Dialog", "Color green has not been validated.").show();
					pntSelectedGreen = null;
				}
			}
		}
		 
		public void mousePressed(MouseEvent me) {
			
		}
		 
		public void mouseReleased(MouseEvent me) {
			
		}
	}
	
	/**
	 * Modal yes/no dialog: show blocks until a button disposes it, so isConfirmed read afterwards
	 * gives the choice; it starts false.
	 */
	class ConfirmInputDialog extends Dialog implements ActionListener {
		Button btnConfirm = new Button("Confirm");
		Button btnCancel = new Button("Cancel");
		 
		volatile boolean blnConfirmed = false;
		 
		ConfirmInputDialog(Frame owner, String title, String strText) {
			super(owner, title, true);
			
			add("North", new Label(strText));
			
			add("Center", new Label(""));
			 
			Panel pnl = new Panel();
			pnl.add(btnConfirm);
			btnConfirm.addActionListener(this);
			pnl.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South", pnl);
			 
			// Centered on the screen, half its width and half its height.
			Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			this.setLocation(screenDim.width / 4, screenDim.height / 4);
			this.setSize(screenDim.width / 2, screenDim.height / 2); 
		}
		 
		public boolean isConfirmed() {
			return blnConfirmed;
		}
		 
		public void actionPerformed(ActionEvent ae) {
			Object srcObj = ae.getSource();
			if (srcObj == btnConfirm) {
				blnConfirmed = true;
				dispose();
			}
			else if (srcObj == btnCancel) {
				blnConfirmed = false;
				dispose();
			}
		}
	}

	/**
	 * Modal notice with one Okay button; show blocks until Okay disposes it.
	 */
	class MessageDialog extends Dialog implements ActionListener {
		
		Button btnOkay = new Button("Okay");
		 
		MessageDialog(Frame owner, String title, String strText) {
			super(owner, title, true);
			 
			add("Center", new Label(strText));
			 
			Panel pnl = new Panel();
			pnl.add(btnOkay);
			btnOkay.addActionListener(this);
			add("South", pnl);
			 
			Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			// Full screen width and half its height, starting a quarter of the way down.
			this.setLocation(0, screenDim.height / 4);
			this.setSize(screenDim.width, screenDim.height / 2); 
		}
		 
		public void actionPerformed(ActionEvent ae) {
			Object srcObj = ae.getSource();
			if (srcObj == btnOkay) {
				dispose();
			}
		}
	}
}
