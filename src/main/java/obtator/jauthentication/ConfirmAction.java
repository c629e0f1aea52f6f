/*
 * Button action for a JOptionPane: setting the pane's value to the pressed button closes a dialog
 * built by createDialog. The value a caller reads back is therefore that button, not
 * JOptionPane.OK_OPTION.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.LocalizedText;

/**
 * Closes the option pane around the button with the button as its value, the way the pane's own
 * option buttons do; the typed input is not taken.
 */
final class ConfirmAction extends BaseAction {
    ConfirmAction(LocalizedText tag) {
        super(tag);
    }

    @Override
    public void perform(ActionEvent evt) {
        JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, (Component) evt.getSource());
        pane.setValue(evt.getSource());
    }
}
