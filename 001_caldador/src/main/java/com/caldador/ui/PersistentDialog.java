package com.caldador.ui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

public class PersistentDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private Preferences preferences;

	public PersistentDialog() {
		// Keys are prefixed with the runtime class name, so each subclass keeps its own size in
		// the user root node.
		preferences = Preferences.userRoot();

		setIconImage(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/com/caldador/images/frames-icon.png")));

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// windowClosed fires on dispose, not when the dialog is only hidden. A hidden
				// dialog's size is not saved.
				saveSize();
			}
		});
		// Without saved values, the size is the full screen minus 30px of height. For example,
		// 1920x1080 gives 1920x1050.
		restoreSize();
	}

	/**
	 * Restore frame size based on previous settings saved into the user preferences
	 */
	public void restoreSize() {

		// Decrease the size in order to take taskbar size into account
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		screenSize.height -= 30;

		setSize(preferences.getInt(getClass().getName() + "dw",
				screenSize.width), preferences.getInt(getClass().getName()
				+ "dh", screenSize.height));
	}

	/**
	 * Save size in the user preferences
	 */
	public void saveSize() {

		Rectangle rect = this.getBounds();

		// The key is the class name with "dw" or "dh" appended, with no separator.
		preferences.putInt(getClass().getName() + "dw", (int) rect.getWidth());
		preferences.putInt(getClass().getName() + "dh", (int) rect.getHeight());
	}
}
