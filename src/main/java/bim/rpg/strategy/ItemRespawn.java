package bim.rpg.strategy;

/**
 * keeps track of items that can respawn
 */
class ItemRespawn{
			
	/**
	 * Every new tracker starts 10 ticks from respawn.
	 */
	volatile int intTicksUntilRespawn = 10;
	volatile ItemMod thItem;    
	
	/**
	 * The item is held by reference, not copied.
	 */
	ItemRespawn(ItemMod thItem){
		this.thItem=thItem;
	}

	/**
	 * Get count of ticks until item can respawn
	 */
	public int getTicksUntilRespawn() {
		return intTicksUntilRespawn;
	}	
    
	/**
	 * Set count of ticks until item can respawn
	 */    
	public void setTicksUntilRespawn(int intTicksUntilRespawn) {
		this.intTicksUntilRespawn = intTicksUntilRespawn;
	}	
    
	/**
	 * Get item to be respawned
	 */
	public ItemMod getItem() {
		return thItem;
	}	
    
	/**
	 * Set item to be respawned
	 */
	public void setItem(ItemMod thItem) {
		this.thItem = thItem;
	}	
 }
