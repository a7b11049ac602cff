/*
 * Serves a read-only list of mail campaigns to a JTable, one row per campaign in insertion order.
 * It has six columns: a row number, subject, creation date, sent date, sent count and opened
 * count. Every mutation changes or replaces the backing list and then fires a full data-changed
 * event, so the table redraws.
 */
package com.caldador.mail.table;

import com.caldador.i18n.Messages;
import com.caldador.model.marshalling.MailCampaign;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MailCampaignTableModel extends AbstractTableModel {
    /**
     * The headers are looked up once, when the class loads, so a later language change does not
     * affect them.
     */
    private static final String[] columnNames = new String[]{"Id", Messages.getString("mailing.model.subject"),
            Messages.getString("mailing.model.creationDate"),
            Messages.getString("mailing.model.sentDate"),
            Messages.getString("mailing.model.sentNumber"),
            Messages.getString("mailing.model.openedMail")};
    private List<MailCampaign> campaigns = new ArrayList<MailCampaign>();
    private static final long serialVersionUID = 1L;

    public int getRowCount() {
        return campaigns.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Columns 0, 4 and 5 report Integer, matching the ints that getValueAt returns there, so
        // the default renderer treats them as numbers.
        switch (columnIndex) {
            case 0:
                return Integer.class;

            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return String.class;


            case 4:
                return Integer.class;
            case 5:
                return Integer.class;

            default:
                return String.class;

        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        MailCampaign campaign = campaigns.get(rowIndex);
        if (columnIndex == 0) {
            // The first column is the 1-based position, not an id stored in the campaign. Row 0
            // shows 1, and rows renumber after a removal.
            return rowIndex + 1;
        }
        if (columnIndex == 1) {
            return campaign.getSubject();
        }
        if (columnIndex == 2) {
            return campaign.getDateCreation();
        }
        if (columnIndex == 3) {
            return campaign.getDateSent();
        }
        if (columnIndex == 4) {
            return campaign.getNumberSent().intValue();
        }
        if (columnIndex == 5) {
            return campaign.getOpenedMail().intValue();
        }
        return null;

    }

    /**
     * Returns null for -1, the value JTable uses for no selection, and for any index past the end.
     * Other negative values reach List.get and throw.
     */
    public MailCampaign getCampaign(int row) {

        if (row == -1) return null;

        if (row > campaigns.size() - 1) return null;
        return campaigns.get(row);
    }

    public void addCampaign(MailCampaign campaign) {

        campaigns.add(campaign);
        fireTableDataChanged();
    }

    public void removeCampaign(int row) {
        if (row > campaigns.size() - 1) return;
        campaigns.remove(row);
        fireTableDataChanged();
    }

    public void clear() {
        // The event is fired after the swap, so listeners see zero rows.
        campaigns = new ArrayList<MailCampaign>();
        fireTableDataChanged();
    }

}
