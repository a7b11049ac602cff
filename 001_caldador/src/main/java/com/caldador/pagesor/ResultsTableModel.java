/*
 * Presents BusinessEntry results as nine columns: name, address, zip code, city, rubrique, phone,
 * mail, fax and website. The constructor's addColumnName order, the fixed positions in getRows and
 * getValueAt, and the WEBSITE_COLUMN and MAIL_COLUMN constants must all change together.
 */
package com.caldador.pagesor;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;

import java.util.ArrayList;
import java.util.List;

public class ResultsTableModel extends ResultTableModel<BusinessEntry> {
	private static final long serialVersionUID = 1L;
	/**
	 * Index of the ninth column name added, the website; PagesOrModule and isWebsiteColumn depend
	 * on it.
	 */
	public static final int WEBSITE_COLUMN = 8;
	/**
	 * Index of the seventh column name added, the mail.
	 */
	public static final int MAIL_COLUMN = 6;

	public ResultsTableModel() {
		addColumnName(Messages.getString("common.column.name"));
		addColumnName(Messages.getString("common.column.address"));
		addColumnName(Messages.getString("common.column.zipcode"));
		addColumnName(Messages.getString("common.column.city"));
		addColumnName(Messages.getString("common.column.rubrique"));
		addColumnName(Messages.getString("common.column.phone"));
		addColumnName(Messages.getString("common.column.mail"));
		addColumnName(Messages.getString("common.column.fax"));
		addColumnName(Messages.getString("common.column.siteWeb"));

	}

	@Override
	public List<String[]> getRows() {
		List<String[]> modelRows = new ArrayList<String[]>();
		for (int i = 0; i < getItems().size(); i++) {
			// Each row is sized by getColumnCount, and the writes up to index 8 need at least nine
			// columns.
			String[] line = new String[getColumnCount()];
			BusinessEntry businessEntry = getItems().get(i);
			line[0] = businessEntry.getName();
			line[1] = businessEntry.getAddress();
			line[2] = businessEntry.getZipcode();
			line[3] = businessEntry.getCity();
			line[4] = businessEntry.getRubrique();
			line[5] = businessEntry.getPhone();
			line[6] = businessEntry.getMail();
			line[7] = businessEntry.getFax();
			line[8] = businessEntry.getSiteWeb();
			modelRows.add(line);
		}
		return modelRows;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BusinessEntry businessEntry = getItems().get(rowIndex);
		if (columnIndex == 0) {
			return businessEntry.getName();
		} else if (columnIndex == 1) {
			return businessEntry.getAddress();
		} else if (columnIndex == 2) {
			return businessEntry.getZipcode();
		} else if (columnIndex == 3) {
			return businessEntry.getCity();
		} else if (columnIndex == 4) {
			return businessEntry.getRubrique();
		} else if (columnIndex == 5) {
			return businessEntry.getPhone();
		} else if (columnIndex == 6) {
			return businessEntry.getMail();
		} else if (columnIndex == 7) {
			return businessEntry.getFax();
		} else if (columnIndex == 8) {
			return businessEntry.getSiteWeb();
		} else {
			// Column indices outside 0 to 8 give null instead of throwing.
			return null;
		}
	}

	@Override
	public boolean isMailColumn(int columnIndex) {
		return columnIndex == MAIL_COLUMN;
	}

	@Override
	public boolean isWebsiteColumn(int columnIndex) {
		return columnIndex == WEBSITE_COLUMN;
	}

}
