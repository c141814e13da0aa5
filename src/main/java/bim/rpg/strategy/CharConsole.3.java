package bim.rpg.strategy;

import java.awt.Button;
import java.awt.KeyEventDispatcher;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

/**
 * Console panel. Each selection in its lists is sent to thContext.thRemote under
 * thContext.serveID, and push actions also move the selector on refCC.
 */
public class CharConsole extends Panel implements ActionListener, ItemListener, KeyEventDispatcher {

	// Referenced objects
	volatile CharCanvas2 refCC;

	//
	// Visual Comps
	//

	volatile List actionList = new List(4);
	volatile List actionList2 = new List(4);
	volatile StratFrame thContext;

	volatile TextAreaEcho detailsTA = new TextAreaEcho(1, 1);

	volatile List fastSkills = new List(5);
	volatile List fastSpells = new List(5);
	/**
	 * The 2 lists and controllerB2 form a second set, handled like the first set except for which
	 * keypad gets focus.
	 */
	volatile List fastSkills2 = new List(5);
	volatile List fastSpells2 = new List(5);

	// Keypad buttons, focused again after each selection
	volatile Button controllerB = new Button("Keypad");
	volatile Button controllerB2 = new Button("Keypad");

	// Item has been selected in an action, skill or spell list
	@Override
	public void itemStateChanged(ItemEvent e) {

		// Branches compare the source by identity, so events only match when they come from the
		// exact instances held in these fields.
		Object o = e.getSource();

		String comString;

		if (o == actionList) {

			// getSelectedIndex gives -1 when nothing is selected, for example after a deselect, so
			// there is nothing to send.
			int selected = actionList.getSelectedIndex();
			if (selected == -1)
				return;

			try {

				comString = actionList.getItem(selected);

				// Send action to remote and show its reply
				String tmString = thContext.thRemote.doAction(thContext.serveID,
						comString, this.refCC.actionRect);

				// Focus goes back to the keypad only if doAction did not throw, because the catch
				// below skips this line.
				controllerB.requestFocus();

				// The reply is shown before any of the checks below, so it appears even when the
				// selector is not moved.
				detailsTA.append("\n" + tmString);

				// If no further action, exit
				if (tmString.equals("Area block is null."))
					return;

				// Ensure selector is in canvas view
				if (this.refCC.selectorX - this.refCC.intVisibleX < 0)
					return;
				// Valid offsets run from 0 to blocksInScreen - 1. With the selector scrolled out
				// of view, the server still gets the action but nothing moves locally.
				if (this.refCC.selectorX - this.refCC.intVisibleX >= CharCanvas2.blocksInScreen)
					return;
				if (this.refCC.selectorY - this.refCC.intVisibleY < 0)
					return;
				if (this.refCC.selectorY - this.refCC.intVisibleY >= CharCanvas2.blocksInScreen)
					return;


				// Move selector in push direction and simulate a click on the canvas there
				int selX, selY;
				MouseEvent glEv;

				// Action strings other than the eight pushes reach the remote but never move the
				// selector.
				if (comString.equals("Push North")) {
					// The target block must stay inside the view. This test comes before any erase
					// or move, so a refused push leaves the selector exactly as it was.
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					// Erase runs before selectorX or selectorY change, so it clears the selector
					// at its old block. Moving first would leave a stale mark behind.
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					// The click pixel is the selector's offset from the first visible block times
					// the block size, plus 1 so it lands inside that block rather than on its
					// edge. Example: selectorX 12, intVisibleX 10, blockSizeW 32 gives (12 - 10) *
					// 32 + 1 = 65.
					selX = (this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					// The pre-decrement changes selectorY itself before the pixel is computed. The
					// canvas is clicked at the new block, and the selector stays there afterwards.
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					// The synthetic click goes through the canvas's own mouse handling, as if a
					// user clicked once at selX, selY with no modifiers.
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push North-East")) {
					// Example: with blocksInScreen 10 and an X offset of 9, a push east stops here
					// since 9 + 1 >= 10.
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South-East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South")) {
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South-West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push North-West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				}

			} catch (Exception ex) {
				// Any failure, remote or local, is printed and dropped, and the rest of this
				// branch is skipped.
				ex.printStackTrace();
			}

		} else if (o == actionList2) {

			// This branch repeats the one above for the second action list but returns focus to
			// controllerB2. A change to one branch usually belongs in both.
			int selected2 = actionList2.getSelectedIndex();
			if (selected2 == -1)
				return;

			try {

				comString = actionList2.getItem(selected2);

				// Send action to remote and show its reply
				String tmString = thContext.thRemote.doAction(thContext.serveID,
						comString, this.refCC.actionRect);

				controllerB2.requestFocus();

				detailsTA.append("\n" + tmString);

				// If no further action, exit
				if (tmString.equals("Area block is null."))
					return;

				// Ensure selector is in canvas view
				if (this.refCC.selectorX - this.refCC.intVisibleX < 0)
					return;
				if (this.refCC.selectorX - this.refCC.intVisibleX >= CharCanvas2.blocksInScreen)
					return;
				if (this.refCC.selectorY - this.refCC.intVisibleY < 0)
					return;
				if (this.refCC.selectorY - this.refCC.intVisibleY >= CharCanvas2.blocksInScreen)
					return;


				// Move selector in push direction and simulate a click on the canvas there
				int selX, selY;
				MouseEvent glEv;

				if (comString.equals("Push North")) {
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push North-East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South-East")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (++this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South")) {
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push South-West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY + 1 >= CharCanvas2.blocksInScreen)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (++this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				} else if (comString.equals("Push North-West")) {
					if (this.refCC.selectorX - this.refCC.intVisibleX - 1 < 0)
						return;
					if (this.refCC.selectorY - this.refCC.intVisibleY - 1 < 0)
						return;
					if (this.refCC.selectorOn)
						this.refCC.eraseSelector();
					selX = (--this.refCC.selectorX - this.refCC.intVisibleX)
							* this.refCC.blockSizeW + 1;
					selY = (--this.refCC.selectorY - this.refCC.intVisibleY)
							* this.refCC.blockSizeH + 1;
					glEv = new MouseEvent(this.refCC, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, selX, selY, 1, false);
					this.refCC.dispatchEvent(glEv);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (o == fastSkills) {

			int intFS = fastSkills.getSelectedIndex();
			if (intFS == -1)
				return;

			comString = fastSkills.getItem(intFS);

			try {
				// The skill name is sent exactly as the list item text.
				thContext.thRemote.useSkill(thContext.serveID, comString);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// Focus is requested outside the try, so the keypad gets it back even when useSkill
			// throws.
			controllerB.requestFocus();

		} else if (o == fastSkills2) {

			int intFS = fastSkills2.getSelectedIndex();
			if (intFS == -1)
				return;

			comString = fastSkills2.getItem(intFS);

			try {
				thContext.thRemote.useSkill(thContext.serveID, comString);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			controllerB2.requestFocus();

		} else if (o == fastSpells) {

			int intFS = fastSpells.getSelectedIndex();
			if (intFS == -1)
				return;

			comString = fastSpells.getItem(intFS);

			try {
				// The spell name is sent exactly as the list item text.
				thContext.thRemote.useSpell(thContext.serveID, comString);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// Focus is requested outside the try, so the keypad gets it back even when useSpell
			// throws.
			controllerB.requestFocus();

		} else if (o == fastSpells2) {

			int intFS = fastSpells2.getSelectedIndex();
			if (intFS == -1)
				return;

			comString = fastSpells2.getItem(intFS);

			try {
				thContext.thRemote.useSpell(thContext.serveID, comString);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			controllerB2.requestFocus();

		}
	}

}
