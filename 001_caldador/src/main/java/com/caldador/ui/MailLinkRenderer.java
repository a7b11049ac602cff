/*
 * Shows a cell's text as an HTML mailto anchor, using the text as-is for both the address and the
 * label.
 */
package com.caldador.ui;

import javax.swing.JLabel;

public class MailLinkRenderer extends LabelCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public void formatLabel(String text, JLabel label) {
		label.setText("<html><a href='mailto:" + text + "'>" + text + "</a></html>");
	}

}
