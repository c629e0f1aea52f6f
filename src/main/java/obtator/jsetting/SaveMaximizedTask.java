/*
 * Writes "true" or "false" under UI/"MainWindow.Maximized" through setSingleValue. The key is
 * defined only in this class.
 */
package obtator.jsetting;

/**
 * Stores whether the main window is maximized.
 */
class SaveMaximizedTask implements Runnable {

	private static final String MAIN_WINDOW_MAXIMIZED = "MainWindow.Maximized";

	private final boolean maximized;

	SaveMaximizedTask(boolean maximized) {
		this.maximized = maximized;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.UI, MAIN_WINDOW_MAXIMIZED, Boolean.toString(maximized));
	}
}
