package bim.rpg.construction;
import bim.rpg.strategy.image.StratImage;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextArea;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

class AreaBuilder extends Frame implements ActionListener, ItemListener {

    TextArea statusTA = new TextArea(3, 100);
    String statusSelectedPoint = "";
    String statusSelectedQuest = "";
    String statusSelectedTile = "";
    String statusSelectedCreature = "";
    String statusSelectedItem = "";
    List tileList = new List(4);
    Hashtable tileHash = new Hashtable();
    String tileDirStr = "";

    public void initializeTiles() {
        try {
            String fs = System.getProperty("file.separator");
            tileDirStr = String.valueOf(String.valueOf("data" + fs + "image" + fs + "area" + fs + "serialized" + fs));
            // The relative path resolves against the working directory, and the file must hold a
            // serialized Hashtable of String keys to StratImage values.
            ObjectInputStream oStream = new ObjectInputStream(new FileInputStream(new File(String.valueOf(String.valueOf(tileDirStr + "All1X1")))));
            Hashtable hash = (Hashtable) oStream.readObject();
            oStream.close();
            StratImage tile = null;
            String[] keys = null;
            keys = new String[hash.size()];
            int i = 0;
            Enumeration elements = hash.keys();
            while (elements.hasMoreElements()) {
                keys[i] = (String) elements.nextElement();
                tile = (StratImage) hash.get(keys[i]);
                tileHash.put(keys[i++], tile);
            }
            // Hashtable enumeration order is unspecified, so the keys are sorted to list tiles
            // alphabetically.
            Arrays.sort(keys);
            for (int j = 0; j < keys.length; j++)
                tileList.add(keys[j]);
        } catch (Exception exc) {
            // Any failure is only printed; tiles copied before the failure stay in tileHash, but
            // none reach tileList.
            exc.printStackTrace();
        }
    }

    /**
     * Rebuilt from scratch each call, and empty fields are skipped, so only the filled lines show,
     * in fixed order.
     */
    public void updateStatus() {
        statusTA.setText("");
        if (statusSelectedPoint.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Selected Point: " + statusSelectedPoint + "\n")));
        if (statusSelectedQuest.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Quest: " + statusSelectedQuest + "\n")));
        if (statusSelectedTile.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Tile: " + statusSelectedTile + "\n")));
        if (statusSelectedCreature.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Creature: " + statusSelectedCreature + "\n")));
        if (statusSelectedItem.length() > 0)
            statusTA.append(String.valueOf(String.valueOf("Item: " + statusSelectedItem + "\n")));
    }

    /**
     * Returns "" when valid, otherwise the message to show. Values beyond int range fail parsing
     * and get "Digits only here."; "-3" parses and gets the range message.
     */
    public String validatePositiveInt(String s) {
        if (s.length() == 0) return "Enter number here.";
        int tempInt = -1;
        try {
            tempInt = Integer.parseInt(s);
        } catch (Exception exc) {
            return "Digits only here.";
        }
        if (tempInt < 1) return "Number must be greater than 0.";
        return "";
    }

    public String validatePositiveOrZeroInt(String s) {
        if (s.length() == 0) return "Enter number here.";
        int tempInt = -1;
        try {
            tempInt = Integer.parseInt(s);
        } catch (Exception exc) {
            return "Digits only here.";
        }
        if (tempInt < 0) return "Number must be greater than or equal to 0.";
        return "";
    }
}
