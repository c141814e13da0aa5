/*
 * Copies a Hashtable by reusing each key and deep-copying each value through a serialization round
 * trip in memory. The whole copy runs under the TServeReceive.syncAll lock.
 */
package bim.rpg.strategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

//Deep copies each value of a Hashtable by serializing it and reading it back.
public class HashtableClone{
	static Object syncObj= new Object();
	
	public static Hashtable cloneH(Hashtable h){
		Hashtable returnH= new Hashtable();
		// Holding syncAll for the whole loop keeps other code locked on it from running while
		// values are copied.
		synchronized(TServeReceive.syncAll){
			for(Iterator itr= h.entrySet().iterator(); itr.hasNext();){
				Map.Entry entry= (Map.Entry)itr.next();
				Object key= entry.getKey();
				Object value= entry.getValue();
				// If writing or reading fails, for example on a value that is not Serializable,
				// copy stays null, and Hashtable.put then throws NullPointerException for that
				// null value.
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
				returnH.put(key, copy);
			}
		}
		return returnH;
	}
	
}
