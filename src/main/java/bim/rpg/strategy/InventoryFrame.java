package bim.rpg.strategy;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

/**
 * The frame that shows one or more inventory scroll panes. It owns the menu: File holds
 * Resize Container, Close Container and Exit, Options holds Search. Those four items send their
 * events to the subclass's actionPerformed, which acts on the active pane, inventoryScrollPane.
 * menuFileSelectScrollPane is made here but left to a subclass with more than one pane to put in
 * the menu and listen to.
 */
abstract class InventoryFrame extends Frame implements ActionListener
{
	/**
	 * Set by the subclass; used where this names an inner dialog.
	 */
	volatile InventoryFrame										refThis;
	volatile Dimension											screenDim;
	volatile StratFrame											thContext;
	volatile String												serveID;

	/**
	 * The active pane that the menu items act on.
	 */
	volatile InventoryScrollPane								inventoryScrollPane;
	/**
	 * Every pane of the frame, keyed by the strings in strScrollPanes.
	 */
	volatile Hashtable											hashScrollPane = new Hashtable();
	volatile String[]											strScrollPanes = new String[0];
	/**
	 * Key of the active pane.
	 */
	volatile String												strScrollPane;

	volatile MenuItem											menuFileSelectScrollPane = new MenuItem("Select Scroll Pane");
	volatile MenuItem											menuFileResizeContainer = new MenuItem("Resize Container");
	volatile MenuItem											menuFileCloseContainer = new MenuItem("Close Container");
	volatile MenuItem											menuFileExit = new MenuItem("Exit");
	volatile MenuItem											menuOptionsSearch = new MenuItem("Search");


	//empty constructor
	InventoryFrame()
	{
	}

	InventoryFrame(String strTitle)
	{
		super(strTitle);

		MenuBar menuBar = new MenuBar();
		Menu menuFile = new Menu("File");
		menuFile.add(menuFileResizeContainer);
		menuFileResizeContainer.addActionListener(this);
		menuFile.add(menuFileCloseContainer);
		menuFileCloseContainer.addActionListener(this);
		menuFile.addSeparator();
		menuFile.add(menuFileExit);
		menuFileExit.addActionListener(this);
		menuBar.add(menuFile);
		Menu menuOptions = new Menu("Options");
		menuOptions.add(menuOptionsSearch);
		menuOptionsSearch.addActionListener(this);
		menuBar.add(menuOptions);
		setMenuBar(menuBar);

		// The close box does what File > Exit does.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
	}
}
