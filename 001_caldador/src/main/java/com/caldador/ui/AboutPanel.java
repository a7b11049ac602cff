/*
 * Loads a bundled JPEG once, at construction, and paints it stretched over the whole panel. Every
 * size hint is pinned to the image's own pixel size. Any exception while loading is swallowed, and
 * painting then draws the image only if it was assigned.
 */
package com.caldador.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Show an image as the background
 * 
 */
public class AboutPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	Image image;

	public AboutPanel() {

		try {

			image = new ImageIcon(
					getClass().getResource(
							"/com/caldador/images/about-frame-image.jpg"))
					.getImage();
			// ImageIcon waits for the image to load, so width and height are already known here
			// without an observer.
			Dimension mySize = new Dimension(image.getWidth(null), image
					.getHeight(null));

			setPreferredSize(mySize);
			setMinimumSize(mySize);
			setMaximumSize(mySize);
			setSize(mySize);

			// With no layout manager, any child added later needs explicit bounds.
			setLayout(null);

		} catch (Exception e) {

		}

	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// This guard keeps painting working when image loading failed.
		if (image != null) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}

}
