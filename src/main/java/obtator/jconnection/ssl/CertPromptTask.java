/*
 * Shows the modal certificate prompt over the welcome window for one trust failure; setVisible
 * blocks until the dialog closes, and then the caller reads the shared accepted flag.
 */
package obtator.jconnection.ssl;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.feature.welcome.WelcomeWindow;

final class CertPromptTask implements Runnable {
	final CertificateTrustException cause;
	final AtomicBoolean accepted;

	CertPromptTask(CertificateTrustException cause, AtomicBoolean accepted) {
		this.cause = cause;
		this.accepted = accepted;
	}

	@Override
	public void run() {
		UntrustedConnectionDialog dialog = new ContinueLoginDialog(this, WelcomeWindow.getInstance(), cause);
		dialog.setModal(true);
		dialog.setVisible(true);
	}
}
