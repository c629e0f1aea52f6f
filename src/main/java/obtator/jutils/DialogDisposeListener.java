/*
 * Closes a dialog once its option pane holds a chosen value. Events are ignored while the dialog
 * is hidden, when they come from another source, when they are for a property other than "value",
 * or when the value is null.
 */
package obtator.jutils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class DialogDisposeListener implements PropertyChangeListener
{
    final JDialog dialog;
    final JOptionPane pane;

    DialogDisposeListener(JDialog dialog, JOptionPane pane)
    {
        this.dialog = dialog;
        this.pane = pane;
    }

    public void propertyChange(PropertyChangeEvent changeEvent)
    {
        if (!dialog.isVisible() || changeEvent.getSource() != pane) {
            return;
        }
        final String pname = changeEvent.getPropertyName();
        if (!pname.equals("value")) {
            return;
        }
        final Object returnValue = changeEvent.getNewValue();
        if (returnValue == null) {
            return;
        }
        // JOptionPane holds UNINITIALIZED_VALUE while it waits for input, so only a real choice
        // disposes the dialog.
        if (returnValue != JOptionPane.UNINITIALIZED_VALUE) {
            dialog.dispose();
        }
    }
}
