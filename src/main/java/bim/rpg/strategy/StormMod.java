/*
 * Serializable record of a storm: a grid box from x, y, z, width and height, with power, duration,
 * end time, type and chance. Getters unbox the volatile wrapper fields, so reading one the chosen
 * constructor left null throws NullPointerException. stormGroup is transient, so it is not written
 * out and is null after a read.
 */
package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class StormMod implements Serializable {
	volatile Integer gridLocX;
	volatile Integer gridLocY;
	volatile Integer gridLocZ;
	volatile Integer gridLocWidth;
	volatile Integer gridLocHeight;
	volatile Integer power;
	volatile Long duration;
	volatile Long endTime;
	volatile Integer stormType;
	volatile Double chanceOfStorm;
	volatile transient AreaBlockGroup stormGroup;

	public StormMod () {}

	/**
	 * Leaves the grid box, power and end time null; set them before calling their getters.
	 */
	public StormMod (long theDuration, int theStormType, double theChanceOfStorm)
	{
		duration = new Long(theDuration);
		stormType = new Integer(theStormType);
		chanceOfStorm = new Double(theChanceOfStorm);
	}

	/**
	 * Leaves endTime null, so getEndTime throws until setEndTime is called.
	 */
	public StormMod (int x, int y, int z, int width, int height, int thePower, long theDuration, int theStormType, double theChanceOfStorm)
	{
		gridLocX = new Integer(x);
		gridLocY = new Integer(y);
		gridLocZ = new Integer(z);
		gridLocWidth = new Integer(width);
		gridLocHeight = new Integer(height);
		power = new Integer(thePower);
		duration = new Long(theDuration);
		stormType = new Integer(theStormType);
		chanceOfStorm = new Double(theChanceOfStorm);
	}

	public StormMod (int x, int y, int z, int width, int height, int thePower, long theDuration, long theEndTime, int theStormType, double theChanceOfStorm)
	{
		gridLocX = new Integer(x);
		gridLocY = new Integer(y);
		gridLocZ = new Integer(z);
		gridLocWidth = new Integer(width);
		gridLocHeight = new Integer(height);
		power = new Integer(thePower);
		duration = new Long(theDuration);
		endTime = new Long(theEndTime);
		stormType = new Integer(theStormType);
		chanceOfStorm = new Double(theChanceOfStorm);
	}

	public int getGridLocX() {
		return gridLocX;
	}

	public int getGridLocY() {
		return gridLocY;
	}

	public int getGridLocZ() {
		return gridLocZ;
	}

	public int getGridLocWidth() {
		return gridLocWidth;
	}

	public int getGridLocHeight() {
		return gridLocHeight;
	}

	public int getPower() {
		return power;
	}

	public long getDuration() {
		return duration;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getStormType() {
		return stormType;
	}

	public double getChanceOfStorm() {
		return chanceOfStorm;
	}

	public AreaBlockGroup getStormGroup() {
		return stormGroup;
	}

	public void setDuration(long theDuration) {
		duration = new Long(theDuration);
	}

	public void setEndTime(long endTime) {
		this.endTime = new Long(endTime);
	}

	public void setGridLocHeight(int height) {
		this.gridLocHeight = new Integer(height);
	}

	public void setGridLocWidth(int width) {
		this.gridLocWidth = new Integer(width);
	}

	public void setGridLocX(int x) {
		this.gridLocX = new Integer(x);
	}

	public void setGridLocY(int y) {
		this.gridLocY = new Integer(y);
	}

	public void setGridLocZ(int z) {
		this.gridLocZ = new Integer(z);
	}

	public void setPower(int power) {
		this.power = new Integer(power);
	}

	public void setStormType(int stormType) {
		this.stormType = new Integer(stormType);
	}

	public void setChanceOfStorm(double chanceOfStorm) {
		this.chanceOfStorm = new Double(chanceOfStorm);
	}

	public void setStormGroup(AreaBlockGroup area) {
		stormGroup = area;
	}

	/**
	 * Java serialization calls this on read; defaultReadObject restores every non-transient field
	 * before transients are set up.
	 */
	private void readObject (ObjectInputStream inStream) throws IOException, ClassNotFoundException
	{
		inStream.defaultReadObject ();
		initializeTransients ();
	}

	/**
	 * Sets nothing, so stormGroup stays null after a read until setStormGroup is called.
	 */
	public void initializeTransients ()
	{
	}

}
