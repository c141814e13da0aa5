package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper, run in a child JVM whose working directory is the install folder: opens the real
 * client window as StratFrame.main does, types the name and password and clicks Login. When the
 * login succeeds it waits for the first picture (and for the character named by the fourth
 * argument, "-" for none, to come into view), prints what the screen shows, clicks the given
 * console commands one after the other, then logs out through the client. A command "key UP" presses
 * that key (a KeyEvent.VK_ name), "gone Bob" waits until Bob is out of view; what the server tells
 * the player meanwhile is printed after "Told:".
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
			int told = console.detailsTA.getText().length();
			if (cmd.startsWith("key ")) {
				// "key UP": the key with that KeyEvent.VK_ name pressed
				KeyEvent ke = new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.class.getField("VK_" + cmd.substring(4)).getInt(null), KeyEvent.CHAR_UNDEFINED);
				EventQueue.invokeAndWait(() -> console.dispatchKeyEvent(ke));
			} else if (cmd.startsWith("gone ")) {
				// "gone Bob": waits until Bob is out of view
				String other = cmd.substring(5);
				waitUntil(() -> !frame.cCanv.obstacleHash.containsKey(other), 30);
				System.out.println((frame.cCanv.obstacleHash.containsKey(other) ? "Still sees " : "No longer sees ") + other);
			} else
				EventQueue.invokeAndWait(() -> console.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, cmd)));
			Thread.sleep(500);
			System.out.println("After " + cmd + ": " + showing(console, frame));
			String said = console.detailsTA.getText().substring(told).trim();
			if (said.length() > 0)
				System.out.println("Told: " + said);
		}
		Thread.sleep(2000);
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

	interface Check {
		boolean ok();
	}

	static void waitUntil(Check check, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10 && !check.ok(); i++)
			Thread.sleep(100);
	}
}
