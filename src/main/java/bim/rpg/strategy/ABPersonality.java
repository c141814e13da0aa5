package bim.rpg.strategy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * This ABPersonality class implements specific behaviors for evil creatures.
 * It has to be attached to a CreatureObstacle object through the setObstacle method;
 */
public class ABPersonality implements Serializable,Cloneable {
	/** Classifier of Alignments; evil = 0; neutral = 1; good = 2 */
	public volatile Integer alignmentI = new Integer(1);
	/** Alignment Constants */
	public static int EVIL = 0, NEUTRAL=1, GOOD=2;
	/** CreatureObstacle object associated with this personality object */
	volatile CreatureObstacle obstC;
	
	/**
	 * Leaves alignment neutral and obstC unset until setObstacle is called.
	 */
	public ABPersonality() { }
	
	@Override
	public Object clone() {
		// Only the alignment is copied. The clone has no creature, so setObstacle must be called
		// on it.
		return new ABPersonality(alignmentI.intValue());
	}
	
	public void setObstacle(CreatureObstacle obstC) {
		this.obstC = obstC;
	}
	
	public ABPersonality(int alignI) {
		alignmentI = new Integer(alignI);
	}

	/**
	 * This recognize method has to be called when the character Obstacle in 'obstacle' detects the CreatureObstacle in 'obstC'
	 * @param obstacle reference to the CharObstacle object recognizing obstC
	 */
	public void recognize(CharObstacle obstacle) {
		// obstC is dereferenced immediately, so setObstacle must have run first.
		if(obstC.isRetreating) return;
		
		boolean purposeCombB = false;
		
		// Enemy lists and combat flags of both sides are changed under the shared
		// TServeReceive.syncAll lock.
		synchronized(TServeReceive.syncAll) {
			if(alignmentI.intValue() == EVIL) {
				// Ignores targets more than 10 levels above it. At level 5, a level 16 target is
				// skipped (5 < 6), but a level 15 target is not (5 < 5 is false).
				if(obstC.classMod.levelI.intValue() < obstacle.classMod.levelI.intValue()-10) return;
				// A creature only engages another creature that carries CREATEDAFFECT.
				if(obstacle instanceof CreatureObstacle) {
					if(!obstC.enemyVec.contains(obstacle)) {
						for(int a=0;a<obstacle.affectVec.size();a++) {
							if(((CharAffect)obstacle.affectVec.elementAt(a)).getID() == CharAffect.CREATEDAFFECT) {
								obstC.combatModeOn = true;
								obstC.enemyVec.addElement(obstacle);
								purposeCombB = true;
								break;
							}
						} //for-loop
					}
				} else if(!obstacle.isAdmin()) { //Attack everyone except admins
					if(!obstC.enemyVec.contains(obstacle)) {
						obstC.combatModeOn = true;
						obstC.enemyVec.addElement(obstacle);
						purposeCombB = true;
					}
				}
			}
			
			if(purposeCombB) {
				// Makes the enmity mutual without adding a duplicate entry.
				if(!obstacle.enemyVec.contains(obstC)) {
					obstacle.enemyVec.addElement(obstC);
				}
				obstC.attack();
				if(obstacle instanceof CreatureObstacle) { //If the attacked obstacle is also a CreatureObstacle, we attack back;
					CreatureObstacle creatureObstacleCI = (CreatureObstacle)obstacle;
					creatureObstacleCI.combatModeOn = true;
					creatureObstacleCI.attack();
				}
			}
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		initializeTransients();
	}
	
	/** 
	 * Initialize transient obstacles and other transient fields in this class
	 * and all super classes */
	public void initializeTransients() {}
}
