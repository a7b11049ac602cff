/*
 * Drives the main window from a test as a user would. open starts the StandInServer and sets a
 * licence, then builds the window on the event thread and stores it in Launcher's private
 * mainFrame field by reflection. site, type and search work the form and wait for the search to
 * end. names and row read the results model, and removeDuplicates works the duplicate panel. Every
 * Swing call goes through SwingSupport.edt, and the methods after open take the window it
 * returned.
 */
package com.caldador;

import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.ui.DuplicatePanel;
import com.caldador.ui.MainWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.pushingpixels.substance.api.skin.SubstanceGeminiLookAndFeel;

/**
 * Test support: the main window as Launcher builds it once the licence is checked (same look and
 * feel, Launcher.getMainFrame() answering it), behind a licence the test sets itself, with the
 * stand-in server reached through the proxy settings. Then a search as a user runs it.
 */
public final class MainWindowSupport {

	private MainWindowSupport() {
	}

	/** A new main window for a licence of that type and soft (e.g. "full", "standard"). */
	public static MainWindow open(String licenceType, String softType) throws Exception {
		StandInSupport.start();
		StandInSupport.licence(licenceType, softType);
		return SwingSupport.edt(() -> {
			UIManager.setLookAndFeel(new SubstanceGeminiLookAndFeel());
			MainWindow window = new MainWindow();
			// field.set with a null target writes the static field; renaming the field in Launcher
			// makes this lookup throw NoSuchFieldException.
			Field field = Launcher.class.getDeclaredField("mainFrame");
			field.setAccessible(true);
			field.set(null, window);
			window.setVisible(true);
			return window;
		});
	}

	/** Chooses the engine in the site combo, as a user does; returns its form. */
	public static JPanel site(MainWindow window, String key) throws Exception {
		// the user's click puts the focus on the combo first, out of the form that goes away
		SwingSupport.edt(() -> window.getSiteComboBox().requestFocusInWindow());
		// requestFocusInWindow only asks for focus, which arrives later through focus events, so
		// the selection waits until the combo really owns it.
		SwingSupport.waitFor(() -> SwingSupport.edt(() -> window.getSiteComboBox().isFocusOwner()));
		return SwingSupport.edt(() -> {
			window.getSiteComboBox().setSelectedItem(key);
			return window.getCurrentPanel();
		});
	}

	/** Types the texts into the form's text fields, in their order on the form (null: leave). */
	public static void type(JPanel form, String... texts) throws Exception {
		SwingSupport.edt(() -> {
			// Fields are matched by index in SwingSupport.all's depth-first order, so texts[i]
			// goes to the i-th text field; more texts than fields throws
			// IndexOutOfBoundsException.
			List<JTextField> fields = SwingSupport.all(form, JTextField.class);
			for (int i = 0; i < texts.length; i++) {
				if (texts[i] != null) {
					fields.get(i).setText(texts[i]);
				}
			}
			return null;
		});
	}

	/** Presses Search and waits until the progress panel has stopped; returns the results model. */
	public static TableModel search(MainWindow window) throws Exception {
		SwingSupport.click(window, SwingSupport.edt(() -> com.caldador.i18n.Messages.getString("class.mainWindow.buttonSearch.label")));
		waitIdle(window);
		return window.getResultModel();
	}

	/** Waits for the progress panel to show and then to stop (or a message to show). */
	public static void waitIdle(MainWindow window) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		// An empty task run through invokeAndWait returns only after the click queued by
		// SwingSupport.click has run, since both wait in the same event queue.
		SwingSupport.edt(() -> null); // the click that starts it has run
		while (System.currentTimeMillis() < end) {
			// The search counts as ended when a message shows or the progress panel is hidden on
			// two checks 200 ms apart, so one brief moment of hiding does not end the wait;
			// otherwise it polls every 100 ms for up to 60 seconds.
			if (SwingSupport.messageShowing() || !SwingSupport.edt(() -> window.getProgressPanel().isVisible())) {
				Thread.sleep(200);
				if (SwingSupport.messageShowing() || !SwingSupport.edt(() -> window.getProgressPanel().isVisible())) {
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the search did not end");
	}

	/** The first column of the results, read on the event thread. */
	public static List<Object> names(TableModel model) throws Exception {
		return SwingSupport.edt(() -> {
			List<Object> names = new ArrayList<>();
			for (int i = 0; i < model.getRowCount(); i++) {
				names.add(model.getValueAt(i, 0));
			}
			return names;
		});
	}

	/** Every column of one row of the results, read on the event thread. */
	public static List<Object> row(TableModel model, int r) throws Exception {
		return SwingSupport.edt(() -> {
			List<Object> row = new ArrayList<>();
			for (int c = 0; c < model.getColumnCount(); c++) {
				row.add(model.getValueAt(r, c));
			}
			return row;
		});
	}

	/** Checks those boxes of the duplicate panel (message keys), removes duplicates; returns the message shown. */
	public static String removeDuplicates(MainWindow window, String... boxes) throws Exception {
		DuplicatePanel panel = window.getDuplicatePanel();
		for (String box : boxes) {
			SwingSupport.edt(() -> {
				SwingSupport.find(panel, JCheckBox.class, Messages.getString(box)).doClick();
				return null;
			});
		}
		SwingSupport.click(panel, Messages.getString("class.duplicatePanel.buttonRemove.label"));
		// The Remove click is queued with invokeLater, so the modal message it opens does not
		// block this thread, which then answers it with OK.
		return SwingSupport.answer(JOptionPane.OK_OPTION);
	}
}
