/*
 * Abstract contract for an obstacle, declared only as getter/setter pairs with no state or
 * behavior of its own. The pairs cover ID and name, elevation and depth, movable and destroyable
 * flags held as ints, position and size, an image with its URL, a strategy name, and current and
 * maximum health points.
 */
package bim.rpg.strategy;

import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Abstract class representing an Obstacle in the Abendstern RPG Game
 */
public abstract class ABObstacle {
	public abstract String getObstID();
	public abstract void setObstID(String obstIDS);
	public abstract String getObstName();
	public abstract void setObstName(String obstNameS);
	
	public abstract int getElevation();
	public abstract void setElevation(int elevationI);
	public abstract int getDepth();
	public abstract void setDepth(int depthI);
	
	public abstract int getMovable();
	public abstract void setMovable(int movableI);
	public abstract int getDestroyable();
	public abstract void setDestroyable(int destroyableI);
	
	/**
	 * Position, size and equip size are plain ints, and no range is imposed at this level.
	 */
	public abstract int getThX();
	public abstract void setThX(int thXI);
	public abstract int getThY();
	public abstract void setThY(int thYI);
	public abstract int getThWidth();
	public abstract void setThWidth(int thWidthI);
	public abstract int getThHeight();
	public abstract void setThHeight(int thHeightI);
	public abstract int getThEquipSize();
	public abstract void setThEquipSize(int thEquipSizeI);
	
	/**
	 * The image and its URL are separate pairs, so each subclass decides how the two stay
	 * consistent.
	 */
	public abstract BufferedImage getSubstance();
	public abstract void setSubstance(BufferedImage substanceBi);
	public abstract URL getSubstanceURL();
	public abstract void setSubstanceURL(URL substanceURLUrl);
	
	public abstract String getStratName();
	public abstract void setStratName(String stratNameS);

	/**
	 * No relation between current and maximum health is enforced here.
	 */
	public abstract int getHealthPoints();
	public abstract void setHealthPoints(int healthPointsI);
	public abstract int getHealthPointsMax();
	public abstract void setHealthPointsMax(int healthPointsMaxI);
}
