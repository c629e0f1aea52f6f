/*
 * Mouse-event listener that keeps one panel's highlight flag matched to whether the pointer is
 * inside it, repainting only when the flag changes. Non-mouse events and events while the panel is
 * not showing are ignored.
 */
package obtator.jtscomponents;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Highlights the panel while the mouse is over it, wherever the mouse events go.
 */
final class HoverListener implements AWTEventListener {

    private final GradientPanel panel;

    HoverListener(GradientPanel panel) {
        this.panel = panel;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        if (!(event instanceof MouseEvent) || !panel.isShowing()) {
            return;
        }
        final MouseEvent e = (MouseEvent) event;
        // Each event is mapped from its source's coordinates into the panel's, so events delivered
        // to children or other components still tell whether the pointer is over the panel.
        final Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), panel);
        final boolean over = panel.contains(p);
        if (over != GradientPanel.isHighlighted(panel)) {
            GradientPanel.setHighlighted(panel, over);
            panel.repaint();
        }
    }
}
