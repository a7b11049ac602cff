/*
 * Search form panel with nom and prénom fields in one titled box, address, localité and
 * département fields in another, and a check box for picking communes from a tree. Ticking the
 * check box clears and locks the three location fields and opens CommuneSelectorDialog modally.
 * The dialog returns its result through setSelectedItems, which keeps the array and writes it
 * ';'-joined into the localité field. Each box uses a JGoodies FormLayout grid, and addSpacers
 * places 10x10 rigid areas along its first row and first column so that the empty tracks become
 * fixed gaps. The fields are package-visible and exposed through getters used by both dialogs and
 * FormSpacingHelper.
 */
package com.caldador.pagesblanches.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.i18n.Messages;

import java.awt.Color;
import java.awt.Component;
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

public class PagesBlanchesForm extends JPanel {
	private static final long serialVersionUID = 1L;
	JPanel quiQuoiPanel = new JPanel();
	JLabel prenomLabel = new JLabel();
	JTextField prenomField = new JTextField();
	JLabel nomLabel = new JLabel();
	JTextField nomField = new JTextField();
	JPanel wherePanel = new JPanel();
	JLabel addressLabel = new JLabel();
	JTextField addressField = new JTextField();
	JLabel localiteLabel = new JLabel();
	JTextField localiteField = new JTextField();
	JLabel departementLabel = new JLabel();
	JTextField departementField = new JTextField();
	JCheckBox communesCheckBox = new JCheckBox();
	
	/**
	 * Null until the commune dialog validates, and set back to null by its Cancel.
	 */
	private Object[] selectedItems = null;
	
	
	public Object[] getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Null only updates the stored value. Otherwise, for example {"A # 1", "B # 2"}, the field
	 * becomes "A # 1;B # 2;" with a trailing separator.
	 */
	public void setSelectedItems(Object[] selectedItems) {
		this.selectedItems = selectedItems;
		if(selectedItems != null) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < this.selectedItems.length; i++) {
				builder.append(this.selectedItems[i]+";"); //$NON-NLS-1$
			}
			localiteField.setText(builder.toString());
		}
	}

	public PagesBlanchesForm() {
		addMainPanel();
		addListeners();
	}

	private void addListeners() {
		// Runs on both tick and untick: the location fields are always cleared and are editable
		// only while the box is unticked.
		communesCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				departementField.setText(""); //$NON-NLS-1$
				departementField.setEditable(!communesCheckBox.isSelected());
				localiteField.setText(""); //$NON-NLS-1$
				localiteField.setEditable(!communesCheckBox.isSelected());
				addressField.setText(""); //$NON-NLS-1$
				addressField.setEditable(!communesCheckBox.isSelected());
				openCommuneSelector();
			}
		});
	}
	
	/**
	 * The dialog shows itself from its constructor and blocks, so this returns after it closes; no
	 * reference is kept.
	 */
	protected void openCommuneSelector() {
		if(communesCheckBox.isSelected())
			new CommuneSelectorDialog(this);
	}
	
	/**
	 * For each listed column, puts a rigid area in row 1, and for each listed row, one in column
	 * 1, giving those DEFAULT-sized tracks at least 10 px. Cell (1,1) would be filled by both
	 * loops, so when both arrays start with 1 it is added once up front and both loops skip 1. For
	 * example, x={1,3} and y={1} adds (1,1) and then (3,1) only.
	 */
	void addSpacers(Container cont, int[] xPosSpacers, int[] yPosSpacers) {
		Dimension spacerDim = new Dimension(10, 10);
		boolean specialCaseAdded = false;
		CellConstraints cc = new CellConstraints();
		if (xPosSpacers.length > 0 && yPosSpacers.length > 0 && xPosSpacers[0] == 1 && yPosSpacers[0] == 1) {
			cont.add(Box.createRigidArea(spacerDim), cc.xy(1, 1));
			specialCaseAdded = true;
		}

		for (int i = 0; i < xPosSpacers.length; i++)
			if (xPosSpacers[i] != 1 || specialCaseAdded == false)
				cont.add(Box.createRigidArea(spacerDim), cc.xy(xPosSpacers[i], 1));
		for (int i = 0; i < yPosSpacers.length; i++)
			if (yPosSpacers[i] != 1 || specialCaseAdded == false)
				cont.add(Box.createRigidArea(spacerDim), cc.xy(1, yPosSpacers[i]));
	}

	/**
	 * The path is resolved by the class loader, so it has no leading slash. A missing resource or
	 * any exception, after its stack trace is printed, ends in IllegalArgumentException rather
	 * than a null return.
	 */
	public ImageIcon loadIcon(String relativePath) {
		try {
			URL url = getClass().getClassLoader().getResource(relativePath);
			if (url != null)
				return new ImageIcon(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new IllegalArgumentException("Unable to load image: " + relativePath);
	}
	

	/**
	 * A 4x3 grid: the who box sits at (2,2), the where box beside it at (3,2), and the communes
	 * check box under the where box at (3,3). Column 1 and row 1 hold only spacers and so act as
	 * margins.
	 */
	public JPanel createFormPanel() {
		JPanel formPanel = new JPanel();
		
		FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", //$NON-NLS-1$
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();

		formPanel.setLayout(layout);
		formPanel.add(createQuiQuoiPanel(), cc.xy(2, 2));
		formPanel.add(createWherePanel(), cc.xy(3, 2));
		formPanel.add(createCommunesPanel(), cc.xy(3, 3));
        addSpacers(formPanel, new int[] {1, 2, 3, 4}, new int[] {1, 2, 3});
		return formPanel;
	}
	
	private Component createCommunesPanel() {
		JPanel communesPanel = new JPanel();
		JPanel centeredPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The fixed 100 px first column lines the check box up with the label column of the where
		// box.
		FormLayout layout = new FormLayout("FILL:100PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", //$NON-NLS-1$
                "CENTER:DEFAULT:NONE"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		
		communesPanel.setLayout(layout);
		
		communesCheckBox.setName("communesCheckbox"); //$NON-NLS-1$
		communesCheckBox.setText(Messages.getString("class.pagesBlancheForm.communesSelection")); //$NON-NLS-1$
		
		centeredPanel.add(communesCheckBox);
		communesPanel.add(centeredPanel, cc.xy(2, 1));
		addSpacers(communesPanel, new int[] {1, 3}, new int[] {1});
		
		return communesPanel;
	}

	/**
	 * Nom is in row 2 above prénom in row 4, with the fields in the 250 px column 4. Rows 3 and 5
	 * and columns 3 and 5 hold only spacers and serve as 10 px gaps.
	 */
	public JPanel createQuiQuoiPanel() {
		quiQuoiPanel.setName("paneQuiQuoi"); //$NON-NLS-1$
		TitledBorder titledBorder = new TitledBorder(null,
				Messages.getString("class.pagesBlanchesForm.borderTitleQuiQuoi"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, //$NON-NLS-1$
				null, new Color(49, 106, 196));
		quiQuoiPanel.setBorder(titledBorder);

		FormLayout layout = new FormLayout(
			"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:250PX:NONE,FILL:DEFAULT:NONE", //$NON-NLS-1$
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();

		quiQuoiPanel.setLayout(layout);

		prenomLabel.setName("prenom"); //$NON-NLS-1$
		prenomLabel.setText(Messages.getString("class.pagesBlanchesForm.prenom")); //$NON-NLS-1$
		quiQuoiPanel.add(prenomLabel, cc.xy(2, 4));

		prenomField.setName("prenomTextField"); //$NON-NLS-1$
		quiQuoiPanel.add(prenomField, cc.xy(4, 4));

		nomLabel.setName("nom"); //$NON-NLS-1$
		nomLabel.setText(Messages.getString("class.pagesBlanchesForm.nom")); //$NON-NLS-1$
		quiQuoiPanel.add(nomLabel, cc.xy(2, 2));

		nomField.setName("nomTextField"); //$NON-NLS-1$

		quiQuoiPanel.add(nomField, cc.xy(4, 2));

        addSpacers(quiQuoiPanel, new int[] {1, 2, 3, 4, 5}, new int[] {1, 2, 3, 4, 5});

		return quiQuoiPanel;
	}

	/**
	 * D'ou la panel dans le formulaire
	 */
	public JPanel createWherePanel() {
		wherePanel.setName("panelOu"); //$NON-NLS-1$
		TitledBorder titledBorder = new TitledBorder(null,
				Messages.getString("class.pagesBlanchesForm.borderTitleWhere"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, //$NON-NLS-1$
				null, new Color(49, 106, 196));
		wherePanel.setBorder(titledBorder);

		FormLayout layout = new FormLayout(
			"FILL:DEFAULT:NONE,FILL:100PX:NONE,FILL:DEFAULT:NONE,FILL:250PX:NONE,FILL:DEFAULT:NONE", //$NON-NLS-1$
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();

		wherePanel.setLayout(layout);

		addressLabel.setName("adresse"); //$NON-NLS-1$
		addressLabel.setText(Messages.getString("class.pagesBlanchesForm.address")); //$NON-NLS-1$
		wherePanel.add(addressLabel, cc.xy(2, 2));

		addressField.setName("adresseTextField"); //$NON-NLS-1$

		wherePanel.add(addressField, cc.xy(4, 2));

		localiteLabel.setName("localite"); //$NON-NLS-1$
		localiteLabel.setText(Messages.getString("class.pagesBlanchesForm.localite")); //$NON-NLS-1$
		wherePanel.add(localiteLabel, cc.xy(2, 4));

		localiteField.setName("localiteTextField"); //$NON-NLS-1$

		wherePanel.add(localiteField, cc.xy(4, 4));

		departementLabel.setName("departement"); //$NON-NLS-1$
		departementLabel.setText(Messages.getString("class.pagesBlanchesForm.departementOrRegion")); //$NON-NLS-1$
		wherePanel.add(departementLabel, cc.xy(2, 6));

		departementField.setName("departementTextField"); //$NON-NLS-1$

		wherePanel.add(departementField, cc.xy(4, 6));

		addSpacers(wherePanel, new int[] {1, 2, 3, 4, 5}, new int[] {1, 2, 3, 4, 5, 6, 7});

		return wherePanel;
	}

	/**
	 * Called from the constructor before the listeners are attached, so every field exists by
	 * then.
	 */
	protected void addMainPanel() {
		add(createFormPanel());
	}

	
	public JTextField getPrenomField() {
		return prenomField;
	}

	/**
	 * Replacing a field does not put the new one into the layout: the old field stays on screen
	 * while the getters and the check-box listener use the new one.
	 */
	public void setPrenomField(JTextField prenomField) {
		this.prenomField = prenomField;
	}

	public JTextField getNomField() {
		return nomField;
	}

	public void setNomField(JTextField nomField) {
		this.nomField = nomField;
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

	public JTextField getDepartementField() {
		return departementField;
	}

	public void setDepartementField(JTextField departementField) {
		this.departementField = departementField;
	}

	public JCheckBox getCommunesCheckBox() {
		return communesCheckBox;
	}

	
}
