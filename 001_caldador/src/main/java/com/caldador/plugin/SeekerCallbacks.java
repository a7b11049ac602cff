package com.caldador.plugin;

import com.caldador.export.Task;
import com.caldador.focus.IndexedFocusPolicy;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public interface SeekerCallbacks {

	public void configurePanel(JPanel panel);
	public IndexedFocusPolicy createFocusPolicy(JPanel panel);

	/**
	 * createExporter is overloaded. In BaseSeekerCallbacks the form with a format and the
	 * plain form return different exporters.
	 */
	public Task createExporter(TableModel model, int format);
	public TableModel getTableModel();
	void configureTable(JTable jtable);
	Task createExporter(TableModel model);
	
	Class<? extends JPanel> getPanelClass();
	Class<? extends AbstractSeeker> getSeekerClass();
	
}
