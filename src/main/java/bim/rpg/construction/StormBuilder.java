package bim.rpg.construction;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * Editor that writes each storm to storms/<name> as an Object[7], and reads that same layout back
 * in on load.
 */
public class StormBuilder extends Frame implements ActionListener
{
	public static void main(String args[])
	{
      StormBuilder stormBuilder = new StormBuilder();
      //set the size of the frame
      java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      stormBuilder.setSize(screenSize.width, screenSize.height - 40); 
	  //make the frame visible
      stormBuilder.setVisible(true);
	}
	
	//contains the storm name
	TextField stormNameTF = new TextField();
	//contains the storm x locaiton
	TextField stormXTF = new TextField();
	//contains the storm y location
	TextField stormYTF = new TextField();
	//contains the storm elevation
	TextField stormDTF = new TextField();
	//contains the storm width
	TextField stormWTF = new TextField();
	//contains the storm height
	TextField stormHTF = new TextField();
	//contains the percentage of storm occurrence,
	//greater than 0.0 and at most 1.0.
	TextField stormPercentTF = new TextField();
	//the duration that the storm will last, in seconds.
	TextField stormDurationTF = new TextField();
	//contains the storm type
	List stormTypeList = new List(4);
	//creates a storm from the given parameters
	Button createStormB = new Button("Create Storm");
	//exits the program
	Button exitB = new Button("Exit");
	//the name of this current storm, to be created when createStormB is actived
	public String stormName = "";
	//load a storm into this program
	Button loadStormB = new Button("Load Storm");
	
	StormBuilder()
	{  
		//for icon image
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
		
		//create the top panel
		Panel topPanel = new Panel();
		// Eight rows, one per label and field pair below.
		topPanel.setLayout(new GridLayout(8,2));
		topPanel.add(new Label("Storm Name:"));
		topPanel.add(stormNameTF);
		topPanel.add(new Label("Storm Center X Location(digits only):"));
		topPanel.add(stormXTF);
		topPanel.add(new Label("Storm Center Y Location(digits only):"));
		topPanel.add(stormYTF);
		topPanel.add(new Label("Storm Center Elevation(digits only):"));
		//the elevation is fixed at -1 and cannot be edited
		stormDTF.setText("-1");
		// Starts at -1 and cannot be typed into. Loading a storm still puts the stored value here.
		stormDTF.setEditable(false);
		topPanel.add(stormDTF);
		topPanel.add(new Label("Storm Width(digits only):"));
		topPanel.add(stormWTF);
		topPanel.add(new Label("Storm Height(digits only):"));
		topPanel.add(stormHTF);
		topPanel.add(new Label("Percentage of storm occurance(from 0.0-1.0):"));
		topPanel.add(stormPercentTF);
		topPanel.add(new Label("Duration of storm in seconds(digits only):"));
		topPanel.add(stormDurationTF);
		add("North", topPanel);
		
		//add the storm type list in the center
		add("Center", stormTypeList);
		// The order sets the saved type number, index + 1: Cloud 1, Rain 2, Snow 3, Fog 4.
		// Reordering changes what existing files mean.
		stormTypeList.add("Cloud");
		stormTypeList.add("Rain");
		stormTypeList.add("Snow");
		stormTypeList.add("Fog");
		
		//add the south panel
		Panel southPanel = new Panel();
		southPanel.setLayout(new GridLayout(3,1));
		southPanel.add(createStormB);
		createStormB.addActionListener(this);
		southPanel.add(loadStormB);
		loadStormB.addActionListener(this);
		southPanel.add(exitB);
		exitB.addActionListener(this);
		add("South", southPanel);
	}

	public void actionPerformed(ActionEvent ae)
	{
	  String action = ae.getActionCommand();
	  if( action.equals("Create Storm") )
	  {
	  try{
	  //create the storm from the given parameters.
	  int x = -1, y = -1, d = -1, w = -1, h = -1;
	  double percentValue = -1.0;
	  try{ 
	  // One bad field rejects all five. Negative numbers are accepted.
	  x = Integer.parseInt(stormXTF.getText());
	  y = Integer.parseInt(stormYTF.getText());
	  d = Integer.parseInt(stormDTF.getText());
	  w = Integer.parseInt(stormWTF.getText());
	  h = Integer.parseInt(stormHTF.getText());
	  }catch(Exception e)
	  {
		(new MessageDialog(this, "Create Storm Error Dialog", 
		"X, Y,  Elevation, Width, and Height must be integers.")).show();
	  	return;
	  }
	  
	  try{
	  percentValue = Double.valueOf(stormPercentTF.getText()).doubleValue();
	  }catch(Exception e)
	  {(new MessageDialog(this, "Create Storm Error Dialog", 
	      "Storm percent must be a real number.")).show(); return;}
	  // Accepted range is (0.0, 1.0]. 0.0 is rejected and 1.0 is accepted.
	  if(percentValue <= 0.0 || percentValue > 1.0)
	  {(new MessageDialog(this, "Create Storm Error Dialog", 
	  			"Storm percentage must be between 0.0 and 1.0")).show();
	  			return;
	  }
	  
	  // Appending "000" turns seconds into milliseconds, for example "90" becomes 90000. An empty
	  // field gives "000", which is 0. Non-digits reach the outer catch and print a trace with no
	  // dialog.
	  long timeInterval = Long.valueOf
	  	(String.valueOf(stormDurationTF.getText() + "000")).longValue();
	  
	  //find which element is selected
	  int selectedStorm = stormTypeList.getSelectedIndex();
	  // With no type selected nothing is saved and no message is shown.
	  if( selectedStorm == -1 ) return;
	  
	  //here are the parameters for the huge array.
	  Object paramArray[] = new Object[7];
	  // Layout: [1] holds x, y, d, w, h; [3] the percent; [4] milliseconds; [5] the type 1-4. [0],
	  // [2] and [6] are always written as false, 0 and -1. Load reads these same indices.
	  paramArray[0] = new Boolean(false);
	  paramArray[1] = new int[] {x, y, d, w, h};
	  paramArray[2] = new Integer(0);
	  paramArray[3] = new Double(percentValue);
	  //the appended "000" converts seconds to milliseconds
	  paramArray[4] = new Long(timeInterval);
	  //add one to selectedStorm because 0 based.
	  paramArray[5] = new Integer(selectedStorm + 1);
	  paramArray[6] = new Long(-1);
	  
	  // The name is checked only after every other field has passed.
	  stormName = stormNameTF.getText();
	  if( stormName.length() == 0 )
	  {
		(new MessageDialog(this, "Create Storm Error Dialog", 
		"Storm name required.")).show();
	  	return;
	  }
          
      //write this storm to disk.
      String fs = System.getProperty("file.separator");
      // The storms directory must already exist, or the write throws and the trace is printed.
      File newFile = new File(String.valueOf("storms" + fs + stormName)); //don't make parent directories
      // An existing storm file is never overwritten, so a changed storm needs a new name.
      if(!newFile.exists())
      {
      	ObjectOutputStream oos = 
		  new ObjectOutputStream(new FileOutputStream(newFile));
		oos.writeObject(paramArray);
		oos.close(); oos = null;
      }else
      {
      	(new MessageDialog(this, "Create Storm Error Dialog", 
		"Storm with the same name already exists.")).show();
      }
	  }catch(Exception e){ e.printStackTrace(); }
	  }
	  else if( action.equals("Load Storm") )
	  {
	  	//allow user to load in a storm that already exists
		File stormBaseP = new File("storms");
		// Without a storms directory, Load does nothing and shows no message.
		if( !stormBaseP.exists() )
		{
			return;
		}
		String stormNames[] = stormBaseP.list();
		Arrays.sort(stormNames);
		List stormList = new List(5);
		for(int i = 0; i < stormNames.length; i++)
		{
			stormList.add(stormNames[i]);
		}
		
		// The dialog is modal, so show() returns only after dispose(). That is why cancelIt can be
		// read right after.
		ListDialog listDialog = new ListDialog(this, stormList);
		listDialog.show();
		
		if( listDialog.cancelIt == true )
		{
			return;
		}
		
		//get the selected string
		String selectedString = stormList.getSelectedItem();
		String fs = System.getProperty("file.separator");
		File stormFile = new File(String.valueOf(
			"storms" + fs + selectedString
		));
		//open this file up, and set the text fields.
		try{
			FileInputStream fis = new FileInputStream(stormFile);
			Object paramObj[]; // object array
			try{
			ObjectInputStream ois = 
				new ObjectInputStream(fis);
			paramObj = // object array
				(Object[]) ois.readObject();
			ois.close(); ois = null;
			}finally{ fis.close(); }
			
			//[1]:int[] representing int[5]:[0]:x, [1]:y, [2]:d, [3]:width,
			//		[4]:height;
			int[] temp = (int[]) paramObj[1];
			stormXTF.setText(String.valueOf(temp[0]));
			stormYTF.setText(String.valueOf(temp[1]));
			stormDTF.setText(String.valueOf(temp[2]));
			stormWTF.setText(String.valueOf(temp[3]));
			stormHTF.setText(String.valueOf(temp[4]));
			String percent = String.valueOf( ((Double) paramObj[3]).doubleValue() );
			stormPercentTF.setText(percent);
			//get the time limit to just seconds, from milliseconds
			//like shown below:
			String limitMSeconds = String.valueOf(
				((Long) paramObj[4]).longValue());
			// Drops the last three digits to undo the appended "000", for example 90000 becomes
			// "90".
			limitMSeconds = String.valueOf(Long.parseLong(limitMSeconds) / 1000);
			stormDurationTF.setText(limitMSeconds);
			//[5] storms constant.
			stormTypeList.select(((Integer) paramObj[5]).intValue() - 1);
		}catch(Exception e){ e.printStackTrace(); }
		
	  }else if( action.equals("Exit") )
	  {
	  	System.exit(0);
	  }
	}
	
	//lets user choose a saved storm from disk
	class ListDialog extends Dialog implements ActionListener
	{  
	   List thList; //the list of storms
	   Button doneB = new Button("Okay");
	   Button cancelB = new Button("Cancel");
	   /**
	    * Stays false on Okay, so only Cancel stops the load.
	    */
	   volatile boolean cancelIt = false;
	   
	   ListDialog(Frame parent, List thList)
	   {  
		  // Modal with an empty title.
		  super(parent, "", true);
		  
		  this.thList = thList;
		  
		  //set the layout
		  add("Center", thList);
		  Panel buttonPanel = new Panel();
		  buttonPanel.add(doneB);
		  doneB.addActionListener(this);
		  buttonPanel.add(cancelB);
		  cancelB.addActionListener(this);
		  add("South", buttonPanel);
		  
		  //set the size
		  java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		  // A quarter of the screen in from the top-left and half its size, which centres the
		  // dialog.
		  setLocation((screenSize.width / 4), (screenSize.height / 4));
		  setSize((screenSize.width / 2), (screenSize.height / 2));
	   }
	   public void actionPerformed(ActionEvent ae)
	   {  
	   	  String command = ae.getActionCommand();
		  if( command.equals("Okay") )
		  {
		  	int selectedIndex = thList.getSelectedIndex();
		  	// Okay with no selection returns before dispose(), so the dialog stays open.
		  	if( selectedIndex == -1 )
		  	{
		  		return;
		  	}
		  	//let program continue, and load the storm file.
		  }else if( command.equals("Cancel") )
		  {
		  	cancelIt = true;
		  }
		  //cancelIt is set if cancel pressed
		  dispose();
	   }
	}
	
	//displays a message to the user
	class MessageDialog extends Dialog implements ActionListener
	{  
	   Button btnOkay = new Button("Okay");
	   
	   /**
	    * Modal: show() blocks the caller until Okay disposes the dialog.
	    */
	   MessageDialog(Frame parent, String title, String message)
	   {  
		  super(parent, title, true);
		  
		  add("Center", new Label(message));
		  Panel pOkay = new Panel();
		  pOkay.add(btnOkay);
		  btnOkay.addActionListener(this);
		  add("South", pOkay);
		  
		  java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		  setLocation((screenSize.width / 4), (screenSize.height / 4));
		  setSize((screenSize.width / 2), (screenSize.height / 2));
	   }
	   public void actionPerformed(ActionEvent ae)
	   {  dispose();
	   }
	}
}
