/*
 * Frame that saves its position and size in the user-root Preferences node when it is closed and
 * restores them when it is constructed. The keys use the runtime class name, so each subclass
 * keeps its own bounds.
 */
package com.caldador.ui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

public class PersistentFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Keys go directly into the user root node, as the class name followed by x, y, w or h.
     */
    private Preferences preferences = Preferences.userRoot();

    public PersistentFrame() {
        super();
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/caldador/images/frames-icon.png")));
        // This runs in the constructor before subclass content exists, so a later pack or setSize
        // in a subclass replaces the restored size.
        restoreBounds();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                // windowClosed fires after dispose, not when the frame is only hidden.
                saveBounds();
            }
        });
    }

    public void saveBounds() {
        Rectangle bounds = getBounds();
        preferences.putInt(this.getClass().getName() + "x", (int) bounds.getX());
        preferences.putInt(this.getClass().getName() + "y", (int) bounds.getY());
        preferences.putInt(this.getClass().getName() + "w", (int) bounds.getWidth());
        preferences.putInt(this.getClass().getName() + "h", (int) bounds.getHeight());

    }

    public void restoreBounds() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Without saved values, the frame takes the full screen width and the screen height minus
        // 30, at 0,0; a 1920x1080 screen gives 1920x1050.
        screenSize.height -= 30;
        setSize(preferences.getInt(this.getClass().getName() + "w", screenSize.width),
                preferences.getInt(this.getClass().getName() + "h", screenSize.height));
        setLocation(preferences.getInt(this.getClass().getName() + "x", 0),
                preferences.getInt(this.getClass().getName() + "y", 0));
    }
}
