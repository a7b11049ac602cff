package com.caldador.mail.ui;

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
	 * Retrieves full html (with tags, styles, anything)
	 */
	String getHtmlContent();

	/**
	 * Retrieves charset used
	 */
	String getCharset();
}
