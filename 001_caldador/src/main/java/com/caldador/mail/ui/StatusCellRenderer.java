/*
 * Right-aligns any non-null cell value as its string form with five pixels of padding on each
 * side; null values keep the default rendering from the superclass.
 */
package com.caldador.mail.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		if (c instanceof JLabel) {
			if (value != null) {
				JLabel l = (JLabel) c;
				// The left and right insets keep the text off the cell edges.
				l.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
				l.setText(String.valueOf(value));
				l.setHorizontalAlignment(JLabel.RIGHT);
			}
		}
		return c;
	}
}
