/*
 * Reads the file names in install/image/area/serialized, sorts them, and writes the text of a Java
 * array declaration of tile entries to install/mapperArray.txt. Every name gives one entry, and
 * names in the special-tile list also get one entry per size in tileHandleI.
 */
package bim.rpg.install;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

class StratMapperMaker {
  public static void main(String args[]) {
    try {
      String sepS=System.getProperty("file.separator");
      String initS="install"+sepS+"image"+sepS+"area"+sepS+"serialized"+sepS;
      // If the folder doesn't exist, list() returns null, so the sort throws and the catch below
      // prints it.
      String fileA[]=(new File(initS)).list();
      Arrays.sort(fileA);

      int tileHandleI[]={2,3,5,8};

      String specialTileA[]={"caveentrance",
                             "door1",
                             "door2",
                             "door3",
                             "teleporter",
                             "stairsdown",
                             "stairsdown",
                             "bridge",
                             "cityhouse",
                             "ship",
                             "terrainpileofrocks"
      };

      StringBuffer tileHandleSb=new StringBuffer();
      tileHandleSb.append("public static String tileNames[]={");
      for(int i=0;i<fileA.length;i++) {
        //
        // currently each tile is set to be a 1,1 1 tile
        // which means it has the default (x,y,h) coords
        // of (1,1,1)
        //
        tileHandleSb.append("\""+fileA[i]+"1, 1, 1\", ");

        //
        // special tiles additionally get an entry for each
        // of the sizes in tileHandleI
        //
        for(int j=0;j<specialTileA.length;j++) {
          // Example: "bridge" adds "bridge1, 1, 1", then "bridge2, 2, 1", "bridge3, 3, 1",
          // "bridge5, 5, 1" and "bridge8, 8, 1". The break stops the repeated "stairsdown" from
          // doubling its entries.
          if(fileA[i].equals(specialTileA[j])) {
            for(int k=0;k<tileHandleI.length;k++) {
              tileHandleSb.append("\""+fileA[i]+tileHandleI[k]+", "+tileHandleI[k]+", 1\", ");
            }

            // one match is enough, break out of this list
            break;
          }
        }
      }
      String tmpS=tileHandleSb.toString();
      // Drops the ", " left after the last entry before the closing brace.
      tmpS=tmpS.substring(0, tmpS.length()-2);
      tmpS+="};";

      File mapperFile=new File("install"+sepS+"mapperArray.txt");
      // The old file is deleted first because a "rw" RandomAccessFile overwrites without
      // truncating, so a shorter text would leave the old tail behind.
      if(mapperFile.exists()) {
        mapperFile.delete();
        mapperFile=new File(mapperFile.getAbsolutePath());
      }
      RandomAccessFile raf=new RandomAccessFile(mapperFile, "rw");
      raf.writeBytes(tmpS);
      raf.close();
    } catch(Exception e) {
        e.printStackTrace();
    }
  }
}
