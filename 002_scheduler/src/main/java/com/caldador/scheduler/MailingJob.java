package com.caldador.scheduler;

import com.caldador.mail.MailSender;
import com.caldador.mail.SearchParams;
import com.caldador.model.marshalling.MailCampaign;
import com.caldador.ui.thumbnail.ThumbnailFrame;
import com.caldador.update.ApplicationUtils;

import java.math.BigInteger;
import java.util.Observer;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job run once per scheduled mailing. It reads "config", "observer" and "pause" from the
 * merged job data map that SchedulerApp.scheduleMailings fills.
 */
public class MailingJob extends MailSender implements Job {

	private static Logger log = Logger.getLogger(MailingJob.class);

	JobExecutionContext jobContext;

	public void execute(JobExecutionContext context) throws JobExecutionException {

		Observer observer = null;
		// Kept so isPaused (MailSender's send loop holds while it is true) can read the "pause"
		// flag while the job runs.
		jobContext = context;
		try {

			observer = (Observer) context.getMergedJobDataMap().get("observer");
			log.debug("-------------- Execute JOB Load  MailingConfig----------------");

			final SearchParams config = (SearchParams) context.getMergedJobDataMap().get("config");

			configure(config);
			addObserver(observer);

			log.debug("-------------- Execute JOB for Mailing ID : " + config.getId()
					+ " ----------------");

			log.debug("-------------- Create Thumbnail ----------------");

			final MailCampaign mailCampaign = new MailCampaign();
			// MailCampaign takes a BigInteger id, so the int id goes through its decimal string,
			// e.g. 42 -> "42" -> 42.
			mailCampaign.setId(new BigInteger(String.valueOf(config.getId())));

			// invokeAndWait blocks this worker thread until the Swing work ends, so sendCampaign() and
			// the removal always run after the thumbnail step. Errors inside run are caught there,
			// so they do not stop the job.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {

						ThumbnailFrame tf= new ThumbnailFrame(config.getMailsContent(),mailCampaign);
						tf.setVisible(true);

						tf.launch();
						tf.dispose();

					} catch (Exception ex) {
						log.error(ex);
						ApplicationUtils.showMessage(ex.getMessage(), ApplicationUtils.errorType, null);
					}
				}
			});

			sendCampaign();

			ApplicationUtils.removeMailingById(config.getId());

		} catch (Exception e) {
			log.error(e);
			observer.update(this, "Error : " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Valid only after execute has set jobContext.
	 */
	public boolean isPaused() {
		return ((PauseFlag) jobContext.getMergedJobDataMap().get("pause")).getPaused();
	}
}
