/*
 * Window listing the scheduled mailings in a table backed by ScheduleTableModel. One left click on
 * column 4 deletes the Quartz job, the row and the stored mailing, after a confirmation. A click
 * on column 3 toggles pause: it calls Quartz pauseJob or resumeJob and sets the job's PauseFlag,
 * which a running MailingJob reads. As an Observer it updates a mailing's status when a MailingJob
 * reports. SchedulerUpdateJob reads and replaces the shown schedule through getSchedule and
 * setSchedule, and the window size is kept in user Preferences.
 */
package com.caldador.scheduler.gui;

import com.caldador.i18n.Messages;
import com.caldador.model.marshalling.Schedule;
import com.caldador.scheduler.MailingJob;
import com.caldador.scheduler.PauseFlag;
import com.caldador.update.ApplicationUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.math.BigInteger;
import java.util.Observable;
import java.util.Observer;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;

public class ScheduleFrame extends JFrame implements Observer {

	private static Logger log = Logger.getLogger(ScheduleFrame.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The schedule last shown; SchedulerUpdateJob compares each new load against it to find
	 * mailings not yet scheduled.
	 */
	private Schedule schedule;

	/**
	 * Jobs are looked up as "mailing" + id in "mailingGroup", the names
	 * SchedulerApp.scheduleMailings gives them.
	 */
	private Scheduler scheduler;

	/**
	 * Created in createTablePane during construction; setSchedule and update both use it.
	 */
	ScheduleTableModel tableModel;

	// Persistent storage
	private Preferences preferences = Preferences.userRoot();

	public ScheduleFrame(Schedule schedule, Scheduler scheduler) {
		super();

		this.schedule = schedule;
		this.scheduler = scheduler;

		initFrame();
	}

	/**
	 * Changes the stored schedule and the table together, so the next update run compares against
	 * exactly what is shown.
	 */
	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
		this.tableModel.setSchedule(schedule);
	}

	public void saveWindowSize() {
		Rectangle r = getBounds();
		// Keys are the class name plus "sw" or "sh", stored in the user root node of Preferences.
		preferences.putInt(getClass().getName() + "sw", (int) r.getWidth());
		preferences.putInt(getClass().getName() + "sh", (int) r.getHeight());
	}

	public void restoreWindowSize() {
		// With nothing saved yet the window opens at 400 by 200.
		int w = preferences.getInt(getClass().getName() + "sw", 400);
		int h = preferences.getInt(getClass().getName() + "sh", 200);
		setSize(w, h);
		setLocationRelativeTo(getParent());
	}

	/**
	 * This method initializes this frame.
	 */
	private void initFrame() {

		// The window listener below only hides the window, so it stays available from the tray
		// menu; only the tray Close item ends the program.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		this.setIconImage(Toolkit.getDefaultToolkit()
				.getImage(this.getClass().getResource("/com/caldador/images/frames-icon.png")));

		this.setSize(300, 200);
		this.setTitle(Messages.getString("jobframe.title"));
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(createTablePane(), BorderLayout.CENTER);
		this.addWindowListener(new java.awt.event.WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				setVisible(false);

			}
		});

		// Called last so a saved size overrides the 300 by 200 set above.
		restoreWindowSize();
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */

	private Component createTablePane() {

		JScrollPane jScrollPane = new JScrollPane();

		final JTable jt = new JTable();

		tableModel = new ScheduleTableModel(schedule);

		jt.setModel(tableModel);

		// Columns 3 and 4 both hold the mailing id, which these renderers turn into icons.
		jt.getColumnModel().getColumn(3).setCellRenderer(new PlayPauseRenderer());

		jt.getColumnModel().getColumn(4).setCellRenderer(new CancelRenderer());

		jt.setRowHeight(25);
		jt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jt.setCellSelectionEnabled(true);
		jt.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Only a single left click acts; double clicks and other buttons are ignored.
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
					int ligne = jt.rowAtPoint(e.getPoint());
					int colonne = jt.columnAtPoint(e.getPoint());

					if (colonne == 4 || colonne == 3) {
						// Both action columns return the mailing id, so one lookup serves both.
						BigInteger mailingId = (BigInteger) jt.getModel().getValueAt(ligne, colonne);

						if (colonne == 4) {

							int confirm = JOptionPane.showConfirmDialog(ScheduleFrame.this,
									Messages.getString("mail.confim.delete"), "Confirmation", JOptionPane.YES_NO_OPTION);
							if (confirm != JOptionPane.YES_OPTION) {
								return; // cancel --> nothing on yes remove
							}
							try {
								log.debug("Remove job mailing" + mailingId);
								// The Quartz job is removed first; if this throws, the row and the
								// stored mailing are left unchanged.
								scheduler.deleteJob("mailing" + mailingId, "mailingGroup");
								((ScheduleTableModel) jt.getModel()).removeMailing(ligne);

								ApplicationUtils.removeMailingById(mailingId.intValue());

							} catch (Exception ex) {
								log.error(ex);
								ApplicationUtils.showMessage(ex.getMessage(), ApplicationUtils.errorType, null);
							}
						}

						if (colonne == 3) {

							ScheduleTableModel model = (ScheduleTableModel) jt.getModel();
							try {

								// Quartz returns null when no job has this name, in which case the
								// click changes nothing.
								JobDetail jobDetail = scheduler.getJobDetail("mailing" + mailingId, "mailingGroup");
								if (jobDetail != null) {
									JobDataMap jobDataMap = jobDetail.getJobDataMap();
									PauseFlag pauseFlag = null;
									if (jobDataMap != null) {
										pauseFlag = (PauseFlag) jobDetail.getJobDataMap().get("pause");
									}

									// The direction of the toggle comes from the model's paused
									// list, not from Quartz.
									if (model.isPaused(mailingId)) {
										log.debug("Resume job mailing" + mailingId);
										// resumeJob and pauseJob act on the job's triggers; a
										// MailingJob that is already running sees the change only
										// through the shared PauseFlag its isPaused reads.
										scheduler.resumeJob("mailing" + mailingId, "mailingGroup");

										model.setPaused(mailingId, false);

										if (pauseFlag != null) {
											pauseFlag.setPaused(Boolean.FALSE);
										}

									} else {
										log.debug("Pause job mailing" + mailingId);
										scheduler.pauseJob("mailing" + mailingId, "mailingGroup");
										model.setPaused(mailingId, true);

										if (pauseFlag != null) {
											pauseFlag.setPaused(Boolean.TRUE);
										}
									}
									// Repaints the table so PlayPauseRenderer shows the new icon.
									model.fireTableDataChanged();

								}

							} catch (Exception ex) {
								log.error(ex);
								ApplicationUtils.showMessage(ex.getMessage(), ApplicationUtils.errorType, null);
							}

						}
					}
				}
			}
		});
		jScrollPane.setViewportView(jt);
		return jScrollPane;
	}

	/**
	 * Override : update this.tableModel when a mailing job change status
	 */
	@Override
	public void update(Observable o, Object arg) {

		// The cast expects a MailingJob as the notifier; MailingJob also calls this method
		// directly from its catch with an "Error : " message as arg.
		MailingJob job = (MailingJob) o;

		// The status is stored by mailing id and the table is refreshed, so column 2 shows the new
		// text.
		tableModel.setStatus(job.getSettings().getId(), (String) arg);

	}

	/**
	 * @return the schedule
	 */
	public Schedule getSchedule() {
		return schedule;
	}

}
