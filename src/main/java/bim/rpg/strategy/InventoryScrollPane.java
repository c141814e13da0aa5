package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Shows one inventory tree, one container at a time. inventoryParent is the root,
 * inventoryCurrent the open container, and vecInventoryParents the stack [root ... current]
 * that leads to it. A double click on a container item opens it; File > Close Container in the
 * frame goes back up. Pressing on an item makes it inventoryMoving, which the frame's drag
 * gesture then drags.
 */
class InventoryScrollPane extends ScrollPane
{
	volatile StratFrame											thContext;
	/**
	 * The frame the pane is shown in, which also listens for its drag gestures.
	 */
	volatile InventoryFrame										inventoryFrame;
	volatile InventoryContainer									inventoryParent;
	volatile InventoryContainer									inventoryCurrent;
	volatile Vector												vecInventoryParents = new Vector();
	/**
	 * The item chosen in the search dialog; blnSearched says whether it is still to be acted on.
	 */
	volatile InventoryItem										inventorySearch;
	volatile boolean											blnSearched = false;
	volatile InventoryItem										inventoryMoving;
	volatile InventoryCanvas									iCanv;


	/**
	 * The canvas is added directly to the pane, so its parent is the pane, which the frames'
	 * dragGestureRecognized relies on.
	 */
	InventoryScrollPane(String strName,int intScrollbarPolicy,InventoryFrame frame)
	{
		super(intScrollbarPolicy);
		setName(strName);
		inventoryFrame = frame;
		iCanv = new InventoryCanvas();
		add(iCanv);
		if(frame instanceof DragGestureListener)
		{
			DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(iCanv,DnDConstants.ACTION_COPY_OR_MOVE,(DragGestureListener)frame);
		}
	}

	/**
	 * Draws the open container: its area in white (the rest of the view in grey), and each item
	 * as a box with its name. Containers are drawn in yellow, and the search result has a red
	 * border while it is still to be acted on.
	 */
	class InventoryCanvas extends Canvas
	{
		InventoryCanvas()
		{
			addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					inventoryMoving = itemAt(e.getX(),e.getY());
				}

				public void mouseClicked(MouseEvent e)
				{
					if(e.getClickCount() != 2)return;
					InventoryItem invenItem = itemAt(e.getX(),e.getY());
					if(!(invenItem instanceof InventoryContainer))return;
					// opens the container: it goes on top of the stack
					if(vecInventoryParents.size() == 0 && inventoryParent != null)vecInventoryParents.addElement(inventoryParent);
					vecInventoryParents.addElement(invenItem);
					inventoryCurrent = (InventoryContainer)invenItem;
					InventoryScrollPane.this.invalidate();
					InventoryScrollPane.this.validate();
					repaint();
				}
			});
		}

		/**
		 * The top-most item of the open container under x,y, or null.
		 */
		InventoryItem itemAt(int intX,int intY)
		{
			InventoryContainer invenCont = inventoryCurrent;
			if(invenCont == null)return null;
			Vector vecItems = invenCont.vecItems;
			for(int i=vecItems.size()-1;i>=0;i--)
			{
				InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
				if(intX >= invenItem.intX && intX < invenItem.intX + invenItem.intWidth && intY >= invenItem.intY && intY < invenItem.intY + invenItem.intHeight)
				{
					return invenItem;
				}
			}
			return null;
		}

		public Dimension getPreferredSize()
		{
			InventoryContainer invenCont = inventoryCurrent;
			if(invenCont == null)return new Dimension(1,1);
			return new Dimension(Math.max(1,invenCont.intContainerWidth),Math.max(1,invenCont.intContainerHeight));
		}

		public void update(Graphics g)
		{
			paint(g);
		}

		public void paint(Graphics g)
		{
			Dimension dim = getSize();
			g.setColor(Color.lightGray);
			g.fillRect(0,0,dim.width,dim.height);
			InventoryContainer invenCont = inventoryCurrent;
			if(invenCont == null)return;
			g.setColor(Color.white);
			g.fillRect(0,0,invenCont.intContainerWidth,invenCont.intContainerHeight);
			g.setColor(Color.black);
			g.drawRect(0,0,invenCont.intContainerWidth-1,invenCont.intContainerHeight-1);
			FontMetrics fm = g.getFontMetrics();
			Vector vecItems = invenCont.vecItems;
			for(int i=0;i<vecItems.size();i++)
			{
				InventoryItem invenItem = (InventoryItem)vecItems.elementAt(i);
				int intX = invenItem.intX;
				int intY = invenItem.intY;
				int intW = invenItem.intWidth;
				int intH = invenItem.intHeight;
				if(invenItem instanceof InventoryContainer)
				{
					g.setColor(new Color(255,240,170));
				}
				else
				{
					g.setColor(new Color(200,220,255));
				}
				g.fillRect(intX,intY,intW,intH);
				if(blnSearched && invenItem == inventorySearch)
				{
					g.setColor(Color.red);
					g.drawRect(intX,intY,intW-1,intH-1);
					g.drawRect(intX+1,intY+1,intW-3,intH-3);
				}
				else
				{
					g.setColor(Color.black);
					g.drawRect(intX,intY,intW-1,intH-1);
				}
				// the name is clipped to the item's box
				Graphics gItem = g.create(intX+2,intY+2,Math.max(0,intW-4),Math.max(0,intH-4));
				gItem.setColor(Color.black);
				gItem.drawString(invenItem.getName(),0,fm.getAscent());
				gItem.dispose();
			}
		}
	}

	/**
	 * Asks for a new size of the open container. A blank or 0 means "fit the screen"; Cancel
	 * keeps the present size. Modal, so the caller reads the results right after show().
	 */
	class InventoryContainerSizeDialog extends Dialog implements ActionListener
	{
		volatile TextField										txtWidth = new TextField();
		volatile TextField										txtHeight = new TextField();
		volatile Label											lblMessage = new Label("0 fits the screen.");
		volatile Button											btnOK = new Button("OK");
		volatile Button											btnCancel = new Button("Cancel");
		volatile int											intInputContainerWidth;
		volatile int											intInputContainerHeight;

		InventoryContainerSizeDialog(Frame frame)
		{
			super(frame,"Container Size Dialog",true);

			if(inventoryCurrent != null)
			{
				intInputContainerWidth = inventoryCurrent.intContainerWidth;
				intInputContainerHeight = inventoryCurrent.intContainerHeight;
			}
			txtWidth.setText(String.valueOf(intInputContainerWidth));
			txtHeight.setText(String.valueOf(intInputContainerHeight));

			Panel ptmp = new Panel();
			ptmp.setLayout(new GridLayout(2,2));
			ptmp.add(new Label("Width:"));
			ptmp.add(txtWidth);
			ptmp.add(new Label("Height:"));
			ptmp.add(txtHeight);
			add("North",ptmp);

			add("Center",lblMessage);

			Panel ptmp1 = new Panel();
			ptmp1.add(btnOK);
			btnOK.addActionListener(this);
			ptmp1.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South",ptmp1);

			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(dim.width/3,dim.height/3);
			setSize(dim.width/3,dim.height/4);
		}

		public int getInputContainerWidth()
		{
			return intInputContainerWidth;
		}

		public int getInputContainerHeight()
		{
			return intInputContainerHeight;
		}

		public void actionPerformed(ActionEvent e)
		{
			Object o = e.getSource();
			if(o == btnOK)
			{
				int intWidth;
				int intHeight;
				try
				{
					intWidth = parseSize(txtWidth.getText());
					intHeight = parseSize(txtHeight.getText());
				}
				catch(NumberFormatException ex)
				{
					intWidth = -1;
					intHeight = -1;
				}
				// With a bad number the dialog stays open.
				if(intWidth < 0 || intHeight < 0)
				{
					lblMessage.setText("Enter whole numbers, 0 or more (0 fits the screen).");
					return;
				}
				intInputContainerWidth = intWidth;
				intInputContainerHeight = intHeight;
				dispose();
			}
			else if(o == btnCancel)
			{
				dispose();
			}
		}

		int parseSize(String str)
		{
			str = str.trim();
			if(str.length() == 0)return 0;
			return Integer.parseInt(str);
		}
	}

	/**
	 * Lists the items of the whole tree whose names hold the text typed (all of them at first).
	 * Select makes the chosen one the search result and opens the container that holds it.
	 */
	class SearchDialog extends Dialog implements ActionListener
	{
		volatile TextField										txtSearch = new TextField();
		volatile Button											btnSearch = new Button("Search");
		volatile java.awt.List									lstResults = new java.awt.List(10);
		volatile Button											btnSelect = new Button("Select");
		volatile Button											btnCancel = new Button("Cancel");
		/**
		 * Parallel to lstResults: the item, and the stack [root ... container holding it].
		 */
		volatile Vector											vecResults = new Vector();
		volatile Vector											vecResultsParents = new Vector();

		SearchDialog(Frame frame)
		{
			super(frame,"Search Dialog",true);

			Panel ptmp = new Panel();
			ptmp.setLayout(new BorderLayout());
			ptmp.add("West",new Label("Item Name:"));
			ptmp.add("Center",txtSearch);
			txtSearch.addActionListener(this);
			ptmp.add("East",btnSearch);
			btnSearch.addActionListener(this);
			add("North",ptmp);

			add("Center",lstResults);

			Panel ptmp1 = new Panel();
			ptmp1.add(btnSelect);
			btnSelect.addActionListener(this);
			ptmp1.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South",ptmp1);

			search();

			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(dim.width/4,dim.height/4);
			setSize(dim.width/2,dim.height/2);
		}

		public void actionPerformed(ActionEvent e)
		{
			Object o = e.getSource();
			if(o == btnSearch || o == txtSearch)
			{
				search();
			}
			else if(o == btnSelect)
			{
				int intPos = lstResults.getSelectedIndex();
				// With nothing selected, the dialog stays open.
				if(intPos == -1)return;
				Vector vecParents = (Vector)vecResultsParents.elementAt(intPos);
				inventorySearch = (InventoryItem)vecResults.elementAt(intPos);
				blnSearched = true;
				vecInventoryParents = vecParents;
				inventoryCurrent = (InventoryContainer)vecParents.elementAt(vecParents.size()-1);
				InventoryScrollPane.this.invalidate();
				InventoryScrollPane.this.validate();
				iCanv.repaint();
				dispose();
			}
			else if(o == btnCancel)
			{
				dispose();
			}
		}

		void search()
		{
			lstResults.removeAll();
			vecResults.removeAllElements();
			vecResultsParents.removeAllElements();
			if(inventoryParent == null)return;
			Vector vecParents = new Vector();
			vecParents.addElement(inventoryParent);
			search(txtSearch.getText().trim().toLowerCase(),vecParents);
		}

		/**
		 * Depth first through the container on top of vecParents.
		 */
		void search(String strText,Vector vecParents)
		{
			InventoryContainer invenCont = (InventoryContainer)vecParents.elementAt(vecParents.size()-1);
			for(int i=0;i<invenCont.vecItems.size();i++)
			{
				InventoryItem invenItem = (InventoryItem)invenCont.vecItems.elementAt(i);
				if(invenItem.getName().toLowerCase().indexOf(strText) != -1)
				{
					lstResults.add(invenItem.getName());
					vecResults.addElement(invenItem);
					vecResultsParents.addElement(vecParents.clone());
				}
				if(invenItem instanceof InventoryContainer)
				{
					vecParents.addElement(invenItem);
					search(strText,vecParents);
					vecParents.removeElementAt(vecParents.size()-1);
				}
			}
		}
	}
}
