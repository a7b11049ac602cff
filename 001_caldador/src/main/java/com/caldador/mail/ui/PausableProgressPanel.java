/*
 * Adds a toggle button to the inherited cancellable progress panel and turns each toggle into an
 * ActionEvent sent to every registered pause listener. cancel and start keep the toggle and the
 * listeners in step, so a run never ends or begins paused.
 */
package com.caldador.mail.ui;

import com.caldador.i18n.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import net.java.swingfx.waitwithstyle.CancelableProgressPanel;

/**
 * Progress panel of the mail sending, with a Pause/Resume button beside Cancel. The pause
 * listeners receive the action command "Pause" to hold the sending and "Resume" to go on.
 */
public class PausableProgressPanel extends CancelableProgressPanel {

	private static final long serialVersionUID = 1L;

	private JToggleButton pauseButton = new JToggleButton(Messages.getString("class.mailSendFrame.buttonPause"));

	private List<ActionListener> pauseListeners = new ArrayList<ActionListener>();

	public PausableProgressPanel() {
		super();
		pauseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				firePause(pauseButton.isSelected());
			}
		});
		buttons.add(pauseButton);
	}

	public void addPauseListener(ActionListener listener) {
		pauseListeners.add(listener);
	}

	private void firePause(boolean paused) {
		// The label offers the opposite action: Resume while paused, Pause otherwise.
		pauseButton.setText(Messages.getString(paused ? "class.mailSendFrame.buttonResume"
				: "class.mailSendFrame.buttonPause"));
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, paused ? "Pause" : "Resume");
		// Iterating over a copy lets a listener add listeners during dispatch without a
		// ConcurrentModificationException.
		for (ActionListener listener : new ArrayList<ActionListener>(pauseListeners)) {
			listener.actionPerformed(event);
		}
	}

	/**
	 * A paused sending is resumed once cancelled, so that it can reach its end.
	 */
	@Override
	public void cancel() {
		super.cancel();
		if (pauseButton.isSelected()) {
			pauseButton.setSelected(false);
			firePause(false);
		}
	}

	/**
	 * Each run starts unpaused.
	 */
	@Override
	public void start() {
		// The toggle is reset without firing an event, so listeners hear nothing when a new run
		// begins.
		pauseButton.setSelected(false);
		pauseButton.setText(Messages.getString("class.mailSendFrame.buttonPause"));
		super.start();
	}
}
