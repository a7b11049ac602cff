/*
 * Table with alternating row colours, 25-pixel rows, centred header text and single-row selection,
 * all set once in the constructor so every instance looks and behaves the same.
 */
package com.caldador.mail.ui;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class StripedTable extends JXTable {

	private static final long serialVersionUID = 1L;

	public static final Color EVEN_ROW_COLOR = new Color(230, 230, 255);
	public static final Color ODD_ROW_COLOR = new Color(210, 255, 210);

	public StripedTable() {
		// striping table
		this.setHighlighters(HighlighterFactory
				.createAlternateStriping(EVEN_ROW_COLOR, ODD_ROW_COLOR));

		this.setAutoscrolls(true);

		// row height
		this.setRowHeight(25);

		// centering header text
		JLabel headerRenderer = (JLabel) this
				.getTableHeader().getDefaultRenderer();
		headerRenderer.setHorizontalAlignment(JLabel.CENTER);

		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
