/*
 * Registers the search panel's what field at focus index 0 and its where field at 1; the panel
 * must be a SearchPanel.
 */
package com.caldador.yellowpages.ui;

import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;

public class SearchPanelBinding extends IndexedFocusPolicy {

	public SearchPanelBinding(JPanel panel) {
		SearchPanel bookPanel = (SearchPanel) panel;

		addComponent(bookPanel.getWhatField(), 0);
		addComponent(bookPanel.getWhereField(), 1);
	}

}
