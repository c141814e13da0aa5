package bim.rpg.classes;

import static bim.rpg.construction.Drive.*;

/**
 * Test helper, run in a child JVM whose working directory is an installed world that has the
 * skill "Bash" and the spell "Firebolt": opens SNSAssembler through its main, puts both into the
 * first class (Fighter) and saves it.
 */
public class SNSAssemblerClick {
	public static void main(String[] args) throws Exception {
		SNSAssembler.main(new String[0]);
		SNSAssembler f = frame(SNSAssembler.class);
		f.classList.select(0);
		select(f, f.classList);
		f.availableSkillList.select(0);
		click(f, f.addSkill, "Add Skill");
		f.availableSpellList.select(0);
		click(f, f.addSpell, "Add Spell");
		click(f, f.saveClass, "Save Class");
		System.out.println("Saved " + f.classList.getSelectedItem() + ".");
		System.exit(0);
	}
}
