/*
 * Shows ContactEntry items as a ten-column table. The constructor adds localized headers in a
 * fixed order. getRows, getValueAt and the column constants all use that same position for each
 * field, so any reordering has to be made in all of them together. getRows copies each item's
 * fields into one String array per row.
 */
package com.caldador.localch;

import com.caldador.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Modele de tableau pour les resultats de recherche. 
 */
public class ContactTableModel extends com.caldador.plugin.ResultTableModel<ContactEntry> {

	private static final long serialVersionUID = 1L;
	/**
	 * These must match the order of the addColumnName calls and the slots in getRows and
	 * getValueAt: 7 is mail, 9 is website. LocalChSearchProvider.configureTable relies on them.
	 */
	public static final int WEBSITE_COLUMN = 9;
	public static final int MAIL_COLUMN = 7;

	/**
	 * Header order here is the column order: 0 name, 1 street, 2 zip code, 3 city, 4 category, 5
	 * phone, 6 mobile, 7 mail, 8 fax, 9 website.
	 */
	public ContactTableModel() {
		addColumnName(Messages.getString("common.column.name"));
		addColumnName(Messages.getString("common.column.address"));
		addColumnName(Messages.getString("common.column.zipcode"));
		addColumnName(Messages.getString("common.column.city"));
		addColumnName(Messages.getString("common.column.rubrique"));
		addColumnName(Messages.getString("common.column.phone"));
		addColumnName(Messages.getString("common.column.gsm"));
		addColumnName(Messages.getString("common.column.mail"));
		addColumnName(Messages.getString("common.column.fax"));
		addColumnName(Messages.getString("common.column.siteWeb"));
	}

	@Override
	public List<String[]> getRows() {
		List<String[]> resultsAsText = new ArrayList<String[]>();

		for (int i = 0; i < getItems().size(); i++) {
			// Sized by getColumnCount, which must be at least 10 for slots 0 to 9 below; a smaller
			// count would throw ArrayIndexOutOfBoundsException.
			String[] resultsAsText1 = new String[getColumnCount()];
			ContactEntry infos = getItems().get(i);

			resultsAsText1[0] = infos.getName();
			resultsAsText1[1] = infos.getStreet();
			resultsAsText1[2] = infos.getZipCode();
			resultsAsText1[3] = infos.getCity();
			resultsAsText1[4] = infos.getCategory();
			resultsAsText1[5] = infos.getPhone();
			resultsAsText1[6] = infos.getMobile();
			resultsAsText1[7] = infos.getEmail();
			resultsAsText1[8] = infos.getFax();
			resultsAsText1[9] = infos.getWebsite();

			resultsAsText.add(resultsAsText1);
		}
		return resultsAsText;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		// rowIndex indexes the item list directly, so it must be below getItems().size().
		final ContactEntry infos = getItems().get(rowIndex);

		if (columnIndex == 0) {
			return infos.getName();
		} else if (columnIndex == 1) {
			return infos.getStreet();
		} else if (columnIndex == 2) {
			return infos.getZipCode();
		} else if (columnIndex == 3) {
			return infos.getCity();
		} else if (columnIndex == 4) {
			return infos.getCategory();
		} else if (columnIndex == 5) {
			return infos.getPhone();
		} else if (columnIndex == 6) {
			return infos.getMobile();
		} else if (columnIndex == 7) {
			return infos.getEmail();
		} else if (columnIndex == 8) {
			return infos.getFax();
		} else if (columnIndex == 9) {
			return infos.getWebsite();
		}
		// Any column index outside 0 to 9 yields null instead of throwing.
		return null;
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
