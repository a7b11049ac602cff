/*
 * Checks UpdateChecker against the server StandInSupport starts, whose reported version is set by
 * the standin.version property. A newer version must be offered, downloaded and installed by the
 * updater jar. A cancelled or failed download must install nothing, and the same version must open
 * nothing. exits() installs a SecurityManager that records the System.exit status and ends the
 * exiting thread, so a test can see whether the program would have quit. tearDown removes that
 * manager, the lib folder and the property.
 */
package com.caldador.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldador.StandInSupport;
import com.caldador.SwingSupport;
import com.caldador.export.HttpClientFactory;
import com.caldador.i18n.Messages;
import com.caldador.ui.UpdateDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UpdateCheckerTest {

	@BeforeEach
	void setUp() throws Exception {
		StandInSupport.start();
		StandInSupport.licence("full", ApplicationUtils.STANDARD_SOFT);
	}

	@AfterEach
	@SuppressWarnings("removal")
	void tearDown() throws Exception {
		// Removes the manager exits() may have installed; setting null when none was set changes
		// nothing.
		System.setSecurityManager(null);
		FileUtils.deleteDirectory(new File("lib"));
		System.clearProperty("standin.version");
		SwingSupport.disposeAll();
	}

	@Test
	void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// The offered version, 1.1, is the one whose jar the updater must install.
		System.setProperty("standin.version", "1.1");
		// The installation's updater, as the README's start puts it in place.
		Files.createDirectories(Path.of("lib"));
		// Relative to the working directory: the updater module must be built beside this one
		// before the test runs.
		Files.copy(Path.of("../stubs/updater/target/updater.jar"), Path.of("lib", "updater.jar"));
		AtomicInteger exit = exits();
		new UpdateChecker().run();
		assertEquals(Messages.getString("class.checkUpdate.newVersionAvailable"), SwingSupport.answer(JOptionPane.YES_OPTION));

		// Exit status 0 together with the tmp folder gone shows the updater finished and the
		// program chose to quit.
		SwingSupport.waitFor(() -> exit.get() == 0 && !new File("tmp").exists()); // the updater has run
		assertFalse(SwingSupport.messageShowing());
		// The installed jar's manifest must carry Implementation-Version 1.1.
		try (JarInputStream jar = new JarInputStream(new FileInputStream("lib/yellow-engine-1.1.jar"))) {
			assertEquals("1.1", jar.getManifest().getMainAttributes().getValue("Implementation-Version"));
		}
	}

	@Test
	void aCancelledOrFailedDownloadInstallsNothing() throws Exception {
		System.setProperty("standin.version", "1.1");
		AtomicInteger exit = exits();
		new UpdateChecker().run();
		UpdateDialog dialog;
		synchronized (HttpClientFactory.class) { // getClient() waits: the download starts once Cancel is in
			SwingSupport.answer(JOptionPane.YES_OPTION);
			dialog = SwingSupport.window(UpdateDialog.class);
			SwingSupport.click(dialog, Messages.getString("common.button.label.cancel"));
			// The empty invokeAndWait lets the Cancel click's event-thread work finish before the
			// lock is released.
			SwingUtilities.invokeAndWait(() -> { });
		}
		// Either the program exits, which fails the assertion below, or the dialog closes and tmp
		// is cleared; -1 means exit was never called.
		SwingSupport.waitFor(() -> exit.get() == 0 || !dialog.isDisplayable() && !new File("tmp").exists());
		assertEquals(-1, exit.get());

		// The version is moved after the check is started, so the file it asks for no longer
		// exists on the server.
		new UpdateChecker().run();
		System.setProperty("standin.version", "1.2"); // the server moves on: the file offered is gone
		SwingSupport.answer(JOptionPane.YES_OPTION);
		UpdateDialog failed = SwingSupport.window(UpdateDialog.class);
		SwingSupport.answer(JOptionPane.OK_OPTION); // the download's error
		SwingSupport.waitFor(() -> exit.get() == 0 || !failed.isDisplayable() && !new File("tmp").exists());
		assertEquals(-1, exit.get());
	}

	@Test
	void sameVersionOpensNothing() throws Exception {
		// The server is made to report the installed version, read from ConfigStore's soft
		// properties.
		String version = ConfigStore.getSoftProperties().getProperty("version");
		System.setProperty("standin.version", version);
		StringWriter log = new StringWriter();
		Logger.getLogger(UpdateChecker.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		new UpdateChecker().run();
		assertTrue(log.toString().contains("Remote Version :=> " + version), log.toString()); // the stand-in answered
		// Runs pending event-thread tasks first, so any dialog the check queued would be showing
		// by the assertion.
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(SwingSupport.messageShowing());
	}

	@SuppressWarnings("removal")
	private static AtomicInteger exits() {
		// -1 marks that exit was never called.
		AtomicInteger exit = new AtomicInteger(-1);
		System.setSecurityManager(new SecurityManager() {
			// Left empty so every other permission is granted; only exit is intercepted.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit.set(status);
				throw new ThreadDeath(); // the program ends here: so does the thread that exits it
			}
		});
		return exit;
	}
}
