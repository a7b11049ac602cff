/*
 * Supplies the yellow-pages pieces to the host: the panel and seeker classes, a focus policy over
 * the panel's two fields, a new results table model and link renderers. configurePanel and
 * createFocusPolicy cast the panel to SearchPanel, so they expect an instance of the class
 * returned by getPanelClass.
 */
package com.caldador.yellowpages;

import com.caldador.focus.IndexedFocusPolicy;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.ui.HyperlinkRenderer;
import com.caldador.ui.MailLinkRenderer;
import com.caldador.yellowpages.ui.SearchPanel;
import com.caldador.yellowpages.ui.SearchPanelBinding;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class YellowBookComponentFactory extends BaseSeekerCallbacks {

	@Override
	public Class<? extends JPanel> getPanelClass() {
		return SearchPanel.class;
	}

	@Override
	public Class<? extends AbstractSeeker> getSeekerClass() {
		return YellowBookSeeker.class;
	}

	@Override
	public void configurePanel(JPanel panel) {
		SearchPanel searchPanel = (SearchPanel) panel;
		searchPanel.getWhatField().requestFocus();
	}

	@Override
	public IndexedFocusPolicy createFocusPolicy(JPanel panel) {
		return new SearchPanelBinding(panel);
	}

	@Override
	public TableModel getTableModel() {
		return new ResultsTableModel();
	}
	
	@Override
	public void configureTable(JTable table) {
		// Renderers are placed by the model's column constants, so the table needs at least nine
		// columns laid out as in ResultsTableModel.
		table.getColumnModel().getColumn(ResultsTableModel.WEBSITE_COLUMN)
        .setCellRenderer(new HyperlinkRenderer());
		table.getColumnModel().getColumn(ResultsTableModel.MAIL_COLUMN)
        .setCellRenderer(new MailLinkRenderer());
	}

}
