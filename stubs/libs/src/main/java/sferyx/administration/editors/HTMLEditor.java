/*
 * Stand-in for the Sferyx HTML editor component (no registry serves it): a JEditorPane editing
 * text/html does the work. Only the members the program calls.
 */
package sferyx.administration.editors;

import java.awt.BorderLayout;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HTMLEditor extends JPanel {

	private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	private final JEditorPane editor = new JEditorPane("text/html", "");

	public HTMLEditor() {
		super(new BorderLayout());
		add(new JScrollPane(editor), BorderLayout.CENTER);
	}

	/** This editor has no menus or status bar, so there is nothing to remove or hide. */
	public void setRemovedMenuItems(String items) {
	}

	public void setRemovedMenus(String menus) {
	}

	public void setStatusBarVisible(boolean visible) {
	}

	public void setContent(String html) {
		editor.setText(html);
		editor.setCaretPosition(0);
	}

	/** The whole document, characters outside ASCII written as HTML entities. */
	public String getContent() {
		return toEntities(getUnicodeContent());
	}

	public String getUnicodeContent() {
		return editor.getText();
	}

	public String getBodyContent() {
		return toEntities(getBodyUnicodeContent());
	}

	public String getBodyUnicodeContent() {
		Matcher m = BODY.matcher(editor.getText());
		return m.find() ? m.group(1).trim() : editor.getText();
	}

	public JEditorPane getInternalJEditorPane() {
		return editor;
	}

	private static String toEntities(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c > 127) {
				out.append("&#").append((int) c).append(';');
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
