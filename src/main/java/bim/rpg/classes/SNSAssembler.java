/*
 * Provides an AWT window for assigning skills and spells to character classes, with an alternate
 * installer mode selected by the command-line arguments. In the window, choosing a class reads
 * that class's skills and spells files under "classes" and fills the two in-class lists. Add and
 * Remove edit those lists using the names in the "skills" and "spells" directories. Save reopens
 * each listed skill or spell file to learn its level and writes 51 per-level Vectors back to the
 * class files. With one argument, main instead writes 51 empty Vectors to each class's two files
 * under the given data path, using the local className array rather than ClassMod.className.
 */
package bim.rpg.classes;

import bim.rpg.strategy.ClassMod;
import bim.rpg.strategy.SkillMod;
import bim.rpg.strategy.SpellMod;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

/**
  * A program to assemble skills and spells into classes.
  */
public class SNSAssembler
    extends Frame
    implements ActionListener, ItemListener
{

  /**
    * The possible character classes.
    */
  public static String[] className = {"Fighter", "Barbarian",
                                      "Archer", "Thief",
                                      "Healer", "Illusionist",
                                      "Conjurer", "Sorceror",
                                      "Ranger" };
  // Frame gui
  List classList     = new List(4);
  /**
   * These two lists show the names held by the selected class. Add keeps them sorted and free of
   * duplicates, and selecting a class replaces their contents from disk.
   */
  List skillList     = new List(4);
  List spellList     = new List(4);

  /**
   * actionPerformed compares getActionCommand against these exact labels, so changing a label also
   * changes which branch its button reaches.
   */
  Button addSkill    = new Button("Add Skill");
  Button removeSkill = new Button("Remove Skill");
  Button addSpell    = new Button("Add Spell");
  Button removeSpell = new Button("Remove Spell");

  /**
   * These lists are filled once from the entries of the "skills" and "spells" directories in the
   * working directory. Their names are later reused as file names to reopen those entries on save.
   */
  List availableSkillList = new List(4);
  List availableSpellList = new List(4);

  Button saveClass = new Button("Save Class");

  /**
    * The main method which acts as an installer and serves to launch
    * the GUI.
    * @param args The command line arguments.
    */
  public static void main(String[] args)
  {
    // No arguments opens the GUI, one argument runs the installer, and any other count does
    // nothing.
    if (args.length == 0)
    {
      SNSAssembler sns=new SNSAssembler();
      Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
      // The window takes the full screen width and the screen height minus 40 pixels.
      sns.setSize(screenSize.width,screenSize.height-40);
      sns.setVisible(true);
    }
    else if (args.length == 1)
    {
      try
      {
        SNSAssembler.installInit(args[0]);
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }

  /**
    * Action creation and component assembly.
    */
  SNSAssembler()
  {
    // The window icon is a blank 1x1 transparent image.
    setIconImage(new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB));

    this.addWindowListener
      ( new WindowAdapter()
        {
          @Override
          public void windowClosing(WindowEvent we)
          {
            System.exit(0);
          }
        }
      );
    
    // If either directory is absent or not a directory, the program exits without a message before
    // any window is shown.
    try
    {
      initializeClassList();
      initializeSpellList();
      initializeSkillList();
    }
    catch (Exception exception)
    {
      System.exit(0);
    }

    // The three in-class lists are stacked as equal rows: classes, skills in class and spells in
    // class.
    Panel inner = new Panel();
    inner.setLayout(new GridLayout(3,1));
    {
      Panel panel = new Panel();
      panel.setLayout(new BorderLayout());
      panel.add("North",new Label("Classes:"));
      panel.add("Center",classList);
      // Only the class list has an item listener, so selecting a class is what reloads the skill
      // and spell lists.
      classList.addItemListener(this);
      inner.add(panel);
    }
    {
      Panel panel = new Panel();
      panel.setLayout(new BorderLayout());
      panel.add("North",new Label("Skills In Class:"));
      panel.add("Center",skillList);
      inner.add(panel);
    }
    {
      Panel panel = new Panel();
      panel.setLayout(new BorderLayout());
      panel.add("North",new Label("Spells In Class:"));
      panel.add("Center",spellList);
      inner.add(panel);
    }
    add("Center",inner);
    
    Panel outerPanel = new Panel();
    outerPanel.setLayout(new BorderLayout());
    {
      {
        Panel panel = new Panel();
        panel.setLayout(new GridLayout(2,1));
        {
          Panel subPanel = new Panel();
          subPanel.setLayout(new BorderLayout());
          subPanel.add("North",new Label("Available Skills:"));
          subPanel.add("Center",availableSkillList);
          panel.add(subPanel);
        }
        {
          Panel subPanel = new Panel();
          subPanel.setLayout(new BorderLayout());
          subPanel.add("North",new Label("Available Spells:"));
          subPanel.add("Center",availableSpellList);
          panel.add(subPanel);
        }
        outerPanel.add("Center",panel);
      }
      {
        Panel panel = new Panel();
        panel.setLayout(new GridLayout(5,1));
        panel.add(addSkill);
        addSkill.addActionListener(this);
        panel.add(removeSkill);
        removeSkill.addActionListener(this);
        panel.add(addSpell);
        addSpell.addActionListener(this);
        panel.add(removeSpell);
        removeSpell.addActionListener(this);
        panel.add(saveClass);
        saveClass.addActionListener(this);
        outerPanel.add("South",panel);
      }
    }
    add("South",outerPanel);
  }

  /**
   * Writes empty skill and spell files for every class under the
   * "classes" directory of the given data path.
   *
   * @param dataPath The base data directory.
   *
   * @exception Exception if a file cannot be written.
   */
  public static void installInit(String dataPath)
    throws Exception
  {
    // One empty Vector is written 51 times per file, giving the same level layout that
    // itemStateChanged expects to read back.
    Vector emptySkill = new Vector();
    
    String fileSeparator = System.getProperty("file.separator");
    
    // Adds a separator only when it is missing. With "/" as separator, "data" becomes
    // "data/classes/", and the first file written is "data/classes/fighter/skills".
    if (!dataPath.endsWith(fileSeparator))
      dataPath += fileSeparator;
    
    dataPath += "classes"+fileSeparator;

    for (int id = 0; id < className.length; ++id)
    {
      {
        // FileOutputStream does not create parent directories, so each class folder must already
        // exist. A missing folder throws and stops the installer at that class.
        File file = new File(String.valueOf(dataPath+className[id].toLowerCase()+fileSeparator+"skills"));
        ObjectOutputStream obOut = new ObjectOutputStream(new FileOutputStream(file));
    
        // This loop writes 51 objects, one for each level from 0 through 50 inclusive.
        for (int level = 0; level <= 50; ++level)
          obOut.writeObject(emptySkill);
        
        obOut.close();
        obOut = null;
      }
      {
        File file = new File(String.valueOf(dataPath+className[id].toLowerCase()+fileSeparator+"spells"));
        ObjectOutputStream obOut = new ObjectOutputStream(new FileOutputStream(file));
    
        for (int level = 0; level <= 50; ++level)
          obOut.writeObject(emptySkill);
        
        obOut.close();
        obOut = null;
      }
    }
  }

  /**
    * Initializes the class list.
    */
  public void initializeClassList() throws Exception
  {
    // The class list follows ClassMod.className order, because the selected index is later used
    // with ClassMod.className to build the class file paths.
    for (int x=0; x<ClassMod.className.length; x++)
      classList.add(ClassMod.className[x]);
  }

  /**
    * Initializes the skill list.
    */
  public void initializeSkillList() throws Exception
  {
    File file = new File("skills");
    
    if (!file.exists())
      throw new Exception();

    if (!file.isDirectory())
      throw new Exception();

    // The names are sorted so that the available list appears in alphabetical order.
    String[] temp = file.list();
    Arrays.sort(temp);
    for (int x=0; x<temp.length; x++)
      availableSkillList.add(temp[x]);
  }

  /**
    * Initializes the spell list.
    */
  public void initializeSpellList() throws Exception
  {
    File file = new File("spells");

    if (!file.exists())
      throw new Exception();

    if (!file.isDirectory())
      throw new Exception();

    String[] temp = file.list();
    Arrays.sort(temp);
    for (int x=0; x<temp.length; x++)
      availableSpellList.add(temp[x]);
  }

  /**
    * Carries out the begun action.
    * @param  event  The action to carry out.
    */
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();

    if (command.equals("Add Skill"))
    {
      int index = availableSkillList.getSelectedIndex();
      if (index == -1)
        return;

      // If the chosen name is already in the class, the method returns and nothing changes.
      String[] temp = skillList.getItems();
      String toAdd = availableSkillList.getItem(index);

      for (int x=0; x<temp.length; x++)
        if (toAdd.equals(temp[x]))
          return;

      // Rather than inserting in place, the list is rebuilt: the items are copied, the new name is
      // appended, the array is sorted and the list is refilled. For example, [Bash, Stab] plus
      // Kick becomes [Bash, Kick, Stab].
      String[] replacement = new String[temp.length+1];
      for (int x=0; x<temp.length; x++)
        replacement[x] = temp[x].toString();
      replacement[temp.length] = toAdd;

      Arrays.sort(replacement);

      skillList.removeAll();
      for (int x=0; x<replacement.length; x++)
        skillList.add(replacement[x]);
    }
    else if (command.equals("Remove Skill"))
    {
      int index = skillList.getSelectedIndex();
      if (index == -1)
        return;

      // Only the in-class entry is removed; the available list is left unchanged.
      skillList.remove(index);
    }
    else if (command.equals("Add Spell"))
    {
      int index = availableSpellList.getSelectedIndex();
      if (index == -1)
        return;

      String[] temp = spellList.getItems();
      String toAdd = availableSpellList.getItem(index);

      for (int x=0; x<temp.length; x++)
        if (toAdd.equals(temp[x]))
          return;

      String[] replacement = new String[temp.length+1];
      for (int x=0; x<temp.length; x++)
        replacement[x] = temp[x].toString();
      replacement[temp.length] = toAdd;

      Arrays.sort(replacement);

      spellList.removeAll();
      for (int x=0; x<replacement.length; x++)
        spellList.add(replacement[x]);
    }
    else if (command.equals("Remove Spell"))
    {
      int index=spellList.getSelectedIndex();
      if (index == -1)
        return;

      spellList.remove(index);
    }
    else if (command.equals("Save Class"))
    {
      int index = classList.getSelectedIndex();
      if (index == -1)
        return;

      // There is one Vector per level from 0 to 50, and each listed name is placed into the Vector
      // for its level.
      Vector[] skills = new Vector[51];
        for (int x=0; x<skills.length; x++)
          skills[x] = new Vector();

      Vector[] spells = new Vector[51];
        for (int x=0; x<spells.length; x++)
          spells[x] = new Vector();

      String fileSeparator = System.getProperty("file.separator");
      String[] temp = skillList.getItems();

      for (int x=0; x<temp.length; x++)
      {
        try
        {
          // Each name is resolved inside the "skills" directory. A missing file is skipped. A read
          // or cast failure, or a level outside 0 to 50, is swallowed by the empty catch, so that
          // name is left out of the saved file.
          File file = new File(String.valueOf("skills"+fileSeparator+temp[x]));
          if (file.exists())
          {
            ObjectInputStream obIn = new ObjectInputStream(new FileInputStream(file));
            SkillMod skillMod = (SkillMod)obIn.readObject();
            obIn.close();
            obIn = null;
            // For example, a skill named Kick whose skillLevel is 3 is added to skills[3].
            skills[skillMod.skillLevel.intValue()].addElement(temp[x]);
          }
        }
        catch (Exception exception) { }
      }

      temp = spellList.getItems();

      for (int x=0; x<temp.length; x++)
      {
        try
        {
          File file = new File(String.valueOf("spells"+fileSeparator+temp[x]));
          if (file.exists())
          {
            ObjectInputStream obIn = new ObjectInputStream(new FileInputStream(file));
            SpellMod spellMod = (SpellMod)obIn.readObject();
            obIn.close();
            obIn = null;
            spells[spellMod.spellLevel.intValue()].addElement(temp[x]);
          }
        }
        catch (Exception exception) { }
      }

      // A failure while writing the skills file jumps straight to the catch, so the spells file is
      // not written in that case.
      try
      {
        // The class's skills file is overwritten with all 51 Vectors in level order, which is
        // exactly the count that itemStateChanged reads.
        File file = new File(String.valueOf("classes"+fileSeparator+ClassMod.className[index].toLowerCase()+fileSeparator+"skills"));
        ObjectOutputStream obOut = new ObjectOutputStream(new FileOutputStream(file));

        for (int level=0; level<=50; level++)
          obOut.writeObject(skills[level]);

        obOut.close();
        obOut = null;

        file = new File(String.valueOf("classes"+fileSeparator+ClassMod.className[index].toLowerCase()+fileSeparator+"spells"));
        obOut = new ObjectOutputStream(new FileOutputStream(file));

        for (int level=0; level<=50; level++)
          obOut.writeObject(spells[level]);

        obOut.close();
        obOut = null;
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }

  /**
    * Updates the skill and spell lists if the class is changed.
    * @param  event  The selection change event.
    */
  public void itemStateChanged(ItemEvent event)
  {
    // The index selects the matching entry of ClassMod.className, which names the class's folder
    // in lowercase.
    int index = classList.getSelectedIndex();

    if (index == -1)
      return;

    // Both lists are cleared first, so a class whose file is missing shows an empty list for it.
    skillList.removeAll();
    spellList.removeAll();

    try
    {
      String fileSeparator = System.getProperty("file.separator");
      {
        File file = new File(String.valueOf("classes"+fileSeparator+ClassMod.className[index].toLowerCase()+fileSeparator+"skills"));
        if (file.exists())
        {
          Vector temp = new Vector();
          ObjectInputStream obIn = new ObjectInputStream(new FileInputStream(file));

          // Exactly 51 Vectors are read and merged into one list, so the per-level grouping is not
          // shown. A file holding fewer objects throws before the list is filled, and the shared
          // catch then also skips loading the spells.
          for (int level=0; level<=50; level++)
          {
            Vector levelSkills = (Vector) obIn.readObject();
            for (int x=0; x<levelSkills.size(); x++)
              temp.addElement(levelSkills.elementAt(x));
            levelSkills = null;
          }
          obIn.close();
          obIn = null;

          String[] replacement = new String[temp.size()];
          // Each stored element is converted with String.valueOf before sorting.
          for (int x=0; x<replacement.length; x++)
            replacement[x] = String.valueOf(temp.elementAt(x));
          temp = null;

          // Sorting makes the loaded order match the alphabetical order that Add produces.
          Arrays.sort(replacement);

          for (int x=0; x<replacement.length; x++)
            skillList.add(replacement[x]);
        }
      }
      {
        File file = new File(String.valueOf("classes"+fileSeparator+ClassMod.className[index].toLowerCase()+fileSeparator+"spells"));
        if (file.exists())
        {
          Vector temp = new Vector();
          ObjectInputStream obIn = new ObjectInputStream(new FileInputStream(file));

          for (int level=0; level<=50; level++)
          {
            Vector levelSpells = (Vector) obIn.readObject();
            for (int x=0; x<levelSpells.size(); x++)
              temp.addElement(levelSpells.elementAt(x));
            levelSpells = null;
          }
          obIn.close();
          obIn = null;

          String[] replacement = new String[temp.size()];
          for (int x=0; x<replacement.length; x++)
            replacement[x] = String.valueOf(temp.elementAt(x));
          temp = null;

          // The spells are sorted the same way, so both in-class lists keep alphabetical order
          // after a reload.
          Arrays.sort(replacement);

          for (int x=0; x<replacement.length; x++)
            spellList.add(replacement[x]);
        }
      }
    }
    catch (Exception e) { e.printStackTrace(); }
  }  
}
