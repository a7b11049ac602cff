/*
 * Cell renderer for the table's delete column: a cell holding a value shows a centred cancel icon
 * with no text, and an empty cell keeps the default look.
 */
package com.caldador.scheduler.gui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CancelRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// A null value (no mailing in that cell) skips the icon and keeps the default rendering.
		if (component instanceof JLabel && value != null) {
			JLabel label = (JLabel) component;

			label.setIcon(
					new ImageIcon(getClass().getClassLoader().getResource("com/caldador/scheduler/images/cancel.png")));

			// The cell value is the mailing id, so the text is cleared and only the icon shows.
			label.setText("");
			label.setHorizontalAlignment(JLabel.CENTER);
		}
		return component;
	}
}
