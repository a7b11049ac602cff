/*
 * Renders a numeric campaign cell right-aligned with 5px padding, red when the value is 0 or
 * BigInteger zero and blue otherwise. It also looks up the row's campaign and, when
 * ApplicationUtils finds a mailing with that campaign's id, adds the time.png icon with the
 * mailing's schedule date-time as tooltip.
 */
package com.caldador.mail.ui;

import com.caldador.mail.table.MailCampaignTableModel;
import com.caldador.model.marshalling.MailCampaign;
import com.caldador.model.marshalling.Mailing;
import com.caldador.update.ApplicationUtils;

import java.awt.Color;
import java.awt.Component;
import java.math.BigInteger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CampaignStatusCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		if (c instanceof JLabel) {
			if (value != null) {
				JLabel l = (JLabel) c;
				if (value.equals(0) || value.equals(BigInteger.ZERO)) {
					l.setForeground(Color.RED);
				} else {
					l.setForeground(Color.BLUE);
				}
				// Assumes the table's model is a MailCampaignTableModel; the row index is passed
				// to it unchanged.
				MailCampaign campaign = ((MailCampaignTableModel) table
						.getModel()).getCampaign(row);

				if (campaign != null) {
					Mailing mailing = ApplicationUtils
							.findMailingById(campaign.getId().intValue());

					if (mailing != null) {
						l
								.setIcon(new ImageIcon(this
										.getClass()
										.getResource(
												"/com/caldador/images/time.png")));
						l.setToolTipText(mailing.getScheduleDateTime());
					} else {
						// The renderer component is reused for every cell, so icon and tooltip
						// must be cleared here or they would carry over from a previous row.
						l.setIcon(null);
						l.setToolTipText("");
					}
				}

				l.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
				l.setText(String.valueOf(value));
				l.setHorizontalAlignment(JLabel.RIGHT);
			}
		}
		return c;
	}
}
