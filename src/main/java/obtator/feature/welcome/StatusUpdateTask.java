/*
 * Captures the splash and the text when built, so a later run on the event thread writes exactly
 * that text through countLabelOf.
 */
package obtator.feature.welcome;

/**
 * Puts the status text into the count label on the event thread.
 */
final class StatusUpdateTask implements Runnable {
	final SplashScreen splashScreen;
	final String msg;

	StatusUpdateTask(SplashScreen splashScreen, String msg) {
		this.splashScreen = splashScreen;
		this.msg = msg;
	}

	@Override
	public void run() {
		SplashScreen.countLabelOf(splashScreen).setText(msg);
	}
}
