/*
 * Shows Listing results in a seven-column table: name, address, zipcode, city, phone, mobile and
 * fax, with headers looked up by message key in that order. getValueAt and getRows map the same
 * column indexes to the same Listing getters, so a column added in the constructor needs a
 * matching case in both.
 */
package com.caldador.seeker;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The purpose of this class is to define the content of the result table that displays results from the pages blanches search.
 */
public class ResultsTableModel extends ResultTableModel<Listing> {
    
    private static final long serialVersionUID = 1L;
    
    /** Default constructor */
    public ResultsTableModel() {
        addColumnName(Messages.getString("common.column.name"));
        addColumnName(Messages.getString("common.column.address"));
        addColumnName(Messages.getString("common.column.zipcode"));
        addColumnName(Messages.getString("common.column.city"));
        addColumnName(Messages.getString("common.column.phone"));
        addColumnName(Messages.getString("common.column.gsm"));
        addColumnName(Messages.getString("common.column.fax"));
    }
    
    @Override
    public List<String[]> getRows() {
        List<String[]> list = new ArrayList<String[]>();
        for (int j = 0; j < getItems().size(); j++) {
            String[] row = new String[getColumnCount()];
            Listing listing = getItems().get(j);
            row[0] = listing.getName();
            row[1] = listing.getAddress();
            row[2] = listing.getZipcode();
            row[3] = listing.getCity();
            row[4] = listing.getPhone();
            row[5] = listing.getMobile();
            row[6] = listing.getFax();
            list.add(row);
        }
        return list;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        Listing listing = getItems().get(row);
        if (column == 0) {
            return listing.getName();
        }
        if (column == 1) {
            return listing.getAddress();
        }
        if (column == 2) {
            return listing.getZipcode();
        }
        if (column == 3) {
            return listing.getCity();
        }
        if (column == 4) {
            return listing.getPhone();
        }
        if (column == 5) {
            return listing.getMobile();
        }
        if (column == 6) {
            return listing.getFax();
        }
        return null;
    }
    
    @Override
    public boolean isMailColumn(int column) {
        return false;
    }
    
    @Override
    public boolean isWebsiteColumn(int column) {
        return false;
    }
    
}
