/*
 * Ties the prompt's time-out timer to the dialog's life. When the dialog is closed by any means,
 * the timer is stopped so it does not fire for a closed prompt.
 */
package obtator.jconnection.ssl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Timer;

/**
 * Stops the prompt's time-out once the prompt is closed.
 */
class WindowCloseListener extends WindowAdapter {
	final UntrustedConnectionDialog dialog;
	final Timer timer;

	WindowCloseListener(UntrustedConnectionDialog dialog, Timer timer) {
		this.dialog = dialog;
		this.timer = timer;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		timer.stop();
	}
}
