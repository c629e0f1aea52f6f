/*
 * Draws a hint over an empty, unfocused password field after the normal painting, reusing
 * ComponentUtils.paintLabel with the left inset and the disabled text color. The hint is only
 * painted and never enters the document, so getPassword never returns it.
 */
package obtator.trader.common.document;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPasswordField;
import javax.swing.text.Document;

import obtator.jutils.Flags;
import obtator.trader.common.ComponentUtils;

/**
 * A password field that shows a faded hint while it is empty and has no focus, as
 * {@link obtator.jutils.HintTextField} does for text.
 */
public class HintPasswordField extends JPasswordField {

    private String hint;

    public HintPasswordField(Document document, int columns, String hint) {
        super(document, null, columns);
        this.hint = hint;
    }

    public void setHint(String newHint) {
        // A hint unchanged as Flags.isEqual judges it causes no repaint.
        if (Flags.isEqual(newHint, hint)) {
            return;
        }
        hint = newHint;
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Painting after super.paint puts the hint on top of the field's background; focus or any
        // text in the document hides it.
        if (hint != null && !hasFocus() && getDocument().getLength() == 0) {
            ComponentUtils.paintLabel((Graphics2D) g, this, hint, false, getInsets().left, LEFT, false, getDisabledTextColor(), 0);
        }
    }
}
