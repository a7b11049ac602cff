/*
 * Builds a Swing search panel with JGoodies FormLayout: a country combo box sits above a titled
 * panel holding two labelled text fields side by side and a third labelled field beneath them. The
 * constructor first calls initialize, which nests the combo panel and the main panel into a 3x3
 * grid, and only then fills the combo with the keys of InfoBelSeeker.getCountryCodes(). addSpacers
 * pads every panel with 10-pixel rigid areas along its first row and first column. The create
 * methods configure and return the component fields, and the getters expose those same instances
 * to callers such as SearchFormBinder.
 */
package com.caldador.seeker.form;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.R.InfoBelSeeker;
import com.caldador.i18n.Messages;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SearchForm extends JPanel {

	private static final long serialVersionUID = 1L;
	JPanel mainPanel = new JPanel();

	JPanel quoiQuiPanel = new JPanel();
	JTextField quoiField = new JTextField();
	JTextField quiField = new JTextField();
	JLabel quoiLabel = new JLabel();
	JLabel quiLabel = new JLabel();

	JPanel ouPanel = new JPanel();
	JTextField ouField = new JTextField();

	JPanel comboPanel = new JPanel();
	JComboBox paysCombo = new JComboBox();

	public SearchForm() {
		super();
		initialize();

		// Only the map's keys become combo entries, added in the key set's iteration order; the
		// values are not kept in the model.
		Set ks = InfoBelSeeker.getCountryCodes().keySet();
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		for (Iterator it = ks.iterator(); it.hasNext();) {

			model.addElement(it.next());
		}

		this.paysCombo.setModel(model);
	}

	/*
	 * Fills the first row and the first column of the grid with 10x10
	 * spacers; the shared cell (1,1) gets only one.
	 */
	void addSpacers(Container c, int columns[], int rows[]) {
		Dimension spacerSize = new Dimension(10, 10);
		boolean r1c1SpacerAdded = false;
		CellConstraints cc = new CellConstraints();

		// The corner cell (1,1) is filled up front only when both arrays start with 1, and the
		// loops then skip any 1. Example: columns {1,2,3} and rows {1,2,3} give five spacers, at
		// (1,1), (2,1), (3,1), (1,2) and (1,3). If 1 appears in an array but not first, the flag
		// stays false and both loops place a spacer at (1,1).
		if (columns.length > 0 && rows.length > 0 && columns[0] == 1
				&& rows[0] == 1) {
			c.add(Box.createRigidArea(spacerSize), cc.xy(1, 1));
			r1c1SpacerAdded = true;
		}

		for (int i = 0; i < columns.length; i++) {
			if (columns[i] != 1 || r1c1SpacerAdded == false) {
				c.add(Box.createRigidArea(spacerSize), cc.xy(columns[i], 1));
			}
		}

		for (int i = 0; i < rows.length; i++) {
			if (rows[i] != 1 || r1c1SpacerAdded == false) {
				c.add(Box.createRigidArea(spacerSize), cc.xy(1, rows[i]));
			}
		}
	}

	public ImageIcon loadImage(String imageName) {
		try {
			ClassLoader cl = getClass().getClassLoader();
			URL iconUrl = cl.getResource(imageName);

			if (iconUrl != null) {
				return new ImageIcon(iconUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when the resource is not on the class path or the lookup threw, so the method
		// never returns null.
		throw new IllegalArgumentException("Unable to load image: " + imageName);
	}

	public JPanel buildContentPanel() {
		JPanel p = new JPanel();

		// The middle column is fixed at 515 pixels; the combo panel goes in row 1 and the main
		// panel in row 2 of that column.
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:515PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		CellConstraints cc = new CellConstraints();
		p.setLayout(layout);

		JPanel panelMain = createMainPanel();
		p.add(panelMain, cc.xy(2, 2));

		JPanel panelCombo = createComboPanel();
		p.add(panelCombo, cc.xy(2, 1));

		addSpacers(p, new int[] { 1, 2, 3 }, new int[] { 1, 2, 3 });

		return p;
	}

	public JPanel createMainPanel() {

		mainPanel.setName("panelMain");
		// A missing title key shows as the key between exclamation marks rather than failing.
		TitledBorder border = new TitledBorder(null,
				Messages.getString("class.infoBelForm.titlePanelSearch.label"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null,
				new Color(49, 106, 196));

		mainPanel.setBorder(border);

		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		CellConstraints cc = new CellConstraints();
		mainPanel.setLayout(layout);

		// Both sub-panels sit in column 3, in rows 2 and 4, so row 3 between them holds only the
		// spacer from column 1.
		JPanel panelQuoiQui = createQuoiQuiPanel();
		mainPanel.add(panelQuoiQui, cc.xy(3, 2));

		JPanel panelOu = createOuPanel();
		mainPanel.add(panelOu, cc.xy(3, 4));

		addSpacers(mainPanel, new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3,
				4, 5 });

		return mainPanel;
	}

	public JPanel createQuoiQuiPanel() {

		quoiQuiPanel.setName("panelQuoiQui");
		// Columns alternate: labels go in the 40-pixel columns 2 and 6 and fields in the 150-pixel
		// columns 4 and 8, while the DEFAULT columns hold only spacers and so take their 10-pixel
		// width as gaps.
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:40PX:NONE,FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:40PX:NONE,FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		CellConstraints cc = new CellConstraints();
		quoiQuiPanel.setLayout(layout);

		quoiField.setName("textFieldQuoi");
		quoiField.setToolTipText(Messages.getString("class.infoBelForm.textFieldQuoi.tooltip"));
		quoiQuiPanel.add(quoiField, cc.xy(4, 2));

		quiField.setName("textFieldQui");
		quiField.setToolTipText(Messages.getString("class.infoBelForm.textFieldQui.tooltip"));
		quoiQuiPanel.add(quiField, cc.xy(8, 2));

		quoiLabel.setName("labelQuoi");
		quoiLabel.setText(Messages.getString("class.infoBelForm.labelQuoi.label"));
		quoiQuiPanel.add(quoiLabel, cc.xy(2, 2));

		quiLabel.setName("labelQui");
		quiLabel.setText(Messages.getString("class.infoBelForm.labelQui.label"));
		quoiQuiPanel.add(quiLabel, cc.xy(6, 2));

		addSpacers(quoiQuiPanel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 },
				new int[] { 1, 2, 3 });

		return quoiQuiPanel;
	}

	public JPanel createOuPanel() {
		ouPanel.setName("panelOu");
		// The 110-pixel first column, which holds only a spacer, indents the label and the
		// 201-pixel field in column 4.
		FormLayout layout = new FormLayout(
				"FILL:110PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:201PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		CellConstraints cc = new CellConstraints();
		ouPanel.setLayout(layout);
		ouField.setName("textFieldOu");
		ouField.setToolTipText(Messages.getString("class.infoBelForm.textFieldOu.tooltip"));
		ouPanel.add(ouField, cc.xy(4, 2));

		// Unlike the other labels, this one is a local, so no getter or field reaches it.
		JLabel labelOu = new JLabel();
		labelOu.setText(Messages.getString("class.infoBelForm.textFieldOu.label"));
		ouPanel.add(labelOu, cc.xy(2, 2));
		addSpacers(ouPanel, new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3 });

		return ouPanel;
	}

	public JPanel createComboPanel() {
		comboPanel.setName("panelCombo");
		FormLayout layout = new FormLayout(
				"FILL:163PX:NONE,FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		CellConstraints cc = new CellConstraints();
		comboPanel.setLayout(layout);
		paysCombo.setName("comboPays");
		paysCombo.setToolTipText(Messages.getString("class.infoBelForm.comboPays.tooltip"));
		// The combo is added here with an empty model; the constructor sets the country model
		// after initialize returns.
		comboPanel.add(paysCombo, cc.xy(3, 2));
		addSpacers(comboPanel, new int[] { 1, 2, 3, 4 }, new int[] { 1, 2, 3 });

		return comboPanel;
	}

	/**
	 * Runs from the constructor, before the combo model is assigned.
	 */
	protected void initialize() {
		add(buildContentPanel());
	}

	/**
	 * Each getter returns the live component placed in the panel, so callers read or change the
	 * displayed text directly.
	 */
	public JTextField getQuoiField() {
		return quoiField;
	}

	public JTextField getQuiField() {
		return quiField;
	}

	public JTextField getOuField() {
		return ouField;
	}

	public JComboBox getPaysCombo() {
		return paysCombo;
	}

}
