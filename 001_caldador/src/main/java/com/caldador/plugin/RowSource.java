/*
 * Row and column operations a result model offers beyond Swing's TableModel, including dedupe with
 * backup.
 */
package com.caldador.plugin;

import java.util.List;

public interface RowSource {
	void clear();
	void backupAndDeduplicate();
	String[] getColumnNames();
	void restoreFromBackup();
	List<String[]> getRows();
	boolean isMailColumn(int column);
	boolean isWebsiteColumn(int column);
	
}
