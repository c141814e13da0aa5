package bim.rpg.strategy;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.List;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Test helper for the mini games, run in a child JVM whose working directory is the install
 * folder (see GameServer and InstalledWorld.run): logs in with the real client window as
 * ClientClick does, opens a game through the menus a player uses (Character, Play Games; an admin's
 * Options, Initialize Game), plays one round through the game window's buttons, fields and mouse,
 * prints what the window shows ("Wealth: N", "Dialog: text", ...) and logs out.
 * Arguments: port name password role [role arguments], where role is
 * - one of the ten single-player game titles of the Play Games list;
 * - "admin" game input... : Initialize Game with these answers to its prompts;
 * - "notadmin": sends initPhraseCombination as a player's client would;
 * - "join" game guess delay [bid...] : joins a multi-player game, waits for the round, waits delay
 *   ms, guesses ("-" for no guess; for Phrase of Fortune "letter/phrase", sent when it is its turn,
 *   with one bid from the list at each bidding) and prints the winner.
 */
public class GamesClick {
	static StratFrame frame;
	static final java.util.List<String> dialogs = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		frame = ClientClick.login(args);
		ClientClick.waitUntil(() -> frame.thConsole.statPan.nameLab.getText().length() > 0, 20);
		startDialogWatcher();
		String role = args[3];
		if (role.equals("admin"))
			admin(args);
		else if (role.equals("notadmin"))
			frame.thRemote.initPhraseCombination(frame.serveID, "NOPE", new Integer(5));
		else if (role.equals("join"))
			join(args[4], args[5], Long.parseLong(args[6]), args);
		else
			single(role);
		Thread.sleep(1000);
		System.out.println("Console wealth: " + frame.thConsole.statPan.wealthLab.getText());
		frame.logoutNow();
	}

	static void single(String game) throws Exception {
		Frame f = open("Single Player", game);
		System.out.println("Opened: " + f.getTitle());
		if (game.equals("Play Slot Machine")) {
			ClientClick.waitUntil(() -> labelAfter(f, "Coins:").length() > 0, 10);
			int coins = Integer.parseInt(labelAfter(f, "Coins:"));
			bet(f, "600");
			bet(f, String.valueOf(coins + 50));
			bet(f, "10");
			System.out.println("Coins after bet: " + labelAfter(f, "Coins:") + ", jackpot " + labelAfter(f, "Jackpot: "));
			Button b = button(f, "Bet");
			ClientClick.waitUntil(() -> b.isEnabled(), 90);
			System.out.println("Status: " + ((TextComponent)find(f, java.awt.TextArea.class, 0)).getText().trim().replace('\n', '|'));
			System.out.println("Coins after round: " + labelAfter(f, "Coins:"));
			return;
		}
		ClientClick.waitUntil(() -> labelAfter(f, "Wealth:").length() > 0, 10);
		String start = labelAfter(f, "Wealth:");
		System.out.println("Wealth: " + start);
		if (game.equals("Dart Board")) {
			click(f, "Target");
			Thread.sleep(1200);
			click(f, "Target");
			Thread.sleep(3000);
		} else if (game.equals("Basketball Throws")) {
			Object canv = field(f, "basketballCanv");
			ClientClick.waitUntil(() -> (Integer)field(canv, "intPosition") != -1, 20);
			Component c = (Component)canv;
			int zero = c.getWidth() / 2 - (Integer)field(canv, "intPositionRadius");
			// a throw straight up from the ball scores
			mouse(c, zero + (Integer)field(canv, "intPosition"), c.getHeight() - 600, 1);
			waitWealthChange(f, 20);
		} else if (game.equals("Memory Rectangles")) {
			Object canv = field(f, "memoryCanv");
			ClientClick.waitUntil(() -> button(f, "Start Memory Game").isEnabled(), 10);
			setText(fieldAfter(f, "Number of Clicks:"), "1");
			click(f, "Start Memory Game");
			ClientClick.waitUntil(() -> (Integer)field(canv, "intHighlightedRegion") != -1, 10);
			String[] names = {"rectangleNorth", "rectangleEast", "rectangleSouth", "rectangleWest"};
			Rectangle2D r = (Rectangle2D)field(canv, names[(Integer)field(canv, "intHighlightedRegion")]);
			mouse((Component)canv, (int)r.getCenterX(), (int)r.getCenterY(), 1);
			waitWealthChange(f, 10);
		} else if (game.equals("Buried Treasure")) {
			Component c = (Component)field(f, "buriedTreasureCanv");
			ClientClick.waitUntil(() -> (Integer)field(c, "intBlockHeight") != -1, 10);
			mouse(c, 5, 5, 2);
			ClientClick.waitUntil(() -> dialogs.size() > 0, 10);
		} else if (game.equals("Scratch Ticket")) {
			click(f, "Purchase Ticket");
			waitWealthChange(f, 5);
			System.out.println("Wealth: " + labelAfter(f, "Wealth:"));
			click(f, "Cash In Ticket");
			Thread.sleep(1500);
		} else if (game.equals("Fisher")) {
			click(f, "Cast Line");
			Thread.sleep(16000);
			click(f, "Reel In");
			waitWealthChange(f, 5);
		} else if (game.equals("Money Tree")) {
			moneyTree(f, start);
		} else if (game.equals("Insect Collector")) {
			Component c = (Component)field(f, "insectCollectorCanv");
			for (int i = 0; i < 5 && labelAfter(f, "Wealth:").equals(start); i++) {
				ClientClick.waitUntil(() -> ((Map)field(c, "hashInsect")).size() > 0, 30);
				double x, y;
				synchronized (TServeReceive.syncAll) {
					Object insect = ((Map)field(c, "hashInsect")).values().iterator().next();
					x = (Double)field(insect, "dblX");
					y = (Double)field(insect, "dblY");
				}
				mouse(c, (int)(x * c.getWidth()), (int)(y * c.getHeight()), 1);
				waitWealthChange(f, 4);
			}
		} else if (game.equals("Horse Race")) {
			setText(fieldAfter(f, "Bet Amount:"), "10");
			click(f, "Start Race");
			Thread.sleep(13000);
		}
		System.out.println("Wealth: " + labelAfter(f, "Wealth:"));
	}

	/** Slides the basket under the lowest bill with the arrow keys until one is caught. */
	static void moneyTree(Frame f, String start) throws Exception {
		Object canv = field(f, "moneyTreeCanv");
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && labelAfter(f, "Wealth:").equals(start)) {
			double billX = -1;
			double billY = -1;
			synchronized (TServeReceive.syncAll) {
				for (Iterator it = ((Map)field(canv, "hashMoney")).values().iterator(); it.hasNext();) {
					Object p = it.next();
					double y = (Double)field(p, "dblY");
					if (y > billY) {
						billY = y;
						billX = (Double)field(p, "dblX");
					}
				}
			}
			double basket = (Double)field(canv, "dblPercentLocation");
			double target = billX < 0 ? 0.45 : billX - 0.04;
			if (Math.abs(target - basket) > 0.02) {
				int code = target > basket ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT;
				((KeyEventDispatcher)f).dispatchKeyEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
			}
			Thread.sleep(260);
		}
	}

	static void admin(String[] args) throws Exception {
		EventQueue.invokeLater(() -> frame.thConsole.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Initialize Game")));
		pick("Initialize Game Dialog", args[4]);
		for (int i = 5; i < args.length; i++) {
			Dialog d = waitDialog("Enter Text");
			setText((TextField)find(d, TextField.class, 0), args[i]);
			click(d, "Enter Text");
		}
		Thread.sleep(2000);
		System.out.println("Initialized: " + args[4]);
	}

	static void join(String game, String guess, long delay, String[] args) throws Exception {
		Frame f = open("Multi Player", game);
		System.out.println("Joined: " + f.getTitle());
		if (game.equals("Phrase of Fortune")) {
			fortune(f, guess, args);
			return;
		}
		ClientClick.waitUntil(() -> labelAfter(f, "Prize:").length() > 0, 60);
		System.out.println("Prize: " + labelAfter(f, "Prize:"));
		Thread.sleep(delay);
		if (!guess.equals("-")) {
			setText((TextField)find(f, TextField.class, 0), guess);
			click(f, game.equals("Picture Scrambler") ? "Guess Picture Name" : "Guess Phrase");
		}
		ClientClick.waitUntil(() -> labelAfter(f, "Winner:").length() > 0, 60);
		Thread.sleep(1000);
		System.out.println("Winner: " + labelAfter(f, "Winner:"));
		System.out.println("Wealth: " + labelAfter(f, "Wealth:"));
	}

	/** Bids at each "make your bid" dialog, and guesses letter and phrase at its turn. */
	static void fortune(Frame f, String guess, String[] args) throws Exception {
		int seen = 0;
		int bids = 7;
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end) {
			String d;
			synchronized (dialogs) {
				if (seen == dialogs.size()) {
					d = null;
				} else {
					d = dialogs.get(seen);
					seen++;
				}
			}
			if (d == null) {
				Thread.sleep(100);
			} else if (d.contains("make your bid")) {
				setText(fieldAfter(f, "Bid Amount:"), bids < args.length ? args[bids++] : "0");
				click(f, "Make Bid");
			} else if (d.contains("guess your letter")) {
				setText(fieldAfter(f, "Guess Character:"), guess.substring(0, 1));
				click(f, "Guess Character");
				setText(fieldAfter(f, "Guess Phrase:"), guess.substring(2));
				click(f, "Guess Phrase");
			} else if (d.contains("completed the phrase")) {
				break;
			}
		}
		Thread.sleep(1000);
		System.out.println("Wealth: " + labelAfter(f, "Wealth:"));
	}

	/** Opens a game as a player does: Character, Play Games, then the type and the game. */
	static Frame open(String type, String game) throws Exception {
		EventQueue.invokeLater(() -> frame.thConsole.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Play Games")));
		pick("Games Type Dialog", type);
		pick("Games Dialog", game);
		String title = game.equals("Play Slot Machine") ? "Slot Machine" : game.equals("Basketball Throws") ? "Basketball Game" : game;
		Frame[] f = new Frame[1];
		ClientClick.waitUntil(() -> {
			for (Frame x : Frame.getFrames())
				if (x.isShowing() && x.getTitle().startsWith(title))
					f[0] = x;
			return f[0] != null;
		}, 20);
		return f[0];
	}

	/** Picks item in the showing list dialog titled title, as a click on it does. */
	static void pick(String title, String item) throws Exception {
		Dialog[] d = new Dialog[1];
		ClientClick.waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle()))
					d[0] = (Dialog)w;
			return d[0] != null;
		}, 20);
		List list = (List)find(d[0], List.class, 0);
		EventQueue.invokeAndWait(() -> {
			for (int i = 0; i < list.getItemCount(); i++) {
				if (list.getItem(i).equals(item)) {
					list.select(i);
					list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, new Integer(i), ItemEvent.SELECTED));
				}
			}
		});
		ClientClick.waitUntil(() -> !d[0].isShowing(), 10);
	}

	/** Presses Okay on every message dialog that shows, and prints and keeps its text. */
	static void startDialogWatcher() {
		Thread t = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing() && button(w, "Okay") != null) {
						String text = ((Label)find(w, Label.class, 0)).getText();
						synchronized (dialogs) {
							dialogs.add(text);
						}
						System.out.println("Dialog: " + text);
						try {
							click(w, "Okay");
						} catch (Exception e) {
						}
					}
				}
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static Dialog waitDialog(String buttonLabel) throws Exception {
		Dialog[] d = new Dialog[1];
		ClientClick.waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && button(w, buttonLabel) != null)
					d[0] = (Dialog)w;
			return d[0] != null;
		}, 20);
		return d[0];
	}

	static void bet(Frame f, String amount) throws Exception {
		setText(fieldAfter(f, "Bet Amount: "), amount);
		click(f, "Bet");
		Thread.sleep(1000);
	}

	static void waitWealthChange(Frame f, int seconds) throws Exception {
		String before = labelAfter(f, "Wealth:");
		ClientClick.waitUntil(() -> !labelAfter(f, "Wealth:").equals(before), seconds);
	}

	static void click(Container c, String label) throws Exception {
		Button b = button(c, label);
		EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
	}

	static void setText(TextField t, String text) throws Exception {
		EventQueue.invokeAndWait(() -> t.setText(text));
	}

	static void mouse(Component c, int x, int y, int clicks) throws Exception {
		EventQueue.invokeAndWait(() -> {
			long now = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, 0, x, y, clicks, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, clicks, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, clicks, false, MouseEvent.BUTTON1));
		});
	}

	/** The components of c in the order a reader meets them. */
	static java.util.List<Component> all(Container c) {
		java.util.List<Component> out = new ArrayList<>();
		for (Component x : c.getComponents()) {
			out.add(x);
			if (x instanceof Container)
				out.addAll(all((Container)x));
		}
		return out;
	}

	static Component find(Container c, Class<?> kind, int index) {
		for (Component x : all(c))
			if (kind.isInstance(x) && index-- == 0)
				return x;
		return null;
	}

	static Button button(Container c, String label) {
		for (Component x : all(c))
			if (x instanceof Button && ((Button)x).getLabel().equals(label))
				return (Button)x;
		return null;
	}

	/** The text of the label that follows the label caption, as a reader sees "Wealth: 100". */
	static String labelAfter(Container c, String caption) {
		boolean next = false;
		for (Component x : all(c)) {
			if (x instanceof Label) {
				if (next)
					return ((Label)x).getText();
				next = ((Label)x).getText().equals(caption);
			}
		}
		return "";
	}

	static TextField fieldAfter(Container c, String caption) {
		boolean next = false;
		for (Component x : all(c)) {
			if (next && x instanceof TextField)
				return (TextField)x;
			if (x instanceof Label && ((Label)x).getText().equals(caption))
				next = true;
		}
		return null;
	}

	/** Reads a field of a game window or canvas, as the tests look at what is drawn. */
	static Object field(Object o, String name) {
		try {
			for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
				for (Field fl : k.getDeclaredFields()) {
					if (fl.getName().equals(name)) {
						fl.setAccessible(true);
						return fl.get(o);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new RuntimeException("no field " + name);
	}
}
