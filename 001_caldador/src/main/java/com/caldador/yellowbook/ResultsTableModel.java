/*
 * Shows BusinessEntry items in seven columns: name, address, zipcode, locality, region, phone and
 * site. The order of the constructor's addColumnName calls fixes each column's index. getRows and
 * getValueAt hard-code those same indexes, so the three must change together.
 */
package com.caldador.yellowbook;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;

import java.util.ArrayList;
import java.util.List;

public class ResultsTableModel extends ResultTableModel<BusinessEntry> {

	private static final long serialVersionUID = 2448282368185119582L;
	/**
	 * The site column is the seventh added, at index 6. YellowBookPlugin uses this index to
	 * install the hyperlink renderer, so moving the column means changing this value.
	 */
	public static final int SITE_COLUMN = 6;

	public ResultsTableModel() {
		addColumnName(Messages.getString("common.column.name"));
		addColumnName(Messages.getString("common.column.address"));
		addColumnName(Messages.getString("common.column.zipcode"));
		addColumnName(Messages.getString("common.column.locality"));
		addColumnName(Messages.getString("common.column.region"));
		addColumnName(Messages.getString("common.column.phone"));
		addColumnName(Messages.getString("common.column.siteWeb"));
	}

	@Override
	public List<String[]> getRows() {
		// Each row array is sized by getColumnCount, seven here, and filled in the same order as
		// getValueAt. Null fields stay null in the array.
		List<String[]> lines = new ArrayList<String[]>();
		for (int i = 0; i < getItems().size(); i++) {
			String[] row = new String[this.getColumnCount()];
			BusinessEntry l = getItems().get(i);
			row[0] = l.getName();
			row[1] = l.getAddress();
			row[2] = l.getZipcode();
			row[3] = l.getLocality();
			row[4] = l.getRegion();
			row[5] = l.getPhone();
			row[SITE_COLUMN] = l.getSiteWeb();
			lines.add(row);
		}
		return lines;
	}

	@Override
	public boolean isMailColumn(int column) {
		// The table has no mail column.
		return false;
	}

	@Override
	public boolean isWebsiteColumn(int column) {
		return column == SITE_COLUMN;
	}

	/**
	 * Returns the value of the asked cell
	 * 
	 * @param rowIndex
	 *            Row index
	 * @param columnIndex
	 *            Column index
	 * @return Object
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column indexes 0 to 5 map to fixed fields and 6 to the site. Any other column index
		// gives null.
		BusinessEntry l = getItems().get(rowIndex);

		if (columnIndex == 0) {
			return l.getName();
		} else if (columnIndex == 1) {
			return l.getAddress();
		} else if (columnIndex == 2) {
			return l.getZipcode();
		} else if (columnIndex == 3) {
			return l.getLocality();
		} else if (columnIndex == 4) {
			return l.getRegion();
		} else if (columnIndex == 5) {
			return l.getPhone();
		} else if (columnIndex == SITE_COLUMN) {
			return l.getSiteWeb();
		}

		return null;
	}

}
