/*
 * Builds a modal AWT dialog that arranges widgets owned by the CreatureBuilder. The top row holds
 * the health, magic and stamina behavior controls, the middle holds the skill, spell and behavior
 * lists, and the bottom holds the add, remove and view buttons. The constructor refills
 * behaviorList with a fixed set of entries and registers the builder's refThis on the three
 * behavior buttons, so the builder, not this dialog, handles their clicks. Pressing Done
 * unregisters those listeners and detaches every component, depth first, before disposing the
 * dialog.
 */
package construction;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A dialog for setting the behavior of a creature: health, magic and stamina
 * behavior, available skills and spells, and the list of selected behaviors.
 */
class BehaviorDialog extends Dialog implements ActionListener {

    /**
     * Owns every list, choice, text field and behavior button shown here; this dialog only places
     * them in its own panels.
     */
    private final CreatureBuilder creatureBuilder;
    Button doneB = new Button("Done");

    BehaviorDialog(Frame frame, CreatureBuilder creatureBuilder) {

        // The dialog is modal, so showing it blocks input to the owner frame until it is disposed.
        super(frame, "Behavior Dialog", true);
        this.creatureBuilder = creatureBuilder;
        Panel mainPanel = new Panel();
        mainPanel.setLayout(new BorderLayout());
        // the top holds the health, magic and stamina behavior controls
        Panel topP = new Panel();
        topP.setLayout(new GridLayout(1, 3));

        Panel dummyP = new Panel();
        dummyP.setLayout(new GridLayout(3, 1));
        dummyP.add(this.creatureBuilder.hpBehavior);
        dummyP.add(this.creatureBuilder.choiceHP);
        dummyP.add(this.creatureBuilder.hpDepTF);
        topP.add(dummyP);

        dummyP = new Panel();
        dummyP.setLayout(new GridLayout(3, 1));
        dummyP.add(this.creatureBuilder.magicBehavior);
        dummyP.add(this.creatureBuilder.choiceMagic);
        dummyP.add(this.creatureBuilder.magicDepTF);
        topP.add(dummyP);

        dummyP = new Panel();
        dummyP.setLayout(new GridLayout(3, 1));
        dummyP.add(this.creatureBuilder.staminaBehavior);
        dummyP.add(this.creatureBuilder.choiceStamina);
        dummyP.add(this.creatureBuilder.staminaDepTF);
        topP.add(dummyP);

        mainPanel.add("North", topP);

        // the center holds the skill, spell and behavior lists and their buttons
        Panel mainCenter = new Panel();
        mainCenter.setLayout(new BorderLayout());

        // layout the top center 
        Panel topCenterP = new Panel();
        // two lists, stacked on top of each other: on top, list of available
        // skills/spells; on bottom, panel with list of selected behaviors
        topCenterP.setLayout(new GridLayout(2, 1));

        // this panel has skill list / spell list
        Panel skSpP = new Panel();
        skSpP.setLayout(new GridLayout(2, 1));

        Panel skP = new Panel();
        skP.setLayout(new BorderLayout());
        skP.add("North", new Label("Available skills:"));
        skP.add("Center", this.creatureBuilder.skillList);
        skSpP.add(skP);

        Panel spP = new Panel();
        spP.setLayout(new BorderLayout());
        spP.add("North", new Label("Available spells:"));
        spP.add("Center", this.creatureBuilder.spellList);
        skSpP.add(spP);
        topCenterP.add(skSpP);

        // this panel has the behavior choice list, and the selected list
        Panel behP = new Panel();
        behP.setLayout(new BorderLayout());
        behP.add("North", new Label("Current Behavior:"));
        // for the list itself
        Panel behListP = new Panel();
        behListP.setLayout(new GridLayout(2, 1));
        behListP.add(this.creatureBuilder.behaviorList);
        // Clearing the list first means that building the dialog again does not append a second
        // copy of the fixed entries.
        this.creatureBuilder.behaviorList.removeAll();
        this.creatureBuilder.behaviorList.add("flee");
        // Each entry joins action, kind and target with backticks, for example
        // "attack`spell`closest" means a spell attack aimed at the closest target.
        this.creatureBuilder.behaviorList.add("attack`physical");
        // the targets are hard coded -- self, closest, etc.
        this.creatureBuilder.behaviorList.add("attack`skill`self");
        this.creatureBuilder.behaviorList.add("attack`skill`closest");
        this.creatureBuilder.behaviorList.add("attack`skill`most targets");
        this.creatureBuilder.behaviorList.add("attack`spell`self");
        this.creatureBuilder.behaviorList.add("attack`spell`closest");
        this.creatureBuilder.behaviorList.add("attack`spell`most targets");

        Panel selBehP = new Panel();
        selBehP.setLayout(new BorderLayout());
        selBehP.add("North", new Label("Selected Behaviors:"));
        selBehP.add("Center", this.creatureBuilder.selectedBehaviorList);
        behListP.add(selBehP);
        behP.add("Center", behListP);
        topCenterP.add(behP);

        mainCenter.add("Center", topCenterP);
        // the bottom panel is for adding, removing, or viewing the behaviors
        // that are included in the selected behaviors list
        Panel bottomCenterP = new Panel();
        bottomCenterP.setLayout(new GridLayout(3, 1));
        bottomCenterP.add(this.creatureBuilder.addBehavior);
        // The listener is added again on every construction, so cleanupDialog must remove it from
        // all three buttons when the dialog closes.
        this.creatureBuilder.addBehavior.addActionListener(this.creatureBuilder.refThis);
        bottomCenterP.add(this.creatureBuilder.removeBehavior);
        this.creatureBuilder.removeBehavior.addActionListener(this.creatureBuilder.refThis);
        bottomCenterP.add(this.creatureBuilder.viewBehavior);
        this.creatureBuilder.viewBehavior.addActionListener(this.creatureBuilder.refThis);
        mainCenter.add("South", bottomCenterP);

        mainPanel.add("Center", mainCenter);
        this.add("Center", mainPanel);
        this.add("South", this.doneB);
        this.doneB.addActionListener(this);
        // Places the dialog one eighth in from the top-left corner and sizes it to three quarters
        // of the screen. For example, a 1600x1200 screen gives position (200,150) and size
        // 1200x900, which leaves the dialog centered.
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation(screenDim.width / 8, screenDim.height / 8);
        this.setSize(screenDim.width / 2 + screenDim.width / 4, screenDim.height / 2 + screenDim.height / 4);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Only doneB reports to this listener, and a Button's action command defaults to its
        // label, "Done".
        if (command.equals("Done")) {
            // Cleanup runs before dispose so the builder's listeners and widgets are released from
            // this dialog first.
            cleanupDialog();
            this.dispose();
        }
    }

    public void cleanupDialog() {
        // remove listeners
        this.creatureBuilder.addBehavior.removeActionListener(this.creatureBuilder.refThis);
        this.creatureBuilder.viewBehavior.removeActionListener(this.creatureBuilder.refThis);
        this.creatureBuilder.removeBehavior.removeActionListener(this.creatureBuilder.refThis);

        Component comp;
        // The count is read once because each remove(0) shrinks the container. Removing index 0
        // that many times empties the container.
        int numComp = (this.getComponentCount());

        for (int x = 0; x < numComp; x++) {
            comp = this.getComponent(0);
            if (comp instanceof Container) {
                // Nested panels are emptied first, so the builder's widgets are detached from
                // their inner panels and not just from this dialog.
                removeComps((Container) comp);
            }
            this.remove(0);
        }
    }

    /**
     * Uses the same depth-first pattern as cleanupDialog: each child container is emptied before
     * that child is removed from cont.
     */
    public void removeComps(Container cont) {
        Component comp;
        int numComp = (cont.getComponentCount());

        for (int x = 0; x < numComp; x++) {
            comp = cont.getComponent(0);
            if (comp instanceof Container) {
                removeComps((Container) comp);
            }
            cont.remove(0);
        }
    }
}
