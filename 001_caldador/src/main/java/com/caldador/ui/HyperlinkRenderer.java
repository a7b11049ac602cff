/*
 * Shows a cell's text as an HTML anchor, using the text as-is for both the target and the label.
 */
package com.caldador.ui;

import javax.swing.JLabel;

public class HyperlinkRenderer extends LabelCellRenderer {

	private static final long	serialVersionUID	= 1L;

	@Override
	public void formatLabel(String text, JLabel label) {
		label.setText("<html><a href='" + text + "'>" + text + "</a></html>");
	}

}
