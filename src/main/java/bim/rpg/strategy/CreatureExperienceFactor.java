/*
 * Pairs a name string with a double factor, setting both in the constructor and exposing each
 * through a plain getter and setter.
 */
package bim.rpg.strategy;

class CreatureExperienceFactor {
	String strName;
	double dblFactor = 1.0;

	CreatureExperienceFactor(String strName, double dblFactor) {
		this.strName = strName;
		this.dblFactor = dblFactor;
	}

	public String getName() {
		return strName;
	}

	public void setName(String strName) {
		this.strName = strName;
	}

	public double getFactor() {
		return dblFactor;
	}

	public void setFactor(double dblFactor) {
		this.dblFactor = dblFactor;
	}

}
