/*
 * Gathers static helpers shared across the application: Swing message and file dialogs, string and
 * file-name tests, percent-encoding, machine ids derived from network hardware addresses, licence
 * checks, first-run creation of the per-user data folder, and the XML mailing schedule. Every
 * licence predicate reads licenceResponse, which only checkLicence fills, so each one needs a
 * prior successful runWithLicence. The schedule helpers reload scheduleFile through JAXB, edit the
 * Schedule in memory and write the whole file back; they read a missing file as no schedule. All
 * paths derive from the user's home directory, and the class initializer builds the version tag
 * from the bundled soft.bin properties.
 */
package com.caldador.update;

import com.caldador.export.HttpClientFactory;
import com.caldador.export.UrlRequester;
import com.caldador.i18n.Messages;
import com.caldador.licence.LicenceFrame;
import com.caldador.mail.SearchParams;
import com.caldador.model.marshalling.GetLicenceResponse;
import com.caldador.model.marshalling.Mailing;
import com.caldador.model.marshalling.Schedule;
import com.caldador.webservice.CampaignServiceClient;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.http.params.HttpConnectionParams;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Misc. utility functions
 * 
 */
public class ApplicationUtils {

	public static int informationType = JOptionPane.INFORMATION_MESSAGE;

	public static int warningType = JOptionPane.WARNING_MESSAGE;

	public static int errorType = JOptionPane.ERROR_MESSAGE;

	private static final Pattern ALPHANUMERIC_PATTERN = Pattern.compile("[a-zA-Z0-9]");

	public static final String supportMail = "support@mailer.example";

	public static final String registerMail = "register@mailer.example";

	/**
	 * All per-user data lives under a hidden folder in the home directory. saveDir, confDir and
	 * scheduleFile sit directly inside it, and createPersonalFolders creates the two folders.
	 */
	public final static String appDataDir = System.getProperty("user.home")
			+ System.getProperty("file.separator") + ".yellow";

	public final static String saveDir = appDataDir + System.getProperty("file.separator")
			+ "save";

	public final static String confDir = appDataDir + System.getProperty("file.separator")
			+ "conf";

	public final static String scheduleFile = appDataDir
			+ System.getProperty("file.separator") + "schedule.xml";

	/**
	 * Format of a mailing's scheduled time; minutes are the finest unit kept.
	 */
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/**
	 * Assigned only by checkLicence and null until then; every licence predicate below
	 * dereferences it.
	 */
	public static GetLicenceResponse licenceResponse;

	public static final String FULL_LICENCE = "full";

	public static final String NA_REGION = "na";

	public static final String EU_REGION = "eu";

	public static final String DEMO_LICENCE = "demo";

	public static final String STANDARD_SOFT = "standard";

	public static final String DEMO_ID_PREFIX = "demo-";

	public static String clientIdCache = null;

	public static String versionTag = null;

	public static String applicationIdCache = null;

	/**
	 * Logger of the <code>ApplicationUtils</code> class
	 */
	public static final Logger logger = Logger.getLogger(ApplicationUtils.class);

	public static final int defaultLimit = 100;

	static {

		try {

			// Loads soft.bin a second time into the same cached Properties that
			// ConfigStore.getSoftProperties already filled. Reloading overwrites equal keys with
			// equal values.
			Properties p = ConfigStore.getSoftProperties();
			p.load(ApplicationUtils.class.getResourceAsStream("soft.bin"));
			String version = p.getProperty("version");
			// With no version key this becomes "ymanull". Any exception leaves versionTag null,
			// because the exception is only printed.
			versionTag = "yma" + version;

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static boolean isPaidLicence() {

		// Any licence type other than the exact, case-sensitive "demo" counts as paid.
		return !licenceResponse.getLicenceInformation().getLicenceType().equals("demo");
	}

	public static boolean isNotStandardSoft() {

		return !licenceResponse.getLicenceInformation().getSoftType()
				.equals(STANDARD_SOFT);
	}

	/**
	 * The scheduler sends the mailings that any soft schedules; a demo licence does not run it.
	 */
	public static boolean hasSchedulerLicence() {

		return isPaidLicence();
	}

	/**
	 * Convert a dom <code>Node</code> to a <code>String</code>
	 */
	public static String nodeToString(Node node) throws IOException {

		try {

			DOMSource domSource = new DOMSource(node);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);

			return writer.getBuffer().toString();

		} catch (TransformerConfigurationException e1) {

			throw new IOException(e1);

		} catch (TransformerException e) {

			throw new IOException(e);
		}
	}

	public static void executeCommand(String command) throws IOException {

		Runtime.getRuntime().exec(command);
	}

	public static void showMessage(final String message, final int type, final Component parent) {

		// Only informationType gets the information title. Warning, error and any other type all
		// get the warning title.
		final String title = (type == informationType) ? Messages
				.getString("common.label.information") : Messages
				.getString("common.label.warning");

		try {

			// Dialogs must open on the event dispatch thread. From any other thread, invokeAndWait
			// blocks the caller until the user closes the dialog.
			if (SwingUtilities.isEventDispatchThread()) {

				JOptionPane.showMessageDialog(parent, message, title, type);
			} else {

				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {

						JOptionPane.showMessageDialog(parent, message, title, type);
					}
				});
			}

		} catch (InterruptedException e) {

			logger.error(e);
			e.printStackTrace();
		} catch (InvocationTargetException e) {

			logger.error(e);
			e.printStackTrace();
		}
	}

	public static boolean anyFieldFilled(JTextField... fields) {

		// Stops at the first filled field and returns false when no fields are passed.
		for (int i = 0; i < fields.length; i++) {

			if (isFieldFilled(fields[i])) {

				return true;
			}
		}

		return false;
	}

	public static boolean isFieldFilled(JTextField field) {

		// Any non-empty text counts, including whitespace only such as " ".
		return isNonEmpty(field.getText());
	}

	public static boolean isNonEmpty(String text) {

		return !StringUtils.isEmpty(text);
	}

	public static String joinStrings(String[] strings, String separator) {

		// A null array gives null and an empty array gives "". {"a","b"} with "," gives "a,b", and
		// a null element is written as "null".
		if (strings == null) {

			return null;
		}

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < strings.length; i++) {

			builder.append(strings[i]);

			if (i < strings.length - 1) {

				builder.append(separator);
			}
		}

		return builder.toString();
	}

	public static String getFileExtension(File file) {

		String ext = null;

		String s = file.getName();

		int i = s.lastIndexOf('.');

		// i > 0 rejects names whose only dot leads, such as ".profile", and the upper bound
		// rejects a trailing dot. "Report.XLSX" gives "xlsx".
		if (i > 0 && i < s.length() - 1) {

			ext = s.substring(i + 1).toLowerCase();

		}

		return ext;
	}

	public static boolean fileHasExtension(String ext, File file) {

		logger.debug("Call fileHasExtension ext => " + ext + " file =>"
				+ file.getAbsolutePath());

		if ((ext == null) || (file == null)) {

			return false;
		}

		int indexOfDot = file.getName().lastIndexOf(".");

		if (indexOfDot == -1) {
			return false;
		}

		// Unlike getFileExtension, this keeps case and accepts a leading dot, so "a.XLS" does not
		// match "xls" while ".xls" does.
		String extension = file.getName().substring(indexOfDot + 1,
				file.getName().length());

		return ext.equals(extension);
	}

	public static boolean isValidEmail(String email) {

		if (!isNonEmpty(email)) {

			return false;
		}

		return email.equals("devuser@WORKSTATION01")
				|| Pattern.matches(".+@.+\\.[a-z]+", email);

	}

	public static String chooseFile(Component parent, String dialogTitle) {

		JFileChooser chooser = new JFileChooser();

		if (dialogTitle != null) {

			chooser.setDialogTitle(dialogTitle);
		}

		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter(new ExcelFileFilter());

		// Returns the absolute path when the user approves, and null when the user cancels or the
		// dialog fails.
		int returnFlag = chooser.showOpenDialog(parent);

		if (returnFlag == JFileChooser.APPROVE_OPTION) {

			return chooser.getSelectedFile().getAbsolutePath();
		}

		return null;
	}

	public static String chooseFile(Component parent) {

		return chooseFile(parent, null);
	}

	public static class ExcelFileFilter extends FileFilter {

		@Override
		public boolean accept(File f) {

			// Directories are always accepted so the user can browse into them.
			if (f.isDirectory()) {
				return true;
			}

			// The extension arrives lower-cased from getFileExtension, so "Book.XLSX" is accepted.
			return (f != null) && (getFileExtension(f) != null)
					&& (getFileExtension(f).equals("xls") || getFileExtension(f).equals("xlsx"));

		}

		@Override
		public String getDescription() {

			return "Excel files";
		}

	}

	public static String getMacAddressId() throws Exception {

		// Takes the first interface, in the platform's enumeration order, that reports a non-empty
		// hardware address.
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

		while (networkInterfaces.hasMoreElements()) {

			NetworkInterface networkInterface = networkInterfaces.nextElement();
			byte[] mac = networkInterface.getHardwareAddress();

			if (mac != null && mac.length > 0) {

				return encodeMacAddress(mac);
			}
		}

		// Reached only when no interface reports a hardware address.
		throw new Exception("Unable to find Id for this device");
	}

	// Derives a device id from the hardware address bytes
	private static String encodeMacAddress(byte[] mac) throws Exception {

		// Folds the bytes into one long: add each byte's absolute value, then multiply by 1024.
		// Bytes {1, 2} give 1, 2, 2048, 2050, 2099200.
		long start = 1;

		for (byte b : mac) {

			// Bytes are signed, so 0x80 adds 128 and 0xFF adds 1, the same as 0x01.
			start = (long) (start + Math.abs(new Byte(b).longValue()));
			start = start * 1024;

		}

		// Squares in long arithmetic. For the {1, 2} example this gives "4406640640000". For
		// six-byte addresses the values wrap silently, which can produce a leading minus sign, but
		// the same bytes still give the same text.
		String ss = start * start + "";

		byte[] encodedByte = Base64.encodeBase64(ss.getBytes());

		// Upper-cases the Base64 text and cuts it at the first '=' to drop the padding.
		// checkLicence compares the result with the stored application id.
		String id = new String(encodedByte).toUpperCase().split("=")[0];

		return id;
	}

	public static List<String> listMacAddressIds() throws Exception {

		List<String> macIds = new ArrayList<String>();

		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

		while (networkInterfaces.hasMoreElements()) {

			NetworkInterface networkInterface = networkInterfaces.nextElement();
			byte[] mac = networkInterface.getHardwareAddress();

			if (mac != null && mac.length > 0) {

				// Adds an id for every interface with a hardware address, in enumeration order.
				// Interfaces with equal addresses give duplicate entries.
				macIds.add(encodeMacAddress(networkInterface.getHardwareAddress()));
			}
		}

		return macIds;
	}

	/**
	 * Escape the simple quotes in a String.
	 * 
	 * @return the escaped string
	 */
	public static String escapeQuotes(String source) {

		// In the replacement, a doubled backslash stands for one literal backslash, so it's
		// becomes it\'s.
		return source.replaceAll("'", "\\\\'");
	}

	/**
	 * Percent-encodes every non-alphanumeric character using its UTF-8 bytes
	 * 
	 * @param s
	 *            the string to escaped
	 * @return the escaped string
	 */
	public static String urlEncode(String s) {

		StringBuilder result = new StringBuilder();

		// Works one char at a time, so only ASCII letters and digits pass through. '-', '.', '_'
		// and space are encoded too, space as "%20", and "é" as "%C3%A9". The two chars of a
		// supplementary character are encoded separately.
		for (CharacterIterator ci = new StringCharacterIterator(s); ci.current() != CharacterIterator.DONE; ci.next()) {

			char ch = ci.current();
			String character = new String(new char[] { ch });

			if (isAlphanumeric(character)) {

				result.append(ch);

			} else {

				appendPercentEncoded(character, "UTF-8", result);
			}
		}

		return result.toString();
	}

	private static boolean isAlphanumeric(String s) {
		return ALPHANUMERIC_PATTERN.matcher(s).matches();
	}

	private static void appendPercentEncoded(String s, String encoding, StringBuilder result) {

		try {
			String hexDigits = "0123456789ABCDEF";

			byte[] bytes = s.getBytes(encoding);

			for (int i = 0; i < bytes.length; i++) {

				result.append('%');
				// Masking before shifting keeps each nibble in 0-15 even for negative bytes: 0xC3
				// writes 'C' then '3'.
				result.append(hexDigits.charAt(((bytes[i] & 0xf0) >> 4)));
				result.append(hexDigits.charAt((bytes[i] & 0xf)));
			}

		} catch (UnsupportedEncodingException e) {

			// With an unknown encoding, nothing is appended for this character.
			e.printStackTrace();
		}
	}

	/**
	 * Run a <code>Runnable</code> if licence is valid
	 * 
	 * @param checkForUpdate
	 *            check for update the application once it is running
	 */
	public static void runWithLicence(final Runnable runnable, boolean checkForUpdate)
			throws Exception {

		// With no licence file, the licence window opens later on the event thread and the
		// runnable is never run.
		if (ConfigStore.getLicenceProperties() == null) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					new LicenceFrame();
				}
			});

		} else {

			// Throws before the runnable runs if the stored id does not belong to this machine or
			// the service call fails.
			checkLicence();

			// invokeAndWait blocks until the runnable finishes and cannot be called from the event
			// dispatch thread itself, so this method must be called from another thread.
			SwingUtilities.invokeAndWait(runnable);

			if (checkForUpdate) {

				Thread thread = new Thread(new UpdateChecker());

				thread.start();

				// wait for the update check to finish
				thread.join();
			}
		}
	}

	private static void checkLicence() throws Exception {

		final List<String> macIds = ApplicationUtils.listMacAddressIds();
		final String applicationId = ConfigStore.getLicenceProperties().getProperty(ConfigStore.applicationIdKey);
		final String idClient = ConfigStore.getLicenceProperties().getProperty(ConfigStore.idClientKey);

		// The stored application id must equal the id encoded from one of this machine's hardware
		// addresses. This local check comes before any service call.
		if (!macIds.contains(applicationId)) {

			throw new Exception(Messages.getString("common.licence.badNumber"));
		}

		CampaignServiceClient serviceClient = new CampaignServiceClient();
		// licenceResponse is assigned only here, after the id check has passed.
		licenceResponse = serviceClient.getLicence(idClient, applicationId);
	}

	public static String normalizeName(String name) {

		// Each remaining space becomes one hyphen: " ab  c " gives "AB--C".
		return name.trim().toUpperCase().replaceAll(" ", "-");
	}

	public static boolean isFullLicence() {

		return !isPaidLicence()
				|| licenceResponse.getLicenceInformation().getLicenceType()
						.equals(FULL_LICENCE);
	}

	public static boolean isEuLicence() {

		return licenceResponse.getLicenceInformation().getLicenceType()
				.equals(EU_REGION);
	}

	public static boolean isNaLicence() {

		return licenceResponse.getLicenceInformation().getLicenceType()
				.equals(NA_REGION);
	}

	public static boolean isWindows() {

		return System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
	}

	public static boolean isMac() {

		return System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0;
	}

	public static boolean isLinux() {

		String osName = System.getProperty("os.name").toLowerCase();

		// "nix" matches Unix-like names and "nux" matches Linux.
		return osName.indexOf("nix") >= 0 || osName.indexOf("nux") >= 0;
	}

	public static void createPersonalFolders() throws Exception {

		File file = new File(appDataDir);

		// Only the top folder's presence is tested. If it exists, missing subfolders or config
		// files are not recreated.
		if (file.exists()) {

			return;
		}

		logger.debug("personnal folder doesn't exists ! create it !");

		// Folders come before files because both config files live inside confDir. mkdir creates a
		// single level, so the home directory must already exist.
		file.mkdir();
		new File(saveDir).mkdir();
		new File(confDir).mkdir();

		Properties appProps = new Properties();

		// Flags are written as "0" for off. Proxy address and port are left unset.
		appProps.setProperty(ConfigStore.useCredentialsKey, "0");
		appProps.setProperty(ConfigStore.languageKey, "en");
		appProps.setProperty(ConfigStore.useProxyKey, "0");
		appProps.setProperty(ConfigStore.usernameKey, "");
		appProps.setProperty(ConfigStore.passwordKey, "");
		appProps.setProperty(ConfigStore.favoriteEngineKey, "");

		FileOutputStream out = new FileOutputStream(new File(ConfigStore.applicationConfigFile));
		appProps.storeToXML(out, null);
		out.close();

		Properties smtpProps = new Properties();
		smtpProps.setProperty(ConfigStore.smtpPassKey, "");
		smtpProps.setProperty(ConfigStore.smtpUserKey, "");
		smtpProps.setProperty(ConfigStore.smtpServerKey, "");
		smtpProps.setProperty(ConfigStore.smtpPortKey, "0");
		smtpProps.setProperty(ConfigStore.sendMailSleepKey, "6000");
		smtpProps.setProperty(ConfigStore.useSslKey, "0");
		smtpProps.setProperty(ConfigStore.smtpMailKey, "");

		out = new FileOutputStream(new File(ConfigStore.smtpConfigFile));
		smtpProps.storeToXML(out, null);
		out.close();
	}

	public static String getIdClient() throws Exception {

		// getLicenceProperties returns null when the licence file is missing, so this getter and
		// getApplicationId throw NullPointerException until a licence exists.
		return ConfigStore.getLicenceProperties().getProperty(ConfigStore.idClientKey);
	}

	public static String getApplicationId() throws Exception {

		return ConfigStore.getLicenceProperties().getProperty(ConfigStore.applicationIdKey);
	}

	public static void scheduleMailing(SearchParams searchParams, Calendar calendar)
			throws JAXBException, FileNotFoundException {

		Schedule schedule = loadSchedule();

		if (schedule == null) {

			schedule = new Schedule();
		}

		// A mailing of no campaign (id 0) takes a fresh id, written back for the caller, since the
		// scheduler names its jobs by the id: the time in seconds, above every scheduled id.
		if (searchParams.getId() == 0) {
			// Example: 5000 seconds with scheduled ids 4990 and 5003 gives 5004. With no larger
			// id, the seconds value itself is used.
			int id = (int) (System.currentTimeMillis() / 1000);
			for (Mailing scheduled : schedule.getMailing()) {
				id = Math.max(id, scheduled.getId().intValue() + 1);
			}
			searchParams.setId(id);
		}

		Mailing mailing = new Mailing();
		// Each mailing field takes the send option of the same name. Any change to this
		// pairing must be made on both sides.
		mailing.setAttachmentFilePath(searchParams.getAttachmentFilePath());
		mailing.setCharset(searchParams.getCharset());
		mailing.setId(new BigInteger(String.valueOf(searchParams.getId())));
		mailing.setListMailsExcelFilePath(searchParams.getListMailsExcelFilePath());
		mailing.setMailsContent(searchParams.getMailsContent());
		mailing.setMailsSubject(searchParams.getMailsSubject());
		// Stored as text in dateFormat, so the calendar's seconds are dropped.
		mailing.setScheduleDateTime(dateFormat.format(calendar.getTime()));
		mailing.setSenderMailAddress(searchParams.getSenderMailAddress());

		schedule.getMailing().add(mailing);

		saveSchedule(schedule);
	}

	public static void saveMailing(Mailing mailing) throws JAXBException, FileNotFoundException {

		Schedule schedule = loadSchedule();

		if (schedule == null) {

			schedule = new Schedule();
		}

		// Matching relies on Mailing's equals. A match is removed so the given mailing is added
		// only once, at the end of the list.
		if (schedule.getMailing().contains(mailing)) {

			schedule.getMailing().remove(mailing);
		}

		schedule.getMailing().add(mailing);

		saveSchedule(schedule);
	}

	public static void saveSchedule(Schedule schedule) throws JAXBException, FileNotFoundException {

		JAXBContext jaxbContext = JAXBContext.newInstance(Schedule.class, Mailing.class);
		Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
		jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		// Opened outside the try, so a missing folder throws FileNotFoundException directly. Write
		// and close failures inside the try come out wrapped in JAXBException.
		FileOutputStream outputStream = new FileOutputStream(scheduleFile);
		try (outputStream) {
			jaxbMarshaller.marshal(schedule, outputStream);
		} catch (IOException e) {
			throw new JAXBException(e);
		}
	}

	public static Schedule loadSchedule() throws JAXBException {

		JAXBContext jaxbContext = JAXBContext.newInstance(Schedule.class, Mailing.class);

		Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

		try (FileInputStream inputStream = new FileInputStream(scheduleFile)) {

			return (Schedule) jaxbUnmarshaller.unmarshal(inputStream);

		} catch (FileNotFoundException e) {

			// A missing file is not an error: null means no schedule yet, and the callers here
			// treat it as empty.
			return null;
		} catch (IOException e) {

			throw new JAXBException(e);
		}
	}

	public static Mailing findMailingById(int id) {

		// A schedule that cannot be read also gives null, the same as a missing file or an unknown
		// id.
		try {

			Schedule schedule = loadSchedule();

			if (schedule == null) {

				return null;
			}

			for (Mailing mailing : schedule.getMailing()) {

				if (mailing.getId().intValue() == id) {

					return mailing;
				}
			}

		} catch (JAXBException e) {

		}

		return null;
	}

	public static void removeMailingById(int id) throws JAXBException, FileNotFoundException {

		Schedule schedule = loadSchedule();

		if (schedule != null) {

			List<Mailing> mailings = schedule.getMailing();

			// Only the first mailing with this id is removed, and the file is rewritten only when
			// one is found.
			for (int i = 0; i < mailings.size(); i++) {

				if (id == mailings.get(i).getId().intValue()) {

					mailings.remove(i);

					saveSchedule(schedule);

					break;
				}

			}
		}
	}

	public static String stackTraceToString(Throwable e) {

		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);

		return stringWriter.toString();
	}

	public static void testConnection() throws Exception {

		// The shared client gets a 1000 ms connect timeout for this probe only. The finally sets
		// it to 0, which HttpClient treats as no timeout, whatever value it had before.
		HttpConnectionParams.setConnectionTimeout(HttpClientFactory.getClient().getParams(), 1000);

		try {
			// Any failure to fetch the page propagates to the caller as the test's failure.
			new UrlRequester("http://www.google.fr").getDocument();
		} finally {
			HttpConnectionParams.setConnectionTimeout(HttpClientFactory.getClient().getParams(), 0);
		}
	}
}
