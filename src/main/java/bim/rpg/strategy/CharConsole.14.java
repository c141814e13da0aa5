package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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

public class CharConsole extends Panel 
implements ActionListener, ItemListener, KeyEventDispatcher 		{
 /**
  * These fields are volatile because the dialogs and the console read and write them, for example
  * strTargetType and lblTargetType.
  */
 volatile StratFrame thContext;
 volatile InventoryPanel invenPan = new InventoryPanel();
 volatile Label lblTargetType   = new Label("Proximity");
 /**
  * Starts as "Proximity" to match the label and the radio button checked by default.
  */
 volatile String strTargetType = "Proximity";

	// Shop Seller Shops Dialog /////////////////////////////////////////////
	class ShopSellerShopsDialog extends Dialog
	implements ActionListener, ItemListener {
	 volatile TextField txtItemName = new TextField(30);
	 volatile Choice chcEquipLoc = new Choice();
	 volatile TextField txtItemLevelFrom = new TextField(4);
	 volatile TextField txtItemLevelTo = new TextField(4);
	 volatile Button btnSearch = new Button("Search");
	 volatile Label lblCoins    = new Label("");
	 volatile Button btnSortNameAscending = new Button("Sort Name Ascending");
	 volatile Button btnSortNameDescending = new Button("Sort Name Descending");
	 volatile Button btnSortPriceAscending = new Button("Sort Price Ascending");
	 volatile Button btnSortPriceDescending = new Button("Sort Price Descending");
	 volatile List lstItems = new List(5);
	 volatile TextArea txtDetails = new TextArea(8, 100);
	 volatile Button btnPurchase = new Button("Purchase");
	 volatile Button btnClose = new Button("Close");

	 /**
	  * A modal dialog for searching, sorting and buying items other players sell. Each sort button
	  * asks the server to reorder the last search result and reloads the whole list.
	  */
	 ShopSellerShopsDialog(Frame frame) {
	  super(frame, "Shop Seller Shops Dialog", true);

	  // Inner dialogs read thContext from the enclosing console. It must be set before any dialog
	  // is built, because the constructor already queries the server for the coin count.
	  Integer characterWealth = 
	  thContext.thRemote.getCharacterWealth(thContext.serveID);
	  lblCoins.setText(String.valueOf(characterWealth));

	  chcEquipLoc.add("None");
	  for(int i=0; i<ItemMod.EQUIPLOCATIONMAP.length; i++) 
	  { chcEquipLoc.add(ItemMod.EQUIPLOCATIONMAP[i]); }

	  Panel temp1 = new Panel();
	  temp1.setLayout(new GridLayout(4,1));
	   Panel temp2 = new Panel();
	   temp2.add(new Label("Name:"));
	   temp2.add(txtItemName);
	   temp2.add(new Label("Equip Location:"));
	   temp2.add(chcEquipLoc);
	   temp2.add(new Label("Level:"));
	   temp2.add(txtItemLevelFrom);
	   temp2.add(new Label(" - "));
	   temp2.add(txtItemLevelTo);
	   temp2.add(btnSearch); btnSearch.addActionListener(this);
	   temp1.add(temp2);

	   Panel temp3 = new Panel();
	   temp3.setLayout(new BorderLayout());
	    temp3.add("West",   new Label("Character Coins: "));
		temp3.add("Center", lblCoins					  );
	   temp1.add(temp3);

	   Panel temp4 = new Panel();
	   temp4.setLayout(new GridLayout(1,2));
	    temp4.add(btnSortNameAscending); btnSortNameAscending.addActionListener(this);
	    temp4.add(btnSortPriceAscending); btnSortPriceAscending.addActionListener(this);
	   temp1.add(temp4);

	   Panel temp5 = new Panel();
	   temp5.setLayout(new GridLayout(1,2));
	    temp5.add(btnSortNameDescending); btnSortNameDescending.addActionListener(this);
	    temp5.add(btnSortPriceDescending); btnSortPriceDescending.addActionListener(this);
	   temp1.add(temp5);
	  add("North", temp1);
	  add("Center", lstItems); lstItems.addItemListener(this);

	  Panel temp6 = new Panel();
	  temp6.setLayout(new BorderLayout());
	   temp6.add("North", new Label("Item Details:"));
	   temp6.add("Center", txtDetails);
	  
	   Panel temp7 = new Panel();
	    temp7.add(btnPurchase); btnPurchase.addActionListener(this);
		temp7.add(btnClose);    btnClose.addActionListener(this);
	   temp6.add("South", temp7);
	  add("South", temp6);

	  setLocation(0, 0);
	  // Fills the screen width but leaves 40 pixels at the bottom.
	  setSize(thContext.screenDim.width, thContext.screenDim.height-40);
	 }

	 public void itemStateChanged(ItemEvent event) {
	  if(event.getSource() == lstItems) {
	   int selected = lstItems.getSelectedIndex();
	   if(selected == -1) { return; }

	   String[] itemDetails = 
	   thContext.thRemote.playerSellingItemDetails(thContext.serveID, new Integer(selected));
	   txtDetails.setText("");  for(int i=0; i<itemDetails.length; i++) 
	   { txtDetails.append(itemDetails[i]); }
	  }
	 }

	 public void actionPerformed(ActionEvent event) {
	  Object temp = event.getSource();
	  if(temp == btnSearch) {
	   String itemName = txtItemName.getText();

	   int equipLoc = chcEquipLoc.getSelectedIndex();
	   // Index 0 is the "None" entry added before the map. Index i+1 stands for
	   // EQUIPLOCATIONMAP[i].
	   if(equipLoc	== -1) { equipLoc = 0; }
	   String itemLevelFrom = txtItemLevelFrom.getText();
	   // A blank or non-numeric lower bound, or a negative one, becomes "0" both in the field and
	   // in the request. Values above MAXLEVEL pass through.
	   if(itemLevelFrom.length() == 0) { txtItemLevelFrom.setText("0"); itemLevelFrom = "0"; }
	   else {
		int level = -1;
		try { level = Integer.parseInt(itemLevelFrom); } 
		catch(Exception ex) { txtItemLevelFrom.setText("0"); itemLevelFrom = "0"; level = 0; }
		if(level < 0) { txtItemLevelFrom.setText("0"); itemLevelFrom = "0";		   }
	   }
	   String itemLevelTo = txtItemLevelTo.getText();
	   // A blank, non-numeric or too-large upper bound becomes MAXLEVEL. Negative values pass
	   // through. The bounds go to the server as strings, and a lower bound above the upper one is
	   // not checked.
	   if(itemLevelTo.length() == 0) { txtItemLevelTo.setText(String.valueOf(ClassMod.MAXLEVEL)); itemLevelTo = String.valueOf(ClassMod.MAXLEVEL); }
	   else {
		int level = -1;
		try { level = Integer.parseInt(itemLevelTo); } 
		catch(Exception ex) { txtItemLevelTo.setText(String.valueOf(ClassMod.MAXLEVEL)); itemLevelTo = String.valueOf(ClassMod.MAXLEVEL); level = ClassMod.MAXLEVEL; }
		if(level > ClassMod.MAXLEVEL) { txtItemLevelTo.setText(String.valueOf(ClassMod.MAXLEVEL)); itemLevelTo = String.valueOf(ClassMod.MAXLEVEL); }
	   }

	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearch(thContext.serveID, itemName, new Integer(equipLoc), itemLevelFrom, itemLevelTo);
	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnSortNameAscending) {
	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearchSort(thContext.serveID, new Byte(PlayerSellerItemComparator.NAME_ASCENDING));

	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnSortNameDescending) {
	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearchSort(thContext.serveID, new Byte(PlayerSellerItemComparator.NAME_DESCENDING));

	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnSortPriceAscending) {
	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearchSort(thContext.serveID, new Byte(PlayerSellerItemComparator.PRICE_ASCENDING));

	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnSortPriceDescending) {
	   String[] itemsOnSale = 
	   thContext.thRemote.playerSellingSearchSort(thContext.serveID, new Byte(PlayerSellerItemComparator.PRICE_DESCENDING));

	   lstItems.removeAll();  for(int i=0; i<itemsOnSale.length; i++) 
	   { lstItems.add(itemsOnSale[i]); }
	  }
	  else if(temp == btnPurchase) {
	   int selected = lstItems.getSelectedIndex();
	   if(selected == -1) { return; }

	   String result = 
	   thContext.thRemote.playerSellingPurchase(thContext.serveID, new Integer(selected));
	   // The name field doubles as a status line. Its text is saved so it can be put back after
	   // the message has shown for three seconds.
	   String tempString = txtItemName.getText();
	   if(result.equals("Item purchased.")) {
		Integer characterWealth = 
		thContext.thRemote.getCharacterWealth(thContext.serveID);
		lblCoins.setText(String.valueOf(characterWealth));

		// Removing the bought entry moves every later entry up by one. Indices sent afterwards are
		// positions in this shortened list.
		lstItems.remove(selected);

		txtItemName.setText("Item purchased.");
		try { Thread.sleep(3000); } catch(Exception ex) {  } 
		txtItemName.setText(tempString);
	   }
	   else {
		txtItemName.setText("Item not purchased.");
		try { Thread.sleep(3000); } catch(Exception ex) {  }
		txtItemName.setText(result);
		try { Thread.sleep(3000); } catch(Exception ex) {  }
		txtItemName.setText(tempString);
	   }
	  }	
	  else if(temp == btnClose) { dispose(); }
	 }
	}



	// Shop Barter Shops Dialog /////////////////////////////////////////////
	class ShopBarterShopsDialog extends Dialog
	implements ActionListener {
	 volatile TextField txtItemName = new TextField(30);
	 volatile Button btnSearch = new Button("Search");
	 volatile Button btnSortNameAscending = new Button("Sort Name Ascending");
	 volatile Button btnSortNameDescending = new Button("Sort Name Descending");
	 volatile Button btnSortPriceAscending = new Button("Sort Price Ascending");
	 volatile Button btnSortPriceDescending = new Button("Sort Price Descending");
	 volatile List lstItems = new List(5);
	 volatile Button btnSell = new Button("Sell");
	 volatile Button btnClose = new Button("Close");

	 /**
	  * A modal dialog for barter offers. Entries are colon-separated strings whose third field
	  * holds the count that selling reduces.
	  */
	 ShopBarterShopsDialog(Frame frame) {
	  super(frame, "Shop Barter Shops Dialog", true);

	  Panel temp1 = new Panel();
	  temp1.setLayout(new GridLayout(3,1));
	   Panel temp2 = new Panel();
	   temp2.add(new Label("Name:"));
	   temp2.add(txtItemName);
	   temp2.add(btnSearch); btnSearch.addActionListener(this);
	   temp1.add(temp2);

	   Panel temp3 = new Panel();
	   temp3.setLayout(new GridLayout(1,2));
	    temp3.add(btnSortNameAscending); btnSortNameAscending.addActionListener(this);
	    temp3.add(btnSortPriceAscending); btnSortPriceAscending.addActionListener(this);
	   temp1.add(temp3);

	   Panel temp4 = new Panel();
	   temp4.setLayout(new GridLayout(1,2));
	    temp4.add(btnSortNameDescending); btnSortNameDescending.addActionListener(this);
	    temp4.add(btnSortPriceDescending); btnSortPriceDescending.addActionListener(this);
	   temp1.add(temp4);
	  add("North", temp1);
	  add("Center", lstItems);
	 
	  Panel temp5 = new Panel();
	   temp5.add(btnSell);  btnSell.addActionListener(this);
	   temp5.add(btnClose); btnClose.addActionListener(this);
	  add("South", temp5);

	  setLocation(0, 0);
	  setSize(thContext.screenDim.width, thContext.screenDim.height-40);
	 }

	 public void actionPerformed(ActionEvent event) {
	  Object temp = event.getSource();
	  if(temp == btnSearch) {
	   String name = txtItemName.getText();

	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearch(thContext.serveID, name);

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSortNameAscending) {
	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearchSort(thContext.serveID, new Byte(PlayerBarterItemComparator.NAME_ASCENDING));

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSortNameDescending) {
	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearchSort(thContext.serveID, new Byte(PlayerBarterItemComparator.NAME_DESCENDING));

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSortPriceAscending) {
	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearchSort(thContext.serveID, new Byte(PlayerBarterItemComparator.PRICE_ASCENDING));

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSortPriceDescending) {
	   String[] bartering = 
	   thContext.thRemote.playerBarteringSearchSort(thContext.serveID, new Byte(PlayerBarterItemComparator.PRICE_DESCENDING));

	   lstItems.removeAll();  for(int i=0; i<bartering.length; i++) 
	   { lstItems.add(bartering[i]); }
	  }
	  else if(temp == btnSell) {
	   int selected = lstItems.getSelectedIndex();
	   if(selected == -1) { return; }

	   String item = lstItems.getItem(selected);
	   int firstDelimiter  = item.indexOf(':')+1;
	   int secondDelimiter = item.indexOf(':', firstDelimiter)+1;
	   int thirdDelimiter  = item.indexOf(':', secondDelimiter)+1;
	   // Reads the count between the second and third colon, skipping the one character after the
	   // second colon. The digits must end right at the third colon. For "Sword:5: 12:x" the
	   // colons sit at 5, 7 and 11, the delimiters come out as 6, 8 and 12, and substring(9, 11)
	   // gives "12".
	   int price = Integer.parseInt(item.substring(secondDelimiter+1, thirdDelimiter-1));
	   // A zero count returns before the server is asked, so nothing is sent for an entry showing
	   // none left.
	   if(price == 0) { return; }

	   String result = 
	   thContext.thRemote.playerBarteringSell(thContext.serveID, new Integer(selected));
	   String tempString = txtItemName.getText();
	   if(result.equals("Item sold.")) {
		// After a sale the shown count drops by one locally instead of being fetched again. For
		// example, "Sword:5: 12:x" becomes "Sword:5: 11:x".
		price--;

		lstItems.remove(selected);
		// Keeps everything up to the space after the second colon and everything from the third
		// colon on. Only the number between them changes.
		String replace = item.substring(0, secondDelimiter+1) +
		String.valueOf(price) + item.substring(thirdDelimiter-1);
		// The rebuilt entry goes back at the same index, so the positions of the other entries and
		// the ones sent later are unchanged.
		lstItems.add(replace, selected);

		txtItemName.setText("Item sold.");
		try { Thread.sleep(3000); } catch(Exception ex) {  } 
		txtItemName.setText(tempString);
	   }
	   else {
		txtItemName.setText("Item not sold.");
		try { Thread.sleep(3000); } catch(Exception ex) {  }
		txtItemName.setText(result);
		try { Thread.sleep(3000); } catch(Exception ex) {  }
		txtItemName.setText(tempString);
	   }
	  }
	  else if(temp == btnClose) { dispose(); }
	 }
	}



	// Make Item Dialog /////////////////////////////////////////////////////
	class MakeItemDialog extends Dialog
	implements ActionListener {
	 volatile List lstInventory = new List(5);
	 volatile Label lblItemStatus = new Label("");
	 volatile Button btnMakeItem = new Button("Make Item");
	 volatile Button btnCancel = new Button("Cancel");

	 /**
	  * The inventory list is copied once, when the dialog opens, from the console's unequipped
	  * items. Selected indices refer to that order.
	  */
	 MakeItemDialog(Frame frame) {
	  super(frame, "Make Item Dialog", true);

	  lstInventory.setMultipleMode(true);

	  String[] equipments = thContext.thConsole.invenPan.unequipList.getItems();
	  for(int i=0; i<equipments.length; i++) 
	  { lstInventory.add(equipments[i]); }

	  add("North", new Label("Inventory:"));
	  add("Center", lstInventory);

	  Panel temp1 = new Panel();
	  temp1.setLayout(new GridLayout(3,1));
	   Panel temp2 = new Panel();
	   temp2.setLayout(new BorderLayout());
	    temp2.add("West", new Label("Item Status:"));
		temp2.add("Center", lblItemStatus);
	   temp1.add(temp2);
	  temp1.add(btnMakeItem); btnMakeItem.addActionListener(this);
	  temp1.add(btnCancel); btnCancel.addActionListener(this);
	  add("South", temp1);

	  setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
	  setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	 }

	 public void actionPerformed(ActionEvent event) {
	  Object temp = event.getSource();
	  if(temp == btnMakeItem) {
	   // Several items may be combined, so multiple selection is on. With nothing selected,
	   // nothing is sent.
	   int[] itemList = lstInventory.getSelectedIndexes();
	   if(itemList.length == 0) { return; }
	   
	   String result = 
	   thContext.thRemote.makeItem(thContext.serveID, itemList);
	   // Only the exact text "Item not made." counts as failure and keeps the dialog open. Any
	   // other reply is shown for three seconds and then closes it.
	   if(result.equals("Item not made.")) {
		lblItemStatus.setText("Item not made.");
		try { Thread.sleep(3000); } catch(Exception ex) {}
		lblItemStatus.setText("");
	   }
	   else {
		lblItemStatus.setText(result);
		try { Thread.sleep(3000); } catch(Exception ex) {}
		lblItemStatus.setText("");
		dispose();
	   }
	  }
	  else if(temp == btnCancel) { dispose(); }
	 }
	}




	// Set Target Type Dialog ///////////////////////////////////////////////
	class SetTargetTypeDialog extends Dialog
	implements ActionListener {
	 CheckboxGroup cbg = new CheckboxGroup();
	 Checkbox cbSingle    = new Checkbox("Single", cbg, false);
	 Checkbox cbProximity = new Checkbox("Proximity", cbg, true);
	 Checkbox cbRay	      = new Checkbox("Ray", cbg, false);
	 Checkbox cbCone      = new Checkbox("Cone", cbg, false);
	 Checkbox cbArea      = new Checkbox("Area", cbg, false);
	 Button   btnSelect	  = new Button("Select Target Type");

	 SetTargetTypeDialog(Frame frame) {
	  super(frame, "Set Target Type Dialog", true);

	  // Selects the radio button matching the current target type. An unrecognised value leaves
	  // "Proximity", the default in the group, selected.
	  if(strTargetType.equals("Single"))
	  { cbSingle.setState(true); } else 
	  if(strTargetType.equals("Proximity"))
	  { cbProximity.setState(true); } else
	  if(strTargetType.equals("Ray"))
	  { cbRay.setState(true); } else
	  if(strTargetType.equals("Cone"))
	  { cbCone.setState(true); } else
	  if(strTargetType.equals("Area"))
	  { cbArea.setState(true); }

	  Panel temp = new Panel();
	  temp.setLayout(new GridLayout(1,5));
	   temp.add(cbSingle); 
	   temp.add(cbProximity); 
	   temp.add(cbRay); 
	   temp.add(cbCone); 
	   temp.add(cbArea);
	  add("Center", temp);

	  Panel temp2 = new Panel();
	   temp2.add(btnSelect); btnSelect.addActionListener(this);
	  add("South", temp2);

	  setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
	  setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	 }

	 public void actionPerformed(ActionEvent event) {
	  if(event.getSource() == btnSelect) {
	   // The group starts with one box checked, so exactly one holds here. If none were checked,
	   // strTargetType would stay unchanged.
	   if(cbSingle.getState())
	   { strTargetType = "Single"; } else
	   if(cbProximity.getState())
	   { strTargetType = "Proximity"; } else
	   if(cbRay.getState())
	   { strTargetType = "Ray"; } else
	   if(cbCone.getState())
	   { strTargetType = "Cone"; } else 
	   if(cbArea.getState())
	   { strTargetType = "Area"; }
	   
	   // The label and strTargetType are updated together so the console shows the type that will
	   // be used.
	   lblTargetType.setText(strTargetType);

	   dispose();
	  }
	 }
	}

	



	// Affected By Dialog ///////////////////////////////////////////////////
	class AffectedByDialog extends Dialog 
	implements ActionListener 		   {
	 volatile List lstAffectedBy       = new List(5);
	 volatile Button btnRemoveAffect = new Button("Remove Affect");
	 volatile Button btnClose       = new Button("Close");

	 AffectedByDialog(Frame frame) {
	  super(frame, "Affected By Dialog", true);

	  // The heading describes each entry as "Name : Level : Duration".
	  add("North", new Label("Affected By List(Name : Level : Duration):"));
	  add("Center", lstAffectedBy);

	  Panel temp = new Panel();
	  temp.setLayout(new GridLayout(2,1));
	   temp.add(btnRemoveAffect); btnRemoveAffect.addActionListener(this);
	   temp.add(btnClose);        btnClose.addActionListener(this);
	  add("South", temp);

	  // Centred horizontally at half the screen width, and nearly full height for long lists.
	  setLocation(thContext.screenDim.width/4, 0);
	  setSize(thContext.screenDim.width/2, thContext.screenDim.height-40);
	 }

	 public void actionPerformed(ActionEvent event) {
	  Object temp = event.getSource();	  
	  if(temp == btnRemoveAffect) {
	   int selected = lstAffectedBy.getSelectedIndex();
	   if(selected == -1) { return; }
	   // The whole entry text, not its index, is sent to identify the affect to remove.
	   thContext.thRemote.removeAffect(thContext.serveID, lstAffectedBy.getItem(selected));
	  }
	  else if(temp == btnClose) { dispose(); }
	 } 
	}


}
