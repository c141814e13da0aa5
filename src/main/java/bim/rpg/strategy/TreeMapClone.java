package bim.rpg.strategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

//Deep copies each value of a TreeMap by serializing it and reading it back.
public class TreeMapClone{
	public static TreeMap cloneT(TreeMap t){
		TreeMap returnT= new TreeMap(t.comparator());
		// The whole copy runs while holding TServeReceive.syncAll. Keys are reused as they are;
		// only values are serialized and read back. If a copy fails, the value stays null.
		synchronized(TServeReceive.syncAll){
			for(Iterator itr= t.entrySet().iterator(); itr.hasNext();){
				Map.Entry entry= (Map.Entry)itr.next();
				Object key= entry.getKey();
				Object value= entry.getValue();
				Object copy= null;
				try{
					ByteArrayOutputStream baos= new ByteArrayOutputStream();
					ObjectOutputStream ous= new ObjectOutputStream(baos);
					ous.writeObject(value);
					ous.flush();
					ous.close();
					ObjectInputStream ois= new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
					copy= ois.readObject();
					ois.close();
				}catch(IOException ioe){ ioe.printStackTrace();}
				catch(ClassNotFoundException cnfe){ cnfe.printStackTrace();}
				returnT.put(key, copy);
			}
		}
		return returnT;
	}
	
}
