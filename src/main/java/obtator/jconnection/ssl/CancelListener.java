/*
 * Button handler that only disposes the dialog, without reporting anything back, so no acceptance
 * is recorded.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Cancel": the prompt closes and the certificate stays refused.
 */
class CancelListener implements ActionListener {
	final UntrustedConnectionDialog dialog;

	CancelListener(UntrustedConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
