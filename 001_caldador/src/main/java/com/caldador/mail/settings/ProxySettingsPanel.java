/*
 * Edits the proxy settings held in the application properties from ConfigStore: whether a proxy is
 * used, its address and port, and an optional username and password. The constructor builds the
 * widgets, fills them from the stored properties, and only then binds the validate button. Two
 * check boxes decide which fields are editable, and the proxy box gates the credential box.
 * Pressing validate checks the mandatory fields, writes every field back as a string and persists
 * the properties. Any failure is reported in a message dialog.
 */
package com.caldador.mail.settings;

import com.caldador.i18n.Messages;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class ProxySettingsPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private JLabel addressLabel;
    private JButton validateButton;
    private JCheckBox authCheckBox;
    private JCheckBox proxyCheckBox;
    private JSeparator separator1;
    private JSeparator separator2;
    private JLabel passwordLabel;
    private JLabel portLabel;
    private JLabel usernameLabel;
    private JPanel buttonPanel;
    private JPanel authPanel;
    private JPanel proxyCheckPanel;
    private JPanel credentialsPanel;
    private JPanel mainPanel;
    private JPanel passwordPanel;
    private JPanel addressPanel;
    private JPanel usernamePanel;
    private JTextField addressField;
    private JPasswordField passwordField;
    private JTextField portField;
    private JTextField usernameField;

    /**
     * The widgets must exist before loadSettings writes into them. If the properties object is
     * missing, loadSettings shows an error and returns early, which leaves the panel empty but
     * still usable.
     */
    public ProxySettingsPanel() throws Exception {
        buildComponents();
        loadSettings();
        bindListeners();
    }

    /**
     * Validation runs first, so nothing is written while a mandatory field is empty. Exceptions
     * from either step, including ConfigStore failures, are shown through showError with their
     * message.
     */
    private void bindListeners() {

        validateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    validateFields();
                    saveSettings();
                } catch (Exception ex) {
                    showError(ex.getMessage());
                }
            }
        });


    }

    /**
     * Check boxes are stored as "1" or "0", which matches the exact "1" test used on reload. All
     * six keys are written even when the proxy is off, so the address, port and credentials are
     * kept for a later re-enable. If saveAppProperties throws, the listener reports the exception,
     * and neither the success message nor setAppProperties is reached.
     */
    protected void saveSettings() throws Exception {

        Properties properties = ConfigStore.getAppProperties();
        if (properties == null) {
            showError(Messages.getString("class.proxyDialog.messageNoFile"));
            return;
        }
        properties.put("useProxy", proxyCheckBox.isSelected() ? "1" : "0");
        properties.put("proxyAddress", addressField.getText());
        properties.put("proxyPort", portField.getText());
        properties.put("useCredentials", authCheckBox.isSelected() ? "1" : "0");
        properties.put("username", usernameField.getText());
        // getPassword returns a char array, and String.valueOf turns it into the stored text. That
        // text is empty when nothing was typed.
        properties.put("password", String.valueOf(passwordField.getPassword()));


        ConfigStore.saveAppProperties();
        ApplicationUtils.showMessage(Messages.getString("class.proxyDialog.messageSaveSuccess"), ApplicationUtils.informationType, null);
        ConfigStore.setAppProperties(properties);
    }

    /**
     * Every message shown here, including errors, uses the information icon and the same localized
     * title.
     */
    protected void showError(String msg) {
        JOptionPane.showMessageDialog(this, msg, Messages.getString("class.proxyDialog.messageMandatoryFields"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Example: with the proxy checked, the address filled and the port empty, this throws the
     * proxy message. The credential test looks only at the auth box, so it still applies when the
     * proxy box is cleared but the auth box stays selected. Only empty strings are rejected; a
     * non-numeric port, for example, passes.
     */
    protected void validateFields() throws Exception {
        if (proxyCheckBox.isSelected() && ((addressField.getText() == null || addressField.getText().equals(""))
                || (portField.getText() == null || portField.getText().equals("")))) {
            throw new Exception(Messages.getString("class.proxyDialog.messageProxyMandatory"));
        }

        if (authCheckBox.isSelected() && ((usernameField.getText() == null
                || usernameField.getText().equals("")) || (passwordField.getPassword() == null || String.valueOf(passwordField.getPassword()).equals("")))) {
            throw new Exception(Messages.getString("class.proxyDialog.messageNamePasswordMandatory"));
        }
    }


    /**
     * Any value other than exactly "1", including a missing key, counts as no proxy and locks the
     * proxy fields. Calling setSelected does not fire the action listeners added in
     * buildComponents, so the editable state is set by hand here.
     */
    private void loadSettings() throws Exception {
        Properties properties = ConfigStore.getAppProperties();
        if (properties == null) {
            showError(Messages.getString("class.proxyDialog.messageFileNotFound"));
            return;
        }
        String proxyValue = properties.getProperty("useProxy");
        if (proxyValue != null && proxyValue.equals("1")) {
            proxyCheckBox.setSelected(true);
        } else {
            proxyCheckBox.setSelected(false);
            disableProxyFields();
        }
        applySettings(properties);

    }

    /**
     * Empty or missing values leave a field as it is rather than clearing it. The credential
     * fields become editable only when useCredentials is "1" and the proxy box is already checked,
     * so loadSettings must set the proxy box before calling this. Stored credentials are still
     * filled in even when the auth box ends up cleared.
     */
    private void applySettings(Properties properties) {


        String val = properties.getProperty("proxyAddress");
        if (val != null && !val.equals("")) {
            addressField.setText(val);
        }
        val = properties.getProperty("proxyPort");
        if (val != null && !val.equals("")) {
            portField.setText(val);
        }
        val = properties.getProperty("useCredentials");
        if (val != null && val.equals("1") && proxyCheckBox.isSelected()) {
            authCheckBox.setSelected(true);
            usernameField.setEditable(true);
            passwordField.setEditable(true);
        } else {
            authCheckBox.setSelected(false);
            usernameField.setEditable(false);
            passwordField.setEditable(false);
        }
        val = properties.getProperty("username");
        if (val != null && !val.equals("")) {
            usernameField.setText(val);
        }
        val = properties.getProperty("password");
        if (val != null && !val.equals("")) {
            passwordField.setText(val);
        }

    }

    /**
     * Leaves the auth box's selection as it was. Because of that, re-checking the proxy box in
     * onProxyToggled can restore the earlier credential state.
     */
    private void disableProxyFields() {
        addressField.setEditable(false);
        portField.setEditable(false);
        authCheckBox.setEnabled(false);
        usernameField.setEditable(false);
        passwordField.setEditable(false);

    }

    /**
     * Every widget is created before any layout work, since the listeners and loadSettings reach
     * them through these fields. The main panel stacks five rows: the proxy box, address and port,
     * the auth box, the credentials block and the validate button.
     */
    private void buildComponents() {
        this.mainPanel = new JPanel();
        this.proxyCheckPanel = new JPanel();
        this.proxyCheckBox = new JCheckBox();
        this.addressPanel = new JPanel();
        this.addressLabel = new JLabel();
        this.addressField = new JTextField();
        this.separator1 = new JSeparator();
        this.portLabel = new JLabel();
        this.portField = new JTextField();
        this.authPanel = new JPanel();
        this.authCheckBox = new JCheckBox();
        this.credentialsPanel = new JPanel();
        this.usernamePanel = new JPanel();
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.passwordPanel = new JPanel();
        this.passwordLabel = new JLabel();
        this.separator2 = new JSeparator();
        this.passwordField = new JPasswordField();
        this.buttonPanel = new JPanel();
        this.validateButton = new JButton();
        // The sections stack vertically.
        this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));
        // FlowLayout also puts the 30-pixel horizontal gap before the first component, which
        // indents the check box from the left edge. The 10-pixel vertical gap spaces the row.
        this.proxyCheckPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 30, 10));
        this.proxyCheckBox.setText(Messages.getString("class.proxyDialog.checkboxProxy.label"));
        this.proxyCheckBox.setToolTipText(Messages.getString("class.proxyDialog.checkboxProxy.tooltip"));
        this.proxyCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onProxyToggled(e);

            }
        });

        this.proxyCheckPanel.add(this.proxyCheckBox);
        this.mainPanel.add(this.proxyCheckPanel);
        this.addressLabel.setText(Messages.getString("class.proxyDialog.jlabelAddressProxy.label"));
        this.addressPanel.add(this.addressLabel);
        this.addressField.setToolTipText(Messages.getString("class.proxyDialog.jlabelAddressProxy.tooltip"));
        // The address row uses the panel's default FlowLayout, which gives each text field its
        // preferred size. These dimensions therefore fix the field widths.
        this.addressField.setPreferredSize(new Dimension(150, 27));
        this.addressPanel.add(this.addressField);
        this.addressPanel.add(this.separator1);
        this.portLabel.setText(Messages.getString("class.proxyDialog.jlabelPortProxy.label"));
        this.addressPanel.add(this.portLabel);
        this.portField.setToolTipText(Messages.getString("class.proxyDialog.jlabelPortProxy.tooltip"));
        this.portField.setPreferredSize(new Dimension(50, 27));
        this.addressPanel.add(this.portField);
        this.mainPanel.add(this.addressPanel);
        // The 40-pixel gap indents the auth box further than the proxy box above it.
        this.authPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 40, 5));
        this.authCheckBox.setText(Messages.getString("class.proxyDialog.checkboxAuth.label"));
        this.authCheckBox.setToolTipText(Messages.getString("class.proxyDialog.checkboxAuth.tooltip"));
        this.authCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAuthToggled(e);

            }
        });

        this.authPanel.add(this.authCheckBox);
        this.mainPanel.add(this.authPanel);
        this.credentialsPanel.setLayout(new BoxLayout(this.credentialsPanel, BoxLayout.Y_AXIS));
        this.usernameLabel.setText(Messages.getString("class.proxyDialog.jlabelUsername.label"));
        this.usernamePanel.add(this.usernameLabel);
        this.usernameField.setPreferredSize(new Dimension(150, 27));
        this.usernamePanel.add(this.usernameField);
        this.credentialsPanel.add(this.usernamePanel);
        this.passwordLabel.setText(Messages.getString("class.proxyDialog.jlabelPassword.label"));
        this.passwordPanel.add(this.passwordLabel);
        this.passwordPanel.add(this.separator2);
        this.passwordField.setPreferredSize(new Dimension(150, 27));
        this.passwordPanel.add(this.passwordField);
        this.credentialsPanel.add(this.passwordPanel);
        this.mainPanel.add(this.credentialsPanel);
        this.validateButton.setText(Messages.getString("common.button.label.validate"));
        this.buttonPanel.add(this.validateButton);
        this.mainPanel.add(this.buttonPanel);
        this.setLayout(new BorderLayout());
        this.add(this.mainPanel, BorderLayout.CENTER);
    }

    /**
     * Only editability changes here. Typed values stay in the fields and are still saved and
     * validated.
     */
    private void onAuthToggled(ActionEvent e) {
        if (authCheckBox.isSelected()) {
            usernameField.setEditable(true);
            passwordField.setEditable(true);
        } else {
            usernameField.setEditable(false);
            passwordField.setEditable(false);
        }

    }

    /**
     * Re-enabling restores credential editing only if the auth box is still selected. Clearing the
     * proxy box locks every dependent field through disableProxyFields.
     */
    private void onProxyToggled(ActionEvent e) {
        if (proxyCheckBox.isSelected()) {
            addressField.setEditable(true);
            portField.setEditable(true);
            authCheckBox.setEnabled(true);
            if (authCheckBox.isSelected()) {
                usernameField.setEditable(true);
                passwordField.setEditable(true);
            }

        } else {
            disableProxyFields();

        }
    }

}
