/*
 * Drives the mailing frame end to end: campaigns are created through the new-campaign input
 * dialog, sent from MailSendFrame to a GreenMail SMTP server, and their tracking links are then
 * fetched over HTTP so the refreshed table and the stats dialog can be checked. The helpers build
 * on each other: open reaches the frame from the main window, create answers the input dialog and
 * waits for the new row, and send builds on create and doubleClick. Rows are always found by the
 * subject held in column 1. Every read of the table model goes through SwingSupport.edt, and idle
 * must follow anything that reloads the list before its rows are read.
 */
package com.caldador.mail.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldador.MailSupport;
import com.caldador.MainWindowSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.mail.table.MailCampaignTableModel;
import com.caldador.model.marshalling.MailCampaign;
import com.caldador.update.ApplicationUtils;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXImagePanel;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The campaigns of a soft other than the standard one, kept by the web service (the stand-in) and
 * sent through a served SMTP server that File > Settings points at.
 */
class MailingFrameTest {

	/**
	 * Started once for the class and shared by both tests; it is emptied only just before each
	 * send, so the messages that send returns belong to that send alone.
	 */
	private static GreenMail smtp;

	/**
	 * A new directory for each test; it holds the recipients spreadsheet written by recipients.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void startSmtp() throws Exception {
		// Starting the server once for the class, rather than per test, means both tests and their
		// sends reach the same running server until stopSmtp.
		smtp = MailSupport.smtp(100);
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
	void aSentCampaignShowsItsReadsAndUnsubscribes() throws Exception {
		MailingFrame frame = open();
		AtomicBoolean offEventThread = new AtomicBoolean(); // the reloads fill the table on the event thread
		// The flag can only move from false to true: compareAndSet(false, x) writes only while it
		// is still false, so one table change fired off the event thread latches it to true for
		// the rest of the test.
		frame.getTable().getModel().addTableModelListener(e -> offEventThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
		// Both addresses go into one campaign, so exactly two messages are expected, one per
		// recipient.
		MimeMessage[] received = send(frame, "Autumn offer", "ann@example.org", "bob@example.org");
		assertEquals(2, received.length);
		// a mail reader shows the first message (its tracking image) and the second one's reader unsubscribes
		get(link(received[0], "read"));
		get(link(received[1], "unsubscribe"));

		// The reload may land after the click returns, so the test polls until the row exists and
		// column 5 reads 1 before it reads column 4 once.
		SwingSupport.click(frame, Messages.getString("class.mailSendFrame.buttonRefresh"));
		SwingSupport.waitFor(() -> row(frame, "Autumn offer") >= 0 && value(frame, "Autumn offer", 5).equals(1));
		assertEquals(2, value(frame, "Autumn offer", 4));
		// Every table change so far, including the reloads, must have come on the event thread.
		assertFalse(offEventThread.get());
		MailCampaign campaign = campaign(frame, "Autumn offer");
		// A 30 by 20 image named after the campaign id is written into saveDir before the stats
		// open, so its width of 30 in the image panel proves the dialog loaded this file.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(ApplicationUtils.saveDir, campaign.getId() + ".png"));
		doubleClick(frame, "Autumn offer");
		CampaignStatsDialog stats = SwingSupport.window(CampaignStatsDialog.class);
		TableModel tracking = SwingSupport.edt(stats::getTableModel);
		// The tracking table has one row per recipient, so two rows; column 2 is set for one of
		// them and column 4 is TRUE for one of them.
		assertEquals(2, tracking.getRowCount());
		assertEquals(1, SwingSupport.edt(() -> count(tracking, 2, v -> v != null)));
		assertEquals(1, SwingSupport.edt(() -> count(tracking, 4, Boolean.TRUE::equals)));
		List<ChartPanel> charts = SwingSupport.edt(() -> SwingSupport.all(stats, ChartPanel.class));
		// The chart order matters: index 0 is read as the opened pie and index 1 as the
		// unsubscribe pie, each with one count.
		assertEquals(4, charts.size()); // read and unsubscribe pies, reads by hour and by day
		assertEquals(1, ((PiePlot) charts.get(0).getChart().getPlot()).getDataset().getValue(Messages.getString("mail.statistic.opened")).intValue());
		assertEquals(1, ((PiePlot) charts.get(1).getChart().getPlot()).getDataset().getValue(Messages.getString("mail.statistic.unsubscribe")).intValue());
		assertEquals(30, SwingSupport.edt(() -> SwingSupport.find(stats, JXImagePanel.class, null).getImage().getWidth(null)));

		// The same two addresses are sent to again, and only one message arrives, addressed to the
		// first address.
		received = send(frame, "Autumn reminder", "ann@example.org", "bob@example.org");
		assertEquals(1, received.length); // none for the address that unsubscribed
		assertEquals("ann@example.org", received[0].getAllRecipients()[0].toString());
	}

	/**
	 * Creates two campaigns whose subjects share a first word, so the later checks show that only
	 * the exact subject is deleted while the other stays listed.
	 */
	@Test
	void createdCampaignsAreListedAndADeletedOneLeavesWithItsFiles() throws Exception {
		MailingFrame frame = open();
		create(frame, "Winter sale");
		MailCampaign campaign = create(frame, "Winter offer");
		// Files named by the campaign id with .xml and .png are placed in saveDir so the test can
		// check that deleting the campaign removes both.
		File xml = new File(ApplicationUtils.saveDir, campaign.getId() + ".xml");
		File png = new File(ApplicationUtils.saveDir, campaign.getId() + ".png");
		Files.writeString(xml.toPath(), "<properties/>");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		// The row is selected on the event thread before the delete button is clicked, since the
		// delete acts on the selection.
		SwingSupport.edt(() -> {
			int row = index(frame.getTable().getModel(), "Winter offer");
			frame.getTable().setRowSelectionInterval(row, row);
			return null;
		});
		SwingSupport.click(frame, Messages.getString("delete.campaign.text"));
		SwingSupport.answer(JOptionPane.CLOSED_OPTION); // the dialog closed unanswered keeps it
		// An empty task through SwingSupport.edt, so that events queued by the closed dialog are
		// handled before the row and file are checked.
		SwingSupport.edt(() -> null);
		assertTrue(row(frame, "Winter offer") >= 0 && xml.exists());
		SwingSupport.click(frame, Messages.getString("delete.campaign.text"));
		// answer returns the text of the dialog it answered, which must be the delete
		// confirmation.
		assertEquals(Messages.getString("mail.confim.delete"), SwingSupport.answer(JOptionPane.YES_OPTION));
		SwingSupport.waitFor(() -> row(frame, "Winter offer") < 0);
		assertFalse(SwingSupport.messageShowing()); // no error
		assertFalse(xml.exists());
		assertFalse(png.exists());
		// Closing everything and opening a new frame checks that the deletion outlived the frame:
		// after the reload the other campaign is listed and this one is not.
		SwingSupport.disposeAll();
		MailingFrame again = open();
		SwingSupport.waitFor(() -> row(again, "Winter sale") >= 0);
		assertEquals(-1, row(again, "Winter offer"));
	}

	/** Tools > Send mails of the main window, for a paid licence of a soft other than the standard one. */
	private MailingFrame open() throws Exception {
		SwingSupport.click(MainWindowSupport.open("full", "pro"), Messages.getString("class.mainWindow.menuItem.sendMails"));
		MailingFrame frame = SwingSupport.window(MailingFrame.class);
		// The frame loads its list when it opens, so the helper waits for that load to finish
		// before callers read rows.
		idle(frame);
		return frame;
	}

	/** Waits until the frame's progress panel has stopped (the list reloaded after a send or a refresh). */
	private static void idle(MailingFrame frame) throws Exception {
		// The 300 ms pause gives the glass pane time to appear; without it the wait could see it
		// still hidden before the reload began and return too early.
		Thread.sleep(300);
		SwingSupport.waitFor(() -> !SwingSupport.edt(() -> frame.getGlassPane().isVisible()));
	}

	/** Creates the campaign, opens it, sends it to the addresses as a user does; returns what the SMTP server received. */
	private MimeMessage[] send(MailingFrame frame, String name, String... mails) throws Exception {
		create(frame, name);
		doubleClick(frame, name);
		MailSendFrame send = SwingSupport.window(MailSendFrame.class);
		// The recipients spreadsheet path, a null and the subject text are typed into the send
		// frame's fields in their order.
		MainWindowSupport.type((JPanel) send.getContentPane(), recipients(mails), null, "Ten per cent off");
		SwingSupport.edt(() -> {
			// The charset and the HTML body are set straight on the components, on the event
			// thread.
			SwingSupport.find(send, JComboBox.class, null).setSelectedItem("utf-8");
			SwingSupport.find(send, JEditorPane.class, null).setText("<html><body><p>Price list</p></body></html>");
			return null;
		});
		// Emptying every mailbox here makes getReceivedMessages return only this send's messages.
		smtp.purgeEmailFromAllMailboxes();
		SwingSupport.click(send, Messages.getString("class.mailSendFrame.buttonSend"));
		// The result window showing is the sign that the send finished; both windows are closed
		// before waiting for the list to reload.
		MailResultFrame result = SwingSupport.window(MailResultFrame.class);
		SwingSupport.edt(() -> {
			result.dispose();
			send.dispose();
			return null;
		});
		idle(frame);
		return smtp.getReceivedMessages();
	}

	/** The new campaign button, its name typed into the dialog; returns the campaign once listed. */
	private MailCampaign create(MailingFrame frame, String name) throws Exception {
		SwingSupport.click(frame, Messages.getString("create.campaign.text"));
		// The input dialog may not be open yet when the click returns, so showing windows are
		// scanned repeatedly for a JOptionPane. The name is set as its input value before OK is
		// set as its value, so the name is in place when the dialog closes.
		SwingSupport.waitFor(() -> SwingSupport.edt(() -> {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w.isShowing() ? SwingSupport.find(w, JOptionPane.class, null) : null;
				if (pane != null) {
					pane.setInputValue(name);
					pane.setValue(JOptionPane.OK_OPTION);
					return true;
				}
			}
			return false;
		}));
		// The new campaign is returned only once its row is listed.
		SwingSupport.waitFor(() -> row(frame, name) >= 0);
		return campaign(frame, name);
	}

	private static MailCampaign campaign(MailingFrame frame, String subject) throws Exception {
		// The subject is mapped to a model row and the campaign object is taken from
		// MailCampaignTableModel at that index.
		return SwingSupport.edt(() -> ((MailCampaignTableModel) frame.getTable().getModel()).getCampaign(index(frame.getTable().getModel(), subject)));
	}

	private static int row(MailingFrame frame, String subject) throws Exception {
		return SwingSupport.edt(() -> index(frame.getTable().getModel(), subject));
	}

	/**
	 * A linear scan of column 1 for an exact match; the first match wins when subjects repeat, and
	 * -1 is returned when none matches.
	 */
	private static int index(TableModel model, String subject) {
		for (int i = 0; i < model.getRowCount(); i++) {
			if (subject.equals(model.getValueAt(i, 1))) {
				return i;
			}
		}
		return -1;
	}

	private static Object value(MailingFrame frame, String subject, int column) throws Exception {
		return SwingSupport.edt(() -> frame.getTable().getModel().getValueAt(index(frame.getTable().getModel(), subject), column));
	}

	/**
	 * Counts the rows whose value in the column passes the test; an empty model gives 0.
	 */
	private static int count(TableModel model, int column, java.util.function.Predicate<Object> test) {
		int n = 0;
		for (int i = 0; i < model.getRowCount(); i++) {
			n += test.test(model.getValueAt(i, column)) ? 1 : 0;
		}
		return n;
	}

	/** Selects the campaign's row and double-clicks it, as a user does. */
	private static void doubleClick(MailingFrame frame, String subject) throws Exception {
		JTable table = frame.getTable();
		// The row is looked up before the task is queued, and the task captures the result.
		int row = row(frame, subject);
		SwingUtilities.invokeLater(() -> {
			table.setRowSelectionInterval(row, row);
			// The click lands at x 5 and y rowHeight * row + 2, two pixels into the row; for
			// example with a row height of 16 and row 1, y is 18. A click count of 2 makes it a
			// double click.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, 5, table.getRowHeight() * row + 2, 2, false, MouseEvent.BUTTON1));
		});
	}

	/** The tracking link of that page (read or unsubscribe) in the message's HTML. */
	private static String link(MimeMessage message, String page) throws Exception {
		// Takes the first body part of the multipart message as the HTML text.
		String html = (String) ((MimeMultipart) message.getContent()).getBodyPart(0).getContent();
		// Matches a quoted http URL whose path ends in /read?id= or /unsubscribe?id= followed by
		// digits; group 1 keeps the URL without the quotes, and the HTML is shown if no link is
		// found.
		Matcher m = Pattern.compile("\"(http://[^\"]*/" + page + "\\?id=\\d+)\"").matcher(html);
		assertTrue(m.find(), html);
		return m.group(1);
	}

	/** A plain GET, as a mail reader does. */
	private static void get(String url) throws Exception {
		// Proxy.NO_PROXY sends the request directly to the server even if a default proxy is set;
		// the whole body is read before the stream closes.
		try (InputStream in = new URL(url).openConnection(Proxy.NO_PROXY).getInputStream()) {
			in.readAllBytes();
		}
	}

	private String recipients(String... mails) throws Exception {
		// Writes the addresses into list.xlsx in the test's own directory.
		return MailSupport.recipients(dir.resolve("list.xlsx").toFile(), mails);
	}
}
