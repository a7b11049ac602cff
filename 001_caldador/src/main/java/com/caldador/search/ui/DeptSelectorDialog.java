/*
 * Modal picker of departments or regions for the search form. The constructor builds one check box
 * per value read from depts.properties or regions.properties, sorted naturally, and shows itself,
 * blocking the caller until it is disposed. Validate needs at least one ticked box and hands the
 * ticked names to the owning SearchFormPanel through setSelectedItems. Cancel clears the owner's
 * two all-France boxes, its region field and its selection. The title-bar close button is ignored.
 */
package com.caldador.search.ui;

import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.log4j.Logger;

/**
 * <p> Dialog permettant de sélectionner les départements ou les régions de la recherche.
 */
public class DeptSelectorDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The form that both action buttons update: its region field, its check boxes and its
	 * selection.
	 */
	private SearchFormPanel owner = null;

	/**
	 * Filled once by buildCheckBoxList in sorted order; the select buttons and getSelectedValues
	 * read it.
	 */
	ArrayList<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();
	
	private static final Logger logger = Logger.getLogger(DeptSelectorDialog.class);

	public static final int REGIONS = 1;

	public static final int DEPARTMENTS = 2;

	/**
	 * Any mode other than DEPARTMENTS is treated as regions, both for the title and for the
	 * resource loaded.
	 */
	private int mode = DEPARTMENTS;


	public DeptSelectorDialog(SearchFormPanel owner, int mode){
		// Modal over the main frame, so the setVisible(true) call in initDialog returns only once
		// the dialog is hidden or disposed.
		super(Launcher.getMainFrame(), true);
		this.owner = owner;
		this.mode = mode;
		initDialog();
	}

	private void initDialog() {
		if (mode == DEPARTMENTS){
			setTitle(Messages.getString("deptSelector.listDepart"));
		} else {
			setTitle(Messages.getString("deptSelector.listRegions"));
		}
		setSize(new Dimension(400, 400));
		setLayout(new BorderLayout(4, 4));
		JPanel checkBoxList = null;

		// On an IOException the error is logged and the scroll pane gets no list, which leaves the
		// dialog empty.
		try {
			checkBoxList = buildCheckBoxList();
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(e);
		}

		JScrollPane checkBoxListPane = new JScrollPane(checkBoxList);
		add(checkBoxListPane);
		add(buildSelectionButtons(), BorderLayout.PAGE_START);

		add(buildActionButtons(), BorderLayout.SOUTH);

		setLocationRelativeTo(getParent());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Shown last, once every part is added, since this call blocks.
		setVisible(true);
	}

	private Component buildSelectionButtons() {
		JPanel selectionPanel = new JPanel();
		selectionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton selectAllButton = new JButton(new AbstractAction(
				Messages.getString("common.label.selectAll")){

			private static final long serialVersionUID = 6274336964872530476L;

			@Override
			public void actionPerformed(ActionEvent e) {
				for (JCheckBox jCheckBox : checkBoxes) {
					jCheckBox.setSelected(true);
				}
			}

		});
		JButton selectNoneButton = new JButton(new AbstractAction(
				Messages.getString("common.label.selectNone")){

			private static final long serialVersionUID = -4521675380480250420L;

			@Override
			public void actionPerformed(ActionEvent e) {				
				for (JCheckBox jCheckBox : checkBoxes) {
					jCheckBox.setSelected(false);
				}
			}
		});

		selectionPanel.add(selectAllButton);
		selectionPanel.add(selectNoneButton);

		return selectionPanel;
	}

	private Component buildActionButtons() {
		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton validate = new JButton(Messages.getString("common.button.label.validate"));
		JButton cancel = new JButton(Messages.getString("common.button.label.cancel"));
		actionPanel.add(validate);
		actionPanel.add(cancel);

		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//Reset selections...
				owner.getAllDepartmentsBox().setSelected(false);
				owner.getAllRegionsBox().setSelected(false);
				owner.getRegionField().setEnabled(true);
				owner.getRegionField().setEditable(true);
				owner.getRegionField().setText("");
				// Null clears the owner's selection without touching the field text, which is
				// emptied just above.
				owner.setSelectedItems(null);
				// Disposal is queued on the event dispatch thread, so it runs after this handler
				// returns.
				SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
						dispose();
					}
				});
			}
		});

		validate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getSelectedValues builds a new array on each call and returns an empty one, not
				// null, when nothing is ticked, so the length test is what enforces the one-item
				// minimum.
				if (getSelectedValues() != null && getSelectedValues().length != 0){
					// The owner writes the names into its region field; for example, ticking A and
					// B gives "A;B;".
					owner.setSelectedItems(getSelectedValues());
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							dispose();
						}
					});
				} else {
					ApplicationUtils.showMessage(
							Messages.getString("selector.minimum.one"),
							ApplicationUtils.informationType,
							DeptSelectorDialog.this);
				}
			}
		});

		return actionPanel;
	}

	/**
	 * Returns the text of each ticked box, in list order.
	 */
	public String[] getSelectedValues(){
		ArrayList<String> retVal = new ArrayList<String>();
		for (int i = 0; i < checkBoxes.size(); i++) {
			if (checkBoxes.get(i).isSelected()){
				retVal.add(checkBoxes.get(i).getText());
			}
		}
		return retVal.toArray(new String[]{});
	}

	private JPanel buildCheckBoxList() throws IOException {

		Properties props = new Properties();
		if (mode == DEPARTMENTS){
			// Resolved relative to this class's package.
			try (InputStream in = getClass().getResourceAsStream("depts.properties")) {
				props.load(in);
			}
		} else {
			try (InputStream in = getClass().getResourceAsStream("regions.properties")) {
				props.load(in);
			}
		}


		// Only the values are shown; the keys are not used.
		Collection<Object> deptValues = props.values();


		List<Object> deptValuesList = new ArrayList<Object>(deptValues);

		// Sorted by String natural order, which is character-code order and not locale-aware.
		Collections.sort(deptValuesList, ComparatorUtils.NATURAL_COMPARATOR);

		JPanel checkBoxList = new JPanel();

		checkBoxList.setLayout(new BoxLayout(checkBoxList, BoxLayout.Y_AXIS));

		for (Object name : deptValuesList) {
			JPanel lineJPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			JCheckBox checkBox = new JCheckBox((String)name);
			checkBoxes.add(checkBox);

			// Container.add returns the check box, so it is the box, not lineJPanel, that is added
			// to the list.
			checkBoxList.add(lineJPanel.add(checkBox));
		}
		return checkBoxList;
	}

}
