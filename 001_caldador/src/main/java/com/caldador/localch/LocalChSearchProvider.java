/*
 * Plugs the Local.ch search into the plugin framework by naming the input panel and search task
 * classes and supplying a fresh ContactTableModel, a focus policy and cell renderers.
 * configureTable puts a link renderer on the website column and a mail renderer on the mail
 * column, both found through ContactTableModel's constants.
 */
package com.caldador.localch;

import com.caldador.focus.IndexedFocusPolicy;
import com.caldador.ui.localcontact.LocalContactBinder;
import com.caldador.ui.localcontact.LocalContactPanel;
import com.caldador.plugin.AbstractSeeker;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.ui.HyperlinkRenderer;
import com.caldador.ui.MailLinkRenderer;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * 
 *  Fournisseur d'implementation pour la recherche LocalCH.
 */
public class LocalChSearchProvider extends BaseSeekerCallbacks {

	@Override
	public Class< ? extends JPanel> getPanelClass() {
		return LocalContactPanel.class;
	}

	@Override
	public Class< ? extends AbstractSeeker> getSeekerClass() {
		return LocalChSearchTask.class;
	}

	/**
	 * Assumes the panel is a LocalContactPanel, as getPanelClass declares, and gives focus to its
	 * name field.
	 */
	@Override
	public void configurePanel(JPanel panel) {
		((LocalContactPanel) panel).getNameText().requestFocus();
	}

	@Override
	public IndexedFocusPolicy createFocusPolicy(JPanel panel) {
		return new LocalContactBinder(panel);
	}

	@Override
	public TableModel getTableModel() {
		return new ContactTableModel();
	}

	@Override
	public void configureTable(JTable table) {
		table.getColumnModel().getColumn(ContactTableModel.WEBSITE_COLUMN).setCellRenderer(new HyperlinkRenderer());
		table.getColumnModel().getColumn(ContactTableModel.MAIL_COLUMN).setCellRenderer(new MailLinkRenderer());
	}

}
