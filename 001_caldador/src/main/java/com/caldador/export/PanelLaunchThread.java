/*
 * Background thread that creates and runs a seeker chosen by SeekerCallbacks. It looks up the
 * seeker class, calls its public constructor that takes a JPanel, passing the main frame's current
 * panel, and runs execute on this thread. Failures are logged and shown in an error dialog.
 * Whatever the outcome, the progress panel is cleared and stopped on the event dispatch thread.
 */
package com.caldador.export;

import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.SeekerCallbacks;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.java.swingfx.waitwithstyle.InfiniteProgressPanel;

import org.apache.log4j.Logger;

/**
 * Panel thread
 * 
 *
 */
public class PanelLaunchThread extends Thread {

	private Logger logger = Logger.getLogger(PanelLaunchThread.class);

	private InfiniteProgressPanel progressPanel;

	private SeekerCallbacks seekerCallbacks;

	public PanelLaunchThread(InfiniteProgressPanel pPanel,
			SeekerCallbacks seekerCallbacks) {
		this.progressPanel = pPanel;
		this.seekerCallbacks = seekerCallbacks;

	}

	public void run() {

		try {
			JPanel currentPanel = Launcher.getMainFrame().getCurrentPanel();

			
			Class cls = this.seekerCallbacks.getSeekerClass();
			
			// getConstructor finds only a public constructor with exactly one JPanel parameter;
			// otherwise its NoSuchMethodException reaches the generic catch below.
			Constructor constructor = cls.getConstructor(new Class[]{JPanel.class});
			
			AbstractSeeker seeker = (AbstractSeeker) constructor.newInstance(currentPanel);
			seeker.execute();
			
			
		} catch(InvocationTargetException ex) {
			logger.error("Instanciation error", ex);
			String emsg = ex.getTargetException().getMessage();
			ApplicationUtils.showMessage(emsg, ApplicationUtils.errorType, Launcher.getMainFrame());
			
		}
		catch (Exception e) {
			logger.error("Instanciation error", e);
			String emsg = e.getMessage();
			ApplicationUtils.showMessage(emsg, ApplicationUtils.errorType, Launcher.getMainFrame());

		} finally {

			// Swing components must be changed on the event dispatch thread, so the panel update
			// is queued with invokeLater.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					progressPanel.setText("");

					progressPanel.stop();
				}
			});

		}
	}

}
