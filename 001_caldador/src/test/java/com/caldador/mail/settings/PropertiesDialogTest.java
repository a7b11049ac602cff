/*
 * Opens the settings dialog and checks that the proxy port StandInSupport wrote is shown. It saves
 * the SMTP and proxy settings through their Validate buttons and reads the XML files back. It then
 * opens the dialog again to see the saved SMTP port.
 */
package com.caldador.mail.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldador.StandInSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.update.ConfigStore;

import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertiesDialogTest {

	@AfterEach
	void tearDown() throws Exception {
		SwingSupport.disposeAll();
	}

	@Test
	void settingsAreShownSavedAndReread() throws Exception {
		int port = StandInSupport.start().getPort();
		PropertiesDialog dialog = open();
		ProxySettingsPanel proxy = SwingSupport.find(dialog, ProxySettingsPanel.class, null);
		// Index 1 is the second text field of the proxy panel in depth-first order, the one
		// showing the port.
		assertEquals(String.valueOf(port), SwingSupport.edt(() -> SwingSupport.all(proxy, JTextField.class).get(1).getText()));

		SmtpFieldsPanel smtp = SwingSupport.find(dialog, SmtpFieldsPanel.class, null);
		SwingSupport.edt(() -> {
			smtp.getServerField().setText("Localhost");
			smtp.getPortField().setText("3025");
			smtp.getMailField().setText("sales@example.org");
			return null;
		});
		SwingSupport.click(SwingSupport.find(dialog, SmtpSettingsPanel.class, null), Messages.getString("common.button.label.validate"));
		assertEquals(Messages.getString("class.proxyDialog.messageSaveSuccess"), SwingSupport.answer(JOptionPane.OK_OPTION));
		SwingSupport.click(proxy, Messages.getString("common.button.label.validate"));
		assertEquals(Messages.getString("class.proxyDialog.messageSaveSuccess"), SwingSupport.answer(JOptionPane.OK_OPTION));

		// The server typed as Localhost is read back in lower case, so saving lowercases the host
		// name.
		assertEquals("localhost", load(ConfigStore.smtpConfigFile).getProperty("smtpServer"));
		assertEquals(String.valueOf(port), load(ConfigStore.applicationConfigFile).getProperty("proxyPort"));
		// The first dialog is disposed before the second opens, so SwingSupport.window finds the
		// new one and not the old one of the same type.
		SwingSupport.disposeAll();
		SmtpFieldsPanel reread = SwingSupport.find(open(), SmtpFieldsPanel.class, null);
		assertEquals("3025", SwingSupport.edt(() -> reread.getPortField().getText()));
	}

	private static PropertiesDialog open() throws Exception {
		// The dialog is built with invokeLater so that, being modal, it cannot block the test
		// thread while shown; a failure surfaces on the event thread, not in the test.
		SwingUtilities.invokeLater(() -> {
			try {
				new PropertiesDialog(null, true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return SwingSupport.window(PropertiesDialog.class);
	}

	private static Properties load(String file) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.loadFromXML(in);
		}
		return p;
	}
}
