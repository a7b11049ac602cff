/*
 * Shows scraped listings as a nine-column table and converts them to string rows for file export.
 * The constructor adds localized headers in the order name, address, zip code, city, province,
 * activity, phone, mail, website. getValueAt and getRows read listing fields in that same order,
 * so a header index, a cell and an export cell all name the same field.
 */
package com.caldador.yellowpages;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;

import java.util.ArrayList;
import java.util.List;

public class ResultsTableModel extends ResultTableModel<Listing> {

	
	/**
	 * These must stay equal to the positions of the mail and website headers, because the factory
	 * attaches link renderers by these indices and isMailColumn and isWebsiteColumn answer with
	 * them.
	 */
	public static final int MAIL_COLUMN = 7;
	public static final int WEBSITE_COLUMN = 8;
	public ResultsTableModel() {
		super();
		addColumnName(Messages.getString("common.column.name"));
		addColumnName(Messages.getString("common.column.address"));
		addColumnName(Messages.getString("common.column.zipcode"));
		addColumnName(Messages.getString("common.column.city"));
		addColumnName(Messages.getString("common.column.province"));
		addColumnName(Messages.getString("class.pagesJaunesTableModel.activity"));
		addColumnName(Messages.getString("common.column.phone"));
		addColumnName(Messages.getString("common.column.mail"));
		addColumnName(Messages.getString("common.column.siteWeb"));
	}
	
	
	/**
	 * For a file export. Converted into rows => table of strings
	 *
	 * @return List<String[]>
	 */
	@Override
	public List<String[]> getRows() {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < getItems().size(); i++) {
			// One cell per column; a listing field that was never set stays null in its cell.
			String[] row = new String[getColumnCount()];
			Listing  result = getItems().get(i);
			row[0] = result.getName();
			row[1] = result.getAddress();
			row[2] = result.getZipCode();
			row[3] = result.getCity();
			row[4] = result.getProvince();
			row[5] = result.getActivity();
			row[6] = result.getPhone();
			row[MAIL_COLUMN] = result.getEmail();
			row[WEBSITE_COLUMN] = result.getWebsite();
			rows.add(row);
		}
		return rows;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Listing result = getItems().get(row);
		// Columns past 8 fall through to null.
		if (column == 0) {
			return result.getName();
		} else if (column == 1) {
			return result.getAddress();
		} else if (column == 2) {
			return result.getZipCode();
		} else if (column == 3) {
			return result.getCity();
		} else if (column == 4) {
			return result.getProvince();
		} else if (column == 5) {
			return result.getActivity();
		} else if (column == 6) {
			return result.getPhone();
		} else if (column == MAIL_COLUMN) {
			return result.getEmail();
		} else if (column == WEBSITE_COLUMN) {
			return result.getWebsite();
		}else
			return null;
	}
	
	@Override
	public boolean isMailColumn(int column) {
		return column == MAIL_COLUMN;
	}
	
	@Override
	public boolean isWebsiteColumn(int column) {
		return column == WEBSITE_COLUMN;
	}

}
