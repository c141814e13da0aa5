package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class CharConsole extends Panel implements ActionListener,
		 ItemListener, KeyEventDispatcher{

	/**
	 * Modal teleport picker. It closes only when the server answers "OK Moved" for a chosen area.
	 * Cancel logs out and ends the whole program.
	 */
	class RequestMovetoAreaDialog extends Dialog implements ActionListener,
	 ItemListener{
		
		volatile List lstMovetoAreas = new List(5);
		volatile TextField txtStatus = new TextField();
		volatile Button btnCancel = new Button("Cancel");
		
		RequestMovetoAreaDialog(Frame container, String[] moveToAreas){
			super(container, "Request Moveto Area Dialog", true);
			
			for(int i=0; i < moveToAreas.length; i++)
				lstMovetoAreas.add(moveToAreas[i]);
			
			add("North", new Label("Moveto Areas:"));
			add("Center", lstMovetoAreas);
			lstMovetoAreas.addItemListener(this);
			
			Panel panSouth = new Panel();
			panSouth.setLayout(new GridLayout(2, 1));
			panSouth.add(btnCancel);
			btnCancel.addActionListener(this);
			
			Panel panStatus = new Panel();
			panStatus.setLayout(new BorderLayout());
			panStatus.add("West", new Label("Status:"));
			panStatus.add("Center", txtStatus);
			txtStatus.setEditable(false);
			
			panSouth.add(panStatus);
			add("South", panSouth);
			
			// Reads the outer thContext at construction, so thContext must be set before this
			// dialog is built.
			setLocation(thContext.screenDim.width/4, 
										thContext.screenDim.height/4);
			
			setSize(thContext.screenDim.width/2, 
										thContext.screenDim.height/2);
		}
		
		public void actionPerformed(ActionEvent e){
			if(e.getSource()==btnCancel){
				// Logs out before exiting so the session is ended before the JVM stops.
				thContext.thRemote.logoutNow(thContext.serveID);
				System.exit(0);
			}
		}
		
		public void itemStateChanged(ItemEvent e){
			if(e.getSource()==lstMovetoAreas){
				int selectedIndex = lstMovetoAreas.getSelectedIndex();
				// A deselect also fires this event and leaves no selection (-1), so no request is
				// sent then.
				if(selectedIndex==-1) 
					return;
				String selectedItem = lstMovetoAreas.getItem(selectedIndex);
				String servantReply = 
										thContext.thRemote.nonAdminRequestTeleport(
										thContext.serveID,selectedItem);
				// Only this exact reply closes the dialog. Any other reply is shown as status and
				// the user may pick again.
				if(servantReply.equals("OK Moved"))
					dispose();
				else
					txtStatus.setText(servantReply);	
			}
		}
	}
	
	class TextInputDialog extends Dialog implements ActionListener{
		
		volatile TextField txtInput = new TextField();
		volatile Button btnEnter = new Button("Enter Text");
		volatile Button btnCancel = new Button("Cancel");
		volatile String strInput = "";
		volatile boolean blnCancel = false;
		
		TextInputDialog(Frame container, String strTitle, String strMessage){
			
			super(container, strTitle, true);
			
			Panel panNorth = new Panel();
			panNorth.setLayout(new GridLayout(1,2));
			panNorth.add(new Label(strMessage));
			panNorth.add(txtInput);
			
			add("North", panNorth);
			add("Center", new Label(""));
			
			Panel panSouth = new Panel();
			panSouth.add(btnEnter);
			btnEnter.addActionListener(this);
			panSouth.add(btnCancel);
			btnCancel.addActionListener(this);
			add("South", panSouth);
			
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(dim.width/4, dim.height/3);
			setSize(dim.width/2, dim.height/3);
		}
		
		/**
		All zero-length Strings returned by this method indicate that 
		the user has canceled this dialog.
		*/
		public String getInputText(){
			return strInput;
		}
		
		public boolean isCanceled(){
			return blnCancel;
		}
		
		public void actionPerformed(ActionEvent e){
			Object source = e.getSource();
			if(source==btnEnter){
				strInput = txtInput.getText();
				// Enter never accepts empty text, so an empty result can only come from a dialog
				// closed without a successful Enter.
				if(strInput.length()==0){
					txtInput.setText("Enter text here.");
					try{ Thread.sleep(3000);}
					catch(Exception ex){}
					txtInput.setText("");
					return;
				}
				// Cleared here in case Cancel was not the last action taken.
				blnCancel = false;
				dispose();
			}
			else if(source==btnCancel){
				blnCancel = true;
				dispose();
			}
		}
	}
	
	class CreatureExperienceFactorsDialog extends Dialog 
	 implements ActionListener{

		volatile List lstFactors = new List(5);
		volatile Button btnRemoveFactor = new Button("Remove Factor");
		volatile TextField txtName = new TextField();
		volatile TextField txtFactor = new TextField();
		volatile Button btnAddFactor = new Button("Add Factor");
		volatile Button btnSetFactors = new Button("Set Factors");
		volatile Button btnCancel = new Button("Cancel");
		volatile boolean cancelIt = false;
		/**
		 * Stays a zero-length array unless Set Factors is pressed, which is how a cancel is
		 * reported.
		 */
		volatile String[] strFactors = new String[0];
		
		CreatureExperienceFactorsDialog(Frame container, String[] existingFactors){
			super(container, "Creature Experience Factors Dialog", true);
			
			for(int i=0; i < existingFactors.length; i++)
				lstFactors.add(existingFactors[i]);
			add("North", new Label("Factors:"));
			add("Center", lstFactors);
			
			Panel panSouth = new Panel();
			panSouth.setLayout(new GridLayout(5, 1));
			panSouth.add(btnRemoveFactor);
			btnRemoveFactor.addActionListener(this);
			
			Panel panName = new Panel();
			panName.setLayout(new BorderLayout());
			panName.add("West", new Label("Factor Name:"));
			panName.add("Center",txtName);
			panSouth.add(panName);
			
			Panel panFactor = new Panel();
			panFactor.setLayout(new BorderLayout());
			panFactor.add("West", new Label("Factor Percentage(as a decimal):"));
			panFactor.add("Center", txtFactor);
			panSouth.add(panFactor);
			
			panSouth.add(btnAddFactor);
			btnAddFactor.addActionListener(this);
			
			Panel panButtons = new Panel();
			panButtons.add(btnSetFactors);
			btnSetFactors.addActionListener(this);
			panButtons.add(btnCancel);
			btnCancel.addActionListener(this);
			panSouth.add(panButtons);
			
			add("South", panSouth);
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(dim.width/4, dim.height/4);
			setSize(dim.width/2, dim.height/2);
		}
		
		/**
		If user clicks on cancel this dialog then return a zero-length
		array. Else, return an array of String objects, each one in the form
		name:factor.
		*/
		public String[] getFactors(){ return strFactors; }
		
		public void actionPerformed(ActionEvent e){
			Object source = e.getSource();
			if(source==btnRemoveFactor){
				int selectedIndex = lstFactors.getSelectedIndex();
				if(selectedIndex==-1)
					return;
				// Does nothing without a selection, so Remove on an empty list is harmless.
				lstFactors.remove(selectedIndex);
			}
			else if(source==btnAddFactor){
				String strName = txtName.getText();
				String strFactor = txtFactor.getText();
				if(strFactor.length()==0){
					txtFactor.setText("Error. Required field.");
					try{ Thread.sleep(3000);}
					catch(Exception ex){}
					txtFactor.setText("");
					return;
				}
				// Only a placeholder; every path either parses into f or returns early.
				double f = 1.0;
				try{ f = Double.valueOf(strFactor); }
				catch(Exception ex){
					txtFactor.setText("Error. Real number required.");
					try{ Thread.sleep(3000);}
					catch(Exception ex2){}
					// Restores the rejected text so the user can correct it instead of retyping.
					txtFactor.setText(strFactor);
					return;
				}
				// Zero is accepted; only negatives are refused.
				if(f < 0){
					txtFactor.setText("Error. Positive real number required.");
					try{ Thread.sleep(3000);}
					catch(Exception ex){}
					txtFactor.setText(strFactor);
					return;
				}
				// The name is not checked and the factor is reformatted as a double. For example,
				// "a" with "1" gives "a:1.0", and an empty name with ".5" gives ":0.5".
				String strItem = strName + ":" + String.valueOf(f);
				lstFactors.add(strItem);
			}
			else if(source==btnSetFactors){
				// Takes every row in display order, including the factors passed to the
				// constructor.
				strFactors = lstFactors.getItems();
				cancelIt = false;
				dispose();
			}
			else if(source==btnCancel){
				cancelIt = true;
				dispose();
			}
		}
	}
	volatile StratFrame thContext;
}
