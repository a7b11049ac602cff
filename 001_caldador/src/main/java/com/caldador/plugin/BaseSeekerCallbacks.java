package com.caldador.plugin;

import com.caldador.export.CsvExporter;
import com.caldador.export.ExcelExporter;
import com.caldador.export.Task;

import javax.swing.table.TableModel;

/**
 * Fixes the export format: with a search type the result goes to an Excel exporter, without one to
 * CSV.
 */
public abstract class BaseSeekerCallbacks implements SeekerCallbacks {

	@Override
	public Task createResultView(TableModel model, int searchType) {
		return new ExcelExporter(model, searchType);
	}

	@Override
	public Task createResultView(TableModel model) {
		return new CsvExporter(model);
	}

	

}
