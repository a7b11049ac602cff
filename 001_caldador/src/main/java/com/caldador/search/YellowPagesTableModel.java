/*
 * Shows BusinessListing items as nine columns in header order: name, address, zip, locality,
 * region, categories, phone, email, website. The constructor adds the localized headers. The same
 * index-to-field mapping appears twice, in getRows as String arrays and in getValueAt per cell, so
 * a column change must touch the headers, both methods and the two constants.
 */
package com.caldador.search;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Modèle de table pour la recherche Pages Jaunes.
 */
public class YellowPagesTableModel extends ResultTableModel<BusinessListing> {

	private static final long serialVersionUID = 1L;

	/**
	 * Email sits at 7 and website at 8, matching the order of the last two addColumnName calls.
	 * isMailColumn, isWebsiteColumn and the renderers set in YellowPagesSearchConfig rely on these
	 * values.
	 */
	public static final int COLUMN_WEBSITE = 8;

	public static final int COLUMN_EMAIL = 7;

	public YellowPagesTableModel() {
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

	@Override
	public List<String[]> getRows() {
		List<String[]> lines = new ArrayList<String[]>();
		for (int i = 0; i < getItems().size(); i++) {
			String[] cols = new String[getColumnCount()];
			BusinessListing biz = getItems().get(i);
			cols[0] = biz.getName();
			cols[1] = biz.getAddress();
			cols[2] = biz.getZip();
			cols[3] = biz.getLocality();
			cols[4] = biz.getRegion();
			cols[5] = biz.getCategories();
			cols[6] = biz.getPhone();
			cols[COLUMN_EMAIL] = biz.getEmail();
            cols[COLUMN_WEBSITE] = biz.getWebsite();
			lines.add(cols);
		}
		return lines;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The row index goes straight to getItems().get, and a column outside 0 to 8 falls through
		// to null.
		BusinessListing biz = getItems().get(rowIndex);

		// On fait un get sur la valeur de la ligne
		if (columnIndex == 0) {
			return biz.getName();
		}
		if (columnIndex == 1) {
			return biz.getAddress();
		}
		if (columnIndex == 2) {
			return biz.getZip();
		}
		if (columnIndex == 3) {
			return biz.getLocality();
		}
		if (columnIndex == 4) {
			return biz.getRegion();
		}
		if (columnIndex == 5) {
			return biz.getCategories();
		}
		if (columnIndex == 6) {
			return biz.getPhone();
		}
		if (columnIndex == COLUMN_EMAIL) {
			return biz.getEmail();
		}
        if (columnIndex == COLUMN_WEBSITE) {
            return biz.getWebsite();
        }
		// On renvoi null par défaut
		return null;
	}

	@Override
	public boolean isMailColumn(int columnIndex) {
		return columnIndex == COLUMN_EMAIL;
	}

	@Override
	public boolean isWebsiteColumn(int columnIndex) {
		return columnIndex == COLUMN_WEBSITE;
	}

}
