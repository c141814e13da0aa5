/*
 * Tracks what a character has equipped across 13 body slots and answers combat and display queries
 * about it. The four structures must be kept in step by equipNow and unequipNow: equipLocs marks
 * occupied slots, locHashBack maps each occupied slot index to its item, equipHashBack maps each
 * item to the slots it actually holds, and allEquipped lists items in equip order. Callers test an
 * item with checkRoom, or with the static equippable, which works from a plain item list, before
 * calling equipNow, which may move a one-handed item to the free hand. getArmor, getWeapon,
 * checkReach, getWeaponReach and viewEquipment read the slot maps, and calculateAdvantage folds
 * every item's weighted advantages into one summed pair of vectors.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Most methods that read or change slot state synchronize on this object; getEquipped and clone do
 * not.
 */
public class EquipmentMod implements Serializable, Cloneable {
    /**
     * Entries are Boolean objects that are unboxed in every slot test, so each must stay non-null;
     * the constructor, equipNow, unequipNow, unequipAll and clone always store a Boolean here.
     */
    volatile Boolean[] equipLocs = new Boolean[13]; //13 spots on body where can equip
    /**
     * An entry is kept for a slot index exactly while equipLocs at that index is true.
     */
    volatile Hashtable locHashBack = new Hashtable(); //to map equipLocation integer to object
    /**
     * The stored vector holds the slots really taken, which for a one-handed item can be the
     * opposite hand from the one it declares.
     */
    volatile Hashtable equipHashBack = new Hashtable(); //to map object to equipLocations where it is attached
    /**
     * Filled with the names of the items blocking the checked slots, each occupant at most once,
     * and cleared at the start of every checkRoom call.
     */
    transient volatile Vector roomBuf = new Vector(); //temp buffer used in checkRoom - no need to save across logins
    public volatile Vector allEquipped = new Vector();
    /**
     * Parallel to weightTypeVec: entry i is the summed value for the type at index i, an Integer
     * except for AdvantageMod.ACTSPEEDAD, which is a Double; rebuilt by calculateAdvantage.
     */
    volatile Vector weightedVec = new Vector(); //format depends on type
    volatile Vector weightTypeVec = new Vector(); //pointing to types of weights

    /**
     * Starts with every slot free; the entries are objects, so they must be filled before any slot
     * test unboxes them.
     */
    EquipmentMod() {
        for (int i = 0; i < equipLocs.length; i++) {
            equipLocs[i] = new Boolean(false);
        }
    }

    /**
     * Returns whether item can be equipped now without removing anything, and leaves the names of
     * the items in its way in roomBuf. A one-handed item whose hand is held by another one-handed
     * item is still allowed when the opposite hand is free, because equipNow will place it there.
     * Example: a left-hand item, with a one-handed left item held and the right hand empty, gives
     * true; with the right hand also held, or the left held by a two-handed item, it gives false.
     */
    public synchronized boolean checkRoom(ItemMod item) {
        Vector check = item.getEquipLocation();
        boolean singleHand = false;
        int singleHandLoc = -1;
        // singleHand is set only when the item declares exactly one of the two hand slots; an item
        // declaring both is handled like any other multi-slot item.
        if (check.contains(new Integer(ItemMod.HOLDINGLEFT))) {
            if (!check.contains(new Integer(ItemMod.HOLDINGRIGHT))) {
                singleHand = true;
                singleHandLoc = ItemMod.HOLDINGLEFT;
            }
        } else if (check.contains(new Integer(ItemMod.HOLDINGRIGHT))) {
            singleHand = true;
            singleHandLoc = ItemMod.HOLDINGRIGHT;
        }
        boolean singleHandInvolved = false;
        int singleHandChoice = -1;
        boolean valid = true;
        roomBuf.removeAllElements();
        // buf1 gathers every slot of each occupant already found, so an occupant covering several
        // requested slots is inspected and named only once.
        Vector buf1 = new Vector();
        ItemMod checkObj;
        Vector buf0;
        int singleHandCheck, equipLocCheck;
        for (int i = 0; i < check.size(); i++) {
            int equipLoc = ((Integer) check.elementAt(i)).intValue();
            // Free slots, and slots already covered by an earlier occupant, are skipped.
            if (!buf1.contains(new Integer(equipLoc)) && equipLocs[equipLoc]) {
                //a one-handed item only conflicts in a hand slot if the occupant also uses the other hand
                if (singleHand && !((equipLoc != ItemMod.HOLDINGLEFT) & (equipLoc != ItemMod.HOLDINGRIGHT))) {
                    singleHandInvolved = true;
                    checkObj = (ItemMod) locHashBack.get(new Integer(equipLoc));
                    roomBuf.addElement(checkObj.getItemName());
                    buf0 = (Vector) equipHashBack.get(checkObj);
                    singleHandCheck = -1;
                    equipLocCheck = -1;
                    // The occupant blocks outright if, besides this hand, it also holds the other
                    // one; otherwise valid is left for the test after the loop.
                    for (int j = 0; j < buf0.size(); j++) {
                        singleHandCheck = ((Integer) buf0.elementAt(j)).intValue();
                        if ((singleHandCheck == ItemMod.HOLDINGLEFT) & (equipLoc == ItemMod.HOLDINGRIGHT)) {
                            valid = false;
                        } else if ((singleHandCheck == ItemMod.HOLDINGRIGHT) & (equipLoc == ItemMod.HOLDINGLEFT)) {
                            valid = false;
                        }
                        buf1.addElement(buf0.elementAt(j));
                    }
                } else {
                    // Any occupied non-hand slot, or a hand slot wanted by an item that is not
                    // one-handed, is a plain conflict.
                    checkObj = (ItemMod) locHashBack.get(new Integer(equipLoc));
                    roomBuf.addElement(checkObj.getItemName());
                    buf0 = (Vector) equipHashBack.get(checkObj);
                    for (int j = 0; j < buf0.size(); j++) {
                        buf1.addElement(buf0.elementAt(j));
                    }
                    valid = false;
                }
            }
        }
        // A one-handed item displaced from its declared hand needs the opposite hand free, since
        // equipNow moves it there.
        if (singleHandInvolved & valid) {
            if (singleHandLoc == ItemMod.HOLDINGLEFT) {
                if (equipLocs[ItemMod.HOLDINGRIGHT]) {
                    valid = false;
                }
            } else if (singleHandLoc == ItemMod.HOLDINGRIGHT) {
                if (equipLocs[ItemMod.HOLDINGLEFT]) {
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * Records item as equipped in all four structures without testing for room, so checkRoom
     * should have returned true first; a slot already mapped in locHashBack is overwritten. A
     * one-handed item whose declared hand is taken goes into the other hand, and equipHashBack
     * stores the slots really used.
     */
    public synchronized void equipNow(ItemMod item) {
        Vector check = item.getEquipLocation();
        boolean singleHand = false;
        int singleHandLoc = -1;
        if (check.contains(new Integer(ItemMod.HOLDINGLEFT))) {
            if (!check.contains(new Integer(ItemMod.HOLDINGRIGHT))) {
                singleHand = true;
                singleHandLoc = ItemMod.HOLDINGLEFT;
            }
        } else if (check.contains(new Integer(ItemMod.HOLDINGRIGHT))) {
            singleHand = true;
            singleHandLoc = ItemMod.HOLDINGRIGHT;
        }
        int checkInt = -1;
        Vector locs = new Vector();
        for (int i = 0; i < check.size(); i++) {
            checkInt = ((Integer) check.elementAt(i)).intValue();
            // Example: a one-handed left item with the left hand already held is written to
            // HOLDINGRIGHT instead.
            if (singleHand && checkInt == singleHandLoc) {
                if (equipLocs[singleHandLoc]) {
                    if (singleHandLoc == ItemMod.HOLDINGLEFT) {
                        checkInt = ItemMod.HOLDINGRIGHT;
                    } else if (singleHandLoc == ItemMod.HOLDINGRIGHT) {
                        checkInt = ItemMod.HOLDINGLEFT;
                    }
                }
            }
            equipLocs[checkInt] = new Boolean(true);
            locHashBack.put(new Integer(checkInt), item);
            locs.addElement(new Integer(checkInt));
        }
        equipHashBack.put(item, locs);
        allEquipped.addElement(item);
    }

    /**
     * item must be currently equipped, because its slot list is read from equipHashBack and used
     * without a null check. Frees exactly the slots recorded by equipNow, which may differ from
     * the item's declared ones.
     */
    public synchronized void unequipNow(ItemMod item) {
        Vector val = (Vector) equipHashBack.get(item);
        int equipLoc = -1;
        for (int i = 0; i < val.size(); i++) {
            equipLoc = ((Integer) val.elementAt(i)).intValue();
            equipLocs[equipLoc] = new Boolean(false);
            locHashBack.remove(new Integer(equipLoc));
        }
        Vector ret = (Vector) equipHashBack.remove(item);
        ret = null;
        allEquipped.remove(item);
    }

    /**
     * Returns the live vector itself, without taking this object's lock, so changes made through
     * it alter the equipped list directly.
     */
    public Vector getEquipped() {
        return allEquipped;
    }

    /**
     * Sums the four protection values of every distinct ABArmor found in an occupied slot.
     * uniqueVec stops an item covering several slots from counting once per slot: armor on body
     * and shoulders with values {2, 1, 0, 0} adds 2 and 1 once, not twice. Non-armor items add
     * nothing, and getProtectStrength must return at least four entries.
     */
    public synchronized int[] getArmor() {
        int[] armorStr = new int[4];
        ItemMod checkObj;
        Vector uniqueVec = new Vector();
        int[] buf;
        for (int i = 0; i < equipLocs.length; i++) {
            if (!equipLocs[i]) {
                continue;
            }
            checkObj = (ItemMod) locHashBack.get(new Integer(i));
            if (!uniqueVec.contains(checkObj) && (checkObj instanceof ABArmor)) {
                buf = ((ABArmor) checkObj).getProtectStrength();
                for (int j = 0; j < armorStr.length; j++) {
                    armorStr[j] = armorStr[j] +  buf[j];
                }
                uniqueVec.addElement(checkObj);
            }
        }
        return armorStr;
    }

    /**
     * Returns two int arrays of {weapon type, first assault value, second assault value}. Only the
     * two hand slots are visited, in index order, and the first hand to give a result fills
     * rightHand and the second fills leftHand, whatever the slot names. An empty hand counts as
     * WEAPONHAND with zeros. A hand holding a non-weapon writes nothing, so the other hand may
     * fill rightHand while leftHand stays {WEAPONNONE, -1, -1}. A weapon in both hands fills one
     * array only, since uniqueVec skips it the second time.
     */
    public synchronized Object[] getWeapon() {
        int[] rightHand = {ABWeapon.WEAPONNONE, -1, -1};
        int[] leftHand = {ABWeapon.WEAPONNONE, -1, -1};
        Object[] ret = {rightHand, leftHand};
        ItemMod checkObj;
        Vector uniqueVec = new Vector();
        int[] buf;
        for (int i = 0; i < equipLocs.length; i++) {
            if ((i != ItemMod.HOLDINGLEFT) & (i != ItemMod.HOLDINGRIGHT)) {
                continue;
            }
            if (equipLocs[i]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(i));
                if (!uniqueVec.contains(checkObj) && (checkObj instanceof ABWeapon)) {
                    ABWeapon buf0 = ((ABWeapon) checkObj);
                    buf = buf0.getAssaultStrength();
                    if (rightHand[0] == ABWeapon.WEAPONNONE) {
                        rightHand[0] = buf0.getWeaponType();
                        for (int j = 1; j < rightHand.length; j++) {
                            // Assault values shift one place right because index 0 holds the
                            // weapon type; only the first two entries of getAssaultStrength are
                            // used.
                            rightHand[j] = buf[j - 1];
                        }
                    } else {
                        leftHand[0] = buf0.getWeaponType();
                        for (int j = 1; j < leftHand.length; j++) {
                            leftHand[j] = buf[j - 1];
                        }
                    }
                    uniqueVec.addElement(checkObj);
                }
            } else {
                if (rightHand[0] == ABWeapon.WEAPONNONE) {
                    rightHand[0] = ABWeapon.WEAPONHAND;
                    rightHand[1] = 0;
                    rightHand[2] = 0;
                } else {
                    leftHand[0] = ABWeapon.WEAPONHAND;
                    leftHand[1] = 0;
                    leftHand[2] = 0;
                }
            }
        }
        return ret;
    }

    /**
     * Frees every slot and moves each equipped item, in equip order, onto the end of the caller's
     * removed vector, leaving allEquipped empty.
     */
    public synchronized void unequipAll(Vector removed) {
        for (int i = 0; i < equipLocs.length; i++) {
            equipLocs[i] = new Boolean(false);
        }
        locHashBack.clear();
        equipHashBack.clear();
        while (allEquipped.size() > 0) {
            removed.addElement(allEquipped.elementAt(0));
            allEquipped.removeElementAt(0);
        }
    }

    /**
     * Refreshes each item's own advantage first. Then, while holding TServeReceive.syncAll as well
     * as this object's lock, it rebuilds weightedVec and weightTypeVec so each advantage type
     * appears once with its total over all equipped items. Example: item A with {type 3: 2} and
     * item B with {type 3: 5, type 7: 1} give weightTypeVec [3, 7] and weightedVec [7, 1].
     */
    public synchronized void calculateAdvantage() {
        for (int i = 0; i < allEquipped.size(); i++) {
            ((ItemMod) allEquipped.elementAt(i)).calculateAdvantage();
        }
        int intTotal = 0;
        double doubleTotal = 0.0;
        int intSlot = -1;
        int intSlot2 = 0;
        double doubleSlot = 0.0;
        int intSlot3 = -1;
        Vector types = new Vector();
        synchronized (TServeReceive.syncAll) {
            weightedVec.removeAllElements();
            weightTypeVec.removeAllElements();
            for (int i4 = 0; i4 < allEquipped.size(); i4++) {
                // Every getAdvantage result is cast to WeightedAdvantage, and its two vectors are
                // read as parallel lists of values and types.
                Object check = ((ItemMod) allEquipped.elementAt(i4)).getAdvantage();
                Vector vec = ((WeightedAdvantage) check).weightedVec;
                Vector buf = ((WeightedAdvantage) check).weightTypeVec;
                for (int i5 = 0; i5 < vec.size(); i5++) {
                    int checkType = ((Integer) buf.elementAt(i5)).intValue();
                    // A type is totaled when it is first met. Since no earlier item had it,
                    // summing this item and the later ones covers every item. Only the first entry
                    // of that type within each item counts.
                    if (!types.contains(new Integer(checkType))) {
                        Object checkVal;
                        // ACTSPEEDAD values are Doubles and every other type holds Integers, so
                        // the two branches differ only in the value type they add.
                        if (checkType != AdvantageMod.ACTSPEEDAD) {
                            intTotal = ((Integer) vec.elementAt(i5)).intValue();
                            for (int i6 = i4 + 1; i6 < allEquipped.size(); i6++) {
                                Object other = ((ItemMod) allEquipped.elementAt(i6)).getAdvantage();
                                Vector otherVec = ((WeightedAdvantage) other).weightedVec;
                                Vector otherBuf = ((WeightedAdvantage) other).weightTypeVec;
                                for (int i7 = 0; i7 < otherVec.size(); i7++) {
                                    intSlot = ((Integer) otherBuf.elementAt(i7)).intValue();
                                    if (intSlot == checkType) {
                                        checkVal = otherVec.elementAt(i7);
                                        intTotal = intTotal + ((Integer) checkVal).intValue();
                                        // Stopping at the first match keeps any later duplicate of
                                        // the type inside the same item from being added.
                                        break;
                                    }
                                }
                            }
                            weightedVec.addElement(new Integer(intTotal));
                            weightTypeVec.addElement(new Integer(checkType));
                        } else {
                            doubleTotal = ((Double) vec.elementAt(i5)).doubleValue();
                            for (int i6 = i4 + 1; i6 < allEquipped.size(); i6++) {
                                Object other = ((ItemMod) allEquipped.elementAt(i6)).getAdvantage();
                                Vector otherVec = ((WeightedAdvantage) other).weightedVec;
                                Vector otherBuf = ((WeightedAdvantage) other).weightTypeVec;
                                for (int i7 = 0; i7 < otherVec.size(); i7++) {
                                    intSlot = ((Integer) otherBuf.elementAt(i7)).intValue();
                                    if (intSlot == checkType) {
                                        checkVal = otherVec.elementAt(i7);
                                        doubleTotal = doubleTotal + ((Double) checkVal).doubleValue();
                                        break;
                                    }
                                }
                            }
                            weightedVec.addElement(new Double(doubleTotal));
                            weightTypeVec.addElement(new Integer(checkType));
                        }
                        types.addElement(new Integer(checkType));
                    }
                }
            }
        }
    }

    /**
     * Returns whether the right hand (index 0) and the left hand (index 1) can strike at the given
     * reach. A held weapon qualifies when its reach is at least reach, and a non-weapon item never
     * does. An empty hand qualifies only for reach 1 or less. A weapon in both hands counts only
     * for the right: a two-handed weapon of reach 3 checked at reach 2 gives {true, false}.
     */
    public synchronized boolean[] checkReach(int reach) {
        boolean[] results = new boolean[2];
        // The placeholder is a fresh object and is never identical to a held item, so with the
        // right hand empty the identity test below treats the left item as separate.
        ItemMod checkObj = new ItemMod();
        if (equipLocs[ItemMod.HOLDINGRIGHT]) {
            checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.HOLDINGRIGHT));
            if (checkObj instanceof ABWeapon) {
                if (((ABWeapon) checkObj).getWeaponReach() >= reach) {
                    results[0] = true;
                }
            } else {
                results[0] = false;
            }
        } else if (reach > 1) {
            results[0] = false;
        } else {
            results[0] = true;
        }
        if (equipLocs[ItemMod.HOLDINGLEFT]) {
            ItemMod leftObj = (ItemMod) locHashBack.get(new Integer(ItemMod.HOLDINGLEFT));
            // Identity comparison: the same item in both hands means a two-handed weapon that was
            // already counted for the right hand.
            if ((leftObj instanceof ABWeapon) & (leftObj != checkObj)) {
                if (((ABWeapon) leftObj).getWeaponReach() >= reach) {
                    results[1] = true;
                }
            } else {
                results[1] = false;
            }
        } else if (reach > 1) {
            results[1] = false;
        } else {
            results[1] = true;
        }
        return results;
    }

    /**
     * Returns the reach for the right and left hands. An empty hand gives 1, and a held weapon
     * gives its reach but never less than 1. A hand holding a non-weapon, or the second hand of a
     * two-handed weapon, gives -1. Example: a reach 3 weapon held in both hands gives {3, -1}.
     */
    public synchronized int[] getWeaponReach() {
        int[] reachInt = {1, 1};
        ItemMod checkObj = new ItemMod();
        if (equipLocs[ItemMod.HOLDINGRIGHT]) {
            checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.HOLDINGRIGHT));
            if (checkObj instanceof ABWeapon) {
                ABWeapon buf = (ABWeapon) checkObj;
                if (buf.getWeaponReach() > reachInt[0]) {
                    reachInt[0] = buf.getWeaponReach();
                }
            } else {
                reachInt[0] = -1;
            }
        }
        if (equipLocs[ItemMod.HOLDINGLEFT]) {
            ItemMod leftObj = (ItemMod) locHashBack.get(new Integer(ItemMod.HOLDINGLEFT));
            if (!(leftObj instanceof ABWeapon)) {
                reachInt[1] = -1;
            } else {
                //a two-handed weapon is only counted once
                if (leftObj == checkObj) {
                    reachInt[1] = -1;
                } else {
                    ABWeapon buf = (ABWeapon) leftObj;
                    if (buf.getWeaponReach() > reachInt[1]) {
                        reachInt[1] = buf.getWeaponReach();
                    }
                }
            }
        }
        return reachInt;
    }

    /**
     * Builds a text listing of each equipped item once, with all the slots it occupies, or returns
     * an empty string when nothing is equipped. Slots are visited in a fixed order, right hand,
     * left hand, head, body and so on down to the feet, and allChecked records each slot already
     * reported. An item spanning several slots therefore appears under the first of them only: a
     * two-handed weapon is printed under the right hand with both hand slots, and the left-hand
     * block is skipped.
     */
    public synchronized String viewEquipment(String name) {
        String result = "";
        if (allEquipped.size() == 0) {
            return result;
        }
        result = name + "'s equipment:";
        ItemMod checkObj;
        Vector allChecked = new Vector();
        int loc = -1;
        Vector values;
        // The right hand is visited first, so it needs no allChecked test.
        if (equipLocs[ItemMod.HOLDINGRIGHT]) {
            checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.HOLDINGRIGHT));
            result = result + "\n  " + checkObj.getItemName() + " equipped:";
            values = (Vector) equipHashBack.get(checkObj);
            for (int i = 0; i < values.size(); i++) {
                loc = ((Integer) values.elementAt(i)).intValue();
                allChecked.addElement(new Integer(loc));
                // Each slot name is looked up by index in ItemMod.EQUIPLOCATIONMAP and followed by
                // a full stop and a space.
                result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.HOLDINGLEFT))) {
            if (equipLocs[ItemMod.HOLDINGLEFT]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.HOLDINGLEFT));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORHEAD))) {
            if (equipLocs[ItemMod.ARMORHEAD]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORHEAD));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORBODY))) {
            if (equipLocs[ItemMod.ARMORBODY]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORBODY));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORSHOULDERS))) {
            if (equipLocs[ItemMod.ARMORSHOULDERS]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORSHOULDERS));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORLEFTARM))) {
            if (equipLocs[ItemMod.ARMORLEFTARM]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORLEFTARM));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORRIGHTARM))) {
            if (equipLocs[ItemMod.ARMORRIGHTARM]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORRIGHTARM));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORLEFTHAND))) {
            if (equipLocs[ItemMod.ARMORLEFTHAND]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORLEFTHAND));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORRIGHTHAND))) {
            if (equipLocs[ItemMod.ARMORRIGHTHAND]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORRIGHTHAND));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORWAIST))) {
            if (equipLocs[ItemMod.ARMORWAIST]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORWAIST));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORLEGS))) {
            if (equipLocs[ItemMod.ARMORLEGS]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORLEGS));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORLEFTFOOT))) {
            if (equipLocs[ItemMod.ARMORLEFTFOOT]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORLEFTFOOT));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        if (!allChecked.contains(new Integer(ItemMod.ARMORRIGHTFOOT))) {
            if (equipLocs[ItemMod.ARMORRIGHTFOOT]) {
                checkObj = (ItemMod) locHashBack.get(new Integer(ItemMod.ARMORRIGHTFOOT));
                result = result + "\n  " + checkObj.getItemName() + " equipped:";
                values = (Vector) equipHashBack.get(checkObj);
                for (int i = 0; i < values.size(); i++) {
                    loc = ((Integer) values.elementAt(i)).intValue();
                    allChecked.addElement(new Integer(loc));
                    result = result + ItemMod.EQUIPLOCATIONMAP[loc] + ". ";
                }
            }
        }
        return result;
    }

    /**
     * Static check of item against a list of items, using each item's declared slots rather than
     * the slots it really holds. Any shared non-hand slot refuses the item, as does any shared
     * slot when item is not one-handed. A one-handed item is refused only when the list both
     * shares its hand (singleHandConflict) and has some item declaring the other hand
     * (singleHandInvols), in either order. Example: a left-hand item passes against a list holding
     * one left-hand shield, and fails once anything declaring the right hand is added.
     */
    public static boolean equippable(Vector equipped, ItemMod item) {
        Vector check = item.getEquipLocation();
        boolean singleHand = false;
        int singleHandLoc = -1;
        if (check.contains(new Integer(ItemMod.HOLDINGLEFT))) {
            if (!check.contains(new Integer(ItemMod.HOLDINGRIGHT))) {
                singleHand = true;
                singleHandLoc = ItemMod.HOLDINGLEFT;
            }
        } else if (check.contains(new Integer(ItemMod.HOLDINGRIGHT))) {
            singleHand = true;
            singleHandLoc = ItemMod.HOLDINGRIGHT;
        }
        boolean singleHandInvols = false;
        boolean singleHandConflict = false;
        ItemMod checkObj;
        Vector compare;
        for (int i = 0; i < equipped.size(); i++) {
            checkObj = (ItemMod) equipped.elementAt(i);
            compare = checkObj.getEquipLocation();
            if (singleHand) {
                if (singleHandLoc == ItemMod.HOLDINGLEFT) {
                    if (compare.contains(new Integer(ItemMod.HOLDINGRIGHT))) {
                        singleHandInvols = true;
                        // Returns as soon as both flags are set, whichever was seen first.
                        if (singleHandConflict) {
                            return false;
                        }
                    }
                } else if (singleHandLoc == ItemMod.HOLDINGRIGHT) {
                    if (compare.contains(new Integer(ItemMod.HOLDINGLEFT))) {
                        singleHandInvols = true;
                        if (singleHandConflict) {
                            return false;
                        }
                    }
                }
            }
            for (int j = 0; j < check.size(); j++) {
                if (compare.contains(check.elementAt(j))) {
                    if (!singleHand) {
                        return false;
                    }
                    // For a one-handed item the only overlap allowed is its own declared hand
                    // slot.
                    if (((Integer) check.elementAt(j)).intValue() != singleHandLoc) {
                        return false;
                    } else {
                        singleHandConflict = true;
                        if (singleHandInvols) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds a fresh instance, so roomBuf starts as a new empty buffer; slot flags get new Boolean
     * objects, and the maps and vectors are copied through HashtableClone.cloneH and
     * VectorClone.cloneV.
     */
    @Override
    public Object clone() {
        EquipmentMod ret = new EquipmentMod();
        for (int i = 0; i < equipLocs.length; i++) {
            ret.equipLocs[i] = new Boolean(equipLocs[i].booleanValue());
        }
        ret.locHashBack = HashtableClone.cloneH(locHashBack);
        ret.equipHashBack = HashtableClone.cloneH(equipHashBack);
        ret.allEquipped = (Vector) VectorClone.cloneV(allEquipped);
        ret.weightedVec = VectorClone.cloneV(weightedVec);
        ret.weightTypeVec = VectorClone.cloneV(weightTypeVec);
        return ret;
    }  

    /**
     * Deserialization hook: defaultReadObject does not restore the transient roomBuf, and its
     * field initializer does not run, so it would be null without initializeTransients.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        initializeTransients();
    }

    /**
     * Recreates the checkRoom buffer, which is the only transient field here.
     */
    public void initializeTransients() {
        roomBuf = new Vector();
    }
}
