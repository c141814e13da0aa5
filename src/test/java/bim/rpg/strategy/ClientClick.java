package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper, run in a child JVM whose working directory is the install folder: opens the real
 * client window as StratFrame.main does, types the name and password and clicks Login. When the
 * login succeeds it waits for the first picture (and for the character named by the fourth
 * argument, "-" for none, to come into view), prints what the screen shows, clicks the given
 * console commands one after the other ("watch N", "click Label", "attack ID", "until TEXT" and "sees
 * ID" are steps of their own, see watch, click and main; "key UP" presses that key, a KeyEvent.VK_
 * name; "gone Bob" waits until Bob is out of view; "pick Item", "target Type X Y" and "affected N"
 * see pick, target and affected; "call:request:args..." sends a client request, see call;
 * "moves:N" prints the moves of the others it sees, see moves; and the steps of step). After each
 * it prints what shows, where the character stands, in which area, its music and find-way path,
 * and what the details area was told. At the end it prints the details area, the chat and the
 * level line, then logs out through the client.
 * Arguments: port name password other [console commands...]
 */
public class ClientClick {
	/**
	 * Opens the client window as StratFrame.main does on port args[0] and logs in as args[1] with
	 * password args[2]; when the login is refused it prints the status and exits.
	 */
	static StratFrame login(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		StratFrame[] made = new StratFrame[1];
		EventQueue.invokeAndWait(() -> {
			try {
				made[0] = new StratFrame(new Dimension(1000, 840), "127.0.0.1", port);
				made[0].setVisible(true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		StratFrame frame = made[0];
		EventQueue.invokeAndWait(() -> {
			frame.nameTF.setText(args[1]);
			frame.passTF.setText(args[2]);
			frame.actionPerformed(new ActionEvent(frame.logIn, ActionEvent.ACTION_PERFORMED, "Login"));
		});
		if (frame.serveID == null) {
			System.out.println("Status: " + frame.statusLab.getText());
			System.exit(0);
		}
		return frame;
	}

	public static void main(String[] args) throws Exception {
		StratFrame frame = login(args);
		System.out.println("Status: Logged in.");
		CharConsole console = frame.thConsole;
		waitUntil(() -> frame.cCanv.charObst != null && console.statPan.nameLab.getText().length() > 0
			&& console.environPan.specialTA.getText().length() > 0, 20);
		if (!args[3].equals("-"))
			waitUntil(() -> frame.cCanv.obstacleHash.containsKey(args[3]), 20);
		Obstacle me = frame.cCanv.charObst;
		System.out.println("Me: " + me.getObstID() + " " + me.getThX() + " " + me.getThY());
		List<String> seen = new ArrayList<>();
		synchronized (TServeReceive.syncAll) {
			for (Object id : frame.cCanv.obstacleHash.keySet())
				if (!id.equals(me.getObstID()))
					seen.add((String)id);
		}
		Collections.sort(seen);
		System.out.println("Sees: " + String.join(" ", seen));
		System.out.println("Name: " + console.statPan.nameLab.getText() + ", " + console.statPan.raceLab.getText()
			+ ", " + console.statPan.classLab.getText() + ", level " + console.statPan.levelLab.getText());
		System.out.println("Special: " + console.environPan.specialTA.getText().trim());
		for (int i = 4; i < args.length; i++) {
			String cmd = args[i];
			int told = console.detailsTA.getText().length();
			if (cmd.startsWith("attack "))
				EventQueue.invokeAndWait(() -> rightClick(frame.cCanv, cmd.substring(7)));
			else if (cmd.startsWith("until "))
				waitUntil(() -> console.detailsTA.getText().contains(cmd.substring(6)), 60);
			else if (cmd.startsWith("sees ")) {
				waitUntil(() -> frame.cCanv.obstacleHash.containsKey(cmd.substring(5)), 60);
				System.out.println("Seen " + cmd.substring(5) + ": " + frame.cCanv.obstacleHash.containsKey(cmd.substring(5)));
			} else if (cmd.startsWith("call:"))
				System.out.println("Reply: " + call(frame, cmd.substring(5).split(":")));
			else if (cmd.startsWith("moves:"))
				moves(frame, Integer.parseInt(cmd.substring(6)));
			else if (cmd.startsWith("watch "))
				watch(console, Integer.parseInt(cmd.substring(6)));
			else if (cmd.startsWith("click "))
				EventQueue.invokeLater(() -> click(frame, cmd.substring(6)));
			else if (cmd.startsWith("key ")) {
				KeyEvent ke = new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.class.getField("VK_" + cmd.substring(4)).getInt(null), KeyEvent.CHAR_UNDEFINED);
				EventQueue.invokeAndWait(() -> console.dispatchKeyEvent(ke));
			} else if (cmd.startsWith("gone ")) {
				String other = cmd.substring(5);
				waitUntil(() -> !frame.cCanv.obstacleHash.containsKey(other), 30);
				System.out.println((frame.cCanv.obstacleHash.containsKey(other) ? "Still sees " : "No longer sees ") + other);
			} else if (cmd.startsWith("pick "))
				EventQueue.invokeAndWait(() -> pick(frame, cmd.substring(5)));
			else if (cmd.startsWith("target "))
				target(frame, cmd.substring(7).split(" "));
			else if (cmd.startsWith("affected "))
				affected(frame, Integer.parseInt(cmd.substring(9)));
			else if (cmd.indexOf(':') > 0 || cmd.indexOf('>') > 1 || cmd.equals("items")) {
				step(frame, console, cmd);
				continue;
			} else
				EventQueue.invokeAndWait(() -> console.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, cmd)));
			Thread.sleep(500);
			System.out.println("After " + cmd + ": " + showing(console, frame));
			Obstacle at = frame.cCanv.charObst;
			System.out.println("  at " + at.getThX() + " " + at.getThY() + " in " + console.environPan.specialTA.getText().trim().split("\n")[0]
				+ (frame.musicThr == null ? "" : ", music " + frame.musicThr.songFile.getName())
				+ ", path " + frame.cCanv.vecFindWayBackwards.size() + "/" + frame.cCanv.vecFindWayForwards.size()
				+ ", told: " + console.detailsTA.getText().substring(told).trim().replace('\n', ' '));
		}
		Thread.sleep(2000);
		System.out.println("Details: " + console.detailsTA.getText().trim().replace('\n', '|'));
		System.out.println("Chat: " + console.receiveBox.getText().trim().replace('\n', '|'));
		System.out.println("Level: " + console.statPan.levelLab.getText() + ", experience " + console.statPan.experienceLab.getText()
			+ ", wealth " + console.statPan.wealthLab.getText());
		frame.logoutNow();
	}

	/**
	 * The other steps: "select:Name" puts the selector on that character, "at:x,y" on that block
	 * of the player's level; "do:Action" sends
	 * doAction for the selector's block as the action list does; "talk:creature,state,reply" asks
	 * talkOption; "sleep:seconds"; "items" prints the console's item lists, wealth, weapon and
	 * last message; "Window>Label" presses the button or menu item Label of the showing window
	 * whose class or title starts with Window, "Window>#k=r" chooses row r of its k-th list (or
	 * the row that reads r) and "Window>=text" types into its first text field; each prints that
	 * window's lists, texts and labels. Lists and choices count together for k.
	 * "onscreen:Window>Label" tells whether that window's button Label lies wholly on the screen.
	 */
	static void step(StratFrame frame, CharConsole console, String cmd) throws Exception {
		CharCanvas2 canvas = frame.cCanv;
		String arg = cmd.substring(cmd.indexOf(':') + 1);
		int at = cmd.indexOf('>');
		if (cmd.startsWith("select:")) {
			Obstacle o = (Obstacle)canvas.obstacleHash.get(arg);
			canvas.selectorX = o.getThX();
			canvas.selectorY = o.getThY();
			canvas.selectorD = o.getElevation();
		} else if (cmd.startsWith("at:")) {
			canvas.selectorX = Integer.parseInt(arg.split(",")[0]);
			canvas.selectorY = Integer.parseInt(arg.split(",")[1]);
			canvas.selectorD = canvas.charObst.getElevation();
		} else if (cmd.startsWith("do:")) {
			canvas.actionRect = new int[] {canvas.selectorX, canvas.selectorY, canvas.selectorD};
			System.out.println("Reply: " + frame.thRemote.doAction(frame.serveID, arg, canvas.actionRect));
			Thread.sleep(1000);
		} else if (cmd.startsWith("talk:")) {
			String[] a = arg.split(",");
			String[] said = frame.thRemote.talkOption(frame.serveID, a[0], new Integer(a[1]), new Integer(a[2]));
			System.out.println("Talk: " + String.join(" ", said));
		} else if (cmd.startsWith("sleep:")) {
			Thread.sleep(Integer.parseInt(arg) * 1000L);
		} else if (cmd.startsWith("onscreen:")) {
			String[] a = arg.split(">");
			Window[] w = new Window[1];
			waitUntil(() -> (w[0] = window(a[0])) != null && findButton(w[0], a[1]) != null, 20);
			Button b = findButton(w[0], a[1]);
			boolean on = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()).contains(new Rectangle(b.getLocationOnScreen(), b.getSize()));
			System.out.println(a[1] + " of " + a[0] + (on ? " is" : " is not") + " on the screen");
		} else if (cmd.equals("items")) {
			System.out.println("Items: " + String.join("|", console.invenPan.unequipList.getItems()) + " equipped "
				+ String.join("|", console.invenPan.equipList.getItems()) + " wealth " + console.statPan.wealthLab.getText()
				+ " weapon " + console.statPan.weaponTypeLab.getText() + " weight " + frame.inventoryInventoryFrame.totWeightLab.getText()
				+ " said " + console.detailsTA.getText().trim().replace('\n', ' '));
		} else {
			String name = cmd.substring(0, at);
			String what = cmd.substring(at + 1);
			Window[] w = new Window[1];
			waitUntil(() -> (w[0] = window(name)) != null, 20);
			if (w[0] == null) {
				System.out.println("No window " + name);
				return;
			}
			List<Component> all = new ArrayList<>();
			components(w[0], all);
			EventQueue.invokeLater(() -> act(w[0], what, all));
			Thread.sleep(1000);
			List<String> shown = new ArrayList<>();
			for (Component c : all) {
				if (c instanceof java.awt.List)
					shown.add("[" + String.join("|", ((java.awt.List)c).getItems()) + "]");
				else if (c instanceof Choice)
					shown.add("{" + ((Choice)c).getSelectedItem() + "}");
				else if (c instanceof TextComponent && ((TextComponent)c).getText().trim().length() > 0)
					shown.add(((TextComponent)c).getText().trim().replace('\n', '/'));
				else if (c instanceof Label && ((Label)c).getText().length() > 0)
					shown.add(((Label)c).getText());
			}
			System.out.println("In " + cmd + ": " + String.join(" ", shown));
		}
	}

	static Window window(String name) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && (w.getClass().getSimpleName().equals(name) || (w instanceof Frame && ((Frame)w).getTitle().startsWith(name))
				|| (w instanceof Dialog && ((Dialog)w).getTitle().startsWith(name))))
				return w;
		return null;
	}

	static void components(Container c, List<Component> all) {
		for (Component k : c.getComponents()) {
			all.add(k);
			if (k instanceof Container)
				components((Container)k, all);
		}
	}

	static void act(Window w, String what, List<Component> all) {
		List<ItemSelectable> lists = new ArrayList<>();
		for (Component c : all) {
			if (c instanceof java.awt.List || c instanceof Choice)
				lists.add((ItemSelectable)c);
			if (what.startsWith("=") && c instanceof TextField) {
				((TextField)c).setText(what.substring(1));
				return;
			}
			if (c instanceof Button && ((Button)c).getLabel().equals(what))
				for (ActionListener l : ((Button)c).getActionListeners())
					l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, what));
		}
		if (what.startsWith("#")) {
			ItemSelectable l = lists.get(what.charAt(1) - '0');
			String r = what.substring(3);
			int row = r.matches("\\d+") ? Integer.parseInt(r) : java.util.Arrays.asList(((java.awt.List)l).getItems()).indexOf(r);
			Object item;
			if (l instanceof Choice) {
				((Choice)l).select(row);
				item = ((Choice)l).getItem(row);
			} else {
				((java.awt.List)l).select(row);
				item = ((java.awt.List)l).getItem(row);
			}
			for (ItemListener il : ((Component)l).getListeners(ItemListener.class))
				il.itemStateChanged(new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		}
		MenuBar bar = w instanceof Frame ? ((Frame)w).getMenuBar() : null;
		for (int m = 0; bar != null && m < bar.getMenuCount(); m++)
			for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
				MenuItem item = bar.getMenu(m).getItem(i);
				if (item.getLabel().equals(what))
					for (ActionListener l : item.getActionListeners())
						l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, what));
			}
	}

	static String showing(CharConsole console, StratFrame frame) {
		List<String> shown = new ArrayList<>();
		Component centre = ((BorderLayout)frame.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if (centre == console.statPan)
			shown.add("statistics " + console.statPan.strengthLab.getText());
		else if (centre == console.optionPan)
			shown.add("options");
		else if (centre == console.notePan)
			shown.add("notes " + console.notePan.noteTA.getText().trim());
		else if (centre == frame.cCanv)
			shown.add("map");
		else if (centre == console.skillPan)
			shown.add("skills " + String.join(", ", console.skillPan.skillList.getItems()) + ": " + console.skillPan.skillDetailsTA.getText().replace('\n', '|'));
		else if (centre == console.spellPan)
			shown.add("spells " + String.join(", ", console.spellPan.spellList.getItems()) + ": " + console.spellPan.spellDetailsTA.getText().replace('\n', '|'));
		if (console.gridPan.isShowing())
			shown.add("explore");
		if (console.attackPan.isShowing())
			shown.add("attack");
		for (Frame f : Frame.getFrames())
			if (f != frame && f.isShowing())
				shown.add("window " + f.getTitle());
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing())
				shown.add("dialog " + ((Dialog)w).getTitle());
		return String.join(", ", shown);
	}

	/** "attack ID": a right click on the block of the obstacle ID (CharCanvas2 attacks what stands there). */
	static void rightClick(CharCanvas2 c, String id) {
		Obstacle o = (Obstacle)c.obstacleHash.get(id);
		int x = (o.getThX() - c.intVisibleX) * c.blockSizeW + 1;
		int y = (o.getThY() - c.intVisibleY) * c.blockSizeH + 1;
		c.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, x, y, 1, false));
	}

	/**
	 * "call:request:args...": the client request named so (TCliRemote2), with the session id and
	 * the args (Integer, int[] as "1,2,3", or String); gives its reply as text.
	 */
	static String call(StratFrame frame, String[] parts) throws Exception {
		for (Method m : TCliRemote2.class.getMethods()) {
			Class[] types = m.getParameterTypes();
			if (!m.getName().equals(parts[0]) || types.length != parts.length)
				continue;
			Object[] values = new Object[types.length];
			values[0] = frame.serveID;
			for (int i = 1; i < types.length; i++)
				values[i] = types[i] == Integer.class ? Integer.valueOf(parts[i])
					: types[i] == int[].class ? Arrays.stream(parts[i].split(",")).mapToInt(Integer::parseInt).toArray() : parts[i];
			Object reply = m.invoke(frame.thRemote, values);
			return reply instanceof String[] ? String.join(", ", (String[])reply) : String.valueOf(reply);
		}
		return "no such request";
	}

	/** "moves:N": for N seconds prints each change of where the others on the screen stand. */
	static void moves(StratFrame frame, int seconds) throws Exception {
		Map<Object, String> last = new HashMap<>();
		for (int i = 0; i < seconds * 10; i++) {
			Map<Object, String> now = new HashMap<>();
			synchronized (TServeReceive.syncAll) {
				for (Object o : frame.cCanv.obstacleHash.values())
					if (o != frame.cCanv.charObst)
						now.put(((Obstacle)o).getObstID(), ((Obstacle)o).getThX() + " " + ((Obstacle)o).getThY());
			}
			for (Object id : now.keySet())
				if (!now.get(id).equals(last.get(id)))
					System.out.println("Sees " + id + " at " + now.get(id));
			for (Object id : last.keySet())
				if (!now.containsKey(id))
					System.out.println("Sees " + id + " no more");
			last = now;
			Thread.sleep(100);
		}
	}

	/** "watch N": for N seconds prints the health panel and the clock and weather each time they change. */
	static void watch(CharConsole console, int seconds) throws Exception {
		String last = "";
		for (int i = 0; i < seconds * 10; i++) {
			CharConsole.HealthPanel h = console.healthPan;
			String now = "Pools: " + h.strHealthPoints + " " + h.strMagicPoints + " " + h.strStaminaPoints + " " + h.strFoodPoints
				+ ", clock: " + console.environPan.currentTime.getText() + " " + console.environPan.currentDayOfYear.getText()
				+ " " + console.environPan.weatherTA.getText();
			if (!now.equals(last))
				System.out.println(now);
			last = now;
			Thread.sleep(100);
		}
	}

	/** "click Label": clicks the button of that label in an open dialog, else in the client window. */
	static void click(Frame frame, String label) {
		List<Container> tops = new ArrayList<>();
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing())
				tops.add(w);
		tops.add(frame);
		for (Container top : tops) {
			Button b = findButton(top, label);
			if (b != null) {
				for (ActionListener l : b.getActionListeners())
					l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
				return;
			}
		}
	}

	static Button findButton(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof Button && k.isShowing() && ((Button)k).getLabel().equals(label))
				return (Button)k;
			Button b = k instanceof Container ? findButton((Container)k, label) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	/**
	 * "pick Item": selects the first item starting with Item in a list of an open dialog, else of
	 * the client window, and tells the list's listeners, as a click does.
	 */
	static void pick(Frame frame, String item) {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && pick(w, item))
				return;
		pick((Container)frame, item);
	}

	static boolean pick(Container c, String item) {
		for (Component k : c.getComponents()) {
			if (k instanceof java.awt.List && k.isShowing()) {
				java.awt.List l = (java.awt.List)k;
				String[] items = l.getItems();
				for (int i = 0; i < items.length; i++) {
					if (!items[i].startsWith(item))
						continue;
					l.select(i);
					for (ItemListener il : l.getItemListeners())
						il.itemStateChanged(new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, items[i], ItemEvent.SELECTED));
					return true;
				}
			}
			if (k instanceof Container && pick((Container)k, item))
				return true;
		}
		return false;
	}

	/**
	 * "target Type X Y": in the target dialog ticks Type (Single, Proximity, Ray, Cone, Area) and
	 * clicks Use The Energy, then double-clicks the map on block (X, Y) when they are given.
	 */
	static void target(StratFrame frame, String[] a) throws Exception {
		waitUntil(() -> frame.thReceiver.disDialog != null && frame.thReceiver.disDialog.isShowing(), 10);
		TCliReceive.TargetDisplayDialog d = frame.thReceiver.disDialog;
		EventQueue.invokeAndWait(() -> {
			for (Checkbox cb : new Checkbox[] {d.cbSingle, d.cbProximity, d.cbRay, d.cbCone, d.cbArea})
				cb.setState(cb.getLabel().equals(a[0]));
			d.actionPerformed(new ActionEvent(d.closeB, ActionEvent.ACTION_PERFORMED, "Use The Energy"));
		});
		if (a.length < 3)
			return;
		CharCanvas2 c = frame.cCanv;
		int x = (Integer.parseInt(a[1]) - c.intVisibleX) * c.blockSizeW + 1;
		int y = (Integer.parseInt(a[2]) - c.intVisibleY) * c.blockSizeH + 1;
		// The client opens the dialog again, modal, when the server refuses the target.
		EventQueue.invokeLater(() -> c.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 2, false)));
	}

	/** "affected N": for N seconds prints Affected By and the health of the others seen each time they change. */
	static void affected(StratFrame frame, int seconds) throws Exception {
		String last = "";
		for (int i = 0; i < seconds * 10; i++) {
			List<String> health = new ArrayList<>();
			synchronized (TServeReceive.syncAll) {
				for (Object o : frame.cCanv.obstacleHash.values())
					if (o != frame.cCanv.charObst)
						health.add(((Obstacle)o).getObstID() + " " + ((Obstacle)o).getHealthPoints() + "/" + ((Obstacle)o).getHealthPointsMax());
			}
			Collections.sort(health);
			String now = "Affected by: " + String.join(", ", frame.thConsole.affectedByDialog.lstAffectedBy.getItems()) + "; health: " + String.join(", ", health);
			if (!now.equals(last))
				System.out.println(now);
			last = now;
			Thread.sleep(100);
		}
	}

	interface Check {
		boolean ok();
	}

	static void waitUntil(Check check, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10 && !check.ok(); i++)
			Thread.sleep(100);
	}
}
