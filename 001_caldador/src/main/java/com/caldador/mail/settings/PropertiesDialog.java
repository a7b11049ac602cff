/*
 * Builds a fixed-size dialog with two tabs, one for the proxy settings panel and one for the SMTP
 * settings panel, and shows it as soon as it is constructed. Each panel loads and saves its own
 * settings, so the dialog only arranges them. Errors thrown while building either panel propagate
 * out of the constructor.
 */
package com.caldador.mail.settings;

import com.caldador.i18n.Messages;

import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class PropertiesDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private JTabbedPane tabs;

    public PropertiesDialog(Frame owner, boolean modal) throws Exception {
        super(owner, modal);
        initComponents();
        setLocationRelativeTo(owner);
        pack();
        setResizable(false);
        // For a modal dialog, setVisible blocks until the dialog closes, so the constructor
        // returns only then.
        setVisible(true);

    }

    private void initComponents() throws Exception {
        tabs = new JTabbedPane();
        tabs.add(Messages.getString("class.propertiesDialog.tabNetwork"), new ProxySettingsPanel());
        tabs.add(Messages.getString("class.propertiesDialog.tabMail"), new SmtpSettingsPanel());

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages.getString("class.proxyDialog.title.label"));
        setBounds(new Rectangle(0, 0, 400, 300));
        setIconImages(null);
        getContentPane().add(tabs);


    }


}
