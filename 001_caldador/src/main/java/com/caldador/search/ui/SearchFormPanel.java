/*
 * Builds the search form: an activity-and-name box, a location box with address, locality and
 * region fields, and two check boxes for searching all departments or all regions. The layout is
 * made of nested JGoodies FormLayout grids whose margins come from addSpacers. Ticking either
 * check box unticks the other, clears and locks the region field, and opens a modal
 * DeptSelectorDialog. That dialog calls back setSelectedItems, which writes the chosen names into
 * the region field, or resets the form on Cancel. The getters let the dialog and SearchFieldOrder
 * reach the fields.
 */
package com.caldador.search.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.i18n.Messages;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Contient le formulaire de recherche. Ce formulaire contient les champs "Qui", "Quoi", "OU"
 * plus des options rapides de sélection de départements ou régions.
 */
public class SearchFormPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	JPanel activityPanel = new JPanel();
	//Labels & fields for activity or brand & name panel...
	JLabel activityLabel = new JLabel();
	JTextField activityField = new JTextField();
	JLabel nameLabel = new JLabel();
	JTextField nameField = new JTextField();

	//Labels & fields for location panel...
	JPanel locationPanel = new JPanel();
	JLabel addressLabel = new JLabel();
	JTextField addressField = new JTextField();
	JLabel localiteLabel = new JLabel();
	JTextField localiteField = new JTextField();
	JLabel regionLabel = new JLabel();
	JTextField regionField = new JTextField();

	//All France Options.
	JCheckBox allDepartmentsBox = new JCheckBox();
	JCheckBox allRegionsBox = new JCheckBox();

	/**
	 * Names picked in DeptSelectorDialog; null when none have been chosen or after Cancel.
	 */
	private Object[] selectedItems = null;

	public SearchFormPanel(){
		layoutComponents();
		addCheckBoxListeners();
	}

	private void addCheckBoxListeners(){
		allDepartmentsBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				//Disable the other checkbox...
				//Disable the region field
				regionField.setText("");
				// Locked while ticked; unticking empties the field and makes it editable again
				// without opening a dialog.
				regionField.setEditable(!allDepartmentsBox.isSelected());
				// setSelected does not fire an ActionEvent, so the other box's listener does not
				// run.
				allRegionsBox.setSelected(false);
				// Blocks here until the modal dialog closes, since the dialog shows itself from
				// its constructor.
				showDepartmentSelector();
			}
		});

		allRegionsBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				//Disable the other checkbox...
				regionField.setText("");
				regionField.setEditable(!allRegionsBox.isSelected());
				allDepartmentsBox.setSelected(false);
				showRegionSelector();
			}
		});
	}

	/**
	 * The dialog is not kept: it shows itself and writes its result into this panel.
	 */
	protected void showRegionSelector(){
		//Show a modal frame to select the checkbox...
		if (allRegionsBox.isSelected()){
			//Only when the checkbox is selected.
			new DeptSelectorDialog(this, DeptSelectorDialog.REGIONS);
		}
	}

	/**
	 * Same as showRegionSelector, for departments.
	 */
	private void showDepartmentSelector(){
		if (allDepartmentsBox.isSelected()){
			new DeptSelectorDialog(this, DeptSelectorDialog.DEPARTMENTS);
		}
	}

	/**
	 * This method installs 10x10 spacer components in the specified
	 * container, at the given gap columns (in row 1) and gap rows (in column 1).
	 *
	 * @param container the {@code Container} to which the spacers
	 *                  will be added
	 * @param gapX      the columns in which a spacer is added
	 * @param gapY      the rows in which a spacer is added
	 */
	void addSpacers(Container container,
	                int[] gapX,
	                int[] gapY) {
		Dimension spacerSize = new Dimension(10, 10);
		// Set when both arrays start with 1, so the shared corner cell (1,1) gets one spacer
		// instead of two.
		boolean supressed = false;
		CellConstraints cc = new CellConstraints();
		if (gapX.length > 0 && gapY.length > 0 && gapX[0] == 1 && gapY[0] == 1) {
			container.add(Box.createRigidArea(spacerSize), cc.xy(1, 1));
			supressed = true;
		}
		// Example: gapX {1,3} and gapY {1} add the corner once, skip 1 in both loops and add
		// (3,1), giving two spacers. Once the corner is placed, every entry of 1 is skipped, not
		// only the first.
		for (int i = 0; i < gapX.length; i++) {
			if (!(gapX[i] == 1 && supressed)) {
				container.add(Box.createRigidArea(spacerSize), cc.xy(gapX[i], 1));
			}
		}
		for (int i = 0; i < gapY.length; i++) {
			if (!(gapY[i] == 1 && supressed)) {
				container.add(Box.createRigidArea(spacerSize), cc.xy(1, gapY[i]));
			}
		}
	}

	/**
	 * Looks the name up from the class loader root, so it takes a path with no leading slash. It
	 * never returns null: a missing resource, or any exception, ends in IllegalArgumentException
	 * after the stack trace is printed.
	 */
	public ImageIcon loadIcon(String iconName){
		try {
			URL resource = this.getClass().getClassLoader().getResource(iconName);
			if (resource != null){
				return new ImageIcon(resource);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		throw new IllegalArgumentException("Unable to load image: " + iconName);
	}

	public JPanel buildFormPanel(){
		JPanel mainSearchPanel = new JPanel();
		// Four columns by three rows; row 1 and column 1 hold only spacers, which make the top and
		// left margins.
		FormLayout mainSearchLayout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", // columns
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); // rows
		CellConstraints cc = new CellConstraints();

		mainSearchPanel.setLayout(mainSearchLayout);

		//Add qui Quoi (Who and what?)
		JPanel quiQuoiPanel = buildActivityPanel();
		mainSearchPanel.add(quiQuoiPanel, cc.xy(2,2));

		JPanel paneOU = buildLocationPanel();
		mainSearchPanel.add(paneOU, cc.xy(3,2));

		JPanel allFranceOptions = buildAllFranceOptionsPanel();

		// Placed under the location box, in the same column.
		mainSearchPanel.add(allFranceOptions, cc.xy(3,3));

		addSpacers(mainSearchPanel, new int[]{ 1,2,3, 4 }, new int[] { 1,2,3 });

		return mainSearchPanel;
	}


	public JPanel buildAllFranceOptionsPanel(){
		JPanel allFranceOptionPanel = new JPanel();

		JPanel allFranceOptions = new JPanel(new FlowLayout(FlowLayout.CENTER));

		// The fixed 100px first column indents the two options; column 3 only holds a spacer.
		FormLayout allFranceOptionLayout = new FormLayout(
				"FILL:100PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", // columns
				"CENTER:DEFAULT:NONE"); // rows
		CellConstraints cc = new CellConstraints();

		allFranceOptionPanel.setLayout(allFranceOptionLayout);

		allDepartmentsBox.setName("allFranceDepartmentsCheckbox");
		allDepartmentsBox.setText(Messages.getString("class.pagesJaunesForm.deptSearch"));
		allDepartmentsBox.setToolTipText(Messages.getString("class.pagesJaunesForm.deptSearch"));

		allRegionsBox.setName("allFranceRegionsCheckbox");
		allRegionsBox.setText(Messages.getString("class.pagesJaunesForm.regionSearch"));
		allRegionsBox.setToolTipText(Messages.getString("class.pagesJaunesForm.regionSearch"));

		allFranceOptions.add(allDepartmentsBox);
		allFranceOptions.add(allRegionsBox);

		allFranceOptionPanel.add(allFranceOptions, cc.xy(2,1));

		addSpacers(allFranceOptionPanel, new int[]{1,3}, new int[]{1});

		return allFranceOptionPanel;
	}

	public JPanel buildActivityPanel(){
		activityPanel.setName("paneQuiQuoi");
		TitledBorder activityPanelBorder = new TitledBorder(
				null,
				Messages.getString("class.pagesJaunesForm.quiQuoiBorderTitle"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION,
				null,
				new Color(49,106,196));
		activityPanel.setBorder(activityPanelBorder);

		// Five-by-five grid: labels in column 2 and 250px-wide fields in column 4, on rows 2 and
		// 4; the odd rows and columns are gaps.
		FormLayout quiQuoiLayout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:250PX:NONE,FILL:DEFAULT:NONE", // columns
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); // rows
		CellConstraints cc = new CellConstraints();
		activityPanel.setLayout(quiQuoiLayout);

		activityLabel.setName("activite");
		activityLabel.setText(Messages.getString("class.pagesJaunesForm.activity"));
		activityPanel.add(activityLabel, cc.xy(2,2));

		activityField.setName("activiteTextField");
		activityPanel.add(activityField, cc.xy(4,2));

		nameLabel.setName("nom");
		nameLabel.setText(Messages.getString("class.pagesJaunesForm.name"));
		activityPanel.add(nameLabel, cc.xy(2,4));

		nameField.setName("nomTextField");
		activityPanel.add(nameField, cc.xy(4,4));

		// A spacer goes in each of the five columns of row 1 and each of the five rows of column
		// 1, so every gap is at least 10px.
		addSpacers(activityPanel, new int[]{ 1,2,3,4,5 }, new int[] { 1,2,3,4,5 });

		return activityPanel;
	}

	public JPanel buildLocationPanel(){
		locationPanel.setName("panelOu");

		TitledBorder paneOUBorder = new TitledBorder(
				null, Messages.getString("class.pagesJaunesForm.where"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION,

				null,
				new Color(49,106,196));

		locationPanel.setBorder(paneOUBorder);
		// Same scheme as the activity grid with seven rows, so the three fields sit on rows 2, 4
		// and 6.
		FormLayout paneOULayout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:100PX:NONE,FILL:DEFAULT:NONE,FILL:250PX:NONE,FILL:DEFAULT:NONE", // columns
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); // rows
		CellConstraints cc = new CellConstraints();

		locationPanel.setLayout(paneOULayout);

		addressLabel.setName("adresse");
		addressLabel.setText(Messages.getString("class.pagesJaunesForm.address"));
		locationPanel.add(addressLabel, cc.xy(2,2));

		addressField.setName("adresseTextField");
		locationPanel.add(addressField, cc.xy(4,2));

		localiteLabel.setName("localite");
		localiteLabel.setText(Messages.getString("class.pagesJaunesForm.localite"));
		locationPanel.add(localiteLabel, cc.xy(2,4));

		localiteField.setName("localiteTextField");
		locationPanel.add(localiteField, cc.xy(4,4));

		regionLabel.setName("departement");
		regionLabel.setText(Messages.getString("class.pagesJaunesForm.region"));
		locationPanel.add(regionLabel, cc.xy(2,	6));

		regionField.setName("departementTextField");
		locationPanel.add(regionField, cc.xy(4,	6));

		addSpacers(locationPanel, new int[]{ 1,2,3,4,5 }, new int[] { 1,2,3,4,5, 6, 7 });

		return locationPanel;
	}

	protected void layoutComponents(){
		// The panel holds only the assembled form; FlowLayout, the JPanel default, centres it.
		add(buildFormPanel());
	}

	public JTextField getActivityField() {
		return activityField;
	}

	public void setActivityField(JTextField activityField) {
		this.activityField = activityField;
	}


	public JTextField getNameField() {
		return nameField;
	}


	public void setNameField(JTextField nameField) {
		this.nameField = nameField;
	}


	public JTextField getAddressField() {
		return addressField;
	}


	public void setAddressField(JTextField addressField) {
		this.addressField = addressField;
	}


	public JTextField getLocaliteField() {
		return localiteField;
	}


	public void setLocaliteField(JTextField localiteField) {
		this.localiteField = localiteField;
	}


	public JTextField getRegionField() {
		return regionField;
	}


	/**
	 * Replaces only the reference: the field already placed in the layout stays on screen, while
	 * the listeners and setSelectedItems then work on the new one.
	 */
	public void setRegionField(JTextField regionField) {
		this.regionField = regionField;
	}


	public JCheckBox getAllDepartmentsBox() {
		return allDepartmentsBox;
	}


	public void setAllDepartmentsBox(JCheckBox allDepartmentsBox) {
		this.allDepartmentsBox = allDepartmentsBox;
	}


	public JCheckBox getAllRegionsBox() {
		return allRegionsBox;
	}


	public void setAllRegionsBox(JCheckBox allRegionsBox) {
		this.allRegionsBox = allRegionsBox;
	}

	public Object[] getSelectedItems() {
		return selectedItems;
	}


	/**
	 * Null only clears the stored selection and leaves the field text as it is. Otherwise each
	 * item is written followed by ";", so {"A","B"} gives "A;B;" and an empty array gives an empty
	 * field.
	 */
	public void setSelectedItems(Object[] selectedItems) {
		this.selectedItems = selectedItems;
		if (this.selectedItems != null){
			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < this.selectedItems.length; i++) {
				buf.append(this.selectedItems[i]+";");
			}
			this.regionField.setText(buf.toString());
		}
	}
}
