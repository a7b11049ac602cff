/*
 * Builds a search form panel with four labelled text fields and a radius drop-down, laid out in
 * JGoodies FormLayout grids. The constructor calls init, which adds the grid from createFormPanel
 * as this panel's only child, and that grid nests the one from createRadiusPanel. Label texts come
 * from Messages. addSpacers pads each grid's first row and column with 10-pixel rigid areas, so
 * the default-sized gap columns and rows get a fixed size. The getters expose the field instances
 * so that SearchFormFieldBinder can register them for focus order.
 */
package com.caldador.form;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.i18n.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchFormPanel extends JPanel {

	private static final long serialVersionUID = -585006710720982752L;

	JLabel categoryLabel = new JLabel();

	JLabel bizNameLabel = new JLabel();

	JLabel addressLabel = new JLabel();

	JLabel cityLabel = new JLabel();

	JTextField categoryField = new JTextField();

	JTextField bizNameField = new JTextField();

	JTextField addressField = new JTextField();

	JTextField cityField = new JTextField();

	JLabel radiusLabel = new JLabel();

	JComboBox radiusCombo = new JComboBox();

	public SearchFormPanel() {
		super();
		init();
	}

	/**
	 * Puts a 10x10 rigid area in row 1 of every listed column and in column 1 of every listed row,
	 * so each listed track is at least 10 pixels. Cell (1,1) belongs to both sets. When both
	 * arrays start with 1, that cell is filled once up front and the loops skip the value 1.
	 * Example: cols {1,2} and rows {1,3} give areas at (1,1), (2,1) and (1,3).
	 */
	void addSpacers(Container container, int[] cols, int[] rows) {
		Dimension spacerSize = new Dimension(10, 10);
		boolean colOverlapsRow = false;
		CellConstraints cc = new CellConstraints();
		if (cols.length > 0 && rows.length > 0 && cols[0] == 1
				&& rows[0] == 1) {
			container.add(Box.createRigidArea(spacerSize), cc.xy(1, 1));
			colOverlapsRow = true;
		}
		for (int i = 0; i < cols.length; i++) {
			if (cols[i] != 1 || !colOverlapsRow) {
				container.add(Box.createRigidArea(spacerSize), cc.xy(cols[i], 1));
			}
		}

		for (int i = 0; i < rows.length; i++) {
			if (rows[i] != 1 || !colOverlapsRow) {
				container.add(Box.createRigidArea(spacerSize), cc.xy(1, rows[i]));
			}
		}
	}

	/**
	 * Looks the name up as a class-loader resource, so it is a path from the classpath root. It
	 * never returns null: a missing resource, or an exception (which is printed), ends in
	 * IllegalArgumentException.
	 */
	public ImageIcon loadImage(String imgName) {
		try {
			ClassLoader cl = getClass().getClassLoader();
			URL myImage = cl.getResource(imgName);
			if (myImage != null) {
				return new ImageIcon(myImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new IllegalArgumentException("Unable to load image: " + imgName);
	}

	public JPanel createFormPanel() {
		JPanel formPanel = new JPanel();
		// Columns 2 and 4 hold the labels (150 px) and the fields (250 px). Columns 1, 3 and 5 and
		// the odd rows stay empty and become 10-pixel gaps through addSpacers. The controls sit on
		// the even rows 2 to 10.
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:250PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		formPanel.setLayout(layout);

		categoryLabel.setName("labelCategory");
		categoryLabel.setText(Messages.getString("superPages.form.category"));
		formPanel.add(categoryLabel, cc.xy(2, 2));

		bizNameLabel.setName("labelBiz");
		bizNameLabel.setText(Messages.getString("superPages.form.bizName"));
		formPanel.add(bizNameLabel, cc.xy(2, 4));

		addressLabel.setName("labelAddress");
		addressLabel.setText(Messages.getString("superPages.form.address"));
		formPanel.add(addressLabel, cc.xy(2, 6));

		cityLabel.setName("labelCity");
		cityLabel.setText(Messages.getString("superPages.form.city"));
		formPanel.add(cityLabel, cc.xy(2, 8));

		categoryField.setName("categoryTextField");
		formPanel.add(categoryField, cc.xy(4, 2));

		bizNameField.setName("BizTextField");
		formPanel.add(bizNameField, cc.xy(4, 4));

		addressField.setName("addressTextField");
		formPanel.add(addressField, cc.xy(4, 6));

		cityField.setName("cityTextField");
		formPanel.add(cityField, cc.xy(4, 8));

		formPanel.add(createRadiusPanel(), cc.xy(4, 10));// radius

		addSpacers(formPanel, new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3, 4,
				5, 6, 7, 8, 9, 10, 11 });
		return formPanel;
	}

	public JPanel createRadiusPanel() {
		JPanel formPanel = new JPanel();
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		formPanel.setLayout(layout);

		radiusLabel.setName("radiusLabel");
		radiusLabel.setText(Messages.getString("superPages.form.radius"));
		formPanel.add(radiusLabel, cc.xy(2, 2));

		radiusCombo.setName("radiusCombo");
		// The blank first entry is the one selected at start, so no radius is chosen until the
		// user picks one.
		radiusCombo.addItem("");
		radiusCombo.addItem("5 miles");
		radiusCombo.addItem("10 miles");
		radiusCombo.addItem("15 miles");
		radiusCombo.addItem("20 miles");
		radiusCombo.addItem("25 miles");
		radiusCombo.addItem("55 miles");
		radiusCombo.addItem("100 miles");
		formPanel.add(radiusCombo, cc.xy(4, 2));

		addSpacers(formPanel, new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3 });
		return formPanel;
	}

	protected void init() {
		add(createFormPanel());
	}

	/**
	 * @return the categoryField
	 */
	public JTextField getCategoryField() {
		return categoryField;
	}

	/**
	 * This swaps only the reference that the getters return; the component already added by
	 * createFormPanel stays in the layout.
	 */
	public void setCategoryField(JTextField categoryField) {
		this.categoryField = categoryField;
	}

	public JTextField getBizNameField() {
		return bizNameField;
	}

	public void setBizNameField(JTextField bizNameField) {
		this.bizNameField = bizNameField;
	}

	public JTextField getAddressField() {
		return addressField;
	}

	public void setAddressField(JTextField addressField) {
		this.addressField = addressField;
	}

	public JTextField getCityField() {
		return cityField;
	}

	public void setCityField(JTextField cityField) {
		this.cityField = cityField;
	}

	public JComboBox getRadiusCombo() {
		return radiusCombo;
	}

	public void setRadiusCombo(JComboBox radiusCombo) {
		this.radiusCombo = radiusCombo;
	}

}
