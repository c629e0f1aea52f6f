/*
 * A traversal visitor that sets the case of the on-screen keyboard's labels from the panel's shift
 * state. Each component it is given is checked on its own, and anything that is not a label is
 * skipped.
 */
package obtator.jclient;

import java.awt.Component;

import javax.swing.JLabel;

import obtator.trader.common.traverse.TraverseSource;

/**
 * Shows the key labels of the on-screen keyboard in upper case while shift is on, else in lower
 * case.
 */
class KeyboardCaseUpdater implements TraverseSource {
    final KeyboardPanel panel;

    KeyboardCaseUpdater(KeyboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void accept(Component component) {
        if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            String text = label.getText();
            if (text != null) {
                // Reads the shift state for every label, so one pass gives all labels the same
                // case; labels without text are left alone.
                label.setText(KeyboardPanel.isShiftOn(panel) ? text.toUpperCase() : text.toLowerCase());
            }
        }
    }
}
