/*
 * Renders numeric table cells as right-aligned labels with five pixels of side padding, in red
 * when the value is zero and in blue otherwise.
 */
package com.caldador.mail.ui;

import java.awt.Color;
import java.awt.Component;
import java.math.BigInteger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SignedValueRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;	

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component renderer = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
		if(renderer instanceof JLabel && value != null) {
			JLabel defaultRenderer = (JLabel) renderer;
			// equals is type-sensitive, so only Integer 0 and BigInteger 0 count as zero. A Long 0
			// or a Double 0.0 is drawn blue.
			if (value.equals(Integer.valueOf(0)) || value.equals(BigInteger.ZERO)) {
				// Red or blue replaces the colour the superclass just chose, so selected rows also
				// show red or blue text.
				defaultRenderer.setForeground(Color.RED);
			} else {
				defaultRenderer.setForeground(Color.BLUE);
			}
			defaultRenderer.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			defaultRenderer.setText(String.valueOf(value));
			defaultRenderer.setHorizontalAlignment(JLabel.RIGHT);
		}
		return renderer;
	}
}
