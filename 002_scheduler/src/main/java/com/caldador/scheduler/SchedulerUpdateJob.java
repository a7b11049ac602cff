package com.caldador.scheduler;

import com.caldador.model.marshalling.Mailing;
import com.caldador.model.marshalling.Schedule;
import com.caldador.scheduler.gui.ScheduleFrame;
import com.caldador.update.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Periodically reloads the schedule and schedules the mailings added since the last check.
 */
public class SchedulerUpdateJob implements Job {

	private static Logger log = Logger.getLogger(SchedulerUpdateJob.class);

	public SchedulerUpdateJob() {
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		try {

			log.debug("-------------- Job Updater Launched ----------------");

			// "frame" is put in this job's own data map by SchedulerApp.scheduleUpdater, so it is
			// read from the JobDetail.
			ScheduleFrame frame = (ScheduleFrame) context.getJobDetail().getJobDataMap().get("frame");

			log.debug("-------------- Get new  Schedule ----------------");
			Schedule newSchedule = ApplicationUtils.loadSchedule();

			log.debug("-------------- Get last  Schedule ----------------");
			// This is read before setSchedule below, so that it still holds the previous schedule
			// to compare against.
			Schedule lastSchedule = frame.getSchedule();

			if (newSchedule != null) {

				if (lastSchedule != null) {
					// Compares element counts using equals, so a change of order alone schedules
					// nothing.
					if (!CollectionUtils.isEqualCollection(newSchedule.getMailing(), lastSchedule.getMailing())) {
						log.debug("-------------- Compare and add news ----------------");
						// Compare list and set only news mailings
						List<Mailing> newsMailings = findNewMailings(newSchedule.getMailing(), lastSchedule.getMailing());
						SchedulerApp.scheduleMailings(newsMailings, context.getScheduler());
					}
				} else {
                    // This is the first non-null load since start, so every mailing in it is
                    // scheduled.
                    log.debug("-------------- last schedule is null add new one ----------------");

                    SchedulerApp.scheduleMailings(newSchedule.getMailing(), context.getScheduler());
                }
			}

			log.debug("-------------- Update Frame ----------------");
			// The frame follows the new load even when it is null, and the table then shows no
			// rows. It is set only once the new mailings are scheduled, so that a failure leaves
			// the previous schedule to compare against on the next run.
			frame.setSchedule(newSchedule);

		} catch (Exception e) {
			log.error(e);
			// Errors are only logged, and the next cron run reloads and tries again.
			return;
		}
	}

	/**
	 * Find Mailings not previously added to the scheduler
	 */
	private List<Mailing> findNewMailings(List<Mailing> newMailings, List<Mailing> lastMailings) {
		// Keeps the order of newMailings. Matching relies on Mailing.equals.
		List<Mailing> news = new ArrayList();
		for (Mailing mailing : newMailings) {
			if (!lastMailings.contains(mailing)) {
				news.add(mailing);
			}
		}
		return news;
	}
}
