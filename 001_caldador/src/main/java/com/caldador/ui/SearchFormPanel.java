package com.caldador.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.i18n.Messages;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Creates a panel containing the combo boxes that map a file's columns to the geocoding fields
 * 
 */
public class SearchFormPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	JLabel addressLabel = new JLabel();
	JLabel zipCodeLabel = new JLabel();
	JLabel cityLabel = new JLabel();
	JComboBox addressCombo = new JComboBox();
	JComboBox zipCodeCombo = new JComboBox();
	JComboBox cityCombo = new JComboBox();
	JLabel nameLabel = new JLabel();
	JLabel activityLabel = new JLabel();
	JLabel phoneLabel = new JLabel();
	JComboBox nameCombo = new JComboBox();
	JComboBox activityCombo = new JComboBox();
	JComboBox phoneCombo = new JComboBox();

	/**
	 * Creates a new instance of SearchFormPanel
	 */
	public SearchFormPanel() {
		// The constructor adds createPanel() to this panel. Each call to createPanel reuses the
		// same label and combo fields, and a Swing component can sit in only one container, so a
		// second call moves them into the new panel.
		init();
	}

	/**
	 * Adds spacers to the specified container. The spacers will be added at the
	 * intersections defined by the specified columns and rows.
	 * 
	 * @param container
	 *            The container in which the spacers will be added.
	 * @param columns
	 *            The columns.
	 * @param rows
	 *            The rows.
	 */
	void addSpacers(Container container, int[] columns, int[] rows) {
		//
		// The rigid area acting as a spacer must be 10 by 10 pixels.
		// A component can be added only once to a container. Therefore we need
		// to check if a component is needed more than once. That's the case if
		// the spacer should be added at the column/row intersection.
		//
		Dimension size = new Dimension(10, 10);
		// This records whether cell (1,1) already holds a spacer, so that the column loop and the
		// row loop do not each add another one there.
		boolean intersectionOccupied = false;

		CellConstraints cc = new CellConstraints();
		//
		// Check if the spacer will be added in the top-left corner.
		// We need to know this to determine whether that intersection was
		// occupied when spacers are added in other columns/rows.
		//
		if (columns.length > 0 && rows.length > 0 && columns[0] == 1 && rows[0] == 1) {
			// The corner is only detected when 1 is the first entry of both arrays. Callers list 1
			// first.
			container.add(Box.createRigidArea(size), cc.xy(1, 1));
			intersectionOccupied = true;
		}

		//
		// The top border: add spacers for each specified column.
		//
		for (int i = 0; i < columns.length; i++) {
			int column = columns[i];

			// If the spacer is to be added in the first row and that
			// first row/col intersection is already occupied, skip it.
			if (column == 1 && intersectionOccupied) {
				continue;
			}

			// Each spacer is a new rigid area because one component instance cannot be added
			// twice.
			container.add(Box.createRigidArea(size), cc.xy(column, 1));
		}

		//
		// The left border: add spacers for each specified row.
		//
		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];

			// If the spacer is to be added in the first column and that
			// first row/col intersection is already occupied, skip it.
			if (row == 1 && intersectionOccupied) {
				continue;
			}

			container.add(Box.createRigidArea(size), cc.xy(1, row));
		}
	}

	/**
	 * Create and return the column chooser panel using JGoodies
	 * components
	 * 
	 * @return the panel containing all components
	 */
	public JPanel createPanel() {
		JPanel jpanel1 = new JPanel();
		// There are 5 columns and 13 rows. Labels sit in column 2 (150px) and combos in column 4
		// (200px), on even rows 2 to 12. Only row 1 and column 1 get 10x10 spacers. The spacer in
		// column 1 of an odd row, for example row 3, is that row's only content, so it leaves a
		// 10px gap between fields.
		FormLayout formlayout1 = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		jpanel1.setLayout(formlayout1);

		addressLabel.setName("adresseLabel");
		addressLabel.setText(Messages.getString("common.column.address")+" :");
		jpanel1.add(addressLabel, cc.xy(2, 8));

		zipCodeLabel.setName("codePostal");
		zipCodeLabel.setText(Messages.getString("common.column.zipcode")+" :");
		jpanel1.add(zipCodeLabel, cc.xy(2, 10));

		cityLabel.setName("villeLabel");
		cityLabel.setText(Messages.getString("common.column.city")+" :");
		jpanel1.add(cityLabel, cc.xy(2, 12));

		addressCombo.setName("adresseCombo");
		jpanel1.add(addressCombo, cc.xy(4, 8));

		zipCodeCombo.setName("codePostalCombo");
		jpanel1.add(zipCodeCombo, cc.xy(4, 10));

		cityCombo.setName("villeCombo");
		jpanel1.add(cityCombo, cc.xy(4, 12));

		nameLabel.setName("nomLabel");
		nameLabel.setText(Messages.getString("common.column.name")+" :");
		// Placement comes only from the cell constraints, not from the order of the add calls.
		// Name, activity and phone take rows 2, 4 and 6, above address, zip code and city on rows
		// 8, 10 and 12.
		jpanel1.add(nameLabel, cc.xy(2, 2));

		activityLabel.setName("activiteLabel");
		activityLabel.setText(Messages.getString("class.pagesJaunesForm.activity")+ " :");
		jpanel1.add(activityLabel, cc.xy(2, 4));
		
		phoneLabel.setName("phoneLabel");
		phoneLabel.setText(Messages.getString("common.column.phone")+" :");
		jpanel1.add(phoneLabel, cc.xy(2, 6));

		nameCombo.setName("nameCombo");
		jpanel1.add(nameCombo, cc.xy(4, 2));

		activityCombo.setName("activiteCombo");
		jpanel1.add(activityCombo, cc.xy(4, 4));
		
		phoneCombo.setName("phoneCombo");
		jpanel1.add(phoneCombo, cc.xy(4, 6));

		//
		// Add some rigid areas
		//
		addSpacers(jpanel1, new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 });
		return jpanel1;
	}

	/**
	 * Create a new panel for application components
	 */
	protected void init() {
		// init is protected and called from the constructor. An override therefore runs before any
		// subclass field initializers.
		add(createPanel());
	}

	public JComboBox getAddressCombo() {
		return addressCombo;
	}

	public JComboBox getZipCodeCombo() {
		return zipCodeCombo;
	}

	public JComboBox getCityCombo() {
		return cityCombo;
	}
	
	public JComboBox getNameCombo() {
		return nameCombo;
	}

	public JComboBox getActivityCombo() {
		return activityCombo;
	}
	
	public JComboBox getPhoneCombo() {
		return phoneCombo;
	}

}
