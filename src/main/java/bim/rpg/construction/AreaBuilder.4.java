package bim.rpg.construction;
import bim.rpg.strategy.CreatureObstacle;
import bim.rpg.strategy.QuestMod;
import bim.rpg.strategy.image.StratImage;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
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
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Editor window that previews the selected tile or creature picture on picCanv and keeps quest,
 * tile and creature state. Loaded pictures are cached in tilePicHash and hashCreaturePicImage so a
 * reselection redraws without reading from disk again.
 */
class AreaBuilder
extends
    Frame
implements
    ItemListener,ActionListener
{
    
    PictureCanvas picCanv = new PictureCanvas();
    Dimension screenDim;
    String urlStr = "";
    
    File questItemFile;
    Vector questVec = new Vector();
    List questList = new List(5);
    int selQuestInd = -1;
    String statusSelectedQuest = "";
    
    String statusSelectedCreature = "";
    Hashtable hashCreatures = new Hashtable();
    Hashtable hashCreaturePicImage = new Hashtable();
    
    Checkbox insertTileCB = new Checkbox("Tile", cbg, true);
    Checkbox insertCreatureCB = new Checkbox("Creature", cbg, false);
    Checkbox insertItemCB = new Checkbox("Item", cbg, false);
    Checkbox insertMovableCB = new Checkbox("Movable", cbg, false);
    List tileList = new List(4);
    String statusSelectedTile = "";
    Hashtable tileHash = new Hashtable();
    Hashtable tilePicHash = new Hashtable();
    String tileDirStr = "";
    
    
    
    /**
     * Handles both the insert-mode checkboxes and selections in tileList. The Item mode only
     * clears the preview, and Movable leaves it unchanged.
     */
    public void itemStateChanged(ItemEvent ie)
    {
        
        Object obj = ie.getSource();
        if(obj==insertTileCB)
        {
            // An empty statusSelectedTile means no tile has been picked yet, so the preview is
            // cleared instead.
            if(statusSelectedTile.length()>0)
            {
                String tempStr = statusSelectedTile;
                if(tilePicHash.containsKey(tempStr))
                {
                    //is already in a form that we can use
                    StratImage tempImage = (StratImage)tilePicHash.get(tempStr);
                    try
                    {
                        // Clear first so the previous picture does not show through where the
                        // overlay leaves pixels untouched.
                        picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
                        tempImage.overlayImage(picCanv.picImage.getGraphics());
                        picCanv.repaint();                            
                    }
                    catch(Exception threadRun2)
                    {
                        threadRun2.printStackTrace();
                    }
                    
                }
                else
                {
                    //image in semiprocessed form...
                    try
                    {
                        if(tileHash.containsKey(tempStr))
                        {
                            StratImage tempImage = (StratImage)tileHash.get(tempStr);
                            // start() followed straight by join() runs the initializer to
                            // completion on this thread before updateStatus() runs, so the handler
                            // blocks until the image is ready.
                            ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(1,tempStr,tempImage);
                            iini.start();
                            iini.join();
                        }
                        else
                        {
                            String sepStr = System.getProperty("file.separator");
                            // tileDirStr is prefixed directly, with no separator added, so it must
                            // already end in one.
                            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(tileDirStr+tempStr)));
                            StratImage tempImage = (StratImage)ois.readObject();
                            ois.close();
                            ois = null;
                            ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(1,tempStr,tempImage);
                            iini.start();
                            iini.join();                                
                            
                        }                        
                        
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                    }
                    
                }
                updateStatus();
                
            }
            else
            {
                //clear pic image
                BufferedImage tempImage = picCanv.picImage;
                tempImage.getGraphics().clearRect(0,0,tempImage.getWidth(),tempImage.getHeight());
                picCanv.repaint();
            }
            
        }
        
        else if(obj==insertCreatureCB)
        {
            
            
            
            if(statusSelectedCreature.length()>0)
            {
                String tempStr = statusSelectedCreature;
                if(hashCreaturePicImage.containsKey(tempStr))
                {
                    //is already in a form that we can use
                    StratImage tempImage = (StratImage)hashCreaturePicImage.get(tempStr);
                    try
                    {
                        picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
                        tempImage.overlayImage(picCanv.picImage.getGraphics());
                        picCanv.repaint();                            
                    }
                    catch(Exception threadRun2)
                    {
                    }
                    
                }
                else
                {
                    try
                    {
                        String sepStr = System.getProperty("file.separator");
                        // Creature records are read from a "creatures" directory relative to the
                        // working directory.
                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File("creatures"+sepStr+tempStr)));
                        CreatureObstacle tempCO = (CreatureObstacle)ois.readObject();
                        ois.close();
                        ois = null;
                        
                        // The record stays cached even if loading its picture below fails.
                        hashCreatures.put(tempStr,tempCO);
                        
                        
                        // Only the path part of the URL is used (getFile), and it is opened as a
                        // local file, so urlStr must yield a file path once the stratName is
                        // appended.
                        URL tempURL = new URL(urlStr+tempCO.getObstacle().stratName);
                        ois = new ObjectInputStream(new FileInputStream(new File(tempURL.getFile())));
                        
                        StratImage tempImage = (StratImage)ois.readObject();
                        ois.close();
                        ois = null;
                        
                        
                        ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(0,tempStr,tempImage);
                        iini.start();
                        iini.join();
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                    }
                }    
                updateStatus();
                
            }
            else
            {
                BufferedImage tempImage = picCanv.picImage;
                tempImage.getGraphics().clearRect(0,0,tempImage.getWidth(),tempImage.getHeight());
                picCanv.repaint();
                
            }
            
        }
        
        
        
        else if(obj==insertItemCB)
        {
            BufferedImage tempImage = picCanv.picImage;
            tempImage.getGraphics().clearRect(0,0,tempImage.getWidth(),tempImage.getHeight());
            picCanv.repaint();
            
        }
        
        else if(obj==insertMovableCB)
        {
            //nothing to do for movables
            
        }
        
        else if(obj==tileList)
        {
            
            // -1 when nothing is selected; returns before the insert mode is changed.
            int selGroupInd = tileList.getSelectedIndex();
            if(selGroupInd==-1)
                return;
            // Setting the state in code does not fire an ItemEvent, so this branch draws the
            // preview itself rather than relying on the insertTileCB branch.
            insertTileCB.setState(true);
            String tempStr = tileList.getItem(selGroupInd);
            
            if(tilePicHash.containsKey(tempStr))
            {
                //is already in a form that we can use
                StratImage tempImage = (StratImage)tilePicHash.get(tempStr);
                try
                {
                    picCanv.picImage.getGraphics().clearRect(0,0,picCanv.picImage.getWidth(),picCanv.picImage.getHeight());
                    tempImage.overlayImage(picCanv.picImage.getGraphics());
                    picCanv.repaint();                            
                }
                catch(Exception threadRun2)
                {
                    threadRun2.printStackTrace();
                }
                
            }
            else
            {
                //image in semiprocessed form...
                try
                {
                    if(tileHash.containsKey(tempStr))
                    {
                        StratImage tempImage = (StratImage)tileHash.get(tempStr);
                        ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(1,tempStr,tempImage);
                        iini.start();
                        iini.join();
                    }
                    else
                    {
                        String sepStr = System.getProperty("file.separator");
                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(tileDirStr+tempStr)));
                        StratImage tempImage = (StratImage)ois.readObject();
                        ois.close();
                        ois = null;
                        ImageInitializerAreaBuilder iini = new ImageInitializerAreaBuilder(1,tempStr,tempImage);
                        iini.start();
                        iini.join();                                
                        
                    }                        
                    
                }
                catch(Exception ee)
                {
                    ee.printStackTrace();
                }                
                
            }
            
            // Recorded even when loading failed, so later toggles of insertTileCB will try this
            // tile again.
            statusSelectedTile = tempStr;
            //update status
            updateStatus();
            
            
            
        }
        
        
    }
    
    /**
     * Orders quests by name with String.compareTo, which is case-sensitive. For example "Zeta"
     * sorts before "alpha". A null name throws.
     */
    class QuestModComparator
    implements
    Comparator
    {
        public int compare(Object o1, Object o2)
        {
            QuestMod qm1 = (QuestMod)o1;
            QuestMod qm2 = (QuestMod)o2;
            String str1 = qm1.getQuestName();
            String str2 = qm2.getQuestName();
            return str1.compareTo(str2);
        }
        
        public boolean equals(Object o)
        {
            return false;
        }
        
    }
    
    
    /**
     * Modal dialog that adds quests while keeping questVec and questList sorted by name.
     */
    class QuestCreateDialog
    extends
        Dialog
    implements
        ActionListener
    {
        TextField questNameTF = new TextField();
        TextField questIDTF = new TextField();
        TextField questPointsTF = new TextField();
        TextField questLevelTF = new TextField();
        Button newQuestB = new Button("Create Quest");
        Button doneB = new Button("Done");
        
        QuestCreateDialog(Frame parFrame)
        {
            super(parFrame,"Quest Creator",true);
            //center panel
            Panel centerPan = new Panel();
            centerPan.setLayout(new GridLayout(4,2));
            centerPan.add(new Label("Quest Name:"));
            centerPan.add(questNameTF);
            centerPan.add(new Label("Quest ID(digits only):"));
            centerPan.add(questIDTF);
            centerPan.add(new Label("Quest Points(digits only):"));
            centerPan.add(questPointsTF);
            centerPan.add(new Label("Quest Level(digits only):"));
            centerPan.add(questLevelTF);
            
            add("Center",centerPan);
            //south panel
            Panel tempPan2 = new Panel();
            tempPan2.add(newQuestB);
            newQuestB.addActionListener(this);
            tempPan2.add(doneB);
            doneB.addActionListener(this);
            add("South",tempPan2);
            // Offset by one eighth of the screen and sized to three quarters, which centres it. On
            // a 1280x1024 screen it sits at 160,128 with size 960x768. screenDim must be set
            // before the dialog is built.
            setLocation(screenDim.width/8,screenDim.height/8);
            setSize((screenDim.width/2)+(screenDim.width/4),(screenDim.height/2)+(screenDim.height/4));
            
        }
        
        public void actionPerformed(ActionEvent ae)
        {
            String comStr = ae.getActionCommand();
            if(comStr.equals("Create Quest"))
            {
                try
                {
                    
                    String questNameStr = questNameTF.getText();
                    // An empty name is ignored silently. A non-numeric ID, points or level throws
                    // NumberFormatException, which is caught below, and then nothing is added.
                    if(questNameStr.length()==0)
                        return;
                    int questID = Integer.parseInt(questIDTF.getText());
                    int questPoints = Integer.parseInt(questPointsTF.getText());
                    int questLevel = Integer.parseInt(questLevelTF.getText());        
                    QuestMod qm = new QuestMod(questNameStr,questID,questPoints,questLevel);
                    qm.setItem();
                    // Copies the existing quests plus the new one into an array so the whole set
                    // can be sorted together.
                    QuestMod qmArray[] = new QuestMod[questVec.size()+1];
                    for(int count=0;count<questVec.size();count++)
                    {
                        qmArray[count] = (QuestMod)questVec.elementAt(count);    
                        
                    }
                    qmArray[questVec.size()] = qm;
                    Arrays.sort(qmArray,new QuestModComparator());
                    // Both containers are rebuilt from the same sorted array so index i in
                    // questList is always questVec element i. The delete dialog depends on this.
                    questList.removeAll();
                    questVec.removeAllElements();
                    for(int count=0;count<qmArray.length;count++)
                    {
                        questList.add(qmArray[count].getQuestName());
                        questVec.addElement(qmArray[count]);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    
                }
                
            }//end "Create Quest" selected
            
            else if (comStr.equals("Done"))
            {
                try
                {
                    // Overwrites questItemFile with the whole vector. A write failure is ignored
                    // and the dialog still closes.
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(questItemFile));
                    oos.writeObject(questVec);
                    oos.close();
                    oos = null;
                    
                }
                catch(Exception sve)
                {}
                dispose();
                
                
            }
            
        }
        
        
    }
           
    
    /**
     * Modal dialog for deleting quests. The fields only display the selected quest.
     */
    class QuestDeleteDialog
    extends
        Dialog
    implements
        ActionListener
        ,ItemListener
    {
        TextField questNameTF = new TextField();
        TextField questIDTF = new TextField();
        TextField questPointsTF = new TextField();
        TextField questLevelTF = new TextField();
        Button deleteQuestB = new Button("Delete Quest");
        Button doneB = new Button("Done");
        Panel tempPan3 = new Panel();
        
        QuestDeleteDialog(Frame parFrame)
        {
            super(parFrame,"Quest Delete",true);
            tempPan3.setLayout(new BorderLayout());
            tempPan3.add("North",new Label("Quest List:"));
            // questList is one shared component. Adding it here moves it out of any container it
            // was in before.
            tempPan3.add("Center",questList);
            questList.addItemListener(this);
            //center panel
            Panel centerPan = new Panel();
            centerPan.setLayout(new GridLayout(4,2));
            centerPan.add(new Label("Quest Name:"));
            centerPan.add(questNameTF);
            centerPan.add(new Label("Quest ID(digits only):"));
            centerPan.add(questIDTF);
            centerPan.add(new Label("Quest Points(digits only):"));
            centerPan.add(questPointsTF);
            centerPan.add(new Label("Quest Level(digits only):"));
            centerPan.add(questLevelTF);
            
            add("Center",centerPan);
            //south panel
            Panel tempPan2 = new Panel();
            tempPan2.add(deleteQuestB);
            deleteQuestB.addActionListener(this);
            tempPan2.add(doneB);
            doneB.addActionListener(this);
            add("South",tempPan2);
            // Full screen height, starting at the top edge, three quarters of the width.
            setLocation(screenDim.width/8,0);
            setSize((screenDim.width/2)+(screenDim.width/4),screenDim.height);
            
        }
        
        public void actionPerformed(ActionEvent ae)
        {
            String comStr = ae.getActionCommand();
            if(comStr.equals("Delete Quest"))
            {
                int answer = questList.getSelectedIndex();
                if(answer==-1)
                    return;
                // The same index is removed from both containers to keep them aligned.
                questList.remove(answer);
                
                questVec.removeElementAt(answer);
                
                // Keeps selQuestInd pointing at the same quest after the removal. Deleting the
                // selected quest clears the selection. Deleting an earlier one shifts the index
                // down, so deleting 1 while 3 is selected leaves 2.
                if(selQuestInd != -1)
                {
                    if(answer==selQuestInd)
                    {
                        selQuestInd=-1;
                        statusSelectedQuest="";
                        updateStatus();
                    }
                    if(answer<selQuestInd)
                        selQuestInd--;
                }
                
                
            }
            
            else if(comStr.equals("Done"))
            {
                // Detaching the shared list and its listener stops later dialogs from stacking up
                // listeners on it.
                tempPan3.remove(questList);
                questList.removeItemListener(this);
                try
                {
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(questItemFile));
                    oos.writeObject(questVec);
                    oos.close();
                    oos = null;
                }
                catch(Exception sve)
                {}
                dispose();
                
            }
            
            
        }
        
        public void itemStateChanged(ItemEvent ie)
        {
            int answer = questList.getSelectedIndex();
            if(answer==-1)
                return;
            // Valid only while questVec and questList share indices.
            QuestMod qm = (QuestMod)questVec.elementAt(answer);
            questNameTF.setText(qm.getQuestName());
            questIDTF.setText(String.valueOf(qm.getQuestID()));
            questPointsTF.setText(String.valueOf(qm.getWorth()));
            questLevelTF.setText(String.valueOf(qm.getLevel()));
        }
    }
}
