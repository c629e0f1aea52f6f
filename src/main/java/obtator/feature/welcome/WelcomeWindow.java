/*
 * Lazily created, synchronized singleton whose undecorated frame only serves as the owner of
 * prompts.
 */
package obtator.feature.welcome;

import javax.swing.JFrame;

/**
 * Owner of the prompts shown while the login runs (the certificate prompt). It stands where the
 * splash frame stands, and while a prompt shows, the splash countdown is held.
 */
public class WelcomeWindow extends JFrame {
	private static WelcomeWindow instance;

	public static synchronized WelcomeWindow getInstance() {
		if (instance == null) {
			instance = new WelcomeWindow();
		}
		return instance;
	}

	private WelcomeWindow() {
		setUndecorated(true);
	}

	public void setPromptShowing(boolean showing) {
		JFrame splash = SplashWindows.current();
		if (showing) {
			// Placed over the registered splash only when a prompt opens; with no splash
			// registered, Swing centres it on the screen.
			setLocationRelativeTo(splash);
		}
		// A null frame or one that is not a SplashScreen fails this check, so nothing else
		// changes.
		if (splash instanceof SplashScreen) {
			((SplashScreen) splash).setMonitorEnabled(showing);
		}
	}
}
