/*
 * Cell renderer for the play/pause column: it reads the mailing id from the cell and asks the
 * table's ScheduleTableModel whether that id is paused, showing a play icon for a paused mailing
 * and a pause icon otherwise.
 */
package com.caldador.scheduler.gui;

import java.awt.Component;
import java.math.BigInteger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PlayPauseRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (component instanceof JLabel && value != null) {
			JLabel label = (JLabel) component;

			// Get paused job ids from table model
			if (((ScheduleTableModel) table.getModel()).isPaused((BigInteger) value)) {
				// Paused mailings show play, the action a click on this cell will take; active
				// ones show pause.
				label.setIcon(
						new ImageIcon(getClass().getClassLoader().getResource("com/caldador/scheduler/images/play.png")));
			} else {
				label.setIcon(new ImageIcon(
						getClass().getClassLoader().getResource("com/caldador/scheduler/images/pause.png")));
			}

			// The id is the cell value, so the text is cleared to leave only the icon.
			label.setText("");
			label.setHorizontalAlignment(JLabel.CENTER);

		}
		return component;
	}
}
