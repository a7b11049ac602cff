/*
 * Modal dialog that lets the user map spreadsheet columns to six geocoding fields: address, zip
 * code, city, name, activity and phone. Every combo box lists the same column names, but each has
 * its own model, so the selections are independent. Validate writes the chosen names into the
 * caller's mappings map under the ExcelGeocodeTask column keys. Cancel and the window close button
 * leave the map unchanged. The constructor shows the dialog and blocks, so the caller reads the
 * map after the constructor returns.
 */
package com.caldador.ui;

import com.caldador.geocode.ExcelGeocodeTask;
import com.caldador.i18n.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ColumnChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> columns;
	/**
	 * The caller owns this map, and it is filled in place; existing entries under the six keys are
	 * overwritten on validate.
	 */
	private HashMap<String, String> mappings;

	private SearchFormPanel columnPanel;

	private JPanel buttonPanel;

	public ColumnChooserDialog(ArrayList<String> columns, HashMap<String, String> mappings, MainWindow parent) {
		super(parent, true);

		setTitle(Messages.getString("class.columnChooserFrame.title"));

		this.columns = columns;
		this.mappings = mappings;

		setLayout(new BorderLayout());
		columnPanel = new SearchFormPanel();

		// Closing the window goes through the listener below, which disposes the dialog in the
		// same deferred way as cancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						dispose();
					}
				});
			}
		});
		// The panels are added here, before pack, so pack can size the dialog from them.
		populateComboBoxes();
		pack();
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	private void populateComboBoxes() {
		// Separate models are needed because a model holds one selected item, so a shared model
		// would make all six combos show the same choice.
		DefaultComboBoxModel postalCodeCombo = new DefaultComboBoxModel();
		DefaultComboBoxModel adrCombo = new DefaultComboBoxModel();
		DefaultComboBoxModel cityCombo = new DefaultComboBoxModel();
		DefaultComboBoxModel nameCombo = new DefaultComboBoxModel();
		DefaultComboBoxModel activityCombo = new DefaultComboBoxModel();
		DefaultComboBoxModel phoneCombo = new DefaultComboBoxModel();

		// DefaultComboBoxModel selects the first element added, so every combo starts on the first
		// column.
		for (String h : columns) {
			postalCodeCombo.addElement(h);
			adrCombo.addElement(h);
			cityCombo.addElement(h);
			nameCombo.addElement(h);
			activityCombo.addElement(h);
			phoneCombo.addElement(h);
		}

		columnPanel.getNameCombo().setModel(nameCombo);
		columnPanel.getActivityCombo().setModel(activityCombo);
		columnPanel.getPhoneCombo().setModel(phoneCombo);
		columnPanel.getZipCodeCombo().setModel(postalCodeCombo);
		columnPanel.getAddressCombo().setModel(adrCombo);
		columnPanel.getCityCombo().setModel(cityCombo);

		add(columnPanel, BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);	
	}


	
	@SuppressWarnings("serial")
	public Component createButtonPanel() {
		buttonPanel = new JPanel(new FlowLayout());
		JButton validateButton = new JButton(Messages.getString("common.button.label.validate"));
		JButton cancelButton = new JButton(Messages.getString("common.button.label.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						dispose();
					}
				});
			}
		});
		validateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With an empty column list, getSelectedItem is null and every field is mapped to
				// null.
				mappings.put(ExcelGeocodeTask.addressColumn, (String)columnPanel.getAddressCombo().getSelectedItem());
				mappings.put(ExcelGeocodeTask.zipcodeColumn, (String)columnPanel.getZipCodeCombo().getSelectedItem());
				mappings.put(ExcelGeocodeTask.cityColumn, (String)columnPanel.getCityCombo().getSelectedItem());
				mappings.put(ExcelGeocodeTask.nameColumn, (String)columnPanel.getNameCombo().getSelectedItem());
				mappings.put(ExcelGeocodeTask.activityColumn, (String)columnPanel.getActivityCombo().getSelectedItem());
				mappings.put(ExcelGeocodeTask.phoneColumn, (String)columnPanel.getPhoneCombo().getSelectedItem());
				// dispose is posted as a later event; the modal wait in the constructor ends once
				// that event runs.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						dispose();
					}
				});
			}
		});
		buttonPanel.add(validateButton);
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}

}
