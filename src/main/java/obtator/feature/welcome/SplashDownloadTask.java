/*
 * Runnable that passes its stored URL to the splash screen's download start.
 */
package obtator.feature.welcome;

final class SplashDownloadTask implements Runnable {
	final String url;

	SplashDownloadTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		SplashScreen.startDownload(url);
	}
}
