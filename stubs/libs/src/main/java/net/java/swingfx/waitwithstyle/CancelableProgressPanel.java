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

	public CancelableProgressPanel() {
		this("");
	}

	public CancelableProgressPanel(String text) {
		super(text);
		buttons.setOpaque(false);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> cancel());
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);
	}
}
