/*
 * Runs the application's startup sequence in a fixed order: it creates personal folders, loads the
 * app and SMTP properties, sets the Mac menu properties, picks the default locale, installs the
 * look and feel, tests the connection, deletes the demo licence, and then opens the main window
 * through the licence check. Network failures show a warning and then open the properties dialog,
 * a missing file shows a config warning, and any other exception goes to
 * ServerUrls.handleException.
 */
package com.caldador.run;

import com.caldador.mail.settings.PropertiesDialog;
import com.caldador.ui.MainWindow;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;
import com.caldador.update.ServerUrls;
import com.caldador.i18n.Messages;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.log4j.Logger;
import org.pushingpixels.substance.api.skin.SubstanceGeminiLookAndFeel;

public class Launcher {

	private static final Logger logger = Logger.getLogger(Launcher.class);
	/**
	 * Stays null until the licence callback builds the window, so error dialogs shown before then
	 * get a null parent.
	 */
	private static MainWindow mainFrame;

	public static void main(String[] args) {
		try {

			/* 1° creation des fichiers */
			ApplicationUtils.createPersonalFolders();

			/* 2° load properties files */
			ConfigStore.getAppProperties();
			ConfigStore.getSmtpProperties();

			/* 2° config apple properties */
			if (ApplicationUtils.isMac()) {
				// These must be set before any Swing class loads, so that the screen menu bar and
				// the about name take effect.
				System.setProperty("apple.laf.useScreenMenuBar", "true");
				System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Yellow Engine");
			}

			/* 3° calcul locale en fonction de la langue par defaut enregistrée */
			String language = (String) ConfigStore.getAppProperties().get("language");
			// The match ignores case, so "FR" gives FRANCE and "en" gives ENGLISH; a missing or
			// unknown value also falls back to FRANCE.
			if (language != null && language.equalsIgnoreCase("fr"))
				Locale.setDefault(Locale.FRANCE);
			else if (language != null && language.equalsIgnoreCase("en"))
				Locale.setDefault(Locale.ENGLISH);
			else
				Locale.setDefault(Locale.FRANCE);

			/* 4° look and feel */
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					try {
						if (ApplicationUtils.isMac()) {
							// Run through invokeAndWait so the look and feel is installed on the
							// event thread before any window exists.
							UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
						} else {
							UIManager.setLookAndFeel(new SubstanceGeminiLookAndFeel());
						}
					} catch (Exception ex) {
						// A look-and-feel failure is only logged, and startup goes on.
						ex.printStackTrace();
						logger.error(ex);
					}
				}
			});

			/* 5° test connections failed */
			ApplicationUtils.testConnection();

			/* 6° delete demo licence */
			ConfigStore.deleteDemoLicence();

			/* 7° check licence and launch main frame */
			ApplicationUtils.runWithLicence(new Runnable() {

				@Override
				public void run() {
					try {
						// Storing the frame lets getMainFrame give later messages a parent window.
						mainFrame = new MainWindow();
						mainFrame.setVisible(true);
					} catch (Exception e) {
						ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, getMainFrame());
					}
				}

			}, true);

		} catch (ConnectTimeoutException e) {
			// Timeout, refused connection and unknown host all share one handler.
			showNetworkError(e);
		} catch (ConnectException e) {
			showNetworkError(e);
		} catch (UnknownHostException e) {
			showNetworkError(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.error(e);
			ApplicationUtils.showMessage(Messages.getString("common.config.missing"), ApplicationUtils.warningType, getMainFrame());
		} catch (Exception e) {
			ServerUrls.handleException(logger, e);
		}
	}

	/**
	 * Warns first, then queues a modal PropertiesDialog with no owner on the event thread; the
	 * dialog reference is not kept.
	 */
	private static void showNetworkError(final Exception e) {
		e.printStackTrace();
		logger.error(e);
		ApplicationUtils.showMessage(Messages.getString("common.network.error"), ApplicationUtils.warningType, getMainFrame());
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					@SuppressWarnings("unused")
					PropertiesDialog propertiesDialog = new PropertiesDialog(null, true);
				} catch (Exception ex) {
					ApplicationUtils.showMessage(ex.getMessage(), ApplicationUtils.errorType, getMainFrame());
				}
			}
		});
	}

	/**
	 * Returns null until the main window has been built.
	 */
	public static MainWindow getMainFrame() {
		return mainFrame;
	}

}
