/*
 * Fills the pending message with the seconds left and stops polling once none remain.
 */
package obtator.feature.welcome;

/**
 * Shows the pending message with the seconds left in place of the "$sec" marker. Polling stops
 * when no seconds are left.
 */
final class RefreshRunnable implements Runnable {
	final SplashPollTask task;

	RefreshRunnable(SplashPollTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		SplashScreen screen = task.owner;
		String msg = SplashScreen.pendingMessageOf(screen);
		// Example: a delay of 10 after 4 ticks leaves 6, and ticks past the delay are clamped to
		// 0.
		int left = Math.max(0, SplashScreen.delaySecondsOf(screen) - SplashPollTask.getTicks(task));
		if (msg != null) {
			SplashScreen.countLabelOf(screen).setText(msg.replace("$sec", String.valueOf(left)));
		}
		// Polling stops at zero even when there is no message to show.
		if (left == 0) {
			task.setStopped(true);
		}
	}
}
