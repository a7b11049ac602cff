/*
 * A modal dialog with a message line, a progress bar and a cancel button, built around an
 * UpdateDownloader that receives the given document and this dialog. The constructor builds the
 * panels, starts the downloader, then blocks in setVisible(true) because the dialog is modal.
 * Cancel only sets a flag on the downloader, and this class itself never hides or disposes the
 * dialog.
 */
package com.caldador.ui;

import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.update.download.UpdateDownloader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdom.Document;
import org.pushingpixels.substance.api.skin.SubstanceGeminiLookAndFeel;

/**
 * Simple dialog window for showing a progressbar
 * 
 */
public class UpdateDialog extends JDialog {

	private JLabel messageLabel;
	private JProgressBar progressBar;
	private JButton cancelButton;
	private Document document;
	private UpdateDownloader updateTask;
	private static final long serialVersionUID = 1L;

	public UpdateDialog(Document document) {

		// Init frame options
		setSize(400, 120);
		setResizable(false);
		setTitle(Messages.getString("update.frame.title"));
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/com/caldador/images/frames-icon.png")));
		// The window's close button does nothing, so the cancel button is the only exit offered
		// here.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		// Save values
		this.document = document;
		// The downloader gets a reference to this dialog but is started only after layoutPanels,
		// so the progress bar returned by getProgressBar is no longer null.
		updateTask = new UpdateDownloader(this.document, this);

		// Create all the panels
		layoutPanels();

		setLocationRelativeTo(Launcher.getMainFrame());

		// The task must start before setVisible(true), which on a modal dialog does not return
		// until the dialog is hidden.
		updateTask.start();

		// Change modality and show window
		setModal(true);
		setVisible(true);
	}

	private void layoutPanels() {
		getContentPane().add(createMessagePanel(), BorderLayout.NORTH);
		getContentPane().add(createProgressPanel(), BorderLayout.CENTER);
		getContentPane().add(createCancelPanel(), BorderLayout.SOUTH);
	}

	private Component createCancelPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		cancelButton = new JButton(Messages
				.getString("common.button.label.cancel"));
		// Clicking cancel only passes TRUE to the downloader's setCancelled. The dialog stays open
		// here.
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Set boolean value
				updateTask.setCancelled(Boolean.TRUE);
			}
		});

		panel.add(cancelButton);

		return panel;
	}

	private Component createProgressPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(350, 25));
		// The bar paints its progress text, by default a percentage, inside itself.
		progressBar.setStringPainted(true);
		panel.add(progressBar);
		return panel;
	}

	private Component createMessagePanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The label starts empty, and nothing in this class sets its text.
		messageLabel = new JLabel();
		panel.add(messageLabel);
		return panel;
	}

	// Used to access progress bar and set value
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Shows the dialog under the Substance Gemini look and feel with a null document, which is
	 * handed straight to the downloader.
	 */
	public static void main(String[] args) {
		// Create a dummy dialog window
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				try {
					UIManager
							.setLookAndFeel(new SubstanceGeminiLookAndFeel());

					new UpdateDialog(null);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
