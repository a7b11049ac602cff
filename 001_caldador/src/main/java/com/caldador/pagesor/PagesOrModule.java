/*
 * Plugin callbacks that plug the business directory search into the host application. They name
 * WhoWherePanel as the form and PagesOrSeeker as the seeker, put focus on the "who" field, supply
 * a WhoWhereBinder focus policy, and build a ResultsTableModel whose mail and website columns get
 * link renderers.
 */
package com.caldador.pagesor;

import com.caldador.focus.IndexedFocusPolicy;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.pagesor.ui.WhoWhereBinder;
import com.caldador.pagesor.ui.WhoWherePanel;
import com.caldador.ui.HyperlinkRenderer;
import com.caldador.ui.MailLinkRenderer;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class PagesOrModule extends BaseSeekerCallbacks {

	@Override
	public Class<? extends JPanel> getPanelClass() {
		return WhoWherePanel.class;
	}

	@Override
	public Class<? extends AbstractSeeker> getSeekerClass() {
		return PagesOrSeeker.class;
	}
	
	@Override
	public void configurePanel(JPanel panel) {
		((WhoWherePanel)panel).getWhoTextField().requestFocus();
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
		// These column indices are ResultsTableModel constants, so they must stay in step with the
		// order in which that model adds its column names.
		table.getColumnModel().getColumn(ResultsTableModel.WEBSITE_COLUMN).setCellRenderer(new HyperlinkRenderer());
		table.getColumnModel().getColumn(ResultsTableModel.MAIL_COLUMN).setCellRenderer(new MailLinkRenderer());
	}
}
