/*
 * An AWT window for a picture-guessing game: it shows wealth, prize, winner and a name hint, and
 * draws scrambled picture pieces on an inner canvas at fractional positions. Calls are expected in
 * order: initPictureScrambler sizes the canvas arrays, setPictureSegment supplies each piece's
 * pixels and position, updatePictureSegment moves pieces, and pictureCanvasRepaint redraws. The
 * piece arrays are shared between these update methods and the canvas paint, so every access to
 * them holds the TServeReceive.syncAll lock. Guesses and window closing are forwarded to thRemote
 * under this game's serveID.
 */
package bim.rpg.strategy.games.pictureScrambler;

import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.TServeReceive;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.Timer;

public class PictureScramblerFrame extends Frame implements ActionListener
{
  /**
   * Lets the anonymous window listener reach this frame to dispose it.
   */
  volatile PictureScramblerFrame refThis;
  volatile TCliRemote2 thRemote;
  volatile String serveID;

  volatile Label lblWealth, lblPrize, lblWinner;
  public volatile PictureScramblerCanvas pictureCanv;
  volatile TextField txtGuessPictureName;
  volatile Button btnGuessPictureName;
  volatile Label lblPictureName;

  public PictureScramblerFrame(final TCliRemote2 thRemote, final String serveID)
  {
    super("Picture Scrambler");

    refThis=this;
    this.thRemote=thRemote;
    this.serveID=serveID;

    lblWealth=new Label("");
    lblPrize=new Label("");
    lblWinner=new Label("");
    pictureCanv=new PictureScramblerCanvas();
    txtGuessPictureName=new TextField();
    btnGuessPictureName=new Button("Guess Picture Name");
    lblPictureName=new Label("");

    setIconImage(new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));
    addWindowListener(new WindowAdapter(){
      @Override
      public void windowClosing(final WindowEvent e){
        // The remote side is told this game is left before the window goes away.
        thRemote.pictureScramblerExitMe(serveID);
        refThis.dispose();
      }
    });

    final Panel p2=new Panel();
    p2.setLayout(new GridLayout(2,1));
    final Panel p3=new Panel();
    p3.setLayout(new GridLayout(1,4));
    p3.add(new Label("Wealth:"));
    p3.add(lblWealth);
    p3.add(new Label("Prize:"));
    p3.add(lblPrize);
    p2.add(p3);
    final Panel p4=new Panel();
    p4.setLayout(new BorderLayout());
    p4.add("West",new Label("Winner:"));
    p4.add("Center",lblWinner);
    p2.add(p4);
    add("North",p2);
    
    add("Center",pictureCanv);

    final Panel p1=new Panel();
    p1.setLayout(new GridLayout(2,1));
    final Panel p5=new Panel();
    p5.setLayout(new BorderLayout());
    p5.add("West",new Label("Picture Name Hint: "));
    p5.add("Center",lblPictureName);
    p1.add(p5);
    final Panel p6=new Panel();
    p6.setLayout(new BorderLayout());
    p6.add("West",new Label("Guess Picture Name: "));
    p6.add("Center",txtGuessPictureName);
    p6.add("East",btnGuessPictureName);
    btnGuessPictureName.addActionListener(this);
    p1.add(p6);
    add("South",p1);
  }

  public void setWealth(final String wealth)
  {
    lblWealth.setText(wealth);
  }
  public void setPrize(final String prize)
  {
    lblPrize.setText(prize);
  }
  public void setPictureNameLabel(final String i_initial)
  {
    lblPictureName.setText(i_initial);
  }
  /**
   * Replaces the single character at pos, which must be within the hint's length. For example,
   * hint "c t" with letter "a" at pos 1 gives "c"+"a"+"t" = "cat". At the last position there is
   * no tail to keep, so only the prefix plus the letter is used.
   */
  public void letterUpdate(final String letter, final int pos)
  {
    final String picName=lblPictureName.getText();
    final String str=pos<picName.length()-1?picName.substring(0,pos)+letter+picName.substring(pos+1):picName.substring(0,pos)+letter;
    lblPictureName.setText(str);
  }
  public void setWinner(final String name, final String correctName)
  {
    lblWinner.setText(name);
    lblPictureName.setText(correctName);
    // move every piece back to its unscrambled position
    synchronized(TServeReceive.syncAll)
    {
      // Each piece returns to its grid slot as a fraction of the canvas. With 4 pieces across,
      // piece 2 goes to x = 0.25 * 2 = 0.5.
      for(int i=0;i<pictureCanv.intPiecesWidth;i++)
        for(int j=0;j<pictureCanv.intPiecesHeight;j++)
        {
          pictureCanv.dblBufferedImageDataXs[i][j]=(1.0d/pictureCanv.intPiecesWidth)*i;
          pictureCanv.dblBufferedImageDataYs[i][j]=(1.0d/pictureCanv.intPiecesHeight)*j;
        }
    }
    pictureCanv.repaint();
  }
  
  public void initPictureScrambler(final int i_nameLength, final int i_wealth, final int i_prize, final int i_width, final int i_height, final int i_segmentWidth, final int i_segmentHeight, final double i_dblWidth, final double i_dblHeight)
  {
    // The hint starts as one space per name character, so letterUpdate can later fill in letters
    // by position.
    final StringBuffer b=new StringBuffer();
    for(int i=0;i<i_nameLength;i++)
      b.append(" ");
    lblPictureName.setText(b.toString());
    setWealth(String.valueOf(i_wealth));
    setPrize(String.valueOf(i_prize));
    pictureCanv.initializeCanvas(i_width,i_height,i_segmentWidth,i_segmentHeight,i_dblWidth,i_dblHeight);
  }
  public void setPictureSegment(final int[] i_segment, final int pieceWidth, final int pieceHeight, final double width, final double height)
  {
    // Builds the piece from RGB ints sized by the canvas segment size; i_segment must hold at
    // least intSegmentWidth * intSegmentHeight values.
    final BufferedImage srcImgBuff=new BufferedImage(pictureCanv.intSegmentWidth,pictureCanv.intSegmentHeight,BufferedImage.TYPE_INT_RGB);
    srcImgBuff.setRGB(0,0,srcImgBuff.getWidth(),srcImgBuff.getHeight(),i_segment,0,srcImgBuff.getWidth());
    // The piece is scaled to its share of the canvas at the time of this call. For example, a
    // 400-pixel-wide canvas with dblWidth 0.25 gives a 100-pixel-wide piece. A later resize does
    // not rescale stored pieces.
    final BufferedImage dstImgBuff=new BufferedImage((int)Math.rint((pictureCanv.getSize().width)*pictureCanv.dblWidth),(int)Math.rint((pictureCanv.getSize().height)*pictureCanv.dblHeight),BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d=(Graphics2D)dstImgBuff.getGraphics();
    g2d.scale(((double)(dstImgBuff.getWidth())/(double)(srcImgBuff.getWidth())),((double)(dstImgBuff.getHeight())/(double)(srcImgBuff.getHeight())));
    g2d.drawImage(srcImgBuff,0,0,null);
    // Scaling happens outside the lock; only the stores into the shared arrays are guarded.
    synchronized(TServeReceive.syncAll)
    {
      pictureCanv.bufferedImages[pieceWidth][pieceHeight]=dstImgBuff;
      pictureCanv.dblBufferedImageDataXs[pieceWidth][pieceHeight]=width;
      pictureCanv.dblBufferedImageDataYs[pieceWidth][pieceHeight]=height;
    }
  }
  /**
   * Moves an already received piece to new fractional coordinates without touching its image;
   * callers repaint separately.
   */
  public void updatePictureSegment(final int pieceWidth, final int pieceHeight, final double width, final double height)
  {
    synchronized(TServeReceive.syncAll)
    {
      pictureCanv.dblBufferedImageDataXs[pieceWidth][pieceHeight]=width;
      pictureCanv.dblBufferedImageDataYs[pieceWidth][pieceHeight]=height;
    }
  }
  public void pictureCanvasRepaint()
  {
    pictureCanv.repaint();
  }
  @Override
  public void actionPerformed(final ActionEvent ae){
    if(ae.getSource()==btnGuessPictureName){
      final String str=txtGuessPictureName.getText();
      // An empty guess is never sent; instead an error appears in the field and the input is
      // locked for three seconds.
      if(str.length()==0){
        txtGuessPictureName.setText("Error. Picture name required.");
        txtGuessPictureName.setEditable(false);
        btnGuessPictureName.setEnabled(false);
        // The Swing timer fires once on the event thread and restores the field and button.
        final Timer clearTimer=new Timer(3000,new ActionListener(){
          @Override
          public void actionPerformed(final ActionEvent e){
            txtGuessPictureName.setText("");
            txtGuessPictureName.setEditable(true);
            btnGuessPictureName.setEnabled(true);
          }
        });
        clearTimer.setRepeats(false);
        clearTimer.start();
        return;
      }
      thRemote.pictureScramblerGuessPictureName(serveID,str);
    }
  }

  /**
   * Draws each received piece at its stored fractional position scaled to the canvas's current
   * size.
   */
  public class PictureScramblerCanvas extends Canvas
  {
    /**
     * Piece counts start at -1, so loops over them do nothing before initialization.
     */
    volatile int intPiecesWidth=-1;
    volatile int intPiecesHeight=-1;
    volatile int intSegmentWidth=-1;
    volatile int intSegmentHeight=-1;
    volatile double dblWidth=0;
    volatile double dblHeight=0;
    /**
     * Indexed [column][row]; null entries are pieces whose pixels have not arrived yet.
     */
    volatile BufferedImage[][] bufferedImages=new BufferedImage[0][0];
    volatile double[][] dblBufferedImageDataXs=new double[0][0];
    volatile double[][] dblBufferedImageDataYs=new double[0][0];
    volatile boolean blnIsInitd=false;

    PictureScramblerCanvas()
    {
    }

    /**
     * Stores grid and segment sizes, then replaces the piece arrays under the shared lock,
     * discarding any pieces from a previous game.
     */
    public void initializeCanvas(final int i_width, final int i_height, final int i_segmentWidth, final int i_segmentHeight, final double i_dblWidth, final double i_dblHeight)
    {
      intPiecesWidth=i_width;
      intPiecesHeight=i_height;
      intSegmentWidth=i_segmentWidth;
      intSegmentHeight=i_segmentHeight;
      dblWidth=i_dblWidth;
      dblHeight=i_dblHeight;
      synchronized(TServeReceive.syncAll){
        bufferedImages=new BufferedImage[i_width][i_height];
        dblBufferedImageDataXs=new double[i_width][i_height];
        dblBufferedImageDataYs=new double[i_width][i_height];
      }
      // Set only after the arrays are replaced, so paint draws nothing until the grid exists.
      blnIsInitd=true;
    }
    @Override
    public void paint(final Graphics g)
    {
      if(!blnIsInitd)
        return;
      final Dimension dimSize=getSize();
      // These locals shadow the fields of the same name and hold the canvas size in pixels, not
      // piece fractions.
      final double dblWidth=dimSize.width;
      final double dblHeight=dimSize.height;
      synchronized(TServeReceive.syncAll){
        for(int i=0;i<intPiecesWidth;i++)
          for(int j=0;j<intPiecesHeight;j++){
            // Pieces not yet received are skipped rather than drawn.
            if(bufferedImages[i][j]!=null){
              // A fraction of 0.5 on a 400-pixel-wide canvas places the piece at x = 200.
              final int x=(int)Math.rint(dblWidth*dblBufferedImageDataXs[i][j]);
              final int y=(int)Math.rint(dblHeight*dblBufferedImageDataYs[i][j]);
              g.drawImage(bufferedImages[i][j],x,y,null);
            }
          }
      }
    }
  }
}
