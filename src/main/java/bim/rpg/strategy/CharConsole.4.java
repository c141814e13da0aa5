package bim.rpg.strategy;

import bim.rpg.imagescan.ToolkitCreateImageConverterFrame;
import bim.rpg.strategy.games.basketball.BasketballFrame;
import bim.rpg.strategy.games.buriedTreasure.BuriedTreasureFrame;
import bim.rpg.strategy.games.dartBoard.DartBoardFrame;
import bim.rpg.strategy.games.fisher.FisherFrame;
import bim.rpg.strategy.games.horseRace.HorseRaceFrame;
import bim.rpg.strategy.games.insectCollector.InsectCollectorFrame;
import bim.rpg.strategy.games.memoryRectangles.MemoryRectanglesFrame;
import bim.rpg.strategy.games.moneyTree.MoneyTreeFrame;
import bim.rpg.strategy.games.phraseCombination.PhraseCombinationFrame;
import bim.rpg.strategy.games.phraseOfFortune.PhraseOfFortuneFrame;
import bim.rpg.strategy.games.phraseScrambler.PhraseScramblerFrame;
import bim.rpg.strategy.games.pictureScrambler.PictureScramblerFrame;
import bim.rpg.strategy.games.scratchTicket.ScratchTicketFrame;
import bim.rpg.strategy.games.slotMachine.SlotMachineFrame;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;

////////////////////////////////////////////
//CharConsole Class
////////////////////////////////////////////
public class CharConsole extends Panel  implements ActionListener, ItemListener, KeyEventDispatcher 
{

	/**
	 * Canvas that holds the character's own obstacle and the selector coordinates used by "^" and
	 * "Attack".
	 */
	volatile CharCanvas2 refCC;
	volatile Label charName = new Label("");
	/**
	 * Holds the current facing. It must be one of the eight compass strings below, because the
	 * turn, reverse and forward handlers compare against exactly those. It starts at "North".
	 */
	volatile Label directionLabel = new Label("North");
	volatile StratFrame thContext;
	/**
	 * Each title must match a branch under "Play Games" character for character. A title with no
	 * matching branch is listed but does nothing when chosen.
	 */
	volatile String[] strGamesSingle = {"Play Slot Machine", "Dart Board", "Basketball Throws", "Memory Rectangles", "Buried Treasure", "Scratch Ticket", "Fisher", "Money Tree", "Insect Collector", "Horse Race"};
	/**
	 * The same matching rule applies here, against the multi-player branch of "Play Games".
	 */
	volatile String[] strGamesMulti = {"Phrase of Fortune", "Picture Scrambler", "Phrase Scrambler", "Phrase Combination"};
	/**
	 * Each title must match a branch under "Initialize Game".
	 */
	String[] strInitializeGames = {"Phrase of Fortune", "Picture Scrambler", "Phrase Scrambler", "Phrase Combination"};
	
	volatile StatisticsPanel statPan = new StatisticsPanel();
	volatile SkillPanel skillPan = new SkillPanel();
	volatile SpellPanel spellPan = new SpellPanel();
	volatile TextAreaEcho detailsTA = new TextAreaEcho(1,1);
	volatile OptionsPanel optionPan = new OptionsPanel();
	volatile NotePanel notePan = new NotePanel();
	volatile List fastSkills = new List(5);
	volatile List fastSpells = new List(5);
	/**
	 * fastSkills2 and fastSpells2 mirror fastSkills and fastSpells. "Load Fast Skills and Spells"
	 * fills both pairs from the same data.
	 */
	volatile List fastSkills2 = new List(5);
	volatile List fastSpells2 = new List(5);
	volatile Label lblAffectItem = new Label("");
	
	/**
	 * senderTF and senderTF2 are two separate inputs to the same chat send. Their paired buttons
	 * are told apart by event source under "Send Message" and "Clear".
	 */
	volatile TextField senderTF = new TextField(25);
	volatile Button sendB = new Button("Send Message");
	volatile Button clearMB = new Button("Clear");
	volatile AffectedByDialog affectedByDialog;
	
	public volatile Panel gridPan = new Panel();
	public volatile Panel attackPan = new Panel();
	volatile TextField senderTF2 = new TextField(25);

	volatile ChatFrame chatFrame = new ChatFrame();
	volatile MailboxDialog mailBoxDialog;
	
	/**
	 * Handles every button and menu command in this console. The two chat text fields are matched
	 * by source before any command string is compared, because an AWT TextField's action command
	 * is its own text. Typing "Logout" and pressing Enter must send a message, not log out.
	 */
	public void actionPerformed (ActionEvent ex)
	{
		String cmd = ex.getActionCommand();
		if (ex.getSource() == senderTF)
		{
			String str;
			str = senderTF.getText();
			// Empty input sends nothing and leaves the field as it is.
			if (str.length() == 0) return;
			// Enter in the field caps the message at 1000 characters. The "Send Message" button
			// path below caps it at 200.
			if (str.length() > 1000)
				str = str.substring(0, 1000);
			try
			{
				thContext.thRemote.sendMessage(thContext.serveID, str);
				// The field is cleared only after sendMessage returns, so text stays in place when
				// the send throws.
				senderTF.setText("");
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		else if (ex.getSource() == senderTF2)
		{
			String str;
			str = senderTF2.getText();
			// Same rules as senderTF: empty is ignored, the cap is 1000 characters, and the field
			// clears only after a successful send.
			if (str.length() == 0) return;
			if (str.length() > 1000)
				str = str.substring(0, 1000);
			try
			{
				thContext.thRemote.sendMessage(thContext.serveID, str);
				senderTF2.setText("");
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Affect Item
		//////////////////////////////
		else if (cmd.equals("Set Affect Item"))
		{
			String[] sa = thContext.thRemote.getAffectItems(thContext.serveID);
			List lItem = new List(5);
			for (int i = 0; i < sa.length; i++)
				lItem.add(sa[i]);
			ListDialog dialog = new ListDialog(thContext, lItem);
			dialog.show();
			if (!dialog.didSelect) return;
			// The position in the dialog list is sent as the index. This works because the list
			// was filled in the same order as the array the server returned.
			int i = dialog.thList.getSelectedIndex();
			thContext.thRemote.setAffectItem(thContext.serveID, new Integer(i));
			lblAffectItem.setText(dialog.thList.getItem(i));
		}
		else if (cmd.equals("Use Affect Item"))
		{
			// The label shows whatever text the server returns after using the item.
			String s = thContext.thRemote.useAffectItem(thContext.serveID);
			lblAffectItem.setText(s);
		}
		else if (cmd.equals("Set Target Type"))
		{
			SetTargetTypeDialog sttd = new SetTargetTypeDialog(thContext);
			sttd.show();
		}
		//////////////////////////////
		//Affect Item
		//////////////////////////////
		else if (cmd.equals("Affected By"))
		{
			affectedByDialog.show();
		}
		//////////////////////////////
		//Change Panels
		//////////////////////////////
		else if (cmd.equals("Explore Mode"))
		{
			// Swaps the centre panel. The parent is revalidated so the new child is laid out and
			// painted; without it the old layout stays on screen.
			remove(attackPan);
			add("Center", gridPan);
			Container c = getParent();
			c.invalidate();
			c.validate();
			c.repaint();
		}
		else if (cmd.equals("Attack Mode"))
		{
			// Swaps the centre panel back to the attack view, with the same revalidation as
			// "Explore Mode".
			remove(gridPan);
			add("Center", attackPan);
			Container c = getParent();
			c.invalidate();
			c.validate();
			c.repaint();
		}
		//////////////////////////////
		//Logout
		//////////////////////////////
		else if (cmd.equals("Logout"))
		{
			thContext.logoutNow();
		}
		else if (cmd.equals("Change Password"))
		{
			ChangePasswordDialog cpd = new ChangePasswordDialog(thContext);
			cpd.show();
			// Cancel returns before anything is sent to the server.
			if(cpd.cancelIt) return;
			String r = thContext.thRemote.changePassword(thContext.serveID, cpd.getOldPassword(), cpd.getNewPassword());
			(new MessageDialog(thContext, "Change Password Response Dialog", r)).show();
		}
		else if (cmd.equals("Change Email"))
		{
			ChangeEmailDialog ced = new ChangeEmailDialog(thContext);
			ced.show();
			if (ced.cancelIt) return;
			thContext.thRemote.changeEmail(thContext.serveID, ced.getEmail());
		}
		//////////////////////////////
		//Chat Window
		//////////////////////////////
		else if (cmd.equals("Open Chat Window"))
		{
			// Only a frame that is not already showing is made visible. toFront then runs in both
			// cases, so a hidden or covered chat window comes forward.
			if (!chatFrame.isShowing())
				chatFrame.setVisible(true);
			chatFrame.toFront();
		}
		//////////////////////////////
		//Save Fast Skills and Spells
		//////////////////////////////
		else if (cmd.equals("Save Fast Skills and Spells"))
		{
			JFileChooser fc = new JFileChooser(); 
			String s = System.getProperty("file.separator");
			fc.setCurrentDirectory(new File("data" + s + "fastSkillsSpells"));
			fc.setDialogTitle("Save Fast Skills and Spells");
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// The overwrite prompt appears only when the chosen file already exists. Cancel there
			// writes nothing.
			int option = fc.showSaveDialog(thContext);
			if (option == JFileChooser.APPROVE_OPTION)
			{
				File ofile = fc.getSelectedFile();
				if (ofile.exists())
				{
					ConfirmInputDialog cid = new ConfirmInputDialog(thContext, "Save Fast Skills and Spells File Overwrite Dialog", "Do you want to overwrite an existing file?");
					cid.show();
					if (cid.cancelIt) return;
				}
				//Save File
				Vector skills = new Vector();
				String[] as = fastSkills.getItems();
				for (int i = 0; i < as.length; i++)
					skills.add(as[i]);
				Vector spells = new Vector();
				as = fastSpells.getItems();
				for (int i = 0; i < as.length; i++)
					spells.add(as[i]);
				try
				{
					// If writing fails, the stack trace is printed and no dialog is shown.
					ObjectOutputStream obOS = new ObjectOutputStream(new FileOutputStream(ofile));
					obOS.writeObject(skills);
					obOS.writeObject(spells);
					obOS.close();
				}
				catch (Exception ex2)
				{
					ex2.printStackTrace();
				}
			}
		}
		//////////////////////////////
		//Load Fast Skills and Spells
		//////////////////////////////
		else if (cmd.equals("Load Fast Skills and Spells"))
		{
			JFileChooser fc = new JFileChooser(); 
			String s = System.getProperty("file.separator");
			fc.setCurrentDirectory(new File("data" + s + "fastSkillsSpells"));
			fc.setDialogTitle("Load Fast Skills and Spells");
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int option = fc.showOpenDialog(thContext);
			if (option == JFileChooser.APPROVE_OPTION)
			{
				File ofile = fc.getSelectedFile();
				// A file typed into the open dialog that does not exist gets a message and no
				// load.
				if (!ofile.exists())
				{
					MessageDialog md = new MessageDialog(thContext, "Load Fast Skills and Spells File Dialog", "File not found.");
					md.show();
					return;
				}
				//Load File
				else
				{
					try
					{
						// Both Vectors are read before any list is cleared. A file that fails to
						// open or deserialize leaves the current fast lists untouched.
						ObjectInputStream obIS = new ObjectInputStream(new FileInputStream(ofile));
						Vector skills = (Vector)obIS.readObject();
						Vector spells = (Vector)obIS.readObject();
						obIS.close();
						String s2;
						// Each list is cleared first, so loading replaces the current entries
						// instead of appending to them. Each name goes into both the main list and
						// its mirror.
						fastSkills.removeAll();
						fastSkills2.removeAll();
						for (int i = 0; i < skills.size(); i++)
						{
							s2 = (String)skills.elementAt(i);
							fastSkills.add(s2);
							fastSkills2.add(s2);
						}
						fastSpells.removeAll();
						fastSpells2.removeAll();
						for (int i = 0; i < spells.size(); i++)
						{
							s2 = (String)spells.elementAt(i);
							fastSpells.add(s2);
							fastSpells2.add(s2);
						}
					}
					catch (Exception ex2)
					{
						ex2.printStackTrace();
					}
				}
			}
		}
		//////////////////////////////
		//Mailbox
		//////////////////////////////
		else if (cmd.equals("Open Mailbox"))
		{
			try
			{
				String s4 = System.getProperty("file.separator");
				// The mailbox file path is relative to the working directory.
				String filePathName = "data" + s4 + "mail" + s4 + "mailbox";
				File receiveFile = new File(filePathName);
				Vector receiveMailMessages = null;
				// The file is read while holding TServeReceive.syncAll. This keeps the read from
				// interleaving with any other code that synchronizes on the same object.
				synchronized (TServeReceive.syncAll)
				{
					ObjectInputStream obIS = new ObjectInputStream(
					new FileInputStream(receiveFile));
					receiveMailMessages = (Vector)obIS.readObject();
					obIS.close();
				}
				
				// These are parallel arrays: index i in each one describes the same message. An
				// empty mailbox gives zero-length arrays.
				String[] from = new String[receiveMailMessages.size()];
				String[] subject = new String[receiveMailMessages.size()];
				String[] message = new String[receiveMailMessages.size()];
				String[] coins = new String[receiveMailMessages.size()];
				String[] item = new String[receiveMailMessages.size()];
				for (int i = 0; i < receiveMailMessages.size(); i++)
				{
					MailMessageMod mmm = (MailMessageMod)receiveMailMessages.elementAt(i);
					from[i] = mmm.getFrom();
					subject[i] = mmm.getSubject();
					message[i] = mmm.getMessage();
					coins[i] = mmm.getCoins();
					item[i] = mmm.getItem();
				}
				mailBoxDialog = new MailboxDialog(thContext, from, subject, message, coins, item);
				mailBoxDialog.show();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Barter System
		//////////////////////////////
		else if (cmd.equals("Setup Seller Shop"))
		{
			SetupSellerShopDialog ssd = new SetupSellerShopDialog(thContext);
			ssd.show();
		}
		else if (cmd.equals("Setup Barter Shop"))
		{
			SetupBarterShopDialog sbsd = new SetupBarterShopDialog(thContext);
			sbsd.show();
		}
		else if (cmd.equals("Shop Seller Shops"))
		{
			ShopSellerShopsDialog sssd = new ShopSellerShopsDialog(thContext);
			sssd.show();
		}
		else if (cmd.equals("Shop Barter Shops"))
		{
			ShopBarterShopsDialog sb = new ShopBarterShopsDialog(thContext);
			sb.show();
		}
		//////////////////////////////
		//Games
		//////////////////////////////
		else if (cmd.equals("Play Games"))
		{
			List list = new List(5);
			list.add("Single Player");
			list.add("Multi Player");
			ListDialog sd = new ListDialog(thContext, "Games Type Dialog", list);
			sd.show();
			if (!sd.didSelect) return;
			String type = list.getSelectedItem();
			if (type.equals("Single Player"))
			{
				list = new List(5);
				for (int i = 0; i < strGamesSingle.length; i++)
					list.add(strGamesSingle[i]);
				sd = new ListDialog(thContext, "Games Dialog", list);
				sd.show();
				if (!sd.didSelect) return;
				String game = list.getSelectedItem();
				if (game.equals("Play Slot Machine"))
				{
					// Any earlier frame for this game is disposed before the field is replaced.
					// This keeps at most one open frame per game in thContext.
					if (thContext.slotMachineFrame != null)
						thContext.slotMachineFrame.dispose();
					thContext.slotMachineFrame = new SlotMachineFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					// The frame fills the screen width and the screen height minus 40 pixels.
					// Every game frame below uses the same sizing.
					thContext.slotMachineFrame.setSize(dim.width, dim.height-40);
					thContext.slotMachineFrame.setVisible(true);
					// slotMachineInit runs after setVisible because it sends the canvas height. An
					// AWT component reports size zero until its frame has been laid out. Index 0
					// of the reply fills the pot label and index 1 sets the maximum bet.
					int[] march = thContext.thRemote.slotMachineInit(thContext.serveID, new Integer(thContext.slotMachineFrame.sCanv.getSize().height));
					thContext.slotMachineFrame.lblPot.setText(String.valueOf(march[0]));
					thContext.slotMachineFrame.setMaxBet(march[1]);
					// The coin display is taken from a separate wealth query, not from the init
					// reply.
					Integer charRJ = thContext.thRemote.getCharacterWealth(thContext.serveID);
					thContext.slotMachineFrame.setCoins(charRJ);
				}
				else if (game.equals("Dart Board"))
				{
					if (thContext.dartBoardFrame != null)
						thContext.dartBoardFrame.dispose();
					thContext.dartBoardFrame = new DartBoardFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.dartBoardFrame.setSize(dim.width, dim.height-40);
					thContext.dartBoardFrame.setVisible(true);
					// For this game and the ones below, the server init call comes after the frame
					// is visible.
					thContext.thRemote.dartBoardInitMe(thContext.serveID);
				}
				else if (game.equals("Basketball Throws"))
				{
					if (thContext.basketballFrame != null)
						thContext.basketballFrame.dispose();
					thContext.basketballFrame = new BasketballFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.basketballFrame.setSize(dim.width, dim.height-40);
					thContext.basketballFrame.setVisible(true);
					thContext.thRemote.basketballInitMe(thContext.serveID);
				}
				else if (game.equals("Memory Rectangles"))
				{
					if (thContext.memoryRectanglesFrame != null)
						thContext.memoryRectanglesFrame.dispose();
					thContext.memoryRectanglesFrame = new MemoryRectanglesFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.memoryRectanglesFrame.setSize(dim.width, dim.height-40);
					thContext.memoryRectanglesFrame.setVisible(true);
					thContext.thRemote.memoryRectanglesInitMe(thContext.serveID);
				}
				else if (game.equals("Buried Treasure"))
				{
					if (thContext.buriedTreasureFrame != null)
						thContext.buriedTreasureFrame.dispose();
					thContext.buriedTreasureFrame = new BuriedTreasureFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.buriedTreasureFrame.setSize(dim.width, dim.height-40);
					thContext.buriedTreasureFrame.setVisible(true);
					thContext.thRemote.buriedTreasureInitMe(thContext.serveID);
				}
				else if (game.equals("Scratch Ticket"))
				{
					if (thContext.scratchTicketFrame != null)
						thContext.scratchTicketFrame.dispose();
					thContext.scratchTicketFrame = new ScratchTicketFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.scratchTicketFrame.setSize(dim.width, dim.height-40);
					thContext.scratchTicketFrame.setVisible(true);
					thContext.thRemote.scratchTicketInitMe(thContext.serveID);
				}
				else if (game.equals("Fisher"))
				{
					if (thContext.fisherFrame != null)
						thContext.fisherFrame.dispose();
					thContext.fisherFrame = new FisherFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.fisherFrame.setSize(dim.width, dim.height-40);
					thContext.fisherFrame.setVisible(true);
					thContext.thRemote.fisherInitMe(thContext.serveID);
				}
				else if (game.equals("Money Tree"))
				{
					if (thContext.moneyTreeFrame != null)
						thContext.moneyTreeFrame.dispose();
					thContext.moneyTreeFrame = new MoneyTreeFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.moneyTreeFrame.setSize(dim.width, dim.height-40);
					thContext.moneyTreeFrame.setVisible(true);
					thContext.thRemote.moneyTreeInitMe(thContext.serveID);
				}
				else if (game.equals("Insect Collector"))
				{
					if (thContext.insectCollectorFrame != null)
						thContext.insectCollectorFrame.dispose();
					thContext.insectCollectorFrame = new InsectCollectorFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.insectCollectorFrame.setSize(dim.width, dim.height-40);
					thContext.insectCollectorFrame.setVisible(true);
					thContext.thRemote.insectCollectorInitMe(thContext.serveID);
					(new Thread(thContext.insectCollectorFrame)).start();
				}
				else if (game.equals("Horse Race"))
				{
					if (thContext.horseRaceFrame != null)
						thContext.horseRaceFrame.dispose();
					thContext.horseRaceFrame = new HorseRaceFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.horseRaceFrame.setSize(dim.width, dim.height-40);
					thContext.horseRaceFrame.setVisible(true);
					thContext.thRemote.horseRaceInitMe(thContext.serveID);
				}
			}
			else if (type.equals("Multi Player"))
			{
				list = new List(5);
				for (int i = 0; i < strGamesMulti.length; i++)
					list.add(strGamesMulti[i]);
				sd = new ListDialog(thContext, "Games Dialog", list);
				sd.show();
				if (!sd.didSelect) return;
				String game = list.getSelectedItem();
				if (game.equals("Phrase of Fortune"))
				{
					if (thContext.phraseOfFortuneFrame != null)
						thContext.phraseOfFortuneFrame.dispose();
					thContext.phraseOfFortuneFrame = new PhraseOfFortuneFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.phraseOfFortuneFrame.setSize(dim.width, dim.height-40);
					thContext.phraseOfFortuneFrame.setVisible(true);
					// The phrase canvas is repainted once before the server init call.
					thContext.phraseOfFortuneFrame.phraseCanv.repaint();
					thContext.thRemote.phraseOfFortuneInitMe(thContext.serveID);
				}
				else if (game.equals("Picture Scrambler"))
				{
					if (thContext.pictureScramblerFrame != null)
						thContext.pictureScramblerFrame.dispose();
					thContext.pictureScramblerFrame = new PictureScramblerFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.pictureScramblerFrame.setSize(dim.width, dim.height-40);
					thContext.pictureScramblerFrame.setVisible(true);
					thContext.thRemote.pictureScramblerInitMe(thContext.serveID);
				}
				else if (game.equals("Phrase Scrambler"))
				{
					if (thContext.phraseScramblerFrame != null)
						thContext.phraseScramblerFrame.dispose();
					thContext.phraseScramblerFrame = new PhraseScramblerFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.phraseScramblerFrame.setSize(dim.width, dim.height-40);
					thContext.phraseScramblerFrame.setVisible(true);
					thContext.thRemote.phraseScramblerInitMe(thContext.serveID);
				}
				else if (game.equals("Phrase Combination"))
				{
					if (thContext.phraseCombinationFrame != null)
						thContext.phraseCombinationFrame.dispose();
					thContext.phraseCombinationFrame = new PhraseCombinationFrame(thContext.thRemote, thContext.serveID);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					thContext.phraseCombinationFrame.setSize(dim.width, dim.height-40);
					thContext.phraseCombinationFrame.setVisible(true);
					thContext.thRemote.phraseCombinationInitMe(thContext.serveID);
				}
			}
		}//END PLAYGAMES
		//////////////////////////////
		//Character Viewer
		//////////////////////////////
		else if (cmd.equals("Character Viewer"))
		{
			CharacterFrame cf = new CharacterFrame();
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			cf.setSize(dim.width, dim.height-40);
			cf.setVisible(true);
		}
		//////////////////////////////
		//Motion Capture
		//////////////////////////////
		else if (cmd.equals("Record Start"))
		{
			TextInputDialog tid = new TextInputDialog(thContext, "Record Start Name:", "Name of Recording: ");
			tid.show();
			if (tid.isCanceled()) return;
			String name = tid.getInputText();
			if (thContext.thRemote.motionRecordStart(thContext.serveID, name))
				(new MessageDialog(thContext, "Motion Record Start Dialog", "Motion recording started for \"" + name + "\".")).show();
			else
				(new MessageDialog(thContext, "Motion Record Start Dialog", "Motion recording not started for \"" + name + "\".")).show();
		}//END Record Start
		
		else if (cmd.equals("Record Stop"))
		{
			thContext.thRemote.motionRecordStop(thContext.serveID);
		}
		else if (cmd.equals("Playback"))
		{
			String[] s = thContext.thRemote.motionPlaybackGetRecordings(thContext.serveID);
			List list = new List(5);
			for (int i = 0; i < s.length; i++)
				list.add(s[i]);
			ListDialog sd = new ListDialog(thContext, "Motion Playback Recordings Dialog", list);
			sd.show();
			if (!sd.didSelect) return;
			thContext.thRemote.motionPlayback(thContext.serveID, list.getItem(list.getSelectedIndex()));
		}
		else if (cmd.equals("Playback Pause"))
		{
			thContext.thRemote.motionPlaybackPause(thContext.serveID);
		}
		else if (cmd.equals("Playback Delete"))
		{
			String[] s = thContext.thRemote.motionPlaybackGetRecordingsArea(thContext.serveID);
			List list = new List(5);
			for (int i = 0; i < s.length; i++)
				list.add(s[i]);
			ListDialog sd = new ListDialog(thContext, "Motion Playback Delete Dialog", list);
			sd.show();
			if (!sd.didSelect) return;
			thContext.thRemote.motionPlaybackDelete(thContext.serveID, list.getItem(list.getSelectedIndex()));
		}
		//////////////////////////////
		//Help
		//////////////////////////////
		else if (cmd.equals("Help"))
		{
			HelpFrame hFrame = new HelpFrame();
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			hFrame.setLocation(0,0);
			hFrame.setSize(dim.width, dim.height-40);
			hFrame.setVisible(true);
		}
		//////////////////////////////
		//About
		//////////////////////////////
		else if (cmd.equals("About"))
		{
			Vector v = new Vector();
			v.addElement("Created By: Jordan Sample");
			v.addElement("Version: 2.207");
			(new MessageDialog(thContext, "About BIM MUSTRO", v)).show();
		}
		//////////////////////////////
		//Detail View Skills
		//////////////////////////////
		else if (cmd.equals("View Skills"))
		{
			// The centre canvas is replaced by the skills panel. It goes back in through some
			// other path.
			thContext.remove(thContext.cCanv);
			
			thContext.add("Center", skillPan);
			try
			{
				String[] s2 = thContext.thRemote.getSkills(thContext.serveID);
				// The server's skill names are sorted before display. A failed fetch leaves the
				// skill list as it was, while the fast list below is still rebuilt.
				Arrays.sort(s2);
				skillPan.skillList.removeAll();
				for (int i = 0; i < s2.length; i++)
					skillPan.skillList.add(s2[i]);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
			skillPan.fastSkillList.removeAll();
			// This local array shadows the field, so the field is reached through this.fastSkills.
			String[] fastSkills = this.fastSkills.getItems();
			for (int i = 0; i < fastSkills.length; i++)
				skillPan.fastSkillList.add(fastSkills[i]);
				
			revalidateC();
		}
		//////////////////////////////
		//Detail View Spells
		//////////////////////////////
		else if (cmd.equals("View Spells"))
		{
			// Same sequence as "View Skills", applied to spells.
			thContext.remove(thContext.cCanv);
			
			thContext.add("Center", spellPan);
			try
			{
				String[] s2 = thContext.thRemote.getSpells(thContext.serveID);
				Arrays.sort(s2);
				spellPan.spellList.removeAll();
				for (int i = 0; i < s2.length; i++)
					spellPan.spellList.add(s2[i]);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
			spellPan.fastSpellList.removeAll();
			String[] fastSpells = this.fastSpells.getItems();
			for (int i = 0; i < fastSpells.length; i++)
				spellPan.fastSpellList.add(fastSpells[i]);
			revalidateC();
		}
		//////////////////////////////
		//Detail View
		//////////////////////////////
		else if (cmd.equals("Details"))
		{
			try
			{
				// Details are requested for the square under the canvas selector (x, y, d), and
				// each reply is appended on a new line.
				String s2 = thContext.thRemote.getDetails(thContext.serveID, new Integer(thContext.cCanv.selectorX), new Integer(thContext.cCanv.selectorY), new Integer(thContext.cCanv.selectorD));
				detailsTA.append(String.valueOf("\n" + s2));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Change Panels
		//////////////////////////////
		else if (cmd.equals("Statistics"))
		{
			thContext.remove(thContext.cCanv);
			
			thContext.add("Center", statPan);
			revalidateC();
		}
		//////////////////////////////
		//Start Inventory Frame
		//////////////////////////////
		else if (cmd.equals("Inventory"))
		{
			thContext.inventoryInventoryFrame.initInventoryFrame(thContext, thContext.serveID);
		}
		//////////////////////////////
		//Change Panels
		//////////////////////////////
		else if (cmd.equals("Notes"))
		{
			try
			{
				// Note.txt is resolved against the working directory. A missing file shows an
				// empty note instead of an error.
				File f = new File("Note.txt");
				if (f.exists())
				{
					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
					String s2 = "";
					notePan.noteTA.setText("");
					while ((s2 = br.readLine()) != null)
						notePan.noteTA.append(s2 + "\n");
					br.close();
				}
				else
					notePan.noteTA.setText("");
				// The panel is swapped only after the file has been read. A read error leaves the
				// current view in place.
				thContext.remove(thContext.cCanv);
			
				thContext.add("Center", notePan);
				revalidateC();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Change Panels
		//////////////////////////////
		else if (cmd.equals("Options"))
		{
			thContext.remove(thContext.cCanv);
			
			thContext.add("Center", optionPan);
			revalidateC();
		}
		//////////////////////////////
		//Turn Pad
		//////////////////////////////
		else if (cmd.equals("<-"))
		{
			// Turns one step counter-clockwise around the eight compass points, for example East
			// to North-East. Text outside those eight leaves the label unchanged.
			String s = directionLabel.getText();
			if (s.equals("East"))
				directionLabel.setText("North-East");
			else if (s.equals("North-East"))
				directionLabel.setText("North");
			else if (s.equals("North"))
				directionLabel.setText("North-West");
			else if (s.equals("North-West"))
				directionLabel.setText("West");
			else if (s.equals("West"))
				directionLabel.setText("South-West");
			else if (s.equals("South-West"))
				directionLabel.setText("South");
			else if (s.equals("South"))
				directionLabel.setText("South-East");
			else if (s.equals("South-East"))
				directionLabel.setText("East");
		}
		//////////////////////////////
		//Forward Pad
		//////////////////////////////
		else if (cmd.equals("^"))
		{
			try
			{
				Obstacle ob = refCC.charObst;
				// The target square is one step in the facing direction. Here y grows southward,
				// so North subtracts 1 from y. Example: from (10, 10) facing North-East, the
				// request is (11, 9). Elevation is sent unchanged.
				int thX = ob.getThX();
				int thY = ob.getThY();
				int elevation = ob.getElevation();
				String s = directionLabel.getText();
				if (s.equals("East"))
					thX = thX+1;
				else if (s.equals("South-East"))
				{
					thX = thX +1;
					thY = thY +1;
				}
				else if (s.equals("North-East"))
				{
					thX = thX+1;
					thY = thY -1;
				}
				else if (s.equals("West"))
					thX = thX -1;
				else if (s.equals("South-West"))
				{
					thX = thX -1;
					thY = thY +1;
				}
				else if (s.equals("North-West"))
				{
					thX = thX -1;
					thY = thY -1;
				}
				else if (s.equals("North"))
					thY = thY -1;
				else if (s.equals("South"))
					thY = thY +1;
				// The server decides whether the move happens. An empty reply adds nothing to the
				// details area.
				String mvMsg = thContext.thRemote.requestMove(thContext.serveID, new Integer(thX), new Integer(thY), new Integer(elevation));
				if (mvMsg.length() != 0)
					detailsTA.append("\n" + mvMsg);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Reverse Pad
		//////////////////////////////
		else if (cmd.equals("v"))
		{
			// Turns 180 degrees, for example North-West to South-East. Unknown text is left as it
			// is.
			String s = directionLabel.getText();
			if (s.equals("East"))
				directionLabel.setText("West");
			else if (s.equals("North-East"))
				directionLabel.setText("South-West");
			else if (s.equals("North"))
				directionLabel.setText("South");
			else if (s.equals("North-West"))
				directionLabel.setText("South-East");
			else if (s.equals("West"))
				directionLabel.setText("East");
			else if (s.equals("South-West"))
				directionLabel.setText("North-East");
			else if (s.equals("South"))
				directionLabel.setText("North");
			else if (s.equals("South-East"))
				directionLabel.setText("North-West");
		}
		//////////////////////////////
		//Turn Pad
		//////////////////////////////
		else if (cmd.equals("->"))
		{
			// Turns one step clockwise, the exact inverse of "<-".
			String s = directionLabel.getText();
			if (s.equals("East"))
				directionLabel.setText("South-East");
			else if (s.equals("South-East"))
				directionLabel.setText("South");
			else if (s.equals("South"))
				directionLabel.setText("South-West");
			else if (s.equals("South-West"))
				directionLabel.setText("West");
			else if (s.equals("West"))
				directionLabel.setText("North-West");
			else if (s.equals("North-West"))
				directionLabel.setText("North");
			else if (s.equals("North"))
				directionLabel.setText("North-East");
			else if (s.equals("North-East"))
				directionLabel.setText("East");
		}
		//////////////////////////////
		//Send Message
		//////////////////////////////
		else if (cmd.equals("Send Message"))
		{
			String str = "";
			// The button source picks which field to read. Any source other than sendB is treated
			// as the senderTF2 button.
			if (ex.getSource() == sendB)
				str = senderTF.getText();
			else
				str = senderTF2.getText();
			if (str.length() == 0) return;
			// Button sends are capped at 200 characters. Enter in a field allows 1000.
			if (str.length() > 200)
				str = str.substring(0, 200);
			try
			{
				thContext.thRemote.sendMessage(thContext.serveID, str);
				if (ex.getSource() == sendB)
					senderTF.setText("");
				else
					senderTF2.setText("");
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		//////////////////////////////
		//Clear Message
		//////////////////////////////
		else if (cmd.equals("Clear"))
		{
			// As with sending, any source other than clearMB clears senderTF2.
			if (ex.getSource() == clearMB)
				senderTF.setText("");
			else
				senderTF2.setText("");
		}
		///////////////////////////////////////////////
		//Abort Waiting Operation
		///////////////////////////////////////////////
		else if (cmd.equals("Stop"))
		{
			try
			{
				thContext.thRemote.abortOperation(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Attack
		///////////////////////////////////////////////
		else if (cmd.equals("Attack"))
		{
			// A selector coordinate of -1 means nothing is selected, so no attack request is sent.
			if (refCC.selectorX == -1 || refCC.selectorY == -1) return;
			try
			{
				thContext.thRemote.attackNow(thContext.serveID, new Integer(refCC.selectorX), new Integer(refCC.selectorY), new Integer(refCC.selectorD));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Item
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Item"))
		{
			String[] s;
			try
			{
				// If the list cannot be fetched, the handler returns before any dialog opens.
				s = thContext.thRemote.getItemModList(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
				return;
			}
			Arrays.sort(s);
			List itemList = new List(7);
			for (int i = 0; i < s.length; i++)
				itemList.add(s[i]);
			ListDialog sd = new ListDialog(thContext, "Conjure Item Dialog", itemList);
			sd.show();
			if (!sd.didSelect) return;
			int selectionIndex = itemList.getSelectedIndex();
			// This guards against a dialog reporting a selection while the list has none.
			if (selectionIndex == -1) return;
			String si = itemList.getItem(selectionIndex);
			try
			{
				thContext.thRemote.conjureItem(thContext.serveID, si);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Coins
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Coins"))
		{
			EmptyDialog addDialog = new EmptyDialog(thContext, "Conjure Coins Dialog", "Number of Coins:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String amount = addDialog.getInputText();
			int amountNum = -1;
			try
			{
				// parseInt accepts a leading sign, so "-5" parses. The range check below is what
				// rejects it.
				amountNum = Integer.parseInt(amount);
			}
			catch (Exception ex2)
			{
				(new MessageDialog(thContext, "Conjure Coins Dialog", "Error. Number of coins must be digits only.")).show();
				return;
			}
			// Zero and negative amounts are rejected, so the server only receives counts of 1 or
			// more.
			if (amountNum < 1)
			{
				(new MessageDialog(thContext, "Conjure Coins Dialog", "Error. Number of coins must be positive.")).show();
				return;
			}
			try
			{
				thContext.thRemote.conjureCoins(thContext.serveID, new Integer(amountNum));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Experience
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Experience"))
		{
			EmptyDialog addDialog = new EmptyDialog(thContext, "Conjure Experience Dialog", "Character to Raise:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String name = addDialog.getInputText();
			// An empty character name ends the command without a message.
			if (name.length() == 0) return;
			addDialog = new EmptyDialog(thContext, "Conjure Experience Dialog", "Raise to Level:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String level = addDialog.getInputText();
			int levelNum = -1;
			try
			{
				levelNum = Integer.parseInt(level);
			}
			catch (Exception ex2)
			{
				(new MessageDialog(thContext, "Conjure Experience Dialog", "Error. Level number must be digits only.")).show();
				return;
			}
			// Levels outside 1 through 50 are refused before any request is sent.
			if (levelNum < 1 || levelNum > 50)
			{
				(new MessageDialog(thContext, "Conjure Experience Dialog", "Error. Level number must be between 1 and 50.")).show();
				return;
			}
			try
			{
				thContext.thRemote.conjureExperience(thContext.serveID, name, new Integer(levelNum));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Statistics
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Statistics"))
		{
			ConjureStatsDialog csd = new ConjureStatsDialog(thContext);
			csd.show();
			if (csd.cancelIt) return;
			String name = csd.getCharName();
			int[] vStats = csd.getStats();
			try
			{
				thContext.thRemote.conjureStatistics(thContext.serveID, name, vStats);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Conjure Rank
		///////////////////////////////////////////////
		else if (cmd.equals("Conjure Rank"))
		{
			EmptyDialog addDialog = new EmptyDialog(thContext, "Conjure Rank Dialog", "Character to Raise:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String name = addDialog.getInputText();
			if (name.length() == 0) return;
			addDialog = new EmptyDialog(thContext, "Conjure Rank Dialog", "Raise to Rank:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			String rankS = addDialog.getInputText();
			int levelNum = -1;
			try
			{
				levelNum = Integer.parseInt(rankS);
			}
			catch (Exception ex2)
			{
				(new MessageDialog(thContext, "Conjure Rank Dialog", "Error. Rank number must be digits only.")).show();
				return;
			}
			// Ranks outside 1 through 7 are refused before any request is sent.
			if (levelNum < 1 || levelNum > 7)
			{
				(new MessageDialog(thContext, "Conjure Rank Dialog", "Error. Rank number must be between 1 and 7.")).show();
				return;
			}
			try
			{
				thContext.thRemote.conjureRank(thContext.serveID, name, new Integer(levelNum));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		///////////////////////////////////////////////
		//Create Guild
		///////////////////////////////////////////////
		else if (cmd.equals("Create Guild"))
		{
			CreateGuildDialog addDialog = new CreateGuildDialog(thContext);
			addDialog.show();
		}
		///////////////////////////////////////////////
		//Initialize Game
		///////////////////////////////////////////////
		else if (cmd.equals("Initialize Game"))
		{
			List list = new List(5);
			for (int i = 0; i < strInitializeGames.length; i++)
				list.add(strInitializeGames[i]);
			ListDialog sd = new ListDialog(thContext, "Initialize Game Dialog", list);
			sd.show();
			if (!sd.didSelect) return;
			String game = list.getSelectedItem();
			if (game.equals("Phrase of Fortune"))
			{
				TextInputDialog tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Phrase", "Phrase: ");
				tid.show();
				if (tid.isCanceled()) return;
				String phrase = tid.getInputText();
				// Each space-separated word may have at most 25 characters. A phrase with no words
				// passes this check.
				StringTokenizer st = new StringTokenizer(phrase, " ", false);
				String next;
				while (st.hasMoreTokens())
				{
					next = st.nextToken();
					if (next.length() > 25)
					{
						(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Phrase", "Error. Phrase words have a maximum length of 25.")).show();
						return;
					}
				}
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Hint", "Hint: ");
				tid.show();
				if (tid.isCanceled()) return;
				String hint = tid.getInputText();
				
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Letter Reward", "Coins to award per letter: ");
				tid.show();
				if (tid.isCanceled()) return;
				String sReward = tid.getInputText();
				int reward = -1;
				try
				{
					reward = Integer.parseInt(sReward);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Letter Reward", "Error. Letter reward must be an integer.")).show();
					return;
				}
				if (reward < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Letter Reward", "Error. Letter reward must be a positive integer.")).show();
					return;
				}
				
				///////////////////////////////////////////
				//Times
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Bid Time Interval", "Seconds to wait: ");
				tid.show();
				if (tid.isCanceled()) return;
				String sDur = tid.getInputText();
				long duration = -1;
				try
				{
					// Long.valueOf accepts a sign. The positivity check below rejects zero and
					// negatives.
					duration = (Long.valueOf(sDur)).longValue();
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Bid Time Interval", "Error. Bid time interval must be an integer.")).show();
					return;
				}
				if (duration < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Bid Time Interval", "Error. Bid time interval must be a positive integer.")).show();
					return;
				}
				// Seconds are converted to milliseconds, so 30 becomes 30000. The long
				// multiplication avoids int overflow for large entries.
				long bidTime = duration * 1000L;
				
				///////////////////////////////////////////
				//Times
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Guess Time Interval", "Seconds to wait: ");
				tid.show();
				if (tid.isCanceled()) return;
				sDur = tid.getInputText();
				duration = -1;
				try
				{
					duration = (Long.valueOf(sDur)).longValue();
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Guess Time Interval", "Error. Guess time interval must be an integer.")).show();
					return;
				}
				if (duration < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Guess Time Interval", "Error. Guess time interval must be a positive integer.")).show();
					return;
				}
				// Milliseconds, converted the same way as bidTime.
				long guessTime = duration * 1000L;
				
				///////////////////////////////////////////
				//Times
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Solve Time Interval", "Seconds to wait: ");
				tid.show();
				if (tid.isCanceled()) return;
				sDur = tid.getInputText();
				duration = -1;
				try
				{
					duration = (Long.valueOf(sDur)).longValue();
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Solve Time Interval", "Error. Solve time interval must be an integer.")).show();
					return;
				}
				if (duration < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Solve Time Interval", "Error. Solve time interval must be a positive integer.")).show();
					return;
				}
				// Milliseconds, converted the same way as bidTime.
				long solveTime = duration * 1000L;
				
				//Max Bid
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Max Bid", "Max coins for bids: ");
				tid.show();
				if (tid.isCanceled()) return;
				sDur = tid.getInputText();
				int maxBid = -1;
				try
				{
					maxBid = Integer.parseInt(sDur);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Max Bid", "Error. Max bid must be an integer.")).show();
					return;
				}
				if (maxBid < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Max Bid", "Error. Max bid must be a positive integer.")).show();
					return;
				}
				
				//Pot
				tid = new TextInputDialog(thContext, "Initialize Phrase of Fortune Dialog: Pot", "Number of coins in pot: ");
				tid.show();
				if (tid.isCanceled()) return;
				sDur = tid.getInputText();
				int potInt = -1;
				try
				{
					potInt = Integer.parseInt(sDur);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Pot", "Error. Pot must be an integer.")).show();
					return;
				}
				if (potInt < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase of Fortune Dialog: Pot", "Error. Pot must be a positive integer.")).show();
					return;
				}
				
				// The three times are sent in milliseconds. The coin values are all at least 1.
				thContext.thRemote.initPhraseOfFortune(thContext.serveID, phrase, hint, new Integer(reward), new Long(bidTime), new Long(guessTime), new Long(solveTime), new Integer(maxBid), new Integer(potInt));
			}//END Phrase of Fortune
			
			else if (game.equals("Picture Scrambler"))
			{
				TextInputDialog tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture Name", "Picture name: ");
				tid.show();
				if (tid.isCanceled()) return;
				String pictureName = tid.getInputText();
				if (pictureName.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Name", "Error. Picture name required.")).show();
					return;
				}
				
				//URL
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture URL", "Picture URL: ");
				tid.show();
				if (tid.isCanceled()) return;
				String pictureURL = tid.getInputText();
				if (!pictureURL.startsWith("http://"))
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture URL", "Error. URL must start with \"http://\".")).show();
					return;
				}
				
				//Width Pieces
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Width", "Number of pieces: ");
				tid.show();
				if (tid.isCanceled()) return;
				String pieceString = tid.getInputText();
				int piecesWidth = -1;
				try
				{
					piecesWidth = Integer.parseInt(pieceString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Width", "Error. Digits only required.")).show();
					return;
				}
				if (piecesWidth < 1)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Width", "Error. Positive integer required.")).show();
					return;
				}
				
				//Height Pieces
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Height", "Number of pieces: ");
				tid.show();
				if (tid.isCanceled()) return;
				pieceString = tid.getInputText();
				int piecesHeight = -1;
				try
				{
					piecesHeight = Integer.parseInt(pieceString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Height", "Error. Digits only required.")).show();
					return;
				}
				if (piecesHeight < 1)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Number of Pieces Height", "Error. Positive integer required.")).show();
					return;
				}
				
				//Duration
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Picture Restore Pieces Time Duration", "Time duration in seconds: ");
				tid.show();
				if (tid.isCanceled()) return;
				pieceString = tid.getInputText();
				long duration = 0;
				try
				{
					duration = Long.valueOf(pieceString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Restore Pieces Time Duration", "Error. Digits only required.")).show();
					return;
				}
				// The restore duration must be at least 5 seconds and is then converted to
				// milliseconds, so 5 becomes 5000.
				if (duration < 5)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Picture Restore Pieces Time Duration", "Error. Positive integer larger than \"4\" required.")).show();
					return;
				}
				else if (duration > 0)
					duration = duration * 1000;
					
					
				//Wealth
				tid = new TextInputDialog(thContext, "Initialize Picture Scrambler: Prize", "Prize coins amount: ");
				tid.show();
				if (tid.isCanceled()) return;
				pieceString = tid.getInputText();
				int wealth = -1;
				try
				{
					wealth = Integer.parseInt(pieceString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Prize", "Error. Digits only required.")).show();
					return;
				}
				if (wealth < 1)
				{
					(new MessageDialog(thContext, "Initialize Picture Scrambler: Prize", "Error. Positive integer required.")).show();
					return;
				}
				
				// The duration is sent in milliseconds, and the piece counts and prize are all at
				// least 1.
				thContext.thRemote.initPictureScrambler(thContext.serveID, pictureName, pictureURL, new Integer(piecesWidth), new Integer(piecesHeight), new Long(duration), new Integer(wealth));
			}//END Picture Scrambler
			
			else if (game.equals("Phrase Scrambler"))
			{
				TextInputDialog tid = new TextInputDialog(thContext, "Initialize Phrase Scrambler: Phrase", "Phrase to scramble: ");
				tid.show();
				if (tid.isCanceled()) return;
				String phrase = tid.getInputText();
				if (phrase.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Phrase", "Error. Phrase required.")).show();
					return;
				}
				
				//Swap Time
				tid = new TextInputDialog(thContext, "Initialize Phrase Scrambler: Letter Merge Piece Duration", "Duration(in seconds): ");
				tid.show();
				if (tid.isCanceled()) return;
				String sDur = tid.getInputText();
				// Empty input gets its own message here, instead of falling through to the parse
				// error.
				if (sDur.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Letter Merge Piece Duration", "Error. Duration required.")).show();
					return;
				}
				long duration = 0;
				try
				{
					duration = Long.valueOf(sDur);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Letter Merge Piece Duration", "Error. Positive digits required.")).show();
					return;
				}
				if (duration < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Letter Merge Piece Duration", "Error. Positive digits required.")).show();
					return;
				}
				else if (duration > 0)
				{
					// Seconds become milliseconds, so 2 becomes 2000.
					duration = duration * 1000L;
				}
				
				///////////////////////////////////////////
				//Prize
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase Scrambler: Prize", "Prize: ");
				tid.show();
				if (tid.isCanceled()) return;
				String sPrize = tid.getInputText();
				if (sPrize.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Prize", "Error. Prize required.")).show();
					return;
				}
				int prize = -1;
				try
				{
					prize = Integer.parseInt(sPrize);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Prize", "Error. Positive digits required.")).show();
					return;
				}
				if (prize < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase Scrambler: Prize", "Error. Positive digits required.")).show();
					return;
				}
				
				// The duration argument is in milliseconds.
				thContext.thRemote.initPhraseScrambler(thContext.serveID, phrase, new Long(duration), new Integer(prize));
			}//END Phrase Scrambler
			
			else if (game.equals("Phrase Combination"))
			{
				///////////////////////////////////////////
				//Phrase
				///////////////////////////////////////////
				TextInputDialog tid = new TextInputDialog(thContext, "Initialize Phrase Combination: Phrase", "Phrase to guess: ");
				tid.show();
				if (tid.isCanceled()) return;
				String phrase = tid.getInputText();
				if (phrase.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Combination: Phrase", "Error. Phrase required.")).show();
					return;
				}
				
				///////////////////////////////////////////
				//Prize
				///////////////////////////////////////////
				tid = new TextInputDialog(thContext, "Initialize Phrase Combination: Prize", "Prize: ");
				tid.show();
				if (tid.isCanceled()) return;
				String sPrize = tid.getInputText();
				if (sPrize.length() == 0)
				{
					(new MessageDialog(thContext, "Initialize Phrase Combination: Prize", "Error. Prize required.")).show();
					return;
				}
				int prize = -1;
				try
				{
					prize = Integer.parseInt(sPrize);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Initialize Phrase Combination: Prize", "Error. Positive digits required.")).show();
					return;
				}
				if (prize < 1)
				{
					(new MessageDialog(thContext, "Initialize Phrase Combination: Prize", "Error. Positive digits required.")).show();
					return;
				}
				
				thContext.thRemote.initPhraseCombination(thContext.serveID, phrase, new Integer(prize));
			}//END Phrase Combination
			
			
		}//End Initialize Game
		///////////////////////////////////////////////
		//Template Insert
		///////////////////////////////////////////////
		else if (cmd.equals("Template Insert"))
		{
			try
			{
				String[] templates = thContext.thRemote.areaTemplateNames(thContext.serveID);
				// Template names are sorted for display only. The chosen name is sent as the
				// server gave it.
				Arrays.sort(templates);
				List templateList = new List(5);
				for (int i = 0; i < templates.length; i++)
					templateList.add(templates[i]);
				ListDialog sd = new ListDialog(thContext, "Template Insert: Template Name Dialog", templateList);
				sd.show();
				if (!sd.didSelect) return;
				String templateName = templateList.getSelectedItem();
				TextInputDialog tid = new TextInputDialog(thContext, "Template Insert: Area Name Dialog", "Area Name:");
				tid.show();
				if (tid.isCanceled()) return;
				String areaName = tid.getInputText();
				tid = new TextInputDialog(thContext, "Template Insert: Center X Dialog", "x: ");
				tid.show();
				if (tid.isCanceled()) return;
				String xString = tid.getInputText();
				int x = -1;
				// Empty input gets a distinct message before parsing. Negative integers are
				// allowed for x.
				if (xString.length() == 0)
				{
					(new MessageDialog(thContext, "Error: Template Insert: Center X Dialog", "x required.")).show();
					return;
				}
				try
				{
					x = Integer.parseInt(xString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Error: Template Insert: Center X Dialog", "x must be an integer.")).show();
					return;
				}
				
				tid = new TextInputDialog(thContext, "Template Insert: Center Y Dialog", "y: ");
				tid.show();
				if (tid.isCanceled()) return;
				String yString = tid.getInputText();
				int y = -1;
				// Empty input is rejected the same way as x, and negative values are also allowed.
				if (yString.length() == 0)
				{
					(new MessageDialog(thContext, "Error: Template Insert: Center Y Dialog", "y required.")).show();
					return;
				}
				try
				{
					y = Integer.parseInt(yString);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Error: Template Insert: Center Y Dialog", "y must be an integer.")).show();
					return;
				}
				
				thContext.thRemote.areaTemplateInsert(thContext.serveID, templateName, areaName, new Integer(x), new Integer(y), new Integer(-1));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Template Insert
		///////////////////////////////////////////////
		//Teleport
		///////////////////////////////////////////////
		else if (cmd.equals("Self"))
		{
			String[] moveToList = thContext.thRemote.getMovetoAreas(thContext.serveID);
			// Self-teleport passes false and sends the console's own character name, taken from
			// charObst.
			TeleportInputDialog icwll = new TeleportInputDialog(thContext, "Teleporter", moveToList, false);
			icwll.show();
			if (icwll.isCanceled()) return;
			try
			{
				// The group name and the three entries of inputLoc come from the dialog and are
				// sent in the same order.
				thContext.thRemote.requestTeleport(thContext.serveID, refCC.charObst.obstName, icwll.strGroupName, new Integer(icwll.inputLoc[0]), new Integer(icwll.inputLoc[1]), new Integer(icwll.inputLoc[2]));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Teleport to Self
		///////////////////////////////////////////////
		//Other Teleport
		///////////////////////////////////////////////
		else if (cmd.equals("Other"))
		{
			String[] moveToList = thContext.thRemote.getMovetoAreas(thContext.serveID);
			// This variant passes true and takes the character to move from strOther, not from the
			// local character.
			TeleportInputDialog icwll = new TeleportInputDialog(thContext, "Teleporter", moveToList, true);
			icwll.show();
			if (icwll.isCanceled()) return;
			try
			{
				thContext.thRemote.requestTeleport(thContext.serveID, icwll.strOther, icwll.strGroupName, new Integer(icwll.inputLoc[0]), new Integer(icwll.inputLoc[1]), new Integer(icwll.inputLoc[2]));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Other Teleport
		///////////////////////////////////////////////
		//To Character
		///////////////////////////////////////////////
		else if (cmd.equals("To Character"))
		{
			TextInputDialog tid = new TextInputDialog(thContext, "Teleport To Character Dialog", "Character to teleport:");
			tid.show();
			if (tid.isCanceled()) return;
			// Neither name is checked for emptiness before the request is sent.
			String tCharacter = tid.getInputText();
			tid = new TextInputDialog(thContext, "Teleport To Character Dialog", "Character to teleport to:");
			tid.show();
			if (tid.isCanceled()) return;
			String toCharacter = tid.getInputText();
			try
			{
				thContext.thRemote.requestTeleportToCharacter(thContext.serveID, tCharacter, toCharacter);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Teleport To Character
		///////////////////////////////////////////////
		//Add Administrator
		///////////////////////////////////////////////
		else if (cmd.equals("Add Administrator"))
		{
			EmptyDialog addDialog = new EmptyDialog(thContext, "Add Administrator Dialog", "Character Name:");
			addDialog.show();
			if (addDialog.cancelIt) return;
			try
			{
				thContext.thRemote.addAdmin(thContext.serveID, addDialog.getInputText());
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Add Administrator
		///////////////////////////////////////////////
		//Delete Administrator
		///////////////////////////////////////////////
		else if (cmd.equals("Delete Administrator"))
		{
			try
			{
				String[] admins = thContext.thRemote.viewAdmin(thContext.serveID);
				List l = new List(5);
				for (int i = 0; i < admins.length; i++)
					l.add(admins[i]);
				ListDialog ld = new ListDialog(thContext, l);
				ld.show();
				// The server delete runs only when a name was picked in the dialog.
				if (ld.didSelect)
				{
					String s = l.getSelectedItem();
					thContext.thRemote.deleteAdmin(thContext.serveID, s);
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Delete Administrator
		///////////////////////////////////////////////
		//View Administrator
		///////////////////////////////////////////////
		else if (cmd.equals("View Administrator"))
		{
			try
			{
				String[] admins = thContext.thRemote.viewAdmin(thContext.serveID);
				List l = new List(5);
				for (int i = 0; i < admins.length; i++)
					l.add(admins[i]);
				// The list is view-only, and any selection made in it is ignored.
				ListDialog ld = new ListDialog(thContext, l);
				ld.show();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END View Administrator
		///////////////////////////////////////////////
		//Backup
		///////////////////////////////////////////////
		else if (cmd.equals("Backup"))
		{
			try
			{
				thContext.thRemote.forceBackupNow(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Backup
		///////////////////////////////////////////////
		//Silence
		///////////////////////////////////////////////
		else if (cmd.equals("Silence"))
		{
			(new SilenceDialog(thContext)).show();
		}//END Silence
		///////////////////////////////////////////////
		//Character Ban
		///////////////////////////////////////////////
		else if (cmd.equals("Character Ban"))
		{
			(new CharacterBanDialog(thContext)).show();
		}//END Character Ban
		///////////////////////////////////////////////
		//Install Character Image
		///////////////////////////////////////////////
		else if (cmd.equals("Install Character Image"))
		{
			try
			{
				EmptyDialog addDialog = new EmptyDialog(thContext, "Install Character Image: Character Name");
				addDialog.show();
				if (addDialog.cancelIt) return;
				String charName = addDialog.getInputText();
				addDialog = new EmptyDialog(thContext, "Install Character Image: URL");
				addDialog.show();
				if (addDialog.cancelIt) return;
				String url = addDialog.getInputText();
				// The converter frame is shown before its init method runs, the same order as the
				// game frames.
				ToolkitCreateImageConverterFrame tciC = new ToolkitCreateImageConverterFrame(thContext.serveID, thContext.thRemote, url, charName);
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				tciC.setLocation(0,0);
				tciC.setSize(dim.width, dim.height-40);
				tciC.setVisible(true);
				tciC.initToolkitCreateImageConverterFrame();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Install Character Image
		///////////////////////////////////////////////
		//Shutdown Server
		///////////////////////////////////////////////
		else if (cmd.equals("Shutdown Server"))
		{
			try
			{
				EmptyDialog addDialog = new EmptyDialog(thContext, "Shutdown Server", "Minutes until shutdown:");
				addDialog.show();
				if (addDialog.cancelIt) return;
				String minutes = addDialog.getInputText();
				int minuteNum = -1;
				try
				{
					minuteNum = Integer.parseInt(minutes);
				}
				catch (Exception ex2)
				{
					(new MessageDialog(thContext, "Invalid Integer", "Number of minutes must be digits.")).show();
					return;
				}
				// Shutdown is accepted only with a delay of at least 1 minute.
				if (minuteNum < 1)
				{
					(new MessageDialog(thContext, "Invalid Integer", "Number of minutes must be greater than or equal to 1.")).show();
					return;
				}
				
				thContext.thRemote.shutdownServer(thContext.serveID, new Integer(minuteNum));
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Shutdown Server
		///////////////////////////////////////////////
		//Server Settings
		///////////////////////////////////////////////
		else if (cmd.equals("Server Settings"))
		{
			try
			{
				// Settings make a round trip: the server's current array is edited in the dialog
				// and sent back. Cancel leaves the server unchanged.
				String[] ss = thContext.thRemote.getServerSettings(thContext.serveID);
				ServerSettingsDialog ssd = new ServerSettingsDialog(thContext, ss);
				ssd.show();
				if (ssd.cancelIt) return;
				ss = ssd.getSettings();
				thContext.thRemote.setServerSettings(thContext.serveID, ss);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Server Settings
		///////////////////////////////////////////////
		//Set Creature Experience Factors
		///////////////////////////////////////////////
		else if (cmd.equals("Set Creature Experience Factors"))
		{
			try
			{
				// Same round trip as Server Settings, for the creature experience factors.
				String[] ss = thContext.thRemote.getCreatureExperienceFactors(thContext.serveID);
				CreatureExperienceFactorsDialog ssd = new CreatureExperienceFactorsDialog(thContext, ss);
				ssd.show();
				if (ssd.cancelIt) return;
				ss = ssd.getFactors();
				thContext.thRemote.setCreatureExperienceFactors(thContext.serveID, ss);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Set Creature Experience Factors
		///////////////////////////////////////////////
		//Save
		///////////////////////////////////////////////
		else if (cmd.equals("Save Character"))
		{
			try
			{
				thContext.thRemote.doSave(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Save
		///////////////////////////////////////////////
		//Kill Characters Visible
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Characters Visible"))
		{
			try
			{
				// Passing true makes this a confirmation dialog, and the kill request is sent only
				// when it was not cancelled.
				MessageDialog md = new MessageDialog(thContext, "Kill Characters Visible Dialog", "Kill all visible characters.", true);
				md.show();
				if (!md.cancelIt)
					thContext.thRemote.killCharactersVisible(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Characters Visible
		///////////////////////////////////////////////
		//Kill Creatures Visible
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Creatures Visible"))
		{
			try
			{
				MessageDialog md = new MessageDialog(thContext, "Kill Creatures Visible Dialog", "Kill all visible creatures.", true);
				md.show();
				if (!md.cancelIt)
					thContext.thRemote.killCreaturesVisible(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Creatures Visible
		///////////////////////////////////////////////
		//Kill Characters Area
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Characters Area"))
		{
			try
			{
				MessageDialog md = new MessageDialog(thContext, "Kill Characters Area Dialog", "Kill all characters in the area.", true);
				md.show();
				if (!md.cancelIt)
					thContext.thRemote.killCharactersArea(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Characters Area
		///////////////////////////////////////////////
		//Kill Creatures Area
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Creatures Area"))
		{
			try
			{
				MessageDialog md = new MessageDialog(thContext, "Kill Creatures Area Dialog", "Kill all creatures in the area.", true);
				md.show();
				if (!md.cancelIt)
					thContext.thRemote.killCreaturesArea(thContext.serveID);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Creatures Area
		///////////////////////////////////////////////
		//Kill Named
		///////////////////////////////////////////////
		else if (cmd.equals("Kill Character Named"))
		{
			try
			{
				EmptyDialog ied = new EmptyDialog(thContext, "Kill Character Named Dialog", "Character Name:");
				ied.show();
				if (!ied.cancelIt)
				{
					String charString = ied.getInputText();
					thContext.thRemote.killCharacterNamed(thContext.serveID, charString);
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Kill Named
		///////////////////////////////////////////////
		//Freeze Characters Visible
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Characters Visible"))
		{
			try
			{
				String message = "Freeze all visible characters.";
				// The false flag means the dialog has no name input. The Boolean from doFreeze is
				// sent as-is, so this one command handles both values.
				FreezeDialog md = new FreezeDialog(thContext, "Freeze Characters Visible Dialog", message, false);
				md.show();
				if (!md.cancelIt)
				{
					boolean freeze = md.doFreeze();
					thContext.thRemote.freezeCharactersVisible(thContext.serveID, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Characters Visible
		///////////////////////////////////////////////
		//Freeze Creatures Visible
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Creatures Visible"))
		{
			try
			{
				String message = "Freeze all visible creatures.";
				FreezeDialog md = new FreezeDialog(thContext, "Freeze Creatures Visible Dialog", message, false);
				md.show();
				if (!md.cancelIt)
				{
					boolean freeze = md.doFreeze();
					thContext.thRemote.freezeCreaturesVisible(thContext.serveID, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Creatures Visible
		///////////////////////////////////////////////
		//Freeze Characters Area
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Characters Area"))
		{
			try
			{
				String message = "Freeze all characters in the area.";
				FreezeDialog md = new FreezeDialog(thContext, "Freeze Characters Area Dialog", message, false);
				md.show();
				if (!md.cancelIt)
				{
					boolean freeze = md.doFreeze();
					thContext.thRemote.freezeCharactersArea(thContext.serveID, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Characters Area
		///////////////////////////////////////////////
		//Freeze Creatures Area
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Creatures Area"))
		{
			try
			{
				String message = "Freeze all creatures in the area.";
				FreezeDialog md = new FreezeDialog(thContext, "Freeze Creatures Area Dialog", message, false);
				md.show();
				if (!md.cancelIt)
				{
					boolean freeze = md.doFreeze();	
					thContext.thRemote.freezeCreaturesArea(thContext.serveID, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Creatures Area
		///////////////////////////////////////////////
		//Freeze Named
		///////////////////////////////////////////////
		else if (cmd.equals("Freeze Character Named"))
		{
			try
			{
				// The true flag makes the dialog collect a character name, and that name is read
				// along with the freeze choice.
				FreezeDialog ied = new FreezeDialog(thContext, "Freeze Character Named Dialog", "Character Name:", true);
				ied.show();
				if (!ied.cancelIt)
				{
					String charString = ied.getInputText();
					boolean freeze = ied.doFreeze();
					thContext.thRemote.freezeCharacterNamed(thContext.serveID, charString, new Boolean(freeze));
				}
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}//END Freeze Named
	}

}
