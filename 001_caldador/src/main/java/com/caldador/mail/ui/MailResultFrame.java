/*
 * Shows, once a mailing has ended, a read-only table listing each address with its result string,
 * under a header line of total, sent and failed counts. The constructor builds everything and
 * makes the window visible itself, so callers only construct it. The close button and the window's
 * close box both dispose it.
 */
package com.caldador.mail.ui;

import com.caldador.i18n.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Window shown once a mailing ends: how many messages went, how many failed, and the result of
 * each address.
 */
public class MailResultFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Results are "ok" for a sent message, "ko => reason" for a failed one.
	 */
	public MailResultFrame(int errors, int total, HashMap<String, String> results, String subject) {
		setTitle(Messages.getString("class.mailResultFrame.title") + " : " + subject);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/com/caldador/images/frames-icon.png")));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(600, 400);

		// Overriding isCellEditable makes every cell read-only, so the results cannot be altered
		// from the table.
		DefaultTableModel model = new DefaultTableModel(new Object[] {
				Messages.getString("column.mail.address"),
				Messages.getString("class.mailResultFrame.columnResult") }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		int sent = 0;
		// Rows follow the HashMap's iteration order, not the order of sending. Every value must be
		// non-null, since equals is called on it.
		for (Map.Entry<String, String> result : results.entrySet()) {
			model.addRow(new Object[] { result.getKey(), result.getValue() });
			// Only an exact "ok" counts as sent, and total and errors come from the caller rather
			// than from this count. Example: {a: "ok", b: "ko => timeout"} gives sent 1.
			if (result.getValue().equals("ok")) {
				sent++;
			}
		}
		StripedTable table = new StripedTable();
		table.setModel(model);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createCountPanel(total, sent, errors), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		// Centring uses the size set above, so it has to come after setSize and before the frame
		// is shown.
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private Component createCountPanel(int total, int sent, int errors) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// Non-breaking spaces keep the three counts apart on one HTML line.
		JLabel label = new JLabel("<html><b>" + Messages.getString("class.mailResultFrame.total") + " :</b> " + total
				+ "&nbsp;&nbsp;&nbsp;<b>" + Messages.getString("class.mailResultFrame.sent") + " :</b> " + sent
				+ "&nbsp;&nbsp;&nbsp;<b>" + Messages.getString("class.mailResultFrame.failed") + " :</b> " + errors
				+ "</html>");
		panel.add(label);
		return panel;
	}

	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton close = new JButton(Messages.getString("class.mailSendFrame.buttonClose"));
		close.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/close-button.png")));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panel.add(close);
		return panel;
	}
}
