/*
 * Compares the installed version, read from the ConfigStore soft properties, with the version
 * element of the XML fetched from lastVersionUrl. When the two differ, it asks the user on the
 * Swing event thread whether to update and hands the same fetched document to UpdateDialog. It
 * does network I/O, so it runs off the event thread, and any failure is only logged.
 */
package com.caldador.update;

import com.caldador.export.UrlRequester;
import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.ui.UpdateDialog;

import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Document;

/**
 * Class qui permet de gérer la mise a jour
 * 
 * 
 */
public class UpdateChecker implements Runnable {

	private static final Logger logger = Logger.getLogger(UpdateChecker.class);

	@Override
	public void run() {

		try {
			// Get Version installé
			Properties properties = ConfigStore.getSoftProperties();

			logger.debug("Check Update :=> " + ServerUrls.lastVersionUrl);
			// Create WS Request
			final Document document = new UrlRequester(ServerUrls.lastVersionUrl).getJDomDocument();

			final String remoteVersion = document.getRootElement().getChild("version").getTextTrim();
			logger.debug("Check Update - Remote Version :=> " + remoteVersion);

			String localVersion = properties.getProperty("version");
			logger.debug("Check Update - Local Version :=> " + localVersion);
			// Any difference triggers the prompt, not only a newer remote version. A missing local
			// version also triggers it.
			if (!remoteVersion.equals(localVersion)) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						if (JOptionPane.showConfirmDialog(Launcher.getMainFrame(), Messages.getString("class.checkUpdate.newVersionAvailable"),
								Messages.getString("class.checkUpdate.updateAvailable") + " " + remoteVersion, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {

							new UpdateDialog(document);
						}
					}
				});
			}

		} catch (Exception e) {
			logger.error(e);
		}

	}

}
