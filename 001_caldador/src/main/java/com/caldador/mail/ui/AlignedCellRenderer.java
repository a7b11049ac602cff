/*
 * Draws table cells as labels with five pixels of left and right padding and a chosen horizontal
 * alignment, which is right unless the constructor is given another.
 */
package com.caldador.mail.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AlignedCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	private int alignment = DefaultTableCellRenderer.RIGHT;

	public AlignedCellRenderer() {
	}

	/**
	 * The value is passed to JLabel.setHorizontalAlignment, so it must be one of that method's
	 * horizontal constants, such as LEFT, CENTER or RIGHT.
	 */
	public AlignedCellRenderer(int alignment) {
		this.alignment = alignment;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component renderer = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
		// A null value keeps the superclass rendering, and this call sets no padding or alignment
		// for it.
		if(renderer instanceof JLabel && value != null) {
			JLabel defaultRenderer = (JLabel) renderer;
			defaultRenderer.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			defaultRenderer.setText(String.valueOf(value));
			defaultRenderer.setHorizontalAlignment(alignment);
		}
		return renderer;
	}
	
}
