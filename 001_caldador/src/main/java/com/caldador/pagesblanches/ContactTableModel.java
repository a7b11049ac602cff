/*
 * Turns Contact results into seven table columns: name, address, zip code, city, phone, mail and
 * fax. getValueAt serves one cell at a time for display, and getRows builds whole String rows from
 * the same field mapping. The mail column is at index 5, fixed by MAIL_COLUMN, and fax comes last
 * at 6. Multi-valued phones and faxes are joined with the "/" separator.
 */
package com.caldador.pagesblanches;

import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;
import com.caldador.update.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Modeles de données des résultats pour les Pages blanches
 * 
 */
public class ContactTableModel extends ResultTableModel<Contact> {
    private static final long serialVersionUID = 1L;

    // colonne des mails
    public static final int   MAIL_COLUMN       = 5;

    /**
     * Construction du TableModel
     */
    public ContactTableModel() {
        // ajout des colonnes
        this.addColumnName(Messages.getString("common.column.name"));
        this.addColumnName(Messages.getString("common.column.address"));
        this.addColumnName(Messages.getString("common.column.zipcode"));
        this.addColumnName(Messages.getString("common.column.city"));
        this.addColumnName(Messages.getString("common.column.phone"));
        // The mail header is added sixth so its index matches MAIL_COLUMN, which the factory uses
        // to attach the mail renderer. Reordering these calls means changing that constant too.
        this.addColumnName(Messages.getString("common.column.mail"));
        this.addColumnName(Messages.getString("common.column.fax"));
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Un contact !
        Contact contact = getItems().get(rowIndex);

        if (columnIndex == 0) {
            return contact.getName();
        } else if (columnIndex == 1) {
            return contact.getAddress();
        } else if (columnIndex == 2) {
            return contact.getZipCode();
        }
        else if (columnIndex == 3) {
            return contact.getCity();
        }
        else if (columnIndex == 4) {
            // A null phone array returns null, so the cell stays blank instead of calling
            // joinStrings. The fax branch below does the same.
            if (contact.getPhones() == null) {
                return null;
            }
            return ApplicationUtils.joinStrings(contact.getPhones(), "/");

        } else if (columnIndex == 6) {
            if (contact.getFaxes() == null) {
                return null;
            }
            return ApplicationUtils.joinStrings(contact.getFaxes(), "/");
        } else if (columnIndex == MAIL_COLUMN) {
            if (contact.getMail() != null) {
                return contact.getMail();
            } else {
                return null;
            }
        }

        // Any column index outside 0 to 6 falls through to here and gets null.
        return null;
    }

    @Override
    public List<String[]> getRows() {
        List<String[]> rows = new ArrayList<String[]>();
        for (int indexRow = 0; indexRow < getItems().size(); indexRow++) {
            // The array is sized by the model's column count, so it has one slot per header added
            // in the constructor.
            String[] datas = new String[this.getColumnCount()];
            Contact contact = this.getItems().get(indexRow);
            datas[0] = contact.getName();
            datas[1] = contact.getAddress();
            datas[2] = contact.getZipCode();
            datas[3] = contact.getCity();
            // Unlike getValueAt, null phone and fax arrays are passed straight to joinStrings
            // here, so the cell gets whatever it returns for null.
            datas[4] = (ApplicationUtils.joinStrings(contact.getPhones(), "/"));
            datas[6] = ApplicationUtils.joinStrings(contact.getFaxes(), "/");
            datas[MAIL_COLUMN] = contact.getMail();
            rows.add(datas);
        }
        return rows;
    }

    @Override
    public boolean isMailColumn(int columnIndex) {
        // Only column 5 counts as a mail column. This model never reports a website column.
        return columnIndex == MAIL_COLUMN;
    }

    @Override
    public boolean isWebsiteColumn(int columnIndex) {
        return false;
    }
}
