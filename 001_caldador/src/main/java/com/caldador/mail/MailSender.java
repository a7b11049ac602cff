/*
 * Sends an HTML mail campaign over SMTP to each address in the first column of a spreadsheet, one
 * message per recipient, and reports progress to observers as status strings. sendCampaign drives
 * the run: it reads the recipients, calls embedImages once to turn local images into inline parts
 * and build htmlBody, then for each address calls configureSession, which makes a new session and
 * message, and sendMessage, which fills the body through buildBody and sends it. The settings must
 * be set by the validating constructor or by configure before sendCampaign runs. The cancelled and
 * paused flags are read only between recipients, and the outcomes go to a result window.
 */
package com.caldador.mail;

import com.caldador.mail.ui.MailResultFrame;
import com.caldador.error.SearchException;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;
import com.caldador.update.ServerUrls;
import com.caldador.webservice.CampaignServiceClient;
import com.caldador.i18n.Messages;
import com.caldador.model.marshalling.CampaignModificationRequest;
import com.caldador.model.marshalling.MailCampaign;
import com.caldador.model.marshalling.MailTracking;
import com.caldador.model.marshalling.UserInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MailSender extends Observable {

    private SearchParams settings;
    /**
     * Pause in milliseconds after each recipient; replaced by the integer value of the SMTP
     * property sendMailSleep when it parses.
     */
    private int sleepMillis = 6000;

    /**
     * Checked after each recipient has been handled, before the pause, so a cancel takes effect
     * only once the current send has finished.
     */
    public Boolean cancelled = false;
    public Boolean paused = false;

    private final static Logger logger = Logger.getLogger(SearchWorker.class);

    /**
     * Replaced for every recipient by configureSession, then filled by buildBody and sent by
     * sendMessage.
     */
    private MimeMessage message;
    private String htmlBody;
    /**
     * Maps each address to its outcome, starting with "ok", "ko =>" or "unsubscribe =>"; a
     * duplicate address keeps only its last outcome, so the map can hold fewer entries than there
     * are recipients.
     */
    private HashMap<String, String> results;

	public SearchParams getSettings() {
		return settings;
	}

    /**
     * Inline image parts and the optional file attachment, filled by embedImages and added to
     * every recipient's multipart by buildBody.
     */
    List<MimeBodyPart> attachments = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /** Tracking pixel; ${id} is replaced by the mailing id */
    private String trackingPixel = "<img height=\"1\" width=\"50\" border=\"0\" src=\"" + ServerUrls.readUrl + "${id}\" alt=\"\">";

    /**
     * Like the tracking pixel, carries a ${id} placeholder that buildBody replaces with the
     * recipient's mailing id.
     */
    private String unsubscribeFooter = "<div style=\"margin-top:5px;text-align:center; font-family: sans-serif; font-size : 10px;\">" +
            Messages.getString("mail.unsubscribe.text1") +
            "<a href=\"" + ServerUrls.unsubscribeUrl +  "${id}\" target=\"_blank\" style=\"text-decoration: none;\">" +
            "<span>&nbsp;" +
                    Messages.getString("mail.unsubscribe.textClick") +
            ""
            + "</span>"
            + "</a>"
            + Messages.getString("mail.unsubscribe.text2")
            + "</div>";

    public MailSender() {
    }

    /**
     * Unlike new MailSender(params), this does not validate the settings. Any failure while
     * reading the SMTP properties, or a value that is not an integer, leaves the 6000 ms default.
     */
    public void configure(SearchParams params){
        this.settings = params;
        this.results = new HashMap<>();
        String sleep = null;
        try{
        // Any exception while reading the properties is caught here, and the 6000 fallback
        // applies.
        sleep = (String) ConfigStore.getSmtpProperties().get("sendMailSleep");
        } catch (Exception e1){
            sleep = "6000";
        }

        try {
            // A missing key gives null, which also throws NumberFormatException, so sleepMillis
            // keeps 6000.
            sleepMillis = Integer.valueOf(sleep);
        }catch (NumberFormatException e){
            // do nothing
        }
    }

    /**
     * Fails with an HTML error text before any other work when a required setting is empty; an
     * exception from reading the SMTP properties propagates out of this constructor.
     */
    public MailSender(SearchParams params) throws Exception {
        this.settings = params;
        validateSettings(params);
        this.results = new HashMap<>();

        String sleep = null;

            sleep = (String) ConfigStore.getSmtpProperties().get("sendMailSleep");

        try {
            sleepMillis = Integer.valueOf(sleep);
        } catch (NumberFormatException e){
            // do nothing
        }
    }

    /**
     * Rebuilt with fresh properties for every recipient, so changes to the SMTP settings are
     * picked up between sends.
     */
    private Session session;

    /**
     * The first column of the mail sheet is read from the mail list file. Each recipient is sent
     * one at a time, with a pause of sleepMillis between sends. Any exception is
     * reported to observers and then rethrown.
     */
    public void sendCampaign() throws Exception {
        try {
            setChanged();
            notifyObservers(Messages.getString("mail.sender.loadfile"));
            // Only a sheet with the localized mails sheet name is read; without it an IOException
            // is thrown and reported by the outer catch.
            File excelFile = new File(settings.getListMailsExcelFilePath());
            final List<String> recipients;
            try (FileInputStream fis = new FileInputStream(excelFile);
                    Workbook workbook = WorkbookFactory.create(fis)) {
                Sheet sheet = workbook.getSheet(Messages.getString("class.robotExcelExporter.sheetMails"));
                if (sheet == null){
                    throw new IOException(Messages.getString("sender.sheetMail.notFound"));
                }
                recipients = readRecipients(sheet);
            }
            // An empty list throws the "no mail found" exception, which the outer catch reports
            // and rethrows.
            if (recipients.size() > 0) {
                setChanged();
                notifyObservers(Messages.getString("mail.sender.buildMessage"));

                MailCampaign mailCampaign = null;

                // Runs once per campaign, so the local image files and the attachment are read
                // into parts before the first send.
                embedImages(attachments, settings.getMailsContent());
                int countError = 0;
                boolean firstSent = false;
                for (int i = 0; i < recipients.size(); i++) {
                    // Without a paid licence the loop stops when i reaches 101; with 150
                    // recipients, indexes 0 to 100 are handled, 101 in all, then the demo notice
                    // is sent.
                    if (!ApplicationUtils.isPaidLicence() && i > 100){
                        setChanged();
                        notifyObservers(Messages.getString("demo.mail.message"));
                        break;
                    }
                    // Checked before each recipient, so a pause set during a send takes effect
                    // after that send and its sleep.
                    if (isPaused()){
                        // Blocks this thread while paused, polling every 2 seconds.
                        while (isPaused()){
                            Thread.sleep(2000);
                        }
                    }

                    String to = recipients.get(i);
                    setChanged();
                    notifyObservers(Messages.getString("mail.sender.sendMessage")+" "+(i+1)+"/"+recipients.size()+" : "+to);
                    // Invalid addresses are recorded and counted as errors without opening a
                    // connection.
                    if (!ApplicationUtils.isValidEmail(to)) {
                        results.put(to, "ko => Invalid mail");
                        countError++;
                    } else {
                        try {
                            configureSession();
                            sendMessage(to);
                            results.put(to, "ok");
                            // The campaign's sent date is reported to the campaign service only
                            // once, after the first successful send in this run.
                            if (!firstSent && ApplicationUtils.isNotStandardSoft()){
                                //information
                                UserInformation userInformation = new UserInformation();
                                userInformation.setIdapp(ApplicationUtils.getApplicationId());
                                userInformation.setIdclient(ApplicationUtils.getIdClient());

                                //campaigns
                                mailCampaign = new MailCampaign();
                                mailCampaign.setId(new BigInteger(String.valueOf(settings.getId())));
                                mailCampaign.setDateSent(dateFormat.format(new Date()));
                                CampaignModificationRequest campaignModificationRequest = new CampaignModificationRequest();
                                campaignModificationRequest.setMailCampaign(mailCampaign);
                                campaignModificationRequest.setUserInformation(userInformation);
                                new CampaignServiceClient() .modifyCampaign(campaignModificationRequest);
                                firstSent = true;
                            }
                        } catch (SearchException e){
                            // Thrown by sendMessage when the service returns mailing id 0;
                            // recorded as unsubscribed and not counted as an error.
                            results.put(to, "unsubscribe => Unsubscribed mail");
                        }
                        catch (MessagingException e) {
                            logger.error(e);
                            results.put(to, "ko =>" + e.getMessage());
                            countError++;
                            setChanged();
                            notifyObservers("Error : " + e.getMessage());
                        }
                    }
                    // The sleep is skipped when cancelling, so the loop ends right after the
                    // current recipient.
                    if (cancelled) {
                        setChanged();
                        notifyObservers("Canceled");
                        break;
                    }
                    // Runs after invalid and failed recipients too, so every handled address costs
                    // sleepMillis.
                    Thread.sleep(sleepMillis);
                }
                setChanged();
                notifyObservers("Terminated");
                final int finalCountError = countError;
                // The result window is built on the Swing event thread; the error count includes
                // invalid addresses and messaging failures but not unsubscribed ones.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        new MailResultFrame(finalCountError, recipients.size(), results, settings.getMailsSubject());
                    }
                });

            } else {
                throw new Exception(Messages.getString("sender.sheetMail.noMailFound"));
            }
        } catch (Exception e){
            setChanged();
            notifyObservers("Error : " + ApplicationUtils.stackTraceToString(e));
            // The caller also receives the exception after observers get the full stack trace
            // text.
            throw e;
        }
    }

    /**
     * When the build is not standard, a tracking record is created first so its mailing id can be
     * put into the body; with a standard build the id is null and the ${id} placeholders stay as
     * they are.
     */
    private MimeMessage sendMessage(String to) throws Exception {
        MailTracking mailTracking = null;
        if (ApplicationUtils.isNotStandardSoft()){
            mailTracking = new CampaignServiceClient().createCampaignDetails(ApplicationUtils.getIdClient(), ApplicationUtils.getApplicationId(), to, String.valueOf(settings.getId()));
            // Mailing id 0 marks an address that must not be mailed, so nothing is sent and
            // sendCampaign records it as unsubscribed.
            if (mailTracking.getMailingId().intValue() == 0){
                throw new SearchException();
            }
        }
        buildBody(mailTracking != null ? mailTracking.getMailingId().toString() : null);
        // Clearing the TO list first leaves exactly one recipient per message.
        message.setRecipients(Message.RecipientType.TO, new Address[]{});
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
        Transport transport = session.getTransport();
        // A connection is opened and closed for each message, using the authenticator given to the
        // session.
        transport.connect();
        transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
        transport.close();
        return message;
    }


    /**
     * Reads smtpUser, smtpPass, smtpServer, smtpPort, smtpMail and useSsl from the SMTP properties
     * and replaces both session and message.
     */
    private void configureSession() throws Exception {
        String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
        Properties properties = ConfigStore.getSmtpProperties();
        SmtpAuthenticator auth = new SmtpAuthenticator((String) properties.get("smtpUser"), (String) properties.get("smtpPass"));
        Properties props = new Properties();
        // The submitter is the configured SMTP user name, read back from the authenticator.
        props.setProperty("mail.smtp.submitter", auth.getPasswordAuthentication().getUserName());
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", (String) properties.get("smtpServer"));
        props.setProperty("mail.smtp.port", (String) properties.get("smtpPort"));
        // Only the exact value "1" turns on the SSL socket factory, on the same port, with no
        // fallback to a plain connection.
        if (properties.getProperty("useSsl") != null && properties.getProperty("useSsl").equals("1")){
            props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
            props.setProperty("mail.smtp.socketFactory.fallback", "false");
            props.setProperty("mail.smtp.socketFactory.port", (String) properties.get("smtpPort"));
        }
        // getInstance rather than the default session, so each call gets a session with the
        // current properties.
        session = Session.getInstance(props, auth);
        session.setDebug(false);
        message = new MessageIdMimeMessage(session, (String) properties.get("smtpMail"));
        // An empty subject throws MessagingException, which sendCampaign records as an error for
        // this recipient; every valid recipient then fails the same way.
        if (!ApplicationUtils.isNonEmpty(settings.getMailsSubject())) {
            throw new MessagingException(Messages.getString("mail.subject.invalid"));
        }
        message.setSubject(settings.getMailsSubject());
        message.setFrom(new InternetAddress((String) properties.get("smtpMail")));
    }

    /**
     * Builds a new multipart each time from the shared htmlBody, so one recipient's mailing id
     * never stays in the next message's body.
     */
    private void buildBody(String idMailTracking) throws MessagingException, IOException {
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart msgBodyPartHtml = new MimeBodyPart();
        // htmlBody must already have been set by embedImages.
        String htmlBodyUpdated = htmlBody;
        //replace id for tracking
        if (idMailTracking != null && ApplicationUtils.isNotStandardSoft()){
            // Replaces every ${id}, in both the unsubscribe link and the tracking pixel.
            htmlBodyUpdated = htmlBodyUpdated.replace("${id}",idMailTracking);
        }
        msgBodyPartHtml.setContent(htmlBodyUpdated, "text/html;charset=\""+settings.getCharset()+"\"");
        multipart.addBodyPart(msgBodyPartHtml);
        // The same image and attachment parts are reused for every message.
        for (MimeBodyPart b : attachments) {
            multipart.addBodyPart(b);
        }
        message.setContent(multipart);
    }

    /**
     * Parses the HTML with HtmlCleaner into a DOM, rewrites local img sources to cid references,
     * stores the serialized HTML in htmlBody and adds one part per local image plus the optional
     * attachment.
     */
    private void embedImages(List<MimeBodyPart> attachments, String html) throws MessagingException, IOException {
        HtmlCleaner cleaner = new HtmlCleaner();
        TagNode node = cleaner.clean(new StringReader(html));
        Document doc = null;
        try {
            doc = new DomSerializer(cleaner.getProperties(), false).createDOM(node);
            NodeList images = doc.getElementsByTagName("img");
            for (int i = 0; i < images.getLength(); ++i) {
                Element elem = (Element) images.item(i);
                String src = elem.getAttribute("src");
                if (ApplicationUtils.isNonEmpty(src) && !elem.getAttribute("src").contains("http://") && !elem.getAttribute("src").contains("https://")) {
                    MimeBodyPart imgBodyPart = new MimeBodyPart();
                    // For example "file:/home/a.png" becomes "home/a.png"; if that relative path
                    // does not open, the retry below tries "/home/a.png".
                    src = src.replace("file:///", "");
                    src = src.replace("file:/", "");
                    src = src.replace("file://", "");
                    try {
                        // Opening and closing the stream only checks that the file exists; a
                        // missing file after both tries fails the whole campaign with an
                        // IOException.
                        new FileInputStream(src).close();
                    } catch (FileNotFoundException e) {
                        // retry as an absolute path
                        try {
                            new FileInputStream("/" + src).close();
                            src = "/" + src;
                        } catch (FileNotFoundException e2) {
                            throw new IOException(Messages.getString("mail.sender.relativePathError"));
                        }
                    }
                    FileDataSource fds = new FileDataSource(src);
                    imgBodyPart.setDataHandler(new DataHandler(fds));
                    // The index is the image's position among all img elements, so the third image
                    // gets Content-ID <image2> and src cid:image2, even when earlier images were
                    // remote.
                    imgBodyPart.setHeader("Content-ID", "<image" + i + ">");
                    elem.setAttribute("src", "cid:image" + i);
                    attachments.add(imgBodyPart);
                }
            }
            // The unsubscribe footer and tracking pixel go just before the closing body tag in the
            // serialized HTML.
            if (ApplicationUtils.isNotStandardSoft()) {
                String[] splitBody = ApplicationUtils.nodeToString(doc).split("</body>");
                htmlBody = splitBody[0] + unsubscribeFooter + trackingPixel + "</body>" + splitBody[1];
            }
            else
                htmlBody = ApplicationUtils.nodeToString(doc);

            // The attachment path is not checked for existence here.
            if (ApplicationUtils.isNonEmpty(settings.getAttachmentFilePath())) {
                MimeBodyPart attachmentPart = new MimeBodyPart();
                // The optional attachment goes under its own file name.
                FileDataSource fds = new FileDataSource(settings.getAttachmentFilePath());
                attachmentPart.setDataHandler(new DataHandler(fds));
                attachmentPart.setFileName(fds.getName());
                attachments.add(attachmentPart);
            }
        } catch (ParserConfigurationException e) {
            // A DOM setup failure is only logged and reported, leaving htmlBody unchanged by this
            // call.
            logger.error("Error build Images from content", e);
            setChanged();
            notifyObservers("Error : " + e.getMessage());
        }

    }

    /**
     * Reads only the first cell of each row and keeps non-empty values, including any header text.
     */
    private List<String> readRecipients(Sheet sheet) {
        List<String> recipients = new ArrayList<String>();
        Iterator rows = sheet.rowIterator();
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            try {
                // A row with no first cell or a non-text cell throws; it is skipped and reported,
                // and reading goes on.
                String mail = row.getCell(0).getStringCellValue();
                if (ApplicationUtils.isNonEmpty(mail)) {
                    recipients.add(mail);
                }
            } catch (Exception ex) {
                //Exception found in cell not string element
                logger.error("Exception found in cell not string element", ex);
                setChanged();
                notifyObservers("Error : " + ex.getMessage());
            }
        }
        return recipients;
    }

    /**
     * Checks all four fields before failing, so one exception lists every problem.
     */
    private void validateSettings(SearchParams params) throws Exception {
        boolean hasError = false;
        // With an empty subject and empty content the text is "<html>", the subject message,
        // "<br>", the body message, "<br></html>".
        StringBuilder msgError = new StringBuilder("<html>");
        if (StringUtils.isEmpty(params.getListMailsExcelFilePath())){
            msgError.append(Messages.getString("mailing.listmail.mandatory")).append("<br>");
            hasError = true;
        }
        if (StringUtils.isEmpty(params.getMailsSubject())){
            msgError.append(Messages.getString("mail.subject.invalid")).append("<br>");
            hasError = true;
        }
        if (StringUtils.isEmpty(params.getSenderMailAddress())){
            msgError.append(Messages.getString("mail.config.mandatory")).append("<br>");
            hasError = true;
        }
        if (StringUtils.isEmpty(params.getMailsContent())){
            msgError.append(Messages.getString("mail.body.invalid")).append("<br>");
            hasError = true;
        }
        msgError.append("</html>");

        if (hasError)
            throw new Exception(msgError.toString());
    }

    /**
     * The new value is read only after the current recipient finishes.
     */
    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setPaused(Boolean paused){
        this.paused = paused;
    }

    /**
     * Unboxes the Boolean, so a null value would throw here.
     */
    public boolean isPaused(){
        return paused;
    }

    /**
     * Hands Session the fixed user name and password from the SMTP properties; configureSession
     * also reads the user name from it.
     */
    private class SmtpAuthenticator extends Authenticator {

        private PasswordAuthentication credentials;

        public SmtpAuthenticator(String username, String password) {
            credentials = new PasswordAuthentication(username, password);
        }

        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            return credentials;
        }
    }

}
