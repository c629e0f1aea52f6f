/*
 * Shows a modal OK/Cancel question over the owner window, then either runs the given logon task or
 * stops the AuthCallback's progress.
 */
package obtator.jconnection;

import java.awt.Window;

import javax.swing.JOptionPane;

import obtator.jauthentication.AuthCallback;
import obtator.ji18n.Messages;

/**
 * Asks before the logged-in session is taken over by this login: OK runs the logon task, Cancel
 * stops the login's progress.
 */
public final class ReauthDialog {

    private ReauthDialog() {
    }

    public static void show(Window owner, Runnable onLogon, AuthCallback status) {
        int choice = JOptionPane.showConfirmDialog(owner, Messages.get("Reauthenticate_session"), Messages.get("Login"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Closing the dialog returns CLOSED_OPTION, which counts as Cancel.
        if (choice == JOptionPane.OK_OPTION) {
            onLogon.run();
        } else {
            status.stop();
        }
    }
}
