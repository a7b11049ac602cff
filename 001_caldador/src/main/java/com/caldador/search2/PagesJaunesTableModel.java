package com.caldador.search2;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;
import com.caldador.search.BusinessListing;

import java.util.ArrayList;
import java.util.List;

/**
 * Modèle de table des résultats Pages Jaunes.
 */
public class PagesJaunesTableModel extends ResultTableModel<BusinessListing> {

	private static final long serialVersionUID = 1L;

	/**
	 * Column indexes follow the addColumnName order in the constructor: 8 columns, indexes 0 to 7.
	 */
	public static final int COLUMN_EMAIL = 6;

	public static final int COLUMN_WEBSITE = 7;

	public PagesJaunesTableModel() {
		super();
		addColumnName(Messages.getString("common.column.name"));
		addColumnName(Messages.getString("common.column.address"));
		addColumnName(Messages.getString("common.column.zipcode"));
		addColumnName(Messages.getString("common.column.city"));
		addColumnName(Messages.getString("class.pagesJaunesTableModel.activity"));
		addColumnName(Messages.getString("common.column.phone"));
		addColumnName(Messages.getString("common.column.mail"));
		addColumnName(Messages.getString("common.column.siteWeb"));
	}

	@Override
	public List<String[]> getRows() {
		List<String[]> lines = new ArrayList<String[]>();
		for (int i = 0; i < getItems().size(); i++) {
			String[] cols = new String[getColumnCount()];
			for (int j = 0; j < cols.length; j++) {
				cols[j] = (String) getValueAt(i, j);
			}
			lines.add(cols);
		}
		return lines;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BusinessListing biz = getItems().get(rowIndex);

		switch (columnIndex) {
		case 0:
			return biz.getName();
		case 1:
			return biz.getAddress();
		case 2:
			return biz.getZip();
		case 3:
			return biz.getLocality();
		case 4:
			return biz.getCategories();
		case 5:
			return biz.getPhone();
		case COLUMN_EMAIL:
			return biz.getEmail();
		case COLUMN_WEBSITE:
			return biz.getWebsite();
		default:
			return null;
		}
	}

	/**
	 * ResultTable passes the column index: the mail column opens the mail client.
	 */
	@Override
	public boolean isRowSelectable(int rowIndex) {
		return rowIndex == COLUMN_EMAIL;
	}

	/**
	 * The web site column opens the browser.
	 */
	@Override
	public boolean isRowEditable(int rowIndex) {
		return rowIndex == COLUMN_WEBSITE;
	}

}
