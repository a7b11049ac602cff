/*
 * Builds the search form: a what label and field above a where label and field, placed on even
 * rows of column 2 in a three-column, ten-row FormLayout. Rigid areas pad the outer columns and
 * rows. The constructor builds the form once and adds it to this panel, and the seeker and focus
 * policy reach the two text fields through their getters.
 */
package com.caldador.yellowpages.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.i18n.Messages;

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
		super();
		initUi();
	}

	/**
	 * Puts a 10x10 rigid area in row 1 of each listed column and in column 1 of each listed row.
	 * When both arrays start with 1, cell (1,1) is added once up front and then skipped in both
	 * loops, so cols {1,2,3} and rows {1..10} give 12 spacers, not 13.
	 */
	void addSpacers(Container dest, int[] cols, int[] rows) {
		Dimension size = new Dimension(10, 10);
		boolean ignore00 = false;
		CellConstraints cc = new CellConstraints();

		if ((cols.length > 0) && (rows.length > 0) && (cols[0] == 1) && (rows[0] == 1)) {
			dest.add(Box.createRigidArea(size), cc.xy(1, 1));
			ignore00 = true;
		}

		for (int x = 0; x < cols.length; x++) {
			if ((cols[x] != 1) || !ignore00) {
				dest.add(Box.createRigidArea(size), cc.xy(cols[x], 1));
			}
		}

		for (int y = 0; y < rows.length; y++) {
			if ((rows[y] != 1) || !ignore00) {
				dest.add(Box.createRigidArea(size), cc.xy(1, rows[y]));
			}
		}
	}

	/**
	 * Resolves the name on the class path through this class's loader. A missing resource, or an
	 * exception after its stack trace is printed, ends in IllegalArgumentException, so the method
	 * never returns null.
	 */
	public ImageIcon loadImage(String imageName) {
		try {
			ClassLoader cl = getClass().getClassLoader();
			URL url = cl.getResource(imageName);
			if (url != null) return new ImageIcon(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new IllegalArgumentException("Unable to load image: " + imageName);
	}

	public JPanel buildForm() {
		JPanel result = new JPanel();

		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:250PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		CellConstraints cc = new CellConstraints();

		result.setLayout(layout);

		// ---- whatLabel ----
		whatLabel.setName("What");
		whatLabel.setText(Messages.getString("YellowPagesCa.what"));
		whatLabel.setToolTipText(Messages.getString("YellowPagesCa.what"));
		result.add(whatLabel, cc.xy(2, 2));

		// whatField
		whatField.setName("whatTextField");
		result.add(whatField, cc.xy(2, 4));

		// whereLabel
		whereLabel.setName("whereLabel");
		whereLabel.setText(Messages.getString("YellowPagesCa.where"));
		whereLabel.setToolTipText(Messages.getString("YellowPagesCa.where"));
		result.add(whereLabel, cc.xy(2, 6));

		// whereField
		whereField.setName("whereTextField");
		result.add(whereField, cc.xy(2, 8));

		addSpacers(result, new int[] { 1, 2, 3 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		return result;
	}

	protected void initUi() {
		add(buildForm());
	}

	public JTextField getWhatField() {
		return whatField;
	}

	/**
	 * Setting a field only changes which field the getters return; the field already placed in the
	 * form stays on screen.
	 */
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
