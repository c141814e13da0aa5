package bim.rpg.construction;

import bim.rpg.strategy.AreaBlock;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.image.StratImage;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.Comparator;
import java.util.Hashtable;

class AreaBuilder extends Frame implements ActionListener, ItemListener {

	Hashtable hashCreatureImage = new Hashtable();
	Hashtable hashCreatureImageWidthHeight = new Hashtable();
	Hashtable hashCreaturePicImage = new Hashtable();
	Hashtable hashMovableImage = new Hashtable();
	Hashtable hashMovableImageWidthHeight = new Hashtable();
	Hashtable hashMovablePicImage = new Hashtable();
	EditorCanvas editCanv = new EditorCanvas();
	PictureCanvas picCanv = new PictureCanvas();
	Dimension screenDim;
	Hashtable tileHash = new Hashtable();
	Hashtable tilePicHash = new Hashtable();

	class PictureCanvas extends Canvas{
				
		BufferedImage picImage;
		public void paint(Graphics g){
			if(picImage!=null){g.drawImage(picImage,0,0,this);}
		}
		public void initializePCanv(){
			// This takes the canvas's current size, so it must be called after layout has given
			// the canvas a nonzero width and height. BufferedImage rejects zero dimensions.
			picImage = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_RGB);
			this.repaint();
		}
			
	}

	class ImageInitializer extends Thread{
	
		StratImage thImage;
		String imageName="";
		int hashID=-1;
		String imageNameWidthHeightDepth = "";
	
		ImageInitializer(int sentHashID, String sentImageName, StratImage sentImage){
			hashID=sentHashID;
			thImage=sentImage;
			imageName=sentImageName; 
		}
		ImageInitializer(int sentHashID, String sentImageName, StratImage sentImage, String sentImageNameWidthHeightDepth){
			hashID=sentHashID;
			thImage=sentImage;
			imageName=sentImageName; 
			imageNameWidthHeightDepth = sentImageNameWidthHeightDepth;
		}
		public void run(){

			int width = 1;
			int height = 1;
			// creatures and movables read their size in blocks from the comma-separated size string
			if(hashID==0 || hashID==2){
				int imageNameComma1 = imageNameWidthHeightDepth.indexOf(',');
				int imageNameComma2 = imageNameWidthHeightDepth.indexOf(',',imageNameComma1+1);
				width = Integer.parseInt(imageNameWidthHeightDepth.substring(0,imageNameComma1));
				// The height starts two characters past the first comma, so a size string like "3,
				// 2, 1" gives width 3 and height 2, and the text after the second comma is not
				// read. A parse failure here ends the thread before anything is stored.
				height = Integer.parseInt(imageNameWidthHeightDepth.substring(imageNameComma1+2,imageNameComma2));
			}

			// The image is stored below even when this initialization throws, because the
			// exception is only printed.
			try{thImage.initializeImage(width, height, editCanv.blockSizeW, editCanv.blockSizeH);}
			catch(Exception innere){innere.printStackTrace();}

			if(hashID==0){
				hashCreatureImage.put(imageName,thImage);
				int[] sizeArray = {width,height};
				hashCreatureImageWidthHeight.put(imageName,sizeArray);
			}
			else if(hashID==1){
				tileHash.put(imageName,thImage);
			}
			else if(hashID==2){
				hashMovableImage.put(imageName,thImage);
				int[] sizeArray = {width,height};
				hashMovableImageWidthHeight.put(imageName,sizeArray);
			}
			
			// The preview is a separate clone, scaled as a single 1x1 block filling the whole
			// preview canvas. The map-sized image above stays at block size.
			StratImage tempPicImage = (StratImage)thImage.clone();
			// This needs picImage, which initializePCanv creates. Until then these preview steps
			// fail and only print their exceptions.
			try{tempPicImage.initializeImage(1,1,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());}
			catch(Exception innere){innere.printStackTrace();}
			
			if(hashID==0){hashCreaturePicImage.put(imageName,tempPicImage);}
			else if(hashID==1){
				tilePicHash.put(imageName,tempPicImage);
			}
			else if(hashID==2){hashMovablePicImage.put(imageName,tempPicImage);}
			
			try{
			picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
			tempPicImage.overlayImage(picCanv.picImage.getGraphics());
			}
			catch(Exception innere){innere.printStackTrace();}
			picCanv.repaint();
		
		}
	}

	class ImageInitializerAreaBuilder extends Thread {

		StratImage thImage;
		String imageName="";
		int hashID=-1;
		String imageNameWidthHeightDepth = "";
	
		ImageInitializerAreaBuilder(){}
		ImageInitializerAreaBuilder(int sentHashID, String sentImageName, StratImage sentImage){
			hashID=sentHashID;
			thImage=sentImage;
			imageName=sentImageName; 
		}
		ImageInitializerAreaBuilder(int sentHashID, String sentImageName, StratImage sentImage, String sentImageNameWidthHeightDepth){
			hashID=sentHashID;
			thImage=sentImage;
			imageName=sentImageName; 
			imageNameWidthHeightDepth = sentImageNameWidthHeightDepth;
		}
		public void run(){

			int width = 1;
			int height = 1;
			// creatures and movables read their size in blocks from the comma-separated size string
			if(hashID==0 || hashID==2){
				int imageNameComma1 = imageNameWidthHeightDepth.indexOf(',');
				int imageNameComma2 = imageNameWidthHeightDepth.indexOf(',',imageNameComma1+1);
				width = Integer.parseInt(imageNameWidthHeightDepth.substring(0,imageNameComma1));
				// The same size format as ImageInitializer: "3, 2, 1" gives width 3 and height 2.
				height = Integer.parseInt(imageNameWidthHeightDepth.substring(imageNameComma1+2,imageNameComma2));
			}

			try{thImage.initializeImage(width, height, editCanv.blockSizeW, editCanv.blockSizeH);}
			catch(Exception innere){innere.printStackTrace();}
			

			if(hashID==0){
				hashCreatureImage.put(imageName,thImage);
				int[] sizeArray = {width,height};
				hashCreatureImageWidthHeight.put(imageName,sizeArray);
			}
			else if(hashID==1){
				tileHash.put(imageName,thImage);
			}
			else if(hashID==2){
				hashMovableImage.put(imageName,thImage);
				int[] sizeArray = {width,height};
				hashMovableImageWidthHeight.put(imageName,sizeArray);
			}
			
			StratImage tempPicImage = (StratImage)thImage.clone();
			try{tempPicImage.initializeImage(1,1,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());}
			catch(Exception innere){innere.printStackTrace();}
			
			if(hashID==0){hashCreaturePicImage.put(imageName,tempPicImage);}
			else if(hashID==1){
				tilePicHash.put(imageName,tempPicImage);
			}
			else if(hashID==2){hashMovablePicImage.put(imageName,tempPicImage);}
			
			try{
			picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
			tempPicImage.overlayImage(picCanv.picImage.getGraphics());
			}
			catch(Exception innere){innere.printStackTrace();}
			picCanv.repaint();
		
		}
	}

	class ListDialog extends Dialog implements ActionListener {
	
		List selList = new List(5);
		Button cancelB = new Button("Cancel");
		Button selectB = new Button("Select");
		volatile boolean didSelect = true;
	
		ListDialog(Frame sentFrame, List sentSelList){
			super(sentFrame,"",true);
			selList = sentSelList;
			add("Center", sentSelList);
			Panel lownP = new Panel();
	
			lownP.add(selectB);
			selectB.addActionListener(this);
	
			lownP.add(cancelB);
			cancelB.addActionListener(this);
	
			this.add("South", lownP);	
			// screenDim must be set before any of these dialogs are built. The dialog is centered
			// at half the screen size.
			this.setLocation(screenDim.width/4,screenDim.height/4);
			this.setSize(screenDim.width/2,screenDim.height/2);	
		}

		ListDialog(Frame sentFrame, String sentTitle, String sentTag, List sentSelList){
			super(sentFrame,sentTitle,true);
			selList = sentSelList;
			this.add("North",new Label(sentTag));
			add("Center", sentSelList);
			Panel lownP = new Panel();
	
			lownP.add(selectB);
			selectB.addActionListener(this);
	
			lownP.add(cancelB);
			cancelB.addActionListener(this);
	
			this.add("South", lownP);	
			this.setLocation(screenDim.width/4,screenDim.height/4);
			this.setSize(screenDim.width/2,screenDim.height/2);	
		}
	
	
		public void actionPerformed(ActionEvent ae){
			String aeStr = ae.getActionCommand();
			if(aeStr.equals("Select")){
				// Select does nothing until an item is chosen. didSelect starts true and only
				// Cancel clears it, so callers read it after the modal dialog returns.
				if(selList.getSelectedIndex()==-1){return;}
				// The caller's list is detached before disposing so it can be added to another
				// container.
				this.remove(selList);
				this.dispose();
			}
			else if(aeStr.equals("Cancel")){
				didSelect = false;
				this.remove(selList);
				this.dispose();
			}
		}
	
	}

	class ListViewDialog extends Dialog implements ActionListener {
	
		Button okayB = new Button("Okay");
	
		ListViewDialog(Frame sentFrame, List sentSelList){
			super(sentFrame,"",true);
			add("Center",sentSelList);
			Panel lownP = new Panel();
	
			lownP.add(okayB);
			okayB.addActionListener(this);
	
			this.add("South", lownP);	
			this.setLocation(screenDim.width/4,screenDim.height/4);
			this.setSize(screenDim.width/2,screenDim.height/2);	
		}
	
		public void actionPerformed(ActionEvent ae){
			if(ae.getSource()==okayB){
				this.dispose();
			}
		}
	}

	class EditSpaceDialog extends Dialog implements ActionListener {
	
		AreaBlock thBlock;
		List optionList = new List(5);
		TextField transportGroupTF = new TextField();
		TextField transportLocTF = new TextField();
		TextField outGroupTF = new TextField();
		TextField outLocTF = new TextField();
		TextField keyTF = new TextField();
		TextField passPhraseTF = new TextField();
		TextField damageTF = new TextField();
		Checkbox enterableCB = new Checkbox("Enterable?",true);
		Button editBlockB = new Button("Edit Block");
		Button cancelB = new Button("Cancel");
		TextArea signTA = new TextArea(3,100);
	
		EditSpaceDialog(Frame sentFrame, AreaBlock sentBlock){
			super(sentFrame,"Edit Space Dialog",true);
			thBlock=sentBlock;
	
			optionList.setMultipleMode(true);
	
			Panel midP = new Panel();
			midP.setLayout(new BorderLayout());
			midP.add("North",new Label("Optional Conditions:"));
			midP.add("Center",optionList);
			for(int x=0;x<AreaBlock.optionDetails.length;x++){
				optionList.add(AreaBlock.optionDetails[x]);
			}
	
			Panel typeDetailsP = new Panel();
			typeDetailsP.setLayout(new GridLayout(8,2));
	
			typeDetailsP.add(new Label("Transporter Group Name:"));
			typeDetailsP.add(transportGroupTF);
	
			typeDetailsP.add(new Label("Transporter(\"(xx,yy,-1)\"):"));
			typeDetailsP.add(transportLocTF);
	
			typeDetailsP.add(new Label("Arena Exit Group Name:"));
			typeDetailsP.add(outGroupTF);
	
			typeDetailsP.add(new Label("Arena Exit(\"(xx,yy,-1)\"):"));
			typeDetailsP.add(outLocTF);
	
			typeDetailsP.add(new Label("Key ID(Key Item's ID):"));
			typeDetailsP.add(keyTF);
	
			typeDetailsP.add(new Label("Pass Phrase:"));
			typeDetailsP.add(passPhraseTF);
	
			typeDetailsP.add(new Label("Damage:"));
			typeDetailsP.add(damageTF);
			damageTF.setText(String.valueOf(sentBlock.getOccupyingDamage()));
	
			typeDetailsP.add(enterableCB);
			enterableCB.setState(sentBlock.enterable);
		
			typeDetailsP.add(new Label(""));
			midP.add("South",typeDetailsP);
			add("Center",midP);
	
			Panel lownP = new Panel();
			lownP.setLayout(new BorderLayout());
	
			Panel signDescP = new Panel();
			signDescP.setLayout(new BorderLayout());
			signDescP.add("North",new Label("Sign Text:"));
			signDescP.add("Center",signTA);
			lownP.add("Center",signDescP);
	
			Panel buttonP = new Panel();
			buttonP.add(editBlockB);    editBlockB.addActionListener(this);
			buttonP.add(cancelB);	    cancelB.addActionListener(this);
	
			lownP.add("South",buttonP);
		
			add("South",lownP);
			setLocation(0,0);
			// The dialog fills the screen except for a 40 pixel strip at the bottom.
			setSize(screenDim.width,screenDim.height-40);
			initializeBlockInfo();
	
		}
	
		public void initializeBlockInfo(){

			for(int x=0;x<AreaBlock.optionDetails.length;x++){
				// Option numbers double as list positions, matching the order the items were added
				// from optionDetails.
				if(thBlock.hasOption(x)){optionList.select(x);}
			}
			if(thBlock.enterable==false){enterableCB.setState(false);}
	
			if(thBlock.hasOption(AreaBlock.LOCKED)){if(thBlock.keyID!=null){keyTF.setText(String.valueOf(thBlock.keyID.intValue()));}}

			if(thBlock.hasOption(AreaBlock.TRANSPORTER)){
				String transportGroup = thBlock.getTransportGroup();
				transportGroupTF.setText(transportGroup);
				// The location is shown in the same "(x,y,z)" form that actionPerformed parses
				// back.
				String locStr = String.valueOf("("+thBlock.transportLocation[0]+","+thBlock.transportLocation[1]+","+thBlock.transportLocation[2]+")");
				transportLocTF.setText(locStr);
				passPhraseTF.setText(thBlock.getTransportPassPhrase());	
			}

			if(thBlock.hasOption(AreaBlock.ARENA)){
				String transportGroup = thBlock.getTransportGroup();
				transportGroupTF.setText(transportGroup);
				String locStr = String.valueOf("("+thBlock.transportLocation[0]+","+thBlock.transportLocation[1]+","+thBlock.transportLocation[2]+")");
				transportLocTF.setText(locStr);
				
				String outGroup = thBlock.getOutGroup();
				outGroupTF.setText(outGroup);
				locStr = String.valueOf("("+thBlock.outLocation[0]+","+thBlock.outLocation[1]+","+thBlock.outLocation[2]+")");
				outLocTF.setText(locStr);
			}
	
		}
	
		public void actionPerformed(ActionEvent ae){
			String aeStr = ae.getActionCommand();
			if(aeStr.equals("Edit Block")){
	
				String damageStr = damageTF.getText();
				int damage = 0;
				// Empty damage text means 0. Non-integer or negative text shows an error in the
				// field for three seconds, restores the typed text and keeps the dialog open.
				if(damageStr.length()>0){
					try{damage=Integer.parseInt(damageStr);}
					catch(Exception excp){
						damageTF.setText("Error. Damage must be an integer.");
						try{Thread.sleep(3000);}
						catch(Exception excp2){}
						damageTF.setText(damageStr);
						return;
					}
					if(damage<0){
						damageTF.setText("Error. Damage must be a positive integer or 0.");
						try{Thread.sleep(3000);}
						catch(Exception excp){}
						damageTF.setText(damageStr);
						return;
					}
				}
			
				// Damage is stored before the option checks below, so it stays set even when a
				// later check returns early and leaves the dialog open.
				thBlock.setOccupyingDamage(damage);
			
				int[] selectIndexes = optionList.getSelectedIndexes();
	
				boolean has_key = false;
				int key_id = -1;
				for(int x=0;x<selectIndexes.length;x++){
					if(selectIndexes[x]==AreaBlock.LOCKED){
						// With LOCKED selected, the key field must parse as an integer. If it
						// doesn't, the dialog stays open.
						try{key_id=Integer.parseInt(keyTF.getText()); has_key=true;}
						catch(Exception excp){return;}
						break;
					}
				}

				boolean is_transporter=false;
				boolean is_arena=false;
				String transportGroup = "";
				int transX = -1;
				int transY = -1;
				int transZ = -1;
				for(int x=0;x<selectIndexes.length;x++){
					if(selectIndexes[x]==AreaBlock.TRANSPORTER){
						try{
							transportGroup = transportGroupTF.getText();
							// Any failure in this block returns and keeps the dialog open. This
							// includes an empty group, a missing parenthesis or comma, or a
							// non-integer value.
							if(transportGroup.length()==0){throw new Exception("Transport group name required.");}
							String transLocStr = transportLocTF.getText();
							// The location is the text between the first '(' and the last ')'. x
							// comes before the first comma and y sits between the first and second
							// comma. "(12,7,-1)" gives x=12 and y=7. The third value is ignored,
							// and z is always -1.
							String numbers = transLocStr.substring(transLocStr.indexOf('(')+1,transLocStr.lastIndexOf(')'));
							int firstComma = numbers.indexOf(',');
							int secondComma = numbers.indexOf(',',firstComma+1);
							transX = Integer.parseInt(numbers.substring(0,firstComma));
							transY=Integer.parseInt(numbers.substring(firstComma+1,secondComma));
							transZ=-1;	
						}
						catch(Exception excp){return;}
						is_transporter=true;
						break;
					}
				}

				String transportOutGroup = "";
				int transOutX = -1;
				int transOutY = -1;
				int transOutZ = -1;
				for(int x=0;x<selectIndexes.length;x++){
					if(selectIndexes[x]==AreaBlock.ARENA){
						try{
							// Transporter and arena are mutually exclusive. Selecting both keeps
							// the dialog open with nothing past the damage applied.
							if(is_transporter){throw new Exception("An area block can't be both transporter and arena.");}
							// An arena keeps its entry group and location in the same transport
							// fields that a transporter uses.
							transportGroup = transportGroupTF.getText();
							if(transportGroup.length()==0){throw new Exception("Transport group name required.");}
							String transLocStr = transportLocTF.getText();
							String numbers = transLocStr.substring(transLocStr.indexOf('(')+1,transLocStr.lastIndexOf(')'));
							int firstComma = numbers.indexOf(',');
							int secondComma = numbers.indexOf(',',firstComma+1);
							transX = Integer.parseInt(numbers.substring(0,firstComma));
							transY=Integer.parseInt(numbers.substring(firstComma+1,secondComma));
							transZ=-1;

							transportOutGroup = outGroupTF.getText();
							if(transportOutGroup.length()==0){throw new Exception("Out group name required.");}
							String transOutLocStr = outLocTF.getText();
							String outNumbers = transOutLocStr.substring(transOutLocStr.indexOf('(')+1,transOutLocStr.lastIndexOf(')'));
							firstComma = outNumbers.indexOf(',');
							secondComma = outNumbers.indexOf(',',firstComma+1);
							transOutX = Integer.parseInt(outNumbers.substring(0,firstComma));
							transOutY=Integer.parseInt(outNumbers.substring(firstComma+1,secondComma));
							transOutZ=-1;

						}
						catch(Exception excp){return;}
						is_arena=true;
						break;
					}
				}

				String signStr = signTA.getText();
				thBlock.setAreaText(signStr);
			
				// keyID is only overwritten when LOCKED is selected with a valid integer.
				// Otherwise the block keeps its previous keyID.
				if(has_key){thBlock.keyID = new Integer(key_id);}
	
				if(is_transporter){
					thBlock.setTransportGroup(transportGroup);
					thBlock.transportLocation[0] = transX;
					thBlock.transportLocation[1] = transY;
					thBlock.transportLocation[2] = transZ;
					thBlock.setTransportPassPhrase(passPhraseTF.getText());
				}
				if(is_arena){
					thBlock.setTransportGroup(transportGroup);
					thBlock.transportLocation[0] = transX;
					thBlock.transportLocation[1] = transY;
					thBlock.transportLocation[2] = transZ;
					thBlock.setOutGroup(transportOutGroup);
					thBlock.outLocation[0] = transOutX;
					thBlock.outLocation[1] = transOutY;
					thBlock.outLocation[2] = transOutZ;
				}
			
				// The block's options are replaced by the selected list positions. A block's
				// option numbers are therefore the indexes into AreaBlock.optionDetails, which
				// initializeBlockInfo relies on when it selects them back.
				thBlock.blockOptions.removeAllElements();
				for(int x=0;x<selectIndexes.length;x++){
					thBlock.blockOptions.addElement(new Integer(selectIndexes[x]));
				}
				if(enterableCB.getState()){thBlock.enterable=new Boolean(true);}
				else{thBlock.enterable=new Boolean(false);}
	
			}
			this.dispose();
		}
	}

	class QuestModComparator implements Comparator{
	
		public boolean equals(Object obj){return false;}
		public int compare(Object object1, Object object2){
			QuestMod qm1 = (QuestMod)object1;
			QuestMod qm2 = (QuestMod)object2;
			String qm1Name = qm1.getQuestName();
			String qm2Name = qm2.getQuestName();
			// Quest mods are ordered by quest name with String.compareTo, which is case-sensitive.
			// A null name throws.
			int compareInt = qm1Name.compareTo(qm2Name);
			return compareInt;
		}
	}

	class CreatureWanderDialog extends Dialog implements ActionListener{
	
		/**
		 * The values are kept in the order west, east, north, south, down, up, and -1 means no
		 * boundary on that side.
		 */
		int[] inputInt = new int[6];
		TextField wanderWestTF = new TextField();
		TextField wanderEastTF = new TextField();
		TextField wanderNorthTF = new TextField();
		TextField wanderSouthTF = new TextField();
		TextField wanderDownTF = new TextField();
		TextField wanderUpTF = new TextField();
		Button doneB = new Button("Done");
	
		CreatureWanderDialog(Frame sentFrame){
			super(sentFrame,"Creature Wander Dialog",true);

			Panel numP = new Panel();
			numP.setLayout(new GridLayout(7,2));

			numP.add(new Label("Wander West Boundary:"));
			numP.add(wanderWestTF);

			numP.add(new Label("Wander East Boundary:"));
			numP.add(wanderEastTF);

			numP.add(new Label("Wander North Boundary:"));
			numP.add(wanderNorthTF);

			numP.add(new Label("Wander South Boundary:"));
			numP.add(wanderSouthTF);

			numP.add(new Label("Wander Down Boundary:"));
			numP.add(wanderDownTF);

			numP.add(new Label("Wander Up Boundary:"));
			numP.add(wanderUpTF);

			numP.add(new Label("Note:"));
			numP.add(new Label("-1=No boundary"));

			add("Center",numP);
			add("South",doneB); doneB.addActionListener(this);
			setLocation(screenDim.width/4,screenDim.height/4);
			setSize(screenDim.width/2,screenDim.height/2);

		}
	
		public void actionPerformed(ActionEvent ae){
			// All six fields must parse as integers before the dialog closes. A single blank or
			// non-integer field keeps it open. Earlier entries may already be written into
			// inputInt when that happens.
			try{
				inputInt[0] = Integer.parseInt(wanderWestTF.getText());
				inputInt[1] = Integer.parseInt(wanderEastTF.getText());
				inputInt[2] = Integer.parseInt(wanderNorthTF.getText());
				inputInt[3] = Integer.parseInt(wanderSouthTF.getText());
				inputInt[4] = Integer.parseInt(wanderDownTF.getText());
				inputInt[5] = Integer.parseInt(wanderUpTF.getText());
				dispose(); return;
			}
			catch(Exception excp){return;}
		}
	}

}
