/*
 * Starts the tray application that runs scheduled mailings. main sets the Swing look and feel,
 * prepares folders and configuration, then hands initSystemTray to runWithLicence. initSystemTray
 * checks the licence, sets the default locale and creates the Quartz default scheduler. It then
 * loads the saved schedule, builds the shared ScheduleFrame, registers the five-minute
 * SchedulerUpdateJob and adds one one-shot MailingJob per saved mailing before starting the
 * scheduler and adding the tray icon. scheduleFrame must exist before any job is registered,
 * because the jobs carry it in their data maps.
 */
package com.caldador.scheduler;

import com.caldador.i18n.Messages;
import com.caldador.mail.SearchParams;
import com.caldador.model.marshalling.Mailing;
import com.caldador.model.marshalling.Schedule;
import com.caldador.scheduler.gui.ScheduleFrame;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.pushingpixels.substance.api.skin.SubstanceGeminiLookAndFeel;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

public class SchedulerApp {

	private static Logger log = Logger.getLogger(SchedulerApp.class);

	/**
	 * Set once in initSystemTray, before scheduleUpdater and scheduleMailings run, since both
	 * store this instance in job data maps as "frame" and "observer"; when SchedulerUpdateJob
	 * later calls scheduleMailings it relies on this field already being set.
	 */
	private static ScheduleFrame scheduleFrame;

	public static void main(String[] args) {
		try {

			// Runs first so the look and feel is installed before any frame or dialog is created,
			// and the components built later pick it up.
			setLookAndFeel();

			ApplicationUtils.createPersonalFolders();
			ConfigStore.getAppProperties();

			// Tray set-up is passed as a Runnable, so whether and when initSystemTray runs is
			// decided by runWithLicence.
			ApplicationUtils.runWithLicence(new Runnable() {
				public void run() {
					initSystemTray();
				}
			}, false);

		} catch (Exception e) {
			// A failure in the look and feel, folder or configuration steps ends main with this
			// message, and no tray, frame or scheduler is created.
			ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, null);
		}
	}

	private static void initSystemTray() {

		SystemTray tray;
		PopupMenu popupMenu = null;
		Image img;
		if (SystemTray.isSupported()) { // when SystemTray is supported
			log.debug("------------ SystemTray.isSupported --------------");
			tray = SystemTray.getSystemTray();
			try {

				// The exception jumps to the catch below, so with the wrong licence no scheduler
				// is created or started and no icon appears.
				if (!ApplicationUtils.hasSchedulerLicence()) {
					throw new Exception("Wrong type of Licence for scheduler. Contact support.");
				}

				log.debug("------------ Init Local --------------");

				// The match ignores case, so "FR" or "fr" gives Locale.FRANCE and "en" gives
				// Locale.ENGLISH; a missing property or any other value also falls back to FRANCE.
				String language = (String) ConfigStore.getAppProperties().get("language");

				if (language != null && language.equalsIgnoreCase("fr")) {
					Locale.setDefault(Locale.FRANCE);
				} else if (language != null && language.equalsIgnoreCase("en")) {
					Locale.setDefault(Locale.ENGLISH);
				} else {
					// TODO get default country set
					Locale.setDefault(Locale.FRANCE);
				}

				Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();

				Schedule schedule = ApplicationUtils.loadSchedule();

				// Built before any job is registered because the jobs carry this frame in their
				// data maps; a null schedule is accepted and gives an empty table.
				scheduleFrame = new ScheduleFrame(schedule, scheduler);

				// Registered even when no schedule was loaded, so a schedule that appears later is
				// picked up by the next update run.
				scheduleUpdater(scheduler);

				if (schedule != null) {

					log.debug("------------ Create schedules objects --------------");
					scheduleMailings(schedule.getMailing(), scheduler);

				}
				// Started only after every saved mailing has been registered; if any of those
				// steps throws, the catch is reached and the scheduler is never started.
				scheduler.start();
				{
					// The icon and menu are built after start(), so if this part fails the jobs
					// still run but no tray icon is shown.
					img = ImageIO.read(SchedulerApp.class.getResource("/com/caldador/scheduler/images/schedule.png"));
					popupMenu = new PopupMenu();
					MenuItem openFrame = new MenuItem(Messages.getString("scheduler.openSchedules.menu"));
					openFrame.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Only shows the frame; closing the frame merely hides it, so the same
							// instance is reused each time.
							scheduleFrame.setVisible(true);
						}
					});
					popupMenu.add(openFrame);

					MenuItem closeApp = new MenuItem(Messages.getString("scheduler.close.menu"));
					closeApp.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							int confirm = JOptionPane.showConfirmDialog(null,
									Messages.getString("scheduler.close.message"), "Confirm", JOptionPane.YES_NO_OPTION);
							if (confirm == JOptionPane.YES_OPTION) {
								// The size is saved before dispose so restoreWindowSize finds it
								// on the next launch; System.exit then also stops the scheduler's
								// threads.
								scheduleFrame.saveWindowSize();
								scheduleFrame.dispose();
								System.exit(0);
							}
						}
					});
					popupMenu.add(closeApp);
					TrayIcon trayIcon = new TrayIcon(img, "Mailing Robot Scheduler", popupMenu);

					trayIcon.setImageAutoSize(true);

					tray.add(trayIcon);

					// Launch Bubble window description of menu at the bottom corner screen
					int nbSchedules = 0;
					if (schedule != null) {
						// Counts the mailings loaded at start-up, e.g. three mailings give "3 "
						// followed by the wait message; with no schedule the count stays 0.
						nbSchedules = schedule.getMailing().size();
					}
					trayIcon.displayMessage("Scheduler", nbSchedules + " " + Messages.getString("scheduler.wait.message"),
							TrayIcon.MessageType.INFO);
				}

			} catch (Exception e) {
				log.error(e);
				e.printStackTrace();
				ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, null);
			}
		} else { // when SystemTray is not supported
			// Without tray support no scheduler is created, so no mailing is ever sent.
			log.error("SystemTray is not supported");
			ApplicationUtils.showMessage("SystemTray is not supported", ApplicationUtils.errorType, null);
		}
	}

	/**
	 * Check every five minutes that schedule is up to date.
	 */
	private static void scheduleUpdater(Scheduler scheduler) throws Exception {
		// The frame is stored under "frame", the key SchedulerUpdateJob reads from its JobDetail's
		// data map.
		JobDetail job = new JobDetail("updater", SchedulerUpdateJob.class);
		job.getJobDataMap().put("frame", scheduleFrame);
		CronTrigger trigger = new CronTrigger("updateTrigger");
		// Quartz cron fields are second, minute, hour, day of month, month, day of week: second 0
		// of every fifth minute, e.g. 10:00:00, 10:05:00, 10:10:00.
		trigger.setCronExpression("0 0/5 * * * ?");
		scheduler.scheduleJob(job, trigger);
	}

	/**
	 * Also called by SchedulerUpdateJob with only the mailings found since the last check.
	 */
	public static void scheduleMailings(List<Mailing> mailings, Scheduler scheduler)
			throws ParseException, SchedulerException {

		for (Mailing mailing : mailings) {

			SearchParams config = new SearchParams();
			config.setAttachmentFilePath(mailing.getAttachmentFilePath());
			config.setCharset(mailing.getCharset());
			config.setListMailsExcelFilePath(mailing.getListMailsExcelFilePath());
			config.setId(mailing.getId().intValue());
			config.setMailsContent(mailing.getMailsContent());
			config.setMailsSubject(mailing.getMailsSubject());
			config.setSenderMailAddress(mailing.getSenderMailAddress());

			log.debug("------------ Create Job Details for Mailing " + mailing.getId()
					+ " --------------");

			// The name "mailing" + id with group "mailingGroup" (e.g. id 42 gives "mailing42") is
			// the key ScheduleFrame uses to delete, pause and resume the job, and the trigger
			// becomes "trigger42".
			JobDetail job = new JobDetail("mailing" + mailing.getId().intValue(), MailingJob.class);
			job.setGroup("mailingGroup");
			job.getJobDataMap().put("config", config);
			job.getJobDataMap().put("observer", scheduleFrame);
			// Each job gets its own flag; ScheduleFrame toggles it, and MailingJob.isPaused reads
			// it while the job runs.
			job.getJobDataMap().put("pause", new PauseFlag());

			// fire once at the scheduled date
			SimpleTrigger trigger = new SimpleTrigger("trigger" + mailing.getId().intValue(),
					ApplicationUtils.dateFormat.parse(mailing.getScheduleDateTime()));

			// A date that does not parse throws before this call, so that mailing and any after it
			// in the list are not scheduled while earlier ones stay registered.
			scheduler.scheduleJob(job, trigger);
		}
	}

	private static void setLookAndFeel() throws Exception {

		// invokeAndWait makes main wait until the look and feel is in place; an exception inside
		// run is shown there and does not stop start-up.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Modify behaviour on Mac OS X
				if (ApplicationUtils.isMac()) {
					System.setProperty("apple.laf.useScreenMenuBar", "true");
					System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Mailing Robot");
				}

				try {
					if (ApplicationUtils.isMac()) {
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					} else {
						UIManager.setLookAndFeel(new SubstanceGeminiLookAndFeel());
					}
				} catch (Exception e) {
					ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, null);
				}
			}
		});
	}
}
