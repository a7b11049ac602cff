/*
 * Points the program at a local StandInServer through its own configuration. start launches the
 * server once per JVM, sets the server system property and the personal folders, then writes proxy
 * settings naming the server's port. Those settings are rewritten on every start call, so a test
 * that changed them gets them back. licence places a ready licence answer in ApplicationUtils and
 * writes the licence file beside it.
 */
package com.caldador;

import com.caldador.model.marshalling.GetLicenceResponse;
import com.caldador.model.marshalling.LicenceInformation;
import com.caldador.model.marshalling.UserInformation;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import standin.StandInServer;

/**
 * Test support: starts the stand-in server of stubs/server once in this JVM (any free port) and
 * points the program at it through its own settings, as a user would: the proxy settings of
 * ~/.yellow/conf (user.home is the build's target/home) and the system property yellow.server.
 * Call start() before any program class opens a connection (HttpClientFactory keeps its first
 * client).
 */
public final class StandInSupport {

	public static final String CLIENT_ID = "client-4711";

	private static StandInServer server;

	private StandInSupport() {
	}

	/** Starts the stand-in if needed and (re)writes the settings that point the program at it. */
	public static synchronized StandInServer start() throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port, which getPort reports afterwards.
			server = StandInServer.start(0);
			System.setProperty("yellow.server", "http://127.0.0.1:" + server.getPort());
			new File(System.getProperty("user.home")).mkdirs(); // the build's home starts empty
			ApplicationUtils.createPersonalFolders();
			ConfigStore.getSmtpProperties(); // loaded at start, as Launcher does
		}
		Properties app = ConfigStore.getAppProperties();
		app.setProperty(ConfigStore.languageKey, "en");
		app.setProperty(ConfigStore.useProxyKey, "1");
		app.setProperty(ConfigStore.proxyAddressKey, "127.0.0.1");
		// The proxy is the server itself, so requests the program sends through its proxy reach it
		// on that same port.
		app.setProperty(ConfigStore.proxyPortKey, String.valueOf(server.getPort()));
		ConfigStore.saveAppProperties();
		return server;
	}

	/**
	 * Starts a test behind the licence check, as the README says: the licence the web service
	 * would have answered (the stand-in refuses every licence), and the licence file the licence
	 * window writes.
	 */
	public static void licence(String licenceType, String softType) throws Exception {
		UserInformation user = new UserInformation();
		user.setIdclient(CLIENT_ID);
		user.setIdapp(ApplicationUtils.getMacAddressId());
		LicenceInformation info = new LicenceInformation();
		info.setUserInformation(user);
		info.setLicenceType(licenceType);
		info.setSoftType(softType);
		GetLicenceResponse response = new GetLicenceResponse();
		response.setLicenceInformation(info);
		// This is a static field, so the answer set here stays for every later test in the JVM
		// until another call replaces it.
		ApplicationUtils.licenceResponse = response;

		Properties file = new Properties();
		file.setProperty(ConfigStore.idClientKey, CLIENT_ID);
		file.setProperty(ConfigStore.applicationIdKey, ApplicationUtils.getMacAddressId());
		// The file is rewritten on every call, holding the client id and the machine id from
		// getMacAddressId.
		try (FileOutputStream out = new FileOutputStream(new File(ConfigStore.licenceFile))) {
			file.storeToXML(out, null);
		}
	}
}
