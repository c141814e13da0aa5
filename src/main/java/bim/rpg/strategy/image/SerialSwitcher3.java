/*
 * Rewrites every serialized StratImage in the area, character, creature and other "serialized"
 * folders under the base directory given as args[0]. Each file is read, its dataLoc loses a
 * leading "c:\rpg\" in any letter case, and the image is written back to the same file. Every file
 * in those folders is read as a StratImage, so any other file there, such as a "switch" file,
 * fails the cast and ends the run through the outer catch.
 */
package bim.rpg.strategy.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class SerialSwitcher3 implements Serializable{

                    
        public static void main(String[] args){
            try{
                
                String sepChar = System.getProperty("file.separator");
                String direcFile = args[0];
                if (!direcFile.endsWith(sepChar)){ direcFile += sepChar; }
                
                File[] areaObj = new File(direcFile+"area"+sepChar+"serialized").listFiles();
                File[] charObj = new File(direcFile+"character"+sepChar+"serialized").listFiles();
                File[] crObj   = new File(direcFile+"creature"+sepChar+"serialized").listFiles();
                File[] otObj   = new File(direcFile+"other"+sepChar+"serialized").listFiles();
            
                File[][] fileList = new File[][] {areaObj, charObj, crObj, otObj};
                                
                for (int i = 0; i < fileList.length; i++){
                    for (int j = 0; j < fileList[i].length; j++){
                        
                        ObjectInputStream inStream = new ObjectInputStream ( new FileInputStream(fileList[i][j]) );
                        StratImage  sI           = (StratImage)inStream.readObject();
                        inStream.close(); inStream = null;
                        
                        // The prefix "c:\rpg\" is seven characters, so substring(7) removes
                        // exactly that; for example "C:\RPG\data\image\x" becomes "data\image\x".
                        if (sI.dataLoc.toLowerCase().startsWith("c:\\rpg\\")){
                            sI.dataLoc = sI.dataLoc.substring(7);
                        }
                        
                        // The file is rewritten even when dataLoc was unchanged.
                        ObjectOutputStream outStream = new ObjectOutputStream( new FileOutputStream(fileList[i][j]));
                        outStream.writeObject(sI); outStream.close(); outStream = null; sI = null;                        
                    }
                    System.gc();
                }
            }catch(Exception err){ err.printStackTrace(); }
        }
        
        
        /**
         * Restores the default fields, then calls initializeTransients, which does nothing.
         */
        private void readObject(ObjectInputStream s) throws IOException,ClassNotFoundException {
			s.defaultReadObject();

			initializeTransients();
		}
        
        public void initializeTransients(){}
}
