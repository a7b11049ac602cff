/*
 * Plugs the Yellow Pages search into the plugin framework. It names SearchPanel and
 * YellowPagesSearch as the form and seeker classes and gives focus to the what field. It also
 * supplies a SearchPanelBinder focus policy, a new YellowPagesTableModel per call and link
 * renderers for the website and email columns.
 */
package com.caldador.search;

import com.caldador.focus.IndexedFocusPolicy;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.yellowbook.ui.SearchPanelBinder;
import com.caldador.yellowbook.ui.SearchPanel;
import com.caldador.ui.HyperlinkRenderer;
import com.caldador.ui.MailLinkRenderer;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Config recherche Yellow Pages.
 */
public class YellowPagesSearchConfig extends BaseSeekerCallbacks {

	@Override
	public Class<? extends JPanel> getPanelClass() {
		return SearchPanel.class;
	}

	@Override
	public Class<? extends AbstractSeeker> getSeekerClass() {
		return YellowPagesSearch.class;
	}

	@Override
	public void configurePanel(JPanel panel) {
		SearchPanel form = (SearchPanel) panel;

		form.getWhatField().requestFocus();
	}

	@Override
	public IndexedFocusPolicy createFocusPolicy(JPanel panel) {
		return new SearchPanelBinder(panel);
	}

	@Override
	public TableModel getTableModel() {
		return new YellowPagesTableModel();
	}

    @Override
    public void configureTable(final JTable table) {
        // Columns are fetched by the model's index constants, which match view positions only
        // while no column has been moved.
        table.getColumnModel().getColumn(YellowPagesTableModel.COLUMN_WEBSITE).
            setCellRenderer(new HyperlinkRenderer());
        table.getColumnModel().getColumn(YellowPagesTableModel.COLUMN_EMAIL).
            setCellRenderer(new MailLinkRenderer());
    }

}
