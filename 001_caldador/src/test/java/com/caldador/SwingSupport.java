/*
 * Runs Swing work on the event dispatch thread and waits for what the program shows. edt runs a
 * callable there and passes back its result or its exception. The waiting methods poll through it
 * every 100 ms until they find a match or reach a 20 second limit. find and all walk component
 * trees, and click queues a button press so a modal dialog it opens cannot block the test thread.
 */
package com.caldador;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support: finds the windows, option panes and buttons the program shows, and works them on
 * the event thread (the look and feel allows no Swing calls from other threads).
 */
public final class SwingSupport {

	private static final long TIMEOUT = 20000;

	private SwingSupport() {
	}

	/** Runs on the event thread and returns the result. */
	public static <T> T edt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		// invokeAndWait blocks until the callable has run; it throws an Error if called on the
		// event thread itself, so edt must be called from another thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		// The exception caught inside is rethrown here unwrapped, so the caller sees the
		// callable's own exception rather than an InvocationTargetException.
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Waits for a showing window of that type. */
	public static <T extends Window> T window(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			T found = edt(() -> {
				for (Window w : Window.getWindows()) {
					// Windows holding an option pane are skipped, so a message dialog is never
					// taken for the window sought even when it is of the same type.
					if (type.isInstance(w) && w.isShowing() && find(w, JOptionPane.class, null) == null) {
						return type.cast(w);
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Waits until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		// The condition runs on the calling thread, so a Swing check must wrap itself in edt;
		// after the limit passes it is checked once more before the AssertionError.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}

	/** Waits for a file chooser and approves that file in it. */
	public static void choose(File file) throws Exception {
		waitFor(() -> edt(() -> {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class, null) : null;
				if (chooser != null) {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
					return true;
				}
			}
			return false;
		}));
	}

	/** Waits for a showing option pane, answers it with value (e.g. JOptionPane.OK_OPTION) and returns its message. */
	public static String answer(int value) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			String message = edt(() -> {
				for (Window w : Window.getWindows()) {
					// Only showing JDialogs count, and the first one found in Window.getWindows
					// order is answered.
					JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
					if (pane != null) {
						// Setting the value closes a pane shown by the JOptionPane show methods,
						// whose dialog listens for that change, and hands the value to the code
						// waiting on it.
						pane.setValue(value);
						return String.valueOf(pane.getMessage());
					}
				}
				return null;
			});
			if (message != null) {
				return message;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown");
	}

	/** True if an option pane is showing now. */
	public static boolean messageShowing() throws Exception {
		return edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class, null) != null) {
					return true;
				}
			}
			return false;
		});
	}

	/** The first component of that type under c whose text (buttons, labels) is text; null text: any. */
	public static <T extends Component> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(text(c)))) {
			return type.cast(c);
		}
		// A JMenu keeps its items in a popup rather than as children, so its menu components are
		// walked instead, which lets find reach items under the menu bar.
		Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Every component of that type under c, in the order they were added. */
	public static <T extends Component> List<T> all(Component c, Class<T> type) {
		List<T> list = new ArrayList<>();
		// The component comes before its children and each child's subtree in turn, giving a
		// depth-first order; unlike find, items inside a JMenu are not reached.
		if (type.isInstance(c)) {
			list.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				list.addAll(all(child, type));
			}
		}
		return list;
	}

	private static String text(Component c) {
		return c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
	}

	/** Clicks the button of that text under c, later on the event thread (a modal window may open). */
	public static void click(Component c, String text) throws Exception {
		AbstractButton button = edt(() -> find(c, AbstractButton.class, text));
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		// doClick is queued rather than run through edt, since a modal dialog it opens would keep
		// invokeAndWait from returning.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Closes every window still showing. */
	public static void disposeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> { }); // the windows' closed events, which save settings, run first
	}
}
