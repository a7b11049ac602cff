/*
 * Tells the plugin framework which panel, seeker and table model classes to use for InfoBel,
 * supplies the form's focus policy, and sets up the form's initial focus and the website column's
 * renderer.
 */
package com.caldador.R;

import com.caldador.seeker.form.SearchForm;
import com.caldador.seeker.form.SearchFormBinder;
import com.caldador.focus.IndexedFocusPolicy;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.ui.HyperlinkRenderer;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Information sur le moteur de recherche mappé
 * 
 */
public class InfoBelSeekerDescriptor extends BaseSeekerCallbacks {

	@Override
	public IndexedFocusPolicy createFocusPolicy(JPanel panel) {
		return new SearchFormBinder(panel);
	}

	@Override
	public Class<? extends JPanel> getPanelClass() {
		return SearchForm.class;
	}

	@Override
	public Class<? extends AbstractSeeker> getSeekerClass() {
		return InfoBelSeeker.class;
	}

	@Override
	public TableModel getTableModel() {
		return new InfoBelTableModel();
	}

	/**
	 * Configuration graphique du panneau de saisie
	 */
	@Override
	public void configurePanel(JPanel panel) {
		// The cast holds because getPanelClass names SearchForm.
		SearchForm sForm = (SearchForm) panel;
		// Focus initial sur le champ "Quoi?"
		sForm.getQuoiField().requestFocus();
	}

	@Override
	public void configureTable(JTable table) {
		// WEBSITE_COLUMN must match the website's position in InfoBelTableModel's column order,
		// index 6.
		table.getColumnModel().getColumn(InfoBelTableModel.WEBSITE_COLUMN)
				.setCellRenderer(new HyperlinkRenderer());
	}

}
