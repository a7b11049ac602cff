/*
 * Registers a SearchFormPanel's four text fields, category, business name, address and city, with
 * the inherited indexed focus policy as indices 0 to 3.
 */
package com.caldador.form;

import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;

/**
 * Association donnes composants
 */
public class SearchFormFieldBinder extends IndexedFocusPolicy {

	public SearchFormFieldBinder(JPanel formPanel) {
		super();

		SearchFormPanel panel = (SearchFormPanel) formPanel;

		addComponent(panel.getCategoryField(), 0);
		addComponent(panel.getBizNameField(), 1);
		addComponent(panel.getAddressField(), 2);
		addComponent(panel.getCityField(), 3);
	}
}
