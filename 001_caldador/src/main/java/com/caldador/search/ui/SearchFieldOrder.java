/*
 * Registers a SearchFormPanel's activity, name, address, locality and region fields at focus
 * indexes 0 to 4; the parent must be a SearchFormPanel or the cast throws.
 */
package com.caldador.search.ui;

import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;

public class SearchFieldOrder extends IndexedFocusPolicy {
	
	public SearchFieldOrder(JPanel parent){
		SearchFormPanel searchPanel = (SearchFormPanel)parent;
		addComponent(searchPanel.getActivityField(), 0);
		addComponent(searchPanel.getNameField(), 1);
		addComponent(searchPanel.getAddressField(), 2);
		addComponent(searchPanel.getLocaliteField(), 3);
		addComponent(searchPanel.getRegionField(), 4);
	}

	
}
