/*
 * Runs one Task on a background thread and shows any exception it throws in a logged error dialog.
 * Afterwards the progress panel is updated on the event dispatch thread: its text is always
 * cleared, and it is stopped unless keepPanel was set.
 */
package com.caldador.export;

import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;

import javax.swing.SwingUtilities;

import net.java.swingfx.waitwithstyle.InfiniteProgressPanel;

import org.apache.log4j.Logger;

public class TaskRunnerThread extends Thread {

	private Logger logger = Logger.getLogger(TaskRunnerThread.class);

	private InfiniteProgressPanel progressPanel;

	private Task task;
	
	private boolean keepPanel = false;

	public TaskRunnerThread(InfiniteProgressPanel pPanel,
			Task task) {
		this.progressPanel = pPanel;
		this.task = task;
	}

	
	
	/**
	 * Set this before starting the thread; when true, the panel keeps running after the task ends
	 * and other code has to stop it.
	 */
	public void setKeepPanel(boolean keepPanel) {
		this.keepPanel = keepPanel;
	}



	public void run() {

		try {
			
			task.execute();
			
		} catch (Exception e) {
			logger.error("error",e);
			String emsg = e.getMessage();
			ApplicationUtils.showMessage(emsg, ApplicationUtils.errorType, Launcher.getMainFrame());

		} finally {

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					progressPanel.setText("");
					if(!TaskRunnerThread.this.keepPanel) {
						progressPanel.stop();
					}
					
				}
			});

		}
	}

}
