/*
 * Registers the form's five text fields with IndexedFocusPolicy under indices 0 to 4 (nom 0,
 * prenom 1, address 2, localite 3, département 4); the cast requires a PagesBlanchesForm.
 */
package com.caldador.pagesblanches.ui;

import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;

public class FormSpacingHelper extends IndexedFocusPolicy {

	public FormSpacingHelper(JPanel pagesBlanchesForm) {
		PagesBlanchesForm pbform = (PagesBlanchesForm)pagesBlanchesForm;
		addComponent(pbform.getPrenomField(), 1);
		addComponent(pbform.getNomField(), 0);
		addComponent(pbform.getAddressField(), 2);
		addComponent(pbform.getLocaliteField(), 3);
		addComponent(pbform.getDepartementField(), 4);
	}

}
