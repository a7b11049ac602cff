/*
 * Shows the SMTP fields above a validate button and writes the field values back to ConfigStore's
 * SMTP properties when the button is pressed. The fields are filled from those properties while
 * the button panel is being built. Loading and saving use the same keys: smtpServer, smtpMail,
 * smtpUser, smtpPass, smtpPort, useSsl and sendMailSleep. Renaming a key in one place requires the
 * same change in the other.
 */
package com.caldador.mail.settings;

import com.caldador.i18n.Messages;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SmtpSettingsPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private JPanel buttonPanel = new JPanel();
    private SmtpFieldsPanel fieldsPanel = new SmtpFieldsPanel();

    public SmtpSettingsPanel() throws Exception {
        buildLayout();
    }

    private void buildLayout() throws Exception {
        setLayout(new BorderLayout());

        add(fieldsPanel, BorderLayout.CENTER);
        add(createValidatePanel(), BorderLayout.SOUTH);

    }

    /**
     * Loading happens here, during construction, not in a separate step. A missing key makes get
     * return null, which leaves that text field empty. The SSL box is checked only for the exact
     * value "1".
     */
    private Component createValidatePanel() throws Exception {
        JButton button = new JButton();

        Properties properties = ConfigStore.getSmtpProperties();
        fieldsPanel.getServerField().setText((String) properties.get("smtpServer"));
        fieldsPanel.getMailField().setText((String) properties.get("smtpMail"));
        fieldsPanel.getAccountField().setText((String) properties.get("smtpUser"));
        fieldsPanel.getPasswordField().setText((String) properties.get("smtpPass"));
        fieldsPanel.getPortField().setText(properties.getProperty("smtpPort"));
        fieldsPanel.getSslCheckBox().setSelected(properties.getProperty("useSsl") != null && properties.getProperty("useSsl").equals("1"));
        fieldsPanel.getSleepField().setText(properties.getProperty("sendMailSleep"));
        button.setText(Messages.getString("common.button.label.validate"));

        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                try {
                    saveSettings();
                } catch (Exception ex) {
                    ApplicationUtils.showMessage(ex.getMessage(), ApplicationUtils.errorType, null);
                }

            }
        });
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(button);
        return buttonPanel;
    }

    protected void saveSettings() throws Exception {
        Properties properties = ConfigStore.getSmtpProperties();
        if (properties == null) {
            ApplicationUtils.showMessage(Messages.getString("class.proxyDialog.messageNoFile"), ApplicationUtils.errorType, null);
            return;
        }
        // Server and sender address are trimmed and lower-cased, so " Mail.Host.Org " is stored as
        // "mail.host.org". The account name and password are kept exactly as typed, and the port
        // and sleep values are only trimmed. No field is checked for emptiness or number format.
        properties.put("smtpServer", fieldsPanel.getServerField().getText().trim().toLowerCase());
        properties.put("smtpMail", fieldsPanel.getMailField().getText().trim().toLowerCase());
        properties.put("smtpUser", fieldsPanel.getAccountField().getText());
        properties.put("smtpPass", String.valueOf(fieldsPanel.getPasswordField().getPassword()));
        properties.put("smtpPort", fieldsPanel.getPortField().getText().trim());
        properties.put("useSsl", fieldsPanel.getSslCheckBox().isSelected() ? "1" : "0");
        properties.put("sendMailSleep", fieldsPanel.getSleepField().getText().trim());

        // If this throws, the exception reaches the button listener and is shown as an error
        // message, and setSmtpProperties is not called.
        ConfigStore.saveSmtpProperties();
        ApplicationUtils.showMessage(Messages.getString("class.proxyDialog.messageSaveSuccess"), ApplicationUtils.informationType, null);
        ConfigStore.setSmtpProperties(properties);
    }


}
