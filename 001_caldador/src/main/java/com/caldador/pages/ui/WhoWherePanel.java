/*
 * Builds a two-field search form: a who field and a where field, each under its label. The
 * constructor calls initLayout, which adds the grid from buildPanel. That grid is 5 by 5; columns
 * 2 and 4 are 180px wide, with a 50px gap in column 3. Labels sit in row 2 and fields in row 4.
 * Rigid spacers fill column 1 and row 1 so the unused outer grid lines keep a size.
 */
package com.caldador.pages.ui;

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

public class WhoWherePanel extends JPanel  {

	private static final long serialVersionUID = 1L;

	JLabel whoLabel = new JLabel();
    JTextField whoField = new JTextField();
	JLabel whereLabel = new JLabel();
	JTextField whereField = new JTextField();
	
	public WhoWherePanel() {
		super();
		initLayout();
	}
	
	 /**
	  * Puts a 10x10 rigid area in row 1 at each column listed in columns, and in column 1 at each
	  * row listed in rows. This keeps those grid lines from collapsing to zero size.
	  */
	 void addSpacers(Container c, int[] columns, int[] rows) {
		Dimension size = new Dimension(10, 10); // arbitrary value
		boolean topLeftIsUsed = false;
		CellConstraints cc = new CellConstraints();
		// Only when both lists start with 1 is cell (1,1) filled once here, so the loops below
		// skip 1 rather than stacking two areas in it.
		if ((columns.length > 0) && (rows.length > 0) && (columns[0] == 1) && (rows[0] == 1)) {
			c.add(Box.createRigidArea(size), cc.xy(1, 1));
			topLeftIsUsed = true;
		}
		// With columns and rows both {1..5}, this adds columns 2–5 in row 1 and the next loop adds
		// rows 2–5 in column 1, nine areas in all.
		for (int i = 0; i < columns.length; i++) {
			if ((columns[i] != 1) || (!topLeftIsUsed)){
				c.add(Box.createRigidArea(size), cc.xy(columns[i], 1));
			}
		}
		for (int i = 0; i < rows.length; i++) {
			if ((rows[i] != 1) || (!topLeftIsUsed)){
				c.add(Box.createRigidArea(size), cc.xy(1, rows[i]));
			}
		}
	}
	
	
	public ImageIcon loadImage(String imageFileName) {
		try {
			// Resolved through the class loader, so the name is a classpath resource path, not a
			// file path.
			URL resource = getClass().getClassLoader().getResource(imageFileName);
			if(resource != null){
				return new ImageIcon(resource);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached both when the resource is missing and after a caught exception, so this method
		// never returns null.
		throw new IllegalArgumentException("Unable to load image: " + imageFileName);
	}

	public JPanel buildPanel() {
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:180PX:NONE,FILL:50PX:NONE,FILL:180PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(layout);

		whoLabel.setName("whoLabel");
		whoLabel.setText(Messages.getString("class.PagesOrForm.who"));
		panel.add(whoLabel, cc.xy(2, 2));

		whoField.setName("whoTextField");
		panel.add(whoField, cc.xy(2, 4));

		whereLabel.setName("whereLabel");
		whereLabel.setText(Messages.getString("class.PagesOrForm.where"));
		panel.add(whereLabel, cc.xy(4, 2));

		whereField.setName("whereTextField");
		panel.add(whereField, cc.xy(4, 4));

		addSpacers(panel, new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3, 4, 5 });

		return panel;
	}

    protected void initLayout() {
		add(buildPanel());
	}

    
	public JTextField getWhoField() {
		return whoField;
	}

	public void setWhoField(JTextField whoField) {
		this.whoField = whoField;
	}

	public JTextField getWhereField() {
		return whereField;
	}

	public void setWhereField(JTextField whereField) {
		this.whereField = whereField;
	}


}
