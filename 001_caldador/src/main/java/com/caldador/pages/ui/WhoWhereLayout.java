/*
 * Orders focus on a WhoWherePanel: who field at index 0, where field at 1.
 */
package com.caldador.pages.ui;

import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;

public class WhoWhereLayout extends IndexedFocusPolicy {

	public WhoWhereLayout(JPanel panel) {
		WhoWherePanel whoWherePanel = ((WhoWherePanel)panel);
		addComponent(whoWherePanel.getWhoField(), 0);
		addComponent(whoWherePanel.getWhereField(), 1);
	}

}
