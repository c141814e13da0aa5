/*
 * Command-line converter that carries serialized StratImage files over to StratImage2. It works in
 * four directories, area, character, creature and other, each with a "serialized" subfolder. The
 * mode "in" copies each StratImage's stored fields into a SerialSwitcher and writes it beside the
 * source with "switch" appended to the name. The mode "out" reads those switch files, moves the
 * fields into a new StratImage2 and writes it under the name without the suffix. The mode "clean"
 * removes the switch files, so the modes are meant to run in the order in, out, clean.
 */
package bim.rpg.strategy.image;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

class SerialSwitcher implements Serializable{

          /**
           * These six fields are the whole state this class holds; each must match a field of the
           * same name in both StratImage and StratImage2.
           */
          public  volatile Color[]    colorStore      = new Color[0];
          public  volatile Boolean[]  filterColor     = new Boolean[0];
          public  volatile Vector[]   instructionVec  = new Vector[0];          
      
          public  volatile String     dataLoc         = "";
          
          public  volatile Double     originalWI      = new Double(0);
          public  volatile Double     originalHI      = new Double(0);
    
    
        public static void main(String[] args){
            try{
                
                String sepChar = System.getProperty("file.separator");
                // args[0] is the mode and args[1] the base directory; a separator is appended so
                // that the subfolder names join correctly.
                String direcFile = args[1];
                if (!direcFile.endsWith(sepChar)){ direcFile += sepChar; }
                
                File[] areaObj = new File(direcFile+"area"+sepChar+"serialized").listFiles();
                File[] charObj = new File(direcFile+"character"+sepChar+"serialized").listFiles();
                File[] crObj   = new File(direcFile+"creature"+sepChar+"serialized").listFiles();
                File[] otObj   = new File(direcFile+"other"+sepChar+"serialized").listFiles();
            
                File[][] fileList = new File[][] {areaObj, charObj, crObj, otObj};
                
                // The first pass removes stale switch files. The directories are then listed
                // again, so the conversion loop does not see the deleted entries.
                if (args[0].equals("in")){
                    for (int i = 0; i < fileList.length; i++){
                        for (int j = 0; j < fileList[i].length; j++){
                            if (fileList[i][j].getAbsolutePath().endsWith("switch")){                                 
                                fileList[i][j].delete();
                            }
                        }
                    }
                    
                    areaObj = new File(direcFile+"area"+sepChar+"serialized").listFiles();
                    charObj = new File(direcFile+"character"+sepChar+"serialized").listFiles();
                    crObj   = new File(direcFile+"creature"+sepChar+"serialized").listFiles();
                    otObj   = new File(direcFile+"other"+sepChar+"serialized").listFiles();
                    fileList[0] = areaObj; fileList[1] = charObj; fileList[2] = crObj; fileList[3] = otObj;
                    
                    for (int i = 0; i < fileList.length; i++){
                        for (int j = 0; j < fileList[i].length; j++){
                            // Skips and deletes any switch file still listed, for example one
                            // whose earlier delete did not take effect, so it is never read back
                            // as a StratImage.
                            if (fileList[i][j].getAbsolutePath().endsWith("switch")){                                 
                                fileList[i][j].delete();
                                continue;
                            }
                            
                            ObjectInputStream inStream = new ObjectInputStream ( new FileInputStream(fileList[i][j]) );
                            StratImage  sI           = (StratImage)inStream.readObject();
                            inStream.close(); inStream = null;
                            
                            SerialSwitcher switcher = new SerialSwitcher();
                            // switchIn copies references, not contents, so the arrays and vectors
                            // written out are the same objects that were read in.
                            switcher.switchIn(sI); sI = null;
                            
                            ObjectOutputStream outStream = new ObjectOutputStream( new FileOutputStream( new File(fileList[i][j].getAbsolutePath()+"switch")));
                            outStream.writeObject(switcher); outStream.close(); outStream = null; switcher = null; 
                        }
                        // Asks for a collection once each directory is done, after the locals
                        // above have been set to null.
                        System.gc();
                    }                                        
                }
                else if (args[0].equals("out")){
                    
                    for (int i = 0; i < fileList.length; i++){
                        for (int j = 0; j < fileList[i].length; j++){
                            // Only files with the "switch" suffix are converted; the original
                            // files are left in place until the output overwrites them.
                            if (fileList[i][j].getAbsolutePath().endsWith("switch")){                                 
                                
                                ObjectInputStream inStream  = new ObjectInputStream( new FileInputStream(fileList[i][j]) );                                                            
                                SerialSwitcher switcher     = (SerialSwitcher)inStream.readObject();
                                inStream.close(); inStream  = null;
                                
                                StratImage2 sI              = new StratImage2();
                                switcher.switchOut(sI);                                
                                switcher = null;
                                
                                String sFName = fileList[i][j].getAbsolutePath();
                                // Removes the six characters of "switch"; for example
                                // "castle.serswitch" becomes "castle.ser", the name of the source
                                // file.
                                File newFile  = new File(sFName.substring(0,sFName.length()-6));
                                
                                if (newFile.exists()){                                     
                                    
                                    // The existing file is deleted first, and the FileOutputStream
                                    // below then creates it again under the same path.
                                    newFile.delete(); newFile = new File(newFile.getAbsolutePath());                    
                                }
                                
                                ObjectOutputStream outStream = new ObjectOutputStream(new FileOutputStream(newFile));
                                outStream.writeObject(sI); outStream.close(); outStream = null; sI = null; newFile = null;
                            }
                        }
                        System.gc();
                    }
                }
                else if (args[0].equals("clean")){
                                        
                    for (int i = 0; i < fileList.length; i++){
                        for (int j = 0; j < fileList[i].length; j++){
                            if (fileList[i][j].getAbsolutePath().endsWith("switch")){
                                fileList[i][j].delete();
                            }
                        }
                    }                    
                }
            }catch(Exception err){ err.printStackTrace(); }
        }
        
        
        /**
         * Copies the six stored fields from a StratImage by reference; no other part of the image
         * is carried over.
         */
        public void switchIn(StratImage sI){
            colorStore     = sI.colorStore;
            filterColor    = sI.filterColor;
            instructionVec = sI.instructionVec;
            
            dataLoc        = sI.dataLoc;
            
            originalWI     = sI.originalWI;
            originalHI     = sI.originalHI;
        }
        
        /**
         * Fills a StratImage2 with the six fields by reference; any other field of sI keeps the
         * value it had on creation.
         */
        public void switchOut(StratImage2 sI){
            sI.colorStore     = colorStore;
            sI.filterColor    = filterColor;
            sI.instructionVec = instructionVec;
            sI.dataLoc        = dataLoc;
            sI.originalWI     = originalWI;
            sI.originalHI     = originalHI;
        }
        
        
        /**
         * After the default field restore, calls initializeTransients, which does nothing here.
         */
        private void readObject(ObjectInputStream s) throws IOException,ClassNotFoundException {
			s.defaultReadObject();

			initializeTransients();
		}
        
        public void initializeTransients(){}
}
