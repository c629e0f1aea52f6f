/*
 * Opens the certificate details for the failure's chain, parented to the prompt. The dialog comes
 * from UntrustedConnectionDialog.showCertificateDialog and is made visible at once.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "View Certificate": shows the certificate's fields over the prompt.
 */
class ViewCertificateListener implements ActionListener {
	final UntrustedConnectionDialog dialog;
	/**
	 * The failure whose certificates are shown. It is fixed when the listener is built.
	 */
	final CertificateTrustException exception;

	ViewCertificateListener(UntrustedConnectionDialog dialog, CertificateTrustException exception) {
		this.dialog = dialog;
		this.exception = exception;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		UntrustedConnectionDialog.showCertificateDialog(dialog, exception).setVisible(true);
	}
}
