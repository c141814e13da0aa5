package bim.rpg.strategy;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class CharAffect implements Serializable, Cloneable {
	public static int DAMAGEAFFECT 			= 1;
	public static int INVISAFFECT 			= 2;
	public static int DETECTINVISAFFECT		= 3;
	public static int POISONAFFECT 			= 4;
	public static int DISEASEAFFECT 		= 6;
	public static int BLINDAFFECT 			= 8;
	public static int PARALYZEAFFECT 		= 10;
	public static int HIDEAFFECT 			= 12;
	public static int LEVITATEAFFECT 		= 13;
	public static int BLESSAFFECT 			= 14;
	public static int CREATEAFFECT 	= 16;
	public static int CREATEDAFFECT 	= 17;
	public static int FALSEPAINAFFECT 		= 18;
	public static int TRANSPORTAFFECT 		= 19;
	public static int GRABAFFECT 			= 20;
	public static int FLEEAFFECT 			= 21;
	public static int ILLUSIONAFFECT 		= 22;
	public static int DEATHAFFECT			= 23;
	public static int INVINCIBLEAFFECT		= 25;
	public static int SILENTCASTAFFECT		= 28;
	public static int MIRRORIMAGEAFFECT	= 29;
	public static int HELDAFFECT	= 30;
	public static int REPELAFFECT	= 31;
	public static int VAMPIRICAFFECT	= 32;
	public static int TRAPAFFECT 	= 26;
	public static int FORCEFIELDAFFECT 	= 27;
	volatile CharObstacle affectedChar;
	public volatile Integer affectType = new Integer(-1);
	volatile Long affectDuration = new Long(-1);
	volatile Integer affectID = new Integer(-1);
	public volatile Integer levelOfAffect = new Integer(-1);
	volatile Integer primeStat = new Integer(-1);
	volatile Integer secStat = new Integer(-1);
	volatile Integer primeID = new Integer(-1);
	volatile Integer secID = new Integer(-1);
	public volatile String affectStrength = "";
	public transient volatile String userName = "";
	public transient volatile long useSkillSpellTime = 0;
	public transient volatile CharObstacle userChar;
	
	public static void useAffect(CharObstacle un, CharObstacle co, CharAffect ca) {
		// The affect was started before the target last died, so it is discarded.
		if (co.lastDeathTime > ca.useSkillSpellTime) {
			return;
		}
		boolean blocked = false;
		
		// Blockable affects are redirected to the blocking obstacle. The blocked flag is used
		// later to strip the target's pvp protection.
		if (co.hasBlocker() && isBlockableAffect(ca)) {
			co = co.getHasBlockerObst();
			blocked = true;
		}
		
		// CREATEDAFFECT is folded into CREATEAFFECT before the create/mirror step below, so both
		// ids replace the user's earlier creation.
		if (ca.getID() == CharAffect.CREATEDAFFECT) {
			ca.setID(CharAffect.CREATEAFFECT);
		}
		int index = 0;
		String removeName = "";
				
		boolean invis = false;
		// Any use reveals the user. Hide is removed first; if it was present, invis is removed
		// too, and invis is only tested on its own when hide was absent.
		synchronized (TServeReceive.syncAll) {
			invis = un.removeAffect(HIDEAFFECT);
			if (invis) {
				un.removeAffect(INVISAFFECT);
			} else {
				invis = un.removeAffect(INVISAFFECT);
			}
		}
		
		if (invis) {
			un.thContext.addCharObstacleAffected( un);
		}
		
		synchronized (TServeReceive.syncAll) {
			// Grabbing or holding again releases the user's current GRAB, only the first one
			// found. The name of the grabbed character is kept so that its matching HELD can be
			// cleared next.
			if ((ca.getID() == CharAffect.GRABAFFECT || ca.getID() == CharAffect.HELDAFFECT)) {
				for (index = 0; index < un.affectVec.size(); index++) {
					CharAffect cax = (CharAffect) un.affectVec.elementAt(index);
					if (cax.getID() == CharAffect.GRABAFFECT) {
						removeName = cax.userName;
						un.affectVec.removeElementAt(index);
						if (!(un instanceof CreatureObstacle)) {
							String[] affectArr = getAffectedBy(un.affectVec);
							un.thRemote.setAffectedBy(un.idStr, affectArr);
						}
						break;
					}
				}
			}
		}
		if (removeName.length() > 0) {
			CharObstacle thrownSwayer = (CharObstacle) un.currentBlock.getGroup().aliveCreaturesHash.get(removeName);
			if (thrownSwayer!=null) {
				synchronized (TServeReceive.syncAll) {
					for (index = 0; index < thrownSwayer.affectVec.size(); index++) {
						CharAffect imprintAffect = (CharAffect) thrownSwayer.affectVec.elementAt(index);
						// Only the HELD placed by this user is removed, matched by userName.
						if (imprintAffect.getID() == CharAffect.HELDAFFECT && imprintAffect.userName.equals(un.userName)) {
							thrownSwayer.affectVec.removeElementAt(index);
							if (!(thrownSwayer instanceof CreatureObstacle)) {
								String[] affectArr = getAffectedBy(thrownSwayer.affectVec);
								thrownSwayer.thRemote.setAffectedBy(thrownSwayer.idStr, affectArr);
							}
							break;
						}
					}
				}
			}
		}
		synchronized (TServeReceive.syncAll) {
			// A user keeps at most one create or mirror-image affect. The old one's created
			// characters are removed before the new one is applied.
			if (ca.getID() == CharAffect.CREATEAFFECT || ca.getID() == CharAffect.MIRRORIMAGEAFFECT) {
				for (index = 0; index < un.affectVec.size(); index++) {
					CharAffect sac = (CharAffect) un.affectVec.elementAt(index);
					if (sac.getID() == CharAffect.CREATEAFFECT || sac.getID() == CharAffect.MIRRORIMAGEAFFECT) {
						un.removeCreatedChars();
						un.affectVec.removeElementAt(index);
						if (!(un instanceof CreatureObstacle)) {
							String[] affectArr = getAffectedBy(un.affectVec);
							un.thRemote.setAffectedBy(un.idStr, affectArr);
						}
						break;
					}
				}
			}
		}
		synchronized (TServeReceive.syncAll) {
			if (isPvpAffect(ca.getID())) {
				// A creature is aggravated even when the attack then fails on invincibility.
				if (co instanceof CreatureObstacle) {
					((CreatureObstacle) co).aggravatedBy(un);
				}
				if (co.checkCharAffect(CharAffect.INVINCIBLEAFFECT)) {
					if (!(co instanceof CreatureObstacle)) {
						co.thRemote.sendMessage(co.idStr, "You are attacked, but you are invincible.");
					}
					if (!(un instanceof CreatureObstacle)) {
						un.thRemote.sendMessage(un.idStr, "You attacked " + co.raceMod.nameS + ", but it is invincible.");
					}
					return;
				}
				if (!(un instanceof CreatureObstacle) && !(co instanceof CreatureObstacle)) {
					if (blocked) {
						if (!un.thContext.blnIsNonPvpServer && co.isPvpProtected()) {
							co.setPvpProtect(0);
						}
					}
					// A pvp-protected player can still be hit only when each side's dueling
					// character is the other.
					if (co.isPvpProtected()) {
						if (!(un.getDuelingCharacter().equals(co.raceMod.nameS) & co.getDuelingCharacter().equals(un.raceMod.nameS))) {
							co.thRemote.sendMessage(co.idStr, "You are attacked, but you are pvp protected.");
							un.thRemote.sendMessage(un.idStr, "You attacked " + co.raceMod.nameS + ", but it is pvp protected.");
							return;
						}
					}
					// On a pvp server, attacking another player drops the attacker's own
					// protection.
					if (!un.thContext.blnIsNonPvpServer && un.isPvpProtected()) {
						un.setPvpProtect(0);
					}
				}
			}

			// These types do not stack. A second application is ignored while the target already
			// has it.
			if (ca.getID() == CharAffect.POISONAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.DISEASEAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.BLINDAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.BLESSAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.REPELAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.ILLUSIONAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.MIRRORIMAGEAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			} else if (ca.getID() == CharAffect.INVINCIBLEAFFECT) {
				if (co.checkCharAffect(ca.getID())) {
					return;
				}
			}
			boolean resisted = false;

			// Only these four types can be resisted.
			if (ca.getID() == CharAffect.POISONAFFECT || ca.getID() == CharAffect.DISEASEAFFECT ||
			        ca.getID() == CharAffect.BLINDAFFECT || ca.getID() == CharAffect.PARALYZEAFFECT) {
				resisted = resistIt(co, ca);
			}
			if (!resisted) {
				ca.userName = un.userName;
				ca.userChar = un;
				boolean initUsed = true;

				if (ca.getAffectDuration() > 0) {
					// A new illusion replaces the old one after the target's backup strategy name
					// is restored.
					if (ca.getID() == CharAffect.ILLUSIONAFFECT && co.checkCharAffect(CharAffect.ILLUSIONAFFECT)) {
						CharObstacle coBack = co.getObstacle();
						coBack.stratName = co.stratBackupName;
						co.removeAffect(CharAffect.ILLUSIONAFFECT);
					}
					// GRAB and HELD are never stored on the target here.
					if (!(ca.getID() == CharAffect.GRABAFFECT || ca.getID() == CharAffect.HELDAFFECT)) {
						co.affectVec.addElement(ca);
						if (!(co instanceof CreatureObstacle)) {
							String[] affectArr = getAffectedBy(co.affectVec);
							co.thRemote.setAffectedBy(co.idStr, affectArr);
						}
					}
				} else {
					// A duration-type affect with a non-positive duration skips initialisation
					// entirely.
					if (isDurationAffect(ca.getID())) {
						initUsed = false;
					}

				}
				if (initUsed) {
					// filled with indexes of affects to drop; -1 means the affect just added
					Vector replacementVector = new Vector();
					// initAffectChar fills replacementVector with indexes into co.affectVec of the
					// affects to drop after applying this one.
					initAffectChar(un.thContext,un.userName, ca, co, replacementVector);
					if (replacementVector.size() > 0) {
						// Walks from the end, so entries are removed last-added first. Index -1
						// stands for the affect appended above, which sits at the end, and it is
						// dropped only when it was actually appended (positive duration).
						for (int x = replacementVector.size() - 1; x >= 0; x--) {
							int indexElement = ((Integer) replacementVector.elementAt(x)).intValue();
							if (indexElement == -1) {
								if (ca.getAffectDuration() > 0) {
									co.affectVec.removeElementAt(co.affectVec.size() - 1);
								}
							} else {
								co.affectVec.removeElementAt(indexElement);
							}
						}
						if (!(co instanceof CreatureObstacle)) {
							String[] affectArr = getAffectedBy(co.affectVec);
							co.thRemote.setAffectedBy(co.idStr, affectArr);
						}
					}
				}
			}
		}
	}
	/**
	 * The same twelve types as isPvpAffect, so every blockable affect also triggers the pvp
	 * checks.
	 */
	public static boolean isBlockableAffect(CharAffect ca) {
		boolean ret = false;
		if (ca.getID() == CharAffect.DAMAGEAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.POISONAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.DISEASEAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.BLINDAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.PARALYZEAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.FALSEPAINAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.GRABAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.FLEEAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.DEATHAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.HELDAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.TRAPAFFECT) {
			ret = true;
		} else if (ca.getID() == CharAffect.VAMPIRICAFFECT) {
			ret = true;
		}
		return ret;
	}
	public static boolean isPvpAffect(int d) {
		boolean ret = false;
		if (d == CharAffect.DAMAGEAFFECT) {
			ret = true;
		} else if (d == CharAffect.POISONAFFECT) {
			ret = true;
		} else if (d == CharAffect.DISEASEAFFECT) {
			ret = true;
		} else if (d == CharAffect.BLINDAFFECT) {
			ret = true;
		} else if (d == CharAffect.PARALYZEAFFECT) {
			ret = true;
		} else if (d == CharAffect.FALSEPAINAFFECT) {
			ret = true;
		} else if (d == CharAffect.GRABAFFECT) {
			ret = true;
		} else if (d == CharAffect.FLEEAFFECT) {
			ret = true;
		} else if (d == CharAffect.DEATHAFFECT) {
			ret = true;
		} else if (d == CharAffect.HELDAFFECT) {
			ret = true;
		} else if (d == CharAffect.TRAPAFFECT) {
			ret = true;
		} else if (d == CharAffect.VAMPIRICAFFECT) {
			ret = true;
		}
		return ret;
	}
	public static boolean isSingleTargetAffect(int d) {
		boolean ret = false;
		if (d == CharAffect.HIDEAFFECT) {
			ret = true;
		} else if (d == CharAffect.GRABAFFECT) {
			ret = true;
		} else if (d == CharAffect.HELDAFFECT) {
			ret = true;
		} else if (d == CharAffect.TRANSPORTAFFECT) {
			ret = true;
		} else if (d == CharAffect.TRAPAFFECT) {
			ret = true;
		} else if (d == CharAffect.FORCEFIELDAFFECT) {
			ret = true;
		} else if (d == CharAffect.CREATEAFFECT) {
			ret = true;
		} else if (d == CharAffect.CREATEDAFFECT) {
			ret = true;
		} else if (d == CharAffect.MIRRORIMAGEAFFECT) {
			ret = true;
		} else if (d == CharAffect.ILLUSIONAFFECT) {
			ret = true;
		}
		return ret;
	}
	/**
	 * For these types, a non-positive duration means useAffect does nothing.
	 */
	public static boolean isDurationAffect(int d) {
		boolean ret = false;
		if (d == CharAffect.BLINDAFFECT) {
			ret = true;
		} else if (d == CharAffect.PARALYZEAFFECT) {
			ret = true;
		} else if (d == CharAffect.INVISAFFECT) {
			ret = true;
		} else if (d == CharAffect.DETECTINVISAFFECT) {
			ret = true;
		} else if (d == CharAffect.HIDEAFFECT) {
			ret = true;
		} else if (d == CharAffect.LEVITATEAFFECT) {
			ret = true;
		} else if (d == CharAffect.BLESSAFFECT) {
			ret = true;
		} else if (d == CharAffect.GRABAFFECT) {
			ret = true;
		} else if (d == CharAffect.FLEEAFFECT) {
			ret = true;
		} else if (d == CharAffect.ILLUSIONAFFECT) {
			ret = true;
		} else if (d == CharAffect.INVINCIBLEAFFECT) {
			ret = true;
		} else if (d == CharAffect.TRAPAFFECT) {
			ret = true;
		} else if (d == CharAffect.FORCEFIELDAFFECT) {
			ret = true;
		} else if (d == CharAffect.SILENTCASTAFFECT) {
			ret = true;
		} else if (d == CharAffect.MIRRORIMAGEAFFECT) {
			ret = true;
		} else if (d == CharAffect.HELDAFFECT) {
			ret = true;
		}
		return ret;
	}
	/**
	 * affectedChar and userChar are shared with the original, not copied. useSkillSpellTime is not
	 * copied, so a clone starts at 0 and is dropped by useAffect against any target with
	 * lastDeathTime > 0 unless it is set first.
	 */
	public Object clone() {
		CharAffect cao = new CharAffect();
		cao.affectID = new Integer(this.affectID.intValue());
		cao.levelOfAffect = new Integer(this.levelOfAffect.intValue());
		cao.primeStat = new Integer(this.primeStat.intValue());
		cao.secStat = new Integer(this.secStat.intValue());
		cao.primeID = new Integer(this.primeID.intValue());
		cao.secID = new Integer(this.secID.intValue());
		cao.affectStrength = this.affectStrength.toString();
		cao.affectDuration = new Long(this.affectDuration.longValue());
		cao.affectedChar = this.affectedChar;
		cao.userName = this.userName.toString();
		cao.userChar = this.userChar;
		cao.affectType = new Integer(this.affectType.intValue());
		return cao;
	}
	
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
			ois.defaultReadObject();
			this.initializeTransients();
	}
	/**
	 * Deserialization leaves transient fields at their defaults, null for userName, which is later
	 * used with length, equals and toString. userChar is not reset and stays null.
	 */
	public void initializeTransients() {
		this.userName = "";
		this.useSkillSpellTime = 0;
	}
}
