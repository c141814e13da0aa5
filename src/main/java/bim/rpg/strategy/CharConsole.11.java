package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

public class CharConsole extends Panel implements ActionListener, ItemListener, KeyEventDispatcher
	{
	/**
	 * Every dialog constructor reads screenDim from this field and every server call goes through
	 * it, so it must be set before any dialog is built.
	 */
	volatile StratFrame thContext;

	//----------------------------- Begin Inner Classes -----------------------------


	class CharacterBanDialog extends Dialog implements ActionListener
		{
		volatile TextField charNameTF = new TextField();
		volatile TextField banTimeTF = new TextField();
		volatile Button
				btnBan24 = new Button("24 Hours"),
				btnBanPermanent = new Button("Permanent"),
				btnBan = new Button("Do Character Ban"),
				btnUnban = new Button("Undo Character Ban"),
				btnDone = new Button("Done");


	/**
	 * Dialog uses BorderLayout by default, which is why the "North", "Center" and "South" names
	 * work. The empty centre label takes up the spare height.
	 */
	CharacterBanDialog (final Frame parent)
		{
		super (parent, "Character Ban Dialog", true);

		Panel pNorth = new Panel();
			pNorth.setLayout (new GridLayout(2, 1));
			Panel pName = new Panel();
				pName.setLayout (new BorderLayout());
				pName.add ("West", new Label("Character Name:"));
				pName.add ("Center", charNameTF);
			pNorth.add (pName);

			Panel pBanTime = new Panel();
				pBanTime.setLayout (new BorderLayout());
				pBanTime.add ("West", new Label("Character Ban Time:"));
				pBanTime.add ("Center", banTimeTF);
				Panel pBan24 = new Panel();
					pBan24.setLayout (new GridLayout(1, 2));
					pBan24.add (btnBan24);
						this.btnBan24.addActionListener (this);
					pBan24.add (btnBanPermanent);
						this.btnBanPermanent.addActionListener (this);
				pBanTime.add ("East", pBan24);
			pNorth.add (pBanTime);
		add ("North", pNorth);

		add ("Center", new Label(""));

		Panel pSouth = new Panel();
			pSouth.setLayout (new GridLayout(2, 1));
			Panel pBanButtons = new Panel();
				pBanButtons.add (this.btnBan);
					this.btnBan.addActionListener (this);
				pBanButtons.add (this.btnUnban);
					this.btnUnban.addActionListener (this);
			pSouth.add (pBanButtons);
			Panel pDone = new Panel();
				pDone.add (this.btnDone);
					this.btnDone.addActionListener (this);
				pSouth.add (pDone);
		add ("South", pSouth);

		// For a 1920x1080 screen this places the dialog at (480, 270) with size 960x540.
		setLocation (thContext.screenDim.width / 4, thContext.screenDim.height / 4); // centered on screen
		setSize (thContext.screenDim.width / 2, thContext.screenDim.height / 2); // half screen height and width
		} // END CharacterBanDialog


	/**
	 * Errors are shown inside the field that caused them, held for 3 seconds, then cleared or
	 * restored to what was typed. Nothing is sent to the server in that case.
	 */
	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnBan24)
			{
			// 1000 * 60 * 60 * 24 = 86,400,000 ms, or one day. This is well within int range, so
			// it does not overflow.
			this.banTimeTF.setText (String.valueOf (1000 * 60 * 60 * 24));
			} // END if
		else if (actionedOn == this.btnBanPermanent)
			{
			// -1 is the permanent-ban value. It is the only negative time that passes the check
			// below.
			this.banTimeTF.setText (String.valueOf (-1));
			} // END if
		else if (actionedOn == this.btnBan)
			{
			final String charname = this.charNameTF.getText();
			if (charname.length() == 0)
				{
				this.charNameTF.setText ("Error. Character name required.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.charNameTF.setText ("");
				} // END if
			else
				{
				final String milliseconds = this.banTimeTF.getText();
				// The initial -1 is never sent, because the empty and unparsable branches send
				// nothing.
				long millisecs = -1;
				if (milliseconds.length() == 0)
					{
					this.banTimeTF.setText ("Error. Milliseconds time required.");
					try { Thread.sleep (3000); } catch (Exception e0) { }
					this.banTimeTF.setText ("");
					} // END if
				else
					{
					try { millisecs = Long.valueOf (milliseconds); }
					catch (Exception e0)
						{
						this.banTimeTF.setText ("Error. Digits required.");
						try { Thread.sleep (3000); } catch (Exception e1) { }
						this.banTimeTF.setText (milliseconds);
						return;
						} // END catch
					// Accepted times are -1 (permanent) or any value of 0 or more. 0 is passed
					// through unchanged.
					if (millisecs < -1)
						{
						this.banTimeTF.setText ("Error. Must be -1 or higher.");
						try { Thread.sleep (3000); } catch (Exception e0) { }
						this.banTimeTF.setText (milliseconds);
						} // END if
					else
						{
						thContext.thRemote.characterBan (thContext.serveID, charname, new Long (millisecs));
						} // END else
					} // END else
				} // END else
			} // END if
		else if (actionedOn == this.btnUnban)
			{
			final String charname = this.charNameTF.getText();
			if (charname.length() == 0)
				{
				this.charNameTF.setText ("Error. Character name required.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.charNameTF.setText ("");
				} // END if
			else
				{
				thContext.thRemote.characterUnban (thContext.serveID, charname);
				} // END else
			} // END else
		else if (actionedOn == this.btnDone)
			{
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class CharacterBanDialog


	/**
	 * Modal dialog that turns quest points into experience, rank or wealth. Each spend sends one
	 * server call and updates the labels from its reply.
	 */
	class QuestManagerDialog extends Dialog implements ActionListener
		{
		Label
				lblQuestPoints = new Label(""),
				lblExperience = new Label(""),
				lblExperienceTN = new Label(""),
				lblRank = new Label(""),
				lblRankPoints = new Label(""),
				lblRankPointsTN = new Label(""),
				lblCharWealth = new Label("");
		TextField
				txtSpendExperience = new TextField(),
				txtSpendRank = new TextField(),
				txtSpendWealth = new TextField();
		Button
				btnSpendExperience = new Button("Spend Experience"),
				btnSpendRank = new Button("Spend Rank"),
				btnSpendWealth = new Button("Spend Wealth"),
				btnDone = new Button("Done");


	/**
	 * The labels are filled from these arguments. lblQuestPoints must hold a plain integer,
	 * because every spend parses it back to check the limit.
	 */
	QuestManagerDialog (final Frame parent, final int questPoints, final int experience, final int experienceToNext,
			final String rank, final int rankPoints, final int rankPointsToNext, final int charWealth)
		{
		super (parent, "Quest Manager Dialog", true);

		this.lblQuestPoints.setText (String.valueOf (questPoints));
		this.lblExperience.setText (String.valueOf (experience));
		this.lblExperienceTN.setText (String.valueOf (experienceToNext));
		this.lblRank.setText (rank);
		this.lblRankPoints.setText (String.valueOf (rankPoints));
		this.lblRankPointsTN.setText (String.valueOf (rankPointsToNext));
		this.lblCharWealth.setText (String.valueOf (charWealth));

		{ // note OPEN
		Panel pQuestPoints = new Panel();
			pQuestPoints.setLayout (new BorderLayout());
			pQuestPoints.add ("West", new Label("Quest Points:"));
			pQuestPoints.add ("Center", this.lblQuestPoints);
		add ("North", pQuestPoints);
		} // note CLOSE

		Panel pCenter = new Panel();
			pCenter.setLayout (new GridLayout(1, 3));
			//Panel pExperience
				{ // note OPEN
				Panel pExperience = new Panel();
					pExperience.setLayout (new GridLayout(4, 1));
					Panel pEx = new Panel();
						pEx.setLayout (new BorderLayout());
						pEx.add ("West", new Label("Experience:"));
						pEx.add ("Center", this.lblExperience);
					pExperience.add (pEx);
					Panel pExtn = new Panel();
						pExtn.setLayout (new BorderLayout());
						pExtn.add ("West", new Label("Experience to Next:"));
						pExtn.add ("Center", this.lblExperienceTN);
					pExperience.add (pExtn);
					Panel pExpend = new Panel();
						pExpend.setLayout (new BorderLayout());
						pExpend.add ("West", new Label("Spend:"));
						pExpend.add ("Center", this.txtSpendExperience);
					pExperience.add (pExpend);
					pExperience.add (this.btnSpendExperience);
						this.btnSpendExperience.addActionListener (this);
					pCenter.add (pExperience);
				} // note CLOSE
			//Panel pRank
				{ // note OPEN
				Panel pRank = new Panel();
					pRank.setLayout (new GridLayout(5, 1));
					Panel pR = new Panel();
						pR.setLayout (new BorderLayout());
						pR.add ("West", new Label("Rank:"));
						pR.add ("Center", this.lblRank);
					pRank.add (pR);
					Panel pRPts = new Panel();
						pRPts.setLayout (new BorderLayout());
						pRPts.add ("West", new Label("Rank Points:"));
						pRPts.add ("Center", this.lblRankPoints);
					pRank.add (pRPts);
					Panel pRPtsTn = new Panel();
						pRPtsTn.setLayout (new BorderLayout());
						pRPtsTn.add ("West", new Label("Rank Points to Next:"));
						pRPtsTn.add ("Center", this.lblRankPointsTN);
					pRank.add (pRPtsTn);
					Panel pRtsto = new Panel();
						pRtsto.setLayout (new BorderLayout());
						pRtsto.add ("West", new Label("Spend:"));
						pRtsto.add ("Center", this.txtSpendRank);
					pRank.add (pRtsto);
					pRank.add (this.btnSpendRank);
						this.btnSpendRank.addActionListener (this);
					pCenter.add (pRank);
				} // note CLOSE
			//Panel pCharWealth
				{ // note OPEN
				Panel pCharWealth = new Panel();
					pCharWealth.setLayout (new GridLayout(3, 1));
					Panel pW = new Panel();
						pW.setLayout (new BorderLayout());
						pW.add ("West", new Label("Wealth:"));
						pW.add ("Center", this.lblCharWealth);
					pCharWealth.add (pW);
					Panel pWsto = new Panel();
						pWsto.setLayout (new BorderLayout());
						pWsto.add ("West", new Label("Spend:"));
						pWsto.add ("Center", this.txtSpendWealth);
					pCharWealth.add (pWsto);
					pCharWealth.add (this.btnSpendWealth);
						this.btnSpendWealth.addActionListener (this);
					pCenter.add (pCharWealth);
				} // note CLOSE
		add ("Center", pCenter);

		{ // note OPEN
		Panel pDone = new Panel();
			pDone.add (this.btnDone);
				this.btnDone.addActionListener (this);
		add ("South", pDone);
		} // note CLOSE

		// Full screen width, starting a quarter of the way down. On 1920x1080 this gives (0, 270)
		// and size 1920x540.
		setLocation (0, thContext.screenDim.height / 4);
		setSize (thContext.screenDim.width, thContext.screenDim.height / 2); // half screen height and full screen width
		} // END QuestManagerDialog


	/**
	 * All three spend paths share the same rules. Empty input is ignored without a message. Input
	 * that does not parse, or is below 1, is rejected. Spending more than the quest points on the
	 * label is rejected.
	 */
	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnSpendExperience)
			{
			final String spendStr = this.txtSpendExperience.getText();
			if (spendStr.length() == 0)
				{
				return;
				} // END if
			int spend = -1;
			try { spend = Integer.parseInt (spendStr); }
			catch (Exception e0)
				{
				this.txtSpendExperience.setText ("Error. Digits only.");
				try { Thread.sleep (3000); } catch (Exception e1) { }
				this.txtSpendExperience.setText (spendStr);
				return;
				} // END catch
			if (spend < 1)
				{
				this.txtSpendExperience.setText ("Error. Positive digits only.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendExperience.setText (spendStr);
				return;
				} // END if
			if (spend > Integer.parseInt (this.lblQuestPoints.getText()))
				{
				this.txtSpendExperience.setText ("Error. You don't have enough.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendExperience.setText (spendStr);
				return;
				} // END if
			// The reply must hold at least three entries: remaining quest points, experience, and
			// experience to next.
			final String[] strReturn = thContext.thRemote.spendQuestPoints (thContext.serveID, new Integer (QuestMod.PURCHASEEXPERIENCE),
					new Integer (spend));
			this.lblQuestPoints.setText (strReturn[0]);
			this.lblExperience.setText (strReturn[1]);
			this.lblExperienceTN.setText (strReturn[2]);
			} // END if
		else if (actionedOn == this.btnSpendRank)
			{
			final String spendStr = this.txtSpendRank.getText();
			if (spendStr.length() == 0)
				{
				return;
				} // END if
			int spend = -1;
			try { spend = Integer.parseInt (spendStr); }
			catch (Exception e0)
				{
				this.txtSpendRank.setText ("Error. Digits only.");
				try { Thread.sleep (3000); } catch (Exception e1) { }
				this.txtSpendRank.setText (spendStr);
				return;
				} // END catch
			if (spend < 1)
				{
				this.txtSpendRank.setText ("Error. Positive digits only.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendRank.setText (spendStr);
				return;
				} // END if
			if (spend > Integer.parseInt (this.lblQuestPoints.getText()))
				{
				this.txtSpendRank.setText ("Error. You don't have enough.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendRank.setText (spendStr);
				return;
				} // END if
			// The reply must hold at least four entries: remaining quest points, rank, rank
			// points, and rank points to next.
			final String[] strReturn = thContext.thRemote.spendQuestPoints (thContext.serveID, new Integer (QuestMod.PURCHASERANK),
					new Integer (spend));
			this.lblQuestPoints.setText (strReturn[0]);
			this.lblRank.setText (strReturn[1]);
			this.lblRankPoints.setText (strReturn[2]);
			this.lblRankPointsTN.setText (strReturn[3]);
			} // END else
		else if (actionedOn == this.btnSpendWealth)
			{
			final String spendStr = this.txtSpendWealth.getText();
			if (spendStr.length() == 0)
				{
				return;
				} // END if
			int spend = -1;
			try { spend = Integer.parseInt (spendStr); }
			catch (Exception e0)
				{
				this.txtSpendWealth.setText ("Error. Digits only.");
				try { Thread.sleep (3000); } catch (Exception e1) { }
				this.txtSpendWealth.setText (spendStr);
				return;
				} // END catch
			if (spend < 1)
				{
				this.txtSpendWealth.setText ("Error. Positive digits only.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendWealth.setText (spendStr);
				return;
				} // END if
			if (spend > Integer.parseInt (this.lblQuestPoints.getText()))
				{
				this.txtSpendWealth.setText ("Error. You don't have enough.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtSpendWealth.setText (spendStr);
				return;
				} // END if
			// The reply must hold at least two entries: remaining quest points and wealth.
			final String[] strReturn = thContext.thRemote.spendQuestPoints (thContext.serveID, new Integer (QuestMod.PURCHASEWEALTH),
					new Integer (spend));
			this.lblQuestPoints.setText (strReturn[0]);
			this.lblCharWealth.setText (strReturn[1]);
			} // END else
		else if (actionedOn == this.btnDone)
			{
			// The server is told spending is finished before the dialog closes. This happens only
			// through Done.
			thContext.thRemote.doneSpendingQuestPoints (thContext.serveID);
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class QuestManagerDialog


	/**
	 * Modal dialog for server settings. After it closes, the caller checks cancelIt before using
	 * getSettings.
	 */
	class ServerSettingsDialog extends Dialog implements ActionListener
		{
		volatile Checkbox cbNonPvp = new Checkbox ("Is Non-PVP Server", true);
		volatile Button
				btnSet = new Button("Set Server Settings"),
				btnCancel = new Button ("Cancel");
		/**
		 * This stays an empty array unless Set is pressed, so after Cancel there is no element 0
		 * to read.
		 */
		volatile String[] strSettings = new String []{};
		volatile boolean cancelIt = false;


	/**
	 * currentSettings[0] must not be null. Only the exact, case-sensitive text "true" checks the
	 * box; any other value clears it.
	 */
	ServerSettingsDialog (final Frame parent, final String[] currentSettings)
		{
		super (parent, "Server Settings Dialog", true);

		if (currentSettings[0].equals ("true"))
			{
			this.cbNonPvp.setState (true);
			} // END if
		else
			{
			this.cbNonPvp.setState (false);
			} // END else

		Panel pNorth = new Panel();
			pNorth.setLayout (new GridLayout(1, 1));
			pNorth.add (this.cbNonPvp);
		add ("North", pNorth);

		add ("Center", new Label(""));

		Panel pSouth = new Panel();
				pSouth.add (this.btnSet);
					this.btnSet.addActionListener (this);
				pSouth.add (this.btnCancel);
					this.btnCancel.addActionListener (this);
		add ("South", pSouth);

		setLocation (thContext.screenDim.width / 4, thContext.screenDim.height / 4); // centered on screen
		setSize (thContext.screenDim.width / 2, thContext.screenDim.height / 2); // half screen height and width
		} // END ServerSettingsDialog


	/**
	 * This returns the array itself. Its one element is "true" or "false" after Set.
	 */
	public String[] getSettings()
		{
		return this.strSettings;
		} // END getSettings


	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnSet)
			{
			this.strSettings = new String [1];
			if (this.cbNonPvp.getState())
				{
				this.strSettings[0] = "true";
				} // END if
			else
				{
				this.strSettings[0] = "false";
				} // END else
			this.cancelIt = false;
			this.dispose();
			} // END if
		else if (actionedOn == this.btnCancel)
			{
			this.cancelIt = true;
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class ServerSettingsDialog


	/**
	 * Modal dialog with three outcomes: Freeze, Unfreeze or Cancel. When hasName is true a name is
	 * required. buttonlabel is used as the prompt label, not as a button caption.
	 */
	class FreezeDialog extends Dialog implements ActionListener
		{
		volatile TextField txtInput = new TextField();
		volatile Button
				btnFreeze = new Button("Freeze"),
				btnUnfreeze = new Button("Unfreeze"),
				btnCancel = new Button ("Cancel");
		volatile boolean
				hasName = false, cancelIt = false,
				blnFreeze = false;


	/**
	 * When hasName is false the text field is never added, so getInputText returns its initial
	 * empty text.
	 */
	FreezeDialog (final Frame parent, final String label, final String buttonlabel, final boolean hasName)
		{
		super (parent, label, true);

		this.hasName = hasName;

		if (hasName)
			{
			Panel pNorth = new Panel();
				pNorth.setLayout (new BorderLayout());
				pNorth.add ("West", new Label(buttonlabel));
				pNorth.add ("Center", this.txtInput);
			add ("North", pNorth);
			} // END if
		else
			{
			add ("North", new Label(buttonlabel));
			} // END else

		add ("Center", new Label(""));

		Panel pSouth = new Panel();
				pSouth.add (this.btnFreeze);
					this.btnFreeze.addActionListener (this);
				pSouth.add (this.btnUnfreeze);
					this.btnUnfreeze.addActionListener(this);
				pSouth.add (this.btnCancel);
					this.btnCancel.addActionListener (this);
		add ("South", pSouth);

		setLocation (thContext.screenDim.width / 4, thContext.screenDim.height / 4); // centered on screen
		setSize (thContext.screenDim.width / 2, thContext.screenDim.height / 2); // half screen height and width
		} // END FreezeDialog


	public String getInputText()
		{
		return this.txtInput.getText();
		} // END getInputText


	/**
	 * True after Freeze and false after Unfreeze. It means something only when cancelIt is false.
	 */
	public boolean doFreeze()
		{
		return this.blnFreeze;
		} // END doFreeze


	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnFreeze)
			{
			// Freeze and Unfreeze both require a name only when the dialog was built with hasName.
			if (this.hasName && this.txtInput.getText().length() == 0)
				{
				this.txtInput.setText ("Error. Character name required.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtInput.setText ("");
				return;
				} // END if
			this.blnFreeze = true;
			this.cancelIt = false;
			this.dispose();
			} // END if
		else if (actionedOn == this.btnUnfreeze)
			{
			if (this.hasName && this.txtInput.getText().length() == 0)
				{
				this.txtInput.setText ("Error. Character name required.");
				try { Thread.sleep (3000); } catch (Exception e0) { }
				this.txtInput.setText ("");
				return;
				} // END if
			this.blnFreeze = false;
			this.cancelIt = false;
			this.dispose();
			} // END if
		else if (actionedOn == this.btnCancel)
			{
			this.cancelIt = true;
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class FreezeDialog


	/**
	 * Modal yes/no dialog. Because the dialog is modal, the caller reads cancelIt once the dialog
	 * has been disposed.
	 */
	class ConfirmInputDialog extends Dialog implements ActionListener
		{
		volatile Button
				btnConfirm = new Button("Confirm"),
				btnCancel = new Button ("Cancel");
		volatile boolean cancelIt = false;


	ConfirmInputDialog (final Frame parent, final String label, final String msg)
		{
		super (parent, label, true);

		add ("Center", new Label(msg));

		Panel pSouth = new Panel();
				pSouth.add (this.btnConfirm);
					this.btnConfirm.addActionListener (this);
				pSouth.add (this.btnCancel);
					this.btnCancel.addActionListener (this);
		add ("South", pSouth);

		setLocation (thContext.screenDim.width / 4, thContext.screenDim.height / 4); // centered on screen
		setSize (thContext.screenDim.width / 2, thContext.screenDim.height / 2); // half screen height and width
		} // END ConfirmInputDialog


	public void actionPerformed (final ActionEvent p0)
		{
		final Object actionedOn = p0.getSource();
		if (actionedOn == this.btnConfirm)
			{
			this.cancelIt = false;
			this.dispose();
			} // END if
		else if (actionedOn == this.btnCancel)
			{
			this.cancelIt = true;
			this.dispose();
			} // END else
		} // END actionPerformed


	} // END class ConfirmInputDialog


	}
