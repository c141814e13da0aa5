/*
 * Runs a full-screen AWT editor that paints a rectangular image by hand, shows neighbouring saved
 * images around its edges, and converts the result into a serialized StratImage header plus a
 * run-length pixel file. The frame owns one BufferedImage three tiles wide and three tiles high,
 * and one Graphics on it (bufGraph). The centre tile is the image being edited, and the north,
 * south, east and west tiles hold StratImages loaded as context. ImageCanvas turns mouse events
 * into square fills on that buffer, SampleCanvas shows the chosen draw and pointer colours, and
 * modal dialogs collect colours, file paths and confirmations, blocking in show() until they
 * dispose themselves. Strokes and background fills save the pixels they cover into undoVec first,
 * so the Undo button can write them back. main must size and show the frame before
 * initializeImage, because the tile size comes from the canvas's laid-out size.
 */
package bim.rpg.imagescan;

import bim.rpg.strategy.image.StratImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Holds all editor state shared by the inner canvases and dialogs; the inner classes reach it
 * through StratImageDrawer2.this, so each of them can only be created from an instance of this
 * frame.
 */
class StratImageDrawer2
extends Frame implements ActionListener, ItemListener, TextListener
{
	ImageCanvas imageCanv;
	Dimension screenDim;
	TextField imageNameTF;
	Button loadB;

	/**
	 * Channel masks used by mouseClicked to split a packed pixel; the constructor replaces the red
	 * and green starting values with 0xFF0000 and 0xFF00, derived from blueMask.
	 */
	int redMask = -1;
	int greenMask = -1;
	int blueMask = 255;

	/**
	 * Entries are int[4] {red, green, blue, packed rgb}, kept at the same index as the matching
	 * text row of commonColors; every add and remove touches both, so a list selection index can
	 * be used to look up the vector.
	 */
	Vector commonColorVec;
	List commonColors;

	SampleCanvas sampleCanv;

	CheckboxGroup cbg;
	Checkbox selectCB;
	Checkbox drawCB;

	/**
	 * True between a press in Free Hand mode and the matching release or exit; mouseDragged only
	 * paints while it is set.
	 */
	volatile boolean isDrawing;
	TextField lineWidthTF;

	Button undoB;
	/**
	 * Stack of undo groups, newest last. Each group is a Vector of Object[2] {saved pixel array,
	 * bounds}; a free hand stroke is one group of squares, and a background fill is one group with
	 * a single whole-buffer entry.
	 */
	Vector undoVec;

	/**
	 * Squares saved during the stroke in progress; mousePressed starts a new Vector, and the
	 * release or exit pushes it onto undoVec.
	 */
	Vector currentUndo;

	/**
	 * Side of the square brush and pointer in pixels; -1 marks unparseable width text and makes
	 * the mouse handlers that test it return at once.
	 */
	volatile int freeHandW;

	Button convertB;
	/**
	 * Packed colours that a loaded StratImage had filtered out; Convert Image writes them back
	 * with filterColor false.
	 */
	Vector filterOutVec;

	Menu menuLoadImage;
	MenuItem menuLoadImageNorth;
	MenuItem menuLoadImageSouth;
	MenuItem menuLoadImageEast;
	MenuItem menuLoadImageWest;

	StratImageDrawer2 refThis;

	Button btnSelectColor;
	ColorSelectorDialog colorDialog;

	Vector commonColorVec2;
	List commonColors2;

	SampleCanvas sampleCanv2;

	Button btnSelectPointerColor;
	ColorSelectorDialog colorDialog2;

	/**
	 * Buffer position of the top-left corner of the pointer square last drawn by mouseMoved, valid
	 * while mouseMoveImage is not null.
	 */
	int intMouseMoveX = -1;
	int intMouseMoveY = -1;

	/**
	 * Copy of the buffer pixels under the pointer square; drawing it back at intMouseMoveX/Y
	 * erases the pointer. mousePressed, mouseExited and Convert Image restore and clear it first,
	 * so the pointer square does not end up in a stroke's saved pixels or in the converted output.
	 */
	BufferedImage mouseMoveImage;
	/**
	 * Graphics of the editor buffer, created by ImageCanvas.initializeImage; it stays null until
	 * then, which paint checks.
	 */
	Graphics bufGraph;

	Button btnSetBackground;

	/**
	 * screenDim has to be set before any InputDialog, ConfirmInputDialog or MessageDialog is
	 * built, since their constructors size and place themselves from it.
	 */
	public static void main(String[] args)
	{
		StratImageDrawer2 sid = new StratImageDrawer2();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		sid.screenDim = dim;

		sid.setSize(dim.width,dim.height - 40);

		sid.setVisible(true);

		// Called only after setVisible, because initializeImage derives the tile size from the
		// canvas's current size, which is only meaningful once the frame has been laid out.
		sid.imageCanv.initializeImage();

		// Widens both colour sample canvases to a third of the screen width, keeping their current
		// height, then lays the frame out again.
		sid.sampleCanv.setSize(dim.width/3,sid.sampleCanv.getSize().height);

		sid.sampleCanv2.setSize(dim.width/3,sid.sampleCanv2.getSize().height);

		sid.invalidate();
		sid.validate();
		sid.repaint();
	}

	/**
	 * Builds the widgets and wires every button, list and menu item to this frame; the buffer
	 * itself is not created here.
	 */
	StratImageDrawer2()
	{
		imageCanv = new ImageCanvas();
		imageNameTF = new TextField();
		loadB = new Button("Load Image");

		commonColorVec = new Vector();
		commonColors = new List(5);

		sampleCanv = new SampleCanvas();

		cbg = new CheckboxGroup();
		selectCB = new Checkbox("Select Color",cbg,true);
		drawCB = new Checkbox("Free Hand",cbg,false);

		isDrawing = false;
		lineWidthTF = new TextField();

		undoB = new Button("Undo Free Hand");
		undoVec = new Vector();

		currentUndo = new Vector();

		freeHandW = 1;
		convertB = new Button("Convert Image");
		filterOutVec = new Vector();

		menuLoadImage = new Menu("Load Image Into Edge");
		menuLoadImageNorth = new MenuItem("North");
		menuLoadImageSouth = new MenuItem("South");
		menuLoadImageEast = new MenuItem("East");
		menuLoadImageWest = new MenuItem("West");


		btnSelectColor = new Button("Select Color");

		commonColorVec2 = new Vector();
		commonColors2 = new List(5);

		sampleCanv2 = new SampleCanvas();

		btnSelectPointerColor = new Button("Select Pointer Color");
		btnSetBackground = new Button("Set Background Color");

		addWindowListener
		(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent wce)
				{
					System.exit(0);
				}
			}
		);

		setIconImage
		(
			new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB)
		);

		// Example: blueMask 0xFF gives greenMask 0xFF00 and redMask 0xFF0000, leaving the alpha
		// byte out of all three masks.
		greenMask = blueMask << 8;
		redMask = greenMask << 8;

		refThis = this;

		// The frame listens to both lists, so picking a row updates the matching sample canvas.
		commonColors.addItemListener(this);
		commonColors2.addItemListener(this);

		// Both dialogs are given the frame's lists and vectors, fill them with nine preset colours
		// and place the lists in their own layouts; colours picked on the canvas later go into the
		// same first list and vector.
		colorDialog = new ColorSelectorDialog
		(
			this,
			sampleCanv,
			commonColors,
			commonColorVec
		);

		colorDialog2 = new ColorSelectorDialog
		(
			this,
			sampleCanv2,
			commonColors2,
			commonColorVec2
		);

		add("North",btnSelectColor);
		btnSelectColor.addActionListener(this);

		Panel panel3 = new Panel();
		panel3.setLayout(new BorderLayout());
		panel3.add("Center",imageCanv);

		// The canvas sits in the centre, so it receives the leftover frame space that
		// initializeImage later measures.
		add("Center",panel3);

		// The canvas handles its own mouse events; all handlers work on the enclosing frame's
		// buffer and state.
		imageCanv.addMouseListener(imageCanv);
		imageCanv.addMouseMotionListener(imageCanv);

		Panel panel2 = new Panel();
		// Five rows: mode and colour buttons, brush width with undo, image file path, Load, and
		// Convert.
		panel2.setLayout(new GridLayout(5,1));

		Panel panel1 = new Panel();
		panel1.setLayout(new GridLayout(1,4));

		panel1.add(selectCB);
		panel1.add(drawCB);
		panel1.add(btnSelectPointerColor);
		btnSelectPointerColor.addActionListener(this);

		panel1.add(btnSetBackground);
		btnSetBackground.addActionListener(this);

		panel2.add(panel1);

		Panel panel = new Panel();
		panel.setLayout(new BorderLayout());
		panel.add("West",new Label("Free Hand Line Width:"));
		panel.add("Center",lineWidthTF);
		lineWidthTF.addTextListener(this);

		// Shows the starting width of 1 pixel in the field.
		lineWidthTF.setText(String.valueOf(freeHandW));

		panel.add("East",undoB);
		undoB.addActionListener(this);

		panel2.add(panel);

		Panel panel4 = new Panel();
		panel4.setLayout(new BorderLayout());
		panel4.add("West",new Label("Image File:"));
		panel4.add("Center",imageNameTF);

		panel2.add(panel4);

		panel2.add(loadB);
		loadB.addActionListener(this);

		panel2.add(convertB);
		convertB.addActionListener(this);

		add("South",panel2);

		// The menu items' labels are their action commands, so actionPerformed dispatches them by
		// the strings North, South, East and West.
		menuLoadImage.add(menuLoadImageNorth);
		menuLoadImageNorth.addActionListener(this);
		menuLoadImage.add(menuLoadImageSouth);
		menuLoadImageSouth.addActionListener(this);
		menuLoadImage.add(menuLoadImageEast);
		menuLoadImageEast.addActionListener(this);
		menuLoadImage.add(menuLoadImageWest);
		menuLoadImageWest.addActionListener(this);

		MenuBar menuBar = new MenuBar();
		menuBar.add(menuLoadImage);
		setMenuBar(menuBar);
	}

	/**
	 * Examples: "5" sets 5; "0" or "-3" parse but leave the previous width; "" or "abc" fail to
	 * parse and set -1, which switches off free hand drawing, pointer preview and their undo
	 * pushes until a valid width is typed.
	 */
	public void textValueChanged(TextEvent te)
	{
		String text = lineWidthTF.getText();
		int width = -1;

		try
		{
			width = Integer.parseInt(text);
		}
		catch(Exception e)
		{
			freeHandW = -1;
			return;
		}

		if(width < 1) return;

		freeHandW = width;
	}

	/**
	 * Dispatches on the action command, which for these Buttons and MenuItems is their label text,
	 * so a renamed label needs the matching string changed here.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String cmd = ae.getActionCommand();

		if(cmd.equals("Select Color"))
		{
			// Modal: show blocks until the dialog disposes itself through Close.
			colorDialog.show();
		}
		else if(cmd.equals("Select Pointer Color"))
		{
			colorDialog2.show();
		}
		else if(cmd.equals("Set Background Color"))
		{
			// A fresh dialog each time, so colours added in it are not kept between uses.
			ColorSelectorDialog2 csd2;
			csd2 = new ColorSelectorDialog2(this);
			csd2.sampleCanv.setSize
				(
					screenDim.width/3,
					csd2.sampleCanv.getSize().height
				);
			// show blocks until Select, with a row chosen, or Cancel disposes the dialog.
			csd2.show();

			if(csd2.cancelIt == true) return;

			Color color2 = csd2.getColorSelected();

			int x = 0;
			int y = 0;
			Object[] o = new Object[2];
			int[] anRGB;
			int[] bounds;

			// Saves every pixel of the whole 3x3 buffer, edge tiles included, because the fill
			// below covers all of it.
			anRGB = imageCanv.bufImage.getRGB
			(
				x,
				y,
				imageCanv.bufImage.getWidth(),
				imageCanv.bufImage.getHeight(),
				null,
				0,
				imageCanv.bufImage.getWidth()
			);
			// Four bounds entries mark this as a background entry for Undo, which then uses
			// bounds[2] and bounds[3] as width and height.
			bounds = new int[4];
			bounds[0] = x;
			bounds[1] = y;
			bounds[2] = imageCanv.bufImage.getWidth();
			bounds[3] = imageCanv.bufImage.getHeight();

			o[0] = anRGB;
			o[1] = bounds;

			bufGraph.setColor(color2);
			bufGraph.fillRect
			(
				x,
				y,
				imageCanv.bufImage.getWidth(),
				imageCanv.bufImage.getHeight()
			);

			// Pushed as a one-entry undo group, so the next Undo restores the whole buffer.
			Vector tempVec = new Vector();
			tempVec.addElement(o);
			undoVec.addElement(tempVec);

			imageCanv.repaint
			(
				x,
				y,
				imageCanv.bufImage.getWidth(),
				imageCanv.bufImage.getHeight()
			);

			// Records the fill colour as a colour of the image, so Convert Image lists it in
			// colorStore; contains compares Integer values, so each colour is added once.
			if
			(
				imageCanv.currentColorVec.contains
				(
					new Integer(color2.getRGB())
				) != true
			)
			{
				imageCanv.currentColorVec.addElement
				(
					new Integer(color2.getRGB())
				);
			}
		}
		else if(cmd.equals("Load Image"))
		{
			// Reads one serialized StratImage from the path in the Image File field; any read,
			// cast or drawing failure is printed, and the steps done before it stay done.
			try
			{
				ObjectInputStream ois;

				ois = new ObjectInputStream
				(
					new FileInputStream
					(
						new File
						(
							imageNameTF.getText()
						)
					)
				);

				StratImage si = (StratImage)ois.readObject();

				ois.close();

				// Both colour lists are rebuilt from the file: currentColorVec in colorStore
				// order, and filterOutVec with only the colours whose filterColor was false.
				filterOutVec.removeAllElements();
				imageCanv.currentColorVec.removeAllElements();

				for(int i=0;i<si.filterColor.length;i++)
				{
					if(si.filterColor[i] == false)
					{
						filterOutVec.addElement
						(
							new Integer
							(
								si.colorStore[i].getRGB()
							)
						);
						// The flag is set to true before overlaying; its earlier false value
						// survives only in filterOutVec, which Convert Image uses to write false
						// again.
						si.filterColor[i] = new Boolean(true);
					}

					imageCanv.currentColorVec.addElement
					(
						new Integer
						(
							si.colorStore[i].getRGB()
						)
					);
				}

				// Clears the centre tile, which starts at (width, height) in the buffer, before
				// the loaded image is drawn there.
				bufGraph.clearRect
				(
					imageCanv.intImageWidth,
					imageCanv.intImageHeight,
					imageCanv.intImageWidth,
					imageCanv.intImageHeight
				);
				// Prepared at the tile size, then overlaid at the centre tile's top-left corner.
				si.initializeImage
				(
					1,
					1,
					imageCanv.intImageWidth,
					imageCanv.intImageHeight
				);
				si.overlayImage
				(
					bufGraph,
					imageCanv.intImageWidth,
					imageCanv.intImageHeight
				);
				imageCanv.repaint();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(cmd.equals("North"))
		{
			// Asks for the path of a StratImage to show in the tile above the edited one; edge
			// images are drawn only by paint, and Convert Image reads only the centre tile.
			InputDialog id = new InputDialog
			(
				this,
				"North StratImage Setter File Path Dialog"
			);

			id.show();

			// Cancel leaves the current north image in place.
			if(id.cancelIt == true) return;

			String fp = id.inputStr;

			try
			{
				ObjectInputStream ois;
				ois = new ObjectInputStream
				(
					new FileInputStream
					(
						new File(fp)
					)
				);

				StratImage si;
				si = (StratImage)ois.readObject();
				ois.close();

				si.initializeImage
				(
					1,
					1,
					imageCanv.intImageWidth,
					imageCanv.intImageHeight
				);
				// paint clears the north tile and overlays this image on every repaint.
				imageCanv.imgNorth = si;
				imageCanv.repaint();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(cmd.equals("South"))
		{
			// Same steps as North, for the tile below, drawn at (width, 2 x height).
			InputDialog id = new InputDialog
			(
				this,
				"South StratImage Setter File Path Dialog"
			);

			id.show();

			if(id.cancelIt == true) return;

			String fp = id.inputStr;

			try
			{
				ObjectInputStream ois;
				ois = new ObjectInputStream
				(
					new FileInputStream
					(
						new File(fp)
					)
				);

				StratImage si;
				si = (StratImage)ois.readObject();
				ois.close();

				si.initializeImage
				(
					1,
					1,
					imageCanv.intImageWidth,
					imageCanv.intImageHeight
				);
				imageCanv.imgSouth = si;
				imageCanv.repaint();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(cmd.equals("East"))
		{
			// Same steps for the tile to the right, drawn at (2 x width, height).
			InputDialog id = new InputDialog
			(
				this,
				"East StratImage Setter File Path Dialog"
			);

			id.show();

			if(id.cancelIt == true) return;

			String fp = id.inputStr;

			try
			{
				ObjectInputStream ois;
				ois = new ObjectInputStream
				(
					new FileInputStream
					(
						new File(fp)
					)
				);

				StratImage si;
				si = (StratImage)ois.readObject();
				ois.close();

				si.initializeImage
				(
					1,
					1,
					imageCanv.intImageWidth,
					imageCanv.intImageHeight
				);
				imageCanv.imgEast = si;
				imageCanv.repaint();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(cmd.equals("West"))
		{
			// Same steps for the tile to the left, drawn at (0, height).
			InputDialog id = new InputDialog
			(
				this,
				"West StratImage Setter File Path Dialog"
			);

			id.show();

			if(id.cancelIt == true) return;

			String fp = id.inputStr;

			try
			{
				ObjectInputStream ois;
				ois = new ObjectInputStream
				(
					new FileInputStream
					(
						new File(fp)
					)
				);

				StratImage si;
				si = (StratImage)ois.readObject();
				ois.close();

				si.initializeImage
				(
					1,
					1,
					imageCanv.intImageWidth,
					imageCanv.intImageHeight
				);
				imageCanv.imgWest = si;
				imageCanv.repaint();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(cmd.equals("Undo Free Hand"))
		{
			// With nothing to undo, the buffer is left unchanged.
			if(undoVec.size() == 0) return;

			// Pops the newest group; groups beyond the last twenty were already dropped by the
			// mouse handlers when they pushed.
			Vector vec = (Vector)undoVec.elementAt
			(
				undoVec.size() - 1
			);
			undoVec.removeElementAt(undoVec.size()-1);

			int len = vec.size();

			if(len > 0)
			{
				// Each entry is {saved pixels, bounds}; bounds of length 4 are a
				// full background fill, length 3 a square free hand stroke.
				Object[] o = (Object[])vec.elementAt(len-1);
				int[] anRGB = (int[])o[0];
				int[] bounds = (int[])o[1];

				// Background entry: restores the whole buffer area from its saved array, with a
				// row stride equal to the saved width.
				if(bounds.length == 4)
				{
					imageCanv.bufImage.setRGB
					(
						bounds[0],
						bounds[1],
						bounds[2],
						bounds[3],
						anRGB,
						0,
						bounds[2]
					);
				}
				else
				{
					// Stroke entries are restored newest first, ending with the square saved at
					// the press. Where squares overlap, the earlier save holds the pixels from
					// before the stroke, so writing it last leaves the area as it was. Example:
					// press at A, then drag over A again; the second save of A already holds brush
					// colour, and the first save, written last, puts the old pixels back.
					imageCanv.bufImage.setRGB
					(
						bounds[0],
						bounds[1],
						bounds[2],
						bounds[2],
						anRGB,
						0,
						bounds[2]
					);

					for(int i=len-2;i>=0;i--)
					{
						o = (Object[])vec.elementAt(i);
						anRGB = (int[])o[0];
						bounds = (int[])o[1];

						imageCanv.bufImage.setRGB
						(
							bounds[0],
							bounds[1],
							bounds[2],
							bounds[2],
							anRGB,
							0,
							bounds[2]
						);
					}
				}
			}

			imageCanv.repaint();
		}
		else if(cmd.equals("Convert Image"))
		{
			// Erases the pointer square first, so its colour is not read into the output.
			if(mouseMoveImage != null)
			{
				bufGraph.drawImage
				(
					mouseMoveImage,
					intMouseMoveX,
					intMouseMoveY,
					null
				);
				imageCanv.repaint
				(
					intMouseMoveX,
					intMouseMoveY,
					freeHandW,
					freeHandW
				);
				mouseMoveImage = null;
			}

			// First path: where the StratImage header is written.
			InputDialog id = new InputDialog
			(
				this,
				"Convert Image StratImage File Path Dialog"
			);
			id.show();
			if(id.cancelIt == true)
			{
				return;
			}

			String fn = id.inputStr;

			// An existing file needs Confirm; Cancel on the confirm dialog stops the whole
			// conversion.
			if(new File(fn).exists())
			{
				ConfirmInputDialog cid;
				cid = new ConfirmInputDialog
				(
					this,
					"Convert Image File Overwrite Dialog",
					"Do you want to overwrite an existing file?"
				);
				cid.show();

				if(cid.isConfirmed() == false)
				{
					return;
				}
			}

			// Second path: where the run-length pixel data goes; it is also stored in the header
			// as dataLoc.
			id = new InputDialog
			(
				this,
				"Convert Image Data Loc File Path Dialog"
			);
			id.show();

			if(id.cancelIt == true)
			{
				return;
			}

			String dataLoc = id.inputStr;
			// The path must contain the text "data" exactly once and "image" exactly once; the
			// second search starts one past the first match, so it only finds a later occurrence.
			int intFirstI = dataLoc.indexOf("data");

			if(intFirstI == -1)
			{
				MessageDialog md;
				md = new MessageDialog
				(
					this,
					"Convert Image File Choice Dialog",
					"Error. Must contain \"data\"."
				);
				md.show();
				return;
			}

			if(dataLoc.indexOf("data",intFirstI+1) != -1)
			{
				MessageDialog md;
				md = new MessageDialog
				(
					this,
					"Convert Image File Choice Dialog",
					"Error. Must contain only one \"data\"."
				);
				md.show();
				return;
			}

			intFirstI = dataLoc.indexOf("image");

			if(intFirstI == -1)
			{
				MessageDialog md;
				md = new MessageDialog
				(
					this,
					"Convert Image File Choice Dialog",
					"Error. Must contain \"image\"."
				);
				md.show();
				return;
			}

			if(dataLoc.indexOf("image",intFirstI+1) != -1)
			{
				MessageDialog md;
				md = new MessageDialog
				(
					this,
					"Convert Image File Choice Dialog",
					"Error. Must contain only one \"image\"."
				);
				md.show();
				return;
			}

			// Rejects paths that start with any filesystem root, compared without case; for
			// example, with root "/", the path "/home/data/image" is refused. Roots longer than
			// the path are skipped, so substring stays in range.
			File[] af = File.listRoots();
			String absP;

			for(int i=0;i<af.length;i++)
			{
				absP = af[i].getAbsolutePath();
				if(absP.length() > dataLoc.length()) continue;

				absP = absP.toLowerCase();

				if
				(
					absP.equals
					(
						dataLoc.substring(0,absP.length()).toLowerCase()
					) == true
				)
				{
					MessageDialog md;
					md = new MessageDialog
					(
						this,
						"Convert Image File Choice Dialog",
						"Error. Use only relative paths, not absolute."
					);
					md.show();
					return;
				}
			}

			// Same overwrite confirmation, for the data file.
			if(new File(dataLoc).exists())
			{
				ConfirmInputDialog cid;
				cid = new ConfirmInputDialog
				(
					this,
					"Convert Image File Overwrite Dialog",
					"Do you want to overwrite an existing file?"
				);
				cid.show();

				if(cid.isConfirmed() == false)
				{
					return;
				}
			}

			// Reads only the centre tile, starting at (width, height), into a row-major array of
			// width x height pixels; edge tiles are left out.
			BufferedImage bi = imageCanv.bufImage;
			double w = new Double(imageCanv.intImageWidth).doubleValue();
			double h = new Double(imageCanv.intImageHeight).doubleValue();
			int[] imageData = bi.getRGB
			(
				imageCanv.intImageWidth,
				imageCanv.intImageHeight,
				imageCanv.intImageWidth,
				imageCanv.intImageHeight,
				null,
				0,
				imageCanv.intImageWidth
			);

			try
			{
				// The header holds the tile size and one entry per colour in currentColorVec, in
				// that order; each gets an empty instruction Vector here.
				StratImage si = new StratImage();
				si.originalWI = new Double(w);
				si.originalHI = new Double
				(
					new Integer(imageCanv.intImageHeight).doubleValue()
				);

				si.colorStore = new Color[imageCanv.currentColorVec.size()];
				si.filterColor = new Boolean[si.colorStore.length];
				si.instructionVec = new Vector[si.colorStore.length];

				for(int i=0;i<si.colorStore.length;i++)
				{
					int oc = ((Integer)imageCanv.currentColorVec.elementAt(i)).intValue();
					si.colorStore[i] = new Color(oc);

					// Colours that came from a loaded file with filterColor false keep false;
					// every other colour, including ones added by drawing or background fills,
					// gets true.
					if(filterOutVec.contains(new Integer(oc)) == true)
					{
						si.filterColor[i] = new Boolean(false);
					}
					else
					{
						si.filterColor[i] = new Boolean(true);
					}

					si.instructionVec[i] = new Vector();
				}

				si.dataLoc = dataLoc;

				// The header file is complete and closed before the pixel data is encoded.
				ObjectOutputStream oos = new ObjectOutputStream
				(
					new FileOutputStream
					(
						new File(fn)
					)
				);
				oos.writeObject(si);
				oos.close();

				Vector instructVec = new Vector();
				int[] anCount;
				int x = 0;
				int y = 0;
				
				anCount = new int[2];

				int intCount = 0;
				int intCurrentRGB;
                                int p=-1;
				int q=-1;
                                double v=0.0;

				// x and y are 0, so the loops span the whole array, with width and height
				// truncated back to int.
				int xLength = x + (int)w;
				int yLength = y + (int)h;

				// Run-length encode each row as {count, rgb} pairs.
				for(int l=y;l<yLength;l++)
				{
					// Each row starts its run with its own first pixel, so runs never cross a row
					// end. Example: a row R R G G G B gives {2,R} {3,G} {1,B}.
					intCurrentRGB = imageData[l*imageCanv.intImageWidth];

					for(int k=x;k<xLength;k++)
					{
						int colorUsed = imageData[l*imageCanv.intImageWidth+k];

						// A colour change closes the current run before the new pixel is counted.
						if(colorUsed != intCurrentRGB)
						{
							anCount = new int[2];
							anCount[0] = intCount;
							anCount[1] = intCurrentRGB;
							instructVec.addElement(anCount);

							intCount = 0;
							intCurrentRGB = colorUsed;
						}

						intCount++;
					}

					// Closes the row's last run, which always has a count of at least 1.
					anCount = new int[2];
					anCount[0] = intCount;
					anCount[1] = intCurrentRGB;
					instructVec.addElement(anCount);
					intCount = 0;
				}

				oos = new ObjectOutputStream
				(
					new FileOutputStream
					(
						new File(dataLoc)
					)
				);
				// The data file holds the pixel count (width x height) followed by the run list;
				// the run counts add up to that number.
				oos.writeObject
				(
					new Integer(imageData.length)
				);
				oos.writeObject(instructVec);
				oos.close();

				// Points the Image File field at the new header, so Load Image can read it back.
				imageNameTF.setText(fn);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the chosen list row in its sample canvas: the first list sets the draw colour, and the
	 * second sets the pointer colour used by mouseMoved. Deselecting gives index -1 and changes
	 * nothing.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		Object source = ie.getSource();

		if(source == commonColors)
		{
			int selIndex = commonColors.getSelectedIndex();
			if(selIndex == -1) return;

			int[] anRGBStr = (int[])commonColorVec.elementAt(selIndex);
			sampleCanv.sampleColor = new Color
			(
				anRGBStr[0],
				anRGBStr[1],
				anRGBStr[2]
			);
			sampleCanv.repaint();
		}
		else if(source == commonColors2)
		{
			int selIndex = commonColors2.getSelectedIndex();
			if(selIndex == -1) return;

			int[] anRGBStr = (int[])commonColorVec2.elementAt(selIndex);
			sampleCanv2.sampleColor = new Color
			(
				anRGBStr[0],
				anRGBStr[1],
				anRGBStr[2]
			);
			sampleCanv2.repaint();
		}
	}

	/**
	 * Modal dialog that edits a colour list shared with the frame; picking a row is handled by the
	 * frame's listener, not here.
	 */
	class ColorSelectorDialog extends Dialog implements ActionListener
	{
		SampleCanvas sampleCanv;
		Button addColor;
		Button removeColor;
		TextField colorTF;
		Button btnClose;
		List commonColors;
		Vector commonColorVec;

		/**
		 * Appends the nine presets to whatever list and vector it is given, so each construction
		 * adds another nine entries.
		 */
		ColorSelectorDialog(Frame f,SampleCanvas sc,List colors,Vector colorVec)
		{
			super
			(
				f,
				"Color Selector Dialog",
				true
			);

			sampleCanv = sc;
			addColor = new Button("Add Color");
			removeColor = new Button("Remove Color");
			colorTF = new TextField();
			btnClose = new Button("Close");

			commonColors = colors;
			commonColorVec = colorVec;

			// Row text uses the preset name and its three components; the vector below adds the
			// same presets in the same order, keeping row i matched to element i.
			commonColors.add
			(
				String.valueOf
				(
					"White: "
					+ Color.white.getRed()
					+ "  "
					+ Color.white.getGreen()
					+ "  "
					+ Color.white.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Red: "
					+ Color.red.getRed()
					+ "  "
					+ Color.red.getGreen()
					+ "  "
					+ Color.red.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Green: "
					+ Color.green.getRed()
					+ "  "
					+ Color.green.getGreen()
					+ "  "
					+ Color.green.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Blue: "
					+ Color.blue.getRed()
					+ "  "
					+ Color.blue.getGreen()
					+ "  "
					+ Color.blue.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Yellow: "
					+ Color.yellow.getRed()
					+ "  "
					+ Color.yellow.getGreen()
					+ "  "
					+ Color.yellow.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Black: "
					+ Color.black.getRed()
					+ "  "
					+ Color.black.getGreen()
					+ "  "
					+ Color.black.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Gray: "
					+ Color.gray.getRed()
					+ "  "
					+ Color.gray.getGreen()
					+ "  "
					+ Color.gray.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Dark Gray:"
					+ Color.darkGray.getRed()
					+ "  "
					+ Color.darkGray.getGreen()
					+ "  "
					+ Color.darkGray.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Light Gray:"
					+ Color.lightGray.getRed()
					+ "  "
					+ Color.lightGray.getGreen()
					+ "  "
					+ Color.lightGray.getBlue()
				)
			);

			// anRGB[3] here comes from Color.getRGB, which includes an alpha byte of 255.
			int[] anRGB = new int[4];
			anRGB[0] = Color.white.getRed();
			anRGB[1] = Color.white.getGreen();
			anRGB[2] = Color.white.getBlue();
			anRGB[3] = Color.white.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.red.getRed();
			anRGB[1] = Color.red.getGreen();
			anRGB[2] = Color.red.getBlue();
			anRGB[3] = Color.red.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.green.getRed();
			anRGB[1] = Color.green.getGreen();
			anRGB[2] = Color.green.getBlue();
			anRGB[3] = Color.green.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.blue.getRed();
			anRGB[1] = Color.blue.getGreen();
			anRGB[2] = Color.blue.getBlue();
			anRGB[3] = Color.blue.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.yellow.getRed();
			anRGB[1] = Color.yellow.getGreen();
			anRGB[2] = Color.yellow.getBlue();
			anRGB[3] = Color.yellow.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.black.getRed();
			anRGB[1] = Color.black.getGreen();
			anRGB[2] = Color.black.getBlue();
			anRGB[3] = Color.black.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.gray.getRed();
			anRGB[1] = Color.gray.getGreen();
			anRGB[2] = Color.gray.getBlue();
			anRGB[3] = Color.gray.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.darkGray.getRed();
			anRGB[1] = Color.darkGray.getGreen();
			anRGB[2] = Color.darkGray.getBlue();
			anRGB[3] = Color.darkGray.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.lightGray.getRed();
			anRGB[1] = Color.lightGray.getGreen();
			anRGB[2] = Color.lightGray.getBlue();
			anRGB[3] = Color.lightGray.getRGB();
			commonColorVec.addElement(anRGB);

			Panel panel = new Panel();
			panel.setLayout(new BorderLayout());
			panel.add("North",new Label("Available Colors:"));
			panel.add("Center",commonColors);

			Panel panelS = new Panel();
			panelS.setLayout(new GridLayout(4,1));
			panelS.add(new Label("New Color(format is NNN NNN NNN):"));
			panelS.add(colorTF);
			panelS.add(addColor);
			addColor.addActionListener(this);
			panelS.add(removeColor);
			removeColor.addActionListener(this);

			panel.add("South",panelS);
			panel.add("East",sampleCanv);

			add("Center",panel);

			Panel panelB = new Panel();
			panelB.add(btnClose);
			btnClose.addActionListener(this);
			add("South",panelB);

			// Placed over the middle half of the screen.
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			this.setLocation(dim.width/4,dim.height/4);
			this.setSize(dim.width/2,dim.height/2);
		}

		public void actionPerformed(ActionEvent ae)
		{
			Object source = ae.getSource();

			if(source == btnClose)
			{
				dispose();
			}
			else if(source == addColor)
			{
				// Parses "R G B" split at the first two spaces. Example: "255 128 0" gives 255,
				// 128 and 0, and a packed value of 16711680 + 32768 + 0 = 16744448. A missing
				// space makes indexOf return -1 and substring throw; a double space leaves an
				// empty field that parseInt rejects; out-of-range values throw on purpose. All of
				// these end in the error dialog and add nothing.
				String newColor = colorTF.getText();

				try
				{
					int firstSpace = newColor.indexOf(' ');
					int secondSpace = newColor.indexOf(' ',firstSpace+1);

					int possRed = Integer.parseInt
					(
						newColor.substring(0,firstSpace)
					);

					int possGreen = Integer.parseInt
					(
						newColor.substring(firstSpace+1,secondSpace)
					);

					int possBlue = Integer.parseInt
					(
						newColor.substring(secondSpace+1)
					);
					if(possRed < 0 || possRed > 255 || possGreen < 0 || possGreen > 255 || possBlue < 0 || possBlue > 255)
						throw new IllegalArgumentException();

					int[] anRGB = new int[4];
					anRGB[0] = possRed;
					anRGB[1] = possGreen;
					anRGB[2] = possBlue;
					// Packed without an alpha byte, unlike the presets' Color.getRGB values.
					anRGB[3] = (possRed << 16) + (possGreen << 8) + possBlue;
					commonColorVec.addElement(anRGB);
					// The row shows the text as typed, while the vector stores the parsed numbers.
					commonColors.add(newColor);
				}
				catch(Exception e)
				{
					new MessageDialog(StratImageDrawer2.this,"Color Selector Dialog","Error. Format is NNN NNN NNN, each from 0 to 255.").show();
				}
			}
			else if(source == removeColor)
			{
				// Removes the same index from the list and the vector, to keep them matched.
				int selIn = commonColors.getSelectedIndex();
				if(selIn == -1) return;
				commonColors.remove(selIn);
				commonColorVec.removeElementAt(selIn);
			}
		}
	}

	/**
	 * Copies the pixel data into a new raster with the same colour model, so the result does not
	 * share pixels with bi; mouseMoved relies on that, because getSubimage shares its parent's
	 * raster.
	 */
	static public BufferedImage deepCopy(BufferedImage bi)
	{
		ColorModel cm = bi.getColorModel();
		boolean bap = cm.isAlphaPremultiplied();
		WritableRaster wr = bi.copyData(null);
		return new BufferedImage
		(
			cm,
			wr,
			bap,
			null
		);
	}

	/**
	 * Shows a window onto the editor buffer: the centre tile plus a margin of intImageEdgeSize
	 * pixels from each neighbouring tile. Mouse coordinates map to buffer coordinates by adding
	 * intImageWidth or intImageHeight and subtracting the margin.
	 */
	class ImageCanvas extends Canvas implements MouseListener,MouseMotionListener
	{
		BufferedImage bufImage;
		/**
		 * Packed ARGB Integers of the colours the edited image uses, without duplicates; their
		 * order becomes the colorStore order in Convert Image.
		 */
		Vector currentColorVec;

		/**
		 * Tile size in pixels; -1 until initializeImage runs.
		 */
		int intImageWidth = -1;
		int intImageHeight = -1;
		/**
		 * Margin, in pixels, of neighbouring tile shown around the centre tile.
		 */
		int intImageEdgeSize = 40;

		/**
		 * Images loaded from the Load Image Into Edge menu; a null one means its tile is not
		 * redrawn by paint.
		 */
		StratImage imgNorth;
		StratImage imgSouth;
		StratImage imgEast;
		StratImage imgWest;

		ImageCanvas()
		{
			currentColorVec = new Vector();
		}

		/**
		 * Example: a 1000 x 700 canvas gives a 920 x 620 tile and a 2760 x 1860 buffer; the centre
		 * tile spans x 920..1839 and y 620..1239. Calling it again replaces the buffer and its
		 * Graphics, so the drawing is lost.
		 */
		public void initializeImage()
		{
			Dimension d = getSize();
			intImageWidth = d.width - intImageEdgeSize * 2;
			intImageHeight = d.height - intImageEdgeSize * 2;

			bufImage = new BufferedImage
			(
				intImageWidth * 3,
				intImageHeight * 3,
				BufferedImage.TYPE_INT_RGB
			);

			bufGraph = bufImage.getGraphics();
		}

		/**
		 * Redraws loaded edge tiles and the border ticks into the buffer, then shows the buffer
		 * shifted so the centre tile's top-left lands at (intImageEdgeSize, intImageEdgeSize).
		 */
		public void paint(Graphics g)
		{
			// Nothing to draw until initializeImage has made the buffer.
			if(bufGraph == null) return;

			Graphics gSelf = StratImageDrawer2.this.bufGraph;
			try
			{
				// Each loaded edge tile is cleared before its overlay, so earlier strokes or fills
				// in that tile do not show through.
				if(imgNorth != null)
				{
					gSelf.clearRect
					(
						intImageWidth,
						0,
						intImageWidth,
						intImageHeight
					);
					imgNorth.overlayImage(gSelf,intImageWidth,0);
				}

				if(imgSouth != null)
				{
					gSelf.clearRect
					(
						intImageWidth,
						intImageHeight*2,
						intImageWidth,
						intImageHeight
					);
					imgSouth.overlayImage
					(
						gSelf,
						intImageWidth,
						intImageHeight * 2
					);
				}

				if(imgEast != null)
				{
					gSelf.clearRect
					(
						intImageWidth * 2,
						intImageHeight,
						intImageWidth,
						intImageHeight
					);
					imgEast.overlayImage
					(
						gSelf,
						intImageWidth * 2,
						intImageHeight
					);
				}

				if(imgWest != null)
				{
					gSelf.clearRect
					(
						0,
						intImageHeight,
						intImageWidth,
						intImageHeight
					);
					imgWest.overlayImage
					(
						gSelf,
						0,
						intImageHeight
					);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// Marks the centre tile's border with alternating red (even offsets) and green (odd
			// offsets) 1-pixel ticks, 4 pixels deep, drawn just outside the tile so they never
			// touch edited pixels. They are redrawn on each paint because edge overlays and
			// background fills cover them.
			int edgeLength = 4;
			Color cOriginal = gSelf.getColor();

			gSelf.setColor(Color.red);
			for(int i=0;i<intImageWidth;i=i+2)
			{
				gSelf.fillRect
				(
					intImageWidth + i,
					intImageHeight - edgeLength,
					1,
					edgeLength
				);
				gSelf.fillRect
				(
					intImageWidth + i,
					intImageHeight * 2,
					1,
					edgeLength
				);
			}

			gSelf.setColor(Color.green);
			for(int i=1;i<intImageWidth;i=i+2)
			{
				gSelf.fillRect
				(
					intImageWidth + i,
					intImageHeight - edgeLength,
					1,
					edgeLength
				);
				gSelf.fillRect
				(
					intImageWidth + i,
					intImageHeight * 2,
					1,
					edgeLength
				);
			}

			gSelf.setColor(Color.red);
			// Left ticks sit at x = width-4..width-1, and right ticks at x = 2 x width up to 3
			// pixels further.
			for(int i=0;i<intImageHeight;i=i+2)
			{
				gSelf.fillRect
				(
					intImageWidth - edgeLength,
					intImageHeight + i,
					edgeLength,
					1
				);
				gSelf.fillRect
				(
					intImageWidth * 2,
					intImageHeight + i,
					edgeLength,
					1
				);
			}

			gSelf.setColor(Color.green);
			for(int i=1;i<intImageHeight;i=i+2)
			{
				gSelf.fillRect
				(
					intImageWidth - edgeLength,
					intImageHeight + i,
					edgeLength,
					1
				);
				gSelf.fillRect
				(
					intImageWidth * 2,
					intImageHeight + i,
					edgeLength,
					1
				);
			}

			// Puts back the colour the shared Graphics had before paint.
			gSelf.setColor(cOriginal);

			// Example: with a 920-pixel tile, the buffer is drawn at x = -880, so buffer x 920
			// appears at canvas x 40.
			g.drawImage
			(
				bufImage,
				-intImageWidth + intImageEdgeSize,
				-intImageHeight + intImageEdgeSize,
				this
			);
		}

		public void mouseEntered(MouseEvent me) { }

		/**
		 * Leaving the canvas ends a stroke as a release does, pushing it onto undoVec; otherwise
		 * it erases the pointer square, so no preview stays in the buffer.
		 */
		public void mouseExited(MouseEvent me)
		{
			if(StratImageDrawer2.this.freeHandW == -1) return;

			if(StratImageDrawer2.this.isDrawing)
			{
				StratImageDrawer2.this.isDrawing = false;

				StratImageDrawer2.this.undoVec.addElement
				(
					StratImageDrawer2.this.currentUndo
				);

				// Keeps at most twenty undo groups: the push that makes 21 drops the oldest one.
				if(StratImageDrawer2.this.undoVec.size() == 21)
				{
					Vector tempVec = (Vector)StratImageDrawer2.this.undoVec.
						elementAt(0);
					StratImageDrawer2.this.undoVec.removeElementAt(0);
					tempVec = null;
				}
			}
			else
			{
				if(StratImageDrawer2.this.mouseMoveImage != null)
				{
					StratImageDrawer2.this.bufGraph.drawImage
					(
						StratImageDrawer2.this.mouseMoveImage,
						StratImageDrawer2.this.intMouseMoveX,
						StratImageDrawer2.this.intMouseMoveY,
						null
					);
					StratImageDrawer2.this.imageCanv.repaint
					(
						StratImageDrawer2.this.intMouseMoveX,
						StratImageDrawer2.this.intMouseMoveY,
						StratImageDrawer2.this.freeHandW,
						StratImageDrawer2.this.freeHandW
					);
					StratImageDrawer2.this.mouseMoveImage = null;
				}
			}
		}

		/**
		 * Erases the pointer square first, so the square saved below holds the image pixels rather
		 * than the pointer colour.
		 */
		public void mousePressed(MouseEvent me)
		{
			if(StratImageDrawer2.this.freeHandW == -1) return;

			if(StratImageDrawer2.this.mouseMoveImage != null)
			{
				StratImageDrawer2.this.bufGraph.drawImage
				(
					StratImageDrawer2.this.mouseMoveImage,
					StratImageDrawer2.this.intMouseMoveX,
					StratImageDrawer2.this.intMouseMoveY,
					null
				);
				StratImageDrawer2.this.imageCanv.repaint
				(
					StratImageDrawer2.this.intMouseMoveX,
					StratImageDrawer2.this.intMouseMoveY,
					StratImageDrawer2.this.freeHandW,
					StratImageDrawer2.this.freeHandW
				);
				StratImageDrawer2.this.mouseMoveImage = null;
			}

			// Only Free Hand mode starts a stroke; in Select Color mode, mouseClicked handles the
			// click.
			if(StratImageDrawer2.this.cbg.getSelectedCheckbox() ==
				StratImageDrawer2.this.drawCB)
			{
				StratImageDrawer2.this.isDrawing = true;
				// A new Vector per stroke, so the group already pushed onto undoVec is not
				// changed.
				StratImageDrawer2.this.currentUndo = new Vector();

				// Without a draw colour, the stroke still starts, and an empty group is pushed on
				// release.
				if
				(
					StratImageDrawer2.this.sampleCanv.sampleColor!=null
				)
				{
					Object[] o;
					int x;
					int y;
					int[] anRGB;
					int[] bounds;

					// Centres the brush on the pointer in buffer coordinates. Example: tile width
					// 920, margin 40, mouse x 100 and width 5 give x = 920 + 100 - 2 - 40 = 978.
					x = intImageWidth + me.getX() -
						StratImageDrawer2.this.freeHandW / 2 -
						intImageEdgeSize;
					y = intImageHeight + me.getY() -
						StratImageDrawer2.this.freeHandW / 2 -
						intImageEdgeSize;

					o = new Object[2];
					// Saves the square's current pixels before filling, as the undo data for this
					// square.
					anRGB = StratImageDrawer2.this.imageCanv.bufImage.getRGB
					(
						x,
						y,
						StratImageDrawer2.this.freeHandW,
						StratImageDrawer2.this.freeHandW,
						null,
						0,
						StratImageDrawer2.this.freeHandW
					);

					// Three bounds entries mark a stroke square for Undo: x, y and side.
					bounds = new int[3];
					bounds[0] = x;
					bounds[1] = y;
					bounds[2] = StratImageDrawer2.this.freeHandW;

					o[0] = anRGB;
					o[1] = bounds;

					StratImageDrawer2.this.bufGraph.setColor
					(
						new Color(StratImageDrawer2.this.sampleCanv.sampleColor.getRGB())
					);
					StratImageDrawer2.this.bufGraph.fillRect
					(
						x,
						y,
						StratImageDrawer2.this.freeHandW,
						StratImageDrawer2.this.freeHandW
					);

					StratImageDrawer2.this.currentUndo.addElement(o);

					// Adds the draw colour to the image's colour set once; drags in the same
					// stroke use the same colour and skip this check.
					if
					(
						StratImageDrawer2.this.imageCanv.currentColorVec.contains
						(
							new Integer(StratImageDrawer2.this.sampleCanv.sampleColor.getRGB())
						) != true
					)
					{
						StratImageDrawer2.this.imageCanv.currentColorVec.addElement
						(
							new Integer(StratImageDrawer2.this.sampleCanv.sampleColor.getRGB())
						);
					}				

					// The repaint area is in canvas coordinates, the mouse position less half the
					// width, not the buffer position.
					StratImageDrawer2.this.imageCanv.repaint
					(
						me.getX() - StratImageDrawer2.this.freeHandW / 2,
						me.getY() -  StratImageDrawer2.this.freeHandW / 2,
						StratImageDrawer2.this.freeHandW,
						StratImageDrawer2.this.freeHandW
					);
				}
			}
		}

		/**
		 * Ends a stroke and pushes its squares as one undo group, dropping the oldest group when
		 * the count reaches 21.
		 */
		public void mouseReleased(MouseEvent me)
		{
			if(StratImageDrawer2.this.freeHandW == -1) return;

			if(StratImageDrawer2.this.isDrawing)
			{
				StratImageDrawer2.this.isDrawing = false;

				StratImageDrawer2.this.undoVec.addElement
				(
					StratImageDrawer2.this.currentUndo
				);

				if(StratImageDrawer2.this.undoVec.size() == 21)
				{
					Vector tempVec = (Vector)StratImageDrawer2.this.undoVec.
						elementAt(0);
					StratImageDrawer2.this.undoVec.removeElementAt(0);
					tempVec = null;
				}
			}
		}

		/**
		 * In Select Color mode, reads the buffer pixel under the pointer, adds it to the first
		 * colour list as a new row and makes it the draw colour. Example: pixel 0xFF336699 masks
		 * to 0x330000, 0x6600 and 0x99, which shift to 51, 102 and 153. It does not check
		 * freeHandW or for duplicates, so each click adds a row.
		 */
		public void mouseClicked(MouseEvent me)
		{
			if(StratImageDrawer2.this.cbg.getSelectedCheckbox() ==
				StratImageDrawer2.this.selectCB)
			{
				int clickedColor = bufImage.getRGB
				(
					intImageWidth + me.getX() - intImageEdgeSize,
					intImageHeight + me.getY() - intImageEdgeSize
				);

				int redC =
					clickedColor & StratImageDrawer2.this.redMask;
				int greenC =
					clickedColor & StratImageDrawer2.this.greenMask;
				int blueC =
					clickedColor & StratImageDrawer2.this.blueMask;

				redC = redC >> 16;
				greenC = greenC >> 8;

				String colorStr = String.valueOf
				(
					redC + " " + greenC + " " + blueC
				);

				int[] anRGB = new int[4];
				anRGB[0] = redC;
				anRGB[1] = greenC;
				anRGB[2] = blueC;
				// Unlike rows added by hand, anRGB[3] keeps the full pixel value, including alpha.
				anRGB[3] = clickedColor;
				commonColorVec.addElement(anRGB);
				commonColors.add(colorStr);

				StratImageDrawer2.this.sampleCanv.sampleColor =
					new Color(redC,greenC,blueC);
				StratImageDrawer2.this.sampleCanv.repaint();
			}
		}

		/**
		 * Draws a preview square in the pointer colour under the mouse, saving the pixels it
		 * covers so the next move, press, exit or conversion can put them back. With no pointer
		 * colour chosen, nothing is drawn.
		 */
		public void mouseMoved(MouseEvent me)
		{
			if(StratImageDrawer2.this.freeHandW == -1) return;

			if(StratImageDrawer2.this.sampleCanv2.sampleColor == null) return;

			int x;
			int y;

			x = intImageWidth + me.getX() -
				StratImageDrawer2.this.freeHandW / 2 -
				intImageEdgeSize;
			y = intImageHeight + me.getY() -
				StratImageDrawer2.this.freeHandW / 2 -
				intImageEdgeSize;

			// Restore the pixels covered by the previous pointer square.
			if(mouseMoveImage != null)
			{
				StratImageDrawer2.this.bufGraph.drawImage
				(
					mouseMoveImage,
					StratImageDrawer2.this.intMouseMoveX,
					StratImageDrawer2.this.intMouseMoveY,
					null
				);
				imageCanv.repaint();
			}

			// The preview is shown only when the whole square lies inside the centre tile.
			// Example: tile width 920 and width 10 allow x from 920 up to 1829, since 1830 + 10
			// reaches 1840.
			if
			(
				x < intImageWidth
				||
				x + StratImageDrawer2.this.freeHandW >= intImageWidth * 2
			)
			{
				mouseMoveImage = null;
				return;
			}

			if
			(
				y < intImageHeight
				||
				y + StratImageDrawer2.this.freeHandW >= intImageHeight * 2
			)
			{
				mouseMoveImage = null;
				return;
			}

			intMouseMoveX = x;
			intMouseMoveY = y;

			BufferedImage tempBuf;
			// deepCopy gives the saved square its own pixels; a subimage of bufImage itself would
			// change when the square is filled below.
			tempBuf = StratImageDrawer2.deepCopy(imageCanv.bufImage);
			mouseMoveImage = tempBuf.getSubimage
			(
				x,
				y,
				StratImageDrawer2.this.freeHandW,
				StratImageDrawer2.this.freeHandW
			);

			StratImageDrawer2.this.bufGraph.setColor
			(
				new Color(StratImageDrawer2.this.sampleCanv2.sampleColor.getRGB())
			);
			StratImageDrawer2.this.bufGraph.fillRect
			(
				x,
				y,
				StratImageDrawer2.this.freeHandW,
				StratImageDrawer2.this.freeHandW
			);
			imageCanv.repaint();
		}

		/**
		 * Paints one square at each drag position, saving the pixels under it into currentUndo
		 * first, in the same format as mousePressed.
		 */
		public void mouseDragged(MouseEvent me)
		{
			if(StratImageDrawer2.this.freeHandW == -1) return;

			// Only while a stroke started by mousePressed is in progress.
			if(StratImageDrawer2.this.isDrawing)
			{
				if
				(
					StratImageDrawer2.this.sampleCanv.sampleColor==null
				)
				{
					return;
				}

				Object[] o;
				int x;
				int y;
				int[] anRGB;
				int[] bounds;

				x = intImageWidth + me.getX() -
					StratImageDrawer2.this.freeHandW / 2 -
					intImageEdgeSize;
				y = intImageHeight + me.getY() -
					StratImageDrawer2.this.freeHandW / 2 -
					intImageEdgeSize;

				o = new Object[2];
				anRGB = StratImageDrawer2.this.imageCanv.bufImage.getRGB
				(
					x,
					y,
					StratImageDrawer2.this.freeHandW,
					StratImageDrawer2.this.freeHandW,
					null,
					0,
					StratImageDrawer2.this.freeHandW
				);

				bounds = new int[3];
				bounds[0] = x;
				bounds[1] = y;
				bounds[2] = StratImageDrawer2.this.freeHandW;

				o[0] = anRGB;
				o[1] = bounds;

				StratImageDrawer2.this.bufGraph.setColor
				(
					new Color(StratImageDrawer2.this.sampleCanv.sampleColor.getRGB())
				);
				StratImageDrawer2.this.bufGraph.fillRect
				(
					x,
					y,
					StratImageDrawer2.this.freeHandW,
					StratImageDrawer2.this.freeHandW
				);

				StratImageDrawer2.this.currentUndo.addElement(o);

				StratImageDrawer2.this.imageCanv.repaint
				(
					me.getX() - StratImageDrawer2.this.freeHandW / 2,
					me.getY() -  StratImageDrawer2.this.freeHandW / 2,
					StratImageDrawer2.this.freeHandW,
					StratImageDrawer2.this.freeHandW
				);
			}
		}
	}

	/**
	 * Shows sampleColor as a solid fill; with no colour set, it paints nothing itself.
	 */
	class SampleCanvas extends Canvas
	{
		Color sampleColor;

		SampleCanvas()
		{
		}

		public void paint(Graphics g)
		{
			if(sampleColor != null)
			{
				g.setColor(sampleColor);
				g.fillRect(0,0,getSize().width,getSize().height);
			}
		}
	}

	/**
	 * Modal text prompt; callers read cancelIt and inputStr after show returns.
	 */
	class InputDialog extends Dialog implements ActionListener
	{
		Button doneB;
		Button cancelB;

		volatile boolean cancelIt;
		volatile String inputStr;

		TextField inputTF;

		InputDialog(Frame f, String title)
		{
			super(f,title,true);

			doneB = new Button("Done");
			cancelB = new Button("Cancel");

			cancelIt = false;
			inputStr = "";

			inputTF = new TextField();

			Panel panelM = new Panel();
			panelM.setLayout(new GridLayout(4,1));
			panelM.add(new Label("Input Text:"));
			panelM.add(inputTF);
			panelM.add(doneB);
			doneB.addActionListener(this);
			panelM.add(cancelB);
			cancelB.addActionListener(this);

			add("Center",panelM);

			// Uses the frame's screenDim, which main sets.
			setLocation(screenDim.width/4,screenDim.height/4);
			setSize(screenDim.width/2,screenDim.height/2);
		}

		public void actionPerformed(ActionEvent ae)
		{
			String cmd = ae.getActionCommand();

			// Done with an empty field keeps the dialog open, so when cancelIt is false after
			// show, inputStr is not empty.
			if(cmd.equals("Done"))
			{
				inputStr = inputTF.getText();
				if(inputStr.length() == 0) return;
				dispose();
			}
			else if(cmd.equals("Cancel"))
			{
				cancelIt = true;

				dispose();
			}
		}
	}

	/**
	 * Modal chooser for one colour: builds its own list and vector each time, previews the
	 * selected row, and reports the choice through getColorSelected, or a cancel through cancelIt.
	 */
	class ColorSelectorDialog2 extends Dialog implements ActionListener, ItemListener
	{
		SampleCanvas sampleCanv;
		Button addColor;
		Button removeColor;
		TextField colorTF;
		Button btnSelect;
		Button btnCancel;
		List commonColors;
		Vector commonColorVec;

		volatile boolean cancelIt;

		Color colorSelected;

		/**
		 * Creates a bare dialog owned by a new Frame with none of the fields set; the Set
		 * Background handler uses the other constructor.
		 */
		ColorSelectorDialog2()
		{
			super(new Frame());
		}

		ColorSelectorDialog2(Frame f)
		{
			super
			(
				f,
				"Color Selector Dialog",
				true
			);

			sampleCanv = new SampleCanvas();
			addColor = new Button("Add Color");
			removeColor = new Button("Remove Color");
			colorTF = new TextField();
			btnSelect = new Button("Select");
			btnCancel = new Button("Cancel");
			cancelIt = false;

			commonColors = new List(5);
			commonColorVec = new Vector();

			commonColors.add
			(
				String.valueOf
				(
					"White: "
					+ Color.white.getRed()
					+ "  "
					+ Color.white.getGreen()
					+ "  "
					+ Color.white.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Red: "
					+ Color.red.getRed()
					+ "  "
					+ Color.red.getGreen()
					+ "  "
					+ Color.red.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Green: "
					+ Color.green.getRed()
					+ "  "
					+ Color.green.getGreen()
					+ "  "
					+ Color.green.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Blue: "
					+ Color.blue.getRed()
					+ "  "
					+ Color.blue.getGreen()
					+ "  "
					+ Color.blue.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Yellow: "
					+ Color.yellow.getRed()
					+ "  "
					+ Color.yellow.getGreen()
					+ "  "
					+ Color.yellow.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Black: "
					+ Color.black.getRed()
					+ "  "
					+ Color.black.getGreen()
					+ "  "
					+ Color.black.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Gray: "
					+ Color.gray.getRed()
					+ "  "
					+ Color.gray.getGreen()
					+ "  "
					+ Color.gray.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Dark Gray:"
					+ Color.darkGray.getRed()
					+ "  "
					+ Color.darkGray.getGreen()
					+ "  "
					+ Color.darkGray.getBlue()
				)
			);
			commonColors.add
			(
				String.valueOf
				(
					"Light Gray:"
					+ Color.lightGray.getRed()
					+ "  "
					+ Color.lightGray.getGreen()
					+ "  "
					+ Color.lightGray.getBlue()
				)
			);

			int[] anRGB = new int[4];
			anRGB[0] = Color.white.getRed();
			anRGB[1] = Color.white.getGreen();
			anRGB[2] = Color.white.getBlue();
			anRGB[3] = Color.white.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.red.getRed();
			anRGB[1] = Color.red.getGreen();
			anRGB[2] = Color.red.getBlue();
			anRGB[3] = Color.red.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.green.getRed();
			anRGB[1] = Color.green.getGreen();
			anRGB[2] = Color.green.getBlue();
			anRGB[3] = Color.green.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.blue.getRed();
			anRGB[1] = Color.blue.getGreen();
			anRGB[2] = Color.blue.getBlue();
			anRGB[3] = Color.blue.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.yellow.getRed();
			anRGB[1] = Color.yellow.getGreen();
			anRGB[2] = Color.yellow.getBlue();
			anRGB[3] = Color.yellow.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.black.getRed();
			anRGB[1] = Color.black.getGreen();
			anRGB[2] = Color.black.getBlue();
			anRGB[3] = Color.black.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.gray.getRed();
			anRGB[1] = Color.gray.getGreen();
			anRGB[2] = Color.gray.getBlue();
			anRGB[3] = Color.gray.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.darkGray.getRed();
			anRGB[1] = Color.darkGray.getGreen();
			anRGB[2] = Color.darkGray.getBlue();
			anRGB[3] = Color.darkGray.getRGB();
			commonColorVec.addElement(anRGB);

			anRGB = new int[4];
			anRGB[0] = Color.lightGray.getRed();
			anRGB[1] = Color.lightGray.getGreen();
			anRGB[2] = Color.lightGray.getBlue();
			anRGB[3] = Color.lightGray.getRGB();
			commonColorVec.addElement(anRGB);

			Panel panel = new Panel();
			panel.setLayout(new BorderLayout());
			panel.add("North",new Label("Available Colors:"));
			panel.add("Center",commonColors);

			// This dialog listens to its own list, unlike ColorSelectorDialog, whose list is
			// handled by the frame.
			commonColors.addItemListener(this);

			Panel panelS = new Panel();
			panelS.setLayout(new GridLayout(4,1));
			panelS.add(new Label("New Color(format is NNN NNN NNN):"));
			panelS.add(colorTF);
			panelS.add(addColor);
			addColor.addActionListener(this);
			panelS.add(removeColor);
			removeColor.addActionListener(this);

			panel.add("South",panelS);
			panel.add("East",sampleCanv);

			add("Center",panel);

			Panel panelB = new Panel();
			panelB.add(btnSelect);
			btnSelect.addActionListener(this);
			panelB.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South",panelB);

			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(dim.width/4,dim.height/4);
			setSize(dim.width/2,dim.height/2);
		}

		/**
		 * Null until Select is pressed with a row chosen.
		 */
		public Color getColorSelected()
		{
			return colorSelected;
		}

		public void itemStateChanged(ItemEvent ie)
		{
			if(ie.getSource() == commonColors)
			{
				int selIndex = commonColors.getSelectedIndex();
				if(selIndex == -1) return;

				int[] anRGBStr = (int[])commonColorVec.elementAt(selIndex);
				sampleCanv.sampleColor = new Color
				(
					anRGBStr[0],
					anRGBStr[1],
					anRGBStr[2]
				);
				sampleCanv.repaint();
			}
		}

		public void actionPerformed(ActionEvent ae)
		{
			Object source = ae.getSource();

			if(source == btnSelect)
			{
				// Select with nothing chosen keeps the dialog open.
				int selIn = commonColors.getSelectedIndex();
				if(selIn == -1) return;
				int[] anRGB = (int[])commonColorVec.elementAt(selIn);

				// Built from the components, so the result always has alpha 255.
				colorSelected = new Color
				(
					anRGB[0],
					anRGB[1],
					anRGB[2]
				);

				dispose();
			}
			else if(source == btnCancel)
			{
				cancelIt = true;
				dispose();
			}
			else if(source == addColor)
			{
				// Same parsing and range rules as Add Color in ColorSelectorDialog; colours added
				// here go only into this dialog's own list.
				String newColor = colorTF.getText();

				try
				{
					int firstSpace = newColor.indexOf(' ');
					int secondSpace = newColor.indexOf(' ',firstSpace+1);

					int possRed = Integer.parseInt
					(
						newColor.substring(0,firstSpace)
					);

					int possGreen = Integer.parseInt
					(
						newColor.substring(firstSpace+1,secondSpace)
					);

					int possBlue = Integer.parseInt
					(
						newColor.substring(secondSpace+1)
					);
					if(possRed < 0 || possRed > 255 || possGreen < 0 || possGreen > 255 || possBlue < 0 || possBlue > 255)
						throw new IllegalArgumentException();

					int[] anRGB = new int[4];
					anRGB[0] = possRed;
					anRGB[1] = possGreen;
					anRGB[2] = possBlue;
					anRGB[3] = (possRed << 16) + (possGreen << 8) + possBlue;
					commonColorVec.addElement(anRGB);
					commonColors.add(newColor);
				}
				catch(Exception e)
				{
					new MessageDialog(StratImageDrawer2.this,"Color Selector Dialog","Error. Format is NNN NNN NNN, each from 0 to 255.").show();
				}
			}
			else if(source == removeColor)
			{
				int selIn = commonColors.getSelectedIndex();
				if(selIn == -1) return;
				commonColors.remove(selIn);
				commonColorVec.removeElementAt(selIn);
			}
		}
	}

	/**
	 * Modal yes/no prompt; isConfirmed is true only after Confirm is pressed.
	 */
	class ConfirmInputDialog extends Dialog implements ActionListener
	{
		Button btnConfirm;
		Button btnCancel;

		volatile boolean blnConfirmed;

		ConfirmInputDialog(Frame f, String title, String label)
		{
			super(f,title,true);

			btnConfirm = new Button("Confirm");
			btnCancel = new Button("Cancel");

			blnConfirmed = false;

			add("North",new Label(label));

			add("Center",new Label(""));

			Panel panelB = new Panel();
			panelB.add(btnConfirm);
			btnConfirm.addActionListener(this);
			panelB.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South",panelB);

			setLocation(screenDim.width/4,screenDim.height/4);
			setSize(screenDim.width/2,screenDim.height/2);
		}

		public boolean isConfirmed()
		{
			return blnConfirmed;
		}

		public void actionPerformed(ActionEvent ae)
		{
			Object source = ae.getSource();

			if(source == btnConfirm)
			{
				blnConfirmed = true;

				dispose();
			}
			else if(source == btnCancel)
			{
				blnConfirmed = false;

				dispose();
			}
		}
	}

	/**
	 * Modal notice with one Okay button; show returns after Okay disposes it, and the callers then
	 * stop their action.
	 */
	class MessageDialog extends Dialog implements ActionListener
	{
		Button btnOkay;

		MessageDialog(Frame f, String title, String label)
		{
			super(f,title,true);

			btnOkay = new Button("Okay");

			add("Center",new Label(label));

			Panel panelB = new Panel();
			panelB.add(btnOkay);
			btnOkay.addActionListener(this);
			add("South",panelB);

			setLocation(screenDim.width/4,screenDim.height/4);
			setSize(screenDim.width/2,screenDim.height/2);
		}

		public void actionPerformed(ActionEvent ae)
		{
			Object source = ae.getSource();

			if(source == btnOkay)
			{
				dispose();
			}
		}
	}
}
