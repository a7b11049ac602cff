/*
 * Stand-in for swingfx's CancelableProgressPanel (no registry serves that library): the progress
 * glass pane with a Cancel button that tells the cancel listeners.
 */
package net.java.swingfx.waitwithstyle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class CancelableProgressPanel extends InfiniteProgressPanel {

	protected final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private final JButton cancelButton = new JButton("Cancel");

	public CancelableProgressPanel() {
		this("");
	}

	public CancelableProgressPanel(String text) {
		super(text);
		buttons.setOpaque(false);
		cancelButton.addActionListener(e -> cancel());
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);
	}

	public JButton getCancelButton() {
		return cancelButton;
	}
}
