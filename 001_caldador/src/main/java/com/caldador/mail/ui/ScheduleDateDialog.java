/*
 * Modal dialog that lets the user pick a day on a month calendar and a time in an hour-minute
 * spinner, then schedules the given search parameters for that moment. Because the dialog is modal
 * and made visible at the end of the constructor, the constructor blocks until it is closed. On
 * validation the combined date and time go to ApplicationUtils.scheduleMailing, after which the
 * parent frame's results are refreshed, its mailing saved, and both windows disposed.
 */
package com.caldador.mail.ui;

import com.caldador.i18n.Messages;
import com.caldador.mail.SearchParams;
import com.caldador.update.ApplicationUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXMonthView;

public class ScheduleDateDialog extends JDialog {

	private SearchParams mailing;

	private Logger logger = Logger.getLogger(ScheduleDateDialog.class);

	private JSpinner timeSpinner;

	private JXMonthView monthView;

	private MailSendFrame parentFrame;

	private static final long serialVersionUID = 1L;

	public ScheduleDateDialog(SearchParams mailing, MailSendFrame parentFrame) {
		this.mailing = mailing;
		this.setModal(true);
		this.setSize(600, 500);
		this.setTitle(Messages.getString("date.chooser.title"));
		this.setIconImage(Toolkit
				.getDefaultToolkit()
				.getImage(
						this.getClass()
								.getResource("/com/caldador/images/frames-icon.png")));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createTimePanel(), BorderLayout.NORTH);
		getContentPane().add(createCalendarPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// Assigned before setVisible, since the modal call blocks and the validate button's
		// handler uses parentFrame while it does.
		this.parentFrame = parentFrame;
		setVisible(true);
	}

	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton valButton = new JButton();
		valButton.addActionListener(new ActionListener() {
			public void actionPerformed(
					java.awt.event.ActionEvent e) {

				// Takes the date from the month view and only hour and minute from the spinner;
				// picking a day and 14:30 schedules that day at 14:30, with seconds and
				// milliseconds left as the selection date has them.
				Calendar time = Calendar.getInstance();
				time.setTime((Date) timeSpinner.getValue());
				Calendar day = Calendar.getInstance();
				day.setTime(monthView.getSelectionDate());

				day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
				day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));

				logger.debug("Date et heure choisie " + day.getTime());
				try {
					ApplicationUtils.scheduleMailing(mailing, day);
					ApplicationUtils
							.showMessage(Messages
									.getString("schedule.message.done"),
									ApplicationUtils.informationType,
									ScheduleDateDialog.this);
					parentFrame.refreshResults();
					parentFrame.saveMailing();
					parentFrame.dispose();
					ScheduleDateDialog.this.dispose();
				} catch (Exception ex) {
					ApplicationUtils.showMessage(ex.getMessage(),
							ApplicationUtils.errorType,
							ScheduleDateDialog.this);
				}
			}
		});
		valButton.setText(Messages.getString("common.button.label.validate"));
		JButton cancelButton = new JButton();
		cancelButton.setText(Messages.getString("common.button.label.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(
					java.awt.event.ActionEvent e) {
				ScheduleDateDialog.this.dispose();
			}
		});
		panel.add(valButton);
		panel.add(cancelButton);
		return panel;
	}

	private Component createTimePanel() {
		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// Starts at the current time with no bounds; the arrows step the hour field.
		SpinnerDateModel sm = new SpinnerDateModel(new Date(), null, null,
				Calendar.HOUR_OF_DAY);
		timeSpinner = new JSpinner(sm);
		timeSpinner.setFont(new Font("Tahoma", Font.BOLD, 15));
		// Shows 24-hour hours and minutes only; the date part of the spinner value is ignored on
		// validation.
		JSpinner.DateEditor de = new JSpinner.DateEditor(timeSpinner, "HH:mm");
		timeSpinner.setEditor(de);
		timePanel.add(timeSpinner);
		return timePanel;
	}

	private Component createCalendarPanel() {
		monthView = new JXMonthView(new Date());
		// Today is preselected, so validating without clicking a day schedules for today.
		monthView.setSelectionDate(new Date());
		monthView.setPreferredColumnCount(2);
		monthView.setPreferredRowCount(2);
		monthView.setFirstDayOfWeek(Calendar.MONDAY);
		return monthView;
	}
}
