/*
 * Tells the plugin framework how the Super Pages search plugs in: which form panel and seeker
 * classes to create, how focus moves through the form, and which table model shows the results.
 * configureTable gives the website and mail columns their link renderers, looked up by the column
 * constants of SuperPagesTableModel.
 */
package com.caldador.superpages;

import com.caldador.focus.IndexedFocusPolicy;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.form.SearchFormFieldBinder;
import com.caldador.form.SearchFormPanel;
import com.caldador.ui.HyperlinkRenderer;
import com.caldador.ui.MailLinkRenderer;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SuperPagesSeekerType extends BaseSeekerCallbacks {



  @Override
  public Class<? extends JPanel> getPanelClass() {
    return SearchFormPanel.class;
  }

  @Override
  public Class<? extends AbstractSeeker> getSeekerClass() {
    return SuperPagesSeeker.class;
  }

  @Override
  public void configurePanel(JPanel panel) {
    ((SearchFormPanel)panel).getCategoryField().requestFocus();
  }

  @Override
  public IndexedFocusPolicy createFocusPolicy(JPanel panel) {
    return new SearchFormFieldBinder(panel);
  }

  @Override
  public TableModel getTableModel() {
    return new SuperPagesTableModel();
  }

  @Override
  public void configureTable(JTable table) {
    // The column positions come from the table model constants, so the renderers land on the right
    // columns only while those constants match the header order in SuperPagesTableModel.
    TableColumn column = table.getColumnModel().getColumn(SuperPagesTableModel.WEBSITE_COLUMN);
    column.setCellRenderer(new HyperlinkRenderer());
    
    TableColumn mailColumn = table.getColumnModel().getColumn(SuperPagesTableModel.MAIL_COLUMN);
    mailColumn.setCellRenderer(new MailLinkRenderer());
  }

}
