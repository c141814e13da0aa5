package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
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
import java.util.Arrays;
import java.util.Vector;

public class CharConsole extends Panel implements ActionListener, ItemListener, KeyEventDispatcher {

   /**
    * The dialog constructors read screenDim from this, and the handlers read thRemote and serveID.
    * It must be set before any dialog is built.
    */
   volatile StratFrame thContext;

   /**
    * This is a modal message box. Only Okay and Cancel dispose it, and cancelIt records which one
    * was pressed, so a caller can read it after show returns.
    */
   class MessageDialog extends Dialog implements ActionListener {
      volatile Button btnOkay = new Button("Okay");
      volatile Button btnCancel = new Button("Cancel");

      volatile boolean cancelIt = false;


      MessageDialog(Frame frame, String title, String message) {
         this(frame, title, message, false);
      } // of constructor


      /**
       * The Cancel button and its listener are added only when requireCancel is true; otherwise
       * cancelIt stays false.
       */
      MessageDialog(Frame frame, String title, String message, boolean requireCancel) {
         super(frame, title, true);

         add("Center", new Label(message));

         Panel pnl = new Panel();
         pnl.add(btnOkay);
         btnOkay.addActionListener(this);

         if (requireCancel) {
            pnl.add(btnCancel);
            btnCancel.addActionListener(this);
         } // of if

         add("South", pnl);

         // The dialog fills the middle third of the screen. For example, a 1200x900 screen gives
         // position (400,300) and size 400x300.
         setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
         setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
      } // of constructor


      /**
       * There is one label per vector element, stacked in a single column. Every element must be a
       * String or the cast fails.
       */
      MessageDialog(Frame frame, String title, Vector vctMessages) {
         super(frame, title, true);

         Panel pnl = new Panel();
         pnl.setLayout(new GridLayout(vctMessages.size(),1));

         for (int ix = 0; ix < vctMessages.size(); ix++) {
            String message = (String)vctMessages.elementAt(ix);
            pnl.add(new Label(message));
         } // of for

         add("Center", pnl);


         pnl = new Panel();
         pnl.add(btnOkay);
         btnOkay.addActionListener(this);
         add("South", pnl);

         setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
         setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
      } // of constructor


      public void actionPerformed(ActionEvent evt) {
         Object source = evt.getSource();

         if (source == btnOkay) {
            cancelIt = false;
            dispose();
         } // of if
         else if (source == btnCancel) {
            cancelIt = true;
            dispose();
         } // of if

      } // of actionPerformed

   } // of MessageDialog


   class TradeDialog extends Dialog implements ActionListener, ItemListener {

      volatile List thItemList = new List(10);
      volatile List thTradeMeList = new List(10);
      volatile List thTradeOtherList = new List(10);

      volatile TextField txtCoins = new TextField();
      volatile Button btnCoins = new Button("Set Coins");
      volatile Label lblMeCoins = new Label("");
      volatile Label lblOtherCoins = new Label("");
      volatile TextArea txtDetails = new TextArea(5,100);

      volatile Button btnTrade = new Button("Trade");
      volatile Button btnCancel = new Button("Cancel");

      volatile int[] intPrevSelectedIndices = new int[0];

      TradeDialog(Frame frame, String myPlayerCharName, String otherPlayerCharName, List lstServerInventory, String strMyCoins) {
         super(frame, "Trade Dialog", true);

         // The caller's list replaces the field's own list. Adding it to this dialog takes it out
         // of any container it was in before.
         this.thItemList = lstServerInventory;

         // make the center panel
         Panel pnl = new Panel();
         pnl.setLayout(new BorderLayout());

         // make the inventories panel
         Panel pnlInventories = new Panel();
         pnlInventories.setLayout(new GridLayout(1,3));

         // create my inventory panel
         Panel pnlMyInventory = new Panel();
         pnlMyInventory.setLayout(new BorderLayout());
         pnlMyInventory.add("North", new Label("My Inventory"));
         pnlMyInventory.add("Center", lstServerInventory);
         lstServerInventory.setMultipleMode(true);
         lstServerInventory.addItemListener(this);

         // add a coins panel to my inventory panel
         Panel pnlMyCoins = new Panel();
         pnlMyCoins.setLayout(new GridLayout(3,1));

         pnlMyCoins.add(new Label("My Coins: " + strMyCoins));
         pnlMyCoins.add(txtCoins);
         pnlMyCoins.add(btnCoins);
         btnCoins.addActionListener(this);

         pnlMyInventory.add("South", pnlMyCoins);


         // add my inventory panel to the inventories panel
         pnlInventories.add(pnlMyInventory);


         // make my trade panel
         Panel pnlMyTrade = new Panel();
         pnlMyTrade.setLayout(new BorderLayout());
         pnlMyTrade.add("North", new Label(myPlayerCharName));
         pnlMyTrade.add("Center", thTradeMeList);
         thTradeMeList.addItemListener(this);

         Panel pnlMeCoins = new Panel();
         pnlMeCoins.setLayout(new GridLayout(2,1));
         pnlMeCoins.add(new Label("Coins:"));
         pnlMeCoins.add(lblMeCoins);

         pnlMyTrade.add("South", pnlMeCoins);

         // add my trade panel to the inventories panel
         pnlInventories.add(pnlMyTrade);


         // make other trader panel
         Panel pnlOtherTrade = new Panel();
         pnlOtherTrade.setLayout(new BorderLayout());
         pnlOtherTrade.add("North", new Label(otherPlayerCharName));
         pnlOtherTrade.add("Center", thTradeOtherList);
         thTradeOtherList.addItemListener(this);

         Panel pnlOtherCoins = new Panel();
         pnlOtherCoins.setLayout(new GridLayout(2,1));
         pnlOtherCoins.add(new Label("Coins:"));
         pnlOtherCoins.add(lblOtherCoins);

         pnlOtherTrade.add("South", pnlOtherCoins);

         // add other trader panel to the inventories panel
         pnlInventories.add(pnlOtherTrade);


         pnl.add("Center", pnlInventories);


         // make details panel
         Panel pnlDetails = new Panel();
         pnlDetails.setLayout(new BorderLayout());

         pnlDetails.add("North", new Label("Item Details:"));
         pnlDetails.add("Center", txtDetails);

         pnl.add("South", pnlDetails);

         this.add("Center", pnl);


         pnl = new Panel();
         pnl.add(btnTrade);
         btnTrade.addActionListener(this);

         pnl.add(btnCancel);
         btnCancel.addActionListener(this);

         add("South", pnl);

         setLocation(0,0);
         // The dialog spans the full screen width and leaves 40 pixels free at the bottom.
         setSize(thContext.screenDim.width, thContext.screenDim.height - 40);

      } // of constructor


      public void actionPerformed(ActionEvent evt) {
         Object source = evt.getSource();

         if (source == btnCoins) {
            // get the coin amount
            String strCoins = txtCoins.getText();

            // -1 is only a placeholder; every path that fails to parse returns before it is used.
            // Empty or non-digit text throws and is caught.
            long lngCoins = -1;
            try {
               lngCoins = Long.valueOf(strCoins).longValue();
            } // of try
            catch (Exception e) {
               txtCoins.setText("Error. Must be digits only.");
               try {Thread.sleep(3000);}
               catch (Exception e2) {}
               txtCoins.setText(strCoins);
               return;
            } // of catch

            // Long.valueOf accepts a leading minus sign, so zero and negative amounts pass parsing
            // and are rejected here. Only amounts of 1 or more reach the server.
            if (lngCoins < 1) {
               txtCoins.setText("Error. Must be positive number.");
               try {Thread.sleep(3000);}
               catch (Exception e2) {}
               txtCoins.setText(strCoins);
               return;
            } // of if

            // notify the server
            thContext.thRemote.setTradeCoins(thContext.serveID, new Long(lngCoins));

         } // of if

         else if (source == btnTrade) {
            // update the button to indicate waiting
            btnTrade.setLabel("Waiting");

            // notify the server
            thContext.thRemote.confirmTrade(thContext.serveID);
         } // of else if

         else if (source == btnCancel) {
            // Cancel only notifies the server; this branch does not close the dialog.
            thContext.thRemote.cancelTrade(thContext.serveID);
         } // of else if

      } // of actionPerformed


      public void itemStateChanged(ItemEvent evt) {
         Object source = evt.getSource();

         // Selection in my inventory may only grow. Any change that leaves fewer items selected
         // than before is undone, and the server is not told about it. Clearing the whole
         // selection returns at the empty check below before this revert, so it is neither undone
         // nor sent.
         if (source == thItemList) {
            // getSelectedIndex() is -1 whenever several items are selected, so count the selection instead
            int iSel = thItemList.getSelectedIndexes().length;

            // check if nothing is selected
            if (iSel == 0)
                return;

            // check for multiselect
            int[] rgiInvInd = thItemList.getSelectedIndexes();

            // check if deselecting
            if (rgiInvInd.length < intPrevSelectedIndices.length) {
               // reselect the previously selected items
               for (int ix = 0; ix < intPrevSelectedIndices.length; ix++)
                  thItemList.select(intPrevSelectedIndices[ix]);

               return;
            } // of if

            // Only a growing selection reaches here. The server always gets the full set of
            // selected inventory indices, not just the newly added one.
            intPrevSelectedIndices = rgiInvInd;

            thContext.thRemote.setTradeItems(thContext.serveID, rgiInvInd);
         } // of if

         else if (source == thTradeMeList) {
            // This list is single-select, so getSelectedIndex gives the index within my offered
            // items.
            int iSel = thTradeMeList.getSelectedIndex();

            // check if nothing is selected
            if (iSel == -1)
               return;

            // get the details and set them
            String strDetails = thContext.thRemote.getMyTradeItemDetails(thContext.serveID, new Integer(iSel));
            txtDetails.setText(strDetails);
         } // of else if

         else if (source == thTradeOtherList) {
            int iSel = thTradeOtherList.getSelectedIndex();

            // check if nothing is selected
            if (iSel == -1)
               return;

            // get the details and set them
            String strDetails = thContext.thRemote.getOtherTradeItemDetails(thContext.serveID, new Integer(iSel));
            txtDetails.setText(strDetails);
         } // of else if

      } // of itemStateChanged

   } // of TradeDialog


   /**
    * This is a modal bank window. The inventory list sits on the left and the contents of the
    * selected bank category on the right. "Main" is preselected and can never be removed.
    */
   class BankDialog extends Dialog implements ActionListener, ItemListener {

      volatile Choice chcBankCategories = new Choice();
      volatile Button btnRemoveCategory = new Button("Remove Category");
      volatile TextField txtCategoryName = new TextField(100);
      volatile Button btnAddCategory = new Button("Add Category");

      volatile List lstUnequipped = new List(10);
      volatile List lstBank = new List(10);

      volatile Button btnAddToBank = new Button("Add to Bank");
      volatile Button btnAddToInventory = new Button("Add to Inventory");
      volatile Button btnSwapInventory = new Button("Swap 2 Items' Positions");
      volatile Button btnSwapBank = new Button("Swap 2 Items' Positions");
      volatile Button btnDetailsInventory = new Button("Get Item Details");
      volatile Button btnDetailsBank = new Button("Get Item Details");

      volatile TextArea txtDetails = new TextArea(5,100);
      volatile Button btnDone = new Button("Done Banking");

      BankDialog(Frame frame, String[] rgstrCategories, String[] rgstrInventoryItems, String[] rgstrBankItems) {
         super(frame, "Bank Dialog", true);

         // This sorts the caller's array in place. "Main" is preselected if present; otherwise the
         // Choice keeps the first item it was given.
         Arrays.sort(rgstrCategories);

         for (int ix = 0; ix < rgstrCategories.length; ix++) {
            chcBankCategories.add(rgstrCategories[ix]);
            if (rgstrCategories[ix].equals("Main"))
               chcBankCategories.select(ix);
         } // of for

         for (int ix = 0; ix < rgstrInventoryItems.length; ix++)
            lstUnequipped.add(rgstrInventoryItems[ix]);

         for (int ix = 0; ix < rgstrBankItems.length; ix++)
            lstBank.add(rgstrBankItems[ix]);


         Panel pnlCenter = new Panel();
         pnlCenter.setLayout(new GridLayout(1,2));


         // make inventory panel
         Panel pnlInventory = new Panel();
         pnlInventory.setLayout(new BorderLayout());
         pnlInventory.add("North", new Label("Inventory:"));
         pnlInventory.add("Center", lstUnequipped);
         lstUnequipped.addItemListener(this);
         lstUnequipped.setMultipleMode(true);

         // make inventory button panel
         Panel pnlInvButtons = new Panel();
         pnlInvButtons.setLayout(new GridLayout(3,1));

         // add buttons to panel
         pnlInvButtons.add(btnAddToBank);
         btnAddToBank.addActionListener(this);

         pnlInvButtons.add(btnSwapInventory);
         btnSwapInventory.addActionListener(this);
         // The swap and details buttons start disabled. itemStateChanged enables swap only when
         // exactly two items are selected and details only when exactly one is.
         btnSwapInventory.setEnabled(false);

         pnlInvButtons.add(btnDetailsInventory);
         btnDetailsInventory.addActionListener(this);
         btnDetailsInventory.setEnabled(false);

         // add buttons panel to pnlInventory
         pnlInventory.add("South", pnlInvButtons);

         // add to center panel
         pnlCenter.add(pnlInventory);


         // make bank panel
         Panel pnlBank = new Panel();
         pnlBank.setLayout(new BorderLayout());

         Panel pnlBankTop = new Panel();
         pnlBankTop.setLayout(new GridLayout(6,1));

         pnlBankTop.add(new Label("Bank:"));

         pnlBankTop.add(chcBankCategories);
         chcBankCategories.addItemListener(this);

         pnlBankTop.add(btnRemoveCategory);
         btnRemoveCategory.addActionListener(this);

         pnlBankTop.add(new Label("New Category Name:"));
         pnlBankTop.add(txtCategoryName);

         pnlBankTop.add(btnAddCategory);
         btnAddCategory.addActionListener(this);

         // add pnlBankTop to pnlBank
         pnlBank.add("North", pnlBankTop);

         pnlBank.add("Center", lstBank);
         lstBank.addItemListener(this);
         lstBank.setMultipleMode(true);


         // make bank button panel
         Panel pnlBankButtons = new Panel();
         pnlBankButtons.setLayout(new GridLayout(3,1));

         // add buttons to panel
         pnlBankButtons.add(btnAddToInventory);
         btnAddToInventory.addActionListener(this);

         pnlBankButtons.add(btnSwapBank);
         btnSwapBank.addActionListener(this);
         btnSwapBank.setEnabled(false);

         pnlBankButtons.add(btnDetailsBank);
         btnDetailsBank.addActionListener(this);
         btnDetailsBank.setEnabled(false);

         // add buttons panel to the bank panel
         pnlBank.add("South", pnlBankButtons);

         // add to center panel
         pnlCenter.add(pnlBank);

         // add center panel to dialog
         add("Center", pnlCenter);


         // make bottom panel
         Panel pnlBottom = new Panel();
         pnlBottom.setLayout(new BorderLayout());

         // add details panel
         pnlBottom.add("North",new Label("Item Details:"));
         pnlBottom.add("Center", txtDetails);

         // add done button
         Panel pnl = new Panel();
         pnl.add(btnDone);
         btnDone.addActionListener(this);
         pnlBottom.add("South",pnl);

         add("South", pnlBottom);

         setLocation(0,0);
         setSize(thContext.screenDim.width, thContext.screenDim.height - 40);

      } // of constructor


      public void actionPerformed(ActionEvent evt) {
         Object source = evt.getSource();

         // Indices are sorted ascending so items are appended to the bank list in inventory order.
         // They are then removed from the highest index down, because removing a lower one first
         // shifts the rest. For example, with {2,5} selected, removing 2 first would move item 5
         // to 4. The server gets the same sorted indices, which refer to positions before removal.
         if (source == btnAddToBank) {
            // get currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the selected indices
            int[] rgiIndices = lstUnequipped.getSelectedIndexes();
            if (rgiIndices.length == 0)  // nothing selected
               return;

            // sort them
            Arrays.sort(rgiIndices);

            // add them to the proper place
            for (int ix = 0; ix < rgiIndices.length; ix++)
               lstBank.add(lstUnequipped.getItem(rgiIndices[ix]));

            // remove them from the list
            for (int ix = rgiIndices.length - 1; ix >= 0; ix--)
               lstUnequipped.remove(rgiIndices[ix]);

            // add them to proper category in player
            thContext.thRemote.addToBank(thContext.serveID, strCategory, rgiIndices);
         } // of if

         else if (source == btnAddToInventory) {
            // get currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the selected indices
            int[] rgiIndices = lstBank.getSelectedIndexes();
            if (rgiIndices.length == 0)  // nothing selected
               return;

            // sort them
            Arrays.sort(rgiIndices);

            // add them to the proper place
            for (int ix = 0; ix < rgiIndices.length; ix++)
               lstUnequipped.add( lstBank.getItem(rgiIndices[ix]));

            // remove them from the list
            for (int ix = rgiIndices.length - 1; ix >= 0; ix--)
               lstBank.remove(rgiIndices[ix]);

            // add them to proper category in player
            thContext.thRemote.addToInventory(thContext.serveID, strCategory, rgiIndices);
         } // of else if

         else if (source == btnSwapInventory) {
            // get the selected indices
            int[] rgiIndices = lstUnequipped.getSelectedIndexes();
            if (rgiIndices.length != 2)  // need exactly two
               return;

            // sort them
            Arrays.sort(rgiIndices);

            // Both strings are read before anything is removed, because the indices stop matching
            // once the list changes.
            String str0 = (String)lstUnequipped.getItem(rgiIndices[0]);
            String str1 = (String)lstUnequipped.getItem(rgiIndices[1]);

            // The higher index is removed first so the lower index still points at the right slot.
            // Inserting at the lower index first then puts the higher insert back in place. For
            // example, with a b c d e f and {1,4}, this gives a e c d b f.
            lstUnequipped.remove(rgiIndices[1]);
            lstUnequipped.remove(rgiIndices[0]);

            // The sorted pair is sent to the server, so it always arrives as lower index first.
            lstUnequipped.add(str1, rgiIndices[0]);
            lstUnequipped.add(str0, rgiIndices[1]);

            // swap items in player
            thContext.thRemote.swapItemInventory(thContext.serveID, rgiIndices);
         } // of else if

         else if (source == btnSwapBank) {
            // get currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the selected indices
            int[] rgiIndices = lstBank.getSelectedIndexes();
            if (rgiIndices.length != 2)  // need exactly two
               return;

            // sort them
            Arrays.sort(rgiIndices);

            String str0 = (String) lstBank.getItem(rgiIndices[0]);
            String str1 = (String) lstBank.getItem(rgiIndices[1]);

            lstBank.remove(rgiIndices[1]);
            lstBank.remove(rgiIndices[0]);

            lstBank.add(str1, rgiIndices[0]);
            lstBank.add(str0, rgiIndices[1]);

            // swap items in player
            thContext.thRemote.swapItemBank(thContext.serveID, strCategory, rgiIndices);
         } // of else if

         else if (source == btnDetailsInventory) {
            // get the selected index
            int iIndex = lstUnequipped.getSelectedIndex();
            // In multiple mode getSelectedIndex returns -1 unless exactly one item is selected.
            if (iIndex == -1)
               return;

            // get the details from the server
            String strDetails = thContext.thRemote.getInventoryDetails(thContext.serveID, new Integer(iIndex));

            txtDetails.setText(strDetails);
         } // of else if

         else if (source == btnDetailsBank) {
            // get the currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the selected index
            int iIndex = lstBank.getSelectedIndex();
            if (iIndex == -1)
               return;

            // get the details from the server
            String strDetails = thContext.thRemote.getBankDetails(thContext.serveID, strCategory, new Integer(iIndex));

            txtDetails.setText(strDetails);
         } // of else if

         else if (source == btnDone) {
            // notify the player
            thContext.thRemote.doneBank(thContext.serveID);

            // close the dialog
            this.dispose();
         } // of else if

         else if (source == btnRemoveCategory) {
            // get the selected choice
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            // Removal is refused for "Main" and for any category whose list still shows items.
            // lstBank always holds the selected category, so the check reads it directly.
            if (iSelectedChoice == -1)
               return;

            // get the category name from the choice box
            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // do not remove the "Main" category
            if (strCategory.equals("Main"))
               return;

            // only an empty category may be removed
            if (lstBank.getItemCount() > 0)
               return;

            // remove from choice box
            chcBankCategories.remove(iSelectedChoice);

            // select the "Main" category
            for (int ix = 0; ix < chcBankCategories.getItemCount(); ix++) {
               if ( chcBankCategories.getItem(ix).equals("Main") ) {
                  chcBankCategories.select(ix);
                  break;
               } // of if
            } // of for

            // notify the player
            thContext.thRemote.removeBankCategory(thContext.serveID, strCategory);

            // get the items in the main bank category
            String[] rgstrMainCategory = thContext.thRemote.getBankFromCategory(thContext.serveID, "Main");

            // shove them into the list box
            lstBank.removeAll();
            // Choice.select raises no ItemEvent, so the selection change to "Main" does not reload
            // the list through itemStateChanged. The list is filled by hand with the "Main" items
            // after the category is removed.
            for (int ix = 0; ix < rgstrMainCategory.length; ix++)
               lstBank.add(rgstrMainCategory[ix]);

         } // of else if

         else if (source == btnAddCategory) {
            // get the name from the text field
            String strNewCategory = this.txtCategoryName.getText();
            // An empty name is ignored. The duplicate check below compares exact, case-sensitive
            // strings, so "main" is accepted next to "Main".
            if (strNewCategory.length() == 0)  // no name entered
               return;

            // add category to choice box
            // get the existing choices into a new array
            int iExCats = chcBankCategories.getItemCount();
            // The choice is rebuilt from an array with one extra slot and sorted in natural String
            // order. For example, {Main, Weapons} plus "Armor" gives {Armor, Main, Weapons}.
            String[] rgstrCategories = new String[iExCats + 1];

            // fill in with existing categories
            for (int ix = 0; ix < iExCats; ix++) {
               String strCategory = chcBankCategories.getItem(ix);
               // A duplicate name returns before the choice is changed or the server is notified.
               if (strCategory.equals(strNewCategory))  // category name already in use
                  return;

               rgstrCategories[ix] = strCategory;
            } // of for

            // fill in the new one
            rgstrCategories[rgstrCategories.length - 1] = strNewCategory;

            // sort
            Arrays.sort(rgstrCategories);

            // remove previous list of categories
            this.chcBankCategories.removeAll();

            // shove new list and fix selection
            for (int ix = 0; ix < rgstrCategories.length; ix++) {
               this.chcBankCategories.add(rgstrCategories[ix]);
               // After the rebuild, "Main" is selected again if it is present.
               if (rgstrCategories[ix].equals("Main"))
                  this.chcBankCategories.select(ix);
            } // of for

            // notify the player
            thContext.thRemote.addBankCategory(thContext.serveID, strNewCategory);
         } // of else if

      } // of actionPerformed


      public void itemStateChanged(ItemEvent evt) {
         Object source = evt.getSource();

         if (source == lstUnequipped) {
            // get the selected indices
            int[] rgiIndices = lstUnequipped.getSelectedIndexes();

            // check if two items selected
            if (rgiIndices.length == 2)
               btnSwapInventory.setEnabled(true);
            else // not exactly two selected
               btnSwapInventory.setEnabled(false);

            // check if only one is selected
            if (rgiIndices.length == 1)
               btnDetailsInventory.setEnabled(true);
            else
               btnDetailsInventory.setEnabled(false);
         } // of if

         else if (source == lstBank) {
            // get the selected indices
            int[] rgiIndices = lstBank.getSelectedIndexes();

            // check if two items selected
            if (rgiIndices.length == 2)
               btnSwapBank.setEnabled(true);
            else // not exactly two selected
               btnSwapBank.setEnabled(false);

            // check if only one is selected
            if (rgiIndices.length == 1)
               btnDetailsBank.setEnabled(true);
            else
               btnDetailsBank.setEnabled(false);
         } // of else if

         else if (source == chcBankCategories) {
            // get the currently selected category
            int iSelectedChoice = chcBankCategories.getSelectedIndex();
            // Changing the category replaces the bank list with that category's items, fetched
            // from the server.
            if (iSelectedChoice == -1)  // this should never happen
               return;

            String strCategory = chcBankCategories.getItem(iSelectedChoice);

            // get the category from my player
            String[] rgstrCategory = thContext.thRemote.getBankFromCategory(thContext.serveID, strCategory);

            // shove them into bank list
            lstBank.removeAll();

            for (int ix = 0; ix < rgstrCategory.length; ix++)
               lstBank.add(rgstrCategory[ix]);

         } // of else if

      } // of itemStateChanged

   } // of BankDialog

} // of CharConsole
