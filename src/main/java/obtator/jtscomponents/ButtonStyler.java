/*
 * Keeps every button it styles and sets its margin to BUTTON_MARGIN the first time the button is
 * added; adding the same button again does nothing.
 */
package obtator.jtscomponents;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import obtator.trader.common.ComponentUtils;

/**
 * Gives the buttons added to it the program's button style.
 */
public class ButtonStyler {

    private final List<AbstractButton> buttons = new ArrayList<>();

    public void add(AbstractButton button) {
        if (!buttons.contains(button)) {
            buttons.add(button);
            button.setMargin(ComponentUtils.BUTTON_MARGIN);
        }
    }
}
