/*
 * Basic button UI whose one change is an empty paintFocus, so focus is never drawn as a rectangle
 * around the text or icon.
 */
package obtator.jtscomponents;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Plain icon button of a popup row: no look-and-feel background and no focus rectangle.
 */
final class ButtonUi extends BasicButtonUI {

    @Override
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect,
            Rectangle iconRect) {
    }
}
