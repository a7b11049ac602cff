package com.caldador.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.caldador.StandInSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.ui.UpdateDialog;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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
	void tearDown() throws Exception {
		System.clearProperty("standin.version");
		SwingSupport.disposeAll();
	}

	@Test
	void newerVersionIsOfferedAndDownloaded() throws Exception {
		System.setProperty("standin.version", "1.1");
		new UpdateChecker().run();
		// The downloader removes its folder once it finds no updater to start: hold the event thread
		// (which the downloader needs to close its dialog) until the file is written, and read it.
		AtomicReference<byte[]> downloaded = new AtomicReference<>();
		assertEquals(Messages.getString("class.checkUpdate.newVersionAvailable"),
				SwingSupport.answer(JOptionPane.YES_OPTION, () -> SwingUtilities.invokeLater(() -> capture(downloaded))));
		SwingSupport.answer(JOptionPane.OK_OPTION);

		assertNotNull(downloaded.get());
		try (JarInputStream jar = new JarInputStream(new ByteArrayInputStream(downloaded.get()))) {
			assertEquals("1.1", jar.getManifest().getMainAttributes().getValue("Implementation-Version"));
		}
	}

	private static void capture(AtomicReference<byte[]> downloaded) {
		if (Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof UpdateDialog && w.isShowing())) {
			SwingUtilities.invokeLater(() -> capture(downloaded));
			return;
		}
		try {
			for (int i = 0; i < 200 && !new File("tmp", "update.xml").exists(); i++) {
				Thread.sleep(50);
			}
			downloaded.set(Files.readAllBytes(new File("tmp", "yellow-engine-1.1.jar").toPath()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void sameVersionOpensNothing() throws Exception {
		System.setProperty("standin.version", ConfigStore.getSoftProperties().getProperty("version"));
		new UpdateChecker().run();
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(SwingSupport.messageShowing());
	}
}
