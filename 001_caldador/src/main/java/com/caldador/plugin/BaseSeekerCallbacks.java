package com.caldador.plugin;

import com.caldador.export.CsvExporter;
import com.caldador.export.ExcelExporter;
import com.caldador.export.Task;

import javax.swing.table.TableModel;

/**
 * Fixes the export format: with an Excel format the result goes to an Excel exporter, without one to
 * CSV.
 */
public abstract class BaseSeekerCallbacks implements SeekerCallbacks {

	@Override
	public Task createExporter(TableModel model, int format) {
		return new ExcelExporter(model, format);
	}

	@Override
	public Task createExporter(TableModel model) {
		return new CsvExporter(model);
	}

	

}
