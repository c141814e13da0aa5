/*
 * Builds an AWT editor that stacks StratImage objects read from serialized files on a canvas. The
 * user can move, reorder, anchor and rescale them, and can flatten the stack into a new StratImage
 * file plus a run-length pixel data file. Four structures share one index per image: imageVec
 * holds the StratImage, imageLocVec its top-left Point, imageDimVec its rendered size and
 * imageList its display name, and each action edits all four together. Index order is overlay
 * order, and each change ends with overlayImage redrawing the shared bufImage and then repaint
 * copying it to the screen. main must set screenDim and create bufImage before this, since dialogs
 * size themselves from screenDim and overlayImage draws into bufImage.
 */
package bim.rpg.imagescan;

import bim.rpg.strategy.image.StratImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

class StratImageOverlayer extends Frame implements ActionListener, MouseListener
{
 ImageCanvas imageCanv = new ImageCanvas();
 /**
  * Entry i here, in imageLocVec, in imageDimVec and in imageList all describe the same image, so
  * any insert, remove or move must touch all four at the same index.
  */
 Vector imageVec = new Vector();
 Vector imageLocVec = new Vector();
 Vector imageDimVec = new Vector();
 Button loadImageB = new Button("Load Image");
 TextField imageLoadTF = new TextField();
 Button changePositionB = new Button("Change Position");
 List imageList = new List(5);
 TextField xPosTF = new TextField();
 TextField yPosTF = new TextField();
 Button removeImageB = new Button("Remove Image");
 Button createB = new Button("Create Image From Canvas");
 Button changePriorityB = new Button("Change Overlay Priority");
 TextField overlayPosTF = new TextField();
 /**
  * Off-screen composite that the canvas paints; it is created at canvas size in main and replaced
  * only while a Create Image From Canvas run is in progress.
  */
 BufferedImage bufImage;
 /**
  * Read by every dialog constructor to size and place itself, so it must be set before any dialog
  * is built.
  */
 Dimension screenDim;
 Button scaleB = new Button("Re-scale Image");
 TextField scaleTF = new TextField();
 /**
  * One anchor box is selected at a time; mouseClicked uses it to decide which corner of the
  * selected image, or its center, lands on the click.
  */
 CheckboxGroup cbg = new CheckboxGroup();
 Checkbox northwestCB = new Checkbox("North-West",cbg,false);
 Checkbox northeastCB = new Checkbox("North-East",cbg,false);
 Checkbox absCenterCB = new Checkbox("Center",cbg,true);
 Checkbox southwestCB = new Checkbox("South-West",cbg,false);
 Checkbox southeastCB = new Checkbox("South-East",cbg,false);

 public static void main(String args[])
 {
  StratImageOverlayer overlayer = new StratImageOverlayer();
  // screenDim is filled in here rather than in the constructor, before any dialog can exist.
  overlayer.screenDim = Toolkit.getDefaultToolkit().getScreenSize();
  int buttonBarSize = 40;
  // The frame leaves 40 pixels of screen height free, e.g. a 1080-pixel-high screen gives a
  // 1040-pixel frame.
  overlayer.setSize(overlayer.screenDim.width,overlayer.screenDim.height-buttonBarSize);
  overlayer.setVisible(true);
  // Created after setVisible so the canvas size comes from the laid-out frame; a zero width or
  // height would make the BufferedImage constructor throw.
  overlayer.bufImage = new BufferedImage(overlayer.imageCanv.getSize().width,overlayer.imageCanv.getSize().height,BufferedImage.TYPE_INT_RGB);
  overlayer.imageCanv.repaint();
 }

 StratImageOverlayer()
 {
  Frame frame = this;
  frame.setIconImage(new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB));
  // Closing the main window ends the whole JVM.
  frame.addWindowListener(new WindowAdapter()
  {
   public void windowClosing(WindowEvent event)
   {System.exit(0);}
  }
 );
  // The canvas takes the center; the panel below it puts the image list above a 12-row grid of
  // inputs and buttons.
  this.add("Center",imageCanv);
  imageCanv.addMouseListener(this);
  Panel panel = new Panel();
  panel.setLayout(new BorderLayout());
  panel.add("Center",imageList);
  Panel northPanel = new Panel();
  northPanel.setLayout(new GridLayout(12,1));
  Panel imagePanel = new Panel();
  imagePanel.setLayout(new GridLayout(1,2));
  imagePanel.add(new Label("Image To Load:"));
  imagePanel.add(imageLoadTF);
  northPanel.add(imagePanel);
  northPanel.add(loadImageB);
  // Each button's action command is its label, which actionPerformed matches by string, so
  // renaming a label means changing its matching branch too.
  loadImageB.addActionListener(this);
  Panel xPanel = new Panel();
  xPanel.setLayout(new GridLayout(1,2));
  xPanel.add(new Label("New X Position:"));
  xPanel.add(xPosTF);
  northPanel.add(xPanel);
  Panel yPanel = new Panel();
  yPanel.setLayout(new GridLayout(1,2));
  yPanel.add(new Label("New Y Position:"));
  yPanel.add(yPosTF);
  northPanel.add(yPanel);
  Panel cbgPanel = new Panel();
  cbgPanel.setLayout(new GridLayout(1,5));
  cbgPanel.add(northwestCB);
  cbgPanel.add(northeastCB);
  cbgPanel.add(absCenterCB);
  cbgPanel.add(southwestCB);
  cbgPanel.add(southeastCB);
  northPanel.add(cbgPanel);
  northPanel.add(changePositionB);
  changePositionB.addActionListener(this);
  northPanel.add(removeImageB);
  removeImageB.addActionListener(this);
  Panel orderPanel = new Panel();
  orderPanel.setLayout(new GridLayout(1,2));
  orderPanel.add(new Label("New Overlay Position:"));
  orderPanel.add(overlayPosTF);
  northPanel.add(orderPanel);
  northPanel.add(changePriorityB);
  changePriorityB.addActionListener(this);
  Panel scalePanel = new Panel();
  scalePanel.setLayout(new GridLayout(1,2));
  scalePanel.add(new Label("Scale Percentage(Percent of Canvas):"));
  scalePanel.add(scaleTF);
  northPanel.add(scalePanel);
  northPanel.add(scaleB);
  scaleB.addActionListener(this);
  northPanel.add(createB);
  createB.addActionListener(this);
  panel.add("South",northPanel);
  this.add("South",panel);
 }

 public void actionPerformed(ActionEvent event)
 {
  String cmdStr = event.getActionCommand();
  if(cmdStr.equals("Load Image"))
  {
   try
   {
    // The path is used as typed; the list shows only its last element, so files with the same name
    // in different folders look identical in the list.
    File imageFile = new File(imageLoadTF.getText());
    String name = imageFile.getName();
    FileInputStream fileIn = new FileInputStream(imageFile);
    StratImage stratImage;
    try
    {
     // The file must hold a serialized StratImage as its first object; a wrong type or read error
     // is printed by the outer catch before anything is added, so the four structures stay
     // unchanged.
     ObjectInputStream objectFileIn = new ObjectInputStream(fileIn);
     stratImage = (StratImage)objectFileIn.readObject();
     objectFileIn.close();
    }
    finally
    {
     // Closes the raw stream even when deserialization fails.
     fileIn.close();
    }
    // A new image starts sized to the whole canvas, at the origin, and on top of the stack because
    // it is appended last.
    stratImage.initializeImage(1,1,imageCanv.getSize().width,imageCanv.getSize().height);
    imageVec.addElement(stratImage);
    Point point = new Point(0,0);
    imageLocVec.addElement(point);
    imageDimVec.addElement(new Dimension(imageCanv.getSize().width , imageCanv.getSize().height));
    imageList.add(name);
    imageCanv.overlayImage();
    imageCanv.repaint();
   }
   catch(Exception e)
   {
    e.printStackTrace();
   }
  }
  else if(cmdStr.equals("Remove Image"))
  {
   // Nothing happens without a selected row; otherwise the same index is removed from all four
   // structures to keep them aligned.
   int selectInt = imageList.getSelectedIndex();
   if(selectInt == -1)
    return;
   imageList.remove(selectInt);
   imageVec.removeElementAt(selectInt);
   imageLocVec.removeElementAt(selectInt);
   imageDimVec.removeElementAt(selectInt);
   imageCanv.overlayImage();
   imageCanv.repaint();
  }
  else if(cmdStr.equals("Change Position"))
  {
   int selectInt = imageList.getSelectedIndex();
   if(selectInt == -1)
    return;
   int x = -1;
   int y = -1;
   try
   {
    // Any value parseInt accepts, negatives included, is used as-is, so an image may be placed
    // partly or wholly off the canvas.
    x = Integer.parseInt(xPosTF.getText());
    y = Integer.parseInt(yPosTF.getText());
   }
   catch(Exception ex)
   {
    String xStr = xPosTF.getText();
    String yStr = yPosTF.getText();
    // On bad input the fields show a hint, the calling thread sleeps two seconds and the old text
    // is put back; the position is not changed.
    xPosTF.setText("Digits only");
    yPosTF.setText("Digits only");
    try
    {
     Thread.currentThread().sleep(2000);
    }
    catch(Exception e)
    {}
    xPosTF.setText(xStr);
    yPosTF.setText(yStr);
    return;
   }
   Point point = new Point(x,y);
   imageLocVec.setElementAt(point,selectInt);
   imageCanv.overlayImage();
   imageCanv.repaint();
  }
  else if(cmdStr.equals("Change Overlay Priority"))
  {
   int selectInt = imageList.getSelectedIndex();
   if(selectInt == -1)
    return;
   int priorityInt = -1;
   try
   {
    priorityInt = Integer.parseInt(overlayPosTF.getText());
   }
   catch(Exception ex)
   {
    String priorityStr = overlayPosTF.getText();
    overlayPosTF.setText("Digits only");
    try
    {
     Thread.currentThread().sleep(2000);
    }
    catch(Exception e)
    {}
    overlayPosTF.setText(priorityStr);
    return;
   }
   // The entry is taken out of all four structures and reinserted at the requested index. Clamping
   // happens after removal, so the bound is the reduced size: with 3 images, moving index 0 to 5
   // clamps to 2, the end, drawn last and on top; a negative request moves it to index 0, drawn
   // first.
   String imageName = imageList.getItem(selectInt);
   StratImage stratImage = (StratImage)imageVec.elementAt(selectInt);
   Point point = (Point)imageLocVec.elementAt(selectInt);
   Dimension dim = (Dimension)imageDimVec.elementAt(selectInt);
   imageList.remove(selectInt);
   imageVec.removeElementAt(selectInt);
   imageLocVec.removeElementAt(selectInt);
   imageDimVec.removeElementAt(selectInt);
   if(priorityInt < 0)
    priorityInt = 0;
   else if(priorityInt > imageVec.size())
    priorityInt = imageVec.size();
   imageList.add(imageName , priorityInt);
   imageVec.insertElementAt(stratImage,priorityInt);
   imageLocVec.insertElementAt(point,priorityInt);
   imageDimVec.insertElementAt(dim,priorityInt);
   imageCanv.overlayImage();
   imageCanv.repaint();
  }
  else if(cmdStr.equals("Create Image From Canvas"))
  {
   // InputDialog is modal, so show returns only after Done with non-empty text or Cancel; pathStr
   // is where the flattened StratImage is serialized.
   InputDialog createDialog = new InputDialog(this,"Convert Image StratImage File Path Dialog");
   createDialog.show();
   if(createDialog.cancelIt)
    return;
   String pathStr = createDialog.inputStr;
   if(new File(pathStr).exists())
   {
    ConfirmInputDialog confirmCID = new ConfirmInputDialog(this, "Create Image File Overwrite Dialog","Do you want to overwrite an existing file?");
    confirmCID.show();
    if(!confirmCID.isConfirmed())
     return;
   }
   // infoStr names the file for the run-length pixel data and is also stored in the new StratImage
   // as dataLoc.
   InputDialog infoDialog = new InputDialog(this,"Convert Image Data Loc File Path Dialog");
   infoDialog.show();
   if(infoDialog.cancelIt)
    return;
   String infoStr = infoDialog.inputStr;
   // The data path must contain the substring "data" exactly once and "image" exactly once, the
   // second search starting one past the first hit: "image/data1.dat" passes, while
   // "data/data.dat" fails the second check.
   int index = infoStr.indexOf("data");
   if(index == -1)
   {
    MessageDialog mDialog = new MessageDialog(this, "Create Image File Choice Dialog","Error. Must contain \"data\".");
    mDialog.show();
    return;
   }
   int n = infoStr.indexOf("data" , index+1);
   if(n != -1)
   {
    MessageDialog mDialog = new MessageDialog(this, "Create Image File Choice Dialog","Error. Must contain only one \"data\".");
    mDialog.show();
    return;
   }
   index = infoStr.indexOf("image");
   if(index == -1)
   {
    MessageDialog mDialog = new MessageDialog(this, "Create Image File Choice Dialog","Error. Must contain \"image\".");
    mDialog.show();
    return;
   }
   n = infoStr.indexOf("image" , index+1);
   if(n != -1)
   {
    MessageDialog mDialog = new MessageDialog(this, "Create Image File Choice Dialog","Error. Must contain only one \"image\".");
    mDialog.show();
    return;
   }
   // Each filesystem root is compared case-insensitively with the same-length prefix of infoStr,
   // and a match rejects the path. Roots longer than the path are skipped so substring stays in
   // range. With "/" as the only root, "/tmp/image/data" is rejected and "image/data" passes.
   File[] roots = File.listRoots();
   for(int k=0; k<roots.length; k++)
   {
    String absPathStr = roots[k].getAbsolutePath();
    if(absPathStr.length() > infoStr.length())
     continue;
    absPathStr = absPathStr.toLowerCase();
    String candStr = absPathStr;
    String rootStr = infoStr.substring(0, absPathStr.length()).toLowerCase();
    if(candStr.equals(rootStr))
    {
     MessageDialog mDialog = new MessageDialog(this, "Create Image File Choice Dialog","Error. Use only relative paths, not absolute.");
     mDialog.show();
     return;
    }
   }
   if(new File(infoStr).exists())
   {
    ConfirmInputDialog confirmCID = new ConfirmInputDialog(this, "Create Image File Overwrite Dialog","Do you want to overwrite an existing file?");
    confirmCID.show();
    if(!confirmCID.isConfirmed())
     return;
   }
   // The displayed buffer is kept aside and the field gets a fresh canvas-sized image that
   // receives the flattened result.
   BufferedImage oldbufImage = bufImage;
   bufImage = new BufferedImage(imageCanv.getSize().width,imageCanv.getSize().height,BufferedImage.TYPE_INT_RGB);
   Vector oldVec = new Vector(imageVec.size());
   int w;
   // Each image's filterColor array is saved in oldVec and replaced by an all-true array, so the
   // renders below show every stored color, while the saved flags still decide below which colors
   // count as visible.
   for(w=0; w<imageVec.size(); w++)
   {
    StratImage stratImage = (StratImage)imageVec.elementAt(w);
    oldVec.addElement(stratImage.filterColor);
    stratImage.filterColor = new Boolean[stratImage.filterColor.length];
    for(int s=0; s<stratImage.filterColor.length; s++)
     stratImage.filterColor[s] = new Boolean(true);
   }
   Vector tempVec = new Vector(imageVec.size());
   // Each image is rendered at the origin of its own buffer sized to its stored dimension; the
   // local bufImage shadows the field, which is why later code writes this.bufImage. A render
   // failure is printed and that buffer is left unrendered.
   for(int e=0; e<imageVec.size(); e++)
   {
    Dimension tDim = (Dimension)imageDimVec.elementAt(e);
    BufferedImage bufImage = new BufferedImage(tDim.width,tDim.height,BufferedImage.TYPE_INT_RGB);
    StratImage stratImage = (StratImage)imageVec.elementAt(e);
    try
    {
     stratImage.overlayImage(bufImage.getGraphics(),0,0);
    }
    catch(Exception ex)
    {
     ex.printStackTrace();
    }
    tempVec.addElement(bufImage);
   }
   int xInt = -1;
   int yInt = -1;
   int lowIndex = 1;
   Vector overlayVec = new Vector();
   int imageInt = -1;
   int threshInt = -1;
   // mLower is the composite width and dimY its height.
   int mLower = this.bufImage.getWidth();
   int dimY = this.bufImage.getHeight();
   Color oldColor_1 = this.bufImage.getGraphics().getColor();
   this.bufImage.getGraphics().setColor(Color.red);
   this.bufImage.getGraphics().fillRect(0 , 0 , mLower + 1 , dimY + 1);
   this.bufImage.getGraphics().setColor(oldColor_1);
   // aIntArray1 is row-major, entry row*width+column, the same index RGBInt1 computes below; the
   // loop writes every entry.
   int[] aIntArray1 = this.bufImage.getRGB(0 , 0 , mLower , dimY , null , 0 , mLower);
   // Composite the overlays pixel by pixel, topmost first; pixels not covered by any image become red
   for(int zInt=0; zInt<dimY; zInt++)
   {
    for(int xInt_1=0; xInt_1<mLower; xInt_1++)
    {
     int RGBInt1 = zInt * this.bufImage.getWidth() + xInt_1;
     imageInt = imageVec.size() - 1;
     // Images are tested from the top down; the first that covers the pixel supplies it, and a
     // pixel no image covers becomes red.
     while(imageInt >= -1)
     {
      if(imageInt != -1)
      {
       Point point = (Point)imageLocVec.elementAt(imageInt);
       Dimension tDim = (Dimension)imageDimVec.elementAt(imageInt);
       // An image covers the pixel only when column and row fall in [x, x+width) and [y,
       // y+height); an image at (10,20) sized 30x40 covers columns 10-39 and rows 20-59.
       boolean y = xInt_1 >= point.x;
       boolean r0xBoolean1 = xInt_1 < point.x + tDim.width;
       boolean mOperatorBoolean1 = y & r0xBoolean1;
       y = zInt >= point.y;
       boolean r0zBoolean1 = zInt < point.y + tDim.height;
       boolean lOperatorBoolean1 = y & r0zBoolean1;
       if(!mOperatorBoolean1 || !lOperatorBoolean1)
       {
        --imageInt;
        continue;
       }
       else
       {
        int[] aIntArray2 = new int[4];
        aIntArray2[0] = point.x;
        aIntArray2[1] = point.y;
        aIntArray2[2] = point.x + tDim.width;
        aIntArray2[3] = point.y + tDim.height;
        BufferedImage bufientOverlayImage1 = (BufferedImage)tempVec.elementAt(imageInt);
        Boolean[] oldFilter1 = (Boolean[])(Boolean[])oldVec.elementAt(imageInt);
        StratImage stratImage1 = (StratImage)imageVec.elementAt(imageInt);
        int x1 = zInt;
        int xInt_2 = x1;
        x1 = xInt_1;
        int xInt_3 = x1;
        boolean eqBoolean1 = true;
        // The pixel is shifted into the image's own render: pixel (15,22) of an image at (10,20)
        // reads the render at (5,2), and the rectangle test keeps this in range.
        int ovRGB = bufientOverlayImage1.getRGB(x1-aIntArray2[0] , xInt_2-aIntArray2[1]);
        // The topmost covering image supplies the pixel when it equals one of that image's stored
        // colors whose saved filter flag is true.
        for(int n1=0; n1<stratImage1.colorStore.length; ++n1)
        {
         int colorInt1 = stratImage1.colorStore[n1].getRGB();
         if(ovRGB == colorInt1 && oldFilter1[n1])
         {
          eqBoolean1 = false;
          aIntArray1[RGBInt1] = ovRGB;
          break;
         }
        }
        if(eqBoolean1)
        {
         int newORGB = ovRGB;
         // Otherwise lower images covering the same pixel are tried from the top down, and the
         // first whose pixel matches one of its own enabled colors supplies it. If none does, the
         // topmost image's pixel is kept, so a pixel matching no enabled color still shows the top
         // render.
         for(int seIndex = imageInt - 1; seIndex >= 0; --seIndex)
         {
          Point tPoint = (Point)imageLocVec.elementAt(seIndex);
          Dimension tDim_newLoop = (Dimension)imageDimVec.elementAt(seIndex);
          boolean n3 = xInt_3 >= tPoint.x;
          boolean operatorn3Boolean1 = xInt_3 < tPoint.x + tDim_newLoop.width;
          boolean anboolean1 = n3 & operatorn3Boolean1;
          n3 = xInt_2 >= tPoint.y;
          operatorn3Boolean1 = xInt_2 < tPoint.y + tDim_newLoop.height;
          boolean anboolean2 = n3 & operatorn3Boolean1;
          if(!anboolean1 || !anboolean2)
          {
           continue;
          }
          int nInt = ((BufferedImage)tempVec.elementAt(seIndex)).getRGB(xInt_3-tPoint.x , xInt_2-tPoint.y);
          StratImage stratImage1_newLoop = (StratImage)imageVec.elementAt(seIndex);
          Boolean[] oldFilter2 = (Boolean[])(Boolean[])oldVec.elementAt(seIndex);
          for(int r1=0; r1<stratImage1_newLoop.colorStore.length; ++r1)
          {
           int colorInt1 = stratImage1_newLoop.colorStore[r1].getRGB();
           if(nInt == colorInt1 && oldFilter2[r1])
           {
            eqBoolean1 = false;
            aIntArray1[RGBInt1] = nInt;
           }
          }
          if(eqBoolean1)
           continue;
          break;
         }
         if(eqBoolean1)
          aIntArray1[RGBInt1] = newORGB;
        }
       }
       break;
      }
      aIntArray1[RGBInt1] = Color.red.getRGB();
      break;
     }
    }
   }
   // Canvas width as a double, stored later as originalWI.
   double a = new Integer(mLower).doubleValue();
   this.bufImage.setRGB(0 , 0 , mLower , dimY , aIntArray1 , 0 , mLower);
   int yInt_1 = 0;
   int xInt_4 = 0;
   int lInt = 0;
   int xInt_5 = -1;
   int zInt_1 = -1;
   double cInt = 0.0;
   int[] aIntArray2 = this.bufImage.getRGB(0 , 0 , mLower , dimY , null , 0 , mLower);
   Vector colorVec = new Vector();
   // The palette is every distinct color of every loaded image in first-seen order by stack index;
   // duplicates are found by comparing packed RGB values as Integers.
   for(int xInt_6=0; xInt_6<imageVec.size(); ++xInt_6)
   {
    StratImage stratImage1 = (StratImage)imageVec.elementAt(xInt_6);
    for(int xInt_7=0; xInt_7<stratImage1.colorStore.length; ++xInt_7)
    {
     if(!colorVec.contains(new Integer(stratImage1.colorStore[xInt_7].getRGB())))
      colorVec.addElement(new Integer(stratImage1.colorStore[xInt_7].getRGB()));
    }
   }
   try
   {
    // The flattened StratImage gets one true filter flag and one empty instruction Vector per
    // palette color, the canvas size as its original size, and dataLoc naming the pixel file.
    StratImage stratImage1 = new StratImage();
    stratImage1.originalWI = new Double(a);
    stratImage1.originalHI = new Double(new Integer(dimY).doubleValue());
    stratImage1.colorStore = new Color[colorVec.size()];
    stratImage1.filterColor = new Boolean[stratImage1.colorStore.length];
    stratImage1.instructionVec = new Vector[stratImage1.colorStore.length];
    for(int zInt_2=0; zInt_2<stratImage1.colorStore.length; ++zInt_2)
    {
     stratImage1.colorStore[zInt_2] = new Color(((Integer)colorVec.elementAt(zInt_2)).intValue());
     stratImage1.filterColor[zInt_2] = new Boolean(true);
     stratImage1.instructionVec[zInt_2] = new Vector();
    }
    stratImage1.dataLoc = infoStr;
    // The StratImage file is written before the pixel data; if the pixel file then fails, the
    // first file remains and the catch below still restores filters and buffer.
    FileOutputStream fileOut = new FileOutputStream(new File(pathStr));
    ObjectOutputStream objectFileOut;
    try
    {
     objectFileOut = new ObjectOutputStream(fileOut);
     objectFileOut.writeObject(stratImage1);
     objectFileOut.close();
    }
    finally
    {
     fileOut.close();
    }
    // Run-length encode each row as {count, rgb} pairs
    Vector runVec = new Vector();
    int[] aIntArray3 = new int[2];
    // xInt_9 is the row width and oInt the row count, both recovered from the array length.
    int xInt_9 = aIntArray2.length/dimY;
    int oInt = aIntArray2.length/mLower;
    for(int xInt_10=0; xInt_10<oInt; ++xInt_10)
    {
     // Each row's first run starts with that row's first pixel color, so a run never spans two
     // rows: a row A A B B B gives {2,A} then {3,B}.
     int yInt_2 = this.bufImage.getRGB(0,xInt_10);
     int xInt_11 = 0;
     while(xInt_11<xInt_9)
     {
      int xInt_12 = xInt_11;
      int xInt_6 = aIntArray2[xInt_10*xInt_9+xInt_11];
      // A color change closes the current run and restarts the count at zero, which the increment
      // below raises to one for the pixel just read.
      if(xInt_6 != yInt_2)
      {
       aIntArray3 = new int[2];
       aIntArray3[0] = yInt_1;
       aIntArray3[1] = yInt_2;
       runVec.addElement(aIntArray3);
       yInt_1 = 0;
       yInt_2 = xInt_6;
      }
      ++yInt_1;
      ++xInt_11;
     }
     // The last run of each row is emitted after the scan and the counter reset for the next row.
     aIntArray3 = new int[2];
     aIntArray3[0] = yInt_1;
     aIntArray3[1] = yInt_2;
     runVec.addElement(aIntArray3);
     yInt_1 = 0;
    }
    fileOut = new FileOutputStream(new File(infoStr));
    try
    {
     objectFileOut = new ObjectOutputStream(fileOut);
     // The pixel file holds the total pixel count as an Integer followed by the Vector of int[2]
     // runs; the run counts sum to that total.
     objectFileOut.writeObject(new Integer(aIntArray2.length));
     objectFileOut.writeObject(runVec);
     objectFileOut.close();
    }
    finally
    {
     fileOut.close();
    }
    // Puts back each image's own filter flags saved in oldVec.
    for(int eInt=0; eInt<imageVec.size(); eInt++)
    {
     StratImage stratImage = (StratImage)imageVec.elementAt(eInt);
     stratImage.filterColor = (Boolean[])(Boolean[])oldVec.elementAt(eInt);
    }
    // Filters and the displayed buffer are restored after both files are written, or when a write
    // fails.
    bufImage = oldbufImage;
   }
   catch(Exception e)
   {
    e.printStackTrace();
    // Same restoration as the success path, followed by an error dialog.
    for(int eInt=0; eInt<oldVec.size(); eInt++)
     ((StratImage)imageVec.elementAt(eInt)).filterColor = (Boolean[])oldVec.elementAt(eInt);
    bufImage = oldbufImage;
    MessageDialog mDialog = new MessageDialog(this, "Create Image File Choice Dialog","Error. Could not write the files.");
    mDialog.show();
   }
  }
  else if(cmdStr.equals("Re-scale Image"))
  {
   int selectInt = imageList.getSelectedIndex();
   if(selectInt == -1)
    return;
   String scaleStr = scaleTF.getText();
   int dotIndex = -1;
   dotIndex = scaleStr.indexOf('.');
   // A decimal point is rejected before parsing with its own hint; other non-integers are caught
   // by parseInt.
   if(dotIndex != -1)
   {
    scaleTF.setText("whole numbers only");
    try
    {
     Thread.currentThread().sleep(2000);
    }
    catch(Exception e)
    {}
    scaleTF.setText(scaleStr);
    return;
   }
   int scaleInt = -1;
   try
   {
    scaleInt = Integer.parseInt(scaleStr);
   }
   catch(Exception e)
   {
    scaleTF.setText("digits only");
    try
    {
     Thread.currentThread().sleep(2000);
    }
    catch(Exception ex)
    {}
    scaleTF.setText(scaleStr);
    return;
   }
   // The percentage is clamped to 1-100 and applied to each canvas side with Math.rint: 50 on a
   // 1000x700 canvas gives 500x350, 33 gives 330x231.
   if(scaleInt < 1)
    scaleInt = 1;
   else if(scaleInt > 100)
    scaleInt = 100;
   int  scrw = imageCanv.getSize().width;
   int  scrh = imageCanv.getSize().height;
   double dubIn = new Integer(scaleInt).doubleValue();
   dubIn /= 100.00;
   int h = (int)Math.rint(dubIn * new Integer(scrw).doubleValue());
   int g = (int)Math.rint(dubIn * new Integer(scrh).doubleValue());
   // The image keeps its top-left position; only its size changes.
   StratImage stratImage = (StratImage)imageVec.elementAt(selectInt);
   try
   {
    stratImage.initializeImage(1,1,h,g);
    // The stored dimension is updated only when initializeImage succeeds, so a failure leaves the
    // old size in use for compositing.
    imageDimVec.setElementAt(new Dimension(h,g) , selectInt);
   }
   catch(Exception e)
   {
    e.printStackTrace();
   }
   imageCanv.overlayImage();
   imageCanv.repaint();
  }
 }

 public void mouseEntered(MouseEvent event){}
 public void mouseExited(MouseEvent event){}
 public void mousePressed(MouseEvent event){}
 public void mouseReleased(MouseEvent event){}
 public void mouseClicked(MouseEvent event)
 {
  int selectInt = imageList.getSelectedIndex();
  if(selectInt == -1)
   return;
  Dimension dim = (Dimension)imageDimVec.elementAt(selectInt);
  // The click becomes the chosen anchor of the selected image: with Center, a click at (100,80) on
  // a 40x30 image puts its top-left at (80,65); with South-East, at (60,50). Nothing happens
  // without a selection.
  Checkbox selectedCB = cbg.getSelectedCheckbox();
  int x = event.getX();
  int y = event.getY();
  if(selectedCB == northwestCB)
   imageLocVec.setElementAt(new Point(x,y) , selectInt);
  else if(selectedCB == northeastCB)
   imageLocVec.setElementAt(new Point(x - dim.width,y) , selectInt);
  else if(selectedCB == absCenterCB)
   imageLocVec.setElementAt(new Point(x - dim.width/2,y - dim.height/2) , selectInt);
  else if(selectedCB == southwestCB)
   imageLocVec.setElementAt(new Point(x,y - dim.height) , selectInt);
  else if(selectedCB == southeastCB)
   imageLocVec.setElementAt(new Point(x - dim.width,y - dim.height) , selectInt);
  imageCanv.overlayImage();
  imageCanv.repaint();
 }

 class ImageCanvas extends Canvas
 {
  /**
   * Draws nothing until main has created bufImage.
   */
  public void paint(Graphics g)
  {
   if(bufImage != null)
    g.drawImage(bufImage,0,0,this);
  }

  /**
   * Clears the whole buffer with the Graphics' current color, then draws images from index 0
   * upward at their stored positions, so later entries cover earlier ones; a failing image is
   * printed and skipped while the rest still draw.
   */
  public void overlayImage()
  {
   Graphics g = bufImage.getGraphics();
   g.fillRect(0,0,StratImageOverlayer.this.bufImage.getWidth(),StratImageOverlayer.this.bufImage.getHeight());
   for(int i=0; i<imageVec.size(); i++)
   {
    StratImage stratImage = (StratImage)imageVec.elementAt(i);
    Point point = (Point)imageLocVec.elementAt(i);
    try
    {
     stratImage.overlayImage(g,point.x,point.y);
    }
    catch(Exception e)
    {
     e.printStackTrace();
    }
   }
  }
 }

 /**
  * Modal text prompt; callers read cancelIt and inputStr after show returns.
  */
 class InputDialog extends Dialog implements ActionListener
 {
  Button doneB = new Button("Done");
  Button cancelB = new Button("Cancel");
  volatile boolean cancelIt = false;
  volatile String inputStr = "";
  TextField inputTF = new TextField();

  InputDialog(Frame frame, String title)
  {
   super(frame,title,true);
   Panel panel = new Panel();
   panel.setLayout(new GridLayout(4,1));
   panel.add(new Label("Input Text:"));
   panel.add(inputTF);
   panel.add(doneB);
   doneB.addActionListener(this);
   panel.add(cancelB);
   cancelB.addActionListener(this);
   this.add("Center",panel);
   this.setLocation(StratImageOverlayer.this.screenDim.width / 4, StratImageOverlayer.this.screenDim.height / 4);
   this.setSize(StratImageOverlayer.this.screenDim.width / 2, StratImageOverlayer.this.screenDim.height / 2);
  }

  public void actionPerformed(ActionEvent event)
  {
   String actionStr = event.getActionCommand();
   // Done with an empty field is ignored and the dialog stays open, so text read after Done is
   // never empty.
   if(actionStr.equals("Done"))
   {
    inputStr = inputTF.getText();
    if(inputStr.length() == 0)
     return;
    this.dispose();
   }
   else if(actionStr.equals("Cancel"))
   {
    cancelIt = true;
    this.dispose();
   }
  }
 }

/**
 * Modal yes/no prompt; isConfirmed stays false unless Confirm was pressed.
 */
class ConfirmInputDialog extends Dialog implements ActionListener
{
 Button btnConfirm = new Button("Confirm");
 Button btnCancel = new Button("Cancel");
 volatile boolean blnConfirmed = false;


 ConfirmInputDialog(Frame owner, String title, String strMessage)
 {
  super(owner, title, true);
  this.add("North", new Label(strMessage));
  this.add("Center", new Label(""));
  Panel pnlButtons = new Panel();
  pnlButtons.add(btnConfirm);
  btnConfirm.addActionListener(this);
  pnlButtons.add(btnCancel);
  btnCancel.addActionListener(this);
  this.add("South", pnlButtons);
  this.setLocation(StratImageOverlayer.this.screenDim.width / 4, StratImageOverlayer.this.screenDim.height / 4);
  this.setSize(StratImageOverlayer.this.screenDim.width / 2, StratImageOverlayer.this.screenDim.height / 2);
 }

 public boolean isConfirmed()
 {
  return blnConfirmed;
 }


 public void actionPerformed(ActionEvent aev)
 {
  Object objCommandSender = aev.getSource();
  // Buttons are told apart by event source rather than by label.
  if (objCommandSender == btnConfirm)
  {
   blnConfirmed = true;
   this.dispose();
  }
  else if (objCommandSender == btnCancel)
  {
   blnConfirmed = false;
   this.dispose();
  }
 }
}

/**
 * Modal notice that closes only through its single button.
 */
class MessageDialog extends Dialog implements ActionListener
{
 Button btnOkay = new Button("Okay");


 MessageDialog(Frame owner, String title, String strMessage)
 {
  super(owner, title, true);
  this.add("Center", new Label(strMessage));
  Panel pnlButtons = new Panel();
  pnlButtons.add(btnOkay);
  btnOkay.addActionListener(this);
  this.add("South", pnlButtons);
  this.setLocation(StratImageOverlayer.this.screenDim.width / 4, StratImageOverlayer.this.screenDim.height / 4);
  this.setSize(StratImageOverlayer.this.screenDim.width / 2, StratImageOverlayer.this.screenDim.height / 2);
 }


 public void actionPerformed(ActionEvent aev)
 {
  Object objCommandSender = aev.getSource();
  if (objCommandSender == btnOkay)
  {
   this.dispose();
  }
 }
}

}
