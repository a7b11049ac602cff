/*
 * Collects a mailing's fields, checks them and hands them as SearchParams either to a SearchWorker
 * for sending or to a ScheduleDateDialog for later. Each successful readFields replaces params, so
 * it must run before anything that reads params. For a campaign, send also writes the subject file
 * with saveMailing before the worker starts. The progress panel is installed as glass pane and
 * exposed through getProgressPanel. refreshResults reloads the mailing frame's campaign list when
 * one is attached.
 */
package com.caldador.mail.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.caldador.i18n.Messages;
import com.caldador.mail.SearchParams;
import com.caldador.mail.SearchWorker;
import com.caldador.model.marshalling.MailCampaign;
import com.caldador.ui.PersistentFrame;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Mailing window: the Excel list of recipients, the sender address, the subject, the charset, an
 * optional attachment and the HTML body, sent at once or scheduled for later. Opened alone for the
 * standard soft, or for one campaign from the mailing frame.
 */
public class MailSendFrame extends PersistentFrame {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(MailSendFrame.class);

	private PausableProgressPanel progressPanel = new PausableProgressPanel();

	/**
	 * Its panel fills the window's centre, its charset seeds the charset combo, and its HTML
	 * becomes the mail content in readFields.
	 */
	private MailBodyEditor bodyEditor = new HtmlEditorPanel();

	private JTextField fileField = new JTextField();

	private JTextField senderField = new JTextField();

	private JTextField subjectField = new JTextField();

	/**
	 * The combo is editable, so a charset outside the four listed can be typed or preselected.
	 */
	private JComboBox charsetCombo = new JComboBox(new String[] { "iso-8859-15", "utf-8", "iso-8859-1", "windows-1252" });

	private JTextField attachmentField = new JTextField();

	/**
	 * Null for the standard soft; its id is then 0 until the mailing is scheduled.
	 */
	private MailCampaign campaign;

	private MailingFrame mailingFrame;

	/**
	 * The mailing last sent or scheduled, which saveMailing writes.
	 */
	private SearchParams params;

	public MailSendFrame() {
		super();
		setTitle(Messages.getString("class.mailSendFrame.title"));
		setGlassPane(progressPanel);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// The combo is made editable before the editor's charset is selected, because a
		// non-editable combo ignores setSelectedItem for a value not in its list.
		charsetCombo.setEditable(true);
		charsetCombo.setSelectedItem(bodyEditor.getCharset());
		try {
			// The sender address defaults to the one of the SMTP settings.
			senderField.setText(ConfigStore.getSmtpProperties().getProperty(ConfigStore.smtpMailKey));
		} catch (Exception e) {
			// If the SMTP settings cannot be read, the sender field is left empty and the frame
			// still opens.
			logger.error(e);
		}

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createFieldsPanel(), BorderLayout.NORTH);
		getContentPane().add(bodyEditor.getPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
	}

	public MailSendFrame(MailCampaign campaign, MailingFrame mailingFrame, boolean visible) {
		// campaign must be non-null, since its subject is read for the title. Passing visible as
		// false builds the frame without showing it.
		this();
		this.campaign = campaign;
		this.mailingFrame = mailingFrame;
		setTitle(Messages.getString("class.mailSendFrame.title") + " : " + campaign.getSubject());
		setVisible(visible);
	}

	private Component createFieldsPanel() {
		JPanel panel = new JPanel();
		// The columns are a margin, right-aligned labels, a gap, a field at least 200dlu wide that
		// takes any extra width, a gap, the browse buttons and a margin. Rows 2, 4, 6, 8 and 10
		// hold the file, sender, subject, charset and attachment.
		panel.setLayout(new FormLayout("4dlu, right:pref, 4dlu, fill:200dlu:grow, 4dlu, pref, 4dlu",
				"4dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 4dlu"));
		CellConstraints cc = new CellConstraints();

		JButton fileButton = new JButton("...");
		fileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String file = ApplicationUtils.chooseFile(MailSendFrame.this,
						Messages.getString("class.mailSendFrame.chooseFile"));
				// A null path means the chooser was cancelled, so the field keeps its text.
				if (file != null) {
					fileField.setText(file);
				}
			}
		});
		JButton attachmentButton = new JButton("...");
		attachmentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle(Messages.getString("class.mailSendFrame.chooseAttachment"));
				if (chooser.showOpenDialog(MailSendFrame.this) == JFileChooser.APPROVE_OPTION) {
					attachmentField.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});

		panel.add(new JLabel(Messages.getString("class.mailSendFrame.labelFile")), cc.xy(2, 2));
		panel.add(fileField, cc.xy(4, 2));
		panel.add(fileButton, cc.xy(6, 2));
		panel.add(new JLabel(Messages.getString("class.mailSendFrame.labelSender")), cc.xy(2, 4));
		panel.add(senderField, cc.xy(4, 4));
		panel.add(new JLabel(Messages.getString("class.mailSendFrame.labelSubject")), cc.xy(2, 6));
		panel.add(subjectField, cc.xy(4, 6));
		panel.add(new JLabel(Messages.getString("class.mailSendFrame.labelCharset")), cc.xy(2, 8));
		panel.add(charsetCombo, cc.xy(4, 8));
		panel.add(new JLabel(Messages.getString("class.mailSendFrame.labelAttachment")), cc.xy(2, 10));
		panel.add(attachmentField, cc.xy(4, 10));
		panel.add(attachmentButton, cc.xy(6, 10));
		return panel;
	}

	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton sendButton = new JButton(Messages.getString("class.mailSendFrame.buttonSend"));
		sendButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send();
			}
		});
		JButton scheduleButton = new JButton(Messages.getString("class.mailSendFrame.buttonSchedule"));
		scheduleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// params is built, and the dialog opened, only when the mandatory fields are
				// filled.
				if (readFields()) {
					// Modal: returns once the dialog is closed, the mailing scheduled or not.
					new ScheduleDateDialog(params, MailSendFrame.this);
				}
			}
		});
		JButton closeButton = new JButton(Messages.getString("class.mailSendFrame.buttonClose"));
		closeButton.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/close-button.png")));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panel.add(sendButton);
		panel.add(scheduleButton);
		panel.add(closeButton);
		return panel;
	}

	/**
	 * Sends the mailing on its own thread, under the progress panel.
	 */
	private void send() {
		// readFields has already shown the warning when it returns false.
		if (!readFields()) {
			return;
		}
		try {
			// The campaign's statistics read the subject back from the saved mailing.
			if (campaign != null) {
				saveMailing();
			}
			// If saveMailing fails, control jumps to the catch, so no worker starts and the error
			// is shown to the user.
			new SearchWorker(this, params).start();
		} catch (Exception e) {
			logger.error(e);
			ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, this);
		}
	}

	/**
	 * Checks the fields, showing the first missing one, and gathers them into params. The pairing
	 * of fields is the one ApplicationUtils.scheduleMailing and MailSender read.
	 */
	private boolean readFields() {
		String message = null;
		// Only the Excel file and the subject are mandatory. They are checked in that order, so
		// the file's message wins when both are empty; sender and attachment may stay empty.
		if (!ApplicationUtils.isFieldFilled(fileField)) {
			message = Messages.getString("mailing.listmail.mandatory");
		} else if (!ApplicationUtils.isFieldFilled(subjectField)) {
			message = Messages.getString("mail.subject.invalid");
		}
		if (message != null) {
			ApplicationUtils.showMessage(message, ApplicationUtils.warningType, this);
			return false;
		}
		params = new SearchParams();
		params.setListMailsExcelFilePath(fileField.getText());
		params.setSenderMailAddress(senderField.getText());
		params.setMailsSubject(subjectField.getText());
		// A value typed into the editable combo is read the same way as a listed one.
		params.setCharset(String.valueOf(charsetCombo.getSelectedItem()));
		params.setAttachmentFilePath(attachmentField.getText());
		params.setMailsContent(bodyEditor.getHtmlContent());
		// A standalone mailing gets id 0, which saveMailing would write as 0.xml.
		params.setId(campaign != null ? campaign.getId().intValue() : 0);
		return true;
	}

	public PausableProgressPanel getProgressPanel() {
		return progressPanel;
	}

	/**
	 * The campaign list of the mailing frame shows the new state of the campaign.
	 */
	public void refreshResults() {
		// A standalone frame has no mailing frame to reload.
		if (mailingFrame != null) {
			mailingFrame.reload();
		}
	}

	/**
	 * Writes the mailing's subject, which the campaign's statistics read back, as XML properties to
	 * the save directory, as <id>.xml.
	 */
	public void saveMailing() throws IOException {
		// params must have been set by readFields first. Example: id 42 is written to the save
		// directory as 42.xml, replacing any file of that name.
		Properties props = new Properties();
		props.setProperty("subject", params.getMailsSubject());
		FileOutputStream out = new FileOutputStream(new File(ApplicationUtils.saveDir
				+ System.getProperty("file.separator") + params.getId() + ".xml"));
		// A null comment writes no comment into the XML.
		props.storeToXML(out, null);
		out.close();
	}
}
