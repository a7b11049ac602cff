package com.caldador.mail.ui;

import java.awt.BorderLayout;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sferyx.administration.editors.HTMLEditor;

/**
 * HTML mail body editor. The charset declared in the content decides whether text is returned
 * as-is or as unicode.
 */
public class HtmlEditorPanel implements MailBodyEditor {
	private HTMLEditor htmlEditorPanel;
	private String defaultCharset = "iso-8859-15";
	private String detectedCharset;
	
	/**
	 * Constructor
	 */
	public HtmlEditorPanel() {
		htmlEditorPanel = new HTMLEditor();
		htmlEditorPanel.setRemovedMenuItems("exitFileMenuItem"); 
		htmlEditorPanel.setRemovedMenus("menuWindow, menuHelp");
		htmlEditorPanel.setStatusBarVisible(false);
	}
	
	/**
	 * Get Current Editor Panel
	 */
	public JPanel getPanel() {
		JPanel editorPanel = new JPanel(new BorderLayout());
		editorPanel.add(htmlEditorPanel, BorderLayout.CENTER);
		return editorPanel;
	}
	
	/**
	 * Retrieves the body content, as unicode unless the default charset is used
	 */
	public String getTextContent() {
		// The charset comparison is case-insensitive against iso-8859-15.
		String cs = getCharset();
		if (cs.toLowerCase().equals(defaultCharset)) {
			return htmlEditorPanel.getBodyContent();
		} else {
			return htmlEditorPanel.getBodyUnicodeContent();
		}
		
	}
	
	/**
	 * Set predefined content including html tags, styles and such
	 */
	public void setContent(String htmlContent) {
		htmlEditorPanel.setContent(htmlContent);
		detectedCharset = null;
	}

	/**
	 * Retrieves full html (with tags, styles, anything)
	 */
	public String getHtmlContent() {
		String cs = getCharset();
		if (cs.toLowerCase().equals(defaultCharset)) {
			return htmlEditorPanel.getContent();
		} else {
			return htmlEditorPanel.getUnicodeContent();
		}
	}
	
	/**
	 * Retrieves the internal JEditorPane instance
	 */
	public JEditorPane getEditorPane() {		
		return htmlEditorPanel.getInternalJEditorPane();
	}

	/**
	 * Retrieves charset used
	 */
	public String getCharset() {
		// A charset, once found, is kept until the next setContent. The default is not cached, so
		// the content is parsed again on the next call.
		if (detectedCharset == null) {
			HtmlCleaner cleaner = new HtmlCleaner();
			try {
				TagNode root = cleaner.clean(new StringReader(htmlEditorPanel.getContent()));
				Document doc = new DomSerializer(cleaner.getProperties(), false).createDOM(root);
				// Upper-case META is looked up first, then lower-case meta if none is found.
				NodeList metas = doc.getElementsByTagName("META");
				if (metas == null || metas.getLength() == 0) {
					metas = doc.getElementsByTagName("meta");
				}
				for (int idx = 0; idx < metas.getLength(); idx++) {
					Element el = (Element) metas.item(idx);
					String attribute = el.getAttribute("content");
					if (!StringUtils.isEmpty(attribute)) {
						if (attribute.contains("charset=")) {
							detectedCharset = attribute.split("charset=")[1];
							return detectedCharset;
						}
					}
				}
				return defaultCharset;
			} catch (Exception ex) {
				return defaultCharset;
			}
		} else {
			return detectedCharset;
		}
		
	}

}
