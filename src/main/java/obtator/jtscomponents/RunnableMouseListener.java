/*
 * Runs the action on each mouseClicked while the panel is enabled; Swing reports a click only when
 * press and release happen without the mouse moving.
 */
package obtator.jtscomponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Runs the action when the panel is clicked.
 */
final class RunnableMouseListener extends MouseAdapter {

    private final GradientPanel panel;
    private final Runnable action;

    RunnableMouseListener(GradientPanel panel, Runnable action) {
        this.panel = panel;
        this.action = action;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (panel.isEnabled()) {
            action.run();
        }
    }
}
