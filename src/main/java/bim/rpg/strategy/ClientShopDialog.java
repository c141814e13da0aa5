package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Modal dialog for buying from and selling to a shop dealer.
 */
class ClientShopDialog extends Dialog implements ActionListener {
	volatile TCliRemote2 cliRemote;
	volatile List itemNameList = new List(6);

	volatile TextArea detailsTA = new TextArea(3, 75);
	volatile Button viewB = new Button("View Details");
	volatile Button buyB = new Button("Buy Item");
	volatile Button leaveB = new Button("Stop Bartering");

	/**
	 * These three vectors are parallel: index i in each, and row i of itemNameList, describe the
	 * same shop item, so every add or remove must touch all four.
	 */
	volatile Vector itemQuantities;
	volatile Vector itemIDs;
	volatile Vector itemList;
	volatile String shopID;
	volatile String serveID;
	transient volatile Object syncItem = new Object();
	volatile List charList = new List(4);

	volatile Button sellB = new Button("Sell Item");
	volatile Label moneyLabel = new Label("");

	/**
	 * The vectors are kept by reference, not copied, so adding or removing shop items here also
	 * changes the caller's vectors.
	 */
	ClientShopDialog(Frame fr, String serveID, String shopID, String title, TCliRemote2 cliR, Vector itemQuantities, Vector itemIDs, Vector itemList, Vector charInventory, int charMoney) {
		super(fr, title, true);
		this.serveID = serveID;
		this.shopID = shopID;
		cliRemote = cliR;
		this.itemQuantities = itemQuantities;
		this.itemIDs = itemIDs;
		this.itemList = itemList;

		// Update labels based on params passed
		moneyLabel.setText(String.valueOf(charMoney));

		Panel mainP = new Panel();
		mainP.setLayout(new BorderLayout());

		Panel upperP = new Panel();
		upperP.setLayout(new BorderLayout());

		Panel listP = new Panel();
		listP.setLayout(new GridLayout(1, 1));

		Panel castleItemP = new Panel();
		castleItemP.setLayout(new BorderLayout());
		castleItemP.add("North", new Label("Shop Dealer's Items(Name : Quantity : Price : Weight : Volume): "));
		castleItemP.add(itemNameList);
		listP.add(castleItemP);

		// This takes the same lock as addShopItem and removeShopItem, so the vectors cannot change
		// while rows are built.
		synchronized (TServeReceive.syncAll) {
			for (int i = 0; i < itemList.size(); i++) {
				ItemMod im = (ItemMod) itemList.elementAt(i);
				String itemStr = im.getItemName() + " : ";
				int n = ((Integer) itemQuantities.elementAt(i)).intValue();
				if (n == -1) // a quantity of -1 is shown as a dash
					itemStr += "-";
				else
					itemStr += String.valueOf(n);

				// Row format matches the header label, e.g. "Sword : 3 : 50 : 10 : 2".
				itemStr += " : " + String.valueOf(im.getItemValue()) + " : " + String.valueOf(im.getItemWeight()) + " : " + String.valueOf(im.getItemVolume());

				// Update list that shows shop dealer items
				itemNameList.add(itemStr);
			}
		}

		upperP.add("Center", listP);

		Panel detailsP = new Panel();
		detailsP.setLayout(new BorderLayout());
		detailsP.add("Center", detailsTA);
		Panel practiceP = new Panel();
		practiceP.setLayout(new GridLayout(2, 1));
		practiceP.add(viewB);
		viewB.addActionListener(this);
		practiceP.add(buyB);
		buyB.addActionListener(this);
		detailsP.add("South", practiceP);

		upperP.add("South", detailsP);
		detailsTA.setEditable(false);

		mainP.add("Center", upperP);

		Panel lowerP = new Panel();
		lowerP.setLayout(new BorderLayout());
		lowerP.add("North", new Label("Your Inventory:"));
		lowerP.add("Center", charList);
		for (int i = 0; i < charInventory.size(); i++) {
			charList.add(String.valueOf(charInventory.elementAt(i)));
		} // end for
		lowerP.add("South", sellB);
		sellB.addActionListener(this);
		mainP.add("South", lowerP);

		add("Center", mainP);

		Panel botP = new Panel();
		botP.setLayout(new GridLayout(2, 1));
		Panel innerBotP = new Panel();
		innerBotP.setLayout(new GridLayout(1, 2));
		innerBotP.add(new Label("Wealth:"));
		innerBotP.add(moneyLabel);
		botP.add(innerBotP);
		Panel botP2 = new Panel();
		botP2.add(leaveB);
		leaveB.addActionListener(this);

		botP.add(botP2);

		add("South", botP);

		setLocation(0, 0);
		Dimension sDim = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(sDim.width, sDim.height - 40);

	} // end constructor

	/**
	 * Commands are the button labels, so renaming a button breaks its branch here.
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		if (command.equals("View Details")) {
			synchronized (TServeReceive.syncAll) {
				int index = itemNameList.getSelectedIndex();
				if (index != -1) {
					// The selected row index is used directly in itemList, which relies on the
					// parallel order.
					ItemMod item = (ItemMod) itemList.elementAt(index);
					String[] details = item.getDetails();
					// Details are appended, so each view adds to earlier text rather than
					// replacing it.
					detailsTA.append("\n");
					for (int i = 0; i < details.length; i++) {
						detailsTA.append(details[i]);
					}
					detailsTA.append("\n");
				} // end if
			} // end synch
		} // end if
		else if (command.equals("Buy Item")) {
			synchronized (TServeReceive.syncAll) {
				int index = itemNameList.getSelectedIndex();
				if (index != -1) {
					try {
						// The shop item is identified to the server by its ID, not its row.
						String str = cliRemote.attemptBuy(serveID, shopID, (Long) itemIDs.elementAt(index));
						detailsTA.append("\n" + str);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} // end if
			} // end synch
		} // end else if
		else if (command.equals("Stop Bartering")) {
			try {
				// The dialog is disposed even if this call throws.
				cliRemote.doneBartering(serveID, shopID);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			dispose();
		} // end else if
		else if (command.equals("Sell Item")) {
			// user wants to sell item
			int index = charList.getSelectedIndex();
			if (index == -1) {
				// no item was chosen
				return;
			} // end if

			try {
				// Selling sends the row index in charList, so its order must match the character
				// inventory order the server uses.
				String str = cliRemote.sellNow(serveID, shopID, new Integer(index));
				detailsTA.append("\n" + str);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} // end else if
	} // end actionPerformed

	// updates shop item quantity based on itemID
	public void updateShopItemQuantity(long itemID, int n) {
		// Only the first matching ID is updated, and an unknown ID changes nothing.
		for (int i = 0; i < itemIDs.size(); i++) {
			if (itemID == ((Long) itemIDs.elementAt(i)).longValue()) {
				itemQuantities.setElementAt(new Integer(n), i);
				ItemMod item = (ItemMod) itemList.elementAt(i);
				String itemStr = item.getItemName() + " : ";
				itemStr += String.valueOf(n) + " : " + String.valueOf(item.getItemValue()) + " : " + String.valueOf(item.getItemWeight()) + " : " + String.valueOf(item.getItemVolume());

				// Update list that shows shop dealer items
				itemNameList.replaceItem(itemStr, i);
				break;
			} // end if
		} // end for
	} // end updateShopItemQuantity

	public void addShopItem(ItemMod itemM, long itemID) {
		synchronized (TServeReceive.syncAll) {
			itemList.addElement(itemM);
			// A newly added shop item always starts with quantity 1.
			itemQuantities.addElement(new Integer(1));
			itemIDs.addElement(new Long(itemID));
			String itemStr = itemM.getItemName() + " : 1 : ";
			itemStr += String.valueOf(itemM.getItemValue()) + " : " + String.valueOf(itemM.getItemWeight()) + " : " + String.valueOf(itemM.getItemVolume());
			itemNameList.add(itemStr);
		} // end synch
	} // end addShopItem

	public void removeShopItem(long itemID) {
		//shop removed the item from inventory. dialog must do the same
		synchronized (TServeReceive.syncAll) {
			// An ID not in itemIDs gives index -1, and removeElementAt then throws.
			int index = itemIDs.indexOf(new Long(itemID));

			itemQuantities.removeElementAt(index);
			itemIDs.removeElementAt(index);
			itemList.removeElementAt(index);
			itemNameList.remove(index);
		} // end synch
	} // end removeShopItem

	/**
	 * The money label is the only stored wealth; e.g. 100 with exchange 30 shows 70.
	 */
	public void addYourItem(String entry, int exchange) {
		//entry = item, exchange = price
		charList.add(entry);
		//subtract price from current available money
		int money = Integer.parseInt(moneyLabel.getText()) - exchange;
		//update label to show it in the dialog
		moneyLabel.setText(String.valueOf(money));
	} // end addYourItem

	/**
	 * The index must be a valid row in charList; e.g. wealth 70 with exchange 20 shows 90.
	 */
	public void removeYourItem(int index, int exchange) {
		//remove the item that was sold from items inventory
		charList.remove(index);
		//add the price you got by selling the selected item to the available money
		int money = Integer.parseInt(moneyLabel.getText()) + exchange;
		//update label to show in the dialog
		moneyLabel.setText(String.valueOf(money));
	} // end removeYourItem
} // end ClientShopDialog
