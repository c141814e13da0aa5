package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This panel holds the two shop dialogs. Every action in them calls thContext.thRemote with
 * thContext.serveID, then updates the local lists and labels to match.
 */
public class CharConsole extends Panel
    implements ActionListener, ItemListener, KeyEventDispatcher
{
    // aggregate:
    volatile StratFrame thContext;
    volatile InventoryPanel invenPan = new InventoryPanel();

    /**
     * This modal dialog sets up a player's seller shop. It lists unequipped inventory, items for
     * sale with their prices, earned coins and the sale log. Inventory rows move to the selling
     * list and back.
     */
    class SetupSellerShopDialog extends Dialog
        implements ActionListener, ItemListener
    {
        volatile List lstInventory = new List(5);
        volatile TextField txtPrice = new TextField();
        volatile Button btnSellItem = new Button("Sell Item");
        volatile List lstSelling = new List(5);
        volatile Button btnUnsellItem = new Button("Unsell Item");
        volatile Label lblCoins = new Label("");
        volatile Button btnRetrieveCoins = new Button("Retrieve Coins");
        volatile TextArea txtLog = new TextArea();
        volatile Button btnDeleteLog = new Button("Delete Log");
        volatile TextArea txtDetails = new TextArea(8,100);
        volatile Button btnClose = new Button("Close Dialog");

        SetupSellerShopDialog(Frame frame) {
            // The dialog is modal. While it is visible, input to the owner frame is blocked.
            super(frame, "Setup Seller Shop Dialog", true);

            // add inventory items
            String[] items = thContext.thConsole.invenPan.
                unequipList.getItems();
            for(int i = 0; i < items.length; i++) {
                lstInventory.add(items[i]);
            }

            // add selling items
            String[] ss = thContext.thRemote.playerSellingList(
                thContext.serveID);
            // Server rows are shown exactly as returned. Unselling expects them in "name: price"
            // form.
            for(int i = 0; i < ss.length; i++) {
                lstSelling.add(ss[i]);
            }

            // add selling coins
            Integer integer = thContext.thRemote.playerSellingCoins(
                thContext.serveID);
            // String.valueOf turns a null Integer into "null". The label then shows that text.
            lblCoins.setText(String.valueOf(integer));

            // add selling log
            String s = thContext.thRemote.playerSellingLog(thContext.serveID);
            txtLog.setText(s);

            // north
            Panel panel = new Panel();
            panel.setLayout(new GridLayout(2,1));
            Panel panel1 = new Panel();
            panel1.setLayout(new BorderLayout());
            panel1.add("West", new Label("Earned Coins: "));
            panel1.add("Center", lblCoins);
            panel.add(panel1);
            Panel panel2 = new Panel();
            panel2.setLayout(new BorderLayout());
            panel2.add("West", btnRetrieveCoins);
            btnRetrieveCoins.addActionListener(this);
            panel2.add("Center", new Label(""));
            panel.add(panel2);
            add("North", panel);

            // center
            Panel panel3 = new Panel();
            panel3.setLayout(new GridLayout(1,3));
            Panel panel4 = new Panel(); // inventory
            panel4.setLayout(new BorderLayout());
            panel4.add("North", new Label("Inventory:"));
            panel4.add("Center", lstInventory);
            lstInventory.addItemListener(this);
            Panel panel5 = new Panel();
            panel5.setLayout(new GridLayout(3,1));
            panel5.add(new Label("Price:"));
            panel5.add(txtPrice);
            panel5.add(btnSellItem);
            btnSellItem.addActionListener(this);
            panel4.add("South", panel5);
            panel3.add(panel4);
            Panel panel6 = new Panel(); // selling
            panel6.setLayout(new BorderLayout());
            panel6.add("North", new Label("Selling(Name: Price):"));
            panel6.add("Center", lstSelling);
            panel6.add("South", btnUnsellItem);
            btnUnsellItem.addActionListener(this);
            panel3.add(panel6);
            Panel panel7 = new Panel(); // log
            panel7.setLayout(new BorderLayout());
            panel7.add("North", new Label("Log:"));
            panel7.add("Center", txtLog);
            panel7.add("South", btnDeleteLog);
            btnDeleteLog.addActionListener(this);
            panel3.add(panel7);
            add("Center", panel3);

            // south
            Panel panel8 = new Panel();
            panel8.setLayout(new BorderLayout());
            panel8.add("North", new Label("Item Details:"));
            panel8.add("Center", txtDetails);
            Panel panel9 = new Panel();
            panel9.add(btnClose);
            btnClose.addActionListener(this);
            panel8.add("South", btnClose);
            add("South", panel8);

            setLocation(0,0);
            // The dialog covers the full screen width, and the screen height less 40 pixels, from
            // the top-left corner.
            setSize(thContext.screenDim.width,
                thContext.screenDim.height - 40);
        }

        /**
         * Selecting an inventory row shows that item's details from the server. A deselect yields
         * index -1 and is ignored.
         */
        public void itemStateChanged(ItemEvent event) {
            if(event.getSource() == lstInventory) {
                int index = lstInventory.getSelectedIndex();
                if(index == -1) {
                    return;
                }
                // The position in lstInventory is what the server receives. Rows must therefore
                // stay in the same order as the server's list. Selling removes the local row right
                // after the server call for this reason.
                String[] ss = thContext.thRemote.itemDetails(
                    thContext.serveID, new Integer(index));
                txtDetails.setText("");
                // Lines are appended with no separator between them. Each returned string has to
                // carry its own line break to show on its own line.
                for(int i = 0; i < ss.length; i++) {
                    txtDetails.append(ss[i]);
                }
            }
            return;
        }

        /**
         * Each button's handler checks its input first. On bad input it shows a hint and returns
         * without calling the server.
         */
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();

            if(object == btnSellItem) { // Sell Item
                // if nothing selected
                int index = lstInventory.getSelectedIndex();
                // With nothing selected in inventory, there is nothing to sell.
                if(index == -1) {
                    return;
                }

                // if no price
                String s = txtPrice.getText();
                if(s.length() == 0) {
                    txtPrice.setText("Price required.");
                    // The field shows the hint, the handler pauses 3000 ms, and the field is then
                    // cleared. The same pattern appears in every check below. Where text was
                    // typed, that text is put back instead so it can be corrected.
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtPrice.setText("");
                    return;
                }

                // get integer from price
                int i = -1;
                try {
                    i = Integer.parseInt(s);
                }
                catch(Exception exception1) {
                    txtPrice.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtPrice.setText(s);
                    return;
                }
                // Zero and negative prices are refused. Text beyond int range, such as
                // "2147483648", fails parseInt and gets "Digits only." instead. After these checks
                // the server is told the inventory position and price. A "name: price" row is then
                // built from the raw text, and the inventory row is removed.
                if(i < 1) {
                    txtPrice.setText("Positive digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtPrice.setText(s);
                    return;
                }

                // add selling item
                thContext.thRemote.playerSellingSellItem(
                    thContext.serveID, new Integer(index), new Integer(i));

                // add selling list item
                lstSelling.add(lstInventory.getItem(index) + ": " + s);

                // delete inventory list item
                lstInventory.remove(index);
            }
            else if(object == btnUnsellItem) { // Unsell Item
                // if nothing selected
                int index = lstSelling.getSelectedIndex();
                // With no selling row selected, the button does nothing.
                if(index == -1) {
                    return;
                }

                String name = lstSelling.getItem(index);

                // unsell item on server
                int inventoryIndex = thContext.thRemote.
                    playerSellingUnsellItem(thContext.serveID, name);
                // A result of -1 removes only the selected selling row, and no inventory row is
                // added back.
                if(inventoryIndex == -1) {
                    lstSelling.remove(index);
                }
                else {
                    // delete selling list item
                    lstSelling.remove(inventoryIndex);

                    // The inventory name is the text before the first ':'. Rows added by Sell Item
                    // have the form "name: price". A row with no ':' makes substring throw
                    // StringIndexOutOfBoundsException.
                    String listname = name.substring(0, name.indexOf(":"));

                    // add inventory list item
                    lstInventory.add(listname);
                }
            }
            else if(object == btnRetrieveCoins) { // retrieve coins
                // retrieve coins on server
                thContext.thRemote.playerSellingRetrieveCoins(
                    thContext.serveID);

                // The label is set to "0" locally. The server call's result is not read back.
                lblCoins.setText("0");
            }
            else if(object == btnDeleteLog) { // delete log
                // delete log on server
                thContext.thRemote.playerSellingDeleteLog(thContext.serveID);

                // The log view is cleared locally after the server delete. It is not reloaded.
                txtLog.setText("");
            }
            else if(object == btnClose) { // close dialog
                dispose();
            }
            return;
        }
    } // SetupSellerShopDialog

    /**
     * This modal dialog sets up a player's barter shop. It covers barter items with price,
     * quantity and a locked-in date, moving coins between barter and character funds, purchased
     * items to collect, and the barter log.
     */
    class SetupBarterShopDialog extends Dialog
        implements ActionListener, ItemListener
    {
        volatile TextField txtAddBarterItemName = new TextField();
        volatile TextField txtAddBarterItemPrice = new TextField();
        volatile TextField txtAddBarterItemQuantity = new TextField();
        volatile TextField txtAddBarterItemLockedIn = new TextField();
        volatile Button btnAddBarterItem = new Button("Add Barter Item");
        volatile TextField txtAddBarterCoins = new TextField();
        volatile Button btnAddBarterCoins = new Button("Add Barter Coins");
        volatile TextField txtRemoveBarterCoins = new TextField();
        volatile Button btnRemoveBarterCoins = new Button("Remove Barter " +
            "Coins");
        volatile Label lblBarterCoins = new Label("");
        volatile Label lblCharacterCoins = new Label("");
        volatile List lstBarterItems = new List(5);
        volatile Button btnRemoveBarterItem = new Button("Remove Barter " +
            "Item");
        volatile List lstBarterPurchased = new List(5);
        volatile Button btnRetrievePurchasedItem = new Button("Retrieve " +
            "Purchased Item");
        volatile TextArea txtLog = new TextArea();
        volatile Button btnDeleteLog = new Button("Delete Log");
        volatile TextArea txtDetails = new TextArea(8,100);
        volatile Button btnClose = new Button("Close");

        SetupBarterShopDialog(Frame frame) {
            super(frame, "Setup Barter Shop Dialog", true);

            // add barter coins
            Integer integer = thContext.thRemote.
                playerBarteringBarterCoins(thContext.serveID);
            // This label is parsed back with Integer.parseInt when coins move. It must start as
            // integer text.
            lblBarterCoins.setText(String.valueOf(integer));

            // add character coins
            integer = thContext.thRemote.
                playerBarteringCharacterCoins(thContext.serveID);
            lblCharacterCoins.setText(String.valueOf(integer));

            // add barter items
            String[] ss = thContext.thRemote.playerBarteringList(
                thContext.serveID);
            // Server rows are shown as returned. Removing a barter item expects the "name: price:
            // quantity: date" form.
            for(int i = 0; i < ss.length; i++) {
                lstBarterItems.add(ss[i]);
            }

            // add purchased items
            ss = thContext.thRemote.
                playerBarteringPurchasedList(thContext.serveID);
            for(int i = 0; i < ss.length; i++) {
                lstBarterPurchased.add(ss[i]);
            }

            // add barter log
            String s = thContext.thRemote.playerBarteringLog(
                thContext.serveID);
            txtLog.setText(s);

            // north
            Panel panel = new Panel();
            panel.setLayout(new GridLayout(8,1));
            Panel panel1 = new Panel(); // add barter item name
            panel1.setLayout(new GridLayout(1,2));
            panel1.add(new Label("Barter Item Name:"));
            panel1.add(txtAddBarterItemName);
            panel.add(panel1);
            Panel panel2 = new Panel(); // add barter item price
            panel2.setLayout(new GridLayout(1,2));
            panel2.add(new Label("Barter Item Price:"));
            panel2.add(txtAddBarterItemPrice);
            panel.add(panel2);
            Panel panel3 = new Panel(); // add barter item quantity
            panel3.setLayout(new GridLayout(1,2));
            panel3.add(new Label("Barter Item Quantity:"));
            panel3.add(txtAddBarterItemQuantity);
            panel.add(panel3);
            Panel panel4 = new Panel(); // add barter item locked in time
            panel4.setLayout(new GridLayout(1,2));
            panel4.add(new Label("Locked In For # Days:"));
            panel4.add(txtAddBarterItemLockedIn);
            panel.add(panel4);
            panel.add(btnAddBarterItem);
            btnAddBarterItem.addActionListener(this);
            Panel panel5 = new Panel(); // add barter coins
            panel5.setLayout(new BorderLayout());
            panel5.add("West", new Label("Coins: "));
            panel5.add("Center", txtAddBarterCoins);
            panel5.add("East", btnAddBarterCoins);
            btnAddBarterCoins.addActionListener(this);
            panel.add(panel5);
            Panel panel6 = new Panel(); // remove barter coins
            panel6.setLayout(new BorderLayout());
            panel6.add("West", new Label("Coins: "));
            panel6.add("Center", txtRemoveBarterCoins);
            panel6.add("East", btnRemoveBarterCoins);
            btnRemoveBarterCoins.addActionListener(this);
            panel.add(panel6);
            Panel panel7 = new Panel(); // coins
            panel7.setLayout(new GridLayout(1,4));
            panel7.add(new Label("Barter Coins:"));
            panel7.add(lblBarterCoins);
            panel7.add(new Label("Character Coins:"));
            panel7.add(lblCharacterCoins);
            panel.add(panel7);
            add("North", panel);

            // center
            Panel panel8 = new Panel();
            panel8.setLayout(new GridLayout(1,3));
            Panel panel9 = new Panel(); // barter items
            panel9.setLayout(new BorderLayout());
            panel9.add("North", new Label("Barter Items(Name: Price: " +
                "Quantity: Locked In):"));
            panel9.add("Center", lstBarterItems);
            panel9.add("South", btnRemoveBarterItem);
            btnRemoveBarterItem.addActionListener(this);
            panel8.add(panel9);
            Panel panel10 = new Panel(); // purchased items
            panel10.setLayout(new BorderLayout());
            panel10.add("North", new Label("Purchased Items:"));
            panel10.add("Center", lstBarterPurchased);
            lstBarterPurchased.addItemListener(this);
            panel10.add("South", btnRetrievePurchasedItem);
            btnRetrievePurchasedItem.addActionListener(this);
            panel8.add(panel10);
            Panel panel11 = new Panel(); // log
            panel11.setLayout(new BorderLayout());
            panel11.add("North", new Label("Log:"));
            panel11.add("Center", txtLog);
            panel11.add("South", btnDeleteLog);
            btnDeleteLog.addActionListener(this);
            panel8.add(panel11);
            add("Center", panel8);

            // south
            Panel panel12 = new Panel();
            panel12.setLayout(new BorderLayout());
            panel12.add("North", new Label("Item Details:"));
            panel12.add("Center", txtDetails);
            Panel panel13 = new Panel();
            panel13.add(btnClose);
            btnClose.addActionListener(this);
            panel12.add("South", btnClose);
            add("South", panel12);

            setLocation(0,0);
            setSize(thContext.screenDim.width,
                thContext.screenDim.height - 40);
        }

        /**
         * Selecting a purchased row shows that item's details from the server. Index -1 is
         * ignored.
         */
        public void itemStateChanged(ItemEvent event) {
            if(event.getSource() == lstBarterPurchased) {
                int index = lstBarterPurchased.getSelectedIndex();
                if(index == -1) {
                    return;
                }
                // The position in lstBarterPurchased is sent as the item key. The list order has
                // to match the server's purchased list.
                String[] ss = thContext.thRemote.
                    playerBarteringItemDetails(thContext.serveID,
                    new Integer(index));
                txtDetails.setText("");
                for(int i = 0; i < ss.length; i++) {
                    txtDetails.append(ss[i]);
                }
            }
            return;
        }

        /**
         * Input checks run in field order, and the first failing field stops the handler. No
         * server call is made until every required field passes.
         */
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();

            if(object == btnAddBarterItem) { // add barter item
                // if no name
                String s1 = txtAddBarterItemName.getText();
                // Item name is required. Any non-empty text is accepted as is.
                if(s1.length() == 0) {
                    txtAddBarterItemName.setText("Name required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemName.setText("");
                    return;
                }

                // if no price
                String s2 = txtAddBarterItemPrice.getText();
                if(s2.length() == 0) {
                    txtAddBarterItemPrice.setText("Price required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemPrice.setText("");
                    return;
                }

                // get integer from price
                int i1 = -1;
                try {
                    i1 = Integer.parseInt(s2);
                }
                catch(Exception exception1) {
                    txtAddBarterItemPrice.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemPrice.setText(s2);
                    return;
                }
                if(i1 < 1) {
                    txtAddBarterItemPrice.setText("Positive digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemPrice.setText(s2);
                    return;
                }

                // if no quantity
                String s3 = txtAddBarterItemQuantity.getText();
                if(s3.length() == 0) {
                    txtAddBarterItemQuantity.setText("Quantity required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemQuantity.setText("");
                    return;
                }

                // get integer from quantity
                int i2 = -1;
                try {
                    i2 = Integer.parseInt(s3);
                }
                catch(Exception exception1) {
                    txtAddBarterItemQuantity.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemQuantity.setText(s3);
                    return;
                }
                // Quantity must be at least 1, like price.
                if(i2 < 1) {
                    txtAddBarterItemQuantity.setText("Positive digits " +
                        "only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterItemQuantity.setText(s3);
                    return;
                }

                // if no locked in time
                int i3 = -1;
                String s4 = txtAddBarterItemLockedIn.getText();
                // An empty locked-in field means 0 days rather than an error.
                if(s4.length() == 0) {
                    i3 = 0;
                }
                else {
                    // get integer from locked in time
                    try {
                        i3 = Integer.parseInt(s4);
                    }
                    catch(Exception exception1) {
                        txtAddBarterItemLockedIn.setText("Digits only.");
                        try {
                            Thread.sleep(3000);
                        }
                        catch(Exception exception) {
                        }
                        txtAddBarterItemLockedIn.setText(s4);
                        return;
                    }
                    // Unlike price and quantity, 0 is allowed here. Only negative day counts are
                    // refused.
                    if(i3 < 0) {
                        txtAddBarterItemLockedIn.setText("Positive digits " +
                            "or 0 only.");
                        try {
                            Thread.sleep(3000);
                        }
                        catch(Exception exception) {
                        }
                        txtAddBarterItemLockedIn.setText(s4);
                        return;
                    }
                }

                // add barter item
                boolean added = thContext.thRemote.playerBarteringAddBarterItem(
                    thContext.serveID, s1, new Integer(i1),
                    new Integer(i2), new Integer(i3));
                // The list row is added only when the server accepts the item. It uses the raw
                // text of price and quantity, so a typed "010" is shown as "010" while the server
                // receives 10.
                if(added == true) {
                    // add barter item list item
                    Calendar calendar = new GregorianCalendar();
                    // The locked-in days are added to the current date. The result is shown in
                    // Date.toString form, which the remove branch parses back. With 0 days the
                    // date is now, so the item can be removed right away.
                    calendar.add(Calendar.DATE, i3);
                    java.util.Date date = calendar.getTime();
                    lstBarterItems.add(s1 + ": " + s2 + ": " + s3 + ": " +
                        String.valueOf(date));
                }
            }
            else if(object == btnAddBarterCoins) { // add barter coins
                // if no coins
                String s = txtAddBarterCoins.getText();
                // Coins must be entered, parse as an int, and be at least 1 before the server is
                // asked.
                if(s.length() == 0) {
                    txtAddBarterCoins.setText("Coins required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterCoins.setText("");
                    return;
                }

                // get integer from coins
                int i = -1;
                try {
                    i = Integer.parseInt(s);
                }
                catch(Exception exception1) {
                    txtAddBarterCoins.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterCoins.setText(s);
                    return;
                }
                if(i < 1) {
                    txtAddBarterCoins.setText("Positive digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtAddBarterCoins.setText(s);
                    return;
                }

                // add barter coins
                int coins = thContext.thRemote.playerBarteringAddBarterCoins(
                    thContext.serveID, new Integer(i));
                // The labels change by the amount the server returns, not by the amount typed. A
                // return of 0 or less leaves both labels as they were. Both labels must hold
                // integer text; a label showing "null" makes parseInt throw NumberFormatException.
                if(coins > 0) {
                    // add barter coins
                    int barterCoins = Integer.parseInt(
                        lblBarterCoins.getText()) + coins;
                    lblBarterCoins.setText(String.valueOf(barterCoins));

                    // remove character coins
                    int charCoins = Integer.parseInt(
                        lblCharacterCoins.getText()) - coins;
                    lblCharacterCoins.setText(String.valueOf(charCoins));
                }
            }
            else if(object == btnRemoveBarterCoins) { // remove barter coins
                // if no coins
                String s = txtRemoveBarterCoins.getText();
                // This uses the same checks as adding coins, applied to the remove field.
                if(s.length() == 0) {
                    txtRemoveBarterCoins.setText("Coins required.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtRemoveBarterCoins.setText("");
                    return;
                }

                // get integer from coins
                int i = -1;
                try {
                    i = Integer.parseInt(s);
                }
                catch(Exception exception1) {
                    txtRemoveBarterCoins.setText("Digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtRemoveBarterCoins.setText(s);
                    return;
                }
                if(i < 1) {
                    txtRemoveBarterCoins.setText("Positive digits only.");
                    try {
                        Thread.sleep(3000);
                    }
                    catch(Exception exception) {
                    }
                    txtRemoveBarterCoins.setText(s);
                    return;
                }

                // remove barter coins
                int coins = thContext.thRemote.
                    playerBarteringRemoveBarterCoins(thContext.serveID,
                    new Integer(i));
                // This mirrors the add branch in reverse. Barter coins go down and character coins
                // go up by the returned amount, and only when that amount is positive.
                if(coins > 0) {
                    // remove barter coins
                    int barterCoins = Integer.parseInt(
                        lblBarterCoins.getText()) - coins;
                    lblBarterCoins.setText(String.valueOf(barterCoins));

                    // add character coins
                    int charCoins = Integer.parseInt(
                        lblCharacterCoins.getText()) + coins;
                    lblCharacterCoins.setText(String.valueOf(charCoins));
                }
            }
            else if(object == btnRemoveBarterItem) { // remove barter item
                // if nothing selected
                int index = lstBarterItems.getSelectedIndex();
                // With no barter row selected, the button does nothing.
                if(index == -1) {
                    return;
                }

                // get barter item list item
                String itemname = lstBarterItems.getItem(index);

                // parse barter item list item for date
                int j = itemname.indexOf(':');
                j = itemname.indexOf(':', j + 1);
                j = itemname.indexOf(':', j + 1);
                // Rows are built as "name: price: quantity: date", so the date text starts two
                // characters after the third ':'. For "Sword: 10: 2: X" this yields "X". A ':'
                // inside the item name shifts every position, and the wrong part is then read as
                // the date.
                String date = itemname.substring(j + 2);

                // remove barter item
                try {
                    // Date.parse reads back the Date.toString text written when the row was added.
                    // Text it cannot read throws IllegalArgumentException. The catch below prints
                    // it, and the row stays in the list.
                    java.util.Date d = new java.util.Date(Date.parse(date));
                    java.util.Date today = new java.util.Date();
                    // Removal happens only once the locked-in date has passed. Before that,
                    // pressing the button changes nothing, on the server or in the list.
                    if(today.after(d) == true) {
                        thContext.thRemote.playerBarteringRemoveBarterItem(
                            thContext.serveID, itemname);

                        // remove barter item list item
                        lstBarterItems.remove(index);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
            else if(object == btnRetrievePurchasedItem) { // retrieve purch
                // if nothing selected
                int index = lstBarterPurchased.getSelectedIndex();
                // With no purchased row selected, the button does nothing.
                if(index == -1) {
                    return;
                }

                // retrieve purchased items on server
                thContext.thRemote.playerBarteringRetrievePurchasedItem(
                    thContext.serveID, new Integer(index));

                // delete purchased list item
                lstBarterPurchased.remove(index);
            }
            else if(object == btnDeleteLog) { // delete log
                // delete log on server
                thContext.thRemote.playerBarteringDeleteLog(thContext.serveID);

                txtLog.setText("");
            }
            else if(object == btnClose) { // close dialog
                dispose();
            }
            return;
        }
    } // SetupBarterShopDialog
}
