/*
 * Sets a label's foreground to the colour UIManager holds under Label.foreground at the time of
 * the call.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Gives a label the text colour of the current look and feel.
 */
public final class LabelStyle {

    private LabelStyle() {
    }

    public static void apply(JLabel label) {
        label.setForeground(UIManager.getColor("Label.foreground"));
    }
}
