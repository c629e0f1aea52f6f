/*
 * Routes every windowClosing event to closeSplashScreen on the held splash screen; all other
 * window events keep WindowAdapter's empty handlers.
 */
package obtator.feature.welcome;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The frame does nothing on close by itself; closing it acts like its close button.
 */
class SplashWindowAdapter extends WindowAdapter {
	final SplashScreen splashScreen;

	SplashWindowAdapter(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		splashScreen.closeSplashScreen();
	}
}
