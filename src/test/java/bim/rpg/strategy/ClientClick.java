package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper, run in a child JVM whose working directory is the install folder: opens the real
 * client window as StratFrame.main does, types the name and password and clicks Login. When the
 * login succeeds it waits for the first picture (and for the character named by the fourth
 * argument, "-" for none, to come into view), prints what the screen shows, clicks the given
 * console commands one after the other ("watch N" and "click Label" are steps of their own, see
 * watch and click; "key UP" presses that key, a KeyEvent.VK_ name; "gone Bob" waits until Bob is
 * out of view), prints the details area, then logs out through the client.
 * Arguments: port name password other [console commands...]
 */
public class ClientClick {
	public static void main(String[] args) throws Exception {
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
			if (cmd.startsWith("watch "))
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
			} else
				EventQueue.invokeAndWait(() -> console.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, cmd)));
			Thread.sleep(500);
			System.out.println("After " + cmd + ": " + showing(console, frame));
		}
		Thread.sleep(2000);
		System.out.println("Details: " + console.detailsTA.getText().trim().replace('\n', '|'));
		frame.logoutNow();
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
		if (console.gridPan.isShowing())
			shown.add("explore");
		if (console.attackPan.isShowing())
			shown.add("attack");
		for (Frame f : Frame.getFrames())
			if (f != frame && f.isShowing())
				shown.add("window " + f.getTitle());
		return String.join(", ", shown);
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

	interface Check {
		boolean ok();
	}

	static void waitUntil(Check check, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10 && !check.ok(); i++)
			Thread.sleep(100);
	}
}
