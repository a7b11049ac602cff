/*
 * Builds the search input form: a who label and field beside a where label and field, placed with
 * JGoodies FormLayout and padded by fixed-size spacers. The constructor calls initialize, which
 * adds the panel returned by buildPanel to this one, so both fields exist and sit in the layout
 * before any caller reads them through the getters. Other classes use those getters to read the
 * typed text and to build the focus order.
 */
package com.caldador.pagesor.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.i18n.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WhoWherePanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    JLabel whoLabel = new JLabel();
    JTextField whoTextField = new JTextField();
    JLabel whereLabel = new JLabel();
    JTextField whereTextField = new JTextField();
    
    public WhoWherePanel() {
        super();
        initialize();
    }
    
    /**
     * Gives the otherwise empty rows and columns a minimum size by putting a 10×10 rigid area in
     * row 1 of each listed column and in column 1 of each listed row. When both arrays start with
     * 1, the corner cell (1,1) is filled once up front and then skipped in both loops. With 1..5
     * in both arrays, as buildPanel passes, nine areas are added: the corner, (2..5,1) and
     * (1,2..5).
     */
    void addSpacers(Container container, int[] columns, int[] rows) {
        final Dimension cellSize = new Dimension(10, 10);
        boolean originAlreadyDone = false;
        CellConstraints cc = new CellConstraints();
        if (columns.length > 0 && rows.length > 0 && columns[0] == 1 && rows[0] == 1) {
            container.add(Box.createRigidArea(cellSize), cc.xy(1, 1));
            originAlreadyDone = true;
        }
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] != 1 || !originAlreadyDone) {
                container.add(Box.createRigidArea(cellSize), cc.xy(columns[i], 1));
            }
        }
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != 1 || !originAlreadyDone) {
                container.add(Box.createRigidArea(cellSize), cc.xy(1, rows[i]));
            }
        }
    }
    
    /**
     * Resolves filePath through the class loader, so it is a classpath-root path without a leading
     * slash. A missing resource ends in IllegalArgumentException, and so does any exception during
     * lookup after its stack trace is printed, so the method never returns null.
     */
    public ImageIcon loadIcon(final String filePath) {
        try {
            URL url = this.getClass().getClassLoader().getResource(filePath);
            if (url != null) {
                return new ImageIcon(url);
            }
        } catch (final Exception exc) {
            exc.printStackTrace();
        }
        throw new IllegalArgumentException("Unable to load image: " + filePath);
    }
    
    public JPanel buildPanel() {
        // Five columns: default-width edges at 1 and 5, two 180px input columns at 2 and 4, and a
        // 50px gap at 3. There are five default-height rows: labels sit in row 2 and fields in row
        // 4, which leaves rows 1, 3 and 5 to the spacers.
        FormLayout formLayout = new FormLayout("FILL:DEFAULT:NONE,FILL:180PX:NONE,FILL:50PX:NONE,FILL:180PX:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        JPanel panel = new JPanel();
        CellConstraints cc = new CellConstraints();
        panel.setLayout(formLayout);
        whoLabel.setName("whoLabel");
        whoLabel.setText(Messages.getString("class.PagesOrForm.who"));
        panel.add(whoLabel, cc.xy(2, 2));
        whoTextField.setName("whoTextField");
        panel.add(whoTextField, cc.xy(2, 4));
        whereLabel.setName("whereLabel");
        whereLabel.setText(Messages.getString("class.PagesOrForm.where"));
        panel.add(whereLabel, cc.xy(4, 2));
        whereTextField.setName("whereTextField");
        panel.add(whereTextField, cc.xy(4, 4));
        // Columns 1 and 5 and rows 1, 3 and 5 hold no other component, so under DEFAULT sizing
        // they would shrink to zero without these spacers.
        addSpacers(panel, new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3, 4, 5 });
        return panel;
    }
    
    protected void initialize() {
        // The built form is nested inside this panel, which keeps JPanel's default FlowLayout, so
        // the form is shown at its preferred size.
        add(buildPanel());
    }
    
    public JTextField getWhoTextField() {
        return whoTextField;
    }
    
    /**
     * Replacing a field changes only what the getters return; the field that buildPanel already
     * added stays in the form.
     */
    public void setWhoTextField(JTextField whoTextField) {
        this.whoTextField = whoTextField;
    }
    
    public JTextField getWhereTextField() {
        return whereTextField;
    }
    
    public void setWhereTextField(JTextField whereTextField) {
        this.whereTextField = whereTextField;
    }
}
