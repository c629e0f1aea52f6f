/*
 * Mouse listener that closes the splash screen on a click of the component it is attached to.
 */
package obtator.feature.welcome;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The close button of the undecorated splash frame.
 */
class CloseListener extends MouseAdapter {
	final SplashScreen splashScreen;

	CloseListener(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		splashScreen.closeSplashScreen();
	}
}
