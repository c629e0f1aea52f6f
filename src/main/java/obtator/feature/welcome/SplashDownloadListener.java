package obtator.feature.welcome;

import obtator.jutils.DownloadCallback;

/**
 * Logs the download outcome. It is constructed with the local target path, so messages name the
 * file.
 */
final class SplashDownloadListener extends DownloadCallback {
	final String url;

	SplashDownloadListener(String url) {
		this.url = url;
	}

	@Override
	protected void onComplete(int state) {
		if (WelcomeScreen.isQuiet()) {
			// In quiet mode, state 0 is reported as already up to date rather than finished.
			if (state == 0) {
				SplashScreen2.getLogger().debug(url + " already up-to-date");
				return;
			}
		}
		SplashScreen2.getLogger().debug("Finished downloading " + url);
	}

	@Override
	protected void onError(String msg) {
		SplashScreen2.getLogger().debug("Error downloading Private Splash" + url + "; " + msg);
	}
}
