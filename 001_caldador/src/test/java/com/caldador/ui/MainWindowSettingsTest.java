/*
 * Drives MainWindow on the Swing event thread to check two things. Its language and favourite
 * engine must reach the XML config file and come back in a new window. Saving settings that were
 * never loaded must leave the stored files as they were. Each test calls StandInSupport.start()
 * itself, and tearDown calls it again after disposing windows and restoring the default Locale, so
 * one test's changes don't carry into the next.
 */
package com.caldador.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldador.StandInSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;

import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainWindowSettingsTest {

	/**
	 * Captured when the test instance is built, before the test body runs, so tearDown can put
	 * back whatever default a test changed.
	 */
	private final Locale locale = Locale.getDefault();

	@AfterEach
	void tearDown() throws Exception {
		SwingSupport.disposeAll();
		Locale.setDefault(locale);
		StandInSupport.start();
	}

	@Test
	void languageAboutAndQuitSaveTheSettings() throws Exception {
		StandInSupport.start();
		StandInSupport.licence(ApplicationUtils.FULL_LICENCE, ApplicationUtils.STANDARD_SOFT);
		MainWindow window = open();
		JComboBox combo = window.getSiteComboBox();
		String favourite = SwingSupport.edt(() -> {
			// The last item is picked so the saved favourite is a choice made in this run; its
			// label, read on the event thread, becomes the expected value.
			combo.setSelectedIndex(combo.getItemCount() - 1);
			return (String) combo.getSelectedItem();
		});

		SwingSupport.click(window.getJMenuBar(), "Français");
		// Choosing the language brings up a restart notice; answer closes the pending option pane
		// with OK, and the text it returns is checked against the restart message.
		assertEquals(Messages.getString("class.mainWindows.restartApplication"), SwingSupport.answer(JOptionPane.OK_OPTION));
		// Labels come from Messages rather than literals, so the click follows whichever bundle is
		// active.
		SwingSupport.click(window.getJMenuBar(), Messages.getString("class.mainWindow.menuItem.about.label"));
		AboutDialog about = SwingSupport.window(AboutDialog.class);
		SwingSupport.edt(() -> {
			about.dispose();
			return null;
		});
		SwingSupport.click(window.getJMenuBar(), Messages.getString("class.mainWindow.menuItem.quit.label"));
		// Quit takes effect later, so the test polls until the window is no longer displayable,
		// reading that flag on the event thread.
		SwingSupport.waitFor(() -> !SwingSupport.edt(window::isDisplayable));
		SwingUtilities.invokeAndWait(() -> { }); // the window's closed event saves once more

		Properties saved = new Properties();
		// The file is read with loadFromXML, so it must be in the java.util.Properties XML form.
		try (FileInputStream in = new FileInputStream(ConfigStore.applicationConfigFile)) {
			saved.loadFromXML(in);
		}
		assertEquals("Fr", saved.getProperty("language"));
		// Spaces in the combo label are stored as hyphens, so replace('-', ' ') maps the saved
		// value back to the label.
		assertEquals(favourite, saved.getProperty("favoriteEngine").replace('-', ' '));
		// A window built after the save must preselect the saved favourite, which shows the file
		// is read when the window starts.
		assertEquals(favourite, open().getSiteComboBox().getSelectedItem());
	}

	@Test
	void savingSettingsNotLoadedKeepsTheirFiles() throws Exception {
		// The port of the server just started is the expected proxy port, kept as text to compare
		// with the stored property.
		String port = StandInSupport.start().getPort() + "";
		String sleep = ConfigStore.getSmtpProperties().getProperty(ConfigStore.sendMailSleepKey);
		// With both in-memory sets null, the two saves must leave the files untouched; the getters
		// afterwards must give back the values captured above.
		ConfigStore.setAppProperties(null);
		ConfigStore.setSmtpProperties(null);
		ConfigStore.saveAppProperties();
		ConfigStore.saveSmtpProperties();
		assertEquals(port, ConfigStore.getAppProperties().getProperty(ConfigStore.proxyPortKey));
		assertEquals(sleep, ConfigStore.getSmtpProperties().getProperty(ConfigStore.sendMailSleepKey));
	}

	/**
	 * Builds and shows the window on the event thread, as Swing requires, and hands it back to the
	 * test thread.
	 */
	private static MainWindow open() throws Exception {
		return SwingSupport.edt(() -> {
			MainWindow w = new MainWindow();
			w.setVisible(true);
			return w;
		});
	}
}
