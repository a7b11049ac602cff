/*
 * Keeps the application, SMTP, licence and bundled soft properties in static fields; each is
 * loaded on first request and then served from memory. The first three are XML properties files in
 * the user's conf folder, and the soft properties come from the classpath resource soft.bin.
 * Setters replace the in-memory app or SMTP object, and the save methods write it back whole.
 * Nothing is written unless it has been loaded or set. The licence getter also checks on every
 * call that the file exists, which lets deleteDemoLicence remove a licence by deleting its file.
 */
package com.caldador.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 * Class that holds all locally stored configuration
 *
 */
public class ConfigStore {

	private static final Logger logger = Logger.getLogger(ConfigStore.class);

	private static Properties appProperties;

	private static Properties licenceProperties;

	private static Properties smtpProperties;

	private static Properties softProperties;

	public static final String applicationConfigFile = ApplicationUtils.confDir + System.getProperty("file.separator") + "application-config.xml";

	public static final String smtpConfigFile = ApplicationUtils.confDir + System.getProperty("file.separator") + "smtp-config.xml";

	public static final String licenceFile = ApplicationUtils.confDir + System.getProperty("file.separator") + "licence.xml";

	public static final String smtpUserKey = "smtpUser";

	public static final String smtpPassKey = "smtpPass";

	public static final String trueValue = "true";

	public static final String smtpProtocol = "smtp";

	public static final String smtpServerKey = "smtpServer";

	public static final String smtpPortKey = "smtpPort";

	public static final String sendMailSleepKey = "sendMailSleep";

	public static final String smtpMailKey = "smtpMail";

	public static final String useSslKey = "useSsl";

	public static final String licenceMailKey = "licenceMail";

	public static final String extractMailKey = "extractMail";

	public static final String useCredentialsKey = "useCredentials";

	public static final String languageKey = "language";

	public static final String useProxyKey = "useProxy";

	public static final String proxyPortKey = "proxyPort";

	public static final String proxyAddressKey = "proxyAddress";

	public static final String usernameKey = "username";

	public static final String passwordKey = "password";

	public static final String favoriteEngineKey = "favoriteEngine";

	public static final String idClientKey = "idClient";

	public static final String applicationIdKey = "applicationId";

	public static final String versionKey = "version";

	public static Properties getSoftProperties() throws Exception {

		if (softProperties == null) {

			softProperties = new Properties();
			// Resolved relative to the package of ApplicationUtils on the classpath.
			softProperties.load(ApplicationUtils.class
					.getResourceAsStream("soft.bin"));
		}

		return softProperties;
	}

	public static Properties getSmtpProperties() throws Exception {

		if (smtpProperties == null) {

			loadSmtpProperties();
		}

		return smtpProperties;
	}

	private static void loadSmtpProperties() throws Exception {

		try (FileInputStream inputStream = new FileInputStream(new File(smtpConfigFile))) {

			// Assigned before parsing. If loadFromXML fails, the cached object stays empty and
			// later calls return it without reading the file again.
			smtpProperties = new Properties();
			smtpProperties.loadFromXML(inputStream);
		}
	}

	public static Properties getAppProperties() throws Exception {

		if (appProperties == null) {

			loadAppProperties();
		}

		return appProperties;
	}

	public static Properties getLicenceProperties() throws Exception {

		// if licence file doesn't exists
		if (!new File(licenceFile).exists()) {

			// Checked before the cache, so a deleted file yields null even when properties are
			// cached.
			return null;
		}

		// if properties not found then load the file
		if (licenceProperties == null) {

			// Loaded once. A licence file replaced later is not reread while the cache is set.
			loadLicenceProperties();
		}

		return licenceProperties;
	}

	private static void loadLicenceProperties() throws Exception {

		FileInputStream inputStream = new FileInputStream(new File(licenceFile));

		if (inputStream != null) {

			licenceProperties = new Properties();
			licenceProperties.loadFromXML(inputStream);
			inputStream.close();
		}
	}

	public static void setAppProperties(Properties properties) {

		appProperties = properties;
	}

	private static void loadAppProperties() throws Exception {

		try (FileInputStream inputStream = new FileInputStream(new File(applicationConfigFile))) {

			appProperties = new Properties();
			appProperties.loadFromXML(inputStream);
		}
	}

	public static void saveAppProperties() throws Exception {

		// Nothing is saved if the properties were never loaded or set.
		if (appProperties != null) {

			try (FileOutputStream outputStream = new FileOutputStream(new File(applicationConfigFile))) {
				appProperties.storeToXML(outputStream, null);
			}
		}
	}

	public static void saveSmtpProperties() throws Exception {

		if (smtpProperties != null) {

			try (FileOutputStream outputStream = new FileOutputStream(new File(smtpConfigFile))) {
				smtpProperties.storeToXML(outputStream, null);
			}
		}
	}

	public static void setFavoriteEngine(String favoriteEngine){

		// Spaces are stored as hyphens and turned back into spaces on read, so "My Engine" is
		// stored as "My-Engine". A name with its own hyphen comes back with a space. appProperties
		// must be loaded or set first.
		appProperties.setProperty(favoriteEngineKey, favoriteEngine.replaceAll(" ", "-"));
	}

	public static String getFavoriteEngine(){

		String favoriteEngine = appProperties.getProperty(favoriteEngineKey);

		if (favoriteEngine == null) {

			return null;
		}

		return favoriteEngine.replaceAll("-", " ");

	}

	public static void setSmtpProperties(Properties props) {

		smtpProperties = props;
	}

	public static void deleteDemoLicence() throws Exception {

		Properties p = getLicenceProperties();

		if (p != null) {

			String id = p.getProperty(idClientKey);

			// Any client id containing "demo-" is a demo licence. One tagged with the current soft
			// version is kept, and any other is deleted.
			if (id.contains("demo-")) {

				if (id.equals("demo-" + getSoftProperties().getProperty("version"))) {

					return;
				}

				// Only the file is deleted and the cached properties stay. getLicenceProperties
				// still returns null afterwards through its existence check.
				new File(licenceFile).delete();
				p = null;
			}
		}
	}
}
