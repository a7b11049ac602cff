/*
 * Draws each cell with DefaultTableCellRenderer's own label, then replaces the label's text with
 * the icon state.
 */
package com.caldador.mail.ui;

import com.caldador.i18n.Messages;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an icon, with the unsubscribe label as tooltip, for an unsubscribed address (a Boolean
 * true from MailTrackingTableModel); the cell stays empty otherwise.
 */
public class UnsubscribeIconRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private ImageIcon icon = new ImageIcon(getClass().getResource(
			"/com/caldador/images/unsubscribe.png"));

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		// DefaultTableCellRenderer returns itself, which is a JLabel, so this branch is the normal
		// path.
		if (c instanceof JLabel) {
			JLabel l = (JLabel) c;
			// The superclass has put the value's text, such as "true", on the label; it is blanked
			// so that only the icon shows.
			l.setText("");
			l.setHorizontalAlignment(JLabel.CENTER);
			// Cleared because the same label renders every cell.
			if (Boolean.TRUE.equals(value)) {
				l.setIcon(icon);
				l.setToolTipText(Messages.getString("mail.statistic.unsubscribe"));
			} else {
				// null, false or any other value clears both the icon and the tooltip.
				l.setIcon(null);
				l.setToolTipText(null);
			}
		}
		return c;
	}
}
