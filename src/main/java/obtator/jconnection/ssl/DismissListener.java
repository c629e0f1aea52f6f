/*
 * Button handler that passes the event source to the dialog's static helper, which closes the
 * window around it.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Close" on the certificate view: closes the window the button is in.
 */
class DismissListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		UntrustedConnectionDialog.closeEnclosingWindow(e.getSource());
	}
}
