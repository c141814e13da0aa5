package bim.rpg.strategy;

import java.io.Serializable;

/**
 * One message within ABMailMessageRoom
 */
class MailMessageMod implements Serializable{
	
	/**
	 * The text fields default to "", so a message made with the no-arg constructor returns empty
	 * strings rather than null.
	 */
	String strFrom = "";
	String strSubject = "";
	String strMessage = "";
	String strCoins = "";
	String strItem = "";
	/**
	 * Neither constructor sets this. It stays null until setObjItem is called, independent of
	 * strItem.
	 */
	ItemMod objItem;
	
	MailMessageMod(){
		
	}
	
	/**
	 * Coins and item are kept as text here; objItem is left null.
	 */
	MailMessageMod(String strFrom, String strSubject, String strMessage,
			String strCoins, String strItem){

		this.strFrom = strFrom;
		this.strSubject = strSubject;
		this.strMessage = strMessage;
		this.strCoins = strCoins;
		this.strItem = strItem;
	}
	
	/**
	 * get message sender
	 */
	public String getFrom() {
		return strFrom;
	}
	
	/**
	 * set message sender
	 */
	public void setFrom(String strFrom) {
		this.strFrom = strFrom;
	}
	
	/**
	 * get subject of message
	 */
	public String getSubject() {
		return strSubject;
	}
	
	/**
	 * set subject of message
	 */
	public void setSubject(String strSubject) {
		this.strSubject = strSubject;
	}
	
	/**
	 * get content of message
	 */
	public String getMessage() {
		return strMessage;
	}
	
	/**
	 * set content of message
	 */
	public void setMessage(String strMessage) {
		this.strMessage = strMessage;
	}
	
	/**
	 * get coins attached to the message
	 */
	public String getCoins() {
		return strCoins;
	}
	
	/**
	 * set coins attached to the message
	 */
	public void setCoins(String strCoins) {
		this.strCoins = strCoins;
	}	
	
	/**
	 * get item in message, if any
	 */
	public String getItem() {
		return strItem;
	}
	
	/**
	 * set item in message, if any
	 */
	public void setItem(String strItem) {
		this.strItem = strItem;
	}	
	
	/**
	 * get item in message, if any
	 */
	public ItemMod getObjItem() {
		return objItem;
	}
	
	/**
	 * set item in message, if any
	 */
	public void setObjItem(ItemMod objItem) {
		this.objItem = objItem;
	}		
}
