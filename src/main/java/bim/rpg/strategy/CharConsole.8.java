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
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The dialogs below are inner classes, so each reads thContext, refCC and detailsTA of the
 * enclosing console, and takes its size and position from thContext.screenDim.
 */
public class CharConsole extends Panel implements ActionListener, ItemListener, KeyEventDispatcher{
	volatile StratFrame thContext;
	volatile CharCanvas2 refCC;
	volatile TextAreaEcho detailsTA = new TextAreaEcho(1,1);

class OrderDialog extends Dialog
	implements ActionListener, ItemListener {
	volatile List orderList = new List(5);
	volatile List targetList = new List(5);
	volatile List attackingList = new List(5);
	volatile Button oAttackB = new Button("Order Attack");
	volatile Button oStopB = new Button("Order Stop Attack");
	volatile Button oMoveB = new Button("Order Move");
	volatile Button closeB = new Button("Close");
	volatile Vector orderIDVec = new Vector();
	volatile Vector targetIDVec = new Vector();
	volatile Vector attackingIDVec = new Vector();
	OrderDialog(Frame fr) {
		super(fr, "Order Creature Dialog", true);
		Panel insP, insP2;
		insP = new Panel();
		insP.setLayout(new GridLayout(3, 1));
		
		insP2 = new Panel();
		insP2.setLayout(new BorderLayout());
		insP2.add(BorderLayout.NORTH, new Label(
			"Creatures Under Your Control:"));
		insP2.add(BorderLayout.CENTER, orderList);
		orderList.addItemListener(this);
		try {
			String [] cList = thContext.thRemote.getOrderCreatures(thContext.serveID);
			// The server answers with a flat array of id/name pairs: cList[i] is an id and
			// cList[i+1] its display name. orderIDVec and orderList are filled in step, so a list
			// index is also the vector index. An odd-length array throws on its last name, and the
			// catch leaves the lists holding the pairs read so far.
			for (int i = 0; i < cList.length; i+=2) {
				orderIDVec.addElement(cList[i]);
				orderList.add(cList[i+1]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		insP.add(insP2);
		
		insP2 = new Panel();
		insP2.setLayout(new BorderLayout());
		insP2.add(BorderLayout.NORTH, new Label(
			"Creatures Within Sight:"));
		insP2.add(BorderLayout.CENTER, targetList);
		// obstacleHash is enumerated while holding TServeReceive.syncAll, so any thread that
		// changes it under the same lock cannot do so in the middle of the walk.
		synchronized(TServeReceive.syncAll) {
			Enumeration enumT = refCC.obstacleHash.keys();
			while (enumT.hasMoreElements()) {
				targetList.add(String.valueOf(
					refCC.obstacleHash.get(
						enumT.nextElement())));
			}
		}
		insP.add(insP2);
		
		insP2 = new Panel();
		insP2.setLayout(new BorderLayout());
		insP2.add(BorderLayout.NORTH, new Label(
			"Creatures Under This Creatures Attack:"));
		insP2.add(BorderLayout.CENTER, attackingList);
		insP.add(insP2);
		add(BorderLayout.CENTER, insP);
		
		insP = new Panel(); insP.setLayout(new GridLayout(4, 1));
		insP.add(oAttackB); oAttackB.addActionListener(this);
		insP.add(oStopB); oStopB.addActionListener(this);
		insP.add(oMoveB); oMoveB.addActionListener(this);
		insP.add(closeB); closeB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(0, 0);
		setSize(thContext.screenDim.width,thContext.screenDim.height - 40);
	}
	public void itemStateChanged(ItemEvent ie) {
		int oIndex = orderList.getSelectedIndex();
		// Both the list and its id vector are cleared before the early return, so deselecting
		// leaves no stale entries. They must keep the same length and order.
		attackingList.removeAll();
		attackingIDVec.removeAllElements();
		if (oIndex == -1) return;
		try {
			String id = String.valueOf(orderIDVec.elementAt(oIndex));
			String [] cNameList = thContext.thRemote.getUnderAttack(thContext.serveID, id);
			// Same id/name pair layout as getOrderCreatures.
			for (int i = 0; i < cNameList.length; i+=2) {
				attackingIDVec.addElement(cNameList[i]);
				attackingList.add(cNameList[i+1]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("Order Attack")) {
			int oIndex = orderList.getSelectedIndex();
			int tIndex = targetList.getSelectedIndex();
			// getSelectedIndex is -1 when nothing is picked, so both lists need a selection before
			// anything is sent.
			if (oIndex == -1 || tIndex == -1) return;
			try {
				String attacker = String.valueOf(orderIDVec.elementAt(oIndex));
				String target = String.valueOf(targetIDVec.elementAt(tIndex));
				thContext.thRemote.orderAttack(thContext.serveID, attacker, target);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (cmd.equals("Order Stop Attack")) {
			int oIndex = orderList.getSelectedIndex();
			int aIndex = attackingList.getSelectedIndex();
			if (oIndex == -1 || aIndex == -1) return;
			try {
				String attacker = String.valueOf(orderIDVec.elementAt(oIndex));
				String target = String.valueOf(attackingIDVec.elementAt(aIndex));
				thContext.thRemote.orderStopAttack(thContext.serveID, attacker, target);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (cmd.equals("Order Move")) {
			int oIndex = orderList.getSelectedIndex();
			if (oIndex == -1) return;
			// No server call is made for a move. The chosen id and the flags are left on refCC and
			// the dialog closes.
			refCC.orderMoveID = String.valueOf(orderIDVec.elementAt(oIndex));
			refCC.orderMoveB = true; 
			refCC.selectTarget = true;
			
			dispose();
		} else if (cmd.equals("Close")) {
			dispose();
		}
	}
} // OrderDialog

class GiveDialog extends Dialog 
	implements ActionListener {
	volatile List itemList;
	volatile Button giveItemB = new Button("Give Item");
	volatile Button closeB = new Button("Close");
	GiveDialog(Frame fr, List lit) {
		super(fr, "Give Dialog", true);
		itemList = lit;
		add(BorderLayout.NORTH, new Label("Items:"));
		// An AWT component has one parent, so adding lit here takes it out of any container it was
		// in before.
		add(BorderLayout.CENTER, lit);
		Panel insP = new Panel();
		insP.setLayout(new GridLayout(2, 1));
		insP.add(giveItemB); giveItemB.addActionListener(this);
		insP.add(closeB); closeB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
		setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	}
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("Give Item")) {
			int iIndex = itemList.getSelectedIndex();
			if (iIndex == -1) return;
			try {
				// The item is named only by its position in lit, so that list's order is what
				// iIndex refers to.
				String result = thContext.thRemote.giveItem(thContext.serveID, 
								new Integer(refCC.selectorX), new Integer(refCC.selectorY),
								new Integer(refCC.selectorD), new Integer(iIndex));
				detailsTA.append("\n" + result);
			} catch (Exception ex) { ex.printStackTrace(); }
		} else if (cmd.equals("Close")) {
			dispose();
		}
	}
} // GiveDialog

class DeleteDialog extends Dialog 
	implements ActionListener {
	volatile boolean didDelete = false;
	volatile Button deleteB = new Button("Delete");
	volatile Button cancelB = new Button("Cancel");
	volatile boolean deleteSure = false;
	DeleteDialog(Frame fr) {
		super(fr, "DELETE CHARACTER DIALOG", true);
		add(BorderLayout.CENTER, new Label("Are you sure?"));
		Panel insP = new Panel();
		insP.add(deleteB); deleteB.addActionListener(this);
		insP.add(cancelB); cancelB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(0, 0);
		setSize(thContext.screenDim.width,thContext.screenDim.height-40);
	}
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("Delete")) {
			// the first press only arms the deletion
			if (deleteSure == false) {
				deleteSure = true;
				try { Thread.sleep(3000); } catch (Exception ex) { }
				return;
			}
			try {
				thContext.thRemote.deleteMe(thContext.serveID);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// This is set after the call returns or throws.
			didDelete = true;
		}
		dispose();
	}
} // DeleteDialog

class TeleportInputDialog extends Dialog 
	implements ActionListener, ItemListener {
	volatile List lstMovetoAreas = new List(5);
	volatile TextField groupNameTF = new TextField();
	volatile TextField xLocTF = new TextField();
	volatile TextField yLocTF = new TextField();
	volatile TextField dLocTF = new TextField();
	volatile Button teleportB = new Button("Teleport");
	volatile Button cancelB = new Button("Cancel");
	volatile boolean canceled = false;
	volatile String strGroupName = "";
	volatile int[] inputLoc = new int[3];
	volatile boolean blnTeleportOther = false;
	volatile TextField otherTF = new TextField();
	volatile String strOther = "";
	TeleportInputDialog(Frame fr, String strTitle, String[] strMoveto, boolean blnTeleportOtherTemp) {
		super(fr, strTitle, true);
		blnTeleportOther = blnTeleportOtherTemp;
		// Arrays.sort reorders the caller's array in place.
		Arrays.sort(strMoveto);
		for (int i=0; i<strMoveto.length; i++)
			lstMovetoAreas.add(strMoveto[i]);
		Panel insP = new Panel();
		insP.setLayout(new BorderLayout()); 
		insP.add(BorderLayout.NORTH, new Label("Moveto Areas:"));
		insP.add(BorderLayout.CENTER, new Label(""));
		insP.add(BorderLayout.SOUTH, lstMovetoAreas);
		lstMovetoAreas.addItemListener(this);
		add(BorderLayout.NORTH, insP);
		insP = new Panel();
		// Five rows instead of four make room for the extra Target Character pair.
		if (blnTeleportOther)
			insP.setLayout(new GridLayout(5, 2));
		else
			insP.setLayout(new GridLayout(4, 2));
		insP.add(new Label("Group Name:")); insP.add(groupNameTF);
		insP.add(new Label("X Location(digits):")); insP.add(xLocTF);
		insP.add(new Label("Y Location(digits):")); insP.add(yLocTF);
		insP.add(new Label("Elevation(digits):")); insP.add(dLocTF);
		// Elevation is not user-editable; the field only shows the fixed -1 sent in inputLoc[2].
		dLocTF.setText("-1");
		dLocTF.setEnabled(false);
		if (blnTeleportOther) {
			insP.add(new Label("Target Character:")); insP.add(otherTF);
		}
		add(BorderLayout.CENTER, insP);
		insP = new Panel();
		insP.add(teleportB); teleportB.addActionListener(this);
		insP.add(cancelB); cancelB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
		setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	}
	public boolean isCanceled() {
		return canceled;
	}
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == teleportB) {
			// check groupNameTF
			strGroupName = groupNameTF.getText();
			if (strGroupName.length() == 0) {
				// For three seconds the error text stands in the field, and then the old input is
				// put back. The dialog stays open.
				groupNameTF.setText("Error. Group name required.");
				try { Thread.sleep(3000); } catch (Exception ex) { }
				groupNameTF.setText("");
				return;
			}
			// check xLocTF
			String strTemp = xLocTF.getText();
			try {
				// parseInt accepts a leading minus, so the "-1" filled in by picking an area
				// passes this check.
				inputLoc[0] = Integer.parseInt(strTemp);
			} catch (Exception e) {
				xLocTF.setText("Error. Digit only integer expected.");
				try { Thread.sleep(3000); } catch (Exception ex) { }
				xLocTF.setText(strTemp);
				return;
			}
			// check yLocTF
			strTemp = yLocTF.getText();
			try {
				inputLoc[1] = Integer.parseInt(strTemp);
			} catch (Exception e) {
				yLocTF.setText("Error. Digit only integer expected.");
				try { Thread.sleep(3000); } catch (Exception ex) { }
				yLocTF.setText(strTemp);
				return;
			}
			// elevation is always -1
			inputLoc[2] = -1; 
			if (blnTeleportOther) {
				// check otherTF
				strOther = otherTF.getText();
				if (strOther.length() == 0) {
					otherTF.setText("Error. Target character required.");
					try { Thread.sleep(3000); } catch (Exception ex) { }
					otherTF.setText("");
					return;
				}
			}
			// canceled is the only result flag. strGroupName, inputLoc and strOther hold a
			// complete input only when it is false after the dialog closed.
			canceled = false;
			dispose();
		} else if (obj == cancelB) {
			canceled = true;
			dispose();
		}
	}
	public void itemStateChanged(ItemEvent ie) {
		Object obj = ie.getSource();
		if (obj == lstMovetoAreas) {
			int idx = lstMovetoAreas.getSelectedIndex();
			if (idx == -1) return;
			// Picking an area fills the group name and sets every coordinate to -1.
			strGroupName = lstMovetoAreas.getItem(idx);
			groupNameTF.setText(strGroupName);
			xLocTF.setText("-1");
			yLocTF.setText("-1");
			dLocTF.setText("-1");
		}
	}
} // class TeleportInputDialog

class EmptyDialog extends Dialog 
	implements ActionListener {
	volatile TextField inputTF = new TextField(30);
	volatile Button inputB = new Button("Input");
	volatile Button cancelB = new Button("Cancel");
	volatile boolean cancelIt = false;
	EmptyDialog(Frame fr, String title) {
		this(fr, title, "Text:");
	}
	EmptyDialog(Frame fr, String title, String label) {
		super(fr, title, true);
		Panel insP = new Panel();
		insP.add(new Label(label));
		insP.add(inputTF);
		add(BorderLayout.CENTER, insP);
		insP = new Panel();
		insP.add(inputB); inputB.addActionListener(this);
		insP.add(cancelB); cancelB.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/4, thContext.screenDim.height/4);
		setSize(thContext.screenDim.width/2, thContext.screenDim.height/2);
	}
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		// Every button other than Cancel closes with cancelIt false.
		if (cmd.equals("Cancel"))
			cancelIt = true;
		dispose();
	}
	public String getInputText() {
		return inputTF.getText();
	}
} // EmptyDialog
class ListDialog extends Dialog 
	implements ActionListener, ItemListener {
    volatile List thList;
    volatile Button cancelB = new Button("Cancel");
    /**
     * didSelect starts true and only the Cancel button clears it. Picking any item closes the
     * dialog, and the choice stays readable in the List passed in.
     */
    volatile boolean didSelect = true;
    ListDialog(Frame fr, List lTemp) {
        this(fr, "List Dialog", lTemp);
    }
    ListDialog(Frame fr, String title, List lTemp) {
        super(fr, title, true);
        thList = lTemp;
        thList.addItemListener(this);
        add(BorderLayout.CENTER, thList);
        add(BorderLayout.SOUTH, cancelB); cancelB.addActionListener(this);
        setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
        setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
    }
	public void actionPerformed(ActionEvent ae) {
        didSelect = false;
		dispose();
	}
	public void itemStateChanged(ItemEvent ie) {
		if (thList.getSelectedIndex() == -1) return;
		dispose();
	}
} // ListDialog

class TextAreaEcho extends TextArea {
    /**
     * The default echo target is an unattached TextArea, so setText and append never hit null
     * before setEchoTA.
     */
    volatile TextArea echoTA = new TextArea();
    TextAreaEcho() { }
    TextAreaEcho(int rows, int cols) {
        super(rows, cols);
    }
    public void setEchoTA(TextArea ta) {
        echoTA = ta;
    }
    public void setText(String str) {
        super.setText(str);
        echoTA.setText(str);
    }
    public void append(String str) {
        String s = this.getText();
        // Past 10000 characters the first 2000 are dropped, e.g. 10500 characters keep the last
        // 8500. setText("") also clears echoTA through the override, and the kept text is then
        // written to both, so the echo stays a copy.
        if (s.length() > 10000) {
            s = s.substring(2000);
            setText("");
            append2(s);
            echoTA.append(s);
        }
        s = TCliReceive.addLineBreaks(str);
        // Every message starts on its own line; a newline is added only when one is not already
        // there.
        if (!s.startsWith("\n"))
		s = "\n" + s;
        append2(s);
        echoTA.append(s);
    }
    /**
     * Writes straight to this area, with no trimming and no echo.
     */
    public void append2(String str) {
        super.append(str);
    }
} // TextAreaEcho
class ChangePasswordDialog extends Dialog
	implements ActionListener {
	volatile TextField txtOldPassword = new TextField();
	volatile TextField txtNewPassword = new TextField();
	volatile TextField txtNewPassword2 = new TextField();
	volatile Button btnChange = new Button("Change Password");
	volatile Button btnCancel = new Button("Cancel");
                volatile String strOldPassword = "";
                volatile String strNewPassword = "";
	volatile boolean cancelIt = false;
	ChangePasswordDialog(Frame fr) {
		super(fr, "Change Password Dialog", true);
		Panel insP = new Panel();
		insP.setLayout(new GridLayout(3, 2));
		insP.add(new Label("Old Password:")); insP.add(txtOldPassword);
		insP.add(new Label("New Password:")); insP.add(txtNewPassword);
		insP.add(new Label("Retype New Password:")); insP.add(txtNewPassword2);
		add(BorderLayout.NORTH, insP);
		add(BorderLayout.CENTER, new Label(""));
		insP = new Panel();
		insP.add(btnChange); btnChange.addActionListener(this);
		insP.add(btnCancel); btnCancel.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
		setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
	}
	public String getOldPassword() { return strOldPassword; }
	public String getNewPassword() { return strNewPassword; }
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == btnChange) {
			// check txtOldPassword, txtNewPassword
			strOldPassword = txtOldPassword.getText();
			strNewPassword = txtNewPassword.getText();
			String strNewPassword2 = txtNewPassword2.getText();
			// An empty old or new password is ignored without a message and the dialog stays open.
			if (strOldPassword.length() == 0) return;
			if (strNewPassword.length() == 0) return;
			if (strNewPassword.equals(strNewPassword2) == false) {
				// The warning takes the place of the new password for three seconds before it is
				// put back; the retype field is left as typed.
				txtNewPassword.setText("New passwords don't match");
				try { Thread.sleep(3000); } catch (Exception ex) { }
				txtNewPassword.setText(strNewPassword);
				return;
			}
			cancelIt = false;
			dispose();
		} else if (obj == btnCancel) {
			cancelIt = true;
			dispose();
		}
	}
} // ChangePasswordDialog
class ChangeEmailDialog extends Dialog
	implements ActionListener {
	volatile TextField txtEmail = new TextField();
	volatile Button btnChange = new Button("Change Email");
	volatile Button btnCancel = new Button("Cancel");
	volatile String strEmail = "";
	volatile boolean cancelIt = false;
	ChangeEmailDialog(Frame fr) {
		super(fr, "Change Email Dialog", true);
		Panel insP = new Panel();
		insP.setLayout(new GridLayout(1, 2));
		insP.add(new Label("Email:")); insP.add(txtEmail);
		add(BorderLayout.NORTH, insP);
		add(BorderLayout.CENTER, new Label(""));
		insP = new Panel();
		insP.add(btnChange); btnChange.addActionListener(this);
		insP.add(btnCancel); btnCancel.addActionListener(this);
		add(BorderLayout.SOUTH, insP);
		setLocation(thContext.screenDim.width/3, thContext.screenDim.height/3);
		setSize(thContext.screenDim.width/3, thContext.screenDim.height/3);
	}
	public String getEmail() { return strEmail; }
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == btnChange) {
			// check txtEmail
			strEmail = txtEmail.getText();
			// Only emptiness is checked here; an empty entry keeps the dialog open without a
			// message.
			if (strEmail.length() == 0) return;
			cancelIt = false;
			dispose();
		} else if (obj == btnCancel) {
			cancelIt = true;
			dispose();
		}
	}
} // ChangeEmailDialog
}
