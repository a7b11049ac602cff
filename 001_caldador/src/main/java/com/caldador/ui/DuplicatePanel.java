/*
 * Presents six checkboxes that choose which contact columns count when comparing rows, plus one
 * button that switches between removing duplicates and restoring the removed rows. Each checkbox
 * writes straight into the shared filter from FilterHolder, so the filter, not this panel, holds
 * the selection, and removeDuplicates reads it back through hasAnyInclude. The actual work is
 * delegated to ResultTableModel's backupAndDeduplicate and restoreFromBackup. The
 * duplicatesRemoved flag records which of the two the next button click will call.
 */
package com.caldador.ui;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.table.TableModel;

import com.caldador.export.FilterHolder;

/**
 * A filter panel allowing user to select one or more filters for the duplicates
 * 
 * Note: The actual duplicates removal logic is handled by the ResultTableModel
 * 
 */
public class DuplicatePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Becomes true only after a removal that changed the row count. While it is true, the button's
	 * next click restores the backup instead of removing again. undoRemoval and resetSelections
	 * set it back to false.
	 */
	private boolean duplicatesRemoved = false;

	private JButton removeButton;
	private JCheckBox addressCheckBox;
	private JCheckBox faxCheckBox;
	private JCheckBox gsmCheckBox;
	private JCheckBox mailCheckBox;
	private JCheckBox nameCheckBox;
	private JCheckBox phoneCheckBox;
	private JSeparator nameSeparator;
	private JSeparator addressSeparator;
	private JSeparator gsmSeparator;
	private JSeparator phoneSeparator;
	private JSeparator faxSeparator;
	private JSeparator mailSeparator;

	public DuplicatePanel() {
		buildComponents();
		addListeners();
	}

	private void addListeners() {

		// Each listener copies its box's current state into the shared filter on every user
		// toggle, one include flag per column.
		nameCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Update filter
				FilterHolder.getFilter().setIncludeNames(nameCheckBox.isSelected());
			}
		});

		addressCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Update filter
				FilterHolder.getFilter().setIncludeAddresses(addressCheckBox.isSelected());
			}
		});

		phoneCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Update filter
				FilterHolder.getFilter().setIncludePhones(phoneCheckBox.isSelected());
			}
		});

		faxCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Update filter
				FilterHolder.getFilter().setIncludeFaxes(faxCheckBox.isSelected());
			}
		});

		gsmCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Update filter
				FilterHolder.getFilter().setIncludeMobiles(gsmCheckBox.isSelected());
			}
		});

		mailCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Update filter
				FilterHolder.getFilter().setIncludeMails(mailCheckBox.isSelected());
			}
		});

		// A single button serves both directions, and the flag rather than the button text decides
		// which path runs.
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Undo removal ?
				if (duplicatesRemoved) {
					undoRemoval();
				} else {
					removeDuplicates();
				}
			}
		});
	}

	/**
	 * Show back previous results before duplicates removal
	 */
	protected void undoRemoval() {
		// If the main frame's model is not a ResultTableModel, nothing happens: the label and the
		// flag keep their removed state.
		TableModel model = Launcher.getMainFrame().getResultModel();

		// We have the right model instance ?
		if (model instanceof ResultTableModel) {
			ResultTableModel theModel = (ResultTableModel) model;
			theModel.restoreFromBackup();

			// Change the button text again
			removeButton.setText(Messages.getString("class.duplicatePanel.buttonRemove.label")); //$NON-NLS-1$
			duplicatesRemoved = false;
			// The result count is read again after the restore so the displayed total matches the
			// rows brought back.
			Launcher.getMainFrame().showResultCount(Launcher.getMainFrame().getResultModel().getRowCount());
		}

	}

	/**
	 * Begin duplicate removal process
	 */
	protected void removeDuplicates() {

		// We have selected at least one option ?
		if (!FilterHolder.getFilter().hasAnyInclude()) {
			// With no column included there is nothing to compare. The method shows a message and
			// returns before the progress panel starts, leaving the flag and the button untouched.
			ApplicationUtils.showMessage(Messages.getString("class.duplicatePanel.chooseAtLeastOneFilter"), ApplicationUtils.informationType, null); //$NON-NLS-1$

			return;
		}

		// Save line count before
		int before = Launcher.getMainFrame().getResultModel().getRowCount();

		// Show progess panel
		Launcher.getMainFrame().getProgressPanel().setText(
				Messages.getString("class.duplicatePanel.progressPanel.RemoveDuplicates")); //$NON-NLS-1$
		Launcher.getMainFrame().getProgressPanel().start();

		TableModel model = Launcher.getMainFrame().getResultModel();

		// We have the right model instance ?
		if (model instanceof ResultTableModel) {
			// Launch removal
			ResultTableModel theModel = (ResultTableModel) model;
			// This call both saves the rows for a later restoreFromBackup and drops the
			// duplicates. If the model is not a ResultTableModel, before equals after and the user
			// gets the nothing-to-remove message.
			theModel.backupAndDeduplicate();
		}

		int after = Launcher.getMainFrame().getResultModel().getRowCount();

		// Stop progress panel
		Launcher.getMainFrame().getProgressPanel().stop();
		Launcher.getMainFrame().getProgressPanel().setText(Messages.getString("")); //$NON-NLS-1$
		Launcher.getMainFrame().showResultCount(Launcher.getMainFrame().getResultModel().getRowCount());

		// Something deleted
		if (after != before) {
			// The button now reads as a cancel action, and its next click goes to undoRemoval.
			removeButton.setText(Messages.getString("common.button.label.cancel")); //$NON-NLS-1$
			duplicatesRemoved = true;
		} else {
			ApplicationUtils.showMessage(Messages.getString("class.duplicatePanel.messageNothingToRemove"), //$NON-NLS-1$
					ApplicationUtils.informationType, null);
		}

	}

	/*
	 * Create the components panel
	 */
	private void buildComponents() {

		nameCheckBox = new JCheckBox();
		nameSeparator = new JSeparator();
		addressCheckBox = new JCheckBox();
		addressSeparator = new JSeparator();
		phoneCheckBox = new JCheckBox();
		phoneSeparator = new JSeparator();
		faxCheckBox = new JCheckBox();
		faxSeparator = new JSeparator();
		gsmCheckBox = new JCheckBox();
		gsmSeparator = new JSeparator();
		mailCheckBox = new JCheckBox();
		mailSeparator = new JSeparator();
		removeButton = new JButton();

		// The titled border reuses the progress message key as its caption.
		setBorder(BorderFactory.createTitledBorder(Messages.getString("class.duplicatePanel.progressPanel.RemoveDuplicates")));

		// Add separator adaptated to size
		JSeparator sepFirst = new JSeparator();
		// The default FlowLayout places this 80-pixel-wide, zero-height separator as a blank gap
		// before the first checkbox. The 20-pixel separators below space the boxes apart in the
		// same way.
		sepFirst.setPreferredSize(new Dimension(80, 0));
		add(sepFirst);

		nameCheckBox.setText(Messages.getString("common.column.name")); //$NON-NLS-1$
		add(nameCheckBox);

		nameSeparator.setPreferredSize(new Dimension(20, 0));
		add(nameSeparator);

		addressCheckBox.setText(Messages.getString("common.column.address")); //$NON-NLS-1$
		add(addressCheckBox);

		addressSeparator.setPreferredSize(new Dimension(20, 0));
		add(addressSeparator);

		phoneCheckBox.setText(Messages.getString("common.column.phone")); //$NON-NLS-1$
		add(phoneCheckBox);

		phoneSeparator.setPreferredSize(new Dimension(20, 0));
		add(phoneSeparator);

		faxCheckBox.setText(Messages.getString("common.column.fax")); //$NON-NLS-1$
		add(faxCheckBox);

		faxSeparator.setPreferredSize(new Dimension(20, 0));
		add(faxSeparator);

		gsmCheckBox.setText(Messages.getString("common.column.gsm")); //$NON-NLS-1$
		add(gsmCheckBox);

		gsmSeparator.setPreferredSize(new Dimension(20, 0));
		add(gsmSeparator);

		mailCheckBox.setText(Messages.getString("common.column.mail")); //$NON-NLS-1$
		add(mailCheckBox);

		mailSeparator.setPreferredSize(new Dimension(20, 0));
		add(mailSeparator);

		removeButton.setText(Messages.getString("class.duplicatePanel.buttonRemove.label")); //$NON-NLS-1$
		add(removeButton);

	}

	/**
	 * Unchecks every box and puts the button back into its remove state without touching the table
	 * model.
	 */
	public void resetSelections() {
		addressCheckBox.setSelected(false);
		faxCheckBox.setSelected(false);
		gsmCheckBox.setSelected(false);
		mailCheckBox.setSelected(false);
		nameCheckBox.setSelected(false);
		phoneCheckBox.setSelected(false);

		duplicatesRemoved = false;
		removeButton.setText(Messages.getString("class.duplicatePanel.buttonRemove.label")); //$NON-NLS-1$
	}
}
