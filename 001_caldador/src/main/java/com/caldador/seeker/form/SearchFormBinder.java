/*
 * Registers the search form's three text fields with IndexedFocusPolicy.addComponent at indices 0,
 * 1 and 2.
 */
package com.caldador.seeker.form;

import javax.swing.JPanel;

import com.caldador.focus.IndexedFocusPolicy;

public class SearchFormBinder extends IndexedFocusPolicy {

	public SearchFormBinder(JPanel panel) {
		super();
		// Any panel that is not a SearchForm throws ClassCastException here.
		SearchForm form = (SearchForm) panel;

		addComponent(form.getQuoiField(), 0);
		addComponent(form.getQuiField(), 1);
		addComponent(form.getOuField(), 2);
	}

}
