/*
 * Shows a modal list of radio buttons from which the user picks one locality, or one department or
 * region when no locality choices are set, for a pending search. The constructor builds the
 * widgets, fills the list from the criteria's choice map, then blocks in setVisible until the
 * dialog is hidden. Validate writes the chosen text into both the criteria and the current search
 * form, clears that choice map and clears the seeker's pending flag. Cancel only marks the seeker
 * cancelled. Cancel stops the main frame's progress panel and validate restarts it.
 */
package com.caldador.search.ui;

import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.search2.PagesJaunesCriteria;
import com.caldador.search2.PagesJaunesSeeker;
import com.caldador.update.DomUtils;

import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * 
 * Dialog box that ask the user to select a city
 *
 */
public class LocaliteChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private PagesJaunesCriteria criteria;

	private PagesJaunesSeeker seeker;

	private final Logger logger = Logger.getLogger(LocaliteChooserDialog.class);

	private ButtonGroup radioGroup;

	private boolean localiteMode = false;

	private JButton cancelButton;

	private JButton validateButton;

	private JLabel messageLabel;

	private JPanel buttonPanel;

	private JPanel listPanel;

	private JPanel headerPanel;

	private JScrollPane scrollPane;

	public LocaliteChooserDialog(PagesJaunesCriteria criteria, PagesJaunesSeeker seeker) {

		// Runs initComponents first, because populateRadioButtons and the default button setup
		// below use the label, panels and button it creates.
		this();

		this.seeker = seeker;
		this.criteria = criteria;

		setModal(true);
		populateRadioButtons();
		setTitle(Messages.getString("common.frame.selection"));
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/caldador/images/frames-icon.png")));
		setSize(500, 400);
		getRootPane().setDefaultButton(validateButton);
		setLocationRelativeTo(Launcher.getMainFrame());
		// The dialog is modal, so this call, and the constructor with it, returns only after
		// validate or cancel hides the dialog.
		setVisible(true);
	}

	private void populateRadioButtons() {

		Map<String, String> data = null;

		// Locality choices win when both maps are set. Otherwise the department map must be
		// non-null, because its keySet is read below.
		if (criteria.getLocalityChoices() != null) {

			messageLabel.setText(Messages.getString("class.localiteChooseFrame.chooseLocalite"));
			data = criteria.getLocalityChoices();
			// Remembered so onValidate knows which criteria field and which form field receive the
			// choice.
			localiteMode = true;

		} else {

			messageLabel.setText(Messages.getString("class.localiteChooseFrame.chooseARegion"));
			data = criteria.getDepartmentChoices();
		}

		radioGroup = new ButtonGroup();
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));

		Set<String> keyset = data.keySet();
		List<String> sortedKeyset = new ArrayList<String>(keyset);
		// Keys are shown in natural String order, which is case-sensitive: "Brest" comes before
		// "amiens".
		Collections.sort(sortedKeyset);

		for (String locality : sortedKeyset) {

			// Only the cleaned text is kept on the button, so onValidate passes back this cleaned
			// text rather than the raw map key. The map's values are never read.
			locality = DomUtils.cleanText(locality);

			JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

			JRadioButton radio = new JRadioButton(locality);
			radioGroup.add(radio);

			listPanel.add(panel.add(radio));
		}
	}

	public LocaliteChooserDialog() {
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		headerPanel = new javax.swing.JPanel();
		messageLabel = new javax.swing.JLabel();
		buttonPanel = new javax.swing.JPanel();
		validateButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		scrollPane = new javax.swing.JScrollPane();
		listPanel = new javax.swing.JPanel();

		// The window's close button does nothing, so the dialog can only be left through validate
		// or cancel. Both of these update seeker and the main frame timer.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		messageLabel.setText(Messages.getString("class.localiteChooseFrame.selectPlease"));
		headerPanel.add(messageLabel);

		getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

		buttonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));

		validateButton.setText(Messages.getString("common.button.label.validate"));
		validateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onValidate(evt);
			}
		});
		buttonPanel.add(validateButton);

		cancelButton.setText(Messages.getString("common.button.label.cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancel(evt);
			}
		});
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		scrollPane.setViewportView(listPanel);

		getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

		pack();
	}

	private void onCancel(java.awt.event.ActionEvent evt){
		// Sets the seeker's cancelled flag and leaves the criteria and its choice maps untouched.
		seeker.cancelled = true;
		setVisible(false);
		// Stops the progress panel; onValidate restarts it instead.
		Launcher.getMainFrame().getProgressPanel().stop();
		dispose();
	}

	private void onValidate(java.awt.event.ActionEvent evt){
		// With nothing selected the dialog stays open and only shows an information message.
		if (radioGroup.getSelection() != null) {

			String selectedValue = null;

			// A ButtonGroup keeps at most one button selected, so the first selected button found
			// is the choice.
			for (Enumeration<AbstractButton> buttons = radioGroup.getElements(); buttons
					.hasMoreElements();) {

				AbstractButton button = buttons.nextElement();

				if (button.isSelected()) {
					selectedValue = button.getText();
					break; // since one button can be selected at a time...
				}
			}

			setVisible(false);

			// Assumes the main frame currently shows a SearchFormPanel; any other panel makes this
			// cast throw.
			SearchFormPanel searchFormPanel = (SearchFormPanel) Launcher.getMainFrame()
					.getCurrentPanel();

			if (localiteMode) {

				criteria.setLocality(selectedValue);
				// The used map is cleared so it is not offered again. With locality choices null,
				// a later dialog on the same criteria falls back to the department choices.
				criteria.setLocalityChoices(null);
				searchFormPanel.getLocaliteField().setText(selectedValue);

			} else {

				criteria.setDepartmentRegion(selectedValue);
				criteria.setDepartmentChoices(null);
				searchFormPanel.getRegionField().setText(selectedValue);
			}

			// Cleared only on validate, never on cancel.
			seeker.localityPending = false;

			Launcher.getMainFrame().getProgressPanel().start();

			dispose();

		} else {

			logger.debug("Aucune localit\u00e9 selectionn\u00e9e");

			JOptionPane.showMessageDialog(this, Messages
					.getString("class.localiteChooseFrame.atLeastOneLocalite"),
					Messages.getString("common.label.information"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
