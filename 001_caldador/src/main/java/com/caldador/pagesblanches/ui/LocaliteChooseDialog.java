/*
 * Modal dialog that asks the user to pick one localité or one département from the choice maps
 * held in SearchCriteria, and returns the answer through that criteria object and the shared
 * seeker. The public constructor builds the widgets through the no-arg constructor, adds one radio
 * button per sorted map key, and blocks in setVisible until a button disposes the dialog. Localité
 * choices take precedence, and département choices are used only when there are none. Validate
 * stores the looked-up value as the selected choice, fills the matching form field, clears the map
 * it used and restarts the main frame's progress panel; Cancel marks the seeker cancelled and
 * stops that panel.
 */
package com.caldador.pagesblanches.ui;

import com.caldador.i18n.Messages;
import com.caldador.pagesblanches.PagesBlanchesSeeker;
import com.caldador.pagesblanches.SearchCriteria;
import com.caldador.run.Launcher;
import com.caldador.update.DomUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class LocaliteChooseDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private SearchCriteria criteria;

	private PagesBlanchesSeeker seeker;

	private final Logger logger = Logger.getLogger(LocaliteChooseDialog.class);

	private ButtonGroup buttonGroup;

	/**
	 * Set by populateChoices when localité choices exist; onValidate reads it to pick the map and
	 * form field to use.
	 */
	private boolean localiteMode = false;

	private JButton cancelButton;

	private JButton validateButton;

	private JLabel selectLabel;

	private JPanel buttonPanel;

	private JPanel choicesPanel;

	private JPanel headerPanel;

	private JScrollPane scrollPane;

	/**
	 * this() must run first so the label and panels exist before populateChoices fills them.
	 * setModal precedes setVisible, so the constructor blocks until the dialog is closed.
	 */
	public LocaliteChooseDialog(SearchCriteria criteria, PagesBlanchesSeeker seeker) {
		this();
		this.seeker = seeker;
		this.criteria = criteria;
		setModal(true);
		populateChoices();
		setTitle(Messages.getString("common.frame.selection"));
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/com/caldador/images/frames-icon.png")));
		this.setSize(400, 300);
		getRootPane().setDefaultButton(validateButton);
		setLocationRelativeTo(Launcher.getMainFrame());
		setVisible(true);
	}

	/**
	 * The label text set by initComponents is replaced here, and choix is whichever of the two
	 * maps the criteria currently holds.
	 */
	private void populateChoices() {
		Map choix = null;
		if (this.criteria.getLocaliteChoices() != null) {
			this.selectLabel.setText(Messages
					.getString("class.localiteChooseFrame.chooseLocalite"));
			choix = this.criteria.getLocaliteChoices();
			this.localiteMode = true;
		} else {
			this.selectLabel.setText(Messages
					.getString("class.localiteChooseFrame.chooseARegion"));
			choix = this.criteria.getDepartementChoices();
		}
		buttonGroup = new ButtonGroup();
		choicesPanel.setLayout(new BoxLayout(choicesPanel, BoxLayout.Y_AXIS));

		Set keys = choix.keySet();
		List sortedKeys = new ArrayList(keys);
		// Natural ordering on the keys, which the loop below requires to be Strings.
		Collections.sort(sortedKeys);

		for (String nameWithNumber : (List<String>) sortedKeys) {
			// Buttons show the cleaned key, and onValidate uses this displayed text for the map
			// lookup.
			String name = DomUtils.cleanText(nameWithNumber);
			JPanel next = new JPanel(new FlowLayout(FlowLayout.CENTER));
			JRadioButton nextButton = new JRadioButton(name);
			// The group keeps at most one choice selected at a time.
			buttonGroup.add(nextButton);
			choicesPanel.add(next.add(nextButton));
		}

	}

	/**
	 * Builds only the widgets; without criteria and seeker, the button handlers have nothing to
	 * work on.
	 */
	public LocaliteChooseDialog() {
		super();
		initComponents();
	}

	private void initComponents() {
		headerPanel = new JPanel();
		selectLabel = new JLabel();
		buttonPanel = new JPanel();
		validateButton = new JButton();
		cancelButton = new JButton();
		scrollPane = new JScrollPane();
		choicesPanel = new JPanel();

		// The close box does nothing, so the dialog closes only through Validate or Cancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		selectLabel.setText(Messages
				.getString("class.localiteChooseFrame.selectPlease"));
		headerPanel.add(selectLabel);

		getContentPane().add(headerPanel, BorderLayout.NORTH);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		validateButton.setText(Messages
				.getString("common.button.label.validate"));
		validateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onValidate(evt);
			}
		});

		buttonPanel.add(validateButton);

		cancelButton.setText(Messages.getString("common.button.label.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		scrollPane.setViewportView(choicesPanel);

		getContentPane().add(scrollPane, BorderLayout.CENTER);
		// The packed size is overridden by setSize(400, 300) in the full constructor.
		this.pack();
	}

	private void onCancel(ActionEvent evt) {
		// The caller sees cancellation through the shared seeker. The progress panel is stopped
		// here, while Validate starts it instead.
		this.seeker.cancelled = Boolean.TRUE;
		this.setVisible(false);
		Launcher.getMainFrame().getProgressPanel().stop();
		this.dispose();
	}

	/**
	 * A non-null group selection means some radio is selected; the loop finds it and takes its
	 * label as the lookup key.
	 */
	private void onValidate(ActionEvent evt) {
		AbstractButton button = null;
		if (buttonGroup.getSelection() != null) {
			String key = null;

			Enumeration<AbstractButton> enumeration = buttonGroup.getElements();
			while (enumeration.hasMoreElements()) {
				button = enumeration.nextElement();
				if (button.isSelected()) {
					key = button.getText();
					break;
				}
			}

			this.setVisible(false);

			// Requires the main frame to be displaying a PagesBlanchesForm at this moment, or the
			// cast fails.
			PagesBlanchesForm pbForm = ((PagesBlanchesForm) Launcher
					.getMainFrame().getCurrentPanel());
			button = null;
			String result;
			if (this.localiteMode) {
				result = (String) this.criteria.getLocaliteChoices().get(key);
				pbForm.getLocaliteField().setText(key);
				// Clearing the used map means that if the criteria is shown again, populateChoices
				// falls back to the département choices.
				this.criteria.setLocaliteChoices(null);
			} else {
				result = (String) this.criteria.getDepartementChoices()
						.get(key);
				pbForm.getDepartementField().setText(key);
				this.criteria.setDepartementChoices(null);
			}
			this.criteria.setSelectedChoice(result);
			// Mirrors onCancel, which stops this panel; a validated choice resumes the progress
			// display.
			Launcher.getMainFrame().getProgressPanel().start();
			this.dispose();
		} else {
			// With nothing selected, the dialog stays open after the message.
			this.logger.debug("Aucune localité selectionnée");
			JOptionPane.showMessageDialog(this, Messages
					.getString("class.localiteChooseFrame.chooseLocalite"),
					Messages.getString("common.label.information"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
