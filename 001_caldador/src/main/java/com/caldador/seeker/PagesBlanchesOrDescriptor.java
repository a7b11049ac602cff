/*
 * Ties the Pages Blanches search into the plugin framework. It names WhoWherePanel as the input
 * panel and PagesBlanchesOrSeeker as the seeker, puts focus on the who field when the panel is
 * configured, and builds the who-then-where focus order through WhoWhereBinder. Each call to
 * getTableModel supplies a fresh ResultsTableModel, and the table gets no extra setup.
 */
package com.caldador.seeker;

import com.caldador.focus.IndexedFocusPolicy;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.pagesor.ui.WhoWhereBinder;
import com.caldador.pagesor.ui.WhoWherePanel;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class PagesBlanchesOrDescriptor extends BaseSeekerCallbacks {
    
    @Override
    public Class<? extends JPanel> getPanelClass() {
        return WhoWherePanel.class;
    }
    
    @Override
    public Class<? extends AbstractSeeker> getSeekerClass() {
        return PagesBlanchesOrSeeker.class;
    }
    
    @Override
    public void configurePanel(JPanel panel) {
        WhoWherePanel whoWherePanel = (WhoWherePanel) panel;
        whoWherePanel.getWhoTextField().requestFocus();
    }
    
    @Override
    public IndexedFocusPolicy createFocusPolicy(JPanel panel) {
        return new WhoWhereBinder(panel);
    }
    
    @Override
    public TableModel getTableModel() {
        return new ResultsTableModel();
    }
    
    @Override
    public void configureTable(JTable table) {
    }
}
