/*
 * Fired by the prompt's timer. It disposes the dialog and logs once, and skips a dialog that is
 * already closed.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jutils.Flags;

/**
 * The prompt was left unanswered: it closes and the certificate stays refused.
 */
class TimeoutListener implements ActionListener {
	final UntrustedConnectionDialog dialog;

	TimeoutListener(UntrustedConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// isDisplayable is false after dispose, so a tick after the user answered does nothing.
		if (dialog.isDisplayable()) {
			Flags.logInfo("Untrusted connection prompt timed out.");
			dialog.dispose();
		}
	}
}
