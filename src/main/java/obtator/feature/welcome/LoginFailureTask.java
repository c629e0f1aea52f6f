/*
 * Stops the login monitor first, then hides the splash screen and brings the parent frame forward.
 */
package obtator.feature.welcome;

/**
 * Hides the splash screen and brings the parent frame back.
 */
final class LoginFailureTask implements Runnable {
	final SplashScreen splashScreen;

	LoginFailureTask(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void run() {
		SplashScreen.stopMonitorOf(splashScreen);
		splashScreen.setVisible(false);
		splashScreen.bringToFront();
	}
}
