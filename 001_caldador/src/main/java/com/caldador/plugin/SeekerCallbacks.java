package com.caldador.plugin;

import com.caldador.export.Task;
import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public interface SeekerCallbacks {

	public void configurePanel(JPanel panel);
	public IndexedFocusPolicy createLayout(JPanel panel);

	/**
	 * createResultView is overloaded. In BaseSeekerCallbacks the form with searchType and the
	 * plain form return different exporters.
	 */
	public Task createResultView(TableModel model, int searchType);
	public TableModel getTableModel();
	void configureTable(JTable jtable);
	Task createResultView(TableModel model);
	
	Class<? extends JPanel> getPanelClass();
	Class<? extends AbstractSeeker> getSeekerClass();
	
}
