/*
 * Steps each run in a child JVM and drive one construction tool through its real window. main
 * looks up the public static method named by args[0] and runs it. Each step starts the tool's own
 * main, waits for its frame, sets the form's fields, then calls the tool's handlers with click or
 * select. The answers for any modal dialog are queued with answer before the click that opens it.
 * Steps depend on files from earlier steps, such as item and skill names, body pictures and
 * creature files, so they must run in building order.
 */
package bim.rpg.construction;

import static bim.rpg.construction.Drive.*;

import bim.rpg.imagescan.ToolkitCreateImageConverterFrame;
import bim.rpg.install.SingleImageInitializer;
import bim.rpg.strategy.AreaBlock;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

/**
 * Test helper, run in a child JVM whose working directory is an installed world: starts one tool
 * through its own main and does that tool's job in the order of building a world (args[0] names
 * the step), through the handlers behind its buttons and menus and through its dialogs.
 */
public class WorldSteps {
	public static void main(String[] args) throws Exception {
		// getMethod finds only public methods, so each step must be public, static and take no
		// arguments; a step that throws raises InvocationTargetException here, and the done line
		// never prints.
		WorldSteps.class.getMethod(args[0]).invoke(null);
		System.out.println("Step " + args[0] + " done.");
		// The tool's window and the AWT event thread would keep the JVM alive, so it is ended
		// explicitly.
		System.exit(0);
	}

	public static void skills() throws Exception {
		SkillNSpellBuilder.main(new String[0]);
		// frame polls for up to about 30 seconds until main's window is showing.
		SkillNSpellBuilder f = frame(SkillNSpellBuilder.class);
		f.affectList.select(0);
		f.baseDamageTF0.setText("5");
		// The dialog answer is queued first, because the click waits on the event thread until the
		// modal dialog it opens has been closed.
		answer(press(null, "Done"));
		click(f, f.createAffect, "Create Affect");
		f.levelTF.setText("1");
		f.durationTF.setText("0");
		f.concentrationTF.setText("1");
		f.primeStatList.select(0);
		// Each name typed into a save dialog becomes the file name that WorldBuildingTest reads
		// back.
		answer(press("punch", "Save"));
		click(f, f.saveAffectB, "Save Affect");
		answer(press("Bash", "Save"));
		click(f, f.saveSkillB, "Save As Skill");
		answer(press("Firebolt", "Save"));
		click(f, f.saveSpellB, "Save As Spell");
	}

	public static void quests() throws Exception {
		QuestBuilder.main(new String[0]);
		QuestBuilder f = frame(QuestBuilder.class);
		for (String q : new String[] {"Wolf Pelt", "Lost Ring", "Temp"}) {
			f.questNameTF.setText(q);
			// A quest's ID is its name length: 9 for Wolf Pelt and Lost Ring, 4 for Temp.
			f.questIDTF.setText(String.valueOf(q.length()));
			f.questPointsTF.setText("5");
			f.questLevelTF.setText("1");
			click(f, f.btnCreateQuest, "Create Quest");
		}
		// WorldBuildingTest expects Temp to be the quest gone after this delete.
		f.questList.select(1);
		click(f, f.btnDeleteQuest, "Delete Quest");
	}

	public static void items() throws Exception {
		ItemBuilder.main(new String[0]);
		ItemBuilder f = frame(ItemBuilder.class);
		// This first Create Item has no dialog answered, and WorldBuildingTest lists no such item
		// file.
		fill(f.itemNameTF, "Small Leather Helmet", f.itemIDTF, "1", f.itemWeightTF, "1", f.itemVolumeTF, "1", f.itemValueTF, "10", f.itemRequiredLevelTF, "0");
		click(f, f.createB, "Create Item");
		// Only the name changes; the other fields keep the values filled in above.
		f.itemNameTF.setText("Ring");
		answer(press(null, "Okay"));
		click(f, f.createB, "Create Item");
		// Set Skill gives 5 charges and Bash; the following Bash Ring is created with that skill
		// still set.
		answer(d -> {
			((ItemBuilder.SetSkillDialog)d).txtAffectCharges.setText("5");
			pick("Bash", "Set Skill").accept(d);
		});
		click(f, f.btnSetSkill, "Set Skill");
		f.itemNameTF.setText("Bash Ring");
		answer(press(null, "Okay"));
		click(f, f.createB, "Create Item");
		// The weapon form replaces the item form, so its own fields are filled next.
		show(f, f.weaponCB);
		fill(f.weaponNameTF, "Sword", f.weaponIDTF, "2", f.weaponWeightTF, "3", f.weaponVolumeTF, "2", f.weaponValueTF, "20", f.weaponRequiredLevelTF, "0", f.weaponReachTF, "1", f.weaponDamageLowTF, "1", f.weaponDamageHighTF, "4");
		f.weaponEquipList.select(0);
		answer(press(null, "Okay"));
		click(f, f.createB, "Create Item");
		show(f, f.armorCB);
		fill(f.armorNameTF, "Leather Vest", f.armorIDTF, "3", f.armorWeightTF, "2", f.armorVolumeTF, "2", f.armorValueTF, "15", f.armorRequiredLevelTF, "0", f.armorPierceTF, "1", f.armorSlashTF, "1", f.armorBashTF, "1", f.armorDodgeTF, "0");
		f.armorEquipList.select(1);
		answer(press(null, "Okay"));
		click(f, f.createB, "Create Item");
		show(f, f.foodCB);
		fill(f.foodNameTF, "Bread", f.foodIDTF, "4", f.foodWeightTF, "1", f.foodVolumeTF, "1", f.foodValueTF, "2", f.foodRequiredLevelTF, "0", f.foodNourishmentTicksTF, "10");
		answer(press(null, "Okay"));
		click(f, f.createB, "Create Item");
	}

	public static void creatures() throws Exception {
		CreatureBuilder.main(new String[0]);
		CreatureBuilder f = frame(CreatureBuilder.class);
		f.creatureName.setText("Wolf");
		f.creatureLevel.setText("1");
		// A null source stands for a menu item; Drive.click then uses the listener as the event
		// source.
		click(f, null, "Generate Stats for Level");
		f.creatureBodyList.select(0);
		// Selecting a body opens a size dialog, and the picked "3, 3, 1" ends up in the creature's
		// body name.
		answer(pick("3, 3, 1", "Okay"));
		select(f, f.creatureBodyList);
		f.itemsSelList.select("Sword");
		click(f, null, "Add to Equipped");
		f.itemsSelList.select("Bread");
		click(f, null, "Add to Unequipped");
		// One dialog holds several button presses; Done closes it so the next queued step can run.
		answer(d -> {
			((CreatureBuilder.SkillSpellDialog)d).txtPercentage.setText("0.5");
			pick("Bash", "Add Skill").accept(d);
			button(d, "Done");
		});
		click(f, null, "Edit Skills/Spells");
		answer(d -> {
			((CreatureBuilder.ShopDialog)d).quantityTF.setText("-1");
			pick("Bread", "Add Item").accept(d);
			((CreatureBuilder.ShopDialog)d).shopNameTF.setText("Wolf Den");
			button(d, "Set Shop Name");
			button(d, "Done");
		});
		click(f, null, "Edit Shop");
		answer(d -> {
			CreatureBuilder.TalkerDialog t = (CreatureBuilder.TalkerDialog)d;
			t.txtCreatureTalk.setText("Grr. What do you want?");
			button(d, "Set Conversation Initializer");
			t.txtCharacterTalk.setText("Hello");
			button(d, "Add Character Talk");
			button(d, "Close");
		});
		click(f, null, "Creature Conversation");
		// Each create answers two dialogs: the file name, then the confirmation.
		create(f, "wolf");
		f.creatureName.setText("Banker Bob");
		f.cbBanker.setState(true);
		create(f, "banker");
		f.creatureName.setText("Quest Giver");
		// The banker box is cleared first, or the quest giver would also be saved as a banker.
		f.cbBanker.setState(false);
		f.cbQuestManager.setState(true);
		create(f, "questgiver");
	}

	public static void movables() throws Exception {
		// A movable's picture: the image tools' converter and SingleImageInitializer make it.
		int[] brown = new int[64];
		java.util.Arrays.fill(brown, 0xff783c0a);
		// The converter writes under install/, and SingleImageInitializer then reads that
		// serialized path to make the game image MovableBuilder offers.
		ToolkitCreateImageConverterFrame.convertImage("install/image/area/serialized/movablebarrel", "data/image/area/movablebarrel", 8, 8, brown, new int[] {brown[0]});
		SingleImageInitializer.main(new String[] {".", "install/image/area/serialized/movablebarrel"});
		MovableBuilder.main(new String[0]);
		MovableBuilder f = frame(MovableBuilder.class);
		f.creatureName.setText("Barrel");
		f.hpTF.setText("10");
		f.creatureBodyList.select(0);
		select(f, f.creatureBodyList);
		f.itemsSelList.select("Ring");
		click(f, f.addUnE, "Add Item");
		// Two dialogs in turn: the file name "barrel", then Okay.
		answer(press("barrel", "Enter Text"), press(null, "Okay"));
		click(f, f.createCreature, "Create Movable");
	}

	public static void templates() throws Exception {
		AreaTemplateBuilder.main(new String[0]);
		AreaTemplateBuilder f = frame(AreaTemplateBuilder.class);
		f.lstCreatures.select(2);
		// The creature is placed at (3, 4) and the movable at (6, 6); the template keys show both.
		answer(d -> coordinates(d, "3", "4"));
		click(f, f.btnAddCreature, "Add Creature");
		f.lstMovables.select(0);
		answer(d -> coordinates(d, "6", "6"));
		click(f, f.btnAddMovable, "Add Movable");
		answer(press("wolfden", "Enter Text"), press(null, "Okay"));
		click(f, f.btnSaveTemplate, "Save Template");
	}

	public static void deities() throws Exception {
		DeityBuilder.main(new String[0]);
		DeityBuilder f = frame(DeityBuilder.class);
		answer(press("Sol", "Enter Deity Name"));
		click(f, f.btnNewListedDeity, "New Deity");
		// One click of "^" on strength; WorldBuildingTest finds Sol's first entry to be 1.
		click(f, f.btnStrengthUp, "^");
		click(f, f.btnSaveDeity, "Save Deity");
		answer(press("Umbra", "Enter Deity Name"));
		click(f, f.btnNewUnlistedDeity, "New Deity");
		// One click of "v" on luck; Umbra's last entry becomes -1.
		click(f, f.btnLuckDown, "v");
		click(f, f.btnSaveDeity, "Save Deity");
	}

	public static void storms() throws Exception {
		StormBuilder.main(new String[0]);
		StormBuilder f = frame(StormBuilder.class);
		// A duration typed as 60 is stored as 60000, as WorldBuildingTest checks.
		fill(f.stormNameTF, "Drizzle", f.stormXTF, "5", f.stormYTF, "5", f.stormWTF, "6", f.stormHTF, "6", f.stormPercentTF, "0.5", f.stormDurationTF, "60");
		f.stormTypeList.select(1);
		click(f, f.createStormB, "Create Storm");
	}

	public static void area() throws Exception {
		// A song: any MIDI file copied into music/.
		Sequence song = new Sequence(Sequence.PPQ, 4);
		song.createTrack();
		MidiSystem.write(song, 0, new File("music/forest.mid"));
		AreaBuilder.main(new String[0]);
		AreaBuilder f = frame(AreaBuilder.class);
		// A 30 by 30 area, so every block tapped below lies inside the grid.
		fill(f.areaNameTF, "Wolf Forest", f.areaWidthTF, "30", f.areaHeightTF, "30", f.areaMinimumLevelTF, "0", f.areaMaximumLevelTF, "10");
		click(f, null, "Set Properties");
		// tap only selects a block; the following action applies to the selected block.
		tap(f, 12, 12);
		click(f, null, "Set Selected Block to Area Entrance Block");
		// A death-reset block at (12, 12) becomes the area's revive location.
		answer(d -> space(d, AreaBlock.DEATHRESET, ""));
		click(f, null, "Edit Space");
		tap(f, 2, 2);
		// The transporter on block (2, 2) leads to Starting Area.
		answer(d -> space(d, AreaBlock.TRANSPORTER, "Starting Area"));
		click(f, null, "Edit Space");
		answer(pick("wolf", "Select"));
		click(f, null, "Select Creature");
		tap(f, 6, 6);
		// The wolf may wander within x 3..9 and y 3..9, with down and up both -1.
		answer(d -> {
			AreaBuilder.CreatureWanderDialog w = (AreaBuilder.CreatureWanderDialog)d;
			fill(w.wanderWestTF, "3", w.wanderEastTF, "9", w.wanderNorthTF, "3", w.wanderSouthTF, "9", w.wanderDownTF, "-1", w.wanderUpTF, "-1");
			button(d, "Done");
		});
		click(f, null, "Add Selected");
		answer(pick("Ring", "Select"));
		click(f, null, "Select Item");
		// The Ring goes on block (9, 9), and the barrel on block (14, 5) below.
		tap(f, 9, 9);
		click(f, null, "Add Selected");
		answer(pick("barrel", "Select"));
		click(f, null, "Select Movable");
		tap(f, 14, 5);
		click(f, null, "Add Selected");
		// Each Add Location, followed by a tap, adds one find-way location: (3, 10), then (4, 10).
		click(f, null, "Add Location");
		tap(f, 3, 10);
		click(f, null, "Add Location");
		tap(f, 4, 10);
		tap(f, 3, 10);
		answer(pick("forest.mid", "Select Song"));
		click(f, null, "Select Song");
		// A storm with duration 60000 and chance 0.5 is added before Done closes the dialog.
		answer(d -> {
			((AreaBuilder.EditStormsDialog)d).txtNewStormDuration.setText("60000");
			((AreaBuilder.EditStormsDialog)d).txtNewStormChance.setText("0.5");
			button(d, "Add Storm");
			button(d, "Done");
		});
		click(f, null, "Edit Storms");
		click(f, null, "Save Area");
		answer(pick("Wolf Forest", "Select"));
		click(f, null, "Load Area");
		// The empty task runs only after the events queued before it, so the reloaded map has
		// finished drawing before the next step.
		onEvents(() -> {});
		answer(pick("Wolf Forest", "Select"));
		click(f, null, "Insert Area into Game World");
		// A copy of maps/ made between insertion and removal keeps the inserted state for
		// WorldBuildingTest.
		new File("inserted").mkdir();
		copy(new File("maps"), new File("inserted"));
		// The first dialog's list is printed so the test can check which areas are offered; the
		// second dialog picks Starting Area.
		answer(d -> {
			System.out.println("Removable: " + java.util.Arrays.asList(find(d, java.awt.List.class, "Wolf Forest").getItems()));
			pick("Wolf Forest", "Select").accept(d);
		}, pick("Starting Area", "Select"));
		click(f, null, "Remove Area from Game World");
	}

	public static void openArea() throws Exception {
		// Only opens AreaBuilder; main then prints done and exits, so this step checks only what
		// opening does to the files.
		AreaBuilder.main(new String[0]);
	}

	static void fill(Object... fieldsAndTexts) {
		// Arguments come in pairs, a TextField and then its text; an odd count throws at the last
		// index.
		for (int i = 0; i < fieldsAndTexts.length; i += 2)
			((java.awt.TextField)fieldsAndTexts[i]).setText((String)fieldsAndTexts[i + 1]);
	}

	/** ItemBuilder: picks the Item/Weapon/Armor/Food box, which swaps the form. */
	static void show(ItemBuilder f, java.awt.Checkbox cb) throws Exception {
		// A programmatic checkbox change fires no ItemEvent in AWT, so select() delivers the event
		// that swaps the form.
		f.cbg.setSelectedCheckbox(cb);
		select(f, cb);
	}

	static void create(CreatureBuilder f, String file) throws Exception {
		// The file name is typed into the first dialog; the second is only confirmed.
		answer(press(file, "Enter Text"), press(null, "Okay"));
		click(f, null, "Create Creature");
	}

	static void coordinates(java.awt.Dialog d, String x, String y) {
		((AreaTemplateBuilder.CoordinatesDialog)d).txtX.setText(x);
		((AreaTemplateBuilder.CoordinatesDialog)d).txtY.setText(y);
		button(d, "Set Coordinates");
	}

	/** AreaBuilder's Edit Space dialog: marks option, a transporter goes to (12,12) of group. */
	static void space(java.awt.Dialog d, int option, String group) {
		AreaBuilder.EditSpaceDialog e = (AreaBuilder.EditSpaceDialog)d;
		e.optionList.select(option);
		e.transportGroupTF.setText(group);
		// The location is always (12,12,-1); for a death-reset block only the option matters to
		// this step.
		e.transportLocTF.setText("(12,12,-1)");
		button(d, "Edit Block");
	}

	/** AreaBuilder: a mouse click on block (x, y) of the map editor. */
	static void tap(AreaBuilder f, int x, int y) throws Exception {
		AreaBuilder.EditorCanvas c = f.editCanv;
		// The point is one pixel inside the block's top-left corner, e.g. block 12 with a block
		// width of 20 gives x 241.
		onEvents(() -> c.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x * c.blockSizeW + 1, y * c.blockSizeH + 1, 1, false)));
	}

	static void copy(File dir, File to) throws Exception {
		// Files.copy throws if a target already exists; a subfolder is copied as an empty folder.
		for (File f : dir.listFiles())
			java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath());
	}
}
