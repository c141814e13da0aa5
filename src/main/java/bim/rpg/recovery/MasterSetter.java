package bim.rpg.recovery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * AdminFile holds a Vector of names whose element 0 is the master and the rest are other admins.
 */
class MasterSetter {
  public static void main(String[] argA){
    try {
      if(argA.length==0) {
        System.out.println("Format is:");
        System.out.println("  java MasterSetter <Master Name>");
      } else {
        //
        // if there is already an admin list, read it in
        //
        Vector vec=new Vector();

        File file=new File("AdminFile");
        if(file.exists()) {
          ObjectInputStream os=new ObjectInputStream(new FileInputStream(file));
          vec=(Vector)os.readObject();
          os.close();
        }

        if(vec.size()>0) {
          //
          // only change anything if the current master differs
          // from the arg
          //
          String tmpS=(String)vec.elementAt(0);
          // If the name is already master, the file is rewritten unchanged.
          if(!tmpS.equals(argA[0])) {
            //
            // make the arg the master
            //
            vec.setElementAt(argA[0], 0);

            //
            // remove duplicate (if it exists)
            //
            for(int i=1;i<vec.size();i++) {
              // Only the first later copy of the name is removed.
              String s=(String)vec.elementAt(i);
              if(s.equals(argA[0])) {
                vec.removeElementAt(i);
                break;
              }
            }

            //
            // push the old master down to the front of the rest
            // of the list
            //
            vec.insertElementAt(tmpS, 1);
          }
        } else {
          // Missing or empty admin list: the argument becomes the only entry.
          vec.addElement(argA[0]);
        }

        ObjectOutputStream os=new ObjectOutputStream(new FileOutputStream(file));
        os.writeObject(vec);
        os.close();
      }
    } catch(Exception e) {
        e.printStackTrace();
    }
  }
}
