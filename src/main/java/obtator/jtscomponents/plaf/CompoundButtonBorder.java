package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * Paints one of four borders chosen by button state. The insets are the largest of all four, so
 * the layout does not shift when the state changes.
 */
public class CompoundButtonBorder extends AbstractBorder {

    /**
     * The component's disabled and normal border.
     */
    protected Border disabledBorder;

    /**
     * The component's rollover border.
     */
    protected Border rolloverBorder;

    /**
     * The component's pressed border.
     */
    protected Border pressedBorder;

    /**
     * The component's armed border.
     */
    protected Border armedBorder;

    /**
     * Creates a border that paints one of the given borders
     * depending on the button's state.
     */
    public CompoundButtonBorder(Border disabledBorder, Border rolloverBorder, Border pressedBorder, Border armedBorder) {
        // None of the four borders may be null, because getBorderInsets queries all of them.
        this.disabledBorder = disabledBorder;
        this.rolloverBorder = rolloverBorder;
        this.pressedBorder = pressedBorder;
        this.armedBorder = armedBorder;
    }

    /**
     * Paints the border for the specified component
     * with the specified position and size.
     *
     * @param c      the component for which this border is being painted
     * @param g      the paint graphics
     * @param x      the x position of the painted border
     * @param y      the y position of the painted border
     * @param width  the width of the painted border
     * @param height the height of the painted border
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Non-buttons get nothing painted, although insets are still reported for them.
        if (!(c instanceof AbstractButton)) {
            return;
        }
        ButtonModel model = ((AbstractButton) c).getModel();
        boolean pressed = false;
        boolean rollover = model.isRollover();
        if (!model.isEnabled()) {
            disabledBorder.paintBorder(c, g, x, y, width, height);
        } else if (pressed) {
            pressedBorder.paintBorder(c, g, x, y, width, height);
        } else if (model.isArmed()) {
            armedBorder.paintBorder(c, g, x, y, width, height);
        } else if (model.isPressed()) {
            pressedBorder.paintBorder(c, g, x, y, width, height);
        } else if (rollover) {
            rolloverBorder.paintBorder(c, g, x, y, width, height);
        } else {
            // The normal state reuses the disabled border, as the field's documentation says.
            disabledBorder.paintBorder(c, g, x, y, width, height);
        }
    }

    /**
     * Reinitializes the <code>insets</code> parameter
     * with this Border's current Insets.
     *
     * @param c      the component for which this border insets value applies
     * @param insets the object to be reinitialized
     * @return the <code>insets</code> object
     */
    public Insets getBorderInsets(Component c, Insets insets) {
        Insets armedInsets = armedBorder.getBorderInsets(c);
        Insets pressedInsets = pressedBorder.getBorderInsets(c);
        Insets rolloverInsets = rolloverBorder.getBorderInsets(c);
        // Example: with the button UI's borders (empty 1, 9, 2, 9 plus three empty borders), the
        // result is top 1, left 9, bottom 2, right 9.
        Insets disabledInsets = disabledBorder.getBorderInsets(c);

        // the largest of all the top insets.

        insets.top = Math.max(Math.max(armedInsets.top, pressedInsets.top), Math.max(rolloverInsets.top, disabledInsets.top));

        // the largest of all the left insets.

        insets.left = Math.max(Math.max(armedInsets.left, pressedInsets.left), Math.max(rolloverInsets.left, disabledInsets.left));

        // the largest of all the bottom insets.

        insets.bottom = Math.max(Math.max(armedInsets.bottom, pressedInsets.bottom), Math.max(rolloverInsets.bottom, disabledInsets.bottom));

        // the largest of all the right insets.

        insets.right = Math.max(Math.max(armedInsets.right, pressedInsets.right), Math.max(rolloverInsets.right, disabledInsets.right));

        return insets;
    }

    /**
     * Returns the insets of the border.
     *
     * @param c the component for which this border insets value applies
     */
    public Insets getBorderInsets(Component c) {
        // Returns a fresh Insets on each call, so callers may modify the result.
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }
}
