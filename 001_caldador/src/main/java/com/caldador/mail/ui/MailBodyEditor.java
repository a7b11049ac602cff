package com.caldador.mail.ui;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Editor of a mail body, as the mailing frame shows and reads it.
 */
public interface MailBodyEditor {

	/**
	 * Get Current Editor Panel
	 */
	JPanel getPanel();

	/**
	 * Retrieves the body content
	 */
	String getTextContent();

	/**
	 * Set predefined content including html tags, styles and such
	 */
	void setContent(String htmlContent);

	/**
	 * Retrieves full html (with tags, styles, anything)
	 */
	String getHtmlContent();

	/**
	 * Retrieves the internal JEditorPane instance
	 */
	JEditorPane getEditorPane();

	/**
	 * Retrieves charset used
	 */
	String getPlainText();
}
