/*
 * Renders a mailing's HTML body to a PNG preview. The constructor builds a read-only editor pane,
 * lays it out at a fixed width with a height taken from the content, and packs it into an
 * off-screen window. launch then paints that laid-out pane into an image of the same size and
 * writes it to the save directory, named after the campaign id. launch relies on the pack done in
 * the constructor, since the image takes the pane's current size.
 */
package com.caldador.ui.thumbnail;

import com.caldador.model.marshalling.MailCampaign;
import com.caldador.update.ApplicationUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

import org.apache.log4j.Logger;

/**
 * Undecorated frame, placed off screen, that lays out a mailing's HTML body and writes it as the
 * campaign's preview image "<id>.png" in the save directory (read by CampaignStatsDialog).
 * Must be used on the event dispatch thread.
 */
public class ThumbnailFrame extends JFrame {

	private static final Logger log = Logger.getLogger(ThumbnailFrame.class);

	private static final long serialVersionUID = 1L;

	/** Width at which the body is laid out; the height follows the content. */
	private static final int bodyWidth = 600;

	private JEditorPane editorPane;

	private MailCampaign campaign;

	public ThumbnailFrame(String html, MailCampaign campaign) {
		this.campaign = campaign;

		editorPane = new JEditorPane();
		// Images are loaded while the body is laid out, so they are drawn in the preview.
		editorPane.setEditorKit(new HTMLEditorKit() {

			private static final long serialVersionUID = 1L;

			@Override
			public ViewFactory getViewFactory() {
				return new HTMLFactory() {

					@Override
					public View create(Element elem) {
						View view = super.create(elem);
						// Without synchronous loading an image view loads on another thread and
						// shows a placeholder meanwhile, so the paint in launch could run before
						// the picture arrived and miss it.
						if (view instanceof ImageView) {
							((ImageView) view).setLoadsSynchronously(true);
						}
						return view;
					}
				};
			}
		});
		editorPane.setEditable(false);
		editorPane.setText(html);
		// The preferred height is computed for the width the pane has.
		editorPane.setSize(bodyWidth, Short.MAX_VALUE);
		// The height is kept at least 1 because a BufferedImage cannot be created with a zero
		// dimension in launch; an empty body still gives a 600 by 1 image.
		editorPane.setPreferredSize(new Dimension(bodyWidth, Math.max(1, editorPane.getPreferredSize().height)));

		setUndecorated(true);
		setFocusableWindowState(false);
		getContentPane().add(editorPane);
		pack();
		// Placing the window at minus its own width and height puts its whole area left of and
		// above the origin, so it is laid out without covering the screen.
		setLocation(-getWidth(), -getHeight());
	}

	/**
	 * Paints the laid out body into ApplicationUtils.saveDir/<campaign id>.png.
	 */
	public void launch() throws IOException {
		// TYPE_INT_RGB has no alpha channel, so the written PNG is fully opaque.
		BufferedImage image = new BufferedImage(editorPane.getWidth(), editorPane.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		editorPane.paint(graphics);
		graphics.dispose();

		// The id's intValue makes the file name, e.g. campaign 42 gives 42.png; ImageIO.write
		// replaces an existing file of that name.
		File file = new File(ApplicationUtils.saveDir + System.getProperty("file.separator")
				+ campaign.getId().intValue() + ".png");
		ImageIO.write(image, "png", file);
		log.debug("Preview written to " + file);
	}
}
