/*
 * Static-only utility with a private constructor; apply changes three properties of the given pane
 * in place.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JTextPane;

/**
 * Makes a text pane look like a label: no border, no background of its own.
 */
public final class TextPaneStyles {

    private TextPaneStyles() {
    }

    public static void apply(JTextPane pane) {
        pane.setOpaque(false);
        pane.setBorder(null);
        // Not focusable, so keyboard traversal skips the pane.
        pane.setFocusable(false);
    }
}
