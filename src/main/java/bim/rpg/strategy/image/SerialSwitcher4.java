/*
 * Carries serialized StratImage2 files back to StratImage, the reverse of the in-and-out
 * conversion done by SerialSwitcher. The mode "in" reads each StratImage2 and stores its six
 * fields in a SerialSwitcher4 written as "<name>switch". The mode "out" reads those files and
 * writes a StratImage holding the same fields under the original name. The mode "clean" deletes
 * the switch files. It works on the "serialized" subfolder of area, character, creature and other
 * under the base directory, and the modes are meant to run in the order in, out, clean.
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

class SerialSwitcher4 implements Serializable{

          /**
           * The only state held; each field must match one of the same name in StratImage and
           * StratImage2.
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
                // args[0] selects the mode and args[1] gives the base directory, which gets a
                // trailing separator if it lacks one.
                String direcFile = args[1];
                if (!direcFile.endsWith(sepChar)){ direcFile += sepChar; }
                
                File[] areaObj = new File(direcFile+"area"+sepChar+"serialized").listFiles();
                File[] charObj = new File(direcFile+"character"+sepChar+"serialized").listFiles();
                File[] crObj   = new File(direcFile+"creature"+sepChar+"serialized").listFiles();
                File[] otObj   = new File(direcFile+"other"+sepChar+"serialized").listFiles();
            
                File[][] fileList = new File[][] {areaObj, charObj, crObj, otObj};
                
                // Old switch files are deleted and the folders are listed again before conversion,
                // so a stale switch file is never read as a StratImage2.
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
                            // Skips any switch file still listed after the first pass and tries to
                            // delete it again.
                            if (fileList[i][j].getAbsolutePath().endsWith("switch")){                                 
                                fileList[i][j].delete();
                                continue;
                            }
                            
                            ObjectInputStream inStream = new ObjectInputStream ( new FileInputStream(fileList[i][j]) );
                            // Every file without the suffix is cast to StratImage2, so an older
                            // StratImage file here throws and ends the run through the outer
                            // catch.
                            StratImage2  sI           = (StratImage2)inStream.readObject();
                            inStream.close(); inStream = null;
                            
                            SerialSwitcher4 switcher = new SerialSwitcher4();
                            // The fields are shared by reference; the object read from disk is
                            // dropped and only the SerialSwitcher4 is written out.
                            switcher.switchIn(sI); sI = null;
                            
                            ObjectOutputStream outStream = new ObjectOutputStream( new FileOutputStream( new File(fileList[i][j].getAbsolutePath()+"switch")));
                            outStream.writeObject(switcher); outStream.close(); outStream = null; switcher = null; 
                        }
                        // Requests a collection after each directory, once the locals holding the
                        // read objects are cleared.
                        System.gc();
                    }                                        
                }
                else if (args[0].equals("out")){
                    
                    for (int i = 0; i < fileList.length; i++){
                        for (int j = 0; j < fileList[i].length; j++){
                            // Only switch files are read; the StratImage2 sources stay until the
                            // write below replaces them.
                            if (fileList[i][j].getAbsolutePath().endsWith("switch")){                                 
                                
                                ObjectInputStream inStream  = new ObjectInputStream( new FileInputStream(fileList[i][j]) );                                                            
                                SerialSwitcher4 switcher     = (SerialSwitcher4)inStream.readObject();
                                inStream.close(); inStream  = null;
                                
                                StratImage sI              = new StratImage();
                                switcher.switchOut(sI);                                
                                switcher = null;
                                
                                String sFName = fileList[i][j].getAbsolutePath();
                                // Drops the six-character "switch" suffix, so "hero.serswitch" is
                                // written back as "hero.ser".
                                File newFile  = new File(sFName.substring(0,sFName.length()-6));
                                
                                if (newFile.exists()){                                     
                                    
                                    // Deletes the old file first; the stream below then creates it
                                    // again at the same path.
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
         * Takes the six stored fields from a StratImage2 by reference.
         */
        public void switchIn(StratImage2 sI){
            colorStore     = sI.colorStore;
            filterColor    = sI.filterColor;
            instructionVec = sI.instructionVec;
            
            dataLoc        = sI.dataLoc;
            
            originalWI     = sI.originalWI;
            originalHI     = sI.originalHI;
        }
        
        /**
         * Puts the six fields into a fresh StratImage by reference; its other fields keep their
         * initial values.
         */
        public void switchOut(StratImage sI){
            sI.colorStore     = colorStore;
            sI.filterColor    = filterColor;
            sI.instructionVec = instructionVec;
            sI.dataLoc        = dataLoc;
            sI.originalWI     = originalWI;
            sI.originalHI     = originalHI;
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
