/*
 * Plugs one search engine into the main window through the BaseSeekerCallbacks hooks. The panel
 * and seeker are handed back as classes for the caller to instantiate. The panel built from
 * getPanelClass then comes back to configurePanel and createFocusPolicy. The table showing
 * getTableModel's model comes back to configureTable.
 */
package com.caldador.search2;

import com.caldador.focus.IndexedFocusPolicy;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.search.YellowPagesTableModel;
import com.caldador.search.ui.SearchFieldOrder;
import com.caldador.search.ui.SearchFormPanel;
import com.caldador.ui.HyperlinkRenderer;
import com.caldador.ui.MailLinkRenderer;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Descripteur de la recherche Pages Jaunes : formulaire, ordre de focus, seeker et table.
 */
public class PagesJaunesSeekerFactory extends BaseSeekerCallbacks {

	@Override
	public Class<? extends JPanel> getPanelClass() {
		return SearchFormPanel.class;
	}

	@Override
	public Class<? extends AbstractSeeker> getSeekerClass() {
		return PagesJaunesSeeker.class;
	}

	/**
	 * The cast holds only for a panel built from getPanelClass, which is a SearchFormPanel; any
	 * other panel throws ClassCastException here.
	 */
	@Override
	public void configurePanel(JPanel panel) {
		((SearchFormPanel) panel).getActivityField().requestFocus();
	}

	@Override
	public IndexedFocusPolicy createFocusPolicy(JPanel panel) {
		return new SearchFieldOrder(panel);
	}

	@Override
	public TableModel getTableModel() {
		// Each call builds a new model, so two tables never share rows through this method.
		return new YellowPagesTableModel();
	}

	/**
	 * Column indexes come from YellowPagesTableModel.
	 */
	@Override
	public void configureTable(JTable table) {
		// Each column gets its own new renderer instance, so the website and email columns share
		// no renderer state.
		table.getColumnModel().getColumn(YellowPagesTableModel.COLUMN_WEBSITE).setCellRenderer(new HyperlinkRenderer());
		table.getColumnModel().getColumn(YellowPagesTableModel.COLUMN_EMAIL).setCellRenderer(new MailLinkRenderer());
	}
}
