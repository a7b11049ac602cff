/*
 * Swing table model over a list of T; column names come from addColumnName in call order.
 * Subclasses supply cell values and string rows. Each change replaces or edits the list and then
 * fires a full data-changed event.
 */
package com.caldador.plugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public abstract class ResultTableModel<T> extends AbstractTableModel implements
		RowSource {
	private static final long serialVersionUID = 1L;
	
	private final Logger logger = Logger.getLogger(ResultTableModel.class);
	private ArrayList<T> backup;

	private ArrayList<T> rows = new ArrayList<T>();
	
	private ArrayList<String> columnNames = new ArrayList<String>(); 
	

	public void addColumnName(String name) {
		columnNames.add(name);
	}
	
	public void clear(){
		// Swaps in a new list rather than emptying the old one, so a list returned earlier by
		// getItems keeps its rows.
		rows = new ArrayList<T>();
		fireTableDataChanged();
	}
	
	public void backupAndDeduplicate(){

		backup = new ArrayList<T>(rows.size());
		backup.addAll(rows);
		
		// Duplicates are judged by T's equals and hashCode, and the HashSet does not keep row
		// order.
		Set<T> set = new HashSet<T>();
		set.addAll(rows);
		rows = new ArrayList<T>(set);
		
		fireTableDataChanged();
	}
	
	public String[] getColumnNames(){
		return columnNames.toArray(new String[0]);
	}

	public abstract List<String[]> getRows();
	
	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int col) {
		if(columnNames.size() == 0){
			// With no columns any index gives an empty name; once columns exist, an out-of-range
			// index throws.
			return "";
		}
		return columnNames.get(col);
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public void addRow(T object) {
		logger.debug("Add vo to model : " + object);
		rows.add(object);
		fireTableDataChanged();
	}

	
	public void restoreFromBackup(){
		// Needs an earlier backupAndDeduplicate; while backup is still null this throws
		// NullPointerException.
		rows = new ArrayList<T>(backup.size());
		rows.addAll(backup);
		fireTableDataChanged();
	}

	public abstract Object getValueAt(int row, int col);

	/**
	 * @return the rows
	 */
	public List<T> getItems() {
		// The live list, so changes through it bypass the table events.
		return rows;
	}
	
}
