/*
 * Builds and shows an about box with a header panel on top and a six-row grid below. The grid
 * holds vendor details, either license details or a demo notice, and clickable website and mail
 * links. The constructor builds the content, sizes it with pack, centers it on the parent and
 * shows it, so creating the dialog is enough to display it. When the dialog is modal, the
 * constructor returns only after the dialog is closed. The two link labels open the system browser
 * or mail client through Desktop and log any failure instead of throwing.
 */
package com.caldador.ui;

import com.caldador.i18n.Messages;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class AboutDialog extends JDialog {

	private static final Logger LOG = Logger.getLogger(AboutDialog.class);
	
	private static final long	serialVersionUID	= 1L;

	public AboutDialog(Frame parent, boolean modal) throws Exception {
		super(parent, modal);
		// Content must exist before pack, because pack sizes the window from its children; pack
		// also replaces the fixed size set inside buildContent.
		buildContent();
		pack();
		// Centering runs after pack so it uses the final size; with a null parent the dialog is
		// centered on the screen.
		setLocationRelativeTo(getParent());
		// For a modal dialog this call blocks until the dialog is disposed.
		setVisible(true);
	}

	private void buildContent() throws Exception {

		getContentPane().setLayout(new BorderLayout());
		setSize(380, 350);
		setTitle(Messages.getString("class.about.frame.title"));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);


		AboutPanel aboutPanel = new AboutPanel();
		getContentPane().add(aboutPanel, BorderLayout.NORTH);

		final JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(15, 10, 10, 15));
		// Six rows fit the licensed case (company, version, user id, application id, website,
		// mail); the demo case adds four components, leaving two empty rows at the bottom.
		panel.setLayout(new GridLayout(6, 1));

		JLabel companyName = new JLabel("<html><b>Example Software </b>" + "<br>SIRET 00000000000000" + "<br></html>");
		companyName.setVerticalAlignment(SwingConstants.CENTER);

		JLabel mailto = new JLabel("<html>" + Messages.getString("class.about.jlabel.mailto") + " : " + "<a href='mailto:" + "support@vendor.example" + "'>" + "support@vendor.example"
				+ "</a></html>");
		mailto.setVerticalAlignment(SwingConstants.CENTER);

		JLabel website = new JLabel("<html>" + Messages.getString("class.about.jlabel.website") + " : " + "<a href='http://www.vendor.example/web/'>"
				+ "http://www.vendor.example/web/" + "</a></html>");
		website.setVerticalAlignment(SwingConstants.CENTER);
		// The HTML anchor is only drawn; this listener makes the label clickable and switches the
		// cursor on hover.
		website.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				showHandCursor();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				showDefaultCursor();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				try {

					// Desktop.getDesktop throws when the platform has no desktop support; the
					// catch below logs that case too.
					Desktop.getDesktop().browse(new URI("http://www.vendor.example/web/"));

				} catch (Exception e1) {
					LOG.error(e1);
				}

			}
		});

		mailto.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				showHandCursor();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				showDefaultCursor();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				try {

					Desktop.getDesktop().mail(new URI("mailto:support@vendor.example"));

				} catch (Exception e1) {
					LOG.error(e1);
				}

			}
		});
	
		JLabel demoVersion = new JLabel("DEMO VERSION");
		mailto.setVerticalAlignment(SwingConstants.CENTER);
		
		panel.add(companyName);
		
		// A paid license adds three rows read from the config stores; otherwise a single demo row
		// is added.
		if (ApplicationUtils.isPaidLicence()) {
			JLabel version = new JLabel("Yellow Engine Ver. " + ConfigStore.getSoftProperties().getProperty("version")
					+ (ApplicationUtils.isNotStandardSoft() ? " Plus" : " Standard"));
			// getProperty returns null for a missing key, and the concatenation then shows the
			// text "null".
			JLabel clientId = new JLabel("USER-ID : " + ConfigStore.getLicenceProperties().getProperty("idClient"));
			JLabel licenceKey = new JLabel("APPLICATION-ID : " + ConfigStore.getLicenceProperties().getProperty("applicationId"));
			panel.add(version);
			panel.add(clientId);
			panel.add(licenceKey);
		} else 
			panel.add(demoVersion);
		
		panel.add(website);
		panel.add(mailto);

		getContentPane().add(panel, BorderLayout.SOUTH);
	}

	/**
	 * The cursor is set on the whole dialog rather than on the label, so it stays until
	 * mouseExited restores it.
	 */
	protected void showDefaultCursor() {
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	protected void showHandCursor() {
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

}
