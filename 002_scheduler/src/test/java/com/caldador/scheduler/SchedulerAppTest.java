/*
 * Drives the tray scheduler end to end against a shared GreenMail server, the default Quartz
 * scheduler, the system tray and the schedule file. Each test sets a licence and writes mailings
 * through ApplicationUtils.scheduleMailing. It then starts the tray through SchedulerApp's private
 * setLookAndFeel and initSystemTray and opens the schedule window from the tray's first menu item.
 * Finally it clicks table cells, answers dialogs or fires the Quartz "updater" job, and checks the
 * mail received, the file and the jobs. tearDown resets all four after every test, so each test
 * sees only its own mailings, jobs, icons and windows.
 */
package com.caldador.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldador.MailSupport;
import com.caldador.StandInSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.mail.SearchParams;
import com.caldador.scheduler.gui.ScheduleFrame;
import com.caldador.update.ApplicationUtils;
import com.caldador.webservice.CampaignServiceClient;

import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Calendar;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The tray scheduler as SchedulerApp.main starts it once the licence is checked (the runnable
 * runWithLicence runs on the event thread), behind a licence the test sets, with the schedule file
 * the main program writes and a served SMTP server that File > Settings points at.
 */
class SchedulerAppTest {

	/**
	 * One server for the whole class. Only the first test schedules a mailing for today; the
	 * others schedule theirs a day ahead, so they never add to its message counts.
	 */
	private static GreenMail smtp;

	/**
	 * A fresh folder per test that holds the recipient workbooks schedule() writes.
	 */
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
		// Stops the scheduler the tray started, so this test's jobs do not keep running into the
		// next test.
		StdSchedulerFactory.getDefaultScheduler().shutdown();
		// Without this, open()'s getTrayIcons()[0] could be an earlier test's icon, and
		// aDemoLicenceIsRefused's count of zero would fail.
		for (TrayIcon icon : SystemTray.getSystemTray().getTrayIcons()) {
			SystemTray.getSystemTray().remove(icon);
		}
		SwingSupport.disposeAll();
		// Each test then starts from an empty schedule, which the row counts of 1 and 2 rely on.
		new File(ApplicationUtils.scheduleFile).delete();
	}

	@Test
	void theDueMailingIsSentHeldByPauseAndLeavesTheSchedule() throws Exception {
		StandInSupport.licence("full", "pro");
		// Due today, with three recipients; the campaign id comes from the web service rather than
		// 0.
		int due = schedule(new CampaignServiceClient().createCampaign(StandInSupport.CLIENT_ID,
				ApplicationUtils.getMacAddressId(), "Spring offer").getId().intValue(), "Spring offer", 0,
				"ann@example.org", "bob@example.org", "cy@example.org");
		int later = schedule(0, "Summer offer", 1, "dan@example.org");
		JTable table = open();
		assertEquals(2, (int) SwingSupport.edt(table::getRowCount));
		assertTrue(smtp.waitForIncomingEmail(20000, 1)); // the current minute is due at once
		// Column 3 toggles: this click pauses, the click below resumes.
		click(table, "Spring offer", 3); // pause
		Thread.sleep(3000);
		// Still one message after three seconds, so the paused mailing sent nothing more.
		assertEquals(1, smtp.getReceivedMessages().length);
		click(table, "Spring offer", 3); // play
		// Column 2 holds the status text.
		SwingSupport.waitFor(() -> "Terminated".equals(value(table, "Spring offer", 2)));
		// One message per recipient: ann, bob and cy.
		assertEquals(3, smtp.getReceivedMessages().length);
		assertEquals("Spring offer", smtp.getReceivedMessages()[2].getSubject());
		// A non-empty image named after the mailing's id is left in saveDir once it has finished.
		assertTrue(new File(ApplicationUtils.saveDir, due + ".png").length() > 0);
		// The finished mailing is gone from the file, while the one due tomorrow stays.
		assertNull(ApplicationUtils.findMailingById(due));
		assertNotNull(ApplicationUtils.findMailingById(later));
	}

	@Test
	void aCancelledMailingLeavesTheFileAndQuartz() throws Exception {
		StandInSupport.licence("full", "pro");
		// A second mailing, so the final count of one row shows that only the chosen row went.
		schedule(0, "Summer offer", 1, "dan@example.org");
		int id = schedule(0, "Winter offer", 1, "dan@example.org");
		JTable table = open();
		// Opening the window already scheduled a job named "mailing" plus the id in
		// "mailingGroup".
		assertNotNull(scheduler().getJobDetail("mailing" + id, "mailingGroup"));
		// Column 4 deletes the mailing after a confirmation dialog.
		click(table, "Winter offer", 4);
		SwingSupport.answer(JOptionPane.CLOSED_OPTION); // closed unanswered: kept
		// Gives a delete that was wrongly carried out time to reach the file before the check.
		Thread.sleep(500);
		assertNotNull(ApplicationUtils.findMailingById(id));
		click(table, "Winter offer", 4);
		// answer returns the dialog's message; the key is checked exactly as it is spelled.
		assertEquals(Messages.getString("mail.confim.delete"), SwingSupport.answer(JOptionPane.YES_OPTION));
		SwingSupport.waitFor(() -> ApplicationUtils.findMailingById(id) == null);
		assertNull(scheduler().getJobDetail("mailing" + id, "mailingGroup"));
		assertEquals(1, (int) SwingSupport.edt(table::getRowCount));
	}

	@Test
	void aMailingAddedToTheFileShowsWhenTheUpdaterRuns() throws Exception {
		StandInSupport.licence("full", "pro");
		schedule(0, "Summer offer", 1, "dan@example.org");
		JTable table = open();
		// Written after the window opened, so neither the table nor Quartz knows it until the
		// updater runs.
		int id = schedule(0, "Autumn offer", 1, "eve@example.org");
		scheduler().triggerJob("updater", Scheduler.DEFAULT_GROUP); // its five-minute run, now
		SwingSupport.waitFor(() -> SwingSupport.edt(table::getRowCount) == 2);
		assertEquals("Autumn offer", value(table, "Autumn offer", 0));
		assertNotNull(scheduler().getJobDetail("mailing" + id, "mailingGroup"));
	}

	@Test
	void aMailingTheUpdaterFailedToScheduleIsScheduledOnItsNextRun() throws Exception {
		StandInSupport.licence("full", "pro");
		schedule(0, "Summer offer", 1, "dan@example.org");
		JTable table = open();
		int id = schedule(0, "Autumn offer", 1, "eve@example.org");
		// In Quartz's JobDetail(name, group, class, volatile, durable, recover), durable is true,
		// because addJob refuses a job that has no trigger unless it is durable. replace is false.
		scheduler().addJob(new JobDetail("mailing" + id, "mailingGroup", MailingJob.class, false, true, false), false);
		scheduler().triggerJob("updater", Scheduler.DEFAULT_GROUP); // fails: the job name is taken
		// Lets the failing run finish before the name is freed.
		Thread.sleep(1500);
		scheduler().deleteJob("mailing" + id, "mailingGroup");
		scheduler().triggerJob("updater", Scheduler.DEFAULT_GROUP);
		// The second run schedules the mailing, so the failure did not mark it as handled.
		SwingSupport.waitFor(() -> scheduler().getJobDetail("mailing" + id, "mailingGroup") != null);
		SwingSupport.waitFor(() -> SwingSupport.edt(table::getRowCount) == 2);
	}

	@Test
	void aDemoLicenceIsRefused() throws Exception {
		StandInSupport.licence("demo", "pro");
		Method tray = lookAndFeelAndTray();
		// Posted without waiting, because initSystemTray shows a modal message here and the test
		// thread must stay free to answer it.
		SwingUtilities.invokeLater(() -> invoke(tray));
		assertEquals("Wrong type of Licence for scheduler. Contact support.", SwingSupport.answer(JOptionPane.OK_OPTION));
		// A refused licence adds no tray icon.
		assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
	}

	/** SchedulerApp.main's look and feel, then its runnable on the event thread; the tray's Open. */
	private static JTable open() throws Exception {
		Method tray = lookAndFeelAndTray();
		// Waits on the event thread until initSystemTray returns, so the icon exists before the
		// line below reads it.
		SwingSupport.edt(() -> invoke(tray));
		MenuItem item = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu().getItem(0);
		assertEquals(Messages.getString("scheduler.openSchedules.menu"), item.getLabel());
		// Fires Open as an action event on the event thread, without waiting; window() below waits
		// for the frame.
		SwingUtilities.invokeLater(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
		ScheduleFrame frame = SwingSupport.window(ScheduleFrame.class);
		return SwingSupport.edt(() -> SwingSupport.find(frame, JTable.class, null));
	}

	private static Method lookAndFeelAndTray() throws Exception {
		// The methods are private and static, hence getDeclaredMethod, setAccessible and
		// invoke(null). The look and feel is set on the calling thread, as main does before the
		// runnable.
		Method lookAndFeel = SchedulerApp.class.getDeclaredMethod("setLookAndFeel");
		lookAndFeel.setAccessible(true);
		lookAndFeel.invoke(null);
		Method tray = SchedulerApp.class.getDeclaredMethod("initSystemTray");
		tray.setAccessible(true);
		// Returned rather than called, so each caller chooses whether to wait on the event thread.
		return tray;
	}

	/**
	 * Wraps the checked reflection exceptions so the call fits in lambdas. An exception thrown
	 * inside initSystemTray arrives as an InvocationTargetException and leaves as an
	 * IllegalStateException.
	 */
	private static Object invoke(Method method) {
		try {
			return method.invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Scheduler scheduler() throws Exception {
		return StdSchedulerFactory.getDefaultScheduler();
	}

	/** A mailing as the schedule dialog of the main program writes it; days from now; returns its id. */
	private int schedule(int campaign, String subject, int days, String... mails) throws Exception {
		SearchParams p = new SearchParams();
		// One workbook per subject in the temp folder, listing the given addresses.
		p.setListMailsExcelFilePath(MailSupport.recipients(dir.resolve(subject + ".xlsx").toFile(), mails));
		p.setSenderMailAddress("sales@example.org");
		p.setMailsSubject(subject);
		p.setCharset("utf-8");
		p.setAttachmentFilePath("");
		p.setMailsContent("<html><body><p><b>" + subject + "</b>: ten per cent off</p></body></html>");
		p.setId(campaign);
		Calendar at = Calendar.getInstance();
		// Keeps the current time of day, so 0 days means due now and 1 means this time tomorrow.
		at.add(Calendar.DAY_OF_MONTH, days);
		ApplicationUtils.scheduleMailing(p, at);
		// Read after scheduleMailing, so any id that call assigns is the one the tests look up.
		return p.getId();
	}

	private static Object value(JTable table, String subject, int column) throws Exception {
		return SwingSupport.edt(() -> table.getModel().getValueAt(row(table, subject), column));
	}

	/**
	 * Matches the subject against column 0 of the model; an AssertionError ends the test if no row
	 * has it.
	 */
	private static int row(JTable table, String subject) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (subject.equals(table.getModel().getValueAt(i, 0))) {
				return i;
			}
		}
		throw new AssertionError("no row " + subject);
	}

	/** One left click on that column of the mailing's row, as a user does. */
	private static void click(JTable table, String subject, int column) throws Exception {
		Rectangle cell = SwingSupport.edt(() -> table.getCellRect(row(table, subject), column, false));
		// Only MOUSE_CLICKED is sent, at the cell's centre, with a click count of 1. It is posted
		// and not awaited, which is why the callers sleep or waitFor after clicking.
		SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, (int) cell.getCenterX(), (int) cell.getCenterY(), 1,
				false, MouseEvent.BUTTON1)));
	}
}
