/*
 * Adapts a list of mail tracking records to a read-only JTable, one row per record. The columns
 * are address, send date, open date, read count and an unsubscribed flag.
 */
package com.caldador.mail.table;

import com.caldador.i18n.Messages;
import com.caldador.model.marshalling.MailTracking;

import java.math.BigInteger;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MailTrackingTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private List<MailTracking> trackings;
    private static final String[] columnNames = new String[]{
            Messages.getString("column.mail.address"),
            Messages.getString("column.mail.sendDate"),
            Messages.getString("column.mail.openDate"),
            Messages.getString("column.mail.readCount"),
            Messages.getString("column.mail.unsubscribe")
    };

    /**
     * Keeps the caller's list itself, not a copy. The model fires no change events of its own when
     * that list changes.
     */
    public MailTrackingTableModel(List<MailTracking> list) {
        this.trackings = list;
    }

    public int getRowCount() {
        return trackings.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return MailTrackingTableModel.columnNames[columnIndex];
    }

    public int getColumnCount() {
        return MailTrackingTableModel.columnNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        MailTracking tracking= trackings.get(rowIndex);

        if (columnIndex == 0) {
            return tracking.getAddress();
        }
        if (columnIndex == 1) {
            return tracking.getSendDate();

        }
        if (columnIndex == 2) {
            return tracking.getOpenDate();

        }
        if (columnIndex == 3) {
            return tracking.getReadCount();

        }
        if (columnIndex == 4) {
            // True whenever the stored unsubscribe value is anything but zero, so 1 shows true and
            // 0 shows false. getColumnClass is not overridden, so every column reports Object and
            // this Boolean is drawn as text rather than as a check box.
            return !tracking.getUnsubscribe().equals(BigInteger.ZERO);

        }
        return null;
    }

}
