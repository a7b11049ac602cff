/*
 * Plugs the Pages Blanches search into the generic seeker framework. It names the form panel and
 * seeker classes to create, and supplies a focus policy built on the form. It also provides a
 * fresh ContactTableModel for results. Once the panel exists, it puts focus on the last-name
 * field, and once the table exists, it gives the mail column a link renderer.
 */
package com.caldador.pagesblanches;

import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.caldador.pagesblanches.ui.FormSpacingHelper;
import com.caldador.pagesblanches.ui.PagesBlanchesForm;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.ui.MailLinkRenderer;

/**
 * SeekerFactory pour Pages blanches
 * 
 */
public class PagesBlanchesSeekerFactory extends BaseSeekerCallbacks {

    @Override
    public Class<? extends JPanel> getPanelClass() {
        return PagesBlanchesForm.class;
    }

    @Override
    public Class<? extends AbstractSeeker> getSeekerClass() {
        return PagesBlanchesSeeker.class;
    }

    @Override
    public IndexedFocusPolicy createFocusPolicy(JPanel form) {
        return new FormSpacingHelper( form );
    }

    @Override
    public void configurePanel(final JPanel panel) {
        ((PagesBlanchesForm) panel).getNomField().requestFocus();
    }

    @Override
    public TableModel getTableModel() {
        return new ContactTableModel();
    }

    /**
     * The renderer is placed by ContactTableModel.MAIL_COLUMN, so it lands on the mail cells only
     * while the table keeps the model's column order.
     */
    @Override
    public void configureTable(JTable resultTable) {
        // Règles de rendu des cellules
        resultTable.getColumnModel().getColumn(ContactTableModel.MAIL_COLUMN).setCellRenderer(new MailLinkRenderer());
    }

}
