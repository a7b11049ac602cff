package com.caldador.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.caldador.StandInSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.ui.UpdateDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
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
		assertEquals(Messages.getString("class.checkUpdate.newVersionAvailable"), SwingSupport.answer(JOptionPane.YES_OPTION));

		// The downloader removes its folder once it finds no updater to start: read the file before.
		SwingSupport.window(UpdateDialog.class);
		AtomicReference<byte[]> downloaded = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> {
			try {
				for (int i = 0; i < 200 && !new File("tmp", "update.xml").exists(); i++) {
					Thread.sleep(50);
				}
				downloaded.set(Files.readAllBytes(new File("tmp", "yellow-engine-1.1.jar").toPath()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		SwingSupport.answer(JOptionPane.OK_OPTION);

		assertNotNull(downloaded.get());
		try (JarInputStream jar = new JarInputStream(new ByteArrayInputStream(downloaded.get()))) {
			assertEquals("1.1", jar.getManifest().getMainAttributes().getValue("Implementation-Version"));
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
