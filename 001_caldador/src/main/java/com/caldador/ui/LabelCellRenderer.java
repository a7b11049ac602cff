package com.caldador.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Basic class for a CellRenderer. It overrides the getTableCellRendererComponent
 * method to let subclasses format the JLabel of a cell
 * 
 */
public abstract class LabelCellRenderer extends DefaultTableCellRenderer {

    private final static long serialVersionUID = 1L;

    /**
     * When the cell has a value and the renderer is a JLabel, call the
     * formatLabel method to allow subclass to format it
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets colors, selection and text first, so formatLabel changes are applied
        // on top of them.
        Component comp = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        if (comp instanceof JLabel) {
            if (value != null) {
                JLabel linkLabel = (JLabel) comp;

                // Non-null values must be Strings, or this cast throws. Null cells keep the
                // default rendering.
                formatLabel((String) value, linkLabel);

            }

        }

        return comp;
    }

    /**
     * Method for format the label with custom amelioration
     * 
     * @param text
     * @param label
     */
    public abstract void formatLabel(String text, JLabel label);

}
