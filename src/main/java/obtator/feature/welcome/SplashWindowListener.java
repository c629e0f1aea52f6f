/*
 * Reacts only to window activation: when a window other than the splash gains focus and the splash
 * is showing, the splash is raised above it.
 */
package obtator.feature.welcome;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Keeps a visible splash screen above its parent frame when the parent comes back to the front.
 */
class SplashWindowListener extends WindowAdapter {
	final SplashScreen splashScreen;

	SplashWindowListener(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void windowActivated(WindowEvent e) {
		if (e.getWindow() != splashScreen && splashScreen.isVisible()) {
			splashScreen.toFront();
		}
	}
}
