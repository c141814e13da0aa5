package bim.rpg.strategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class VectorClone {
	
	static Object syncObj=new Object();

	//Deep-copies each element of the Vector by serializing and deserializing it; an element
	// that cannot be copied ends up as null in the returned Vector.
	public static Vector cloneV(Vector inVec){
		Vector returnVec=new Vector();
		// Copies are made while holding TServeReceive.syncAll, so no other block that locks it
		// runs between elements.
		synchronized(TServeReceive.syncAll){
			for(int x=0;x<inVec.size();x++) {
				Object oneObj=inVec.elementAt(x);
				Object cloneObj = null;
				try {
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					// Each element goes through its own stream, so an object shared by two
					// elements comes back as two separate copies.
					ObjectOutputStream oos=new ObjectOutputStream(baos);
					oos.writeObject(oneObj);
					oos.flush();
					oos.close();
					ObjectInputStream ois=new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
					cloneObj = ois.readObject();
					ois.close();
				}catch(IOException e){
					e.printStackTrace();
				}catch(ClassNotFoundException e){
					e.printStackTrace();
				}
				returnVec.addElement(cloneObj);
			}
		}
		return returnVec;
	}
	
}
