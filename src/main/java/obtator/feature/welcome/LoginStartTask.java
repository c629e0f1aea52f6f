/*
 * Resets the splash screen's progress before showing it, so a new login does not display the
 * previous run's state, then raises it to the front.
 */
package obtator.feature.welcome;

/**
 * Starts a fresh progress run and shows the splash screen.
 */
final class LoginStartTask implements Runnable {
	final SplashScreen splashScreen;

	LoginStartTask(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void run() {
		splashScreen.reset();
		splashScreen.setVisible(true);
		splashScreen.toFront();
	}
}
