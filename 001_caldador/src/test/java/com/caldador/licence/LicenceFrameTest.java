/*
 * Checks the licence window against the StandInServer, which refuses every licence. Before each
 * test the licence file is removed and the licence check is run, which leaves LicenceFrame for the
 * test to work. Each test presses its buttons and answers the messages it shows.
 */
package com.caldador.licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldador.StandInSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;
import com.caldador.update.ServerUrls;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.ws.soap.client.SoapFaultClientException;

class LicenceFrameTest {

	@BeforeEach
	void setUp() throws Exception {
		StandInSupport.start();
		// With no licence file, the check that follows shows LicenceFrame, which each test then
		// waits for.
		new File(ConfigStore.licenceFile).delete();
		ApplicationUtils.runWithLicence(() -> { }, false);
	}

	@AfterEach
	void tearDown() throws Exception {
		SwingSupport.disposeAll();
	}

	@Test
	void registeredLicenceIsRefusedByTheWebService() throws Exception {
		LicenceFrame frame = SwingSupport.window(LicenceFrame.class);
		String register = Messages.getString("class.licence.register");
		SwingSupport.click(frame, register);
		// A first Register with the client id field still empty is answered with the id-required
		// message.
		assertEquals(Messages.getString("class.licence.useridmand"), SwingSupport.answer(JOptionPane.OK_OPTION));

		SwingSupport.edt(() -> {
			// Index 1 is the second text field in depth-first order, the one that takes the client
			// id.
			SwingSupport.all(frame, JTextField.class).get(1).setText("client-1234");
			return null;
		});
		SwingSupport.click(frame, register);
		assertEquals(Messages.getString("class.licence.saved"), SwingSupport.answer(JOptionPane.OK_OPTION));
		assertTrue(new File(ConfigStore.licenceFile).exists());

		// the next start checks it with the web service
		SoapFaultClientException refusal = assertThrows(SoapFaultClientException.class,
				() -> ApplicationUtils.runWithLicence(() -> { }, false));
		assertTrue(refusal.getMessage().contains("UnknownLicenceException"));
		// handleException shows a modal message, so it runs on its own thread while this one
		// answers it.
		new Thread(() -> ServerUrls.handleException(Logger.getLogger(getClass()), refusal)).start();
		assertEquals(Messages.getString("common.licence.badNumber"), SwingSupport.answer(JOptionPane.OK_OPTION));
		// Once the message is closed, the licence window is shown again.
		SwingSupport.window(LicenceFrame.class);
	}

	@Test
	void demoIsRefusedByTheWebService() throws Exception {
		LicenceFrame frame = SwingSupport.window(LicenceFrame.class);
		SwingSupport.click(frame, Messages.getString("class.licence.demo"));
		assertEquals(Messages.getString("common.licence.badNumber"), SwingSupport.answer(JOptionPane.OK_OPTION));
	}
}
