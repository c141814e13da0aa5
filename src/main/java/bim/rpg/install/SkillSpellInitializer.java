package bim.rpg.install;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Writes the empty per-level skill and spell files for each of the nine class directories under
 * classes.
 */
class SkillSpellInitializer {
  public static void main(String args[]) {
    try {
      initializeSkillsNSpells(args[0]);
    } catch(Exception e) {
        e.printStackTrace();
    }
  }

  public static void initializeSkillsNSpells(String povPathS) throws Exception {
    //
    // system-dependent info
    //
    String sepS=System.getProperty("file.separator");

    String mainPathS=povPathS;
    // Ensures the path ends in a separator so the concatenation below forms a child path, e.g.
    // "/game" becomes "/game/classes/".
    if(!mainPathS.endsWith(sepS))
      mainPathS=mainPathS+sepS;

    //
    // set up class names, create the database files for skills and spells
    //
    String classS="classes"+sepS;
    String pS=mainPathS+classS;

    String classNameA[]={"archer",
        "barbarian",
        "conjurer",
        "fighter",
        "healer",
        "illusionist",
        "ranger",
        "sorceror",
        "thief"};

    //
    // every level (0 to 50) of every class starts out with an empty vector
    //
    Vector vec=new Vector();
    
    String skillPathS="";
    for(int i=0;i<classNameA.length;i++) {
      // Each class directory must already exist, or opening the file throws and the remaining
      // classes are skipped.
      skillPathS=pS+classNameA[i]+sepS;

      File skillFile=new File(skillPathS+"skills");

      // The file holds 51 objects, one per level 0 to 50, and readers must take them in that
      // order. Because one Vector instance is written every time, later entries are back
      // references and read back as the same object.
      ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(skillFile));
      for(int j=0;j<=50;j++)
        out.writeObject(vec);

      out.close();

      // get rid of the skills when done with them
      out=null;

      ObjectOutputStream skillStoreOs=null;

      String spellSkillPathS=pS+classNameA[i]+sepS;

      //
      // spells
      //

      File spellFile=new File(spellSkillPathS+"spells");

      ObjectOutputStream spellOs=new ObjectOutputStream(new FileOutputStream(spellFile));
      for(int j=0;j<=50;j++)
        spellOs.writeObject(vec);

      spellOs.close();

      // get rid of the spells when done with them
      spellOs=null;

      skillStoreOs=null;
    }

    //
    // get rid of the empty vector
    //
    vec=null;
  }
}
