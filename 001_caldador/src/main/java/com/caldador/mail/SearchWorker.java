/*
 * Runs one mail campaign on its own thread while keeping every Swing change on the event thread
 * via invokeLater. The constructor builds the MailSender and subscribes to it. run then wires
 * cancel and pause, starts the progress panel, sends, and refreshes results for non-standard
 * builds. Any exception is shown as an error message, and the panel is always stopped. Status text
 * flows from the job through update into the progress panel.
 */
package com.caldador.mail;

import com.caldador.mail.ui.MailSendFrame;
import com.caldador.update.ApplicationUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
 * Sends a mail campaign off the event thread and relays the job's status text to the frame's
 * progress panel.
 */
public class SearchWorker extends Thread implements Observer {

	private MailSendFrame frame;
	private MailSender job;

	public SearchWorker(MailSendFrame frame, SearchParams params)
			throws Exception {
		this.frame = frame;

		this.job = new MailSender(params);
		// Subscribing before the thread starts means no status sent during sendCampaign is missed.
		job.addObserver(this);
	}

	public void run() {

		bindControls();
		setSending(true);
		try {

			job.sendCampaign();

			if (ApplicationUtils.isNotStandardSoft()) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						frame.refreshResults();
					}
				});
			}

		} catch (Exception e) {
			ApplicationUtils.showMessage(e.getMessage(),
					ApplicationUtils.errorType, frame);
		} finally {
			// In finally so the progress panel stops even when sending throws.
			setSending(false);

		}
	}

	private void setSending(final boolean sending) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (sending) {
					// Clearing first keeps the previous run's last status from showing while the
					// new run starts.
					frame.getProgressPanel().setText("");
					frame.getProgressPanel().start();
				} else {
					frame.getProgressPanel().stop();

				}

			}
		});
	}

	private void setStatus(final String status) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.getProgressPanel().setText(status);
			}
		});
	}

	private void bindControls() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.getProgressPanel().addCancelListener(
						new ActionListener() {
							@Override
							public void actionPerformed(final ActionEvent e) {
								job.setCancelled(Boolean.TRUE);
							}
						});
				frame.getProgressPanel().addPauseListener(
						new ActionListener() {
							@Override
							public void actionPerformed(final ActionEvent e) {
								// The action command "Pause" pauses the job; any other command
								// resumes it.
								if (e.getActionCommand().equals("Pause")) {
									job.setPaused(Boolean.TRUE);
								} else {
									job.setPaused(Boolean.FALSE);
								}
							}
						});
			}
		});
	}

	@Override
	public void update(Observable o, Object arg) {
		// The job must notify with a String argument; any other type fails this cast.
		setStatus((String) arg);
	}

}
