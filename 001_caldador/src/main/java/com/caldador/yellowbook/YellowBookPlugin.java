/*
 * Plugs the business search into the plugin framework. It names SearchPanel as the form and
 * YellowBookSeeker as the seeker. It also supplies the focus order, the results table model and
 * the table setup.
 */
package com.caldador.yellowbook;

import com.caldador.yellowbook.ui.SearchPanel;
import com.caldador.yellowbook.ui.SearchPanelBinder;
import com.caldador.focus.IndexedFocusPolicy;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.ui.HyperlinkRenderer;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class YellowBookPlugin extends BaseSeekerCallbacks {

	@Override
	public Class<? extends JPanel> getPanelClass() {
		return SearchPanel.class;
	}

	@Override
	public Class<? extends AbstractSeeker> getSeekerClass() {
		return YellowBookSeeker.class;
	}

	/**
	 * Puts keyboard focus in the what field. The cast assumes the panel built from getPanelClass,
	 * a SearchPanel.
	 */
	@Override
	public void configurePanel(JPanel panel) {
		((SearchPanel) panel).getWhatField().requestFocus();
	}

	@Override
	public IndexedFocusPolicy createFocusPolicy(JPanel panel) {
		return new SearchPanelBinder(panel);
	}

	@Override
	public TableModel getTableModel() {
		return new ResultsTableModel();
	}

	@Override
	public void configureTable(JTable table) {
		// SITE_COLUMN comes from ResultsTableModel, the model getTableModel returns, so the
		// renderer lands on the site column.
		table.getColumnModel().getColumn(ResultsTableModel.SITE_COLUMN).setCellRenderer(
				new HyperlinkRenderer());
	}
}
