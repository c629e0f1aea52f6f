/*
 * Shows a modal warning with Reconnect and Close buttons and reports the choice to the listener;
 * farmsActive only picks the message key.
 */
package obtator.jconnection;

import java.awt.Window;

import javax.swing.JOptionPane;

import obtator.ji18n.Messages;

/**
 * Tells the user that no demo user was free and offers to try again.
 */
public final class ReconnectPrompt {

    private ReconnectPrompt() {
    }

    /** With farms running the message says the farms were dropped too. */
    public static void show(Window owner, ReconnectPromptListener listener, boolean farmsActive) {
        String[] options = {Messages.get("Reconnect"), Messages.get("Close")};
        String message = Messages.get(farmsActive ? "Demo_user_not_allocated_farms" : "Demo_user_not_allocated");
        int choice = JOptionPane.showOptionDialog(owner, message, Messages.get("Demo"), JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        // Index 0 is Reconnect. Close (index 1) and closing the window (CLOSED_OPTION, -1) both
        // lead to onClose.
        if (choice == 0) {
            listener.onReconnect();
        } else {
            listener.onClose();
        }
    }
}
