/*
 * Stand-in for swingfx's InfiniteProgressPanel (no registry serves that library): a glass pane
 * that greys the window, blocks its input and shows a turning wheel with a text while a task runs.
 * Only the members the program calls.
 */
package net.java.swingfx.waitwithstyle;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class InfiniteProgressPanel extends JPanel {

	private final JLabel label = new JLabel("", SwingConstants.CENTER);
	private final List<ActionListener> cancelListeners = new ArrayList<ActionListener>();
	private int angle;
	private final Timer timer = new Timer(100, e -> {
		angle = (angle + 30) % 360;
		repaint();
	});

	public InfiniteProgressPanel(String text) {
		super(new BorderLayout());
		setOpaque(false);
		label.setText(text);
		label.setForeground(Color.BLACK);
		add(label, BorderLayout.CENTER);
		// A glass pane that takes the mouse keeps the window's own controls from being used.
		addMouseListener(new MouseAdapter() {
		});
		setVisible(false);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public void start() {
		setVisible(true);
		timer.start();
	}

	public void stop() {
		timer.stop();
		setVisible(false);
	}

	public void addCancelListener(ActionListener listener) {
		cancelListeners.add(listener);
	}

	/** Tells every cancel listener that the user asked to stop. */
	public void cancel() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Cancel");
		for (ActionListener listener : new ArrayList<ActionListener>(cancelListeners)) {
			listener.actionPerformed(event);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setComposite(AlphaComposite.SrcOver);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(4));
		g2.setColor(Color.GRAY);
		int size = 40;
		g2.drawArc(getWidth() / 2 - size / 2, getHeight() / 2 - size - 20, size, size, angle, 270);
		g2.dispose();
	}
}
