/*
 * Registers the who and where text fields of a WhoWherePanel with the indexed focus policy, who at
 * index 0 and where at index 1; any other panel type fails the cast.
 */
package com.caldador.pagesor.ui;

import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;

public class WhoWhereBinder extends IndexedFocusPolicy {
    
    public WhoWhereBinder(JPanel panel) {
        WhoWherePanel whoWherePanel = (WhoWherePanel) panel;
        addComponent(whoWherePanel.getWhoTextField(), 0);
        addComponent(whoWherePanel.getWhereTextField(), 1);
    }
}
