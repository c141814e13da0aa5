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

/**
 * Panel whose inner dialogs all read the outer thContext for screen size, the remote handle and
 * serveID, so it must be set before any dialog is built.
 */
public class CharConsole
	extends Panel
	implements
		ActionListener,
		ItemListener,
		KeyEventDispatcher
{

	/**
	 * Volatile because the dialogs read it from their own handlers and constructors; a null here
	 * makes every dialog constructor throw when it reads screenDim.
	 */
	volatile StratFrame thContext;



	class GuildBankDialog
		extends Dialog
		implements
			ActionListener,
			ItemListener
	{

		volatile Choice chcBankCategories = new Choice();
		volatile Button btnRemoveCategory = new Button("Remove Category");
		volatile TextField txtCategoryName = new TextField(100);
		volatile Button btnAddCategory = new Button("Add Category");

		volatile List lstUnequipped = new List(10);
		volatile List lstBank = new List(10);

		volatile Button btnAddToBank = new Button("Add to Bank");
		volatile Button btnAddToInventory = new Button("Add to Inventory");
		volatile Button btnDetailsInventory = new Button("Get Item Details");
		volatile Button btnDetailsBank = new Button("Get Item Details");

		volatile TextArea txtDetails =
			new TextArea(
				5,
				100);
		volatile Button btnDone = new Button("Done Banking");



		GuildBankDialog(
			Frame thParent,
			String[] astrCategories,
			String[] astrUnequipped,
			String[] astrBank)
		{
			// Modal, so showing it blocks input to the parent until dispose.
			super(
				thParent,
				"Guild Bank Dialog",
				true);

			// Sorts the caller's array in place. The Choice is then filled in that same order, so
			// n2a is also the Choice position used to preselect "Main".
			Arrays.sort(astrCategories);
			for(int n2a = 0; n2a < astrCategories.length; n2a++)
			{
				this.chcBankCategories.add(astrCategories[n2a]);
				if(astrCategories[n2a].equals("Main"))
					this.chcBankCategories.select(n2a);
			}
			for(int n2b = 0; n2b < astrUnequipped.length; n2b++)
				this.lstUnequipped.add(astrUnequipped[n2b]);
			for(int n2c = 0; n2c < astrBank.length; n2c++)
				this.lstBank.add(astrBank[n2c]);

			Panel thMiddle = new Panel();
			thMiddle.setLayout(new GridLayout(1, 2));

				Panel thMiddleLeft = new Panel();
				thMiddleLeft.setLayout(new BorderLayout());

				thMiddleLeft.add(
					BorderLayout.NORTH,
					new Label("Inventory:"));

				thMiddleLeft.add(
					BorderLayout.CENTER,
					this.lstUnequipped);
				this.lstUnequipped.addItemListener(this);
				// Multiple selection lets several items move in one click.
				this.lstUnequipped.setMultipleMode(true);

				Panel thMiddleMW = new Panel();
				thMiddleMW.setLayout(new GridLayout(2, 1));
				thMiddleMW.add(this.btnAddToBank);
				this.btnAddToBank.addActionListener(this);
				thMiddleMW.add(this.btnDetailsInventory);
				this.btnDetailsInventory.addActionListener(this);
				// Stays disabled until exactly one inventory row is selected.
				this.btnDetailsInventory.setEnabled(false);
				thMiddleLeft.add(
					BorderLayout.SOUTH,
					thMiddleMW);
				thMiddle.add(thMiddleLeft);

				Panel thMiddleRight = new Panel();
				thMiddleRight.setLayout(new BorderLayout());


					Panel thMiddleRightTop = new Panel();
					thMiddleRightTop.setLayout(new GridLayout(6, 1));
					thMiddleRightTop.add(new Label("Bank:"));
					thMiddleRightTop.add(this.chcBankCategories);
					this.chcBankCategories.addItemListener(this);
					thMiddleRightTop.add(this.btnRemoveCategory);
					this.btnRemoveCategory.addActionListener(this);
					thMiddleRightTop.add(new Label("New Category Name:"));
					thMiddleRightTop.add(this.txtCategoryName);
					thMiddleRightTop.add(this.btnAddCategory);
					this.btnAddCategory.addActionListener(this);
					thMiddleRight.add(
						BorderLayout.NORTH,
						thMiddleRightTop);

					thMiddleRight.add(
						BorderLayout.CENTER,
						this.lstBank);
					this.lstBank.addItemListener(this);
					this.lstBank.setMultipleMode(true);


					Panel thMiddleRightBottom = new Panel();
					thMiddleRightBottom.setLayout(new GridLayout(2, 1));
					thMiddleRightBottom.add(this.btnAddToInventory);
					this.btnAddToInventory.addActionListener(this);
					thMiddleRightBottom.add(this.btnDetailsBank);
					this.btnDetailsBank.addActionListener(this);
					// Stays disabled until exactly one bank row is selected.
					this.btnDetailsBank.setEnabled(false);
					thMiddleRight.add(
						BorderLayout.SOUTH,
						thMiddleRightBottom);
				thMiddle.add(thMiddleRight);

			this.add(
				BorderLayout.CENTER,
				thMiddle);


			Panel thBottom = new Panel();
			thBottom.setLayout(new BorderLayout());

			thBottom.add(
				BorderLayout.NORTH,
				new Label("Item Details:"));

			thBottom.add(
				BorderLayout.CENTER,
				this.txtDetails);

			Panel thDoneBanking = new Panel();
			thDoneBanking.add(this.btnDone);
			this.btnDone.addActionListener(this);
			thBottom.add(
				BorderLayout.SOUTH,
				thDoneBanking);
			this.add(
				BorderLayout.SOUTH,
				thBottom);

			this.setLocation(
				0,
				0);

			// Fills the screen except 40 pixels at the bottom.
			this.setSize(
				thContext.screenDim.width,
				thContext.screenDim.height - 40);

		}// GuildBankDialog()



		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnAddToBank)
			{
				int n2a = this.chcBankCategories.getSelectedIndex();
				if(n2a == -1) return;
				String strCategory = this.chcBankCategories.getItem(n2a);

				int[] anPick = this.lstUnequipped.getSelectedIndexes();
				if(anPick.length == 0) return;
				// getSelectedIndexes gives no promised order, so it is sorted ascending for the
				// reverse loop above.
				Arrays.sort(anPick);
				// Removes from the highest index down so that each removal leaves the lower
				// selected indexes pointing at the same rows. The server still receives the
				// indexes as they were before removal.
				for(int n3 = anPick.length - 1; n3 >= 0; n3--)
					this.lstUnequipped.remove(anPick[n3]);

				thContext.thRemote.guildAddToBank(
					thContext.serveID,
					strCategory,
					anPick);
				return;
			}
			if(objSource == this.btnAddToInventory)
			{
				int n4a = this.chcBankCategories.getSelectedIndex();
				if(n4a == -1) return;
				String strCategory = this.chcBankCategories.getItem(n4a);

				if(this.lstBank.getSelectedIndexes().length == 0) return;
				// Bank items are sent by their text, while items going into the bank are sent by
				// row index.
				String[] astrPick = this.lstBank.getSelectedItems();

				String[] astrInventory =
					thContext.thRemote.guildAddToInventory(
						thContext.serveID,
						strCategory,
						astrPick);

				// The strings the server returns are appended to the end of the inventory list.
				for(int n4b = 0; n4b < astrInventory.length; n4b++)
					this.lstUnequipped.add(astrInventory[n4b]);
				return;
			}

			if(objSource == this.btnDetailsInventory)
			{
				int n5a = this.lstUnequipped.getSelectedIndex();
				if(n5a == -1) return;

				String strDetails = 
					thContext.thRemote.guildGetInventoryDetails(
						thContext.serveID,
						new Integer(n5a));

				this.txtDetails.setText(strDetails);
				return;
			}
			if(objSource == this.btnDetailsBank)
			{
				int n6a = this.chcBankCategories.getSelectedIndex();
				if(n6a == -1)
					return;
				String strCategory = this.chcBankCategories.getItem(n6a);
				int n6b = this.lstBank.getSelectedIndex();
				if(n6b == -1)
					return;
				String strItem = this.lstBank.getItem(n6b);

				String strDetails = 
					thContext.thRemote.guildGetBankDetails(
						thContext.serveID,
						strCategory,
						strItem);

				this.txtDetails.setText(strDetails);
				return;
			}

			if(objSource == this.btnDone)
			{
				thContext.thRemote.guildDoneBank(thContext.serveID);
				// Tells the server banking is finished before the dialog closes.
				this.dispose();
				return;
			}

			if(objSource == this.btnRemoveCategory)
			{
				int n7a = this.chcBankCategories.getSelectedIndex();
				if(n7a == -1) return;
				String strCategory = this.chcBankCategories.getItem(n7a);

				// "Main" can never be removed; it is the category the dialog falls back to.
				if(strCategory.equals("Main")) return;

				// lstBank shows the selected category, so a non-empty list means a non-empty
				// category.
				if(this.lstBank.getItemCount() > 0) return;
					// Only remove empty categories.

				for(int n7b = 0; n7b < this.chcBankCategories.getItemCount(); n7b++)
				{
					if(this.chcBankCategories.getItem(n7b).equals("Main"))
					{
						// Choice.select does not fire an item event, so itemStateChanged will not
						// reload the list; the Main items are fetched and shown by hand below.
						this.chcBankCategories.select(n7b);
						break;
					}
				}

				thContext.thRemote.guildRemoveBankCategory(
					thContext.serveID,
					strCategory);

				String[] astrItems =
					thContext.thRemote.guildGetBankFromCategory(
						thContext.serveID,
						"Main");

				this.lstBank.removeAll();
				for(int n7c = 0; n7c < astrItems.length; n7c++)
					this.lstBank.add(astrItems[n7c]);

				return;
			}

			if(objSource == this.btnAddCategory)
			{
				String strCategory = this.txtCategoryName.getText();
				// An empty name is ignored, and so is a name that exactly matches an existing
				// category (case-sensitive).
				if(strCategory.length() == 0) return;

				int n8 = this.chcBankCategories.getItemCount();
				for(int n8b = 0; n8b < n8; n8b++)
					if(this.chcBankCategories.getItem(n8b).equals(strCategory))
						return;

				thContext.thRemote.guildAddBankCategory(
					thContext.serveID,
					strCategory);
				return;
			}

		}// actionPerformed()



		public void itemStateChanged(
			ItemEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.lstUnequipped)
			{
				// Details stay enabled only with exactly one row selected, because the details
				// handlers use getSelectedIndex, which returns -1 when zero or several rows are
				// selected.
				if(this.lstUnequipped.getSelectedIndexes().length == 1)
					this.btnDetailsInventory.setEnabled(true);
				else
					this.btnDetailsInventory.setEnabled(false);
				return;
			}		

			if(objSource == this.lstBank)
			{
				if(this.lstBank.getSelectedIndexes().length == 1)
					this.btnDetailsBank.setEnabled(true);
				else
					this.btnDetailsBank.setEnabled(false);
				return;
			}		

			if(objSource == this.chcBankCategories)
			{
				// -1 means nothing is selected, for example when the Choice is empty.
				int n1 = this.chcBankCategories.getSelectedIndex();
				if(n1 == -1) return;
				String strCategory = this.chcBankCategories.getItem(n1);

				String[] astrItems =
					thContext.thRemote.guildGetBankFromCategory(
						thContext.serveID,
						strCategory);

				this.lstBank.removeAll();
				for(int n1b = 0; n1b < astrItems.length; n1b++)
					this.lstBank.add(astrItems[n1b]);
				return;
			}

		}// itemStateChanged()

	}// GuildBankDialog{}



	class GuildInviteDialog
		extends Dialog
		implements
			ActionListener
	{

		/**
		 * Kept so that Join sends the same guild name the dialog shows.
		 */
		volatile String strGuildName = "";
		volatile Button btnJoin = new Button("Join");
		volatile Button btnDecline = new Button("Decline");

		GuildInviteDialog(
			Frame thParent,
			String strGuildName,
			int nNumMembers)
		{
			super(
				thParent,
				"Guild Invitation Dialog",
				true);
			this.strGuildName = strGuildName;

			Panel thNorth = new Panel();
			thNorth.setLayout(new GridLayout(2, 1));
			thNorth.add(new Label("Guild Name: " + strGuildName));
			thNorth.add(new Label("Number of Members: " + String.valueOf(nNumMembers)));
			this.add(
				BorderLayout.NORTH,
				thNorth);

			// Empty label that fills the centre between the info and the buttons.
			this.add(
				BorderLayout.CENTER,
				new Label(""));

			Panel thSouth = new Panel();
			thSouth.add(this.btnJoin);
			this.btnJoin.addActionListener(this);
			thSouth.add(this.btnDecline);
			this.btnDecline.addActionListener(this);
			this.add(
				BorderLayout.SOUTH,
				thSouth);

			// Centres the dialog; at half the screen size, the corner at a quarter leaves equal
			// margins.
			this.setLocation(
				thContext.screenDim.width / 4,
				thContext.screenDim.height / 4);

			this.setSize(
				thContext.screenDim.width / 2,
				thContext.screenDim.height / 2);
		}// GuildInviteDialog()

		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnJoin)
			{
				thContext.thRemote.guildJoin(thContext.serveID, this.strGuildName);
				this.dispose();
				return;
			}

			if(objSource == this.btnDecline)
			{
				this.dispose();
				return;
			}

		}// actionPerformed()

	}// GuildInviteDialog{}



	class GuildDeleteDialog
		extends Dialog
		implements ActionListener
	{
		volatile String strGuildName = "";
		volatile Button btnDelete = new Button("Delete");
		volatile Button btnCancel = new Button("Cancel");

		GuildDeleteDialog(
			Frame thParent,
			String strGuildName)
		{
			super(
				thParent,
				"Guild Delete Dialog",
				true);
			this.strGuildName = strGuildName;

			Panel thNorth = new Panel();
			thNorth.setLayout(new GridLayout(1, 1));
			thNorth.add(new Label("Guild Name: " + strGuildName));
			this.add(
				BorderLayout.NORTH,
				thNorth);

			this.add(
				BorderLayout.CENTER,
				new Label(""));

			Panel thSouth = new Panel();
			thSouth.add(this.btnDelete);
			this.btnDelete.addActionListener(this);
			thSouth.add(this.btnCancel);
			this.btnCancel.addActionListener(this);
			this.add(
				BorderLayout.SOUTH,
				thSouth);

			this.setLocation(
				thContext.screenDim.width / 4,
				thContext.screenDim.height / 4);

			this.setSize(
				thContext.screenDim.width / 2,
				thContext.screenDim.height / 2);
		}// GuildDeleteDialog()

		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnDelete)
			{
				// Deletes the guild named when the dialog was built, then closes.
				thContext.thRemote.guildDelete(thContext.serveID, this.strGuildName);
				this.dispose();
				return;
			}

			if(objSource == this.btnCancel)
			{
				this.dispose();
				return;
			}

		}// actionPerformed()

	}// GuildDeleteDialog{}



	class CreateGuildDialog
		extends Dialog
		implements ActionListener
	{
		volatile TextField txtGuildName = new TextField();
		volatile TextField txtLeaderName = new TextField();
		volatile Label lblResponse = new Label("");
		volatile Button btnCreate = new Button("Create Guild");
		volatile Button btnDone = new Button("Done");

		CreateGuildDialog(
			Frame thParent)
		{
			super(
				thParent,
				"Create Guild Dialog",
				true);

			Panel thNorth = new Panel();
			thNorth.setLayout(new GridLayout(2, 2));
			thNorth.add(new Label("Guild Name:"));
			thNorth.add(this.txtGuildName);

			thNorth.add(new Label("Guild Leader:"));
			thNorth.add(this.txtLeaderName);

			this.add(
				BorderLayout.NORTH,
				thNorth);

			this.add(
				BorderLayout.CENTER,
				this.lblResponse);

			Panel thSouth = new Panel();
			thSouth.add(this.btnCreate);
			this.btnCreate.addActionListener(this);
			thSouth.add(this.btnDone);
			this.btnDone.addActionListener(this);
			this.add(
				BorderLayout.SOUTH,
				thSouth);

			this.setLocation(
				thContext.screenDim.width / 4,
				thContext.screenDim.height / 4);

			this.setSize(
				thContext.screenDim.width / 2,
				thContext.screenDim.height / 2);
		}// CreateGuildDialog()


		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnCreate)
			{
				String strGuildName = this.txtGuildName.getText();
				String strLeaderName = this.txtLeaderName.getText();
				String strResult =
					thContext.thRemote.guildCreate(
						thContext.serveID,
						strGuildName,
						strLeaderName);
				// The server's reply is shown and the dialog stays open, so another name can be
				// tried.
				this.lblResponse.setText(strResult);
				return;
			}

			if(objSource == this.btnDone)
			{
				this.dispose();
				return;
			}

		}// actionPerformed()

	}// CreateGuildDialog{}



	class SilenceDialog
		extends Dialog
		implements ActionListener
	{
		volatile TextField charNameTF = new TextField();
		volatile TextField silenceTimeTF = new TextField();
		volatile Button btnSilence24 = new Button("24 Hours");
		volatile Button btnSilencePermanent = new Button("Permanent");
		volatile Button btnSilence = new Button("Silence");
		volatile Button btnUnsilence = new Button("Unsilence");
		volatile Button btnDone = new Button("Done");

		SilenceDialog(Frame par)
		{
			super(
				par,
				"Silence Dialog",
				true);

			Panel thNorth = new Panel();
			thNorth.setLayout(new GridLayout(2, 1));
				Panel thCharName = new Panel();
				thCharName.setLayout(new BorderLayout());
				thCharName.add(
					BorderLayout.WEST,
					new Label("Character Name:"));
				thCharName.add(
					BorderLayout.CENTER,
					this.charNameTF);
				thNorth.add(thCharName);
					Panel thSilenceTime = new Panel();
					thSilenceTime.setLayout(new BorderLayout());
					thSilenceTime.add(
						BorderLayout.WEST,
						new Label("Silence Time:"));
					thSilenceTime.add(
						BorderLayout.CENTER,
						this.silenceTimeTF);
					Panel thSilenceButtons = new Panel();
					thSilenceButtons.setLayout(new GridLayout(1, 2));
					thSilenceButtons.add(
						this.btnSilence24);
					this.btnSilence24.addActionListener(this);
					thSilenceButtons.add(
						this.btnSilencePermanent);
					this.btnSilencePermanent.addActionListener(this);
					thSilenceTime.add(
						BorderLayout.EAST,
						thSilenceButtons);
				thNorth.add(thSilenceTime);
			this.add(
				BorderLayout.NORTH,
				thNorth);

			this.add(
				BorderLayout.CENTER,
				new Label(""));

			Panel thSouth = new Panel();
			thSouth.setLayout(new GridLayout(2, 1));
			Panel thSilenceUnsilence = new Panel();
			thSilenceUnsilence.add(
				this.btnSilence);
			this.btnSilence.addActionListener(this);
			thSilenceUnsilence.add(
				this.btnUnsilence);
			this.btnUnsilence.addActionListener(this);
			thSouth.add(thSilenceUnsilence);
			Panel thDone = new Panel();
			thDone.add(this.btnDone);
			this.btnDone.addActionListener(this);
			thSouth.add(thDone);
			this.add(
				BorderLayout.SOUTH,
				thSouth);

			this.setLocation(
				thContext.screenDim.width / 4,
				thContext.screenDim.height / 4);

			this.setSize(
				thContext.screenDim.width / 2,
				thContext.screenDim.height / 2);
		}// SilenceDialog()



		public void actionPerformed(
			ActionEvent thEvent)
		{
			Object objSource = thEvent.getSource();

			if(objSource == this.btnSilence24)
			{
				// 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, which is one day.
				this.silenceTimeTF.setText(String.valueOf(24L * 60 * 60 * 1000));
				return;
			}

			if(objSource == this.btnSilencePermanent)
			{
				// -1 means a permanent silence.
				this.silenceTimeTF.setText(String.valueOf(-1L));
				return;
			}

			if(objSource == this.btnSilence)
			{
				String strCharName = this.charNameTF.getText();
				if(strCharName.length() == 0)
				{
					this.charNameTF.setText("Error. Character name required.");
					// The message stays for three seconds while this handler holds the event
					// thread; then the field is cleared.
					try{Thread.sleep(3000L);}catch(Exception e){}
					this.charNameTF.setText("");
					return;
				}

				String strSilenceTime = this.silenceTimeTF.getText();
				if(strSilenceTime.length() == 0)
				{
					this.silenceTimeTF.setText("Error. Milliseconds time required.");
					try{Thread.sleep(3000L);}catch(Exception e){}
					this.silenceTimeTF.setText("");
					return;
				}
				long lngSilenceTime = -1L;
				// Long.valueOf throws on anything that is not a plain signed integer, including
				// surrounding spaces.
				try{lngSilenceTime = Long.valueOf(strSilenceTime);}
				catch(Exception e)
				{
					this.silenceTimeTF.setText("Error. Digits required.");
					try{Thread.sleep(3000L);}catch(Exception e2){}
					// Puts the user's text back so it can be corrected.
					this.silenceTimeTF.setText(strSilenceTime);
					return;
				}
				// -1 is the permanent value, so only values below it are rejected; 0 passes.
				if(lngSilenceTime < -1L)
				{
					this.silenceTimeTF.setText("Error. Must be -1 or higher.");
					try{Thread.sleep(3000L);}catch(Exception e){}
					this.silenceTimeTF.setText(strSilenceTime);
					return;
				}

				thContext.thRemote.silence(
					thContext.serveID,
					strCharName,
					new Long(lngSilenceTime));

				return;
			}

			if(objSource == this.btnUnsilence)
			{
				String strCharName = this.charNameTF.getText();
				if(strCharName.length() == 0)
				{
					this.charNameTF.setText("Error. Character name required.");
					try{Thread.sleep(3000L);}catch(Exception e){}
					this.charNameTF.setText("");
					return;
				}

				thContext.thRemote.unsilence(
					thContext.serveID,
					strCharName);

				return;
			}

			if(objSource == this.btnDone)
			{
				this.dispose();
				return;
			}

		}// actionPerformed()
	}// SilenceDialog{}

}// CharConsole{}
