package bim.rpg.strategy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/** Implementador de TreeMap por hash e caching para nao consumir muita memoria
 *
 * Block content is kept in a sorted in-memory map and written to / loaded from
 * block files under "grid_parts".
 */
public class TTreeMapHash {
  @SuppressWarnings("all")
class TTreeMapHashContent extends TreeMap {

    public TTreeMapHashContent() {}

    /**
     * Returns the entry for the first key at or after key, and only that one. subMap(first,
     * second) is half-open, so second is excluded. A tail holding a single key is returned as it
     * is. An empty tail first triggers a disk load through the outer get, then the tail is taken
     * again.
     */
    public SortedMap subMap(Object key) {
      SortedMap map = super.tailMap(key);

      /** If given key does not exist in this instance of content hash*/
      if (map.size() == 0) {
        /** Get block from disk and put on this content hash*/
        refThis.get(key);

        /** Return subMap of this new key*/
        map = super.tailMap(key);
      }

      if (map.size() != 0) {
        // toArray copies every key in the tail, so the cost grows with the number of cached keys
        // after key.
        Object[] mapKeys = map.keySet().toArray();
        if (mapKeys.length > 1) {
          map = super.subMap(mapKeys[0], mapKeys[1]);
        }
        mapKeys = null;
      }

      // key is cast to AreaBlockKey here, so another key type fails with ClassCastException
      // whenever the result is empty.
      if (map.size() == 0)
        System.out.println("0 Map size. Key: " + ((AreaBlockKey)key).blockX + ", " + ((AreaBlockKey)key).blockY + ", " + ((AreaBlockKey)key).blockD);

      return map;
    
    } /** - submap(key)*/
  
  } /** - class TTreeMapHashContent*/

  volatile TTreeMapHashContent contentHash
  = new TTreeMapHashContent();
  transient volatile Object syncFile = new Object();
  volatile TTreeMapHash refThis = this;

  public TTreeMapHash() {

  } /** - TTreeMapHash() (constructor)*/

  /** Puts block content on cache and disk; throws if the block file already exists
   *
   * @param <remTreeMapKeys> keys to put
   * @param <remTreeMapKeyMods> objects to correspond to keys
   */
  public void put(Vector remTreeMapKeys
                  , Vector remTreeMapKeyMods
                  , Integer blockX, Integer blockY, Integer blockD) throws Exception {

    /* Create temporary, and add block content to cache*/
    Hashtable tTable = new Hashtable();
    /* Add block content*/
    for (int index = 0; index < remTreeMapKeys.size(); index++) {
      tTable.put(remTreeMapKeys.elementAt(index)
                 , remTreeMapKeyMods.elementAt(index));
      synchronized (TServeReceive.syncAll) {
        contentHash.put(remTreeMapKeys.elementAt(index)
                        , remTreeMapKeyMods.elementAt(index));
      }
    }

    /* Get folder paths*/
    {
      String folderSep = System.getProperty("file.separator");
      // blockX, blockY and blockD are used as given, while get divides the key's blockX and blockY
      // by 100. Callers must pass already-divided values for get to find this file.
      String folderBlockCCompletePath = "grid_parts" + folderSep + "blockcontent" + blockX + ", " + blockY + ", " + blockD;

      /* File does not exist before*/
      {
        File file = new File(folderBlockCCompletePath);
        // The entries are already in contentHash when this throws, so a rejected put still changes
        // the cache.
        if (file.exists())
          throw new Exception();
        
        /* Write to file*/
        ObjectOutputStream output
        = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        output.writeObject(tTable);
        output.close();
      }
      remTreeMapKeys  = remTreeMapKeyMods = null;// garbage collected
      tTable = null;// garbage collected
    }

  } /** - put(Vector, Vector, Integer, Integer, Integer)*/

  /** Get the mapped value*
   *
   * @param <objKey> key of map
   */
  public Object get(Object objKey) {
    Object               tReturn;
    synchronized (TServeReceive.syncAll) {
      tReturn = contentHash.get(objKey);
    }
    if (tReturn == null) {
      // A thread that waited here while another loaded the same block finds it in the cache on
      // this second lookup and does not read the file again.
      synchronized (TServeReceive.syncAll) {
      /* Verify another time if contentHash is some here then when
       * trying disk to obtain block content*/
      tReturn = contentHash.get(objKey);
      if (tReturn == null) {
        AreaBlockKey requestedBlock = (AreaBlockKey)objKey;

        /* Get key for folder*/
        int blockX;
        {
          // Integer division truncates toward zero. blockX 250, blockY 120, blockD 0 reads
          // "blockcontent2, 1, 0", and blockX -50 and 50 both give 0.
          blockX = requestedBlock.blockX.intValue() / 100;

          System.out.println("r: " + blockX);
        }
        int blockY;
        {
          blockY = requestedBlock.blockY.intValue() / 100;

          System.out.println("r: " + blockY);
        }
        int blockD;
        {
          blockD = requestedBlock.blockD;

          System.out.println("r: " + blockD);
        }

        /* Get folder paths*/
        {
          String folderSep = System.getProperty("file.separator");
          String folderBlockCCompletePath = "grid_parts" + folderSep + "blockcontent" + blockX + ", " + blockY + ", " + blockD;

          /* Read block from disk and put to cache*/
          {
            /* Verify if folder exists*/
            try {
              File file = new File(folderBlockCCompletePath);
              // Null is returned when no file exists or reading fails. A loaded block that lacks
              // objKey also yields null at the end.
              if (file.exists()) {
                ObjectInputStream input
                = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                Hashtable tTable = (Hashtable)input.readObject();
                input.close();
                input = null;
                file = null;

                Enumeration enumerator = tTable.keys();
                Object key;
                while (enumerator.hasMoreElements()) {
                  key = enumerator.nextElement();
                  contentHash.put(key
                                  , tTable.get(key));
                } /* - For each key*/
                key = null;
                enumerator = null;
                tTable.clear();
                tTable = null;
              } /* - If folder exists*/
              else
                return tReturn;
            } /* - try: read block content from disk*/
            catch (Exception ex2) {
              ex2.printStackTrace();
              return tReturn;
            }
            folderSep = folderBlockCCompletePath = null;
          } /* - Read block from disk and put to cache*/
        } /* - Get folder paths*/

        tReturn = contentHash.get(objKey);
      } // if
      } // synchronized()
    } // if
    return tReturn;
  } /** - get(Object)*/

  /** Remove a key from the cached content
   *
   * @param <objKey> key of map
   */
  public Object remove(Object key) {
    // Only the cache changes and the block file stays. A later get of this key reloads the whole
    // block.
    synchronized (TServeReceive.syncAll) {
      return contentHash.remove(key);
    }
  } /** - remove(Object)*/

  public SortedMap subMap(Object key) {
    return contentHash.subMap(key);
  }

  /** Get subKeys from specific keys. Beginning to end
   *
   * @param <fromKey>
   * @param <toKey>
   * @return <SortedMap> with values on the map
   */
  public SortedMap subMap(Object fromKey, Object toKey) {
    // TreeMap.subMap with equal bounds is empty, so equal keys go to the single-key form, which
    // returns that key's entry.
    if (((AreaBlockKey)fromKey).compareTo(toKey) == 0) {
      return contentHash.subMap(fromKey);
    } else {
      // fromKey must not sort after toKey, or TreeMap.subMap throws IllegalArgumentException.
      return contentHash.subMap(fromKey, toKey);
    }
  } /** - subMap(Object, Object)*/

} /** - class TTreeMapHash*/
