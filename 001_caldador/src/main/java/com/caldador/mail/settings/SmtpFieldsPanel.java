/*
 * Lays out the SMTP inputs (server, sender address, account, password, port, SSL flag and a sleep
 * value) in a JGoodies FormLayout grid and exposes each widget through a getter. The widgets are
 * created when the fields are initialized, so they exist before the constructor body calls
 * initLayout, which adds the grid from buildPanel to this panel. SmtpSettingsPanel reads and
 * writes the values through the getters; this class keeps no values of its own.
 */
package com.caldador.mail.settings;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.i18n.Messages;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SmtpFieldsPanel extends JPanel {
    private static final long serialVersionUID = 1L;


    JLabel serverLabel = new JLabel();
    JTextField serverField = new JTextField();
    JLabel mailLabel = new JLabel();
    JTextField mailField = new JTextField();
    JLabel accountLabel = new JLabel();
    JTextField accountField = new JTextField();
    JLabel passwordLabel = new JLabel();
    JPasswordField passwordField = new JPasswordField();


    JLabel portLabel = new JLabel();
    JTextField portField = new JTextField();
    JLabel sslLabel = new JLabel();
    JCheckBox sslCheckBox = new JCheckBox();
    JLabel timeLabel =new JLabel();
    JTextField sleepField =new JTextField();


    public SmtpFieldsPanel() {
        super();
        initLayout();
    }


    /**
     * Puts a 10 by 10 rigid area in row 1 of each listed column and in column 1 of each listed
     * row. This gives otherwise empty DEFAULT-sized tracks a nonzero size, so they act as gaps.
     * When both arrays start with 1, cell (1,1) gets a single shared area and both loops skip
     * index 1. With the call in buildPanel (columns 1 to 5, rows 1 to 15) this adds 1 corner area,
     * 4 more in row 1 and 14 more in column 1, 19 in all.
     */
    void addSpacers(Container container, int[] columnIndices, int[] rowIndices) {
        Dimension size = new Dimension(10, 10);
        boolean cornerAdded = false;
        CellConstraints cc = new CellConstraints();
        if ((columnIndices.length > 0) && (rowIndices.length > 0)
                && (columnIndices[0] == 1) && (rowIndices[0] == 1)) {
            container.add(Box.createRigidArea(size), cc.xy(1, 1));
            cornerAdded = true;
        }

        for (int i = 0; i < columnIndices.length; i++) {
            if ((columnIndices[i] != 1) || (!cornerAdded)) {
                container.add(Box.createRigidArea(size), cc.xy(columnIndices[i], 1));
            }
        }

        for (int i = 0; i < rowIndices.length; i++) {
            if ((rowIndices[i] != 1) || (!cornerAdded)) {
                container.add(Box.createRigidArea(size), cc.xy(1, rowIndices[i]));
            }
        }
    }

    public JPanel buildPanel() {
        JPanel panel = new JPanel();
        // Five columns and fifteen rows. Labels go in column 2 and inputs in the fixed 200-pixel
        // column 4, on even rows 2 to 14. Columns 1, 3 and 5 and the odd rows hold only spacing.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE",     // columns
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");    // rows

        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);

        serverLabel.setName("smtpSeverLabel");
        serverLabel.setText(Messages.getString("class.smtpPanel.smtpServeur"));
        serverLabel.setToolTipText("smtp adresse (ex : smpt.provider.com)");
        panel.add(serverLabel, cc.xy(2, 2));

        serverField.setName("smtpServerField");
        serverField.setToolTipText("Smtp adresse (ex : smpt.provider.com)");
        panel.add(serverField, cc.xy(4, 2));

        mailLabel.setName("mailAddressLabel");
        mailLabel.setText(Messages.getString("class.smtpPanel.mailAddress"));
        mailLabel.setToolTipText("Cette adresse mail sera utilisée pour l'envoi");
        panel.add(mailLabel, cc.xy(2, 4));

        mailField.setName("mailField");
        mailField.setToolTipText("Cette adresse mail sera utilisée pour l'envoi");
        panel.add(mailField, cc.xy(4, 4));


        accountLabel.setName("accountLabel");
        accountLabel.setText(Messages.getString("class.smtpPanel.mailAccount"));
        accountLabel.setToolTipText("Utilisé pour l'authentification sur le serveur");
        panel.add(accountLabel, cc.xy(2, 6));

        accountField.setName("accountNameField");
        accountField.setToolTipText("Utilisé pour l'authentification sur le serveur");
        panel.add(accountField, cc.xy(4, 6));

        passwordLabel.setName("passwordLabel");
        passwordLabel.setText(Messages.getString("class.smtpPanel.mailPass"));
        passwordLabel.setToolTipText("Utilisé pour l'authentification sur le serveur");
        panel.add(passwordLabel, cc.xy(2, 8));

        passwordField.setName("passwordField");
        passwordField.setToolTipText("Utilisé pour l'authentification sur le serveur");
        panel.add(passwordField, cc.xy(4, 8));

        portLabel.setName("portLabel");
        portLabel.setText("Smtp port :");
        panel.add(portLabel, cc.xy(2, 10));

        portField.setName("smtpField");
        panel.add(portField, cc.xy(4, 10));


        sslLabel.setName("sslLabel");
        sslLabel.setText(Messages.getString("class.smtpPanel.useSSL"));
        panel.add(sslLabel, cc.xy(2, 12));

        sslCheckBox.setName("useSSLCheck");
        panel.add(sslCheckBox, cc.xy(4, 12));

        timeLabel.setText(Messages.getString("class.smtpPanel.time"));
        panel.add(timeLabel, cc.xy(2, 14));

        panel.add(sleepField, cc.xy(4, 14));

        // The arrays cover every gap track. An empty DEFAULT column or row that is left out would
        // collapse to zero width or height.
        addSpacers(panel, new int[]{1, 2, 3, 4, 5}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11,12,13, 14,15});
        return panel;

    }

    /**
     * A Swing component has only one parent, so adding these same widgets to a second grid would
     * move them out of the first.
     */
    protected void initLayout() {
        add(buildPanel());
    }

    public JTextField getServerField() {
        return serverField;
    }

    public JTextField getMailField() {
        return mailField;
    }

    public JTextField getAccountField() {
        return accountField;
    }


    public JPasswordField getPasswordField() {
        return passwordField;
    }

    public JTextField getPortField() {
        return portField;
    }

    public JCheckBox getSslCheckBox() {
        return sslCheckBox;
    }

    public JTextField getSleepField() {
        return sleepField;
    }

    /**
     * Replaces only the reference returned by getSleepField. The widget already placed in the grid
     * by buildPanel stays on screen.
     */
    public void setSleepField(JTextField sleepField) {
        this.sleepField = sleepField;
    }
}
