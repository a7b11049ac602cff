/*
 * Holds the server endpoint URLs and turns web-service exceptions into an error dialog. Every
 * derived URL is computed once from baseUrl when the class loads, so reassigning baseUrl later
 * leaves those URLs unchanged. handleException maps known licence fault names in a SOAP fault
 * message to localized texts, logs the exception and shows the error over the main frame. For an
 * expired, unknown or invalid licence it then opens a LicenceFrame on the Swing event thread.
 */
package com.caldador.update;

import com.caldador.i18n.Messages;
import com.caldador.licence.LicenceFrame;
import com.caldador.run.Launcher;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.springframework.ws.client.WebServiceIOException;
import org.springframework.ws.soap.client.SoapFaultClientException;

/**
 * Classe qui contient les URLs du serveur
 */

public class ServerUrls {

	// The system property yellow.server points the program at another server (e.g. the stand-in of stubs/server).
	public static String baseUrl = System.getProperty("yellow.server", "http://203.0.113.10:8013");
	public static String wsUrl = baseUrl + "/yellow-ws/ws";
	public static String webUrl = baseUrl + "/yellow-ws/web";
	public static String campaignUrl = wsUrl + "/campaign";
	public static String licenceUrl = wsUrl + "/licence";
	public static String streetsUrl = wsUrl + "/streets";
	/**
	 * Both of these end in "id=", so callers append the identifier directly.
	 */
	public static String readUrl = webUrl + "/read?id=";
	public static String unsubscribeUrl = webUrl + "/unsubscribe?id=";
	public static String lastVersionUrl = webUrl + "/getLastVersion";

	public static void handleException(Logger logger, Exception ex) {

		String message = ex.getMessage();

		if (ex instanceof SoapFaultClientException) {
			if (ex.getMessage().contains("LicenceDemoExpiredException"))
				message = Messages.getString("demo.version.oudate");
			else if (ex.getMessage().contains("UnknownLicenceException"))
				message = Messages.getString("common.licence.badNumber");
			else if (ex.getMessage().contains("LicenceDemoLimitationException"))
				message = Messages.getString("demo.mail.message");
			else if (ex.getMessage().contains("LicenceNotValideException"))
				message = Messages.getString("common.licence.badNumber");
		}

		// An I/O failure while reaching the service replaces the raw exception text with the
		// localized connection message.
		if (ex instanceof WebServiceIOException)
			message = Messages.getString("common.exception.connect");

		logger.error(ex);
		ex.printStackTrace();

		ApplicationUtils.showMessage(message, ApplicationUtils.errorType, Launcher.getMainFrame());

		// This test runs on the raw message whatever the exception type. A demo limitation only
		// shows its message, while the three licence faults also reopen the licence window.
		if (ex.getMessage().contains("LicenceDemoExpiredException") || ex.getMessage().contains("UnknownLicenceException") || ex.getMessage().contains("LicenceNotValideException")) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					new LicenceFrame(false, true);
				}
			});
			return;
		}
	}

}
