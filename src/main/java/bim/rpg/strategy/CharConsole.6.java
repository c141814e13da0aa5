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
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Holds the inventory, skill, spell, option and note panels. Each one is placed in thContext's
 * center in place of cCanv, and its close action puts cCanv back and calls revalidateC.
 */
public class CharConsole extends Panel implements ActionListener,
ItemListener, KeyEventDispatcher{
	//Data Variables
	volatile StratFrame thContext;
	volatile InventoryPanel invenPan = new InventoryPanel();
	volatile SkillPanel skillPan = new SkillPanel();
	volatile SpellPanel spellPan = new SpellPanel();
	volatile OptionsPanel optionPan = new OptionsPanel();
	volatile NotePanel notePan = new NotePanel();
	volatile CharConsole refThis;
	
	/**
	 * The number passed to List is the count of visible rows, not a cap on entries.
	 */
	volatile List fastSkills = new List(5);
	volatile List fastSpells = new List(5);
	volatile List fastSkills2 = new List(5);
	volatile List fastSpells2 = new List(5);
	
	
	
	class SkillPanel extends Panel implements ActionListener, 
	ItemListener{
		volatile Button closeB = new Button("Close Skill Panel");
		volatile List skillList = new List(6);
		volatile Label staminaLab = new Label("");
		volatile TextArea skillDetailsTA = new TextArea();
		volatile Button useB = new Button("Use Skill");
		volatile Button addFastSkillB = new Button("Add Fast Skill");
		volatile Button removeFastSkillB = new Button("Remove Fast " +
				"Skill");
		volatile List fastSkillList = new List(6);
			
			
		/**
		 * The fast list filled here is copied into the outer fastSkills lists only when the panel
		 * is closed with its close button.
		 */
		SkillPanel(){
			this.setLayout(new BorderLayout());
			
			Panel skillPan = new Panel();
			skillPan.setLayout(new BorderLayout());
			
			Panel northSkillPan = new Panel();
			northSkillPan.setLayout(new GridLayout(1, 2));
			
			Panel skillListPan = new Panel();
			skillListPan.setLayout(new BorderLayout());
			skillListPan.add("North", new Label("Skills:"));
			skillListPan.add("Center", skillList);
			skillList.addItemListener(this);
			skillListPan.add("South", addFastSkillB);
			addFastSkillB.addActionListener(this);
			northSkillPan.add(skillListPan);
			
			Panel fastSkillListPan = new Panel();
			fastSkillListPan.setLayout(new BorderLayout());
			fastSkillListPan.add("North", new Label("Fast Skills:"));
			fastSkillListPan.add("Center", fastSkillList);
			fastSkillListPan.add("South", removeFastSkillB);
			removeFastSkillB.addActionListener(this);
			northSkillPan.add(fastSkillListPan);
			
			skillPan.add("Center", northSkillPan);
			
			Panel southSkillPan = new Panel();
			southSkillPan.setLayout(new GridLayout(2, 2));
			southSkillPan.add(new Label("Stamina Cost:"));
			southSkillPan.add(staminaLab);
			southSkillPan.add(useB);
			useB.addActionListener(this);
			skillPan.add("South", southSkillPan);
			
			this.add("North", skillPan);
			
			this.add("Center", skillDetailsTA);
			
			this.add("South", closeB);
			closeB.addActionListener(this);
			
		}
		
		public void actionPerformed(ActionEvent ae){
			String command = ae.getActionCommand();
			
			// Commands are compared to button labels, since a Button's action command defaults to
			// its label; renaming a button means changing the matching string here.
			if (command.equals("Close Skill Panel")){
				
				// fastSkills is emptied first so that after closing it lists exactly the entries
				// of fastSkillList, in the same order.
				fastSkills.removeAll();
				String[] fSkills = fastSkillList.getItems();
				
				for (int fsk = 0; fsk < fSkills.length; fsk++){
					fastSkills.add(fSkills[fsk]);
					fastSkills2.add(fSkills[fsk]);
				}
							
				// skillPan here is the outer field holding this SkillPanel, not the constructor's
				// local panel of the same name; removing it and re-adding cCanv restores the main
				// view.
				thContext.remove(skillPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
			} else if (command.equals("Use Skill")){
				int index = skillList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// The canvas is swapped back before the remote call, so the main view returns even
				// when useSkill throws.
				thContext.remove(skillPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
				
				try{
					thContext.thRemote.useSkill(thContext.serveID, skillList.getItem(index));
					
					thContext.remove(skillPan);
					thContext.add("Center", thContext.cCanv);
					CharConsole.this.refThis.revalidateC();
				} catch (Exception e){
					e.printStackTrace();
				}
			} else if (command.equals("Add Fast Skill")){
				int index = skillList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// There is no check for an existing entry; adding the same skill twice gives two
				// entries.
				fastSkillList.add(skillList.getItem(index));
			} else if (command.equals("Remove Fast Skill")){
				int index = fastSkillList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				fastSkillList.remove(index);
			}
		}
		
		public void itemStateChanged(ItemEvent ie){
			// Whenever user changes skill selection
			int index = skillList.getSelectedIndex();
			
			if (index == -1)
				return;
			
			try{
				// Details are fetched from the server on every selection change; if the call
				// fails, the text area keeps the previous skill's details.
				String details = thContext.thRemote.skillDetails(thContext.serveID,
						skillList.getItem(index));
				
				skillDetailsTA.setText(details);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	
	class SpellPanel extends Panel implements ActionListener, 
	ItemListener{
		volatile Button closeB = new Button("Close Spell Panel");
		volatile List spellList = new List(6);
		volatile Label staminaLab = new Label("");
		volatile Label magicLab = new Label("");
		volatile TextArea spellDetailsTA = new TextArea();
		volatile Button useB = new Button("Use Spell");
		volatile Button addFastSpellB = new Button("Add Fast Spell");
		volatile Button removeFastSpellB = new Button("Remove Fast " +
				"Spell");
		volatile List fastSpellList = new List(6);
			
			
		/**
		 * The fast list filled here is copied into the outer fastSpells lists only when the panel
		 * is closed with its close button.
		 */
		SpellPanel(){
			this.setLayout(new BorderLayout());
			
			Panel spellPan = new Panel();
			spellPan.setLayout(new BorderLayout());
			
			Panel northSpellPan = new Panel();
			northSpellPan.setLayout(new GridLayout(1, 2));
			
			Panel spellListPan = new Panel();
			spellListPan.setLayout(new BorderLayout());
			spellListPan.add("North", new Label("Spells:"));
			spellListPan.add("Center", spellList);
			spellList.addItemListener(this);
			spellListPan.add("South", addFastSpellB);
			addFastSpellB.addActionListener(this);
			northSpellPan.add(spellListPan);
			
			Panel fastSpellListPan = new Panel();
			fastSpellListPan.setLayout(new BorderLayout());
			fastSpellListPan.add("North", new Label("Fast Spells:"));
			fastSpellListPan.add("Center", fastSpellList);
			fastSpellListPan.add("South", removeFastSpellB);
			removeFastSpellB.addActionListener(this);
			northSpellPan.add(fastSpellListPan);
			
			spellPan.add("Center", northSpellPan);
			
			Panel southSpellPan = new Panel();
			southSpellPan.setLayout(new GridLayout(3, 2));
			southSpellPan.add(new Label("Stamina Cost:"));
			southSpellPan.add(staminaLab);
			southSpellPan.add(new Label("Magic Cost:"));
			southSpellPan.add(magicLab);
			southSpellPan.add(useB);
			useB.addActionListener(this);
			spellPan.add("South", southSpellPan);
			
			this.add("North", spellPan);
			
			this.add("Center", spellDetailsTA);
			
			this.add("South", closeB);
			closeB.addActionListener(this);
			
		}
		
		public void actionPerformed(ActionEvent ae){
			String command = ae.getActionCommand();
			
			if (command.equals("Close Spell Panel")){
				// fastSpells is emptied first so that after closing it lists exactly the entries
				// of fastSpellList, in the same order.
				fastSpells.removeAll();
				String[] fSpells = fastSpellList.getItems();
				
				for (int fsk = 0; fsk < fSpells.length; fsk++){
					fastSpells.add(fSpells[fsk]);
					fastSpells2.add(fSpells[fsk]);
				}
				
				// spellPan is the outer field holding this SpellPanel, not the constructor's local
				// panel.
				thContext.remove(spellPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
			} else if (command.equals("Use Spell")){
				int index = spellList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// The canvas is swapped back before the remote call, so the main view returns even
				// when useSpell throws.
				thContext.remove(spellPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
				
				try{
					thContext.thRemote.useSpell(thContext.serveID, spellList.getItem(index));
					
					thContext.remove(spellPan);
					thContext.add("Center", thContext.cCanv);
					CharConsole.this.refThis.revalidateC();
				} catch (Exception e){
					e.printStackTrace();
				}
			} else if (command.equals("Add Fast Spell")){
				int index = spellList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// There is no check for an existing entry; adding the same spell twice gives two
				// entries.
				fastSpellList.add(spellList.getItem(index));
			} else if (command.equals("Remove Fast Spell")){
				int index = fastSpellList.getSelectedIndex();
				
				if (index == -1)
					return;
				
				fastSpellList.remove(index);
			}
		}
		
		public void itemStateChanged(ItemEvent ie){
			// Whenever user changes spell selection
			int index = spellList.getSelectedIndex();
			
			if (index == -1)
				return;
			
			try{
				// Details are fetched on every selection change; on failure the text area keeps
				// the previous spell's details.
				String details = thContext.thRemote.spellDetails(thContext.serveID,
						spellList.getItem(index));
				
				spellDetailsTA.setText(details);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	
	class OptionsPanel extends Panel implements ActionListener{
		volatile Button closeB = new Button("Close Options Panel");
		volatile Button deityB = new Button("Deity");
		volatile Button restB = new Button("Rest");
		volatile Button focusB = new Button("Focus");
		volatile Button friendB = new Button("Friend");
		volatile Button ignoreB = new Button("Ignore");
		volatile Button combatPostureB = new Button("Combat Technique");
		volatile Button divertExpB = new Button("Divert Experience Points");
		volatile Button orderB = new Button("Order Creature");
		volatile Button yieldB = new Button("Yield(DEATH!)");
		volatile Button giveB = new Button("Give Item To");
		volatile Button deleteB = new Button("Delete(IRREVERSABLE!)");
			
		OptionsPanel(){
			this.setLayout(new BorderLayout());
			
			// Order is disabled, so its branch below cannot be reached by clicking.
			orderB.setEnabled(false);
			
			this.add("South", closeB);
			closeB.addActionListener(this);
			
			Panel optionsP = new Panel();
			// Eleven rows, one per option button; the close button sits outside this grid in the
			// south.
			optionsP.setLayout(new GridLayout(11, 1));
			optionsP.add(deityB);
			deityB.addActionListener(this);
			optionsP.add(restB);
			restB.addActionListener(this);
			optionsP.add(focusB);
			focusB.addActionListener(this);
			
			// Focus is disabled, so its branch below cannot be reached by clicking.
			focusB.setEnabled(false);
			
			optionsP.add(friendB);
			friendB.addActionListener(this);
			optionsP.add(ignoreB);
			ignoreB.addActionListener(this);
			optionsP.add(combatPostureB);
			combatPostureB.addActionListener(this);
			optionsP.add(divertExpB);
			divertExpB.addActionListener(this);
			optionsP.add(orderB);
			orderB.addActionListener(this);
			optionsP.add(yieldB);
			yieldB.addActionListener(this);
			optionsP.add(giveB);
			giveB.addActionListener(this);
			optionsP.add(deleteB);
			deleteB.addActionListener(this);
			
			
			this.add("Center", optionsP);
		}
		
		public void actionPerformed(ActionEvent ae){
			String command = ae.getActionCommand();
			
			// Each branch matches a button label exactly, including the punctuation in
			// "Yield(DEATH!)" and "Delete(IRREVERSABLE!)".
			if (command.equals("Close Options Panel")){
				thContext.remove(optionPan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
			} else if (command.equals("Deity")){
				DeityDialog dd = new DeityDialog(thContext);
				dd.show();
				
			} else if (command.equals("Rest")){
				RestDialog restD = new RestDialog(thContext);
				restD.show();
			} else if (command.equals("Focus")){
				FocusDialog fd = new FocusDialog(thContext);
				
				fd.show();
			} else if (command.equals("Friend")){
				FriendDialog fd = new FriendDialog(thContext);
				
				try{
					String[] items = thContext.thRemote.getFriended(thContext.serveID);
					// If the remote call fails, the dialog is still shown with an empty list.
					Arrays.sort(items);
					for (int it = 0; it < items.length; it++)
						fd.obstList2.add(items[it]);
				} catch (Exception e){
					e.printStackTrace();
				}
				
				fd.show();
			} else if (command.equals("Ignore")){
				IgnoreDialog id = new IgnoreDialog(thContext);
				
				try{
					String[] items = thContext.thRemote.getIgnored(thContext.serveID);
					// If the remote call fails, the dialog is still shown with an empty list.
					Arrays.sort(items);
					for (int it = 0; it < items.length; it++)
						id.obstList2.add(items[it]);
				} catch (Exception e){
					e.printStackTrace();
				}
				
				id.show();
			} else if (command.equals("Combat Technique")){
				new CombatDialog(thContext).show();
			} else if (command.equals("Divert Experience Points")){
				new DivertExperienceDialog(thContext).show();
			} else if (command.equals("Order Creature")){
				new OrderDialog(thContext).show();
			} else if (command.equals("Yield(DEATH!)")){
				try{
					// This takes effect at once; unlike Delete there is no dialog to confirm it.
					thContext.thRemote.yieldNow(thContext.serveID);
				} catch (Exception ex){
					ex.printStackTrace();
				}
			} else if (command.equals("Give Item To")){
				GiveDialog gd = new GiveDialog(thContext, invenPan.unequipList);
				gd.show();
			} else if (command.equals("Delete(IRREVERSABLE!)")){
				DeleteDialog dd = CharConsole.this.refThis.new DeleteDialog(thContext);
				// The dialog's didDelete flag is read right after show() returns, and the view
				// switches to loginP only when it is set.
				dd.show();
				
				if (dd.didDelete){
					thContext.remove(this);
					thContext.remove(optionPan);
					thContext.add("Center", thContext.loginP);
					
					thContext.invalidate();
					thContext.validate();
					thContext.repaint();
				}
			}
		}
	}
	
	
	
	class NotePanel extends Panel implements ActionListener{
		volatile TextArea noteTA = new TextArea();
		volatile TextArea newTA = new TextArea(5, 80);
		volatile Button saveNote = new Button("Save Notes");
		volatile Button enterNew = new Button("Add New Entry");
		volatile Button closeB = new Button("Close Note Panel");
		volatile Button clearNew = new Button("Clear New Entry");
		volatile Button clearNote = new Button("Clear Note Pad");
			
		NotePanel(){
			this.setLayout(new BorderLayout());
			
			
			Panel centerP = new Panel();
			centerP.setLayout(new BorderLayout());
			centerP.add("Center", noteTA);
			centerP.add("South", clearNote);
			clearNote.addActionListener(this);
			
			this.add("Center", centerP);
			
			
			Panel northP = new Panel();
			northP.setLayout(new BorderLayout());
			northP.add("North", new Label("New Entry:"));
			northP.add("Center", newTA);
			
			Panel buttonsP = new Panel();
			buttonsP.setLayout(new GridLayout(4, 1));
			buttonsP.add(enterNew);
			enterNew.addActionListener(this);
			buttonsP.add(clearNew);
			clearNew.addActionListener(this);
			buttonsP.add(saveNote);
			buttonsP.add(closeB);
			closeB.addActionListener(this);
			
			northP.add("South", buttonsP);
			
			this.add("South", northP);
			
			saveNote.addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent ae){
			String command = ae.getActionCommand();
			
			if (command.equals("Close Note Panel")){
				thContext.remove(notePan);
				thContext.add("Center", thContext.cCanv);
				CharConsole.this.refThis.revalidateC();
			} else if (command.equals("Add New Entry")){
				// The new entry stays in newTA after adding; a blank line separates it from the
				// next one.
				noteTA.append(newTA.getText() + "\n\n");
			} else if (command.equals("Save Notes")){
				// RandomAccessFile in "rw" mode does not truncate, so the old file is deleted
				// first; otherwise saving shorter notes would leave the tail of the earlier text
				// behind. The path is relative to the working directory.
				File noteFile = new File("Note.txt");
				noteFile.delete();
				noteFile = new File("Note.txt");
				
				try{
					RandomAccessFile rand = new RandomAccessFile(noteFile, "rw");
					// writeBytes keeps only the low byte of each char, so characters outside that
					// range are not saved as typed.
					rand.writeBytes(noteTA.getText());
					rand.close();
				} catch (Exception e){
					e.printStackTrace();
				}
			} else if (command.equals("Clear New Entry")){
				newTA.setText("");
			} else if (command.equals("Clear Note Pad")){
				noteTA.setText("");
			}
		}
	}
	
	
	
	class DeityDialog extends Dialog implements ActionListener, ItemListener{
		volatile List lstDeities = new List(5);
		volatile TextField txtDeityName = new TextField();
		volatile Button btnGetStats = new Button("Get Statistics");
		volatile Label lblStrength = new Label("");
		volatile Label lblDexterity = new Label("");
		volatile Label lblVitality = new Label("");
		volatile Label lblResilience = new Label("");
		volatile Label lblWisdom = new Label("");
		volatile Label lblIntelligence = new Label("");
		volatile Label lblLuck = new Label("");
		volatile Button btnSetDeity = new Button("Set Deity");
		volatile Button btnCancel = new Button("Cancel");
		
		DeityDialog(Frame parent){
			// The final argument makes the dialog modal, so show() blocks the caller until the
			// dialog is disposed.
			super(parent, new String("Deity Dialog"), true);
			
			// The deity list comes from the outer thContext, not from the parent argument.
			String[] dList = thContext.thRemote.getListedDeities(thContext.serveID);
			
			for (int d = 0; d < dList.length; d++)
				lstDeities.add(dList[d]);
			
			Panel northP = new Panel();
			northP.setLayout(new BorderLayout());
			northP.add("North", new Label("Deities:"));
			northP.add("Center", lstDeities);
			lstDeities.addItemListener(this);
			
			Panel northP2 = new Panel();
			northP2.setLayout(new BorderLayout());
			northP2.add("West", new Label("Deity:"));
			northP2.add("Center", txtDeityName);
			northP2.add("East", btnGetStats);
			btnGetStats.addActionListener(this);
			
			northP.add("South", northP2);
			
			add("North", northP);
			
			
			Panel centerP = new Panel();
			// One header row plus seven statistic rows, each a caption beside a value label.
			centerP.setLayout(new GridLayout(8, 2));
			centerP.add(new Label("Statistics Modifiers:"));
			centerP.add(new Label(""));
			centerP.add(new Label("Strength:"));
			centerP.add(lblStrength);
			centerP.add(new Label("Dexterity:"));
			centerP.add(lblDexterity);
			centerP.add(new Label("Vitality:"));
			centerP.add(lblVitality);
			centerP.add(new Label("Resilience:"));
			centerP.add(lblResilience);
			centerP.add(new Label("Wisdom:"));
			centerP.add(lblWisdom);
			centerP.add(new Label("Intelligence:"));
			centerP.add(lblIntelligence);
			centerP.add(new Label("Luck:"));
			centerP.add(lblLuck);
			
			add("Center", centerP);
			
			
			Panel southP = new Panel();
			southP.add(btnSetDeity);
			btnSetDeity.addActionListener(this);
			southP.add(btnCancel);
			btnCancel.addActionListener(this);
			
			add("South", southP);
			
			
			// The dialog sits in the middle half of the screen: with a 1280-pixel width it starts
			// at x = 320, is 640 wide and ends at 960. Its height is the screen height less 40.
			this.setLocation(thContext.screenDim.width / 4, 0);
			this.setSize(thContext.screenDim.width / 2, thContext.screenDim.height - 40);
		}
		
		public void itemStateChanged(ItemEvent ie){
			if (ie.getSource() == lstDeities){
				int index = lstDeities.getSelectedIndex();
				
				if (index == -1)
					return;
				
				// Copies the chosen name into the field that both Get Statistics and Set Deity
				// read.
				txtDeityName.setText(lstDeities.getItem(index));
			}
		}
		
		public void actionPerformed(ActionEvent ae){
			Object actObject = ae.getSource();
			
			if (actObject == btnGetStats){
				String dName = txtDeityName.getText();
				
				// The name comes from the text field rather than the list selection, so a typed
				// name not in the list is sent as it stands. At least seven values are expected,
				// in the order strength, dexterity, vitality, resilience, wisdom, intelligence,
				// luck.
				String[] stats = thContext.thRemote.getDeityStatistics(thContext.serveID, 
						dName);
				
				lblStrength.setText(stats[0]);
				lblDexterity.setText(stats[1]);
				lblVitality.setText(stats[2]);
				lblResilience.setText(stats[3]);
				lblWisdom.setText(stats[4]);
				lblIntelligence.setText(stats[5]);
				lblLuck.setText(stats[6]);
				
			} else if (actObject == btnSetDeity){
				// Set Deity also uses the text field, which the list selection fills but the user
				// may edit.
				thContext.thRemote.setDeity(thContext.serveID, txtDeityName.getText());
				this.dispose();
			} else if (actObject == btnCancel){
				this.dispose();
			}
		}
	}
}
