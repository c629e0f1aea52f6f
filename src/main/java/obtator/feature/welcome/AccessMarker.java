/*
 * Timeout callback for the splash screen's login monitor: it logs a warning with the monitor
 * state, then closes the splash screen.
 */
package obtator.feature.welcome;

/**
 * The monitor's callback: the login has not finished within the monitor period, so it is
 * cancelled like a press on the close button.
 */
final class AccessMarker implements Runnable {
	final SplashScreen splashScreen;

	AccessMarker(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void run() {
		SplashScreen.logger().warn(SplashScreen.LOG_PREFIX + "Login not finished in time, attempt " + SplashScreen.monitorStateOf(splashScreen));
		// Takes the same close path as the close button.
		splashScreen.closeSplashScreen();
	}
}
