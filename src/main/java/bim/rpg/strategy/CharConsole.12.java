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
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * The stats and mailbox dialogs are inner classes, because they read the screen size and the
 * server handle from the enclosing thContext.
 */
public class CharConsole extends Panel implements ActionListener, ItemListener, KeyEventDispatcher {
    volatile StratFrame thContext;
    volatile MailboxDialog mailBoxDialog;

    class ConjureStatsDialog extends Dialog implements ActionListener {
        volatile TextField txtCharName = new TextField();
        volatile TextField txtHP = new TextField();
        volatile TextField txtMagic = new TextField();
        volatile TextField txtStamina = new TextField();
        volatile TextField txtStrength = new TextField();
        volatile TextField txtDexterity = new TextField();
        volatile TextField txtVitality = new TextField();
        volatile TextField txtResilience = new TextField();
        volatile TextField txtWisdom = new TextField();
        volatile TextField txtIntelligence = new TextField();
        volatile TextField txtLuck = new TextField();
        volatile Button btnConjureStats = new Button("Do Conjure");
        volatile Button btnCancel = new Button("Cancel");
        volatile boolean cancelIt = false;
        volatile int[] intStats = new int[10];
        /**
         * thContext is read from the enclosing console, so it must be set before this dialog is
         * built. The dialog covers the full screen width and the screen height minus 40.
         */
        ConjureStatsDialog(Frame owner) {
            super(owner, "Conjure Statistics Dialog", true);
            Panel pnlInputs = new Panel();
            pnlInputs.setLayout(new GridLayout(12,1));
            Panel pnlCharName = new Panel();
            pnlCharName.setLayout(new GridLayout(1,2));
            pnlCharName.add(new Label("Character Name:"));
            pnlCharName.add(txtCharName);
            pnlInputs.add(pnlCharName);
            Panel pnlExplain = new Panel();
            pnlExplain.setLayout(new GridLayout(1,1));
            pnlExplain.add(new Label("Enter a value of \"-1\" if the value is to remain unchanged."));
            pnlInputs.add(pnlExplain);
            Panel pnlHP = new Panel();
            pnlHP.setLayout(new GridLayout(1,2));
            pnlHP.add(new Label("Hitpoints:"));
            pnlHP.add(txtHP);
            pnlInputs.add(pnlHP);
            Panel pnlMagic = new Panel();
            pnlMagic.setLayout(new GridLayout(1,2));
            pnlMagic.add(new Label("Magic:"));
            pnlMagic.add(txtMagic);
            pnlInputs.add(pnlMagic);
            Panel pnlStamina = new Panel();
            pnlStamina.setLayout(new GridLayout(1,2));
            pnlStamina.add(new Label("Stamina:"));
            pnlStamina.add(txtStamina);
            pnlInputs.add(pnlStamina);
            Panel pnlStrength = new Panel();
            pnlStrength.setLayout(new GridLayout(1,2));
            pnlStrength.add(new Label("Strength:"));
            pnlStrength.add(txtStrength);
            pnlInputs.add(pnlStrength);
            Panel pnlDexterity = new Panel();
            pnlDexterity.setLayout(new GridLayout(1, 2));
            pnlDexterity.add(new Label("Dexterity:"));
            pnlDexterity.add(txtDexterity);
            pnlInputs.add(pnlDexterity);
            Panel pnlVitality = new Panel();
            pnlVitality.setLayout(new GridLayout(1,2));
            pnlVitality.add(new Label("Vitality:"));
            pnlVitality.add(txtVitality);
            pnlInputs.add(pnlVitality);
            Panel pnlResilience = new Panel();
            pnlResilience.setLayout(new GridLayout(1,2));
            pnlResilience.add(new Label("Resilience:"));
            pnlResilience.add(txtResilience);
            pnlInputs.add(pnlResilience);
            Panel pnlWisdom = new Panel();
            pnlWisdom.setLayout(new GridLayout(1,2));
            pnlWisdom.add(new Label("Wisdom:"));
            pnlWisdom.add(txtWisdom);
            pnlInputs.add(pnlWisdom);
            Panel pnlIntelligence = new Panel();
            pnlIntelligence.setLayout(new GridLayout(1,2));
            pnlIntelligence.add(new Label("Intelligence:"));
            pnlIntelligence.add(txtIntelligence);
            pnlInputs.add(pnlIntelligence);
            Panel pnlLuck = new Panel();
            pnlLuck.setLayout(new GridLayout(1,2));
            pnlLuck.add(new Label("Luck:"));
            pnlLuck.add(txtLuck);
            pnlInputs.add(pnlLuck);
            add("North", pnlInputs);
            Label gap = new Label("");
            add("Center", gap);
            Panel pnlButtons = new Panel();
            pnlButtons.add(btnConjureStats);
            btnConjureStats.addActionListener(this);
            pnlButtons.add(btnCancel);
            btnCancel.addActionListener(this);
            add("South", pnlButtons);
            setLocation(0,0);
            setSize(thContext.screenDim.width, (thContext.screenDim.height - 40));
        }
        public String getCharName() {return txtCharName.getText();}
        public int[] getStats() {return intStats;}
        /**
         * Returns true when input is rejected and false when it is accepted, so a caller stops on
         * true. Empty text, non-digits and out-of-range numbers are rejected. -1 is always
         * accepted, even though it falls outside every range, and means the stat stays unchanged.
         */
        public boolean readStat(int indexNo, int min, int max, TextField thChoice) {
            String strStat = thChoice.getText();
            // The error text briefly replaces the field contents, then the original text is
            // restored so the user can correct it.
            if (strStat.length() == 0) {
                thChoice.setText("Input required.");
                try {Thread.sleep(3000);} catch (Exception theException) {}
                thChoice.setText("");
                return true;
            }
            int intStat = -1;
            try {
                intStat = Integer.parseInt(strStat);
            } catch (Exception theException) {
                thChoice.setText("Error. Input must be digits only.");
                try {Thread.sleep(3000);} catch (Exception subException) {}
                thChoice.setText(strStat);
                return true;
            }
            // Only accepted values reach intStats. Entries written by earlier fields are kept
            // after a later field fails.
            if (((intStat >= min) && (intStat <= max)) || (intStat == -1))  {// ok
                intStats[indexNo] = intStat;
            } else {
                thChoice.setText("Error. Integer must be between "+min+" and "+max+".");
                try {Thread.sleep(4000);} catch (Exception theException) {}
                thChoice.setText(strStat);
                return true;
            }
            return false;
        }
        public void actionPerformed(ActionEvent theEvent) {
            Object src = theEvent.getSource();
            if (src == btnConjureStats) {
                String strCharName = txtCharName.getText();
                if (strCharName.length() == 0) {
                    txtCharName.setText("Character name required.");
                    try {Thread.sleep(3000);} catch (Exception theException) {}
                    txtCharName.setText("");
                    return;
                }
                // Indices 0 to 9 follow the field order hitpoints through luck. Hitpoints, magic
                // and stamina accept 1 to 1000000; the seven attributes accept 0 to 70.
                if (readStat(0, 1, 1000000, txtHP)) return;
                if (readStat(1, 1, 1000000, txtMagic)) return;
                if (readStat(2, 1, 1000000, txtStamina)) return;
                if (readStat(3, 0, 70, txtStrength)) return;
                if (readStat(4, 0, 70, txtDexterity)) return;
                if (readStat(5, 0, 70, txtVitality)) return;
                if (readStat(6, 0, 70, txtResilience)) return;
                if (readStat(7, 0, 70, txtWisdom)) return;
                if (readStat(8, 0, 70, txtIntelligence)) return;
                if (readStat(9, 0, 70, txtLuck)) return;
                // cancelIt is false only when every field was accepted; the caller reads it after
                // the modal dialog closes.
                cancelIt = false;
                dispose();
            } else if (src == btnCancel) {
                cancelIt = true;
                dispose();
            }
        }
    }

    /**
     * The five String arrays are parallel: index i in each describes one message, and row i of
     * lstFromAndSubject shows that same message. The server calls pass this position as the
     * message id, so every insert and delete must keep arrays, list rows and server order aligned.
     */
    class MailboxDialog extends Dialog implements ActionListener, ItemListener {
        volatile String[] strFrom = new String[0];
        volatile String[] strSubject = new String[0];
        volatile String[] strMessage = new String[0];
        volatile String[] strCoins = new String[0];
        volatile String[] strItem = new String[0];
        volatile Panel pnlFrom = new Panel();
        volatile List lstFromAndSubject = new List(5);
        volatile int intSelectedMessage = -1;
        volatile TextArea txtFromMessage = new TextArea();
        volatile TextField txtRetrieveCoins = new TextField(7);
        volatile Button btnRetrieveCoins = new Button("Retrieve Coins");
        volatile TextField txtRetrieveItem = new TextField(20);
        volatile Button btnRetrieveItem = new Button("Retrieve Item");
        volatile Button btnDeleteMessage = new Button("Delete Message");
        volatile Panel pnlTo = new Panel();
        volatile TextField txtTo = new TextField();
        volatile TextField txtToSubject = new TextField();
        volatile TextArea txtToMessage = new TextArea();
        volatile TextField txtToCoins = new TextField(7);
        volatile Choice chcToItem = new Choice();
        volatile Button btnSendMessage = new Button("Send Message");
        volatile Button btnViewMessages = new Button("View Messages");
        volatile Button btnComposeMessage = new Button("Compose Message");
        volatile Button btnCloseMailbox = new Button("Close Mailbox");
        /**
         * The list is built from from and subject, so subject needs at least as many entries as
         * from. The item choice gets the user's items from the server.
         */
        MailboxDialog(Frame owner, String[] from, String[] subject, String[] message, String[] coins, String[] item) {
            super(owner, "Mailbox Dialog", true);
            strFrom = from; strSubject = subject; strMessage = message; strCoins = coins; strItem = item;
            for (int i = 0; i < from.length; i++) {
                lstFromAndSubject.add(from[i]+": "+subject[i]);
            }
            // The empty first entry stands for "no item"; the send action treats selected index 0
            // as sending nothing.
            chcToItem.add("");
            String[] items = thContext.thRemote.getMyItems(thContext.serveID);
            for (int i = 0; i < items.length; i++) {
                chcToItem.add(items[i]);
            }
            pnlFrom.setLayout(new BorderLayout());
            Panel pnlList = new Panel();
            pnlList.setLayout(new BorderLayout());
            pnlList.add("North", new Label("Messages:"));
            pnlList.add("Center", lstFromAndSubject);
            lstFromAndSubject.addItemListener(this);
            pnlFrom.add("North", pnlList);
            Panel pnlTheMessage = new Panel();
            pnlTheMessage.setLayout(new BorderLayout());
            pnlTheMessage.add("North", new Label("Message Body:"));
            pnlTheMessage.add("Center", txtFromMessage);
            pnlFrom.add("Center", pnlTheMessage);
            Panel pnlContents = new Panel();
            pnlContents.add(txtRetrieveCoins);
            txtRetrieveCoins.setEditable(false);
            pnlContents.add(btnRetrieveCoins);
            btnRetrieveCoins.addActionListener(this);
            pnlContents.add(txtRetrieveItem);
            txtRetrieveItem.setEditable(false);
            pnlContents.add(btnRetrieveItem);
            btnRetrieveItem.addActionListener(this);
            pnlContents.add(btnDeleteMessage);
            btnDeleteMessage.addActionListener(this);
            pnlFrom.add("South", pnlContents);
            add("Center", pnlFrom);
            pnlTo.setLayout(new BorderLayout());
            Panel pnlToLine = new Panel();
            pnlToLine.setLayout(new GridLayout(2,1));
            Panel pnlTo1 = new Panel();
            pnlTo1.setLayout(new BorderLayout());
            pnlTo1.add("West", new Label("To: "));
            pnlTo1.add("Center", txtTo);
            pnlTo1.add("East", btnSendMessage);
            btnSendMessage.addActionListener(this);
            pnlToLine.add(pnlTo1);
            Panel pnlToSubject = new Panel();
            pnlToSubject.setLayout(new BorderLayout());
            pnlToSubject.add("West", new Label("Subject: "));
            pnlToSubject.add("Center", txtToSubject);
            pnlToLine.add(pnlToSubject);
            pnlTo.add("North", pnlToLine);
            pnlTo.add("Center", txtToMessage);
            Panel pnlToAttachment = new Panel();
            pnlToAttachment.add(new Label("Coins: "));
            pnlToAttachment.add(txtToCoins);
            pnlToAttachment.add(new Label("Item: "));
            pnlToAttachment.add(chcToItem);
            pnlTo.add("South", pnlToAttachment);
            Panel pnlActions = new Panel();
            pnlActions.add(btnViewMessages);
            btnViewMessages.addActionListener(this);
            // The dialog opens on the message view, so View Messages stays disabled until Compose
            // is chosen.
            btnViewMessages.setEnabled(false);
            pnlActions.add(btnComposeMessage);
            btnComposeMessage.addActionListener(this);
            pnlActions.add(btnCloseMailbox);
            btnCloseMailbox.addActionListener(this);
            add("South", pnlActions);
            setLocation(0,0);
            setSize(thContext.screenDim.width, (thContext.screenDim.height - 40));
        }
        
        public void addMessages(String[] from, String[] subject, String[] message, String[] coins, String[] item) {
            // origLen is taken from strFrom but used to copy all five arrays, so this relies on
            // the arrays already having equal length. Entries must be non-null because each is
            // copied through toString().
            int i = 0; int origLen = strFrom.length;
            String[] catArray = new String[strFrom.length + from.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strFrom[i].toString();}
            for (i = 0; i < from.length; i++) {catArray[origLen+i] = from[i].toString();}
            strFrom = catArray;
            catArray = new String[strSubject.length + subject.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strSubject[i].toString();}
            for (i = 0; i < subject.length; i++) {catArray[origLen+i] = subject[i].toString();}
            strSubject = catArray;
            catArray = new String[strMessage.length + message.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strMessage[i].toString();}
            for (i = 0; i < message.length; i++) {catArray[origLen+i] = message[i].toString();}
            strMessage = catArray;
            catArray = new String[strCoins.length + coins.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strCoins[i].toString();}
            for (i = 0; i < coins.length; i++) {catArray[origLen+i] = coins[i].toString();}
            strCoins = catArray;
            catArray = new String[strItem.length + item.length];
            for (i = 0; i < origLen; i++) {catArray[i] = strItem[i].toString();}
            for (i = 0; i < item.length; i++) {catArray[origLen+i] = item[i].toString();}
            strItem = catArray;
            // Only the new entries get list rows, which keeps list row i matched to array index i.
            // With three stored messages and two added, rows 3 and 4 are appended.
            for (i = origLen; i < strFrom.length; i++) {
                lstFromAndSubject.add(strFrom[i]+": "+strSubject[i]);
            }
        }

        /**
         * Writes the whole mailbox as one Vector, replacing any earlier file at data/mail/mailbox
         * relative to the working directory. The directory must already exist. Failures are only
         * printed, so the in-memory state and the file can differ.
         */
        public void saveMailbox() {
            try {
                Vector theMessages = new Vector();
                int i = 0;
                for (i = 0; i < strFrom.length; i++) {
                    theMessages.addElement(new MailMessageMod(strFrom[i], strSubject[i],
                        strMessage[i], strCoins[i], strItem[i]));
                }
                String strPathSep = System.getProperty("file.separator");
                String filePath = new String("data"+strPathSep+"mail"+strPathSep+"mailbox");
                File theFile = new File(filePath);
                ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(theFile));
                objOut.writeObject(theMessages);
                objOut.close();
            } catch (Exception theException) {theException.printStackTrace();}
        }
        
        public void itemStateChanged(ItemEvent theIE) {
            if (theIE.getSource() == lstFromAndSubject) {
                intSelectedMessage = lstFromAndSubject.getSelectedIndex();
                // getSelectedIndex is -1 when the list has no selection, so the detail fields are
                // cleared instead of indexing the arrays.
                if (intSelectedMessage == -1) {// Either nothing or a deselection
                    txtFromMessage.setText("");
                    txtRetrieveCoins.setText("");
                    txtRetrieveItem.setText("");
                    return;
                }
                txtFromMessage.setText(strMessage[intSelectedMessage]);
                txtRetrieveCoins.setText(strCoins[intSelectedMessage]);
                txtRetrieveItem.setText(strItem[intSelectedMessage]);
            }
        }
        public void actionPerformed(ActionEvent theEvent) {
            Object src = theEvent.getSource();
            if (src == btnRetrieveCoins) {
                // Retrieve and delete do nothing until a message is selected.
                if (intSelectedMessage == -1) return;
                txtRetrieveCoins.setText("");
                // The local entry is emptied so the same coins cannot be shown for retrieval
                // again, then the server and the saved file are updated.
                strCoins[intSelectedMessage] = "";
                thContext.thRemote.mailRetrieveCoins(thContext.serveID, new Integer(intSelectedMessage));
                saveMailbox();
            } else if (src == btnRetrieveItem) {
                if (intSelectedMessage == -1) return;
                // A retrieved item goes back into the send choice so it can be attached to a new
                // message.
                chcToItem.add(txtRetrieveItem.getText());
                txtRetrieveItem.setText("");
                strItem[intSelectedMessage] = "";
                thContext.thRemote.mailRetrieveItem(thContext.serveID, new Integer(intSelectedMessage));
                saveMailbox();
            } else if (src == btnDeleteMessage) {
                if (intSelectedMessage == -1) return;
                // The list row is removed before the arrays shrink, so rows and array entries stay
                // at matching positions.
                lstFromAndSubject.remove(intSelectedMessage);
                txtFromMessage.setText("");
                txtRetrieveCoins.setText("");
                txtRetrieveItem.setText("");
                int i = 0;
                // copy every entry except the deleted one into shorter arrays
                String[] newArray = new String[strFrom.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strFrom[i].toString();
                }
                // The bound simplifies to strFrom.length, so this copies every entry after the
                // deleted one down by one slot. With five messages and index 2 deleted, entries 0
                // and 1 stay put and entries 3 and 4 move to slots 2 and 3.
                for (i = (intSelectedMessage + 1); i < ((strFrom.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strFrom[i].toString();
                }
                strFrom = newArray;
                newArray = new String[strSubject.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strSubject[i].toString();
                }
                for (i = (intSelectedMessage + 1); i < ((strSubject.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strSubject[i].toString();
                }
                strSubject = newArray;
                newArray = new String[strMessage.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strMessage[i].toString();
                }
                for (i = (intSelectedMessage + 1); i < ((strMessage.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strMessage[i].toString();
                }
                strMessage = newArray;
                newArray = new String[strCoins.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strCoins[i].toString();
                }
                for (i = (intSelectedMessage + 1); i < ((strCoins.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strCoins[i].toString();
                }
                strCoins = newArray;
                newArray = new String[strItem.length - 1];
                for (i = 0; i < intSelectedMessage; i++) {
                    newArray[i] = strItem[i].toString();
                }
                for (i = (intSelectedMessage + 1); i < ((strItem.length - intSelectedMessage - 1) +
                    intSelectedMessage + 1); i++) {
                    newArray[i - 1] = strItem[i].toString();
                }
                strItem = newArray;
                // The server is told the old index before intSelectedMessage is reset. Resetting
                // it afterwards stops a second click from acting on whatever message moved into
                // that slot.
                thContext.thRemote.mailDeleteMessage(thContext.serveID, new Integer(intSelectedMessage));
                saveMailbox();
                intSelectedMessage = -1;
            } else if (src == btnSendMessage) {
                String To = txtTo.getText();
                if (To.length() == 0) {
                    txtTo.setText("Error. Name of character required.");
                    try {Thread.sleep(3000);} catch (Exception theException) {}
                    txtTo.setText("");
                    return;
                }
                String Subject = txtToSubject.getText();
                if (Subject.length() == 0) {
                    txtToSubject.setText("Error. Subject required.");
                    try {Thread.sleep(3000);} catch (Exception theException) {}
                    txtToSubject.setText("");
                    return;
                }
                String Message = txtToMessage.getText();
                if (Message.length() == 0) {
                    txtToMessage.setText("Error. Message required.");
                    try {Thread.sleep(3000);} catch (Exception theException) {}
                    txtToMessage.setText("");
                    return;
                }
                // Empty coins are allowed and sent as an empty string. Otherwise the text must
                // parse as a non-negative int. The original text is sent, not the parsed value.
                String Coins = txtToCoins.getText();
                if (Coins.length() > 0) {
                    int intCoins = -1;
                    try {
                        intCoins = Integer.parseInt(Coins);
                        if (intCoins < 0) {
                            txtToCoins.setText("Error. Coins must be a positive number.");
                            try {Thread.sleep(3500);} catch (Exception theException) {}
                            txtToCoins.setText(Coins);
                            return;
                        }
                    } catch (Exception theException) {
                        txtToCoins.setText("Error. Coins must be digits only.");
                        try {Thread.sleep(3500);} catch (Exception subException) {}
                        txtToCoins.setText(Coins);
                        return;
                    }
                }
                String Item = chcToItem.getSelectedItem();
                // Only a real item, not the empty first entry, is removed, because it leaves with
                // the message. Item still holds its name.
                if (chcToItem.getSelectedIndex() > 0) chcToItem.remove(chcToItem.getSelectedIndex());
                thContext.thRemote.mailSendMessage(thContext.serveID, To, Subject, Message,
                    Coins, Item);
            } else if (src == btnViewMessages) {
                btnViewMessages.setEnabled(false);
                btnComposeMessage.setEnabled(true);
                // The view and compose panels take turns in the Center slot. After the swap,
                // validate re-lays out the dialog; without it the old layout stays on screen.
                remove(pnlTo);
                add("Center", pnlFrom);
                invalidate();
                validate();
                repaint();
            } else if (src == btnComposeMessage) {
                btnViewMessages.setEnabled(true);
                btnComposeMessage.setEnabled(false);
                remove(pnlFrom);
                add("Center", pnlTo);
                invalidate();
                validate();
                repaint();
            } else if (src == btnCloseMailbox) {
                // Clearing the console's reference marks that no mailbox dialog is open.
                mailBoxDialog = null;
                dispose();
            }
        }
    }

}
