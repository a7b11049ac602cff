/*
 * Registers SearchPanel's what field at index 0 and its where field at index 1 with the indexed
 * focus policy.
 */
package com.caldador.yellowbook.ui;

import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;

public class SearchPanelBinder extends IndexedFocusPolicy {
	public SearchPanelBinder(JPanel comp) {
		SearchPanel searchPanel = (SearchPanel) comp;
		addComponent(searchPanel.getWhatField(), 0);
		addComponent(searchPanel.getWhereField(), 1);
	}
}
