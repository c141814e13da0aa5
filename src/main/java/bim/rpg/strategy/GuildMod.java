/*
 * Holds one guild's saved state: name, message, leader, officer and member name lists, item banks
 * by category, and points per member. The online, invitation and bank-viewing lists are transient
 * and are rebuilt empty after deserialization. Point changes are accepted only for names in the
 * member list. save writes the whole object to a file named after the guild, after checking that
 * the resolved path stays inside the given directory. The two listing methods turn members and
 * points into "name: points" strings, sorted either as text or by points.
 */
package bim.rpg.strategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

class GuildMod implements Serializable{
	volatile String strGuildName= "", strMessage= "", strLeader= "";
	volatile Vector vecOfficers= new Vector(),
		vecMembers= new Vector();
//		Banks are Vectors in Hashtable where key is category
	volatile Hashtable hashBank= new Hashtable();
	/**
	 * Transient fields are left null by deserialization, so readObject calls initializeTransients
	 * to recreate them.
	 */
	transient volatile Vector vecOnline= new Vector(),
		vecInvited= new Vector(),
		vecInvitedTime= new Vector();
	/**
	 * Keyed by the same categories as hashBank; initGuild gives every bank category an empty
	 * viewing list.
	 */
	transient volatile Hashtable hashViewingBank= new Hashtable();
	/**
	 * Maps a member name to an Integer point total.
	 */
	volatile Hashtable hashDKP= new Hashtable();
	
	GuildMod(){}
	//Set the Leader up with the leadership position and establish a main
	//bank to start with
	GuildMod(String initGuildName, String initLeader){
		this.strGuildName= initGuildName;
		this.strLeader= initLeader;
		// The leader is added as a member too, so member-only checks such as setDKP accept them.
		this.vecOfficers.addElement(initLeader);
		this.vecMembers.addElement(initLeader);
		// The "Main" category is created in both the bank and the viewing map so the two stay in
		// step.
		hashBank.put("Main", new Vector());
		hashViewingBank.put("Main", new Vector());
	}

	public String getGuildName(){ return strGuildName;}
	public void setGuildName(String str){ this.strGuildName= str;}

	public String getMessage(){ return strMessage;}
	public void setMessage(String str){ this.strMessage= str;}

	public String getLeader(){ return strLeader;}
	public void setLeader(String str){ this.strLeader= str;}

	public Vector getOfficers(){ return vecOfficers;}
	public void setOfficers(Vector vec){ this.vecOfficers= vec;}

	public Vector getMembers(){ return vecMembers;}
	public void setMembers(Vector vec){ this.vecMembers= vec;}

	public Vector getOnline(){ return vecOnline;}
	public void setOnline(Vector vec){ this.vecOnline= vec;}

	public Vector getInvited(){ return vecInvited;}
	public void setInvited(Vector vec){ this.vecInvited= vec;}

	public Vector getInvitedTime(){ return vecInvitedTime;}
	public void setInvitedTime(Vector vec){ this.vecInvitedTime= vec;}

//	Banks are Vectors in Hashtable where key is category
	public Vector getBankCategories(){
		Vector vecReturn= new Vector();
		for(Iterator itr= hashBank.entrySet().iterator(); itr.hasNext();){
			Map.Entry entry= (Map.Entry)itr.next();
			vecReturn.addElement(entry.getKey());
		}
		return vecReturn;
	}
	/**
	 * Returns null for a category that has no bank.
	 */
	public Vector getBank(String cat){ return (Vector)hashBank.get(cat);}
	public void setBank(String cat, Vector vec){ this.hashBank.put(cat, vec);}
	public Hashtable getBank(){ return hashBank;}
	public void setBank(Hashtable hashBank){ this.hashBank= hashBank;}
	public Vector getViewingBank(String cat){ return (Vector)hashViewingBank.get(cat);}
	public void setViewingBank(String cat, Vector vec){ this.hashViewingBank.put(cat, vec);}
	public Hashtable getViewingBank(){ return hashViewingBank;}
	public void setViewingBank(Hashtable hash){ this.hashViewingBank= hash;}

	public Hashtable getDKP(){ return hashDKP;}
	//Use the key of the name of the member
	//A missing entry counts as 0.
	public int getDKP(String mem){
		Integer inty= (Integer)hashDKP.get(mem);
		int intyR= 0;
		if(inty!=null) intyR= inty.intValue();
		return intyR;
	}
	public void setDKP(Hashtable hash){ this.hashDKP= hash;}
	public void setDKP(String mem, int amt){
		// Names that are not in the member list are ignored without notice.
		if(!vecMembers.contains(mem))return;
		hashDKP.put(mem, new Integer(amt));
	}
	public void addDKP(String mem, int amt){
		if(!vecMembers.contains(mem))return;
		// A member with no entry starts at 0, so adding 3 stores 3; with 5 already stored it
		// stores 8.
		int dkpAmt= getDKP(mem)+amt;
		hashDKP.put(mem, new Integer(dkpAmt));
	}
	public void removeDKP(String mem, int amt){
		if(!vecMembers.contains(mem))return;
		// The total can go below zero: 2 minus 5 stores -3.
		int dkpAmt= getDKP(mem)-amt;
		hashDKP.put(mem, new Integer(dkpAmt));
	}

	/**
	 * Replaces every viewing list with an empty one; after initializeTransients,
	 * getViewingBank(cat) returns null until this runs.
	 */
	public void initGuild(){
		for(Iterator itr= hashBank.entrySet().iterator(); itr.hasNext();){
			Map.Entry e= (Map.Entry)itr.next();
			hashViewingBank.put(e.getKey(), new Vector());
		}
	}
	public String[] getListDKPByName(){
		String[] arr= new String[vecMembers.size()];
		for(int t=0; t<arr.length; t++){
			String str= (String)vecMembers.elementAt(t);
			int dkp= getDKP(str);
			str+= ": "+String.valueOf(dkp);
			arr[t]= str;
		}
		// The whole "name: points" string is sorted, so order is by name text and not by points.
		Arrays.sort(arr);
		return arr;
	}
	public String[] getListDKPByPoints(){
		GuildDKPMember[] arr2= new GuildDKPMember[vecMembers.size()];
		for(int t=0; t<arr2.length; t++){
			String str= (String)vecMembers.elementAt(t);
			int dkp= getDKP(str);
			arr2[t]= new GuildDKPMember(str, dkp);
		}
		// Ascending by points, lowest first; Arrays.sort on objects is stable, so ties keep
		// member-list order.
		Arrays.sort(arr2, new GuildDKPComparator());
		String[] arr= new String[arr2.length];
		for(int t=0; t<arr.length; t++){
			arr[t]= arr2[t].getMemberName()+": "+String.valueOf(arr2[t].getDKP());
		}
		return arr;
	}

	public static void save(String strDir, GuildMod g0){
		try{
	        // The path is plain concatenation, so strDir must end with a separator.
	        File file= new File(strDir+g0.getGuildName());
	        // Resolves a probe name inside strDir and requires the guild file to resolve to that
	        // same parent, so a name like "../x" or one holding a separator fails with
	        // IOException.
	        File dir= new File(strDir+"x").getCanonicalFile().getParentFile();
	        File parent= file.getCanonicalFile().getParentFile();
	        if(dir==null || !dir.equals(parent))
	        	throw new IOException("Invalid guild name: "+g0.getGuildName());
	
	        ObjectOutputStream p= new ObjectOutputStream(new FileOutputStream(file));
	        p.writeObject(g0);
	        p.close();
		}catch(Exception e){ e.printStackTrace();}
	}

	class GuildDKPMember{
		String strMemberName;
		/**
		 * The -1 default is always overwritten by the constructor.
		 */
		int intDKP=-1;
		
		GuildDKPMember(String initMemberName, int initDKP){
			this.strMemberName= initMemberName;
			this.intDKP= initDKP;
		}
		public String getMemberName(){ return strMemberName;}
		public void setMemberName(String newStr){ this.strMemberName= newStr;}
		public int getDKP(){ return intDKP;}
		public void setDKP(int newInt){ this.intDKP= newInt;}
	}
	class GuildDKPComparator implements Comparator{
//	Comparator
	public boolean equals(Object obj){ return false;}
	public int compare(Object r1, Object r2){
		GuildDKPMember gm1= (GuildDKPMember)r1;
		GuildDKPMember gm2= (GuildDKPMember)r2;
		// Compares points only: 10 against 4 gives 1, so the member with 4 sorts first.
		if(gm1.getDKP()>gm2.getDKP()) return 1;
		else if(gm1.getDKP()<gm2.getDKP()) return -1;
		else return 0;
	}
//	End Comparator
	}


	private void readObject(ObjectInputStream s)
	 throws IOException, ClassNotFoundException {
	 	s.defaultReadObject();
		initializeTransients();
	}
	/**
	 * Only transient fields are reset here; saved fields keep their read values.
	 */
	public void initializeTransients(){
		vecOnline= new Vector();
		vecInvited= new Vector();
		vecInvitedTime= new Vector();
		hashViewingBank= new Hashtable();
	}
}
