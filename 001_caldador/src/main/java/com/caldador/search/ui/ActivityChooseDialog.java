/*
 * Lets the user tick one or more activities from a list and writes the choice back to the search.
 * The full constructor builds the components, adds one check box per activity sorted with
 * SecondPartComparator, then shows itself modally, so the caller waits until Validate or Cancel.
 * Validate stores the ticked activity names as rubriques on the criteria and starts the main
 * frame's progress panel. Cancel sets the seeker's cancelled flag and stops that panel. The
 * title-bar close button does nothing, so those two buttons are the only way out.
 */
package com.caldador.search.ui;

import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.search2.PagesJaunesCriteria;
import com.caldador.search2.PagesJaunesSeeker;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.DomUtils;
import com.caldador.update.SecondPartComparator;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Classe permettant d'afficher les différentes activités possibles.
 */
public class ActivityChooseDialog extends javax.swing.JDialog {
	/**
	 * Receives the selected activity names through setRubriques when Validate succeeds.
	 */
	private PagesJaunesCriteria criteria;
	private PagesJaunesSeeker seeker;
	private List<String> activityNames;
	/**
	 * One box per activity, filled by populateActivities in sorted order and read by the
	 * select-all and validate handlers.
	 */
	List<ActivityCheckBox> activityBoxes = new ArrayList<ActivityCheckBox>();
	
	private final Logger logger = Logger.getLogger(ActivityChooseDialog.class);
	
	private static final long serialVersionUID = 1L;
	private JButton cancelButton;
	private JButton validateButton;
	private JPanel buttonPanel;
	private JCheckBox selectAllBox;
	private JScrollPane scrollPane;
	private JLabel headerLabel;
	private JPanel headerPanel;
	private JPanel activityListPanel;
	private JPanel selectAllPanel;
	
	/**
	 * Modal and shown at the end of construction, so this call blocks until Validate or Cancel.
	 * The outcome is written to criteria (activity codes) or to seeker.cancelled.
	 */
	public ActivityChooseDialog(PagesJaunesCriteria criteria, List<String> activityNames, PagesJaunesSeeker seeker) {
		// Must run first, because populateActivities and the setup below use the components that
		// initComponents creates.
		this();
		this.criteria = criteria;
		this.seeker = seeker;
		this.activityNames = activityNames;
		populateActivities();
		getRootPane().setDefaultButton(validateButton);
		setSize(500, 400);
		// Replaces the title set in initComponents.
		setTitle(Messages.getString("common.frame.selection"));
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/caldador/images/frames-icon.png")));
		setLocationRelativeTo(Launcher.getMainFrame());
		// Modality has to be set before setVisible for the call to block.
		setModal(true);
		setVisible(true);
	}
	
	private void populateActivities(){
		// Replaces the null layout set in initComponents so the boxes stack vertically.
		activityListPanel.setLayout(new BoxLayout(activityListPanel, BoxLayout.Y_AXIS));
		//Sort the labels
		Collections.sort(activityNames, new SecondPartComparator());
		for (String activityName : activityNames) {
			String cleanedString  = DomUtils.cleanText(activityName);
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			// The displayed label is the part after the "##" separator
			ActivityCheckBox activityCheckBox = new ActivityCheckBox(cleanedString, cleanedString.split("##")[1]);
			activityBoxes.add(activityCheckBox);
			// Container.add returns the component it adds, so the check box itself is what lands
			// in activityListPanel.
			activityListPanel.add(panel.add(activityCheckBox));
		}
	}
		
	/**
	 * Builds only the components; criteria, seeker and the activity list stay null.
	 */
	public ActivityChooseDialog() {
		initComponents();
	}
	
	private void initComponents() {
		headerPanel = new javax.swing.JPanel();
		headerLabel = new javax.swing.JLabel();
		buttonPanel = new javax.swing.JPanel();
		selectAllPanel = new javax.swing.JPanel();
		selectAllBox = new javax.swing.JCheckBox();
		validateButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		scrollPane = new javax.swing.JScrollPane();
		activityListPanel = new javax.swing.JPanel();

		// The title-bar close button is ignored, leaving Validate and Cancel as the only exits.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(Messages.getString("class.activiteChooseFrame.activityChoice"));//$NON-NLS-1$

		headerPanel.add(headerLabel);

		getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		selectAllPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));


		selectAllBox.setText(Messages.getString("common.label.selectAll")); //$NON-NLS-1$
		selectAllBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSelectAll(evt);
			}
		});

		selectAllPanel.add(selectAllBox);

		buttonPanel.add(selectAllPanel);

		validateButton.setText(Messages.getString("common.button.label.validate")); //$NON-NLS-1$
		validateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onValidate(evt);
			}
		});

		buttonPanel.add(validateButton);

		cancelButton.setText(Messages.getString("common.button.label.cancel")); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		// Placeholder; populateActivities installs a BoxLayout when the dialog is built with
		// activities.
		activityListPanel.setLayout(null);

		scrollPane.setViewportView(activityListPanel);

		getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

	}

	/**
	 * Copies the select-all state to every box, so unticking it clears them all.
	 */
	private void onSelectAll(ActionEvent evt) {
		Object[] activityBoxesArray = activityBoxes.toArray();
		for (int i = 0; i < activityBoxesArray.length; i++) {
			((ActivityCheckBox)activityBoxesArray[i]).setSelected(selectAllBox.isSelected());
		}
	}

	private void onValidate(ActionEvent evt) {
		// Hidden first; it is shown again below if nothing was ticked.
		setVisible(false);
		//The list in which we store the activites...
		List<String> activityNames = new ArrayList<String>();
		// The local list shadows the activityNames field and collects the full cleaned names, not
		// the displayed labels.
		Object[] activityBoxesArray = activityBoxes.toArray();
		for (int i = 0; i < activityBoxesArray.length; i++) {
			if (activityBoxesArray[i] instanceof ActivityCheckBox){
				ActivityCheckBox activityCheckBox = (ActivityCheckBox)activityBoxesArray[i];
				if (activityCheckBox.isSelected()){
					logger.debug("Activité selectionnée => " + activityCheckBox.getActivityName());
					activityNames.add(activityCheckBox.getActivityName());
				}
			}
		}
		
		// With at least one choice, the criteria get the names and the dialog closes. With none,
		// the user is told and the dialog is shown again, so the search cannot go on with an empty
		// activity list.
		if (activityNames.size() > 0){
			criteria.setRubriques(activityNames.toArray(new String[]{}));
			Launcher.getMainFrame().getProgressPanel().start();
			dispose();
		} else {
			logger.debug("Aucune activité selectionnée");
			ApplicationUtils.showMessage(
					Messages.getString("class.activiteChooseFrame.selectAtLeastOneActivity"), 
					ApplicationUtils.informationType, 
					Launcher.getMainFrame());
			setVisible(true);
		}
	}

	/**
	 * Marks the seeker cancelled and stops the progress indicator before closing.
	 */
	private void onCancel(ActionEvent evt) {
		seeker.cancelled = Boolean.TRUE;
		setVisible(false);
		Launcher.getMainFrame().getProgressPanel().stop();
		dispose();
	}
	
	/**
	 * Builds a component-only dialog with the no-argument constructor and shows it later on the
	 * event dispatch thread.
	 */
	public static void showDialog(final String[] activityNames){
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				ActivityChooseDialog activityChooseFrame = new ActivityChooseDialog();
				activityChooseFrame.setVisible(true);
			}
		});
	}

}
