/*
 * Swing form with the what and where text fields and their labels, laid out by a FormLayout grid.
 * The constructor calls initComponents, which builds the grid panel in createPanel and adds it as
 * a child. The seeker reads the fields through the getters, the plugin focuses the what field and
 * SearchPanelBinder orders focus. The setters replace the field references but not the components
 * already placed in the grid.
 */
package com.caldador.yellowbook.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchPanel extends JPanel {

	JLabel whatLabel = new JLabel();
	JTextField whatField = new JTextField();
	JLabel whereLabel = new JLabel();
	JTextField whereField = new JTextField();

	public SearchPanel() {
		initComponents();
	}

	/**
	 * Puts a 10x10 rigid area in row 1 of each listed column and in column 1 of each listed row,
	 * so otherwise empty tracks keep a size. When both lists start with 1, cell 1,1 gets one
	 * spacer instead of two.
	 */
	void addSpacers(Container con, int[] cols, int[] rows) {
		Dimension size = new Dimension(10, 10);
		boolean oneToOne = false; // only use 1 spacer for cell 1,1 if both row
									// & col have a spacer
		CellConstraints cc = new CellConstraints();

		if (cols.length > 0 && rows.length > 0) {
			if (cols[0] == 1 && rows[0] == 1) {
				con.add(Box.createRigidArea(size), cc.xy(1, 1));
				oneToOne = true;
			}
		}
		for (int i = 0; i < cols.length; i++) {
			if (!(cols[i] == 1 && oneToOne)) {
				con.add(Box.createRigidArea(size), cc.xy(cols[i], 1));
			}
		}
		for (int i = 0; i < rows.length; i++) {
			if (!(rows[i] == 1 && oneToOne)) {
				con.add(Box.createRigidArea(size), cc.xy(1, rows[i]));
			}
		}
	}

	/**
	 * Looks the path up through the class loader. A missing resource ends in
	 * IllegalArgumentException, and so does a failure creating the icon, after its stack trace is
	 * printed.
	 */
	public ImageIcon loadIcon(String location) {
		try {
			URL url = this.getClass().getClassLoader().getResource(location);
			if (url != null) {
				return new ImageIcon(url);
			}
		} catch (Exception e) {
			// nothing to do, throw exception below
			e.printStackTrace();
		}

		throw new IllegalArgumentException("Unable to load image: " + location);
	}

	public JPanel createPanel() {
		JPanel jpanel1 = new JPanel();
		// Three columns, the middle one 250 pixels wide. Ten rows, with labels and fields in the
		// even rows 2 to 8 of column 2.
		FormLayout formlayout1 = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:250PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		jpanel1.setLayout(formlayout1);

		
		whatLabel.setName("What");
		whatLabel.setText("What (e.g. pizza, florist, Joe's)");
		whatLabel.setToolTipText("What (e.g. pizza, florist, Joe's)");
		jpanel1.add(whatLabel, cc.xy(2, 2));

		whatField.setName("whatTextField");
		jpanel1.add(whatField, cc.xy(2, 4));
		
		whereLabel.setName("whereLabel");
		whereLabel.setText("Where (Address, City, State or ZIP)");
		whereLabel.setToolTipText("Where (Address, City, State or ZIP)");
		jpanel1.add(whereLabel, cc.xy(2, 6));

		whereField.setName("whereTextField");
		jpanel1.add(whereField, cc.xy(2, 8));
		
		// With these lists, 12 spacers are added: (1,1), (2,1), (3,1), then (1,2) through (1,10).
		addSpacers(jpanel1, new int[] { 1, 2, 3 }, new int[] { 1, 2, 3, 4, 5,
				6, 7, 8, 9, 10 });

		return jpanel1;

	}

	protected void initComponents() {
		// The form panel is added as a child, so this panel wraps it rather than using the
		// FormLayout itself.
		this.add(createPanel());
	}

	public JTextField getWhatField() {
		return whatField;
	}

	public void setWhatField(JTextField whatField) {
		this.whatField = whatField;
	}

	public JTextField getWhereField() {
		return whereField;
	}

	public void setWhereField(JTextField whereField) {
		this.whereField = whereField;
	}

}
