/*
 * Runs mailings from the main window's Mailing button against a GreenMail server set up once for
 * the class, and checks what arrives. The tests cover the count and content of sent messages,
 * pausing and resuming, the schedule saved for a later mailing, and the messages for missing
 * fields. Each test opens a new main window and MailSendFrame, and tearDown disposes them.
 */
package com.caldador.mail.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldador.MailSupport;
import com.caldador.MainWindowSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.model.marshalling.Mailing;
import com.caldador.update.ApplicationUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.jdesktop.swingx.JXMonthView;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The mailing of the standard soft, through a served SMTP server that File > Settings points at.
 */
class MailSendFrameTest {

	private static GreenMail smtp;

	@TempDir
	Path dir;

	@BeforeAll
	static void startSmtp() throws Exception {
		smtp = MailSupport.smtp(2000); // room for the pause to come between two messages
	}

	@AfterAll
	static void stopSmtp() {
		smtp.stop();
	}

	@AfterEach
	void tearDown() throws Exception {
		SwingSupport.disposeAll();
	}

	@Test
	void sendsOneMessagePerAddressPausesAndShowsTheResult() throws Exception {
		MailSendFrame frame = open(recipients("ann@example.org", "bob@example.org", "not-an-address"), "Spring offer");
		String logo = "<img src=\"https://www.example.org/logo.png\">"; // an image of a web site stays a link
		SwingSupport.edt(() -> {
			SwingSupport.find(frame, JEditorPane.class, null).setText("<html><body><p><b>Ten per cent off</b></p>" + logo + "</body></html>");
			return null;
		});
		SwingSupport.click(frame, Messages.getString("class.mailSendFrame.buttonSend"));
		// The wait lasts up to 20 seconds for the first message, so Pause is pressed while the
		// 2000 ms pause still holds back the second.
		assertTrue(smtp.waitForIncomingEmail(20000, 1));
		SwingSupport.click(frame, Messages.getString("class.mailSendFrame.buttonPause"));
		// 2500 ms is longer than the 2000 ms pause, so a second message would have arrived by now
		// had the sending gone on.
		Thread.sleep(2500);
		assertEquals(1, smtp.getReceivedMessages().length); // held
		SwingSupport.click(frame, Messages.getString("class.mailSendFrame.buttonResume"));

		MailResultFrame result = SwingSupport.window(MailResultFrame.class);
		String counts = SwingSupport.edt(() -> SwingSupport.find(result, JLabel.class, null).getText());
		// The counts label is HTML; the invalid address counts as failed, giving two sent and one
		// failed, and the table lists all three rows.
		assertTrue(counts.contains(Messages.getString("class.mailResultFrame.sent") + " :</b> 2"), counts);
		assertTrue(counts.contains(Messages.getString("class.mailResultFrame.failed") + " :</b> 1"), counts);
		JTable table = SwingSupport.find(result, JTable.class, null);
		assertEquals(3, table.getRowCount());

		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(2, received.length);
		for (MimeMessage m : received) {
			assertEquals("Spring offer", m.getSubject());
			assertEquals("sales@example.org", m.getFrom()[0].toString());
			MimeMultipart parts = (MimeMultipart) m.getContent();
			assertTrue(((String) parts.getBodyPart(0).getContent()).contains("<b>Ten per cent off</b>"));
			assertTrue(((String) parts.getBodyPart(0).getContent()).contains("src=\"https://www.example.org/logo.png\""));
			// Part 0 is the HTML body and part 1 the attachment, which keeps its file name.
			assertEquals("offer.txt", parts.getBodyPart(1).getFileName());
		}
		// Messages arrive in list order, so the second one received goes to the second address of
		// the list.
		assertEquals("bob@example.org", received[1].getAllRecipients()[0].toString());
	}

	@Test
	void aScheduledMailingGoesIntoTheScheduleFile() throws Exception {
		MailSendFrame frame = open(recipients("ann@example.org"), "Autumn offer");
		SwingSupport.click(frame, Messages.getString("class.mailSendFrame.buttonSchedule"));
		ScheduleDateDialog dialog = SwingSupport.window(ScheduleDateDialog.class);
		SwingSupport.edt(() -> {
			Calendar c = Calendar.getInstance();
			c.set(2031, Calendar.MAY, 20, 14, 35);
			SwingSupport.find(dialog, JXMonthView.class, null).setSelectionDate(c.getTime());
			SwingSupport.find(dialog, JSpinner.class, null).setValue(c.getTime());
			return null;
		});
		SwingSupport.click(dialog, Messages.getString("common.button.label.validate"));
		assertEquals(Messages.getString("schedule.message.done"), SwingSupport.answer(JOptionPane.OK_OPTION));

		SwingSupport.edt(() -> null); // the dialog saves the mailing once its message is closed
		// The mailing is picked by subject, since other runs may have left mailings in the same
		// schedule.
		Mailing mailing = ApplicationUtils.loadSchedule().getMailing().stream()
				.filter(m -> m.getMailsSubject().equals("Autumn offer")).findFirst().get();
		// The date and time chosen in the dialog are stored as day/month/year hours:minutes text.
		assertEquals("20/05/2031 14:35", mailing.getScheduleDateTime());
		assertEquals("utf-8", mailing.getCharset());
		// Each scheduled mailing also gets its own file named after its id, with the .xml
		// extension, in the save directory.
		assertTrue(new File(ApplicationUtils.saveDir, mailing.getId() + ".xml").exists());
	}

	@Test
	void missingFieldsAreNamed() throws Exception {
		MailSendFrame frame = open("", "");
		SwingSupport.click(frame, Messages.getString("class.mailSendFrame.buttonSend"));
		// The empty recipient list is reported first; the subject is checked only once a list file
		// is set.
		assertEquals(Messages.getString("mailing.listmail.mandatory"), SwingSupport.answer(JOptionPane.OK_OPTION));
		MainWindowSupport.type((JPanel) frame.getContentPane(), recipients("ann@example.org"));
		SwingSupport.click(frame, Messages.getString("class.mailSendFrame.buttonSchedule"));
		assertEquals(Messages.getString("mail.subject.invalid"), SwingSupport.answer(JOptionPane.OK_OPTION));
	}

	/** The toolbar's Mailing button of the main window, then the fields filled as a user does. */
	private MailSendFrame open(String file, String subject) throws Exception {
		// The toolbar button is found by its literal label, not by a message key.
		SwingSupport.click(MainWindowSupport.open("full", "standard"), "Mailing");
		MailSendFrame frame = SwingSupport.window(MailSendFrame.class);
		// The attachment is written before the fields are filled; with an empty file name the
		// attachment field is left empty too, so only the list and subject are missing.
		Path attachment = Files.writeString(dir.resolve("offer.txt"), "Price list");
		// file, sender (the SMTP settings' address), subject, the charset's editor, attachment
		MainWindowSupport.type((JPanel) frame.getContentPane(), file, null, subject, null, file.isEmpty() ? "" : attachment.toString());
		SwingSupport.edt(() -> {
			// find takes the first JComboBox in the frame, which is the charset choice.
			SwingSupport.find(frame, JComboBox.class, null).setSelectedItem("utf-8");
			SwingSupport.find(frame, JEditorPane.class, null).setText("<html><body><p><b>Ten per cent off</b></p></body></html>");
			return null;
		});
		return frame;
	}

	private String recipients(String... mails) throws Exception {
		// Each call writes the same list.xlsx in this test's temporary folder.
		return MailSupport.recipients(dir.resolve("list.xlsx").toFile(), mails);
	}
}
