/*
 * Renders each entry of the language combo box as a flag icon followed by a label. Each item is a
 * String of the form code!label: the code picks a PNG under flags-combo and the label becomes the
 * text. For example, ab!Label shows ab.png with the text Label.
 */
package com.caldador.ui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Surcharge du rendu de la JComboBox listant les langues
 * 
 */
public class FlagCellRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = 1L;

	public FlagCellRenderer() {
		// Opaque, so the selection or list background set for each cell is actually painted.
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// The value must be a String containing a '!'. Otherwise the cast or labels[1] throws.
		String[] labels = ((String) value).split("!");
		String name = "/com/caldador/images/flags-combo/" + labels[0] + ".png";
		setIcon(new ImageIcon(getClass().getResource(name)));
		setText(labels[1]);
		setFont(list.getFont());

		// The same label instance is reconfigured and returned for every cell.
		return this;
	}
}
