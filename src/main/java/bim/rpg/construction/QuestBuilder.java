package bim.rpg.construction;

import bim.rpg.strategy.QuestMod;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Editor for the quest list saved to quests/QuestItemsFile as a serialized Vector of QuestMod.
 * questList and questVec are kept in step, so row i of the list is always element i of the vector.
 */
class QuestBuilder extends Frame implements ActionListener, ItemListener
{

   public static void main(String args[])
   {
	  //create new quest builder instance
      QuestBuilder questBuilder = new QuestBuilder();
      //set the size of the frame
      java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      questBuilder.setSize(screenSize.width, screenSize.height - 40);
	  //make the frame visible
      questBuilder.setVisible(true);
   }
   
   //the storage file of the quest items
   File questItemFile = 
   	new File("quests" + System.getProperty("file.separator") + "QuestItemsFile");
   
   //holds the quest name
   TextField questNameTF = new TextField();
   //holds the quest ID (must be an int)
   TextField questIDTF = new TextField();
   //holds the quest points (must be an int);
   TextField questPointsTF = new TextField();
   //holds the quest level (must be an int)
   TextField questLevelTF = new TextField();
   //adds the quest to the list.
   Button btnCreateQuest = new Button("Create Quest");
   //holds the list of available quests.
   List questList = new List(5);
   //holds the vector of available quets.
   Vector questVec = new Vector();
   //deletes the selected quest
   Button btnDeleteQuest = new Button("Delete Quest");
   
   QuestBuilder()
   {
	  super("Quest Builder");
      
	  setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
      
      //cause window to terminate when windowClosing occurs
      this.addWindowListener (
      		new WindowAdapter() 
			{
         		public void windowClosing(WindowEvent e) 
            	{
            		System.exit(0);
        		}
      		}
		);
      
      // If the file is missing or cannot be read, the trace is printed and the editor starts with
      // the empty vector. A file that is there but can't be read is kept: Create and Delete are
      // greyed, so nothing is written over it.
      try{
      //read in the available quests
      FileInputStream fis = new FileInputStream(questItemFile);
      try{
      ObjectInputStream ois = new ObjectInputStream(fis);
      // The stored order is kept, and it sets which vector element each list row maps to.
      questVec = (Vector) ois.readObject();
      ois.close(); ois = null;
      }finally{ fis.close(); }
      
      //load the quest list with the current quest
      for(int i = 0; i < questVec.size(); i++)
      {
	  	QuestMod questMod = (QuestMod) questVec.elementAt(i);
		questList.add(questMod.getQuestName());
      }
      }catch(Exception e)
      {
		e.printStackTrace();
		if( questItemFile.exists() )
		{
			btnCreateQuest.setEnabled(false);
			btnDeleteQuest.setEnabled(false);
		}
      }
      
      //set the top panel to enter in information
	  Panel topPanel = new Panel(); //contains labels and text fields
	  topPanel.setLayout(new GridLayout( 4, 2 ));
	  topPanel.add(new Label("Quest Name:"));
	  topPanel.add(questNameTF);
	  topPanel.add(new Label("Quest ID(digits only):"));
	  topPanel.add(questIDTF);
	  topPanel.add(new Label("Quest Points(digits only):"));
	  topPanel.add(questPointsTF);
	  topPanel.add(new Label("Quest Level(digits only):"));
	  topPanel.add(questLevelTF);
	  add("North", topPanel);
	  
	  //set the center panel to pick which quest
	  Panel centerPanel = new Panel();
	  centerPanel.setLayout(new BorderLayout());
      	centerPanel.add("North", new Label("Quest List:"));
      	centerPanel.add("Center", questList);
	  	questList.addItemListener(this);
      add("Center", centerPanel);
      
      //set the bottom panel to create the quest
      Panel bottomPanel = new Panel();
      bottomPanel.add(btnCreateQuest);
      btnCreateQuest.addActionListener(this);
      bottomPanel.add(btnDeleteQuest);
      btnDeleteQuest.addActionListener(this);
      add("South", bottomPanel);
   }
   
   //creates the quest or deletes it
   public void actionPerformed(ActionEvent ae)
   {
   	  // Commands are the button labels, so renaming a button means changing these strings too.
   	  String command = ae.getActionCommand();
   	  if( command.equals("Create Quest") )
	  {
	  	try{
		String questName = questNameTF.getText();
		// An empty name is ignored with no message. Every early return in this branch also skips
		// the save at the bottom.
		if( questName.length() == 0 )
		{
			return;
		}
		
		// The -1 starting values are never stored, because each failed check returns first.
		int questID = -1; //holder of the quest ID
		String sQuestID = questIDTF.getText();
		if( sQuestID.length() == 0 )
		{
			showMessage(questIDTF, "Quest ID required.", "");
			return;
		}
		//convert the quest ID string to an int
		try{ questID = Integer.parseInt(sQuestID); }catch(Exception e)
		{
			showMessage(questIDTF, "Digits only required.", sQuestID);
			return;
		}
		
		int questPoints = -1;
		String sQuestPoints = questPointsTF.getText();
		if( sQuestPoints.length() == 0 )
		{
			showMessage(questPointsTF, "Quest points required.", "");
			return;
		}
		//convert the string to an int
		try{ questPoints = Integer.parseInt(sQuestPoints); }catch(Exception e)
		{
			showMessage(questPointsTF, "Digits only required.", sQuestPoints);
			return;
		}
		
		//make sure questPoints is positive
		if( questPoints < 1 )
		{
			showMessage(questPointsTF, "Positive digits only required.", sQuestPoints);
			return;
		}
		
		int questLevel = -1;
		String sQuestLevel = questLevelTF.getText();
		if( sQuestLevel.length() == 0 )
		{
			showMessage(questLevelTF, "Quest level required.", "");
			return;
		}
		//convert the string to an int
		try{ questLevel = Integer.parseInt(sQuestLevel); }catch(Exception e)
		{
			showMessage(questLevelTF, "Digits only required.", sQuestLevel);
			return;
		}
		
		if( questLevel < 0 || questLevel > 50 )
		{
			showMessage(questLevelTF, "Digits from 0-50 required.", sQuestLevel);
			return;
		}
		
		//create the quest
		QuestMod questMod = new QuestMod(questName, questID, questPoints, questLevel);
		//create a reference for the quest item
		questMod.setItem();
		
		//change the quest vec to an array
		QuestMod questModArray[] = new QuestMod[questVec.size() + 1];
		for(int i = 0; i < questVec.size(); i++)
		{
			questModArray[i] = (QuestMod) questVec.elementAt(i);
		}
		questModArray[questVec.size()] = questMod;
		
		//sort the array
		Arrays.sort(questModArray, new QuestModComparator());
		
		//replace the current list and vec with sorted ones
		questList.removeAll();
		questVec.removeAllElements();
		for(int i = 0; i < questModArray.length; i++)
		{
			questList.add(questModArray[i].getQuestName());
			questVec.addElement(questModArray[i]);
		}
	  	}catch(Exception e){ e.printStackTrace(); }
	  }else if( command.equals("Delete Quest") )
	  {
		int index = questList.getSelectedIndex();
		// With no selection nothing is removed and the file is not rewritten.
		if( index == -1 )
		{
			return;
		}
		questList.remove(index);
		questVec.removeElementAt(index);
	  }
	  
	  //write the available quests to disk.
	  try{
	  // The whole vector is rewritten after every create or delete. The quests directory is not
	  // created here. If it is absent, the exception is printed and the change stays in memory
	  // only.
	  FileOutputStream fos = new FileOutputStream(questItemFile);
	  try{
	  ObjectOutputStream oos = 
	  	new ObjectOutputStream(fos);
	  oos.writeObject(questVec);
	  oos.close(); oos = null;
	  }finally{ fos.close(); }
	  }catch(Exception e){ e.printStackTrace(); }
   }
   
   //display the selected quest to be changed.
   public void itemStateChanged(ItemEvent ie)
   {
   	  // This only fills the fields. Pressing Create Quest afterwards adds a second entry rather
   	  // than replacing this one.
   	  int index = questList.getSelectedIndex();
	  if( index == -1 )
	  {
		return;
	  }
	  QuestMod questMod = (QuestMod) questVec.elementAt(index);
	  questNameTF.setText(questMod.getQuestName());
	  questIDTF.setText(String.valueOf(questMod.getQuestID()));
	  questPointsTF.setText(String.valueOf(questMod.getWorth()));
	  questLevelTF.setText(String.valueOf(questMod.getLevel()));
   }
   
   //shows a message in the field for 3 sec, then restores the given text if the message is still shown
   private void showMessage(final TextField tf, final String message, final String restore)
   {
	  tf.setText(message);
	  javax.swing.Timer timer = new javax.swing.Timer(3000, new ActionListener()
	  {
		public void actionPerformed(ActionEvent e){ if(tf.getText().equals(message)) tf.setText(restore); }
	  });
	  timer.setRepeats(false);
	  timer.start();
   }
   
   //sorts two quest mod items
   class QuestModComparator implements Comparator
   {  
	  /**
	   * Uses String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha".
	   */
	  public int compare(Object a, Object b)
	  {
	  	QuestMod qA = (QuestMod) a;
		QuestMod qB = (QuestMod) b;
		//compare them by their names
		return qA.getQuestName().compareTo(qB.getQuestName());
	  }
	  public boolean equals(Object o){return false;}
   }
   
}
