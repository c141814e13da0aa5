package bim.rpg.construction;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Test helper for the tool drivers: does on the event thread what a click does, and answers the
 * modal dialogs a click opens, one after another.
 */
public class Drive {
	/** The showing frame of class c that the tool's own main opened. */
	public static <T> T frame(Class<T> c) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Frame f : Frame.getFrames())
				if (c.isInstance(f) && f.isShowing())
					return c.cast(f);
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + c.getName());
	}

	/** A click on source (a menu item when null) with this action command, handled by l; returns once the handler has. */
	public static void click(ActionListener l, Object source, String command) throws Exception {
		if (source instanceof Component && !((Component)source).isEnabled())
			return;
		onEvents(() -> l.actionPerformed(new ActionEvent(source == null ? l : source, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** A selection of source, handled by l, as a click in a list or on a checkbox gives. */
	public static void select(ItemListener l, java.awt.ItemSelectable source) throws Exception {
		onEvents(() -> l.itemStateChanged(new ItemEvent(source, ItemEvent.ITEM_STATE_CHANGED, source, ItemEvent.SELECTED)));
	}

	static void onEvents(Runnable r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		if (!done.await(60, TimeUnit.SECONDS))
			throw new AssertionError("a click did not end");
	}

	/** Answers the next modal dialogs in turn: each step gets its dialog once shown; the next waits until it closes. */
	@SafeVarargs
	public static void answer(Consumer<Dialog>... steps) {
		Thread t = new Thread(() -> {
			for (Consumer<Dialog> step : steps) {
				Dialog d = null;
				while (d == null) {
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing())
							d = (Dialog)w;
					pause();
				}
				step.accept(d);
				while (d.isShowing())
					pause();
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** A dialog step: types text into the dialog's first text field (unless null) and presses button. */
	public static Consumer<Dialog> press(String text, String button) {
		return d -> {
			if (text != null)
				find(d, TextField.class, null).setText(text);
			button(d, button);
		};
	}

	/** A dialog step: selects item in the dialog's list and presses button. */
	public static Consumer<Dialog> pick(String item, String button) {
		return d -> {
			List l = find(d, List.class, item);
			for (int i = 0; i < l.getItemCount(); i++)
				if (l.getItem(i).equals(item))
					l.select(i);
			button(d, button);
		};
	}

	/** Presses the button labelled label inside c, through its listeners. */
	public static void button(Container c, String label) {
		Button b = find(c, Button.class, label);
		EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
		try {
			EventQueue.invokeAndWait(() -> {});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The first component of class k in c; for a button its label, for a list an item, must be text. */
	static <T> T find(Container c, Class<T> k, String text) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x) && (text == null || (x instanceof Button && ((Button)x).getLabel().equals(text))
					|| (x instanceof List && java.util.Arrays.asList(((List)x).getItems()).contains(text))))
				return k.cast(x);
			if (x instanceof Container) {
				T in = find((Container)x, k, text);
				if (in != null)
					return in;
			}
		}
		if (c instanceof Dialog)
			throw new AssertionError("no " + k.getSimpleName() + " " + text + " in " + ((Dialog)c).getTitle());
		return null;
	}

	static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}
}
