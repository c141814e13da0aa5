/*
 * Loads one serialized StratImage named on the command line and rewrites its data location to use
 * the local file separator. It then initializes the image to the size of a full-screen canvas and
 * times repeated overlay draws on a worker thread. The frame is made visible before the canvas
 * builds its off-screen image, because that image takes the canvas size. The image's Graphics is
 * then handed to each DrawThread, which prints its id and the elapsed milliseconds.
 */
package bim.rpg.strategy.image;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

class DrawSpeedTester extends Frame {

    /**
     * Canvas that shows one off-screen RGB image; bImage stays null until initCanv runs, and until
     * then paint draws nothing.
     */
    class ImCanvas extends Canvas{
        volatile BufferedImage  bImage;
        
        /**
         * Must run after the frame is shown and laid out, since a zero width or height from
         * getSize makes the BufferedImage constructor throw.
         */
        public void initCanv(){
            bImage = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_RGB);
            this.repaint();
        }
        
        /**
         * Calls paint directly instead of the default update, which clears the background first
         * and so would blank the canvas between frames.
         */
        public void update(Graphics g){ paint(g); }
        public void paint( Graphics g ) {            
            if ( bImage!=null ){
                g.drawImage(bImage,0,0,this);
            }
        }
    }
    
    /**
     * Worker that draws one StratImage into one Graphics; the no-argument constructor leaves both
     * null and idInt at -1, so run would fail on the first overlay call.
     */
    class DrawThread extends Thread{        
        volatile StratImage sImage;
        volatile Graphics   gGraph;
        volatile int        idInt = -1;
        DrawThread(){}            
        DrawThread(StratImage sI, Graphics g, int id){
            sImage = sI; gGraph = g; idInt = id;
        }
        
        public void run(){
            long timeMS = System.currentTimeMillis();
            try{
                // The printed figure is the total for all 100 overlay calls, not the time of a
                // single draw; any exception ends the loop and skips the timing line.
                for (int i = 0; i < 100; i++){
                    sImage.overlayImage(gGraph);
                }
                System.out.println( "Finished: "+idInt+ ":   "+(System.currentTimeMillis() - timeMS) );
            }catch (Exception err){
                err.printStackTrace();
            }
        }
    }
    
    
            /**
             * Created with the frame and placed in the frame's center by the constructor.
             */
            volatile ImCanvas canv1 = new ImCanvas();
        static      String     installPath = "";
    
    
    public static void main( String[] args ) {
        try{                      
            DrawSpeedTester  app = new DrawSpeedTester();
            
            
            Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
            app.setSize(size.width,size.height);            
            
            app.setVisible(true);
            // The off-screen image is created here, after setVisible, so it matches the laid-out
            // canvas size.
            app.canv1.initCanv();
            
            // The overlay draws land on this off-screen image, not directly on the screen.
            Graphics  graph1 = app.canv1.bImage.getGraphics();
            
            // Expected arguments: args[0] is the serialized StratImage file, args[1] the install
            // path and args[2] the line style flag.
            FileInputStream   fileIn   = new FileInputStream(new File(args[0]));
            StratImage  sImage;
            try{
                ObjectInputStream inStream = new ObjectInputStream (fileIn);
                sImage                     = (StratImage)inStream.readObject();
                
                inStream.close(); inStream   = null;
            }finally{
                fileIn.close();
            }
                
            installPath = args[1];
                
            parseDataLoc(sImage);
            // Boolean.valueOf gives true only for the text "true" in any letter case; any other
            // text gives false.
            sImage.compressionLineStyle  = Boolean.valueOf(args[2]);
                        
            long timeMS = System.currentTimeMillis();
            sImage.initializeImage(1,1,app.canv1.getSize().width,app.canv1.getSize().height);
            System.out.println("init time: "+(System.currentTimeMillis()-timeMS));
            
            // With one slot a single thread runs; a longer array would start more threads that all
            // draw through the same Graphics.
            DrawThread[] threads = new DrawThread[1];
            for (int i = 0; i < threads.length; i++){
                threads[i] = app.new DrawThread(sImage,graph1,i);
                
                threads[i].start();
                
            }
            
            
        }catch(Exception err){ err.printStackTrace(); }        
        
    }
    
    
    
    DrawSpeedTester(){        
        this.add("Center",canv1);        
    }
    
    
    /**
     * Converts dataLoc to the local separator and trims it to start at "data<sep>image". The
     * separator found in the stored text is whatever lies between the last "data" and the last
     * "image". For example, "C:\rpg\data\image\map" gives the token "\", which becomes
     * "C:/rpg/data/image/map" on a "/" system and is trimmed to "data/image/map". The text must
     * contain "data" followed later by "image", or the first substring call throws.
     */
    public static void parseDataLoc(StratImage sI) throws Exception{       
        String     dataLoc = sI.dataLoc;
        String     newLoc  = "";
        String     sepChar = "";
        String     token   = dataLoc.substring( (dataLoc.lastIndexOf("data")+4), dataLoc.lastIndexOf("image") );
        int        index   = -1;
        int        prev    = 0;        
            
        sepChar = System.getProperty("file.separator");
        
        // Copies the text between matches and writes sepChar in place of each token, moving prev
        // past every match.
        while ( (index = dataLoc.indexOf(token,prev)) != -1 ){
            newLoc += dataLoc.substring(prev,index);
            newLoc += sepChar;
            prev    = index+token.length();
        }
        // Appends whatever follows the last token.
        newLoc += dataLoc.substring(prev);
        sI.dataLoc = newLoc.substring( newLoc.lastIndexOf(("data"+sepChar+"image")) );
    }
    
}
