/*
 * Button handler that first tells the dialog the certificate exception was accepted, then disposes
 * it.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Continue": the user accepts the certificate, and the prompt closes.
 */
class AcceptListener implements ActionListener {
	final UntrustedConnectionDialog dialog;

	AcceptListener(UntrustedConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Acceptance is reported before the dialog is disposed.
		dialog.onSecurityExceptionAccepted();
		dialog.dispose();
	}
}
