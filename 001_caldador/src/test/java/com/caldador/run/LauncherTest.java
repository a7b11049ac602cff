/*
 * Starts the whole application through Launcher.main and checks where startup ends. setUp starts
 * the local services and deletes the licence file before each test, so a normal start reaches the
 * licence window. The second test points the shared HTTP client's default proxy at a port with
 * nothing listening, and restores it even if the test fails.
 */
package com.caldador.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldador.StandInSupport;
import com.caldador.SwingSupport;
import com.caldador.export.HttpClientFactory;
import com.caldador.i18n.Messages;
import com.caldador.licence.LicenceFrame;
import com.caldador.mail.settings.PropertiesDialog;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;

import java.io.File;
import java.net.ServerSocket;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LauncherTest {

	@BeforeEach
	void setUp() throws Exception {
		StandInSupport.start();
		// Without a licence file, startup shows the licence window.
		new File(ConfigStore.licenceFile).delete();
	}

	@AfterEach
	void tearDown() throws Exception {
		SwingSupport.disposeAll();
	}

	@Test
	void startReachesTheLicenceWindowThroughTheProxy() throws Exception {
		Launcher.main(new String[0]);

		SwingSupport.window(LicenceFrame.class);
		// Startup is expected to have created saveDir and set the English locale and a look and
		// feel whose class name contains "Substance".
		assertTrue(new File(ApplicationUtils.saveDir).isDirectory());
		assertEquals(Locale.ENGLISH, Locale.getDefault());
		assertTrue(UIManager.getLookAndFeel().getClass().getName().contains("Substance"));
	}

	@Test
	void standInDownShowsTheNetworkWarningThenTheSettings() throws Exception {
		HttpParams params = HttpClientFactory.getClient().getParams();
		Object proxy = params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
		int closedPort;
		// Binding port 0 picks a free port; the socket is closed right away, so nothing listens on
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", closedPort));
		try {
			// main runs on its own thread because the test must answer the warning while main is
			// still running; join waits for main to return after the settings dialog has shown.
			Thread start = new Thread(() -> Launcher.main(new String[0]));
			start.start();

			assertEquals(Messages.getString("common.network.error"), SwingSupport.answer(JOptionPane.OK_OPTION));
			SwingSupport.window(PropertiesDialog.class);
			start.join();
		} finally {
			// The client is shared, so its earlier proxy setting is put back for the tests that
			// follow.
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}
}
