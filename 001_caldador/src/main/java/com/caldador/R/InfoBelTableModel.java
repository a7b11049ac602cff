/*
 * Shows SearchResult items as seven columns: name, address, activity, phone, GSM, fax, website.
 * getValueAt and getRows read the same fields by the same positions, so any column change must be
 * made in the constructor, both methods and the index constants together.
 */
package com.caldador.R;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Résultats de recherche InfoBel
 * 
 */
public class InfoBelTableModel extends ResultTableModel<SearchResult> {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Indexes follow the order of addColumnName calls in the constructor.
	 */
	public static final int FAX_COLUMN = 5;
    public static final int WEBSITE_COLUMN = 6;

	/**
	 * Call order fixes each column's index.
	 */
	public InfoBelTableModel() {
		super();
		addColumnName(Messages.getString("common.column.name")); //$NON-NLS-1$
		addColumnName(Messages.getString("common.column.address")); //$NON-NLS-1$
		addColumnName(Messages.getString("class.infoBelTableModel.columnActivity.label")); //$NON-NLS-1$
		addColumnName(Messages.getString("common.column.phone")); //$NON-NLS-1$
		addColumnName(Messages.getString("common.column.gsm")); //$NON-NLS-1$
		addColumnName(Messages.getString("common.column.fax")); //$NON-NLS-1$
		addColumnName(Messages.getString("common.column.siteWeb")); //$NON-NLS-1$		
	}

	/**
	 * Any column index outside 0–6 yields null.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		SearchResult searchResult = getItems().get(rowIndex);
		Object o = null;
		if (columnIndex == 0) {
			o = searchResult.getName();
		} else if (columnIndex == 1) {
			o = searchResult.getAddress();
		} else if (columnIndex == 2) {
			o = searchResult.getActivity();
		} else if (columnIndex == 3) {
			o = searchResult.getPhone();
		} else if (columnIndex == 4) {
			o = searchResult.getGsm();
		} else if (columnIndex == 5) {
			o = searchResult.getFax();
		} else if (columnIndex == 6) {
			o = searchResult.getWebsite();
		}
		return o;
	}

	@Override
	public List<String[]> getRows() {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < getItems().size(); i++) {
			String[] row = new String[getColumnCount()];
			SearchResult item = getItems().get(i);
			row[0] = item.getName();
			row[1] = item.getAddress();
			row[2] = item.getActivity();
			row[3] = item.getPhone();
			row[4] = item.getGsm();
			row[5] = item.getFax();
			row[6] = item.getWebsite();
			rows.add(row);
		}
		return rows;
	}
	
	/**
	 * No email column exists, so this is false for every index even though SearchResult holds an
	 * email.
	 */
	@Override
	public boolean isMailColumn(int columnIndex) {
		return false;
	}
	
	/**
	 * True only for index 6.
	 */
	@Override
	public boolean isWebsiteColumn(int columnIndex) {
		if(columnIndex == WEBSITE_COLUMN){
			return true;
		}else{
			return false;
		}
	}
}
