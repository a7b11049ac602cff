/*
 * Presents scraped SuperPagesListing items as nine columns: name, address, zip, province,
 * activity, phone, fax, mail and website. The constructor fixes the header order, and getRows and
 * getValueAt must follow the same order. getRows copies every item into plain string arrays, while
 * getValueAt reads one cell on demand; both use the items list of ResultTableModel.
 */
package com.caldador.superpages;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;

import java.util.ArrayList;
import java.util.List;

public class SuperPagesTableModel extends ResultTableModel<SuperPagesListing> {
 
  private static final long serialVersionUID = 1L;
  
  /**
   * Indices count from zero in the order headers are added in the constructor: mail is the eighth
   * header (7) and website the ninth (8).
   */
  public static final int WEBSITE_COLUMN = 8;
  
  public static final int MAIL_COLUMN = 7;

  /**
   * Constructeur
   */
  public SuperPagesTableModel() {
    
    addColumnName(Messages.getString("common.column.name"));
    addColumnName(Messages.getString("common.column.address"));
    addColumnName(Messages.getString("common.column.zipcode"));
    addColumnName(Messages.getString("common.column.province"));
    addColumnName(Messages.getString("class.pagesJaunesTableModel.activity"));
    addColumnName(Messages.getString("common.column.phone"));
    addColumnName(Messages.getString("common.column.fax"));
    addColumnName(Messages.getString("common.column.mail"));
    addColumnName(Messages.getString("common.column.siteWeb"));
  }



  /*
   * (non-Javadoc)
   * @see com.caldador.plugin.ResultTableModel#getRows()
   */
  @Override
  public List<String[]> getRows() {
    List<String[]> rows = new ArrayList<String[]>();
    for (int i = 0; i < getItems().size(); i++) {
      // Each array is sized by the header count, so a ninth column must exist for WEBSITE_COLUMN
      // to fit.
      String[] row = new String[getColumnCount()];
      SuperPagesListing listing = getItems().get(i);
      row[0] = listing.getName();
      row[1] = listing.getAddress();
      row[2] = listing.getZip();
      row[3] = listing.getProvince();
      row[4] = listing.getActivity();
      row[5] = listing.getPhone();
      row[6] = listing.getFax();
      row[MAIL_COLUMN] = listing.getMail();
      row[WEBSITE_COLUMN] = listing.getWebsite();
      rows.add(row);
    }
    return rows;

  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int rowIndex, int columnIndex) {

    // Row indices follow the order in which listings were added to the items list.
    SuperPagesListing listing = getItems().get(rowIndex);
    if (columnIndex == 0) {
      return listing.getName();
    }
    else if (columnIndex == 1) {
      return listing.getAddress();
    }
    else if (columnIndex == 2) {
      return listing.getZip();
    }
    else if (columnIndex == 3) {
      return listing.getProvince();
    }
    else if (columnIndex == 4) {
      return listing.getActivity();
    }
    else if (columnIndex == 5) {
      return listing.getPhone();
    }
    else if (columnIndex == 6) {
      return listing.getFax();
    }
    else if (columnIndex == MAIL_COLUMN) {
      return listing.getMail();
    }
    else if (columnIndex == WEBSITE_COLUMN) {
      return listing.getWebsite();
    }
    // Any column index outside 0 to 8 yields null rather than an exception.
    return null;
  }


  
  @Override
  public boolean isMailColumn(int columnIndex) {
    // Lets the shared base code treat column 7 as mail addresses, the same column that gets
    // MailLinkRenderer.
    return columnIndex == MAIL_COLUMN;
  }
  
  @Override
  public boolean isWebsiteColumn(int columnIndex) {
   return columnIndex == WEBSITE_COLUMN;
  }
}
